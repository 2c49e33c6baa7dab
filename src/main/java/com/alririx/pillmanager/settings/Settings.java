/*
 * Builds the settings screen, decides which rows it shows from stored preferences, and routes each
 * row's tap to another screen or to a background task. onCreate maps the widgets, and onResume
 * then reads preferences, including the static SelectCountry.countryId. That country id is shared
 * with accountDeleteEnable, UpdatePharmacydata and UpdateSurgerydata, so it has to be refreshed
 * before they run. The pharmacy and surgery rows write flow rows through FlowHelper before
 * starting the next activity. The two AsyncTasks either send the sync option or delete the
 * account; a successful delete wipes local data and restarts the app at TermsAndConditions.
 */
package com.alririx.pillmanager.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.background.HTTPClient;
import com.alririx.pillmanager.databasehelper.FlowHelper;
import com.alririx.pillmanager.entity.DeleteAccountEntity;
import com.alririx.pillmanager.medication_reminders.ReminderList;
import com.alririx.pillmanager.parsers.DeleteAccountStatusParser;
import com.alririx.pillmanager.search.ChoosePharmacy;
import com.alririx.pillmanager.search.ChooseSurgey;
import com.alririx.pillmanager.search.MyPharmacy;
import com.alririx.pillmanager.search.MySurgery;
import com.alririx.pillmanager.search.SearchMySurgery;
import com.alririx.pillmanager.search.Searchpharmacy;
import com.alririx.pillmanager.sync.SyncSighIn;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import java.io.File;

/**
 * Listens for both clicks and touches. onClick picks the action by comparing the tapped view by
 * identity against the fields assigned in mappingWidgets.
 */
public class Settings extends More implements OnClickListener, OnTouchListener {


    /**
     * Row views assigned in mappingWidgets. They stay null until onCreate has run it.
     */
    RelativeLayout rlPersonalInfo,
            rlSelectSound, rlSetTime, rlSetImageSize, rlSetsynsignin;

    LinearLayout rlMyPharmacy, rlMySurgery, llChangePassword,
            llChangecountry, rlMyepsstatus, ll_resetpharmacycode, rlDeleteMyAccount, ll_AC_Main;
    Button btnBack;
    boolean syncstatus = false;

    boolean isCaptured = false;
    /**
     * Shows the accepted or declined label chosen in onResume. Its row is hidden when no
     * registered pharmacy is stored.
     */
    TextView txtMyepsstatus;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings);
        // Assigned before mappingWidgets, because that method reads preferences through mActivity.
        mActivity = this;
        UDF.trackScreenName(Tags.TrackScreen.SETTING_SCREEN, Settings.this);
        mappingWidgets();
        // Paired with unRegisterBaseActivityReceiver in onDestroy.
        registerBaseActivityReceiver();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the back button drawables on every resume. This needs btnBack, so mappingWidgets
        // must already have run.
        SDcardTouseResource();
        // Refreshes the country from the stored preference, keeping the current static value when
        // the key is absent. Every visibility rule below depends on it.
        SelectCountry.countryId = UDF.getPreference(mActivity).getInt(
                SelectCountry.pre_Countryname, SelectCountry.countryId);
        // A stored "No" hides both the change-country row and the reset-code row. Any other value,
        // or no value, shows change-country, and shows reset-code only when
        // compareRegisterpharmacy accepts the country.
        if (ApplicationPreferences.getValue("selected_pharmacyresetchange",
                mActivity) != null
                && ApplicationPreferences.getValue(
                "selected_pharmacyresetchange", mActivity).equals("No")) {
            llChangecountry.setVisibility(View.GONE);
            ll_resetpharmacycode.setVisibility(View.GONE);
        } else {
            llChangecountry.setVisibility(View.VISIBLE);

            if (UDF.compareRegisterpharmacy(mActivity, SelectCountry.countryId)) {
                ll_resetpharmacycode.setVisibility(View.VISIBLE);
            } else
                ll_resetpharmacycode.setVisibility(View.GONE);
        }
        String st_pharmacy_id = ApplicationPreferences.getValue(
                "selected_pharmacy_id", mActivity);

        String Register_flag = ApplicationPreferences.getValue("selected_pharmacy_Registerflag", mActivity);
        boolean FlagActive = ApplicationPreferences.getBooleanValue("selected_FlagActive", false, mActivity);

        // The status row needs a non-empty pharmacy id and a register flag equal to "true" in any
        // case, so "TRUE" also counts. FlagActive defaults to false, so a missing key shows the
        // declined label.
        if (st_pharmacy_id != null
                && !TextUtils.isEmpty(st_pharmacy_id)
                && Register_flag != null && !TextUtils.isEmpty(Register_flag) && Register_flag.equalsIgnoreCase("true")) {
            rlMyepsstatus.setVisibility(View.VISIBLE);
            if (FlagActive) {


                txtMyepsstatus.setText(getString(R.string.label_accepted));

            } else if (FlagActive == false) {

                txtMyepsstatus.setText(getString(R.string.label_Declined));
            }
        } else {

            rlMyepsstatus.setVisibility(View.GONE);
        }


        // Runs last so it sees the country id refreshed above.
        accountDeleteEnable();

    }

    /**
     * Shows ll_AC_Main only when the profile is filled in enough. For country id 240 only the
     * postcode matters. Any other country needs all six fields: email, first and last name,
     * address, birth date and phone. For example, a blank telephone number with country 5 hides
     * the row. isOtherFiledEmpty is computed in both cases but is ignored for 240.
     */
    private void accountDeleteEnable() {

        boolean isOtherFiledEmpty = TextUtils.isEmpty(UserPrefernces.getUserValue("email", null, mActivity)) || TextUtils.isEmpty(UserPrefernces.getUserValue("firstname", null, mActivity)) || TextUtils.isEmpty(UserPrefernces.getUserValue("lastname", null, mActivity)) || TextUtils.isEmpty(UserPrefernces.getUserValue("user_address_1", null, mActivity)) || TextUtils.isEmpty(UserPrefernces.getUserValue("userdateofbirth", null, mActivity)) || TextUtils.isEmpty(UserPrefernces.getUserValue("telephonenumber", null, mActivity));

        if (SelectCountry.countryId == 240) {

            if (TextUtils.isEmpty(UserPrefernces.getUserValue("user_postcode_1", null, mActivity))) {
                ll_AC_Main.setVisibility(View.GONE);

            } else {
                ll_AC_Main.setVisibility(View.VISIBLE);
            }

        } else {

            if (isOtherFiledEmpty) {
                ll_AC_Main.setVisibility(View.GONE);
            } else {
                ll_AC_Main.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass tears the activity down.
        unRegisterBaseActivityReceiver();
        super.onDestroy();
    }

    @Override
    protected void mappingWidgets() {
        // The inherited rows wired below, such as rlNotes and rlHelp, are not assigned in this
        // class, so the parent call comes first.
        super.mappingWidgets();
        rlPersonalInfo = (RelativeLayout) findViewById(R.id.rlPersonalInfo);
        rlMyPharmacy = (LinearLayout) findViewById(R.id.rlMyPharmacy);
        rlMySurgery = (LinearLayout) findViewById(R.id.rlMySurgery);
        rlSelectSound = (RelativeLayout) findViewById(R.id.rlSelectSound);
        rlSetTime = (RelativeLayout) findViewById(R.id.rlSetTime);
        rlSetImageSize = (RelativeLayout) findViewById(R.id.rlSetImageSize);
        llChangePassword = (LinearLayout) findViewById(R.id.llChangePassword);
        rlSetsynsignin = (RelativeLayout) findViewById(R.id.rlsetsynsignin);
        llChangecountry = (LinearLayout) findViewById(R.id.llChangecountry);
        btnBack = (Button) findViewById(R.id.btnBack);
        ll_resetpharmacycode = (LinearLayout) findViewById(R.id.ll_resetpharmacycode);
        rlMyepsstatus = (LinearLayout) findViewById(R.id.rlMyepsstatus);
        rlDeleteMyAccount = (LinearLayout) findViewById(R.id.rlDeleteMyAccount);
        ll_AC_Main = (LinearLayout) findViewById(R.id.ll_AC_Main);
        txtMyepsstatus = (TextView) findViewById(R.id.txtMyepsstatus);
        // The touch listener only swaps the drawable and does not consume the event, so the click
        // listener still fires.
        btnBack.setOnClickListener(this);
        btnBack.setOnTouchListener(this);
        rlPersonalInfo.setOnClickListener(this);
        rlMyPharmacy.setOnClickListener(this);
        rlMySurgery.setOnClickListener(this);
        rlSelectSound.setOnClickListener(this);
        rlSetTime.setOnClickListener(this);
        rlSetImageSize.setOnClickListener(this);
        llChangePassword.setOnClickListener(this);
        rlSetsynsignin.setOnClickListener(this);
        llChangecountry.setOnClickListener(this);
        rlMyepsstatus.setOnClickListener(this);
        rlDeleteMyAccount.setOnClickListener(this);
        rlNotes.setOnClickListener(this);
        rlTermsAndConditions.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        rlSendFeedback.setOnClickListener(this);
        ll_resetpharmacycode.setOnClickListener(this);
        // The sync row is shown only when SYNCSTATUS is stored and is not "N", compared
        // case-insensitively. A missing value hides it.
        String Synstatus = ApplicationPreferences.getValue(
                HomeScreen.SYNCSTATUS, mActivity);
        if (Synstatus != null && !Synstatus.equalsIgnoreCase("N"))
            rlSetsynsignin.setVisibility(View.VISIBLE);
        else
            rlSetsynsignin.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each branch matches a field by reference. A view not assigned in mappingWidgets or its
        // parent falls through with no action.
        if (v == btnBack) {
            onBackPressed();
        } else if (v == rlMyPharmacy) {
            UpdatePharmacydata();
        } else if (v == rlMySurgery) {
            UpdateSurgerydata();
        } else if (v == rlMyepsstatus) {
            startActivity(new Intent(this, MyEPSStatus.class));
            UDF.setAnimation_B_T(mActivity);
        } else if (v == llChangePassword) {
            startActivity(new Intent(this, Passcodesetting.class));
            UDF.setAnimation_B_T(mActivity);
        } else if (v == rlSelectSound) {
            Intent intent = new Intent(this, SelectSound.class);
            // CLEAR_TOP closes any activities above an existing SelectSound in the task instead of
            // stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            UDF.setAnimation_B_T(mActivity);
        } else if (v == rlSetTime) {
            startActivity(new Intent(this, TimeSetting.class));
            UDF.setAnimation_B_T(mActivity);
        } else if (v == rlPersonalInfo) {
            Intent in = new Intent(this, UserDetails.class);
            // Forwards this screen's own "flag" extra, or 1 when none was passed.
            in.putExtra("flag", getIntent().getIntExtra("flag", 1));
            startActivity(in);
            UDF.setAnimation_B_T(mActivity);
        } else if (v == rlSetImageSize) {
            startActivity(new Intent(this, SelectImageSize.class));
            UDF.setAnimation_B_T(mActivity);
        } else if (v == rlSetsynsignin) {
            getSyncStatus();
        } else if (v == llChangecountry) {
            Intent i = new Intent(this, SelectCountry.class);
            i.putExtra("flag", getIntent().getIntExtra("flag", 1));
            // The "from" value lets SelectCountry tell that it was opened from settings.
            i.putExtra("from", "setting");
            startActivity(i);
            UDF.setAnimation_B_T(mActivity);
        } else if (v == rlNotes) {
            startActivity(new Intent(this, NoteList.class));
            UDF.setAnimation_B_T(mActivity);
        } else if (v == rlAboutUs) {
            Intent intent = new Intent(Settings.this, AboutUs.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            UDF.setAnimation_B_T(mActivity);
        } else if (v == rlTermsAndConditions) {
            Intent intent = new Intent(Settings.this, TermsAndConditions.class);
            intent.putExtra("from", "home");
            startActivity(intent);
            UDF.setAnimation_B_T(mActivity);
        } else if (v == ll_resetpharmacycode) {

            // The stored display phone number is cleared before the dialog opens, whichever choice
            // the user then makes.
            String stpharmacyid = ApplicationPreferences.getValue(
                    "selected_pharmacy_id", mActivity);
            String pharmacyid = UDF.getPreference(mActivity).getString(
                    "pharmacyid", null);
            ;
            ApplicationPreferences.setValue("display_pharmacy_phonenumber",
                    null, mActivity);
            // With either pharmacy id present, the dialog offers a full reset (flag true).
            // Otherwise its OK opens pharmacy selection instead (flag false).
            if (((pharmacyid != null && !TextUtils.isEmpty(pharmacyid)) || (stpharmacyid != null && !TextUtils
                    .isEmpty(stpharmacyid)))) {

                showDialogokandcancel(getString(R.string.msg_reset_PharmacyCode), mActivity, true);
            } else {
                showDialogokandcancel(getString(R.string.msg_noset_PharmacyCode), mActivity, false);

            }
        } else if (v == rlHelp) {
            Intent in = new Intent(v.getContext(), Welcomepage_pillReminder.class);
            in.putExtra("flag", getIntent().getIntExtra("flag", 1));
            startActivity(in);
            UDF.setAnimation_B_T(mActivity);
        } else if (v == rlSendFeedback) {
            Intent in = new Intent(v.getContext(), FeedBack.class);
            in.putExtra("flag", getIntent().getIntExtra("flag", 1));
            startActivity(in);
            UDF.setAnimation_B_T(mActivity);
        } else if (v == rlDeleteMyAccount) {
            // Nothing is sent unless the user confirms. Even then, a missing connection shows an
            // error and DeleteAccount never starts.
            UDF.showDeleteACAlert(getString(R.string.alert_delete_ac), new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (UDF.checkInternetConnection(mActivity)) {
                        new DeleteAccount().execute();
                    } else {
                        UDF.showDialog(getString(R.string.error_internetnotavailable), mActivity);
                    }

                }
            }, mActivity);
        }
    }

    /**
     * Called from DeleteAccount.doInBackground after the server reports success. It removes the
     * backup database and then walks the app data directory, found as the parent of the cache
     * directory. Only five named entries are touched there, and all others are left in place.
     * shared_prefs is emptied through the SharedPreferences API instead of being deleted, so
     * preference objects already loaded in memory are cleared too.
     */
    public void clearApplicationData() {
        ReminderList.deleteBackUpDatabase();
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (s.equals("databases") || s.equals("shared_prefs")
                        || s.equals("cache") || s.equals("code_cache") || s.equals("app_webview")) {
                    if (s.equals("shared_prefs")) {
                        File xmlFiles = new File(appDir, s);
                        clearPref(xmlFiles);
                    } else {
                        deleteDir(new File(appDir, s));
                    }

                }
            }
        }
    }

    /**
     * Derives each preference name from its file name, so "user.xml" becomes "user", and then
     * clears that preference set. A null or non-directory argument does nothing.
     */
    public void clearPref(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (String s : children) {
                String pref = s.replace(".xml", "");
                clearFile(pref);
            }
        }
    }

    public void clearFile(String sharedName) {
        // apply() writes to disk asynchronously, but the in-memory preferences are empty as soon
        // as it returns.
        SharedPreferences preferences = mActivity.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Deletes depth-first, so children go before their parent directory. It stops at the first
     * failed delete and returns false, which can leave part of the tree. A plain file skips the
     * loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String s : children) {
                boolean success = deleteDir(new File(dir, s));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

    // Sends the sync option to the server; opens sync sign-in when no message comes back
    public void getSyncStatus() {

        // message starts as "". If the device is offline or the call throws, it stays empty, and
        // onPostExecute then takes the sign-in branch.
        new AsyncTask<Void, Void, Void>() {

            ProgressDialog PD;
            String message = "";

            @Override
            protected void onPreExecute() {

                // Shown on the UI thread before the network call, then dismissed in onPostExecute.
                PD = ProgressDialog.show(mActivity, "",
                        getString(R.string.progressLoading));

            }

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    if (UDF.checkInternetConnection(mActivity)) {
                        message = HTTPClient.SetSynchronizeOption(mActivity);

                    }
                } catch (Exception e) {


                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                if (PD != null && PD.isShowing()) {
                    PD.dismiss();
                }

                // A non-empty reply is shown as a dialog. SYNCSTATUS is read again here instead of
                // reusing the value from mappingWidgets, and the row is hidden once it reads "N".
                if (message != null && !message.equals("")) {
                    UDF.showDialog(message, mActivity);
                    String Synstatus = ApplicationPreferences.getValue(
                            HomeScreen.SYNCSTATUS, mActivity);
                    if (Synstatus != null && Synstatus.equalsIgnoreCase("N"))
                        rlSetsynsignin.setVisibility(View.GONE);
                } else {

                    Intent intent = new Intent(mActivity, SyncSighIn.class);
                    startActivity(intent);
                    UDF.setAnimation_B_T(mActivity);
                }

            }

        }.execute();

    }

    @Override
    public void onBackPressed() {
        // Back always finishes this screen and opens HomeScreen, instead of returning to whichever
        // activity came before.
        finish();
        Intent intent = new Intent(mActivity, HomeScreen.class);
        startActivity(intent);
        UDF.setAnimation_L_R(mActivity);

    }

    /**
     * Shows a translucent OK/cancel dialog whose title is the app name. Cancel only dismisses it.
     * What OK does depends on flag.
     */
    public void showDialogokandcancel(String message, final Activity context,
                                      final boolean flag) {
        final Dialog lDialog = new Dialog(context,
                android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okcanceldialogview);
        TextView tv = (TextView) lDialog.findViewById(R.id.dialog_title);
        tv.setText(context.getString(R.string.app_name));
        tv.setTypeface(UDF.getTypeface(context));
        TextView message1 = (TextView) lDialog.findViewById(R.id.dialog_message);
        message1.setText(message);
        message1.setTypeface(UDF.getTypeface(context));
        Button btnok = (Button) lDialog.findViewById(R.id.ok);
        Button btncancel = (Button) lDialog.findViewById(R.id.cancel);
        btnok.setTypeface(UDF.getTypeface(context));
        btncancel.setTypeface(UDF.getTypeface(context));
        btncancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                lDialog.dismiss();

            }
        });

        btnok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                lDialog.dismiss();
                // On a reset, pharmacy drawables are converted only when a pharmacy version is
                // stored. The coupon code and offer count are then cleared, followed by the
                // pharmacy details, and the user is sent home through onBackPressed.
                if (flag) {


                    if (ApplicationPreferences.getValue("selected_pharmacyversion", mActivity) != null && !TextUtils.isEmpty(ApplicationPreferences.getValue("selected_pharmacyversion", mActivity))) {
                        UDF.Convertdrawabletosdcard(mActivity);
                    }
                    UDF.trackEvent(Tags.appCatagory.SETTINGS, Tags.appAction.RESET_PHARMACY_DETAILS, mActivity);
                    UDF.clearCouponCode(context, true);
                    Editor editor = UDF.getPreference(context).edit();
                    editor.putInt(Tags.OFFERCOUNT, 0);

                    // commit() writes synchronously, so the zeroed offer count is on disk before
                    // the pharmacy details are cleared.
                    editor.commit();
                    MyPharmacy.clearmypharmacydeail(context);
                    onBackPressed();
                } else {
                    // Reached when no pharmacy code was set, so OK leads into choosing a pharmacy.
                    UpdatePharmacydata();
                }
            }
        });

        lDialog.show();

    }

    /**
     * Chooses the pharmacy screen and records its path in FlowHelper, in one of three cases. If
     * the country is not a register-pharmacy country, it uses MyPharmacy. If it is one and a
     * pharmacy id is stored, it uses ChoosePharmacy, adding a Searchpharmacy step unless the
     * register flag is "true". If it is one with no stored id, it uses Searchpharmacy.
     */
    void UpdatePharmacydata() {
        FlowHelper helper = new FlowHelper(mActivity);
        // Opened before any row is written and closed before the next activity starts, so each
        // call here opens and releases its own helper.
        helper.open();
        Intent intent;
        if (UDF.compareRegisterpharmacy(mActivity, SelectCountry.countryId)) {

            String st_pharmacyid = ApplicationPreferences.getValue(
                    "selected_pharmacy_id", mActivity);
            String pharmacyid = UDF.getPreference(mActivity).getString(
                    "pharmacyid", null);
            String st_Register_flag = ApplicationPreferences.getValue(
                    "selected_pharmacy_Registerflag", mActivity);
            if (((st_pharmacyid != null && !TextUtils.isEmpty(st_pharmacyid)) || (pharmacyid != null && !TextUtils
                    .isEmpty(pharmacyid)))) {

                if (st_Register_flag != null
                        && !TextUtils.isEmpty(st_Register_flag)
                        && st_Register_flag.equalsIgnoreCase("true")) {

                    // A registered pharmacy skips the search step: ChoosePharmacy leads to
                    // SelectPharmacy, which returns to Settings.
                    helper.Update_UserDetail("ChoosePharmacy",
                            "SelectPharmacy", "", "Settings",
                            getIntent().getIntExtra("flag", 0));
                    helper.Update_UserDetail("SelectPharmacy", "Settings", "",
                            "ChoosePharmacy",
                            getIntent().getIntExtra("flag", 0));
                } else {
                    // An unregistered pharmacy routes through search: ChoosePharmacy, then
                    // Searchpharmacy, then SelectPharmacy, then back to Settings.
                    helper.Update_UserDetail("ChoosePharmacy",
                            "Searchpharmacy", "", "Settings",
                            getIntent().getIntExtra("flag", 0));
                    helper.Update_UserDetail("Searchpharmacy",
                            "SelectPharmacy", "", "",
                            getIntent().getIntExtra("flag", 0));
                    helper.Update_UserDetail("SelectPharmacy", "Settings", "",
                            "Searchpharmacy",
                            getIntent().getIntExtra("flag", 0));
                }

                intent = new Intent(this, ChoosePharmacy.class);

            } else {
                helper.Update_UserDetail("Searchpharmacy", "SelectPharmacy",
                        "", "Settings", getIntent().getIntExtra("flag", 0));
                helper.Update_UserDetail("SelectPharmacy", "Settings", "",
                        "Searchpharmacy", getIntent().getIntExtra("flag", 0));

                intent = new Intent(this, Searchpharmacy.class);

            }

        } else {
            helper.Update_UserDetail("MyPharmacyDetails", "Settings", "",
                    "Settings", getIntent().getIntExtra("flag", 0));
            intent = new Intent(this, MyPharmacy.class);

        }
        helper.close();
        // The target always receives flag 1, while the FlowHelper rows above carry the incoming
        // flag, which defaults to 0 when absent.
        intent.putExtra("flag", 1);
        startActivity(intent);

        UDF.setAnimation_B_T(mActivity);
    }

    /**
     * Picks the surgery screen in priority order. A stored doctorId goes to ChooseSurgey, even for
     * a register-pharmacy country. Otherwise a register-pharmacy country goes to SearchMySurgery,
     * and any other country goes to MySurgery. Each branch first writes its FlowHelper rows.
     */
    void UpdateSurgerydata() {
        String DoctorId = UDF.getPreference(mActivity).getString("doctorId",
                null);
        FlowHelper helper = new FlowHelper(mActivity);
        helper.open();
        Intent intent = null;
        // Both null and "" count as no doctor.
        if (checkstringvalue(DoctorId)) {
            helper.Update_UserDetail("ChooseSurgey", "SearchMySurgery", "",
                    "Settings", getIntent().getIntExtra("flag", 0));
            helper.Update_UserDetail("SearchMySurgery", "SelectMySurgery", "",
                    "ChooseSurgey", getIntent().getIntExtra("flag", 0));
            helper.Update_UserDetail("SelectMySurgery", "Settings", "",
                    "SearchMySurgery", getIntent().getIntExtra("flag", 0));
            intent = new Intent(this, ChooseSurgey.class);
        } else if (UDF.compareRegisterpharmacy(mActivity, SelectCountry.countryId)) {
            helper.Update_UserDetail("SearchMySurgery", "SelectMySurgery", "",
                    "Settings", getIntent().getIntExtra("flag", 0));
            helper.Update_UserDetail("SelectMySurgery", "Settings", "",
                    "SearchMySurgery", getIntent().getIntExtra("flag", 0));
            intent = new Intent(this, SearchMySurgery.class);
        } else {
            helper.Update_UserDetail("MySurgery", "Settings", "", "Settings",
                    getIntent().getIntExtra("flag", 0));
            intent = new Intent(this, MySurgery.class);
        }

        helper.close();
        intent.putExtra("flag", 1);
        startActivity(intent);
        UDF.setAnimation_B_T(mActivity);
    }

    /**
     * Fills the inherited backDrawablearr, with index 0 as the resting image and index 1 as the
     * pressed one. The button starts in the resting state.
     */
    private void SDcardTouseResource() {
        backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
        backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);

        btnBack.setBackgroundDrawable(backDrawablearr[0]);

    }

    /**
     * Switches the back button's image on press and release. Returning false leaves the event
     * unconsumed, so onClick still receives the tap.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == btnBack) {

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
     * True only for a non-null, non-empty string.
     */
    private boolean checkstringvalue(String str) {
        if (str != null && !TextUtils.isEmpty(str)) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * Sends the delete-account request and handles the result. On a successful status, app data is
     * wiped on the background thread before the UI is updated.
     */
    private class DeleteAccount extends AsyncTask<Void, Void, Void> {
        ProgressDialog PD;
        DeleteAccountEntity deleteAccountEntity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PD = ProgressDialog.show(mActivity, "",
                    getString(R.string.progressLoading));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A null entity, or one with a false status, leaves local data untouched.
            deleteAccountEntity = DeleteAccountStatusParser.parseStaus(mActivity);
            if (deleteAccountEntity != null && deleteAccountEntity.isStatus()) {
                clearApplicationData();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // On success it toasts the server message, if any, and opens TermsAndConditions.
            // finishAffinity then closes this activity and those below it in the task.
            if (deleteAccountEntity != null && deleteAccountEntity.isStatus()) {
                if (!TextUtils.isEmpty(deleteAccountEntity.getMessage()))
                    Toast.makeText(mActivity, deleteAccountEntity.getMessage(), Toast.LENGTH_SHORT).show();
                // The dialog is dismissed only while the activity is not finishing, because
                // dismissing after its window is gone can throw.
                if (PD != null && PD.isShowing() && !mActivity.isFinishing()) {
                    PD.dismiss();
                }
                Intent i = new Intent(mActivity, TermsAndConditions.class);
                startActivity(i);
                finishAffinity();
            } else if (deleteAccountEntity != null && !TextUtils.isEmpty(deleteAccountEntity.getMessage())) {
                if (PD != null && PD.isShowing() && !mActivity.isFinishing()) {
                    PD.dismiss();
                }
                UDF.showDialog(deleteAccountEntity.getMessage(), mActivity);
            } else {
                if (PD != null && PD.isShowing() && !mActivity.isFinishing()) {
                    PD.dismiss();
                }
                UDF.showDialog(mActivity.getResources().getString(R.string.error_deleteaccount), mActivity);
            }


        }
    }
}
