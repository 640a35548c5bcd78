/*
 * Walks a search started from the start screen. An empty key only raises a toast. A key matching
 * two words lists both and opens the one tapped. The clear button empties the key field.
 */
package cn.fenvidor.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import cn.fenvidor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

	@Test
	public void findsWordsByTheirChineseMeaningAndOpensAHit() throws Exception {
		CategoryActivity home = home();
		click(home, R.id.btnSearch);
		SearchActivity search = (SearchActivity) next(home);
		EditText keyWord = search.findViewById(R.id.txtKeyWord);

		click(search, R.id.btnSearch);
		assertEquals("请输入检索关键字", ShadowToast.getTextOfLatestToast());

		keyWord.setText("原");
		click(search, R.id.btnSearch);
		assertEquals("共检索到：2条记录", text(search, R.id.tvCount));
		ListView hits = search.findViewById(R.id.wordLV);
		assertEquals(2, hits.getAdapter().getCount());
		clickRow(hits, 1);
		// Row 1 holds id 10, the second of the two ids that RulesTest finds for the same key.
		assertEquals("建前 【たてまえ】②", text(next(search), R.id.tvWord));

		// A tap before a newer search shows its rows opens the word of the row tapped.
		keyWord.setText("敬意");
		// performClick without settle runs the search thread but leaves its posted result
		// undelivered. The list therefore still holds the old two hits when row 1 is tapped.
		search.findViewById(R.id.btnSearch).performClick();
		awaitThreads();
		clickRow(hits, 1);
		assertEquals("建前 【たてまえ】②", text(next(search), R.id.tvWord));
		// The tap's settle delivers the newer search, so the count updates only after it.
		assertEquals("共检索到：1条记录", text(search, R.id.tvCount));

		click(search, R.id.btnClean);
		assertEquals("", keyWord.getText().toString());
	}
}
