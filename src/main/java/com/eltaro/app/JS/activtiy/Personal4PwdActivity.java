/*
 * Lets the user change their password using three fields: the old password, the new one and a
 * confirmation. Text watchers check the fields as the user types and show tick or cross icons. The
 * save button in the title bar runs a final check before the request is sent. onCreate sets the
 * layout and calls inti, which finds the views, adds the watchers and, through changeTitle, wires
 * the title-bar buttons. updatePWd only runs from the save click. When the reply is a success, its
 * callback opens the login screen, deletes the stored login info and closes this screen.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.RegisterInfo;
import com.eltaro.app.JS.dao.LoginInfoDao;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.footbath.util.CAUtil;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.probuf.ProBuf;
import com.eltaro.app.JS.view.LineEditText;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

/**
 * 修改密码 Activity
 *
 */

public class Personal4PwdActivity extends Activity {
    /**
     * These views are looked up once in inti. Every watcher and updatePWd reads them, so inti must
     * run after setContentView.
     */
    private LineEditText password, confirm_pwd;
    /**
     * Replaced on each call of updatePWd. It holds the new and confirm passwords of the latest
     * save attempt.
     */
    private RegisterInfo info;
    private EditText old_pwd;
    private ImageView pwd_er_img, choice_pwd;
    private TextView chicoe_tv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.personal4_pwd_activity);
        inti();
    }

    public void inti() {
        new UserDao(getApplicationContext());
        changeTitle();
        password = (LineEditText) findViewById(R.id.password);
        confirm_pwd = (LineEditText) findViewById(R.id.confirm_pwd);
        choice_pwd = (ImageView) findViewById(R.id.choice_pwd);
        chicoe_tv = (TextView) findViewById(R.id.chicoe_tv);
        old_pwd = (EditText) findViewById(R.id.pwd);
        pwd_er_img = (ImageView) findViewById(R.id.pwd_er_img);
        // Watches the old password. pwd_er_img stays hidden while the trimmed text is empty, shows
        // a tick for 6 to 18 characters and shows a cross otherwise. For example, "abc12" (5
        // characters) gets a cross and "abc123" (6) gets a tick.
        old_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so spaces at either end do not count: "  abc123  " counts as 6.
                int len = old_pwd.getText().toString().trim().length();
                if (len != 0) {
                    if (len >= 6 && len <= 18) {//密码合法
                        pwd_er_img.setVisibility(View.VISIBLE);
                        pwd_er_img.setImageResource(R.drawable.icon_tick);
                    } else {
                        pwd_er_img.setVisibility(View.VISIBLE);
                        pwd_er_img.setImageResource(R.drawable.icon_close);
                    }
                } else {
                    pwd_er_img.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Watches the new password. A length of 6 to 18 shows the tick and hides the hint text
        // chicoe_tv. Any other non-zero length hides the tick and shows the hint.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = password.getText().toString().trim().length();
                if (len != 0) {
                    if (len >= 6 && len <= 18) {
                        choice_pwd.setVisibility(View.VISIBLE);
                        choice_pwd.setImageResource(R.drawable.icon_tick);
                        chicoe_tv.setVisibility(View.INVISIBLE);
                    } else {
                        choice_pwd.setVisibility(View.INVISIBLE);
                        chicoe_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Emptying the field hides only the hint; choice_pwd keeps whatever state it
                    // was last given.
                    chicoe_tv.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Final, because the anonymous watcher below captures it.
        final ImageView error_img = (ImageView) findViewById(R.id.error_img);
        // Fires only on edits to confirm_pwd, so editing the new password afterwards does not
        // refresh this icon. updatePWd compares the two fields again before sending.
        confirm_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 第二个逻辑编辑框
                String pwd = password.getText().toString().trim();
                String enPwd = confirm_pwd.getText().toString().trim();
                // Shows a tick only when both trimmed texts are equal and not empty. Two empty
                // fields give a cross, but the visibility step below hides it.
                if (pwd.equals(enPwd) && !TextUtils.isEmpty(pwd)) {
                    error_img.setImageResource(R.drawable.icon_tick);
                } else {
                    error_img.setImageResource(R.drawable.icon_close);
                }
                // Visibility depends only on the confirm field: with "abc123" above and nothing
                // typed here, no icon shows.
                if (enPwd.length() == 0) {
                    error_img.setVisibility(View.INVISIBLE);
                } else {
                    error_img.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * 设置标题
     */
    public void changeTitle() {
        TextView return_tv = (TextView) findViewById(R.id.return_tv);
        return_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Personal4PwdActivity.this.finish();
            }
        });
        TextView edit = (TextView) findViewById(R.id.edit);
        edit.setText("保存");
        edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updatePWd();
            }
        });
        return_tv.setText("返回");
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("修改密码");
    }

    /**
     * Checks the old password, then the new one, then the confirmation. At the first failure it
     * shows a toast and stops; only when every check passes does it build and post the request.
     */
    public void updatePWd() {
        String pwd_tx = old_pwd.getText().toString().trim();
        // Same 6-to-18 rule as the old-password watcher, applied to the trimmed text.
        if (TextUtils.isEmpty(pwd_tx) || pwd_tx.length() < 6 || pwd_tx.length() > 18) {
            Toast.makeText(getApplicationContext(), "密码格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        info = new RegisterInfo();
        info.password = password.getText().toString().trim();
        if (TextUtils.isEmpty(info.password)) {
            Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (info.password.length() < 6 || info.password.length() > 18) {
            Toast.makeText(getApplicationContext(), "密码格式错误", Toast.LENGTH_SHORT).show();
        } else {
            info.confirm_pwd = confirm_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(info.confirm_pwd)) {
                Toast.makeText(getApplicationContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
            } else if (!info.confirm_pwd.equals(info.password)) {
                Toast.makeText(getApplicationContext(), "两次密码输入不一样", Toast.LENGTH_SHORT).show();
            } else {
                Op.cs_rq_uppwd.Builder op = Op.cs_rq_uppwd.newBuilder();
                Data.uppwd_info.Builder data = Data.uppwd_info.newBuilder();
                UserDao mDao = new UserDao(this);
                // The phone comes from the stored user record; a null phone is sent as the empty
                // string.
                String phone = "";
                if (mDao.find().phone != null) {
                    phone = mDao.find().phone;
                }
                String uid = BaseApplication.UID;
                data.setPhone(phone);
                data.setOldpwd(pwd_tx);
                // The confirm value is sent as the new password. At this point it equals
                // info.password.
                data.setNewpwd(info.confirm_pwd);
                op.setPbdata(data);
                new CAUtil(getApplicationContext());
                // The posted bytes are the UP_PWD request code and this serialized cs_rq_uppwd
                // message, joined by byteMerger.
                byte[] result = op.build().toByteArray();
                HttpUtil.request("https://203.0.113.10:8080/reg", "post",
                        ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.UP_PWD, result),
                        new HttpUtil.CallBack() {

                            @Override
                            public void callback(ProBuf probuf) {
                                // Only an sc_code reply is read; any other reply object goes to
                                // err.
                                if (probuf.getObj() instanceof Op.sc_code) {
                                    Op.sc_code acode = (Op.sc_code) probuf.getObj();
                                    System.out.println("返回code" + acode.getReturncode().getReturncode());
                                    int code = acode.getReturncode().getReturncode();
                                    // On SUCESS the login screen opens, the stored login info is
                                    // deleted and this activity finishes. The toast uses the
                                    // application context, so it can still show after finish.
                                    if (code == ReturnCode.SUCESS) {
                                        //跳转登录页面
                                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                        startActivity(intent);
                                        LoginInfoDao mLogin = new LoginInfoDao(getApplicationContext());
                                        mLogin.delete();
                                        finish();
                                        Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // this.err calls the callback's own err, so every code
                                        // other than SUCESS shows the failure toast.
                                        this.err(probuf);
                                    }
                                    // A PWDERROR code therefore shows two toasts: first the
                                    // failure one from err, then this password-error one.
                                    if (code == ReturnCode.PWDERROR) {
                                        Toast.makeText(getApplicationContext(), "密码错误", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    this.err(probuf);
                                }
                            }

                            @Override
                            public void err(ProBuf proBuf) {
                                Toast.makeText(
                                        getApplicationContext(), "失败",
                                        Toast.LENGTH_SHORT).show();

                            }
                        });
            }
        }
    }
}
