/*
 * Collects a pharmacy's name, email, address and phone number, stores them in the app's shared
 * preferences and moves the user on to the next screen of a step-by-step flow found by
 * TermsAndConditions.FlowData. The integer intent extra "flag" selects the mode. When it is 0
 * (also the default when the extra is absent), Skip is shown, Save is relabelled Next, and
 * FlowHelper flow entries are updated when leaving; any other value hides Skip and leaves those
 * entries alone. Each time the screen becomes visible, onResume refills the fields from
 * preferences and marks this screen in the flow. Clicks route Cancel to the back path, Skip
 * straight forward, and Save through validation and storage before going forward.
 */
package com.alririx.pillmanager.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.FlowHelper;
import com.alririx.pillmanager.settings.TermsAndConditions;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

public class MyPharmacy extends AppBaseActivity implements OnClickListener,
        OnTouchListener {
    TextView tvTitle, text_myphar01, text_myphar02, text_myphar03,
            text_myphar04;
    // Static Field
    public static final String PHARMACY_ID = "pharmacyid";
    public static final String PHARMACY_NAME = "pharmacyname";
    public static final String PHARMACY_NEXTLINE_NAME = "pharmacy_nextline_name";
    public static final String PHARMACY_ADDRESS_1 = "pharmacy_address_1";
    public static final String PHARMACY_PHONE_1 = "pharmacy_Phone_1";
    public static final String PHARMACY_POSTCODE = "pharmacy_postcode_1";
    public static final String PHARMACY_EMAIL = "pharmacyemail";
    // Preference
    SharedPreferences preferences;
    // Widgets
    EditText etPharmacyName, etPharmacyEmail, etPharmacyphoneno, etAddress1;
    Button btnSkip, btnSave, btncancel;
    /**
     * Assigned in onCreate before mappingWidgets runs, because that method and the UDF helpers
     * pass it as the Context.
     */
    MyPharmacy mActivity;
    /**
     * Name this screen is known by in the flow records; it is passed both to Fill_FlowDatabasePath
     * and to the ChangeFlowPotion calls for this screen.
     */
    String Classname = "MyPharmacyDetails";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mypharmacy);

        // Paired with unRegisterBaseActivityReceiver in onDestroy.
        registerBaseActivityReceiver();
        mActivity = this;
        // Must run before the flag branch below, because it assigns the buttons that branch
        // changes.
        mappingWidgets();
        // Flag 0 shows Skip and relabels Save as Next; any other flag hides Skip, leaving Cancel
        // and Save.
        if (getIntent().getIntExtra("flag", 0) == 0) {
            btnSkip.setText(getString(R.string.label_skip));
            btnSave.setText(getString(R.string.label_next));
            btnSkip.setVisibility(View.VISIBLE);
            btncancel.setVisibility(View.VISIBLE);
        } else {
            btnSkip.setVisibility(View.GONE);
            btncancel.setVisibility(View.VISIBLE);
        }
        UDF.SetTitlePostionNEffect(tvTitle, btncancel, UDF.getTypeface(
                mActivity), btnSkip, btnSave);
    }

    @Override
    protected void onResume() {

        // Reloaded on every resume and must be set before getPreferences, which reads it.
        preferences = UDF.getPreference(this);
        TermsAndConditions.Fill_FlowDatabasePath(mActivity, Classname, getIntent().getIntExtra("flag", 0));
        // Marks this screen with 1 each time it is shown, whichever flag is set; NextStep writes 0
        // for it when flag is 0 and the screen is left.
        ChangeFlowPotion(Classname, 1);
        getPreferences();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        unRegisterBaseActivityReceiver();
        super.onDestroy();
    }

    // //////////////Change Flowpotion//////
    private void ChangeFlowPotion(String classname, int i) {
        FlowHelper Flowhepler;
        Flowhepler = new FlowHelper(mActivity);
        Flowhepler.open();
        Flowhepler.Update_ClassSearch(classname, getIntent().getIntExtra("flag", 0), i);
        Flowhepler.close();

    }

    // //////////////Mapping_Widgets///////
    public void mappingWidgets() {
        // EditText
        etPharmacyName = (EditText) findViewById(R.id.etPharmacyName);
        etPharmacyEmail = (EditText) findViewById(R.id.etPharmacyEmail);
        etAddress1 = (EditText) findViewById(R.id.etPharmacyAddress1);
        etPharmacyphoneno = (EditText) findViewById(R.id.etPharmacyphoneno);

        // Button
        btnSkip = (Button) findViewById(R.id.btnBack);
        btnSave = (Button) findViewById(R.id.btnSave);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnSkip.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btncancel = (Button) findViewById(R.id.btncancel);
        //TextView
        text_myphar01 = (TextView) findViewById(R.id.text_myphar01);
        text_myphar02 = (TextView) findViewById(R.id.text_myphar02);
        text_myphar03 = (TextView) findViewById(R.id.text_myphar03);
        text_myphar04 = (TextView) findViewById(R.id.text_myphar04);
        TextView tvTotraey=(TextView) findViewById(R.id.tvMyPrescriptionpharmacy);
        UDF.textviewtypefont(text_myphar01, UDF.getTypeface(
                mActivity));
        UDF.textviewtypefont(text_myphar02, UDF.getTypeface(
                mActivity));
        UDF.textviewtypefont(text_myphar03, UDF.getTypeface(
                mActivity));
        UDF.textviewtypefont(text_myphar04, UDF.getTypeface(
                mActivity));
        UDF.textviewtypefont(tvTotraey, UDF.getTypeface(
                mActivity));

        // onclick Event work

        btncancel.setOnClickListener(this);
        // Runs after btnSave and btncancel are found, since it sets their backgrounds.
        SDcardTouseResource();
        // Lets onTouch swap btnSave's background while it is pressed.
        btnSave.setOnTouchListener(this);
        btncancel.setOnClickListener(this);
        btnSkip.setTypeface(UDF.getTypeface(
                mActivity));
        btnSave.setTypeface(UDF.getTypeface(
                mActivity));
        btncancel.setTypeface(UDF.getTypeface(
                mActivity));

    }

    // ///////BackPressed//////////
    @Override
    public void onBackPressed() {
        // With flag 0, the classback entry is marked 1 before leaving; NextStep then also marks
        // this screen 0, opens the classback target and finishes.
        if (getIntent().getIntExtra("flag", 0) == 0) {
            ChangeFlowPotion(TermsAndConditions.classback, 1);
        }
        NextStep(TermsAndConditions.classback);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Cancel goes through onBackPressed so it follows the same back flow; Skip moves forward
        // without saving; Save moves forward only when validation passes.
        if (btncancel == v) {
            onBackPressed();
        } else if (v == btnSkip) {
            NextStep(TermsAndConditions.classnext);
        } else if (v == btnSave) {
            if (checkValidationset()) {
                saveUserDataToPreference();
            }
        }
    }

    /**
     * Asks FlowData for an intent to the screen found for classname and starts it only if it is
     * non-null. This activity is finished in every case, so a null intent just closes it. The
     * transition is setAnimation for flag 0 and setAnimation_T_B otherwise.
     */
    private void NextStep(String classname) {
        if (getIntent().getIntExtra("flag", 0) == 0) {
            ChangeFlowPotion(Classname, 0);
        }
        Intent intent = TermsAndConditions.FlowData(mActivity, classname, getIntent().getIntExtra("flag", 0));
        if (intent != null) {
            startActivity(intent);
        }
        finish();
        if (getIntent().getIntExtra("flag", 0) == 0) {
            UDF.setAnimation(mActivity);
        } else {
            UDF.setAnimation_T_B(mActivity);
        }
    }

    /**
     * Trims each field before storing it, for example "  Main Street  " becomes "Main Street".
     * commit writes synchronously, so the values are stored before NextStep leaves the screen.
     */
    private void saveUserDataToPreference() {
        Editor editor = UDF.getPreference(MyPharmacy.this)
                .edit();
        editor.putString(PHARMACY_NAME, etPharmacyName.getText().toString().trim());
        editor.putString(PHARMACY_EMAIL, etPharmacyEmail.getText().toString().trim());
        editor.putString(PHARMACY_ADDRESS_1, etAddress1.getText().toString()
                .trim());
        editor.putString(PHARMACY_PHONE_1, etPharmacyphoneno.getText()
                .toString().trim());
        editor.commit();
        NextStep(TermsAndConditions.classnext);

    }

    //////////////CHECK_VALIDATION///
    private boolean checkValidationset() {
        if (etPharmacyName.getText().toString().trim().length() == 0) {
            etPharmacyName.requestFocus();
            UDF.showDialog(getString(R.string.error_enter_pharmacy_name), mActivity);
            return false;
        }
        if (etAddress1.getText().toString().trim().length() <= 0) {
            etAddress1.requestFocus();
            UDF.showDialog(getString(R.string.error_enter_pharmacy_address_1),
                    mActivity);
            return false;
        }
        if (etPharmacyEmail.getText().toString().length() > 0) {
            if (!UDF.checkEmailId(etPharmacyEmail.getText()
                    .toString())) {
                etPharmacyEmail.requestFocus();
                UDF.showDialog(getString(R.string.error_enter_valid_email),
                        mActivity);
                return false;
            }
        }

        return true;
    }

    /**
     * Missing keys default to "", so the fields come up empty on first use.
     */
    private void getPreferences() {
        etPharmacyEmail.setText(preferences.getString(PHARMACY_EMAIL, ""));
        etPharmacyName.setText(preferences.getString(PHARMACY_NAME, ""));
        etAddress1.setText(preferences.getString(PHARMACY_ADDRESS_1, ""));
        etPharmacyphoneno.setText(preferences.getString(PHARMACY_PHONE_1, ""));
        // The title changes only when both name and email are stored and non-empty; a stored name
        // with no email keeps the default title.
        if (!TextUtils.isEmpty(preferences.getString(PHARMACY_NAME, null))
                && !TextUtils.isEmpty(preferences
                .getString(PHARMACY_EMAIL, null))) {
            tvTitle.setText(getString(R.string.label_pharmacy_details));
        }
    }

    /**
     * Static so it can be called with any Context. Passing null to putString removes that key, so
     * later reads with a "" default give empty fields. The next-line key is set to "" instead, and
     * the offer count is reset to 0.
     */
    public static void clearmypharmacydeail(Context context) {
        Editor editor = UDF.getPreference(context).edit();
        editor.putInt(Tags.OFFERCOUNT, 0);
        editor.putString(PHARMACY_NAME, null);
        editor.putString(PHARMACY_NEXTLINE_NAME, "");
        editor.putString(PHARMACY_ADDRESS_1, null);
        editor.putString(PHARMACY_PHONE_1, null);
        editor.putString(PHARMACY_POSTCODE, null);
        editor.putString(PHARMACY_ID, null);
        editor.commit();

    }

    /**
     * Loads drawables by name into the inherited arrays: index 0 is the resting image and index 1
     * the pressed image used by onTouch. It then gives both buttons their resting image.
     */
    private void SDcardTouseResource() {
        NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive",
                mActivity);
        NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover",
                mActivity);
        backDrawablearr[0] = UDF.getDynamicDrawable("backactive",
                mActivity);
        backDrawablearr[1] = UDF.getDynamicDrawable("backhover",
                mActivity);
        btncancel.setBackgroundDrawable(backDrawablearr[0]);
        btnSave.setBackgroundDrawable(NextDrawablearr[0]);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == btnSave) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btnSave.setBackgroundDrawable(NextDrawablearr[1]);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                btnSave.setBackgroundDrawable(NextDrawablearr[0]);
            }
        } else if (v == btncancel) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btncancel.setBackgroundDrawable(backDrawablearr[1]);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                btncancel.setBackgroundDrawable(backDrawablearr[0]);
            }
        }
        return false;
    }

}
