/*
 * Builds a random string of the requested length from digits, lowercase and/or uppercase letters,
 * chosen by the letters in kinds.
 */
package com.torrino.android;

import java.util.Random;

/**
 * 随机字符串。
 */
public class RandomString {

	private Random random = new Random();

	/**
	 * 生成随机字符串
	 * 
	 * @param length 字符串长度
	 * @param kinds  字符种类: i 数字, l 小写字母, u 大写字母, e.g. "ilu" draws from 0-9, a-z and A-Z
	 * @return 随机字符串
	 */
	public String getRandomString(int length, String kinds) {
		// The pool holds only the kinds named, in the order digits, lower, upper; "il" gives 36
		// characters. If kinds names none, nextInt(0) throws once length is above zero; length 0
		// returns "".
		StringBuffer chars = new StringBuffer();
		if (kinds.indexOf('i') >= 0) {
			chars.append("0123456789");
		}
		if (kinds.indexOf('l') >= 0) {
			chars.append("abcdefghijklmnopqrstuvwxyz");
		}
		if (kinds.indexOf('u') >= 0) {
			chars.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
