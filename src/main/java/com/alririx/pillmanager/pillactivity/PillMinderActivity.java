/*
 * Abstract base for medication screens that share a four-tab bottom bar (my meds, reminders,
 * history, reorder) and a pharmacy header. mappingWidgets binds the four tabs, registers this
 * class as their click listener and loads an active and a disabled drawable for each, starting
 * every tab disabled. A subclass calls handleBackgrounds to mark its own tab active. onClick
 * starts the tapped tab's screen and finishes the current one. The FindHeaderView override shows
 * the registered-pharmacy header only when a pharmacy name is stored and the register flag reads
 * "true"; otherwise it shows the unregistered header.
 */
package com.alririx.pillmanager.pillactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.BottomBar;
import com.alririx.pillmanager.history.HistroyOption;
import com.alririx.pillmanager.medication_reminders.MyMedications;
import com.alririx.pillmanager.medication_reminders.ReminderList;
import com.alririx.pillmanager.reorder_medication.ReorderMain;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;

@SuppressLint("Registered")
public abstract class PillMinderActivity extends BottomBar implements
		OnClickListener {
	protected Activity mActivity;
	/**
	 * In every pair, index 0 is the active look and index 1 is the disabled look.
	 */
	protected Drawable[] rbMyMedsDrawablearr = new Drawable[2],
			rbHistoryDrawablearr = new Drawable[2],
			rbRemindersDrawablearr = new Drawable[2],
			rbReorderDrawablearr = new Drawable[2];

	protected Button rbMyMeds, rbReminders, rbHistory, rbReorder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActivity is set only here, and the drawable loading and navigation intents depend on
		// it, so onCreate must run before mappingWidgets.
		this.mActivity = this;
	}

	/**
	 * Mapping all local bottom bar widgets and call its widget listener
	 */
	@Override
	protected void mappingWidgets() {
		super.mappingWidgets();

		// The four ids must exist in the subclass layout, because the listener calls below
		// dereference the results.
		this.rbMyMeds = (Button) findViewById(R.id.rbMyMeds);
		this.rbReminders = (Button) findViewById(R.id.rbReminders);
		this.rbHistory = (Button) findViewById(R.id.rbHistory);
		this.rbReorder = (Button) findViewById(R.id.rbReorder);

		this.rbMyMeds.setOnClickListener(this);
		this.rbReminders.setOnClickListener(this);
		this.rbHistory.setOnClickListener(this);
		this.rbReorder.setOnClickListener(this);

		// This runs after the buttons are bound, because it sets their backgrounds.
		SDcardTouseResource();
	}

	@Override
	protected void FindHeaderView(Activity activity) {
		layregisterHeader = (LinearLayout) findViewById(R.id.layregisterHeader);
		layunregisterHeader = (LinearLayout) findViewById(R.id.layunregisterHeader);
		// The registered header background is loaded by name each time the header is built.
		layregisterHeader.setBackgroundDrawable(UDF.getDynamicDrawable(
				"imghomemiddlebarregister", mActivity));
		text_header_name = (TextView) findViewById(R.id.text_header_name);
		text_header_Address = (TextView) findViewById(R.id.text_header_Address);
		text_header_postcode = (TextView) findViewById(R.id.text_header_postcode);

		UDF.textviewtypefont(text_header_name, (UDF.getTypeface(activity)));
		UDF.textviewtypefont(text_header_Address, (UDF.getTypeface(activity)));
		UDF.textviewtypefont(text_header_postcode,
				(UDF.getTypeface(activity)));

		// Stored values are strings, so the flag counts only when it equals "true", ignoring case;
		// a stored "TRUE" counts as registered.
		String flag = ApplicationPreferences.getValue(
				"selected_pharmacy_Registerflag", mActivity);
		flag = ApplicationPreferences.getValue(
				"selected_pharmacy_Registerflag", mActivity);
		String pharmacyname = ApplicationPreferences.getValue(
				"selected_pharmacy_name", mActivity);
		String nextlineaddress = null;
		// A missing or empty pharmacy name forces the unregistered header, whatever the flag says.
		if (pharmacyname != null && !TextUtils.isEmpty(pharmacyname)) {
			if (flag != null && !TextUtils.isEmpty(flag)
					&& flag.equalsIgnoreCase("true")) {
				layregisterHeader.setVisibility(View.VISIBLE);
				layunregisterHeader.setVisibility(View.GONE);
				nextlineaddress = ApplicationPreferences.getValue(
						"selected_pharmacy_nextline_name", activity);
				// The name line joins the pharmacy name and its second-line name with a single
				// space.
				text_header_name.setText(ApplicationPreferences.getValue(
						"selected_pharmacy_name", activity)
						+ " " + nextlineaddress);
				text_header_Address.setText(ApplicationPreferences.getValue(
						"selected_pharmacy_address", activity));
				text_header_postcode.setText(ApplicationPreferences.getValue(
						"selected_pharmacy_postcode", activity));
			} else {
				layregisterHeader.setVisibility(View.GONE);
				layunregisterHeader.setVisibility(View.VISIBLE);
			}
		} else {
			layregisterHeader.setVisibility(View.GONE);
			layunregisterHeader.setVisibility(View.VISIBLE);
		}
	}

	// Method to handle background drawable states
	protected void handleBackgrounds(View v) {
		// Only the given tab is switched to its active drawable and bold typeface. The others keep
		// the disabled look set in SDcardTouseResource, so each screen calls this once for its own
		// tab.
		if (v == this.rbMyMeds) {
			this.rbMyMeds.setBackgroundDrawable(this.rbMyMedsDrawablearr[0]);
			this.rbMyMeds.setTypeface(UDF.getTypeface(mActivity), Typeface.BOLD);
		} else if (v == this.rbReminders) {
			this.rbReminders
					.setBackgroundDrawable(this.rbRemindersDrawablearr[0]);
			this.rbReminders.setTypeface(UDF.getTypeface(mActivity),
					Typeface.BOLD);
		} else if (v == this.rbHistory) {
			this.rbHistory.setBackgroundDrawable(this.rbHistoryDrawablearr[0]);
			this.rbHistory.setTypeface(UDF.getTypeface(mActivity),
					Typeface.BOLD);
		} else if (v == this.rbReorder) {
			this.rbReorder.setBackgroundDrawable(this.rbReorderDrawablearr[0]);
			this.rbReorder.setTypeface(UDF.getTypeface(mActivity),
					Typeface.BOLD);
		}
	}

	/**
	 * It is a onClickListener method, to handle click listener of all button
	 */
	@Override
	public void onClick(View v) {
		// The superclass handles its own shared buttons first, so only the four tabs are matched
		// below.
		super.onClick(v);

		if (v == null) {
			throw new NullPointerException(
					"You are refering null object. Please check weather you had called super class method mappingWidgets() or not");
		}

		// Each tab starts its screen, finishes this activity so tab switches do not build up a
		// back stack, and then applies UDF.setAnimation.
		if (v == this.rbHistory) {
			Intent history = new Intent(mActivity, HistroyOption.class);
			startActivity(history);
			finish();
			UDF.setAnimation(mActivity);
		} else if (v == this.rbMyMeds) {
			Intent medications = new Intent(mActivity, MyMedications.class);
			startActivity(medications);
			finish();
			UDF.setAnimation(mActivity);
		} else if (v == this.rbReminders) {
			Intent reminders = new Intent(mActivity, ReminderList.class);
			startActivity(reminders);
			finish();
			UDF.setAnimation(mActivity);
		} else if (v == this.rbReorder) {
			Intent reorder = new Intent(mActivity, ReorderMain.class);
			startActivity(reorder);
			finish();
			UDF.setAnimation(mActivity);
		}
	}

	/**
	 * Initialisation user Interface Drawable
	 */
	private void SDcardTouseResource() {
		// Drawables are looked up by name through UDF.getDynamicDrawable, once per tab for each of
		// the active and disabled states.
		this.rbMyMedsDrawablearr[0] = UDF.getDynamicDrawable("medicineactive",
				mActivity);
		this.rbMyMedsDrawablearr[1] = UDF.getDynamicDrawable(
				"medicinedisable", mActivity);

		this.rbHistoryDrawablearr[0] = UDF.getDynamicDrawable("historyactive",
				mActivity);
		this.rbHistoryDrawablearr[1] = UDF.getDynamicDrawable("historydisable",
				mActivity);

		this.rbRemindersDrawablearr[0] = UDF.getDynamicDrawable(
				"reminderactive", mActivity);
		this.rbRemindersDrawablearr[1] = UDF.getDynamicDrawable(
				"reminderdisable", mActivity);

		this.rbReorderDrawablearr[0] = UDF.getDynamicDrawable("reorderactive",
				mActivity);
		this.rbReorderDrawablearr[1] = UDF.getDynamicDrawable("reorderdisable",
				mActivity);

		// Every tab starts disabled until the subclass calls handleBackgrounds.
		this.rbMyMeds.setBackgroundDrawable(this.rbMyMedsDrawablearr[1]);
		this.rbHistory.setBackgroundDrawable(this.rbHistoryDrawablearr[1]);
		this.rbReminders.setBackgroundDrawable(this.rbRemindersDrawablearr[1]);
		this.rbReorder.setBackgroundDrawable(this.rbReorderDrawablearr[1]);
	}
}
