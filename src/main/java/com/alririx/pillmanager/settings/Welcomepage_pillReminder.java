/*
 * Shows a scrollable HTML welcome note in one of two modes, chosen by the intent's "flag" extra.
 * With flag 0 it is a welcome screen with Back (relabelled as cancel) and Next; with any other
 * value it is a help screen showing only the cancel button. Each resume registers the screen with
 * TermsAndConditions.Fill_FlowDatabasePath and marks it in the flow table with 1. Next marks it
 * with 0, finishes, and starts the intent TermsAndConditions.FlowData returns, if any. onTouch
 * swaps the Next and cancel backgrounds between a resting and a pressed drawable.
 */
package com.alririx.pillmanager.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.FlowHelper;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

public class Welcomepage_pillReminder extends AppBaseActivity implements
		View.OnTouchListener {

	/**
	 * Key this screen is stored under in the flow table by ChangeFlowPotion.
	 */
	String Classname = "Welcomepage_pillReminder";
	Button btnBack, btnNext, Btn_cancel;
	TextView tvHomeTitle;

	Activity mActivity;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_pillminder);
		mActivity = this;
		mappingWidgets();
		UDF.SetTitlePostionNEffect(tvHomeTitle, Btn_cancel,
				UDF.getTypeface(mActivity), btnBack, btnNext);

		TextView tv = (TextView) findViewById(R.id.tvMyPrescriptionWelcomeNote);
		// Lets the TextView scroll its own text, so a long note needs no ScrollView.
		tv.setMovementMethod(new ScrollingMovementMethod());
		StringBuilder note = new StringBuilder();
		note.append(getString(R.string.welcome_pillminder_note));
		note.append(getString(R.string.welcome_pillminder_middle_note));
		note.append(getString(R.string.welcome_thnakyou_footnote));

		// The three resources are joined with no separator, so any spacing or line breaks must be
		// HTML inside the strings themselves.
		tv.setText(Html.fromHtml(note.toString()));

	}

	@Override
	protected void onResume() {
		preferences = UDF.getPreference(this);
		// Runs on every resume, not only on creation, so the flow record is refreshed whenever the
		// screen comes back to the front.
		TermsAndConditions.Fill_FlowDatabasePath(mActivity,
				"Welcomepage_pillReminder", getIntent().getIntExtra("flag", 0));
		ChangeFlowPotion(Classname, 1);
		super.onResume();
	}

	/**
	 * Opens a FlowHelper, updates the row for this class name and flag with the given number, then
	 * closes it. No connection is kept between calls.
	 */
	private void ChangeFlowPotion(String classname, int barcodenumber) {
		FlowHelper fh = new FlowHelper(mActivity);
		fh.open();
		fh.Update_ClassSearch(classname, getIntent().getIntExtra("flag", 0),
				barcodenumber);
		fh.close();

	}

	@SuppressWarnings("deprecation")
	private void mappingWidgets() {
		tvHomeTitle = (TextView) findViewById(R.id.tvHomeTitle);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
				UDF.setAnimation(mActivity);

			}
		});

		btnNext = (Button) findViewById(R.id.btnNext);

		Btn_cancel = (Button) findViewById(R.id.Btn_cancel);
		btnNext.setOnTouchListener(Welcomepage_pillReminder.this);
		Btn_cancel.setOnTouchListener(this);
		// Must come after btnNext and Btn_cancel are found, because it sets their backgrounds.
		SDcardTouseResource();

		Btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UDF.trackEvent(Tags.appCatagory.WELCOME,
						Tags.appAction.CANCEL_WELCOME_SCREEN, mActivity);
				finish();

				UDF.setAnimation_T_B(mActivity);
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UDF.trackEvent(Tags.appCatagory.WELCOME,
						Tags.appAction.NEXT_SCREEN, mActivity);
				// FlowData is read before finish(); when it returns null the screen just closes
				// without opening another.
				Intent ii = TermsAndConditions.FlowData(mActivity,
						TermsAndConditions.classnext,
						getIntent().getIntExtra("flag", 0));

				// A 0 marks this screen as left forward; onResume sets it back to 1.
				ChangeFlowPotion(Classname, 0);
				finish();

				if (ii != null) {
					startActivity(ii);
				}
				UDF.setAnimation(mActivity);
			}
		});

		// A missing extra counts as 0, so a plain launch gets the welcome mode.
		if (getIntent().getIntExtra("flag", 0) == 0) {
			UDF.trackScreenName(Tags.TrackScreen.WELCOME_SCREEN, this);
			String s = getString(R.string.format_welcome_pill_title);
			// Formatting with an empty string fills the title's placeholder with nothing.
			tvHomeTitle.setText(String.format(s, ""));
			btnBack.setText(getString(R.string.label_cancel));
			Btn_cancel.setVisibility(View.GONE);
			btnBack.setVisibility(View.VISIBLE);
		} else {
			UDF.trackScreenName(Tags.TrackScreen.HELP_SCREEN, this);
			tvHomeTitle.setText(getString(R.string.label_help));
			btnNext.setVisibility(View.GONE);
			Btn_cancel.setVisibility(View.VISIBLE);

			btnBack.setVisibility(View.GONE);
		}

		ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
		Drawable bg_logo = UDF.getDynamicDrawable("logo", this);
		// The layout's own logo stays when no dynamic logo drawable is available.
		if (bg_logo != null) {
			ivLogo.setBackgroundDrawable(bg_logo);
		}

		// The font file path comes from a string resource and is loaded from the app assets for
		// all four labels.
		Typeface tf = Typeface.createFromAsset(getAssets(),
				getString(R.string.typefortname));
		Btn_cancel.setTypeface(tf);
		btnBack.setTypeface(tf);
		btnNext.setTypeface(tf);
		tvHomeTitle.setTypeface(tf);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent ii = TermsAndConditions.FlowData(mActivity, TermsAndConditions.classback,
				getIntent().getIntExtra("flag", 0));
		// Records the row under the class named by TermsAndConditions.classback, not under this
		// screen's name.
		ChangeFlowPotion(TermsAndConditions.classback, 1);
		finish();
		if (ii != null) {
			startActivity(ii);
		}
		// Here a missing flag defaults to 1, so without the extra the top-to-bottom animation is
		// used.
		if (getIntent().getIntExtra("flag", 1) == 0) {
			UDF.setAnimation(this);
		} else {
			UDF.setAnimation_T_B(mActivity);
		}
	}

	/**
	 * Index 0 of each array holds the resting image and index 1 the pressed image. Only the
	 * resting images are applied here.
	 */
	private void SDcardTouseResource() {
		Drawable nxtactivebtn = UDF.getDynamicDrawable("nextactive",
				mActivity);
		Drawable nexthover = UDF.getDynamicDrawable("nexthover", mActivity);

		Drawable backactivebtn = UDF.getDynamicDrawable("backactive",mActivity);
		Drawable backhover = UDF.getDynamicDrawable("backhover", mActivity);

		NextDrawablearr[0] = nxtactivebtn;
		NextDrawablearr[1] = nexthover;
		backDrawablearr[0] = backactivebtn;
		backDrawablearr[1] = backhover;
		Btn_cancel.setBackgroundDrawable(backDrawablearr[0]);
		btnNext.setBackgroundDrawable(NextDrawablearr[0]);
	}

	/**
	 * Returns false so the touch is not consumed and the click listeners on the same buttons still
	 * fire.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnNext) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnNext.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnNext.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == Btn_cancel) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Btn_cancel.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Btn_cancel.setBackgroundDrawable(backDrawablearr[0]);
			}

		}
		return false;
	}

}
