/*
 * Tests NDKCanvas as the bridge from Android touch events and its pointer callbacks to NDKMain's
 * static queues. The canvas buffers touches and hands them to NDKMain.multiTouchEvents or
 * touchEvents only in onDrawFrame, which then runs the main loop, counted in NDKMain.loopCount,
 * once NDKMain.ready is set. NDKMain's state is static, so setUp builds GGGActivity first and then
 * resets the ready flag, the counter and both queues before each test. multiTouches() renders
 * events as "ids x y action" so expected sequences compare as plain lists.
 */
package com.tordetix.mango.ndk;

import android.view.MotionEvent;

import com.tordetix.android.Platform;
import com.tordetix.mzcity.partner.GGG.GGGActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** No field or method signature here names an android.view type: JUnit loads those outside the sandbox, beside GameCanvas. */
@RunWith(RobolectricTestRunner.class)
public class NDKCanvasTest {

    private NDKCanvas canvas;

    @Before
    public void setUp() throws Exception {
        Harness.serve();
        Robolectric.buildActivity(GGGActivity.class).setup();
        // Ready by default, so touches reach the game; tests of the not-ready case clear it
        // themselves.
        NDKMain.ready = true;
        NDKMain.loopCount = 0;
        NDKMain.touchEvents.clear();
        NDKMain.multiTouchEvents.clear();
        canvas = new NDKCanvas();
    }

    /** Hands the canvas a touch of the given action with one pointer per id, at (10 * id, 20 * id). */
    private void touch(int action, int... ids) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 * ids[i];
            coords[i].y = 20 * ids[i];
        }
        // Builds an event with one pointer per id and passes a null view, which onTouch accepts
        // here.
        canvas.onTouch(null, MotionEvent.obtain(0, 0, action, ids.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Each multi-touch that reached NDKMain as "ids x y action". */
    private static List<String> multiTouches() {
        List<String> list = new ArrayList<String>();
        for (Object[] e : NDKMain.multiTouchEvents) {
            // Each entry holds the pointer ids (int[]), the x and y values (float[]) and the
            // action code NDKCanvas assigned.
            list.add(Arrays.toString((int[]) e[0]) + " " + Arrays.toString((float[]) e[1]) + " "
                    + Arrays.toString((float[]) e[2]) + " " + e[3]);
        }
        return list;
    }

    /** run() creates the game at display size; touches reach it at the next frame, which runs the main loop and lasts a frame's time. */
    @Test
    public void touchesReachGameAtNextFrame() {
        // Cleared so that run() is what sets the flag checked below.
        NDKMain.ready = false;
        NDKMIDlet.display = canvas;
        NDKMIDlet.running = false;
        canvas.run();
        // run() sets the display size, marks NDKMain ready, shows the canvas and closes the logo
        // view.
        assertTrue(Platform.displayWidth > 0 && NDKMain.ready && canvas.isShown() && LogoView.instance.closed);
        assertEquals(Arrays.asList(Platform.displayWidth, Platform.displayHeight), Arrays.asList(NDKMain.width, NDKMain.height));

        touch(MotionEvent.ACTION_DOWN, 1);
        touch(MotionEvent.ACTION_MOVE, 1);
        // Touches are held by the canvas until the next frame, so NDKMain has seen none yet.
        assertTrue(NDKMain.multiTouchEvents.isEmpty());
        long start = System.currentTimeMillis();
        canvas.onDrawFrame(null);
        // A frame lasts at least MILLIS_PRE_UPDATE, measured around one onDrawFrame call.
        assertTrue(System.currentTimeMillis() - start >= NDKCanvas.MILLIS_PRE_UPDATE);
        // DOWN arrives as code 0 and MOVE as 2, both for pointer 1 at (10, 20).
        assertEquals(Arrays.asList("[1] [10.0] [20.0] 0", "[1] [10.0] [20.0] 2"), multiTouches());
        assertEquals(1, NDKMain.loopCount);
    }

    /** The pointer index in bits 8 to 15 of the action picks the finger that went down or up. */
    @Test
    public void pointerIndexFromAction() {
        // ACTION_POINTER_INDEX_SHIFT is 8, so index 1 picks the second pointer, id 7 at (70, 140),
        // and the new finger is reported with code 0 like a down.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 3, 7);
        // With no index bits the index is 0, so id 3 at (30, 60) goes up with code 1.
        touch(MotionEvent.ACTION_POINTER_UP, 3, 7);
        touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 3, 7);
        canvas.onDrawFrame(null);
        assertEquals(Arrays.asList("[7] [70.0] [140.0] 0", "[3] [30.0] [60.0] 1", "[7] [70.0] [140.0] 1"), multiTouches());
    }

    /** Multi-touches carry 2 move (all fingers), 3 cancel, 1 up; single-pointer calls 0, 2, 1, 5, 6, and no second-finger drag. */
    @Test
    public void actionCodesPerTouchType() {
        // A move reports every pointer in one event, here ids 3 and 7 together, with code 2.
        touch(MotionEvent.ACTION_MOVE, 3, 7);
        touch(MotionEvent.ACTION_CANCEL, 3);
        touch(MotionEvent.ACTION_UP, 3);
        canvas.pointerPressed(1, 2);
        canvas.pointerDragged(3, 4);
        canvas.pointerReleased(5, 6);
        canvas.pointerPressed1(7, 8);
        // pointerDragged1 adds nothing to touchEvents, which is why the expected list below has
        // five entries for six calls.
        canvas.pointerDragged1(9, 10);
        canvas.pointerReleased1(11, 12);
        canvas.onDrawFrame(null);
        assertEquals(Arrays.asList("[3, 7] [30.0, 70.0] [60.0, 140.0] 2", "[3] [30.0] [60.0] 3", "[3] [30.0] [60.0] 1"),
                multiTouches());
        List<String> single = new ArrayList<String>();
        for (int[] e : NDKMain.touchEvents) {
            single.add(Arrays.toString(e));
        }
        // Each entry is [x, y, code]: pressed 0, dragged 2, released 1, pressed1 5, released1 6.
        assertEquals(Arrays.asList("[1, 2, 0]", "[3, 4, 2]", "[5, 6, 1]", "[7, 8, 5]", "[11, 12, 6]"), single);
    }

    /** Touches drained while NDKMain is not ready are dropped, and the main loop waits for ready. */
    @Test
    public void nothingBeforeReady() {
        NDKMain.ready = false;
        touch(MotionEvent.ACTION_DOWN, 1);
        canvas.pointerPressed(1, 2);
        // While not ready, the frame takes the buffered touches and skips the main loop.
        canvas.onDrawFrame(null);
        assertEquals(0, NDKMain.loopCount);
        NDKMain.ready = true;
        canvas.onDrawFrame(null);
        // The touches taken before ready never reach NDKMain, not even on a later frame.
        assertTrue(NDKMain.touchEvents.isEmpty() && NDKMain.multiTouchEvents.isEmpty());
        assertEquals(1, NDKMain.loopCount);
    }
}
