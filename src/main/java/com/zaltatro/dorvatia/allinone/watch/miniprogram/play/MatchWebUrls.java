/*
 * Builds the URLs of the match, reward, invite, anchor, quick-game and result web pages, and opens
 * some of them in a dialog. Every builder starts from one fixed page address and appends the same
 * layout parameters, then a path segment and page-specific values, so the shared parameters always
 * lead the query. The open methods pass a built URL to showWebDialog, which posts state events on
 * the bus and then the request that shows the page.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.play;

import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.BrowserStateEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomPanelEvent;

/**
 * Description: 对战/赏金的各个页面URL拼装
 *
 */
public class MatchWebUrls {

    public static String matchUrl(String matchId) {
        // Example: matchUrl("42") appends "/matching" after index.html and gives the query
        // type=half&width=100&height=90&overlay=0&gravity=bottom&destroy=1&mode=match&matchId=42.
        Uri.Builder uriBuilder = Uri.parse(baseUrl()).buildUpon();
        appendCommonParams(uriBuilder);
        uriBuilder.appendPath("matching");
        uriBuilder.appendQueryParameter("mode", "match");
        uriBuilder.appendQueryParameter("matchId", matchId);
        return uriBuilder.build().toString();
    }

    // 再来一局后重新匹配
    public static void openRematchPage(String matchId) {
        openWebPage(rematchUrl(matchId));
    }

    public static String rematchUrl(String matchId) {
        Uri.Builder uriBuilder = Uri.parse(baseUrl()).buildUpon();
        appendCommonParams(uriBuilder);
        uriBuilder.appendPath("matching");
        uriBuilder.appendQueryParameter("mode", "match");
        uriBuilder.appendQueryParameter("matchId", matchId);
        // Identical to matchUrl except for the trailing rematch=1 flag.
        uriBuilder.appendQueryParameter("rematch", "1");
        return uriBuilder.build().toString();
    }

    public static void openPreparePage() {
        openWebPage(prepareUrl());
    }

    public static String rewardUrl(String orderId) {
        Uri.Builder uriBuilder = Uri.parse(baseUrl()).buildUpon();
        appendCommonParams(uriBuilder);
        uriBuilder.appendPath("matching");
        uriBuilder.appendQueryParameter("mode", "reward");
        uriBuilder.appendQueryParameter("orderId", orderId);
        return uriBuilder.build().toString();
    }

    // 根据orderId生成邀请页面
    public static String inviteUrl(String orderId) {
        Uri.Builder uriBuilder = Uri.parse(baseUrl()).buildUpon();
        appendCommonParams(uriBuilder);
        uriBuilder.appendPath("matching");
        uriBuilder.appendQueryParameter("mode", "invite");
        uriBuilder.appendQueryParameter("orderId", orderId);
        return uriBuilder.build().toString();
    }

    public static String prepareUrl() {
        Uri.Builder uriBuilder = Uri.parse(baseUrl()).buildUpon();
        appendCommonParams(uriBuilder);
        uriBuilder.appendPath("prepare");
        return uriBuilder.build().toString();
    }

    public static String selectAnchorUrl(String orderId) {
        Uri.Builder uriBuilder = Uri.parse(baseUrl()).buildUpon();
        appendCommonParams(uriBuilder);
        uriBuilder.appendPath("select_anchor");
        uriBuilder.appendQueryParameter("orderId", orderId);
        return uriBuilder.build().toString();
    }

    //快速挑战页面
    public static String quickGameUrl() {
        Uri.Builder uriBuilder = Uri.parse(baseUrl()).buildUpon();
        appendCommonParams(uriBuilder);
        uriBuilder.appendPath("quick_game");
        return uriBuilder.build().toString();
    }

    // 结束页
    public static void openGameResultPage(String matchId, String winner, String appId) {
        openWebPage(gameResultUrl(matchId, winner, appId));
    }

    public static String gameResultUrl(String matchId, String winner, String appId) {
        Uri.Builder uriBuilder = Uri.parse(baseUrl()).buildUpon();
        appendCommonParams(uriBuilder);
        uriBuilder.appendPath("game_result");
        uriBuilder.appendQueryParameter("matchId", matchId);
        uriBuilder.appendQueryParameter("winner", winner);
        uriBuilder.appendQueryParameter("appId", appId);
        return uriBuilder.build().toString();
    }

    /**
     * showWebDialog hands the finished URL to WebDialogParams.parseParamsByUrl, so these values
     * reach both the web page and that parser.
     */
    private static void appendCommonParams(Uri.Builder uriBuilder) {
        uriBuilder.appendQueryParameter("type", "half");
        uriBuilder.appendQueryParameter("width", "100");
        uriBuilder.appendQueryParameter("height", "90");
        uriBuilder.appendQueryParameter("overlay", "0");
        uriBuilder.appendQueryParameter("gravity", "bottom");
        uriBuilder.appendQueryParameter("destroy", "1");
    }

    private static String baseUrl() {
        // The local starts null, so the empty check always passes and every URL is built on the
        // fixed address below.
        String baseUrl = null;
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://m.host.example/cterm/miniapp/reward/m/views/index.html";
        }
        return baseUrl;
    }

    private static void openWebPage(String url) {
        // Every page opened through here is posted with event source 0.
        showWebDialog(url, 0);
    }

    private static void showWebDialog(String url, int event) {
        AppLog.debug("MP-test", "web: " + url);
        // The posts run in order: the live-room panel event with false, then the browser state
        // event with true, and last the web URL event, so listeners see the first two before the
        // page request.
        EventBus2.getDefault().post(new LiveRoomPanelEvent(false));
        EventBus2.getDefault().post(new BrowserStateEvent(true));
        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
        // display is set to 1 after parsing, replacing whatever value the URL produced.
        params.display = 1;
        GetCommonWebUrlEvent webUrlEvent = new GetCommonWebUrlEvent(url, params);
        webUrlEvent.showInDialog = true;
        webUrlEvent.setSource(event);
        webUrlEvent.forceShow = true;
        EventBus2.getDefault().post(webUrlEvent);
    }
}
