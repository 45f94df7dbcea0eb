/*
 * Builds its whole screen in code: a list of drafts, with a centred empty message laid over it in
 * a FrameLayout. onCreate asks DraftManager for the drafts once. The callback arrives later on the
 * main thread, fills the adapter, and shows the empty message only when no drafts came back. Each
 * row holds a square cover and the save time.
 */
package com.zaltatro.shortvideo.draft.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.route.module.shortvideo.draft.DraftLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.shortvideo.draft.entity.VideoDraft;
import com.zaltatro.shortvideo.draft.manager.DraftManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The draft box (route 392091977): the signed-in user's short video drafts, newest first, each
 * with its cover and the time it was saved.
 */
public class VideoDraftActivity extends BaseUIActivity {

    /**
     * Created with the activity, so the list has its adapter before any drafts arrive and starts
     * out empty.
     */
    private final DraftAdapter adapter = new DraftAdapter();
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setTitle("草稿箱");
        FrameLayout root = new FrameLayout(this);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        root.addView(listView);
        emptyView = new TextView(this);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("暂无草稿");
        // Hidden until the load reports, so the message does not flash while the drafts are still
        // being read.
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        setContentView(root);
        // Runs on every creation of the activity, and each run starts a new background load.
        DraftManager.getInstance().loadDrafts(new DraftLoadCallback() {
            @Override
            public void onDraftsLoaded(List<VideoDraft> drafts) {
                // The result may arrive after the user has left; a finishing activity ignores it.
                if (isFinishing()) {
                    return;
                }
                adapter.setDrafts(drafts);
                emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private static class DraftAdapter extends BaseAdapter {
        private final List<VideoDraft> drafts = new ArrayList<>();

        void setDrafts(List<VideoDraft> list) {
            // Copies into the adapter's own list; null counts as no drafts.
            drafts.clear();
            if (list != null) {
                drafts.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return drafts.size();
        }

        @Override
        public VideoDraft getItem(int position) {
            return drafts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id moves when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            // A row is built once and then reused. getView finds the cover at child 0 and the time
            // at child 1, so that order must hold.
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setGravity(Gravity.CENTER_VERTICAL);
                // Uses 10 dp of padding around the row and before the text, and a 64 dp square
                // cover, both converted for the screen density.
                int padding = DisplayUtils.dp2px(parent.getContext(), 10);
                row.setPadding(padding, padding, padding, padding);
                int size = DisplayUtils.dp2px(parent.getContext(), 64);
                ImageView cover = new ImageView(parent.getContext());
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(cover, new LinearLayout.LayoutParams(size, size));
                TextView time = new TextView(parent.getContext());
                time.setPadding(padding, 0, 0, 0);
                row.addView(time);
            }
            VideoDraft draft = getItem(position);
            // A local cover path needs the file:// prefix, as on the draft box tile.
            String url = draft.getCoverPath();
            if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                url = "file://" + url;
            }
            ImageView cover = (ImageView) row.getChildAt(0);
            // Each bind requests the cover again into the reused view. The next line formats the
            // save time, given in ms, as year-month-day hours:minutes in the device's time zone.
            ImageLoader.with2(cover.getContext()).buildRequest(url).into(cover);
            ((TextView) row.getChildAt(1)).setText(DateFormat.format("yyyy-MM-dd HH:mm", draft.getSaveTime()));
            return row;
        }
    }
}
