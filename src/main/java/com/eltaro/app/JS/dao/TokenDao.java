/*
 * Keeps a single token string in the token table. addToken clears the table through the private
 * delete before it inserts, and getToken reads the last row back. Each call opens and closes its
 * own handle from the helper.
 */
package com.eltaro.app.JS.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TokenDao {
    private DBOpenHelper dbOpenHelper;       // 数据库帮助类

    public TokenDao(Context context){
        dbOpenHelper = new DBOpenHelper(context);
    }

    public void addToken(String token){
        delete();

        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("insert into token (token) values (?)", new Object[] {
                   token});
        }
        db.close();     // 记得要关闭数据库
    }

    private void delete(){
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String sql = "delete from token";
        if(db.isOpen()){
            db.execSQL(sql);
            System.out.println("删除成功");
        }
        db.close();     // 记得要关闭数据库
    }




    public String getToken(){
        // Returns an empty string, not null, when the table has no row.
        String token = "";
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            if (db.isOpen()) {
                    Cursor cursor = db
                            .rawQuery("select * from token", new String[] {});
                    // moveToLast takes the most recently inserted row should more than one ever be
                    // present.
                    if (cursor.moveToLast()) {
                        token = cursor.getString(cursor.getColumnIndex("token"));
                    }
            }
        db.close();     // 记得要关闭数据库
        return token;
    }
}
