package com.zaltatro.dorvatia.modules.famp.provider.context;

/**
 * What the host app gives the mini-program framework. Its Callback carries the answer of a check
 * the host runs for a mini program (such as the mic check): onSuccess or onFail; a caller that
 * does not wait for the answer overrides neither.
 */
public interface IFAMPAPPContextProvider {

    interface Callback {
        default void onSuccess() {
        }

        default void onFail() {
        }
    }
}
