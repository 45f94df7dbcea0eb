package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat adapter of a list that keeps some messages out: every message the filter catches
 * (accept true) is dropped when messages are added.
 */
public class SpecialFilterAdapter extends MobileChatAdapter {

    /** Catches the messages the list does not show. */
    public interface SpecialFilter {
        boolean accept(MobileSocketEntity entity);
    }

    private SpecialFilter filter;

    public SpecialFilterAdapter(Context context, List<MobileSocketEntity> list) {
        super(context, list);
    }

    public void setFilter(SpecialFilter filter) {
        this.filter = filter;
    }

    @Override
    public void addMessages(List<MobileSocketEntity> messages, boolean isNotifyDataSetChanged) {
        super.addMessages(filter(messages), isNotifyDataSetChanged);
    }

    @Override
    public void addMessagesAt(List<MobileSocketEntity> messages, boolean isNotifyDataSetChanged, int addAtTop) {
        super.addMessagesAt(filter(messages), isNotifyDataSetChanged, addAtTop);
    }

    private List<MobileSocketEntity> filter(List<MobileSocketEntity> messages) {
        if (messages == null || filter == null) {
            return messages;
        }
        List<MobileSocketEntity> kept = new ArrayList<>(messages.size());
        for (MobileSocketEntity entity : messages) {
            if (!filter.accept(entity)) {
                kept.add(entity);
            }
        }
        return kept;
    }
}
