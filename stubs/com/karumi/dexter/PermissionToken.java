// Stand-in for Dexter's PermissionToken: lets a rationale callback go on with the request.
package com.karumi.dexter;

/**
 * Lacks Dexter's cancelPermissionRequest.
 */
public interface PermissionToken {
    void continuePermissionRequest();
}
