/*
 * Public-field holder for a longitude and latitude pair plus address and city text.
 */
package com.eltaro.app.JS.bean;

public class LonLat {
    public double Longi; // 经度
    public double Lati; // 纬度
    public String address;
    public String city;
}
