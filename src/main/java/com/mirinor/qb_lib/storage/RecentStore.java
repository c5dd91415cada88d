/*
 * Overwrites recently.txt in 00QB/uu on external storage with the given text, creating the folder
 * first if needed.
 */
package com.mirinor.qb_lib.storage;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;

/**
 * 写入外部存储的工具类
 */
public class RecentStore {

	// 最近记录文件所在的文件夹
	private static String cacheDir = Environment.getExternalStorageDirectory()+"/00QB/uu/";

	/**
	 * 把数据写到外部存储，sd卡
	 * @param info 要写入的内容
	 */
	public static void writeRecent(String info) {
		// Empty or null input leaves any existing file untouched.
		if (TextUtils.isEmpty(info)) {
			return;
		}
		try {
			File desFile = new File(cacheDir);
			if (!desFile.exists()) {
				desFile.mkdirs();
			}

			// FileWriter without the append flag truncates the file, so only the latest info is
			// kept.
			try (FileWriter writer = new FileWriter(cacheDir+"recently.txt")) {
				writer.write(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
