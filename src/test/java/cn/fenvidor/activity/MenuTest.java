/*
 * Exercises the options menu shared by the word list, word detail and search screens. It builds
 * the menu, selects items on it and checks both the stored settings and what the screen applied.
 * Each pass picks one item of each kind and then the opposite items. It then rebuilds the menu to
 * see that prepare marks the current choices. Finally it answers no to the exit prompt so the test
 * can go on to the next screen.
 */
package cn.fenvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.fenvidor.R;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;

public class MenuTest extends AppTestBase {

	private static boolean fullScreen(Activity activity) {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/** Picks each kind of item on the screen's menu and checks what it stored and applied. */
	private void useMenu(Activity screen, int backgroundId) throws Exception {
		// MenuBuilder gives a real Menu without a window, so the screen's own onCreateOptionsMenu
		// can fill it and findItem can return its items.
		Menu menu = new MenuBuilder(screen);
		screen.onCreateOptionsMenu(menu);
		int[] picks = { R.id.smallSize, R.id.darkgray, R.id.fullScreen, R.id.portrait };
		for (int id : picks) {
			screen.onOptionsItemSelected(menu.findItem(id));
		}
		// After the first pass, small size stores 18 and darkgray stores "#fffffd", which the
		// background shows as 0xFFFFFFFD. Full screen is on in both the setting and the window
		// flags.
		assertEquals(18, SettingActivity.getTextSize(context));
		assertEquals("#fffffd", SettingActivity.getBgColor(context));
		assertEquals(0xFFFFFFFD, ((ColorDrawable) screen.findViewById(backgroundId).getBackground()).getColor());
		assertTrue(SettingActivity.getFullScreen(context) && fullScreen(screen));
		// The full-screen item changes its own title once full screen is on.
		assertEquals("退出全屏", menu.findItem(R.id.fullScreen).getTitle());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());

		// Selecting fullScreen a second time toggles it off, and landscape stores screen mode 0.
		int[] others = { R.id.bigSize, R.id.darkblue, R.id.fullScreen, R.id.landscape };
		for (int id : others) {
			screen.onOptionsItemSelected(menu.findItem(id));
		}
		assertEquals(22, SettingActivity.getTextSize(context));
		assertEquals(0xFFEDEDED, ((ColorDrawable) screen.findViewById(backgroundId).getBackground()).getColor());
		assertFalse(SettingActivity.getFullScreen(context) || fullScreen(screen));
		assertEquals(0, SettingActivity.getScreenMode(context));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());

		// A fresh menu checks that onPrepareOptionsMenu marks the stored choices, instead of
		// relying on checks left on the first menu.
		Menu shown = new MenuBuilder(screen);
		screen.onCreateOptionsMenu(shown);
		screen.onPrepareOptionsMenu(shown);
		int[] checked = { R.id.bigSize, R.id.darkblue, R.id.landscape };
		for (int id : checked) {
			assertTrue(shown.findItem(id).isChecked());
		}
		assertFalse(shown.findItem(R.id.smallSize).isChecked());
		assertEquals("全屏", shown.findItem(R.id.fullScreen).getTitle());

		// Exit asks for confirmation; answer(0) presses the negative button, so the app keeps
		// running for the next screen.
		screen.onOptionsItemSelected(menu.findItem(R.id.exit));
		assertEquals("确定要退出吗？", message());
		answer(0);
	}

	@Test
	public void theMenuOfTheListDetailAndSearchScreensStoresAndAppliesEachChoice() throws Exception {
		WordActivity nouns = openGroup(1);
		useMenu(nouns, R.id.wordLV);
		ListView list = nouns.findViewById(R.id.wordLV);
		float density = nouns.getResources().getDisplayMetrics().density;
		// getTextSize returns pixels, so the stored 22 is compared as 22 times density for a list
		// row.
		assertEquals(22 * density, ((TextView) row(list, 0).findViewById(R.id.word)).getTextSize(), 0.01);

		clickRow(list, 0);
		WordDetailActivity detail = (WordDetailActivity) next(nouns);
		useMenu(detail, R.id.contentLayout);
		float scaled = detail.getResources().getDisplayMetrics().scaledDensity;
		// On the detail screen the expected size is 21 scaled by scaledDensity.
		assertEquals(21 * scaled, ((TextView) detail.findViewById(R.id.tvWordDetail)).getTextSize(), 0.01);

		// Search is opened from a new start screen, since its button is there.
		CategoryActivity home = home();
		click(home, R.id.btnSearch);
		useMenu(next(home), R.id.contentLayout);
	}
}
