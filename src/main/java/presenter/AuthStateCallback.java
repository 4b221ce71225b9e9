package presenter;

/** Points the auth state answer back to its presenter. */
public class AuthStateCallback {
    public final AuthPresenter presenter;

    public AuthStateCallback(AuthPresenter presenter) {
        this.presenter = presenter;
    }
}
