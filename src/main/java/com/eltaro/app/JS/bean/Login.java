/*
 * Public-field holder for one username and password pair.
 */
package com.eltaro.app.JS.bean;

public class Login {
    public String username;
    public String password;

}
