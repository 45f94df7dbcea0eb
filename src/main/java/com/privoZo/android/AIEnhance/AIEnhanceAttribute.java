/*
 * Holds the plain data types of the enhancement feature: the settings passed to init and the
 * result object returned by getResult, both public field holders with defaults and no logic.
 */
package com.privoZo.android.AIEnhance;

import com.privoZo.android.aicore.AIReqID;

public class AIEnhanceAttribute {

    public static class EnhanceInitInfo{
        public String SDKVersion = "";
        // 模型版本信息
        public String ModelVersion = "1";
        public int backend = 0;
        /**
         * Package-private, unlike the other fields, so only code in this package can change it;
         * AIEnhance.init reads it as the key for its call counter.
         */
        int reqID = AIReqID.REQ_OF_NULL.reqID;
    }

    public static class result {
        public int _width;
        public int _height;
        public int _width_output;
        public int _height_output;
        public int _err_code;
        public byte[] _p_enhance_data;

        /**
         * 输出的结果
         */
        public result() {
            _width = 0;
            _height = 0;
            _width_output = 0;
            _height_output = 0;
            _err_code = 0;
            _p_enhance_data = null;
        }

        /**
         * Stores the arguments as given; the output byte array is kept by reference, not copied.
         */
        public result(int i_w, int i_h, int i_w_out, int i_h_out, int err_code, byte[] out_data) {
            this._width = i_w;
            this._height = i_h;
            this._width_output = i_w_out;
            this._height_output = i_h_out;
            this._err_code = err_code;
            this._p_enhance_data = out_data;
        }

    }
}
