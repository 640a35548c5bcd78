/*
 * Sets each preference through the settings screen's own list and dialogs. It then opens a word
 * list and the search screen to check that the stored values take effect there. A preference is
 * found by key and clicked through its row in the preference ListView. Edit-text ones get typed
 * text and OK, and list ones get a row of their dialog picked.
 */
package cn.fenvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.fenvidor.R;

import org.junit.Test;

public class SettingTest extends AppTestBase {

	private SettingActivity settings;

	/**
	 * Clicks the row whose adapter item is the same Preference object found by key. A preference
	 * absent from the adapter gets no click but is still returned.
	 */
	private Preference click(String key) throws Exception {
		Preference preference = settings.findPreference(key);
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) {
				clickRow(list, i);
			}
		}
		return preference;
	}

	/** Opens an edit-text setting, types the value and presses OK. */
	private void type(String key, String value) throws Exception {
		((EditTextPreference) click(key)).getEditText().setText(value);
		// answer(1) presses the dialog's positive button, which commits the typed text.
		answer(1);
	}

	/** Opens a list setting and picks the entry at the position. */
	private void pick(String key, int position) throws Exception {
		click(key);
		// The list preference's dialog holds its entries in a ListView, so an entry is picked by
		// position.
		clickRow(dialog().getListView(), position);
	}

	@Test
	public void storesEachSettingAndTheScreensApplyIt() throws Exception {
		CategoryActivity home = home();
		home.findViewById(R.id.btnSetting).performClick();
		settings = (SettingActivity) next(home);

		EditTextPreference pageSize = (EditTextPreference) settings.findPreference("page_size");
		CharSequence summary = pageSize.getSummary();
		// An empty page size leaves both the summary and the stored value of 10 unchanged, and the
		// edit text is not left empty.
		type("page_size", "");
		assertEquals(summary, pageSize.getSummary());
		assertEquals(10, SettingActivity.getPageSize(context));
		assertNotEquals("", pageSize.getText());
		type("page_size", "5");
		assertEquals(5, SettingActivity.getPageSize(context));
		assertEquals("5", pageSize.getSummary());
		// The third text-size entry stores 22, and the first colour entry stores "#ededed".
		pick("text_size", 2);
		assertEquals(22, SettingActivity.getTextSize(context));
		pick("bg_color", 0);
		assertEquals("#ededed", SettingActivity.getBgColor(context));
		// Check-box preferences toggle on a click, with no dialog.
		click("dark_mode");
		assertTrue(SettingActivity.getDarkMode(context));
		click("full_screen");
		assertTrue(SettingActivity.getFullScreen(context));
		assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The second screen-mode entry stores 0, which turns the settings screen itself landscape
		// at once.
		pick("screen_mode", 1);
		assertEquals(0, SettingActivity.getScreenMode(context));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, settings.getRequestedOrientation());

		// With a page size of 5, the 13 nouns fill 3 pages, and the first page shows 5 rows.
		WordActivity nouns = openGroup(1);
		assertEquals("1/3", text(nouns, R.id.page));
		ListView list = nouns.findViewById(R.id.wordLV);
		assertEquals(5, list.getAdapter().getCount());
		// The list shows "#ededed" as 0xFFEDEDED, and the word text is 22 scaled by density.
		assertEquals(0xFFEDEDED, ((ColorDrawable) list.getBackground()).getColor());
		float density = nouns.getResources().getDisplayMetrics().density;
		assertEquals(22 * density, ((TextView) row(list, 0).findViewById(R.id.word)).getTextSize(), 0.01);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, nouns.getRequestedOrientation());
		assertTrue((nouns.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		click(home, R.id.btnSearch);
		SearchActivity search = (SearchActivity) next(home);
		// With dark mode on, the search screen's background is expected to be black rather than
		// the chosen colour.
		assertEquals(0xFF000000, ((ColorDrawable) search.findViewById(R.id.contentLayout).getBackground()).getColor());
	}
}
