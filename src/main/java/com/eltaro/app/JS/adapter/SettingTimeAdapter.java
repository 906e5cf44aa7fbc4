/*
 * Serves caller-built TextViews directly as list rows and tracks the list's scrolling. getView
 * returns the stored view for each position and never uses convertView. On every scroll callback
 * the view one past the first visible position becomes focusable and all others lose focus.
 */
package com.eltaro.app.JS.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SettingTimeAdapter extends BaseAdapter implements AbsListView.OnScrollListener{
	private List<TextView> mTimeTvList=new ArrayList<TextView>();
	private int mFirst;
	
	public  SettingTimeAdapter(List<TextView> timeList,ListView listView) {
		this.mTimeTvList=timeList;
		 // Registers this adapter as the scroll listener, so onScroll runs for this listView from
		 // construction on.
		 listView.setOnScrollListener(this);
	}
	@Override
	public int getCount() {
		return mTimeTvList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTimeTvList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mTimeTvList.get(position);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		System.out.println(" scrollState :"+scrollState);
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFirst=firstVisibleItem;
		// only the item just below the first visible one is focusable
		for (int i = 0;i<mTimeTvList.size();i++) {
			// E.g. with firstVisibleItem 3 only index 4 is focusable; when the first visible item
			// is the last one, no index matches and none is focusable.
			if(i==mFirst+1){
				System.out.println("ok");
				mTimeTvList.get(i).setFocusable(true);
			}else{
				mTimeTvList.get(i).setFocusable(false);
			}
		}
		
	}

}
