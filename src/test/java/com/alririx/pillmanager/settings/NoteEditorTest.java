/*
 * Robolectric tests of the note editor's blank-note and discard handling and of delete mode in the
 * note list. The stored notes are read back through NoteListTest.notes as one string and compared
 * whole. Notes are added through add and reopened by clicking their row in NoteList.
 */
package com.alririx.pillmanager.settings;

import static com.alririx.pillmanager.AppSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alririx.pillmanager.AppSteps;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.reorder_medication.ReorderSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoteEditorTest {

	/**
	 * Opens the editor in add mode. With text, it types and saves; with null, it leaves the editor
	 * open and unsaved.
	 */
	private static NoteEditor add(String text) {
		NoteEditor editor = ReorderSteps.open(NoteEditor.class, new Intent().putExtra(NoteEditor.ACTION, NoteEditor.ACTION_ADD));
		if (text != null) {
			AppSteps.type(editor, R.id.note, text);
			click(editor, R.id.btnSave);
		}
		return editor;
	}

	/** Blank text never stays: leaving a new note unchanged, or saving a note emptied, removes it. */
	@Test
	public void blankNotesAreRemoved() {
		NoteEditor editor = add(null);
		// Opening the editor to add stores an entry straight away, before anything is typed.
		assertEquals("|N|1;", NoteListTest.notes());
		// Leaving that new note unchanged finishes the editor and removes the entry.
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
		assertEquals("", NoteListTest.notes());

		add("Dentist on the 3rd");
		NoteList list = ReorderSteps.open(NoteList.class, null);
		NoteListTest.row(list, 0).performClick();
		editor = ReorderSteps.next(list, NoteEditor.class);
		// Text of spaces alone counts as blank, so saving it removes the note.
		AppSteps.type(editor, R.id.note, "   ");
		click(editor, R.id.btnSave);
		assertTrue(editor.isFinishing());
		assertEquals("", NoteListTest.notes());
	}

	/** Cancelling the save prompt drops the changes: an edited note keeps its saved text, a new one is gone. */
	@Test
	public void cancellingTheSavePromptKeepsOnlyTheSavedNote() {
		add("Dentist on the 3rd");
		NoteList list = ReorderSteps.open(NoteList.class, null);
		NoteListTest.row(list, 0).performClick();
		NoteEditor editor = ReorderSteps.next(list, NoteEditor.class);
		AppSteps.type(editor, R.id.note, "Dentist on the 4th");
		editor.onBackPressed();
		// Cancel on the save prompt finishes the editor without writing the typed change.
		AppSteps.answer(R.string.msg_press_ok_to_save_changes, R.id.cancel);
		assertTrue(editor.isFinishing());
		assertEquals("Dentist on the 3rd|U|1;", NoteListTest.notes());

		// A new note that is typed but then cancelled disappears, and only the earlier saved note
		// is left.
		editor = add(null);
		AppSteps.type(editor, R.id.note, "Optician");
		editor.onBackPressed();
		AppSteps.answer(R.string.msg_press_ok_to_save_changes, R.id.cancel);
		assertEquals("Dentist on the 3rd|U|1;", NoteListTest.notes());
	}

	/** Done in delete mode needs a note picked first, and leaves the notes as they were. */
	@Test
	public void deletingNeedsAPickedNote() {
		add("Dentist on the 3rd");
		NoteList list = ReorderSteps.open(NoteList.class, null);
		click(list, R.id.btnDelete);
		// Done with no note picked shows a message, keeps the list open and leaves the note
		// untouched.
		click(list, R.id.btnDoneDeletion);
		assertEquals(AppSteps.text(R.string.msg_select_note_to_delete), AppSteps.dialogMessage());
		assertFalse(list.isFinishing());
		assertEquals("Dentist on the 3rd|U|1;", NoteListTest.notes());
	}
}
