package cn.renrarel.util;

/** Told with the user id whether a picture ImageLoader fetched is there. */
public interface ImageCallback extends util.AvatarLoader.LoadCallback {
}
