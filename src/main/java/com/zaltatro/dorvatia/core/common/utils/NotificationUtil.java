/*
 * Reports whether the app may post notifications, using a strategy picked once by API level when
 * the class loads. On API 26 and up it asks the notification service for this package through
 * reflection. On 19 to 25 it checks the post-notification app op through reflection, and below 19
 * it answers true. Each reflective path answers true when a lookup or call fails, so failure reads
 * as enabled. Instances only bind a context and its NotificationManager, and from is the way to
 * create one.
 */
package com.zaltatro.dorvatia.core.common.utils;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationUtil {
    private final Context context;
    private final NotificationManager notificationManager;

    /**
     * Set once in the static block and shared by every instance, since the device's API level is
     * fixed for the process.
     */
    private static Checker checker;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            checker = new OreoChecker();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            checker = new KitKatChecker();
        } else {
            checker = new DefaultChecker();
        }
    }

    public static NotificationUtil from(final Context context) {
        return new NotificationUtil(context);
    }

    private NotificationUtil(final Context context) {
        this.context = context;
        // The string "notification" is the value of Context.NOTIFICATION_SERVICE.
        this.notificationManager = (NotificationManager)context.getSystemService("notification");
    }

    public boolean areNotificationsEnabled() {
        return checker.isEnabled(this.context,
                this.notificationManager);
    }

    static class DefaultChecker implements Checker {
        @Override
        public boolean isEnabled(final Context context,
                                 final NotificationManager notificationManager) {
            // Below KitKat no check is made, so notifications count as enabled.
            return true;
        }
    }

    static class KitKatChecker extends DefaultChecker {
        public boolean isEnabled(final Context context,
                                 final NotificationManager notificationManager) {
            return AppOpsChecker.isEnabledByAppOps(context);
        }
    }

    static class OreoChecker extends DefaultChecker {
        public boolean isEnabled(final Context context,
                                 final NotificationManager notificationManager) {
            return ServiceChecker.isEnabledByService(context);
        }
    }

    static class ServiceChecker {
        public static boolean isEnabledByService(final Context context) {
            try {
                // The uid and package name identify this app to the service call.
                final int uid = context.getApplicationInfo().uid;
                final String packageName = context.getApplicationContext().getPackageName();
                final NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
                // getService is not public API, so it is looked up by reflection and made
                // accessible before it is invoked.
                final Method declaredMethod = notificationManager.getClass().getDeclaredMethod("getService");
                declaredMethod.setAccessible(true);
                final Object service = declaredMethod.invoke(notificationManager);
                // Looked up on the runtime class of the returned service object, with the
                // signature (String, int).
                final Method declaredMethod2 = service.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
                declaredMethod2.setAccessible(true);
                return (boolean)declaredMethod2.invoke(service, packageName, uid);
            }
            catch (Exception ex) {
                // Any failure, such as a method missing on a given platform build, counts as
                // enabled.
                return true;
            }
        }
    }

    static class AppOpsChecker {
        public static boolean isEnabledByAppOps(final Context context) {
            // The string "appops" is the value of Context.APP_OPS_SERVICE.
            final AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService("appops");
            final ApplicationInfo applicationInfo = context.getApplicationInfo();
            final String packageName = context.getApplicationContext().getPackageName();
            final int uid = applicationInfo.uid;
            try {
                final Class<?> forName = Class.forName(AppOpsManager.class.getName());
                final Method declaredMethod = forName.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                // The op constant is not public, so its value is read from the field at runtime;
                // for a static field the argument to Field.get is ignored.
                final Field declaredField = forName.getDeclaredField("OP_POST_NOTIFICATION");
                // checkOpNoThrow returns AppOpsManager.MODE_ALLOWED, which is 0, when the op is
                // allowed, so any other mode gives false.
                return (int) declaredMethod.invoke(appOpsManager, declaredField.get(Integer.class), uid, packageName) == 0;
            } catch (ClassNotFoundException ex2) {
                return true;
            } catch (NoSuchMethodException ex3) {
                return true;
            } catch (NoSuchFieldException ex4) {
                return true;
            } catch (InvocationTargetException ex5) {
                return true;
            } catch (IllegalAccessException ex6) {
                return true;
            }  catch (RuntimeException ex1){
                return true;
            }
        }
    }

    /**
     * Strategy interface: each implementation returns whether notifications are enabled for the
     * app behind the given context.
     */
    interface Checker {
        boolean isEnabled(final Context context, final NotificationManager notificationManager);
    }
}
