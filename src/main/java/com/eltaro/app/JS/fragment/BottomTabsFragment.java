/*
 * Builds a bottom bar with two image buttons. One opens the feedback screen and the other opens
 * the custom-order screen, which also carries a badge.
 */
package com.eltaro.app.JS.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.activtiy.DiyOrderActivity;
import com.eltaro.app.JS.activtiy.FeedBackActivity;
import com.eltaro.app.JS.view.BadgeView;

public class BottomTabsFragment extends Fragment {

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(getActivity(),R.layout.layout_bottom_tabs, null);

        ImageView feedbackimg = (ImageView) mView.findViewById(R.id.iv_feedback_message);
        feedbackimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts the target activity from the hosting activity; the fragment
                // keeps no state between taps.
                Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(intent);
            }
        });

        ImageView diyOrderView = (ImageView) mView.findViewById(R.id.iv_diy_order);
        diyOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),DiyOrderActivity.class);
                startActivity(intent);
            }
        });

        // The badge is attached to the custom-order button, placed at its right edge and centred
        // vertically. It has a fixed background colour and a negative right margin of 5.
        BadgeView badgeView = new BadgeView(getActivity());
        badgeView.setTargetView(diyOrderView);
        badgeView.setGravity(Gravity.CENTER | Gravity.RIGHT);
        badgeView.mBackgroundColor = Color.parseColor("#E4410F");
        badgeView.setBadgeMargin(0,0,-5,0);
        // Passes null as the count, so this fragment supplies no number. Nothing in this fragment
        // updates the badge afterwards.
        badgeView.setBadgeCount(null);

        return mView;
    }
}
