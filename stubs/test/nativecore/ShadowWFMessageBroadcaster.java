// Stand-in for the native side of WFMessageBroadcaster (native messaging): the message is
// recorded in LibraryService.log.
package nativecore;

import com.adobe.wichitafoundation.WFMessageBroadcaster;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WFMessageBroadcaster.class)
public class ShadowWFMessageBroadcaster {
    @Implementation
    protected static void broadcastExternalMessage(String messageName) {
        synchronized (LibraryService.class) {
            LibraryService.log.add("message " + messageName);
        }
    }
}
