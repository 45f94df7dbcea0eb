/*
 * Carries song-player calls between processes over a binder. The interface lists the calls, Stub
 * is the receiving side that a player implementation extends, and the nested Proxy is the sending
 * side. A caller turns an IBinder into this interface with Stub.asInterface. Each Proxy method
 * writes the interface token and its arguments into a Parcel, sends them with the method's
 * transaction code, waits for the reply, rethrows any remote exception and then reads the result.
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the matching
 * method on itself, and writes the no-exception marker followed by any result.
 */
package com.zaltatro.android.kuqun.lyric;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.zaltatro.android.kuqun.song.FxSongEntity;

/**
 * A song player of the kuqun service (the room's accompaniment and lyric clock), used from the UI process; it crosses the
 * process boundary as a binder (Stub on the listening side, Proxy on the calling side).
 */
public interface IKuqunSongPlayerWrapper extends IInterface {

    /**
     * A null song is sent as a zero flag with no body and reaches the implementation as null.
     * Otherwise the entity is written by its own writeToParcel and rebuilt by
     * FxSongEntity.CREATOR, so those two must handle the same fields in the same order.
     */
    void loadSong(FxSongEntity song) throws RemoteException;

    /**
     * Through a Proxy, every call here is a two-way transaction: the caller blocks until the
     * service's method has returned and the reply is back, so a call from the main thread stalls
     * it for that long.
     */
    void play() throws RemoteException;

    void pause() throws RemoteException;

    void stop() throws RemoteException;

    void reset() throws RemoteException;

    void release() throws RemoteException;

    /**
     * The position crosses as a 64-bit long, so every long value arrives unchanged.
     */
    void seekTo(long position) throws RemoteException;

    /**
     * The value is whatever the implementation returned, read from the reply after the exception
     * marker.
     */
    long getPosition() throws RemoteException;

    long getDuration() throws RemoteException;

    /**
     * Booleans cross as int 1 or 0, and the receiving side reads any non-zero int as true.
     */
    boolean isPlaying() throws RemoteException;

    void setLooping(boolean loop) throws RemoteException;

    int getVolume() throws RemoteException;

    /**
     * Crosses as a 32-bit float.
     */
    void setVolume(float volume) throws RemoteException;

    void setSpeed(float rate) throws RemoteException;

    void setMode(int mode) throws RemoteException;

    /**
     * Written as two ints, mode first and then on as 1 or 0.
     */
    void setModeEnabled(int mode, boolean on) throws RemoteException;

    void setAudioSession(int type) throws RemoteException;

    void setRepeatCount(int count) throws RemoteException;

    void setStartOffset(int offset) throws RemoteException;

    void setEndOffset(int offset) throws RemoteException;

    /**
     * scores travels as a length-prefixed int array, with a null array sent as length -1 and read
     * back as null. size is a separate int, and this binder code never compares it with
     * scores.length.
     */
    void setEqualizerBands(int[] scores, int size) throws RemoteException;

    int getCurrentIndex() throws RemoteException;

    int getTrackCount() throws RemoteException;

    void setMuted(boolean muted) throws RemoteException;

    int getStatus() throws RemoteException;

    boolean isReady() throws RemoteException;

    long getBufferedPosition() throws RemoteException;

    /**
     * The three ints go first and the float last; the stub reads them back in that order.
     */
    void setEffect(int one, int two, int three, float total) throws RemoteException;

    /**
     * record may be null, since writeString and readString carry null through as null.
     */
    void setTextAt(int type, String record) throws RemoteException;

    /**
     * Extended by the object that actually plays. Its constructor registers the object under
     * DESCRIPTOR, so asInterface in the same process can hand it back directly.
     */
    abstract class Stub extends Binder implements IKuqunSongPlayerWrapper {
        /**
         * Every Proxy call writes this as the interface token, every case of onTransact checks it
         * with enforceInterface, and INTERFACE_TRANSACTION answers with it. Both processes must
         * use the same string, or every call fails the check.
         */
        private static final String DESCRIPTOR = "com.zaltatro.android.kuqun.lyric.IKuqunSongPlayerWrapper";

        /**
         * Each code is the method's place in the list plus FIRST_CALL_TRANSACTION, from loadSong
         * at +0 to setTextAt at +28. Sender and receiver must hold the same table. A new call
         * therefore takes the next free number; inserting it in between would shift every later
         * code. Two equal codes would not compile as switch cases.
         */
        static final int TRANSACTION_loadSong = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_play = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_reset = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_seekTo = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getPosition = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setLooping = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getVolume = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setVolume = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_setSpeed = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setMode = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_setModeEnabled = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setAudioSession = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setRepeatCount = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_setStartOffset = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_setEndOffset = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_setEqualizerBands = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_getCurrentIndex = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getTrackCount = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_setMuted = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_isReady = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_getBufferedPosition = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_setEffect = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_setTextAt = IBinder.FIRST_CALL_TRANSACTION + 28;

        /**
         * attachInterface records this object with DESCRIPTOR, so queryLocalInterface on it
         * returns this object.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * For a null binder, returns null. If the binder is the Stub in this process, returns that
         * Stub itself, so calls go straight to the methods with no parcels. Otherwise returns a
         * Proxy that forwards over the binder. Each call with a remote binder builds a new Proxy,
         * so two results for the same service can be different objects.
         */
        public static IKuqunSongPlayerWrapper asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IKuqunSongPlayerWrapper) {
                return (IKuqunSongPlayerWrapper) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder that callers receive.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case follows the same steps: check the token, read the arguments in the order
            // the Proxy wrote them, call the method, then write the no-exception marker and any
            // result. Returning true tells the binder that the code was handled.
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR; this code has no token
                // check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_loadSong: {
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int is the null flag the Proxy wrote, where 0 means no entity
                    // follows.
                    FxSongEntity arg0 = data.readInt() != 0 ? FxSongEntity.CREATOR.createFromParcel(data) : null;
                    this.loadSong(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_play: {
                    data.enforceInterface(DESCRIPTOR);
                    this.play();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reset: {
                    data.enforceInterface(DESCRIPTOR);
                    this.reset();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_release: {
                    data.enforceInterface(DESCRIPTOR);
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_seekTo: {
                    data.enforceInterface(DESCRIPTOR);
                    // The single long the Proxy wrote after the token.
                    long arg0 = data.readLong();
                    this.seekTo(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    // The result goes after writeNoException because the Proxy calls readException
                    // before readLong.
                    long result = this.getPosition();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_getDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = this.getDuration();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isPlaying();
                    reply.writeNoException();
                    // Written as 1 or 0; the Proxy reads any non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setLooping: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any non-zero int becomes true.
                    boolean arg0 = data.readInt() != 0;
                    this.setLooping(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getVolume();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    // The float the Proxy wrote with writeFloat.
                    float arg0 = data.readFloat();
                    this.setVolume(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSpeed: {
                    data.enforceInterface(DESCRIPTOR);
                    float arg0 = data.readFloat();
                    this.setSpeed(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMode: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    this.setMode(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setModeEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    // Read in the order the Proxy wrote them: the mode first, then the flag.
                    boolean arg1 = data.readInt() != 0;
                    this.setModeEnabled(arg0, arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAudioSession: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    this.setAudioSession(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRepeatCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    this.setRepeatCount(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setStartOffset: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    this.setStartOffset(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setEndOffset: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    this.setEndOffset(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setEqualizerBands: {
                    data.enforceInterface(DESCRIPTOR);
                    // createIntArray reads the length and elements written by writeIntArray, and
                    // gives null when the length is -1.
                    int[] arg0 = data.createIntArray();
                    // size comes after the whole array, matching the Proxy's write order.
                    int arg1 = data.readInt();
                    this.setEqualizerBands(arg0, arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentIndex: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getCurrentIndex();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getTrackCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getTrackCount();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setMuted: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any non-zero int becomes true.
                    boolean arg0 = data.readInt() != 0;
                    this.setMuted(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getStatus();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isReady: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isReady();
                    reply.writeNoException();
                    // The boolean result crosses as 1 or 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getBufferedPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = this.getBufferedPosition();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_setEffect: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    int arg1 = data.readInt();
                    int arg2 = data.readInt();
                    // The float comes last, as in the Proxy; reading it before the ints would
                    // misread every value.
                    float arg3 = data.readFloat();
                    this.setEffect(arg0, arg1, arg2, arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTextAt: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    // May be null when the Proxy was given a null record.
                    String arg1 = data.readString();
                    this.setTextAt(arg0, arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not in this table go to Binder.onTransact, which handles the
                    // framework's own codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The sending side, reached only through asInterface when the binder belongs to another
         * process.
         */
        private static class Proxy implements IKuqunSongPlayerWrapper {
            /**
             * The binder of the remote Stub; every call goes through its transact.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing this binder on gives the receiver the same
                // service rather than this proxy.
                return remote;
            }

            @Override
            public void loadSong(FxSongEntity song) throws RemoteException {
                // Both parcels come from a shared pool and are recycled in finally, so they go
                // back even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes flag 1 and the body, or flag 0 alone, matching the read in
                    // onTransact.
                    if (song != null) {
                        data.writeInt(1);
                        song.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a blocking call with a reply. If the remote process has
                    // died, transact throws a RemoteException (DeadObjectException).
                    remote.transact(Stub.TRANSACTION_loadSong, data, reply, 0);
                    // Rethrows an exception the service side recorded in the reply; on success it
                    // only consumes the no-exception marker.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void play() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token; the stub only checks the token and calls
                    // play.
                    remote.transact(Stub.TRANSACTION_play, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pause() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_pause, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_stop, data, reply, 0);
                    // As in every void call, the reply carries only the exception marker.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_reset, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void release() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_release, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void seekTo(long position) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The one argument, written after the token where the stub expects it.
                    data.writeLong(position);
                    remote.transact(Stub.TRANSACTION_seekTo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getPosition() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getPosition, data, reply, 0);
                    reply.readException();
                    // Read only after readException, because the result follows the marker in the
                    // reply.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getDuration() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getDuration, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isPlaying, data, reply, 0);
                    reply.readException();
                    // Any non-zero int means true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setLooping(boolean loop) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean crosses as int 1 or 0.
                    data.writeInt(loop ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setLooping, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getVolume() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getVolume, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setVolume(float volume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The volume crosses as a 32-bit float.
                    data.writeFloat(volume);
                    remote.transact(Stub.TRANSACTION_setVolume, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSpeed(float rate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The rate crosses as a 32-bit float.
                    data.writeFloat(rate);
                    remote.transact(Stub.TRANSACTION_setSpeed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMode(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mode);
                    remote.transact(Stub.TRANSACTION_setMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setModeEnabled(int mode, boolean on) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mode);
                    // Written after mode, the order in which onTransact reads the two ints.
                    data.writeInt(on ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setModeEnabled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAudioSession(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(Stub.TRANSACTION_setAudioSession, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setRepeatCount(int count) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(count);
                    remote.transact(Stub.TRANSACTION_setRepeatCount, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setStartOffset(int offset) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(offset);
                    remote.transact(Stub.TRANSACTION_setStartOffset, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setEndOffset(int offset) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(offset);
                    remote.transact(Stub.TRANSACTION_setEndOffset, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setEqualizerBands(int[] scores, int size) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null scores array is written as length -1 and arrives as null.
                    data.writeIntArray(scores);
                    // size is sent as is, independent of the array's length.
                    data.writeInt(size);
                    remote.transact(Stub.TRANSACTION_setEqualizerBands, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurrentIndex() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getCurrentIndex, data, reply, 0);
                    reply.readException();
                    // The int result the stub wrote after the marker.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTrackCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getTrackCount, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMuted(boolean muted) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean crosses as int 1 or 0.
                    data.writeInt(muted ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setMuted, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isReady() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isReady, data, reply, 0);
                    reply.readException();
                    // Any non-zero int means true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getBufferedPosition() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getBufferedPosition, data, reply, 0);
                    reply.readException();
                    // The long result the stub wrote after the marker.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setEffect(int one, int two, int three, float total) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(one);
                    data.writeInt(two);
                    data.writeInt(three);
                    // The float goes after the three ints, the order in which onTransact reads
                    // them.
                    data.writeFloat(total);
                    remote.transact(Stub.TRANSACTION_setEffect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setTextAt(int type, String record) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    // A null record is written as a null string and read back as null.
                    data.writeString(record);
                    remote.transact(Stub.TRANSACTION_setTextAt, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
