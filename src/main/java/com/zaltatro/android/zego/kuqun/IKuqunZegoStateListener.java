/*
 * Binder callback contract that carries live-stream events from the zego service back to the
 * listening side, laid out the way AIDL lays out an interface. A caller holding an IBinder gets a
 * Proxy from asInterface; each Proxy method writes the interface token and its arguments into a
 * Parcel and makes a synchronous transact with a fixed code. On the listening side Stub.onTransact
 * matches the code, checks the token, reads the arguments back in the same order and calls the
 * implementation, then writes the no-exception marker and, for writeZegoRecordData2 alone, the
 * returned pcm. The transaction codes and argument order are the wire format both processes must
 * share.
 */
package com.zaltatro.android.zego.kuqun;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of the kuqun zego service about the state of the voice streams; it crosses the
 * process boundary as a binder (Stub on the listening side, Proxy on the calling side).
 */
public interface IKuqunZegoStateListener extends IInterface {

    /**
     * Every argument is a primitive or a String, so none needs a presence flag; a null msg arrives
     * as null.
     */
    void onZegoStateOrder(int key, int code, long fromCode, String msg) throws RemoteException;

    /** Like onZegoStateOrder, with the state's details in a bundle (stream id, user, code, ...). */
    void onZegoStateOrder2(int key, int code, Bundle bundle) throws RemoteException;

    void onRecvMediaSideInfo(int type, String info) throws RemoteException;

    /**
     * result is optional: a null value is sent as a 0 flag and handed to the implementation as
     * null.
     */
    void onPullOtherStreamStateUpdate(int state, ZegoStreamResult result) throws RemoteException;

    void onSelfPushStreamStateUpdate(String streamId, int code, int micApiType) throws RemoteException;

    void onLoginZegoFailed(int type, int step, int error) throws RemoteException;

    void onMixStreamConfigUpdateForStart(int reason) throws RemoteException;

    void onPlayMixState(int groupId, int living, int playStatus, String stateDesc) throws RemoteException;

    void onPlayFailed(int type, int errorCode) throws RemoteException;

    void onAudioStuckTime(int duration, String pts) throws RemoteException;

    /**
     * Takes no arguments; the call itself is the event and travels as the interface token alone.
     */
    void onAudioBufferingBegin() throws RemoteException;

    void onAudioBufferingEnd() throws RemoteException;

    /**
     * songHash travels as a plain String with no presence flag, so null arrives as null.
     */
    void onChorusMediaState(String songHash, int state) throws RemoteException;

    // APM traces that the zego process records through the listening side, keyed by trace key:
    // start or start2 (at a time) opens one, add puts a value on it, end or end2 (at a time)
    // closes it.

    void start(String key) throws RemoteException;

    void start2(String key, long time) throws RemoteException;

    void add(String key, String name, String value) throws RemoteException;

    void end(String key) throws RemoteException;

    void end2(String key, long time) throws RemoteException;

    /** The sound levels of the users heard in the stream: kugouUids[i] speaks at levels[i]. */
    void zegoPlaySoundChange2(long[] kugouUids, int[] levels) throws RemoteException;

    /**
     * Hands the recorded pcm (length bytes at sampleRate) to the listening side, which mixes the
     * music in (type 3: chorus, at offset ms of the song) and returns the pcm to push.
     */
    byte[] writeZegoRecordData2(byte[] data, int length, int sampleRate, boolean stereo, int type, long offset) throws RemoteException;

    /** Whether the listening side feeds the played music into the recording (internal capture). */
    void setRecordByZego(boolean enable) throws RemoteException;

    /** The music's volume in the pushed mix, -5..5. */
    void setMusicAuxVolume(int volume) throws RemoteException;

    abstract class Stub extends Binder implements IKuqunZegoStateListener {
        private static final String DESCRIPTOR = "com.zaltatro.android.zego.kuqun.IKuqunZegoStateListener";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and are the wire identity of each method:
         * Proxy sends them and onTransact switches on them, so both processes must be built with
         * the same numbers, and a new method takes the next free offset rather than shifting
         * these.
         */
        static final int TRANSACTION_onZegoStateOrder = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onRecvMediaSideInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onPullOtherStreamStateUpdate = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onSelfPushStreamStateUpdate = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onLoginZegoFailed = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onMixStreamConfigUpdateForStart = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onPlayMixState = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onPlayFailed = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onAudioStuckTime = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onAudioBufferingBegin = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onAudioBufferingEnd = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onChorusMediaState = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_start2 = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_add = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_end = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_end2 = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_zegoPlaySoundChange2 = IBinder.FIRST_CALL_TRANSACTION + 17;
        /**
         * Offset 18 sits after zegoPlaySoundChange2 although the method is declared second in the
         * interface; numbering follows these constants, not declaration order, so reordering the
         * interface changes nothing on the wire while renumbering does.
         */
        static final int TRANSACTION_onZegoStateOrder2 = IBinder.FIRST_CALL_TRANSACTION + 18;
        /**
         * The only code whose reply carries data beyond the exception marker.
         */
        static final int TRANSACTION_writeZegoRecordData2 = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_setRecordByZego = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_setMusicAuxVolume = IBinder.FIRST_CALL_TRANSACTION + 21;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface on it returns the
            // object itself, letting same-process callers skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder into a listener: null stays null, a binder of this process yields its own
         * implementation, and any other binder is wrapped in a Proxy. Unlike the service Stub's
         * asInterface, a non-null binder never yields null here.
         */
        public static IKuqunZegoStateListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IKuqunZegoStateListener) {
                return (IKuqunZegoStateListener) local;
            }
            // The remote binder's descriptor is not checked here; the token written into each call
            // is what the far side checks.
            return new Proxy(binder);
        }

        /**
         * The Stub is its own binder, so passing it to the service gives the remote side this
         * object's IBinder.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming call by code. Each case first enforces the interface token,
         * which throws when the caller wrote a different descriptor, then reads arguments with the
         * reader matching the Proxy's writer, in the Proxy's order; reading out of order would
         * shift every later value. writeNoException must come before any return value, because the
         * Proxy calls readException before reading a result.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query, which getInterfaceDescriptor on a
                    // remote binder sends, with this interface's token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onZegoStateOrder: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    int arg1 = data.readInt();
                    // fromCode was written with writeLong, so it must be read with readLong;
                    // reading an int here would misalign the msg string that follows.
                    long arg2 = data.readLong();
                    String arg3 = data.readString();
                    // Calls arriving from another process run here on one of the binder's pool
                    // threads, so the implementation must not assume the main thread.
                    this.onZegoStateOrder(arg0, arg1, arg2, arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRecvMediaSideInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    String arg1 = data.readString();
                    this.onRecvMediaSideInfo(arg0, arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPullOtherStreamStateUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    // A presence flag precedes the parcelable: nonzero means
                    // ZegoStreamResult.CREATOR rebuilds it from the following bytes, zero means
                    // null with nothing further to read.
                    ZegoStreamResult arg1 = data.readInt() != 0 ? ZegoStreamResult.CREATOR.createFromParcel(data) : null;
                    this.onPullOtherStreamStateUpdate(arg0, arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSelfPushStreamStateUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    int arg1 = data.readInt();
                    int arg2 = data.readInt();
                    // The three values are passed on as read; this layer gives meaning to none of
                    // them.
                    this.onSelfPushStreamStateUpdate(arg0, arg1, arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLoginZegoFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    int arg1 = data.readInt();
                    int arg2 = data.readInt();
                    this.onLoginZegoFailed(arg0, arg1, arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onMixStreamConfigUpdateForStart: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    this.onMixStreamConfigUpdateForStart(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPlayMixState: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    int arg1 = data.readInt();
                    int arg2 = data.readInt();
                    String arg3 = data.readString();
                    this.onPlayMixState(arg0, arg1, arg2, arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPlayFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    int arg1 = data.readInt();
                    this.onPlayFailed(arg0, arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAudioStuckTime: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    String arg1 = data.readString();
                    this.onAudioStuckTime(arg0, arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAudioBufferingBegin: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments to read; the token check is the whole payload.
                    this.onAudioBufferingBegin();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAudioBufferingEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onAudioBufferingEnd();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onChorusMediaState: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    int arg1 = data.readInt();
                    // songHash is read before state; a Proxy that wrote them the other way round
                    // would make readString consume the int's bytes.
                    this.onChorusMediaState(arg0, arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_start: {
                    data.enforceInterface(DESCRIPTOR);
                    // The key is read inline; a null key written by the Proxy arrives as null.
                    this.start(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_start2: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    long arg1 = data.readLong();
                    // start2 and end2 read a long after the key, where start and end read the key
                    // alone; each form has its own code, so the two layouts never mix.
                    this.start2(arg0, arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_add: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    String arg1 = data.readString();
                    String arg2 = data.readString();
                    this.add(arg0, arg1, arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_end: {
                    data.enforceInterface(DESCRIPTOR);
                    this.end(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_end2: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    long arg1 = data.readLong();
                    this.end2(arg0, arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_zegoPlaySoundChange2: {
                    data.enforceInterface(DESCRIPTOR);
                    // Each array carries its own length, so kugouUids and levels may differ in
                    // size on the wire; pairing by index relies on the sender keeping them equal.
                    long[] arg0 = data.createLongArray();
                    int[] arg1 = data.createIntArray();
                    this.zegoPlaySoundChange2(arg0, arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onZegoStateOrder2: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    int arg1 = data.readInt();
                    // Same presence-flag scheme as ZegoStreamResult, using Bundle.CREATOR; a null
                    // bundle reaches the implementation as null.
                    Bundle arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.onZegoStateOrder2(arg0, arg1, arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_writeZegoRecordData2: {
                    data.enforceInterface(DESCRIPTOR);
                    // The pcm array is read back whole with its own length prefix; length,
                    // sampleRate, the stereo flag (nonzero is true), type and offset follow in
                    // that order.
                    byte[] arg0 = data.createByteArray();
                    int arg1 = data.readInt();
                    int arg2 = data.readInt();
                    boolean arg3 = data.readInt() != 0;
                    int arg4 = data.readInt();
                    long arg5 = data.readLong();
                    byte[] result = this.writeZegoRecordData2(arg0, arg1, arg2, arg3, arg4, arg5);
                    reply.writeNoException();
                    // The processed pcm goes into the reply after the no-exception marker; a null
                    // result is written as length -1 and the Proxy gets null.
                    reply.writeByteArray(result);
                    return true;
                }
                case TRANSACTION_setRecordByZego: {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans cross as ints, so any nonzero value reads as true.
                    this.setRecordByZego(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMusicAuxVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    // The value is passed on as sent, with no check against the -5..5 range here.
                    this.setMusicAuxVolume(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder.onTransact, which handles the framework's own
                    // codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Caller-side implementation for a listener in another process: every method packs its
         * arguments, blocks in transact until the listening side has run the call, and unpacks the
         * outcome. Nothing is cached, so each call is one round trip.
         */
        private static class Proxy implements IKuqunZegoStateListener {
            /**
             * The listening side's binder, as handed to asInterface.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the remote binder, not the Proxy, so handing this listener on passes the
             * original binder through.
             */
            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onZegoStateOrder(int key, int code, long fromCode, String msg) throws RemoteException {
                // Parcels come from the system pool and are recycled in the finally block, so they
                // go back to the pool even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Writes the token that the Stub's enforceInterface checks, ahead of the
                    // arguments.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(key);
                    data.writeInt(code);
                    data.writeLong(fromCode);
                    data.writeString(msg);
                    // Flags 0 makes the call synchronous: the thread waits until the Stub has run
                    // onZegoStateOrder and replied.
                    remote.transact(Stub.TRANSACTION_onZegoStateOrder, data, reply, 0);
                    // Rethrows an exception the listening side reported in the reply; otherwise
                    // returns normally.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRecvMediaSideInfo(int type, String info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(info);
                    remote.transact(Stub.TRANSACTION_onRecvMediaSideInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPullOtherStreamStateUpdate(int state, ZegoStreamResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    // Writes 1 then the parcelable's own fields, or just 0 for null, which is the
                    // flag the Stub case checks before calling ZegoStreamResult.CREATOR.
                    if (result != null) {
                        data.writeInt(1);
                        // Flags 0 on writeToParcel writes the result as a plain argument, not as a
                        // return value.
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The Stub case for this code reads the state int before the flag, the order
                    // written here.
                    remote.transact(Stub.TRANSACTION_onPullOtherStreamStateUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSelfPushStreamStateUpdate(String streamId, int code, int micApiType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(streamId);
                    data.writeInt(code);
                    data.writeInt(micApiType);
                    remote.transact(Stub.TRANSACTION_onSelfPushStreamStateUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onLoginZegoFailed(int type, int step, int error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Three ints in the order type, step, error; the Stub reads them back as arg0
                    // to arg2 in the same order.
                    data.writeInt(type);
                    data.writeInt(step);
                    data.writeInt(error);
                    remote.transact(Stub.TRANSACTION_onLoginZegoFailed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMixStreamConfigUpdateForStart(int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(reason);
                    // A single-int call; like every method here it is two-way, so even a
                    // notification this small costs a full round trip.
                    remote.transact(Stub.TRANSACTION_onMixStreamConfigUpdateForStart, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPlayMixState(int groupId, int living, int playStatus, String stateDesc) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(groupId);
                    data.writeInt(living);
                    data.writeInt(playStatus);
                    // stateDesc is written last, after the three ints, which is the order the Stub
                    // reads.
                    data.writeString(stateDesc);
                    remote.transact(Stub.TRANSACTION_onPlayMixState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPlayFailed(int type, int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(errorCode);
                    remote.transact(Stub.TRANSACTION_onPlayFailed, data, reply, 0);
                    // Waits for the reply although the method returns nothing, so a failure on the
                    // listening side still comes back as an exception.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAudioStuckTime(int duration, String pts) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // duration goes as an int and pts as a string; pts stays text across the
                    // boundary with no parsing on either side.
                    data.writeInt(duration);
                    data.writeString(pts);
                    remote.transact(Stub.TRANSACTION_onAudioStuckTime, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAudioBufferingBegin() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is written; the call carries no data and the reply holds just
                    // the exception marker.
                    remote.transact(Stub.TRANSACTION_onAudioBufferingBegin, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAudioBufferingEnd() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onAudioBufferingEnd, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onChorusMediaState(String songHash, int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(songHash);
                    data.writeInt(state);
                    remote.transact(Stub.TRANSACTION_onChorusMediaState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void start(String key) throws RemoteException {
                // Trace calls go through the same synchronous round trip as the state callbacks,
                // so each start, add or end waits for the listening side.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    remote.transact(Stub.TRANSACTION_start, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void start2(String key, long time) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeLong(time);
                    remote.transact(Stub.TRANSACTION_start2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void add(String key, String name, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(name);
                    data.writeString(value);
                    remote.transact(Stub.TRANSACTION_add, data, reply, 0);
                    // add sends three strings, key then name then value; any of them may be null.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void end(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    remote.transact(Stub.TRANSACTION_end, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void end2(String key, long time) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeLong(time);
                    remote.transact(Stub.TRANSACTION_end2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void zegoPlaySoundChange2(long[] kugouUids, int[] levels) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null array is written as length -1 and arrives on the listening side as
                    // null.
                    data.writeLongArray(kugouUids);
                    data.writeIntArray(levels);
                    remote.transact(Stub.TRANSACTION_zegoPlaySoundChange2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onZegoStateOrder2(int key, int code, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(key);
                    data.writeInt(code);
                    // Presence flag then the bundle's contents, as for ZegoStreamResult; the
                    // bundle is written in full on every call.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onZegoStateOrder2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] writeZegoRecordData2(byte[] pcm, int length, int sampleRate, boolean stereo, int type, long offset) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(pcm);
                    data.writeInt(length);
                    data.writeInt(sampleRate);
                    // stereo goes as 1 or 0, which the Stub turns back into a boolean with != 0.
                    data.writeInt(stereo ? 1 : 0);
                    data.writeInt(type);
                    data.writeLong(offset);
                    remote.transact(Stub.TRANSACTION_writeZegoRecordData2, data, reply, 0);
                    // The exception marker must be read before the array, matching the Stub's
                    // write order; createByteArray returns null when the listening side sent null.
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setRecordByZego(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_setRecordByZego, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMusicAuxVolume(int volume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The volume is sent as given; any range handling is left to the listening
                    // side.
                    data.writeInt(volume);
                    // This is the highest transaction code; a new callback would take the next
                    // offset after it on both sides.
                    remote.transact(Stub.TRANSACTION_setMusicAuxVolume, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
