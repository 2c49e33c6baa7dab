/*
 * Reads the server's country list with a pull parser and, when it yields at least one country,
 * replaces the local pharmacy-country table with it. The text of the last TEXT event is assigned
 * to the current country when a name, code or currency_symbole element closes. The country itself
 * is added when its country element closes. Once parsing starts the stream is closed on every
 * path, and parser errors are rethrown as IOException.
 */
package com.alririx.pillmanager.parsers;

import android.content.Context;

import com.alririx.pillmanager.databasehelper.PharmacyCountryListHelper;
import com.alririx.pillmanager.entity.PharmacyCountryList;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses the country list reply,
 * &lt;root status="1"&gt;&lt;country&gt;&lt;name/&gt;&lt;code/&gt;&lt;currency_symbole/&gt;&lt;/country&gt;...&lt;/root&gt;,
 * and replaces the stored pharmacy countries with it.
 */
public class PharmacyCountryListParser {

	private static final String ROOT_TAG = "root";
	public static final String COUNTRY = "country";
	public static final String NAME = "name";
	public static final String CODE = "code";
	public static final String CURRENCY_SYMBOLE = "currency_symbole";

	/**
	 * The stored list is replaced only when the reply has status 1 and at least one country, so a
	 * failed or empty reply keeps the countries already stored.
	 */
	public void getPharmacyCountryList(Context ctx, InputStream is) throws IOException {
		if (is == null) {
			throw new IOException("Inputstream is null from server");
		}
		ArrayList<PharmacyCountryList> countrylist = new ArrayList<PharmacyCountryList>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new InputStreamReader(is));

			int event = xmlPullParser.getEventType();
			PharmacyCountryList country = null;
			String text = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if (tagName.equalsIgnoreCase(ROOT_TAG)) {
						// A status other than 1, or a missing one, returns before anything is
						// stored; the finally block still closes the stream.
						if (!"1".equals(xmlPullParser.getAttributeValue(null, "status"))) {
							return;
						}
					} else if (tagName.equalsIgnoreCase(COUNTRY)) {
						country = new PharmacyCountryList();
					}
					// The text is reset at each start tag, so an empty element such as <code/>
					// sets null instead of the previous element's text.
					text = null;
					break;
				case XmlPullParser.TEXT:
					// Whitespace between tags also arrives as TEXT, but the next start tag clears
					// it before a field closes.
					text = xmlPullParser.getText();
					break;
				case XmlPullParser.END_TAG:
					String endtagName = xmlPullParser.getName();
					if (endtagName.equalsIgnoreCase(NAME)) {
						country.setName(text);
					} else if (endtagName.equalsIgnoreCase(CODE)) {
						country.setCode(text);
					} else if (endtagName.equalsIgnoreCase(CURRENCY_SYMBOLE)) {
						country.setCurrency_symbole(text);
					} else if (endtagName.equalsIgnoreCase(COUNTRY)) {
						countrylist.add(country);
					}
					break;
				}
				event = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		} finally {
			is.close();
		}

		if (countrylist.size() > 0) {
			PharmacyCountryListHelper helper = new PharmacyCountryListHelper(ctx);
			try {
				// Old rows are deleted before the new list is added.
				helper.deleteAllData();
				helper.addCountry(countrylist);
			} catch (Exception e) {
				// A storage failure is only logged, so the caller sees a normal return.
				e.printStackTrace();
			} finally {
				helper.close();
			}
		}
	}
}
