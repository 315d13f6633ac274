// Stand-in for the game engine's GlobalVar (the engine is not part of this project).
package com.tordetix.mango;

public class GlobalVar {

    public static boolean pauseUIEvent;
}
