package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The card of the star performing in the official channel was clicked: the title bar opens the star's card.
 */
public class StarCardClickEvent implements BaseMarker {
}
