package com.zaltatro.yusheng.allinone.adapter.contract;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.yusheng.allinone.adapter.misc.StartMarker;
import com.zaltatro.yusheng.allinone.adapter.misc.YsStartPresenter;
import com.zaltatro.yusheng.callback.Callback2;

/**
 * 语聊（YS）房间宿主接口
 * 封装语聊直播间内与宿主交互的操作，供 yusheng 模块调用
 */
public interface YsRoomHost {

    /** 获取当前直播间 owner ID */
    long getCurrentOwnerId();

    /** 获取语聊开播 Presenter */
    YsStartPresenter getYSStartLivePresenter(FragmentActivity activity, StartMarker marker);

    /** 上报回复打招呼消息 */
    void triggerReportReplyGreetMsg(String msg, long id);

    /** 语聊私聊事件上报 */
    void eventForYsPrivateChat(int eventType, boolean flag, int source, String content, long id);

    /** 获取配置值 */
    String getConfig(ConfigKey2 key);

    /** 打开群聊页面 */
    void openKuqunChatFragment(Activity activity, int type, long id, int source, String from, String extra,
                               Bundle bundle);

    /** 根据酷狗 ID 打开群聊页面 */
    void openKuqunChatFragmentByKgId(Activity activity, int type, long kgId, int source, String from, String extra,
                                     Bundle bundle, boolean flag, boolean extraFlag, Callback2 callback);

    /** 根据酷狗 ID 打开群聊页面 */
    void openKuqunChatFragmentByKgId(Activity activity, long kgId, int source, String from, String extra,
                                     Bundle bundle);

    /** 根据酷狗 ID 打开群聊页面（带回调） */
    void openKuqunChatFragmentByKgId(Activity activity, long kgId, int source, String from, String extra,
                                     Bundle bundle, boolean flag, boolean extraFlag, Callback2 callback);

    /** 根据房间 ID 打开群聊页面 */
    void openKuqunChatFragmentByRoomId(Activity activity, int roomId, int source, String from, String extra,
                                       Bundle bundle, boolean flag);

    /** 打开排行榜页面 */
    void openKuqunRankFragment(Activity activity);

    /** 打开我的房间主持页面 */
    void openMineHostRoomPage(Class<? extends Fragment> pageClass, Bundle bundle);

    /** 是否在语聊房间厅内 */
    boolean isInYsRoom();

    /** 是否正在直播 */
    boolean isLiving();

    /** 是否连麦中 */
    boolean isLinking();

    /** 进入语聊上报 */
    void reportEnterYs();

    /** 校验资源下载 */
    void checkDownLoadRes(boolean checkStatus);
}
