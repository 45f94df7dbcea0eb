/*
 * Shows one medium full screen over black, with a bottom bar holding a check box and a "use"
 * label, and returns the edited selection to the caller. It reads the item, the cover flag and the
 * selection bundle from the intent, copies the selection into a local list, and edits only that
 * copy. indexOf matches by path, so another copy of the item with the same path counts as picked.
 * Every way out of the page with an item goes through finishWithResult, which packs the list under
 * the same keys SelectedCollection uses, so the caller can load it back with onCreate.
 */
package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.model.SelectedCollection;

import java.util.ArrayList;

/**
 * Shows one medium of the picker large (a picture, or a video that plays), with its check and
 * "use": the selection (extra_default_bundle) comes back as extra_result_bundle, with
 * extra_result_apply when "use" was tapped. A cover video takes the shown video alone.
 */
public class AlbumPreviewActivity extends BaseUIActivity {
    /**
     * Edited copy of the selection passed in; order is kept, so a newly checked item goes to the
     * end.
     */
    private final ArrayList<MaterialItem> selection = new ArrayList<>();
    private int collectionType;
    private MaterialItem item;
    /**
     * When true, checking the shown item clears the rest of the list first.
     */
    private boolean videoCoverMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        item = intent.getParcelableExtra("extra_item");
        videoCoverMode = intent.getBooleanExtra("extra_type_video_cover", false);
        Bundle defaults = intent.getBundleExtra("extra_default_bundle");
        if (defaults != null) {
            ArrayList<MaterialItem> picked = defaults.getParcelableArrayList(SelectedCollection.STATE_SELECTION);
            if (picked != null) {
                selection.addAll(picked);
            }
            collectionType = defaults.getInt(SelectedCollection.STATE_COLLECTION_TYPE, 0);
        }
        // With no item the page finishes without setting a result, so the caller gets the default
        // canceled result.
        if (item == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        // A video starts playing at once, at full width and centred; a picture is fitted to the
        // whole screen.
        if (item.isVideo()) {
            VideoView video = new VideoView(this);
            root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            video.setVideoPath(item.path);
            video.start();
        } else {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.with2(this).load(item.path).into(image);
        }
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels; at density 3.0 this gives 36 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        CheckBox check = new CheckBox(this);
        check.setText("选择");
        check.setTextColor(0xFFFFFFFF);
        // Set before the listener is attached, so the initial state does not call setPicked.
        check.setChecked(indexOf(item) >= 0);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                setPicked(checked);
            }
        });
        bar.addView(check, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView apply = new TextView(this);
        apply.setText("使用");
        apply.setTextColor(0xFFFFFFFF);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Use" always returns with the shown item picked; in cover mode picking it here
                // leaves it alone in the list.
                if (indexOf(item) < 0) {
                    setPicked(true);
                }
                finishWithResult(true);
            }
        });
        bar.addView(apply);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    /**
     * Matches by path, not by identity; an entry with a null path never matches, and the first
     * match wins.
     */
    private int indexOf(MaterialItem target) {
        for (int i = 0; i < selection.size(); i++) {
            MaterialItem picked = selection.get(i);
            if (picked.path != null && picked.path.equals(target.path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The list changes only when the wanted state differs from the current one, so a repeated call
     * with the same value does nothing.
     */
    private void setPicked(boolean picked) {
        int index = indexOf(item);
        if (picked && index < 0) {
            if (videoCoverMode) {
                selection.clear();
            }
            selection.add(item);
        } else if (!picked && index >= 0) {
            selection.remove(index);
        }
    }

    private void finishWithResult(boolean apply) {
        Bundle bundle = new Bundle();
        // Same keys as SelectedCollection.onSaveInstanceState, so the bundle has the shape
        // getDataWithBundle produced.
        bundle.putParcelableArrayList(SelectedCollection.STATE_SELECTION, selection);
        bundle.putInt(SelectedCollection.STATE_COLLECTION_TYPE, collectionType);
        Intent result = new Intent();
        result.putExtra("extra_result_bundle", bundle);
        result.putExtra("extra_result_apply", apply);
        // RESULT_OK in both cases; extra_result_apply tells "use" (true) apart from back (false).
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /** Back keeps the checks made here. */
    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }
}
