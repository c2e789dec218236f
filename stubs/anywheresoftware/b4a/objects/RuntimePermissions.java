// Stands in for the B4A library RuntimePermissions: permission checks and the app's own external folder.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
    public boolean Check(String permission) {
        return BA.applicationContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The app's external files folder (internal files folder when there is no external storage), plus subFolder. */
    public String GetSafeDirDefaultExternal(String subFolder) {
        Context context = BA.applicationContext;
        java.io.File dir = context.getExternalFilesDir(null);
        if (dir == null)
            dir = context.getFilesDir();
        if (subFolder.length() > 0) {
            dir = new java.io.File(dir, subFolder);
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
