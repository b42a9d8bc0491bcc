/*
 * Stand-in for the photo editor SDK's "no file to edit" error
 * (com.adobe.psmobile.exception.PSMobileNullFilePathException): a data source throws it, with
 * the reason as its message, when it cannot give the editor an image path.
 */
package com.adobe.psmobile.exception;

public class PSMobileNullFilePathException extends Exception {

    public PSMobileNullFilePathException(String message) {
        super(message);
    }
}
