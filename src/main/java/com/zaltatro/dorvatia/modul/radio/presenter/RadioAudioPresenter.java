/*
 * Data moves one way: attachView wires the list and the state text and starts a refresh, the base
 * class passes it on to onRefresh, and onRefresh either reuses the detail from
 * RadioPlayerStaticCache or sends one request. Every successful load goes through onDetailLoaded,
 * which replaces audioList, redraws the rows, sets the state text and passes the detail to the
 * listener. A failed load goes through onLoadFailed. audioList is shared by the adapter, the click
 * handler and getAudioList. The loading flag keeps a second request from starting while one is
 * running.
 */
package com.zaltatro.dorvatia.modul.radio.presenter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioAudioEntity;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioDetailEntity;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioPlayerStaticCache;
import com.zaltatro.dorvatia.modul.radio.protocol.RadioDetailProtocol;
import com.zaltatro.dorvatia.modul.radio.ui.RadioContract;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The audio list of a radio. It loads the radio's detail, lists its audios and hands the detail
 * and item clicks to the page. Layout type 0 is the detail page's list; type 1 is the player's,
 * which also marks the audio that is playing.
 */
public class RadioAudioPresenter extends RadioBasePresenter {
    /**
     * Only stored here and returned by getPageId.
     */
    private final int pageId;
    private long radioId;
    private final RadioContract.RadioDataListener listener;
    private int layoutType;
    /**
     * The adapter reads this list directly, and getAudioList returns this same list, so anyone who
     * changes it must call notifyDataChanged afterwards.
     */
    private final ArrayList<RadioAudioEntity> audioList = new ArrayList<>();
    private final AudioAdapter adapter = new AudioAdapter();
    private TextView stateView;
    /**
     * Set just before a request and cleared by each of its three outcomes; while it is true,
     * onRefresh returns without asking again.
     */
    private boolean loading;

    public RadioAudioPresenter(Activity activity, int pageId, long radioId, RadioContract.RadioDataListener listener) {
        super(activity);
        this.pageId = pageId;
        this.radioId = radioId;
        this.listener = listener;
    }

    /**
     * Read at each refresh and at each getView, so a change shows only after the next refresh or
     * redraw.
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Changing the id does not clear audioList; the old rows stay until the next successful load
     * replaces them.
     */
    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    /** The page the list stands on, as its page annotation names it. */
    public int getPageId() {
        return pageId;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // The view must contain both ids, or the calls that follow throw a NullPointerException.
        ListView listView = view.findViewById(R.id.fx_radio_audio_list);
        stateView = view.findViewById(R.id.fx_radio_audio_state);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Ignores a position outside the current list.
                if (listener != null && position < audioList.size()) {
                    listener.onAudioItemClick(audioList.get(position));
                    // Redraws so that the playing highlight of type 1, which getView reads from
                    // the music player, follows the audio the listener has just handled.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only while the state text is showing, that is, while nothing is listed.
                if (audioList.isEmpty()) {
                    refresh();
                }
            }
        });
        refresh();
    }

    /**
     * Example: with layoutType 1, a cached radioId of 42 equal to this one and an empty list, the
     * cached detail is shown and no request is sent. The loading flag is not touched on that path.
     */
    @Override
    protected void onRefresh() {
        // The player opened from the detail page is handed that page's copy of the detail.
        RadioDetailEntity cached = RadioPlayerStaticCache.radioDetailEntity;
        if (layoutType == 1 && cached != null && RadioPlayerStaticCache.radioId == radioId && audioList.isEmpty()) {
            onDetailLoaded(cached);
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        // The loading text appears only when nothing is listed; a reload over existing rows hides
        // the state and keeps the rows visible.
        showState(audioList.isEmpty() ? "加载中..." : null);
        new RadioDetailProtocol().request(radioId, activity.getClass(), new ObjectCallback<RadioDetailEntity>() {
            @Override
            public void onSuccess(RadioDetailEntity entity) {
                // Cleared before the host check, so a later refresh is not blocked even if the
                // page has gone.
                loading = false;
                if (isHostInvalid()) {
                    return;
                }
                onDetailLoaded(entity);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                onLoadFailed("加载失败，点击重试");
            }

            @Override
            public void onNetworkError() {
                onLoadFailed("网络不给力，点击重试");
            }
        });
    }

    /**
     * Replaces the list rather than appending to it; a null entity or list leaves it empty and
     * shows the "no audio" text, and the listener still gets the entity as it came.
     */
    private void onDetailLoaded(RadioDetailEntity entity) {
        audioList.clear();
        if (entity != null && entity.list != null) {
            audioList.addAll(entity.list);
        }
        adapter.notifyDataSetChanged();
        showState(audioList.isEmpty() ? "暂无音频" : null);
        if (listener != null) {
            listener.onRadioDetailLoaded(entity);
        }
    }

    private void onLoadFailed(String text) {
        loading = false;
        if (isHostInvalid()) {
            return;
        }
        // Keeps rows that are already shown; the failure text appears only over an empty list.
        if (audioList.isEmpty()) {
            showState(text);
        }
        if (listener != null) {
            listener.onRadioDetailLoaded(null);
        }
    }

    /**
     * Null hides the state text; before attachView there is no view and nothing happens.
     */
    private void showState(String text) {
        if (stateView == null) {
            return;
        }
        stateView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        if (text != null) {
            stateView.setText(text);
        }
    }

    public ArrayList<RadioAudioEntity> getAudioList() {
        return audioList;
    }

    public boolean isListEmpty() {
        return audioList.isEmpty();
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    private class AudioAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return audioList.size();
        }

        @Override
        public RadioAudioEntity getItem(int position) {
            return audioList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position serves as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_radio_audio_item, parent, false);
            }
            RadioAudioEntity audio = getItem(position);
            TextView name = convertView.findViewById(R.id.fx_radio_audio_name);
            TextView duration = convertView.findViewById(R.id.fx_radio_audio_duration);
            View newMark = convertView.findViewById(R.id.fx_radio_audio_new);
            name.setText(audio.audioName);
            // Duration in seconds: 125 becomes "02:05", and 6000 becomes "100:00".
            duration.setText(String.format(Locale.getDefault(), "%02d:%02d", audio.duration / 60, audio.duration % 60));
            newMark.setVisibility(audio.isNew == 1 ? View.VISIBLE : View.GONE);
            boolean playing = layoutType == 1 && RadioRecommendPresenter.isCurrentAudio(audio);
            name.setTextColor(playing ? Color.parseColor("#FF3C8C") : Color.parseColor("#333333"));
            return convertView;
        }
    }
}
