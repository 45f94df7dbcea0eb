package com.zaltatro.dorvatia.allinone.watch.game.entity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * Chat message of a viewer's game answer. firstShow stays true until the chat has played the
 * answer's animation once.
 */
public class GameAnswerResultMsg extends MobileSocketEntity {
    public GameAnswerResultEntity content;
    public transient boolean firstShow = true;
}
