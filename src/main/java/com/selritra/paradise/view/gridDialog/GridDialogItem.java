/*
 * Holds the icon and text resource ids of one grid cell and whether GridDialog includes it;
 * GridDialog calls select when the cell is tapped.
 */
package com.selritra.paradise.view.gridDialog;

public class GridDialogItem {
	private boolean selectable;
	private int iconRes;
	private int textRes;
	
	public GridDialogItem(int iconRes, int textRes, boolean selectable) {
		this.selectable = selectable;
		this.iconRes = iconRes;
		this.textRes = textRes;
	}
	
	public boolean isSelectable() {
		return selectable;
	}
	
	public int getIconRes() {
		return iconRes;
	}
	
	public int getTextRes() {
		return textRes;
	}
	
	public void select() {
		return;
	}
}
