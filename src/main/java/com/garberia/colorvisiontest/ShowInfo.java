/*
 * Shows the findings passed in the "result" extra, or a normal message when there are none. Its
 * button starts a new ColorVisionTest and closes this screen. An ad bar is added on top of the
 * layout and released in onDestroy.
 */
package com.garberia.colorvisiontest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.youmi.android.AdView;

/**
 * @name : ShowInfo.java
 * @description : 显示测试结果
 */
public class ShowInfo extends Activity {

	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showinfo);
		Bundle parm =this.getIntent().getExtras(); 
		String info=parm.getString("result");
		// An empty findings string means every step passed; each finding line is at least two
		// characters long with its tab and newline.
		if(info.length()<2)
			info="\n恭喜您，正常！";
		else info="\n您可能有以下色觉障碍：\n"+info;
		((TextView)this.findViewById(R.id.content)).setText(info);
		Button btn=findViewById(R.id.btnAgain);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ShowInfo.this,ColorVisionTest.class);
				startActivity(intent);
				ShowInfo.this.finish();
			}
		});
		btn.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					v.setBackgroundResource(R.drawable.clickbtnstyle);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.btnbuttom);
				}
				// Returns false so the click listener still runs after the background swap.
				return false;
			}
		});
		adView = new AdView(this, Color.GRAY,Color.BLACK, 120); // 广告条
	    // 设置广告条的布局参数
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	    // addContentView layers the ad over the inflated layout rather than placing it inside it.
	    addContentView(adView, layoutParams);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Ad teardown errors are swallowed so destruction of the activity completes.
			if (adView != null)
				adView.onDestroy();
		} catch (Exception e) {
		}
	}
}
