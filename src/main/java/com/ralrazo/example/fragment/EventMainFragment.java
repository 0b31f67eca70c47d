/*
 * Lists diaries grouped by type in a ListView backed by secretData, with a panel shown when the
 * list is empty and an ad area below. loadData shows a progress dialog and reads the rows on a
 * worker thread. Tapping a row opens DiaryListActivity for that row's type. A long press offers a
 * delete action, and after confirmation the row is removed from secretData and a DELETE_DATA_CODE
 * message makes the handler delete it from the database and refresh the list. updateFragment
 * reruns the whole load.
 */
package com.ralrazo.example.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralrazo.example.R;
import com.ralrazo.example.activity.BaseActivity;
import com.ralrazo.example.activity.DiaryListActivity;
import com.ralrazo.example.adapter.EventMainAdapter;
import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.database.DiaryDao;
import com.ralrazo.example.util.AdViewLoadUtil;
import com.ralrazo.example.view.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件Fragment
 */
public class EventMainFragment extends BaseFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	
	private LayoutInflater mInflater;
	private static final int LOAD_DATA_FAIL_CODE = 0;
	private static final int LOAD_DATA_SUCCESS_CODE = 1;
	private static final int UPDATE_DATA_CODE = 2;
	private static final int DELETE_DATA_CODE = 3;
	//dialog
	private ProgressDialog mProgressDialog;
	//model-service
	private DiaryDao diaryDao;
	//view
	private LinearLayout resultLlyt,byLlyt;
	private ListView dataLv;
	private EventMainAdapter adapter;
	/**
	 * List positions index into this list, and it is changed in place by the handler and by the
	 * delete confirmation.
	 */
	private List<DiaryBean> secretData = new ArrayList<DiaryBean>();
	
	/**
	 * This handler runs on the main thread. loadData's worker thread only sends codes and the loaded
	 * list here, and every view, list and adapter change happens in this handler.
	 */
	Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			int code = msg.what;
			switch (code) {
			case LOAD_DATA_SUCCESS_CODE:
				// bindProgressDialog has already created and shown this dialog in loadData before
				// the worker thread starts.
				mProgressDialog.dismiss();
				resultLlyt.setVisibility(View.GONE);
				secretData.clear();
				secretData.addAll((List<DiaryBean>) msg.obj);
				updateAdapter();
				break;
			case LOAD_DATA_FAIL_CODE:
				mProgressDialog.dismiss();
				// This code covers both a null result and an empty result, and in each case it
				// shows the empty-state panel.
				resultLlyt.setVisibility(View.VISIBLE);
				secretData.clear();
				updateAdapter();
				break;
			case DELETE_DATA_CODE:
				// dealDeleteOperate has already removed this bean's row from secretData, so only
				// the database delete and the refresh remain.
				DiaryBean bean = (DiaryBean) msg.obj;
				deleteData(bean);
				updateAdapter();
				break;
			default:
				break;
			}
		}
	};
	
	
	private void deleteData(DiaryBean bean) {
		// The check runs on the list after the removal, so deleting the last row leaves size 0 and
		// shows the empty-state panel.
		if (secretData.size() > 0) {
			resultLlyt.setVisibility(View.GONE);
		}else {
			resultLlyt.setVisibility(View.VISIBLE);
		}
		// A new dao is opened for each delete and is closed and cleared again right after it.
		diaryDao = new DiaryDao(getActivity());
		diaryDao.deleteDiary(bean);
		diaryDao.close();
		diaryDao = null;
	}
	/**
	 * 更新适配器
	 */
	private void updateAdapter(){
		// The first call creates the adapter and attaches it to the list, and later calls only
		// notify it.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}else {
			adapter = new EventMainAdapter(getActivity(), secretData);
			dataLv.setAdapter(adapter);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		freedomRootView();
		// When rootView is not null the existing view is returned and no reload happens.
		if (rootView == null) {
			mInflater = inflater;
			rootView = mInflater.inflate(R.layout.fragment_event_main_layout, null);
			initViews();
			initListeners();
			loadData();
		}
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * 更新Fragment
	 */
	public void updateFragment(){
		// The reload shows the progress dialog again and refills secretData from the database.
		loadData();
	}
	@Override
	protected void initViews() {
		super.initViews();
		resultLlyt = (LinearLayout) rootView.findViewById(R.id.result_llyt);
		dataLv = (ListView) rootView.findViewById(R.id.data_lv);
		byLlyt = (LinearLayout) rootView.findViewById(R.id.by_llyt);
		AdViewLoadUtil.loadAdAdView(BaseActivity.currentActivity, byLlyt, null, 1);
	}
	
	@Override
	protected void initListeners() {
		super.initListeners();
		dataLv.setOnItemClickListener(this);
		dataLv.setOnItemLongClickListener(this);
	}
	/**
	 * 进度条
	 */
	protected void bindProgressDialog(String message) {
		// One dialog is reused, and every call sets its title and message again and shows it.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
		}
		mProgressDialog.setTitle("请稍候");
		mProgressDialog.setMessage(message);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}
	/**
	 * 加载数据
	 */
	private void loadData(){
		// The dialog is shown before the worker thread starts, so the handler's dismiss always
		// finds it shown.
		bindProgressDialog("数据加载中...");
		new Thread(){
			@Override
			public void run() {
				DiaryDao dao = new DiaryDao(getActivity());
				// The worker thread only reads, with its own dao; the handler refills the adapter's
				// list and refreshes the adapter.
				//数据获取
				List<DiaryBean> data = dao.findDifferentDiaryByType();
				dao.close();
				if (data != null && data.size() > 0) {
					mHandler.obtainMessage(LOAD_DATA_SUCCESS_CODE, data).sendToTarget();
				}else {
					mHandler.sendEmptyMessage(LOAD_DATA_FAIL_CODE);
				}
			}
		}.start();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), DiaryListActivity.class);
		intent.putExtra("type", secretData.get(position).getDiary_type());
		// The diary list is started from the activity with request code 7.
		getActivity().startActivityForResult(intent,7);
		
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// The bean and its position are captured at the time of the long press for the delete flow
		// that follows.
		final DiaryBean bean = secretData.get(position);  
		final String[] items = {"删除"};  
        CommonPopupWindow popupWindow = new CommonPopupWindow(getActivity()); 
        popupWindow.showPopupWindow(view, "操作", items, new CommonPopupWindow.PopupWindowItemClickListener() {
			@Override
			public void itemClick(int index) {
				switch (index) {
					//删除
					case 0:
						dealDeleteOperate(bean,position);
						break;

					default:
						break;
				}
			}
		});
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
	/**
	 * 删除操作
	 * @param bean
	 */
	private void dealDeleteOperate(final DiaryBean bean,final int position){
		new AlertDialog.Builder(getActivity())
		.setTitle("提醒")
		.setMessage("确定删除该日记？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The row is removed by the position captured at the long press before the message
				// is sent, so deleteData sees the shortened list when it sets the panel's
				// visibility.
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
	
	
	
	

}
