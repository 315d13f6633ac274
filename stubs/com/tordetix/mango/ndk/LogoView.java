// Stand-in for the game engine's LogoView, the logo shown while the native game is created (the
// engine is not part of this project). Nothing is drawn; it only keeps whether it was closed.
package com.tordetix.mango.ndk;

public class LogoView {

    public static LogoView instance = new LogoView();

    public boolean closed;

    public void close() {
        closed = true;
    }
}
