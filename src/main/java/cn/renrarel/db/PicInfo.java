package cn.renrarel.db;

import cn.renrarel.ds.PhotoInfo;

/** One of my album's photos as RecordRepository gives it (status 2: approved). */
public class PicInfo extends PhotoInfo {
}
