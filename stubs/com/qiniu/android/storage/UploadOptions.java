// Stand-in for Qiniu's UploadOptions: upload options (none are used).
package com.qiniu.android.storage;

public class UploadOptions {
}
