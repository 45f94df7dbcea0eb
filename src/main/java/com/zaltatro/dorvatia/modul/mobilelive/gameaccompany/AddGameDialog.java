package com.zaltatro.dorvatia.modul.mobilelive.gameaccompany;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.LiveRoomContextWrapper;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.BaseDialogPage;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.BaseMediaPage;
import com.zaltatro.dorvatia.allinone.watch.redloading.ui.FACommonErrorViewStyle1;
import com.zaltatro.dorvatia.modul.mobilelive.gameaccompany.api.GameAccompanyApi;
import com.zaltatro.dorvatia.modul.mobilelive.gameaccompany.entity.GameConfigEntity;

import java.util.ArrayList;
import java.util.List;

public class AddGameDialog extends BaseDialogPage implements View.OnClickListener {
    private View rootView;
    private View contentLayout;
    private TextView titleView;
    private TextView deleteView;
    private TextView gameNameView;
    private TextView areaView;
    private TextView addButton;
    private EditText coinEdit;
    private String gameName;
    String areaText;
    private int coinAmount = -1;
    private FACommonLoadingView loadingView;
    private FACommonErrorViewStyle1 errorView;

    private boolean viewInitialized;
    private boolean hasGames;
    private boolean editingExisting;

    private List<String> gameNames = new ArrayList<>();
    private List<GameConfigEntity> games = new ArrayList<>();
    private List<String> areaNames = new ArrayList<>();
    private GameSelectListener listener2;
    private GameConfigEntity selectedGame;
    private Dialog progressDialog;

    public AddGameDialog(LiveRoomContextWrapper roomContext, GameSelectListener listener) {
        super(roomContext);
        this.listener2 = listener;
    }

    public interface GameSelectListener {
        void onGamePicked(String selectedGame, List<String> games);

        void onAreaPicked(List<String> selectedAreas, List<String> areas);
    }

    @Override
    protected Dialog createDialog(View dialogView, int gravity, int width, int height, boolean touchOutside, boolean backCancel) {
        return createDialog(dialogView, gravity, width, height, touchOutside, backCancel, R.style.fa_Dorvatia_Edit_Dialog);
    }

    @Override
    protected View createContentView() {
        return rootView;
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    @Override
    public int getPriority() {
        return 100011;
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        selectedGame = null;
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        if (v.getId() == R.id.fa_add_game_del) {
            showDeleteConfirm();
        } else if (v.getId() == R.id.fa_add_game_name) {
            if (editingExisting) {
                return;
            }
            if (listener2 != null) {
                listener2.onGamePicked(gameName, gameNames);
            }
        } else if (v.getId() == R.id.fa_add_game_area) {
            if (listener2 != null && selectedGame != null) {
                listener2.onAreaPicked(areaNames, selectedGame.areas);
            }
        } else if (v.getId() == R.id.fa_add_game_add) {
            updateGame();
        } else if (v.getId() == R.id.fa_add_game_title_back_btn) {
            dismissDialog();
        }
    }

    private void showDeleteConfirm() {
        DialogUtils2.showConfirmDialog(getContext(), (CharSequence) null, (CharSequence) ("" + gameName + ""), "", "", true, false, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                submitGame();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    int bottomMarginCache = 0;

    public void updateBottomMargin(boolean isShowSaveButton, int mediaHeight) {
        if (addButton == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) addButton.getLayoutParams();
        if (isShowSaveButton) {
            // 首次计算后缓存底部边距
            if (bottomMarginCache == 0) {
                bottomMarginCache = (mediaHeight - DisplayUtils.getScreenHeight(getContext()) / 5 + DisplayUtils.getStatusBarHeight(getContext())) + DisplayUtils.dp2px(getContext(), 20.0f);
            }
            layoutParams.bottomMargin = bottomMarginCache;
        } else {
            layoutParams.bottomMargin = DisplayUtils.dp2px(getContext(), 20.0f);
        }
        addButton.setLayoutParams(layoutParams);
    }

    private void submitGame() {
        showProgress();
        GameAccompanyApi.deleteGame(selectedGame.id, new NetworkCallbacks.ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isHostGone()) {
                    return;
                }
                hideProgress();
                dismissDialog();
                Message obtain = BaseMediaPage.obtainMessage(20211, 3, 0);
                dispatchMessage(obtain);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isHostGone()) {
                    return;
                }
                hideProgress();
                FxToast.show(getContext(), TextUtils.isEmpty(errorMsg) ? "" : errorMsg, 1);
            }

            @Override
            public void onNetworkError() {
                if (isHostGone()) {
                    return;
                }
                hideProgress();
                FxToast.show(getContext(), "", 1);
            }
        });
    }

    private void updateGame() {
        showProgress();
        GameAccompanyApi.saveGame(selectedGame.id, areaText,
                coinAmount, new NetworkCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (isHostGone()) {
                            return;
                        }
                        hideProgress();
                        dismissDialog();
                        Message obtain = BaseMediaPage.obtainMessage(20211, editingExisting ? 2 : 1, 0);
                        dispatchMessage(obtain);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        if (isHostGone()) {
                            return;
                        }
                        hideProgress();
                        FxToast.show(getContext(), TextUtils.isEmpty(errorMsg) ? editingExisting ? "" : "" : errorMsg, 1);
                    }

                    @Override
                    public void onNetworkError() {
                        if (isHostGone()) {
                            return;
                        }
                        hideProgress();
                        FxToast.show(getContext(), "", 1);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.listener2 = null;
    }

    private void showProgress() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            return;
        }
        progressDialog = new LoadingDialogBuilder(activity, 0).setCancelable(true).show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void refreshSubmitState() {
        if (selectedGame == null || TextUtils.isEmpty(gameName)) {
            addButton.setEnabled(false);
            return;
        }
        if (areaNames.isEmpty()) {
            addButton.setEnabled(false);
            return;
        }
        if (coinAmount < 0) {
            addButton.setEnabled(false);
            return;
        }
        addButton.setEnabled(true);
    }

    public void resetForm() {
        if (!viewInitialized) {
            initViews();
        }
        editingExisting = false;
        titleView.setText("");
        gameNameView.setText("");
        areaView.setText("");
        addButton.setText("");
        gameNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.fx_ic_pointing_right, 0);
        coinEdit.setText("");
        coinEdit.setFocusable(false);
        coinEdit.setFocusableInTouchMode(false);
        gameName = "";
        selectedGame = null;
        areaNames.clear();
        refreshSubmitState();
        deleteView.setVisibility(View.GONE);
        if (hasGames) {
            showDialog();
        } else {
            loadGames();
        }
    }

    public void selectGame(String game) {
        if (!TextUtils.isEmpty(game)) {
            gameNameView.setText(game);
            gameName = game;
            for (GameConfigEntity entity : games) {
                if (entity.name.equals(gameName)) {
                    this.selectedGame = entity;
                    break;
                }
            }
        }
        refreshSubmitState();
    }

    public void selectAreas(List<String> areas) {
        areaNames.clear();
        if (areas != null && !areas.isEmpty()) {
            areaNames.addAll(areas);
        }
        areaText = "";
        for (int i = 0; i < areaNames.size(); i++) {
            if (i == 0) {
                areaText = areaNames.get(i);
            } else {
                areaText += "" + areaNames.get(i);
            }
        }
        areaView.setText(TextUtils.isEmpty(areaText) ? "" : areaText);
        refreshSubmitState();
    }

    private void showDialog() {
        showContentView();
        if (dialog == null) {
            dialog = createDialog(DisplayUtils.getScreenWidth(activity),
                    DisplayUtils.getScreenHeight(getContext()) * 4 / 5, true, true);
        }
        dialog.show();
    }

    public void fillForm(String game, List<String> areas, int coin) {
        if (!viewInitialized) {
            initViews();
        }
        titleView.setText(game);
        gameNameView.setText(game);
        gameNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        selectAreas(areas);
        addButton.setText("");
        coinEdit.setText("" + coin);
        coinEdit.setSelection(String.valueOf(coin).length());
        coinEdit.setFocusable(false);
        coinEdit.setFocusableInTouchMode(false);
        deleteView.setVisibility(View.VISIBLE);
        gameName = game;
        coinAmount = coin;
        editingExisting = true;
        if (hasGames) {
            for (GameConfigEntity entity : games) {
                if (entity.name.equals(gameName)) {
                    this.selectedGame = entity;
                    break;
                }
            }
            if (selectedGame == null) {
                resetForm();
                return;
            }
            refreshSubmitState();
            showDialog();
        } else {
            loadGames();
        }
    }

    private void initViews() {
        rootView = View.inflate(activity, R.layout.fa_game_accompany_add_game, null);
        titleView = rootView.findViewById(R.id.fa_add_game_title);
        deleteView = rootView.findViewById(R.id.fa_add_game_del);
        gameNameView = rootView.findViewById(R.id.fa_add_game_name);
        areaView = rootView.findViewById(R.id.fa_add_game_area);
        addButton = rootView.findViewById(R.id.fa_add_game_add);
        coinEdit = rootView.findViewById(R.id.fa_add_game_coin);
        rootView.findViewById(R.id.fa_add_game_title_back_btn).setOnClickListener(this);
        coinEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coinEdit.setFocusable(true);
                coinEdit.setFocusableInTouchMode(true);
                coinEdit.requestFocus();
                coinEdit.setSelection(coinEdit.getEditableText().toString().length());
                ResourceUtils.showSoftInput(getActivity(), coinEdit);
            }
        });
        contentLayout = rootView.findViewById(R.id.fa_add_game_content);
        loadingView = rootView.findViewById(R.id.fa_loading_progress_bar);
        errorView = rootView.findViewById(R.id.fa_common_load_failure_view);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        loadingView.setLoadingType(378057653);
        coinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                try {
                    coinAmount = Integer.parseInt(str);
                    if (str.length() > String.valueOf(coinAmount).length()) {
                        coinEdit.setText("" + coinAmount);
                        coinEdit.setSelection(("" + coinAmount).length());
                    }
                } catch (Exception e) {
                    coinAmount = -1;
                }
                refreshSubmitState();
            }
        });
        deleteView.setOnClickListener(this);
        gameNameView.setOnClickListener(this);
        areaView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        viewInitialized = true;
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.hide();
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void showContentView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.hide();
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showError() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.show();
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void loadGames() {
        showLoading();
        GameAccompanyApi.getGameConfigs(new NetworkCallbacks.ListCallback<GameConfigEntity>() {
            @Override
            public void onDataParsed(List<GameConfigEntity> result) {
                if (isHostGone()) {
                    return;
                }
                if (result == null || result.isEmpty()) {
                    onGamesLoaded();
                    return;
                }
                games.clear();
                gameNames.clear();
                for ( GameConfigEntity e : result) {
                    if (e == null || e.id <= 0 || e.status == 1 || e.areas == null || e.areas.isEmpty() || TextUtils.isEmpty(e.name)) {
                        continue;
                    }
                    games.add(e);
                    gameNames.add(e.name);
                }
                onGamesLoaded();
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isHostGone()) {
                    return;
                }
                onGamesLoaded();
            }

            @Override
            public void onNetworkError() {
                if (isHostGone()) {
                    return;
                }
                onGamesLoaded();
            }
        });
    }

    private void onGamesLoaded() {
        if (games.isEmpty()) {
            hasGames = false;
            showError();
            return;
        }
        hasGames = true;
        if (editingExisting) {
            for (GameConfigEntity entry : games) {
                if (entry.name.equals(gameName)) {
                    selectedGame = entry;
                    break;
                }
            }
            if (selectedGame == null) {
                resetForm();
                return;
            }
        }
        refreshSubmitState();
        showDialog();
    }
}
