/*
 * Stores hint and answer states as raw ints; each reads as enabled only when it is exactly 1, so 2
 * or -1 count as disabled.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

public class GuessSongInfo {

  private int hintEnabled, answerEnabled;

  public boolean isHintEnabled() {
    return hintEnabled == 1;
  }

  public void setHintState(int hintState) {
    hintEnabled = hintState;
  }

  public boolean isAnswerEnabled() {
    return answerEnabled == 1;
  }

  public void setAnswerState(int answerState) {
    answerEnabled = answerState;
  }
}
