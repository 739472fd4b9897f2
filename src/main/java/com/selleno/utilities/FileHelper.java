package com.selleno.utilities;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP requests to the back end. Each returns the answer's body, or null when the request fails.
 */
public class FileHelper {

	public String getResponse(String url) {
		return request(url, null);
	}

	// Posts the map as an application/x-www-form-urlencoded form; a null value is sent empty
	public String postToUrl(String url, HashMap<String, String> params) {
		try {
			StringBuilder form = new StringBuilder();
			// Fields follow HashMap order, not the order they were put in.
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (form.length() > 0)
					form.append('&');
				// URLEncoder turns a space into '+', so "a b" is sent as "a+b".
				form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(param.getValue() == null ? "" : URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			return request(url, form.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// A GET when form is null, else a POST of the form
	private String request(String url, String form) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Output must be enabled before getOutputStream, and the body must be written before
			// the response code is read.
			if (form != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			// A status outside 200-299 gives null without reading the error body.
			if (code < 200 || code > 299)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			// Reads in 4096-byte chunks until end of stream, then decodes the body as UTF-8.
			while ((length = in.read(buffer)) != -1)
				body.write(buffer, 0, length);
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// disconnect runs on success, failure and early return alike.
			if (connection != null)
				connection.disconnect();
		}
	}
}
