package com.adobe.revel.view;

import com.adobe.coreutils.IObserver;

/**
 * Interface for objects that provide and track the current state of the
 * loupe view layout
 */
public interface ILoupeViewStateManager
{
    enum LoupeViewState
    {
        LOUPE_VIEW, ONLY_IMAGE, CAPTION_EDIT
    }

    /**
     * Payload for state-change observers, holding the state before and after a change. Both fields
     * are public and mutable.
     */
    class LoupeViewStatePair
    {

        public LoupeViewState mLastState;
        public LoupeViewState mCurrentState;
    }

    LoupeViewState getLoupeViewState();

    void setLoupeViewState(LoupeViewState viewState);

    void addStateChangeObserver(IObserver<LoupeViewStatePair> observer);

    void removeStateChangeObserver(IObserver<LoupeViewStatePair> observer);
}
