/*
 * Snapshots every piece's position and rotation into flat float arrays, then writes them back so a
 * puzzle's pose can be restored, for example after moves are applied off-screen. Call readFrom
 * before writeTo. Both walk getPieces() in the same order, so slot k of each array always belongs
 * to the same piece.
 */
package com.telbeza.rbkube.puzzle;

/**
 * Fast buffer for registering positions and rotations of
 * an assembly of pieces.
 */
public final class PieceBuffer
{
	
	private float[] positionBuffer;
	private float[] rotationBuffer;
	/**
	 * One scratch vector is reused by writeTo, so restoring a pose allocates nothing per piece.
	 */
	private jmini3d.Vector3 tempVector = new jmini3d.Vector3();
	
	public PieceBuffer(Puzzle source)
	{
		// Each piece uses three floats (x, y, z) per array, so a puzzle with 4 pieces needs 12
		// floats.
		positionBuffer = new float[3 * source.getPieceCount()];
		rotationBuffer = new float[3 * source.getPieceCount()];
	}

	public final void readFrom(Puzzle source)
	{
		int positionIndex = 0;
		int rotationIndex = 0;
		for (PuzzlePiece piece : source.getPieces())
		{
			jmini3d.Vector3 pos = piece.getPosition();
			positionBuffer[positionIndex++] = pos.x;
			positionBuffer[positionIndex++] = pos.y;
			positionBuffer[positionIndex++] = pos.z;
			jmini3d.Vector3 rotation = piece.getRotation();
			rotationBuffer[rotationIndex++] = rotation.x;
			rotationBuffer[rotationIndex++] = rotation.y;
			rotationBuffer[rotationIndex++] = rotation.z;
		}
	}

	public final void writeTo(Puzzle target)
	{
		int positionIndex = 0;
		int rotationIndex = 0;
		for (PuzzlePiece piece : target.getPieces())
		{
			tempVector.x = positionBuffer[positionIndex++];
			tempVector.y = positionBuffer[positionIndex++];
			tempVector.z = positionBuffer[positionIndex++];
			piece.setPosition(tempVector);
			tempVector.x = rotationBuffer[rotationIndex++];
			tempVector.y = rotationBuffer[rotationIndex++];
			tempVector.z = rotationBuffer[rotationIndex++];
			// The rotation goes back in through degrees into the model matrix, and updateRotation
			// then recomputes the translation from the restored position.
			piece.setRotationDegrees(tempVector.x, tempVector.y, tempVector.z);
			piece.updateRotation();
		}
		target.updateFaces();
	}
}
