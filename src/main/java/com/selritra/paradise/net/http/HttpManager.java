/*
 * Wraps one shared Apache HttpClient for network calls, created lazily by getInstance. postEntity
 * posts an entity and returns the gzip-decompressed body, and postEntityAs filters that text by
 * response type; getJsonObject does a GET and parses JSON; fetchHtml does a GET and delivers the
 * text to a Handler. Non-200 statuses are logged and yield an empty or null result. postEntity
 * passes exceptions on, while the GET methods catch and log them. reset shuts the client down and
 * installs a fresh instance.
 */
package com.selritra.paradise.net.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selritra.paradise.util.GzipUtil;
import com.selritra.paradise.util.LogUtil;
import com.selritra.paradise.util.RsaEncryptor;
import com.selritra.paradise.util.UrlUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpManager {

    /** 日志标识 */
    private static final String TAG = HttpManager.class.getSimpleName();
    /**
     * Public and static so reset can replace it; code still holding the old reference keeps a
     * client whose connections are shut down.
     */
    public static HttpManager instance; 
    /** httpClient */
    private HttpClient httpClient;

    /**
     * Synchronized so two threads calling at once cannot each create a client.
     */
    public static synchronized HttpManager getInstance() {  
        if (instance == null)  
            instance = new HttpManager();  
        return instance;  
    }
    /**
     * 构造函数，创建HttpClient
     *              
     */
    private HttpManager() {
        httpClient = createHttpClient();
    }

	public String postEntity(String url, HttpEntity ent) throws Exception { 
		
		HttpPost request = new HttpPost(url);
        // Gzip is requested here, and on status 200 the body is always passed through
        // GzipUtil.decompress whatever the Content-Encoding reply header says.
        request.addHeader("Accept-Encoding","gzip");
        request.addHeader("Content-Version","2.0");
        request.addHeader("Opsystem","");
        request.addHeader("Opsystem-Version","");
        request.addHeader("Phone-Model","");
        request.addHeader("App-Version","");
        request.addHeader("App-Source","");
        request.addHeader("Scale","");
        request.addHeader("Screen-Resolution","");
		// 响应内容
		String result = "";
		// Every catch clause below rethrows its exception unchanged, so failures of any type reach
		// the caller.
		try {
			request.setEntity(ent);
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			// Any other status returns the empty string; consuming the entity releases the pooled
			// connection for reuse.
			if (statusCode == 200) {
				 result = GzipUtil.decompress(EntityUtils.toByteArray(response.getEntity()));
			} else {
				LogUtil.error(TAG, "请求失败，返回码：" + statusCode);
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
			}
		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (InterruptedIOException e) {
			throw e;
		} catch (ClientProtocolException e) {
			throw e;
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}
		return result;
	}
	
	public String postEntityAs(String url, HttpEntity ent, ResponseType type) throws Exception {
		
		String result = "";
		
		String strResponse = postEntity(url, ent);		
		// Returns the body only when it is non-empty and the type is JSON or XML; otherwise,
		// including a null type, the empty string.
		if (strResponse != null && strResponse.length() > 0
				&& (type == ResponseType.JSON || type == ResponseType.XML)) {
			result = strResponse;
		}
		
		return result;
	}
    
    public JSONObject getJsonObject(final String targetUrl){
    	JSONObject jsonObj = null;
        // 创建GET请求
        HttpGet request = new HttpGet(targetUrl);
        // Any exception, including invalid JSON, is caught and logged, so null means a failed
        // request, a non-200 status or a parse error.
        try {
        	// 执行请求
            HttpResponse response = httpClient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                // 响应内容
                String strResult = EntityUtils.toString(
                        response.getEntity(), "UTF-8");
                jsonObj = new JSONObject(strResult);
                LogUtil.verbose("Result", "---getJSONObject:" + jsonObj.toString());
            } else {
                LogUtil.error(TAG, "请求失败，返回码：" + statusCode);
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
            }
        } catch(Exception e) {
            Log.d(TAG, "" + e.getMessage());
        }

        return jsonObj;
    }
    
public void fetchHtml(final String targetUrl, Handler handler,boolean needDecrypt){
    	
        try {
        	String url =targetUrl;
        	// When needDecrypt is set the URL first goes through RsaEncryptor.buildEncryptedUrl;
        	// UrlUtils.toServer then forms the final address.
        	if(needDecrypt){
        		  url = RsaEncryptor.buildEncryptedUrl(targetUrl);
        	}
        	
            // 创建GET请求
            HttpGet request = new HttpGet(UrlUtils.toServer(url));
        	request.addHeader("Accept-Encoding","gzip");
        	// 执行请求
            HttpResponse response = httpClient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                // 响应内容
                Header encoding = response.getFirstHeader("Content-Encoding");
                String strResult;
                // Unlike postEntity, decompression depends on the Content-Encoding header; without
                // gzip the body is read as UTF-8.
                if (encoding != null && encoding.getValue() != null
                        && encoding.getValue().toLowerCase().contains("gzip")) {
                    strResult = GzipUtil.decompress(EntityUtils.toByteArray(response.getEntity()));
                } else {
                    strResult = EntityUtils.toString(
                            response.getEntity(), "UTF-8");
                }
                Message msg = new Message();
                // The handler receives the text as msg.obj under what code 90001; it gets no
                // message on a non-200 status or an exception.
                msg.what = 90001;
                msg.obj = strResult;
                handler.sendMessage(msg);
                LogUtil.verbose("Result", "---getHtmlContent:" + strResult.toString());
            } else {
                LogUtil.error(TAG, "请求失败，返回码：" + statusCode);
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
            }
        } catch(Exception e) {
            Log.d(TAG, "" + e.getMessage());
        }
    }

    /**
     * 重置Client
     */
    public void reset() {
        // Closes the pooled connections before a new instance, with its own client, replaces the
        // static one.
        httpClient.getConnectionManager().shutdown();
        instance = new HttpManager();
    }
    
    /**
     * 初始化HttpClient
     *          
     */
    private HttpClient createHttpClient() {
        BasicHttpParams params = new BasicHttpParams();
        // Reads wait at most 20000 ms (20 s) for data, and sockets use 10240-byte buffers.
        HttpConnectionParams.setSoTimeout(params, 20000);
        HttpConnectionParams.setSocketBufferSize(params, 10240);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
        // The thread-safe connection manager lets the single shared client serve requests from
        // several threads at once.
        ThreadSafeClientConnManager threadSafeClientConnManager = new ThreadSafeClientConnManager(
                params, schemeRegistry);

        return new DefaultHttpClient(threadSafeClientConnManager, params);
    }
	
	/**
	 * Selects which responses postEntityAs accepts; both values return the same text.
	 */
	public enum ResponseType {
		JSON,
		XML
	}

}
