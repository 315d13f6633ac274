// Stand-in for the game engine's NDKMain, the native game (the engine and its native library are
// not part of this project). Plain Java: each call keeps what it was given, so that a run or a test
// can read what reached the native side.
package com.tordetix.mango.ndk;

import java.util.Vector;

public class NDKMain {

    public static boolean ready;

    /** Size given to gmaincreate. */
    public static int width;

    public static int height;

    public static int initglCount;

    public static int loopCount;

    /** Each entry is {x, y, action}. */
    public static Vector<int[]> touchEvents = new Vector<int[]>();

    /** Each entry is {int[] ids, float[] x, float[] y, Integer action}. */
    public static Vector<Object[]> multiTouchEvents = new Vector<Object[]>();

    /** Each entry is {String operateType, Integer retCode, String result}. */
    public static Vector<Object[]> invokeResults = new Vector<Object[]>();

    public static void gmaincreate(int w, int h) {
        width = w;
        height = h;
    }

    public static void gmaininitgl() {
        initglCount++;
    }

    public static void gmainloop() {
        loopCount++;
    }

    public static void WndTouchEventProc(int x, int y, int action) {
        touchEvents.add(new int[]{x, y, action});
    }

    public static void MultiWndTouchEventProc(int[] pointerId, float[] x, float[] y, int action) {
        multiTouchEvents.add(new Object[]{pointerId, x, y, action});
    }

    public static void partnerInvokeResult(String operateType, int retCode, String result) {
        invokeResults.add(new Object[]{operateType, retCode, result});
    }
}
