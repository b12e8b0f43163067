/*
 * Wraps a canvas so that each translate sets an absolute offset from the canvas's starting
 * position instead of adding to the previous offset.
 */
package ch.garsavel.timely.util;

import android.graphics.Canvas;

public class TranslatingCanvas {
    private Canvas canvas;
    private float lastX;
    private float lastY;

    public TranslatingCanvas(Canvas rawCanvas) {
        this.canvas = rawCanvas;
    }

    public void translate(float x, float y) {
        // Undo the previous translation before applying the new one
        canvas.translate(-lastX, -lastY);
        canvas.translate(x, y);
        // Remembered so the next call can undo it: translate(10, 0) then translate(30, 5) leaves a
        // net offset of (30, 5).
        this.lastX = x;
        this.lastY = y;
    }
    
    public Canvas getCanvas() {
        return canvas;
    }
}
