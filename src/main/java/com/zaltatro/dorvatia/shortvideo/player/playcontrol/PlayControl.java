/*
 * Keeps one process-wide list of player members, so that a member that starts playing can ask all
 * the others to stop. A member registers once, unregisters when done, and calls askOtherStop with
 * itself. Every other member is then sent askStop unless shouldAskStop exempts that pair. The
 * single instance is created lazily on the first getInstance.
 */
package com.zaltatro.dorvatia.shortvideo.player.playcontrol;

import com.zaltatro.dorvatia.allinone.common.base.LogUtil;

import java.util.ArrayList;

/**
 * 播放器之间互相通知停止
 */
public class PlayControl {
    private final String tag = "PlayControl";
    protected ArrayList<PlayerMember> members;
    private static PlayControl instance = null;
    public static PlayControl getInstance(){
        if(null == instance){
            instance = new PlayControl();
        }
        return instance;
    }

    private PlayControl(){
        members = new ArrayList<PlayerMember>();
    }

    public void registerMember(PlayerMember pmember){
        int index = 0;
        // Registration compares by identity: the loop breaks on the same object, so index equals
        // size only when nothing matched, and a member is added at most once.
        for(index = 0; index < members.size(); ++index){
            PlayerMember list = members.get(index);
            if(list == pmember) {
                try {
                    LogUtil.debug("PlayControl", "registMembers but has same : " + pmember.getClass().getName()+" :"+pmember.hashCode());
                } catch (NullPointerException    e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        if(index == members.size()){
            members.add(pmember);
            LogUtil.debug(tag, "registMembers add success : " + pmember.getClass().getName()+" :"+pmember.hashCode());
        }
    }

    public void unregisterMember(PlayerMember pmember){
        // List.remove compares with equals; a member that is not registered leaves the list
        // unchanged.
        members.remove(pmember);
        LogUtil.debug("PlayControl", "removeMembers = " + pmember.getClass().getName()+" :"+pmember.hashCode());
    }

    public void askOtherStop(PlayerMember pmember){
        LogUtil.debug("PlayControl", "askOtherStop from = " + pmember.getClass().getName()+" :"+pmember.hashCode());
        for (int i = 0; i < members.size(); i++) {
            PlayerMember cur = members.get(i);
            // The caller itself is skipped, and every other member is checked.
            if(cur != pmember) {
                boolean shouldAsktopStop = shouldAskStop(pmember, cur);
                if(shouldAsktopStop){
                    LogUtil.debug(tag, "PlayControl send askStop event to = " + cur.getClass().getName()+ ", hashCode = " + cur.hashCode());
                    cur.askStop(this);
                }else{
                    LogUtil.debug(tag, "CheckKTVPlayerManager cur = " + cur.getClass().getName() + ", hashCode = " + cur.hashCode() + ", Check = false");
                }
            }
        }
        notifyStopped();
    }

    public void notifyStopped(){
    }

    /**
     * Returns false only when both members have the same class name and that name contains the ktv
     * service package string. For example, two instances of one player class from that package do
     * not stop each other, while any other pair, or a null member, gives true.
     */
    private boolean shouldAskStop(PlayerMember pmember, PlayerMember cur) {
        if(pmember != null && cur != null){
            String clsAPlayer = pmember.getClass().getName();
            String clsOtherPlayer = cur.getClass().getName();
            String regExKtv = "com.zaltatro.ktv.framework.service";
            if(clsAPlayer.equals(clsOtherPlayer) && clsAPlayer.contains(regExKtv) && clsOtherPlayer.contains(regExKtv)){
                return false;
            }
        }
        return true;
    }
}
