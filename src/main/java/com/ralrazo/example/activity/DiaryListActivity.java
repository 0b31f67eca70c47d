/*
 * Shows the diaries of one type as a list; the type comes from the intent's "type" extra. loadData
 * runs the DiaryDao query on a worker thread behind a progress dialog and posts the rows to
 * mHandler. mHandler then refills secretData and refreshes the shared adapter on the main thread.
 * A tap opens the detail screen and the add button opens the add screen for the type; when either
 * returns RESULT_OK, the list is loaded again. A long press offers delete, confirmed by a dialog,
 * which removes the row from secretData and then sends DELETE_DATA_CODE so the handler deletes it
 * from the database.
 */
package com.ralrazo.example.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.example.R;
import com.ralrazo.example.adapter.DiaryAdapter;
import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.database.DiaryDao;
import com.ralrazo.example.view.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class DiaryListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private ProgressDialog mProgressDialog;
	private static final int LOAD_DATA_FAIL_CODE = 0;
	private static final int LOAD_DATA_SUCCESS_CODE = 1;
	private static final int UPDATE_DATA_CODE = 2;
	private static final int DELETE_DATA_CODE = 3;
	private Button backBtn;
	private Button addBtn;
	private TextView titleTv;
	private LinearLayout resultLlyt;
	private ListView dataLv;
	private DiaryDao diaryDao;
	private LayoutInflater mInflater;
	private DiaryAdapter adapter;
	/**
	 * Backing list for the adapter. It is cleared and refilled in place, never replaced, so the
	 * adapter built on it keeps seeing the current rows.
	 */
	private List<DiaryBean> secretData = new ArrayList<DiaryBean>();
	private int diaryType;// 0-普通日记 1-重要记事 2-节日提醒 3-备忘

	/**
	 * Runs on the main thread after the confirmation dialog has already removed the row from
	 * secretData. The size check therefore shows the empty layout once the last diary is gone:
	 * size 1 before the removal, 0 here. A fresh dao is opened and closed just for this one
	 * delete.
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
	 * The first call creates the adapter over secretData. Later calls only notify it, because it
	 * holds the same list instance that mHandler clears and refills.
	 */
	private void updateAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new DiaryAdapter(this, secretData);
			dataLv.setAdapter(adapter);
		}
	}

	/**
	 * Loader results come through here so that the list and the views change on the main thread.
	 * An empty query arrives as LOAD_DATA_FAIL_CODE, which empties the list and shows the empty
	 * layout. UPDATE_DATA_CODE has no case and falls to default.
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
				DiaryBean bean = (DiaryBean) msg.obj;
				deleteData(bean);
				updateAdapter();
				break;
			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The type defaults to 0 when the extra is missing, and it is read before loadData because
		// the query filters on it.
		diaryType = getIntent().getIntExtra("type", 0);
		setContentView(R.layout.activity_diary_list_layout);
		loadData();
	}

	protected void initViews() {
		super.initViews();
		backBtn = (Button) findViewById(R.id.back_btn);
		addBtn = (Button) findViewById(R.id.add_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		resultLlyt = (LinearLayout) findViewById(R.id.result_llyt);
		dataLv = (ListView) findViewById(R.id.data_lv);

		if (diaryType == 0) {
			titleTv.setText("普通日记");
		} else if (diaryType == 1) {
			titleTv.setText("重要记事");
		} else if (diaryType == 2) {
			titleTv.setText("节日提醒");
		} else if (diaryType == 3) {
			titleTv.setText("备忘记录");
		}
	}

	protected void initListeners() {
		super.initListeners();
		backBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		dataLv.setOnItemClickListener(this);
		dataLv.setOnItemLongClickListener(this);
	}

	/**
	 * 绑定ProgressDialog
	 */
	protected void bindProgressDialog(String content) {
		// The dialog is created once and then reused, so every later load shows the same instance
		// that mHandler dismisses.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setTitle("请稍候");
		mProgressDialog.setMessage(content);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();// 显示
	}

	private void loadData() {
		bindProgressDialog("数据加载中...");

		// The query runs off the main thread, with its own dao, and hands the rows to mHandler.
		// Success or failure depends only on whether any row was found.
		new Thread() {
			public void run() {
				DiaryDao diaryDao = new DiaryDao(DiaryListActivity.this);
				List<DiaryBean> found = diaryDao.findAllDiaryByType(diaryType);

				diaryDao.close();

				if (found != null && found.size() > 0) {
					mHandler.obtainMessage(LOAD_DATA_SUCCESS_CODE, found).sendToTarget();
				} else {
					mHandler.sendEmptyMessage(LOAD_DATA_FAIL_CODE);
				}
			};
		}.start();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

		// The bean and the position are captured now and used later by the delete confirmation.
		final DiaryBean bean = secretData.get(position);
		String[] items = new String[] { "删除" };
		CommonPopupWindow popupWindow = new CommonPopupWindow(this);
		popupWindow.showPopupWindow(view, "操作", items, new CommonPopupWindow.PopupWindowItemClickListener() {

			@Override
			public void itemClick(int index) {
				if (index == 0) {
					dealDeleteOperate(bean, position);
				}
			}
		});

		// Returning true consumes the long press, so onItemClick is not also fired for it.
		return true;
	}

	private void dealDeleteOperate(final DiaryBean bean, final int position) {
		new AlertDialog.Builder(this)
				.setTitle("提醒")
				.setMessage("确定删除该日记？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Removing the row here, before the message is sent, keeps secretData in
						// step with the list positions. The handler then deletes the stored row
						// and notifies the adapter.
						secretData.remove(position);
						Message m = new Message();
						m.what = DELETE_DATA_CODE;
						m.obj = bean;
						mHandler.sendMessage(m);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
		// Request code 10 marks a return from the detail screen; onActivityResult reloads the list
		// when that screen reports RESULT_OK.
		startActivityForResult(intent, 10);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			// RESULT_OK tells the calling screen that it may refresh, as onKeyDown also does for
			// the back key.
			setResult(RESULT_OK);
			finish();
		} else if (id == R.id.add_btn) {
			Intent intent = new Intent();
			// A memorandum is written on the common screen, which keeps the type it is given.
			if (diaryType == 0 || diaryType == 3) {
				intent.setClass(this, AddCommonDiaryActivity.class);
				intent.putExtra("type", diaryType);
			} else if (diaryType == 1) {
				intent.setClass(this, AddSpecialDiaryActivity.class);
			} else if (diaryType == 2) {
				intent.setClass(this, AddFestivalDiaryActivity.class);
			}
			// Request code 11 marks a return from one of the add screens.
			startActivityForResult(intent, 11);
		}
	}

	// 重写该方法，响应startActivityForResult()的回调
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes reload the whole list from the database. Any result other than
		// RESULT_OK leaves the list as it is.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10) {
				loadData();
			} else if (requestCode == 11) {
				loadData();
			}
		}
	}

	/**
	 * 点击返回键时，设置结果并关闭页面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		// The back key still reaches the base handling after finish has been requested.
		return super.onKeyDown(keyCode, event);
	}
}
