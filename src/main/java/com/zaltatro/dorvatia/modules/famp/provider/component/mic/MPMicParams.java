package com.zaltatro.dorvatia.modules.famp.provider.component.mic;

import com.zaltatro.dorvatia.allinone.base.famp.core.NoProguard;

/**
 * What a mini program hands over with a mic request (connect, close, mute); the room's mic events
 * carry it along as they got it. No code here reads a field of it yet.
 */
public class MPMicParams implements NoProguard {
}
