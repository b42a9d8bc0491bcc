package com.adobe.revel.models;

/**
 * A basic abstraction of any model that will dole out a collection.
 *
 */

public interface IRevAssetsList<T extends IAssetInfo> extends IModelCallback<Void> {

    /**
     * Each size carries an explicit limit from 0 (thumbnail) to 3 (full resolution), increasing
     * with size. getLimit() does not depend on declaration order.
     */
    public static enum RevImageSizeLimit {
        RevImageSizeLimitThumbnail(0),
        RevImageSizeLimitSmallPreview(1),
        RevImageSizeLimitFullScreen(2),
        RevImageSizeLimitFullResolution(3);

        private final int mLimit;

        private RevImageSizeLimit(int limit) {
            mLimit = limit;
        }

        public int getLimit() {
            return mLimit;
        }
    }

    /**
     * Returns the number of assets.
     *
     * @return
     */
    public int getNumberOfAssets();

    /**
     * Method to check whether the list has no assets.
     *
     * @return true if the list is empty.
     */
    boolean isEmpty();

    /**
     * Returns the asset at the given index. Always use getNumberOfAssets() to confirm availability.
     *
     * @param index
     * @return assetInfo as per the type the list has
     */
    public T getAssetAtIndex(int index);
}
