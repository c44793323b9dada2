/*
 * Keeps up to 50 recorded moves, with position counting how many of them are currently applied,
 * and enables the undo and redo buttons from that count through View.post.
 */
package com.telbeza.rbkube;

import android.view.View;

import com.telbeza.rbkube.puzzle.AxialMovement;

import java.util.ArrayList;

public final class UndoHistory {
	ArrayList<AxialMovement> moves = new ArrayList<AxialMovement>();
	View undoButton;
	View redoButton;
	int position = 0;
	private final int maxHistory = 50;
	
	public UndoHistory(View undoBtn, View redoBtn) {
		undoButton = undoBtn;
		redoButton = redoBtn;
	}
	
	public void updateButtons() {
		if (undoButton != null) {
			undoButton.post(new Runnable() {
				@Override
				public void run() {
					undoButton.setEnabled(position > 0);
					redoButton.setEnabled(position != moves.size());
				}
			});
		}
	}
	
	/**
	 * Face-only moves are not recorded. A new move first drops any redo entries past position,
	 * then drops the oldest moves while 50 are stored.
	 */
	public void recordMove(AxialMovement m) {
		if (!m.isFaceOnly()) {
			if (position != moves.size()) {
				while (position != moves.size()) {
					moves.remove(moves.size() - 1);
				}
			}
			if (moves.size() >= maxHistory) {
				while (moves.size() >= maxHistory) {
					moves.remove(0);
					position--;
				}
			}
			position++;
			moves.add(m);
			updateButtons();
		}
	}
	
	public void clear() {
		position = 0;		
		moves.clear();
		updateButtons();
	}
}
