package com.zaltatro.dorvatia.allinone.watch.starlight.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ViewerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page of the ranking dialog: finds users of the room's viewer list by a part of the
 * nickname or by the whole kugou id typed in the search box.
 */
public class SearchFragment extends RankListTabFragment {

    private EditText searchInput;
    private final List<ViewerEntity> viewers = new ArrayList<>();
    private boolean viewersLoaded;

    public static SearchFragment newInstance(int roomId, long kugouId, long userId) {
        Bundle args = new Bundle();
        args.putInt("roomId", roomId);
        args.putLong("kugouId", kugouId);
        args.putLong("userId", userId);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        searchInput = new EditText(inflater.getContext());
        searchInput.setSingleLine(true);
        searchInput.setHint("搜索用户昵称或ID");
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showMatches();
            }
        });
        root.addView(searchInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View list = super.onCreateView(inflater, root, savedInstanceState);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchInput = null;
    }

    @Override
    protected void requestData() {
        AudienceFragment.requestViewers(roomId, userId, new AudienceFragment.ViewersCallback() {
            @Override
            public void onViewers(List<ViewerEntity> list) {
                viewers.clear();
                viewers.addAll(list);
                viewersLoaded = true;
                showMatches();
            }

            @Override
            public void onFail(String message) {
                showMessage(message);
            }
        });
    }

    /**
     * Called by the dialog when the search page is shown or hidden. Showing loads the viewer list
     * again; hiding clears the search and closes the keyboard.
     */
    public void setVisibleState(boolean visible) {
        if (visible) {
            if (getView() != null) {
                reload();
            }
            return;
        }
        if (searchInput != null) {
            searchInput.setText("");
            InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        }
    }

    private void showMatches() {
        if (!viewersLoaded) {
            return;
        }
        String query = searchInput != null ? searchInput.getText().toString().trim() : "";
        if (TextUtils.isEmpty(query)) {
            showRows(null, "输入昵称或ID搜索");
            return;
        }
        List<CharSequence[]> rows = new ArrayList<>();
        for (ViewerEntity viewer : viewers) {
            boolean nameMatches = viewer.nickName != null && viewer.nickName.contains(query);
            if (nameMatches || query.equals(String.valueOf(viewer.kugouId))) {
                rows.add(row(rows.size(), viewer.nickName, "ID " + viewer.kugouId));
            }
        }
        showRows(rows, "没有找到相关用户");
    }
}
