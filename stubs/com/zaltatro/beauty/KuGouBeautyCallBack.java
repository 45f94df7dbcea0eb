// Stand-in for the KuGou native beauty engine's callback hub (com.zaltatro.beauty.KuGouBeautyCallBack): the process-wide singleton through which the engine reports results, logs and rendered texture ids.
package com.zaltatro.beauty;

/**
 * Process-wide singleton holding three volatile listeners; the package-private on methods forward
 * to whichever listener is set and drop the call when none is.
 */
public class KuGouBeautyCallBack {
    public interface KuGouBeautyListener {
        void onBeautyCallBack(int type, int kind, int result);
    }

    public interface KuGouBeautyLog {
        void onLog(int level, String log);
    }

    public interface KuGouBeautyTexIdReport {
        void onBeautyTexIdReport(int textureId);
    }

    private static final KuGouBeautyCallBack sInstance = new KuGouBeautyCallBack();

    private volatile KuGouBeautyListener listener;
    private volatile KuGouBeautyLog log;
    private volatile KuGouBeautyTexIdReport texIdReport;

    public static KuGouBeautyCallBack instance() {
        return sInstance;
    }

    public void SetKuGouBeautyListener(KuGouBeautyListener listener) {
        this.listener = listener;
    }

    public void SetKuGouBeautyLog(KuGouBeautyLog log) {
        this.log = log;
    }

    public void SetKuGouBeautyTexIdReport(KuGouBeautyTexIdReport report) {
        this.texIdReport = report;
    }

    void onBeautyCallBack(int type, int kind, int result) {
        KuGouBeautyListener l = listener;
        if (l != null) {
            l.onBeautyCallBack(type, kind, result);
        }
    }

    void onLog(int level, String message) {
        KuGouBeautyLog l = log;
        if (l != null) {
            l.onLog(level, message);
        }
    }

    void onBeautyTexIdReport(int textureId) {
        KuGouBeautyTexIdReport r = texIdReport;
        if (r != null) {
            r.onBeautyTexIdReport(textureId);
        }
    }
}
