/*
 * Base activity that owns one MediaPlayer for its lifetime and supplies the shared options menu.
 * It inflates the word menu, and each time the menu is shown it marks the items that match the
 * text size, background color, orientation and full-screen settings read from SettingActivity.
 */
package cn.fenvidor.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import cn.fenvidor.R;
import cn.fenvidor.util.Constants;

public class BaseActivity extends Activity {

	/**
	 * Protected so subclasses can reach it; it is created in onCreate and released in onDestroy,
	 * so it is usable only between the two.
	 */
	protected MediaPlayer mMediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMediaPlayer = new MediaPlayer();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.word_menu, menu);
		return true;
	}

	/**
	 * Runs before each display of the menu, so checked states follow settings changed since the
	 * last showing; a text size matching none of the three constants leaves every size item
	 * unchecked.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// 显示菜单的选中状态
		int size = SettingActivity.getTextSize(this);
		switch (size) {
		case Constants.TEXT_SIZE_SMALL:
			menu.findItem(R.id.smallSize).setChecked(true);
			break;
		case Constants.TEXT_SIZE_MED:
			menu.findItem(R.id.medSize).setChecked(true);
			break;
		case Constants.TEXT_SIZE_BIG:
			menu.findItem(R.id.bigSize).setChecked(true);
			break;
		}

		String bgColor = SettingActivity.getBgColor(this);
		// Colors map to items by position: white checks darkgray, grey checks darkblue, and any
		// other stored value checks black.
		if (bgColor.equals(Constants.COLOR_WHITE)) {
			menu.findItem(R.id.darkgray).setChecked(true);
		} else if (bgColor.equals(Constants.COLOR_GREY)) {
			menu.findItem(R.id.darkblue).setChecked(true);
		} else {
			menu.findItem(R.id.black).setChecked(true);
		}

		int screenMode = SettingActivity.getScreenMode(this);
		// Landscape and portrait check their own items; any other stored orientation mode checks
		// follow.
		if (screenMode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			menu.findItem(R.id.landscape).setChecked(true);
		} else if (screenMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			menu.findItem(R.id.portrait).setChecked(true);
		} else {
			menu.findItem(R.id.follow).setChecked(true);
		}

		MenuItem item = menu.findItem(R.id.fullScreen);
		boolean isFullScreen = SettingActivity.getFullScreen(this);
		// The full-screen item is a toggle rather than a checkbox: its title and icon name the
		// action that switches away from the current state.
		if (isFullScreen) {
			item.setTitle(R.string.exit_full_screen);
			item.setIcon(R.drawable.menu_exitfullscreen);
		} else {
			item.setTitle(R.string.full_screen);
			item.setIcon(R.drawable.menu_fullscreen);
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		// Frees the player's native resources before the superclass teardown.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();

		}
		super.onDestroy();
	}
}
