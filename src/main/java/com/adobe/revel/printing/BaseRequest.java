package com.adobe.revel.printing;

/**
 * Base interface for all requests.
 * 
 */
public interface BaseRequest<T>
{

    /**
     * Performs the request itself.
     * 
     * @return the result of the request
     * @throws OzException if the request fails
     */
    public T doRequest() throws OzException;

    /**
     * Asks a request in progress to stop.
     */
    public void cancelRequest();

}
