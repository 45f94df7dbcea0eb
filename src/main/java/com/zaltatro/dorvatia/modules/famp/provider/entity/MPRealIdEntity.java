package com.zaltatro.dorvatia.modules.famp.provider.entity;

import com.zaltatro.dorvatia.allinone.base.famp.core.NoProguard;

/**
 * The user a mini program asks to show a card of, as the mini program names it; the open-card event
 * carries it along as it got it. No code here reads a field of it yet.
 */
public class MPRealIdEntity implements NoProguard {
}
