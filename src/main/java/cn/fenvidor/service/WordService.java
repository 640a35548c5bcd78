/*
 * Turns word records into row maps for a list view, maps category codes to display names, and
 * passes favourite changes to the shared DaoAdapter. The Context kept from construction supplies
 * the string resources used by both makeWordListData and getCharacter, so it must stay valid while
 * the service is in use.
 */
package cn.fenvidor.service;

import android.content.Context;

import cn.fenvidor.R;
import cn.fenvidor.bean.WordBean;
import cn.fenvidor.dao.DaoAdapter;
import cn.fenvidor.util.Constants;
import cn.fenvidor.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WordService {

	private DaoAdapter daoAdapter;
	private Context context;

	public WordService(Context context) {
		this.context = context;
		daoAdapter = DaoAdapter.getInstance(context);
	}

	/**
	 * Returns whatever DaoAdapter reports. The isFavorite flag is an int, and makeWordListData
	 * treats 0 as not a favourite and any other value as a favourite.
	 */
	public boolean updateFavorites(int wordId, int isFavorite) {
		return daoAdapter.updateWordToFavorites(wordId, isFavorite);
	}

	/**
	 * Builds one map per bean with the keys id, word, meaning, isFavorite and img, in input order;
	 * an empty list gives an empty result. The word and meaning values hold HTML tags, so the list
	 * adapter must render them as HTML, not plain text.
	 */
	public List<HashMap<String, Object>> makeWordListData(List<WordBean> list) {

		List<HashMap<String, Object>> wordListData = new ArrayList<HashMap<String, Object>>();

		for (WordBean wordBean : list) {

			HashMap<String, Object> map = new HashMap<String, Object>();

			// id
			map.put("id", wordBean.getId());

			// word
			String word = wordBean.getKannji();
			// Without kanji only the hiragana is shown; otherwise the reading is bracketed after
			// it, e.g. kanji 学校 with hiragana がっこう gives "学校 【がっこう】".
			if (StringUtils.isEmpty(word)) {
				word = wordBean.getHiragana();
			} else {
				word += " 【" + wordBean.getHiragana() + "】";
			}
			
			String tone = wordBean.getTone();
			// The tone is appended only when present, wrapped in a coloured font tag.
			if(!StringUtils.isEmpty(tone)) {
				word += "<font color='#3ca949'>" + tone + "</font>";
			}

			map.put("word", word);

			// meaning
			StringBuffer sMeaning = new StringBuffer();

			sMeaning.append("<small>");
			sMeaning.append("【"); // 词性
			// There is no default branch: any code other than these six, including
			// CATEGORY_FAVORITES, leaves the brackets empty as "【】 ".
			switch (wordBean.getCharacter()) {
			case Constants.CATEGORY_ADJ:
				sMeaning.append(context.getString(R.string.adj_s));
				break;
			case Constants.CATEGORY_ADJV:
				sMeaning.append(context.getString(R.string.adjv_s));
				break;
			case Constants.CATEGORY_ADV:
				sMeaning.append(context.getString(R.string.adv_s));
				break;
			case Constants.CATEGORY_NOUN:
				sMeaning.append(context.getString(R.string.noun_s));
				break;
			case Constants.CATEGORY_VERB:
				sMeaning.append(context.getString(R.string.verb_s));
				break;
			case Constants.CATEGORY_OUTER:
				sMeaning.append(context.getString(R.string.outer_s));
				break;
			}
			sMeaning.append("】 ");
			sMeaning.append("</small>");

			sMeaning.append("<font color='#27408B'>");
			sMeaning.append(wordBean.getChinese());
			sMeaning.append("</font>");

			map.put("meaning", sMeaning.toString());

			// isFavorite
			map.put("isFavorite", wordBean.getIsFavorite());

			// The img value picks the drawable shown for the toggle: 0 gives favorite_add, and any
			// other value gives favorite.
			if (wordBean.getIsFavorite() == 0) {
				map.put("img", R.drawable.favorite_add);
			} else {
				map.put("img", R.drawable.favorite);
			}

			wordListData.add(map);
		}

		return wordListData;
	}

	/**
	 * Uses the long-form strings (noun rather than noun_s) and also covers CATEGORY_FAVORITES. Any
	 * other code, such as CATEGORY_SEARCH (-2), returns null, which callers must handle.
	 */
	public String getCharacter(int i) {
		return i == Constants.CATEGORY_NOUN ? context.getString(R.string.noun)
				: i == Constants.CATEGORY_VERB ? context
						.getString(R.string.verb) : i == Constants.CATEGORY_ADJ ? context
						.getString(R.string.adj) : i == Constants.CATEGORY_ADJV ? context
						.getString(R.string.adjv) : i == Constants.CATEGORY_ADV ? context
						.getString(R.string.adv) : i == Constants.CATEGORY_OUTER ? context
						.getString(R.string.outer)
						: i == Constants.CATEGORY_FAVORITES ? context
								.getString(R.string.favorites) : null;
	}
}
