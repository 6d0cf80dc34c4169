package com.lorravo.sdk.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * 验证邮箱是否有效。
	 * @param email 邮箱
	 * @return 是否有效。
	 */
	public static boolean isEmail(String email) {
		if (email == null || "".equals(email))
			return false;
		Pattern p = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); //复杂匹配
		Matcher m = p.matcher(email);
		return m.matches();
	}
	/**
	 * 检测密码
	 * @param str 密码
	 * @return 是否合格
	 */
	public static boolean checkPassword(String str) {
		Pattern pattern = Pattern.compile("[0-9a-zA-Z_]{0,100}");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	
	/**
	 * 检测数字
	 * @param str 
	 * @return 是否合格
	 */
	public static boolean checkDigit(String str) {
		Pattern p = Pattern.compile("[0-9]*");
		Matcher m = p.matcher(str);
		return m.matches();
	}
	/**
	 * 检测空字符串。
	 * @param str 
	 * @return 是否为空。
	 */
	public static boolean checkNothing(String str){
		return (str == null || "".equals(str));
	}
}
