/*
 * Common read-side type of ReportMessage and its Builder, adding no methods.
 */
package app.taltenex.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ReportMessageOrBuilder extends MessageLiteOrBuilder {
}
