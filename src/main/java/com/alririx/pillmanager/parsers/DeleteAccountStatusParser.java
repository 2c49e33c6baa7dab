package com.alririx.pillmanager.parsers;

import android.content.Context;

import com.alririx.pillmanager.entity.DeleteAccountEntity;
import com.alririx.pillmanager.util.HttpHelper;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.URLS;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Asks the server to delete the customer known by this device's token and reads the reply,
 * &lt;root status="1|0"&gt;&lt;message&gt;text&lt;/message&gt;&lt;/root&gt;.
 */
public class DeleteAccountStatusParser {

	/**
	 * Status is true only for root status 1. Returns null when there is no connection or the
	 * reply cannot be read.
	 */
	public static DeleteAccountEntity parseStaus(Context context) {
		try {
			InputStream in = HttpHelper.getResponseStream(
					UDF.Function_comansendingPart(context, new ArrayList<NameValuePair>()), URLS.DELETE_CUSTOMER_URL, context);
			if (in == null) {
				return null;
			}
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				// Decoded with the platform's default charset.
				xpp.setInput(new InputStreamReader(in));
				DeleteAccountEntity deleteAccountEntity = null;
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						String tag_name = xpp.getName();
						if (tag_name.equalsIgnoreCase("root")) {
							deleteAccountEntity = new DeleteAccountEntity();
							// Any number other than 1 gives false. A missing or non-numeric status
							// throws, and the method returns null.
							deleteAccountEntity.setStatus(Integer.parseInt(xpp.getAttributeValue(null, "status")) == 1);
						} else if (tag_name.equalsIgnoreCase("message") && deleteAccountEntity != null) {
							// A message read before root is ignored. Of several messages, the last
							// one is kept.
							deleteAccountEntity.setMessage(xpp.nextText());
						}
					}
					eventType = xpp.next();
				}
				// Null when the reply has no root tag.
				return deleteAccountEntity;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
