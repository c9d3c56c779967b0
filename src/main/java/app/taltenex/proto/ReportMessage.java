/*
 * Protocol-buffer lite message for a report: session id, client and app versions, device model,
 * three time values, network, operator, country, region, an error code and a repeated list of
 * TokenMessage entries. Each field has a number from 1 to 13, and writeTo, getSerializedSize and
 * the parse case of dynamicMethod must all agree on these numbers. The library calls
 * dynamicMethod, by operation ordinal, to create instances and builders, merge, parse, freeze the
 * token list and obtain the shared parser. Scalars at their default (empty string or zero) count
 * as unset and are neither written nor counted.
 */
package app.taltenex.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ReportMessage extends GeneratedMessageLite<ReportMessage, ReportMessage.Builder> implements ReportMessageOrBuilder {
    /**
     * Shared instance returned by several dynamicMethod cases, frozen by the static block and used
     * as the Builder's starting point.
     */
    public static final ReportMessage defaultInstance = new ReportMessage();
    /**
     * Created lazily by case 7; volatile so a parser created under the lock is visible to threads
     * that read it without locking.
     */
    public static volatile Parser<ReportMessage> PARSER;
    /**
     * Presence bits, OR-ed in from the other message only during a merge-from visit; writeTo does
     * not write them.
     */
    public int bitField0_;
    public String appVersion_ = "";
    public String clientVersion_ = "";
    public String country_ = "";
    public String deviceModel_ = "";
    public long endTime_;
    public int errorCode_;
    public String network_ = "";
    public String operator_ = "";
    public String region_ = "";
    public String sessionId_ = "";
    public long startTime_;
    public long timestamp_;
    /**
     * Starts as the library's empty list; parsing copies it to a mutable list before the first
     * add, and case 3 freezes it.
     */
    public Internal.ProtobufList<TokenMessage> tokens_ = emptyProtobufList();

    public static final class Builder extends GeneratedMessageLite.Builder<ReportMessage, Builder> implements ReportMessageOrBuilder {
        /**
         * The library builder is seeded with the frozen default instance as its prototype.
         */
        private Builder() {
            super(ReportMessage.defaultInstance);
        }
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        // z is reused: in the merge case it says whether errorCode_ is set, in the parse case it
        // ends the read loop; the other cases don't touch it.
        boolean z = false;
        // Dispatch on the ordinal of the requested operation.
        switch (method.ordinal()) {
            case 4:
                return new ReportMessage();
            case 0:
                return defaultInstance;
            // Freezes the token list so it can no longer be changed in place; later additions must
            // first take a mutable copy, as the parse case does.
            case 3:
                this.tokens_.makeImmutable();
                return null;
            case 5:
                return new Builder();
            case 1:
                // Merge: each scalar is passed to the visitor with both values, and presence is
                // judged by non-empty or non-zero, e.g. a sessionId_ of "" on this side counts as
                // absent. The token lists go through visitList as whole lists.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ReportMessage other = (ReportMessage) arg1;
                this.sessionId_ = visitor.visitString(!this.sessionId_.isEmpty(), this.sessionId_, !other.sessionId_.isEmpty(), other.sessionId_);
                this.clientVersion_ = visitor.visitString(!this.clientVersion_.isEmpty(), this.clientVersion_, !other.clientVersion_.isEmpty(), other.clientVersion_);
                this.timestamp_ = visitor.visitLong(this.timestamp_ != 0, this.timestamp_, other.timestamp_ != 0, other.timestamp_);
                this.deviceModel_ = visitor.visitString(!this.deviceModel_.isEmpty(), this.deviceModel_, !other.deviceModel_.isEmpty(), other.deviceModel_);
                this.startTime_ = visitor.visitLong(this.startTime_ != 0, this.startTime_, other.startTime_ != 0, other.startTime_);
                this.endTime_ = visitor.visitLong(this.endTime_ != 0, this.endTime_, other.endTime_ != 0, other.endTime_);
                this.network_ = visitor.visitString(!this.network_.isEmpty(), this.network_, !other.network_.isEmpty(), other.network_);
                this.operator_ = visitor.visitString(!this.operator_.isEmpty(), this.operator_, !other.operator_.isEmpty(), other.operator_);
                this.country_ = visitor.visitString(!this.country_.isEmpty(), this.country_, !other.country_.isEmpty(), other.country_);
                this.region_ = visitor.visitString(!this.region_.isEmpty(), this.region_, !other.region_.isEmpty(), other.region_);
                this.appVersion_ = visitor.visitString(!this.appVersion_.isEmpty(), this.appVersion_, !other.appVersion_.isEmpty(), other.appVersion_);
                if (this.errorCode_ != 0) {
                    z = true;
                }
                this.errorCode_ = visitor.visitInt(z, this.errorCode_, other.errorCode_ != 0, other.errorCode_);
                this.tokens_ = visitor.visitList(this.tokens_, other.tokens_);
                // Presence bits are combined only for a merge-from visit; any other visitor leaves
                // bitField0_ unchanged.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case 2:
                // Parse: fields are stored into this instance in place, and the return value is
                // the shared default instance.
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                while (!z) {
                    try {
                        int tag = input.readTag();
                        // Each tag is field number × 8 + wire type: 10 is field 1
                        // length-delimited, 24 is field 3 varint, and 106 is field 13 (13 × 8 +
                        // 2), an embedded TokenMessage. A scalar field that appears twice keeps
                        // the last value read.
                        switch (tag) {
                            // readTag returns 0 when the input is exhausted, which ends the loop.
                            case 0:
                                z = true;
                                break;
                            case 10:
                                this.sessionId_ = input.readStringRequireUtf8();
                                break;
                            case 18:
                                this.clientVersion_ = input.readStringRequireUtf8();
                                break;
                            case 24:
                                this.timestamp_ = input.readInt64();
                                break;
                            case 34:
                                this.deviceModel_ = input.readStringRequireUtf8();
                                break;
                            case 40:
                                this.startTime_ = input.readInt64();
                                break;
                            case 48:
                                this.endTime_ = input.readInt64();
                                break;
                            case 58:
                                this.network_ = input.readStringRequireUtf8();
                                break;
                            case 66:
                                this.operator_ = input.readStringRequireUtf8();
                                break;
                            case 74:
                                this.country_ = input.readStringRequireUtf8();
                                break;
                            case 82:
                                this.region_ = input.readStringRequireUtf8();
                                break;
                            case 90:
                                this.appVersion_ = input.readStringRequireUtf8();
                                break;
                            case 96:
                                this.errorCode_ = input.readInt32();
                                break;
                            case 106:
                                // The list may be the immutable empty default or may have been
                                // frozen by case 3, so it is copied before the first add.
                                if (!this.tokens_.isModifiable()) {
                                    this.tokens_ = GeneratedMessageLite.mutableCopy(this.tokens_);
                                }
                                this.tokens_.add((TokenMessage) input.readMessage(TokenMessage.defaultInstance.getParserForType(), extensionRegistry));
                                break;
                            default:
                                // Unknown tags are skipped; skipField returns false on an
                                // end-group tag, and that also ends the loop.
                                if (!input.skipField(tag)) {
                                    z = true;
                                    break;
                                } else {
                                    break;
                                }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return defaultInstance;
            case 6:
                return defaultInstance;
            case 7:
                // Double-checked locking: the unlocked read avoids the lock once PARSER exists,
                // and the second check keeps two threads that both saw null from each creating a
                // parser.
                if (PARSER == null) {
                    synchronized (ReportMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(defaultInstance);
                        }
                    }
                }
                return PARSER;
            // Any ordinal other than 0 to 7 is rejected.
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in ascending field number and only when non-default, so an
        // all-default message writes only its unknown fields.
        if (!this.sessionId_.isEmpty()) {
            output.writeString(1, this.sessionId_);
        }
        if (!this.clientVersion_.isEmpty()) {
            output.writeString(2, this.clientVersion_);
        }
        if (this.timestamp_ != 0) {
            output.writeInt64(3, this.timestamp_);
        }
        if (!this.deviceModel_.isEmpty()) {
            output.writeString(4, this.deviceModel_);
        }
        if (this.startTime_ != 0) {
            output.writeInt64(5, this.startTime_);
        }
        if (this.endTime_ != 0) {
            output.writeInt64(6, this.endTime_);
        }
        if (!this.network_.isEmpty()) {
            output.writeString(7, this.network_);
        }
        if (!this.operator_.isEmpty()) {
            output.writeString(8, this.operator_);
        }
        if (!this.country_.isEmpty()) {
            output.writeString(9, this.country_);
        }
        if (!this.region_.isEmpty()) {
            output.writeString(10, this.region_);
        }
        if (!this.appVersion_.isEmpty()) {
            output.writeString(11, this.appVersion_);
        }
        if (this.errorCode_ != 0) {
            output.writeInt32(12, this.errorCode_);
        }
        // Each token is written as its own length-delimited field 13 entry, in list order; an
        // empty list writes nothing.
        for (int i = 0; i < this.tokens_.size(); i++) {
            output.writeMessage(13, this.tokens_.get(i));
        }
        // The unknownFields set is written last, after all known fields.
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size has not been computed yet; after the first call the stored total is
        // returned without reading any field again.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // Each term must match a write in writeTo, field for field, or the declared size and the
        // written bytes disagree; e.g. a sessionId_ of "abc" adds 1 tag byte + 1 length byte + 3 =
        // 5.
        size = 0;
        if (!this.sessionId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, this.sessionId_);
        }
        if (!this.clientVersion_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, this.clientVersion_);
        }
        if (this.timestamp_ != 0) {
            size += CodedOutputStream.computeInt64Size(3, this.timestamp_);
        }
        if (!this.deviceModel_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, this.deviceModel_);
        }
        if (this.startTime_ != 0) {
            size += CodedOutputStream.computeInt64Size(5, this.startTime_);
        }
        if (this.endTime_ != 0) {
            size += CodedOutputStream.computeInt64Size(6, this.endTime_);
        }
        if (!this.network_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(7, this.network_);
        }
        if (!this.operator_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(8, this.operator_);
        }
        if (!this.country_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(9, this.country_);
        }
        if (!this.region_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(10, this.region_);
        }
        if (!this.appVersion_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(11, this.appVersion_);
        }
        if (this.errorCode_ != 0) {
            size += CodedOutputStream.computeInt32Size(12, this.errorCode_);
        }
        // Each token adds its tag, its length prefix and its own serialized size.
        for (int i = 0; i < this.tokens_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(13, this.tokens_.get(i));
        }
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    static {
        // Freezes the shared default instance once, at class load, before any dynamicMethod case
        // hands it out.
        defaultInstance.makeImmutable();
    }
}
