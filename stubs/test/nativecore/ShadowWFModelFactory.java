// Stand-in for the native side of WFModelFactory (native model library): factories of the
// in-memory LibraryService, named by their client identifier (the Lua service script).
package nativecore;

import com.adobe.revel.models.WFModelFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WFModelFactory.class)
public class ShadowWFModelFactory {
    @Implementation
    protected long CreateModelFactory(String clientIdentifier) {
        return LibraryService.createFactory(clientIdentifier);
    }

    @Implementation
    protected void CloseModelFactory(long factoryID) {
        LibraryService.closeFactory(factoryID);
    }
}
