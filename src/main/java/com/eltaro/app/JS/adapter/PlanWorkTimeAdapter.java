/*
 * Binds a list of Op.sc_setime slots to item_plan_work_time rows showing the hour range. Each
 * row's delete button passes the row position to the listener set through setDeleteListener. The
 * adapter does not change the list itself; the listener's owner has to remove the item and
 * refresh.
 */
package com.eltaro.app.JS.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.eltaro.app.JS.R;

import java.util.List;

import msg.protobuf.data.Op;

/**
 * One row per work-time slot on a SwipeListView; the delete button behind the row reports its
 * position to the DeleteListener.
 */
public class PlanWorkTimeAdapter extends BaseAdapter {
	private List<Op.sc_setime> mTimeList;
	private Context mContext;
	/**
	 * Null until setDeleteListener is called; delete taps before that are ignored.
	 */
	private DeleteListener mDeleteListener;

	public interface DeleteListener {
		void delete(int position);
	}

	public PlanWorkTimeAdapter(List<Op.sc_setime> list, Context context) {
		this.mTimeList = list;
		this.mContext = context;
	}

	public void setDeleteListener(DeleteListener listener) {
		this.mDeleteListener = listener;
	}

	@Override
	public int getCount() {
		return mTimeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTimeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// No holder is used, so the two child views are looked up on every bind.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_plan_work_time, null);
		}
		Op.sc_setime time = mTimeList.get(position);
		TextView timeTv = (TextView) convertView.findViewById(R.id.tv_work_time);
		// Start and end are printed as whole hours with no padding; for example, 9 and 18 give
		// "9:00-18:00" and 8 gives "8:00".
		timeTv.setText(time.getXstart() + ":00-" + time.getXend() + ":00");
		Button deleteBtn = (Button) convertView.findViewById(R.id.btn_delete_work_time);
		// A new listener is set on every bind, replacing the one left by a recycled row, so the
		// captured position always belongs to the row now shown.
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDeleteListener != null) {
					mDeleteListener.delete(position);
				}
			}
		});
		return convertView;
	}
}
