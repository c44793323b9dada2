package com.telbeza.rbkube.puzzle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Scramble logic.
 */
public final class Scrambler
{

	private Puzzle puzzle;
	/** Random source for move selection */
	private static final Random random = new Random(System.currentTimeMillis());
	/** Number of scramble moves left */
	private int remaining = 0;
	/** A counter for scramble stages. */
	private byte stage = 0;
	/** The counter at which stage 1 ends */
	private int threshold = 0;
	private AxialMovement lastMove = null;
	private ArrayList<Float> clockwiseAngles, counterAngles;
	private ArrayList<AxialMovement> queuedMoves;
	private float lastAngle = 0;
	private PieceBuffer pieceBuffer;
	private RotationSolver angleCalculator;

	/** Whether animate scramble */
	public boolean animate = true;
	/** Whether consecutive moves on the same stop are counted as one */
	public boolean mergeMoves = true;

	public Scrambler(Puzzle p)
	{
		this.puzzle = p;
		pieceBuffer = new PieceBuffer(p);
		angleCalculator = p.solver;
		clockwiseAngles = new ArrayList<Float>();
		counterAngles = new ArrayList<Float>();
		queuedMoves = new ArrayList<AxialMovement>();
	}

	/**
	 * Tries every facet in random order, with the previous move's facet last, and every stop of a
	 * facet in random order. Returns null when no stop yields a nonzero angle.
	 */
	private synchronized AxialMovement findScrambleMove()
	{

		// Choose a random
		// facet to scramble
		int excludedFacet = -1;
		ArrayList<Integer> indexes = new ArrayList<Integer>();

		// Try the facet of the last move
		// only after all the others
		for (int i = 0; i < puzzle.faces.size(); i++)
		{
			Facet face = puzzle.faces.get(i);
			if (lastMove != null && face == lastMove.face)
			{
				excludedFacet = i;
			}
			else
			{
				indexes.add(i);
			}
		}
		Collections.shuffle(indexes);
		if (excludedFacet != -1)
		{
			indexes.add(excludedFacet);
		}

		for (int i : indexes)
		{
			Facet face = puzzle.faces.get(i);

			// Choose a random stop and then
			// an allowed angle for that stop
			ArrayList<Integer> stopIndexes = new ArrayList<Integer>();
			for (int j = 0; j < face.stops.size(); j++)
			{
				stopIndexes.add(j);
			}
			Collections.shuffle(stopIndexes);
			for (int j : stopIndexes)
			{
				Stop stop = face.stops.get(j);
				angleCalculator.computeAllowedAngles(stop, 1, clockwiseAngles);
				angleCalculator.computeAllowedAngles(stop, -1, counterAngles);

				ArrayList<Float> angles;

				// Clockwise is used when only it has angles, or on a coin flip when both do.
				if (!clockwiseAngles.isEmpty()
						&& (counterAngles.isEmpty() || random.nextInt(2) == 0))
				{
					angles = clockwiseAngles;
				}
				else
				{
					angles = counterAngles;
				}
				if (!angles.isEmpty())
				{
					int k = 0;
					// Candidates are the angles before the first one above 180, so [90, 180, 270]
					// gives 90 or 180. If the first angle already exceeds 180, only it is used.
					for (k = 0; k < angles.size(); k++)
					{
						if (angles.get(k) > 180)
						{
							break;
						}
					}
					if (k == 0)
					{
						k++;
					}
					float angle = angles.get(random.nextInt(k));
					if (angle != 0)
					{
						return AxialMovement.ofStop(stop, angle);
					}
				}
			}
		}
		System.err.println("RBKube scrambler cannot find alternative moves.");
		return null;
	}

	/** Returns the next axial movement to scramble the puzzle */
	public final AxialMovement nextMove()
	{
		AxialMovement m = null;
		if (!queuedMoves.isEmpty())
		{
			m = queuedMoves.remove(0);

		}
		else
		{
			m = findScrambleMove();
		}
		if (mergeMoves && m != null)
		{
			if (lastMove != null && lastMove.stop == m.stop)
			{
				lastAngle += m.angle;
				// Two moves on one stop that sum to a multiple of 360 cancel, as 90 then -90 do,
				// so the earlier move's count is given back.
				if (Math.abs(lastAngle % 360) < 1e-05)
				{
					remaining++;
					lastMove = null;
				}
			}
			else
			{
				lastAngle = m.angle;
				remaining--;
				lastMove = m;
			}
		}
		else
		{
			remaining--;
			lastMove = m;
		}
		if (remaining <= threshold)
		{
			stage++;
			// With -1, the check fires again only if remaining drops below zero.
			threshold = -1;
			puzzle.resetStopOffsets();
		}
		return m;
	}

	/** Starts a scramble of the given number of moves. */
	public final synchronized void scramble(int nMoves)
	{
		startScramble(nMoves, true);
	}

	/** Starts a scramble of the given number of moves. */
	public final synchronized void startScramble(int nMoves, boolean mergeMoves)
	{
		// Initialize
		lastMove = null;
		// With merging, the stage change comes at 70% of the moves: 20 moves give a threshold of
		// 14, otherwise 0. The parameter only sets this; nextMove reads the field.
		remaining = nMoves;
		queuedMoves.clear();
		lastAngle = 0;
		stage = 1;
		// Puzzle-specific calculations

		threshold = mergeMoves ? (int) (nMoves * 0.7f) : 0;
		if (puzzle.type == PuzzleType.MIXUP_CUBE_4x4)
		{
			puzzle.faces.get(1).rotation = 90;
			puzzle.faces.get(3).rotation = 90;
			puzzle.faces.get(5).rotation = 90;
		}
		else if (puzzle.type == PuzzleType.CUBOID_2x2x4)
		{
			puzzle.faces.get(0).rotation = 180;
			puzzle.faces.get(1).rotation = 180;
		}
		else if (puzzle.type == PuzzleType.CUBOID_3x3x5)
		{
			puzzle.faces.get(0).rotation = 180;
			puzzle.faces.get(1).rotation = 180;
		}
		if (!animate)
		{
			// Moves are applied now so legal ones are picked. The saved piece state is then
			// restored, and nextMove replays the queue.
			pieceBuffer.readFrom(puzzle);
			while (queuedMoves.size() < remaining)
			{
				AxialMovement m = findScrambleMove();
				if (m == null)
					break;
				puzzle.applyMovement(m);
				if (!queuedMoves.isEmpty())
				{
					AxialMovement over = queuedMoves.get(queuedMoves.size() - 1);
					if (m.stop == over.stop)
					{
						// Consecutive moves on one stop fold into one angle in (-180, 180], so 90
						// plus 180 gives -90. A zero result drops the move, and more moves are
						// drawn.
						over.angle = (over.angle + m.angle) % 360;
						if (over.angle > 180)
						{
							over.angle -= 360;
						}
						if (Math.abs(over.angle) < 1e-05)
						{
							queuedMoves.remove(over);
						}
						continue;
					}
				}
				queuedMoves.add(m);
			}
			pieceBuffer.writeTo(puzzle);
		}
	}

	/** @return Whether this puzzle has moves left */
	public final synchronized boolean hasMovesLeft()
	{
		return this.remaining > 0;
	}
}
