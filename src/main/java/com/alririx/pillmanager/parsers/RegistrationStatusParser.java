/*
 * Registers the device for push notifications by posting device details and stored user profile
 * values to the server. It then reports whether the root element of the XML reply carries status
 * 1.
 */
package com.alririx.pillmanager.parsers;

import android.content.Context;

import com.alririx.pillmanager.util.HttpHelper;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.URLS;
import com.alririx.pillmanager.util.UserPrefernces;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RegistrationStatusParser {
	/**
	 * Returns true when the first root tag has status 1 or when the reply contains no root element
	 * at all. Returns false for any other status or any exception, including network, stream or
	 * parse failures.
	 */
	public static boolean parseStaus(final String deviceToken, Context context) {
		try {
			int status = 0;
			String tag_name;
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("deviceType", "Android"));
			params.add(new BasicNameValuePair("appVersion", String
					.valueOf(UDF.getAppVersion(context))));
			params.add(new BasicNameValuePair("deviceToken", deviceToken));
			params.add(new BasicNameValuePair("deviceAppKey",
					"YOUR_DEVICE_APP_KEY"));
			// Each profile value is read from stored user preferences, with an empty string passed
			// as the fallback argument.
			params.add(new BasicNameValuePair("firstName", UserPrefernces
					.getUserValue("firstname", "", context)));
			params.add(new BasicNameValuePair("lastName", UserPrefernces
					.getUserValue("lastname", "", context)));
			params.add(new BasicNameValuePair("address1", UserPrefernces
					.getUserValue("user_address_1", "", context)));
			params.add(new BasicNameValuePair("dob", UserPrefernces
					.getUserValue("userdateofbirth", "", context)));
			params.add(new BasicNameValuePair("email", UserPrefernces
					.getUserValue("email", "", context)));
			params.add(new BasicNameValuePair("telNumber", UserPrefernces
					.getUserValue("telephonenumber", "", context)));
			params.add(new BasicNameValuePair("postCode", UserPrefernces
					.getUserValue("user_postcode_1", "", context)));
			params.add(new BasicNameValuePair("nhsNumber", UserPrefernces
					.getUserValue("user_nhsnumber", "", context)));
			InputStream in = HttpHelper.getResponseStream(params,
					URLS.REGISTER_PUSH_NOTIFICATION, context);
			try {
				InputStreamReader isReader = new InputStreamReader(in);
				XmlPullParserFactory factory;
				factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(isReader);
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						tag_name = xpp.getName();
						// Only the first root tag matters: the method returns right there, and the
						// finally block still closes the stream before that return completes.
						if (tag_name.equalsIgnoreCase("root")) {
							// A missing or non-numeric status attribute throws
							// NumberFormatException, which the outer catch turns into false.
							status = Integer.parseInt(xpp.getAttributeValue(
									null, "status"));
							return status == 1;
						}
						break;
					case XmlPullParser.TEXT:
						String text = xpp.getText();
						if (text != null)
							text.trim();
						break;
					case XmlPullParser.END_TAG:
						tag_name = xpp.getName();
						break;
					default:
						break;
					}
					eventType = xpp.next();
				}

			} finally {
				if (in != null)
					in.close();
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}
}
