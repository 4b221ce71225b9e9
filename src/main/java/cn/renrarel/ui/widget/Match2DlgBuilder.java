/*
 * Shows the matchmaker's invitation as a non-cancelable Material dialog built from the dlg_match2
 * layout. The constructor inflates the layout, finds every view, disables the positive button,
 * gives each person card its own MatchSelectClickListener and hands the view to dialogBuilder.
 * fill is called afterwards to load the matchmaker's avatar, the message, the gift icon and the
 * person cards through Glide, and it stores the two persons for later reads. Neither dialog nor
 * selectedPerson is assigned anywhere in this class.
 */
package cn.renrarel.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import app.chat.listener.MatchSelectClickListener;

import cn.renrarel.R;
import cn.renrarel.bean.PersonInfo;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * The matchmaker's invitation dialog: her avatar and words, the gift, one or two person cards
 * (a tap picks one) and two buttons.
 */
public class Match2DlgBuilder {

    public Context context;
    public MaterialAlertDialogBuilder dialogBuilder;
    public AlertDialog dialog;
    public ImageView hongniangAvatarView;
    public AppCompatTextView hongniangNameView;
    public AppCompatTextView msgView;
    public ImageView giftImg;
    public View person1View;
    public View person2View;
    public MaterialButton posBtn;
    public MaterialButton negBtn;
    public PersonInfo person1;
    public PersonInfo person2;
    /**
     * Starts null; nothing in this class writes it.
     */
    public PersonInfo selectedPerson;

    public Match2DlgBuilder(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_match2, null);
        hongniangAvatarView = view.findViewById(R.id.hongniang_avatar);
        hongniangNameView = view.findViewById(R.id.hongniang_name);
        msgView = view.findViewById(R.id.msg);
        giftImg = view.findViewById(R.id.gift_img);
        person1View = view.findViewById(R.id.person1);
        person2View = view.findViewById(R.id.person2);
        posBtn = view.findViewById(R.id.pos_btn);
        negBtn = view.findViewById(R.id.neg_btn);
        // The positive button starts disabled, and nothing in this class enables it again.
        posBtn.setEnabled(false);
        // Both cards share the listener class and this builder; only the int differs, 2 for the
        // first card and 3 for the second.
        person1View.setOnClickListener(new MatchSelectClickListener(this, 2));
        person2View.setOnClickListener(new MatchSelectClickListener(this, 3));
        dialogBuilder = new MaterialAlertDialogBuilder(context);
        dialogBuilder.setView(view);
        // Back presses and taps outside do not close the dialog, so only buttons or code can
        // dismiss it.
        dialogBuilder.setCancelable(false);
    }

    /** The matchmaker, her words, the gift and the cards of person1 and (when given) person2. */
    public void fill(PersonInfo person1, PersonInfo person2, String msg, String giftIconUrl) {
        // The avatar is a bundled drawable, so it is the same on every call, whatever the persons
        // are.
        Glide.with(context).load(R.drawable.hongniang).into(hongniangAvatarView);
        hongniangNameView.setText("红娘");
        msgView.setText(msg);
        Glide.with(context).asBitmap().load(giftIconUrl).into(giftImg);
        this.person1 = person1;
        this.person2 = person2;
        fillCard(person1View, person1);
        // With a null person2 the second card keeps its inflated content and its click listener.
        if (person2 != null) fillCard(person2View, person2);
    }

    private void fillCard(View card, PersonInfo person) {
        // When the avatar fails to load, error() shows the person's default avatar resource. The
        // card must contain views with the ids avatar, name, age and height, and the avatar must
        // be a ShapeableImageView, or the casts fail.
        Glide.with(context).load(person.getAvatar()).error(person.getDefaultAvatarResId())
                .into((ShapeableImageView) card.findViewById(R.id.avatar));
        ((AppCompatTextView) card.findViewById(R.id.name)).setText(person.getNick());
        ((AppCompatTextView) card.findViewById(R.id.age)).setText(person.getAgeDesc());
        ((AppCompatTextView) card.findViewById(R.id.height)).setText(person.getHeightDesc());
    }
}
