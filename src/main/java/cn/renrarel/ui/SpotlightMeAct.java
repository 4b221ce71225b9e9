/*
 * Shows a spotlight ranking list with pull-to-refresh, load-more paging and a paid "rob position"
 * action that puts the current user into the list. SpotlightListRequest and RobRequest callbacks
 * post message codes to MessageHandler, which updates the list, footer, empty view and rank views.
 * Requests and handler share items, newItems, the seq cursors and myRank, and the adapter is
 * rebuilt on each full refresh. Loading starts in onResume, not onCreate, and a successful rob
 * triggers a full refetch so the user's new rank can be shown.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.BaseApplication;
import cn.renrarel.Net;
import cn.renrarel.R;
import cn.renrarel.ds.SpotlightItem;
import cn.renrarel.ui.pulltorefresh.PullToRefreshBase;
import cn.renrarel.ui.pulltorefresh.PullToRefreshListView;

import api.RobRequest;
import api.RobResult;
import api.SpotlightListRequest;
import api.SpotlightListResult;
import d.HttpRequest;

import java.util.ArrayList;
import java.util.Iterator;

import util.BitmapUtil;
import p.Logger;

public class SpotlightMeAct extends BaseAct implements View.OnClickListener, PullToRefreshBase.OnLastItemListener,
		PullToRefreshBase.OnRefreshListener {

	private static final String TAG = "SpotlightMeAct";

	/**
	 * Message codes handled by MessageHandler; the request callbacks choose among them by request
	 * mode and result code.
	 */
	private static final int MSG_LOAD_AVATAR = 102;
	private static final int MSG_FLUSH_FINISH = 2511;
	private static final int MSG_REQUEST_DATA = 2513;
	private static final int MSG_FLUSH_FAIL = 2514;
	private static final int MSG_LOAD_MORE_FINISH = 2515;
	private static final int MSG_LOAD_MORE_FAIL = 2516;
	private static final int MSG_LOAD_DATA_END = 2517;
	private static final int MSG_LOAD_DATA_BEGIN = 2518;
	private static final int MSG_UPDATE_ROB_SUCCESS = 2519;
	private static final int MSG_ROB_FAIL = 2520;
	private static final int MSG_ROB_FORWARD = 2521;
	private static final int MSG_UPDATE_ROB_VIEW = 2522;
	private static final int MSG_ROB_FLUSH_FINISH = 2523;

	/**
	 * Result codes compared against getCode(); for a rob request, 201 is treated like too few
	 * coins and opens the recharge prompt.
	 */
	private static final int RESPONSE_STATUS_OK = 200;
	private static final int RESPONSE_STATUS_FAIL2 = 201;

	/**
	 * Negated to give the initial firstSeq, which is sent for every refresh and for a load-more
	 * when nothing is held yet.
	 */
	private static final int DEFAULT_MIN_SEQ = 9999999;

	/**
	 * Full list bound to the adapter; replaced on refresh, appended on load-more.
	 */
	private ArrayList<SpotlightItem> items = new ArrayList<SpotlightItem>();
	//最近一次加载得到的数据
	private ArrayList<SpotlightItem> newItems = new ArrayList<SpotlightItem>();

	private PullToRefreshListView refreshList;

	private ListView listView;

	private SpotlightListRequest requestTask;
	private RobRequest robRequest;

    private SpotlightAdapter adapter;

	/**
	 * Holds the AppConfig.uid the list was loaded for, so onResume can refetch when that uid has
	 * changed.
	 */
	private int lastChannel;

	/** 刷新时请求使用的seq */
	private int firstSeq = -1 * DEFAULT_MIN_SEQ;

    private LinearLayout robLayout;
    private TextView robMeText;
	/** 加载更多时请求使用的seq */
	private int lastSeq = -1;
    private Button robButton;
    //我的排名
    private int myRank = 0;

    private AlertDialog robDialog;

	private View emptyView;
	
	/**
	 * Binds views and builds the adapter over items, but does not attach it to listView; the first
	 * attach happens in MSG_FLUSH_FINISH after onResume has requested data.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.act_spotlight_me);

        View spotlightBtn = findViewById(R.id.spot_btn_right);
        spotlightBtn.setVisibility(View.GONE);
        // The loading spinner stays hidden until a rob request sends MSG_LOAD_DATA_BEGIN.
        findViewById(R.id.spotme_pb_loading).setVisibility(View.GONE);

		TextView mTvtitle = (TextView) findViewById(R.id.spot_tv_title);
		if (AppConfig.sex == 0) {
			mTvtitle.setText("美女聚光灯");
		} else {
			mTvtitle.setText("帅哥聚光灯");
		}

		spotlightBtn.setOnClickListener(this);
        findViewById(R.id.spot_btn_left).setOnClickListener(this);

		// Assigned before the adapter is built because the adapter is given this handler.
		handler = new MessageHandler();       
		
		robLayout = (LinearLayout) findViewById(R.id.layout_rob);
        robLayout.setVisibility(View.GONE);
        robMeText = (TextView) findViewById(R.id.rob_tv_me);

		refreshList = (PullToRefreshListView) findViewById(R.id.recommend_lv_list);
		listView = (ListView) refreshList.getRefreshableView();
		listView.setDividerHeight(0);
		refreshList.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) this);
		refreshList.setOnLastItemListener((PullToRefreshBase.OnLastItemListener) this);
		emptyView = LayoutInflater.from(SpotlightMeAct.this).inflate(R.layout.rec_listview_empty, null);

        robButton = (Button) findViewById(R.id.btn_rob_position);
        robButton.setOnClickListener(this);
        // Hidden until updateRobView decides whether the current user is already in the list.
        robButton.setVisibility(View.GONE);

        adapter = new SpotlightAdapter(this, handler, 1, halfWidth, contentWidth);

		adapter.setItems(items, false);
		adapter.setDisplayParams(2, halfWidth, contentWidth);

		lastChannel = AppConfig.uid;

		// Only warns, after a 500 ms delay; onResume still starts the request whether or not the
		// network is available.
		Net.check(this);
		if (!Net.available) {
			handler.postDelayed(new Runnable() {				
				@Override
				public void run() {
					showToast("网络不给力。请您检查手机是否联网。或者过几分钟再试一下。");
				}
			}, 500L);
		}
	}

	/**
	 * index is a uid used as a row view tag; the row is found by tag and the avatar URL by a
	 * linear search of items, and the image is replaced only when both are found and a bitmap
	 * loads. If the row is off screen the call returns early; a lookup exception is ignored and
	 * handled the same way.
	 */
	void loadAvatar(int index) {
		Bitmap bm = null;
        ViewGroup vg = null;
        try{
            vg = (ViewGroup) listView.findViewWithTag(index);
        }catch (Exception e){}
		if (vg == null) {
			Logger.debug(TAG, "cannot find tag=" + index);
			return;
        	} 

		ImageView iv = (ImageView) vg.findViewById(R.id.spotme_grid_item_icon);
		
		String url = null;

        int i = 0;
		for (; i < items.size(); i++) {
			if (index == items.get(i).uid) {
				url = items.get(i).avatar;				
				break;
			}
		}
		
		if (i == items.size()) {
			Logger.debug(TAG, "cannot find tag in bil");
		}

		if (!TextUtils.isEmpty(url)) {
			bm = BitmapUtil.loadBitmap(url, halfWidth, contentWidth);
		}

		if (bm != null) {
			iv.setImageBitmap(bm);
		}
	}
	
	/**
	 * Cancels any running list request first, so only one fetch feeds the callbacks at a time.
	 * flush chooses the cursor and which failure code is sent; what is the message sent on
	 * success.
	 */
	private void requestList(boolean flush, final int what) {
		if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
		requestTask = new SpotlightListRequest(this);
		requestTask.setType(2);
		
		// A load-more with an empty list falls back to firstSeq, so it fetches the first page like
		// a refresh.
		if(flush){
            requestTask.seq = firstSeq;
        }else{
            if(items == null || items.size() == 0){
                requestTask.seq = firstSeq;
            }else{
                requestTask.seq = lastSeq;
            }
        }
		
		final boolean flushList = flush;
		requestTask.setCallback(new HttpRequest.RequestCallback() {			
			@Override
			public void onFailure(HttpRequest request) {                
				if (flushList) {
                    handler.sendEmptyMessage(MSG_FLUSH_FAIL);
                } else {
                    handler.sendEmptyMessage(MSG_LOAD_MORE_FAIL);
                }
			}
			
			@Override
			public void onSuccess(HttpRequest request) {
				SpotlightListResult data = (SpotlightListResult)request.getResult(); 
				Logger.info(TAG, "===="+data.getMessage());
				// Only a 200 code with a non-null list counts as success; any other result falls
				// through to the failure message for the current mode.
				if(data.getCode() == RESPONSE_STATUS_OK){
					ArrayList<SpotlightItem> list = data.getList();
					if(list != null){
                        if(list.size() != 0){
                            // The next load-more starts after the last received rank, e.g. a page
                            // ending with no = 19 sets lastSeq to 20. An empty page leaves lastSeq
                            // unchanged.
                            lastSeq = list.get(list.size()-1).no + 1;
                        }
                        // A refresh refills items and newItems as separate copies of the page. A
                        // load-more instead keeps the page itself as newItems, trims overlap with
                        // items and appends the rest.
                        if (flushList) {
                            items.clear();
							newItems.clear();
							items.addAll(list);
							newItems.addAll(list);
                        } else {
                        	newItems = list;
                        	removeDuplicates();
                        	items.addAll(newItems);
                        }
                        // An empty page is taken as the end of the list: the rob view is
                        // recalculated and the last-item listener is removed, so scrolling no
                        // longer triggers requests until a non-empty page restores it.
                        if(list.size() == 0){
                        	handler.sendEmptyMessage(MSG_UPDATE_ROB_VIEW);
                			//再也加载不出数据不刷新了
                			refreshList.setOnLastItemListener((PullToRefreshBase.OnLastItemListener) null);
                		}else{
                			refreshList.setOnLastItemListener((PullToRefreshBase.OnLastItemListener) SpotlightMeAct.this);
                		}
                        handler.sendEmptyMessage(what);
                        return;
					}
					
				}
				if (flushList) {
                    handler.sendEmptyMessage(MSG_FLUSH_FAIL);
                } else {
                    handler.sendEmptyMessage(MSG_LOAD_MORE_FAIL);
                }
				
			}
		});
		
		Logger.debug(TAG, "doRequest ");
		requestTask.execute();
	}

    @Override
    protected void onPause() {
        super.onPause();
    }	

    /**
     * Cancels both requests and clears queued messages before super, so no callback or delayed
     * toast reaches views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
        if (robRequest != null) {
            robRequest.cancel();
            robRequest = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches only when nothing is loaded or the uid changed since the last load; otherwise
		// returning to the screen keeps the current list and scroll.
		if(items == null || items.size() == 0){
		    handler.sendEmptyMessage(MSG_REQUEST_DATA);
		}else{
		    if (lastChannel != AppConfig.uid) {
	            lastChannel = AppConfig.uid;
	            handler.sendEmptyMessage(MSG_REQUEST_DATA);
	        }
		}
	}

	@Override
	public void onRefresh() {
		Logger.info(TAG, "==========onRefresh========"+"flush = true;");
		// The empty view is hidden before the request; MSG_FLUSH_FAIL shows it again if the list
		// is still empty.
		refreshList.hideEmptyView(emptyView);
		requestList(true, MSG_FLUSH_FINISH);
	}
	
	/**
	 * Detaches and clears the old adapter, then builds a fresh one with no items and leaves it
	 * unattached; callers must set items and call setAdapter afterwards.
	 */
	public void resetAdapter(){
	    if (listView != null) {
            listView.setAdapter(null);
        }
        if (adapter != null) {
            adapter.setItems(null, false);
            adapter.clear();
            adapter = null;
        }
        adapter = new SpotlightAdapter(SpotlightMeAct.this, handler, 1, halfWidth, contentWidth);
        adapter.setDisplayParams(2, halfWidth, contentWidth);
	}

	@Override
	public void onLastItemVisible() {
		Logger.info(TAG, "==========onLastItemVisible========"+"flush = false;");
		// The footer spinner is closed by onLoadMoreComplete in either the finish or the fail
		// message.
		refreshList.showFooterLoading();
		requestList(false, MSG_LOAD_MORE_FINISH);
	}
		
	@SuppressLint("HandlerLeak") private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_AVATAR:
				int index = msg.arg1;
				loadAvatar(index);
				break;
			// A refresh rebuilds the adapter from items and reattaches it, which also resets the
			// scroll position, then ends the header animation and removes the footer view.
			case MSG_FLUSH_FINISH:
				if(items.size() == 0){
                    refreshList.onRefreshComplete();
                }
				resetAdapter();
				if (adapter != null) {
                    adapter.setItems(items, false);
                }
				if (listView != null) {
					listView.setAdapter(adapter);
					refreshList.onRefreshComplete();
					listView.removeFooterView(refreshList.getFooterView());
				}
				break;
			// With nothing held the empty view replaces the list; otherwise the old list stays and
			// only a toast reports the failure.
			case MSG_FLUSH_FAIL:
				if (listView != null) {
                    refreshList.onRefreshComplete();
                }
				if(items == null || items.size() == 0){
					refreshList.showEmptyView(emptyView);	
				}else{
					refreshList.hideEmptyView(emptyView);
					showToast("获取聚光灯失败!");
				}
				break;
			// Only newItems, the trimmed latest page, is handed to the adapter, with true as the
			// second argument, rather than the whole items list.
			case MSG_LOAD_MORE_FINISH:
				if(refreshList != null){
                    refreshList.onLoadMoreComplete(true);
                }
				if(items == null || items.size() == 0){
					refreshList.showEmptyView(emptyView);	
				}else{
					refreshList.hideEmptyView(emptyView);
					if (listView != null) {
						adapter.setItems(newItems ,true);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case MSG_LOAD_MORE_FAIL:
                if(refreshList != null){
                    refreshList.onLoadMoreComplete(false);
                }
				showToast("获取更多聚光灯失败!");
				break;
				
			// setRefreshing shows the pull header so the first load looks like a manual pull; the
			// actual fetch is the call just before it.
			case MSG_REQUEST_DATA:
				requestList(true, MSG_FLUSH_FINISH);
				refreshList.setRefreshing();
				break;
            case MSG_LOAD_DATA_BEGIN:
                findViewById(R.id.spotme_pb_loading).setVisibility(View.VISIBLE);
                break;
            case MSG_LOAD_DATA_END:
                findViewById(R.id.spotme_pb_loading).setVisibility(View.GONE);
                break;
            case MSG_UPDATE_ROB_VIEW:
                updateRobView();
                break;
            // Refetches with MSG_ROB_FLUSH_FINISH so the list and rank view show the new position,
            // and asks the application to reload the user's info, which is where a coin change
            // would come from.
            case MSG_UPDATE_ROB_SUCCESS:
            	//重新拉取
            	requestList(true, MSG_ROB_FLUSH_FINISH);
            	robButton.setVisibility(View.GONE);
                showToast("恭喜您，抢位置成功");
                ((BaseApplication)getApplicationContext()).refreshMyInfo();
                break;
            case MSG_ROB_FAIL:
                showToast("网络不给力呀!");
                break;
            // showTwoButtonDialog reports true from its second button, so the "充值" button is the
            // one that opens the recharge screen.
            case MSG_ROB_FORWARD:
                //跳转到充值界面
                showTwoButtonDialog("金币不足", "金币不足，请先充值！", "取消", "充值", new ConfirmCallback(){
					@Override
					public void onResult(boolean isConfirmed) {
						if(isConfirmed){
							startActivity(new Intent(SpotlightMeAct.this, NewMemSerGoldAct.class));
						}
						
					}
                    
                });
                break;
            // Same rebuild as MSG_FLUSH_FINISH but also recomputes the rob view from the refetched
            // items; unlike that case it does not check listView for null.
            case MSG_ROB_FLUSH_FINISH:
                if(items.size() == 0){
                    refreshList.onRefreshComplete();
                }
                resetAdapter();
                updateRobView();
                if (adapter != null) {
                    adapter.setItems(items, false);
                }
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;			
			default:
				break;
			}
		}
	}
	
	@Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.spot_btn_left:
        	finish();
        	break;
        // The dialog shows the rob price from the CoverInfo config; its positive button, labeled
        // "取消", only closes it, and the negative button, labeled "确定", runs doRob.
        case R.id.btn_rob_position:
            View view = View.inflate(SpotlightMeAct.this,
                    R.layout.robposition_dialog, null);
            
            TextView goldNumTv = (TextView) view.findViewById(R.id.robposition_goldnum);
            cn.renrarel.ds.CoverInfo cfg = AppConfig2.getInstance().getCoverInfo();
            goldNumTv.setText(String.format(getResources().getString(R.string.robpos_num),cfg.getRobPositionGoldNum()));
            AlertDialog.Builder builder = new AlertDialog.Builder(SpotlightMeAct.this);
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    
                }
            });
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	doRob();
                }
            });
            robDialog  = builder.create();
            robDialog.setView(view, 0, 0, 0, 0);
            robDialog.show();
        	break;
        default:
            break;
        }
    }

	/**
	 * Only one message dialog is kept; a new call replaces or is refused in favor of the one
	 * showing.
	 */
	protected AlertDialog messageDialog;

	// 带两个按钮的对话框，可点击
	@Override
	protected AlertDialog showTwoButtonDialog(String title, String msg,
			String positiveBtnTxt, String nagativeBtnTxt, ConfirmCallback callback) {
		// If a dialog is showing and dialogDismissed is set, nothing new is shown and null is
		// returned; otherwise the showing dialog is dismissed and replaced. The positive button
		// reports false and the negative true, and AlertDialog closes itself after either button.
		if (messageDialog != null && messageDialog.isShowing()) {
			if (dialogDismissed) {
				return null;
			} else {
				messageDialog.dismiss();
			}
		}
		dialogDismissed = false;
		messageDialog = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setIcon(android.R.drawable.ic_dialog_alert)				
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(positiveBtnTxt,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (callback != null) {
									callback.onResult(false);
								}							
								dialogDismissed = false;
								if (messageDialog != null) {
									messageDialog.dismiss();
								}								
							}
						})
				.setNegativeButton(nagativeBtnTxt,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (callback != null) {
									callback.onResult(true);
								}								
								dialogDismissed = false;
							}
						}).show();
		return messageDialog;
	}
	
    /**
     * Checks the local coin count against 50 before any network call; below that it goes straight
     * to the recharge prompt. Otherwise it cancels any earlier rob request and sends the
     * configured price.
     */
    private void doRob() {
    	//最小抢位置消耗50
    	if(AppConfig.goldCoins < 50){
    		 handler.sendEmptyMessage(MSG_ROB_FORWARD);
             return;
    	}
    	
        if (robRequest != null) {
            robRequest.cancel();
            robRequest = null;
        }
        robRequest = new RobRequest(SpotlightMeAct.this);
        robRequest.setType(1);
        cn.renrarel.ds.CoverInfo cfg = AppConfig2.getInstance().getCoverInfo();

        robRequest.setGoldNum(cfg.getRobPositionGoldNum());
        robRequest.setCallback(new HttpRequest.RequestCallback() {
            
            @Override
            public void onFailure(HttpRequest request) {
                handler.sendEmptyMessage(MSG_LOAD_DATA_END);
                handler.sendEmptyMessage(MSG_ROB_FAIL);
            }
            
            @Override
            public void onSuccess(HttpRequest request) {
            	handler.sendEmptyMessage(MSG_LOAD_DATA_END);
                RobResult data = (RobResult)request.getResult();
                // Any code other than 200 or 201 ends with only the spinner hidden and no message
                // to the user.
                if (data.getCode() == RESPONSE_STATUS_OK) {
                    Message msg=new Message();
                    msg.what=MSG_UPDATE_ROB_SUCCESS;
                    msg.arg1=1;
                    handler.sendMessage(msg);
                }else if (data.getCode() == RESPONSE_STATUS_FAIL2) {
                	handler.sendEmptyMessage(MSG_ROB_FORWARD);
                }
            }
        });
        
        Logger.debug(TAG, "doRequest ");
        
        // The spinner is shown before execute, and both callbacks hide it again.
        handler.sendEmptyMessage(MSG_LOAD_DATA_BEGIN);
        
        robRequest.execute();
    }
    
    /**
     * If the user is in the list, the rob button is hidden and the rank line appears once myRank
     * is non-zero. Otherwise the button is offered and the rank line hidden.
     */
    private void updateRobView() {
        if (isContainMe()) {
            robButton.setVisibility(View.GONE);
            if (myRank != 0) {
            	robLayout.setVisibility(View.VISIBLE);
                robMeText.setText("我是第" + myRank + "位");
            }
        } else {
            robButton.setVisibility(View.VISIBLE);
            robLayout.setVisibility(View.GONE);
        }        
    }
    
    /**
     * Scans items for AppConfig.uid and, on a match, sets myRank to that item's no plus one, e.g.
     * no = 4 gives rank 5. With no match myRank keeps its earlier value.
     */
    private boolean isContainMe(){
        boolean isMe = false;
        if(items != null){
        	Logger.info("SpotlightMeAct","============isContainMe: "+AppConfig.uid);
            for(int i=0; i<items.size(); i++){
                if(items.get(i).uid ==  AppConfig.uid){
                    isMe = true;
                    myRank = items.get(i).no+1;
                    break;
                }
            }
        }
        return isMe;
    }
    //去除服务器分页造成数据重复的问题
    private void removeDuplicates(){
    	// count is the length of the trailing run of held items whose uid is in newItems; that
    	// many entries are then dropped from the head of newItems. Example: items [X, A, B] and
    	// newItems [A, B, C] give count 2, so newItems becomes [C].
    	int count = 0; 
    	boolean isClose = true;
    	// Walks items from the end. Nothing is removed unless the last item already held has a uid
    	// that is also in the new page. It stops at the first held item not in newItems, so count
    	// is the run of trailing held items whose uid occurs in newItems.
    	for(int i = items.size() - 1; i >= 0; i--){
    		isClose = true;
    		for(int j = 0; j < newItems.size(); j++){
    			if(items.get(i)!=null && newItems.get(j)!=null){
    				if(items.get(i).uid == newItems.get(j).uid ){
    				count++;
    				isClose = false;
    				break;
    			}
			}
    		}
    		if(isClose) break;
    	}
    	// Removes one element from the front per pass, regardless of which uids matched; once
    	// newItems is empty the remaining passes do nothing.
    	for(int i = 0; i < count; i++){
    		for(Iterator<SpotlightItem> it = newItems.iterator();it.hasNext();){
    			it.next();
    			it.remove();
    			break;
    		}
		}
    }
}
