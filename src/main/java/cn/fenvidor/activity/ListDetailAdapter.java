/*
 * Binds word rows to the word_item layout, rendering text as HTML at the size stored in
 * SettingActivity. Each row is a map with id, word, meaning and isFavorite keys. A row's favorite
 * button updates the database through DaoAdapter, then edits the shared list in place and calls
 * notifyDataSetChanged. Its speak button plays the word's audio asset on the MediaPlayer the
 * caller passes in. The list reference is kept as given, so rows removed here also disappear from
 * the caller's list.
 */
package cn.fenvidor.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvidor.R;
import cn.fenvidor.dao.DaoAdapter;
import cn.fenvidor.util.Constants;
import cn.fenvidor.util.FileUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ListDetailAdapter extends BaseAdapter {
	protected static final String TAG = "ListDetailAdapter";
	private Context context;
	private List<HashMap<String,Object>> wordListData;
	private MediaPlayer mMediaPlayer;
	private LayoutInflater mInflater;
	/**
	 * A value of 0 gives the favorites-list behaviour in getView: a remove icon, and the row is
	 * dropped when it is unfavorited. Any other value, such as the -2 the search screen passes,
	 * shows an add or filled icon according to the row's isFavorite flag.
	 */
	private int category;

    public ListDetailAdapter(Context context, int category, List wordListData, MediaPlayer mMediaPlayer) {
    	this.context = context;
    	this.category = category;
    	this.wordListData = wordListData;
    	this.mMediaPlayer = mMediaPlayer;
    	mInflater = LayoutInflater.from(context);
    }
    
    public int getCount() {
        return wordListData.size();
    }

    public Object getItem(int position) {
        return wordListData.get(position);
    }

    public long getItemId(int position) {
        // Returns the stored database id rather than the position; the map must hold an Integer
        // under id, or the unboxing cast throws.
        return (Integer)wordListData.get(position).get("id");
    }

    /**
     * Caches a row's child views in the view's tag so that recycled rows skip the findViewById
     * calls.
     */
    final class ViewHolder{
    	public LinearLayout  contentLayout;
    	public TextView word;
    	public TextView meaning;
    	public ImageButton addFavoritesBtn;
    	public ImageButton speakBtn;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
	    if (convertView == null) {
	    	holder = new ViewHolder(); 
	        convertView = mInflater.inflate(R.layout.word_item, null);
	        holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
	        holder.word = (TextView)convertView.findViewById(R.id.word);
	        holder.meaning = (TextView)convertView.findViewById(R.id.meaning);
	        holder.addFavoritesBtn = (ImageButton)convertView.findViewById(R.id.addFavoritesBtn);
	        holder.speakBtn = (ImageButton)convertView.findViewById(R.id.speakBtn);
	        convertView.setTag(holder);
	    } else {
	    	holder = (ViewHolder) convertView.getTag();
	    }
	    
	    holder.word.setText(Html.fromHtml((String) wordListData.get(position).get("word")));
	    holder.meaning.setText(Html.fromHtml((String) wordListData.get(position).get("meaning")));
	    // 设置字体大小
	    holder.word.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SettingActivity.getTextSize(context));
	    // Meaning text is drawn 2 dip smaller than the word, for example 18 when the setting is
	    // 20. The size is read on every bind, so rebinding picks up a changed setting.
	    holder.meaning.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SettingActivity.getTextSize(context)-2);
		// Captured at bind time. After a click updates the map, notifyDataSetChanged rebinds the
		// row, so the next click sees the new value.
		final int isFavorite = (Integer) wordListData.get(position).get("isFavorite");
		if(category == Constants.CATEGORY_FAVORITES) {
			holder.addFavoritesBtn.setImageResource(R.drawable.favorite_remove);
		} else if(isFavorite == 1) {
			holder.addFavoritesBtn.setImageResource(R.drawable.favorite);
		} else {
			holder.addFavoritesBtn.setImageResource(R.drawable.favorite_add);
		}
	    holder.addFavoritesBtn.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		DaoAdapter daoAdapter = DaoAdapter.getInstance(context); 
				int id = (int) getItemId(position);
				if(isFavorite != 1) { // 加入我的词库
					boolean isSuccess = daoAdapter.updateWordToFavorites(id, 1);
						if(isSuccess) {
						// 用更新ui的方式处理更合适
						wordListData.get(position).put("isFavorite", 1);
						notifyDataSetChanged();
					}
				} else { // 从我的词库中移除
					boolean isSuccess = daoAdapter.updateWordToFavorites(id, 0);
					if(isSuccess) {
						// 用更新ui的方式处理更合适
						if(category == Constants.CATEGORY_FAVORITES) {
							// On the favorites list an unfavorited word leaves the list entirely.
							// The map is changed only after the database update reports success,
							// so the list stays in step with storage.
							wordListData.remove(position);
						} else {
							wordListData.get(position).put("isFavorite", 0);
						}
						notifyDataSetChanged();
					}
				}
	    	}
	    });
	    
	    holder.speakBtn.setImageResource(R.drawable.volume_up);
	    holder.speakBtn.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
				int id = (int) getItemId(position);
				speakWord(id);
	    	}
	    });
	    return convertView;
    }
    
    /**
     * Does nothing when FileUtil returns no descriptor for the id. The argument, state and IO
     * errors caught below are printed rather than propagated to the caller; the descriptor is
     * closed either way.
     */
    protected void speakWord(int id) {
    	AssetFileDescriptor fileDesc = FileUtil.getMp3File(context, id);
		if(fileDesc != null) {
			try {
				mMediaPlayer.reset(); // 清空播放器，很重要,不然会播放不流畅
				// Offset and length come from the asset descriptor, so only that slice of the
				// underlying file is played.
				mMediaPlayer.setDataSource(fileDesc.getFileDescriptor(), fileDesc.getStartOffset(), fileDesc.getLength());
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				///准备播放
				mMediaPlayer.prepare();
				// 播放
				mMediaPlayer.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					fileDesc.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }
}
