/*
 * Shows a read-only, alphabetical list of the user's current medicine names. onCreate queries the
 * medicine database once into arrsideeffectclass and hands that same list to an inner BaseAdapter,
 * which draws one name per row. The list is not reloaded on resume. onResume opens HelpScreen for
 * "Mymedication" while that help flag reads true. Only the back button acts, because the send
 * button is hidden and onClick ignores it. Touch handling only swaps the button images.
 */
package com.alririx.pillmanager.myhealth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.databasehelper.MedicineHelper;
import com.alririx.pillmanager.entity.sideeffectclassentry;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Mymedication extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener {

    Mymedication mActivity;
    Button btnBack, btnsend;
    SharedPreferences pref;

    TextView tvListTitle;

    ListView lvHostory;
    HistroyDePOListAdaper Adaper;
    /**
     * Filled by loadMedicines and passed by reference to the adapter, so the activity and the
     * adapter work on the same items.
     */
    ArrayList<sideeffectclassentry> arrsideeffectclass = new ArrayList<sideeffectclassentry>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mymedication);

        mActivity = this;
        UDF.trackScreenName(Tags.TrackScreen.MEDICATION_SCREEN, this);

        registerBaseActivityReceiver();

        mappingWidgets();

        // Loading before the adapter is built gives the ListView its full contents at the first
        // layout; the list stays as loaded until the activity is created again.
        loadMedicines();
        Adaper = new HistroyDePOListAdaper(mActivity, arrsideeffectclass);
        lvHostory.setAdapter(Adaper);

    }

    @Override
    protected void onResume() {

        // The default is true, so help appears on each resume, including the return from
        // HelpScreen, until false is stored under this key.
        boolean flagvalue = UDF.getPreference(mActivity).getBoolean("MymedicationHelp", true);

        if (flagvalue) {
            Intent intent = new Intent(Mymedication.this, HelpScreen.class);
            intent.putExtra("classname", "Mymedication");
            startActivity(intent);
            UDF.setAnimation_B_T(mActivity);
        }

        super.onResume();

    }

    @Override
    protected void onDestroy() {
        unRegisterBaseActivityReceiver();
        super.onDestroy();
    }

    private void mappingWidgets() {
        tvListTitle = (TextView) findViewById(R.id.tvListTitle);
        lvHostory = (ListView) findViewById(R.id.lvHostory);
        TextView txtMedication = (TextView) findViewById(R.id.txt_medication);

        btnsend = (Button) findViewById(R.id.btnSend);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        btnsend.setOnClickListener(this);
        btnBack.setOnTouchListener(this);
        btnsend.setOnTouchListener(this);

        // The layout provides a send button, but this screen is view-only, so the button is
        // hidden; its listeners and image are still set.
        btnsend.setVisibility(View.GONE);
        UDF.SetTitlePostionNEffect(tvListTitle, btnBack, UDF.getTypeface(mActivity), btnBack, btnsend);

        SDcardTouseResource();
    }

    private void loadMedicines() {
        MedicineHelper medicineHelper = new MedicineHelper(this);
        // Each open is paired with the close at the end of this method.
        medicineHelper.open();
        // Medicines without an end date that still have a dose scheduled today or later
        Cursor cursor = medicineHelper.executeQuery("select " +
                "distinct m.name from medicines m ,medicine_dates md " +
                "where (endeffdt IS NULL OR endeffdt ='0000-00-00 00:00:00') and m.recid= md.medicine_id " +
                "and md.date >= '" + (new SimpleDateFormat("yyyy-MM-dd")).format(new Date()) + "' order by upper(name)");
        // The query keeps medicines whose endeffdt is NULL or the zero timestamp string and that
        // have at least one medicine_dates row on or after today. distinct collapses many dates
        // into one name, and upper(name) sorts without regard to case. Today is formatted as
        // yyyy-MM-dd and compared as text, so a stored value with a time part on today's date
        // still passes: it shares that prefix and is longer.
        if (cursor != null && cursor.moveToFirst()) {
            int name = cursor.getColumnIndex("name");
            // Each row becomes one entry with its checkbox flag false; only the name column is
            // read.
            while (!cursor.isAfterLast()) {
                sideeffectclassentry classentry = new sideeffectclassentry();
                classentry.setMedicinename(cursor.getString(name));
                classentry.setMedicinecheckbox(false);
                arrsideeffectclass.add(classentry);
                cursor.moveToNext();
            }
        }
        cursor.close();
        medicineHelper.close();
    }

    @Override
    public void onClick(View view) {
        // Only btnBack is handled; btnsend is GONE and so receives no clicks.
        if (view == btnBack) {
            Mymedication.this.onBackPressed();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UDF.setAnimation_L_R(this);
    }

    private void SDcardTouseResource() {
        // Index 0 is the normal image and index 1 the pressed one, matching onTouch.
        NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", mActivity);
        NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", mActivity);
        backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
        backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
        btnBack.setBackgroundDrawable(backDrawablearr[0]);
        btnsend.setBackgroundDrawable(NextDrawablearr[0]);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == btnsend) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundDrawable(NextDrawablearr[1]);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundDrawable(NextDrawablearr[0]);
            }
        } else if (v == btnBack) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btnBack.setBackgroundDrawable(backDrawablearr[1]);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                btnBack.setBackgroundDrawable(backDrawablearr[0]);
            }
        }
        // Returning false leaves the touch unconsumed, so onClick still fires for the back button.
        return false;
    }

    /**
     * Adapter over the shared medicine list; each row shows one name, and the item id is simply
     * the row position.
     */
    public class HistroyDePOListAdaper extends BaseAdapter {

        ArrayList<sideeffectclassentry> arrmedinceenitiy = new ArrayList<sideeffectclassentry>();
        Context context;

        public HistroyDePOListAdaper(Context context, ArrayList<sideeffectclassentry> arrmedinceenitiy) {
            // Keeps the caller's list itself and replaces the empty list from the field
            // initializer.
            this.arrmedinceenitiy = arrmedinceenitiy;
            this.context = context;
        }

        @Override
        public int getCount() {
            return arrmedinceenitiy.size();
        }

        @Override
        public Object getItem(int position) {
            return arrmedinceenitiy.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View oldav, ViewGroup parent) {

            sideeffectclassentry med = arrmedinceenitiy.get(position);

            LayoutInflater inflater = LayoutInflater.from(context);

            // Reuses a recycled row when the ListView offers one and inflates a new row only when
            // that is null; inflating with a null parent means the root layout parameters from the
            // row XML are not applied.
            if (oldav == null) {
                oldav = inflater.inflate(R.layout.medince_listview_row, null);
            }
            TextView txt_medication = (TextView) oldav.findViewById(R.id.tvMedicineName);
            txt_medication.setText(med.getMedicinename());
            // The typeface is set on every bind, so recycled rows get it too.
            txt_medication.setTypeface(UDF.getTypeface(mActivity));

            return oldav;
        }

    }

}
