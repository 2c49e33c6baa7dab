/*
 * Lists the user's medicines as checkable rows so they can choose which ones a side-effect report
 * covers, then saves that choice and opens SideEffect2. Each onResume reloads the medicines from
 * MedicineHelper. If the static selection list is empty, it also restores the latest stored report
 * from Side_effectHelper, and populateList then ticks every row whose name matches a selected
 * entry, ignoring case. Row and checkbox taps add or remove entries in that static list, which
 * Save passes to AddSideeffect or UpdateSideeffect depending on whether RecordID is still 0. The
 * static selection, report flags, comment and RecordID outlive each activity instance; only the
 * back action clears the selection.
 */
package com.alririx.pillmanager.sideeffect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.MedicineHelper;
import com.alririx.pillmanager.databasehelper.Side_effectHelper;
import com.alririx.pillmanager.entity.sideeffectclassentry;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SideEffect1 extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener {

    private LinearLayout listLayout;
    Button btnBack, btnSave;
    /**
     * Every medicine from the medicine table, each starting unchecked; rebuilt from scratch on
     * each resume.
     */
    public ArrayList<sideeffectclassentry> listItemstemp;
    /**
     * Static, so a selection survives after the activity finishes; saving does not clear it, only
     * onBackPressed does.
     */
    public static ArrayList<sideeffectclassentry> arrsideeffectTimes = new ArrayList<sideeffectclassentry>();
    String Tag = "SideEffect1";
    SideEffect1 mActivity;
    sideeffectclassentry sideeffect;
    /**
     * Report flags sent on save; loaded from the stored record when one matches, and reset to "N"
     * when no stored record is found.
     */
    static String report_pharmacy = "N", report_Surgery = "N";
    static String strcomment = "";
    /**
     * Zero means no stored report is known, so save inserts and keeps the returned id; any other
     * value makes save update that record.
     */
    static long RecordID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sideeffect1);
        mActivity = this;
        // Track Screen for Analytics
        UDF.trackScreenName(Tags.TrackScreen.HOME_SCREEN, mActivity);
        mappingWidgets();
        listItemstemp = new ArrayList<sideeffectclassentry>();

        registerBaseActivityReceiver();
    }

    @Override
    protected void onDestroy() {
        unRegisterBaseActivityReceiver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadMedicines appends, so without this clear every resume would duplicate the rows.
        listItemstemp.clear();
        loadMedicines();

        // Restoring only into an empty list keeps an existing selection, including one left by an
        // earlier instance, from being overwritten or doubled by the stored record.
        if (arrsideeffectTimes.size() <= 0) {
            DatabaseFormatevalue();
        }

        // With no medicines nothing is rebuilt, so any rows already in the layout are left as they
        // were.
        if (listItemstemp.size() > 0) {
            populateList(listItemstemp);
        }

    }

    private void loadMedicines() {
        Cursor cursor = null;
        String[] columns = {"recid", "name", "takenwhenneeded"};
        MedicineHelper sql = new MedicineHelper(SideEffect1.this);
        sql.open();
        cursor = sql.getMedicines(columns);
        if (cursor != null && cursor.moveToFirst()) {
            int indexRecId = cursor.getColumnIndex("recid");
            int indexName = cursor.getColumnIndex("name");
            // Each row becomes an unchecked entry holding only the record id and name.
            while (!cursor.isAfterLast()) {
                sideeffectclassentry se = new sideeffectclassentry();
                se.setid(cursor.getInt(indexRecId));
                se.setMedicinename(cursor.getString(indexName));
                se.setMedicinecheckbox(false);
                listItemstemp.add(se);
                cursor.moveToNext();
            }
        }
        cursor.close();
        sql.close();
    }

    private void mappingWidgets() {
        listLayout = (LinearLayout) findViewById(R.id.ll_contentsideeffect);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnBack.setOnTouchListener(this);
        btnSave.setOnTouchListener(this);
        // Must run after the buttons are looked up, because it sets their backgrounds.
        SDcardTouseResource();
        TextView lblDesc1 = (TextView) findViewById(R.id.txt_sideeffect1);
        TextView lblDesc2 = (TextView) findViewById(R.id.txt_sideeffect2);
        String HtmlText = "The Medicine and Healthcare products Agency (MHRA), and the Commission on Human Medicines (CHM),both U.K. Government agencies,are recommending that Patients, from the United Kingdom, report any suspected adverse drug reaction (ADR) or a side effect from a medicine or vaccine using their Yellow Card Reporting Scheme. More information about this scheme can be found at <a href='http://yellowcard.mhra.gov.uk'>http://yellowcard.mhra.gov.uk</a>";
        lblDesc1.setText(Html.fromHtml(HtmlText));
        // Without LinkMovementMethod the anchor is styled as a link but does not respond to taps.
        lblDesc1.setMovementMethod(LinkMovementMethod.getInstance());
        UDF.textviewtypefont(lblDesc1, UDF.getTypeface(mActivity));
        UDF.textviewtypefont(lblDesc2, UDF.getTypeface(mActivity));
    }

    /**
     * Rebuilds the selection from the last stored report row. Its medicine column holds entries
     * separated by '|', each with fields separated by '~' in the order name, manufacturer, batch
     * number, date. For example "A~M~B7~D|C~ ~ ~ " gives two entries, and the second gets empty
     * manufacturer, batch and date because single-space fields become "".
     */
    private void DatabaseFormatevalue() {
        char CT = '~';
        String strCT = Character.toString(CT);
        Side_effectHelper Help_sideeffect = new Side_effectHelper(mActivity);
        Cursor cursor = null;
        Help_sideeffect.open();
        cursor = Help_sideeffect.getSideeffectMedicinesaccingN();
        // Only the last row of the cursor is read; earlier rows are ignored.
        if (cursor != null && cursor.moveToLast()) {
            int indexRecID = cursor.getColumnIndex("recid");
            int side_Effect_medicine = cursor.getColumnIndex("system_medicine");
            int indexreport_pharmacy = cursor.getColumnIndex("report_pharmacy");
            int indexreport_Surgery = cursor.getColumnIndex("report_surgery");
            int indexcomment = cursor.getColumnIndex("description");
            // The pipe is escaped because in a regex it means alternation, and an unescaped "|"
            // would split between every character. '~' needs no escape.
            Pattern sPar = Pattern.compile("\\|");
            Pattern reg = Pattern.compile(strCT);
            String test = cursor.getString(side_Effect_medicine);
            String[] values = sPar.split(test);
            try {
                for (String s : values) {
                    // An entry with fewer than four fields throws an index exception on
                    // result[1..3], which the catch below swallows, abandoning the entries after
                    // it.
                    String[] result = reg.split(s);
                    sideeffectclassentry se = new sideeffectclassentry();
                    // RecordID is taken from the row even when no entry matches a current
                    // medicine, so the next save updates this record rather than inserting.
                    RecordID = cursor.getInt(indexRecID);
                    se.setid(RecordID);
                    se.setMedicinename(result[0]);
                    if (TextUtils.isEmpty(result[1]) || result[1].equalsIgnoreCase(" ")) {
                        result[1] = "";
                    }
                    if (TextUtils.isEmpty(result[2]) || result[2].equalsIgnoreCase(" ")) {
                        result[2] = "";
                    }
                    if (TextUtils.isEmpty(result[3]) || result[3].equalsIgnoreCase(" ")) {
                        result[3] = "";
                    }
                    se.setManufacturer(result[1]);
                    se.setMedicineBatchno(result[2]);
                    se.setMedicinedate(result[3]);
                    se.setMedicinecheckbox(true);
                    // An entry is kept only if a current medicine has the same name, ignoring
                    // case. The flags and comment are copied only when at least one entry matches;
                    // otherwise they keep their previous static values.
                    for (sideeffectclassentry ft : listItemstemp) {
                        if (se.getMedicinename().equalsIgnoreCase(ft.getMedicinename())) {
                            arrsideeffectTimes.add(se);
                            report_pharmacy = cursor.getString(indexreport_pharmacy);
                            report_Surgery = cursor.getString(indexreport_Surgery);
                            strcomment = cursor.getString(indexcomment);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            report_pharmacy = "N";
            report_Surgery = "N";
        }
        cursor.close();
        Help_sideeffect.close();
    }

    private void populateList(ArrayList<sideeffectclassentry> arrsideeffect1) {
        // Clearing first stops repeated resumes from stacking duplicate rows.
        if (listLayout.getChildCount() > 0) {
            listLayout.removeAllViews();
        }

        LayoutInflater li = LayoutInflater.from(mActivity);

        for (final sideeffectclassentry pillTime : arrsideeffect1) {
            LinearLayout v = (LinearLayout) li.inflate(R.layout.sideeffect1_row, null);
            final CheckBox chkMedicineName = (CheckBox) v.findViewById(R.id.chkMedicineName);
            TextView txtMedicinename = (TextView) v.findViewById(R.id.tvMedicineName);
            txtMedicinename.setText(pillTime.getMedicinename());
            chkMedicineName.setChecked(false);
            // A row starts checked if any selected entry has the same name, ignoring case.
            for (sideeffectclassentry pt : arrsideeffectTimes) {
                if (pt.getMedicinename().equalsIgnoreCase(pillTime.getMedicinename())) {
                    chkMedicineName.setChecked(true);
                    break;
                }
            }

            // Tapping the row body toggles the box by hand and then mirrors the new state into the
            // selection. A newly checked row adds this medicine entry itself, not the stored entry
            // with manufacturer, batch and date.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chkMedicineName.isChecked()) {
                        chkMedicineName.setChecked(false);
                    } else {
                        chkMedicineName.setChecked(true);
                    }
                    if (!chkMedicineName.isChecked()) {
                        for (sideeffectclassentry tempentry : arrsideeffectTimes) {
                            if (tempentry.getMedicinename().equalsIgnoreCase(pillTime.getMedicinename())) {
                                // Breaking right after the removal stops the loop before the
                                // modified list is iterated again, which would throw
                                // ConcurrentModificationException.
                                arrsideeffectTimes.remove(tempentry);
                                break;
                            }
                        }
                    } else {
                        arrsideeffectTimes.add(pillTime);
                    }
                }
            });

            // The checkbox has already toggled itself when this runs, so only the selection list
            // is updated.
            chkMedicineName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!chkMedicineName.isChecked()) {
                        for (sideeffectclassentry tempentry : arrsideeffectTimes) {
                            if (tempentry.getMedicinename().equalsIgnoreCase(pillTime.getMedicinename())) {
                                arrsideeffectTimes.remove(tempentry);
                                break;
                            }
                        }
                    } else {
                        arrsideeffectTimes.add(pillTime);
                    }
                }
            });
            listLayout.addView(v);
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing the static selection makes the next visit restore from the database again.
        arrsideeffectTimes.clear();
        finish();
        UDF.setAnimation_L_R(mActivity);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (btnBack == v) {
            onBackPressed();
        } else if (btnSave == v) {
            // Saving needs at least one selected medicine; otherwise a message explains why
            // nothing happened.
            if (arrsideeffectTimes.size() > 0) {
                // Track Event for Analytics
                UDF.trackEvent(Tags.appCatagory.REMINDER, Tags.appAction.SEND_REPORT_SIDE_EFFECTS, mActivity);
                Side_effectHelper Help_sideeffect = new Side_effectHelper(mActivity);
                Help_sideeffect.open();
                if (RecordID == 0) {
                    // The returned id is kept in the static field, so later saves update this
                    // record instead of adding another.
                    RecordID = Help_sideeffect.AddSideeffect(arrsideeffectTimes, strcomment, report_pharmacy, report_Surgery);
                } else {
                    Help_sideeffect.UpdateSideeffect(RecordID, arrsideeffectTimes, report_pharmacy, report_Surgery, strcomment);
                }
                Help_sideeffect.close();
                Intent intent = new Intent(this, SideEffect2.class);
                // CLEAR_TOP, together with finishing this screen first, keeps this screen from
                // staying underneath SideEffect2.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(intent);
                UDF.setAnimation_B_T(mActivity);
            } else {
                // When no medicines exist at all, the local dialog is used, and its OK button also
                // closes this screen; when medicines exist but none is ticked, the UDF dialog is
                // shown instead.
                if (listItemstemp.size() == 0)
                    showDialog(getString(R.string.msg_no_medicine_history), mActivity);
                else
                    UDF.showDialog(getString(R.string.msg_no_slect_medicine), this);
            }
        }
    }

    /**
     * Shows a translucent, untitled message dialog titled with the app name. Its OK button
     * finishes the given activity, plays the right-to-left animation and dismisses the dialog.
     */
    public static void showDialog(String msg, final Activity a) {
        final Dialog lDialog = new Dialog(a, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okdialogview);

        TextView lMsgHeader = (TextView) lDialog.findViewById(R.id.dialog_title);
        lMsgHeader.setText(a.getString(R.string.app_name));
        lMsgHeader.setTypeface(UDF.getTypeface(a));

        TextView lMsgDialog = (TextView) lDialog.findViewById(R.id.dialog_message);
        lMsgDialog.setText(msg);
        lMsgDialog.setTypeface(UDF.getTypeface(a));

        Button lOkDialog = (Button) lDialog.findViewById(R.id.ok);
        lOkDialog.setTypeface(UDF.getTypeface(a));
        lOkDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.finish();
                UDF.setAnimation_R_L(a);
                lDialog.dismiss();
            }
        });

        lDialog.show();
    }

    private void SDcardTouseResource() {
        // Index 0 holds the resting drawable and index 1 the pressed one; onTouch swaps between
        // them.
        NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", mActivity);
        NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);

        backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
        backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);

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

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btnBack.setBackgroundDrawable(backDrawablearr[1]);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                btnBack.setBackgroundDrawable(backDrawablearr[0]);
            }
        }
        // Returning false leaves the touch unconsumed, so the normal click handling still runs and
        // onClick fires.
        return false;

    }

}
