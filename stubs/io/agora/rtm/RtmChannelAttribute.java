// Plain stand-in for the Agora RTM SDK's RtmChannelAttribute (a messaging engine that is not
// rebuilt), written from this app's callers, which only name the type.
package io.agora.rtm;

public class RtmChannelAttribute {
}
