package cn.renrarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppSettings;
import cn.renrarel.R;

public class WarmProptAct extends BaseAct implements View.OnClickListener {
    private ImageView iconView;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        Intent intent = new Intent(this, MainAct.class);  
        intent.putExtra("tab_idx", 0);
        startActivity(intent);
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
        Intent intent = new Intent(this, MainAct.class);  
        intent.putExtra("tab_idx", 0);
        startActivity(intent);
	}
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_bar_back_btn:
            Intent intent = new Intent(this, MainAct.class);  
            intent.putExtra("tab_idx", 0);
            startActivity(intent);
            break;
        case R.id.member_service_vip:
            startActivityForResult(new Intent(this, MemberServiceVIPAct.class), 1);
            break;
        case R.id.avatar_layout:
            startActivityForResult(new Intent(this, AvatarManagerAct.class), 1);
            break;
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.warm_tips_act);
		
		handler = new WarmPromptHandler(this);
		
		AppSettings.getInstance().markWarmPromptShown();
		
		LinearLayout avatarLayout = (LinearLayout) this.findViewById(R.id.avatar_layout);
		LinearLayout vipLayout = (LinearLayout) this.findViewById(R.id.member_service_vip);
		
		TextView titleBar = (TextView) findViewById(R.id.top_bar_title);
		titleBar.setText("温馨提示");
		
		avatarLayout.setOnClickListener(this);
		vipLayout.setOnClickListener(this);
		this.findViewById(R.id.top_bar_back_btn).setOnClickListener(this);

		iconView = (ImageView) avatarLayout.findViewById(R.id.avatar);
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
        if (AppConfig.hasAvatar()) {
            avatarLayout.setVisibility(View.GONE);
        }
        if (AppConfig.isVip()) {
            vipLayout.setVisibility(View.GONE);
        }
	}

	/** The screen's handler: it has no messages of its own. */
	static class WarmPromptHandler extends android.os.Handler {
		WarmPromptHandler(WarmProptAct act) {
			super(android.os.Looper.getMainLooper());
		}
	}
}
