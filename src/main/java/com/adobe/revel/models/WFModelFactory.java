/*
 * Owns a native model factory created from a client identifier and builds top-level WFModel
 * instances through WFModel.createWithFactory. close releases the factory once and sets the ID to
 * zero. finalize calls close, so a factory that was never closed is released when it is finalized.
 */
package com.adobe.revel.models;

public class WFModelFactory {
    /**
     * native methods
     */
    native long CreateModelFactory(String clientIdentifier);
    native void CloseModelFactory(long factoryID);

    private long mModelFactoryID = 0;
    public WFModelFactory(String clientIdentifier) {
        mModelFactoryID = CreateModelFactory(clientIdentifier);
    }

    public WFModel createModel(String selector, Object... moreData) {
        return createModelWithCustomEncoder(selector, null, moreData);
    }
    public WFModel createModelWithCustomEncoder(String selector, String customEncoderId, Object... moreData) {
        return WFModel.createWithFactory(mModelFactoryID, selector, customEncoderId, moreData);
    }

    public void close() {
        // After close, createModel still runs and passes ID zero to createWithFactory.
        if (mModelFactoryID != 0) {
            CloseModelFactory(mModelFactoryID);
            mModelFactoryID = 0;
        }
    }

    @Override
    protected void finalize(){
        // Any Throwable, including one from super.finalize, is printed rather than thrown.
        try {
            close();
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
