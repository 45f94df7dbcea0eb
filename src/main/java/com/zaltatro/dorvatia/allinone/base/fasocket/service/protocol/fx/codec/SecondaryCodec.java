package com.zaltatro.dorvatia.allinone.base.fasocket.service.protocol.fx.codec;

/**
 * The codec of the secondary binary protocol (protocol type 6). The code shows nothing in which
 * its frame differs from the default one, so it frames messages the same way (the plainest
 * encoding, assumed).
 */
public class SecondaryCodec extends DefaultCodec {
}
