/*
 * Keeps one process-wide, insertion-ordered registry of dialogs and, separately, a last dialog,
 * all in static fields. addDialog registers a dialog and removeDialog takes it out. clear empties
 * the registry and forgets the last dialog.
 */
package com.zaltatro.yusheng.pr.util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import java.util.LinkedHashSet;
import java.util.Set;

public class DialogHelper {

    private static DialogHelper instance;

    /**
     * Created lazily; LinkedHashSet keeps registration order and ignores a dialog added twice.
     */
    private static LinkedHashSet<Dialog> dialogs;
    private static Dialog lastDialog;

    private static void ensureInit(){
        if(instance == null){
            instance = new DialogHelper();
        }
        if(dialogs == null){
            dialogs = new LinkedHashSet<>();
        }
    }

    public static void addDialog(Dialog d){
        ensureInit();
        dialogs.add(d);
    }

    /**
     * Returns the live set itself, so changes the caller makes affect the registry.
     */
    public static Set<Dialog> getDialogs(){
        ensureInit();
        return dialogs;
    }

    public static void setLastDialog(Dialog dialog){
        ensureInit();
        lastDialog = dialog;
    }

    public static Dialog getLastDialog(){
        // Does not initialize anything; returns null until setLastDialog is called, and again
        // after clear.
        return lastDialog;
    }

    public static void removeDialog(Dialog dialog){
        // Before any dialog is added the set is null, and this does nothing.
        if(dialogs != null){
            dialogs.remove(dialog);
        }
    }

    /**
     * The window of a relation dialog: no window background of its own (the content view draws
     * it), full width.
     */
    public static void initDialogStyle(Dialog dialog){
        if(dialog == null || dialog.getWindow() == null){
            return;
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Dismisses every registered dialog that is showing, except the one given (null keeps none).
     * The dialogs stay registered; clear drops them.
     */
    public static void dismissAll(Dialog except){
        if(dialogs == null){
            return;
        }
        // Loops over a copy, so a dialog that leaves the set during dismissal, for example through
        // removeDialog, does not break the iteration.
        for (Dialog dialog : new java.util.ArrayList<>(dialogs)) {
            if (dialog != except && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public static void clear(){
        if(dialogs != null){
            dialogs.clear();
        }
        lastDialog = null;
    }
}
