package com.zaltatro.dorvatia.allinone.watch.liveroom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MyBeanFanNameplateEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The fan nameplate panel of the chat input: a list of the nameplates handed in through
 * {@link #setNameplate} (the one the viewer wears), each shown as its name and level. A change
 * marked with {@link #setNeedRefresh} is shown on the next {@link #refresh}.
 */
public class BeanFanNameplatePanel extends RecyclerView {

    private final List<MyBeanFanNameplateEntity> plates = new ArrayList<>();
    private MyBeanFanNameplateEntity pending;
    private boolean needRefresh = true;
    private LiveRoomHost host;

    public BeanFanNameplatePanel(Context context) {
        this(context, null);
    }

    public BeanFanNameplatePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeanFanNameplatePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new PlateAdapter());
    }

    public void bindHost(LiveRoomHost host) {
        this.host = host;
    }

    /**
     * The plate the viewer wears (null for none); shown on the next refresh.
     */
    public void setNameplate(MyBeanFanNameplateEntity entity) {
        this.pending = entity;
        this.needRefresh = true;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Shows the plates handed in when a change is pending or force is set, once a host is bound.
     */
    public void refresh(boolean force) {
        if (host == null || !(force || needRefresh)) {
            return;
        }
        needRefresh = false;
        plates.clear();
        if (pending != null) {
            plates.add(pending);
        }
        getAdapter().notifyDataSetChanged();
    }

    public void clear() {
        pending = null;
        plates.clear();
        needRefresh = true;
        getAdapter().notifyDataSetChanged();
    }

    /** Back to the first entry. */
    public void reset() {
        scrollToPosition(0);
    }

    private class PlateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            int pad = (int) (10 * parent.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyBeanFanNameplateEntity plate = plates.get(position);
            String name = TextUtils.isEmpty(plate.plateName) ? "" : plate.plateName;
            ((TextView) holder.itemView).setText(name + " Lv." + plate.level);
        }

        @Override
        public int getItemCount() {
            return plates.size();
        }
    }
}
