package com.zaltatro.dorvatia.allinone.base.net.service.converter.impl.text;

import java.lang.reflect.Type;

/**
 * Response converter that hands the body over as text, whatever type the callback names
 * (RequestBuilder.converter).
 */
public class StringConverter {

    /** The type the body is converted to. */
    public Type getResultType() {
        return String.class;
    }
}
