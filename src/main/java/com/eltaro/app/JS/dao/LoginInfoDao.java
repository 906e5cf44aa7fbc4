/*
 * Stores one phone and password pair in login_info. add clears the table before inserting, so the
 * last row that findLoginInfo reads is normally the only one. Each method opens and closes its own
 * handle from the helper.
 */
package com.eltaro.app.JS.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class LoginInfoDao {
    private DBOpenHelper dbOpenHelper;       // 数据库帮助类

    public LoginInfoDao(Context context){
        System.out.println("LoginInfoDao创建");
        dbOpenHelper = new DBOpenHelper(context);
    }


    /**
     * delete() opens and closes its own handle before this runs, so the getWritableDatabase call
     * below gets a fresh one.
     */
    public void add(String phone,String password){
        delete();
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("insert into login_info (phone,password) values (?,?)", new Object[] {
                    phone,password });
        }
        db.close();     // 记得要关闭数据库
    }

    /**
     * Returns an empty map, never null, when no row exists, so callers must check for the phone
     * and password keys themselves.
     */
    public Map<String,String> findLoginInfo(){
        Map<String,String> map = new HashMap<String, String>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String sql = null;
        Cursor cursor = null;
        if(db.isOpen()){
            sql = "select * from login_info";
            cursor = db.rawQuery(sql,new String[]{});
                // moveToLast picks the most recently inserted row if more than one is present.
                if (cursor.moveToLast()) {
                    String password = cursor.getString(cursor.getColumnIndex("password"));
                    map.put("password", password);
                    String phone = cursor.getString(cursor.getColumnIndex("phone"));
                    map.put("phone", phone);
                }
        }
        db.close();     // 记得要关闭数据库
        return map;
    }

    public void delete(){
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("delete from login_info "
            );
        }
        db.close();     // 记得要关闭数据库
    }
}
