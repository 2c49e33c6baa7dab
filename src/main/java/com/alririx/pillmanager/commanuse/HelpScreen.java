/*
 * Shows one help page inside a WebView, chosen by the "classname" string extra that the opening
 * Intent must carry. onCreate binds the views, sets the button backgrounds and then calls
 * DataFillTextvalue, which picks the HTML body and the title for that classname. The same
 * classname also steers two exits. onBackPressed picks the activity to return to, and the Next and
 * lock-screen buttons write a per-screen boolean to the shared preferences before closing.
 * classname is the only state these methods share, so it must be set before any of them runs.
 */
package com.alririx.pillmanager.commanuse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.pillmanager.HomeScreen;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.myhealth.MyHealth;
import com.alririx.pillmanager.settings.Settings;
import com.alririx.pillmanager.util.UDF;

/**
 * Acts as its own click and touch listener for its three buttons, so each callback tells them
 * apart by comparing the View it receives against the stored button fields.
 */
public class HelpScreen extends AppBaseActivity implements View.OnClickListener,View.OnTouchListener{

	/**
	 * Holds this same activity, used as the Context for Intents, preference access, drawable
	 * loading and the UDF transition helpers.
	 */
	HelpScreen mActivity;
	Button btn_back,btnNext;
	TextView tvTitle;
	/**
	 * Starts empty but is overwritten in onCreate by the Intent extra. If the extra is absent it
	 * becomes null, and the first equalsIgnoreCase call on it would throw, so every caller must
	 * pass it.
	 */
	String classname = "";
	/**
	 * Shows the help body. It gets its content only through loadDataWithBaseURL in
	 * DataFillTextvalue, and there is no network load.
	 */
	WebView webView1;
	/**
	 * Is visible only when DataFillTextvalue handles the "GenrateWallpaper" page. Its click path
	 * stores a separate preference from the one Next stores.
	 */
	Button btn_select_lockscreen;
	
	/**
	 * Loads for classname "MyHealth". Like the other inline pages, it wraps plain text in a
	 * Helvetica 14px div so it matches the pages built from string resources.
	 */
	String TextHealthspace="<html><body>" +
			"<div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">" +	
			"This page  allows you to save all your important Health information in one place. Information can be collected using your own medical device or manually entered here for record keeping purposes, or sending it on to your Doctor, your Pharmacists or Your Carer at any time.</br></br>" +
			"A special feature of this app is the ability to create a list" +
			" of your critical health and emergency contact information that can be used as an image for your Lockscreen Wallpaper. In case of emergencies, it is then very easy for responders to find this information just by looking at your phone and taking care of your needs, immediately, based on the information displayed." +
			"</div></body></html>";
	/**
	 * Loads for classname "BMIReading". It is kept as a field rather than a string resource,
	 * unlike the first few pages in DataFillTextvalue.
	 */
	String TextHelpBMI="<html><body>" +
			"<div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">" +	
			"The body mass index (BMI) is a measure for human body shape based on an individual's mass and height. It is also defined as an individual's body mass divided by the square of their height - with the value being given in units of kg/m2.</br></br>" +
			"Using this feature of PillManager, once you record your weight and height measurements using a suitable device , the app will work out your BMI number and also be able to tell you whether the BMI is within limits for your age and gender or if it is outside the limits. You can record your BMI as often as you like for tracking purposes.</br></br>" +
			"A history of your BMI readings is available in a tabular or a graphical format as well.</br></br>" +
			"Please note that the PillManager app can only give you guidance on your BMI based on the input you provide.  It cannot be responsible for any BMI recommendations if the data you provide is incorrect. Ultimately it is your responsibility to consult with your doctor or your pharmacist if you suspect that your BMI readings are outside acceptable limits." +
			"</div></body></html>";
	
	/**
	 * Loads for classname "Mymedication", which is not the same as "MyMedications". That other
	 * name loads the Txtdesc_helpMedication resource instead. Each dash item uses a negative top
	 * margin and a left margin to line its text up beside the "&#45;" marker.
	 */
	String TextHelpMyMedications="<html><body>" +
			"<div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">" +	
			"This screen will list all the medication that are currently taking. " +
			"Any medication that you have taken in the past and do not take anymore, as listed in the medication reminder screen, will not be listed here.</br></br>" +
			"The purpose of this information is two fold:" +

		"<p style=\"padding:20px; margin-top: -15px;\">" +
			"&#45; <div style=\" margin-top: -47px; margin-left: 35px; \">" +
			"If you select the Send button at the bottom of the My Health Space screen, this information will be sent along with all other information to your surgery or your pharmacy or whoever that you have selected in the email address, once you do decide to send all the information from My Health Space." +
			"</div></p><p style=\"padding:20px; margin-top: -15px;\">" +
			"&#45; <div style=\" margin-top: -47px; margin-left: 35px; \">" +
			"If  you  create a wallpaper for your phone, for the emergency responders to see when necessary, this information will be displayed on the wallpaper," +
			" if you elect this information to be displayed. Please refer to the In Case of Emergency feature for more information on how to select the information to be displayed." +
			"</div></p>" +
			"</div></body></html>";
	
	
	/**
	 * Loads for classname "Myallergies". The two dash items repeat the send and wallpaper wording
	 * used on the medications and conditions pages.
	 */
	String TextHelpMyAllergies="<html><body>" +
			"<div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">" +	
			"This screen allows you to record any or all allergies that you are currently experiencing, using free flow text.</br></br>" +
			"The purpose of this information is two fold:" +

		"<p style=\"padding:20px; margin-top: -15px;\">" +
			"&#45; <div style=\" margin-top: -47px; margin-left: 35px; \">" +
			"If you select the Send button at the bottom of the My Health Space screen, this information will be sent along with all other information to your surgery or your pharmacy or whoever that you have selected in the email address, once you do decide to send all the information from My Health Space." +
			"</div></p><p style=\"padding:20px; margin-top: -15px;\">" +
			"&#45; <div style=\" margin-top: -47px; margin-left: 35px; \">" +
			"If  you  create a wallpaper for your phone, for the emergency responders to see when necessary, this information will be displayed on the wallpaper," +
			" if you elect this information to be displayed. Please refer to the In Case of Emergency feature for more information on how to select the information to be displayed." +
			"</div></p>" +
			"</div></body></html>";
	
	
	/**
	 * Loads for classname "Mymedicalcondition", and its title comes from
	 * R.string.title_helpmymedication.
	 */
	String TextHelpMyMedicalConditions="<html><body>" +
			"<div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">" +	
			"This screen allows you to record any or all Medical Conditions  that you are currently have, using free flow text. Examples could be Diabetes, High Blood Pressure etc.</br></br>" +
			"The purpose of this information is two fold:" +
		"<p style=\"padding:20px; margin-top: -15px;\">" +
			"&#45; <div style=\" margin-top: -47px; margin-left: 35px; \">" +
			"If you select the Send button at the bottom of the My Health Space screen, this information will be sent along with all other information to your surgery or your pharmacy or whoever that you have selected in the email address, once you do decide to send all the information from My Health Space." +
			"</div></p><p style=\"padding:20px; margin-top: -15px;\">" +
			"&#45; <div style=\" margin-top: -47px; margin-left: 35px; \">" +
			"If  you  create a wallpaper for your phone, for the emergency responders to see when necessary, this information will be displayed on the wallpaper," +
			" if you elect this information to be displayed. Please refer to the In Case of Emergency feature for more information on how to select the information to be displayed." +
			"</div></p>" +
			"</div></body></html>";
	
	/**
	 * Loads for classname "EmergencyContact".
	 */
	String TextHelpEmergencyContact="<html><body>" +
			"<div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">" +	
			"This screen allows you to record names and telephone numbers of 2(two) individuals that you know and who can be contacted in case of emergencies.</br></br>" +
			"The purpose of this information is two fold:" +
		"<p style=\"padding:20px; margin-top: -15px;\">" +
			"&#45; <div style=\" margin-top: -47px; margin-left: 35px; \">" +
			"If you select the Send button at the bottom of the My Health Space screen, this information will be sent along with all other information to your surgery or your pharmacy or whoever that you have selected in the email address, once you do decide to send all the information from My Health Space." +
			"</div></p><p style=\"padding:20px; margin-top: -15px;\">" +
			"&#45; <div style=\" margin-top: -47px; margin-left: 35px; \">" +
			"If  you  create a wallpaper for your phone, for the emergency responders to see when necessary, this information will be displayed on the wallpaper," +
			" if you elect this information to be displayed. Please refer to the In Case of Emergency feature for more information on how to select the information to be displayed." +
			"</div></p>" +
			"</div></body></html>";
	
	
	/**
	 * Loads for classname "Mychoice". It has two dash items followed by a closing note paragraph.
	 */
	String TextHelpMYChoice ="<html><body>" +
			"<div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">" +	
			"This screen allows you to record if you have registered with any official Organ Donor program or not.</br></br>" +
			"The purpose of this information is that." +
			"<p style=\"padding:20px; margin-top: -15px;\">" +
			"&#45; <div style=\" margin-top: -47px; margin-left: 35px;\">" +
			"If  you  create a wallpaper for your phone, for the emergency responders to see when necessary, this information will be displayed on the wallpaper," +
			" if you elect this information to be displayed. Please refer to the In Case of Emergency feature for more information on how to select the information to be displayed." +
			"</div></p>" +
			"<p style=\"padding:20px; margin-top: -15px;\">" +
			"&#45; <div style=\" margin-top: -47px; margin-left: 35px;\">" +
			"Once the Emergency Responders see this information they will still have to consult with the official Organ Donor Program to verify your participation." +
			"</div></p>" +
			"<p  style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">" +
			"Please note that the PillManager App is no way affiliated with any Organ Donor program within the state or country you reside in and this app is not a means for you to officially register with any such program." +
			"</div></p>" +
			"</div></body></html>";
	
	
	/**
	 * Loads for classname "GenrateWallpaper", the only page that also switches which bottom button
	 * is shown.
	 */
	String TextHelpGenerateImage="<html><body>" +
			"<div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">" +	
			"Your Medical Information is the single most critical information that medical personal need in case of emergencies.</br></br>"+
			"This feature allows you to set up your phone\u00ef\u00bf\u00bds lock screen with all your critical information so that emergency responders get as much information as possible to enable them to treat you as soon as they turn on your phone" +
			"</div></body></html>";
	
	/**
	 * Loads for classname "vaccinationReading".
	 */
	String TextHelpvaccination="<html><body>" +
			"<div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">" +	
			"Using this feature of PillManager, you are able to keep a record of all the vaccination you have taken.</br></br>"+
			"After recording a vaccination taken, you may also set yourself a reminder of when you should be taking that vaccination again</br></br>"+
			"A history of your vaccinations taken is also available for your records or to be emailed to your Carer, Pharmacy, or Surgery" +
			"</div></body></html>";
	
	
	
	/**
	 * Loads for classname "INRReading". Its sections are headed with a bold-less label followed by
	 * a single line break.
	 */
	String TextHelpINR="<html><body>" +
			"<div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">" +	
			"INR stands for International Normalised Ratio. It is a test used to measure how long it takes for your blood to clot.</br></br>"+  
			"INR Readings:<br>Using this feature in PillManager you can record your INR readings and the dose of medication taken (e.g. Warfarin). Results from tests taken at the clinic or from self-testing can be entered. The results can be compared with your INR Target Range.</br></br>"+
			"INR Target Range:<br>Using the Set Critical Limits function, your INR Target Range must be set, as specified by your anticoagulation clinic. Readings outside your target range will then be displayed with a warning.</br></br>"+
			"History:<br>History of your INR readings is available in tabular or graphical format and this can be sent to your Clinic, Pharmacy or Surgery in tabular format.</br></br>"+
			"Disclaimer:<br>PillManager app can only give you information on your INR Range based on the input you provide. PIllManager is not responsible for any INR recommendations. It is your responsibility to consult with your anticoagulation clinic, doctor or your pharmacist regarding your own INR Target Range and the Medication dosage to take." +
			"</div></body></html>";
	
	
	/**
	 * Loads for classname "PharmacyOffers".
	 */
	String TextHelpMyPharamcyOffer="<html><body>" +
			"<div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">" +	
			"This feature shows you the list of current offers that are available, for products or service, at your selected Pharmacy. You may view the offers and then contact the Pharmacy to purchase any of the products or services listed here. PillManager app does not provide a platform to purchase any of the products or services, nor does it promote any products or services unless listed specifically by the Pharmacist here.</br></br>"+
			"If you have not selected any Pharmacy or you have selected a Pharmacy that does not have any current offers to display here, this feature will not be visible on the Home Screen." +
			"</div></body></html>";
	
	
	/**
	 * Loads for classname "Synchronization". That is also the only classname that sends the back
	 * action to Settings.
	 */
	String TextHelpSynchronisation="<html><body>" +
			"<div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">" +	
			"This feature allows you to synchronise Medication Data in addition to Health Space records with the Web version of PillManager (see www.dosesync.example).</br></br>"+
			"You will first need to create an account on www.dosesync.example. You may create an account from within the App during the initial setup process. You can only create a single account on www.dosesync.example with which to synchronise data from within the App. Once setup is complete, the App will only allow synchronisation to the single account specified during the setup process."+
			"<br></br>To synchronise data, log in and carefully choose your master data, Web to Phone, or Phone to Web and then data selection to choose which data elements to be synchronised.</br></br>"+
			"Please note that if there are any interruptions during the synchronisation process, you may need to re-synchronise again."+
			"</div></body></html>";
	
	/**
	 * Holds the lock-screen button's two backgrounds. Index 0 is the resting image and index 1 is
	 * shown while the button is pressed, the same layout NextDrawablearr and backDrawablearr use.
	 */
	protected Drawable[] MapDrawablearr = new Drawable[2];
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		 	super.onCreate(savedInstanceState);
		 	// Must run before setContentView, because Android rejects window feature requests once
		 	// the content has been set.
		 	requestWindowFeature(Window.FEATURE_NO_TITLE);
		 	mActivity = this;
		 	// Must come before the findViewById calls below, which return views only after this
		 	// layout is inflated.
		 	setContentView(R.layout.helpscreen); 	
		 	
		 	btn_back = (Button)findViewById(R.id.btnBack);
		 	btnNext = (Button)findViewById(R.id.btnNext);
		 	tvTitle = (TextView)findViewById(R.id.tvTitle);
		 	webView1 = (WebView)findViewById(R.id.webView1);
		 	// Asks the WebView's parents not to intercept its touch events, so the help text gets
		 	// the scroll gestures itself.
		 	webView1.requestDisallowInterceptTouchEvent(true);
		 	btn_select_lockscreen = (Button)findViewById(R.id.btn_select_lockscreen);
		 	
		 	// Registers click and touch listeners for the same three buttons. onTouch returns
		 	// false, so on release the click still reaches onClick after the background has been
		 	// swapped.
		 	btn_back.setOnClickListener(this);
		 	btnNext.setOnClickListener(this);
		 	btn_select_lockscreen.setOnClickListener(this);
		 	
		 	btn_back.setOnTouchListener(this);
	        btnNext.setOnTouchListener(this);
	        btn_select_lockscreen.setOnTouchListener(this);
	        
		 	// Paired with unRegisterBaseActivityReceiver in onDestroy. Each register needs that
		 	// matching unregister when the activity is destroyed.
		 	registerBaseActivityReceiver();
		 	// Gives classname its only real value. It must run before DataFillTextvalue,
		 	// onBackPressed and onClick, all of which compare against it.
		 	classname = getIntent().getStringExtra("classname");
		 	// Must follow the findViewById calls, because it sets the button backgrounds and would
		 	// fail on null views.
		 	SDcardTouseResource();
		 	
		 	// Runs last, once classname is read and the WebView, title and buttons exist.
		 	DataFillTextvalue();
	 	
	}		
	
	
	/**
	 * Fills the WebView and title for the current classname. Matching uses equalsIgnoreCase, so
	 * for example "bloodglucose" selects the BloodGlucose page. For an unmatched name no branch
	 * runs, the WebView stays empty and tvTitle keeps its layout text.
	 */
	private void DataFillTextvalue(){
		// Is a standalone if, and the else-if chain begins again with BloodGlucose. For
		// "BloodPressure" this branch loads its page, and then every test in the chain below
		// fails, so nothing overwrites it.
		if(classname.equalsIgnoreCase("BloodPressure")){
			// Wraps the resource text in the same div style as the inline HTML fields, so
			// resource-based and inline pages look alike.
			String text3 = "<html><body><div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">"+
				      getString(R.string.Txtdesc_helpBloodPressure)+"</div></body></html>";
			// The empty base URL and empty history URL give the page no origin to resolve relative
			// links against. The string is passed as HTML with UTF-8 encoding.
			webView1.loadDataWithBaseURL("", text3, "text/html", "UTF-8", "");
			tvTitle.setText(getString(R.string.title_helpBloodPressure));
		}
		if(classname.equalsIgnoreCase("BloodGlucose")){
			String text3 = "<html><body><div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">"+
				      getString(R.string.Txtdesc_helpBloodGlucose)+"</div></body></html>";
			webView1.loadDataWithBaseURL("", text3, "text/html", "UTF-8", "");
			tvTitle.setText(getString(R.string.title_helpBloodglucose));
		}
		
		else if(classname.equalsIgnoreCase("ReorderMain")){
			String text3 = "<html><body><div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">"+
				      getString(R.string.Txtdesc_helpReOrder)+"</div></body></html>";
			webView1.loadDataWithBaseURL("", text3, "text/html", "UTF-8", "");
			tvTitle.setText(getString(R.string.title_helpReOrder));
		}
		
		else if(classname.equalsIgnoreCase("MyMedications")){
			String text3 = "<html><body><div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">"+
				      getString(R.string.Txtdesc_helpMedication)+"</div></body></html>";
			webView1.loadDataWithBaseURL("", text3, "text/html", "UTF-8", "");
			tvTitle.setText(getString(R.string.title_helpMedication));
		}
		
		else if(classname.equalsIgnoreCase("NotificationDetail")){
			String text3 = "<html><body><div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">"+
				      getString(R.string.Txtdesc_helpNotificationse)+"</div></body></html>";
			webView1.loadDataWithBaseURL("", text3, "text/html", "UTF-8", "");
			tvTitle.setText(getString(R.string.title_helpNotificationse));
		}
		
		else if(classname.equalsIgnoreCase("PharmacyServices")){
			String text3 = "<html><body><div style=\"width:100%%; border:1px; font-family:Helvetica; font-size:14px;\">"+
				      getString(R.string.Txtdesc_helpPharmacyServices)+"</div></body></html>";
			webView1.loadDataWithBaseURL("", text3, "text/html", "UTF-8", "");
			tvTitle.setText(getString(R.string.title_helpPharmacyServices));
		}
		
		
		else if(classname.equalsIgnoreCase("PharmacyOffers")){
		
			// From here on each page comes from one of the inline HTML fields instead of a
			// resource.
			webView1.loadDataWithBaseURL("", TextHelpMyPharamcyOffer, "text/html", "UTF-8", "");
			tvTitle.setText(getString(R.string.title_helpPharmacyoffers));
		}
		
		else if(classname.equalsIgnoreCase("MyHealth")){
		
			webView1.loadDataWithBaseURL("", TextHealthspace, "text/html", "UTF-8", "");
			tvTitle.setText(getString(R.string.title_helpmyhealthspace));
		}else if(classname.equalsIgnoreCase("BMIReading")){
			
			webView1.loadDataWithBaseURL("", TextHelpBMI, "text/html", "UTF-8", "");
			tvTitle.setText(getString(R.string.title_helpbmireading));
		}else if(classname.equalsIgnoreCase("INRReading")){
			
			webView1.loadDataWithBaseURL("", TextHelpINR, "text/html", "UTF-8", "");
			tvTitle.setText(getString(R.string.title_helpinrreading));
		}else if(classname.equalsIgnoreCase("Mymedication")){
			
			webView1.loadDataWithBaseURL("", TextHelpMyMedications, "text/html", "UTF-8", "");
			tvTitle.setText(getString(R.string.title_helpMedication));
		}else if(classname.equalsIgnoreCase("Myallergies")){
			
			webView1.loadDataWithBaseURL("", TextHelpMyAllergies, "text/html", "UTF-8", "");
			tvTitle.setText(getString(R.string.title_helpappergies));
		}else if(classname.equalsIgnoreCase("Mymedicalcondition")){
			
			webView1.loadDataWithBaseURL("", TextHelpMyMedicalConditions, "text/html", "UTF-8", "");
			tvTitle.setText(getString(R.string.title_helpmymedication));
		}else if(classname.equalsIgnoreCase("EmergencyContact")){
			
			webView1.loadDataWithBaseURL("", TextHelpEmergencyContact, "text/html", "UTF-8", "");
			tvTitle.setText(getString(R.string.title_helpemergencycontact));
		}else if(classname.equalsIgnoreCase("Mychoice")){
			
			webView1.loadDataWithBaseURL("", TextHelpMYChoice, "text/html", "UTF-8", "");
			tvTitle.setText(getString(R.string.title_helpmychoice));
		}
		
		else if(classname.equalsIgnoreCase("GenrateWallpaper")){
			// Swaps the bottom buttons for this page only. The lock-screen button becomes visible
			// and Next is removed from the layout, so closing this page goes through
			// btn_select_lockscreen.
			btn_select_lockscreen.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.GONE);
			webView1.loadDataWithBaseURL("", TextHelpGenerateImage, "text/html", "UTF-8", "");
			tvTitle.setText(getString(R.string.title_helpmygenratewallpaper));
		}
		
		else if(classname.equalsIgnoreCase("vaccinationReading")){
			
			webView1.loadDataWithBaseURL("", TextHelpvaccination, "text/html", "UTF-8", "");
			tvTitle.setText(getString(R.string.title_helpvaccination));
		}
		else if(classname.equalsIgnoreCase("Synchronization")){
			
			webView1.loadDataWithBaseURL("", TextHelpSynchronisation, "text/html", "UTF-8", "");
			tvTitle.setText(getString(R.string.title_helpSynchronization));
		}
		
	}
	
	
	 @Override
	    protected void onDestroy() {
	    	// Undoes the registration made in onCreate before the base class tears the activity
	    	// down.
	    	unRegisterBaseActivityReceiver();
	    	super.onDestroy();
	    }
	    
	 @Override
	    public void onBackPressed() {
	    	// Picks the screen to return to from classname. For example, "PharmacyOffers" goes to
	    	// HomeScreen, "Synchronization" to Settings, and "INRReading" or any unmatched name
	    	// falls to MyHealth.
	    	Intent i = null;
	    	// Because equalsIgnoreCase is used, "Mymedication" does not match "MyMedications" here
	    	// and returns to MyHealth instead of HomeScreen.
	    	if(classname.equalsIgnoreCase("ReorderMain") || classname.equalsIgnoreCase("PharmacyServices") || classname.equalsIgnoreCase("ReorderMain") || 
	    			classname.equalsIgnoreCase("MyMedications") || classname.equalsIgnoreCase("NotificationDetail")|| classname.equalsIgnoreCase("MyHealth") 
	    			|| classname.equalsIgnoreCase("PharmacyOffers")){
	    		i = new Intent(mActivity,HomeScreen.class);	
	    	}
	    	else if(classname.equalsIgnoreCase("Synchronization")){
	    		i = new Intent(mActivity,Settings.class);
	    	}
	    	else{
	    		i = new Intent(mActivity,MyHealth.class);
	    	}
	    	
	    	// CLEAR_TOP makes Android close any activities above the target if it is already in
	    	// the task, so going back reuses that instance rather than stacking a new copy.
	    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(i);
	        // Closes the help screen after the target is started, so it does not stay in the back
	        // stack under the screen just opened.
	        finish();
	        UDF.setAnimation_R_L(mActivity);
	    	super.onBackPressed();
	    }
	    @Override
	    public void onClick(View v) {
	    	// onClick and onTouch both receive the Back button's events. onTouch only swaps
	    	// images, and this branch does the navigation by reusing onBackPressed.
	    	if (btn_back == v) {
	            onBackPressed();
	        }
	    	else if (btnNext == v) {
	    		// Stores a per-screen boolean keyed by classname, then closes. Most names store
	    		// false; "GenrateWallpaper" stores true under its key. An unmatched name writes
	    		// nothing, but commit still runs.
	    		SharedPreferences.Editor edt = UDF.getPreference(mActivity).edit();
	    		// Like DataFillTextvalue, this opens with a standalone if, and the else-if chain
	    		// starts again at BloodGlucose. A "BloodPressure" classname therefore writes only
	    		// BloodPressureHelp.
	    		if(classname.equalsIgnoreCase("BloodPressure"))
	    			edt.putBoolean("BloodPressureHelp", false);
	    		if(classname.equalsIgnoreCase("BloodGlucose"))
	    			edt.putBoolean("BloodGlucoseHelp", false);
	    		else if(classname.equalsIgnoreCase("ReorderMain"))
	    			edt.putBoolean("ReorderHelp", false);
	    		else if(classname.equalsIgnoreCase("MyMedications"))
	    			edt.putBoolean("MedicationHelp", false);
	    		else if(classname.equalsIgnoreCase("NotificationDetail"))
	    			edt.putBoolean("NotificationHelp", false);
	    		else if(classname.equalsIgnoreCase("PharmacyServices"))
	    			edt.putBoolean("PharmacyServiesHelp", false);
	    		else if(classname.equalsIgnoreCase("PharmacyOffers"))
	    			edt.putBoolean("PharmacyOffersHelp", false);
	    		else if(classname.equalsIgnoreCase("MyHealth"))
	    			edt.putBoolean("MyHealthHelp", false);
	    		else if(classname.equalsIgnoreCase("BMIReading"))
	    			edt.putBoolean("BMIReadingHelp", false);
	    		else if(classname.equalsIgnoreCase("INRReading"))
	    			edt.putBoolean("INRReadingHelp", false);
	    		else if(classname.equalsIgnoreCase("Mymedication"))
	    			edt.putBoolean("MymedicationHelp", false);
	    		
	    		else if(classname.equalsIgnoreCase("Myallergies"))
	    			edt.putBoolean("MyallergiesHelp", false);
	    		else if(classname.equalsIgnoreCase("Mymedicalcondition"))
	    			edt.putBoolean("MymedicalconditionHelp", false);
	    		else if(classname.equalsIgnoreCase("EmergencyContact"))
	    			edt.putBoolean("EmergencyContactHelp", false);
	    		else if(classname.equalsIgnoreCase("Mychoice"))
	    			edt.putBoolean("MychoiceHelp", false);
	    		
	    		else if(classname.equalsIgnoreCase("GenrateWallpaper"))
	    			edt.putBoolean("GenrateWallpaperHelp", true);
	    		
	    		else if(classname.equalsIgnoreCase("vaccinationReading"))
	    			edt.putBoolean("vaccinationReadingHelp", false);
	    		
	    		else if(classname.equalsIgnoreCase("Synchronization"))
	    			edt.putBoolean("SynchronizationHelp", false);
	    		// commit writes the values synchronously and returns only after they are stored,
	    		// so the flag is saved before this activity finishes.
	    		edt.commit();
	    		
	    		// Unlike onBackPressed, this starts no new activity. It just closes, uncovering
	    		// whatever screen opened the help.
	    		finish();
	    		UDF.setAnimation_T_B(mActivity);
	    	}
	    	else if(btn_select_lockscreen==v){
	    		// Reached only on the "GenrateWallpaper" page, the one branch that makes this
	    		// button visible. It sets that page's key to false, the opposite of what the Next
	    		// branch stores for the same key.
	    		SharedPreferences.Editor edt = UDF.getPreference(this).edit();  
	    		edt.putBoolean("GenrateWallpaperHelp", false);
	    		edt.commit();
	    		finish();
	    		UDF.setAnimation_T_B(mActivity);
	    	}
	    }
	    /****
		 * Change Resource from Drawable
		 * *****/
		private void SDcardTouseResource() {
			// Loads each button's resting and pressed images into index 0 and index 1 of its
			// array. onTouch later reads both entries, so all six must be loaded here before any
			// touch can arrive.
			NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive",this);
			NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", this);
			
			backDrawablearr[0] = UDF.getDynamicDrawable("backactive",this);
			backDrawablearr[1] = UDF.getDynamicDrawable("backhover", this);
			
			
			// Uses mActivity where the lines above pass this. Both refer to the same activity
			// instance.
			MapDrawablearr[0] = UDF.getDynamicDrawable("signinactive",mActivity);
			MapDrawablearr[1] = UDF.getDynamicDrawable("signinhover", mActivity);
			
			 // Shows each button in its resting state, index 0, until a touch occurs.
			 btn_back.setBackgroundDrawable(backDrawablearr[0]);
			 btnNext.setBackgroundDrawable(NextDrawablearr[0]);
			 btn_select_lockscreen.setBackgroundDrawable(MapDrawablearr[0]);
			
		}



		/**
		 * Provides press feedback only. It shows the pressed image at index 1 on ACTION_DOWN and
		 * restores index 0 on ACTION_UP. Other actions, such as a move, leave the current image in
		 * place.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Compares by identity against each stored button, so any other view gets no image
			// change.
			if(v == btnNext){
				// getAction is compared whole rather than masked, which is enough for these
				// buttons, since single-finger down and up carry no pointer index bits.
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
		    	{
					btnNext.setBackgroundDrawable(NextDrawablearr[1]);
		    	}
				if (event.getAction() == MotionEvent.ACTION_UP) 
		    	{
					btnNext.setBackgroundDrawable(NextDrawablearr[0]);
		    	}
			}
			else if(v == btn_back){
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
		    	{
					btn_back.setBackgroundDrawable(backDrawablearr[1]);
		    	}
				if (event.getAction() == MotionEvent.ACTION_UP) 
		    	{
					btn_back.setBackgroundDrawable(backDrawablearr[0]);
		    	}
			}
			else if(v == btn_select_lockscreen){
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
		    	{
					btn_select_lockscreen.setBackgroundDrawable(MapDrawablearr[1]);
		    	}
				if (event.getAction() == MotionEvent.ACTION_UP) 
		    	{
					btn_select_lockscreen.setBackgroundDrawable(MapDrawablearr[0]);
		    	}
			}
			// Returning false leaves the event unconsumed, so the button's own handling continues
			// and onClick still fires when the finger lifts.
			return false;
		}

}
