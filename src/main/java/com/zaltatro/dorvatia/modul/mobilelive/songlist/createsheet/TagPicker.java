/*
 * Fetches the offered tags through SongListApi, shows them in a multi-choice dialog with the
 * caller's earlier picks ticked, and hands back the ticked tags when OK is pressed. The released
 * flag and the finishing check stop a late reply from opening a dialog or a toast after the page
 * is gone. show clears the flag, so the picker can be reused after onRelease.
 */
package com.zaltatro.dorvatia.modul.mobilelive.songlist.createsheet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.modul.mobilelive.songlist.entity.TagEntity;
import com.zaltatro.dorvatia.modul.mobilelive.songlist.helper.SongListApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the tags of a new song list from the tags the service offers; the tags
 * already picked start checked.
 */
public class TagPicker {

    public interface Callback {
        void onTagsSelected(List<TagEntity> tagEntities);
    }

    private final Activity activity;
    private final LiveViewerHelper helper;
    /**
     * One api per picker; each show sends a fresh tag request.
     */
    private final SongListApi api = new SongListApi();
    private AlertDialog dialog;
    private boolean released;

    public TagPicker(Activity activity, LiveViewerHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    /**
     * selected may be null, in which case nothing starts ticked.
     */
    public void show(final List<TagEntity> selected, final Callback callback) {
        released = false;
        api.requestTags(new SongListApi.TagsCallback() {
            @Override
            public void onTags(List<TagEntity> tags) {
                // A null or empty tag list shows nothing and tells the caller nothing.
                if (released || activity.isFinishing() || tags == null || tags.isEmpty()) {
                    return;
                }
                showTags(tags, selected, callback);
            }

            @Override
            public void onFail(String err) {
                // A network error arrives here as null, so it shows no toast.
                if (!released && !activity.isFinishing() && !TextUtils.isEmpty(err)) {
                    FxToast.show(activity, err);
                }
            }
        });
    }

    private void showTags(final List<TagEntity> tags, List<TagEntity> selected, final Callback callback) {
        String[] names = new String[tags.size()];
        final boolean[] checked = new boolean[tags.size()];
        // Picks are matched by tag name, not id: with tags Pop, Rock, Jazz and selected holding
        // Rock, checked becomes false, true, false.
        for (int i = 0; i < tags.size(); i++) {
            names[i] = tags.get(i).getTagName();
            if (selected != null) {
                for (TagEntity tag : selected) {
                    if (TextUtils.equals(tag.getTagName(), names[i])) {
                        checked[i] = true;
                    }
                }
            }
        }
        // Closes any dialog left from an earlier show, so only one is open.
        dismiss();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.fa_songlist_create_tags_title)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which, boolean isChecked) {
                        // Keeps checked in step with taps; the OK handler reads it.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Picked tags keep the service's order; Cancel closes without calling the
                        // callback.
                        List<TagEntity> picked = new ArrayList<>();
                        for (int i = 0; i < tags.size(); i++) {
                            if (checked[i]) {
                                picked.add(tags.get(i));
                            }
                        }
                        callback.onTagsSelected(picked);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void onRelease() {
        // Set before dismiss so that a reply still in flight is ignored.
        released = true;
        dismiss();
        dialog = null;
    }
}
