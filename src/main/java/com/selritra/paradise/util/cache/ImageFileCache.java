/*
 * Manages the paradise/images folder on external storage. getInstance lazily creates one shared
 * instance whose constructor makes sure the folder exists and prunes it. getCacheDir and
 * getExternalRoot give callers the folder, and LastModifiedComparator orders files oldest first
 * for pruning.
 */
package com.selritra.paradise.util.cache;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class ImageFileCache {
	private static ImageFileCache instance;
	private final static String imagesDir = File.separator + "paradise"
			+ File.separator + "images";
	private int unitBytes = 1024 * 1024;

	public ImageFileCache() {
		// 清理文件缓存
		trimCache(ensureCacheDir());
	}

	public static ImageFileCache getInstance() {
		if (instance == null) {
			instance = new ImageFileCache();
		}
		return instance;
	}

	/**
	 * 判断缓存是否已经用完，若达到了极限大小，则清理已有的缓存
	 * 
	 * @param dir
	 *            缓存目录
	 */
	private boolean trimCache(String dir) {
		File dirFile = new File(dir);
		File[] files = dirFile.listFiles();
		// A folder that is missing or cannot be listed counts as nothing to trim.
		if (files == null) {
			return true;
		}
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			int dirSize = 0;
			for (int i = 0; i < files.length; i++) {
				dirSize += files[i].length();
			}
			// Pruning runs when the files total over 50 MB (52,428,800 bytes) or when less than 1
			// MB of storage is free. It deletes the oldest 40% plus one, so 10 files give
			// (int)(4.0 + 1) = 5 deletions.
			if (dirSize > unitBytes * 50) {
				int removeFactor = (int) ((0.4 * files.length) + 1);
				Arrays.sort(files, new LastModifiedComparator());
				Log.i("ImageFileCache", "清理缓存文件");
				for (int i = 0; i < removeFactor; i++) {
					files[i].delete();
				}
			} else if (1 > this.getAvailableUnits()) {
				int removeFactor = (int) ((0.4 * files.length) + 1);
				Arrays.sort(files, new LastModifiedComparator());
				Log.i("ImageFileCache", "清理缓存文件");
				for (int i = 0; i < removeFactor; i++) {
					files[i].delete();
				}
			}
			// Returns true only if more than 50 MB stay free after any pruning. Unmounted storage
			// returns false without pruning.
			if (this.getAvailableUnits() > 50)
				return true;
			else
				return false;
		}
		return false;
	}

	/**
	 * 获取存储中可用的空间（以单位大小计）
	 * 
	 * @return
	 */
	private int getAvailableUnits() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		double size = (double) stat.getAvailableBlocks() * stat.getBlockSize();
		return (int) (size / unitBytes);
	}

	// 确保缓存目录存在，若不存在则创建
	private String ensureCacheDir() {
		// With no mounted storage the root is empty, so the path starts at /paradise/images.
		String path = getExternalRoot() + imagesDir;
		try {
			File pathFile = new File(path);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	// 获取缓存目录的File对象，若缓存不存在则创建
	public File getCacheDir() {
		String directory = getExternalRoot() + imagesDir;
		File dir = null;
		try {
			dir = new File(directory);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dir;
	}

	// 获取外部存储的根目录
	public String getExternalRoot() {
		String state = Environment.getExternalStorageState();
		File root = null;
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			root = Environment.getExternalStorageDirectory();
		}
		if (root != null)
			return root.toString();
		else
			return "";
	}

	// 比较两个文件，最近修改时的文件视为较大
	private class LastModifiedComparator implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {
			File file1 = (File) object1;
			File file2 = (File) object2;
			return compareModified(file1, file2);
		}

		/**
		 * Older files compare smaller, so the ascending sort in trimCache puts the oldest at the
		 * front for deletion.
		 */
		public int compareModified(File file1, File file2) {
			if (file1.lastModified() > file2.lastModified()) {
				return 1;
			} else if (file1.lastModified() == file2.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

}
