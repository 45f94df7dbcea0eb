package com.zaltatro.dorvatia.allinone.watch.starlight.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the live room ranking dialog that shows one list of users as two-line rows (rank and
 * name, then the value the list is ranked by). Subclasses load the list in requestData and hand
 * it to showRows or showMessage. The room ids come from the arguments the dialog gives every tab.
 */
public abstract class RankListTabFragment extends BaseTabFragment {

    protected int roomId;
    protected long kugouId;
    protected long userId;
    protected int liveRoomType;

    private ListView listView;
    private TextView messageView;
    private final RowAdapter adapter = new RowAdapter();
    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            roomId = args.getInt("roomId", 0);
            kugouId = args.getLong("kugouId", 0L);
            userId = args.getLong("userId", 0L);
            liveRoomType = args.getInt("liveRoomType", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        listView = new ListView(inflater.getContext());
        listView.setAdapter(adapter);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        messageView = new TextView(inflater.getContext());
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error or empty text loads the list again.
                reload();
            }
        });
        root.addView(messageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setScrollableView(listView);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
        messageView = null;
        loading = false;
    }

    /** Loads the list again unless a load is still running. */
    protected void reload() {
        if (loading) {
            return;
        }
        loading = true;
        requestData();
    }

    /** Starts the request of the list; its answer goes to showRows or showMessage. */
    protected abstract void requestData();

    /** Whether an answer may still touch the views. */
    protected boolean canShowResult() {
        return listView != null && getActivity() != null && !getActivity().isFinishing() && !isDetached();
    }

    /** Shows the rows, each {first line, second line}; an empty list shows emptyText. */
    protected void showRows(List<CharSequence[]> rows, String emptyText) {
        loading = false;
        if (!canShowResult()) {
            return;
        }
        adapter.rows.clear();
        if (rows != null) {
            adapter.rows.addAll(rows);
        }
        adapter.notifyDataSetChanged();
        if (adapter.rows.isEmpty()) {
            showMessage(emptyText);
        } else {
            messageView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /** Shows a message (an error or the empty text) in place of the list. */
    protected void showMessage(String message) {
        loading = false;
        if (!canShowResult()) {
            return;
        }
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /** The row {"1. name", value} of the user at the 0-based position. */
    protected static CharSequence[] row(int position, String nickName, String value) {
        return new CharSequence[]{(position + 1) + ". " + (nickName == null ? "" : nickName), value == null ? "" : value};
    }

    private static class RowAdapter extends BaseAdapter {
        final List<CharSequence[]> rows = new ArrayList<>();

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            CharSequence[] row = rows.get(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(row[0]);
            ((TextView) view.findViewById(android.R.id.text2)).setText(row[1]);
            return view;
        }
    }
}
