package com.adobe.revel.models;

/**
 * Marker interface for proxy objects.
 */
public interface WFProxyObject {
}
