/*
 * Public-field holder for an order row, which the DAOs fill from order_state or order_notify.
 */
package com.eltaro.app.JS.bean;

public class Order {
    public long orderId;
    public int date;    //日期
    public int type;    //订单状态
    public int time;    //时间
    public String fid;
    public String uid;

}
