/*
 * Holds the song currently playing in a radio live: ids, hash, album art, names, collect flag and
 * playing flag. The string fields start as "", so they read as empty rather than null until
 * assigned.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 电台直播当前直播的歌曲信息实体
 */
public class RSSongInfo implements BaseEntity {
  public long songId;
  public String songHash = "";

  public String albumUrl = "";      // 歌曲专辑图 URL

  public String songName = "";          /** 当前正在播放的歌曲 */
  public String singerName = "";        /** 当前正在播放的歌手 */
  public long singerId;
  public int collect;                   /** 是否收藏当前歌曲, 1 已经收藏该歌曲，0 没有收藏 */
  public boolean isPlaying;             /** 是否正在播放, 用来判定暂停/继续播放标志 */
}
