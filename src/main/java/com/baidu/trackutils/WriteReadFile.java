/*
 * Static helpers that keep files in the root of external storage. savePicture writes a bitmap to a
 * new file named after the current time, WriteFile appends text to a named file, and ReadFile
 * reads that file back. WriteFile and ReadFile find the folder through createSystemDir. The
 * storage state is read once when the class loads, so later mount changes are not seen.
 */
package com.baidu.trackutils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class WriteReadFile {
	static String sDStateString = Environment.getExternalStorageState();
	private static boolean writeAble = true;

	public static String savePicture(Bitmap myCaptureBitmap) {
		// 获取SDCard目录 ，要加权限
		File SDFile = Environment.getExternalStorageDirectory();
		// 以当前时间成生文件名
		// 生成的路径是 "sdcard/<当前毫秒数>.jpg"
		File myCaptureFile = new File(SDFile.getAbsolutePath() + File.separator
				+ System.currentTimeMillis() + ".jpg");
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			myCaptureBitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
			bos.flush();
			bos.close();

		} catch (Exception e) {
			Log.e("camera", e.getMessage());
		}

		// The path is returned even when writing failed, because the exception is only logged.
		return myCaptureFile.getPath();
	}

	public static void WriteFile(String fname, String writeString) {
		try {
			if (writeAble) {
				// An exact match, so read-only storage skips the write.
				if (sDStateString.equals(android.os.Environment.MEDIA_MOUNTED)) {

					// 打开文件
					File myFile = new File(createSystemDir(""), fname);
					if (!myFile.exists())
						myFile.createNewFile();
					// 存入数据
					FileOutputStream outputStream = new FileOutputStream(
							myFile, true);
					outputStream.write(writeString.getBytes());
					outputStream.close();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String ReadFile(String fname) {
		// 存储已挂载（可读写或只读）时读取
		if (sDStateString.startsWith(android.os.Environment.MEDIA_MOUNTED)) {
			// 打开文件
			File myFile = new File(createSystemDir(""), fname);
			if (!myFile.exists()) {
				return "";
			}

			try {
				FileInputStream inputStream = new FileInputStream(myFile);
				BufferedReader bufReader = new BufferedReader(
						new InputStreamReader(inputStream));
				// 读取数据
				StringBuilder stringBuilder = new StringBuilder();
				while (true) {
					String line = bufReader.readLine();
					if (line == null)
						break;

					// readLine drops line breaks, so a file holding "a" and "b" on two lines comes
					// back as "ab".
					stringBuilder.append(line);

				}

				return stringBuilder.toString();
			} catch (Exception e) {

			}
		}
		// Reached when storage is not mounted or reading threw.
		return "";
	}

	public static String createSystemDir(String PicturesPath) {
		String SdCardPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator;
		File sdCardDir = new File(SdCardPath);
		if (!sdCardDir.exists())
			sdCardDir.mkdir();
		if (PicturesPath.equals("")) {

		} else {
			// Only the last folder is created, so "Pictures" yields the storage root plus Pictures
			// and a separator; an empty name returns the root itself.
			SdCardPath += PicturesPath + File.separator;
			File picturesDir = new File(SdCardPath);
			if (!picturesDir.exists())
				picturesDir.mkdir();
		}
		return SdCardPath;

	}

}
