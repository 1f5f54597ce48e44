/*
 * Classifies a file path as image or video by the text after its last dot, compared in lower case
 * with two fixed lists.
 */
package com.dorvimex.yganxi.manager.image.imageProcessing;

import java.util.Arrays;
import java.util.List;

/**
 * Tells image and video files apart by their file extension.
 */
public class MediaFileTypeTool {
	/**
	 * Lower-case entries only, since extension() lowers the input before the lookup.
	 */
	private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
	private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "3gpp", "avi", "mkv", "mov", "wmv", "flv", "webm");

	public static boolean isImageFileType(String path) {
		// "a/b.JPG" gives "jpg", which is in the list, so the result is true.
		return IMAGE_TYPES.contains(extension(path));
	}

	public static boolean isVideoFileType(String path) {
		return VIDEO_TYPES.contains(extension(path));
	}

	private static String extension(String path) {
		// A null path becomes an empty extension, which neither list holds, so both tests give
		// false.
		if (path == null) {
			return "";
		}
		// With no dot, lastIndexOf gives -1 and the whole path is compared: "photo" is not found,
		// and "dir.v2/file" gives "v2/file".
		return path.substring(path.lastIndexOf('.') + 1).toLowerCase();
	}
}
