/*
 * Carries a note's seven String fields. It writes them to a Parcel and reads them back in one
 * fixed order, so an Intent delivers a copy that CREATOR rebuilds field by field.
 */
package com.alririx.pillmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user note. Parcelable, so the list screen can hand it to the editor in an Intent extra.
 * Sync is "N" until the note has been synchronised; EndeffectiveDate is "0000-00-00 00:00:00"
 * while the note is not deleted.
 */
public class Note implements Parcelable {
	private String Id;
	private String Title;
	private String Note;
	private String CreatedDate;
	private String LastUpdateDate;
	private String EndeffectiveDate;
	private String Sync;

	public Note() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes. A new field must go at the same place in
	 * both methods, or every later field is read into the wrong member.
	 */
	private Note(Parcel in) {
		Id = in.readString();
		Title = in.readString();
		Note = in.readString();
		CreatedDate = in.readString();
		LastUpdateDate = in.readString();
		EndeffectiveDate = in.readString();
		Sync = in.readString();
	}

	/**
	 * Parcelable needs this public static CREATOR, which rebuilds the note on the receiving side
	 * through the private constructor.
	 */
	public static final Creator<Note> CREATOR = new Creator<Note>() {
		@Override
		public Note createFromParcel(Parcel in) {
			return new Note(in);
		}

		@Override
		public Note[] newArray(int size) {
			// Used for typed arrays of notes; each element starts as null.
			return new Note[size];
		}
	};

	@Override
	public int describeContents() {
		// 0, because the note holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString and readString carry a null through, so fields that were never set arrive as
		// null.
		dest.writeString(Id);
		dest.writeString(Title);
		dest.writeString(Note);
		dest.writeString(CreatedDate);
		dest.writeString(LastUpdateDate);
		dest.writeString(EndeffectiveDate);
		dest.writeString(Sync);
	}

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String Note) {
		this.Note = Note;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String CreatedDate) {
		this.CreatedDate = CreatedDate;
	}

	public String getLastUpdateDate() {
		return LastUpdateDate;
	}

	public void setLastUpdateDate(String LastUpdateDate) {
		this.LastUpdateDate = LastUpdateDate;
	}

	public String getEndeffectiveDate() {
		return EndeffectiveDate;
	}

	public void setEndeffectiveDate(String EndeffectiveDate) {
		this.EndeffectiveDate = EndeffectiveDate;
	}

	public String getSync() {
		return Sync;
	}

	public void setSync(String Sync) {
		this.Sync = Sync;
	}
}
