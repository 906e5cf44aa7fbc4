/*
 * Plain mutable holder of six public int fields, each zero until assigned, with no behavior or
 * validation.
 */
package com.eltaro.app.JS.bean;

public class WorkEx {
    public int time;
    public int time2;
    public int position;
    public int price;
    public int all;
    public int del;
}
