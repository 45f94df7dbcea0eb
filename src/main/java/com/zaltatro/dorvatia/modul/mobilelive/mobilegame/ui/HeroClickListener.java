package com.zaltatro.dorvatia.modul.mobilelive.mobilegame.ui;

import com.zaltatro.dorvatia.allinone.watch.game.entity.HeroItem;

/** A hero of the hero list was tapped. */
public interface HeroClickListener {
    void onHeroClick(HeroItem item);
}
