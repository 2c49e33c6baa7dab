/*
 * Lets the user accept or decline electronic prescription nomination for their pharmacy. onCreate
 * wires the buttons, shows a default HTML explanation, then GetEPSMessage fetches a server message
 * in the background that replaces that text when it is non-empty. Accept first checks the stored
 * personal details and, if any are missing, shows a dialog offering to open UserDetails. Otherwise
 * accept and decline both run DownloadFilesTask, which stores Electronic_Flag in preferences,
 * sends the save request and then closes the screen. Electronic_Flag is the state shared between
 * the click handler and that task, so it is set before the task is started.
 */
package com.alririx.pillmanager.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.background.HTTPClient;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

public class MyEPSStatus extends AppBaseActivity implements View.OnClickListener {
    TextView txt_view_pharmacy, txt_view_pharmacy_1;
    Button btn_view_save, btn_view_decline, btn_view_back;
    /**
     * Holds this instance so the listeners, dialogs and inner tasks can use it as the Context; it
     * is assigned in onCreate before mappingWidgets runs.
     */
    MyEPSStatus activity;
    Handler mHandler = new Handler();
    /**
     * The user's choice, set on the UI thread in onClick and read later by DownloadFilesTask on
     * its background thread.
     */
    boolean Electronic_Flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_view_pharmacy);
        activity = MyEPSStatus.this;
        UDF.trackScreenName(Tags.TrackScreen.CHANGE_EPS_STATUS, activity);
        mappingWidgets();
        // Paired with the unregister call in onDestroy.
        registerBaseActivityReceiver();
    }

    @Override
    protected void onDestroy() {
        unRegisterBaseActivityReceiver();
        super.onDestroy();
    }

    /**
     * The click listeners below pass the activity field, so this must run after that field is
     * assigned in onCreate.
     */
    private void mappingWidgets() {
        txt_view_pharmacy = (TextView) findViewById(R.id.txt_view_pharmacy);
        txt_view_pharmacy_1 = (TextView) findViewById(R.id.txt_view_pharmacy_1);
        btn_view_save = (Button) findViewById(R.id.btn_view_save);
        btn_view_decline = (Button) findViewById(R.id.btn_view_decline);
        btn_view_save.setOnClickListener(activity);
        btn_view_back = (Button) findViewById(R.id.btn_view_back);
        btn_view_back.setOnClickListener(activity);
        btn_view_decline.setOnClickListener(activity);
        // Default text, shown until GetEPSMessage returns a non-empty message; the movement method
        // on the next line is what makes the embedded link tappable.
        txt_view_pharmacy_1.setText(Html.fromHtml("An Electronic signed copy of your Nomination form will be send to your Pharmacy, with a copy to you, shortly if you select this option. For more infromation about Electronic Prescription Service, Please visit<br><a href='http://www.connectingforhealth.nhs.uk/systemsandservices/eps/patient'>http://www.connectingforhealth.nhs.uk/systemsandservices/eps/patient</a>"));
        txt_view_pharmacy_1.setMovementMethod(LinkMovementMethod.getInstance());
        UDF.textviewtypefont(txt_view_pharmacy_1, UDF.getTypeface(activity));
        // The fetch starts only after the views are found, because its onPostExecute writes into
        // txt_view_pharmacy_1.
        GetEPSMessage epsMessage = new GetEPSMessage();
        epsMessage.execute();

    }

    @Override
    public void onClick(View v) {
        if (v == btn_view_save) {
            UDF.trackEvent(Tags.appCatagory.SETTINGS,Tags.appAction.CHANGE_EPS_STATUS_ACCEPT,activity);
            Electronic_Flag = true;
            // TextUtils.isEmpty treats null as empty, so a value that was never stored counts as
            // missing, and flag is true when any of the six values is absent.
            boolean flag = TextUtils.isEmpty(UserPrefernces
                    .getUserValue("email", null, activity))
                    || TextUtils.isEmpty(UserPrefernces.getUserValue(
                    "firstname", null, activity))
                    || TextUtils.isEmpty(UserPrefernces.getUserValue(
                    "lastname", null, activity))
                    || TextUtils.isEmpty(UserPrefernces.getUserValue(
                    "user_address_1", null, activity))
                    || TextUtils.isEmpty(UserPrefernces.getUserValue(
                    "userdateofbirth", null, activity))
                    || TextUtils.isEmpty(UserPrefernces.getUserValue(
                    "telephonenumber", null, activity));
            // For country 240 only the postcode is required
            if (SelectCountry.countryId == 240) {
                flag = TextUtils.isEmpty(UserPrefernces.getUserValue(
                        "user_postcode_1", null, activity));
            }
            // Accept is blocked until the details are complete, whereas decline saves without any
            // check.
            if (flag) {
                showDialog(getResources().getString(R.string.please_complete_personal_detail), activity);
            } else {
                DownloadFilesTask mtask = new DownloadFilesTask();
                mtask.execute();
            }
        } else if (v == btn_view_decline) {
            UDF.trackEvent(Tags.appCatagory.SETTINGS,Tags.appAction.CHANGE_EPS_STATUS_DECLINED,activity);
            Electronic_Flag = false;
            DownloadFilesTask mtask = new DownloadFilesTask();
            mtask.execute();
        } else if (v == btn_view_back) {
            // Back only resets the flag in memory; nothing is written to preferences.
            Electronic_Flag = false;
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The animation runs after the activity starts finishing, and DownloadFilesTask leaves
        // through this same method.
        UDF.setAnimation_T_B(activity);
    }

    /**
     * OK opens UserDetails with the extra "flag" set to 1 and leaves this screen in place
     * underneath, while Cancel only closes the dialog. The activity parameter shadows the field of
     * the same name.
     */
    public void showDialog(String message, final Activity activity) {
        final Dialog dialog = new Dialog(activity,
                android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.r_okcanceldialogview);

        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        title.setText(activity.getString(R.string.app_name));
        title.setTypeface(UDF.getTypeface(activity));

        TextView txt_msg = (TextView) dialog.findViewById(R.id.dialog_message);
        txt_msg.setText(message);
        txt_msg.setTypeface(UDF.getTypeface(activity));

        Button btn_okbtn = (Button) dialog.findViewById(R.id.ok);
        btn_okbtn.setTypeface(UDF.getTypeface(activity));
        Button btn_cancel = (Button) dialog.findViewById(R.id.cancel);
        btn_cancel.setTypeface(UDF.getTypeface(activity));
        btn_okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, UserDetails.class);
                i.putExtra("flag", 1);
                startActivity(i);
                UDF.setAnimation_B_T(activity);
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fetches the message off the UI thread; the text is kept in the message field because the
     * Long result is always null. The field is written in doInBackground and read in
     * onPostExecute.
     */
    private class GetEPSMessage extends AsyncTask<Void, Integer, Long> {
        /**
         * The progress dialog is built when the task is constructed, so the task must be created
         * after the activity field is set.
         */
        private final ProgressDialog dialog = new ProgressDialog(activity);
        String msg = getResources().getString(R.string.loading_please_wait);
        String message = "";

        protected void onPreExecute() {
            dialog.setMessage(msg);
            // Not cancelable, so the screen cannot be used until the fetch finishes.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Long doInBackground(Void... params) {
            message = HTTPClient.getElectronicPrescritionMessage(activity);
            return null;
        }

        @Override
        protected void onPostExecute(final Long result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null or empty reply keeps the default text set in mappingWidgets.
            if (message != null && !message.equals("")) {
                txt_view_pharmacy_1.setText(Html.fromHtml(message));
            }
        }
    }

    /**
     * Stores the choice and then sends it to the server, with a blocking progress dialog shown
     * while this runs.
     */
    private class DownloadFilesTask extends AsyncTask<Void, Integer, Long> {
        private final ProgressDialog dialog = new ProgressDialog(activity);
        String msg = getResources().getString(R.string.loading_please_wait);

        protected void onPreExecute() {
            dialog.setMessage(msg);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Long doInBackground(Void... params) {
            // The preference is written first, so the new value is in place before
            // SaveElectronicPrescrition runs.
            ApplicationPreferences.setBooleanValue("selected_FlagActive", Electronic_Flag, activity);
            HTTPClient.SaveElectronicPrescrition(activity);
            return null;
        }

        /**
         * Shows a percentage after the loading text; for example, a progress of 40 gives the
         * loading text followed by " 40 % ".
         */
        protected void onProgressUpdate(final Integer... progress) {
            super.onProgressUpdate(progress);
            dialog.setProgress(progress[0]);
            dialog.setMessage(msg + " " + progress[0] + " % ");
        }

        @Override
        protected void onPostExecute(final Long result) {
            super.onPostExecute(result);
            // The screen is closed only if the dialog was still showing at this point.
            if (dialog.isShowing()) {
                dialog.dismiss();
                onBackPressed();
            }
        }
    }
}
