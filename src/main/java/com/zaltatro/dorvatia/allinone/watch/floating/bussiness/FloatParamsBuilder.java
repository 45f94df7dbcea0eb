package com.zaltatro.dorvatia.allinone.watch.floating.bussiness;

import android.content.Intent;
import android.os.Bundle;

/**
 * Collects the start parameters of the floating live window and builds the Intent that
 * {@link FloatWindowParams} reads them back from (same extra keys).
 */
public class FloatParamsBuilder {
    private final Intent intent = new Intent();

    public static FloatParamsBuilder create() {
        return new FloatParamsBuilder();
    }

    public FloatParamsBuilder setRoomId(int roomId) {
        intent.putExtra("ROOM_ID", roomId);
        return this;
    }

    /** The room actually shown (the star's room inside an official channel room). */
    public FloatParamsBuilder setEffectiveRoomId(int effectiveRoomId) {
        intent.putExtra("KEY_CURRENT_STAR_ROOM_ID", effectiveRoomId);
        return this;
    }

    public FloatParamsBuilder setEnterParams(Bundle enterParams) {
        intent.putExtra("KEY_ENTER_PARAMS", enterParams);
        return this;
    }

    public FloatParamsBuilder setKugouId(long kugouId) {
        intent.putExtra("KEY_KUGOUID", kugouId);
        return this;
    }

    public FloatParamsBuilder setSource(int openFrom, String sourceExtra) {
        intent.putExtra("KEY_OPEN_FROM", openFrom);
        intent.putExtra("KEY_SOURCE_EXTRA", sourceExtra);
        return this;
    }

    public FloatParamsBuilder setStreamLayout(int streamLayout) {
        intent.putExtra("KEY_ORIENTATION", streamLayout);
        return this;
    }

    public FloatParamsBuilder setFromPage(String fromPage) {
        intent.putExtra("KEY_FROM_PAGE", fromPage);
        return this;
    }

    public FloatParamsBuilder setRefer(int refer) {
        intent.putExtra("KEY_FROM_OUT_REFERER", refer);
        return this;
    }

    /** A copy, so the builder can be built more than once. */
    public Intent build() {
        return new Intent(intent);
    }
}
