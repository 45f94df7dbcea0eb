package com.zaltatro.dorvatia.allinone.watch.game.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A hero of the streamer's mobile game, as the hero list shows it: its id, which the pick and
 * usual-heroes requests send, and its name.
 */
public class HeroItem implements BaseEntity {
    public int heroId;
    public String heroName;
}
