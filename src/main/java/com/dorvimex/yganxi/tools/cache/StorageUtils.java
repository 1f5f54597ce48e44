package com.dorvimex.yganxi.tools.cache;

import java.io.File;

import com.dorvimex.yganxi.MyApp;

/**
 * Cache directories of the app, one per kind of file.
 */
public class StorageUtils {

	public enum FILE_TYPE {
		VOICE
	}

	/** The directory for this kind of file in the external cache, or the internal one if there is none. */
	public static File getCacheDirectory(FILE_TYPE type) {
		File root = MyApp.getContext().getExternalCacheDir();
		// getExternalCacheDir() is null when external storage is unavailable.
		if (root == null) {
			root = MyApp.getContext().getCacheDir();
		}
		// VOICE gives a "voice" folder under the chosen root.
		File dir = new File(root, type.name().toLowerCase());
		dir.mkdirs();
		return dir;
	}
}
