package com.zaltatro.dorvatia.allinone.common.apm;

/**
 * An APM event whose type id is known only at run time (e.g. the id the APM config gives a
 * request path). Each instance is recorded in its own bean, under its id.
 */
public class ApmStatEnum {
    public final int apmId;
    /** Key of this event's bean; instances with the same id share a bean. */
    public String id;
    public boolean enabled;

    public ApmStatEnum(int apmId) {
        this.apmId = apmId;
        this.id = String.valueOf(apmId);
    }

    public String getBeanKey() {
        return enabled ? id : null;
    }

    public ApmDataEnum.ApmDataBean createBean(ApmStatEnum statEnum, String key) {
        ApmDataEnum.ApmDataBean bean = new ApmDataEnum.ApmDataBean(key);
        bean.type = statEnum.apmId;
        return bean;
    }
}
