package com.adobe.revel.models;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface to retrieve comments or to add/remove comments.
 *
 */
public interface IRevCommentsModel extends IModelCallback<Void> {

    /**
     * @return assetID for the current selected asset
     */
    public String getAssetID();

    /**
     * @return whether comments can be added to the asset.
     */
    public boolean canAddComments();

    /**
     * deletes this comment.
     *
     * @param commentID id of comment in question.
     */
    public void deleteComment(String commentID);

    /**
     * @return whether the logged in user has favourited it
     */
    public Boolean getIsMyFavorite();

    /**
     * @return number of folks who have favourited it.
     */
    public int getFavoriteCount();

    /**
     * @return returns an array of user names who have favourited it.
     */
    public ArrayList<String> getFavoriteUserNames();

    /**
     * @return a preview of this asset.
     */
    public Bitmap getPreview();

    /**
     * Keeps count of the number of comments in this asset.
     *
     * @return how many comments on this asset.
     */
    public int getCommentCount();

    /**
     * This will either add or remove the favourite.
     */
    public void toggleFavorite();

    /**
     * Adds a comment to the asset.
     *
     * @param commentText text of the comment.
     * @param albumID album the comment is made in, or null.
     */

    public void addComment(String commentText, String albumID);

    /**
     * @return list of comment groups on this asset
     */
    public List<IRevAssetComments> getCommentsList();
}
