/*
 * Tests each title menu entry by driving key presses through Game and then reading the canvas
 * fields. The canvas is shared across tests, so a @Before method parks the loop and puts every
 * slide position, panel state and selection back to its start before each test. Record tests write
 * a known 54-byte table into record 1 first, then check what the records menu (state 19) wrote
 * back. The helpers pick and record move a selection down until it reaches the wanted entry, and
 * table and setRow build tables in the same row layout the game reads.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** The title menu's jobs: rules, difficulty, records (table, entry, reset) and about. */
public class TitleMenuTest {

    /**
     * Every test instance gets the same canvas, because Game.start launches the MIDlet only once
     * per JVM.
     */
    private final GameCanvas canvas = Game.start();

    /** Puts every screen of this menu back at its start, so one failed test leaves no trace. */
    @Before
    public void backToTheTitle() {
        Game.park();
        // 176 is the starting x of each sliding panel, so every panel slides in again from there.
        canvas.slideX = canvas.difficultySlideX = canvas.aboutSlideX = 176;
        canvas.recordsMenuX = canvas.recordsX = 176;
        canvas.slideState = canvas.difficultyState = canvas.aboutState = 0;
        canvas.recordsMenuState = canvas.recordsState = canvas.recordsMenuIndex = 0;
        canvas.letterCount = canvas.cursorLetter = 0;
        // -1 means no pending insertion, the value a discarded name entry leaves behind.
        canvas.insertIndex = -1;
        canvas.recordData = null;
        canvas.score = 0;
        canvas.screenState = 1;
    }

    @Test
    public void rulesScrollBetweenLineOneAndTheLastPageAndStartAtLineOneOnEachVisit() {
        pick(1);
        Game.waitFor("the rules", () -> canvas.screenState == 23);
        assertEquals(1, canvas.rulesTop);
        Game.press(Game.UP);
        assertEquals(1, canvas.rulesTop);
        // Holding DOWN five frames longer than the rules have lines makes sure the scroll has
        // stopped at its bottom limit.
        Game.hold(Game.DOWN, canvas.rulesLength + 5);
        assertEquals(canvas.rulesLength - 13, canvas.rulesTop);
        Game.press(Game.FIRE);
        Game.waitFor("the title", () -> canvas.screenState == 1);

        pick(1);
        Game.waitFor("the rules again", () -> canvas.screenState == 23);
        assertEquals(1, canvas.rulesTop);
        Game.hold(Game.DOWN, 3);
        Game.press(Game.SOFT);
        Game.waitFor("the title", () -> canvas.screenState == 1);
        // Leaving with SOFT after scrolling also sets rulesTop back to 1.
        assertEquals(1, canvas.rulesTop);
    }

    @Test
    public void theDifficultyChosenWithKeysIsTheOneTheNextGameScoresBy() {
        pick(2);
        Game.waitFor("the difficulty panel", () -> canvas.screenState == 3 && canvas.difficultyState == 1);
        Game.press(Game.RIGHT);
        assertEquals(1, canvas.level);
        Game.press(Game.UP);
        Game.press(Game.LEFT);
        // After RIGHT gives level 1, UP and then LEFT leave level 2.
        assertEquals(2, canvas.level);
        Game.press(Game.FIRE);
        Game.waitFor("the title", () -> canvas.screenState == 1 && canvas.slideState == 1);

        pick(0);
        Game.waitFor("the game", () -> canvas.screenState == 2);
        Game.park();
        canvas.score = 0;
        canvas.rightActor.lives = 0;
        Game.call("updateFrame");
        // With the AI's lives at 0 the player earns 40 per difficulty step: level 2 gives (2 + 1)
        // * 40 = 120.
        assertEquals(40 * 3, canvas.score);
    }

    @Test
    public void theRecordTableShowsRecordOneAndFireGoesBackToTheRecordsMenu() throws Exception {
        byte[] table = table(500, 300, 300, 100, 50, 20);
        // All 54 bytes of record 1 are replaced with the prepared table.
        canvas.recordHolder.recordStore.setRecord(1, table, 0, 54);
        pick(3);
        record(0);
        Game.waitFor("the table", () -> canvas.screenState == 4 && canvas.recordsState == 1);
        assertArrayEquals(table, canvas.recordData);
        Game.press(Game.FIRE);
        Game.waitFor("the records menu", () -> canvas.screenState == 19);
        // Entry 3 of the records menu goes back to the title.
        record(3);
        Game.waitFor("the title", () -> canvas.screenState == 1);
    }

    @Test
    public void aNewRecordGoesAboveEqualScoresAndTheirNamesAreSortedWhenSaved() throws Exception {
        canvas.recordHolder.recordStore.setRecord(1, table(500, 300, 300, 100, 50, 20), 0, 54);
        canvas.score = 300;
        pick(3);
        record(1);
        Game.waitFor("the name entry", () -> canvas.screenState == 21);
        // A score of 300 ties rows 1 and 2, and insertIndex 1 places the new entry above both of
        // them.
        assertEquals(1, canvas.insertIndex);
        // Three UP presses set the cursor to letter 3, and five FIRE presses take it five times;
        // after the fifth letter the table is saved.
        for (int up = 0; up < 3; up++) {
            Game.press(Game.UP);
        }
        for (int letter = 0; letter < 5; letter++) {
            Game.press(Game.FIRE);
        }
        Game.waitFor("the records menu", () -> canvas.screenState == 19);
        // row r is named with letter r; the new name (letter 3) sorts below the other two 300s
        byte[] expected = table(500, 300, 300, 300, 100, 50);
        // The old rows 3 and 4 (scores 100 and 50) move down a row, and the old last row (20)
        // drops off.
        setRow(expected, 4, 3, 100);
        setRow(expected, 5, 4, 50);
        assertArrayEquals(expected, canvas.recordHolder.recordStore.getRecord(1));
        record(3);
        Game.waitFor("the title", () -> canvas.screenState == 1);
    }

    @Test
    public void aScoreWithNoPlaceGetsTheMessageAndASoftKeyDiscardsANameEntry() throws Exception {
        byte[] table = table(100, 100, 100, 100, 100, 100);
        canvas.recordHolder.recordStore.setRecord(1, table, 0, 54);
        // 99 is below every score in a full table of 100s, so it gets the message screen (22) and
        // no entry.
        canvas.score = 99;
        pick(3);
        record(1);
        Game.waitFor("the message", () -> canvas.screenState == 22);
        Game.press(Game.FIRE);
        Game.waitFor("the records menu", () -> canvas.screenState == 19);

        canvas.score = 1000;
        record(1);
        Game.waitFor("the name entry", () -> canvas.screenState == 21);
        Game.press(Game.FIRE);
        // Unlike the in-game entry, SOFT after one letter here writes nothing and clears
        // insertIndex.
        Game.press(Game.SOFT);
        Game.waitFor("the records menu", () -> canvas.screenState == 19);
        assertEquals(-1, canvas.insertIndex);
        assertArrayEquals(table, canvas.recordHolder.recordStore.getRecord(1));
        record(3);
        Game.waitFor("the title", () -> canvas.screenState == 1);
    }

    @Test
    public void resettingTheTableOnYesWritesAnEmptyTableAndOnNoKeepsIt() throws Exception {
        byte[] table = table(500, 300, 300, 100, 50, 20);
        canvas.recordHolder.recordStore.setRecord(1, table, 0, 54);
        canvas.bestScore = 500;
        pick(3);
        record(2);
        Game.waitFor("the reset prompt", () -> canvas.screenState == 20);
        // DOWN selects choice 1, which keeps both the table and the best score.
        Game.press(Game.DOWN);
        assertEquals(1, canvas.resetChoice);
        Game.press(Game.FIRE);
        Game.waitFor("the records menu", () -> canvas.screenState == 19);
        assertArrayEquals(table, canvas.recordHolder.recordStore.getRecord(1));
        assertEquals(500, canvas.bestScore);

        record(2);
        Game.waitFor("the reset prompt", () -> canvas.screenState == 20);
        // UP selects choice 0, which writes the empty table and sets the best score to 0.
        Game.press(Game.UP);
        assertEquals(0, canvas.resetChoice);
        Game.press(Game.FIRE);
        Game.waitFor("the records menu", () -> canvas.screenState == 19);
        byte[] empty = new byte[54];
        for (int row = 0; row < 6; row++) {
            setRow(empty, row, canvas.alphabet.length() - 1, 0);
        }
        assertArrayEquals(empty, canvas.recordHolder.recordStore.getRecord(1));
        assertEquals(0, canvas.bestScore);
        record(3);
        Game.waitFor("the title", () -> canvas.screenState == 1);
    }

    @Test
    public void aboutShowsItsPanelAndFireGoesBack() {
        pick(4);
        Game.waitFor("the about panel", () -> canvas.screenState == 5 && canvas.aboutState == 1);
        Game.press(Game.FIRE);
        Game.waitFor("the title", () -> canvas.screenState == 1 && canvas.slideState == 1);
    }

    /** Moves the title selection down to the entry and picks it. */
    private void pick(int entry) {
        Game.waitFor("the title menu", () -> canvas.screenState == 1 && canvas.slideState == 1);
        // With six entries, six DOWN presses reach any entry from any start.
        for (int i = 0; i < 6 && canvas.titleIndex != entry; i++) {
            Game.press(Game.DOWN);
        }
        assertEquals(entry, canvas.titleIndex);
        Game.press(Game.FIRE);
    }

    /** Moves the records menu selection down to the entry and picks it. */
    private void record(int entry) {
        Game.waitFor("the records menu", () -> canvas.screenState == 19 && canvas.recordsMenuState == 1);
        // Four DOWN presses reach any of the records menu's four entries.
        for (int i = 0; i < 4 && canvas.recordsMenuIndex != entry; i++) {
            Game.press(Game.DOWN);
        }
        assertEquals(entry, canvas.recordsMenuIndex);
        Game.press(Game.FIRE);
    }

    /** A record table whose row r is named with letter r five times. */
    private static byte[] table(int... scores) {
        // Six rows of 9 bytes, with row r named by letter r and scored by scores[r].
        byte[] table = new byte[54];
        for (int row = 0; row < 6; row++) {
            setRow(table, row, row, scores[row]);
        }
        return table;
    }

    /** Row layout: 5 name bytes (alphabet indices), then the score, low byte first. */
    private static void setRow(byte[] table, int row, int letter, int score) {
        for (int i = 0; i < 5; i++) {
            table[row * 9 + i] = (byte) letter;
        }
        for (int i = 0; i < 4; i++) {
            // Byte i holds bits 8i to 8i+7 of the score: 500 gives 244, 1, 0, 0.
            table[row * 9 + 5 + i] = (byte) (score >> (8 * i));
        }
    }
}
