package com.zaltatro.dorvatia.virtualavatar.event;

/**
 * Asks the avatar dress-up panel to close if it is showing.
 */
public class DressUpCloseEvent {
}
