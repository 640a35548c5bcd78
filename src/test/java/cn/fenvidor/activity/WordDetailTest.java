/*
 * Checks the word detail screen reached by tapping a noun in the list. It covers the heading and
 * styled examples, stepping between words with the arrows, a word without examples and a
 * dictionary that cannot open. It also covers the speak button and the favourite toggle. Some
 * tests change the copied dictionary file after the start screen has made the copy and before the
 * detail screen reads it.
 */
package cn.fenvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.fenvidor.R;
import cn.fenvidor.dao.DaoAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class WordDetailTest extends AppTestBase {

	/**
	 * Opens group 1 and taps the row at the position, so position 0 is the word with id 1.
	 */
	private WordDetailActivity openNoun(int position) throws Exception {
		WordActivity nouns = openGroup(1);
		clickRow(nouns.findViewById(R.id.wordLV), position);
		return (WordDetailActivity) next(nouns);
	}

	/**
	 * Gives the resource id that Robolectric recorded as the source of the button's current
	 * drawable.
	 */
	private static int icon(WordDetailActivity detail, int id) {
		return shadowOf(((ImageButton) detail.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheWordWithItsExamplesAndStepsThroughTheList() throws Exception {
		WordDetailActivity detail = openNoun(2);
		assertEquals("趣 【おもむき】⓪", text(detail, R.id.tvWord));
		TextView examples = detail.findViewById(R.id.tvWordDetail);
		String shown = examples.getText().toString();
		// The examples keep their line breaks; only the first bold span and the first colour span
		// are checked.
		assertEquals("趣のある庭。\n◆有情趣的庭院。\n\n常用惯用语：趣を異にする\n◆风格不同\n", shown);
		Spanned spans = (Spanned) examples.getText();
		StyleSpan bold = spans.getSpans(0, shown.length(), StyleSpan.class)[0];
		assertEquals(Typeface.BOLD, bold.getStyle());
		assertEquals("常用惯用语：趣を異にする", shown.substring(spans.getSpanStart(bold), spans.getSpanEnd(bold)));
		ForegroundColorSpan blue = spans.getSpans(0, shown.length(), ForegroundColorSpan.class)[0];
		assertEquals(0xFF27408B, blue.getForegroundColor());
		// This word has no clip, so the speak button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.speakBtn).getVisibility());

		click(detail, R.id.btnNextPage);
		assertEquals("駆け引き 【かけひき】②", text(detail, R.id.tvWord));
		// From the third word, one step forward and four back would pass the first word. Stepping
		// stops there, and the back arrow switches to its pre_d icon.
		click(detail, R.id.btnPrePage);
		click(detail, R.id.btnPrePage);
		click(detail, R.id.btnPrePage);
		click(detail, R.id.btnPrePage);
		assertEquals("斡旋 【あっせん】⓪", text(detail, R.id.tvWord));
		assertEquals(R.drawable.pre_d, icon(detail, R.id.btnPrePage));
	}

	@Test
	public void aWordWithoutExamplesClearsTheLastWordsAndMovesTheArrows() throws Exception {
		home();
		// The copy made by home() is opened directly, and word 2's example is blanked before the
		// detail screen reads it.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dictionary().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("update word set example = ? where id = ?", new Object[] { "", 2 });
		db.close();
		WordDetailActivity detail = openNoun(0);
		click(detail, R.id.btnNextPage);
		// Stepping onto word 2 shows an empty detail text rather than keeping the first word's
		// examples, and the back arrow goes back to pre.
		assertEquals("経緯 【いきさつ】⓪", text(detail, R.id.tvWord));
		assertEquals("", text(detail, R.id.tvWordDetail));
		assertEquals(R.drawable.pre, icon(detail, R.id.btnPrePage));
	}

	@Test
	public void aDictionaryThatCannotOpenClosesTheWordWithAMessage() throws Exception {
		WordActivity nouns = openGroup(1);
		File dictionary = dictionary();
		// A directory put where the file was cannot open as a database. The detail screen is
		// expected to finish itself and show the failure toast.
		dictionary.delete();
		dictionary.mkdir();
		clickRow(nouns.findViewById(R.id.wordLV), 0);
		assertTrue(next(nouns).isFinishing());
		assertEquals("打开词库失败", ShadowToast.getTextOfLatestToast());
	}

	private File dictionary() {
		return new File(context.getFilesDir().getParent(), "dictionary/n1.db");
	}

	@Test
	public void speakPlaysTheClipOfAWordThatHasOne() throws Exception {
		// Every source gets a duration of 400 and no preparation delay, so a started player
		// reaches STARTED without waiting.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		WordDetailActivity detail = openNoun(1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.speakBtn).getVisibility());
		click(detail, R.id.speakBtn);
		// mMediaPlayer is read straight from the screen to check the player's state.
		assertSame(ShadowMediaPlayer.State.STARTED, shadowOf(detail.mMediaPlayer).getState());
	}

	@Test
	public void theFavouriteToggleFollowsTheStoredState() throws Exception {
		WordActivity nouns = openGroup(1);
		ListView list = nouns.findViewById(R.id.wordLV);
		// The first row is starred from the list first. The detail button must show
		// favorite_remove, and each click flips both the stored state and the icon.
		row(list, 0).findViewById(R.id.addFavoritesBtn).performClick();
		clickRow(list, 0);
		WordDetailActivity detail = (WordDetailActivity) next(nouns);
		DaoAdapter dao = DaoAdapter.getInstance(context);
		assertEquals(R.drawable.favorite_remove, icon(detail, R.id.addFavoritesBtn));
		click(detail, R.id.addFavoritesBtn);
		assertEquals(0, dao.getWordFavoriteState(1));
		assertEquals(R.drawable.favorite_add, icon(detail, R.id.addFavoritesBtn));
		click(detail, R.id.addFavoritesBtn);
		assertEquals(1, dao.getWordFavoriteState(1));
	}
}
