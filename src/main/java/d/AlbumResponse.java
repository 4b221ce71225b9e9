/*
 * Holds the parsed photo list; the package-private constructor fixes the code at 200, since
 * AlbumRequest builds one only on success.
 */
package d;

import java.util.ArrayList;

import cn.renrarel.ds.PhotoInfo;

/** The photos an AlbumRequest loaded. */
public class AlbumResponse extends ApiResponse2 {

	private final ArrayList<PhotoInfo> photos;

	AlbumResponse(ArrayList<PhotoInfo> photos) {
		super(200);
		this.photos = photos;
	}

	public ArrayList<PhotoInfo> getPhotos() {
		return photos;
	}
}
