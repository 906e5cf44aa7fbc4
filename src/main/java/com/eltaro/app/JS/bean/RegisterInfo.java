/*
 * Public-field holder for sign-up input: name, password and its confirmation, phone, SMS code and
 * sex.
 */
package com.eltaro.app.JS.bean;

public class RegisterInfo {
     public String userName;
	 public String password;
	 public String confirm_pwd; // 确认密码
	 public String tel_num;
	 public String smscode; // 验证码
	 public int sex;
	 
}
