package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.text.Editable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

/**
 * 为新建的 Editable 挂上所有 SpanWatcher
 */

public class SpanWatcherEditableFactory extends Editable.Factory {
    private final SpanWatcher[] watchers;

    public SpanWatcherEditableFactory(SpanWatcher ... watchers){
        this.watchers = watchers;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(source);
        if(watchers != null){
            for(SpanWatcher watcher : watchers){
                ssb.setSpan(watcher, 0, source.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return ssb;
    }
}
