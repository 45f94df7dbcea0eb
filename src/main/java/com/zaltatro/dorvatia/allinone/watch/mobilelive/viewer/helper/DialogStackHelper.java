/*
 * Keeps process-wide static registries of Android dialogs: a last-in-first-out stack for push, pop
 * and peek, an insertion-ordered set filled by track, and a map from each dialog to its
 * ManagedDialogPage handler. The write methods create all three collections together through init
 * on first use, while the read methods return null when nothing exists yet. releaseAll dismisses
 * showing stacked dialogs and nulls every collection, so the next write starts from fresh ones.
 * dismissBound acts only on dialogs that have a handler, then empties the handler map and the
 * tracked set.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.app.Dialog;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ManagedDialogPage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Stack;

public class DialogStackHelper {
    private static Stack<Dialog> stack;
    private static LinkedHashSet<Dialog> trackedDialogs;
    private static Map<Dialog, ManagedDialogPage> handlers;

    private static void init() {
        if (stack == null) {
            stack = new Stack<>();
        }
        if (trackedDialogs == null) {
            trackedDialogs = new LinkedHashSet<>();
        }
        if (handlers == null) {
            handlers = new HashMap<>();
        }
    }

    public static void push(Dialog dialog) {
        init();
        // On a Stack, add appends to the top just as push does, so pop and peek return the most
        // recently added dialog.
        stack.add(dialog);
    }

    public static Dialog pop() {
        // A null stack (before any push or after releaseAll) and an empty one both give null
        // instead of throwing EmptyStackException.
        if (stack != null && stack.size() > 0) {
            return stack.pop();
        }
        return null;
    }

    public static Dialog peek() {
        if (stack != null && stack.size() > 0) {
            return stack.peek();
        }
        return null;
    }

    // Dismisses all stacked dialogs and drops every collection
    public static void releaseAll() {
        if (stack != null) {
            // Iterates bottom to top; dismissing does not remove entries, so the loop never
            // changes the stack it walks.
            for (Dialog temp : stack) {
                if (temp != null && temp.isShowing()) {
                    temp.dismiss();
                }
            }
        }
        if (stack != null) {
            stack.clear();
        }
        // Nulling rather than only clearing means the next push goes through init and gets a new
        // stack.
        stack = null;

        if (trackedDialogs != null) {
            trackedDialogs.clear();
        }
        trackedDialogs = null;

        if (handlers != null) {
            handlers.clear();
        }
        handlers = null;
    }

    // Releases and dismisses every dialog that has a bound handler
    public static void dismissBound() {
        if (handlers != null) {
            Iterator<Dialog> iterator = handlers.keySet().iterator();
            while (iterator.hasNext()) {
                Dialog temp = iterator.next();
                if (temp != null) {
                    ManagedDialogPage handler = handlers.get(temp);
                    if (handler != null) {
                        // The handler is released before its dialog is dismissed.
                        handler.releaseDialog();
                        temp.dismiss();
                    }
                }
            }

            handlers.clear();
            // trackedDialogs cannot be null here, because init creates it together with handlers
            // and releaseAll nulls both.
            trackedDialogs.clear();
        }
    }

    public static void track(Dialog dialog) {
        init();
        trackedDialogs.add(dialog);
    }

    public static void bindHandler(Dialog dialog, ManagedDialogPage handler) {
        // Null arguments are ignored, so the map never holds a null key or value.
        if (dialog == null || handler == null) {
            return;
        }

        init();

        handlers.put(dialog, handler);
    }

    public static ManagedDialogPage getHandler(Dialog dialog) {
        if (handlers != null && dialog != null) {
            return handlers.get(dialog);
        }

        return null;
    }

}
