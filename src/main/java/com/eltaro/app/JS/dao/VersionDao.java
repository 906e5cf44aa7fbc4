/*
 * Stores the app version and first-run or guide markers in the version and isfirstin tables
 * through DBOpenHelper, opening and closing a connection on most calls. findVersion falls back to
 * the installed package's versionName and saves it, so later calls read it from the table.
 * isfirstin holds marker rows: firstIn clears the table and writes "yes", and homeGuideIn appends
 * "home". isFirstIn looks only at the first row's value, while isHomeGuideIn searches for a "home"
 * row anywhere.
 */
package com.eltaro.app.JS.dao;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.eltaro.app.JS.app.BaseApplication;

public class VersionDao {
		/** 日志标签 */
		private static final String TAG = "UserDao";
		/** 数据库操作对象 */
		private DBOpenHelper dbOpenHelper;
		/**
		 * 构造函数
		 * 
		 * @param context
		 *            上下文对象
		 */
		public VersionDao(Context context) {
			System.out.println("versionDao创建");
			dbOpenHelper = new DBOpenHelper(context);
		}
		/**
		 *添加版本号
		 * @param version
		 * 
		 */
		public void add(String version) {
			System.out.println("进入 了插入version版本号=======================");
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db.isOpen()) {
				db.execSQL("insert into version (version) values (?)",
						new Object[] { version });
			}
			db.close();
		}
		/**
		 * 查询保存的版本号，没有则保存并返回当前应用的版本号
		 * @return version
		 */
		public String findVersion() {
			String version="";
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery("select * from version", new String[] {});
				// The last row is read, so when add() has run several times, the row returned last
				// by the query wins.
				if(cursor.moveToLast()){
					version = cursor.getString(cursor.getColumnIndex("version"));
				}
			}
			db.close();
			// With no stored value, the package's versionName is looked up and saved by add(); if
			// the lookup fails, "" is returned.
			if(TextUtils.isEmpty(version)){
				try {
					version = BaseApplication.app.getPackageManager().getPackageInfo(BaseApplication.app.getPackageName(), 0).versionName;
					add(version);
				
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			return version;
		}
		
		public boolean isFirstIn() {
			boolean firstIn = false;
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery("select * from isfirstin", new String[] {});
				if(cursor.moveToFirst()){
					// Any non-empty first value counts as true, so a "home" row in first place
					// also returns true.
					String is_first_in = cursor.getString(cursor.getColumnIndex("is_first_in"));
					if(TextUtils.isEmpty(is_first_in)){//为空
						firstIn = false;
					}else{
						return true;
					}
				}
			}
			db.close();
			return firstIn;
		}
		
		public void firstIn(){
			// Clearing first leaves this row the first one, which isFirstIn reads with moveToFirst;
			// it runs once, before the home guide stores its own row.
			deleteFirstIn();
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			if (db.isOpen()) {
				db.execSQL("insert into isfirstin (is_first_in) values (?)",
						new String[] { "yes" });
				
			}
			db.close();
		}
		/**
		 * Returns true once homeGuideIn() has stored its marker row ("home") in isfirstin.
		 */
		public boolean isHomeGuideIn() {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from isfirstin where is_first_in=?", new String[] { "home" });
			// This is true when at least one "home" row exists, regardless of any "yes" row.
			boolean in = cursor.moveToFirst();
			cursor.close();
			db.close();
			return in;
		}

		public void homeGuideIn(){
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			db.execSQL("insert into isfirstin (is_first_in) values (?)",
					new String[] { "home" });
			db.close();
		}
		/**
		 * 删除isFirstIn
		 */
		public void deleteFirstIn(){
			SQLiteDatabase dbs = dbOpenHelper.getWritableDatabase();
			if (dbs.isOpen()) {
				// Removes every marker, including the "home" row that isHomeGuideIn looks for.
				dbs.execSQL("delete from isfirstin");
				System.out.println("isfirstin删除成功");
			}
			dbs.close();
		}
}
