/*
 * Read-only view of a whole puzzle: texture and angle settings, the piece models, per-instance
 * piece, colour, translation and rotation arrays, and a set of per-degree-of-freedom arrays.
 * Subclasses supply every value, and only the degree-of-freedom count is computed here.
 */
package com.telbeza.rbkube.puzzle.io;

public abstract class AbstractPuzzleDataModel {
	public abstract String getTextureId();

	public abstract float getDiscreteAngle();

	public abstract float getNflv();

	public abstract short getNfaces();

	public abstract short getScrambleMoves();

	public abstract AbstractPieceDataModel[] getPieceModels();

	public abstract short[] getInstancePiece();

	public abstract short[][] getInstanceColorValues();

	public abstract float[][] getInstanceTranslations();

	public abstract float[][] getInstanceRotations();

	public abstract float[][] getDofO();

	public abstract float[][] getDofV();

	public abstract float[][][] getDofK();

	public abstract int[] getDofLatestPieceObstructing();

	public abstract boolean[] getDofNeverLocks();

	public abstract boolean[] getDofIsGlobal();

	public abstract float[] getDofMinimumAngle();

	public abstract short[] getDofLinkedToPiece();

	public abstract short getMinimumPiecesInside();

	public abstract short getMaximumPiecesInside();

	/**
	 * The count comes from the length of dofO, so a null dofO gives 0 rather than an exception.
	 */
	public short getDofCount() {
		return (short) (getDofO() == null ? 0 : getDofO().length);
	}
}
