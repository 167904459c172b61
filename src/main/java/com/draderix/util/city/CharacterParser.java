/*
 * Converts each character of a string with pinyin4j, using one shared format set to lower case
 * without tone marks, and joins the readings with no separator.
 */
package com.draderix.util.city;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Spells Chinese text in lower-case pinyin without tones; other characters stay as they are. */
public class CharacterParser {

	private static CharacterParser instance = new CharacterParser();
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	/** The pinyin of chs, for example "宝马" gives "baoma". */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		// chs must be non-null. A character with several readings takes the first one the library
		// returns. A character with no reading, such as a digit or Latin letter, is copied as it
		// is, so "北京2" gives "beijing2".
		for (char c : chs.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// This exception comes only from a bad format combination; pinyin then stays null
				// and the character is kept unchanged.
				e.printStackTrace();
			}
			sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}
