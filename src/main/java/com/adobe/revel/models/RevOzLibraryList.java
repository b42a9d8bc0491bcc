/*
 * Holds the user's catalogs from the account service model in three groups: owned catalogs,
 * accepted shared catalogs and pending invitations. onDataReceived stores each group and joins
 * them, in that order, into one combined list. Position lookups rely on that order to tell whether
 * an entry is owned or shared and whether it has been accepted. Accepting or declining an
 * invitation is sent as a promise on the underlying model, with the result passed to observers.
 */
package com.adobe.revel.models;

import com.adobe.coreutils.IObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RevOzLibraryList extends AbstractDataModel<Map<Object, Object>, Void> implements IRevLibraryList
{
    /**
     * These keys are read from each catalog map by getLibraryInfo and isLibraryOwned.
     */
    public static final String CATALOG_ID = "id";
    public static final String CATALOG_NAME = "name";
    public static final String CATALOG_OWNER_FULL_NAME = "ownerFullName";

    private boolean mbHasAnyInvitationPending;

    /**
     * Each group is null until data arrives or when the service omits it. The count methods treat
     * null as zero.
     */
    List<Map<Object, Object>> mOwnedCatalogs;
    List<Map<Object, Object>> mSharedCatalogs;
    List<Map<Object, Object>> mSharedCatalogInvitations;
    Boolean mCanCreateCatalogs;
    Boolean mHasValidLogin;
    List<Map<Object, Object>> mAllCatalogs;


    public RevOzLibraryList()
    {
        super(null);
    }


    /**
     * Scans only the owned catalogs. A null id matches an owned entry that has no id, and a shared
     * catalog or invitation never counts.
     */
    @Override
    public boolean isLibraryOwned(String catalogId)
    {
        if (mOwnedCatalogs != null) {
            for (Map item: mOwnedCatalogs) {
                Object itemId = item.get(CATALOG_ID);
                if (catalogId == null ? itemId == null : catalogId.equals(itemId)){
                    return true;
                }

            }
        }

        return false;
    }

    @Override
    protected WFModel createWFModel(WFModel factory)
    {
        return RevOzLibraryService.getModelFactory().createModel("RevOzAccountService.libraryListModel");
    }

    @Override
    protected void onDataReceived(Map<Object, Object> data)
    {
        this.mOwnedCatalogs = (List<Map<Object, Object>>)getValue(data, "ownedCatalogs");
        this.mSharedCatalogs  = (List<Map<Object,Object>>)getValue(data, "acceptedSharedCatalogs");
        this.mSharedCatalogInvitations = (List<Map<Object,Object>>)getValue(data, "invitations");
        // True only when the invitation list is present and holds at least one entry.
        mbHasAnyInvitationPending =  ((this.mSharedCatalogInvitations != null) && (this.mSharedCatalogInvitations.size() > 0));
        this.mCanCreateCatalogs  = (Boolean)data.get("canCreateCatalog");
        this.mHasValidLogin  = (Boolean)data.get("hasValidLogin");

        // The combined list is rebuilt on each update in the order owned, shared, then
        // invitations. getLibraryInfo(int) derives type and status from this order.
        this.mAllCatalogs = new ArrayList<Map<Object, Object>>();


        if (this.mOwnedCatalogs != null) {
            for (int j = 0; j<this.mOwnedCatalogs.size();j++) {
                this.mAllCatalogs.add(this.mOwnedCatalogs.get(j));
            }
        }

        if (this.mSharedCatalogs != null) {
            for (int j = 0; j<this.mSharedCatalogs.size();j++) {
                this.mAllCatalogs.add(this.mSharedCatalogs.get(j));
            }
        }

        if (this.mSharedCatalogInvitations != null) {
            for (int k = 0; k<this.mSharedCatalogInvitations.size();k++) {
                this.mAllCatalogs.add(this.mSharedCatalogInvitations.get(k));
            }

        }
    }

    /**
     * For example, with 2 owned, 3 shared and 1 invitation, positions 0–1 are owned and accepted,
     * and 2–4 are shared and accepted. Position 5 is shared and not accepted, and position 6 or
     * higher returns null. Null is also returned before any data arrives.
     */
    @Override
    public RevLibraryInfo getLibraryInfo(int position)
    {
        List<Map<Object, Object>> _catalogs = mAllCatalogs;

        IRevLibraryList.InviteStatus status = IRevLibraryList.InviteStatus.ACCEPTED;
        IRevLibraryList.LibraryType type = IRevLibraryList.LibraryType.OWNED;
        if (_catalogs == null)
            return null;

        int totalCount = _catalogs.size();
        int myLibCount = (mOwnedCatalogs == null ? 0 : mOwnedCatalogs.size());
        int friendsLibCount = (mSharedCatalogs == null ? 0 : mSharedCatalogs.size());

        int acceptedInvitationCount = myLibCount+friendsLibCount;
        if (position >= acceptedInvitationCount ) {
            //for invitations
            status = IRevLibraryList.InviteStatus.NOT_ACCEPTED;
        }
        if (position >= myLibCount) {
            //for shared libraries
            type = IRevLibraryList.LibraryType.SHARED;
        }
        if (position < totalCount) {
            // sharedWith is read as a Double and truncated to an int for the library info.
            Double sharedUserCount = (Double)getValue(_catalogs.get(position), "sharedWith");
            RevLibraryInfo info = new RevLibraryInfo((String) _catalogs.get(position).get(CATALOG_ID),
                    (String) _catalogs.get(position).get(CATALOG_NAME),status,type,(String) _catalogs.get(position).get(CATALOG_OWNER_FULL_NAME),sharedUserCount.intValue());

            return info;
        }
        return null;
    }

    @Override
    public boolean hasAnyInvitePending()
    {
        return mbHasAnyInvitationPending;
    }

    @Override
    public int getLibraryCount()
    {
        return (this.mAllCatalogs == null? 0: this.mAllCatalogs.size());
    }

    @Override
    public int getMyLibraryCount()
    {
        return (this.mOwnedCatalogs == null? 0: this.mOwnedCatalogs.size());
    }

    /**
     * Invitations count as friends' libraries. Once data has arrived, this count plus
     * getMyLibraryCount equals getLibraryCount.
     */
    @Override
    public int getFriendsLibraryCount()
    {
        int count = 0;
        if (mSharedCatalogs != null) {
            count += mSharedCatalogs.size();
        }
        if (mSharedCatalogInvitations != null) {
            count += mSharedCatalogInvitations.size();
        }
        return (count);
    }

    /**
     * Failures pass their error text to errorObserver, while successes pass the Boolean result to
     * dataObserver.
     */
    @Override
    public void acceptInvitation(String catalogId, final IObserver<Boolean> dataObserver, final IObserver<String> errorObserver)
    {
        mWFModel.resolvePromiseModel("acceptInvitation",
                new WFModelDelegate<Boolean>() {
                    public void receiveData(Boolean data) {
                        dataObserver.update(data);
                    }
                    public void receiveError(String errorText) {
                          errorObserver.update(errorText);
                    }
                    public void receiveDone() {

                    }
                }, catalogId);
    }

    /**
     * Unlike acceptInvitation, an error is reported to the data observer as false.
     */
    @Override
    public void declineInvitation(String catalogId, final IObserver<Boolean> dataObserver)
    {
        this.mWFModel.resolvePromiseModel("declineInvitation",
                new WFModelDelegate<Boolean>() {
                    public void receiveData(Boolean data) {
                        dataObserver.update(data);

                    }
                    public void receiveError(String errorText) {
                        dataObserver.update(false);
                    }
                    public void receiveDone() {
                        ;
                    }
                }, catalogId);

    }

    /**
     * Finds the first entry in the combined list whose id matches, then uses its position to build
     * the info. It returns null when no entry matches.
     */
    @Override
    public RevLibraryInfo getLibraryInfo(String catalogId)
    {
        RevLibraryInfo libraryInfo = null;
        int position = 0;
        for(Map<Object, Object> catalog : mAllCatalogs) {
            String libId = (String) catalog.get(CATALOG_ID);
            if (libId != null && libId.equals(catalogId)) {
                libraryInfo = getLibraryInfo(position);
                break;
            }
            position++;
        }

        return (libraryInfo);
    }

    @Override
    public WFModel getModel()
    {
        return mWFModel;
    }
}
