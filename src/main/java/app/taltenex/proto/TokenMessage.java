/*
 * Protocol-buffer lite message with one string field, number 1, kept in value_; ReportMessage
 * holds a list of these as its field 13. dynamicMethod answers the library's generic requests by
 * ordinal: new instance, builder, merge, parse from a stream and the shared parser. writeTo and
 * getSerializedSize include value_ only when it is non-empty, followed by the unknown fields.
 */
package app.taltenex.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class TokenMessage extends  GeneratedMessageLite<TokenMessage, TokenMessage.Builder> implements TokenMessageOrBuilder {
    public static final TokenMessage defaultInstance = new TokenMessage();
    public String value_ = "";
    public static volatile Parser<TokenMessage> PARSER;


    public static final class Builder extends GeneratedMessageLite.Builder<TokenMessage, Builder> implements TokenMessageOrBuilder {
        private Builder() {
            super(TokenMessage.defaultInstance);
        }
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        // Dispatch on the ordinal of the requested operation.
        switch (method.ordinal()) {
            case 4:
                return new TokenMessage();
            case 0:
                return defaultInstance;
            // Unlike ReportMessage, which freezes its token list in this case, there is no list
            // here, so it only returns null.
            case 3:
                return null;
            case 5:
                return new Builder();
            case 1:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                TokenMessage other = (TokenMessage) arg1;
                // Presence is judged by non-emptiness, so an empty value_ counts as unset when the
                // visitor combines the two messages.
                this.value_ = visitor.visitString(!this.value_.isEmpty(), this.value_, !other.value_.isEmpty(), other.value_);
                return this;
            case 2:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads tags until tag 0 or until skipField returns false. Tag 10 is field 1 with
                // wire type 2 (1 × 8 + 2), a UTF-8 string; any other tag is skipped, so unknown
                // fields don't stop parsing.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                this.value_ = input.readStringRequireUtf8();
                                continue;
                            } else if (input.skipField(tag)) {
                                continue;
                            }
                        }
                        done = true;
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
                // Double-checked locking on the volatile PARSER lazily creates one shared parser,
                // even when the first calls come at the same time.
                if (PARSER == null) {
                    synchronized (TokenMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(defaultInstance);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.value_.isEmpty()) {
            output.writeString(1, this.value_);
        }
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed; once it is set, later calls return the cached value
        // without reading value_ again.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!this.value_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, this.value_);
        }
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    static {
        // Freezes the shared default instance that several dynamicMethod cases return.
        defaultInstance.makeImmutable();
    }
}
