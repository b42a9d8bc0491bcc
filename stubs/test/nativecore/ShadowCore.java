// Stand-in for the native side of Core (native core library). initCoreHelper is the first call of
// the framework start, so the in-memory LibraryService starts afresh there.
package nativecore;

import android.content.Context;

import com.adobe.wichitafoundation.CommandManager;
import com.adobe.wichitafoundation.Core;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;

@Implements(Core.class)
public class ShadowCore {
    @Implementation
    protected void initCoreHelper(Context uiContext, Core core, CommandManager cmdMan) {
        LibraryService.reset();
    }

    @Implementation
    protected void prefsChanged() {
    }

    // The stand-in reads assets and the network with Java's own classes, not through these.
    @Implementation
    protected void setBytesForAssetMethod(Class<Core> clazz, Method bytesForAssetMethod) {
    }

    @Implementation
    protected void setFetchViaHttpMethod(Class<Core> clazz, Method fetchViaHttpMethod) {
    }

    @Implementation
    protected void setRootDir(String rootDir) {
        LibraryService.state().rootDir = rootDir;
    }

    // The stand-in keeps its data in memory.
    @Implementation
    protected void initSqliteHelper(Context uiContext) {
    }
}
