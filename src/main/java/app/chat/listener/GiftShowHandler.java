/*
 * Once the sender of a gift message has been looked up, shows a gift box dialog for that gift. The
 * gift name is taken from the message text and matched against the gift catalog stored under the
 * key giftInfo; the match supplies the image and animation URLs. A missing catalog, name, match or
 * image URL means no dialog. Any gift box or contact card already shown through DialogHolder is
 * dismissed first, so only one such dialog shows at a time.
 */
package app.chat.listener;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.SpUtils;
import app.core.StringUtil;

import callback.ResultCallback;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.GiftInfo;
import cn.renrarel.bean.MsgBean;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.response.EzdxResp;
import membership.pay.PayClickListener;
import cn.renrarel.ui.widget.DialogHolder;
import cn.renrarel.ui.widget.GiftBoxDlgBuilder;

import com.bumptech.glide.Glide;

import java.util.List;

public class GiftShowHandler implements ResultCallback {

    public final Activity activity;
    public final MsgBean message;

    @Override
    public void onSuccess(EzdxResp resp) {
        if (resp.getCode() != 0) return;
        if (resp.getData() == null) return;

        PersonInfo person = (PersonInfo) resp.getData();
        if (person == null) return;

        Activity ctx = activity;
        MsgBean msg = message;

        if (StringUtil.isEmpty(SpUtils.get("giftInfo"))) {
            return;
        }
        GiftInfo giftInfo = (GiftInfo) SpUtils.get("giftInfo");
        if (giftInfo == null) return;

        List<GiftInfo.InfoListBean> giftList = giftInfo.getInfoList();
        // The name is the part after the first full-width colon, up to any next one: content A：B
        // gives B, and text without that colon ends here.
        String[] str = msg.getContent().split("：");
        if (str.length < 2) return;

        if (!msg.getMsgTp().equals("gift")) return;
        String giftName = str[1];
        String url = "";
        String svgaUrl = "";
        // There is no break, so if several catalog entries share the name, the last one's URLs
        // win.
        for (int j = 0; j < giftList.size(); j++) {
            GiftInfo.InfoListBean bean = giftList.get(j);
            if (giftName.equals(bean.getGiftName())) {
                url = bean.getImgUrl();
                svgaUrl = bean.getSvgaUrl();
            }
        }

        if (StringUtil.isEmpty(url)) return;

        View view = LayoutInflater.from(ctx).inflate(R.layout.dlg_gift_item, null);
        ImageView imageview = view.findViewById(R.id.giftbox);
        TextView text = view.findViewById(R.id.giftNameTv);
        text.setText(giftName);
        Glide.with(BaseApplication.context).load(url).into(imageview);

        if (DialogHolder.giftDialog != null) {
            DialogHolder.giftDialog.dismiss();
        }

        if (DialogHolder.contactDialog != null) {
            DialogHolder.contactDialog.dismiss();
        }

        GiftBoxDlgBuilder dlgBuilder = new GiftBoxDlgBuilder(ctx);
        String finalSvgaUrl = svgaUrl;

        dlgBuilder.clickListener = new PayClickListener(ctx, finalSvgaUrl, view, person);

        // Stored in both the builder and DialogHolder so that the next call can dismiss it.
        DialogHolder.giftDialog = dlgBuilder.dialog = dlgBuilder.dialogBuilder.show();
    }

    @Override
    public void onFailure(Throwable t) {

    }


    /**
     * 礼物弹框
     *
     * @param activity host activity
     */
    public GiftShowHandler(Activity activity, MsgBean message) {
        this.activity = activity;
        this.message = message;
    }
}
