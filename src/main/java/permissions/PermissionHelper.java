package permissions;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Permission checks, handed on to AndroidX. */
public final class PermissionHelper {

    private PermissionHelper() {}

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
