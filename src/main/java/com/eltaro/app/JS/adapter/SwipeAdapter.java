/*
 * Binds each order-and-customer record in a list to a swipeable row. The row shows the order's
 * date, hour range, address, distance, customer avatar, rating and comments, and lets the user
 * accept or reject the order. getView fills the cached views, calls initComment to fetch the
 * customer's comments over HTTP and initRejectView to wire the reject panel, then attaches the
 * accept handler. Accept and reject both send a cs_order_op protobuf. On a success reply they
 * update the local order type, delete the stored message, post a FirstEvent and ask the
 * SwipeListView's interface to reload. Recycled rows keep their holder, so per-order state is
 * reset by comparing view tags with the order or customer id.
 */
package com.eltaro.app.JS.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.FirstEvent;
import com.eltaro.app.JS.dao.OrderDao;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.footbath.util.ContantsUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil.CallBack;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.footbath.util.ServentUtil;
import com.eltaro.app.JS.probuf.ProBuf;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import msg.protobuf.data.Data.orders_info;
import msg.protobuf.data.Data.user_info;
import msg.protobuf.data.Op.cs_getcomments;
import msg.protobuf.data.Op.cs_order_op;
import msg.protobuf.data.Op.sc_code;
import msg.protobuf.data.Op.sc_commentinfo;
import msg.protobuf.data.Op.sc_comments;
import msg.protobuf.data.Op.sc_order_user;

public class SwipeAdapter extends BaseAdapter{
    private Activity mAct;
    private UserDao dao;
    private SwipeListView mListView;
    /**
     * Rows read this list by position. The constructor and onDateChange replace it with the
     * caller's list rather than copying it.
     */
    private List<sc_order_user> data = new ArrayList<sc_order_user>();
    private List<sc_commentinfo> comments = new ArrayList<sc_commentinfo>();
    /**
     * Extra fee sent with a reject: the spinner value when the spinner is enabled, else 0. Any
     * row's confirm overwrites it.
     */
    private float tips = 0;
    /**
     * The page of comments every row asks for: the first.
     */
    private String page = "1";
    /**
     * Last text seen by an EdTextWatcher's onTextChanged; afterTextChanged reads it to enforce the
     * 30-character limit.
     */
    private CharSequence changedText;
    /**
     * Formats comment times as year-month-day hour:minute.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * The SwipeListView is used only to reach its refresh interface after an accept or reject
     * reply.
     */
    public SwipeAdapter(Activity act,List<sc_order_user> data,SwipeListView mListView) {
        this.mAct = act;
        this.data = data;
        this.mListView = mListView;
    }
    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public sc_order_user getItem(int position) {
        return data.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }
    @Override
    public View getView(int position, View convertView,ViewGroup parent) {

        // Each row reads the order and the customer from the same record; the rating comes from
        // its usinfo.
        final orders_info orderInfo = data.get(position).getOdif();
        final user_info userInfo = data.get(position).getUiif();

        final ShowOrderViewHolder holder;
        // First use of a row view inflates the layout and caches its subviews in a holder stored
        // as the tag. Recycled views reuse that holder, so any value not set on each bind keeps
        // the previous order's value.
        if(convertView == null) {
            holder = new ShowOrderViewHolder();
            convertView = View.inflate(mAct, R.layout.item_diy_order, null);
            // The order details and the reject panel are siblings in one row. Most lookups go
            // through showOrderView, but rejectView is found from the whole row.
            holder.showOrderView = convertView.findViewById(R.id.show_diy_order_detail);
            holder.arrangeDateTv = (TextView) holder.showOrderView.findViewById(R.id.tv_arrange_date_diy);
            holder.arrangeTimeTv = (TextView) holder.showOrderView.findViewById(R.id.tv_arrange_time_diy);
            holder.iconIv = (ImageView) holder.showOrderView.findViewById(R.id.iv_user_icon_order_diy);
            holder.locationTv = (TextView) holder.showOrderView.findViewById(R.id.tv_location_diy);
            holder.userNameTv = (TextView) holder.showOrderView.findViewById(R.id.tv_username_diy);
            holder.orderIdTv = (TextView) holder.showOrderView.findViewById(R.id.tv_arrange_order_id);
            holder.serverNameTv = (TextView) holder.showOrderView.findViewById(R.id.tv_server);
            holder.distanceTv = (TextView) holder.showOrderView.findViewById(R.id.tv_distance_diy);
            holder.comfirmBtn = (TextView) holder.showOrderView.findViewById(R.id.tv_btn_accept);
            holder.rejectBtn = (TextView) holder.showOrderView.findViewById(R.id.tv_btn_reject);
            holder.rejectView = convertView.findViewById(R.id.reject_order_case);
            holder.rating = (RatingBar)holder.showOrderView.findViewById(R.id.rating_dingzhi);
            holder.genderIv = (ImageView) holder.showOrderView.findViewById(R.id.iv_gender_diy);
            holder.btnView = holder.showOrderView.findViewById(R.id.view_btn);
            convertView.setTag(holder);
        } else {
            holder = (ShowOrderViewHolder)convertView.getTag();
        }
        //初始化评论
        initComment(convertView, holder, orderInfo.getFid());
        //初始化拒绝布局
        initRejectView(convertView, holder.showOrderView, orderInfo, userInfo, holder.rejectBtn,holder);

        //根据date显示时间
        String date = new SimpleDateFormat("yyyy-MM-dd EE").format(new Date(orderInfo.getOrderdate()*1000L));
        holder.arrangeDateTv.setText(date);

        //时间段
        String time = "";
        // Shows the start hour and getDuration, each followed by :00; for example, 9 and 11 give
        // "9:00 - 11:00".
        time = orderInfo.getShours()+":00 - "+orderInfo.getDuration()+":00";
        holder.arrangeTimeTv.setText(time);
        System.out.println("data.get(position).getUsinfo().getScore()"+data.get(position).getUsinfo().getScore());
        holder.rating.setRating(data.get(position).getUsinfo().getScore());
        int rid;
        // 头像
        if (userInfo.getGender() ==0) {
            holder.iconIv.setImageResource(R.drawable.touxiang_girl);
            rid = R.drawable.touxiang_girl;
            holder.genderIv.setBackgroundResource(R.drawable.com_icon_nv);
        } else {
            holder.iconIv.setImageResource(R.drawable.touxiang_boy);
            rid = R.drawable.touxiang_boy;
            holder.genderIv.setBackgroundResource(R.drawable.com_icon_nan);
        }
        //订单号
        holder.orderIdTv.setText("订单号: "+orderInfo.getId());
        //显示头像图片
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            Picasso.with(mAct)
                    .load(userInfo.getAvatar())
                    .error(rid)
                    .into(holder.iconIv);
        }
        // 地址
        String address = orderInfo.getAddress();
        holder.locationTv.setText(address);
        //打开百度地图
        holder.locationTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                double targetLon = orderInfo.getLot();
                double targetLat = orderInfo.getLon();
                String targetAddress = orderInfo.getAddress();
                String url = "http://api.map.baidu.com/direction?origin=latlng:"+targetLat+","+targetLon
                        +"|name:我的位置&destination="+ targetAddress + "&mode=driving&region=广州" +
                        "&output=html&src="+mAct.getPackageName();
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW,uri);
                mAct.startActivity(it);
            }
        });
        //昵称
        holder.serverNameTv.setText(orderInfo.getName()+"   ");
        if (orderInfo.getGender()==0) {
            System.out.println("女");
            Drawable drawable = mAct.getResources().getDrawable(R.drawable.com_icon_nv);
            // setCompoundDrawables draws a drawable only if bounds are set, so each icon gets
            // bounds of its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.serverNameTv.setCompoundDrawables(null, null, drawable, null);
        }else{
            System.out.println("男");
            Drawable drawable = mAct.getResources().getDrawable(R.drawable.com_icon_nan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.serverNameTv.setCompoundDrawables(null, null, drawable, null);
        }

        if(TextUtils.isEmpty(orderInfo.getName())){
            holder.userNameTv.setText("匿名用户");
        }else{
            holder.userNameTv.setText(userInfo.getUsername());
        }
        float score = data.get(position).getUsinfo().getScore();
        holder.rating.setRating(score);
        //距离
        double dis = ServentUtil.distance(BaseApplication.lonlat.Longi,BaseApplication.lonlat.Lati, orderInfo.getLot(), orderInfo.getLon());
        if(dis>1000){
            holder.distanceTv.setText("距离"+((int)(dis/1000))+" km");
        }else {
            holder.distanceTv.setText("距离"+((int)dis)+" m");
        }
        holder.comfirmBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("orderInfo:"+String.valueOf(orderInfo));

                // Accept request: optype 1 with the order id, its date, the customer fid as
                // fromuid and the app's UID.
                cs_order_op.Builder op = cs_order_op.newBuilder();
                op.setId(orderInfo.getId());
                op.setOptype(1);
                op.setFromuid(orderInfo.getFid());
                op.setUid(BaseApplication.UID);
                op.setOrderdate(orderInfo.getOrderdate());
                System.out.println("接受订单:"+op);
                byte[] result = op.build().toByteArray();
                // Body is the RECORDER request code combined by byteMerger with the encoded
                // message.
                HttpUtil.request("https://203.0.113.1:8080/servant", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.RECORDER, result), new CallBack() {

                    @Override
                    public void err(ProBuf proBuf) {

                        Toast.makeText(mAct, "出现异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void callback(ProBuf proBuf) {
                        // Only an sc_code reply is handled. SUCESS marks the order type 1 locally,
                        // removes its type-5 message and posts a "message" FirstEvent; ORDERCANLE
                        // only shows a toast.
                        if(proBuf.getObj() instanceof sc_code){
                            sc_code acode = (sc_code) proBuf.getObj();
                            if(acode.getReturncode().getReturncode() == ReturnCode.SUCESS){
                                Toast.makeText(mAct, "订单已接受,正等待顾客支付订单,请留意订单消息", Toast.LENGTH_SHORT).show();

                                OrderDao dao = new OrderDao(mAct);
                                dao.updateType(orderInfo.getId(), 1);
                                /*更新本地订单消息*/
                                UserDao userdao = new UserDao(mAct);
                                userdao.deleteMsg(orderInfo.getId()+"", 5);
                                EventBus.getDefault().post(new FirstEvent("message"));

                                UserDao msgDao = new UserDao(mAct);
                                msgDao.deleteMsg(orderInfo.getId()+"" , 5);

                            }else if(acode.getReturncode().getReturncode() == ReturnCode.ORDERCANLE){
                                Toast.makeText(mAct, "订单已被该客户取消", Toast.LENGTH_SHORT).show();
                            }
                            // Reload runs for every sc_code reply, whatever its code, and only
                            // when the list has an interface set.
                            if(mListView.getInerface()!=null){
                                mListView.getInerface().onReflash();
                            }

                        }
                    }
                });

            }
        });
        return convertView;
    }

    /** 评论设置 */
    private void initComment(View convertView, final ShowOrderViewHolder holder, final String uid){
        // The nested comment list is looked up again on every bind; its tag holds the uid whose
        // comments it shows.
        holder.evaListView = (ListView) convertView.findViewById(R.id.lv_diy_order_eva);
        // A row recycled for another customer drops the comments it showed, and a late reply for
        // the customer it showed before is ignored below.
        if(!uid.equals(holder.evaListView.getTag())){
            holder.evaListView.setAdapter(null);
            holder.evaListView.setTag(uid);
        }
        // Asks for the customer's comments with isservant 1; if the page field is null, the
        // request falls back to "1".
        cs_getcomments.Builder op = cs_getcomments.newBuilder();
        op.setUid(uid);
        op.setIsservant(1);
        if(page!=null){
            op.setPage(page);
        }else{
            op.setPage("1");
        }

        System.out.println("评论:"+op);
        byte[] result = op.build().toByteArray();
        // Errors are dropped silently, leaving the list as it was, or empty after the reset above.
        HttpUtil.request("https://203.0.113.1:8080/servant", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETCOMMENT, result), new CallBack() {

            @Override
            public void err(ProBuf proBuf) {
            }

            @Override
            public void callback(ProBuf proBuf) {
                if(proBuf.getObj() instanceof sc_comments){
                    if(!uid.equals(holder.evaListView.getTag())){
                        return;
                    }
                    sc_comments reply = (sc_comments)proBuf.getObj();
                    // This local list shadows the comments field, which stays empty and is only
                    // printed below.
                    final List<sc_commentinfo> comments = reply.getCmlistsList();
                    final String[] evas = new String[comments.size()];
                    System.out.println("comments:"+comments+"---------"+reply.getCmlistsList().size());
                    for(int i=0;i<comments.size();i++){
                        evas[i] = comments.get(i).getCminfo().getComment();
                    }
                    // With no comments, the row shows none.
                    if(comments.size()!=0){
                        // Comment rows use item_diy_order_eva, with text from evas and the time
                        // from the same position of comments. Any exception while filling them is
                        // swallowed, leaving the recycled view's old text.
                        holder.evaListView.setAdapter(new ArrayAdapter<String>(mAct,R.layout.item_diy_order_eva,evas){
                            @Override
                            public View getView(int position,View convertView, ViewGroup parent) {
                                CommentViewHolder cholder;
                                if(convertView == null) {
                                    cholder = new CommentViewHolder();
                                    convertView = View.inflate(mAct, R.layout.item_diy_order_eva, null);
                                    cholder.commentTv = (TextView) convertView.findViewById(R.id.tv_diy_eva);
                                    cholder.evaTime = (TextView) convertView.findViewById(R.id.tv_eva_time);
                                    convertView.setTag(cholder);
                                } else {
                                    cholder = (CommentViewHolder) convertView.getTag();
                                }
                                try {
                                    // Comment time is in seconds; multiplying by 1000L gives the
                                    // milliseconds Date expects.
                                    cholder.evaTime.setText(sdf.format(new Date(comments.get(position).getCminfo().getDetime()*1000L)));
                                    cholder.commentTv.setText(evas[position]); }catch (Exception e){}
                                return convertView;

                            }
                        });
                    }else{
                        holder.evaListView.setAdapter(null);
                    }
                    return;
                }else if(proBuf.getObj() instanceof sc_code){
                    System.out.println("-------Text-----------");
                }
                System.out.println("comments:"+comments+"---------SHIT--"+proBuf.getObj());
            }
        });
    }

    /** 拒绝订单布局初始化*/
    private void initRejectView(View convertView,final View showOrderView,final orders_info orderInfo,final user_info userInfo,TextView rejectBtn, final ShowOrderViewHolder holder) {

        // Looks up the panel again and replaces every listener on each bind, because the holder
        // and its views may have served another order.
        holder.rejectView = convertView.findViewById(R.id.reject_order_case);
        holder.rejectBtn.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {

                // Rejecting first swaps the row to the reject panel; nothing is sent until the
                // confirm button.
                holder.rejectView.setVisibility(View.VISIBLE);
                showOrderView.setVisibility(View.GONE);

            }
        });
        holder.yuanTv = (TextView) holder.rejectView.findViewById(R.id.tv_yuan);
        holder.feiyongTv = (TextView) holder.rejectView.findViewById(R.id.tv_feiyong);
        holder.cancelTv = (TextView) holder.rejectView.findViewById(R.id.tv_btn_reject_cancel);
        holder.sp = (Spinner) holder.rejectView.findViewById(R.id.sp_tips);
        holder.comfirmRejectTv = (TextView) holder.rejectView.findViewById(R.id.reject_confirm);
        holder.edText = (EditText) holder.rejectView.findViewById(R.id.edt_for_taps_case);
        // The reason field starts disabled on every bind; only checking the third case enables it.
        holder.edText.setEnabled(false);
        holder.case1Btn = (RadioButton) holder.rejectView.findViewById(R.id.rbtn_case1);
        holder.case2Btn = (RadioButton) holder.rejectView.findViewById(R.id.rbtn_case2);
        holder.case3Btn = (RadioButton) holder.rejectView.findViewById(R.id.rbtn_case3);
        // A row recycled for another order shows it with the reject panel closed and no reason.
        if(!Long.valueOf(orderInfo.getId()).equals(holder.rejectView.getTag())){
            holder.rejectView.setTag(orderInfo.getId());
            holder.rejectView.setVisibility(View.GONE);
            showOrderView.setVisibility(View.VISIBLE);
            ((RadioGroup) holder.case1Btn.getParent()).clearCheck();
            holder.edText.setText("");
            holder.rejectReason = "";
        }
        holder.cancelTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                showOrderView.setVisibility(View.VISIBLE);
                holder.rejectView.setVisibility(View.GONE);
            }
        });
        // Every bind selects spinner item 2, so the spinner needs at least three items.
        holder.sp.setSelection(2,true);

        //编辑框内容为空时，spinner为disabled状态
        if(holder.edText.getText().toString().length()!=0){
            holder.sp.setEnabled(true);
        }else{
            holder.sp.setEnabled(false);
        }
        // Not focusable, so a tap opens no keyboard and reaches the click listener, which edits
        // the text in a dialog instead.
        holder.edText.setFocusable(false);
        holder.edText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("xxx2132165assd");
                View dialogView = View.inflate(mAct, R.layout.dialog_reject_edt, null);
                final EditText edt = (EditText) dialogView.findViewById(R.id.edt_dialog_reject);
                // The dialog starts from the current reason and shows its length against the
                // limit, for example "(12/30)".
                edt.setText(holder.edText.getText().toString());
                final TextView edCount = (TextView) dialogView.findViewById(R.id.tv_ed_char_count_dialog);
                edCount.setText("("+holder.edText.getText().toString().length()+"/30"+")");
                //编辑框字符监听
                edt.addTextChangedListener(new EdTextWatcher(edt,edCount));
                new AlertDialog.Builder(mAct)
                        .setTitle("加收车费的原因")
                        .setView(dialogView)
                        .setPositiveButton("输入完毕", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming copies the text back and enables the spinner, even
                                // when the text is empty.
                                holder.edText.setText(edt.getText().toString());
                                holder.sp.setEnabled(true);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
        holder.case1Btn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if(isChecked){
                    // Each row keeps the label last checked in it.
                    holder.rejectReason = holder.case1Btn.getText().toString();
                }
            }
        });
        holder.case2Btn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if(isChecked){
                    holder.rejectReason = holder.case2Btn.getText().toString();
                }
            }
        });
        holder.case3Btn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // The third case toggles the reason field, the spinner and both fee labels
                // together, and switches the hint color.
                holder.edText.setEnabled(isChecked);
                if(isChecked){
                    holder.rejectReason = holder.case3Btn.getText().toString();
                    holder.edText.setHintTextColor(Color.parseColor("#7D7C81"));
                }else{
                    holder.edText.setHintTextColor(Color.parseColor("#AEB6B8"));
                }
                holder.sp.setEnabled(isChecked);
                holder.yuanTv.setEnabled(isChecked);
                holder.feiyongTv.setEnabled(isChecked);
            }
        });
        holder.comfirmRejectTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirmation text, and later the request, follow the spinner's enabled
                // state: enabled means serving with an added fee, disabled means a plain
                // rejection.
                new AlertDialog.Builder(mAct).setMessage(holder.sp.isEnabled() ? "是否确定加车费可服务？":"你确定要拒绝此订单吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            //  发送拒绝消息
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if(holder.sp.isEnabled()){
                                    // The selected spinner item is parsed as the fee;
                                    // Float.parseFloat throws NumberFormatException if its text is
                                    // not a number.
                                    tips = Float.parseFloat(holder.sp.getSelectedItem().toString());
                                }else{
                                    tips = 0;
                                }
                                cs_order_op.Builder op = cs_order_op.newBuilder();
                                op.setId(orderInfo.getId());
                                op.setAddprice(tips);
                                // With the spinner enabled, the request has optype 2 and carries
                                // the typed reason. Otherwise it has optype 1001 and carries the
                                // label of the row's last checked radio button.
                                if(holder.sp.isEnabled()){
                                    op.setOptype(2);
                                    op.setMsg(holder.edText.getText().toString());
                                }else{
                                    op.setOptype(1001);
                                    op.setMsg(holder.rejectReason);
                                }

                                op.setFromuid(orderInfo.getFid());
                                op.setUid(BaseApplication.getUid());
                                op.setOrderdate(orderInfo.getOrderdate());
                                byte [] result = op.build().toByteArray();
                                System.out.println(op);
                                // Same transport as accept, under the REFUSEORDER request code;
                                // err shows a network-failure toast.
                                HttpUtil.request("https://203.0.113.1:8080/servant", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.REFUSEORDER, result), new CallBack() {

                                    @Override
                                    public void err(ProBuf proBuf) {
                                        System.out.println("Fuck :"+proBuf.getCode());
                                        Toast.makeText(mAct, "网络连接不稳定,订单拒绝失败", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void callback(ProBuf proBuf) {
                                        if(proBuf.getObj() instanceof sc_code){
                                            sc_code acode = (sc_code) proBuf.getObj();
                                            // Success closes the reject panel, marks the order
                                            // type 2 locally, removes its type-5 message, posts
                                            // the "message" event and reloads the list. Any other
                                            // code is shown in a toast.
                                            if(acode.getReturncode().getReturncode() == ReturnCode.SUCESS){
                                                System.out.println(acode);
                                                Toast.makeText(mAct, "订单拒绝成功", Toast.LENGTH_SHORT).show();
                                                holder.rejectView.setVisibility(View.GONE);
                                                holder.showOrderView.setVisibility(View.VISIBLE);

                                                OrderDao dao = new OrderDao(mAct);
                                                dao.updateType(orderInfo.getId(), 2);
                                                /*更新本地订单消息*/
                                                UserDao userdao = new UserDao(mAct);
                                                userdao.deleteMsg(orderInfo.getId()+"", 5);
                                                EventBus.getDefault().post(new FirstEvent("message"));

                                                if(mListView.getInerface()!=null){
                                                    mListView.getInerface().onReflash();
                                                }
                                                UserDao msgDao = new UserDao(mAct);
                                                msgDao.deleteMsg(orderInfo.getId()+"" , 5);

                                            }else {
                                                Toast.makeText(mAct, "订单拒绝失败:"+acode.getReturncode().getReturncode(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });

                            }
                        }).setNegativeButton("取消", null).create().show();
            }
        });
    }

    /**
     * Distance by the spherical law of cosines with radius 6371, truncated to int. The coordinates
     * go into sin and cos unchanged, so they are taken as radians. getView uses
     * ServentUtil.distance instead.
     */
    public int getDistance(double tarLon,double tarLat){
        double lon = BaseApplication.getLonLat().Longi;
        double lat = BaseApplication.getLonLat().Lati;

        double a = Math.sin(lat)*Math.sin(tarLat)+Math.cos(lat)*Math.cos(tarLat)*Math.cos(tarLon-lon);
        return (int)(Math.acos(a)*6371);
    }

    /**
     * Replaces the list with the caller's and redraws the rows; each bound row then sends a fresh
     * comment request.
     */
    public void onDateChange(List<sc_order_user> data){
        this.data = data;
        notifyDataSetChanged();
    }

    //字符监听
    private class EdTextWatcher implements TextWatcher{

        EditText editText;
        TextView edCount;

        public EdTextWatcher(EditText editText, TextView edCount) {
            this.editText = editText;
            this.edCount = edCount;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows the length before any trimming below.
            edCount.setText("("+s.length()+"/30"+")");
            int selectStart = editText.getSelectionStart();
            int selectEnd = editText.getSelectionEnd();
            // changedText holds the text from the last onTextChanged call. Past 30 characters, this
            // deletes the one character before the cursor, so a single keystroke over the limit
            // brings the length back to 30. setSelection(30) relies on the text being exactly 30
            // long.
            if(changedText.length()>30){
                s.delete(selectStart-1, selectEnd);
                editText.setText(s);
                editText.setSelection(30);     // 设置editText的光标在最后
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Keeps the changed text for afterTextChanged to check against the limit.
            changedText = s;
        }

    }
}
