/*
 * Reads every phone contact that has a non-blank name, sorts them by a key built from the first
 * character, and shows them in a sticky-header list through ContactAdapter. For a Chinese
 * character the key uses the character's pinyin. Tapping a row returns that contact's number in
 * the extra "phone" with result code 3, then closes the screen. mContacts is both the adapter's
 * data and the lookup for the clicked position, so it must keep the order in which the rows are
 * shown.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.adapter.ContactAdapter;
import com.eltaro.app.JS.bean.ContactBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 手机联系人,按首字拼音分组;点选后以结果码3返回号码(phone)
 */
public class ContactActivity extends Activity {
	/**
	 * Filled and sorted once in onCreate; click positions index straight into it.
	 */
	private List<ContactBean> mContacts = new ArrayList<ContactBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		// The projection order makes column 0 the display name and column 1 the number; a contact
		// with several numbers gives one row per number.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		// A null cursor leaves the list empty, and the screen then shows no contacts.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				// 适配器取名字首字,空名字跳过
				if (!TextUtils.isEmpty(name) && name.trim().length() > 0) {
					mContacts.add(new ContactBean(name, cursor.getString(1)));
				}
			}
			cursor.close();
		}
		// 同组的联系人须相邻,按首字拼音排序
		Collections.sort(mContacts, new Comparator<ContactBean>() {
			@Override
			public int compare(ContactBean a, ContactBean b) {
				return key(a).compareTo(key(b));
			}
		});
		StickyListHeadersListView listView = (StickyListHeadersListView) findViewById(R.id.lv_contact);
		listView.setAdapter(new ContactAdapter(this, mContacts));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position maps directly to mContacts only because the adapter was given this
				// same sorted list.
				intent.putExtra("phone", mContacts.get(position).getPhoneNum());
				setResult(3, intent);
				finish();
			}
		});
	}

	/**
	 * 排序键:汉字取首字拼音,其他取首字符;同一字母相邻,分组字符(getHeaderId)相同的在一起
	 */
	private String key(ContactBean contact) {
		// trim().charAt(0) cannot fail here, since onCreate skipped blank names. For "张三" the key
		// is "Z" plus the first pinyin reading, such as "Zzhang1". For "bob" the key is "Bb" and
		// for "Bill" it is "BBill". The leading capital therefore puts lower-case and upper-case
		// names together under one letter.
		char c = contact.getDesplayName().trim().charAt(0);
		String key = String.valueOf(c);
		if (key.matches("[\u4e00-\u9fa5]")) {
			key = PinyinHelper.toHanyuPinyinStringArray(c)[0];
		}
		return Character.toUpperCase(key.charAt(0)) + key;
	}

	public void back(View v) {
		finish();
	}

}
