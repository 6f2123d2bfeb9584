/*
 * Sends one URL-encoded form over HttpURLConnection and reads the whole response body as UTF-8
 * text.
 */
package com.telmerel.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 向SDK服务器POST表单，须在子线程调用
 */
public class HttpUtil {

	/**
	 * @return 服务器的回复；网络出错时为null
	 */
	public static String post(String url, Map<String, String> params) {
		try {
			StringBuilder form = new StringBuilder();
			// Pairs are joined with & in the map's iteration order. A null value makes
			// URLEncoder.encode throw NullPointerException, which the IOException catch does not
			// handle.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (form.length() > 0) form.append('&');
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each time out after 10 seconds; a timeout takes the
			// IOException path and the method returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws IOException for HTTP status 400 and above, so an error reply
			// also gives null rather than its body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			Log.e("post " + url + ": " + e);
			return null;
		}
	}
}
