/*
 * Binds DiaryBean records to list rows that show a fixed label per diary type as the heading, the
 * diary title as the message, a type icon and a date. Rows are recycled through the ViewHolder
 * stored as each view's tag, and remove edits the list given at construction and then refreshes
 * the views.
 */
package com.ralrazo.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.example.R;
import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.util.DateUtil;

import java.util.List;

public class EventMainAdapter extends BaseAdapter {

	public Context context;
	public List<DiaryBean> mData;
	public LayoutInflater mInflater;

	public EventMainAdapter(Context context, List<DiaryBean> list) {
		this.context = context;
		this.mData = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row pays for inflation and findViewById; a recycled row already carries its
		// holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_diary_list_layout, null);
			holder.title = (TextView) convertView.findViewById(R.id.title_tv);
			holder.content = (TextView) convertView.findViewById(R.id.mess_tv);
			holder.date = (TextView) convertView.findViewById(R.id.date_tv);
			holder.iconIv = (ImageView) convertView.findViewById(R.id.icon_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DiaryBean bean = mData.get(position);
		// The diary title goes into the content view, while the title view gets the type label
		// chosen below.
		holder.content.setText(bean.getDiary_title());
		// Left empty for type 3 or an unknown type, which selects the fallback date below.
		String time = "";
		// No branch matches a type outside 0 to 3, so a recycled row then keeps its previous label
		// and icon.
		if (bean.getDiary_type() == 0) {
			holder.iconIv.setBackgroundResource(R.drawable.icon_common);
			holder.title.setText("普通日记");
			time = DateUtil.getDateContent(bean.getAlert_date_time(), true);
		} else if (bean.getDiary_type() == 1) {
			holder.iconIv.setBackgroundResource(R.drawable.icon_special);
			holder.title.setText("重要记事");
			time = DateUtil.getDateContent(bean.getAlert_date_time(), true);
		} else if (bean.getDiary_type() == 2) {
			holder.iconIv.setBackgroundResource(R.drawable.icon_festival);
			holder.title.setText("节日提醒");
			// Type 2 has ':00' appended to its alert time before formatting, unlike types 0 and 1.
			time = DateUtil.getDateContent(bean.getAlert_date_time() + ":00",
					true);
		} else if (bean.getDiary_type() == 3) {
			holder.iconIv.setBackgroundResource(R.drawable.icon_memorandum);
			holder.title.setText("备忘记录");
		}
		if (!TextUtils.isEmpty(time)) {
			holder.date.setText(time);
		} else {
			// Falls back to the text before the first space of the alert time.
			holder.date.setText(bean.getAlert_date_time().split(" ")[0]);
		}
		return convertView;
	}

	public void remove(int position) {
		mData.remove(position);
		notifyDataSetChanged();

	}

	class ViewHolder {
		TextView title;
		TextView content;
		TextView date;
		ImageView iconIv;
	}
}
