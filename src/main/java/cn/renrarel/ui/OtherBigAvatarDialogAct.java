/*
 * Shows another user's avatar enlarged in a window that fills the screen. The image is a square
 * four fifths of the display width, loaded with Picasso from the "avatar" extra. Tapping the
 * other_dialog_big view closes the screen.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.renrarel.R;

import com.squareup.picasso.Picasso;

import o.BitmapUtil;

public class OtherBigAvatarDialogAct extends BaseAct implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_otherspace_avatar_big);
		
		Display display = getWindowManager().getDefaultDisplay();  
		display.getHeight();  
		// On a 1080 px wide display, the image becomes 864 by 864 px.
		int width  = display.getWidth();
		
		// 让布局全屏
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 
		
		Intent intent = getIntent();
		String avatarUrl ="";
		if (intent != null) {
			avatarUrl = intent.getStringExtra("avatar");
		}
		
		ImageView imageView = (ImageView) findViewById(R.id.other_big_avatar);
		//获取当前控件的布局对象
	    ViewGroup.LayoutParams params = imageView.getLayoutParams();
	    //设置自己想要的尺寸
	    params.width = width*4/5;
	    params.height = width*4/5;
	    //把参数设置给当前控件
	    imageView.setLayoutParams(params);
		
		// A missing or empty avatar extra leaves the image view empty.
		if(!TextUtils.isEmpty(avatarUrl)) {
			Picasso.with(this).load(BitmapUtil.getImageUrl(avatarUrl, 2))
			.into(imageView);
		}
		
		findViewById(R.id.other_dialog_big).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.other_dialog_big) {
			finish();
		}
	}

}
