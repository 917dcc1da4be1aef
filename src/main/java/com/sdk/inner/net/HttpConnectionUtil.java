/*
 * Sends a form-encoded POST and returns the body decoded as UTF-8; HttpUtility uses it through the
 * getHttp singleton. Every failure, whether a bad URL, a timeout, an I/O error or a status other
 * than 200, is logged and gives null. The caller must handle that null.
 */
package com.sdk.inner.net;

import com.sdk.inner.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form POSTs to the SDK servers. The system property sdk.server (e.g. http://127.0.0.1:18080)
 * sends them to that server instead, keeping the path.
 */
public class HttpConnectionUtil {
	private static HttpConnectionUtil http;

	public static HttpConnectionUtil getHttp() {
		if (http == null) {
			http = new HttpConnectionUtil();
		}
		return http;
	}

	/**
	 * Gives the answer's body, or null when the server can't be reached or answers with an error.
	 */
	public String postRequset(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			URL target = new URL(url);
			String server = System.getProperty("sdk.server");
			// Only the original path survives: with a path of /api/login, the request goes to the
			// sdk.server value plus /api/login, and any query string is dropped.
			if (server != null && server.length() > 0) {
				target = new URL(server + target.getPath());
			}
			StringBuilder body = new StringBuilder();
			// Entries are joined with & in the map's iteration order, with keys and values
			// URL-encoded as UTF-8 and a null value sent as empty; for example, {a=1, b=null} may
			// give a=1&b=.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) target.openConnection();
			// 10 s to connect and 10 s per read; a timeout throws and the catch below turns it
			// into null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, even 201 or 204, gives null, and the error body is not
			// read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.e("post " + target + ": HTTP " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads in 4 KB chunks until end of stream, then decodes the whole body at once so
			// multibyte characters are not split.
			while ((n = in.read(buf)) != -1) {
				answer.write(buf, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.e("post " + url + " failed: " + e);
			return null;
		} finally {
			// Runs on every path, including the early null return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
