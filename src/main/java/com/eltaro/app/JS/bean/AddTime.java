/*
 * Plain public-field holder for an order id, ordertimes count, fromUid and optype value.
 */
package com.eltaro.app.JS.bean;

public class AddTime {
    public long orderId;
    public int ordertimes;
    public String fromUid;
    public int optype;

}
