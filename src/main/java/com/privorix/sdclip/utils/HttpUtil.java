/*
 * Collects static helpers for the app's networking. They cover cached device identifiers, the app
 * version, a manifest metadata value, the type of the active connection and a feedback request
 * URL. getURL ties these together: it picks a server base through getServerURL, appends the
 * feedback query template and fills it with getCpId, the package name, getIMSI, getIMEI and
 * URL-encoded email and text. imei, imsi and cpId are static caches that are filled on the first
 * successful lookup and then reused for the life of the process. The suffix tables let scanFiles
 * choose a MIME type.
 */
package com.privorix.sdclip.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

public class HttpUtil {
	/**
	 * Codes returned by getNetworkType; 0, which has no constant, means no active network, an
	 * unrecognised type, or a mobile network that reports no extra info.
	 */
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;

	public static final String APK_LIST_URL = "http://203.0.113.10:8080/Interface4SdClip/servlet/StoreAppListServlet";
	public static final String APP_STORE_DOWNLOAD_URL = "http://appstore.example:8080/appStore/apk/";
	public static final String APK_DOWN_LOAD_URL = "/cpservice/files/Sdclip.apk";
	public static final String APK_SHARE_URL = "/cpservice/web/Download.html";
	public static final String SERVER_URL = "http://203.0.113.20:8092/apk";
	public static final String SERVER_URL_BACK = "http://203.0.113.20:8092/apk";
	public static final String SERVER_BASE_URL = "http://203.0.113.10:8080";
	public static final String SERVER_UPDATA_URL = "/update?imei=%s&imsi=%s&channel=%s&package=%s&version=%s";
	/**
	 * String.format fills the %s slots by position, so the argument order in getURL must follow
	 * this template: channel, package, imsi, imei, email, text.
	 */
	public static final String SERVER_FEEDBACK_URL = "/feedback?channel=%s&package=%s&imsi=%s&imei=%s&email=%s&text=%s";
	/**
	 * "-1" marks the value as unresolved, so getCpId keeps retrying the metadata lookup while it
	 * holds that value.
	 */
	public static String cpId = "-1";
	/**
	 * Filled lazily by getIMEI and getIMSI; once non-null they are never refreshed.
	 */
	private static String imei;
	private static String imsi;

	public static final int MAX_RETRY_TIMES = 5;
	public static final String path = "Interface4SdClip/servlet/ZhongjiangInfoServlet";


	/**
	 * isContains compares these with exact, case-sensitive equality, so ".PNG" does not match
	 * ".png"; each entry keeps its leading dot to match how scanFiles cuts the suffix.
	 */
	public static final String[] gImageSuffix = { ".png", ".gif", ".jpg", ".jpeg",
			".bmp" };
	public static final String[] gAudioSuffix = { ".mp3", ".wav", ".ogg", ".midi",
			".wma" };
	public static final String[] gWebTextSuffix = { ".html", ".htm", ".php" };
	public static final String[] gPackageSuffix = { ".jar", ".zip", ".rar", ".gz" };
	public static final String[] gVideoSuffix = { ".mp4", ".rm", ".mpg", ".avi",
			".mpeg" };
	public static final String[] apkSuffix = { ".apk" };

	public static String getIMEI(Context context) {
		// Only the first call queries TelephonyManager; if the device reports no id, a fixed
		// fallback string is cached instead, so later calls skip the system lookup too.
		if (null != imei)
			return imei;

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		if (imei == null) {
			imei = "000000000000000";
		}
		return imei;
	}



	/**
	 * Same caching pattern as getIMEI, using the subscriber id.
	 */
	public static String getIMSI(Context context) {
		if (null != imsi)
			return imsi;

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		imsi = tm.getSubscriberId();
		if (imsi == null) {
			imsi = "000000000000000";
		}
		return imsi;
	}

	public static String getVersion(Context context) {
		// This default is returned only when the package lookup throws; otherwise versionName is
		// returned as reported.
		String version = "1.0.0";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static boolean isNeedProxy(Context context) {
		boolean isProxy = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// On Wi-Fi no proxy is used; on any other network, or none, the answer depends on
			// whether a system default proxy host is set. Any exception leaves the result false.
			if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
				isProxy = false;
			} else {
				String proxyHost = Proxy.getDefaultHost();
				if ((proxyHost != null) && !proxyHost.equals("")) {
					isProxy = true;
				}
			}
		} catch (Exception e) {

		}

		return isProxy;
	}

	public static String getStringFromInputStream(InputStream is) {
		// Lines are appended without separators, so line breaks are dropped: "a\nb" becomes "ab".
		// A read error returns whatever was collected before it.
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer siteContent = new StringBuffer();
		try {
			String line = null;
			while ((line = in.readLine()) != null) {
				siteContent.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return siteContent.toString();
	}

	/**
	 * Returns true for an existing directory, the mkdirs result when nothing exists at the path,
	 * and true when a non-directory already exists there.
	 */
	public static boolean openOrCreatDir(String path) {
		File f = new File(path);
		if (f.isDirectory()) {
		} else {
			if (!f.exists())
				return f.mkdirs();
		}
		return true;
	}


	/**
	 * Picks a MIME type from the suffix, the last dot included, and only logs it. Nothing is returned,
	 * and any exception is swallowed.
	 */
	public static void scanFiles(String path) {
		try {
			Mlog.e("TAG","扫描文件地址"+path);
		String fileType = "";
		String suffix = path.substring(path.lastIndexOf("."),	path.length());
		// 根据后缀确定文件类型
		if (isContains(gImageSuffix, suffix)) {
			fileType = "image/*";
		} else if (isContains(gAudioSuffix, suffix)) {
			fileType = "audio/*";

		} else if (isContains(gVideoSuffix, suffix)) {
			fileType = "video/*";

		} else if (isContains(apkSuffix, suffix)) {
			fileType = "application/vnd.android.package-archive";
		} else {
			fileType = "*/*";
		}
		Mlog.e("TAG","扫描文件类型"+fileType);
		}catch (Exception e){
			e.printStackTrace();
		}
	}



	/**
	 * Linear scan that stops at the first exact match.
	 */
	private static boolean isContains(String[] suffix, String requestSuffix) {
		boolean isContain = false;
		for (int i = 0; i < suffix.length; i++) {
			if (suffix[i].equals(requestSuffix)) {
				isContain = true;
				break;
			}
		}
		return isContain;
	}
	/**
	 * 获取外部存储设备的路径
	 */
	public static String getExCardPath(){
		return Environment.getExternalStorageDirectory().toString();
	}


	/**
	 * 获取feedback的URL
	 */
	public static String getURL(Context context, int channel, String email, String text) {
		StringBuilder sb = new StringBuilder();
		String textEncode = URLEncoder.encode(text);
		String packages = context.getPackageName();
		String imsi = getIMSI(context);
		// 等于0 使用备份作为上传地址
		boolean backup = false;
		if (channel == 0) {
			backup = true;
		} else {
			backup = false;
		}
		// The channel only picks the base: for example, 5 selects SERVER_URL. The template's
		// channel slot is then filled with getCpId, not with the channel number.
		sb.append(getServerURL(backup)).append(SERVER_FEEDBACK_URL);
		// The email is encoded here and the text above, so characters such as spaces and
		// ampersands cannot break the query string.
		return String.format(sb.toString(), getCpId(context), packages, imsi, getIMEI(context), URLEncoder.encode(email), textEncode);
	}

	public static String getCpId(Context context) {
		// Reads SD_CPID from the manifest metadata, first as a string. If the key holds no string,
		// it reads an int and stores it as text, with -1 when absent. Any failure, such as an
		// absent metadata bundle, resets the value to "-1" so the next call retries.
		if (cpId == null || cpId == "-1") {
			try {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				cpId = appInfo.metaData.getString("SD_CPID");
				if (cpId == null) {
					cpId = "" + appInfo.metaData.getInt("SD_CPID", -1);
				}
			} catch (Exception e) {
				cpId = "-1";
			}
		}
		return cpId;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that is still connecting counts as connected.
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * 获取网络类型
	 */
    public static int getNetworkType(Context context) {
    	int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        // Mobile networks are split by extra info: exactly "cmnet", ignoring case, gives
        // NETTYPE_CMNET, any other non-empty value gives NETTYPE_CMWAP, and an empty value leaves
        // 0.
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            if (!TextUtils.isEmpty(extraInfo)) {
                if (extraInfo.toLowerCase().equals("cmnet")) {
                    netType = NETTYPE_CMNET;
                } else {
                    netType = NETTYPE_CMWAP;
                }
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NETTYPE_WIFI;
        }
        return netType;
    }
	/**
	 * 获取URL
	 */
	public static String getServerURL(boolean backup) {
		// true selects the backup base and false the primary one.
		return backup ? SERVER_URL_BACK : SERVER_URL;
	}

}
