package app.contract;

/** The upload requests' host (NoopCallback): their model. */
public interface CallbackContract extends UploadModel {
}
