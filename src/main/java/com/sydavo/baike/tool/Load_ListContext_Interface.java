/*
 * Callback with a single method that takes two strings and returns nothing.
 */
package com.sydavo.baike.tool;

public interface Load_ListContext_Interface {

  public void updateData(String addhead, String deleteArray);

}
