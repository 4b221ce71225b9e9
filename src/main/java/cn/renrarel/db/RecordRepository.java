package cn.renrarel.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.renrarel.ds.Photo;
import cn.renrarel.ds.PhotoInfo;

/** My album's photos as last loaded (PhotoDbHelper's tb_photo), in the forms the older screens read. */
public final class RecordRepository {

	private RecordRepository() {
	}

	public static ArrayList<PicInfo> query(Context context) {
		ArrayList<PicInfo> out = new ArrayList<PicInfo>();
		for (PhotoInfo p : PhotoDbHelper.getLocalPhotos(context)) {
			PicInfo i = new PicInfo();
			i.id = p.id;
			i.photo = p.photo;
			i.thumbnail = p.thumbnail;
			i.status = p.status;
			out.add(i);
		}
		return out;
	}

	/** The photos with the address of their picture (the thumbnail where there is one). */
	public static List<Photo> getAll(Context context) {
		List<Photo> out = new ArrayList<Photo>();
		for (PhotoInfo p : PhotoDbHelper.getLocalPhotos(context)) {
			Photo photo = new Photo();
			photo.id = p.id;
			photo.path = p.thumbnail != null && p.thumbnail.length() > 0 ? p.thumbnail : p.photo;
			out.add(photo);
		}
		return out;
	}
}
