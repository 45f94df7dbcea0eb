/*
 * Decodes the binary ext data of a room message into public fields. parse is the entry point: it
 * wraps the bytes in a fresh instance, whose constructor runs clear, and MessageNano.mergeFrom
 * drives the mergeFrom loop here. That loop reads one tag at a time. Scalar fields are stored
 * directly, while each nested message field creates its object the first time its tag appears and
 * then reads into it. Unknown tags are skipped, and the end of input ends the message.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The ext data of a room message in its binary (protobuf) form: who the sender is and what they wear.
 * Fields are numbered from 1 in the order listed.
 */
public class ExtMsg extends MessageNano {

    /**
     * A field whose tag is not in the input keeps what clear set: 0 for numbers, empty text for
     * strings and null for nested messages, so readers must check the nested ones for null.
     */
    public long ui;
    public int isSpRoom;
    public StliVo stli;
    public VipData vipData;
    public AcgVo acgVo;
    public UsingMount usingMount;
    public UsingMedal usingMedal;
    public HonorMedal honorMedal;
    public UserGuard userGuard;
    public LittleGuard littleGuard;
    public DefaultPlate defaultPlate;
    public String plateName;
    public int starCard;
    public String external;
    public String exMemo;
    public String pValue;
    public int worship;
    public Bubble bubble;
    public int zValue;
    public int isGoldFans;
    public String token;
    public long kugouId;
    public StarFollower starFollower;
    public int vTme;
    public int vKg;
    public int ar;
    public int isAndroid;
    public int clientPlat;
    public int blackCard;
    public int vLevel;
    public Ceremony ceremony;
    public CommonPlate commonPlate;
    public PlateVo plateVo;
    public BossGroup bossGroup;
    public String referer;
    public int isNew;
    public int intimacy;
    public int isStarVipFriend;
    public IntimacyInfo intimacyVo;
    public PartyVo partyVo;
    public ZombieVo zombieVo;
    public PaymentUserInfo paymentUserVo;
    public UserStateVo userStateVo;
    public HeartbeatStateInfo heartbeatStateVo;
    public UserStarlightStateVo userStarlightStateVo;
    public StarCardVo starCardVo;

    public ExtMsg() {
        clear();
    }

    /**
     * Nested messages are reset to null, not to empty instances, so a nested field missing from
     * the input reads as null.
     */
    public ExtMsg clear() {
        ui = 0L;
        isSpRoom = 0;
        stli = null;
        vipData = null;
        acgVo = null;
        usingMount = null;
        usingMedal = null;
        honorMedal = null;
        userGuard = null;
        littleGuard = null;
        defaultPlate = null;
        plateName = "";
        starCard = 0;
        external = "";
        exMemo = "";
        pValue = "";
        worship = 0;
        bubble = null;
        zValue = 0;
        isGoldFans = 0;
        token = "";
        kugouId = 0L;
        starFollower = null;
        vTme = 0;
        vKg = 0;
        ar = 0;
        isAndroid = 0;
        clientPlat = 0;
        blackCard = 0;
        vLevel = 0;
        ceremony = null;
        commonPlate = null;
        plateVo = null;
        bossGroup = null;
        referer = "";
        isNew = 0;
        intimacy = 0;
        isStarVipFriend = 0;
        intimacyVo = null;
        partyVo = null;
        zombieVo = null;
        paymentUserVo = null;
        userStateVo = null;
        heartbeatStateVo = null;
        userStarlightStateVo = null;
        starCardVo = null;
        cachedSize = -1;
        return this;
    }

    /**
     * Reads the message from its bytes; null when they are not a valid message.
     */
    public static ExtMsg parse(byte[] data) {
        // A null array gives null rather than an exception, while an empty array is a valid
        // message and yields an instance with every default from clear.
        if (data == null) {
            return null;
        }
        try {
            // Malformed or truncated bytes raise InvalidProtocolBufferNanoException, which becomes
            // null below, so callers cannot tell the cause; the fresh instance keeps values from
            // earlier parses out.
            return MessageNano.mergeFrom(new ExtMsg(), data);
        } catch (InvalidProtocolBufferNanoException e) {
            return null;
        }
    }

    @Override
    public ExtMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // readTag returns 0 at end of input; otherwise the tag packs (field << 3) | wire type,
            // e.g. 26 = (3 << 3) | 2 for field 3 as length-delimited.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    ui = input.readInt64();
                    break;
                case 16:
                    isSpRoom = input.readInt32();
                    break;
                case 26:
                    // The nested object is created only when its tag is met. If the same tag
                    // appears twice, the second read merges into the same object, so its fields
                    // overwrite the earlier ones and the fields it lacks stay.
                    if (stli == null) {
                        stli = new StliVo();
                    }
                    // readMessage reads the length prefix and limits the nested mergeFrom to that
                    // many bytes, so the nested loop sees tag 0 at the end of its own bytes and
                    // control returns here.
                    input.readMessage(stli);
                    break;
                case 34:
                    if (vipData == null) {
                        vipData = new VipData();
                    }
                    input.readMessage(vipData);
                    break;
                case 42:
                    if (acgVo == null) {
                        acgVo = new AcgVo();
                    }
                    input.readMessage(acgVo);
                    break;
                case 50:
                    if (usingMount == null) {
                        usingMount = new UsingMount();
                    }
                    input.readMessage(usingMount);
                    break;
                case 58:
                    if (usingMedal == null) {
                        usingMedal = new UsingMedal();
                    }
                    input.readMessage(usingMedal);
                    break;
                case 66:
                    if (honorMedal == null) {
                        honorMedal = new HonorMedal();
                    }
                    input.readMessage(honorMedal);
                    break;
                case 74:
                    if (userGuard == null) {
                        userGuard = new UserGuard();
                    }
                    input.readMessage(userGuard);
                    break;
                case 82:
                    if (littleGuard == null) {
                        littleGuard = new LittleGuard();
                    }
                    input.readMessage(littleGuard);
                    break;
                case 90:
                    if (defaultPlate == null) {
                        defaultPlate = new DefaultPlate();
                    }
                    input.readMessage(defaultPlate);
                    break;
                // Field 12 is a string read directly: (12 << 3) | 2 = 98.
                case 98:
                    plateName = input.readString();
                    break;
                case 104:
                    starCard = input.readInt32();
                    break;
                case 114:
                    external = input.readString();
                    break;
                case 122:
                    exMemo = input.readString();
                    break;
                // From field 16 on the tag exceeds 127 and takes two bytes on the wire, but
                // readTag returns it as one int: 130 = (16 << 3) | 2.
                case 130:
                    pValue = input.readString();
                    break;
                case 136:
                    worship = input.readInt32();
                    break;
                case 146:
                    if (bubble == null) {
                        bubble = new Bubble();
                    }
                    input.readMessage(bubble);
                    break;
                case 152:
                    zValue = input.readInt32();
                    break;
                case 160:
                    isGoldFans = input.readInt32();
                    break;
                case 170:
                    token = input.readString();
                    break;
                // 176 = (22 << 3) | 0, a 64-bit varint like field 1.
                case 176:
                    kugouId = input.readInt64();
                    break;
                case 186:
                    if (starFollower == null) {
                        starFollower = new StarFollower();
                    }
                    input.readMessage(starFollower);
                    break;
                // Fields 24 to 30 are int32 varints with tags 192 to 240 in steps of 8.
                case 192:
                    vTme = input.readInt32();
                    break;
                case 200:
                    vKg = input.readInt32();
                    break;
                case 208:
                    ar = input.readInt32();
                    break;
                case 216:
                    isAndroid = input.readInt32();
                    break;
                case 224:
                    clientPlat = input.readInt32();
                    break;
                case 232:
                    blackCard = input.readInt32();
                    break;
                case 240:
                    vLevel = input.readInt32();
                    break;
                // 250 = (31 << 3) | 2, field 31 as a nested message.
                case 250:
                    if (ceremony == null) {
                        ceremony = new Ceremony();
                    }
                    input.readMessage(ceremony);
                    break;
                case 258:
                    if (commonPlate == null) {
                        commonPlate = new CommonPlate();
                    }
                    input.readMessage(commonPlate);
                    break;
                case 266:
                    if (plateVo == null) {
                        plateVo = new PlateVo();
                    }
                    input.readMessage(plateVo);
                    break;
                case 274:
                    if (bossGroup == null) {
                        bossGroup = new BossGroup();
                    }
                    input.readMessage(bossGroup);
                    break;
                // Field 35 is a string: 282 = (35 << 3) | 2.
                case 282:
                    referer = input.readString();
                    break;
                case 288:
                    isNew = input.readInt32();
                    break;
                case 296:
                    intimacy = input.readInt32();
                    break;
                case 304:
                    isStarVipFriend = input.readInt32();
                    break;
                // Fields 39 to 46 are all nested messages and are read the same way as stli above.
                case 314:
                    if (intimacyVo == null) {
                        intimacyVo = new IntimacyInfo();
                    }
                    input.readMessage(intimacyVo);
                    break;
                case 322:
                    if (partyVo == null) {
                        partyVo = new PartyVo();
                    }
                    input.readMessage(partyVo);
                    break;
                case 330:
                    if (zombieVo == null) {
                        zombieVo = new ZombieVo();
                    }
                    input.readMessage(zombieVo);
                    break;
                case 338:
                    if (paymentUserVo == null) {
                        paymentUserVo = new PaymentUserInfo();
                    }
                    input.readMessage(paymentUserVo);
                    break;
                case 346:
                    if (userStateVo == null) {
                        userStateVo = new UserStateVo();
                    }
                    input.readMessage(userStateVo);
                    break;
                case 354:
                    if (heartbeatStateVo == null) {
                        heartbeatStateVo = new HeartbeatStateInfo();
                    }
                    input.readMessage(heartbeatStateVo);
                    break;
                case 362:
                    if (userStarlightStateVo == null) {
                        userStarlightStateVo = new UserStarlightStateVo();
                    }
                    input.readMessage(userStarlightStateVo);
                    break;
                // 370 = (46 << 3) | 2 is the highest field number read here, so any higher field
                // is unknown and is skipped below.
                case 370:
                    if (starCardVo == null) {
                        starCardVo = new StarCardVo();
                    }
                    input.readMessage(starCardVo);
                    break;
                // A known field number sent with an unexpected wire type, such as field 1 as
                // length-delimited (tag 10), also lands here and is skipped, leaving that field's
                // default. parseUnknownField returns false only on an end-group tag, which ends
                // parsing with the fields read so far.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
