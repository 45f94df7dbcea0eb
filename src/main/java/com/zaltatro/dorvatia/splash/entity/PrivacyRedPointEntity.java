/*
 * Keeps a RedPointEntity per policy name, each with a show flag and a version, read from and
 * written back to JSON. fromJson stores every key of a JSON object and renames two camelCase keys
 * to the constant names. getJsonStr serializes the whole map. The named getters all go through
 * getRedPointEntity, which creates and stores a default entry for a non-empty name that is not in
 * the map.
 */
package com.zaltatro.dorvatia.splash.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class PrivacyRedPointEntity implements BaseEntity {

    public static final String AGREEMENT = "agreement";
    public static final String POLICY = "policy";
    public static final String LIVE = "live";
    public static final String RECHARGE = "recharge";
    public static final String COMPLAINT = "complaint";
    public static final String USER_RULE = "user_rule";
    public static final String CONVENTION = "convention";
    public static final String PRIVACY_INFO = "privacy_info";
    public static final String PERMISSIONS = "permissions";
    public static final String SDK = "sdk";
    public static final String ADVERTISING_CHANNELS = "advertising_channels";


    /**
     * getPolicyNames returns exactly these names. fromJson does not check keys against this list,
     * so the map can also hold other keys.
     */
    private static String[] policyStr = new String[]{
            AGREEMENT,
            POLICY,
            LIVE,
            RECHARGE,
            COMPLAINT,
            USER_RULE,
            CONVENTION,
            PRIVACY_INFO,
            PERMISSIONS,
            SDK,
            ADVERTISING_CHANNELS
    };
    /**
     * Built on the first getPolicyNames call; later calls return the same mutable set.
     */
    private static Set<String> sPolicyNames;
    private HashMap<String, RedPointEntity> mPolicyMap = new HashMap<>();

    public static class RedPointEntity implements BaseEntity {
        public boolean show;
        public int version;
    }

    public static Set<String> getPolicyNames() {
        if (sPolicyNames == null) {
            sPolicyNames = new HashSet<>();
            sPolicyNames.addAll(Arrays.asList(policyStr));
        }
        return sPolicyNames;
    }

    /**
     * A new entry has show false and version 0. A non-empty name that is not in the map gets one,
     * and it is stored, so later lookups and getJsonStr see it. An empty or null name gets a fresh
     * entry that is never stored.
     */
    public RedPointEntity getRedPointEntity(String policyName) {
        RedPointEntity entity;
        if (!TextUtils.isEmpty(policyName)) {
            // Because this tests containsKey and not the value, a key stored with a null value
            // returns null instead of a new default.
            if (mPolicyMap.containsKey(policyName)) {
                entity = mPolicyMap.get(policyName);
            } else {
                entity = new RedPointEntity();
                mPolicyMap.put(policyName, entity);
            }
        } else {
            entity = new RedPointEntity();
        }
        return entity;
    }

    public static PrivacyRedPointEntity fromJson(String jsonStr) {
        PrivacyRedPointEntity entity = new PrivacyRedPointEntity();
        // Empty or null input gives an entity with an empty map.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> keyIt = jsonObject.keys();
                while (keyIt.hasNext()) {
                    String key = keyIt.next();
                    if (!TextUtils.isEmpty(key)) {
                        // getString turns each value into JSON text, which JsonUtils then parses
                        // into a RedPointEntity.
                        String value = jsonObject.getString(key);
                        // Renamed so that getCommunityConvention and getUserRule find these
                        // entries; for example, the key userRule is stored under user_rule.
                        if (key.equals("communityConvention")) {
                            key = CONVENTION;
                        }
                        if (key.equals("userRule")) {
                            key = USER_RULE;
                        }
                        RedPointEntity policyEntity = JsonUtils.fromJson(value, RedPointEntity.class);
                        // If two keys map to the same name, such as userRule and user_rule, the
                        // one read last replaces the other.
                        entity.mPolicyMap.put(key, policyEntity);
                    }
                }
            } catch (Throwable throwable) {
                // A failure stops the parse, but entries already stored are kept, so the result
                // can be partial.
                throwable.printStackTrace();
            }

        }
        return entity;
    }

    public String getJsonStr() {
        // The output includes any default entries that getRedPointEntity lookups have added.
        return JsonUtils.toJson(mPolicyMap);
    }

    public RedPointEntity getAgreement() {
        // Each getter returns the entry for its constant and, through getRedPointEntity, adds a
        // default entry if none exists.
        return getRedPointEntity(AGREEMENT);
    }

    public RedPointEntity getPolicy() {
        return getRedPointEntity(POLICY);
    }

    public RedPointEntity getLive() {
        return getRedPointEntity(LIVE);
    }

    public RedPointEntity getRecharge() {
        return getRedPointEntity(RECHARGE);
    }

    public RedPointEntity getComplaint() {
        return getRedPointEntity(COMPLAINT);
    }

    public RedPointEntity getUserRule() {
        return getRedPointEntity(USER_RULE);
    }

    public RedPointEntity getCommunityConvention() {
        return getRedPointEntity(CONVENTION);
    }

    public RedPointEntity getPrivacyInfo() {
        return getRedPointEntity(PRIVACY_INFO);
    }

    public RedPointEntity getPermissions() {
        return getRedPointEntity(PERMISSIONS);
    }

    public RedPointEntity getThirdpartySdk() {
        return getRedPointEntity(SDK);
    }

    public RedPointEntity getAdvertisingChannels() {
        return getRedPointEntity(ADVERTISING_CHANNELS);
    }
}
