/*
 * Takes the last path segment of the URI, looks for a file of that name in each subfolder of the
 * Sound assets, and returns a descriptor for the first match. It stores no rows, so the table
 * operations do nothing.
 */
package com.alririx.pillmanager.contentproviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the reminder sounds shipped under assets/Sound/<folder>/ to the notifications, which
 * reach a sound by CONTENT_URI followed by its file name.
 */
public class RingtonContentProvider extends ContentProvider {
	public static final String CONTENT_URI = "content://com.alririx.pillmanager.ringtone/";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// Only the file name counts, so the folder part of the URI is ignored; if two subfolders
		// hold the same name, the first one listed wins.
		String fileName = uri.getLastPathSegment();
		try {
			for (String folder : getContext().getAssets().list("Sound")) {
				for (String file : getContext().getAssets().list("Sound/" + folder)) {
					if (file.equals(fileName)) {
						return getContext().getAssets().openFd("Sound/" + folder + "/" + file);
					}
				}
			}
		} catch (IOException e) {
			// A failure to list or open an asset is turned into FileNotFoundException, the only
			// checked exception this override may throw.
			throw new FileNotFoundException(e.getMessage());
		}
		// Reached when no subfolder holds a file with the requested name.
		throw new FileNotFoundException(uri.toString());
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports this type, whatever the extension of the file behind it.
		return "audio/wav";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// With no rows to serve, query and insert return null and delete and update report 0 rows
		// changed.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
