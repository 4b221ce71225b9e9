/*
 * Shows a swipeable full-screen gallery of the photo paths or URLs passed in the intent, lets the
 * user delete photos, and returns the remaining list as the "result" extra. loadIntentData fills
 * photoPaths and builds one empty black ImageView per path in pageViews. PhotoPagerAdapter shares
 * that same list and loads each image with Picasso only when a page is instantiated. The delete
 * handler edits photoPaths and pageViews in step and rebuilds the pager, while the page listener
 * keeps currentPosition and the counter text in sync.
 */
package cn.renrarel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renrarel.R;
import cn.renrarel.db.TimeLine;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import o.BitmapUtil;

public class CCwantPhotoBrowserActivity extends Activity {
    private PhotoPagerAdapter adapter;
    private ViewPager viewPager;
    private TextView photoCountView;
    /**
     * Kept index-aligned with photoPaths. The adapter holds this same list object, so removals
     * here change its page count.
     */
    private ArrayList<View> pageViews = null;

    private Button enterBtn;
    private Button deleteBtn;
    private Button exitBtn;

    private List<String> photoPaths = new ArrayList<String>();
    private int currentPosition = 0;
    /**
     * When false, both enter and delete are hidden; read from the edit extra, default true.
     */
    private boolean editable = true;
    /**
     * True means the paths are remote URLs resized through BitmapUtil; false means they are local
     * files.
     */
    private boolean fromUrl;
    /**
     * Defaults to 2 when the extra is absent; passed to TimeLine.Item.resolveLayoutType to pick
     * the URL variant.
     */
    private int picType;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ccwant_activity_photo);
        pageViews = new ArrayList<View>();
        exitBtn = (Button) findViewById(R.id.photo_bt_exit);
        exitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleteBtn = (Button) findViewById(R.id.photo_bt_del);
        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pages left, it returns the current list and closes instead of deleting.
                if (pageViews.size() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("result", (Serializable) photoPaths);
                    setResult(RESULT_OK, intent);
                    String tip = "没有剩余的图片";
                    Toast.makeText(CCwantPhotoBrowserActivity.this, tip,
                            Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // remove(Object) drops the first path equal to the current one. With duplicate
                    // paths, an earlier copy goes while the page at currentPosition is the one
                    // removed.
                    photoPaths.remove(photoPaths.get(currentPosition));
                    // All views are detached, and because getItemPosition returns POSITION_NONE,
                    // notifyDataSetChanged makes the pager rebuild its pages from the shortened
                    // lists. For example, deleting at position 0 of three shows 1/2.
                    viewPager.removeAllViews();
                    pageViews.remove(currentPosition);
                    adapter.notifyDataSetChanged();
                    photoCountView.setText((currentPosition + 1) + "/"
                            + photoPaths.size());
                    // Deleting the last photo returns the empty list and closes.
                    if (pageViews.size() == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("result", (Serializable) photoPaths);
                        setResult(RESULT_OK, intent);
                        String tip = "没有剩余的照片了，请重新选择要发布的照片";
                        Toast.makeText(CCwantPhotoBrowserActivity.this, tip,
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
        });
        enterBtn = (Button) findViewById(R.id.photo_bt_enter);
        enterBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("result", (Serializable) photoPaths);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        photoCountView = (TextView) findViewById(R.id.photo_count);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);

        // Must follow the findViewById calls because updateButtonVisibility touches the buttons,
        // and must precede the adapter, which reads pageViews.
        loadIntentData();

        adapter = new PhotoPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);

        // The counter shows only for more than one photo; for example, position 0 of 4 reads 1/4.
        if (photoPaths.size() > 1) {
            photoCountView.setText((currentPosition + 1) + "/"
                    + photoPaths.size());
        } else {
            photoCountView.setText("");
        }
    }

    @SuppressWarnings("unchecked")
    private void loadIntentData() {
        Intent intent = getIntent();
        photoPaths = (List<String>) intent.getSerializableExtra("CCwantPhotoList");
        currentPosition = (Integer) intent.getSerializableExtra("CCwantPhotoPosition");
        editable = intent.getBooleanExtra("edit", true);
        fromUrl = intent.getBooleanExtra("url", false);
        picType = intent.getIntExtra("pictype", 2);
        updateButtonVisibility();
        // Removes one entry equal to "default" before pages are built, so it gets no page and is
        // left out of the returned list.
        photoPaths.remove("default");
        for (int i = 0; i < photoPaths.size(); i++) {
            addPageView(photoPaths.get(i));
        }
    }

    private void updateButtonVisibility() {
        if (!editable) {
            enterBtn.setVisibility(View.INVISIBLE);
            deleteBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only creates the black, screen-filling ImageView; its image is loaded later in
     * instantiateItem.
     */
    private void addPageView(String path) {
        ImageView photoView = new ImageView(this);
        photoView.setBackgroundColor(0xff000000);
        photoView.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        pageViews.add(photoView);
    }

    class PhotoPagerAdapter extends PagerAdapter {
        private int screenWidth;
		private int screenHeight;
        private ArrayList<View> pages;

        /**
         * Screen size is captured once and used as the Picasso resize target for every page.
         */
        public PhotoPagerAdapter(ArrayList<View> pages) {
            this.pages = pages;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            this.screenWidth = dm.widthPixels;
            this.screenHeight = dm.heightPixels;
        }

        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        /**
         * The modulo and size checks keep the removal index inside the list after deletions shrink
         * it.
         */
        public void destroyItem(View container, int position, Object object) {
            if (getCount() != 0 && pages.size() > position % getCount())
                ((ViewPager) container).removeView(pages.get(position % getCount()));
        }

        /**
         * Loads the image at this position into its prebuilt ImageView and adds that view to the
         * pager. URLs go through BitmapUtil.getImageUrl with a layout type derived from picType,
         * and files load from disk. Resizing to the screen with centerInside keeps the aspect
         * ratio. Any exception is swallowed, and the page view is returned anyway.
         */
        public Object instantiateItem(View container, int position) {
            try {
                Picasso picasso = Picasso.with(CCwantPhotoBrowserActivity.this);
                RequestCreator requestCreator;
                if (fromUrl) {
                    String picUrl = photoPaths.get(position);
                    int layoutType = TimeLine.Item.resolveLayoutType(picType, true);
                    picUrl = BitmapUtil.getImageUrl(picUrl, layoutType);
                    requestCreator = picasso.load(picUrl);
                } else {
                    requestCreator = picasso.load(new File(photoPaths .get(position)));
                }
                requestCreator.placeholder(R.drawable.default_error).resize(
                        screenWidth, screenHeight).centerInside()
                        .into((ImageView) pages.get(position));

                ((ViewPager) container).addView(pages.get(position % getCount()), 0);
            } catch (Exception e) {
            }
            return pages.get(position % getCount());
        }

        /**
         * Reporting every page as gone forces a full rebuild on notifyDataSetChanged, which the
         * delete handler relies on.
         */
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

        // Tracks the visible page for deletion and refreshes the counter by the same rule as
        // onCreate.
        public void onPageSelected(int position) {
        	currentPosition = position;
			if (photoPaths.size() > 1) {
				photoCountView.setText((currentPosition + 1) + "/" + photoPaths.size());
			} else {
				photoCountView.setText("");
			}
        }

        public void onPageScrolled(int i, float v, int j) {
        }

        public void onPageScrollStateChanged(int i) {
        }
    };
}
