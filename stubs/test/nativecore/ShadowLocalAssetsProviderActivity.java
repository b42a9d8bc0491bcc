// Stand-in for the native side of LocalAssetsProviderActivity (native import workflow): the
// messaging processor reference is a NativePointers handle; when it names a Consumer<Object[]>,
// the asset paths go to it on success.
package nativecore;

import com.adobe.revel.view.LocalAssetsProviderActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.Consumer;

@Implements(LocalAssetsProviderActivity.class)
public class ShadowLocalAssetsProviderActivity extends ShadowActivity {
    @SuppressWarnings("unchecked")
    @Implementation
    protected void assetListResultCallback(boolean success, long msgProcRef, String requestId, Object[] assetObjects) {
        Object target = NativePointers.get(msgProcRef);
        if (success && target instanceof Consumer) {
            ((Consumer<Object[]>) target).accept(assetObjects);
        }
    }
}
