/*
 * Shows the room's interact effects as a grid of text cells, highlights the selected one and
 * reports it. bindView must run before refresh can show anything, because refresh drops its result
 * while activity is null or finishing. bindView also sets the grid to 8 columns in landscape and 4
 * otherwise. refresh fills gifts from the response's "list" array through Gson and selects the
 * first effect. Both that and a tap go through setSelectPosition, which redraws every cell and
 * tells the listener which effect is selected.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.InteractGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.LiveViewerApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of interact effects in the chat input's interact panel. {@link #refresh()} loads the
 * effects of the room; a tap selects one and is reported to the listener.
 */
public class InteractGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener {
        void onGiftSelected(InteractGiftEntity entity);
    }

    /**
     * Filled only by refresh, and replaced as a whole each time.
     */
    private final List<InteractGiftEntity> gifts = new ArrayList<>();
    private final boolean landscape;
    private final Gson gson = new Gson();
    private Activity activity;
    private Listener listener;
    private int selectPosition = -1;

    public InteractGiftAdapter(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * Shows the grid in the panel: the panel itself when it is a RecyclerView, else a grid added to it.
     */
    public void bindView(Activity activity, View panel) {
        // activity is stored before the null check, so binding with a null activity also stops
        // later refresh results from being applied.
        this.activity = activity;
        if (activity == null || panel == null) {
            return;
        }
        RecyclerView grid;
        // A RecyclerView panel is used directly, any other ViewGroup gets a new full-size grid
        // added to it, and any other view gets no grid.
        if (panel instanceof RecyclerView) {
            grid = (RecyclerView) panel;
        } else if (panel instanceof ViewGroup) {
            grid = new RecyclerView(activity);
            ((ViewGroup) panel).addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            return;
        }
        grid.setLayoutManager(new GridLayoutManager(activity, landscape ? 8 : 4));
        grid.setAdapter(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public InteractGiftEntity getSelectedGift() {
        return selectPosition >= 0 && selectPosition < gifts.size() ? gifts.get(selectPosition) : null;
    }

    public void setSelectPosition(int position) {
        // There is no range check: an out-of-range position selects nothing and the listener is
        // not called. Redrawing every cell clears the old highlight.
        this.selectPosition = position;
        notifyDataSetChanged();
        InteractGiftEntity selected = getSelectedGift();
        // The listener is called again even when the same effect is tapped a second time.
        if (selected != null && listener != null) {
            listener.onGiftSelected(selected);
        }
    }

    /**
     * Loads the room's effects; the selection goes back to the first one.
     */
    public void refresh() {
        LiveViewerApi.queryInteractGifts(new JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // The response is dropped if bindView never supplied an activity or the activity
                // is closing.
                if (activity == null || activity.isFinishing() || object == null) {
                    return;
                }
                // A missing "list" leaves gifts empty, and entries that are not JSON objects are
                // skipped.
                JSONArray list = object.optJSONArray("list");
                gifts.clear();
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.optJSONObject(i);
                        if (item != null) {
                            // Gson maps each object's JSON text onto an InteractGiftEntity.
                            gifts.add(gson.fromJson(item.toString(), InteractGiftEntity.class));
                        }
                    }
                }
                // The selection goes back to the first effect, or to -1 when there are none.
                setSelectPosition(gifts.isEmpty() ? -1 : 0);
            }

            // Failures and network errors leave the current effects and selection unchanged.
            @Override
            public void onFail(Integer errorCode, String message) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // Converts 8 density-independent units to pixels; for example, at a density of 2.0 the
        // padding is 16 pixels.
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ViewHolder is abstract, so an empty anonymous subclass wraps the text.
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        InteractGiftEntity gift = gifts.get(position);
        TextView text = (TextView) holder.itemView;
        text.setText(gift.name);
        text.setSelected(position == selectPosition);
        // The selected cell gets the selected state and the highlight colour, and every other cell
        // is white.
        text.setTextColor(position == selectPosition ? Color.parseColor("#FFB22C") : Color.WHITE);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION is returned when the row has been removed since binding, so that tap
                // is ignored.
                if (pos != RecyclerView.NO_POSITION) {
                    setSelectPosition(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }
}
