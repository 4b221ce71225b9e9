package cn.renrarel.ds;

/** One place of the charm ranking. */
public class RankItem {
	public int userId;
	public String nickname;
	public String avatarUrl;
	public int rank;
}
