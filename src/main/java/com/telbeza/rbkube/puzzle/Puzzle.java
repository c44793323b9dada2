/*
 * Builds the 3D puzzle from a loaded data model: one mesh per piece model, one PuzzlePiece per
 * instance placed and turned from the instance data, a hidden pivot piece last, and a Facet for
 * each degree of freedom. Facets with stops go into faces, which applyMovement and RotationSolver
 * use, and facets flagged global also go into visibleFaces. applyMovement turns either every piece
 * or the pieces RotationSolver finds inside a stop. Then updateFaces derives each facet axis again
 * from its parent piece's model matrix, so later moves use the rotated axes. Colour styles retint
 * the shared material and every piece.
 */
package com.telbeza.rbkube.puzzle;

import com.telbeza.rbkube.PuzzleEntry;
import com.telbeza.rbkube.matrix.Matrix3;
import com.telbeza.rbkube.puzzle.io.AbstractPieceDataModel;
import com.telbeza.rbkube.puzzle.io.AbstractPuzzleDataModel;

import java.util.ArrayList;

import jmini3d.Object3d;

public final class Puzzle extends Object3d {
  public float scale = 0;
  public int pieceCount;
  public PuzzleType type;
  /**
   * Static, so all Puzzle instances share it; setRotation and updateFaces overwrite it on each
   * call.
   */
  public static Matrix3 scratchMatrix = new Matrix3();
  public float offsetX = 0;
  public float spacing = 0.6f;
  // Facets that have stops.
  public ArrayList<Facet> faces = new ArrayList<Facet>();
  /**
   * Facets flagged as global in the model.
   */
  public ArrayList<Facet> visibleFaces = new ArrayList<Facet>();
  /**
   * Instance pieces in data order, followed by the hidden pivot as the last element; facets,
   * pieceMap and RotationSolver all use indices into this list.
   */
  protected ArrayList<PuzzlePiece> pieces = new ArrayList<PuzzlePiece>();
  /**
   * Scratch matrices: tempA holds a move's rotation while tempB is rebuilt for each piece.
   */
  private Matrix3 tempA = new Matrix3();
  private Matrix3 tempB = new Matrix3();
  /** Snap the pieces to the grid after each rotation. */
  private boolean useOffset = true;
  public IndexLists pieceMap;
  public int mainIndex = 0;
  /**
   * Output buffer for findCollidingPieces, sized to every piece including the pivot, so it holds
   * one slot per index the solver can report.
   */
  private int[] pieceIndices;
  public RotationSolver solver;

  public Puzzle(final AbstractPuzzleDataModel puzzleData, final PuzzleType type, final PieceSettings settings) {
    super(new jmini3d.geometry.VariableGeometry(0, 0), settings);
    // offsetX is the grid value passed to snapToGrid after each rotation; pieceCount comes from
    // getNfaces, not from the number of pieces built below.
    offsetX = puzzleData.getDiscreteAngle();
    spacing = puzzleData.getNflv();
    scale = 1f;
    this.type = type;
    pieceCount = puzzleData.getNfaces();
    mainIndex = puzzleData.getScrambleMoves();
    pieceMap = new IndexLists(this);

    jmini3d.Vector3 translation = new jmini3d.Vector3(0f, 0f, 0f);
    AbstractPieceDataModel[] allPieceData = puzzleData.getPieceModels();

    // One mesh per piece model; every instance of the same model shares it.
    jmini3d.geometry.Geometry[] meshes = new jmini3d.geometry.Geometry[allPieceData.length];

    for (int i = 0; i < allPieceData.length; i++) {
      AbstractPieceDataModel pieceData = allPieceData[i];
      meshes[i] = new PieceMeshData(pieceData);
    }

    int index;

    short[] instanceIndex = puzzleData.getInstancePiece();
    short[][] rgba = puzzleData.getInstanceColorValues();
    float[][] instanceTranslate = puzzleData.getInstanceTranslations();
    float[][] instanceRotate = puzzleData.getInstanceRotations();

    for (index = 0; index < instanceIndex.length; index++) {
      short pieceIndex = instanceIndex[index];
      AbstractPieceDataModel pieceData = allPieceData[pieceIndex];
      jmini3d.geometry.Geometry puzzleMeshData = meshes[pieceIndex];

      puzzleMeshData.status = 0;

      // Start from the model's centre and add the instance translation when present, e.g. centre
      // (1,0,0) plus (0,2,0) places the piece at (1,2,0).
      float[] baseTranslation = pieceData.getCenter();
      translation.set(baseTranslation[0], baseTranslation[1], baseTranslation[2]);

      PuzzlePiece piece;
      piece = new PuzzlePiece(pieceData, puzzleMeshData, settings, rgba[index]);
      float[] instanceIndexTranslation = instanceTranslate[index];
      if (instanceIndexTranslation != null) {
        translation.set(translation.x + instanceIndexTranslation[0], translation.y + instanceIndexTranslation[1],
          translation.z + instanceIndexTranslation[2]);
      }
      piece.setPosition(translation);
      short[] faceColorMapping = pieceData.getColorIndexToLogicalFaceMapping();
      short[] facePhysicalMapping = pieceData.getLogicalToPhysicalFaceMapping();

      for (int faceIndex = 0; faceIndex < pieceData.getNumValues(); faceIndex++) {
        short colorFaceToLogicalFace = faceColorMapping[faceIndex];
        short physicalIndex = rgba[index][faceIndex];
        // Only faces with a non-negative colour value are recorded, each as the triple piece
        // index, physical face and colour value.
        if (physicalIndex >= 0) {
          // Record piece, puzzle face and color index.
          short physical = facePhysicalMapping[colorFaceToLogicalFace];
          IndexLists map = pieceMap;
          // The piece is added to the list only after this loop, so the current size is the index
          // it will get.
          int size = map.puzzle.pieces.size();
          map.firstIndices.add(Integer.valueOf(size));
          map.secondIndices.add(Integer.valueOf(physical));
          map.thirdIndices.add(Integer.valueOf(physicalIndex));
        }
      }
      pieces.add(piece);
      addChild(piece);
      piece.setRotationDegrees(instanceRotate[index][0], instanceRotate[index][1], instanceRotate[index][2]);
      piece.updateRotation();
    }

    // Pivot piece, parent of the facets not linked to a piece.
    PuzzlePiece hidden = new PuzzlePiece(null, null, settings, null);
    hidden.setName("Pivot");
    // Added last, so its index is pieces.size() - 1, which the facet loop below uses as the
    // default parent.
    pieces.add(hidden);
    addChild(hidden);

    jmini3d.Vector3 direction = new jmini3d.Vector3(0f, 0f, 0f);
    float[][] dofO = puzzleData.getDofO();
    float[][] dofV = puzzleData.getDofV();
    float[][][] deg = puzzleData.getDofK();
    int[] indexCohessive = puzzleData.getDofLatestPieceObstructing();
    boolean[] movableDOF = puzzleData.getDofNeverLocks();
    boolean[] postProcessorDOF = puzzleData.getDofIsGlobal();
    float[] dofMinimumAngle = puzzleData.getDofMinimumAngle();
    short[] dofLinkedToPiece = puzzleData.getDofLinkedToPiece();

    for (int dofIndex = 0; dofIndex < puzzleData.getDofCount(); dofIndex++) {
      // translation and direction are reused for every facet; the Facet constructor copies both
      // with set, so the facets do not share them.
      translation.set(dofO[dofIndex][0], dofO[dofIndex][1], dofO[dofIndex][2]);
      direction.set(dofV[dofIndex][0], dofV[dofIndex][1], dofV[dofIndex][2]);
      Facet f = new Facet(translation, direction);
      f.thickness = dofMinimumAngle[dofIndex];
      f.movable = movableDOF[dofIndex];
      f.name = "D" + dofIndex;
      // A negative link makes the pivot the parent, so every facet built here gets a parent index
      // of 0 or above and updateFaces recomputes its axis.
      f.parentIndex = dofLinkedToPiece[dofIndex] >= 0 ? dofLinkedToPiece[dofIndex] : pieces.size() - 1;
      f.limit = indexCohessive[dofIndex];
      // The piece-count bounds are puzzle-wide and copied to every facet.
      f.minStops = puzzleData.getMinimumPiecesInside();
      f.maxStops = puzzleData.getMaximumPiecesInside();
      index = 0;
      for (float[] stopData : deg[dofIndex]) {
        f.addStop(stopData[0], stopData[1], "S" + index);
        index++;
      }
      // Only facets with stops become faces, and pieceIndex records their position there; a global
      // facet goes into visibleFaces whether or not it has stops.
      if (f.stops.size() > 0) {
        f.pieceIndex = faces.size();
        faces.add(f);
      }
      if (postProcessorDOF[dofIndex]) {
        visibleFaces.add(f);
      }
    }

    // The solver is created last because its constructor sizes its buffers from getPieceCount,
    // which must already count every piece and the pivot.
    pieceIndices = new int[pieces.size()];
    solver = new RotationSolver(this);
  }

  /**
   * Rotates all the pieces, or the pieces inside the stop of the movement, around the facet normal.
   * 
   * @param movement
   *          Movement to apply.
   * @return How many pieces were rotated.
   */
  public final int applyMovement(final AxialMovement movement) {
    // A zero angle changes nothing and returns 0 without calling updateFaces.
    if (movement.angle != 0) {
      int affectedPieces;
      // The rotation is built once, about the facet's current world axis, and applied to every
      // affected piece.
      Matrix3.fromAxisAngle(movement.face.axis, (float) Math.toRadians(movement.angle), tempA);
      if (movement.isFaceOnly()) {
        // A whole-puzzle move also turns the pivot, so facets parented to it follow the rotation.
        for (PuzzlePiece piece : pieces) {
          transformPiece(tempA, piece);
        }
        affectedPieces = pieces.size();
      } else {
        // findCollidingPieces fills pieceIndices with the indices of the pieces inside the stop
        // and returns their count; only that prefix is read.
        affectedPieces = solver.findCollidingPieces(this, movement.stop, pieceIndices);
        for (int i = 0; i < affectedPieces; i++) {
          PuzzlePiece piece = getPiece(pieceIndices[i]);
          transformPiece(tempA, piece);
        }
      }
      // Facet axes are derived again from the moved parent pieces, so the next move uses the
      // rotated normals.
      updateFaces();
      return affectedPieces;
    }
    return 0;
  }

  /**
   * Composes the piece's current rotation with localA and stores the product back as Euler angles;
   * tempB is overwritten on every call.
   */
  private void transformPiece(Matrix3 localA, PuzzlePiece piece) {
    // Get the rotation angles from the matrix and apply it.
    Matrix3.fromEulerDegrees(piece.getRotation(), tempB);
    tempB.multiplyBy(localA);
    piece.setRotation(tempB.getEulerAngles());
  
    // Snapping with offsetX keeps the pieces on the grid; the else path only refreshes the
    // rotation.
    if (useOffset) {
      piece.snapToGrid(offsetX);
    } else {
      piece.updateRotation();
    }
  }

  public final PuzzlePiece getPiece(final int i) {
    return pieces.get(i);
  }

  /**
   * Get all the pieces used by this shape.
   * 
   * @return The pieces.
   */
  public final ArrayList<PuzzlePiece> getPieces() {
    return pieces;
  }

  /**
   * Directly sets the rotation of the whole puzzle.
   * 
   * @param x
   *          Angle X.
   * @param y
   *          Angle Y.
   * @param z
   *          Angle Z.
   */
  public final void setRotation(final float x, final float y, final float z) {
    // Degrees are converted to radians and written straight into the puzzle's model matrix, and
    // needsMatrixUpdate flags it for recomputation; piece transforms and facet axes are left as
    // they are.
    Matrix3.fromEulerAngles((float) Math.toRadians(x), (float) Math.toRadians(y), (float) Math.toRadians(z), scratchMatrix);
    scratchMatrix.copyToArray(modelMatrix);
    needsMatrixUpdate = true;
  }

  /**
   * Applies a color style to the puzzle and its pieces.
   * 
   * @param style
   *          Color style.
   */
  public final void applyColorStyle(final ColorStyle style) {
    // The texture is replaced only when the style names one, e.g. textureId "wood" loads
    // texture_wood.png; otherwise the current texture stays.
    if (style.textureId != null) {
      jmini3d.Texture texture = new jmini3d.Texture("texture_" + style.textureId + ".png");
      material.texture = texture;
      material.blendingMode = -1;
    }
    // The cast relies on the material being the PieceSettings passed to the constructor.
    PieceSettings settings = (PieceSettings) material;
    settings.color.setAll(style.innerColor);
    settings.setColor(settings.color);
    // Every piece, the pivot included, gets the inner, outer and per-face colours.
    for (PuzzlePiece piece : pieces) {
      piece.recolor(style.innerColor, style.outerColor, style.colors);
    }
  }

  /**
   * Clears the step angle override of every facet.
   */
  final void resetStopOffsets() {
    // With rotation cleared, RotationSolver falls back to each facet's thickness as its step
    // angle.
    for (Facet facet : faces) {
      facet.rotation = 0;
    }
  }

  public final int getPieceCount() {
    return pieces.size();
  }

  /**
   * Updates the facet normals from the transforms of their parent pieces.
   */
  public final void updateFaces() {
    // Only facets in faces are updated; a global facet without stops keeps the axis set when it
    // was built.
    for (Facet facet : faces) {
      // Facets whose parentIndex is -1 keep their current normal.
      if (facet.parentIndex >= 0) {
        // The parent piece's model matrix is applied to the unrotated direction, so the axis
        // follows that piece's orientation.
        Matrix3.fromFloatArray(pieces.get(facet.parentIndex).modelMatrix, scratchMatrix);
        scratchMatrix.transformPoint(facet.direction, facet.axis);
      }
    }
  }

  /**
   * Gets the puzzle title from its type.
   * 
   * @return The puzzle name.
   */
  public final String getName() {
    // Delegates to PuzzleEntry.findByType, so the name comes from the entry for this type.
    return PuzzleEntry.findByType(type).getName();
  }

  @Override
  public final String toString() {
    return getName();
  }
}
