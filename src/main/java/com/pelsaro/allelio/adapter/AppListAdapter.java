/*
 * Binds a list of AppBean rows to item views inflated from assets, each showing icon, name,
 * download count, size, short description and one action button. The button's label follows the
 * bean's downloadStatus and whether the package is installed. getView reuses views through
 * ViewHolder tags and sets new click listeners on every bind so they capture the current bean. A
 * button tap runs on a new thread: it launches an installed app, enqueues a download into the
 * public Downloads directory, or installs a finished download found by its stored downloadId, and
 * reports events through ReportTask. New download ids are written back to the app_info.cache map
 * by updateCacheApp.
 */
package com.pelsaro.allelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.allelio.sdk.factory.AlleLio;

import com.pelsaro.allelio.R;
import com.pelsaro.allelio.download.DownloadManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelsaro.allelio.net.http.bean.AppBean;
import com.pelsaro.allelio.task.ReportTask;
import com.pelsaro.allelio.ui.activity.AppDetailActivity;
import com.pelsaro.allelio.util.AppUtils;
import com.pelsaro.allelio.util.AsyncTask;
import com.pelsaro.allelio.util.AssetsUtils;
import com.pelsaro.allelio.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class AppListAdapter extends GenericBaseAdapter {

	Context context;
	
	private ArrayList appList;
	
	private DisplayImageOptions options;
	
	class ViewHolder {

		RelativeLayout appItemBtn;
		
		ImageView appLogoIv;

		TextView appNameTv;
		
		TextView appTypeTv;
		
		TextView appDownloadCountTv;
		
		TextView appSizeTv;
		
		TextView appScoreTv;
		
		TextView appIntroduceTv;
		
		Button appDownloadBtn;
	}
	
	/**
	 * The same asset image serves as the placeholder for loading, empty URI and failure; if
	 * extraction throws, the drawable stays null and the options are still built, with memory and
	 * disk caching and 16-pixel rounded corners.
	 */
	public AppListAdapter(Context context, ArrayList appList) {
		
		this.context = context;
		this.appList = appList;
		
		Drawable loadingDrawable = null;
		try {
			loadingDrawable = AssetsUtils.extractDrawable(context, "allelio_app_icon_loading.png");
		} catch (Exception e) {	
		}
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingDrawable)
				.showImageForEmptyUri(loadingDrawable)
				.showImageOnFail(loadingDrawable)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.displayer(new RoundedBitmapDisplayer(16))
				.build();
	}
	
	/**
	 * Runs on a new thread and locks on a string literal; literals are interned, so any code
	 * locking on the same literal shares this lock. The bean replaces any earlier entry under its
	 * package name, and nothing is written when no cache map has been saved yet.
	 */
	final void updateCacheApp(final AppBean bean) {
		
		new Thread() {
			@Override
			public void run() {
				synchronized ("app_info_cache_lock") {
					Map appInfoMap = (Map) FileUtils.readLocalObject(context, "app_info.cache");
					if(null != appInfoMap) {
						appInfoMap.put(bean.packageName, bean);
						FileUtils.saveLocalObject(context, "app_info.cache", appInfoMap);
					}
				}
			}
		}.start();
	}
	
	/**
	 * Compares canonical paths so the check holds only when the name resolves to a file directly
	 * or deeply inside Downloads: "com.a.apk" gives ".../Download/com.a.apk", which starts with
	 * base plus separator, while "../x.apk" resolves outside and gives false; an IOException also
	 * gives false.
	 */
	private static boolean isInDownloadsDir(String fileName) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		try {
			String base = dir.getCanonicalPath();
			return new File(dir, fileName).getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	@Override
	protected Context getContext() {
		return this.context;
	}

	@Override
	public int getCount() {

		return appList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Styling and state backgrounds are applied only when a row view is first created;
		// recycled views keep them and just get their holder back from the tag.
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = getConvertView("allelio_app_list_item.xml");
			holder = new ViewHolder();
			holder.appItemBtn = (RelativeLayout) convertView.findViewById(R.id.allelio_app_item_btn);
			holder.appLogoIv = (ImageView) convertView.findViewById(R.id.app_logo_iv);
			holder.appNameTv = (TextView) convertView.findViewById(R.id.app_name_tv);
			holder.appTypeTv = (TextView) convertView.findViewById(R.id.app_type_tv);
			holder.appDownloadCountTv = (TextView) convertView.findViewById(R.id.app_download_count_tv);
			holder.appSizeTv = (TextView) convertView.findViewById(R.id.app_size_tv);
			holder.appScoreTv = (TextView) convertView.findViewById(R.id.app_score_tv);
			holder.appIntroduceTv = (TextView) convertView.findViewById(R.id.app_introduce_tv);
			holder.appDownloadBtn = (Button) convertView.findViewById(R.id.allelio_app_dl_btn);
			/* 设置应用名称、类型、下载量、大小、介绍等样式 */
			holder.appNameTv.setTextSize(16.0f);
			holder.appNameTv.setTextColor(Color.parseColor("#4E565F"));
			holder.appTypeTv.setTextSize(12.0f);
			holder.appTypeTv.setTextColor(Color.parseColor("#B1BCC7"));
			holder.appDownloadCountTv.setTextSize(12.0f);
			holder.appDownloadCountTv.setTextColor(Color.parseColor("#B1BCC7"));
			holder.appSizeTv.setTextSize(12.0f);
			holder.appSizeTv.setTextColor(Color.parseColor("#B1BCC7"));
			holder.appIntroduceTv.setTextSize(12.0f);
			holder.appIntroduceTv.setTextColor(Color.parseColor("#B1BCC7"));
			// A failing asset stops the remaining steps silently, so the item background may be
			// set while the button keeps its default look.
			try {
				StateListDrawable itembg = new StateListDrawable();  
				// The pressed state is added before the empty state set because a
				// StateListDrawable uses the first entry that matches, and the empty set matches
				// every state.
				itembg.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xfff4fdff));  
				itembg.addState(new int[] {}, AssetsUtils.extractNinePatchDrawable(context, "allelio_app_item_bg.9.png"));
				holder.appItemBtn.setBackground(itembg);
				
				StateListDrawable drawable = new StateListDrawable();  
				drawable.addState(new int[] {android.R.attr.state_pressed}, 
						AssetsUtils.extractNinePatchDrawable(context, "allelio_dl_green_btn_pressed.9.png"));
				drawable.addState(new int[] {}, 
						AssetsUtils.extractNinePatchDrawable(context, "allelio_dl_green_btn_normal.9.png"));
				holder.appDownloadBtn.setBackground(drawable);
				holder.appDownloadBtn.setTextColor(Color.parseColor("#FFFFFF"));
			} catch (Exception e) {
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AppBean bean = (AppBean) appList.get(position);
		// A null item returns the view untouched, so a recycled view still shows the previous
		// row's content and listeners.
		if(bean == null ) {
			return convertView;
		}
		 
			holder.appItemBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					Intent intent = new Intent(context, AppDetailActivity.class);
					intent.putExtra("app_detail_app_info", bean);
					context.startActivity(intent);
				}
			});
			
			// The icon may arrive later; the same loader options handle placeholder, caching and
			// rounding for every row.
			ImageLoader.getInstance().displayImage(bean.iconUrl, holder.appLogoIv, options, null);
			String name = bean.name;
			if(name != null) {
				holder.appNameTv.setText(name);
			}
			holder.appTypeTv.setText("类型");
			holder.appDownloadCountTv.setText(bean.downs + "人下载");
			holder.appSizeTv.setText(FileUtils.byteCountToDisplaySize(bean.bytes, false));
			String shortDesc = bean.shortDesc;
			if(shortDesc != null) {
				holder.appIntroduceTv.setText(shortDesc);
			}
			holder.appScoreTv.setVisibility(View.INVISIBLE);
			// Checked once per bind on the UI thread; the click handler uses this snapshot, not a
			// fresh check.
			final boolean packageInstalled = AppUtils.isPackageInstalled(context, bean.packageName);
			// Status -1 means the app is not in the download list. A status outside the listed
			// values leaves the text a recycled button already had.
			if(bean.downloadStatus == -1) {
				if(packageInstalled) {
					holder.appDownloadBtn.setText("运行");
				} else {
					holder.appDownloadBtn.setText("下载");
				}
			} else if(bean.downloadStatus == 16) {
				
				holder.appDownloadBtn.setText("失败");
			} else if(bean.downloadStatus == 4) {
				
				holder.appDownloadBtn.setText("暂停");
			} else if(bean.downloadStatus == 1 
					|| bean.downloadStatus == 2) {
				// Two fixed decimals: a progress of 45.5 shows as "45.50%".
				DecimalFormat df = new DecimalFormat("#0.00");
				holder.appDownloadBtn.setText(df.format(bean.downloadProgress) + "%");
			} else if(bean.downloadStatus == 8) {
				if(packageInstalled) {
					holder.appDownloadBtn.setText("运行");
				} else {
					holder.appDownloadBtn.setText("安装");
				}
			}	
			final String url = bean.url;
			holder.appDownloadBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The click work runs off the UI thread because it queries and enqueues
					// downloads and touches files.
					new Thread() {
						public void run() {
							if(bean.downloadStatus == -1) {
								if(packageInstalled) {
									// not in download list, but app package exist.
									AppUtils.launchApp(context, bean.packageName);
									// Report the launch.
									new ReportTask(context, bean.packageName, 6, 
											bean.adType).executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);
								} else if(url != null && isInDownloadsDir(bean.packageName + ".apk")) {
									// Any APK already at the target path is removed before a new
									// download to the same name is enqueued.
									String destinationInPublic = Environment.getExternalStoragePublicDirectory
											(Environment.DIRECTORY_DOWNLOADS) + File.separator + bean.packageName + ".apk";
									if(FileUtils.isFileExist(destinationInPublic)) {
										FileUtils.deleteFile(destinationInPublic);
									}
									Uri uri = Uri.parse(url);
									DownloadManager.Request request = new DownloadManager.Request(uri);
									request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, 
											bean.packageName + ".apk");
									request.setTitle(bean.name);
									request.setDescription(bean.shortDesc);
									request.setShowRunningNotification(true);
									// The id is stored in the bean and persisted so a later tap
									// with status 8 can look up the finished file.
									long downloadId = AlleLio.getInstance(context).getDownloadManager().enqueue(request);
									bean.downloadId = downloadId;
									updateCacheApp(bean);
									// Report events 1 and 2 for the new download.
									new ReportTask(context, bean.packageName, 1,
											bean.adType).executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);
									new ReportTask(context, bean.packageName, 2,
											bean.adType).executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);
								}
							} else if(bean.downloadStatus == 8) {
								if(packageInstalled) {
									AppUtils.launchApp(context, bean.packageName);
									new ReportTask(context, bean.packageName, 6,
											bean.adType).executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);
								} else {
									long downloadId = bean.downloadId;
									DownloadManager.Query query = new DownloadManager.Query().setOnlyIncludeVisibleInDownloadsUi(true);
									// The query is limited to this id. If the cursor has no row,
									// nothing is installed, and the cursor is closed either way.
									Cursor cur = AlleLio.getInstance(context).getDownloadManager().query(query.setFilterById(downloadId));
									if(cur.moveToFirst()) {
										String uriString = cur.getString(cur.getColumnIndexOrThrow("local_uri"));
										AppUtils.installApp(context, Uri.parse(uriString));
									}
									cur.close();
								}
							}
						};
					}.start();
				}
				
			});
			// Marks the bean as reflected in the view after the rebind.
			bean.dirty = false;
		return convertView;
	}
}
