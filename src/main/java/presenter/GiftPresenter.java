package presenter;

import app.callbacks.ForwardHost;

import contract.GiftListCallback;
import contract.GiftModel;

/**
 * The gift requests' presenter: its callers send the gift catalogue request (main screen, answer
 * cached as "giftInfo" by GiftInfoObserver) and the received-gifts request (told to view) with its
 * model. The no-argument constructor leaves view null.
 */
public class GiftPresenter {
    public GiftListCallback view;
    public GiftModel model = new ForwardHost();

    public GiftPresenter() {
    }

    public GiftPresenter(GiftListCallback view) {
        this.view = view;
    }
}
