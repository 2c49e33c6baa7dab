/*
 * Lets the user pick a pharmacy from server search results and saves the choice before moving to
 * the next step of the app's flow. onCreate reads the search criteria (a Typeclass) from the
 * intent and starts ListPharmacyTask. That task sends parameters chosen by the search type, parses
 * one page of results and, on the UI thread, appends them to arrPharmacies, which PharmacyAdapter
 * draws; a list footer fetches further pages by raising current_index. Tapping a row sets
 * selectedPharmacyId and selectedPharmacy, which the save buttons then read. Registered pharmacies
 * open a sliding drawer with save and decline choices that set Electronic_Flag; other pharmacies
 * pass through message dialogs. Each path ends in DownloadFilesTask, which stores the selection
 * and theme files and then calls NextStep.
 */
package com.alririx.pillmanager.search;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.background.HTTPClient;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.FlowHelper;
import com.alririx.pillmanager.entity.Pharmacy;
import com.alririx.pillmanager.entity.Typeclass;
import com.alririx.pillmanager.interfaces.OnUpdatePharmacy;
import com.alririx.pillmanager.parsers.PharmacyParser;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.settings.TermsAndConditions;
import com.alririx.pillmanager.settings.UserDetails;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.DownloadFile;
import com.alririx.pillmanager.util.HttpHelper;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.URLS;
import com.alririx.pillmanager.util.UserPrefernces;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

/**
 * A single onClick and a single onTouch serve all the buttons and decide what to do by comparing
 * the view passed in with each stored field.
 */
public class SelectPharmacy extends AppBaseActivity implements OnClickListener, OnTouchListener {

    /**
     * Set to this in onCreate and used as the Context for dialogs, tasks and preferences, and as
     * the click listener for several buttons.
     */
    private SelectPharmacy activity;
    private Button btnBack, btnSave, btnskip;
    private PharmacyAdapter adapter;
    /**
     * Backing list for PharmacyAdapter. It grows only in ListPharmacyTask.onPostExecute and is
     * emptied by SendRequestSelectpharmacy and onBackPressed.
     */
    public ArrayList<Pharmacy> arrPharmacies = new ArrayList<>();
    private ListView lvPharmacy;
    /**
     * Id of the chosen row, or null when nothing is chosen. A row click sets it, and for search
     * type 3 the list task sets it from typeclass. getView compares each row's id against it, and
     * btnSave needs it to be non-null.
     */
    String selectedPharmacyId = null;
    TextView tv_pharmacydeatilemptylist, txt_view_pharmacy, txt_view_pharmacy_1, tvslectmupharmacynote, tvTitle;
    Button btn_view_save, btn_view_decline, btn_view_back;
    SlidingDrawer SlidingDrawer;
    LinearLayout ll_searchview;
    EditText etpostcodesearch;
    String Classname = "SelectPharmacy";
    /**
     * Holds the Pharmacy object for selectedPharmacyId. getView also sets it whenever it draws the
     * matching row, so an id preset by the list task gets its object once that row is drawn.
     */
    public Pharmacy selectedPharmacy = null;
    /**
     * Search criteria. onCreate replaces this default with the intent's "classobj" extra, and
     * gettype() picks the search mode: 0 by name, 1 by postcode or county, 2 by coordinates, 3
     * branches of one pharmacy.
     */
    Typeclass typeclass = new Typeclass();
    Animation showBanneropen, showBannerclose;
    String welcomemsg;
    /**
     * Preference keys that DownloadFilesTask writes for a registered pharmacy. Non-registered
     * pharmacies are stored under other keys instead.
     */
    public static final String SELECTED_PHARMACY_NAME = "selected_pharmacy_name";
    public static final String SELECTED_PHARMACY_NEXTLINE_NAME = "selected_pharmacy_nextline_name";
    public static final String SELECTED_PHARMACY_ID = "selected_pharmacy_id";
    public static final String SELECTED_PHARMACY_ADDRESS = "selected_pharmacy_address";
    public static final String SELECTED_PHARMACY_PHONENUMBER = "selected_pharmacy_phonenumber";
    public static final String SELECTED_PHARMACY_POSTCODE = "selected_pharmacy_postcode";
    public static final String SELECTED_PHARMACY_Registerflag = "selected_pharmacy_Registerflag";
    public static final String SELECTED_PHARMACY_BRANCHCOUNT = "selected_pharmacy_branchcount";
    public static final String SELECTED_PHARMACY_EMAIL = "selected_pharmacy_email";
    public static final String PHARMACY_WEBLINK = "selected_weblink";
    public static final String PHARMACY_RESETCHANGE = "selected_pharmacyresetchange";
    /**
     * Reset to null on every btnSave click, before any other check runs.
     */
    public static final String DISPLAY_PHARMACY_PHONENUMBER = "display_pharmacy_phonenumber";
    public static final String PHARMACY_FLAGACTIVE = "selected_FlagActive";
    public static final String PHARMACY_THEMEURL = "selected_pharmacythemeurl";
    /**
     * Holds the version of the theme that was last unpacked. DownloadFilesTask compares it with
     * the chosen pharmacy's version number and writes it only after a successful extraction.
     */
    public static final String PHARMACY_VERSION = "selected_pharmacyversion";
    /**
     * Page index sent to the server. A new search resets it to 0 and each footer tap raises it by
     * one.
     */
    int current_index = 0;
    /**
     * Runs mLaunchTask1 500 ms after the drawer's close animation starts.
     */
    Handler mHandler = new Handler();
    /**
     * "Load more" row at the end of the list. Actiononfooter decides whether it is shown or
     * removed.
     */
    View footer;
    /**
     * Set to true only by the drawer's save button and to false by its decline and back buttons.
     * DownloadFilesTask stores it under PHARMACY_FLAGACTIVE.
     */
    boolean Electronic_Flag = false;// set for sed on email for
    // electornic prescrition functionlity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;
        setContentView(R.layout.select_pharmacy);
        // Must come before mappingWidgets, because that method picks the empty-list message from
        // typeclass.gettype().
        typeclass = (Typeclass) getIntent().getSerializableExtra("classobj");
        // Starts from an empty list so that the first page of results is the only content.
        if (arrPharmacies == null) {
            arrPharmacies = new ArrayList<>();
        } else {
            arrPharmacies.clear();
        }
        // Widgets, the adapter and the footer must exist before the list task finishes, since its
        // onPostExecute updates all three.
        mappingWidgets();
        // The intent's "flag" extra is also used for flow updates and animations. A value of 0
        // shows the skip button, and any other value hides it while keeping its space.
        if (getIntent().getIntExtra("flag", 0) == 0)
            btnskip.setVisibility(View.VISIBLE);
        else
            btnskip.setVisibility(View.INVISIBLE);
        // First search, run with the criteria that came in the intent.
        SendRequestSelectpharmacy();
        UDF.SetTitlePostionNEffect(tvTitle, btnBack, UDF.getTypeface(activity), btnskip, btnSave);
        // Paired with unRegisterBaseActivityReceiver in onDestroy.
        registerBaseActivityReceiver();

        // The keyboard's search action stores the typed text as the postcode and runs a fresh
        // search from page 0. The text box is shown only for search type 3.
        etpostcodesearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    typeclass.setlpostcode(etpostcodesearch.getText().toString());
                    SendRequestSelectpharmacy();
                    // Returning true consumes the search action, and any other action falls
                    // through to the default handling.
                    return true;
                }
                return false;
            }
        });

        // Acts as a backspace for the postcode box.
        Button btnDel = (Button) findViewById(R.id.btn_deleted);
        btnDel.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                String str = etpostcodesearch.getText().toString();

                // Text that is already empty is left as it is instead of failing on substring.
                if (str.length() > 0) {
                    str = str.substring(0, str.length() - 1);

                }
                etpostcodesearch.setText(str);
                // setText moves the cursor, so it is put back at the end of the text.
                etpostcodesearch.setSelection(etpostcodesearch.getText().length());
            }
        });
        // The postcode search row is visible only when listing the branches of one pharmacy.
        if (typeclass.gettype() == 3) {
            ll_searchview.setVisibility(View.VISIBLE);
        } else {
            ll_searchview.setVisibility(View.GONE);
        }

    }

    /**
     * Starts a new search. The running task is replaced without being cancelled, and with no
     * connection only an error dialog is shown while the current rows stay.
     */
    private void SendRequestSelectpharmacy() {
        if (UDF.checkInternetConnection(activity)) {
            // The list is cleared and the page index is reset before each new search.
            arrPharmacies.clear();
            current_index = 0;
            // Kept in a field so that onDestroy can cancel the most recent load.
            listPharmacyTask = new ListPharmacyTask();
            listPharmacyTask.execute();
        } else {
            UDF.showDialog(getString(R.string.error_internetnotavailable), activity);
        }

    }

    @Override
    protected void onDestroy() {
        // A running list load is cancelled when the screen goes away, and its dialog is
        // dismissed here.
        if (listPharmacyTask != null && !listPharmacyTask.isCancelled()) {
            listPharmacyTask.cancel(true);
            if (listPharmacyTask.dialog.isShowing()) {
                listPharmacyTask.dialog.dismiss();
            }
        }
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        unRegisterBaseActivityReceiver();
        super.onDestroy();
    }


    /**
     * Looks up the views, wires their listeners and prepares the list. It runs once from onCreate,
     * after typeclass is set.
     */
    public void mappingWidgets() {
        this.btnBack = ((Button) findViewById(R.id.btnback));
        this.btnBack.setOnClickListener(activity);
        this.btnskip = ((Button) findViewById(R.id.btnskip));
        this.btnskip.setOnClickListener(this);
        this.btnSave = ((Button) findViewById(R.id.btnSave));
        this.btnSave.setOnClickListener(this);
        // Touch listeners swap the pressed and normal drawables in onTouch and do not block the
        // click.
        this.btnBack.setOnTouchListener(this);
        this.btnSave.setOnTouchListener(this);
        etpostcodesearch = ((EditText) findViewById(R.id.etpostcodesearch));
        ll_searchview = ((LinearLayout) findViewById(R.id.ll_searchview));
        this.adapter = new PharmacyAdapter();
        this.tvTitle = ((TextView) findViewById(R.id.tvTitle));
        this.lvPharmacy = ((ListView) findViewById(R.id.lstPharmacy));
        tvslectmupharmacynote = ((TextView) findViewById(R.id.tvslectmupharmacynote));
        tv_pharmacydeatilemptylist = ((TextView) findViewById(R.id.txt_02));
        // Open and close animations for the electronic prescription drawer.
        showBanneropen = android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.bottom_up_1);
        showBannerclose = android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.up_bottom_1);
        SlidingDrawer = ((SlidingDrawer) findViewById(R.id.SlidingDrawer));
        txt_view_pharmacy = ((TextView) findViewById(R.id.txt_view_pharmacy));
        txt_view_pharmacy_1 = ((TextView) findViewById(R.id.txt_view_pharmacy_1));
        btn_view_save = ((Button) findViewById(R.id.btn_view_save));
        btn_view_decline = ((Button) findViewById(R.id.btn_view_decline));
        btn_view_save.setOnClickListener(activity);
        btn_view_back = ((Button) findViewById(R.id.btn_view_back));
        btn_view_back.setOnClickListener(activity);
        btn_view_decline.setOnClickListener(activity);
        // Default drawer text with a clickable link. GetEPSMessage may replace it with text from
        // the server.
        txt_view_pharmacy_1
                .setText(Html.fromHtml("An Electronic signed copy of your Nomination form will be send to your Pharmacy, with a copy to you, shortly if you select this option. For more infromation about Electronic Prescription Service, Please visit" + "<br>" + "<a href='http://www.connectingforhealth.nhs.uk/systemsandservices/eps/patient'>" + "http://www.connectingforhealth.nhs.uk/systemsandservices/eps/patient" + "</a>"));
        // Without LinkMovementMethod, the link in the HTML text would not respond to taps.
        txt_view_pharmacy_1.setMovementMethod(LinkMovementMethod.getInstance());
        UDF.textviewtypefont(txt_view_pharmacy_1, UDF.getTypeface(activity));
        // The empty-result message depends on the search type and, for type 1, on
        // UDF.compareIcreland for the current country. Type 3 keeps the layout's own text.
        if (typeclass.gettype() == 0) {
            tv_pharmacydeatilemptylist.setText(getString(R.string.label_Pharmacy_has_not_indicated_pharmacyname));
        } else if (typeclass.gettype() == 1) {
            if (UDF.compareIcreland(activity, SelectCountry.countryId)) {
                tv_pharmacydeatilemptylist.setText(getString(R.string.label_Pharmacy_has_not_indicated_country));
            } else {
                tv_pharmacydeatilemptylist.setText(getString(R.string.label_Pharmacydetail_not_indicated));
            }

        } else if (typeclass.gettype() == 2) {
            tv_pharmacydeatilemptylist.setText(getString(R.string.label_Pharmacylati_logi_not_indicated));
        }

        // The footer is added before setAdapter, because older Android versions reject footer
        // views added after the adapter is set.
        addFooterView();
        this.lvPharmacy.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        this.lvPharmacy.setTextFilterEnabled(true);
        btnBack.setTypeface(UDF.getTypeface(activity));
        btnskip.setTypeface(UDF.getTypeface(activity));
        // Loads the button drawables that onTouch swaps between.
        SDcardTouseResource();
        UDF.textviewtypefont(tvslectmupharmacynote, UDF.getTypeface(activity));
        UDF.textviewtypefont(tv_pharmacydeatilemptylist, UDF.getTypeface(activity));
        UDF.textviewtypefont(txt_view_pharmacy, UDF.getTypeface(activity));
    }

    @Override
    protected void onResume() {
        // Runs each time the screen comes back, passing this class name and the intent flag to the
        // flow tracking.
        TermsAndConditions.Fill_FlowDatabasePath(activity, Classname, getIntent().getIntExtra("flag", 0));
        super.onResume();
    }

    /**
     * Opens the flow database, updates the entry for the given class name and the intent flag with
     * the given value, and closes it again. NextStep calls it twice with 0.
     */
    private void ChangeFlowPotion(String Classname, int flag) {
        FlowHelper helper = new FlowHelper(activity);
        helper.open();
        helper.Update_ClassSearch(Classname, getIntent().getIntExtra("flag", 0), flag);
        helper.close();
    }

    @Override
    public void onBackPressed() {
        // FlowData returns the intent for the previous screen. When it returns null, the activity
        // just finishes.
        Intent i = TermsAndConditions.FlowData(activity, TermsAndConditions.classback,
                getIntent().getIntExtra("flag", 0));
        if (i != null) {
            startActivity(i);
        }
        finish();
        // After finish, the adapter is detached and the list emptied so no stale rows remain.
        if (arrPharmacies == null) {
            arrPharmacies = new ArrayList<>();
        } else {
            if (lvPharmacy != null)
                lvPharmacy.setAdapter(null);
            arrPharmacies.clear();
        }

        current_index = 0;
        // The exit animation depends on how the screen was opened: flag 0 uses setAnimation and
        // other values use setAnimation_T_B.
        if (getIntent().getIntExtra("flag", 0) == 0)
            UDF.setAnimation(activity);
        else
            UDF.setAnimation_T_B(activity);
    }

    /**
     * Shared exit for skip and for a finished save. It marks the flow entries, opens the screen
     * FlowData gives for Stepdata and finishes.
     */
    private void NextStep(String Stepdata) {
        ChangeFlowPotion("Searchpharmacy", 0);
        ChangeFlowPotion(Classname, 0);
        Intent i = TermsAndConditions.FlowData(activity, Stepdata, getIntent().getIntExtra("flag", 0));
        if (i != null) {
            startActivity(i);
        }
        finish();
        if (getIntent().getIntExtra("flag", 0) == 0) {
            if (activity != null)
                UDF.setAnimation(activity);
        } else {
            if (activity != null) {
                UDF.setAnimation_B_T(activity);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Skip moves on without storing any pharmacy.
        if (btnskip == v) {
            NextStep(TermsAndConditions.classskip);

        } else if (v == this.btnBack) {
            onBackPressed();
        } else if (v == btn_view_save) {//sending data for electronic funtionligy here
            // Drawer save: sends an analytics event, then requires the user's profile fields
            // before saving with the electronic flag set.
            UDF.trackEvent(Tags.appCatagory.SELECT_PHARMACY, Tags.appAction.SAVE_SELECTED_PHARMACY, activity);
            Electronic_Flag = true;
            /**
             * check here user all important data is exit or not
             */
            boolean flagforuparticularvalie = (TextUtils.isEmpty(UserPrefernces.getUserValue("email", null,
                    activity))
                    || TextUtils
                    .isEmpty(UserPrefernces.getUserValue("firstname", null, activity))
                    || TextUtils.isEmpty(UserPrefernces.getUserValue("lastname", null, activity))
                    || TextUtils.isEmpty(UserPrefernces.getUserValue("user_address_1", null, activity))
                    || TextUtils
                    .isEmpty(UserPrefernces.getUserValue("userdateofbirth", null, activity)) || TextUtils
                    .isEmpty(UserPrefernces.getUserValue("telephonenumber", null, activity)));

            // for this country only the postcode is required
            if (SelectCountry.countryId == 240) {
                // This replaces the whole earlier result. For example, with an empty email but a
                // postcode present, the flag becomes false and saving goes ahead.
                flagforuparticularvalie = TextUtils
                        .isEmpty(UserPrefernces.getUserValue("user_postcode_1", null, activity));
            }

            // Missing details open an OK/Cancel dialog, and its OK leads to UserDetails.
            if (flagforuparticularvalie) {
                showDialog(getResources().getString(R.string.please_complete_personal_detail), activity);
            } else {

                // A non-empty welcome message is shown first and its OK starts the save. Without
                // one, the save starts at once.
                if (selectedPharmacy.getWelcomemsg() != null
                        && !TextUtils.isEmpty(selectedPharmacy.getWelcomemsg())) {
                    showDialogRegister(selectedPharmacy.getWelcomemsg(), activity);
                } else {
                    SaveFunctionlity();
                }

            }
        } else if (v == btn_view_decline) {
            // Decline takes the same welcome-message path but stores Electronic_Flag as false.
            Electronic_Flag = false;
            if (selectedPharmacy.getWelcomemsg() != null
                    && !TextUtils.isEmpty(selectedPharmacy.getWelcomemsg())) {
                showDialogRegister(selectedPharmacy.getWelcomemsg(), activity);
            } else {
                SaveFunctionlity();
            }
        } else if (v == btn_view_back) {
            // The close animation starts now, and the drawer is actually closed 500 ms later
            // through mHandler.
            Electronic_Flag = false;
            SlidingDrawer.startAnimation(showBannerclose);
            mHandler.postDelayed(mLaunchTask1, 500);

        } else if (v == btnSave) {// sending data for eletronic funtionligity
            // btnSave does not save by itself. It opens the drawer for registered pharmacies or
            // shows dialogs for others.
            ApplicationPreferences.setValue(DISPLAY_PHARMACY_PHONENUMBER, null, activity);
            if (selectedPharmacy != null && selectedPharmacyId != null) {
                // For a registered pharmacy, the drawer opens and its text is fetched from the
                // server. The user then saves or declines from inside the drawer.
                if (selectedPharmacy.getRegisteredFlag() != null
                        && selectedPharmacy.getRegisteredFlag().equalsIgnoreCase("true")) {
                    SlidingDrawer.startAnimation(showBanneropen);
                    SlidingDrawer.animateToggle();
                    GetEPSMessage objGetEPSMessage = new GetEPSMessage();
                    objGetEPSMessage.execute();
                } else {
                    // For an unregistered pharmacy with a welcome message, outside type 3, that
                    // message is shown first and then the "ask your pharmacy" dialog. Otherwise
                    // only the second dialog appears. Either way the save starts from that
                    // dialog's OK.
                    if (selectedPharmacy.getWelcomemsg() != null
                            && !TextUtils.isEmpty(selectedPharmacy.getWelcomemsg())
                            && typeclass.gettype() != 3) {
                        showDialogNonRegister(selectedPharmacy.getWelcomemsg(), activity);
                    } else
                        showDialogRegister(getString(R.string.label_Please_ask_your_Pharmacy), activity);

                }
            } else {
                UDF.showDialog(getResources().getString(R.string.please_select_pharmacy), activity);
            }
        }

    }

    /**
     * Fetches the electronic prescription text behind a non-cancellable progress dialog and shows
     * it in the drawer.
     */
    private class GetEPSMessage extends AsyncTask<Void, Integer, Long> {
        String message = "";
        private final ProgressDialog dialog = new ProgressDialog(activity);
        String msg = getResources().getString(R.string.loading_please_wait);

        @Override
        protected void onPreExecute() {
            dialog.setMessage(msg);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Long doInBackground(Void... params) {
            // The network call runs on the worker thread, and only the String result is handed to
            // onPostExecute.
            message = HTTPClient.getElectronicPrescritionMessage(activity);
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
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
     * One-button dialog showing the welcome message. Its OK chains to showDialogRegister, so an
     * unregistered pharmacy takes two OK taps before it is saved.
     */
    public void showDialogNonRegister(String message, final Activity c) {
        final Dialog lDialog = new Dialog(c, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okdialogview);
        TextView tvtitle = ((TextView) lDialog.findViewById(R.id.dialog_title));
        tvtitle.setText(c.getString(R.string.app_name));
        tvtitle.setTypeface(UDF.getTypeface(c));
        TextView tvmsg = ((TextView) lDialog.findViewById(R.id.dialog_message));
        tvmsg.setText(message);
        tvmsg.setTypeface(UDF.getTypeface(c));
        Button btnOK = ((Button) lDialog.findViewById(R.id.ok));
        btnOK.setTypeface(UDF.getTypeface(c));
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lDialog.dismiss();

                showDialogRegister(getString(R.string.label_Please_ask_your_Pharmacy), activity);
            }
        });
        lDialog.show();
    }

    /**
     * One-button dialog whose OK starts the save. Closing the dialog any other way does not save.
     */
    public void showDialogRegister(String message, final Activity c) {
        final Dialog lDialog = new Dialog(c, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okdialogview);
        TextView tvtitle = ((TextView) lDialog.findViewById(R.id.dialog_title));
        tvtitle.setText(c.getString(R.string.app_name));
        tvtitle.setTypeface(UDF.getTypeface(c));
        TextView tvmsg = ((TextView) lDialog.findViewById(R.id.dialog_message));
        tvmsg.setText(message);
        tvmsg.setTypeface(UDF.getTypeface(c));
        Button btnOK = ((Button) lDialog.findViewById(R.id.ok));
        btnOK.setTypeface(UDF.getTypeface(c));
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lDialog.dismiss();
                SaveFunctionlity();
            }
        });
        lDialog.show();
    }

    /**
     * Starts a new DownloadFilesTask on each call, since an AsyncTask can run only once.
     */
    private void SaveFunctionlity() {
        DownloadFilesTask objDownloadFilesTask = new DownloadFilesTask();
        objDownloadFilesTask.execute();

    }

    /**
     * Closes the drawer after the close animation has had time to play.
     */
    private Runnable mLaunchTask1 = new Runnable() {
        public void run() {
            SlidingDrawer.close();
        }
    };

    /**
     * The most recent list load. The search action and the footer replace it, and onDestroy
     * cancels only this one.
     */
    private ListPharmacyTask listPharmacyTask;

    /**
     * Loads one page of results for the current criteria and current_index. It also receives
     * callbacks from PharmacyParser through OnUpdatePharmacy.
     */
    private class ListPharmacyTask extends AsyncTask<Void, Void, Void>
            implements DialogInterface.OnCancelListener,
            OnUpdatePharmacy {

        private final ProgressDialog dialog = new ProgressDialog(activity);
        /**
         * Filled on the worker thread and merged into arrPharmacies only in onPostExecute, so the
         * adapter's list changes only on the UI thread.
         */
        private final ArrayList<Pharmacy> parsed = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            String msg = getResources().getString(R.string.loading_please_wait);
            dialog.setMessage(msg);
            dialog.setCancelable(false);
            dialog.show();
            // Clears PharmacyParser's shared static flag before each load. The flag is checked
            // after the response arrives.
            PharmacyParser.isIntrupted = false;
        }

        @Override
        protected Void doInBackground(Void... p1) {

            try {
                // Reads the saved country into the shared SelectCountry.countryId, keeping the
                // current value when none is stored.
                SelectCountry.countryId = UDF.getPreference(activity).getInt(
                        SelectCountry.pre_Countryname, SelectCountry.countryId);
                ArrayList<NameValuePair> holeList = new ArrayList<>();
                SelectCountry.countryId = UDF.getPreference(activity).getInt(
                        SelectCountry.pre_Countryname, SelectCountry.countryId);
                // Search criteria are added only when UDF.compareRegisterpharmacy is true for the
                // country. Otherwise just the country code and page index are sent.
                if (UDF.compareRegisterpharmacy(activity, SelectCountry.countryId)) {
                    if (typeclass.gettype() == 0) {
                        holeList.add(new BasicNameValuePair("pharmacy_name", typeclass
                                .getpharmacyname()));
                    } else if (typeclass.gettype() == 1) {
                        // The same typeclass postcode value is sent as "county" or as "post_code",
                        // depending on UDF.compareIcrelandForCountyDisplay.
                        if (UDF.compareIcrelandForCountyDisplay(activity, SelectCountry.countryId))
                            holeList.add(new BasicNameValuePair("county", typeclass
                                    .getpostcode()));
                        else
                            holeList.add(new BasicNameValuePair("post_code", typeclass
                                    .getpostcode()));
                    } else if (typeclass.gettype() == 2) {
                        // Coordinates are sent as decimal strings.
                        holeList.add(new BasicNameValuePair("latitude", String
                                .valueOf(typeclass.getlatitude())));
                        holeList.add(new BasicNameValuePair("longitude", String
                                .valueOf(typeclass.getlongitude())));
                    } else if (typeclass.gettype() == 3) {
                        // For type 3, the pharmacy id from the criteria becomes the selection, so
                        // that row is drawn already chosen.
                        selectedPharmacyId = typeclass.getpharmacyid();
                        if (selectedPharmacyId != null && !TextUtils.isEmpty(selectedPharmacyId)) {
                            // This runs on the worker thread, so the colour change is posted to
                            // the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    txt_view_pharmacy.setTextColor(getResources().getColor(R.color.dark_gray));
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    txt_view_pharmacy.setTextColor(getResources().getColor(R.color.disable_text));
                                }
                            });

                        }
                        holeList.add(new BasicNameValuePair("pharmacy_id", typeclass.getpharmacyid()));
                        holeList.add(new BasicNameValuePair("doAction", "ListBranch"));
                        // A null postcode is sent as an empty string.
                        String sd = typeclass.getpostcode() == null ? "" : typeclass.getpostcode();
                        holeList.add(new BasicNameValuePair("post_code", sd));
                    }

                }

                // When UDF.compareIcreland is true, the code comes from the country id. In every
                // other case "GB" is sent.
                if (UDF.compareIcreland(
                        activity, SelectCountry.countryId)) {
                    String country_code = UDF
                            .getCodeFromCountryId(activity,
                                    SelectCountry.countryId);
                    holeList.add(new BasicNameValuePair("country_code", country_code));
                } else {
                    holeList.add(new BasicNameValuePair("country_code", "GB"));
                }
                holeList.add(new BasicNameValuePair("current_index", String.valueOf(current_index)));

                // UDF.Function_comansendingPart returns the list that is actually sent, so the
                // result replaces holeList.
                holeList = (ArrayList<NameValuePair>) UDF.Function_comansendingPart(activity,
                        holeList);
                // Cancellation is checked before the network request, so a task cancelled in
                // onDestroy does not start the request.
                if (!isCancelled()) {
                    // Posts the parameters to the pharmacy group search URL and returns the
                    // response body as a stream.
                    InputStream inputStream = HttpHelper.getResponseStream(holeList,
                            URLS.SEARCH_PHARMACY_GROUP_URL, activity);

                    if (!PharmacyParser.isIntrupted && !this.isCancelled()) {
                        // Results are parsed into a list of this task and appended, on the UI
                        // thread, to the rows already shown; only SendRequestSelectpharmacy
                        // clears the list.
                        PharmacyParser.parsePharmacy(inputStream, parsed, this);
                    } else {
                        // When the load was interrupted or cancelled, the unread response stream
                        // is closed.
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                }

            } catch (UnsupportedEncodingException e) {
                // Every exception ends with the same toast. The rows parsed before the failure, if
                // any, are still appended in onPostExecute.
                UDF.showToast(activity, getString(R.string.error_internetnotavailable));
            } catch (ClientProtocolException e) {
                UDF.showToast(activity, getString(R.string.error_internetnotavailable));
            } catch (final Exception e) {
                UDF.showToast(activity, getString(R.string.error_internetnotavailable));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Rows are appended to the ones already shown, so a footer page extends the list
            // instead of replacing it.
            if (dialog.isShowing()) {
                dialog.dismiss();
                arrPharmacies.addAll(parsed);
                // The footer and empty-state views are updated before the adapter redraws.
                Actiononfooter();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialog != null) {
                dialog.dismiss();

            }
            cancel(true);
        }

        @Override
        public void updatePharmacy(int progress) {
            publishProgress();
        }

        @Override
        public void getTotalPharmacy(int progress) {
        }

    }

    /**
     * Builds the "load more" footer. A tap raises current_index and runs a new list task without
     * clearing the list, so the next page is appended.
     */
    private void addFooterView() {
        footer = (View) getLayoutInflater().inflate(R.layout.add_more_footer, null);

        footer.setFocusable(true);
        footer.setClickable(true);

        footer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                current_index++;
                if (UDF.checkInternetConnection(activity)) {
                    listPharmacyTask = new ListPharmacyTask();
                    listPharmacyTask.execute();
                } else {
                    UDF.showDialog(getString(R.string.error_internetnotavailable), activity);
                }
            }
        });
        // The selection note stays hidden until Actiononfooter finds results.
        tvslectmupharmacynote.setVisibility(View.GONE);
        lvPharmacy.addFooterView(footer);
        // The footer starts hidden, so it does not show before the first results arrive.
        footer.setVisibility(View.GONE);
    }

    /**
     * Called after every page arrives. The footer is removed when there are no rows or when the
     * row count equals the parser's total. For example, with a total of 25, ten rows keep the
     * footer visible, and 25 rows remove it.
     */
    private void Actiononfooter() {
        if (arrPharmacies.size() == 0 || arrPharmacies.size() == PharmacyParser.totalPharmacy) {
            lvPharmacy.removeFooterView(footer);
        } else
            footer.setVisibility(View.VISIBLE);

        // With no rows, the save button and note are hidden and the empty-result message is shown.
        if (arrPharmacies.size() == 0) {
            btnSave.setVisibility(View.GONE);
            tvslectmupharmacynote.setVisibility(View.GONE);
            tv_pharmacydeatilemptylist.setVisibility(View.VISIBLE);
        } else {
            btnSave.setVisibility(View.VISIBLE);
            tvslectmupharmacynote.setVisibility(View.VISIBLE);
            tv_pharmacydeatilemptylist.setVisibility(View.GONE);
        }

    }

    /**
     * Reads arrPharmacies directly, so notifyDataSetChanged must follow any change to that list.
     */
    private class PharmacyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrPharmacies.size();
        }

        @Override
        public Object getItem(int position) {
            return arrPharmacies.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        /**
         * Fills a row with one pharmacy's name, address, postcode, phone, opening times and
         * selection state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Pharmacy pharmacy = arrPharmacies.get(position);
            String Pharmacyname = pharmacy.getName();
            // A null second line becomes "", so the name is shown followed by a space.
            String nextline_name = "";
            if (pharmacy.getNextline_name() != null) {
                nextline_name = pharmacy.getNextline_name();
            }
            String address = pharmacy.getAddress();
            final String number = pharmacy.getPhone();
            String resgistrationflag = pharmacy.getRegisteredFlag();
            String postcode = pharmacy.getPostCode();
            ArrayList<String> times = pharmacy.getTimes();
            final String id = pharmacy.getId();

            View row = null;
            // A recycled row is reused, so every view below sets its visibility in both branches
            // to clear what the previous pharmacy left.
            if (convertView == null) {
                row = (View) LayoutInflater.from(activity).inflate(R.layout.pharmacy, null);
            } else {
                row = convertView;
            }

            TextView tvName = ((TextView) row.findViewById(R.id.tvName));

            TextView tvName1 = ((TextView) row.findViewById(R.id.tvName1));

            // Both name views get the same text. The registration flag below decides which one
            // stays visible.
            if (Pharmacyname != null && !TextUtils.isEmpty(Pharmacyname)) {
                tvName.setText(Pharmacyname + " " + nextline_name);
            } else {
                tvName.setVisibility(View.GONE);
            }

            if (Pharmacyname != null && !TextUtils.isEmpty(Pharmacyname)) {
                tvName1.setText(Pharmacyname + " " + nextline_name);
            } else {
                tvName1.setVisibility(View.GONE);
            }

            TextView tvAddress = ((TextView) row.findViewById(R.id.tvAddress));

            if (address != null && !TextUtils.isEmpty(address)) {
                tvAddress.setVisibility(View.VISIBLE);
                tvAddress.setText(address);
            } else {
                tvAddress.setVisibility(View.GONE);
            }
            TextView tvpostcode = ((TextView) row.findViewById(R.id.tvpostcode));

            if (postcode != null && !TextUtils.isEmpty(postcode)) {
                tvpostcode.setVisibility(View.VISIBLE);
                tvpostcode.setText(postcode);
            } else {
                tvpostcode.setVisibility(View.GONE);
            }

            TextView tvNumber = ((TextView) row.findViewById(R.id.tvNumber));
            TextView txt_tagnumber = ((TextView) row.findViewById(R.id.txt_tagnumber));
            if (number != null && !TextUtils.isEmpty(number)) {
                txt_tagnumber.setVisibility(View.VISIBLE);
                tvNumber.setVisibility(View.VISIBLE);
                tvNumber.setText(number);
            } else {
                txt_tagnumber.setVisibility(View.GONE);
                tvNumber.setVisibility(View.GONE);
            }
            // Registered pharmacies show tvName with the app typeface and a dark blue phone
            // number. Others show tvName1 with a grey phone number.
            if (resgistrationflag.equalsIgnoreCase("true")) {
                tvName.setVisibility(View.VISIBLE);
                tvName1.setVisibility(View.GONE);
                tvName.setTypeface(UDF.getTypeface(activity));
                tvAddress.setTypeface(UDF.getTypeface(activity));
                tvNumber.setTypeface(UDF.getTypeface(activity));
                txt_tagnumber.setTextColor(getResources().getColor(R.color.dark_blue));
                tvNumber.setTextColor(getResources().getColor(R.color.dark_blue));
                tvpostcode.setTypeface(UDF.getTypeface(activity));
                txt_tagnumber.setTypeface(UDF.getTypeface(activity));
            } else {
                tvName1.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.GONE);
                txt_tagnumber.setTextColor(getResources().getColor(R.color.low_dark_gray));
                tvNumber.setTextColor(getResources().getColor(R.color.low_dark_gray));
            }

            // Tapping the number opens the call dialog for this row's phone.
            tvNumber.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UDF.showDialogoPhonecall(number, activity);

                }
            });
            LinearLayout lt = ((LinearLayout) row.findViewById(R.id.llTimes));
            LayoutInflater l = LayoutInflater.from(activity);

            // A recycled row still holds the previous pharmacy's opening times, so they are
            // removed before the new ones are added.
            if (lt.getChildCount() > 0) {
                lt.removeAllViews();
            }
            // Each time string gets its own inflated TextView, in list order.
            for (String time : times) {
                TextView tvtimes = (TextView) l.inflate(R.layout.tvopeningtime, null);
                tvtimes.setText(time);
                tvtimes.setTypeface(UDF.getTypeface(activity));
                tvtimes.setTextColor(getResources().getColor(R.color.low_dark_gray));
                lt.addView(tvtimes);
            }

            Button btnRadioButton = ((Button) row.findViewById(R.id.btnRadioButton));
            // The row matching selectedPharmacyId shows the selected image and also becomes
            // selectedPharmacy.
            if (id.equals(selectedPharmacyId)) {
                btnRadioButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.imgpharmacysurgeryselect));
                selectedPharmacy = pharmacy;
            } else
                btnRadioButton.setBackgroundResource(R.drawable.imgpharmacysurgeryunselect);

            // Shared by the whole row and its radio button. It records the choice and redraws the
            // list, so the previously chosen row shows as unselected.
            OnClickListener l1 = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedPharmacyId = id;
                    selectedPharmacy = pharmacy;
                    welcomemsg = pharmacy.getWelcomemsg();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }

                    });
                }
            };

            row.setOnClickListener(l1);

            btnRadioButton.setOnClickListener(l1);

            return row;
        }


    }

    /**
     * Stores the chosen pharmacy behind a non-cancellable progress dialog, fetches its logo and
     * theme when it is registered, and moves on to the next step.
     */
    private class DownloadFilesTask extends AsyncTask<Void, Integer, Long> {

        private final ProgressDialog dialog = new ProgressDialog(activity);
        String msg = getResources().getString(R.string.updating_please_wait);

        @Override
        protected void onPreExecute() {
            dialog.setMessage(msg);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Long doInBackground(Void... params) {
            // Registered pharmacies clear the old "my pharmacy" details and write every field
            // under the SELECTED_PHARMACY keys.
            if (!TextUtils.isEmpty(selectedPharmacy.getRegisteredFlag())
                    && selectedPharmacy.getRegisteredFlag().equalsIgnoreCase("true")) {
                MyPharmacy.clearmypharmacydeail(activity);

                ApplicationPreferences.setValue(SELECTED_PHARMACY_NAME, selectedPharmacy.getName(),
                        activity);
                // A null second line is stored as an empty string.
                ApplicationPreferences.setValue(SELECTED_PHARMACY_NEXTLINE_NAME, selectedPharmacy.getNextline_name() != null
                                ? selectedPharmacy.getNextline_name() : "",
                        activity);
                ApplicationPreferences.setValue(SELECTED_PHARMACY_ID, selectedPharmacy.getId(),
                        activity);
                ApplicationPreferences.setValue(SELECTED_PHARMACY_ADDRESS,
                        selectedPharmacy.getAddress(), activity);
                ApplicationPreferences.setValue(SELECTED_PHARMACY_PHONENUMBER,
                        selectedPharmacy.getPhone(), activity);
                ApplicationPreferences.setValue(SELECTED_PHARMACY_POSTCODE,
                        selectedPharmacy.getPostCode(), activity);
                ApplicationPreferences.setValue(SELECTED_PHARMACY_Registerflag,
                        selectedPharmacy.getRegisteredFlag(), activity);
                // The branch count is stored as a string.
                ApplicationPreferences.setValue(SELECTED_PHARMACY_BRANCHCOUNT,
                        String.valueOf(selectedPharmacy.getGroupCount()), activity);
                ApplicationPreferences.setValue(SELECTED_PHARMACY_EMAIL, selectedPharmacy.getEmail(),
                        activity);
                ApplicationPreferences.setValue(PHARMACY_WEBLINK, selectedPharmacy.getWeblink(),
                        activity);
                ApplicationPreferences.setValue(PHARMACY_RESETCHANGE,
                        selectedPharmacy.getResetchange(), activity);

                ApplicationPreferences.setBooleanValue(PHARMACY_FLAGACTIVE,
                        Electronic_Flag, activity);
                // Logo and theme files go into the "downloadedfiles" folder under the app data
                // directory.
                String outPath = UDF.getDataDirectory(activity);

                outPath += "/downloadedfiles";
                // The logo is downloaded only when an image path is present.
                if (selectedPharmacy.getImagepath() != null && !TextUtils.isEmpty(selectedPharmacy.getImagepath()))
                    UDF.downloadImage(activity, "logo", selectedPharmacy.getImagepath(), outPath);
                if (selectedPharmacy.getthemeurl() != null && !TextUtils.isEmpty(selectedPharmacy.getthemeurl())) {

                    // The theme is downloaded when no version is stored, or when the stored one
                    // differs from the pharmacy's version, ignoring case. For example, stored "3"
                    // against "4" downloads, and stored "3" against "3" skips.
                    if (ApplicationPreferences.getValue(PHARMACY_VERSION, activity) != null && ApplicationPreferences.getValue(PHARMACY_VERSION, activity) != null && !ApplicationPreferences.getValue(PHARMACY_VERSION, activity).equalsIgnoreCase(selectedPharmacy.getversionnumber()) || ApplicationPreferences.getValue(PHARMACY_VERSION, activity) == null) {
                        File filedirectorypath = new File(outPath);
                        if (!filedirectorypath.exists()) {
                            filedirectorypath.mkdirs();
                        }
                        File zipFile = new File(filedirectorypath.getAbsolutePath() + "/PillImage.zip");
                        File output_file = new File(filedirectorypath.getAbsolutePath());
                        try {
                            // The file name comes from the "themeimage" preference, defaulting to
                            // "mdpi_image.zip", and is appended to the theme URL after "Android/".
                            String themeimage = UDF.getPreference(activity).getString("themeimage",
                                    "mdpi_image.zip");
                            ApplicationPreferences.getValue("themeimage", activity);
                            DownloadFile.download(selectedPharmacy.getthemeurl() + "Android/" + themeimage, zipFile,
                                    filedirectorypath);

                            String inputZip = zipFile.getPath();
                            String destinationPath = output_file.getPath() + File.separator;
                            FileInputStream fis = null;
                            ZipFile themeZip = null;
                            File tempFile = null;
                            ZipInputStream zis = null;
                            OutputStream bos = null;
                            int BUFFER = 8192;
                            byte[] b = new byte[BUFFER];
                            // Makes sure the destination folder exists before any entry is
                            // written.
                            dirChecker(destinationPath, "");

                            File dirpath = new File(destinationPath);
                            try {
                                themeZip = new ZipFile(inputZip);
                                // The progress bar maximum is set to the total number of entries,
                                // directories included.
                                dialog.setMax(themeZip.size());
                                fis = new FileInputStream(inputZip);
                                zis = new ZipInputStream(fis);

                                ZipEntry ze = null;
                                int current_count = 0;
                                while ((ze = zis.getNextEntry()) != null) {

                                    // file entry names carry a four-character suffix that is dropped on extraction
                                    String entryName = ze.isDirectory() ? ze.getName() : ze.getName().substring(0, ze.getName().length() - 4);
                                    // Each entry's target path is the destination folder plus its
                                    // trimmed name.
                                    File entryTarget = new File(destinationPath + entryName);
                                    if (ze.isDirectory()) {
                                        // A directory is created only if its path resolves inside
                                        // the destination.
                                        if (isInsideDirectory(dirpath, entryTarget)) {
                                            dirChecker(destinationPath, entryName);
                                        }
                                    } else {
                                        current_count++;
                                        // Only file entries are counted, against all entries. For
                                        // example, the 3rd file of 10 entries gives 30, and the
                                        // 1st of 3 gives 33 after truncation.
                                        int percentage = (int) ((current_count / (float) themeZip.size()) * 100);
                                        publishProgress(percentage);
                                        // A file whose canonical path falls outside the
                                        // destination, such as one named with "../", is skipped
                                        // without being written.
                                        if (!isInsideDirectory(dirpath, entryTarget)) {
                                            zis.closeEntry();
                                            continue;
                                        }
                                        // Each file is first written to a temp file in the
                                        // destination and then renamed, so a partly written file
                                        // never sits at the target name.
                                        tempFile = File.createTempFile("decomp", ".tmp", dirpath);
                                        bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                                        DownloadFile.copyStream(zis, bos, b, BUFFER);
                                        zis.closeEntry();
                                        bos.close();
                                        // Creates any parent folders the entry needs before the
                                        // rename.
                                        entryTarget.getParentFile().mkdirs();
                                        // A failed rename throws, which ends the loop and leaves
                                        // the later entries unextracted.
                                        if (!tempFile.renameTo(entryTarget)) {
                                            throw new IOException("Could not move entry to " + entryTarget);
                                        }
                                    }
                                }
                                zis.close();

                                // The version and theme URL are stored only after every entry is
                                // done, so a failed extraction leaves the old version and the next
                                // save tries again.
                                zipFile.delete();
                                ApplicationPreferences.setValue(PHARMACY_VERSION, selectedPharmacy.getversionnumber(), activity);
                                ApplicationPreferences.setValue(PHARMACY_THEMEURL, selectedPharmacy.getthemeurl(), activity);

                            } catch (IOException e) {
                                // An IOException during extraction is logged and the save goes
                                // on without the theme. The inner finally still closes the
                                // streams and removes the temp file, and the outer finally
                                // removes the zip.
                                e.printStackTrace();
                            } finally {
                                // After a successful rename the temp path no longer exists, so
                                // this delete only matters when a failure left a temp file behind.
                                if (tempFile != null) {
                                    try {
                                        tempFile.delete();
                                    } catch (Exception e) {

                                    }
                                }
                                if (bos != null) {
                                    try {
                                        bos.close();
                                    } catch (Exception e) {
                                    }
                                }
                                if (zis != null) {
                                    try {
                                        zis.closeEntry();
                                    } catch (Exception e) {
                                    }
                                }
                                if (fis != null) {
                                    try {
                                        fis.close();
                                    } catch (Exception e) {
                                    }
                                }

                            }

                        } finally {
                            // The downloaded zip is deleted even when the download or extraction
                            // fails.
                            zipFile.delete();
                        }
                    }

                } else if (selectedPharmacy.getthemeurl() == null) {
                    // A null theme URL uses the built-in drawables. An empty but non-null URL does
                    // neither.
                    UDF.Convertdrawabletosdcard(activity);

                }

            } else {
                // Unregistered pharmacies clear the coupon code and store only id, names, email,
                // address, phone and postcode under separate preference keys.
                UDF.clearCouponCode(activity, true);
                SharedPreferences.Editor prefEdit = UDF.getPreference(activity).edit();
                prefEdit.putString("pharmacyid", selectedPharmacy.getId());
                prefEdit.putString("pharmacyname", selectedPharmacy.getName());
                prefEdit.putString("pharmacy_nextline_name", selectedPharmacy.getNextline_name() != null ? selectedPharmacy.getNextline_name() : "");
                prefEdit.putString("pharmacyemail", selectedPharmacy.getEmail());
                prefEdit.putString("pharmacy_address_1", selectedPharmacy.getAddress());
                prefEdit.putString("pharmacy_Phone_1", selectedPharmacy.getPhone());
                prefEdit.putString("pharmacy_postcode_1", selectedPharmacy.getPostCode());
                // commit writes synchronously, which is acceptable here because this runs on the
                // worker thread.
                prefEdit.commit();

            }
            // Runs for both registered and unregistered pharmacies, after their preferences are
            // written.
            HTTPClient.SaveElectronicPrescrition(activity);
            return null;
        }

        /**
         * Canonical paths resolve ".." and links before comparing. The added separator stops a
         * sibling folder such as "files2" from matching "files".
         */
        private boolean isInsideDirectory(File dir, File target) throws IOException {
            String base = dir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        }

        /**
         * Creates the folder and any parents when it is not already a directory. The result of
         * mkdirs is not checked.
         */
        private void dirChecker(String destinationPath, String dir) {
            File f = new File(destinationPath + dir);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Shows the percentage on the bar and after the message, for example the message
            // followed by "30 % ".
            dialog.setProgress(values[0]);
            dialog.setMessage(msg + " " + values[0] + " % ");

        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);

            // The next step is opened only while the progress dialog is still showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
                NextStep(TermsAndConditions.classnext);
            }

        }

    }

    /**
     * Index 0 of each array holds the normal drawable and index 1 the pressed one, fetched by name
     * through UDF.getDynamicDrawable.
     */
    private void SDcardTouseResource() {
        NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", activity);
        NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", activity);
        backDrawablearr[0] = UDF.getDynamicDrawable("backactive", activity);
        backDrawablearr[1] = UDF.getDynamicDrawable("backhover", activity);
        btnBack.setBackgroundDrawable(backDrawablearr[0]);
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
        } else if (v == btnBack) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                btnBack.setBackgroundDrawable(backDrawablearr[1]);
            if (event.getAction() == MotionEvent.ACTION_UP)
                btnBack.setBackgroundDrawable(backDrawablearr[0]);
        }
        return false;
    }

    /**
     * OK/Cancel dialog for missing profile details. OK opens UserDetails with flag 1 on top of
     * this screen, and Cancel only closes the dialog.
     */
    public void showDialog(String message, Activity context) {
        final Dialog lDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okcanceldialogview);
        TextView tvtitle = ((TextView) lDialog.findViewById(R.id.dialog_title));
        tvtitle.setText(context.getString(R.string.app_name));
        tvtitle.setTypeface(UDF.getTypeface(context));
        TextView tvmsg = ((TextView) lDialog.findViewById(R.id.dialog_message));
        tvmsg.setText(message);
        tvmsg.setTypeface(UDF.getTypeface(context));
        Button btnOK = ((Button) lDialog.findViewById(R.id.ok));
        btnOK.setTypeface(UDF.getTypeface(context));
        Button btnCancel = ((Button) lDialog.findViewById(R.id.cancel));
        btnOK.setTypeface(UDF.getTypeface(context));
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, UserDetails.class);
                i.putExtra("flag", 1);
                startActivity(i);
                UDF.setAnimation_B_T(context);
                lDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                lDialog.dismiss();

            }
        });
        lDialog.show();
    }

}
