/*
 * Runs a room-ID search for a PK invite and keeps a keyword history shown on a second panel. The
 * delegate acts as InviteHistoryManager's listener: search() asks it to store a keyword and
 * request an invite target, and the results come back through onInviteEntity() and
 * onHistoryChanged(). switchPanel() toggles between the history panel and the result panel and
 * decides which empty hint is visible. Typing, focus, the clear button and the history callbacks
 * all route through search() or switchPanel(false). Bus events close the dialog after hiding the
 * keyboard, and release() unregisters from the bus and frees the result adapter.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.adapter.KuqunInviteAnchorAdapter;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.adapter.KuqunInviteSearchHistoryAdapter;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.KuqunInviteAnchorEntity;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.helper.InviteHistoryManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type.AnchorRefreshEvent;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type.AnchorSelectEvent;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.framework.util.collection.ListUtils;
import com.zaltatro.yusheng.pr.delegate.YSAbsDialogDelegate;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class KuqunInviteSearchDialogDelegate extends YSAbsDialogDelegate implements View
        .OnClickListener, InviteHistoryManager.HistoryListener {
    private ImageView clearButton;
    private EditText searchInput;
    private TextView actionButton;
    private View resultContainer;
    private View historyContainer;
    private TextView resultEmptyHint;
    private TextView historyEmptyHint;
    private RecyclerView resultList;
    private KuqunInviteAnchorAdapter resultAdapter;
    private RecyclerView historyList;
    private KuqunInviteSearchHistoryAdapter historyAdapter;
    /**
     * Created in the constructor with this delegate as its HistoryListener, so it can be used
     * before the dialog views exist.
     */
    private InviteHistoryManager historyPresenter;
    /**
     * Passed to the result adapter and to requestInvite as the invite type.
     */
    private int type = 1;

    public KuqunInviteSearchDialogDelegate(KuQunChatFragment fragment, int type) {
        super(fragment, null);
        this.type = type;
        historyPresenter = new InviteHistoryManager(fragment, this);
    }

    @Override
    protected String getLogTag() {
        // Returns no log tag for this delegate.
        return null;
    }

    @Override
    public void onClick(View v) {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        // Clear empties the input, drops previous results and returns to the history panel.
        if (v.getId() == KuqunResources.IdRes.search_clear) {
            searchInput.setText("");
            resultAdapter.clearAnchors();
            switchPanel(false);
        } else if (v.getId() == KuqunResources.IdRes.search_action) {
            boolean searchDirectly = searchInput.getText() != null && !TextUtils.isEmpty
                    (searchInput.getText().toString());
            String keyword = "";
            if (searchInput.getText() != null && searchInput.getText().toString() != null)
                keyword = searchInput.getText().toString();
            if (searchDirectly) {
                search(keyword);
            } else {
                dismissDialog();
            }
        }
    }

    /**
     * Releases the result adapter's bus registration before unregistering this delegate and
     * running the base teardown.
     */
    public void release() {
        if (resultAdapter != null)
            resultAdapter.unregisterBus();
        EventBus.getDefault().unregister(this);
        onDestroy();
    }

    /**
     * As in the anchor list dialog, registration is repeated on each show, and a failure is only
     * printed.
     */
    public void show() {
        try {
            BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dialog != null)
            dialog.dismiss();
        createDialog();

        if (dialog != null)
            dialog.show();
        // historyAdapter is created in createDialog(), so this line depends on that call having
        // built the views. The history panel is reopened on each show.
        historyAdapter.setHistory(loadHistoryEntities());
        switchPanel(false);
    }

    // Entity types: 1 opens the list, 2 is a keyword row, 3 closes the list
    private List<KuqunInviteSearchHistoryAdapter.HistoryEntity> loadHistoryEntities() {
        // Example: a history of "123" and "456" becomes four entities: type 1, then type 2 rows
        // for "123" and "456", then type 3. An empty history gives an empty list with no header or
        // footer.
        List<KuqunInviteSearchHistoryAdapter.HistoryEntity> entities = new ArrayList<>();
        List<String> history = historyPresenter.loadHistory();
        if (history.size() > 0)
            entities.add(new KuqunInviteSearchHistoryAdapter.HistoryEntity(1));
        for (String keyword : history) {
            KuqunInviteSearchHistoryAdapter.HistoryEntity entity = new KuqunInviteSearchHistoryAdapter
                    .HistoryEntity(2);
            entity.keyword = keyword;
            entities.add(entity);
        }
        if (history.size() > 0)
            entities.add(new KuqunInviteSearchHistoryAdapter.HistoryEntity(3));
        return entities;
    }

    /**
     * Both events hide the keyboard before closing, because the search input may still hold focus.
     */
    public void onEventMainThread(AnchorRefreshEvent event) {
        if (event == null)
            return;
        SystemUtils.hideSoftInput(fragment.getActivity(), searchInput);
        dismissDialog();
    }

    public void onEventMainThread(AnchorSelectEvent event) {
        if (event == null)
            return;
        SystemUtils.hideSoftInput(fragment.getActivity(), searchInput);
        dismissDialog();
    }

    private void createDialog() {
        if (dialog != null)
            return;

        // Built once per delegate, with a height of 500dp in pixels and the same corner setup as
        // the anchor list dialog.
        dialog = showDialog(-1, SystemUtils.dpToPx(getContext(), 500));
        // Cancelling unregisters from EventBus. A dismiss through dismissDialog() does not pass
        // through here.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventBus.getDefault().unregister(KuqunInviteSearchDialogDelegate.this);
            }
        });
        float radius = SystemUtils.dpToPx(10);
        view.setBackground(LevelStyleHelper.createSolidRadiiDrawable(Color.WHITE, new float[]{radius,
                radius, radius, radius, 0, 0, 0, 0}));
        clearButton = view.findViewById(KuqunResources.IdRes.search_clear);
        clearButton.setOnClickListener(this);
        searchInput = view.findViewById(KuqunResources.IdRes.search_input);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard is limited to digits, matching search(), which accepts only positive
        // integer room IDs.
        searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchInput.setBackground(LevelStyleHelper.createHexDrawable(getContext(), "#F5F7FA",
                100));
        // Gaining focus always returns to the history panel, even while results are displayed.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    switchPanel(false);
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button, the action label and the action colour all follow whether the
                // input holds any text. parseColorOr falls back to black or gray if parsing fails.
                boolean canSearch = s != null && (searchInput.getText() != null &&
                        !TextUtils.isEmpty(searchInput.getText().toString()));
                clearButton.setVisibility(canSearch ? View.VISIBLE : View.GONE);
                actionButton.setText(canSearch ? "搜索" : "取消");
                actionButton.setTextColor(ColorUtils2.parseColorOr(canSearch ? "#FF6CAA" : "#888888",
                        canSearch ? Color.BLACK : Color.GRAY));
                // Emptying the input returns to the history panel. Typing into a non-empty input
                // leaves the current panel as it is.
                if (!canSearch)
                    switchPanel(false);
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_SEARCH, IME_ACTION_SEND or a key-down Enter KeyEvent is handled.
                // Other editor actions return false and are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || (event != null &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Unlike the action button, this path trims the text first, so whitespace-only
                    // input shows the empty-keyword toast.
                    String keyword = "";
                    if (searchInput != null && searchInput.getText() != null && searchInput.getText().toString() != null)
                        keyword = searchInput.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword))
                        KuqunUtils.showToast(StringUtils2.getString(KuqunResources.StringRes.search_keyword_empty));
                    else
                        search(keyword);
                    // Returning true consumes the action, including the empty-keyword case, so the
                    // IME does not handle it further.
                    return true;
                }
                return false;
            }
        });
        // Focus and the keyboard are requested 100ms later, and only if the page is still on screen
        // and has an activity.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragment != null && fragment.isDialogShowing() && fragment.getActivity() != null) {
                    searchInput.requestFocus();
                    SystemUtils.showSoftInput3(fragment.getActivity(), searchInput);
                }
            }
        }, 100);
        actionButton = view.findViewById(KuqunResources.IdRes.search_action);
        actionButton.setOnClickListener(this);
        resultContainer = view.findViewById(KuqunResources.IdRes.search_result_container);
        historyContainer = view.findViewById(KuqunResources.IdRes.search_history_container);
        resultEmptyHint = view.findViewById(KuqunResources.IdRes.search_result_empty);
        historyEmptyHint = view.findViewById(KuqunResources.IdRes.search_history_empty);
        resultList = view.findViewById(KuqunResources.IdRes.search_result_list);
        resultList.setLayoutManager(new LinearLayoutManager(fragment.getContext(), RecyclerView.VERTICAL, false));
        resultAdapter = new KuqunInviteAnchorAdapter(fragment, type);
        // The adapter's invite check is tied to this dialog's visibility, so taps are refused once
        // it is closed.
        resultAdapter.setGuard(new KuqunInviteAnchorAdapter.CanInviteChecker() {
            @Override
            public boolean canInvite() {
                return isDialogShowing();
            }
        });
        resultList.setAdapter(resultAdapter);
        historyList = view.findViewById(KuqunResources.IdRes.search_history_list);
        historyList.setLayoutManager(new LinearLayoutManager(fragment.getContext(), RecyclerView.VERTICAL, false));
        historyAdapter = new KuqunInviteSearchHistoryAdapter(fragment.getContext());
        historyAdapter.setListener(new KuqunInviteSearchHistoryAdapter.SearchHistoryListener() {
            @Override
            public void onHistoryClick(KuqunInviteSearchHistoryAdapter.HistoryEntity entity) {
                // This per-row callback removes that keyword from the stored history. The manager
                // then reports the change through onHistoryChanged().
                historyPresenter.removeHistory(entity.keyword);
            }

            @Override
            public void onClearClick() {
                // After clearing, the history panel is shown again so its empty hint can be
                // recalculated.
                historyPresenter.clearHistory();
                switchPanel(false);
            }

            @Override
            public void onKeywordClick(String keyword) {
                // Tapping a keyword runs the same search as typing it. search() also writes it
                // back into the input.
                search(keyword);
            }
        });
        historyList.setAdapter(historyAdapter);
    }

    /**
     * Shows the result panel immediately with old rows cleared and the empty hint hidden while the
     * request is pending. The hint reappears when onInviteEntity() calls switchPanel(true).
     */
    private void search(String keyword) {
        SystemUtils.hideSoftInput(fragment.getActivity(), searchInput);
        if (resultAdapter != null)
            resultAdapter.clearAnchors();
        switchPanel(true);
        resultEmptyHint.setVisibility(View.GONE);
        int roomId = 0;
        try {
            // Non-numeric or out-of-range text throws, and roomId stays 0. For example, "12a", "0"
            // and "-5" all end in the invalid-ID toast.
            roomId = Integer.parseInt(keyword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (searchInput != null && !TextUtils.isEmpty(keyword)) {
            // Writing the keyword back fires the TextWatcher. Because the text is non-empty, it
            // only updates the buttons and does not switch panels. The cursor is moved to the end.
            searchInput.setText(keyword);
            searchInput.setSelection(searchInput.length());
        }
        if (roomId > 0) {
            // Only valid IDs are saved to history, and they are saved before the request is sent,
            // so a failed request still leaves the keyword in history.
            historyPresenter.addHistory(keyword);
            historyPresenter.requestInvite(type, GroupStatusManager.getInstance().getGroupId(), roomId);
        } else KuqunUtils.showToast("请输入正确的房间ID");
    }

    private void switchPanel(boolean showResult) {
        if (showResult) {
            resultContainer.setVisibility(View.VISIBLE);
            // On the result panel the hint shows when the adapter holds no anchors. For example,
            // right after clearAnchors() it is visible until search() hides it.
            resultEmptyHint.setVisibility(showResult && resultAdapter != null && !ListUtils.isNotEmpty(resultAdapter.getAnchors()) ?
                    View.VISIBLE : View.GONE);
            historyContainer.setVisibility(View.GONE);
        } else {
            historyContainer.setVisibility(View.VISIBLE);
            resultContainer.setVisibility(View.GONE);
            // On the history panel the hint shows only when the history adapter exists and its
            // list is empty.
            historyEmptyHint.setVisibility(showResult || historyAdapter == null || ListUtils.isNotEmpty
                    (historyAdapter.getHistory()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected View createContentView() {
        if (view == null)
            view = LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.kuqun_invite_search_dialog, null);
        return view;
    }

    /**
     * Callback from the history manager with the request result. It is ignored once the dialog is
     * hidden.
     */
    @Override
    public void onInviteEntity(KuqunInviteAnchorEntity entity) {
        if (!isDialogShowing())
            return;
        if (resultAdapter != null) {
            // A null entity replaces the rows with an empty list, so the result panel then shows
            // its empty hint.
            if (entity == null) {
                resultAdapter.updateAnchors(true, new ArrayList<KuqunInviteAnchorEntity>());
                switchPanel(true);
                return;
            }
            // A found anchor replaces all previous rows as the single result.
            List<KuqunInviteAnchorEntity> anchorEntities = new ArrayList<>();
            anchorEntities.add(entity);
            resultAdapter.updateAnchors(true, anchorEntities);
            switchPanel(true);
        }
    }

    @Override
    public void onHistoryChanged(List<String> history) {
        if (!ListUtils.isNotEmpty(history)) {
            historyAdapter.clearHistory();
            return;
        }
        List<KuqunInviteSearchHistoryAdapter.HistoryEntity> entities = new ArrayList<>();
        if (history.size() > 0)
            entities.add(new KuqunInviteSearchHistoryAdapter.HistoryEntity(1));
        for (String keyword : history) {
            KuqunInviteSearchHistoryAdapter.HistoryEntity entity = new KuqunInviteSearchHistoryAdapter
                    .HistoryEntity(2);
            entity.keyword = keyword;
            entities.add(entity);
        }
        if (history.size() > 0)
            entities.add(new KuqunInviteSearchHistoryAdapter.HistoryEntity(3));
        historyAdapter.setHistory(entities);
    }

    /**
     * This checks the same conditions as in the anchor list dialog, but the dialog is checked
     * first, so the fragment is only consulted when the dialog is showing.
     */
    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing() && fragment != null && fragment
                .isDialogShowing();
    }
}
