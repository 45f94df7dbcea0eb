/*
 * Holds the requested permission names and the rationale, denied and settings tips. Instances come
 * only from the nested Builder, whose build rejects a null or empty permission list.
 */
package com.zaltatro.android.kuqun;

public class PermissionRequest2 {

    private String rationale;
    private String deniedTip;
    private String settingsTip;
    private String[] permissions;

    private PermissionRequest2() {
    }

    public String getRationale() {
        return rationale;
    }

    public String getDeniedTip() {
        return deniedTip;
    }

    public String getSettingsTip() {
        return settingsTip;
    }

    public String[] getPermissions() {
        return permissions;
    }


    public static class Builder {

        /**
         * The builder edits a single instance. build returns that same object every time, so a
         * setter called after build changes the request already built.
         */
        private PermissionRequest2 request = new PermissionRequest2();

        public Builder setRationale(String rationale) {
            request.rationale = rationale;
            return this;
        }

        public Builder setDeniedTip(String deniedTip) {
            request.deniedTip = deniedTip;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            // Keeps the given array itself, so a caller that later changes its array also changes
            // the request.
            request.permissions = permissions;
            return this;
        }

        public PermissionRequest2 build() {
            if (request.permissions == null || request.permissions.length == 0) {
                // A missing setPermissions call fails here rather than when the request is used.
                throw new RuntimeException("request permissions must not be empty");
            }
            return request;
        }
    }

}
