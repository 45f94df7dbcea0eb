package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.adapter;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.holder.JoyMenuBaseHolder;

/**
 * The joy menu's item list: its holders (JoyMenuBaseHolder and its kinds) report taps through
 * JoyMenuClickListener.
 */
public class JoyMenuAdapter {

    /** A tap on an item: the holder, its layout position at tap time, and the item's config. */
    public interface JoyMenuClickListener {
        void onItemClick(JoyMenuBaseHolder holder, int position, JoyMenuConfigEntity config);
    }
}
