/*
 * Draws a time display on a HUD background sprite, with eight Digit children for HH:MM:SS.tt and
 * three separator cells. updateDigits turns elapsedTime into digits by dividing by each position's
 * unit in turn. The pause, resume and activation methods only switch state flags and
 * pausedElapsed; none of them calls updateDigits, so the shown digits change only when
 * updateDigits runs again.
 */
package com.telbeza.rbkube.chronometer;

import android.content.res.Resources;
import android.os.SystemClock;

import com.telbeza.rbkube.CoordinateUtils;
import com.telbeza.rbkube.R;
import com.telbeza.rbkube.RBKube;

import jmini3d.Object3d;
import jmini3d.Texture;

/**
 * Shows HH:MM:SS.tt from elapsedTime using eight digit cells and three separators. While expired
 * is set the clock runs, elapsedTime being the time since pausedElapsed; paused marks a clock
 * stopped for good, as on a solve, and running then makes every digit blink.
 */
public final class Chronometer extends Object3d {
	
    public Digit digitH1, digitH2, digitM1, digitM2, digitS1, digitS2, digitT1, digitT2;	
    public Digit[] digits;
	public Digit separator1, separator2, separator3;
    public boolean expired = false;
    public boolean paused = false;
    public boolean running = false;
    public boolean stopped = true;
    public boolean active = true;
	public long elapsedTime;
	public long pausedElapsed = 0;
	private long[] unitMillis;
	public jmini3d.geometry.SpriteGeometry quad;

	public Chronometer() {
		super(new jmini3d.geometry.SpriteGeometry(), new jmini3d.material.HudMaterial(new Texture("chronometer_background_texture.png")));
		quad = (jmini3d.geometry.SpriteGeometry) mesh;
		quad.setWholeTexture();

		Resources r = RBKube.getAppContext().getResources();
		int background_texture_x = r.getInteger(R.integer.chronometer_background_texture_x);
		int background_texture_y = r.getInteger(R.integer.chronometer_background_texture_y);
		int background_x1 = r.getInteger(R.integer.chronometer_background_x1);
		int background_y1 = r.getInteger(R.integer.chronometer_background_y1);
		int background_x2 = r.getInteger(R.integer.chronometer_background_x2);
		int background_y2 = r.getInteger(R.integer.chronometer_background_y2);

		// The background UV rectangle runs from (x1, y1) to (x1 + x2, y1 + y2), so here x2 and y2
		// act as width and height in texture pixels.
		quad.setSpriteUv(0, CoordinateUtils.normalizeCoordinate(background_x1, background_texture_x),
				CoordinateUtils.normalizeCoordinate(background_y1, background_texture_y));
		quad.setSpriteUv(1, CoordinateUtils.normalizeCoordinate(background_x1 + background_x2, background_texture_x),
				CoordinateUtils.normalizeCoordinate(background_y1, background_texture_y));
		quad.setSpriteUv(2, CoordinateUtils.normalizeCoordinate(background_x1, background_texture_x),
				CoordinateUtils.normalizeCoordinate(background_y1 + background_y2, background_texture_y));
		quad.setSpriteUv(3, CoordinateUtils.normalizeCoordinate(background_x1 + background_x2, background_texture_x),
				CoordinateUtils.normalizeCoordinate(background_y1 + background_y2, background_texture_y));
    	
		separator1 = new Digit();
		// Separators use texture cells 10 and 11 of the Digit sheet, past the digit cells 0 to 9.
		separator1.setDigit(10);
		separator2 = new Digit();
		separator2.setDigit(10);
		separator3 = new Digit();
		separator3.setDigit(11);

		digitH1 = new Digit();
		digitH2 = new Digit();
		digitM1 = new Digit();
		digitM2 = new Digit();
		digitS1 = new Digit();
		digitS2 = new Digit();
		digitT1 = new Digit();
		digitT2 = new Digit();
		
		digits = new Digit[] { digitH1, digitH2, digitM1, digitM2, digitS1, digitS2, digitT1, digitT2 };
		
		// Milliseconds represented by one unit of each digit
		unitMillis = new long[] { 10*60*60*1000, 60*60*1000, 10*60*1000, 60*1000, 10*1000, 1*1000, 1*100, 1*10 };
        addChild(separator1);
        addChild(separator2);
        addChild(separator3);

    	for (Digit d : digits) {
        	addChild(d);
    	}
		
        elapsedTime = 0;
    	updateDigits();
	}
	
	public void updateDigits()
	{
		long miliseg;
		if (elapsedTime < 0L)
			miliseg = 0L;
		else
			miliseg = elapsedTime;
		// 359999999 ms is the largest value the eight cells can show, 99:59:59.99.
		if (miliseg > 359999999L)
			miliseg = 359999999L;
		// Each position takes the quotient by its unit and passes on the remainder. For example,
		// 3,723,450 ms gives 0,1 : 0,2 : 0,3 . 4,5, that is 01:02:03.45, and any remainder under
		// 10 ms is dropped.
		for (int i = 0; i < digits.length; i++) {
			long digit = miliseg / unitMillis[i];
			digits[i].setDigit((int)digit);
			miliseg -= digit * unitMillis[i];
		}

	}

	/**
	 * Only clears expired, and only on an active clock that is not already paused.
	 */
	public void pause() {
        if (!active) return;
        if (!paused) {
        	expired = false;
        }
	}

	public void setPaused(boolean value) {
        if (value) {
        	pause();
        	// A negative elapsed time is raised to 0 before the clock is marked paused.
        	if (elapsedTime < 0L) {
        		elapsedTime = 0L;
        	}
        	paused = true;
        	stopped = false;
        	running = true;
        } else {
        	paused = false;
        	stopped = true;
        	running = false;
        }
	}

	public void resume() {
        // Does nothing on an inactive clock, or on one marked paused by setPaused(true).
        if (!active || paused) return;
        // pausedElapsed is chosen so that now minus pausedElapsed equals the current elapsedTime.
        // For example, 5,000 ms shown at realtime 100,000 gives 95,000, so counting continues from
        // the shown value.
        pausedElapsed = (SystemClock.elapsedRealtime() - elapsedTime);
        paused = false;
        stopped = true;
        expired = true;
	}

	public void setActive(boolean value) {
        active = value;
        // Activating also sets expired and deactivating clears it, along with visibility.
        expired = active;
        setVisible(active);
	}
}
