package com.eltaro.app.JS.footbath.util;

import android.content.Context;

import java.io.File;

/**
 * Removes the app's database files directly from disk.
 */
public class DataCleanManager {

	/**
	 * Deletes every file in the app's databases folder.
	 */
	public static void cleanDatabases(Context context) {
		File[] files = new File(context.getApplicationInfo().dataDir, "databases").listFiles();
		// listFiles returns null when the folder is missing or unreadable, and then there is
		// nothing to delete.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// The result of delete is not checked, and a non-empty subfolder is left in place.
			file.delete();
		}
	}
}
