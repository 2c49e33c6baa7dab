/*
 * Runs one screen for two sync-account jobs, chosen by the "CheckType" intent extra: false creates
 * an account, true changes its password. onCreate picks the mode, shows or hides the old-password
 * section and pre-fills the username. A tap on sign-in runs Comparevalue, packs the fields into a
 * Createaccountentity and hands it to AsyncCreateAccountClass, which calls HTTPClient off the UI
 * thread. The task maps the result code to a message. After a success, the custom dialog's OK
 * button closes the activity. The CheckType field and the EditText fields are shared by the click
 * handler, the validator and the background task.
 */
package com.alririx.pillmanager.sync;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.background.HTTPClient;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.entity.Createaccountentity;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.Tags.TrackScreen;
import com.alririx.pillmanager.util.Tags.appAction;
import com.alririx.pillmanager.util.Tags.appCatagory;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import java.util.Arrays;

public class SyncNewAccount extends AppBaseActivity implements OnClickListener, OnTouchListener {

    /**
     * Loaded in onCreate before anything reads it; later used to lock the username, pre-fill it
     * and store the new username after a successful create.
     */
    SharedPreferences preferences = null;
    SyncNewAccount mActivity;
    EditText Etsyncusername, Etsyncuserpassword, etsyncuserconformpassword, etsyncuseroldpassword;
    Button Btnsyncsignin, BtnsyncBack;
    LinearLayout ll_change_password;
    TextView txt_create_account;
    /**
     * Mode flag read by onCreate, onClick, Comparevalue and the background task: true means change
     * password, false means create account.
     */
    Boolean CheckType = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.createnewaccount);
        registerBaseActivityReceiver();
        mActivity = this;
        mappingWidgets();
        SDcardTouseResource();
        preferences = UDF.getPreference(mActivity);
        // get the Check Type
        CheckType = getIntent().getExtras().getBoolean("CheckType");

        // Once FirstTimeSync is set, the username field is made read-only: removing the key
        // listener stops typing, and disabling it stops focus and clicks.
        if (preferences.getBoolean("FirstTimeSync", false) == true) {
            Etsyncusername.setKeyListener(null);
            Etsyncusername.setClickable(false);
            Etsyncusername.setEnabled(false);
            Etsyncusername.setOnEditorActionListener(null);
        } else {
            Etsyncusername.setClickable(true);
            Etsyncusername.setEnabled(true);
        }
        // Change mode shows the old-password row and renames the title; create mode hides that row
        // and shows the create-account text instead.
        if (CheckType) {
            ll_change_password.setVisibility(View.VISIBLE);
            txt_create_account.setVisibility(View.GONE);

            TextView tvListTitle = (TextView) findViewById(R.id.tvListTitle);
            tvListTitle.setText(getString(R.string.label_Change_Password));

            UDF.trackScreenName(TrackScreen.SYNCHRONIZATION_CHANGE_PASSWORD_SCREEN, this);
        } else {
            ll_change_password.setVisibility(View.GONE);
            txt_create_account.setVisibility(View.VISIBLE);

            UDF.trackScreenName(TrackScreen.SYNCHRONIZATION_CREATE_ACCOUNT_SCREEN, this);
        }
        // Prefers the username saved by an earlier successful create; only when none is stored
        // does it fall back to the email from the user preferences.
        if (preferences.getString(Tags.NEWUSERNAME, "").length() > 0) {
            Etsyncusername.setText(preferences.getString(Tags.NEWUSERNAME, ""));
        } else {
            Etsyncusername.setText(UserPrefernces.getUserValue("email", "", mActivity));
        }

        int getAreaList = preferences.getInt(SelectCountry.pre_Countryname, 240);
        String value = UDF.CountyList[getAreaList];
        Arrays.asList(UDF.CountryListCompare).indexOf(value);
    }

    // Unregister the receiver
    @Override
    protected void onDestroy() {
        // Pairs with registerBaseActivityReceiver in onCreate, so the receiver does not outlive
        // the activity.
        unRegisterBaseActivityReceiver();
        super.onDestroy();
    }

    /**
     * Must run before SDcardTouseResource and the username setup in onCreate, since both use the
     * views found here.
     */
    private void mappingWidgets() {
        Etsyncusername = (EditText) findViewById(R.id.etsyncusername);
        Etsyncuserpassword = (EditText) findViewById(R.id.etsyncuserpassword);
        etsyncuserconformpassword = (EditText) findViewById(R.id.etsyncuserconformpassword);
        Btnsyncsignin = (Button) findViewById(R.id.btnsyncsighin);
        BtnsyncBack = (Button) findViewById(R.id.btnsyncBack);

        ll_change_password = (LinearLayout) findViewById(R.id.ll_change_password);
        txt_create_account = (TextView) findViewById(R.id.txt_create_account);
        etsyncuseroldpassword = (EditText) findViewById(R.id.etsyncuseroldpassword);

        BtnsyncBack.setOnClickListener(this);
        Btnsyncsignin.setOnClickListener(this);

        // Touch listeners only swap button backgrounds; clicks are still handled by onClick
        // because onTouch returns false.
        BtnsyncBack.setOnTouchListener(this);
        Btnsyncsignin.setOnTouchListener(this);
        Typeface typeFace = UDF.getTypeface(mActivity);
        txt_create_account.setTypeface(typeFace);
    }

    @Override
    public void onBackPressed() {
        // finish() and the transition animation run after the default back handling, so the Back
        // button and the system back key leave the screen the same way.
        super.onBackPressed();
        finish();
        UDF.setAnimation(this);
    }

    @Override
    public void onClick(View v) {

        if (BtnsyncBack == v) {
            onBackPressed();
        } else if (Btnsyncsignin == v) {
            if (Comparevalue()) {
                // In create mode the old-password and new-password slots both get the password
                // field. In change mode the old-password field fills the first slot and the
                // password field the second.
                Createaccountentity accountentity = new Createaccountentity();
                accountentity.SetUsername(Etsyncusername.getText().toString());
                if (!CheckType)
                    accountentity.SetUserpassword(Etsyncuserpassword.getText().toString());
                else
                    accountentity.SetUserpassword(etsyncuseroldpassword.getText().toString());

                accountentity.setUserNewpassword(Etsyncuserpassword.getText().toString());
                // The task's argument 0 is not read by doInBackground; the entity and CheckType
                // carry all the request data.
                new AsyncCreateAccountClass(mActivity, accountentity).execute(0);
            }
        }
    }

    private void SDcardTouseResource() {
        // Index 0 of each array is the normal background and index 1 the pressed one; onTouch
        // switches between them.
        NextDrawablearr[0] = UDF.getDynamicDrawable("signinactive", mActivity);
        NextDrawablearr[1] = UDF.getDynamicDrawable("signinactive", mActivity);

        backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
        backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);

        BtnsyncBack.setBackgroundDrawable(backDrawablearr[0]);
        Btnsyncsignin.setBackgroundDrawable(NextDrawablearr[0]);
    }

    /**
     * Returning false leaves the event unconsumed, so the button still gets its click and onClick
     * runs after ACTION_UP.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == Btnsyncsignin) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Btnsyncsignin.setBackgroundDrawable(NextDrawablearr[1]);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Btnsyncsignin.setBackgroundDrawable(NextDrawablearr[0]);

            }

        } else if (v == BtnsyncBack) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                BtnsyncBack.setBackgroundDrawable(backDrawablearr[1]);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                BtnsyncBack.setBackgroundDrawable(backDrawablearr[0]);
            }

        }
        return false;
    }

    /**
     * Checks run top to bottom and stop at the first failure. Each failure shows a message, moves
     * focus and returns false, so the request is sent only when every check passes.
     */
    private boolean Comparevalue() {
        if (TextUtils.isEmpty(Etsyncusername.getText().toString())) {
            UDF.showDialog(getString(R.string.error_enter_email), mActivity);
            Etsyncusername.selectAll();
            Etsyncusername.requestFocus();
            return false;

        } else if (!UDF.checkEmailId(Etsyncusername.getText().toString().trim())) {

            UDF.showDialog(getString(R.string.error_enter_valid_email), mActivity);
            Etsyncusername.selectAll();
            Etsyncusername.requestFocus();

            return false;

        } else if (CheckType && TextUtils.isEmpty(etsyncuseroldpassword.getText().toString())) {

            UDF.showDialog(getString(R.string.enter_syncoldpassword), mActivity);
            Etsyncusername.selectAll();
            Etsyncuserpassword.requestFocus();
            return false;
        } else if (!UDF.checkEmailId(Etsyncusername.getText().toString().trim())) {

            UDF.showDialog(getString(R.string.error_enter_valid_email), mActivity);
            Etsyncusername.selectAll();
            Etsyncusername.requestFocus();

            return false;

        } else if (TextUtils.isEmpty(Etsyncuserpassword.getText().toString())) {

            UDF.showDialog(getString(R.string.enter_syncpassword), mActivity);
            Etsyncusername.selectAll();
            Etsyncuserpassword.requestFocus();
            return false;

        } else if (TextUtils.isEmpty(Etsyncuserpassword.getText().toString())) {

            UDF.showDialog(getString(R.string.enter_syncconfirmpassword), mActivity);
            etsyncuserconformpassword.selectAll();
            etsyncuserconformpassword.requestFocus();
            return false;

        } else if (!Etsyncuserpassword.getText().toString().equals(etsyncuserconformpassword.getText().toString())) {
            UDF.showDialog(getString(R.string.enter_syncconfirmpassword), mActivity);
            etsyncuserconformpassword.selectAll();
            etsyncuserconformpassword.requestFocus();
            return false;

        } else {
            return true;
        }
    }

    /**
     * Inner class so it can read CheckType, preferences and the username field of the enclosing
     * activity.
     */
    private class AsyncCreateAccountClass extends AsyncTask<Integer, Integer, Void> {

        private Context context;
        Createaccountentity accountentity;
        int reponse;
        ProgressDialog PD;

        public AsyncCreateAccountClass(Context context, Createaccountentity entity) {
            this.context = context;
            this.accountentity = entity;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Modal progress dialog shown on the UI thread before the request starts;
            // onPostExecute dismisses it whatever the result code is.
            PD = ProgressDialog.show(context, "", getString(R.string.progressLoading));

        }

        @Override
        protected Void doInBackground(Integer... params) {
            // Runs on a worker thread; the int returned by HTTPClient is kept in reponse for
            // onPostExecute to read on the UI thread.
            if (CheckType)
                reponse = HTTPClient.ChangePasswordAccount(context, accountentity);
            else
                reponse = HTTPClient.CreateNewAccount(context, accountentity);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            PD.dismiss();
            // Codes: 1 success, 2 rejected, 3 server error, 4 no internet. Any other value only
            // closes the progress dialog and shows nothing.
            if (reponse == 1) {
                if (CheckType) {
                    UDF.trackEvent(appCatagory.SYNCHRONISE, appAction.CHANGE_PASSCODE, mActivity);
                    showDialog(getString(R.string.msg_change_password));
                } else {

                    UDF.trackEvent(appCatagory.SYNCHRONISE, appAction.USER_CREATE_ACCOUNT, mActivity);

                    // Saves the username so the next visit pre-fills it and clears the stored
                    // password. commit() writes synchronously before the success dialog appears.
                    Editor editPref = preferences.edit();
                    editPref.putString(Tags.NEWUSERNAME, Etsyncusername.getText().toString());
                    editPref.putString(Tags.NEWPASSWORD, "");
                    editPref.commit();
                    showDialog(getString(R.string.msg_account_create));
                }

            } else if (reponse == 2) {

                // Code 2 prefers the error text the request left on the entity; a null or empty
                // message falls back to the generic wrong-user-or-password string.
                if (accountentity.getErrormsg() != null && accountentity.getErrormsg().length() > 0) {
                    UDF.showDialog(accountentity.getErrormsg(), mActivity);
                } else {
                    UDF.showDialog(getString(R.string.Plz_enter_correct_user_password), mActivity);
                }
            } else if (reponse == 4) {
                UDF.showDialog(getString(R.string.error_internetnotavailable), mActivity);
            } else if (reponse == 3) {
                UDF.showDialog(getString(R.string.msg_Server_Error), mActivity);
            }
        }
    }

    /**
     * Takes a String message, so it does not replace Activity.showDialog(int). Only the success
     * paths use it, because pressing OK also finishes the activity.
     */
    private void showDialog(String message) {
        // The translucent, title-less theme lets the layout supply its own frame over the screen
        // behind it.
        final Dialog lDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okdialogview);
        TextView title = (TextView) lDialog.findViewById(R.id.dialog_title);
        title.setText(getResources().getString(R.string.app_name));
        title.setTypeface(UDF.getTypeface(mActivity));
        TextView textView = (TextView) lDialog.findViewById(R.id.dialog_message);
        textView.setText(message);
        textView.setTypeface(UDF.getTypeface(mActivity));
        Button ok = (Button) lDialog.findViewById(R.id.ok);
        ok.setTypeface(UDF.getTypeface(mActivity));
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first and then finishing means a success always returns the user to
                // the previous screen with the app's exit animation.
                lDialog.dismiss();
                finish();
                UDF.setAnimation(mActivity);
            }
        });
        lDialog.show();
    }
}
