/*
 * Only a namespace for LiveStartCompleteListener, whose onComplete carries no result data.
 */
package com.zaltatro.dorvatia.liveapi.livestart;

public interface LiveStartCallbacks {

    interface LiveStartCompleteListener{
        void onComplete();
    }

}
