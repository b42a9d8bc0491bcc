/*
 * Reads the "showSubscriberTipStyle" flag from the "subscription" sub-model, and each update
 * overwrites it.
 */
package com.adobe.revel.models;

import java.util.Map;

/**
 * Represents Subscription Model
 */
public class RevOzSubscriptionModel extends AbstractDataModel<Map<String, Object>, Void> implements IRevSubscriptionModel 
{
	private Boolean mShowSubscriberTip;

	public RevOzSubscriptionModel(WFModelContainer statusModel)
	{
		super(statusModel);
	}
	
	@Override
	protected WFModel createWFModel(WFModel parentWFModel) 
	{
		return parentWFModel.createSubModel("subscription");
	}

	@Override
	protected void onDataReceived(Map<String, Object> data) 
	{
		mShowSubscriberTip = (Boolean) getValue(data, "showSubscriberTipStyle");
	}

	@Override
	public boolean getShowSubscriberTip() 
	{
		// Unlike the loupe flags, an unset value (no update yet, or key absent) reads as true.
		return (mShowSubscriberTip == null)? true : mShowSubscriberTip.booleanValue();
	}

}
