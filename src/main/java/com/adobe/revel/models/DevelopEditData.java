package com.adobe.revel.models;

/**
 * Holds the develop edit data of an asset.
 *
 */
public class DevelopEditData {

    private String mXmpBase;
    private String mXmpLook;
    private String mModifiedFilePath;
    private int mUserOrientation;
    private int mCroppedWidth;
    private int mCroppedHeight;

    /**
     * A null crop dimension is stored as -1, so the getters never return null.
     */
    DevelopEditData(String xmpBase, String xmpLook, int userOrientation, String modifiedFilePath,
            Integer croppedWidth, Integer croppedHeight) {
        this.mXmpBase = xmpBase;
        this.mXmpLook = xmpLook;
        this.mModifiedFilePath = modifiedFilePath;
        this.mUserOrientation = userOrientation;
        this.mCroppedWidth = croppedWidth == null ? -1 : croppedWidth;
        this.mCroppedHeight = croppedHeight == null ? -1 : croppedHeight;
    }

    /**
     * @return the xmpBase of the asset
     */
    public String getXMPBase() {
        return mXmpBase;
    }

    /**
     * @return the xmpLook of the asset
     */
    public String getXMPLook() {
        return mXmpLook;
    }

    /**
     * @return the user orientation of the asset
     */
    public int getUserOrientation() {

        return this.mUserOrientation;
    }

    /**
     * @return the modified file path of the asset
     */
    public String getModifiedFilePath() {

        return this.mModifiedFilePath;
    }

    /**
     * @return the cropped width of the asset, or -1 if not set
     */
    public int getCroppedWidth() {
        return mCroppedWidth;
    }

    /**
     * @return the cropped height of the asset, or -1 if not set
     */
    public int getCroppedHeight() {
        return mCroppedHeight;
    }

}
