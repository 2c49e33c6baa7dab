package com.alririx.pillmanager.util;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a pharmacy theme archive and copies streams for its unpacking.
 */
public class DownloadFile {
	private static final int BUFFER = 8192;

	/**
	 * Saves the body of url as target, creating dir first. On an error reply or a broken
	 * connection no complete target is left, which the caller finds when it opens the file.
	 */
	public static void download(String url, File target, File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = connection.getInputStream();
				// An existing target is overwritten.
				OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
				try {
					copyStream(in, out, new byte[BUFFER], BUFFER);
				} finally {
					// Closed in a finally block, so a failed copy still releases both streams
					// before the delete below.
					out.close();
					in.close();
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.e("DownloadFile", "download failed: " + url, e);
			// Only IOException reaches here. The partial file is removed, so the caller never
			// opens half an archive.
			target.delete();
		}
	}

	/** Copies in to out until in ends, bufferSize bytes at a time; closes neither. */
	public static void copyStream(InputStream in, OutputStream out, byte[] buffer, int bufferSize) throws IOException {
		int count;
		// read() may return fewer than bufferSize bytes and returns -1 at the end. bufferSize must
		// not exceed buffer.length.
		while ((count = in.read(buffer, 0, bufferSize)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}
