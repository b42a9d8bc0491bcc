/*
 * An asset known by a local file path, as opposed to one held in the cloud library.
 */
package com.adobe.revel.models;

public interface IRevLocalAssetInfo extends IAssetInfo {
    public abstract String getAssetPath();
}
