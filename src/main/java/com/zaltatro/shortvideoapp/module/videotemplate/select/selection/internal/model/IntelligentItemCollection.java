package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.model;

import android.content.Context;

/**
 * The materials the intelligent selection picked from a kind, kept apart from the user's own
 * selection.
 */
public class IntelligentItemCollection extends SelectedCollection {

    public IntelligentItemCollection(Context context) {
        super(context);
    }
}
