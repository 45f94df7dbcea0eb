/*
 * Holds a user's id, nickname and avatar address as plain public fields.
 */
package com.zaltatro.android.kuqun.player.bean;

public class PlayerProfile {
    public int userId;
    public String nickname;
    public String avatarUrl;
}
