// Stand-in for the game engine's javax.microedition.lcdui.Graphics (the engine is not part of this
// project). Nothing is drawn, so it has no members.
package javax.microedition.lcdui;

public class Graphics {
}
