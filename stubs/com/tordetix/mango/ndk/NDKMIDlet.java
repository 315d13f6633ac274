// Stand-in for the game engine's NDKMIDlet (the engine is not part of this project). There is no
// MIDlet machinery: a run or a test sets the canvas to display and the running flag itself.
package com.tordetix.mango.ndk;

import javax.microedition.lcdui.game.GameCanvas;

public class NDKMIDlet {

    public static GameCanvas display;

    public static boolean running;
}
