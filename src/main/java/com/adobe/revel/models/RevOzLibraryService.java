/*
 * Lazily creates, on first call, one shared model factory for the library service script and
 * reuses it; no instances.
 */
package com.adobe.revel.models;

public class RevOzLibraryService
{
  private static WFModelFactory mRevLibraryFactory;
  
  public static WFModelFactory getModelFactory() 
  {
      if (mRevLibraryFactory == null)
      {
          mRevLibraryFactory =  new WFModelFactory("RevLibraryService.lua");
      }
      return mRevLibraryFactory;
  }
  
  private RevOzLibraryService() {}

}
