/*
 * Reads a terms-and-conditions XML reply from the stream with a pull parser and copies the text of
 * its termsandcondition and lastupdatedttm elements into the given entity. The root element's
 * status attribute is passed to the listener's getTotalPharmacy; when it is zero, both entity
 * fields are set to null and the method returns false. The loop also stops once the shared static
 * flag isIntrupted is true. Once the stream is known to be non-null, it is closed before the
 * method leaves.
 */
package com.alririx.pillmanager.parsers;

import com.alririx.pillmanager.entity.termandconidtionenitiy;
import com.alririx.pillmanager.interfaces.OnUpdatePharmacy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Thermandconditionparser {
	/**
	 * Static, so it is shared by every call. When it is true, the loop ends after the current
	 * event and the method returns true with whatever fields were filled so far; nothing in this
	 * class resets it to false.
	 */
	public static boolean isIntrupted = false;

	public static final String ROOT_TAG = 				"root";
	public static final String STATUS = 				"status";
	public static final String TERMANSCONDITION = 		"termsandcondition";
	public static final String lastupdatedttm = 		"lastupdatedttm";

	public static boolean Thermandcondition(InputStream is,
			termandconidtionenitiy termandconidtion, OnUpdatePharmacy updatePharmacy) throws Exception {
		if (is == null) {
			throw new IOException("Inputstream is null from server");
		}

		if (termandconidtion == null) {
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

			// Holds the most recent text event. It is not cleared at start tags, so an empty
			// element receives whatever text came before it.
			String text = null;
			int i = 0;
			int number = 0;
			while (event!=XmlPullParser.END_DOCUMENT && !isIntrupted)
			{
				switch (event) {
				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if (tagName.equalsIgnoreCase(ROOT_TAG))
					{
						// A missing or non-numeric status makes parseInt throw; the finally block
						// closes the stream and the exception reaches the caller.
						number = Integer.parseInt(xmlPullParser.getAttributeValue(null,STATUS));
						if (updatePharmacy != null) {
							updatePharmacy.getTotalPharmacy(number);
						}
					if (number == 0) {
					is.close();
					termandconidtion.setlastupdatedttm(null);
					termandconidtion.settermsandcondition(null);
					return false;
					}
					}
					
					break;
				case XmlPullParser.TEXT:
					text = xmlPullParser.getText();
					break;
				case XmlPullParser.END_TAG:
					String endtagName = xmlPullParser.getName();

					if (endtagName.equalsIgnoreCase(TERMANSCONDITION)) {
						termandconidtion.settermsandcondition(text);
					}
					else if (endtagName.equalsIgnoreCase(lastupdatedttm)) {
						termandconidtion.setlastupdatedttm(text);
					}
					
					else if (endtagName.equalsIgnoreCase(TERMANSCONDITION)) {

						i++;
						if (termandconidtion != null && !isIntrupted&& updatePharmacy!=null) { 
							updatePharmacy.updatePharmacy((i * 100) / number);
						}
					}
					break;
				}
				event = xmlPullParser.next();
			}
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return true;
	}
}
