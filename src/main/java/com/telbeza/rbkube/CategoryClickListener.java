/*
 * Passes a tapped category's resourceId to selectDrawerItem on the adapter's activity, which must
 * be a MainActivity for the cast.
 */
package com.telbeza.rbkube;

import android.view.View;

final class CategoryClickListener implements View.OnClickListener {
	
	final PuzzleAdapter adapter;
	final PuzzleCategory category;

	CategoryClickListener(PuzzleAdapter adapter, PuzzleCategory category) {
		this.adapter = adapter;
		this.category = category;
	}

	@Override
	public void onClick(View v) {
		((MainActivity)adapter.activity).selectDrawerItem(category.resourceId);
	}
}
