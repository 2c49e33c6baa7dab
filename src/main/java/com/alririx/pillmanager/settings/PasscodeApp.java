/*
 * Implements a four-digit passcode screen: as digits are typed, a row of four images fills in, and
 * when the fourth digit arrives the text is compared with the passcode stored in
 * SharedPreferences. What a match does depends on the launching intent's extras. With "data" it
 * returns RESULT_OK; with "ONOFF" it turns the "passcodescreen" preference off; otherwise it asks
 * TermsAndConditions for the next screen and falls back to HomeScreen. A mismatch shows a toast
 * and clears the field, which resets the images. The back-button images are loaded into
 * backDrawablearr and swapped while the cancel button is pressed.
 */
package com.alririx.pillmanager.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.CloseAllAcitvty;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

public class PasscodeApp extends CloseAllAcitvty implements View.OnClickListener,View.OnTouchListener {

	EditText etPasscode;
	TextView tvTitle,tvHeader;
	Button btnCancel;

	/**
	 * These keys are read from the preferences file named after the package; PASSWORD holds the
	 * stored passcode.
	 */
	public final static String PASSWORD = "password";
	public static final String FLAG_PASSWORD_ON = "flagPasswordOn";
	public final static String PasswordChange = "change";

	String oldPassword, confirmPassword;

	LinearLayout layPasscodeImage;
	/**
	 * Index 0 is the filled image for an entered digit and index 1 the empty one.
	 */
	Drawable[] ONOFFDrawablearr = new Drawable[2];

	/**
	 * Null when no passcode is stored; equals(null) is then false, so every four-digit entry is
	 * treated as incorrect.
	 */
	private String password;

	ImageView imgpassword1, imgpassword2, imgpassword3, imgpassword4;
	Activity mActivity;
	boolean toHome = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passcode);

		mActivity = PasscodeApp.this;

		mappingWidgets();

		SharedPreferences pref = getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE);

		password = pref.getString(PASSWORD, null);

		tvTitle.setText(getString(R.string.label_enter_passcode));
		tvTitle.setVisibility(View.GONE);

		// The default result is cancelled, so a caller waiting for a result gets RESULT_OK only
		// through the "data" branch of a successful match.
		setResult(RESULT_CANCELED);

		// With "ONOFF" the screen is used to remove the passcode: the cancel button and the prompt
		// are shown, and the header text changes.
		if (getIntent().getBooleanExtra("ONOFF", false)) {
			btnCancel.setVisibility(View.VISIBLE);
			tvHeader.setText(R.string.label_remove_passcode);
			tvTitle.setVisibility(View.VISIBLE);
		} else {
			btnCancel.setVisibility(View.GONE);
		}
		UDF.SetTitlePostionNEffect(tvHeader, btnCancel, UDF.getTypeface(mActivity), btnCancel, btnCancel);
	}

	private void mappingWidgets() {
		imgpassword1 = (ImageView) findViewById(R.id.imgpassword1);
		imgpassword2 = (ImageView) findViewById(R.id.imgpassword2);
		imgpassword3 = (ImageView) findViewById(R.id.imgpassword3);
		imgpassword4 = (ImageView) findViewById(R.id.imgpassword4);

		btnCancel = (Button) findViewById(R.id.btnCancel);

		layPasscodeImage = (LinearLayout) findViewById(R.id.layPasscodeImage);

		etPasscode = (EditText) findViewById(R.id.etPasscode);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvHeader = (TextView) findViewById(R.id.tvHeader);

		etPasscode.requestFocus();
		// The keyboard request is posted 150 ms later so it runs after the view has been attached
		// and laid out, when showSoftInput can take effect.
		etPasscode.postDelayed(new Runnable() {
			@Override
			public void run() {

				InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imgr != null)
					imgr.showSoftInput(etPasscode, 0);
			}
		}, 150);

		btnCancel.setOnClickListener(this);
		btnCancel.setOnTouchListener(this);
		etPasscode.addTextChangedListener(new CustomWatcher());

		registerBaseActivityReceiver();
		SDcardTouseResource();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Besides the normal back handling, closeAllActivities from the base class is called.
		closeAllActivities();
	}

	private class CustomWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// The current length picks how many images are filled; lengths above four fall to
			// default and change nothing.
			switch (s.toString().length()) {
			case 0:

				DisplayviewItem(0);

				break;

			case 1:
				DisplayviewItem(1);

				break;
			case 2:
				DisplayviewItem(2);

				break;
			case 3:
				DisplayviewItem(3);

				break;
			case 4:
				DisplayviewItem(4);
				// Surrounding spaces are trimmed before the comparison, so only the digits
				// themselves must match the stored passcode.
				if (etPasscode.getText().toString().trim().equals(password)) {
					if (getIntent().getBooleanExtra("data", false)) {
						UDF.trackEvent(Tags.appCatagory.PASSCODE,
								Tags.appAction.SET_PASSCODE, mActivity);

						setResult(RESULT_OK);
						finish();
					} else if (getIntent().getBooleanExtra(
							"ONOFF", false)) {
						ApplicationPreferences.setBooleanValue(
								"passcodescreen",
								false, PasscodeApp.this);
						finish();
						UDF.setAnimation_T_B(mActivity);
					} else {
						Intent i;
						// The static flow fields are cleared before Fill_FlowDatabasePath and
						// FlowData run, so FlowData receives an empty class name together with the
						// caller's "flag" extra.
						TermsAndConditions.classname = "";
						TermsAndConditions.classnext = "";
						TermsAndConditions.classback = "";
						TermsAndConditions.classskip = "";
						TermsAndConditions.Fill_FlowDatabasePath(mActivity);
						i = TermsAndConditions
								.FlowData(
										mActivity,
										TermsAndConditions.classname,
										getIntent().getIntExtra(
												"flag",
												0));
						// When FlowData gives no next screen, the app continues to HomeScreen, and
						// the keyboard is hidden before leaving.
						if (i == null) {
							i = new Intent(mActivity,
										HomeScreen.class);
							closeKeyboardSetting(PasscodeApp.this);
						}

						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The caller's "flag" extra is forwarded unchanged to the next screen.
						i.putExtra("flag", getIntent().getIntExtra(
								"flag", 0));
						startActivity(i);
						finish();
						UDF.setAnimation(mActivity);
					}

				} else {
					Toast.makeText(PasscodeApp.this,
							getString(R.string.msg_incorrect_passcode),
							Toast.LENGTH_SHORT).show();
					// Clearing the field calls onTextChanged again with length 0, so case 0 resets
					// all four images to empty.
					etPasscode.setText("");
				}
				break;
			default:
				break;
			}

		}

	}

	/**
	 * The context is cast to Activity, so a caller must pass an Activity or the cast throws
	 * ClassCastException.
	 */
	public static void closeKeyboardSetting(Context context) {
		InputMethodManager im = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Find the currently focused view, so we can grab the correct window
		// token from it.
		View view = ((Activity) context).getCurrentFocus();
		// If no view currently has focus, there is no keyboard to hide
		if (view == null) {
			return;
		}
		im.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		if (v == btnCancel) {
			// In removal mode cancel just closes this screen; otherwise it behaves like back,
			// including closeAllActivities.
			if (getIntent().getBooleanExtra("ONOFF", false)) {
				finish();
				UDF.setAnimation_T_B(mActivity);
			} else
				onBackPressed();
		}
	}

	private void SDcardTouseResource() {
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", this);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", this);

		ONOFFDrawablearr[0] = UDF.getDynamicDrawable("passcode_on", this);
		ONOFFDrawablearr[1] = UDF.getDynamicDrawable("passcode_off", this);
		imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[1]);
		imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[1]);
		imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[1]);
		imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[1]);

		btnCancel.setBackgroundDrawable(backDrawablearr[0]);
	}

	/**
	 * Fills the first pos images and leaves the rest empty; for example pos 2 fills images 1 and 2
	 * and leaves 3 and 4 empty. Values outside 0 to 4 change nothing.
	 */
	public void DisplayviewItem(int pos) {
		if (pos == 0) {
			imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[1]);
			imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[1]);
			imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[1]);
			imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[1]);
		} else if (pos == 1) {
			imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[1]);
			imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[1]);
			imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[1]);

		} else if (pos == 2) {
			imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[1]);
			imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[1]);
		} else if (pos == 3) {
			imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[1]);
		} else if (pos == 4) {
			imgpassword1.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword2.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword3.setBackgroundDrawable(ONOFFDrawablearr[0]);
			imgpassword4.setBackgroundDrawable(ONOFFDrawablearr[0]);

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnCancel) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				btnCancel.setBackgroundDrawable(backDrawablearr[1]);

			if (event.getAction() == MotionEvent.ACTION_UP)
				btnCancel.setBackgroundDrawable(backDrawablearr[0]);
		}
		// False keeps the touch unconsumed, so onClick still runs after the pressed image is
		// swapped in.
		return false;
	}
}
