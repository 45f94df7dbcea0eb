package com.zaltatro.svmontage.material.event;

/**
 * Posted when the montage material picking is done; MaterialListFragment closes its page on it.
 */
public class MaterialFinishEvent {
}
