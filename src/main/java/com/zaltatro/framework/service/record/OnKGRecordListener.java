/*
 * Defines a record-listener binder interface with four callbacks and a Stub that receives them
 * from another process. A sender writes a transaction code and its arguments into a Parcel.
 * Stub.onTransact checks the descriptor string, reads the arguments back in the same order, calls
 * the matching abstract method on the subclass and writes an empty reply. Both sides must agree on
 * the codes 1 to 4, the descriptor and the argument order.
 */
package com.zaltatro.framework.service.record;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnKGRecordListener extends IInterface {
  public void onRecordFinished(long duration, String recordPath) throws RemoteException;

  public void onProgress(int seconds, int decibel) throws RemoteException;

  public void onStart() throws RemoteException;

  public void onVolume(int db, int actualdb) throws RemoteException;

  /**
   * Base for local listeners: a subclass implements the four callbacks and hands itself out as a
   * binder, and remote calls arrive through onTransact.
   */
  public static abstract class Stub extends Binder implements OnKGRecordListener {
    /**
     * Transaction codes; a sender must use the same numbers, e.g. 2 for onRecordFinished, or the
     * call falls through to Binder.onTransact.
     */
    private static final int TRANSACTION_onStart = 1;
    private static final int TRANSACTION_onRecordFinished = 2;
    private static final int TRANSACTION_onProgress = 3;
    private static final int TRANSACTION_onVolume = 4;

    public Stub() {
      // Registers this object under the descriptor string, so a lookup by that string in the same
      // process gets this object back directly.
      attachInterface(this, "com.zaltatro.framework.service.kgrecord.OnKGRecordListener");
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        // Answers a descriptor query with the same string used in the constructor.
        case INTERFACE_TRANSACTION:
          reply.writeString("com.zaltatro.framework.service.kgrecord.OnKGRecordListener");
          return true;
        case TRANSACTION_onRecordFinished:
          // enforceInterface throws SecurityException when the sender wrote a different
          // descriptor, before any argument is read.
          data.enforceInterface("com.zaltatro.framework.service.kgrecord.OnKGRecordListener");
          // Arguments are read in the order they were written: the long duration, then the path
          // string.
          long duration = data.readLong();
          String recordPath = data.readString();
          onRecordFinished(duration, recordPath);
          reply.writeNoException();
          return true;
        case TRANSACTION_onProgress:
          data.enforceInterface("com.zaltatro.framework.service.kgrecord.OnKGRecordListener");
          // Two ints are read in order, the first as seconds and the second as decibel.
          int seconds = data.readInt();
          int decibel = data.readInt();
          onProgress(seconds, decibel);
          reply.writeNoException();
          return true;
        case TRANSACTION_onStart:
          data.enforceInterface("com.zaltatro.framework.service.kgrecord.OnKGRecordListener");
          onStart();
          reply.writeNoException();
          return true;
        case TRANSACTION_onVolume:
          data.enforceInterface("com.zaltatro.framework.service.kgrecord.OnKGRecordListener");
          // The first int is passed as db and the second as actualdb.
          int db = data.readInt();
          int actualDb = data.readInt();
          onVolume(db, actualDb);
          reply.writeNoException();
          return true;
        // Unknown codes go to Binder.onTransact, which handles the standard system transactions
        // and otherwise returns false.
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }
  }
}
