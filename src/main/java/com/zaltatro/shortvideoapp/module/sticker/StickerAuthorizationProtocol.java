package com.zaltatro.shortvideoapp.module.sticker;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

/**
 * Answer types of the upload authorization requests (StickerAuthorizationRequester and the
 * short-video auth requesters).
 */
public class StickerAuthorizationProtocol {

    /**
     * The data of the authorization answer: the storage service names the value either
     * authorization (authorization service) or key (upload-key service).
     */
    public static class AuthorizationEntity implements BaseEntity {
        public String authorization;
        public String key;

        /**
         * The value to send as the upload's Authorization: authorization when present, else key.
         */
        public String getAuthorization() {
            return authorization != null && authorization.length() > 0 ? authorization : key;
        }
    }

    /**
     * Callback of an authorization request; the data of the answer arrives as an AuthorizationEntity.
     */
    public abstract static class AuthorizationCallback extends NetworkCallbacks.ResponseCallback<AuthorizationEntity> {
    }
}
