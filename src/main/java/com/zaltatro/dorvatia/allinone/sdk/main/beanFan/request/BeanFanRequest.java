package com.zaltatro.dorvatia.allinone.sdk.main.beanFan.request;

/** Declares the callback type of FAImMainSdkWrapper's guard info requests. */
public class BeanFanRequest {

    /** Declared as the callback parameter of FAImMainSdkWrapper.getGuardSelfInfo / getLittleGuardSelfInfo. */
    public interface ActionCallback<T> {
    }
}
