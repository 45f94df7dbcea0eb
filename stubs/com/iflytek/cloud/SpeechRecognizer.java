// Stand-in for iFlytek MSC speech SDK (com.iflytek.cloud.SpeechRecognizer): no recognition engine here, so init and listening report the engine error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** Error code: the recognition engine could not be started. */
    public static final int ERROR_ENGINE_INIT_FAIL = 21001;
    private static SpeechRecognizer sRecognizer;
    private final Map<String, String> parameters = new HashMap<>();
    private boolean listening;

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        sRecognizer = new SpeechRecognizer();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(com.iflytek.msc.MSC.isLoaded() ? 0 : ERROR_ENGINE_INIT_FAIL);
                }
            });
        }
        return sRecognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public int startListening(RecognizerListener listener) {
        // Unlike the real recognizer, which returns 0 on a successful start and then reports
        // through the listener, this stub never starts and never calls the listener.
        listening = false;
        return ERROR_ENGINE_INIT_FAIL;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        listening = false;
    }

    public void cancel() {
        listening = false;
    }

    public boolean destroy() {
        listening = false;
        if (sRecognizer == this) {
            sRecognizer = null;
        }
        return true;
    }
}
