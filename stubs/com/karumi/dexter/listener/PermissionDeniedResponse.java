// Stand-in for Dexter's PermissionDeniedResponse: the answer for a refused permission, permanent or not.
package com.karumi.dexter.listener;

/**
 * Unlike Dexter's, carries no permission name.
 */
public class PermissionDeniedResponse {
    private final boolean permanentlyDenied;

    public PermissionDeniedResponse(boolean permanentlyDenied) {
        this.permanentlyDenied = permanentlyDenied;
    }

    public boolean isPermanentlyDenied() {
        return permanentlyDenied;
    }
}
