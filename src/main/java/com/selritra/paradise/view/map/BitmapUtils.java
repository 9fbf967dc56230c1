/*
 * Static helpers for saving bitmaps and managing the app's storage folder: paths go under external
 * storage when it is mounted and under the app cache directory otherwise, and a folder's plain
 * files can be emptied.
 */
package com.selritra.paradise.view.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {
	
	/**
	 * Returns false for a null bitmap or when creating, opening, compressing or flushing throws,
	 * e.g. when the parent folder is missing; a failed close is only printed and still returns
	 * true.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String filePath, Bitmap.CompressFormat jpeg, int qulity) {
		if(bitmap == null) {
			return false;
		}
		
		File file = new File(filePath);
		OutputStream fout = null;  
        try {  
        	file.createNewFile();
            fout = new FileOutputStream(file);  
            bitmap.compress(jpeg, qulity, fout);  
            fout.flush();
        } catch (Exception e){
        	Log.d("saveBitmap", "IOException:" + e.toString());
        	return false;
        }finally {  
        	if(fout != null) {
	            try {  
	            	fout.close();  
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            }  
        	}
        }  
        return true;
	}
	
	public static boolean saveBitmap(Bitmap bitmap, String filePath) {
		// PNG is lossless, so the quality of 100 is ignored.
		return BitmapUtils.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.PNG, 100);
	}
	
	public static String getAppDirectory(Context context){
        // Results look like the external root plus /paradise, with no trailing slash; the folder
        // isn't created here.
        String sdPath = "";
        if(!isSdCardMounted()) {
            sdPath = context.getCacheDir().getAbsolutePath();
        } else {
            sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        sdPath += "/paradise";
        return sdPath;
    }
	
	public static boolean isSdCardMounted() {
        boolean mounted = false;
        try {
        	// Any exception counts as not mounted.
        	mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mounted;
    }
	
	public static String getMarkerDirectory(Context context) {
		return getAppDirectory(context) + "/marker/";
    }
	
	public static void clearDirectory(String dir) {
		File des = new File(dir);
		// Only top-level files are deleted; subfolders stay, and a missing path does nothing.
		if(des != null && des.exists() && des.isDirectory()) {
			for(File f: des.listFiles()) {
				if(f.isFile()) {
					f.delete();
				}
			}
		}
	}
}
