/*
 * Abstract base that holds one WFModel in a protected field for its subclasses.
 */
package com.adobe.revel.models;

public abstract class WFModelContainer {
    protected WFModel mWFModel;
}
