package com.zaltatro.dorvatia.allinone.watch.browser.helper;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.watch.browser.event.WebEvalEvent;

import org.json.JSONArray;

/**
 * Guards the room's web widgets against injected scripts: when a page has loaded, a scan looks for
 * script tags from a host outside the page's own domain and reports them through the page's
 * bridge; the bridge then asks the owner of the web view (by its hash code) to remove those tags
 * from the same page.
 */
public class HijackHelper {

    private static final String BRIDGE_NAME = "hijeck_caller";

    public static String getBridgeName() {
        return BRIDGE_NAME;
    }

    /** Runs the scan on a loaded web page. */
    public static void onPageFinished(WebViewHost view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        String scheme = Uri.parse(url).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return;
        }
        view.loadUrl("javascript:" + buildScanScript());
    }

    /** Collects the src of every script whose host is outside the page's domain. */
    private static String buildScanScript() {
        return "(function(){var b=window." + BRIDGE_NAME + ";"
                + "if(!b||b.getBridgeName()!=='" + BRIDGE_NAME + "'){return;}"
                + "var p=location.hostname.split('.').slice(-2).join('.');"
                + "var s=document.getElementsByTagName('script'),f=[];"
                + "for(var i=0;i<s.length;i++){if(!s[i].src){continue;}"
                + "var a=document.createElement('a');a.href=s[i].src;"
                + "var h=a.hostname.split('.').slice(-2).join('.');"
                + "if(h&&h!==p){f.push(s[i].src);}}"
                + "if(f.length){b.onHijacked(location.href,JSON.stringify(f));}})()";
    }

    /** Removes the script tags with the given srcs. */
    static String buildRemoveScript(JSONArray sources) {
        return "javascript:(function(){var f=" + sources.toString() + ";"
                + "var s=document.getElementsByTagName('script');"
                + "for(var i=s.length-1;i>=0;i--){if(f.indexOf(s[i].src)>=0){s[i].parentNode.removeChild(s[i]);}}})()";
    }

    /** The page's bridge, added to the web view under the bridge name. */
    public static class HijackBridge {
        private final String bridgeName;
        private final int target;

        /**
         * @param target hash code of the web view's owner, which runs the removal
         */
        public HijackBridge(String bridgeName, int target) {
            this.bridgeName = bridgeName;
            this.target = target;
        }

        @JavascriptInterface
        public String getBridgeName() {
            return bridgeName;
        }

        @JavascriptInterface
        public void onHijacked(String pageUrl, String sourcesJson) {
            if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(sourcesJson)) {
                return;
            }
            try {
                JSONArray sources = new JSONArray(sourcesJson);
                if (sources.length() > 0) {
                    FxEventBus.getInstance().post(new WebEvalEvent(target, pageUrl, buildRemoveScript(sources)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
