/*
 * Shows the preference screen from R.xml.setting and exposes static getters and setters over the
 * same default SharedPreferences for other screens to use. Numeric settings are stored as strings,
 * the form that list and edit-text preferences save. Each numeric getter parses the string and,
 * when parsing fails, falls back to a default and writes that default back. Change listeners on
 * page size, full screen and screen mode either validate the input or apply it at once; a listener
 * that returns false keeps the old stored value.
 */
package cn.fenvidor.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import cn.fenvidor.R;
import cn.fenvidor.util.AppUtil;
import cn.fenvidor.util.Constants;

public class SettingActivity extends PreferenceActivity {
	private static final String KEY_PROGRESS = "progress";
	private static final String KEY_FULL_SCREEN = "full_screen";
	private static final String KEY_SCREEN_MODE = "screen_mode";
	private static final String KEY_DARK_MODE = "dark_mode";
	private static final String KEY_TEXT_SIZE = "text_size";
	private static final String KEY_BG_COLOR = "bg_color";
	private static final String KEY_DB_VERSION = "db_version";
	private static final String KEY_PAGE_SIZE = "page_size";

	private ListPreference lpScreenMode;
	private CheckBoxPreference cpFullScreen;
	private EditTextPreference epPageSize;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
		
		epPageSize = (EditTextPreference) findPreference(KEY_PAGE_SIZE);
		// Shows the current page size as the summary, skipping an unset or empty value.
		if(epPageSize.getText() != null && !"".equals(epPageSize.getText())) {
			epPageSize.setSummary(epPageSize.getText());
		}
		epPageSize.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				boolean isValid = false;
				// An empty entry is rejected and the stored size is left unchanged. Any non-empty
				// text is accepted here; a non-numeric one is caught later by getPageSize, which
				// replaces it with 10.
				if(newValue != null && !"".equals(newValue)) {
					epPageSize.setSummary(newValue.toString());
					isValid = true;
			    }
				return isValid;
			}
		});
		
		cpFullScreen = (CheckBoxPreference) findPreference(KEY_FULL_SCREEN);
		cpFullScreen.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				boolean isSuccess = true;
				// Applies the new state to this screen immediately; returning true lets the
				// checkbox save the value that getFullScreen reads.
				boolean isFullScreen = (Boolean) newValue;
				if (isFullScreen) {
					AppUtil.setFullScreen(SettingActivity.this);
				} else {
					AppUtil.quitFullScreen(SettingActivity.this);
				}
				return isSuccess;
			}
		});

		lpScreenMode = (ListPreference) findPreference(KEY_SCREEN_MODE);
		lpScreenMode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				boolean isSuccess = false;
				if(newValue != null && !"".equals(newValue)) {
					// The parsed mode is applied at once, before the preference saves the new
					// string.
					int mode = Integer.parseInt(newValue.toString());
					AppUtil.setScreenOrientation(SettingActivity.this, mode);
					isSuccess = true;
			    }
				return isSuccess;
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AppUtil.applyConfig(this); // 设置屏幕横竖屏
	}
	
	public static int getDBVersion(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String defVal = Integer.toString(Constants.DEFAULT_DB_VERSION);
		// A missing key gives 1. A stored non-numeric string also gives 1 and is overwritten with
		// that value, so the next read parses cleanly.
		String value = sp.getString(KEY_DB_VERSION, defVal);
		int dbVersion;
		try {
			dbVersion = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			dbVersion = Constants.DEFAULT_DB_VERSION;
			setDBVersion(context, dbVersion);
		}
		return dbVersion;
	}
	
	public static void setDBVersion(Context context, int dbVersion) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Stored as a string, the form that getDBVersion parses.
		sp.edit().putString(KEY_DB_VERSION, Integer.toString(dbVersion)).commit();
}
	
	public static int getPageSize(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String defVal = Integer.toString(Constants.DEFAULT_PAGE_SIZE);
		// For example, a stored value of abc fails to parse, so 10 is returned and saved in its
		// place.
		String value = sp.getString(KEY_PAGE_SIZE, defVal);
		int pageSize;
		try {
			pageSize = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			pageSize = Constants.DEFAULT_PAGE_SIZE;
			setPageSize(context, pageSize);
		}
		return pageSize;
	}
	
	public static void setPageSize(Context context, int pageSize) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().putString(KEY_PAGE_SIZE, Integer.toString(pageSize)).commit();
	}
	
	public static boolean getFullScreen(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		boolean fullScreen = sp.getBoolean(KEY_FULL_SCREEN, false);
		return fullScreen;
	}
	
	public static boolean getDarkMode(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		boolean darkMode = sp.getBoolean(KEY_DARK_MODE, 
				false);
		return darkMode;
	}
	
	public static int getScreenMode(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to -1 when unset; SearchActivity's menu stores -1, 0 or 1 here.
		String value = sp.getString(KEY_SCREEN_MODE, String.valueOf(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        int screenMode;
        try {
        	screenMode = Integer.parseInt(value);
        } catch(NumberFormatException e) {
        	screenMode = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        	setScreenMode(context, screenMode);
        }
		return screenMode;
	}
	
	public static int getTextSize(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Read on every list-row bind; the default of 20 equals the middle size offered in the
		// search menu.
		String value = sp.getString(KEY_TEXT_SIZE, String.valueOf(Constants.TEXT_SIZE_MED));
        int textSize;
        try {
        	textSize = Integer.parseInt(value);
        } catch(NumberFormatException e) {
        	textSize = Constants.TEXT_SIZE_MED;
            setTextSize(context, textSize);
        }
		return textSize;
	}
	
	public static String getBgColor(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returned without validation; SearchActivity passes it to Color.parseColor, so it must be
        // a colour string that method accepts.
        String defaultVal = Constants.COLOR_BLUE;
        String value = sp.getString(KEY_BG_COLOR, defaultVal);
		return value;
	}
	
	public static void setProgress(Context context, String progress) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored as an opaque string; nothing in this class interprets its format.
        sp.edit().putString(KEY_PROGRESS, progress).commit();
	}
	
	public static String getProgress(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String value = sp.getString(KEY_PROGRESS, "");
		return value;
	}
	
	public static void setFullScreen(Context context, boolean isFullScreen) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(KEY_FULL_SCREEN, isFullScreen).commit();
	}
	
	public static void setDarkMode(Context context, boolean isDarkMode) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(KEY_DARK_MODE, isDarkMode).commit();
	}
	
	public static void setScreenMode(Context context, int screenMode) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Saved as a string so that the list preference on the settings screen reads and edits the
        // same entry.
        sp.edit().putString(KEY_SCREEN_MODE, String.valueOf(screenMode)).commit();
	}
	
	public static void setTextSize(Context context, int textSize) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(KEY_TEXT_SIZE, String.valueOf(textSize)).commit();
	}
	
	public static void setBgColor(Context context, String sColor) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(KEY_BG_COLOR, sColor).commit();
	}
}
