// Stand-in for the GeTui push SDK's notification message, which no registry serves.
package com.igexin.sdk.message;

/** A notification the push service showed itself; the app reads nothing from it and the stand-in shows none. */
public class GTNotificationMessage {
}
