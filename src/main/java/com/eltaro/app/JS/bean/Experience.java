/*
 * Public-field holder for one work-experience entry; User.wklist holds a list of these.
 */
package com.eltaro.app.JS.bean;

public class Experience {

    public String time;
    public String time2;
    public String address;
    public String dept;
    public int img;
}
