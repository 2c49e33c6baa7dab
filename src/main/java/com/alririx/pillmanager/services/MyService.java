/*
 * Checks the server for updated terms and conditions each time the service is started with a
 * network connection. A background task sends the last stored update time, plus the common
 * parameters added by UDF, to the terms endpoint, then parses the response into
 * arrtremandconition. If the parsed terms text is non-empty afterwards, it starts dialogclass in a
 * new task with the entity as the "MyClass" extra. Without a connection the start does nothing.
 */
package com.alririx.pillmanager.services;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.alririx.pillmanager.databasehelper.DatabaseHelper;
import com.alririx.pillmanager.entity.termandconidtionenitiy;
import com.alririx.pillmanager.interfaces.OnUpdatePharmacy;
import com.alririx.pillmanager.parsers.PharmacyParser;
import com.alririx.pillmanager.parsers.Thermandconditionparser;
import com.alririx.pillmanager.util.HttpHelper;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.URLS;
import com.alririx.pillmanager.util.dialogclass;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyService extends Service  {

	/**
	 * A single entity is kept for the life of the service. The parser fills it on the background
	 * thread, and onPostExecute reads it on the main thread.
	 */
	termandconidtionenitiy arrtremandconition = new termandconidtionenitiy();
	@Override
	public void onStart(Intent intent, int startId) {
		if(UDF.checkInternetConnection(getApplicationContext()))
		{
			TermaanscoditionTask termsTask = new TermaanscoditionTask();
			termsTask.execute();
		}
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	private class TermaanscoditionTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener, OnUpdatePharmacy {

		@Override
		protected void onPreExecute() { 
		}

		@Override
		protected Void doInBackground(Void... params) {
			try
			{
				ArrayList<NameValuePair> nameValuePairs =new ArrayList<NameValuePair>();
				// The last stored update time is copied into the static
				// DatabaseHelper.TC_UPDATED_DATE and sent, so only newer terms come back. It falls
				// back to the current static value when no preference is stored.
				String TC_update_DD =	UDF.getPreference(MyService.this).getString("lastupdatedttm", DatabaseHelper.TC_UPDATED_DATE);
				DatabaseHelper.TC_UPDATED_DATE =TC_update_DD;  
				nameValuePairs.add(new BasicNameValuePair("lastupdatedttm", DatabaseHelper.TC_UPDATED_DATE));
				nameValuePairs = (ArrayList<NameValuePair>) UDF
						.Function_comansendingPart(MyService.this, nameValuePairs);
				// Cancellation is checked before the request and again after it, so a cancelled
				// task neither sends nor parses.
				if (!isCancelled()) {
					InputStream content = HttpHelper
							.getResponseStream(nameValuePairs,
									URLS.TERM_AND_CONDITIONS, MyService.this);
					// The static PharmacyParser.isIntrupted flag also aborts the run. In that case
					// the stream is closed unread and the entity keeps its earlier contents.
					if (PharmacyParser.isIntrupted || isCancelled()) {
						if (content != null) {
							content.close();
						}
					} else {
						Thermandconditionparser.Thermandcondition(content,arrtremandconition, this);
					}
				}
			}
			catch (Exception e)
			{
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(arrtremandconition.gettermsandcondition()!=null&&!TextUtils.isEmpty(arrtremandconition.gettermsandcondition()))
			{
				Intent intent = new Intent(MyService.this,dialogclass.class);
				intent.putExtra("MyClass",arrtremandconition);
				// NEW_TASK is required because the activity is started from a Service context
				// rather than from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}



		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Cancelling with true also interrupts the background thread if it is blocked on the
			// request.
			cancel(true);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		public void updatePharmacy(int TotalPharmaciesrecoded) {
			// Called back by the parser; it only publishes progress, which onProgressUpdate passes
			// to the superclass without further action.
			publishProgress();
			
		}

		@Override
		public void getTotalPharmacy(int TotalPharmacies) {
			
		}
	}
}
