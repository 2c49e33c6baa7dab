/*
 * Turns an XML pharmacy feed read from a stream into Pharmacy objects, using one pull-parser loop
 * repeated in three methods. Start tags supply attributes: the root's total, each pharmacy's id
 * and branch count, and the theme version and URL. Text events buffer the current element's text,
 * and end tags copy that buffer into the matching Pharmacy field by tag name. The methods share
 * static state: totalPharmacy, branchcount and the isIntrupted flag, which stops any running loop
 * when set. Every method closes the input stream on each exit path, and failures are rethrown.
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

public class PharmacyParser {

	/**
	 * Written from the root's total attribute by parsePharmacy and by the two-argument
	 * parsePharmacysingle; the listener overload of parsePharmacysingle uses its own local copy
	 * and leaves this field untouched.
	 */
	public static int totalPharmacy = 0;
	static int branchcount;
	/**
	 * Checked before every pull event and before a finished pharmacy is added; once true, the loop
	 * exits and the method returns true with whatever was parsed so far. Nothing in this class
	 * sets it back to false, so while it stays true each parse closes the stream and returns true
	 * without reading any event.
	 */
	public static boolean isIntrupted = false;
	private static String ROOT_TAG = "root";
	public static String PHARMACY = "pharmacy";
	public static String THEME = "theme";
	public static String PHARMACY_ID = "id";
	public static String PHARMACY_NAME = "displayname";
	public static String THEMEURL="themeurl";
	public static String PHARMACY_ADDRESS= "address";
	public static String PHARMACY_NEXTLINENAME= "nextlinename";
	public static String PHARMACY_PHONE= "phone";
	public static String PHARMACY_POSTCODE= "postcode";
	public static String PHARMACY_REGISTERED_FLAG = "register";
	public static String VERSIONNUMBER = "versionnumber";
	public static String BRANCHCOUNT = "branchcount";
	private static String TOTAL_PHARMACY = "total";
	private static String DISTANCE = "distance";
	
	public static String TIMECOUNT = "timecount";
	public static String TIME1 = "time1";
	public static String TIME2 = "time2";
	public static String TIME3 = "time3";
	public static String TIME4 = "time4";
	public static String TIME5 = "time5";
	public static String TIME6 = "time6";
	public static String TIME7 = "time7";
	
	public static String IMAGENAME= "image";
	public static String WEBLINK="weblink";
	public static String WELCOMEMESSAGE="welcomemessage";
	public static String RESETCHNAGE="reset-change";

	/**
	 * Appends one Pharmacy per pharmacy element to arrPharmacy and, when a listener is given,
	 * reports the root's total and then a progress percentage. Returns false only when the root
	 * declares zero pharmacies; returns true after a full read, after an interruption, or for a
	 * document with no root element.
	 */
	public static boolean parsePharmacy(final InputStream in,
			ArrayList<Pharmacy> arrPharmacy, OnUpdatePharmacy listener)
			throws Exception {
		try {
			int current_pharmacy = 0;
			if (in == null) {
				throw new IOException("Inputstream is null from server");
			} else if (arrPharmacy == null) {
				throw new NullPointerException("arrPharmacy can't be NULL");
			}

			InputStreamReader isReader = new InputStreamReader(in);

			XmlPullParserFactory factory;

			factory = XmlPullParserFactory.newInstance();

			factory.setNamespaceAware(true);

			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(isReader);

			int eventType = xpp.getEventType();

			String tag_name;

			Pharmacy pharmacy = null;
			String text = null;

			while (eventType != XmlPullParser.END_DOCUMENT && !isIntrupted) {
				if (eventType == XmlPullParser.START_TAG) {
					tag_name = xpp.getName();
					if (tag_name.equalsIgnoreCase(ROOT_TAG)) {
						// A missing or non-numeric total attribute makes parseInt throw
						// NumberFormatException, which the catch below turns into
						// close-and-rethrow.
						totalPharmacy = Integer.parseInt(xpp
								.getAttributeValue(null, TOTAL_PHARMACY));
						if (listener != null) {
							listener.getTotalPharmacy(totalPharmacy);
						}
						// With zero pharmacies the listener has already been told 0, and the
						// method stops before reading any pharmacy element.
						if (totalPharmacy == 0) {
							in.close();
							return false;
						}
					} else if (tag_name.equalsIgnoreCase(PHARMACY)) {
						// Each pharmacy start tag begins a fresh object, and every end-tag field
						// that follows is written into it until the next pharmacy starts.
						pharmacy = new Pharmacy();
						pharmacy.setId(xpp.getAttributeValue(null, PHARMACY_ID));
						// As with total, branchcount must be present and numeric or the whole
						// parse fails.
						branchcount = Integer.parseInt(xpp.getAttributeValue(
								null, BRANCHCOUNT));
						pharmacy.setGroupCount((branchcount));
					}
					
					else if (tag_name.equalsIgnoreCase(THEME)) {
						pharmacy.setversionnumber(xpp.getAttributeValue(
								null, VERSIONNUMBER));
						pharmacy.setthemeurl(xpp.getAttributeValue(
								null, THEMEURL));
					}
					text = null;// set value of text to null when we get start
								// tag

				} else if (eventType == XmlPullParser.TEXT) {
					// Holds the most recent text event. An element with no content keeps the null
					// set at its start tag, because that start tag cleared whatever the previous
					// element left.
					text = xpp.getText();
				} else if (eventType == XmlPullParser.END_TAG) {
					tag_name = xpp.getName();
					if (tag_name.equalsIgnoreCase(PHARMACY_NAME)) {
						pharmacy.setName(text);
					} else if (tag_name.equalsIgnoreCase(PHARMACY_NEXTLINENAME)) {
						// Only this field turns an empty element into an empty string; the other
						// fields receive null in that case.
						if (text != null)
							pharmacy.setNextline_name(text);
						else
							pharmacy.setNextline_name("");							
					}
					else if (tag_name.equalsIgnoreCase(PHARMACY_ADDRESS)) {
						pharmacy.setAddress(text);
					} else if (tag_name.equalsIgnoreCase(PHARMACY_PHONE)) {
						pharmacy.setPhone(text);
					} else if (tag_name.equalsIgnoreCase(PHARMACY_POSTCODE)) {
						pharmacy.setPostCode(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME1)) {
						// Opening times are appended in document order, not by their number: a
						// feed listing time3 before time1 stores time3 at index 0, and a repeated
						// tag adds a second entry.
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME2)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME3)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME4)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME5)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME6)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME7)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(PHARMACY_REGISTERED_FLAG)) {
						pharmacy.setRegisteredFlag(text);
					}
					else if (tag_name.equalsIgnoreCase(IMAGENAME)) {
						pharmacy.setImagepath(text);
					}
					else if (tag_name.equalsIgnoreCase(WEBLINK)) {
						pharmacy.setWeblink(text);
					}
					else if (tag_name.equalsIgnoreCase(WELCOMEMESSAGE)) {
						pharmacy.setWelcomemsg(text);
					}
					else if (tag_name.equalsIgnoreCase(RESETCHNAGE)) {
						pharmacy.setResetchange(text);
					}
					else if (tag_name.equalsIgnoreCase(DISTANCE)) {
						pharmacy.setDistance(text);
					}
					else if (tag_name.equalsIgnoreCase(PHARMACY)) {
						// The counter rises for every closed pharmacy, even when interrupted.
						// Percent uses integer division: the 3rd of 8 pharmacies gives 300 / 8 =
						// 37.
						current_pharmacy++;
						if (arrPharmacy != null && !isIntrupted) {
							arrPharmacy.add(pharmacy);
							if (listener != null) {
								int percent = (current_pharmacy * 100)
										/ totalPharmacy;
								listener.updatePharmacy(percent);
							}
						}
					}
					// Cleared after every end tag, so an enclosing element that closes right after
					// a child, with no text between them, sees an empty string instead of the
					// child's text.
					text = "";
				}
				eventType = xpp.next();
			}
		} catch (Throwable e) {
			if (in != null) {
				in.close();
			}
			throw e;
		}

		in.close();
		return true;
	}
	
	/**
	 * Fills the caller's single Pharmacy in place instead of building a list. If the feed holds
	 * several pharmacy elements, later values overwrite earlier scalar fields, while times from
	 * all of them accumulate in the same list. Returns false only when the root total is zero.
	 */
	public static boolean parsePharmacysingle(final InputStream in,
			Pharmacy pharmacy, OnUpdatePharmacy listener)
			throws Exception {
		try {
			int current_pharmacy = 0;
			if (in == null) {
				throw new IOException("Inputstream is null from server");
			} else if (pharmacy == null) {
				throw new NullPointerException("arrPharmacy can't be NULL");
			}

			InputStreamReader isReader = new InputStreamReader(in);

			XmlPullParserFactory factory;

			factory = XmlPullParserFactory.newInstance();

			factory.setNamespaceAware(true);

			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(isReader);

			int eventType = xpp.getEventType();

			String tag_name;


			String text = null;
			// This local shadows the static field, so the static totalPharmacy keeps its previous
			// value after this overload runs. The progress percentage below divides by this local.
			int totalPharmacy=0;

			while (eventType != XmlPullParser.END_DOCUMENT && !isIntrupted) {
				if (eventType == XmlPullParser.START_TAG) {
					tag_name = xpp.getName();
					if (tag_name.equalsIgnoreCase(ROOT_TAG)) {
						totalPharmacy = Integer.parseInt(xpp
								.getAttributeValue(null, TOTAL_PHARMACY));
						if (listener != null) {
							listener.getTotalPharmacy(totalPharmacy);
						}
						if (totalPharmacy == 0) {
							in.close();
							return false;
						}
					} else if (tag_name.equalsIgnoreCase(PHARMACY)) {
						pharmacy.setId(xpp.getAttributeValue(null, PHARMACY_ID));
						branchcount = Integer.parseInt(xpp.getAttributeValue(
								null, BRANCHCOUNT));
						pharmacy.setGroupCount((branchcount));
					}
					
					else if (tag_name.equalsIgnoreCase(THEME)) {
						pharmacy.setversionnumber(xpp.getAttributeValue(
								null, VERSIONNUMBER));
						pharmacy.setthemeurl(xpp.getAttributeValue(
								null, THEMEURL));
					}
					text = null;// set value of text to null when we get start
								// tag

				} else if (eventType == XmlPullParser.TEXT) {
					text = xpp.getText();
				} else if (eventType == XmlPullParser.END_TAG) {
					tag_name = xpp.getName();
					if (tag_name.equalsIgnoreCase(PHARMACY_NAME)) {
						pharmacy.setName(text);
					} else if (tag_name.equalsIgnoreCase(PHARMACY_NEXTLINENAME)) {
						if (text != null)
							pharmacy.setNextline_name(text);
						else
							pharmacy.setNextline_name("");
					}
					else if (tag_name.equalsIgnoreCase(PHARMACY_ADDRESS)) {
						pharmacy.setAddress(text);
					} else if (tag_name.equalsIgnoreCase(PHARMACY_PHONE)) {
						pharmacy.setPhone(text);
					} else if (tag_name.equalsIgnoreCase(PHARMACY_POSTCODE)) {
						pharmacy.setPostCode(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME1)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME2)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME3)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME4)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME5)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME6)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME7)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(PHARMACY_REGISTERED_FLAG)) {
						pharmacy.setRegisteredFlag(text);
					}
					else if (tag_name.equalsIgnoreCase("image")) {
						pharmacy.setImagepath(text);
					}
					else if (tag_name.equalsIgnoreCase("WebLink")) {
						pharmacy.setWeblink(text);
					}
					else if (tag_name.equalsIgnoreCase(WELCOMEMESSAGE)) {
						pharmacy.setWelcomemsg(text);
					}
					else if (tag_name.equalsIgnoreCase(RESETCHNAGE)) {
						pharmacy.setResetchange(text);
					}
					else if (tag_name.equalsIgnoreCase(DISTANCE)) {
						pharmacy.setDistance(text);
					}
					else if (tag_name.equalsIgnoreCase(PHARMACY)) {
						// Closing a pharmacy only drives the progress callback here; the object
						// was already filled field by field as its child tags closed.
						current_pharmacy++;
						if (pharmacy != null && !isIntrupted) {
							
							if (listener != null) {
								int percent = (current_pharmacy * 100)
										/ totalPharmacy;
								listener.updatePharmacy(percent);
							}
						}
					}
					text = "";
				}
				eventType = xpp.next();
			}
		} catch (Throwable e) {
			if (in != null) {
				in.close();
			}
			throw e;
		}

		in.close();
		return true;
	}
	
/**
 * Performs the same parse as the listener overload but with no progress reporting. It writes the
 * static totalPharmacy and ignores reset-change and the closing pharmacy tag, so those leave the
 * object unchanged.
 */
public static boolean parsePharmacysingle(final InputStream in,
			Pharmacy pharmacy)
			throws Exception {
		try {
			
			if (in == null) {
				throw new IOException("Inputstream is null from server");
			} else if (pharmacy == null) {
				throw new NullPointerException("arrPharmacy can't be NULL");
			}

			InputStreamReader isReader = new InputStreamReader(in);

			XmlPullParserFactory factory;

			factory = XmlPullParserFactory.newInstance();

			factory.setNamespaceAware(true);

			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(isReader);

			int eventType = xpp.getEventType();

			String tag_name;


			String text = null;
			

			while (eventType != XmlPullParser.END_DOCUMENT && !isIntrupted) {
				if (eventType == XmlPullParser.START_TAG) {
					tag_name = xpp.getName();
					if (tag_name.equalsIgnoreCase(ROOT_TAG)) {
						// Unlike the listener overload, this stores the total in the shared static
						// field.
						totalPharmacy = Integer.parseInt(xpp
								.getAttributeValue(null, TOTAL_PHARMACY));
						
						if (totalPharmacy == 0) {
							in.close();
							return false;
						}
					} else if (tag_name.equalsIgnoreCase(PHARMACY)) {
						pharmacy.setId(xpp.getAttributeValue(null, PHARMACY_ID));
						branchcount = Integer.parseInt(xpp.getAttributeValue(
								null, BRANCHCOUNT));
						pharmacy.setGroupCount((branchcount));
					}
					
					else if (tag_name.equalsIgnoreCase(THEME)) {
						pharmacy.setversionnumber(xpp.getAttributeValue(
								null, VERSIONNUMBER));
						pharmacy.setthemeurl(xpp.getAttributeValue(
								null, THEMEURL));
					}
					text = null;// set value of text to null when we get start
								// tag

				} else if (eventType == XmlPullParser.TEXT) {
					text = xpp.getText();
				} else if (eventType == XmlPullParser.END_TAG) {
					tag_name = xpp.getName();
					if (tag_name.equalsIgnoreCase(PHARMACY_NAME)) {
						pharmacy.setName(text);
					} else if (tag_name.equalsIgnoreCase(PHARMACY_NEXTLINENAME)) {
						if (text != null)
							pharmacy.setNextline_name(text);
						else
							pharmacy.setNextline_name("");
					}
					else if (tag_name.equalsIgnoreCase(PHARMACY_ADDRESS)) {
						pharmacy.setAddress(text);
					} else if (tag_name.equalsIgnoreCase(PHARMACY_PHONE)) {
						pharmacy.setPhone(text);
					} else if (tag_name.equalsIgnoreCase(PHARMACY_POSTCODE)) {
						pharmacy.setPostCode(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME1)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME2)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME3)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME4)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME5)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME6)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(TIME7)) {
						pharmacy.getTimes().add(text);
					}
					else if (tag_name.equalsIgnoreCase(PHARMACY_REGISTERED_FLAG)) {
						pharmacy.setRegisteredFlag(text);
					}
					else if (tag_name.equalsIgnoreCase(IMAGENAME)) {
						pharmacy.setImagepath(text);
					}
					else if (tag_name.equalsIgnoreCase(WEBLINK)) {
						pharmacy.setWeblink(text);
					}
					else if (tag_name.equalsIgnoreCase(WELCOMEMESSAGE)) {
						pharmacy.setWelcomemsg(text);
					}
					else if (tag_name.equalsIgnoreCase(DISTANCE)) {
						pharmacy.setDistance(text);
					}					
					text = "";
				}
				eventType = xpp.next();
			}
		} catch (Throwable e) {
			if (in != null) {
				in.close();
			}
			throw e;
		}

		in.close();
		return true;
	}

}
