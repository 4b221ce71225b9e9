package presenter;

/** Points the auth submission's answer back to its presenter. */
public class AuthIdCallback {
    public final AuthPresenter presenter;

    public AuthIdCallback(AuthPresenter presenter) {
        this.presenter = presenter;
    }
}
