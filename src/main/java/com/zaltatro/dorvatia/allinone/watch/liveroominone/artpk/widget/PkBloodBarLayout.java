package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.widget;

/**
 * The callbacks a PK blood bar ({@link PkBloodBarListener}) reports to its owner.
 */
public interface PkBloodBarLayout {

    interface OnCountDownListener {
        void onCountDown(long millisUntilFinished);
    }

    interface OnScoreChangeListener {
        void onScoreChanged(long leftScore, long rightScore);
    }

    interface OnFinishClickListener {
        void onFinishClick();
    }

    interface OnStageClickListener {
    }

    interface OnBloodBarEventListener {
    }
}
