package app.contract;

/** The profile requests' model. */
public interface UserInfoModel {
}
