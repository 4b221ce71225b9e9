package app.callbacks;

import app.contract.UserInfoModel;

/** The profile requests' model. */
public class UserInfoRepository implements UserInfoModel, MyInfoHost {
}
