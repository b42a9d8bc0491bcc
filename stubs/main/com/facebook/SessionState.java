/*
 * Stand-in for the Facebook SDK's session states (com.facebook.SessionState): the states the
 * app compares against.
 */
package com.facebook;

public enum SessionState {
    CREATED,
    CREATED_TOKEN_LOADED,
    OPENING,
    OPENED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
