package com.alririx.pillmanager.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Posts form fields to one of the URLS endpoints and hands back the reply body for a parser.
 */
public class HttpHelper {
	/** Connect and read timeout in milliseconds, the same as HTTPClient's. */
	static int ConnectingTime = 480000;

	/**
	 * Returns null when the device is offline, which callers report as "no connection". The
	 * caller closes the stream.
	 */
	public static InputStream getResponseStream(List<NameValuePair> params, String url, Context mContext) throws IOException {
		// Returns before any network call when offline.
		if (!UDF.isOnline(mContext)) {
			return null;
		}
		// A new client is made for every request.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), ConnectingTime);
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), ConnectingTime);
		HttpPost httppost = new HttpPost(url);
		httppost.setEntity(new UrlEncodedFormEntity(params));
		HttpResponse response = httpclient.execute(httppost);
		// The body is returned for any HTTP status; the caller's parser decides what it means.
		return response.getEntity().getContent();
	}

	/** The same request with no form fields. */
	public static InputStream getResponseStream(String url, Context mContext) throws IOException {
		// Sends an empty form.
		return getResponseStream(new ArrayList<NameValuePair>(), url, mContext);
	}
}
