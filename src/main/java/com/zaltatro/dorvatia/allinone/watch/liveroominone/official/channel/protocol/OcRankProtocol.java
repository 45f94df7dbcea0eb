/*
 * Loads channel rank lists either through OcRankApi (the static requestRank) or through its own
 * posted request, whose JSON "data" array is mapped into OcRankBean rows. The instance requestRank
 * picks a configured URL by rankType, posts from sCacheExecutor, checks the body's "code" and
 * hands the parsed rows to the callback on the UI handler. rankType also steers parsing: types 4
 * and 5 read "starInfo" and "starLevel", the others "userInfo" and "richLevel". onFinish from the
 * response handler is forwarded to the callback as well.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpCore;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.network.http.TextResponseHandler;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonValueUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.bean.OcRankBean;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.entity.OcRankWrapDataEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcRankProtocol extends BaseHttpRequest {

    private Context context;
    private String baseUrl = "https://api.service.example";
    private String topRichPath = "/biz/ChannelUServices/RankService/RankService/getTopRichUserForMob";
    private String topStarPath = "/biz/ChannelUServices/RankService/RankService/getTopStarForMob";

    public OcRankProtocol(Context context) {
        super(context);
        this.context = context;
        setNeedBaseUrl(false);
    }

    /**
     * The wrapped rank list of a channel room (OcRankApi), parsed into OcRankWrapDataEntity.
     */
    public static void requestRank(long roomId, int rankType, NetworkCallbacks.ObjectCallback<OcRankWrapDataEntity> callback) {
        OcRankApi.requestRankWrap(roomId, rankType, callback);
    }

    /**
     * Differs from the static requestRank in callback type (a ListCallback here, an ObjectCallback
     * there) and in how the URL and parsing are chosen.
     */
    public void requestRank(long starId, int rankType, final NetworkCallbacks.ListCallback<OcRankBean> callback) {
        Header[] header = new Header[]{
                new BasicHeader("platform", "" + DorvatiaRouter.getPlatform()),
                new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId())),
                new BasicHeader("token", GlobalUser.getToken()),
                new BasicHeader("appid", String.valueOf(AppConstants.appId))};
        // resolveRankUrl returns "" for types outside 1 to 4, and that value is then used as the
        // url.
        String rankUrl=resolveRankUrl(rankType);

        // In the first CoreProvider branch the configured url is a format pattern that receives
        // starId; otherwise "?args=[id]" is appended, so starId 123 gives url + "?args=[123]".
        final String url = CoreProvider.isKugouApp() ?
                String.format(rankUrl,starId) :
                rankUrl+"?args=[" + starId + "]";

        sCacheExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpRequestFacade.post(context, url, header, null, new TextResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if (callback != null) {
                            callback.onFail(statusCode, responseString);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        AppLog.debug("hjf", "GetOcLiveRankProtocol=>" + responseString);
                        if (callback == null) {
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // A missing code reads as -1, so only an explicit 0 goes on to
                            // parsing; any other code reaches onFail with the server msg.
                            int status = jsonObject.optInt("code", -1);
                            if (status != 0) {
                                String errorMsg = jsonObject.optString("msg");
                                if (callback != null) {
                                    callback.onFail(status, errorMsg);
                                }
                                return;
                            }

                            // rankType decides which sub-object and level key are read, and the
                            // result may be null.
                            final List<OcRankBean> rankList = parseRankList(rankType, responseString);

                            HttpCore.sUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onDataParsed(rankList);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }

                });
            }
        });
    }

    /**
     * Maps types 1 to 4 to configured URLs; any other value gives an empty string.
     */
    private String resolveRankUrl(int rankType) {
        String rankUrl="";
        switch (rankType){
            case 1:
                rankUrl=getConfigUrl(HttpRequestType.OC_TOP_RICH_USER);
                break;
            case 2:
                rankUrl=getConfigUrl(HttpRequestType.OC_WEEK_RICH_USER);
                break;
            case 3:
                rankUrl=getConfigUrl(HttpRequestType.OC_MONTH_RICH_USER);
                break;
            case 4:
                rankUrl=getConfigUrl(HttpRequestType.OC_TOP_STAR);
                break;
        }
        return rankUrl;
    }

    /**
     * Returns the rows in server order, or null when a JSON lookup throws.
     */
    private List<OcRankBean> parseRankList(int tabType, String responseString) {
        List<OcRankBean> rankList = new ArrayList<>();
        OcRankBean rank = null;
        try {
            JSONObject dataObject = new JSONObject(responseString);
            JSONArray rankJsonArray = dataObject.getJSONArray("data");
            if (rankJsonArray == null) {
                return null;
            } else {
                for (int i = 0; i < rankJsonArray.length(); i++) {
                    JSONObject rankJsonObject = rankJsonArray.getJSONObject(i);
                    if (rankJsonObject == null) continue;
                    // Types 4 and 5 read "starInfo", the others "userInfo"; getJSONObject throws
                    // when that object is missing, which makes the whole result null.
                    JSONObject userInfoObject = rankJsonObject.getJSONObject((tabType == 4 || tabType == 5) ? "starInfo" : "userInfo");
                    if (userInfoObject == null) continue;

                    // totalCoin stays a string; RankAdapter formats it at display time and shows
                    // it as it is when it is not numeric.
                    String totalCoin = rankJsonObject.optString("totalCoin");
                    long userId = JsonValueUtils.optLong(userInfoObject, "userId");
                    String nickName = userInfoObject.optString("nickName");
                    long kugouId = JsonValueUtils.optLong(userInfoObject, "kugouId");
                    String userPhoto = userInfoObject.optString("userLogo");
                    // For non-star types the richLevel value is stored in starLevel, which
                    // RankAdapter hands to the level icon code.
                    int starLevel = userInfoObject.optInt(tabType == 4 || tabType == 5 ? "starLevel" : "richLevel");
                    boolean isExclusive = rankJsonObject.optBoolean("isExclusive", false);//独家
                    // starRoomId falls back to -1 when absent, while the optLong calls without a
                    // default use JsonValueUtils' own fallback.
                    long starRoomId =  JsonValueUtils.optLong(rankJsonObject,"starRoomId",-1L);
                    boolean isFollow = rankJsonObject.optBoolean("isFollow");
                    boolean isLive = rankJsonObject.optBoolean("isLive");

                    rank = new OcRankBean();
                    rank.totalCoin = totalCoin;
                    rank.starRoomId = starRoomId;
                    rank.isFollow = isFollow;
                    rank.userId = userId;
                    rank.nickName = nickName;
                    rank.kugouId = kugouId;
                    rank.userLogo = userPhoto;
                    rank.starLevel = starLevel;
                    rank.isExclusive = isExclusive;
                    rank.isLive = isLive;
                    rankList.add(rank);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            rankList = null;
        }
        return rankList;

    }

}
