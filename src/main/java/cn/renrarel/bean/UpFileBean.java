package cn.renrarel.bean;

/**
 * Answer of an upload (POST UpV3): the stored files' URLs and names, comma separated.
 */
public class UpFileBean {
    private String fileUrls;
    private String filenames;

    public String getFileUrls() {
        return fileUrls;
    }

    public String getFilenames() {
        return filenames;
    }

    @Override
    public String toString() {
        return "UpFileBean{" +
                "fileUrls=" + fileUrls +
                ", filenames=" + filenames +
                "}";
    }
}
