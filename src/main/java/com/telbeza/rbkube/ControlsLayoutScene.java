/*
 * Lays out a heads-up overlay of three children: a ready label, a chronometer and a move counter.
 * On every viewport change it sizes one digit cell from the shorter viewport side, then places the
 * chronometer's background quad, separators and digits, and the counter's quad and digits, in
 * multiples of that cell. Portrait puts both readouts on one row near the top, the chronometer
 * left of centre and the counter right of it, while landscape stacks them at the left edge. The
 * base class handler runs last, after every child has its new rectangle.
 */
package com.telbeza.rbkube;

import com.telbeza.rbkube.chronometer.Chronometer;
import com.telbeza.rbkube.chronometer.Digit;
import com.telbeza.rbkube.chronometer.MoveCounter;
import com.telbeza.rbkube.chronometer.ReadyLabel;

import jmini3d.HudScene;

public final class ControlsLayoutScene extends HudScene {
    ReadyLabel topBar = new ReadyLabel();
    Chronometer bottomBar = new Chronometer();
    MoveCounter sideBar = new MoveCounter();

    public ControlsLayoutScene() {
        addChild(topBar);
        addChild(bottomBar);
        addChild(sideBar);
    }

    @Override
    public void onViewPortChanged(int viewportWidth, int viewportHeight) {
        Chronometer chronometer = bottomBar;
        boolean portrait = viewportHeight > viewportWidth;
        // One digit cell is a twentieth of the shorter side and 1.7234 times as tall as wide; for
        // 1080x1920, digitWidth = 54 and digitHeight ≈ 93.1, so the chronometer box is 469.8 by
        // 116.3.
        float digitWidth = Math.min(viewportWidth, viewportHeight) * 1.0F / 20.0F;
        float digitHeight = digitWidth * 1.7234F;
        float width = 8.7F * digitWidth;
        float height = 1.25F * digitHeight;
        float left;
        float top;
        if (portrait) {
            // viewportWidth / 2 is integer division; for a width of 1080, left = 540 - 0.77 *
            // 469.8 ≈ 178.3 and top ≈ 23.3.
            left = viewportWidth / 2 - 0.77F * width;
            top = digitHeight / 4.0F;
        } else {
            left = digitHeight / 4.0F;
            top = left;
        }
        // The background quad starts 0.28 cell left of and 0.15 cell above the first digit,
        // leaving a margin around the digits.
        chronometer.quad.setSpritePosition(left - digitWidth * 0.28F, top - digitHeight * 0.15F,
                width + left, height + top);
        // X offsets in digit widths: digits at 0 and 1, 2.4 and 3.4, 4.8 and 5.8; separators at
        // 1.7, 4.1 and 6.5.
        chronometer.separator1.setRect(1.7F * digitWidth + left, top, digitWidth, digitHeight);
        chronometer.separator2.setRect(4.1F * digitWidth + left, top, digitWidth, digitHeight);
        chronometer.separator3.setRect(6.5F * digitWidth + left, top, digitWidth, digitHeight);
        chronometer.digitH1.setRect(0.0F * digitWidth + left, top, digitWidth, digitHeight);
        chronometer.digitH2.setRect(digitWidth * 1.0F + left, top, digitWidth, digitHeight);
        chronometer.digitM1.setRect(2.4F * digitWidth + left, top, digitWidth, digitHeight);
        chronometer.digitM2.setRect(3.4F * digitWidth + left, top, digitWidth, digitHeight);
        chronometer.digitS1.setRect(4.8F * digitWidth + left, top, digitWidth, digitHeight);
        chronometer.digitS2.setRect(5.8F * digitWidth + left, top, digitWidth, digitHeight);
        // The last two digits are drawn smaller
        Digit smallDigit = chronometer.digitT1;
        float smallWidth = digitWidth * 0.6F;
        // Shifting the small digits down by 0.6 cell keeps their bottoms near those of the big
        // digits: 0.6 * 54 + 0.6 * 93.1 ≈ 88.3 against 93.1.
        float smallTop = top + smallWidth;
        float smallHeight = digitHeight * 0.6F;
        smallDigit.setRect(7.1F * digitWidth + left, smallTop, smallWidth, smallHeight);
        // 7.7 is 7.1 plus the small width, so the two small digits sit edge to edge.
        chronometer.digitT2.setRect(left + digitWidth * 7.7F, smallTop, smallWidth, smallHeight);

        MoveCounter counter = sideBar;
        boolean counterPortrait = viewportHeight > viewportWidth;
        float counterDigitWidth = Math.min(viewportWidth, viewportHeight) * 1.0F / 20.0F;
        float counterDigitHeight = 1.7234F * counterDigitWidth;
        // The counter box grows with its digit count plus a 0.35-cell margin; four digits at 54
        // give 234.9.
        float counterWidth = (counter.digits.length + 0.35F) * counterDigitWidth;
        float counterHeight = 1.155F * counterDigitHeight;
        float counterLeft;
        float counterTop;
        if (counterPortrait) {
            counterLeft = viewportWidth / 2 + 0.68F * counterWidth;
            counterTop = counterDigitHeight / 4.0F;
        } else {
            counterLeft = counterDigitHeight / 4.0F;
            // 1.65 cells puts the counter just under the landscape chronometer, whose box ends at
            // 0.25 + 1.25 = 1.5 cells.
            counterTop = 1.65F * counterDigitHeight;
        }
        counter.quad.setSpritePosition(counterLeft - 0.28F * counterDigitWidth,
                counterTop - 0.15F * counterDigitHeight,
                counterWidth + counterLeft, counterHeight + counterTop);
        // Counter digits sit one cell apart with no separators, index 0 leftmost.
        for (int i = 0; i < counter.digits.length; i++) {
            counter.digits[i].setRect(i * counterDigitWidth + counterLeft, counterTop,
                    counterDigitWidth, counterDigitHeight);
        }

        topBar.texWidth = viewportWidth;
        topBar.texHeight = viewportHeight;
        super.onViewPortChanged(viewportWidth, viewportHeight);
    }
}
