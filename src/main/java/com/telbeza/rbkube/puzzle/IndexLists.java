package com.telbeza.rbkube.puzzle;

import java.util.ArrayList;

/** Three lists of indices belonging to a puzzle */
public final class IndexLists
{
	Puzzle	puzzle;
	public ArrayList<Integer>	firstIndices, secondIndices, thirdIndices;

	/**
	 * All three lists start empty, and the puzzle is kept by reference.
	 */
	public IndexLists(Puzzle puzzle)
	{
		this.puzzle = puzzle;
		firstIndices = new ArrayList<Integer>();
		secondIndices = new ArrayList<Integer>();
		thirdIndices = new ArrayList<Integer>();
	}
}
