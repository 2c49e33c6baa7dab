/*
 * Runs the reminder-settings screen. It loads the named dose times into arrTimes and shows them
 * through AdapterTimes, under a list header holding three toggles. Tapping a row opens a 24-hour
 * TimePickerDialog; a picked time is checked against its neighbours, kept in memory, and marks
 * isTimeChanges. Save, or OK in the back-press dialog, writes every time through
 * updateTimesOfMedicine and refreshes the schedules. A toggle click is first reverted and then
 * confirmed in showDialogForMedicinePrivacy, which on OK stores the preference and creates or
 * removes notifications.
 */
package com.alririx.pillmanager.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.CloseAllAcitvty;
import com.alririx.pillmanager.databasehelper.DateHelper;
import com.alririx.pillmanager.databasehelper.TimeSettingHelper;
import com.alririx.pillmanager.entity.PillTime;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeSetting extends CloseAllAcitvty implements OnClickListener, OnTouchListener {
	Button btnBack, btnSave;
	ListView lvTimes;
	/**
	 * Ordered dose times as returned by TimeSettingHelper.getTimes(). The picker checks reach
	 * indexes 0 to 5 by position, so the list order must match that neighbour order and picking a
	 * row needs the neighbour indexes it reads to exist.
	 */
	ArrayList<PillTime> arrTimes;
	/**
	 * Set after any accepted pick, even one that keeps the same time. Only read by onBackPressed
	 * and the Save click to decide whether to write the database.
	 */
	boolean isTimeChanges = false;
	/**
	 * Always this activity; used as the Context for helpers, dialogs and UDF calls, including from
	 * inner listeners.
	 */
	private Activity parentActivity;

	private ToggleButton btnPasswordOnOff, btnPasswordOnOffReorder, btnMedicineprivacyOnOff;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		parentActivity = this;
		setContentView(R.layout.time_setting);
		UDF.trackScreenName(Tags.TrackScreen.REMINDER_SETTING_SCREEN, TimeSetting.this);


		arrTimes = new ArrayList<PillTime>();

		// Runs before the adapter is built because it assigns lvTimes and adds the list header,
		// which must be in place before setAdapter on older Android versions.
		mappingWidgets();

		TimeSettingHelper helper = new TimeSettingHelper(parentActivity);
		helper.open();
		// Replaces the empty list created above. The adapter reads the field on each call rather
		// than a copy, so the field must hold the loaded data before setAdapter.
		arrTimes = helper.getTimes();
		helper.close();

		AdapterTimes adapter = new AdapterTimes();
		lvTimes.setAdapter(adapter);

	}

	private void mappingWidgets() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);

		lvTimes = (ListView) findViewById(R.id.lvTimes);

		// The inflated header scrolls with the rows. The toggles are then looked up with the
		// activity's findViewById, and each starts from its stored preference.
		LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflator.inflate(R.layout.footerview, null, false);
		lvTimes.addHeaderView(view);
		btnMedicineprivacyOnOff = (ToggleButton) findViewById(R.id.btnMedicineprivacyOnOff);
		btnMedicineprivacyOnOff.setChecked(ApplicationPreferences.getBooleanValue("medicine_privacy", false, TimeSetting.this));

		btnMedicineprivacyOnOff.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnSave.setOnTouchListener(this);
		// Must run after btnBack and btnSave are found, because it sets their backgrounds.
		SDcardTouseResource();
		btnPasswordOnOff = (ToggleButton) findViewById(R.id.btnPasswordOnOff);
		btnPasswordOnOffReorder = (ToggleButton) findViewById(R.id.btnPasswordOnOffReorder);

		// Both notification toggles default to on when no preference is stored, while medicine
		// privacy defaults to off.
		btnPasswordOnOff.setChecked(ApplicationPreferences.getBooleanValue("enable_notification", true, TimeSetting.this));
		btnPasswordOnOffReorder.setChecked(ApplicationPreferences.getBooleanValue("enable_notification_reoder", true, TimeSetting.this));

		btnPasswordOnOff.setOnClickListener(this);
		btnPasswordOnOffReorder.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {

		// Unsaved picks lead to the OK/Cancel dialog, which either saves and closes or discards
		// and closes. Otherwise the screen closes at once with the top-to-bottom animation.
		if (isTimeChanges)
			showDialogokandcancel(getString(R.string.msg_press_ok_to_save_changes), parentActivity);
		else {
			finish();
			UDF.setAnimation_T_B(parentActivity);
			super.onBackPressed();
		}


	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (v == btnSave) {
			// Save writes only when a pick was made, but it always closes the screen.
			if (isTimeChanges) {
				UDF.trackEvent(Tags.appCatagory.SETTINGS, Tags.appAction.CHANGE_REMINDER_TIMES, parentActivity);
				updateTimesOfMedicine();
			}
			finish();
			UDF.setAnimation_T_B(parentActivity);
		} else if (v == btnPasswordOnOff) {
			// ToggleButton flips its own checked state before the click listener runs, so
			// isChecked() here already shows the user's new choice. The code puts the old state
			// back and shows the message for the requested state. The state only changes if OK is
			// pressed in the dialog.
			if (btnPasswordOnOff.isChecked()) {
				btnPasswordOnOff.setChecked(false);
				showDialogForMedicinePrivacy(btnPasswordOnOff, getString(R.string.msg_medicine_reminder_on), parentActivity);

			} else {
				btnPasswordOnOff.setChecked(true);
				showDialogForMedicinePrivacy(btnPasswordOnOff, getString(R.string.msg_medicine_reminder_off), parentActivity);

			}
		} else if (v == btnPasswordOnOffReorder) {
			if (btnPasswordOnOffReorder.isChecked()) {
				btnPasswordOnOffReorder.setChecked(false);
				showDialogForMedicinePrivacy(btnPasswordOnOffReorder, getString(R.string.msg_medicine_reorder_on), parentActivity);

			} else {
				btnPasswordOnOffReorder.setChecked(true);
				showDialogForMedicinePrivacy(btnPasswordOnOffReorder, getString(R.string.msg_medicine_reorder_off), parentActivity);

			}
		} else if (v == btnMedicineprivacyOnOff) {
			if (btnMedicineprivacyOnOff.isChecked()) {
				btnMedicineprivacyOnOff.setChecked(false);
				showDialogForMedicinePrivacy(btnMedicineprivacyOnOff, getString(R.string.msg_medicine_privacy_on), parentActivity);

			} else {
				btnMedicineprivacyOnOff.setChecked(true);

				showDialogForMedicinePrivacy(btnMedicineprivacyOnOff, getString(R.string.msg_medicine_privacy_off), parentActivity);

			}
		}


	}


	/**
	 * Writes every entry by id, not only the edited ones, and closes the helper. Only after that
	 * does it run UDF.setTimes, rebuild today's medicine entries and refresh the pending intents.
	 * Each database helper is opened and closed around its own work.
	 */
	private void updateTimesOfMedicine() {
		TimeSettingHelper helper = new TimeSettingHelper(parentActivity);
		helper.open();
		for (PillTime pillTime : arrTimes) {

			helper.updateTime(pillTime.getId(), pillTime.getTime());

		}
		helper.close();

		UDF.setTimes(parentActivity);

		DateHelper dateHelper = new DateHelper(parentActivity);
		dateHelper.open();
		dateHelper.recreateTodaysCreatedMedicines();
		dateHelper.close();

		UDF.updatePendingIntents(parentActivity);
	}

	/**
	 * Shared confirmation for all three toggles; toggleButton identifies which one and msg
	 * describes the requested change. Cancel only dismisses, which leaves the reverted state from
	 * onClick in place.
	 */
	public void showDialogForMedicinePrivacy(final ToggleButton toggleButton, String msg, Activity theActivity) {
		final Dialog lDialog = new Dialog(theActivity, android.R.style.Theme_Translucent_NoTitleBar);

		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		TextView lDialogtitle = (TextView) lDialog.findViewById(R.id.dialog_title);
		lDialogtitle.setText(theActivity.getString(R.string.app_name));
		lDialogtitle.setTypeface(UDF.getTypeface(theActivity));
		TextView lDialogtext = (TextView) lDialog.findViewById(R.id.dialog_message);
		lDialogtext.setText(msg);
		lDialogtext.setTypeface(UDF.getTypeface(theActivity));
		Button lDialoglabtn = (Button) lDialog.findViewById(R.id.ok);
		Button lDialograbtn = (Button) lDialog.findViewById(R.id.cancel);
		lDialoglabtn.setText(getString(R.string.label_ok));
		lDialoglabtn.setTypeface(UDF.getTypeface(theActivity));
		lDialograbtn.setTypeface(UDF.getTypeface(theActivity));
		lDialograbtn.setText(getString(R.string.label_cancel));
		lDialograbtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lDialog.dismiss();

			}
		});
		lDialoglabtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reapplies the flip that onClick undid, so after OK the toggle shows what the
				// user tapped for.
				if (toggleButton.isChecked()) {
					toggleButton.setChecked(false);
				} else {
					toggleButton.setChecked(true);
				}
				lDialog.dismiss();
				// Each toggle writes its own preference key. These are the same keys
				// mappingWidgets reads, so the stored value sets the toggle's state the next time
				// the screen opens.
				if (toggleButton == btnMedicineprivacyOnOff) {
					boolean chkbox = btnMedicineprivacyOnOff.isChecked();
					Log.d("toggleButton", "MedicineprivacyOnOff" + chkbox);
					ApplicationPreferences.setBooleanValue("medicine_privacy", chkbox, parentActivity);
				}
				if (toggleButton == btnPasswordOnOff) {
					boolean chkbox = btnPasswordOnOff.isChecked();
					Log.d("toggleButton", "btnPasswordOnOff" + chkbox);
					ApplicationPreferences.setBooleanValue("enable_notification", chkbox, parentActivity);
					// Turning reminders on reschedules the reminder, prescription and vaccination
					// intents. Turning them off deletes the reminder and vaccination local
					// notifications relative to the current moment.
					if (chkbox) {
						Log.i("ReminderON", "ReminderON");
						UDF.updatePendingRemender2(parentActivity, "N");
						UDF.updatePendingIntents(parentActivity);
						UDF.updatePendingIntentsForPrescription(parentActivity);
						UDF.updatePendingIntentsForVaccination(parentActivity);

					} else {
						Log.i("ReminderOFF", "ReminderOFF");
						Calendar calendar = Calendar.getInstance();
						UDF.DeletedLocalNotificationReminder(parentActivity, calendar);
						UDF.DeletedLocalNotificationVaccin(parentActivity, calendar);

					}
				}
				if (toggleButton == btnPasswordOnOffReorder) {
					boolean chkbox = btnPasswordOnOffReorder.isChecked();
					Log.d("toggleButton", "btnPasswordOnOffReorder" + chkbox);
					ApplicationPreferences.setBooleanValue("enable_notification_reoder", chkbox, parentActivity);
					// Turning reorder alerts on creates the reorder notification and refreshes the
					// same three intent groups. Turning them off deletes only the reorder
					// notifications.
					if (chkbox) {
						Log.i("ReminderON", "ReminderONReorder");
						UDF.CreateLocalReorder(parentActivity);
						UDF.updatePendingIntents(parentActivity);
						UDF.updatePendingIntentsForPrescription(parentActivity);
						UDF.updatePendingIntentsForVaccination(parentActivity);

					} else {
						Log.i("ReminderOFF", "ReminderOFFReorder");
						Calendar calendar = Calendar.getInstance();
						UDF.DeletedLocalNotificationReorder(parentActivity, calendar);
					}
				}

			}
		});
		lDialog.show();
	}

	/**
	 * Used only when leaving with unsaved picks. Cancel drops the in-memory times and closes. OK
	 * saves through updateTimesOfMedicine before closing. Both dismiss the dialog first.
	 */
	public void showDialogokandcancel(String msg, Activity theActivity) {
		final Dialog lDialog = new Dialog(theActivity, android.R.style.Theme_Translucent_NoTitleBar);

		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		TextView lDialogtitle = (TextView) lDialog.findViewById(R.id.dialog_title);
		lDialogtitle.setText(theActivity.getString(R.string.app_name));
		lDialogtitle.setTypeface(UDF.getTypeface(theActivity));
		TextView lDialogtext = (TextView) lDialog.findViewById(R.id.dialog_message);
		lDialogtext.setText(msg);
		lDialogtext.setTypeface(UDF.getTypeface(theActivity));
		Button lDialoglabtn = (Button) lDialog.findViewById(R.id.ok);
		Button lDialograbtn = (Button) lDialog.findViewById(R.id.cancel);
		lDialoglabtn.setText(getString(R.string.label_ok));
		lDialoglabtn.setTypeface(UDF.getTypeface(theActivity));
		lDialograbtn.setTypeface(UDF.getTypeface(theActivity));
		lDialograbtn.setText(getString(R.string.label_cancel));
		lDialograbtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				finish();
				UDF.setAnimation_T_B(parentActivity);

			}
		});
		lDialoglabtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lDialog.dismiss();

				updateTimesOfMedicine();
				finish();
				UDF.setAnimation_T_B(parentActivity);

			}
		});
		lDialog.show();
	}


	/**
	 * Index 0 of each drawable array is the normal background and index 1 the pressed one. onTouch
	 * swaps between them, so both indexes must be filled before any touch.
	 */
	private void SDcardTouseResource() {

		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive",
				parentActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover",
				parentActivity);

		backDrawablearr[0] = UDF.getDynamicDrawable("backactive",
				parentActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover",
				parentActivity);

		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);
	}

	/**
	 * Swaps the pressed background on ACTION_DOWN and restores it on ACTION_UP. It returns false
	 * so the event is not consumed and the click listener still fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnSave) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnSave.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnSave.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		return false;
	}

	/**
	 * Supplies one row per arrTimes entry. Rows are recycled, but each bind sets fresh text and
	 * listeners, so a reused view always acts on its current position.
	 */
	private class AdapterTimes extends BaseAdapter {
		LayoutInflater inflater = getLayoutInflater();

		@Override
		public int getCount() {
			return arrTimes.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arrTimes.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position doubles as the id; the stored PillTime id is only used when saving.
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final PillTime pillTime = arrTimes.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.timesetting_listview_row, null);
			}

			TextView tvTitle;
			final TextView tvTime;
			tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			tvTime = (TextView) convertView.findViewById(R.id.tvTime);

			tvTitle.setText(pillTime.getTitle());
			tvTime.setText(pillTime.getTime());

			// Built on each bind so it captures this row's position, PillTime and time label.
			// Times are compared as strings, which matches clock order only when both sides use
			// the same zero-padded HH:mm form: "09:30".compareTo("13:00") < 0.
			final TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker tp, int hour, int minute) {
					String strTime = UDF.pad(hour) + ":" + UDF.pad(minute);
					// The checks keep the six times strictly rising by index. Index 0 must be
					// before index 1, index 5 must be after index 4, and each middle entry must
					// fall strictly between its neighbours. A rejected pick shows a message and
					// returns before anything changes.
					if (position == 0) {// Morning ne afternoon se pela hi hoga
						PillTime afternoon = arrTimes.get(1);
						if (strTime.compareTo(afternoon.getTime()) >= 0) {
							String msg= String.format(getString(R.string.format_can_not_greater_than_equals_to), pillTime.getTitle(), afternoon.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;
						}

					} else if (position == 1) {
						// afternoon morning se bada hi hona chahie or Eveninge
						// se halka hi hoga
						PillTime morning = arrTimes.get(0);
						PillTime evening = arrTimes.get(2);
						// Example: with evening at "18:00", picking 18:00 for afternoon gives
						// compareTo 0, so it is rejected; 17:59 passes this check.
						if (strTime.compareTo(evening.getTime()) >= 0) {// ye agar
							// evening
							// se
							// greater
							// aaya to

							String msg= String.format(getString(R.string.format_can_not_greater_than_equals_to), pillTime.getTitle(), evening.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;

						} else if (strTime.compareTo(morning.getTime()) <= 0) {// ye
							// agar
							// morning
							// se
							// kam
							// aaya
							// to

							String msg= String.format(getString(R.string.format_can_not_less_than_equals_to), pillTime.getTitle(), morning.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;

						}
					} else if (position == 2) {
						// evening afterbnoon se bada or night se choota hona
						// chahie
						PillTime afternoon = arrTimes.get(1);
						PillTime night = arrTimes.get(3);
						if (strTime.compareTo(night.getTime()) >= 0) {// ye agar
							// night se
							// greater
							// aaya to

							String msg= String.format(getString(R.string.format_can_not_greater_than_equals_to), pillTime.getTitle(), night.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;

						} else if (strTime.compareTo(afternoon.getTime()) <= 0) {// ye
							// agar
							// afternoon
							// se
							// kam
							// aaya
							// to

							String msg= String.format(getString(R.string.format_can_not_less_than_equals_to), pillTime.getTitle(), afternoon.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;

						}
					} else if (position == 3) {
						// night evening se bada or Bed timese choota hona
						// chahie

						PillTime evening = arrTimes.get(2);
						PillTime bedTime = arrTimes.get(4);
						if (strTime.compareTo(bedTime.getTime()) >= 0) {

							String msg= String.format(getString(R.string.format_can_not_greater_than_equals_to), pillTime.getTitle(), bedTime.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;

						} else if (strTime.compareTo(evening.getTime()) <= 0) {// ye
							// agar
							// evening
							// se
							// kam
							// aaya
							// to

							String msg= String.format(getString(R.string.format_can_not_less_than_equals_to), pillTime.getTitle(), evening.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;

						}
					} else if (position == 4) {
						// bedTime night se bada hi hoga
						PillTime night = arrTimes.get(3);
						PillTime CheckUpTime = arrTimes.get(5);
						if (strTime.compareTo(CheckUpTime.getTime()) >= 0) {

							String msg= String.format(getString(R.string.format_can_not_greater_than_equals_to), pillTime.getTitle(), CheckUpTime.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;

						} else if (strTime.compareTo(night.getTime()) <= 0) {

							String msg= String.format(getString(R.string.format_can_not_less_than_equals_to), pillTime.getTitle(), night.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;

						}
					} else if (position == 5) {
						PillTime bedTime = arrTimes.get(4);

						if (strTime.compareTo(bedTime.getTime()) <= 0) {

							String msg= String.format(getString(R.string.format_can_not_less_than_equals_to), pillTime.getTitle(), bedTime.getTitle());
							UDF.showDialog(msg, parentActivity);
							return;

						}
					}

					// Shows the change, but does not block it. The time is applied just after the
					// message, whether or not it differs.
					if (!strTime.equals(pillTime.getTime())) {
						String msg= String.format(getString(R.string.format_time_changed_dialog), pillTime.getTitle(), strTime, pillTime.getTime());
						UDF.showDialog(msg, parentActivity);

					}

					// Updates both the visible label and the model. Nothing reaches the database
					// until the screen saves.
					tvTime.setText(strTime);
					pillTime.setTime(strTime);
					isTimeChanges = true;
				}
			};

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Splits the stored text at the first colon, for example "07:45" gives hour 7
					// and minute 45, to preset the picker. The final true argument makes it a
					// 24-hour picker, matching the HH:mm form built in onTimeSet.
					String time = pillTime.getTime();
					int hour = Integer.parseInt(time.substring(0, time.indexOf(":")));
					int minute = Integer.parseInt(time.substring(time.indexOf(":") + 1));
					TimePickerDialog tmpkr = new TimePickerDialog(parentActivity, timeSetListener, hour, minute, true);
					tmpkr.setTitle(pillTime.getTitle());
					tmpkr.show();


				}
			});


			return convertView;
		}

	}

}
