// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2), written from the app's call sites.
package com.tbruyelle.rxpermissions2;

/** The outcome of one permission request. */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
