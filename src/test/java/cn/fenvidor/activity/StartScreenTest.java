/*
 * Covers the start screen: its group list and buttons, the dictionary file it copies, the offer to
 * resume saved progress, and the confirmation before quitting. Each flow starts with home(), so
 * the copy and the progress prompt happen during setup.
 */
package cn.fenvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;

import cn.fenvidor.R;
import cn.fenvidor.dao.DaoAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StartScreenTest extends AppTestBase {

	@Test
	public void listsTheGroupsAndOpensSearchHelpAndSettings() throws Exception {
		CategoryActivity home = home();
		// After the start screen opens, the dictionary sits at dictionary/n1.db beside the app's
		// files directory.
		assertTrue(new File(context.getFilesDir().getParent(), "dictionary/n1.db").isFile());
		ListView list = home.findViewById(R.id.categoryLV);
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("category"));
		}
		// Six groups come in order with the favourites as the seventh row, which is why openGroup
		// maps group 0 to position 6.
		assertEquals("[名词, 动词, 形容词, 形容动词, 副词, 外来语, 收藏夹]", names.toString());
		int[] buttons = { R.id.btnSearch, R.id.btnHelp, R.id.btnSetting };
		Class<?>[] screens = { SearchActivity.class, HelpActivity.class, SettingActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			assertEquals(screens[i], next(home).getClass());
		}
	}

	@Test
	public void aLargerDbVersionKeepsTheOldFileAndCopiesTheNewOne() throws Exception {
		home();
		DaoAdapter dao = DaoAdapter.getInstance(context);
		dao.updateWordToFavorites(1, 1);
		// A stored version below 1 makes the next OpenDb keep the old file as back.db and copy a
		// fresh one. The star set just before is gone, and the stored version becomes 1.
		SettingActivity.setDBVersion(context, 0);
		dao.OpenDb();
		assertTrue(new File(context.getFilesDir().getParent(), "dictionary/back.db").isFile());
		assertEquals(0, dao.getWordFavoriteState(1));
		assertEquals(1, SettingActivity.getDBVersion(context));
	}

	@Test
	public void resumeOpensTheSavedPageOrPageOneWhenTheSizeChanged() throws Exception {
		// Progress is stored as "group,page,size": here group 1, page 2, 10 words a page.
		SettingActivity.setProgress(context, "1,2,10");
		CategoryActivity home = home();
		// The prompt names the group and the page; yes opens the list on page 2 of 2.
		assertEquals("上次读到【名词】第2页，是否继续？", message());
		answer(1);
		assertEquals("2/2", text(next(home), R.id.page));

		// A saved size of 5 differs from the current size of 10. The prompt then offers page 1,
		// and the list opens on page 1 of 2 for the 13 nouns.
		SettingActivity.setProgress(context, "1,2,5");
		home = home();
		assertEquals("上次读到【名词】第1页，是否继续？", message());
		answer(1);
		assertEquals("1/2", text(next(home), R.id.page));
	}

	@Test
	public void backAsksBeforeQuitting() throws Exception {
		CategoryActivity home = home();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back is consumed and only shows a dialog. No keeps the screen; yes finishes it and kills
		// the process.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("确定要退出吗？", message());
		answer(0);
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		answer(1);
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
