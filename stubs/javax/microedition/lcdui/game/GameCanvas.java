// Stand-in for the game engine's javax.microedition.lcdui.game.GameCanvas (the engine is not part of
// this project). Nothing is drawn; a repaint is one frame of the GL thread, which sets glPaintOver
// when it is done. Robolectric loads javax classes outside its sandbox, so no code here may run
// android code; android types appear only in signatures.
package javax.microedition.lcdui.game;

import android.view.MotionEvent;
import android.view.View;

import javax.microedition.lcdui.Graphics;

public abstract class GameCanvas {

    protected volatile boolean glPaintBegin;

    protected volatile boolean glPaintOver;

    private volatile boolean shown;

    protected GameCanvas(boolean suppressKeyEvents) {
    }

    public void setFullScreenMode(boolean mode) {
    }

    public abstract void paint(Graphics g);

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerPressed1(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void pointerReleased1(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    protected void pointerDragged1(int x, int y) {
    }

    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public void show() {
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }

    public void repaint() {
        glPaintBegin = false;
        glPaintOver = false;
    }

    /**
     * Waits until the GL thread has finished the frame that repaint asked for.
     */
    public void serviceRepaints() {
        synchronized (this) {
            while (!glPaintOver) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
