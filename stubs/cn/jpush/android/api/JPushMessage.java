// Stand-in for JPush's JPushMessage (cn.jpush.android.api), written from this app's callers: the
// result of a tag or alias request, told apart by the request's sequence number.
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {

    private final int sequence;
    private final int errorCode;
    private final Set<String> tags;
    private final String checkTag;

    public JPushMessage(int sequence, int errorCode, Set<String> tags, String checkTag) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.tags = tags;
        this.checkTag = checkTag;
    }

    public int getSequence() {
        return sequence;
    }

    /** 0 on success. */
    public int getErrorCode() {
        return errorCode;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getCheckTag() {
        return checkTag;
    }
}
