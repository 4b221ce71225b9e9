package app.callbacks;

/** Marker of the phone-binding dialog's request holders (see app.presenter.PhonePresenter). */
public interface BindHost {
}
