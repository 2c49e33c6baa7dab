/*
 * Shows a screen with two buttons that start a medicine reorder or a repeat-prescription capture,
 * but only once enough of the user's saved details are filled in. A click checks the stored fields
 * through UserPrefernces. If any are empty, an OK dialog opens UserDetails for a result. Request
 * code 1 is used for the reorder path and 0 for the repeat path, and onActivityResult continues
 * the matching path after RESULT_OK. The reorder path also needs at least one medicine row from
 * MedicineHelper before it opens ReOrderPrescription, and Back always returns to HomeScreen.
 */
package com.alririx.pillmanager.reorder_medication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.databasehelper.MedicineHelper;
import com.alririx.pillmanager.pillactivity.PillMinderActivity;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.settings.UserDetails;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

/**
 * Extends PillMinderActivity, which supplies mActivity, flag, rbReorder, the header and the
 * broadcast receiver helpers used below.
 */
public class ReorderMain extends PillMinderActivity implements View.OnClickListener {

    Button btnReOrder, btnRepeatPrescription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reorder_main_activity);
        parentActivity = this;
        UDF.trackScreenName(Tags.TrackScreen.RE_ORDER_SCREEN, this);
        mappingWidgets();
        handleBackgrounds(rbReorder);

        // Stops rbReorder from taking clicks while this screen is showing.
        rbReorder.setClickable(false);

        // flag is set only when the launch intent carries fromnotification=true; otherwise it
        // keeps whatever value it already had.
        if (getIntent().getBooleanExtra("fromnotification", false)) {
            flag = true;
        }

        // Registered here and released in onDestroy, so the receiver lives exactly as long as this
        // activity.
        registerBaseActivityReceiver();
    }

    @Override
    protected void onDestroy() {
        unRegisterBaseActivityReceiver();
        super.onDestroy();
    }

    @Override
    protected void mappingWidgets() {

        super.mappingWidgets();
        btnReOrder = findViewById(R.id.btnReOrder);
        btnRepeatPrescription = findViewById(R.id.btnRepeatPrescription);
        // One typeface is fetched and shared by both buttons.
        Typeface tfLarge = UDF.getTypeface(mActivity);
        btnReOrder.setOnClickListener(this);
        btnRepeatPrescription.setOnClickListener(this);
        btnReOrder.setTypeface(tfLarge);
        btnRepeatPrescription.setTypeface(tfLarge);

    }

    @Override
    protected void onResume() {
        super.onResume();
        FindHeaderView(mActivity);
        // The default is true, so the help screen opens on every resume until something stores
        // ReorderHelp as false.
        boolean isAddMedicinelelHelp = UDF.getPreference(mActivity).getBoolean("ReorderHelp", true);
        if (isAddMedicinelelHelp) {

            Log.i("ReorderMain", "ReorderMain");
            startActivity(new Intent(this, HelpScreen.class).putExtra("classname", ReorderMain.class.getSimpleName()));
            UDF.setAnimation_B_T(mActivity);
        }
    }

    @Override
    public void onClick(View view) {

        super.onClick(view);
        // super.onClick runs first so inherited views are handled; the two buttons here are then
        // matched by reference.
        if (view == btnReOrder) {
            // If USER DETAILS are empty then redirect to UserDetailsActivity; for country 240 only the postcode is checked
            if (SelectCountry.countryId != 240 && (TextUtils.isEmpty(UserPrefernces.getUserValue("email", null, mActivity)) || TextUtils.isEmpty(UserPrefernces.getUserValue("firstname", null, mActivity)) || TextUtils.isEmpty(UserPrefernces.getUserValue("lastname", null, mActivity)) || TextUtils.isEmpty(UserPrefernces.getUserValue("user_address_1", null, mActivity)) || TextUtils.isEmpty(UserPrefernces.getUserValue("userdateofbirth", null, mActivity)) || TextUtils.isEmpty(UserPrefernces.getUserValue("telephonenumber", null, mActivity)))) {

                Intent mIntent = new Intent(mActivity, UserDetails.class);
                // Request code 1 tells onActivityResult to continue with the medicine check and
                // ReOrderPrescription.
                displayDialogToFillUserDetails(getResources().getString(R.string.please_complete_personal_detail), mIntent, 1);

            } else if (SelectCountry.countryId == 240) {
                // Example: with countryId 240 and an empty user_postcode_1 the dialog appears;
                // with any other id and all six fields set, control reaches the medicine check in
                // the final else.
                if (TextUtils.isEmpty(UserPrefernces.getUserValue("user_postcode_1", null, mActivity))) {
                    Intent mIntent = new Intent(mActivity, UserDetails.class);
                    displayDialogToFillUserDetails(getResources().getString(R.string.please_complete_personal_detail), mIntent, 1);

                } else {

                    if (checkForMedicineAvailable()) {
                        Intent intent = new Intent(mActivity, ReOrderPrescription.class);
                        // An empty prescriptiondataid is passed on every launch from this screen.
                        intent.putExtra("prescriptiondataid", "");
                        startActivity(intent);
                        UDF.setAnimation_B_T(mActivity);
                    } else {
                        UDF.showDialog(getString(R.string.msg_no_medicine_available_to_reorder), mActivity);
                    }
                }
            } else {

                if (checkForMedicineAvailable()) {
                    Intent intent = new Intent(mActivity, ReOrderPrescription.class);
                    intent.putExtra("prescriptiondataid", "");
                    startActivity(intent);
                    UDF.setAnimation_B_T(mActivity);
                } else {
                    UDF.showDialog(getString(R.string.msg_no_medicine_available_to_reorder), mActivity);
                }
            }


        } else if (view == btnRepeatPrescription) {

            // The repeat path needs only four fields (email, names, telephone) and checks them for
            // every country, with no address, birth date or postcode check.
            if (TextUtils.isEmpty(UserPrefernces.getUserValue("email", null, mActivity))
                    || TextUtils.isEmpty(UserPrefernces.getUserValue("firstname", null, mActivity))
                    || TextUtils.isEmpty(UserPrefernces.getUserValue("lastname", null, mActivity))
                    || TextUtils.isEmpty(UserPrefernces.getUserValue("telephonenumber", null, mActivity))) {

                Intent mIntent = new Intent(mActivity, UserDetails.class);
                // Request code 0 makes onActivityResult open RepeatPrescription once the details
                // are saved.
                displayDialogToFillUserDetails(getResources().getString(R.string.please_complete_personal_detail), mIntent, 0);
            } else {
                Intent intent = new Intent(mActivity, RepeatPrescription.class);
                startActivity(intent);
                UDF.setAnimation_B_T(mActivity);
            }

        }
    }

    /**
     * Returns true only if the medicines cursor has at least one row. A null or empty cursor gives
     * false. The cursor and helper are closed before returning, and a fresh helper is opened on
     * every call.
     */
    private boolean checkForMedicineAvailable() {
        MedicineHelper helper = new MedicineHelper(this);
        helper.open();
        Cursor cur = helper.getMedicines();
        boolean isFound = false;
        if (cur != null && cur.moveToFirst()) {
            isFound = true;
        }
        if (cur != null) {
            cur.close();
        }
        helper.close();
        return isFound;
    }

    @Override
    public void displayDialogToFillUserDetails(String msg, final Intent mIntent, final int reqCode) {
        // Full-screen translucent dialog with a single OK button; OK is the only path into
        // UserDetails.
        final Dialog lDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okdialogview);
        TextView tvTitle = (TextView) lDialog.findViewById(R.id.dialog_title);
        tvTitle.setText(getString(R.string.app_name));
        tvTitle.setTypeface(UDF.getTypeface(mActivity));
        TextView dialogMessage = (TextView) lDialog.findViewById(R.id.dialog_message);
        dialogMessage.setText(msg);
        dialogMessage.setTypeface(UDF.getTypeface(mActivity));
        Button btnCancelation = (Button) lDialog.findViewById(R.id.ok);
        btnCancelation.setTypeface(UDF.getTypeface(mActivity));
        btnCancelation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The extra flag=2 goes to UserDetails with every launch made from this dialog.
                mIntent.putExtra("flag", 2);
                lDialog.dismiss();
                UDF.setAnimation_B_T(mActivity);
                // Started for a result so the caller's reqCode comes back to onActivityResult.
                startActivityForResult(mIntent, reqCode);
            }
        });
        lDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK continues; cancelling UserDetails leaves the user on this screen. The
        // saved fields are not checked again here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (checkForMedicineAvailable()) {
                    Intent intent = new Intent(mActivity, ReOrderPrescription.class);
                    intent.putExtra("prescriptiondataid", "");
                    UDF.setAnimation_B_T(mActivity);
                    startActivity(intent);
                } else {
                    UDF.showDialog(getString(R.string.msg_no_medicine_available_to_reorder), mActivity);
                }
            } else if (requestCode == 0) {
                Intent Mintent = new Intent(mActivity, RepeatPrescription.class);
                UDF.setAnimation_B_T(mActivity);
                startActivity(Mintent);
            }

        }

    }

    @Override
    public void onBackPressed() {

        // Back opens HomeScreen with CLEAR_TOP instead of calling super, so activities above an
        // existing HomeScreen in the task are removed.
        Intent intent = new Intent(mActivity, HomeScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        UDF.setAnimation_L_R(mActivity);

    }

}
