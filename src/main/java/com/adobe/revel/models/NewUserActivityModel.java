/*
 * Drives the new-user setup screen from the "newUserSetup" sub-model. Each data update refreshes
 * the user's first name and the setup flag, and enableAutoImport sends an event back to the same
 * sub-model.
 */
package com.adobe.revel.models;

import java.util.Map;

public class NewUserActivityModel extends AbstractDataModel<Map<Object, Object>, Void> {

    private String mUserFirstName;
    /**
     * Boxed so that "not sent yet" (null) stays distinct from false until getSettingUpView maps
     * it.
     */
    private Boolean mbSettingUpView;

    public NewUserActivityModel(WFModelContainer parentModel) {
        super(parentModel);
    }

    @Override
    protected WFModel createWFModel(WFModel parentModel) {
        // With no parent model there is nothing to attach to, so null is returned instead of a
        // sub-model.
        WFModel subModel = null;
        if (parentModel != null) {
            subModel = parentModel.createSubModel("newUserSetup");
        }
        return subModel;
    }

    @Override
    protected void onDataReceived(Map<Object, Object> data) {
        // Each update overwrites both fields; a key missing from the map leaves whatever getValue
        // returns for it.
        mUserFirstName = (String)getValue(data, "firstName");
        mbSettingUpView = (Boolean)getValue(data, "setupComplete");
    }

    public String getUserFirstName() {
        return mUserFirstName;
    }

    public boolean getSettingUpView() {
        // Null (flag never received) reads as false, so callers always get a plain boolean.
        return (mbSettingUpView == null) ? false : mbSettingUpView.booleanValue();
    }

    public void enableAutoImport() {
        // Posts to the sub-model built in createWFModel, so this needs mWFModel to exist first.
        mWFModel.postEvent("setUpAutoImport");
    }

}
