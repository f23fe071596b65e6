package net.ralrivel.project.megrez.widget.sortlistview;

/**
 * 汉字转拼音的解析器（排序列表用）
 * 
 * The contact list takes its sort keys from the phone's contact sort keys, so no conversion is
 * asked of this parser; the Hanzi to pinyin conversions live in utils.PinyinUtils.
 */
public class CharacterParser {

	/**
	 * Created once when the class loads; getInstance always returns this one.
	 */
	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}
}
