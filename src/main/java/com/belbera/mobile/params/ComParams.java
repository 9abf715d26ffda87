/*
 * Holds the app's shared settings as static state: a deployment mode, feature switches, keys for
 * intents and playback parameters, and server URLs built from one base address. When the class
 * loads, MODE is set first, then HTTP_BASE comes from getDefaultBase(MODE), and each HTTP_* URL is
 * joined from HTTP_BASE and, for most of them, HTTP_PROJECT_NAME. setHttpBase replaces the base
 * and rebuilds the URLs. setMode changes only MODE, so a new mode reaches the URLs only if
 * setHttpBase is also called, for example with getDefaultBase(mode). Every field is public and
 * mutable unless declared final.
 */
package com.belbera.mobile.params;

public class ComParams
{

	/**
	 * Mode ids 1 to 6 drive both getDefaultBase and getModeCode; MODE_BJ and MODE_SX have their
	 * own base there, but getModeCode reports them as "unknown".
	 */
	public static final int MODE_HUAXUWANG = 1;
	public static final int MODE_UNITV = 2;
	public static final int MODE_PUGUAN = 3;
	public static final int MODE_4K = 4;
	public static final int MODE_BJ = 5;
	public static final int MODE_SX = 6;
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	/**
	 * Starts as null, and nothing in this class assigns it.
	 */
	public static String userAgent = null; //用户Agent信息

	/**
	 * This declaration must stay above HTTP_BASE. Static initializers run in textual order, so if
	 * HTTP_BASE came first it would read MODE as 0 and take the fallback branch of getDefaultBase.
	 */
	public static int MODE = ComParams.MODE_UNITV; // 模式选择
	
	public static final boolean LIVE_PLAYER_USE_VOD_PLAYER_ACTIVITY = true;

	public static final boolean IS_PLAYER_ACTIVITY = true;
	
	public static final String PLAY_VIEW_LIVE = "live";
	public static final String PLAY_VIEW_PROGRAM = "program";
	public static final String PLAY_VIEW_SCHEDULE = "schedule";
	public static final String PLAY_VIEW_LOCAL = "local";
	
	public final static String PLAY_KEY_VIDEOURL = "videoURL";
	public final static String PLAY_KEY_DETAILURL = "detailURL";
	public final static String PLAY_KEY_PLAYMODE = "playMode";
	public final static String PLAY_KEY_FROMPLACE = "fromPlace";
	
	public static final String PLAY_BAND_CHAOQING = "超清";
	public static final String PLAY_BAND_GAOQING = "高清";
	public static final String PLAY_BAND_LIUCHANG = "流畅";
	public static final String PLAY_BAND_QINGXI = "清晰";
	
	public static final String INTENT_TODO = "TODO";
	public static final String INTENT_MOVIEDETAIL_TYPE = "movieType";
	public static final String INTENT_MOVIEDETAIL_CONNENTID = "connentId";
	public static final String INTENT_MOVIEDETAIL_LIVEID = "liveId";
	public static final String INTENT_MOVIEDETAIL_CHANNELID = "channelId";
	public static final String INTENT_MOVIEDETAIL_CLIPID = "clipId";
	public static final String INTENT_MOVIEDETAIL_BAND = "band";
	
	public static final String INTENT_MOVIEDETAIL_BEAN = "detailBean";
	
	public static final int MOVIE_TYPE_VOD = 0;
	public static final int MOVIE_TYPE_Live = 1;
	public static final String INTENT_MOVIELIST_CHANNEL = "channel";
	
	public static final String INTENT_EPGBEAN = "EPGbean";
	public static final String INTENT_LIVEBEAN = "livebean";
	public static final String INTENT_VODBEAN = "vodbean";
	public static final String INTENT_VODBEAN_VIP = "vodbeanVIP";
	public static final String INTENT_CHANNEL_BEAN = "channelBean";
	public static final String INTENT_HOMEBEAN = "homebean";
	
	
	public static final String INTENT_URL = "INTENT_URL";
	
	public static final String INTENT_PROPERTY_SELECTS = "property_selects";
	public final static String INTENT_ORDER_BEAN = "order";
	public static final String INTENT_SEARCH_CHANNELS = "search_channels";

	/**
	 * 首页下载播放端
	 */
	public static boolean displayDownloadAPK = false;
	
	
	/**
	 *  专题
	 */
	public static boolean displayZT = false;
	

	/**
	 *  VIP包月
	 */
	public static boolean displayVIP = false;
	
	/**
	 * 我的订单
	 */
	public static boolean displayMyOrders = false;
	
	
	//===http============
	public static String HTTP_BASE = getDefaultBase(MODE);
    /**
     * Starts and ends with "/", so a base without a trailing slash, plus this, plus a page name
     * forms a full path. Being non-final, a new value reaches the URLs only through setHttpBase,
     * because the initializers below have already read it.
     */
    public static String HTTP_PROJECT_NAME = "/page/unitv/" ;
	
	/**
	 * With base B this evaluates to B + "/page/unitv/index.jsp?jsonFormat=true". URLs without
	 * HTTP_PROJECT_NAME, such as the /apk and /user ones, sit directly under the base.
	 */
	public static String HTTP_HOME = HTTP_BASE + HTTP_PROJECT_NAME + "index.jsp?jsonFormat=true";
	/**
	 * Ends with "fileName=" so a caller appends the file name; the woxuan and woxin variants below
	 * fix the name in the URL.
	 */
	public static String HTTP_DOWNOLAD_PLAYER = HTTP_BASE + "/apk/download.jsp?fileName=";
	public static String HTTP_DOWNOLAD_PLAYER_PAGE = HTTP_BASE + "/apk/player.jsp";
	public static String HTTP_DOWNOLAD_WOXUAN = HTTP_BASE + "/apk/download.jsp?fileName=woxuan.apk";
	public static String HTTP_DOWNOLAD_WOXUAN_PAGE = HTTP_BASE + HTTP_PROJECT_NAME + "download.html";
	public static String HTTP_DOWNOLAD_WOXIN = HTTP_BASE + "/apk/download.jsp?fileName=woxin.apk";
	public static String HTTP_DOWNOLAD_WOXIN_PAGE = HTTP_BASE + HTTP_PROJECT_NAME + "download.html";
	public static String HTTP_SPECIAL_TOPIC = HTTP_BASE + HTTP_PROJECT_NAME + "special.jsp?fromClient=true";
	public static String HTTP_LIVE = HTTP_BASE + HTTP_PROJECT_NAME + "live.jsp?jsonFormat=true";
	public static String HTTP_VOD = HTTP_BASE + HTTP_PROJECT_NAME + "vod.jsp?jsonFormat=true";
	/**
	 * URLs ending in "?" or "&" expect the caller to append "key=value" pairs directly, with no
	 * separator of its own.
	 */
	public static String HTTP_DETAIL = HTTP_BASE + HTTP_PROJECT_NAME + "detail.jsp?jsonFormat=true&";
	public static String HTTP_GET_SHARE = HTTP_BASE + HTTP_PROJECT_NAME + "getPullUrls.jsp?";
	
	public static String HTTP_AUTHCODE = HTTP_BASE + "/user/user!createVerifyCode.action?";
	public static String HTTP_LOGIN = HTTP_BASE + "/user/user!phoneLogin.action?";
	public static String HTTP_CHANNEL = HTTP_BASE + "/page/js/list.jsp?";
	public static String HTTP_SEARCH = HTTP_BASE + "/page/js/list.jsp?isChannelIds=true&";
	public static String HTTP_PLAYAUTH = HTTP_BASE + "/user/user!checkPlayPermissions.action?";
	
	/** 我的订单  */
	public static String HTTP_ORDERLIST = HTTP_BASE + HTTP_PROJECT_NAME + "buyList.jsp?jsonFormat=true&";
	/** 打开订购页面 */
	public static String HTTP_ORDER_PAGE = HTTP_BASE + HTTP_PROJECT_NAME + "orderFromApp.jsp?";
	
	public static String HTTP_SUBSCRIPTION_PRODUCT = HTTP_BASE + "/user/user!operateOrder.action?";
	/**
	 * The property list is fixed; the caller appends only the ids after "ids=".
	 */
	public static String HTTP_RECOMMEND_CONTENTS = HTTP_BASE + "/page/js/recommends.jsp?propertyIds=PC_MEDIA_POSTER_BIG,MEDIA_NAME&ids=";
	/**
	 * Both play URLs fix clipId=1 and end with "&", so any appended parameters follow that fixed
	 * clip id.
	 */
	public static String HTTP_PLAYURL = HTTP_BASE + "/user/getPlayUrl.jsp?jsonFormat=true&clientType=m3u8&clipId=1&";
	public static String HTTP_PLAY_LIVE_URL = HTTP_BASE + "/user/getPlayUrl.m3u8?clientType=m3u8&clipId=1&";
	public static String HTTP_HISTORY = HTTP_BASE + HTTP_PROJECT_NAME + "userOptions.jsp?jsonFormat=true&command=listPlayHistory&";
	public static String HTTP_HISTORY_ADD = HTTP_BASE + HTTP_PROJECT_NAME + "userOptions.jsp?jsonFormat=true&command=addPlayHistory&";
	public static String HTTP_HISTORY_DEL = HTTP_BASE + HTTP_PROJECT_NAME + "userOptions.jsp?jsonFormat=true&command=removePlayHistory&";
	public static String HTTP_FAVORITE = HTTP_BASE + HTTP_PROJECT_NAME + "userOptions.jsp?jsonFormat=true&command=listFavorite&";
	public static String HTTP_FAVORITE_ADD = HTTP_BASE + HTTP_PROJECT_NAME + "userOptions.jsp?jsonFormat=true&command=addFavorite&";
	public static String HTTP_FAVORITE_DEL = HTTP_BASE + HTTP_PROJECT_NAME + "userOptions.jsp?jsonFormat=true&command=removeCollect&";
	
	
	/**
	 * Before setHttpBase runs, both bbs URLs end without "&"; setHttpBase rebuilds them with a
	 * trailing "&".
	 */
	public static String HTTP_BBS_LIST = HTTP_BASE + HTTP_PROJECT_NAME + "bbs.jsp?command=list";
	
	//我的订单 
	public static String HTTP_MY_ORDER = HTTP_BASE + HTTP_PROJECT_NAME + "userOptions.jsp?command=myBilling&jsonFormat=true&";
	public static String HTTP_GET_TOKEN_BY_UUID = HTTP_BASE + HTTP_PROJECT_NAME + "uniLogin.jsp?jsonFormat=true&status=8000&unikey=";
	public static String HTTP_VERIFY_TOKEN = HTTP_BASE + HTTP_PROJECT_NAME + "verifyToken.jsp?fromClient=true&";
	public static String HTTP_SEARCH_HOT_WORDS = HTTP_BASE + "/page/js/searchHot.jsp";
	public static String HTTP_SEARCH_CHANNELS = HTTP_BASE + "/page/js/channels.jsp?withSubChannels=true&id=";
	
	public static String HTTP_GET_UPDATE = HTTP_BASE + HTTP_PROJECT_NAME + "checkUpdateAndroid.jsp";
	
	public static String HTTP_EPG = HTTP_BASE + "/page/js/epg.jsp?contentId=";
	public static String HTTP_BBS_POST = HTTP_BASE + HTTP_PROJECT_NAME + "bbs.jsp?command=post";
	
	//我的新内容专题
	public static String HTTP_GET_TOPIC = HTTP_BASE + "/page/js/topic.jsp?topicId=";
	
	//=========本地类型参数======///
	
	public static final int RESULT_CODE_WEB_VIEW_DETAIL = 1008;
	/**
	 * Result codes run from 1008 to 1015 with no repeats; a new code must differ from all of these
	 * for callers to tell the screens apart.
	 */
	public static final int RESULT_CODE_WEB_VIEW_SPECIAL_LIST = 1009;
	public static final int RESULT_CODE_WEB_VIEW_CHANNEL_LIST = 1010;  //频道
	public static final int RESULT_CODE_WEB_VIEW_LIVE_LIST = 1011;
	public static final int RESULT_CODE_WEB_VIEW_OPTION = 1012;
	public static final int RESULT_CODE_WEB_VIEW_VOD = 1013;  //tab内 浏览
	public static final int RESULT_CODE_WEB_VIEW_HOME = 1014;  //tab内 首页
	public static final int RESULT_CODE_WEB_VIEW_DOWNLOAD = 1015;
	
	/**
	 * Stores the new base, then recomputes every derived URL from it and from the current
	 * HTTP_PROJECT_NAME. A URL field that is added at its declaration must also be added here, or
	 * it keeps the old base after a switch. Pass the base without a trailing slash, since every
	 * path starts with "/". A null argument yields URLs that start with "null", because Java
	 * string concatenation turns null into that text.
	 */
	public static void setHttpBase(String httpBase)
	{
		HTTP_BASE = httpBase;
		
		HTTP_HOME = HTTP_BASE + HTTP_PROJECT_NAME + "index.jsp?jsonFormat=true";
		HTTP_DOWNOLAD_PLAYER = HTTP_BASE + "/apk/download.jsp?fileName=";
		HTTP_DOWNOLAD_PLAYER_PAGE = HTTP_BASE + "/apk/player.jsp";
		HTTP_DOWNOLAD_WOXUAN = HTTP_BASE + "/apk/download.jsp?fileName=woxuan.apk";
		HTTP_DOWNOLAD_WOXUAN_PAGE = HTTP_BASE + HTTP_PROJECT_NAME + "download.html";
		HTTP_DOWNOLAD_WOXIN = HTTP_BASE + "/apk/download.jsp?fileName=woxin.apk";
		HTTP_DOWNOLAD_WOXIN_PAGE = HTTP_BASE + HTTP_PROJECT_NAME + "download.html";
		HTTP_SPECIAL_TOPIC = HTTP_BASE + HTTP_PROJECT_NAME + "special.jsp?fromClient=true";
		HTTP_LIVE = HTTP_BASE + HTTP_PROJECT_NAME + "live.jsp?jsonFormat=true";
		HTTP_VOD = HTTP_BASE + HTTP_PROJECT_NAME + "vod.jsp?jsonFormat=true";
		
		// Keeps the trailing "&" of the initial value, so callers can append the detail query
		// parameters the same way before and after a base change.
		HTTP_DETAIL = HTTP_BASE + HTTP_PROJECT_NAME + "detail.jsp?jsonFormat=true&";
		
		HTTP_AUTHCODE = HTTP_BASE + "/user/user!createVerifyCode.action?";
		HTTP_LOGIN = HTTP_BASE + "/user/user!phoneLogin.action?";
		HTTP_CHANNEL = HTTP_BASE + "/page/js/list.jsp?";
		HTTP_SEARCH = HTTP_BASE + "/page/js/list.jsp?isChannelIds=true&";
		HTTP_PLAYAUTH = HTTP_BASE + "/user/user!checkPlayPermissions.action?";
		
		HTTP_ORDERLIST = HTTP_BASE + HTTP_PROJECT_NAME + "buyList.jsp?jsonFormat=true&";
		HTTP_SUBSCRIPTION_PRODUCT = HTTP_BASE + "/user/user!operateOrder.action?";
		HTTP_RECOMMEND_CONTENTS = HTTP_BASE + "/page/js/recommends.jsp?propertyIds=PC_MEDIA_POSTER_BIG,MEDIA_NAME&ids=";
		HTTP_PLAYURL = HTTP_BASE + "/user/getPlayUrl.jsp?jsonFormat=true&clientType=m3u8&clipId=1&";
		
		// Same path as HTTP_PLAYURL but ending in ".m3u8" rather than ".jsp" and without
		// jsonFormat.
		HTTP_PLAY_LIVE_URL = HTTP_BASE + "/user/getPlayUrl.m3u8?clientType=m3u8&clipId=1&";
		
		HTTP_HISTORY = HTTP_BASE + HTTP_PROJECT_NAME + "userOptions.jsp?jsonFormat=true&command=listPlayHistory&";
		HTTP_HISTORY_ADD = HTTP_BASE + HTTP_PROJECT_NAME + "userOptions.jsp?jsonFormat=true&command=addPlayHistory&";
		HTTP_HISTORY_DEL = HTTP_BASE + HTTP_PROJECT_NAME + "userOptions.jsp?jsonFormat=true&command=removePlayHistory&";
		HTTP_FAVORITE = HTTP_BASE + HTTP_PROJECT_NAME + "userOptions.jsp?jsonFormat=true&command=listFavorite&";
		HTTP_FAVORITE_ADD = HTTP_BASE + HTTP_PROJECT_NAME + "userOptions.jsp?jsonFormat=true&command=addFavorite&";
		HTTP_FAVORITE_DEL = HTTP_BASE + HTTP_PROJECT_NAME + "userOptions.jsp?jsonFormat=true&command=removeCollect&";

		HTTP_MY_ORDER = HTTP_BASE + HTTP_PROJECT_NAME + "userOptions.jsp?command=myBilling&jsonFormat=true&";

		// The status value is fixed in the URL; the caller appends only the key after "unikey=".
		HTTP_GET_TOKEN_BY_UUID = HTTP_BASE + HTTP_PROJECT_NAME + "uniLogin.jsp?jsonFormat=true&status=8000&unikey=";
		HTTP_VERIFY_TOKEN = HTTP_BASE + HTTP_PROJECT_NAME + "verifyToken.jsp?fromClient=true&";
		
		HTTP_SEARCH_HOT_WORDS = HTTP_BASE + "/page/js/searchHot.jsp";
		HTTP_SEARCH_CHANNELS = HTTP_BASE + "/page/js/channels.jsp?withSubChannels=true&id=";
		
		HTTP_GET_UPDATE = HTTP_BASE + HTTP_PROJECT_NAME + "checkUpdateAndroid.jsp";
		
		
		HTTP_EPG= HTTP_BASE + "/page/js/epg.jsp?contentId=";
		HTTP_GET_SHARE = HTTP_BASE + HTTP_PROJECT_NAME + "getPullUrls.jsp?";
		// Unlike the initial values, both bbs URLs end with "&" from here on, so text appended
		// afterwards joins as an extra query parameter.
		HTTP_BBS_LIST = HTTP_BASE + HTTP_PROJECT_NAME + "bbs.jsp?command=list&";  
		HTTP_BBS_POST = HTTP_BASE + HTTP_PROJECT_NAME + "bbs.jsp?command=post&";
		HTTP_GET_TOPIC = HTTP_BASE + "/page/js/topic.jsp?topicId=";
		
		
		// Rebuilt last, but its order relative to the other assignments doesn't matter, because
		// each one reads only HTTP_BASE and HTTP_PROJECT_NAME.
		HTTP_ORDER_PAGE = HTTP_BASE + HTTP_PROJECT_NAME + "orderFromApp.jsp?";
	}
	
	/**
	 * Maps a mode id to a base address. MODE_UNITV and MODE_4K return the same base, and any id
	 * outside 1 to 6 (for example 0) falls through to the same value as MODE_HUAXUWANG. The result
	 * affects the URLs only at class load, or when it is passed to setHttpBase.
	 */
	public static String getDefaultBase(int mode){
		switch (mode) {
		case MODE_HUAXUWANG:
			return "http://203.0.113.10";
		case MODE_UNITV:
			return "http://tv-portal.example";
		case MODE_PUGUAN:
			return "http://192.168.1.199";
		case MODE_SX:
			return "http://203.0.113.30";
		case MODE_BJ:
			return "http://203.0.113.20";
		case MODE_4K:
			return "http://tv-portal.example";
		}
		return "http://203.0.113.10";
	}
	
	/** 是否使用WebView打开我的订单与订购页 */
	public static boolean USE_WEB_VIEW_FOR_ORDER = true;
	
	/**
	 * Changes only MODE, which getModeCode reads straight away; HTTP_BASE and the URLs stay on the
	 * previous mode until setHttpBase runs.
	 */
	public static void setMode(int mode){
		MODE = mode;
	}
	
	/**
	 * Reads the current MODE on each call: 3 gives "bus", 2 gives "unitv", 4 gives "4k", 1 gives
	 * "huaxuwang", and 5, 6 or any other value gives "unknown".
	 */
	public static String getModeCode(){
		return MODE == MODE_PUGUAN ? "bus" : ( MODE == MODE_UNITV ? "unitv" : ( MODE == MODE_4K?"4k": (MODE == MODE_HUAXUWANG?"huaxuwang":"unknown")) );
	}
}
