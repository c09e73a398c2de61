package com.velnolia.daxing.ss.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * @ClassName: MD5Utils
 * @Description：计算文件的MD5值
 */
public class MD5Utils {
	private static MD5Utils instance = null;

	private MD5Utils() {
	}

	public static synchronized MD5Utils getInstance() {
		if (instance == null) {
			instance = new MD5Utils();
		}
		return instance;
	}

	/**
	 * @return 文件MD5的32位小写十六进制字符串，读取失败时返回null
	 */
	public String getFileHash(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Log.e("MD5Utils", "getFileHash--->" + e.toString());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
