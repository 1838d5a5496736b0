/*
 * Shared constants for the app: HTTP endpoint URLs on one API host, tag strings for the home
 * screen's tabs, bit flags for its bottom buttons, and network-state names. The class has no
 * behaviour; other code reads these fields directly.
 */
package com.norreno.wintreasure.util;

public class WinTreasureConstants {

	// 新版本验证网址
	public static final String NEWVERSION = "http://api.app-service.example/Api/common/version?app=1";
	
	// 首页各页面标识
	public static final String FRAGMENT_FLAG_SIMPLE = "simple";
	/**
	 * These four tags are the tab titles: home, earnings, mine and scan.
	 */
	public static final String FRAGMENT_FLAG_MESSAGE = "首页";
	public static final String FRAGMENT_FLAG_CONTACTS = "收益";
	public static final String FRAGMENT_FLAG_NEWS = "我的";
	public static final String FRAGMENT_FLAG_SETTING = "扫描";
	
    // 首页底部按钮标识
	public static final int BTN_FLAG_MESSAGE = 0x0001;
	/**
	 * Each button flag is a distinct bit (1, 2, 4, 8), so flags can be combined with | and tested
	 * with &. For example, 0x0002 | 0x0008 gives 10, and 10 & 0x0004 is 0.
	 */
	public static final int BTN_FLAG_CONTACTS = 0x0002;
	public static final int BTN_FLAG_NEWS = 0x0004;
	public static final int BTN_FLAG_SETTING = 0x0008;
	
	/**
	 * Each network tag's value equals its field name. These fields are not final, so they can be
	 * reassigned at run time.
	 */
	public static String NETWORK_NOT_CONNECT = "NETWORK_NOT_CONNECT";
	public static String NETWORK_CONNECT = "NETWORK_CONNECT";
	public static String NETWORK_CMNET = "NETWORK_CMNET";
	public static String NETWORK_CMWAP = "NETWORK_CMWAP";
	public static String NETWORK_WIFI = "NETWORK_WIFI";
	
	/**
	 * Every endpoint below is a full URL that begins with the HTTPURL prefix at the end of this
	 * class.
	 */
	public final static String LOGINURL = "http://api.app-service.example/Api/Account/UserLogin";
	public final static String REGISTER = "http://api.app-service.example/Api/Account/UserRegister";
	public final static String CAPTCHA = "http://api.app-service.example/Api/Code/Verification";
	public final static String MESSAGE = "http://api.app-service.example/Api/Message/MsgList";
	public final static String WINHELPER = "http://api.app-service.example/Api/Message/Msgself";
	public final static String INFO = "http://api.app-service.example/Api/Account/UserInfo";
	public final static String IMAGE = "http://api.app-service.example/Api/Common/imgUpLoadbyte";
	public final static String GETIMAGE = "http://api.app-service.example/Api/account/headimage";
	public final static String UPDATAPASS = "http://api.app-service.example/Api/Account/UpdatePass";
	public final static String BANKBIND = "http://api.app-service.example/Api/Money/BankBinding";
	public final static String ALIPAY = "http://api.app-service.example/Api/Alipay";
	public final static String BANKS = "http://api.app-service.example/Api/Money/Banks";
	public final static String WITHDRAW = "http://api.app-service.example/Api/Money/Bank";
	public final static String RECHARGE = "http://api.app-service.example/Api/Money/PhoneRecharge";
	public final static String OBTAINMONEY = "http://api.app-service.example/Api/Money/Home";
	public final static String JOKES = "http://api.app-service.example/Api/Joke";
	/**
	 * Same URL as INFO, so fetching and updating the user's info go to one endpoint.
	 */
	public final static String UPDATEMYINFO = "http://api.app-service.example/Api/Account/UserInfo";
	public final static String PUTADDRESS = "http://api.app-service.example/Api/Account/addAds";
	public final static String UPDATEADDRESS = "http://api.app-service.example/Api/Account/UpdateAdd";
	public final static String DELETEADDRESS = "http://api.app-service.example/Api/Account/DeleteAdd";
	public final static String GETADDRESS = "http://api.app-service.example/Api/Account/Address";
	public final static String SCANCODE = "http://api.app-service.example/Api/Activity/ScanCodeV20";
	public final static String SCANSHIWU = "http://api.app-service.example/Api/Activity/ScanCodeRecordPhy";
	public final static String RECHARGEDETAIL = "http://api.app-service.example/Api/Money/RechargeRecord";
	public final static String WITHDRAWDETAIL = "http://api.app-service.example/Api/Money/Withdrawal";
	public final static String WELFARELIST ="http://api.app-service.example/Api/Welfare/V2/List";
	public final static String WELFARESET = "http://api.app-service.example/Api/Welfare/Set";
	public final static String HOME ="http://api.app-service.example/Api/Home/IndexV20";
	public final static String WELFAREIN ="http://api.app-service.example/Api/Welfare/In";
	public final static String SCANDETAIL = "http://api.app-service.example/Api/Activity/ScanCodeRercoad";
	public final static String JACKPOTSUBMIT = "http://api.app-service.example/Api/Activity/SetAddCode";
	public final static String PHYDETAIL = "http://api.app-service.example/Api/Activity/PhyDetail";
	/**
	 * Same URL as WELFARESET.
	 */
	public final static String SETWELFARE = "http://api.app-service.example/Api/Welfare/Set";
	public final static String RECORD = "http://api.app-service.example/Api/Welfare/Record";
	public final static String INDETAIL = "http://api.app-service.example/Api/Welfare/InDetail";
	
	/**
	 * Common prefix of the endpoint URLs above; it is private, so it is visible only inside this
	 * class.
	 */
	private final static String HTTPURL = "http://api.app-service.example/Api/";
}
