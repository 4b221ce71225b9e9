/*
 * Takes the today-match sign text out of a feeds response, stores it in
 * BaseApplication.todayMatchSign and broadcasts upTodayMatchSign so listeners can reread it. The
 * holder must be a TodayMathHolder whose todayMatchView is a BaseApplication.MatchSignCallback, or
 * the casts throw; errors only null-check the view.
 */
package app.callbacks;

import cn.renrarel.BaseApplication;
import cn.renrarel.bean.ToadyMathSignBean;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.presenter.TodayMathHolder;
import app.core.BroadcastHelper;

import app.contract.TodayMathCallback;

import java.util.List;
import java.util.Objects;

public class TodayMathSignObserver implements RespObserver.onResult {
    public final TodayMathCallback holder;

    public TodayMathSignObserver(ObserverHostA host, TodayMathCallback callback) {
        this.holder = callback;
    }

    @Override
    public void onError(Throwable th) {
        Objects.requireNonNull(((TodayMathHolder) this.holder).outer.todayMatchView);
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        Objects.requireNonNull((BaseApplication.MatchSignCallback) ((TodayMathHolder) this.holder).outer.todayMatchView);
        if (ezdxResp.getCode() == 0 && ezdxResp.getData() != null) {
            ToadyMathSignBean toadyMathSignBean = (ToadyMathSignBean) ezdxResp.getData();
            if (toadyMathSignBean.getFeeds() != null) {
                List<ToadyMathSignBean.FeedsBean> feeds = toadyMathSignBean.getFeeds();
                if (feeds != null) {
                    for (int i = 0; i < feeds.size(); i++) {
                        // Each feed whose topic equals matches is applied in list order. With two
                        // such feeds the second content wins and two broadcasts go out, and with
                        // none the stored value stays unchanged.
                        if (feeds.get(i).getTopic().equals("matches")) {
                            BaseApplication.todayMatchSign = feeds.get(i).getContent();
                            System.out.println("===========todayMatchSign======" + BaseApplication.todayMatchSign);
                            BroadcastHelper.sendLocalBroadcast(BaseApplication.context, "upTodayMatchSign", "");
                        }
                    }
                }
            }
        }
    }
}
