// Stand-in for TedPermission 2.x's PermissionListener: no served artifact has the 2.x API.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
