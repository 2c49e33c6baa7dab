/*
 * Runs the screen where the user enters personal details: names, phone, email, address, postcode,
 * date of birth and an optional NHS number. Each time the screen resumes, the fields are refilled
 * from stored user values. On save it validates the fields and compares them with the stored
 * values to learn whether anything changed. It then writes the entries back, and, when a change is
 * recorded now or pending from an earlier offline save and a connection exists, sends them on a
 * background thread behind a progress dialog. Moving forward, back or skipping goes through
 * TermsAndConditions.FlowData, driven by the "flag" intent extra, while FlowHelper records this
 * screen's status in the flow.
 */
package com.alririx.pillmanager.settings;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.background.HTTPClient;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.FlowHelper;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Handles clicks for save, cancel, skip and the date-of-birth button, and touches on save and
 * cancel to swap their pressed backgrounds.
 */
public class UserDetails extends AppBaseActivity implements View.OnClickListener,View.OnTouchListener {

    /**
     * Keys under which UserPrefernces keeps each field; saveUserDataToPreference writes them,
     * while CHECKNHSnumber and getPreferences read them back.
     */
    public static final String USER_FIRST_NAME = "firstname";
    public static final String USER_LAST_NAME = "lastname";
    public static final String USER_TEL_NO = "telephonenumber";
    public static final String USER_EMAIL = "email";
    public static final String USER_ADDRESS_1 = "user_address_1";
    public static final String USER_DATE_OF_BIRTH = "userdateofbirth";
    public static final String USER_PostCode_1 = "user_postcode_1";
    public static final String USER_NHSNUMBER_1 = "user_nhsnumber";
    public static final String USER_GENDER = "user_gender";
    /**
     * Key in the SharedPreferences held in preferences, storing whether a changed profile was
     * saved while offline and so still needs sending.
     */
    public static final String CHECK_NHSNUMBERVAR = "check_nhsnumber";
    /**
     * Result of the last CHECKNHSnumber call, true when any field differed from its stored value;
     * it is static, so it is shared by every instance of this screen.
     */
    public static Boolean Check_NHSNUMBER=true;
    EditText etFirstName;

    EditText etnhsnumber;
    EditText etLastName;
    EditText etTelNo;
    EditText etEmail;
    EditText etAddress1;
    EditText etpostcode1;
    Button btnDateOfBirth;
    Button btn_cancel;
    Button btnSave;
    TextView tvTitle;
    SharedPreferences preferences;
    Typeface typeface;
    /**
     * Only written by getPreferences, holding the stored date of birth shown on the button.
     */
    String dateOfBirth;
    LinearLayout llviewcontaner;

    TextView txt_userdeatil01,txt_userdeatil02,txt_userdeatil03,txt_userdeatil04,txt_userdeatil05,txt_userdeatil06,txt_userdeatil07,txt_nhsnumber06;
    /**
     * Set to this in onCreate and used as the Context for every helper call.
     */
    protected Activity parentActivity;
    String Classname = "UserDetails";
    Button btnskip;

    LinearLayout ll_NHS;
    /**
     * Created in onClick just before the sending thread starts, and dismissed by handler when that
     * thread finishes.
     */
    ProgressDialog PD;
    /**
     * Built on the thread that constructs the activity, so handleMessage runs there rather than on
     * the sending thread; any message dismisses PD and moves forward, so it must only be sent
     * after PD is shown.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            PD.dismiss();
            NextStep(TermsAndConditions.classnext);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.userdetails);
        parentActivity = this;

        UDF.trackScreenName(Tags.TrackScreen.PERSONALINFORMATION_SCREEN,this);
        mappingWidgets();
        // The NHS section is shown only for country id 240, which checkValidations also uses to
        // make the postcode required.
        if (SelectCountry.countryId == 240) {
            ll_NHS.setVisibility(View.VISIBLE);
        } else {
            ll_NHS.setVisibility(View.GONE);
        }


        // A flag of 0, which is also the default when the extra is absent, means the screen is
        // part of the step-by-step flow: skip is offered and save reads as next. Any other flag
        // hides skip and labels the button save.
        if (getIntent().getIntExtra("flag", 0) == 0){
            btnskip.setVisibility(View.VISIBLE);
            btnSave.setText(getString(R.string.label_next));
        } else {
            btnskip.setVisibility(View.GONE);
            btnSave.setText(getString(R.string.label_save));
        }
        UDF.SetTitlePostionNEffect(tvTitle, btn_cancel, typeface, btn_cancel,
                                   btnSave);
        // Paired with unRegisterBaseActivityReceiver in onDestroy.
        registerBaseActivityReceiver();
    }

    @Override
    protected void onDestroy() {

        unRegisterBaseActivityReceiver();
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        // The steps run on every resume: record this class in the flow path, mark its status as 1,
        // then refill the fields. Because getPreferences overwrites the fields each time, any text
        // typed but not yet saved is replaced whenever the activity resumes.
        preferences = UDF.getPreference(parentActivity);

        TermsAndConditions.Fill_FlowDatabasePath(parentActivity, Classname,
                getIntent().getIntExtra("flag", 0));

        ChangeFlowPotion(Classname, 1);

        getPreferences();
        super.onResume();
    }

    /**
     * Opens FlowHelper, updates the row matching this class name and the intent flag with the
     * given status, then closes it; the update must sit between open and close.
     */
    private void ChangeFlowPotion(String Classname, int status) {
        FlowHelper FG = new FlowHelper(parentActivity);
        FG.open();
        FG.Update_ClassSearch(Classname,
                getIntent().getIntExtra("flag", 0), status);
        FG.close();
    }

    private void mappingWidgets() {
        txt_userdeatil01 = (TextView) findViewById(R.id.txt_userdeatil01);
        txt_userdeatil02 = (TextView) findViewById(R.id.txt_userdeatil02);
        txt_userdeatil03 = (TextView) findViewById(R.id.txt_userdeatil03);
        txt_userdeatil04 = (TextView) findViewById(R.id.txt_userdeatil04);
        txt_userdeatil05 = (TextView) findViewById(R.id.txt_userdeatil05);
        txt_userdeatil06 = (TextView) findViewById(R.id.txt_userdeatil06);
        txt_userdeatil07 = (TextView) findViewById(R.id.txt_userdeatil07);
        txt_nhsnumber06 = (TextView) findViewById(R.id.txt_nhsnumber06);
        llviewcontaner = (LinearLayout) findViewById(R.id.llviewcontaner);
        ll_NHS = (LinearLayout) findViewById(R.id.ll_view004);

        typeface = UDF.getTypeface(parentActivity);
        UDF.textviewtypefont(txt_userdeatil01, typeface);
        UDF.textviewtypefont(txt_userdeatil02, typeface);
        UDF.textviewtypefont(txt_userdeatil03, typeface);
        UDF.textviewtypefont(txt_userdeatil04, typeface);
        UDF.textviewtypefont(txt_userdeatil05, typeface);
        UDF.textviewtypefont(txt_userdeatil06, typeface);
        UDF.textviewtypefont(txt_userdeatil07, typeface);

        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etEmail = (EditText) findViewById(R.id.etchoosesEmail);
        etTelNo = (EditText) findViewById(R.id.etTelNo);
        etAddress1 = (EditText) findViewById(R.id.etUserAddress1);
        etpostcode1 = (EditText) findViewById(R.id.etpostcode);
        btnDateOfBirth = (Button) findViewById(R.id.btnUserDateOfBirth);
        etnhsnumber = (EditText) findViewById(R.id.etnhsnumber);

        btn_cancel= (Button) findViewById(R.id.btn_cancel);
        btnSave= (Button) findViewById(R.id.btnSave);
        tvTitle= (TextView) findViewById(R.id.tvTitle);
        btnskip = (Button) findViewById(R.id.btnskip);

        btnSave.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        // onTouch returns false, so the click listeners on the same buttons still receive the tap.
        btn_cancel.setOnTouchListener(UserDetails.this);
        btnSave.setOnTouchListener(this);
        btnskip.setOnClickListener(this);
        btnDateOfBirth.setOnClickListener(this);

        preferences = UDF.getPreference(parentActivity);

        // Must run after btn_cancel and btnSave are found, since it sets their backgrounds.
        SDcardTouseResource();

        // Inserts dashes after the 3rd and 7th digit of the NHS number while typing
        etnhsnumber.addTextChangedListener(new TextWatcher() {
            // Example: typing 1,2,3,4 gives length 4 with '4' at index 3, so the text becomes
            // "123-4" with the cursor at the end. Typing on to "123-4567" gives "123-456-7". The
            // setText call fires this watcher again, but the new lengths of 5 and 9 match neither
            // branch, so it does not loop. A single change that jumps past length 4 or 8, such as
            // a paste, is left as typed.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 4 && s.charAt(3) != '-') {
                    CharSequence phone = s.subSequence(0, 3) + "-" + s.charAt(3);
                    etnhsnumber.setText(phone);
                    etnhsnumber.setSelection(phone.length());
                } else if (s.length() == 8 && s.charAt(7) != '-') {
                    CharSequence phone1 = s.subSequence(0, 7) + "-" + s.charAt(7);
                    etnhsnumber.setText(phone1);
                    etnhsnumber.setSelection(phone1.length());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * In flag-0 mode it resets this screen's status to 1, asks FlowData for the previous screen
     * and starts it if one exists. It then finishes with the animation matching the mode, before
     * the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getIntExtra("flag", 0) == 0) {
            ChangeFlowPotion(Classname, 1);
        }
        Intent nextscreen = TermsAndConditions.FlowData(parentActivity,
                TermsAndConditions.classback, getIntent().getIntExtra("flag",
                0));
        if (nextscreen != null)
            startActivity(nextscreen);
        finish();
        if (getIntent().getIntExtra("flag", 0) == 0) {
            UDF.setAnimation(parentActivity);
        } else {
            UDF.setAnimation_T_B(parentActivity);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // When validation fails on save, none of the later branches match btnSave, so only the
        // validation dialog appears.
        if (v == btnSave && checkValidations()) {

            UDF.trackEvent(Tags.appCatagory.PROFILE_INFORMATION, Tags.appAction.SAVE_PROFILE_DATA, parentActivity);

            setResult(RESULT_OK);
            // Must run before saveUserDataToPreference; once saved, every field would equal its
            // stored value and the check would always return false.
            Check_NHSNUMBER=CHECKNHSnumber();
            saveUserDataToPreference();

            // Sends when this save changed something, or an earlier offline save left the pending
            // flag true, provided a connection exists.
            if ((Check_NHSNUMBER || preferences.getBoolean(CHECK_NHSNUMBERVAR, Check_NHSNUMBER)) && UDF.checkInternetConnection(parentActivity)) {
                PD = ProgressDialog.show(parentActivity, "", getResources().getString(R.string.loading_please_wait));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HTTPClient.SenddPersonalInformation(UserDetails.this);
                        handler.sendEmptyMessage(0);
                    }
                }).start();
            } else if (!UDF.checkInternetConnection(parentActivity)) {
                // Offline, the pending flag is ORed with this save's change. Example: an offline
                // save with a change stores true; a later offline save with no change reads true
                // back and keeps it.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(CHECK_NHSNUMBERVAR, Check_NHSNUMBER || preferences.getBoolean(CHECK_NHSNUMBERVAR, Check_NHSNUMBER));
                editor.commit();
                NextStep(TermsAndConditions.classnext);

            } else {
                // Reached online when nothing changed and no send is pending, so the screen moves
                // on without sending.
                NextStep(TermsAndConditions.classnext);
            }
        } else if (btn_cancel == v) {
            onBackPressed();
        } else if (v == btnDateOfBirth) {
            VisibilityMethod();

        } else if (btnskip == v) {
            UDF.trackEvent(Tags.appCatagory.PROFILE_INFORMATION, Tags.appAction.SKIP_PROFILE_SCREEN, parentActivity);
            NextStep(TermsAndConditions.classskip);
        }
    }
    /**
     * showDialog keeps the dialog built by onCreateDialog for id 1, so the picker starts on the
     * date current when it was first created.
     */
    private void VisibilityMethod() {
        showDialog(1);
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                Calendar c = Calendar.getInstance();
                return new DatePickerDialog(this, datePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        return null;
    }
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // The picker's month is zero-based, hence +1. Example: 5 March 2000 arrives as 5, 2,
            // 2000 and becomes "5/3/2000", which dd/MM/yyyy parses. A date after now shows an
            // error and leaves the button unchanged. In either case the picker is then shown
            // again.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date date;
            try {
                date = formatter.parse(selectedDay + "/" + (selectedMonth + 1) + "/" + (selectedYear));
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                if (System.currentTimeMillis() < cal.getTimeInMillis()) {
                    UDF.showDialog(getString(R.string.error_date_of_birth_infuture), parentActivity);
                } else {
                    btnDateOfBirth.setText(selectedDay + "/" + (selectedMonth + 1) + "/" + (selectedYear));
                }
                VisibilityMethod();
            } catch (ParseException e) {
                // If parsing fails, the text is set without the future-date check.
                btnDateOfBirth.setText(selectedDay + "/" + (selectedMonth + 1) + "/" + (selectedYear));
                e.printStackTrace();
            }
        }
    };
    /**
     * In flag-0 mode it marks this screen's status as 0 before leaving. It then starts whatever
     * FlowData returns for the given step, if anything, and finishes with the mode's animation.
     */
    private void NextStep(String nextclass) {

        if (getIntent().getIntExtra("flag", 0) == 0) {
            ChangeFlowPotion(Classname, 0);
        }
        Intent nextscreen = TermsAndConditions.FlowData(parentActivity,
                nextclass, getIntent().getIntExtra("flag", 0));
        if(nextscreen != null)
            startActivity(nextscreen);
        finish();
        if (getIntent().getIntExtra("flag", 0) == 0) {
            UDF.setAnimation(parentActivity);
        } else {
            UDF.setAnimation_T_B(parentActivity);
        }
    }

    /**
     * Values are trimmed before storing. CHECKNHSnumber compares untrimmed field text against
     * these, so a trailing space alone counts as a change on the next save.
     */
    private void saveUserDataToPreference() {
        UserPrefernces.setUserValue(USER_FIRST_NAME, etFirstName.getText()
                .toString().trim(), parentActivity);

        UserPrefernces.setUserValue(USER_LAST_NAME, etLastName.getText()
                .toString().trim(), parentActivity);

        UserPrefernces.setUserValue(USER_TEL_NO, etTelNo.getText().toString()
                .trim(), parentActivity);

        UserPrefernces.setUserValue(USER_EMAIL, etEmail.getText().toString()
                .trim(), parentActivity);
        UserPrefernces.setUserValue(USER_ADDRESS_1, etAddress1.getText()
                .toString().trim(), parentActivity);

        UserPrefernces.setUserValue(USER_DATE_OF_BIRTH, btnDateOfBirth.getText().toString().trim(),
                parentActivity);

        UserPrefernces.setUserValue(USER_PostCode_1, etpostcode1.getText().toString().trim(),
                parentActivity);
        UserPrefernces.setUserValue(USER_NHSNUMBER_1, etnhsnumber.getText().toString().trim(),
                parentActivity);


    }

    /**
     * Returns true at the first field whose text differs from its stored value, where a missing
     * value defaults to "". The date of birth and NHS number are compared ignoring case, the rest
     * exactly.
     */
    private boolean CHECKNHSnumber() {


        if (!etFirstName.getText()
                .toString().equals(UserPrefernces.getUserValue(USER_FIRST_NAME, "", parentActivity))) {

            return true;
        }


        if (!etLastName.getText()
                .toString().equals(UserPrefernces.getUserValue(USER_LAST_NAME, "", parentActivity))) {

            return true;
        }


        if (!etTelNo.getText().toString()
                .equals(UserPrefernces.getUserValue(USER_TEL_NO, "", parentActivity))) {

            return true;
        }

        if (!etEmail.getText().toString()
                .equals(UserPrefernces.getUserValue(USER_EMAIL, "", parentActivity))) {
            return true;

        }
        if (!etAddress1.getText()
                .toString().equals(UserPrefernces.getUserValue(USER_ADDRESS_1, "", parentActivity))) {

            return true;
        }

        if (!etpostcode1.getText().toString().equals(UserPrefernces.getUserValue(USER_PostCode_1, "", parentActivity))) {

            return true;
        }

        if (!btnDateOfBirth.getText().toString().equalsIgnoreCase(UserPrefernces.getUserValue(USER_DATE_OF_BIRTH, "", parentActivity))) {

            return true;
        }

        if (!etnhsnumber.getText().toString().equalsIgnoreCase(UserPrefernces.getUserValue(USER_NHSNUMBER_1, "", parentActivity))) {

            return true;
        }
        return false;
    }

    /**
     * Checks run in a fixed order; the first failure focuses its field, shows its message and
     * returns false. Names, address, date of birth and phone must be non-blank, the postcode only
     * for country id 240, and the email must pass UDF.checkEmailId.
     */
    private boolean checkValidations() {
        if (etFirstName.getText().toString().trim().length() <= 0) {
            etFirstName.requestFocus();
            UDF.showDialog(getResources()
                    .getString(R.string.error_enter_firstname), parentActivity);
            return false;
        } else if (etLastName.getText().toString().trim().length() <= 0) {
            etLastName.requestFocus();
            UDF.showDialog(getResources()
                    .getString(R.string.error_enter_lastname), parentActivity);
            return false;
        } else if (etAddress1.getText().toString().trim().length() <= 0) {
            etAddress1.requestFocus();
            UDF.showDialog(getResources()
                    .getString(R.string.error_enter_user_address_1), parentActivity);
            return false;
        } else if (btnDateOfBirth.getText().toString().trim().length() <= 0) {
            btnDateOfBirth.requestFocus();
            UDF.showDialog(getString(R.string.error_date_of_birth), parentActivity);
            return false;

        } else if (etpostcode1.getText().toString().trim().length() <= 0 && SelectCountry.countryId == 240) {
            etpostcode1.requestFocus();
            UDF.showDialog(getString(R.string.error_enter_postcode), parentActivity);
            return false;
        } else

            if (etTelNo.getText().toString().trim().length() <= 0) {
                etTelNo.requestFocus();
                UDF.showDialog(
                        getString(R.string.error_enter_telephone),
                        parentActivity);
                return false;
            } else if (!UDF.checkEmailId(etEmail.getText()
                    .toString().trim())) {
                etEmail.requestFocus();
                UDF.showDialog(
                        getString(R.string.error_enter_valid_email),
                        parentActivity);
                return false;
            }


        // The NHS number is optional; when given, its trimmed length must exceed 8. For example,
        // "12345678" fails on length, while "123-456-7" passes. A longer entry fails when neither
        // index 3 nor index 7 is a dash, e.g. "1234567890".
        if (etnhsnumber.getText().toString().trim().length() > 0) {

            if (etnhsnumber.getText().toString().trim().length() > 8 && etnhsnumber
                    .getText().toString().charAt(3) != '-' &&
                    etnhsnumber
                            .getText().toString().charAt(7) != '-') {
                etnhsnumber.requestFocus();
                UDF.showDialog(
                        getString(R.string.error_enter_nhsnumber),
                        parentActivity);
                return false;
            }

            if (etnhsnumber.getText().toString().trim().length() <= 8) {
                UDF.showDialog(
                        getString(R.string.error_enter_nhsnumber),
                        parentActivity);
                return false;
            }


        }


        return true;
    }

    /**
     * Fills each field from its stored value, defaulting to "". The title changes only when an NHS
     * value is stored, which is tested with a null default so an empty stored value still counts.
     */
    private void getPreferences() {

        etFirstName.setText(UserPrefernces.getUserValue(USER_FIRST_NAME, "",
                parentActivity));
        etLastName.setText(UserPrefernces.getUserValue(USER_LAST_NAME, "",
                parentActivity));
        etTelNo.setText(UserPrefernces.getUserValue(USER_TEL_NO, "",
                parentActivity));
        etEmail.setText(UserPrefernces.getUserValue(USER_EMAIL, "",
                parentActivity));
        etAddress1.setText(UserPrefernces.getUserValue(USER_ADDRESS_1, "",
                parentActivity));
        etpostcode1.setText(UserPrefernces.getUserValue(USER_PostCode_1, "",
                parentActivity));

        dateOfBirth = UserPrefernces.getUserValue(USER_DATE_OF_BIRTH, "",parentActivity);
        btnDateOfBirth.setText(dateOfBirth);

        etnhsnumber.setText(UserPrefernces.getUserValue(USER_NHSNUMBER_1, "",
                parentActivity));

        if (UserPrefernces.getUserValue(USER_NHSNUMBER_1, null, parentActivity) != null) {
            tvTitle.setText(getString(R.string.label_my_details));
        }
    }

    /**
     * Index 0 of each array holds the normal drawable and index 1 the pressed one; both buttons
     * start on index 0.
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

        btn_cancel.setBackgroundDrawable(backDrawablearr[0]);
        btnSave.setBackgroundDrawable(NextDrawablearr[0]);

    }

    /**
     * Switches to the pressed drawable on down and back to the normal one on up. Returning false
     * lets the click still reach onClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v==btnSave){
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                btnSave.setBackgroundDrawable(NextDrawablearr[1]);
            }
            if (event.getAction() == MotionEvent.ACTION_UP){
                btnSave.setBackgroundDrawable(NextDrawablearr[0]);
            }
        }
        else if(v== btn_cancel){
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                btn_cancel.setBackgroundDrawable(backDrawablearr[1]);
            }
            if (event.getAction() == MotionEvent.ACTION_UP){
                btn_cancel.setBackgroundDrawable(backDrawablearr[0]);
            }
        }
        return false;
    }
}
