/*
 * Turns an offers XML reply into Phrmacyoffersentity objects appended to the caller's list. Each
 * offer start tag creates a new entity with its numeric id attribute. The productname, price, url,
 * offerstartdate and offerenddate end tags fill that entity from the preceding text, and the offer
 * end tag adds it to the list. A root status of zero returns false without adding anything;
 * otherwise the method returns true, and the stream is closed in the finally block.
 */
package com.alririx.pillmanager.parsers;

import com.alririx.pillmanager.entity.Phrmacyoffersentity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class pharmacyoffersparsing {

	private static final String ROOT_TAG = "root";
	public static final String URL = "url";
	public static final String OFFER_ID = "id";
	public static final String OFFER = "offer";
	public static final String PRODUECTNAME = "productname";
	public static final String PRICE = "price";
	public static final String STARTDATE ="offerstartdate";
	public static final String ENDDATE = "offerenddate";

	public static boolean pharmacyofferparsermethod(InputStream is,
			ArrayList<Phrmacyoffersentity> aoffpharmacy) throws Exception {

		if (is == null) {
			throw new IOException("Inputstream is null from server");
		}

		if (aoffpharmacy == null) {
			if (is != null) 
			is.close();
			throw new NullPointerException("arrPharmacy can't be NULL");
		}

		try {
			InputStreamReader givenStream = new InputStreamReader(is);

			//create a XmlPullParser instance
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(givenStream);

			int event  = xmlPullParser.getEventType();
			// Holds the offer being built. Child end tags must come inside an offer element:
			// before the first offer start tag this is null, and a setter call would throw.
			Phrmacyoffersentity PharmacyEntity = null;
			String text = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if (tagName.equalsIgnoreCase(ROOT_TAG)) {
						int number = Integer.parseInt(xmlPullParser.getAttributeValue(null, "status"));
						if (number == 0) {
							is.close();
							return false;
						}
					} else if (tagName.equalsIgnoreCase(OFFER)) {
						PharmacyEntity = new Phrmacyoffersentity();
						// Integer.valueOf throws on a missing or non-numeric id, which ends
						// parsing with that exception; offers already added stay in the list.
						PharmacyEntity.setid(Integer.valueOf(xmlPullParser.getAttributeValue(null,OFFER_ID)));
					}
					text = null;
					break;
				case XmlPullParser.TEXT:
					text = xmlPullParser.getText();
					break;
				case XmlPullParser.END_TAG:
					String endtagName = xmlPullParser.getName();

					if (endtagName.equalsIgnoreCase(PRODUECTNAME)) {
						PharmacyEntity.setProductname(text);
					} 
					else if (endtagName.equalsIgnoreCase(PRICE)) {
						PharmacyEntity.setPrice(text);
					} 
					else if (endtagName.equalsIgnoreCase(URL)) {
						PharmacyEntity.setUrl(text);
					} 
					else if (endtagName.equalsIgnoreCase(STARTDATE)) {
						PharmacyEntity.setStartdate(text);
					} 
					else if (endtagName.equalsIgnoreCase(ENDDATE)) {
						PharmacyEntity.setEnddate(text);
					} 
					
					else if (endtagName.equalsIgnoreCase(OFFER)) {
						// Existing list contents are kept, so calling twice with the same list
						// appends the second reply's offers after the first.
						aoffpharmacy.add(PharmacyEntity);
					}
					break;
				}
				event = xmlPullParser.next();
			}
		} finally {
			if (is != null)
				is.close();
		}
		return true;
	}
}
