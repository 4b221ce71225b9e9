// Stand-in for the GeTui push SDK's command result message, which no registry serves.
package com.igexin.sdk.message;

/** The result of an SDK command; the app reads nothing from it and the stand-in sends none. */
public class GTCmdMessage {
}
