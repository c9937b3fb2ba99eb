/*
 * Runs one HTTP request on an AsyncTask pool thread and hands the parsed result to listeners on
 * the main thread. Callers set the URL, method, parameters, encryption flag and listeners through
 * chained setters, call create() to default the method, then call run(). doInBackground opens the
 * connection and, for POST, writes a body built by the subclass's parseRequestParams; on HTTP 200
 * it passes the response stream to the subclass's handleResponse. Any failure is stored in a
 * shared exception field, which onPostExecute checks to choose between the failed and succeeded
 * listeners. Helpers convert between text and backslash-u escapes and URL-encode strings.
 */
package com.torbetro.henanyaoxie.utils.updateapp;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.torbetro.henanyaoxie.utils.crypt.EncryptionHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public abstract class BaseRequest<T> extends AsyncTask<Void, Integer, T> {

	public static final String REQUEST_TYPE_GET = "GET";

	public static final String REQUEST_TYPE_POST = "POST";

	/**
	 * Used for both the connect and read timeouts, in milliseconds.
	 */
	public static final int TIME_OUT_THRESHOLD = 30000;
	/**
	 * Compared exactly with POST in doInBackground, so any other value sends no body.
	 */
	protected String mRequestType;
	protected boolean mIsEncry;

	private String mRequestUrl;
	private Map<String, String> mRequestParams;
	private OnRequestSuccessedListener mSuccessedListener;
	private OnRequestFailedListener mFailedListener;
	/**
	 * Set by doInBackground on any failure and read by onPostExecute; while non-null, the success
	 * listener is not called.
	 */
	private Exception mException;

	@Override
	protected T doInBackground(Void... params) {
		URL url;
		HttpURLConnection conn;
		int responseCode;
		PrintWriter pw = null;
		OutputStream os = null;
		T result = null;

		try {
			url = new URL(mRequestUrl);
			conn = (HttpURLConnection) url.openConnection();
			 conn.setRequestProperty("Access-Control-Allow-Origin", "*");
			conn.setRequestMethod(mRequestType);
			conn.setUseCaches(false);
			conn.setConnectTimeout(TIME_OUT_THRESHOLD);
			conn.setReadTimeout(TIME_OUT_THRESHOLD);

			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setDoInput(true);
			if (TextUtils.equals(mRequestType, BaseRequest.REQUEST_TYPE_POST)) {
				conn.setDoOutput(true);

				// Parameters reach the server only as a POST body; for GET they are not added to
				// the URL here.
				if (mRequestParams != null) {
					os = conn.getOutputStream();
					pw = new PrintWriter(os);
					String requestParams = parseRequestParams();
					// With encryption on, EncryptionHelper encodes the whole form string before it
					// is written.
					pw.write(mIsEncry ? EncryptionHelper.encodeString(requestParams) : requestParams);
					pw.flush();
				}
			}

			responseCode = conn.getResponseCode();
			if (responseCode == 200) {
				InputStream is = conn.getInputStream();
				int contentLength = conn.getContentLength();
				// Content-Length may be missing (-1). available() then gives only the bytes
				// readable without blocking, so handleResponse gets an estimate.
				if (contentLength <= 0) {
					contentLength = is.available();
				}
				result = handleResponse(is, contentLength);
			} else {
				v(responseCode + "");
				// Any status other than 200, including other 2xx codes, counts as a failure and
				// leaves the result null.
				mException = new IOException("HTTP " + responseCode);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			mException = e;
		} catch (IOException e) {
			e.printStackTrace();
			mException = e;

		} finally {
			// Only the request-body streams are closed here; closing the response stream is left
			// to handleResponse.
			try {
				if (pw != null) {
					pw.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);

		// A recorded exception takes precedence, so a failed request reports only through the
		// failed listener. If the matching listener is not set, the outcome is dropped.
		if (mException != null) {
			if (mFailedListener != null) {
				mFailedListener.onRequestFailed(mException);
			}
			return;
		}

		if (mSuccessedListener != null) {
			mSuccessedListener.onRequestSucceed(result);
		}
	}

	/**
	 * 解析请求参数
	 */
	protected abstract String parseRequestParams();

	/**
	 * 处理响应
	 */
	public abstract T handleResponse(InputStream is, int length);

	protected Map<String, String> getRequestParams() {
		return mRequestParams;
	}

	public BaseRequest setRequestParams(Map<String, String> requestParams) {
		mRequestParams = requestParams;
		return this;
	}

	public BaseRequest setRequestUrl(String requestUrl) {
		mRequestUrl = requestUrl;
		return this;
	}

	public BaseRequest setRequestType(String requestType) {
		mRequestType = requestType;
		return this;
	}

	public BaseRequest setIsEncry(boolean isEncry) {
		mIsEncry = isEncry;
		return this;
	}

	public BaseRequest setOnSuccessedListener(OnRequestSuccessedListener listener) {
		mSuccessedListener = listener;
		return this;
	}

	public BaseRequest setOnFailedListener(OnRequestFailedListener listener) {
		mFailedListener = listener;
		return this;
	}

	public BaseRequest create() {
		// A request whose method was never set falls back to GET.
		if (mRequestType == null) {
			mRequestType = REQUEST_TYPE_GET;
		}
		return this;
	}

	public void run() {
		// The thread pool lets several requests run in parallel instead of on AsyncTask's serial
		// default. As with any AsyncTask, each instance can run only once.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	public String unicode2String(String unicode) {
		StringBuilder string = new StringBuilder();
		int start = 0;
		int end = 0;
		int value = 0;

		// Each escape needs four hex digits after it. For a 9-char input with the escape at index
		// 2, start+5=7 < 9, so end=8 and the digits at 4..7 become one char. Non-hex digits make
		// parseInt throw NumberFormatException.
		while ((start = unicode.indexOf("\\u", end)) != -1) {
			string.append(unicode.substring(end, start));

			if ((start + 5) < unicode.length()) {
				end = start + 6;

				value = Integer.parseInt(unicode.substring(start + 2, end), 16);

				string.append((char) value);
			} else {
				// 不完整的转义，剩余部分原样保留
				end = start;
				break;
			}
		}

		int length = unicode.length();
		if (end < length) {
			string.append(unicode.substring(end, length));
		}
		return string.toString();
	}

	public static String string2Unicode(String string) {
		if (string == null) {
			string = "";
		}

		StringBuffer unicode = new StringBuffer(1000);
		unicode.setLength(0);

		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			// Each char becomes an escape made of its high and low bytes, each padded to two hex
			// digits. For example, 'A' (0x41) gives the high byte "0", padded to "00", then the
			// low byte "41".
			unicode.append("\\u");

			String hexStr = Integer.toHexString(c >>> 8); // 取出高8位
			unicode.append(hexStr.length() == 1 ? "0" : "").append(hexStr);

			hexStr = Integer.toHexString(c & 0xFF);
			unicode.append(hexStr.length() == 1 ? "0" : "").append(hexStr);

		}
		return new String(unicode);
	}

	public static String convertChinese(String url) {
		// 处理中文
		try {
			// Encodes every reserved character, '/' and ':' included, so it suits a single
			// component rather than a full URL. If UTF-8 is unsupported, the input is returned
			// unchanged.
			return URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	public void v(String msg) {
		if (msg == null)
			return;
		// The log tag is the runtime subclass's canonical name.
		Log.v(getClass().getCanonicalName(), msg);
	}

	public interface OnRequestSuccessedListener<T> {
		public void onRequestSucceed(T result);
	}

	public interface OnRequestFailedListener {
		public void onRequestFailed(Exception e);
	}
}
