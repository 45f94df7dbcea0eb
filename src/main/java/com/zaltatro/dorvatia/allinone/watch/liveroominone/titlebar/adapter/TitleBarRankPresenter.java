package com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.adapter;

/** Declared as the rankPresenter field of BaseTitleBarDelegate; nothing assigns or calls it. */
public class TitleBarRankPresenter {
}
