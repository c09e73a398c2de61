/*
 * Wraps HTTP calls: GET and form POST through Apache HttpClient, and multipart upload and file
 * download through HttpURLConnection. Failure handling differs by method: httpClientGet throws on
 * a non-200 status, httpClientPost returns null, uploadTextAndFile propagates IOException, and
 * downFile only logs. All text is read and written as UTF-8. The private copy helper moves bytes
 * without closing either stream, so its callers close them.
 */
package com.velnolia.daxing.ss.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * @ClassName: HttpUtils
 * @Description：网络请求工具：GET、表单POST、文本与文件上传、文件下载
 */
public class HttpUtils {
	private static final String TAG = "HttpUtils";
	private static final String CHARSET = "UTF-8";

	/**
	 * GET请求，params拼成查询串（可为null）
	 * @return 返回的内容；请求失败时抛出异常
	 */
	public String httpClientGet(String url, Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder(url);
		if (params != null && !params.isEmpty()) {
			// A url ending in "/a?x=1" with params {"k": "v w"} ends up as "/a?x=1&k=v+w", since
			// "?" is already present and URLEncoder turns spaces into "+". A null value yields
			// "k=" with nothing after it.
			sb.append(url.contains("?") ? "&" : "?");
			boolean first = true;
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (!first) {
					sb.append("&");
				}
				first = false;
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append("=");
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue(), CHARSET));
				}
			}
		}
		// A new client is created for each call.
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(new HttpGet(sb.toString()));
		int code = response.getStatusLine().getStatusCode();
		if (code != HttpStatus.SC_OK) {
			throw new IOException("GET " + url + " 返回 " + code);
		}
		return EntityUtils.toString(response.getEntity(), CHARSET);
	}

	/**
	 * POST表单请求（UTF-8）
	 * @return 返回的内容；服务器未返回200时为null
	 */
	public String httpClientPost(String url, List<NameValuePair> params) throws Exception {
		HttpPost post = new HttpPost(url);
		// Form fields are URL-encoded as UTF-8 in the request body.
		post.setEntity(new UrlEncodedFormEntity(params, CHARSET));
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(post);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			return EntityUtils.toString(response.getEntity(), CHARSET);
		}
		return null;
	}

	/**
	 * multipart/form-data上传：每个文本参数一段，每个文件一段（文件名取文件本身的名字）
	 * @return 返回的内容
	 */
	public static String uploadTextAndFile(String url, Map<String, String> textParams, Map<String, File> fileParams)
			throws IOException {
		// The boundary includes the current time in milliseconds, which makes it unlikely to occur
		// inside the parts.
		String boundary = "----dxss" + System.currentTimeMillis();
		String end = "\r\n";
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", CHARSET);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			if (textParams != null) {
				for (Map.Entry<String, String> entry : textParams.entrySet()) {
					StringBuilder sb = new StringBuilder();
					// Each text part is a boundary line, a Content-Disposition header naming the
					// field, a text/plain header, a blank line, then the value and CRLF. A null
					// value is sent as an empty string.
					sb.append("--").append(boundary).append(end);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(end);
					sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(end).append(end);
					sb.append(entry.getValue() == null ? "" : entry.getValue()).append(end);
					out.write(sb.toString().getBytes(CHARSET));
				}
			}
			if (fileParams != null) {
				for (Map.Entry<String, File> entry : fileParams.entrySet()) {
					File file = entry.getValue();
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(boundary).append(end);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"; filename=\"").append(file.getName()).append("\"").append(end);
					sb.append("Content-Type: application/octet-stream").append(end).append(end);
					out.write(sb.toString().getBytes(CHARSET));
					// File bytes are streamed from disk into the request, and each file part ends
					// with CRLF before the next boundary.
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.write(end.getBytes(CHARSET));
				}
			}
			// The closing boundary carries a trailing "--". The body must be complete and the
			// stream closed before getInputStream below, which sends the request and reads the
			// reply.
			out.write(("--" + boundary + "--" + end).getBytes(CHARSET));
			out.flush();
		} finally {
			out.close();
		}
		// HttpURLConnection throws an IOException here for an error status, so callers get that
		// instead of a body.
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			copy(in, bos);
			return bos.toString(CHARSET);
		} finally {
			in.close();
			conn.disconnect();
		}
	}

	/**
	 * 下载文件到dirPath目录下的fileName，目录不存在时创建
	 */
	public static void downFile(String url, String dirPath, String fileName) {
		HttpURLConnection conn = null;
		try {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Failures from here on, including an error status, are logged and not rethrown.
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				copy(in, out);
			} finally {
				// Both streams are closed even if the copy fails.
				out.close();
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "downFile--->" + e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
