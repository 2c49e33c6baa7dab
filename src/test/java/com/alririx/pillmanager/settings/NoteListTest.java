/*
 * Notes are reached from Settings and go through add, edit and delete. An edit is saved through
 * the confirm dialog that back brings up. notes() reads the table after each step. The list is
 * covered while the editor is over it and uncovered afterwards, so it resumes and shows the
 * current notes.
 */
package com.alririx.pillmanager.settings;

import static com.alririx.pillmanager.AppSteps.click;
import static com.alririx.pillmanager.reorder_medication.ReorderSteps.next;
import static com.alririx.pillmanager.AppSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.pillmanager.AppSteps;
import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.reorder_medication.ReorderSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoteListTest {

	/** Each note row: its text, sync mark, and whether it is live (not ended). */
	static String notes() {
		// Rows are joined with ";" and columns with "|". The last column is 1 while the end date
		// is still the zero date, for example "text|U|1;".
		return AppSteps.rows("SELECT note, synchronous, endeffectivedate = '0000-00-00 00:00:00' FROM notes ORDER BY recid", ";");
	}

	/**
	 * Builds a fresh row view from the adapter rather than using a laid-out child.
	 */
	static View row(NoteList list, int position) {
		ListView lv = list.findViewById(R.id.lvNotes);
		return lv.getAdapter().getView(position, null, lv);
	}

	/**
	 * Idling first lets a toast posted after a save or delete appear before its text is read.
	 */
	private static String toast() {
		AppSteps.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** From Settings, a note is added, changed (saved when leaving), and deleted. */
	@Test
	public void noteIsAddedEditedAndDeleted() {
		HomeScreen home = ReorderSteps.home();
		click(home, R.id.btnHomeSettings);
		Settings settings = next(home, Settings.class);
		click(settings, R.id.rlNotes);
		NoteList list = next(settings, NoteList.class);
		click(list, R.id.btnAdd);
		// The list is covered while the editor is in front, so the uncover later resumes it and
		// reloads it.
		ReorderSteps.cover(list);
		NoteEditor editor = next(list, NoteEditor.class);
		AppSteps.type(editor, R.id.note, "Ask about the inhaler dose");
		click(editor, R.id.btnSave);
		assertTrue(editor.isFinishing());
		assertEquals(text(R.string.msg_note_added), toast());
		// A new note is stored with sync mark U and no end date.
		assertEquals("Ask about the inhaler dose|U|1;", notes());

		ReorderSteps.uncover(list);
		assertEquals("Ask about the inhaler dose", ((TextView) row(list, 0).findViewById(R.id.tvMedicationName)).getText().toString());
		row(list, 0).performClick();
		ReorderSteps.cover(list);
		editor = next(list, NoteEditor.class);
		AppSteps.type(editor, R.id.note, "Ask about the inhaler dose on Friday");
		// Back with unsaved text brings up a confirm dialog. OK saves the change.
		editor.onBackPressed();
		assertEquals(text(R.string.msg_press_ok_to_save_changes), AppSteps.dialogMessage());
		AppSteps.dialogOk();
		assertEquals(text(R.string.msg_note_updated), toast());
		assertEquals("Ask about the inhaler dose on Friday|U|1;", notes());

		ReorderSteps.uncover(list);
		click(list, R.id.btnDelete);
		row(list, 0).findViewById(R.id.cbMedicationName).performClick();
		click(list, R.id.btnDoneDeletion);
		assertEquals(text(R.string.msg_note_removed), toast());
		// Deleting keeps the row: it is marked D and given an end date, so its last column turns
		// to 0.
		assertEquals("Ask about the inhaler dose on Friday|D|0;", notes());
		// the list opens again with no note, only the add row
		assertEquals(1, ((ListView) next(list, NoteList.class).findViewById(R.id.lvNotes)).getAdapter().getCount());
	}
}
