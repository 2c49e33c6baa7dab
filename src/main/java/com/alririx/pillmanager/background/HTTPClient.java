/*
 * Sends form-encoded POST requests to the app's server for table sync, sign-in, account creation,
 * password change and reset, push notifications, feedback, surveys and side-effect reports, and
 * turns each XML reply into a result code, a string or preference writes. Most request methods
 * build a NameValuePair list, often starting from a UDF helper that adds shared device fields, and
 * post it with a fresh DefaultHttpClient whose timeouts come from ConnectingTime; a few go through
 * HttpHelper instead. Replies are either walked here with an XmlPullParser keyed on the root
 * element's status attribute, or handed to SyncProcessParsing or pushnotificationparsing. State
 * passes between calls through SharedPreferences and the Createaccountentity argument, which
 * receives error text, the session id read later by GetServerDataToRecord, and the registration
 * flag. Every method is static and blocks the calling thread for the whole request.
 */
package com.alririx.pillmanager.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.databasehelper.Side_effectHelper;
import com.alririx.pillmanager.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.entity.Createaccountentity;
import com.alririx.pillmanager.entity.Typeclass;
import com.alririx.pillmanager.parsers.SyncProcessParsing;
import com.alririx.pillmanager.parsers.pushnotificationparsing;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.HttpHelper;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.URLS;
import com.alririx.pillmanager.util.UserPrefernces;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static members, so callers use it without an instance and nothing is kept between
 * calls except preferences and the entity objects passed in.
 */
public class HTTPClient {
	/**
	 * Result codes used by the request methods: 1 success, 2 the server sent an error element or a
	 * non-success result, 3 a reply that decided nothing or could not be parsed, 4 a network or
	 * encoding failure; several methods return the same numbers as plain literals.
	 */
	public static final int LOGIN_OK = 1;
	public static final int LOGIN_WRONG = 2;
	public static final int LOGIN_EXPIRED = 3;
	public static final int LOGIN_NET_ERROR = 4;
	public static final int CANCELLED = 5;
	static Double latitude = 0.0;
	static Double longitude= 0.0;
	/**
	 * Socket-read and connect timeout in milliseconds for each DefaultHttpClient below; 480000 ms
	 * is 8 minutes, so a stalled server can hold a caller that long in each phase.
	 */
	static int    ConnectingTime=480000;
	public static final int PARSING_1 = 11;
	public static final int PARSING_2 = 12;
	/**
	 * Posts one table's sync request and returns the code from that table's SyncProcessParsing
	 * handler. tablename, matched ignoring case, picks the payload parameter (type 0), the
	 * doAction value (type 2) and the reply parser; counter carries the serialized payload. With
	 * no connection it returns LOGIN_NET_ERROR without sending anything.
	 */
	public static int GetServerDataToRecord(String url,Context mContext,String counter,String preferencename,int transactiontype,String tablename,Createaccountentity Temp) {
		String firsttime="";
		String username="";
		String userpassword="";
		username=Temp.getUsername();
		userpassword=Temp.getUserpassword();
		firsttime=Temp.getFirsttime();
		if(UDF.checkInternetConnection(mContext))
		{

			HttpPost httppost =null; 
			httppost=new HttpPost(url);
			List <NameValuePair> v_nameValuePairs = new ArrayList<NameValuePair>();
			// A missing stored registration id is sent as an empty devicetoken rather than
			// omitted, so the parameter is always present.
			String v_regId=ApplicationPreferences.getValue("new_reg_id",mContext);
			v_nameValuePairs.add(new BasicNameValuePair("devicetype", "Android"));
			v_nameValuePairs.add(new BasicNameValuePair("appVersion", String.valueOf(UDF.getAppVersion(mContext))));
			v_nameValuePairs.add(new BasicNameValuePair("devicetoken", (v_regId==null)?"":v_regId));
			v_nameValuePairs.add(new BasicNameValuePair("deviceAppKey", "YOUR_DEVICE_APP_KEY"));
			// Credentials are added only when non-empty, while sessionId, preference,
			// preferencecounter and FirstSync are always sent; preferencecounter is fixed at 0.
			if (username!=null && !TextUtils.isEmpty(username))
			{
				v_nameValuePairs.add(new BasicNameValuePair("userName", username));	
			}
			if (userpassword!=null && !TextUtils.isEmpty(userpassword))
			{
				v_nameValuePairs.add(new BasicNameValuePair("password", userpassword));	
			}
			// The session id is whatever Temp holds, such as the value GetSessionForsync stores
			// with setSession when the same entity was passed there.
			v_nameValuePairs.add(new BasicNameValuePair("sessionId", String.valueOf(Temp.getSession())));
			v_nameValuePairs.add(new BasicNameValuePair("preference", preferencename));
			v_nameValuePairs.add(new BasicNameValuePair("preferencecounter", "0"));
			v_nameValuePairs.add(new BasicNameValuePair("FirstSync", firsttime));
			// transaction type 0 sends the table data, type 2 adds the matching doAction
			if (0==transactiontype&&tablename.equalsIgnoreCase("Medicine")) {
				v_nameValuePairs.add(new BasicNameValuePair("data",counter));}
			else if (0==transactiontype&&tablename.equalsIgnoreCase("ReOrder")){
				v_nameValuePairs.add(new BasicNameValuePair("prescriptiondetail",counter));
			}else if (0==transactiontype&&tablename.equalsIgnoreCase("Bloodpressure")){
				v_nameValuePairs.add(new BasicNameValuePair("bloodpressuredetail",counter));				
			}else if (0==transactiontype&&tablename.equalsIgnoreCase("Bloodglucose")){
				v_nameValuePairs.add(new BasicNameValuePair("bloodglucosedetail",counter));
			}else if (0==transactiontype&&tablename.equalsIgnoreCase("BMIReading")){
				v_nameValuePairs.add(new BasicNameValuePair("bmidetail",counter));
			}else if (0==transactiontype&&tablename.equalsIgnoreCase("INRReading")){
				v_nameValuePairs.add(new BasicNameValuePair("inrdetail",counter));
			}else if (0==transactiontype&&tablename.equalsIgnoreCase("Vaccination")){
				v_nameValuePairs.add(new BasicNameValuePair("vaccinationdetail",counter));
			}else if (0==transactiontype&&tablename.equalsIgnoreCase("Notes")){
				v_nameValuePairs.add(new BasicNameValuePair("notedetail",counter));
			}
			// A separate chain from the payload one: type 0 adds a payload but no doAction, type 2
			// adds a doAction but no payload, and any other type sends neither, leaving only the
			// common fields. E.g. Notes with type 2 sends doAction=notesData and no notedetail.
			if (tablename.equalsIgnoreCase("Medicine")&&2==transactiontype) {
				v_nameValuePairs.add(new BasicNameValuePair("doAction","medicineData"));
			}else if(tablename.equalsIgnoreCase("ReOrder")&&2==transactiontype){
				v_nameValuePairs.add(new BasicNameValuePair("doAction","reorderData"));
			}else if(tablename.equalsIgnoreCase("Bloodpressure")&&2==transactiontype){
				v_nameValuePairs.add(new BasicNameValuePair("doAction","bloodPressureData"));
			}else if(tablename.equalsIgnoreCase("Bloodglucose")&&2==transactiontype){
				v_nameValuePairs.add(new BasicNameValuePair("doAction","bloodGlucoseData"));
			}else if(tablename.equalsIgnoreCase("BMIReading")&&2==transactiontype){
				v_nameValuePairs.add(new BasicNameValuePair("doAction","bmiData"));
			}else if(tablename.equalsIgnoreCase("INRReading")&&2==transactiontype){
				v_nameValuePairs.add(new BasicNameValuePair("doAction","inrData"));
			}else if(tablename.equalsIgnoreCase("Vaccination")&&2==transactiontype){
				v_nameValuePairs.add(new BasicNameValuePair("doAction","vaccinationData"));
			}else if(tablename.equalsIgnoreCase("Notes")&&2==transactiontype){
				v_nameValuePairs.add(new BasicNameValuePair("doAction","notesData"));
			}
			try {
				System.err.println("SyncUrl::"+url);
				Log.i("SyncLOg:: ", "url");
				for (Iterator iterator = v_nameValuePairs.iterator(); iterator.hasNext();) {
					NameValuePair v_nameValuePair = (NameValuePair) iterator.next();
					// credentials are masked in the log output
					String v_logValue = (v_nameValuePair.getName().equalsIgnoreCase("password") || v_nameValuePair.getName().equalsIgnoreCase("sessionId")) ? "****" : v_nameValuePair.getValue();
					System.out.println("Name : " +v_nameValuePair.getName() +", Value : " + v_logValue);
					Log.i("SyncLOg:: ", "Name : " +v_nameValuePair.getName() +", Value : " + v_logValue);
				}
				// UrlEncodedFormEntity encodes the pairs in list order; its constructor can throw
				// UnsupportedEncodingException, which is reported below as LOGIN_NET_ERROR.
				httppost.setEntity(new UrlEncodedFormEntity(v_nameValuePairs));
				// A new client per call, so no connections or cookies carry over from one sync
				// request to the next.
				DefaultHttpClient	v_httpClient = new DefaultHttpClient();
				HttpConnectionParams.setSoTimeout(v_httpClient.getParams(), ConnectingTime);
				HttpConnectionParams.setConnectionTimeout(v_httpClient.getParams(), ConnectingTime);
				HttpResponse response = v_httpClient.execute(httppost);
				// The stream is handed to the parser unread; this method does not close it, so
				// releasing it falls to the handler chosen below.
				InputStream v_inStream = response.getEntity().getContent();
				// Uses the same table names as the request chains; a name that matched none of
				// them still sends the common fields and then returns LOGIN_EXPIRED here.
				if (tablename.equalsIgnoreCase("Medicine")) {
					return SyncProcessParsing.MedicineSendDatatoServer(mContext,v_inStream,transactiontype);
				}else if (tablename.equalsIgnoreCase("ReOrder")) {
					return SyncProcessParsing.ReorderSendDatatoServer(mContext,v_inStream,transactiontype);
				}else if (tablename.equalsIgnoreCase("Bloodpressure")) {
					return SyncProcessParsing.BloodPressureSendDatatoServer(mContext,v_inStream,transactiontype);
				}else if (tablename.equalsIgnoreCase("Bloodglucose")) {
					return SyncProcessParsing.BloodGlucoseSendDatatoServer(mContext,v_inStream,transactiontype);

				}else if (tablename.equalsIgnoreCase("BMIReading")) {
					return SyncProcessParsing.BMISendDatatoServer(mContext,v_inStream,transactiontype);

				}else if (tablename.equalsIgnoreCase("INRReading")) {
					return SyncProcessParsing.INRSendDatatoServer(mContext,v_inStream,transactiontype);

				}else if (tablename.equalsIgnoreCase("Vaccination")) {
					return SyncProcessParsing.VaccinationSendDatatoServer(mContext,v_inStream,transactiontype);

				}else if (tablename.equalsIgnoreCase("Notes")) {
					return SyncProcessParsing.NotesSendDatatoServer(mContext,v_inStream,transactiontype);

				}
				else
				{
					return LOGIN_EXPIRED;
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return LOGIN_NET_ERROR;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return LOGIN_NET_ERROR;
			} catch (IOException e) {
				e.printStackTrace();
				return LOGIN_NET_ERROR;
			}catch (Exception e) {
				e.printStackTrace();
				return LOGIN_EXPIRED;
			}

		}
		else
		{
			return LOGIN_NET_ERROR;
		}

	}

	/**
	 * Copies the stream into the file through a 1 KB buffer until read returns 0 or -1, then
	 * closes the output and input streams; any exception is printed and not rethrown, so the
	 * method returns normally either way.
	 */
	private static void InputstreamtoFile(InputStream in, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * The \\A pattern matches only at the start of input, so next() returns the whole stream as
	 * one token; an empty stream has no token and gives "". Scanner decodes with the platform
	 * default charset.
	 */
	static String convertStreamToString(java.io.InputStream is) {
		Scanner s = new Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}
	/**
	 * Signs in with Temp's username and password using doAction SyncSignIn. It returns LOGIN_OK as
	 * soon as the root element has status 1, LOGIN_WRONG after copying the errormsg element's text
	 * into Temp, LOGIN_EXPIRED when the document ends with neither or is malformed, and
	 * LOGIN_NET_ERROR on encoding, protocol or I/O failure. Unlike GetServerDataToRecord it does
	 * not check connectivity first.
	 */
	public static int login(Context mContext, Createaccountentity Temp) {

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), ConnectingTime);
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), ConnectingTime);
		HttpPost httppost = new HttpPost(URLS.Sync_Loginuservalidation);
		List<NameValuePair> v_nameValuePairs = new ArrayList<NameValuePair>();
		// The helper's returned list replaces the empty one, so the sign-in fields are appended
		// after whatever shared fields it adds.
		v_nameValuePairs = UDF.Function_comansendingPartsmall(mContext,v_nameValuePairs);
		v_nameValuePairs.add(new BasicNameValuePair("doAction","SyncSignIn"));
		v_nameValuePairs.add(new BasicNameValuePair("txtEmail", Temp.getUsername()));
		v_nameValuePairs.add(new BasicNameValuePair("txtPassWord", Temp.getUserpassword()));
		try {
			httppost.setEntity(new UrlEncodedFormEntity(v_nameValuePairs));
			HttpResponse v_httpResponse = httpClient.execute(httppost);
			v_httpResponse.getEntity();
			InputStream is = v_httpResponse.getEntity().getContent();
			// The inner try exists so its finally closes the stream on every exit, including the
			// early returns from inside the parse loop.
			try{
				InputStreamReader x = new InputStreamReader(is);
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(x);
				int event = parser.getEventType();
				int regstatus=0;
				String errormsg=null;
				// A small text capture: each START_TAG clears the captured text, TEXT stores it,
				// and an END_TAG reads what was captured since. E.g. <root
				// status="0"><errormsg>Bad password</errormsg></root> sets regstatus 0, captures
				// "Bad password" and returns LOGIN_WRONG at </errormsg>.
				while (event != XmlPullParser.END_DOCUMENT) {
					// getName() returns null for TEXT events, but only the START_TAG and END_TAG
					// branches call methods on name.
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equalsIgnoreCase("root")) {
							// Only the root element's status is read; a missing or non-numeric
							// attribute makes parseInt throw NumberFormatException, which is not
							// among the caught types and so propagates to the caller.
							regstatus=Integer.parseInt(parser.getAttributeValue(null,"status"));
							if (regstatus==1) {
								return LOGIN_OK;	
							}
						}
						errormsg=null;
						break;
					case XmlPullParser.END_TAG:
						if (name.equalsIgnoreCase("errormsg")) {
							Temp.setErrormsg(errormsg);
							return LOGIN_WRONG;	
						}
						break;
					case XmlPullParser.TEXT:
						errormsg=parser.getText();
						break;
					}
					event = parser.next();
				}
				// Reached when the reply has neither status 1 nor an errormsg element, e.g. <root
				// status="0"></root>.
				return LOGIN_EXPIRED;
				
			}
			finally
			{
				 if (is != null) {is.close();}
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return LOGIN_EXPIRED;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return LOGIN_NET_ERROR;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return LOGIN_NET_ERROR;
		} catch (IOException e) {
			e.printStackTrace();
			return LOGIN_NET_ERROR;
		}	

	}
	// Returns the server's message text, or an empty string when the stored sync flag is unchanged
	public static String SetSynchronizeOption(Context mContext) {
		InputStream v_inStream=null;
		String sync="";
		String Newestversion="";
		String Facebooktext="";
		String  Tweettwitter="";
		try {
			DefaultHttpClient v_httpClient = new DefaultHttpClient();
			HttpConnectionParams.setSoTimeout(v_httpClient.getParams(), ConnectingTime);
			HttpConnectionParams.setConnectionTimeout(v_httpClient.getParams(), ConnectingTime);

			// Sends only the device fields; no user name or password goes with this request.
			HttpPost v_httpPost =  new HttpPost(URLS.Sync_FlagStatus_URL);
			List <NameValuePair> v_nameValuePairs = new ArrayList<NameValuePair>();
			String v_regId=ApplicationPreferences.getValue("new_reg_id",mContext);
			v_nameValuePairs.add(new BasicNameValuePair("deviceType", "Android"));
			v_nameValuePairs.add(new BasicNameValuePair("appVersion", String.valueOf(UDF.getAppVersion(mContext))));
			v_nameValuePairs.add(new BasicNameValuePair("deviceToken", (v_regId==null)?"":v_regId));
			v_nameValuePairs.add(new BasicNameValuePair("deviceAppKey", "YOUR_DEVICE_APP_KEY"));
			try {
				v_httpPost.setEntity(new UrlEncodedFormEntity(v_nameValuePairs));	
				HttpResponse v_httpResponse = v_httpClient.execute(v_httpPost);
				v_inStream = v_httpResponse.getEntity().getContent();
				InputStreamReader x = new InputStreamReader(v_inStream);
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(x);
				int event = parser.getEventType();
				int regstatus=0;
				String ErrorMessage=null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equalsIgnoreCase("root")) {
							regstatus=Integer.parseInt(parser.getAttributeValue(null,"status"));
							if (regstatus==1) {
								// The pattern gives a two-digit day, a two-digit month and a
								// four-digit year separated by hyphens, taken from the device
								// clock.
								SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
								ApplicationPreferences.setValue(HomeScreen.SYNCSTATUSDATE,sdf.format(new Date()),mContext);	
							}
						}
						ErrorMessage=null;
						break;
					case XmlPullParser.END_TAG:
						String v_Tag=name;
						// Element order matters here: an unchanged flagsynch returns at once, so
						// any message, facebook or twitter element after it is neither returned
						// nor stored.
						if (v_Tag.equalsIgnoreCase("message")) {
							Newestversion=ErrorMessage;
						}
						else if (v_Tag.equalsIgnoreCase("flagsynch")) {
							sync=ErrorMessage;
							String v_StoredSyncStatus=ApplicationPreferences.getValue(HomeScreen.SYNCSTATUS,mContext);
							// A null stored value counts as a change, so the first reply's flag is
							// stored and parsing goes on to the remaining elements.
							if(v_StoredSyncStatus==null || !(sync.equalsIgnoreCase(v_StoredSyncStatus)))
							{
								ApplicationPreferences.setValue(HomeScreen.SYNCSTATUS,sync,mContext);
							}else
							{				
								return "";
							}
						}
						else if (v_Tag.equalsIgnoreCase("facebook")) {
							Facebooktext=ErrorMessage;
							ApplicationPreferences.setFBText(Facebooktext, mContext);
						}
						else if (v_Tag.equalsIgnoreCase("twitter")) {
							Tweettwitter=ErrorMessage;
							ApplicationPreferences.setTwitterText(Tweettwitter, mContext);
						}
						break;
					case XmlPullParser.TEXT:
						ErrorMessage=parser.getText();
						break;
					}
					event = parser.next();
				}

			}
			finally
			{
				if (v_inStream != null) {
					v_inStream.close();
				}
			}
		} catch (XmlPullParserException e) {
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		// Holds the text of the last message element parsed, or "" when none was reached.
		return Newestversion;
	}


	/**
	 * Registers a new account from the profile values in UserPrefernces plus Temp's email and
	 * password. Returns 1 and sets the FirstTimeSync preference to true when the root status is 1,
	 * 2 after copying the errormsg text into Temp, 3 when the reply has neither or the XML is
	 * malformed, and 4 for encoding, protocol or I/O failures.
	 */
	public static int CreateNewAccount(Context mContext,Createaccountentity Temp) {
		SharedPreferences settings = UDF.getPreference(mContext);
		DefaultHttpClient v_httpClient = new DefaultHttpClient();
		HttpConnectionParams.setSoTimeout(v_httpClient.getParams(), ConnectingTime);
		HttpConnectionParams.setConnectionTimeout(v_httpClient.getParams(), ConnectingTime);
		HttpPost v_httpPost =  new HttpPost(URLS.Sync_CreateAccount);
		List <NameValuePair> v_nameValuePairs = new ArrayList<NameValuePair>();
		v_nameValuePairs.add(new BasicNameValuePair("txtFName", UserPrefernces.getUserValue("firstname","",mContext)));
		v_nameValuePairs.add(new BasicNameValuePair("txtLName", UserPrefernces.getUserValue("lastname","",mContext)));
		v_nameValuePairs.add(new BasicNameValuePair("txtMobile", UserPrefernces.getUserValue("telephonenumber","",mContext)));	
		v_nameValuePairs.add(new BasicNameValuePair("txtPostCode", UserPrefernces.getUserValue("user_postcode_1","",mContext)));
		v_nameValuePairs.add(new BasicNameValuePair("txtAddress1", UserPrefernces.getUserValue("user_address_1","",mContext)));
		v_nameValuePairs.add(new BasicNameValuePair("txtNHSNumber", UserPrefernces.getUserValue("user_nhsnumber","",mContext)));		
		String DateofBirth=UserPrefernces.getUserValue("userdateofbirth","",mContext);
		// The stored birth date must be day/month/year with slashes: "07/03/1985" splits into day
		// "07", month "03", year "1985". A value with fewer than three parts makes temp[2] throw
		// ArrayIndexOutOfBoundsException before any request is built.
		String temp[] = DateofBirth.split("/");
		String year = temp[2];
		String month = temp[1];
		String day = temp[0];
		v_nameValuePairs.add(new BasicNameValuePair("txtYear", year));
		v_nameValuePairs.add(new BasicNameValuePair("txtMonth", month));
		v_nameValuePairs.add(new BasicNameValuePair("txtDay", day));
		v_nameValuePairs.add(new BasicNameValuePair("txtEmail", Temp.getUsername()));
		v_nameValuePairs.add(new BasicNameValuePair("txtPassWord", Temp.getUserpassword()));
		// The saved country is an index into UDF.CountyList, 240 when unset; that name is looked
		// up in UDF.CountryListCompare and sent as its position plus one. E.g. a name found at
		// index 12 is sent as 13, and a name not found gives indexOf -1 and so sends 0.
		int countryselected=settings.getInt(SelectCountry.pre_Countryname, 240);
		String Country=UDF.CountyList[countryselected];
		int CountryId = Arrays.asList(UDF.CountryListCompare).indexOf(Country) + 1;
		v_nameValuePairs.add(new BasicNameValuePair("lstCountry", String.valueOf(CountryId)));
		InputStream is=null; 
		String v_regId=ApplicationPreferences.getValue("new_reg_id",mContext);
		v_nameValuePairs.add(new BasicNameValuePair("deviceType", "Android"));
		v_nameValuePairs.add(new BasicNameValuePair("appVersion", String.valueOf(UDF.getAppVersion(mContext))));
		v_nameValuePairs.add(new BasicNameValuePair("deviceToken", (v_regId==null)?"":v_regId));
		v_nameValuePairs.add(new BasicNameValuePair("deviceAppKey", "YOUR_DEVICE_APP_KEY"));
		try {
			v_httpPost.setEntity(new UrlEncodedFormEntity(v_nameValuePairs));	
			HttpResponse v_httpResponse = v_httpClient.execute(v_httpPost);
			v_httpResponse.getEntity();
			 is = v_httpResponse.getEntity().getContent();
			try{
				InputStreamReader x = new InputStreamReader(is);
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(x);
				int event = parser.getEventType();
				int regstatus=0;
				String errormsg=null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equalsIgnoreCase("root")) {
							regstatus=Integer.parseInt(parser.getAttributeValue(null,"status"));
							// FirstTimeSync is written only for a status-1 reply, and commit()
							// stores it synchronously before 1 is returned.
							if (regstatus==1) {
								 if (is != null) {is.close();}
								SharedPreferences.Editor editor = settings.edit();
								editor.putBoolean("FirstTimeSync", true);
								editor.commit();
								return 1;	
							}
						}
						errormsg=null;
						break;
					case XmlPullParser.END_TAG:
						// This endpoint reports failure in an errormsg element; the password
						// methods below look for errormessage instead.
						if (name.equalsIgnoreCase("errormsg")) {
							Temp.setErrormsg(errormsg);
							return 2;	
						}
						break;
					case XmlPullParser.TEXT:
						errormsg=parser.getText();
						break;
					}
					event = parser.next();
				}
				return 3;

			}
			finally
			{
				 if (is != null) {is.close();}
			}
		} catch (XmlPullParserException e) {
			return 3;
		} catch (UnsupportedEncodingException e) {
			return 4;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return 4;
		}	
		return 4;
	}
	/**
	 * Sends the current password as oldPassword and Temp's new password as password. Codes follow
	 * CreateNewAccount: 1 on root status 1, 2 with the errormessage text copied into Temp, 3 for a
	 * reply with neither or malformed XML, and 4 for encoding, protocol or I/O failures.
	 */
	public static int ChangePasswordAccount(Context mContext,Createaccountentity Temp) {
		UDF.getPreference(mContext);
		DefaultHttpClient v_httpClient = new DefaultHttpClient();
		HttpConnectionParams.setSoTimeout(v_httpClient.getParams(), ConnectingTime);
		HttpConnectionParams.setConnectionTimeout(v_httpClient.getParams(), ConnectingTime);
		HttpPost v_httpPost =  new HttpPost(URLS.Sync_ChangePassword);
		List <NameValuePair> v_nameValuePairs = new ArrayList<NameValuePair>();
		v_nameValuePairs.add(new BasicNameValuePair("userName", Temp.getUsername()));
		v_nameValuePairs.add(new BasicNameValuePair("password", Temp.getUserNewpassword()));
		v_nameValuePairs.add(new BasicNameValuePair("oldPassword", Temp.getUserpassword()));	
		InputStream is=null; 
		String v_regId=ApplicationPreferences.getValue("new_reg_id",mContext);
		v_nameValuePairs.add(new BasicNameValuePair("deviceType", "Android"));
		v_nameValuePairs.add(new BasicNameValuePair("appVersion", String.valueOf(UDF.getAppVersion(mContext))));
		v_nameValuePairs.add(new BasicNameValuePair("deviceToken", (v_regId==null)?"":v_regId));
		v_nameValuePairs.add(new BasicNameValuePair("deviceAppKey", "YOUR_DEVICE_APP_KEY"));
		try {
			v_httpPost.setEntity(new UrlEncodedFormEntity(v_nameValuePairs));	
			HttpResponse v_httpResponse = v_httpClient.execute(v_httpPost);
			v_httpResponse.getEntity();
			 is = v_httpResponse.getEntity().getContent();
			try{
				InputStreamReader x = new InputStreamReader(is);
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(x);
				int event = parser.getEventType();
				int regstatus=0;
				String errormsg=null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equalsIgnoreCase("root")) {
							regstatus=Integer.parseInt(parser.getAttributeValue(null,"status"));
							if (regstatus==1) {
								 if (is != null) {is.close();}
								return 1;	
							}
						}
						errormsg=null;
						break;
					case XmlPullParser.END_TAG:
						// The error text is taken from an element named errormessage; a reply that
						// uses errormsg instead reaches the end of the document and returns 3.
						if (name.equalsIgnoreCase("errormessage")) {
							Temp.setErrormsg(errormsg);
							return 2;	
						}
						break;
					case XmlPullParser.TEXT:
						errormsg=parser.getText();
						break;
					}
					event = parser.next();
				}
				return 3;

			}
			finally
			{
				if (is != null) {is.close();}
			}
		} catch (XmlPullParserException e) {
			return 3;
		} catch (UnsupportedEncodingException e) {
			return 4;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return 4;
		}	
		return 4;
	}
	/**
	 * Requests a password reset for Temp's username alone, plus the device fields; codes and the
	 * errormessage element name match ChangePasswordAccount.
	 */
	public static int ForgotPasswordAccount(Context mContext,Createaccountentity Temp) {
		UDF.getPreference(mContext);
		DefaultHttpClient v_httpClient = new DefaultHttpClient();
		HttpConnectionParams.setSoTimeout(v_httpClient.getParams(), ConnectingTime);
		HttpConnectionParams.setConnectionTimeout(v_httpClient.getParams(), ConnectingTime);
		HttpPost v_httpPost =  new HttpPost(URLS.Sync_ForgotPassword);
		List <NameValuePair> v_nameValuePairs = new ArrayList<NameValuePair>();
		v_nameValuePairs.add(new BasicNameValuePair("userName", Temp.getUsername()));	
		InputStream is=null; 
		String v_regId=ApplicationPreferences.getValue("new_reg_id",mContext);
		v_nameValuePairs.add(new BasicNameValuePair("deviceType", "Android"));
		v_nameValuePairs.add(new BasicNameValuePair("appVersion", String.valueOf(UDF.getAppVersion(mContext))));
		v_nameValuePairs.add(new BasicNameValuePair("deviceToken", (v_regId==null)?"":v_regId));
		v_nameValuePairs.add(new BasicNameValuePair("deviceAppKey", "YOUR_DEVICE_APP_KEY"));
		try {
			v_httpPost.setEntity(new UrlEncodedFormEntity(v_nameValuePairs));	
			HttpResponse v_httpResponse = v_httpClient.execute(v_httpPost);
			v_httpResponse.getEntity();
			 is = v_httpResponse.getEntity().getContent();
			try{
				InputStreamReader x = new InputStreamReader(is);
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(x);
				int event = parser.getEventType();
				int regstatus=0;
				String errormsg=null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equalsIgnoreCase("root")) {
							regstatus=Integer.parseInt(parser.getAttributeValue(null,"status"));
							if (regstatus==1) {
								 if (is != null) {is.close();}
								return 1;	
							}
						}
						errormsg=null;
						break;
					case XmlPullParser.END_TAG:
						if (name.equalsIgnoreCase("errormessage")) {
							Temp.setErrormsg(errormsg);
							return 2;	
						}
						break;
					case XmlPullParser.TEXT:
						errormsg=parser.getText();
						break;
					}
					event = parser.next();
				}
				return 3;

			}
			finally
			{
				 if (is != null) {is.close();}
			}
		} catch (XmlPullParserException e) {
			return 3;
		} catch (UnsupportedEncodingException e) {
			return 4;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return 4;
		}	
		return 4;
	}

	/**
	 * Fetches the details of one push notification by id with doAction NotificationDetails and
	 * returns whatever pushnotificationparsing.parsePushNotification returns. Encoding and I/O
	 * failures give 4, a ClientProtocolException falls through to the last return 4, and any other
	 * exception, including runtime errors from the parser, gives 3.
	 */
	public static int GetPushNotification(Context mContext,int pushnotificationid) {
		DefaultHttpClient v_httpClient = new DefaultHttpClient();
		HttpConnectionParams.setSoTimeout(v_httpClient.getParams(), ConnectingTime);
		HttpConnectionParams.setConnectionTimeout(v_httpClient.getParams(), ConnectingTime);


		HttpPost v_httpPost =  new HttpPost(URLS.PUSHNOTIFICATIONDETAIL_URL);
		List <NameValuePair> v_nameValuePairs = new ArrayList<NameValuePair>();
		v_nameValuePairs=UDF.Function_comansendingPartsmall(mContext, v_nameValuePairs);
		v_nameValuePairs.add(new BasicNameValuePair("doAction", "NotificationDetails"));
		v_nameValuePairs.add(new BasicNameValuePair("pushid", String.valueOf(pushnotificationid)));
		try {
			v_httpPost.setEntity(new UrlEncodedFormEntity(v_nameValuePairs));	
			HttpResponse v_httpResponse = v_httpClient.execute(v_httpPost);
			InputStream v_InStream = v_httpResponse.getEntity().getContent();
			return pushnotificationparsing.parsePushNotification(mContext, v_InStream);
		} catch (UnsupportedEncodingException e) {
			return 4;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return 4;
		}
		catch (Exception e) {
			return 3;
		}
		return 4;
	}


	/**
	 * Uploads the stored profile and chosen pharmacy to REGISTER_PUSH_NOTIFICATION through
	 * HttpHelper, then records the outcome in the check_nhsnumber preference: false when the
	 * reply's root status is 1, true otherwise. Every exception is swallowed, so any failure
	 * leaves the stored value true.
	 */
	public static void SenddPersonalInformation(Context mContext) {
		boolean RegisterFlag=true;
		SharedPreferences settings = UDF.getPreference(mContext);
		try {
			List <NameValuePair> v_nameValuePairs = new ArrayList<NameValuePair>();
			v_nameValuePairs=UDF.Function_comansendingPart(mContext, v_nameValuePairs);
			v_nameValuePairs.add(new BasicNameValuePair("firstName", UserPrefernces.getUserValue("firstname","",mContext)));
			v_nameValuePairs.add(new BasicNameValuePair("lastName", UserPrefernces.getUserValue("lastname","",mContext)));
			v_nameValuePairs.add(new BasicNameValuePair("address1", UserPrefernces.getUserValue("user_address_1","",mContext)));
			v_nameValuePairs.add(new BasicNameValuePair("dob", UserPrefernces.getUserValue("userdateofbirth","",mContext)));
			v_nameValuePairs.add(new BasicNameValuePair("email", UserPrefernces.getUserValue("email","",mContext)));
			v_nameValuePairs.add(new BasicNameValuePair("telNumber", UserPrefernces.getUserValue("telephonenumber","",mContext)));
			v_nameValuePairs.add(new BasicNameValuePair("postCode", UserPrefernces.getUserValue("user_postcode_1","",mContext)));
			v_nameValuePairs.add(new BasicNameValuePair("nhsNumber", UserPrefernces.getUserValue("user_nhsnumber","",mContext)));
			// Two preference keys can hold a pharmacy id: selected_pharmacy_id wins when
			// non-empty, pharmacyid is the fallback, and with neither no pharmacyId parameter is
			// sent at all.
			String v_selected_pharmacy_id= ApplicationPreferences.getValue("selected_pharmacy_id",mContext);
			String v_selected_pharmacyid= ApplicationPreferences.getValue("pharmacyid",mContext);
			Boolean b= ApplicationPreferences.getBooleanValue("selected_FlagActive",false,mContext);
			try {
				if ((v_selected_pharmacy_id!=null  && v_selected_pharmacy_id.length()>0))
				{
					v_nameValuePairs.add(new BasicNameValuePair("pharmacyId", v_selected_pharmacy_id));
				}else if ((v_selected_pharmacyid!=null  && v_selected_pharmacyid.length()>0)) 
				{
					v_nameValuePairs.add(new BasicNameValuePair("pharmacyId", v_selected_pharmacyid));
				}
				// The parameter name includes a trailing space and is sent exactly as written.
				v_nameValuePairs.add(new BasicNameValuePair("FlagActive ", b?"true":"false"));
			}catch(Exception ex)
			{
				v_nameValuePairs.add(new BasicNameValuePair("pharmacyId", "0"));
				v_nameValuePairs.add(new BasicNameValuePair("FlagActive ", "false"));
			}
			InputStream v_inStream=null;
			try {
				v_inStream=HttpHelper.getResponseStream(v_nameValuePairs, URLS.REGISTER_PUSH_NOTIFICATION, mContext);
				try{
					InputStreamReader x = new InputStreamReader(v_inStream);
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser parser = factory.newPullParser();
					parser.setInput(x);
					int event = parser.getEventType();
					int regstatus=0;
					boolean v_responseFlag=true;
					String errormsg=null;
					while (event != XmlPullParser.END_DOCUMENT) {
						String name = parser.getName();
						switch (event) {
						case XmlPullParser.START_TAG:
							if (name.equalsIgnoreCase("root")) {
								regstatus=Integer.parseInt(parser.getAttributeValue(null,"status"));
								// Status 1 gives false; any other status, or a reply with no root
								// element, keeps the default true.
								v_responseFlag=(regstatus!=1);
							}
							break;
						case XmlPullParser.TEXT:
							errormsg=parser.getText();
							if (errormsg!=null) {errormsg=errormsg.trim();}
							break;
						}
						event = parser.next();
					}
					// the flag only changes once the whole response was parsed
					RegisterFlag=v_responseFlag;
				}
				finally
				{
					 if (v_inStream != null) {v_inStream.close();}
				}
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}


		// Written even when the request failed, so the preference reflects the latest attempt in
		// both cases.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("check_nhsnumber", RegisterFlag);
		editor.commit();
	}

	/**
	 * Sends the patient profile to SAVEEECRONICPRESCRIPTION and, like SenddPersonalInformation,
	 * stores check_nhsnumber as false only when the reply's root status is 1. The name sent is
	 * first and last name joined by a space, and the birth date goes through
	 * UDF.formatDateYEARMONTHDAY first.
	 */
	public static void SaveElectronicPrescrition(Context mContext) {
		boolean RegisterFlag=true;
		try {
			List <NameValuePair> v_nameValuePairs = new ArrayList<NameValuePair>();
			v_nameValuePairs=UDF.Function_comansendingPart(mContext, v_nameValuePairs);
			v_nameValuePairs.add(new BasicNameValuePair("PatientName", UserPrefernces.getUserValue("firstname","",mContext)+" "+UserPrefernces.getUserValue("lastname","",mContext)));
			v_nameValuePairs.add(new BasicNameValuePair("Address", UserPrefernces.getUserValue("user_address_1","",mContext)));
			v_nameValuePairs.add(new BasicNameValuePair("DOB", UDF.formatDateYEARMONTHDAY(UserPrefernces.getUserValue("userdateofbirth","",mContext))));
			v_nameValuePairs.add(new BasicNameValuePair("email", UserPrefernces.getUserValue("email","",mContext)));
			v_nameValuePairs.add(new BasicNameValuePair("TelNo", UserPrefernces.getUserValue("telephonenumber","",mContext)));
			v_nameValuePairs.add(new BasicNameValuePair("NhsNumber", UserPrefernces.getUserValue("user_nhsnumber","",mContext)));
			String v_selected_pharmacy_id= ApplicationPreferences.getValue("selected_pharmacy_id",mContext);
			String v_selected_pharmacyid= ApplicationPreferences.getValue("pharmacyid",mContext);
			Boolean b= ApplicationPreferences.getBooleanValue("selected_FlagActive",false,mContext);
			// Unlike SenddPersonalInformation, a pharmacy id is sent only while
			// selected_FlagActive is true; otherwise PharmacyID is present but empty. E.g. both
			// ids stored with the flag false sends FlagActive false and PharmacyID "".
			try {
				v_nameValuePairs.add(new BasicNameValuePair("FlagActive ", b?"true":"false"));
				if ((v_selected_pharmacy_id!=null  && v_selected_pharmacy_id.length()>0 && b ))
				{
					v_nameValuePairs.add(new BasicNameValuePair("PharmacyID", v_selected_pharmacy_id));
				}else if ((v_selected_pharmacyid!=null  && v_selected_pharmacyid.length()>0 && b)) 
				{
					v_nameValuePairs.add(new BasicNameValuePair("PharmacyID", v_selected_pharmacyid));
				}else
				{
					v_nameValuePairs.add(new BasicNameValuePair("PharmacyID", ""));
				}
			}catch(Exception ex)
			{
				v_nameValuePairs.add(new BasicNameValuePair("PharmacyID", ""));
				v_nameValuePairs.add(new BasicNameValuePair("FlagActive ", "false"));
			}
			InputStream v_inStream=null;
			try {
				v_inStream=HttpHelper.getResponseStream(v_nameValuePairs, URLS.SAVEEECRONICPRESCRIPTION, mContext);
				try{
					InputStreamReader x = new InputStreamReader(v_inStream);
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser parser = factory.newPullParser();
					parser.setInput(x);
					int event = parser.getEventType();
					int regstatus=0;
					boolean v_responseFlag=true;
					String errormsg=null;
					while (event != XmlPullParser.END_DOCUMENT) {
						String name = parser.getName();
						switch (event) {
						case XmlPullParser.START_TAG:
							if (name.equalsIgnoreCase("root")) {
								regstatus=Integer.parseInt(parser.getAttributeValue(null,"status"));
								v_responseFlag=(regstatus!=1);
							}
							break;
						case XmlPullParser.TEXT:
							errormsg=parser.getText();
							if (errormsg!=null) {errormsg=errormsg.trim();}
							break;
						}
						event = parser.next();
					}
					// the flag only changes once the whole response was parsed
					RegisterFlag=v_responseFlag;
				}
				finally
				{
					 if (v_inStream != null) {v_inStream.close();}
				}
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}


		SharedPreferences.Editor editor = UDF.getPreference(mContext).edit();
		editor.putBoolean("check_nhsnumber", RegisterFlag);
		editor.commit();
	}
	/**
	 * Fetches EPSMESSAGEFROMSERVER with no parameters and returns the text of the message element,
	 * or "" if the request or parse fails before one is read; when several message elements
	 * appear, the last one wins.
	 */
	public static String getElectronicPrescritionMessage(Context mContext) {
		String Messagetext="";
		try {
			InputStream v_inStream=HttpHelper.getResponseStream(URLS.EPSMESSAGEFROMSERVER, mContext);
			try{
				InputStreamReader x = new InputStreamReader(v_inStream);
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(x);
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equalsIgnoreCase("root")) {
						}
						else if (name.equalsIgnoreCase("message")) {
							// nextText reads the element's text and leaves the parser on its
							// END_TAG, so the following next() moves past the message element
							// without reaching the END_TAG branch for it.
							Messagetext=parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						if (name.equalsIgnoreCase("message")) {
						}
						break;
					case XmlPullParser.TEXT:
						String errormsg=parser.getText();
						if (errormsg!=null) {errormsg=errormsg.trim();}
						break;
					}
					event = parser.next();
				}
			}catch (Exception e) {
			}
			finally
			{
				 if (v_inStream != null) {v_inStream.close();}
			}
		} catch (Exception e) {
		}
		return Messagetext;
	}
	/**
	 * Posts the feedback text with the given name and email and returns
	 * pushnotificationparsing.parseFeetback's result; encoding and I/O failures give 4, a
	 * ClientProtocolException falls through to 4, and any other exception gives 3.
	 */
	public static int SENDFEETBACKTOSERVER(Context mContext,String Feetbacktext,String username,String userEmail) {
		DefaultHttpClient v_httpClient = new DefaultHttpClient();
		HttpConnectionParams.setSoTimeout(v_httpClient.getParams(), ConnectingTime);
		HttpConnectionParams.setConnectionTimeout(v_httpClient.getParams(), ConnectingTime);
		HttpPost v_httpPost =  new HttpPost(URLS.FEETBACK_URL);
		List <NameValuePair> v_nameValuePairs = new ArrayList<NameValuePair>();
		v_nameValuePairs=UDF.Function_comansendingPartsmall(mContext, v_nameValuePairs);
		v_nameValuePairs.add(new BasicNameValuePair("feedback", Feetbacktext));
		v_nameValuePairs.add(new BasicNameValuePair("username", username));
		v_nameValuePairs.add(new BasicNameValuePair("useremail", userEmail));
		try {
			v_httpPost.setEntity(new UrlEncodedFormEntity(v_nameValuePairs));	
			HttpResponse v_httpResponse = v_httpClient.execute(v_httpPost);
			InputStream v_InStream = v_httpResponse.getEntity().getContent();
			return pushnotificationparsing.parseFeetback(mContext, v_InStream);
		} catch (UnsupportedEncodingException e) {
			return 4;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return 4;
		}
		catch (Exception e) {
			return 3;
		}
		return 4;
	}
	/**
	 * Posts one completed survey, with SurveyId sent as its decimal string. When parseFeetback
	 * returns 1 the local row survey_recid is marked as sent and 1 is returned; any other parse
	 * result returns 2 and leaves the row unmarked.
	 */
	public static int SENDSURVEYTOSERVER(Context mContext,String SurveyName,long SurveyId,String SurveyData,int survey_recid) {
		DefaultHttpClient v_httpClient = new DefaultHttpClient();
		HttpConnectionParams.setSoTimeout(v_httpClient.getParams(), ConnectingTime);
		HttpConnectionParams.setConnectionTimeout(v_httpClient.getParams(), ConnectingTime);
		HttpPost v_httpPost =  new HttpPost(URLS.SETSURVEY);
		List <NameValuePair> v_nameValuePairs = new ArrayList<NameValuePair>();
		v_nameValuePairs=UDF.Function_comansendingPart(mContext, v_nameValuePairs);
		v_nameValuePairs.add(new BasicNameValuePair("surveyName", SurveyName));
		v_nameValuePairs.add(new BasicNameValuePair("surveyId", String.valueOf(SurveyId)));
		v_nameValuePairs.add(new BasicNameValuePair("surveyData", SurveyData));
		try {
			v_httpPost.setEntity(new UrlEncodedFormEntity(v_nameValuePairs));	
			HttpResponse v_httpResponse = v_httpClient.execute(v_httpPost);
			InputStream v_InStream = v_httpResponse.getEntity().getContent();
			// A null content stream is treated the same as a network failure.
			if (v_InStream == null) {return 4;}
			int NotificationResult=pushnotificationparsing.parseFeetback(mContext, v_InStream);
			if (NotificationResult==1) {
				// The survey table is opened only after the server confirmed the upload, and is
				// closed before returning 1.
				Survey_ListHelper v_mDbhelper=new Survey_ListHelper(mContext);
				v_mDbhelper.open();
				v_mDbhelper.UpdateSurveySendToServer(survey_recid);
				v_mDbhelper.close();
				return 1;
			}else
			{
				return 2;
			}
		} catch (UnsupportedEncodingException e) {
			return 4;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return 4;
		}
		catch (Exception e) {
			return 3;
		}
		return 4;
	}

	/**
	 * Reports one push id to the notification endpoint with doAction NotificationCount and passes
	 * the reply to pushnotificationparsing.parsePushNotificationCount. It returns nothing, prints
	 * any exception, and sends nothing when UDF reports no connection.
	 */
	public static void parsePushNotificationCount(int pushid,Context mContext) {
		if(UDF.checkInternetConnection(mContext))
		{
			DefaultHttpClient v_httpClient = new DefaultHttpClient();
			HttpConnectionParams.setSoTimeout(v_httpClient.getParams(), ConnectingTime);
			HttpConnectionParams.setConnectionTimeout(v_httpClient.getParams(), ConnectingTime);
			// This call replaces the connection timeout set just above with 0, which HttpClient
			// treats as no limit; the socket timeout stays at ConnectingTime.
			HttpConnectionParams.setConnectionTimeout(v_httpClient.getParams(), 0);
			HttpPost v_httpPost =  new HttpPost(URLS.PUSHNOTIFICATIONDETAIL_URL);
			List <NameValuePair> v_nameValuePairs = new ArrayList<NameValuePair>();
			v_nameValuePairs=UDF.Function_comansendingPartsmall(mContext, v_nameValuePairs);
			v_nameValuePairs.add(new BasicNameValuePair("doAction", "NotificationCount"));
			v_nameValuePairs.add(new BasicNameValuePair("pushid", String.valueOf(pushid)));
			// Same pharmacy id preference order as SenddPersonalInformation; PharmacyID is left
			// out when both keys are empty.
			String v_selected_pharmacy_id= ApplicationPreferences.getValue("selected_pharmacy_id",mContext);
			String v_selected_pharmacyid= ApplicationPreferences.getValue("pharmacyid",mContext);
			try {
				System.out.print("pharmacy_id:"+v_selected_pharmacy_id);
				if ((v_selected_pharmacy_id!=null  && v_selected_pharmacy_id.length()>0))
				{
					v_nameValuePairs.add(new BasicNameValuePair("PharmacyID", v_selected_pharmacy_id));
				}else if ((v_selected_pharmacyid!=null  && v_selected_pharmacyid.length()>0)) 
				{
					v_nameValuePairs.add(new BasicNameValuePair("PharmacyID", v_selected_pharmacyid));
				}
			}catch(Exception ex)
			{
				v_nameValuePairs.add(new BasicNameValuePair("PharmacyID", "0"));
			}
			try {
				v_httpPost.setEntity(new UrlEncodedFormEntity(v_nameValuePairs));	
				HttpResponse v_httpResponse = v_httpClient.execute(v_httpPost);
				InputStream v_InStream = v_httpResponse.getEntity().getContent();
				pushnotificationparsing.parsePushNotificationCount(mContext, v_InStream);
			}catch (Exception e) {
				System.out.print("Exception:"+e);
			}
		}
	}

	/**
	 * Builds the side-effect report XML as one string: header and root tag, then the pharmacy
	 * block, the surgery block, the patient block and finally the side_effect row whose recid is
	 * sideeffectid. Each Fill_ helper appends lines to the string it is given and returns the
	 * longer string.
	 */
	private static String CreateStrXmlsend(Context mContext,long sideeffectid) {
		String cSurgery="",c_PersonalInfo="";
		String c_selected_pharmacy_isregister= ApplicationPreferences.getValue("selected_pharmacy_Registerflag",mContext);
		// Evaluated inside out: the pharmacy helper runs first on the header, chosen as the
		// registered variant only when selected_pharmacy_Registerflag equals "true" ignoring case,
		// and its result is the input to the surgery helper.
		cSurgery=Fill_datavalueforsurgery(((c_selected_pharmacy_isregister!=null && c_selected_pharmacy_isregister.equalsIgnoreCase("true"))?Fill_datavalueforregister(" <?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>",mContext):Fill_datavalueforunregister(" <?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>",mContext)),mContext);
		c_PersonalInfo=Fill_datavalueforpersonaldeatil(cSurgery,mContext);
		String string=c_PersonalInfo;
		String selectquery="SELECT * FROM side_effect WHERE recid='"+sideeffectid+"'";
		Side_effectHelper mDbhelperSideeffect=new Side_effectHelper(mContext);
		mDbhelperSideeffect.open();
		Cursor crrMedicineListcursor =mDbhelperSideeffect.executeQueryReturn(selectquery);
		// Only the first matching row is read; its text columns are passed through
		// UDF.convertFromUTF8 before being placed between tags.
		if (crrMedicineListcursor != null && crrMedicineListcursor.moveToFirst())
		{
			int c_colsystemmedicinename=crrMedicineListcursor.getColumnIndex("system_medicine");
			int c_colreportreporttopharmacy=crrMedicineListcursor.getColumnIndex("report_pharmacy");
			int c_colreportreporttosurgery=crrMedicineListcursor.getColumnIndex("report_surgery");
			int c_colreportreporttextdescription=crrMedicineListcursor.getColumnIndex("description");
			string=c_PersonalInfo +"\n"+"\t\t"+"<systemmedicinename>"+ UDF.convertFromUTF8(crrMedicineListcursor.getString(c_colsystemmedicinename))+"</systemmedicinename>";
			// extramedicinename is written as an empty element for every report.
			string=string +"\n"+"\t\t"+"<extramedicinename>"+ "" +"</extramedicinename>";
			string=string +"\n"+"\t\t"+"<description>"+ UDF.convertFromUTF8(crrMedicineListcursor.getString(c_colreportreporttextdescription))+"</description>";
			string=string +"\n"+"\t\t"+"<reporttopharmacy>"+ UDF.convertFromUTF8(crrMedicineListcursor.getString(c_colreportreporttopharmacy))+"</reporttopharmacy>";
			string=string +"\n"+"\t\t"+"<reporttosurgery>"+ UDF.convertFromUTF8(crrMedicineListcursor.getString(c_colreportreporttosurgery))+"</reporttosurgery>";
			string=string +"\n"+"\t\t"+"</root>";
		}
		crrMedicineListcursor.close();
		mDbhelperSideeffect.close();
		return string;
	}

	/**
	 * Appends the registered-pharmacy block with registered Y and the selected_pharmacy_* values;
	 * a missing id becomes "0" and missing text fields become empty, each passed through
	 * UDF.convertFromUTF8.
	 */
	private static String Fill_datavalueforregister(String cRderInfo2,Context mContext) {
		String c_selected_pharmacy_id,c_selected_pharmacy_name,c_selected_pharmacy_address,c_selected_pharmacy_email;
		c_selected_pharmacy_id= ApplicationPreferences.getValue("selected_pharmacy_id",mContext);
		c_selected_pharmacy_name= ApplicationPreferences.getValue("selected_pharmacy_name",mContext);
		c_selected_pharmacy_address=ApplicationPreferences.getValue("selected_pharmacy_address",mContext);
		c_selected_pharmacy_email=ApplicationPreferences.getValue("selected_pharmacy_email",mContext);
		c_selected_pharmacy_name =(c_selected_pharmacy_name==null)?"":c_selected_pharmacy_name;
		c_selected_pharmacy_id =(c_selected_pharmacy_id==null)?"0":c_selected_pharmacy_id;
		c_selected_pharmacy_address=(c_selected_pharmacy_address==null)?"":c_selected_pharmacy_address;
		c_selected_pharmacy_email=(c_selected_pharmacy_email==null)?"":c_selected_pharmacy_email;
		cRderInfo2=cRderInfo2+"\n"+"\t\t"+"<registered>"+ UDF.convertFromUTF8("Y")+"</registered>";
		cRderInfo2=cRderInfo2+"\n"+"\t\t"+"<pharmacyid>"+ UDF.convertFromUTF8(c_selected_pharmacy_id)+"</pharmacyid>";
		cRderInfo2=cRderInfo2+"\n"+"\t\t"+"<pharmacyname>"+UDF.convertFromUTF8(c_selected_pharmacy_name)+"</pharmacyname>";
		cRderInfo2=cRderInfo2+"\n"+"\t\t"+"<pharmacyaddress>"+UDF.convertFromUTF8(c_selected_pharmacy_address)+"</pharmacyaddress>";
		cRderInfo2=cRderInfo2+"\n"+"\t\t"+"<pharmacyemail>"+UDF.convertFromUTF8(c_selected_pharmacy_email)+"</pharmacyemail>";
		return cRderInfo2;
	}
	/**
	 * Uses the same element names as the registered variant but writes registered N, and reads the
	 * pharmacyid, pharmacyname, pharmacy_address_1 and pharmacyemail settings, each defaulting to
	 * an empty string.
	 */
	private static String Fill_datavalueforunregister(String cRderInfo2,Context mContext) {
		String c_selected_pharmacy_id,c_selected_pharmacy_name,c_selected_pharmacy_address,c_selected_pharmacy_email;
		SharedPreferences settings = UDF.getPreference(mContext);
		c_selected_pharmacy_id= settings.getString("pharmacyid", "");

		c_selected_pharmacy_name= settings.getString("pharmacyname", "");
		c_selected_pharmacy_address= settings.getString("pharmacy_address_1", "");
		c_selected_pharmacy_email= settings.getString("pharmacyemail", "");
		c_selected_pharmacy_name =(c_selected_pharmacy_name==null)?"":c_selected_pharmacy_name;
		c_selected_pharmacy_id =(c_selected_pharmacy_id==null)?"0":c_selected_pharmacy_id;
		c_selected_pharmacy_address=(c_selected_pharmacy_address==null)?"":c_selected_pharmacy_address;
		c_selected_pharmacy_email=(c_selected_pharmacy_email==null)?"":c_selected_pharmacy_email;
		cRderInfo2=cRderInfo2+"\n"+"\t\t"+"<registered>"+"N"+"</registered>";
		cRderInfo2=cRderInfo2+"\n"+"\t\t"+"<pharmacyid>"+ UDF.convertFromUTF8(c_selected_pharmacy_id)+"</pharmacyid>";
		cRderInfo2=cRderInfo2+"\n"+"\t\t"+"<pharmacyname>"+UDF.convertFromUTF8(c_selected_pharmacy_name)+"</pharmacyname>";
		cRderInfo2=cRderInfo2+"\n"+"\t\t"+"<pharmacyaddress>"+UDF.convertFromUTF8(c_selected_pharmacy_address)+"</pharmacyaddress>";
		cRderInfo2=cRderInfo2+"\n"+"\t\t"+"<pharmacyemail>"+UDF.convertFromUTF8(c_selected_pharmacy_email)+"</pharmacyemail>";
		return cRderInfo2;
	}
	/**
	 * Appends surgeryid, doctorsname, surgeryaddress and surgeryemail from the doctorId,
	 * doctorname, doctor_address_1 and doctoremail settings, each defaulting to an empty string.
	 */
	private static String Fill_datavalueforsurgery(String cRderInfo2,Context mContext) {
		String surgeryid="",surgeryname="",surgeryaddress="",surgeryemail="";
		SharedPreferences settings = UDF.getPreference(mContext);
		surgeryid= settings.getString("doctorId", "");
		surgeryname= settings.getString("doctorname", "");
		surgeryaddress= settings.getString("doctor_address_1", "");
		surgeryemail= settings.getString("doctoremail", "");
		surgeryname =(surgeryname==null)?"":surgeryname;
		surgeryaddress=(surgeryaddress==null)?"":surgeryaddress;
		surgeryemail=(surgeryemail==null)?"":surgeryemail;
		surgeryid=(surgeryid==null)?"0":surgeryid;
		cRderInfo2=cRderInfo2+"\n"+"\t\t"+"<surgeryid>"+ UDF.convertFromUTF8(surgeryid)+"</surgeryid>";
		cRderInfo2=cRderInfo2+"\n"+"\t\t"+"<doctorsname>"+UDF.convertFromUTF8(surgeryname)+"</doctorsname>";
		cRderInfo2=cRderInfo2+"\n"+"\t\t"+"<surgeryaddress>"+UDF.convertFromUTF8(surgeryaddress)+"</surgeryaddress>";
		cRderInfo2=cRderInfo2+"\n"+"\t\t"+"<surgeryemail>"+UDF.convertFromUTF8(surgeryemail)+"</surgeryemail>";
		return cRderInfo2;
	}
	/**
	 * Appends the patient block; the name is first and last name joined by one space, so with both
	 * empty it is a single space.
	 */
	private static String Fill_datavalueforpersonaldeatil(String cRderInfo2,Context mContext) {
		String patientname="",patientaddress="",patientemail="";
		String firstname=UserPrefernces.getUserValue("firstname","",mContext);
		String LastName=UserPrefernces.getUserValue("lastname","",mContext);
		String Address=UserPrefernces.getUserValue("user_address_1","",mContext);
		String Email=UserPrefernces.getUserValue("email","",mContext);
		patientname=(firstname==null)?"":firstname;
		patientname=patientname+" "+((LastName==null)?"":LastName);
		patientaddress=(Address==null)?"":Address;
		patientemail=(Email==null)?"":Email;
		cRderInfo2=cRderInfo2+"\n"+"\t\t"+"<patientname>"+ UDF.convertFromUTF8(patientname)+"</patientname>";
		cRderInfo2=cRderInfo2+"\n"+"\t\t"+"<patientaddress>"+UDF.convertFromUTF8(patientaddress)+"</patientaddress>";
		cRderInfo2=cRderInfo2+"\n"+"\t\t"+"<patientemail>"+UDF.convertFromUTF8(patientemail)+"</patientemail>";
		return cRderInfo2;
	}


	/**
	 * Uploads the report from CreateStrXmlsend for one side effect as the data parameter and
	 * returns pushnotificationparsing.parseSideeffect's result. No connection, or an encoding,
	 * protocol or I/O failure, returns LOGIN_NET_ERROR; any other exception during the request or
	 * the parse returns LOGIN_EXPIRED.
	 */
	public static int Sendaddsideeffectsdata(Context mContext,long sideeffectid) {
		InputStream v_inStream=null;
		if(UDF.checkInternetConnection(mContext))
		{
			ArrayList<NameValuePair> postParameterWithAsyncTask = new ArrayList<NameValuePair>();
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), ConnectingTime);
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), ConnectingTime);
			HttpPost httppost = new HttpPost(URLS.ADDSIDEEFFECTCTDATE_URL);
			List<NameValuePair> v_nameValuePairs = new ArrayList<NameValuePair>();
			// The helper is given postParameterWithAsyncTask and its returned list replaces
			// v_nameValuePairs, so the data pair is appended to that returned list.
			v_nameValuePairs=UDF.Function_comansendingPartsmall(mContext, postParameterWithAsyncTask);
			// The XML is built outside the try, so an exception while reading the database or
			// preferences propagates to the caller instead of becoming a result code.
			String XmlReport=CreateStrXmlsend(mContext,sideeffectid);
			v_nameValuePairs.add(new BasicNameValuePair("data", XmlReport));
			try {
				httppost.setEntity(new UrlEncodedFormEntity(v_nameValuePairs));
				HttpResponse response = httpClient.execute(httppost);
				v_inStream=response.getEntity().getContent();
				return pushnotificationparsing.parseSideeffect(mContext, v_inStream,sideeffectid);
			}catch (UnsupportedEncodingException e) {
				return LOGIN_NET_ERROR;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return LOGIN_NET_ERROR;
			} catch (IOException e) {
				e.printStackTrace();
				return LOGIN_NET_ERROR;
			} catch (Exception e) {
				return LOGIN_EXPIRED;
			}
		}
		return LOGIN_NET_ERROR;
	}

	/**
	 * Fills typeClass with the last known position from the first enabled location provider, or
	 * 0.0 for both coordinates when no provider is enabled or the chosen one has no fix, and
	 * returns the same object.
	 */
	public static Typeclass find_Location(Context mContext, Typeclass typeClass) {
		LocationManager     locationManager;
		String locationProvider;
		// Every callback is empty, so updates never change typeClass; the coordinates come only
		// from getLastKnownLocation.
		LocationListener listener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location location) {

			}
		};
		locationManager =(LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
		// getProviders(true) lists only enabled providers; the first one in that list is used,
		// whatever its accuracy.
		List<String> providers = locationManager.getProviders(true);
		if(providers.iterator().hasNext())
		{
			locationProvider = providers.iterator().next();
			// Asks for updates every 1000 ms with no minimum distance. This overload delivers
			// callbacks on the calling thread's Looper, so the caller needs one, and without
			// location permission it throws SecurityException.
			locationManager.requestLocationUpdates(locationProvider, 1000, 0, listener);
			Location location = locationManager.getLastKnownLocation(locationProvider);
			if (location != null){
				typeClass.setlatitude(location.getLatitude());
				typeClass.setlongitude(location.getLongitude());
			}else
			{
				typeClass.setlatitude(0.0);
				typeClass.setlongitude(0.0);
			}
		}else
		{
			typeClass.setlatitude(0.0);
			typeClass.setlongitude(0.0);
		}
		return typeClass;
	}
	/**
	 * Requests a sync session for Temp's credentials and stores the sessionid element's number in
	 * Temp with setSession, returning 1. An error element returns 2; a reply with neither,
	 * malformed XML or an I/O failure returns 3; encoding failures return 4 and protocol failures
	 * fall through to 4. The root status is read but does not decide the result.
	 */
	public static int GetSessionForsync(Context mContext,Createaccountentity Temp) {
		DefaultHttpClient v_httpClient = new DefaultHttpClient();
		HttpConnectionParams.setSoTimeout(v_httpClient.getParams(), ConnectingTime);
		HttpConnectionParams.setConnectionTimeout(v_httpClient.getParams(), ConnectingTime);
		HttpPost v_httpPost =  new HttpPost(URLS.Sync_SessionGenrate);
		List <NameValuePair> v_nameValuePairs = new ArrayList<NameValuePair>();
		// Uses the Cap variant of the shared-field helper, while most other requests here use the
		// small or plain variant.
		v_nameValuePairs=UDF.Function_comansendingPartCap(mContext, v_nameValuePairs);
		v_nameValuePairs.add(new BasicNameValuePair("userName", Temp.getUsername()));
		v_nameValuePairs.add(new BasicNameValuePair("password", Temp.getUserpassword()));
		InputStream v_inStream=null;
		try {
			v_httpPost.setEntity(new UrlEncodedFormEntity(v_nameValuePairs));	
			HttpResponse v_httpResponse = v_httpClient.execute(v_httpPost);
			v_inStream = v_httpResponse.getEntity().getContent();
			try{
				InputStreamReader x = new InputStreamReader(v_inStream);
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(x);
				int event = parser.getEventType();
				int regstatus=0;
				String sessionid=null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equalsIgnoreCase("root")) {
							regstatus=Integer.parseInt(parser.getAttributeValue(null,"status"));
						}
						sessionid=null;
						break;
					case XmlPullParser.END_TAG:
						if (name.equalsIgnoreCase("error")) {
							return 2;	
						}else if (name.equalsIgnoreCase("sessionid")) {
							// The captured text must be a whole number: "48213" becomes 48213L,
							// while empty or non-numeric text makes Long.valueOf throw
							// NumberFormatException, which none of the catch blocks here handle.
							Temp.setSession(Long.valueOf(sessionid));
							return 1;	
						}
						break;
					case XmlPullParser.TEXT:
						sessionid=parser.getText();
						break;
					}
					event = parser.next();
				}
				return 3;

			}
			finally
			{
				if (v_inStream != null) {v_inStream.close();}
			}

		} catch (XmlPullParserException e) {
			return 3;
		} catch (UnsupportedEncodingException e) {
			return 4;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return 3;
		}	
		return 4;
	}
	/**
	 * Checks the device registration for Temp's credentials. Root status 1 sets Temp's register
	 * flag true and returns 1; status 0 sets it false and parsing goes on, returning 2 with the
	 * errormessage text copied into Temp, or 3 if no such element follows. Other statuses leave
	 * the flag as it was; I/O failure returns 3, encoding and protocol failures return 4.
	 */
	public static int GetRegisterDevicesSync(Context mContext,Createaccountentity Temp) {
		DefaultHttpClient v_httpClient = new DefaultHttpClient();
		HttpConnectionParams.setSoTimeout(v_httpClient.getParams(), ConnectingTime);
		HttpConnectionParams.setConnectionTimeout(v_httpClient.getParams(), ConnectingTime);
		HttpPost v_httpPost =  new HttpPost(URLS.Sync_RegisterSyncdevicedetails_URL);
		List <NameValuePair> v_nameValuePairs = new ArrayList<NameValuePair>();
		v_nameValuePairs=UDF.Function_comansendingPartsmall(mContext, v_nameValuePairs);
		v_nameValuePairs.add(new BasicNameValuePair("userName", Temp.getUsername()));
		v_nameValuePairs.add(new BasicNameValuePair("password", Temp.getUserpassword()));
		InputStream v_inStream=null;
		try {
			v_httpPost.setEntity(new UrlEncodedFormEntity(v_nameValuePairs));	
			HttpResponse v_httpResponse = v_httpClient.execute(v_httpPost);
			v_inStream = v_httpResponse.getEntity().getContent();
			try{
				InputStreamReader x = new InputStreamReader(v_inStream);
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(x);
				int event = parser.getEventType();
				int regstatus=0;
				String errormsg=null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (name.equalsIgnoreCase("root")) {
							 regstatus=Integer.parseInt(parser.getAttributeValue(null,"status"));
							if (regstatus==1) {
								Temp.setRegisterAccount(true);
								 if (v_inStream != null) {v_inStream.close();}
								return 1;	
							}else if (regstatus==0) {
								Temp.setRegisterAccount(false);
							}
						}
						errormsg=null;
						break;
					case XmlPullParser.END_TAG:
						if (name.equalsIgnoreCase("errormessage")) {
							Temp.setErrormsg(errormsg);
							return 2;	
						}
						break;
					case XmlPullParser.TEXT:
						errormsg=parser.getText();
						break;
					}
					event = parser.next();
				}
				// Reached when the reply has no status-1 root and no errormessage element, e.g.
				// <root status="0"></root>, which also leaves the register flag set to false.
				return 3;

			}
			finally
			{
				if (v_inStream != null) {v_inStream.close();}
			}

		} catch (XmlPullParserException e) {
			return 3;
		} catch (UnsupportedEncodingException e) {
			return 4;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return 3;
		}	
		return 4;
	}




}
