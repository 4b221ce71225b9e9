package contract;

/** MomentPhotoAct's name for FollowCallback. */
public interface ConfigStore extends FollowCallback {
}
