/*
 * Parses an advertisement XML reply into a single AddBanner. The advertisement element's id
 * attribute becomes the id, and the text of the advertise, textimage, type and url elements fills
 * the matching fields. A root total of zero returns false before any field is set. Otherwise the
 * method returns true after the document ends, with the stream closed by the finally block.
 */
package com.alririx.pillmanager.parsers;

import com.alririx.pillmanager.entity.AddBanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class pharmacyadvertisement {

	private static final String ROOT_TAG = "root";
	public static final String URL = "url";
	public static final String TYPE = "type";
	public static final String TEXTIMAGE = "textimage";
	public static final String ADVERTISE = "advertise";
	public static final String ID = "id";

	public static boolean pharmacyadvertisementparsermethod(InputStream is, AddBanner AddBanner) throws Exception {
		if (is == null) {
			throw new IOException("Inputstream is null from server");
		}

		if (AddBanner == null) {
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
			String text = null;
			
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if (tagName.equalsIgnoreCase(ROOT_TAG)) {
						int number = Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "total"));
						if (number == 0) {
							is.close();
							return false;
						}
					} else if (tagName.equalsIgnoreCase("advertisement")) {
						AddBanner.setId(xmlPullParser.getAttributeValue(null,ID));
					}
					// Clearing text at every start tag means an element with no text content gives
					// its setter null instead of text left over from an earlier element.
					text=null;
					break;
				case XmlPullParser.TEXT:
					text = xmlPullParser.getText();
					break;
				case XmlPullParser.END_TAG:
					String endtagName = xmlPullParser.getName();

					if (endtagName.equalsIgnoreCase(ADVERTISE)) {
						AddBanner.setAdvertise(text);
					} else if (endtagName.equalsIgnoreCase(TEXTIMAGE)) {
						if (text != null) {
							// The Java literal "\\\\n" is two backslashes followed by n, so only
							// that exact sequence is removed, not real newline characters. A null
							// textimage leaves the banner's field unchanged.
							if (text.contains("\\\\n"))
								text = text.replace("\\\\n", "");
							AddBanner.setTextimage(text);
						}

					}

					else if (endtagName.equalsIgnoreCase(TYPE)) {
						AddBanner.setType(text);
					}
					else if (endtagName.equalsIgnoreCase(URL)) {
						AddBanner.setUrl(text);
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
