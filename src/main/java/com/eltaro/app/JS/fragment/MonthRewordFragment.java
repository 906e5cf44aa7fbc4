/*
 * Inflates the monthly reward layout and numbers its four week sections 1 to 4. Each section
 * contains its own tv_week view, so the lookup runs on the section view rather than on mView to
 * reach the right label.
 */
package com.eltaro.app.JS.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltaro.app.JS.R;

public class MonthRewordFragment extends Fragment {

	private View mView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = View.inflate(getActivity(), R.layout.fragment_month_work_reword, null);
		
		// Sections are labeled from the fourth down to the first; the order of these blocks does
		// not matter.
		View fourthWeekView = mView.findViewById(R.id.layout_fourth_week);
		TextView tv_week_fourth = (TextView) fourthWeekView.findViewById(R.id.tv_week);
		tv_week_fourth.setText("4");
		
		View thirstWeekView = mView.findViewById(R.id.layout_thirst_week);
		TextView tv_week_third = (TextView) thirstWeekView.findViewById(R.id.tv_week);
		tv_week_third.setText("3");
		
		View secondWeekView = mView.findViewById(R.id.layout_second_week);
		TextView tv_week_second = (TextView) secondWeekView.findViewById(R.id.tv_week);
		tv_week_second.setText("2");
		
		
		View firstWeekView = mView.findViewById(R.id.layout_first_week);
		TextView tv_week_first = (TextView) firstWeekView.findViewById(R.id.tv_week);
		tv_week_first.setText("1");
		
		return mView;
	}
	
	
}
