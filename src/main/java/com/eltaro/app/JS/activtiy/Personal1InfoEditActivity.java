/*
 * Edits a profile made of up to three tag slots, an address and a self-description. init loads the
 * stored user and tags from UserDao and fills the form, and the title-bar save button calls save.
 * save validates the visible tag slots and the text fields, then builds an Op.cs_setservant from
 * those tags plus the work experience, URL list and bank card stored in UserDao. It posts the
 * message through HttpUtil, and only a success return code rewrites the local tags, address and
 * description and moves on to MainActivity or Personal1InfoActivity, as the "choice" extra
 * selects.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.Experience;
import com.eltaro.app.JS.bean.User;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.footbath.util.CAUtil;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.footbath.util.ServentUtil;
import com.eltaro.app.JS.probuf.ProBuf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

public class Personal1InfoEditActivity extends Activity {
	EditText info;
	private TextView add_lbl;
	/**
	 * Navigation extra; only the value "main" is ever tested, and always with the literal first,
	 * so a missing extra (null) simply takes the non-main path.
	 */
	private String choice="";
	private EditText address;
	TextView textchange_tv;
	private EditText selfdesc;
	private User user;
	/**
	 * Tag texts shared by init, setLbl and save; save clears and refills it from the visible
	 * slots, so the success callback stores exactly the tags that were sent.
	 */
	List<String> list = new ArrayList<String>();
	int position;
	private double latitude = 0.0,longitude = 0.0;
	 List<Experience> exList=new ArrayList<Experience>();
	 List<String> urls=new ArrayList<String>();
	 private ImageView add_img;
	 /**
	  * tag, label and del_bt are parallel arrays indexed by slot 0..2: tag[i] is the EditText
	  * inside row label[i], and del_bt[i] hides that row.
	  */
	 int[] tag={R.id.tag_1,R.id.tag_2,R.id.tag_3};
		int[] label={R.id.lbl1,R.id.lbl2,R.id.lbl3};
		int []del_bt={R.id.del1,R.id.del2,R.id.del3};

	private ListView listview;
	private LinearLayout meself;
	private Button sumbit;
	private Spinner age;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal1_info_edit_activity);
		choice=getIntent().getStringExtra("choice");
		init();
	}
	/**
	 * Only rows that are currently VISIBLE count, and one visible row with empty text aborts the
	 * whole save before anything is built. Example: rows 0 and 2 visible holding "a" and "b", row
	 * 1 hidden, gives list = ["a","b"].
	 */
	public void save() {
		list.clear();
		for (int i = 0; i < label.length; i++) {
			View view = findViewById(label[i]);
			if (view.getVisibility() == view.VISIBLE ) {
				EditText lbl=(EditText)findViewById(tag[i]);
				String str =lbl.getText().toString();
				if(TextUtils.isEmpty(str)){
				Toast.makeText(getApplicationContext(), "标签还没有填写",
							Toast.LENGTH_SHORT).show();
				return ;
				}
				list.add(str);
			}
		}
		// chicoeNull also replaces the user field with values read from the form, so from here on
		// user holds the edited address and description, not the DAO copy.
		if(chicoeNull()){
		UserDao dao=new UserDao(getApplicationContext());
		Op.cs_setservant.Builder op=Op.cs_setservant.newBuilder();
		String uid=BaseApplication.UID;
		op.setUid(uid);
		op.clearTaglist();
		System.out.println("token");
		//   标签
		if(list.size()>0){
			for(int i=0;i<list.size();i++){
				op.addTaglist(list.get(i));
			}
		}

				//工作经历
					//查询工作经历
							  exList=dao.findEx();
							  urls=dao.findCart();
							  op.clearCalist();
				if(urls.size()>0){
					for(int i=0;i<urls.size();i++){
						op.addCalist(urls.get(i));
					}
				}
				Data.worksrd_info.newBuilder();
				List<Data.worksrd_info> works=op.getWklistList();
				works=new ArrayList<Data.worksrd_info>();
				// Each stored Experience becomes one worksrd_info: its time text is converted by
				// ServentUtil.getTimeStamp, address goes to workname and dept to post, and
				// addWklist(i, …) keeps exList order.
				for(int i=0;i<exList.size();i++){
					    Data.worksrd_info.Builder work=Data.worksrd_info.newBuilder();
					    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd");
						long timeStamp=ServentUtil.getTimeStamp(exList.get(i).time);
						System.out.println("保存工作经验时间搓为:"+timeStamp);
						work.setWorktime(timeStamp);
						work.setWorkname(exList.get(i).address);
						work.setPost(exList.get(i).dept);
						System.out.println(exList.get(i).time);
							op.addWklist(i, work);
						
				}
				
			
		// 地址
		if (!TextUtils.isEmpty(user.address)) {
			op.setAddress(user.address);
		}
		// Because chicoeNull trims the description, whitespace-only text counts as empty and stops
		// the save here, before any request is sent.
		if (TextUtils.isEmpty(user.selfdesc)) {
			Toast.makeText(getApplicationContext(), "个人简介不能为空", Toast.LENGTH_SHORT).show();
			return ;
		}else if (user.selfdesc!= null) {
			op.setSelfdesc(user.selfdesc);
		}
		 // The bank card is attached only when one is stored locally.
		 String bankCard=dao.selectBankCard();
		if(!TextUtils.isEmpty(bankCard)){
			op.setBankcard(bankCard);
		}
		CAUtil util=new CAUtil(getApplicationContext());
		byte[] result=	op.build().toByteArray();
		 // The clone with the card cleared is what gets printed, so the logged message omits the
		 // bank card while op and the already-serialized bytes keep it.
		 System.out.println(op.clone().clearBankcard());
			// The request body is the serialized message passed with 3709 through
			// ProtoBufUtil.byteMerger. Any response object that is not an Op.sc_code goes to err.
			// An sc_code with a non-success code does nothing at all: no toast and no navigation.
			HttpUtil.request("https://203.0.113.1:8080/servant", "post",ProtoBufUtil.byteMerger(3709, result ),new HttpUtil.CallBack() {
				
				@Override	
				public void callback(ProBuf probuf) {
						
					if(probuf.getObj() instanceof Op.sc_code){
						Op.sc_code acode=(Op.sc_code)probuf.getObj();
						System.out.println("返回码"+acode.getReturncode().getReturncode());
							if(acode.getReturncode().getReturncode()==ReturnCode.SUCESS){
								UserDao dao=new UserDao(getApplicationContext());
								// Deleting first and then inserting replaces all stored tags with
								// the saved list instead of appending to it.
								dao.delLbl();
								dao.insertlbl(list);
								dao.updateInfo(user.address, user.selfdesc);
								Intent intent = new Intent( getApplicationContext(),
										"main".equals(choice) ? MainActivity.class : Personal1InfoActivity.class);
								startActivity(intent);
								Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_SHORT).show();
								finish();
							}
					}else{
						err(probuf);
					}
				}
				
				@Override
				public void err(ProBuf proBuf) {
					Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
				}
			});
		// Called once HttpUtil.request returns, whatever the server result.
		ServentUtil.reversecode(address.getText().toString().trim());
		}


	}

	/**
	 * Returns true only when the trimmed address is non-empty; only in that branch is the trimmed
	 * description copied into user. An empty description is left for save to reject.
	 */
	private boolean chicoeNull() {
		boolean flag=false;
		user = new User();
		user.address = address.getText().toString().trim();
		if (TextUtils.isEmpty(user.address)) {
			Toast.makeText(getApplicationContext(), "地址为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			
			user.selfdesc = selfdesc.getText().toString().trim();
			if (TextUtils.isEmpty(user.address)) {
				Toast.makeText(getApplicationContext(), "地址为空",
						Toast.LENGTH_SHORT).show();
			} else {
				flag=true;
			}
		}
		return flag;
		
	}

	public void init() {
		info = (EditText) findViewById(R.id.info);
		address = (EditText) findViewById(R.id.address);
		changeTitle();
		selfdesc = (EditText) findViewById(R.id.selfdesc);
		UserDao dao = new UserDao(getApplicationContext());
		// Tags replace list only when the DAO returns at least one, and setLbl then shows one row
		// per tag.
		user = dao.find();
		if(dao.selectLbl().size()!=0)
		list=dao.selectLbl();
		setLbl();
		// user.address and user.selfdesc must be non-null here. Stored text containing "null"
		// leaves the field empty with a placeholder hint.
		if (!user.address.contains("null")) {
			address.setText(user.address);
		} else {
			address.setHint("你还未设置");
		}
		if (!user.selfdesc.contains("null")) {
			selfdesc.setText(user.selfdesc);
		} else {
			selfdesc.setHint("你还未设置");
		}
		// The counter starts from the untrimmed stored description (including a stored "null"
		// text), and afterTextChanged then shows the trimmed length. "/140" is only displayed; no
		// limit is enforced here.
		int len=user.selfdesc.length();
		textchange_tv=(TextView)findViewById(R.id.textchange_tv);
		textchange_tv.setText(len+"/140");
		selfdesc.addTextChangedListener(new TextWatcher() {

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
				int len=selfdesc.getText().toString().trim().length();
				textchange_tv.setText(len+"/140");
			}
		});
		add_lbl=(TextView)findViewById(R.id.add_lbl);
		add_lbl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				addLbl();
			}
			
		});
		
	}
	/**
	 * Shows and fills rows 0..list.size()-1, leaving position at the last index. It needs
	 * list.size() <= 3, because label and tag have three entries. A deleted row keeps its text,
	 * but save ignores hidden rows.
	 */
	public void setLbl(){
		
		for (int i = 0; i < list.size(); i++) {
				position=i;
				View view = findViewById(label[i]);
				view.setVisibility(view.VISIBLE);
				EditText lbl=(EditText)findViewById(tag[i]);
				lbl.setText(list.get(i));
				
			}
		if(list.size()==3){
		// The delete listeners below read add_lbl only when clicked, and by then init has assigned
		// it even if this branch did not run.
		add_lbl=(TextView)findViewById(R.id.add_lbl);
		add_lbl.setVisibility(View.GONE);
		}
		ImageView del0 = (ImageView) findViewById(del_bt[0]);
		del0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				View views = findViewById(label[0]);
				views.setVisibility(view.GONE);
				add_lbl.setVisibility(view.VISIBLE);
			}
		});
		ImageView del1 = (ImageView) findViewById(del_bt[1]);
		del1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				View views = findViewById(label[1]);
				views.setVisibility(view.GONE);
				add_lbl.setVisibility(view.VISIBLE);
			}
		});
		ImageView del2 = (ImageView) findViewById(del_bt[2]);
		del2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				View views = findViewById(label[2]);
				views.setVisibility(view.GONE);
				add_lbl.setVisibility(view.VISIBLE);
			}
		});
	}

	/**
	 * Reveals the first hidden row with cleared text, then hides the add button once no row is
	 * hidden. Example: rows 0 and 1 visible, row 2 hidden; row 2 is shown, the second loop finds
	 * nothing hidden, and the add button disappears.
	 */
	public void addLbl() {
		for (int i = 0; i < label.length; i++) {

			View view = findViewById(label[i]);
			if (view.getVisibility() == view.GONE ) {
					view.setVisibility(view.VISIBLE);
					EditText lbl=(EditText)findViewById(tag[i]);
					lbl.setText("");
					break;
				}
			}
		for (int i = 0; i < label.length; i++) {
			View view = findViewById(label[i]);
			if (view.getVisibility() == view.GONE ) {
					return;
				}
			}
		add_lbl.setVisibility(View.GONE);
	}
	public void changeTitle() {
		TextView return_tv=(TextView)findViewById(R.id.return_tv);
		return_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// From the main path MainActivity is started first; either way this screen
				// finishes without saving.
				if("main".equals(choice)){
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
		TextView edit=(TextView)findViewById(R.id.edit);
		edit.setText("保存");
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
		return_tv.setText("取消");
		TextView title=(TextView)findViewById(R.id.title);
		title.setText("个人资料");
	}
}
