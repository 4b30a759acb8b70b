// Stand-in for JPush's TagAliasCallback (cn.jpush.android.api), written from this app's callers.
package cn.jpush.android.api;

import java.util.Set;

/** Told the result of setAliasAndTags: 0 is success. */
public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
