package cn.fenvidor.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import cn.fenvidor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	public static boolean checkFile(String db_path) {

		File f = new File(db_path);

		// True only for an existing regular file; a directory at the path returns false.
		return f.exists() && f.isFile();
	}

	/**
	 * Copies the raw resource n1 to the given file, creating the target dir first.
	 *
	 * @param context
	 * @param toPath
	 * @throws Exception
	 */
	public static void copyFile(Context context, String dstFileName, String toPath) throws Exception {

		File d = new File(toPath);

		if (!d.exists()) {
			// mkdir creates a single level, so toPath's parent must already exist or the copy
			// fails with an exception.
			if (!d.mkdir()) {
				String errMsg = "Can't make the dir:" + d.getAbsolutePath();
				Log.e("DaoAdapter", errMsg);
				throw new Exception(errMsg);
			}
		}

		InputStream is = null;
		FileOutputStream fos = null;

		try {
			is = context.getResources().openRawResource(R.raw.n1);
			// dstFileName is opened directly and is not joined to toPath, so it must be a full
			// path; an existing file is overwritten.
			fos = new FileOutputStream(dstFileName);

			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			for (int count; (count = is.read(buffer)) > 0;) {
				fos.write(buffer, 0, count);
			}
		} catch (Exception e) {
			Log.e("DaoAdapter", e.getMessage());
			throw e;
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * get Mp3 asset file
	 * @param context
	 * @param wordId
	 */
	public static AssetFileDescriptor getMp3File(Context context, int wordId) {

		AssetManager am = context.getAssets();
		AssetFileDescriptor asset = null;
		try {
			// Audio assets are named by word id, e.g. id 42 opens "w42.mp3"; a missing file yields
			// null.
			String fileName = "w" + wordId + ".mp3";
			asset = am.openFd(fileName);

		} catch (IOException e) {
			// no audio for this word: return null
		}

		return asset;
	}
}
