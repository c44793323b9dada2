/*
 * Shows one of four countdown labels, cut from a shared texture, as a fading and scaling HUD
 * sprite. show switches the sprite to a state: -1 hides it, and 0 to 3 select a label whose
 * texture rectangle comes from the integer resources listed in LABEL_LAYOUTS. For a visible state
 * it also computes a starting and a target size, stored in the public width, height, targetWidth
 * and targetHeight fields.
 */
package com.telbeza.rbkube.chronometer;

import android.content.Context;
import android.content.res.Resources;

import com.telbeza.rbkube.CoordinateUtils;
import com.telbeza.rbkube.R;
import com.telbeza.rbkube.RBKube;

import jmini3d.Object3d;
import jmini3d.Texture;
import jmini3d.VertexColors;

public final class ReadyLabel extends Object3d {
    /**
     * Each row holds the resource ids for a label's p0x, p0y, lx and ly in texture pixels; rows
     * are indexed by state 0 to 3.
     */
    private static final int[][] LABEL_LAYOUTS = {
        {R.integer.ready_label1_p0x, R.integer.ready_label1_p0y, R.integer.ready_label1_lx, R.integer.ready_label1_ly},
        {R.integer.ready_label2_p0x, R.integer.ready_label2_p0y, R.integer.ready_label2_lx, R.integer.ready_label2_ly},
        {R.integer.ready_label3_p0x, R.integer.ready_label3_p0y, R.integer.ready_label3_lx, R.integer.ready_label3_ly},
        {R.integer.ready_label4_p0x, R.integer.ready_label4_p0y, R.integer.ready_label4_lx, R.integer.ready_label4_ly}
    };

    private final float[] scaleFactors = new float[] { 0.5f, 0.5f, 0.5f, 0.5f };
    private final float[] endScales = new float[] { 1.0f, 1.0f, 1.0f, 1.5f };
    public final long[] stepDurations = new long[] { 800, 800, 800, 800 };
    public final long[] fadeDurations = new long[] { 200, 200, 200, 200 };  
	public final float[] alphas = new float[] { .8f, .8f, .8f, .8f };
	public final float[] offsets = new float[] { 0f, 0f, 0f, 0f };
	
    public int step = 0;
	public int texWidth = 0, texHeight = 0;
	public float width, height;
	public float targetWidth, targetHeight;	
    
    /**
     * Starts at -2 so the constructor's show(-1) is not skipped by the equality check.
     */
    private int currentState = -2;
    public boolean countingDown = true;    
    private Context context;

    public jmini3d.geometry.SpriteGeometry quad;
    public long stateTime;
    public final long[] stepTimes = new long[] { -3000, -2000, -1000, 0 };
    public long lastUpdate = 0;
    
	public ReadyLabel() {
		super(new jmini3d.geometry.SpriteGeometry(), new jmini3d.material.HudMaterial(new Texture("readytogolabels.png")));
		context = RBKube.getAppContext();
		quad = (jmini3d.geometry.SpriteGeometry) mesh;
		quad.setWholeTexture();
		// Blending is enabled so the per-corner alpha set by setAlpha takes effect; all corners
		// start white.
		material.setBlending();
		vertexColors = new VertexColors(quad.cornerUvs.length);
		for (int i = 0; i < quad.cornerUvs.length; i++)
			vertexColors.setColor(i, 1f, 1f, 1f);

		show(-1, 0);
	}
	
	/**
	 * Sets the same alpha on every corner, leaving red, green and blue as they are, then resets
	 * vertexColors.status to 0.
	 */
	public void setAlpha(float f)
	{
		// Alpha is the fourth component of each vertex color
		for (int i = 3; i < quad.cornerUvs.length * 4; i += 4)
			vertexColors.colors[i] = f;

		vertexColors.status = 0;
	}

	public void show(int newState, long time) {
		// Repeating the current state returns early, so repeated calls do not restart stateTime.
		if (newState == currentState) return;
		
		currentState = newState;
		
		// The hidden state collapses the sprite to zero scale, zero alpha and a single UV point.
		if (newState == -1) {
			setScale(0f);
			setAlpha(0f);
			quad.setSpriteUv(0, 0f, 0f);
			quad.setSpriteUv(1, 0f, 0f);
			quad.setSpriteUv(2, 0f, 0f);
			quad.setSpriteUv(3, 0f, 0f);
			return;			
		}			

		Resources r = context.getResources();
		int texture_x = r.getInteger(R.integer.ready_texture_x);
		int texture_y = r.getInteger(R.integer.ready_texture_y);

		int label_lx = r.getInteger(LABEL_LAYOUTS[newState][2]);
		int label_ly = r.getInteger(LABEL_LAYOUTS[newState][3]);

		// These ratios divide by texWidth and texHeight, which must be non-zero before any state
		// from 0 to 3 is shown. The label is fitted into a 0.8 box that keeps its aspect: with
		// ratioX 0.5 and ratioY 0.25, realX stays 0.8 and realY becomes 0.8 / 0.5 * 0.25 = 0.4.
		float ratioX = (float)label_lx / texWidth;
		float ratioY = (float)label_ly / texHeight;
		float realX = 0.80000000000000004f;
		float realY = 0.80000000000000004f;
		if (ratioX > ratioY)
			realY = 0.80000000000000004f / ratioX * ratioY;
		else
			realX = ratioX * (0.80000000000000004f / ratioY);

		// The label starts at scaleFactors times the fitted size and aims for endScales times it.
		// For state 3 in the example above, that is 0.4 by 0.2 growing to 1.2 by 0.6.
		width = realX * scaleFactors[newState];
		height = realY * scaleFactors[newState];
		targetWidth = endScales[newState] * realX;
		targetHeight = endScales[newState] * realY;

		setScale(1.0f);
		// stateTime records the time passed in as the start of this state.
		stateTime = time;

		int label_p0x = r.getInteger(LABEL_LAYOUTS[newState][0]);
		int label_p0y = r.getInteger(LABEL_LAYOUTS[newState][1]);
		int label_lx2 = r.getInteger(LABEL_LAYOUTS[newState][2]);
		int label_ly2 = r.getInteger(LABEL_LAYOUTS[newState][3]);

		// The UV corners 0 to 3 are (p0x, p0y), (p0x + lx, p0y), (p0x, p0y + ly) and (p0x + lx,
		// p0y + ly) of the label's rectangle.
		quad.setSpriteUv(0, CoordinateUtils.normalizeCoordinate(label_p0x, texture_x), CoordinateUtils.normalizeCoordinate(label_p0y, texture_y));
		quad.setSpriteUv(1, CoordinateUtils.normalizeCoordinate(label_p0x + label_lx2, texture_x), CoordinateUtils.normalizeCoordinate(label_p0y, texture_y));
		quad.setSpriteUv(2, CoordinateUtils.normalizeCoordinate(label_p0x, texture_x), CoordinateUtils.normalizeCoordinate(label_p0y + label_ly2, texture_y));
		quad.setSpriteUv(3, CoordinateUtils.normalizeCoordinate(label_p0x + label_lx2, texture_x), CoordinateUtils.normalizeCoordinate(label_p0y + label_ly2, texture_y));
	}
}
