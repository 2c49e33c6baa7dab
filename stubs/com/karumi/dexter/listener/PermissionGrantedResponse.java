// Stand-in for Dexter's PermissionGrantedResponse: the answer for a held permission.
package com.karumi.dexter.listener;

/**
 * Empty, unlike Dexter's, which gives the permission name.
 */
public class PermissionGrantedResponse {
}
