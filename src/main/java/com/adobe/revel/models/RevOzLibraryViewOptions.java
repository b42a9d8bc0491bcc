package com.adobe.revel.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class is an observer for the Grid View of Photos in the Revel application
 * Grid View here refers to all photos assets. Photo Assets can be represented in number of ways.
 *
 *  "Grid" is always available; further representations come from the workflow data.
 */
public class RevOzLibraryViewOptions extends AbstractDataModel<List<Map<String, Object>>, Void> 
{
    private final List<ViewOption> mViewOptions = new ArrayList<ViewOption>();

    RevOzLibraryViewOptions(WFModelContainer parentModel)
    {
        super(parentModel);
    }

    /**
     * Returns the live list, not a copy. Its contents are replaced on every data update.
     */
    public List<ViewOption> getAvailableViewOptions()
    {
        return this.mViewOptions;
    }

    /**
     * Sets the current representation of data by posting the "setCurrentGrouping"
     * event to the workflow model.
     */
    public void setCurrentViewOption(ViewOption.Criteria criteria)
    {
        // Posts the criteria's wire string, not its enum name. For example, TAGS posts "keywords"
        // and NONE posts an empty string.
        mWFModel.postEvent("setCurrentGrouping", criteria.toString());
    }

    @Override
    protected WFModel createWFModel(WFModel parentModel) 
    {
        if (parentModel != null)
            return parentModel.createSubModel("viewMenuOptionsAvailability");
        else
            return null;
    }

    @Override
    protected void onDataReceived(List<Map<String, Object>> data)
    {
        // The list is rebuilt from scratch on each update. "Grid" is always first, and its empty
        // grouping resolves to NONE.
        this.mViewOptions.clear();
        this.mViewOptions.add(new ViewOption("Grid", ""));
        for (Map<String, Object> map: data) 
        {
            String text = (String) getValue(map, "text");
            String grouping = (String) getValue(map, "grouping");
            ViewOption viewOption = new ViewOption(text, grouping);
            this.mViewOptions.add(viewOption);
        }
    }

    public static class ViewOption
    {
        private final String mText;
        private final Criteria mCriteria;

        public ViewOption(String text, String grouping)
        {
            this.mText = text;
            this.mCriteria = Criteria.fromString(grouping);
        }

        public String getText()
        {
            return this.mText;
        }

        public Criteria getCriteria()
        {
            return this.mCriteria;
        }

        public enum Criteria
        {
            NONE(""), DATES("date"), EVENTS("events"), ADDED_BY("addedBy"), PEOPLE("people"), PLACES("places"), TAGS("keywords");

            private final String mStr;

            Criteria(String value)
            {
                this.mStr = value;
            }

            @Override
            public String toString()
            {
                return mStr;
            }
            
            /**
             * Matches on the wire string. A null or unrecognised grouping never throws and falls
             * back to NONE.
             */
            public static Criteria fromString(String grouping) 
            {
            	for (Criteria criteria : values()) 
            	{
            		if (criteria.mStr.equals(grouping)) 
            		{
            			return criteria;
					}
				}
            	return NONE;
            }
        }
    }
}
