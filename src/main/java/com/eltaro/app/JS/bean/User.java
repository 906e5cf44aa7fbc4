/*
 * Public-field holder for a full user profile: identity and ID-card data, location as lot and lon,
 * price, score, and list-valued tags, certificates and work history.
 */
package com.eltaro.app.JS.bean;

import java.util.List;

public class User {
    public String uid;
    public String userName;
    public String realname;
    public String idCard_name;
    public String idCard_num;
    public int age;
    public int gender;
    public int workage=0;
    public String phone;
    public String address;
    public String selfdesc;
    public int state;
    public String faceid;
    public String avatar;
    public float price;
    public String idcdimg;
    public String idcdimgbk;
    public double lot;
    public double lon;
    public float timekeep;
    /* 银行卡　*/
    public String bankcard;
    /* 标签 */
    public List<String> taglist;
    public int volume;
    public int flag;

    /* 证书 */
    public List<String> calist;
    /* 评分 */
    public float score;

    /* 工作经历 */
    public  List<Experience> wklist;

    @Override
    public String toString() {
        // Prints only uid, workage, phone, address, userName and selfdesc; ID-card fields, lists,
        // location and price are left out of the text.
        return "User [uid=" + uid + ", workage=" + workage + ", phone="
                + phone + ", address=" + address + ", userName=" + userName
                + ", selfdesc=" + selfdesc + "]";
    }

}
