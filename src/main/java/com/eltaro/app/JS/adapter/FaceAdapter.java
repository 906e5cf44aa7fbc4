/*
 * Shows editable work-experience entries, each with a time, address, department and delete image,
 * and lets the user remove entries in place. The constructor casts the given list to ArrayList, so
 * the caller must pass an ArrayList or construction fails with ClassCastException. Deleting
 * removes the entry from that same list object and calls notifyDataSetChanged, so the caller's
 * list shrinks as well.
 */
package com.eltaro.app.JS.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.bean.Experience;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作经验adapter
 * @file FaceAdapter 
 */
public class FaceAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Experience> mDatas;
	public FaceAdapter(Context context,List<Experience> list) {
		 mContext=context;
		 mDatas=(ArrayList<Experience>) list;
	}

	@Override
	public int getCount() {
		
		return mDatas==null?0:mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.personage_work_experience_item_edit, parent, false);
			holder=new ViewHolder();
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.address=(TextView) convertView.findViewById(R.id.address);
			holder.dept=(TextView) convertView.findViewById(R.id.dept);
			holder.del=(ImageView) convertView.findViewById(R.id.del);
			
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		Experience experience=mDatas.get(position);
		holder.time.setText(experience.time);
		holder.address.setText(experience.address);
		holder.dept.setText(experience.dept);
		// img is passed to setImageResource, so it has to be a drawable resource id.
		holder.del.setImageResource(experience.img);
		
		/*
		 * 删除工作经验
		 * */
		holder.del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click handler is attached again on each getView, so position is the row this
				// view shows now. Removing it moves every later entry up by one before the list
				// redraws.
				mDatas.remove(position);
				notifyDataSetChanged();
				
				Toast.makeText(mContext, "删除", Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView time;//入社时间
		TextView address;//工作地点
		TextView dept;//部门
		ImageView del;//删除工作经验
	}

}
