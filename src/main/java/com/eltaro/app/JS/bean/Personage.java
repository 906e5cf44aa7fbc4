/*
 * Public-field holder for profile data whose list-like fields (taglist, wklist, calist) are kept
 * as single strings.
 */
package com.eltaro.app.JS.bean;

public class Personage {
    public String uid;
    public int workage;
    public String phone;
    public String address;
    public String taglist;
    public String price;
    public String wklist;
    public String calist;
    public String selfdesc;
}
