/*
 * Single callback that receives a Context and an int restricted by the StreamLayout annotation.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;

public interface StreamLayoutListener {
    void applyStreamLayout(Context context, @StreamLayout int streamLayout);
}
