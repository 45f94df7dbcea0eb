package com.zaltatro.dorvatia.allinone.watch.blacklist.helper;

/**
 * Blacklist state of a user card. UserInfoCardDelegate declares a field of this type but never
 * creates or reads it, so the class has no members yet.
 */
public class BlacklistStateHelper {
}
