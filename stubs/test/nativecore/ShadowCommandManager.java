// Stand-in for the native side of CommandManager (native command routing): the stand-in has no
// native commands of its own, so a command goes to the Java callback registered for its selector.
package nativecore;

import com.adobe.wichitafoundation.CommandManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(CommandManager.class)
public class ShadowCommandManager {
    @RealObject
    private CommandManager mReal;

    @Implementation
    protected boolean executeCommand(String selector, Object[] params) {
        if (!mReal.hasSelector(selector)) {
            return false;
        }
        mReal.WFCommandManager_performSelector(selector, params);
        return true;
    }
}
