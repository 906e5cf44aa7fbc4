/*
 * Drives the login screen: it pre-fills the phone and password kept from an earlier successful
 * login, checks what the user typed, packs the phone, password and last known location into a
 * protocol-buffer login request, and posts it through HttpUtil. When a login result arrives, the
 * reply's user and servant data go into static fields of BaseApplication and replace the local
 * records kept by UserDao, TokenDao and LoginInfoDao. The account state in the reply then picks
 * the next screen. Error replies restore the button and show a hint. Back navigation always
 * returns to WelcomeActivity with the isSkip extra, and the lifecycle callbacks report to Baidu
 * StatService.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.Experience;
import com.eltaro.app.JS.bean.Login;
import com.eltaro.app.JS.bean.LonLat;
import com.eltaro.app.JS.bean.User;
import com.eltaro.app.JS.dao.LoginInfoDao;
import com.eltaro.app.JS.dao.TokenDao;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.footbath.util.CAUtil;
import com.eltaro.app.JS.footbath.util.Conf;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.Hint;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ServentUtil;
import com.eltaro.app.JS.probuf.ProBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

/**
 * The layout binds the click handlers login, register, back and protocol by name, so they must
 * stay public and keep their View parameter.
 */
public class LoginActivity extends Activity {

    private Button loginBtn;
    private EditText username, password;
    /**
     * Holds the trimmed phone and password of the current attempt. The success callback reads it
     * later to store the credentials, and the button stays disabled while a request is pending, so
     * a second click cannot overwrite it first.
     */
    private Login login = new Login();

    private UserDao mDao = null;
    Context context;
    /**
     * The wrong-password tip is hidden at the start of every attempt and shown only when the
     * server returns code 9.
     */
    private View mPassWrong;

    /**
     * Wires up the views, then restores saved input: the phone comes from the stored user record
     * and the password from the credentials that a previous successful login stored through
     * LoginInfoDao.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView; it throws if called after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        mDao = new UserDao(LoginActivity.this);
        loginBtn = (Button) findViewById(R.id.btn_login);
        username = (EditText) findViewById(R.id.edt_login_user_name);
        password = (EditText) findViewById(R.id.edt_login_password);
        context = this;

        String phone = "";
        // When no phone is stored, the field keeps its layout text and phone stays empty, which
        // only affects the log line below.
        if(mDao.find().phone != null) {
            phone = mDao.find().phone;
            username.setText(phone);
        }
        // These are the credentials written by loginInfoDao.add in the success callback. A missing
        // password key leaves the field untouched.
        Map<String,String> map = new LoginInfoDao(this).findLoginInfo();
        if(map.get("password") != null) {
            password.setText(map.get("password"));
        }
        System.out.println("phone:-----"+phone);
        mPassWrong = findViewById(R.id.tv_password_wrong_tip);

        TextView forget = (TextView) findViewById(R.id.forgetPwd);
        forget.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Opens RegisterMainActivity with the string extra bean set to "11". The activity finishes
     * itself, so pressing back from registration does not return here.
     */
    public void register(View v) {
        Intent intent = new Intent(this, RegisterMainActivity.class);
        intent.putExtra("bean", "11");
        startActivity(intent);
        finish();
    }


    /**
     * Disables the button and shows a busy label before anything else. The validation failures,
     * the login-result reply, a code reply and a transport error each restore the label and
     * clickability.
     */
    public void login(View v) {
        loginBtn.setText("正在登录...");
        loginBtn.setClickable(false);
        mPassWrong.setVisibility(View.INVISIBLE);

        login.username = username.getText().toString().trim();
        login.password = password.getText().toString().trim();

        // The checks run in order and only the first failure shows a toast. The phone must be
        // non-empty and exactly 11 characters long, with any characters counting; for example
        // "1380013800a" passes. Then the password must be non-empty.
        if (TextUtils.isEmpty(login.username)) {
            Toast.makeText(getApplicationContext(),"手机号不能为空",Toast.LENGTH_SHORT).show();
            loginBtn.setText("登 录");
            loginBtn.setClickable(true);
        } else if (login.username.length() != 11) {
            Toast.makeText(getApplicationContext(),"请输入正确的手机号",Toast.LENGTH_SHORT).show();
            loginBtn.setText("登 录");
            loginBtn.setClickable(true);
        }else if (TextUtils.isEmpty(login.password)) {
            Toast.makeText(getApplicationContext(),"密码不能为空",Toast.LENGTH_SHORT).show();
            loginBtn.setText("登 录");
            loginBtn.setClickable(true);
        }else {
            // 将数据封装到protocol buffer
            final Op.cs_rq_login.Builder op = Op.cs_rq_login.newBuilder();
            // Request layout: cs_rq_login carries login_info (phone and password), which carries
            // location_info (uid, angles, city, area).
            Data.login_info.Builder data = Data.login_info.newBuilder();
            //手机
            data.setPhone(login.username);
            //密码
            data.setPwd(login.password);
            // The uid comes from BaseApplication.getUid(), so before any login it is whatever
            // value the application holds at that point.
            Data.location_info.Builder location = Data.location_info.newBuilder();
            location.setUid(BaseApplication.getUid());
            LonLat lonLat = BaseApplication.lonlat;
            // Any exception while copying the longitude and latitude is caught and ignored, so the
            // request still goes out, possibly without those fields set.
            try {
                location.setEAngle(lonLat.Longi);
                location.setNAngle(lonLat.Lati);
            }catch (Exception e){

            }

            // An empty or null city or address is replaced by a fixed default city and area, so
            // the request always carries both fields.
            if (!TextUtils.isEmpty(lonLat.city)) {
                location.setCity(lonLat.city);
            } else {
                location.setCity("广州");
            }

            if (!TextUtils.isEmpty(lonLat.address)) {
                location.setArea(lonLat.address);
            } else {
                location.setArea("广州江南西");
            }

            data.setLocation(location);
            op.setPbdata(data);
            // The serialized message is handed to ProtoBufUtil.byteMerger together with the
            // request code 20789, and the merged bytes form the POST body.
            byte[] result = op.build().toByteArray();
            CAUtil camanager = new CAUtil(LoginActivity.this);
                HttpUtil.request("https://203.0.113.10:8080/reg","post", ProtoBufUtil.byteMerger(20789, result), new HttpUtil.CallBack() {
                    @Override
                    public void callback(ProBuf probuf) {
                        // The reply is dispatched on the type of the decoded object: sc_loginrst
                        // is a login result, sc_code carries a return code, and anything else is
                        // only logged.
                        if(probuf.getObj() instanceof Op.sc_loginrst) {
                            BaseApplication.err = 1;
                            Op.sc_loginrst op = (Op.sc_loginrst)probuf.getObj();
                            // Other screens read these static fields. The UID is taken from the
                            // servant record, not from the user info.
                            BaseApplication.userInfo = op.getUinfo();
                            BaseApplication.servantInfo = op.getSinfo();
                            BaseApplication.UID = op.getSinfo().getSrinfo().getId();
                            //获取token保存
                            TokenDao tDao = new TokenDao(LoginActivity.this.getBaseContext());
                            // A token is stored only when the reply has a non-empty one. TOKEN is
                            // then read back from TokenDao, so it always matches what was stored.
                            if (!TextUtils.isEmpty(op.getToken())) {
                                tDao.addToken(op.getToken());
                                BaseApplication.TOKEN = tDao.getToken();
                            }


                            loginBtn.setText("登 录");
                            loginBtn.setClickable(true);

                            // Every local table from the previous account is cleared before the
                            // new data is written. An exception during clearing is swallowed, so
                            // login goes on with whatever clearing had already succeeded.
                            UserDao dao = new UserDao(getApplicationContext());
                            try {
                                dao.delete();
                                dao.delCart();
                                dao.delete();
                                dao.delLbl();
                                dao.delEx();

                                dao.deleteBankCard();
                            } catch (Exception e) {

                            }

                            // The User object is copied field by field from the servant record,
                            // except bankcard, which sits on the servant info itself.
                            User user = new User();
                            user.uid = op.getSinfo().getSrinfo().getId();
                            user.userName = op.getSinfo().getSrinfo().getName();
                            user.flag = op.getSinfo().getSrinfo().getFlag();
                            user.state = op.getSinfo().getSrinfo().getState();
                            user.lot = op.getSinfo().getSrinfo().getLot();
                            user.lon = op.getSinfo().getSrinfo().getLon();
                            user.volume = op.getSinfo().getSrinfo().getVolume();
                            user.score = op.getSinfo().getSrinfo().getScore();
                            user.price = op.getSinfo().getSrinfo().getPrice();
                            user.gender = op.getSinfo().getSrinfo().getGender();
                            user.address = op.getSinfo().getSrinfo().getAddress();
                            user.phone = op.getSinfo().getSrinfo().getPhone();
                            user.selfdesc = op.getSinfo().getSrinfo().getSelfdesc();
                            user.workage = op.getSinfo().getSrinfo().getWorkage();
                            System.out.println("工龄"+ user.workage);
                            user.realname = op.getSinfo().getSrinfo().getRealname();
                            user.age = op.getSinfo().getSrinfo().getAge();
                            user.timekeep = op.getSinfo().getSrinfo().getTimekeep();
                            // The bank card is stored on its own through addBankCard. The main
                            // user row written by dao.add keeps only uid, name, work age, phone,
                            // address and self description.
                            user.bankcard = op.getSinfo().getBankcard();

                            //银行卡
                            dao.addBankCard(user.bankcard);
                                System.out.println(" //银行卡支付");


                            user.avatar = op.getSinfo().getSrinfo().getAvatar();
                            dao.add(user.uid, user.userName, user.workage, user.phone, user.address, user.selfdesc);

                            //工作经验
                            int wklistCount = op.getSinfo().getWklistCount();
                            // Each work entry becomes an Experience with its time converted by
                            // ServentUtil.getDateString. The same objects go into wk, which is
                            // stored, and into user.wklist, which is kept in memory. insertEx runs
                            // even when the list is empty.
                            System.out.println("工作经验列表数量"+wklistCount);
                            user.wklist = new ArrayList<Experience>();
                            List<Experience> wk = new ArrayList<Experience>();
                            if (wklistCount != 0) {
                                for (int k = 0;k<wklistCount;k++) {
                                    Data.worksrd_info work = op.getSinfo().getWklist(k);
                                    Experience experience = new Experience();
                                    System.out.println("时间搓如下:"+work.getWorktime());
                                    experience.time = ServentUtil.getDateString(work.getWorktime());
                                    System.out.println("login--------experience.time" + experience.time);
                                    experience.address = work.getWorkname();
                                    System.out.println("时间如下 "+experience.time);
                                    experience.dept = work.getPost();
                                    wk.add(experience);
                                    user.wklist.add(experience);
                                }
                            }
                            dao.insertEx(wk);


                            //证书列表
                            int calistCount = op.getSinfo().getCalistCount();
                            // Certificates are copied in reply order and passed to insertCart on
                            // every login, including when the list is empty.
                            System.out.println("证书列表数量"+ calistCount);
                            user.calist = new ArrayList<String>();
                            for (int i = 0 ; i<calistCount ; i++) {
                                String cert = op.getSinfo().getCalist(i);
                                System.out.println("证书列表"+cert);
                                user.calist.add(cert);
                            }
                            dao.insertCart(user.calist);
                            //标签列表
                            int taglistCount = op.getSinfo().getTaglistCount();
                            // Unlike experience and certificates, tags are stored only when the
                            // reply has at least one. With no tags, insertlbl is skipped and the
                            // table cleared by delLbl stays empty.
                            System.out.println("标签列表数量"+ taglistCount);
                            user.taglist = new ArrayList<String>();

                            if(op.getSinfo().getTaglistList().size() != 0) {
                                for (int j = 0 ;j < op.getSinfo().getTaglistList().size(); j++) {
                                    String tag = op.getSinfo().getTaglist(j);
                                    System.out.println("标签列表"+tag);
                                    user.taglist.add(tag);
                                }
                                if(user.taglist.size() != 0) {
                                    dao.insertlbl(user.taglist);
                                }
                            }

                            // The user is published only after all three lists are filled, so
                            // readers of BaseApplication.user never see a partly built list.
                            BaseApplication.user = user;

                            // reversecode runs only for a non-empty address from the servant
                            // record.
                            String address = op.getSinfo().getSrinfo().getAddress();
                            if (!TextUtils.isEmpty(address)) {
                                ServentUtil.reversecode(address);
                            }
                            System.out.println(user.uid);
                            System.out.println(user.userName);
                            System.out.println("标签列表数量" + taglistCount);

                            // The credentials are stored only after a login-result reply. This is
                            // what lets onCreate pre-fill both fields next time.
                            LoginInfoDao loginInfoDao = new LoginInfoDao(getApplicationContext());
                            loginInfoDao.add(login.username,login.password);

                            // Each account state maps to a screen. For example, state 8 opens
                            // MainActivity, while state 9 opens RegisterStep1Activity with
                            // isRejected set to true. State 13 only shows a long toast and leaves
                            // intent null. A state outside 0 to 14 also leaves it null, with no
                            // message.
                            int state = op.getSinfo().getSrinfo().getState();
                            Intent intent = null;
                            System.out.println("Login---state----- ===================================" + state);
                            // 按账号状态跳转到对应页面
                            switch (state) {
                                case 0:
                                    intent = new Intent(LoginActivity.this, RegisterStep1Activity.class);
                                    break;
                                case 1:
                                    intent = new Intent(LoginActivity.this, RegisterStep1Activity.class);
                                    break;
                                case 2:
                                    intent = new Intent(LoginActivity.this, RegisterStep3Activity.class);
                                    break;
                                case 3:
                                    intent = new Intent(LoginActivity.this, RegisterStep2Activity.class);
                                    break;
                                case 4:
                                    intent = new Intent(LoginActivity.this, ExaminePassActivity.class);
                                    break;
                                case 5:
                                    intent = new Intent(LoginActivity.this, ExaminePassActivity.class);
                                    break;
                                case 6:
                                    intent = new Intent(LoginActivity.this, ExaminePassActivity.class);
                                    break;
                                case 7:
                                    intent = new Intent(LoginActivity.this, RegisterStep4Activity.class);
                                    break;
                                case 8:
                                    intent = new Intent(LoginActivity.this, MainActivity.class);
                                    break;
                                case 9:
                                    intent = new Intent(LoginActivity.this, RegisterStep1Activity.class);
                                    intent.putExtra("isRejected", true);
                                    break;
                                case 10:
                                    intent = new Intent(LoginActivity.this, RegisterStep3Activity.class);
                                    intent.putExtra("isRejected", true);
                                    break;
                                case 11:
                                    intent = new Intent(LoginActivity.this, RegisterStep2Activity.class);
                                    intent.putExtra("isRejected", true);
                                    break;
                                case 12:
                                    intent = new Intent(LoginActivity.this, RegisterStep4Activity.class);
                                    intent.putExtra("isRejected", true);
                                    break;
                                case 13:
                                    Toast.makeText(LoginActivity.this,"非常抱歉，您的账号已被停止使用，若要恢复账号，请联系客服:020-12345678",Toast.LENGTH_LONG).show();
                                    break;
                                case 14:
                                    intent = new Intent(LoginActivity.this, RegisterStep1Activity.class);
                                    intent.putExtra("isRejected", true);
                                    break;
                            }

                            // The success toast and finish happen only when a destination was
                            // chosen, so for state 13 or an unmapped state the user stays on this
                            // screen with the button already re-enabled.
                            if (intent != null) {
                                Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                startActivity(intent);
                                finish();
                            }

                        } else if (probuf.getObj() instanceof Op.sc_code) {
                            // The button is restored first, so every code reply lets the user try
                            // again.
                            loginBtn.setText("登 录");
                            loginBtn.setClickable(true);
                            Op.sc_code op = (Op.sc_code)probuf.getObj();
                            int code = op.getReturncode().getReturncode();
                            // Hint.hint gives the general message for the code. The switch below
                            // adds the extra handling for codes 0 and 9.
                            Hint.hint(code,getApplicationContext());
                            System.out.println("returnCode------:"+op.getReturncode().getReturncode());
                            switch (op.getReturncode().getReturncode()) {
                                case 0:
                                    Toast.makeText(LoginActivity.this, "网络连接失败，请重新连接", Toast
                                            .LENGTH_SHORT)
                                            .show();
                                    break;
                                // Code 9 reveals the wrong-password tip that login hid at the
                                // start of the attempt. It then falls through into the empty
                                // default.
                                case 9:
                                    mPassWrong.setVisibility(View.VISIBLE);
                                default:
                            }
                        } else {
                            // For any other reply type only the code is logged, with no toast.
                            System.out.println("什么都没有 :" + probuf.getCode());
                        }
                    }

                    // A transport failure shows a server-connection message and restores the
                    // button, so the attempt can be repeated.
                    @Override
                    public void err(ProBuf proBuf) {
                        loginBtn.setText("登 录");

                        Toast.makeText(getApplicationContext(), "服务器连接失败",
                                Toast
                                        .LENGTH_SHORT).show();
                        loginBtn.setClickable(true);
                    }
                });
        }
    }

    /**
     * Goes to WelcomeActivity with isSkip set to true and finishes this screen, the same route the
     * hardware back key takes in onKeyDown.
     */
    public void back(View v) {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.putExtra("isSkip", true);
        startActivity(intent);
        finish();
    }

    /**
     * For the back key it starts WelcomeActivity with isSkip and finishes. Every key, including
     * back, is still passed on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断是否点击的是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.putExtra("isSkip", true);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 用户登出
     */
    public void logout() {
        // Sends a logout request built like the login request but without credentials. Null city
        // and area become empty strings, and the angles are copied directly. The phone comes from
        // the stored user record, or "11" if reading it throws.
        Op.cs_rq_logout.Builder op = Op.cs_rq_logout.newBuilder();
        final Data.logout_info.Builder data = Data.logout_info.newBuilder();
        //位置信息
        Data.location_info.Builder location = Data.location_info.newBuilder();
        // Unlike login, the angle assignments below are not wrapped in a try block, and only null
        // counts as missing for the city and area.
        LonLat lonLat = BaseApplication.lonlat;
        if (lonLat.city != null) {
            location.setCity(lonLat.city);
        } else {
            location.setCity("");
        }

        if (lonLat.address != null) {
            location.setArea(lonLat.address);
        } else {
            location.setArea("");
        }
        location.setEAngle(lonLat.Longi);
        location.setNAngle(lonLat.Lati);
        data.setLocation(location);
        //手机
        try {
            UserDao userDao = new UserDao(this);
            data.setPhone(userDao.find().phone);
        } catch (Exception e) {
            data.setPhone("11");
        }
        // The request code here comes from ContantsUtil.Request_Code.LOGOUT rather than a literal.
        // The URL and method are the same as for login.
        op.setPbdata(data);

            byte[] result = op.build().toByteArray();
        System.out.println(op);
        // The reply is only turned into a hint through Hint.hint. Nothing stored locally or in
        // BaseApplication is cleared here.
        HttpUtil.request("https://203.0.113.10:8080/reg","post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.LOGOUT, result), new HttpUtil.CallBack() {
            @Override
            public void callback(ProBuf probuf) {
                if (probuf.getObj() instanceof Op.sc_code) {
                    Op.sc_code op = (Op.sc_code)probuf.getObj();
                    int code = op.getReturncode().getReturncode();
                    Hint.hint(code,getApplicationContext());


                }
            }
            @Override
            public void err(ProBuf proBuf) {
                Toast.makeText(getApplicationContext(), "注销失败",
                        Toast
                                .LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Opens ProtocolActivity without finishing, so back returns to this screen with the typed
     * input kept.
     */
    public void protocol(View v){
        Intent intent = new Intent(getApplicationContext(),ProtocolActivity.class);
        startActivity(intent);
    }
    /**
     * StatService.onResume and onPause must be called in pairs from every tracked activity so the
     * statistics can measure time spent on the page.
     */
    @Override
    public void onResume() {
        Log.w(Conf.TAG, "Activity1.OnResume()");
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        Log.w(Conf.TAG, "Activity1.onPause()");
        super.onPause();
        StatService.onPause(this);
    }
}
