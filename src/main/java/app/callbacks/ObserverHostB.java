package app.callbacks;

import app.contract.DeleteView;
import app.contract.OtherUserView;
import app.contract.SetInfoView;
import app.contract.UserModel;

/**
 * Has no members and only stands for the four user models of UserPresenter.
 */
public class ObserverHostB implements OtherUserView, DeleteView, SetInfoView, UserModel {
}
