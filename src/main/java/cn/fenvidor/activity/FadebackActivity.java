/*
 * Feedback screen: the user types a suggestion, and submit hands it to an email app through a send
 * chooser. The subject is built from the feedback label plus the app's name and version. Empty
 * input only shows a prompt, and the back button finishes the screen.
 */
package cn.fenvidor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenvidor.R;
import cn.fenvidor.bean.AppInfoBean;
import cn.fenvidor.util.AppUtil;

public class FadebackActivity extends Activity {

	/**
	 * Read only when submit is pressed.
	 */
	private EditText evSuggestion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fadeback);
		
		TextView title = (TextView) findViewById(R.id.txTitle);
		title.setText(R.string.fadeback);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setImageResource(R.drawable.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView txInfo = (TextView) findViewById(R.id.txInfo);
		txInfo.setText("感谢您的使用。如果您在使用过程中有任何问题或者建议，请发送给我。");
		
		evSuggestion = (EditText) findViewById(R.id.evSuggestion);
		
		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty box yields an empty string, so the empty check is what rejects blank
				// input; text made only of spaces still passes.
				String suggestion = evSuggestion.getText().toString();
				if(suggestion != null && !"".equals(suggestion)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					// The message/rfc822 type limits the chooser to apps that handle email
					// messages.
					intent.setType("message/rfc822");
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@wordapp.example", });
					AppInfoBean appInfo = AppUtil.getAppInfo(FadebackActivity.this);
					// Example: label "Feedback", app name "Words" and version "1.2" give the
					// subject "Feedback:Words v1.2".
					String subject = new StringBuilder(getString(R.string.fadeback))
					.append(":").append(appInfo.appName).append(" v").append(appInfo.versionName).toString();
					intent.putExtra(Intent.EXTRA_SUBJECT, subject);
					intent.putExtra(Intent.EXTRA_TEXT, suggestion);
					startActivity(Intent.createChooser(intent, "发送..."));
					
					// Finishes right after launching the chooser, so the typed text is not kept
					// here if sending is cancelled.
					finish();
				} else {
					Toast.makeText(FadebackActivity.this, R.string.msg_input_fadeback, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Applies the shared settings on each start, as the category screen does.
		AppUtil.applyConfig(this);
	}
	
	
}
