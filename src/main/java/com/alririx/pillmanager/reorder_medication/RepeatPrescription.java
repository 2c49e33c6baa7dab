/*
 * Captures a photo of a repeat prescription and passes it on to the pharmacy options screen. A
 * spinner picks the user type, and its position is saved to preferences in onStop and restored in
 * onResume. The capture button asks for camera permission through Dexter and starts the camera
 * with request code 4, writing prescription.jpg at the external storage root. Spinner position 0
 * goes straight to MyPharmacyOptions with the file URI. Position 1 first opens PatientDetails
 * (request 8) and continues after it returns OK. A launch from a notification with the passcode on
 * first opens PasscodeApp (request 7), and any non-OK result from it closes this screen.
 */
package com.alririx.pillmanager.reorder_medication;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.CloseAllAcitvty;
import com.alririx.pillmanager.settings.PasscodeApp;
import com.alririx.pillmanager.util.ApplicationPreferences;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.io.File;

public class RepeatPrescription extends CloseAllAcitvty implements View.OnClickListener, View.OnTouchListener {

    public static final int CONTACT_PHARMACY = 1;
    /**
     * Values 0 and 1 are the spinner positions that onActivityResult handles.
     */
    public static int USER_TYPE_REPRESENTATIVE = 1, USER_TYPE_PATIENT = 0;
    Button btnBack, btnCaptureCamera;
    Spinner spUserType;
    /**
     * Holds this activity so anonymous listeners, where this means the listener, can pass it as a
     * context.
     */
    RepeatPrescription mActivity;
    private final String Tag = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.repeatprescription);
        mActivity = this;
        UDF.trackScreenName(Tags.TrackScreen.TRANSMIT_REPEAT_SLIP_SCREEN, this);
        mappingWidgets();

        // Opened from a notification with the passcode enabled: ask for the passcode first
        if (getIntent().getBooleanExtra("fromnotification", false) && UDF.getPreference(this).getBoolean("flagPasswordOn", false) && (ApplicationPreferences.getBooleanValue("passcodescreen", true, this))) {
            // Request code 7 gates the screen; onActivityResult finishes the activity unless the
            // passcode screen returns RESULT_OK.
            Intent intent = new Intent(mActivity, PasscodeApp.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("data", true);
            startActivityForResult(intent, 7);
        }
        // Paired with unRegisterBaseActivityReceiver in onDestroy.
        registerBaseActivityReceiver();
    }

    @Override
    protected void onDestroy() {
        unRegisterBaseActivityReceiver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // -1 marks a position that was never saved; in that case the first item is selected.
        int value = UDF.getPreference(mActivity).getInt("USER_TYPE_VALUE", -1);
        if (value != -1) {
            spUserType.setSelection(value);
        } else {
            spUserType.setSelection(0);
        }

    }

    public void mappingWidgets() {
        btnBack = findViewById(R.id.btnBack);
        btnCaptureCamera = findViewById(R.id.btnCaptureCamera);
        spUserType = findViewById(R.id.spUserType);
        // Create a user type ArrayAdapter using the string array and a custom spinner item
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinnerlayout, getResources().getStringArray(R.array.USER_TYPE));
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spUserType.setAdapter(adapter);

        btnBack.setOnClickListener(this);
        btnCaptureCamera.setOnClickListener(this);
        btnCaptureCamera.setOnTouchListener(this);
        btnBack.setOnTouchListener(this);
        // Must run after the buttons are bound, because it sets their backgrounds.
        SDcardTouseResource();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nothing is saved when no item is selected. commit writes synchronously, so onResume
        // reads the new value even after the camera covered this screen.
        if (spUserType.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
            SharedPreferences locationData = UDF.getPreference(mActivity);
            SharedPreferences.Editor edit = locationData.edit();
            edit.putInt("USER_TYPE_VALUE", spUserType.getSelectedItemPosition());
            edit.commit();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UDF.setAnimation_T_B(mActivity);
    }

    @Override
    public void onClick(View view) {

        if (view == btnBack) {
            onBackPressed();
        } else if (view == btnCaptureCamera) {

            // The permission request runs only on devices that report a camera.
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                // this device has a camera

                Dexter.withActivity(mActivity).withPermission(Manifest.permission.CAMERA).withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // EXTRA_OUTPUT makes the camera write the full image to prescription.jpg,
                        // so onActivityResult reads that file rather than the returned data
                        // intent.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        File file = new File(filePath, "prescription.jpg");
                        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            // method for Version 7 and above.
                            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(mActivity, "com.alririx.pillmanager.provider",
                                            file));


                        } else {
                            // method for older versions.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        }
                        // Request code 4 routes the photo result to the user-type branch.
                        startActivityForResult(intent, 4);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // check for permanent denial of permission
                        if (response.isPermanentlyDenied()) {
                            // navigate user to app settings
                            UDF.showSettingsDialog(mActivity);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Shows the system prompt again without any rationale from the app.
                        token.continuePermissionRequest();
                    }
                }).check();


            } else {
                // no camera on this device
                Toast.makeText(getBaseContext(), getString(R.string.error_camera_not_available), Toast.LENGTH_LONG).show();
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result from the passcode screen, including backing out, closes this screen
        // before any other handling.
        if (requestCode == 7 && resultCode != RESULT_OK) {
            finish();
            return;
        }

        // The file's existence is checked as well as RESULT_OK, and its absence is reported with a
        // toast.
        if (resultCode == Activity.RESULT_OK && requestCode == 4) {

            File file = new File(Environment.getExternalStorageDirectory(), "prescription.jpg");

            if (file.exists()) {

                Uri fileuri = Uri.fromFile(file);
                // Reads the spinner's position when the result arrives; a position other than 0 or
                // 1 does nothing.
                int type = spUserType.getSelectedItemPosition();

                if (type == 0) {

                    Intent intent = new Intent(mActivity, MyPharmacyOptions.class);
                    intent.putExtra("imageuri", fileuri.toString());
                    intent.putExtra("from", getClass().getSimpleName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent);
                    UDF.setAnimation(mActivity);

                } else if (type == 1) {

                    Intent intent = new Intent(mActivity, PatientDetails.class);
                    // Request code 8 returns to the branch below, which sends the same photo on
                    // after the patient details.
                    startActivityForResult(intent, 8);
                    UDF.setAnimation_B_T(mActivity);

                }

            } else {
                Toast.makeText(getBaseContext(), getString(R.string.error_capture_prescription), Toast.LENGTH_LONG).show();
            }

        }
        // Checks the file again, because it is read only after PatientDetails returns.
        if (resultCode == Activity.RESULT_OK && requestCode == 8) {
            File file = new File(Environment.getExternalStorageDirectory(), "prescription.jpg");
            if (file.exists()) {
                Uri fileuri = Uri.fromFile(file);
                Intent intent = new Intent(mActivity, MyPharmacyOptions.class);
                intent.putExtra("imageuri", fileuri.toString());
                intent.putExtra("from", getClass().getSimpleName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                UDF.setAnimation_B_T(mActivity);
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.error_capture_prescription), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Index 0 holds the normal drawable and index 1 the pressed one; both buttons start with index
     * 0.
     */
    private void SDcardTouseResource() {

        NextDrawablearr[0] = UDF.getDynamicDrawable("takeimg_active", mActivity);
        NextDrawablearr[1] = UDF.getDynamicDrawable("takeimg_hover", mActivity);
        backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
        backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);

        btnBack.setBackgroundDrawable(backDrawablearr[0]);
        btnCaptureCamera.setBackgroundDrawable(NextDrawablearr[0]);
    }

    /**
     * ACTION_DOWN shows the pressed drawable and ACTION_UP restores the normal one. Returning
     * false leaves the event unconsumed, so onClick still fires.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == btnBack) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btnBack.setBackgroundDrawable(backDrawablearr[1]);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                btnBack.setBackgroundDrawable(backDrawablearr[0]);
            }
        } else if (v == btnCaptureCamera) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btnCaptureCamera.setBackgroundDrawable(NextDrawablearr[1]);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                btnCaptureCamera.setBackgroundDrawable(NextDrawablearr[0]);
            }
        }

        return false;
    }

}
