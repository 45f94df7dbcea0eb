package com.zaltatro.dorvatia.allinone.base.famp.core;

/**
 * Marks a type whose names native code or reflection reaches, so that the shrinker keeps them.
 */
public interface NoProguard {
}
