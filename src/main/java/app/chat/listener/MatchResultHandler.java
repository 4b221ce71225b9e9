/*
 * Handles a match response holding a list of people. One person goes to GiftPanelState.showPerson,
 * as in MatchPersonHandler. Two or more open a dialog pairing the first two, and any further
 * entries are ignored. The dialog takes its hint, gift image and host activity from
 * GiftPanelState, which must already be set, and is stored back there as giftDialog. Its 免费送礼
 * button goes to FreeGiftClickListener and its 关闭 button to MatchInviteClickListener, which
 * invites both people.
 */
package app.chat.listener;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.contract.ResultCallback;

import cn.renrarel.R;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.widget.FreeGiftClickListener;
import cn.renrarel.ui.widget.GiftPanelState;
import cn.renrarel.ui.widget.Match2DlgBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

public class MatchResultHandler implements ResultCallback {

    @Override
    public void onResult(EzdxResp resp) {
        if (resp.getCode() != 0) return;
        if (resp.getData() == null) return;
        List<PersonInfo> list = (List<PersonInfo>) resp.getData();
        if (list == null || (list.size() <= 0)) return;

        if (list.size() == 1) {
            PersonInfo person = list.get(0);
            GiftPanelState.showPerson(person);
        } else {
            PersonInfo person1 = list.get(0);
            PersonInfo person2 = list.get(1);
            // hintView must be non-null here; its hint becomes the dialog's message.
            String msg = GiftPanelState.hintView.getHint();
            String giftIcon = GiftPanelState.giftImgUrl;
            showMatchDialog(person1, person2, msg, giftIcon);
        }
    }

    @Override
    public void onFailure(Throwable t) {

    }


    private void showMatchDialog(PersonInfo person1, PersonInfo person2, String msg, String giftIconUrl) {
        Match2DlgBuilder dlgBuilder = new Match2DlgBuilder(GiftPanelState.currentActivity);
        // A fixed matchmaker avatar and the name 红娘 head the dialog, above the hint text and the
        // gift image.
        Glide.with(dlgBuilder.context).load(R.drawable.hongniang).into(dlgBuilder.hongniangAvatarView);
        dlgBuilder.hongniangNameView.setText("红娘");
        dlgBuilder.msgView.setText(msg);
        Glide.with(dlgBuilder.context).asBitmap().load(giftIconUrl).into(dlgBuilder.giftImg);
        // Each person's card then gets that person's avatar, falling back to their default avatar
        // resource if loading fails, plus nickname, age and height text.
        dlgBuilder.person1 = person1;
        dlgBuilder.person2 = person2;
        ((RequestBuilder) Glide.with(dlgBuilder.context).load(person1.getAvatar())
                .error(person1.getDefaultAvatarResId()))
                .into((ShapeableImageView) dlgBuilder.person1View.findViewById(R.id.avatar));
        ((AppCompatTextView) dlgBuilder.person1View.findViewById(R.id.name)).setText(person1.getNick());
        ((AppCompatTextView) dlgBuilder.person1View.findViewById(R.id.age)).setText(person1.getAgeDesc());
        ((AppCompatTextView) dlgBuilder.person1View.findViewById(R.id.height)).setText(person1.getHeightDesc());
        ((RequestBuilder) Glide.with(dlgBuilder.context).load(person2.getAvatar())
                .error(person2.getDefaultAvatarResId()))
                .into((ShapeableImageView) dlgBuilder.person2View.findViewById(R.id.avatar));
        ((AppCompatTextView) dlgBuilder.person2View.findViewById(R.id.name)).setText(person2.getNick());
        ((AppCompatTextView) dlgBuilder.person2View.findViewById(R.id.age)).setText(person2.getAgeDesc());
        ((AppCompatTextView) dlgBuilder.person2View.findViewById(R.id.height)).setText(person2.getHeightDesc());

        // Any open match or gift dialog is dismissed. The new dialog is saved as giftDialog, not
        // matchDialog, which is how MatchInviteClickListener reaches it.
        if (GiftPanelState.matchDialog != null) {
            GiftPanelState.matchDialog.dismiss();
        }
        if (GiftPanelState.giftDialog != null) {
            GiftPanelState.giftDialog.dismiss();
        }
        GiftPanelState.giftDialog = dlgBuilder.dialog = dlgBuilder.dialogBuilder.show();

        // 事件
        View.OnClickListener giftListener = new FreeGiftClickListener(dlgBuilder, person1, person2);
        dlgBuilder.posBtn.setText("免费送礼");
        dlgBuilder.posBtn.setOnClickListener(giftListener);

        View.OnClickListener closeListener = new MatchInviteClickListener(person1, person2);
        dlgBuilder.negBtn.setText("关闭");
        dlgBuilder.negBtn.setOnClickListener(closeListener);
    }

}
