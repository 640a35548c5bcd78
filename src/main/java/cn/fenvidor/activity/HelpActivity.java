/*
 * Builds a static help screen: it inflates the help layout, wires a back button that finishes the
 * activity and a button that opens FadebackActivity, then fills two text views with HTML built
 * from string resources, app info from AppUtil and fixed feature lines. Screen configuration is
 * reapplied through AppUtil.applyConfig every time the activity starts.
 */
package cn.fenvidor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.fenvidor.R;
import cn.fenvidor.bean.AppInfoBean;
import cn.fenvidor.util.AppUtil;

public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.help);

		// 设置标题
		TextView title = (TextView) findViewById(R.id.txTitle);
		title.setText(R.string.help);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setImageResource(R.drawable.back);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});

		Button btnFadeback = (Button) findViewById(R.id.btnFadeback);
		btnFadeback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HelpActivity.this, FadebackActivity.class);
				startActivity(intent);
			}
		});

		TextView appInfo = (TextView) findViewById(R.id.appInfo);
		AppInfoBean appInfoBean = AppUtil.getAppInfo(this);
		// Name and version are joined with an HTML line break, so Html.fromHtml renders them on
		// two lines: the name, then V followed by the version name.
		StringBuilder sb = new StringBuilder().append(
				appInfoBean.getAppName()).append("<br>V").append(appInfoBean.getVersionName());
		appInfo.setText(Html.fromHtml(sb.toString()));

		TextView helpInfo = (TextView) findViewById(R.id.helpInfo);
		StringBuffer info = new StringBuffer();
		info.append("<p>" + getString(R.string.soft_desc)).append("</p>");
		info.append("<p>" + getString(R.string.version_desc)).append("<br>");
		info.append("●支持收藏夹功能，以加强记忆。").append("<br>");
		info.append("●支持黑夜模式，可设置字体大小和背景色。").append("<br>");
		info.append("●支持全屏模式，可设置转屏模式。").append("<br>");
		info.append("●支持手势左右滑动翻页功能。").append("<br>");
		info.append("●支持关键字检索功能。").append("<br>");
		info.append("●支持横竖屏，无需联网，可离线使用。").append("</p>");

		helpInfo.setText(Html.fromHtml(info.toString()));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs in onStart rather than onCreate so that settings changed on another screen take
		// effect when the user comes back here.
		AppUtil.applyConfig(this);
	}

}
