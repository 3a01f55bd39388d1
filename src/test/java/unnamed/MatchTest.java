package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatchTest {

    /**
     * Set afresh by newGame in each test. The tests share the one running game.
     */
    private static GameCanvas c;
    private static int loadingSteps;

    /** Starts a new game from the title's first entry (FIRE), through the loading bar, at difficulty 0. */
    private static void newGame() {
        c = Game.start();
        // Forces the title menu with entry 0 selected, from whatever screen the last test left.
        Game.park();
        c.level = 0;
        c.titleIndex = 0;
        c.slideState = 1;
        c.slideX = 76;
        c.screenState = 1;
        int before = c.loadProgress;
        Game.press(Game.FIRE);
        Game.waitFor("play", () -> c.screenState == 2);
        // A full image load takes 14 steps, as asserted after each load.
        loadingSteps = c.loadProgress - before;
    }

    /** Runs one parked frame after a fresh serve and the given setup; the rally-end code, or -1. */
    private static int rallyEnd(Runnable setup) {
        // Called on the test thread while parked, so exactly one frame runs.
        Game.call("resetGame");
        setup.run();
        Game.call("updateFrame");
        return c.rallyOver ? c.rallyEndCode : -1;
    }

    private static int landing(int step, int x, int y) {
        return rallyEnd(() -> {
            // lastHitter 0 is the player, and 1 is the AI.
            c.ballStruck = true;
            c.lastHitter = step;
            c.ballX = x;
            c.ballY = y;
            // The ball is falling, so this frame counts it as landing at (x, y).
            c.ballVz = -1000;
        });
    }

    /** Puts a pick-up of the given kind under the actor and runs one parked frame. */
    private static void place(Motion item, Player actor, int kind) {
        item.active = true;
        item.x = actor.x;
        item.y = actor.y;
        // At the actor's spot and at rest, so the actor takes it this frame.
        item.z = item.dx = item.dy = item.dz = 0;
        item.kind = kind;
        Game.call("updateFrame");
        assertFalse(item.active);
    }

    /** The same, on a fresh serve with the actor's stamina at 3000. */
    private static void take(Motion item, Player actor, int kind) {
        Game.call("resetGame");
        // This is below the 4000 that kind 2 sets, so its effect shows.
        actor.stamina = 3000;
        place(item, actor, kind);
    }

    /** Runs one parked frame with pick-up A on the ground, or just above it, away from both actors. */
    private static void fly(int dz) {
        Motion item = c.itemA;
        item.active = true;
        // Away from both actors, so neither takes it.
        item.x = 10000;
        item.y = 200000;
        // A falling item starts 100 up. A rising one starts on the ground.
        item.z = dz < 0 ? 100 : 0;
        item.dx = item.dy = 0;
        item.dz = dz;
        Game.call("updateFrame");
        // Turned off again so later frames leave it alone.
        item.active = false;
    }

    @Test
    public void aServeStruckByThePlayerLeavesTheActorAndTheRallyEndsWithAPoint() {
        newGame();
        assertEquals(14, loadingSteps);
        assertEquals(102000, c.ballX);
        assertEquals(299000, c.ballY);
        // At the serve spot the ball is straight ahead, out of the bucket's reach: step left first.
        Game.hold(Game.LEFT, 8);
        int x = c.leftActor.x;
        // One step is 4500 wide. The wide range allows for key timing.
        int steps = (102000 - x) / 4500;
        assertTrue("steps " + steps, steps >= 4 && steps <= 13);
        assertEquals(0, (102000 - x) % 4500);
        c.keyPressed(Game.FIRE);
        Game.waitFor("the strike", () -> c.particlesActive);
        c.keyReleased(Game.FIRE);
        assertTrue(c.ballVy < 0 && c.ballVz > 0 && c.airborne);
        // Stamina loses 1 per step and 10 for the strike, so 8 steps leave 4482.
        assertEquals(4500 - steps - 10, c.leftActor.stamina);
        Game.waitFor("the ball in the far court", () -> c.ballY < 197000);
        int a = c.leftPoints;
        int b = c.rightPoints;
        Game.waitFor("the rally end", () -> c.rallyOver);
        int code = c.rallyEndCode;
        assertTrue("code " + code, code == 0 || code == 1);
        Game.waitFor("the next serve", () -> !c.rallyOver);
        assertEquals(a + (code == 0 ? 1 : 0), c.leftPoints);
        assertEquals(b + (code == 1 ? 1 : 0), c.rightPoints);
        // The winner serves: from 299000 for the player, from 95000 for the AI.
        assertEquals(code == 0 ? 299000 : 95000, c.ballY);
        assertEquals(102000, c.leftActor.x);
        // A new serve does not restore stamina.
        assertEquals(4500 - steps - 10, c.leftActor.stamina);
    }

    @Test
    public void ralliesEndWithTheCodeOfWhereAndHowTheBallWasLost() {
        newGame();
        Game.park();
        // A landing after the player's strike: in the far court the player wins it, elsewhere not.
        assertEquals(0, landing(0, 102000, 100000));
        assertEquals(1, landing(0, 102000, 250000));
        assertEquals(1, landing(0, 230000, 100000));
        // After the AI's strike: in the near court the AI wins it, beyond it the player does.
        assertEquals(1, landing(1, 102000, 300000));
        assertEquals(0, landing(1, 102000, 420000));
        // A ball off the far wall after the player's strike is the player's loss.
        assertEquals(1, rallyEnd(() -> {
            c.lastHitter = 0;
            c.airborne = true;
            c.ballX = 100000;
            c.ballY = -35000;
            c.ballHeight = 50000;
        }));
        // Four touches in a row by one side.
        assertEquals(1, rallyEnd(() -> c.leftTouches = 4));
        assertEquals(0, rallyEnd(() -> c.rightTouches = 4));
        // Three touches in a row are allowed.
        assertEquals(-1, rallyEnd(() -> c.rightTouches = 3));
        // The player's close-range touch resets the AI's count too.
        rallyEnd(() -> {
            c.rightTouches = 3;
            c.ballX = c.leftActor.x;
            c.ballY = c.leftActor.y;
        });
        assertEquals(0, c.rightTouches);
        assertEquals(1, c.leftTouches);
        // Lives or stamina at 0; the AI's pays the player 40 or 20 per difficulty step.
        c.score = 0;
        assertEquals(3, rallyEnd(() -> c.leftActor.lives = 0));
        assertEquals(3, rallyEnd(() -> c.leftActor.stamina = 0));
        assertEquals(0, c.score);
        assertEquals(2, rallyEnd(() -> c.rightActor.stamina = 0));
        // At difficulty 0, stamina at 0 pays 20 and lives at 0 pay 40, giving 60 in all.
        assertEquals(20, c.score);
        assertEquals(2, rallyEnd(() -> c.rightActor.lives = 0));
        assertEquals(60, c.score);
        // Code 2 ends the match, 24 frames on, with the win screen.
        c.screenState = 2;
        Game.waitFor("the win screen", () -> c.screenState == 9);
        Game.park();
        // Codes 0 and 1 give the point and the next serve to its winner.
        c.score = 0;
        c.popupShown = false;
        Game.call("resetRound", 0);
        assertEquals(1, c.leftPoints);
        // Code 0 also adds 2 to the score and shows it in the popup.
        assertEquals(2, c.score);
        assertTrue(c.popupShown);
        assertEquals(2, c.popupValue);
        assertEquals(299000, c.ballY);
        assertFalse(c.rightServing);
        Game.call("resetRound", 1);
        assertEquals(1, c.rightPoints);
        assertEquals(95000, c.ballY);
        assertTrue(c.rightServing);
    }

    @Test
    public void aStrikeThatMissesLeavesTheBallsSpeedAsItWas() {
        newGame();
        Game.park();
        Game.call("resetGame");
        c.ballVx = 1234;
        c.ballVy = -2345;
        c.ballVz = -600;
        // The ball straight ahead of either actor is out of its bucket's reach.
        assertEquals(false, Game.call("tryStrike", 0));
        assertEquals(false, Game.call("tryStrike", 1));
        assertEquals(1234, c.ballVx);
        assertEquals(-2345, c.ballVy);
        assertEquals(-600, c.ballVz);
        // With the actor here, the ball is within reach.
        c.leftActor.setPosition(130000, 320000);
        assertEquals(true, Game.call("tryStrike", 0));
        // A hit sets the upward speed to 6000, whatever it was before.
        assertEquals(6000, c.ballVz);
    }

    @Test
    public void pickUpsGiveTheirEffectToTheSideThatTakesThemAndSlideTheirPanelInAndOut() {
        newGame();
        Game.park();
        c.score = 0;
        take(c.itemA, c.leftActor, 1);
        assertEquals(1, c.leftPoints);
        take(c.itemA, c.leftActor, 2);
        assertEquals(4000, c.leftActor.stamina);
        take(c.itemA, c.leftActor, 3);
        assertTrue(c.leftSuperShot);
        take(c.itemA, c.leftActor, 4);
        assertTrue(c.leftArrowReady);
        take(c.itemA, c.leftActor, 5);
        // Kind 5 doubles the step from 4500.
        assertEquals(9000, c.leftStep);
        assertEquals(5, c.score);
        assertTrue(c.leftPanelShown);
        take(c.itemB, c.rightActor, 1);
        assertEquals(1, c.rightPoints);
        take(c.itemB, c.rightActor, 2);
        assertEquals(4000, c.rightActor.stamina);
        take(c.itemB, c.rightActor, 3);
        assertTrue(c.rightSuperShot);
        take(c.itemB, c.rightActor, 4);
        assertTrue(c.rightArrowReady);
        take(c.itemB, c.rightActor, 5);
        assertEquals(9000, c.rightStep);
        // The AI's pick-ups add nothing to the score.
        assertEquals(5, c.score);
        assertTrue(c.rightPanelShown);
        // A pick-up falls to the ground and stops there; one on the ground can be thrown up.
        fly(-3000);
        assertEquals(0, c.itemA.z);
        fly(3000);
        // A thrown item rises by dz in one frame.
        assertEquals(3000, c.itemA.z);
        // A new pick-up of a side replaces its old one.
        take(c.itemA, c.leftActor, 5);
        place(c.itemA, c.leftActor, 1);
        // Kind 1 replaced the speed pick-up, so the step is back to 4500.
        assertEquals(4500, c.leftStep);
        // The super shot: the AI's next touch costs it a life and ends the rally with code 4.
        c.leftSuperShot = true;
        // The ball is placed where the AI reaches it with this facing.
        c.rightActor.facing = 2;
        c.ballX = c.rightActor.x + 30000;
        c.ballY = c.rightActor.y + 10000;
        assertEquals(true, Game.call("tryStrike", 1));
        assertEquals(2, c.rightActor.lives);
        assertEquals(4, c.rallyEndCode);
        // The arrow, fired with key 0, costs the AI a life.
        take(c.itemA, c.leftActor, 4);
        c.screenState = 2;
        // 48 is the MIDP code for key 0.
        Game.press(48);
        Game.waitFor("the arrow's hit", () -> c.rightActor.lives == 2);
        // The speed pick-up doubles the player's step.
        Game.park();
        take(c.itemA, c.leftActor, 5);
        // The AI takes one too, so both panels slide out.
        place(c.itemB, c.rightActor, 2);
        c.screenState = 2;
        Game.hold(Game.LEFT, 4);
        assertTrue(c.leftActor.x < 102000);
        // Each step is now 9000.
        assertEquals(0, (102000 - c.leftActor.x) % 9000);
        Game.waitFor("both panels out", () -> !c.leftPanelShown && !c.rightPanelShown);
        assertEquals(-40, c.leftPanelX);
        // These are where the panels rest once they are out.
        assertEquals(176, c.rightPanelX);
    }

    @Test
    public void theWinScreenPaysTheStageAndMarginBonusThenResetsTheGameForTheNextStage() {
        newGame();
        Game.park();
        // Gives the AI speed, so the reset of rightStep and rightFast for the next stage shows.
        take(c.itemB, c.rightActor, 5);
        c.level = 1;
        c.stage = 2;
        c.score = 0;
        // 25 points win the match. The margin here is 20.
        c.leftPoints = 25;
        c.rightPoints = 5;
        c.screenState = 2;
        Game.waitFor("the win screen", () -> c.screenState == 9);
        Game.press(Game.FIRE);
        Game.waitFor("play", () -> c.screenState == 2);
        // (level + 1) * 50 * stage = 200, and a margin of 20 adds (level + 1) * 15.
        assertEquals(230, c.score);
        assertEquals(3, c.stage);
        assertEquals(0, c.leftPoints);
        assertEquals(0, c.rightPoints);
        assertEquals(4500, c.rightStep);
        assertFalse(c.rightFast);
    }

    @Test
    public void theLoseScreenReleasesTheImagesAndANewGameLoadsThemAgain() {
        newGame();
        Game.park();
        // 25 AI points lose the match.
        c.rightPoints = 25;
        c.score = 50;
        c.screenState = 2;
        Game.waitFor("the lose screen", () -> c.screenState == 8);
        Game.press(Game.FIRE);
        Game.waitFor("the title", () -> c.screenState == 1);
        assertNull(c.courtTiles[0]);
        assertNull(c.staminaFrame);
        // The load count goes back to 0 and climbs to 14 with the next load.
        assertEquals(0, c.loadProgress);
        Game.waitFor("the title menu", () -> c.slideState == 1);
        Game.press(Game.FIRE);
        Game.waitFor("play", () -> c.screenState == 2);
        assertEquals(14, c.loadProgress);
        assertNotNull(c.courtTiles[0]);
        assertNotNull(c.staminaFrame);
        assertEquals(0, c.rightPoints);
        assertEquals(1, c.stage);
        assertEquals(0, c.score);
    }
}
