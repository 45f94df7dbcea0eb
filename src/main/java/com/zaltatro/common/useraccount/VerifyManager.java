/*
 * Lets the shared VerifyInterceptor pause a response that asks for verification, run a
 * verification flow through the adapter's Rcv helper, and block the calling thread until that flow
 * reports pass or fail. getInstance builds the singleton and installs a callback. onVerify screens
 * responses by header name. verify picks a verifyType from the headers, starts the matching flow,
 * then waits on lock until handleResult sets resultReady and notifies. The flow's callbacks hand
 * handleResult to ThreadHelper. The outcome travels back in the waiting flag as onVerify's return
 * value. verifyData, stored on success, is later offered as a VerifyData request header.
 */
package com.zaltatro.common.useraccount;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.network.verify.VerifyCallback;
import com.zaltatro.common.network.verify.VerifyInterceptor;
import com.zaltatro.common.utils.ThreadHelper;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.adapter.contract.LiveRcvGateway;

import java.util.Set;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyManager {
    /**
     * Volatile so the unlocked first check in getInstance sees a fully assigned reference.
     */
    private static volatile VerifyManager instance;
    private Context context;

    // -1: no verification pending, 1: "Verify" header, 2: "SSA-CODE" header, 3: risk-control headers
    private volatile int verifyType = -1;
    /**
     * Set only by a successful startVerify callback and not cleared here, so once it is set
     * getVerifyHeaders keeps returning it.
     */
    private String verifyData;
    /**
     * Monitor that verify waits on and that setPassed and setBlocked notify.
     */
    private final Object lock = new Object();
    /**
     * Outcome of the latest round: true only after setPassed. It is read as verify's return value
     * after the wait ends.
     */
    private volatile boolean waiting = false;
    /**
     * Wait-loop guard: a result that lands before verify starts waiting is not lost, and a
     * spurious wakeup just loops.
     */
    private volatile boolean resultReady = false;

    private VerifyManager(Context context) {
        this.context = context;
    }

    public static VerifyManager getInstance() {
        if (instance == null) {
            synchronized (VerifyManager.class) {
                if (instance == null) {
                    // The callback is registered while still holding the class lock, so it happens
                    // once, for the first instance only.
                    instance = new VerifyManager(AppContext.getContext());
                    instance.registerInterceptor();
                }
            }
        }
        return instance;
    }

    /**
     * With no verification pending, any report counts as blocked. Either way resultReady is set,
     * so a waiting verify always wakes.
     */
    public void handleResult(boolean passed) {
        if (isVerifyTypeUnset()) {
            setBlocked();
        } else {
            if (passed) setPassed();
            else setBlocked();
        }
    }

    private void setPassed() {
        // The flag is written before notifying, so the woken thread reads the new outcome.
        waiting = true;
        synchronized (lock) {
            resultReady = true;
            lock.notify();
        }
    }

    private void setBlocked() {
        waiting = false;
        synchronized (lock) {
            resultReady = true;
            lock.notify();
        }
    }

    public void registerInterceptor() {
        // Enables the interceptor and replaces its callback; getInstance calls this once.
        VerifyInterceptor.getInstance().setEnable(true);
        VerifyInterceptor.getInstance().setVerifyCallback(new VerifyCallback() {
            @Override
            public boolean onVerify(Response response, String url) {
                // A response that asks for no verification returns at once, without waiting
                // behind or disturbing one that is pending.
                if (!asksForVerify(response.headers())) {
                    return false;
                }
                return verify(response);
            }

            // Synchronized on the callback object, so one response at a time runs a verification.
            // resultReady is cleared first so a result left over from an earlier round cannot end
            // this wait at once. Header names are scanned in order and the first rule that matches
            // wins.
            private synchronized boolean verify(Response response) {
                resultReady = false;
                Headers headers = response.headers();
                if (headers != null) {
                    Set<String> names = headers.names();
                    for (String name : names) {
                        // Rule 1 is a Verify header whose value is true, ignoring case. It reloads
                        // the request's URL through the adapter.
                        if ("Verify".equalsIgnoreCase(name) && "true".equalsIgnoreCase(headers.get(name))) {
                            verifyType = 1;
                            verifyUrl(response.request().url().toString());
                            break;
                        } else if ("SSA-CODE".equalsIgnoreCase(name) && !TextUtils.isEmpty(headers.get(name))) {
                            verifyType = 2;
                            startVerify("KUGOU_VERIFY", headers.get(name));
                            break;
                        } else if ("risk-control-type".equalsIgnoreCase(name)) {
                            String type = headers.get(name);
                            String jsonString = null;
                            for (String name2 : names) {
                                if ("risk-control-data".equalsIgnoreCase(name2)) {
                                    jsonString = headers.get(name2);
                                    break;
                                }
                            }

                            if (("KUGOU_VERIFY".equals(type) || "FX_VERIFY".equals(type))
                                    && !TextUtils.isEmpty(jsonString)) {
                                verifyType = 3;
                                handleJsonVerify(type, jsonString);
                                break;
                            }
                        }
                    }
                }

                // Nothing matched, or handleJsonVerify hit bad JSON and reset the type. For
                // example, "Verify: false" gets here and returns false without waiting.
                if (isVerifyTypeUnset()) {
                    setBlocked();
                } else {
                    // block the request until the verification reports back
                    synchronized (lock) {
                        try {
                            while (!resultReady) {
                                lock.wait();
                            }
                        } catch (InterruptedException e) {
                            ErrorLogger.log(e);
                            Thread.currentThread().interrupt();
                            waiting = false;
                        }
                    }
                    // Resets the type so the next response starts unset. A report that arrives
                    // after this goes through setBlocked.
                    resetVerifyType();
                }
                return waiting;
            }

            @Override
            public Headers getVerifyHeaders() {
                if (!TextUtils.isEmpty(verifyData)) {
                    Headers.Builder builder = new Headers.Builder();
                    builder.set("VerifyData", verifyData);
                    return builder.build();
                }

                return null;
            }
        });
    }

    /**
     * Checks only whether the names are present, never their values. That keeps cheap screening
     * outside the synchronized verify.
     */
    private static boolean asksForVerify(Headers headers) {
        if (headers != null) {
            for (String name : headers.names()) {
                if ("Verify".equalsIgnoreCase(name) || "SSA-CODE".equalsIgnoreCase(name)
                        || "risk-control-type".equalsIgnoreCase(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * On success the callback stores the returned string in verifyData and reports a pass; on
     * error it reports a fail. Both reports go through ThreadHelper. The first accepted type
     * registers a listener for the code; the second runs a risk-control check on the raw JSON.
     */
    private void startVerify(final String type, String string) {
        LiveRcvGateway.RcvCallback callback = new LiveRcvGateway.RcvCallback() {
            @Override
            public void onSuccess(String concat) {
                verifyData = concat;
                ThreadHelper.execute(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(true);
                    }
                });
            }

            @Override
            public void onError() {
                ThreadHelper.execute(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(false);
                    }
                });
            }
        };
        if ("KUGOU_VERIFY".equals(type))
            AdapterManager.getFactory().getRcvHelperAdapter().registerRcvListener(string, callback);
        else if ("FX_VERIFY".equals(type))
            AdapterManager.getFactory().getRcvHelperAdapter().checkRiskControl(string, callback);
    }

    /**
     * The first type reads the code from SSA-CODE, falling back to lowercase ssa-code. The second
     * type passes the whole JSON through. Malformed JSON resets the type and blocks, so verify
     * returns without waiting.
     */
    private void handleJsonVerify(String type, String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if ("KUGOU_VERIFY".equals(type)) {
                String ssa_code = jsonObject.optString("SSA-CODE");
                if (TextUtils.isEmpty(ssa_code))
                    ssa_code = jsonObject.optString("ssa-code");
                startVerify(type, ssa_code);
            } else if ("FX_VERIFY".equals(type)) {
                startVerify(type, jsonString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            verifyType = -1;
            setBlocked();
        }
    }

    private void verifyUrl(String url) {
        // Gives the flagged request's URL to the adapter's loader; both callbacks shown report
        // through handleResult(false).
        AdapterManager.getFactory().getRcvHelperAdapter().loadUrl(url, new LiveRcvGateway.UrlCallback() {
            @Override
            public void onError() {
                ThreadHelper.execute(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(false);
                    }
                });
            }

            @Override
            public void onProgress(int i, int i1) {
                ThreadHelper.execute(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(false);
                    }
                });
            }
        });
    }

    //还原默认设置
    private void resetVerifyType() {
        verifyType = -1;
    }

    private boolean isVerifyTypeUnset() {
        return verifyType == -1;
    }
}
