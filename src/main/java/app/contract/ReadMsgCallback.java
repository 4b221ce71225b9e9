package app.contract;

/** Marker of the holder that forwards an account deletion result (ReadMsgHolder). */
public interface ReadMsgCallback {
}
