/*
 * Reads a JSON array of StrictMode option names from strict_mode.json in the monitor directory and
 * applies them. Each name is routed to the thread-policy or VM-policy builder, with a few names
 * called by reflection behind API-level checks. Names not listed are tried on both builders by
 * reflection. When the array has at least one entry, fixed penalties are added and both policies
 * are installed together. Any exception while reading, parsing or building is printed, and the
 * current policies are left as they were.
 */
package com.zaltatro.common.app.monitor.strictmode;

import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.common.app.monitor.MonitorEnv;
import com.zaltatro.common.app.monitor.MonitorUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;

public class StrictModeConfigurer {
    /**
     * 开启线程禁忌模式
     */
    public static void enableStrictMode() {
        try {
            // An empty read result, for example when no config file has been provided, ends the
            // method before anything is parsed or shown.
            String json = MonitorUtil.readFile(new File(MonitorEnv.getInstance().getConfig().getMonitorDir(), "strict_mode.json").getAbsolutePath());
            if (TextUtils.isEmpty(json)) {
                return;
            }

            // The file must hold a JSON array of strings, for example
            // ["detectDiskReads","detectLeakedClosableObjects"]: the first entry goes to the
            // thread builder and the second to the VM builder.
            JSONArray stickModes = new JSONArray(json);
            int size = stickModes.length();
            // An empty array installs nothing and shows no toast.
            if (size > 0) {
                // Toast.makeText needs a thread with a Looper; if it throws, the catch below
                // swallows it and no policy is applied.
                Toast.makeText(MonitorEnv.getInstance().getContext(), "StrictMode应用", Toast.LENGTH_SHORT)
                        .show();

                StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder();
                StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
                for (int i = 0; i < size; i++) {
                    String stickMode = stickModes.getString(i);
                    MonitorUtil.log("zlx_monitor", "stickMode: " + stickMode);
                    switch (stickMode) {
                        case "detectDiskReads":
                            threadPolicyBuilder.detectDiskReads();
                            break;
                        case "detectDiskWrites":
                            threadPolicyBuilder.detectDiskWrites();
                            break;
                        case "detectNetwork":
                            threadPolicyBuilder.detectNetwork();
                            break;
                        case "detectCustomSlowCalls":
                            threadPolicyBuilder.detectCustomSlowCalls();
                            break;
                        case "detectActivityLeaks":
                            vmPolicyBuilder.detectActivityLeaks();
                            break;
                        case "detectLeakedClosableObjects":
                            vmPolicyBuilder.detectLeakedClosableObjects();
                            break;
                        case "detectLeakedRegistrationObjects":
                            // API-gated entries are skipped without any message on devices below
                            // the required level, and the loop goes on to the next name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                vmPolicyBuilder.detectLeakedRegistrationObjects();
                            }
                            break;
                        case "detectFileUriExposure":
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                vmPolicyBuilder.detectFileUriExposure();
                            }
                            break;
                        case "detectResourceMismatches":
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Called by name through invokePolicyMethod, so the method is
                                // looked up at run time rather than linked directly.
                                invokePolicyMethod(threadPolicyBuilder, threadPolicyBuilder.getClass(), stickMode);
                            }
                            break;
                        case "detectLeakedSqlLiteObjects":
                            vmPolicyBuilder.detectLeakedSqlLiteObjects();
                            break;
                        case "detectCleartextNetwork":
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                invokePolicyMethod(vmPolicyBuilder, vmPolicyBuilder.getClass(), stickMode);
                            }
                            break;
                        case "detectContentUriWithoutPermission":
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                invokePolicyMethod(vmPolicyBuilder, vmPolicyBuilder.getClass(), stickMode);
                            }
                            break;
                        case "detectUntaggedSockets":
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                invokePolicyMethod(vmPolicyBuilder, vmPolicyBuilder.getClass(), stickMode);
                            }
                            break;
                        case "detectUnbufferedIo":
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                invokePolicyMethod(threadPolicyBuilder, threadPolicyBuilder.getClass(), stickMode);
                            }
                            break;
                        default:
                            // Any other name is tried on both builders. A name such as
                            // "detectAll", declared on both, is applied to both; a name found on
                            // only one builder applies there, and the other lookup just prints a
                            // NoSuchMethodException.
                            invokePolicyMethod(threadPolicyBuilder, threadPolicyBuilder.getClass(), stickMode);
                            invokePolicyMethod(vmPolicyBuilder, vmPolicyBuilder.getClass(), stickMode);
                            break;
                    }
                }
                // A thread violation shows a dialog, flashes the screen and logs. A VM violation
                // logs and then kills the process.
                threadPolicyBuilder.penaltyDialog().penaltyFlashScreen().penaltyLog();

                vmPolicyBuilder.penaltyLog().penaltyDeath();

                StrictMode.setThreadPolicy(threadPolicyBuilder.build());
                StrictMode.setVmPolicy(vmPolicyBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a no-argument method declared directly on clazz. Reflection failures are printed
     * and not rethrown, so one bad name never stops the loop in enableStrictMode.
     */
    private static void invokePolicyMethod(Object object, Class<?> clazz, String method) {
        try {
            Method m = clazz.getDeclaredMethod(method);
            m.invoke(object);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
