// Stand-in for DSBridge's CompletionHandler (wendu.dsbridge), written from this app's callers: the
// handle through which a JavaScript-called method returns its result.
package wendu.dsbridge;

public interface CompletionHandler<T> {

    void complete(T retValue);
}
