/*
 * Reads an HTTP response body as text and builds a plain key=value form body for BaseRequest. When
 * encryption is on, the body is decrypted with EncryptionHelper; otherwise its backslash-u escapes
 * are turned back into characters.
 */
package com.torbetro.henanyaoxie.utils.updateapp;

import com.torbetro.henanyaoxie.utils.crypt.EncryptionHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Set;

public class StringRequest extends BaseRequest<String> {

	@Override
	public String handleResponse(InputStream is, int plength) {
		String msg_unicode;
		String msg_cn;
		StringBuilder builder;
		InputStreamReader isr;
		BufferedReader br;

		if (is == null)
			return "";

		// No charset is given, so the platform default is used. readLine drops line breaks, so
		// lines are joined with nothing between them.
		isr = new InputStreamReader(is);
		br = new BufferedReader(isr);
		builder = new StringBuilder();
		try {
			do {
				msg_unicode = br.readLine();
				if (msg_unicode == null)
					break;
				builder.append(msg_unicode);
			} while (true);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closes the response stream, which BaseRequest leaves open.
				br.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		msg_unicode = builder.toString();
		msg_cn = mIsEncry ? EncryptionHelper.decodeString(msg_unicode) : unicode2String(msg_unicode);
		return msg_cn;
	}

	@Override
	protected String parseRequestParams() {
		Map<String, String> params;
		String params_str;

		params = getRequestParams();
		if (params == null)
			return "";

		Set<String> keysets = params.keySet();
		StringBuilder sb = new StringBuilder();
		for (String key : keysets) {
			// Keys and values are not URL-encoded and follow the map's iteration order. For
			// example, {a=1, b=2} gives "a=1&b=2&", trimmed below to "a=1&b=2". A null value is
			// written as "null".
			sb.append(String.format("%s=%s&", key, params.get(key)));
		}

		params_str = sb.toString();
		// An empty map gives an empty string, which must not be trimmed.
		if (params_str.isEmpty())
			return params_str;
		return params_str.substring(0, params_str.length() - 1);
	}
}
