/*
 * Shows the personal settings home: avatar, name and gender from BaseApplication, a star rating
 * from the user's score, the wallet balance, and buttons that open the sub-screens. onCreate first
 * registers a broadcast receiver, then creates an empty Bank and calls getBank. getBank posts a
 * wallet query; on a wallets_info reply it fills bank, replaces the cached wallet row through
 * UserDao and shows the rounded balance, and on error it falls back to getBank2DB. The receiver
 * calls getBank again on every matching broadcast, so any sender of that action refreshes the
 * balance. getCash reads both the shown balance text and bank to decide whether to open the
 * cash-out screen.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.Bank;
import com.eltaro.app.JS.bean.User;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.probuf.ProBuf;
import com.squareup.picasso.Picasso;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

public class PersonalMainActivity extends Activity {
    private User user;
    /**
     * Star image ids in display order. setGrade fills them from the first one onward.
     */
    private int[] tabs = {R.id.tabs1, R.id.tabs2, R.id.tabs3, R.id.tabs4, R.id.tabs5};
    /**
     * Shows the balance as rounded by getBank or getBank2DB; getCash parses this text back into a
     * number.
     */
    private TextView balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.personal_main_activity);
        registerBR();
        balance = (TextView) findViewById(R.id.tv_setup_balance);
        // Created before getBank so the reply handler and getCash always have an object to fill or
        // read, even before any reply arrives.
        bank = new Bank();
        getBank();
        setInfo();
        init();
    }

    public void setInfo() {
        UserDao userDao = new UserDao(getApplicationContext());
        user = BaseApplication.user;
        ImageView head_img = (ImageView) findViewById(R.id.head_img);
        // The avatar and name calls sit in try blocks, so a missing servantInfo leaves the
        // layout's own image and text in place instead of ending onCreate with an exception.
        try {
            Picasso.with(getApplicationContext())
                    .load(BaseApplication.servantInfo.getSrinfo().getAvatar())
                    .error(R.drawable.pic_setup_touxiang).into(head_img);
        } catch (Exception e) {
        }
        TextView name_tv = (TextView) findViewById(R.id.name_tv);
        try {
            name_tv.setText(BaseApplication.servantInfo.getSrinfo().getName());
        } catch (Exception e) {
        }
        ImageView sex = (ImageView) findViewById(R.id.sex_img);
        // Gender 1 shows the boy icon; every other value, including 0, shows the girl icon.
        if (user.gender == 1) {
            sex.setImageResource(R.drawable.icon_boy);
        } else {
            sex.setImageResource(R.drawable.icon_girl);
        }
    }

    /**
     * This and the next three handlers take a single View, the signature used by android:onClick
     * in layout XML. Each one opens its sub-screen.
     */
    public void exper(View view) {
        Intent intent = new Intent(getApplicationContext(),
                Personal3ExperActivity.class);
        startActivity(intent);
    }

    public void personal(View view) {
        Intent intent = new Intent(getApplicationContext(),
                Personal1InfoActivity.class);
        startActivity(intent);
    }

    public void pay(View view) {
        Intent intent = new Intent(getApplicationContext(),
                Personal2PayActivity.class);
        startActivity(intent);
    }

    public void pwd(View view) {
        Intent intent = new Intent(getApplicationContext(),
                Personal4PwdActivity.class);
        startActivity(intent);
    }

    /**
     * Checks the displayed balance, then whether bank details are recorded, then bank.balance.
     * Text that fails to parse, such as an empty string, is caught and nothing happens.
     */
    public void getCash(View v) {
        try {
            float yuer = Float.parseFloat(balance.getText().toString().trim());
            if (yuer <= 0) {
                Toast.makeText(getApplicationContext(), "余额不足，不能提现", Toast.LENGTH_SHORT).show();
            } else {
                // Bank details count as missing when empty or when they contain the text "null",
                // so a stored "null" string also opens the fill-in dialog.
                if (TextUtils.isEmpty(bank.bank) || bank.bank.contains("null") || TextUtils.isEmpty(bank.bankCard) || bank.bankCard.contains("null")) {
                    final View view = getLayoutInflater().inflate(R.layout.dialog_fill_info, null);
                    final AlertDialog dialog = new AlertDialog.Builder(PersonalMainActivity.this).setView(view).show();
                    TextView text = (TextView) view.findViewById(R.id.text);
                    text.setText("支付方式未填写，\n" + "请填写支付方式 ");
                    Button set = (Button) view.findViewById(R.id.set);
                    set.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens the payment edit screen and closes this one, so a fresh
                            // instance fetches the balance again when the user comes back.
                            Intent intent = new Intent(getApplicationContext(), Personal2PayEditActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    Button cancel = (Button) view.findViewById(R.id.cancel_bt);
                    cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // bank.balance is checked again because the shown text is rounded. For
                    // example, 0.004 displays as "0.0" and is already stopped above.
                    if (bank.balance == 0) {
                        Toast.makeText(getApplicationContext(), "余额为0，不能提现", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(this, GetCashActivity.class);
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void init() {
        setGrade();
        changeTitle();

    }

    private UserDao dao;
    private Bank bank;
    private BroadcastReceiver msgBroadcastReceiver;

    public void registerBR() {
        // The filter's action is this class's full name; onReceive runs for any broadcast with
        // that action while the receiver is registered.
        IntentFilter filter = new IntentFilter("com.eltaro.app.JS.activtiy.PersonalMainActivity");
        msgBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                getBank();
            }
        };
        try {
            registerReceiver(msgBroadcastReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Network fallback: reads the cached wallet row for the current UID. With no cached card the
     * balance stays as shown; fetching again here would loop with err.
     */
    public void getBank2DB() {
        dao = new UserDao(getApplicationContext());
        bank = new Bank();
        // The DAO's result replaces the Bank made on the line above, so the field holds whatever
        // findBankInfo returns.
        bank = dao.findBankInfo(BaseApplication.UID);
        if (TextUtils.isEmpty(bank.bankCard)) {
        } else {
            try {
                // Rounds to two decimals: 12.349 becomes 1234.9, then 1235, then "12.35". A
                // whole amount such as 5 prints as "5.0".
                String yu = Math.round(bank.balance * 100) / 100.0 + "";
                balance.setText(yu);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posts cs_action_qy with the current UID under the MONEY request code. The reply fills bank
     * and the balance text; an error falls back to the cached row.
     */
    public void getBank() {
        Op.cs_action_qy.Builder op = Op.cs_action_qy.newBuilder();
        String uid = BaseApplication.UID;
        op.setId(uid);
        System.out.println(op);
        byte[] resualt = op.build().toByteArray();
        HttpUtil.request("https://203.0.113.10:8080/servant",
                "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.MONEY, resualt), new HttpUtil.CallBack() {

                    @Override
                    public void err(ProBuf proBuf) {
                        System.out.println("错误");
                        getBank2DB();
                    }

                    @Override
                    public void callback(ProBuf proBuf) {
                        System.out.println(proBuf.getCode());
                        // Any other reply object shows the failure toast and leaves both bank and
                        // the cache untouched.
                        if (proBuf.getObj() instanceof Data.wallets_info) {
                            Data.wallets_info op = (Data.wallets_info) proBuf.getObj();
                            bank.alipay = op.getAlipay();
                            bank.weixin = op.getWeixin();
                            bank.balance = op.getBalance();
                            bank.bank = op.getBank();
                            bank.bankCard = op.getBankcard();
                            bank.uid = BaseApplication.UID;
                            UserDao dao = new UserDao(getApplicationContext());
                            // Deleting before adding keeps one cached wallet row per UID. The
                            // delete uses the uid captured when getBank started, while bank.uid is
                            // read again from BaseApplication.
                            dao.deleteBank(uid);
                            dao.addBank(bank);
                            if (!TextUtils.isEmpty(op.getBankcard())) {
                                bank.bankCard = op.getBankcard();
                            } else {
                                bank.bankCard = "";
                            }
                            // Whichever branch ran above, this assignment leaves bankCard equal to
                            // the server's value.
                            bank.bankCard = op.getBankcard();
                            try {
                                // Same two-decimal rounding as getBank2DB.
                                String yu = Math.round(bank.balance * 100) / 100.0 + "";
                                balance.setText(yu);
                            } catch (Exception e) {
                            }
                        } else {
                            System.out.println(proBuf.getCode() + "---" + proBuf.getObj());
                            Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 点亮等级
     */
    public void setGrade() {
        User user = BaseApplication.user;
        // level is score divided by volume, split into whole stars and a fraction. For example,
        // level 3.6 gives grade 3 and half 0.6, so stars one to three are full and the fourth
        // shows a half star.
        float level = user.score / user.volume;
        int grade = (int) level;
        float half = level - grade;
        int i = 0;
        // i is declared outside the loop because the fraction step below reuses it as the index of
        // the next star. The loop stops at the fifth star even when grade is higher.
        for (i = 0; i < grade && i < tabs.length; i++) {
            ImageView tab1 = (ImageView) findViewById(tabs[i]);
            tab1.setImageResource(R.drawable.set_up_icon_star);
        }
        // Fraction bands: up to 0.4 adds nothing, 0.5 to 0.7 adds a half star, and 0.8 to 1 adds a
        // full star. Fractions between the bands, such as 0.45 or 0.75, also add nothing.
        if (half <= 0.4) {
        } else if (half >= 0.5 && half <= 0.7) {
            ImageView tab = (ImageView) findViewById(tabs[i]);
            tab.setImageResource(R.drawable.set_up_icon_star_ban);
        } else if (half >= 0.8 && half <= 1) {
            ImageView tab = (ImageView) findViewById(tabs[i]);
            tab.setImageResource(R.drawable.set_up_icon_star);
        }

    }

    /**
     * 设置标题
     */
    public void changeTitle() {
        TextView return_tv = (TextView) findViewById(R.id.return_tv);
        return_tv.setText("返回");
        return_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PersonalMainActivity.this.finish();
            }
        });
        TextView edit = (TextView) findViewById(R.id.edit);
        // Hidden here because this screen has nothing to save.
        edit.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("个人设置");
    }

}
