/*
 * Gathers static helpers for a servant-side client: local date and timestamp conversions, a
 * great-circle distance, saving a camera bitmap to external storage, forward geocoding of an
 * address, and a set of network calls. Each network method builds a protobuf request, serializes
 * it, prefixes it with a request code through ProtoBufUtil.byteMerger and posts it with
 * HttpUtil.request. Its CallBack then fills or replaces one of the public static fields, or sets
 * the private mFlag. Each such method returns that list, field or flag as it stands when
 * HttpUtil.request returns, so what a caller receives depends on whether the callback has run by
 * then.
 */
package com.eltaro.app.JS.footbath.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.probuf.ProBuf;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

public  class ServentUtil {
	/**
	 * Holds the list last created by getServantWorkTime or getTimeOrderList; each call points it
	 * at a new list, so a list returned earlier keeps its own contents and is never cleared.
	 */
	public static List<Op.sc_setime> mTimeList = new ArrayList<Op.sc_setime>();
	/**
	 * Replaced by each getCurrWorkTime call; its callback adds one map per time slot to whatever
	 * list this field refers to when the reply is handled.
	 */
	public static List<Map<String, Integer>> mTimeMapList = new ArrayList<Map<String,Integer>>();
	/**
	 * Shared by getPayoutOrderList, which points it at the list its callback fills, and
	 * getDiyOrders, whose callback replaces it with a filtered list.
	 */
	public static List<Op.sc_order_user> mOrderUserList = new ArrayList<Op.sc_order_user>();
	/**
	 * Replaced wholesale by the loadComments callback with the reply's list, not filled in place.
	 */
	public static List<Op.sc_commentinfo> comments = new ArrayList<Op.sc_commentinfo>();
	/**
	 * Replaced by the getRobOrderList callback with the reply's list.
	 */
	public static List<Data.orders_info> mOrderInfoList = new ArrayList<Data.orders_info>();
	/**
	 * Replaced by the getHisOrderList callback with the reply's list.
	 */
	public static List<Op.sc_order_info> mOrderList = new ArrayList<Op.sc_order_info>();
	/**
	 * Rebuilt by the getNotifys callback, holding only the messages that pass its filter.
	 */
	public static List<Op.sc_notifymsg> mNotifyMsgList = new ArrayList<Op.sc_notifymsg>();
	public static List<Data.bills_info> mBillList = new ArrayList<Data.bills_info>();
	/**
	 * Last order fetched by getOrderInfo; stays null until a reply of the expected type has been
	 * handled.
	 */
	public static Data.orders_info mOrderInfo = null;
	
	 /** 取得一月的天数
	  * @param mth
	  * @return day
	  */
	 public  static int getDayOfMonth(int mth) {  
         // mth is zero-based like Calendar.MONTH and applies to the current year: 1 gives
         // February, so 28 or 29; under the default lenient calendar 12 rolls to January of the
         // next year and gives 31.
         Calendar c = Calendar.getInstance(Locale.CHINA);  
         // Day 1 is set before the month so that a current day such as the 31st cannot roll a
         // shorter target month over into the following one when the fields are recomputed.
         c.set(Calendar.DAY_OF_MONTH, 1);
         c.set(Calendar.MONTH, mth);  
         return c.getActualMaximum(Calendar.DAY_OF_MONTH); 
	 }
	 
	 /** 将时间转换为时间戳
	  * @param date  格式：2016-01-02
	  * @return unixtime 1500000000
	  */
	 public static long getTimeStamp(String date){
			// Returns 0 when parsing throws, for example on null or on '2016/01/02', which does
			// not match the pattern.
			long timestamp = 0; 
	        try {    
	            // Parses to local midnight in the default time zone and divides milliseconds by
	            // 1000; parse ignores text after the day, so '2016-01-02 10:00' gives the same
	            // value as '2016-01-02'.
	            timestamp = (new SimpleDateFormat("yyyy-MM-dd").parse(date)).getTime()/1000;
	            return  timestamp;
	        } catch (Exception e) {    
	            e.printStackTrace();  
	        } 
	        return timestamp;
	  
	}
	 
	 /** 将时间戳转换为中文日期字符串
	  * @param date 时间戳（秒）
	  * @return String 日期：2016-01-02 周六
	  */
	 public static String getDateString(long date){
		// EE is the short weekday name in the default locale, so the weekday text shown in the
		// sample appears only under a Chinese locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd EE"); 			// 时间转换 
		// Seconds are turned back into milliseconds; date*1000 is computed in long arithmetic.
		return sdf.format(new Date(date*1000));
	 }
	 
	 /** 获取当前月的完整格式日期
	  * @param int type date （日期：int类型，如：0为当天，4为4号）
	  * @return String 日期：2016-01-02
	  */
	 public static String getDate(int date){
		 Date d = new Date();
		 DateFormat df = new SimpleDateFormat("yyyy-MM-dd");			//年月日日格式 
		 String dateString = "";
		 if(date == 0){
			 dateString = df.format(d);	
		 }else{
			 String year = new SimpleDateFormat("yyyy").format(d);		//年
			 String month =new SimpleDateFormat("MM").format(d);		//月 
			 // Pads single digits so day 4 becomes '04'; the string is then parsed and reformatted
			 // so that lenient parsing normalizes out-of-range days.
			 String dates = date < 10 ?  "0"+date : date+"";			//日 
			 String dateStr = year +"-"+ month +"-"+ dates;
			 try {
				// Example: in April, date 31 builds '2016-04-31', which the lenient parser rolls
				// to May 1, giving '2016-05-01'. If parsing throws, the initial value of
				// dateString is returned.
				d = df.parse(dateStr);
				dateString = df.format(d);
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
		return dateString;
	 }
	 
	 /** 根据日期获取时间戳
	  * @param date(int类型  如：4 代表04)
	  * @return unixtime 时间戳
	  */
	 public static long getTimestampByDate(int date){
		// With date 0 this keeps the current instant, so the result is now, not midnight as for
		// other days or for getTimesmorning.
		Date d = new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");			//年月日日格式 
		if(date != 0){
			String year = new SimpleDateFormat("yyyy").format(d);		//年
			String month =new SimpleDateFormat("MM").format(d);		//月 
			String dates = date < 10 ?  "0"+date : date+"";			//日 
			String dateStr = year +"-"+ month +"-"+ dates;
			try {
				// Same lenient normalization as getDate: day 31 in a 30-day month yields midnight
				// of the next month's first day. If parsing throws, d keeps the current time.
				d = df.parse(dateStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return d.getTime()/1000;
	 }
	 
	 /** 将拍好的照片转换为本地路径
	 * @param Bitmap
	 * @return File
	 */
	public   static File getCameraBitmapPath(Bitmap bitmap) {
			FileOutputStream out = null;
			File file = null;
			try {
				// The directory sits directly under external storage; mkdir creates only this one
				// level.
				String path=Environment.getExternalStorageDirectory()+"/chaoban";    
				File dir = new File(path);   
				if(!dir.exists()){   
					dir.mkdir();   
				}  
				// The millisecond clock keeps names distinct for calls made in different
				// milliseconds.
				String fileName="sfz"+System.currentTimeMillis()+".png" ;
				file = new File(path,fileName); 
				// From here the file exists on disk, so if compress throws, the returned File may
				// be empty or partial; file is null only when the failure happens before it is
				// assigned.
				out = new FileOutputStream(file);
				// PNG is lossless, so the quality argument 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);// 把数据写入文件
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the stream on both success and failure; close errors
				// are only printed.
				try {
					if (out != null) {
						out.close();// 结束输出流
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return file;
		}
	
	 /**
	 *   获取本日早上0点的时间控
	 * @return long type (1500000000)
	 */
	public  static long getTimesmorning() {  
         // Uses the default time zone; zeroing all four fields below the day gives the exact start
         // of today, e.g. 14:35:20.123 becomes 00:00:00.000.
         Calendar cal = Calendar.getInstance();  
         cal.set(Calendar.HOUR_OF_DAY, 0);  
         cal.set(Calendar.SECOND, 0);  
         cal.set(Calendar.MINUTE, 0);  
         cal.set(Calendar.MILLISECOND, 0);  
         return cal.getTimeInMillis()/1000;  
    }  
	
	/**
	 * Haversine great-circle distance in metres, using a 6378140 m radius. Arguments are longitude
	 * before latitude. Example: two points one degree of latitude apart on the same meridian give
	 * about 111319.49. The result is rounded to two decimals through DecimalFormat, with a '.'
	 * separator whatever the locale, so that parseDouble reads it back.
	 */
	public static double distance (double lon1, double lat1, double lon2, double lat2) {

	    double R = 6378140;    //地球半径,单位m

	    double lat1_rad = Math.PI*lat1/180.0;

	    double lat2_rad = Math.PI*lat2/180.0;

	    // a is the latitude difference in radians and b the longitude difference, converted from
	    // degrees the same way.
	    double a = lat1_rad-lat2_rad;

	    double b = (lon1-lon2)*Math.PI/180.0;

	    // Haversine term sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlon/2); c is the central angle
	    // in radians, and multiplying by R gives metres.
	    double c = 2*Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2)  + Math.cos(lat1_rad)*Math.cos(lat2_rad)*Math.pow(Math.sin(b/2),2)));

	    double s = c*R;

	    // '#.00' omits a leading zero, so 0.5 m formats as '.50', which parseDouble still reads as
	    // 0.5; rounding is half-even, so 0.125 becomes '.12'.
	    DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));

	    return  Double.parseDouble(df.format(s));

	}
	
	/**
	 * Returns a new list, which the callback fills in place when the reply arrives.
	 */
	public static List<Op.sc_order_user> getPayoutOrderList(long date){
		// The same new list is stored in mOrderUserList and captured by the callback; a later call
		// or getDiyOrders can repoint the field, but this list keeps whatever the callback adds.
		final List<Op.sc_order_user> list = mOrderUserList = new ArrayList<Op.sc_order_user>();
		Op.cs_action_get.Builder op = Op.cs_action_get.newBuilder();
		System.out.println("mUid");
		op.setId(BaseApplication.UID);
		// The current uid from BaseApplication and the date argument, sent unchanged as worktime,
		// form the whole request.
		op.setWorktime(date);
		byte[] result = op.build().toByteArray();
		HttpUtil.request("https://203.0.113.1:8080/servant", "post",ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETPAYOUTORDERS,result) ,new HttpUtil.CallBack() {
			@Override
			public void err(ProBuf proBuf) {
				System.out.println("Fuck :" + proBuf.getCode());
			}				
			@Override
			public void callback(ProBuf proBuf) {
				// Any other reply type, or an error reply, leaves the list empty.
				if (proBuf.getObj() instanceof Op.sc_order_userlist) {
					Op.sc_order_userlist op = (Op.sc_order_userlist) proBuf.getObj();
					list.addAll(op.getListsList());
					System.out.println("获取系统派送的订单："+list.size());
				}
			}
		});
		return list;
	}
	/**
	 * mFlag is shared by setDefServantWorkTime, rejectOrder, acceptOrder, completeOrder and
	 * setWorkTime. Each of them resets it to false and returns it as it stands when
	 * HttpUtil.request returns; only that call's successful reply sets it true.
	 */
	private static boolean mFlag = false;
	public static boolean setDefServantWorkTime(int startTime,int endTime){
		mFlag = false;
		Op.cs_setworktime.Builder op = Op.cs_setworktime.newBuilder();
		// Only uid and the hour range are set; setWorkTime sends the same message type with
		// datetime added, under a different request code.
		op.setUid(BaseApplication.UID);
		op.setStarthours(startTime);
		op.setEndhours(endTime);
		byte[] result = op.build().toByteArray();
		HttpUtil.request("https://203.0.113.1:8080/servant", "post",ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.SETDEFWORKTIME,result) ,new HttpUtil.CallBack() {
			@Override
			public void err(ProBuf proBuf) {
				System.out.println("ERRRRRRRR: "+proBuf.getCode());
			}				
			@Override
			public void callback(ProBuf proBuf) {
				if (proBuf.getObj() instanceof Op.sc_code) {
					Op.sc_code acode = (Op.sc_code) proBuf.getObj();
					Log.e("code", acode.getReturncode().getReturncode()+"");
					// Only a success return code sets the flag; other codes are just logged.
					if (acode.getReturncode().getReturncode()==ReturnCode.SUCESS) {
						mFlag = true;
						System.out.println("设置工作时间成功");
					}
				}				
			}
		});
		return  mFlag;
	}
	
	public static List<Op.sc_setime> getServantWorkTime(long timeStream){
		// Shares mTimeList with getTimeOrderList; the callback fills this captured list, so it
		// stays the one returned even if another call repoints the field.
		final List<Op.sc_setime> list = mTimeList = new ArrayList<Op.sc_setime>();
		Op.cs_action_get.Builder op = Op.cs_action_get.newBuilder();
		op.setId(BaseApplication.UID);
		op.setWorktime(timeStream);
		byte[] result = op.build().toByteArray();
		HttpUtil.request("https://203.0.113.1:8080/servant", "post",ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETSEVWORDTIME,result) ,new HttpUtil.CallBack() {
			@Override
			public void err(ProBuf proBuf) {
				System.out.println("Fuck :" + proBuf.getCode());
			}				
			@Override
			public void callback(ProBuf proBuf) {
				// Only an sc_areadlytime reply adds its time entries; anything else leaves the
				// list empty.
				if (proBuf.getObj() instanceof Op.sc_areadlytime) {
					if (proBuf.getObj() instanceof Op.sc_areadlytime) {
						Op.sc_areadlytime readlyTime = (Op.sc_areadlytime) proBuf.getObj();
						list.addAll(readlyTime.getMlistList());
						System.out.println("当前 工作时间:"+list.size());
					}
				}
			}
		});
		return list;
	}
	
	public static boolean rejectOrder(final Data.orders_info orderInfo,String msg,float value,boolean isadd){
		mFlag = false;
		final Op.cs_order_op.Builder op = Op.cs_order_op.newBuilder();
		op.setId(orderInfo.getId());
		// isadd picks optype 2000 and sends value as addprice; otherwise optype 1001 is sent and
		// value is left out. Both go out under the REFUSEORDER request code.
		if (isadd) {
			op.setOptype(2000);
			op.setAddprice(value);
		}else {
			op.setOptype(1001);
		}
		
		// fromuid is the order's fid while uid is the current user; orderdate is copied from the
		// order.
		op.setFromuid(orderInfo.getFid()		);
		op.setUid(BaseApplication.UID);
		op.setOrderdate(orderInfo.getOrderdate());
		op.setMsg(msg);
		byte[] result = op.build().toByteArray();
		HttpUtil.request("https://203.0.113.1:8080/servant", "post",ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.REFUSEORDER,result) ,new HttpUtil.CallBack() {
					@Override
					public void err(ProBuf proBuf) {
						System.out.println("Fuck :" + proBuf.getCode());
					}				
					@Override
					public void callback(ProBuf proBuf) {
						if (proBuf.getObj() instanceof Op.sc_code) {
							Op.sc_code acode = (Op.sc_code) proBuf.getObj();
							Log.e("code", acode.getReturncode().getReturncode()+"");
							if (acode.getReturncode().getReturncode()==ReturnCode.SUCESS) {
								System.out.println(acode);
								mFlag = true;
							}
						}
					}
				});
		return mFlag;	
	}

	public static boolean acceptOrder(Data.orders_info orderInfo){
		mFlag = false;
		Op.cs_order_op.Builder op = Op.cs_order_op.newBuilder();
		op.setId(orderInfo.getId());
		// Optype 1 under RECORDER; the err callback does nothing, so a failure simply leaves mFlag
		// false.
		op.setOptype(1);
		op.setFromuid(orderInfo.getFid()		);
		op.setUid(BaseApplication.UID);
		op.setOrderdate(orderInfo.getOrderdate());
		byte[] result = op.build().toByteArray();
		HttpUtil.request("https://203.0.113.1:8080/servant", "post",ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.RECORDER,result) , new HttpUtil.CallBack() {
			@Override
			public void err(ProBuf proBuf) {

			}
			
			@Override
			public void callback(ProBuf proBuf) {
				if (proBuf.getObj() instanceof Op.sc_code) {
					Op.sc_code acode = (Op.sc_code) proBuf.getObj();
					Log.e("code", acode.getReturncode().getReturncode()+"");
					if (acode.getReturncode().getReturncode()==ReturnCode.SUCESS) {
						mFlag = true;
					}
				}
				
			}
		});
		return mFlag;
	}

	public static boolean completeOrder(Data.orders_info orderInfo){
		mFlag = false;
		Op.cs_order_op.Builder op = Op.cs_order_op.newBuilder();
		op.setId(orderInfo.getId());
		// Optype 4 under COMPLETEORDER; otherwise the message is built exactly as in acceptOrder.
		op.setOptype(4);
		op.setFromuid(orderInfo.getFid()		);
		op.setUid(BaseApplication.UID);
		op.setOrderdate(orderInfo.getOrderdate());
		System.out.println("完成订单："+op);
		byte[] result = op.build().toByteArray();
		HttpUtil.request("https://203.0.113.1:8080/servant", "post",ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.COMPLETEORDER,result), new HttpUtil.CallBack() {
			@Override
			public void err(ProBuf proBuf) {
			}

			@Override
			public void callback(ProBuf proBuf) {
				if (proBuf.getObj() instanceof Op.sc_code) {
					Op.sc_code acode = (Op.sc_code) proBuf.getObj();
					if (acode.getReturncode().getReturncode()==ReturnCode.SUCESS) {
						System.out.println("完成服务");
						mFlag = true;
					}else{
						System.out.println("返回码："+acode.getReturncode().getReturncode());
					}
				}

			}
		});
		return mFlag;
	}

	public static List<Op.sc_commentinfo> loadComments(String uid,long date){
		Op.cs_action_get.Builder op = Op.cs_action_get.newBuilder();
		op.setId(BaseApplication.UID);
		op.setWorktime(date);
		byte[] result = op.build().toByteArray();
		// Posted to the /reg path rather than /servant, carrying the current uid and date as
		// worktime.
		HttpUtil.request("https://203.0.113.1:8080/reg", "post",ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETCOMMENT,result) ,new HttpUtil.CallBack() {
			@Override
			public void err(ProBuf proBuf) {
				System.out.println("Fuck :" + proBuf.getCode());
			}
			@Override
			public void callback(ProBuf proBuf) {
				if (proBuf.getObj() instanceof Op.sc_comments) {
					Op.sc_comments op = (Op.sc_comments) proBuf.getObj();
					// Assigns the reply's list to the field instead of filling the returned one,
					// so the reference returned below is the reply only if this callback ran
					// before request returned; otherwise it is the previous list.
					comments = op.getCmlistsList();
				}
			}
		});
		return comments;
	}

	public static boolean setWorkTime(long date,int startTime,int endTime){
		mFlag = false;
		Op.cs_setworktime.Builder op = Op.cs_setworktime.newBuilder();
		op.setUid(BaseApplication.UID);
		// Unlike setDefServantWorkTime, datetime ties the hour range to one date.
		op.setDatetime(date);
		op.setStarthours(startTime);
		op.setEndhours(endTime);
		byte[] result = op.build().toByteArray();
		HttpUtil.request("https://203.0.113.1:8080/servant", "post",ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.SETWORKTIME,result) ,new HttpUtil.CallBack() {
					
					@Override
					public void err(ProBuf proBuf) {
						System.out.println("Fuck :" + proBuf.getCode());
					}
					
					@Override
					public void callback(ProBuf proBuf) {
					if (proBuf.getObj() instanceof Op.sc_code) {
						Op.sc_code acode = (Op.sc_code) proBuf.getObj();
						Log.e("code", acode.getReturncode().getReturncode()+"");
						if (acode.getReturncode().getReturncode()==ReturnCode.SUCESS) {
							mFlag = true;
						}
					}	
						  
					}
				});
		return mFlag;	
	}
	
	public static List<Map<String,Integer>> getCurrWorkTime(long date){
		// The field is replaced before sending, so the returned list starts empty.
		mTimeMapList = new ArrayList<Map<String,Integer>>();
		Op.cs_action_get.Builder op = Op.cs_action_get.newBuilder();
		op.setId(BaseApplication.UID);
		op.setWorktime(date);
		byte[] result = op.build().toByteArray();
		HttpUtil.request("https://203.0.113.1:8080/servant", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETCURRWORKTIME, result),new HttpUtil.CallBack() {
			@Override
			public void err(ProBuf proBuf) {
				
			}
			@Override
			public void callback(ProBuf proBuf) {
				if (proBuf.getObj() instanceof Op.sc_areadlytime) {
					if (proBuf.getObj() instanceof Op.sc_areadlytime) {
						Op.sc_areadlytime readlyTime = (Op.sc_areadlytime) proBuf.getObj();
						for (Op.sc_setime time : readlyTime.getMlistList()) {
							Map<String,Integer> map = new HashMap<String, Integer>();
							// Each slot becomes a map keyed startTime and endTime from xstart and
							// xend, e.g. xstart 9 and xend 18 give {startTime=9, endTime=18}.
							map.put("startTime", time.getXstart());
							map.put("endTime", time.getXend());
							// Adds to the field rather than a captured local, so if a newer
							// getCurrWorkTime call has repointed the field, these entries land in
							// that newer list.
							mTimeMapList.add(map);
						}
					} 
				}
			}
		});
		return mTimeMapList;
	}

	public static void reversecode(final String address){
			GeoCoder geosearch = null;
		if (geosearch == null) {
			// A new GeoCoder and listener are created on every call, since geosearch is a fresh
			// local.
			geosearch = GeoCoder.newInstance();
			geosearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
					if (result != null) {
						String address = result.getAddress();
						System.out.println(address);
					}
				}
				
				@Override
				public void onGetGeoCodeResult(GeoCodeResult result) {
					if (result != null) {
						// Any exception, such as a result with no location, is swallowed before
						// anything is stored, leaving the saved location unchanged.
						try {
							double lat = result.getLocation().latitude;
							double lon = result.getLocation().longitude;
							// Coordinates are stored before the zero check, so
							// BaseApplication.lonlat is overwritten even when updateLocation is
							// skipped.
							BaseApplication.lonlat.Lati = lat;
							BaseApplication.lonlat.Longi = lon;
							System.out.println(result.getLocation().latitude);
							System.out.println(result.getLocation().longitude);
							// updateLocation runs only when both coordinates are non-zero; it
							// takes longitude before latitude, plus the address given to
							// reversecode.
							if (lat != 0 && lon != 0) {
								BaseApplication.updateLocation(lon, lat,address);
							}
						} catch (Exception e) {
						}
					}
				}
			});
		}
		GeoCodeOption option = new GeoCodeOption();
		// The lookup is restricted to one fixed city, and address is searched within it.
		option.city("广州");
		option.address(address);
		geosearch.geocode(option);
	}
	
	public static List<Data.orders_info> getRobOrderList(){    
		 Op.cs_getroberorderlist.Builder op = Op.cs_getroberorderlist.newBuilder();
		 op.setUid(BaseApplication.UID);
		 byte[] result = op.build().toByteArray();
		 // Only the current uid is sent, under GETROBERLIST.
		 HttpUtil.request("https://203.0.113.1:8080/servant", "post",ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETROBERLIST,result) , new HttpUtil.CallBack() {
			@Override
			public void err(ProBuf proBuf) {
				System.out.println("err :" + proBuf.getCode());
			}
			@Override
			public void callback(ProBuf proBuf) {
		      if(proBuf.getObj() instanceof Op.sc_roberorderlist){
				  Op.sc_roberorderlist op = (Op.sc_roberorderlist)proBuf.getObj();
				  // Replaces the field with the reply's list, so the value returned below is the
				  // previous list unless this ran before request returned.
				  mOrderInfoList = op.getListList();
				  System.out.println("获取抢单列表---："+mOrderInfoList.size());
		       }
			 }
		});
		 return mOrderInfoList;
	}
	
    /**
     * Uses the same request body and code as getDiyOrders, but handles only an sc_areadlytime
     * reply and keeps every entry.
     */
    public static List<Op.sc_setime> getTimeOrderList(long date) {
		// Reset to an empty list first, which the callback fills in place.
		final List<Op.sc_setime> list = mTimeList = new ArrayList<Op.sc_setime>();
		Op.cs_action_get.Builder op = Op.cs_action_get.newBuilder();
		op.setId(BaseApplication.UID);
		op.setWorktime(date);
		byte[] result = op.build().toByteArray();
		HttpUtil.request("https://203.0.113.1:8080/servant", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETTIMEORDERS, result), new HttpUtil.CallBack() {
			@Override
			public void err(ProBuf proBuf) {
				
			}
			
			@Override
			public void callback(ProBuf proBuf) {
				if (proBuf.getObj() instanceof Op.sc_areadlytime) {
					Op.sc_areadlytime op = (Op.sc_areadlytime)proBuf.getObj();
					list.addAll(op.getMlistList());
				}
			}
		});
		return list;
	}
	
	public static Data.orders_info getOrderInfo(long oid){
        Op.get_action.Builder op = Op.get_action.newBuilder();
        op.setId(oid);
        byte[] resualt = op.build().toByteArray();
        // Posted to the /order path with only the order id; the method returns mOrderInfo as it
        // stands, which is the previously fetched order, or null, unless this reply has already
        // been handled.
        HttpUtil.request("https://203.0.113.1:8080/order", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GET_ORDER, resualt), new HttpUtil.CallBack() {
            @Override
            public void callback(ProBuf proBuf) {
                if(proBuf.getObj() instanceof Op.sc_orderinfo){
                    Op.sc_orderinfo op = (Op.sc_orderinfo)proBuf.getObj();
                    mOrderInfo = op.getOinfo();
                }
            }
            @Override
            public void err(ProBuf proBuf) {

            }
        });
        return mOrderInfo;
    }
    
    public static List<Op.sc_order_info> getHisOrderList(){
        Op.cs_getorders.Builder op = Op.cs_getorders.newBuilder();
        op.setUid(BaseApplication.UID);
        op.setSctype(1);
        byte[] resualt = op.build().toByteArray();
        // Only uid and sctype 1 are sent, under GETOLDORDERS.
        HttpUtil.request("https://203.0.113.1:8080/servant", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETOLDORDERS, resualt), new HttpUtil.CallBack() {
            @Override
            public void callback(ProBuf proBuf) {
                if(proBuf.getObj() instanceof Op.sc_orders){
                    Op.sc_orders op = (Op.sc_orders)proBuf.getObj();
                    mOrderList = op.getListsList();
                }
            }
            @Override
            public void err(ProBuf proBuf) {

            }
        });
        return mOrderList;
    }
    
    //获取系统订单通知
	public static List<Op.sc_notifymsg> getNotifys(){
		Op.cs_getnotify.Builder op = Op.cs_getnotify.newBuilder();
		op.setUid(BaseApplication.UID);
		byte[] result = op.build().toByteArray();
		HttpUtil.request("https://203.0.113.1:8080/servant", "post", ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETNOTIFYS, result), new HttpUtil.CallBack() {
			
			@Override
			public void err(ProBuf proBuf) {

			}
			
			@Override
			public void callback(ProBuf proBuf) {
				if(proBuf.getObj() instanceof Op.sc_notiflylist){
					Op.sc_notiflylist op = (Op.sc_notiflylist)proBuf.getObj();
					// A fresh list for each reply, so messages from earlier replies are not
					// carried over.
					mNotifyMsgList = new ArrayList<Op.sc_notifymsg>();
					for(Op.sc_notifymsg msg : op.getMsglistList()){
						// Keeps messages whose order op type is 3 to 7 inclusive and whose msgtype
						// is not 1: optype 3 with msgtype 2 is kept, while optype 8, or optype 5
						// with msgtype 1, is dropped.
						if(msg.getOrderoptype() >=3 && msg.getOrderoptype() <=7 && msg.getMsgtype() !=1){
							mNotifyMsgList.add(msg);
						}
					}
					System.out.println("获取系统订单消息"+mNotifyMsgList.size());
				}
			}
		});
		return mNotifyMsgList;
	}

    public static List<Op.sc_order_user> getDiyOrders(long timestamp){
		Op.cs_action_get.Builder op = Op.cs_action_get.newBuilder();
		op.setId(BaseApplication.UID);
		op.setWorktime(timestamp);
		byte[] result = op.build().toByteArray();
		// Sends GETTIMEORDERS like getTimeOrderList but expects an sc_order_userlist reply
		// instead.
		HttpUtil.request("https://203.0.113.1:8080/servant", "post",ProtoBufUtil.byteMerger(ContantsUtil.Request_Code.GETTIMEORDERS,result) ,new HttpUtil.CallBack() {
			@Override
			public void err(ProBuf proBuf) {

			}
			@Override
			public void callback(ProBuf proBuf) {
				if (proBuf.getObj() instanceof Op.sc_order_userlist) {
					// The field gets a fresh list only when a reply of this type arrives, so until
					// then the returned value is whatever getPayoutOrderList or an earlier call
					// left there.
					mOrderUserList = new ArrayList<Op.sc_order_user>();
					Op.sc_order_userlist op = (Op.sc_order_userlist) proBuf.getObj();
					List<Op.sc_order_user> ouList = op.getListsList();
					for (Op.sc_order_user ou : ouList) {
						// Keeps only entries whose getOdif().getState() equals 5; all others are
						// dropped.
						if (ou.getOdif().getState() == 5)
							mOrderUserList.add(ou);
					}
				}
			}
		});
		return mOrderUserList;
	}
	
}
