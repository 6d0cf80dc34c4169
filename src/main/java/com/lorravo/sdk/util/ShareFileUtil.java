/*
 * Reads and writes string values in a private Android SharedPreferences file, by default the one
 * named by SHARE_FILE_NAME. Writes go through setSharePerence, which puts every map entry and
 * commits. Reads fall back to an empty string for absent keys. cleanValue builds a map of the
 * login-related keys that are already stored, each set to an empty string, and writes it back
 * through the same path.
 */
package com.lorravo.sdk.util;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 属性文件操作类。
 */
public class ShareFileUtil {

	/**
	 * 属性文件名称。
	 */
	public static final String SHARE_FILE_NAME = "game_boss_share_file";

	public static final String USERNAME_KEY = "user_name";

	public static final String PWD_KEY = "pwd";
	public static final String IS_BIND_KEY = "bind";
	public static final String IS_LOGIN_KEY = "is_login";
	public static final String IS_TOURIST_LOGIN = "is_tourist_login";
	public static final String FACEBOOK_USERNAME_KEY = "facebook_user_name";
	public static final String GOOGLE_PURCHASE_KEY = " purchase";
	public static final String GOOGLE_DATASIGN_KEY = "datasign";
	public static final String TOURIST_BIND_GAME_FIRST = "tourist_first_bind_game";
	public static final String ACCOUNT_BIND_GAME = "accBindgame";
/**
 * 清空用户登录相关的属性值。
 * @param activity
 */
	public static void cleanValue(Activity activity) {
		SharedPreferences mySharedPreferences = activity.getSharedPreferences(
				ShareFileUtil.SHARE_FILE_NAME, Activity.MODE_PRIVATE);
		// Only keys already in the file are added, so clearing never creates new entries. Values
		// become "" rather than being removed, so contains() stays true afterwards.
		Map<String, String> map = new HashMap<String, String>();
		if (mySharedPreferences.contains(USERNAME_KEY)) {
			map.put(USERNAME_KEY, "");
		}
		if (mySharedPreferences.contains(PWD_KEY)) {
			map.put(PWD_KEY, "");
		}
		if (mySharedPreferences.contains(IS_BIND_KEY)) {
			map.put(IS_BIND_KEY, "");
		}
		if (mySharedPreferences.contains(FACEBOOK_USERNAME_KEY)) {
			map.put(FACEBOOK_USERNAME_KEY, "");
		}
		if (mySharedPreferences.contains(IS_LOGIN_KEY)) {
			map.put(IS_LOGIN_KEY, "");
		}
		if (mySharedPreferences.contains(IS_TOURIST_LOGIN)) {
			map.put(IS_TOURIST_LOGIN, "");
		}
		// With nothing stored the map is empty, and the commit writes no changes.
		setSharePerence(activity, map);
	}
	/**
	 * 缓存属性（默认文件名）。
	 * @param activity activity
	 * @param map 要缓存的map
	 */
	public static void setSharePerence(Activity activity,
			Map<String, String> map) {
		setSharePerence(activity, SHARE_FILE_NAME, map);
	}
	/**
	 * 获取属性（默认文件名）。
	 * @param activity activity
	 * @param list key
	 * @return HashMap<String, String> 
	 */
	public static HashMap<String, String> getSharePerence(Activity activity,
			String... list) {
		return getSharePerence(activity, SHARE_FILE_NAME, list);
	}
	/**
	 * 获取属性值。
	 * @param activity activity
	 * @param key
	 * @return 属性值，不存在时为空字符串。
	 */
	public static String getSingerSting(Activity activity,String key){
		// A null key returns "" without opening the preferences file.
		if(key==null||key=="")return "";
		SharedPreferences mySharedPreferences = activity.getSharedPreferences(
				ShareFileUtil.SHARE_FILE_NAME, Activity.MODE_PRIVATE);
		// An absent key yields ""; a key stored with a non-string type makes getString throw
		// ClassCastException.
		String result = mySharedPreferences.getString(key, "");
		return result;
	}
	/**
	 * 缓存属性。
	 * @param activity
	 * @param filename 文件名。
	 * @param map key
	 */
	public static void setSharePerence(Activity activity, String filename,
			Map<String, String> map) {
		SharedPreferences mySharedPreferences = activity.getSharedPreferences(
				filename, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Per Android's Editor contract, a null value removes that key instead of storing it.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}

		// commit() writes synchronously, so reads made right after this call see the new values.
		editor.commit();
	}

	/**
	 * 获取属性
	 * 
	 * @param activity
	 *            Activity
	 * @param filename
	 *            文件名
	 * @param key
	 *            属性key
	 * @return HashMap<String, String> 
	 */
	private static HashMap<String, String> getSharePerence(Activity activity,
			String filename, String... key) {
		HashMap<String, String> map = new HashMap<String, String>();
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				filename, Activity.MODE_PRIVATE);

		// Every requested key appears in the result, and duplicates collapse. For example, asking
		// for ("user_name", "pwd") with only user_name stored gives pwd mapped to "".
		for (int i = 0; i < key.length; i++) {
			String name = key[i];
			String value = sharedPreferences.getString(name, "");
			map.put(name, value);
		}
		return map;
	}

}
