/*
 * Checks the first launch through Game.start: the canvas ends on the title menu, every title label
 * has text, and the record store holds one record with an empty table.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LaunchTest {

    @Test
    public void startsThroughTheSplashesToTheTitleMenuWithItsLabelsAndAnEmptyRecordTable() throws Exception {
        GameCanvas canvas = Game.start();
        assertEquals(1, canvas.screenState);
        for (String label : canvas.titleLabels) {
            assertFalse(label.isEmpty());
        }
        byte[] table = canvas.recordHolder.recordStore.getRecord(1);
        // 54 bytes are six rows of 9: five name bytes and a four-byte score.
        assertEquals(54, table.length);
        for (int row = 0; row < 6; row++) {
            assertEquals(canvas.alphabet.length() - 1, table[row * 9]);
            // Byte 8 of a row is the score's highest byte.
            assertEquals(0, table[row * 9 + 8]);
        }
        assertEquals(1, canvas.recordHolder.recordStore.getNumRecords());
    }
}
