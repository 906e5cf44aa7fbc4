/*
 * Runs the third registration step, where the user enters up to three work-experience entries, a
 * work-age choice and certificate photos, then submits them as one protobuf request. The
 * work-experience panels are shown or hidden by addWorkExp and deleteWorkExp, and getWorkInfo
 * later reads only the panels that are not GONE. Certificate taps launch the camera;
 * onActivityResult then shows the photo, uploads it and stores the returned URL in urls under the
 * tapped image's key. onComfirmWorkExp either skips to step 4 when nothing was filled in or posts
 * everything and moves on once the server returns success.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.Hint;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.footbath.util.StreamUtil;
import com.eltaro.app.JS.probuf.ProBuf;
import com.eltaro.app.JS.view.DoubleDatePickerDialog_fix;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

import org.json.JSONObject;

public class RegisterStep3Activity extends Activity{
	private View workExp1, workExp2, workExp3;
	private View workExpView1, workExpView2, workExpView3;
	private LinearLayout mCertLY ; 
	private ImageView mCertificate;
	private Spinner workAge;
	Spinner work_age;
	/**
	 * Index of the newest visible work-experience panel. addWorkExp keeps it at most 2, and
	 * deleteWorkExp caps it at 0.
	 */
	private int add = 0;
	/**
	 * Row counter for certificate rows: the layout's own row is 1, and each addCerts call uses the
	 * current value, then increments it.
	 */
	private int cert  = 1;
	/**
	 * Uploaded certificate URLs keyed by image key. The sorted map sends URLs in key order, and
	 * re-shooting an image overwrites its entry.
	 */
	private Map<Integer,String> urls = new TreeMap<Integer,String>();
	private List<Data.worksrd_info> workExps = new ArrayList<Data.worksrd_info>();
	private List<View> workExpViews = new ArrayList<View>();
	private List<ImageView> mCerts = new ArrayList<ImageView>();
	/**
	 * Image key to ImageView, so the camera result can find the view that was tapped.
	 */
	private Map<Integer,ImageView> mMapCerts = new HashMap<Integer,ImageView>();
	/**
	 * Read from the launching intent; it sets the isreject flag and decides whether success leads
	 * to ExamineActivity or to step 4.
	 */
	private boolean isRejected = false;
	 private static final int REQUEST_CODE = 1;
	 private static final String TOKEN = "YOUR_QINIU_UPLOAD_TOKEN";
	 /**
	  * Key of the certificate image being photographed, set before the camera starts and read when
	  * the result returns.
	  */
	 private static int tag = 0 ;
	 private Bitmap bitmap;
	 private String pic = null;
	 private File photo = null;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_step3);
		//WorkExp
		workExp1 = findViewById(R.id.work_exp1);
		workExp2 = findViewById(R.id.work_exp2);
		workExp3 = findViewById(R.id.work_exp3);
		workExpView1 = findViewById(R.id.view_work_exp_1);
		workExpView2 = findViewById(R.id.view_work_exp_2);
		workExpView3 = findViewById(R.id.view_work_exp_3);
		workExpViews.add(workExp1);
		workExpViews.add(workExp2);
		workExpViews.add(workExp3);
		//Certificate
		mCertLY = (LinearLayout)findViewById(R.id.ly_cert);
		ImageView img1 = (ImageView) findViewById(R.id.iv_certificate_one);
		img1.setTag(cert);
		mCerts.add(img1);
		ImageView img2 = (ImageView) findViewById(R.id.iv_certificate_two);
		img2.setTag(cert+1);
		mCerts.add(img2);
		mMapCerts.put(cert, img1);
		mMapCerts.put(cert+1, img2);
		isRejected = getIntent().getBooleanExtra("isRejected", false);
		choice();
		setIndicator(findViewById(R.id.view_in_step3));
		Toast.makeText(this, "请您的完善工作经验", Toast.LENGTH_SHORT).show();
		// Each work-experience panel's time field opens a date picker that starts at today's date
		// and writes the chosen date back into that same field.
		for(View view: workExpViews){
			final EditText edt = (EditText) view.findViewById(R.id.work_exp_time);
			edt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Calendar c = Calendar.getInstance();
					DoubleDatePickerDialog_fix dialog = new DoubleDatePickerDialog_fix(RegisterStep3Activity.this, 0,
							new DoubleDatePickerDialog_fix.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth) {
									// The picker's month is zero-based, so 1 is added. The text
									// format must match the pattern that getWorkInfo parses.
									String textString = String.format("%d年%d月%d日", startYear, startMonthOfYear + 1, startDayOfMonth);
									edt.setText(textString);
									System.out.println(edt.getText().toString());
								}
							}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true);
					dialog.show();
				}
			});
		}
	}

	public void choice() {
		work_age = (Spinner) findViewById(R.id.work_age);
		// 建立Adapter并且绑定数据源
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this,
						R.array.wrok_age, R.layout.spinner_item);
		// 绑定 Adapter到控件
		adapter.setDropDownViewResource(R.layout.spinner_item);
		work_age.setAdapter(adapter);
		work_age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Increments first, so starting from 0 the first call shows the second panel (index 1), and
	 * the next call shows the third. Later calls stay at 2 and re-show the third.
	 */
	public void addWorkExp(View v){
		add++;
		if(add>2){
			add=2;
		}
		if(add==0){
			workExpView1.setVisibility(View.VISIBLE);
			workExp1.setVisibility(View.VISIBLE);

		}
		if(add==1){
			workExpView2.setVisibility(View.VISIBLE);
			workExp2.setVisibility(View.VISIBLE);
		}
		if (add==2){
			workExpView3.setVisibility(View.VISIBLE);
			workExp3.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Decrements and then clamps to at most 0. For example, from 2 it becomes 1 and then 0, so the
	 * next add shows the second panel again.
	 */
	public void deleteWorkExp(View v){
		add--;
		if(add>0){
			add=0;
		}
		// The button's tag (0, 1 or 2) picks the panel to hide, independent of the add counter.
		switch (Integer.parseInt(v.getTag().toString())) {
		case 0:
			workExpView1.setVisibility(View.GONE);
			workExp1.setVisibility(View.GONE);
			break;
		case 1:
			workExpView2.setVisibility(View.GONE);
			workExp2.setVisibility(View.GONE);
			break;
		case 2:
			workExpView3.setVisibility(View.GONE);
			workExp3.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one worksrd_info for every panel not GONE, in panel order, into workExps for
	 * onComfirmWorkExp.
	 */
	public void getWorkInfo(){
		// 重新收集，避免重复提交时累积旧数据
		workExps.clear();
		for(View v:workExpViews){
			if(v.getVisibility() != View.GONE){
				Data.worksrd_info.Builder workInfo = Data.worksrd_info.newBuilder();
				//公司
				String place = ((EditText)v.findViewById(R.id.work_place)).getText().toString().trim();
				String post = ((EditText)v.findViewById(R.id.work_position)).getText().toString().trim();
				String time = ((EditText)v.findViewById(R.id.work_exp_time)).getText().toString().trim();

				// Blank fields are left unset rather than sent as empty strings.
				if (place.length() != 0) {
					workInfo.setWorkname(place);
				}
				if (post.length() != 0) {
					workInfo.setPost(post);
				}
				System.out.println("time:" + time);
				// Parses the picker text to epoch seconds. If the field is empty or unparsable,
				// the exception is caught and worktime stays unset, which reads back as 0.
				try {
					workInfo.setWorktime(new SimpleDateFormat("yyyy年MM月dd日").parse(time).getTime() / 1000);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				workExps.add(workInfo.build());
				System.out.println(workExps);
			}
		}
	}

	public void addCertificate(View v){
		// A blank tag means the view is not a certificate image, and then nothing happens.
		if (!v.getTag().toString().equals("") && v.getTag().toString() != null){
			 // Stored before the camera launches because onActivityResult has no other way to know
			 // which image was tapped.
			 tag = Integer.parseInt(v.getTag().toString());

			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String outPutFilePath =Environment.getExternalStorageDirectory()+"/chaoban";
				File dir = new File(outPutFilePath);
				if(!dir.exists()){
					dir.mkdirs();
				}
				 // A timestamped name gives each capture its own file, so an earlier photo is not
				 // overwritten.
				 pic = "sfz" + System.currentTimeMillis() + ".png";
				photo = new File(dir,pic);
				Toast.makeText(getApplicationContext(), "请横拍证书", Toast.LENGTH_LONG).show();
				Uri uri = Uri.fromFile(photo);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// REQUEST_CODE is the request code that onActivityResult matches. The camera writes
				// the full image to photo through EXTRA_OUTPUT.
				startActivityForResult(intent, REQUEST_CODE);
			}else{
				Toast.makeText(getApplicationContext(), "没有SD卡", Toast.LENGTH_LONG).show();
			}
		}

	}

	public void addCerts(View v){
		View view = View.inflate(this, R.layout.layout_certificate, null);
		// The row and its delete button carry cert. deleteCert uses that value as the child index
		// in mCertLY; the row's images take the keys 2*cert+1 and 2*cert+2, next to the first
		// row's 1 and 2.
		view.setTag(cert);
		view.findViewById(R.id.iv_cert_del).setTag(cert);
		ImageView img1 = (ImageView) view.findViewById(R.id.iv_certificate_one);
		img1.setTag(2*cert+1);
		mCerts.add(img1);
		ImageView img2 = (ImageView) view.findViewById(R.id.iv_certificate_two);
		img2.setTag(2*cert+2);
		mCerts.add(img2);
		mCertLY.addView(view);
		mMapCerts.put(2*cert+1, img1);
		mMapCerts.put(2*cert+2, img2);
		// Incremented after use, so the next row's keys follow on: with cert 1 this row gets keys
		// 3 and 4, and the next row gets 5 and 6.
		cert++;
	}
	/**
	 * Hides the row rather than removing it, so the child indices of later rows stay equal to
	 * their tags.
	 */
	public void  deleteCert(View v){
		int row = Integer.parseInt(v.getTag().toString());
		System.out.println("tag----:"+row);
		if(mCertLY.getChildAt(row)!=null){
			mCertLY.getChildAt(row).setVisibility(View.GONE);
		}
		// Drops both of the row's URLs so they are not sent. For example, row 1 removes keys 3 and
		// 4.
		urls.remove(2*row+1);
		urls.remove(2*row+2);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// photo is the file chosen in addCertificate; the camera wrote the image there, so the
		// data intent is not read.
		if(requestCode == REQUEST_CODE && resultCode == RESULT_OK){
			FileInputStream in;
			try {
				in = new FileInputStream(photo);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes a reduced bitmap instead of the full camera image; the same bitmap is
				// displayed and uploaded.
				options.inSampleSize = 10;
				bitmap = BitmapFactory.decodeStream(in,null,options);
		        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		        // Clears the placeholder background and shows the photo even when the upload below
		        // cannot run.
		        mMapCerts.get(tag).setBackgroundColor(Color.parseColor("#00000000"));
		        mMapCerts.get(tag).setImageBitmap(bitmap);
		        if(info!=null&&info.isAvailable()){
			        UploadManager uploadManager = new UploadManager();
			        // Copies tag now because a later tap can change the static field before the
			        // upload finishes.
			        final int slot = tag;
			        uploadManager.put(StreamUtil.Bitmap2Bytes(bitmap), null, TOKEN, new UpCompletionHandler() {

						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
							try {
								String url = "http://uploads.example/"+response.get("key");
								System.out.println(url+"");
								// Each URL is kept under its image's key, so a new photo replaces
								// the image's earlier URL and URLs go out in image order.
								urls.put(slot, url);
								Toast.makeText(RegisterStep3Activity.this, "证书上传成功", Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, null);
		        }else{ 
		        	Toast.makeText(this, "无互联网连接,上传失败", Toast.LENGTH_SHORT).show();
		        }
		        
		        
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		 
		}
	}
	
	public void onComfirmWorkExp(View v){
		getWorkInfo();
		workAge =  (Spinner)findViewById(R.id.work_age);
		Op.cs_workexp.Builder op = Op.cs_workexp.newBuilder();
		op.setUid(BaseApplication.UID);
		if (isRejected) {
			op.setIsreject(1);
		}else{
			op.setIsreject(0);
		}
		System.out.println(workExps.size());
		// "工龄" is compared as the spinner's placeholder item.
		String agestr = workAge.getSelectedItem().toString().trim();
		int age = 0; 
		// Nothing was entered: the spinner still shows its placeholder, no certificate was
		// uploaded, and the first entry is empty. In that case no request is sent and the flow
		// goes straight to step 4. With every entry deleted, the entries count as empty.
		if("工龄".equals(agestr)&&urls.size()==0&&(workExps.isEmpty()||workExps.get(0).getWorktime()==0&&TextUtils.isEmpty(workExps.get(0).getWorkname())&&TextUtils.isEmpty(workExps.get(0).getPost()))){
			Intent intent = new Intent(RegisterStep3Activity.this,RegisterStep4Activity.class);
			startActivity(intent);
			finish();	
		}else{
			String str = workAge.getSelectedItem().toString();
			try {
				// Takes the text before the last "年" as the number, so "5年" gives 5. If there is
				// no "年" or no number, the exception is swallowed and age stays 0.
				age = Integer.parseInt(str.substring(0,str.lastIndexOf("年")));
			} catch (Exception e) {
			}
			// Entries keep the order of the visible panels.
			for(int i=0;i<workExps.size();i++){
				op.addWklist(i, workExps.get(i));
			}
			for(String url:urls.values()){
				op.addCalist(url);
			}
			op.setWorkage(age);
			byte[] result = op.build().toByteArray(); 
			System.out.println(op);
			// The serialized message is merged with the fixed message number before posting.
			HttpUtil.request("https://203.0.113.1:8080/reg","post", ProtoBufUtil.byteMerger(30131, result), new HttpUtil.CallBack() {  
				@Override
				public void err(ProBuf proBuf) {
					System.out.println("上传工作经验fuck");
				}
				
				@Override
				public void callback(ProBuf proBuf) {
					// Responses of any other type are ignored, and the user stays on this screen.
					if(proBuf.getObj() instanceof Op.sc_code){
						Op.sc_code op = (Op.sc_code) proBuf.getObj();
						if(op.getReturncode().getReturncode() == ReturnCode.SUCESS){
							int code = op.getReturncode().getReturncode();
							Hint.hint(code,getApplicationContext());
							// A rejected applicant goes back to review; a new one continues to
							// step 4. In both cases this screen finishes.
							if (isRejected) {
								Intent intent = new Intent(getApplicationContext(),ExamineActivity.class);
								startActivity(intent);
							}else{
								Intent intent = new Intent(RegisterStep3Activity.this,RegisterStep4Activity.class);
								startActivity(intent);
							}
							finish();
						}else {
							Toast.makeText(RegisterStep3Activity.this, "上传工作经验出错:"+op.getReturncode().getReturncode()+",请重试",Toast.LENGTH_SHORT).show();
						}
					}
					
				}
			});
		}
	}

	/**
	 * Returns to step 2 as a new activity and finishes this one, so entered data is not kept.
	 */
	public void back(View v){
		Intent intent = new Intent(this,RegisterStep2Activity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Marks steps 1 and 2 complete, leaves step 3 as is and disables step 4's icon.
	 */
	private void setIndicator(View view){
		List<ImageView> imgs = new ArrayList<>();
		ImageView step1Iv = (ImageView) view.findViewById(R.id.iv_step1);
		ImageView step2Iv = (ImageView) view.findViewById(R.id.iv_step2);
		ImageView step3Iv = (ImageView) view.findViewById(R.id.iv_step3);
		ImageView step4Iv = (ImageView) view.findViewById(R.id.iv_step4);
		imgs.add(step1Iv);
		imgs.add(step2Iv);
		imgs.add(step3Iv);
		imgs.add(step4Iv);

		List<TextView> tvs = new ArrayList<>();
		TextView step1Tv = (TextView) view.findViewById(R.id.tv_step1);
		TextView step2Tv = (TextView) view.findViewById(R.id.tv_step2);
		TextView step3Tv = (TextView) view.findViewById(R.id.tv_step3);
		TextView step4Tv = (TextView) view.findViewById(R.id.tv_step4);
		tvs.add(step1Tv);
		tvs.add(step2Tv);
		tvs.add(step3Tv);
		tvs.add(step4Tv);

		Drawable complete = getResources().getDrawable(R.drawable.icon_complete);

		for(int i=0;i<4;i++){
			if(i < 2){
				imgs.get(i).setBackground(complete);
				tvs.get(i).setEnabled(true);
			}else if(i > 2){
				imgs.get(i).setEnabled(false);
				tvs.get(i).setEnabled(true);
			}

		}

		// When servant info is loaded and its state is 0 or 1, the icon at that index is also
		// disabled.
		if(BaseApplication.servantInfo != null){
			int state = BaseApplication.servantInfo.getSrinfo().getState();
			if(state<2){
				imgs.get(state).setEnabled(false); 
			}
		}

	}

}
