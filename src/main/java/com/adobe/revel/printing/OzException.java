/*
 * Checked exception for failed Oz requests that carries an Error category next to the message and
 * cause; the constructors without an Error argument record UnknownError.
 */
package com.adobe.revel.printing;

/**
 * Exception class for failed Oz requests
 * 
 */
public class OzException extends Exception
{
	private static final long serialVersionUID = 7335479291050978893L;

	/**
	 * Public and final so catch sites can branch on the category; HttpRequestManager sets
	 * HttpError for protocol failures and IOError for I/O failures.
	 */
	public final Error mError;

	public OzException( String message )
	{
		super(message);
		mError = Error.UnknownError;
	}

	public OzException(Error e, String message )
	{
		super(message);
		mError = e;
	}

	public OzException( Error e, String message, Throwable cause )
	{
		super(message, cause);
		mError = e;
	}

	public OzException( Throwable cause )
	{
		super(cause);
		mError = Error.UnknownError;
	}

	public OzException(String message, Throwable cause)
	{
		super(message, cause);
		mError = Error.UnknownError;
	}

	/**
	 * All possible errors that can be thrown by OzException
	 */
	public enum Error
	{
		NoNetworkError,
		HttpRequestEncodingError,
		HttpError,
		IOError,
		SiteDown,
		HttpResponseError,
		JSONParseError,
		ResponseError,
		CarouselNotFoundError,
		InvalidTicketError,
		TermsOfUseError,
		AccountTrialExpired,
		AccountSubscriptionExpired,
		OutOfMemoryError,
		FBNeedsIMSAccountCreated,
		UnknownError;
	}
}
