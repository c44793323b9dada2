package com.telbeza.rbkube.puzzle;

import com.telbeza.rbkube.puzzle.io.AbstractPieceDataModel;

import jmini3d.c.a;

/**
 * Custom mesh for puzzle pieces, using read-only, preexisting
 * buffers.
 */
public final class PieceMeshData extends a
{

	private float[] positions, normals, texCoords;
	private short[] indices;

	/**
	 * The getters return these arrays as stored, without copying.
	 */
	public PieceMeshData(AbstractPieceDataModel d)
	{
		positions = d.getVertices();
		normals = d.getNormals();
		texCoords = d.getUvs();
		indices = d.getFaces();
	}

	@Override
	public float[] a()
	{
		return positions;
	}

	@Override
	public float[] b()
	{
		return normals;
	}

	@Override
	public float[] c()
	{
		return texCoords;
	}

	@Override
	public short[] d()
	{
		return indices;
	}

}
