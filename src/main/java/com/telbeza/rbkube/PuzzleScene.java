/*
 * Runs a self-playing puzzle display. Each frame, the scene lets AutoPlayer advance its
 * scramble-and-undo cycle, then adds a time-scaled spin to the puzzle's orientation, and the
 * renderer draws the board. AutoPlayer is a small state machine over phase: it waits, scrambles
 * with animated moves while remembering them, waits again, then plays the inverse moves in reverse
 * order to restore the start. Finished animations drive the move chain, because each completed
 * rotation calls back into AutoPlayer to launch the next one.
 */
package com.telbeza.rbkube;

import android.app.Activity;
import android.os.SystemClock;

import com.telbeza.rbkube.matrix.Matrix3;
import com.telbeza.rbkube.puzzle.AxialMovement;
import com.telbeza.rbkube.puzzle.PieceSettings;
import com.telbeza.rbkube.puzzle.Puzzle;
import com.telbeza.rbkube.puzzle.PuzzleLoader;
import com.telbeza.rbkube.puzzle.PuzzleType;
import com.telbeza.rbkube.puzzle.Scrambler;
import com.telbeza.rbkube.puzzle.io.AbstractPuzzleDataModel;

import java.util.ArrayList;

import jmini3d.android.GlSurfaceView3d;
import jmini3d.Renderer3d;

/**
 * Phases cycle 0, 1, 2, 3 and back to 0: phases 0 and 2 are timed waits handled by step, while
 * phases 1 and 3 run move chains handled by onRotationFinished.
 */
final class AutoPlayer implements PuzzleRotationListener {
    	
	    private final int shuffleCount = 15;
	    /**
	     * Milliseconds of waiting in phases 0 and 2, measured from lastChangeTime.
	     */
	    private final long idleTimeout = 3000;
	    long lastChangeTime = 0;
    	int phase = 0; 
    	
        Scrambler solver;
    	private long stepInterval = 100;
    	PuzzleRotationAnimator animator; 
    	/**
    	 * Moves applied while scrambling, in order; phase 3 takes them from the end, so the last
    	 * scramble move is undone first.
    	 */
    	ArrayList<AxialMovement> history = new ArrayList<AxialMovement>();
	    
		public AutoPlayer(Puzzle puzzle)
		{
			solver = new Scrambler(puzzle);
			solver.animate = true;
			animator = new PuzzleRotationAnimator(puzzle, this);
			// The same interval is handed to the animator as the delay before each move.
			animator.pendingDelay = stepInterval;
		}
		
        /**
         * Called when an animation is finished
         */
		@Override
		public void onRotationFinished(AxialMovement move) {
            switch(phase) {
            	case 0:
	    			break;
            		
            	case 1: 
	                // When the scrambler runs out, lastChangeTime is stamped so that phase 2 waits
	                // a full idleTimeout before undoing.
	                if (solver.hasMovesLeft()) {
	                    // Shuffling: rotate!
	                    move = solver.nextMove();
	                    animator.start(move);
	                    history.add(move);
	                } else {
	                    // Sequence finished: go idle
	                    phase++;
	                    lastChangeTime = SystemClock.elapsedRealtime();
	                }
	                break;
	                
            	case 3:
                    // For example, scramble moves A, B, C are undone as inverse(C), inverse(B),
                    // inverse(A); once history is empty the player returns to idle and restarts
                    // its wait.
                    if (!history.isEmpty()) {
                        // De-scrambling: rotate!
                        AxialMovement move2 = AxialMovement.inverse(history.remove(history.size() - 1));
                        animator.start(move2);
                        break;
                	} else {
                		// Sequence finished: go idle
                		phase = 0;
                		lastChangeTime = SystemClock.elapsedRealtime();
                	}
            }
		}
		
        void step() {		
            long now = SystemClock.elapsedRealtime();
            switch(phase) {
	        	case 0:
	        		if (now - lastChangeTime > idleTimeout) {
	        			phase++;
	       	    
	        			// scramble prepares the move sequence, and the direct
	        			// onRotationFinished(null) call starts the first animation, since no
	        			// rotation has finished yet to trigger it.
	        			solver.scramble(shuffleCount);
	        			onRotationFinished(null);
	        		}
	        		break;
	        		
	        	case 2:
	        		if (now - lastChangeTime > idleTimeout) {
	        			phase++;
	        			// Same kick-off, this time for the undo chain.
	        			onRotationFinished(null);
	        		}
	        		break;
	        }
            
            // The animator is stepped every frame in every phase, so a running rotation keeps
            // progressing.
            animator.step();		
        }	
	}

public final class PuzzleScene extends jmini3d.android.input.InputController implements jmini3d.SceneController {

	private AutoPlayer autoPlayer;
    private Puzzle puzzle;
    private long lastFrameTime = 0;
    
    PuzzleSelectRenderer board;
    private jmini3d.Vector3 rotationSpeed = new jmini3d.Vector3(0.02f, 0f, 0.03f);
    
    public PuzzleScene(Activity activity, PuzzleType puzzleType, GlSurfaceView3d renderer) {
		super(renderer);

		// Load the puzzle model
		AbstractPuzzleDataModel model = PuzzleLoader.loadModel(activity, puzzleType);

		// Load the texture for the puzzle style
		String textureId = model.getTextureId();
		// A model without its own texture id falls back to the type's lower-case name, giving
		// "texture_" + name + ".png".
		if (textureId == null) {
	        textureId = puzzleType.lowerCaseName();
		}
		jmini3d.Texture texture = new jmini3d.Texture("texture_" + textureId + ".png");
        
		// Set the piece settings
		PieceSettings pieceSettings = new PieceSettings(texture);
	        
	    // Initialize the logic of the puzzle
	    puzzle = new Puzzle(model, puzzleType, pieceSettings);

	    // Initialize the renderer of the puzzle
        board = new PuzzleSelectRenderer(activity, puzzle);
        
        autoPlayer = new AutoPlayer(puzzle);
        
        lastFrameTime = 0;
        
        // Stamping the time now makes the first scramble start idleTimeout after the scene is
        // built.
        autoPlayer.lastChangeTime = SystemClock.elapsedRealtime();
        autoPlayer.phase = 0;
        autoPlayer.history.clear();
	}

    /**
     * Called in each frame
     */
	@Override
	public final boolean updateScene() {
        // Let the autoplayer do a step
		autoPlayer.step();
        
        // Calculate delta time
        long currentFrameTime = SystemClock.elapsedRealtime();
        // deltaTime is in milliseconds, so rotationSpeed is an angle per millisecond: a 16 ms
        // frame adds 0.32 to x and 0.48 to z, and y stays fixed.
        long deltaTime = currentFrameTime - lastFrameTime;
        lastFrameTime = currentFrameTime;
        
        // Get looking direction from rotation matrix
        Matrix3.fromFloatArray(puzzle.modelMatrix, Puzzle.scratchMatrix);
        // The model matrix is turned into Euler angles through the shared Puzzle.scratchMatrix,
        // advanced, and written back with setRotation, so the spin accumulates from frame to
        // frame.
        jmini3d.Vector3 v = Puzzle.scratchMatrix.getEulerAngles();
        v.x = v.x + rotationSpeed.x * deltaTime;
        v.y = v.y + rotationSpeed.y * deltaTime;
        v.z = v.z + rotationSpeed.z * deltaTime;
        
        // Give looking direction to the puzzle
        puzzle.setRotation(v.x, v.y, v.z);

        // Continue with new frame
        return true;
    }

	@Override
	public final void renderScenes(Renderer3d renderer) {
        renderer.render(board);
	}

}
