/*
 * Public-field holder whose fields follow the messageinfo columns, with havaLooked stored as
 * have_looked, which defaults to 0.
 */
package com.eltaro.app.JS.bean;

public class ChatMessage {
    public int msgType;
    public String uid;
    public String sid;
    public String message;
    public int isSelf;
    public String time;
    public long ordertime;
    public int orderType;
    public String oid;

    public int havaLooked;

}
