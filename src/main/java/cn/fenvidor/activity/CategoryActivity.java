/*
 * Start screen that lists the word categories loaded from the database, followed by a favorites
 * entry, and opens WordActivity for the chosen one. onCreate opens the database through the shared
 * DaoAdapter, builds the list, binds the toolbar, then offers to resume the saved reading
 * position. onDestroy closes the database. Back asks for confirmation before finishing and ending
 * the process. A saved page number is honoured only when it was recorded under the current page
 * size.
 */
package cn.fenvidor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.fenvidor.R;
import cn.fenvidor.bean.GroupBean;
import cn.fenvidor.dao.DaoAdapter;
import cn.fenvidor.service.WordService;
import cn.fenvidor.util.AppUtil;
import cn.fenvidor.util.Constants;

import com.adsmogo.adview.AdsMogoLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryActivity extends Activity  {
	
	private static final String TAG = "CategoryActivity";
	private ListView categoryLV = null;
	/**
	 * Shared instance fetched in onCreate, opened there and closed in onDestroy.
	 */
	private DaoAdapter daoAdapter = null;
	/**
	 * Set by showConfirmProgressDailog and read later by the dialog's yes handler, which is why
	 * these are fields rather than locals.
	 */
	private Integer lastGroupId;
	private Integer lastPageNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.category);
		
		ImageButton btnSearch = (ImageButton)findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CategoryActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
		
		categoryLV = (ListView)findViewById(R.id.categoryLV);
		categoryLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Adapter rows are the maps built in onCreate, so category_id holds either a group
				// id or the favorites constant.
				HashMap<String, Object> item = (HashMap<String, Object>) parent.getAdapter().getItem(position);
				int categoryId = (Integer) item.get("category_id");
				
				Intent intent = new Intent();
				intent.putExtra("category", categoryId);
				intent.setClass(CategoryActivity.this, WordActivity.class);

				//获取进度
				List<Integer> progress = daoAdapter.getGroupProgress(categoryId);
				if (progress != null && progress.size() > 0) {
					int pageNo = progress.get(0);
					int pageSize = progress.get(1);
					int curPageSize = SettingActivity.getPageSize(CategoryActivity.this);
					if (pageSize > 1 && pageSize == curPageSize) {
						intent.putExtra("current_page_no", pageNo);
					}
				}
				startActivity(intent);
		   }
		});
		
		//处理词库分类
		daoAdapter = DaoAdapter.getInstance(CategoryActivity.this);
		
		// A failed open only shows a toast; the group list is still queried below.
		try {
			daoAdapter.OpenDb();
			
		} catch (Exception e) {
			String errMsg = getString(R.string.msg_db_fail);
			Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		}
		

		List<GroupBean> categories = daoAdapter.getGroupList();
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
	
		for (GroupBean cat : categories) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("img", R.drawable.book);
			item.put("category", cat.getGroupName());
			item.put("category_id", cat.getId());
			listItem.add(item);
		}
		
		// Favorites is added after every group, so it is the last row.
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("img", R.drawable.favoritesb);
		item.put("category", getString(R.string.favorites));
		item.put("category_id", Constants.CATEGORY_FAVORITES);
		listItem.add(item);
		
		// The third key maps to view id 0, so no view is bound to it; category_id simply rides
		// along in each row map for the click handler.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, //数据源
						R.layout.category_list_item,//ListItem的XML
						new String[] {"img", "category", "category_id"},//动态数组与ImageItem对应的子项
						new int[] { R.id.img, R.id.category, 0 });//ListItem中对应的控件ID

		//添加并显示
		categoryLV.setAdapter(listItemAdapter); 
		
		//绑定底部工具条事件
		getBottomToolBar();
		
		// Called last so the prompt appears over the finished list; it returns without a dialog
		// when no valid progress is stored.
		showConfirmProgressDailog();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Run on every start rather than only in onCreate, so it also happens on returning from
		// another screen.
		AppUtil.applyConfig(this);
	}

	private void getBottomToolBar() {
		ImageButton btnHelp = (ImageButton)findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CategoryActivity.this, HelpActivity.class);
				startActivity(intent);
			}
		});
		
		ImageButton btnSetting = (ImageButton)findViewById(R.id.btnSetting);
		btnSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CategoryActivity.this, SettingActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is intercepted; repeats from holding the key go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	showConfirmExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Progress is stored as groupId, pageNo and pageSize joined by Constants.COMMA_SEPERATOR.
	 * Example: "3,5,20" with page size 20 offers group 3 page 5; with page size 30 it offers page
	 * 1, because page numbers shift when the page size changes. Fewer than three fields, a
	 * negative group id or a page below 1 shows no dialog.
	 */
	private void showConfirmProgressDailog() {
    	String progress =  SettingActivity.getProgress(this);
    	if (progress == null || "".equals(progress)) {
    		return ;
    	}
    	String[] arr = progress.split(Constants.COMMA_SEPERATOR);
    	if (arr == null || arr.length < 3) {
    		return ;
    	}
    	
    	lastGroupId = Integer.valueOf(arr[0]);
    	lastPageNo = Integer.valueOf(arr[1]);
    	int lastPageSize = Integer.valueOf(arr[2]); 
    	
    	if (lastGroupId < 0 || lastPageNo < 1) {
    		return ; 
    	}
    	
    	int currPageSize = SettingActivity.getPageSize(this);
    	if (lastPageSize != currPageSize) {
    		lastPageNo = 1;
    	}
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.question);
        WordService service = new WordService(this);
		// The message is filled with what WordService.getCharacter returns for the group and with
		// the page number.
		builder.setMessage(String.format(getString(R.string.msg_confirm_progress), service.getCharacter(lastGroupId), lastPageNo));
        builder.setTitle(R.string.app_name);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	Intent intent = new Intent();
            	intent.putExtra("category", lastGroupId);
            	intent.putExtra("current_page_no", lastPageNo);
				intent.setClass(CategoryActivity.this, WordActivity.class);
				startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
	}
	
	private void showConfirmExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.question);
        builder.setMessage(R.string.msg_confirm_quit);
        builder.setTitle(R.string.app_name);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.dismiss();
            	finish();
				
				// Kills this app's own process after finish, so the whole app ends and not only
				// this activity.
				android.os.Process.killProcess(android.os.Process.myPid()); 
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.dismiss();
            }
        });
        builder.show();
	}
	
	protected void onDestroy() {
		// Closes the database opened in onCreate and clears the ad layout's static state before
		// the superclass teardown.
		daoAdapter.CloseDb();
		AdsMogoLayout.clear();
		
		super.onDestroy();
	};
}
