/*
 * Fills a ToolbarHolder's comments list from a network response and refreshes its adapter. The
 * callback must be a DynLikeCallback whose likePresenter.toolbar is a ToolbarHolder, or the cast
 * throws.
 */
package app.callbacks;

import app.contract.ContactListCallback;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.presenter.DynLikeCallback;
import moment.ToolbarHolder;

import java.util.List;
import java.util.Objects;

public class ContactListObserver implements RespObserver.onResult {
    public final ContactListCallback holder;

    public ContactListObserver(ObserverHostD host, ContactListCallback callback) {
        this.holder = callback;
    }

    @Override
    public void onError(Throwable th) {
        Objects.requireNonNull(((DynLikeCallback) this.holder).likePresenter.toolbar);
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        ToolbarHolder toolbarHolder = (ToolbarHolder) ((DynLikeCallback) this.holder).likePresenter.toolbar;
        Objects.requireNonNull(toolbarHolder);
        if (ezdxResp.getCode() != 0 || ezdxResp.getData() == null) {
            return;
        }
        List list = (List) ezdxResp.getData();
        // Clearing before addAll replaces the old contents rather than appending, so a repeated
        // load shows each comment once; a nonzero code or null data leaves the list untouched.
        toolbarHolder.comments.clear();
        toolbarHolder.comments.addAll(list);
        toolbarHolder.adapter.notifyDataSetChanged();
    }
}
