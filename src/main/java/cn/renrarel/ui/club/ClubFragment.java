/*
 * Shows the club page: onCreateView inflates the layout, binds its views, installs the toolbar as
 * the host's action bar and fills the list with TodayMatchAdapter. The click handlers, reached
 * through ClubFragment_ViewBinding, open a product sheet, the search screen for VIP users or a VIP
 * dialog for others, and ContactActionDlgBuilder dialogs. Several handlers cast the host activity,
 * so the fragment must be attached to an activity that is both a BaseActivity and a FragmentHost.
 */
package cn.renrarel.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import base.FragmentHost;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.Product;
import cn.renrarel.ui.widget.ContactActionDlgBuilder;
import cn.renrarel.ui.widget.GiftBoxDlgBuilder;

import com.google.android.material.appbar.MaterialToolbar;

import base.BaseActivity;

import membership.pay.ProductDialogHolder;
import membership.pay.VipDialogs;

public class ClubFragment extends Fragment {

    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;


    /**
     * Builds three fixed products, the second with 1 as its last argument and the others with 0.
     * It puts them into the holder's product group and shows the sheet on the host's fragment
     * manager under the tag "product".
     */
    @OnClick(R.id.gold)
    public void gold() {
        Product[] products = new Product[] {
                new Product("1", "", "", "", "", 0),
                new Product("2", "", "", "", "", 1),
                new Product("3", "", "", "", "", 0)
        };
        ProductDialogHolder productDialogHolder = new ProductDialogHolder((FragmentHost) getActivity());
        AppCompatTextView title = productDialogHolder.rootView.findViewById(R.id.title);
        title.setText("");
        productDialogHolder.productGroup.set(products);
        productDialogHolder.sheet.show(productDialogHolder.context.getSupportFragmentManager(), "product");
    }

    /**
     * VIP users open SearchAct with "from" set to "vipClub", so SearchAct's onSubmit takes its
     * routing branch instead of returning a result; other users get the VIP dialog.
     */
    @OnClick({R.id.search_bar, R.id.search_desc})
    public void search() {

        if (BaseApplication.userInfo.isVip()) {
            Intent intent = new Intent(getActivity(), SearchAct.class);
            intent.putExtra("from", "vipClub");
            this.startActivity(intent);
        } else {
            VipDialogs.showVipDialog((FragmentHost) getActivity());
        }
    }

    @OnClick(R.id.follow)
    public void followClick() {
        ContactActionDlgBuilder dialogBuilder = new ContactActionDlgBuilder(getContext());
        dialogBuilder.msgView.setText("");
        dialogBuilder.setNegativeButton("", null);
        dialogBuilder.setPositiveButton("", null);
        dialogBuilder.show();
    }

    /**
     * The gift item view is inflated once per click, before the dialog opens. The gift box's click
     * listener puts that same view into a fresh ContactActionDlgBuilder, whose content container
     * is cleared first. The shown dialog is kept in the builder's dialog field.
     */
    @OnClick(R.id.gift)
    public void giftClick() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dlg_gift_item, null);
        GiftBoxDlgBuilder dialogBuilder = new GiftBoxDlgBuilder(getContext());
        dialogBuilder.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactActionDlgBuilder builder = new ContactActionDlgBuilder(ClubFragment.this.getContext());
                View contentView = dialogView;
                builder.contentContainer.removeAllViews();
                builder.contentContainer.addView(contentView);
                builder.setNegativeButton("", null);
                builder.setPositiveButton("", null);
                builder.show();
            }
        };
        dialogBuilder.dialog = dialogBuilder.dialogBuilder.show();
    }

    @OnClick(R.id.refer2)
    public void refer2Click() {

    }

    @OnClick(R.id.refer)
    public void referClick() {

    }

    @OnClick(R.id.msg)
    public void msgClick() {
        ContactActionDlgBuilder dialogBuilder = new ContactActionDlgBuilder(getContext());
        dialogBuilder.msgView.setText("给你发了一条私信");
        dialogBuilder.setNegativeButton("", null);
        dialogBuilder.setPositiveButton("", null);
        dialogBuilder.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.club_fragment, container, false);
        ButterKnife.bind(this, root);
        BaseActivity activity = (BaseActivity) getActivity();
        // Both the action bar and the translucent status bar are applied through the host cast to
        // BaseActivity, which fails for any other host.
        activity.setSupportActionBar(toolbar);
        activity.setTranslucentStatusBar(toolbar);
        recyclerView.setAdapter(new TodayMatchAdapter((FragmentHost)getActivity()));
        return root;
    }
}
