/*
 * Hands a single matched person to GiftPanelState.showPerson when the response has code 0 and
 * data; failures are dropped. It implements the onResult form of ResultCallback.
 */
package app.chat.listener;

import app.contract.ResultCallback;

import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.widget.GiftPanelState;

public class MatchPersonHandler implements ResultCallback {

    @Override
    public void onResult(EzdxResp resp) {
        if (resp.getCode() != 0) return;
        if (resp.getData() == null) return;

        PersonInfo person = (PersonInfo) resp.getData();
        GiftPanelState.showPerson(person);
    }

    @Override
    public void onFailure(Throwable t) {

    }
}
