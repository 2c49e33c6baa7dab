/*
 * Lists the user's medicines, lets them open one for editing, add a new one, or tick several and
 * delete them. The list is reloaded from the medicine table into arrMedications on each onResume.
 * That list feeds either a read-only adapter or a checkbox adapter, depending on whether delete
 * mode is on. Ticked rows collect in arrSelectedMedicines until the done button removes them.
 * Reminders and notifications are then rebuilt and the list is reloaded. The add-medicine footer
 * row is taken out while in delete mode and put back on leaving it.
 */
package com.alririx.pillmanager.medication_reminders;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.databasehelper.DateHelper;
import com.alririx.pillmanager.databasehelper.MedicineHelper;
import com.alririx.pillmanager.pillactivity.PillMinderActivity;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen activity that switches between a normal list mode and a delete mode. The switch swaps the
 * list adapter, the footer and the layout rules of the list and the bottom info panel.
 */
public class MyMedications extends PillMinderActivity implements OnClickListener
{

    private final String Tag = getClass().getName();
    /**
     * Rows last loaded from the database, replaced by a new list on every loadMedicines call; both
     * adapters read it at the time they draw.
     */
    private ArrayList<MyMedication> arrMedications;
    /**
     * Medicines ticked in delete mode. Membership is checked by object identity, since
     * MyMedication does not override equals, so it must be cleared whenever arrMedications is
     * reloaded.
     */
    private ArrayList<MyMedication> arrSelectedMedicines;
    private MyMedicationDisplayAdapter displayAdapter;
    private Button btnAddMediaction;
    private Button btnDeleteMediaction;
    private Button btnDoneDeletion;
    private RelativeLayout layBottomInfo;
    private Button btnCancelDeletion;
    private ListView lvMyMedications;
    private MyMedicationDeleteAdapter adapterDeleteMedicine;
    /**
     * Footer row that opens the add-medicine screen; removed in delete mode and added back when
     * delete mode ends.
     */
    View footer;
    /**
     * mActivity must be set before mappingWidgets, because SDcardTouseResource uses it.
     * mappingWidgets must run before addFooterView, which needs the ListView. The adapter starts
     * on an empty list and onResume fills it.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mymedications);
        mActivity = MyMedications.this;

        UDF.trackScreenName(Tags.TrackScreen.MYMEDS_SCREEN,MyMedications.this);
        mappingWidgets();
        addFooterView();
        handleBackgrounds(rbMyMeds);
        rbMyMeds.setClickable(false);
        arrSelectedMedicines = new ArrayList<MyMedication>();
        arrMedications = new ArrayList<MyMedication>();

        displayAdapter = new MyMedicationDisplayAdapter();
        lvMyMedications.setAdapter(displayAdapter);
        registerBaseActivityReceiver();

    }
    protected void onDestroy() {
        unRegisterBaseActivityReceiver();
        super.onDestroy();
    }
    /**
     * Inflates the footer with no parent and wires it to open the add screen the same way the add
     * button does.
     */
    private void addFooterView()
    {
        footer = getLayoutInflater().inflate(R.layout.add_medicine_footer, null);
        footer.setFocusable(true);
        footer.setClickable(true);
        footer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,Addnewmedications.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                UDF.setAnimation_B_T(mActivity);
            }
        });
        lvMyMedications.addFooterView(footer);
    }
    /**
     * Reloads the medicines, drops any old selection and restores the footer if delete mode
     * removed it. It then sets button states from whether any medicine exists and shows the help
     * screen while the "MedicationHelp" preference is true, which is also its value when unset.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        loadMedicines();
        // Cleared after the reload because the previous selection points at objects that are no
        // longer in the new list.
        arrSelectedMedicines.clear();
        // The footer count check keeps the footer from being added twice when the screen returns
        // from another activity without having entered delete mode.
        if (lvMyMedications.getFooterViewsCount() == 0)
        {
            lvMyMedications.addFooterView(footer);
        }

        if(arrMedications != null && arrMedications.size() > 0)
        {
            // A fresh display adapter also leaves delete mode if the activity was resumed while
            // the checkbox adapter was set.
            displayAdapter = new MyMedicationDisplayAdapter();
            lvMyMedications.setAdapter(displayAdapter);
            btnDeleteMediaction.setVisibility(View.VISIBLE);
            btnDeleteMediaction.setEnabled(true);
            btnAddMediaction.setEnabled(true);
            layBottomInfo.setVisibility(View.GONE);
            btnDeleteMediaction.setTextColor(getResources().getColor(R.color.dark_gray));
            btnAddMediaction.setTextColor(getResources().getColor(R.color.dark_gray));
        }
        else
        {
            // With no medicines, delete stays disabled and greyed, and the add button stays
            // usable.
            btnDeleteMediaction.setEnabled(false);
            btnAddMediaction.setEnabled(true);
            btnDeleteMediaction.setTextColor(getResources().getColor(R.color.disable_text));
            btnAddMediaction.setTextColor(getResources().getColor(R.color.dark_gray));
        }
        FindHeaderView(mActivity);

        boolean showIntroScreen = UDF.getPreference(mActivity).getBoolean("MedicationHelp", true);
        if (showIntroScreen) {
            Intent intent = new Intent(MyMedications.this, HelpScreen.class);
            intent.putExtra("classname","MyMedications");
            startActivity(intent);
            UDF.setAnimation_B_T(mActivity);
        }
    }
    /**
     * Builds a new list of id, name and as-needed flag from every medicine row the helper returns.
     * The list stays empty when the cursor has no rows. The cursor and helper are closed after
     * reading.
     */
    private void loadMedicines()
    {
        MyMedication myMedication;
        arrMedications = new ArrayList<MyMedication>();
        String[] medicineColumns = {"recid", "name", "takenwhenneeded"};
        Cursor cursor = null;
        MedicineHelper medHelper = new MedicineHelper(MyMedications.this);
        medHelper.open();
        cursor = medHelper.getMedicines(medicineColumns);

        if (cursor != null && cursor.moveToFirst())
        {
            // Column indexes are looked up once, outside the loop, and reused for every row.
            int colRecId = cursor.getColumnIndex("recid");
            int colName = cursor.getColumnIndex("name");
            int colTakenwhenNeeded = cursor.getColumnIndex("takenwhenneeded");

            while (cursor.isAfterLast() == false)
            {
                myMedication = new MyMedication();
                myMedication.setId(cursor.getString(colRecId));
                myMedication.setName(cursor.getString(colName));
                myMedication.setTakenWhenNeeded(cursor.getString(colTakenwhenNeeded));
                arrMedications.add(myMedication);
                cursor.moveToNext();
            }
        }
        cursor.close();
        medHelper.close();
    }


    /**
     * Joins medicines with medicine_dates and reads name, type, quantity, recid and a1 to a6 into
     * locals, one row after another, overwriting them each pass.
     */
    private void loadStatus()
    {
        String name;
        String type;
        String quantity;
        String id;
        int a1;
        int a2;
        int a3;
        int a4;
        int a5;
        int a6;


        MedicineHelper medHelper = new MedicineHelper(MyMedications.this);
        medHelper.open();

        String strSql = "SELECT m.name name, m.type type, m.quantity quantity, md.recid recid, md.a1 a1, md.a2 a2, md.a3 a3, md.a4 a4,"+
                " md.a5 a5, md.a6 a6 FROM medicines m, medicine_dates md WHERE m.recid = md.medicine_id'";

        Cursor cursor = medHelper.executeQuery(strSql);

        if (cursor != null && cursor.moveToFirst())
        {
            int colRecId = cursor.getColumnIndex("recid");
            int colName = cursor.getColumnIndex("name");
            int colType = cursor.getColumnIndex("type");
            int colQuantity = cursor.getColumnIndex("quantity");
            int cola1 = cursor.getColumnIndex("a1");
            int cola2 = cursor.getColumnIndex("a2");
            int cola3 = cursor.getColumnIndex("a3");
            int cola4 = cursor.getColumnIndex("a4");
            int cola5 = cursor.getColumnIndex("a5");
            int cola6 = cursor.getColumnIndex("a6");

            while (cursor.isAfterLast() == false)
            {
                id = cursor.getString(colRecId);
                name = cursor.getString(colName);
                type = cursor.getString(colType);
                quantity = cursor.getString(colQuantity);
                a1 = cursor.getInt(cola1);
                a2 = cursor.getInt(cola2);
                a3 = cursor.getInt(cola3);
                a4 = cursor.getInt(cola4);
                a5 = cursor.getInt(cola5);
                a6 = cursor.getInt(cola6);
                cursor.moveToNext();
            }
        }

        cursor.close();
        medHelper.close();
    }
    /**
     * Looks up the mode buttons, the bottom info panel and the list, and routes all four button
     * clicks to this activity's onClick. It then loads the done-button drawables.
     */
    public void mappingWidgets()
    {
        super.mappingWidgets();

        btnAddMediaction = (Button) findViewById(R.id.btnAddMediaction);
        btnDeleteMediaction = (Button) findViewById(R.id.btnDeleteMediaction);
        layBottomInfo = (RelativeLayout) findViewById(R.id.layBottomInfo);
        btnDoneDeletion = (Button) findViewById(R.id.btnDoneDeletion);
        lvMyMedications = (ListView) findViewById(R.id.lvMyMedications);
        btnCancelDeletion = (Button) findViewById(R.id.btnCancelDeletion);
        btnCancelDeletion.setOnClickListener(this);
        btnAddMediaction.setOnClickListener(this);
        btnDeleteMediaction.setOnClickListener(this);
        btnDoneDeletion.setOnClickListener(this);

        SDcardTouseResource();

    }
    /**
     * The base class handles shared widgets first; then each branch handles add, entering delete
     * mode, confirming deletion or cancelling it.
     */
    public void onClick(View v)
    {
        super.onClick(v);
        if(v == btnAddMediaction)
        {
            Intent intent = new Intent(mActivity,Addnewmedications.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            UDF.setAnimation_B_T(mActivity);
        }
        else if(v == btnDeleteMediaction)
        {
            // Entering delete mode greys add and delete, shows the bottom panel and hides the
            // footer so only medicine rows can be ticked.
            btnAddMediaction.setEnabled(false);
            btnDeleteMediaction.setEnabled(false);
            btnAddMediaction.setTextColor(getResources().getColor(R.color.disable_text));
            btnDeleteMediaction.setTextColor(getResources().getColor(R.color.disable_text));
            layBottomInfo.setVisibility(View.VISIBLE);
            lvMyMedications.removeFooterView(footer);
            // The panel is pinned above bottombar and the list is squeezed between ll_view09 and
            // the panel, so the panel does not cover the last rows.
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeLayoutParams.addRule(RelativeLayout.ABOVE,findViewById(R.id.bottombar).getId());
            layBottomInfo.setLayoutParams(relativeLayoutParams);

            RelativeLayout.LayoutParams relativeLayoutParamsList = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT, android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
            relativeLayoutParamsList.addRule(RelativeLayout.BELOW,findViewById(R.id.ll_view09).getId());
            relativeLayoutParamsList.addRule(RelativeLayout.ABOVE,layBottomInfo.getId());
            lvMyMedications.setLayoutParams(relativeLayoutParamsList);

            // A new checkbox adapter reads the same arrMedications and arrSelectedMedicines as the
            // display adapter.
            adapterDeleteMedicine = new MyMedicationDeleteAdapter();
            lvMyMedications.setAdapter(adapterDeleteMedicine);
        }
        else if(v == btnDoneDeletion)
        {

            // With nothing ticked, a dialog asks the user to choose, and the screen stays in
            // delete mode.
            if(arrSelectedMedicines != null && arrSelectedMedicines.size() > 0)
            {
                // Done is disabled while the deletion runs and enabled again at the end of the
                // branch, so a second tap cannot start a parallel delete.
                btnDoneDeletion.setEnabled(false);
                btnAddMediaction.setEnabled(true);
                layBottomInfo.setVisibility(View.GONE);
                // Restores the normal layout: the list spans from ll_view09 down to bottombar
                // again.
                RelativeLayout.LayoutParams relativeLayoutParamsList = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT, android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
                relativeLayoutParamsList.addRule(RelativeLayout.BELOW,findViewById(R.id.ll_view09).getId());
                relativeLayoutParamsList.addRule(RelativeLayout.ABOVE,findViewById(R.id.bottombar).getId());
                lvMyMedications.setLayoutParams(relativeLayoutParamsList);

                MedicineHelper medhelper = new MedicineHelper(this);
                medhelper.open();

                // The yyyy-MM-dd pattern gives a four-digit year and two-digit month and day, so
                // today's notifications are rebuilt by date text.
                final Calendar now = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String today=simpleDateFormat.format(now.getTime());
                // Existing reminder and reorder notifications are removed before the medicines are
                // deleted and rebuilt afterwards from the remaining data.
                UDF.DeletedLocalNotificationReminder(mActivity, now);
                UDF.DeletedLocalNotificationReorder(mActivity,now);
                try
                {
                    // A failed delete is only printed. The finally block still closes the helper,
                    // and the rest of the branch runs as if it had succeeded.
                    medhelper.deleteSelectedMedicines(arrSelectedMedicines,"N");
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                finally
                {
                    medhelper.close();
                }

                DateHelper dateHelper=new DateHelper(mActivity);
                dateHelper.open();
                UDF.CreateNotification(mActivity,today,true,dateHelper);
                dateHelper.close();
                UDF.showDialog(getString(R.string.msg_medicine_deleted),mActivity);
                lvMyMedications.addFooterView(footer);

                /* Cancel local pending notification*/
                Context mContext = v.getContext();
                UDF.updatePendingIntents(mContext);
                // After the reload, the display adapter shown again reads the new arrMedications,
                // since it holds no copy of its own.
                loadMedicines();
                lvMyMedications.setAdapter(displayAdapter);
                displayAdapter.notifyDataSetChanged();
                // If the last medicine was deleted, delete stays visible but disabled and greyed.
                if(arrMedications != null && arrMedications.size() > 0)
                {
                    btnDeleteMediaction.setVisibility(View.VISIBLE);
                    btnDeleteMediaction.setEnabled(true);
                    btnAddMediaction.setTextColor(getResources().getColor(R.color.dark_gray));
                    btnDeleteMediaction.setTextColor(getResources().getColor(R.color.dark_gray));
                }
                else
                {
                    btnDeleteMediaction.setVisibility(View.VISIBLE);
                    btnDeleteMediaction.setEnabled(false);
                    btnDeleteMediaction.setTextColor(getResources().getColor(R.color.disable_text));
                    btnAddMediaction.setTextColor(getResources().getColor(R.color.dark_gray));
                }
                // The selection is emptied so the next delete mode starts with no ticks.
                arrSelectedMedicines.clear();
                btnDoneDeletion.setEnabled(true);
                UDF.trackEvent(Tags.appCatagory.MEDICINE, Tags.appAction.REMOVE_MEDICINE, mActivity);
            }
            else
            {
                UDF.showDialog(getString(R.string.msg_select_medicine_to_delete),mActivity);
            }
        }
        else if(v == btnCancelDeletion)
        {
            // Cancelling discards the ticks, restores the list layout and footer, and shows a
            // fresh display adapter when medicines exist.
            btnAddMediaction.setEnabled(true);
            layBottomInfo.setVisibility(View.GONE);
            RelativeLayout.LayoutParams relativeLayoutParamsList = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.FILL_PARENT, android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
            relativeLayoutParamsList.addRule(RelativeLayout.BELOW,findViewById(R.id.ll_view09).getId());
            relativeLayoutParamsList.addRule(RelativeLayout.ABOVE,findViewById(R.id.bottombar).getId());
            lvMyMedications.setLayoutParams(relativeLayoutParamsList);
            arrSelectedMedicines.clear();
            adapterDeleteMedicine.notifyDataSetChanged();
            lvMyMedications.addFooterView(footer);
            UDF.trackEvent(Tags.appCatagory.MEDICINE, Tags.appAction.CANCEL_REMOVE_MEDICINE, mActivity);
            if(arrMedications != null && arrMedications.size() > 0)
            {
                btnDeleteMediaction.setVisibility(View.VISIBLE);
                btnDeleteMediaction.setEnabled(true);
                displayAdapter = new MyMedicationDisplayAdapter();
                lvMyMedications.setAdapter(displayAdapter);
                btnAddMediaction.setTextColor(getResources().getColor(R.color.dark_gray));
                btnDeleteMediaction.setTextColor(getResources().getColor(R.color.dark_gray));
            }
            else
            {
                btnDeleteMediaction.setVisibility(View.VISIBLE);
                btnDeleteMediaction.setEnabled(false);
                btnDeleteMediaction.setTextColor(getResources().getColor(R.color.disable_text));
                btnAddMediaction.setTextColor(getResources().getColor(R.color.dark_gray));
            }
            btnDoneDeletion.setEnabled(true);
        }
    }


    /**
     * Back always goes to the home screen, clearing activities above it, and closes this one
     * instead of returning to whatever was below.
     */
    @Override
    public void onBackPressed()
    {
        Intent homeActivity = new Intent(mActivity,HomeScreen.class);
        homeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeActivity);
        finish();
        UDF.setAnimation_L_R(mActivity);
    }

    /**
     * Row model holding the medicine's record id as text, its name and whether it is taken only
     * when needed.
     */
    public class MyMedication
    {
        private String id;
        private String name;
        private boolean isTakenWhenNeeded;

        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Boolean.parseBoolean gives true only for "true" in any letter case. A stored "1", "yes"
         * or null becomes false.
         */
        public void setTakenWhenNeeded(String takenWhenNeeded)
        {
            this.isTakenWhenNeeded = Boolean.parseBoolean(takenWhenNeeded);
        }

        public boolean isTakenWhenNeeded() {
            return isTakenWhenNeeded;
        }
    }


    /**
     * Read-only adapter: each row shows the medicine name and, when tapped, opens the edit screen
     * for that medicine.
     */
    private class MyMedicationDisplayAdapter extends BaseAdapter implements OnClickListener
    {
        LayoutInflater inflater = getLayoutInflater();
        public MyMedicationDisplayAdapter() {
        }
        @Override
        public int getCount() {
            return arrMedications.size();
        }
        @Override
        public Object getItem(int position) {
            return arrMedications.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The row position serves as the id, since rows have no numeric key.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row is reused as is. Only its text, tag and listener are reset, which is
            // enough because nothing else changes per row.
            View rowView = convertView;
            MyMedication myMedication = arrMedications.get(position);

            if (rowView == null)
            {
                rowView = inflater.inflate(R.layout.mymedicine_display_row, null);
            }
            // Padding is given in pixels (15 left/right, 10 top/bottom) and reapplied on every
            // bind.
            rowView.setPadding(15, 10, 15, 10);
            TextView tvMedicationName = (TextView) rowView.findViewById(R.id.tvMedicationName);
            tvMedicationName.setText(myMedication.getName());
            // The medicine object is stored in the tag so the shared click handler can find which
            // row was tapped.
            rowView.setTag(myMedication);
            rowView.setOnClickListener(this);
            return rowView;
        }
        @Override
        public void onClick(View v) {
            MyMedication myMedication = (MyMedication) v.getTag();
            Intent intent = new Intent(v.getContext(), Addnewmedications.class);
            intent.putExtra("recid", myMedication.getId());
            startActivity(intent);
            UDF.setAnimation_B_T(mActivity);
        }

    }

    /**
     * Delete-mode adapter: each row is a checkbox named after the medicine, ticked when that
     * medicine is in arrSelectedMedicines.
     */
    private class MyMedicationDeleteAdapter extends BaseAdapter
    {
        LayoutInflater inflater = getLayoutInflater();
        public MyMedicationDeleteAdapter() {
        }
        @Override
        public int getCount() {
            return arrMedications.size();
        }
        @Override
        public Object getItem(int position) {
            return arrMedications.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new holder is made on every call and only kept as the row tag; the checkbox is
            // looked up each time.
            ViewHolder holder = new ViewHolder();
            View rowView = convertView;
            if (rowView == null)
            {
                rowView = inflater.inflate(R.layout.medication_row_delete_mode, null);
            }

            holder.checkBox = (CheckBox) rowView.findViewById(R.id.cbMedicationName);
            // Tapping a checkbox toggles its medicine in the selection. For example, tapping a row
            // twice adds and then removes it. The list is then redrawn so every checkbox matches
            // the selection again.
            holder.checkBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MyMedication myMedication = (MyMedication) v.getTag();
                    if(arrSelectedMedicines.contains(myMedication))
                    {
                        arrSelectedMedicines.remove(myMedication);
                    }
                    else
                    {
                        arrSelectedMedicines.add(myMedication);
                    }
                    notifyDataSetChanged();
                }
            });

            holder.checkBox.setText(arrMedications.get(position).getName());
            // The checked state comes from the selection list, not from the recycled view, so a
            // reused row does not keep another medicine's tick.
            holder.checkBox.setChecked(arrSelectedMedicines.contains(arrMedications.get(position)));
            rowView.setTag(holder);
            // The tag is reset on every bind, so a recycled checkbox always toggles the medicine
            // now shown in that row.
            holder.checkBox.setTag(arrMedications.get(position));
            return rowView;
        }
    }
    /**
     * Row holder used by the delete adapter.
     */
    class ViewHolder
    {
        CheckBox checkBox;
        String id;
    }

    /**
     * Fills the inherited NextDrawablearr with the normal drawable at index 0 and the pressed one
     * at index 1, then shows the normal one on the done button.
     */
    private void SDcardTouseResource()
    {
        NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", mActivity);
        NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);
        btnDoneDeletion.setBackgroundDrawable(NextDrawablearr[0]);
    }

    /**
     * Swaps the done button's background on press (action 0, ACTION_DOWN) and release (action 1,
     * ACTION_UP). It returns false so the touch is not consumed and normal click handling still
     * follows.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == btnDoneDeletion) {
            if (event.getAction() == 0) {
                btnDoneDeletion.setBackgroundDrawable(NextDrawablearr[1]);
            }
            if (event.getAction() == 1) {
                btnDoneDeletion.setBackgroundDrawable(NextDrawablearr[0]);
            }
        }
        return false;
    }


}
