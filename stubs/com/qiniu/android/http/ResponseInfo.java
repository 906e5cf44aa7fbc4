// Stand-in for Qiniu's ResponseInfo: the HTTP status of an upload to the server stand-in (-1 when it could not be sent).
package com.qiniu.android.http;

public class ResponseInfo {
	public final int statusCode;

	public ResponseInfo(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isOK() {
		return statusCode == 200;
	}
}
