/*
 * Displays a progress screen while a background task fetches a pharmacy's theme image archive and
 * extracts it into the app's downloadedfiles folder, then finishes the activity. The pharmacy
 * arrives as a serialized intent extra. Comparing the stored version preference with the
 * pharmacy's version number decides whether to download, and both stored preferences are updated
 * only after the archive is fully unpacked. Every file entry is path-checked, copied to a temp
 * file and renamed, and progress runs on the UI thread through publishProgress.
 */
package com.alririx.pillmanager.background;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.entity.Pharmacy;
import com.alririx.pillmanager.parsers.PharmacyParser;
import com.alririx.pillmanager.util.DownloadFile;
import com.alririx.pillmanager.util.UDF;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class LoadingDataFromServer extends Activity {
	Context mActivity;
	Pharmacy selectedPharmacy;
	ProgressBar progressBar1;
	TextView tvthemetext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadingserver);
		// Has to precede the task's creation below, because the task's msg field initializer reads
		// resources through this field.
		mActivity=this;

		progressBar1=(ProgressBar) findViewById(R.id.progressBar1);
		tvthemetext=(TextView) findViewById(R.id.tvthemetext);

		// Without this extra the field is null, so the task's first access throws, the Throwable
		// catch absorbs it, and onPostExecute closes the screen.
		selectedPharmacy=(Pharmacy)getIntent().getSerializableExtra("myclassobj");
		new DownloadFilesTask().execute();
	}

	/**
	 * Performs network and file work off the UI thread. Its Long result is always null and only
	 * signals completion.
	 */
	private class DownloadFilesTask extends AsyncTask<Void , Integer, Long> {
		String msg=mActivity.getResources().getString(R.string.updating_please_wait);
		@Override
		protected void onPreExecute() {
			// Executes on the UI thread before the background work and resets the shared static
			// parser flag.
			PharmacyParser.isIntrupted=false;
		}

		@Override
		protected Long doInBackground(Void... param) {
			String pathDecompresing = UDF.getDataDirectory(mActivity) + "/downloadedfiles";
			try {
				if(selectedPharmacy.getthemeurl()!=null && !TextUtils.isEmpty(selectedPharmacy.getthemeurl())){
					// Downloads only when no version is stored or the stored value does not equal
					// the pharmacy's version number; a matching version skips the download
					// entirely.
					if(com.alririx.pillmanager.util.ApplicationPreferences.getValue("selected_pharmacyversion",mActivity)==null || 
							(com.alririx.pillmanager.util.ApplicationPreferences.getValue("selected_pharmacyversion",mActivity)!=null && !com.alririx.pillmanager.util.ApplicationPreferences.getValue("selected_pharmacyversion",mActivity).equals(selectedPharmacy.getversionnumber()))){

						File downloaddir = new File(pathDecompresing);
						if(!downloaddir.exists()){
							downloaddir.mkdirs();
						}
						// The archive is stored under a fixed name and removed by the outer
						// finally on both success and failure.
						File f1=new File(downloaddir.getAbsolutePath()+"/"+"PillImage.zip");
						File pathTemp = new File(downloaddir.getAbsolutePath());
						try {
							// The archive name is read from the themeimage preference, defaulting
							// to mdpi_image.zip, and requested from the theme URL followed by
							// "Android/".
							String themeimagename=UDF.getPreference(mActivity).getString("themeimage", "mdpi_image.zip");

							com.alririx.pillmanager.util.ApplicationPreferences.getValue("themeimage", LoadingDataFromServer.this);

							DownloadFile.download(selectedPharmacy.getthemeurl()+"Android/"+themeimagename, f1,downloaddir);

							String zipFileName = f1.getPath();
							String outputFolder = pathTemp.getPath()+File.separator;

							FileInputStream fin = null;
							ZipInputStream zin = null;

							File tmpFile = null;
							byte[] buffer = new byte[8192];

							BufferedOutputStream fos = null;
							// Ensures the output folder exists, since the temp files below are
							// created inside it.
							dirChecker(outputFolder, "");
							File outFile = new File(outputFolder);

							try 
							{
								ZipFile zipFile = new ZipFile(zipFileName);
								progressBar1.setMax(zipFile.size());
								fin = new FileInputStream(zipFileName);
								zin = new ZipInputStream(fin);
								int counter = 0;
								int percent = 0;
								while (true) 
								{
									ZipEntry ze = null;
									ze = zin.getNextEntry();
									if (ze == null) break;

									if(ze.isDirectory()) 
									{
										// Uses the entry name as given as the folder path.
										String dirName = ze.getName();
										entryTarget(outputFolder, dirName);
										dirChecker(outputFolder, dirName);
									} 
									else
									{
										counter=counter+1;
										// Only file entries are counted, while the divisor
										// includes directory entries. With 5 entries, the first
										// file gives (1 / 5f) * 100 = 20.
										percent = (int) ((counter/ (float)zipFile.size())*100);
										this.publishProgress(percent);

										// Cuts the final four characters from the entry name, so
										// "img/a.png" becomes "img/a". Names under four characters
										// throw and end the task through the outer catch.
										File entryFile = entryTarget(outputFolder, ze.getName().substring(0, ze.getName().length()-4));
										// Writing into a temp file first means the destination
										// file only appears after its contents are completely
										// copied.
										tmpFile = File.createTempFile("decomp", ".tmp", outFile);
										fos = new BufferedOutputStream(new FileOutputStream(tmpFile));
										DownloadFile.copyStream(zin, fos, buffer, 8192);
										zin.closeEntry();
										fos.close();
										entryFile.getParentFile().mkdirs();
										if (!tmpFile.renameTo(entryFile)) {
											throw new IOException("Could not move entry to " + entryFile);
										}
									}
								}
								zin.close();
								fin.close();
							}
							catch (IOException ioe) 
							{
								// Turning this into a runtime exception bypasses the preference
								// writes below. The stored version stays old, so the next run
								// retries.
								throw new RuntimeException(ioe);
							}
							finally 
							{
								// A successful rename moves the temp file away, so this delete
								// only matters for a partial file left behind by a failure.
								if (tmpFile != null) 
								{
									try {
										tmpFile.delete();
									} catch (Exception e) {
									}
								}
								if (fos != null)
								{
									try {
										fos.close();
									} catch (Exception e) {
									}
								}
								if (zin != null)
								{
									try {
										zin.closeEntry();
									} catch (Exception e) {
									}
								}
								if (fin != null) 
								{
									try {
										fin.close();
									} catch (Exception e) {
									}
								}
							}
						} finally {
							f1.delete();
						}

						com.alririx.pillmanager.util.ApplicationPreferences.setValue("selected_pharmacyversion", selectedPharmacy.getversionnumber(), mActivity);
						com.alririx.pillmanager.util.ApplicationPreferences.setValue("selected_pharmacythemeurl", selectedPharmacy.getthemeurl(), mActivity);
					}
				}
			} catch (Throwable t) {
				// Reports the failure and ends the background task normally, so the screen still
				// closes.
				t.printStackTrace();
			}
			return null;
		}
		/**
		 * Canonicalizes outputFolder + name and throws unless the result equals the folder or sits
		 * inside it. An entry such as "../x" fails this before any write.
		 */
		private File entryTarget(String outputFolder, String name) throws IOException
		{
			File base = new File(outputFolder).getCanonicalFile();
			File target = new File(outputFolder + name).getCanonicalFile();
			if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator))
			{
				throw new IOException("Zip entry outside target folder: " + name);
			}
			return target;
		}

		/**
		 * Creates the folder and its parents when it is not already a directory, without checking
		 * whether mkdirs succeeded.
		 */
		private void dirChecker(String outputFolder, String path) 
		{
			File dir = new File(outputFolder + path );
			if(!dir.isDirectory()) 
			{
				dir.mkdirs();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// Receives the percent from publishProgress on the UI thread and shows it in both the
			// bar and the label.
			progressBar1.setProgress(progress[0]);

			tvthemetext.setText(msg+progress[0] +" % "+ " ");

		};

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// Runs when the task completes; a failure in the background still reaches this close.
			finish();
		}
	}
}
