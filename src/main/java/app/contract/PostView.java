package app.contract;

/** The screen that posts a moment (MomentPostAct); the post's answer is shown on it. */
public interface PostView {
}
