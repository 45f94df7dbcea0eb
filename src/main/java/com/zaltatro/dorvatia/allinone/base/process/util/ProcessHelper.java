/*
 * Provides static helpers for the process framework. It looks up the current process name and
 * caches it, along with whether this is the main process. It loads service classes by name with a
 * type check, delivers callbacks with null checks, and reads or writes the sender, binder and
 * process-info request parameters. It converts requests and results to and from their AIDL forms:
 * a local ProcessCallback becomes a binder so it can cross processes, and a received binder
 * becomes a callback again only while it is alive. The cached values are set on the first
 * successful lookup and are not reset by this class.
 */
package com.zaltatro.dorvatia.allinone.base.process.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.Preconditions;
import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.ProcessParams;
import com.zaltatro.dorvatia.allinone.base.process.entity.CallbackBinder;
import com.zaltatro.dorvatia.allinone.base.process.entity.CallbackWrapper;
import com.zaltatro.dorvatia.allinone.base.process.entity.FAAIDLCallback;
import com.zaltatro.dorvatia.allinone.base.process.entity.FAAIDLDataTransporter;
import com.zaltatro.dorvatia.allinone.base.process.entity.FAAIDLProcessRequest;
import com.zaltatro.dorvatia.allinone.base.process.entity.FAAIDLProcessResponse;
import com.zaltatro.dorvatia.allinone.base.process.entity.FAProcessInfo;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessCallback;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessRequest;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessResult;
import com.zaltatro.dorvatia.allinone.base.process.service.FAProcessServiceForHost;
import com.zaltatro.dorvatia.allinone.base.process.service.FAProcessServiceForSub;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ProcessHelper {
    /**
     * A Boolean rather than a boolean, so null means not yet computed.
     */
    private static Boolean mainProcess;
    private static String currentProcessName;
    /**
     * Created the first time work is posted from a background thread, then reused.
     */
    private static Handler mainHandler;

    /**
     * 判断当前进程是否主进程
     */
    public static boolean isMainProcess() {
        ProcessManager manager = ProcessManager.getInstance();
        return isMainProcess(manager.getContext());
    }

    public static boolean isMainProcess(Context context) {
        if (mainProcess != null) {
            return mainProcess;
        }

        // A missing context returns false without caching, so a later call with a context still
        // computes the real answer.
        if (context == null) {
            return false;
        }

        String packageName = context.getPackageName();

        String processName = getProcessName(context);

        // The main process is the one whose name equals the package name. Example: package a.b
        // with process a.b:sub gives false.
        mainProcess = !TextUtils.isEmpty(processName) && processName.equals(packageName);

        return mainProcess;
    }

    /**
     * 获取当前进程的名称
     */
    public static String getCurrentProcessName() {
        ProcessManager manager = ProcessManager.getInstance();
        return getCurrentProcessName(manager.getContext());
    }

    public static String getCurrentProcessName(Context context) {
        if (currentProcessName != null) {
            return currentProcessName;
        }

        if (context == null) {
            return null;
        }

        // Only null skips the cache, so an empty name returned by getProcessName is cached as
        // well.
        currentProcessName = getProcessName(context);

        return currentProcessName;
    }

    /**
     * 判断processInfo信息是否有效
     */
    public static boolean isValidProcessInfo(FAProcessInfo processInfo) {
        Preconditions.checkNotNull(processInfo, "processInfo could not be null");
        if (processInfo != null) {
            Preconditions.checkArgument(!TextUtils.isEmpty(processInfo.getServiceClassName()), "processInfo's service className not empty");
        }
        return processInfo != null && !TextUtils.isEmpty(processInfo.getServiceClassName());
    }

    /**
     * 装载sub进程服务类，如果非法会抛异常，有异常会忽略
     */
    public static Class loadSubProcessServiceClass(String serviceClassName) {
        // A class that does not extend FAProcessServiceForSub throws inside the try and lands in
        // the same catch. So every failure, including an unknown or null name, returns null.
        try {
            Class serviceClass = FAProcessServiceForSub.class;
            Class clazz = Class.forName(serviceClassName);
            if (!serviceClass.isAssignableFrom(clazz)) {
                throw new IllegalArgumentException("serviceClass is not assignable from FAProcessServiceForSub class, current serviceClassName is:" + serviceClassName);
            }
            return clazz;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 装载host进程服务类，如果非法会抛异常，有异常会忽略
     */
    public static Class loadHostProcessServiceClass(String serviceClassName) {
        // Works the same way as the sub variant, but checks against FAProcessServiceForHost.
        try {
            Class serviceClass = FAProcessServiceForHost.class;
            Class clazz = Class.forName(serviceClassName);
            if (!serviceClass.isAssignableFrom(clazz)) {
                throw new IllegalArgumentException("serviceClass is not assignable from FAProcessServiceForHost class, current serviceClassName is:" + serviceClassName);
            }
            return clazz;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 发送请求状态回调结果给调用方
     */
    public static void sendCallbackResult(ProcessCallback callback, int errorCode, String errorMsg) {
        // Both delivery methods do nothing when the callback is null.
        if (callback == null) {
            return;
        }
        callback.onStatusChanged(errorCode, errorMsg);
    }

    /**
     * 发送处理结果回调给调用方
     */
    public static void sendCallbackData(ProcessCallback callback, Object data) {
        if (callback == null) {
            return;
        }
        callback.onResult(new ProcessResult(data));
    }

    //---------------------------------------------------------------------------------------
    //---------------------------------------参数相关----------------------------------------
    //---------------------------------------------------------------------------------------

    /**
     * 把当前进程名称加入到请求参数
     */
    public static void addSenderParam(ProcessParams params) {
        if (params == null) {
            return;
        }
        // Stores this process's name under the sender key. hasSenderParam treats an empty name as
        // absent.
        params.put("ACTION_PARAM_KEY_SENDER", getCurrentProcessName());
    }

    /**
     * 判断请求参数中是否有sender信息
     */
    public static boolean hasSenderParam(ProcessRequest request) {
        if (request == null) {
            return false;
        }
        String sensor = request.getString("ACTION_PARAM_KEY_SENDER");
        return !TextUtils.isEmpty(sensor);
    }

    /**
     * 获取请求参数中合法的IBinder
     */
    public static IBinder getBinderParam(ProcessRequest processRequest) {
        if (processRequest == null) {
            return null;
        }
        // A binder is returned only when it is wrapped in an FAAIDLDataTransporter, is still alive
        // and answers a ping. Anything else gives null.
        Parcelable parcelable = processRequest.getParcelable("ACTION_PARAM_KEY_BINDER");
        if (parcelable instanceof FAAIDLDataTransporter) {
            FAAIDLDataTransporter dataTransporter = (FAAIDLDataTransporter) parcelable;
            if (dataTransporter.getContent() instanceof IBinder) {
                IBinder binder = (IBinder) dataTransporter.getContent();
                if (binder != null && binder.isBinderAlive() && binder.pingBinder()) {
                    return binder;
                }
            }
        }
        return null;
    }

    /**
     * 获取请求参数中的processInfo信息
     */
    public static FAProcessInfo getProcessInfoParam(ProcessRequest request) {
        if (request == null) {
            return null;
        }
        // The stored Parcelable is cast directly, so a value of another type under this key raises
        // a ClassCastException.
        return (FAProcessInfo) request.getParcelable("ACTION_PARAM_KEY_PROCESS_INFO");
    }

    //---------------------------------------------------------------------------------------
    //---------------------------------------类型转换----------------------------------------
    //---------------------------------------------------------------------------------------

    public static FAAIDLProcessRequest toProcessRequest(ProcessRequest request) {
        if (request == null) {
            return null;
        }

        // The local callback crosses as the binder of a CallbackBinder carried in a transporter.
        // With no callback, the transporter stays null.
        FAAIDLDataTransporter transporter = null;
        if (request.getCallback() != null) {
            CallbackBinder callbackBinder = new CallbackBinder(request.getCallback());
            transporter = new FAAIDLDataTransporter(callbackBinder.asBinder());
        }

        return new FAAIDLProcessRequest(request.getAction(), request.getParams(), transporter);
    }

    public static ProcessRequest fromProcessRequest(FAAIDLProcessRequest request) {
        if (request == null) {
            return null;
        }
        CallbackWrapper callbackWrapper = null;
        // The binder is turned back into an FAAIDLCallback proxy, which is kept only if the binder
        // is alive and answers a ping. Otherwise the ProcessRequest is rebuilt with a null
        // callback.
        if (request.getCallback() != null && request.getCallback().getContent() instanceof IBinder) {
            FAAIDLCallback faaidlCallback = FAAIDLCallback.FAAIDLCallbackStub.asInterface((IBinder) request.getCallback().getContent());
            if (faaidlCallback != null) {
                IBinder binder = faaidlCallback.asBinder();
                if (binder != null && binder.isBinderAlive() && binder.pingBinder()) {
                    callbackWrapper = new CallbackWrapper(faaidlCallback);
                }
            }
        }
        return new ProcessRequest(request.getAction(), request.getParams(), callbackWrapper);
    }

    public static FAAIDLProcessResponse toProcessResponse(ProcessResult result) {
        if (result == null) {
            return null;
        }
        // The data value is always wrapped in a transporter, even when it is null.
        // fromProcessResponse unwraps it and turns a missing transporter into null data.
        return new FAAIDLProcessResponse(result.getErrorCode(), result.getErrorMsg(), result.getMultiResult(), new FAAIDLDataTransporter(result.getData()));
    }

    public static <T> ProcessResult<T> fromProcessResponse(FAAIDLProcessResponse response) {
        if (response == null) {
            return null;
        }
        FAAIDLDataTransporter singleResult = response.getSingleResult();
        return new ProcessResult(response.getErrorCode(), response.getErrorMsg(), response.getMultiResult(), singleResult != null ? singleResult.getContent() : null);
    }

    //---------------------------------------------------------------------------------------
    //---------------------------------------主线程执行----------------------------------------
    //---------------------------------------------------------------------------------------
    public static void runOnMainThread(Runnable task) {
        if (task == null) {
            return;
        }
        // On the main thread the task runs at once, before this method returns. From any other
        // thread it is queued on the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(task);
        }
    }

    //--------------------------------------------------------------------------------------
    //--------------------------------------进程名称-------------------------------------------
    //--------------------------------------------------------------------------------------

    public static String getProcessName(Context context) {
        // Tries three sources in turn, each only if the previous one gave an empty or null name.
        // First Application.getProcessName on API 28 and later, then ActivityThread.getProcessName
        // through reflection, then /proc/<pid>/cmdline. If all three fail, the result is empty or
        // null.
        String processName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        if (TextUtils.isEmpty(processName)) {
            try {
                Object activityThread = getActivityThread(context);
                if (activityThread != null) {
                    //拿到ActivityThread里的getProcessName方法
                    Method getProcessName = activityThread.getClass().getDeclaredMethod("getProcessName");
                    getProcessName.setAccessible(true);
                    processName = (String) getProcessName.invoke(activityThread);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(processName)) {
            int myPid = android.os.Process.myPid();
            BufferedReader reader = null;
            try {
                // cmdline holds the process name ended by a zero byte. Reading stops at the first
                // zero, or at end of file where read returns -1, and ISO-8859-1 maps each byte to
                // one char. Example: the bytes of a.b:sub followed by 0 give a.b:sub.
                reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + myPid + "/cmdline"), "iso-8859-1"));
                int c;
                StringBuilder processNameBuilder = new StringBuilder();
                while ((c = reader.read()) > 0) {
                    processNameBuilder.append((char) c);
                }
                processName = processNameBuilder.toString().trim();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException exception) {
                }
            }
        }
        return processName;
    }

    /**
     * 获取ActivityThread对象
     */
    private static Object getActivityThread(Context context) {
        // currentActivityThread is static, so it is invoked with a null receiver. If it returns
        // null, the object is read through the Application's mLoadedApk field and then that
        // object's mActivityThread field. Any failure, including an application context that is
        // not an Application, returns null.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentActivityThread");
            method.setAccessible(true);
            Object activityThread = method.invoke(null);
            if (activityThread == null && context != null) {
                Application app = (Application) context.getApplicationContext();
                Field mLoadedApkField = app.getClass().getField("mLoadedApk");
                mLoadedApkField.setAccessible(true);
                Object apk = mLoadedApkField.get(app);
                Field mActivityThreadField = apk.getClass().getDeclaredField("mActivityThread");
                mActivityThreadField.setAccessible(true);
                activityThread = mActivityThreadField.get(apk);
            }
            return activityThread;
        } catch (Exception e) {
            return null;
        }
    }
}
