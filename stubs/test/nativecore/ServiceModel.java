// Stand-in for one model object of the native model library: what the Java side asked for (factory,
// selector, arguments, parent model) and the way back to its Java peer (WFModel). Data, errors and
// "done" reach the peer posted to the main looper, never inside the call that created the model.
package nativecore;

import com.adobe.revel.models.WFModel;

import java.util.Arrays;

public final class ServiceModel {
    /** Returned by a promise answer that resolves later through resolve(). */
    public static final Object LATER = new Object();

    final long mId;
    final WFModel mPeer;
    final String mFactory;
    final String mSelector;
    final String mEncoder;
    final Object[] mArgs;
    final ServiceModel mParent;
    volatile boolean mClosed;
    boolean mFailed;

    ServiceModel(long id, WFModel peer, String factory, String selector, String encoder, Object[] args,
            ServiceModel parent) {
        mId = id;
        mPeer = peer;
        mFactory = factory;
        mSelector = selector;
        mEncoder = encoder;
        mArgs = args != null ? args : new Object[0];
        mParent = parent;
    }

    /** Client identifier of the factory the model (or its root model) came from, e.g. "RevLibraryService.lua". */
    public String factory() {
        return mFactory;
    }

    public String selector() {
        return mSelector;
    }

    public Object[] args() {
        return mArgs;
    }

    /** The argument at index, or null when there are fewer arguments. */
    public Object arg(int index) {
        return index < mArgs.length ? mArgs[index] : null;
    }

    /** The model this sub-model was created on; null for a model made by a factory. */
    public ServiceModel parent() {
        return mParent;
    }

    public boolean isClosed() {
        return mClosed;
    }

    /** Posts data to the peer's receiveData. */
    public void send(final Object data) {
        LibraryService.onMain(new Runnable() {
            @Override
            public void run() {
                if (!mClosed) {
                    mPeer.receiveData(data);
                }
            }
        });
    }

    /** Posts an error to the peer's receiveError. */
    public void fail(final String error) {
        mFailed = true;
        LibraryService.onMain(new Runnable() {
            @Override
            public void run() {
                if (!mClosed) {
                    mPeer.receiveError(error);
                }
            }
        });
    }

    /** Posts the peer's receiveDone (ends a promise). */
    public void done() {
        LibraryService.onMain(new Runnable() {
            @Override
            public void run() {
                if (!mClosed) {
                    mPeer.receiveDone();
                }
            }
        });
    }

    /** Sends the data of a promise that answered LATER, then ends it. */
    public void resolve(Object data) {
        send(data);
        done();
    }

    @Override
    public String toString() {
        return mSelector + (mArgs.length > 0 ? Arrays.deepToString(mArgs) : "");
    }
}
