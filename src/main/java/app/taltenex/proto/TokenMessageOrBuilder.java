/*
 * Common read-side type of TokenMessage and its Builder, adding no methods.
 */
package app.taltenex.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface TokenMessageOrBuilder extends MessageLiteOrBuilder {
}
