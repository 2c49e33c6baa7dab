/*
 * Lets the user pick a date range and email their health history. On Send, onClick checks the
 * network and the stored profile, checks the range, and starts a worker thread. The worker asks
 * five history classes for CSV files and writes each path into Filepathmultipe and each result
 * into a flag field. It then posts message 0 to handler, which runs on the main thread: it turns
 * the paths into file-provider Uris, builds an HTML body from the flags and stored preferences,
 * and opens a send intent. Both date buttons share one date picker, and datepick decides which
 * button gets the chosen date.
 */
package com.alririx.pillmanager.myhealth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.settings.PasscodeApp;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.settings.UserDetails;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own click and touch listener, so every button callback comes back to onClick or
 * onTouch.
 */
public class Myhealthspacesend extends AppBaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * Always this activity. It serves as the Context for dialogs, preferences and the history
	 * generators, including from the worker thread and the anonymous listeners.
	 */
	Activity parentActivity;
	/**
	 * Read from the buttons as dd-MM-yyyy, then rewritten as yyyy-MM-dd before the range check.
	 * The handler puts these rewritten values in the mail subject.
	 */
	String strFromDate, strToDate;
	Button btnFrom, btnTo, btnclear, btn_send, btnBack;
	/**
	 * True sends the next picked date to btnFrom, false to btnTo. onClick sets it just before the
	 * picker opens.
	 */
	boolean datepick = true;
	protected Drawable[] MapDrawablearr = new Drawable[2];
	/**
	 * Shown on the main thread before the worker starts and dismissed by the handler when message
	 * 0 arrives.
	 */
	ProgressDialog pd;
	/**
	 * Fixed attachment slots, filled by the worker thread: 0 BMI, 1 blood pressure, 2 blood
	 * glucose, 3 INR, 4 vaccinations. A slot is written only when its file path is non-empty, and
	 * the handler empties every slot once it has read it.
	 */
	String[] Filepathmultipe = new String[5];
	/**
	 * Written by the worker on every send, true when that history produced a file.
	 * createemailbodypart reads them to name the attached histories in the header line.
	 */
	Boolean BloodPressureflag = false, BloodGlucoseflag = false,
			BMIFlag = false, INRFlag = false, VaccincationFlag = false;
	LinearLayout llviewcontaner;

	/**
	 * Filled from string resources by the handler before each body is built. createemailbodypart
	 * appends to strheader, so the handler resets it first each time; without that reset, names
	 * from earlier sends would pile up.
	 */
	String strheader = "", mymedication = "", myallergies = "",
			mymedicalcondition = "", mychoices = "", myemergencycontact = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myhealthspacesend);
		parentActivity = this;
		mappingWidgets();
		// When opened from a notification, the passcode screen is started on top with request code
		// 7 and the extra data set to true.
		if (getIntent().getBooleanExtra("fromnotification", false)) {
			Intent i = new Intent(parentActivity, PasscodeApp.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("data", true);
			startActivityForResult(i, 7);
		}
		((TextView) findViewById(R.id.txt_sendmail))
				.setTypeface(UDF.getTypeface(parentActivity));

		// Paired with the unregister call in onDestroy, which runs before super.onDestroy.
		registerBaseActivityReceiver();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	/**
	 * Binds the views and sets the listeners. Send and Back also get touch listeners so their
	 * backgrounds can show a pressed state. Both date buttons start at today in dd-MM-yyyy, the
	 * same form the picker writes and the send path parses.
	 */
	protected void mappingWidgets() {

		llviewcontaner = (LinearLayout) findViewById(R.id.llviewcontaner);

		btnFrom = (Button) findViewById(R.id.btnFrom);
		btnTo = (Button) findViewById(R.id.btnTo);
		btnclear = (Button) findViewById(R.id.btnclear);
		btn_send = (Button) findViewById(R.id.btnSend);
		btnBack = (Button) findViewById(R.id.btnBack);

		btnclear.setOnClickListener(this);
		btnFrom.setOnClickListener(this);
		btnTo.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btn_send.setOnClickListener(this);

		btnBack.setOnTouchListener(this);
		btn_send.setOnTouchListener(this);

		// Must run after btn_send and btnBack are assigned, because it sets their backgrounds.
		SDcardTouseResource();

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		String date = sdf.format(new Date());
		btnFrom.setText(date);
		btnTo.setText(date);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		}

		// The Back check above is not part of this else-if chain. Since btnBack is none of the
		// other buttons, each click still runs only one branch.
		if (btn_send == v) {
			if (UDF.checkInternetConnection(parentActivity)) {
				UDF.trackEvent(Tags.appCatagory.HEALTH_SPACE,
						Tags.appAction.SEND_MAIL, parentActivity);
				// True when any of the six profile values is missing. Each is read with a null
				// default, and TextUtils.isEmpty treats null and "" alike.
				boolean b = TextUtils.isEmpty(UserPrefernces.getUserValue(
						"email", null, parentActivity))
						|| TextUtils.isEmpty(UserPrefernces.getUserValue(
								"firstname", null, parentActivity))
						|| TextUtils.isEmpty(UserPrefernces.getUserValue(
								"lastname", null, parentActivity))
						|| TextUtils.isEmpty(UserPrefernces.getUserValue(
								"user_address_1", null, parentActivity))
						|| TextUtils.isEmpty(UserPrefernces.getUserValue(
								"userdateofbirth", null, parentActivity))
						|| TextUtils.isEmpty(UserPrefernces.getUserValue(
								"telephonenumber", null, parentActivity));

				// With countryId 240 only user_postcode_1 is checked here. b is consulted only in
				// the other branch.
				if (SelectCountry.countryId == 240) {
					if (TextUtils.isEmpty(UserPrefernces.getUserValue(
							"user_postcode_1", null, parentActivity))) {
						// Opens the personal details screen with request code 1.
						displayDialogToFillUserDetails(1);
					} else {
						strFromDate = btnFrom.getText().toString().trim();
						strToDate = btnTo.getText().toString().trim();
						// An empty field happens after Clear, and it stops the send with a dialog.
						if (strFromDate.length() == 0) {
							UDF.showDialog(
									getString(R.string.error_select_fromdate),
									parentActivity);
						} else if (strToDate.length() == 0) {
							UDF.showDialog(
									getString(R.string.msg_select_to_date),
									parentActivity);
						} else {
							// Reordered so that plain string comparison follows date order. In
							// dd-MM-yyyy, day 31 of January starts with "31" and sorts after day
							// 01 of February. In yyyy-MM-dd the month comes first, so January
							// sorts first.
							SimpleDateFormat sdf, sdf2;
							sdf = new SimpleDateFormat("dd-MM-yyyy");
							sdf2 = new SimpleDateFormat("yyyy-MM-dd");
							// If parsing fails, the fields keep their typed text, and the
							// comparison below works on that text.
							try {
								strFromDate = sdf2.format(sdf.parse(strFromDate));
								strToDate = sdf2.format(sdf.parse(strToDate));
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Equal dates pass, so a single-day range is allowed.
							if (!(strFromDate.compareTo(strToDate) > 0)) {
								// The generators receive the button text in dd-MM-yyyy form, not
								// the reformatted fields. These locals are final so the anonymous
								// Runnable can capture them.
								final String strfromdate_ = btnFrom.getText()
										.toString().trim();
								final String strtodate_ = btnTo.getText()
										.toString().trim();
								pd = ProgressDialog.show(
										parentActivity,
										"",
										getResources()
												.getString(
														R.string.loading_please_wait));
								// CSV generation runs off the main thread while the progress
								// dialog shows. Results reach the handler only through the shared
								// slot array and flag fields.
								Thread thead = new Thread(new Runnable() {
									@Override
									public void run() {
										String strfile = BloodPressureHistory
												.generateBloodPressureCSVFile(
														strfromdate_,
														strtodate_,
														parentActivity);
										String strfileBloodGlucose = BloodGlucoseHistory
												.generateBloodPressureCSVFile(
														strfromdate_,
														strtodate_,
														parentActivity);
										String strfilebmi = BMIHistory
												.generateBMIReadingCSVFile(
														strfromdate_,
														strtodate_,
														parentActivity);
										String strfileinr = INRHistory
												.generateBMIReadingCSVFile(
														strfromdate_,
														strtodate_,
														parentActivity);
										String strfilevaccination = VaccinationHistory
												.generatevaccinationReadingCSVFile(
														strfromdate_,
														strtodate_,
														parentActivity);

										// A null or empty path means no file for that history. Its
										// flag is cleared; its slot stays empty, as the handler
										// emptied it after the last send.
										if ((strfilebmi != null)
												&& !(TextUtils
														.isEmpty(strfilebmi))) {
											Filepathmultipe[0] = strfilebmi;
											BMIFlag = true;
										} else {
											BMIFlag = false;
										}
										if ((strfile != null)
												&& !(TextUtils.isEmpty(strfile))) {
											Filepathmultipe[1] = strfile;
											BloodPressureflag = true;
										} else {
											BloodPressureflag = false;
										}
										if ((strfileBloodGlucose != null)
												&& !(TextUtils
														.isEmpty(strfileBloodGlucose))) {
											Filepathmultipe[2] = strfileBloodGlucose;
											BloodGlucoseflag = true;
										} else {
											BloodGlucoseflag = false;
										}
										if ((strfileinr != null)
												&& !(TextUtils
														.isEmpty(strfileinr))) {
											Filepathmultipe[3] = strfileinr;
											INRFlag = true;
										} else {
											INRFlag = false;
										}
										if ((strfilevaccination != null)
												&& !(TextUtils
														.isEmpty(strfilevaccination))) {
											Filepathmultipe[4] = strfilevaccination;
											VaccincationFlag = true;
										} else {
											VaccincationFlag = false;
										}
										// Sent only after all five slots and flags are written.
										// The handler then reads them on the main thread.
										handler.sendEmptyMessage(0);
									}
								});
								thead.start();

							} else {
								// Reached when the from date sorts after the to date.
								Toast.makeText(
										parentActivity,
										parentActivity
												.getString(R.string.error_todate_greter_than_fromdate),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else {
					// Same steps as the branch above, gated on the six-field profile check instead
					// of the postcode.
					if (b) {
						displayDialogToFillUserDetails(1);
					} else {
						// Empty-field checks as above.
						strFromDate = btnFrom.getText().toString().trim();
						strToDate = btnTo.getText().toString().trim();
						if (strFromDate.length() == 0) {
							UDF.showDialog(
									getString(R.string.error_select_fromdate),
									parentActivity);
						} else if (strToDate.length() == 0) {
							UDF.showDialog(
									getString(R.string.msg_select_to_date),
									parentActivity);
						} else {
							// Reformat to yyyy-MM-dd for a string comparison that follows date
							// order, as above.
							SimpleDateFormat sdf, sdf2;
							sdf = new SimpleDateFormat("dd-MM-yyyy");
							sdf2 = new SimpleDateFormat("yyyy-MM-dd");
							try {
								strFromDate = sdf2.format(sdf.parse(strFromDate));
								strToDate = sdf2.format(sdf.parse(strToDate));
							} catch (Exception e) {
								e.printStackTrace();
							}
							// An equal from and to date is accepted here as well.
							if (!(strFromDate.compareTo(strToDate) > 0)) {
								final String strfromdate_ = btnFrom.getText()
										.toString().trim();
								final String strtodate_ = btnTo.getText()
										.toString().trim();
								pd = ProgressDialog.show(
										parentActivity,
										"",
										getResources()
												.getString(
														R.string.loading_please_wait));
								// Same worker as in the branch above: five generators, then
								// message 0.
								Thread thead = new Thread(new Runnable() {
									@Override
									public void run() {
										String strfile = BloodPressureHistory
												.generateBloodPressureCSVFile(
														strfromdate_,
														strtodate_,
														parentActivity);
										String strfileBloodGlucose = BloodGlucoseHistory
												.generateBloodPressureCSVFile(
														strfromdate_,
														strtodate_,
														parentActivity);
										String strfilebmi = BMIHistory
												.generateBMIReadingCSVFile(
														strfromdate_,
														strtodate_,
														parentActivity);
										String strfileinr = INRHistory
												.generateBMIReadingCSVFile(
														strfromdate_,
														strtodate_,
														parentActivity);
										String strfilevaccination = VaccinationHistory
												.generatevaccinationReadingCSVFile(
														strfromdate_,
														strtodate_,
														parentActivity);

										// Same slot and flag mapping as above: 0 BMI, 1 blood
										// pressure, 2 glucose, 3 INR, 4 vaccinations.
										if ((strfilebmi != null)
												&& !(TextUtils
														.isEmpty(strfilebmi))) {
											Filepathmultipe[0] = strfilebmi;
											BMIFlag = true;
										} else {
											BMIFlag = false;
										}
										if ((strfile != null)
												&& !(TextUtils.isEmpty(strfile))) {
											Filepathmultipe[1] = strfile;
											BloodPressureflag = true;
										} else {
											BloodPressureflag = false;
										}
										if ((strfileBloodGlucose != null)
												&& !(TextUtils
														.isEmpty(strfileBloodGlucose))) {
											Filepathmultipe[2] = strfileBloodGlucose;
											BloodGlucoseflag = true;
										} else {
											BloodGlucoseflag = false;
										}
										if ((strfileinr != null)
												&& !(TextUtils
														.isEmpty(strfileinr))) {
											Filepathmultipe[3] = strfileinr;
											INRFlag = true;
										} else {
											INRFlag = false;
										}
										if ((strfilevaccination != null)
												&& !(TextUtils
														.isEmpty(strfilevaccination))) {
											Filepathmultipe[4] = strfilevaccination;
											VaccincationFlag = true;
										} else {
											VaccincationFlag = false;
										}
										handler.sendEmptyMessage(0);
									}
								});
								thead.start();

							} else {
								Toast.makeText(
										parentActivity,
										parentActivity
												.getString(R.string.error_todate_greter_than_fromdate),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			} else {
				// With no connection nothing is generated and no progress dialog appears.
				UDF.showDialog(
						getResources().getString(
								R.string.error_internetnotavailable),
						parentActivity);
			}
		} else if (v == btnFrom) {
			datepick = true;
			VisibilityMethod();

		} else if (v == btnTo) {
			datepick = false;
			VisibilityMethod();
		} else if (v == btnclear) {
			// After Clear, a Send stops at the from-date error until both dates are picked again.
			btnFrom.setText("");
			btnTo.setText("");
		}
	}

	/**
	 * OK closes this dialog, opens UserDetails with extra flag 4 for result under reqType, and
	 * plays a bottom-to-top animation. Cancel has a null listener, so it only closes the dialog.
	 */
	private void displayDialogToFillUserDetails(final int reqType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.please_complete_personal_detail);
		builder.setPositiveButton(R.string.label_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent i = new Intent(parentActivity, UserDetails.class);
						i.putExtra("flag", 4);
						startActivityForResult(i, reqType);
						UDF.setAnimation_B_T(parentActivity);
					}
				});
		builder.setNegativeButton(R.string.label_cancel, null);
		builder.show();
	}

	/**
	 * Built in a field initializer on the main thread, so it handles messages there and may touch
	 * views and start activities. Only message 0 is handled.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Dismissed first, so the progress dialog closes whether or not a mail is sent.
				pd.dismiss();
				ArrayList<Uri> filepath = new ArrayList<Uri>();
				// Every non-null slot becomes a content Uri of the app's file provider, and is
				// then emptied for the next send.
				for (int i = 0; i < Filepathmultipe.length; i++) {
					if (Filepathmultipe[i] != null) {
						File f = new File(Filepathmultipe[i]);
						// The authority is the package name plus ".provider".
						// FileProvider.getUriForFile throws IllegalArgumentException if no such
						// provider covers the file's directory.
						filepath.add(FileProvider.getUriForFile(parentActivity, getPackageName() + ".provider", f));
						Filepathmultipe[i] = null;
					}
				}

				// Resets strheader to the bare attachment label before createemailbodypart appends
				// names to it.
				strheader = getResources().getString(R.string.Text_attachment);
				mymedication = getResources().getString(
						R.string.Health4_medication);
				myallergies = getResources().getString(
						R.string.Health5_Allergies);
				mymedicalcondition = getResources().getString(
						R.string.Health6_medicalcondition);
				mychoices = getResources().getString(R.string.Health8_mychoice);
				myemergencycontact = getResources().getString(
						R.string.Health7_emergencycall);

				// Uses the rewritten yyyy-MM-dd values from onClick, not the button text.
				String subject = "My Health History Between "
						+ strFromDate.trim() + " To " + strToDate.trim();

				String emailbody = createemailbodypart();
				// With at least one file, a multi-attachment send intent opens. Otherwise the
				// three section labels loaded above decide between an error dialog and a plain
				// mail through UDF.sendEmail.
				if (filepath.size() > 0) {
					Sendmail(subject, emailbody, filepath);
				} else {
					if (TextUtils.isEmpty(mymedication)
							&& TextUtils.isEmpty(myallergies)
							&& TextUtils.isEmpty(mymedicalcondition)) {
						UDF.showDialog(parentActivity
								.getString(R.string.error_no_history_available),
								parentActivity);
					} else {
						UDF.sendEmail(parentActivity, "", subject, emailbody);
					}
				}
				break;
			}
		}
	};

	/**
	 * Sends the list as EXTRA_STREAM of an ACTION_SEND_MULTIPLE intent. The read-grant flag lets
	 * the receiving app open the content Uris. Html.fromHtml turns the body into styled text for
	 * EXTRA_TEXT. startActivity throws ActivityNotFoundException if no installed app accepts the
	 * intent.
	 */
	private void Sendmail(String subject, String emailbody,
			ArrayList<Uri> filepath) {
		final Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setType("application/csv");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, filepath);
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailbody));
		startActivity(emailIntent);
	}

	/**
	 * Builds the header from the flags and then the HTML sections. With only blood pressure and
	 * BMI set, the header becomes label + " " + BP + "  &  " + BMI + " .": blood pressure adds "
	 * ", BMI sees blood pressure set and adds "  &  ", and with no vaccination the trailing " ."
	 * is added.
	 */
	private String createemailbodypart() {
		if (BloodPressureflag) {
			strheader += " "
					+ getResources().getString(R.string.Health1_BloodPressure);
		}
		if (BloodGlucoseflag) {
			if (BloodPressureflag) {
				strheader += " ,  "
						+ getResources()
								.getString(R.string.Health2_BloodGlucose);
			} else {
				strheader += " "
						+ getResources()
								.getString(R.string.Health2_BloodGlucose);
			}
		}
		if (BMIFlag) {
			if (BloodPressureflag || BloodGlucoseflag) {
				strheader += "  &  "
						+ getResources().getString(R.string.Health3_BmiReading);

			} else {
				strheader += " "
						+ getResources().getString(R.string.Health3_BmiReading);

			}
		}
		// INR uses " ,  " as its separator when any of the three earlier flags is set.
		if (INRFlag) {
			if (BloodPressureflag || BloodGlucoseflag || BMIFlag) {
				strheader += " ,  "
						+ getResources().getString(R.string.Health9_INRReading);
			} else {
				strheader += " "
						+ getResources().getString(R.string.Health9_INRReading);
			}
		}

		// A trailing " ." is added when vaccination is not set, or when it is the only name in the
		// header; otherwise the header ends at the vaccination name.
		if (VaccincationFlag) {
			if (BloodPressureflag || BloodGlucoseflag || INRFlag) {
				strheader += " ,  "
						+ getResources().getString(
								R.string.Health10_vaccincations);

			} else {
				strheader += " "
						+ getResources().getString(
								R.string.Health10_vaccincations)
						+ " .";
			}
		} else {
			strheader += " .";
		}

		// With no flag set, the header is just the label plus " .", so it is cleared and the body
		// starts with an empty bold line.
		if (strheader.equalsIgnoreCase(getResources().getString(
				R.string.Text_attachment)
				+ " .")) {
			strheader = "";
		}
		String emailbody = "<html><head><body><br/><br/><b>" + strheader
				+ "</b><br/>";

		// The medication section appears only when UDF.loadMedicines returns a non-empty string.
		String medicationlist = UDF.loadMedicines(parentActivity);
		if (medicationlist.length() > 0) {
			emailbody = emailbody
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br/><b>"
					+ mymedication
					+ "</b> :"
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ "<br/>" + medicationlist + "<br/> ";
		}

		// Allergies come from preferences with a "" default, so a missing key skips the section.
		String allergieslist = UDF.getPreference(parentActivity).getString(
				MyHealthMenuScreen.HEALTH_MYALLERGIES, "");
		if (allergieslist.length() > 0) {
			emailbody = emailbody
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br/><b>"
					+ myallergies
					+ "</b>"
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ "<br/>" + allergieslist + "<br/> ";
		}

		// Holds the stored medical conditions, read under HEALTH_MYmedicalcondition.
		String mymedicationlist = UDF.getPreference(parentActivity)
				.getString(MyHealthMenuScreen.HEALTH_MYmedicalcondition, "");
		if (mymedicationlist.length() > 0) {
			emailbody = emailbody
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br/><b>"
					+ mymedicalcondition
					+ "</b>"
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ "<br/>" + mymedicationlist + "<br/> ";
		}

		// The choice section always appears. The stored boolean, false by default, picks which of
		// two resource texts follows its label.
		Boolean MyChoicecheck = UDF.getPreference(parentActivity).getBoolean(
				MyChoice.MYCHOICECHECK, false);
		if (MyChoicecheck) {
			emailbody = emailbody
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br/><b>"
					+ mychoices
					+ "</b>"
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ "<br/>"
					+ getResources().getString(
							R.string.text_register_donor_progress) + "<br/> ";
		} else {
			emailbody = emailbody
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br/><b>"
					+ mychoices
					+ "</b>"
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ "<br/>"
					+ getResources().getString(
							R.string.text_no_register_donor_progress)
					+ "<br/> ";
		}

		// Each emergency contact is added only when both its name and its number are non-empty.
		String EmergencyContactname1 = UDF.getPreference(parentActivity)
				.getString(Emergency_Contact.EMERGENCYCONTACTNAME1, "");
		String EmergencyContactnumber1 = UDF.getPreference(parentActivity)
				.getString(Emergency_Contact.EMERGENCYCONTACTNUMBER1, "");
		if (EmergencyContactname1.length() > 0
				&& EmergencyContactnumber1.length() > 0) {
			emailbody = emailbody
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br/><b>"
					+ myemergencycontact
					+ " #1</b>"
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ "<br/>"
					+ EmergencyContactname1
					+ " : "
					+ EmergencyContactnumber1 + "</br> ";
		}

		String EmergencyContactname2 = UDF.getPreference(parentActivity)
				.getString(Emergency_Contact.EMERGENCYCONTACTNAME2, "");
		String EmergencyContactnumber2 = UDF.getPreference(parentActivity)
				.getString(Emergency_Contact.EMERGENCYCONTACTNUMBER2, "");
		if (EmergencyContactname2.length() > 0
				&& EmergencyContactnumber2.length() > 0) {
			emailbody = emailbody
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br/><b>"
					+ myemergencycontact
					+ " # 2</b>"
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ "<br/>"
					+ EmergencyContactname2
					+ " : "
					+ EmergencyContactnumber2
					+ "</br> ";
		}

		// Closes the tags opened at the start of the body.
		emailbody = emailbody + "</body></head></html>";
		return emailbody;
	}

	/**
	 * Always shows dialog id 1, the date picker. Which button receives the date was set in
	 * datepick beforehand.
	 */
	private void VisibilityMethod() {
		showDialog(1);
	}

	/**
	 * The activity calls this only the first time an id is shown and reuses that dialog
	 * afterwards, so the picker opens at today only on its first use.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case 1:
			Calendar cal = Calendar.getInstance();
			return new DatePickerDialog(this, datePickerListener,
					cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
		default:
			return null;
		}
	}

	/**
	 * The picker reports months from 0, so one is added before parsing. A month index of 2 becomes
	 * month 3 in the text.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			try {
				Date dateDOB;
				dateDOB = sdf.parse(selectedDay + "-" + (selectedMonth + 1)
						+ "-" + selectedYear);
				Calendar calDOB = Calendar.getInstance();
				calDOB.setTime(dateDOB);
				// The parsed date is midnight at the start of the chosen day, so today passes. Any
				// later day is refused with an error dialog and leaves the buttons unchanged.
				if (System.currentTimeMillis() < calDOB.getTimeInMillis()) {
					UDF.showDialog(
							getString(R.string.error_date_of_birth_infuture),
							parentActivity);
				} else {
					if (datepick) {
						btnFrom.setText(new StringBuilder()
								.append(UDF.pad(selectedDay)).append("-")
								.append(UDF.pad(selectedMonth + 1)).append("-")
								.append(UDF.pad(selectedYear)));
					} else {
						btnTo.setText(new StringBuilder()
								.append(UDF.pad(selectedDay)).append("-")
								.append(UDF.pad(selectedMonth + 1)).append("-")
								.append(UDF.pad(selectedYear)));

					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * finish, then the left-to-right animation, then the default back handling.
	 */
	@Override
	public void onBackPressed() {
		finish();
		UDF.setAnimation_L_R(parentActivity);
		super.onBackPressed();
	}

	/**
	 * Swaps each button between its normal (index 0) and pressed (index 1) drawable on touch down
	 * and up. If the returned value is true, the touch is consumed and onClick would not fire for
	 * these buttons.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view == btn_send) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btn_send.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_send.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (btnBack == view) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		return flag;
	}

	/**
	 * Loads the normal and pressed images for Send and Back into index 0 and 1, the layout onTouch
	 * expects, and shows the normal ones.
	 */
	private void SDcardTouseResource() {
		NextDrawablearr[0] = UDF.getDynamicDrawable("address_book_active",
				parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("address_book_hover",
				parentActivity);

		backDrawablearr[0] = UDF.getDynamicDrawable("backactive",
				parentActivity);
		backDrawablearr[1] = UDF
				.getDynamicDrawable("backhover", parentActivity);

		btn_send.setBackgroundDrawable(NextDrawablearr[0]);
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
	}
}
