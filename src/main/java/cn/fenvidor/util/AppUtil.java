/*
 * Static helpers that apply the saved display settings to an activity's window, show an exit
 * confirmation and read the app's own package details. applyConfig reads the full-screen flag and
 * the orientation mode from SettingActivity and routes them to setFullScreen or quitFullScreen and
 * to setScreenOrientation. None of the helpers keep any state of their own, so each call acts only
 * on the activity it is given.
 */
package cn.fenvidor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.WindowManager;

import cn.fenvidor.R;
import cn.fenvidor.activity.SettingActivity;
import cn.fenvidor.bean.AppInfoBean;

public class AppUtil {

	/**
	 * 应用配置类信息
	 * 
	 * @param activity
	 */
	public static void applyConfig(Activity activity) {
		// 获取是否全屏显示
		boolean isFullScreen = SettingActivity.getFullScreen(activity);
		// Full screen is explicitly undone when the setting is off, so a flag left over from an
		// earlier call is cleared as well.
		if (isFullScreen) {
			setFullScreen(activity);
		} else {
			quitFullScreen(activity);
		}

		// 屏幕显示模式设置
		int screenMode = SettingActivity.getScreenMode(activity);
		setScreenOrientation(activity, screenMode);
	}

	/**
	 * 全屏显示
	 * 
	 * @param activity
	 */
	public static void setFullScreen(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 退出全屏显示
	 * 
	 * @param activity
	 */
	public static void quitFullScreen(Activity activity) {
		final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		// Clears only the fullscreen bit through the window attributes; the next call then also
		// drops LAYOUT_NO_LIMITS.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().setAttributes(attrs);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * 设置屏幕显示模式
	 * 
	 * @param activity
	 * @param mode
	 */
	public static void setScreenOrientation(Activity activity, int mode) {

		int orientation;

		// Only these three modes pass through unchanged; any other stored value, e.g.
		// SCREEN_ORIENTATION_SENSOR, falls back to UNSPECIFIED.
		switch (mode) {
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
			orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			break;
		default:
			orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}

		// Skips the request when the activity already has this orientation, so a repeated
		// applyConfig issues no redundant call.
		if (activity.getRequestedOrientation() != orientation) {
			activity.setRequestedOrientation(orientation);
		}
	}

	/**
	 * 显示退出确认框
	 */
	public static void showConfirmExitDialog(final Activity activity) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.question);

		builder.setMessage(R.string.msg_confirm_quit);

		builder.setTitle(R.string.confirm);

		// Yes dismisses the dialog, brings the home screen forward, then kills this app's whole
		// process rather than just finishing the activity.
		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});

		builder.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.show();
	}

	/**
	 * 获取应用程序信息
	 * 
	 * @param activity
	 * @return
	 */
	public static AppInfoBean getAppInfo(Activity activity) {

		AppInfoBean app = new AppInfoBean();

		PackageManager pm = activity.getPackageManager();

		try {
			// A flags value of 0 asks for basic package details only, which is enough for the name
			// and version fields.
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);

			app.appName = pi.applicationInfo.loadLabel(pm).toString();
			app.packageName = pi.packageName;
			app.versionCode = pi.versionCode;
			app.versionName = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {

			// On failure the error is only logged, and a bean with unset fields is returned
			// instead of null.
			Log.e("", e.getMessage());
		}

		return app;
	}
}
