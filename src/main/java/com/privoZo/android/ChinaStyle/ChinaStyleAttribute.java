/*
 * Defines the China-style feature's init settings, run timing values, the clothing type enum and
 * the result built from native output. The result constructor turns the native int type into an
 * enum constant, and clear resets only the return flag so the other fields persist between reads.
 */
package com.privoZo.android.ChinaStyle;

import com.privoZo.android.aicore.AIReqID;

public class ChinaStyleAttribute {

    public static class ChinaStyleInitInfo{
        public String SDKVersion = "";
        public String ModelVersion = "";
        public int backend = 0;
        public int max_save_lens = 10; //保存队列的最大长度
        /**
         * Defaults to the national-style recognition ID; ChinaStyle.init uses it as the key of the
         * shared counter map.
         */
        public int reqID = AIReqID.REQ_OF_NATIONAL_STYLE_RECOGNITION.reqID;
    }

    public static class ChinaStyleRunInfo{
        public long start;
        /**
         * Evaluates to 6000, and delayUp to 100000; no unit is given here.
         */
        public int delayDown = 3 * 2000;
        public int delayUp = 100 * 1000;

    }


    /**
     * Each constant carries its integer code, 0 for NOT and 1 for YES, which the result
     * constructor compares against.
     */
    public enum ClOTHTYPE{
        /*
         * 不是中国风服饰
         */
        AI_TYPE_CHINA_CLOTH_NOT(0),

        /*
         * 是中国风服饰
         */
        AI_TYPE_CHINA_CLOTH_YES(1);


        private int type;

        private ClOTHTYPE(int val) {
            type = val;
        }

        /**
         * Changes the code of a shared enum constant for the whole process; if YES were set to 2,
         * the result constructor would map a native type of 2 to YES and 1 to NOT.
         */
        public void setType(int val) {
            type = val;
        }

        public int getType() {
            return type;
        }

    }

    public static class result {
        public ClOTHTYPE _type;//0 非中国风;1 中国风
        public int status;
        public int returnFlag;
        public float score;
        public long firstFrameTag;
        public long lastFrameTag;

        public int _subType;
        public int _origType;
        public float _origScore;
        /**
         * Not set in the no-argument constructor, so it keeps Java's default 0.0f there.
         */
        public float _subScore;

        /**
         * 输出的结果
         */
        public result() {
            _type = ClOTHTYPE.AI_TYPE_CHINA_CLOTH_NOT;
            status = 0;
            score = 0.0f;
            firstFrameTag = 0;
            lastFrameTag = 0;
            returnFlag = 0;
            _subType = 0;
            _origType = 0;
            _origScore = 0.0f;
        }

        /**
         * type selects the constant whose getType matches it: AI_TYPE_CHINA_CLOTH_YES if it matches,
         * otherwise AI_TYPE_CHINA_CLOTH_NOT.
         */
        public result(int type, int status, int returnFlag, float score, long firstFrameTag, long lastFrameTag, int _subType, int _origType, float _origScore, float _subScore) {
            this._type = (type == ClOTHTYPE.AI_TYPE_CHINA_CLOTH_YES.getType())
                    ? ClOTHTYPE.AI_TYPE_CHINA_CLOTH_YES : ClOTHTYPE.AI_TYPE_CHINA_CLOTH_NOT;
            this.status = status;
            this.returnFlag = returnFlag;
            this.score = score;
            this.firstFrameTag = firstFrameTag;
            this.lastFrameTag = lastFrameTag;
            this._subType = _subType;
            this._origType = _origType;
            this._origScore = _origScore;
            this._subScore = _subScore;
        }

        /*
         注意，这里只清理了returnFlag
         */
        public void clear(){
            returnFlag = 0;
        }


    }
}
