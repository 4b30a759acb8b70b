// Plain stand-in for the Agora RTM SDK's ErrorInfo (a messaging engine that is not rebuilt),
// written from this app's callers: a code from RtmStatusCode and its description.
package io.agora.rtm;

public class ErrorInfo {

    private final int errorCode;
    private final String errorDescription;

    ErrorInfo(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", errorDescription='" + errorDescription + "'}";
    }
}
