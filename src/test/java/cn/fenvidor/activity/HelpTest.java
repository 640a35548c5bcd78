/*
 * Drives the help screen and the feedback screen that it opens. Both are reached by clicking a
 * button and then building the screen from the intent it started. One test checks the help texts
 * and that the feedback button starts the feedback screen. The other checks that an empty
 * suggestion only raises a toast, while a typed one goes out as an email inside a chooser intent
 * and closes the screen.
 */
package cn.fenvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.fenvidor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HelpTest extends AppTestBase {

	/**
	 * The help button only records a started intent; next then builds the help screen from it.
	 */
	private HelpActivity openHelp() throws Exception {
		CategoryActivity home = home();
		click(home, R.id.btnHelp);
		return (HelpActivity) next(home);
	}

	@Test
	public void helpShowsTheAppsNameVersionAndDescription() throws Exception {
		HelpActivity help = openHelp();
		assertEquals("帮助", text(help, R.id.txTitle));
		assertEquals("N1单词本\nV1.0", text(help, R.id.appInfo));
		assertTrue(text(help, R.id.helpInfo).startsWith("本软件收录日语能力考试N1级词汇"));
		click(help, R.id.btnFadeback);
		assertEquals(FadebackActivity.class, next(help).getClass());
	}

	@Test
	public void feedbackSendsTheSuggestionAsAnEmailAndRefusesAnEmptyOne() throws Exception {
		HelpActivity help = openHelp();
		click(help, R.id.btnFadeback);
		FadebackActivity feedback = (FadebackActivity) next(help);

		// With the suggestion field still empty, submit must show a toast and leave the screen
		// open.
		click(feedback, R.id.btnSubmit);
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.evSuggestion)).setText("例句再多一些");
		click(feedback, R.id.btnSubmit);
		// The mail intent arrives wrapped in a chooser, so it is read back from the chooser's
		// EXTRA_INTENT extra.
		Intent chooser = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("意见反馈:N1单词本 v1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("例句再多一些", mail.getStringExtra(Intent.EXTRA_TEXT));
		// Once the mail is handed off, the feedback screen finishes itself.
		assertTrue(feedback.isFinishing());
	}
}
