/*
 * Keeps files for one named cache under paradise/cache on external storage: serialized objects as
 * text, and bitmaps or raw streams as image files. Each save first needs at least 1 MB free, then
 * maps its key to a file name, deletes any old file and writes a new one. On failure it returns
 * false or an empty path. Loads rebuild the same path from the key and return null when the file
 * is missing or unreadable.
 */
package com.selritra.paradise.util.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.model.ResultGroup;
import com.selritra.paradise.util.Base64Util;
import com.selritra.paradise.util.LogUtil;
import com.selritra.paradise.util.ObjectSerializer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 磁盘缓存类，用于缓存图片以及普通对象
 *
 */
public class DiskCache {
	
	/**
	 * getAvailableUnits counts free space in whole units of this many bytes (1,048,576).
	 */
	private int unitSize = 1024 * 1024;// 磁盘单位大小，默认1M

	/** The types that loadObject reads back: the search history and the filter table. */
	private static final List<String> cachedTypes = Arrays.asList(ArrayList.class.getName(),
			HashMap.class.getName(), ResultGroup.class.getName(), FilterItem.class.getName());

	/**
	 * Appended to the storage root, so the cache lives at root/paradise/cache/cacheName.
	 */
	public static final String cachePath = File.separator + "paradise"
			+ File.separator + "cache" + File.separator;
	private String cacheName = "";

	public DiskCache(String cacheName) {
		this.cacheName = cacheName;
	}

	/**
	 * 缓存一个对象
	 * 
	 * @param key
	 *            该对象的标签名
	 * @param o
	 *            待缓存的对象
	 * @return
	 */
	public boolean saveObject(String key, Object o) {
		if (1 > this.getAvailableUnits()) {
			return false;
		}
		String fileContent = ObjectSerializer.serializeToString(o);
		String fileName = toFileName(key);
		String cacheFolder = getCacheDir();
		File cacheFile = new File(cacheFolder + File.separator + fileName);
		FileOutputStream out = null;
		boolean result = true;
		try {
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
			cacheFile.createNewFile();
			out = new FileOutputStream(cacheFile);
			// Writes the serialized text in the platform default charset. loadObject reads it back
			// with the same default, as Base64 text of a Java serialization stream.
			out.write(fileContent.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public String saveBitmap(Bitmap b, String fileName) {
		if (1 > this.getAvailableUnits()) {
			return "";
		}
		if (1 > this.getAvailableUnits()) {
			return "";
		}
		String cacheFolder = getCacheDir();
		File cacheFile = new File(cacheFolder + File.separator
				+ toFileName(fileName));
		FileOutputStream out = null;
		boolean result = true;
		try {
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
			cacheFile.createNewFile();
			out = new FileOutputStream(cacheFile);
			// Written as JPEG at quality 100, so any alpha channel is lost. The returned path is
			// the one that later lookups by the same name resolve to.
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			result = true;
		} catch (Exception e) {
			result = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (result)
			return cacheFile.getPath();
		else
			return "";
	}

	public String saveStream(InputStream input, String fileName) {
		LogUtil.verbose("saveBitmap", "缓存图片名：" + fileName);
		if (1 > this.getAvailableUnits()) {
			return "";
		}
		if (1 > this.getAvailableUnits()) {
			return "";
		}
		String cacheFolder = getCacheDir();
		File cacheFile = new File(cacheFolder + File.separator
				+ toFileName(fileName));
		FileOutputStream out = null;
		try {
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
			cacheFile.createNewFile();
			// Copies in 1 KB chunks until read returns -1. The input stream is left open for the
			// caller to close, and any failure during the copy returns an empty path.
			byte[] buffer = new byte[1024];
			int len = -1;
			out = new FileOutputStream(cacheFile);
			while ((len = input.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} catch (Exception e) {
			return "";
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return cacheFile.getPath();
	}

	public Bitmap loadBitmap(String key) {
		String path = getCacheDir() + File.separator + toFileName(key);
		File cacheFile = new File(path);
		if (cacheFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				return bitmap;
			} else {
				// A file that exists but will not decode is deleted, so the next lookup reports a
				// miss instead of failing again.
				cacheFile.delete();
			}
		}
		return null;
	}

	/**
	 * 获取一个缓存对象
	 * 
	 * @param key
	 *            该对象的标签名
	 * @return
	 */
	public Object loadObject(String key) {
		String cacheFolder = getCacheDir();
		File cacheFile = new File(cacheFolder + File.separator
				+ toFileName(key));
		Object object = null;
		if (cacheFile.exists()) {
			BufferedReader reader = null;
			try {
				InputStream in = new FileInputStream(cacheFile);
				reader = new BufferedReader(
						new InputStreamReader(in));
				String line = null;
				StringBuilder sb = new StringBuilder("");
				// readLine drops line breaks, so Base64 text split across lines is joined again
				// before decoding. An empty file yields null.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				String result = sb.toString();
				if (!"".equals(result)) {
					byte[] bytes = Base64Util.decode(result);
					ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
					ObjectInputStream ois = new ObjectInputStream(bais) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc)
								throws IOException, ClassNotFoundException {
							// Every class descriptor in the stream passes through here. One not
							// named in cachedTypes throws InvalidClassException, the outer catch
							// logs it and the method returns null, so a new stored type must be
							// added to that list.
							if (!cachedTypes.contains(desc.getName())) {
								throw new InvalidClassException(desc.getName());
							}
							return super.resolveClass(desc);
						}
					};
					Object obj = ois.readObject();
					bais.close();
					ois.close();
					object = obj;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return object;
	}

	/**
	 * 获取存储中可用的空间（以单位大小计）
	 * 
	 * @return
	 */
	private int getAvailableUnits() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Multiplying in double keeps large block counts from overflowing int. For example, 1,000
		// free blocks of 4,096 bytes is 4,096,000 bytes, which truncates to 3 units.
		double size = (double) stat.getAvailableBlocks() * stat.getBlockSize();
		return (int) (size / unitSize);
	}

	public String toFileName(String s) {
		// Keeps only ASCII letters, digits and CJK ideographs, and appends .jpg to every key,
		// objects included. For example, "user/list-1" becomes "userlist1.jpg", so keys that
		// differ only in other characters share one file.
		return sanitizeName(s) + ".jpg";
	}

	public String getCacheDir() {
		// When storage is not mounted the root is empty, so the path starts at /paradise/cache/. A
		// failed mkdirs is not reported and the path is returned anyway.
		String path = getRootDir() + cachePath + cacheName;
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

	private String getRootDir() {
		String state = Environment.getExternalStorageState();
		File rootDir = null;
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			rootDir = Environment.getExternalStorageDirectory();
		}
		if (rootDir != null)
			return rootDir.toString();
		else
			return "";
	}

	/**
	 * 递归删除文件
	 * 
	 * @param file
	 *            待删除的文件
	 */
	public void deleteRecursively(File file) {
		// Children are deleted first because File.delete fails on a non-empty directory; the final
		// delete then removes the emptied directory.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(files[i]);
				}
			}
			file.delete();
		}
	}

	private String sanitizeName(String name) {
		return name.replaceAll("(?i)[^a-zA-Z0-9\u4e00-\u9fa5]", "");
	}
}
