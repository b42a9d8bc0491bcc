/*
 * Lists the libraries visible to the user, each described by a RevLibraryInfo that can be looked
 * up by index or by id. It also handles pending invitations to shared libraries, and the accept
 * and decline results arrive asynchronously through observers.
 */
package com.adobe.revel.models;

import com.adobe.coreutils.IObserver;

public interface IRevLibraryList extends IModelCallback<Void> {
    
    /**
     * Whether the user has accepted the invitation to a library shared with them.
     */
    public enum InviteStatus { ACCEPTED, NOT_ACCEPTED };
    /**
     * OWNED is the only value that RevLibraryInfo.isLibraryOwned treats as owned.
     */
    public enum LibraryType { OWNED, SHARED, UNKNOWN };

    public WFModel getModel();

    public int getLibraryCount();

    public int getMyLibraryCount();

    public int getFriendsLibraryCount();

    public RevLibraryInfo getLibraryInfo(String libraryId);

    public RevLibraryInfo getLibraryInfo(int index);

    public void declineInvitation(String libraryId, IObserver<Boolean> observer);

    /**
     * Acceptance reports on separate observers: one gets the success flag, the other an error
     * message.
     */
    public void acceptInvitation(String libraryId, IObserver<Boolean> success, IObserver<String> error);

    public boolean isLibraryOwned(String libraryId);

    public boolean hasAnyInvitePending();
}
