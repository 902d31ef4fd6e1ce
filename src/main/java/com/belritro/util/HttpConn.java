/*
 * Wraps HttpURLConnection. The string calls join a path to one of three base hosts, send it as GET
 * or, with a body, as a form POST, and collect the answer as text; the image calls read raw bytes.
 * The static counters are shared by all instances and are not filled by these requests.
 */
package com.belritro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking network requests, run on the caller's worker thread. Paths are relative to the shop server's hosts; images are
 * absolute urls. A failure gives an empty result.
 */
public class HttpConn {
	// 购物车商品数量
	public static int cartNum;
	// 待付款, 待发货, 待收货 订单数
	public static int Num1, Num2, Num3;
	private static final String HOST = "http://api.mall.example";
	private static final String HOST1 = "http://pc.mall.example";
	private static final String HOST2 = "http://pc.shop.example";

	public StringBuffer getArray(String path) {
		return request(HOST + path, null);
	}

	public StringBuffer getArray1(String path) {
		return request(HOST1 + path, null);
	}

	public StringBuffer getArray2(String path) {
		return request(HOST2 + path, null);
	}

	/**
	 * POST of a ready form body (a=b&c=d)
	 */
	public StringBuffer postArray(String path, String body) {
		return request(HOST + path, body);
	}

	public Bitmap getImage(String url) {
		byte[] b = getImag(url);
		// Null when the download failed; the decoder may also return null for bytes that are not
		// an image.
		return b == null ? null : BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	public byte[] getImag(String url) {
		InputStream in = null;
		try {
			in = open(url, null).getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closes the stream when an exception skipped the close above; closing again after a
			// normal read does no harm.
			closeQuietly(in);
		}
	}

	private StringBuffer request(String url, String body) {
		StringBuffer result = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(open(url, body).getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are joined without separators, so line breaks in the reply are dropped.
				result.append(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Text read before the failure is thrown away, so callers see either the whole reply
			// or an empty buffer.
			result.setLength(0);
		} finally {
			closeQuietly(reader);
		}
		return result;
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	private HttpURLConnection open(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read each give up after 10 seconds, which ends as the IOException handled by
		// the callers.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// With no body the connection keeps the default GET; a form body is written as UTF-8 bytes
		// before the reply is read.
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		return conn;
	}
}
