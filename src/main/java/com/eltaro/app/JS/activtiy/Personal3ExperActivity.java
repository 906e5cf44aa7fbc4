/*
 * Shows the user's work experience as a read-only screen. On creation it reads the years worked,
 * the experience entries and a list of image locations from UserDao once. It binds them to a
 * label, a ListView and a GridView. Every view lookup uses findViewById, so init must run after
 * setContentView. The edit button opens the edit activity and finishes this one, so the data is
 * reloaded only when a new instance of this screen is created.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.bean.Experience;
import com.eltaro.app.JS.bean.User;
import com.eltaro.app.JS.dao.UserDao;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作经验详情
 */
public class Personal3ExperActivity extends Activity {
	private ImageView iamge;
	private FragmentManager fragmentManager;
	private View view;
	private TextView work_age;
	private List<String> images;
	private BaseAdapter adapter;
	private List<Experience> list;
	private ListView listview;
	private GridView gridView;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal3_ex_activity);
		// This empty list is replaced in init by the DAO result, so it only stands until init
		// runs.
		list=new ArrayList<>();
		init();
	}

	public void init() {
		changeTitle();
		work_age = (TextView) findViewById(R.id.wrok_age_tv);
		listview = (ListView) findViewById(R.id.listview);
		gridView = (GridView) findViewById(R.id.gridview);
		UserDao dao = new UserDao(getApplicationContext());
		list = dao.findEx();
		images = dao.findCart();
		user=dao.find();
		work_age.setText(user.workage+"年");
		// A work age of exactly 20 gets an extra suffix marking it as "or more", so 5 shows as 5年
		// and 20 shows as 20年以上.
		if (user.workage == 20) {
			work_age.setText(user.workage + "年以上");
		}
		// Both setup calls read list, images and the views found above, so they must follow the
		// DAO loads.
		setListview();
		setAdapter();
	}

	/**
	 * 修改抬头
	 */
	public void changeTitle() {
		TextView return_tv = (TextView) findViewById(R.id.return_tv);
		return_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Personal3ExperActivity.this.finish();
			}
		});
		TextView edit = (TextView) findViewById(R.id.edit);
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						Personal3ExperEditActivity.class);
				startActivity(intent);
				// Finishing here keeps back navigation from the editor from landing on this screen
				// with the data it loaded before editing.
				finish();
			}
		});
		return_tv.setText("返回");
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("工作经验");
	}

	public void setAdapter() {
		// With no images the grid never gets an adapter and only the placeholder text shows;
		// images must not be null here.
		if (images.size() == 0) {
			TextView no = (TextView) findViewById(R.id.no_book);
			no.setVisibility(View.VISIBLE);
			no.setText("您还未设置");
		} else {
			adapter = new BaseAdapter() {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// Rows are inflated only when ListView has no recycled view to hand back.
					if (convertView == null) {
						convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.personage_certificate_item, parent, false);
					}
					ImageView image1 = (ImageView) convertView
							.findViewById(R.id.image1);
					ImageView del = (ImageView) convertView
							.findViewById(R.id.del);
					// The delete icon from the shared item layout is hidden because this screen
					// does not edit.
					del.setVisibility(View.GONE);
					// Picasso loads the image asynchronously and shows pic_user if loading fails.
					Picasso.with(getApplicationContext()).load(images
							.get(position)).error(R.drawable.pic_user).into(image1);

					return convertView;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return images.get(position);
				}

				@Override
				public int getCount() {
					return images.size();
				}

			};
			gridView.setAdapter(adapter);
		}

	}
	 BaseAdapter eAdapter;
	/**
	 * 设置ListView
	 */
	public void setListview() {
		TextView work_ex=(TextView)findViewById(R.id.work_ex);
		TextView work_line=(TextView)findViewById(R.id.work_line);
		if (list.size() == 0) {
			TextView no = (TextView) findViewById(R.id.no_ex);
			no.setVisibility(View.VISIBLE);
			no.setText("您还未设置");
			work_ex.setVisibility(View.VISIBLE);
			work_line.setVisibility(View.VISIBLE);
		} else {
			work_ex.setVisibility(View.GONE);
			work_line.setVisibility(View.GONE);
		}
		// The adapter is set even for an empty list, so the count is 0 and the height computed
		// below comes out as 0.
		eAdapter =new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = View
							.inflate(
									getApplicationContext(),
									R.layout.personage_work_experience_item_edit,
									null);
					holder = new ViewHolder();
					holder.time = (TextView) convertView
							.findViewById(R.id.time);
					holder.address = (TextView) convertView
							.findViewById(R.id.address);
					holder.dept = (TextView) convertView
							.findViewById(R.id.dept);
					holder.del = (ImageView) convertView.findViewById(R.id.del);
					// The delete icon is hidden only when a row is inflated; recycled rows come
					// from this adapter, so they keep it hidden.
					holder.del.setVisibility(View.GONE);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				Experience experience = list.get(position);
				holder.time.setText(experience.time);
				holder.address.setText(experience.address);
				holder.dept.setText(experience.dept);
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}

			class ViewHolder {
				TextView time;
				TextView address;
				TextView dept;
				ImageView del;
			}
		};
		listview.setAdapter(eAdapter);
		eAdapter.notifyDataSetChanged();
		// The ListView gets a fixed height equal to the sum of all its rows, so every row is laid
		// out without scrolling.
		int totalHeight = 0;
		int len = listview.getCount();
		for (int i = 0; i < len; i++) {

			// Passing a null convertView inflates a fresh, unattached row used only for measuring,
			// and measure(0, 0) measures it with an UNSPECIFIED spec.
			View listItem = eAdapter.getView(i, null, listview);
			listItem.measure(0, 0);
			totalHeight = totalHeight + listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		// For example, three 60px rows with a 2px divider give 180 + 2 × 2 = 184; Math.max keeps
		// the divider term at 0 for an empty list.
		params.height = totalHeight
				+ (listview.getDividerHeight() * Math.max(0, eAdapter.getCount() - 1));
		// listview.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listview.setLayoutParams(params);

	}

}
