// Stand-in for ByteDance labcv effect SDK (com.bytedance.labcv.effectsdk.BytedEffectConstants).
package com.bytedance.labcv.effectsdk;

public class BytedEffectConstants {
    public static final int BEF_RESULT_SUC = 0;
    public static final int BEF_RESULT_FAIL = -1;

    public enum Rotation {
        CLOCKWISE_ROTATE_0(0), CLOCKWISE_ROTATE_90(1), CLOCKWISE_ROTATE_180(2), CLOCKWISE_ROTATE_270(3);

        public final int id;

        Rotation(int id) {
            this.id = id;
        }
    }

    public enum PixlFormat {
        RGBA8888(0);

        public final int id;

        PixlFormat(int id) {
            this.id = id;
        }
    }

    public enum IntensityType {
        Filter(12), BeautyWhite(1), BeautySmooth(2), BeautySharp(9);

        private final int id;

        IntensityType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
