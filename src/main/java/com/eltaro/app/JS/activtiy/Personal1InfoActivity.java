/*
 * Shows the stored user's address, self description and labels as read-only, with title-bar links
 * to the edit screen and the personal main screen. onCreate finds the label container before inti
 * runs, because addData adds views into it. inti reads the user from UserDao, fills the two text
 * fields, loads the labels and builds their views, then wires the title bar. All of this sits in
 * one try block, so any exception skips the remaining steps silently.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.bean.User;
import com.eltaro.app.JS.dao.UserDao;

import java.util.ArrayList;
import java.util.List;

public class Personal1InfoActivity extends Activity {
    private User user;
    private List<String> lbl;
    private LinearLayout label;
    private Button dept_et;
    private TextView add_tv;
    private TextView self_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request sits before setContentView, as Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.personal1_info_activity);
        lbl = new ArrayList<String>();
        label = (LinearLayout) this.findViewById(R.id.ponsonageLabel);
        inti();
    }

    public void inti() {
        UserDao dao = new UserDao(getApplicationContext());
        try {
            user = dao.find();
            add_tv = (TextView) this.findViewById(R.id.add_tv);
            // Any value containing the text "null", such as a stored "null", shows the placeholder
            // instead.
            if(!user.address.contains("null")) {
                add_tv.setText(user.address);
            }else{
                add_tv.setText("您还没未设置");
            }
            self_tv = (TextView) this.findViewById(R.id.self_tv);
            if(!user.selfdesc.contains("null")) {
                self_tv.setText(user.selfdesc);
            }else{
                self_tv.setText("您还没未设置");
            }
            lbl = new ArrayList<String>();
            // An empty label query keeps the new empty list, so addData adds no views.
            if(dao.selectLbl().size()!=0) {
                lbl = dao.selectLbl();
            }
            addData();
            changeTitle();
        } catch (Exception e) {

        }
    }

    public void changeTitle() {
        TextView return_tv = (TextView) this.findViewById(R.id.return_tv);
        return_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both links start the next screen and then finish this one, so this screen does
                // not stay on the back stack.
                Intent itnent = new Intent(getApplicationContext(),
                        PersonalMainActivity.class);
                startActivity(itnent);
                finish();
            }
        });
        TextView edit = (TextView) this.findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        Personal1InfoEditActivity.class);
                startActivity(intent);
                finish();
            }
        });
        return_tv.setText("返回");
        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText("个人资料");
    }

    public void addData() {
        if (lbl != null) {
            for (int i = 0; i < lbl.size(); i++) {
                // Each label gets its own item view with the delete icon hidden. dept_et is
                // overwritten on every pass, so afterward it holds the last label's button.
                View view = View.inflate(getApplicationContext(),
                        R.layout.ponsonal_lbl_item, null);
                ImageView del = (ImageView) view.findViewById(R.id.del);
                del.setVisibility(View.GONE);
                dept_et = (Button) view.findViewById(R.id.dept_et);
                dept_et.setText(lbl.get(i));
                // Three items share each row's width after 120 px is set aside. For example, a
                // 1080 px display gives (1080 - 120) / 3 = 320 px per item.
                int width = (this.getWindowManager().getDefaultDisplay()
                        .getWidth()-120)/3;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        width, LinearLayout.LayoutParams.WRAP_CONTENT);
                label.addView(view, params);
            }
        }
    }
}
