package com.zaltatro.common.permission;

/**
 * Callbacks of a permission flow.
 */
public interface PermissionListener {

    /**
     * The user came back from the system settings page.
     */
    interface ComebackCallback {
        void onComeback();
    }

    /**
     * The flow ended with the permission usable. Callbacks name that step onGranted, onAccept,
     * onComplete or onResult and override one; each name hands the call on to the next, so the flow reaches
     * the one overridden, and a callback that overrides none ignores it.
     */
    abstract class PermissionCallback {

        // the name a call came in by, while the hand-on runs on this thread
        private final ThreadLocal<String> origin = new ThreadLocal<>();

        public void onGranted() {
            if (enter("onGranted")) {
                try {
                    onAccept();
                } finally {
                    leave("onGranted");
                }
            }
        }

        public void onAccept() {
            if (enter("onAccept")) {
                try {
                    onComplete();
                } finally {
                    leave("onAccept");
                }
            }
        }

        public void onComplete() {
            if (enter("onComplete")) {
                try {
                    onResult();
                } finally {
                    leave("onComplete");
                }
            }
        }

        public void onResult() {
            if (enter("onResult")) {
                try {
                    onGranted();
                } finally {
                    leave("onResult");
                }
            }
        }

        private boolean enter(String name) {
            String first = origin.get();
            if (first == null) {
                origin.set(name);
                return true;
            }
            return !first.equals(name);
        }

        private void leave(String name) {
            if (name.equals(origin.get())) {
                origin.remove();
            }
        }
    }
}
