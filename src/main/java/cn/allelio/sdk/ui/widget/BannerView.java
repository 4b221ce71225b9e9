/*
 * Fetches banner items from the server and shows them in the caller's LinearLayout as an
 * auto-scrolling ViewPager with a row of dot indicators. The constructor clears the layout, loads
 * the two dot drawables and sends the request. A successful response stores the list and posts to
 * mHandler, which builds the pager. Each page image is read from a scaled local bitmap or, when
 * none exists, queued on mDownloader with the page index as its tag; the download callback posts
 * that tag back so refreshBannerBmpByTag can fill the image in. A background thread posts the
 * index held in what to viewHandler every 5 seconds, and touches on the pager pause it through
 * isContinue.
 */
package cn.allelio.sdk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.allelio.sdk.Settings;
import cn.allelio.sdk.cloud.BaseRequest;
import cn.allelio.sdk.cloud.GetBannersReq;
import cn.allelio.sdk.cloud.GetBannersResp;
import cn.allelio.sdk.db.BannerRecInfos;
import cn.allelio.sdk.db.AppInfos;
import cn.allelio.sdk.util.AppUtil;
import cn.allelio.sdk.util.AssetsManagerUtils;
import cn.allelio.sdk.util.AsyncDownloader;
import cn.allelio.sdk.util.MyLog;
import cn.allelio.sdk.util.PicUtil;

import com.pelsaro.allelio.util.AssetsUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BannerView extends View {
	private static final String TAG = "BannerView";

	Context mContext;
	Drawable mBp_focus = null;
	Drawable mBp_normal = null;
	/**
	 * Banner items from the response, each cast to AppInfos.InfoItem; an index here is also the
	 * index into advPics, imageViews and the download tags.
	 */
	List mBannersList = null;
	ImageView[] imageViews = null;  //小圆点图片的集合
	private ImageView imageView = null;
	private List advPics = null;
	private LinearLayout layout;
	ViewPager advPager = null;
	/**
	 * Index of the page the scroller thread shows next; the scroller thread both reads and
	 * advances it.
	 */
	AtomicInteger what = new AtomicInteger(0);
	/**
	 * Set by the pager's touch listener and read by the scroller thread; while false, the thread
	 * posts no page changes.
	 */
	boolean isContinue = true;
	private AssetsManagerUtils devResourceUtil = null;
	private final static int MSG_REFRESH_GET_BANNER_SUCCESS = 0;
	private final static int MSG_REFRESH_GET_BANNER_FAILED = 1;
	private final static int MSG_REFRESH_BANNER_BMP = 2;
	/**
	 * Created with no looper argument, so it runs on the looper of the thread that constructs the
	 * view; pager building and bitmap updates happen there.
	 */
	final Handler mHandler = new Handler() {

	    @Override
		public void handleMessage(Message msg) {
		    switch (msg.what) {
		        case MSG_REFRESH_GET_BANNER_SUCCESS:
		        	// An empty or missing list builds nothing, so the layout cleared in the
		        	// constructor stays empty.
		        	if (mBannersList != null && mBannersList.size() != 0 ) {
		        		initViewPager();
		        	}
		        	
		            break;
		        case MSG_REFRESH_BANNER_BMP:
		        	int tag = msg.arg1;
		            // arg1 carries the download tag, which is the banner's index in mBannersList.
		            int index = msg.arg1;
		            refreshBannerBmpByTag(index);
				default:
				    break;
		    }
		}
	};
	
	/**
	 * Only successful downloads post a refresh; after a failed one the page's ImageView keeps no
	 * image.
	 */
	private AsyncDownloader.ICompleteCallback mDownloadCb = new AsyncDownloader.ICompleteCallback() {
        @Override
            public void complete(int tag, boolean success) {
                if (success == true) {
                    Message msgIcon = mHandler.obtainMessage(MSG_REFRESH_BANNER_BMP, tag, 0);
                    mHandler.sendMessage(msgIcon);
                } 
            }
    };
    /**
     * Built during field initialisation, before the constructor body runs, so Settings must
     * already give a cache path when the view is created.
     */
    private AsyncDownloader mDownloader = new AsyncDownloader(cn.allelio.sdk.Settings.getInstance().getCachePath(),
            mDownloadCb);
	
	/**
	 * initResources runs before getData so the dot drawables are loaded before any response can
	 * build the pager. The BannerView itself is never added to layout; it only fills that layout.
	 */
	public BannerView(Context context,LinearLayout layout) {
		super(context);
		mContext = context;
		devResourceUtil = AssetsManagerUtils.getInstance(mContext);
		this.layout = layout;
		layout.removeAllViews();
		initResources();
		getData();
	}
	
	  private void getData() {
	        /*
	         * 获取轮播广告信息
	         */
	        GetBannersReq req = new GetBannersReq(mContext);

	        req.setListener(new BaseRequest.ResponseListener() {
	            @Override
	            public void onResponse(BaseRequest baseRequest) {
	                GetBannersResp resp = (GetBannersResp)baseRequest.getResponse();

	                // Only an HTTP 200 result is used; any other code just logs, and nothing is
	                // shown.
	                if (resp.getResultProto() == HttpURLConnection.HTTP_OK ) {
	                    MyLog.v(TAG, "update my info [success]");
	                    mBannersList = (ArrayList) resp.getBannersList();
	                	if (mBannersList != null) {
	                		// kept for a tapped push whose app is no longer in the push list
	                		BannerRecInfos.addBatchBanners(mContext, (ArrayList) mBannersList);
	                		MyLog.v(TAG,"BannerView  " +
	                				"infoList.size=" + mBannersList.size());
	                		// Builds the pager through mHandler instead of inside this response
	                		// callback.
	                		mHandler.sendEmptyMessage(MSG_REFRESH_GET_BANNER_SUCCESS);
	                    }

	                } else {
	                    MyLog.v(TAG, "update my info [failed]");
	                }
	            }

	            @Override
	            public void onResponseError(BaseRequest baseRequest) {
	                MyLog.v(TAG, "update my info connect[failed]");
	                mHandler.sendEmptyMessage(MSG_REFRESH_GET_BANNER_FAILED);
	            }

	        }
	        );
	        MyLog.v(TAG, "doRequest ");
	        req.doRequest();

	    }
	
	/**
	 * A failure on either asset is caught and printed; the drawable stays null and the dots then
	 * show no image.
	 */
	private void initResources() {
		try{
				mBp_focus = AssetsUtils.extractDrawable(mContext,"banner_dian_focus.png");
				mBp_normal = AssetsUtils.extractDrawable(mContext,"banner_dian_blur.png");
				
			} catch (Exception e) {
			e.printStackTrace();
		}
		 
	}
	
	  /**
	   * Puts the pager and the dot row in a FrameLayout, adds that to the caller's layout, wires
	   * the adapter and the listeners, and starts the scroller thread. It runs once for each
	   * successful response.
	   */
	  final void initViewPager() {
	    	FrameLayout flyout = new FrameLayout(mContext);
	    	ViewGroup.LayoutParams flyoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	                ViewGroup.LayoutParams.WRAP_CONTENT);  
	    	flyout.setLayoutParams(flyoutParams);

	    	advPager = new ViewPager(mContext);
	    	ViewGroup.LayoutParams paramsforadv = new ViewGroup.LayoutParams(
					 Settings.getInstance().getDispWidth(), Settings.getInstance().getDispWidth()/5);
	    		advPager.setLayoutParams(paramsforadv);
	    	flyout.addView(advPager);

	    		advPics = new ArrayList();
	    		// init the view with the content
	    		for (int i = 0; i < mBannersList.size(); i++) {
	    			// One ImageView per banner, at the same index as its item.
	    			ImageView imageView=new ImageView(mContext);
	    			
	    			advPics.add(imageView);
	    			String url = ((AppInfos.InfoItem)mBannersList.get(i)).banner;
			        Bitmap bm = null;
			        if (!TextUtils.isEmpty(url)) {
			        	MyLog.d(TAG, "getBanner.banner:" + url);
				        // Looks for a bitmap already stored locally for this URL, scaled to the
				        // pager's size.
				        bm = PicUtil.getScaledLocalBmpByUrl(url,Settings.getInstance().getDispWidth(),Settings.getInstance().getDispWidth()/5);
		            }
			        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			        if (bm!=null) {
		                imageView.setImageBitmap(bm);
		            } else {
		            	AsyncDownloader.DownloadItem dItem = new AsyncDownloader.DownloadItem();
		                dItem.url = url;
		                // The tag is the page index, which the callback sends back to
		                // refreshBannerBmpByTag.
		                dItem.tag = i;
		                dItem.type = 1;                    
		                mDownloader.download(dItem);
		             }
	    		}
	    		
	    		LinearLayout adv_point_lay = new LinearLayout(mContext);
				 LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				 params2.gravity = Gravity.CENTER_HORIZONTAL;
				 params2.gravity = Gravity.BOTTOM;
				 adv_point_lay.setLayoutParams(params2);
				 adv_point_lay.setGravity(Gravity.CENTER_HORIZONTAL);
				 adv_point_lay.setGravity(Gravity.BOTTOM);
				 // The 25 px bottom padding lifts the dots off the lower edge of the banner.
				 adv_point_lay.setPadding(0, 0, 0, 25); 

	          //将小圆点放进数组
	          imageViews = new ImageView[advPics.size()];
	          //为小圆点做一些设置，如图片大小、边距等
	           int padding_int = 20;
	           for (int i = 0; i < advPics.size(); i++) {
	              imageView = new ImageView(mContext);
	              // Each dot is 20 x 20 px, with 20 px of padding on its left and right.
	              imageView.setLayoutParams(new ViewGroup.LayoutParams(padding_int, padding_int));
	              
	              imageView.setPadding(padding_int, 0, padding_int, 0);
	              imageViews[i] = imageView;
	              // The pager starts on page 0, so the first dot starts focused.
	              if (i == 0) {
	            	  imageViews[i].setImageDrawable(mBp_focus);
	               } else {
	            	   imageViews[i].setImageDrawable(mBp_normal);
	               }

	              adv_point_lay.addView(imageViews[i]);
	          }
	           // Added after the pager, so the dots are drawn on top of it within the FrameLayout.
	           flyout.addView(adv_point_lay);  
	           layout.addView(flyout);
	          //设置Adapter  
	           advPager.setAdapter(new AdvAdapter(this,advPics,mBannersList));  
	         //设置监听，主要是设置点点的背景  
	           advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
	               @Override          
	               public final void onPageSelected(int arg0) {  
	            	   //设置底部小点选中状态
	                   for (int i = 0; i < imageViews.length; i++) {
	                       // After the loop only the dot at arg0 keeps the focus drawable; every
	                       // other dot is reset to normal.
	                       imageViews[i].setImageDrawable(mBp_focus);
	                       if (arg0 != i) {  
	                           imageViews[i].setImageDrawable(mBp_normal);
	                       }  
	                   }  
	               }  
	               @Override  
	               public final void onPageScrolled(int arg0, float arg1, int arg2) {  

	               }  
	               @Override  
	               public final void onPageScrollStateChanged(int arg0) {  

	               }  
	    			
	    		});
	              //设置ViewPager的触摸监听 
	           advPager.setOnTouchListener(new OnTouchListener() {
	               @Override
	               public boolean onTouch(View v, MotionEvent event) {
	                   // DOWN and MOVE pause auto-scrolling; UP and every other action, such as
	                   // CANCEL, resume it.
	                   switch (event.getAction()) {
	                   case MotionEvent.ACTION_DOWN:
	                   case MotionEvent.ACTION_MOVE:
	                       // 暂停图片滚动
	                       isContinue = false;
	                       break;
	                   case MotionEvent.ACTION_UP:
	                   default:
	                       // 滚动图片
	                       isContinue = true;
	                       break;
	                   }
	                   // Returning false leaves the event to the ViewPager, so manual swiping
	                   // still works.
	                   return false;
	               }
	           });

	    		// Runs until the banner leaves its window. While isContinue is true, it posts the
	    		// current page index and then waits in whatOption.
	    		final Thread scroller = new Thread(new Runnable() {
	    			  @Override
	    			  public void run() {
	    				  while (!Thread.currentThread().isInterrupted()) {
	    					  if (isContinue) {
	    						  // Sends the index first and then advances and sleeps, so page 0
	    						  // is shown at once and each later page follows 5 s apart.
	    						  viewHandler.sendEmptyMessage(what.get());
	                              whatOption();
	    					  }
						}
	    			    
	    			  }
	    			 });
	    		scroller.start();
	    		flyout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
	    			@Override
	    			public void onViewAttachedToWindow(View v) {
	    			}

	    			@Override
	    			public void onViewDetachedFromWindow(View v) {
	    				// The interrupt flag makes the loop condition false, and whatOption
	    				// re-sets the flag if it arrives during the sleep.
	    				scroller.interrupt();
	    			}
	    		});

	    	   	}
	    
	    /**
	     * Moves to the next page and wraps after the last dot, so 3 banners give 0, 1, 2, 0. The
	     * sleep sets the 5 s period; an interrupt ends the wait and stays set, so the loop ends.
	     */
	    final void whatOption() {
	           what.incrementAndGet();
	           if (what.get() > imageViews.length - 1) {

	               what.set(0);

	           }
	           try {
	              Thread.sleep(5000);
	           } catch (InterruptedException e) {
	              Thread.currentThread().interrupt();
	           }
	    }
	 /**
	  * Serves the prebuilt ImageViews from advPics as pages; a position indexes both views and
	  * data.
	  */
	 static final class AdvAdapter extends PagerAdapter {  

		 		BannerView bannerView;
		 		
		 		public AdvAdapter(BannerView bannerView,List views ,List data) {
		 			this.bannerView = bannerView;

	        this.views = views;  
					this.data = data;
	    }
				/**
				 * Removes the page's view from the pager but keeps it in views, so instantiateItem
				 * can add the same view again.
				 */
				public final void destroyItem(View container, int position, Object object) {  
	            ((ViewPager) container).removeView((View) views.get(position));  
				
	           }
				 private List views = null;
				 List data = null;
	  
	 			@Override  
	 			public final void finishUpdate(View container) {  

 			   }  
	 			@Override  
	 			public final int getCount() {  
	 				return views.size();
 			   }  
	  
	 			@Override  
	 			public final Object instantiateItem(View container, final int position) {  
	 				View view = (View) views.get(position);  
	 			 //添加页卡点击事件 
	 				view.setOnClickListener(new OnClickListener() {  
           @Override  
	 					public void onClick(View v) {  
	 						Toast.makeText(bannerView.mContext, "this item is clicked",  
	 								Toast.LENGTH_SHORT).show();
	    						 AppInfos.InfoItem mAppItemInfo;
	    						 mAppItemInfo = (AppInfos.InfoItem)data.get(position);
	                     MyLog.d(TAG, "data item id : " + mAppItemInfo.appid);
	                     AppUtil.starNewDownload(bannerView.mContext, mAppItemInfo, 2);

	 				}  
	 			});  
	  
          ((ViewPager) container).addView((View) views.get(position), 0);  
		 				// The view itself is the page key, which isViewFromObject checks by
		 				// identity.
		 				return views.get(position);  
	  				}  
	  
	 			@Override  
	 			public final boolean isViewFromObject(View arg0, Object arg1) {

	 				return arg0 == arg1;  
	  			}  
	  
	 			@Override  
	 			public final void restoreState(Parcelable arg0, ClassLoader arg1) {

  			}  
	  
	 			@Override  
	 			public final Parcelable saveState() {

	 				// No pager state is saved, so restoreState has nothing to read.
	 				return null;  
   			 }  
	  
	 			@Override  
	 			public final void startUpdate(View arg0) {

	 			}  
	 		}  
	 
	 /**
	  * The message's what field holds the page index from the scroller thread, not a message type.
	  */
	 final Handler viewHandler = new Handler() {  
	 		@Override  
	 		public void handleMessage(Message msg) {  
           advPager.setCurrentItem(msg.what);

	 				super.handleMessage(msg);  
    		}  
	 	};  
	
	 /**
	     * 更新轮播商品的图片
	     *
	     * @param tag 更新的商品在列表里的位置下标，即tag
	     */

	    void refreshBannerBmpByTag(int tag) {

	        
	        Bitmap bm = null;
	        String url = null;
	        // A tag outside the list leaves url null, so nothing is updated.
	        if (mBannersList != null && mBannersList.size() > tag) {
	        	url = ((AppInfos.InfoItem)mBannersList.get(tag)).banner;
	        }
	        if (!TextUtils.isEmpty(url)) {
	        	MyLog.d(TAG, "getBanner.banner:" + url);
	            	// Reads the file the downloader has just stored, scaled to the same size as in
	            	// initViewPager.
	            	bm = PicUtil.getScaledLocalBmpByUrl(url,Settings.getInstance().getDispWidth(),Settings.getInstance().getDispWidth()/5);
	        }
	        if (bm != null) {
	        	((ImageView)advPics.get(tag)).setImageBitmap(bm);
	        }
	        
	    }
	 }
