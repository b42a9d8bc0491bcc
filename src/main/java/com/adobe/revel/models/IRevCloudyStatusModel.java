package com.adobe.revel.models;

/**
 * Updates carry no payload; showCloudy() is re-read after each update.
 */
public interface IRevCloudyStatusModel extends IModelCallback<Void> {

    /**
     * @return Returns if the model should show a cloudy view or not.
     */
    public boolean showCloudy();
}
