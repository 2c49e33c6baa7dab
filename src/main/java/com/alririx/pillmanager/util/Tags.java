/*
 * Holds string and int constants shared across the app; nothing here does any work at run time.
 * The limit, sign-in and offer keys name stored preference entries, so changing one loses what was
 * saved under the old key. The TrackScreen, appCatagory and appAction strings are passed as-is to
 * UDF's tracking calls, so editing one changes the name that is reported.
 */
package com.alririx.pillmanager.util;

/**
 * Shared constants: preference keys of the critical reading limits and of the sync login, the
 * pharmacy offer count key, the drawer animation delay, and the names sent to the usage tracking.
 */
public class Tags {
	/** Minimum and maximum critical limits, stored as text in UDF.getPreference. */
	public static final String BGLEVELMINLIMIT = "bg_level_min_limit";
	/**
	 * Keys come in min/max pairs per reading type; blood glucose and INR each use one pair.
	 */
	public static final String BGLEVELMAXLIMIT = "bg_level_max_limit";
	public static final String INRLEVELMINLIMIT = "inr_level_min_limit";
	public static final String INRLEVELMAXLIMIT = "inr_level_max_limit";
	/**
	 * Pre and post keys are paired for systolic, diastolic and heart rate, using the spellings as
	 * written here.
	 */
	public static final String PRESYNTOLICLIMIT = "pre_systolic_limit";
	public static final String POSTSYNTOLICLIMIT = "post_systolic_limit";
	public static final String PREDIASTOLICLIMIT = "pre_diastolic_limit";
	public static final String POSTDIASTOLICLIMIT = "post_diastolic_limit";
	public static final String PREHEARTRATELIMIT = "pre_heart_rate_limit";
	public static final String POSTHEARTRATELIMIT = "post_heart_rate_limit";

	/** Remembered sync sign-in. */
	public static final String NEWUSERNAME = "new_username";
	/**
	 * Stored next to NEWUSERNAME under its own key.
	 */
	public static final String NEWPASSWORD = "new_password";

	/** Number of new pharmacy offers (int). */
	public static final String OFFERCOUNT = "offer_count";

	/** Milliseconds a drawer's close animation takes before the next step runs. */
	public static final int animationspeed = 500;

	/** Screen names passed to UDF.trackScreenName. */
	public static class TrackScreen {
		/**
		 * Each value is the exact name reported for a screen; two constants with the same text
		 * would be counted as one screen.
		 */
		public static final String ABOUT_US_SCREEN = "About Us Screen";
		public static final String ADD_MEDICINE_SCREEN = "Add Medicine Screen";
		public static final String ALLERGIES_SCREEN = "Allergies Screen";
		public static final String BLOOD_GLUCOSE_SCREEN = "Blood Glucose Screen";
		public static final String BLOOD_PRESSURE_SCREEN = "Blood Pressure Screen";
		public static final String BMI_READINGS_SCREEN = "BMI Readings Screen";
		public static final String CHANGE_EPS_STATUS = "Change EPS Status";
		public static final String CHANGE_IMAGE_SIZE_SCREEN = "Change Image Size Screen";
		public static final String CHANGE_REMINDER_SOUND = "Change Reminder Sound";
		public static final String COUNTRY_SCREEN = "Country Screen";
		public static final String EMERGENCY_CONTACT_SCREEN = "Emergency Contact Screen";
		public static final String FEEDBACK_SCREEN = "Feedback Screen";
		public static final String HEALTH_SPACE_HOME_SCREEN = "Health Space Home Screen";
		public static final String HELP_SCREEN = "Help Screen";
		public static final String HOME_SCREEN = "Home Screen";
		public static final String INR_READINGS_SCREEN = "INR Readings Screen";
		public static final String MEDICAL_CONDITIONS_SCREEN = "Medical Conditions Screen";
		public static final String MEDICATION_HISTORY_SCREEN = "Medication History Screen";
		/**
		 * MEDICATION_SCREEN, MEDICATION_HISTORY_SCREEN and MYMEDS_SCREEN are separate names and
		 * are reported separately.
		 */
		public static final String MEDICATION_SCREEN = "Medication Screen";
		public static final String MYMEDS_SCREEN = "Mymeds Screen";
		public static final String MY_CHOICE_SCREEN = "My Choice Screen";
		public static final String NOTES_SCREEN = "Notes Screen";
		public static final String NOTIFICATION_SCREEN = "Notification Screen";
		public static final String PASSCODE_SETTING_SCREEN = "Passcode Setting Screen";
		public static final String PERSONALINFORMATION_SCREEN = "Personalinformation Screen";
		public static final String PHARMACY_DETAILS_SCREEN = "Pharmacy Details Screen";
		public static final String PHARMACY_OFFER_SCREEN = "Pharmacy Offer Screen";
		public static final String PHARMACY_SERVICES_DESCRIPTION_SCREEN = "Pharmacy Services Description Screen";
		public static final String PHARMACY_SERVICES_SCREEN = "Pharmacy Services Screen";
		public static final String REMINDER_SCREEN = "Reminder Screen";
		public static final String REMINDER_SETTING_SCREEN = "Reminder Setting Screen";
		/**
		 * The re-order screens have three distinct names: history, list of medicines and the
		 * re-order screen itself.
		 */
		public static final String RE_ORDER_HISTORY_SCREEN = "Re Order History Screen";
		public static final String RE_ORDER_LIST_OF_MEDICINES_SCREEN = "Re Order List Of Medicines Screen";
		public static final String RE_ORDER_SCREEN = "Re Order Screen";
		public static final String SEARCHPHARMACY_SCREEN = "Searchpharmacy Screen";
		public static final String SEARCH_SURGERY_SCREEN = "Search Surgery Screen";
		public static final String SELECT_SURGERY_SCREEN = "Select Surgery Screen";
		public static final String SETTING_SCREEN = "Setting Screen";
		/**
		 * The synchronisation screens share a common prefix so that they group together when
		 * sorted by name.
		 */
		public static final String SYNCHRONIZATION_CHANGE_PASSWORD_SCREEN = "Synchronization Change Password Screen";
		public static final String SYNCHRONIZATION_CREATE_ACCOUNT_SCREEN = "Synchronization Create Account Screen";
		public static final String SYNCHRONIZATION_DATA_SELECTION_SCREEN = "Synchronization Data Selection Screen";
		public static final String SYNCHRONIZATION_FORGOT_PASSWORD_SCREEN = "Synchronization Forgot Password Screen";
		public static final String SYNCHRONIZATION_HOME_SCREEN = "Synchronization Home Screen";
		public static final String SYNCHRONIZATION_SIGN_IN_SCREEN = "Synchronization Sign In Screen";
		public static final String TERMSCONDITIONS_SCREEN = "Termsconditions Screen";
		public static final String TRANSMIT_REPEAT_SLIP_SCREEN = "Transmit Repeat Slip Screen";
		public static final String WELCOME_SCREEN = "Welcome Screen";
	}

	/** Event categories, the first argument of UDF.trackEvent. */
	public static class appCatagory {
		/**
		 * Category strings group the actions below; a category and an action are passed together.
		 */
		public static final String COUNTRY_SELECTION = "Country Selection";
		public static final String HEALTH_SPACE = "Health Space";
		public static final String MEDICINE = "Medicine";
		public static final String PASSCODE = "Passcode";
		public static final String PROFILE_INFORMATION = "Profile Information";
		public static final String REMINDER = "Reminder";
		public static final String SEARCH_PHARMACY = "Search Pharmacy";
		public static final String SEARCH_SURGERY = "Search Surgery";
		public static final String SELECT_PHARMACY = "Select Pharmacy";
		/**
		 * Select and Search categories are kept apart for both pharmacy and surgery.
		 */
		public static final String SELECT_SURGERY = "Select Surgery";
		public static final String SETTINGS = "Settings";
		public static final String SYNCHRONISE = "Synchronise";
		public static final String TERMS_AND_CONDITION = "Terms And Condition";
		public static final String WELCOME = "Welcome";
	}

	/** Event actions, the second argument of UDF.trackEvent. */
	public static class appAction {
		/**
		 * Action strings are the second argument, so the same action can appear under different
		 * categories.
		 */
		public static final String ACCEPT_TERMS_AND_CONDITIONS = "Accept Terms And Conditions";
		public static final String ADD_BLOOD_GLUCOSE_READING = "Add Blood Glucose Reading";
		public static final String ADD_BLOOD_PRESSURE_READING = "Add Blood Pressure Reading";
		public static final String ADD_BMI_READING = "Add BMI Reading";
		public static final String ADD_INR_READING = "Add INR Reading";
		public static final String ADD_MEDICINE = "Add Medicine";
		public static final String ADD_NEW_NOTE = "Add New Note";
		/**
		 * Cancel actions mirror the add or set actions, so a cancelled step is reported under its
		 * own name.
		 */
		public static final String CANCEL_BLOOD_GLUCOSE_READING = "Cancel Blood Glucose Reading";
		public static final String CANCEL_BMI_READING = "Cancel BMI Reading";
		public static final String CANCEL_CRITICAL_BLOOD_GLUCOSE_LIMIT = "Cancel Critical Blood Glucose Limit";
		public static final String CANCEL_CRITICAL_BLOOD_PRESSURE_LIMIT = "Cancel Critical Blood Pressure Limit";
		public static final String CANCEL_INR_READING = "Cancel INR Reading";
		public static final String CANCEL_REMOVE_MEDICINE = "Cancel Remove Medicine";
		public static final String CANCEL_TERMS_AND_CONDITIONS = "Cancel Terms And Conditions";
		public static final String CANCEL_WELCOME_SCREEN = "Cancel Welcome Screen";
		public static final String CHANGE_COUNTRY = "Change Country";
		/**
		 * Accepting and declining the EPS status change are reported as two actions.
		 */
		public static final String CHANGE_EPS_STATUS_ACCEPT = "Change EPS Status Accept";
		public static final String CHANGE_EPS_STATUS_DECLINED = "Change EPS Status Declined";
		public static final String CHANGE_IMAGE_SIZE = "Change Image Size";
		public static final String CHANGE_PASSCODE = "Change Passcode";
		public static final String CHANGE_REMINDER_SOUND = "Change Reminder Sound";
		public static final String CHANGE_REMINDER_TIMES = "Change Reminder Times";
		public static final String COUNTRY_SELECTED = "Country Selected";
		public static final String FORGOT_PASSWORD = "Forgot Password";
		public static final String NEXT_SCREEN = "Next Screen";
		public static final String OFFICIAL_ORGAN_DONOR_PROGRAM_ = "Official Organ Donor Program ";
		/**
		 * The passcode status is reported as two actions, one for on and one for off, not as one
		 * action with a value.
		 */
		public static final String PASSCODE_STATUS_OFF = "Passcode Status Off";
		public static final String PASSCODE_STATUS_ON = "Passcode Status On";
		public static final String REMOVE_MEDICINE = "Remove Medicine";
		public static final String REMOVE_NOTE = "Remove Note";
		public static final String RESET_PHARMACY_DETAILS = "Reset Pharmacy Details";
		public static final String RE_ORDER_MEDICINE = "Re Order Medicine";
		public static final String SAVE_ALLERGIES = "Save Allergies";
		public static final String SAVE_EMERGENCY_CONTACTS = "Save Emergency Contacts";
		public static final String SAVE_MEDICAL_CONDITION = "Save Medical Condition";
		public static final String SAVE_PROFILE_DATA = "Save Profile Data";
		public static final String SAVE_SELECTED_PHARMACY = "Save Selected Pharmacy";
		public static final String SAVE_SELECTED_SURGERY = "Save Selected Surgery";
		public static final String SAVE_SYNCRONISE_DATASELECTION = "Save Syncronise Dataselection";
		/**
		 * Pharmacy searches are split by method: nearby, by name and by post code.
		 */
		public static final String SEARCH_AROUND_NEAR_PHARMACY = "Search Around Near Pharmacy";
		public static final String SEARCH_AROUND_NEAR_SURGERY = "Search Around Near Surgery";
		public static final String SEARCH_PHARMACY_BY_NAME = "Search Pharmacy By Name";
		public static final String SEARCH_PHARMACY_BY_POST_CODE = "Search Pharmacy By Post Code";
		/**
		 * Surgery searches have a nearby action and a post code action, but no by-name action.
		 */
		public static final String SEARCH_SURGERY_BY_POST_CODE = "Search Surgery By Post Code";
		public static final String SEND_FEEDBACK = "Send Feedback";
		public static final String SEND_MAIL = "Send Mail";
		public static final String SEND_REPORT_SIDE_EFFECTS = "Send Report Side Effects";
		public static final String SET_CRITICAL_BLOOD_GLUCOSE_LIMIT = "Set Critical Blood Glucose Limit";
		public static final String SET_CRITICAL_BLOOD_PRESSURE_LIMIT = "Set Critical Blood Pressure Limit";
		public static final String SET_CRITICAL_INR_READING_LIMIT = "Set Critical INR Reading Limit";
		public static final String SET_PASSCODE = "Set Passcode";
		public static final String SIGNIN_USER_ACCOUNT = "Signin User Account";
		/**
		 * The skip actions record each onboarding step the user passed over.
		 */
		public static final String SKIP_COUNTRY_SELECTION = "Skip Country Selection";
		public static final String SKIP_PROFILE_SCREEN = "Skip Profile Screen";
		public static final String SKIP_SEARCH_PHARMACY_SCREEN = "Skip Search Pharmacy Screen";
		public static final String SKIP_SEARCH_SURGERY_SCREEN = "Skip Search Surgery Screen";
		/**
		 * Reported when a sync between the app and the website is started.
		 */
		public static final String SYNCHRONISE_BETWEEN_APP_TO_WEBSITE = "Synchronise Between App To Website";
		public static final String USER_CREATE_ACCOUNT = "User Create Account";
	}
}
