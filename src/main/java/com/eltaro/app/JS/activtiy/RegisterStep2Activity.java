/*
 * Runs the second registration step, where the user fills in an address, an age band, an optional
 * self-description and up to three tags. Tapping the tag button adds the typed tag to the shared
 * list and rebuilds the tag list view. Tapping submit validates the form into a fresh User, then
 * sends a cs_selfinfoupdate message built from that User, the tag list and the rejection flag. A
 * successful reply opens either the review screen or step three, depending on the flag read from
 * the launching intent.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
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
import com.eltaro.app.JS.bean.User;
import com.eltaro.app.JS.footbath.util.Hint;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.probuf.ProBuf;
import com.eltaro.app.JS.view.LineEditText;

import java.util.ArrayList;
import java.util.List;

import msg.protobuf.data.Op;

public class RegisterStep2Activity extends Activity {
	private Button sumbit;
	private EditText address, selfdesc;
	private Spinner age;
	private TextView add_lbl;
	TextView textchange_tv;
	private ImageView add_img;
	private User user;
	private ListView listview;
	private BaseAdapter adapter;
	private LinearLayout meself;
	/**
	 * Set from the launching intent's "isRejected" extra; it picks the isreject value sent and
	 * which screen follows success.
	 */
	private boolean isRejected = false;
	/**
	 * Tags in the order added; setLbl keeps it at three at most, and the delete buttons in the
	 * list rows remove from it.
	 */
	List<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除顶部的导航栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView, and the layout must be set before
		// setTitle, choice and init look up their views.
		setContentView(R.layout.activity_resigter_step2);
		setTitle();
		// 年龄下拉框
		choice();
		// 看是否没通过审核
		isRejected = getIntent().getBooleanExtra("isRejected", false);
		// 初始化
		init();
		// 自动读取地理位置
		try {
			// If reading the cached location throws, the exception is swallowed and the address
			// field is left for the user to type.
			address.setText(BaseApplication.lonlat.address);
		} catch (Exception e) {
		}
		Toast.makeText(this, "完善您的个人资料", Toast.LENGTH_SHORT).show();
	}

	/**
	 * show age
	 * */
	public void choice() {
		age = (Spinner) findViewById(R.id.age);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.entries_age, R.layout.spinner_item);
		adapter.setDropDownViewResource(R.layout.spinner_item);
		age.setAdapter(adapter);
		// Both callbacks are empty, since the chosen item is only read when the form is validated.
		age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 上传个人资料给服务器
	 * */
	private void setInfo() {
		// The request is built only when validation passes, because validation is also what fills
		// in the User fields read below.
		if (chicoeNull()) {
			System.out.println("注册方法");
			Op.cs_selfinfoupdate.Builder op = Op.cs_selfinfoupdate.newBuilder();
			op.setUid(BaseApplication.UID);
			op.setSelfdesc(user.selfdesc);
			// Tags go out in list order, and an empty list simply sends no tags.
			for (int i = 0; i < list.size(); i++) {
				op.addTaglist(list.get(i));
			}
			if (isRejected) {
				op.setIsreject(1);// 1表示没有通过审核
			} else {
				op.setIsreject(0);// 0表示未被驳回
			}
			op.setAge(user.workage);
			System.out.println(user.workage);
			op.setAddress(user.address);
			byte[] result = op.build().toByteArray();
			System.out.println(op);
			// The merged bytes from ProtoBufUtil.byteMerger become the POST body, and the callback
			// receives the parsed reply.
			HttpUtil.request("https://203.0.113.10:8080/reg", "post",
					ProtoBufUtil.byteMerger(24143, result),

					new HttpUtil.CallBack() {
						@Override
						public void callback(final ProBuf probuf) {
							// The reply object is cast to sc_code, so any other reply type would
							// throw here.
							Op.sc_code acode = (Op.sc_code) probuf.getObj();
							// Only return code 1 moves on. Any other code shows its hint and
							// keeps the user on the form.
							if (acode.getReturncode().getReturncode() == ReturnCode.SUCESS) {
								int code = acode.getReturncode()
										.getReturncode();
								Hint.hint(code,
										RegisterStep2Activity.this
												.getApplicationContext());
								// The rejected path opens ExamineActivity without calling finish,
								// so this screen stays on the back stack. The normal path finishes
								// it.
								if (isRejected) {// 没审核通过，直接跳过第三步
									Intent intent = new Intent(
											getApplicationContext(),
											ExamineActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(
											RegisterStep2Activity.this,
											RegisterStep3Activity.class);
									startActivity(intent);
									finish();
								}
							} else {
								Hint.hint(acode.getReturncode().getReturncode(),
										getApplicationContext());
							}
						}

						@Override
						public void err(ProBuf body) {
							// Covers request failures, showing a generic failure toast.
							Toast.makeText(getApplicationContext(), "失败",
									Toast.LENGTH_SHORT).show();
						}
					});
		}

	}

	/**
	 * 完善个人资料输入的内容判断
	 * */
	private boolean chicoeNull() {
		// Checks run in order: address, then the spinner placeholder, then an empty age. The first
		// failure shows its toast and returns false.
		boolean valid = false;
		// A new User on each call means values from an earlier submit attempt never carry over.
		user = new User();
		user.address = address.getText().toString().trim();
		if (TextUtils.isEmpty(user.address)) {
			Toast.makeText(getApplicationContext(), "地址为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			String work_age = age.getSelectedItem().toString().trim();
			if (work_age.equals("请选择您的年龄段")) {
				Toast.makeText(getApplicationContext(), "请选择您的年龄段",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(work_age)) {
				Toast.makeText(getApplicationContext(), "年龄为空",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					// The age band is cut at its last "后", so "90后" gives 90. If there is no "后",
					// lastIndexOf returns -1 and substring throws. The catch then leaves workage
					// unset, but the form still counts as valid.
					user.workage = Integer.parseInt(work_age.substring(0,
							work_age.lastIndexOf("后")));
				} catch (Exception e) {
				}
				// The self-description is optional, so an empty value still passes.
				user.selfdesc = selfdesc.getText().toString().trim(); // 选填
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * 设置标签
	 * */
	public void setLbl() {
		// The input is shown again whenever fewer than three tags exist, for example after a
		// deletion. Adding the third tag hides it, and any later tap only shows the limit toast.
		if (list.size() < 3) {
			LineEditText info = (LineEditText) findViewById(R.id.info);
			info.setVisibility(View.VISIBLE);
			String infomation = info.getText().toString();
			if (TextUtils.isEmpty(infomation)) {
				Toast.makeText(getApplicationContext(), "标签为空",
						Toast.LENGTH_SHORT).show();
			} else {
				list.add(infomation);
				info.setText("");
				if (list.size() == 3) {
					info.setVisibility(View.GONE);
				}
				setLblGridView();
			}
		} else {
			Toast.makeText(getApplicationContext(), "只能添加三项",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * controls
	 * */
	public void init() {
		address = (EditText) findViewById(R.id.address);
		selfdesc = (EditText) findViewById(R.id.selfdesc);
		textchange_tv=(TextView)findViewById(R.id.textchange_tv);
		selfdesc.addTextChangedListener(new TextWatcher() {// 统计输入字数
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Counts trimmed characters and shows them as "n/140". This only displays the
				// count and does not stop longer input.
				int len = selfdesc.getText().toString().trim()
						.length();
				textchange_tv.setText(len+
						"/140");
				
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		sumbit = (Button) findViewById(R.id.submit);
		sumbit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setInfo();
			}
		});
		add_lbl = (TextView) findViewById(R.id.add_lbl);
		add_lbl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLbl();
			}
		});
	}

	/**
	 * set label gridview
	 * */
	public void setLblGridView() {
		// A new adapter is built on each added tag, and every row reads straight from the shared
		// list.
		adapter = new BaseAdapter() {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater
							.from(getApplicationContext()).inflate(
									R.layout.ponsonagelabel_item, parent,
									false);
				}
				EditText lbl = (EditText) convertView
						.findViewById(R.id.dept_et);
				ImageView del = (ImageView) convertView
						.findViewById(R.id.del);
				del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is fixed when the row is bound, and removing by that index
						// shifts later tags up. notifyDataSetChanged then rebinds the rows.
						list.remove(position);
						notifyDataSetChanged();
						int totalHeight = 0;
						int len = listview.getCount();
						for (int i = 0; i < len; i++) {
							View listItem = adapter.getView(i, null,
									listview);
							// A measure spec of 0 means unspecified, so each row reports its
							// natural height.
							listItem.measure(0, 0);
							totalHeight += listItem.getMeasuredHeight();
						}
						ViewGroup.LayoutParams params = listview
								.getLayoutParams();
						// Same sizing as at the end of setLblGridView. For example, three rows of
						// 40px with a 2px divider give 120 + 2×2 = 124.
						params.height = totalHeight
								+ (listview.getDividerHeight() * (adapter
										.getCount() - 1));
						listview.setLayoutParams(params);
					}
				});
				lbl.setText(list.get(position));
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		};
		listview.setAdapter(adapter);
		System.out.println("adapter");
		// Sets the list's height to the sum of its rows plus the dividers between them, so every
		// tag row is given room instead of the list scrolling inside a fixed height.
		int totalHeight = 0;
		int len = listview.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = adapter.getView(i, null, listview);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		params.height = totalHeight
				+ (listview.getDividerHeight() * (adapter.getCount() - 1));
		listview.setLayoutParams(params);
	}

	/**
	 * 完善信息进度图片
	 * */
	public void setTitle() {
		((ImageView) findViewById(R.id.imgs1))
				.setImageResource(R.drawable.icon_complete);
		((TextView) findViewById(R.id.num1)).setVisibility(View.INVISIBLE);
		// Marks step one as done with the complete icon and a hidden number, and colours the step
		// labels to show progress.
		TextView next1 = (TextView) findViewById(R.id.next1);
		next1.setTextColor(Color.parseColor("#6BBF0B"));
		((ImageView) findViewById(R.id.img2))
				.setImageResource(R.drawable.icon_0);
		TextView next2 = (TextView) findViewById(R.id.next2);
		next2.setTextColor(Color.parseColor("#1e3040"));
	}
}
