// Stand-in for the native framework start of WFInitializer: the in-memory LibraryService is
// already fresh (see ShadowCore), so there is nothing more to do.
package nativecore;

import com.adobe.wichitafoundation.WFInitializer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WFInitializer.class)
public class ShadowWFInitializer {
    @Implementation
    protected static void initializeWFFramework() {
    }
}
