/*
 * Callback interface with one method, called when a dialog is dismissed.
 */
package com.app.myservicereport;

public interface OnEventListener 
{
	public void onDialogDismiss();
}
