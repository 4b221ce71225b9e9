package contract;

import cn.renrarel.net.response.EzdxResp;

/** The received-gifts screen: told of the gifts (GET usr/{uid}/gift) and of a status change. */
public interface GiftListCallback {
    void onGiftsLoaded(EzdxResp resp);

    void onGiftUpdated(EzdxResp resp);
}
