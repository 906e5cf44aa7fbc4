/*
 * Lists contacts under sticky letter headers for the StickyListHeaders library. Each row's group
 * letter comes from the first character of its trimmed display name. A Chinese character in the
 * range U+4E00 to U+9FA5 is converted with pinyin4j and the initial of its first reading is used;
 * any other character is used as it is. getHeaderId and getHeaderView work out the same
 * upper-cased letter, so a group's id and its header text agree. Rows are grouped only when rows
 * with equal ids sit next to each other.
 */
package com.eltaro.app.JS.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.bean.ContactBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 联系人适配器
 * @file ContactAdapter 
 */
public class ContactAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private Context mContext;
	private List<ContactBean> mContacts;
	private Map<String, ContactBean> mContactMap; //   key——首字拼音或首字符   value——相应的联系人
	
	public ContactAdapter(Context context, List<ContactBean> contacts) {
		mContactMap = new HashMap<String, ContactBean>();
		mContext = context;
		mContacts = contacts;
		// Builds the map once from the list as given. A later contact with the same key replaces
		// the earlier one, so the map holds one contact per key. A display name that is empty
		// after trimming makes substring(0, 1) throw.
		for (ContactBean contactBean : mContacts) {
			String hanzi = "[\u4e00-\u9fa5]";
			String firstWord = contactBean.getDesplayName().trim().substring(0, 1);
			if (firstWord.matches(hanzi)) {
				System.out.println(firstWord.toCharArray()[0]);
				String[] pinyinArr =  PinyinHelper.toHanyuPinyinStringArray(firstWord.toCharArray()[0]);
				// Only the first entry of the pinyin array is used, so a character with several
				// readings is filed under the first one.
				String key = pinyinArr[0];
				mContactMap.put(key, contactBean);
			} else {
				String key = firstWord.substring(0, 1);
				mContactMap.put(key, contactBean);
			}
		}
	}

	public int getCount() {
		return mContacts.size();
	}

	public Object getItem(int position) {
		return mContacts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ContactBean contactBean = mContacts.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_contact, null);
			viewHolder = new ViewHolder();
			viewHolder.contact = (TextView) convertView.findViewById(R.id.tv_contact);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.contact.setText(contactBean.getDesplayName());
		// The phone number is stored on the TextView as its tag, so code that holds the view can
		// read the number without going back to the list.
		viewHolder.contact.setTag(contactBean.getPhoneNum());
		
		return convertView;
	}

	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;  
        if (convertView == null) {  
            holder = new HeaderViewHolder();
            convertView = View.inflate(mContext, R.layout.item_contact_header, null);
            holder.header = (TextView) convertView.findViewById(R.id.tv_header_word);
            convertView.setTag(holder);  
        } else {  
            holder = (HeaderViewHolder) convertView.getTag();
        }
		ContactBean contactBean = mContacts.get(position);
		String hanzi = "[\u4e00-\u9fa5]";
		String firstWord = contactBean.getDesplayName().trim().substring(0, 1);
		String key = "";
		if (firstWord.matches(hanzi)) {
			System.out.println(firstWord.toCharArray()[0]);
			String[] pinyinArr =  PinyinHelper.toHanyuPinyinStringArray(firstWord.toCharArray()[0]);
			// Only the first letter of the pinyin is shown upper-cased, so a reading that starts
			// with l gives the header L.
			key = pinyinArr[0].substring(0, 1).toUpperCase();
		} else {
			 key = firstWord.substring(0, 1).toUpperCase();
		}
		holder.header.setText(key);
		return convertView;
	}

	/**
	 * StickyListHeaders groups adjacent rows that share an id, so the list should already be
	 * ordered by this key. The id is the upper-cased first character's code, e.g. a key starting
	 * with 'z' gives 90, the letter the header shows.
	 */
	public long getHeaderId(int position) {
		ContactBean contactBean = mContacts.get(position);
		String hanzi = "[\u4e00-\u9fa5]";
		String firstWord = contactBean.getDesplayName().trim().substring(0, 1);
		String key = "";
		if (firstWord.matches(hanzi)) {
			System.out.println(firstWord.toCharArray()[0]);
			String[] pinyinArr =  PinyinHelper.toHanyuPinyinStringArray(firstWord.toCharArray()[0]);
			key = pinyinArr[0];
		} else {
			 key = firstWord.substring(0, 1);
		}
		return Character.toUpperCase(key.charAt(0));
	}
	
	private class HeaderViewHolder {
		TextView header;
	}
	
	private class ViewHolder {
		TextView contact;
	}

}
