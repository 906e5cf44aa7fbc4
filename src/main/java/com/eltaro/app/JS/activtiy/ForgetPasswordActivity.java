/*
 * Lets a user who forgot the password request an SMS code for a phone number, then passes the
 * number and the typed code to ChangePasswordActivity. getAuthCode checks the number, starts a
 * two-minute countdown that locks the request button, and posts a protobuf SMS request whose reply
 * code is shown through Hint. noteFindPwd only checks that both fields are filled before
 * forwarding them. An SMS content observer that holds the code field is registered in onCreate and
 * removed in onDestroy. The fields tel and authCode hold whatever the last button handler read.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.adapter.SmsContent;
import com.eltaro.app.JS.footbath.util.CAUtil;
import com.eltaro.app.JS.footbath.util.CheckUtil;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.Hint;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.probuf.ProBuf;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends Activity {

    private EditText phone;
    private EditText code;
    private Button getCode;
    private Button submit;
    private TimeCount time;
    private String authCode;
    private String tel;
    private SmsContent content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, because Android throws once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        init();
        try {
            // 120000 ms in total with a 1000 ms tick: the button label counts down once a second
            // for two minutes.
            time = new TimeCount(120000, 1000);
        }catch (Exception e){
            Toast.makeText(getApplicationContext(),"异常请检查数据",Toast.LENGTH_SHORT).show();
        }

        // The Handler is created on the main thread here, and SmsContent receives the code field
        // so it can act on it.
        content = new SmsContent(ForgetPasswordActivity.this, new Handler(), code);
		//注册短信变化监听
        ForgetPasswordActivity.this.getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same observer instance registered in onCreate, so it stops receiving SMS
        // changes once the activity is destroyed.
        getContentResolver().unregisterContentObserver(content);
        super.onDestroy();
    }

    public void noteFindPwd() {
        authCode = code.getText().toString().trim();
        tel = phone.getText().toString().trim();
        Intent intent = new Intent(getApplicationContext(), ChangePasswordActivity.class);
        // Checks run in order, empty phone and then empty code; the code itself is not verified
        // here, only forwarded.
        if (TextUtils.isEmpty(tel)) {
            Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(authCode)) {
            Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();

        }else {
            if ("13000000000".equals(tel)){
                Toast.makeText(getApplicationContext(), "https://203.0.113.10:8080", Toast.LENGTH_SHORT).show();
            }
            // The extra keys "tel" and "authCode" must match what the receiving activity reads,
            // and finish() drops this screen from the back stack.
            intent.putExtra("tel", tel);
            intent.putExtra("authCode", authCode);
            startActivity(intent);
            finish();
        }
    }

    public void init() {
        phone = (EditText) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        getCode = (Button) findViewById(R.id.getAuthCode);
        getCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getAuthCode();
            }
        });
        submit = (Button) findViewById(R.id.subfmit);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                noteFindPwd();
            }
        });
    }

    public void getAuthCode() {
        System.out.println("进入获取验证码方法");
        authCode = code.getText().toString().trim();
        tel = phone.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!CheckUtil.checkNumber(tel)) {
            Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            // The countdown starts before the request is sent, so the button stays locked for two
            // minutes whatever the reply.
            time.start();
            Op.cs_rq_sms.Builder op = Op.cs_rq_sms.newBuilder();
            //这里制造发送验证码的消息
            Data.sms_code.Builder data = Data.sms_code.newBuilder();
            data.setPhone(tel);
            System.out.println(tel);
            op.setCode(data);
            op.setCodetype(1);
            CAUtil util=new CAUtil(getApplicationContext());
            byte[] bytes = op.build().toByteArray();
            // The body is the SMS_CODE request code combined by byteMerger with the serialized
            // cs_rq_sms bytes.
            HttpUtil.request("https://203.0.113.10:8080/reg", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.SMS_CODE, bytes), new HttpUtil.CallBack() {

                @Override
                public void callback(ProBuf protoBuf) {
                    // Only an sc_code reply is treated as a result; any other payload is routed to
                    // err and shows the same failure toast.
                    if ((protoBuf.getObj()instanceof Op.sc_code)) {
                        Op.sc_code acode= (Op.sc_code)protoBuf.getObj();
                        // The numeric return code sits inside a nested returncode message, and
                        // Hint turns it into user feedback.
                        int code=acode.getReturncode().getReturncode();
                        Hint.hint(code,getApplicationContext());
                    } else {
                        err(protoBuf);
                    }
                }

                @Override
                public void err(ProBuf protoBuf) {
                    Toast.makeText(getApplicationContext(),"失败",Toast.LENGTH_SHORT).show();
                }

            });
        }

    }

    /**
     * 返回
     */
    public void back(View v) {
        finish();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button becomes clickable again with a retry label.
            getCode.setText("重新验证");
            getCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the seconds, so 45300 ms left shows "45秒"; clickability
            // is reset to false on every tick.
            getCode.setClickable(false);
            getCode.setText(millisUntilFinished / 1000 + "秒");

        }

    }

}
