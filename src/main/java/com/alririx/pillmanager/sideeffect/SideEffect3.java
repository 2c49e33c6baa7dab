/*
 * Final screen of a side-effect report, where the user chooses whether to report to the pharmacy,
 * the surgery or both, and enters a comment. State is shared with the earlier screens through
 * static fields on SideEffect1: report flags, the comment, the record id and the list of times. On
 * Save, the comment is validated and one of two completeness checks runs, chosen by
 * UDF.compareRegisterpharmacy. Each check either sends the user through a dialog to a details
 * screen, or reaches Filled_databasevalue. That method stores the report locally, and uploads it
 * through AsyncTaskTestClass when a report box is ticked.
 */
package com.alririx.pillmanager.sideeffect;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.background.HTTPClient;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.Side_effectHelper;
import com.alririx.pillmanager.search.MyPharmacy;
import com.alririx.pillmanager.search.MySurgery;
import com.alririx.pillmanager.search.SearchMySurgery;
import com.alririx.pillmanager.search.Searchpharmacy;
import com.alririx.pillmanager.search.SendRegistervalue;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.settings.UserDetails;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

/**
 * Suppresses deprecation warnings for ProgressDialog and setBackgroundDrawable. The activity is
 * its own click, checked-change and touch listener for its two buttons and two checkboxes.
 */
@SuppressWarnings("deprecation")
public class SideEffect3 extends AppBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
    /**
     * checkBoxeffect1 mirrors SideEffect1.report_pharmacy and checkBoxeffect2 mirrors
     * SideEffect1.report_Surgery, as "Y" or "N" strings kept in step by onCheckedChanged.
     */
    CheckBox checkBoxeffect1, checkBoxeffect2;
    EditText Comment;
    Button btnBack, btnSave;
    /**
     * Always this; kept so anonymous listeners and the inner AsyncTask have a Context to pass
     * around.
     */
    SideEffect3 mActivity;
    /**
     * Preferences read for the stored doctor and pharmacy details in both completeness checks.
     */
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sideeffect);
        mActivity = this;
        mappingWidgets();
        preferences = UDF.getPreference(this);
        // The checkbox listeners are already registered by mappingWidgets, so ticking a box here
        // fires onCheckedChanged. That rewrites the same "Y" and refreshes the button label;
        // unticking an already unticked box fires nothing.
        if (SideEffect1.report_pharmacy.equalsIgnoreCase("Y"))
            checkBoxeffect1.setChecked(true);
        else
            checkBoxeffect1.setChecked(false);

        if (SideEffect1.report_Surgery.equalsIgnoreCase("Y"))
            checkBoxeffect2.setChecked(true);
        else
            checkBoxeffect2.setChecked(false);

        // Only restores the comment; this screen never writes it back to SideEffect1.strcomment,
        // and Fillvalue reads the EditText directly instead.
        Comment.setText(SideEffect1.strcomment);
        registerBaseActivityReceiver();
        // Runs after both checkboxes are restored, so a screen reopened with either report flag
        // "Y" starts with the send label.
        btnSave.setText(Checkfunation());
    }

    /**
     * Returns the send label when at least one report box is ticked, otherwise the save label;
     * called on creation and after every checkbox change.
     */
    String Checkfunation() {
        if (checkBoxeffect2.isChecked() || checkBoxeffect1.isChecked())
            return getString(R.string.label_send);
        else
            return getString(R.string.label_save);
    }

    /**
     * Unregisters the receiver registered in onCreate, so each creation and destruction stay
     * paired.
     */
    @Override
    protected void onDestroy() {
        unRegisterBaseActivityReceiver();
        super.onDestroy();
    }

    private void mappingWidgets() {
        checkBoxeffect1 = (CheckBox) findViewById(R.id.checkBoxeffect1);
        checkBoxeffect2 = (CheckBox) findViewById(R.id.checkBoxeffect2);
        TextView ageTxt = (TextView) findViewById(R.id.txt_sideeffect1);
        TextView ageTxt1 = (TextView) findViewById(R.id.txt_sideeffect2);
        UDF.textviewtypefont(ageTxt, UDF.getTypeface(mActivity));
        UDF.textviewtypefont(ageTxt1, UDF.getTypeface(mActivity));
        btnBack = (Button) findViewById(R.id.btnBack);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnBack.setOnTouchListener(this);
        btnSave.setOnTouchListener(this);
        // Must come after btnBack and btnSave are found, because it sets their initial
        // backgrounds.
        SDcardTouseResource();
        checkBoxeffect1.setOnCheckedChangeListener(this);
        checkBoxeffect2.setOnCheckedChangeListener(this);
        Comment = (EditText) findViewById(R.id.etComment);
    }

    /**
     * A comment that is empty or only spaces fails, since "   " trims to length 0. Otherwise the
     * saved country id is reloaded, keeping the current value as default when none is stored, and
     * one of the two checks runs. onClick ignores the result; true only means a check ran, not
     * that anything was saved.
     */
    private boolean checkValidations1() {
        if (Comment.getText().toString().trim().length() <= 0) {
            Comment.requestFocus();
            UDF.showDialog(getString(R.string.error_enter_description),
                    mActivity);
            return false;
        } else {
            SelectCountry.countryId = UDF.getPreference(mActivity).getInt(
                    SelectCountry.pre_Countryname, SelectCountry.countryId);
            if (!UDF.compareRegisterpharmacy(mActivity,
                    SelectCountry.countryId))
                FillvalueforNonUkMyPharmacy();
            else
                FillvalueforUkMyPharmacy();

            return true;
        }
    }

    private void FillvalueforNonUkMyPharmacy() {
        boolean bdoctorDetail = false, bpharmacyDetail = false, bpersonaldetail = false;
        if (TextUtils.isEmpty(preferences.getString("doctorname", null))
                || TextUtils.isEmpty(preferences.getString("doctor_address_1",
                null))
                || TextUtils.isEmpty(preferences.getString("doctoremail", null)))
            bdoctorDetail = true;

        if (TextUtils.isEmpty(preferences.getString("pharmacyname", null))
                || TextUtils.isEmpty(preferences.getString(
                "pharmacy_address_1", null))
                || TextUtils.isEmpty(preferences.getString("pharmacyemail",
                null)))
            bpharmacyDetail = true;

        if (TextUtils.isEmpty(UserPrefernces.getUserValue("email", null,
                mActivity))
                || TextUtils.isEmpty(UserPrefernces.getUserValue("firstname",
                null, mActivity))
                || TextUtils.isEmpty(UserPrefernces.getUserValue("lastname",
                null, mActivity))
                || TextUtils.isEmpty(UserPrefernces.getUserValue(
                "user_address_1", null, mActivity))
                || TextUtils.isEmpty(UserPrefernces.getUserValue(
                "userdateofbirth", null, mActivity))
                || TextUtils.isEmpty(UserPrefernces.getUserValue(
                "telephonenumber", null, mActivity)))
            bpersonaldetail = true;
        // For country 240 only the postcode decides whether personal details are complete
        if (SelectCountry.countryId == 240)
            if (TextUtils.isEmpty(UserPrefernces.getUserValue("user_postcode_1",
                    null, mActivity)))
                bpersonaldetail = true;
            else
                bpersonaldetail = false;
        // With no box ticked no details are required and the report goes straight to
        // Filled_databasevalue. Otherwise missing personal details always win, then pharmacy
        // details only if the pharmacy box is ticked, then doctor details only if the surgery box
        // is ticked. For example, with only the surgery box ticked and the pharmacy incomplete,
        // the pharmacy flag is ignored.
        if (checkBoxeffect1.isChecked() || checkBoxeffect2.isChecked()) {
            if (bpersonaldetail) {
                Intent mainIntent = new Intent(mActivity, UserDetails.class);
                displayDialogDetails(
                        getResources().getString(
                                R.string.please_complete_personal_detail),
                        mainIntent);
            } else {
                if (bpharmacyDetail && checkBoxeffect1.isChecked()) {
                    Intent mainIntent = new Intent(mActivity, MyPharmacy.class);
                    displayDialogDetails(getResources().getString(
                            R.string.please_complete_pharmacy_detail),
                            mainIntent);
                } else {
                    if (bdoctorDetail && checkBoxeffect2.isChecked()) {
                        Intent mainIntent = new Intent(mActivity,
                                MySurgery.class);
                        displayDialogDetails(
                                getResources().getString(
                                        R.string.please_complete_doctors_detail),
                                mainIntent);
                    } else
                        Filled_databasevalue();
                }
            }
        } else {
            Filled_databasevalue();
        }
    }

    private void FillvalueforUkMyPharmacy() {
        boolean bdoctorDetail = false, bUserdetail = false, bpharmacyDetail = false;
        if (TextUtils.isEmpty(preferences.getString("doctorname", null))
                || TextUtils.isEmpty(preferences.getString("doctor_address_1",
                null)))
            bdoctorDetail = true;
        String id = ApplicationPreferences.getValue(
                "selected_pharmacy_id", mActivity);
        SharedPreferences pres = UDF.getPreference(mActivity);
        String pharmacyid = pres.getString("pharmacyid", "");
        String pharmacyemail = preferences.getString("pharmacyemail", "");
        String doctoremail = preferences.getString("doctoremail", "");
        if (TextUtils.isEmpty(UserPrefernces.getUserValue("email", null,
                mActivity))
                || TextUtils.isEmpty(UserPrefernces.getUserValue("firstname",
                null, mActivity))
                || TextUtils.isEmpty(UserPrefernces.getUserValue("lastname",
                null, mActivity))
                || TextUtils.isEmpty(UserPrefernces.getUserValue(
                "user_address_1", null, mActivity))
                || TextUtils.isEmpty(UserPrefernces.getUserValue(
                "userdateofbirth", null, mActivity))
                || TextUtils.isEmpty(UserPrefernces.getUserValue(
                "telephonenumber", null, mActivity)))
            bUserdetail = true;
        // For country 240 only the postcode decides whether personal details are complete
        if (SelectCountry.countryId == 240)
            if (TextUtils.isEmpty(UserPrefernces.getUserValue("user_postcode_1",
                    null, mActivity)))
                bUserdetail = true;
            else
                bUserdetail = false;
        // The pharmacy counts as missing only when both ids are null or empty; a stored
        // selected_pharmacy_id alone, or a pharmacyid alone, is enough.
        if (!(id != null && !TextUtils.isEmpty(id)
                || pharmacyid != null && !TextUtils.isEmpty(pharmacyid)))
            bpharmacyDetail = true;
        // The branches run in order: personal details, pharmacy search, surgery search, then the
        // registration flag. If that flag is stored with any value other than "true", the report
        // is saved at once. Only when it is absent or "true" are the email prompts tried before
        // saving.
        if (checkBoxeffect1.isChecked() || checkBoxeffect2.isChecked()) {
            if (bUserdetail) {
                Intent mainIntent = new Intent(mActivity, UserDetails.class);
                displayDialogDetails(
                        getResources().getString(
                                R.string.please_complete_personal_detail),
                        mainIntent);
            } else if (bpharmacyDetail && checkBoxeffect1.isChecked()) {
                // Here a missing pharmacy leads to a search screen rather than the manual pharmacy
                // entry used in the other check.
                Intent mainIntent = new Intent(mActivity, Searchpharmacy.class);
                displayDialogDetails(getResources().getString(
                        R.string.please_complete_pharmacy_detail), mainIntent);
            } else if (bdoctorDetail && checkBoxeffect2.isChecked()) {
                Intent mainIntent = new Intent(mActivity, SearchMySurgery.class);
                displayDialogDetails(
                        getResources().getString(
                                R.string.please_complete_doctors_detail),
                        mainIntent);
            } else if (ApplicationPreferences.getValue(
                    "selected_pharmacy_Registerflag", mActivity) != null
                    && !ApplicationPreferences.getValue(
                    "selected_pharmacy_Registerflag",
                    mActivity).equals("true"))
                Filled_databasevalue();
            else if (checkBoxeffect1.isChecked()
                    && id == null
                    && TextUtils.isEmpty(id)
                    && (pharmacyemail == null || TextUtils
                    .isEmpty(pharmacyemail))) {
                // Reached only with the pharmacy box ticked, no selected_pharmacy_id at all (null,
                // not just empty) and no pharmacy email.
                Intent mainIntent = new Intent(mActivity,
                        SendRegistervalue.class);
                // The boolean extra tells the opened screen whether the pharmacy (true) or the
                // doctor (false) is being asked for; displayDialogDetailsemail leaves it
                // untouched.
                mainIntent.putExtra("flag", true);
                displayDialogDetailsemail(
                        getResources().getString(
                                R.string.please_complete_pharmacy_detail),
                        mainIntent);
            } else if (checkBoxeffect2.isChecked()
                    && (doctoremail == null || TextUtils.isEmpty(doctoremail))) {
                // Also reached when the pharmacy box is ticked but a pharmacy id or email exists,
                // as long as the surgery box is ticked and the doctor email is empty.
                Intent mainIntent = new Intent(mActivity,
                        SendRegistervalue.class);
                mainIntent.putExtra("flag", false);
                displayDialogDetailsemail(
                        getResources().getString(
                                R.string.please_complete_doctors_detail),
                        mainIntent);
            } else
                Filled_databasevalue();
        } else {
            Filled_databasevalue();
        }
    }

    /**
     * Finishes this screen and opens SideEffect2 with CLEAR_TOP, so an existing SideEffect2 in the
     * task is brought back with the activities above it removed. SideEffect1 static state is kept,
     * so going forward again restores the ticks.
     */
    @Override
    public void onBackPressed() {
        {
            Intent mainIntent = new Intent(this, SideEffect2.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(mainIntent);
            UDF.setAnimation_T_B(mActivity);
        }
        super.onBackPressed();
    }

    /**
     * Back runs the same path as the system back key; Save starts validation, whose result is not
     * used.
     */
    @Override
    public void onClick(View v) {
        if (btnBack == v) {
            onBackPressed();
        } else if (btnSave == v) {
            checkValidations1();
        }
    }

    /**
     * With no box ticked, nothing is written yet; the dialog's OK button saves the row and closes
     * the screen. With a box ticked, the row is written now and then uploaded.
     */
    private void Filled_databasevalue() {
        if (!(checkBoxeffect1.isChecked() || checkBoxeffect2.isChecked()))
            showDialog(getString(R.string.msg_youy_sideeffect_data_temporarily),
                    mActivity);
        else {
            Fillvalue();
            // SideEffect1.RecordID is read after Fillvalue, so a new report uploads the id just
            // returned by AddSideeffect rather than 0.
            new AsyncTaskTestClass(SideEffect1.RecordID)
                    .execute(new Integer[]{0});
        }
    }

    /**
     * A RecordID of 0 means no row exists yet: one is inserted and its id kept in
     * SideEffect1.RecordID, so later saves update that same row. The helper's add and update calls
     * take the comment in different argument positions, and the comment text is stored untrimmed.
     */
    private void Fillvalue() {
        Side_effectHelper helper = new Side_effectHelper(mActivity);
        helper.open();
        if (SideEffect1.RecordID == 0) {
            SideEffect1.RecordID = helper.AddSideeffect(
                    SideEffect1.arrsideeffectTimes, Comment.getText()
                            .toString(), SideEffect1.report_pharmacy,
                    SideEffect1.report_Surgery);
        } else {
            helper.UpdateSideeffect(SideEffect1.RecordID,
                    SideEffect1.arrsideeffectTimes,
                    SideEffect1.report_pharmacy, SideEffect1.report_Surgery,
                    Comment.getText().toString());
        }
        helper.close();
    }

    /**
     * Writes "Y" or "N" into the static report flags that Fillvalue persists and the completeness
     * checks read through the checkboxes, then refreshes the button label.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (checkBoxeffect1 == buttonView) {
            if (isChecked) {
                SideEffect1.report_pharmacy = "Y";
            } else
                SideEffect1.report_pharmacy = "N";
            btnSave.setText(Checkfunation());
        } else if (checkBoxeffect2 == buttonView) {
            if (isChecked)
                SideEffect1.report_Surgery = "Y";
            else
                SideEffect1.report_Surgery = "N";
            btnSave.setText(Checkfunation());
        }
    }

    /**
     * OK saves the row before clearing SideEffect1.arrsideeffectTimes, because Fillvalue reads
     * that list. RecordID is not reset here, unlike after a successful upload.
     */
    public void showDialog(String msg, final Activity activity) {
        final Dialog lDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okdialogview);
        TextView title = (TextView) lDialog.findViewById(R.id.dialog_title);
        title.setText(activity.getString(R.string.app_name));
        title.setTypeface(UDF.getTypeface(activity));
        TextView text = (TextView) lDialog.findViewById(R.id.dialog_message);
        text.setText(msg);
        text.setTypeface(UDF.getTypeface(activity));
        Button ok = (Button) lDialog.findViewById(R.id.ok);
        ok.setTypeface(UDF.getTypeface(activity));
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fillvalue();
                activity.finish();
                SideEffect1.arrsideeffectTimes.clear();
                UDF.setAnimation_R_L(activity);
                lDialog.dismiss();
            }
        });
        lDialog.show();
    }

    /**
     * Opens the details screen without finishing this one, so returning lands back here with the
     * ticks and comment intact. The int extra "flag" is always set to 2 just before launching,
     * overwriting any earlier "flag" value.
     */
    public void displayDialogDetails(String msg, final Intent mainIntent) {
        final Dialog lDialog = new Dialog(mActivity,
                android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okdialogview);
        TextView title = (TextView) lDialog.findViewById(R.id.dialog_title);
        title.setText(getString(R.string.app_name));
        title.setTypeface(UDF.getTypeface(mActivity));
        TextView text = (TextView) lDialog.findViewById(R.id.dialog_message);
        text.setText(msg);
        text.setTypeface(UDF.getTypeface(mActivity));
        Button ok = (Button) lDialog.findViewById(R.id.ok);
        ok.setTypeface(UDF.getTypeface(mActivity));
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lDialog.dismiss();
                mainIntent.putExtra("flag", 2);
                startActivity(mainIntent);
                UDF.setAnimation_B_T(mActivity);
            }
        });
        lDialog.show();
    }

    /**
     * Same dialog as displayDialogDetails, but the caller's boolean "flag" extra is sent
     * unchanged.
     */
    public void displayDialogDetailsemail(String msg, final Intent mainIntent) {
        final Dialog lDialog = new Dialog(mActivity,
                android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okdialogview);
        TextView title = (TextView) lDialog.findViewById(R.id.dialog_title);
        title.setText(getString(R.string.app_name));
        title.setTypeface(UDF.getTypeface(mActivity));
        TextView text = (TextView) lDialog.findViewById(R.id.dialog_message);
        text.setText(msg);
        text.setTypeface(UDF.getTypeface(mActivity));
        Button ok = (Button) lDialog.findViewById(R.id.ok);
        ok.setTypeface(UDF.getTypeface(mActivity));
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lDialog.dismiss();
                startActivity(mainIntent);
                UDF.setAnimation_B_T(mActivity);
            }
        });
        lDialog.show();
    }

    /**
     * Index 0 of each drawable array holds the normal image and index 1 the pressed image; onTouch
     * swaps between them.
     */
    private void SDcardTouseResource() {
        NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", mActivity);
        NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);
        backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
        backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);

        btnBack.setBackgroundDrawable(backDrawablearr[0]);
        btnSave.setBackgroundDrawable(NextDrawablearr[0]);
    }

    /**
     * Returns false so the event still reaches the click listener; consuming it would stop onClick
     * from firing. Only ACTION_DOWN and ACTION_UP change the background.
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
     * Uploads one stored side-effect row by id; the Integer parameter passed to execute is not
     * read.
     */
    private class AsyncTaskTestClass extends
            AsyncTask<Integer, Integer, Void> {
        ProgressDialog PD;
        int reponse;
        long reciD;

        public AsyncTaskTestClass(long reciD) {
            this.reciD = reciD;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the upload starts and dismissed in onPostExecute
            // whatever the result.
            PD = ProgressDialog.show(mActivity, "",
                    getString(R.string.progressLoading));
        }

        @Override
        protected Void doInBackground(Integer... params) {
            // Runs off the UI thread; the status code is read only in onPostExecute, after this
            // method has returned.
            reponse = HTTPClient.Sendaddsideeffectsdata(mActivity, reciD);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            PD.dismiss();
            // Code 1 finishes the screen and resets the shared state; code 4 reports no internet,
            // and any other code a server error. On failure the row stays stored and RecordID is
            // kept, so pressing Send again updates that row and retries the upload.
            if (reponse == 1) {
                finish();
                SideEffect1.arrsideeffectTimes.clear();
                // The sent row now carries the server's id, so the next report is a new row.
                SideEffect1.RecordID = 0;
                UDF.setAnimation_R_L(mActivity);
            } else if (reponse == 4)
                UDF.showDialog(
                        getString(R.string.error_internetnotavailable),
                        mActivity);
            else
                UDF.showDialog(getString(R.string.msg_Server_Error), mActivity);
        }
    }
}
