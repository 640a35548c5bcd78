/*
 * Exercises the paged word list: moving between pages by button and by swipe, saving the page on
 * pause and reopening there, starring words into the favourites and emptying them, and playing a
 * row's clip. Every list comes from openGroup, so each one starts from a new start screen.
 */
package cn.fenvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.fenvidor.R;
import cn.fenvidor.dao.DaoAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class WordListTest extends AppTestBase {

	/**
	 * Sends a down and an up event 50 ms apart at the same height. A leftward move, from 400 to
	 * 200, turns to the next page.
	 */
	private static void swipe(WordActivity list, float fromX, float toX) throws Exception {
		View view = list.findViewById(R.id.wordLV);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 100, 0));
		settle();
	}

	private static int rows(WordActivity list) {
		return ((ListView) list.findViewById(R.id.wordLV)).getAdapter().getCount();
	}

	@Test
	public void pagesByButtonAndSwipeAndReopensOnTheSavedPage() throws Exception {
		WordActivity nouns = openGroup(1);
		assertEquals("名词", text(nouns, R.id.txTitle));
		assertEquals("1/2", text(nouns, R.id.page));
		// 13 nouns at 10 a page: page 1 shows 10 rows and page 2 the other 3.
		assertEquals(10, rows(nouns));
		click(nouns, R.id.btnNextPage);
		assertEquals("2/2", text(nouns, R.id.page));
		assertEquals(3, rows(nouns));
		click(nouns, R.id.btnPrePage);
		assertEquals("1/2", text(nouns, R.id.page));
		swipe(nouns, 400, 200);
		assertEquals("2/2", text(nouns, R.id.page));
		// Two rightward swipes from page 2 end on page 1, so moving back past the first page stays
		// there.
		swipe(nouns, 200, 400);
		swipe(nouns, 200, 400);
		assertEquals("1/2", text(nouns, R.id.page));
		swipe(nouns, 400, 200);
		// Pausing stores the progress as "1,2,10", and reopening the group returns to page 2.
		pause(nouns);
		assertEquals("1,2,10", SettingActivity.getProgress(context));
		assertEquals("2/2", text(openGroup(1), R.id.page));

		WordActivity favorites = openGroup(0);
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.txInfo).getVisibility());
		// With no favourites, the favourites list shows its empty-list message.
		assertEquals("没有单词", text(favorites, R.id.txInfo));
	}

	@Test
	public void starredWordsFillTheFavouritesUntilUnstarredOrCleared() throws Exception {
		WordActivity nouns = openGroup(1);
		ListView list = nouns.findViewById(R.id.wordLV);
		// Starring rows 0 and 2 stores ids 1 and 3, and a row built afterwards shows the favorite
		// icon.
		row(list, 0).findViewById(R.id.addFavoritesBtn).performClick();
		row(list, 2).findViewById(R.id.addFavoritesBtn).performClick();
		DaoAdapter dao = DaoAdapter.getInstance(context);
		assertEquals(1, dao.getWordFavoriteState(1));
		assertEquals(1, dao.getWordFavoriteState(3));
		ImageButton star = row(list, 0).findViewById(R.id.addFavoritesBtn);
		assertEquals(R.drawable.favorite, shadowOf(star.getDrawable()).getCreatedFromResId());

		click(nouns, R.id.btnFavorite);
		WordActivity favorites = (WordActivity) next(nouns);
		assertEquals("收藏夹", text(favorites, R.id.txTitle));
		ListView favoriteList = favorites.findViewById(R.id.wordLV);
		assertEquals(2, favoriteList.getAdapter().getCount());
		// Unstarring inside the favourites removes the row at once.
		row(favoriteList, 0).findViewById(R.id.addFavoritesBtn).performClick();
		assertEquals(1, favoriteList.getAdapter().getCount());
		assertEquals(0, dao.getWordFavoriteState(1));

		click(favorites, R.id.btnCleanFavorite);
		assertEquals("确定要清空收藏夹吗？", message());
		// Confirming the clear prompt empties both the list and the stored stars, and the empty
		// message returns.
		answer(1);
		assertEquals(0, favoriteList.getAdapter().getCount());
		assertEquals(0, dao.getFavoriteWordCount(1));
		assertEquals("没有单词", text(favorites, R.id.txInfo));
	}

	@Test
	public void aRowsSpeakButtonPlaysTheWordsClip() throws Exception {
		// A clip of length 400 with no preparation delay lets row 1's player reach STARTED.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		WordActivity nouns = openGroup(1);
		row(nouns.findViewById(R.id.wordLV), 1).findViewById(R.id.speakBtn).performClick();
		assertSame(ShadowMediaPlayer.State.STARTED, shadowOf(nouns.mMediaPlayer).getState());
	}
}
