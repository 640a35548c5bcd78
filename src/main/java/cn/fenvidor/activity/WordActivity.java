/*
 * Shows the words of one category a page at a time in a list, paged by the bottom arrow buttons or
 * by a horizontal swipe. Each page load runs on a plain background thread through
 * DataUpdateThread, which queries DaoAdapter and posts the result to MyHandler. MyHandler then
 * installs a new list adapter, sets currentPageNo and the page label, and updates the arrow images
 * on the UI thread. onCreate works out pageNum from the word count and page size, onStart loads
 * currentPageNo, and onPause saves the category, current page and page size as progress. Category
 * 0 is the favorites view, which shows a clear-favorites button in place of the favorite button.
 */
package cn.fenvidor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.fenvidor.R;
import cn.fenvidor.bean.WordBean;
import cn.fenvidor.dao.DaoAdapter;
import cn.fenvidor.service.WordService;
import cn.fenvidor.util.AppUtil;
import cn.fenvidor.util.Constants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class WordActivity extends BaseActivity{
	private static final String TAG = "WordActivity";
	
	private TextView txInfo;
	private ListView wordLV;
	private List<WordBean> wordBeanList;
	private List<HashMap<String, Object>> wordListData;
	
	private WordService wordService;
	private LinearLayout layBottomToolbar;
	
	private ImageButton btnNext;
	private ImageButton btnPre;
	private ImageButton btnFavorite;

	/**
	 * category picks the word group, and 0 means favorites. grade is always 1 in this class.
	 */
	private int category;
	private int grade;
	/**
	 * pageNum is the total page count. currentPageNo is 1-based, and 0 means no page has been
	 * chosen yet.
	 */
	private int pageNum;
	private int currentPageNo;
	private TextView pageTV;
	/**
	 * Number of words on a partly filled last page, or 0 when the last page is full.
	 */
	private int lastPageCount;
	private DaoAdapter daoAdapter;

	protected boolean isTouch;
	protected float startX;

	/**
	 * Created in onCreate on the main thread, so handleMessage runs on the UI thread and may touch
	 * views.
	 */
	public MyHandler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.word);
		wordService = new WordService(this);

		Intent intent = getIntent();
		category = intent.getIntExtra("category", 1);
		
		grade = 1;
		TextView txTitle = (TextView) findViewById(R.id.txTitle);
		if(category == Constants.CATEGORY_FAVORITES)
			txTitle.setText(R.string.favorites);
		else
			txTitle.setText(wordService.getCharacter(category));
			

		// A nonzero value resumes that page; 0 falls through to the start-at-page-1 logic below.
		currentPageNo = intent.getIntExtra("current_page_no", 0);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setImageResource(R.drawable.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		pageTV = (TextView) findViewById(R.id.page);
		txInfo = (TextView) findViewById(R.id.txInfo);
		// Must run before the page-count code below, which sets images on btnPre and btnNext.
		getBottomToolBar();
		
		wordLV = (ListView) findViewById(R.id.wordLV);
		//word detail
		wordLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position goes out as page_no alongside the whole current page's bean
				// list, so on the detail screen it indexes into that list.
				Intent intent = new Intent();
				intent.putExtra("page_no", position);
				intent.putExtra("unit_no", category);
				Bundle bundle = new Bundle();
				bundle.putSerializable("wordList", (Serializable) wordBeanList);
				intent.putExtras(bundle);
				intent.setClass(WordActivity.this, WordDetailActivity.class);
				startActivity(intent);
			}
		});
		
		// Swipe to turn page
		wordLV.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isTouch = true;
				switch (event.getAction())  
		        {   
		        case MotionEvent.ACTION_DOWN:  
		            startX = event.getX();   
		            break;   
		        case MotionEvent.ACTION_UP:  
		            float endX = event.getX();   
		            // Needs more than 150 px of horizontal travel: down at x=400 and up at x=200
		            // gives 200, so the next page loads; the reverse direction loads the previous
		            // page.
		            if(startX-endX>150){    
		                showNextPage();
		            }  
		            else if(endX-startX>150){   
		            	showPreviousPage();
		            }else{
		            	isTouch = false;
		            }
		            break;   
		        }   
		        return false;  
			}			
		});
		
		myHandler = new MyHandler();
		daoAdapter = DaoAdapter.getInstance(this);
		// Example: 45 words with a page size of 20 gives lastPageCount 5, so pageNum is 45/20+1 =
		// 3; with 40 words the remainder is 0 and pageNum is 2.
		int subSum = daoAdapter.getWordCount(category, grade);
		lastPageCount = subSum % SettingActivity.getPageSize(this);
		pageNum = lastPageCount==0?subSum/SettingActivity.getPageSize(this):subSum/SettingActivity.getPageSize(this)+1;
		if(currentPageNo == 0){
			if(pageNum>=1){				
				txInfo.setVisibility(View.GONE);
				pageTV.setText("1/" + pageNum);
				currentPageNo = 1;
			}else{
				// No words at all, so the empty message shows and both arrows get their disabled
				// images.
				txInfo.setVisibility(View.VISIBLE);
				txInfo.setText(R.string.msg_no_word);
				btnPre.setImageResource(R.drawable.pre_d);
				btnNext.setImageResource(R.drawable.next_d);
			}
		}
	}
	
	
	/**
	 * Loads a page only inside 1..pageNum. currentPageNo changes only when the loaded page reaches
	 * MyHandler.
	 */
	private void showPreviousPage() {
		if(currentPageNo > 1){
			DataUpdateThread m = new DataUpdateThread(category, grade, currentPageNo-1);
			new Thread(m).start();
		}
	}
	
	private void showNextPage() {
		if(currentPageNo < pageNum){
			DataUpdateThread m = new DataUpdateThread(category, grade, currentPageNo+1);
			new Thread(m).start();
		}
	}


	private void getBottomToolBar() {
		layBottomToolbar = (LinearLayout) findViewById(R.id.bottomToolbarLayout);
		// An alpha of 150 out of 255 makes the toolbar background partly see-through.
		layBottomToolbar.getBackground().setAlpha(150);
		
		btnPre = (ImageButton) findViewById(R.id.btnPrePage);
		btnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPreviousPage();
			}
		});
		
		btnNext = (ImageButton) findViewById(R.id.btnNextPage);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNextPage();
			}
		});
		
		ImageButton btnCleanFavorite = (ImageButton) findViewById(R.id.btnCleanFavorite);
		if(category != Constants.CATEGORY_FAVORITES)
			btnCleanFavorite.setVisibility(View.GONE);
		btnCleanFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for confirmation only while the current page shows at least one word.
				if(wordListData != null && wordListData.size() > 0){
					AlertDialog.Builder builder = new AlertDialog.Builder(WordActivity.this);
					builder.setIcon(R.drawable.question);
					builder.setMessage(R.string.msg_clean_favorites);
					builder.setTitle(R.string.app_name);
					builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							daoAdapter.cleanFavorites();
							// After clearing, the view resets to page 1 of 1 and reloads it, which
							// brings back an empty list.
							currentPageNo = 1;
							pageNum = 1;
							DataUpdateThread m = new DataUpdateThread(category, grade, currentPageNo);
							new Thread(m).start();
							txInfo.setVisibility(View.VISIBLE);
							txInfo.setText(R.string.msg_no_word);
					    }
					});
					builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							 dialog.dismiss();
					    }
					});
					builder.show();	
				}
			}
		});
		
		btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
		if(category == Constants.CATEGORY_FAVORITES)
			btnFavorite.setVisibility(View.GONE);
		btnFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens a new instance of this activity with category 0, the favorites view.
				intent.putExtra("category", Constants.CATEGORY_FAVORITES);
				intent.setClass(WordActivity.this, WordActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloads the current page each time the activity becomes visible, and skips this when
		// there are no pages.
		if(pageNum >= 1){
			DataUpdateThread m = new DataUpdateThread(category, grade, currentPageNo);
			new Thread(m).start();
		}
		AppUtil.applyConfig(this);
		setBgColor();
	}

	private void setBgColor() {
		wordLV.setBackgroundColor(Color.parseColor(SettingActivity.getBgColor(this)));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.smallSize:
			SettingActivity.setTextSize(this, Constants.TEXT_SIZE_SMALL);
			if(wordListData != null){
				// Rebuilds the adapter over the same data so the rows are created again after the
				// text size setting changes.
				ListDetailAdapter adapter = new ListDetailAdapter(this, category, wordListData,  mMediaPlayer);
				wordLV.setAdapter(adapter);
			}
			break;
		case R.id.medSize:
			SettingActivity.setTextSize(this, Constants.TEXT_SIZE_MED);
			if(wordListData != null){
				ListDetailAdapter adapter = new ListDetailAdapter(this, category, wordListData,  mMediaPlayer);
				wordLV.setAdapter(adapter);
			}
			break;
		case R.id.bigSize:
			SettingActivity.setTextSize(this, Constants.TEXT_SIZE_BIG);
			if(wordListData != null){
				ListDetailAdapter adapter = new ListDetailAdapter(this, category, wordListData,  mMediaPlayer);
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
		case R.id.fullScreen://toggle to full screen/exit full screen
			// The stored flag decides the direction, and the item's title and icon then switch to
			// offer the opposite action.
			if(!SettingActivity.getFullScreen(this)){//switch to full screen
				AppUtil.setFullScreen(this);
				SettingActivity.setFullScreen(this, true);	
				item.setTitle(R.string.exit_full_screen);
				item.setIcon(R.drawable.menu_exitfullscreen);
			}else{
				AppUtil.quitFullScreen(this);
				SettingActivity.setFullScreen(this, false);
				item.setTitle(R.string.full_screen);
				item.setIcon(R.drawable.menu_fullscreen);
			}
	        break;
		case R.id.follow:
			AppUtil.setScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//let the system choose the orientation
			SettingActivity.setScreenMode(this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	        break;
		case R.id.landscape:
			AppUtil.setScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//landscape
			SettingActivity.setScreenMode(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        break;
		case R.id.portrait:
			AppUtil.setScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//portrait
			SettingActivity.setScreenMode(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        break;
		case R.id.exit:
			AppUtil.showConfirmExitDialog(this);
	        break;
		}
		
		return true;
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "***********onPause************");
		// The progress string is "category,page,size", for example "3,2,20", and the same values
		// also go to DaoAdapter.
		int groupId = category, pageSize = SettingActivity.getPageSize(this);
		String progress = groupId + Constants.COMMA_SEPERATOR + currentPageNo + Constants.COMMA_SEPERATOR + pageSize;
		Log.d(TAG, "***********progress = "+progress);
		SettingActivity.setProgress(this, progress);
		daoAdapter.setGroupProgress(groupId, currentPageNo, pageSize);
		super.onPause();
	}

	/**
	 * Reads one page from the database off the UI thread and touches no views; the result reaches
	 * the UI only through myHandler.
	 */
	class DataUpdateThread implements Runnable {
		private int character;
		private int grade;
		private int pageNo;
		
		public DataUpdateThread (int character, int grade, int pageNo){
			this.character = character;
			this.grade = grade;
			this.pageNo = pageNo;
		}
		@Override
		public void run() {
			Log.d(TAG, "Get the word of pageNo="+pageNo);
			//get the word list
			int rowStart = (pageNo-1)*SettingActivity.getPageSize(WordActivity.this);
			List<WordBean> wordList = daoAdapter.getWordBeanList(character, grade, rowStart, SettingActivity.getPageSize(WordActivity.this));
			
			Message msg = myHandler.obtainMessage();
			// what 1 is the only code MyHandler handles, and arg1 carries the page number so
			// currentPageNo is set only together with its data.
			msg.what = 1;
			msg.arg1 = pageNo;
			msg.obj = wordList;
			myHandler.sendMessage(msg);
		}
	}
	
	class MyHandler extends Handler {
		@Override
		public void handleMessage (Message msg) { 
			super.handleMessage(msg);
			if(msg.what == 1){
				// Keeps the raw bean list for the detail screen and the row maps for the adapter
				// and the clear-favorites check.
				wordBeanList = (List<WordBean>) msg.obj;
				wordListData = wordService.makeWordListData(wordBeanList);
				//new ListDetailAdapter, and display data
				ListDetailAdapter adapter = new ListDetailAdapter(WordActivity.this, category, wordListData,  mMediaPlayer);
				wordLV.setAdapter(adapter);
				currentPageNo = msg.arg1;
				pageTV.setText(currentPageNo+"/"+pageNum);
				// Each arrow gets its disabled image at its end of the range. With only one page,
				// both show disabled.
				if(currentPageNo == 1){
					btnPre.setImageResource(R.drawable.pre_d);
				}else{
					btnPre.setImageResource(R.drawable.pre);
				}
				
				if(currentPageNo == pageNum){
					btnNext.setImageResource(R.drawable.next_d);
				}else{
					btnNext.setImageResource(R.drawable.next);
				}
			}
		}
	}
}
