package com.telbeza.rbkube.puzzle;

/**
 * Fast buffer for registering positions and rotations of
 * an assembly of pieces.
 */
public final class PieceBuffer
{
	
	private float[] positionBuffer;
	private float[] normalBuffer;
	private jmini3d.k tempVector = new jmini3d.k();
	
	public PieceBuffer(Puzzle source)
	{
		// Sized from the piece count at construction; readFrom and writeTo must see the same
		// number of pieces in the same order.
		positionBuffer = new float[3 * source.getPieceCount()];
		normalBuffer = new float[3 * source.getPieceCount()];
	}

	public final void readFrom(Puzzle source)
	{
		int positionIndex = 0;
		int normalIndex = 0;
		for (PuzzlePiece piece : source.getPieces())
		{
			jmini3d.k pos = piece.getPosition();
			positionBuffer[positionIndex++] = pos.a;
			positionBuffer[positionIndex++] = pos.b;
			positionBuffer[positionIndex++] = pos.c;
			jmini3d.k normal = piece.getCenter();
			normalBuffer[normalIndex++] = normal.a;
			normalBuffer[normalIndex++] = normal.b;
			normalBuffer[normalIndex++] = normal.c;
		}
	}

	public final void writeTo(Puzzle target)
	{
		int positionIndex = 0;
		int normalIndex = 0;
		for (PuzzlePiece piece : target.getPieces())
		{
			tempVector.a = positionBuffer[positionIndex++];
			tempVector.b = positionBuffer[positionIndex++];
			tempVector.c = positionBuffer[positionIndex++];
			piece.setPosition(tempVector);
			tempVector.a = normalBuffer[normalIndex++];
			tempVector.b = normalBuffer[normalIndex++];
			tempVector.c = normalBuffer[normalIndex++];
			// Position is set before updateRotation, which derives the translation from it. Faces
			// are updated once, after all pieces.
			piece.setRotationDegrees(tempVector.a, tempVector.b, tempVector.c);
			piece.updateRotation();
		}
		target.updateFaces();
	}
}
