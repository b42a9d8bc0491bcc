// Stand-in for the native side of ClientDispatchTask's functor (native dispatch): the function
// pointer is a NativePointers handle of a Runnable.
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.adobe.revel.dispatch.ClientDispatchTask$ClientFunctor")
public class ShadowClientFunctor {
    @Implementation
    protected void executeFunction(long func, long data) {
        Object work = NativePointers.get(func);
        if (work instanceof Runnable) {
            ((Runnable) work).run();
        }
    }
}
