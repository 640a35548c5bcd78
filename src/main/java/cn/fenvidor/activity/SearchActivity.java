/*
 * Searches words by keyword off the UI thread and shows the matches in a ListView backed by
 * ListDetailAdapter. A button click starts a DataUpdateThread, which queries DaoAdapter and posts
 * the result with what=1 to MyHandler. MyHandler stores it in the wordList field, turns it into
 * row maps through WordService and installs a fresh adapter. Tapping a row opens
 * WordDetailActivity with the whole result list and the tapped position. The options menu writes
 * display and screen settings through SettingActivity and applies them at once.
 */
package cn.fenvidor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenvidor.R;
import cn.fenvidor.bean.WordBean;
import cn.fenvidor.dao.DaoAdapter;
import cn.fenvidor.service.WordService;
import cn.fenvidor.util.AppUtil;
import cn.fenvidor.util.Constants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity {
	private static final String TAG = "SearchActivity";
	private DaoAdapter daoAdapter;
	private ListView wordLV;
	private TextView tvCount;
	private List<WordBean> wordList;
	/**
	 * Row maps built from wordList. This stays null until the first search finishes, which is why
	 * the menu handlers check it before rebuilding the adapter.
	 */
	private List<HashMap<String, Object>> wordListData;
	
	/**
	 * Created in onCreate on the main thread, so its messages are handled there even though the
	 * search thread sends them.
	 */
	public MyHandler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.search);

		final EditText txtKeyWord = (EditText) findViewById(R.id.txtKeyWord);
		ImageButton btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyWord = txtKeyWord.getText().toString();
				// Only an exactly empty string is rejected; a keyword made of spaces still runs a
				// query.
				if (keyWord == null || "".equals(keyWord)) {
					Toast.makeText(SearchActivity.this,
							R.string.msg_input_keyword, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// 清除获得的焦点
				txtKeyWord.clearFocus();
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtKeyWord.getWindowToken(), 0); // 强制隐藏键盘
						
				// The query runs on a new thread so that database work does not block the UI;
				// results come back only through myHandler.
				DataUpdateThread m = new DataUpdateThread(keyWord);
				new Thread(m).start();
			}
		});

		ImageButton btnClean = (ImageButton) findViewById(R.id.btnClean);
		btnClean.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txtKeyWord.setText(null);
			}
		});

		wordLV = (ListView) findViewById(R.id.wordLV);
		wordLV.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.putExtra("page_no", position);
				intent.putExtra("unit_no", -1); // unitNo=-1为检索结果显示
				Bundle bundle = new Bundle();
				// Reads the wordList field, so it matches the rows on screen; the cast
				// requires the list object returned by the DAO to be Serializable.
				bundle.putSerializable("wordList", (Serializable) wordList);
				intent.putExtras(bundle);
				intent.setClass(SearchActivity.this, WordDetailActivity.class);
				startActivity(intent);
			}
		});
		
		tvCount = (TextView) findViewById(R.id.tvCount);
		
		myHandler = new MyHandler();	
		daoAdapter = DaoAdapter.getInstance(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AppUtil.applyConfig(this); // 设置屏幕横竖屏
		// The background is reapplied on every start, so a colour or dark-mode change made on the
		// settings screen shows when the user returns.
		setBgColor();
	}

	private void setBgColor() {
		RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
		// Dark mode overrides the stored background colour with black.
		if(SettingActivity.getDarkMode(this)) {
			contentLayout.setBackgroundColor(Color.BLACK);
		} else {
			contentLayout.setBackgroundColor(Color.parseColor(SettingActivity.getBgColor(this)));
		}
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.smallSize:
			// Each size option stores the new size, then sets a new adapter so that every row
			// rebinds and reads the size again.
			SettingActivity.setTextSize(this, Constants.TEXT_SIZE_SMALL);
			if(wordListData != null) {
				ListDetailAdapter adapter = new ListDetailAdapter(SearchActivity.this, Constants.CATEGORY_SEARCH, wordListData, mMediaPlayer);
				wordLV.setAdapter(adapter);
			}
			break;
		case R.id.medSize:
			SettingActivity.setTextSize(this, Constants.TEXT_SIZE_MED);
			if(wordListData != null) {
				ListDetailAdapter adapter = new ListDetailAdapter(SearchActivity.this, Constants.CATEGORY_SEARCH, wordListData, mMediaPlayer);
				wordLV.setAdapter(adapter);
			}
			break;
		case R.id.bigSize:
			SettingActivity.setTextSize(this, Constants.TEXT_SIZE_BIG);
			if(wordListData != null) {
				ListDetailAdapter adapter = new ListDetailAdapter(SearchActivity.this, Constants.CATEGORY_SEARCH, wordListData, mMediaPlayer);
				wordLV.setAdapter(adapter);
			}
			break;
		case R.id.darkgray:
			SettingActivity.setBgColor(this, Constants.COLOR_WHITE);
			setBgColor();
			break;
		case R.id.darkblue:
			SettingActivity.setBgColor(this, Constants.COLOR_GREY);
			setBgColor();
			break;
		case R.id.black:
			SettingActivity.setBgColor(this, Constants.COLOR_BLUE);
			setBgColor();
			break;
		case R.id.fullScreen:
			// The item's title and icon are flipped to match the new state, so the next tap
			// toggles back.
			if(SettingActivity.getFullScreen(this) == false) {
				AppUtil.setFullScreen(this);
				SettingActivity.setFullScreen(this, true);
				item.setTitle(R.string.exit_full_screen);
				item.setIcon(R.drawable.menu_exitfullscreen);
			} else {
				AppUtil.quitFullScreen(this);
				SettingActivity.setFullScreen(this, false);
				item.setTitle(R.string.full_screen);
				item.setIcon(R.drawable.menu_fullscreen);
			}
			break;
		case R.id.follow:
			// The orientation is applied now and also saved, so it persists beyond this screen.
			AppUtil.setScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			SettingActivity.setScreenMode(this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		case R.id.landscape:
			AppUtil.setScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			SettingActivity.setScreenMode(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case R.id.portrait:
			AppUtil.setScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			SettingActivity.setScreenMode(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case R.id.exit:
			AppUtil.showConfirmExitDialog(this);
			break;
		default:
			break;
		}
		// Returns true for every item, including unknown ones, so each menu event is treated as
		// handled.
		return true;
	}

	class MyHandler extends Handler {
		@Override
        public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what=1, which DataUpdateThread sends, carries a result; other messages are
                // ignored.
                if(msg.what == 1) {
    				@SuppressWarnings("unchecked")
					List<WordBean> wordList = (List<WordBean>)msg.obj;
					SearchActivity.this.wordList = wordList;
    				WordService wordService = new WordService(SearchActivity.this);
    				wordListData = wordService.makeWordListData(wordList);
    				if(wordListData != null) {
    					tvCount.setText("共检索到："+wordListData.size()+"条记录");
    					ListDetailAdapter adapter = new ListDetailAdapter(SearchActivity.this, Constants.CATEGORY_SEARCH, wordListData, mMediaPlayer);
    					wordLV.setAdapter(adapter);
    				} else {
    					tvCount.setText("共检索到0条记录");
    				}
                }
        }
	}
	
	class DataUpdateThread implements Runnable {
		private String keyWord;

		public DataUpdateThread(String keyWord) {
			this.keyWord = keyWord;
		}

		public void run() {
			// The result goes to the UI thread in the message only; the handler stores it with the
			// rows that it shows, so a row tap never reads another search's list.
			List<WordBean> wordList = daoAdapter.getWordBeanListByKey(keyWord);
			Log.d(TAG, "Result count:"+ wordList.size());
			Message msg = myHandler.obtainMessage(); // 获取一条Message
			msg.what = 1; // 设置Message的what值（即我们的标记值）,在Handler.handleMessage()中会接收到并处理
			msg.obj = wordList; // 设置Message要携带的数据
			myHandler.sendMessage(msg); // 发送后，Handler.handleMessage()就会接收到并进行处理
		}
	}
}
