/*
 * Hosts the song chooser on a page whose only job is ordering a song reward. onViewCreated creates
 * a SongChooseDialog with this fragment as its listener and posts showChooser. showChooser opens
 * the dialog and then preselects the song given in the arguments. onConfirm checks the song and
 * price and lets only one order run at a time through ordering. Success or cancel hides the dialog
 * and finishes the activity, a failure only shows a message, and onDestroy releases the dialog.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.entity.SongEntity;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.protocol.FxSqRewardOrderProt;

/**
 * The song square's song chooser page: the chooser opens over the page, with the song the page
 * was opened with (extras songName, singerName, songHash, keyWord) already picked. Confirming
 * puts the reward for the song on the square; cancelling closes the page.
 */
@PageInfoAnnotation(id = 171179395)
public class SongSquareChooseFragment extends BaseFragment implements SongChoosePanel.Listener {

    private SongChooseDialog chooseDialog;
    /**
     * True while a reward order is in flight, so further confirm taps are ignored until it
     * answers.
     */
    private boolean ordering;

    public static SongSquareChooseFragment newInstance(Bundle args) {
        SongSquareChooseFragment fragment = new SongSquareChooseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty container, since everything the user sees is in the dialog.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created only while none exists, so a view recreated before onDestroy reuses the same
        // dialog.
        if (chooseDialog == null && getActivity() != null) {
            chooseDialog = new SongChooseDialog(getActivity(), this);
        }
        // Posted to the view's queue so the dialog is shown only once the view is attached, not
        // during view creation.
        view.post(new Runnable() {
            @Override
            public void run() {
                showChooser();
            }
        });
    }

    private void showChooser() {
        Activity activity = getActivity();
        if (chooseDialog == null || activity == null || activity.isFinishing()) {
            return;
        }
        // The song is preselected after show, so show and its resetView run before the choice is
        // set.
        chooseDialog.show();
        Bundle args = getArguments();
        String songName = args != null ? args.getString("songName") : null;
        if (!TextUtils.isEmpty(songName)) {
            // Only the name decides whether to preselect. A missing singer, hash or keyword
            // becomes empty, and length, price and pay type are 0.
            chooseDialog.onSongSelected(false, new SongEntity(songName, args.getString("singerName", ""),
                    args.getString("songHash", ""), 0, 0, 0, args.getString("keyWord", "")));
        }
    }

    @Override
    public void onConfirm(SongEntity song, Boolean byEdit, String inputContent, int price) {
        if (ordering) {
            return;
        }
        // A picked song wins over typed text. Typed text is trimmed, so blank input such as "  "
        // counts as no song and shows a toast.
        String songName = song != null ? song.songName : (inputContent == null ? "" : inputContent.trim());
        if (TextUtils.isEmpty(songName)) {
            FxToast.show(getActivity(), "请选择歌曲");
            return;
        }
        // The panel passes 0 when no price button was tapped, so this check also catches a missing
        // price.
        if (price <= 0) {
            FxToast.show(getActivity(), "请选择悬赏金额");
            return;
        }
        // Set before the request so a second tap during it returns at once; both callbacks clear
        // it again.
        ordering = true;
        // The price is sent as a decimal string, and singer and hash are sent empty for a typed
        // song.
        new FxSqRewardOrderProt(getActivity()).sendRewardOrder(songName, song != null ? song.singerName : "",
                String.valueOf(price), GlobalUser.getKugouId(), song != null ? song.hash : "",
                new FxSqRewardOrderProt.OrderCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer data) {
                        // Cleared before the activity check so the flag never stays set when the
                        // activity is already gone.
                        ordering = false;
                        Activity activity = getActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        FxToast.show(activity, "悬赏成功");
                        if (chooseDialog != null) {
                            chooseDialog.hide();
                        }
                        activity.finish();
                    }

                    @Override
                    public void onFail(String errorType, int err_code, String err_msg) {
                        ordering = false;
                        Activity activity = getActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // Shows the server's message when there is one and a fixed fallback
                        // otherwise. The chooser stays open so the user can try again.
                        FxToast.show(activity, TextUtils.isEmpty(err_msg) ? "悬赏失败，请稍后再试" : err_msg);
                    }
                });
    }

    @Override
    public void onCancel(int price) {
        // Cancel closes the whole page, not just the dialog, and the price argument is not used.
        if (chooseDialog != null) {
            chooseDialog.hide();
        }
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing drops the dialog's listener and makes its pending list answers stale before
        // the reference is cleared.
        if (chooseDialog != null) {
            chooseDialog.release();
            chooseDialog = null;
        }
    }
}
