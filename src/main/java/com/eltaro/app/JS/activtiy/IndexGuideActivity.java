/*
 * Shows a full-screen guide of six images that the user swipes through in a ViewPager, closed by
 * tapping the underlined label.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltaro.app.JS.R;

import java.util.ArrayList;
import java.util.List;

public class IndexGuideActivity extends Activity {

    private ViewPager mViewPager;
    private List<ImageView> mImagList = new ArrayList<ImageView>();

    /**
     * Drawables for the pages in display order, and its length is the pager's page count. The loop
     * in onCreate builds views for indices 0 to 5, so changing the number of entries means
     * changing that bound too.
     */
    private int[] imgs = new int[]{
            R.drawable.pic_guide_home_1,
            R.drawable.pic_guide_home_2,
            R.drawable.pic_guide_home_3,
            R.drawable.pic_guide_home_4,
            R.drawable.pic_guide_home_5,
            R.drawable.pic_guide_home_6
    };

    private TextView mSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_index_guide);

        mViewPager = (ViewPager)findViewById(R.id.vp_index_guide);
        mSkip = (TextView)findViewById(R.id.tv_i_know);
        mSkip.setText(Html.fromHtml("<u>我知道了</u>"));
        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Builds every page view up front with the application context, and the pager adapter then
        // reuses these same instances instead of creating new ones.
        for(int i = 0; i < 6; i++){
            ImageView imageView = new ImageView(this.getApplicationContext());
            imageView.setBackgroundResource(imgs[i]);
            mImagList.add(imageView);
        }

        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Views are their own keys: instantiateItem returns the view it added, so an
                // identity comparison is enough to match them.
                return view==o;
            }

            @Override
            public int getCount() {
                return imgs.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the prebuilt view for this position. destroyItem removes it before the
                // pager can add it again, since a view may have only one parent.
                container.addView(mImagList.get(position));
                return mImagList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mImagList.get(position));
            }
        });

    }
}
