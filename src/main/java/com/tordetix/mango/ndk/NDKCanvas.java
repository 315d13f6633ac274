/*
 * Connects touch input and the frame loop to the native game code in NDKMain. Touch callbacks on
 * the UI thread only append tagged Object[] records to pendingEvents. onDrawFrame, on the GL
 * thread, drains that queue in one locked step, forwards each record to NDKMain's single- or
 * multi-point handler, runs gmainloop, then sleeps to pad the frame to MILLIS_PRE_UPDATE
 * milliseconds. run creates the native game and sets NDKMain.ready, and dispatch and the main loop
 * are skipped until that flag is true.
 */
package com.tordetix.mango.ndk;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.tordetix.android.MangoApplication;
import com.tordetix.android.Platform;
import com.tordetix.mango.GlobalVar;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class NDKCanvas extends GameCanvas implements Runnable {

    /**
     * Target frame length in milliseconds for onDrawFrame's pacing; 40 caps the loop at 25 frames
     * per second.
     */
    public static long MILLIS_PRE_UPDATE = 40;
    /**
     * Each record is {source, action, ...}: source 0 carries boxed int x and y, and source 1
     * carries pointer-id, x and y arrays. Actions are 0 press, 1 release, 2 drag, 3 cancel, and 5
     * and 6 for secondary press and release.
     */
    protected Vector<Object[]> pendingEvents = new Vector<Object[]>();
    private boolean mousePressed = false;

    public NDKCanvas() {
        super(false);
        setFullScreenMode(true);
    }

    @Override
    public void paint(Graphics g) {
    }

    @Override
    protected void keyPressed(int code) {
    }

    @Override
    protected void keyReleased(int code) {
    }

    // 触屏事件同步到线程队列中去
    @Override
    protected void pointerPressed(int x, int y) {
        // 屏幕被点击时唤醒
        MangoApplication.instance.wakeup();
        // Only this primary single-point press wakes the application; the other callbacks just
        // queue.
        pendingEvents.add(new Object[]{0, 0, x, y});
    }

    @Override
    protected void pointerPressed1(int x, int y) {
        // Action 5 is sent to the single-point handler whatever the record's source.
        pendingEvents.add(new Object[]{0, 5, x,
                y});
    }

    @Override
    protected void pointerReleased(int x, int y) {
        pendingEvents.add(new Object[]{0, 1, x, y});
    }

    @Override
    protected void pointerReleased1(int x, int y) {
        pendingEvents.add(new Object[]{0, 6, x,
                y});
    }

    @Override
    protected void pointerDragged(int x, int y) {
        pendingEvents.add(new Object[]{0, 2, x, y});
    }

    /**
     * Secondary drags are not queued, so they never reach native code.
     */
    @Override
    protected void pointerDragged1(int x, int y) {

    }

    // pda事件同步到线程队列中去
    protected void pointerPressed(int[] pointerId, float[] x, float[] y) {
        // The arrays are kept by reference, and onTouch allocates new ones for every event it
        // queues.
        pendingEvents.add(new Object[]{1, 0,
                pointerId, x, y});
    }

    protected void pointerReleased(int[] pointerId, float[] x, float[] y) {
        pendingEvents.add(new Object[]{1, 1,
                pointerId, x, y});
    }

    protected void pointerDragged(int[] pointerId, float[] x, float[] y) {
        pendingEvents.add(new Object[]{1, 2,
                pointerId, x, y});
    }

    protected void handleActionCancel(int[] pointerId, float[] x, float[] y) {
        pendingEvents.add(new Object[]{1,
                3, pointerId, x, y});
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While UI events are paused the touch is reported as consumed but nothing is queued, so
        // it is lost rather than delayed.
        if (GlobalVar.pauseUIEvent) {
            return true;
        }

        int pointerCount = event.getPointerCount();
        int[] pointerId = new int[pointerCount];
        float[] x = new float[pointerCount];
        float[] y = new float[pointerCount];
        int i;

        for (i = 0; i < pointerCount; i++) {
            pointerId[i] = event.getPointerId(i);
            x[i] = event.getX(i);
            y[i] = event.getY(i);
        }

        // Takes the index of the pointer that changed from the action's high byte: 0x0105 masks to
        // 0x0100 and shifts to index 1, and for plain down or up the bits are zero, so i stays 0.
        i = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK);
        if (i > 0) {
            i = i >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        }

        // ACTION_MASK strips the index, so the POINTER_1 cases (values 5 and 6) match a secondary
        // press or release of any pointer, which is queued as multi-point action 0 or 1. Moves
        // report every pointer; other actions report only pointer i.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pointerPressed(new int[]{pointerId[i]}, new float[]{x[i]},
                        new float[]{y[i]});
                break;
            case MotionEvent.ACTION_MOVE:
                pointerDragged(pointerId, x, y);
                break;
            case MotionEvent.ACTION_UP:
                pointerReleased(new int[]{pointerId[i]}, new float[]{x[i]},
                        new float[]{y[i]});
                break;
            case MotionEvent.ACTION_CANCEL:
                handleActionCancel(new int[]{pointerId[i]}, new float[]{x[i]},
                        new float[]{y[i]});
                break;
            case MotionEvent.ACTION_POINTER_1_DOWN:
                pointerPressed(new int[]{pointerId[i]}, new float[]{x[i]},
                        new float[]{y[i]});
                break;
            case MotionEvent.ACTION_POINTER_1_UP:
                pointerReleased(new int[]{pointerId[i]}, new float[]{x[i]},
                        new float[]{y[i]});
                break;
            default:
                break;
        }
        return true;
    }

    public void run() {
        // ready is set only after native creation returns, and that flag gates event dispatch and
        // gmainloop in onDrawFrame.
        NDKMain.gmaincreate(Platform.displayWidth, Platform.displayHeight);
        NDKMain.ready = true;
        LogoView.instance.close();
        NDKMIDlet.display.show();
        // Repaints until the MIDlet stops; while hidden it sleeps 40 ms per pass instead of
        // spinning.
        while (NDKMIDlet.running) {
            if (isShown()) {
                repaint();
                serviceRepaints();
            } else {
                try {
                    Thread.sleep(40);
                } catch (Exception e) {
                }
            }
        }
    }

    public void onSurfaceChanged(GL10 gl, int w, int h) {

    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        NDKMain.gmaininitgl();
    }

    public void onDrawFrame(GL10 gl) {
        long frameStartTimeMillis = System.currentTimeMillis();

        glPaintBegin = true;
        // 接收触屏事件
        Object[][] es;
        // Vector methods lock on the vector itself, so copying and clearing inside this block is
        // atomic: an event added meanwhile lands in this frame or the next. Records drained while
        // NDKMain.ready is false are discarded.
        synchronized (pendingEvents) {
            es = new Object[pendingEvents.size()][];
            pendingEvents.toArray(es);
            pendingEvents.clear();
        }
        for (Object[] e : es) {
            final int touchtype = (Integer) e[0];
            final int actiontype = (Integer) e[1];
            if (NDKMain.ready == true) {
                // Actions 0 to 2 go to the handler for the record's source, 5 and 6 always go to
                // the single-point handler, and 3 is forwarded only for multi-point records. The
                // action code is passed on unchanged.
                switch (actiontype) {
                    case 0:
                        if (touchtype == 0) {
                            NDKMain.WndTouchEventProc((Integer) e[2], (Integer) e[3],
                                    actiontype);
                        } else if (touchtype == 1) {
                            NDKMain.MultiWndTouchEventProc((int[]) e[2],
                                    (float[]) e[3], (float[]) e[4], actiontype);
                        }
                        break;
                    case 1:
                        if (touchtype == 0) {
                            NDKMain.WndTouchEventProc((Integer) e[2], (Integer) e[3],
                                    actiontype);
                        } else if (touchtype == 1) {
                            NDKMain.MultiWndTouchEventProc((int[]) e[2],
                                    (float[]) e[3], (float[]) e[4], actiontype);
                        }
                        break;
                    case 2:
                        if (touchtype == 0) {
                            NDKMain.WndTouchEventProc((Integer) e[2], (Integer) e[3],
                                    actiontype);
                        } else if (touchtype == 1) {
                            NDKMain.MultiWndTouchEventProc((int[]) e[2],
                                    (float[]) e[3], (float[]) e[4], actiontype);
                        }
                        break;
                    case 5:
                        NDKMain.WndTouchEventProc((Integer) e[2], (Integer) e[3],
                                actiontype);
                        break;
                    case 6:
                        NDKMain.WndTouchEventProc((Integer) e[2], (Integer) e[3],
                                actiontype);
                        break;
                    case 3:
                        if (touchtype == 1) {
                            NDKMain.MultiWndTouchEventProc((int[]) e[2],
                                    (float[]) e[3], (float[]) e[4], actiontype);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        if (NDKMain.ready == true) {
            // 主循环
            NDKMain.gmainloop();
        }

        long ellapsedTimeMillis = System.currentTimeMillis()
                - frameStartTimeMillis;
        // A negative duration means the clock went backwards, so the frame start is reset and
        // later measurements use the new clock.
        if (ellapsedTimeMillis < 0) {
            ellapsedTimeMillis = 0;
            frameStartTimeMillis = System.currentTimeMillis();
        }
        long sleepTimeMillis = 0;
        // For example, a frame that took 15 ms sleeps 25 ms, and one that took 40 ms or more does
        // not sleep.
        if (ellapsedTimeMillis < MILLIS_PRE_UPDATE) {
            sleepTimeMillis = MILLIS_PRE_UPDATE - ellapsedTimeMillis;
        }
        // Re-measures after each sleep, so an early wake-up sleeps again for the remainder instead
        // of shortening the frame.
        while (sleepTimeMillis > 0) {
            try {
                Thread.sleep(sleepTimeMillis);
            } catch (Exception e) {
            }
            ellapsedTimeMillis = System.currentTimeMillis()
                    - frameStartTimeMillis;
            sleepTimeMillis = MILLIS_PRE_UPDATE - ellapsedTimeMillis;
        }

        glPaintOver = true;

        try {
            // notify needs this object's monitor, hence the synchronized block; it wakes one
            // thread, if any, waiting on this canvas.
            synchronized (this) {
                notify();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the default display's metrics fresh on each call, so Platform.mainActivity must
     * already be set.
     */
    public static int getSystemDPI() {
        final DisplayMetrics psMetrics = new DisplayMetrics();
        Platform.mainActivity.getWindowManager().getDefaultDisplay()
                .getMetrics(psMetrics);
        return psMetrics.densityDpi;
    }

    /**
     * scaledDensity also includes the user's font-size setting, so it can differ from
     * densityDpi/160.
     */
    public static float getScaledDensity() {
        final DisplayMetrics psMetrics = new DisplayMetrics();
        Platform.mainActivity.getWindowManager().getDefaultDisplay()
                .getMetrics(psMetrics);
        return psMetrics.scaledDensity;
    }
}
