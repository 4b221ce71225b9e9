package app.contract;

/** Contract of the login, profile and upload presenters; it declares no members. */
public interface UserModel {
}
