package com.adobe.revel.models;

import java.util.List;

/**
 * A titled group of asset comments.
 *
 */
public interface IRevAssetComments {

    /**
     * Gets the title of the comments group.
     *
     * @return
     */
    public String getTitle();

    /**
     * Returns the comments list as a List object.
     *
     * @return returns a List object of IRevAssetComment type.
     */
    public List<IRevAssetComment> getComments();
}
