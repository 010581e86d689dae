package com.dataeye.codec;

/**
 * A record that the store keeps as the encoded form of its serialized bytes.
 */
public interface Payload {
    byte[] serialize();
}
