/*
 * Keeps the user's profile, labels, work experience, certificates, bank details and chat or
 * message records in the local SQLite database reached through DBOpenHelper. Each method takes a
 * connection from the helper, runs one statement or query, and closes the connection before
 * returning. No connection is shared between calls, so callers need no open or close order.
 * Queries copy cursor rows into bean objects, lists or strings, and writes bind their values as
 * parameters. The user table's first row is taken as the current user, and several updates have no
 * where clause, so they change every row of their table.
 */
package com.eltaro.app.JS.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.Bank;
import com.eltaro.app.JS.bean.ChatMessage;
import com.eltaro.app.JS.bean.Experience;
import com.eltaro.app.JS.bean.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every method here works on its own connection from the shared helper, so a single instance can
 * be reused for any sequence of calls.
 */
public class UserDao {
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
		public UserDao(Context context) {
			// Only the helper is kept; the actual database connections are opened per call from
			// it.
			dbOpenHelper = new DBOpenHelper(context);
		}
		
		
		
		/**添加银行卡
		 * @param bankcard
		 */
		public void addBankCard(String bankcard){
			System.out.println("进入 了插入=======================");
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db.isOpen()) {
				db.execSQL("insert into bankCard (bankCard) values (?)",
						new Object[] { bankcard});

			}
			// The connection is closed after each write, and the next call opens a fresh one from
			// the helper.
			db.close();
		}
		
		/**查询银行卡
		 * @return bankCard
		 */
		public String selectBankCard(){
			String bankCard = "";
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery("select * from bankCard", null);
				// Each row overwrites bankCard, so the last row returned wins; rows "A" then "B"
				// give "B", and an empty table leaves the initial "".
				while (cursor.moveToNext()) {
					bankCard = cursor.getString(cursor.getColumnIndex("bankCard"));
					System.out.println("数据库查询的个人标签"+bankCard);
				}
				cursor.close();
			}
			db.close();
			return bankCard;
		
		}
		
		/**删除银行卡
		 */
		public void deleteBankCard() {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db.isOpen()) {
				// With no where clause, every row of bankCard is removed.
				db.execSQL("delete from bankCard");
				System.out.println("删除成功");
			}
			db.close();
		}
		
		/**
		 * 修改银行卡
		 * 
		 * @param bank
		 */
		public void updateBankCard(String bank) {

			// Any exception from opening or executing is caught and only printed, so the caller
			// cannot tell whether the update happened.
			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				if (db.isOpen()) {

					// No where clause, so every row in bankCard receives the new value.
					db.execSQL("update bankCard  set bankCard=?", new Object[] { bank });

					System.out.println("修改了个人资料=================");
					
					
				}
				db.close();
			} catch (Exception e) {
				System.out.println("修改资料失败");
			}

		}
		
		
		/**
		 * 添加个人资料
		 */
		public void add(String uid, String userName, int workage, String phone,
				String address,String selfdesc) {
			System.out.println("进入 了插入=======================");
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db.isOpen()) {
				// Each call inserts a new row, so calling twice leaves two user rows, and find()
				// and findUserId() read only the first one returned.
				db.execSQL(
						"insert into user (uid,name,workage,phone,address,selfdesc) values (?,?,?,?,?,?)",
						new Object[] { uid, userName, workage, phone, address,selfdesc });
				
			}
			db.close();
		}

		/**
		 * 根据UID添加用户
		 * @param uid
		 */
		public void addUid(String uid) {
			System.out.println("进入 了插入=======================");
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db.isOpen()) {
				// Only uid is supplied, so the other user columns keep the table's defaults until
				// a later update fills them.
				db.execSQL("insert into user (uid) values (?)", new Object[] { uid});
				
			}
			db.close();
		}
		
		/**
		 * 更新当前用户的地址
		 * @param address
		 */
		public void updateAdress(String address){
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db.isOpen()) {
				// Limited to the row whose uid equals BaseApplication.UID; if no row matches,
				// nothing changes.
				db.execSQL("update user set address=? where uid =?", new Object[] {address,BaseApplication.UID });
				
			}
			db.close();
		}

		/**
		 * 修改个人资料
		 */
		public void updateTechInfo(int workage, String phone, String address) {

			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				if (db.isOpen()) {

					// No where clause, so workage, phone and address are overwritten on every user
					// row.
					db.execSQL("update user  set workage=?,phone=?,address=?", new Object[] { workage,phone,address });

					System.out.println("修改了个人资料=================");
					
					
				}
				db.close();
			} catch (Exception e) {
				System.out.println("修改资料失败");
			}

		}
		
		
		/**
		 * 修改个人简介
		 * 
		 * @param info
		 */
		public void updateTechInfo(String info) {

			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				if (db.isOpen()) {

					// Like the overload above, this has no where clause and sets selfdesc on every
					// user row.
					db.execSQL("update user  set selfdesc=?", new Object[] { info });

					System.out.println("修改了个人资料=================");
					
					
				}
				db.close();
			} catch (Exception e) {
				System.out.println("修改资料失败");
			}

		}
		
		
		/**添加标签
		 * @param lbl
		 * 
		 */
		public void insertlbl(List lbl){
			// Each element gets its own connection and insert; an empty list writes nothing, and a
			// null list throws NullPointerException at size().
			for(int i=0;i<lbl.size();i++){
			
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				System.out.println("进入了插入个人标签");
				if (db.isOpen()) {
					
					// The list is raw, so each element is bound as whatever Object it holds.
					db.execSQL("insert into personlbl (lbl) values (?)",new Object[]{lbl.get(i)});
				}
				db.close();
			
			}
		}
		
		/**删除标签
		 */
		public void delLbl() {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db.isOpen()) {
				// Clears all labels; callers can follow this with insertlbl to replace the whole
				// set.
				db.execSQL("delete from personlbl");
				System.out.println("删除成功");
			}
			db.close();
		}
		
		/**查询标签
		 * @return 标签列表
		 */
		public List<String> selectLbl(){
			List<String> list = new ArrayList<String>();
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery("select * from personlbl", null);
				// An empty table yields an empty list rather than null.
				while (cursor.moveToNext()) {
					String lbl = cursor.getString(cursor.getColumnIndex("lbl"));
					System.out.println("数据库查询的个人标签"+lbl);
					list.add(lbl);
				}
				cursor.close();
			}
			db.close();
			return list;
		
		}
		
		/**插入工作简历
		 * 
		 * 
		 */
		public void insertEx(List<Experience> list) {
			// A null or empty list skips all work, and each element then gets its own connection
			// and insert.
			if(list!=null&&list.size()!=0){
				for(int i=0;i<list.size();i++){
					SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
					if (db.isOpen()) {
						db.execSQL("insert into experience (time,address,dept) values (?,?,?)",
								new Object[] { list.get(i).time, list.get(i).address, list.get(i).dept });
					}
					db.close();
				}
			}
	
		}
		
		/**删除工作经验
		 */
		public void delEx() {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db.isOpen()) {
				db.execSQL("delete from experience");
				System.out.println("删除成功");
			}
			db.close();
		}
		
		/**查询工作经验
		 * @return 工作经验列表
		 */
		public List<Experience> findEx() {
			List<Experience> list = new ArrayList<Experience>();
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			if (db.isOpen()) {
				System.out.println("查询工作经验");
				Cursor cursor = db.rawQuery("select * from experience", null);
				while (cursor.moveToNext()) {
					// A new Experience is created per row, so every entry in the result is a
					// separate object.
					Experience experience=new Experience();
					experience.time = cursor.getString(cursor.getColumnIndex("time"));
					System.out.println(experience.time);
					experience.address = cursor.getString(cursor.getColumnIndex("address"));
					experience.dept = cursor.getString(cursor.getColumnIndex("dept"));
					list.add(experience);
				}
				cursor.close();
			}
			db.close();
			return list;
		}
		
		
		
		/**插入证书列表
		 * 
		 * 
		 */
		public void insertCart(List<String> list) {
			
			System.out.println("进入了插入证书-=====================");
			if(list!=null&&list.size()!=0){
				for(int i=0;i<list.size();i++){
					// The try wraps each element separately, so an exception on one entry is
					// swallowed and the loop moves on to the next.
					try {
						SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
						if (db.isOpen()) {
							// Entries equal to "url" are skipped; ["a","url","b"] inserts only "a"
							// and "b".
							if(!"url".equals(list.get(i))){
								db.execSQL("insert into certificate (cert)  values (?)",
										new Object[] { list.get(i) });
								System.out.println("证书==========="+i+"===="+list.get(i));
							}
						}
						db.close();
					} catch (Exception e) {
						
					}
				}
			}else{
				System.out.println("证书列表为空");
			}
			
	
		}
		
		/**删除证书
		 */
		public void delCart() {
			// Failures are swallowed silently here, with nothing printed.
			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				if (db.isOpen()) {
					db.execSQL("delete from certificate");
					System.out.println("删除成功");
				}
				db.close();
			} catch (Exception e) {
				
			}
		}
		
		/**查询证书列表
		 * @return 证书列表
		 */
		public List<String> findCart() {
			List<String> list = new ArrayList<String>();
			// If an exception occurs mid-read, the rows already added are still returned.
			try {
				SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
				if (db.isOpen()) {
					Cursor cursor = db.rawQuery("select * from certificate", null);
					while (cursor.moveToNext()) {
						String cart = cursor.getString(cursor.getColumnIndex("cert"));
						System.out.println("数据库查询的证书列表======="+cart);
						list.add(cart);
					}
					cursor.close();
				}
				db.close();
			} catch (Exception e) {
				
			}	
			return list;
		
		}
		
		/**
		 * 查询当前用户的信息
		 * @return user
		 */
		public User find() {
			// A blank User is created first, so with no user rows the result is an empty object,
			// never null.
			User user=new User();
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			if (db.isOpen()) {
				System.out.println("进入了find=================");
				Cursor cursor = db.rawQuery("select * from user", null);
				// Only the first row is read, even if add() or addUid() left several.
				if(cursor.moveToFirst()){
					System.out.println("基本资料如下：");
					user.uid = cursor.getString(cursor.getColumnIndex("uid"));
					System.out.println(user.uid);
					user.userName = cursor.getString(cursor.getColumnIndex("name"));
					user.workage = cursor.getInt(cursor.getColumnIndex("workage"));
					user.phone = cursor.getString(cursor.getColumnIndex("phone"));
					user.address = cursor.getString(cursor.getColumnIndex("address"));
					user.selfdesc = cursor.getString(cursor.getColumnIndex("selfdesc"));
				}
				cursor.close();
			}
			db.close();
			return user;
		}
		
		/**
		 * 查询用户的UID
		 * 
		 * @return uid
		 */
		public String findUserId() {
			// Stays "" when the user table is empty, which isLogined reads as logged out.
			String uid="";
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery("select * from user", new String[] {});
				if(cursor.moveToFirst()){
					uid = cursor.getString(cursor.getColumnIndex("uid"));
				}
				cursor.close();
			}
			db.close();
			return uid;
		}
		
		
		
		
		/**
		 * 删除个人资料
		 */
		public void delete() {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db.isOpen()) {
				db.execSQL("delete from user ", new Object[] {});
			}
			db.close();
		}
		
		/**
		 * 判断当前是否有登录
		 */
		public boolean isLogined() {
			boolean rs = false;
			
			String uid = findUserId();
			
			// Logged in means the first user row has a non-empty uid; an empty table gives "" and
			// therefore false.
			if(uid.length()!=0) {
				rs = true;
			}
			
			return rs;
		}
		
		/**
		 * 当前用户如果登录则返回UID
		 */
		public String getUid() {
			// Same lookup as findUserId, with the found uid also written to the log.
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			String uid = "";
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery("select * from user",new String[]{});
				if(cursor.moveToFirst()) {
					int index = cursor.getColumnIndex("uid");
					uid = cursor.getString(index);
					Log.i(TAG, "uid ="+uid);
				}
				cursor.close();
			}
			db.close();
			return uid;
		}
		
		/**
		 * 修改个人简介和地址
		 */
		public void updateInfo(String address,String selfdesc) {

			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				if (db.isOpen()) {

					// The placeholders are selfdesc then address, so the values are bound in that
					// order; with no where clause, every user row changes.
					db.execSQL("update user  set selfdesc=?,address=?", new Object[] { selfdesc,address});

					
				}
				db.close();
			} catch (Exception e) {
				System.out.println("修改资料失败");
			}

		}
		
		/**
		 * 修改工龄
		 */
		public void updateInfo(int age) {

			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				if (db.isOpen()) {

					// No where clause, so workage changes on every user row.
					db.execSQL("update user  set  workage=?", new Object[] { age});

					
				}
				db.close();
			} catch (Exception e) {
				System.out.println("修改资料失败");
			}

		}
		
		/**插入聊天记录
		 */
		public void insertChar(String oid, String msg, int flag, String date){
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				if (db.isOpen()) {
					// Writes to the communication table, which findChat reads back for oid "0".
					db.execSQL("insert into communication (oid,msg,flag,time) values (?,?,?,?)",new Object[]{oid,msg,flag,date});
				}
				db.close();
		}
		
		/**插入消息记录
		 */
		public void insertMessage(String uid,int msgType,String oid,String sid,int type,String msg,int flag,String date,long ordertime){
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				if (db.isOpen()) {
					
					// have_looked always starts as 0, and setMsgHaveLooked later changes it to 1.
					db.execSQL("insert into messageinfo (uid,msgtype,oid,sid,type,msg,flag,time,ordertime,have_looked) values (?,?,?,?,?,?,?,?,?,?)",new Object[]{uid,msgType,oid,sid,type,msg,flag,date,ordertime,0});
				}
				db.close();
		}
		
		/**查询聊天记录
		 */
		public List<ChatMessage> findMsgInfo(String uid){
			List<ChatMessage> list = new ArrayList<ChatMessage>();
				SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
				if (db.isOpen()) {
					System.out.println("查询聊天记录");
					// Rows with flag 0 or 2 are left out, so messages that updEqualsMeg moved from
					// 1 to 2 disappear here; the results are ordered newest time first.
					Cursor cursor = db.rawQuery("select * from messageinfo  where uid=? and flag!=0 and flag!=2 order by time desc",new String[]{uid});
					while(cursor.moveToNext()){
						ChatMessage chat=new ChatMessage();
						chat.msgType = cursor.getInt(cursor.getColumnIndex("msgtype"));
						chat.oid = cursor.getString(cursor.getColumnIndex("oid"));
						chat.uid = cursor.getString(cursor.getColumnIndex("uid"));
						String type = cursor.getString(cursor.getColumnIndex("type"));
						// type is read as text and parsed, so a non-numeric value throws
						// NumberFormatException and aborts the whole query.
						chat.orderType = Integer.parseInt(type);
						chat.message = cursor.getString(cursor.getColumnIndex("msg"));
						chat.sid = cursor.getString(cursor.getColumnIndex("sid"));
						String flag = cursor.getString(cursor.getColumnIndex("flag"));
						chat.isSelf=Integer.parseInt(flag);
						chat.ordertime = cursor.getInt(cursor.getColumnIndex("ordertime"));
						// The time column is parsed as epoch milliseconds; "1000" becomes one
						// second after the epoch and is then formatted in the device's default
						// time zone.
						long times = Long.parseLong(cursor.getString(cursor.getColumnIndex("time")));
						// The pattern puts two spaces between the date and the time.
						SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd  HH:mm:ss");   
						Date curDate= new Date(times);
						String str = formatter.format(curDate);
						chat.time = str;
						list.add(chat);
					}
					cursor.close();
				}
				db.close();
			return list;
		}
		
		
		/**查询某个oid的聊天记录
		 */
		public List<ChatMessage> findMsgInfo(String uid,String oid){
			List<ChatMessage> list = new ArrayList<ChatMessage>();
				SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
				if (db.isOpen()) {
					System.out.println("查询聊天记录");
					// Only msgtype 1 rows for this uid and oid are returned, oldest first, with
					// every flag value included.
					Cursor cursor = db.rawQuery("select * from messageinfo  where uid=? and oid=? and msgtype=1 order by time ",new String[]{uid,oid});
					while(cursor.moveToNext()){
						ChatMessage chat=new ChatMessage();
						chat.uid = cursor.getString(cursor.getColumnIndex("uid"));
						chat.msgType = Integer.parseInt(cursor.getString(cursor.getColumnIndex("msgtype")));
						chat.oid = cursor.getString(cursor.getColumnIndex("oid"));
						chat.sid = cursor.getString(cursor.getColumnIndex("sid"));
						String type = cursor.getString(cursor.getColumnIndex("type"));
						chat.orderType = Integer.parseInt(type);
						chat.message = cursor.getString(cursor.getColumnIndex("msg"));
						String flag = cursor.getString(cursor.getColumnIndex("flag"));
						chat.isSelf=Integer.parseInt(flag);
						// Unlike the single-argument overload, the time is kept as the raw stored
						// text, not formatted.
						chat.time = cursor.getString(cursor.getColumnIndex("time"));
						chat.havaLooked=cursor.getInt(cursor.getColumnIndex("have_looked"));
						list.add(chat);
					}
					cursor.close();
					
				}
				db.close();
			return list;
		}
		
		
		/**查询聊天记录
		 * @return 聊天记录列表
		 */
		public List<ChatMessage> findChat() {
			List<ChatMessage> list = new ArrayList<ChatMessage>();
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			if (db.isOpen()) {
				System.out.println("查询聊天记录");
				// Only rows whose oid is the string "0" are read, oldest first.
				Cursor cursor = db.rawQuery("select * from communication where oid=? order by time ",new String[]{"0"});
				while(cursor.moveToNext()){
					ChatMessage chat=new ChatMessage();
					chat.oid = cursor.getString(cursor.getColumnIndex("oid"));
					chat.message = cursor.getString(cursor.getColumnIndex("msg"));
					chat.time = cursor.getString(cursor.getColumnIndex("time"));
					list.add(chat);
				}
				cursor.close();
			}
			db.close();
			return list;
		}
		
		/**删除聊天记录
		 * @param oid
		 * @param sid
		 * 
		 */
		public void deleteMsg(String oid,String sid) {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db.isOpen()) {
				// Removes every message row matching both oid and sid, whatever its uid.
				db.execSQL("delete from messageinfo where oid=? and sid=? ",new Object[]{oid,sid});
			}
			db.close();
		}
		
		/**
		 * 将消息标记为已读
		 * @param oid
		 */
		public void setMsgHaveLooked(String oid){
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db.isOpen()) {
				// Marks every message with this oid as read, regardless of uid.
				db.execSQL("update messageinfo set have_looked=? where oid=?",new Object[]{1,oid});
			}
			db.close();
		}
		
		/**插入银行卡信息
		 * 
		 * @param bank对象
		 */
		public void addBank(Bank bank){
			System.out.println("进入 了插入=======================");
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db.isOpen()) {
				// Each call adds a row; deleteBank with the same uid is the way to clear older
				// rows first.
				db.execSQL("insert into bank_info (uid,alipay,weixin,balance,bank,bankcard) values (?,?,?,?,?,?)",
						new Object[] { bank.uid, bank.alipay, bank.weixin, bank.balance, bank.bank, bank.bankCard});
			}
			db.close();
		}
		
		/**删除银行卡信息
		 * 
		 * @param uid 用户uid
		 */
		public void deleteBank(String uid) {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db.isOpen()) {
				db.execSQL("delete from bank_info where uid=?",new Object[]{uid});
			}
			db.close();
		}
		
		/**
		 * 根据uid查询银行信息
		 * @param uid
		 */
		public Bank findBankInfo(String uid){
			Bank bank=new Bank();
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery("select * from bank_info  where uid=?",new String[]{uid});
				// Each matching row overwrites the fields, so the last one wins; with no match,
				// the empty Bank is returned.
				while(cursor.moveToNext()){
					bank.uid = cursor.getString(cursor.getColumnIndex("uid"));
					bank.alipay = cursor.getString(cursor.getColumnIndex("alipay"));
					bank.weixin = cursor.getString(cursor.getColumnIndex("weixin"));
					bank.balance = cursor.getFloat(cursor.getColumnIndex("balance"));
					bank.bank = cursor.getString(cursor.getColumnIndex("bank"));
					bank.bankCard = cursor.getString(cursor.getColumnIndex("bankcard"));
				
				}
				cursor.close();
			}
			db.close();
			return bank;
		}
		
		/** 修改个人账户余额
		 */
		public void updatebalance(float balance,String uid) {

			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				if (db.isOpen()) {

					// Only rows with this uid change; if no bank_info row exists, nothing is
					// written.
					db.execSQL("update bank_info  set  balance=? where uid=?", new Object[] { balance,uid});

					System.out.println("修改了个人资料=================");
					
					
				}
				db.close();
			} catch (Exception e) {
				System.out.println("修改资料失败");
			}

		}
		
		
		/**修改个人银行信息
		 * @param uid
		 * 
		 */
		public void updateBankInfo(String bank,String bankcard,String uid) {
			System.out.println("修改");
			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				if (db.isOpen()) {

					// Updates just the bank name and card number, leaving the balance and payment
					// fields as they were.
					db.execSQL("update bank_info  set bank=?,bankcard=? where uid=?", new Object[] { bank,bankcard,uid });

					System.out.println("修改了银行=================");
					
					
				}
				db.close();
			} catch (Exception e) {
				System.out.println("修改资料失败");
			}

		}
		
		/**将该oid下flag为1的消息改为flag为2
		 * @param oid
		 */
		public void updEqualsMeg(String oid) {
			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				if (db.isOpen()) {

					// Changes only flag 1 rows to 2, which hides them from findMsgInfo(uid); in
					// SQLite, == is plain equality.
					db.execSQL("update messageinfo set flag=2 where oid=? and flag==1", new Object[] { oid });

					System.out.println("修改了银行=================");
					
					
				}
				db.close();
			} catch (Exception e) {
				System.out.println("修改资料失败");
			}
		}
		
		/**删除某条聊天记录
		 * @param oid
		 * @param orderType
		 * 
		 */
		public void deleteMsg(String oid,int orderType) {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			if (db.isOpen()) {
				// orderType is bound as an int against the type column.
				db.execSQL("delete from messageinfo where oid=? and type= ? ",new Object[]{oid,orderType});
			}
			db.close();
		}

}
