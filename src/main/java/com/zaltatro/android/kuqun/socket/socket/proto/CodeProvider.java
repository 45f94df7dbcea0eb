/*
 * Single-method interface for types that report an int code through getCode().
 */
package com.zaltatro.android.kuqun.socket.socket.proto;

public interface CodeProvider {

    int getCode();

}
