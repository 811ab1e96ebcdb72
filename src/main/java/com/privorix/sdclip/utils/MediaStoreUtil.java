/*
 * Gathers device content into BaseFileInfo lists by querying MediaStore and other content
 * providers, PackageManager and the file system: music, video, photos, documents, recordings,
 * downloads, installed non-system apps, SMS and contacts. The SQL selections come from the
 * extension and MIME sets through the build*Selection helpers, and an integer category picks one
 * of them in buildSelectionByCategory, which the listing and counting methods share.
 * BUILT_IN_MEMORY is computed once when the class loads, and several queries keep only rows whose
 * path starts with it. SMS and contacts also go the other way: they are turned into JSON, parsed
 * back into entities, stripped of entries already present on the device, and inserted through the
 * ContentResolver.
 */
package com.privorix.sdclip.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.VideoColumns;

import com.privorix.sdclip.base.MyApplication;
import com.privorix.sdclip.bean.AppInfo;
import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.bean.ContactEntity;
import com.privorix.sdclip.bean.ContactEntity.JennAdrress;
import com.privorix.sdclip.bean.ContactEntity.JennEmail;
import com.privorix.sdclip.bean.ContactEntity.JennPhone;
import com.privorix.sdclip.bean.DocumentFileInfo;
import com.privorix.sdclip.bean.MusicFileInfo;
import com.privorix.sdclip.bean.PhotoFileInfo;
import com.privorix.sdclip.bean.RecordFileInfo;
import com.privorix.sdclip.bean.SmsEntity;
import com.privorix.sdclip.bean.VideoFileInfo;
import com.privorix.sdclip.model.onekey.CancelController;

import java.io.File;
import java.io.FileFilter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaStoreUtil {
	private final static String TAG = MediaStoreUtil.class.getSimpleName();
	/**
	 * Size limit in bytes; getFileCount and getFileCategory append it as "_size> 1024", so files
	 * of 1024 bytes or less are left out.
	 */
	public final static int DEFAULT_MIN_SIZE = 1024;
	// from root directory
	public final static String SYSTEM_VIDEO_DIR = "/DCIM/Camera/";
	/**
	 * MIME type that category 9 in buildSelectionByCategory compares against the mime_type column.
	 */
	public static String sZipFileMimeType = "application/zip";
	
	/**
	 * Evaluated once, when the class initializes, so later changes to MyApplication.paths do not
	 * move this prefix. The music, video, photo and recording queries drop any row whose path does
	 * not start with it.
	 */
	private static final String BUILT_IN_MEMORY = getRootPath();
	
	/**
	 * Returns the first entry of MyApplication.paths when that list is non-null and non-empty.
	 * Otherwise, or if reading it throws, it falls back to the external storage directory's
	 * absolute path.
	 */
	public static String getRootPath() {
		try {
			List<String> list = MyApplication.paths;
			if (null != list && list.size() > 0) {
				return list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	
	/**
	 * Accepts null and already-closed cursors, so finally blocks can call it whether or not the
	 * query succeeded.
	 */
	public static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	
	/**
	 * Five raw SQL fragments that each OR together LIKE patterns on _data: documents, archives,
	 * audio, apk, and video, in that order.
	 */
	public static final String[] type = new String[] {
			"_data like '%.epub' or _data like '%.txt' or _data like '%.doc' or _data like '%.docx' or _data like '%.chm' or "
					+ "_data like '%.xls' or _data like '%.ppt' or _data like '%.pdf' ",
			"_data like '%.zip' or _data like '%.rar' or _data like '%.7Z' or _data like '%.CAB' or _data like '%.ISO' ",
			"_data like '%.wav' or _data like '%.m4a' or _data like '%.ogg' or _data like '%.amr' "
					+ "or _data like '%.aac' or _data like '%.divx' ", "_data like '%.apk' ",
			"_data like '%.mp4' or _data like '%.3gp' or _data like '%.rmvb' or _data like '%.avi' " + "or _data like '%.flv' " };
	/**
	 * LIKE patterns that already carry the leading '%', so buildMusicSelection inserts them
	 * unchanged. HashSet iteration order is not fixed, so the OR terms may come out in any order.
	 */
	public static HashSet<String> sMusicTypesSet = new HashSet<String>() {
		{
			add("%.flac");
			add("%.ape");
			add("%.mp3");
			add("%.aac");
			add("%.ogg");
			add("%.wma");
			add("%.m4a");
		}
	};
	public static HashSet<String> sVideoTypesSet = new HashSet<String>() {
		{
			add("%.mp4");
			add("%.3gp");
			add("%.avi");
			add("%.flv");
			add("%.rmvb");
		}
	};
	
	/**
	 * Plain suffixes without '%'. buildRecordSelection adds the wildcard itself, so ".amr" becomes
	 * "%.amr".
	 */
	public static HashSet<String> sRecordTypesSet = new HashSet<String>() {
		{
			add(".wav");
			add(".m4a");
			add(".ogg");
			add(".amr");
			add(".aac");
			add(".divx");
		}
	};
	
	/**
	 * Compared for exact equality with mime_type in buildDocSelection. The repeated adds are
	 * ignored by the HashSet, which leaves four distinct entries.
	 */
	public static HashSet<String> sDocMimeTypesSet = new HashSet<String>() {
		{
			add("text/plain");
			add("text/plain");
			add("application/pdf");
			add("application/msword");
			add("application/vnd.ms-excel");
			add("application/vnd.ms-excel");
		}
	};
	

	// 音乐类的查询
	public static List<BaseFileInfo> queryMusicFromMediaStore(ContentResolver resolver) {
		// Matches rows against the music extension patterns and requires _size > 0. The
		// parentheses keep the OR group separate from the size test.
		List<BaseFileInfo> list = new ArrayList<BaseFileInfo>();
		Cursor cursor = null;

		try {
			String[] columns = new String[] { AudioColumns.TITLE, AudioColumns.DATA, AudioColumns.SIZE, AudioColumns.ALBUM_ID, };
			cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, columns, "(" + buildMusicSelection() + ") and _size > 0 ", null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// The columns are read by their position in the projection: 0 title, 1 data
					// path, 2 size, 3 album id.
					MusicFileInfo info = new MusicFileInfo();
					info.setFilename(cursor.getString(0));
					info.setPath(cursor.getString(1));
					
					info.setSize(cursor.getLong(2));
					info.setAlbumId(cursor.getInt(3));
					
					// A row is kept only if FileUtil.exists accepts the path and the path lies
					// under the built-in storage root; every other row is dropped without notice.
					if (FileUtil.exists(info.getPath()) && info.getPath().startsWith(BUILT_IN_MEMORY)) {
						list.add(info);
                    }
				}
			}
		} catch (Exception e) {
			// Any failure ends the scan, and the rows collected so far are still returned.
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return list;
	}
	
	/**
	 * Each pattern is appended as "(_data like 'P') OR ", and once the iterator runs out the
	 * trailing " OR " is cut off at the last ')'. With two patterns the result is "(_data like
	 * '%.mp3') OR (_data like '%.flac')". An empty set gives lastIndexOf -1 and therefore an empty
	 * string.
	 */
	public static String buildMusicSelection() {

		StringBuilder sb = new StringBuilder();
		Iterator<String> iterator = sMusicTypesSet.iterator();
		
		while(true) {
			
			if (!iterator.hasNext()) {
				int end = sb.lastIndexOf(")");
				return sb.substring(0, end + 1);
			}
			
			sb.append("(_data like '" + iterator.next() + "') OR ");
		}
	}
	
	/**
	 * Unlike the music query, this one has no extension filter: every video row with a positive
	 * size is read, then filtered by existence and the storage-root prefix.
	 */
	public static List<BaseFileInfo> queryVideoFromMediaStore(ContentResolver resolver) {
		List<BaseFileInfo> list = new ArrayList<BaseFileInfo>();
		Cursor cursor = null;
		try {
			String[] columns = new String[] { VideoColumns.TITLE, VideoColumns.DATA, VideoColumns.SIZE };
			cursor = resolver.query(Video.Media.EXTERNAL_CONTENT_URI, columns, VideoColumns.SIZE + "> 0", null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					VideoFileInfo info = new VideoFileInfo();
					info.setFilename(cursor.getString(0));
					info.setPath(cursor.getString(1));
					info.setSize(cursor.getLong(2));
					if (FileUtil.exists(info.getPath()) && info.getPath().startsWith(BUILT_IN_MEMORY)) {
						list.add(info);
                    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	/**
	 * Same pattern as the video query, run against the images table.
	 */
	public static List<BaseFileInfo> queryPhotoFromMediaStore(ContentResolver resolver) {
		List<BaseFileInfo> list = new ArrayList<BaseFileInfo>();
		Cursor cursor = null;
		try {
			String[] columns = new String[] { ImageColumns.TITLE, ImageColumns.DATA, ImageColumns.SIZE };
			cursor = resolver.query(Images.Media.EXTERNAL_CONTENT_URI, columns, ImageColumns.SIZE + "> 0", null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					PhotoFileInfo info = new PhotoFileInfo();
					info.setFilename(cursor.getString(0));
					info.setPath(cursor.getString(1));
					info.setSize(cursor.getLong(2));
					if (FileUtil.exists(info.getPath()) && info.getPath().startsWith(BUILT_IN_MEMORY)) {
						list.add(info);
                    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	/**
	 * Reads the SMS provider, newest first. Only address, body, date and type go into each
	 * SmsEntity.
	 */
	public static List<BaseFileInfo> querySmsFromMediaStore(ContentResolver resolver) {
		List<BaseFileInfo> list = new ArrayList<BaseFileInfo>();
		Cursor cursor = null;

		String[] projection = new String[] { "_id", "address", "body", "date", "type", "read" };

		try {
			cursor = resolver.query(Uri.parse("content://sms/"), projection, null, null, "date desc");
			// Column indexes are looked up by name once, before the loop, and reused for every
			// row.
			int address = cursor.getColumnIndex("address");
			int body = cursor.getColumnIndex("body");
			int date = cursor.getColumnIndex("date");
			int type = cursor.getColumnIndex("type");
			if (cursor != null) {
				Mlog.e(TAG, "count:" + cursor.getCount());
				int i = 0;
				while (cursor.moveToNext()) {

					// Rows whose type equals "3" are skipped. The comparison is on the string
					// value, so the type column must not be null.
					Mlog.e(TAG, "第:" + ++i + "条短信");

					// 跳过草稿
					if (cursor.getString(type).equals("3")) {
						continue;
					}
					SmsEntity msg = new SmsEntity();
					msg.setDate(cursor.getString(date));
					msg.setPhoneNumber(cursor.getString(address));
					msg.setSmsbody(cursor.getString(body));
					msg.setType(cursor.getString(type));
					list.add(msg);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	/**
	 * Lists each installed package whose application lacks FLAG_SYSTEM, sized by the length of its
	 * sourceDir file.
	 */
	public static ArrayList<BaseFileInfo> getAppInfoEntity(Context context) {
		final ArrayList<BaseFileInfo> list = new ArrayList<BaseFileInfo>();
		PackageManager pm = context.getPackageManager();

		final List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

		for (int i = 0; i < packageInfos.size(); i++) {
			PackageInfo packageInfo = packageInfos.get(i);
			// 不显示系统应用程序
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				continue;
			}
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			AppInfo info = new AppInfo();
			info.setFilename(applicationInfo.loadLabel(pm).toString());
			info.setPath(applicationInfo.sourceDir);
			File file = new File(applicationInfo.sourceDir);
			// A package whose source file is missing is left out entirely, so its version, icon
			// and name are never loaded.
			if (file.exists()) {
				info.setSize(file.length());
				info.setVersionName(packageInfo.versionName);
				info.setVersionCode((String.valueOf(packageInfo.versionCode)));
				info.setIcon(applicationInfo.loadIcon(pm));
				info.setPackageName(packageInfo.packageName);
				// The full name is the display label with ".apk" appended; the installed file's
				// real name is not used.
				info.setFullName(applicationInfo.loadLabel(pm).toString() + ".apk");
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * Each row of the phone table gives one raw contact id, and each row adds one ContactEntity
	 * filled by ContactEntity.queryContactFromMediaStore. The loop also stops once the controller
	 * reports cancellation. A null controller means the loop is never cancelled.
	 */
	public static ArrayList<BaseFileInfo> queryContactFromMediaStore(ContentResolver resolver, CancelController cont) {
		ArrayList<BaseFileInfo> list = new ArrayList<BaseFileInfo>();
		Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[] { Phone.RAW_CONTACT_ID }, null, null, null);
		try {
			Mlog.e(TAG, "count:" + cursor.getCount());
			int i = 0;
			// The cancel check runs before each row. After a cancel, the list holds only the
			// contacts read up to that point.
			while (cursor.moveToNext() && (cont == null || !cont.isCanceled())) {
				Mlog.e(TAG, "第:" + ++i + "个联系人");
				ContactEntity contact = new ContactEntity();
				contact.queryContactFromMediaStore(cursor.getInt(0), resolver);
				list.add(contact);
			}
		} catch (Exception e) {
		}finally {
			closeCursor(cursor);
		}

		return list;

	}

	/**
	 * Turns the list into {"ContactInfo":[...]}, where each entry has "Nick" plus arrays named
	 * "JennPhone", "JennEmail" and "JennAddress". parseContactJson reads exactly these keys back.
	 * A null list returns null rather than JSON.
	 */
	public static String createContactJson(List<BaseFileInfo> list) {
		JSONObject obj = new JSONObject();
		JSONArray array = new JSONArray();
		if (list == null)
			return null;
		try {
			// The double cast bypasses generics: every element must really be a ContactEntity, or
			// the loop throws ClassCastException.
			for (ContactEntity entity : (List<ContactEntity>) (Object) list) {
				JSONObject subObj = new JSONObject();
				subObj.put("Nick", entity.nick);
				JSONArray phoneArray = new JSONArray();
				for (JennPhone jennPhone : entity.phoneList) {
					JSONObject subSubobj = new JSONObject();
					subSubobj.put("number", jennPhone.getNumber());
					subSubobj.put("type", jennPhone.getType());
					phoneArray.put(subSubobj);
				}
				subObj.put("JennPhone", phoneArray);
				JSONArray jennEmailArray = new JSONArray();
				for (JennEmail jennEmail : entity.emailList) {
					JSONObject subSubobj = new JSONObject();
					subSubobj.put("address", jennEmail.getAdress());
					subSubobj.put("type", jennEmail.getType());
					jennEmailArray.put(subSubobj);
				}
				subObj.put("JennEmail", jennEmailArray);
				JSONArray jennAddressArray = new JSONArray();
				for (JennAdrress jennAddress : entity.structuredList) {
					JSONObject subSubobj = new JSONObject();
					subSubobj.put("country", jennAddress.getCountry());
					subSubobj.put("city", jennAddress.getCity());
					subSubobj.put("street", jennAddress.getStreet());
					subSubobj.put("postcode", jennAddress.getPostcod());
					subSubobj.put("type", jennAddress.getType());
					jennAddressArray.put(subSubobj);
				}
				subObj.put("JennAddress", jennAddressArray);
				array.put(subObj);
			}
			obj.put("ContactInfo", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Writes {"SMS":[{body, phoneNumber, date, type}, ...]}, the shape parseSmsJson expects. As in
	 * createContactJson, each element must be an SmsEntity.
	 */
	public static String createSmsJson(List<BaseFileInfo> list) {
		JSONObject obj = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			for (SmsEntity entity : (List<SmsEntity>) (Object) list) {
				JSONObject subObj = new JSONObject();
				subObj.put("body", entity.getSmsbody());
				// sms的phoeNumber可能为null，当为null时写个空串
				subObj.put("phoneNumber", entity.getPhoneNumber() == null ? "" : entity.getPhoneNumber());
				subObj.put("date", entity.getDate());
				subObj.put("type", entity.getType());
				array.put(subObj);
			}
			obj.put("SMS", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 *  documnet file
	 * @param resolver
	 * @return
	 */
	@SuppressLint("NewApi")
	public static List<BaseFileInfo> queryDocumentFromMediaStore(ContentResolver resolver) {
		// Searches the generic files table for five document extensions with a positive size. Only
		// existence is checked here; there is no storage-root prefix test, so documents on any
		// volume the provider indexes can appear.
		List<BaseFileInfo> list = new ArrayList<BaseFileInfo>();
		Cursor cursor = null;
		try {
			String[] columns = new String[] { MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE };
			cursor = resolver.query(MediaStore.Files.getContentUri("external"), columns, "_size > 0 and (_data like '%.txt' "
					+ "or _data like '%.doc' or _data like '%.docx' or _data like '%.chm' or _data like '%.epub')", null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					DocumentFileInfo info = new DocumentFileInfo();
					info.setFilename(cursor.getString(0));
					info.setPath(cursor.getString(1));
					info.setSize(cursor.getLong(2));
					if (!FileUtil.exists(info.getPath())) {
						continue;
                    }
					list.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return list;
	}
	
	/**
	 * 录音文件
	 * @param resolver
	 * @return
	 */
	@SuppressLint("NewApi")
	public static List<BaseFileInfo> queryRecordFromMediaStore(ContentResolver resolver) {
		// Uses a fixed extension list inside the SQL rather than sRecordTypesSet, then applies
		// both the existence test and the storage-root test.
		List<BaseFileInfo> list = new ArrayList<BaseFileInfo>();
		Cursor cursor = null;
		try {
			String[] columns = new String[] { MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE };
			cursor = resolver.query(MediaStore.Files.getContentUri("external"), columns,
					"_size > 0 and (_data like '%.wav' or _data like '%.amr' or _data like '%.aac' or _data like '%.m4a' or _data like '%.ogg')", null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					RecordFileInfo info = new RecordFileInfo();
					info.setFilename(cursor.getString(0));
					info.setPath(cursor.getString(1));
					info.setSize(cursor.getLong(2));
					if (FileUtil.exists(info.getPath()) && info.getPath().startsWith(BUILT_IN_MEMORY)) {
						list.add(info);
                    }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return list;
	}
	
	/**
	 * Counts the readable, non-directory entries that pass FileUtil.filter directly inside each
	 * path; subdirectories are not searched. Paths that cannot be read add nothing.
	 */
	public static int getDownloadFileCount(String[] paths) {
		int count = 0;
		for (String fileName : paths) {
			File tempFile = new File(fileName);
			if(tempFile != null && tempFile.canRead()){
				File[] files = tempFile.listFiles(FileUtil.filter);
				if(null != files){
					for (int i = 0; i < files.length; i++) {
						if (files[i].canRead() && !files[i].isDirectory()){
							count++;
						}
					}
				}
				
			}
		}
		return count;
	}
	
	/**
	 * Builds four fixed download folders under SDCardUtil.getMobilecardPath(), or returns null
	 * when that path is null. Callers that pass the result to getDownloadFileCount or
	 * getDownloadList must check for null first, because both loop over the array.
	 */
	public static String[] getDownloadPaths() {
		String mPath = SDCardUtil.getMobilecardPath();
		if (null != mPath) {
			return new String[] { mPath + "/Download", mPath + "/tencent/QQfile_recv/", mPath + "/tencent/MircoMsg/Download", mPath + "/UCDownloads" };  
		} else {
			return null;
		}
	}
	
	
	//使用MediaStore查询照片或者视频
	public static ArrayList<BaseFileInfo> getPhotoFileCategory(int category, Uri uri, Context context){
		// The projection is null, so every column is returned, and the code reads positions 1
		// through 5 by index. The meaning of those values therefore depends on the provider's
		// column order.
		ArrayList<BaseFileInfo> list = new ArrayList<BaseFileInfo>();
		Cursor cursor = context.getContentResolver().query(uri, null,
				buildSelectionByCategory(category), null, null);
		if(cursor != null){
			while (cursor.moveToNext()) {
				BaseFileInfo fileInfo = new BaseFileInfo();
				String path = cursor.getString(1);
				fileInfo.setPath(path);
				// The path is set on the entry before this check, but an entry whose path is null
				// or missing is never added to the list.
				if(path == null || !new File(path).exists()){
					continue;
				}
				// The path is lowercased so the two messaging-app media folder substrings match
				// whatever their case.
				String low = path.toLowerCase();
				if (low.contains("tencent/micromsg/weixin") || low.contains("tencent/qq_images")) {
					// 微信和QQ下载的meida不进分享列表
					continue;
				}
				
				fileInfo.setFullName(cursor.getString(3));
				fileInfo.setSize(cursor.getLong(2));
				fileInfo.setType(cursor.getString(4));
				fileInfo.setFilename(cursor.getString(5));
				fileInfo.setLastModifyTime(new File(path).lastModified());
				// The date uses the default locale's medium style, unlike the "yyyy/MM/dd HH:mm"
				// pattern used by the other listing methods.
				DateFormat namedFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
				fileInfo.setDate(namedFormat.format(new Date(fileInfo.getLastModifyTime())));
				list.add(fileInfo);
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Maps a category to a SQL selection: 1 documents by MIME type, 3 video, 4 recordings, 5
	 * music, 6 apk, 9 zip MIME type. Any other value, 2 included, returns null, and a null
	 * selection makes the query return every row of the target Uri.
	 */
	public static String buildSelectionByCategory(int category) {
		String selection = null;
		switch (category) {
		case 5:
			selection = buildMusicSelection();
			break;
		case 3:
			selection = buildVideoSelection();
			break;
		case 4:
			selection = buildRecordSelection();
			break;
		case 6:
			selection = "_data LIKE '%.apk'";
			break;
		case 1:
			selection = buildDocSelection();
			break;
		case 9:
			selection = "(" + ImageColumns.MIME_TYPE + " == '" + sZipFileMimeType + "')";
			break;
		}
		return selection;
	}
	
	/**
	 * Same trimming as buildMusicSelection, but it prefixes '%' itself: ".wav" becomes "(_data
	 * like '%.wav')".
	 */
	public static String buildRecordSelection() {
		
		StringBuilder sb = new StringBuilder();
		Iterator<String> iterator = sRecordTypesSet.iterator();
		
		while(true) {
			
			if (!iterator.hasNext()) {
				int end = sb.lastIndexOf(")");
				return sb.substring(0, end + 1);
			}
			
			sb.append("(_data like '%" + iterator.next() + "') OR ");
		}
	}
	
	/**
	 * Produces terms like "(mime_type=='text/plain')" joined by OR, with the trailing OR cut at
	 * the last ')'.
	 */
	private static String buildDocSelection() {
		StringBuilder sb = new StringBuilder();
		Iterator<String> iterator = sDocMimeTypesSet.iterator();

		while (true) {

			if (!iterator.hasNext()) {
				int end = sb.lastIndexOf(")");
				return sb.substring(0, end + 1);
			}
			
			sb.append("(" + ImageColumns.MIME_TYPE + "==" + "'" +  iterator.next() + "') OR ");
		}
	}

	/**
	 * Works like buildMusicSelection over the video patterns, which already carry their '%'.
	 */
	private static String buildVideoSelection() {
		StringBuilder sb = new StringBuilder();
		Iterator<String> iterator = sVideoTypesSet.iterator();

		while (true) {
			if (!iterator.hasNext()) {
				int end = sb.lastIndexOf(")");
				return sb.substring(0, end + 1);
			}
			sb.append("(_data like '" + iterator.next() + "') OR ");
		}
	}

	/**
	 * The built selection is wrapped in parentheses so the size limit applies to the whole OR
	 * group: "(A OR B) and _size> 1024". The count starts from the row total and drops one for
	 * each row whose file is gone; a second pass over the rows drops the existing log files of
	 * category 1 and the existing WeChat and QQ media of category 2.
	 */
	public static int getFileCount(int category, Uri fileType, Context context) {
		// The projection order matters: index 1 is the title, checked for "log" in category 1, and
		// index 2 is the path.
		String[] columns = { "_size", "title", "_data" };
		String selection = buildSelectionByCategory(category);
		// A null selection stays null, so for category 2 neither the category filter nor the size
		// limit applies.
		selection = selection == null ? null : ("(" + selection + ") and "
				+ "_size" + "> " + DEFAULT_MIN_SIZE);
		Cursor cursor = context.getContentResolver().query(fileType, columns,
				selection, null, null);
		if (cursor == null) {
			return 0;
		} else {
			// Starts from the number of rows, then subtracts one for each path that
			// FileUtil.exists rejects.
			int count = cursor.getCount();
			String path = "";
			while (cursor.moveToNext()) {
				path = cursor.getString(2);
				if (!FileUtil.exists(path)) {
					count--;
				}
			}
			// Rewinds the cursor to before the first row, so the category-specific pass can walk
			// all rows again.
			cursor.moveToPosition(-1);
			switch (category) {
			case 1:
				while (cursor.moveToNext()) {
					// 屏蔽掉logcat产生的log文件
					if (cursor.getString(1).contains("log") && FileUtil.exists(cursor.getString(2))) {
						count--;
					}
				}
				break;
			case 2:
				while (cursor.moveToNext()) {
					path = cursor.getString(2);
					// Missing files were already subtracted in the first pass; skipping them here
					// keeps them from being subtracted twice.
					if (!FileUtil.exists(path)) {
						continue;
					}
					String low = path.toLowerCase();
					if (low.contains("tencent/micromsg/weixin") || low.contains("tencent/qq_images")) {
						// 微信和QQ下载的meida不进分享列表
						count--;
					}
				}
				break;
			}
			cursor.close();
			return count;
		}
	}

	/**
	 * Returns null if the directory does not exist or cannot be read. Otherwise it returns a list,
	 * possibly empty, filled by a recursive walk.
	 */
	public static ArrayList<BaseFileInfo> getVideoFileCategory(String videoFilePath) {
		ArrayList<BaseFileInfo> videoList = new ArrayList<BaseFileInfo>();
		File fileMp4 = new File(videoFilePath);
		if(null != fileMp4 && fileMp4.exists() && fileMp4.canRead()){
			getVideoFile(videoList, fileMp4); 
		} else {
			return null;
		}
		return videoList;
	}

	/**
	 * Uses listFiles only for the filter's side effect: accept adds matching videos to the shared
	 * list, and the array listFiles returns is thrown away.
	 */
	private static void getVideoFile(final List<BaseFileInfo> list, File f) {// 遍历目录
    	
        f.listFiles(new FileFilter() {
        	
        	// Created once for each filter, so each directory level formats its files' dates with
        	// its own instance.
        	SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

            @Override
            public boolean accept(File file) {

                // The extension is taken from the first dot, not the last. "clip.mp4" yields
                // ".mp4" and matches, while "clip.v2.mp4" yields ".v2.mp4" and is skipped.
                String tmp = file.getName();
                int pos = tmp.indexOf('.');
                if (pos != -1) {
                    tmp = tmp.substring(pos);
                    if (tmp.equalsIgnoreCase(".mp4") || tmp.equalsIgnoreCase(".3gp") || tmp.equalsIgnoreCase(".wmv") || tmp.equalsIgnoreCase(".rmvb") ||
                    		tmp.equalsIgnoreCase(".mov") || tmp.equalsIgnoreCase(".m4v") || tmp.equalsIgnoreCase(".avi") || tmp.equalsIgnoreCase(".flv") ||
                    		tmp.equalsIgnoreCase(".rm") || tmp.equalsIgnoreCase(".asf") || tmp.equalsIgnoreCase(".swf")) {
                    	//end with .mp4,.3gp,.wmv,.rmvb,.mov,.m4v,.avi,.flv,.rm,.asf,.swf
                        BaseFileInfo fileinfo = new BaseFileInfo();
                        // File type 3 is the same number that buildSelectionByCategory uses for
                        // video.
                        fileinfo.setFileType(3);
                        fileinfo.setLastModifyTime(file.lastModified());
                        fileinfo.setPath(file.getPath());
                        fileinfo.setFullName(file.getName());
                        fileinfo.setSize(file.length());
                        fileinfo.setDate(dateformat.format(new Date(fileinfo.getLastModifyTime())));
                        list.add(fileinfo);
                        return true;
                    }
                } else {
                    // Only names without any dot are checked for being directories and descended
                    // into. A folder such as "a.b" is never searched.
                    if (file.isDirectory()) {
                        getVideoFile(list, file);
                    }
                }
                return false;
            }
        });
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static int getRecordFileCount() {
		// Counts recording rows in the files table with the record selection and no size limit.
		// Like getFileCount, it starts from the row total and subtracts rows.
		String[] columns = { "title", "_data" };
		String selection = buildRecordSelection();
		Cursor cursor = MyApplication.getContext().getContentResolver()
				.query(Files.getContentUri("external"), columns, selection, null, null);
		int count = 0;
		if (cursor != null) {

			count = cursor.getCount();
			while (cursor.moveToNext()) {
				String title = cursor.getString(0);
				String path = cursor.getString(1);
				// The existence check comes first, and continue ensures a row is never subtracted
				// twice.
				if (!new File(path).exists()) {
					count--;
					continue;
				}
				// Titles that begin with msg, stream or group are removed from the count, the same
				// rule getFileCategory applies to category 4.
				if (title.startsWith("msg") || title.startsWith("stream")
						|| title.startsWith("group")) {
					count--;
					continue;
				}
			}
			cursor.close();
		}
		return count;
	}

	/**
	 * Lists the files that pass FileUtil.filter directly inside each path, without recursion,
	 * tagged as file type 19. The paths array must be non-null, while a path that cannot be listed
	 * is skipped.
	 */
	public static ArrayList<BaseFileInfo> getDownloadList(String[] paths) {
		ArrayList<BaseFileInfo> list = new ArrayList<BaseFileInfo>();
		for(String path : paths){
			File fileDir = new File(path);
			File[] files = fileDir.listFiles(FileUtil.filter);
			if (null != files) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory())
						continue;
					BaseFileInfo info = new BaseFileInfo();
					info.setFileType(19);
					info.setFilename(files[i].getName());
					info.setPath(files[i].getPath());
					info.setSize(files[i].length());
					// A new formatter is built for each file; it uses the default locale and the
					// same pattern as the other listing methods.
					SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
					info.setDate(format.format(new Date(files[i].lastModified())));
					info.setLastModifyTime(files[i].lastModified());
					list.add(info);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Sorted by TITLE_KEY. Returns null when the query fails, an empty list when there are no
	 * rows, and otherwise only the rows whose file exists.
	 */
	public static ArrayList<BaseFileInfo> getMusicFileCategory(int category, Uri fileType, Context context) {
		ArrayList<BaseFileInfo> filelist = new ArrayList<BaseFileInfo>();
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		String[] mediaColumns = new String[] { AudioColumns._ID, AudioColumns.TITLE, AudioColumns.ARTIST, AudioColumns.DATA, AudioColumns.SIZE, AudioColumns.DISPLAY_NAME, AudioColumns.ALBUM_ID,
				AudioColumns.DURATION };
		Cursor cursor = context.getContentResolver().query(fileType, mediaColumns,
				buildSelectionByCategory(category), null, AudioColumns.TITLE_KEY);

		if (null == cursor) {
			Mlog.e(TAG, "fail to query uri:" + fileType);
			return null;
		} else if (null != cursor && cursor.moveToFirst()) {
			int albumid = 0;
			do {
				// The album id column is looked up by name on every row and passed to getAlbumArt,
				// which runs one extra provider query for each song kept.
				albumid = cursor.getInt(cursor.getColumnIndexOrThrow(AudioColumns.ALBUM_ID));
				MusicFileInfo info = new MusicFileInfo();
				info.setMusicName(cursor.getString(1));
				info.setMusicSinger(cursor.getString(2));
				info.setDuring(cursor.getInt(cursor.getColumnIndex(AudioColumns.DURATION)));
				info.setPath(cursor.getString(3));
				File file=new File(info.getPath());
				if(file.exists()){
					info.setAlburtArt(getAlbumArt(albumid, context));
					// The size is read as a string and parsed, so a null or non-numeric value
					// throws NumberFormatException out of this method.
					info.setSize(Long.parseLong(cursor.getString(4)));
					info.setFilename(cursor.getString(5));
					info.setLastModifyTime(file.lastModified());
					info.setDate(dateformat.format(new Date(info.getLastModifyTime())));
					filelist.add(info);
				
				}
			} while (cursor.moveToNext());
			cursor.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		return filelist;
	}

	
	/**
	 * Queries the albums Uri with the id appended, for example albums/12, and returns the first
	 * row's album_art value. It returns null when there is no row.
	 */
	private static String getAlbumArt(int album_id, Context context) {
		String mUriAlbums = "content://media/external/audio/albums";
		String[] projection = new String[] { "album_art" };
		Cursor cur = context.getContentResolver().query(
				Uri.parse(mUriAlbums + "/" + Integer.toString(album_id)),
				projection, null, null, null);
		String album_art = null;
		if (cur != null && cur.getCount() > 0 && cur.getColumnCount() > 0) {
			cur.moveToNext();
			album_art = cur.getString(0);
		}
		closeCursor(cur);
		return album_art;
	}

	/**
	 * Only files larger than DEFAULT_MIN_SIZE (1024 bytes) are listed, newest date_modified
	 * first. Returns null when the query fails, otherwise a list that may be empty.
	 */
	public static ArrayList<BaseFileInfo> getFileCategory(int category, Uri fileType, Context context) {
		String[] columns = { "_size", "title", "_data", "_id", "date_modified", "date_added" };
		String selection = buildSelectionByCategory(category);
		// "(sel) and _size> 1024", or null when the category has no selection.
		selection = selection == null ? null : ("(" + selection + ") and " + "_size" + "> " + DEFAULT_MIN_SIZE);
		Cursor cursor = context.getContentResolver().query(fileType, columns, selection, null, "date_modified desc ");

		if (null == cursor) {
			Mlog.e(TAG, "fail to query uri:" + fileType);
			return null;
		} else {
			ArrayList<BaseFileInfo> list = new ArrayList<BaseFileInfo>();
			if (cursor != null) {
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				String path, title;
				long size, date_modified, date_added;
				while (cursor.moveToNext()) {
					path = cursor.getString(2);
					if (!FileUtil.exists(path)) {
						continue;
					}
					// The columns are read by their position in the projection above: 0 size, 1
					// title, 4 date_modified, 5 date_added.
					size = cursor.getLong(0);
					title = cursor.getString(1);
					date_modified = cursor.getLong(4);
					date_added = cursor.getLong(5);
					switch (category) {
					case 1:
						// 屏蔽掉logcat产生的log文件
						if (title.contains("log")) {
							continue;
						}
						break;
					case 4:
						// 屏蔽掉录音中微信语音通话录音文件
						if (title.startsWith("msg") || title.startsWith("stream")
								|| title.startsWith("group")) {
							continue;
						}
						break;
					default:
						break;
					}

					// The suffix is the text after the last dot: "/x/report.pdf" gives "pdf". If
					// the path has no dot, lastIndexOf returns -1 and the whole path becomes the
					// suffix.
					String suffix = path.substring(path.lastIndexOf(".") + 1, path.length());
					BaseFileInfo info = new BaseFileInfo();
					info.setFilename(title);
					// MediaStore date_modified is in seconds, so multiplying by 1000 gives the
					// milliseconds that Date expects.
					info.setLastModifyTime(date_modified * 1000l);
					info.setPath(path);
					// The full name is rebuilt from the provider's title plus the path's suffix,
					// so it can differ from the file's real name on disk.
					info.setFullName(info.getFilename() + "."+ suffix);
					info.setSize(size);
					info.setDate(dateformat.format(new Date(info.getLastModifyTime())));
					list.add(info);
				}
				cursor.close();
			}

			return list;
		}
	}
	
	/**
	 * Restores SMS: entries that already exist on the device are removed from temp first, then
	 * each remaining entry is inserted into the SMS provider with address, body, date and type.
	 * The caller's list is modified.
	 */
	public static void addSmsEntity(List<SmsEntity> temp, ContentResolver resolver) {
		removeDuplicationSmsFromList(resolver, temp);
		if(temp == null || temp.size() == 0){
			return;
		}
		for (SmsEntity smsInfo : temp) {
			ContentValues values = new ContentValues();
			values.put("address", smsInfo.getPhoneNumber());
			values.put("body", smsInfo.getSmsbody());
			values.put("date", smsInfo.getDate());
			values.put("type", smsInfo.getType());
			resolver.insert(Uri.parse("content://sms/"), values);
		}
	}
	
	/**
	 * Iterates over a copy so that removing from temp does not disturb the iteration. Each remove
	 * is based on contains and remove, which rely on the entities' equals; the comparison set is
	 * every SMS currently on the device, drafts excluded.
	 */
	private static void removeDuplicationSmsFromList(ContentResolver resolver, List<SmsEntity> temp){
		ArrayList<BaseFileInfo> tmp = new ArrayList<BaseFileInfo>(temp);
		List<BaseFileInfo> totals = querySmsFromMediaStore(resolver);
		for(BaseFileInfo info : tmp){
			if(totals.contains(info)){
				temp.remove(info);
			}
		}
	}
	
	/**
	 * Each entry must have body, phoneNumber, date and type. A missing key or malformed text
	 * throws JSONException, which stops parsing, so only the entries read before it are returned.
	 * Input without an "SMS" key gives an empty list.
	 */
	public static List<SmsEntity> parseSmsJson(String data) {
		List<SmsEntity> smsInfoList = new ArrayList<SmsEntity>();
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.has("SMS")) {
				JSONArray jsonArray = jsonObject.getJSONArray("SMS");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					SmsEntity smsInfo = new SmsEntity();
					smsInfo.setSmsbody(json.getString("body"));
					smsInfo.setPhoneNumber(json.getString("phoneNumber"));
					smsInfo.setDate(json.getString("date"));
					smsInfo.setType(json.getString("type"));
					smsInfoList.add(smsInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return smsInfoList;
	}
	
	/**
	 * Removes duplicates first, then for each contact inserts an empty RawContacts row to get its
	 * id. The name, phone, email and postal rows in the Data table reference that id, so the raw
	 * contact must be inserted first.
	 */
	public static void addContactInfo(ContentResolver resolver, List<ContactEntity> contactList) {
		removeDuplicationContactFromList(resolver, contactList);
		if (contactList == null || contactList.size() == 0)
			return;
		for (ContactEntity contactEntity : contactList) {
			ContentValues values = new ContentValues();
			Uri uri = resolver.insert(RawContacts.CONTENT_URI, values);
			// parseId reads the id from the last path segment of the Uri that insert returns.
			long rawContactId = ContentUris.parseId(uri);

			// insert name
			values.clear();
			values.put(CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/name");
			values.put(CommonDataKinds.StructuredName.DISPLAY_NAME, contactEntity.nick);
			resolver.insert(Data.CONTENT_URI, values);
			// insert phone
			List<JennPhone> listPhone = contactEntity.phoneList;
			if (listPhone != null && listPhone.size() != 0) {
				for (JennPhone jennPhone : listPhone) {
					values.clear();
					values.put(CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactId);
					values.put(Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
					values.put(CommonDataKinds.Phone.NUMBER, jennPhone.getNumber());
					values.put(CommonDataKinds.Phone.TYPE, jennPhone.getType());
					resolver.insert(Data.CONTENT_URI, values);
				}
			}
			// insert email
			List<JennEmail> listEmail = contactEntity.emailList;
			if (listEmail != null && listEmail.size() != 0) {
				for (JennEmail jennEmail : listEmail) {
					values.clear();
					values.put(CommonDataKinds.Email.RAW_CONTACT_ID, rawContactId);
					values.put(Data.MIMETYPE, "vnd.android.cursor.item/email_v2");
					values.put(CommonDataKinds.Email.ADDRESS, jennEmail.getAdress());
					values.put(CommonDataKinds.Email.TYPE, jennEmail.getType());
					resolver.insert(Data.CONTENT_URI, values);
				}
			}
			// insert structure address
			List<JennAdrress> structuredList = contactEntity.structuredList;
			if (structuredList != null && structuredList.size() != 0) {
				for (JennAdrress jennAdrress : structuredList) {
					values.clear();
					values.put(CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, rawContactId);
					values.put(Data.MIMETYPE, "vnd.android.cursor.item/postal-address_v2");
					values.put(CommonDataKinds.StructuredPostal.COUNTRY, jennAdrress.getCountry());
					values.put(CommonDataKinds.StructuredPostal.CITY, jennAdrress.getCity());
					values.put(CommonDataKinds.StructuredPostal.STREET, jennAdrress.getStreet());
					values.put(CommonDataKinds.StructuredPostal.POSTCODE, jennAdrress.getPostcod());
					values.put(CommonDataKinds.StructuredPostal.TYPE, jennAdrress.getType());
					resolver.insert(Data.CONTENT_URI, values);
				}
			}
		}
	}
	
	/**
	 * Same copy-then-remove pattern as the SMS version. The comparison set comes from a full
	 * contact query with no cancel controller, so it always reads every phone row.
	 */
	private static void removeDuplicationContactFromList(ContentResolver resolver, List<ContactEntity> temp){
		ArrayList<BaseFileInfo> tmp = new ArrayList<BaseFileInfo>(temp);
		List<BaseFileInfo> totals = queryContactFromMediaStore(resolver, null);
		for(BaseFileInfo info : tmp){
			if(totals.contains(info)){
				temp.remove(info);
			}
		}
	}
	

	/**
	 * Every key is optional: a missing "Nick", array or field just leaves that value unset. A type
	 * that is not an integer, or malformed JSON, throws JSONException, which ends parsing and
	 * returns the contacts finished so far.
	 */
	public static List<ContactEntity> parseContactJson(String data) {
		List<ContactEntity> contactEntityList = new ArrayList<ContactEntity>();
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.has("ContactInfo")) {
				JSONArray jsonArray = jsonObject.getJSONArray("ContactInfo");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					ContactEntity contactEntity = new ContactEntity();
					if (json.has("Nick")) {
						contactEntity.nick = json.getString("Nick");
					}
					if (json.has("JennPhone")) {
						JSONArray jsonArray2 = json.getJSONArray("JennPhone");
						for (int j = 0; j < jsonArray2.length(); j++) {
							JennPhone jennPhone = new JennPhone();
							JSONObject json2 = jsonArray2.getJSONObject(j);
							if (json2.has("number")) {
								jennPhone.setNumber(json2.getString("number"));
							}
							if (json2.has("type")) {
								jennPhone.setType(json2.getInt("type"));
							}
							contactEntity.phoneList.add(jennPhone);
						}
					}
					if (json.has("JennEmail")) {
						JSONArray jsonArray2 = json.getJSONArray("JennEmail");
						for (int j = 0; j < jsonArray2.length(); j++) {
							JennEmail jennEmail = new JennEmail();
							JSONObject json2 = jsonArray2.getJSONObject(j);
							if (json2.has("address")) {
								jennEmail.setAdress(json2.getString("address"));
							}
							if (json2.has("type")) {
								jennEmail.setType(json2.getInt("type"));
							}
							contactEntity.emailList.add(jennEmail);
						}
					}
					if (json.has("JennAddress")) {
						JSONArray jsonArray2 = json.getJSONArray("JennAddress");
						for (int j = 0; j < jsonArray2.length(); j++) {
							JennAdrress jennAdrress = new JennAdrress();
							JSONObject json2 = jsonArray2.getJSONObject(j);
							if (json2.has("country")) {
								jennAdrress.setCountry(json2.getString("country"));
							}
							if (json2.has("city")) {
								jennAdrress.setCity(json2.getString("city"));
							}
							if (json2.has("street")) {
								jennAdrress.setStreet(json2.getString("street"));
							}
							if (json2.has("postcode")) {
								jennAdrress.setPostcod(json2.getString("postcode"));
							}
							if (json2.has("type")) {
								jennAdrress.setType(json2.getInt("type"));
							}
							contactEntity.structuredList.add(jennAdrress);
						}
					}
					contactEntityList.add(contactEntity);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contactEntityList;
	}

}
