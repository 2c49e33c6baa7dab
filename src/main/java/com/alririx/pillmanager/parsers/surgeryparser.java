/*
 * Parses an XML stream of surgery records into Pharmacy objects with an XmlPullParser. One method
 * fills a list with one Pharmacy per surgery element and reports progress through
 * OnUpdatePharmacy; the other fills a single caller-supplied Pharmacy. Both walk the same events:
 * the root start tag's total attribute goes into the shared static totalPharmacy, each TEXT event
 * is remembered, and each known end tag copies that remembered text into the current Pharmacy. The
 * static isIntrupted flag is tested before every event, and once the null checks pass, the stream
 * is closed on every exit through the finally block.
 */
package com.alririx.pillmanager.parsers;

import com.alririx.pillmanager.entity.Pharmacy;
import com.alririx.pillmanager.interfaces.OnUpdatePharmacy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class surgeryparser {
	
	/**
	 * The root element carries the number of surgeries that follow in this attribute.
	 */
	private static final String ROOT_TAG = "root";
	private static final String TOTAL_PHARMACY = "total";

	public static final String SURGERY = "surgery";

	public static final String SURGERY_ID = "id";
	public static final String SURGERY_NAME = "name";
	public static final String SURGERY_ADDRESS = "address";
	public static final String SURGERY_POSTCODE = "postcode";
	public static final String SURGERY_PHONE = "phone";
	public static final String SURGERY_EMAIL = "email";
	public static final String SURGERY_REGISTERED_FLAG = "register";
	
	/**
	 * Each timeN end tag appends its text to getTimes(), so the list order follows document order,
	 * not the digit in the tag name.
	 */
	public static final String TIME1 = "time1";
	public static final String TIME2 = "time2";
	public static final String TIME3 = "time3";
	public static final String TIME4 = "time4";
	public static final String TIME5 = "time5";
	public static final String TIME6 = "time6";
	public static final String TIME7 = "time7";
	
	public static final String TIMECOUNT = "timecount";

	/**
	 * Static, so every parse overwrites it and all callers see the last value read.
	 */
	public static int totalPharmacy;
	/**
	 * Checked before each parser event and before each list add; setting it true ends the loop,
	 * and the method still returns true.
	 */
	public static boolean isIntrupted = false;

	/**
	 * Returns false when the root total is 0 (after passing that 0 to the callback), and true at
	 * end of document or on interruption. A null stream throws IOException; a null list closes the
	 * stream and then throws NullPointerException.
	 */
	public static boolean surgeryPharmacy(InputStream inputstream, ArrayList<Pharmacy> arrPharmacy,
			OnUpdatePharmacy updatePharmacy) throws Exception {

		if (inputstream == null) {
			throw new IOException("Inputstream is null from server");
		}

		if (arrPharmacy == null) {
			if(inputstream != null)
				inputstream.close();
			throw new NullPointerException("arrPharmacy can't be NULL");
		}

		try {
			InputStreamReader inputStreaReader = new InputStreamReader(inputstream);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(inputStreaReader);
			int eventType = xpp.getEventType();

			Pharmacy pharmacy = null;
			String text = null;
			int count =0;
			while (eventType != XmlPullParser.END_DOCUMENT && !isIntrupted) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String elementName = xpp.getName();

					if (elementName.equalsIgnoreCase(ROOT_TAG)) {						
						// A missing or non-numeric total makes Integer.parseInt throw
						// NumberFormatException, which propagates after the finally block closes
						// the stream.
						totalPharmacy = Integer.parseInt(xpp.getAttributeValue(null, TOTAL_PHARMACY));
						if(updatePharmacy != null)
							updatePharmacy.getTotalPharmacy(totalPharmacy);
						// Returning here also keeps the progress division below from dividing by
						// zero.
						if(totalPharmacy == 0){
							inputstream.close();
							return false;
						}
					}else if(elementName.equalsIgnoreCase(SURGERY)){
						// Each surgery start tag begins a fresh Pharmacy, and the field end tags
						// that follow write into it until the surgery end tag adds it.
						pharmacy = new Pharmacy();

						 String id = xpp.getAttributeValue(null,SURGERY_ID);

						pharmacy.setId(id);
					}
					// Clearing text at every start tag makes an empty element such as
					// <name></name> give null rather than the whitespace text left over from the
					// previous element.
					text=null;
					break;
					

				case XmlPullParser.END_TAG:
					String elementNameend= xpp.getName();

					if (elementNameend.equalsIgnoreCase(SURGERY_NAME)) {
						pharmacy.setName(text);
					} else if (elementNameend.equalsIgnoreCase(SURGERY_ADDRESS)) {
						pharmacy.setAddress(text);
					} else if (elementNameend.equalsIgnoreCase(SURGERY_PHONE)) {
						pharmacy.setPhone(text);
					} else if (elementNameend.equalsIgnoreCase(SURGERY_POSTCODE)) {
						pharmacy.setPostCode(text);
					} else if (elementNameend.equalsIgnoreCase(SURGERY_EMAIL)) {
						pharmacy.setEmail(text);
					} else if (elementNameend.equalsIgnoreCase(TIME1)) {
						pharmacy.getTimes().add(text);
					} else if (elementNameend.equalsIgnoreCase(TIME2)) {
						pharmacy.getTimes().add(text);
					} else if (elementNameend.equalsIgnoreCase(TIME3)) {
						pharmacy.getTimes().add(text);
					} else if (elementNameend.equalsIgnoreCase(TIME4)) {
						pharmacy.getTimes().add(text);
					} else if (elementNameend.equalsIgnoreCase(TIME5)) {
						pharmacy.getTimes().add(text);
					} else if (elementNameend.equalsIgnoreCase(TIME6)) {
						pharmacy.getTimes().add(text);
					} else if (elementNameend.equalsIgnoreCase(TIME7)) {
						pharmacy.getTimes().add(text);
					} else if (elementNameend.equalsIgnoreCase(SURGERY_REGISTERED_FLAG)) {
						pharmacy.setRegisteredFlag(text);
					} else if (elementNameend.equalsIgnoreCase(SURGERY)) {
						// Progress is an integer percentage: the 3rd surgery of 8 gives (3*100)/8
						// = 37.
						count++;
						if (arrPharmacy != null ) {
							if(!isIntrupted){
								arrPharmacy.add(pharmacy);						
								if(updatePharmacy != null)
									updatePharmacy.updatePharmacy((count*100)/totalPharmacy);
							}
						}
					}

					break;

				case XmlPullParser.TEXT:
					// Only the most recent TEXT event is kept, and the next matching end tag
					// consumes it.
					text = xpp.getText();
					break;
				}
				eventType = xpp.next();
			}

		} finally {
			if(inputstream != null)
				inputstream.close();
		}

		return true;
	}
	
	/**
	 * Fills the given Pharmacy without a progress callback. If the stream holds several surgery
	 * elements, each one overwrites the id and scalar fields, while its times are appended to the
	 * same list. Return values and exceptions are the same as in surgeryPharmacy.
	 */
	public static boolean singlesurgeryPharmacy(InputStream inputstream, Pharmacy pharmacy) throws Exception {

		if (inputstream == null) {
			throw new IOException("Inputstream is null from server");
		}
		if (pharmacy == null) {
			if(inputstream != null)
				inputstream.close();
			throw new NullPointerException("arrPharmacy can't be NULL");
		}
		try {
			InputStreamReader inputStreaReader = new InputStreamReader(inputstream);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(inputStreaReader);
			int eventType = xpp.getEventType();

			String text = null;
			while (eventType != XmlPullParser.END_DOCUMENT && !isIntrupted) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String elementName = xpp.getName();

					if (elementName.equalsIgnoreCase(ROOT_TAG)) {						
						totalPharmacy = Integer.parseInt(xpp.getAttributeValue(null, TOTAL_PHARMACY));
						if(totalPharmacy == 0){
							inputstream.close();
							return false;
						}
					}else if(elementName.equalsIgnoreCase(SURGERY)){
						String id = xpp.getAttributeValue(null,SURGERY_ID);
						pharmacy.setId(id);
					}
					text=null;
					break;				

				case XmlPullParser.END_TAG:
					String elementNameend= xpp.getName();
					if (elementNameend.equalsIgnoreCase(SURGERY_NAME)) {
						pharmacy.setName(text);
					} else if (elementNameend.equalsIgnoreCase(SURGERY_ADDRESS)) {
						pharmacy.setAddress(text);
					} else if (elementNameend.equalsIgnoreCase(SURGERY_PHONE)) {
						pharmacy.setPhone(text);
					} else if (elementNameend.equalsIgnoreCase(SURGERY_POSTCODE)) {
						pharmacy.setPostCode(text);
					} else if (elementNameend.equalsIgnoreCase(SURGERY_EMAIL)) {
						pharmacy.setEmail(text);
					} else if (elementNameend.equalsIgnoreCase(TIME1)) {
						pharmacy.getTimes().add(text);
					} else if (elementNameend.equalsIgnoreCase(TIME2)) {
						pharmacy.getTimes().add(text);
					} else if (elementNameend.equalsIgnoreCase(TIME3)) {
						pharmacy.getTimes().add(text);
					} else if (elementNameend.equalsIgnoreCase(TIME4)) {
						pharmacy.getTimes().add(text);
					} else if (elementNameend.equalsIgnoreCase(TIME5)) {
						pharmacy.getTimes().add(text);
					} else if (elementNameend.equalsIgnoreCase(TIME6)) {
						pharmacy.getTimes().add(text);
					} else if (elementNameend.equalsIgnoreCase(TIME7)) {
						pharmacy.getTimes().add(text);
					}else if (elementNameend.equalsIgnoreCase(SURGERY_REGISTERED_FLAG)) {
						pharmacy.setRegisteredFlag(text);
					} 
					break;
				case XmlPullParser.TEXT:
					text = xpp.getText();
					break;
				}
				eventType = xpp.next();
			}
		} finally {
			if(inputstream != null)
				inputstream.close();
		}
		return true;
	}

}
