// Stand-in for the native side of WFLuaStateAdapter (Lua runtime): a Lua state is a NativePointers
// handle of the stack that LibraryService.callProxy built (index 1 is the first value).
package nativecore;

import com.adobe.revel.models.WFLuaStateAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WFLuaStateAdapter.class)
public class ShadowWFLuaStateAdapter {
    @Implementation
    protected Object getNativeObjFromLua(long luaState, int index) {
        Object[] stack = (Object[]) NativePointers.get(luaState);
        return stack != null && index >= 1 && index <= stack.length ? stack[index - 1] : null;
    }
}
