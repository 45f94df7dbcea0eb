package com.zaltatro.dorvatia.mic.request;

import com.zaltatro.dorvatia.mic.param.MicInitParam;

/**
 * Fetches the init params of the sub clients that play the other rooms of a multi-room mic.
 */
public interface ISubMicConfigRequest {
    /** Answers a List of MicInitParam, one per other room, each cloned from hostParam. */
    void requestSubMicInitParams(MicInitParam hostParam, IMicResponse response);

    /** Answers a fresh MicInitParam for the sub client whose param is given. */
    void updateSubMicInitParam(MicInitParam param, IMicResponse response);

    void release();
}
