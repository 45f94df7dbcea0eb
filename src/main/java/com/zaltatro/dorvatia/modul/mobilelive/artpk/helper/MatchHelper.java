/*
 * Starts or cancels a star-show match for an integer match type. startMatch and stopMatch each
 * switch on a MatchType constant. The link and no-link random and rank types go to task objects
 * built on the host Activity, while the sprint PK, ceremony and mic-link types send HTTP requests
 * straight through HttpClientFactory. Each direct request wraps the caller's ProtocolListener in a
 * BaseStringCallback that forwards success JSON, server failures with code and message, and
 * network errors. No state is kept between calls; every call builds a new task or client.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.helper;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.ProtocolConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol.PkBaseProtocol;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.task.NoLinksMatchTask;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.task.NoLinksRandomMatchTask;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.task.NoLinksRankMatchTask;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.task.LinksMatchTask;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.task.LinksRandomMatchTask;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.task.LinksRankMatchTask;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.apache.http.message.BasicHeader;

/**
 * 星秀匹配处理类
 */
public class MatchHelper {

    /**
     * Picks the start path by type: types 1 to 4 each create their own task class and request with
     * the listener, SPRINT_PK and ART_LINK call the endpoints below, and TEAM_PK goes to
     * handleTeamPk. CEREMONY_PK, TASK_PK and any other int fall to default, so nothing is sent and
     * the listener is never called.
     */
    public static void startMatch(Activity host, int type, PkBaseProtocol.ProtocolListener listener) {
        switch (type) {
            case MatchType.LINKS_RANDOM:
                new LinksRandomMatchTask(host).request(listener);
                break;
            case MatchType.LINKS_RANK:
                new LinksRankMatchTask(host).request(listener);
                break;
            case MatchType.NO_LINKS_RANDOM:
                new NoLinksRandomMatchTask(host).request(listener);
                break;
            case MatchType.NO_LINKS_RANK:
                new NoLinksRankMatchTask(host).request(listener);
                break;
            case MatchType.SPRINT_PK: //pk匹配
                requestPkStart(listener);
                break;
            case MatchType.ART_LINK: //连麦匹配
                requestMatch(listener);
                break;
            case MatchType.TEAM_PK:
                handleTeamPk(listener);
                break;
            default:
                break;
        }
    }

    /**
     * Starts a mic-link match with a bare POST; no headers or params are added here, unlike the PK
     * requests below.
     */
    private static void requestMatch(final PkBaseProtocol.ProtocolListener listener) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.service.example/soa/pkshow/link/match/match")
                .setConfigKey(new FxConfigKey("api.fx.soa_pk_show.link_match_match"))
                .setMethod("POST")
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // Every callback checks the listener first, so a caller that does not need
                        // the result can pass null and the request is still sent.
                        if (listener != null) {
                            listener.onSuccess(json);
                        }
                    }

                    @Override
                    public void onFail(Integer errCode, String errMsg) {
                        if (listener != null) {
                            // The listener receives the server's error code as an int together
                            // with its message, unchanged.
                            listener.onFailure(errCode.intValue(), errMsg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (listener != null) {
                            // Network errors use their own listener method, so callers can tell a
                            // missing connection apart from a server-side failure.
                            listener.onNetworkUnavailable();
                        }
                    }
                });
    }

    /**
     * 取消匹配
     */
    public static void stopMatch(Activity host, int type, PkBaseProtocol.ProtocolListener listener) {
        // Picks the cancel path by type. Both link types share one LinksMatchTask request and both
        // no-link types share one NoLinksMatchTask request, whether random or rank. SPRINT_PK,
        // CEREMONY_PK and ART_LINK call their cancel endpoints, and TEAM_PK goes to handleTaskPk.
        // TASK_PK and unknown values reach default and send nothing.
        switch (type) {
            case MatchType.LINKS_RANDOM:
            case MatchType.LINKS_RANK:
                startLinkMatch(host, listener);
                break;
            case MatchType.NO_LINKS_RANDOM:
            case MatchType.NO_LINKS_RANK:
                startNoLinkMatch(host, listener);
                break;
            case MatchType.SPRINT_PK: //pk取消匹配
                requestPkCancel(listener);
                break;
            case MatchType.CEREMONY_PK:
                requestCeremonyCancel(listener);
                break;
            case MatchType.TEAM_PK:
                handleTaskPk(listener);
                break;
            case MatchType.ART_LINK: //连麦 取消匹配
                requestCancelMatch(listener);
                break;
            default:
                break;
        }
    }

    /**
     * Cancels a mic-link match with a POST to the cancel endpoint that pairs with requestMatch;
     * its callbacks forward results to the listener the same way.
     */
    private static void requestCancelMatch(final PkBaseProtocol.ProtocolListener listener) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.service.example/soa/pkshow/link/match/cancelMatch")
                .setConfigKey(new FxConfigKey("api.fx.soa_pk_show.link_match_cancelMatch"))
                .setMethod("POST")
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String json) {
                        if (listener != null) {
                            listener.onSuccess(json);
                        }
                    }

                    @Override
                    public void onFail(Integer errCode, String errMsg) {
                        if (listener != null) {
                            listener.onFailure(errCode.intValue(), errMsg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (listener != null) {
                            listener.onNetworkUnavailable();
                        }
                    }
                });
    }

    /**
     * Used by stopMatch for both link types; it builds a fresh task on each call and hands it the
     * listener.
     */
    private static void startLinkMatch(Activity host, PkBaseProtocol.ProtocolListener listener) {
        new LinksMatchTask(host).request(listener);
    }

    /**
     * Used by stopMatch for both no-link types, with a fresh task on each call.
     */
    private static void startNoLinkMatch(Activity host, PkBaseProtocol.ProtocolListener listener) {
        new NoLinksMatchTask(host).request(listener);
    }

    /**
     * pk 开始匹配
     */
    private static void requestPkStart(final PkBaseProtocol.ProtocolListener listener) {
        // Identity is sent twice: as headers (app id, session token, session user id) and as
        // params read from GlobalUser. Fixed bzVersion and liveType values, the live source as
        // std_plat and the app version code go with them. Every value is read when the call is
        // made, so a login change between calls is picked up on the next request.
        HttpClientFactory.newDefaultClient()
                .addHeader(new BasicHeader("appid", String.valueOf(AppFacade.getAppId())))
                .addHeader(new BasicHeader("token", SessionState.getUserToken()))
                .addHeader(new BasicHeader("kgid", String.valueOf(SessionState.getUserId())))
                .addParam("kugouId", Long.valueOf(GlobalUser.getKugouId()))
                .addParam("token", GlobalUser.getToken())
                .addParam("bzVersion", 0)
                .addParam("liveType", 1)
                .addParam("std_plat", String.valueOf(AppFacade.getLiveSourceId()))
                .addParam("appid", Integer.valueOf(AppFacade.getAppId()))
                .addParam("version", Integer.valueOf(DorvatiaRouter.getVersionCode()))
                .setUrl("https://api.service.example/platform_middle_ceremony/common/pk_start")
                .setRequestType(HttpRequestType.PK_START)
                .asPost()
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String json) {
                        if (listener != null) {
                            listener.onSuccess(json);
                        }
                    }

                    @Override
                    public void onFail(Integer errCode, String errMsg) {
                        if (listener != null) {
                            listener.onFailure(errCode.intValue(), errMsg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (listener != null) {
                            listener.onNetworkUnavailable();
                        }
                    }
                });
    }

    /**
     * pk 取消匹配
     */
    private static void requestPkCancel(final PkBaseProtocol.ProtocolListener listener) {
        // Sends the same identity headers and the user, token, std_plat and appid params as
        // requestPkStart to the cancel endpoint, but leaves out bzVersion, liveType and version.
        HttpClientFactory.newDefaultClient()
                .addHeader(new BasicHeader("appid", String.valueOf(AppFacade.getAppId())))
                .addHeader(new BasicHeader("token", SessionState.getUserToken()))
                .addHeader(new BasicHeader("kgid", String.valueOf(SessionState.getUserId())))
                .addParam("kugouId", Long.valueOf(GlobalUser.getKugouId()))
                .addParam("token", GlobalUser.getToken())
                .addParam("std_plat", String.valueOf(AppFacade.getLiveSourceId()))
                .addParam("appid", Integer.valueOf(AppFacade.getAppId()))
                .setUrl("https://api.service.example/platform_middle_ceremony/common/pk_cancel")
                .setRequestType(HttpRequestType.PK_CANCEL)
                .asPost()
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String json) {
                        if (listener != null) {
                            listener.onSuccess(json);
                        }
                    }

                    @Override
                    public void onFail(Integer errCode, String errMsg) {
                        if (listener != null) {
                            listener.onFailure(errCode.intValue(), errMsg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (listener != null) {
                            listener.onNetworkUnavailable();
                        }
                    }
                });
    }

    /**
     * 典礼pk取消匹配
     */
    private static void requestCeremonyCancel(final PkBaseProtocol.ProtocolListener listener) {
        // Unlike the other requests, this one is a GET built from the shared common params plus
        // the room id that MobileLiveStaticCache holds at call time.
        HttpClientFactory.newDefaultClient()
                .addParams(ProtocolConstant.getCommonParams())
                .addParam("std_rid", MobileLiveStaticCache.getRoomIdString())
                .setUrl("https://api.service.example/platform/activity_ceremony/end/2020/pk/cancel")
                .setRequestType(HttpRequestType.CEREMONY_PK_CANCEL)
                .asGet()
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String json) {
                        if (listener != null) {
                            listener.onSuccess(json);
                        }
                    }

                    @Override
                    public void onFail(Integer errCode, String errMsg) {
                        if (listener != null) {
                            listener.onFailure(errCode.intValue(), errMsg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (listener != null) {
                            listener.onNetworkUnavailable();
                        }
                    }
                });
    }

    private static void handleTeamPk(final PkBaseProtocol.ProtocolListener listener) {
    }

    private static void handleTaskPk(final PkBaseProtocol.ProtocolListener listener) {
    }

    /**
     * The constants are plain ints and both switches accept any int, so nothing here restricts
     * callers to these values; any other value falls to the default branch and sends nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MatchType {
        int LINKS_RANDOM = 1;
        int LINKS_RANK = 2;
        int NO_LINKS_RANDOM = 3;
        int NO_LINKS_RANK = 4;
        int SPRINT_PK = 5;
        int TEAM_PK = 6;
        /**
         * CEREMONY_PK has a path only in stopMatch; startMatch has no case for it.
         */
        int CEREMONY_PK = 7;
        int TASK_PK = 8;//任务pk
        int ART_LINK = 9;
    }
}
