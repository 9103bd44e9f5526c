package com.tencent.mobwin.ad;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where the library keeps its files: under external storage when it is mounted, else under the
 * app's files. Cached ad images live in /AdVendor/MobWIN/, the location and APKs in /Tencent/MobWIN/.
 */
final class StoragePaths {
	static String getStoragePath(Context context, String subPath) {
		// The storage state is read on every call, so the same subPath can resolve to another base
		// if storage is mounted or removed in between.
		File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir();
		return base.getAbsolutePath() + subPath;
	}

	/** Like getStoragePath, and makes the directory when it is missing. */
	static String getDirectory(Context context, String subPath) {
		String path = getStoragePath(context, subPath);
		// A failed mkdirs is not reported. Later reads then simply find no file.
		new File(path).mkdirs();
		return path;
	}

	/** The cached ad image of that name, null when there is none. */
	static byte[] readCachedFile(String fileName, Context context) {
		return readFile(new File(getStoragePath(context, "/AdVendor/MobWIN/"), fileName));
	}

	/** The location last saved, null when there is none. */
	static byte[] readLocationCache(Context context) {
		return readFile(new File(getDirectory(context, "/Tencent/MobWIN/"), "location.txt"));
	}

	static void deleteDirectory(String path) {
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		// listFiles gives null for a plain file, which ends the recursion. Children go first
		// because a directory must be empty to be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	private static byte[] readFile(File file) {
		// A missing path or a directory gives null.
		if (!file.isFile()) {
			return null;
		}
		try (InputStream in = new FileInputStream(file)) {
			return AdRequestManager.readStream(in);
		} catch (IOException e) {
			// A read error gives null, the same as no file.
			return null;
		}
	}
}
