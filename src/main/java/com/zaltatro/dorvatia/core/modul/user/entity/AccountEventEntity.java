package com.zaltatro.dorvatia.core.modul.user.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in that was under way before the user left for the account app: the sign-in way and
 * the account it was for (a phone number for the quick sign-in). UserHelper keeps it as JSON.
 */
public class AccountEventEntity {
    private static final String KEY_TYPE = "type";
    private static final String KEY_ACCOUNT = "account";

    private final int type;
    private final String account;

    public AccountEventEntity(int type, String account) {
        this.type = type;
        this.account = account;
    }

    public int getType() {
        return type;
    }

    public String getAccount() {
        return account;
    }

    /** null when the text is not such a record. */
    public static AccountEventEntity parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new AccountEventEntity(object.optInt(KEY_TYPE), object.optString(KEY_ACCOUNT, ""));
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TYPE, type);
            object.put(KEY_ACCOUNT, account == null ? "" : account);
        } catch (JSONException e) {
            // plain values only
        }
        return object.toString();
    }
}
