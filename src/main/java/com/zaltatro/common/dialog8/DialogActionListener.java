package com.zaltatro.common.dialog8;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Button and item clicks of a dialog. Listeners name the three actions in different ways
 * (onPositiveClick, onPositive or onConfirm; onNegativeClick, onNegative or onCancel;
 * onOptionClick, onItemClick or onItemSelected) and override one name per action. Each default
 * hands the call on to the next name of the same action, so a dialog may call any of them and
 * reaches the one the listener overrides; an action the listener overrides under no name is
 * ignored.
 */
public interface DialogActionListener {

    default void onPositiveClick() {
        if (Chain.enter(this, Chain.POSITIVE, "onPositiveClick")) {
            try {
                onPositive();
            } finally {
                Chain.leave(this, Chain.POSITIVE, "onPositiveClick");
            }
        }
    }

    default void onPositive() {
        if (Chain.enter(this, Chain.POSITIVE, "onPositive")) {
            try {
                onConfirm();
            } finally {
                Chain.leave(this, Chain.POSITIVE, "onPositive");
            }
        }
    }

    default void onConfirm() {
        if (Chain.enter(this, Chain.POSITIVE, "onConfirm")) {
            try {
                onPositiveClick();
            } finally {
                Chain.leave(this, Chain.POSITIVE, "onConfirm");
            }
        }
    }

    default void onNegativeClick() {
        if (Chain.enter(this, Chain.NEGATIVE, "onNegativeClick")) {
            try {
                onNegative();
            } finally {
                Chain.leave(this, Chain.NEGATIVE, "onNegativeClick");
            }
        }
    }

    default void onNegative() {
        if (Chain.enter(this, Chain.NEGATIVE, "onNegative")) {
            try {
                onCancel();
            } finally {
                Chain.leave(this, Chain.NEGATIVE, "onNegative");
            }
        }
    }

    default void onCancel() {
        if (Chain.enter(this, Chain.NEGATIVE, "onCancel")) {
            try {
                onNegativeClick();
            } finally {
                Chain.leave(this, Chain.NEGATIVE, "onCancel");
            }
        }
    }

    default void onOptionClick(DialogItem item) {
        if (Chain.enter(this, Chain.OPTION, "onOptionClick")) {
            try {
                onItemClick(item);
            } finally {
                Chain.leave(this, Chain.OPTION, "onOptionClick");
            }
        }
    }

    default void onItemClick(DialogItem item) {
        if (Chain.enter(this, Chain.OPTION, "onItemClick")) {
            try {
                onItemSelected(item);
            } finally {
                Chain.leave(this, Chain.OPTION, "onItemClick");
            }
        }
    }

    default void onItemSelected(DialogItem item) {
        if (Chain.enter(this, Chain.OPTION, "onItemSelected")) {
            try {
                onOptionClick(item);
            } finally {
                Chain.leave(this, Chain.OPTION, "onItemSelected");
            }
        }
    }

    /**
     * Remembers, per thread, listener and action, the name a call came in by; when the hand-on comes back
     * to that name, no name of the action is overridden and the call ends.
     */
    final class Chain {
        static final int POSITIVE = 0;
        static final int NEGATIVE = 1;
        static final int OPTION = 2;

        private static final ThreadLocal<Map<DialogActionListener, String[]>> ORIGIN =
                new ThreadLocal<Map<DialogActionListener, String[]>>() {
                    @Override
                    protected Map<DialogActionListener, String[]> initialValue() {
                        return new IdentityHashMap<>();
                    }
                };

        private Chain() {
        }

        // false when the call has come round to the name it started from
        static boolean enter(DialogActionListener listener, int action, String name) {
            Map<DialogActionListener, String[]> map = ORIGIN.get();
            String[] origin = map.get(listener);
            if (origin == null) {
                origin = new String[3];
                map.put(listener, origin);
            }
            if (origin[action] == null) {
                origin[action] = name;
                return true;
            }
            return !origin[action].equals(name);
        }

        static void leave(DialogActionListener listener, int action, String name) {
            Map<DialogActionListener, String[]> map = ORIGIN.get();
            String[] origin = map.get(listener);
            if (origin != null && name.equals(origin[action])) {
                origin[action] = null;
                if (origin[0] == null && origin[1] == null && origin[2] == null) {
                    map.remove(listener);
                }
            }
        }
    }
}
