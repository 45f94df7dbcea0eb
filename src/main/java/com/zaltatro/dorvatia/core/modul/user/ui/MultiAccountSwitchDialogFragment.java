/*
 * Shows a dialog fragment that lets the user switch to, delete or add a saved account, reporting
 * choices to a SwitchListener. The account list travels as a MultiAccountEntity under
 * "account_list_data" in the arguments, and later in saved state. onCreate builds the
 * SwitchAccountAdapter from that list and registers on EventBus2. onViewCreated binds the header
 * and list. onStart sizes the window, and onDestroy reports onClose and unregisters. Deletions
 * edit the adapter's list in place, while external MultiAccountChangeEvents make the adapter
 * refresh.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.BaseFoldableDialogFragment;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableChecker;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.core.modul.user.adapter.SwitchAccountAdapter;
import com.zaltatro.dorvatia.core.modul.user.entity.AccountEntity;
import com.zaltatro.dorvatia.core.modul.user.entity.MultiAccountEntity;
import com.zaltatro.dorvatia.core.modul.user.helper.MultiAccountConfig;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.modul.mine.event.MultiAccountChangeEvent;
import com.zaltatro.shortvideo.common.utils.ResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultiAccountSwitchDialogFragment extends BaseFoldableDialogFragment {

    private RecyclerView accountListView;
    private TextView editButton;
    private SwitchAccountAdapter adapter;
    private TextView titleView;

    /**
     * Toggled by the edit button and forced back to false when at most one account remains. Each
     * change is copied into the adapter with setEditMode.
     */
    private boolean editMode;

    /**
     * Supplied by the caller, normally before the dialog is shown. It is cleared in onDestroy
     * right after onClose, so onClose is reported once per instance.
     */
    private SwitchListener listener;

    public void setListener(SwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 创建实例
     */
    public static MultiAccountSwitchDialogFragment newInstance(List<AccountEntity> accountList) {
        // Wraps the list in a MultiAccountEntity so it can go into the Bundle with
        // putSerializable. The same key is read back in onCreate and written again in
        // onSaveInstanceState.
        MultiAccountSwitchDialogFragment fragment = new MultiAccountSwitchDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("account_list_data", new MultiAccountEntity(accountList));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog itself is created later in the fragment
        // lifecycle.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.fa_Dorvatia_Custom_Dialog);

        Serializable accountObj = null;
        // Saved state takes priority because it holds the adapter's list after any deletions,
        // while the arguments still hold the list as first passed in.
        if (savedInstanceState != null) {
            accountObj = savedInstanceState.getSerializable("account_list_data");
        } else if (getArguments() != null) {
            accountObj = getArguments().getSerializable("account_list_data");
        }
        List<AccountEntity> accountList = null;
        if (accountObj instanceof MultiAccountEntity) {
            accountList = ((MultiAccountEntity) accountObj).getAccountList();
        }
        // Missing or wrongly typed data falls back to an empty list, so adapter is non-null for
        // the rest of the lifecycle.
        if (accountList == null) {
            accountList = new ArrayList<>();
        }
        adapter = new SwitchAccountAdapter(accountList);

        // Registration here is paired with unregister in onDestroy. Events arrive in
        // onEventMainThread.
        EventBus2.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            // Snapshots the current list, deletions included, so a recreated fragment shows the
            // same rows.
            outState.putSerializable("account_list_data", new MultiAccountEntity(adapter.getAccountList()));
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Any exception thrown while showing is printed instead of propagating, so a failed show
        // leaves the caller running without a dialog.
        try {
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_user_multi_account_switch_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    protected int getDialogWidth() {
        // In split screen the dialog takes half the screen width; for example, 1080px gives 540px.
        // Foldable devices get MATCH_PARENT. Otherwise the full screen width in pixels is used.
        if (CoreProvider.getProvider().getSplitScreenHelper().isSplitScreen()) {
            // 只占屏幕宽度的50%
            return (int) (DisplayUtils.getScreenWidth(getActivity()) * 0.5f);
        }
        // 宽度使用match_parent
        if (FoldableChecker.isFoldSupported()) {
            return WindowManager.LayoutParams.MATCH_PARENT;
        }
        return DisplayUtils.getScreenWidth(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() == null) return;
        Window window = getDialog().getWindow();
        // The width comes from getDialogWidth above, while the height and gravity come from the
        // base class.
        applyWindowLayout(window, getDialogWidth(), getDialogHeight(), getDialogGravity());
        window.setWindowAnimations(R.style.fa_Dorvatia_Popwindow_Anim_Style);
        window.setBackgroundDrawableResource(R.color.fa_transparent);
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.fx_multi_account_tv_title);
        editButton = view.findViewById(R.id.fx_multi_account_switch_tv_edit);
        accountListView = view.findViewById(R.id.fx_multi_account_switch_rv_account);

        // This reads the adapter's list, which onCreate already built, and needs titleView and
        // editButton, so it must follow the findViewById calls.
        updateEditState();

        FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(getActivity(), FixLinearLayoutManager.VERTICAL, false);
        layoutManager.setLogTag("MultiAccountSwitchDialogFragment");
        accountListView.setLayoutManager(layoutManager);
        accountListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        accountListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Tells the adapter whether the list is moving: true while dragging or settling,
                // false once it is idle.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        adapter.setScrolling(true);
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        adapter.setScrolling(false);
                        break;
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header is updated first, then the adapter gets the new mode and a full
                // rebind so every row switches its controls together.
                editMode = !editMode;
                updateEditState();

                adapter.setEditMode(editMode);
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setItemListener(new SwitchAccountAdapter.SwitchAccountItemListener() {
            @Override
            public void onSwitchAccount(long accountId, long userId, String kugouId) {
                // Logs the tap and forwards the ids. The dialog does not dismiss itself here, and
                // without a listener the tap does nothing more.
                StatisticsEvents.onEvent(getActivity(), "fx_account_switch_switchlist_click");
                if (listener != null) {
                    listener.onAccountSelected(accountId, userId, kugouId);
                }
            }

            @Override
            public void onDeleteAccount(int index, long userId, String kugouId) {
                confirmDelete(index, userId, kugouId);
            }

            @Override
            public void onAddAccount() {
                // The flag defaults to true, so the first tap shows the tip and writes false at
                // once. The tip therefore appears only once even if its OK is never pressed. Later
                // taps go straight to listener.onAddAccount.
                boolean isFirst = (boolean) SpUtils.get(getContext(),
                        "multi_account_first_add_account",
                        true);
                if (isFirst) {
                    showFirstAddTip();
                    SpUtils.put(getContext(), "multi_account_first_add_account", false);
                } else {
                    if (listener != null) {
                        listener.onAddAccount();
                    }
                }
            }
        });
    }

    public void onEventMainThread(MultiAccountChangeEvent event) {
        // Events marked fromDelete are skipped because this fragment posts them itself after
        // already removing the row. Any other change reloads the adapter's data.
        if (event != null && !event.fromDelete && adapter != null) {
            adapter.refreshData();
        }
    }

    private void confirmDelete(final int index, final long userId, final String kugouId) {
        String message = ResourceUtils.getString(R.string.fx_multi_account_switch_delete, new Object[0]);
        DialogUtils2.showDialog(getContext(), null, message,
                "确定移除", "取消",
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        // The stored account is removed by userId before the bounds check, so it
                        // goes even if the local row cannot be found.
                        UserHelper.removeMultiAccount(userId);

                        // The index is checked against the current size before removing. For
                        // example, with 3 accounts, deleting index 1 leaves 2 and edit mode stays
                        // on. Deleting again leaves 1, which turns edit mode off and hides the
                        // edit button through updateEditState.
                        if (adapter != null && adapter.getAccountList() != null
                                && adapter.getAccountList().size() > index) {
                            adapter.getAccountList().remove(index);
                            if (adapter.getAccountList().size() <= 1) {
                                editMode = false;
                                adapter.setEditMode(false);
                                updateEditState();
                            }
                            adapter.notifyDataSetChanged();
                        }

                        // The change is broadcast only when both cache and auto-switch are
                        // enabled. It is marked true so this fragment's own onEventMainThread
                        // ignores it.
                        if (MultiAccountConfig.INSTANCE.isCacheEnabled() && MultiAccountConfig.INSTANCE.isAutoSwitch()) {
                            EventBus2.getDefault().post(new MultiAccountChangeEvent(true));
                        }
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {

                    }
                });
    }

    private void showFirstAddTip() {
        String message = ResourceUtils.getString(R.string.fx_multi_account_switch_first_add, new Object[0]);
        // A single-button prompt with no cancel text. Adding continues only after OK is pressed.
        DialogUtils2.showDialog(getContext(), null, message,
                "我知道了", null,
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onAddAccount();
                        }
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {

                    }
                });
    }

    private void updateEditState() {
        // The edit controls appear only with more than one account. Otherwise the button is GONE
        // and the normal title shows, though the editMode field itself is left as it is.
        if (adapter != null && adapter.getAccountList() != null && adapter.getAccountList().size() > 1) {
            editButton.setText(editMode ? R.string.fx_multi_account_switch_edit_selected
                    : R.string.fx_multi_account_switch_edit_normal);
            editButton.setTextColor(editMode
                    ? getResources().getColor(R.color.fa_primary_color)
                    : getResources().getColor(R.color.fa_black));
            if (editButton.getVisibility() != View.VISIBLE) {
                editButton.setVisibility(View.VISIBLE);
            }
            titleView.setText(editMode
                    ? ResourceUtils.getString(R.string.fx_multi_account_switch_title_selected, new Object[0])
                    : ResourceUtils.getString(R.string.fx_multi_account_switch_title, new Object[0]));
        } else {
            editButton.setVisibility(View.GONE);
            titleView.setText(ResourceUtils.getString(R.string.fx_multi_account_switch_title, new Object[0]));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the click listener so the view no longer refers back to this fragment.
        if (editButton != null) {
            editButton.setOnClickListener(null);
        }
        // Reports the close first, then drops the caller's reference.
        if (listener != null) {
            listener.onClose();
            listener = null;
        }
        EventBus2.getDefault().unregister(this);
    }

    @Override
    protected boolean isFoldableEnabled() {
        return true;
    }

    /**
     * Callbacks to the host: onAccountSelected on a row tap, onAddAccount after the add flow, and
     * onClose from onDestroy.
     */
    public interface SwitchListener {
        void onAccountSelected(long accountId, long userId, String kugouId);

        void onAddAccount();

        void onClose();
    }
}
