/*
 * Robolectric tests of account sync. They cover creating an account, changing its password and
 * signing in; the checks and server replies on those screens; sending medicines, readings and
 * notes and receiving them on a fresh install; parsing received medicines and prescriptions; a
 * refused sync; and deleting the account. Each test gets a fresh email, and install copies the
 * database from assets and stores a push token tied to that email. signIn, select and settings
 * chain the screens, and count checks what reached the local tables. What the server holds is read
 * from BackendServer.records.
 */
package com.alririx.pillmanager.sync;

import static com.alririx.pillmanager.AppSteps.answer;
import static com.alririx.pillmanager.AppSteps.await;
import static com.alririx.pillmanager.AppSteps.click;
import static com.alririx.pillmanager.AppSteps.dialogMessage;
import static com.alririx.pillmanager.AppSteps.returningUser;
import static com.alririx.pillmanager.AppSteps.open;
import static com.alririx.pillmanager.AppSteps.start;
import static com.alririx.pillmanager.AppSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.background.HTTPClient;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.databasehelper.BloodPressureHelper;
import com.alririx.pillmanager.databasehelper.DatabaseHelper;
import com.alririx.pillmanager.databasehelper.NoteHelper;
import com.alririx.pillmanager.databasehelper3.DatabaseHelper3;
import com.alririx.pillmanager.databasehelper3.SyncselectionHelper;
import com.alririx.pillmanager.entity.Bloodpressureentity;
import com.alririx.pillmanager.entity.Createaccountentity;
import com.alririx.pillmanager.entity.Note;
import com.alririx.pillmanager.medication_reminders.Addnewmedications;
import com.alririx.pillmanager.medication_reminders.MyMedications;
import com.alririx.pillmanager.parsers.SyncProcessParsing;
import com.alririx.pillmanager.settings.SelectCountry;
import com.alririx.pillmanager.settings.Settings;
import com.alririx.pillmanager.settings.TermsAndConditions;
import com.alririx.pillmanager.settings.UserDetails;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	/**
	 * The test email is unique for each instance through nanoTime, so accounts on the backend from
	 * earlier tests do not clash.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final String email = "sync" + System.nanoTime() + "@example.com";

	@Before
	public void install() throws Exception {
		new DatabaseHelper3(context).copyDataBaseFromAssets(context);
		// The token contains the email, so the profile record can be found by it, as
		// deleteAccountWipesTheDevice does.
		ApplicationPreferences.setValue("new_reg_id", "token-" + email, context);
	}

	private void profile() {
		String[][] details = {{"firstname", "Ann"}, {"lastname", "Lee"}, {"email", email}, {"user_address_1", "1 Park Row"},
				{"userdateofbirth", "07/11/1960"}, {"telephonenumber", "0113 496 0000"}, {"user_postcode_1", "LS1 2AB"}};
		for (String[] detail : details) {
			UserPrefernces.setUserValue(detail[0], detail[1], context);
		}
	}

	/** Signs in through the sign-in screen and returns the sync screen it opens. */
	private Syncprocess signIn(String password) throws Exception {
		// SynchronizationHelp false skips the help screen. The first test leaves it unset and has
		// to pass HelpScreen.
		UDF.getPreference(context).edit().putBoolean("SynchronizationHelp", false).commit();
		SyncSighIn signIn = start(SyncSighIn.class, new Intent(context, SyncSighIn.class));
		type(signIn, R.id.etsyncusername, email);
		type(signIn, R.id.etsyncuserpassword, password);
		click(signIn, R.id.btnsyncsighin);
		// Sign-in answers after a server call, so the test waits until a screen has been started.
		await(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		return open(signIn, Syncprocess.class);
	}

	/**
	 * Clicks each listed row's view from the adapter to tick it, then saves the choice.
	 */
	private void select(Syncprocess sync, int... rows) {
		ListView list = sync.findViewById(R.id.lvselectsyncoption);
		for (int row : rows) {
			list.getAdapter().getView(row, null, list).performClick();
		}
		click(sync, R.id.btnsyncoptionSave);
	}

	/** Settings, reached from home once home has read the server's sync flag (which shows the sync row). */
	private Settings settings() throws Exception {
		HomeScreen home = returningUser("2468");
		// The sync row appears only after home has stored the server's sync status, so the test
		// waits for that before opening Settings.
		await(() -> ApplicationPreferences.getValue(HomeScreen.SYNCSTATUS, context) != null);
		click(home, R.id.btnHomeSettings);
		return open(home, Settings.class);
	}

	/** Waits for the dialog saying the string of that name, or else the text itself (the server's). */
	private void expectDialog(String nameOrText) throws Exception {
		// getIdentifier returns 0 when there is no string of that name. So error_enter_email is
		// compared as its resource text, while a sentence from the server has no resource and is
		// compared as written.
		int id = context.getResources().getIdentifier(nameOrText, "string", context.getPackageName());
		String expected = id == 0 ? nameOrText : context.getString(id);
		await(() -> expected.equals(dialogMessage()));
	}

	private void createAccount(String password) {
		profile();
		Createaccountentity account = new Createaccountentity();
		account.SetUsername(email);
		account.SetUserpassword(password);
		// CreateNewAccount must return 1 here; the tests that follow rely on the account existing.
		assertEquals(1, HTTPClient.CreateNewAccount(context, account));
	}

	/** From Settings, create an account, change its password and sign in with the new one. */
	@Test
	public void createAccountChangePasswordAndSignIn() throws Exception {
		profile();
		Settings settings = settings();
		// The profile lets Settings show the sync sign-in row.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.rlsetsynsignin).getVisibility());
		click(settings, R.id.rlsetsynsignin);
		await(() -> shadowOf(settings).peekNextStartedActivity() != null);
		SyncSighIn signIn = open(settings, SyncSighIn.class);
		// HelpScreen opens first here because SynchronizationHelp was not turned off.
		click(open(signIn, HelpScreen.class), R.id.btnNext);

		click(signIn, R.id.btn_createnewaccount);
		SyncNewAccount create = open(signIn, SyncNewAccount.class);
		// The new-account form takes its email from the stored profile.
		assertEquals(email, ((TextView) create.findViewById(R.id.etsyncusername)).getText().toString());
		type(create, R.id.etsyncuserpassword, "first1");
		type(create, R.id.etsyncuserconformpassword, "first1");
		click(create, R.id.btnsyncsighin);
		answer(context.getString(R.string.msg_account_create), R.id.ok);
		assertTrue(create.isFinishing());
		assertTrue(BackendServer.records("account").contains(email));

		click(signIn, R.id.txt_change_password);
		// Change password opens the same form as create.
		SyncNewAccount change = open(signIn, SyncNewAccount.class);
		type(change, R.id.etsyncuseroldpassword, "first1");
		type(change, R.id.etsyncuserpassword, "second2");
		type(change, R.id.etsyncuserconformpassword, "second2");
		click(change, R.id.btnsyncsighin);
		answer(context.getString(R.string.msg_change_password), R.id.ok);

		type(signIn, R.id.etsyncusername, email);
		type(signIn, R.id.etsyncuserpassword, "second2");
		((CheckBox) signIn.findViewById(R.id.chksyncremember)).setChecked(true);
		click(signIn, R.id.btnsyncsighin);
		await(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		Syncprocess sync = open(signIn, Syncprocess.class);
		// The sync screen receives the account as a serializable extra under MyClass.
		assertEquals(email, ((Createaccountentity) sync.getIntent().getSerializableExtra("MyClass")).getUsername());
		assertEquals(email, UDF.getPreference(context).getString(Tags.NEWUSERNAME, ""));
		assertEquals("second2", UDF.getPreference(context).getString(Tags.NEWPASSWORD, ""));
	}

	/** Each check of sign-in and forgotten password, and the server's replies. */
	@Test
	public void signInChecksAndServerReplies() throws Exception {
		UDF.getPreference(context).edit().putBoolean("SynchronizationHelp", false).commit();
		SyncSighIn signIn = start(SyncSighIn.class, new Intent(context, SyncSighIn.class));
		click(signIn, R.id.btn_createnewaccount);
		// Creating an account with no profile asks for personal details first and opens
		// UserDetails.
		answer(context.getString(R.string.please_complete_personal_detail_synctime), R.id.ok);
		open(signIn, UserDetails.class);

		createAccount("secret1");
		// Each row is the user name, the password and the expected message. The checks run as
		// empty email, malformed email, missing password, then the server's refusal.
		String[][] steps = {{"", "", "error_enter_email"}, {"ann@", "", "error_enter_valid_email"}, {email, "", "enter_syncpassword"},
				{email, "wrong", "The email address or password is not correct."}};
		for (String[] step : steps) {
			type(signIn, R.id.etsyncusername, step[0]);
			type(signIn, R.id.etsyncuserpassword, step[1]);
			click(signIn, R.id.btnsyncsighin);
			expectDialog(step[2]);
		}
		// Forgotten password checks the user name, then the server answers for an unknown account
		// and for a known one. Only the known one sends mail.
		String[][] forgot = {{"", "enter_syncusername"}, {"nobody@example.com", "No account was found for this email address."},
				{email, "msg_password_send"}};
		for (String[] step : forgot) {
			type(signIn, R.id.etsyncusername, step[0]);
			click(signIn, R.id.txt_forgot_password);
			expectDialog(step[1]);
		}
		assertTrue(BackendServer.records("mail").contains(email));
		// None of these attempts started another screen.
		assertNull(shadowOf(signIn).getNextStartedActivity());
	}

	/** The account form's checks and the server's refusals. */
	@Test
	public void accountFormChecksAndServerReplies() throws Exception {
		createAccount("secret1");
		// CheckType true opens the change-password form, and false opens create.
		SyncNewAccount change = start(SyncNewAccount.class, new Intent(context, SyncNewAccount.class).putExtra("CheckType", true));
		// Each row is the old, the new and the confirmation password, then the expected message. A
		// missing old password is checked first, then a mismatched confirmation, then the server's
		// refusal.
		String[][] steps = {{"", "new1", "new1", "enter_syncoldpassword"}, {"secret1", "new1", "new2", "enter_syncconfirmpassword"},
				{"wrong", "new1", "new1", "The user name or current password is not correct."}};
		for (String[] step : steps) {
			type(change, R.id.etsyncuseroldpassword, step[0]);
			type(change, R.id.etsyncuserpassword, step[1]);
			type(change, R.id.etsyncuserconformpassword, step[2]);
			click(change, R.id.btnsyncsighin);
			expectDialog(step[3]);
		}
		SyncNewAccount create = start(SyncNewAccount.class, new Intent(context, SyncNewAccount.class).putExtra("CheckType", false));
		type(create, R.id.etsyncuserpassword, "again1");
		type(create, R.id.etsyncuserconformpassword, "again1");
		click(create, R.id.btnsyncsighin);
		// Creating an account for an email that already has one is refused by the server.
		expectDialog("An account already exists for this email address.");
	}

	/** A medicine typed on the add screen, taken in the morning (one day), reached from home. */
	private void addMedicine(HomeScreen home, String name) throws Exception {
		click(home, R.id.btnHomeReminders);
		MyMedications meds = open(home, MyMedications.class);
		click(meds, R.id.btnAddMediaction);
		Addnewmedications add = open(meds, Addnewmedications.class);
		type(add, R.id.etpostcodesearch, name);
		((LinearLayout) add.findViewById(R.id.ll_containtimesofday)).getChildAt(1).performClick();
		click(add, R.id.cbaddSelectAll);
		click(add, R.id.btnSaveMediaction);
		await(add::isFinishing);
	}

	/** Opens the app on this device's install, with the free-text medicine names of country 1. */
	private HomeScreen openApp(String token) {
		// Country 1 and help off are set on each open. The token marks the install, so a different
		// token looks like another device.
		UDF.getPreference(context).edit().putInt(SelectCountry.pre_Countryname, 1).putBoolean("MedicationHelp", false).commit();
		ApplicationPreferences.setValue("new_reg_id", token, context);
		return returningUser("2468");
	}

	/**
	 * Counts the rows a query returns, opening and closing its own helper so that no open database
	 * carries over between checks.
	 */
	private int count(String query) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Cursor cursor = helper.getWritableDatabase().rawQuery(query, null);
		int n = cursor.getCount();
		cursor.close();
		helper.close();
		return n;
	}

	/** A medicine, a reading and a note sent from one install come back to a fresh install of the same account. */
	@Test
	public void syncSendsAndAFreshInstallReceives() throws Exception {
		createAccount("secret1");
		addMedicine(openApp("token-" + email), "Atenolol");
		BloodPressureHelper readings = new BloodPressureHelper(context).open();
		Bloodpressureentity reading = new Bloodpressureentity();
		reading.setsystolic("128");
		reading.setdiastolic("84");
		reading.setheart_rate("70");
		// Sync N marks the reading as not sent yet, and the note below is marked the same way.
		reading.setSync("N");
		readings.addBloodPressure(reading);
		readings.close();
		NoteHelper notes = new NoteHelper(context).open();
		Note note = new Note();
		note.setId("0");
		note.setNote("Ask about the new tablets");
		note.setCreatedDate("2024-05-02 10:15:00");
		note.setLastUpdateDate("2024-05-02 10:15:00");
		note.setSync("N");
		notes.addNote(note);
		notes.close();

		Syncprocess sync = signIn("secret1");
		click(sync, R.id.btnsyncstoserver);
		// Sending before any data kind is ticked is refused.
		answer(context.getString(R.string.please_select_sync_data), R.id.ok);
		// All seven rows are ticked so that every kind goes up.
		select(sync, 0, 1, 2, 3, 4, 5, 6);
		click(sync, R.id.btnsyncstoserver);
		await(sync::isFinishing);
		// After the first sync, FirstTimeSync is true, and the stored selection's first-time flag
		// reads N.
		assertTrue(UDF.getPreference(context).getBoolean("FirstTimeSync", false));
		SyncselectionHelper options = new SyncselectionHelper(context).open();
		assertEquals("N", options.retivegenrateimage().get(0).getFirstTimeSyncProcess());
		options.close();
		assertTrue(BackendServer.records("sync " + email + " medicine").contains("Atenolol"));
		assertTrue(BackendServer.records("sync " + email + " bloodpressure").contains("128"));
		assertTrue(BackendServer.records("sync " + email + " note").contains("Ask about the new tablets"));

		// A fresh install on another device, signed in to the same account.
		for (File file : context.getDatabasePath("x").getParentFile().listFiles()) {
			// Every file beside the database path is deleted, which removes all the app's
			// databases.
			file.delete();
		}
		for (File file : new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles()) {
			// Each preferences file is cleared by its name without .xml, which is the name
			// getSharedPreferences takes.
			context.getSharedPreferences(file.getName().replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
		}
		openApp("second-" + email);
		// The fresh install starts with no medicines.
		assertEquals(0, count("SELECT * FROM medicines"));
		sync = signIn("secret1");
		// Receive is chosen, and the same seven kinds are ticked.
		click(sync, R.id.btnsyncstodata);
		select(sync, 0, 1, 2, 3, 4, 5, 6);
		click(sync, R.id.btnsyncstoserver);
		// The server asks before it adds a second device to the account.
		answer("This account is already synchronised with another device. Do you want to add this device to it?", R.id.ok);
		await(sync::isFinishing);
		// The fresh install ends up with one copy each of the medicine, the reading and the note,
		// and with dose dates generated for the medicine.
		assertEquals(1, count("SELECT * FROM medicines WHERE name='Atenolol'"));
		assertTrue(count("SELECT * FROM medicine_dates") > 0);
		assertEquals(1, count("SELECT * FROM blood_pressure WHERE systolic='128' AND diastolic='84'"));
		assertEquals(1, count("SELECT * FROM notes WHERE note='Ask about the new tablets'"));

		// A later sync of the same device sends first and leaves one copy of each.
		sync = signIn("secret1");
		// Send is chosen for this sync.
		click(sync, R.id.btnsyncstoserver);
		await(sync::isFinishing);
		// The counts stay at one, so nothing came back twice.
		assertEquals(1, count("SELECT * FROM medicines WHERE name='Atenolol'"));
		assertEquals(1, count("SELECT * FROM blood_pressure WHERE systolic='128' AND diastolic='84'"));
		assertEquals(1, count("SELECT * FROM notes WHERE note='Ask about the new tablets'"));
	}

	/** A medicine that had already ended when this install receives it keeps no doses after its end date. */
	@Test
	public void aReceivedMedicineThatHasEndedHasNoDosesAfterItsEnd() throws Exception {
		openApp("token-" + email);
		String reply = "<root status=\"1\"><medicine id=\"7\"><name>Ibuprofen</name><quantity>1</quantity><numberofdays>0</numberofdays>"
				+ "<daysofweek>1111111</daysofweek><takenwhenneeded>N</takenwhenneeded><createddatetime>2024-05-01 09:00:00</createddatetime>"
				+ "<startdate>2024-05-01</startdate><endeffdate>2024-05-03 10:00:00</endeffdate><infiniteflag>true</infiniteflag>"
				+ "<times>0,1,0,0,0,0</times></medicine></root>";
		// The parse of the reply must return 12.
		assertEquals(12, SyncProcessParsing.MedicineSendDatatoServer(context, new ByteArrayInputStream(reply.getBytes()), 1));
		// The medicine ended during its last day. Doses are kept up to that day and none after it,
		// even though its infinite flag is true.
		assertTrue(count("SELECT * FROM medicine_dates WHERE date <= '2024-05-03'") > 0);
		assertEquals(0, count("SELECT * FROM medicine_dates WHERE date > '2024-05-03'"));
	}

	/** A received prescription keeps each of its fields in its own column. */
	@Test
	public void aReceivedPrescriptionKeepsEachField() throws Exception {
		openApp("token-" + email);
		String reply = "<root status=\"1\"><prescription id=\"5\"><firstname>Ann</firstname><lastname>Lee</lastname>"
				+ "<dateofbirth>07/11/1960</dateofbirth><doctorname>Dr Shah</doctorname><doctoraddress>2 Mill St</doctoraddress>"
				+ "<doctoremail>gp@example.com</doctoremail><pharmacyname>Park Pharmacy</pharmacyname><pharmacyaddress>3 Park Row</pharmacyaddress>"
				+ "<pharmacyemail>rx@example.com</pharmacyemail><prescriptiondetail>Aspirin~2</prescriptiondetail><comment>Urgent</comment>"
				+ "<createddatetime>2024-05-01 09:00:00</createddatetime><pushid>3</pushid></prescription></root>";
		// The parse of this reply must also return 12.
		assertEquals(12, SyncProcessParsing.ReorderSendDatatoServer(context, new ByteArrayInputStream(reply.getBytes()), 1));
		// One row must match on every field at once, which shows that no field landed in another's
		// column.
		assertEquals(1, count("SELECT * FROM prescription_detail WHERE lastname='Lee' AND dateofbirth='07/11/1960' AND doctorname='Dr Shah'"
				+ " AND doctoraddress='2 Mill St' AND doctoremail='gp@example.com' AND pharmacyname='Park Pharmacy'"
				+ " AND pharmacyaddress='3 Park Row' AND pharmacyemail='rx@example.com' AND comment='Urgent'"));
	}

	/** A password changed on another device after sign-in: the server refuses the sync and the app says so. */
	@Test
	public void refusedSyncIsReported() throws Exception {
		createAccount("secret1");
		Syncprocess sync = signIn("secret1");
		Createaccountentity other = new Createaccountentity();
		other.SetUsername(email);
		other.SetUserpassword("secret1");
		other.setUserNewpassword("changed9");
		// The password is changed directly through HTTPClient, as it would be from another device,
		// after this screen has signed in.
		assertEquals(1, HTTPClient.ChangePasswordAccount(context, other));
		click(sync, R.id.btnsyncstodata);
		// Only the second kind is ticked for receiving.
		select(sync, 1);
		click(sync, R.id.btnsyncstoserver);
		// The server's refusal comes first, then the app's own message, and the sync screen stays
		// open.
		answer("The user name or password is not correct.", R.id.ok);
		expectDialog("Sync_No_Send_data_server");
		assertFalse(sync.isFinishing());
	}

	/** Settings deletes the account on the server and wipes the device, which starts again at the terms. */
	@Test
	public void deleteAccountWipesTheDevice() throws Exception {
		profile();
		// The profile is sent so that the server holds a record under this install's token.
		HTTPClient.SenddPersonalInformation(context);
		assertTrue(BackendServer.records("profile").contains("token-" + email));
		Settings settings = settings();
		// The account section is shown once home has read the sync status.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_AC_Main).getVisibility());
		click(settings, R.id.rlDeleteMyAccount);
		answer(context.getString(R.string.alert_delete_ac), R.id.ok);
		await(() -> shadowOf(settings).peekNextStartedActivity() != null);
		// After confirming, Settings starts the terms screen and finishes.
		assertEquals(TermsAndConditions.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		// The server's profile record for the token is gone, the stored email is cleared and the
		// DatabaseHelper3 database file is deleted.
		assertFalse(BackendServer.records("profile").contains("token-" + email));
		assertEquals("", UserPrefernces.getUserValue("email", "", context));
		assertFalse(context.getDatabasePath(DatabaseHelper3.DATABASE_NAME).exists());
	}
}
