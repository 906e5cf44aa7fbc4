package com.eltaro.app.JS.footbath.util;

/**
 * 描述：百度统计的
 */
public class Conf {

    /**
     * 日志tag
     */
    public static final String TAG = "Baidu Mobstat";

}
