/*
 * Collects an optional comment and a recipient for an order, posts the order, and records it
 * locally once the server accepts it. onCreate reads the item string and the photo uri from the
 * intent and shows a summary. The Comments and SendOrderTo screens answer through
 * onActivityResult, and SendOrderTo's answer starts SendPrescriptionTask. The task builds a
 * Prescription from the saved user, patient, doctor and pharmacy preferences, posts it through
 * requestParams (with photoAsBase64 when a photo uri is present), and takes the server id from
 * parseReply. It then writes the prescription row and, for a re-order, one reorder row per item
 * before opening the thank-you page.
 */
package com.alririx.pillmanager.reorder_medication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.Prescription_detailHelper;
import com.alririx.pillmanager.databasehelper.ReorderdetailHelper;
import com.alririx.pillmanager.entity.Prescription;
import com.alririx.pillmanager.search.ChoosePharmacy;
import com.alririx.pillmanager.settings.Comments;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.HttpHelper;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.URLS;
import com.alririx.pillmanager.util.UserPrefernces;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Last step of a re-order ("name~qty~~name~qty" from ReOrderPrescription) or of a photographed
 * repeat prescription (RepeatPrescription): an optional comment, the choice of pharmacy or doctor
 * in SendOrderTo, then the order goes to the server. A sent order is kept in prescription_detail
 * (and its medicines in reorder_detail) and the thank-you page follows.
 */
public class MyPharmacyOptions extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * onActivityResult tells the two answers apart by these codes, so they must stay distinct.
	 */
	private static final int REQUEST_SEND_ORDER_TO = 1, REQUEST_COMMENT = 2;
	/** Longest side of the sent photo for the "imagesize" choices; a later choice sends it as taken. */
	private static final int[] IMAGE_SIZES = { 640, 1024, 1600 };

	/**
	 * Kept so that SendPrescriptionTask, an inner class, can use the activity as its Context and
	 * for dialogs.
	 */
	Activity mActivity;
	TextView tvListTitle, tvOrderDetail, tvComment;
	/**
	 * Back and Send swap between a normal and a pressed background in onTouch; Comment and
	 * MyPharmacy use the default look.
	 */
	Button btnBack, btnSend, btnComment, btnMyPharmacy;
	/** The re-order items, or null for a prescription photo. */
	String reOrderPrescription, imageuri;
	/**
	 * Starts empty, so an order sent without visiting Comments posts "" rather than null; it is
	 * replaced each time Comments returns RESULT_OK with data.
	 */
	String comment = "";
	/** prescriptionType of MyPrescription_thankyou: 1 a re-order, 2 a repeat prescription. */
	int prescriptionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypharmacyoptions);
		mActivity = this;
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
		mappingWidgets();
		UDF.SetTitlePostionNEffect(tvListTitle, btnBack, UDF.getTypeface(mActivity), btnBack, btnSend);

		reOrderPrescription = getIntent().getStringExtra("reOrderPrescription");
		imageuri = getIntent().getStringExtra("imageuri");
		// Any other "from" value, including a missing extra, counts as a re-order (1).
		prescriptionType = "RepeatPrescription".equals(getIntent().getStringExtra("from")) ? 2 : 1;
		if (reOrderPrescription != null) {
			StringBuilder lItems = new StringBuilder();
			// For example, "Aspirin~2~~Ibuprofen~1" splits into "Aspirin~2" and "Ibuprofen~1" and
			// shows "Aspirin x 2" and "Ibuprofen x 1" on two lines; an item with no "~" shows
			// "name x ", and trim drops the last newline.
			for (String lItem : reOrderPrescription.split("~~")) {
				String[] lParts = lItem.split("~");
				lItems.append(lParts[0]).append(" x ").append(lParts.length > 1 ? lParts[1] : "").append("\n");
			}
			tvOrderDetail.setText(lItems.toString().trim());
		} else {
			// With no item string the order is treated as a photo, and only a label is shown here.
			tvOrderDetail.setText(getString(R.string.label_prescription_photo));
		}
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	private void mappingWidgets() {
		tvListTitle = (TextView) findViewById(R.id.tvListTitle);
		tvOrderDetail = (TextView) findViewById(R.id.tvOrderDetail);
		tvComment = (TextView) findViewById(R.id.tvComment);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnComment = (Button) findViewById(R.id.btnComment);
		btnMyPharmacy = (Button) findViewById(R.id.btnMyPharmacy);
		btnBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		btnMyPharmacy.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnSend.setOnTouchListener(this);
		UDF.textviewtypefont(tvOrderDetail, UDF.getTypeface(mActivity));
		UDF.textviewtypefont(tvComment, UDF.getTypeface(mActivity));
		UDF.textviewtypefont(btnComment, UDF.getTypeface(mActivity));
		UDF.textviewtypefont(btnMyPharmacy, UDF.getTypeface(mActivity));
		// Index 0 holds the normal image and index 1 the pressed one; onTouch relies on this
		// order.
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnSend.setBackgroundDrawable(NextDrawablearr[0]);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (v == btnComment) {
			Intent intent = new Intent(mActivity, Comments.class);
			// The current comment is passed in, so Comments opens with what was typed before.
			intent.putExtra(Comments.COMMENT, comment);
			startActivityForResult(intent, REQUEST_COMMENT);
			UDF.setAnimation_B_T(mActivity);
		} else if (v == btnMyPharmacy) {
			// ChoosePharmacy comes back here when started with "From" (flow 2: no settings rows).
			Intent intent = new Intent(mActivity, ChoosePharmacy.class);
			// No result is awaited: buildPrescription reads the pharmacy from preferences when the
			// order is sent.
			intent.putExtra("From", getClass().getSimpleName());
			intent.putExtra("flag", 2);
			startActivity(intent);
			UDF.setAnimation_B_T(mActivity);
		} else if (v == btnSend) {
			// The connection is checked before the recipient is chosen; HttpHelper checks again
			// when posting and returns null if offline, which the task reports as result 4.
			if (UDF.checkInternetConnection(mActivity)) {
				startActivityForResult(new Intent(mActivity, SendOrderTo.class), REQUEST_SEND_ORDER_TO);
				UDF.setAnimation_B_T(mActivity);
			} else {
				UDF.showDialog(getString(R.string.error_internetnotavailable), mActivity);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen or missing data changes nothing and sends nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_COMMENT) {
			comment = data.getStringExtra(Comments.COMMENT);
			tvComment.setText(comment);
		} else if (requestCode == REQUEST_SEND_ORDER_TO) {
			// If the extra is missing the default 0 is used, which sends the order to the
			// pharmacy.
			new SendPrescriptionTask(data.getIntExtra(SendOrderTo.SEND_ORDER_TO, 0)).execute();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UDF.setAnimation_T_B(mActivity);
	}

	/**
	 * Posts the order and keeps it when the server accepts it. The result is 1 when sent, 3 for a
	 * refused or unreadable reply and 4 when the server cannot be reached.
	 */
	private class SendPrescriptionTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute whatever the result.
		 */
		ProgressDialog PD;
		/** SendOrderTo's answer: 0 the pharmacy, otherwise the doctor. */
		int sendOrderTo;

		SendPrescriptionTask(int sendOrderTo) {
			this.sendOrderTo = sendOrderTo;
		}

		@Override
		protected void onPreExecute() {
			PD = ProgressDialog.show(mActivity, "", getString(R.string.progressLoading));
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Built on the background thread, from preferences only, before any network work.
			Prescription lPrescription = buildPrescription(sendOrderTo);
			int lServerId;
			try {
				InputStream lReply = HttpHelper.getResponseStream(requestParams(lPrescription), URLS.PRESCRIPTION_POST_URL,
						mActivity);
				// Null means HttpHelper found the device offline.
				if (lReply == null) {
					return 4;
				}
				lServerId = parseReply(lReply);
				lReply.close();
			} catch (Exception e) {
				e.printStackTrace();
				return 4;
			}
			// Only a non-1 status gives -1. A reply with status 1 but no prescriptionid gives 0
			// and still counts as sent.
			if (lServerId < 0) {
				return 3;
			}
			// Set before the local insert so that the stored row carries the server's id.
			lPrescription.setpre_valueprescriptiondataid(lServerId);
			try {
				Prescription_detailHelper lHelper = new Prescription_detailHelper(mActivity);
				lHelper.open();
				// The returned local row id becomes the link written on each reorder_detail row
				// below.
				long lRecid = lHelper.addMedicine(lPrescription);
				lHelper.close();
				// The re-ordered medicines point at the local prescription row, as the sync does.
				if (reOrderPrescription != null) {
					ReorderdetailHelper lReorder = new ReorderdetailHelper(mActivity);
					lReorder.open();
					for (String lItem : reOrderPrescription.split("~~")) {
						String[] lParts = lItem.split("~");
						// Split the same way as in onCreate; an item with no quantity stores "".
						lReorder.addMedicine(lParts[0], lParts.length > 1 ? lParts[1] : "", String.valueOf(lRecid));
					}
					lReorder.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (PD != null && PD.isShowing()) {
				PD.dismiss();
			}
			// Result 1 opens the thank-you page and finishes this screen so that Back does not
			// return to a sent order. Result 3 shows the server error, and 4 or anything else
			// shows the no-connection message.
			if (result == 1) {
				Intent intent = new Intent(mActivity, MyPrescription_thankyou.class);
				intent.putExtra("prescriptionType", prescriptionType);
				intent.putExtra(SendOrderTo.SEND_ORDER_TO, sendOrderTo);
				startActivity(intent);
				finish();
				UDF.setAnimation_R_L(mActivity);
			} else if (result == 3) {
				UDF.showDialog(getString(R.string.msg_Server_Error), mActivity);
			} else {
				UDF.showDialog(getString(R.string.error_internetnotavailable), mActivity);
			}
		}
	}

	/**
	 * The order as stored in prescription_detail: the user, the patient (the carer's PatientDetails
	 * for a repeat prescription sent by a carer, else the user), the doctor and the pharmacy (the
	 * selected registered one, else the one typed in).
	 */
	private Prescription buildPrescription(int sendOrderTo) {
		SharedPreferences lPref = UDF.getPreference(mActivity);
		Prescription lOrder = new Prescription();
		lOrder.setfirstname(UserPrefernces.getUserValue("firstname", "", mActivity));
		lOrder.setlastname(UserPrefernces.getUserValue("lastname", "", mActivity));
		lOrder.setdateofbirth(UserPrefernces.getUserValue("userdateofbirth", "", mActivity));
		lOrder.setaddress(UserPrefernces.getUserValue("user_address_1", "", mActivity));
		lOrder.setemail(UserPrefernces.getUserValue("email", "", mActivity));
		lOrder.setphone(UserPrefernces.getUserValue("telephonenumber", "", mActivity));
		lOrder.setpostcode(UserPrefernces.getUserValue("user_postcode_1", "", mActivity));
		lOrder.setNhsnumber(UserPrefernces.getUserValue("user_nhsnumber", "", mActivity));
		// The carer's patient details are used only for a repeat prescription whose user type is
		// the representative one. An unset type (-1) falls to the else branch.
		if (prescriptionType == 2
				&& lPref.getInt("USER_TYPE_VALUE", -1) == RepeatPrescription.USER_TYPE_REPRESENTATIVE) {
			lOrder.setpatientFirstName(lPref.getString(PatientDetails.PATIENT_FIRST_NAME, ""));
			lOrder.setpatientLastName(lPref.getString(PatientDetails.PATIENT_LAST_NAME, ""));
			lOrder.setpatientDateofBirth(lPref.getString(PatientDetails.PATIENT_DATE_OF_BIRTH, ""));
			lOrder.setpatientAddress(lPref.getString(PatientDetails.PATIENT_ADDRESS, ""));
			lOrder.setpatientEmail(lPref.getString(PatientDetails.PATIENT_EMAIL, ""));
			lOrder.setpatientUserTelNo(lPref.getString(PatientDetails.PATIENT_TEL_NO, ""));
			lOrder.setpatientpostcode(lPref.getString(PatientDetails.PATIENT_POSTCODE, ""));
			lOrder.setpatientnhsnumber(lPref.getString(PatientDetails.PATIENT_NHSNUMBER, ""));
		} else {
			// Otherwise the patient fields copy the user fields just read, so both sets of fields
			// are always filled.
			lOrder.setpatientFirstName(lOrder.getfirstname());
			lOrder.setpatientLastName(lOrder.getlastname());
			lOrder.setpatientDateofBirth(lOrder.getdateofbirth());
			lOrder.setpatientAddress(lOrder.getaddress());
			lOrder.setpatientEmail(lOrder.getemail());
			lOrder.setpatientUserTelNo(lOrder.getphone());
			lOrder.setpatientpostcode(lOrder.getpostcode());
			lOrder.setpatientnhsnumber(lOrder.getNhsnumber());
		}
		lOrder.setdoctorname(lPref.getString("doctorname", ""));
		lOrder.setdoctoraddress(lPref.getString("doctor_address_1", ""));
		lOrder.setdoctoremail(lPref.getString("doctoremail", ""));
		// The flag is compared ignoring case; if it is null or anything other than "true", the
		// typed-in pharmacy keys are used instead.
		String lRegistered = ApplicationPreferences.getValue("selected_pharmacy_Registerflag", mActivity);
		if (lRegistered != null && lRegistered.equalsIgnoreCase("true")) {
			// orEmpty is needed because getValue returns null for a key that was never set.
			lOrder.setpharmacyid(orEmpty(ApplicationPreferences.getValue("selected_pharmacy_id", mActivity)));
			lOrder.setpharmacyname(orEmpty(ApplicationPreferences.getValue("selected_pharmacy_name", mActivity)));
			lOrder.setpharmacyaddress(orEmpty(ApplicationPreferences.getValue("selected_pharmacy_address", mActivity)));
			lOrder.setpharmacyemail(orEmpty(ApplicationPreferences.getValue("selected_pharmacy_email", mActivity)));
		} else {
			lOrder.setpharmacyid(lPref.getString("pharmacyid", ""));
			lOrder.setpharmacyname(lPref.getString("pharmacyname", ""));
			lOrder.setpharmacyaddress(lPref.getString("pharmacy_address_1", ""));
			lOrder.setpharmacyemail(lPref.getString("pharmacyemail", ""));
		}
		lOrder.setpharmacycode("");
		lOrder.setprescriptiondetail(reOrderPrescription != null ? reOrderPrescription : "");
		lOrder.setcomment(comment);
		// Any non-zero answer from SendOrderTo maps to "doctor".
		lOrder.setsendto(sendOrderTo == 0 ? "pharmacy" : "doctor");
		// Device-local time, formatted to the second as "yyyy-MM-dd HH:mm:ss".
		lOrder.setcreateddatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// The row starts with sync "N".
		lOrder.setsync("N");
		return lOrder;
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	/**
	 * The common fields, then the order under the names of the sync's prescription element, the
	 * type, and for a repeat prescription the photo as base64 JPEG.
	 */
	private List<NameValuePair> requestParams(Prescription order) {
		List<NameValuePair> lParams = new ArrayList<NameValuePair>();
		// The shared fields come first; the helper's returned list replaces lParams, so every
		// later add goes onto that list.
		lParams = UDF.Function_comansendingPart(mActivity, lParams);
		// Sent as "1" or "2" from the value derived in onCreate.
		lParams.add(new BasicNameValuePair("prescriptiontype", String.valueOf(prescriptionType)));
		lParams.add(new BasicNameValuePair("firstname", order.getfirstname()));
		lParams.add(new BasicNameValuePair("lastname", order.getlastname()));
		lParams.add(new BasicNameValuePair("dateofbirth", order.getdateofbirth()));
		lParams.add(new BasicNameValuePair("address", order.getaddress()));
		lParams.add(new BasicNameValuePair("email", order.getemail()));
		lParams.add(new BasicNameValuePair("phone", order.getphone()));
		lParams.add(new BasicNameValuePair("postcode", order.getpostcode()));
		lParams.add(new BasicNameValuePair("nhsnumber", order.getNhsnumber()));
		lParams.add(new BasicNameValuePair("patientfirstname", order.getpatientFirstName()));
		lParams.add(new BasicNameValuePair("patientlastname", order.getpatientLastName()));
		lParams.add(new BasicNameValuePair("patientdateofbirth", order.getpatientDateofBirth()));
		lParams.add(new BasicNameValuePair("patientaddress", order.getpatientAddress()));
		lParams.add(new BasicNameValuePair("patientemail", order.getpatientEmail()));
		lParams.add(new BasicNameValuePair("patienttelno", order.getpatientUserTelNo()));
		lParams.add(new BasicNameValuePair("patientpostcode", order.getpatientpostcode()));
		lParams.add(new BasicNameValuePair("patientnhsnumber", order.getpatientnhsnumber()));
		lParams.add(new BasicNameValuePair("doctorname", order.getdoctorname()));
		lParams.add(new BasicNameValuePair("doctoraddress", order.getdoctoraddress()));
		lParams.add(new BasicNameValuePair("doctoremail", order.getdoctoremail()));
		lParams.add(new BasicNameValuePair("pharmacyid", order.getpharmacyid()));
		lParams.add(new BasicNameValuePair("pharmacyname", order.getpharmacyname()));
		lParams.add(new BasicNameValuePair("pharmacyaddress", order.getpharmacyaddress()));
		lParams.add(new BasicNameValuePair("pharmacyemail", order.getpharmacyemail()));
		lParams.add(new BasicNameValuePair("prescriptiondetail", order.getprescriptiondetail()));
		lParams.add(new BasicNameValuePair("comment", order.getcomment()));
		lParams.add(new BasicNameValuePair("sendto", order.getsendto()));
		lParams.add(new BasicNameValuePair("createddatetime", order.getcreateddatetime()));
		// The photo is added whenever a uri came in the intent, independent of prescriptionType.
		if (imageuri != null) {
			lParams.add(new BasicNameValuePair("prescriptionimage", photoAsBase64()));
		}
		return lParams;
	}

	/**
	 * The photo scaled down to the size chosen in SelectImageSize ("imagesize", default 2).
	 */
	private String photoAsBase64() {
		// Values 0 to 2 index IMAGE_SIZES (the default 2 means 1600); 3 or more sends the photo at
		// its full size.
		int lChoice = UDF.getPreference(mActivity).getInt("imagesize", 2);
		String lPath = Uri.parse(imageuri).getPath();
		BitmapFactory.Options lOptions = new BitmapFactory.Options();
		// First pass reads only the width and height, without loading pixels.
		lOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(lPath, lOptions);
		// Reset to 1 so that a full-size choice decodes without subsampling.
		lOptions.inSampleSize = 1;
		if (lChoice < IMAGE_SIZES.length) {
			int lLongest = Math.max(lOptions.outWidth, lOptions.outHeight);
			// Halves while the result stays at or above the target. For a 4000x3000 photo and
			// choice 1 (1024): 4000/2 = 2000 ≥ 1024 gives 2, then 4000/4 = 1000 < 1024 stops, so
			// the photo decodes at 2000x1500.
			while (lLongest / (lOptions.inSampleSize * 2) >= IMAGE_SIZES[lChoice]) {
				lOptions.inSampleSize *= 2;
			}
		}
		lOptions.inJustDecodeBounds = false;
		Bitmap lPhoto = BitmapFactory.decodeFile(lPath, lOptions);
		// An unreadable file sends an empty image field rather than failing the order.
		if (lPhoto == null) {
			return "";
		}
		if (lChoice < IMAGE_SIZES.length && Math.max(lPhoto.getWidth(), lPhoto.getHeight()) > IMAGE_SIZES[lChoice]) {
			// Continuing the example: 1024/2000 = 0.512, giving 1024x768, so the longest side
			// lands exactly on the target.
			float lScale = (float) IMAGE_SIZES[lChoice] / Math.max(lPhoto.getWidth(), lPhoto.getHeight());
			lPhoto = Bitmap.createScaledBitmap(lPhoto, Math.round(lPhoto.getWidth() * lScale),
					Math.round(lPhoto.getHeight() * lScale), true);
		}
		ByteArrayOutputStream lJpeg = new ByteArrayOutputStream();
		// JPEG at quality 85. NO_WRAP leaves out line breaks, so the value is one unbroken form
		// field.
		lPhoto.compress(Bitmap.CompressFormat.JPEG, 85, lJpeg);
		return Base64.encodeToString(lJpeg.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Reads &lt;root status="1"&gt;&lt;prescriptionid&gt;N&lt;/prescriptionid&gt;&lt;/root&gt;:
	 * the server's id of the order (0 when absent), or -1 for any other status.
	 */
	private static int parseReply(InputStream reply) throws Exception {
		XmlPullParserFactory lFactory = XmlPullParserFactory.newInstance();
		// With namespaces on, getName returns the local name, so a prefixed tag still matches.
		lFactory.setNamespaceAware(true);
		XmlPullParser lParser = lFactory.newPullParser();
		lParser.setInput(new InputStreamReader(reply));
		int lStatus = 0, lId = 0;
		int lEvent = lParser.getEventType();
		while (lEvent != XmlPullParser.END_DOCUMENT) {
			if (lEvent == XmlPullParser.START_TAG) {
				if (lParser.getName().equalsIgnoreCase("root")) {
					// A root with no status attribute makes parseInt throw, and doInBackground
					// turns that into result 4.
					lStatus = Integer.parseInt(lParser.getAttributeValue(null, "status"));
				} else if (lParser.getName().equalsIgnoreCase("prescriptionid")) {
					// nextText returns the element's text and moves the parser to its end tag.
					lId = Integer.parseInt(lParser.nextText().trim());
				}
			}
			lEvent = lParser.next();
		}
		// For example, status 1 with id 57 returns 57, and status 0 returns -1 whatever the id.
		return lStatus == 1 ? lId : -1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnSend || v == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The pressed image is shown on ACTION_DOWN and the normal one again on ACTION_UP.
				v.setBackgroundDrawable(v == btnSend ? NextDrawablearr[1] : backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundDrawable(v == btnSend ? NextDrawablearr[0] : backDrawablearr[0]);
			}
		}
		// Returning false leaves the event unconsumed, so the click still reaches onClick.
		return false;
	}
}
