/*
 * Serializable, package-filled implementation of the puzzle model, in which each getter is final
 * and hands back its stored field or array as is, without copying. Defaults give an angle of 0, an
 * nflv of 0.6, no texture id, and zero faces and scramble moves, while every array field starts
 * null.
 */
package com.telbeza.rbkube.puzzle.io;

import java.io.Serializable;

public class PuzzleDataModel extends AbstractPuzzleDataModel implements Serializable {
	private static final long serialVersionUID = 7239227421147681364L;
	float discreteAngle = 0;
	float nflv = 0.6f;
	String textureId = null;
	short nfaces = 0;
	short scrambleMoves = 0;

	/**
	 * Held as PieceDataModel[] but returned as AbstractPieceDataModel[], so by array covariance,
	 * storing any other implementation into the returned array throws ArrayStoreException.
	 */
	PieceDataModel pieceModels[];

	short[] instancePiece;
	short instanceColorValues[][];

	float instanceTranslations[][];
	float instanceRotations[][];

	/**
	 * Only the length of dofO sets the degree-of-freedom count, and nothing here checks the other
	 * dof arrays against it.
	 */
	float[][] dofO;
	float[][] dofV;
	float[][][] dofK;
	int[] dofLatestPieceObstructing;
	boolean[] dofNeverLocks;
	boolean[] dofIsGlobal;
	float[] dofMinimumAngle;
	short[] dofLinkedToPiece;
	short minimumPiecesInside;
	short maximumPiecesInside;

	@Override
	public final String getTextureId() {
		return textureId;
	}

	@Override
	public final float getDiscreteAngle() {
		return discreteAngle;
	}

	@Override
	public final float getNflv() {
		return nflv;
	}

	@Override
	public final short getNfaces() {
		return nfaces;
	}

	@Override
	public final short getScrambleMoves() {
		return scrambleMoves;
	}

	@Override
	public final AbstractPieceDataModel[] getPieceModels() {
		return pieceModels;
	}

	@Override
	public final short[] getInstancePiece() {
		return instancePiece;
	}

	@Override
	public final short[][] getInstanceColorValues() {
		return instanceColorValues;
	}

	@Override
	public final float[][] getInstanceTranslations() {
		return instanceTranslations;
	}

	@Override
	public final float[][] getInstanceRotations() {
		return instanceRotations;
	}

	@Override
	public final float[][] getDofO() {
		return dofO;
	}

	@Override
	public final float[][] getDofV() {
		return dofV;
	}

	@Override
	public final float[][][] getDofK() {
		return dofK;
	}

	@Override
	public final int[] getDofLatestPieceObstructing() {
		return dofLatestPieceObstructing;
	}

	@Override
	public final boolean[] getDofNeverLocks() {
		return dofNeverLocks;
	}

	@Override
	public final boolean[] getDofIsGlobal() {
		return dofIsGlobal;
	}

	@Override
	public final float[] getDofMinimumAngle() {
		return dofMinimumAngle;
	}

	@Override
	public final short[] getDofLinkedToPiece() {
		return dofLinkedToPiece;
	}

	@Override
	public final short getMinimumPiecesInside() {
		return minimumPiecesInside;
	}

	@Override
	public final short getMaximumPiecesInside() {
		return maximumPiecesInside;
	}

	/**
	 * Reads the field directly instead of calling getDofO, with the same result: 0 for a null
	 * array, otherwise its length cast to short.
	 */
	@Override
	public final short getDofCount() {
		return (short) (dofO == null ? 0 : dofO.length);
	}
}
