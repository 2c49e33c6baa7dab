/*
 * Runs a section-by-section synchronisation of locally stored health records with a server, from a
 * screen where the user picks which data categories to include and sets a priority value of M or W
 * through the Devices and Website check boxes. Pressing sync registers the device on a worker
 * thread and builds one XML payload for each selected category from rows not yet marked 'S'. A
 * main-thread handler then starts AsyncTaskMultipleThread, which walks a fixed chain of sections
 * through the shared type field, each making receive, send and status calls and marking its rows
 * 'S'. A successful first pass sets the DebugSync preference to Y and clicks sync again for a
 * finalising pass, after which the screen closes.
 */
package com.alririx.pillmanager.sync;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.background.HTTPClient;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.BloodGlucoseHelper;
import com.alririx.pillmanager.databasehelper.BloodPressureHelper;
import com.alririx.pillmanager.databasehelper.BmiReadingHelper;
import com.alririx.pillmanager.databasehelper.DateHelper;
import com.alririx.pillmanager.databasehelper.INRReadingHelper;
import com.alririx.pillmanager.databasehelper.MedicineHelper;
import com.alririx.pillmanager.databasehelper.NoteHelper;
import com.alririx.pillmanager.databasehelper.PrescriptionReminderHelper;
import com.alririx.pillmanager.databasehelper.Prescription_detailHelper;
import com.alririx.pillmanager.databasehelper.PushNoticationHelper;
import com.alririx.pillmanager.databasehelper.ReorderdetailHelper;
import com.alririx.pillmanager.databasehelper.VaccinationReadingHelper;
import com.alririx.pillmanager.databasehelper3.SyncselectionHelper;
import com.alririx.pillmanager.entity.BMIReadingentity;
import com.alririx.pillmanager.entity.BloodGlucoseentity;
import com.alririx.pillmanager.entity.Bloodpressureentity;
import com.alririx.pillmanager.entity.Createaccountentity;
import com.alririx.pillmanager.entity.INRReadingentity;
import com.alririx.pillmanager.entity.Medicine;
import com.alririx.pillmanager.entity.MedicineDate;
import com.alririx.pillmanager.entity.Note;
import com.alririx.pillmanager.entity.Prescription;
import com.alririx.pillmanager.entity.Sync_Optionentity;
import com.alririx.pillmanager.entity.VaccinationReadingentity;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.URLS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The activity is the click and touch listener for its own buttons and check boxes. onClick picks
 * its branch by comparing the view with each widget field, so mappingWidgets must assign every
 * field before any click can arrive.
 */
public class Syncprocess extends AppBaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	Button Btnsynchronous, btnsyncstodata, btnsyncoptionBack, btnsyncoptionSave,
			BtnsyncBack;
	TextView txt_01, txt_02;
	/**
	 * The two check boxes act as an exclusive pair. Clicking either one sets both check states and
	 * stores M for Devices or W for Website, even when the clicked box was already checked.
	 */
	CheckBox CheckBox_Devices, CheckBox_Website;
	/**
	 * Each of these lists is replaced with a fresh list by its Get…todb method just before its
	 * payload is built. Each list holds rows only for that one build, so its contents reflect the
	 * tables at the moment the sync button was pressed.
	 */
	ArrayList<Medicine> arrMedicicnedetial = new ArrayList<Medicine>();
	ArrayList<MedicineDate> arrMedicicnedatedetial = new ArrayList<MedicineDate>();
	ArrayList<Prescription> arrPrescriptiondetial = new ArrayList<Prescription>();
	ArrayList<Bloodpressureentity> arrBloodpressuredetial = new ArrayList<Bloodpressureentity>();
	ArrayList<BloodGlucoseentity> arrBloodGlucosedetial = new ArrayList<BloodGlucoseentity>();
	ArrayList<BMIReadingentity> arrBMIReadingdetial = new ArrayList<BMIReadingentity>();
	ArrayList<INRReadingentity> arrINRReadingdetial = new ArrayList<INRReadingentity>();
	ArrayList<VaccinationReadingentity> arrVaccinationdetial = new ArrayList<VaccinationReadingentity>();
	ArrayList<Note> arrNotesdetial = new ArrayList<Note>();
	/**
	 * Priority is the SharedPreferences key. PriorityPrefValue starts as M, is reset from the
	 * stored value in onCreate, and is passed unchanged to every GetServerDataToRecord call that
	 * the task makes.
	 */
	String Priority = "priority";
	/**
	 * Rotating counter persisted as NoSyncCount. OnPreAsyncTaskFuncation keeps it in the range 1
	 * to 3 and passes it to UDF.exportDB.
	 */
	private int syncount = 0;
	String PriorityPrefValue = "M";
	SharedPreferences preferences;
	ProgressDialog PD;
	/**
	 * Static flag that becomes true only in the task's onCancelled. It is cleared in onCreate, in
	 * onPause and after a successful sync in onPostExecute.
	 */
	public static boolean Flag_Cancell;
	SlidingDrawer SlidingDrawer;
	/**
	 * Holds the most recently started sync task, or null before the first start. onPause checks
	 * whether this task was cancelled.
	 */
	AsyncTaskMultipleThread aynctaskmultiplethread;
	ListView lvselectsyncoption;
	SyncOptionSellectedAdapter adapter;
	Animation showBanneropen, showBannerclose;
	/**
	 * The code addresses indexes 0 to 6 directly: 0 medicine and reorder, 1 blood pressure, 2
	 * blood glucose, 3 BMI, 4 INR, 5 vaccination and 6 notes. A list shorter than seven entries
	 * throws IndexOutOfBoundsException once sync starts. Selected is compared with TRUE and FALSE,
	 * and the first-time flag with Y and N.
	 */
	ArrayList<Sync_Optionentity> arrsyncoption = new ArrayList<Sync_Optionentity>();
	/**
	 * Created on the main thread while the activity is built. It is used only to delay closing the
	 * sliding drawer until the close animation has had time to run.
	 */
	Handler mHandler = new Handler();
	/**
	 * Index 0 is the idle background and index 1 the pressed background. Both sync-style buttons
	 * share these two images.
	 */
	protected Drawable[] SyncDrawablearr = new Drawable[2];
	/**
	 * type names the section the task is working on. The handler or dialog sets it to Session
	 * before each start, and doInBackground rewrites it as it advances. The Send…TOdb strings are
	 * filled on the worker thread and read by the task. Because the task only starts after the
	 * message that follows their build, they are complete by then. A category that is not selected
	 * keeps its string from an earlier run, or null.
	 */
	String type, SendMedicineDetailTOdb, SendBMIReadingHistoryTOdb,
			SendBloodPressureHistoryTOdb, SendBloodGlucoseHistoryTOdb,
			SendReorderHistoryTOdb, SendINRReadingHistoryTOdb,
			SendvaccinationsHistoryTOdb, SendNotesHistoryTOdb,
			MedinceHistoryScript, ReorderHistoryScript;
	boolean debugSync;

	Syncprocess mActivity;
	/**
	 * The intent extra MyClass replaces this object in onCreate. The object then carries the
	 * register flag, the error message, the session value and the first-time flag between
	 * HTTPClient calls.
	 */
	Createaccountentity createaccount = new Createaccountentity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.synchronous);
		mActivity = Syncprocess.this;
		UDF.trackScreenName(
				Tags.TrackScreen.SYNCHRONIZATION_HOME_SCREEN, Syncprocess.this);
		// Resetting DebugSync to N on every visit makes each trip to this screen start with a
		// first pass. onPostExecute sets DebugSync to Y before it triggers the finalising pass.
		ApplicationPreferences.setStringValue(
				"DebugSync", "N", mActivity);
		Flag_Cancell = false;
		preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		createaccount = (Createaccountentity) getIntent()
				.getSerializableExtra("MyClass");
		mappingWidgets();
		// Only a stored W, in any case, selects Website. A missing value or any other value falls
		// back to Devices and M, so the check boxes always start with exactly one box checked.
		if (preferences.getString(Priority, PriorityPrefValue)
				.equalsIgnoreCase("W")) {
			PriorityPrefValue = "W";
			CheckBox_Devices.setChecked(false);
			CheckBox_Website.setChecked(true);
			txt_01.setTextColor(getResources().getColor(R.color.dark_gray));
			txt_02.setTextColor(getResources().getColor(R.color.white));
		} else {
			PriorityPrefValue = "M";
			CheckBox_Website.setChecked(false);
			CheckBox_Devices.setChecked(true);
			txt_01.setTextColor(getResources().getColor(R.color.white));
			txt_02.setTextColor(getResources().getColor(R.color.dark_gray));
		}

		registerBaseActivityReceiver();

		// Loads the saved options before the adapter is created, because the adapter reads
		// arrsyncoption for every count and row.
		SyncselectionHelper syncSelectionHelper = new SyncselectionHelper(
				mActivity);
		syncSelectionHelper.open();
		arrsyncoption = syncSelectionHelper.retivegenrateimage();
		syncSelectionHelper.close();
		adapter = new SyncOptionSellectedAdapter();
		lvselectsyncoption.setAdapter(adapter);
	}

	/**
	 * The options are reloaded only when checkGenrateclass returns false. Otherwise the in-memory
	 * list is kept as it is, including any toggles made in the drawer that were never saved.
	 */
	@Override
	protected void onResume() {

		SyncselectionHelper syncSelectionHelper = new SyncselectionHelper(
				mActivity);
		syncSelectionHelper.open();
		if (!syncSelectionHelper.checkGenrateclass()) {
			arrsyncoption = syncSelectionHelper.retivegenrateimage();
			adapter.notifyDataSetChanged();
		}
		syncSelectionHelper.close();

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	/**
	 * Every button gets both a click listener and a touch listener. The touch listener swaps the
	 * background while a finger is down, and the click listener acts. SDcardTouseResource must run
	 * last because it sets backgrounds on the buttons found above.
	 */
	private void mappingWidgets() {
		Btnsynchronous = (Button) findViewById(R.id.btnsyncstoserver);
		BtnsyncBack = (Button) findViewById(R.id.btnsyncBack);

		txt_01 = (TextView) findViewById(R.id.txt_01);
		txt_02 = (TextView) findViewById(R.id.txt_02);
		CheckBox_Devices = (CheckBox) findViewById(R.id.CheckBox_Devices);
		CheckBox_Website = (CheckBox) findViewById(R.id.CheckBox_Website);
		btnsyncstodata = (Button) findViewById(R.id.btnsyncstodata);
		btnsyncoptionBack = (Button) findViewById(R.id.btnsyncoptionBack);
		btnsyncoptionSave = (Button) findViewById(R.id.btnsyncoptionSave);
		lvselectsyncoption = (ListView) findViewById(R.id.lvselectsyncoption);

		SlidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
		showBanneropen = AnimationUtils.loadAnimation(mActivity,
				R.anim.bottom_up);
		showBannerclose = AnimationUtils.loadAnimation(mActivity,
				R.anim.up_bottom);

		Btnsynchronous.setOnClickListener(this);
		BtnsyncBack.setOnClickListener(this);
		Btnsynchronous.setOnTouchListener(this);
		BtnsyncBack.setOnTouchListener(this);
		CheckBox_Devices.setOnClickListener(this);
		CheckBox_Website.setOnClickListener(this);
		btnsyncstodata.setOnClickListener(this);
		btnsyncoptionBack.setOnClickListener(this);
		btnsyncoptionSave.setOnClickListener(this);
		btnsyncstodata.setOnTouchListener(this);
		btnsyncoptionBack.setOnTouchListener(this);
		btnsyncoptionSave.setOnTouchListener(this);
		SDcardTouseResource();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Calls onPause directly so that its cancelled-task check and its reset of Flag_Cancell
		// run before finish. The system may also call onPause again as the activity finishes.
		onPause();
		finish();
		UDF.setAnimation_T_B(mActivity);
	}

	/**
	 * Flag_Cancell is cleared on every pause. UDF.importDB runs only when a task has been started
	 * and that task reports isCancelled. If no sync has run, this method only calls super.
	 */
	@Override
	protected void onPause() {
		Flag_Cancell = false;
		if (aynctaskmultiplethread != null) {
			if (aynctaskmultiplethread.isCancelled()) {
				UDF.importDB(mActivity);
			}
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v == BtnsyncBack) {
			onBackPressed();
		} else if (v == Btnsynchronous) {
			// Sync button path: a usage event is recorded, the selection in the database is
			// checked, and the network work is then handed to a worker thread so the main thread
			// is not blocked.
			UDF.trackEvent(
					Tags.appCatagory.SYNCHRONISE,
					Tags.appAction.SYNCHRONISE_BETWEEN_APP_TO_WEBSITE,
					mActivity);
			SyncselectionHelper syncSelectionHelper = new SyncselectionHelper(
					mActivity);
			syncSelectionHelper.open();
			// If checkGenrateclass returns false, the user is told to choose data, and the OK
			// button in that dialog opens the selection drawer. No network call is made in that
			// case.
			if (syncSelectionHelper.checkGenrateclass()) {
				// The fixed finalising text appears only on the second pass. That pass is started
				// by performClick after the first pass succeeds, and by then option 0's flag is Y
				// and DebugSync has been set to Y.
				if (arrsyncoption.get(0).getFirstTimeSyncProcess()
						.equalsIgnoreCase("Y")
						&& ApplicationPreferences.getStringValue(
								"DebugSync", "N", mActivity)
								.equalsIgnoreCase("Y")
								) {
					PD = ProgressDialog.show(mActivity, "",
							"Please wait,\nFinalising synchronization.");
				} else {
					PD = ProgressDialog.show(mActivity, "",
							getString(R.string.msg_sync_establishing_connection));
				}
				new Thread(new Runnable() {
					public void run() {
						// Runs off the main thread. The handler maps the returned code: 1 starts
						// the sync, 2 asks for confirmation, 3 reports a server error and 4
						// reports no internet.
						int result = HTTPClient.GetRegisterDevicesSync(mActivity,
								createaccount);
						if (createaccount.getRegisterAccount()) {
							type = "Session";
						}
						// Index 0 drives both the medicine and the reorder payloads. The medicine
						// payload is built first because on the finalising pass it clears the
						// local medicine and reorder tables. It is built only when the result can
						// start the sync.
						if ((result == 1 || result == 2)
								&& arrsyncoption.get(0).getSelected()
								.equalsIgnoreCase("TRUE")) {
							SendMedicineDetailTOdb = SendMedicineDetailTOdb();
						}
						// The reorder payload is built whenever option 0 is selected, whatever the
						// registration result. The medicine payload above also needs a result of 1
						// or 2.
						if (arrsyncoption.get(0).getSelected()
								.equalsIgnoreCase("TRUE")) {
							SendReorderHistoryTOdb = SendReorderHistoryTOdb();
						}
						if (arrsyncoption.get(1).getSelected()
								.equalsIgnoreCase("TRUE")) {
							SendBloodPressureHistoryTOdb = SendBloodPressureHistoryTOdb();
						}
						if (arrsyncoption.get(2).getSelected()
								.equalsIgnoreCase("TRUE")) {
							SendBloodGlucoseHistoryTOdb = SendBloodGlucoseHistoryTOdb();
						}
						if (arrsyncoption.get(3).getSelected()
								.equalsIgnoreCase("TRUE")) {
							SendBMIReadingHistoryTOdb = SendBMIReadingHistoryTOdb();
						}
						if (arrsyncoption.get(4).getSelected()
								.equalsIgnoreCase("TRUE")) {
							SendINRReadingHistoryTOdb = SendINRReadingHistoryTOdb();
						}
						if (arrsyncoption.get(5).getSelected()
								.equalsIgnoreCase("TRUE")) {
							SendvaccinationsHistoryTOdb = SendvaccinationsHistoryTOdb();
						}
						if (arrsyncoption.get(6).getSelected()
								.equalsIgnoreCase("TRUE")) {
							SendNotesHistoryTOdb = SendNotesHistoryTOdb();
						}
						// The registration result becomes msg.what. handler was created on the
						// main thread, so handleMessage can safely touch the progress dialog and
						// start the AsyncTask.
						handler.sendEmptyMessage(result);
					}
				}).start();
			} else {
				showDialog(getString(R.string.please_select_sync_data),
						mActivity);
			}
			syncSelectionHelper.close();
		} else if (v == btnsyncstodata) {
			// Reopening the drawer reloads the options from the database. Any toggles that were
			// not saved are discarded before the list is shown.
			UDF.trackScreenName(
					Tags.TrackScreen.SYNCHRONIZATION_DATA_SELECTION_SCREEN,
					Syncprocess.this);
			SyncselectionHelper syncSelectionHelper = new SyncselectionHelper(
					mActivity);
			syncSelectionHelper.open();
			arrsyncoption = syncSelectionHelper.retivegenrateimage();
			syncSelectionHelper.close();
			adapter.notifyDataSetChanged();
			SlidingDrawer.startAnimation(showBanneropen);
			SlidingDrawer.animateToggle();
		} else if (v == btnsyncoptionBack) {
			// Back closes the drawer without writing anything. Toggles already made stay in
			// arrsyncoption, so the next sync reads them until the list is reloaded from the
			// database.
			SlidingDrawer.startAnimation(showBannerclose);
			mHandler.postDelayed(mLaunchTask1, Tags.animationspeed);
		} else if (v == btnsyncoptionSave) {
			// Save writes the selected value of every entry, changed or not, under that entry's
			// id. The drawer is then closed after the animation delay.
			UDF.trackEvent(
					Tags.appCatagory.SYNCHRONISE,
					Tags.appAction.SAVE_SYNCRONISE_DATASELECTION, mActivity);
			SyncselectionHelper syncSelectionHelper = new SyncselectionHelper(
					mActivity);
			syncSelectionHelper.open();
			for (int i = 0; i < arrsyncoption.size(); i++) {
				Sync_Optionentity Sync_Optionentity = arrsyncoption.get(i);
				syncSelectionHelper.Update_ClassSearch(Sync_Optionentity.getId(),
						Sync_Optionentity.getSelected());
			}
			syncSelectionHelper.close();
			SlidingDrawer.startAnimation(showBannerclose);
			mHandler.postDelayed(mLaunchTask1, Tags.animationspeed);
		} else if (CheckBox_Devices == v) {
			// Both boxes are set explicitly because a click has already toggled the clicked box.
			// Forcing it back to checked keeps exactly one of the pair checked.
			CheckBox_Website.setChecked(false);
			CheckBox_Devices.setChecked(true);
			txt_01.setTextColor(getResources().getColor(R.color.white));
			txt_02.setTextColor(getResources().getColor(R.color.dark_gray));
			FillValuepreferences("M");
		} else if (CheckBox_Website == v) {
			CheckBox_Devices.setChecked(false);
			CheckBox_Website.setChecked(true);
			txt_01.setTextColor(getResources().getColor(R.color.dark_gray));
			txt_02.setTextColor(getResources().getColor(R.color.white));
			FillValuepreferences("W");
		}
	}

	/**
	 * Posted with a delay of Tags.animationspeed so the drawer closes only after its close
	 * animation has had time to play.
	 */
	private Runnable mLaunchTask1 = new Runnable() {
		public void run() {
			SlidingDrawer.close();
		}
	};

	/**
	 * Builds the medicine payload from two queries, medicines and then medicine dates, under one
	 * root. On the finalising pass it first deletes rows from six local tables, so this call must
	 * run before the task starts and before the reorder payload is read.
	 */
	private String SendMedicineDetailTOdb() {

		// On the finalising pass of a first-time sync the local medicine data is cleared first
		if (!(arrsyncoption.get(0).getFirstTimeSyncProcess()
				.equalsIgnoreCase("Y") && ApplicationPreferences
				.getStringValue("DebugSync", "N", mActivity)
				.equalsIgnoreCase("N"))
				&& arrsyncoption.get(0).getFirstTimeSyncProcess()
						.equalsIgnoreCase("Y")
				&& ApplicationPreferences.getStringValue(
						"DebugSync", "N", mActivity)
						.equalsIgnoreCase("Y")) {
			// The test above holds exactly when the first-time flag is Y and DebugSync is Y,
			// because the negated clause is then always true. The deletes run before the queries
			// below, so the payload reflects the tables as the helpers leave them.
			removeAllMedicines();
			removeAllMedicineDates(false);
			removeAllPrescriptionReminder();
			removeAllPrescriptionDetail();
			removeAllReorderDetail();
			removeAllPushDetailsExcludeVaccine();
		}

		// Worked example: two pending medicines and no pending dates give the header, root,
		// medicines count="2", two medicine elements, the closing medicines tag and the closing
		// root. With nothing pending, only the header and an empty root are sent.
		String str = "";
		GetMedicineDetialtodb();
		if (arrMedicicnedetial.size() > 0) {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			str += "\n<root status=\"1\">";
			str += "\n\t<medicines count=\"" + arrMedicicnedetial.size() + "\">";
		} else {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			str += "\n<root status=\"1\">";
		}
		for (int i = 0; i < arrMedicicnedetial.size(); i++) {
			Medicine medicine = new Medicine();
			medicine = arrMedicicnedetial.get(i);
			str = CreateStrXmlsendMedicineDetail(medicine, str);
		}
		if (arrMedicicnedetial.size() > 0) {
			str += "\n\t</medicines>";
		}

		GetMedicineDateDetailtodb();
		// The medicinedates wrapper is written only when at least one date row was found. Its
		// count attribute equals the number of child medicinedate elements.
		if (arrMedicicnedatedetial.size() > 0) {
			str = str + "\n\t<medicinedates count=\""
					+ arrMedicicnedatedetial.size() + "\">";
		}
		for (int i = 0; i < arrMedicicnedatedetial.size(); i++) {
			MedicineDate Medicinedate = new MedicineDate();
			Medicinedate = arrMedicicnedatedetial.get(i);
			str = CreateStrXmlsendMedicineDate(Medicinedate, str);
		}
		if (arrMedicicnedatedetial.size() > 0) {
			str = str + "\n\t</medicinedates>";
		}
		str = str + "\n</root>";
		return str;
	}

	/**
	 * Each remove helper opens its database helper, runs a single delete and closes the helper
	 * again, so no connection stays open between the six deletes.
	 */
	private void removeAllReorderDetail() {
		ReorderdetailHelper helper = new ReorderdetailHelper(mActivity);
		helper.open();
		helper.deleteAllreorderdetail();
		helper.close();
	}

	private void removeAllPrescriptionDetail() {
		Prescription_detailHelper helper = new Prescription_detailHelper(
				mActivity);
		helper.open();
		helper.deleteAllprescription_details();
		helper.close();
	}

	/**
	 * Passing true would also call deleteMedicineDatesStatusD before the full delete. The only
	 * call in this class passes false.
	 */
	private void removeAllMedicineDates(boolean sync) {
		DateHelper helper = new DateHelper(mActivity);
		helper.open();
		if (sync) {
			helper.deleteMedicineDatesStatusD();
		}
		helper.deleteAllMedicineDates();
		helper.close();
	}

	private void removeAllMedicines() {
		MedicineHelper helper = new MedicineHelper(mActivity);
		helper.open();
		helper.deleteAllMedicines();
		helper.close();
	}

	private void removeAllPushDetailsExcludeVaccine() {
		PushNoticationHelper helper = new PushNoticationHelper(mActivity);
		helper.open();
		helper.deleteAllPushDetailsExcludeVaccin();
		helper.close();
	}

	private void removeAllPrescriptionReminder() {
		PrescriptionReminderHelper helper = new PrescriptionReminderHelper(
				mActivity);
		helper.open();
		helper.deleteAllPrescriptionsReminders();
		helper.close();
	}

	/**
	 * Same envelope as the other builders. The prescriptions wrapper and its count appear only
	 * when rows exist, and the closing wrapper is followed by a newline before the root closes.
	 */
	private String SendReorderHistoryTOdb() {
		String str = "";
		GetHistoryPrescription_Detailtodb();
		if (arrPrescriptiondetial.size() > 0) {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			str += "\n<root status=\"1\">";
			str += "\n\t<prescriptions count=\"" + arrPrescriptiondetial.size()
					+ "\">";
		} else {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			str += "\n<root status=\"1\">";
		}
		for (int i = 0; i < arrPrescriptiondetial.size(); i++) {
			Prescription prescriptiondetail = new Prescription();
			prescriptiondetail = arrPrescriptiondetial.get(i);
			str = CreateStrXmlsendprescriptionDetail(prescriptiondetail, str);

		}
		if (arrPrescriptiondetial.size() > 0) {
			str = str + "\n\t</prescriptions>\n";
		}
		str = str + "</root>";
		return str;
	}

	/**
	 * Starts a new list, then reads every medicine row whose synchronous value is not S. In SQL, a
	 * NULL synchronous value makes the comparison not true, so such rows are not returned.
	 */
	private void GetMedicineDetialtodb() {
		MedicineHelper mHelper = new MedicineHelper(mActivity);
		Cursor cr = null;
		arrMedicicnedetial = new ArrayList<Medicine>();
		mHelper.open();
		cr = mHelper
				.executeQuery("SELECT * FROM medicines WHERE synchronous!='S'");
		if (cr != null) {
			if (cr.moveToFirst()) {
				int recidColumnIndex = cr.getColumnIndex("recid");
				int nameColumnIndex = cr.getColumnIndex("name");
				int timesColumnIndex = cr.getColumnIndex("times");
				int quantityColumnIndex = cr
						.getColumnIndex("quantity");
				int nodcColumnIndex = cr
						.getColumnIndex("number_of_days");
				int dowColumnIndex = cr
						.getColumnIndex("days_of_week");
				int cdtColumnIndex = cr
						.getColumnIndex("createdttm");
				int twColumnIndex = cr
						.getColumnIndex("takenwhenneeded");
				int sdtColumnIndex = cr
						.getColumnIndex("startdate");
				int eedtColumnIndex = cr
						.getColumnIndex("endeffdt");
				int itColumnIndex = cr
						.getColumnIndex("indefinite_time");
				int rdColumnIndex = cr
						.getColumnIndex("reminder_reorder");
				int SQLSynchronsput1idx = cr
						.getColumnIndex("synchronous");
				while (!cr.isAfterLast()) {
					Medicine medicine = new Medicine();
					medicine.setId(cr.getString(recidColumnIndex));
					medicine.setName(cr.getString(nameColumnIndex));
					medicine.setTimes(cr.getString(timesColumnIndex));
					medicine.setQuantity(cr.getString(quantityColumnIndex));
					medicine.setNumberOfDays(cr.getString(nodcColumnIndex));
					// days_of_week is copied only when it is non-empty. Otherwise the entity keeps
					// its default value, and that default is what the XML builder converts.
					if (cr.getString(dowColumnIndex).length() > 0) {
						medicine.setDaysOfWeek(cr.getString(dowColumnIndex));
					}
					medicine.setCreatetime(cr.getString(cdtColumnIndex));
					// parseBoolean gives true only for the text true in any case. Any other text,
					// or null, gives false.
					medicine.setTakenWhenNeeded(Boolean.parseBoolean(cr
							.getString(twColumnIndex)));
					medicine.setStartDate(cr.getString(sdtColumnIndex));
					medicine.setendeffdate(cr.getString(eedtColumnIndex));
					// reminder_reorder must hold an integer in text form. parseInt throws
					// NumberFormatException for an empty or non-numeric value, which would end the
					// worker thread.
					medicine.setReminderOfReorder(Integer.parseInt(cr
							.getString(rdColumnIndex)));
					medicine.setindefinite_time(cr.getString(itColumnIndex));
					medicine.setsync(cr.getString(SQLSynchronsput1idx));
					arrMedicicnedetial.add(medicine);
					cr.moveToNext();
				}
			}
		}
		cr.close();
		mHelper.close();
	}

	/**
	 * A date row is included when its own flag or any of its six alarm flags is not S. The join
	 * adds the medicine's name, takenwhenneeded and createdttm, and date rows with no matching
	 * medicine recid drop out.
	 */
	private void GetMedicineDateDetailtodb() {
		DateHelper mHelper = new DateHelper(mActivity);
		Cursor cr = null;
		arrMedicicnedatedetial = new ArrayList<MedicineDate>();
		mHelper.open();
		cr = mHelper
				.executeQuery("SELECT md.medicine_id,md.remindercount,md.alert_time,md.date,md.a1,md.alarm1sync,md.a2,md.alarm2sync,md.a3,md.alarm3sync,md.a4,md.alarm4sync,md.a5,md.alarm5sync,md.a6,md.alarm6sync,md.synchronous,m.name,m.takenwhenneeded,m.createdttm FROM medicine_dates md,medicines m WHERE  (md.synchronous!='S' OR alarm1sync!='S' OR alarm2sync!='S' OR alarm3sync!='S' OR alarm4sync!='S' OR alarm5sync!='S' OR alarm6sync!='S') AND m.recid = md.medicine_id");

		if (cr != null) {
			if (cr.moveToFirst()) {
				int recidcolindex = cr.getColumnIndex("medicine_id");
				int namecolindex = cr.getColumnIndex("name");
				int remindercountcolindex = cr
						.getColumnIndex("remindercount");
				int timecolindex = cr.getColumnIndex("alert_time");
				int datecolindex = cr.getColumnIndex("date");

				int a1colindex = cr.getColumnIndex("a1");
				int a2colindex = cr.getColumnIndex("a2");
				int a3colindex = cr.getColumnIndex("a3");
				int a4colindex = cr.getColumnIndex("a4");
				int a5colindex = cr.getColumnIndex("a5");
				int a6colindex = cr.getColumnIndex("a6");
				int a1sync = cr.getColumnIndex("alarm1sync");
				int a2sync = cr.getColumnIndex("alarm2sync");
				int a3sync = cr.getColumnIndex("alarm3sync");
				int a4sync = cr.getColumnIndex("alarm4sync");
				int a5sync = cr.getColumnIndex("alarm5sync");
				int a6sync = cr.getColumnIndex("alarm6sync");
				int sqlsync = cr.getColumnIndex("synchronous");
				int takenneeded = cr
						.getColumnIndex("takenwhenneeded");
				int Medicide_date_createdtime = cr
						.getColumnIndex("createdttm");

				while (!cr.isAfterLast()) {
					MedicineDate medicinedate = new MedicineDate();
					medicinedate.setMedId(cr.getString(recidcolindex));
					medicinedate.setMedName(cr.getString(namecolindex));
					medicinedate.setremindercount(cr
							.getString(remindercountcolindex));
					// A NULL alert_time is stored as an empty string, so the date builder writes
					// an empty alerttime element instead of splitting null.
					medicinedate
							.setalert_time(cr.getString(timecolindex) == null ? ""
									: cr.getString(timecolindex));
					medicinedate.setDate(cr.getString(datecolindex));

					medicinedate.setA1(cr.getInt(a1colindex));
					medicinedate.setA2(cr.getInt(a2colindex));
					medicinedate.setA3(cr.getInt(a3colindex));
					medicinedate.setA4(cr.getInt(a4colindex));
					medicinedate.setA5(cr.getInt(a5colindex));
					medicinedate.setA6(cr.getInt(a6colindex));
					medicinedate.setAlarm1Sync(cr.getString(a1sync));
					medicinedate.setAlarm2Sync(cr.getString(a2sync));
					medicinedate.setAlarm3Sync(cr.getString(a3sync));
					medicinedate.setAlarm4Sync(cr.getString(a4sync));
					medicinedate.setAlarm5Sync(cr.getString(a5sync));
					medicinedate.setAlarm6Sync(cr.getString(a6sync));
					medicinedate.setAlarm6Sync(cr.getString(a6sync));
					medicinedate.setAlarmSync(cr.getString(sqlsync));
					// Boolean.valueOf behaves like parseBoolean: only the text true, in any case,
					// gives true.
					medicinedate.setTakenneeded(Boolean
							.valueOf(cr.getString(takenneeded)));
					medicinedate.setMedcreatedatetime(cr.getString(Medicide_date_createdtime));
					arrMedicicnedatedetial.add(medicinedate);
					cr.moveToNext();
				}
			}
		}
		cr.close();
		mHelper.close();
	}

	/**
	 * Only rows with synchronous exactly N are sent. This is narrower than the not-S test used for
	 * the other tables, so rows with any other value besides S are also left out.
	 */
	private void GetHistoryPrescription_Detailtodb() {
		Prescription_detailHelper mHelper = new Prescription_detailHelper(
				mActivity);
		Cursor cr = null;
		arrPrescriptiondetial = new ArrayList<Prescription>();
		mHelper.open();
		cr = mHelper
				.executeQuery("SELECT * FROM prescription_detail WHERE synchronous='N'");
		if (cr != null) {
			if (cr.moveToFirst()) {
				int recidcolindex = cr
						.getColumnIndex("recid");
				int firstnamecolindex = cr
						.getColumnIndex("firstname");
				int lastnamecolindex = cr
						.getColumnIndex("lastname");
				int dateofbirthcolindex = cr
						.getColumnIndex("dateofbirth");
				int addresscolindex = cr
						.getColumnIndex("address");
				int emailcolindex = cr
						.getColumnIndex("email");
				int phonecolindex = cr
						.getColumnIndex("phone");
				int postcodecolindex = cr
						.getColumnIndex("postcode");
				int doctornamecolindex = cr
						.getColumnIndex("doctorname");
				int doctoraddresscolindex = cr
						.getColumnIndex("doctoraddress");
				int doctoremailcolindex = cr
						.getColumnIndex("doctoremail");

				int pharmacynamecolindex = cr
						.getColumnIndex("pharmacyname");
				int pharmacyaddresscolindex = cr
						.getColumnIndex("pharmacyaddress");
				int pharmacyemailcolindex = cr
						.getColumnIndex("pharmacyemail");
				int sendtocolindex = cr
						.getColumnIndex("sendto");
				int commentscolindex = cr
						.getColumnIndex("comment");
				int pharmacyidcolindex = cr
						.getColumnIndex("pharmacyid");
				int pharmacycodecolindex = cr
						.getColumnIndex("pharmacycode");
				int prescriptiondataidcolindex = cr
						.getColumnIndex("prescriptiondataid");

				int createddatetimecolindex = cr
						.getColumnIndex("createddatetime");
				int synccolindex = cr
						.getColumnIndex("synchronous");
				int prescriptiondetailcolindex = cr
						.getColumnIndex("prescriptiondetail");

				while (!cr.isAfterLast()) {
					Prescription prescriptiondetail = new Prescription();
					prescriptiondetail.setrecid(cr.getString(recidcolindex));
					prescriptiondetail.setfirstname(cr
							.getString(firstnamecolindex));
					prescriptiondetail.setlastname(cr
							.getString(lastnamecolindex));
					prescriptiondetail.setdateofbirth(cr
							.getString(dateofbirthcolindex));
					prescriptiondetail.setaddress(cr
							.getString(addresscolindex));
					prescriptiondetail.setemail(cr.getString(emailcolindex));
					prescriptiondetail.setphone(cr.getString(phonecolindex));
					prescriptiondetail.setpostcode(cr
							.getString(postcodecolindex));
					prescriptiondetail.setdoctorname(cr
							.getString(doctornamecolindex));
					prescriptiondetail.setdoctoraddress(cr
							.getString(doctoraddresscolindex));
					prescriptiondetail.setdoctoremail(cr
							.getString(doctoremailcolindex));

					prescriptiondetail.setdoctoraddress(cr
							.getString(doctoraddresscolindex));
					prescriptiondetail.setpharmacyname(cr
							.getString(pharmacynamecolindex));
					prescriptiondetail.setpharmacyemail(cr
							.getString(pharmacyemailcolindex));
					prescriptiondetail.setpharmacyaddress(cr
							.getString(pharmacyaddresscolindex));
					prescriptiondetail.setsendto(cr.getString(sendtocolindex));
					prescriptiondetail.setcomment(cr
							.getString(commentscolindex));
					prescriptiondetail.setpharmacyid(cr
							.getString(pharmacyidcolindex));
					prescriptiondetail.setpharmacycode(cr
							.getString(pharmacycodecolindex));
					prescriptiondetail.setcreateddatetime(cr
							.getString(createddatetimecolindex));
					prescriptiondetail.setprescriptiondetail(cr
							.getString(prescriptiondetailcolindex));
					prescriptiondetail.setsync(cr.getString(synccolindex));
					prescriptiondetail.setpre_valueprescriptiondataid(cr
							.getInt(prescriptiondataidcolindex));

					arrPrescriptiondetial.add(prescriptiondetail);
					cr.moveToNext();
				}
			}
		}
		cr.close();
		mHelper.close();
	}

	/**
	 * Appends one medicine element to strxml and returns the longer string. The caller must
	 * reassign the result. Only the name goes through convertFromUTF8, and the other fields are
	 * written as stored or as converted by UDF.
	 */
	private String CreateStrXmlsendMedicineDetail(Medicine medicine,
			String strxml) {
		strxml = strxml + "\n\t\t<medicine id=\"" + medicine.getId() + "\">";
		strxml = strxml + "\n\t\t\t<name>"
				+ UDF.convertFromUTF8(medicine.getName()) + "</name>";
		strxml = strxml + "\n\t\t\t<quantity>" + medicine.getQuantity()
				+ "</quantity>";
		strxml = strxml + "\n\t\t\t<numberofdays>"
				+ medicine.getNumberOfDays() + "</numberofdays>";
		strxml = strxml + "\n\t\t\t<daysofweek>"
				+ UDF.ConvertDAYOFWEEK(medicine.getDaysOfWeek())
				+ "</daysofweek>";
		strxml = strxml + "\n\t\t\t<daily>"
				+ UDF.CheckDailyvalue(medicine.getDaysOfWeek()) + "</daily>";
		strxml = strxml
				+ "\n\t\t\t<takenwhenneeded>"
				+ UDF.ConvertTrueFalse_To_NF(medicine.isTakenWhenNeeded())
				+ "</takenwhenneeded>";
		strxml = strxml + "\n\t\t\t<createddatetime>"
				+ medicine.getCreatetime() + "</createddatetime>";
		strxml = strxml + "\n\t\t\t<startdate>"
				+ UDF.SendStatingdate(medicine.getStartDate()) + "</startdate>";
		strxml = strxml + "\n\t\t\t<endeffdate>" + medicine.getendeffdate()
				+ "</endeffdate>";
		strxml = strxml
				+ "\n\t\t\t<deleteflag>"
				+ UDF.CheckEndEffectDate(medicine.getendeffdate())
				+ "</deleteflag>";
		strxml = strxml + "\n\t\t\t<infiniteflag>"
				+ medicine.getindefinite_time() + "</infiniteflag>";
		strxml = strxml + "\n\t\t\t<times>"
				+ UDF.AddTiemsvaluecomma(medicine.getTimes()) + "</times>";
		strxml = strxml + "\n\t\t\t<remindreorder>"
				+ medicine.getReminderOfReorder() + "</remindreorder>";

		// The reorder reminder date falls back in three steps: the current calendar reminder, then
		// the last reminder of the old medicine, and otherwise an empty element. A helper is
		// opened and closed once per medicine.
		PrescriptionReminderHelper prh = new PrescriptionReminderHelper(
				mActivity);
		prh.open();
		String reminderDAte = prh.getCalendarcurrentReminderForSync(medicine
				.getId());
		Log.d("RemenderXYZ", "Remender :: " + reminderDAte + " med id : "
				+ medicine.getId());

		if (reminderDAte != null) {
			strxml = strxml + "\n\t\t\t<remindreorderdate>" + reminderDAte
					+ "</remindreorderdate>";
		} else {
			String oldReminderDate = prh
					.getLastReminderDateOldMedForSync(medicine.getId());
			if (oldReminderDate != null) {
				strxml = strxml + "\n\t\t\t<remindreorderdate>"
						+ oldReminderDate + "</remindreorderdate>";
			} else {
				strxml = strxml + "\n\t\t\t<remindreorderdate></remindreorderdate>";
			}
		}
		prh.close();
		strxml = strxml + "\n\t\t\t<synchronize>" + medicine.getsync()
				+ "</synchronize>";
		strxml = strxml + "\n\t\t</medicine>";
		return strxml;
	}

	/**
	 * A medicinedate element has no id attribute. The medicine's name and its creation time are
	 * the only values that tie it to a medicine.
	 */
	private String CreateStrXmlsendMedicineDate(MedicineDate Medicinedate,
			String strxml) {
		strxml = strxml + "\n\t\t<medicinedate>";
		strxml = strxml + "\n\t\t\t<name>"
				+ UDF.convertFromUTF8(Medicinedate.getMedName()) + "</name>";
		strxml = strxml + "\n\t\t\t<reminderdate>" + Medicinedate.getDate()
				+ "</reminderdate>";
		strxml = strxml + "\n\t\t\t<mdcreateddatetime>" + Medicinedate.getMedcreatedatetime()
				+ "</mdcreateddatetime>";
		strxml = strxml + "\n\t\t\t<alarm1>" + Medicinedate.getA1()
				+ "</alarm1>";
		strxml = strxml + "\n\t\t\t<alarm1sync>" + Medicinedate.getAlarm1Sync()
				+ "</alarm1sync>";
		strxml = strxml + "\n\t\t\t<alarm2>" + Medicinedate.getA2()
				+ "</alarm2>";
		strxml = strxml + "\n\t\t\t<alarm2sync>" + Medicinedate.getAlarm2Sync()
				+ "</alarm2sync>";
		strxml = strxml + "\n\t\t\t<alarm3>" + Medicinedate.getA3()
				+ "</alarm3>";
		strxml = strxml + "\n\t\t\t<alarm3sync>" + Medicinedate.getAlarm3Sync()
				+ "</alarm3sync>";
		strxml = strxml + "\n\t\t\t<alarm4>" + Medicinedate.getA4()
				+ "</alarm4>";
		strxml = strxml + "\n\t\t\t<alarm4sync>" + Medicinedate.getAlarm4Sync()
				+ "</alarm4sync>";
		strxml = strxml + "\n\t\t\t<alarm5>" + Medicinedate.getA5()
				+ "</alarm5>";
		strxml = strxml + "\n\t\t\t<alarm5sync>" + Medicinedate.getAlarm5Sync()
				+ "</alarm5sync>";
		strxml = strxml + "\n\t\t\t<alarm6>" + Medicinedate.getA6()
				+ "</alarm6>";
		strxml = strxml + "\n\t\t\t<alarm6sync>" + Medicinedate.getAlarm6Sync()
				+ "</alarm6sync>";
		// Only the time part of the alert timestamp is sent
		if (Medicinedate.getalert_time() != null
				&& Medicinedate.getalert_time().length() > 0) {
			// The value is split on single spaces and the second piece is sent. A value with no
			// space throws ArrayIndexOutOfBoundsException, and with more than one space only the
			// piece after the first space is kept.
			String[] dateTime = Medicinedate.getalert_time().split(" ");
			strxml = strxml + "\n\t\t\t<alerttime>" + dateTime[1]
					+ "</alerttime>";
		} else
			strxml = strxml + "\n\t\t\t<alerttime></alerttime>";
		strxml = strxml + "\n\t\t\t<alarmtimesync>"
				+ Medicinedate.getAlarmSync() + "</alarmtimesync>";
		strxml = strxml + "\n\t\t</medicinedate>";
		return strxml;
	}

	/**
	 * Name, address, email, postcode, doctor, pharmacy, detail and comment fields pass through
	 * convertFromUTF8. Phone, date of birth, sendto, pharmacy code and id, the timestamp and
	 * pushid are written as stored.
	 */
	private String CreateStrXmlsendprescriptionDetail(
			Prescription prescription, String strxml) {
		strxml = strxml + "\n\t\t<prescription id=\"" + prescription.getrecid()
				+ "\">";
		strxml = strxml + "\n\t\t\t<firstname>"
				+ UDF.convertFromUTF8(prescription.getfirstname())
				+ "</firstname>";
		strxml = strxml + "\n\t\t\t<lastname>"
				+ UDF.convertFromUTF8(prescription.getlastname())
				+ "</lastname>";
		strxml = strxml + "\n\t\t\t<dateofbirth>"
				+ prescription.getdateofbirth() + "</dateofbirth>";
		strxml = strxml + "\n\t\t\t<address>"
				+ UDF.convertFromUTF8(prescription.getaddress()) + "</address>";
		strxml = strxml + "\n\t\t\t<email>"
				+ UDF.convertFromUTF8(prescription.getemail()) + "</email>";
		strxml = strxml + "\n\t\t\t<phone>" + prescription.getphone()
				+ "</phone>";
		strxml = strxml + "\n\t\t\t<postcode>"
				+ UDF.convertFromUTF8(prescription.getpostcode())
				+ "</postcode>";
		strxml = strxml
				+ "\n\t\t\t<doctorname>"
				+ UDF.convertFromUTF8(prescription.getdoctorname())
				+ "</doctorname>";
		strxml = strxml
				+ "\n\t\t\t<doctoraddress>"
				+ UDF.convertFromUTF8(prescription.getdoctoraddress())
				+ "</doctoraddress>";
		strxml = strxml
				+ "\n\t\t\t<doctoremail>"
				+ UDF.convertFromUTF8(prescription.getdoctoremail())
				+ "</doctoremail>";
		strxml = strxml
				+ "\n\t\t\t<pharmacyname>"
				+ UDF.convertFromUTF8(prescription.getpharmacyname())
				+ "</pharmacyname>";
		strxml = strxml
				+ "\n\t\t\t<pharmacyaddress>"
				+ UDF.convertFromUTF8(prescription.getpharmacyaddress())
				+ "</pharmacyaddress>";
		strxml = strxml
				+ "\n\t\t\t<pharmacyemail>"
				+ UDF.convertFromUTF8(prescription.getpharmacyemail())
				+ "</pharmacyemail>";
		strxml = strxml
				+ "\n\t\t\t<prescriptiondetail>"
				+ UDF.convertFromUTF8(prescription.getprescriptiondetail())
				+ "</prescriptiondetail>";
		strxml = strxml + "\n\t\t\t<comment>"
				+ UDF.convertFromUTF8(prescription.getcomment())
				+ "</comment>";
		strxml = strxml + "\n\t\t\t<sendto>" + prescription.getsendto()
				+ "</sendto>";
		strxml = strxml + "\n\t\t\t<createddatetime>"
				+ prescription.getcreateddatetime() + "</createddatetime>";
		strxml = strxml + "\n\t\t\t<pharmacycode>"
				+ prescription.getpharmacycode() + "</pharmacycode>";
		strxml = strxml + "\n\t\t\t<pharmacyid>"
				+ prescription.getpharmacyid() + "</pharmacyid>";

		strxml = strxml + "\n\t\t\t<pushid>"
				+ prescription.getpre_valueprescriptiondataid() + "</pushid>";
		strxml = strxml + "\n\t\t\t<synchronize>" + prescription.getsync()
				+ "</synchronize>";
		strxml = strxml + "\n\t\t</prescription >";
		return strxml;
	}

	/**
	 * Reads pending blood pressure rows and wraps them as bloodpressures with a count attribute.
	 * An empty result gives just the header and the root.
	 */
	private String SendBloodPressureHistoryTOdb() {
		String str = "";
		GetBloodPressureHistorytodb();
		if (arrBloodpressuredetial.size() > 0) {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			str += "\n<root status=\"1\">";
			str += "\n\t<bloodpressures count=\""
					+ arrBloodpressuredetial.size() + "\">";
		} else {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			str += "\n<root status=\"1\">";
		}
		for (int i = 0; i < arrBloodpressuredetial.size(); i++) {
			Bloodpressureentity bloodpressure = new Bloodpressureentity();
			bloodpressure = arrBloodpressuredetial.get(i);
			str = CreateStrXmlBloodPressureDetail(bloodpressure, str);

		}
		if (arrBloodpressuredetial.size() > 0) {
			str = str + "\n\t</bloodpressures>\n";
		}
		str = str + "</root>";
		return str;
	}

	/**
	 * Reads rows whose synchronous value is not S. recid is read as a long, and the readings are
	 * kept as text, so no numeric check happens here.
	 */
	private void GetBloodPressureHistorytodb() {
		BloodPressureHelper BloodPressureHelper = new BloodPressureHelper(
				mActivity);
		Cursor cr = null;
		arrBloodpressuredetial = new ArrayList<Bloodpressureentity>();
		BloodPressureHelper.open();
		cr = BloodPressureHelper
				.executeQuery("SELECT * FROM blood_pressure WHERE synchronous!='S'");

		if (cr != null) {
			if (cr.moveToFirst()) {
				int recidcolindex = cr.getColumnIndex("recid");
				int systoliccolindex = cr
						.getColumnIndex("systolic");
				int diastoliccolindex = cr
						.getColumnIndex("diastolic");
				int heart_ratecolindex = cr
						.getColumnIndex("heart_rate");
				int createddatecolindex = cr
						.getColumnIndex("createddate");
				int createdtimecolindex = cr
						.getColumnIndex("createdtime");
				int synccolindex = cr
						.getColumnIndex("synchronous");

				while (!cr.isAfterLast()) {
					Bloodpressureentity bloodpressureentity = new Bloodpressureentity();
					bloodpressureentity.setrecid(cr.getLong(recidcolindex));
					bloodpressureentity.setcreatedtime(cr.getString(createdtimecolindex));
					bloodpressureentity.setcreateddate(cr.getString(createddatecolindex));
					bloodpressureentity.setsystolic(cr.getString(systoliccolindex));
					bloodpressureentity.setdiastolic(cr.getString(diastoliccolindex));
					bloodpressureentity.setheart_rate(cr.getString(heart_ratecolindex));
					bloodpressureentity.setSync(cr.getString(synccolindex));
					arrBloodpressuredetial.add(bloodpressureentity);
					cr.moveToNext();
				}
			}
		}
		cr.close();
		BloodPressureHelper.close();
	}

	/**
	 * weight is always written empty for blood pressure. createddatetime is built from the stored
	 * date, a space and the stored time, then reformatted by UDF.formatDateFullYEARMONTHDAY.
	 */
	private String CreateStrXmlBloodPressureDetail(
			Bloodpressureentity bloodpressure, String strxml) {
		strxml = strxml + "\n\t\t<bloodpressure id=\"" + bloodpressure.getId()
				+ "\">";
		strxml = strxml + "\n\t\t\t<systolic>" + bloodpressure.getsystolic()
				+ "</systolic>";
		strxml = strxml + "\n\t\t\t<diastolic>" + bloodpressure.getdiastolic()
				+ "</diastolic>";
		strxml = strxml + "\n\t\t\t<heartrate>" + bloodpressure.getheart_rate()
				+ "</heartrate>";
		strxml = strxml + "\n\t\t\t<weight></weight>";
		strxml = strxml
				+ "\n\t\t\t<createddatetime>"
				+ UDF.formatDateFullYEARMONTHDAY(bloodpressure.getcreateddate()
						+ " " + bloodpressure.getcreatedtime())
				+ "</createddatetime>";
		strxml = strxml + "\n\t\t\t<synchronize>" + bloodpressure.getSync()
				+ "</synchronize>";
		strxml = strxml + "\n\t\t</bloodpressure >";

		return strxml;
	}

	/**
	 * Builds the blood glucose payload with the same envelope rules as the other categories. The
	 * bloodglucoses wrapper appears only when rows exist.
	 */
	private String SendBloodGlucoseHistoryTOdb() {
		String str = "";
		GetBloodGlucoseHistorytodb();
		if (arrBloodGlucosedetial.size() > 0) {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			str += "\n<root status=\"1\">";
			str += "\n\t<bloodglucoses count=\"" + arrBloodGlucosedetial.size()
					+ "\">";
		} else {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			str += "\n<root status=\"1\">";
		}
		for (int i = 0; i < arrBloodGlucosedetial.size(); i++) {
			BloodGlucoseentity bloodglucose = new BloodGlucoseentity();
			bloodglucose = arrBloodGlucosedetial.get(i);
			str = CreateStrXmlBloodGlucoseDetail(bloodglucose, str);
		}
		if (arrBloodGlucosedetial.size() > 0) {
			str = str + "\n\t</bloodglucoses>\n";
		}
		str = str + "</root>";
		return str;
	}

	private void GetBloodGlucoseHistorytodb() {
		BloodGlucoseHelper BloodGlucoseHelper = new BloodGlucoseHelper(
				mActivity);
		Cursor cr = null;
		arrBloodGlucosedetial = new ArrayList<BloodGlucoseentity>();
		BloodGlucoseHelper.open();
		cr = BloodGlucoseHelper
				.executeQuery("SELECT * FROM blood_glucose WHERE synchronous!='S'");

		if (cr != null) {
			if (cr.moveToFirst()) {
				int recidcolindex = cr.getColumnIndex("recid");
				int glucoselevelcolindex = cr
						.getColumnIndex("blood_glucose_leve");
				int Mealtypecolindex = cr
						.getColumnIndex("meal_type");
				int createddatecolindex = cr
						.getColumnIndex("createddate");
				int createdtimecolindex = cr
						.getColumnIndex("createdtime");
				int synccolindex = cr
						.getColumnIndex("synchronous");

				while (!cr.isAfterLast()) {
					BloodGlucoseentity BloodGlucoseentity = new BloodGlucoseentity();
					BloodGlucoseentity.setrecid(cr.getLong(recidcolindex));
					// The unit column index is looked up again for each row. The value is the same
					// on every pass and is then used to fill the entity's unit.
					int bgtypecolindex = cr.getColumnIndex("unit");
					BloodGlucoseentity.setcreatedtime(cr
							.getString(createdtimecolindex));
					BloodGlucoseentity.setcreateddate(cr
							.getString(createddatecolindex));
					BloodGlucoseentity.setGlucoselevel(cr
							.getString(glucoselevelcolindex));
					BloodGlucoseentity.setMeal_Type(cr
							.getString(Mealtypecolindex));
					BloodGlucoseentity.setUnit(cr.getString(bgtypecolindex));
					BloodGlucoseentity.setSync(cr.getString(synccolindex));
					arrBloodGlucosedetial.add(BloodGlucoseentity);
					cr.moveToNext();
				}
			}
		}
		cr.close();
		BloodGlucoseHelper.close();
	}

	/**
	 * The meal type and unit are converted to server codes through UDF before they are written.
	 * The glucose level is sent as stored, and the date and time are joined and reformatted.
	 */
	private String CreateStrXmlBloodGlucoseDetail(
			BloodGlucoseentity bloodglucose, String strxml) {
		strxml = strxml + "\n\t\t<bloodglucose id=\"" + bloodglucose.getId()
				+ "\">";
		strxml = strxml + "\n\t\t\t<bloodglucoselevel>"
				+ bloodglucose.getGlucoselevel() + "</bloodglucoselevel>";
		strxml = strxml
				+ "\n\t\t\t<mealtype>"
				+ UDF.COnvertMealTypeCodeLocaltoserver(bloodglucose
						.getMeal_Type()) + "</mealtype>";
		strxml = strxml
				+ "\n\t\t\t<bgtype>"
				+ UDF.ConvertLevelVaccinationyunitLocaltoserver(bloodglucose
						.getUnit()) + "</bgtype>";
		strxml = strxml
				+ "\n\t\t\t<createddatetime>"
				+ UDF.formatDateFullYEARMONTHDAY(bloodglucose.getcreateddate()
						+ " " + bloodglucose.getcreatedtime())
				+ "</createddatetime>";
		strxml = strxml + "\n\t\t\t<synchronize>" + bloodglucose.getSync()
				+ "</synchronize>";
		strxml = strxml + "\n\t\t</bloodglucose >";

		return strxml;
	}

	/**
	 * Builds the BMI payload. A bmis wrapper with a count appears only when pending rows exist.
	 */
	private String SendBMIReadingHistoryTOdb() {
		String str = "";
		GetBMIReadingHistorytodb();
		if (arrBMIReadingdetial.size() > 0) {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			str += "\n<root status=\"1\">";
			str += "\n\t<bmis count=\"" + arrBMIReadingdetial.size() + "\">";
		} else {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			str += "\n<root status=\"1\">";
		}
		for (int i = 0; i < arrBMIReadingdetial.size(); i++) {
			BMIReadingentity bmireading = new BMIReadingentity();
			bmireading = arrBMIReadingdetial.get(i);
			str = CreateStrXmlBMIReadingDetail(bmireading, str);
		}
		if (arrBMIReadingdetial.size() > 0) {
			str = str + "\n\t</bmis>\n";
		}
		str = str + "</root>";
		return str;
	}

	/**
	 * Reads pending BMI rows, copying gender, type, age, height, weight and the stored calculation
	 * as text.
	 */
	private void GetBMIReadingHistorytodb() {
		BmiReadingHelper BmiReadingHelper = new BmiReadingHelper(mActivity);
		Cursor cr = null;
		arrBMIReadingdetial = new ArrayList<BMIReadingentity>();
		BmiReadingHelper.open();
		cr = BmiReadingHelper
				.executeQuery("SELECT * FROM bmi WHERE synchronous!='S'");

		if (cr != null) {
			if (cr.moveToFirst()) {
				int recidcolindex = cr.getColumnIndex("recid");
				int gendercolindex = cr.getColumnIndex("gender");
				int gendertypecolindex = cr
						.getColumnIndex("gender_type");
				int agecolindex = cr.getColumnIndex("age");
				int heightcolindex = cr
						.getColumnIndex("height");
				int weightcolindex = cr
						.getColumnIndex("weight");
				int bmicolindex = cr
						.getColumnIndex("bmi_calculation");
				int createddatecolindex = cr
						.getColumnIndex("createddate");
				int createdtimecolindex = cr
						.getColumnIndex("createdtime");
				int synccolindex = cr
						.getColumnIndex("synchronous");

				while (!cr.isAfterLast()) {
					BMIReadingentity BMIReadingentity = new BMIReadingentity();
					BMIReadingentity.setrecid(cr.getLong(recidcolindex));
					BMIReadingentity.setcreatedtime(cr
							.getString(createdtimecolindex));
					BMIReadingentity.setcreateddate(cr
							.getString(createddatecolindex));
					BMIReadingentity.setgender(cr.getString(gendercolindex));
					BMIReadingentity.setgender_type(cr
							.getString(gendertypecolindex));
					BMIReadingentity.setage(cr.getString(agecolindex));
					BMIReadingentity.setheight(cr.getString(heightcolindex));
					BMIReadingentity.setweight(cr.getString(weightcolindex));
					BMIReadingentity.setbmi_calculation(cr
							.getString(bmicolindex));
					BMIReadingentity.setSync(cr.getString(synccolindex));
					arrBMIReadingdetial.add(BMIReadingentity);
					cr.moveToNext();
				}
			}
		}
		cr.close();
		BmiReadingHelper.close();
	}

	/**
	 * Height and weight are converted to server units by UDF. The stored BMI calculation is sent
	 * unchanged, and age is read from the table but not written to the XML.
	 */
	private String CreateStrXmlBMIReadingDetail(BMIReadingentity bmireading,
			String strxml) {
		strxml = strxml + "\n\t\t<bmi id=\"" + bmireading.getId() + "\">";
		strxml = strxml + "\n\t\t\t<gender>" + bmireading.getgender()
				+ "</gender>";
		strxml = strxml + "\n\t\t\t<gendertype>" + bmireading.getgender_type()
				+ "</gendertype>";
		strxml = strxml
				+ "\n\t\t\t<height>"
				+ UDF.ConvertHeightLocaltoServer(bmireading.getheight())
				+ "</height>";
		strxml = strxml
				+ "\n\t\t\t<weight>"
				+ UDF.ConvertWeightLocaltoServer(bmireading.getweight())
				+ "</weight>";

		strxml = strxml + "\n\t\t\t<bmicalculation>"
				+ bmireading.getbmi_calculation() + "</bmicalculation>";

		strxml = strxml
				+ "\n\t\t\t<createddatetime>"
				+ UDF.formatDateFullYEARMONTHDAY(bmireading.getcreateddate()
						+ " " + bmireading.getcreatedtime())
				+ "</createddatetime>";
		strxml = strxml + "\n\t\t\t<synchronize>" + bmireading.getSync()
				+ "</synchronize>";
		strxml = strxml + "\n\t\t</bmi>";
		return strxml;
	}

	/**
	 * Builds the INR payload. The inrs wrapper and its count appear only when pending rows exist.
	 */
	private String SendINRReadingHistoryTOdb() {
		String str = "";
		GetINRReadingHistorytodb();
		if (arrINRReadingdetial.size() > 0) {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			str += "\n<root status=\"1\">";
			str += "\n\t<inrs count=\"" + arrINRReadingdetial.size() + "\">";
		} else {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			str += "\n<root status=\"1\">";
		}
		for (int i = 0; i < arrINRReadingdetial.size(); i++) {
			INRReadingentity inrReading = new INRReadingentity();
			inrReading = arrINRReadingdetial.get(i);
			str = CreateStrXmlINRReadingDetail(inrReading, str);

		}
		if (arrINRReadingdetial.size() > 0) {
			str = str + "\n\t</inrs>\n";
		}
		str = str + "</root>";
		return str;
	}

	/**
	 * Reads INR rows whose synchronous value is not S, keeping the reading, dosage and takenwhere
	 * as text.
	 */
	private void GetINRReadingHistorytodb() {
		INRReadingHelper InrReadingHelper = new INRReadingHelper(mActivity);
		Cursor cr = null;
		arrINRReadingdetial = new ArrayList<INRReadingentity>();
		InrReadingHelper.open();
		cr = InrReadingHelper
				.executeQuery("SELECT * FROM inr WHERE synchronous!='S'");

		if (cr != null) {
			if (cr.moveToFirst()) {
				int recidcolindex = cr.getColumnIndex("recid");
				int readingcolindex = cr
						.getColumnIndex("reading");
				int dosagecolindex = cr
						.getColumnIndex("dosage");
				int takenwherecolindex = cr
						.getColumnIndex("takenwhere");
				int createddatecolindex = cr
						.getColumnIndex("createddate");
				int createdtimecolindex = cr
						.getColumnIndex("createdtime");
				int synccolindex = cr
						.getColumnIndex("synchronous");

				while (!cr.isAfterLast()) {
					INRReadingentity inrReading = new INRReadingentity();
					inrReading.setrecid(cr.getLong(recidcolindex));
					inrReading.setcreatedtime(cr
							.getString(createdtimecolindex));
					inrReading
							.setcreateddate(cr.getString(createddatecolindex));
					inrReading.setreading(cr.getString(readingcolindex));
					inrReading.setdosage(cr.getString(dosagecolindex));
					inrReading
							.settakenwhere(cr.getString(takenwherecolindex));
					inrReading.setSync(cr.getString(synccolindex));
					arrINRReadingdetial.add(inrReading);
					cr.moveToNext();
				}
			}
		}
		cr.close();
		InrReadingHelper.close();
	}

	/**
	 * takenwhere is mapped to the server form by UDF. The reading and dosage are sent as stored,
	 * and the creation date and time are joined with a space and reformatted.
	 */
	private String CreateStrXmlINRReadingDetail(
			INRReadingentity inrReading, String strxml) {
		strxml = strxml + "\n\t\t<inr id=\"" + inrReading.getId()
				+ "\">";
		strxml = strxml + "\n\t\t\t<reading>"
				+ inrReading.getreading() + "</reading>";
		strxml = strxml + "\n\t\t\t<dosage>" + inrReading.getdosage()
				+ "</dosage>";
		strxml = strxml
				+ "\n\t\t\t<takenwhere>"
				+ UDF.ConvertTakenwhereLocalTOServer(inrReading
						.gettakenwhere()) + "</takenwhere>";
		strxml = strxml
				+ "\n\t\t\t<createddatetime>"
				+ UDF.formatDateFullYEARMONTHDAY(inrReading
						.getcreateddate()
						+ " "
						+ inrReading.getcreatedtime())
				+ "</createddatetime>";
		strxml = strxml + "\n\t\t\t<synchronize>"
				+ inrReading.getSync() + "</synchronize>";
		strxml = strxml + "\n\t\t</inr>";
		return strxml;
	}

	/**
	 * Vaccination document, following the same empty-list rule as the medicine document.
	 */
	private String SendvaccinationsHistoryTOdb() {
		String str = "";
		GetVaccinationHistorytodb();
		if (arrVaccinationdetial.size() > 0) {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			str = str + "\n<root status=\"1\">";
			str = str + "\n\t<vaccinations  count=\""
					+ arrVaccinationdetial.size() + "\">";
		} else {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			str = str + "\n<root status=\"1\">";
		}
		for (int i = 0; i < arrVaccinationdetial.size(); i++) {
			VaccinationReadingentity rVaccinationlist = new VaccinationReadingentity();
			rVaccinationlist = arrVaccinationdetial.get(i);
			str = CreateStrXmlVaccinationDetail(rVaccinationlist, str);
		}
		if (arrVaccinationdetial.size() > 0) {
			str = str + "\n\t</vaccinations>\n";
		}
		str = str + "</root>";
		return str;
	}

	/**
	 * The endeffdate column feeds the entity's end-effective value, and reminderdate is kept in
	 * full. The builder trims it later.
	 */
	private void GetVaccinationHistorytodb() {
		VaccinationReadingHelper VaccinationReadingHelper = new VaccinationReadingHelper(
				mActivity);
		Cursor cr = null;
		arrVaccinationdetial = new ArrayList<VaccinationReadingentity>();
		VaccinationReadingHelper.open();
		cr = VaccinationReadingHelper
				.executeQuery("SELECT * FROM Vaccination WHERE synchronous!='S'");

		if (cr != null) {
			if (cr.moveToFirst()) {
				int recidcolindex = cr
						.getColumnIndex("recid");
				int vaccinationolindex = cr
						.getColumnIndex("vaccin");
				int createddatecolindex = cr
						.getColumnIndex("createddate");
				int createdtimecolindex = cr
						.getColumnIndex("createdtime");
				int synccolindex = cr
						.getColumnIndex("synchronous");
				int modifydatecolindex = cr
						.getColumnIndex("endeffdate");
				int reminderdatecolindex = cr
						.getColumnIndex("reminderdate");

				while (!cr.isAfterLast()) {
					VaccinationReadingentity Vaccinationreading = new VaccinationReadingentity();
					Vaccinationreading.setrecid(cr.getLong(recidcolindex));
					Vaccinationreading.setcreatedtime(cr
							.getString(createdtimecolindex));
					Vaccinationreading.setcreateddate(cr
							.getString(createddatecolindex));
					Vaccinationreading.setvaccination(cr
							.getString(vaccinationolindex));
					Vaccinationreading.setReminderdate(cr
							.getString(reminderdatecolindex));
					Vaccinationreading.setEndeffective(cr
							.getString(modifydatecolindex));
					Vaccinationreading.setSync(cr.getString(synccolindex));
					arrVaccinationdetial.add(Vaccinationreading);
					cr.moveToNext();
				}
			}
		}
		cr.close();
		VaccinationReadingHelper.close();
	}

	private String CreateStrXmlVaccinationDetail(
			VaccinationReadingentity rVaccinationlist, String strxml) {
		strxml = strxml + "\n\t\t<vaccination id=\"" + rVaccinationlist.getId()
				+ "\">";
		strxml = strxml + "\n\t\t\t<vaccin>"
				+ rVaccinationlist.getvaccination() + "</vaccin>";
		strxml = strxml
				+ "\n\t\t\t<createddatetime>"
				+ UDF.formatDateFullYEARMONTHDAY(rVaccinationlist
						.getcreateddate()
						+ " "
						+ rVaccinationlist.getcreatedtime())
				+ "</createddatetime>";
		// A non-empty reminder date keeps only the text before the first space, so a
		// date-space-time value sends just the date part. An empty value gives an empty element.
		strxml = strxml
				+ "\n\t\t\t<reminderdate>"
				+ ((rVaccinationlist.getReminderdate().length() > 0) ? rVaccinationlist.getReminderdate().split(
						" ")[0] : "") + "</reminderdate>";
		// The all-zero timestamp is treated as no end time and sent as an empty element. Any other
		// value is sent unchanged.
		strxml = strxml
				+ "\n\t\t\t<reminderendtime>"
				+ (rVaccinationlist.getEndeffective().equalsIgnoreCase(
						"0000-00-00 00:00:00") ? "" : rVaccinationlist
						.getEndeffective()) + "</reminderendtime>";
		strxml = strxml + "\n\t\t\t<synchronize>"
				+ rVaccinationlist.getSync() + "</synchronize>";
		strxml = strxml + "\n\t\t</vaccination>";
		return strxml;
	}

	/**
	 * Builds the notes payload. The notes wrapper and its count appear only when pending rows
	 * exist, otherwise only the root is sent.
	 */
	private String SendNotesHistoryTOdb() {
		String str = "";
		GetNotesHistorytodb();
		if (arrNotesdetial.size() > 0) {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			str += "\n<root status=\"1\">";
			str += "\n\t<notes  count=\"" + arrNotesdetial.size() + "\">";
		} else {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			str = str + "\n<root status=\"1\">";
		}
		for (int i = 0; i < arrNotesdetial.size(); i++) {
			Note rMNotes = new Note();
			rMNotes = arrNotesdetial.get(i);
			str = CreateStrXmlNotesDetail(rMNotes, str);
		}
		if (arrNotesdetial.size() > 0) {
			str = str + "\n\t</notes>\n";
		}
		str = str + "</root>";
		return str;
	}

	/**
	 * Reads note rows whose synchronous value is not S, including their created, modified and
	 * end-effective values.
	 */
	private void GetNotesHistorytodb() {
		NoteHelper NoteHelper = new NoteHelper(mActivity);
		Cursor cr = null;
		arrNotesdetial = new ArrayList<Note>();
		NoteHelper.open();
		cr = NoteHelper.executeQuery("SELECT * FROM notes WHERE synchronous!='S'");
		if (cr != null) {
			if (cr.moveToFirst()) {
				int recidcolindex = cr.getColumnIndex("recid");
				int notecolindex = cr.getColumnIndex("note");
				int createddatecolindex = cr
						.getColumnIndex("createddate");
				int modifydatecolindex = cr
						.getColumnIndex("modifydate");
				int endeffcolindex = cr
						.getColumnIndex("endeffectivedate");
				int synccolindex = cr
						.getColumnIndex("synchronous");

				while (!cr.isAfterLast()) {
					Note note = new Note();
					note.setId(cr.getString(recidcolindex));
					note.setCreatedDate(cr.getString(createddatecolindex));
					note.setLastUpdateDate(cr.getString(modifydatecolindex));
					note.setNote(cr.getString(notecolindex));
					note.setEndeffectiveDate(cr.getString(endeffcolindex));
					note.setSync(cr.getString(synccolindex));
					arrNotesdetial.add(note);
					cr.moveToNext();
				}
			}
		}
		cr.close();
		NoteHelper.close();
	}

	private String CreateStrXmlNotesDetail(Note note, String strxml) {
		strxml = strxml + "\n\t\t<note id=\"" + note.getId() + "\">";
		// The ampersand is escaped first, so the entities added for the angle brackets are not
		// escaped a second time. For example, a<b&c becomes a&lt;b&amp;c.
		strxml = strxml + "\n\t\t\t<notedetail>"
				+ note.getNote().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</notedetail>";
		strxml = strxml + "\n\t\t\t<createddatetime>"
				+ note.getCreatedDate() + "</createddatetime>";
		strxml = strxml + "\n\t\t\t<updatedatetime>"
				+ note.getLastUpdateDate() + "</updatedatetime>";
		// An all-zero end-effective timestamp is sent as an empty endeffdate. Any other value is
		// sent as stored.
		strxml = strxml
				+ "\n\t\t\t<endeffdate>"
				+ ((note.getEndeffectiveDate()
						.equalsIgnoreCase("0000-00-00 00:00:00")) ? "" : note
						.getEndeffectiveDate()) + "</endeffdate>";
		strxml = strxml + "\n\t\t\t<synchronize>" + note.getSync()
				+ "</synchronize>";
		strxml = strxml + "\n\t\t</note>";
		return strxml;
	}

	/**
	 * Updates the in-memory priority and saves it with commit, which writes synchronously. The
	 * next sync and the next onCreate both see the new value.
	 */
	private void FillValuepreferences(String Priorityvalue) {
		PriorityPrefValue = Priorityvalue;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Priority, PriorityPrefValue);
		editor.commit();
	}

	/**
	 * Stores the current counter under NoSyncCount so the rotation continues across visits to this
	 * screen.
	 */
	private void FillSynvalueprefereces() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("NoSyncCount", syncount);
		editor.commit();
	}

	/**
	 * Runs on the main thread. It always dismisses the dialog shown by onClick, then acts on the
	 * registration code. Any code other than 1 to 4 only closes the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			PD.dismiss();
			if (msg.what == 1) {
				OnPreAsyncTaskFuncation();
				// type must be Session before execute, because doInBackground starts its chain
				// from the session request.
				type = "Session";
				aynctaskmultiplethread = new AsyncTaskMultipleThread(mActivity);
				aynctaskmultiplethread.execute();
			} else if (msg.what == 2) {
				showDialogoCancel_OK(createaccount.getErrormsg(), mActivity);
			} else if (msg.what == 4) {
				UDF.showDialog(
						getString(R.string.error_internetnotavailable),
						mActivity);
			} else if (msg.what == 3) {
				UDF.showDialog(getString(R.string.msg_Server_Error),
						mActivity);
			}
		}
	};

	/**
	 * Skipped on the finalising pass. Otherwise the stored count, defaulting to the field's
	 * current value, wraps to 0 once it reaches 3 and is then incremented. A stored 3 gives 1 and
	 * a stored 1 gives 2, and that value is passed to exportDB and saved.
	 */
	private void OnPreAsyncTaskFuncation() {
		
		if (!(arrsyncoption.get(0).getFirstTimeSyncProcess()
				.equalsIgnoreCase("Y") && ApplicationPreferences
				.getStringValue("DebugSync", "N", mActivity)
				.equalsIgnoreCase("Y"))) {
			syncount = preferences.getInt("NoSyncCount", syncount);
			if (syncount >= 3) {
				syncount = 0;
			}
			syncount++;        			
			UDF.exportDB(mActivity, syncount);
			FillSynvalueprefereces();
		}
	}

	/**
	 * Loads pairs of drawables by name, index 0 for idle and index 1 for pressed, and applies the
	 * idle images. It must run after the buttons have been looked up.
	 */
	private void SDcardTouseResource() {
		SyncDrawablearr[0] = UDF.getDynamicDrawable(
				"signinactive", mActivity);
		SyncDrawablearr[1] = UDF.getDynamicDrawable(
				"signinhover", mActivity);
		NextDrawablearr[0] = UDF.getDynamicDrawable(
				"nextactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable(
				"nexthover", mActivity);
		backDrawablearr[0] = UDF.getDynamicDrawable(
				"backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable(
				"backhover", mActivity);
		BtnsyncBack.setBackgroundDrawable(backDrawablearr[0]);
		btnsyncoptionBack.setBackgroundDrawable(backDrawablearr[0]);
		btnsyncoptionSave.setBackgroundDrawable(NextDrawablearr[0]);
		Btnsynchronous.setBackgroundDrawable(SyncDrawablearr[0]);
		btnsyncstodata.setBackgroundDrawable(SyncDrawablearr[0]);
	}

	/**
	 * Swaps the pressed image on ACTION_DOWN and the idle image on ACTION_UP. Returning false
	 * leaves the event unconsumed, so the click listener still fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == Btnsynchronous || v == btnsyncstodata) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundDrawable(SyncDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundDrawable(SyncDrawablearr[0]);
			}
		} else if (v == btnsyncoptionSave) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnsyncoptionSave
						.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnsyncoptionSave.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == BtnsyncBack || v == btnsyncoptionBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundDrawable(backDrawablearr[0]);
			}
		}
		return false;
	}

	/**
	 * Shows the server's error message with Yes and No buttons. No only closes the dialog, and Yes
	 * starts the sync task the same way handler code 1 does.
	 */
	public void showDialogoCancel_OK(String message, Activity mactivity) {
		final Dialog lDialog = new Dialog(mactivity,
				android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		TextView dialogtextView = (TextView) lDialog
				.findViewById(R.id.dialog_title);
		dialogtextView.setText(getString(R.string.app_name));
		dialogtextView.setTypeface(UDF.getTypeface(mactivity));
		TextView dialogtext = (TextView) lDialog
				.findViewById(R.id.dialog_message);
		dialogtext.setTypeface(UDF.getTypeface(mactivity));
		dialogtext.setText(message);
		Button ok = (Button) lDialog.findViewById(R.id.ok);
		Button cancel = (Button) lDialog.findViewById(R.id.cancel);
		cancel.setText(getString(R.string.label_No));
		ok.setTypeface(UDF.getTypeface(mactivity));
		ok.setText(mactivity.getString(R.string.label_yes));
		cancel.setTypeface(UDF.getTypeface(mactivity));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				OnPreAsyncTaskFuncation();
				type = "Session";
				aynctaskmultiplethread = new AsyncTaskMultipleThread(
						mActivity);
				aynctaskmultiplethread.execute();
			}
		});
		lDialog.show();
	}

	/**
	 * Adapter over arrsyncoption. Its rows change the entities in memory only, and nothing reaches
	 * the database until Save writes each entry.
	 */
	private class SyncOptionSellectedAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return arrsyncoption.size();
		}

		@Override
		public Object getItem(int position) {
			return arrsyncoption.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Sync_Optionentity entity = arrsyncoption.get(position);
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			// An existing row view is reused when one is passed in. Text, tag, check state and
			// click listener are reset on every call, so a recycled row shows the entity at the
			// current position.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.genrateimage_list_row,
						null);
			final CheckBox chkMedicineName = (CheckBox) convertView
					.findViewById(R.id.chkimageselectname);
			TextView tvMedicineName = (TextView) convertView
					.findViewById(R.id.tvimageselectname);
			tvMedicineName.setText(entity.getName());
			convertView.setTag(entity);
			// Only the exact text FALSE shows as unchecked. Any other value, including lowercase
			// false, shows the row as checked.
			if (entity.getSelected().equals("FALSE"))
				chkMedicineName.setChecked(false);
			else
				chkMedicineName.setChecked(true);
			// Tapping anywhere on the row flips the check box and stores TRUE or FALSE to match.
			// Writing the entity back and notifying the adapter redraws the list.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (chkMedicineName.isChecked())
						chkMedicineName.setChecked(false);
					else
						chkMedicineName.setChecked(true);
					if (chkMedicineName.isChecked())
						entity.setSelected("TRUE");
					else
						entity.setSelected("FALSE");
					arrsyncoption.set(position, entity);
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Copies the stream to the file in 1024-byte chunks until read returns -1, then closes both
	 * streams. Any exception is only printed, and the streams stay open if the failure comes
	 * before the close calls.
	 */
	private static void InputstreamtoFile(InputStream initialStream, File file) {
		try {
			OutputStream outstream = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = initialStream.read(buffer)) > 0) {
				outstream.write(buffer, 0, length);
			}
			outstream.close();
			initialStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Used when nothing is selected for sync. OK reloads the saved options and opens the drawer,
	 * so the user lands directly on the selection list.
	 */
	private void showDialog(String msg, Activity activity) {
		final Dialog lDialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);
		TextView dialogtextView = (TextView) lDialog
				.findViewById(R.id.dialog_title);
		dialogtextView.setText(activity.getString(R.string.app_name));
		dialogtextView.setTypeface(UDF.getTypeface(activity));
		TextView dialogtext = (TextView) lDialog
				.findViewById(R.id.dialog_message);
		dialogtext.setText(msg);
		dialogtext.setTypeface(UDF.getTypeface(activity));
		Button ok = (Button) lDialog.findViewById(R.id.ok);
		ok.setTypeface(UDF.getTypeface(activity));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				SyncselectionHelper syncSelectionHelper = new SyncselectionHelper(
						mActivity);
				syncSelectionHelper.open();
				arrsyncoption = syncSelectionHelper.retivegenrateimage();
				syncSelectionHelper.close();
				adapter.notifyDataSetChanged();
				SlidingDrawer.startAnimation(showBanneropen);
				SlidingDrawer.animateToggle();
			}
		});

		lDialog.show();
	}

	/**
	 * An empty root document with status 1. It is the body of every status call that closes a
	 * section.
	 */
	String CreateStrXmllCompleted() {
		String str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		str = str + "\n<root status=\"1\">";
		str = str + "\n</root>";
		return str;

	}

	/**
	 * Background sync state machine. Each pass of the loop handles the section named by type and
	 * either moves type on and continues, or falls out of the loop. Response keeps the last server
	 * code, and that code decides the outcome in onPostExecute.
	 */
	public class AsyncTaskMultipleThread extends AsyncTask<Void, Integer, Void> {
		private Activity context;
		int Response;
		String sendingdata1 = "";
		String sendingdata2 = "";
		String message = "";

		public AsyncTaskMultipleThread(Activity activity) {
			context = activity;
		}

		/**
		 * The handler has already dismissed its dialog, so a new one is built here. It cannot be
		 * cancelled, and on the finalising pass it shows the fixed text.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			message = getString(R.string.msg_sync_establishing_connection);
			PD = new ProgressDialog(Syncprocess.this);
			if (arrsyncoption.get(0).getFirstTimeSyncProcess()
					.equalsIgnoreCase("Y")
					&& ApplicationPreferences.getStringValue("DebugSync", "N",
							mActivity).equalsIgnoreCase("Y")) {
				PD.setMessage("Please wait,\nFinalising synchronization.");
			} else {
				PD.setMessage(message);
			}
			PD.setCancelable(false);
			PD.show();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// The loop ends in three ways: cancellation, a step that fails to advance, or the end
			// of the notes section.
			boolean notAnwSc = true;
			while (notAnwSc) {
				if (isCancelled()) {
					notAnwSc = false;
					break;
				}
				if (type.equalsIgnoreCase("Session")) {
					message = getString(R.string.msg_sync_establishing_connection);
					publishProgress(0);
					// A non-zero session moves on to medicines. A zero session forces Response to
					// 3, so onPostExecute shows the server message and calls importDB.
					Response = HTTPClient.GetSessionForsync(context,
							createaccount);
					if (createaccount.getSession() != 0) {
						type = "Medicine";
						continue;
					} else {
						Response = 3;
					}
				} else if (type.equals("Medicine")) {
					if (arrsyncoption.get(0).getSelected()
							.equalsIgnoreCase("TRUE")) {
						// The option's first-time flag is copied into createaccount before any
						// medicine call, so HTTPClient sees the flag for this section.
						createaccount.setFirsttime(arrsyncoption.get(0)
								.getFirstTimeSyncProcess());
						// First-time order: receive with mode 1 and expect 12, then send the
						// payload with mode 0 and expect 11, then post the status document with
						// mode 2. Any other code ends the loop with that code in Response.
						if (arrsyncoption.get(0).getFirstTimeSyncProcess()
								.equalsIgnoreCase("Y")) {
							message = getString(R.string.msg_sync_receiving_medicine);
							publishProgress(1);
							Response = HTTPClient.GetServerDataToRecord(
									URLS.Sync_Medcinehisrotyrecive_URL, context,
									"", PriorityPrefValue,
									1, type, createaccount);
							if (Response == 12) {
								message = getString(R.string.msg_sync_sending_medicine);
								publishProgress(2);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Medcinehisrotysend_URL,
										context,
										SendMedicineDetailTOdb.toString(),
										PriorityPrefValue, 0,
										type, createaccount);
							}
							if (Response == 11) {
								message = getString(R.string.msg_sync_finalising_medicine);
								publishProgress(3);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Medcinehisrotystatus_URL,
										context, CreateStrXmllCompleted(),
										PriorityPrefValue,
										2, type,
										createaccount);
								// The status response is not tested. The rows are marked S and the
								// loop moves to reorder, and the next section's first call
								// overwrites Response.
								UDF.UpdateSyncTable(context, "S");
								type = "ReOrder";
								continue;
							}
						} else {
							// On a repeat sync the order is reversed: send first and expect 11,
							// then receive and expect 12, then post the status document.
							message = getString(R.string.msg_sync_sending_medicine);
							publishProgress(1);
							Response = HTTPClient.GetServerDataToRecord(
									URLS.Sync_Medcinehisrotysend_URL, context,
									SendMedicineDetailTOdb.toString(),
									PriorityPrefValue, 0,
									type, createaccount);
							if (Response == 11) {
								message = getString(R.string.msg_sync_receiving_medicine);
								publishProgress(2);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Medcinehisrotyrecive_URL,
										context, "", PriorityPrefValue,
										1, type, createaccount);
							}
							if (Response == 12) {
								message = getString(R.string.msg_sync_finalising_medicine);
								publishProgress(3);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Medcinehisrotystatus_URL,
										context, CreateStrXmllCompleted(),
										PriorityPrefValue,
										2, type,
										createaccount);
								UDF.UpdateSyncTable(context, "S");
								type = "ReOrder";
								continue;
							}
						}
					} else {
						type = "ReOrder";
						continue;
					}
				} else if (type.equalsIgnoreCase("ReOrder")) {
					// When option 0 is selected, reorder always receives first and sends second,
					// whatever the first-time flag. Success ends with updateRemender and moves to
					// blood pressure.
					if (arrsyncoption.get(0).getSelected()
							.equalsIgnoreCase("TRUE")) {
						createaccount.setFirsttime(arrsyncoption.get(0)
								.getFirstTimeSyncProcess());
						if (arrsyncoption.get(0).getSelected()
								.equalsIgnoreCase("TRUE")) {
							message = getString(R.string.msg_sync_receiving_re_order);
							publishProgress(4);
							Response = HTTPClient.GetServerDataToRecord(
									URLS.Sync_Reorderhisrotyrecive_URL,
									context, "", PriorityPrefValue,
									1, type, createaccount);
							if (Response == 12) {
								message = getString(R.string.msg_sync_sending_re_order);
								publishProgress(5);
								Response = HTTPClient
										.GetServerDataToRecord(
												URLS.Sync_Reorderhisrotysend_URL,
												context,
												SendReorderHistoryTOdb,
												PriorityPrefValue,
												0, type,
												createaccount);
							}
							if (Response == 11) {
								message = getString(R.string.msg_sync_finalising_re_order);
								publishProgress(6);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Reorderhisrotystatus_URL,
										context, CreateStrXmllCompleted(),
										PriorityPrefValue,
										2, type,
										createaccount);
								UDF.updateRemender(context, "S");
								type = "Bloodpressure";
								continue;
							}
						} else {
							type = "Bloodpressure";
							continue;
						}
					} else {
						if (arrsyncoption.get(0).getSelected()
								.equalsIgnoreCase("TRUE")) {
							message = getString(R.string.msg_sync_sending_re_order);
							publishProgress(4);
							Response = HTTPClient
									.GetServerDataToRecord(
											URLS.Sync_Reorderhisrotysend_URL,
											context, SendReorderHistoryTOdb,
											PriorityPrefValue,
											0, type,
											createaccount);
							if (Response == 11) {
								message = getString(R.string.msg_sync_receiving_re_order);
								publishProgress(5);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Reorderhisrotyrecive_URL,
										context, "", PriorityPrefValue,
										1, type, createaccount);
							}
							if (Response == 12) {
								message = getString(R.string.msg_sync_finalising_re_order);
								publishProgress(6);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Reorderhisrotystatus_URL,
										context, CreateStrXmllCompleted(),
										PriorityPrefValue,
										2, type,
										createaccount);
								UDF.updatePendingRemender(context, "S");
								type = "Bloodpressure";
								continue;
							}
						} else {
							type = "Bloodpressure";
							continue;
						}
					}
				} else if (type.equalsIgnoreCase("Bloodpressure")) {
					// Unlike the medicine section, the first-time flag is copied before the
					// selected check, so createaccount is updated even when blood pressure is
					// skipped.
					createaccount.setFirsttime(arrsyncoption.get(1)
							.getFirstTimeSyncProcess());
					if (arrsyncoption.get(1).getSelected()
							.equalsIgnoreCase("TRUE")) {
						if (arrsyncoption.get(1).getFirstTimeSyncProcess()
								.equalsIgnoreCase("Y")) {
							message = getString(R.string.msg_sync_receiving_blood_pressure);
							publishProgress(7);
							Response = HTTPClient.GetServerDataToRecord(
									URLS.Sync_BloodPressurehisrotyrecive_URL,
									context, "", PriorityPrefValue,
									1, type, createaccount);
							if (Response == 12) {
								message = getString(R.string.msg_sync_sending_blood_pressure);
								publishProgress(8);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_BloodPressurehisrotysend_URL,
										context,
										SendBloodPressureHistoryTOdb,
										PriorityPrefValue, 0,
										type, createaccount);
							}
							if (Response == 11) {
								message = getString(R.string.msg_sync_finalising_blood_pressure);
								publishProgress(9);
								Response = HTTPClient
										.GetServerDataToRecord(
												URLS.Sync_BloodPressurehisrotystatus_URL,
												context, CreateStrXmllCompleted(),
												PriorityPrefValue,
												2, type,
												createaccount);
								UDF.updateBloodPressure(context, "S");
								type = "Bloodglucose";
								continue;
							}
						} else {
							message = getString(R.string.msg_sync_receiving_blood_pressure);
							publishProgress(7);
							Response = HTTPClient.GetServerDataToRecord(
									URLS.Sync_BloodPressurehisrotysend_URL,
									context, SendBloodPressureHistoryTOdb,
									PriorityPrefValue, 0,
									type, createaccount);
							if (Response == 11) {
								message = getString(R.string.msg_sync_sending_blood_pressure);
								publishProgress(8);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_BloodPressurehisrotyrecive_URL,
										context, "", PriorityPrefValue,
										1, type, createaccount);
							}
							if (Response == 12) {
								message = getString(R.string.msg_sync_finalising_blood_pressure);
								publishProgress(9);
								Response = HTTPClient
										.GetServerDataToRecord(
												URLS.Sync_BloodPressurehisrotystatus_URL,
												context, CreateStrXmllCompleted(),
												PriorityPrefValue,
												2, type,
												createaccount);
								UDF.updateBloodPressure(context, "S");
								type = "Bloodglucose";
								continue;
							}
						}
					} else {
						type = "Bloodglucose";
						continue;
					}
				} else if (type.equalsIgnoreCase("Bloodglucose")) {
					// Blood glucose follows the same receive, send and status pattern keyed on
					// option 2. It marks rows through updateBloodGlucose and then moves to BMI.
					createaccount.setFirsttime(arrsyncoption.get(2)
							.getFirstTimeSyncProcess());
					if (arrsyncoption.get(2).getSelected()
							.equalsIgnoreCase("TRUE")) {
						if (arrsyncoption.get(2).getFirstTimeSyncProcess()
								.equalsIgnoreCase("Y")) {
							message = getString(R.string.msg_sync_receiving_blood_glucose);
							publishProgress(10);
							Response = HTTPClient
									.GetServerDataToRecord(
											URLS.Sync_BloodGlucosehisrotyrecive_URL,
											context, "", PriorityPrefValue,
											1, type, createaccount);
							if (Response == 12) {
								message = getString(R.string.msg_sync_sending_blood_glucose);
								publishProgress(11);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_BloodGlucosehisrotysend_URL,
										context, SendBloodGlucoseHistoryTOdb,
										PriorityPrefValue, 0,
										type, createaccount);
							}
							if (Response == 11) {
								message = getString(R.string.msg_sync_finalising_blood_glucose);
								publishProgress(12);
								Response = HTTPClient
										.GetServerDataToRecord(
												URLS.Sync_BloodGlucosehisrotystatus_URL,
												context, CreateStrXmllCompleted(),
												PriorityPrefValue,
												2, type,
												createaccount);
								UDF.updateBloodGlucose(context, "S");
								type = "BMIReading";
								continue;
							}
						} else {
							message = getString(R.string.msg_sync_sending_blood_glucose);
							publishProgress(10);
							Response = HTTPClient.GetServerDataToRecord(
									URLS.Sync_BloodGlucosehisrotysend_URL,
									context, SendBloodGlucoseHistoryTOdb,
									PriorityPrefValue, 0,
									type, createaccount);
							if (Response == 11) {
								message = getString(R.string.msg_sync_receiving_blood_glucose);
								publishProgress(11);
								Response = HTTPClient
										.GetServerDataToRecord(
												URLS.Sync_BloodGlucosehisrotyrecive_URL,
												context, "", PriorityPrefValue,
												1, type, createaccount);
							}
							if (Response == 12) {
								message = getString(R.string.msg_sync_finalising_blood_glucose);
								publishProgress(12);
								Response = HTTPClient
										.GetServerDataToRecord(
												URLS.Sync_BloodGlucosehisrotystatus_URL,
												context, CreateStrXmllCompleted(),
												PriorityPrefValue,
												2, type,
												createaccount);
								UDF.updateBloodGlucose(context, "S");
								type = "BMIReading";
								continue;
							}
						}
					} else {
						type = "BMIReading";
						continue;
					}

				} else if (type.equalsIgnoreCase("BMIReading")) {
					// BMI uses option 3 with the same two call orders. Success marks rows through
					// updateBmireading and moves to INR.
					createaccount.setFirsttime(arrsyncoption.get(3)
							.getFirstTimeSyncProcess());
					if (arrsyncoption.get(3).getSelected()
							.equalsIgnoreCase("TRUE")) {
						if (arrsyncoption.get(3).getFirstTimeSyncProcess()
								.equalsIgnoreCase("Y")) {
							message = getString(R.string.msg_sync_receiving_bmi);
							publishProgress(13);
							Response = HTTPClient.GetServerDataToRecord(
									URLS.Sync_Bmihisrotyrecive_URL, context,
									"", PriorityPrefValue,
									1, type, createaccount);
							if (Response == 12) {
								message = getString(R.string.msg_sync_sending_bmi);
								publishProgress(14);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Bmihisrotysend_URL, context,
										SendBMIReadingHistoryTOdb,
										PriorityPrefValue, 0,
										type, createaccount);
							}
							if (Response == 11) {
								message = getString(R.string.msg_sync_finalising_bmi);
								publishProgress(15);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Bmihisrotystatus_URL, context,
										CreateStrXmllCompleted(),
										PriorityPrefValue,
										2, type,
										createaccount);
								UDF.updateBmireading(context, "S");
								type = "INRReading";
								continue;
							}
						} else {
							message = getString(R.string.msg_sync_sending_bmi);
							publishProgress(13);
							Response = HTTPClient.GetServerDataToRecord(
									URLS.Sync_Bmihisrotysend_URL, context,
									SendBMIReadingHistoryTOdb,
									PriorityPrefValue, 0,
									type, createaccount);
							if (Response == 11) {
								message = getString(R.string.msg_sync_receiving_bmi);
								publishProgress(14);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Bmihisrotyrecive_URL, context,
										"", PriorityPrefValue,
										1, type, createaccount);
							}
							if (Response == 12) {
								message = getString(R.string.msg_sync_finalising_bmi);
								publishProgress(15);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Bmihisrotystatus_URL, context,
										CreateStrXmllCompleted(),
										PriorityPrefValue,
										2, type,
										createaccount);
								UDF.updateBmireading(context, "S");
								type = "INRReading";
								continue;
							}
						}
					} else {
						type = "INRReading";
						continue;
					}

				} else if (type.equalsIgnoreCase("INRReading")) {
					// INR uses option 4. A first-time sync receives before it sends, a repeat sync
					// sends before it receives, and both end with updateInrreading.
					createaccount.setFirsttime(arrsyncoption.get(4)
							.getFirstTimeSyncProcess());
					if (arrsyncoption.get(4).getSelected()
							.equalsIgnoreCase("TRUE")) {
						if (arrsyncoption.get(4).getFirstTimeSyncProcess()
								.equalsIgnoreCase("Y")) {
							message = getString(R.string.msg_sync_receiving_inr);
							publishProgress(16);
							Response = HTTPClient.GetServerDataToRecord(
									URLS.Sync_INRhisrotyrecive_URL, context,
									"", PriorityPrefValue,
									1, type, createaccount);
							if (Response == 12) {
								message = getString(R.string.msg_sync_sending_inr);
								publishProgress(17);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_INRhisrotysend_URL, context,
										SendINRReadingHistoryTOdb,
										PriorityPrefValue, 0,
										type, createaccount);
							}
							if (Response == 11) {
								message = getString(R.string.msg_sync_finalising_inr);
								publishProgress(18);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_INRhisrotystatus_URL, context,
										CreateStrXmllCompleted(),
										PriorityPrefValue,
										2, type,
										createaccount);
								UDF.updateInrreading(context, "S");
								type = "Vaccination";
								continue;
							}

						} else {
							message = getString(R.string.msg_sync_sending_inr);
							publishProgress(16);
							Response = HTTPClient.GetServerDataToRecord(
									URLS.Sync_INRhisrotysend_URL, context,
									SendINRReadingHistoryTOdb,
									PriorityPrefValue, 0,
									type, createaccount);
							if (Response == 11) {
								message = getString(R.string.msg_sync_receiving_inr);
								publishProgress(17);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_INRhisrotyrecive_URL, context,
										"", PriorityPrefValue,
										1, type, createaccount);
							}
							if (Response == 12) {
								message = getString(R.string.msg_sync_finalising_inr);
								publishProgress(18);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_INRhisrotystatus_URL, context,
										CreateStrXmllCompleted(),
										PriorityPrefValue,
										2, type,
										createaccount);
								UDF.updateInrreading(context, "S");
								type = "Vaccination";
								continue;
							}
						}
					} else {
						type = "Vaccination";
						continue;
					}
				} else if (type.equalsIgnoreCase("Vaccination")) {
					// Vaccination copies option 5's first-time flag only when the option is
					// selected, then runs the usual three-call sequence and moves to notes.
					if (arrsyncoption.get(5).getSelected()
							.equalsIgnoreCase("TRUE")) {
						createaccount.setFirsttime(arrsyncoption.get(5)
								.getFirstTimeSyncProcess());
						if (arrsyncoption.get(5).getFirstTimeSyncProcess()
								.equalsIgnoreCase("Y")) {
							message = getString(R.string.msg_sync_receiving_vaccination);
							publishProgress(19);
							Response = HTTPClient.GetServerDataToRecord(
									URLS.Sync_Vaccinationshisrotyrecive_URL,
									context, "", PriorityPrefValue,
									1, type, createaccount);
							if (Response == 12) {
								message = getString(R.string.msg_sync_sending_vaccination);
								publishProgress(20);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Vaccinationshisrotysend_URL,
										context, SendvaccinationsHistoryTOdb,
										PriorityPrefValue, 0,
										type, createaccount);
							}
							if (Response == 11) {
								message = getString(R.string.msg_sync_finalising_vaccination);
								publishProgress(21);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Vaccinationshisrotystatus_URL,
										context, CreateStrXmllCompleted(),
										PriorityPrefValue,
										2, type,
										createaccount);
								UDF.updateVaccination(context, "S");
								type = "Notes";
								continue;
							}
						} else {
							message = getString(R.string.msg_sync_sending_vaccination);
							publishProgress(19);
							Response = HTTPClient.GetServerDataToRecord(
									URLS.Sync_Vaccinationshisrotysend_URL,
									context, SendvaccinationsHistoryTOdb,
									PriorityPrefValue, 0,
									type, createaccount);
							if (Response == 11) {
								message = getString(R.string.msg_sync_receiving_vaccination);
								publishProgress(20);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Vaccinationshisrotyrecive_URL,
										context, "", PriorityPrefValue,
										1, type, createaccount);
							}
							if (Response == 12) {
								message = getString(R.string.msg_sync_finalising_vaccination);
								publishProgress(21);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Vaccinationshisrotystatus_URL,
										context, CreateStrXmllCompleted(),
										PriorityPrefValue,
										2, type,
										createaccount);
								UDF.updateVaccination(context, "S");
								type = "Notes";
								continue;
							}
						}
					} else {
						type = "Notes";
						continue;
					}
				} else if (type.equalsIgnoreCase("Notes")) {
					// Notes is the last section and sets no next type. After its status call the
					// loop ends, and the status code left in Response decides success in
					// onPostExecute.
					if (arrsyncoption.get(6).getSelected()
							.equalsIgnoreCase("TRUE")) {
						createaccount.setFirsttime(arrsyncoption.get(6)
								.getFirstTimeSyncProcess());
						if (arrsyncoption.get(6).getFirstTimeSyncProcess()
								.equalsIgnoreCase("Y")) {
							message = getString(R.string.msg_sync_receiving_notes);
							publishProgress(22);
							Response = HTTPClient.GetServerDataToRecord(
									URLS.Sync_Noteshisrotyrecive_URL, context,
									"", PriorityPrefValue,
									1, type, createaccount);
							if (Response == 12) {
								message = getString(R.string.msg_sync_sending_notes);
								publishProgress(23);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Noteshisrotysend_URL, context,
										SendNotesHistoryTOdb, PriorityPrefValue,
										0, type, createaccount);
							}
							if (Response == 11) {
								message = getString(R.string.msg_sync_finalising_notes);
								publishProgress(24);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Noteshisrotystatus_URL,
										context, CreateStrXmllCompleted(),
										PriorityPrefValue,
										2, type,
										createaccount);
								UDF.updateNotes(context, "S");
								// The integer passed to publishProgress is ignored. This call only
								// refreshes the dialog text before the loop ends.
								publishProgress(1);
							}
						} else {
							message = getString(R.string.msg_sync_sending_notes);
							publishProgress(22);
							Response = HTTPClient.GetServerDataToRecord(
									URLS.Sync_Noteshisrotysend_URL, context,
									SendNotesHistoryTOdb, PriorityPrefValue,
									0, type, createaccount);
							if (Response == 11) {
								message = getString(R.string.msg_sync_receiving_notes);
								publishProgress(23);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Noteshisrotyrecive_URL, context,
										"", PriorityPrefValue,
										1, type, createaccount);
							}
							if (Response == 12) {
								message = getString(R.string.msg_sync_finalising_notes);
								publishProgress(24);
								Response = HTTPClient.GetServerDataToRecord(
										URLS.Sync_Noteshisrotystatus_URL,
										context, CreateStrXmllCompleted(),
										PriorityPrefValue,
										2, type,
										createaccount);
								UDF.updateNotes(context, "S");
								publishProgress(1);
							}
						}
					} else {
						// When notes are skipped, Response still holds the code of the last call
						// made by an earlier section, and that code is what onPostExecute
						// evaluates.
						publishProgress(1);
					}

				} else {
					continue;
				}
				// A step that did not move on to the next section ends the sync
				notAnwSc = false;
			}
			return null;
		}

		/**
		 * Runs on the main thread and reads message, which the background loop writes just before
		 * each publishProgress. The integer argument plays no part, and the finalising pass keeps
		 * its fixed text.
		 */
		@Override
		protected void onProgressUpdate(Integer... arg) {
			if (arrsyncoption.get(0).getFirstTimeSyncProcess()
					.equalsIgnoreCase("Y")
					&& ApplicationPreferences.getStringValue("DebugSync", "N",
							mActivity).equalsIgnoreCase("Y")) {
				PD.setMessage("Please wait,\nFinalising synchronization.");
			} else {
				PD.setMessage(message);
			}
			super.onProgressUpdate(arg);
		}

		@Override
		protected void onCancelled() {
			// Marks the cancellation for onPause, which then calls importDB when the activity next
			// pauses.
			Flag_Cancell = true;
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Success path. The dialog is dismissed only if it is showing and the activity is not
			// finishing, because dismissing a dialog of a finishing activity can fail.
			if (Response == 1) {
				if (PD != null) {
					if (PD.isShowing() && !mActivity.isFinishing()) {
						PD.dismiss();
					}
				}
				Flag_Cancell = false;
				// First pass of a first-time sync: setting DebugSync to Y and clicking sync again
				// runs the finalising pass. In that pass the medicine tables are cleared, the
				// export is skipped and medicines are received first.
				if (arrsyncoption.get(0).getFirstTimeSyncProcess()
						.equalsIgnoreCase("Y")
						&& ApplicationPreferences.getStringValue("DebugSync",
								"N", mActivity).equalsIgnoreCase("N")) {
					
					ApplicationPreferences.setStringValue("DebugSync", "Y",
							mActivity);
					Btnsynchronous.performClick();					
				} else if (arrsyncoption.get(0).getFirstTimeSyncProcess()
						.equalsIgnoreCase("N")
						&& ApplicationPreferences.getStringValue("DebugSync",
								"N", mActivity).equalsIgnoreCase("N")) {
					ApplicationPreferences.setStringValue("DebugSync", "Y",
							mActivity);
					arrsyncoption.get(0).setFirstTimeSyncProcess("Y");
					Btnsynchronous.performClick();
				} else {
					// Reached after the second pass, or when option 0's flag is neither Y nor N.
					// Each selected option is saved as no longer first-time, FirstTimeSync is
					// stored as true and the screen closes.
					SyncselectionHelper syncSelectionHelper = new SyncselectionHelper(
							context);
					syncSelectionHelper.open();
					for (Sync_Optionentity Sync_Optionentity : arrsyncoption) {
						if (Sync_Optionentity.getSelected()
								.equalsIgnoreCase("TRUE")) {
							syncSelectionHelper.Update_FirstSyncProcess(
									Sync_Optionentity.getId(), "N");
						}
					}
					syncSelectionHelper.close();
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("FirstTimeSync", true);
					editor.commit();
					finish();
				}
			} else {
				errortypefuncation();
			}
			super.onPostExecute(unused);
		}

		/**
		 * Only codes 4, 2 and 3 are handled here. Each one dismisses the dialog, shows its message
		 * and calls importDB, and 2 and 3 show the same message.
		 */
		private void errortypefuncation() {
			if (Response == 4) {
				PD.dismiss();
				UDF.showDialog(
						context.getString(R.string.error_internetnotavailable),
						context);
				UDF.importDB(mActivity);
			} else if (Response == 2) {
				PD.dismiss();
				UDF.showDialog(
						context.getString(R.string.Sync_No_Send_data_server),
						context);
				UDF.importDB(mActivity);
			} else if (Response == 3) {
				PD.dismiss();
				UDF.showDialog(
						context.getString(R.string.Sync_No_Send_data_server),
						context);
				UDF.importDB(mActivity);
			}
		}
	}
}
