// Stand-in for the native side of Web (native web library). A request object, request id or
// reachability object is a NativePointers handle; when it names a Consumer<Object[]>, the callback's
// values go to it.
package nativecore;

import android.content.Context;

import com.adobe.wichitafoundation.Web;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;
import java.util.function.Consumer;

@Implements(Web.class)
public class ShadowWeb {
    @Implementation
    protected void initWebHelper(Context c, Web w) {
    }

    @Implementation
    protected void writeStreamCallback(OutputStream stream, int statusCode, boolean endStream, long cppRequestObject,
            long cppRequestID) {
        deliver(cppRequestObject, stream, statusCode, endStream, cppRequestID);
    }

    @Implementation
    protected void readStreamCallback(String headers, int statusCode, Object[] dataBytes, int[] dataLengths,
            long cppRequestObject, long cppRequestID) {
        deliver(cppRequestObject, headers, statusCode, dataBytes, dataLengths, cppRequestID);
    }

    @Implementation
    protected void networkStatusCallback(String status, long cppObject) {
        deliver(cppObject, status);
    }

    @SuppressWarnings("unchecked")
    private static void deliver(long handle, Object... values) {
        Object target = NativePointers.get(handle);
        if (target instanceof Consumer) {
            ((Consumer<Object[]>) target).accept(values);
        }
    }
}
