/*
 * Turns a numeric status code into a short Chinese toast message on the given Context. The int
 * fields name the codes 0 through 21, so callers can pass a named code instead of a bare number.
 */
package com.eltaro.app.JS.footbath.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 描述：提示类
 */
public class Hint {
	// 登录的时候的状态码
	public static int ERROR = 0;
	/**
	 * These fields are declared out of numeric order. Each is public static but not final, and
	 * hint matches literal numbers, so reassigning a field does not change which message a number
	 * shows.
	 */
	public static int NOTIME = 3;
	public static int SUCESS = 1;
	public static int FUCK = 4;
	public static int HUSER = 2;
	public static int SMSERROR = 5;
	public static int NOALLOW = 6;
	public static int OLDNOT = 7;
	public static int SESSIONERROR = 8;
	public static int PWDERROR = 9;
	public static int SERVANTED = 10;
	public static int ADORDERTIME = 11;
	public static int ORDERNOROBORED = 12;
	public static int ORDERCANLE = 13;
	public static int ORDERNOTCANLE = 14;
	public static int ORDERNOTEXIT = 15;
	public static int ORDERCANLESTART = 16;
	public static int COMMENTED = 17; //已评论
	public static int REGAREADLY = 18; //手机号已注册
	public static int ORDERDATE = 19; //设置时间内有订单
	public static int NOTREIGSTER = 20; //没有注册该账号
	public static int SMSSENDED = 21; //验证码已经发送

	/**
	 * Picks one message per call through a switch on literal numbers, and every case breaks, so
	 * exactly one toast appears. Any value without its own case, such as 6 (NOALLOW), a negative
	 * number or anything above 21, reaches the default unknown-error message. Toast.makeText needs
	 * a thread with a Looper, normally the main thread.
	 */
	public static void hint(int state, Context context) {
		switch (state) {
			case 0:
				Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "用户名重复", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "操作频繁", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(context, "非法操作", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(context, "短信验证码错误", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(context, "修改密码错误", Toast.LENGTH_SHORT).show();
				break;
			case 8:
				Toast.makeText(context, "会话错误", Toast.LENGTH_SHORT).show();
				break;
			case 9:
				Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
				break;
			case 10:
				Toast.makeText(context, "已经申请过认证技师", Toast.LENGTH_SHORT).show();
				break;
			case 11:
				Toast.makeText(context, "这个时段已经被预定了", Toast.LENGTH_SHORT).show();
				break;
			case 12:
				Toast.makeText(context, "订单已经不能再被抢，满额了", Toast.LENGTH_SHORT).show();
				break;
			case 13:
				Toast.makeText(context, "订单取消", Toast.LENGTH_SHORT).show();
				break;
			case 14:
				Toast.makeText(context, "订单24小时内不允许取消", Toast.LENGTH_SHORT).show();
				break;
			case 15:
				Toast.makeText(context, "订单不存在", Toast.LENGTH_SHORT).show();
				break;
			case 16:
				Toast.makeText(context, "订单已经开始服务不能退订", Toast.LENGTH_SHORT).show();
				break;
			case 17:
				Toast.makeText(context, "已经评论过了该订单", Toast.LENGTH_SHORT).show();
				break;
			case 18:
				Toast.makeText(context, "该手机号已注册", Toast.LENGTH_SHORT).show();
				break;
			case 19:
				Toast.makeText(context, "设置的时间段内有订单", Toast.LENGTH_SHORT).show();
				break;
			case 20:
				Toast.makeText(context, "没有注册该账号", Toast.LENGTH_SHORT).show();
				break;
			case 21:
				Toast.makeText(context, "验证码已经发送", Toast.LENGTH_SHORT).show();
				break;
			// Catches every state not listed above.
			default:
				Toast.makeText(context, "未知异常", Toast.LENGTH_SHORT).show();
		}
	}
}
