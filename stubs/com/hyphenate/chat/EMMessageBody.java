// Stand-in for the Hyphenate (Easemob) IM SDK, com.hyphenate, which is native-only; see stubs/README.
package com.hyphenate.chat;

/** Base of the message bodies. */
public abstract class EMMessageBody {
}
