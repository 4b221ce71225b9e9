package callback;

/** MatchErrorCallback's name for ResponseCallback (the unfollow of a match card). */
public interface ApiCallback extends ResponseCallback {
}
