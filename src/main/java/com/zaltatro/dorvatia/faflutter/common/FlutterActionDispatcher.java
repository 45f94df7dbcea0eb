/*
 * Turns an action code from Flutter and a map of loose parameters into a native navigation:
 * entering a live room, opening a browser, showing a user card, or starting a routed page that
 * receives the whole map. Each branch reads its values through the private getters, which swallow
 * missing or mistyped entries and fall back to a default. A malformed map therefore leads to
 * navigation with zero, null or empty values rather than to an exception.
 */
package com.zaltatro.dorvatia.faflutter.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.util.HashMap;

public class FlutterActionDispatcher {
    /**
     * Returns true for every action, including unknown codes, which do nothing. The action must be
     * non-null, because switching on a null String throws NullPointerException.
     */
    public static boolean dispatchAction(String action, HashMap<String, Object> extraData) {
        switch (action) {
            case "1001": { // 直播间
                // A missing or non-Integer roomId becomes 0, kugouId becomes 0 unless it is a Long
                // or Integer, and the nickname is null when its key is absent.
                int roomId = getIntParamOrZero("roomId", extraData);
                long kugouId = getLongParam("kugouId", extraData);
                int pageSourceId = 0;
                String nickName = getStringParam("userNickName", extraData);

                String enterRoomSource = getStringParam("enterRoomSource", extraData);
                // pageSourceId stays 0 unless enterRoomSource is exactly "123210318", in which
                // case 2150 is passed.
                if ("123210318".equals(enterRoomSource)) {
                    pageSourceId = 2150;
                }
                ModuleApiProvider.getBusinessApi().enterLiveRoom(ModuleApiProvider.getBusinessApi().getTopActivity(),
                        Source.OTHER,
                        pageSourceId,
                        ModuleApiProvider.getBusinessApi().getDefaultLiveRoomListEntity(kugouId, roomId, "", nickName));
                break;
            }
            case "1003": {
                String url = getStringParam("url", extraData);
                // A null or empty url is only logged, and no browser is opened.
                if (!TextUtils.isEmpty(url)) {
                    ModuleApiProvider.getBusinessApi().showBrowser(ModuleApiProvider.getBusinessApi().getTopActivity(), url);
                } else {
                    AppLog.debug("url cannot be null!");
                }
                break;
            }
            case "1002": {
                long userId = getLongParam("fxUserId", extraData);
                // -1 stands for a missing or non-Integer indexType and lands in the default branch
                // below.
                int userCardableType = getIntParam("indexType", extraData, -1);
                // indexType is remapped before being passed on: 0 becomes 2, 1 becomes 3, 2
                // becomes 0, 3 becomes 1 and 4 stays 4. For example, indexType 1 shows the card
                // with 3. Any other value uses the overload without that argument.
                switch (userCardableType) {
                    case 0:
                        ModuleApiProvider.getUserApi().showUserInfo(ModuleApiProvider.getBusinessApi().getTopActivity(), userId, 2);
                        break;
                    case 2:
                        ModuleApiProvider.getUserApi().showUserInfo(ModuleApiProvider.getBusinessApi().getTopActivity(), userId, 0);
                        break;
                    case 1:
                        ModuleApiProvider.getUserApi().showUserInfo(ModuleApiProvider.getBusinessApi().getTopActivity(), userId, 3);
                        break;
                    case 3:
                        ModuleApiProvider.getUserApi().showUserInfo(ModuleApiProvider.getBusinessApi().getTopActivity(), userId, 1);
                        break;
                    case 4:
                        ModuleApiProvider.getUserApi().showUserInfo(ModuleApiProvider.getBusinessApi().getTopActivity(), userId, 4);
                        break;
                    default:
                        ModuleApiProvider.getUserApi().showUserInfo(ModuleApiProvider.getBusinessApi().getTopActivity(), userId);
                }
                break;
            }
            case "1000": {
                Bundle bundle = new Bundle();
                // The whole map travels as one Serializable under key_extra_data, the same key
                // that FlutterPageFragment.onAttach reads from its arguments.
                bundle.putSerializable("key_extra_data", extraData);
                FARouterManager.getInstance().startActivity(ModuleApiProvider.getBusinessApi().getTopActivity(), 842455344, bundle);
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * The cast to int unboxes the value, so only an Integer comes back. A missing key (null
     * unboxing), a Long or any other type throws and yields def, as does a null map.
     */
    private static int getIntParam(String key, HashMap<String, Object> extraData, int def) {
        try {
            return (int) extraData.get(key);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    private static int getIntParamOrZero(String key, HashMap<String, Object> extraData) {
        return getIntParam(key, extraData, 0);
    }

    /**
     * Accepts a Long or an Integer, widening the latter. Any other type, a missing key or a null
     * map gives 0.
     */
    private static long getLongParam(String key, HashMap<String, Object> extraData) {
        try {
            Object object = extraData.get(key);
            if (object instanceof Long) {
                return (long) object;
            } else if (object instanceof Integer) {
                return ((Integer) object).longValue();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A missing key returns null, not the empty string. "" is returned only when the value is not
     * a String or the map is null.
     */
    private static String getStringParam(String key, HashMap<String, Object> extraData) {
        try {
            return (String) extraData.get(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
