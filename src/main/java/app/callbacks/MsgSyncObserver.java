/*
 * Stores a batch of synced messages and reports the load to the message list view. On code 0 with
 * data, it saves the batch's last time for the next request and finds the highest message id. If
 * the local database lacks that message it is broadcast as new, and then the whole batch is
 * written. getMsgSuccess is called for every delivered response, and errors go to getMsgFail.
 */
package app.callbacks;

import cn.renrarel.BaseApplication;
import cn.renrarel.bean.MsgBean;
import cn.renrarel.bean.MsgDataBean;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;
import app.db.MsgBeanDao;

import com.google.gson.Gson;

import app.presenter.MsgSyncHolder;

import app.contract.MsgSyncCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.query.QueryBuilder;

import app.core.SpUtils;
import app.db.DaoMaster;
import app.core.BroadcastHelper;
import app.core.UnreadManager;

public class MsgSyncObserver implements RespObserver.onResult {
    public final MsgSyncCallback holder;

    public MsgSyncObserver(ObserverHostC host, MsgSyncCallback callback) {
        this.holder = callback;
    }

    @Override
    public void onError(Throwable th) {
        ((MsgSyncHolder) this.holder).outer.messageListView.getMsgFail(th);
    }

    @Override
    // 加载消息接口
    public void onSuccess(EzdxResp ezdxResp) {
        MsgBean saved;
        String format;
        MsgSyncHolder msgSyncHolder = (MsgSyncHolder) this.holder;
        Objects.requireNonNull(msgSyncHolder);
        // 获取消息接口返回值
        System.out.println(new StringBuilder("=============EzdxResp==").append(ezdxResp.toString()).toString());
        if (ezdxResp.getCode() == 0 && ezdxResp.getData() != null) { // 成功
            Date d = ((MsgDataBean) ezdxResp.getData()).getLastTime();
            // A null lastTime is saved as an empty string; otherwise it is formatted with
            // millisecond precision.
            if (d == null) {
                format = "";
            } else {
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(d);
            }
            System.out.println("===========lastTime=====" + format);

            // 存储lastTime
            SpUtils.put("lastGetMsgTime", format);
            List<MsgBean> list = ((MsgDataBean) ezdxResp.getData()).getMsgList(); // 获取msg数据结果集
            if (list != null && list.size() > 0) {
                // Starting the maximum at 0 means only positive ids are picked. With ids 5, 9 and
                // 7 the loop ends at 9, and on equal ids the first stays because the test is
                // strict.
                long maxMsgId = 0;
                MsgBean newest = null;
                for (int i = 0; i < list.size(); i++) {
                    MsgBean msgBean = list.get(i);
                    if (msgBean.getMsgId() > maxMsgId) {
                        maxMsgId = msgBean.getMsgId();
                        newest = msgBean;
                    }
                }
                UnreadManager dbManager = UnreadManager.getInstance(BaseApplication.context);
                Objects.requireNonNull(dbManager);
                String userId = SpUtils.getString("userId", new StringBuilder(), "");
                QueryBuilder<MsgBean> queryBuilder = new DaoMaster(dbManager.getReadableDb()).newSession().msgBeanDao.queryBuilder();
                // The lookup matches only the current user's row with exactly that id, so a
                // message stored for another owner still counts as new.
                queryBuilder.where(MsgBeanDao.Properties.OwnerUid.eq(userId)).where(MsgBeanDao.Properties.MsgId.eq(Long.valueOf(maxMsgId)));
                List<MsgBean> list2 = queryBuilder.list();
                if (list2 != null && list2.size() > 0) {
                    saved = list2.get(0);
                } else {
                    saved = null;
                }
                if (saved == null) {
                    BroadcastHelper.sendLocalBroadcast(BaseApplication.context, "haveNewMsg", new Gson().toJson(newest));
                }
                UnreadManager writeManager = UnreadManager.getInstance(BaseApplication.context);
                // The write must follow the lookup: written first, the newest message would always
                // be found and the broadcast would never fire.
                new DaoMaster(writeManager.getWritableDb()).newSession().msgBeanDao.insertOrReplaceInTx(list);
            }
        }
        // This also runs for nonzero codes and empty batches, so the view must check the code
        // itself.
        msgSyncHolder.outer.messageListView.getMsgSuccess(ezdxResp); // 获取消息成功回调
    }
}
