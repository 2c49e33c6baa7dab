/*
 * Holds the full addresses of server endpoints as public string constants, each built once when
 * the class first initialises. Two bases are used: the first for most single script addresses, the
 * second for the same server root plus a "pc/" subfolder that carries setup, configuration and
 * per-record sync addresses. Both bases read the same system property, so overriding it moves
 * every address to one server while keeping the "pc/" split. The class has no methods; callers
 * only read the constants.
 */
package com.alririx.pillmanager.util;

public class URLS {

    /**
     * With the property set to a base B, DELETE_CUSTOMER_URL becomes B + "deleteCustomer.php" and
     * Sync_CreateAccount becomes B + "pc/createaccount.php". Without the trailing slash the base
     * would run straight into each file name. Since the constants are fixed at class
     * initialisation, the property has to be set before any code first reads a URLS field.
     */
    private static String BASE_MYPHARMACYUK = System.getProperty("pillmanager.server", "https://www.app-backend.example/");

    /**
     * Base for the sync client endpoints; like the other base, it is read once into each constant
     * when the class initialises. The system property pillmanager.server (a base ending in "/")
     * points both bases at another server, such as the stand-in on this machine.
     */
    private static String BASE_PMPCCLIENT = System.getProperty("pillmanager.server", "https://www.sync-backend.example/") + "pc/";

    public static final String DELETE_CUSTOMER_URL = BASE_MYPHARMACYUK + "deleteCustomer.php";
    public static final String SEARCH_PHARMACY_URL = BASE_MYPHARMACYUK + "getpharmacy.php";
    public static final String SERVICE_LIST_URL = BASE_MYPHARMACYUK + "getservicelist.php";
    public static final String PHARMACIES_OF_SERVICE = BASE_MYPHARMACYUK + "getpharmacylist.php";
    public static final String PHARMACY_BY_LATLONG_URL = BASE_MYPHARMACYUK + "getopenpharmacies.php";
    public static final String PRESCRIPTION_POST_URL = BASE_MYPHARMACYUK + "setprescriptiondata.php";

    public static final String SEARCH_PHARMACY_GROUP_URL = BASE_MYPHARMACYUK + "getgeneralpharmacylist.php";
    public static final String SEARCH_Mysurgery_GROUP_URL = BASE_MYPHARMACYUK + "getsurgerylist.php";
    /**
     * Resolves to the same getservicelist.php address as SERVICE_LIST_URL, so the two names can be
     * used interchangeably.
     */
    public static final String SEARCH_MyPHARMACYSERVICES_URL = BASE_MYPHARMACYUK + "getservicelist.php";
    public static final String PUSHNOTIFICATIONDETAIL_URL = BASE_MYPHARMACYUK + "notificationhistory.php";
    public static final String COUPON_CODE_URL = BASE_MYPHARMACYUK + "verifypharmacygroupcode.php";
    public static final String RESET_COUPON_CODE_URL = BASE_MYPHARMACYUK + "resetpharmacygroupcode.php";
    public static final String BANNERS_URL = BASE_MYPHARMACYUK + "getadvertimages.php";
    public static final String REGISTER_PUSH_NOTIFICATION = BASE_MYPHARMACYUK + "registerpushnotification.php";
    public static final String ADDSIDEEFFECTCTDATE_URL = BASE_MYPHARMACYUK + "addsideeffectsdata.php";
    public static final String TERM_AND_CONDITIONS = BASE_MYPHARMACYUK + "gettermsconditions.php";
    public static final String FEETBACK_URL = BASE_MYPHARMACYUK + "feedback.php";
    public static final String SETSURVEY = BASE_MYPHARMACYUK + "setsurvey.php";
    public static final String MyPHARMACYOFFERS_URL = BASE_MYPHARMACYUK + "getpharmacyoffers.php";;
    public static final String SEARCH_PHARMACY_ADERTISEMENT = BASE_MYPHARMACYUK + "getpharmacyadvertisement.php";
    public static final String SETDEVICEPHARMACYINFO = BASE_MYPHARMACYUK + "setdevicepharmacyinfo.php";
    /* Electronic prescriptions */
    public static final String SAVEEECRONICPRESCRIPTION = BASE_MYPHARMACYUK + "saveelectronicprescriptionservice.php";
    public static final String EPSMESSAGEFROMSERVER = BASE_MYPHARMACYUK + "epsmessagefromserver.php";

    public static final String PHARMACY_COUNTRY_LIST_URL = BASE_MYPHARMACYUK + "getcountrylist.php";

    /**
     * Unlike the .php entries, this points at a JSON file under the "pc/" base, giving B +
     * "pc/AppConfig.json" when the property is set to B.
     */
    public static final String APP_CONFIGURATION_URL = BASE_PMPCCLIENT + "AppConfig.json";

    /**
     * Though it carries the Sync_ prefix, this entry is built on the first base, so its address
     * has no "pc/" segment.
     */
    public static final String Sync_FlagStatus_URL = BASE_MYPHARMACYUK + "synchflagstatus.php";
    /* Initial Setup Pages */
    public static final String Sync_RegisterSyncdevicedetails_URL = BASE_PMPCCLIENT + "registersyncdevicedetails.php";
    public static final String Sync_SessionGenrate = BASE_PMPCCLIENT + "registersyncprocess.php";
    public static final String Sync_Loginuservalidation = BASE_PMPCCLIENT + "uservalidation.php";
    public static final String Sync_CreateAccount = BASE_PMPCCLIENT + "createaccount.php";
    public static final String Sync_ChangePassword = BASE_PMPCCLIENT + "changepasswordxml.php";
    public static final String Sync_ForgotPassword = BASE_PMPCCLIENT + "forgotpassword.php";
    /* Reorder History */
    public static final String Sync_Reorderhisrotysend_URL = BASE_PMPCCLIENT + "sendreordersync.php";
    public static final String Sync_Reorderhisrotyrecive_URL = BASE_PMPCCLIENT + "receivereordersync.php";
    public static final String Sync_Reorderhisrotystatus_URL = BASE_PMPCCLIENT + "reordertransactionstatus.php";

    /*
     * Medcine History
     */
    public static final String Sync_Medcinehisrotysend_URL = BASE_PMPCCLIENT + "syncdeviceapps.php";
    public static final String Sync_Medcinehisrotyrecive_URL = BASE_PMPCCLIENT + "syncwebsite.php";
    public static final String Sync_Medcinehisrotystatus_URL = BASE_PMPCCLIENT + "synccomplete.php";

    /*
     * BloodPressure Synch
     */
    public static final String Sync_BloodPressurehisrotysend_URL = BASE_PMPCCLIENT + "sendbloodpressure.php";
    public static final String Sync_BloodPressurehisrotyrecive_URL = BASE_PMPCCLIENT + "receivebloodpressure.php";
    public static final String Sync_BloodPressurehisrotystatus_URL = BASE_PMPCCLIENT + "bloodpressurestatus.php";

    /*
     * BloodGlucose Synch
     */
    public static final String Sync_BloodGlucosehisrotysend_URL = BASE_PMPCCLIENT + "sendbloodglucose.php";
    public static final String Sync_BloodGlucosehisrotyrecive_URL = BASE_PMPCCLIENT + "receivebloodglucose.php";
    public static final String Sync_BloodGlucosehisrotystatus_URL = BASE_PMPCCLIENT + "bloodglucosestatus.php";

    /*
     * BMI
     */
    public static final String Sync_Bmihisrotysend_URL = BASE_PMPCCLIENT + "sendbmi.php";
    public static final String Sync_Bmihisrotyrecive_URL = BASE_PMPCCLIENT + "receivebmi.php";
    public static final String Sync_Bmihisrotystatus_URL = BASE_PMPCCLIENT + "bmistatus.php";


    /*
     * INR
     */
    public static final String Sync_INRhisrotysend_URL = BASE_PMPCCLIENT + "sendinr.php";
    public static final String Sync_INRhisrotyrecive_URL = BASE_PMPCCLIENT + "receiveinr.php";
    public static final String Sync_INRhisrotystatus_URL = BASE_PMPCCLIENT + "inrstatus.php";


    /*
      * Vaccinations
      */
    public static final String Sync_Vaccinationshisrotysend_URL = BASE_PMPCCLIENT + "sendvaccinations.php";
    public static final String Sync_Vaccinationshisrotyrecive_URL = BASE_PMPCCLIENT + "receivevaccinations.php";
    public static final String Sync_Vaccinationshisrotystatus_URL = BASE_PMPCCLIENT + "vaccinationsstatus.php";

      /*
     * Notes
     */
    public static final String Sync_Noteshisrotysend_URL = BASE_PMPCCLIENT + "sendnotes.php";
    public static final String Sync_Noteshisrotyrecive_URL = BASE_PMPCCLIENT + "recievenotes.php";
    public static final String Sync_Noteshisrotystatus_URL = BASE_PMPCCLIENT + "notesstatus.php";

}
