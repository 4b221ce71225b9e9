/*
 * Handles the moment-load answer for the photo viewer. On a code 0 answer with a body, it stores
 * the moment on the activity and fills the header views. It then builds a pager over the
 * comma-separated medium picture URLs and keeps the page counter in step with it. Errors and any
 * other answer leave the screen as it was.
 */
package dyna;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;

import app.contract.DynView2;
import app.ui.listeners.ViewClickListener;
import app.core.StringUtil;

import cn.renrarel.BaseApplication;
import cn.renrarel.bean.DiscoverBean;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.discover.MomentPhotoAct;

/**
 * Fills the photo viewer with the loaded moment: its pictures in the pager, opened at the one that
 * was tapped, and the author, text and counts in the bars. A tap on a picture hides or shows the
 * bars.
 */
public class DynaCallbackView implements DynView2 {
    public final MomentPhotoAct activity;

    public DynaCallbackView(MomentPhotoAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(EzdxResp resp) {
        if (resp.getCode() != 0 || resp.getData() == null) return;
        final MomentPhotoAct act = activity;
        DiscoverBean.DynasBean dyna = (DiscoverBean.DynasBean) resp.getData();
        act.dyna = dyna;
        // mine picks which default avatar stands in when the author's picture fails to load, and
        // whether follow is hidden.
        boolean mine = dyna.getDynaOwner() == BaseApplication.userInfo.getUid();
        Glide.with(act).load(dyna.getAvatar())
                .error(mine ? BaseApplication.userInfo.getDefaultAvatarResId() : BaseApplication.userInfo.getOtherDefaultAvatarResId())
                .into(act.avatar);
        act.nameTv.setText(dyna.getNick());
        // A missing publish time shows as empty text instead of being formatted.
        act.timeView.setText(dyna.getPubTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(dyna.getPubTime()));
        act.contentTv.setText(dyna.getContentTxt());
        act.likeCountView.setText("" + dyna.getPraiseCnt());
        act.commentCountView.setText("" + dyna.getComCnt());
        act.likeBtn.setSelected(dyna.isPraised());
        // One does not follow oneself.
        if (mine) act.followBtn.setVisibility(View.GONE);

        // When StringUtil reports the string empty, the array is empty and the pager has no pages;
        // "a.jpg,b.jpg" gives two pages.
        final String[] urls = StringUtil.isEmpty(dyna.getContentResMedium()) ? new String[0] : dyna.getContentResMedium().split(",");
        act.viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView itself, because instantiateItem returns
                // the view it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView pic = new ImageView(act);
                pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(act).load(urls[position]).into(pic);
                // A tap hides or shows the bars.
                pic.setOnClickListener(new ViewClickListener(act));
                container.addView(pic, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return pic;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same ImageView that instantiateItem returned for this position.
                container.removeView((View) object);
            }
        });
        act.viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: index 2 of five pictures shows as 3/5.
                act.titleNumTv.setText((position + 1) + "/" + urls.length);
            }
        });
        // The tapped picture's index came as the "id" extra.
        int start = act.dynaIdExtra < urls.length ? act.dynaIdExtra : 0;
        // An extra of 4 with three pictures fails the bound check above, so the pager opens page
        // 0, shown as 1/3; passing false jumps there without a smooth scroll.
        act.viewpager.setCurrentItem(start, false);
        // The counter is set directly, so the start page shows it even if no page change is
        // reported; with no pictures it stays empty.
        act.titleNumTv.setText(urls.length == 0 ? "" : (start + 1) + "/" + urls.length);
    }

    @Override
    public void onError(Throwable e) {
    }
}
