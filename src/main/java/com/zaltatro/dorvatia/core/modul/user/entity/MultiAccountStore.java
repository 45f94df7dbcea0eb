/*
 * Holds the device's list of signed-in accounts and converts it to and from a JSON array. A caller
 * parses the stored text, edits the list (look up, remove, clear a token, sort by last use, trim
 * to the limit), then writes toJson() back. getAccounts() hands out the live list, so edits made
 * through it land in the store. sortAccounts() must run before enforceLimit() for the trim to keep
 * the most recently used accounts.
 */
package com.zaltatro.dorvatia.core.modul.user.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.core.modul.user.helper.MultiAccountConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts signed in on this device, kept as JSON in the preferences (UserHelper stores
 * it): for each the ids, name, avatar, levels, fans, remark, the sign-in way, the times it was
 * added and last used, and its token while it can still be switched to.
 */
public class MultiAccountStore {

    private List<MultiAccountItem> accounts = new ArrayList<>();

    public static MultiAccountStore parse(String json) {
        MultiAccountStore store = new MultiAccountStore();
        // Null or empty text gives an empty store rather than null, so callers never need a null
        // check.
        if (TextUtils.isEmpty(json)) {
            return store;
        }
        try {
            // Only this constructor can throw here; if the text is not a JSON array, the catch
            // leaves the store empty. Elements that are not objects are skipped.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    store.accounts.add(MultiAccountItem.fromJson(item));
                }
            }
        } catch (JSONException e) {
            // An unreadable value counts as no stored accounts.
        }
        return store;
    }

    public String toJson() {
        JSONArray array = new JSONArray();
        for (MultiAccountItem item : accounts) {
            array.put(item.toJson());
        }
        return array.toString();
    }

    public List<MultiAccountItem> getAccounts() {
        return accounts;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the store; null
     * becomes an empty list.
     */
    public void setAccounts(List<MultiAccountItem> accounts) {
        this.accounts = accounts == null ? new ArrayList<MultiAccountItem>() : new ArrayList<>(accounts);
    }

    public MultiAccountItem getAccount(long userId) {
        for (MultiAccountItem item : accounts) {
            if (item.userId == userId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Removes every entry with that id, not just the first, so duplicates are cleared too.
     */
    public void removeAccount(long userId) {
        Iterator<MultiAccountItem> it = accounts.iterator();
        while (it.hasNext()) {
            if (it.next().userId == userId) {
                it.remove();
            }
        }
    }

    /** The account stays in the list but can't be switched to until it signs in again. */
    public void deactivateAccount(long userId) {
        MultiAccountItem item = getAccount(userId);
        if (item != null) {
            // Only the token is cleared; the name, times and profile stay, so the list can still
            // show the account.
            item.token = null;
        }
    }

    /** Most recently used first. */
    public void sortAccounts() {
        Collections.sort(accounts, new Comparator<MultiAccountItem>() {
            @Override
            public int compare(MultiAccountItem o1, MultiAccountItem o2) {
                // The arguments are swapped for descending order, so loginTime 200 comes before
                // 100. Collections.sort is stable, so equal times keep their current order.
                return Long.compare(o2.loginTime, o1.loginTime);
            }
        });
    }

    /** Keeps the first (most recently used, once sorted) accounts up to the account limit. */
    public void enforceLimit() {
        int limit = MultiAccountConfig.INSTANCE.getAccountLimit();
        // A negative limit means no trim, and a limit of 0 empties the list. With 5 accounts and
        // limit 3, the first three are kept.
        if (limit >= 0 && accounts.size() > limit) {
            // subList is only a view of the old list, so it is copied into a new list.
            accounts = new ArrayList<>(accounts.subList(0, limit));
        }
    }

    public static class MultiAccountItem {
        public long userId;
        public long kugouId;
        public String nickname;
        public String logo;
        public int level;
        public int starLevel;
        public long createTime;
        public long loginTime;
        public long fans;
        public String tips;
        public int loginWay;
        public String token;

        public MultiAccountItem(long userId, long kugouId, String nickname, long createTime, long loginTime, int loginWay) {
            // Logo and remark start as empty text, levels and fans start at 0, and the token stays
            // null.
            this(userId, kugouId, "", nickname, 0, 0, createTime, loginTime, 0, "", loginWay);
        }

        public MultiAccountItem(long userId, long kugouId, String logo, String nickname, int level, int starLevel,
                                long createTime, long loginTime, long fans, String tips, int loginWay) {
            this.userId = userId;
            this.kugouId = kugouId;
            this.logo = logo;
            this.nickname = nickname;
            this.level = level;
            this.starLevel = starLevel;
            this.createTime = createTime;
            this.loginTime = loginTime;
            this.fans = fans;
            this.tips = tips;
            this.loginWay = loginWay;
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("userId", userId);
                json.put("kugouId", kugouId);
                json.put("nickname", nickname);
                json.put("logo", logo);
                json.put("level", level);
                json.put("starLevel", starLevel);
                json.put("createTime", createTime);
                json.put("loginTime", loginTime);
                json.put("fans", fans);
                json.put("tips", tips);
                json.put("loginWay", loginWay);
                // org.json drops a key whose value is null, so an account without a token has no
                // token key in the stored JSON.
                json.put("token", token);
            } catch (JSONException e) {
                // keys are fixed, values plain
            }
            return json;
        }

        static MultiAccountItem fromJson(JSONObject json) {
            MultiAccountItem item = new MultiAccountItem(json.optLong("userId"), json.optLong("kugouId"),
                    json.optString("logo", ""), json.optString("nickname", ""), json.optInt("level"),
                    json.optInt("starLevel"), json.optLong("createTime"), json.optLong("loginTime"),
                    json.optLong("fans"), json.optString("tips", ""), json.optInt("loginWay"));
            // isNull is true for a missing key or a JSON null, so both give a null token and the
            // account cannot be switched to.
            item.token = json.isNull("token") ? null : json.optString("token", null);
            return item;
        }
    }
}
