/*
 * Keeps the player's play list and source list, plus a private song cache, in step with a checked
 * song list. updateSongList either replaces both player lists and empties the cache, or stores the
 * full list in the cache and only the playable songs in the play list. checkAutoSwitch and
 * resolveNextHash then walk the cache, relative to the song now playing, to skip songs that can't
 * play. The cache is guarded by this class's lock, and the player lists by KuqunPlayer2's static
 * locks, taken one at a time.
 */
package com.zaltatro.android.kuqun.player.helper;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.player.KuqunPlayer2;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayListManager {

    /**
     * The lock is static, so every instance shares it; the zero-length array serves only as a
     * monitor.
     */
    private final static byte[] lock = new byte[0];

    private KuqunPlayer2 player;

    /**
     * The cache holds the whole checked list in order, including songs that can't play, so the
     * walks below can find songs on both sides of the current one.
     */
    private ArrayList<KGMusicFavWrapper> songCache = new ArrayList<>();

    public PlayListManager(KuqunPlayer2 player){
        this.player = player;
    }

    /**
     * 根据变更结果更新对应列表
     *
     * @param checkedList
     * @param prepareTo2DowncountPlayCD 为false且列表非空时过滤不能播放的歌曲，否则直接替换全部列表
     * @return 过滤后的播放列表为空或首曲与传入列表首曲不同时为true
     */
    public boolean updateSongList(ArrayList<KGMusicFavWrapper> checkedList, boolean prepareTo2DowncountPlayCD) {
        boolean sharedNeedCD=false;
        // A null or empty list also takes this branch. replaceContents returns early on an empty
        // source, so the player lists keep their old contents while the cache is emptied, and the
        // method returns false.
        if (prepareTo2DowncountPlayCD || !ListUtils.isNotEmpty(checkedList)) {//全部列表
            synchronized (lock) {
                if (songCache != null) {
                    songCache.clear();
                }
            }
            synchronized (KuqunPlayer2.playListLock) {
                replaceContents(player.playList, checkedList);
            }
            synchronized (KuqunPlayer2.sourceListLock) {
                replaceContents(player.sourceList, checkedList);
            }
        } else {
            ArrayList<KGMusicFavWrapper> canPlayChecked = new ArrayList<>();//过滤后的列表
            // Songs with an empty hash are left out of the play list but stay in the cache.
            for (KGMusicFavWrapper wrapper : checkedList) {
                if (!TextUtils.isEmpty(wrapper.getHashValue())) {
                    if (wrapper.disablePlay()) {
                        if (KgLog.isLogEnabled()) {
                            KgLog.logInfoDual("xinshen_song", "checkMusicForbiddenResult 不能播放：" + wrapper.kgMusic.getDisplayName() + " ");
                        }
                    } else {
                        // A playable song's music object gets the wrapper's privilege before it
                        // joins the play list.
                        wrapper.kgMusic.setPrivilege(wrapper.getPrivilege());
                        canPlayChecked.add(wrapper);
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("xinshen_song", "checkMusicForbiddenResult 能播放：" + wrapper.kgMusic.getDisplayName());
                        }
                    }
                }
            }
            synchronized (lock) {
                replaceContents(songCache, checkedList);
            }
            synchronized (KuqunPlayer2.playListLock) {
                // The play list is cleared here because replaceContents leaves its target
                // untouched for an empty source. The source list is not updated in this branch.
                if (canPlayChecked.isEmpty() && player.playList != null) {
                    player.playList.clear();
                }
                replaceContents(player.playList, canPlayChecked);
            }
            // Returns true when the play list is empty or its first song differs from the checked
            // first song. Example: checked [A (can't play), B] gives play list [B] and true;
            // checked [A, B], both playable, gives false.
            if (ListUtils.isNotEmpty(player.playList) && player.playList.get(0).getHashValue().equals(checkedList.get(0).getHashValue())) {
                //过滤后的播放列表首曲与原列表首曲一致
                sharedNeedCD = false;
            }else{
                sharedNeedCD = true;
            }
        }
        return sharedNeedCD;
    }

    public void checkAutoSwitch() {
        if(!ListUtils.isNotEmpty(songCache)){
            return;
        }
        synchronized (lock){
            KGMusicFavWrapper current = player.getCurrentFav();
            if (current == null) {
                return;
            }
            String currentHash = current.getHashValue();
            if (TextUtils.isEmpty(currentHash)) {
                return;
            }
            //遍历找到当前正播放曲目的hash,不一定是[0]
            KGMusicFavWrapper wrapper;
            String wrapperHash;
            int size = songCache.size();
            for (int index =0;index<size;index++){
                wrapper = songCache.get(index);
                if(wrapper != null && !TextUtils.isEmpty(wrapper.getHashValue()) && currentHash.equals(wrapper.getHashValue())){
                    //匹中当前index的之前一首，判断状态
                    if(index >=1 && songCache.get(index-1).disablePlay()){
                        // Removing from the highest index downward keeps the indices still to be
                        // removed valid.
                        for(int j = index-1;j>=0;j--){
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("xinshen_song", "checkNeedAutoSwitchMusic remove music = " + songCache.get(j).kgMusic.getDisplayName());
                            }
                            songCache.remove(j);
                        }
                        player.playByHash(wrapper.getHashValue());
                    }
                    //命中后就不用再处理了
                    return;
                }
            }
        }

    }

    /**
     * 传入hash为空时,返回缓存列表中当前曲目之后第一首可播放曲目的hash,
     * 找不到时返回传入值
     */
    public String resolveNextHash(String hash){
        synchronized (lock) {
            // A non-empty hash is returned unchanged; the cache is searched only when none is
            // given.
            if (TextUtils.isEmpty(hash) && ListUtils.isNotEmpty(songCache)) {
                KGMusicFavWrapper current = player.getCurrentFav();
                if (current == null) {
                    return hash;
                }
                String currentHash = current.getHashValue();
                if (TextUtils.isEmpty(currentHash)) {
                    return hash;
                }
                boolean foundMe = false;//是否已命中
                // Returns the first playable song after the current one. Example: cache [A, B
                // (can't play), C] with A playing returns C's hash. If the current song isn't in
                // the cache, or nothing after it can play, the input is returned.
                for (KGMusicFavWrapper music : songCache) {
                    if (foundMe) {
                        if (!music.disablePlay()) {
                            return music.getHashValue();
                        }
                    } else {
                        if (music.getHashValue().equals(currentHash)) {
                            foundMe = true;
                        }
                    }
                }
            }
            return hash;
        }
    }


    /**
     * An empty or null source leaves the target unchanged; otherwise the target is cleared and
     * filled with the same wrapper objects, not copies.
     */
    private void replaceContents(List<KGMusicFavWrapper> target, ArrayList<KGMusicFavWrapper> source) {
        if(!ListUtils.isNotEmpty(source)){
            return;
        }
        if (target == null) {
            target = new ArrayList<>();
        }
        target.clear();
        target.addAll(source);
    }

    public void clearCache() {
        synchronized (lock) {
            if (ListUtils.isNotEmpty(songCache)) {
                songCache.clear();
            }
        }
    }
}
