/*
 * Parses several push-related XML replies and writes the results to local database helpers and
 * shared preferences. parseSideeffect links side-effect ids to a push row. parsePushNotification
 * stores each push message, together with any survey packed into its prescriptiondataid text,
 * using RandomllyGenratenumber and CreateSuverydatabase. parsePushNotificationCount saves counters
 * as preferences, and parseFeetback reports a status code. The survey path depends on call order:
 * RandomllyGenratenumber sets the static surveyID, surveyname and arraysueryQuestion, and
 * CreateSuverydatabase reads them straight after for the same message.
 */
package com.alririx.pillmanager.parsers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alririx.pillmanager.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.databasehelper.Side_effectHelper;
import com.alririx.pillmanager.databasehelper3.Survey_Detail_ListHelper;
import com.alririx.pillmanager.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.entity.Surveyentity;
import com.alririx.pillmanager.entity.Surveylistentity;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class pushnotificationparsing {
	/**
	 * Static survey fields written by RandomllyGenratenumber and kept between calls. Text without
	 * a comma leaves these two in place and only sets arraysueryQuestion to null.
	 */
	static int surveyID;
	static String surveyname = "";

	public static Integer[] arraysueryQuestion;

	/**
	 * Returns 1 after reading the whole reply, and 3 when the root status is zero or any exception
	 * occurs. The text of each sideeffectid element is parsed as a long and passed with pushid to
	 * updaterecid.
	 */
	public static int parseSideeffect(Context context, InputStream is, long pushid) {

		String sideffectid = "";

		int event = 0;
		try {
			if (is == null) {

				throw new IOException("Inputstream is null from server");
			}

			InputStreamReader givenStream = new InputStreamReader(is);

			// create a XmlPullParser instance

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(givenStream);

			event = xmlPullParser.getEventType();

			Side_effectHelper db = new Side_effectHelper(context);
			db.open();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if (tagName.equalsIgnoreCase("root")) {
						int number = Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "status"));
						if (number == 0) {
							is.close();
							db.close();
							return 3;
						}
					}

					break;
				case XmlPullParser.TEXT:
					// Every text event, including whitespace between tags, overwrites sideffectid,
					// so the value used is the text directly before the sideeffectid end tag.
					sideffectid = xmlPullParser.getText();

					break;
				case XmlPullParser.END_TAG:
					String endtagName = xmlPullParser.getName();

					if (endtagName.equalsIgnoreCase("sideeffectid")) {

						Log.v("Side_sideeffectid ID:", ":" + sideffectid);
						db.updaterecid(Long.valueOf(sideffectid), pushid);
					}
					break;
				}
				event = xmlPullParser.next();
			}
			db.close();
		}

		catch (Exception e) {
			return 3;
		}
		return 1;
	}

	/**
	 * Returns 1 when the reply is read to the end or its root status is zero, and 3 on any
	 * exception. The message, messagedatetime and status values are kept across elements, and a
	 * row is written only at a prescriptiondataid end tag. That element therefore has to follow
	 * the other three in each push message, or the previous message's values are stored.
	 */
	public static int parsePushNotification(Context context, InputStream is) {
		String ID = "";
		String message = "";
		String messagedatetime = "";
		String status = "";
		int push_id = 0;

		int event = 0;
		try {
			if (is == null) {

				throw new IOException("Inputstream is null from server");
			}

			InputStreamReader givenStream = new InputStreamReader(is);

			// create a XmlPullParser instance

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(givenStream);

			event = xmlPullParser.getEventType();

			PushNoticationHelper db = new PushNoticationHelper(context);
			db.open();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if (tagName.equalsIgnoreCase("root")) {
						int number = Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "status"));
						if (number == 0) {
							is.close();
							return 1;
						}
					} else if (tagName.equalsIgnoreCase("pushmessage")) {
						push_id = Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "id"));
					}
					// ID also serves as the text buffer; clearing it at each start tag stops an
					// empty element from reusing earlier text.
					ID = "";

					break;
				case XmlPullParser.TEXT:
					ID = xmlPullParser.getText();

					break;
				case XmlPullParser.END_TAG:
					String endtagName = xmlPullParser.getName();

					if (endtagName.equalsIgnoreCase("message")) {
						message = ID;
					}

					if (endtagName.equalsIgnoreCase("messagedatetime")) {
						messagedatetime = ID;
					}

					if (endtagName.equalsIgnoreCase("status")) {
						status = ID;
					}

					if (endtagName
							.equalsIgnoreCase("prescriptiondataid")) {
						// The split must happen before the database calls below. It yields the
						// prescription data id stored in the row and refreshes the static survey
						// fields that CreateSuverydatabase reads.
						int pushpresdataId=Integer.valueOf(RandomllyGenratenumber(ID));
						Log.v("PusNotification ID:"+push_id,"message:"+message+" , messagedatetime:"+messagedatetime+" , status:"+status +" , "+pushpresdataId+"PUSH_prescriptiondataid1");
						long pushid = db.addPushnotification(push_id, message,
								messagedatetime, status, pushpresdataId, "N");
						Log.v("Pushid_notofication", ":" + pushid);
						// A survey is created only when the latest prescriptiondataid text carried
						// at least one question id. The survey is linked to the row id returned by
						// addPushnotification.
						if(arraysueryQuestion!=null && arraysueryQuestion.length>0){
				    		CreateSuverydatabase(pushid,arraysueryQuestion,context);					                      		
						}	
						}
					break;
				}
				event = xmlPullParser.next();
			}
			db.close();
		}

		catch (Exception e) {
			return 3;
		}
		return 1;
	}

	/**
	 * Writes one survey list row for the push, then one detail row per question id, in array
	 * order. Only the first question gets current position 1 and the rest get 0; every answer id
	 * starts at 0.
	 */
	private static void CreateSuverydatabase(long pushid,
			Integer[] arraysueryQuestion, Context context) {
		if(arraysueryQuestion!=null && arraysueryQuestion.length>0){
			Survey_ListHelper dbHelperSurveyList = new Survey_ListHelper(context);
			dbHelperSurveyList.open();
			Surveylistentity surveyLideentity = new Surveylistentity();
			surveyLideentity.setpush_id(pushid);
			surveyLideentity.setsurvey_name(surveyname);
			surveyLideentity.setsurvey_id(surveyID);
			surveyLideentity.setsurvey_started("N");
			surveyLideentity.setsurvey_finish("N");
			surveyLideentity.setsurvey_sent("N");
			// This local shadows the static surveyID. It holds the row id returned by
			// CreateSurveyList, and that row id, not the server's survey id, is what
			// setSurveylistid stores on each question row.
			long surveyID=dbHelperSurveyList.CreateSurveyList(surveyLideentity);	
			dbHelperSurveyList.close();
			
			ArrayList<Surveyentity> arsurvey =new ArrayList<Surveyentity>();
			for(int i=0;i<arraysueryQuestion.length;i++){
				Surveyentity survey = new Surveyentity();
				survey.setSurveylistid(surveyID);
				survey.setQuestionID(arraysueryQuestion[i]);
				survey.setAnswerID(0);
				if(i==0){
					survey.setCurreentPosition(1);
				}else{survey.setCurreentPosition(0);}
				arsurvey.add(survey);
			}
			Survey_Detail_ListHelper dbHelperSurvey = new Survey_Detail_ListHelper(context);
			dbHelperSurvey.open();
			dbHelperSurvey.CreateSurveyList(arsurvey);
			dbHelperSurvey.close();
			
		}
	}

	// Splits "prescriptionId,surveyId,surveyName,question..." and stores the survey parts in the static fields
	public static String RandomllyGenratenumber(String ID) {
		
		// Example: "12,5,Sleep,7,9" returns "12" and sets surveyID to 5, surveyname to Sleep and
		// arraysueryQuestion to [7, 9]. An empty second part gives survey id 0. Text with no comma
		// is returned whole, with arraysueryQuestion set to null.
		String[] ar = ID.split(",");
		String prscrdataid="0";
		if(ar.length>1 ){
				
			arraysueryQuestion=new Integer[ar.length-3];
			for(int i =0;i<ar.length;i++){
				if(i==0){
					prscrdataid=ar[i];
				}else if(i==1){
					int id= ar[i].length()==0 ?0:Integer.valueOf(ar[i]);
					surveyID=id;
				}else if(i==2){
					surveyname=ar[i];
				}else{
					arraysueryQuestion[i-3]= Integer.valueOf(ar[i]);
				}
			}
		}	
		else{
			arraysueryQuestion=null;
			prscrdataid=ID;
		}
		
		return prscrdataid;
	}

	// parsing the pushnotification count
	public static void parsePushNotificationCount(Context context,
			InputStream is) {
		// The last text seen before a count or offercount end tag is parsed with Integer.valueOf,
		// saved under PushCount or Tags.OFFERCOUNT, and committed at once. A non-numeric value
		// throws, and the empty catch ends parsing without saving any later values.
		String count = "";
		int event = 0;
		try {
			if (is == null) {

				throw new IOException("Inputstream is null from server");
			}

			InputStreamReader givenStream = new InputStreamReader(is);

			// create a XmlPullParser instance

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(givenStream);

			event = xmlPullParser.getEventType();

			PushNoticationHelper db = new PushNoticationHelper(context);
			db.open();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if (tagName.equalsIgnoreCase("root")) {
						// The status value is parsed but not used; a missing or non-numeric status
						// still throws and ends the method silently.
						Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "status"));

					}

					break;
				case XmlPullParser.TEXT:
					count = xmlPullParser.getText();
					break;
				case XmlPullParser.END_TAG:
					String endtagName = xmlPullParser.getName();

					if (endtagName.equalsIgnoreCase("count")) {
						SharedPreferences preferences = UDF
								.getPreference(context);
						SharedPreferences.Editor editor = preferences.edit();

						editor.putInt("PushCount",
								Integer.valueOf(count));
						editor.commit();
					} else if (endtagName
							.equalsIgnoreCase("offercount")) {
						SharedPreferences preferences = UDF
								.getPreference(context);
						SharedPreferences.Editor editor = preferences.edit();

						editor.putInt(Tags.OFFERCOUNT,
								Integer.valueOf(count));
						editor.commit();
					}

					break;
				}
				event = xmlPullParser.next();
			}
			db.close();
		}

		catch (Exception e) {
		}
	}

	/**
	 * Returns 2 for root status 0, 1 for status 1, and 3 on any exception. Any other status lets
	 * the loop run to the end, which also returns 1.
	 */
	public static int parseFeetback(Context context, InputStream is) {

		int event = 0;
		try {
			if (is == null) {

				throw new IOException("Inputstream is null from server");
			}

			InputStreamReader givenStream = new InputStreamReader(is);

			// create a XmlPullParser instance

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(givenStream);

			event = xmlPullParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if (tagName.equalsIgnoreCase("root")) {
						int number = Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "status"));
						switch (number) {
						case 0:
							return 2;
						case 1:
							return 1;
						}
					}

					break;
				case XmlPullParser.TEXT:
					xmlPullParser.getText();

					break;
				case XmlPullParser.END_TAG:
					xmlPullParser.getName();

					break;
				}

				event = xmlPullParser.next();
			}
		}

		catch (Exception e) {
			return 3;
		}
		return 1;
	}
}
