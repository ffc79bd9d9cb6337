/*
 * Built with with, configured by addRequestCode and permissions, then run by request. If every
 * permission is already granted, request calls the success method at once. Otherwise the system
 * asks the user, and the target must pass the result on to the static onRequestPermissionsResult.
 * That method checks the grants again and calls the success or fail method. Both paths find the
 * method to call by its annotation and its request code.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Asks for runtime permissions and answers on the target's method marked
 * {@link PermissionSuccess} or {@link PermissionFail} with the same request code.
 */
public class PermissionHelper {
    private final Object target;
    private int requestCode;
    /**
     * Starts empty, so a request made without permissions finds everything granted and calls the
     * success method at once.
     */
    private String[] permissions = new String[0];

    private PermissionHelper(Object target) {
        this.target = target;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public static PermissionHelper with(Fragment fragment) {
        return new PermissionHelper(fragment);
    }

    public PermissionHelper addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionHelper permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Answers at once when everything is granted already, else asks the user. */
    public void request() {
        if (allGranted(target, permissions)) {
            invoke(target, PermissionSuccess.class, requestCode);
        } else if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) target, permissions, requestCode);
        }
    }

    /** Called from the target's onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions) {
        // Grants are read back from the system, not from the result's grant array, so a permission
        // granted some other way in the meantime also counts.
        invoke(target, allGranted(target, permissions) ? PermissionSuccess.class : PermissionFail.class, requestCode);
    }

    private static boolean allGranted(Object target, String[] permissions) {
        // A Fragment is checked through its activity; any other target is cast to Context, so it
        // must be an Activity or another Context.
        Context context = target instanceof Fragment ? ((Fragment) target).getActivity() : (Context) target;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        // Only methods declared on the target's own class are searched, not inherited ones; every
        // method marked with the matching code is called with no arguments, so marked methods must
        // take none.
        for (Method method : target.getClass().getDeclaredMethods()) {
            Annotation a = method.getAnnotation(type);
            int code = a instanceof PermissionSuccess ? ((PermissionSuccess) a).requestCode()
                    : a instanceof PermissionFail ? ((PermissionFail) a).requestCode() : -1;
            if (a != null && code == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(target);
                } catch (Exception e) {
                    // An exception thrown inside the marked method, or a signature that does not
                    // fit, comes back wrapped in a RuntimeException.
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
