package com.velnolia.daxing.ss.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName: MediaFile
 * @Description：根据文件扩展名判断媒体类型
 */
public class MediaFile {
	private static final List<String> AUDIO_TYPES = Arrays.asList("mp3", "m4a", "wav", "amr", "awb", "wma", "ogg",
			"aac", "3gpp", "mid", "midi");
	private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "gif", "png", "bmp", "wbmp", "webp");

	public static boolean isAudioFileType(String path) {
		return AUDIO_TYPES.contains(getExtension(path));
	}

	public static boolean isImageFileType(String path) {
		return IMAGE_TYPES.contains(getExtension(path));
	}

	/** 取扩展名（小写），网址中"?"之后的部分不算 */
	private static String getExtension(String path) {
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		int dot = path.lastIndexOf('.');
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			return "";
		}
		return path.substring(dot + 1).toLowerCase(Locale.US);
	}
}
