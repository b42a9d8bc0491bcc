/*
 * Lets callers check for a pending commit and trigger it.
 */
package com.adobe.revel.fragment;

public interface SectionFragmentDelegate {
  public void performCommit();
  public boolean isCommitActionPresent();
}
