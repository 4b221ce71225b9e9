package cn.renrarel.ds;

/** One of my album's photos as the photo list shows it: its id and its picture's address. */
public class Photo {
	public int id;
	public String path;
}
