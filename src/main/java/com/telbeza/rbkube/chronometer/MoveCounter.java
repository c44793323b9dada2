/*
 * Displays a move count of up to four digits on a HUD background sprite, with blank leading
 * positions. setValue stores the count and redraws the four Digit children, which read left to
 * right from thousands to units.
 */
package com.telbeza.rbkube.chronometer;

import android.content.res.Resources;

import com.telbeza.rbkube.CoordinateUtils;
import com.telbeza.rbkube.R;
import com.telbeza.rbkube.RBKube;

import jmini3d.Object3d;
import jmini3d.Texture;

public final class MoveCounter extends Object3d {

        public Digit[] digits = new Digit[4];
        public int value;
        public jmini3d.geometry.SpriteGeometry quad;
        
        public MoveCounter() {
			super(new jmini3d.geometry.SpriteGeometry(), new jmini3d.material.HudMaterial(new Texture("chronometer_background_texture.png")));
            
            quad = (jmini3d.geometry.SpriteGeometry) mesh;
            quad.setWholeTexture();

    		Resources r = RBKube.getAppContext().getResources();
    		int background_texture_x = r.getInteger(R.integer.movcounter_background_texture_x);
    		int background_texture_y = r.getInteger(R.integer.movcounter_background_texture_y);
    		int background_x1 = r.getInteger(R.integer.movcounter_background_x1);
    		int background_y1 = r.getInteger(R.integer.movcounter_background_y1);
    		int background_x2 = r.getInteger(R.integer.movcounter_background_x2);
    		int background_y2 = r.getInteger(R.integer.movcounter_background_y2);

    		// Unlike the chronometer, x2 and y2 here are the far corner in texture pixels, not a
    		// width and height.
    		quad.setSpriteUv(0, CoordinateUtils.normalizeCoordinate(background_x1, background_texture_x), CoordinateUtils.normalizeCoordinate(background_y1, background_texture_y));
    		quad.setSpriteUv(1, CoordinateUtils.normalizeCoordinate(background_x2, background_texture_x), CoordinateUtils.normalizeCoordinate(background_y1, background_texture_y));
    		quad.setSpriteUv(2, CoordinateUtils.normalizeCoordinate(background_x1, background_texture_x), CoordinateUtils.normalizeCoordinate(background_y2, background_texture_y));
    		quad.setSpriteUv(3, CoordinateUtils.normalizeCoordinate(background_x2, background_texture_x), CoordinateUtils.normalizeCoordinate(background_y2, background_texture_y));
    		
        	for (int i = 0; i < digits.length; i++) {
        		digits[i] = new Digit();
        		addChild(digits[i]);
        	}
        	
        	value = 0;
        	
        	updateDigits();
        }
        
        private void updateDigits() {
        	int res = value;
        	
        	// Counts above 9999 are shown as 9999.
        	if (res > 9999)
        		res = 9999;
        	
        	// Leading zeros are shown as blank (cell 12)
        	int dam1k = res / 1000;
        	digits[0].setDigit(dam1k);

        	res -= dam1k * 1000;

        	// Blanking cascades: a zero becomes blank only when every position to its left is
        	// blank. So 47 shows as blank, blank, 4, 7, while 1005 keeps its inner zeros as 1, 0,
        	// 0, 5.
        	if (dam1k == 0)
        		digits[0].setDigit(12);

        	int dam100 = res / 100;
        	digits[1].setDigit(dam100);
        	
        	res -= dam100 * 100;

        	if ((dam100 == 0) && (digits[0].digit == 12))
        		digits[1].setDigit(12);

        	int dam10 = res / 10;
        	digits[2].setDigit(dam10);
        	
        	res -= dam10 * 10;
        	
        	if ((dam10 == 0) && (digits[1].digit == 12))
        		digits[2].setDigit(12);
        	
        	// The units position is never blanked, so 0 shows as a single 0. A negative count such
        	// as -5 gives an out-of-range units value, so every position is drawn as cell 12.
        	digits[3].setDigit(res);
        	
        }
        
        public void setValue(int mValue) {
        	value = mValue;
        	updateDigits();
        }
        
}
