/*
 * MIDlet entry point: its constructor gets the display, builds the game canvas, makes it current
 * and starts the canvas thread, and quit stops that thread before telling the platform the MIDlet
 * is destroyed.
 */
package Container;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class GameMidlet extends MIDlet
{
	public Display display = null;
	public GameCanvas canvas = null;

	public GameMidlet()
	{
		display = Display.getDisplay(this);
		canvas = new GameCanvas(this);
		display.setCurrent(canvas);
		canvas.startThread();
	}

	public void pauseApp() {}

	public void startApp() {}

	public void quit()
	{
		canvas.stopThread();
		notifyDestroyed();
	}

	public void destroyApp(boolean unconditional) {}
}
