package com.zaltatro.dorvatia.flutter;

/**
 * A motion sticker the Flutter panel chose: its kind (type, e.g. "1234" or "style"), the file of
 * the material, and whether the user's filter and makeup stay on while it plays.
 */
public class FlutterMotionEntity {

    private String type;
    private String path;
    private boolean useFilter;
    private boolean useMakeup;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean getUseFilter() {
        return useFilter;
    }

    public void setUseFilter(boolean useFilter) {
        this.useFilter = useFilter;
    }

    public boolean getUseMakeup() {
        return useMakeup;
    }

    public void setUseMakeup(boolean useMakeup) {
        this.useMakeup = useMakeup;
    }

    @Override
    public String toString() {
        return "FlutterMotionEntity{type=" + type + ", path=" + path + ", useFilter=" + useFilter + ", useMakeup=" + useMakeup + "}";
    }
}
