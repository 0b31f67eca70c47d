/*
 * Binds a list of DiaryBean records to rows that show title, content, a type icon or stored photo,
 * and a formatted date. getView reads the bean at the given index from the list held since
 * construction, and remove edits that same list and then refreshes the views.
 */
package com.ralrazo.example.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.example.R;
import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.util.BitmapUtil;
import com.ralrazo.example.util.DateUtil;

import java.util.List;

public class DiaryAdapter extends BaseAdapter {

	public Context context;
	public List<DiaryBean> mData;
	public LayoutInflater mInflater;

	public DiaryAdapter(Context context, List<DiaryBean> list) {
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
		ViewHolder holder = new ViewHolder();
		// A fresh row is inflated on every call and the incoming convertView is replaced, so the
		// holder set as the tag is never read back here.
		convertView = mInflater.inflate(R.layout.item_secretdiary_layout, null);
		holder.title = (TextView) convertView.findViewById(R.id.title_tv);
		holder.content = (TextView) convertView.findViewById(R.id.content_tv);
		holder.date = (TextView) convertView.findViewById(R.id.date_tv);
		holder.iconIv = (ImageView) convertView.findViewById(R.id.photo_iv);
		convertView.setTag(holder);
		DiaryBean bean = mData.get(position);
		holder.title.setText(bean.getDiary_title());
		holder.content.setText(bean.getDiary_content());
		// The time stays empty for type 3 and for any type outside 0 to 2, which sends the row to
		// the raw-date fallback below.
		String time = "";
		if (bean.getDiary_type() == 0) {
			holder.iconIv.setBackgroundResource(R.drawable.icon_common);
			time = DateUtil.getDateContent(bean.getAlert_date_time(), true);
		} else if (bean.getDiary_type() == 1) {
			holder.iconIv.setBackgroundResource(R.drawable.icon_special);
			time = DateUtil.getDateContent(bean.getAlert_date_time(), true);
		} else if (bean.getDiary_type() == 2) {
			holder.iconIv.setBackgroundResource(R.drawable.icon_festival);
			// Type 2 gets ':00' appended to its stored alert time before formatting, unlike types
			// 0 and 1.
			time = DateUtil.getDateContent(bean.getAlert_date_time() + ":00",
					true);
		} else if (bean.getDiary_type() == 3) {
			holder.iconIv.setBackgroundResource(R.drawable.icon_memorandum);

		}
		// A decodable photo is set as the image over the icon; the type background set above stays
		// behind it.
		Bitmap bitmap = BitmapUtil.getBitmap(bean.getDiary_photo());
		if (bitmap != null) {
			holder.iconIv.setImageBitmap(bitmap);
		}
		if (!TextUtils.isEmpty(time)) {
			holder.date.setText(time);
		} else {
			// Shows only the text before the first space of the alert time, e.g. the date half of
			// a 'date time' value.
			holder.date.setText(bean.getAlert_date_time().split(" ")[0]);
		}
		return convertView;
	}

	/**
	 * Removes from the same list the constructor received, so the caller's list shrinks too, then
	 * redraws.
	 */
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
