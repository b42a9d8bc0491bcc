// Stand-in for the native pointers that the native core hands to Java and gets back (function and
// argument pointers of dispatched work, Lua states, messaging processor references, request
// objects): each handle is a number that names a Java object of the stand-in.
package nativecore;

import java.util.HashMap;

public final class NativePointers {
    private static final HashMap<Long, Object> sObjects = new HashMap<>();
    private static long sNext = 1;

    private NativePointers() {
    }

    public static synchronized long put(Object object) {
        long handle = sNext++;
        sObjects.put(handle, object);
        return handle;
    }

    public static synchronized Object get(long handle) {
        return sObjects.get(handle);
    }

    public static synchronized Object take(long handle) {
        return sObjects.remove(handle);
    }

    static synchronized void reset() {
        sObjects.clear();
    }
}
