/*
 * Shows a three-page image walkthrough with a start button that leads to WelcomeActivity. The
 * pager adapter creates one ImageView for each drawable in mImags and removes it when the pager
 * destroys that page. The scroll listener shows the button only while the last page is the
 * leftmost visible page.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.eltaro.app.JS.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {
	private ViewPager mViewPager;
	private Button mBtn;
	private Context mContext;

	private int[] mImags = new int[] { R.drawable.pic_choice,
			R.drawable.pic_hard_to,
			R.drawable.pic_master_time
			};
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		mContext = this;
		mViewPager = (ViewPager) findViewById(R.id.vp_guid_wel);
		mBtn = (Button) findViewById(R.id.btn_start_business);
		// The adapter returns the ImageView itself as the page key, which is why isViewFromObject
		// compares by identity.
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView imageView = new ImageView(mContext);
				imageView.setBackgroundResource(mImags[position]);
				container.addView(imageView);
				imageViews.add(imageView);
				return imageView;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getCount() {
				return mImags.length;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				System.out.println("pos -----:" + pos);
			}
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				// position is the leftmost visible page, and 2 is the last index of the
				// three-entry mImags, so this must change if images are added. Dragging from the
				// last page back toward page 1 reports 1 at once and hides the button.
				if (position == 2) {
					mBtn.setVisibility(View.VISIBLE);
				} else {
					mBtn.setVisibility(View.INVISIBLE);
				}
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

				
			}
		});
		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() removes the guide, so Back from WelcomeActivity does not return here.
				Intent intent = new Intent(mContext, WelcomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

}
