/*
 * Fetches recommended songs for the current group from a server and turns the JSON reply into a
 * RecommendSongResult. The constructor captures the group id once; loadSongs posts the request and
 * copies status, error code and error text. Only on status 1 does it call parseSongs, which adds
 * one KGSong for each object entry in the song_info array.
 */
package com.zaltatro.android.kuqun.create.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.BaseRetrofitProtocol;
import com.zaltatro.android.kuqun.create.KuqunCreateManager;
import com.zaltatro.android.kuqun.create.KuqunTagEntity;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KuqunSongRecommendLoader {
    private Context context;
    private String origin;
    /**
     * Read once at construction, so later changes in KuqunCreateManager are not seen by this
     * loader.
     */
    private int groupId;

    public KuqunSongRecommendLoader(Context context,String origin){
        this.context = context;
        this.origin = origin;
        this.groupId = KuqunCreateManager.getInstance().getListId();
    }

    public RecommendSongResult loadSongs(ArrayList<KuqunTagEntity> tagEntities){
        RecommendSongResult result = new RecommendSongResult();
        // Sends user id, token, version, platform, the group id and count 30.
        RequestParams2 params = RequestParams2.create().putUid("userid")
                .putToken()
                .putVersion()
                .putPlatform("plat")
                .putObject("groupid", groupId)
                .putObject("count", 30);
        BaseRetrofitProtocol protocol = new BaseRetrofitProtocol();
        BaseRetrofitProtocol.RetrofitElementResult elementResult = protocol.postRequest(params,KuqunConfigKeys.groupRecommendSong,
                "https://group.musicapp.example/api/v3/song/group_recommend", "CreateKuqunSelectSongByTagProtocol");
        // With no response the caller gets the defaults: status 0, empty error and no songs, so
        // checking getStatus is enough.
        if(elementResult ==null)
            return result;
        result.setStatus(elementResult.status);
        result.setErrcode(elementResult.errcode);
        result.setError(elementResult.error);
        // Any status other than 1 returns with only the server's status and error fields filled.
        if(result.getStatus() !=1)
            return result;
        parseSongs(result,elementResult.getDataString());
        return result;
    }

    private void parseSongs(RecommendSongResult result, String dataString) {
        // Empty or null data leaves the song list empty.
        if(TextUtils.isEmpty(dataString))
            return ;
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            // The count is the server's figure and is stored independently of how many songs get
            // added.
            result.setCount(jsonObject.optInt("count"));
            JSONArray array = jsonObject.optJSONArray("song_info");
            for(int i=0;i<array.length();i++){
                JSONObject object = array.optJSONObject(i);
                if(object ==null)
                    continue;
                KGSong kgSong = new KGSong(origin);
                kgSong.setDisplayName(object.optString("filename"));
                kgSong.setSize(object.optLong("filesize"));
                // The server value is scaled by 1000, e.g. 215 becomes 215000.
                kgSong.setDuration(1000 * object.optLong("duration"));
                kgSong.setBitrate(object.optInt("bitrate"));
                kgSong.setHashValue(object.optString("hash"));
                kgSong.setTrackName(object.optString("songname"));
                kgSong.setArtistName(object.optString("singername"));
                kgSong.setHash_320(object.optString("320hash"));
                // Missing keys fall back to 0 or an empty string through the opt* getters.
                kgSong.setSize_320(object.optInt("320filesize"));
                kgSong.setSqHash(object.optString("sqhash"));
                kgSong.setSqSize(object.optInt("sqfilesize"));
                kgSong.setMixId(object.optLong("album_audio_id", 0));
                // Only musicpack_advance is read; a JSON null or non-object trans_param is
                // skipped.
                if (!object.isNull("trans_param")) {// 转码相关参数
                    JSONObject transParam = object.optJSONObject("trans_param");
                    if (transParam != null) {
                        kgSong.setMusicpackAdvance(transParam.optInt("musicpack_advance", 0));
                    }
                }

                // Privilege values are picked by level: 2, 4 and 5 fill the three charge slots;
                // other levels are ignored, and the last entry wins on repeated levels. For
                // example, [{level:2,privilege:10},{level:5,privilege:1}] gives setMusicCharge(10,
                // 0, 1); an empty or missing array skips setMusicCharge.
                JSONArray relategoods = object.optJSONArray("relate_goods");
                if(relategoods !=null && relategoods.length()>0 ){
                    int size = relategoods.length();
                    int vipOnly = 0;
                    int vipVouch = 0;
                    int singleCharge = 0;
                    for (int j = 0; j < size; j++) {
                        JSONObject goods = relategoods.optJSONObject(j);
                        if (goods != null) {
                            int level = goods.optInt("level");
                            if (level == 2) {
                                vipOnly = goods.optInt("privilege");
                            } else if (level == 4) {
                                vipVouch = goods.optInt("privilege");
                            } else if (level == 5) {
                                singleCharge = goods.optInt("privilege");
                            }
                        }
                    }
                    kgSong.setMusicCharge(vipOnly, vipVouch, singleCharge);
                }
                result.addSong(kgSong);


            }
        } catch (Exception e) {
            // Any exception ends parsing; songs added before it stay in the result.
            KgLog.ignoreThrowable(e);
        }

    }


}
