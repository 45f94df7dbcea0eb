/*
 * Builds the song-list creation form from its layout and wires each tap to one Callback method:
 * the background hides the keyboard, the close button closes, save saves, the cover picks a cover
 * and the tags row picks tags. The view keeps no picked cover or tags itself. The holder passes
 * them to setCover, setTags and checkInput, and calls reset to reuse the form. updateState lets
 * the holder disable the save, cover or tags control while it works.
 */
package com.zaltatro.dorvatia.modul.mobilelive.songlist.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.core.modul.information.entity.FeedbackPhoto;
import com.zaltatro.dorvatia.modul.mobilelive.songlist.entity.TagEntity;

import java.util.List;

/**
 * The form of a new song list: cover, name, intro and tags, with close and save. The dialog that
 * holds it does the work; the view reports the taps through its callback.
 */
public class SongListCreateView {

    /**
     * Each method answers one tap and is called from a click listener, so it runs on the main
     * thread.
     */
    public interface Callback {
        void onHideKeyboard();

        void onClose();

        void onSave();

        void onPickCover();

        void onPickTags();
    }

    private final Context context;
    public final View rootView;
    public final ImageView coverImage;
    public final EditText nameEdit;
    public final EditText introEdit;
    public final TextView nameTip;
    public final TextView introTip;
    private final TextView tagsView;
    private final TextView saveButton;

    public SongListCreateView(Context context, final Callback callback) {
        this.context = context;
        // Inflated with no parent, so the holder must add rootView to its own container.
        rootView = LayoutInflater.from(context).inflate(R.layout.fa_songlist_create_view, null);
        coverImage = (ImageView) rootView.findViewById(R.id.fa_songlist_create_cover);
        nameEdit = (EditText) rootView.findViewById(R.id.fa_songlist_create_name);
        introEdit = (EditText) rootView.findViewById(R.id.fa_songlist_create_intro);
        nameTip = (TextView) rootView.findViewById(R.id.fa_songlist_create_name_tip);
        introTip = (TextView) rootView.findViewById(R.id.fa_songlist_create_intro_tip);
        tagsView = (TextView) rootView.findViewById(R.id.fa_songlist_create_tags);
        saveButton = (TextView) rootView.findViewById(R.id.fa_songlist_create_save);
        nameEdit.setHint(R.string.fa_songlist_create_name_hint);
        introEdit.setHint(R.string.fa_songlist_create_intro_hint);
        saveButton.setText(R.string.fa_songlist_create_save);
        // Taps on the root that no child consumes land here, and the holder uses them to hide the
        // keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onHideKeyboard();
            }
        });
        rootView.findViewById(R.id.fa_songlist_create_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClose();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSave();
            }
        });
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPickCover();
            }
        });
        tagsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPickTags();
            }
        });
        // Shows the tags hint until tags are picked.
        setTags(null);
    }

    /** Empties the form for a new list. */
    public void reset() {
        coverImage.setImageDrawable(null);
        nameEdit.setText("");
        introEdit.setText("");
        nameTip.setVisibility(View.GONE);
        introTip.setVisibility(View.GONE);
        setTags(null);
        // Re-enables only the save button; the cover and tags controls keep whatever state
        // updateState last gave them.
        updateState(true, 0);
    }

    /** A cover, a name and at least one tag are needed; the first one missing is shown as a toast. */
    public boolean checkInput(FeedbackPhoto cover, List<TagEntity> tags) {
        // Tips are hidden on every check, and this method never shows them.
        nameTip.setVisibility(View.GONE);
        introTip.setVisibility(View.GONE);
        // A recycled bitmap counts as missing, the same as no cover.
        if (cover == null || cover.getBitmap() == null || cover.getBitmap().isRecycled()) {
            FxToast.show(context, R.string.fa_songlist_create_cover_missing);
            return false;
        }
        // The name is trimmed, so a name of only spaces counts as missing; the intro is not
        // checked.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            FxToast.show(context, R.string.fa_songlist_create_name_missing);
            return false;
        }
        if (tags == null || tags.isEmpty()) {
            FxToast.show(context, R.string.fa_songlist_create_tags_missing);
            return false;
        }
        return true;
    }

    public void setCover(FeedbackPhoto cover) {
        // A null or recycled cover leaves the current image in place.
        if (cover != null && cover.getBitmap() != null && !cover.getBitmap().isRecycled()) {
            coverImage.setImageBitmap(cover.getBitmap());
        }
    }

    /** The picked tags' names, or the hint when none is picked. */
    public void setTags(List<TagEntity> tags) {
        if (tags == null || tags.isEmpty()) {
            tagsView.setText(R.string.fa_songlist_create_tags_hint);
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (TagEntity tag : tags) {
            // Tags with empty names are skipped, so if every name is empty the row shows empty
            // text, not the hint.
            if (TextUtils.isEmpty(tag.getTagName())) {
                continue;
            }
            // Example: Pop, an empty name and Rock give "Pop、Rock".
            if (builder.length() > 0) {
                builder.append("、");
            }
            builder.append(tag.getTagName());
        }
        tagsView.setText(builder.toString());
    }

    /**
     * Enables or disables a button of the form: btnType 0 the save button, 1 the cover, 2 the tags.
     */
    public void updateState(boolean isEnabled, int btnType) {
        // Any btnType other than 1 or 2, including 0, targets the save button.
        View target = btnType == 1 ? coverImage : btnType == 2 ? tagsView : saveButton;
        target.setEnabled(isEnabled);
        // Disabled controls are drawn at half opacity.
        target.setAlpha(isEnabled ? 1f : 0.5f);
    }
}
