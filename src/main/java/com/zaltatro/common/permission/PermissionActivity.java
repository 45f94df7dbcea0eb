/*
 * Runs one request from FileProviderHelper.Request. start() stores the listener in a static table
 * under a fresh id and passes the id, the mode and the permissions as intent extras. In runtime
 * mode the page asks the system, or reads the current state below Android 6 or when there are no
 * permissions, and splits the answer into granted and denied. In settings mode it opens the app's
 * details settings and reports only the return. The listener is removed from the table by
 * whichever comes first of the result handlers and onDestroy, so each request is answered at most
 * once.
 */
package com.zaltatro.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A see-through page that asks the system for permissions, or opens the app's system settings,
 * on behalf of a request of FileProviderHelper, hands the answer to it and closes.
 */
public class PermissionActivity extends Activity {

    static final String KEY_ID = "permission_request_id";
    static final String KEY_MODE = "permission_request_mode";
    static final String KEY_PERMISSIONS = "permission_request_permissions";
    static final int MODE_RUNTIME = 1;
    static final int MODE_SETTING = 2;
    private static final int CODE_RUNTIME = 1;
    private static final int CODE_SETTING = 2;

    /** Receives the answer of one request. */
    interface ResultListener {
        void onRequestResult(List<String> granted, List<String> denied);

        void onComeback();
    }

    /**
     * Static, so a listener outlives a recreated page, which finds it again through the same id in
     * its intent. Access is guarded by the table's own monitor.
     */
    private static final SparseArray<ResultListener> listeners = new SparseArray<>();
    /**
     * Starts at 1, so the default 0 read when the id extra is missing never matches a listener.
     */
    private static int nextId = 1;

    private int requestId;
    /**
     * Set before finish(), so onDestroy doesn't report the same request a second time.
     */
    private boolean delivered;

    static void start(Context context, int mode, String[] permissions, ResultListener listener) {
        int id;
        synchronized (listeners) {
            id = nextId++;
            listeners.put(id, listener);
        }
        Intent intent = new Intent(context, PermissionRegistry.getActivityClass());
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_MODE, mode);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        // Starting an activity from a non-activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The get and the remove happen under one lock, so a second take for the same id returns null.
     */
    private static ResultListener take(int id) {
        synchronized (listeners) {
            ResultListener listener = listeners.get(id);
            listeners.remove(id);
            return listener;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        requestId = intent.getIntExtra(KEY_ID, 0);
        if (savedInstanceState != null) {
            // the request is already on screen; its answer comes to the recreated page
            return;
        }
        if (intent.getIntExtra(KEY_MODE, MODE_RUNTIME) == MODE_SETTING) {
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            // If no app handles the details settings intent, the general settings page opens
            // instead; the result code is ignored in both cases.
            try {
                startActivityForResult(settings, CODE_SETTING);
            } catch (RuntimeException e) {
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), CODE_SETTING);
            }
            return;
        }
        String[] permissions = intent.getStringArrayExtra(KEY_PERMISSIONS);
        if (permissions == null) {
            permissions = new String[0];
        }
        // Below Android 6, or with nothing to ask, the page reads the current state; for example,
        // an empty array yields two empty lists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0) {
            requestPermissions(permissions, CODE_RUNTIME);
        } else {
            int[] results = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = FileProviderHelper.hasPermission(this, permissions[i])
                        ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            // The built results go through the same handler as a real system answer.
            onRequestPermissionsResult(CODE_RUNTIME, permissions, results);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass method exists only from Android 6.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (requestCode != CODE_RUNTIME) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // The system can return shorter or empty result arrays when a request is interrupted,
            // and any permission without a matching result counts as denied.
            boolean ok = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (ok ? granted : denied).add(permissions[i]);
        }
        ResultListener listener = take(requestId);
        delivered = true;
        finish();
        if (listener != null) {
            listener.onRequestResult(granted, denied);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CODE_SETTING) {
            return;
        }
        ResultListener listener = take(requestId);
        delivered = true;
        // The listener is taken before finish(), so the onDestroy that follows finds nothing to
        // report.
        finish();
        if (listener != null) {
            listener.onComeback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a page closed before any answer (by the system or by a subclass) reports what it has:
        // the current grant state, or the return from the settings
        if (!delivered && isFinishing()) {
            // isFinishing() is false when the page is destroyed for a configuration change, so a
            // rotation reports nothing and leaves the listener for the recreated page.
            ResultListener listener = take(requestId);
            if (listener == null) {
                return;
            }
            if (getIntent().getIntExtra(KEY_MODE, MODE_RUNTIME) == MODE_SETTING) {
                listener.onComeback();
                return;
            }
            String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            if (permissions != null) {
                for (String permission : permissions) {
                    (FileProviderHelper.hasPermission(this, permission) ? granted : denied).add(permission);
                }
            }
            listener.onRequestResult(granted, denied);
        }
    }
}
