package com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.adapter;

/** Imported by BaseTitleBarDelegate, which uses TitleBarAdapter for the rank list; nothing else names it. */
public class TitleBarRankAdapter {
}
