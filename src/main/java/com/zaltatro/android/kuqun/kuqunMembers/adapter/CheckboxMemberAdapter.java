/*
 * Binds member section items into checkbox rows for a RecyclerView, with row count and item lookup
 * taken from BaseListAdapter. onCreateViewHolder inflates a CheckboxViewHolder, and
 * onBindViewHolder fills it from the SectionItem at that position. The checkbox and the row
 * container both carry their position as a tag and share one click listener, so the listener tells
 * rows apart by that tag.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.common.widget.KuqunCheckbox;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.beans.MemberSections;

public class CheckboxMemberAdapter extends BaseListAdapter {
    /**
     * Created on first inflation from the parent's context and reused for later rows.
     */
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast relies on onCreateViewHolder always returning a CheckboxViewHolder.
        bindViewHolder((CheckboxViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        // Includes any header rows counted by the base class, not only list items.
        return getCount();
    }

    public static class CheckboxViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView subtitleText;
        public KuqunCheckbox checkbox;
        public View container;
        private ImageView avatar;

        CheckboxViewHolder(View view) {
            super(view);
            titleText = view.findViewById(KuqunResources.IdRes.checkbox_title);
            subtitleText = view.findViewById(KuqunResources.IdRes.checkbox_subtitle);
            checkbox = view.findViewById(KuqunResources.IdRes.checkbox_check);
            container = view.findViewById(KuqunResources.IdRes.checkbox_container);
            avatar = view.findViewById(KuqunResources.IdRes.checkbox_avatar);
        }
    }

    public CheckboxViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        // attachToRoot is false because RecyclerView attaches the row itself.
        View rootView = inflater.inflate(KuqunResources.LayoutRes.kuqun_checkbox_member_item, viewGroup, false);
        return new CheckboxViewHolder(rootView);
    }

    public void bindViewHolder(CheckboxViewHolder viewHolder, int position) {
        // The base class stores raw items, so each one is cast to a SectionItem here; a null item
        // leaves the recycled row untouched.
        MemberSections.SectionItem item = (MemberSections.SectionItem) getItem(position);
        if (item != null) {
            viewHolder.subtitleText.setText(item.getName());
            // Pinned items show their index text as a section title above the row; other rows hide
            // it.
            if (item.isPinned()) {
                viewHolder.titleText.setVisibility(View.VISIBLE);
                viewHolder.titleText.setText(item.getIndex());
            } else {
                viewHolder.titleText.setVisibility(View.GONE);
            }
            // Selected members get the alternate checked look and are disabled so they cannot be
            // toggled; otherwise the checkbox is enabled and its state follows isHidden.
            if (item.isSelected()) {
                viewHolder.checkbox.setUseAltChecked(true);
                viewHolder.checkbox.setChecked(true);
                viewHolder.checkbox.setEnabled(false);
            } else {
                viewHolder.checkbox.setUseAltChecked(false);
                viewHolder.checkbox.setEnabled(true);
                viewHolder.checkbox.setChecked(item.isHidden());
            }
            // The avatar is loaded from the item's pinyin value, with the size passed as a boxed
            // dimension resource id.
            KuqunUtils.loadImage(viewHolder.avatar, item.getPinyin(), Integer.valueOf(KuqunResources.DimenRes.kuqun_checkbox_avatar_size));
            // Both tags are reset on every bind so a recycled row reports its current position,
            // not a stale one.
            viewHolder.checkbox.setTag(position);
            viewHolder.checkbox.setOnClickListener(clickListener);
            viewHolder.container.setTag(position);
            viewHolder.container.setOnClickListener(clickListener);
        }
    }

    /**
     * Intent subclass that keeps a reference to the owning adapter; getAction simply defers to
     * Intent.
     */
    static class AdapterIntent extends Intent {
        final CheckboxMemberAdapter adapter;

        AdapterIntent(CheckboxMemberAdapter outer) {
            adapter = outer;
        }

        @Override
        public String getAction() {
            return super.getAction();
        }
    }

}
