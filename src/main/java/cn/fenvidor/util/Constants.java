/*
 * Shared constants: intent keys, the category codes that select word groups, database defaults,
 * and colour and text-size values.
 */
package cn.fenvidor.util;

public class Constants {
	
	// intent key
	public static final String PAGE_SIZE = "page_size";
	
	public static final String SETTING = "setting";
	
	public static final String COMMA_SEPERATOR = ",";
	
	// category
	public static final int CATEGORY_FAVORITES = 0;
	/**
	 * Codes 1 to 6 are the word classes that WordService labels. 0 selects favourites and -2
	 * selects search; the six-way switch in makeWordListData labels neither.
	 */
	public static final int CATEGORY_NOUN = 1;
	public static final int CATEGORY_VERB = 2;
	public static final int CATEGORY_ADJ = 3;
	public static final int CATEGORY_ADJV = 4;
	public static final int CATEGORY_ADV = 5;
	public static final int CATEGORY_OUTER = 6;
	public static final int CATEGORY_SEARCH = -2;
	
	// DAO
	public static final int DEFAULT_DB_VERSION = 1;
	/**
	 * The default number of rows per page.
	 */
	public static final int DEFAULT_PAGE_SIZE = 10;
	
	// Color
	public static final String COLOR_GREY = "#ededed";
	public static final String COLOR_BLUE = "#c0e0f0";
	public static final String COLOR_WHITE = "#fffffd";

	// text size
	public static final int TEXT_SIZE_SMALL = 18;
	public static final int TEXT_SIZE_MED = 20;
	public static final int TEXT_SIZE_BIG = 22;
}
