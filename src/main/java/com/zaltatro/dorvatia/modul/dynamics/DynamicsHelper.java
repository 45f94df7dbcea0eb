package com.zaltatro.dorvatia.modul.dynamics;

/**
 * The dynamics (feed) helper that the factory adapter creates for an activity.
 */
public interface DynamicsHelper {
}
