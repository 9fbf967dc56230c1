// Stand-in for the Qiniu upload SDK's UploadManager: on a background
// thread it POSTs the file as a multipart form (token, key, file) to the server stand-in's /upload
// (at the app's address setting AppConfig.serverUrl), reports progress, stops when
// cancelled, and hands the status and JSON reply to the completion handler on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the whole file into memory, adds a crc32 field when checkCrc is set, and streams the body
 * in 8192-byte chunks, checking the cancellation signal before each chunk and calling the progress
 * handler on the upload thread. The status passed on is the HTTP code, -2 when cancelled, or -1
 * for any IOException, including an unreadable file. A reply that is not JSON gives null.
 */
public class UploadManager {
	private static final int CANCELLED = -2;
	private static final int NETWORK_ERROR = -1;

	public void put(final File file, final String key, final String token, final UpCompletionHandler complete,
			final UploadOptions options) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status;
				JSONObject response = null;
				try {
					HttpURLConnection conn = post(file, key, token, options);
					if (conn == null) {
						status = CANCELLED;
					} else {
						status = conn.getResponseCode();
						InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
						response = parse(in);
						conn.disconnect();
					}
				} catch (IOException ex) {
					status = NETWORK_ERROR;
				}
				final ResponseInfo info = new ResponseInfo(status);
				final JSONObject json = response;
				main.post(new Runnable() {
					@Override
					public void run() {
						complete.complete(key, info, json);
					}
				});
			}
		}).start();
	}

	/** Sends the form; returns null when the upload was cancelled before it finished. */
	private HttpURLConnection post(File file, String key, String token, UploadOptions options) throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (options.params != null) {
			fields.putAll(options.params);
		}
		fields.put("token", token);
		fields.put("key", key);
		if (options.checkCrc) {
			CRC32 crc = new CRC32();
			crc.update(data);
			fields.put("crc32", String.valueOf(crc.getValue()));
		}
		String boundary = UUID.randomUUID().toString();
		StringBuilder head = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			head.append("--").append(boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(field.getKey()).append("\"\r\n\r\n")
					.append(field.getValue()).append("\r\n");
		}
		head.append("--").append(boundary).append("\r\n")
				.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"\r\n")
				.append("Content-Type: ").append(options.mimeType).append("\r\n\r\n");
		byte[] headBytes = head.toString().getBytes("UTF-8");
		byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");

		URL url = new URL(com.selritra.paradise.constants.AppConfig.serverUrl + "/upload");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setFixedLengthStreamingMode(headBytes.length + data.length + tailBytes.length);
		OutputStream out = conn.getOutputStream();
		out.write(headBytes);
		int chunk = 8192;
		for (int sent = 0; sent < data.length; sent += chunk) {
			if (options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
				conn.disconnect();
				return null;
			}
			out.write(data, sent, Math.min(chunk, data.length - sent));
			if (options.progressHandler != null) {
				options.progressHandler.progress(key, (double) Math.min(sent + chunk, data.length) / data.length);
			}
		}
		out.write(tailBytes);
		out.close();
		return conn;
	}

	private static JSONObject parse(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			body.write(buf, 0, n);
		}
		in.close();
		try {
			return new JSONObject(body.toString("UTF-8"));
		} catch (JSONException ex) {
			return null;
		}
	}
}
