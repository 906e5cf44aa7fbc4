/*
 * Pre-fills longitude, latitude and address fields from the shared BaseApplication.lonlat. onSure
 * checks the edits, writes them back into that shared object, passes them to
 * BaseApplication.updateLocation and closes the screen. Invalid input shows a toast and keeps the
 * screen open.
 */
package com.eltaro.app.JS.baidu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.LonLat;

/**
 * 我的位置:显示当前定位,技师可修改经纬度和地址后上传
 */
public class LocationActivity extends Activity {
	private EditText lonEdt, latEdt, addressEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		lonEdt = (EditText) findViewById(R.id.edt_lon);
		latEdt = (EditText) findViewById(R.id.edt_lat);
		addressEdt = (EditText) findViewById(R.id.edt_address);
		LonLat lonLat = BaseApplication.lonlat;
		// Concatenation with "" gives the double's default text, so 121.5 shows as "121.5"; lonlat
		// must already be set when this screen opens.
		lonEdt.setText(lonLat.Longi + "");
		latEdt.setText(lonLat.Lati + "");
		// An empty stored address leaves the field as the layout defines it.
		if (!TextUtils.isEmpty(lonLat.address)) {
			addressEdt.setText(lonLat.address);
		}
	}

	/**
	 * 上传位置,并作为当前位置供定时上传使用
	 */
	public void onSure(View v) {
		String address = addressEdt.getText().toString().trim();
		double lon, lat;
		// Both numbers are parsed before the address is checked, so an empty or non-numeric field
		// shows the coordinate message first; only the number format is checked here.
		try {
			lon = Double.parseDouble(lonEdt.getText().toString().trim());
			lat = Double.parseDouble(latEdt.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "请输入正确的经纬度", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(address)) {
			Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
			return;
		}
		// The shared object is changed in place, so every reader of BaseApplication.lonlat sees
		// the new values, whatever updateLocation does next.
		BaseApplication.lonlat.Longi = lon;
		BaseApplication.lonlat.Lati = lat;
		BaseApplication.lonlat.address = address;
		BaseApplication.updateLocation(lon, lat, address);
		Toast.makeText(this, "位置已提交", Toast.LENGTH_SHORT).show();
		finish();
	}

	public void back(View v) {
		finish();
	}

}
