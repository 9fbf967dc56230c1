/*
 * Appends log lines to one file on external storage when AppConfig.debugMode is set. A static
 * initializer creates the directory and file as needed and opens a single RandomAccessFile shared
 * by every call. If storage is not mounted or opening fails, the writer stays null and writes are
 * skipped. debug, info and error tag a line and pass it to writeLine, and their return values tell
 * LogUtil whether to use logcat as well.
 */
package com.selritra.paradise.util;

import android.os.Environment;
import android.os.Process;

import com.selritra.paradise.constants.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {

	/**
	 * Fixed when the class initializes, so it decides file logging for the whole process.
	 */
	public static final boolean DEBUG = AppConfig.debugMode;

	static File logFile;

	static RandomAccessFile logWriter;

	static {
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {

			logFile = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "packageName" + File.separator
					+ "log.log");

			File parent = logFile.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			if (!logFile.exists()) {
				try {
					logFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				logWriter = new RandomAccessFile(logFile, "rw");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only when file logging is off; LogUtil relies on this to choose logcat output.
	 */
	public static boolean debug(String level, String info) {
		if (DEBUG) {
			writeLine("D", level, info);
		}
		return !DEBUG;
	}

	public static boolean info(String level, String info) {
		if (DEBUG)
			writeLine("I", level, info);
		return !DEBUG;
	}

	public static boolean error(String level, String info) {
		if (DEBUG)
			writeLine("E", level, info);
		return !DEBUG;
	}

	/**
	 * Synchronized because the seek and write on the shared file must not interleave between
	 * threads.
	 */
	private static synchronized void writeLine(String type, String level, String info) {
		if (logWriter != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(type);
			sb.append("===");
			// Fields are separated by "===": type letter, month-day time with milliseconds, pid,
			// tid, an empty field, the caller's tag and the message, ending with CRLF.
			sb.append(new SimpleDateFormat("MM-dd HH:mm:ss.SSS")
					.format(new Date()));
			sb.append("===");
			sb.append(Process.myPid());
			sb.append("===");
			sb.append(Process.myTid());
			sb.append("===");
			sb.append("===");
			sb.append(level);
			sb.append("===");
			sb.append(info);
			sb.append("\r\n");
			try {
				// Seeking to the current length makes each write an append, so lines from earlier
				// runs are kept.
				long offset = logWriter.length();
				logWriter.seek(offset);
				// writeUTF prefixes each string with a two-byte length and writes modified UTF-8.
				logWriter.writeUTF(sb.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
