/*
 * Implements the native side of a set of Flutter method channels on one BinaryMessenger. Through
 * them Dart code can read and write files under the app's cache "flutter" directory, use shared
 * preferences, read assets, make HTTP requests, encrypt parameters, report crashes and BI events,
 * drive loading presenters, fetch user and app info, load images, show toasts, and share or save
 * pictures. createChannels builds every channel for a messenger and registers a push handler on
 * the engine binding. Most handlers read arguments through getArgument, which turns argument
 * errors into null, and slow disk or image work runs on TaskExecutor before the reply is posted
 * back with runOnMain. Network requests and loading presenters are kept in static maps keyed first
 * by the messenger's hash code, so a later cancel, destroy or record call from the same engine can
 * find them.
 */
package com.zaltatro.dorvatia.faflutter.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.kg.flutterpig.engine.EngineBinding;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadListener;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.share.ThirdShareTemplates;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.EncryptUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.IoUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ZipUtils;
import com.zaltatro.dorvatia.allinone.utils.FileUriUtils;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareParamsBuilder;
import com.zaltatro.dorvatia.allinone.watch.redloading.RedLoadingPresenter;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.faflutter.FlutterResources;
import com.zaltatro.dorvatia.faflutter.prefs.SharedPrefsHelper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicHeader;

/**
 * All members are static, so every channel created by this class shares the maps below; they are
 * plain HashMaps read and written from the channel handlers and the network response callbacks.
 */
public class FlutterChannels {
    /**
     * Pending network requests. The outer key is the messenger's hash code as a string and the
     * inner key is the token Dart supplied. An entry is added after a request starts and removed
     * on success, failure or cancel.
     */
    private static final HashMap<String, HashMap<String, RequestHandle>> networkRequests = new HashMap<>();
    /**
     * Live loading presenters. The outer key is the messenger's hash code as a string and the
     * inner key is the presenter's own hash code, which is also the token that create hands back
     * to Dart.
     */
    private static final HashMap<String, HashMap<String, RedLoadingPresenter>> redLoadingPresenters = new HashMap<>();
    private static final HashMap<String, Integer> integerValues = new HashMap<>();


    /**
     * Attaches the handler before returning the channel, so no call can arrive on it without a
     * handler. Returns null when the messenger is null or the name is empty, and createChannels
     * puts that null into its list as is.
     */
    private static MethodChannel createChannel(BinaryMessenger messageManager, String
            channelName, MethodChannel.MethodCallHandler callHandler) {
        if (messageManager != null && !TextUtils.isEmpty(channelName)) {
            MethodChannel methodChannel = new MethodChannel(messageManager, channelName);
            methodChannel.setMethodCallHandler(callHandler);
            return methodChannel;
        }

        return null;
    }


    //region File
    static MethodChannel createFileChannel(BinaryMessenger messageManager) {

        return createChannel(messageManager, "flutter.dorvatia.zaltatro.com/file", ((call, result) -> {
            AppLog.debug("onMethodCall file\t" + call.method + "\t" + call.arguments);
            String method = call.method;
            // path is relative to the cache "flutter" directory. A missing or empty path answers
            // notImplemented for every method, an unknown one included, before the switch is
            // reached.
            String filePath = getArgument(call, "path");

            if (TextUtils.isEmpty(filePath)) {
                AppLog.debug("path is empty!");
                result.notImplemented();

                return;
            }

            File parentFile = CacheDirUtils.getDirectory(AppContextHolder.get(), "flutter");
            // The relative path is joined on without normalising it, so a value such as ../other
            // still reaches isInsideDirectory with its dot segments and is rejected there with
            // notImplemented.
            filePath = parentFile.getAbsolutePath() + File.separator + filePath;

            if (!isInsideDirectory(parentFile, filePath)) {
                AppLog.debug("path is outside of flutter directory!");
                result.notImplemented();

                return;
            }

            // write, read, unzip and checkIntegrity touch the disk on a TaskExecutor thread and
            // post the reply back with runOnMain, because a channel Result is answered on the
            // platform main thread; delete, exists and isFile reply at once on the calling thread.
            switch (method) {
                case "write": {
                    // The standard codec turns a Dart Uint8List into byte[]. If content is absent,
                    // writeBytesToFile fails inside its try block and the reply is false.
                    byte[] content = getArgument(call, "content");

                    //在子线程处理写文件的过程
                    String finalFilePath = filePath;
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            boolean writeSuccess = writeBytesToFile(finalFilePath, content);
                            TaskExecutor.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    result.success(writeSuccess);
                                }
                            });
                        }
                    });
                    break;
                }

                case "read": {
                    //在子线程处理读文件的过程
                    String finalFilePath = filePath;
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            byte[] data = FileUtils.readBytes(finalFilePath);
                            TaskExecutor.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    result.success(data);
                                }
                            });
                        }
                    });
                    break;
                }

                case "delete": {
                    // Runs on the calling thread; the checked path may name a file or a directory,
                    // and the boolean from deleteRecursive is passed straight back to Dart.
                    boolean deleteSuccess = FileUtils.deleteRecursive(filePath);
                    result.success(deleteSuccess);

                    break;
                }

                case "exists": {
                    boolean existSuccess = new File(filePath).exists();
                    result.success(existSuccess);

                    break;
                }

                case "isFile": {
                    boolean isFile = new File(filePath).isFile();
                    result.success(isFile);

                    break;
                }
                case "unzip": {
                    // dest_path is joined onto the same base directory and checked the same way as
                    // path, but a bad value replies false here instead of notImplemented.
                    String filePathRaw = getArgument(call, "dest_path");
                    // Kept as a boxed Boolean so an absent flag stays null and counts as false in
                    // the check inside the task.
                    Boolean integrity_assurance = getArgument(call, "integrity_assurance");
                    Logger.debug("FlutterChannelKit", "unzip dest_path:" + filePathRaw  + "   integrity_assurance:" + integrity_assurance);
                    if (TextUtils.isEmpty(filePathRaw)) {
                        AppLog.debug("dest_path is empty!");
                        result.success(false);
                        break;
                    }

                    String desDir = parentFile.getAbsolutePath() + File.separator + filePathRaw;
                    if (!isInsideDirectory(parentFile, desDir)) {
                        AppLog.debug("dest_path is outside of flutter directory!");
                        result.success(false);
                        break;
                    }

                    //在子线程处理文件解压的过程
                    String finalFilePath = filePath;
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            boolean unzipSuccess = ZipUtils.unzip(finalFilePath, desDir);
                            // The integrity file is only written after a successful unzip, and its
                            // creation result replaces the unzip result, so a failed write turns
                            // the whole reply into false even though the files were extracted.
                            if (unzipSuccess && integrity_assurance!=null && integrity_assurance) {
                                unzipSuccess = FileUtils.createCheckIntegrityFile(desDir);
                                Logger.debug("FlutterChannelKit", "unzip createCheckIntegrityFile result:" + unzipSuccess);
                            }
                            // unzipSuccess is reassigned above and so cannot be captured by the
                            // inner Runnable; this final copy carries the outcome to the main
                            // thread.
                            boolean finalUnzipSuccess = unzipSuccess;
                            TaskExecutor.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    result.success(finalUnzipSuccess);
                                }
                            });
                        }
                    });

                    break;
                }

                case "checkIntegrity": {
                    Logger.debug("FlutterChannelKit", "checkIntegrity filePath:" + filePath);
                    // A missing target replies false at once, without starting a background task.
                    if (!new File(filePath).exists()) {
                        result.success(false);
                        break;
                    }
                    String finalFilePath = filePath;
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            boolean checkIntegrityResult = FileUtils.checkIntegrity(finalFilePath);
                            Logger.debug("FlutterChannelKit", "checkIntegrity checkIntegrity result:" + checkIntegrityResult);
                            TaskExecutor.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    result.success(checkIntegrityResult);
                                }
                            });
                        }
                    });

                    break;
                }


                default: {
                    result.notImplemented();
                }

            }
        }));
    }
    //endregion

    //region SharedPreferences
    static MethodChannel createSharedPreferencesChannel(BinaryMessenger messageManager, Context context) {

        return createChannel(messageManager, "flutter.dorvatia.zaltatro.com/shared_preferences", ((call, result) -> {
            AppLog.debug("onMethodCall sp\t" + call.method + "\t" + call.arguments);
            String method = call.method;
            // key is read once for all three methods and is passed to SharedPrefsHelper unchecked,
            // so it may be null.
            String key = getArgument(call, "key");

            switch (method) {
                case "get": {
                    // The reply is whatever SharedPrefsHelper.getValue returns for the key and
                    // default_value, sent to Dart without conversion.
                    Object def = getArgument(call, "default_value");
                    Object value = SharedPrefsHelper.getValue(context, key, def);
                    result.success(value);

                    break;
                }

                case "put": {
                    // value keeps the type the standard codec produced, such as Integer, Long,
                    // Double, Boolean or String, and is handed to putValue unchanged; the reply
                    // carries no result.
                    Object value = getArgument(call, "value");
                    SharedPrefsHelper.putValue(context, key, value);
                    result.success(null);
                    break;
                }

                case "remove": {
                    SharedPrefsHelper.removeValue(context, key);
                    result.success(null);
                    break;
                }

                default: {
                    result.notImplemented();
                }
            }
        }));
    }
    //endregion

    //region Assets
    static MethodChannel createAssetsChannel(BinaryMessenger messageManager, Context context) {

        return createChannel(messageManager, "flutter.dorvatia.zaltatro.com/assets", ((call, result) -> {
            AppLog.debug("onMethodCall assets\t" + call.method + "\t" + call.arguments);
            String method = call.method;
            String key = "";

            switch (method) {
                case "read": {
                    key = getArgument(call, "path");

                    // read is the only method. An empty path answers notImplemented rather than a
                    // null success.
                    if (TextUtils.isEmpty(key)) {
                        AppLog.debug("path is empty!");
                        result.notImplemented();

                        return;
                    }

                    // A missing or unreadable asset makes readAssetBytes return null, so Dart then
                    // receives a null success rather than an error.
                    byte[] data = readAssetBytes(context, key);
                    result.success(data);

                    break;
                }

                default: {
                    result.notImplemented();
                }
            }
        }));
    }

    /**
     * Reads the asset fully into memory in 4096-byte chunks through a ByteArrayOutputStream.
     * Returns null when opening or reading throws IOException, and closes both streams in the
     * finally block whatever happened.
     */
    private static byte[] readAssetBytes(Context context, String path) {
        //读取asset下的文件，返回byte[]
        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        byte[] data = null;
        try {
            is = am.open(path);
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length = 0;// 读取的字节数
            // read returns -1 at end of stream, and each pass appends only the length bytes
            // actually read, so a short last read of, say, 1000 bytes copies no leftover data from
            // the previous pass.
            while (-1 != (length = is.read(buffer))) {
                bos.write(buffer, 0, length);
            }
            data = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
    //endregion

    //region Network
    static MethodChannel createNetworkChannel(BinaryMessenger messageManager) {
        // The null check has to come first because the handler calls messageManager.hashCode() on
        // every call.
        if (messageManager == null) {
            return null;
        }

        return createChannel(messageManager, "flutter.dorvatia.zaltatro.com/network", ((call, result) -> {
            AppLog.debug("onMethodCall network\t" + call.method + "\t" + call.arguments);
            String method = call.method;
            String token = getArgument(call, "token");
            // Scopes tokens to this messenger, so two engines that use the same token string keep
            // separate entries in networkRequests.
            String channelName = "" + messageManager.hashCode();

            // HTTP verbs match case-insensitively, and the method string is handed to the builder
            // exactly as Dart sent it.
            if ("GET".equalsIgnoreCase(method) || "POST".equalsIgnoreCase(method)
                    || "DELETE".equalsIgnoreCase(method) || "PUT".equalsIgnoreCase(method)) {
                final String url = getArgument(call, "url");

                if (TextUtils.isEmpty(url)) {
                    AppLog.debug("url为空");
                    result.notImplemented();

                    return;
                }

                // The standard codec decodes Dart maps as HashMap. params and header are both
                // optional and are skipped when null.
                HashMap<String, Object> params = getArgument(call, "params");
                HashMap<String, Object> header = getArgument(call, "header");
                // type 1 asks for rawData in the reply under raw_data; null or any other value
                // sends data instead.
                final Integer type = getArgument(call, "type");
                Integer cacheMode = getArgument(call, "cache_mode");

                RequestBuilder requestBuilder =
                        HttpClientFactory.newDefaultClient().url(url).method(method);

                if (params != null) {
                    requestBuilder.params(params);
                }

                // Only 0, 1 and 2 are forwarded to cacheMode; null or any other number leaves
                // cacheMode unset on the builder.
                if (cacheMode != null) {
                    if (cacheMode == 2) {
                        requestBuilder.cacheMode(2);
                    } else if (cacheMode == 1) {
                        requestBuilder.cacheMode(1);
                    } else if (cacheMode == 0) {
                        requestBuilder.cacheMode(0);
                    }
                }

                if (header != null) {
                    // Null header values are skipped and others are turned into strings, so a
                    // number 5 becomes the header value "5".
                    for (Map.Entry<String, Object> entry : header.entrySet()) {
                        Object value = entry.getValue();

                        if (value == null) {
                            continue;
                        }

                        requestBuilder.header(new BasicHeader(entry.getKey(),
                                value.toString()));
                    }
                }

                // Both callbacks drop the token entry first and then reply through result.success
                // with a map holding status and either raw_data or data. Failures are not sent as
                // channel errors, so Dart has to read status to tell them apart.
                RequestHandle requestHandle = requestBuilder.execute(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(NetResponse<String> netResponse) {
                        if (!TextUtils.isEmpty(token)) {
                            HashMap<String, RequestHandle> requests = networkRequests.get(channelName);

                            if (requests != null) {
                                requests.remove(token);
                            }
                        }

                        HashMap<String, Object> resMap = new HashMap<>();
                        resMap.put("status", netResponse.status);

                        if (type != null && type == 1) {
                            resMap.put("raw_data", netResponse.rawData);
                        } else {
                            // 美颜素材列表按映射表替换返回内容
                            if (url.contains("makeup/material/list") && netResponse.data instanceof String) {
                                Map<String, String> clockMap = ModuleApiProvider.getBusinessApi().getBeautyBlockMap();
                                if (clockMap != null) {
                                    for (Map.Entry<String, String> entry : clockMap.entrySet()) {
                                        if (netResponse.data.contains(entry.getKey())) {
                                            netResponse.data = netResponse.data.replace(entry.getKey(), entry.getValue());
                                        }
                                    }
                                }
                            }
                            resMap.put("data", netResponse.data);
                        }

                        result.success(resMap);
                    }

                    @Override
                    public void onFailure(NetResponse<String> netResponse) {
                        if (!TextUtils.isEmpty(token)) {
                            HashMap<String, RequestHandle> requests = networkRequests.get(channelName);

                            if (requests != null) {
                                requests.remove(token);
                            }
                        }

                        HashMap<String, Object> resMap = new HashMap<>();
                        resMap.put("status", netResponse.status);

                        if (type != null && type == 1) {
                            resMap.put("raw_data", netResponse.rawData);
                        } else {
                            resMap.put("data", netResponse.data);
                        }

                        result.success(resMap);
                    }
                });

                // A handle is stored only when Dart gave a token and execute returned a handle;
                // without a token the request cannot be cancelled later.
                if (!TextUtils.isEmpty(token) && requestHandle != null) {
                    HashMap<String, RequestHandle> requests = networkRequests.get(channelName);

                    if (requests == null) {
                        requests = new HashMap<>();
                        networkRequests.put(channelName, requests);
                    }

                    requests.put(token, requestHandle);
                }
            } else if ("cancel".equalsIgnoreCase(method)) {
                if (!TextUtils.isEmpty(token)) {
                    HashMap<String, RequestHandle> requests = networkRequests.get(channelName);

                    if (requests != null) {
                        RequestHandle requestHandle = requests.remove(token);

                        if (requestHandle != null) {
                            requestHandle.cancel();
                        }
                    }
                }

                result.success(null);
            }
        }));
    }
    //endregion

    //region Encrypt
    static MethodChannel createEncryptChannel(BinaryMessenger messageManager) {
        if (messageManager == null) {
            return null;
        }

        return createChannel(messageManager, "flutter.dorvatia.zaltatro.com/encrypt", ((call, result) -> {
            AppLog.debug("onMethodCall network\t" + call.method + "\t" + call.arguments);
            String method = call.method;

            // encrypt is the only method on this channel.
            if (!"encrypt".equals(method)) {
                result.notImplemented();
                return;
            }

            // The whole argument map is encrypted, not a single entry. The standard codec delivers
            // Dart maps as HashMap, so any other argument type is refused with notImplemented.
            if (!(call.arguments instanceof HashMap)) {
                result.notImplemented();
                return;
            }

            Map<String, String> encryptParams = EncryptUtils.encrypt((HashMap<String, Object>) call.arguments);

            if (encryptParams == null) {
                AppLog.error("encryptParams is null");
                // A null result from EncryptUtils is sent as a channel error with code
                // encrypt_failed, so Dart sees an exception rather than a null value.
                result.error("encrypt_failed", "encryptParams is null", null);
                return;
            }

            AppLog.debug("onMethodCall network\t，encryptParams" + encryptParams);
            result.success(encryptParams);
        }));
    }
    //endregion

    //region Crash Handler
    static MethodChannel createCrashHandlerChannel(BinaryMessenger messageManager) {
        if (messageManager == null) {
            return null;
        }

        return createChannel(messageManager, "flutter.dorvatia.zaltatro.com/crash_handler", ((call, result) -> {
            String method = call.method;

            // report_error is the only method; the fields below may each be null if Dart leaves
            // them out.
            if (!"report_error".equals(method)) {
                result.notImplemented();
                return;
            }

            String type = getArgument(call, "type");
            String message = getArgument(call, "message");
            String stack = getArgument(call, "stack");
            AppLog.debug("crash_handler: " + type + "\t" + message + "\t" + stack);

            //DioError这种类型暂不上报
            if (!"DioError".equals(type)) {
                // Every other type is forwarded with its message and stack; the reply is null
                // whether or not the error was reported.
                ModuleApiProvider.getBusinessApi().postCrashException(4, type, message, stack, null);
            }

            result.success(null);
        }));
    }
    //endregion

    //region BI
    static MethodChannel createBiChannel(BinaryMessenger messageManager) {
        if (messageManager == null) {
            return null;
        }

        return createChannel(messageManager, "flutter.dorvatia.zaltatro.com/bi", ((call, result) -> {
            String method = call.method;

            if (!"report".equals(method)) {
                result.notImplemented();
                return;
            }

            String eventId;
            Map<String, String> params;

            // The casts to String and Map run on the assignments inside this try, so an argument
            // of the wrong type lands in the catch and answers notImplemented instead of throwing
            // out of the handler.
            try {
                eventId = getArgument(call, "eventId");
                params = getArgument(call, "params");
            } catch (Exception e) {
                e.printStackTrace();
                result.notImplemented();
                return;
            }

            // An empty event id skips reporting but still replies success.
            if (!TextUtils.isEmpty(eventId)) {
                ModuleApiProvider.getBusinessApi().onBiEvent(AppRuntime.getContext(),
                        eventId, null, params);
            }

            result.success(null);
        }));
    }
    //endregion

    //region RedLoading
    static MethodChannel createRedLoadingChannel(BinaryMessenger messageManager, String tag) {
        if (messageManager == null) {
            return null;
        }

        return createChannel(messageManager, "flutter.dorvatia.zaltatro.com/red_loading", ((call, result) -> {
            // Same messenger-scoped key as the network channel, so presenters made by one engine
            // are only reachable from that engine.
            String channelName = "" + messageManager.hashCode();
            String method = call.method;
            int operation = -1;

            // Method names are first mapped to operation numbers 0 to 5. An unknown name leaves
            // -1, which falls to the default branch and answers notImplemented.
            switch (method) {
                case "create":
                    operation = 0;
                    break;

                case "destroy":
                    operation = 1;
                    break;

                case "startRecord":
                    operation = 2;
                    break;

                case "stopRecord":
                    operation = 3;
                    break;

                case "pauseRecord":
                    operation = 4;
                    break;

                case "resumeRecord":
                    operation = 5;
                    break;
            }

            switch (operation) {
                case 0: {
                    RedLoadingPresenter redLoadingPresenter = null;

                    // The Integer casts run inside this try, as in the BI channel, so a wrong
                    // argument type answers notImplemented. Without reqId no presenter is created
                    // and the reply is also notImplemented; loadingType falls back to 1 when
                    // absent.
                    try {
                        Integer reqId = getArgument(call, "reqId");
                        Integer loadingType = getArgument(call, "loadingType");

                        if (reqId != null) {
                            redLoadingPresenter = ModuleApiProvider.getBusinessApi().crateLoadingPresenter(reqId, tag,
                                    loadingType != null ? loadingType : 1, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.notImplemented();
                        return;
                    }

                    if (redLoadingPresenter != null) {
                        // The presenter's hash code, as a string, is the token Dart must send back
                        // to destroy or drive this presenter.
                        String token = "" + redLoadingPresenter.hashCode();
                        HashMap<String, RedLoadingPresenter> presenters = redLoadingPresenters.get(channelName);

                        if (presenters == null) {
                            presenters = new HashMap<>();
                            redLoadingPresenters.put(channelName, presenters);
                        }

                        presenters.put(token, redLoadingPresenter);
                        result.success(token);
                    } else {
                        result.notImplemented();
                    }

                    break;
                }

                case 1: {
                    String token = getArgument(call, "token");

                    if (!TextUtils.isEmpty(token)) {
                        HashMap<String, RedLoadingPresenter> presenters = redLoadingPresenters.get(channelName);

                        if (presenters != null) {
                            // destroy removes the entry before destroying the presenter, so later
                            // calls with this token find nothing. The record operations below look
                            // the presenter up without removing it.
                            RedLoadingPresenter redLoadingPresenter = presenters.remove(token);

                            if (redLoadingPresenter != null) {
                                redLoadingPresenter.destroy();
                            }
                        }
                    }

                    result.success(null);

                    break;
                }

                case 2: {
                    String token = getArgument(call, "token");

                    // An empty or unknown token is ignored and the reply is still null; stop,
                    // pause and resume follow the same rule.
                    if (!TextUtils.isEmpty(token)) {
                        HashMap<String, RedLoadingPresenter> presenters = redLoadingPresenters.get(channelName);

                        if (presenters != null) {
                            RedLoadingPresenter redLoadingPresenter = presenters.get(token);

                            if (redLoadingPresenter != null) {
                                redLoadingPresenter.startRecord();
                            }
                        }
                    }

                    result.success(null);

                    break;
                }

                case 3: {
                    String token = getArgument(call, "token");

                    if (!TextUtils.isEmpty(token)) {
                        HashMap<String, RedLoadingPresenter> presenters = redLoadingPresenters.get(channelName);

                        if (presenters != null) {
                            RedLoadingPresenter redLoadingPresenter = presenters.get(token);

                            if (redLoadingPresenter != null) {
                                redLoadingPresenter.stopRecord();
                            }
                        }
                    }

                    result.success(null);

                    break;
                }

                case 4: {
                    String token = getArgument(call, "token");

                    if (!TextUtils.isEmpty(token)) {
                        HashMap<String, RedLoadingPresenter> presenters = redLoadingPresenters.get(channelName);

                        if (presenters != null) {
                            RedLoadingPresenter redLoadingPresenter = presenters.get(token);

                            if (redLoadingPresenter != null) {
                                redLoadingPresenter.pauseRecord();
                            }
                        }
                    }

                    result.success(null);

                    break;
                }

                case 5: {
                    String token = getArgument(call, "token");

                    if (!TextUtils.isEmpty(token)) {
                        HashMap<String, RedLoadingPresenter> presenters = redLoadingPresenters.get(channelName);

                        if (presenters != null) {
                            RedLoadingPresenter redLoadingPresenter = presenters.get(token);

                            if (redLoadingPresenter != null) {
                                redLoadingPresenter.resumeRecord();
                            }
                        }
                    }

                    result.success(null);

                    break;
                }

                default: {
                    result.notImplemented();
                }
            }

        }));
    }
    //endregion

    //region User
    static MethodChannel createUserChannel(BinaryMessenger messageManager) {
        if (messageManager == null) {
            return null;
        }

        return createChannel(messageManager, "flutter.dorvatia.zaltatro.com/user", ((call, result) -> {
            AppLog.debug("onMethodCall user\t" + call.method + "\t" + call.arguments);
            String method = call.method;

            // getCurrentUserInfo is the only method; any other answers notImplemented.
            if ("getCurrentUserInfo".equals(method)) {
                HashMap<String, Object> userMap = new HashMap<>();
                // Each field calls getUser() again rather than caching the user object.
                userMap.put("userId", ModuleApiProvider.getUserApi().getUser().getUserId());
                userMap.put("kugouId", ModuleApiProvider.getUserApi().getUser().getKgId());
                // isSigned is sent as 1 or 0 rather than as a boolean.
                userMap.put("signType", ModuleApiProvider.getUserApi().getUser().isSigned() ? 1 : 0);
                // nickName falls back to an empty string when there is no user entity, so Dart
                // always gets a string key.
                String nickname = ModuleApiProvider.getUserApi().getUser().getUserEntity() == null ? "" :
                        ModuleApiProvider.getUserApi().getUser().getUserEntity().getNickName();
                userMap.put("nickName", nickname);
                userMap.put("richLevel", ModuleApiProvider.getUserApi().getUser().getLevelValue());
                userMap.put("token", ModuleApiProvider.getUserApi().getUser().getToken());
                // appId is turned into a string here, whatever numeric type getAppId returns.
                userMap.put("appId", "" + ModuleApiProvider.getBusinessApi().getAppId());

                UserProfile user = ModuleApiProvider.getUserApi().getUser().getUserEntity();

                // userLogo and starLevel are added only when a profile exists, so Dart must treat
                // both keys as optional.
                if (user != null) {
                    userMap.put("userLogo", user.getUserLogo());
                    userMap.put("starLevel", user.getStarLevel());
                }

                result.success(userMap);
            } else {
                result.notImplemented();
            }
        }));
    }
    //endregion

    //region Utilities
    private static boolean isInsideDirectory(File baseDir, String path) {
        // Compares canonical paths, which resolve dot segments and symbolic links. The separator
        // suffix stops a sibling name from passing as inside: with a base of /cache/flutter,
        // /cache/flutter/a passes, while /cache/flutter2/a and /cache/a (from ../a) fail. The base
        // itself also passes. An IOException while resolving counts as outside.
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the named entry of the call's argument map, or null when it is absent or
     * call.argument throws, as it does when the arguments are not a map. The cast to T is
     * unchecked, so a value of the wrong type fails later at the caller's assignment, outside this
     * try.
     */
    private static <T> T getArgument(MethodCall call, String key) {
        T value = null;

        try {
            value = call.argument(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
    //endregion

    //region Image
    static MethodChannel createImageChannel(BinaryMessenger messageManager, Context context) {
        if (messageManager == null) {
            return null;
        }

        // Built directly rather than through createChannel, so the empty-name check there does not
        // apply; the handler is still set before the channel is returned.
        MethodChannel methodChannel = new MethodChannel(messageManager, "flutter.dorvatia.zaltatro.com/image");
        methodChannel.setMethodCallHandler(((call, result) -> {
            // Without a context no image can be loaded, so every call answers notImplemented.
            if (context == null) {
                result.notImplemented();

                return;
            }

            // netImage is the only method; an empty url replies a null success below.
            if ("netImage".equals(call.method)) {
                String netImageUrl = getArgument(call, "url");

                if (TextUtils.isEmpty(netImageUrl)) {
                    result.success(null);
                    return;
                }

                //需要保证 result.success被且仅被调用一次
                final boolean[] isClosed = new boolean[]{false};

                // getPath leaves out the query and the fragment, so a URL whose path ends in .gif
                // takes the GIF branch even with a query string after it. The match is
                // case-sensitive, so .GIF goes to the bitmap branch.
                String path = Uri.parse(netImageUrl).getPath();

                if (path != null && path.endsWith(".gif")) {
                    // Both GIF branches read only from the image cache, so a GIF that is not
                    // cached ends in onLoadFailed and a null reply. In the host app the result may
                    // be a GifDrawable or a BitmapDrawable; elsewhere it is cast straight to
                    // GifDrawable.
                    if (AppRuntime.isHostApp()) {
                        ImageLoader.with(context)
                                .load(netImageUrl)
                                .onlyRetrieveFromCache()
                                .into(new com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder.ResourceCallback() {
                                    @Override
                                    public void onResourceReady(Object resource) {
                                        deliver((Drawable) resource);
                                    }

                                    public void deliver(Drawable resource) {
                                        if (!isClosed[0]) {
                                            isClosed[0] = true;

                                            // GIF bytes come from the business API; a still image
                                            // is compressed to PNG right here on the callback's
                                            // thread, unlike the bitmap branch, which moves
                                            // compression to a background task.
                                            if (resource instanceof GifDrawable) {
                                                byte[] data = ModuleApiProvider.getBusinessApi().getBytesFromGiftDrawable((GifDrawable) resource);
                                                result.success(data);
                                            } else {
                                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                                if (bitmap != null) {
                                                    byte[] data = compressBitmapToPng(bitmap);
                                                    result.success(data);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        if (!isClosed[0]) {
                                            isClosed[0] = true;
                                            result.success(null);
                                        }
                                    }
                                });
                    } else {
                        ImageLoader.with(context)
                                .load(netImageUrl)
                                .onlyRetrieveFromCache()
                                .into(new com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder.ResourceCallback() {
                                    @Override
                                    public void onResourceReady(Object resource) {
                                        deliver((GifDrawable) resource);
                                    }

                                    public void deliver(GifDrawable resource) {
                                        if (!isClosed[0]) {
                                            isClosed[0] = true;
                                            result.success(ModuleApiProvider.getBusinessApi().getBytesFromGiftDrawable(resource));
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        if (!isClosed[0]) {
                                            isClosed[0] = true;
                                            result.success(null);
                                        }
                                    }
                                });
                    }
                } else {
                    // Other images are loaded as a Bitmap through submitDirect. PNG compression
                    // runs on a TaskExecutor thread and the reply is posted back to the main
                    // thread.
                    ImageLoader.with(context).load(netImageUrl)
                            .listener(new ImageLoadListener<Bitmap>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onResult(Bitmap resource) {
                                    deliver(resource);
                                }

                                @Override
                                public void onError(boolean isCancel) {
                                    // A cancelled load marks the request closed and sends nothing
                                    // from here; any other error replies null.
                                    if (!isClosed[0]) {
                                        isClosed[0] = true;

                                        if (isCancel) {
                                            return;
                                        }

                                        // Flutter throws IllegalStateException when a reply is
                                        // submitted twice; it is logged here rather than allowed
                                        // to crash the callback.
                                        try {
                                            result.success(null);
                                        } catch (IllegalStateException e) {
                                            AppLog.debug("flutter", e.getMessage());
                                        }
                                    }
                                }

                                public void deliver(Bitmap resource) {
                                    if (!isClosed[0]) {
                                        isClosed[0] = true;

                                        TaskExecutor.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                byte[] data = compressBitmapToPng(resource);

                                                TaskExecutor.runOnMain(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            result.success(data);
                                                        } catch (IllegalStateException e) {
                                                            AppLog.debug("flutter", e.getMessage());
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }

                                // Tells the loader to deliver a Bitmap, which is the type onResult
                                // and deliver expect.
                                @Override
                                public Class<Bitmap> getResultClass() {
                                    return Bitmap.class;
                                }
                            }).submitDirect();
                }
            } else {
                result.notImplemented();
            }
        }));

        return methodChannel;
    }

    /**
     * Returns null for a null or recycled bitmap, otherwise the PNG bytes. The quality value 100
     * has no effect, because PNG is lossless and ignores it.
     */
    private static byte[] compressBitmapToPng(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        ByteArrayOutputStream baos = null;
        byte[] data = null;

        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            baos.flush();
            // Closing a ByteArrayOutputStream has no effect, so toByteArray after it still returns
            // the written bytes, and the second close in finally changes nothing.
            baos.close();
            data = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * Creates missing parent directories and the file, then overwrites it with data, since
     * FileOutputStream truncates an existing file. Returns false when mkdirs or createNewFile
     * fails or any exception is thrown, including the NullPointerException from writing null data.
     * The stream is closed quietly in finally.
     */
    private static boolean writeBytesToFile(String path, byte[] data) {
        boolean writeSuccess = false;


        FileOutputStream os = null;

        try {
            File file = new File(path);

            // An existing path skips creation; if it is a directory, opening the stream throws and
            // the method returns false.
            if (!file.exists()) {
                File parentFile = file.getParentFile();

                if (parentFile != null && !parentFile.exists()) {
                    if (!parentFile.mkdirs()) {
                        return false;
                    }
                }

                if (!file.createNewFile()) {
                    return false;
                }
            }

            os = new FileOutputStream(file);
            os.write(data);
            os.flush();
            writeSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                IoUtils.closeQuietly(os);
            }
        }

        return writeSuccess;
    }
    //endregion

    //region Toast
    static MethodChannel createToastChannel(BinaryMessenger messageManager) {

        return createChannel(messageManager, "flutter.dorvatia.zaltatro.com/toast", ((call, result) -> {
            String method = call.method;

            if (!"show".equals(method)) {
                result.notImplemented();
                return;
            }

            String msg = getArgument(call, "msg");
            Integer gravity = getArgument(call, "gravity");
            // Bottom is the default position for the toast.
            int gravityInt = Gravity.BOTTOM;

            // 1 selects center and 2 selects top; null or any other value keeps bottom.
            if (gravity != null) {
                if (gravity == 1) {
                    gravityInt = Gravity.CENTER;
                } else if (gravity == 2) {
                    gravityInt = Gravity.TOP;
                }
            }

            // Uses the context from AppRuntime, with zero x and y offsets, so the toast sits at
            // the edge or centre chosen above.
            Toast toast = Toast.makeText(AppRuntime.getContext(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(gravityInt, 0, 0);
            toast.show();
            result.success(null);
        }));
    }
    //endregion

    //region Application
    static MethodChannel createAppInfoChannel(BinaryMessenger messageManager) {

        return createChannel(messageManager, "flutter.dorvatia.zaltatro.com/app_info", ((call, result) -> {
            String method = call.method;

            // getInfo is the only method on this channel.
            if (!"getInfo".equals(method)) {
                result.notImplemented();
                return;
            }

            HashMap<String, Object> info = new HashMap<>();
            // app_id, app_version, device_id and git_version keep whatever types the business API
            // returns, while sys_version and channel are forced to strings; platform is the
            // constant 1.
            info.put("app_id", ModuleApiProvider.getBusinessApi().getAppId());
            info.put("app_version", ModuleApiProvider.getBusinessApi().getVersionCode());
            info.put("sys_version", "" + Build.VERSION.SDK_INT);
            info.put("platform", 1);
            info.put("device_id", ModuleApiProvider.getBusinessApi().getFxDeviceId());
            info.put("channel", "" + ModuleApiProvider.getBusinessApi().getChannelId());
            info.put("git_version", ModuleApiProvider.getBusinessApi().getGitVersion());

            result.success(info);
        }));
    }
    //endregion

    static MethodChannel createShareChannel(BinaryMessenger messageManager) {

        // An anonymous handler class is used here instead of a lambda; dispatch works the same
        // way.
        return createChannel(messageManager, "flutter.dorvatia.zaltatro.com/share", new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                if ("share".equals(call.method)) {
                    // The reply is sent at once, before any work, so Dart is told nothing about
                    // whether the share later succeeds.
                    result.success(null);

                    Integer platform = getArgument(call, "sharePlatform");
                    Integer type = getArgument(call, "shareType");
                    String title = getArgument(call, "title");
                    String desc = getArgument(call, "desc");
                    String shareUrl = getArgument(call, "shareUrl");
                    byte[] imageData = getArgument(call, "imageData");
                    Integer cropType = getArgument(call, "cropType");


                    // A missing platform or type stops here, after the reply has already gone out.
                    if (type == null || platform == null) {
                        return;
                    }

                    // shareType 1 is accepted but produces no share.
                    if (type == 1) {
                        return;
                    }

                    // With image bytes, decoding, cropping and saving run on a TaskExecutor
                    // thread, and shareWithTemplate is called from that same thread; without them
                    // the share starts on the calling thread.
                    if (imageData != null) {
                        TaskExecutor.submit(new Runnable() {
                            @Override
                            public void run() {
                                // cropType 1 asks decodeBitmap to cut the image to a 3:4 frame;
                                // null or any other value keeps it whole.
                                Bitmap bitmap = decodeBitmap(imageData, cropType != null && cropType == 1);
                                File albumPath = CacheDirUtils.getDirectory(AppContextHolder.get(),
                                        "flutter");

                                // Saved under the fixed name shareTemp.jpg in an album folder
                                // inside the flutter cache, replacing the previous temp image and
                                // without a gallery notification. A null bitmap gives a null
                                // imgPath, and shareWithTemplate then falls back to the app icon.
                                String imgPath = saveBitmapToAlbum(new File(albumPath, "album"),
                                        "shareTemp.jpg", bitmap, false);

                                shareWithTemplate(title, desc, bitmap, type, platform, shareUrl,
                                        null, imgPath, null);
                            }
                        });
                    } else {
                        shareWithTemplate(title, desc, null, type, platform,
                                shareUrl, null, null, null);
                    }
                } else if ("savePicToAlbum".equals(call.method)) {
                    // As with share, the reply goes out before the image is decoded or saved.
                    result.success(null);

                    byte[] imageData = getArgument(call, "imageData");
                    Integer cropType = getArgument(call, "cropType");

                    if (imageData == null) {
                        return;
                    }

                    TaskExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = decodeBitmap(imageData, cropType != null && cropType == 1);

                            // Undecodable bytes end the task quietly; nothing is written.
                            if (bitmap == null) {
                                return;
                            }

                            File albumPath = CacheDirUtils.getDirectory(AppContextHolder.get(),
                                    "flutter");
                            // Millisecond timestamps keep successive saves apart. notify true adds
                            // the file to MediaStore and broadcasts a media scan, so it shows up
                            // in the gallery.
                            String fileName = System.currentTimeMillis() + ".jpg";

                            saveBitmapToAlbum(new File(albumPath, "album"),
                                    fileName, bitmap, true);
                        }
                    });
                } else {
                    result.notImplemented();
                }
            }
        });
    }

    /**
     * Builds the share parameters against the current top activity. An empty title falls back to
     * the app name string resource and a null image falls back to the app icon; the URL and path
     * fields are set only when non-empty. The platform number selects the share target before
     * share runs.
     */
    private static void shareWithTemplate(String title, String desc, Bitmap image, int shareType, int platform,
                                          String shareUrl, String imgUrl, String imgPath, String audioUrl) {
        ThirdShareTemplates thirdShareTemplates = ModuleApiProvider.getShareApi().
                createThirdShareTemplatesWrapper(ModuleApiProvider.getBusinessApi().getTopActivity());
        ShareParamsBuilder shareParamsBuilder = ShareParamsBuilder.create();
        shareParamsBuilder.setTitle(TextUtils.isEmpty(title) ?
                AppContextHolder.get().getString(FlutterResources.ViewResIds.appName) : title).
                setDesc(desc).setType(shareType).
                setImage(image == null ? ModuleApiProvider.getBusinessApi().getAppIcon() : image);

        if (!TextUtils.isEmpty(shareUrl)) {
            shareParamsBuilder.setUrl(shareUrl);
        }

        if (!TextUtils.isEmpty(imgUrl)) {
            shareParamsBuilder.setImgUrl(imgUrl);
        }

        if (!TextUtils.isEmpty(imgPath)) {
            shareParamsBuilder.setImgPath(imgPath);
        }

        if (!TextUtils.isEmpty(audioUrl)) {
            shareParamsBuilder.setAudioUrl(audioUrl);
        }

        thirdShareTemplates.setPlatform(platform).share(shareParamsBuilder.build());
    }


    /**
     * Decodes the bytes and, when cropImg is set, keeps a centred band of the image. Returns null
     * when BitmapFactory cannot decode the data.
     */
    private static Bitmap decodeBitmap(byte[] imageData, boolean cropImg) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

        if (bitmap == null) {
            return null;
        }

        if (cropImg) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The target is a 3:4 width-to-height frame. Width 300 and height 600 give
            // targetHeight 400 and newTop 100, so rows 100 to 499 are kept. Integer division
            // rounds down, so width 301 gives 401. An image no taller than the target is returned
            // uncut.
            int targetHeight = 4 * width / 3;
            int newTop = (height - targetHeight) / 2;

            if (height > targetHeight) {
                bitmap = ModuleApiProvider.getBusinessApi().createBitmap(bitmap, 0, newTop,
                        width, targetHeight);
            }
        }

        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into pFile under fileName, creating pFile when
     * missing. Returns the absolute path on success and null for a null bitmap or a failed write;
     * notify additionally registers the file with the gallery.
     */
    private static String saveBitmapToAlbum(File pFile, String fileName, Bitmap bitmap, boolean notify) {
        String imgPath = null;
        if (bitmap == null) {
            return imgPath;
        }
        if (!pFile.exists()) {
            pFile.mkdirs();
        }
        File file = new File(pFile, fileName);
        FileOutputStream fileOutputStream = null;
        boolean result = false;

        try {
            // An existing file is deleted and recreated so the new JPEG fully replaces it; an
            // IOException while creating or writing leaves result false.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
        }

        // insertImage adds the file to the MediaStore image collection, and the scan broadcast
        // asks the media scanner to index the file at its URI. A FileNotFoundException from the
        // insert is only logged, and the broadcast is still sent.
        if (result && notify) {
            try {
                MediaStore.Images.Media.insertImage(AppContextHolder.get().getContentResolver(),
                        file.getAbsolutePath(), file.getName(), null);
            } catch (FileNotFoundException e) {
                AppLog.debug("File couldn't be found");
            }

            AppContextHolder.get().sendBroadcast(
                    new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                            FileUriUtils.getUri(AppContextHolder.get(), file)));
        }

        // The path is returned only when the JPEG was written, and that holds with or without
        // notify.
        if (result) {
            imgPath = file.getAbsolutePath();
        }

        return imgPath;
    }

    /**
     * Creates the thirteen channels for one messenger in a fixed order, then registers the push
     * handler. A factory that returns null, as each does for a null messenger, leaves a null entry
     * in the list rather than being skipped.
     */
    public static List<MethodChannel> createChannels(Context context, EngineBinding engineBinding,
                                                     BinaryMessenger messageManager,
                                                     String tag) {
        List<MethodChannel> channels = new ArrayList<>();
        channels.add(createAssetsChannel(messageManager, context));
        channels.add(createFileChannel(messageManager));
        channels.add(createSharedPreferencesChannel(messageManager, context));
        channels.add(createNetworkChannel(messageManager));
        channels.add(createBiChannel(messageManager));
        channels.add(createCrashHandlerChannel(messageManager));
        channels.add(createUserChannel(messageManager));
        channels.add(createImageChannel(messageManager, context));
        channels.add(createRedLoadingChannel(messageManager, tag));
        channels.add(createToastChannel(messageManager));
        channels.add(createAppInfoChannel(messageManager));
        channels.add(createShareChannel(messageManager));
        channels.add(createEncryptChannel(messageManager));
        registerPushHandler(engineBinding);

        return channels;
    }

    private static void registerPushHandler(EngineBinding engineBinding) {
        if (engineBinding != null) {
            engineBinding.registerMethodHandler("fx", new EngineBinding.PushNamedHandler() {
                @Override
                public boolean handle(String name, HashMap<String, Object> arguments) {
                    // The dispatcher's boolean is returned to the engine as the handler's result; it takes the code after "fx://".
                    return FlutterActionDispatcher.dispatchAction(name.contains("://") ? name.substring(name.indexOf("://") + 3) : name, arguments);
                }
            });
        }
    }
}
