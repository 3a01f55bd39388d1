package unnamed;

import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import Container.GameMidlet;

/** Test helper: runs the MIDlet in MicroEmulator, in this JVM, and drives its canvas. */
final class Game {

    /**
     * Passed as they are to keyPressed and keyReleased. SOFT opens the in-game menu.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT = -6;

    static GameMidlet midlet;
    static GameCanvas canvas;

    private Game() {
    }

    /** Starts the MIDlet once per JVM and waits for the title menu. */
    static synchronized GameCanvas start() {
        // Later calls reuse this canvas, so every test class in one JVM shares one running game
        // and its record store.
        if (canvas == null) {
            // With memory RMS, each JVM starts with an empty record table. The system class loader
            // lets the cast to GameMidlet and the field reads below work.
            Thread host = new Thread(() -> Headless.main(new String[] {
                    "--usesystemclassloader", "--rms", "memory", "Container.GameMidlet"}));
            // A daemon thread, so the JVM can exit after the tests while the emulator still runs.
            host.setDaemon(true);
            host.start();
            waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != null);
            midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
            canvas = midlet.canvas;
            // Each splash waits for FIRE.
            waitFor("the splashes", () -> canvas.screenState == 11);
            press(FIRE);
            waitFor("splash B", () -> canvas.screenState == 12);
            press(FIRE);
            waitFor("the title menu", () -> canvas.screenState == 1 && canvas.slideState == 1);
        }
        return canvas;
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition condition) {
        // The limit is 20 s, polled every 5 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what
                        + (canvas == null ? "" : " (screenState " + canvas.screenState + ")"));
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the game loop has run the given number of whole frames. */
    static void frames(int n) {
        // The extra 1 skips the frame already under way. At count 10 with n = 2, this waits for
        // 13.
        int target = canvas.repaintCount + n + 1;
        waitFor(n + " frames", () -> canvas.repaintCount >= target);
    }

    /** Holds a key down for two frames, so the loop takes it in, then releases it. */
    static void press(int key) {
        canvas.keyPressed(key);
        frames(2);
        canvas.keyReleased(key);
    }

    /** Holds a key down for the given number of frames, then releases it. */
    static void hold(int key, int n) {
        canvas.keyPressed(key);
        frames(n);
        canvas.keyReleased(key);
    }

    /** Stops the loop from running any state (state 0 has no update or paint) so a test can set up. */
    static void park() {
        // Letting one frame run finishes any update in progress, so the test's later writes are
        // not overwritten.
        canvas.screenState = 0;
        frames(1);
    }

    /** Calls one of GameCanvas's own private methods. */
    static Object call(String name, Object... args) {
        try {
            // The first method with this name and argument count wins. Boxed arguments are unboxed
            // for int parameters.
            for (Method m : GameCanvas.class.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(canvas, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no method " + name);
    }
}
