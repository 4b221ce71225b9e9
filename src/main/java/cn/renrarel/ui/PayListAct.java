/*
 * Shows the user's payment history as a list fetched from the network with the saved token.
 * onCreate sets up the title bar, list, spinner and empty view, then calls loadOrders, and the
 * refresh button calls it again. The request callback replaces the shared orders field and posts
 * message 0 (success) or 1 (failure) to the handler, which runs on the main thread. The handler
 * refreshes the adapter and calls updateViews to toggle the spinner, the empty view and the
 * refresh button. The adapter reads orders directly, so rows change only when message 0 triggers
 * notifyDataSetChanged.
 */
package cn.renrarel.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.ds.PayRecord;

import d.NetRequest;
import net.OrderRequest;
import net.OrderResponse;

import p.AppHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PayListAct extends Activity implements View.OnClickListener{

    private ListView listView;
    private TextView emptyView;
    private Button btnLeft;
	private Button btnRight;
    private ProgressBar progressBar;

    /**
     * Keeps the in-flight request so that starting a new load can cancel the previous one.
     */
    private OrderRequest orderTask;
    /**
     * Stays null until the first successful response; the request callback writes it, and the
     * adapter and updateViews read it.
     */
    private ArrayList<PayRecord> orders;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	 super.onCreate(savedInstanceState);
    	 setContentView(R.layout.act_paylist);
         // Must come after setContentView because it looks up the ll_bar view in the inflated
         // layout.
         initStatusBar();
    	 new AppHelper();
    	 btnLeft = (Button) findViewById(R.id.btn_left);
         btnLeft.setOnClickListener(this);        
         
         btnRight = (Button) findViewById(R.id.btn_right);
         btnRight.setText("刷新");
         btnRight.setOnClickListener(this); 
         
     	 TextView title=(TextView) findViewById(R.id.tv_title);
         title.setText("支付历史"); 
         
     	 listView = (ListView) findViewById(R.id.paylist_lv_list);
         // The adapter is bound while orders is still null, so getCount returns 0 until the first
         // load finishes.
         listView.setAdapter(new PayListAdapter(this));
         
     	 progressBar = (ProgressBar) findViewById(R.id.paylist_pb_loading);
         progressBar.setVisibility(View.VISIBLE);
         emptyView = (TextView) findViewById(R.id.paylist_tv_empty);
         // The ListView shows emptyView whenever the adapter is empty; it is hidden here so that
         // only the spinner shows during the first load, and updateViews reveals it if the result
         // is empty.
         listView.setEmptyView(emptyView);
         emptyView.setVisibility(View.GONE);
         
         loadOrders();
     }

     @Override
     public void onClick(View view)
 	 { 		
 			if(view.equals(this.btnLeft))
 			{
 				this.finish();
 			}
 			else if(view.equals(this.btnRight))
 			{
                // Stays disabled until updateViews re-enables it after either outcome, which
                // blocks taps while a refresh is pending.
                btnRight.setEnabled(false);
 				loadOrders();	
 			}
 	 }

    /**
     * Created during construction on the main thread, so its messages run there. Message 0 means
     * orders was replaced and message 1 means the request failed; both end in updateViews.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    updateViews();
                    break;
                case 1:
                    updateViews();
                    break;
            }
        }
    };

    private class PayListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public PayListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return (orders != null) ? orders.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the record; getView reads orders itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when one is given, so every field below is set again each
            // time.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pay_item, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.pi_tv_name);
            TextView date = (TextView) convertView.findViewById(R.id.pi_tv_date);
            TextView status = (TextView) convertView.findViewById(R.id.pi_tv_status);
            TextView orderno = (TextView) convertView.findViewById(R.id.pi_tv_orderno);
            PayRecord record = orders.get(position);
            name.setText(record.productname);
            date.setText("时间:" + record.applytime);
            orderno.setText("订单号:" + record.orderno);

            // Only statuses that index into PayRecord.STATUS get text, and out-of-range values
            // leave a recycled row's old status text. Status 1 is drawn in red. Any other in-range
            // status is overwritten to 2 on the record itself and drawn in black, so a status of 0
            // is shown and kept as STATUS[2].
            if (record.status >= 0 && record.status < PayRecord.STATUS.length) {
            	if(record.status == 1){
            		status.setTextColor(getResources().getColor(R.color.xla_red));
            	} else {
            		record.status = 2;
            		status.setTextColor(getResources().getColor(R.color.black));
            	}               
                status.setText(PayRecord.STATUS[record.status]);
            }
            return convertView;
        }
    }

    private void updateViews() {
        btnRight.setEnabled(true);
        progressBar.setVisibility(View.GONE);

        // Treats a null list and an empty list alike, so a failed first load also shows the empty
        // view.
        if (orders == null || orders.size() <= 0){
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void loadOrders() {
        // Cancels the previous request so an older response cannot overwrite a newer one.
        if (orderTask != null) {
            orderTask.cancel();
        }

        progressBar.setVisibility(View.VISIBLE);
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }

        orderTask = new OrderRequest(this);

        // The request is authorised with the token stored in AppConfig2.
        orderTask.token = AppConfig2.getInstance().getToken();
        orderTask.setListener(new NetRequest.RequestListener() {
            @Override
            public void onSuccess(NetRequest request) {
                orders = ((OrderResponse) request.getResponse()).getOrders();
                if (orders != null && orders.size() > 0) {
                	
                    // Builds a comma-separated list of order numbers, skipping any whose text is
                    // already in the buffer. For example, A1, B2, A1 gives "A1,B2,", and the
                    // trailing comma is cut below to leave "A1,B2".
                    StringBuffer stringBuffer = new StringBuffer();
                	for (int i=0;i<orders.size();i++){
                		PayRecord order = orders.get(i);
                		if (stringBuffer.indexOf(order.orderno) == -1){
                			stringBuffer.append(order.orderno);
                    		stringBuffer.append(",");
                		}
                		
                	}
                	
                	if(stringBuffer.length() > 0){
                		String orderNos = stringBuffer.substring(0,stringBuffer.length() - 1).toString();
                		AppConfig2.getInstance().saveOrderNos(orderNos);
                	}                	
                }
                // Sent even when the list is null or empty, so the adapter refresh and the
                // empty-view check still run.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(NetRequest request) {
                handler.sendEmptyMessage(1);
            }
        });
        orderTask.execute();
    }
    
  
    @Override
    protected void onPause() {
        super.onPause();
        // Clears pending messages, so a result delivered while the activity is paused is dropped
        // and the views keep their state until the next load.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
	private void initStatusBar(){
    	// The spacer is sized only on API 19 and above; on older versions it keeps its layout
    	// height.
    	if (Build.VERSION.SDK_INT >= 19){
    		LinearLayout ll_bar = (LinearLayout)findViewById(R.id.ll_bar);
    		ll_bar.setVisibility(View.VISIBLE);
    		int height = getStatusBarHeight();
    		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)ll_bar.getLayoutParams();
    		layoutParams.height = height;
    		ll_bar.setLayoutParams(layoutParams);
    	}
    }
    
    private int getStatusBarHeight() {      
     	int statusBarHeight = 0;    	
         try {    
            // Reads the platform's internal status_bar_height dimension by reflection. Any
            // exception is caught, and the method then returns 0, giving a zero-height spacer.
            Class<?> c = Class.forName("com.android.internal.R$dimen");    
            Object obj = c.newInstance();    
            Field field = c.getField("status_bar_height");    
            int x = Integer.parseInt(field.get(obj).toString());    
            statusBarHeight = getResources().getDimensionPixelSize(x);    
        } catch (Exception e) {    
            e.printStackTrace();    
        } 
         
       return statusBarHeight;    
    }
}
