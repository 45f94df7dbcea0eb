/*
 * Declares AwardsStub as an empty class with no members, state or behavior.
 */
package com.zaltatro.android.kuqun.recharge.awards.holder

class AwardsStub
