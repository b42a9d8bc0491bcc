package com.adobe.revel.models;

/**
 * A single comment on an asset.
 *
 */
public interface IRevAssetComment {

    /**
     * Returns id of the comment.
     *
     * @return
     */
    public String getID();

    /**
     * Returns boolean denoting whether comment can be deleted by user.
     *
     * @return
     */
    public Boolean getCanDelete();

    /**
     * Gets the comment body.
     *
     * @return
     */
    public String getBody();

    /**
     * Gets the comment author title.
     *
     * @return
     */
    public String getAuthorTitle();

    /**
     * Gets the comment date.
     *
     * @return
     */
    public String getDisplayDate();
}
