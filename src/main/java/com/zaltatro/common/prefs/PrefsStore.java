/*
 * Typed static get and put methods over one MemoryStore, guarded by a single
 * ReentrantReadWriteLock. Getters share the read lock and may run together, while putters take the
 * exclusive write lock. Getters return null for an absent key and cast the stored object to the
 * requested wrapper, so reading a key stored under another type throws ClassCastException.
 * isEnabled returns true, so the putCached check on it never blocks a write.
 */
package com.zaltatro.common.prefs;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * One static, process-wide map. Entries are keyed by prefName and key together, so equal keys
 * from different preference names keep separate entries.
 */
public class PrefsStore
{
  private static final ReadWriteLock rwLock = new ReentrantReadWriteLock();
  private static final MemoryStore memory = new MemoryStore();

  /**
   * The length prefix keeps names and keys apart: prefName "ab" with key "c" gives "2:abc", while
   * "a" with "bc" gives "1:abc". A null prefName becomes "null", giving "4:null" followed by the
   * key.
   */
  private static String scopedKey(String prefName, String key) {
    String name = String.valueOf(prefName);
    return name.length() + ":" + name + key;
  }

   public static void putInt( String prefName,  String key, int value) {
    // The lock is taken before try, so finally unlocks only a lock this thread holds.
    Lock lock = rwLock.writeLock();
    lock.lock();
    try {
        memory.put(scopedKey(prefName, key), Integer.valueOf(value));
    }
    finally {
      lock.unlock();
    }
  }

  public static Integer getInt( String prefName,  String key) {
    Lock lock = rwLock.readLock();
    lock.lock();
    try {
        return (Integer)memory.get(scopedKey(prefName, key));
    }
    finally {
      lock.unlock();
    }
  }

   public static void putBoolean( String prefName,  String key, boolean value) {
    Lock lock = rwLock.writeLock();
    lock.lock();
    try {
        memory.put(scopedKey(prefName, key), Boolean.valueOf(value));
    }
    finally {
      lock.unlock();
    }
  }

   public static Boolean getBoolean( String prefName,  String key) {
    Lock lock = rwLock.readLock();
    lock.lock();
    try {
        return (Boolean)memory.get(scopedKey(prefName, key));
    }
    finally {
      lock.unlock();
    }
  }

   public static void putLong( String prefName,  String key, long value) {
    Lock lock = rwLock.writeLock();
    lock.lock();
    try {
        memory.put(scopedKey(prefName, key), Long.valueOf(value));
    }
    finally {
      lock.unlock();
    }
  }

   public static Long getLong( String prefName,  String key) {
    Lock lock = rwLock.readLock();
    lock.lock();
    try {
        return (Long)memory.get(scopedKey(prefName, key));
    }
    finally {
      lock.unlock();
    }
  }

   public static void putString( String prefName,  String key,  String value) {
    Lock lock = rwLock.writeLock();
    lock.lock();
    try {
        memory.put(scopedKey(prefName, key), value);
    }
    finally {
      lock.unlock();
    }
  }

   public static String getString( String prefName,  String key) {
    Lock lock = rwLock.readLock();
    lock.lock();
    try {
        return (String)memory.get(scopedKey(prefName, key));
    }
    finally {
      lock.unlock();
    }
  }

   public static void putFloat( String prefName,  String key, float value) {
    Lock lock = rwLock.writeLock();
    lock.lock();
    try {
        memory.put(scopedKey(prefName, key), Float.valueOf(value));
    }
    finally {
      lock.unlock();
    }
  }

   public static Float getFloat( String prefName,  String key) {
    Lock lock = rwLock.readLock();
    lock.lock();
    try {
        return (Float)memory.get(scopedKey(prefName, key));
    }
    finally {
      lock.unlock();
    }
  }

  public static boolean isEnabled() {
    return true;
  }

  /**
   * A plain HashMap with no synchronization of its own; every access to it in this class goes
   * through PrefsStore's lock.
   */
  static class MemoryStore
  {
    private HashMap<String, Object> values = new HashMap<>();

    Object get( String key) {
      // An ArrayIndexOutOfBoundsException from the map is printed and get returns null, the same
      // as for an absent key; other exceptions propagate.
      try {
        return this.values.get(key);
      } catch (ArrayIndexOutOfBoundsException e) {
        e.printStackTrace();
      }return null;
    }

    /**
     * A failed put is printed and dropped, so the next get returns the old value or null.
     */
    void put( String key,  Object value) {
      try {
        this.values.put(key, value);
      } catch (ArrayIndexOutOfBoundsException e) {
        e.printStackTrace();
      }
    }
  }
}
