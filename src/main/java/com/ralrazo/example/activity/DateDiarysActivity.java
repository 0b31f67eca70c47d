/*
 * Lists the diaries for the date passed in the "date" extra. loadData queries DiaryDao on a worker
 * thread and posts the rows to mHandler, which refills secretData and refreshes the list on the UI
 * thread. Tapping a row opens DetailDiaryActivity with request 10. A long press offers delete:
 * after the dialog is confirmed, the row leaves the list at once and a DELETE_DATA_CODE message
 * then removes it from the database. The add button opens a popup whose four entries start add
 * screens with request 11. A RESULT_OK from either request reloads the list.
 */
package com.ralrazo.example.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.example.R;
import com.ralrazo.example.adapter.DiaryAdapter;
import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.database.DiaryDao;
import com.ralrazo.example.view.CommonPopupWindow;
import com.ralrazo.example.view.CommonPopupWindow.PopupWindowItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DateDiarysActivity extends BaseActivity implements OnClickListener,
	OnItemClickListener,  OnItemLongClickListener{
	private Button backBtn, addBtn;
	private ListView dataLv;
	private TextView titleTv;
	private DiaryAdapter adapter;
	/**
	 * The one list instance held by the adapter. It is only changed on the main thread: refilled
	 * by mHandler and shrunk by the delete dialog.
	 */
	private List<DiaryBean> secretData = new ArrayList<DiaryBean>();
	private LinearLayout resultLlyt;
	/**
	 * Used only by deleteData, which opens and closes its own instance on each delete.
	 */
	private DiaryDao diaryDao;
	private String dateStr;
	protected PopupWindow morePopupWindow,browsePopupWindow;
	private LayoutInflater mInflater;
	
	private static final int LOAD_DATA_FAIL_CODE = 0;
	private static final int LOAD_DATA_SUCCESS_CODE = 1;
	private static final int UPDATE_DATA_CODE = 2;
	private static final int DELETE_DATA_CODE = 3;
	// 加载数据提示框
	private ProgressDialog mProgressDialog;
	
	/**
	 * Created on the main thread, so loadData's worker thread reports through here and the list
	 * and all view changes run on the UI thread. FAIL_CODE also covers an empty result, empties
	 * the list and shows the empty-state layout.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOAD_DATA_FAIL_CODE:
					mProgressDialog.dismiss();
					resultLlyt.setVisibility(View.VISIBLE);
					secretData.clear();
					updateAdapter();
					break;
				case LOAD_DATA_SUCCESS_CODE:
					mProgressDialog.dismiss();
					resultLlyt.setVisibility(View.GONE);
					secretData.clear();
					secretData.addAll((List<DiaryBean>) msg.obj);
					updateAdapter();
					break;
				case DELETE_DATA_CODE:
					// The row has already left secretData in the dialog click, so this step only
					// deletes it from storage and refreshes the view.
					DiaryBean bean = (DiaryBean) msg.obj;
					deleteData(bean);
					updateAdapter();
					break;
				default:

				}
		};
	};
	
	/**
	 * The empty-state layout follows secretData after the removal. For example, deleting the only
	 * row leaves size 0, so the layout is shown. The database delete runs on the main thread with
	 * a short-lived DiaryDao.
	 */
	private void deleteData(DiaryBean bean) {
		if (secretData.size() > 0) {
			resultLlyt.setVisibility(View.GONE);
		} else {
			resultLlyt.setVisibility(View.VISIBLE);
		}

		diaryDao = new DiaryDao(this);
		diaryDao.deleteDiary(bean);
		diaryDao.close();
		diaryDao = null;
	}
	
	/**
	 * The first call binds a new DiaryAdapter to secretData, and later calls only notify it. This
	 * works because secretData is never reassigned.
	 */
	private void updateAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new DiaryAdapter(this, secretData);
			dataLv.setAdapter(adapter);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dateStr is set before loadData, whose worker queries by it, and before the title text is
		// taken from it.
		dateStr = getIntent().getStringExtra("date");
		setContentView(R.layout.activity_date_diarys_layout);
		
		loadData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		backBtn = (Button) findViewById(R.id.back_btn);
		addBtn = (Button)findViewById(R.id.add_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		resultLlyt = (LinearLayout) findViewById(R.id.result_llyt);
		dataLv = (ListView) findViewById(R.id.data_lv);
        
		titleTv.setText(dateStr);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		dataLv.setOnItemClickListener(this);
		dataLv.setOnItemLongClickListener(this);
	}
	
	/**
	 * Creates the progress dialog once and reuses it. mHandler dismisses it when a load result
	 * arrives, and touches outside it don't close it.
	 */
	protected void bindProgressDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setTitle("请稍候");
		mProgressDialog.setMessage(msg);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}
	
	/**
	 * secretData is refilled in place with clear plus addAll on the main thread rather than
	 * replaced, keeping the same list instance the adapter was given. The worker's own dao is
	 * closed before the rows are posted.
	 */
	private void loadData() {
		bindProgressDialog("加载数据中...");
		new Thread() {
			public void run() {
					DiaryDao diaryDao = new DiaryDao(DateDiarysActivity.this);
					List<DiaryBean> found = diaryDao.findDiaryByDate(dateStr);
					diaryDao.close();
					// A null or empty result both lead to the fail path, which shows the
					// empty-state layout.
					if (found != null && found.size() > 0) {
						mHandler.obtainMessage(LOAD_DATA_SUCCESS_CODE, found).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(LOAD_DATA_FAIL_CODE);
					}
			};
		}.start();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
		// The bean and position are fixed at the moment of the press, and the delete dialog later
		// uses them.
		final DiaryBean bean = secretData.get(position);
		final String[] items = { "删除" };
		CommonPopupWindow popupWindow = new CommonPopupWindow(this);
		popupWindow.showPopupWindow(view, "操作", items,new PopupWindowItemClickListener() {

					@Override
					public void itemClick(int index) {
						// The menu has a single entry, so index 0 is delete.
						if (index == 0) {
							dealDeleteOperate(bean, position);
						}
					}
				});

		// Consumed, so the item click does not follow the long press.
		return true;
	}
	
	private void dealDeleteOperate(final DiaryBean bean, final int position) {
		new AlertDialog.Builder(this).setTitle("提醒").setMessage("确定删除该日记？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Removing from the list first and deferring the database delete to a
						// message keeps all storage work in the handler. Choosing 取消 changes
						// nothing.
						secretData.remove(position);
						Message m = new Message();
						m.what = DELETE_DATA_CODE;
						m.obj = bean;
						mHandler.sendMessage(m);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, DetailDiaryActivity.class);
		intent.putExtra("bean", secretData.get(position));
		// Request 10 makes onActivityResult reload the list when the detail screen returns
		// RESULT_OK.
		startActivityForResult(intent, 10);
	}

	/**
	 * Inflates the given layout into a wrap-content popup. Click handlers are wired only when the
	 * layout is ui_more_operate_popup_window, and each of its four entries starts an add screen
	 * for dateStr with request 11.
	 */
	private PopupWindow getTypePopupWindow(int layout, final boolean isArrow) {
		View menuView = inflater.inflate(layout, null);
		// 第一个参数为视图，第二个参数为宽度，第三个参数为高度
		PopupWindow popupWindow = new PopupWindow(menuView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) {

			@Override
			public void showAtLocation(View parent, int gravity, int x, int y) {
				super.showAtLocation(parent, gravity, x, y);

				if (isArrow) {
					Animation an = new RotateAnimation(0, 180,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					an.setDuration(200);
					an.setFillAfter(true);
				}
			}

			@Override
			public void dismiss() {
				super.dismiss();
				if (isArrow) {
					Animation an = new RotateAnimation(180, 0,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					an.setDuration(200);
					an.setFillAfter(true);
				}
			}
		};
		if (layout == R.layout.ui_more_operate_popup_window) {
			menuView.findViewById(R.id.common_diary_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Dismisses through the morePopupWindow field, which onClick assigns
							// to this popup before showing it.
							morePopupWindow.dismiss();
							Intent intent = new Intent(DateDiarysActivity.this, AddCommonDiaryActivity.class);
							intent.putExtra("date", dateStr);
							startActivityForResult(intent, 11);
						}
					});
			
			
			menuView.findViewById(R.id.special_diary_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							morePopupWindow.dismiss();
							Intent intent = new Intent(DateDiarysActivity.this, AddSpecialDiaryActivity.class);
							intent.putExtra("date", dateStr);
							startActivityForResult(intent, 11);
						}
					});
			menuView.findViewById(R.id.festival_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							morePopupWindow.dismiss();
							Intent intent = new Intent(DateDiarysActivity.this, AddFestivalDiaryActivity.class);
							intent.putExtra("date", dateStr);
							startActivityForResult(intent, 11);
						}
					});
			menuView.findViewById(R.id.memorandum_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							morePopupWindow.dismiss();
							Intent intent = new Intent(DateDiarysActivity.this, AddCommonDiaryActivity.class);
							intent.putExtra("date", dateStr);
							// The memorandum entry reuses AddCommonDiaryActivity and tells it
							// apart with the "type" extra set to 3.
							intent.putExtra("type", 3);
							startActivityForResult(intent, 11);
						}
					});
			
		}

		// A background drawable, together with focusable and outside-touchable, lets a touch
		// outside the window close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopDown_Center); // 动画效果
		return popupWindow;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// The caller gets RESULT_OK from both the back button and the back key.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.add_btn:
			// A new popup is built on every press of the add button.
			morePopupWindow = getTypePopupWindow(
	    			R.layout.ui_more_operate_popup_window, false);
	        if(morePopupWindow.isShowing()){
	        	morePopupWindow.dismiss();
	        }else{
	        	int[] location=new int[2];
				addBtn.getLocationOnScreen(location);
				// With RIGHT|TOP gravity, y places the window just under the add button. For
				// example, a top of 100, height 48 and top padding 4 give y = 144.
				morePopupWindow.showAtLocation(addBtn, Gravity.RIGHT|Gravity.TOP, 
						location[1]-morePopupWindow.getWidth(),
						location[1]+addBtn.getHeight()-addBtn.getPaddingTop());
	        }
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled detail or add screen, leaves the list as it
		// is.
		if(resultCode == RESULT_OK){
			if(requestCode == 10){
				loadData();
			}else if(requestCode == 11){
				loadData();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with RESULT_OK, the same as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
