// Stand-in for the native side of DispatchQueue (native dispatch): the function pointer is a
// NativePointers handle of a Runnable, which runs on the queue's thread.
package nativecore;

import com.adobe.wichitafoundation.DispatchQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DispatchQueue.class)
public class ShadowDispatchQueue {
    @Implementation
    protected void threadCallback(long pb, long func, String threadName) {
        Object work = NativePointers.get(func);
        if (work instanceof Runnable) {
            ((Runnable) work).run();
        }
    }
}
