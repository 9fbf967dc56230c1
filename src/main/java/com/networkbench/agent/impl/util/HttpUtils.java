/*
 * Static helpers that read a whole stream into a string, reduce a URL to its protocol, host, port
 * and path, and hand out one shared Random.
 */
package com.networkbench.agent.impl.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

// Some common HTTP functions. Mostly shuffling data in and out
// of streams and finding base URLs.
public class HttpUtils {
    private static final Random random = new Random();


    /**
     * Reads 8192-char chunks until read returns -1, decoding with the platform default charset;
     * the stream is not closed here.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        char[] buf = new char[8192];
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
        for (;;) {
            int n = r.read(buf);
            if (n < 0)
                break;
            sb.append(buf, 0, n);
        }
        return sb.toString();
    }

    public static String extractBaseUrl(String url) {
        String baseUrl = null;
        if (url != null) {
            URL u;
            try {
                u = new URL(url);
            } catch (MalformedURLException e) {
                return null;
            }
            StringBuffer sb = new StringBuffer();
            sb.append(u.getProtocol());
            sb.append("://");
            sb.append(u.getHost());
            if (u.getPort() != -1) {
                sb.append(":");
                sb.append(u.getPort());
            }
            sb.append(u.getPath());
            baseUrl = sb.toString();

        }
        return baseUrl;
    }

    /**
     * Every caller gets the same instance.
     */
    public static Random getRandom() {
        return random;
    }
}
