package app.callbacks;

import app.contract.LoginModel;

/** The login requests' model, passed to their observers. */
public class LoginRepository implements LoginModel {
}
