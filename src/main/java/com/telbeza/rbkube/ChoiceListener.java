package com.telbeza.rbkube;

/**
 * Generic listener to inform that an option has been chose in a dialog
 */
public interface ChoiceListener {
	/**
	 * Called when the user chooses an option
	 * @param which Index of the selected option
	 */
	void onSelected(int which);
}
