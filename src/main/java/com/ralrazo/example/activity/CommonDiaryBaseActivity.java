/*
 * Base for diary editing screens that share one layout: a title bar with left and right buttons,
 * title and content inputs, and a date label. Subclasses fill in what the two buttons do. The left
 * button is passed straight to dealOnClickLeftBtn. The right button first runs judgeIsPass, and
 * dealOnClickRightBtn is called only if both inputs hold text. Pressing back asks for confirmation
 * before the screen closes.
 */
package com.ralrazo.example.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.example.R;
import com.ralrazo.example.util.DateUtil;

public abstract  class CommonDiaryBaseActivity extends BaseActivity implements OnClickListener{
	protected Button leftBtn,  rightBtn;
	protected TextView titleTv, dateTv;
	protected EditText titleEt, contentEt;
	
	/**
	 * Filled by judgeIsPass on each right-button press, and read by subclasses inside
	 * dealOnClickRightBtn.
	 */
	protected String alertTimeStr, titleStr, contentStr;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_base_layout);
	}

	@Override
	protected void initViews() {
		super.initViews();
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleEt = (EditText) findViewById(R.id.title_et);
		contentEt = (EditText) findViewById(R.id.content_et);
		dateTv = (TextView) findViewById(R.id.date_tv);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			dealOnClickLeftBtn();
			break;
		case R.id.right_btn:
			// Validation comes before the subclass action, so dealOnClickRightBtn sees non-empty
			// titleStr and contentStr and a fresh alertTimeStr.
			if(judgeIsPass()){
				dealOnClickRightBtn();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Takes the current time and the trimmed title and content on every call, even when the check
	 * fails. Input of only spaces trims to "" and is rejected. The title is checked first, so when
	 * both fields are empty only the title toast appears.
	 */
	protected boolean judgeIsPass() {
		boolean isPass =false;
		
		alertTimeStr = DateUtil.getCurrentTime();
		titleStr = titleEt.getText().toString().trim();
		contentStr = contentEt.getText().toString().trim();

		if(titleStr == null || titleStr.equals("")){
			Toast.makeText(this, "标题不能为空！", Toast.LENGTH_SHORT).show();
		}else if(contentStr == null || contentStr.equals("")){
			Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
		}else{
			isPass=true;
		}
		
		return isPass;
	}
	
	/**
	 * Looks up a string resource by its id through the activity's resources.
	 */
	protected String getResIdText(int id) {
		return getResources().getString(id);
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // For back, super's default handling is skipped. The activity finishes only from the
        // dialog's 是 button, and 否 just closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK){  
        	new AlertDialog.Builder(this).setTitle("提示")  
        			.setMessage("亲，是否确认返回？")
        			.setNegativeButton("否", new DialogInterface.OnClickListener() {  
			                public void onClick(DialogInterface dialog, int which) {  
			                    dialog.dismiss();  
			                }  
			            })  
			           .setPositiveButton("是", new DialogInterface.OnClickListener() {  
			                public void onClick(DialogInterface dialog, int which) {  
			                	dialog.dismiss();  
			                	finish();
			                }  
			            }).show();  
        	return false;
        }else{  
        	return super.onKeyDown(keyCode, event);  
        }
	}
	
	
	protected abstract void setViewData();

	/**
	 * Called with no validation, unlike the right button.
	 */
	protected abstract void dealOnClickLeftBtn();

	/**
	 * Runs only after judgeIsPass returns true.
	 */
	protected abstract void dealOnClickRightBtn();
}
