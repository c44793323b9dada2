/*
 * Serializable set of colour styles held as public arrays: per-style colour rows, inner colours,
 * names and texture ids.
 */
package com.telbeza.rbkube.puzzle.io;

import java.io.Serializable;

public class PuzzleColorStylesDataModel implements Serializable {
	private static final long serialVersionUID = 5521648294499185168L;
	public int[][] colors;
	public int[] innerColors;
	public int[] innerColors2;
	public String names[];
	public String textureIds[];
}
