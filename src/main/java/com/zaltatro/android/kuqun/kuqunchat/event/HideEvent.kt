/*
 * Declares a class with no fields or members, so an instance carries no data.
 */
package com.zaltatro.android.kuqun.kuqunchat.event

class HideEvent
