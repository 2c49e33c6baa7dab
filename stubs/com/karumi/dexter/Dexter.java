// Stand-in for Dexter: asks the platform whether one permission is held and tells the listener granted, rationale (then denied) or permanently denied; it shows no request prompt.
package com.karumi.dexter;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class Dexter {
    private final Activity activity;
    private String permission;
    private PermissionListener listener;

    private Dexter(Activity activity) {
        this.activity = activity;
    }

    public static Dexter withActivity(Activity activity) {
        return new Dexter(activity);
    }

    public Dexter withPermission(String permission) {
        this.permission = permission;
        return this;
    }

    public Dexter withListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted(new PermissionGrantedResponse());
        } else if (activity.shouldShowRequestPermissionRationale(permission)) {
            // The platform would still ask; without a prompt the continued request ends denied.
            listener.onPermissionRationaleShouldBeShown(new PermissionRequest(), new PermissionToken() {
                @Override
                public void continuePermissionRequest() {
                    listener.onPermissionDenied(new PermissionDeniedResponse(false));
                }
            });
        } else {
            // Real Dexter prompts first; this stub reports a permanent denial without asking.
            listener.onPermissionDenied(new PermissionDeniedResponse(true));
        }
    }
}
