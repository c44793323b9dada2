/*
 * Adapts a piece data model to Geometry by keeping its vertex, normal, UV and face arrays from
 * construction and returning those same arrays from every getter.
 */
package com.telbeza.rbkube.puzzle;

import com.telbeza.rbkube.puzzle.io.AbstractPieceDataModel;

import jmini3d.geometry.Geometry;

/**
 * Custom mesh for puzzle pieces, using read-only, preexisting
 * buffers.
 */
public final class PieceMeshData extends Geometry
{

	private float[] positions, normals, texCoords;
	private short[] indices;

	public PieceMeshData(AbstractPieceDataModel d)
	{
		positions = d.getVertices();
		normals = d.getNormals();
		texCoords = d.getUvs();
		// The model's face array is used directly as the index buffer.
		indices = d.getFaces();
	}

	@Override
	public float[] getVertices()
	{
		return positions;
	}

	@Override
	public float[] getNormals()
	{
		return normals;
	}

	@Override
	public float[] getUvs()
	{
		return texCoords;
	}

	@Override
	public short[] getIndices()
	{
		return indices;
	}

}
