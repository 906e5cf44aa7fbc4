/*
 * Keeps per-order notification rows in order_notify and reads them back as Order objects for a
 * user and date. The constructor creates the table itself with IF NOT EXISTS. That way the table
 * is there before add or notifyByTime run, whichever path created the database file.
 */
package com.eltaro.app.JS.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltaro.app.JS.bean.Order;

import java.util.ArrayList;
import java.util.List;

public class NotifyDao {
    private DBOpenHelper dbOpenHelper;       // 数据库帮助类

    public NotifyDao(Context context){
        System.out.println("Notify创建");
        dbOpenHelper = new DBOpenHelper(context);
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS order_notify(oid BIGINT primary key,date Integer,ordertype Integer,uid varchar(50),start_time Integer)");
    }
    /**
     * oid is the primary key, so calling add twice with the same oid makes execSQL throw an
     * SQLException.
     */
    public void add(long oid,int date,int ordertype,String uid,int start_time){
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("insert into order_notify(oid,date,ordertype,uid,start_time) values(?,?,?,?,?)", new Object[] {
                     oid,date,ordertype,uid,start_time});
        }
        db.close();     // 记得要关闭数据库
    }

    public List<Order> notifyByTime(long min_time,long now_time,String uid){
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        List<Order> list = new ArrayList<Order>();
        if (db.isOpen()) {
            // Rows match only when uid equals uid, date equals now_time exactly, and ordertype is
            // 6. The start_time column is copied into Order.time.
            Cursor cursor = db.rawQuery("select * from order_notify where uid=? and date=? and ordertype = 6", new String[] {uid, now_time + "" });
            while(cursor.moveToNext()) {
                Order order = new Order();
                order.date = cursor.getInt(cursor.getColumnIndex("date"));
                order.time = cursor.getInt(cursor.getColumnIndex("start_time"));
                order.uid = cursor.getString(cursor.getColumnIndex("uid"));
                order.type = cursor.getInt(cursor.getColumnIndex("ordertype"));
                order.orderId = cursor.getLong(cursor.getColumnIndex("oid"));
                list.add(order);
            }
            cursor.close();    // 记得要关闭游标
        }
        db.close();     // 记得要关闭数据库
        // Returns null rather than an empty list when nothing matches, so callers must null-check
        // the result.
        return list.size() == 0 ? null : list;
    }
}
