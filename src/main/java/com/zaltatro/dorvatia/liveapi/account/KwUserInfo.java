package com.zaltatro.dorvatia.liveapi.account;

/**
 * The local user's info for the kw side, as AccountApi implementations hand it out
 * (LiveAccountApiImpl.getKwUserInfo). No caller reads a member of it yet.
 */
public interface KwUserInfo {
}
