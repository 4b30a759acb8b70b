// Stand-in for DSBridge's DWebView (wendu.dsbridge), written from this app's callers: a WebView
// whose page calls the methods of the Java objects added with addJavascriptObject. The page calls
// _dsbridge.call("namespace.method" or "method", argument, name of its answer function); the method
// takes the argument and a CompletionHandler, and what it completes with is handed to that function.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    /** What the page's script calls. */
    public class Bridge {
        @JavascriptInterface
        public void call(String method, String argument, final String answer) throws Exception {
            int dot = method.lastIndexOf('.');
            Object object = objects.get(dot < 0 ? "" : method.substring(0, dot));
            Method m = object.getClass().getMethod(method.substring(dot + 1), Object.class, CompletionHandler.class);
            m.invoke(object, argument, new CompletionHandler<Object>() {
                @Override
                public void complete(final Object value) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl("javascript:" + answer + "(" + JSONObject.quote(String.valueOf(value)) + ")");
                        }
                    });
                }
            });
        }
    }
}
