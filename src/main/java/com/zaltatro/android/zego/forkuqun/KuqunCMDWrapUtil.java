/*
 * Builds ZegoUser and MicStreamInfo values from Zego user ids. Display names come from
 * ZegoKuqunUtil, and stream ids are left empty.
 */
package com.zaltatro.android.zego.forkuqun;

import com.zaltatro.android.zego.ZegoKuqunUtil;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUser;

public class KuqunCMDWrapUtil {
    
    /**
     * The boolean goes to getKugouUserIdFromZegoUid, which picks how the uid is parsed back into
     * the user id that the display name is made from.
     */
    public static ZegoUser generateZegoUser(String uid, boolean isAdvPKLive) {
        ZegoUser zegoUser = new ZegoUser();
        zegoUser.userID = uid;
        zegoUser.userName = ZegoKuqunUtil.generateStreamUserName(ZegoKuqunUtil.getKugouUserIdFromZegoUid(uid, isAdvPKLive));
        return zegoUser;
    }
    
    /**
     * Parses the uid with parserUserIdFromStreamUserId, which takes no PK-live flag.
     */
    @Deprecated
    public static ZegoUser generateZegoUser(String uid) {
        ZegoUser zegoUser = new ZegoUser();
        zegoUser.userID = uid;
        zegoUser.userName = ZegoKuqunUtil.generateStreamUserName(ZegoKuqunUtil.parserUserIdFromStreamUserId(uid));
        return zegoUser;
    }
    
    public static MicStreamInfo generateMicStreamInfo(String uid, boolean isAdvPKLive) {
        String userName = ZegoKuqunUtil.generateStreamUserName(ZegoKuqunUtil.getKugouUserIdFromZegoUid(uid, isAdvPKLive));
        // The stream id is empty; only the uid and the derived name are filled in.
        return new MicStreamInfo(uid, userName, "");
    }
    
    /**
     * Copies id and name as they are, with no re-derivation, into an array of the same length; a
     * null array or element throws.
     */
    public static MicStreamInfo[] generateMicStreamInfo(ZegoUser[] users) {
        MicStreamInfo[] infos = new MicStreamInfo[users.length];
        ZegoUser user = null;
        for(int i=0; i<infos.length; i++) {
            user = users[i];
            infos[i] = new MicStreamInfo(user.userID,user.userName,"");
        }
        return infos;
    }

}
