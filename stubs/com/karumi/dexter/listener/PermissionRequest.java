// Stand-in for Dexter's PermissionRequest: the request handed to a rationale callback.
package com.karumi.dexter.listener;

/**
 * Empty, unlike Dexter's, which holds the permission name.
 */
public class PermissionRequest {
}
