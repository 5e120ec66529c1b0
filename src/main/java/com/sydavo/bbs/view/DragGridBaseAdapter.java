/*
 * Adapter contract for a draggable grid: reorder items, hide one position, refresh, and toggle
 * editing.
 */
package com.sydavo.bbs.view;

public interface DragGridBaseAdapter {
	  public void reorderItems(int fromIndex, int toIndex);
	  public void setHideItem(int hidePosition);
	  public void ChangeUpdate();
	  public void setEdit(boolean f);
	
}
