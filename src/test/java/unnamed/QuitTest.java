package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Quit ends the MIDlet, so it runs alone in its own JVM. */
public class QuitTest {

    @Test
    public void quitFromTheTitleMenuEndsTheMidlet() {
        GameCanvas canvas = Game.start();
        // UP from entry 0 wraps to entry 5, which is quit.
        Game.press(Game.UP);
        assertEquals(5, canvas.titleIndex);
        Game.press(Game.FIRE);
        Game.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != Game.midlet);
        assertTrue(canvas.stopRequested);
    }
}
