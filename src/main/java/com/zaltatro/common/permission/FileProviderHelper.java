/*
 * Builds permission requests that run through PermissionActivity and reports which permissions
 * ended up granted and which denied; it also offers grant checks and file uris that other apps can
 * open. with() wraps a context, and request() and runtime() each create a Request. A Request
 * collects permissions and callbacks and does nothing until start(). start() drops the permissions
 * already granted and can pass the rest through a rationale task. It then launches
 * PermissionActivity and turns its answer, or the grant state after a return from settings or a
 * cancel, into the granted and denied lists. Request ids come from one static counter shared by
 * every Request in the process.
 */
package com.zaltatro.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runtime permissions and file uris for other apps.
 * <pre>
 * FileProviderHelper.with(activity).runtime().permission(perms).task(rationale)
 *         .onSuccess(denied -> ...).onFailure((id, perms) -> ...).start();
 * FileProviderHelper.with(activity).request().permissions(perms).onGranted(...).onDenied(...).start();
 * FileProviderHelper.with(context).runtime().setting().onComeback(...).start();
 * </pre>
 */
public class FileProviderHelper {

    /** Authority of the app's FileProvider: the package name plus this suffix. */
    public static final String AUTHORITY_SUFFIX = ".fileprovider";

    /**
     * Read and incremented only under the FileProviderHelper class lock, so Requests built on
     * different threads never share an id; the first Request gets "1", the next "2".
     */
    private static int nextRequestId = 1;

    private final Context context;

    private FileProviderHelper(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a fresh helper that holds only the context, so nothing carries over from
     * one chain to the next.
     */
    public static FileProviderHelper with(Context context) {
        return new FileProviderHelper(context);
    }

    /**
     * Builds a new, independent Request on the helper's context.
     */
    public Request request() {
        return new Request(context);
    }

    /**
     * Builds exactly the same kind of Request as request().
     */
    public Request runtime() {
        return new Request(context);
    }

    /** Same as this helper; lets a chain name the permissions step before runtime(). */
    public FileProviderHelper permissions() {
        return this;
    }

    /**
     * A null context or permission counts as not granted. Below Android 6 permissions are granted
     * at install, so every permission reads as granted there.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Fragment fragment, String permission) {
        // A detached androidx fragment has no context, so its permission reads as not granted.
        return fragment != null && hasPermission(fragment.getContext(), permission);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // A null array and an empty array both count as all granted. The first missing entry,
        // including a null entry, makes the result false.
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when one of the permissions is denied and the system no longer asks for it (the user
     * chose "don't ask again"), so only the settings page can grant it.
     */
    public static boolean isAlwaysDenied(Activity activity, List<String> permissions) {
        // Below Android 6 there is no "don't ask again" state, so the answer is always false
        // there.
        if (activity == null || permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : permissions) {
            if (!hasPermission(activity, permission) && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /** A uri for the file that other apps may open: the app's FileProvider from Android 7 on. */
    public static Uri getUriForFile(Context context, File file) {
        // From Android 7, file uris handed to other apps are rejected, so the uri comes from the
        // FileProvider whose authority is the package name plus AUTHORITY_SUFFIX; that provider
        // must be declared with paths that cover the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    /**
     * One request. The permissions already granted are not asked again; a task (rationale) is
     * shown first when set. At the end onGranted gets the granted permissions and onDenied the
     * denied ones; onSuccess is told of the denied ones, onFailure when none was denied.
     */
    public static class Request {
        private final Context context;
        /**
         * Kept in the order added, with duplicates kept; start() and each result walk this list.
         */
        private final List<String> permissions = new ArrayList<>();
        /**
         * Optional. When set, start() hands it the missing permissions together with the
         * PermissionRequest, and the task decides whether to execute or cancel.
         */
        private PermissionTask<List<String>> task;
        private PermissionResultCallback<List<String>> grantedCallback;
        private PermissionResultCallback<List<String>> deniedCallback;
        private PermissionSuccessCallback<List<String>> successCallback;
        private PermissionFailureCallback<List<String>> failureCallback;
        /**
         * Fixed when the Request is built; it is handed to the failure callback with the granted
         * list.
         */
        private final String id;

        Request(Context context) {
            this.context = context;
            synchronized (FileProviderHelper.class) {
                this.id = String.valueOf(nextRequestId++);
            }
        }

        /**
         * Each call adds to the earlier ones. A null array is ignored, but null entries inside an
         * array are kept.
         */
        public Request permissions(String... permissions) {
            if (permissions != null) {
                this.permissions.addAll(Arrays.asList(permissions));
            }
            return this;
        }

        public Request permission(String... permissions) {
            return permissions(permissions);
        }

        public Request task(PermissionTask<List<String>> task) {
            this.task = task;
            return this;
        }

        public Request onGranted(PermissionResultCallback<List<String>> callback) {
            this.grantedCallback = callback;
            return this;
        }

        public Request onDenied(PermissionResultCallback<List<String>> callback) {
            this.deniedCallback = callback;
            return this;
        }

        public Request onSuccess(PermissionSuccessCallback<List<String>> callback) {
            this.successCallback = callback;
            return this;
        }

        public Request onFailure(PermissionFailureCallback<List<String>> callback) {
            this.failureCallback = callback;
            return this;
        }

        /** The settings page for the permissions named so far. */
        public SettingPage setting() {
            // Gets a copy, so permissions added to this Request later don't reach the settings
            // page.
            return new SettingPage(context, new ArrayList<>(permissions));
        }

        public SettingPage listener() {
            return setting();
        }

        public SettingPage listener(PermissionListener.PermissionCallback callback) {
            return setting().setCallback(callback);
        }

        public void start() {
            // Without a context, nothing is asked and no callback runs.
            if (context == null) {
                return;
            }
            final List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!hasPermission(context, permission)) {
                    missing.add(permission);
                }
            }
            // For example, asking for CAMERA and RECORD_AUDIO when both are already granted
            // delivers both as granted with an empty denied list, and no page is shown.
            if (missing.isEmpty()) {
                deliver(new ArrayList<>(permissions), Collections.<String>emptyList());
                return;
            }
            // This object is what the rationale task receives: execute() shows the system dialog,
            // and cancel() reports the current state without asking.
            PermissionRequest request = new PermissionRequest() {
                @Override
                public void execute() {
                    PermissionActivity.start(context, PermissionActivity.MODE_RUNTIME,
                            missing.toArray(new String[0]), new PermissionActivity.ResultListener() {
                                @Override
                                public void onRequestResult(List<String> granted, List<String> denied) {
                                    // The granted list is every requested permission minus the
                                    // denied ones, so permissions granted before start() count
                                    // too. For example, asking for [A, B] with A already granted
                                    // and B granted in the dialog delivers [A, B].
                                    List<String> all = new ArrayList<>(permissions);
                                    all.removeAll(denied);
                                    deliver(all, denied);
                                }

                                @Override
                                public void onComeback() {
                                    // A return from the settings page carries no grant results, so
                                    // the state is read again.
                                    finishByState();
                                }
                            });
                }

                @Override
                public void cancel() {
                    // Nothing is asked here; with A granted beforehand and B missing, the result
                    // is A granted and B denied.
                    finishByState();
                }
            };
            if (task != null) {
                task.showRationale(context, missing, request);
            } else {
                request.execute();
            }
        }

        private void finishByState() {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            // Reads the live state of every requested permission, not just the ones that were
            // missing.
            for (String permission : permissions) {
                (hasPermission(context, permission) ? granted : denied).add(permission);
            }
            deliver(granted, denied);
        }

        private void deliver(List<String> granted, List<String> denied) {
            // An empty denied list selects the first branch and any denied permission selects the
            // second, so only one branch runs for each delivery.
            if (denied.isEmpty()) {
                if (grantedCallback != null) {
                    grantedCallback.onResult(granted);
                }
                if (failureCallback != null) {
                    failureCallback.onResult(id, granted);
                }
            } else {
                if (deniedCallback != null) {
                    deniedCallback.onResult(denied);
                }
                if (successCallback != null) {
                    successCallback.onResult(denied);
                }
            }
        }
    }
}
