package com.taltevo.android.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.manager.ToastManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Runtime permissions. requestPermissions asks the system through ActivityCompat; the result
 * arrives in the activity's onRequestPermissionsResult, which hands it to
 * onRequestPermissionResult. That reports it to the listener: granted when every permission was
 * granted, otherwise denied.
 */
public class PermissionUtils {
    public static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    public static final String[] PERMISSION_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Request codes asked through requestPermissions and not yet answered. */
    private static final Set<Integer> sPendingRequests = new HashSet<>();
    /** Texts to show when the request of that code is denied. */
    private static final Map<Integer, String> sDeniedHints = new HashMap<>();

    public interface PermissionListener {
        void onPermissionGranted(int requestCode);

        void onPermissionDenied(int requestCode);
    }

    public static boolean hasPermissionForLocation(Context context) {
        return hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasPermissionForStorage(Context context) {
        return hasPermissions(context, PERMISSION_STORAGE);
    }

    public static boolean hasPermissionForPhone(Context context) {
        return hasPermissions(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasPermissionForCamera(Context context) {
        return hasPermissions(context, PERMISSION_CAMERA);
    }

    public static boolean hasPermissionForContacts(Context context) {
        return hasPermissions(context, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    public static boolean hasPermissionForAudio(Context context) {
        return hasPermissions(context, Manifest.permission.RECORD_AUDIO);
    }

    private static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions. rationale, when given, is shown as a toast if the user has already
     * refused one of them once; deniedHint, when given, is shown if the request is denied.
     */
    public static void requestPermissions(Activity activity, String[] permissions, String rationale,
                                          String deniedHint, int requestCode) {
        remember(activity, permissions, rationale, deniedHint, requestCode);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * As above, asked by a fragment: the answer then comes to the fragment's own
     * onRequestPermissionsResult.
     */
    public static void requestPermissions(Fragment fragment, String[] permissions, String rationale,
                                          String deniedHint, int requestCode) {
        remember(fragment.getActivity(), permissions, rationale, deniedHint, requestCode);
        fragment.requestPermissions(permissions, requestCode);
    }

    private static void remember(Activity activity, String[] permissions, String rationale,
                                 String deniedHint, int requestCode) {
        if (null != rationale) {
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    ToastManager.showToastLong(activity, rationale);
                    break;
                }
            }
        }
        synchronized (sPendingRequests) {
            sPendingRequests.add(requestCode);
            sDeniedHints.put(requestCode, deniedHint);
        }
    }

    /**
     * Returns true when the result answers a request made through requestPermissions; the
     * listener has then been told. Otherwise returns false and the caller handles the result.
     */
    public static boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults,
                                                    PermissionListener listener) {
        String deniedHint;
        synchronized (sPendingRequests) {
            if (!sPendingRequests.remove(requestCode)) {
                return false;
            }
            deniedHint = sDeniedHints.remove(requestCode);
        }

        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            listener.onPermissionGranted(requestCode);
        } else {
            if (null != deniedHint) {
                ToastManager.showToastLong(TaltevoApp.getContext(), deniedHint);
            }
            listener.onPermissionDenied(requestCode);
        }
        return true;
    }
}
