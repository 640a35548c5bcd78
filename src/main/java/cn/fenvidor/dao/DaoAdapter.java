/*
 * Wraps the bundled SQLite dictionary: on open it copies the packaged database file into the app's
 * data directory the first time, and copies it again when the db_version string resource is newer
 * than the version recorded in settings. One process-wide instance holds the open SQLiteDatabase,
 * and every query method uses it directly, so OpenDb must run first. Word queries filter the word
 * table by grade and category, send category 0 to the is_favorite = 1 subset, and map each row by
 * column position into a WordBean. A separate progress table keeps a page and page size per group,
 * written by insert-or-update.
 */
package cn.fenvidor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.fenvidor.R;
import cn.fenvidor.activity.SettingActivity;
import cn.fenvidor.bean.GroupBean;
import cn.fenvidor.bean.WordBean;
import cn.fenvidor.util.Constants;
import cn.fenvidor.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DaoAdapter {

    private static final String TAG = "DaoAdapter";

    /**
     * Folder name created beside the app's files directory, holding the working copy of the
     * database.
     */
    private static final String DATABASE_PATH = "dictionary";

    private static final String DATABASE_FILENAME = "n1.db";// 数据库文件名称

    private Context context = null;

    private SQLiteDatabase db = null;

    /**
     * Built in the constructor from the parent of getFilesDir, e.g. a files dir of
     * /data/data/pkg/files gives /data/data/pkg/dictionary.
     */
    private String dbDir;// 数据库所在文件夹

    // Privatize the constructor
    private DaoAdapter(Context context) {
        this.context = context;
        dbDir = context.getFilesDir().getParent() + File.separator
                + DATABASE_PATH;
    }

    /**
     * Created lazily on the first getInstance call; the Context passed then is the one kept for
     * the life of the process.
     */
    private static DaoAdapter daoAdapter = null;

    public static DaoAdapter getInstance(Context context) {
        // Later calls return the same instance and ignore their context argument.
        if (daoAdapter == null) {
            daoAdapter = new DaoAdapter(context);
        }
        return daoAdapter;
    }

    private SQLiteDatabase openDatabase() throws Exception {

        String databaseFilename = dbDir + File.separator + DATABASE_FILENAME;

        File dbFile = new File(databaseFilename);
        // 获取数据库版本
        int dbVersion = Integer
                .valueOf(context.getString(R.string.db_version));
        // The target version comes from the db_version string resource and must parse as an
        // integer; otherwise valueOf throws NumberFormatException, which propagates out of OpenDb.
        if (!FileUtil.checkFile(databaseFilename)) {
            Log.d(TAG, "无数据库文件，首次拷贝.Copy database file begin...");
            FileUtil.copyFile(context, databaseFilename, dbDir);
            SettingActivity.setDBVersion(context, dbVersion);
            Log.d(TAG, "Copy database file end!");
        } else {
            // 比较数据库版本号，如果大，则把旧数据库备份一下，并拷贝新数据库,实现更新
            int oldDbVersion = Integer.valueOf(SettingActivity
                    .getDBVersion(context));
            // Only a strictly larger resource version triggers a copy: e.g. stored 2 and resource
            // 3 renames n1.db to back.db, copies a fresh n1.db and records 3. Favourite flags and
            // progress rows in the old file remain only in back.db. The stored version must also
            // parse as an integer.
            if (dbVersion > oldDbVersion) {
                File backFile = new File(dbDir + File.separator + "back.db");
                dbFile.renameTo(backFile);
                FileUtil.copyFile(context, databaseFilename, dbDir);
                SettingActivity.setDBVersion(context, dbVersion);
            }
        }

        // Opens the file at the fixed path, creating an empty database there if none exists.
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
                databaseFilename, null);
        return sqLiteDatabase;
    }

    // 开启数据库
    public void OpenDb() throws Exception {
        // Replaces the shared connection each call; all query methods read this field.
        db = openDatabase();
    }

    // 关闭数据库
    public void CloseDb() {
        // Closes the connection shared by every caller of getInstance; queries need OpenDb again
        // afterwards.
        db.close();
    }

    /**
     * 根据分类代码和年级代码查询单词数量
     * 
     * @param character
     * @param grade
     * @return
     */
    public int getWordCount(int character, int grade) {
        int wordCount = 0;
        // Category 0 means favourites: the count is then all favourites in the grade, regardless
        // of category.
        if (character == Constants.CATEGORY_FAVORITES) {
            wordCount = getFavoriteWordCount(grade);
            return wordCount;
        }
        StringBuffer sql = new StringBuffer();
        sql.append(" select count(*) from word ");
        sql.append(" where character = ? ");
        sql.append(" and grade = ? ");

        String selectionArgs[] = { String.valueOf(character),
                String.valueOf(grade), };
        Cursor cursor = db.rawQuery(sql.toString(), selectionArgs);
        if (cursor == null) {
            return 0;
        }

        // count(*) yields a single row, so the loop reads one value; 0 remains if no row comes
        // back.
        while (cursor.moveToNext()) {
            wordCount = cursor.getInt(0);
        }
        cursor.close();

        return wordCount;
    }

    public int getFavoriteWordCount(int grade) {
        int wordCount = 0;

        StringBuffer sql = new StringBuffer();
        sql.append(" select count(*) from word ");
        sql.append(" where grade = ? ");
        sql.append(" and is_favorite = 1 ");
        String _grade = String.valueOf(grade);
        String selectionArgs[] = { _grade };
        Cursor cursor = db.rawQuery(sql.toString(), selectionArgs);
        if (cursor == null) {
            return 0;
        }

        while (cursor.moveToNext()) {
            wordCount = cursor.getInt(0);
        }
        cursor.close();
        return wordCount;
    }

    /**
     * 清空收藏夹
     * 
     * @return
     */
    public boolean cleanFavorites() {
        ContentValues initialValues = new ContentValues();
        initialValues.put("is_favorite", 0);
        // A null where clause updates every row of word, across all grades and categories; returns
        // true if at least one row was written.
        int affectedRows = db.update("word", initialValues, null, null);
        if (affectedRows > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将单词添加至收藏夹或从收藏夹中删除
     * 
     * @param id
     * @param isFavorite
     *            1: 收藏 0：不收藏
     */
    public boolean updateWordToFavorites(int id, int isFavorite) {

        ContentValues initialValues = new ContentValues();
        initialValues.put("is_favorite", isFavorite);
        String whereClause = "id =?";
        String[] whereArgs = { String.valueOf(id) };
        // Returns true whenever a row with this id exists, since the update counts the row even if
        // is_favorite already held the value.
        int affectedRows = db.update("word", initialValues, whereClause,
                whereArgs);
        if (affectedRows > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * rowStart,rowCount 都设定为-1时，代表获取全部数据 ；数据库记录偏移量从0开始
     * 
     * @param character
     * @param grade
     * @param rowStart
     * @param rowCount
     * @return
     */
    public List<WordBean> getWordBeanList(int character, int grade,
            int rowStart, int rowCount) {
        Log.d(TAG, "getWordBeanList begin...");
        Log.d(TAG, "character:" + character + " rowStart" + rowStart
                + " rowCount" + rowCount);
        // Category 0 delegates to the favourites list, ignoring the category column.
        if (character == Constants.CATEGORY_FAVORITES) {
            return getFavoriteWordBeanList(grade, rowStart, rowCount);
        }
        List<WordBean> wordList = new ArrayList<WordBean>();

        StringBuffer sql = new StringBuffer();
        sql.append(" select * from word ");
        sql.append(" where grade = ? ");
        sql.append(" and character = ? ");
        sql.append(" order by id ");
        // SQLite's "limit ?, ?" takes offset then count; e.g. rowStart 20 and rowCount 10 return
        // the 21st to 30th rows in id order.
        sql.append(" limit ?, ?");
        String _grade = String.valueOf(grade);
        String _character = String.valueOf(character);
        String _rowStart = String.valueOf(rowStart);
        String _rowCount = String.valueOf(rowCount);

        String selectionArgs[] = { _grade, _character, _rowStart, _rowCount };
        Cursor cursor = db.rawQuery(sql.toString(), selectionArgs);
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            WordBean wordBean = new WordBean();
            // Columns are read by position, so select * must return id, hiragana, kanji, chinese,
            // tone, example, character, grade, degree, is_favorite in that order.
            wordBean.setId(cursor.getInt(0));
            wordBean.setHiragana(cursor.getString(1));
            wordBean.setKannji(cursor.getString(2));
            wordBean.setChinese(cursor.getString(3));
            wordBean.setTone(cursor.getString(4));
            wordBean.setExample(cursor.getString(5));
            wordBean.setCharacter(cursor.getInt(6));
            wordBean.setGrade(cursor.getInt(7));
            wordBean.setDegree(cursor.getInt(8));
            wordBean.setIsFavorite(cursor.getInt(9));
            wordList.add(wordBean);
        }
        cursor.close();
        Log.d(TAG, "getWordBeanList end!");
        return wordList;
    }

    /**
     * 根据关键字模糊搜索
     * 
     * @param keyWord
     * @return
     */
    public List<WordBean> getWordBeanListByKey(String keyWord) {
        Log.d(TAG, "getWordBeanListByKey begin...");
        Log.d(TAG, "keyWord:" + keyWord);

        List<WordBean> wordList = new ArrayList<WordBean>();

        StringBuffer sql = new StringBuffer();
        sql.append(" select * from word ");
        sql.append(" where chinese like ? ");

        sql.append(" order by id ");

        // Wrapping the keyword in % makes a substring match on the chinese column; an empty
        // keyword matches every non-null value, and % or _ inside the keyword act as wildcards.
        String _keyWord = "%" + keyWord + "%";

        String selectionArgs[] = { _keyWord };
        Cursor cursor = db.rawQuery(sql.toString(), selectionArgs);
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            WordBean wordBean = new WordBean();
            wordBean.setId(cursor.getInt(0));
            wordBean.setHiragana(cursor.getString(1));
            wordBean.setKannji(cursor.getString(2));
            wordBean.setChinese(cursor.getString(3));
            wordBean.setTone(cursor.getString(4));
            wordBean.setExample(cursor.getString(5));
            wordBean.setCharacter(cursor.getInt(6));
            wordBean.setGrade(cursor.getInt(7));
            wordBean.setDegree(cursor.getInt(8));
            wordBean.setIsFavorite(cursor.getInt(9));
            wordList.add(wordBean);
        }
        cursor.close();
        Log.d(TAG, "getWordBeanListByKey end!");
        return wordList;
    }

    /**
     * 获取指定单词的收藏状态
     * 
     * @param id
     * @return
     */

    public int getWordFavoriteState(int id) {
        StringBuffer sql = new StringBuffer();
        sql.append(" select is_favorite from word ");
        sql.append(" where id = ? ");
        String _wordId = String.valueOf(id);
        String selectionArgs[] = { _wordId };
        Cursor cursor = db.rawQuery(sql.toString(), selectionArgs);
        // Reads the first matching row; an unknown id yields 0, the same as not favourite.
        int state = 0;
        if (cursor != null && cursor.moveToFirst()) {
            state = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return state;
    }

    /**
     * Same row mapping and offset/count rules as getWordBeanList, restricted to favourites of one
     * grade in id order.
     */
    public List<WordBean> getFavoriteWordBeanList(int grade, int rowStart,
            int rowCount) {

        List<WordBean> wordList = new ArrayList<WordBean>();

        StringBuffer sql = new StringBuffer();
        sql.append(" select * from word ");
        sql.append(" where grade = ? ");
        sql.append(" and is_favorite = 1 ");
        sql.append(" order by id ");
        sql.append(" limit ?, ?");
        String _grade = String.valueOf(grade);
        String _rowStart = String.valueOf(rowStart);
        String _rowCount = String.valueOf(rowCount);

        String selectionArgs[] = { _grade, _rowStart, _rowCount };
        Cursor cursor = db.rawQuery(sql.toString(), selectionArgs);
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            WordBean wordBean = new WordBean();
            wordBean.setId(cursor.getInt(0));
            wordBean.setHiragana(cursor.getString(1));
            wordBean.setKannji(cursor.getString(2));
            wordBean.setChinese(cursor.getString(3));
            wordBean.setTone(cursor.getString(4));
            wordBean.setExample(cursor.getString(5));
            wordBean.setCharacter(cursor.getInt(6));
            wordBean.setGrade(cursor.getInt(7));
            wordBean.setDegree(cursor.getInt(8));
            wordBean.setIsFavorite(cursor.getInt(9));
            wordList.add(wordBean);
        }
        cursor.close();
        return wordList;
    }

    /**
     * 获取指定分类的阅读进度
     * 
     * @param groupId
     * @return
     */
    public List<Integer> getGroupProgress(int groupId) {
        // Returns [page, pageSize] from the first matching progress row, or null when the group
        // has no row.
        List<Integer> progressList = new ArrayList<Integer>();
        StringBuffer sql = new StringBuffer();
        sql.append(" select page, page_size from progress ");
        sql.append(" where group_id = ? ");

        String selectionArgs[] = { String.valueOf(groupId) };
        Cursor cursor = db.rawQuery(sql.toString(), selectionArgs);
        if (cursor != null && cursor.getCount() != 0) {

            if (cursor.moveToFirst()) {
                progressList.add(cursor.getInt(0));
                progressList.add(cursor.getInt(1));
            }
            cursor.close();
            return progressList;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * 设置阅读进度
     * 
     * @param groupId
     * @param page
     * @param pageSize
     * @return
     */
    public boolean setGroupProgress(int groupId, int page, int pageSize) {
        Log.d(TAG, "Set progress for group:" + groupId + " page=" + page
                + " pageSize=" + pageSize);
        StringBuffer sql = new StringBuffer();
        sql.append(" select group_id from progress ");
        sql.append(" where group_id = ? ");

        String selectionArgs[] = { String.valueOf(groupId) };
        Cursor cursor = db.rawQuery(sql.toString(), selectionArgs);
        // Insert-or-update: an existing row for the group is updated in place, otherwise a new row
        // is inserted, so each group keeps at most one row through this path.
        boolean exists = cursor != null && cursor.getCount() >= 1;
        if (cursor != null) {
            cursor.close();
        }
        if (exists) {
            return updateGroupProgress(groupId, page, pageSize);
        } else {
            return addGroupProgress(groupId, page, pageSize);
        }

    }

    public boolean addGroupProgress(int groupId, int page, int pageSize) {
        boolean flag = false;

        ContentValues initialValues = new ContentValues();
        initialValues.put("group_id", groupId);
        initialValues.put("page", page);
        initialValues.put("page_size", pageSize);

        long lastInsertRowId = db.insert("progress", null, initialValues);
        // insert returns -1 on failure, so a positive row id means the row was added.
        if (lastInsertRowId > 0) {
            flag = true;
            Log.d(TAG, "insert the progress for the group: " + groupId
                    + " (page=" + page + ")");
        }

        return flag;
    }

    public boolean updateGroupProgress(int groupId, int page, int pageSize) {
        boolean isSuccess = false;
        ContentValues initialValues = new ContentValues();
        initialValues.put("page", page);
        initialValues.put("page_size", pageSize);
        String whereClause = "group_id =?";
        String[] whereArgs = { String.valueOf(groupId) };

        int affectedRows = db.update("progress", initialValues, whereClause,
                whereArgs);
        // Succeeds only when a row for the group already existed and was written.
        if (affectedRows > 0) {
            isSuccess = true;
            Log.d(TAG, "Update the progress for the group: " + groupId
                    + " (page=" + page + ")");
        }
        return isSuccess;

    }

    public List<GroupBean> getGroupList() {

        List<GroupBean> bookList = new ArrayList<GroupBean>();

        StringBuffer sql = new StringBuffer();
        // Groups are read from the character table as id and name pairs in id order.
        sql.append(" select id, name from character ");
        sql.append(" order by id");

        Cursor cursor = db.rawQuery(sql.toString(), null);
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            GroupBean book = new GroupBean();
            book.setId(cursor.getInt(0));
            book.setGroupName(cursor.getString(1));
            bookList.add(book);
        }
        cursor.close();
        return bookList;
    }

}
