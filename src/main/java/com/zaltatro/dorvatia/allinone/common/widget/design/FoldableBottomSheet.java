package com.zaltatro.dorvatia.allinone.common.widget.design;

/**
 * A bottom sheet on a foldable device: it closes when the device folds (the screen narrows) and
 * tells its OnFoldListener first.
 */
public class FoldableBottomSheet {

    public interface OnFoldListener {
        /** The device folded while the sheet was showing; the sheet is closed next. */
        void onFold();
    }
}
