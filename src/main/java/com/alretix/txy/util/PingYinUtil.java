/*
 * Uses pinyin4j to turn Chinese characters into toneless lowercase pinyin for sorting and
 * indexing, and tests whether a string starts with a Latin letter.
 */
package com.alretix.txy.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PingYinUtil {

	/**
	 * 把汉字转成不带声调的小写拼音，其他字符原样保留，例如"张三a1"得到"zhangsana1"。null返回null。
	 * 多音字取第一个读音。
	 */
	public static String getPingYin(String inputString) {
		if (inputString == null) {
			return null;
		}
		// The format gives lowercase output without tones and writes ü as v.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder output = new StringBuilder();
		for (char c : inputString.toCharArray()) {
			String[] temp = null;
			try {
				// 不是汉字时返回null
				temp = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (temp != null && temp.length > 0) {
				// Only the first reading is kept, so a character with several readings always maps
				// the same way.
				output.append(temp[0]);
			} else {
				// Anything without a reading, such as digits, Latin letters or punctuation, is
				// copied through unchanged.
				output.append(c);
			}
		}
		return output.toString();
	}

	/**
	 * 是否以英文字母开头。null或空串会抛出异常，调用方按"#"处理。
	 */
	public static boolean check(String str) {
		// Only ASCII letters count. "zhang" gives true and "1a" gives false, while full-width
		// letters give false.
		char c = str.charAt(0);
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}
}
