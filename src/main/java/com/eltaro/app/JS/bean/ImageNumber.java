/*
 * Holds three image-name strings in package-private fields that have no accessors.
 */
package com.eltaro.app.JS.bean;

public class ImageNumber {
    String imgName1;
    String imgName2;
    String imgName3;



}
