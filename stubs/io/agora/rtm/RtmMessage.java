// Plain stand-in for the Agora RTM SDK's RtmMessage (a messaging engine that is not rebuilt),
// written from this app's callers: a text message, made by RtmClient.createMessage.
package io.agora.rtm;

public class RtmMessage {

    private String text;

    RtmMessage() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
