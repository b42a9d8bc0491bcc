/*
 * Holds the account and library status text and an icon name read from the "conciseStatusBar"
 * workflow sub-model. Each update sets all three values again, and a missing key sets its value to
 * null. An import status model is made on first request with this model as its parent and is
 * reused after that.
 */
package com.adobe.revel.models;

import java.util.Map;

/**
 * Represents the Status Model
 */
public class RevOzStatusModel extends AbstractDataModel<Map<String, Object>, Void> implements IRevStatusModel 
{
	/**
	 * Keys read from each data update.
	 */
	private static final String ACCOUNT_STATUS_STRING = "accountStatusString";
	private static final String LIBRARY_STATUS_STRING = "libraryStatusString";
	private static final String CLOUDY_INNER_ICON = "cloudyInnerIcon";
	
	private IRevImportStatusModel mImportStatusModel;
	private String mAccountStatusString;
	private String mLibraryStatusString;
	private String mCloudyInnerIcon;

	public RevOzStatusModel(WFModelContainer modelContainer)
	{
		super(modelContainer);
	}

	@Override
	protected WFModel createWFModel(WFModel parentModel) 
	{
		return parentModel.createSubModel("conciseStatusBar");
	}
	
	@Override
	public IRevImportStatusModel getImportStatusModel()
	{
		// Made on the first call and cached for every later call.
		if (mImportStatusModel == null) 
		{
			mImportStatusModel = new RevOzImportStatusModel(this);
		}
		
		return mImportStatusModel;
	}

	@Override
	protected void onDataReceived(Map<String, Object> data) 
	{
		// A key missing from an update sets its field to null, so earlier text does not carry
		// over.
		if (data.containsKey(ACCOUNT_STATUS_STRING)) 
		{
			this.mAccountStatusString = (String) getValue(data, ACCOUNT_STATUS_STRING);
		}
		else
		{
			this.mAccountStatusString = null;
		}
		
		if (data.containsKey(LIBRARY_STATUS_STRING)) 
		{
			this.mLibraryStatusString = (String) getValue(data, LIBRARY_STATUS_STRING);
		}
		else
		{
			this.mLibraryStatusString = null;
		}
		
		if (data.containsKey(CLOUDY_INNER_ICON)) 
		{
			this.mCloudyInnerIcon = (String) getValue(data, CLOUDY_INNER_ICON);
		}
		else
		{
			this.mCloudyInnerIcon = null;
		}
	}

	@Override
	public String getAccountStatusString() 
	{
		return mAccountStatusString;
	}

	@Override
	public String getLibraryStatusString() 
	{
		return mLibraryStatusString;
	}

	@Override
	public String getCloudyInnerIcon() 
	{
		return mCloudyInnerIcon;
	}


}
