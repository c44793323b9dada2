package com.telbeza.rbkube.puzzle;

import android.graphics.Color;

import com.telbeza.rbkube.matrix.Matrix3;
import com.telbeza.rbkube.puzzle.io.AbstractPieceDataModel;

import jmini3d.Object3d;

/**
 * A puzzle piece. Holds graphic and movement elements
 * for each piece.
 */
public final class PuzzlePiece extends Object3d
{

	// --------------------------------------------------------
	// Data
	// --------------------------------------------------------

	private short[] colorIndices;

	/** Piece display name */
	protected String displayName;
	/** Piece position */
	protected jmini3d.Vector3 position;
	
	/** Temporary transformed position */
	private jmini3d.Vector3 translation;

	/** Temporary rotation matrix */
	private static Matrix3 tempMatrix = new Matrix3();

	/** Block index of each triangle */
	protected short[] triangles;
	/** First triangle of each block */
	protected short[] faceOffsets;
	/** Cell index of each block */
	protected short[] cellBlocks;
	/** Translation for vertex indices to global indices */
	protected short[] vertexMap;
	/** Translation applied before {@link #vertexMap} */
	protected short[] indexMap;
	/** Blocks of each cell */
	protected short[][] blockFaces;

	/**
	 * Blocks that receive a palette color, in the same order as
	 * the colorIndices array
	 */
	protected short[] affectedIndices;
	float[] uvCoords;
	protected static jmini3d.Vector3 origin = new jmini3d.Vector3(0.0F, 0.0F, 0.0F);
	protected int blockCount = 0;
	protected int[] blockColors;

	/**
	 * Creates a new PuzzlePiece. When model is null, returns an empty
	 * (non-visible) entity, effectively being a placeholder or a group.
	 * 
	 * @param model
	 *            The source GL buffers model for this piece.
	 * @param m
	 *            The source mesh.
	 * @param s
	 *            The piece settings.
	 * @param colorMap
	 *            Palette index for each affected block, or negative for
	 *            the base color
	 */
	public PuzzlePiece(AbstractPieceDataModel model, jmini3d.geometry.Geometry m, PieceSettings s, short[] colorMap)
	{
		// Create a placeholder when model is null.
		super(m != null ? m : new jmini3d.geometry.VariableGeometry(0, 0), s);
		displayName = "";
		position = new jmini3d.Vector3(0.0F, 0.0F, 0.0F);
		translation = new jmini3d.Vector3(0.0F, 0.0F, 0.0F);
		triangles = faceOffsets = cellBlocks = null;
		blockFaces = null;
		vertexMap = indexMap = null;
		colorIndices = null;
		affectedIndices = null;
		uvCoords = null;
		position.set(0, 0, 0);
		blockCount = 0;
		// A non-null model also needs a non-null m, because its uvs() length sizes the array created
		// below.
		if (model != null)
		{
			triangles = model.getPhysicalToLogicalFaceMapping();
			faceOffsets = model.getLogicalToPhysicalFaceMapping();
			cellBlocks = model.getLogicalToSuperFaceMapping();
			blockFaces = model.getSuperfaces();
			blockCount = model.getNumLogicalFaces();
			blockColors = new int[blockCount];
			vertexColors = new jmini3d.VertexColors(
					m.getUvs().length);
			uvCoords = model.getLatches();

			// Initialize colors
			for (int i = 0; i < vertexColors.colors.length / 4; i++)
			{
				vertexColors.setColor(i,
						0.2f, 0.2f, 0.95f);
			}
			vertexMap = model.getShapeVertexIndices();
			indexMap = model.getControlVertexIndices();
			// Empty indexMaps are no-ops
			if (indexMap != null && indexMap.length == 0)
			{
				// Storing null rather than an empty array makes getMappedCount fall back to the
				// vertex map size instead of returning 0.
				indexMap = null;
			}
			this.colorIndices = colorMap;
			if (displayName == null)
			{
				displayName = "";
			}
			affectedIndices = model.getColorIndexToLogicalFaceMapping();
		}
		// Initialize matrix as the identity matrix
		modelMatrix = new float[4 * 4];
		modelMatrix[0] = modelMatrix[5] = modelMatrix[10] = modelMatrix[15] = 1;
		modelMatrix[1] = modelMatrix[2] = modelMatrix[3] = modelMatrix[4] = modelMatrix[6] = modelMatrix[7] = modelMatrix[8] = modelMatrix[9] = modelMatrix[11] = modelMatrix[12] = modelMatrix[13] = modelMatrix[14] = 0;
	}

	/**
	 * Scales each RGB channel, truncates it and caps it at 255; alpha is always 255. Red 200 gives
	 * 255 at 1.5 and 40 at 0.2.
	 */
	private static int scaleColor(int color, float multiplier)
	{
		return Color.argb(255,
				(short) Math.min(255, (int) (Color.red(color) * multiplier)),
				(short) Math.min(255, (int) (Color.green(color) * multiplier)),
				(short) Math.min(255, (int) (multiplier * Color.blue(color))));
	}

	/**
	 * Triangle face owns the three consecutive index entries starting at face * 3, so triangle 4
	 * paints entries 12 to 14. A channel of 255 becomes 1.0.
	 */
	private void paintVertices(int face, int color)
	{
		int vertexIndex = face * 3;
		float r = (Color.red(color)) / 255f;
		float g = (Color.green(color)) / 255f;
		float b = Color.blue(color) / 255f;
		for (short i = 0; i < 3; i++)
		{
			vertexColors.setColor(mesh.getIndices()[vertexIndex++], r, g, b);
		}
	}

	/**
	 * Block b covers triangles faceOffsets[b] up to faceOffsets[b + 1] - 1, so faceOffsets needs
	 * one more entry than there are blocks.
	 */
	private void shadeBlock(int b, float multiplier)
	{

		int vertexIndex;
		int scaledColor = scaleColor(blockColors[b], multiplier);
		for (vertexIndex = faceOffsets[b]; vertexIndex < faceOffsets[b + 1]; vertexIndex++)
		{
			paintVertices(vertexIndex, scaledColor);
		}
	}

	/**
	 * With blockFaces, every block in the same cell as b gets the multiplier; otherwise only b
	 * does. All other blocks are repainted at 1, which clears any earlier highlight.
	 */
	private void highlightBlock(int b, float multiplier)
	{

		if (blockFaces != null)
		{
			short thisCell = cellBlocks[b];
			for (short i = 0; i < blockFaces.length; i++)
			{
				for (short j : blockFaces[i])
				{
					shadeBlock(j, i == thisCell ? multiplier : 1);
				}
			}
		}
		else
		{
			for (int j = 0; j < blockCount; j++)
			{
				shadeBlock(j, j == b ? multiplier : 1);
			}
		}
		resetVertexCount();
	}

	private void resetVertexCount()
	{
		vertexColors.status = 0;
	}

	// --------------------------------------------------------
	// Object overrides
	// --------------------------------------------------------

	@Override
	public String toString()
	{
		if (displayName.isEmpty())
		{
			return super.toString();
		}
		return displayName;
	}

	private int mapSize()
	{
		if (vertexMap != null)
		{
			return vertexMap.length;
		}
		return 0;
	}

	// --------------------------------------------------------
	// Methods
	// --------------------------------------------------------

	/** @return Triangle count. */
	public final int getTriangleCount()
	{
		return triangles != null
				? triangles.length
				: 0;
	}

	/**
	 * @param i
	 *            A triangle index
	 * @return The block index for a triangle index.
	 */
	public final int getTriangle(int i)
	{
		return triangles[i];
	}

	/** Snaps the piece to an angular grid of the passed size */
	public final void snapToGrid(float degreeSize)
	{

		// A non-positive size skips snapping, but the translation is still refreshed.
		if (degreeSize > 0)
		{
			jmini3d.Vector3 e = getRotation();
			// Each angle is rounded to the nearest grid multiple: 47 degrees on a 90 grid becomes
			// 90, and 44 becomes 0.
			setRotationDegrees(Math.round(e.x / degreeSize) * degreeSize,
					Math.round(e.y / degreeSize) * degreeSize,
					Math.round(e.z / degreeSize) * degreeSize);
		}
		updateRotation();

	}

	/**
	 * Sets the absolute rotation.
	 * 
	 * @param x
	 *            In degrees.
	 * @param y
	 *            In degrees.
	 * @param z
	 *            In degrees.
	 */
	public final void setRotationDegrees(float x, float y, float z)
	{
		// tempMatrix is static and shared by all pieces, so its contents only last until the next
		// call on any piece.
		Matrix3.fromEulerAngles((float) Math.toRadians(x),
				(float) Math.toRadians(y), (float) Math.toRadians(z),
				tempMatrix);
		transformWith(tempMatrix);
	}

	/**
	 * Sets the piece colors.
	 * 
	 * @param color
	 *            The color for affected blocks without a palette index.
	 * @param defaultColor
	 *            The color for all other blocks.
	 * @param PaletteIndices
	 *            The palette colors.
	 */
	public final void recolor(int color, int defaultColor, int[] PaletteIndices)
	{
		// Nothing is painted for a piece built without a model. colorIndices must be at least as
		// long as affectedIndices.
		if (affectedIndices != null)
		{

			// Set up the blockColors according to the current blocks.
			for (int j = 0; j < blockColors.length; j++)
			{
				blockColors[j] = defaultColor;
			}
			for (int j = 0; j < affectedIndices.length; j++)
			{
				blockColors[affectedIndices[j]] = color;
				// A negative palette index keeps the plain color for that block.
				blockColors[affectedIndices[j]] = colorIndices[j] >= 0
						? PaletteIndices[colorIndices[j]]
						: color;
			}

			// Every triangle is repainted with its block's color, so earlier highlighting or
			// dimming is overwritten.
			for (int i = 0; i < triangles.length; i++)
			{
				paintVertices(i, blockColors[triangles[i]]);
			}
			resetVertexCount();

		}

	}

	/**
	 * Returns the vertex position.
	 * 
	 * @param i
	 *            The local vertex
	 * @param target
	 *            Receives the position
	 */
	public final void getVertexPosition(int i, jmini3d.Vector3 target)
	{
		// Translate from facet index to piece vertex index
		if (indexMap != null && indexMap.length > 0)
		{
			// indexMap is applied first, and its result indexes vertexMap.
			i = indexMap[i];
		}
		if (vertexMap != null)
		{
			i = vertexMap[i];
		}

		// Positions are read as consecutive x, y, z triples: vertex 5 reads entries 15, 16 and 17.
		target.set(mesh.getVertices()[i
				* 3], mesh.getVertices()[i
				* 3 + 1], mesh.getVertices()[i
				* 3 + 2]);
	}

	/** Brightens one block of the piece or restores its natural color. */
	public final void highlight(int targetBlock, boolean mode)
	{
		// 1.5 brightens, with scaleColor capping each channel at 255; 1 repaints the natural
		// colors.
		highlightBlock(targetBlock,
				mode ? 1.5f : 1);
	}

	/** Transforms the piece with a 3D matrix */
	public final void transformWith(Matrix3 M)
	{
		// Only the rotation is stored here. The translation changes only when updateRotation runs,
		// as snapToGrid and PieceBuffer.writeTo do afterwards.
		M.copyToArray(modelMatrix);
		needsMatrixUpdate = true;
	}

	/** Sets the display name. */
	public final void setName(String n)
	{
		this.displayName = n;
	}

	/**
	 * Sets the absolute rotation.
	 * 
	 * @param e
	 *            Rotation vector in degrees.
	 */
	public final void setRotation(jmini3d.Vector3 e)
	{
		setRotationDegrees(e.x, e.y, e.z);
	}

	public final int getMappedCount()
	{
		// Never empty here, since the constructor turns an empty indexMap into null.
		if (indexMap != null)
		{
			return indexMap.length;
		}
		return mapSize();
	}

	/** Writes rotation to M */
	public final void readTransform(Matrix3 M)
	{
		Matrix3.fromFloatArray(modelMatrix, M);
	}

	/** Dims the full piece or restores its natural color. */
	public final void setHighlighted(boolean yellow)
	{
		if (!isMapEmpty())
		{
			for (int i = 0; i < getTriangleCount(); i++)
			{
				// 0.2 dims each channel to a fifth, so 200 becomes 40; 1 restores the block
				// colors.
				paintVertices(i, yellow
						? scaleColor(blockColors[triangles[i]], 0.2f)
						: scaleColor(blockColors[triangles[i]], 1f));
			}
			resetVertexCount();
		}
	}

	/** Sets the piece position */
	public final void setPosition(jmini3d.Vector3 n)
	{
		position.set(n);
	}

	/** Updates the translation from the position and the rotation matrix */
	public final void updateRotation()
	{
		// Rotates the stored position by the current rotation, so setPosition and rotation changes
		// must come before this call.
		Matrix3.fromFloatArray(modelMatrix, tempMatrix);
		tempMatrix.transformPoint(position, translation);
		setPosition(translation.x, translation.y,
				translation.z);
	}

	/** @return The rotation as Euler angles */
	public final jmini3d.Vector3 getRotation()
	{
		Matrix3.fromFloatArray(modelMatrix, tempMatrix);
		return tempMatrix.getEulerAngles();

	}

	/** @return The piece position */
	public final jmini3d.Vector3 getPosition()
	{
		// This is the piece's own vector, not a copy.
		return position;
	}

	/** Whether this piece has no vertex map */
	public final boolean isMapEmpty()
	{
		return mapSize() == 0;
	}
}
