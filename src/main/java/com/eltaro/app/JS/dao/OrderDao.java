/*
 * Tracks order rows in order_state for the signed-in user. Every insert, lookup and update adds
 * BaseApplication.UID or getUid() to the row or to the WHERE clause, so rows saved under another
 * account never match. oid is the primary key, so a duplicate add throws. Because isExists also
 * filters on uid, it only rules out duplicates for the current user. updateType moves an existing
 * order to a new ordertype. Each method opens a handle from the helper and closes it before
 * returning.
 */
package com.eltaro.app.JS.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.Order;
import com.eltaro.app.JS.footbath.util.ServentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理
 */
public class OrderDao {
    private DBOpenHelper dbOpenHelper;       // 数据库帮助类

    public OrderDao(Context context){
        dbOpenHelper = new DBOpenHelper(context);
    }

    /**
     * uid is taken from BaseApplication.UID rather than from a parameter, so the current user must
     * be set before calling.
     */
    public void add(long oid,int date,int ordertype,String fid){
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("insert into order_state (oid,date,ordertype,uid,fid) values (?,?,?,?,?)", new Object[] {
                  oid,date,ordertype, BaseApplication.UID, fid});
        }
        db.close();     // 记得要关闭数据库
    }

    public boolean isExists(long oid){
        // Starts as true and is cleared on every path that either finds no row or cannot open the
        // database.
        boolean is_exists = true;
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from order_state where oid=? and uid=?", new String[] { "" + oid, BaseApplication.UID });
            if(cursor.moveToFirst()){
                cursor.close();    // 记得要关闭游标
                db.close();     // 记得要关闭数据库
            }else {
                cursor.close();    // 记得要关闭游标
                db.close();     // 记得要关闭数据库
                is_exists = false;
            }

        }else {
            db.close();     // 记得要关闭数据库
            is_exists = false;
        }
        return is_exists;
    }

    //判断同一天是否有订单
    public boolean isExistsByDate(int date,int ordertype){
        boolean is_exists = true;
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        if (db.isOpen()) {
            // Any single row with this exact date and ordertype for the current UID makes the
            // result true.
            Cursor cursor = db.rawQuery("select * from order_state where date=? and ordertype=? and uid=?", new String[] { date+"",ordertype+"",BaseApplication.UID });
            if(cursor.moveToFirst()){
                cursor.close();    // 记得要关闭游标
                db.close();     // 记得要关闭数据库
            }else {
                cursor.close();    // 记得要关闭游标
                db.close();     // 记得要关闭数据库
                is_exists = false;
            }

        }else {
            db.close();     // 记得要关闭数据库
            is_exists = false;
        }
        return is_exists;
    }


    public void updateType(long oid,int ordertype){
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Touches zero rows without error when oid does not belong to the current UID.
            db.execSQL("update order_state set ordertype=? where oid =? and uid=?", new Object[] {
                   ordertype,oid,BaseApplication.UID });
        }
        db.close();     // 记得要关闭数据库
    }

    public long getFirstDate(int time,int type){
        long order_time = 0;
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        if (db.isOpen()) {
            // Returns the date of the first row the cursor yields with date at or after time, or 0
            // when none match. With no ORDER BY, that row is the first in SQLite's scan order, not
            // necessarily the one with the smallest date.
            Cursor cursor = db.rawQuery("select * from order_state where date >=? and ordertype=? and uid =?", new String[] { time + "",type+"", BaseApplication.getUid() });
            if(cursor.moveToFirst()){
                 order_time = cursor.getLong(cursor.getColumnIndex("date"));
                cursor.close();     // 记得要关闭游标
                db.close();     // 记得要关闭数据库
                return order_time;
            }
        }
        db.close();     // 记得要关闭数据库

        return order_time;
    }

    public List<Order> findNotAcceptOrders(){
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        List<Order> list = new ArrayList<Order>();
        if (db.isOpen()) {

            // Selects ordertype 5 rows for the current user whose date is at or after the value of
            // ServentUtil.getTimesmorning(). Unlike NotifyDao.notifyByTime, this returns an empty
            // list rather than null when nothing matches.
            Cursor cursor = db.rawQuery("select * from order_state where date>=? and ordertype=? and uid=?", new String[] { ServentUtil.getTimesmorning()+"",5+"", BaseApplication.getUid() });

            while(cursor.moveToNext()) {
                Order order = new Order();
                order.orderId = cursor.getLong(cursor.getColumnIndex("oid"));
                order.date = cursor.getInt(cursor.getColumnIndex("date"));
                order.type = cursor.getInt(cursor.getColumnIndex("ordertype"));
                order.uid = cursor.getString(cursor.getColumnIndex("uid"));
                order.fid = cursor.getString(cursor.getColumnIndex("fid"));
                list.add(order);
            }
            cursor.close();    // 记得要关闭游标
        }
        db.close();     // 记得要关闭数据库
        return list;
    }
}
