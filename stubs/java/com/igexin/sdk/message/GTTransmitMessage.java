// Stand-in for the GeTui push SDK's transmitted (pass-through) message, which no registry serves.
package com.igexin.sdk.message;

/** A message the app's server sent through the push service: its payload, byte for byte. */
public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
