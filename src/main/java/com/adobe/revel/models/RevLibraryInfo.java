/*
 * Immutable description of one library as seen by the current user: its id, name, invite status,
 * ownership type, owner's full name and shared-user count. All values are fixed when it is built.
 */
package com.adobe.revel.models;

public class RevLibraryInfo {
    private String  libraryId;
    private String  libraryName;
    private IRevLibraryList.InviteStatus  inviteStatus;
    private IRevLibraryList.LibraryType libraryType;
    private String ownerFullName;
    private int sharedCount;
    
    /**
     * The ownerName argument is stored as ownerFullName and returned by getLibraryOwnerFullName.
     */
    public RevLibraryInfo(String libraryId, String libraryName, IRevLibraryList.InviteStatus inviteStatus, IRevLibraryList.LibraryType libraryType, String ownerName, int sharedCount) {
        this.libraryId = libraryId;
        this.libraryName = libraryName;
        this.inviteStatus = inviteStatus;
        this.libraryType = libraryType;
        this.ownerFullName = ownerName;
        this.sharedCount = sharedCount;
    }
    
    public String getLibraryId() {
        return libraryId;
    }
    
    public String getLibraryName() {
        return libraryName;
    }
     
    public IRevLibraryList.InviteStatus getInviteStatus() {
        return inviteStatus;
    }
    
    public IRevLibraryList.LibraryType getLibraryType() {
        return libraryType;
    }
    
    /**
     * True only for OWNED; SHARED and UNKNOWN both count as not owned.
     */
    public boolean isLibraryOwned() {
        return (libraryType == IRevLibraryList.LibraryType.OWNED);
    }
    
    public String getLibraryOwnerFullName() {
        return ownerFullName;
    }
    
    public int getSharedUserCount() {
        return sharedCount;
    }

}
