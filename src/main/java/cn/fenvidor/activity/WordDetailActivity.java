/*
 * Shows one word from a list handed over in the launching intent, rendering its reading, tone and
 * example lines as HTML, and lets the user step backward and forward through that list, play the
 * word's audio clip and toggle its favourite flag. onCreate reads the intent extras, opens the
 * shared database adapter and wires the buttons; onResume renders the word at pageNo, and the
 * previous/next buttons move pageNo and render again. pageNo is the single cursor shared by
 * rendering, the arrow-button images and the progress saved in onPause as "unit,page".
 * Options-menu choices store text size, background colour, full-screen and orientation through
 * SettingActivity and apply them at once.
 */
package cn.fenvidor.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenvidor.R;
import cn.fenvidor.bean.WordBean;
import cn.fenvidor.dao.DaoAdapter;
import cn.fenvidor.util.AppUtil;
import cn.fenvidor.util.Constants;
import cn.fenvidor.util.FileUtil;
import cn.fenvidor.util.StringUtils;

import java.io.IOException;
import java.util.List;

/**
 * 显示单词详细信息，支持上一个/下一个切换
 * 
 */
public class WordDetailActivity extends BaseActivity {

    private static final String TAG = "WordDetailActivity";

    /**
     * Unit number from the "unit_no" extra; -1 when the extra is absent, which turns off progress
     * saving in onPause.
     */
    private int unitNo;

    /**
     * Index into wordList of the word on screen; starts at the "page_no" extra and is changed only
     * by the previous/next buttons.
     */
    private int pageNo;

    /**
     * Words to browse, taken from the serializable "wordList" extra; showWord and the toolbar
     * bound checks read its size.
     */
    private List<WordBean> wordList;

    private DaoAdapter daoAdapter;

    private TextView tvWord;

    private TextView tvWordDetail;

    private ScrollView contentLayout;

    private ImageButton speakBtn;

    private ImageButton addFavoritesBtn;

    /**
     * The word currently rendered; set by showWord and read by the speak and favourite listeners,
     * so those act on whatever pageNo last displayed.
     */
    private WordBean wordBean;

    // 底部工具条
    private ImageButton btnPre;

    private ImageButton btnNext;

    private ImageButton btnFavorite;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.word_detail);
        Intent intent = getIntent();
        // 页码
        unitNo = intent.getIntExtra("unit_no", -1);
        // Missing extras fall back to -1 for the unit, meaning no progress is stored, and 0 for
        // the page, meaning the first word.
        pageNo = intent.getIntExtra("page_no", 0);

        // Unchecked cast: the extra is expected to hold a list of WordBean objects.
        wordList = (List<WordBean>) intent.getSerializableExtra("wordList");

        // 获取数据库适配器单例
        daoAdapter = DaoAdapter.getInstance(this);
        // On failure a toast is shown and the screen closes before its views are bound, so
        // onStart and onResume never run without them.
        try {
            daoAdapter.OpenDb();
        } catch (Exception e) {
            String errMsg = this.getString(R.string.msg_db_fail);
            Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        contentLayout = (ScrollView) findViewById(R.id.contentLayout);
        tvWord = (TextView) findViewById(R.id.tvWord);
        tvWordDetail = (TextView) findViewById(R.id.tvWordDetail);

        speakBtn = (ImageButton) findViewById(R.id.speakBtn);
        speakBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clip is looked up by word id on each press; when none is found nothing
                // plays. showWord also hides this button when no clip exists.
                AssetFileDescriptor mp3File = FileUtil.getMp3File(
                        WordDetailActivity.this, wordBean.getId());
                if (mp3File != null) {
                    try {
                        // reset returns the player to idle so a new data source can be set even
                        // while a previous clip is playing or has finished; setDataSource on a
                        // non-idle player throws IllegalStateException.
                        mMediaPlayer.reset();
                        // Offset and length select the clip's slice inside the descriptor's file,
                        // since an asset descriptor can point into a larger packaged file.
                        mMediaPlayer.setDataSource(mp3File.getFileDescriptor(),
                                mp3File.getStartOffset(), mp3File.getLength());
                        mMediaPlayer
                                .setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // prepare is synchronous, so start begins playback straight after it; any
                        // failure on this path is only logged.
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            mp3File.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        addFavoritesBtn = (ImageButton) findViewById(R.id.addFavoritesBtn);
        addFavoritesBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than 1 counts as not favourite and is set to 1; otherwise it is
                // set to 0. The bean and the icon change only when the database reports an updated
                // row, so a failed update leaves the screen as it was.
                if (wordBean.getIsFavorite() != 1) {
                    if (daoAdapter.updateWordToFavorites(wordBean.getId(), 1)) {
                        wordBean.setIsFavorite(1);
                        addFavoritesBtn
                                .setImageResource(R.drawable.favorite_remove);
                        Log.d(TAG, "成功加入收藏夹！");
                    }
                } else {
                    if (daoAdapter.updateWordToFavorites(wordBean.getId(), 0)) {
                        wordBean.setIsFavorite(0);
                        addFavoritesBtn
                                .setImageResource(R.drawable.favorite_add);
                    }
                }
            }
        });

        // The toolbar must be bound here because showWord, first run from onResume, calls
        // changButtonImage, which uses btnPre and btnNext.
        getBottomToolBar();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Settings are reapplied on every start so changes made on other screens show when
        // returning here.
        AppUtil.applyConfig(this);
        // Detail text is one unit smaller than the stored size, e.g. a stored 20 gives 19.
        tvWordDetail.setTextSize(SettingActivity.getTextSize(this) - 1);

        setBgColor();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Rendering in onResume redraws the word at the current pageNo whenever the screen comes
        // back, picking up favourite changes made elsewhere.
        showWord(pageNo);
    }

    private void setBgColor() {
        // The stored colour string must be parseable by Color.parseColor, e.g. "#ededed";
        // otherwise parseColor throws IllegalArgumentException.
        contentLayout.setBackgroundColor(Color.parseColor(SettingActivity
                .getBgColor(this)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each size or colour choice is stored first, then read back and applied, so the view
        // shows what was saved. Every item, handled or not, returns true.
        switch (item.getItemId()) {
        case R.id.smallSize:
            SettingActivity.setTextSize(this, Constants.TEXT_SIZE_SMALL);
            tvWordDetail.setTextSize(SettingActivity.getTextSize(this) - 1);
            break;
        case R.id.medSize:
            SettingActivity.setTextSize(this, Constants.TEXT_SIZE_MED);
            tvWordDetail.setTextSize(SettingActivity.getTextSize(this) - 1);
            break;
        case R.id.bigSize:
            SettingActivity.setTextSize(this, Constants.TEXT_SIZE_BIG);
            tvWordDetail.setTextSize(SettingActivity.getTextSize(this) - 1);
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
            // The stored flag decides the direction; the item's title and icon are then switched
            // to offer the opposite action next time.
            if (!SettingActivity.getFullScreen(this)) {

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
            // Orientation is applied to this activity and also saved as the screen mode for later
            // screens.
            AppUtil.setScreenOrientation(this,
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            SettingActivity.setScreenMode(this,
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            break;
        case R.id.landscape:
            AppUtil.setScreenOrientation(this,
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            SettingActivity.setScreenMode(this,
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            break;
        case R.id.portrait:
            AppUtil.setScreenOrientation(this,
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            SettingActivity.setScreenMode(this,
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            break;
        case R.id.exit:
            AppUtil.showConfirmExitDialog(this);
            break;
        default:
            break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves "unit,page", e.g. unit 3 on the fifth word gives "3,4", so reading can resume
        // there; skipped when no unit was supplied.
        if (unitNo != -1) {
            String progress = new StringBuilder().append(unitNo).append(Constants.COMMA_SEPERATOR)
                    .append(pageNo).toString();
            Log.d(TAG, "***********progress = " + progress);
            SettingActivity.setProgress(this, progress);
        }

    }

    /**
     * 显示单词信息
     * 
     * @param index
     */
    private void showWord(int index) {

        // Indexes outside 0..size-1 are logged and ignored, leaving the previous word on screen;
        // an empty list rejects every index.
        if (!(index >= 0 && index <= wordList.size() - 1)) {
            Log.e(TAG, "uncorrected index!");
            return;
        }
        // 获取单词信息
        wordBean = wordList.get(index);
        if (wordBean == null) {
            Toast.makeText(this, "Fail to find the word!", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // This lookup only decides the speak button's visibility; the clip is fetched again
            // when the button is pressed.
            AssetFileDescriptor mp3File = FileUtil.getMp3File(this,
                    wordBean.getId());
            if (mp3File == null) {
                speakBtn.setVisibility(View.GONE);
            } else {
                speakBtn.setVisibility(View.VISIBLE);
                try {
                    mp3File.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 改变收藏按钮状态
            int isFavorite = daoAdapter.getWordFavoriteState(wordBean.getId());

            // The icon and the toggle follow the favourite state read from the database by id
            // rather than the bean's field, so toggles made on other screens are reflected.
            wordBean.setIsFavorite(isFavorite);
            if (isFavorite == 1) {
                addFavoritesBtn.setImageResource(R.drawable.favorite_remove);
            } else {
                addFavoritesBtn.setImageResource(R.drawable.favorite_add);
            }
            // Headline is the kanji followed by the reading in brackets, e.g. kanji 学生 with
            // reading がくせい gives "学生 【がくせい】"; with no kanji only the reading is shown. A non-empty
            // tone is then appended in green through an HTML font tag.
            String word = wordBean.getKannji();
            if (StringUtils.isEmpty(word)) {
                word = wordBean.getHiragana();
            } else {
                word = word + " 【" + wordBean.getHiragana() + "】";
            }
            String tone = wordBean.getTone();
            if (!StringUtils.isEmpty(tone)) {
                word = word + "<font color='#3ca949'>" + tone + "</font>";
            }
            tvWord.setText(Html.fromHtml(word));
            StringBuffer buff = new StringBuffer();

            if (!StringUtils.isEmpty(wordBean.getExample())) {
                // Examples are stored as one string split on '#'. Parts containing ◆ are coloured,
                // parts containing 常用惯用语 are bolded with a line break before them, and other parts
                // after the first get an extra leading break; every part ends with a break.
                String[] examples = wordBean.getExample().split("#");
                // i counts parts from 1 so that only the first plain part is written without a
                // leading break.
                int i = 1;
                for (String example : examples) {
                    if (example.contains("◆")) {
                        example = "<font color=\"#27408B\"> " + example
                                + "</font>";
                    } else if (example.contains("常用惯用语")) {
                        example = "<br><b > " + example + "</b>";
                    } else if (i != 1) {
                        example = "<br> " + example;
                    }
                    buff.append(example).append("<br>");
                    i++;

                }
            }

            // Runs for every word, so a word without examples clears the last word's and the
            // arrow images follow the new position.
            tvWordDetail.setText(Html.fromHtml(buff.toString()));
            changButtonImage();
        }

    }

    /**
     * Arrows show their disabled images at the ends of the list: pageNo 0 greys the previous
     * arrow, pageNo size-1 greys the next one, and a single-word list greys both.
     */
    private void changButtonImage() {
        if (pageNo == 0) {
            btnPre.setImageResource(R.drawable.pre_d);
        } else {
            btnPre.setImageResource(R.drawable.pre);
        }
        if (pageNo == wordList.size() - 1) {
            btnNext.setImageResource(R.drawable.next_d);
        } else {
            btnNext.setImageResource(R.drawable.next);
        }
    }

    private void getBottomToolBar() {
        btnPre = (ImageButton) findViewById(R.id.btnPrePage);
        btnPre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Bounds are checked before moving, so presses at either end of the list do
                // nothing.
                if (pageNo > 0) {
                    pageNo--;

                    showWord(pageNo);
                }
            }
        });

        btnNext = (ImageButton) findViewById(R.id.btnNextPage);
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper bound is size-1, the last valid index; an empty list never advances.
                if (pageNo < wordList.size() - 1) {
                    pageNo++;
                    showWord(pageNo);
                }
            }
        });

        btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
        btnFavorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the word list screen with category 0, the value DaoAdapter routes to the
                // favourites queries.
                Intent intent = new Intent();
                intent.putExtra("category", Constants.CATEGORY_FAVORITES);
                intent.setClass(WordDetailActivity.this, WordActivity.class);
                startActivity(intent);
            }
        });

        ImageButton btnCleanFavorite = (ImageButton) findViewById(R.id.btnCleanFavorite);
        // The clear-favourites button sits in the shared toolbar layout but is hidden on this
        // screen.
        btnCleanFavorite.setVisibility(View.GONE);
    }
}
