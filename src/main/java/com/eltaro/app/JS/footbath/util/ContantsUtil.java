/*
 * Gathers the app's shared constants: service URLs built from one host, request codes that tag
 * each kind of call, and order state and order type numbers. It also holds mutable static fields,
 * such as refresh flags and the logged-in uid, which live for the whole process and are visible to
 * every class that reads them. Several request codes share a value (103, 105, 108, 2986 and
 * 41780). Duplicate case labels do not compile, so a switch cannot list both names of such a pair
 * as separate cases.
 */
package com.eltaro.app.JS.footbath.util;

/**
 * 描述：常量类
 */
public class ContantsUtil {
    /**
     * The five service URLs below are joined to this value when the class initializes, so changing
     * it moves all of them at once.
     */
    public static final String HOST = "https://203.0.113.10:8080";
    public static final String SERVANT = HOST + "/servant"; // 技师基类
    public static final String REG = HOST + "/reg"; // 注册
    public static final String SES = HOST + "/ses"; // 会话
    public static final String MSG = HOST + "/msg"; // 发送消息
    public static final String ORDER = HOST + "/order"; //订单

    /**
     * Ends with the query key and its equals sign, so callers append only the value.
     */
    public static final String URL = "http://www.vendor.example/phone_jishizhuce.html?q=";

    public static final int page = 10;
    /**
     * These flags are not final and start false. A value set anywhere stays visible to every
     * reader in the process until something resets it.
     */
    public static boolean UPDATE_USER_INFP = false;
    public static boolean UPDATE_ACT_MAIN = false; //是否刷新操作获取

    public static boolean DELETE_MEMBER = false; //删除队员

    public static boolean UPDATE_GROUP = false;

    public static boolean UPDATE_GROUP_LIST = false;

    // 微信APPID
    public static String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";


    /**
     * Holds the same text as Constants.APP_KEY but is not final, so the two can differ if this one
     * is reassigned at run time.
     */
    public static String APP_KEY = "WEIBO_APP_KEY_PLACEHOLDER"; // 新浪
    /**
     * A compile-time constant, so its value is copied into each class that uses it when that class
     * compiles. Changing it means rebuilding those classes too.
     */
    public static final int currentVesion = 1;

    /**
     * 登录id
     */
    public static Long uid = 0L;

    /**
     * The private constructor keeps this holder from being instantiated, so everything is reached
     * through static members.
     */
    private ContantsUtil() {
    }

    /**
     * APP 相关配置
     */
    public static class Config {
        /**
         * A final false constant, so code inside an if on it may be left out at compile time.
         */
        public static final boolean DEVELOPER_MODE = false;
    }


    /**
     * REQUEST_CODE常量
     */

    public class Request_Code {

        // 动态获取版本号
        public static final int GETVERSION = 3111;
        // 记录
        public static final int RECORDER = 3463;
        // 个人信息（登录后第一次请求）
        public static final int PERSONAGE_INFO = 3709;

        // 注册
        public static final int REG_USER = 101;
        /**
         * Request_Code is an inner, non-static class, but its static final int fields are
         * compile-time constants, so they are read as ContantsUtil.Request_Code.NAME without any
         * instance.
         */
        public static final int ROBORDER = 43928;
        // 设置未启动
        public static final int SETNOTWOKRTIME = 53140;
        // 启动
        public static final int STARTSERVANT = 45901;

        // 注册验证码
        public static final int SMS_CODE = 102;
        // 退出
        public static final int TECHNICIAN_LOGOUT_INFO = 103;
        // 登入，技师和业主共用
        public static final int LOGIN = 106;
        // 重置密码
        public static final int RE_PWD = 107;
        // 退出，包括技师和业主
        public static final int LOGOUT = 108;
        /**
         * Has the same value, 108, as LOGOUT just above, so a handler receiving 108 cannot tell
         * which of the two names the caller used.
         */
        public static final int LOGIN_OUT = 108;
        // 修改密码
        public static final int UP_PWD = 105;
        /**
         * Equals TECHNICIAN_LOGOUT_INFO (103). Likewise, UP_PWD and UPD_PWD are both 105.
         */
        public static final int ACTION_CODE = 103;
        public static final int OP_RETURN = 104;

        // 注册地址信息
        public static final int REGISTER_TECH = 28848;
        // 注册银行卡信息
        public static final int UPDATE_CARD = 30513;
        // 查询订单
        public static final int QUICK_ORDER_INFO = 35025;
        // 更新密码
        public static final int UPD_PWD = 105;
        public static final int UPDATE_MONEY = 40960;

        // 取消订单
        public static final int CANCLEORDER = 52671;
        // 更新报单的钱数
        public static final int PERSON_AGE = 24143;

        // 根据日期，获取技师的订单列表
        public static final int GETTIMEORDERS = 24625;
        // 完成订单
        public static final int COMPLETEORDER = 36947;
        // 同意指派订单
        public static final int CASERVANT = 47582;
        // 拒绝订单
        public static final int REFUSEORDER = 45824;
        // 获取某一工单信息
        public static final int GET_ORDER = 41780;
        // 获取技师的正在进行的订单
        public static final int GETPAYOUTORDERS = 4056;
        // 获取提现页面信息
        public static final int GET_CASH_PAGE = 55464;
        // 提现
        public static final int GET_CASH = 1014;
        /**
         * Shares 2986 with GETNOTIFYS, and GET_ORDER shares 41780 with GETORDER, so results for
         * either name of a pair arrive under one number.
         */
        public static final int GET_MSG = 2986;
        public static final int RECMONEYWAY = 27615;
        // 查询技师收入
        public static final int MONEY = 4474;
        // 网友留言
        public static final int USLAN = 5197;

        // 订单
        public static final int GETORDERS = 62784;
        // 查询单个订单
        public static final int GETORDER = 41780;
        // 获取用户信息
        public static final int GETUSERINFO = 32472;
        // 添加用户信息
        public static final int ADD_USER_INFO = 55432;
        // 发送手机短信
        public static final int SEND_MSG = 29109;
        // 老板指派——可指派工单
        public static final int GETOLDORDERS = 16136;
        // 关闭获取订单接口
        public static final int TECHNICIAN_LOGOUT = 20789;
        // 获得技师信息
        public static final int GETSERVANTS = 13095;
        // 指派  添加技师可接单时间接口
        public static final int NAME_SINGLE = 41755;
        // 设置默认工作时间
        public static final int SETDEFWORKTIME = 59214;
        // 获取当前技师可接单时间；
        public static final int GETCURRWORKTIME = 15296;

        //更新用户信息
        public static final int UPDATEUSER = 10696;

        //获取技师相信信息和评论
        public static final int SNSSERVANT = 7298;

        //设置可接单时间
        public static final int SETWORKTIME = 12662;

        public static final int UPWORKTIMES = 30131;

        //删除可接单时间
        public static final int DELCURWKTIME = 10609;

        //获取技师可接单列表
        public static final int GETSERVANTWORKTIME = 53849;

        //获取技师可接单列表
        public static final int GETSEVWORDTIME = 50324;

        //获取通知
        public static final int GETNOTIFYS = 2986;

        //更新通知
        public static final int UPDATENOTIFY = 52188;

        //用户反馈
        public static final int SENDFEEDBACK = 6302;


        //提交订单
        public static final int SUBMITORDERS = 15239;

        //获取活动
        public static final int GETACTS = 42523;

        //获取debill
        public static final int GETUIDBILLS = 6119;

        //获取订单可接技师
        public static final int GETREMSERVANT = 46924;


        //获取评论
        public static final int GETCOMMENT = 9900;

        //发送评论
        public static final int SENDCOMMENT = 31937;

        //获取可抢订单列表
        public static final int GETROBERLIST = 50762;
    }


    /**
     * 订单状态
     */
    public class Order_state {
        // 接收
        public static final int TORDERRECIVE = 1;
        // 拒绝
        public static final int TORDERDEFUSE = 2;
        // 抢单
        public static final int TORDERROBE = 3;
        // 完成
        public static final int TORDERCOMPLETE =4;
        // 未指派
        public static final int TORDERNEW =5;
        // 已指派未接
        public static final int TORDERPAY =6;
        // 已指派已接
        public static final int TORDERCANLE =7;
    }

    /**
     * 订单类型
     */
    public class Ordertype {
        // 快捷
        public static final int QUICK = 1;
        // 定制
        public static final int DIY = 2;
    }


}
