/*
 * Creates and migrates the SQLite file that every DAO opens, since each DAO builds its own helper
 * with the same name and version 10. A fresh install runs onCreate, which builds every table at
 * its current shape in one pass. An existing install runs onUpgrade instead. Its switch has no
 * break until case 9, so control falls through from the first matching case and each later step
 * also runs. Versions 4 to 7 rebuild the tables at the version-8 shape, and the version-8 and
 * version-9 steps then bring that shape up to 10.
 */
package com.eltaro.app.JS.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.DataCleanManager;

public class DBOpenHelper extends SQLiteOpenHelper {
    private Context context;

    /**
     * The file name and version 10 must stay the same in every DAO's helper, so that all of them
     * open one file and trigger the same migration.
     */
    public DBOpenHelper(Context context) {
        // 第一个参数context, 第二个参数 数据库名， 第三个 游标工厂，第四个版本号
        super(context, "xiaojiaomao.db", null, 10);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("我被调用了 oncreate");
        db.execSQL("CREATE TABLE IF NOT EXISTS user (uid varchar(50) , name varchar(20),workage Integer,phone varchar(11) , " +
                "address varchar(30),selfdesc varchar(100) )");

        db.execSQL("CREATE TABLE IF NOT EXISTS isfirstin (id Integer  primary key AutoIncrement,is_first_in varchar(20))");
        db.execSQL("CREATE TABLE IF NOT EXISTS personlbl (uuid Integer  primary key AutoIncrement,lbl varchar(20))");
        db.execSQL("CREATE TABLE IF NOT EXISTS experience (uuid Integer  primary key AutoIncrement,time varcher(50),address verchar(30),dept verchar(20) ) ");
        db.execSQL("CREATE TABLE IF NOT EXISTS certificate (uuid Integer  primary key AutoIncrement,cert varchar(200))");
        db.execSQL("CREATE TABLE IF NOT EXISTS version(vid Integer primary key AutoIncrement,version varchar(200))");
        db.execSQL("CREATE TABLE IF NOT EXISTS login_info(lid Integer primary key AutoIncrement,phone varchar(20),password varchar(20))");
        db.execSQL("CREATE TABLE IF NOT EXISTS bankCard (uuid Integer  primary key AutoIncrement,bankCard varchar(30))");
        db.execSQL("CREATE TABLE IF NOT EXISTS token (id Integer primary key AutoIncrement,token varchar(200))");
        // messageinfo already has have_looked here, so a fresh database must never go through the
        // version-9 ALTER, which throws when the column already exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS messageinfo (uuid Integer  primary key AutoIncrement ," +
                "uid varchar(20),msgtype Integer,sid varchar(20),type Integer,msg varchar(200),flag Integer,time varchar(20),ordertime Integer," +
                "oid varchar(20),have_looked Integer)");
        // fid is part of the table from the start here, whereas an upgraded database only gets it
        // from the ALTER in case 9.
        db.execSQL("CREATE TABLE IF NOT EXISTS order_state(oid BIGINT primary key,date Integer,ordertype Integer,uid varchar(50),fid varchar(50))");
        /*提醒*/
        db.execSQL("CREATE TABLE IF NOT EXISTS order_notify(oid BIGINT primary key,date Integer,ordertype Integer,uid varchar(50),start_time Integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS bank_info(uid TEXT ,alipay TEXT,weixin TEXT,balance float,bank TEXT,bankcard TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The switch is on oldVersion only. For example, an oldVersion of 8 runs the order_notify
        // create and then all of case 9, while 5 runs every step.
        switch (oldVersion) {
            case 4:
            case 5:
            case 6:
            case 7:
                DataCleanManager.cleanDatabases(BaseApplication.app);

                db.execSQL("drop table if exists isfirstin");
                db.execSQL("drop table if exists personlbl");
                db.execSQL("drop table if exists experience");
                db.execSQL("drop table if exists certificate");
                db.execSQL("drop table if exists login_info");
                db.execSQL("drop table if exists  bankCard");
                db.execSQL("drop table if exists communication");
                db.execSQL("drop table if exists version");
                db.execSQL("drop table if exists login_info");
                db.execSQL("drop table if exists bankCard");
                db.execSQL("drop table if exists communication");

                db.execSQL("drop table if exists token");
                db.execSQL("drop table if exists messageinfo");
                db.execSQL("drop table if exists order_state");

                db.execSQL("CREATE TABLE IF NOT EXISTS user (uid varchar(50) , name varchar(20),workage Integer,phone varchar(11) ," +
                        "address varchar(30),selfdesc varchar(100) )");

                db.execSQL("CREATE TABLE IF NOT EXISTS isfirstin (id Integer  primary key AutoIncrement,is_first_in varchar(20))");
                db.execSQL("CREATE TABLE IF NOT EXISTS personlbl (uuid Integer  primary key AutoIncrement,lbl varchar(20))");
                db.execSQL("CREATE TABLE IF NOT EXISTS experience (uuid Integer  primary key AutoIncrement,time varcher(50),address verchar(30),dept verchar(20) ) ");
                db.execSQL("CREATE TABLE IF NOT EXISTS certificate (uuid Integer  primary key AutoIncrement,cert varchar(200))");
                db.execSQL("CREATE TABLE IF NOT EXISTS version(vid Integer primary key AutoIncrement,version varchar(200))");
                db.execSQL("CREATE TABLE IF NOT EXISTS login_info(lid Integer primary key AutoIncrement,phone varchar(20),password varchar(20))");
                db.execSQL("CREATE TABLE IF NOT EXISTS bankCard (uuid Integer  primary key AutoIncrement,bankCard varchar(30))");
                db.execSQL("CREATE TABLE IF NOT EXISTS communication (uuid Integer  primary key AutoIncrement,oid varchar(20),msg varchar(200),flag Integer,time varchar(20))");
                db.execSQL("CREATE TABLE IF NOT EXISTS token (id Integer primary key AutoIncrement,token varchar(200))");
                // messageinfo is built without have_looked because case 9 adds that column, and
                // ALTER ADD COLUMN on a column that already exists would throw.
                db.execSQL("CREATE TABLE IF NOT EXISTS messageinfo (uuid Integer  primary key AutoIncrement,uid varchar(20),msgtype Integer,oid varchar(20),sid varchar(20),type Integer,msg varchar(200),flag Integer,time varchar(20),ordertime Integer)");
                // 按版本8的结构重建, 再依次执行下面8、9的升级
                db.execSQL("CREATE TABLE IF NOT EXISTS order_state(oid BIGINT primary key,date Integer,ordertype Integer,uid varchar(50))");

            case 8:
                // Reached directly from 8 or by fallthrough from 4 to 7. IF NOT EXISTS keeps this
                // harmless when NotifyDao's constructor has already made the table.
                db.execSQL("CREATE TABLE IF NOT EXISTS order_notify(oid BIGINT primary key,date Integer,ordertype Integer,uid varchar(50),start_time Integer)");
            case 9:
                // These ALTERs are not guarded, so case 9 may only run against order_state and
                // messageinfo tables that still lack fid and have_looked, as the rebuilt version-8
                // tables do.
                db.execSQL("ALTER TABLE order_state ADD COLUMN fid varchar(50) default NULL");
                db.execSQL("ALTER TABLE messageinfo ADD COLUMN have_looked integer default 0");
                db.execSQL("CREATE TABLE IF NOT EXISTS bank_info(uid varcher(40) ,alipay varcher(20),weixin varcher(20),balance float," +
                        "bank varchar(20),bankcard varcher(20))");
                break;
            // Any other old version, such as one below 4, lands here and leaves the schema as it
            // was.
            default:
                break;

        }
    }
}
