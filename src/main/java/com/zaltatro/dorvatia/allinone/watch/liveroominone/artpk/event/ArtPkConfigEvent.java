/*
 * Event that hands the loaded configuration to its receivers in one final field; the constructor
 * takes null too.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkConfig;

/**
 * The art PK configuration was loaded.
 */
public class ArtPkConfigEvent {
    public final ArtPkConfig config;

    public ArtPkConfigEvent(ArtPkConfig config) {
        this.config = config;
    }
}
