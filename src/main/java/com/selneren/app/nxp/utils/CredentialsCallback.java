package com.selneren.app.nxp.utils;

/*
 * This interface provides call backs for the Credentials Dialog in case of
 * back key press on the Credentials dialog
 * or credentials have been obtained from credentials dialog
 *  
 */
public interface CredentialsCallback {
	/**
	 * Runs from the dialog's back handler, which replaces the default dismissal.
	 */
	void onBackKeyPressed();

	/**
	 * Runs after the entered values are stored and the dialog is dismissed.
	 */
	void onCredentialsObtained();

}
