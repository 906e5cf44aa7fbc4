/*
 * Public-field holder matching the bank_info columns: uid, alipay, weixin, balance, bank and card.
 */
package com.eltaro.app.JS.bean;

public class Bank {
    public String uid;

    public String alipay;

    public String weixin;
    /* 余额　*/
    public float balance;

    public  String bank;

    public String bankCard;
}
