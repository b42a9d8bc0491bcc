// Stand-in for the native side of WFModel (native model library): hands each call to the
// in-memory LibraryService.
package nativecore;

import com.adobe.revel.models.WFModel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each native model call goes to the in-memory LibraryService; PostEvent drops its flags argument.
 */
@Implements(WFModel.class)
public class ShadowWFModel {
    @Implementation
    protected static long CreateClientModelWithFactory(WFModel pJavaModel, long factoryID, String selector,
            String customEncoderId, Object... moreData) {
        return LibraryService.createModel(pJavaModel, factoryID, selector, customEncoderId, moreData);
    }

    @Implementation
    protected void CloseModel(long modelID) {
        LibraryService.closeModel(modelID);
    }

    @Implementation
    protected long CreateSubModel(WFModel pJavaModel, long parentModel, String selector, String customEncoderId,
            Object... moreData) {
        return LibraryService.createSubModel(pJavaModel, parentModel, selector, customEncoderId, moreData);
    }

    @Implementation
    protected void PostEvent(long modelID, String name, int flags, Object... moreData) {
        LibraryService.postEvent(modelID, name, moreData);
    }
}
