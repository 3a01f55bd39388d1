/*
 * Tests the in-game menu by driving the one shared canvas that Game.start keeps for the whole JVM.
 * Each test begins with play(), which brings the canvas back to a match in play (state 2) from
 * wherever the previous test stopped. Setups park the loop, write the fields they need, then set
 * screenState to 2 so play resumes from those values. The record table is read straight from
 * record 1 of the canvas's record store, so tests can compare it before and after. A score above
 * the best routes the menu key through the new-best lines (18) and the name entry (17).
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The in-game menu (state 7) and the new-best name entry; quitting ends the MIDlet, so that test runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InGameMenuTest {

    @Test
    public void cancelOfTheNameEntryKeepsTheLettersTakenAndWritesTheScore() throws Exception {
        GameCanvas c = play();
        byte[] old = table();
        int s = newBest(c, 25);
        // Two UP presses and FIRE take letter index 2, and SOFT then cancels with four letters
        // still untaken.
        Game.press(Game.UP);
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        Game.press(Game.SOFT);
        Game.waitFor("the menu", () -> c.screenState == 7);
        // Untaken name positions are written as the alphabet's last index, the same filler that
        // LaunchTest finds in an empty table.
        byte last = (byte) (c.alphabet.length() - 1);
        assertRows(old, table(), 2, last, last, last, last, s);
        assertEquals(s, c.bestScore);
    }

    @Test
    public void menuContinuesTheMatchAsItWasAfterTheScorePanel() throws Exception {
        GameCanvas c = play();
        // Moving the actor off its serve x of 102000 gives the menu a changed position that it
        // must keep.
        Game.hold(Game.RIGHT, 8);
        Game.frames(4);
        assertNotEquals(102000, c.leftActor.x);
        Game.park();
        c.leftPoints = 4;
        c.rightPoints = 2;
        c.score = 40;
        // Score and best are equal, so this is not a new best and the menu key opens state 7
        // directly instead of the new-best lines.
        c.bestScore = 40;
        c.screenState = 2;
        int[] before = match(c);
        byte[] old = table();

        openMenu(c);
        assertEquals(0, c.gameMenuIndex);
        int[] steps = {Game.UP, Game.RIGHT, Game.DOWN, Game.LEFT, Game.DOWN};
        // Traced from index 0: UP wraps to 3, RIGHT wraps to 0, DOWN gives 1, LEFT gives 0, DOWN
        // gives 1, so there are four entries and the moves wrap both ways.
        int[] expected = {3, 0, 1, 0, 1};
        for (int i = 0; i < steps.length; i++) {
            Game.press(steps[i]);
            assertEquals(expected[i], c.gameMenuIndex);
        }
        Game.press(Game.FIRE);
        Game.waitFor("the score panel in", () -> c.screenState == 15 && c.scorePanelState == 1);
        Game.press(Game.FIRE);
        Game.waitFor("the menu again", () -> c.screenState == 7 && c.gameMenuState == 1);
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        Game.waitFor("play", () -> c.screenState == 2);
        // The snapshot is compared only after a few frames of play, so any reset made on resuming
        // would show.
        Game.frames(3);
        assertArrayEquals(before, match(c));
        assertArrayEquals(old, table());
    }

    @Test
    public void newBestScoreIsWrittenWithTheNameAsRowOne() throws Exception {
        GameCanvas c = play();
        byte[] old = table();
        int s = newBest(c, 300);
        // The letter cursor is not reset after a letter is taken: FIRE takes 0, UP gives 1, DOWN
        // twice wraps 1 to the last index, then UP gives 0 and then 1.
        Game.press(Game.FIRE);
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        assertArrayEquals("nothing is written before the fifth letter", old, table());
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        Game.waitFor("the menu", () -> c.screenState == 7);
        assertRows(old, table(), 0, 1, c.alphabet.length() - 1, 0, 1, s);
        assertEquals(s, c.bestScore);
        // bestScore now equals the score, so the menu opens rather than showing the new-best lines
        // a second time.
        Game.waitFor("the menu, not the new-best lines again", () -> c.gameMenuState == 1);
        assertEquals(7, c.screenState);
    }

    @Test
    public void toMainMenuReleasesTheImagesAndANewGameLoadsThemThenQuitEndsTheMidlet() throws Exception {
        GameCanvas c = play();
        // A nonzero point count that the new game must reset to 0.
        c.leftPoints = 3;
        openMenu(c);
        Game.press(Game.DOWN);
        // Two DOWN presses from index 0 select entry 2, which leads back to the title.
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitFor("the title", () -> c.screenState == 1 && c.slideState == 1);
        assertNull(c.staminaFrame);
        assertNull(c.bubbleImages[0]);
        assertNull(c.courtTiles[0]);
        // The panel tiles are kept, while the three match images are released.
        assertNotNull(c.panelTiles[0]);
        Game.press(Game.FIRE);
        Game.waitFor("a new game", () -> c.screenState == 2);
        assertNotNull(c.staminaFrame);
        assertNotNull(c.bubbleImages[0]);
        assertNotNull(c.courtTiles[0]);
        assertEquals(0, c.leftPoints);

        // Kept before quitting, so the test can join the game thread once the MIDlet has ended.
        Thread loop = c.gameThread;
        openMenu(c);
        Game.press(Game.UP);
        assertEquals(3, c.gameMenuIndex);
        Game.press(Game.FIRE);
        Game.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != Game.midlet);
        loop.join(5000);
        assertFalse(loop.isAlive());
        assertTrue(c.stopRequested);
    }

    /** From wherever the last test left it, back to a match in play. */
    private static GameCanvas play() {
        GameCanvas c = Game.start();
        if (c.screenState == 7) {
            Game.waitFor("the menu", () -> c.gameMenuState == 1);
            // At most three UP presses bring any of the four indices to 0; the bound of 4 only
            // stops the loop if the index never reaches 0.
            for (int i = 0; i < 4 && c.gameMenuIndex != 0; i++) {
                Game.press(Game.UP);
            }
        }
        // One FIRE press is expected to reach play both from menu entry 0 and from the title.
        if (c.screenState != 2) {
            Game.press(Game.FIRE);
            Game.waitFor("play", () -> c.screenState == 2);
        }
        return c;
    }

    private static void openMenu(GameCanvas c) {
        Game.press(Game.SOFT);
        Game.waitFor("the menu", () -> c.screenState == 7 && c.gameMenuState == 1);
    }

    /** Sets a score above the best, opens the menu and goes on from the new-best lines to the name entry. */
    private static int newBest(GameCanvas c, int more) throws Exception {
        // Parked, so the loop cannot act on the score before screenState is set back to 2.
        Game.park();
        c.score = c.bestScore + more;
        c.screenState = 2;
        byte[] old = table();
        Game.press(Game.SOFT);
        Game.waitFor("the new-best lines", () -> c.screenState == 18);
        assertArrayEquals(old, table());
        Game.press(Game.FIRE);
        Game.waitFor("the name entry", () -> c.screenState == 17);
        return c.score;
    }

    private static byte[] table() throws Exception {
        return Game.canvas.recordHolder.recordStore.getRecord(1);
    }

    /** Row 1 holds the name and the score (low byte first); the old rows 1-5 moved down a row. */
    private static void assertRows(byte[] old, byte[] now, int a, int b, int c, int d, int e, int s) {
        // The score is split low byte first: 300 becomes 44, 1, 0, 0.
        byte[] row = {(byte) a, (byte) b, (byte) c, (byte) d, (byte) e,
            (byte) s, (byte) (s >> 8), (byte) (s >> 16), (byte) (s >> 24)};
        assertArrayEquals(row, Arrays.copyOfRange(now, 0, 9));
        // The old rows 1 to 5 (bytes 0 to 44) must now sit at bytes 9 to 53, and the old sixth row
        // is dropped.
        assertArrayEquals(Arrays.copyOfRange(old, 0, 45), Arrays.copyOfRange(now, 9, 54));
    }

    private static int[] match(GameCanvas c) {
        return new int[] {c.leftPoints, c.rightPoints, c.score, c.stage, c.ballX, c.ballY,
            c.leftActor.x, c.leftActor.y, c.leftActor.stamina, c.rightActor.x, c.rightActor.y};
    }
}
