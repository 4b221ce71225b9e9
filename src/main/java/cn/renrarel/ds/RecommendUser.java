package cn.renrarel.ds;

/** A recommended user (RecommendRequest). */
public class RecommendUser {

	public int uid;
	/** The place in a ranked list (the spotlight), from 0. */
	public int no;
	public String nickname;
	public String avatar;
	public int age;
	public int height;
	public int city;
}
