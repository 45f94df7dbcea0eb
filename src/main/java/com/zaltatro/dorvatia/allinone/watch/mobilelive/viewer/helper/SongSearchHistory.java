package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

import java.util.LinkedList;

public class SongSearchHistory {

    private SongSearchHistory() {
    }

    public static SongSearchHistory getInstance() {
        return SongSearchHistoryHolder.INSTANCE;
    }

    private static class SongSearchHistoryHolder {
        private static final SongSearchHistory INSTANCE = new SongSearchHistory();
    }

    public void addHistory(String content) {
        //只有登录用户才保存搜索记录
        if (GlobalUser.isLogin()) {
            SpUtils.put(DorvatiaRouter.getApplication(), "mobile_live_room_song_search_history_id"
                    + DorvatiaRouter.getFxDeviceId(), content);
        }
    }

    public LinkedList<String> getHistory() {
        LinkedList<String> linkedList = new LinkedList<>();
        if (GlobalUser.isLogin()) {
            String history = SpUtils.get(DorvatiaRouter.getApplication(), "mobile_live_room_song_search_history_id" + DorvatiaRouter.getFxDeviceId(), "");
            if (!TextUtils.isEmpty(history)) {
                String[] historys = history.split(",");
                if (historys != null) {
                    for (String h : historys) {
                        linkedList.add(h);
                    }
                }
            }
        }
        return linkedList;
    }

    public void clearHistory() {
        if (GlobalUser.isLogin()) {
            SpUtils.remove(DorvatiaRouter.getApplication(), "mobile_live_room_song_search_history_id" + DorvatiaRouter.getFxDeviceId());
        }
    }
}
