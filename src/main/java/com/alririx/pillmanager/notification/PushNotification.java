/*
 * Lists push notifications stored in the local push_details table from the last three calendar
 * days, grouped under one header per day, newest first. On resume, unless the help screen is still
 * due, the list is rebuilt only when it holds no items. If the PushCount preference shows messages
 * received since the last visit, a background task first fetches them from the server and then
 * loads the table; otherwise the table is loaded directly. Tapping a row routes by its status text
 * to the reorder, reminder, survey or detail screen, after passing its recid to the helper's
 * update.
 */
package com.alririx.pillmanager.notification;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.background.HTTPClient;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.databasehelper3.Survey_ListHelper;
import com.alririx.pillmanager.entity.PushNotificationDetail;
import com.alririx.pillmanager.medication_reminders.ReminderList;
import com.alririx.pillmanager.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.reorder_medication.ReorderMain;
import com.alririx.pillmanager.survey.Survey;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PushNotification extends AppBaseActivity implements
        View.OnClickListener, View.OnTouchListener {

    PushNotification mActivity;
    Button btnback;
    ListView listview;
    SectionedAdapter adapter;
    /**
     * Reassigned for each day section while loading, so after a load it holds only the last
     * section's rows. onResume uses its size to skip reloading; it stays empty, and the list is
     * rebuilt on each resume, only when no rows were found.
     */
    ArrayList<PushNotificationDetail> arrPushNotificationDetails = new ArrayList<PushNotificationDetail>();
    SharedPreferences preferences;
    /**
     * Highest locally stored push id; it is passed to the server fetch and saved under push_id.
     */
    int pushid=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPushNotificationView();

    }
    @Override
    protected void onDestroy() {
        unRegisterBaseActivityReceiver();
        super.onDestroy();
    }
    //set Order List view
    private void setPushNotificationView() {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pushnotification);
        mActivity = this;
        UDF.trackScreenName(Tags.TrackScreen.NOTIFICATION_SCREEN, PushNotification.this);
        mappingWidgets();
        // Paired with unRegisterBaseActivityReceiver in onDestroy.
        registerBaseActivityReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        UDF.updatePendingRemender(mActivity,"N");
        UDF.updatePendingRemender(mActivity,"S");
        SharedPreferences share = UDF.getPreference(mActivity);
        // NotificationHelp defaults to true, so the help screen is shown in place of the list
        // until that preference is false; the list is then built on a later resume.
        if (share.getBoolean("NotificationHelp", true)) {
            Intent Reminderlist = new Intent(this, HelpScreen.class);
            Reminderlist.putExtra("classname", "NotificationDetail");
            startActivity(Reminderlist);
            UDF.setAnimation_B_T(mActivity);
        } else{
            // Rebuild only while no items are held, so returning from the detail screen keeps the
            // existing list.
            if(arrPushNotificationDetails.size()<=0){
                // Sectioned adapter whose headers are inflated fresh for each caption; the caption
                // is a day label in dd-MM-yyyy form.
                adapter = new SectionedAdapter() {
                    @Override
                    protected View getHeaderView(String caption, int index,
                                                 View convertView, ViewGroup parent) {

                        View result = getLayoutInflater()
                                .inflate(R.layout.section_listview_header, null);
                        ((TextView) result.findViewById(R.id.tvTitle)).setText(caption);
                        return (result);
                    }
                };
                listview.setAdapter(adapter);

                arrPushNotificationDetails.clear();
                // Number of messages counted by the messaging service since the last sync.
                int pushnotificationCount = UDF.getPreference(mActivity).getInt(MyFirebaseMessagingService.NotificationCount, 0);

                pushid = UDF.MaxIdforPushNotificationofPushid(mActivity);

                // The counter is reset and push_id saved right after the task starts, not when it
                // finishes; commit writes synchronously.
                if(pushnotificationCount != 0){
                    // The integer passed to execute is not read by the task; the push id goes in
                    // through the constructor.
                    new AsyncTaskTestClass(pushid).execute(0);
                    SharedPreferences.Editor editor = UDF.getPreference(mActivity).edit();
                    editor.putInt(MyFirebaseMessagingService.NotificationCount, 0);
                    editor.putInt("push_id", pushid);
                    editor.commit();
                }else{
                    Loaddata_db_to_listview();
                }
            }
        }
    }

    /*get recent send push notification data from local database and show in listview*/

    void Loaddata_db_to_listview() {
        // Day label of the section being filled; it stays empty until the first row is read.
        String SPushnotificationDate = "";
        // Per-day adapter. It hides the field of the same name, so this.adapter below is the
        // sectioned adapter that collects these.
        HistoryReoderAdapter adapter;
        boolean Norecordfound=false;
        // Calculate current date
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());

        // Calculate last three date
        c.add(Calendar.DATE, -2);
        // The start bound is a date-only string two days back and the end bound is now with
        // seconds. Values are compared as text, and a date-only string sorts before every
        // timestamp of that day. So with now at 15:00 on day D, the query covers D-2 from midnight
        // through D at 15:00:00, three calendar days.
        df = new SimpleDateFormat("yyyy-MM-dd");
        String beforethreedate = df.format(c.getTime());

        // Descending order keeps each day's rows together, which the grouping loop below relies
        // on.
        String query = "SELECT * From push_details Where pushdatetime>='"
                + beforethreedate + "' AND pushdatetime<='" + formattedDate + "'  ORDER BY pushdatetime DESC ";
            arrPushNotificationDetails.clear();

            PushNoticationHelper notihelper = new PushNoticationHelper(mActivity);
            notihelper.open();
            // The cursor is named pushid and hides the field of the same name within this method.
            Cursor pushid = notihelper.executeQuery(query);

            if (pushid != null && pushid.moveToFirst()) {
                pushid.moveToFirst();
                // Variable declaration
                int recidindex = pushid.getColumnIndex("recid");
                int PushidIndex = pushid.getColumnIndex("pushid");
                int PushprescriptionIndex = pushid.getColumnIndex("prescriptiondataid");

                int MessageIndex = pushid.getColumnIndex("message");
                int PushTimeIndex = pushid.getColumnIndex("pushdatetime");
                int StatuIndex = pushid.getColumnIndex("status");
                int viewIndex = pushid.getColumnIndex("view");

                while (pushid.isAfterLast() == false) {
                    // A new day label closes the current section: the filled list is added under
                    // its label and a new list is started. For rows at D 10:00, D 08:00 and D-1
                    // 20:00, the third row adds section D with two rows. The empty label on the
                    // very first row skips adding.
                    if (!SPushnotificationDate.equals(Stringformatedate(pushid.getString(PushTimeIndex)))) {
                        if (!SPushnotificationDate.equals("") && arrPushNotificationDetails.size() > 0) {
                            adapter = new HistoryReoderAdapter(arrPushNotificationDetails);
                            this.adapter.addSection(SPushnotificationDate, adapter);
                        }
                        SPushnotificationDate = Stringformatedate(pushid.getString(PushTimeIndex));
                        // A new list is created instead of clearing the old one, because the
                        // previous list now backs a section already added.
                        arrPushNotificationDetails = new ArrayList<PushNotificationDetail>();
                    }
                    PushNotificationDetail obj = new PushNotificationDetail();
                    obj.setReID(pushid.getString(recidindex));
                    obj.setPushid(pushid.getString(PushidIndex));
                    obj.setPush_Message(pushid.getString(MessageIndex));
                    obj.setPush_Date(pushid.getString(PushTimeIndex));
                    obj.setPush_Status(pushid.getString(StatuIndex));
                    obj.setPush_View(pushid.getString(viewIndex));
                    // prescriptiondataid is read as an int; -2 marks survey notifications, both
                    // for the row text and on the detail screen.
                    obj.setPush_prescriptiondataid(pushid.getInt(PushprescriptionIndex));
                    arrPushNotificationDetails.add(obj);
                    pushid.moveToNext();
                }
                // The last day's rows are added after the loop, since no later label change closes
                // their section.
                if (arrPushNotificationDetails.size() > 0) {
                    adapter = new HistoryReoderAdapter(arrPushNotificationDetails);
                    this.adapter.addSection(SPushnotificationDate, adapter);
                } else {
                    Norecordfound = true;
                }
            } else {
                Norecordfound = true;
            }
            if (Norecordfound) {
                UDF.showDialog(getString(R.string.no_push_notification), mActivity);
            }
            pushid.close();
            notihelper.close();
            // Refreshes the list once all day sections have been added.
            this.adapter.notifyDataSetChanged();
    }
    /**
     * Turns a stored yyyy-MM-dd HH:mm:ss timestamp into the dd-MM-yyyy day label. Dropping the
     * time lets all rows of one day share a section key and header.
     */
    private String Stringformatedate(String Ssenddat) {
        // To convert date format and and validate date
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date myDate = null;
        try {
            myDate = (Date) formatter.parse(Ssenddat);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        return df.format(myDate);
    }
    /**
     * Passes the row's recid to the helper's update query, opening and closing the helper around
     * the call; every row tap calls this before navigating.
     */
    protected void updatemethod(String ReID) {
        PushNoticationHelper pushhelper = new PushNoticationHelper(mActivity);

        pushhelper.open();
        pushhelper.updateQuery(ReID);
        pushhelper.close();
    }

    // Mapping Widgets from layout file
    private void mappingWidgets() {
        listview = (ListView) findViewById(R.id.lvpushnotificationList);
        btnback = (Button) findViewById(R.id.btnpushBack);
        btnback.setOnClickListener(this);
        btnback.setOnTouchListener(this);
        SDcardTouseResource(); // Call for show button image from SDcard
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so every click here means going back.
        onBackPressed();

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition animation is applied after the base call has finished the activity.
        UDF.setAnimation_L_R(this);

    }

    // use different button bg for hover and response from SD Card
    private void SDcardTouseResource() {
        // Index 0 holds the normal background and index 1 the pressed one; onTouch relies on this
        // order.
        backDrawablearr[0] = UDF.getDynamicDrawable(
                "backactive", mActivity);
        backDrawablearr[1] = UDF.getDynamicDrawable(
                "backhover", mActivity);
        btnback.setBackgroundDrawable(backDrawablearr[0]);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (btnback == v) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btnback.setBackgroundDrawable(backDrawablearr[1]);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                btnback.setBackgroundDrawable(backDrawablearr[0]);
            }
        }
        // The event is not consumed, so the click listener still fires after the background swap.
        return false;
    }

    // to fill data on PushNotification list
    private class HistoryReoderAdapter extends BaseAdapter {
        LayoutInflater inflater = getLayoutInflater();
        ArrayList<PushNotificationDetail> arrHistory = new ArrayList<PushNotificationDetail>();

        public HistoryReoderAdapter(
                ArrayList<PushNotificationDetail> objarray) {
            // Keeps the given list itself; the loader stops adding to it once a new day starts.
            arrHistory = objarray;
        }

        @Override
        public int getCount() {
            return arrHistory.size();
        }

        @Override
        public Object getItem(int position) {
            return arrHistory.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            final PushNotificationDetail pushnotification = arrHistory
                    .get(position);

            // A new row is inflated on every call; convertView is not reused.
            convertView = inflater.inflate(R.layout.pushnotification_row, null);
            final LinearLayout ll_pushnotification = (LinearLayout) convertView
                    .findViewById(R.id.ll_pushnotification);
            final TextView tvpushnotificationmsg = (TextView) convertView
                    .findViewById(R.id.textpushnoticationmessage);
            // Rows with pushid 0, and survey rows with prescription id -2, show the stored
            // message. All others show the reorder label followed by the status text.
            if(pushnotification.getPushid().equalsIgnoreCase("0"))
            {
                tvpushnotificationmsg.setText(pushnotification.getPush_Message());
            }else {
                if (pushnotification.getPush_prescriptiondataid() == -2) {
                    tvpushnotificationmsg.setText(pushnotification.getPush_Message());
                } else {
                    tvpushnotificationmsg.setText(getString(R.string.Notificationdetail_listReorder) + " " + pushnotification.getPush_Status());
                }
            }
            // A view value of N means unread and gets the darker background with white-background
            // font color; any other value uses the read colors.
            if(pushnotification.getPush_View().equalsIgnoreCase("N")){
                ll_pushnotification.setBackgroundColor(getResources().getColor(R.color.unview_gray));
                tvpushnotificationmsg.setTextColor(getResources().getColor(R.color.white_bg_font_color));
            }else {
                ll_pushnotification.setBackgroundColor(getResources().getColor(R.color.view_gray));
                tvpushnotificationmsg.setTextColor(getResources().getColor(R.color.notification_light_gray));
            }
            tvpushnotificationmsg.setTypeface(UDF.getTypeface(mActivity));

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // Status is matched case-insensitively against tilde-wrapped tags. Every
                    // branch first recolors the row as read and calls updatemethod, then
                    // navigates.
                    if (pushnotification.getPush_Status().equalsIgnoreCase(
                            "~Re-order~")) {
                        ll_pushnotification.setBackgroundColor(getResources().getColor(R.color.view_gray));
                        tvpushnotificationmsg.setTextColor(getResources().getColor(R.color.notification_light_gray));
                        updatemethod(pushnotification.getReID());
                        Intent i = new Intent(PushNotification.this, ReorderMain.class);
                        startActivity(i);
                        UDF.setAnimation(mActivity);
                        finish();
                    } else if (pushnotification.getPush_Status().equalsIgnoreCase(
                            "~Reminder~")) {
                        ll_pushnotification.setBackgroundColor(getResources().getColor(R.color.view_gray));
                        tvpushnotificationmsg.setTextColor(getResources().getColor(R.color.notification_light_gray));
                        updatemethod(pushnotification.getReID());
                        Intent i = new Intent(PushNotification.this, ReminderList.class);
                        startActivity(i);
                        UDF.setAnimation(mActivity);
                        finish();
                    } else if (pushnotification.getPush_Status().equalsIgnoreCase(
                            "~vaccin~")) {
                        // Vaccine items open the same reminder list as reminder items.
                        ll_pushnotification.setBackgroundColor(getResources().getColor(R.color.view_gray));
                        tvpushnotificationmsg.setTextColor(getResources().getColor(R.color.notification_light_gray));
                        updatemethod(pushnotification.getReID());
                        Intent i = new Intent(PushNotification.this, ReminderList.class);
                        startActivity(i);
                        UDF.setAnimation(mActivity);
                        finish();
                    } else if (pushnotification.getPush_Status().equalsIgnoreCase("~Surgery~")) {
                        ll_pushnotification.setBackgroundColor(getResources().getColor(R.color.view_gray));
                        tvpushnotificationmsg.setTextColor(getResources().getColor(R.color.notification_light_gray));
                        updatemethod(pushnotification.getReID());
                        // For surgery items, the prescription id doubles as the survey list record
                        // id passed to Survey.
                        int prescriptionid = pushnotification.getPush_prescriptiondataid();

                        Survey_ListHelper helper = new Survey_ListHelper(mActivity);
                        helper.open();

                        // The availability check finishes and the helper is closed before
                        // navigating; false leads to the already-completed message.
                        Boolean bcheck = helper.Checksurveyavilable(prescriptionid);

                        helper.close();

                        if (bcheck) {
                            Intent i = new Intent(mActivity, Survey.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.putExtra("surveylistrecid", prescriptionid);
                            startActivity(i);
                            UDF.setAnimation(mActivity);
                            finish();
                        } else {
                            UDF.showDialog(getResources().getString(R.string.msg_survey_already_completed), mActivity);
                        }
                    } else { // Fill Detail Notification using comming parameter
                        ll_pushnotification.setBackgroundColor(getResources().getColor(R.color.view_gray));
                        tvpushnotificationmsg.setTextColor(getResources().getColor(R.color.notification_light_gray));
                        updatemethod(pushnotification.getReID());
                        // This branch does not call finish, so going back from the detail screen
                        // returns to this list. The list is not rebuilt then, because it still
                        // holds items.
                        Intent i = new Intent(PushNotification.this, NotificationDetail.class);
                        // objclass is the key NotificationDetail reads with getSerializableExtra.
                        i.putExtra("objclass", pushnotification);
                        startActivity(i);
                        UDF.setAnimation_B_T(mActivity);

                    }
                }
            });
            return convertView;
        }

    }
    /**
     * Fetches notifications from the server on a worker thread, then loads the local table on the
     * UI thread whatever the outcome.
     */
    private class AsyncTaskTestClass extends AsyncTask<Integer, Integer, Void> {
        ProgressDialog PD;
        /**
         * Result code from the fetch: 4 adds a no-internet dialog, while 1 and any other value
         * just load the table.
         */
        int reponse;
        int pushid;
        public AsyncTaskTestClass(int push_id){
            pushid=push_id;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the fetch starts and dismissed first thing in
            // onPostExecute.
            PD = ProgressDialog
                    .show(mActivity, "", getString(R.string.progressLoading));
        }

        @Override
        protected Void doInBackground(Integer... params) {
            // Runs off the main thread with the max push id captured when the task was built.
            reponse = HTTPClient.GetPushNotification(mActivity,pushid);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            PD.dismiss();
            if (reponse == 1) {
                Loaddata_db_to_listview();
            }else if(reponse==4){
                UDF.showDialog(getString(R.string.error_internetnotavailable), mActivity);
                Loaddata_db_to_listview();
            } else{
                Loaddata_db_to_listview();
            }
        }
    }
}
