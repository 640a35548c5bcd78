/*
 * Checks the rules beneath the screens without driving any screen. openDao returns the DAO
 * singleton after OpenDb. The base class clears that singleton before each test, so every DAO test
 * starts from a freshly opened instance. The numeric-settings and row-text tests need no DAO and
 * call SettingActivity and WordService directly.
 */
package cn.fenvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;

import cn.fenvidor.R;
import cn.fenvidor.bean.WordBean;
import cn.fenvidor.dao.DaoAdapter;
import cn.fenvidor.service.WordService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The rules that the screens rest on: the DAO's queries, the settings' fallbacks, the row text. */
public class RulesTest extends AppTestBase {

	private DaoAdapter openDao() throws Exception {
		DaoAdapter dao = DaoAdapter.getInstance(context);
		dao.OpenDb();
		return dao;
	}

	/**
	 * Reduces a word list to its ids in list order, so an expected order can be compared as one
	 * string.
	 */
	private static List<Integer> ids(List<WordBean> words) {
		List<Integer> ids = new ArrayList<Integer>();
		for (WordBean word : words) {
			ids.add(word.getId());
		}
		return ids;
	}

	@Test
	public void pagesAreOffsetAndCountInIdOrderWithColumnsMappedByPosition() throws Exception {
		DaoAdapter dao = openDao();
		// Group 1 has 13 words, so offset 10 and count 10 leave only ids 11, 12 and 13. The offset
		// counts rows, as the favourites test shows by skipping one row.
		assertEquals(13, dao.getWordCount(1, 1));
		List<WordBean> lastPage = dao.getWordBeanList(1, 1, 10, 10);
		assertEquals("[11, 12, 13]", ids(lastPage).toString());
		WordBean word = lastPage.get(0);
		// The fields are joined with a bar so one assertion checks that each column lands in its
		// own field.
		assertEquals("てがかり|手掛かり|线索，头绪|②|1", word.getHiragana() + "|" + word.getKannji() + "|"
				+ word.getChinese() + "|" + word.getTone() + "|" + word.getCharacter());
		// A word with no kanji comes back with a null kannji, not an empty string.
		assertNull(lastPage.get(2).getKannji());
		// Key search returns its hits in id order: 2 and then 10.
		assertEquals("[2, 10]", ids(dao.getWordBeanListByKey("原")).toString());
	}

	@Test
	public void groupZeroIsTheFavouritesOfAllGroups() throws Exception {
		DaoAdapter dao = openDao();
		// Group 0 gathers favourites from every group. Ids 20 and 5 are starred and come back
		// sorted by id, not in the order they were starred.
		dao.updateWordToFavorites(20, 1);
		dao.updateWordToFavorites(5, 1);
		// Starring an id that has no row returns false.
		assertFalse(dao.updateWordToFavorites(999, 1));
		assertEquals(2, dao.getWordCount(0, 1));
		assertEquals("[5, 20]", ids(dao.getWordBeanList(0, 1, 0, 10)).toString());
		// Offset 1 skips the first favourite, id 5.
		assertEquals("[20]", ids(dao.getWordBeanList(0, 1, 1, 10)).toString());
		dao.updateWordToFavorites(5, 0);
		assertEquals(1, dao.getWordCount(0, 1));
		// cleanFavorites removes every star, bringing the favourite count to 0.
		dao.cleanFavorites();
		assertEquals(0, dao.getFavoriteWordCount(1));
	}

	@Test
	public void progressIsInsertedOnceThenUpdated() throws Exception {
		DaoAdapter dao = openDao();
		// A group with no saved progress gives null. The first set inserts a row, and a later set
		// replaces both values.
		assertNull(dao.getGroupProgress(1));
		dao.setGroupProgress(1, 2, 10);
		assertEquals("[2, 10]", dao.getGroupProgress(1).toString());
		dao.setGroupProgress(1, 3, 5);
		assertEquals("[3, 5]", dao.getGroupProgress(1).toString());
		// Progress is kept per group, so group 2 stays unset.
		assertNull(dao.getGroupProgress(2));
	}

	@Test
	public void numericSettingsThatDoNotParseFallBackToTheirDefaults() {
		String[] keys = { "page_size", "text_size", "screen_mode", "db_version" };
		for (String key : keys) {
			// Each numeric setting is stored as the text "abc", which cannot parse as an integer.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, "abc").commit();
		}
		// On a failed parse the getters give page size 10, text size 20, screen mode -1 and
		// database version 1.
		assertEquals(10, SettingActivity.getPageSize(context));
		assertEquals(20, SettingActivity.getTextSize(context));
		assertEquals(-1, SettingActivity.getScreenMode(context));
		assertEquals(1, SettingActivity.getDBVersion(context));
		// The unparsable page size is also written back as its default "10".
		assertEquals("10", PreferenceManager.getDefaultSharedPreferences(context).getString("page_size", null));
	}

	@Test
	public void rowTextJoinsKanjiReadingToneAndTheGroupLabel() {
		// One word with kanji, a tone, group 1 and the favourite flag set, and one kana-only word
		// of group 6 with neither.
		WordBean withKanji = new WordBean();
		withKanji.setId(1);
		withKanji.setKannji("斡旋");
		withKanji.setHiragana("あっせん");
		withKanji.setTone("⓪");
		withKanji.setChinese("斡旋，介绍");
		withKanji.setCharacter(1);
		withKanji.setIsFavorite(1);
		WordBean kanaOnly = new WordBean();
		kanaOnly.setHiragana("ノルマ");
		kanaOnly.setChinese("定额");
		kanaOnly.setCharacter(6);
		List<WordBean> words = new ArrayList<WordBean>();
		words.add(withKanji);
		words.add(kanaOnly);
		WordService service = new WordService(context);
		List<HashMap<String, Object>> rows = service.makeWordListData(words);
		// With kanji, the heading puts the reading after it in brackets and colours the tone; a
		// word without kanji shows only its kana. The meaning line starts with the group's short
		// label in small type.
		assertEquals("斡旋 【あっせん】<font color='#3ca949'>⓪</font>", rows.get(0).get("word"));
		assertEquals("<small>【名】 </small><font color='#27408B'>斡旋，介绍</font>", rows.get(0).get("meaning"));
		assertEquals(R.drawable.favorite, rows.get(0).get("img"));
		assertEquals("ノルマ", rows.get(1).get("word"));
		assertEquals("<small>【外】 </small><font color='#27408B'>定额</font>", rows.get(1).get("meaning"));
		assertEquals(R.drawable.favorite_add, rows.get(1).get("img"));
		// getCharacter(0) gives the favourites' name, and a number outside the known groups gives
		// null.
		assertEquals("收藏夹", service.getCharacter(0));
		assertNull(service.getCharacter(-2));
	}
}
