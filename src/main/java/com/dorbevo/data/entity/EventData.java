/*
 * Defines three lite protocol-buffer message types with their read-only interfaces. NSEV carries
 * eleven scalar fields, NSEVHeader carries twenty-one, and NSEvInfo holds at most one NSEVHeader
 * (h) plus a repeated list of NSEV (es). Callers change fields only through each type's Builder,
 * whose setters call copyOnWrite and then the message's private setter. writeTo and
 * getSerializedSize turn the fields into wire bytes. parseFrom hands bytes to
 * GeneratedMessageLite, which fills a fresh instance through the MERGE_FROM_STREAM branch of
 * dynamicMethod. Each type keeps one static, immutable DEFAULT_INSTANCE that seeds builders, backs
 * the parser and supplies the values the clear methods restore.
 */
package com.dorbevo.data.entity;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Holder for the nested message types and interfaces; the private constructor below means it is
 * never instantiated and serves only as a namespace.
 */
public final class EventData {
    private EventData() {
    }

    /**
     * Adds nothing to the registry because the body is empty, so a parse call given an
     * ExtensionRegistryLite behaves the same whether or not this was called.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Message with eleven scalar fields in which an empty string or a zero number counts as
     * absent: such a field is neither written by writeTo nor counted by getSerializedSize. Its
     * setters are private, so outside code changes values only through NSEV.Builder, and a parsed
     * or built instance is then read through the getters.
     */
    public static final class NSEV extends
            GeneratedMessageLite<NSEV, NSEV.Builder> implements
            NSEVOrBuilder {
        /**
         * Sets every string field to "" so none is ever null. writeTo, getSerializedSize and the
         * VISIT branch call isEmpty() on these fields without a null check, and they rely on this.
         * eTs_ and eCode_ keep the Java default of 0.
         */
        private NSEV() {
            starUpCode_ = "";
            uid_ = "";
            act_ = "";
            uuid_ = "";
            eId_ = "";
            ePId_ = "";
            ext1_ = "";
            ext2_ = "";
            ext3_ = "";
        }

        /**
         * Field 1 is a length-delimited string, so its wire tag is (1 << 3) | 2 = 10, the value
         * matched by case 10 in MERGE_FROM_STREAM.
         */
        public static final int STAR_UP_CODE_FIELD_NUMBER = 1;
        /**
         * Holds "" when unset and is never null: the constructor sets it to "", and every setter
         * either rejects null or takes a value decoded from bytes.
         */
        private String starUpCode_;

        @Override
        public String getStarUpCode() {
            return starUpCode_;
        }

        @Override
        public com.google.protobuf.ByteString
        getStarUpCodeBytes() {
            // Encodes the stored String to UTF-8 again on each call and returns a new ByteString.
            // A character outside ASCII takes more than one byte, so "é" gives a two-byte result
            // even though the String length is 1.
            return com.google.protobuf.ByteString.copyFromUtf8(starUpCode_);
        }

        /**
         * `throw null` raises a NullPointerException before any assignment, which keeps the field
         * non-null for the isEmpty() checks in writeTo and getSerializedSize.
         */
        private void setStarUpCode(
                String value) {
            if (value == null) {
                throw null;
            }

            starUpCode_ = value;
        }
        /**
         * Restores the value held by the default instance, which is "" from the constructor, so a
         * cleared field is afterwards skipped by writeTo exactly like one that was never set.
         */
        private void clearStarUpCode() {

            starUpCode_ = getDefaultInstance().getStarUpCode();
        }
        /**
         * Validates the bytes as UTF-8 before the assignment, so invalid input throws and leaves
         * the field unchanged; a null ByteString raises a NullPointerException first.
         */
        private void setStarUpCodeBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            starUpCode_ = value.toStringUtf8();
        }

        /**
         * Field 2 string; its wire tag is (2 << 3) | 2 = 18, matched by case 18 when parsing.
         */
        public static final int UID_FIELD_NUMBER = 2;
        private String uid_;

        @Override
        public String getUid() {
            return uid_;
        }

        @Override
        public com.google.protobuf.ByteString
        getUidBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(uid_);
        }

        /**
         * Rejects null with a NullPointerException; "" is accepted and is afterwards treated as
         * absent on the wire.
         */
        private void setUid(
                String value) {
            if (value == null) {
                throw null;
            }

            uid_ = value;
        }
        private void clearUid() {

            uid_ = getDefaultInstance().getUid();
        }
        /**
         * Same checks as setStarUpCodeBytes: null throws first, then bytes that are not valid
         * UTF-8 are rejected before uid_ changes.
         */
        private void setUidBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            uid_ = value.toStringUtf8();
        }

        /**
         * Field 3 string; its wire tag is (3 << 3) | 2 = 26.
         */
        public static final int ACT_FIELD_NUMBER = 3;
        private String act_;

        @Override
        public String getAct() {
            return act_;
        }

        @Override
        public com.google.protobuf.ByteString
        getActBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(act_);
        }

        private void setAct(
                String value) {
            if (value == null) {
                throw null;
            }

            act_ = value;
        }
        private void clearAct() {

            act_ = getDefaultInstance().getAct();
        }
        private void setActBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            act_ = value.toStringUtf8();
        }

        /**
         * Field 4 string; its wire tag is (4 << 3) | 2 = 34.
         */
        public static final int UUID_FIELD_NUMBER = 4;
        private String uuid_;

        @Override
        public String getUuid() {
            return uuid_;
        }

        @Override
        public com.google.protobuf.ByteString
        getUuidBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(uuid_);
        }

        private void setUuid(
                String value) {
            if (value == null) {
                throw null;
            }

            uuid_ = value;
        }
        private void clearUuid() {

            uuid_ = getDefaultInstance().getUuid();
        }
        private void setUuidBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            uuid_ = value.toStringUtf8();
        }

        /**
         * Field 5 string; its wire tag is (5 << 3) | 2 = 42, which case 42 reads back into eId_.
         */
        public static final int E_ID_FIELD_NUMBER = 5;
        private String eId_;

        @Override
        public String getEId() {
            return eId_;
        }

        @Override
        public com.google.protobuf.ByteString
        getEIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(eId_);
        }

        private void setEId(
                String value) {
            if (value == null) {
                throw null;
            }

            eId_ = value;
        }
        private void clearEId() {

            eId_ = getDefaultInstance().getEId();
        }
        private void setEIdBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            eId_ = value.toStringUtf8();
        }

        /**
         * Field 6 is a varint int64, so its wire tag is (6 << 3) | 0 = 48. writeInt64 encodes
         * negative values in ten bytes, because the sign-extended 64-bit value always fills the
         * last varint group.
         */
        public static final int E_TS_FIELD_NUMBER = 6;
        /**
         * Starts at the Java default 0L, which the serializer treats as absent, so a value of 0
         * set on purpose cannot be told apart on the wire from an unset one.
         */
        private long eTs_;

        @Override
        public long getETs() {
            return eTs_;
        }

        /**
         * Accepts any long with no range check; both negative values and 0 are stored as given.
         */
        private void setETs(long value) {

            eTs_ = value;
        }
        /**
         * Writes 0L directly instead of reading the default instance, giving the same result
         * because the default instance never sets eTs_.
         */
        private void clearETs() {

            eTs_ = 0L;
        }

        /**
         * Field 7 string; its wire tag is (7 << 3) | 2 = 58.
         */
        public static final int E_P_ID_FIELD_NUMBER = 7;
        private String ePId_;

        @Override
        public String getEPId() {
            return ePId_;
        }

        @Override
        public com.google.protobuf.ByteString
        getEPIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(ePId_);
        }

        private void setEPId(
                String value) {
            if (value == null) {
                throw null;
            }

            ePId_ = value;
        }
        private void clearEPId() {

            ePId_ = getDefaultInstance().getEPId();
        }
        private void setEPIdBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            ePId_ = value.toStringUtf8();
        }

        /**
         * Field 8 is an enum sent as a varint, so its wire tag is (8 << 3) | 0 = 64.
         */
        public static final int E_CODE_FIELD_NUMBER = 8;
        /**
         * Keeps the raw number instead of a ResultCode. A number with no matching constant, read
         * from the wire or set through setECodeValue, is therefore kept and written out again
         * unchanged.
         */
        private int eCode_;

        @Override
        public int getECodeValue() {
            return eCode_;
        }

        /**
         * Maps the raw number through forNumber and replaces a null result with UNRECOGNIZED. For
         * example, eCode_ = 7 makes forNumber return null, so this returns UNRECOGNIZED while
         * getECodeValue still returns 7.
         */
        @Override
        public ResultCode getECode() {
            ResultCode result = ResultCode.forNumber(eCode_);
            return result == null ? ResultCode.UNRECOGNIZED : result;
        }

        /**
         * Stores any int without validation, so values beyond 0 to 2 are allowed. Nonzero values
         * are written by writeTo; 0 is omitted as RESULT_NONE.
         */
        private void setECodeValue(int value) {
            eCode_ = value;
        }

        /**
         * A null enum raises a NullPointerException; otherwise the constant's number is stored,
         * for example 2 for RESULT_FAIL.
         */
        private void setECode(ResultCode value) {
            if (value == null) {
                throw null;
            }
            eCode_ = value.getNumber();
        }

        /**
         * 0 is RESULT_NONE's number, so after clearing, writeTo skips field 8.
         */
        private void clearECode() {
            eCode_ = 0;
        }

        /**
         * Field 9 string; its wire tag is (9 << 3) | 2 = 74.
         */
        public static final int EXT_1_FIELD_NUMBER = 9;
        private String ext1_;

        @Override
        public String getExt1() {
            return ext1_;
        }

        @Override
        public com.google.protobuf.ByteString
        getExt1Bytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(ext1_);
        }

        private void setExt1(
                String value) {
            if (value == null) {
                throw null;
            }

            ext1_ = value;
        }
        private void clearExt1() {

            ext1_ = getDefaultInstance().getExt1();
        }
        private void setExt1Bytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            ext1_ = value.toStringUtf8();
        }

        /**
         * Field 10 string; its wire tag is (10 << 3) | 2 = 82.
         */
        public static final int EXT_2_FIELD_NUMBER = 10;
        private String ext2_;

        @Override
        public String getExt2() {
            return ext2_;
        }

        @Override
        public com.google.protobuf.ByteString
        getExt2Bytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(ext2_);
        }

        private void setExt2(
                String value) {
            if (value == null) {
                throw null;
            }

            ext2_ = value;
        }
        private void clearExt2() {

            ext2_ = getDefaultInstance().getExt2();
        }
        private void setExt2Bytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            ext2_ = value.toStringUtf8();
        }

        /**
         * Field 11 string; its wire tag is (11 << 3) | 2 = 90. This is the highest field number in
         * NSEV, so every NSEV tag fits in one varint byte.
         */
        public static final int EXT_3_FIELD_NUMBER = 11;
        private String ext3_;

        @Override
        public String getExt3() {
            return ext3_;
        }

        @Override
        public com.google.protobuf.ByteString
        getExt3Bytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(ext3_);
        }

        private void setExt3(
                String value) {
            if (value == null) {
                throw null;
            }

            ext3_ = value;
        }
        private void clearExt3() {

            ext3_ = getDefaultInstance().getExt3();
        }
        private void setExt3Bytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            ext3_ = value.toStringUtf8();
        }

        /**
         * Writes fields in ascending field-number order and skips each one that holds its default.
         * The skip conditions must stay identical to those in getSerializedSize, because callers
         * size buffers from that method and a mismatch would give a wrong size.
         */
        @Override
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws IOException {
            if (!starUpCode_.isEmpty()) {
                output.writeString(1, getStarUpCode());
            }
            if (!uid_.isEmpty()) {
                output.writeString(2, getUid());
            }
            if (!act_.isEmpty()) {
                output.writeString(3, getAct());
            }
            if (!uuid_.isEmpty()) {
                output.writeString(4, getUuid());
            }
            if (!eId_.isEmpty()) {
                output.writeString(5, getEId());
            }
            // Only a zero timestamp is skipped; negative values are written and cost ten bytes as
            // a varint.
            if (eTs_ != 0L) {
                output.writeInt64(6, eTs_);
            }
            if (!ePId_.isEmpty()) {
                output.writeString(7, getEPId());
            }
            // Compares against RESULT_NONE's number, 0, so any other raw value is written,
            // including numbers that getECode reports as UNRECOGNIZED.
            if (eCode_ != ResultCode.RESULT_NONE.getNumber()) {
                output.writeEnum(8, eCode_);
            }
            if (!ext1_.isEmpty()) {
                output.writeString(9, getExt1());
            }
            if (!ext2_.isEmpty()) {
                output.writeString(10, getExt2());
            }
            if (!ext3_.isEmpty()) {
                output.writeString(11, getExt3());
            }
        }

        /**
         * Computes the encoded byte length once and caches it in memoizedSerializedSize, with -1
         * marking "not yet computed". Later calls return the cached number without walking the
         * fields again.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // Returns the cached size straight away. The cache is valid only while the fields stay
            // as they were when it was filled.
            if (size != -1) return size;

            size = 0;
            if (!starUpCode_.isEmpty()) {
                // Adds tag, length prefix and UTF-8 bytes. For example, starUpCode_ = "abc" adds 1
                // tag byte + 1 length byte + 3 data bytes = 5.
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(1, getStarUpCode());
            }
            if (!uid_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(2, getUid());
            }
            if (!act_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(3, getAct());
            }
            if (!uuid_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(4, getUuid());
            }
            if (!eId_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(5, getEId());
            }
            // eTs_ = 1 adds 1 tag byte + 1 varint byte = 2, while any negative eTs_ adds 1 + 10 =
            // 11.
            if (eTs_ != 0L) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt64Size(6, eTs_);
            }
            if (!ePId_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(7, getEPId());
            }
            // The enum value is sized as a varint. RESULT_FAIL (2) adds 1 tag byte + 1 value byte
            // = 2, and a negative raw value takes ten value bytes.
            if (eCode_ != ResultCode.RESULT_NONE.getNumber()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeEnumSize(8, eCode_);
            }
            if (!ext1_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(9, getExt1());
            }
            if (!ext2_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(10, getExt2());
            }
            if (!ext3_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(11, getExt3());
            }
            // Stores the result so the early return above serves later calls.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a complete NSEV from a ByteString. Every parseFrom variant hands DEFAULT_INSTANCE
         * to GeneratedMessageLite as the type to produce, and input that fails to decode raises
         * InvalidProtocolBufferException.
         */
        public static NSEV parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        /**
         * The registry is passed through and arrives at MERGE_FROM_STREAM as arg1. NSEV's branch
         * reads no field through it.
         */
        public static NSEV parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * Same as the ByteString form, but reads from a byte array that must hold exactly one
         * encoded message.
         */
        public static NSEV parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static NSEV parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * Reads an InputStream to its end as one message, so a stream holding several messages
         * must be read with parseDelimitedFrom instead.
         */
        public static NSEV parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static NSEV parseFrom(
                InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Expects a varint length prefix before the message bytes and reads only that many bytes,
         * so several messages can follow one another on one stream.
         */
        public static NSEV parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static NSEV parseDelimitedFrom(
                InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Reads from a CodedInputStream the caller already holds, continuing from its current
         * position.
         */
        public static NSEV parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static NSEV parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts a builder from the immutable default instance. All fields begin empty or zero,
         * and the first setter call triggers copyOnWrite, so the shared default is never changed.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Starts from the default instance and merges the prototype in. Fields of the prototype
         * that are non-empty or nonzero are carried over, and the prototype itself stays
         * unchanged.
         */
        public static Builder newBuilder(NSEV prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front for NSEV. Every setter calls copyOnWrite before touching the wrapped
         * instance and returns this, so calls can be chained, for example
         * newBuilder().setUid("u").setETs(5L).build().
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        NSEV, Builder> implements
                NSEVOrBuilder {
            /**
             * Private, so builders are obtained only through newBuilder, toBuilder, or the
             * NEW_BUILDER branch of dynamicMethod.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getStarUpCode() {
                return instance.getStarUpCode();
            }

            @Override
            public com.google.protobuf.ByteString
            getStarUpCodeBytes() {
                return instance.getStarUpCodeBytes();
            }

            /**
             * copyOnWrite runs before the null check inside instance.setStarUpCode, so a null
             * argument still throws a NullPointerException and leaves the field as it was.
             */
            public Builder setStarUpCode(
                    String value) {
                copyOnWrite();
                instance.setStarUpCode(value);
                return this;
            }

            public Builder clearStarUpCode() {
                copyOnWrite();
                instance.clearStarUpCode();
                return this;
            }

            /**
             * Delegates to the message's byte setter, which rejects null and bytes that are not
             * valid UTF-8 before changing the field.
             */
            public Builder setStarUpCodeBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setStarUpCodeBytes(value);
                return this;
            }

            @Override
            public String getUid() {
                return instance.getUid();
            }

            @Override
            public com.google.protobuf.ByteString
            getUidBytes() {
                return instance.getUidBytes();
            }

            /**
             * Same pattern as setStarUpCode: copy if needed, set uid_ through the private setter,
             * and return this for chaining.
             */
            public Builder setUid(
                    String value) {
                copyOnWrite();
                instance.setUid(value);
                return this;
            }

            public Builder clearUid() {
                copyOnWrite();
                instance.clearUid();
                return this;
            }

            public Builder setUidBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setUidBytes(value);
                return this;
            }

            @Override
            public String getAct() {
                return instance.getAct();
            }

            @Override
            public com.google.protobuf.ByteString
            getActBytes() {
                return instance.getActBytes();
            }

            /**
             * Sets act_; null is rejected by the private setter after copyOnWrite.
             */
            public Builder setAct(
                    String value) {
                copyOnWrite();
                instance.setAct(value);
                return this;
            }

            public Builder clearAct() {
                copyOnWrite();
                instance.clearAct();
                return this;
            }

            public Builder setActBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setActBytes(value);
                return this;
            }

            @Override
            public String getUuid() {
                return instance.getUuid();
            }

            @Override
            public com.google.protobuf.ByteString
            getUuidBytes() {
                return instance.getUuidBytes();
            }

            /**
             * Sets uuid_; "" is accepted and then counts as absent, so writeTo skips field 4.
             */
            public Builder setUuid(
                    String value) {
                copyOnWrite();
                instance.setUuid(value);
                return this;
            }

            public Builder clearUuid() {
                copyOnWrite();
                instance.clearUuid();
                return this;
            }

            public Builder setUuidBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setUuidBytes(value);
                return this;
            }

            @Override
            public String getEId() {
                return instance.getEId();
            }

            @Override
            public com.google.protobuf.ByteString
            getEIdBytes() {
                return instance.getEIdBytes();
            }

            /**
             * Sets eId_ through the private setter; the null rule is the same as for the other
             * string fields.
             */
            public Builder setEId(
                    String value) {
                copyOnWrite();
                instance.setEId(value);
                return this;
            }

            public Builder clearEId() {
                copyOnWrite();
                instance.clearEId();
                return this;
            }

            public Builder setEIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setEIdBytes(value);
                return this;
            }

            @Override
            public long getETs() {
                return instance.getETs();
            }

            /**
             * Any long is accepted. Setting 0L has the same wire result as clearETs, because zero
             * is never serialized.
             */
            public Builder setETs(long value) {
                copyOnWrite();
                instance.setETs(value);
                return this;
            }

            public Builder clearETs() {
                copyOnWrite();
                instance.clearETs();
                return this;
            }

            @Override
            public String getEPId() {
                return instance.getEPId();
            }

            @Override
            public com.google.protobuf.ByteString
            getEPIdBytes() {
                return instance.getEPIdBytes();
            }

            /**
             * Sets ePId_; field 7 is written only while it is non-empty.
             */
            public Builder setEPId(
                    String value) {
                copyOnWrite();
                instance.setEPId(value);
                return this;
            }

            public Builder clearEPId() {
                copyOnWrite();
                instance.clearEPId();
                return this;
            }

            public Builder setEPIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setEPIdBytes(value);
                return this;
            }

            @Override
            public int getECodeValue() {
                return instance.getECodeValue();
            }

            /**
             * Passes the raw number through unchecked. setECodeValue(9) makes getECode return
             * UNRECOGNIZED, yet 9 is still written on serialization.
             */
            public Builder setECodeValue(int value) {
                copyOnWrite();
                instance.setECodeValue(value);
                return this;
            }

            @Override
            public ResultCode getECode() {
                return instance.getECode();
            }

            /**
             * Stores the constant's number; null raises a NullPointerException from the private
             * setter.
             */
            public Builder setECode(ResultCode value) {
                copyOnWrite();
                instance.setECode(value);
                return this;
            }

            /**
             * Resets eCode_ to 0, which getECode reports as RESULT_NONE.
             */
            public Builder clearECode() {
                copyOnWrite();
                instance.clearECode();
                return this;
            }

            @Override
            public String getExt1() {
                return instance.getExt1();
            }

            @Override
            public com.google.protobuf.ByteString
            getExt1Bytes() {
                return instance.getExt1Bytes();
            }

            /**
             * Sets ext1_; field 9 is written only while it is non-empty.
             */
            public Builder setExt1(
                    String value) {
                copyOnWrite();
                instance.setExt1(value);
                return this;
            }

            public Builder clearExt1() {
                copyOnWrite();
                instance.clearExt1();
                return this;
            }

            public Builder setExt1Bytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setExt1Bytes(value);
                return this;
            }

            @Override
            public String getExt2() {
                return instance.getExt2();
            }

            @Override
            public com.google.protobuf.ByteString
            getExt2Bytes() {
                return instance.getExt2Bytes();
            }

            /**
             * Sets ext2_, written as field 10 only while non-empty.
             */
            public Builder setExt2(
                    String value) {
                copyOnWrite();
                instance.setExt2(value);
                return this;
            }

            public Builder clearExt2() {
                copyOnWrite();
                instance.clearExt2();
                return this;
            }

            public Builder setExt2Bytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setExt2Bytes(value);
                return this;
            }

            @Override
            public String getExt3() {
                return instance.getExt3();
            }

            @Override
            public com.google.protobuf.ByteString
            getExt3Bytes() {
                return instance.getExt3Bytes();
            }

            /**
             * Sets ext3_, written as field 11 only while non-empty.
             */
            public Builder setExt3(
                    String value) {
                copyOnWrite();
                instance.setExt3(value);
                return this;
            }

            public Builder clearExt3() {
                copyOnWrite();
                instance.clearExt3();
                return this;
            }

            public Builder setExt3Bytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setExt3Bytes(value);
                return this;
            }
        }

        /**
         * Single dispatch point through which GeneratedMessageLite asks this type for instances,
         * builders, merges and parsing; the MethodToInvoke value picks the branch. The
         * "fallthrough" suppression covers the MERGE_FROM_STREAM branch running on into
         * GET_DEFAULT_INSTANCE.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                // Returns a new instance whose strings are "" and whose numbers are 0, ready to be
                // filled by parsing or by a builder.
                case NEW_MUTABLE_INSTANCE: {
                    return new NSEV();
                }
                // Returns a non-null value whatever the fields hold, so no combination of field
                // values is reported as uninitialized.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Nothing to freeze here because NSEV holds only Strings and primitives; compare
                // NSEvInfo, whose branch freezes its list.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Applies the visitor to each field with a presence flag for this instance and for
                // other. Presence is judged as non-empty or nonzero, so with this.uid_ = "a" and
                // other.uid_ = "" the other side counts as absent and the visitor receives false
                // for it.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    NSEV other = (NSEV) arg1;
                    starUpCode_ = visitor.visitString(
                            !starUpCode_.isEmpty(), starUpCode_,
                            !other.starUpCode_.isEmpty(), other.starUpCode_);
                    uid_ = visitor.visitString(
                            !uid_.isEmpty(), uid_,
                            !other.uid_.isEmpty(), other.uid_);
                    act_ = visitor.visitString(
                            !act_.isEmpty(), act_,
                            !other.act_.isEmpty(), other.act_);
                    uuid_ = visitor.visitString(
                            !uuid_.isEmpty(), uuid_,
                            !other.uuid_.isEmpty(), other.uuid_);
                    eId_ = visitor.visitString(
                            !eId_.isEmpty(), eId_,
                            !other.eId_.isEmpty(), other.eId_);
                    eTs_ = visitor.visitLong(
                            eTs_ != 0L, eTs_,
                            other.eTs_ != 0L, other.eTs_);
                    ePId_ = visitor.visitString(
                            !ePId_.isEmpty(), ePId_,
                            !other.ePId_.isEmpty(), other.ePId_);
                    // The enum presence flag is a nonzero raw value, the same rule writeTo applies
                    // through RESULT_NONE's number 0.
                    eCode_ = visitor.visitInt(eCode_ != 0, eCode_, other.eCode_ != 0, other.eCode_);
                    ext1_ = visitor.visitString(
                            !ext1_.isEmpty(), ext1_,
                            !other.ext1_.isEmpty(), other.ext1_);
                    ext2_ = visitor.visitString(
                            !ext2_.isEmpty(), ext2_,
                            !other.ext2_.isEmpty(), other.ext2_);
                    ext3_ = visitor.visitString(
                            !ext3_.isEmpty(), ext3_,
                            !other.ext3_.isEmpty(), other.ext3_);
                    // Returns this instance after all eleven fields have been visited, so the
                    // result is the updated receiver rather than a copy.
                    return this;
                }
                // Reads tag-value pairs into this instance until readTag returns 0 or skipField
                // returns false. If a field occurs twice, the later value wins: uid "a" followed
                // by uid "b" leaves uid_ = "b".
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                            (com.google.protobuf.ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // A return value of 0 means the input has no more bytes, which is
                            // handled by case 0.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Every string case uses readStringRequireUtf8, so bytes that are
                                // not valid UTF-8 raise InvalidProtocolBufferException instead of
                                // being replaced silently.
                                case 10: {
                                    starUpCode_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 18: {
                                    uid_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 26: {
                                    act_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 34: {
                                    uuid_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 42: {
                                    eId_ = input.readStringRequireUtf8();
                                    break;
                                }
                                // Tag 48 is field 6 as a varint, which readInt64 decodes into
                                // eTs_, negative values included.
                                case 48: {

                                    eTs_ = input.readInt64();
                                    break;
                                }
                                case 58: {
                                    ePId_ = input.readStringRequireUtf8();
                                    break;
                                }
                                // The number is stored without checking it against ResultCode,
                                // matching the raw storage used by setECodeValue.
                                case 64: {
                                    eCode_ = input.readEnum();
                                    break;
                                }
                                case 74: {
                                    ext1_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 82: {
                                    ext2_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 90: {
                                    ext3_ = input.readStringRequireUtf8();
                                    break;
                                }
                                // Any other tag, such as a field number NSEV lacks or a known
                                // number with an unexpected wire type, is skipped and not kept.
                                // skipField returns false for an end-group tag, which also ends
                                // the loop.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so the parse error is
                            // wrapped in a RuntimeException. setUnfinishedMessage attaches this
                            // partly filled instance, holding the fields read so far.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Any other IOException becomes an InvalidProtocolBufferException
                            // carrying only the original message text; the original exception is
                            // not attached as a cause.
                            throw new RuntimeException(
                                    new com.google.protobuf.InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // parsing done: falls through to return the default instance
                }
                // Also reached by fallthrough after a successful parse, so the value returned then
                // is DEFAULT_INSTANCE; the parsed data stays in this instance.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Creates the parser lazily with double-checked locking. The volatile PARSER field
                // makes a parser built by one thread visible to others, and the second null test
                // inside the lock prevents a second construction.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (NSEV.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                // Any MethodToInvoke value without its own case throws
                // UnsupportedOperationException.
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Shared by all threads, and made immutable in the static block before any other code can
         * reach it. clear methods, builders and parsers all start from it.
         */
        private static final NSEV DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new NSEV();
            // Freezing here routes through the MAKE_IMMUTABLE branch, which for NSEV has nothing
            // to change.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static NSEV getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<NSEV> PARSER;

        /**
         * Returns the same lazily created parser object as the GET_PARSER branch, so repeated
         * calls do not allocate new parsers.
         */
        public static com.google.protobuf.Parser<NSEV> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Result values carried in field 8. UNRECOGNIZED (-1) is what getECode reports for a
         * stored number that forNumber cannot map.
         */
        public enum ResultCode
                implements com.google.protobuf.Internal.EnumLite {
            RESULT_NONE(0),
            RESULT_SUCC(1),
            RESULT_FAIL(2),
            UNRECOGNIZED(-1),
            ;

            /**
             * Plain int copies of the numbers, usable where a compile-time constant is required,
             * such as a switch on getECodeValue().
             */
            public static final int RESULT_NONE_VALUE = 0;
            public static final int RESULT_SUCC_VALUE = 1;
            public static final int RESULT_FAIL_VALUE = 2;


            @Override
            public final int getNumber() {
                return value;
            }

            /**
             * Deprecated alias that returns exactly what forNumber returns, including null for
             * unknown numbers.
             */
            @Deprecated
            public static ResultCode valueOf(int value) {
                return forNumber(value);
            }

            /**
             * Maps only 0, 1 and 2. Every other input returns null, even -1, which is
             * UNRECOGNIZED's own number; callers wanting a non-null result use getECode instead.
             */
            public static ResultCode forNumber(int value) {
                switch (value) {
                    case 0: return RESULT_NONE;
                    case 1: return RESULT_SUCC;
                    case 2: return RESULT_FAIL;
                    default: return null;
                }
            }

            /**
             * Exposes the number-to-constant lookup as an EnumLiteMap object for code that works
             * with enums generically.
             */
            public static com.google.protobuf.Internal.EnumLiteMap<ResultCode>
            internalGetValueMap() {
                return internalValueMap;
            }
            /**
             * Lookup object that defers to forNumber, so it shares the same null result for
             * unknown numbers.
             */
            private static final com.google.protobuf.Internal.EnumLiteMap<
                    ResultCode> internalValueMap =
                    new com.google.protobuf.Internal.EnumLiteMap<ResultCode>() {
                        @Override
                        public ResultCode findValueByNumber(int number) {
                            return ResultCode.forNumber(number);
                        }
                    };



            private final int value;

            /**
             * Each constant stores its wire number here, and getNumber returns it.
             */
            ResultCode(int value) {
                this.value = value;
            }
        }
    }

    /**
     * Read-only view shared by NSEV and NSEV.Builder, so code that only reads fields can accept
     * either one.
     */
    public interface NSEVOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {
        String getStarUpCode();
        com.google.protobuf.ByteString
        getStarUpCodeBytes();

        String getUid();
        com.google.protobuf.ByteString
        getUidBytes();

        String getAct();
        com.google.protobuf.ByteString
        getActBytes();

        String getUuid();
        com.google.protobuf.ByteString
        getUuidBytes();

        String getEId();
        com.google.protobuf.ByteString
        getEIdBytes();

        long getETs();

        String getEPId();
        com.google.protobuf.ByteString
        getEPIdBytes();

        /**
         * Raw stored number, which may be outside 0 to 2; getECode is the mapped form.
         */
        int getECodeValue();

        NSEV.ResultCode getECode();

        String getExt1();
        com.google.protobuf.ByteString
        getExt1Bytes();

        String getExt2();
        com.google.protobuf.ByteString
        getExt2Bytes();

        String getExt3();
        com.google.protobuf.ByteString
        getExt3Bytes();
    }


    /**
     * Message of twenty-one scalar fields with the same absence rule as NSEV: an empty string or a
     * numeric zero is neither written nor counted. NSEvInfo embeds it as field 1, and it also
     * parses and serializes by itself.
     */
    public static final class NSEVHeader extends
            GeneratedMessageLite<NSEVHeader, NSEVHeader.Builder> implements
            NSEVHeaderOrBuilder {
        /**
         * Sets all seventeen string fields to "" so none is null. The four numeric fields
         * (timestamp_, zone_, longitude_, latitude_) stay at the Java default 0.
         */
        private NSEVHeader() {
            dataVersion_ = "";
            udid_ = "";
            country_ = "";
            city_ = "";
            area_ = "";
            phoneBrand_ = "";
            phoneModel_ = "";
            phoneResolution_ = "";
            phoneHw_ = "";
            platform_ = "";
            osVersion_ = "";
            systemLanguage_ = "";
            appId_ = "";
            appCode_ = "";
            appVersion_ = "";
            channelId_ = "";
            ip_ = "";
        }

        /**
         * Field 1 string; its wire tag is (1 << 3) | 2 = 10.
         */
        public static final int DATA_VERSION_FIELD_NUMBER = 1;
        private String dataVersion_;

        @Override
        public String getDataVersion() {
            return dataVersion_;
        }

        @Override
        public com.google.protobuf.ByteString
        getDataVersionBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(dataVersion_);
        }

        /**
         * Null raises a NullPointerException before assignment, keeping dataVersion_ non-null for
         * the isEmpty() checks.
         */
        private void setDataVersion(
                String value) {
            if (value == null) {
                throw null;
            }

            dataVersion_ = value;
        }
        private void clearDataVersion() {

            dataVersion_ = getDefaultInstance().getDataVersion();
        }
        private void setDataVersionBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            dataVersion_ = value.toStringUtf8();
        }

        /**
         * Field 2 is a varint int64; its wire tag is (2 << 3) | 0 = 16, matched by case 16 when
         * parsing.
         */
        public static final int TIMESTAMP_FIELD_NUMBER = 2;
        /**
         * 0 is treated as absent, so a zero timestamp_ is never serialized.
         */
        private long timestamp_;

        @Override
        public long getTimestamp() {
            return timestamp_;
        }

        private void setTimestamp(long value) {

            timestamp_ = value;
        }
        private void clearTimestamp() {

            timestamp_ = 0L;
        }

        /**
         * Field 3 string; its wire tag is (3 << 3) | 2 = 26.
         */
        public static final int UDID_FIELD_NUMBER = 3;
        private String udid_;

        @Override
        public String getUdid() {
            return udid_;
        }

        @Override
        public com.google.protobuf.ByteString
        getUdidBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(udid_);
        }

        private void setUdid(
                String value) {
            if (value == null) {
                throw null;
            }

            udid_ = value;
        }
        private void clearUdid() {

            udid_ = getDefaultInstance().getUdid();
        }
        private void setUdidBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            udid_ = value.toStringUtf8();
        }

        /**
         * Field 4 is a 32-bit float sent as fixed-width, wire type 5, so its tag is (4 << 3) | 5 =
         * 37 and its value always takes four bytes.
         */
        public static final int ZONE_FIELD_NUMBER = 4;
        /**
         * Presence is tested with `!= 0F`. -0.0F compares equal to 0F in Java and so counts as
         * absent, while NaN compares unequal and is written.
         */
        private float zone_;

        @Override
        public float getZone() {
            return zone_;
        }

        /**
         * Accepts any float, including NaN and the infinities; a value of -0.0F is kept in memory
         * but not serialized.
         */
        private void setZone(float value) {

            zone_ = value;
        }
        private void clearZone() {

            zone_ = 0F;
        }

        /**
         * Field 5 string; its wire tag is (5 << 3) | 2 = 42.
         */
        public static final int COUNTRY_FIELD_NUMBER = 5;
        private String country_;

        @Override
        public String getCountry() {
            return country_;
        }

        @Override
        public com.google.protobuf.ByteString
        getCountryBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(country_);
        }

        private void setCountry(
                String value) {
            if (value == null) {
                throw null;
            }

            country_ = value;
        }
        private void clearCountry() {

            country_ = getDefaultInstance().getCountry();
        }
        private void setCountryBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            country_ = value.toStringUtf8();
        }

        /**
         * Field 6 string; its wire tag is (6 << 3) | 2 = 50.
         */
        public static final int CITY_FIELD_NUMBER = 6;
        private String city_;

        @Override
        public String getCity() {
            return city_;
        }

        @Override
        public com.google.protobuf.ByteString
        getCityBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(city_);
        }

        private void setCity(
                String value) {
            if (value == null) {
                throw null;
            }

            city_ = value;
        }
        private void clearCity() {

            city_ = getDefaultInstance().getCity();
        }
        private void setCityBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            city_ = value.toStringUtf8();
        }

        /**
         * Field 7 string; its wire tag is (7 << 3) | 2 = 58.
         */
        public static final int AREA_FIELD_NUMBER = 7;
        private String area_;

        @Override
        public String getArea() {
            return area_;
        }

        @Override
        public com.google.protobuf.ByteString
        getAreaBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(area_);
        }

        private void setArea(
                String value) {
            if (value == null) {
                throw null;
            }

            area_ = value;
        }
        private void clearArea() {

            area_ = getDefaultInstance().getArea();
        }
        private void setAreaBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            area_ = value.toStringUtf8();
        }

        /**
         * Field 8 string; its wire tag is (8 << 3) | 2 = 66.
         */
        public static final int PHONE_BRAND_FIELD_NUMBER = 8;
        private String phoneBrand_;

        @Override
        public String getPhoneBrand() {
            return phoneBrand_;
        }

        @Override
        public com.google.protobuf.ByteString
        getPhoneBrandBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(phoneBrand_);
        }

        private void setPhoneBrand(
                String value) {
            if (value == null) {
                throw null;
            }

            phoneBrand_ = value;
        }
        private void clearPhoneBrand() {

            phoneBrand_ = getDefaultInstance().getPhoneBrand();
        }
        private void setPhoneBrandBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            phoneBrand_ = value.toStringUtf8();
        }

        /**
         * Field 9 string; its wire tag is (9 << 3) | 2 = 74.
         */
        public static final int PHONE_MODEL_FIELD_NUMBER = 9;
        private String phoneModel_;

        @Override
        public String getPhoneModel() {
            return phoneModel_;
        }

        @Override
        public com.google.protobuf.ByteString
        getPhoneModelBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(phoneModel_);
        }

        private void setPhoneModel(
                String value) {
            if (value == null) {
                throw null;
            }

            phoneModel_ = value;
        }
        private void clearPhoneModel() {

            phoneModel_ = getDefaultInstance().getPhoneModel();
        }
        private void setPhoneModelBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            phoneModel_ = value.toStringUtf8();
        }

        /**
         * Field 10 string; its wire tag is (10 << 3) | 2 = 82.
         */
        public static final int PHONE_RESOLUTION_FIELD_NUMBER = 10;
        private String phoneResolution_;

        @Override
        public String getPhoneResolution() {
            return phoneResolution_;
        }

        @Override
        public com.google.protobuf.ByteString
        getPhoneResolutionBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(phoneResolution_);
        }

        private void setPhoneResolution(
                String value) {
            if (value == null) {
                throw null;
            }

            phoneResolution_ = value;
        }
        private void clearPhoneResolution() {

            phoneResolution_ = getDefaultInstance().getPhoneResolution();
        }
        private void setPhoneResolutionBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            phoneResolution_ = value.toStringUtf8();
        }

        /**
         * Field 11 string; its wire tag is (11 << 3) | 2 = 90.
         */
        public static final int PHONE_HW_FIELD_NUMBER = 11;
        private String phoneHw_;

        @Override
        public String getPhoneHw() {
            return phoneHw_;
        }

        @Override
        public com.google.protobuf.ByteString
        getPhoneHwBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(phoneHw_);
        }

        private void setPhoneHw(
                String value) {
            if (value == null) {
                throw null;
            }

            phoneHw_ = value;
        }
        private void clearPhoneHw() {

            phoneHw_ = getDefaultInstance().getPhoneHw();
        }
        private void setPhoneHwBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            phoneHw_ = value.toStringUtf8();
        }

        /**
         * Field 12 string; its wire tag is (12 << 3) | 2 = 98.
         */
        public static final int PLATFORM_FIELD_NUMBER = 12;
        private String platform_;

        @Override
        public String getPlatform() {
            return platform_;
        }

        @Override
        public com.google.protobuf.ByteString
        getPlatformBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(platform_);
        }

        private void setPlatform(
                String value) {
            if (value == null) {
                throw null;
            }

            platform_ = value;
        }
        private void clearPlatform() {

            platform_ = getDefaultInstance().getPlatform();
        }
        private void setPlatformBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            platform_ = value.toStringUtf8();
        }

        /**
         * Field 13 string; its wire tag is (13 << 3) | 2 = 106.
         */
        public static final int OS_VERSION_FIELD_NUMBER = 13;
        private String osVersion_;

        @Override
        public String getOsVersion() {
            return osVersion_;
        }

        @Override
        public com.google.protobuf.ByteString
        getOsVersionBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(osVersion_);
        }

        private void setOsVersion(
                String value) {
            if (value == null) {
                throw null;
            }

            osVersion_ = value;
        }
        private void clearOsVersion() {

            osVersion_ = getDefaultInstance().getOsVersion();
        }
        private void setOsVersionBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            osVersion_ = value.toStringUtf8();
        }

        /**
         * Field 14 string; its wire tag is (14 << 3) | 2 = 114.
         */
        public static final int SYSTEM_LANGUAGE_FIELD_NUMBER = 14;
        private String systemLanguage_;

        @Override
        public String getSystemLanguage() {
            return systemLanguage_;
        }

        @Override
        public com.google.protobuf.ByteString
        getSystemLanguageBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(systemLanguage_);
        }

        private void setSystemLanguage(
                String value) {
            if (value == null) {
                throw null;
            }

            systemLanguage_ = value;
        }
        private void clearSystemLanguage() {

            systemLanguage_ = getDefaultInstance().getSystemLanguage();
        }
        private void setSystemLanguageBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            systemLanguage_ = value.toStringUtf8();
        }

        /**
         * Field 15 string; its wire tag is (15 << 3) | 2 = 122, the last tag here that fits in a
         * single varint byte.
         */
        public static final int APP_ID_FIELD_NUMBER = 15;
        private String appId_;

        @Override
        public String getAppId() {
            return appId_;
        }

        @Override
        public com.google.protobuf.ByteString
        getAppIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(appId_);
        }

        private void setAppId(
                String value) {
            if (value == null) {
                throw null;
            }

            appId_ = value;
        }
        private void clearAppId() {

            appId_ = getDefaultInstance().getAppId();
        }
        private void setAppIdBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            appId_ = value.toStringUtf8();
        }

        /**
         * Field 16 string; its wire tag is (16 << 3) | 2 = 130. This exceeds 127, so from this
         * field on each tag takes two varint bytes.
         */
        public static final int APP_CODE_FIELD_NUMBER = 16;
        private String appCode_;

        @Override
        public String getAppCode() {
            return appCode_;
        }

        @Override
        public com.google.protobuf.ByteString
        getAppCodeBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(appCode_);
        }

        private void setAppCode(
                String value) {
            if (value == null) {
                throw null;
            }

            appCode_ = value;
        }
        private void clearAppCode() {

            appCode_ = getDefaultInstance().getAppCode();
        }
        private void setAppCodeBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            appCode_ = value.toStringUtf8();
        }

        /**
         * Field 17 string; its wire tag is (17 << 3) | 2 = 138.
         */
        public static final int APP_VERSION_FIELD_NUMBER = 17;
        private String appVersion_;

        @Override
        public String getAppVersion() {
            return appVersion_;
        }

        @Override
        public com.google.protobuf.ByteString
        getAppVersionBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(appVersion_);
        }

        private void setAppVersion(
                String value) {
            if (value == null) {
                throw null;
            }

            appVersion_ = value;
        }
        private void clearAppVersion() {

            appVersion_ = getDefaultInstance().getAppVersion();
        }
        private void setAppVersionBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            appVersion_ = value.toStringUtf8();
        }

        /**
         * Field 18 string; its wire tag is (18 << 3) | 2 = 146.
         */
        public static final int CHANNEL_ID_FIELD_NUMBER = 18;
        private String channelId_;

        @Override
        public String getChannelId() {
            return channelId_;
        }

        @Override
        public com.google.protobuf.ByteString
        getChannelIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(channelId_);
        }

        private void setChannelId(
                String value) {
            if (value == null) {
                throw null;
            }

            channelId_ = value;
        }
        private void clearChannelId() {

            channelId_ = getDefaultInstance().getChannelId();
        }
        private void setChannelIdBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            channelId_ = value.toStringUtf8();
        }

        /**
         * Field 19 string; its wire tag is (19 << 3) | 2 = 154.
         */
        public static final int IP_FIELD_NUMBER = 19;
        private String ip_;

        @Override
        public String getIp() {
            return ip_;
        }

        @Override
        public com.google.protobuf.ByteString
        getIpBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(ip_);
        }

        private void setIp(
                String value) {
            if (value == null) {
                throw null;
            }

            ip_ = value;
        }
        private void clearIp() {

            ip_ = getDefaultInstance().getIp();
        }
        private void setIpBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw null;
            }
            checkByteStringIsUtf8(value);
            ip_ = value.toStringUtf8();
        }

        /**
         * Field 20 is a 64-bit double sent as fixed-width, wire type 1, so its tag is (20 << 3) |
         * 1 = 161 and its value always takes eight bytes.
         */
        public static final int LONGITUDE_FIELD_NUMBER = 20;
        /**
         * Like zone_, judged present by `!= 0D`, so -0.0 is dropped on serialization and NaN is
         * kept.
         */
        private double longitude_;

        @Override
        public double getLongitude() {
            return longitude_;
        }

        private void setLongitude(double value) {

            longitude_ = value;
        }
        private void clearLongitude() {

            longitude_ = 0D;
        }

        /**
         * Field 21 double; its wire tag is (21 << 3) | 1 = 169.
         */
        public static final int LATITUDE_FIELD_NUMBER = 21;
        private double latitude_;

        @Override
        public double getLatitude() {
            return latitude_;
        }

        private void setLatitude(double value) {

            latitude_ = value;
        }
        /**
         * Resetting to 0D makes writeTo skip field 21, the same as a header that never had a
         * latitude.
         */
        private void clearLatitude() {

            latitude_ = 0D;
        }

        /**
         * Writes non-default fields in ascending field-number order, 1 to 21. The skip tests match
         * getSerializedSize one for one, and that agreement must hold after any change.
         */
        @Override
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws IOException {
            if (!dataVersion_.isEmpty()) {
                output.writeString(1, getDataVersion());
            }
            if (timestamp_ != 0L) {
                output.writeInt64(2, timestamp_);
            }
            if (!udid_.isEmpty()) {
                output.writeString(3, getUdid());
            }
            // Skips 0F and, because -0.0F == 0F, also skips negative zero.
            if (zone_ != 0F) {
                output.writeFloat(4, zone_);
            }
            if (!country_.isEmpty()) {
                output.writeString(5, getCountry());
            }
            if (!city_.isEmpty()) {
                output.writeString(6, getCity());
            }
            if (!area_.isEmpty()) {
                output.writeString(7, getArea());
            }
            if (!phoneBrand_.isEmpty()) {
                output.writeString(8, getPhoneBrand());
            }
            if (!phoneModel_.isEmpty()) {
                output.writeString(9, getPhoneModel());
            }
            if (!phoneResolution_.isEmpty()) {
                output.writeString(10, getPhoneResolution());
            }
            if (!phoneHw_.isEmpty()) {
                output.writeString(11, getPhoneHw());
            }
            if (!platform_.isEmpty()) {
                output.writeString(12, getPlatform());
            }
            if (!osVersion_.isEmpty()) {
                output.writeString(13, getOsVersion());
            }
            if (!systemLanguage_.isEmpty()) {
                output.writeString(14, getSystemLanguage());
            }
            if (!appId_.isEmpty()) {
                output.writeString(15, getAppId());
            }
            if (!appCode_.isEmpty()) {
                output.writeString(16, getAppCode());
            }
            if (!appVersion_.isEmpty()) {
                output.writeString(17, getAppVersion());
            }
            if (!channelId_.isEmpty()) {
                output.writeString(18, getChannelId());
            }
            if (!ip_.isEmpty()) {
                output.writeString(19, getIp());
            }
            // A longitude of exactly 0.0 is not written, so a reader gets the same 0.0 whether or
            // not a value was set.
            if (longitude_ != 0D) {
                output.writeDouble(20, longitude_);
            }
            if (latitude_ != 0D) {
                output.writeDouble(21, latitude_);
            }
        }

        /**
         * Caches the computed length in memoizedSerializedSize, with -1 meaning not yet computed,
         * just as NSEV does.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!dataVersion_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(1, getDataVersion());
            }
            // timestamp_ = 1 adds 1 tag byte + 1 value byte = 2; a negative value adds 1 + 10 =
            // 11.
            if (timestamp_ != 0L) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt64Size(2, timestamp_);
            }
            if (!udid_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(3, getUdid());
            }
            // Any written float adds a fixed 1 tag byte + 4 value bytes = 5.
            if (zone_ != 0F) {
                size += com.google.protobuf.CodedOutputStream
                        .computeFloatSize(4, zone_);
            }
            if (!country_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(5, getCountry());
            }
            if (!city_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(6, getCity());
            }
            if (!area_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(7, getArea());
            }
            if (!phoneBrand_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(8, getPhoneBrand());
            }
            if (!phoneModel_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(9, getPhoneModel());
            }
            if (!phoneResolution_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(10, getPhoneResolution());
            }
            if (!phoneHw_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(11, getPhoneHw());
            }
            if (!platform_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(12, getPlatform());
            }
            if (!osVersion_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(13, getOsVersion());
            }
            if (!systemLanguage_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(14, getSystemLanguage());
            }
            if (!appId_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(15, getAppId());
            }
            // The two-byte tag of field 16 counts here: appCode_ = "ab" adds 2 tag bytes + 1
            // length byte + 2 data bytes = 5.
            if (!appCode_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(16, getAppCode());
            }
            if (!appVersion_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(17, getAppVersion());
            }
            if (!channelId_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(18, getChannelId());
            }
            if (!ip_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(19, getIp());
            }
            // Any written double in field 20 adds 2 tag bytes (161 > 127) + 8 value bytes = 10;
            // field 21 is the same.
            if (longitude_ != 0D) {
                size += com.google.protobuf.CodedOutputStream
                        .computeDoubleSize(20, longitude_);
            }
            if (latitude_ != 0D) {
                size += com.google.protobuf.CodedOutputStream
                        .computeDoubleSize(21, latitude_);
            }
            // Stores the total so the early return above can reuse it.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses one complete NSEVHeader from a ByteString through GeneratedMessageLite, which
         * fills a fresh instance via the MERGE_FROM_STREAM branch below.
         */
        public static NSEVHeader parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static NSEVHeader parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static NSEVHeader parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static NSEVHeader parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * Consumes the whole stream as a single header; use parseDelimitedFrom when messages are
         * length-prefixed.
         */
        public static NSEVHeader parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static NSEVHeader parseFrom(
                InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Reads a varint length prefix and then exactly that many bytes as one header.
         */
        public static NSEVHeader parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static NSEVHeader parseDelimitedFrom(
                InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static NSEVHeader parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static NSEVHeader parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builders begin from the immutable default header, so every field starts empty or zero
         * until set.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Copies the prototype's non-empty and nonzero fields into a new builder, leaving the
         * prototype unchanged.
         */
        public static Builder newBuilder(NSEVHeader prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front for NSEVHeader. Each setter calls copyOnWrite, applies the private setter
         * and returns this, so calls can be chained.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        NSEVHeader, Builder> implements
                NSEVHeaderOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getDataVersion() {
                return instance.getDataVersion();
            }

            @Override
            public com.google.protobuf.ByteString
            getDataVersionBytes() {
                return instance.getDataVersionBytes();
            }

            /**
             * copyOnWrite precedes the private setter, whose null check throws a
             * NullPointerException without changing the field.
             */
            public Builder setDataVersion(
                    String value) {
                copyOnWrite();
                instance.setDataVersion(value);
                return this;
            }

            public Builder clearDataVersion() {
                copyOnWrite();
                instance.clearDataVersion();
                return this;
            }

            public Builder setDataVersionBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setDataVersionBytes(value);
                return this;
            }

            @Override
            public long getTimestamp() {
                return instance.getTimestamp();
            }

            /**
             * Any long is accepted; 0L gives the same wire output as clearTimestamp.
             */
            public Builder setTimestamp(long value) {
                copyOnWrite();
                instance.setTimestamp(value);
                return this;
            }

            public Builder clearTimestamp() {
                copyOnWrite();
                instance.clearTimestamp();
                return this;
            }

            @Override
            public String getUdid() {
                return instance.getUdid();
            }

            @Override
            public com.google.protobuf.ByteString
            getUdidBytes() {
                return instance.getUdidBytes();
            }

            public Builder setUdid(
                    String value) {
                copyOnWrite();
                instance.setUdid(value);
                return this;
            }

            public Builder clearUdid() {
                copyOnWrite();
                instance.clearUdid();
                return this;
            }

            public Builder setUdidBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setUdidBytes(value);
                return this;
            }

            @Override
            public float getZone() {
                return instance.getZone();
            }

            /**
             * Any float is accepted, but 0F and -0.0F both leave field 4 out of the encoded bytes.
             */
            public Builder setZone(float value) {
                copyOnWrite();
                instance.setZone(value);
                return this;
            }

            public Builder clearZone() {
                copyOnWrite();
                instance.clearZone();
                return this;
            }

            @Override
            public String getCountry() {
                return instance.getCountry();
            }

            @Override
            public com.google.protobuf.ByteString
            getCountryBytes() {
                return instance.getCountryBytes();
            }

            public Builder setCountry(
                    String value) {
                copyOnWrite();
                instance.setCountry(value);
                return this;
            }

            public Builder clearCountry() {
                copyOnWrite();
                instance.clearCountry();
                return this;
            }

            public Builder setCountryBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setCountryBytes(value);
                return this;
            }

            @Override
            public String getCity() {
                return instance.getCity();
            }

            @Override
            public com.google.protobuf.ByteString
            getCityBytes() {
                return instance.getCityBytes();
            }

            public Builder setCity(
                    String value) {
                copyOnWrite();
                instance.setCity(value);
                return this;
            }

            public Builder clearCity() {
                copyOnWrite();
                instance.clearCity();
                return this;
            }

            public Builder setCityBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setCityBytes(value);
                return this;
            }

            @Override
            public String getArea() {
                return instance.getArea();
            }

            @Override
            public com.google.protobuf.ByteString
            getAreaBytes() {
                return instance.getAreaBytes();
            }

            public Builder setArea(
                    String value) {
                copyOnWrite();
                instance.setArea(value);
                return this;
            }

            public Builder clearArea() {
                copyOnWrite();
                instance.clearArea();
                return this;
            }

            public Builder setAreaBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setAreaBytes(value);
                return this;
            }

            @Override
            public String getPhoneBrand() {
                return instance.getPhoneBrand();
            }

            @Override
            public com.google.protobuf.ByteString
            getPhoneBrandBytes() {
                return instance.getPhoneBrandBytes();
            }

            public Builder setPhoneBrand(
                    String value) {
                copyOnWrite();
                instance.setPhoneBrand(value);
                return this;
            }

            public Builder clearPhoneBrand() {
                copyOnWrite();
                instance.clearPhoneBrand();
                return this;
            }

            public Builder setPhoneBrandBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setPhoneBrandBytes(value);
                return this;
            }

            @Override
            public String getPhoneModel() {
                return instance.getPhoneModel();
            }

            @Override
            public com.google.protobuf.ByteString
            getPhoneModelBytes() {
                return instance.getPhoneModelBytes();
            }

            public Builder setPhoneModel(
                    String value) {
                copyOnWrite();
                instance.setPhoneModel(value);
                return this;
            }

            public Builder clearPhoneModel() {
                copyOnWrite();
                instance.clearPhoneModel();
                return this;
            }

            public Builder setPhoneModelBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setPhoneModelBytes(value);
                return this;
            }

            @Override
            public String getPhoneResolution() {
                return instance.getPhoneResolution();
            }

            @Override
            public com.google.protobuf.ByteString
            getPhoneResolutionBytes() {
                return instance.getPhoneResolutionBytes();
            }

            public Builder setPhoneResolution(
                    String value) {
                copyOnWrite();
                instance.setPhoneResolution(value);
                return this;
            }

            public Builder clearPhoneResolution() {
                copyOnWrite();
                instance.clearPhoneResolution();
                return this;
            }

            public Builder setPhoneResolutionBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setPhoneResolutionBytes(value);
                return this;
            }

            @Override
            public String getPhoneHw() {
                return instance.getPhoneHw();
            }

            @Override
            public com.google.protobuf.ByteString
            getPhoneHwBytes() {
                return instance.getPhoneHwBytes();
            }

            public Builder setPhoneHw(
                    String value) {
                copyOnWrite();
                instance.setPhoneHw(value);
                return this;
            }

            public Builder clearPhoneHw() {
                copyOnWrite();
                instance.clearPhoneHw();
                return this;
            }

            public Builder setPhoneHwBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setPhoneHwBytes(value);
                return this;
            }

            @Override
            public String getPlatform() {
                return instance.getPlatform();
            }

            @Override
            public com.google.protobuf.ByteString
            getPlatformBytes() {
                return instance.getPlatformBytes();
            }

            public Builder setPlatform(
                    String value) {
                copyOnWrite();
                instance.setPlatform(value);
                return this;
            }

            public Builder clearPlatform() {
                copyOnWrite();
                instance.clearPlatform();
                return this;
            }

            public Builder setPlatformBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setPlatformBytes(value);
                return this;
            }

            @Override
            public String getOsVersion() {
                return instance.getOsVersion();
            }

            @Override
            public com.google.protobuf.ByteString
            getOsVersionBytes() {
                return instance.getOsVersionBytes();
            }

            public Builder setOsVersion(
                    String value) {
                copyOnWrite();
                instance.setOsVersion(value);
                return this;
            }

            public Builder clearOsVersion() {
                copyOnWrite();
                instance.clearOsVersion();
                return this;
            }

            public Builder setOsVersionBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setOsVersionBytes(value);
                return this;
            }

            @Override
            public String getSystemLanguage() {
                return instance.getSystemLanguage();
            }

            @Override
            public com.google.protobuf.ByteString
            getSystemLanguageBytes() {
                return instance.getSystemLanguageBytes();
            }

            public Builder setSystemLanguage(
                    String value) {
                copyOnWrite();
                instance.setSystemLanguage(value);
                return this;
            }

            public Builder clearSystemLanguage() {
                copyOnWrite();
                instance.clearSystemLanguage();
                return this;
            }

            public Builder setSystemLanguageBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSystemLanguageBytes(value);
                return this;
            }

            @Override
            public String getAppId() {
                return instance.getAppId();
            }

            @Override
            public com.google.protobuf.ByteString
            getAppIdBytes() {
                return instance.getAppIdBytes();
            }

            public Builder setAppId(
                    String value) {
                copyOnWrite();
                instance.setAppId(value);
                return this;
            }

            public Builder clearAppId() {
                copyOnWrite();
                instance.clearAppId();
                return this;
            }

            public Builder setAppIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setAppIdBytes(value);
                return this;
            }

            @Override
            public String getAppCode() {
                return instance.getAppCode();
            }

            @Override
            public com.google.protobuf.ByteString
            getAppCodeBytes() {
                return instance.getAppCodeBytes();
            }

            public Builder setAppCode(
                    String value) {
                copyOnWrite();
                instance.setAppCode(value);
                return this;
            }

            public Builder clearAppCode() {
                copyOnWrite();
                instance.clearAppCode();
                return this;
            }

            public Builder setAppCodeBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setAppCodeBytes(value);
                return this;
            }

            @Override
            public String getAppVersion() {
                return instance.getAppVersion();
            }

            @Override
            public com.google.protobuf.ByteString
            getAppVersionBytes() {
                return instance.getAppVersionBytes();
            }

            public Builder setAppVersion(
                    String value) {
                copyOnWrite();
                instance.setAppVersion(value);
                return this;
            }

            public Builder clearAppVersion() {
                copyOnWrite();
                instance.clearAppVersion();
                return this;
            }

            public Builder setAppVersionBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setAppVersionBytes(value);
                return this;
            }

            @Override
            public String getChannelId() {
                return instance.getChannelId();
            }

            @Override
            public com.google.protobuf.ByteString
            getChannelIdBytes() {
                return instance.getChannelIdBytes();
            }

            public Builder setChannelId(
                    String value) {
                copyOnWrite();
                instance.setChannelId(value);
                return this;
            }

            public Builder clearChannelId() {
                copyOnWrite();
                instance.clearChannelId();
                return this;
            }

            public Builder setChannelIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setChannelIdBytes(value);
                return this;
            }

            @Override
            public String getIp() {
                return instance.getIp();
            }

            @Override
            public com.google.protobuf.ByteString
            getIpBytes() {
                return instance.getIpBytes();
            }

            public Builder setIp(
                    String value) {
                copyOnWrite();
                instance.setIp(value);
                return this;
            }

            public Builder clearIp() {
                copyOnWrite();
                instance.clearIp();
                return this;
            }

            public Builder setIpBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setIpBytes(value);
                return this;
            }

            @Override
            public double getLongitude() {
                return instance.getLongitude();
            }

            /**
             * Stores the double as given with no range check; 0.0 is not serialized.
             */
            public Builder setLongitude(double value) {
                copyOnWrite();
                instance.setLongitude(value);
                return this;
            }

            public Builder clearLongitude() {
                copyOnWrite();
                instance.clearLongitude();
                return this;
            }

            @Override
            public double getLatitude() {
                return instance.getLatitude();
            }

            /**
             * Same rules as setLongitude, applied to field 21.
             */
            public Builder setLatitude(double value) {
                copyOnWrite();
                instance.setLatitude(value);
                return this;
            }

            public Builder clearLatitude() {
                copyOnWrite();
                instance.clearLatitude();
                return this;
            }
        }

        /**
         * Dispatch point for GeneratedMessageLite on NSEVHeader, with the same branch layout as
         * NSEV's. Only the field list, the tags and the float and double handling differ.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new NSEVHeader();
                }
                // Returns non-null whatever the field values, so the header is always reported as
                // initialized.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // All fields are Strings or primitives, so there is nothing to freeze.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Visits each field with presence flags: non-empty for strings, `!= 0L` for
                // timestamp_, `!= 0F` for zone_ and `!= 0D` for the coordinates. A zero or empty
                // value on either side is reported as absent.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    NSEVHeader other = (NSEVHeader) arg1;
                    dataVersion_ = visitor.visitString(
                            !dataVersion_.isEmpty(), dataVersion_,
                            !other.dataVersion_.isEmpty(), other.dataVersion_);
                    timestamp_ = visitor.visitLong(
                            timestamp_ != 0L, timestamp_,
                            other.timestamp_ != 0L, other.timestamp_);
                    udid_ = visitor.visitString(
                            !udid_.isEmpty(), udid_,
                            !other.udid_.isEmpty(), other.udid_);
                    // For zone_, -0.0F is reported as absent, because -0.0F != 0F is false.
                    zone_ = visitor.visitFloat(zone_ != 0F, zone_, other.zone_ != 0F, other.zone_);
                    country_ = visitor.visitString(
                            !country_.isEmpty(), country_,
                            !other.country_.isEmpty(), other.country_);
                    city_ = visitor.visitString(
                            !city_.isEmpty(), city_,
                            !other.city_.isEmpty(), other.city_);
                    area_ = visitor.visitString(
                            !area_.isEmpty(), area_,
                            !other.area_.isEmpty(), other.area_);
                    phoneBrand_ = visitor.visitString(
                            !phoneBrand_.isEmpty(), phoneBrand_,
                            !other.phoneBrand_.isEmpty(), other.phoneBrand_);
                    phoneModel_ = visitor.visitString(
                            !phoneModel_.isEmpty(), phoneModel_,
                            !other.phoneModel_.isEmpty(), other.phoneModel_);
                    phoneResolution_ = visitor.visitString(
                            !phoneResolution_.isEmpty(), phoneResolution_,
                            !other.phoneResolution_.isEmpty(), other.phoneResolution_);
                    phoneHw_ = visitor.visitString(
                            !phoneHw_.isEmpty(), phoneHw_,
                            !other.phoneHw_.isEmpty(), other.phoneHw_);
                    platform_ = visitor.visitString(
                            !platform_.isEmpty(), platform_,
                            !other.platform_.isEmpty(), other.platform_);
                    osVersion_ = visitor.visitString(
                            !osVersion_.isEmpty(), osVersion_,
                            !other.osVersion_.isEmpty(), other.osVersion_);
                    systemLanguage_ = visitor.visitString(
                            !systemLanguage_.isEmpty(), systemLanguage_,
                            !other.systemLanguage_.isEmpty(), other.systemLanguage_);
                    appId_ = visitor.visitString(
                            !appId_.isEmpty(), appId_,
                            !other.appId_.isEmpty(), other.appId_);
                    appCode_ = visitor.visitString(
                            !appCode_.isEmpty(), appCode_,
                            !other.appCode_.isEmpty(), other.appCode_);
                    appVersion_ = visitor.visitString(
                            !appVersion_.isEmpty(), appVersion_,
                            !other.appVersion_.isEmpty(), other.appVersion_);
                    channelId_ = visitor.visitString(
                            !channelId_.isEmpty(), channelId_,
                            !other.channelId_.isEmpty(), other.channelId_);
                    ip_ = visitor.visitString(
                            !ip_.isEmpty(), ip_,
                            !other.ip_.isEmpty(), other.ip_);
                    // With this.longitude_ = 1.5 and other.longitude_ = 0.0, the flags are true
                    // and false, so other's value counts as absent.
                    longitude_ = visitor.visitDouble(longitude_ != 0D, longitude_, other.longitude_ != 0D, other.longitude_);
                    latitude_ = visitor.visitDouble(latitude_ != 0D, latitude_, other.latitude_ != 0D, other.latitude_);
                    return this;
                }
                // Loops over tags until the end of input (tag 0) or an end-group tag (skipField
                // returns false). A field repeated in the stream keeps its last value.
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                            (com.google.protobuf.ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10: {
                                    dataVersion_ = input.readStringRequireUtf8();
                                    break;
                                }
                                // Tag 16 is field 2 as a varint.
                                case 16: {

                                    timestamp_ = input.readInt64();
                                    break;
                                }
                                case 26: {
                                    udid_ = input.readStringRequireUtf8();
                                    break;
                                }
                                // Tag 37 is field 4 as a fixed 32-bit value; readFloat consumes
                                // exactly four bytes.
                                case 37: {

                                    zone_ = input.readFloat();
                                    break;
                                }
                                case 42: {
                                    country_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 50: {
                                    city_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 58: {
                                    area_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 66: {
                                    phoneBrand_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 74: {
                                    phoneModel_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 82: {
                                    phoneResolution_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 90: {
                                    phoneHw_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 98: {
                                    platform_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 106: {
                                    osVersion_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 114: {
                                    systemLanguage_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 122: {
                                    appId_ = input.readStringRequireUtf8();
                                    break;
                                }
                                // Tag 130 arrives as two varint bytes, but readTag returns the
                                // decoded int, so the case compares against 130 directly.
                                case 130: {
                                    appCode_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 138: {
                                    appVersion_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 146: {
                                    channelId_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 154: {
                                    ip_ = input.readStringRequireUtf8();
                                    break;
                                }
                                // Tag 161 is field 20 as a fixed 64-bit value; readDouble consumes
                                // exactly eight bytes.
                                case 161: {

                                    longitude_ = input.readDouble();
                                    break;
                                }
                                // Tag 169 is field 21 as a fixed 64-bit value.
                                case 169: {

                                    latitude_ = input.readDouble();
                                    break;
                                }
                                // Tags with no case here are skipped and not stored. A known field
                                // number sent with another wire type, for example field 4 as a
                                // varint (tag 32), also ends up here.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                            // Wraps the parse error unchecked, attaching this partly filled header
                            // through setUnfinishedMessage.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Other IOExceptions are converted using only their message text,
                            // without chaining the original exception.
                            throw new RuntimeException(
                                    new com.google.protobuf.InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // parsing done: falls through to return the default instance
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Lazy, thread-safe parser creation: double-checked locking on NSEVHeader.class
                // over the volatile PARSER field.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (NSEVHeader.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }


        /**
         * Immutable shared default. NSEvInfo.getH returns it when no header is set, and the clear
         * methods read their empty values from it.
         */
        private static final NSEVHeader DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new NSEVHeader();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static NSEVHeader getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * volatile so the double-checked locking in GET_PARSER publishes the fully built parser to
         * other threads.
         */
        private static volatile com.google.protobuf.Parser<NSEVHeader> PARSER;

        public static com.google.protobuf.Parser<NSEVHeader> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view implemented by both NSEVHeader and NSEVHeader.Builder.
     */
    public interface NSEVHeaderOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {
        String getDataVersion();
        com.google.protobuf.ByteString
        getDataVersionBytes();

        long getTimestamp();

        String getUdid();
        com.google.protobuf.ByteString
        getUdidBytes();

        float getZone();

        String getCountry();
        com.google.protobuf.ByteString
        getCountryBytes();

        String getCity();
        com.google.protobuf.ByteString
        getCityBytes();

        String getArea();
        com.google.protobuf.ByteString
        getAreaBytes();

        String getPhoneBrand();
        com.google.protobuf.ByteString
        getPhoneBrandBytes();

        String getPhoneModel();
        com.google.protobuf.ByteString
        getPhoneModelBytes();

        String getPhoneResolution();
        com.google.protobuf.ByteString
        getPhoneResolutionBytes();

        String getPhoneHw();
        com.google.protobuf.ByteString
        getPhoneHwBytes();

        String getPlatform();
        com.google.protobuf.ByteString
        getPlatformBytes();

        String getOsVersion();
        com.google.protobuf.ByteString
        getOsVersionBytes();

        String getSystemLanguage();
        com.google.protobuf.ByteString
        getSystemLanguageBytes();

        String getAppId();
        com.google.protobuf.ByteString
        getAppIdBytes();

        String getAppCode();
        com.google.protobuf.ByteString
        getAppCodeBytes();

        String getAppVersion();
        com.google.protobuf.ByteString
        getAppVersionBytes();

        String getChannelId();
        com.google.protobuf.ByteString
        getChannelIdBytes();

        String getIp();
        com.google.protobuf.ByteString
        getIpBytes();

        double getLongitude();

        double getLatitude();
    }


    /**
     * Container message that pairs one optional NSEVHeader (field 1) with a repeated list of NSEV
     * (field 2). Unlike the scalar fields, h_ uses null to mean absent, so an empty header that
     * was set still counts as present. The list is shared and immutable until a change forces a
     * copy.
     */
    public static final class NSEvInfo extends
            GeneratedMessageLite<NSEvInfo, NSEvInfo.Builder> implements
            NSEvInfoOrBuilder {
        /**
         * Starts with the library's shared empty list, which cannot be modified. Every change path
         * calls ensureEsIsMutable, or in parsing tests isModifiable, before writing.
         */
        private NSEvInfo() {
            es_ = emptyProtobufList();
        }

        /**
         * Read or changed only in the VISIT branch, where a merge ORs in the other message's bits.
         */
        private int bitField0_;

        /**
         * Field 1 is an embedded message, so its wire tag is (1 << 3) | 2 = 10.
         */
        public static final int H_FIELD_NUMBER = 1;
        /**
         * null means the header is absent. This differs from holding
         * NSEVHeader.getDefaultInstance(), which hasH reports as present and writeTo still writes.
         */
        private NSEVHeader h_;

        @Override
        public boolean hasH() {
            return h_ != null;
        }

        /**
         * Never returns null. With no header set it returns the shared default instance, whose
         * fields are all empty or zero.
         */
        @Override
        public NSEVHeader getH() {
            return h_ == null ? NSEVHeader.getDefaultInstance() : h_;
        }

        /**
         * Null raises a NullPointerException; clearH is the way to remove the header.
         */
        private void setH(NSEVHeader value) {
            if (value == null) {
                throw null;
            }

            h_ = value;

        }

        /**
         * Builds the given builder at once, so later changes to that builder do not reach h_. A
         * null builder raises a NullPointerException on the build() call.
         */
        private void setH(
                NSEVHeader.Builder builderForValue) {
            h_ = builderForValue.build();

        }

        /**
         * If a real header is already present, the two are merged: non-empty fields of value
         * override h_'s. For example, h_ with city "A" and value with country "B" give a header
         * holding both. If h_ is null or the default instance, value replaces it outright.
         */
        private void mergeH(NSEVHeader value) {
            if (h_ != null &&
                    h_ != NSEVHeader.getDefaultInstance()) {
                h_ =
                        NSEVHeader.newBuilder(h_).mergeFrom(value).buildPartial();
            } else {
                h_ = value;
            }

        }

        /**
         * Setting null makes hasH false and makes writeTo skip field 1 entirely.
         */
        private void clearH() {
            h_ = null;

        }

        /**
         * Field 2 is a repeated embedded message; each element is written as its own record with
         * tag (2 << 3) | 2 = 18.
         */
        public static final int ES_FIELD_NUMBER = 2;
        /**
         * Either the shared immutable empty list or a private mutable copy. ensureEsIsMutable
         * decides which, and it must run before any change.
         */
        private com.google.protobuf.Internal.ProtobufList<NSEV> es_;

        /**
         * Returns the internal list itself, not a copy; the Builder's getEsList wraps it in an
         * unmodifiable view.
         */
        @Override
        public List<NSEV> getEsList() {
            return es_;
        }

        /**
         * Returns the same list object as getEsList, typed as the read-only NSEVOrBuilder view.
         */
        public List<? extends NSEVOrBuilder>
        getEsOrBuilderList() {
            return es_;
        }

        @Override
        public int getEsCount() {
            return es_.size();
        }

        /**
         * Follows List.get, so an index outside 0 to getEsCount() - 1 throws
         * IndexOutOfBoundsException.
         */
        @Override
        public NSEV getEs(int index) {
            return es_.get(index);
        }

        public NSEVOrBuilder getEsOrBuilder(
                int index) {
            return es_.get(index);
        }

        /**
         * Swaps in a mutable copy only when the current list cannot be modified, as with the
         * initial empty list or one frozen by MAKE_IMMUTABLE. A list that is already modifiable is
         * changed in place.
         */
        private void ensureEsIsMutable() {
            com.google.protobuf.Internal.ProtobufList<NSEV> tmp =
                    es_;
            if (!tmp.isModifiable()) {
                es_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        /**
         * Replaces the element at index; null is rejected before the list is copied or changed.
         */
        private void setEs(
                int index, NSEV value) {
            if (value == null) {
                throw null;
            }
            ensureEsIsMutable();
            es_.set(index, value);
        }
        /**
         * Builds the builder at once and stores the result; an out-of-range index throws from
         * List.set.
         */
        private void setEs(
                int index, NSEV.Builder builderForValue) {
            ensureEsIsMutable();
            es_.set(index, builderForValue.build());
        }
        /**
         * Appends at the end; null raises a NullPointerException before the list is touched.
         */
        private void addEs(NSEV value) {
            if (value == null) {
                throw null;
            }
            ensureEsIsMutable();
            es_.add(value);
        }
        /**
         * Inserts at index and shifts later elements right; index may equal getEsCount() to
         * append.
         */
        private void addEs(
                int index, NSEV value) {
            if (value == null) {
                throw null;
            }
            ensureEsIsMutable();
            es_.add(index, value);
        }
        private void addEs(
                NSEV.Builder builderForValue) {
            ensureEsIsMutable();
            es_.add(builderForValue.build());
        }
        private void addEs(
                int index, NSEV.Builder builderForValue) {
            ensureEsIsMutable();
            es_.add(index, builderForValue.build());
        }
        /**
         * Makes the list mutable first, then hands the append to AbstractMessageLite.addAll.
         */
        private void addAllEs(
                Iterable<? extends NSEV> values) {
            ensureEsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, es_);
        }
        /**
         * Replaces the list with the shared empty list instead of clearing in place, so a list
         * another instance may still hold stays unchanged.
         */
        private void clearEs() {
            es_ = emptyProtobufList();
        }
        /**
         * Removes the element at index and shifts later ones left; an out-of-range index throws
         * from List.remove.
         */
        private void removeEs(int index) {
            ensureEsIsMutable();
            es_.remove(index);
        }

        /**
         * Writes the header first, then each list element as its own field-2 record in list order.
         * A header set to an empty NSEVHeader is still written, as 1 tag byte + a zero length byte
         * = 2 bytes.
         */
        @Override
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws IOException {
            if (h_ != null) {
                output.writeMessage(1, getH());
            }
            for (int i = 0; i < es_.size(); i++) {
                output.writeMessage(2, es_.get(i));
            }
        }

        /**
         * Caches the total in memoizedSerializedSize. Each nested message's size includes its own
         * tag and length prefix, computed from that message's cached getSerializedSize.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (h_ != null) {
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(1, getH());
            }
            // For example, one NSEV whose only field is uid "a" has an inner size of 1 + 1 + 1 =
            // 3, so the list adds 1 tag byte + 1 length byte + 3 = 5.
            for (int i = 0; i < es_.size(); i++) {
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(2, es_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses one complete NSEvInfo, including its nested header and list, from a ByteString.
         */
        public static NSEvInfo parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static NSEvInfo parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static NSEvInfo parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static NSEvInfo parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static NSEvInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static NSEvInfo parseFrom(
                InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Reads a varint length prefix, then that many bytes as one NSEvInfo; suited to streams
         * carrying several messages in a row.
         */
        public static NSEvInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static NSEvInfo parseDelimitedFrom(
                InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static NSEvInfo parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static NSEvInfo parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder seeded from the immutable default: no header and an empty list.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Copies the prototype's header and list entries into a new builder; the prototype stays
         * unchanged.
         */
        public static Builder newBuilder(NSEvInfo prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front for NSEvInfo. Each change calls copyOnWrite and then the private method on
         * the wrapped instance, and the list methods keep that instance's list mutable as needed.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        NSEvInfo, Builder> implements
                NSEvInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public boolean hasH() {
                return instance.hasH();
            }

            @Override
            public NSEVHeader getH() {
                return instance.getH();
            }

            /**
             * Null is rejected by the private setter after copyOnWrite, with a
             * NullPointerException.
             */
            public Builder setH(NSEVHeader value) {
                copyOnWrite();
                instance.setH(value);
                return this;
            }
            public Builder setH(
                    NSEVHeader.Builder builderForValue) {
                copyOnWrite();
                instance.setH(builderForValue);
                return this;
            }
            /**
             * Merges into an existing non-default header, or replaces a missing or default one,
             * following the rules of the private mergeH.
             */
            public Builder mergeH(NSEVHeader value) {
                copyOnWrite();
                instance.mergeH(value);
                return this;
            }
            public Builder clearH() {
                copyOnWrite();
                instance.clearH();
                return this;
            }

            /**
             * Wraps the instance's list in an unmodifiable view, so changes must go through the
             * Builder's own methods, which copy before writing.
             */
            @Override
            public List<NSEV> getEsList() {
                return java.util.Collections.unmodifiableList(
                        instance.getEsList());
            }
            @Override
            public int getEsCount() {
                return instance.getEsCount();
            }
            @Override
            public NSEV getEs(int index) {
                return instance.getEs(index);
            }
            /**
             * Replaces one element; index bounds and null follow the private setEs.
             */
            public Builder setEs(
                    int index, NSEV value) {
                copyOnWrite();
                instance.setEs(index, value);
                return this;
            }
            public Builder setEs(
                    int index, NSEV.Builder builderForValue) {
                copyOnWrite();
                instance.setEs(index, builderForValue);
                return this;
            }
            /**
             * Appends one NSEV; the list is copied first if it is still shared or frozen.
             */
            public Builder addEs(NSEV value) {
                copyOnWrite();
                instance.addEs(value);
                return this;
            }
            public Builder addEs(
                    int index, NSEV value) {
                copyOnWrite();
                instance.addEs(index, value);
                return this;
            }
            public Builder addEs(
                    NSEV.Builder builderForValue) {
                copyOnWrite();
                instance.addEs(builderForValue);
                return this;
            }
            public Builder addEs(
                    int index, NSEV.Builder builderForValue) {
                copyOnWrite();
                instance.addEs(index, builderForValue);
                return this;
            }
            /**
             * Appends every element of values after making the list mutable.
             */
            public Builder addAllEs(
                    Iterable<? extends NSEV> values) {
                copyOnWrite();
                instance.addAllEs(values);
                return this;
            }
            /**
             * Resets to the shared empty list, leaving any list held by an earlier built message
             * unchanged.
             */
            public Builder clearEs() {
                copyOnWrite();
                instance.clearEs();
                return this;
            }
            public Builder removeEs(int index) {
                copyOnWrite();
                instance.removeEs(index);
                return this;
            }
        }

        /**
         * Dispatch point for NSEvInfo. It differs from the scalar types in freezing its list,
         * merging nested messages, and appending list elements while parsing.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new NSEvInfo();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Freezes the list, so any later change has to go through ensureEsIsMutable or the
                // isModifiable check in case 18, which copy it first.
                case MAKE_IMMUTABLE: {
                    es_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // The header goes through visitMessage and the list through visitList, so nested
                // messages and lists follow the visitor's own combining rules rather than the
                // presence flags used for scalars.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    NSEvInfo other = (NSEvInfo) arg1;
                    h_ = visitor.visitMessage(h_, other.h_);
                    es_= visitor.visitList(es_, other.es_);
                    // Combines bitField0_ only when the visitor is the shared merge visitor; other
                    // visitors leave it as it was.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Reads tags until the end of input or an end-group tag. Tag 10 merges into any
                // header read earlier, and tag 18 appends one list element each time it appears.
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                            (com.google.protobuf.ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // If the header field appears twice, the second is merged into the
                                // first. For example, a header with city "A" followed by one with
                                // country "B" gives h_ with both set; without an earlier header,
                                // the parsed one is taken as is.
                                case 10: {
                                    NSEVHeader.Builder subBuilder = null;
                                    if (h_ != null) {
                                        subBuilder = h_.toBuilder();
                                    }
                                    h_ =
                                            input.readMessage(NSEVHeader.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(h_);
                                        h_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                                // Copies the list first if it cannot be modified, then appends the
                                // parsed NSEV, so elements keep the order they have in the stream.
                                case 18: {
                                    if (!es_.isModifiable()) {
                                        es_ =
                                                com.google.protobuf.GeneratedMessageLite.mutableCopy(es_);
                                    }
                                    es_.add(
                                            input.readMessage(NSEV.parser(), extensionRegistry));
                                    break;
                                }
                                // Tags other than 10 and 18 are skipped and not stored; an
                                // end-group tag ends the loop.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                            // Parse errors are rethrown unchecked, with this partly filled
                            // container attached through setUnfinishedMessage.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new com.google.protobuf.InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    // parsing done: falls through to return the default instance
                }
                // Reached either by request or by fallthrough after parsing, and returns
                // DEFAULT_INSTANCE in both cases.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Lazy parser creation with double-checked locking on NSEvInfo.class over the
                // volatile PARSER field.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (NSEvInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Shared immutable default, holding no header and a frozen empty list; makeImmutable below
         * runs the MAKE_IMMUTABLE branch on it.
         */
        private static final NSEvInfo DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new NSEvInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static NSEvInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * volatile so that a parser created by one thread in GET_PARSER is seen fully built by the
         * others.
         */
        private static volatile com.google.protobuf.Parser<NSEvInfo> PARSER;

        public static com.google.protobuf.Parser<NSEvInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by NSEvInfo and NSEvInfo.Builder, covering header presence, the
     * header, and indexed or whole-list access to es.
     */
    public interface NSEvInfoOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {
        boolean hasH();
        NSEVHeader getH();

        List<NSEV>
        getEsList();
        NSEV getEs(int index);
        int getEsCount();
    }

}
