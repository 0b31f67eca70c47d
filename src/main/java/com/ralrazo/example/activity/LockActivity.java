/*
 * Shows a full-screen alarm for the DiaryBean passed as the "bean" extra, with its title, begin
 * time and content and today's date and weekday. Swiping SliderRelativeLayout dismisses it: the
 * slider gets mHandler, and a MSG_SLIDE_FINISH message finishes the activity. Back and Home key
 * events are consumed with a toast, so the swipe is the only way out handled here. A self-posting
 * runnable replays the arrow animation every 300 ms while the activity is resumed, and onNewIntent
 * swaps in a new bean and redraws.
 */
package com.ralrazo.example.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.example.CommonStatic;
import com.ralrazo.example.R;
import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.util.DateUtil;
import com.ralrazo.example.view.SliderRelativeLayout;

import java.util.Calendar;

//锁屏界面
public class LockActivity extends BaseActivity{
	/**
	 * This raw window flag is set in onCreate, and onKeyDown checks KEYCODE_HOME alongside back.
	 */
	public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
	private LinearLayout rootLyt;
	private TextView titleTv;
	private TextView timeTv;
	private TextView dateWeekTv;
	private TextView contentTv;
	
	private SliderRelativeLayout sliderRlt;
	private ImageView alarmArrowIv;
	
	/**
	 * Taken from the arrow image's background in initViews, and null before that.
	 */
	private AnimationDrawable animArrowDrawable = null;
	private DiaryBean bean;
	
	
	/**
	 * 用于播放闹铃箭头的动画
	 */
	private Runnable arrowAnimationTask = new Runnable() {
		public void run() {
			// Restarts the frame animation and posts itself again, looping every 300 ms until
			// onPause removes it.
			animArrowDrawable.start();
			mHandler.postDelayed(arrowAnimationTask, 300);

		}
	};
	
	/**
	 * 用于接收清除此Activity的消息
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
		    // 关闭此Activity
			if (SliderRelativeLayout.MSG_SLIDE_FINISH == msg.what) {
				LockActivity.this.finish();
			}
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setViewData reads this bean without a null check, so the starting intent must carry it.
		bean = (DiaryBean) getIntent().getSerializableExtra("bean");
		
		getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED, FLAG_HOMEKEY_DISPATCHED);// 这句代码可以覆盖Home键---
		
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_lock_hor_layout);
		// The views must be looked up before setViewData fills them.
		initViews();
		setViewData();
		
		CommonStatic.openLjCp(this);
		
		
	}
	
	@Override
	protected void initViews() {
		rootLyt = (LinearLayout) findViewById(R.id.root_lyt);
		//将滑动结束闹铃控件添加进来 
		sliderRlt = (SliderRelativeLayout) findViewById(R.id.slider_ryt);
		titleTv  =(TextView) findViewById(R.id.title_tv);
		timeTv = (TextView) findViewById(R.id.time_tv);
		dateWeekTv = (TextView) findViewById(R.id.date_week_tv);
		contentTv = (TextView) findViewById(R.id.content_tv);
		
		alarmArrowIv = (ImageView) findViewById(R.id.alarm_arrow_iv);
		// The cast requires the arrow view's background to be an AnimationDrawable.
		animArrowDrawable = (AnimationDrawable)alarmArrowIv.getBackground();
	}

	private void setViewData() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from zero, so March gives 2 and the +1 makes it "3月".
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DATE);
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		DateUtil.getRealDate(hour, minute);
		// For example this gives "3月5日" followed by two spaces and the weekday name that DateUtil
		// builds from DAY_OF_WEEK, where Sunday is 1.
		String dateWeekStr = month + "月" + date + "日" + "  " + DateUtil.getWeek(week);
		
		titleTv.setText(bean.getDiary_title());
		timeTv.setText(bean.getBegin_time());
		dateWeekTv.setText(dateWeekStr);
		// Empty content clears the text, which may be an earlier bean's after onNewIntent.
		if(!TextUtils.isEmpty(bean.getDiary_content())){
			contentTv.setText(bean.getDiary_content());
		} else {
			contentTv.setText("");
		}
		
		
		rootLyt.setBackgroundResource(R.drawable.main_background_one);
		
		// Gives the slider this handler and the current bean, so the finish message from the
		// slider reaches mHandler.
		sliderRlt.setMainHandler(mHandler, bean);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the bean and redraws the same instance instead of creating a new screen.
		bean = (DiaryBean) intent.getSerializableExtra("bean");
		
		setViewData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
        // The first arrow run starts 300 ms after resume, and each run then schedules the next
        // one.
        mHandler.postDelayed(arrowAnimationTask, 300);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Removing the callbacks ends the loop, and stop halts any frame animation still running.
		mHandler.removeCallbacks(arrowAnimationTask);
		 animArrowDrawable.stop();	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	 //屏蔽掉HOME及BACK键 
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Back is consumed and shows a toast, so the alarm can only be closed by swiping.
         if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { 
             Toast.makeText(this, "请先滑动结束响铃！", Toast.LENGTH_SHORT).show();
             return true;
         }else if (event.getKeyCode()==KeyEvent.KEYCODE_HOME){ 
             Toast.makeText(this, "请先滑动结束响铃！", Toast.LENGTH_SHORT).show();
           return true;
         } else return super.onKeyDown(keyCode, event);
    }
	
	
	   
}
