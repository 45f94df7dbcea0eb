package com.zaltatro.common.network.protocol;

/**
 * Base of the signed parameter requests of the user centre and group chat.
 */
public abstract class BaseRequest extends ParamRequest {
}
