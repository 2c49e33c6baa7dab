package com.alririx.pillmanager.settings;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Robolectric lists an asset folder with the paths of every file below it; a device lists the
 * folder's own entries ("Long", "Short" for "Sound"), which is what the sound list is built from.
 */
@Implements(AssetManager.class)
public class AssetFolders extends ShadowArscAssetManager14 {
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		LinkedHashSet<String> entries = new LinkedHashSet<>();
		// Only the first segment of each path is kept. The LinkedHashSet drops the repeats and
		// keeps the order in which the entries were first listed.
		for (String entry : ShadowArscAssetManager10.nativeList(ptr, path)) {
			entries.add(entry.split("/")[0]);
		}
		return entries.toArray(new String[0]);
	}
}
