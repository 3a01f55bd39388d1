/*
 * Runs a two-sided ball game on a full-screen MIDP canvas, along with its menus, loading screens
 * and a stored record table. startThread launches run, which every frameDelay milliseconds calls
 * the update step chosen by screenState and then repaints, while paint draws the screen for that
 * same state. keyPressed and keyReleased only set flags; the update steps read them, and
 * clearKeyStates consumes them. World positions are integers scaled by 1000 and become pixels
 * through one fixed linear projection plus scroll offsets. Boot passes through states 10, 11, 12,
 * 14 and 16, which load images, strings and records, before the title menu at state 1.
 */
package unnamed;

import Container.GameMidlet;

import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The same object is both the canvas that paints and the body of gameThread. Its fields are read
 * and written both by that thread and by the key callbacks.
 */
public final class GameCanvas extends FullCanvas implements Runnable {

    /**
     * startTime is read at the top of each loop pass. lastTime is the earliest time the next frame
     * may run, set to startTime + frameDelay when a frame starts. A pass that begins before
     * lastTime does nothing and goes straight back to the while test.
     */
    public long startTime = 0L;
    public long lastTime = 0L;
    /**
     * Frame period in milliseconds. 62 gives about 16 frames a second, and the counters advanced
     * in run count such frames: the 400 frames an item lives come to about 25 seconds.
     */
    public long frameDelay = 62L;
    public long sleepTime = 0L;
    /**
     * Counts frames while fireHeld is set. run drops the charge once the count passes 60.
     */
    public int fireTicks = 0;
    /**
     * Frames each loose item has existed, restarted by dropItem. run switches an item off when its
     * count reaches 401.
     */
    public int itemATicks = 0;
    public int itemBTicks = 0;
    /**
     * Set by a kind-5 pickup together with a step of 9000. clearPickUps restores the step to 4500
     * and clears the flag. The turn methods read these flags.
     */
    public boolean leftFast = false;
    public boolean rightFast = false;
    /**
     * Advanced by run while leftTurning is set. turnLeftActor puts it back to 0 when the turn
     * completes.
     */
    public int leftTurnTicks = 0;
    public boolean leftTurning = false;
    public boolean flagD = false;
    public int hitCount = 0;
    public int rightTurnTicks = 0;
    public boolean rightTurning = false;
    /**
     * One counter serves both swings. run advances it while either side swings, and the swing
     * methods rotate only on its even values, so a swing moves one facing step every two frames.
     */
    public int swingTicks = 0;
    /**
     * leftSwinging marks a swing in progress. leftWindUp is its first half, which rotates away
     * until facing 4; the actor then rotates back and strikes on reaching facing 6 or 2.
     */
    public boolean leftSwinging = false;
    public boolean leftWindUp = false;
    /**
     * The same pair for the right actor, whose wind-up ends at facing 0 before it swings back to 6
     * or 2.
     */
    public boolean rightSwinging = false;
    public boolean rightWindUp = false;
    /**
     * fireHeld is set by pressing FIRE or key 5, and only run's 60-frame limit or resetGame clear
     * it. canShoot is switched on while ballVisible is set and makes run count leftHitTicks.
     */
    public boolean fireHeld = false;
    public boolean canShoot = false;
    /**
     * Frames since the left side last touched the ball, counted while canShoot is set.
     * planCatchHigh holds the right actor still until this reaches 18, and planCatchEasy until it
     * reaches 32.
     */
    public int leftHitTicks = 0;
    /**
     * serveTicks counts frames while rightServing is set. servePending asks updateFrame to draw
     * servePoint once; servePoint selects which of two strike spots the serving actor walks to.
     */
    public int serveTicks = 0;
    public boolean servePending = false;
    public int servePoint = 0;
    /**
     * particlesActive is set by a successful swing and starts the spark burst. drawGame ends the
     * burst when particleTicks reaches 30.
     */
    public boolean particlesActive = false;
    public int particleTicks = 0;
    /**
     * Caret blink counter for the two name entry states, cycling 0 to 23. The caret shows for
     * values below 13, a little over half the cycle.
     */
    public int caretTicks = 0;
    /**
     * leftPanelShown makes updateFrame run updateLeftPanel. leftPanelHeld makes run count
     * leftPanelTicks during the panel's hold phase. The right trio below works the same way.
     */
    public boolean leftPanelHeld = false;
    public boolean leftPanelShown = false;
    public int leftPanelTicks = 0;
    public boolean rightPanelHeld = false;
    public boolean rightPanelShown = false;
    public int rightPanelTicks = 0;
    /**
     * Flame animation counters for flying arrows, cycling 0 to 63. drawGame shows one flame image
     * on multiples of 4 and the other image in between.
     */
    public int leftArrowTicks = 0;
    public int rightArrowTicks = 0;
    /**
     * After a pop (a touch that stops the ball and sends it straight up), cooldown blocks the left
     * proximity pop. run advances cooldownTimer, and updateFrame lifts the block at 24.
     */
    public boolean cooldown = false;
    public int cooldownTimer = 0;
    /**
     * Set when the ball reflects off a wall. Once no swing is running, it ends the rally against
     * the side in lastHitter.
     */
    public boolean wallHit = false;
    /**
     * The ball and its shadow are drawn only while ballReady is set. A spent super shot clears it,
     * and resetRound and resetGame set it again.
     */
    public boolean ballReady = false;
    /**
     * Set while FIRE or key 5 charges strikePower. It lets a left swing begin once the ball enters
     * range, and swingLeftActor clears it when the swing ends.
     */
    public boolean charging = false;
    /**
     * Set by a left touch and cleared by a right touch. It keeps the left easy hit and the
     * proximity pop from repeating before a return.
     */
    public boolean awaitingReturn = false;
    /**
     * Set when FIRE or key 5 is released. updateFrame consumes it when key 5 is pressed again.
     */
    public boolean fireRequested = false;
    public int blinkTicks = 0;
    /**
     * stage counts stages from 1 and multiplies the stage bonus in updateScore. score is the
     * running total. bestScore is the top stored score, read by loadRecordStore.
     */
    public int stage = 1;
    public int score = 0;
    public int bestScore = 0;
    /**
     * Points popup: popupValue is the last amount awarded, and it is shown while popupShown is
     * set, until drawGame clears it after popupTicks passes 32.
     */
    public int popupValue = 0;
    public boolean popupShown = false;
    public int popupTicks = 0;
    public GameMidlet midlet = null;
    public Thread gameThread = null;
    /**
     * Ends run's loop. Set by stopThread and by the quit entries of both menus.
     */
    public boolean stopRequested = false;
    /**
     * Left strike strength, as a percentage of the base speeds in tryStrike. It rests at 100 and
     * charging raises it to at most 156.
     */
    public int strikePower = 100;
    /**
     * Shared by randomBelow; the constructor reseeds it from the clock.
     */
    public static Random random = new Random(System.currentTimeMillis());
    public static final PackReader packReader = new PackReader();
    /**
     * Holds the latest chunk read from the image pack. Each chunk is decoded into an Image
     * straight away, so only one is held at a time.
     */
    public byte[] chunkBuffer = null;
    /**
     * Opened in the constructor only to count the bytes of res.txt into resourceLength.
     * loadStrings reopens the file and reads exactly that many bytes into buffer.
     */
    public DataInputStream resourceStream;
    public int resourceLength = 0;
    public byte[] buffer = null;
    public int burstX = 0;
    public int burstY = 0;
    public boolean burstShown = false;
    public int burstTicks = 0;
    public boolean leftArrowReady = false;
    public boolean rightArrowReady = false;
    public int leftArrowX = 0;
    public int leftArrowY = 0;
    public int rightArrowX = 0;
    public int rightArrowY = 0;
    public int leftArrowScreenX = 0;
    public int leftArrowScreenY = 0;
    public int rightArrowScreenX = 0;
    public int rightArrowScreenY = 0;
    public boolean leftArrowFlying = false;
    public boolean rightArrowFlying = false;
    public static final BitmapFont fontRenderer = new BitmapFont();
    public Image fontImage;
    /**
     * Loading steps done, from 0 to 14. loadImages advances it after each group of images, and
     * drawLoadingBar reveals loadProgress/14 of the fill.
     */
    public int loadProgress = 0;
    /**
     * Base images for drawSprite, one per pair of opposite directions: directions d and d + 4
     * share entry d % 4. ballFrames is paired the same way.
     */
    public Image[] arrowImages = new Image[4];
    /**
     * Indexed by an actor's facing, 0 to 7, so these arrays each hold eight frames.
     */
    public Image[] leftActorFrames = new Image[8];
    public Image[] rightActorFrames = new Image[8];
    public Image[] bodyImages = new Image[8];
    public Image[] ballFrames = new Image[4];
    public Image[] arrowSprites = new Image[2];
    public Image[] arrowFlames = new Image[4];
    /**
     * Indexed by flightFrame / 2 while the ball is airborne, and by 0 otherwise.
     */
    public Image[] ballSpinFrames = new Image[8];
    public Image[] shadowFrames = new Image[8];
    /**
     * Nine frames shared by the super-shot bubbles, which bubbleFrame indexes, and by the burst
     * animation, which burstTicks / 2 indexes.
     */
    public Image[] bubbleImages = new Image[9];
    /**
     * Entry 0 is drawn next to the left side's lives count and entry 1 next to the right side's.
     */
    public Image[] lifeIcons = new Image[2];
    public Image popupImage = null;
    public Image staminaFill = null;
    public Image staminaFrame = null;
    public Image powerFill = null;
    public Image[] itemSprites = new Image[5];
    public Image[] itemPictures = new Image[5];
    public Image itemShadow = null;
    /**
     * Three edge markers per side: entry 0 follows the actor, entry 1 is pinned to the left screen
     * edge and entry 2 to the right one.
     */
    public Image[] leftMarkers = new Image[3];
    public Image[] rightMarkers = new Image[3];
    /**
     * Nine pieces of a frame laid out as a 3x3 grid, with entries 0 to 2 the top row, 3 to 5 the
     * middle and 6 to 8 the bottom. panelTiles uses the same layout.
     */
    public Image[] boxTiles = new Image[9];
    public Image[] panelTiles = new Image[9];
    /**
     * Sixteen background tiles on a 4-column grid. tilePositions holds each tile's pixel offset,
     * and courtTileVisible records whether the tile overlaps the view after scrolling.
     */
    public Image[] courtTiles = new Image[16];
    public int courtTileHeight = 0;
    public int courtTileWidth = 0;
    public Image buttonImage2 = null;
    public Image arrowImage = null;
    public Image coinImage = null;
    public Image progressBarFill = null;
    public Image progressBarFrame = null;
    public Image[] loadingFrames = new Image[2];
    public Image menuBackground = null;
    public Image menuCursor = null;
    public boolean[] courtTileVisible = new boolean[16];
    public int[][] tilePositions = new int[16][2];
    public Image splashImageA;
    public Image splashImageB;
    public int splashTicks = 0;
    public int repaintCount = 0;
    /**
     * Null until a new game starts. It then holds the four field corners projected to pixels:
     * (0,0), (134,262), (326,212) and (191,-49) for the 204 by 394 field.
     */
    public int[][] courtCorners;
    /**
     * Wall corners projected to pixels. updateFrame multiplies entries [0][0] and [3][0] by 1000
     * and compares them with ballX as wall limits, which gives -80000 and 247000.
     */
    public int[][] wallCorners = new int[4][2];
    /**
     * Net corners as x, y and height. The projection folds the height into y at half weight.
     */
    public int[][] netCorners = new int[4][3];
    /**
     * Rally points per side. drawGame ends the match when either side reaches exactly 25.
     */
    public int leftPoints = 0;
    public int rightPoints = 0;
    public boolean ballStruck = false;
    /**
     * 0 when the left side touched the ball last, 1 when the right side did. It decides who loses
     * the point on a landing or a wall hit.
     */
    public int lastHitter = 0;
    /**
     * Why the rally ended, passed to resetRound 24 frames later. 0 means a point to the left side,
     * 1 a point to the right side, 2 the right side out of lives or stamina, 3 the left side out,
     * 4 the right side lost a life to a super shot, and 5 the left side lost one.
     */
    public int rallyEndCode = 0;
    /**
     * True while the right side has to serve. resetRound sets it for codes 1 and 5.
     */
    public boolean rightServing = false;
    /**
     * Height at which the right planner means to meet the ball. It is chosen once per flight,
     * while targetChosen is false.
     */
    public int meetHeight = 0;
    public boolean targetChosen = false;
    /**
     * Consecutive touches by each side; a touch by one side zeroes the other side's count. More
     * than 3 ends the rally against that side.
     */
    public int rightTouches = 0;
    public int leftTouches = 0;
    /**
     * rallyOver stops the round-end checks and the contact tests. run counts rallyOverTicks, and
     * updateFrame calls resetRound at exactly 24.
     */
    public boolean rallyOver = false;
    public int rallyOverTicks = 0;
    public Player leftActor;
    /**
     * Distance an actor moves per step, in world units: 4500, or 9000 after a kind-5 pickup.
     */
    public int leftStep = 4500;
    public int rightStep = 4500;
    /**
     * True while the right side should chase the ball. Left touches set it, and right strikes
     * clear it again.
     */
    public boolean ballVisible;
    public Player rightActor;
    /**
     * How the right side plays its next touch. 0 is a turned swing at a side strike spot, 1 an
     * easy hit through tryEasyHit, 2 a pop with the ball right over the actor. The planCatch
     * methods choose it.
     */
    public int aimMode = 0;
    /**
     * The last step computed by the right planners or the serve code: plus or minus the step size
     * on each axis, or 0.
     */
    public int deltaX = 0;
    public int deltaY = 0;
    /**
     * Loaded by loadStrings and drawn on the game screen in front of the stage number and the
     * score.
     */
    public String stageLabel = "";
    public String scoreLabel = "";
    /**
     * While airborne is set, run advances flightFrame, which picks the ball's spin frame.
     */
    public boolean airborne = false;
    public int flightFrame = 0;
    /**
     * Ball state in world units scaled by 1000. ballX spans the field 0..204000, and ballY spans
     * 0..394000 with the net at 197000. The three velocities are added to the position each frame.
     */
    public int ballX;
    public int ballY;
    public int ballHeight;
    public int ballVx;
    public int ballVy;
    public int ballVz;
    /**
     * meetTicks is the number of frames until the ball reaches meetHeight. laterRoot and
     * earlierRoot are the two roots found for that time.
     */
    public int meetTicks;
    public int laterRoot;
    public int earlierRoot;
    /**
     * Predicted ball position after meetTicks frames; the right side steers toward it.
     */
    public int targetX;
    public int targetY;
    /**
     * Loose pickups. Left strikes drop itemA, which bounces inside the left half and can only be
     * taken by the left actor; right strikes drop itemB on the right half.
     */
    public Motion itemA;
    public Motion itemB;
    /**
     * A super shot, armed by a kind-3 pickup, makes the next touch by the other side cost that
     * side a life.
     */
    public boolean skipRightPoint = false;
    public boolean leftSuperShot = false;
    public boolean skipLeftPoint = false;
    public boolean rightSuperShot = false;
    /**
     * Five trailing bubbles shown while a super shot is armed, each with a pixel position, a
     * countdown and a frame index. bubbleTick paces their updates to every other frame.
     */
    public int[][] bubblePos = new int[5][2];
    public int[] bubbleTimer = new int[5];
    public int[] bubbleFrame = new int[5];
    public int bubbleTick = 0;
    /**
     * Pickup panel positions and phases. The left panel slides between x -40 and 0 at y 100, and
     * the right one between 176 and 136 at y 70.
     */
    public int leftPanelX = -40;
    public int leftPanelY = 100;
    public int leftPanelState = 0;
    public int rightPanelX = 176;
    public int rightPanelY = 70;
    public int rightPanelState = 0;
    /**
     * Input flags. keyPressed sets them, keyReleased clears them, and clearKeyStates clears most
     * of them at the end of each menu update.
     */
    public boolean cancelRequested = false;
    public boolean keyUp = false;
    public boolean keyDown = false;
    public boolean keyRight = false;
    public boolean keyLeft = false;
    public boolean confirmPressed = false;
    public boolean fireAltHeld = false;
    public boolean arrowKeyHeld = false;
    /**
     * The current screen, read by both run and paint. It starts at 10 so that the first frame
     * loads the intro images.
     */
    public int screenState = 10;
    public int titleIndex = 0;
    /**
     * Text arrays start as empty strings, and loadStrings appends decoded characters to them. Each
     * array's length fixes how many lines its block reads.
     */
    public final String[] titleLabels = new String[]{"", "", "", "", "", ""};
    /**
     * Title panel x, sliding from 176 to 76. slideState is 0 while sliding in, 1 while waiting for
     * input and 2 while sliding out; the other menus use the same three phases.
     */
    public int slideX = 176;
    public int slideState = 0;
    /**
     * Difficulty from 0 to maxLevel. It chooses the right planner and multiplies every score award
     * by level + 1.
     */
    public int level = 0;
    public int maxLevel = 2;
    public final String[] levelLabels = new String[]{"", "", ""};
    public int difficultySlideX = 176;
    public int difficultyState = 0;
    /**
     * Pause menu selection, its highest index, its panel x (which slides from -120 to 0) and its
     * phase.
     */
    public int gameMenuIndex = 0;
    public int gameMenuMax = 3;
    public int gameMenuX = -120;
    public int gameMenuState = 0;
    public final String[] gameMenuLabels = new String[]{"", "", "", ""};
    public final String[] aboutLines = new String[]{"", "", "", "", ""};
    /**
     * About box x, sliding from 176 to 56.
     */
    public int aboutSlideX = 176;
    public int aboutState = 0;
    public final String[] loseLines = new String[]{"", ""};
    public final String[] winLines = new String[]{"", "", "", ""};
    /**
     * Two labels drawn below the results on the lose screen, the win screen and the score panel.
     * Entry 1 comes before the score.
     */
    public String[] resultLabels = new String[]{"", ""};
    public int scorePanelX = -100;
    public int scorePanelState = 0;
    /**
     * Pixel positions computed by updateFrame. The ball and shadow values already include the +50,
     * +105 screen offset; the arrow and item values do not, so drawGame adds it.
     */
    public int ballScreenX = 0;
    public int ballScreenY = 0;
    public int shadowScreenX = 0;
    public int shadowScreenY = 0;
    /**
     * Camera offsets added to every playfield draw. Negative values shift the field left and up,
     * which shows parts further right and down.
     */
    public int scrollX = 0;
    public int scrollY = 0;
    public int itemAScreenX = 0;
    public int itemAScreenY = 0;
    public int itemAShadowX = 0;
    public int itemAShadowY = 0;
    public int itemBScreenX = 0;
    public int itemBScreenY = 0;
    public int itemBShadowX = 0;
    public int itemBShadowY = 0;
    /**
     * Characters for name entry, filled by loadStrings. Record names store indexes into this
     * string, and its last index marks an unused slot.
     */
    public String alphabet = "";
    /**
     * Holder of the open record store, created by loadRecordStore.
     */
    public RecordHolder recordHolder;
    /**
     * Row of the record table where the current score goes, or -1 when it places nowhere.
     * updateRecordsMenu sets it.
     */
    public int insertIndex = -1;
    /**
     * Working copy of record 1: six rows of nine bytes, each five alphabet indexes followed by a
     * little-endian score. It is null while no screen needs it.
     */
    public byte[] recordData;
    public String[] recordsMenuLabels = new String[]{"", "", "", ""};
    public String[] newRecordLines = new String[]{"", ""};
    public String[] noPlaceLines = new String[]{"", "", ""};
    public String tableEntryTitle = "";
    public String[] resetLines = new String[]{"", "", "", "", ""};
    /**
     * The alphabet index under the cursor and the number of letters already stored during name
     * entry.
     */
    public byte cursorLetter = 0;
    public int letterCount = 0;
    /**
     * Positions and phases of the record table screen and of the records menu panel; both slide in
     * from 176.
     */
    public int recordsX = 176;
    public int recordsState = 0;
    public int recordsMenuX = 176;
    public int recordsMenuState = 0;
    public int recordsMenuIndex = 0;
    /**
     * 0 or 1 in the reset prompt, where 0 erases the table.
     */
    public int resetChoice = 0;
    /**
     * Twenty spark particles, each with a world position (x, y, height), its projected pixels and
     * its velocity.
     */
    public int[][] particlePositions = new int[20][3];
    public int[][] particleScreen = new int[20][2];
    public int[][] particleVelocities = new int[20][3];
    /**
     * Spread of the random spark velocities: x and y from -999 to 1000, and height from 0 to 3999.
     */
    public final int[] particleSpeeds = new int[]{1000, 1000, 4000};
    public String[] rulesLines;
    public int rulesLength = 0;
    public int rulesTop = 1;

    /**
     * Loads the four bitmap fonts and measures res.txt. Images, text and records are loaded later
     * by the state machine. A failure is printed and leaves the remaining fields unloaded.
     */
    public GameCanvas(GameMidlet midlet) {

        this.midlet = midlet;

        random.setSeed(System.currentTimeMillis());
        this.setFullScreenMode(true);

        // Each font image is decoded and passed to BitmapFont.loadFont with its .ini file under
        // ids 0 to 3. fontImage is reused for all four and let go afterwards.
        try {
            fontImage = Image.createImage("/res/font0.png");
            BitmapFont.loadFont("/res/font0.ini", fontImage, 0, this.getClass());
            fontImage = Image.createImage("/res/font1.png");
            BitmapFont.loadFont("/res/font1.ini", fontImage, 1, this.getClass());
            fontImage = Image.createImage("/res/font2.png");
            BitmapFont.loadFont("/res/font2.ini", fontImage, 2, this.getClass());
            fontImage = Image.createImage("/res/font3.png");
            BitmapFont.loadFont("/res/font3.ini", fontImage, 3, this.getClass());
            fontImage = null;
            chunkBuffer = null;

            BitmapFont.setSpacing(1);
            resourceLength = 0;
            // The length has to be known in advance, because loadStrings reads the whole file into
            // a buffer of exactly resourceLength bytes.
            resourceStream = new DataInputStream(this.getClass().getResourceAsStream("/res/res.txt"));

            // Count the bytes of the resource by reading until the stream ends
            try {
                while (true) {
                    resourceStream.readByte();
                    resourceLength++;
                }
            } catch (Exception e) {
                resourceStream.close();
            }

        } catch (Exception e) {
            System.out.println("Game.Game : cann't load images! Error " + e);
        }
    }

    /**
     * The frame loop of gameThread. Each frame runs one update step for screenState, repaints
     * synchronously and then sleeps out what is left of frameDelay. An exception ends the loop
     * after it is printed.
     */
    public final void run() {
        try {
            while (!stopRequested) {
                startTime = System.currentTimeMillis();
                // startTime reaching lastTime marks a new frame. Until then the loop spins without
                // doing anything.
                if (startTime >= lastTime) {
                    lastTime = startTime + frameDelay;
                    // One update step per state. The splash states 11 and 12 have no case here and
                    // change only inside paint.
                    switch (screenState) {
                        case 1:
                            updateTitleMenu();
                            break;
                        case 2:
                            // Game state: after updateFrame, every timer whose flag is set is
                            // advanced. The limits checked here take effect on the next frame,
                            // since updateFrame has already run for this one.
                            updateFrame();
                            if (fireHeld) {
                                ++fireTicks;
                            }
                            if (fireTicks > 60) {
                                fireTicks = 0;
                                fireHeld = false;
                                strikePower = 100;
                                charging = false;
                            }
                            // itemA and itemB exist by now: they are created when a new game is
                            // chosen, before state 2 can run.
                            if (itemA.active) {
                                ++itemATicks;
                            }
                            if (itemB.active) {
                                ++itemBTicks;
                            }
                            if (itemATicks > 400) {
                                itemA.active = false;
                            }
                            if (itemBTicks > 400) {
                                itemB.active = false;
                            }
                            if (leftTurning) {
                                ++leftTurnTicks;
                            }
                            if (rightTurning) {
                                ++rightTurnTicks;
                            }
                            // rallyOverTicks counts up toward the 24 at which updateFrame resets
                            // the round.
                            if (rallyOver) {
                                ++rallyOverTicks;
                            }
                            if (leftSwinging || rightSwinging) {
                                ++swingTicks;
                            }
                            if (flagD) {
                                ++hitCount;
                            }
                            if (rightServing) {
                                ++serveTicks;
                            }
                            if (airborne) {
                                ++flightFrame;
                            }
                            // flightFrame cycles 0–14. The wrap tests for equality, so flightFrame
                            // must only ever grow by one per tick.
                            if (flightFrame == 15) {
                                flightFrame = 0;
                            }
                            // leftHitTicks measures how long ago the left side touched the ball,
                            // and the right planners wait on it.
                            if (canShoot) {
                                ++leftHitTicks;
                            }
                            if (burstShown) {
                                ++burstTicks;
                            }
                            if (particlesActive) {
                                ++particleTicks;
                            }
                            if (cooldown) {
                                ++cooldownTimer;
                            }
                            if (popupShown) {
                                ++popupTicks;
                            }
                            if (blinkTicks == 65) {
                                blinkTicks = 0;
                            }
                            if (leftPanelHeld) {
                                ++leftPanelTicks;
                            }
                            if (rightPanelHeld) {
                                ++rightPanelTicks;
                            }
                            // Arrow flame timers run only while the arrow flies.
                            if (leftArrowFlying) {
                                ++leftArrowTicks;
                            }
                            if (rightArrowFlying) {
                                ++rightArrowTicks;
                            }
                            if (leftArrowTicks >= 64) {
                                leftArrowTicks = 0;
                            }
                            if (rightArrowTicks >= 64) {
                                rightArrowTicks = 0;
                            }
                            break;
                        case 3:
                            updateDifficultyMenu();
                            break;
                        case 4:
                            updateRecordScreen();
                            break;
                        case 5:
                            updateAbout();
                            break;
                        case 6:
                            // State 6 quits from inside the loop.
                            midlet.quit();
                            break;
                        case 7:
                            updateGameMenu();
                            break;
                        case 8:
                            // State 8 shows the lose screen. Its update step is releaseImages,
                            // which waits for confirm.
                            releaseImages();
                            break;
                        case 9:
                            // State 9 shows the win screen. updateScore waits for confirm to award
                            // the bonuses and start the next stage.
                            updateScore();
                            break;
                        case 10:
                            // State 10 runs once: loadIntroImages ends by switching to splash
                            // state 11.
                            loadIntroImages();
                            break;
                        case 13:
                            // State 13 loads the game images and then starts play in state 2.
                            loadImages();
                            break;
                        case 14:
                            // State 14 loads the text, then state 16 loads the record table and
                            // opens the title menu.
                            loadStrings();
                            break;
                        case 15:
                            updateScorePanel();
                            break;
                        case 16:
                            loadRecordStore();
                            break;
                        case 17:
                            updateNameEntry();
                            // Both name entry states also run the caret blink counter.
                            ++caretTicks;
                            if (caretTicks >= 24) {
                                caretTicks = 0;
                            }
                            break;
                        case 18:
                            updateNewRecord();
                            break;
                        case 19:
                            updateRecordsMenu();
                            break;
                        case 20:
                            updateResetPrompt();
                            break;
                        case 21:
                            updateTableEntry();
                            ++caretTicks;
                            if (caretTicks >= 24) {
                                caretTicks = 0;
                            }
                            break;
                        case 22:
                            updateNoPlace();
                            break;
                        case 23:
                            updateRules();
                            break;
                        default:
                    }

                    if (!stopRequested) {
                        // serviceRepaints returns only after paint has run, so each update is
                        // drawn before the next one starts.
                        this.repaint();
                        this.serviceRepaints();
                        ++repaintCount;
                    }

                    // Sleeps one millisecond less than the time left, and not at all when 2 ms or
                    // less remain. The spin at the top of the loop covers the rest.
                    sleepTime = lastTime - System.currentTimeMillis();

                    try {
                        if (sleepTime > 2L) {
                            Thread.sleep(sleepTime - 1L);
                        }
                    } catch (Exception e) {
                        System.out.println("Try to sleep: " + e);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Run Exception" + e);
        }
    }

    /**
     * Draws the screen for screenState. The pause menu and the score panel are drawn over the
     * playfield. Any exception is caught and printed.
     */
    public final void paint(Graphics graphics) {
        try {
            switch (screenState) {
                case 1:
                    drawTitleMenu(graphics);
                    break;
                case 2:
                    drawGame(graphics);
                    break;
                case 3:
                    drawDifficultyMenu(graphics);
                    break;
                case 4:
                    drawRecordScreen(graphics);
                    break;
                case 5:
                    drawAbout(graphics);
                    break;
                case 6:
                default:
                    break;
                case 7:
                    // The pause menu is drawn over the frozen playfield, which still shows the
                    // last game frame's positions.
                    drawGame(graphics);
                    drawGameMenu(graphics);
                    break;
                case 8:
                    drawLoseScreen(graphics);
                    break;
                case 9:
                    drawWinScreen(graphics);
                    break;
                case 11:
                    // The splash states have no update step in the run loop. splashTicks is the
                    // only thing that advances while they are shown.
                    ++splashTicks;
                    drawSplashA(graphics);
                    break;
                case 12:
                    ++splashTicks;
                    drawSplashB(graphics);
                    break;
                case 13:
                    drawLoadingBar(graphics);
                    break;
                case 15:
                    drawGame(graphics);
                    drawScorePanel(graphics);
                    break;
                case 17:
                    drawNameEntry(graphics);
                    break;
                case 18:
                    drawNewRecord(graphics);
                    break;
                case 19:
                    drawRecordsMenu(graphics);
                    break;
                case 20:
                    drawResetPrompt(graphics);
                    break;
                case 21:
                    drawTableEntry(graphics);
                    break;
                case 22:
                    drawNoPlace(graphics);
                    break;
                case 23:
                    drawRules(graphics);
            }
        } catch (Exception e) {
            System.out.println("Paint exception" + e);
        }
    }

    /**
     * Starts a new game thread at the intro loading state, with the title selection reset.
     */
    public final void startThread() {
        gameThread = new Thread(this);
        screenState = 10;
        titleIndex = 0;
        gameThread.start();
    }

    /**
     * Asks the loop to finish after its current pass. The thread is not joined.
     */
    public final void stopThread() {
        stopRequested = true;
        gameThread = null;
    }


    /**
     * Title menu: slides the panel in, moves titleIndex with the arrows, and on confirm slides out
     * and switches state. The slides stop only on exact values, so slideX must stay 176 minus a
     * multiple of 10.
     */
    private void updateTitleMenu() {
        switch (slideState) {
            case 0:
                // Steps of 10 from 176 reach 76 after 10 frames.
                if (slideX > 76) {
                    slideX -= 10;
                }

                if (slideX == 76) {
                    slideState = 1;
                }
                break;
            case 1:
                if (keyUp || keyLeft) {
                    --titleIndex;
                }

                if (keyDown || keyRight) {
                    ++titleIndex;
                }
                // The selection wraps around both ways over six entries, matching the six entries
                // of titleLabels. Pressing up and down in the same tick cancels out.
                if (titleIndex > 5) {
                    titleIndex = 0;
                }

                if (titleIndex < 0) {
                    titleIndex = 5;
                }
                if (confirmPressed) {
                    slideState = 2;
                }
                break;
            case 2:
                if (slideX < 176) {
                    slideX += 10;
                } else {
                    slideState = 0;
                    switch (titleIndex) {
                        // New game: builds the field geometry and both actors, resets the match,
                        // and sends the loop to state 13 so the game images load before play
                        // starts.
                        case 0:
                            screenState = 13;
                            // Raw corners in world units divided by 1000: the field is 204 wide
                            // and 394 long.
                            courtCorners = new int[4][2];
                            courtCorners[0][0] = 0;
                            courtCorners[0][1] = 0;
                            courtCorners[1][0] = 0;
                            courtCorners[1][1] = 394;
                            courtCorners[2][0] = 204;
                            courtCorners[2][1] = 394;
                            courtCorners[3][0] = 204;
                            courtCorners[3][1] = 0;
                            // The net crosses the field at y 197, with height 40 at its top
                            // corners.
                            netCorners[0][0] = 0;
                            netCorners[0][1] = 197;
                            netCorners[0][2] = 0;
                            netCorners[1][0] = 0;
                            netCorners[1][1] = 197;
                            netCorners[1][2] = 40;
                            netCorners[2][0] = 204;
                            netCorners[2][1] = 197;
                            netCorners[2][2] = 40;
                            netCorners[3][0] = 204;
                            netCorners[3][1] = 197;
                            netCorners[3][2] = 0;
                            // wallCorners is built from the raw map coordinates, so it must be
                            // filled before courtCorners is projected in place below. Reordering
                            // these loops would project the corners twice. The left corners sit 75
                            // units left of the field edge and the right ones 70 units right
                            // (subtracting -55 adds 55). All four sit 30 units beyond the near or
                            // far edge.
                            wallCorners[0][0] = courtCorners[0][0] - 60 - 15;
                            wallCorners[0][1] = courtCorners[0][1] - 30;
                            wallCorners[1][0] = courtCorners[1][0] - 60 - 15;
                            wallCorners[1][1] = courtCorners[1][1] + 30;
                            wallCorners[2][0] = courtCorners[2][0] - -55 + 15;
                            wallCorners[2][1] = courtCorners[2][1] + 30;
                            wallCorners[3][0] = courtCorners[3][0] - -55 + 15;
                            wallCorners[3][1] = courtCorners[3][1] - 30;

                            // Project the corner points into screen space (fixed-point, scaled by 1000)
                            int i;
                            for (i = 0; i < 4; ++i) {
                                int x = wallCorners[i][0];
                                int y = wallCorners[i][1];
                                // Worked example: wall corner (-75, -30) gives x (-70500 -
                                // 10260)/1000 = -80 and y (18150 - 19950)/1000 = -1.
                                wallCorners[i][0] = (x * 940 - y * -342) / 1000;
                                wallCorners[i][1] = (x * -242 + y * 665) / 1000;
                            }

                            for (i = 0; i < 4; ++i) {
                                int x = courtCorners[i][0];
                                int y = courtCorners[i][1];
                                courtCorners[i][0] = (x * 940 - y * -342) / 1000;
                                courtCorners[i][1] = (x * -242 + y * 665) / 1000;
                            }

                            for (i = 0; i < 4; ++i) {
                                int x = netCorners[i][0];
                                int y = netCorners[i][1];
                                netCorners[i][0] = (x * 940 - y * -342) / 1000;
                                // Net corner (0, 197, 40) gives x 67 and y (131005 - 20000)/1000 =
                                // 111, so the top of the net shows 20 pixels above its base.
                                netCorners[i][1] = (x * -242 + y * 665 - netCorners[i][2] * 500) / 1000;
                            }

                            itemA = new Motion();
                            itemB = new Motion();
                            // Both actors start centred in x. The left one stands at y 347000,
                            // 47000 in from its end, and the right one at y 45000.
                            leftActor = new Player(102000, 347000);
                            rightActor = new Player(102000, 45000);
                            // resetGame touches itemA and itemB, so they are built first. stage
                            // and score start over only here, not in resetGame.
                            resetGame();
                            stage = 1;
                            score = 0;
                            break;
                        case 1:
                            // The other entries: 1 opens the rules, 2 the difficulty menu, 3 the
                            // records menu and 4 the about box.
                            screenState = 23;
                            break;
                        case 2:
                            screenState = 3;
                            break;
                        case 3:
                            screenState = 19;
                            break;
                        case 4:
                            screenState = 5;
                            break;
                        case 5:
                            // stopRequested is set before quitting so the run loop exits and skips its
                            // repaint instead of drawing another frame.
                            stopRequested = true;
                            midlet.quit();
                    }
                }
        }

        // Consumes this frame's key presses, so one press moves the selection one step.
        clearKeyStates();
    }


    private void drawTitleMenu(Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        graphics.drawImage(menuBackground, 0, 0, 0);

        BitmapFont.setGraphics(graphics);
        BitmapFont.setSpacing(0);
        BitmapFont.setFont(1);

        // The panel is made of a left cap, three middle pieces and a right cap. The two rows are
        // two pixels apart. Every piece is placed using the width of panelTiles[0], so all pieces
        // must share that width or gaps and overlaps appear.
        graphics.drawImage(panelTiles[0], slideX, 186, 0);
        graphics.drawImage(panelTiles[1], slideX + panelTiles[0].getWidth(), 186, 0);
        graphics.drawImage(panelTiles[1], slideX + 2 * panelTiles[0].getWidth(), 186, 0);
        graphics.drawImage(panelTiles[1], slideX + 3 * panelTiles[0].getWidth(), 186, 0);
        graphics.drawImage(panelTiles[2], slideX + 4 * panelTiles[0].getWidth(), 186, 0);
        graphics.drawImage(panelTiles[6], slideX, 188, 0);
        graphics.drawImage(panelTiles[7], slideX + panelTiles[0].getWidth(), 188, 0);
        graphics.drawImage(panelTiles[7], slideX + 2 * panelTiles[0].getWidth(), 188, 0);
        graphics.drawImage(panelTiles[7], slideX + 3 * panelTiles[0].getWidth(), 188, 0);
        graphics.drawImage(panelTiles[8], slideX + 4 * panelTiles[0].getWidth(), 188, 0);
        // The cursor sits 5 pixels inside the panel's left edge and 1 pixel below its lower row.
        graphics.drawImage(menuCursor, slideX + 5, 189, 0);
        // The label moves with the panel, 53 pixels in from its left edge, and shows the entry
        // selected by titleIndex.
        BitmapFont.drawString(titleLabels[titleIndex], slideX + 50 + 3, 188, 1);
    }

    /**
     * Pause menu, which also detects a new best score. Before the menu runs, a score above
     * bestScore opens row 0 of the record table and routes through states 18 and 17 so a name can
     * be entered.
     */
    private void updateGameMenu()
    {
        if (score > bestScore) 
        {
            try 
            {
                // shift the stored entries down by one slot of 9 bytes
                recordData = recordHolder.recordStore.getRecord(1);
                // Row 5 is overwritten by row 4 and drops off. Row 0 is then blanked with the last
                // alphabet index in all nine bytes, and updateNameEntry later writes the name and
                // score there.
                for (int i = 5; i > 0; i--) 
                {
                    for (int j = 0; j < 9; j++) 
                    {
                        recordData[(i * 9) + j] = recordData[((i - 1) * 9) + j];
                    }
                }
                for (int i = 0; i < 9; i++) 
                {
                    recordData[i] = (byte)(alphabet.length() - 1);
                }
            } 
            catch (Exception ex) 
            {
                System.out.println("Can't load record in RunExitMenu()  " + ex);
            }
            // Name entry ends by setting bestScore to score, so this branch fires again only after
            // score grows further.
            screenState = 18;
            return;
        }
        
        switch (gameMenuState) 
        {
            case 0:
                
                if (gameMenuX < 0) // slide in
                {
                    gameMenuX += 10;
                }
                if (gameMenuX == 0) // done
                {
                    gameMenuState = 1;
                }
                break;

            case 1:
                if (keyUp || keyLeft)   // previous item
                {
                    gameMenuIndex--;
                }
                if (keyDown || keyRight) // next item
                {
                    gameMenuIndex++;
                }
                
                // Wraps gameMenuIndex within 0..gameMenuMax. drawGameMenu uses it to index gameMenuLabels, so
                // gameMenuMax must stay below gameMenuLabels.length (4).
                if (gameMenuIndex > gameMenuMax) 
                {
                    gameMenuIndex = 0;
                }
                if (gameMenuIndex < 0) 
                {
                    gameMenuIndex = gameMenuMax;
                }
                if (confirmPressed) 
                {
                    gameMenuState = 2;
                }
                break;

            case 2:
                
                if (gameMenuX != -120) // slide off
                {
                    gameMenuX -= 10;
                } 
                else // done, now init next
                {
                    gameMenuState = 0;

                    switch (gameMenuIndex)
                    {
                        case 0:
                            // Entry 0 resumes play, 1 shows the score panel, 2 returns to the
                            // title and 3 quits.
                            screenState = 2;
                            break;

                        case 1:
                            screenState = 15;
                            break;

                        case 2: // back to state 1, releasing the game images
                            screenState = 1;

                            // The same release as releaseImages: the images loaded by loadImages
                            // are dropped, so a new game loads them again through state 13.
                            for (int i = 0; i < 8; ++i) 
                            {
                                if (i < 4) 
                                {
                                    arrowImages[i] = null;
                                    ballFrames[i] = null;
                                }
                                leftActorFrames[i] = null;
                                rightActorFrames[i] = null;
                                bodyImages[i] = null;
                                ballSpinFrames[i] = null;
                                shadowFrames[i]=null;
                           
                            }
                            arrowSprites[0] = null;           
                            arrowSprites[1] = null;
                            
                            for (int i = 0; i < arrowFlames.length; ++i)
                            {
                                arrowFlames[i] = null;
                            }
                            for (int i = 0; i < bubbleImages.length; ++i)
                            {
                                bubbleImages[i] = null;
                            }
                            for (int i = 0; i < lifeIcons.length; ++i) 
                            {
                                lifeIcons[i] = null;
                            }
                             popupImage = null;
                            staminaFill = null;
                            staminaFrame = null;
                            powerFill = null;
                            itemShadow = null;
                            // leftMarkers and rightMarkers both have 3 slots, so one bound serves
                            // both.
                            for (int i = 0; i < leftMarkers.length; ++i) 
                            {
                                leftMarkers[i] = null;
                                rightMarkers[i] = null;
                            }
                            for (int i = 0; i < courtTiles.length; ++i)
                           {
                                courtTiles[i] = null;
                            }
                               buttonImage2 = null;
                               arrowImage = null;
                               coinImage = null;
                               
                            // panelTiles and menuCursor are not released here; drawGameMenu and
                            // drawScorePanel still draw them.
                            loadProgress = 0;
                            break;

                        case 3:// quit
                            stopRequested = true;
                            midlet.quit();
                            break;
                    }
                }
                break;
        }
        clearKeyStates();
    }

    private void drawGameMenu(Graphics g)     // draws the sliding menu panel
    {
        BitmapFont.setGraphics(g);
        BitmapFont.setSpacing(0);
        BitmapFont.setFont(1);
        // The top row is a left cap, four middles and a right cap, each placed one panelTiles[0]
        // width apart. The tiles are assumed to share that width.
        g.drawImage(panelTiles[0], gameMenuX, 50, 0);
        g.drawImage(panelTiles[1], gameMenuX + panelTiles[0].getWidth(), 50, 0);
        g.drawImage(panelTiles[1], gameMenuX + (panelTiles[0].getWidth() * 2), 50, 0);
        g.drawImage(panelTiles[1], gameMenuX + (panelTiles[0].getWidth() * 3), 50, 0);
        g.drawImage(panelTiles[1], gameMenuX + (panelTiles[0].getWidth() * 4), 50, 0);
        g.drawImage(panelTiles[2], gameMenuX + (panelTiles[0].getWidth() * 5), 50, 0);

        g.drawImage(panelTiles[6], gameMenuX, 52, 0);
        g.drawImage(panelTiles[7], gameMenuX + panelTiles[0].getWidth(), 52, 0);
        g.drawImage(panelTiles[7], gameMenuX + (panelTiles[0].getWidth() * 2), 52, 0);
        g.drawImage(panelTiles[7], gameMenuX + (panelTiles[0].getWidth() * 3), 52, 0);
        g.drawImage(panelTiles[7], gameMenuX + (panelTiles[0].getWidth() * 4), 52, 0);
        g.drawImage(panelTiles[8], gameMenuX + (panelTiles[0].getWidth() * 5), 52, 0);

        // The cursor sits 110 pixels into the panel and the label starts 55 pixels in.
        g.drawImage(menuCursor, (gameMenuX + 120) - 10, 53, 0);

        BitmapFont.drawString(gameMenuLabels[gameMenuIndex], (gameMenuX + 60) - 5, 52, 1);
         
    }

    /**
     * Score panel over the paused playfield: it slides in, waits for confirm, slides out and
     * returns to the pause menu.
     */
    private void updateScorePanel()
    {
        
        switch (scorePanelState) 
        {
            case 0:
                // scorePanelX is used as the x offset of the panel. Steps of 10 from -100 reach
                // exactly 0 after 10 updates.
                if (scorePanelX < 0) 
                {
                    scorePanelX += 10; // slide in
                }

                if (scorePanelX == 0) 
                {
                    scorePanelState = 1;
                }
                break;
            case 1:
                if (confirmPressed) {
                    scorePanelState = 2;
            
                } 
                break;
            case 2:
                // Stops at exactly -100, then moves on to state 7 and resets scorePanelState so the next
                // entry slides in again.
                if (scorePanelX > -100) 
                {
                    scorePanelX -= 10; // slide out
                } 
                else 
                {
                    screenState = 7;
                    scorePanelState = 0;
                }
                break;
            default:
                break;
     
        }
        clearKeyStates();
    }

    private void drawScorePanel(Graphics g)     // draws the sliding score panel
    {
        BitmapFont.setGraphics(g);
        BitmapFont.setSpacing(0);
        BitmapFont.setFont(0);
        g.setColor(0, 0, 100);
      
         g.drawImage(panelTiles[0], scorePanelX, 100, 0);
        g.drawImage(panelTiles[1], scorePanelX + panelTiles[0].getWidth(), 100, 0);
        g.drawImage(panelTiles[1], (scorePanelX + (panelTiles[0].getWidth() * 2)), 100, 0);
        g.drawImage(panelTiles[1], scorePanelX + (panelTiles[0].getWidth() * 3), 100, 0);
        g.drawImage(panelTiles[2], (scorePanelX + (panelTiles[0].getWidth() * 4)), 100, 0);

        // The lower row is placed one panelTiles[0] height below the upper row.
        g.drawImage(panelTiles[6], scorePanelX, (100 + panelTiles[0].getHeight()), 0);
        g.drawImage(panelTiles[7], scorePanelX + panelTiles[0].getWidth(), (100 + panelTiles[0].getHeight()), 0);
        g.drawImage(panelTiles[7], scorePanelX + (panelTiles[0].getWidth() * 2), (100 + panelTiles[0].getHeight()), 0);
        g.drawImage(panelTiles[7], scorePanelX + (panelTiles[0].getWidth() * 3), (100 + panelTiles[0].getHeight()), 0);
        g.drawImage(panelTiles[8], scorePanelX + (panelTiles[0].getWidth() * 4), (100 + panelTiles[0].getHeight()), 0);
        // resultLabels[0] is the heading; resultLabels[1] and the current score go on the next
        // font line.
        BitmapFont.drawString(resultLabels[0], scorePanelX+10, 105, 0);
        BitmapFont.drawString(resultLabels[1]+" "+score, scorePanelX+50, (105+BitmapFont.getLineHeight()), 1);
    }

    /**
     * One game frame, in this order: pause check, round-end checks, charge input, contact tests,
     * right serve and planning, left movement, turning toward the ball, items, bubbles, ball
     * flight, rally outcome, sparks, turn and swing animations, panels, arrows, and finally all
     * screen projections and scrolling. The projections run last so drawGame shows this frame's
     * positions.
     */
    private void updateFrame() {
        // Cancel opens the pause menu with its first entry selected, and nothing else runs this
        // frame.
        if (this.cancelRequested) {
            this.screenState = 7;
            this.gameMenuIndex = 0;
            return;
        }
        // Round-end checks run once per rally. Later checks overwrite rallyEndCode, so if both
        // actors run out in the same frame, the left side's code 3 wins. The right running out of
        // lives and stamina in one frame scores both bonuses: at level 2, 120 + 60, with popupValue
        // left at 60.
        if (!this.rallyOver) {
            if (this.rightActor.lives == 0) {
                score += 40 * (this.level + 1);
                popupValue = 40 * (this.level + 1);
                popupShown = true;
                this.rallyOver = true;
                this.rallyEndCode = 2;
            }
            if (this.leftActor.lives == 0) {
                this.rallyOver = true;
                this.rallyEndCode = 3;
            }
            if (this.rightActor.stamina <= 0) {
                score += 20 * (this.level + 1);
                popupValue = 20 * (this.level + 1);
                popupShown = true;
                this.rallyOver = true;
                this.rallyEndCode = 2;
            }
            if (this.leftActor.stamina <= 0) {
                this.rallyOver = true;
                this.rallyEndCode = 3;
            }
        }
        // strikePower climbs 7 per frame while at most 150, so from 100 it stops at 156 after 8
        // frames. charging is never cleared here.
        if ((this.fireAltHeld || this.confirmPressed) && this.strikePower <= 150) {
            this.strikePower += 7;
            this.charging = true;
        }
        // A new press of key 5 after any fire release restarts the charge at 100 and consumes the
        // release. The charge step above has already run this frame, so it is overwritten. FIRE
        // alone never meets this test.
        if (this.fireRequested && this.fireAltHeld) {
            this.fireRequested = false;
            this.strikePower = 100;
        }
        // Contact, serve, planning and movement run only during a live rally and while no left
        // swing is under way.
        if (!this.rallyOver && !this.leftSwinging) {
            // With charging, the ball entering this zone (60000 left to 70000 right, 60000
            // before to 40000 after leftActor) sets leftSwinging. That skips this whole contact block on
            // later frames.
            if (this.ballY > this.leftActor.y - 60000 && this.ballY < this.leftActor.y + 40000 && this.ballX >= this.leftActor.x - 60000 && this.ballX <= this.leftActor.x + 70000 && this.charging) {
                this.leftSwinging = true;
                this.leftWindUp = true;
            }
            // awaitingReturn stays set until the right side makes contact, so this kind of left touch
            // cannot repeat before a return. It also blocks the proximity contact below in the
            // same frame.
            if (this.ballHeight <= 20000 && (this.ballVx != 0 || this.ballVy != 0) && !this.awaitingReturn && this.tryEasyHit(0)) {
                this.ballStruck = true;
                this.ballVisible = true;
                this.targetChosen = false;
                this.lastHitter = 0;
                ++this.leftTouches;
                this.rightTouches = 0;
                this.airborne = true;
                this.awaitingReturn = true;
                this.leftHitTicks = 0;
                // With rightSuperShot set, a left touch costs leftActor a life and ends the rally
                // with code 5.
                if (this.rightSuperShot) {
                    --this.leftActor.lives;
                    this.burstX = this.ballX;
                    this.burstY = this.ballY;
                    this.rightSuperShot = false;
                    this.burstShown = true;
                    this.ballReady = false;
                    this.rallyOver = true;
                    this.rallyEndCode = 5;
                }
            }
            // run advances cooldownTimer while cooldown is set. After 24 frames the proximity pop
            // below is allowed again.
            if (this.cooldownTimer >= 24) {
                this.cooldown = false;
                this.cooldownTimer = 0;
            }
            // Proximity pop: a ball within 15000 of the left actor on both axes and at most 30000
            // high is stopped and sent straight up.
            if (this.ballY >= this.leftActor.y - 15000 && this.ballY <= this.leftActor.y + 15000 && !this.awaitingReturn && !this.cooldown && this.ballX >= this.leftActor.x - 15000 && this.ballX <= this.leftActor.x + 15000 && this.ballHeight <= 30000) {
                this.ballVx = 0;
                this.ballVy = 0;
                this.ballVz = 5700;
                this.ballStruck = true;
                ++this.leftTouches;
                this.rightTouches = 0;
                this.airborne = true;
                this.cooldown = true;
                if (this.rightSuperShot) {
                    --this.leftActor.lives;
                    this.burstX = this.ballX;
                    this.burstY = this.ballY;
                    this.rightSuperShot = false;
                    this.burstShown = true;
                    this.ballReady = false;
                    this.rallyOver = true;
                    this.rallyEndCode = 5;
                }
            }
            // After a bounce and 24 ticks of serveTicks, the right actor picks one of two strike
            // points at random, once while servePending is set, and walks toward it.
            if (this.rightServing && this.serveTicks >= 24) {
                // The server turns toward direction 0 on every serve frame.
                this.rightActor.turnTo(0);
                if (this.servePending) {
                    // randomBelow(2) gives 0 or 1.
                    this.servePoint = GameCanvas.randomBelow(2);
                    this.servePending = false;
                }
                int tx = 0;
                int ty = 0;
                if (this.servePoint == 0) {
                    // servePoint 0 steers to the point 32500 toward -x and 2500 toward +y of the
                    // actor, the middle of the facing-6 strike zone in tryStrike(1). servePoint 1
                    // steers to the point 37500 toward +x.
                    this.deltaX = this.rightStep * GameCanvas.sign(this.ballX - (this.rightActor.x - 32500));
                    this.deltaY = this.rightStep * GameCanvas.sign(this.ballY - (this.rightActor.y - -2500));
                    tx = this.rightActor.x - 32500;
                    ty = this.rightActor.y - -2500;
                } else {
                    this.deltaX = this.rightStep * GameCanvas.sign(this.ballX - (this.rightActor.x + 37500));
                    this.deltaY = this.rightStep * GameCanvas.sign(this.ballY - this.rightActor.y);
                    tx = this.rightActor.x + 37500;
                    ty = this.rightActor.y;
                }
                if (this.rightActor.stamina >= 0) {
                    // step toward the target only while it does not overshoot it
                    if ((tx + this.deltaX - this.ballX) / 1000 * (tx - this.ballX) / 1000 >= 0) {
                        this.rightActor.x += this.deltaX;
                    } else if ((ty + this.deltaY - this.ballY) / 1000 * (ty - this.ballY) / 1000 >= 0) {
                        this.rightActor.y += this.deltaY;
                    }
                }
                // Once the ball lies in the chosen zone, the serve ends and a right swing starts,
                // and swingRightActor strikes at its end. Clearing rightServing stops this block
                // on later frames.
                if (this.servePoint == 0 && this.ballX >= this.rightActor.x - 55000 && this.ballX <= this.rightActor.x - 10000 && this.ballY <= this.rightActor.y - -25000 && this.ballY >= this.rightActor.y - 20000) {
                    this.ballStruck = true;
                    this.rightServing = false;
                    this.serveTicks = 0;
                    this.lastHitter = 1;
                    this.airborne = false;
                    this.rightSwinging = true;
                    this.rightWindUp = true;
                }
                if (this.servePoint == 1 && this.ballX >= this.rightActor.x + 15000 && this.ballX <= this.rightActor.x + 60000 && this.ballY <= this.rightActor.y - -15000 && this.ballY >= this.rightActor.y - 0) {
                    this.ballStruck = true;
                    this.rightServing = false;
                    this.serveTicks = 0;
                    this.lastHitter = 1;
                    this.airborne = false;
                    this.rightSwinging = true;
                    this.rightWindUp = true;
                }
            }
            // While the right side chases the ball, the level picks the planner: 0 uses
            // planCatchEasy, 1 planCatchHigh and 2 planCatchLow.
            if (this.ballVisible) {
                this.canShoot = true;
                switch (this.level) {
                    case 0: {
                        this.planCatchEasy();
                        break;
                    }
                    case 1: {
                        this.planCatchHigh();
                        break;
                    }
                    case 2: {
                        this.planCatchLow();
                        break;
                    }
                }
                // In aim mode 0 the swing starts early. The ball's position 7 frames ahead, at
                // constant velocity, must lie in the strike zone for the current facing and at
                // most 80000 high.
                if (this.rightActor.facing == 2 && this.aimMode == 0 && this.ballHeight + this.ballVz * 7 <= 80000 && this.ballY + this.ballVy * 7 <= this.rightActor.y - -22500 && this.ballY + this.ballVy * 7 >= this.rightActor.y - 0 && this.ballX + this.ballVx * 7 >= this.rightActor.x + 15000 && this.ballX + this.ballVx * 7 <= this.rightActor.x + 60000) {
                    System.out.println("anime2");
                    System.out.println("select = " + this.aimMode);
                    this.rightSwinging = true;
                    this.rightWindUp = true;
                }
                // The facing-6 test is skipped when a swing already started this frame, so one
                // frame starts at most one swing.
                if (this.rightActor.facing == 6 && !this.rightSwinging && this.aimMode == 0 && this.ballHeight + this.ballVz * 7 <= 80000 && this.ballY + this.ballVy * 7 <= this.rightActor.y - -25000 && this.ballY + this.ballVy * 7 >= this.rightActor.y - 20000 && this.ballX + this.ballVx * 7 >= this.rightActor.x - 55000 && this.ballX + this.ballVx * 7 <= this.rightActor.x - 10000) {
                    this.rightSwinging = true;
                    this.rightWindUp = true;
                }
                // The right side's pop uses 5400. It clears awaitingReturn, letting the left's
                // tryEasyHit contact fire again.
                if (this.aimMode == 2 && this.ballY <= this.rightActor.y + 15000 && this.ballY >= this.rightActor.y - 15000 && this.ballX >= this.rightActor.x - 15000 && this.ballX <= this.rightActor.x + 15000 && this.ballHeight <= 30000) {
                    this.ballVx = 0;
                    this.ballVy = 0;
                    this.ballVz = 5400;
                    this.targetChosen = false;
                    this.ballVisible = true;
                    ++this.rightTouches;
                    this.leftTouches = 0;
                    this.airborne = true;
                    this.awaitingReturn = false;
                    this.cooldown = true;
                    // With leftSuperShot set, a right touch costs rightActor a life, scores 10 per
                    // level step and ends the rally with code 4.
                    if (this.leftSuperShot) {
                        --this.rightActor.lives;
                        score += 10 * (this.level + 1);
                        this.popupValue = 10 * (this.level + 1);
                        this.popupShown = true;
                        this.burstX = this.ballX;
                        this.burstY = this.ballY;
                        this.leftSuperShot = false;
                        this.burstShown = true;
                        this.ballReady = false;
                        this.rallyOver = true;
                        this.rallyEndCode = 4;
                    }
                }
                // Aim mode 1 returns the ball through tryEasyHit, which sends it back toward +y at
                // reduced speed.
                if (this.ballHeight <= 20000 && this.aimMode == 1 && this.tryEasyHit(1)) {
                    System.out.println("EasyBlow true");
                    this.ballStruck = true;
                    this.ballVisible = true;
                    this.rightServing = false;
                    this.targetChosen = false;
                    this.lastHitter = 1;
                    ++this.rightTouches;
                    this.leftTouches = 0;
                    this.awaitingReturn = false;
                    this.airborne = true;
                    if (this.leftSuperShot) {
                        --this.rightActor.lives;
                        score += 10 * (this.level + 1);
                        this.popupValue = 10 * (this.level + 1);
                        this.popupShown = true;
                        this.burstX = this.ballX;
                        this.burstY = this.ballY;
                        this.leftSuperShot = false;
                        this.ballReady = false;
                        this.burstShown = true;
                        this.rallyOver = true;
                        this.rallyEndCode = 4;
                    }
                }
            }
            // Arrow keys move the left actor only while it has stamina. Each step costs one point.
            if (this.leftActor.stamina != 0) {
                // These bounds keep the actor near its own half. Moving toward -y is allowed while
                // y is at least 212000, and toward +y while y is at most 409000.
                if (this.keyUp && this.leftActor.y - 15000 >= 197000) {
                    if (!this.leftTurning) {
                        // A new turn is set only when no turn is in progress. While direction
                        // differs from targetDirection the actor turns instead of moving, and leftTurning
                        // hands the turn to turnLeftActor. Codes: 0 is -y, 4 is +y, 2 is +x, 6
                        // is -x.
                        this.leftActor.turnTo(0);
                    }
                    if (this.leftActor.direction != this.leftActor.targetDirection) {
                        this.leftTurning = true;
                    } else {
                        this.leftActor.y -= this.leftStep;
                        --this.leftActor.stamina;
                    }
                }
                if (this.keyDown && this.leftActor.y - 15000 <= 394000) {
                    if (!this.leftTurning) {
                        this.leftActor.turnTo(4);
                    }
                    if (this.leftActor.direction != this.leftActor.targetDirection) {
                        this.leftTurning = true;
                    } else {
                        this.leftActor.y += this.leftStep;
                        --this.leftActor.stamina;
                    }
                }
                // Moving toward +x is allowed while x is at most 259000, and toward -x while x is
                // at least -60000.
                if (this.keyRight && this.leftActor.x - 55000 <= 204000) {
                    if (!this.leftTurning) {
                        this.leftActor.turnTo(2);
                    }
                    if (this.leftActor.direction != this.leftActor.targetDirection) {
                        this.leftTurning = true;
                    } else {
                        this.leftActor.x += this.leftStep;
                        --this.leftActor.stamina;
                    }
                }
                if (this.keyLeft && this.leftActor.x >= -60000) {
                    if (!this.leftTurning) {
                        this.leftActor.turnTo(6);
                    }
                    if (this.leftActor.direction != this.leftActor.targetDirection) {
                        this.leftTurning = true;
                    } else {
                        this.leftActor.x -= this.leftStep;
                        --this.leftActor.stamina;
                    }
                }
            }
            // Outside swings, each actor turns toward the side the ball is on. Facing 6 pairs with
            // the ball at -x and facing 2 with the ball at +x, as the zones in tryEasyHit and
            // tryStrike expect. The left actor reacts only while ballY is below its y + 15000, the
            // right one only while ballY is above its y - 15000.
            if (this.ballX < this.leftActor.x - 10000 && this.ballY < this.leftActor.y + 15000 && this.leftActor.facing != 6 && !this.leftSwinging) {
                this.leftActor.rotateLeft();
            }
            if (this.ballX > this.leftActor.x + 10000 && this.ballY < this.leftActor.y + 15000 && this.leftActor.facing != 2 && !this.leftSwinging) {
                this.leftActor.rotateRight();
            }
            if (this.ballX < this.rightActor.x - 10000 && this.ballY > this.rightActor.y - 15000 && this.rightActor.facing != 6 && !this.rightSwinging) {
                this.rightActor.rotateRight();
            }
            if (this.ballX > this.rightActor.x + 10000 && this.ballY > this.rightActor.y - 15000 && this.rightActor.facing != 2 && !this.rightSwinging) {
                this.rightActor.rotateLeft();
            }
        }
        // Loose item A bounces inside x 0..204000 and y 207000..394000, the left half beyond the
        // net band.
        if (this.itemA.active) {
            if (this.itemA.x <= 0 || this.itemA.x >= 204000) {
                this.itemA.dx = -this.itemA.dx;
            }
            if (this.itemA.y <= 207000 || this.itemA.y >= 394000) {
                this.itemA.dy = -this.itemA.dy;
            }
            System.out.println("type = " + this.itemA.kind);
            // Pickup box: 15000 either side in x, 30000 before to 15000 after in y, and at most
            // 20000 high. A kind value outside 1–5 still consumes the item and scores.
            if (this.itemA.x + 10 >= this.leftActor.x - 15000 && this.itemA.x - 10 <= this.leftActor.x + 15000 && this.itemA.y + 10 >= this.leftActor.y - 30000 && this.itemA.y - 10 <= this.leftActor.y + 15000 && this.itemA.z <= 20000) {
                // clearPickUps(0) first clears the side's earlier effect flags, so effects do not
                // stack. Kind 1 adds a point, 2 adds stamina, 3 arms a super shot, 4 arms an arrow
                // and 5 gives a faster step.
                switch (this.itemA.kind) {
                    case 1: {
                        this.clearPickUps(0);
                        ++this.leftPoints;
                        break;
                    }
                    case 2: {
                        this.clearPickUps(0);
                        this.leftActor.addStamina(1000);
                        break;
                    }
                    case 3: {
                        this.clearPickUps(0);
                        this.leftSuperShot = true;
                        // The bubbles restart staggered: timer i makes bubble i respawn on the
                        // i-th paced update.
                        for (int i = 0; i < this.bubblePos.length; ++i) {
                            this.bubbleFrame[i] = 0;
                            this.bubbleTimer[i] = i;
                            for (int j = 0; j < this.bubblePos[i].length; ++j) {
                                this.bubblePos[i][j] = 0;
                            }
                        }
                        this.bubbleTick = 0;
                        break;
                    }
                    case 4: {
                        this.clearPickUps(0);
                        this.leftArrowReady = true;
                        break;
                    }
                    case 5: {
                        this.clearPickUps(0);
                        this.leftFast = true;
                        this.leftStep = 9000;
                        break;
                    }
                }
                this.itemA.active = false;
                // Taking item A also scores level + 1 and opens the left panel from its starting
                // position.
                score += this.level + 1;
                this.popupValue = this.level + 1;
                this.popupShown = true;
                this.leftPanelShown = true;
                this.leftPanelTicks = 0;
                this.leftPanelHeld = false;
                this.leftPanelState = 0;
                this.leftPanelX = -40;
            }
            this.itemA.update();
            // Gravity takes 200 per frame off the item's climb speed. On the ground, each
            // horizontal speed loses 100 per frame and snaps to 0 once under 100, so 2350 becomes
            // 2250.
            this.itemA.dz -= 200;
            if (this.itemA.z == 0) {
                this.itemA.dx = Math.abs(this.itemA.dx) >= 100 ? this.itemA.dx - GameCanvas.sign(this.itemA.dx) * 200 / 2 : 0;
                this.itemA.dy = Math.abs(this.itemA.dy) >= 100 ? this.itemA.dy - GameCanvas.sign(this.itemA.dy) * 200 / 2 : 0;
            }
        }
        // Item B mirrors item A on the right half (y 0..187000), but taking it gives no score and
        // no popup.
        if (this.itemB.active) {
            if (this.itemB.x <= 0 || this.itemB.x >= 204000) {
                this.itemB.dx = -this.itemB.dx;
            }
            if (this.itemB.y <= 0 || this.itemB.y >= 187000) {
                this.itemB.dy = -this.itemB.dy;
            }
            System.out.println("type2 = " + this.itemB.kind);
            if (this.itemB.x + 10 >= this.rightActor.x - 15000 && this.itemB.x - 10 <= this.rightActor.x + 15000 && this.itemB.y + 10 >= this.rightActor.y - 30000 && this.itemB.y - 10 <= this.rightActor.y + 15000 && this.itemB.z <= 20000) {
                switch (this.itemB.kind) {
                    case 1: {
                        this.clearPickUps(1);
                        ++this.rightPoints;
                        break;
                    }
                    case 2: {
                        this.clearPickUps(1);
                        this.rightActor.addStamina(1000);
                        break;
                    }
                    case 3: {
                        this.clearPickUps(1);
                        this.rightSuperShot = true;
                        for (int i = 0; i < this.bubblePos.length; ++i) {
                            this.bubbleFrame[i] = 0;
                            this.bubbleTimer[i] = i;
                            for (int j = 0; j < this.bubblePos[i].length; ++j) {
                                this.bubblePos[i][j] = 0;
                            }
                        }
                        break;
                    }
                    case 4: {
                        this.clearPickUps(1);
                        this.rightArrowReady = true;
                        break;
                    }
                    case 5: {
                        this.clearPickUps(1);
                        this.rightFast = true;
                        this.rightStep = 9000;
                        break;
                    }
                }
                this.itemB.active = false;
                this.rightPanelShown = true;
                this.rightPanelTicks = 0;
                this.rightPanelHeld = false;
                this.rightPanelState = 0;
                this.rightPanelX = 176;
            }
            this.itemB.update();
            this.itemB.dz -= 200;
            if (this.itemB.z == 0) {
                this.itemB.dx = Math.abs(this.itemB.dx) >= 100 ? this.itemB.dx - GameCanvas.sign(this.itemB.dx) * 200 / 2 : 0;
                this.itemB.dy = Math.abs(this.itemB.dy) >= 100 ? this.itemB.dy - GameCanvas.sign(this.itemB.dy) * 200 / 2 : 0;
            }
        }
        // Bubble update, every other frame while either super shot is armed. A bubble whose timer
        // reaches 0 respawns centred on the ball with timer 3 and frame 5. The others count down,
        // rise 8 pixels while the ball falls and step through frames 0 to 8.
        if (this.leftSuperShot || this.rightSuperShot) {
            if (this.bubbleTick % 2 == 0) {
                for (int i = 0; i < this.bubblePos.length; ++i) {
                    if (this.bubbleTimer[i] == 0) {
                        this.bubblePos[i][0] = this.ballScreenX - this.bubbleImages[0].getWidth() / 2;
                        this.bubblePos[i][1] = this.ballScreenY - this.bubbleImages[0].getHeight() / 2;
                        this.bubbleTimer[i] = 3;
                        this.bubbleFrame[i] = 5;
                        continue;
                    }
                    --this.bubbleTimer[i];
                    if (this.ballVz < 0) {
                        this.bubblePos[i][1] -= 8;
                    }
                    ++this.bubbleFrame[i];
                    if (this.bubbleFrame[i] != 9) continue;
                    this.bubbleFrame[i] = 0;
                }
            }
            ++this.bubbleTick;
            // bubbleTick cycles 0 to 16.
            if (this.bubbleTick == 17) {
                this.bubbleTick = 0;
            }
        }
        if (this.airborne) {
            // Net: a ball at most 40000 high crossing y 187000 or 207000 toward the net is
            // reflected. Together these tests make the band 187000..207000 a wall 40000 high,
            // matching netCorners.
            if (this.ballY <= 187000 && this.ballY + this.ballVy >= 187000 && this.ballHeight <= 40000 && this.ballX >= 0 && this.ballX <= 204000) {
                this.ballVy = -this.ballVy;
            }
            if (this.ballY >= 207000 && this.ballY + this.ballVy <= 207000 && this.ballHeight <= 40000 && this.ballX >= 0 && this.ballX <= 204000) {
                this.ballVy = -this.ballVy;
            }
            // Far-wall reflections arm wallHit. Below, that ends the rally with code 1 for
            // lastHitter 0 and code 0 for lastHitter 1.
            if (this.ballY <= -30000 && this.ballX >= 70000 && this.ballX <= 189000) {
                this.ballVy = -this.ballVy;
                this.wallHit = true;
            }
            // Side walls use the projected wall x values scaled back up by 1000. A ball at or
            // below x -80000 reflects once ballY is 295500 or more. At or above 247000 it reflects
            // for ballY 137000..257000, and at or above 267000 for ballY 0..137000.
            if (this.ballX <= this.wallCorners[0][0] * 1000 && this.ballY >= 295500) {
                this.ballVx = -this.ballVx;
                this.wallHit = true;
            }
            if (this.ballX >= this.wallCorners[3][0] * 1000 && this.ballY >= 137000 && this.ballY <= 257000) {
                this.ballVx = -this.ballVx;
                this.wallHit = true;
            }
            if (this.ballX >= (this.wallCorners[3][0] + 20) * 1000 && this.ballY >= 0 && this.ballY <= 137000) {
                this.ballVx = -this.ballVx;
                this.wallHit = true;
            }
            this.ballX += this.ballVx;
            // Position moves by the old velocities; gravity then changes ballVz for the next
            // frame.
            this.ballY += this.ballVy;
            // ballVz loses 200 per frame and height floors at 0. A 5700 launch peaks after
            // 28 frames at about 84100.
            this.ballHeight += this.ballVz;
            this.ballVz -= 200;
            if (this.ballHeight < 0) {
                this.ballHeight = 0;
            }
        }
        // The rally outcome checks wait until no swing runs, so a ball still inside a swing is not
        // scored yet.
        if (!this.leftSwinging && !this.rightSwinging) {
            // Landing test. (height - 10000) / 1000 truncates toward zero, so it passes for any
            // height up to 10999 (10999 gives 0, 11000 gives 1), and only while the ball is
            // descending or still.
            if (this.ballStruck && (this.ballHeight - 10000) / 1000 <= 0 && this.ballVz <= 0) {
                // A super shot still set on landing is spent here without costing a life.
                if (this.leftSuperShot) {
                    this.leftSuperShot = false;
                    this.burstX = this.ballX;
                    this.burstY = this.ballY;
                    this.burstShown = true;
                    this.ballReady = false;
                }
                if (this.rightSuperShot) {
                    this.rightSuperShot = false;
                    this.burstX = this.ballX;
                    this.burstY = this.ballY;
                    this.burstShown = true;
                    this.ballReady = false;
                }
                // For lastHitter 0, a landing inside x 0..204000, y 0..197000 gives code 0, and
                // anywhere else 1. lastHitter 1 mirrors this, with y 197000..394000 giving 1.
                if (this.lastHitter == 0) {
                    if (this.ballX >= 0 && this.ballX <= 204000 && this.ballY >= 0 && this.ballY <= 197000) {
                        this.rallyOver = true;
                        this.rallyEndCode = 0;
                    } else {
                        this.rallyOver = true;
                        this.rallyEndCode = 1;
                    }
                } else if (this.ballX >= 0 && this.ballX <= 204000 && this.ballY >= 197000 && this.ballY <= 394000) {
                    this.rallyOver = true;
                    this.rallyEndCode = 1;
                } else {
                    this.rallyOver = true;
                    this.rallyEndCode = 0;
                }
                // The landing bounces the ball up at half its falling speed: -5000 becomes 2500.
                this.ballVz = Math.abs(this.ballVz / 2);
            }
            // A wall hit ends the rally only if the landing test above has not already done so in
            // this frame. The last side to touch the ball loses the point: code 1 when that was
            // the left side, 0 when it was the right.
            if (this.wallHit && !this.rallyOver) {
                if (this.lastHitter == 0) {
                    this.rallyOver = true;
                    this.rallyEndCode = 1;
                } else {
                    this.rallyOver = true;
                    this.rallyEndCode = 0;
                }
                this.ballVz = Math.abs(this.ballVz / 2);
            }
            // These tests set rallyOver without checking it first, so they can replace an earlier
            // code in the same frame.
            if (this.leftTouches > 3) {
                this.rallyOver = true;
                this.rallyEndCode = 1;
                this.ballVz = Math.abs(this.ballVz / 2);
            }
            if (this.rightTouches > 3) {
                this.rallyOver = true;
                this.rallyEndCode = 0;
                this.ballVz = Math.abs(this.ballVz / 2);
            }
            // resetRound runs only when rallyOverTicks is exactly 24; rallyOverTicks is not advanced
            // here.
            if (this.rallyOverTicks == 24) {
                this.resetRound(this.rallyEndCode);
            }
        }
        // Sparks fly freely with gravity 600 per frame and come to rest at height 0.
        if (this.particlesActive) {
            for (int i = 0; i < this.particlePositions.length; ++i) {
                this.particlePositions[i][0] += this.particleVelocities[i][0];
                this.particlePositions[i][1] += this.particleVelocities[i][1];
                this.particlePositions[i][2] += this.particleVelocities[i][2];
                this.particleVelocities[i][2] -= 600;
                if (this.particlePositions[i][2] > 0) continue;
                this.particlePositions[i][2] = 0;
            }
        }
        // The animations run after the rules above, so a turn or swing started this frame advances
        // at once.
        if (this.leftTurning) {
            this.turnLeftActor();
        }
        if (this.rightTurning) {
            this.turnRightActor();
        }
        if (this.leftSwinging) {
            this.swingLeftActor();
        }
        if (this.rightSwinging) {
            this.swingRightActor();
        }
        if (this.leftPanelShown) {
            this.updateLeftPanel();
        }
        if (this.rightPanelShown) {
            this.updateRightPanel();
        }
        // Key 0 fires an armed left arrow, which then flies toward -y.
        if (this.leftArrowReady && this.arrowKeyHeld) {
            this.leftArrowFlying = true;
        }
        // A flying left arrow hits the right actor within 30000 in y and 35000 in x. The hit costs
        // that actor a life and scores 10 per level step. The arrow coordinates tested here were
        // refreshed in the previous frame.
        if (this.leftArrowY <= this.rightActor.y + 30000 && this.leftArrowY >= this.rightActor.y - 30000 && this.leftArrowX >= this.rightActor.x - 30000 - 5000 && this.leftArrowX <= this.rightActor.x + 30000 + 5000 && this.leftArrowFlying) {
            --this.rightActor.lives;
            score += 10 * (this.level + 1);
            this.popupValue = 10 * (this.level + 1);
            this.popupShown = true;
            this.burstX = this.rightActor.x;
            this.burstY = this.rightActor.y;
            this.burstShown = true;
            this.leftArrowReady = false;
            this.leftArrowFlying = false;
        }
        // Past y -15000 the arrow bursts at its own position and is spent.
        if (this.leftArrowY <= -15000 && this.leftArrowFlying) {
            this.burstX = this.leftArrowX;
            this.burstY = this.leftArrowY;
            this.burstShown = true;
            this.leftArrowReady = false;
            this.leftArrowFlying = false;
        }
        // The right side fires once aligned within 30000 on x. rightArrowX and rightArrowY are copied from
        // rightActor later in the frame, so this test and the hit tests use the previous frame's
        // values. That arrow moves 11000 toward +y and is dropped at 424000.
        if (this.rightArrowReady && Math.abs(this.leftActor.x - this.rightActor.x) <= 30000 && this.rightArrowX != 0 && this.rightArrowY != 0) {
            this.rightArrowFlying = true;
        }
        // The right arrow's hit on the left actor uses the same box. It costs a life but scores
        // nothing.
        if (this.rightArrowY >= this.leftActor.y - 30000 && this.rightArrowY <= this.leftActor.y + 30000 && this.rightArrowX >= this.leftActor.x - 30000 - 5000 && this.rightArrowX <= this.leftActor.x + 30000 + 5000 && this.rightArrowFlying) {
            --this.leftActor.lives;
            this.burstX = this.leftActor.x;
            this.burstY = this.leftActor.y;
            this.burstShown = true;
            this.rightArrowReady = false;
            this.rightArrowFlying = false;
        }
        if (this.rightArrowY >= 424000 && this.rightArrowFlying) {
            this.burstX = this.rightArrowX;
            this.burstY = this.rightArrowY;
            this.burstShown = true;
            this.rightArrowReady = false;
            this.rightArrowFlying = false;
        }
        // project world coordinates onto the isometric screen
        this.ballScreenX = this.ballX * 940 / 1000000 - this.ballY * -342 / 1000000 + 50;
        // With ballScreenX: x' = 0.940x + 0.342y + 50, y' = -0.242x + 0.665y - 0.5z + 105 (the "- y *
        // -342" adds). Each term truncates on its own. Example: ballX = ballY = 100000 at height 0
        // gives ballScreenX 94 + 34 + 50 = 178 and ballScreenY -24 + 66 + 105 = 147.
        this.ballScreenY = this.ballX * -242 / 1000000 + this.ballY * 665 / 1000000 - this.ballHeight * 500 / 1000000 + 105;
        if (this.particlesActive) {
            for (int i = 0; i < this.particlePositions.length; ++i) {
                this.particleScreen[i][0] = this.particlePositions[i][0] * 940 / 1000000 - this.particlePositions[i][1] * -342 / 1000000 + 50;
                this.particleScreen[i][1] = this.particlePositions[i][0] * -242 / 1000000 + this.particlePositions[i][1] * 665 / 1000000 - this.particlePositions[i][2] * 500 / 1000000 + 105;
            }
        }
        // The shadow uses the ball's projection without the height term, so it stays on the
        // ground.
        this.shadowScreenX = this.ballX * 940 / 1000000 - this.ballY * -342 / 1000000 + 50;
        this.shadowScreenY = this.ballX * -242 / 1000000 + this.ballY * 665 / 1000000 + 105;
        // An armed arrow rides with its actor until fired, then moves 11000 per frame. Its pixel
        // position is shifted by half the sprite size so the sprite centres on it.
        if (this.leftArrowReady) {
            if (!this.leftArrowFlying) {
                this.leftArrowX = this.leftActor.x;
                this.leftArrowY = this.leftActor.y;
            } else {
                this.leftArrowY -= 11000;
            }
            this.leftArrowScreenX = this.leftArrowX * 940 / 1000000 - this.leftArrowY * -342 / 1000000 - this.arrowSprites[0].getWidth() / 2;
            this.leftArrowScreenY = this.leftArrowX * -242 / 1000000 + this.leftArrowY * 665 / 1000000 - this.arrowSprites[0].getHeight() / 2;
        }
        if (this.rightArrowReady) {
            if (!this.rightArrowFlying) {
                this.rightArrowX = this.rightActor.x;
                this.rightArrowY = this.rightActor.y;
            } else {
                this.rightArrowY += 11000;
            }
            this.rightArrowScreenX = this.rightArrowX * 940 / 1000000 - this.rightArrowY * -342 / 1000000 - this.arrowSprites[1].getWidth() / 2;
            this.rightArrowScreenY = this.rightArrowX * -242 / 1000000 + this.rightArrowY * 665 / 1000000 - this.arrowSprites[1].getHeight() / 2;
        }
        // Scroll offsets keep the ball at the centre (88, 104) of the 176 x 208 view; ballScreenX 130
        // gives scrollX -42. Past courtCorners[2][0] - 12 the offset is frozen, so the view stops at
        // that edge.
        this.scrollX = this.ballScreenX > 88 ? 88 - this.ballScreenX : 0;
        if (this.ballScreenX > this.courtCorners[2][0] - 12) {
            this.scrollX = 88 - this.courtCorners[2][0] + 12;
        }
        this.scrollY = this.ballScreenY > 104 ? 104 - this.ballScreenY : 0;
        // The vertical offset is frozen once the ball is 30 beyond courtCorners[1][1].
        if (this.ballScreenY >= this.courtCorners[1][1] + 30) {
            this.scrollY = 104 - this.courtCorners[1][1] - 30;
        }
        // A tile is marked visible if any of its four corners, using width courtTileWidth and height
        // courtTileHeight, falls inside the 176 x 208 view. The loop bound relies on courtTiles,
        // tilePositions and courtTileVisible all having 16 entries.
        for (int i = 0; i < this.courtTiles.length; ++i) {
            if (this.tilePositions[i][0] + this.scrollX >= 0 && this.tilePositions[i][1] + this.scrollY >= 0 && this.tilePositions[i][0] + this.scrollX < 176 && this.tilePositions[i][1] + this.scrollY < 208) {
                this.courtTileVisible[i] = true;
                continue;
            }
            if (this.tilePositions[i][0] + this.courtTileWidth + this.scrollX >= 0 && this.tilePositions[i][1] + this.scrollY >= 0 && this.tilePositions[i][0] + this.courtTileWidth + this.scrollX < 176 && this.tilePositions[i][1] + this.scrollY < 208) {
                this.courtTileVisible[i] = true;
                continue;
            }
            if (this.tilePositions[i][0] + this.scrollX >= 0 && this.tilePositions[i][1] + this.courtTileHeight + this.scrollY >= 0 && this.tilePositions[i][0] + this.scrollX < 176 && this.tilePositions[i][1] + this.courtTileHeight + this.scrollY < 208) {
                this.courtTileVisible[i] = true;
                continue;
            }
            if (this.tilePositions[i][0] + this.courtTileWidth + this.scrollX >= 0 && this.tilePositions[i][1] + this.courtTileHeight + this.scrollY >= 0 && this.tilePositions[i][0] + this.courtTileWidth + this.scrollX < 176 && this.tilePositions[i][1] + this.courtTileHeight + this.scrollY < 208) {
                this.courtTileVisible[i] = true;
                continue;
            }
            this.courtTileVisible[i] = false;
        }
        // Item pixel positions divide the whole sum once, so their rounding can differ slightly
        // from the ball's term-by-term form.
        if (this.itemA.active) {
            this.itemAScreenX = (this.itemA.x * 940 - this.itemA.y * -342) / 1000000;
            this.itemAScreenY = (this.itemA.x * -242 + this.itemA.y * 665 - this.itemA.z * 500) / 1000000;
            this.itemAShadowX = (this.itemA.x * 940 - this.itemA.y * -342) / 1000000;
            this.itemAShadowY = (this.itemA.x * -242 + this.itemA.y * 665) / 1000000;
        }
        if (this.itemB.active) {
            this.itemBScreenX = (this.itemB.x * 940 - this.itemB.y * -342) / 1000000;
            this.itemBScreenY = (this.itemB.x * -242 + this.itemB.y * 665 - this.itemB.z * 500) / 1000000;
            this.itemBShadowX = (this.itemB.x * 940 - this.itemB.y * -342) / 1000000;
            this.itemBShadowY = (this.itemB.x * -242 + this.itemB.y * 665) / 1000000;
        }
        if (this.burstShown && this.burstTicks == 0) {
            // Converts burstX/burstY in place from world units to screen pixels, with no
            // +50/+105 unlike the ball. From here on these two fields hold pixels.
            int px = this.burstX * 940 - this.burstY * -342;
            int py = this.burstX * -242 + this.burstY * 665;
            this.burstX = px / 1000 / 1000;
            this.burstY = py / 1000 / 1000;
        }
        // Actor pixel position: the world point is offset by 15000 on both axes, reduced to whole
        // units and projected. The left actor at (102000, 347000) gives (87, 332) and then (195,
        // 199).
        this.leftActor.screenX = (this.leftActor.x - 15000) / 1000;
        this.leftActor.screenY = (this.leftActor.y - 15000) / 1000;
        int x = this.leftActor.screenX;
        int y = this.leftActor.screenY;
        this.leftActor.screenX = (x * 940 - y * -342) / 1000;
        this.leftActor.screenY = (x * -242 + y * 665) / 1000;
        this.rightActor.screenX = (this.rightActor.x - 15000) / 1000;
        this.rightActor.screenY = (this.rightActor.y - 15000) / 1000;
        x = this.rightActor.screenX;
        y = this.rightActor.screenY;
        this.rightActor.screenX = (x * 940 - y * -342) / 1000;
        this.rightActor.screenY = (x * -242 + y * 665) / 1000;
    }

	/**
	 * Draws the playfield back to front: visible field tiles, the ball while low, the right actor
	 * with its arrow and item B, the left actor with its arrow, the ball while high, sparks, item
	 * A and the burst. The HUD, panels and popup come last.
	 */
	private void drawGame(Graphics g)
	{
		g.setColor(0, 0, 0);
		for(int i = 0; i < courtTiles.length; i++)
		{
			// Only the tiles marked visible by updateFrame are drawn.
			if(courtTileVisible[i])
				g.drawImage(courtTiles[i], tilePositions[i][0] + scrollX, tilePositions[i][1] + scrollY, 0);
		}

		// ball and shadow drawn behind the players while the ball is low
		if(ballHeight <= 15000)
		{
			if(airborne && ballReady)
			{
				// flightFrame/2 indexes 8-entry arrays, so flightFrame must stay within 0..15.
				g.drawImage(shadowFrames[flightFrame / 2], shadowScreenX - 9 + scrollX, shadowScreenY - 14 + scrollY, 0);
				g.drawImage(ballSpinFrames[flightFrame / 2], ballScreenX - 9 + scrollX, ballScreenY - 14 + scrollY, 0);
			}
			else if(ballReady)
			{
				g.drawImage(shadowFrames[0], shadowScreenX - 9 + scrollX, shadowScreenY - 14 + scrollY, 0);
				g.drawImage(ballSpinFrames[0], ballScreenX - 9 + scrollX, ballScreenY - 14 + scrollY, 0);
			}
		}
		// scrollX and scrollY shift every playfield draw, and +50 and +105 move actor coordinates
		// onto the screen. The right actor is drawn before the left one, so the left actor
		// overlaps it.
		drawSprite(rightActor.direction, g, rightActor.screenX + 50 + scrollX + 3, rightActor.screenY + 105 + scrollY - 14);

		// An armed arrow is drawn as two sprites 30 pixels apart horizontally and 9 apart
		// vertically, with flames under both while it flies.
		if(rightArrowReady)
		{
			g.drawImage(arrowSprites[1], rightArrowScreenX + 50 + scrollX - 15, rightArrowScreenY + 105 + scrollY, 0);
			g.drawImage(arrowSprites[1], rightArrowScreenX + 50 + scrollX + 15, rightArrowScreenY + 105 + scrollY - 9, 0);
			if(rightArrowFlying)
				if(rightArrowTicks % 4 == 0)
				{
					g.drawImage(arrowFlames[2], rightArrowScreenX + 50 + scrollX - 15, rightArrowScreenY + 105 + scrollY - 5, 0);
					g.drawImage(arrowFlames[2], rightArrowScreenX + 50 + scrollX + 15, rightArrowScreenY + 105 + scrollY - 14, 0);
				}
				else
				{
					g.drawImage(arrowFlames[3], rightArrowScreenX + 50 + scrollX - 15, rightArrowScreenY + 105 + scrollY - 5, 0);
					g.drawImage(arrowFlames[3], rightArrowScreenX + 50 + scrollX + 15, rightArrowScreenY + 105 + scrollY - 14, 0);
				}
		}
		// The head and body images follow the actor's facing; the body is drawn 9 pixels further
		// left and 23 lower than the head.
		g.drawImage(rightActorFrames[rightActor.facing], rightActor.screenX + 50 + scrollX - 23, rightActor.screenY + 105 + scrollY - 40, 0);
		g.drawImage(bodyImages[rightActor.facing], rightActor.screenX + 50 + scrollX - 32, rightActor.screenY + 105 + scrollY - 17, 0);
		if(itemB.active)
		{
			g.drawImage(itemShadow, itemBShadowX + 50 + scrollX - itemShadow.getWidth() / 2, itemBShadowY + 105 + scrollY - itemShadow.getHeight() / 2, 0);
			// itemB.kind must be 1 to 5 to index itemSprites. Centring always uses frame 0's
			// size.
			g.drawImage(itemSprites[itemB.kind - 1], itemBScreenX + 50 + scrollX - itemSprites[0].getWidth() / 2, itemBScreenY + 105 + scrollY - itemSprites[0].getHeight() / 2, 0);
		}
		// buttonImage2 is drawn at a fixed field position, so it scrolls with the field.
		g.drawImage(buttonImage2, 110 + scrollX, 160 + scrollY, 0);
		drawSprite(leftActor.direction, g, leftActor.screenX + 50 + scrollX + 3, leftActor.screenY + 105 + scrollY - 14);
		if(leftArrowReady)
		{
			g.drawImage(arrowSprites[0], leftArrowScreenX + 50 + scrollX - 15, leftArrowScreenY + 105 + scrollY, 0);
			g.drawImage(arrowSprites[0], leftArrowScreenX + 50 + scrollX + 15, leftArrowScreenY + 105 + scrollY - 9, 0);
			if(leftArrowFlying)
			{
				if(leftArrowTicks % 4 == 0)
				{
					g.drawImage(arrowFlames[0], leftArrowScreenX + 50 + scrollX - 5, leftArrowScreenY + 105 + scrollY + 19, 0);
					g.drawImage(arrowFlames[0], leftArrowScreenX + 50 + scrollX + 25, leftArrowScreenY + 105 + scrollY + 10, 0);
				}
				else
				{
					g.drawImage(arrowFlames[1], leftArrowScreenX + 50 + scrollX - 5, leftArrowScreenY + 105 + scrollY + 19, 0);
					g.drawImage(arrowFlames[1], leftArrowScreenX + 50 + scrollX + 25, leftArrowScreenY + 105 + scrollY + 10, 0);
				}
			}
		}
		g.drawImage(leftActorFrames[leftActor.facing], leftActor.screenX + 50 + scrollX - 23, leftActor.screenY + 105 + scrollY - 40, 0);
		g.drawImage(bodyImages[leftActor.facing], leftActor.screenX + 50 + scrollX - 32, leftActor.screenY + 105 + scrollY - 17, 0);

		// ball and shadow drawn in front of the players while the ball is high
		if(ballHeight > 15000)
		{
			// Which of the ball and the bubbles is drawn last depends on ballVz. Below zero, the
			// ball goes first and the bubbles, raised 23 pixels, cover them. Otherwise the bubbles
			// sit 10 pixels lower and the ball is drawn over them.
			if(airborne && ballReady)
			{
				if(ballVz < 0)
				{
					g.drawImage(shadowFrames[flightFrame / 2], shadowScreenX - 9 + scrollX, shadowScreenY - 14 + scrollY, 0);
					g.drawImage(ballSpinFrames[flightFrame / 2], ballScreenX - 9 + scrollX, ballScreenY - 14 + scrollY, 0);
					if(leftSuperShot || rightSuperShot)
						for(int l = bubblePos.length - 1; l != 0; l--)
						{
							g.drawImage(bubbleImages[bubbleFrame[l]], bubblePos[l][0] + scrollX, bubblePos[l][1] - 23 + scrollY, 0);
						}
				}
				else
				{
					if(leftSuperShot || rightSuperShot)
						for(int i1 = bubblePos.length - 1; i1 != 0; i1--)
						{
							g.drawImage(bubbleImages[bubbleFrame[i1]], bubblePos[i1][0] + scrollX, bubblePos[i1][1] + 10 + scrollY, 0);
						}
					g.drawImage(shadowFrames[flightFrame / 2], shadowScreenX - 9 + scrollX, shadowScreenY - 14 + scrollY, 0);
					g.drawImage(ballSpinFrames[flightFrame / 2], ballScreenX - 9 + scrollX, ballScreenY - 14 + scrollY, 0);
				}
			}
			else if(ballReady)
			{
				g.drawImage(shadowFrames[0], shadowScreenX - 9 + scrollX, shadowScreenY - 14 + scrollY, 0);
				g.drawImage(ballSpinFrames[0], ballScreenX - 9 + scrollX, ballScreenY - 14 + scrollY, 0);
			}
		}

		// coinImage and arrowImage are also placed at fixed field positions and scroll with it.
		g.drawImage(coinImage, scrollX, 75 + scrollY, 0);
		g.drawImage(arrowImage, 27 + scrollX, 257 + scrollY, 0);
		if(particlesActive)
		{
			// Sparks are drawn as small yellow squares at their projected positions.
			g.setColor(255, 255, 0);
			for(int j1 = 0; j1 < particlePositions.length; j1++)
			{
				// size is 1 to 4, so each particle is 0 to 2 pixels square, and size = 1 draws
				// nothing, which makes the particles flicker. The loop is bounded by
				// particlePositions, so particleScreen must be at least as long.
				int size = 1 + randomBelow(4);
				g.fillRect(particleScreen[j1][0] - size / 2 + scrollX, particleScreen[j1][1] - size / 2 + scrollY, size / 2, size / 2);
			}

			// The burst lasts until particleTicks reaches 30, and drawing is what clears it.
			if(particleTicks >= 30)
			{
				particleTicks = 0;
				particlesActive = false;
			}
		}
		if(itemA.active)
		{
			g.drawImage(itemShadow, itemAShadowX + 50 + scrollX - itemShadow.getWidth() / 2, itemAShadowY + 105 + scrollY - itemShadow.getHeight() / 2, 0);
			g.drawImage(itemSprites[itemA.kind - 1], itemAScreenX + 50 + scrollX - itemSprites[0].getWidth() / 2, itemAScreenY + 105 + scrollY - itemSprites[0].getHeight() / 2, 0);
		}
		// The burst steps through the bubble frames every 2 frames while rising about 2.5 pixels
		// per frame, and ends at burstTicks 18, once all nine frames have shown.
		if(burstShown)
			if(burstTicks / 2 < bubbleImages.length)
				g.drawImage(bubbleImages[burstTicks / 2], burstX - bubbleImages[0].getWidth() / 2 + 50 + scrollX, burstY - bubbleImages[0].getHeight() - 5 * burstTicks / 2 + 105 + scrollY, 0);
			else
			{
				burstShown = false;
				burstTicks = 0;
			}
		BitmapFont.setGraphics(g);
		BitmapFont.setSpacing(0);
		BitmapFont.setFont(0);
		// HUD: stage and score text at the top left, the left side's stamina, lives and points at
		// the bottom left, and the right side's at the top right.
		String s2 = stageLabel + " " + stage;
		BitmapFont.drawString(s2, 0, -2, 0);
		s2 = scoreLabel + " " + score;
		BitmapFont.drawString(s2, 2, 8, 0);
		g.drawImage(staminaFrame, 3, 208 - staminaFrame.getHeight() - 3, 0);
		g.setColor(255, 255, 255);
		g.drawRect(4 + staminaFrame.getWidth(), 198, 26, 6);
		// stamina bar: 25 pixels at full stamina
		g.setClip(5 + staminaFrame.getWidth(), 199, 25 * leftActor.stamina / 4500, 5);
		g.drawImage(staminaFill, 5 + staminaFrame.getWidth(), 199, 0);
		g.setClip(0, 0, 176, 208);
		g.drawImage(lifeIcons[0], 3, 208 - staminaFrame.getHeight() - lifeIcons[0].getHeight() - 6, 0);
		BitmapFont.drawString("\u0445" + leftActor.lives, 4 + lifeIcons[0].getWidth(), 208 - staminaFrame.getHeight() - lifeIcons[0].getHeight() - 4, 0);
		BitmapFont.setFont(2);
		// Points are padded to two digits, so 7 shows as 07.
		BitmapFont.drawString((leftPoints < 10 ? "0" : "") + leftPoints, 3, (208 - staminaFrame.getHeight() - lifeIcons[0].getHeight() - 8) - BitmapFont.getLineHeight(), 0);
		g.setColor(255, 255, 255);
		g.drawImage(staminaFrame, 151 - staminaFrame.getWidth() - 5, 3, 0);
		g.drawRect(146, staminaFrame.getHeight() - 4, 26, 6);
		// The right stamina bar uses the same 25-pixel scale: 2250 stamina shows 12 pixels.
		g.setClip(147, staminaFrame.getHeight() - 3, 25 * rightActor.stamina / 4500, 5);
		g.drawImage(staminaFill, 147, staminaFrame.getHeight() - 3, 0);
		g.setClip(0, 0, 176, 208);
		BitmapFont.setFont(0);
		BitmapFont.drawString(rightActor.lives + "\u0445", 176 - lifeIcons[1].getWidth() - 16, 8 + staminaFrame.getHeight(), 0);
		g.drawImage(lifeIcons[1], 176 - lifeIcons[1].getWidth() - 3, 7 + staminaFrame.getHeight(), 0);
		BitmapFont.setFont(2);
		BitmapFont.drawString((rightPoints < 10 ? "0" : "") + rightPoints, 137, staminaFrame.getHeight() + BitmapFont.getLineHeight(), 0);
		// position markers, pinned to the screen edge when the player is off screen
		if(leftActor.screenX + 50 + scrollX + 19 > 176)
		{
			g.drawImage(leftMarkers[2], 163, 197, 0);
		}
		else if(leftActor.screenX + 50 + scrollX + 13 < 0)
		{
			g.drawImage(leftMarkers[1], 0, 197, 0);
		}
		else
		{
			g.drawImage(leftMarkers[0], leftActor.screenX + 50 + scrollX + 14, 197, 0);
		}
		if(rightActor.screenX + 50 + scrollX + 19 > 176)
			g.drawImage(rightMarkers[2], 163, 0, 0);
		else
		if(rightActor.screenX + 50 + scrollX + 13 < 0)
			g.drawImage(rightMarkers[1], 0, 0, 0);
		else
			g.drawImage(rightMarkers[0], rightActor.screenX + 50 + scrollX + 14, 0, 0);
		// Outline of the power gauge that the strikePower fill grows inside.
		g.setColor(255, 255, 255);
		g.drawRect(161, 153, 10, 29);
		// The gauge fills upward from the bottom edge at 182, 50 pixels per 100 points above 100.
		// strikePower 100 gives height 0, and 150 gives 25 pixels from y 157 down to 182.
		g.setClip(162, 182 - 50 * (strikePower - 100) / 100, 9, 50 * (strikePower - 100) / 100);
		g.drawImage(powerFill, 162, 154, 0);
		g.setClip(0, 0, 176, 208);
		if(popupShown)
		{
			g.drawImage(popupImage, 70, 104 - BitmapFont.getLineHeight() / 2 + 2, 0);
			BitmapFont.setFont(3);
			BitmapFont.drawString("" + popupValue, 88, 104 - BitmapFont.getLineHeight() / 2, 0);
			// The popup is drawn once more in the frame it is cleared, so it stays up until
			// popupTicks passes 32.
			if(popupTicks > 32)
			{
				popupShown = false;
				popupTicks = 0;
				popupValue = 0;
			}
		}
		if(leftPanelShown)
			drawLeftPanel(g);
		if(rightPanelShown)
			drawRightPanel(g);
		// Only an exact value of 25 ends the match. rightPoints is tested second, so if both reach 25
		// in the same frame, screenState ends as 8.
		if(leftPoints == 25)
			screenState = 9;
		if(rightPoints == 25)
			screenState = 8;
	}

	/**
	 * Difficulty panel: slides from 176 to 96, lets the arrows change level, and on confirm slides
	 * out and returns to the title.
	 */
	private void updateDifficultyMenu()
	{
		switch(difficultyState)
		{
		case 0:
			if(difficultySlideX > 96)
				difficultySlideX -= 10;
			if(difficultySlideX == 96)
				difficultyState = 1;
			break;

		case 1:
			if(keyUp || keyLeft)
				level--;
			if(keyDown || keyRight)
				level++;
			// The selection wraps in both directions within 0..maxLevel. It indexes levelLabels,
			// so maxLevel must stay below that array's length. Up and down pressed in the same
			// frame cancel out.
			if(level > maxLevel)
				level = 0;
			if(level < 0)
				level = maxLevel;
			if(confirmPressed)
				difficultyState = 2;
			break;

		case 2:
			if(difficultySlideX < 176)
			{
				difficultySlideX += 10;
			}
			else
			{
				screenState = 1;
				difficultyState = 0;
			}
			break;
		}
		clearKeyStates();
	}

	private void drawDifficultyMenu(Graphics g)
	{
		g.drawImage(menuBackground, 0, 0, 0);
		BitmapFont.setGraphics(g);
		BitmapFont.setSpacing(0);
		BitmapFont.setFont(1);
		// All columns are placed using panelTiles[0]'s width, so the tiles must share that width.
		g.drawImage(panelTiles[0], difficultySlideX, 156, 0);
		g.drawImage(panelTiles[1], difficultySlideX + panelTiles[0].getWidth(), 156, 0);
		g.drawImage(panelTiles[1], difficultySlideX + 2 * panelTiles[0].getWidth(), 156, 0);
		g.drawImage(panelTiles[2], difficultySlideX + 3 * panelTiles[0].getWidth(), 156, 0);
		g.drawImage(panelTiles[6], difficultySlideX, 158, 0);
		g.drawImage(panelTiles[7], difficultySlideX + panelTiles[0].getWidth(), 158, 0);
		g.drawImage(panelTiles[7], difficultySlideX + 2 * panelTiles[0].getWidth(), 158, 0);
		g.drawImage(panelTiles[8], difficultySlideX + 3 * panelTiles[0].getWidth(), 158, 0);
		g.drawImage(menuCursor, difficultySlideX + 3, 159, 0);
		// The label starts 43 pixels into the panel, right of the cursor.
		BitmapFont.drawString(levelLabels[level], difficultySlideX + 40 + 3, 158, 1);
	}

	/**
	 * About box: slides from 176 to 56 in 12 steps, waits for confirm, then slides back out to the
	 * title.
	 */
	private void updateAbout()
	{
		switch(aboutState)
		{
		case 0:
			if(aboutSlideX > 56)
				aboutSlideX -= 10;
			if(aboutSlideX == 56)
				aboutState = 1;
			break;

		case 1:
			if(confirmPressed)
				aboutState = 2;
			break;

		case 2:
			if(aboutSlideX < 176)
			{
				aboutSlideX += 10;
			}
			else
			{
				screenState = 1;
				aboutState = 0;
			}
			break;
		}
		clearKeyStates();
	}

	private void drawAbout(Graphics g)
	{
		g.drawImage(menuBackground, 0, 0, 0);
		BitmapFont.setGraphics(g);
		BitmapFont.setSpacing(0);
		BitmapFont.setFont(0);
		// The 3x3 frame is laid out from boxTiles[0]'s size, so all nine tiles must match it.
		g.drawImage(boxTiles[0], aboutSlideX, 76, 0);
		g.drawImage(boxTiles[1], aboutSlideX + boxTiles[0].getWidth(), 76, 0);
		g.drawImage(boxTiles[2], aboutSlideX + 2 * boxTiles[0].getWidth(), 76, 0);
		g.drawImage(boxTiles[3], aboutSlideX, 76 + boxTiles[0].getHeight(), 0);
		g.drawImage(boxTiles[4], aboutSlideX + boxTiles[0].getWidth(), 76 + boxTiles[0].getHeight(), 0);
		g.drawImage(boxTiles[5], aboutSlideX + 2 * boxTiles[0].getWidth(), 76 + boxTiles[0].getHeight(), 0);
		g.drawImage(boxTiles[6], aboutSlideX, 76 + 2 * boxTiles[0].getHeight(), 0);
		g.drawImage(boxTiles[7], aboutSlideX + boxTiles[0].getWidth(), 76 + 2 * boxTiles[0].getHeight(), 0);
		g.drawImage(boxTiles[8], aboutSlideX + 2 * boxTiles[0].getWidth(), 76 + 2 * boxTiles[0].getHeight(), 0);
		BitmapFont.drawString(aboutLines[0], aboutSlideX + 60, 86, 1);
		// BitmapFont.getLineHeight() serves as the line step. Labels 1 and 2 fall on lines 2 and 3 and
		// labels 3 and 4 on lines 5 and 6, which leaves line 4 empty as a gap.
		for(int i = 1; i < 3; i++)
			BitmapFont.drawString(aboutLines[i], aboutSlideX + 10, (86 + (i + 1) * BitmapFont.getLineHeight()), 4);

		for(int j = 3; j < aboutLines.length; j++)
			BitmapFont.drawString(aboutLines[j], aboutSlideX + 10, (86 + (j + 2) * BitmapFont.getLineHeight()), 4);
	}

	/**
	 * Turns key presses into flags. Game actions follow MIDP's Canvas constants: 1 UP, 6 DOWN, 5
	 * RIGHT, 2 LEFT and 8 FIRE. Key codes 48 and 53 are keys 0 and 5. FIRE and key 5 both start a
	 * charge through fireHeld.
	 */
	public final void keyPressed(int i)
	{
		// soft keys
		if(-6 == i)
			cancelRequested = true;
		if(-7 == i)
			cancelRequested = true;
		if(getGameAction(i) == 1)
			keyUp = true;
		if(getGameAction(i) == 6)
			keyDown = true;
		if(getGameAction(i) == 5)
			keyRight = true;
		if(getGameAction(i) == 2)
			keyLeft = true;
		if(getGameAction(i) == 8)
		{
			confirmPressed = true;
			fireHeld = true;
		}
		if(48 == i)
			arrowKeyHeld = true;
		if(53 == i)
		{
			fireAltHeld = true;
			fireHeld = true;
		}
	}

    // when a key is released
	public final void keyReleased(int keyCode)
	{
		
		// Releasing FIRE or key 5 records fireRequested, which updateFrame uses to restart the
		// charge.
		if(keyCode == -6)
			cancelRequested = false;
		if(keyCode == -7)
			cancelRequested = false; 
		if(super.getGameAction(keyCode) == 1)
			keyUp = false; 
		if(super.getGameAction(keyCode) == 6)
			keyDown = false; 
		if(super.getGameAction(keyCode) == 5)
			keyRight = false; 
		if(super.getGameAction(keyCode) == 2)
			keyLeft = false; 
		if(super.getGameAction(keyCode) == 8)
		{
			confirmPressed = false; 
			fireRequested = true; 
		}  
		
		if(keyCode == 48)
			arrowKeyHeld = false; 
		
		if(keyCode == 53)
		{
			fireAltHeld = false; 
			fireRequested = true; 
		}
		
	}

	/**
	 * Clears the one-shot flags after a menu frame; fireHeld and fireRequested are left alone. The
	 * game state never calls it, so a held arrow key keeps moving the actor until keyReleased
	 * clears it.
	 */
	private void clearKeyStates()
	{
		keyUp = false; 
		keyDown = false; 
		keyLeft = false; 
		keyRight = false;
		confirmPressed = false; 
		cancelRequested = false;
		fireAltHeld = false;		 
		arrowKeyHeld = false;
	}

	/**
	 * Returns 0 to i-1 for positive i. The remainder of nextInt takes the sign of nextInt, and abs
	 * folds it: -7 % 3 is -1, which gives 1. An argument of 0 returns 0 rather than dividing by
	 * zero.
	 */
	private static int randomBelow(int i) {
		if(i == 0)
			return 0;
		return Math.abs(random.nextInt() % i);
	}

	/**
	 * Returns -1, 0 or 1; for nonzero i, i / |i| is exact.
	 */
	private static int sign(int i)
	{
		if(i != 0)
			return i / Math.abs(i);
		else
			return 0;
	}

	/**
	 * Starts the next rally for an end code. 0 and 4 place the ball on the left half at (102000,
	 * 299000) with the left side to play. 1 and 5 place it on the right half at (102000, 95000)
	 * and make the right side serve. Only 0 and 1 add a point. Every code then resets both actors
	 * and the flight state, and 2 and 3 leave for the win or lose screen.
	 */
	private void resetRound(int i) {
		if(i == 0)
		{
			// When skipLeftPoint is set, it suppresses this increment once and is cleared.
			if(!skipLeftPoint)
				leftPoints++;
			else
				skipLeftPoint = false; 
			ballX = 102000;
			ballY = 299000;
			ballHeight = 0;
			ballVx = 0;
			ballVy = 0;
			ballVz = 0;
			ballVisible = false;
			rightServing = false;
			// Code 0 also scores 2 per level step, so level 2 gives 6.
			score += (level + 1) << 1;
			popupValue = (level + 1) << 1;
			popupShown = true;
			ballReady = true;
			// Each point clears the super shot of the side that lost it.
			rightSuperShot = false;
		} else
		if(i == 1)
		{
			if(!skipRightPoint)
				rightPoints++;
			else
				skipRightPoint = false; 
			ballX = 102000;
			ballY = 95000;
			ballHeight = 0;
			ballVx = 0;
			ballVy = 0;
			ballVz = 0;
			ballVisible = false;
			rightServing = true;
			servePending = true;
			ballReady = true;
			leftSuperShot = false;
		} else
		if(i == 4)
		{
			ballX = 102000;
			ballY = 299000;
			ballHeight = 0;
			ballVx = 0;
			ballVy = 0;
			ballVz = 0;
			ballVisible = false;
			rightServing = false;
			ballReady = true;
		} else
		if(i == 5)
		{
			ballX = 102000;
			ballY = 95000;
			ballHeight = 0;
			ballVx = 0;
			ballVy = 0;
			ballVz = 0;
			ballVisible = false;
			rightServing = true;
			servePending = true;
			ballReady = true;
		}
		leftActor.x = 102000;
		leftActor.y = 347000;
		rightActor.x = 102000;
		rightActor.y = 45000;
		rightActor.targetDirection = 4;
		rightActor.direction = 4;
		rightActor.facing = 2;
		leftActor.targetDirection = 0;
		leftActor.direction = 0;
		leftActor.facing = 6;
		ballStruck = false;
		targetChosen = false;
		rightTouches = 0;
		leftTouches = 0;
		rallyOver = false;
		rallyOverTicks = 0;
		airborne = false;
		flightFrame = 0;
		awaitingReturn = false;
		leftHitTicks = 0;
		wallHit = false;
		// An arrow still in flight is spent. An armed arrow that was not fired stays ready.
		if(leftArrowFlying)
		{
			leftArrowFlying = false;
			leftArrowReady = false;
		}
		if(rightArrowFlying)
		{
			rightArrowFlying = false;
			rightArrowReady = false;
		}
		if(i == 2)
		{
			screenState = 9;
		}
		if(i == 3)
		{
			screenState = 8;
		}
	}

	/**
	 * Easy return. If the ball lies in the zone on the side the actor faces, it keeps 4/5 of its x
	 * speed, its y speed is turned toward the opponent at 4/5, and it climbs at 4320; the method
	 * returns whether it hit. Side 1 tests the right actor, any other value the left. Example: for
	 * the right actor, velocities (3000, -2500) become (2400, 2000).
	 */
	private boolean tryEasyHit(int i) {
		if(i == 1)
		{
			if(rightActor.facing == 6 && ballX >= rightActor.x - 55000 && ballX <= rightActor.x - 10000 && ballY <= rightActor.y - -25000 && ballY >= rightActor.y - 20000)
			{
				ballVx = 4 * ballVx / 5;
				ballVy = 4 * Math.abs(ballVy) / 5;
				ballVz = 4320;
				return true;
			}
			if(rightActor.facing == 2 && ballX >= rightActor.x + 15000 && ballX <= rightActor.x + 60000 && ballY <= rightActor.y - -45000 && ballY >= rightActor.y - 0)
			{
				ballVx = 4 * ballVx / 5;
				ballVy = 4 * Math.abs(ballVy) / 5;
				ballVz = 4320;
				return true;
			}
			return false;
		}
		// The left zones test ballY + 10000, so facing 6 accepts ballY from y - 35000 to y +
		// 10000.
		if(leftActor.facing == 6 && ballX >= leftActor.x - 55000 && ballX <= leftActor.x - 10000 && ballY + 10000 >= leftActor.y - 25000 && ballY + 10000 <= leftActor.y + 20000)
		{
			ballVx = 4 * ballVx / 5;
			ballVy = -4 * Math.abs(ballVy) / 5;
			ballVz = 4320;
			return true;
		}
		if(leftActor.facing == 2 && ballX >= leftActor.x + 15000 && ballX <= leftActor.x + 60000 && ballY + 10000 >= leftActor.y - 45000 && ballY + 10000 <= leftActor.y + 0)
		{
			ballVx = 4 * ballVx / 5;
			ballVy = -4 * Math.abs(ballVy) / 5;
			ballVz = 4320;
			return true;
		}
		return false;
	}

	/**
	 * Full strike for side 0, the left side scaled by strikePower, or for any other value, the
	 * right side scaled by distance from the net. Velocities are set by ball height band, then the
	 * zone for the actor's facing is tested. On a miss, or above 80000, the saved velocities are
	 * put back and false is returned. Near the side lines the ball is aimed back inward.
	 */
	private boolean tryStrike(int i)
	{
		try
		{
			int savedVx = ballVx;
			int savedVy = ballVy;
			int savedVelocity = ballVz;
			if(i == 0)
			{
				// Launch speed falls in three bands of ball height. Beyond 80000 nothing is hit,
				// and the saved velocities are put back.
				if(ballHeight < 10000)
				{
					ballVz = 6000;
					// strikePower is a percentage, e.g. 50 gives ballVx 1900 in the first band.
					ballVx = 3800 * strikePower / 100;
					ballVy = (-3800) * strikePower / 100;
				} else
				if(ballHeight < 20000)
				{
					ballVz = 5700;
					ballVx = 3500 * strikePower / 100;
					ballVy = (-3500) * strikePower / 100;
				} else
				if(ballHeight <= 80000)
				{
					ballVz = 5400;
					ballVx = 3200 * strikePower / 100;
					ballVy = (-3200) * strikePower / 100;
				}
				if(ballHeight <= 80000)
				{
					// The left zones reach 15000 further toward +y than tryEasyHit's.
					if(leftActor.facing == 6 && ballX >= leftActor.x - 55000 && ballX <= leftActor.x - 10000 && ballY + 10000 >= leftActor.y - 25000 && ballY + 10000 <= leftActor.y + 20000 + 15000)
					{
						// Facing 6 with the ball at x 50000 or less sends it straight along y.
						// Elsewhere the x speed reverses at 0.3, or at 0.6 from x 154000 on, and
						// the y speed drops to 0.866. Example at power 100, low ball, ballX
						// 100000: (3800, -3800) becomes (-1140, -3290).
						if(ballX <= 50000)
							ballVx = 0;
						else
						{
							if(ballX >= 154000)
								ballVx = -600 * ballVx / 1000;
							else
								ballVx = -3 * ballVx / 10;
							ballVy = ballVy * 866 / 1000;
						}
						leftHitTicks = 0;
						// With rightSuperShot set, the hit becomes a catch. It consumes one
						// leftActor.lives and holds the ball at the hit point.
						if(rightSuperShot)
						{
							leftActor.lives--;
							burstX = ballX;
							burstY = ballY;
							rightSuperShot = false;
							burstShown = true;
							ballReady = false;
							rallyOver = true;
							rallyEndCode = 5;
						}
						return true;
					}
					if(leftActor.facing == 2 && ballX >= leftActor.x + 15000 && ballX <= leftActor.x + 60000 && ballY + 10000 >= leftActor.y - 45000 && ballY + 10000 <= leftActor.y + 0 + 15000)
					{
						// Facing 2 mirrors this: straight at x 154000 or more, 0.6 at x 50000 or
						// less, 0.3 in between.
						if(ballX >= 154000)
							ballVx = 0;
						else
						{
							if(ballX <= 50000)
								ballVx = 600 * ballVx / 1000;
							else
								ballVx = 3 * ballVx / 10;
							ballVy = ballVy * 866 / 1000; /* 0.866 multiply */
						}
						leftHitTicks = 0;
						if(rightSuperShot)
						{
							leftActor.lives--;
							burstX = ballX;
							burstY = ballY;
							rightSuperShot = false;
							burstShown = true;
							ballReady = false;
							rallyOver = true;
							rallyEndCode = 5;
						}
						return true;
					}
					ballVx = savedVx;
					ballVy = savedVy;
					ballVz = savedVelocity;
					return false;
				}
				ballVx = savedVx;
				ballVy = savedVy;
				ballVz = savedVelocity;
				return false;
			}
			// Right strikes aim toward +y with fixed base speeds; strikePower plays no part.
			if(ballHeight < 10000)
			{
				ballVz = 6000;
				ballVx = 3800;
				ballVy = 3800;
			} else
			if(ballHeight < 20000)
			{
				ballVz = 5700;
				ballVx = 3500;
				ballVy = 3500;
			} else
			if(ballHeight <= 80000)
			{
				ballVz = 5400;
				ballVx = 3200;
				ballVy = 3200;
			}
			// Speed grows with distance from the net: 1.5 times when the right actor's y is below
			// 60000, and 1.2 times between 60000 and 137000, so 3800 becomes 5700 or 4560. A y of
			// exactly 60000 gets neither.
			if(rightActor.y < 60000)
			{
				ballVx = 15 * ballVx / 10;
				ballVy = 15 * ballVy / 10;
			}
			if(rightActor.y > 60000 && rightActor.y < 137000)
			{
				ballVx = 12 * ballVx / 10;
				ballVy = 12 * ballVy / 10;
			}
			if(ballHeight <= 80000)
			{
				if(rightActor.facing == 6 && ballX >= rightActor.x - 55000 && ballX <= rightActor.x - 10000 && ballY <= rightActor.y - -25000 && ballY >= rightActor.y - 20000)
				{
					if(ballX <= 50000)
						ballVx = 0;
					else
					{
						if(ballX >= 154000)
							ballVx = -600 * ballVx / 1000;
						else
							ballVx = -3 * ballVx / 10;
						ballVy = ballVy * 866 / 1000;
					}
					// With a left super shot armed, the right strike becomes a loss: the right
					// side loses a life, the left side scores 10 per level step and the rally ends
					// with code 4.
					if(leftSuperShot)
					{
						rightActor.lives--;
						score += (level + 1) * 10;
						popupValue = (level + 1) * 10;
						popupShown = true;
						burstX = ballX;
						burstY = ballY;
						leftSuperShot = false;
						ballReady = false;
						burstShown = true;
						rallyOver = true;
						rallyEndCode = 4;
					}
					return true;
				}
				if(rightActor.facing == 2 && ballX >= rightActor.x + 15000 && ballX <= rightActor.x + 60000 && ballY <= rightActor.y - -45000 && ballY >= rightActor.y - 0)
				{
					if(ballX >= 154000)
						ballVx = 0;
					else
					{
						if(ballX <= 50000)
							ballVx = 600 * ballVx / 1000;
						else
							ballVx = 3 * ballVx / 10;
						ballVy = ballVy * 866 / 1000;
					}
					if(leftSuperShot)
					{
						rightActor.lives--;
						score += (level + 1) * 10;
						popupValue = (level + 1) * 10;
						popupShown = true;
						burstX = ballX;
						burstY = ballY;
						leftSuperShot = false;
						ballReady = false;
						burstShown = true;
						rallyOver = true;
						rallyEndCode = 4;
					}
					return true;
				}
				ballVx = savedVx;
				ballVy = savedVy;
				ballVz = savedVelocity;
				return false;
			}
			ballVx = savedVx;
			ballVy = savedVy;
			ballVz = savedVelocity;
			return false;
		}
		catch(Exception exception)
		{
			System.out.println("Exceptoin BucketBlow" + exception);
		}
		return false;
	}

	// approximate integer square root; returns -1 for negative input
	private static int approxSqrt(int i)
	{
		// Large inputs are divided by 100 until they are at most 40000, and each division
		// multiplies the result by 10. Each band then uses a second-order series around a known
		// square. Example: 1000000 becomes 10000 with j 10, the band gives 100, and the result is
		// 1000. 880 gives 32 - 2 - 0 = 30.
		int j = 1;
		int k = i;
		if(i > 0)
		{
			for(; k > 40000; j *= 10)
				k /= 100;

			if(k <= 2)
				return j * (1 + (k - 1) / 2 - ((k - 1) * (k - 1)) / 8);
			if(k <= 8)
				return j * (2 + (k - 4) / 4 - ((k - 4) * (k - 4)) / 64);
			if(k <= 30)
				return j * (4 + (k - 16) / 8 - ((k - 16) * (k - 16)) / 512);
			if(k <= 120)
				return j * (8 + (k - 64) / 16 - ((k - 64) * (k - 64)) / 4096);
			if(k <= 460)
				return j * (16 + (k - 256) / 32 - ((k - 256) * (k - 256)) / 32768);
			if(k <= 1500)
				return j * (32 + (k - 1024) / 64 - ((k - 1024) * (k - 1024)) / 262144);
			if(k <= 4000)
				return j * (50 + (k - 2500) / 100 - ((k - 2500) * (k - 2500)) / 1000000);
			if(k <= 8000)
				return j * (80 + (k - 6400) / 160 - ((k - 6400) * (k - 6400)) / 4096000);
			if(k <= 14000)
				return j * (100 + (k - 10000) / 200 - ((k - 10000) * (k - 10000)) / 8000000);
			if(k <= 25000)
				return j * (140 + (k - 19600) / 280 - ((k - 19600) * 19600) / 21952000);
			if(k <= 40000)
				return j * (270 - ((k - 32400) * (k - 32400)) / 46656000);
		}
		if(k == 0)
			return 0;
		else
			return -1;
	}
	
	
	/**
	 * Hard right planner. It meets the ball low, and the strike zone it steers with depends on
	 * which half of the field the actor stands in.
	 */
	private void planCatchLow() {
		if(!targetChosen)
		{
			// Picks the height at which the ball is met and caps it at 18000.
			int i = ballHeight + (ballVz * ballVz) / 400;
			if(i >= 20000)
				i = 18000;
			meetHeight = i;
			// The height after t frames is roughly h + vz·t - 100t², because vz loses 200 each
			// frame. Meeting height m therefore gives t² - (vz/100)t + (m - h)/100 = 0, and j and
			// k are these coefficients.
			int j = (2 * ballVz) / 200;
			int k = (2 * (meetHeight - ballHeight)) / 200;
			// Solves t*t - j*t + k = 0 for the frame count, keeping the larger root. For example,
			// velocity 4000 from distance 0 caps at 18000, so j=40, k=180, l=880 and approxSqrt
			// gives 30. The roots are 35 and 5, so meetTicks is 35.
			int l = j * j - 4 * k;
			laterRoot = (j + approxSqrt(l)) / 2;
			earlierRoot = (j - approxSqrt(l)) / 2;
			if(laterRoot > earlierRoot)
				meetTicks = laterRoot;
			else
				meetTicks = earlierRoot;
			// targetX holds the predicted X and targetY the predicted Y. Both are computed once per
			// round, because targetChosen stays set until resetRound clears it.
			targetX = ballX + ballVx * meetTicks;
			targetY = ballY + ballVy * meetTicks;
			// The aim mode is drawn at random from 0 to 2 only when the target lies between 50000
			// and 154000 and the last mode was not 2. Near the side lines, after a pop, or with
			// targetY under 40000 it is 0.
			aimMode = (targetX < 50000 || targetX > 154000) ? 0 : aimMode == 2 ? 0 : randomBelow(3);
			if(targetY < 40000)
				aimMode = 0;
			targetChosen = true;
		}
		int i;
		int j;
		// Mode 2 steers the actor's own position onto the target. The other modes steer a
		// strike-zone centre: x + 37500, y + 22500 for the +x zone, or x - 32500, y + 2500 for the
		// -x zone. These are the midpoints of the right-side zones in tryStrike.
		if(aimMode == 2)
		{
			deltaX = rightStep * sign(targetX - rightActor.x);
			deltaY = rightStep * sign(targetY - rightActor.y);
			i = rightActor.x;
			j = rightActor.y;
		} else
		if(targetX < 102000)
		{
			if(rightActor.x < 102000)
			{
				deltaX = rightStep * sign(targetX - (rightActor.x + 37500));
				deltaY = rightStep * sign(targetY - (rightActor.y - -22500));
				i = rightActor.x + 37500;
				j = rightActor.y - -22500;
			} else
			{
				deltaX = rightStep * sign(targetX - (rightActor.x - 32500));
				deltaY = rightStep * sign(targetY - (rightActor.y - -2500));
				i = rightActor.x - 32500;
				j = rightActor.y - -2500;
			}
		} else
		if(rightActor.x < 102000)
		{
			deltaX = rightStep * sign(targetX - (rightActor.x + 37500));
			deltaY = rightStep * sign(targetY - (rightActor.y - -22500));
			i = rightActor.x + 37500;
			j = rightActor.y - -22500;
		} else
		{
			deltaX = rightStep * sign(targetX - (rightActor.x - 32500));
			deltaY = rightStep * sign(targetY - (rightActor.y - -2500));
			i = rightActor.x - 32500;
			j = rightActor.y - -2500;
		}
		if(rightActor.stamina < 0)
			return;
		// No steering when the target lies off the right half (x 0..204000, y 0..197000).
		if(targetX < 0 || targetX > 204000 || targetY < 0 || targetY > 197000)
			return;
		// x is steered first. The gaps before and after a step, each in units of 1000, multiply to
		// a positive number while the step does not cross the target. Example: a gap of 6000 with
		// step -4500 gives 1 × 6000 / 1000 = 6, so the actor steps. At a gap of 1500 the next step
		// gives -3 × 1500 / 1000 = -4, and steering moves on to y.
		if((i + deltaX - targetX) / 1000 * ((i + 0) - targetX) / 1000 > 0)
		{
			// Each turn costs one point of rightActor.stamina, and movement stops for good once it
			// drops below zero.
			if(deltaX != 0 && !rightTurning)
			{
				rightActor.stamina--;
				if(deltaX < 0)
					rightActor.turnTo(6);
				if(deltaX > 0)
					rightActor.turnTo(2);
			}
			// A turn uses up the frame: the actor only moves once direction has caught up with
			// targetDirection.
			if(rightActor.direction != rightActor.targetDirection)
			{
				rightTurning = true;
				return;
			}
			rightActor.x += deltaX;
			return;
		}
		// y moves only while the actor stays at y 182000 or less, short of the net band at 187000.
		if((j + deltaY - targetY) / 1000 * ((j + 0) - targetY) / 1000 > 0 && rightActor.y + deltaY <= 182000)
		{
			if(deltaY != 0 && !rightTurning)
			{
				if(deltaY < 0)
					rightActor.turnTo(0);
				if(deltaY > 0)
					rightActor.turnTo(4);
				rightActor.stamina--;
			}
			if(rightActor.direction != rightActor.targetDirection)
			{
				rightTurning = true;
				return;
			}
			rightActor.y += deltaY;
		}
	}


	/**
	 * Medium right planner. It meets the ball at a random height below 53333, steers with the zone
	 * on the side the actor faces, and stays put until the left side's touch is 18 frames old.
	 */
	private void planCatchHigh() {
		if(!targetChosen)
		{
			int i = ballHeight + (ballVz * ballVz) / 400;
			if(i >= 53333)
				i = 53333;
			// randomBelow gives a height from 0 to one below the capped peak.
			meetHeight = randomBelow(i);
			int j = (2 * ballVz) / 200;
			int k = (2 * (meetHeight - ballHeight)) / 200;
			int l = j * j - 4 * k;
			laterRoot = (j + approxSqrt(l)) / 2;
			earlierRoot = (j - approxSqrt(l)) / 2;
			if(laterRoot > earlierRoot)
				meetTicks = laterRoot;
			else
				meetTicks = earlierRoot;
			targetX = ballX + ballVx * meetTicks;
			targetY = ballY + ballVy * meetTicks;
			// A random aim needs the target between 60000 and 144000. While the two sides' points
			// total 5 or less, mode 0 is used.
			aimMode = (targetX < 60000 || targetX > 144000) ? 0 : aimMode == 2 ? 0 : randomBelow(3);
			if(rightPoints + leftPoints <= 5)
				aimMode = 0;
			targetChosen = true;
		}
		int i;
		int j;
		if(aimMode == 2)
		{
			deltaX = rightStep * sign(targetX - rightActor.x);
			deltaY = rightStep * sign(targetY - rightActor.y);
			i = rightActor.x;
			j = rightActor.y;
		} else
		if(rightActor.facing == 6)
		{
			deltaX = rightStep * sign(targetX - (rightActor.x - 32500));
			deltaY = rightStep * sign(targetY - (rightActor.y - -2500));
			i = rightActor.x - 32500;
			j = rightActor.y - -2500;
		} else
		{
			deltaX = rightStep * sign(targetX - (rightActor.x + 37500));
			deltaY = rightStep * sign(targetY - (rightActor.y - -22500));
			i = rightActor.x + 37500;
			j = rightActor.y - -22500;
		}
		if(rightActor.stamina < 0)
			return;
		if(targetX < 0 || targetX > 204000 || targetY < 0 || targetY > 197000)
			return;
		if((i + deltaX - targetX) / 1000 * ((i + 0) - targetX) / 1000 > 0)
		{
			if(deltaX != 0 && !rightTurning)
			{
				rightActor.stamina--;
				if(deltaX < 0)
					rightActor.turnTo(6);
				if(deltaX > 0)
					rightActor.turnTo(2);
			}
			if(rightActor.direction != rightActor.targetDirection)
			{
				rightTurning = true;
				return;
			}
			// Movement waits until leftHitTicks reaches 18. Horizontal steps are also skipped while
			// rightSwinging, but vertical ones are not.
			if(leftHitTicks >= 18 && !rightSwinging)
				rightActor.x += deltaX;
			return;
		}
		if((j + deltaY - targetY) / 1000 * ((j + 0) - targetY) / 1000 > 0 && rightActor.y + deltaY <= 182000)
		{
			if(deltaY != 0 && !rightTurning)
			{
				if(deltaY < 0)
					rightActor.turnTo(0);
				if(deltaY > 0)
					rightActor.turnTo(4);
				rightActor.stamina--;
			}
			if(rightActor.direction != rightActor.targetDirection)
			{
				rightTurning = true;
				return;
			}
			if(leftHitTicks >= 18)
				rightActor.y += deltaY;
		}
	}

    /**
     * Easy right planner, like planCatchHigh but with a meeting height below 80000, and it waits
     * until the left side's touch is 32 frames old before stepping.
     */
    private void planCatchEasy() {
        if (!targetChosen) {
            // Once per throw: pick a landing height and solve the quadratic for the time to reach it
            int peak = ballHeight + ballVz * ballVz / 400;
            // A random aim mode is drawn only while the actor's x is between 80000 and 124000.
            // Elsewhere, and whenever leftPoints plus rightPoints is 3 or less, mode 0 is used.
            aimMode = (rightActor.x >= 80000 && rightActor.x <= 124000) ? randomBelow(3) : 0;
            if (rightPoints + leftPoints <= 3) aimMode = 0;
            // meetHeight stays below peak, the top of the arc (velocity squared over 400 above the
            // current height), and below 80000. That bound keeps half*half - 4*rest from
            // going negative, apart from integer rounding, so both roots exist.
            meetHeight = randomBelow(peak >= 80000 ? 80000 : peak);
            // half and rest are the coefficients of t*t - half*t + rest = 0, whose roots are the
            // ticks at which the ball passes meetHeight. The later root is kept. Example: velocity
            // 2000, height 0 and meetHeight 6400 give half 20, rest 64 and discriminant
            // 144. Its root is 12, so the ticks are 16 and 4, and meetTicks is 16.
            int half = 2 * ballVz / 200;
            int rest = 2 * (meetHeight - ballHeight) / 200;
            laterRoot = (half + approxSqrt(half * half - 4 * rest)) / 2;
            earlierRoot = (half - approxSqrt(half * half - 4 * rest)) / 2;
            meetTicks = laterRoot > earlierRoot ? laterRoot : earlierRoot;
            // targetX and targetY are the ball's x and y after meetTicks ticks at constant ballVx and
            // ballVy. This is the spot the right actor steers toward.
            targetX = ballX + ballVx * meetTicks;
            targetY = ballY + ballVy * meetTicks;
            targetChosen = true;
        }
        int tx;
        int ty;
        if (aimMode == 2) {
            deltaX = rightStep * sign(targetX - rightActor.x);
            deltaY = rightStep * sign(targetY - rightActor.y);
            tx = rightActor.x;
            ty = rightActor.y;
        } else {
            // Steer the point on the side the actor faces
            if (rightActor.facing == 6) {
                deltaX = rightStep * sign(targetX - (rightActor.x - 32500));
                deltaY = rightStep * sign(targetY - (rightActor.y - -2500));
                tx = rightActor.x - 32500;
                ty = rightActor.y - -2500;
            } else {
                deltaX = rightStep * sign(targetX - (rightActor.x + 37500));
                deltaY = rightStep * sign(targetY - (rightActor.y - -22500));
                tx = rightActor.x + 37500;
                ty = rightActor.y - -22500;
            }
        }
        // lineY keeps the y reference of the chosen zone for the vertical steer below.
        int lineY = ty;
        // No steering once stamina is below zero, or when the landing spot lies outside 0..204000
        // in x or 0..197000 in y.
        if (rightActor.stamina < 0 || targetX < 0 || targetX > 204000 || targetY < 0 || targetY > 197000) return;
        if ((tx + deltaX - targetX) / 1000 * (tx - targetX) / 1000 > 0) {
            // Each new steering decision costs one point of stamina, so stamina caps how many the
            // actor makes.
            if (deltaX != 0 && !rightTurning) {
                rightActor.stamina--;
                if (deltaX < 0) rightActor.turnTo(6);
                if (deltaX > 0) rightActor.turnTo(2);
            }
            // A tick in which the direction changed is spent turning, and rightTurning then stops
            // further stamina charges.
            if (rightActor.direction != rightActor.targetDirection) {
                rightTurning = true;
            } else if (leftHitTicks >= 32 && !rightSwinging) {
                rightActor.x += deltaX;
            }
        } else if ((lineY + deltaY - targetY) / 1000 * (lineY - targetY) / 1000 > 0
                && rightActor.y + deltaY <= 182000) {
            if (deltaY != 0 && !rightTurning) {
                if (deltaY < 0) rightActor.turnTo(0);
                if (deltaY > 0) rightActor.turnTo(4);
                rightActor.stamina--;
            }
            if (rightActor.direction != rightActor.targetDirection) {
                rightTurning = true;
            } else if (leftHitTicks >= 32) {
                rightActor.y += deltaY;
            }
        }
    }

    /**
     * Draws an actor's base: an image chosen by direction % 4, with a ball frame 3 pixels left and
     * 13 pixels below it. Directions outside 0..7 draw nothing.
     */
    private void drawSprite(int dir, Graphics graphics, int x, int y) {
        switch (dir) {
            case 0:
            case 4: graphics.drawImage(arrowImages[0], x, y, 0); graphics.drawImage(ballFrames[0], x - 3, y + 13, 0); return;
            case 1:
            case 5: graphics.drawImage(arrowImages[1], x, y, 0); graphics.drawImage(ballFrames[1], x - 3, y + 13, 0); return;
            case 2:
            case 6: graphics.drawImage(arrowImages[2], x, y, 0); graphics.drawImage(ballFrames[2], x - 3, y + 13, 0); return;
            case 3:
            case 7: graphics.drawImage(arrowImages[3], x, y, 0); graphics.drawImage(ballFrames[3], x - 3, y + 13, 0); return;
        }
    }

    /**
     * Side 0 clears the left set, including leftStep. Any other value clears the right set,
     * including rightStep, which is the right actor's step size in planCatchEasy.
     */
    private void clearPickUps(int side) {
        // Called before each new pickup takes effect, so one side's effects do not stack.
        if (side == 0) {
            leftStep = 4500;
            skipRightPoint = false;
            leftFast = false;
            leftSuperShot = false;
            leftArrowReady = false;
        } else {
            rightStep = 4500;
            rightFast = false;
            skipLeftPoint = false;
            rightSuperShot = false;
            rightArrowReady = false;
        }
    }

    /**
     * One roll serves both items, but only the block matching which can fire. An item spawns only
     * when the roll is a multiple of 3, ballHeight is not 0, the ball is strictly inside
     * 0..204000 in x, and that item is not already active.
     */
    private void dropItem(int which) {
        int roll;
        // randomBelow(11) is a multiple of 3 for 0, 3, 6 and 9, so a drop that is otherwise
        // allowed happens 4 times in 11. The item starts at the ball, 3 units higher, climbing at
        // 3000.
        if ((roll = randomBelow(11)) % 3 == 0 && ballHeight != 0 && ballX > 0 && ballX < 204000 && !itemA.active && which == 0) {
            itemATicks = 0;
            itemA.active = true;
            itemA.x = ballX;
            itemA.y = ballY;
            itemA.z = ballHeight + 3;
            // Each horizontal direction is -1, 0 or +1, so an item can fall straight down.
            int sx = 1 - randomBelow(3);
            int sy = 1 - randomBelow(3);
            // Speeds before the sign: x from 2000 to 5999, y from 1250 to 3749.
            itemA.dx = sx * (2000 + randomBelow(4000));
            itemA.dy = sy * (1250 + randomBelow(2500));
            itemA.dz = 3000;
            int choice;
            // The kind comes from a roll of 0 to 70 tested against divisors in order, and the
            // first match wins. For item A, 14 gives kind 2, 12 gives kind 5, and a roll matching
            // no divisor gives kind 3.
            if ((choice = randomBelow(71)) % 7 == 0) itemA.kind = 2;
            else if (choice % 6 == 0) itemA.kind = 5;
            else if (choice % 4 == 0) itemA.kind = 1;
            else if (choice % 3 == 0) itemA.kind = 4;
            else itemA.kind = 3;
        }
        if (roll % 3 == 0 && ballHeight != 0 && ballX > 0 && ballX < 204000 && !itemB.active && which == 1) {
            itemBTicks = 0;
            itemB.active = true;
            itemB.x = ballX;
            itemB.y = ballY;
            itemB.z = ballHeight + 3;
            int sx = 1 - randomBelow(3);
            int sy = 1 - randomBelow(3);
            itemB.dx = sx * (2000 + randomBelow(4000));
            itemB.dy = sy * (1250 + randomBelow(2500));
            itemB.dz = 3000;
            int choice;
            // Item B uses other divisors and kinds: 14 gives kind 1, 10 gives kind 2, and an
            // unmatched roll gives kind 4.
            if ((choice = randomBelow(71)) % 7 == 0) itemB.kind = 1;
            else if (choice % 6 == 0) itemB.kind = 5;
            else if (choice % 5 == 0) itemB.kind = 2;
            else if (choice % 3 == 0) itemB.kind = 3;
            else itemB.kind = 4;
        }
    }

    /**
     * Score, level, stage and screenState survive this reset, so totals carry across rounds.
     */
    private void resetGame() {
        // Both actors face direction 0 with facings 6 and 2. resetRound later sets the right
        // actor's direction to 4.
        leftActor.turnTo(0);
        leftActor.facing = 6;
        rightActor.turnTo(0);
        rightActor.facing = 2;
        ballVisible = false;
        ballStruck = false;
        rightServing = false;
        leftPoints = 0;
        rightPoints = 0;
        airborne = false;
        flightFrame = 0;
        leftTouches = 0;
        rightTouches = 0;
        leftStep = 4500;
        rightStep = 4500;
        deltaX = 0;
        deltaY = 0;
        strikePower = 100;
        ballX = 102000;
        ballY = 299000;
        ballHeight = 0;
        ballVx = 0;
        ballVy = 0;
        ballVz = 0;
        leftActor.setPosition(102000, 347000);
        rightActor.setPosition(102000, 45000);
        // Full stamina is 4500, the value the HUD bars draw as 25 pixels.
        leftActor.stamina = 4 * 1000 + 500;
        rightActor.stamina = 4 * 1000 + 500;
        leftActor.lives = 3;
        rightActor.lives = 3;
        fireTicks = 0;
        itemATicks = 0;
        itemBTicks = 0;
        leftTurnTicks = 0;
        leftTurning = false;
        flagD = false;
        hitCount = 0;
        rightTurnTicks = 0;
        rightTurning = false;
        swingTicks = 0;
        leftSwinging = false;
        leftWindUp = false;
        rightSwinging = false;
        rightWindUp = false;
        serveTicks = 0;
        servePending = false;
        servePoint = 0;
        charging = false;
        awaitingReturn = false;
        fireRequested = false;
        targetChosen = false;
        rallyOver = false;
        rallyOverTicks = 0;
        skipRightPoint = false;
        leftSuperShot = false;
        burstShown = false;
        burstTicks = 0;
        fireHeld = false;
        canShoot = false;
        leftHitTicks = 0;
        leftArrowReady = false;
        rightArrowReady = false;
        skipLeftPoint = false;
        rightSuperShot = false;
        leftFast = false;
        rightFast = false;
        ballReady = true;
        leftArrowX = 0;
        leftArrowY = 0;
        rightArrowX = 0;
        rightArrowY = 0;
        leftArrowScreenX = 0;
        leftArrowScreenY = 0;
        rightArrowScreenX = 0;
        rightArrowScreenY = 0;
        leftArrowFlying = false;
        rightArrowFlying = false;
        wallHit = false;
        particlesActive = false;
        particleTicks = 0;
        cooldown = false;
        cooldownTimer = 0;
        popupValue = 0;
        popupShown = false;
        popupTicks = 0;
        leftPanelHeld = false;
        leftPanelTicks = 0;
        leftPanelShown = false;
        rightPanelHeld = false;
        rightPanelTicks = 0;
        rightPanelShown = false;
        caretTicks = 0;
        leftArrowTicks = 0;
        rightArrowTicks = 0;
        itemA.active = false;
        itemB.active = false;
        // Bubbles start staggered, with frames 8 down to 4 and timers 0 to 4.
        for (int i = 0; i < bubblePos.length; i++) {
            bubbleFrame[i] = 8 - i;
            bubbleTimer[i] = i;
            for (int i1 = 0; i1 < bubblePos[i].length; i1++) {
                bubblePos[i][i1] = 0;
            }
        }
        bubbleTick = 0;
    }

    /**
     * Update step of the lose screen, state 8. On confirm it returns to the title and drops the
     * game images; the title's own images stay loaded.
     */
    private void releaseImages() {
        // Images are dropped only after confirmation, so their memory can be reclaimed before the
        // next screen. boxTiles are kept because both menus draw them. Key states are cleared
        // in every case.
        if (confirmPressed) {
            screenState = 1;
            for (int i = 0; i < 8; i++) {
                if (i < 4) {
                    arrowImages[i] = null;
                    ballFrames[i] = null;
                }
                leftActorFrames[i] = null;
                rightActorFrames[i] = null;
                bodyImages[i] = null;
                ballSpinFrames[i] = null;
                shadowFrames[i] = null;
            }
            arrowSprites[0] = null;
            arrowSprites[1] = null;
            for (int i = 0; i < arrowFlames.length; i++) arrowFlames[i] = null;
            for (int i = 0; i < bubbleImages.length; i++) bubbleImages[i] = null;
            for (int i = 0; i < lifeIcons.length; i++) lifeIcons[i] = null;
            popupImage = null;
            staminaFill = null;
            staminaFrame = null;
            powerFill = null;
            itemShadow = null;
            for (int i = 0; i < leftMarkers.length; i++) {
                leftMarkers[i] = null;
                rightMarkers[i] = null;
            }
            for (int i = 0; i < courtTiles.length; i++) courtTiles[i] = null;
            buttonImage2 = null;
            arrowImage = null;
            coinImage = null;
            loadProgress = 0;
        }
        clearKeyStates();
    }

    private void drawLoseScreen(Graphics graphics) {
        graphics.drawImage(boxTiles[0], 10, 10, 0);
        graphics.drawImage(boxTiles[1], 10 + boxTiles[0].getWidth(), 10, 0);
        graphics.drawImage(boxTiles[2], 10 + 2 * boxTiles[0].getWidth(), 10, 0);
        graphics.drawImage(boxTiles[3], 10, 10 + boxTiles[0].getHeight(), 0);
        graphics.drawImage(boxTiles[4], 10 + boxTiles[0].getWidth(), 10 + boxTiles[0].getHeight(), 0);
        graphics.drawImage(boxTiles[5], 10 + 2 * boxTiles[0].getWidth(), 10 + boxTiles[0].getHeight(), 0);
        graphics.drawImage(boxTiles[6], 10, 10 + 2 * boxTiles[0].getHeight(), 0);
        graphics.drawImage(boxTiles[7], 10 + boxTiles[0].getWidth(), 10 + 2 * boxTiles[0].getHeight(), 0);
        graphics.drawImage(boxTiles[8], 10 + 2 * boxTiles[0].getWidth(), 10 + 2 * boxTiles[0].getHeight(), 0);
        BitmapFont.setGraphics(graphics);
        BitmapFont.setSpacing(0);
        BitmapFont.setFont(0);
        for (int i = 0; i < loseLines.length; i++) {
            BitmapFont.drawString(loseLines[i], 20, 15 + i * 18, 4);
        }
        BitmapFont.drawString(resultLabels[0], 20, 15 + 18 * loseLines.length, 4);
        BitmapFont.drawString(resultLabels[1] + " " + score, 20, 15 + 18 * loseLines.length + BitmapFont.getLineHeight(), 4);
    }

    /**
     * Update step of the win screen, state 9. On confirm it awards the stage bonus and a margin
     * bonus, resets the match and starts the next stage.
     */
    private void updateScore() {
        if (confirmPressed) {
            screenState = 2;
            // Base award is (level + 1) * 50 * stage. For example, level 1 and stage 3 give 300.
            // stage then rises, so each later confirmed round pays more.
            score += (level + 1) * 50 * stage;
            // Margin bonus by leftPoints - rightPoints: exactly 25 gives 40 per level step, over
            // 20 gives 20, over 15 gives 15, and 10 or more gives 10. 25 to 8 is 17, so 15 per
            // step.
            if (leftPoints - rightPoints == 25) score += (level + 1) * 40;
            else if (leftPoints - rightPoints > 20) score += (level + 1) * 20;
            else if (leftPoints - rightPoints > 15) score += (level + 1) * 15;
            else if (leftPoints - rightPoints >= 10) score += (level + 1) * 10;
            resetGame();
            // resetGame leaves stage alone, so the count carries into the next stage.
            stage++;
        }
        clearKeyStates();
    }

    /**
     * The same frame as the lose screen, with the win lines.
     */
    private void drawWinScreen(Graphics graphics) {
        graphics.drawImage(boxTiles[0], 10, 10, 0);
        graphics.drawImage(boxTiles[1], 10 + boxTiles[0].getWidth(), 10, 0);
        graphics.drawImage(boxTiles[2], 10 + 2 * boxTiles[0].getWidth(), 10, 0);
        graphics.drawImage(boxTiles[3], 10, 10 + boxTiles[0].getHeight(), 0);
        graphics.drawImage(boxTiles[4], 10 + boxTiles[0].getWidth(), 10 + boxTiles[0].getHeight(), 0);
        graphics.drawImage(boxTiles[5], 10 + 2 * boxTiles[0].getWidth(), 10 + boxTiles[0].getHeight(), 0);
        graphics.drawImage(boxTiles[6], 10, 10 + 2 * boxTiles[0].getHeight(), 0);
        graphics.drawImage(boxTiles[7], 10 + boxTiles[0].getWidth(), 10 + 2 * boxTiles[0].getHeight(), 0);
        graphics.drawImage(boxTiles[8], 10 + 2 * boxTiles[0].getWidth(), 10 + 2 * boxTiles[0].getHeight(), 0);
        BitmapFont.setGraphics(graphics);
        BitmapFont.setSpacing(0);
        BitmapFont.setFont(0);
        for (int i = 0; i < winLines.length; i++) {
            // Lines are 18 pixels apart. The score line sits one font step below the result label.
            BitmapFont.drawString(winLines[i], 20, 15 + i * 18, 4);
        }
        BitmapFont.drawString(resultLabels[0], 20, 15 + 18 * winLines.length, 4);
        BitmapFont.drawString(resultLabels[1] + " " + score, 20, 15 + 18 * winLines.length + BitmapFont.getLineHeight(), 4);
    }

    /**
     * State 13: reads the game images from the pack in a fixed order, repainting after each group
     * so drawLoadingBar shows progress, then starts play in state 2. A read failure is printed and
     * the state stays 13, so the next frame tries again.
     */
    private void loadImages() {
        try {
            packReader.open("/res/img.pak", (byte) 37, getClass());
            // The first 36 chunks are the ones loadIntroImages reads (8 single images, 5 item
            // sprites, 5 item pictures, 9 box tiles and 9 panel tiles), so they are skipped.
            packReader.skipChunks(36);
            int i;
            // The remaining 95 reads take the chunks strictly in sequence, so this order must
            // match the pack.
            for (i = 0; i < 8; i++) {
                chunkBuffer = packReader.readChunk();
                ballSpinFrames[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            loadProgress++;
            repaint();
            serviceRepaints();
            for (i = 0; i < 8; i++) {
                chunkBuffer = packReader.readChunk();
                shadowFrames[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            loadProgress++;
            repaint();
            serviceRepaints();
            for (i = 0; i < 4; i++) {
                chunkBuffer = packReader.readChunk();
                arrowImages[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            loadProgress++;
            repaint();
            serviceRepaints();
            for (i = 0; i < 8; i++) {
                chunkBuffer = packReader.readChunk();
                bodyImages[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            loadProgress++;
            repaint();
            serviceRepaints();
            for (i = 0; i < 4; i++) {
                chunkBuffer = packReader.readChunk();
                ballFrames[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            repaint();
            serviceRepaints();
            loadProgress++;
            for (i = 0; i < 8; i++) {
                chunkBuffer = packReader.readChunk();
                leftActorFrames[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            loadProgress++;
            repaint();
            serviceRepaints();
            for (i = 0; i < 8; i++) {
                chunkBuffer = packReader.readChunk();
                rightActorFrames[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            loadProgress++;
            repaint();
            serviceRepaints();
            for (i = 0; i < 16; i++) {
                chunkBuffer = packReader.readChunk();
                courtTiles[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            // Every tile is assumed to be the size of the first one. Here courtTileHeight holds the
            // height and courtTileWidth the width.
            courtTileHeight = courtTiles[0].getHeight();
            courtTileWidth = courtTiles[0].getWidth();
            // Tiles are laid out on a 4-column grid
            for (i = 0; i < courtTiles.length; i++) {
                // Tile i sits in column i % 4 and row i / 4, so tile 6 lands at (2 × width,
                // height).
                tilePositions[i][0] = (i % 4) * courtTileWidth;
                tilePositions[i][1] = (i / 4) * courtTileHeight;
            }

            loadProgress++;
            repaint();
            serviceRepaints();
            for (i = 0; i < bubbleImages.length; i++) {
                chunkBuffer = packReader.readChunk();
                bubbleImages[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            loadProgress++;
            repaint();
            serviceRepaints();
            for (i = 0; i < leftMarkers.length; i++) {
                chunkBuffer = packReader.readChunk();
                leftMarkers[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            loadProgress++;
            repaint();
            serviceRepaints();
            for (i = 0; i < rightMarkers.length; i++) {
                chunkBuffer = packReader.readChunk();
                rightMarkers[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            loadProgress++;
            repaint();
            serviceRepaints();
            chunkBuffer = packReader.readChunk();
            lifeIcons[0] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            chunkBuffer = packReader.readChunk();
            lifeIcons[1] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            chunkBuffer = packReader.readChunk();
            arrowSprites[0] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            loadProgress++;
            repaint();
            serviceRepaints();
            chunkBuffer = packReader.readChunk();
            arrowSprites[1] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            for (i = 0; i < arrowFlames.length; i++) {
                chunkBuffer = packReader.readChunk();
                arrowFlames[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            chunkBuffer = packReader.readChunk();
            buttonImage2 = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            chunkBuffer = packReader.readChunk();
            arrowImage = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            chunkBuffer = packReader.readChunk();
            coinImage = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            chunkBuffer = packReader.readChunk();
            popupImage = Image.createImage(chunkBuffer, 0, chunkBuffer.length);

            loadProgress++;
            repaint();
            serviceRepaints();
            chunkBuffer = packReader.readChunk();
            staminaFill = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            chunkBuffer = packReader.readChunk();
            staminaFrame = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            chunkBuffer = packReader.readChunk();
            powerFill = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            chunkBuffer = packReader.readChunk();
            itemShadow = Image.createImage(chunkBuffer, 0, chunkBuffer.length);

            loadProgress++;
            repaint();
            serviceRepaints();
            // The pack is closed before play starts.
            packReader.close();
            screenState = 2;
            return;
        } catch (Exception e) {
            System.out.println("loading images: " + e);
            return;
        }
    }

    private void drawLoadingBar(Graphics graphics) {
        int i = progressBarFrame.getWidth();
        int j = progressBarFrame.getHeight();
        // Example: with a fill 100 pixels wide and 7 of 14 steps done, 50 pixels show.
        int k = progressBarFill.getWidth();
        int l = progressBarFill.getHeight();

        graphics.setColor(0, 0, 0);

        graphics.fillRect(0, 0, 176, 208);
        graphics.drawImage(progressBarFrame, (176 - i) / 2, (208 - j) / 2, 0);
        // Alternates the two loadingFrames images on each loading step.
        graphics.drawImage(loadingFrames[loadProgress % 2], (176 - i) / 2 + 122,
                (208 - j) / 2, 0);

        // Reveal the fill in proportion to the loading steps done
        graphics.setClip((176 - i) / 2 + 20, (208 - j) / 2 + 7, loadProgress * k / 14, l);
        graphics.drawImage(progressBarFill, (176 - i) / 2 + 20, (208 - j) / 2 + 7, 0);

        graphics.setClip(0, 0, 176, 208);
    }

    /**
     * State 10: reads the first 36 pack chunks in pack order, then shows the first splash. Apart
     * from the two splash images, which drawSplashB drops, these images stay loaded when the game
     * images are released.
     */
    private void loadIntroImages() {
        packReader.open("/res/img.pak", (byte) 37, getClass());

        chunkBuffer = packReader.readChunk();
        splashImageA = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        chunkBuffer = packReader.readChunk();
        splashImageB = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        chunkBuffer = packReader.readChunk();
        progressBarFill = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        chunkBuffer = packReader.readChunk();
        progressBarFrame = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        chunkBuffer = packReader.readChunk();
        loadingFrames[0] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        chunkBuffer = packReader.readChunk();
        loadingFrames[1] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        chunkBuffer = packReader.readChunk();
        menuCursor = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        chunkBuffer = packReader.readChunk();
        menuBackground = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        for (int i = 0; i < itemSprites.length; i++) {
            chunkBuffer = packReader.readChunk();
            itemSprites[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        }

        for (int j = 0; j < itemPictures.length; j++) {
            chunkBuffer = packReader.readChunk();
            itemPictures[j] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        }

        for (int k = 0; k < boxTiles.length; k++) {
            chunkBuffer = packReader.readChunk();
            boxTiles[k] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        }

        for (int l = 0; l < panelTiles.length; l++) {
            chunkBuffer = packReader.readChunk();
            panelTiles[l] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        }

        packReader.close();
        screenState = 11;
    }

    private void drawSplashA(Graphics graphics) {
        // A confirm press skips the rest of this splash. Unlike the timeout path, it leaves
        // splashTicks as it is.
        if (confirmPressed) {
            screenState = 12;
            clearKeyStates();
        } else {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 176, 208);
            // The splash stays up while splashTicks is below 48. At 48, splashTicks is reset so the
            // next splash gets its own 48.
            if (splashTicks < 48)
                graphics.drawImage(splashImageA, (176 - splashImageA.getWidth()) / 2,
                        (208 - splashImageA.getHeight()) / 2, 0);
            else {
                screenState = 12;
                splashTicks = 0;
            }
        }
    }

    /**
     * Second splash, with the same rules as the first. Leaving on timeout also drops both splash
     * images. The next state, 14, loads the strings.
     */
    private void drawSplashB(Graphics graphics) {
        if (confirmPressed) {
            screenState = 14;
            clearKeyStates();
            return;
        }
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 176, 208);
        if (splashTicks < 48) {
            graphics.drawImage(splashImageB, (176 - splashImageB.getWidth()) / 2,
                    (208 - splashImageB.getHeight()) / 2, 0);
        } else {
            screenState = 14;
            splashTicks = 0;
            splashImageA = null;
            splashImageB = null;
        }
    }

    /**
     * State 14: reads res.txt into one buffer and splits it into the text fields in a fixed order,
     * then moves on to state 16.
     */
    private void loadStrings() {
        try {
            // The buffer is sized from the byte count taken in the constructor.
            buffer = new byte[resourceLength];
            try {
                resourceStream = new DataInputStream(getClass().getResourceAsStream(
                        "/res/res.txt"));
                resourceStream.readFully(buffer);
                resourceStream.close();
            } catch (Exception exception) {
                System.out.println("Exception of readFully txt file" + exception);
            }
            // Lines are separated by CR LF; each block fills its array line by line
            int i = 0;
            // The blocks must appear in the file in exactly this order: 6 title, 5 about, 3 level,
            // 4 game menu, 2 lose, 4 win, 1 stage, 2 result, 2 new record, 1 alphabet, 4 records menu, 3
            // no place, 1 table entry, 5 reset, 1 score. That makes 44 fixed lines, followed by up to
            // 50 rules lines.
            for (int j = 0; j < titleLabels.length && i < buffer.length;) {
                // Each pass appends one decoded byte. When the next byte is 13, the CR and the
                // byte after it are skipped and the next entry begins. The first byte of an entry
                // is appended before any CR test, so no line may be empty.
                titleLabels[j] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    j++;
                }
            }

            for (int k = 0; k < aboutLines.length && i < buffer.length;) {
                aboutLines[k] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    k++;
                }
            }

            for (int l = 0; l < levelLabels.length && i < buffer.length;) {
                levelLabels[l] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    l++;
                }
            }

            for (int i1 = 0; i1 < gameMenuLabels.length && i < buffer.length;) {
                gameMenuLabels[i1] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    i1++;
                }
            }

            for (int j1 = 0; j1 < loseLines.length && i < buffer.length;) {
                loseLines[j1] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    j1++;
                }
            }

            for (int k1 = 0; k1 < winLines.length && i < buffer.length;) {
                winLines[k1] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    k1++;
                }
            }

            // Single-line fields are read the same way but stop after one line.
            while (i < buffer.length) {
                stageLabel += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    break;
                }
            }
            for (int l1 = 0; l1 < resultLabels.length && i < buffer.length;) {
                resultLabels[l1] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    l1++;
                }
            }

            for (int i2 = 0; i2 < newRecordLines.length && i < buffer.length;) {
                newRecordLines[i2] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    i2++;
                }
            }

            while (i < buffer.length) {
                alphabet += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    break;
                }
            }
            for (int j2 = 0; j2 < recordsMenuLabels.length && i < buffer.length;) {
                recordsMenuLabels[j2] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    j2++;
                }
            }

            for (int k2 = 0; k2 < noPlaceLines.length && i < buffer.length;) {
                noPlaceLines[k2] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    k2++;
                }
            }

            while (i < buffer.length) {
                tableEntryTitle += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    break;
                }
            }
            for (int l2 = 0; l2 < resetLines.length && i < buffer.length;) {
                resetLines[l2] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    l2++;
                }
            }

            while (i < buffer.length) {
                scoreLabel += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    break;
                }
            }
            // rulesLength is set 5 past the array length, to 55, and limits scrolling in
            // updateRules.
            rulesLines = new String[50];
            rulesLength = rulesLines.length + 5;
            for (int i3 = 0; i3 < rulesLines.length; i3++)
                rulesLines[i3] = "";

            for (int j3 = 0; j3 < rulesLines.length && i < buffer.length;) {
                rulesLines[j3] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    j3++;
                }
            }

            // The raw bytes are let go once decoded.
            buffer = null;
            screenState = 16;
            return;
        } catch (Exception e) {
            System.out.println("Can't load string  " + e);
            return;
        }
    }

    /** Turns the actor one step toward its target direction; moves it once it faces that way. */
    private void turnLeftActor() {
        int angle;
        int target;
        // Counts the steps to the target both ways around the eight directions; the shorter way
        // wins, and a tie goes forward. Going from direction 1 to 6 is 5 steps forward and 3 back,
        // so the actor steps back.
        int forwardSteps = 0;
        int backwardSteps = 0;
        angle = leftActor.direction;
        target = leftActor.targetDirection;
        while (angle != target) {
            angle++;
            if (angle > 7)
                angle = 0;
            forwardSteps++;
        }
        angle = leftActor.direction;
        target = leftActor.targetDirection;
        while (angle != target) {
            angle--;
            if (angle < 0)
                angle = 7;
            backwardSteps++;
        }
        Player actor = null;
        if (leftTurnTicks % 2 == 0 && !leftFast) {
            actor = leftActor;
            if (forwardSteps <= backwardSteps)
                actor.direction++;
            else
                actor.direction--;
        } else {
            actor = leftActor;
            if (forwardSteps <= backwardSteps)
                actor.direction++;
            else
                actor.direction--;
        }
        if (leftActor.direction > 7)
            leftActor.direction = 0;
        if (leftActor.direction < 0)
            leftActor.direction = 7;
        if (leftActor.direction == leftActor.targetDirection) {
            leftTurning = false;
            leftTurnTicks = 0;
            // Only the even directions move the actor. An odd target direction still ends the turn
            // and costs stamina, but moves nothing.
            switch (leftActor.targetDirection) {
            default:
                break;
            case 0:
                // Direction 0 lowers y and direction 4 raises it. Each move is leftStep units
                // along one axis.
                leftActor.y -= leftStep;
                break;
            case 2:
                leftActor.x += leftStep;
                break;
            case 4:
                leftActor.y += leftStep;
                break;
            case 6:
                leftActor.x -= leftStep;
                break;
            }
            // Costs one stamina point each time a turn completes.
            leftActor.stamina--;
        }
    }

	/**
	 * Draws a 7-tile-wide, 2-tile-tall box at recordsMenuX. Its label starts 73 pixels in, right of the
	 * cursor image.
	 */
	private void drawRecordsMenu(Graphics g) {
		g.drawImage(this.menuBackground, 0, 0, 0);
		BitmapFont.setGraphics(g);
		BitmapFont.setSpacing(0);
		BitmapFont.setFont(1);
		g.drawImage(this.panelTiles[0], this.recordsMenuX, 36, 0);
		g.drawImage(this.panelTiles[1], this.recordsMenuX + this.panelTiles[0].getWidth(), 36, 0);
		g.drawImage(this.panelTiles[1], this.recordsMenuX + 2 * this.panelTiles[0].getWidth(), 36, 0);
		g.drawImage(this.panelTiles[1], this.recordsMenuX + 3 * this.panelTiles[0].getWidth(), 36, 0);
		g.drawImage(this.panelTiles[1], this.recordsMenuX + 4 * this.panelTiles[0].getWidth(), 36, 0);
		g.drawImage(this.panelTiles[1], this.recordsMenuX + 5 * this.panelTiles[0].getWidth(), 36, 0);
		g.drawImage(this.panelTiles[2], this.recordsMenuX + 6 * this.panelTiles[0].getWidth(), 36, 0);
		g.drawImage(this.panelTiles[6], this.recordsMenuX, 38, 0);
		g.drawImage(this.panelTiles[7], this.recordsMenuX + this.panelTiles[0].getWidth(), 38, 0);
		g.drawImage(this.panelTiles[7], this.recordsMenuX + 2 * this.panelTiles[0].getWidth(), 38, 0);
		g.drawImage(this.panelTiles[7], this.recordsMenuX + 3 * this.panelTiles[0].getWidth(), 38, 0);
		g.drawImage(this.panelTiles[7], this.recordsMenuX + 4 * this.panelTiles[0].getWidth(), 38, 0);
		g.drawImage(this.panelTiles[7], this.recordsMenuX + 5 * this.panelTiles[0].getWidth(), 38, 0);
		g.drawImage(this.panelTiles[8], this.recordsMenuX + 6 * this.panelTiles[0].getWidth(), 38, 0);
		g.drawImage(this.menuCursor, this.recordsMenuX + 3, 39, 0);
		BitmapFont.drawString(this.recordsMenuLabels[this.recordsMenuIndex],
				this.recordsMenuX + 70 + 3, 38, 1);
	}

	/**
	 * State 21: enters a name for row insertIndex after updateRecordsMenu placed the score. Up and
	 * down pick a letter and confirm stores it. The confirm after 4 stored letters writes the
	 * fifth, orders equal scores by name, saves the table and returns to the records menu. Cancel
	 * drops the edit unsaved.
	 */
	private void updateTableEntry() {
		int swaps;
		if(this.cancelRequested) {
			this.cursorLetter = 0;
			this.letterCount = 0;
			this.insertIndex = -1;
			this.recordData = null;
			this.screenState = 19;
			this.caretTicks = 0;
			return;
		} else {
			if(this.confirmPressed && this.letterCount >= 4) {
				this.screenState = 19;
				// Completes the name: insertIndex × 9 + 4 is the fifth name byte.
				this.recordData[this.insertIndex * 9 + this.letterCount] = this.cursorLetter;
				swaps = 1;
				byte[] scoreA = new byte[4];
				byte[] scoreB = new byte[4];

				// Each of the 6 rows is 9 bytes: 5 name characters followed by a 4-byte score.
				// Rows with equal scores are ordered by their name characters.
				while(swaps > 0) {
					swaps = 0;

					for(int row = 0; row < 5; ++row) {
						for(int k = 0; k < 4; ++k) {
							scoreA[k] = this.recordData[row * 9 + 5 + k];
							scoreB[k] = this.recordData[(row + 1) * 9 + 5 + k];
						}

						if(bytesToInt(scoreA) == bytesToInt(scoreB)) {
							for(int col = 0; col < 5; ++col) {
								// Names are compared byte by byte as alphabet indexes, and the
								// first difference decides. Only the five name bytes swap, since
								// the scores are equal.
								if(this.recordData[row * 9 + col] > this.recordData[(row + 1) * 9 + col]) {
									byte[] tmp = new byte[5];

									for(int k = 0; k < 5; ++k) {
										tmp[k] = this.recordData[row * 9 + k];
										this.recordData[row * 9 + k] = this.recordData[(row + 1) * 9 + k];
										this.recordData[(row + 1) * 9 + k] = tmp[k];
									}

									++swaps;
									break;
								}

								if(this.recordData[row * 9 + col] < this.recordData[(row + 1) * 9 + col]) {
									break;
								}
							}
						}
					}
				}

				try {
					// Writes all 54 bytes back as record 1.
					this.recordHolder.recordStore.setRecord(1, this.recordData, 0, 54);
				} catch (Exception e) {
					System.out.println("can\'t set record in WriteRecord " + e);
				}

				this.cursorLetter = 0;
				this.letterCount = 0;
				this.insertIndex = -1;
				this.recordData = null;
				this.caretTicks = 0;
			} else {
				if(this.keyUp){
					this.cursorLetter++;
				}
				if(this.keyDown) {
					this.cursorLetter--;
				}
				// cursorLetter wraps across 0..alphabet.length()-1 in both directions. With 27
				// characters, stepping down from 0 gives 26. Because it is a byte, the alphabet
				// must stay within 128 characters.
				if(this.cursorLetter < 0) {
					this.cursorLetter = 
							(byte)(this.alphabet.length() - 1);
				}
				if(this.cursorLetter > 
				(byte)(this.alphabet.length() - 1)) {
					this.cursorLetter = 0;
				}
				if(this.confirmPressed) {
					this.recordData[this.insertIndex * 9 + this.letterCount] = this.cursorLetter;
					++this.letterCount;
				}
			}
		}

		this.clearKeyStates();
	}

	/**
	 * Two-row panel at (29, 34) holding the heading, the name so far and a blinking caret after
	 * it.
	 */
	private void drawTableEntry(Graphics g) {
		g.drawImage(this.menuBackground, 0, 0, 0);
		g.drawImage(this.panelTiles[0], 29, 34, 0);
		g.drawImage(this.panelTiles[1], 29 + this.panelTiles[0].getWidth(), 34, 0);
		g.drawImage(this.panelTiles[1], 29 + 2 * this.panelTiles[0].getWidth(), 34, 0);
		g.drawImage(this.panelTiles[1], 29 + 3 * this.panelTiles[0].getWidth(), 34, 0);
		g.drawImage(this.panelTiles[1], 29 + 4 * this.panelTiles[0].getWidth(), 34, 0);
		g.drawImage(this.panelTiles[2], 29 + 5 * this.panelTiles[0].getWidth(), 34, 0);
		g.drawImage(this.panelTiles[6], 29, 34 + this.panelTiles[0].getHeight(), 0);
		g.drawImage(this.panelTiles[7], 29 + this.panelTiles[0].getWidth(), 34 + this.panelTiles[0].getHeight(), 0);
		g.drawImage(this.panelTiles[7], 29 + 2 * this.panelTiles[0].getWidth(), 34 + this.panelTiles[0].getHeight(), 0);
		g.drawImage(this.panelTiles[7], 29 + 3 * this.panelTiles[0].getWidth(), 34 + this.panelTiles[0].getHeight(), 0);
		g.drawImage(this.panelTiles[7], 29 + 4 * this.panelTiles[0].getWidth(), 34 + this.panelTiles[0].getHeight(), 0);
		g.drawImage(this.panelTiles[8], 29 + 5 * this.panelTiles[0].getWidth(), 34 + this.panelTiles[0].getHeight(), 0);
		BitmapFont.setGraphics(g);
		BitmapFont.setSpacing(0);
		BitmapFont.setFont(1);
		BitmapFont.drawString(this.tableEntryTitle, 88, 37, 1);
		BitmapFont.setFont(0);
		String text = "";

		// Shows the characters stored so far, then the one under the cursor, so the text is always
		// letterCount + 1 characters long.
		for(int idx = 0; idx < this.letterCount; ++idx) {
			text = text + this.alphabet.charAt(
					this.recordData[this.insertIndex * 9 + idx]);
		}

		text = text + this.alphabet.charAt(this.cursorLetter);
		BitmapFont.drawString(text, 49, 39
				+ BitmapFont.getLineHeight(), 0);
		g.setColor(255, 255, 255);
		// Blinking text cursor
		if(this.caretTicks < 13) {
			g.drawLine(50 + BitmapFont.stringWidth(text), 40 +
					BitmapFont.getLineHeight(), 50 + BitmapFont.stringWidth(text), 49
					+ BitmapFont.getLineHeight());
		}

	}

	/**
	 * State 22, shown when the score beats no row. Confirm or cancel returns to the records menu.
	 */
	private void updateNoPlace() {
		if(this.confirmPressed 
				|| this.cancelRequested) {
			this.screenState = 19;
		}

		this.clearKeyStates();
	}

	/**
	 * Three-row panel with the middle row built from tiles 3 to 5, holding the three notice lines.
	 */
	private void drawNoPlace(Graphics g) {
		g.drawImage(this.menuBackground, 0, 0, 0);
		g.drawImage(this.panelTiles[0], 29, 34, 0);
		g.drawImage(this.panelTiles[1], 29 + this.panelTiles[0].getWidth(), 34, 0);
		g.drawImage(this.panelTiles[1], 29 + 2 * this.panelTiles[0].getWidth(), 34, 0);
		g.drawImage(this.panelTiles[1], 29 + 3 * this.panelTiles[0].getWidth(), 34, 0);
		g.drawImage(this.panelTiles[2], 29 + 4 * this.panelTiles[0].getWidth(), 34, 0);
		g.drawImage(this.panelTiles[3], 29, 34 + this.panelTiles[0].getHeight(), 0);
		g.drawImage(this.panelTiles[4], 29 + this.panelTiles[0].getWidth(), 34 + this.panelTiles[0].getHeight(), 0);
		g.drawImage(this.panelTiles[4], 29 + 2 * this.panelTiles[0].getWidth(), 34 + this.panelTiles[0].getHeight(), 0);
		g.drawImage(this.panelTiles[4], 29 + 3 * this.panelTiles[0].getWidth(), 34 + this.panelTiles[0].getHeight(), 0);
		g.drawImage(this.panelTiles[5], 29 + 4 * this.panelTiles[0].getWidth(), 34 + this.panelTiles[0].getHeight(), 0);
		g.drawImage(this.panelTiles[6], 29, 34 + 2 * this.panelTiles[0].getHeight(), 0);
		g.drawImage(this.panelTiles[7], 29 + this.panelTiles[0].getWidth(), 34 + 2 * this.panelTiles[0].getHeight(), 0);
		g.drawImage(this.panelTiles[7], 29 + 2 * this.panelTiles[0].getWidth(), 34 + 2 * this.panelTiles[0].getHeight(), 0);
		g.drawImage(this.panelTiles[7], 29 + 3 * this.panelTiles[0].getWidth(), 34 + 2 * this.panelTiles[0].getHeight(), 0);
		g.drawImage(this.panelTiles[8], 29 + 4 * this.panelTiles[0].getWidth(), 34 + 2 * this.panelTiles[0].getHeight(), 0);
		BitmapFont.setGraphics(g);
		BitmapFont.setSpacing(0);
		BitmapFont.setFont(0);

		for(int row = 0; row < this.noPlaceLines.length; ++row) {
			BitmapFont.drawString(this.noPlaceLines[row], 78, 44 + row
					* BitmapFont.getLineHeight(), 1);
		}

	}

	/**
	 * State 20: the arrows toggle resetChoice, and confirm acts and returns to the records menu.
	 */
	private void updateResetPrompt() {
		if(this.keyUp || this.keyLeft) {
			--this.resetChoice;
		}

		if(this.keyDown || this.keyRight) {
			++this.resetChoice;
		}

		// resetChoice wraps between 0 and 1. It also picks which of resetLines[0] or [1] is shown
		// as the current choice.
		if(this.resetChoice < 0) {
			this.resetChoice = 1;
		}

		if(this.resetChoice > 1) {
			this.resetChoice = 0;
		}

		if(this.confirmPressed) {
			if(this.resetChoice == 0) {
				// Reset the record table: blank names and zero scores
				byte[] blank = new byte[54];

				for(int idx = 0; idx < 54; ++idx) {
					blank[idx] = (byte)(this.alphabet.length() - 1);
				}

				for(int row = 0; row < 6; ++row) {
					for(int k = 0; k < 4; ++k) {
						blank[row * 9 + 5 + k] = 0;
					}
				}

				try {
					this.recordHolder.recordStore.setRecord(1, blank, 0,
							blank.length);
				} catch (Exception e) {
					System.out.println("can\'t set record in cleanRecord " + e);
				}

				// With bestScore at 0, the next pause with a positive score opens name entry.
				this.bestScore = 0;
			}

			this.screenState = 19;
		}

		this.clearKeyStates();
	}

	private void drawResetPrompt(Graphics g) {
		g.drawImage(this.menuBackground, 0, 0, 0);
		g.drawImage(this.boxTiles[0], 29, 34, 0);
		g.drawImage(this.boxTiles[1], 29 + this.boxTiles[0].getWidth(), 34, 0);
		g.drawImage(this.boxTiles[2], 29 + 2 * this.boxTiles[0].getWidth(), 34, 0);
		g.drawImage(this.boxTiles[6], 29, 34 + this.boxTiles[0].getHeight(), 0);
		g.drawImage(this.boxTiles[7], 29 + this.boxTiles[0].getWidth(), 34 + this.boxTiles[0].getHeight(), 0);
		g.drawImage(this.boxTiles[8], 29 + 2 * this.boxTiles[0].getWidth(), 34 + this.boxTiles[0].getHeight(), 0);
		BitmapFont.setGraphics(g);
		BitmapFont.setSpacing(0);
		BitmapFont.setFont(0);

		for(int idx = 2; idx < this.resetLines.length; ++idx) {
			BitmapFont.drawString(this.resetLines[idx],
					88, 44 + (idx - 2) * BitmapFont.getLineHeight(), 1);
		}

		// Anchor 17 is HCENTER | TOP, so the cursor is centred on x 68.
		g.drawImage(this.menuCursor, 68, 37 +
				(this.resetLines.length - 1) * BitmapFont.getLineHeight(), 17);
		BitmapFont.drawString(this.resetLines[this.resetChoice],
				88, 37 + (this.resetLines.length - 1)
				* BitmapFont.getLineHeight(), 1);
	}

	/**
	 * State 23: scrolls the rules with up and down; confirm or cancel returns to the title. It
	 * never calls clearKeyStates, so a held key scrolls one line each frame.
	 */
	private void updateRules() {
		if(this.confirmPressed || this.cancelRequested) {
			this.screenState = 1;
			this.rulesTop = 1;
		}

		// Key scrolling never moves above line 1, and stops once 13 lines end at rulesLength.
		// Confirm or cancel resets the scroll to 1.
		if(this.keyUp && this.rulesTop > 1) {
			--this.rulesTop;
		}

		if(this.keyDown && this.rulesTop + 13 < this.rulesLength) {
			++this.rulesTop;
		}

	}

	private void drawRules(Graphics g) {
		try {
			// Background: box corners at the screen corners, three rows and columns of edge and
			// fill tiles between them, and a row of panel tiles at four tile heights.
			g.drawImage(this.boxTiles[0], 0, 0, 0);
			g.drawImage(this.boxTiles[2], 176 - this.boxTiles[0].getWidth(), 0, 0);
			g.drawImage(this.boxTiles[6], 0, 208 - this.boxTiles[0].getHeight(), 0);
			g.drawImage(this.boxTiles[8], 176 - this.boxTiles[0].getWidth(), 208 - this.boxTiles[0].getHeight(), 0);

			int idx;
			for(idx = 0; idx < 3; ++idx) {
				g.drawImage(this.boxTiles[1], (idx + 1) * this.boxTiles[0].getWidth(), 0, 0);
				g.drawImage(this.boxTiles[7], (idx + 1) * this.boxTiles[0].getWidth(), 208 - this.boxTiles[0].getHeight(), 0);
				g.drawImage(this.boxTiles[3], 0, (idx + 1) * this.boxTiles[0].getHeight(), 0);
				g.drawImage(this.boxTiles[5], 176 - this.boxTiles[0].getWidth(), (idx + 1) * this.boxTiles[0].getHeight(), 0);

				for(int col = 1; col < 4; ++col) {
					g.drawImage(this.boxTiles[4], col * this.boxTiles[0].getWidth(), (idx + 1) * this.boxTiles[0].getHeight(), 0);
				}
			}

			for(idx = 1; idx < 8; ++idx) {
				g.drawImage(this.panelTiles[4], idx * this.panelTiles[0].getWidth(), 4 * this.boxTiles[0].getHeight(), 0);
			}

			g.drawImage(this.panelTiles[3], 0, 4 * this.boxTiles[0].getHeight(), 0);
			g.drawImage(this.panelTiles[5], 176 - this.panelTiles[0].getWidth(), 4 * this.boxTiles[0].getHeight(), 0);
			BitmapFont.setGraphics(g);
			BitmapFont.setSpacing(0);
			BitmapFont.setFont(1);
			BitmapFont.drawString(this.rulesLines[0], 88, 5, 1);
			BitmapFont.setFont(0);
			// Text is clipped to x 10..165 and y 30..197, so scrolled lines disappear at the box
			// edge.
			g.setClip(10, 30, 156, 168);

			// Lines 42..46 are drawn with pictures beside them
			for(idx = this.rulesTop; idx < 
			this.rulesTop + 13; ++idx) {
				// Each of these lines takes 30 pixels instead of 13. With rulesTop 40, line 42
				// starts at y = 45 + 13*2 = 71 and line 43 at 101.
				if(idx > 41 && idx < 47) {
					if(45 + 13 * (42 - this.rulesTop) + (idx - 42) * 30 + BitmapFont.getLineHeight() < 201 && 45 + 13 * (42 - this.rulesTop) + (idx - 42) * 30 > 30) {
						BitmapFont.drawString(this.rulesLines[idx], 50 + this.itemSprites[idx - 42].getWidth(), 45 + 13 * (42 - this.rulesTop) + (idx - 42) * 30, 4);
					}

					if(idx == 45) {
						g.drawImage(this.itemPictures[3], 12 + this.itemSprites[idx - 42].getWidth(), 35 + 13 * (42 - this.rulesTop) + (idx - 42) * 30 + 7, 20);
					} else {
						g.drawImage(this.itemPictures[idx - 42], 12 + this.itemSprites[idx - 42].getWidth(), 35 + 13 * (42 - this.rulesTop) + (idx - 42) * 30, 20);
					}

					g.drawImage(this.itemSprites[idx - 42], 10, 45 + 13 * (42 - this.rulesTop) + (idx - 42) * 30, 20);
				} else if(idx > 46 && idx < this.rulesLines.length) {
					if(30 + (idx - this.rulesTop) * 13 + 85 < 198) {
						BitmapFont.drawString(this.rulesLines[idx], 10, 30 + (idx - this.rulesTop) * 13 + 85, 4);
					}
				} else if(idx < 42) {
					BitmapFont.drawString(this.rulesLines[idx], 10, 30 + (idx - this.rulesTop) * 13, 4);
				}
			}

			g.setClip(0, 0, 176, 208);
		} catch (Exception e) {
			// On any failure, an error message and the exception text are drawn instead.
			BitmapFont.drawString("\u041e\u0448\u0438\u0431\u043a\u0430!", 0, 0, 0);
			g.setColor(255, 255, 255);
			g.drawString("" + e, 0, 20, 0);
			System.out.println("draw rules " + e);
		}

	}

	private void updateLeftPanel() {
		// Phases in leftPanelState. Phase 0 slides the panel in from -40 to 0 in four 10-pixel steps.
		// Phase 1 waits until leftPanelTicks equals exactly 48. Phase 2 slides it back out to -40.
		switch(this.leftPanelState) {
		case 0:
			if(this.leftPanelX < 0) {
				this.leftPanelX += 10;
				return;
			}

			this.leftPanelState = 1;
			this.leftPanelHeld = true;
			return;
		case 1:
			if(this.leftPanelTicks == 48) {
				this.leftPanelHeld = false;
				this.leftPanelTicks = 0;
				this.leftPanelState = 2;
				return;
			}
			break;
		case 2:
			if(this.leftPanelX > -40) {
				this.leftPanelX -= 10;
				return;
			}

			this.leftPanelState = 0;
			this.leftPanelShown = false;
		}

	}

	/**
	 * A 2x2 tile panel; the picture is centred 20 pixels in, since anchor 3 is HCENTER | VCENTER.
	 */
	private void drawLeftPanel(Graphics g) {
		g.drawImage(this.panelTiles[0], this.leftPanelX, this.leftPanelY, 0);
		g.drawImage(this.panelTiles[2], this.leftPanelX + this.panelTiles[0].getWidth(), this.leftPanelY, 0);
		g.drawImage(this.panelTiles[6], this.leftPanelX, this.leftPanelY + this.panelTiles[0].getHeight(), 0);
		g.drawImage(this.panelTiles[8], this.leftPanelX + this.panelTiles[0].getWidth(), this.leftPanelY + this.panelTiles[0].getHeight(), 0);
		// itemA.kind is used 1-based. It must be 1..5 to index itemPictures.
		g.drawImage(this.itemPictures[this.itemA.kind - 1], this.leftPanelX + 20, this.leftPanelY + 20, 3);
	}

	private void updateRightPanel() {
		// Same three phases as the left panel, keyed on rightPanelState. The panel moves from x 176 to
		// 136 and back, and phase 1 waits until rightPanelTicks equals exactly 48.
		switch(this.rightPanelState) {
		case 0:
			if(this.rightPanelX > 136) {
				this.rightPanelX -= 10;
				return;
			}

			this.rightPanelState = 1;
			this.rightPanelHeld = true;
			return;
		case 1:
			if(this.rightPanelTicks == 48) {
				this.rightPanelHeld = false;
				this.rightPanelTicks = 0;
				this.rightPanelState = 2;
				return;
			}
			break;
		case 2:
			if(this.rightPanelX < 176) {
				this.rightPanelX += 10;
				return;
			}

			this.rightPanelState = 0;
			this.rightPanelShown = false;
		}

	}

	/**
	 * Mirrors drawLeftPanel with item B's picture.
	 */
	private void drawRightPanel(Graphics g) {
		g.drawImage(this.panelTiles[0], this.rightPanelX, this.rightPanelY, 0);
		g.drawImage(this.panelTiles[2], this.rightPanelX + this.panelTiles[0].getWidth(), this.rightPanelY, 0);
		g.drawImage(this.panelTiles[6], this.rightPanelX, this.rightPanelY + this.panelTiles[0].getHeight(), 0);
		g.drawImage(this.panelTiles[8], this.rightPanelX + this.panelTiles[0].getWidth(), this.rightPanelY + this.panelTiles[0].getHeight(), 0);
		g.drawImage(this.itemPictures[this.itemB.kind - 1], this.rightPanelX + 20, this.rightPanelY + 20, 3);
	}

	// Little-endian encoding of an int into 4 bytes
	private static byte[] intToBytes(int value) {
		byte[] bytes = new byte[4];

		for(int idx = 0; idx < 4; ++idx) {
			// Example: 300 gives the bytes 44, 1, 0, 0. The arithmetic shift keeps the high bytes
			// of a negative value at 255.
			bytes[idx] = (byte)(value & 255);
			value >>= 8;
		}

		return bytes;
	}

	// Little-endian decoding of the first 4 bytes into an int
	private static int bytesToInt(byte[] bytes) {
		int value = 0;

		for(int idx = 0; idx < 4; ++idx) {
			// Masking with 255 undoes the sign extension of Java bytes, so byte -1 adds 255 rather
			// than -1.
			value |= (255 & bytes[idx]) << idx * 8;
		}

		return value;
	}

  /**
   * Turns the right actor one step toward targetDirection, the shorter way round. Unlike
   * turnLeftActor, finishing a turn moves nothing; the planners step on later frames.
   */
  private void turnRightActor()
  {
    // count the steps to the target direction both ways round the 8 directions
    int dirCW = 0;
    int dirCCW = 0;
    int wrapPos = this.rightActor.direction;
    int playerPos = this.rightActor.targetDirection;
    while (wrapPos != playerPos)
    {
      wrapPos++;
      if (wrapPos > 7)
        wrapPos = 0;
      dirCW++;
    }
    wrapPos = this.rightActor.direction;
    playerPos = this.rightActor.targetDirection;
    while (wrapPos != playerPos)
    {
      wrapPos--;
      if (wrapPos < 0)
        wrapPos = 7;
      dirCCW++;
    }
    
    if ((this.leftTurnTicks % 2 == 0) && (!this.rightFast))
    {
      if (dirCW <= dirCCW)
        this.rightActor.direction += 1;
      else
        this.rightActor.direction -= 1;
    }
    else if (dirCW <= dirCCW)
      this.rightActor.direction += 1;
    else
      this.rightActor.direction -= 1;

    if (this.rightActor.direction > 7)
      this.rightActor.direction = 0;
    if (this.rightActor.direction < 0)
      this.rightActor.direction = 7;
    // Reaching the target ends the turn, which clears rightTurning and restarts rightTurnTicks.
    if (this.rightActor.direction == this.rightActor.targetDirection)
    { 

      this.rightTurning = false;
      this.rightTurnTicks = 0;
    }
  }

  /**
   * Animates a left swing one facing step every two frames, then strikes. With the ball toward -x
   * (actor x at least ballX) it winds up with rotateLeft to facing 4 and swings back to 6. With
   * the ball toward +x it mirrors this and ends at facing 2. A hit through tryStrike(0) records
   * the touch, starts the sparks and may drop item A; a miss only ends the swing.
   */
  private void swingLeftActor()
  {
    if (this.leftActor.x >= this.ballX)
    {
      // The actor moves only while swingTicks is even. Whether it steps forward or back depends
      // on which side of the ball it stands and on leftWindUp.
      if (this.swingTicks % 2 == 0)
      {
        if (this.leftWindUp)
          this.leftActor.rotateLeft();
        else
          this.leftActor.rotateRight();
      }
      if (this.leftActor.facing == 4)
        this.leftWindUp = false;
      if ((this.leftActor.facing == 6) && (!this.leftWindUp))
      {

        this.leftSwinging = false;
        
        this.charging = false;
        this.swingTicks = 0;
        if (tryStrike(0))
        {
          
          this.awaitingReturn = true;
          this.ballVisible = true;
          this.ballStruck = true;
          this.targetChosen = false;
          this.lastHitter = 0;
          // Each strike costs 10 stamina. leftTouches counts this side's consecutive strikes, and rightTouches
          // is reset.
          this.leftActor.stamina -= 10;
          this.leftTouches += 1;
          this.rightTouches = 0;          
          
          this.airborne = true;                     
          this.particlesActive = true;

          // scatter the particles from the ball position with random velocities
          for (int bi = 0; bi < this.particlePositions.length; bi++)
          { 
            this.particlePositions[bi][0] = this.ballX;
            this.particlePositions[bi][1] = this.ballY;
            this.particlePositions[bi][2] = this.ballHeight;
            this.particleVelocities[bi][0] = (this.particleSpeeds[0] - randomBelow(2 * this.particleSpeeds[0]));
            this.particleVelocities[bi][1] = (this.particleSpeeds[1] - randomBelow(2 * this.particleSpeeds[1]));
            this.particleVelocities[bi][2] = randomBelow(this.particleSpeeds[2]);
          }

          // A successful strike may drop item A at the ball.
          dropItem(0);
        }
      }
    }
    if (this.leftActor.x < this.ballX)
    {
      if (this.swingTicks % 2 == 0)
      {
        if (this.leftWindUp)
          this.leftActor.rotateRight();
        else
          this.leftActor.rotateLeft();
      }
      if (this.leftActor.facing == 4)
        this.leftWindUp = false;
      if ((this.leftActor.facing == 2) && (!this.leftWindUp))
      {

        this.leftSwinging = false;
        
        this.charging = false;
        this.swingTicks = 0;

        if (tryStrike(0))
        {
          
          this.awaitingReturn = true;
          this.ballVisible = true;
          this.ballStruck = true;
          this.targetChosen = false;
          this.lastHitter = 0;
          this.leftActor.stamina -= 10;
          this.leftTouches += 1;
          this.rightTouches = 0;                    
          
          this.airborne = true;
          
          this.particlesActive = true;

          for (int bi = 0; bi < this.particlePositions.length; bi++)
          { 
            this.particlePositions[bi][0] = this.ballX;
            this.particlePositions[bi][1] = this.ballY;
            this.particlePositions[bi][2] = this.ballHeight;
            this.particleVelocities[bi][0] = (this.particleSpeeds[0] - randomBelow(2 * this.particleSpeeds[0]));
            this.particleVelocities[bi][1] = (this.particleSpeeds[1] - randomBelow(2 * this.particleSpeeds[1]));
            this.particleVelocities[bi][2] = randomBelow(this.particleSpeeds[2]);
          }

          dropItem(0);
        }
      }
    }
  }

  /**
   * Right swing, mirroring swingLeftActor: the wind-up runs to facing 0 and the strike comes at 6,
   * with the ball toward -x, or at 2. A hit clears ballVisible, so the right planner stops chasing
   * while the left side answers, and it may drop item B.
   */
  private void swingRightActor()
  {
    if (this.rightActor.x - this.ballX >= 0)
    { 
      
      if (this.swingTicks % 2 == 0)
      {
        if (this.rightWindUp)
          this.rightActor.rotateRight();
        else
          this.rightActor.rotateLeft();
      }
      if (this.rightActor.facing == 0)
        this.rightWindUp = false;
      if ((this.rightActor.facing == 6) && (!this.rightWindUp))
      { 
        
        this.rightSwinging = false;
        
        this.swingTicks = 0;
        
          // If the strike misses, nothing below runs. swingTicks has already been reset.
          if (!tryStrike(1))
            return;
          
          this.ballVisible = false;
          this.ballStruck = true;
          this.rightServing = false;
          this.targetChosen = false;
          this.lastHitter = 1;
          this.rightActor.stamina -= 10;
          // rightTouches counts this side's consecutive strikes, and leftTouches is reset.
          this.rightTouches += 1;
          this.leftTouches = 0;
          this.awaitingReturn = false;
          
          this.airborne = true;
          
          this.particlesActive = true;

          for (int bi = 0; bi < this.particlePositions.length; bi++)
          { 
            this.particlePositions[bi][0] = this.ballX;
            this.particlePositions[bi][1] = this.ballY;
            this.particlePositions[bi][2] = this.ballHeight;
            this.particleVelocities[bi][0] = (this.particleSpeeds[0] - randomBelow(2 * this.particleSpeeds[0]));
            this.particleVelocities[bi][1] = (this.particleSpeeds[1] - randomBelow(2 * this.particleSpeeds[1]));
            this.particleVelocities[bi][2] = randomBelow(this.particleSpeeds[2]);
          }
       
          dropItem(1);
      }
    }
    else
    {
      if (this.swingTicks % 2 == 0)
      {
        if (this.rightWindUp)
          this.rightActor.rotateLeft();
        else
          this.rightActor.rotateRight();
      }
      if (this.rightActor.facing == 0)
        this.rightWindUp = false;
      if ((this.rightActor.facing == 2) && (!this.rightWindUp))
      { 
        
        this.rightSwinging = false;
        
        this.swingTicks = 0;
        if (tryStrike(1))
        {
          this.ballVisible = false;
          this.ballStruck = true;
          this.rightServing = false;
          this.targetChosen = false;
          this.lastHitter = 1;
          this.rightActor.stamina -= 10;
          this.rightTouches += 1;
          this.leftTouches = 0;
          this.awaitingReturn = false;
          
          this.airborne = true;
          
          this.particlesActive = true;

          for (int bi = 0; bi < this.particlePositions.length; bi++)
          { 
            this.particlePositions[bi][0] = this.ballX;
            this.particlePositions[bi][1] = this.ballY;
            this.particlePositions[bi][2] = this.ballHeight;
            this.particleVelocities[bi][0] = (this.particleSpeeds[0] - randomBelow(2 * this.particleSpeeds[0]));
            this.particleVelocities[bi][1] = (this.particleSpeeds[1] - randomBelow(2 * this.particleSpeeds[1]));
            this.particleVelocities[bi][2] = randomBelow(this.particleSpeeds[2]);
          }
        
          dropItem(1);
        }
      }
    }
  }

  /**
   * State 16: opens the record store. When the store holds no records it adds a blank 54-byte
   * table; otherwise bestScore becomes the highest of the six stored scores. Then the title menu
   * opens. If opening or adding fails, screenState stays 16 and the next frame tries again.
   */
  private void loadRecordStore()
  {
    try
    {
      this.recordHolder = new RecordHolder();
      int nrRecords = this.recordHolder.openStore();
      byte[] tmpBytes = new byte[4];
      
      if (nrRecords < 1)
      {
        // 6 entries of 9 bytes: 5 name characters followed by a 4-byte score
        byte[] sData = new byte[54];
        for (int i = 0; i < 54; i++)
          sData[i] = ((byte)(this.alphabet.length() - 1));
        for (int u = 0; u < 6; u++)
        {
          for (int o = 0; o < 4; o++)
          {
            sData[(u * 9 + 5 + o)] = 0;
          }
        }
        this.recordHolder.recordStore.addRecord(sData, 0, sData.length);
        
        this.screenState = 1;
      } else {
        try
        {
          // Each row's score sits in bytes 5 to 8 of its 9-byte block.
          byte[] data = this.recordHolder.recordStore.getRecord(1);
          for (int u = 0; u < 6; u++)
          {
            for (int o = 0; o < 4; o++)
            {
              tmpBytes[o] = data[(u * 9 + 5 + o)];
            }
            int tmpScore;
            if ((tmpScore = bytesToInt(tmpBytes)) > this.bestScore)
              this.bestScore = tmpScore;
            
          }
        }
        catch (Exception e)
        {
          System.out.println("Can't load record in LoadRecord()  " + e);
        }
        
        this.screenState = 1;
      }
    }
    catch (Exception e)
    {
      System.out.println("load_record " + e);
    }
  }
  /**
   * State 4: slides the table box in to 56, loads record 1 on arrival, waits for confirm, then
   * slides out and returns to the records menu.
   */
  private void updateRecordScreen()
  {
    switch (this.recordsState)
    {
    case 0:
      if (this.recordsX > 56)
        this.recordsX -= 10;
      if (this.recordsX == 56)
      {
        try
        {
          this.recordData = this.recordHolder.recordStore.getRecord(1);
        }
        catch (Exception e)
        {
          System.out.println("Can't load record in RunShowRecord()  " + e);
        }
        this.recordsState = 1;
      }
      break;
    case 1:
      if (this.confirmPressed)
        this.recordsState = 2;
      break;
    case 2:
      if (this.recordsX < 176)
      {
        this.recordsX += 10;
      } else {
        this.recordsState = 0;
        
        this.screenState = 19;
        this.recordData = null;
      }
    }
    clearKeyStates();
  }

  /**
   * Rows appear only in phase 1, once recordData is loaded. Each row shows its number, five
   * alphabet characters and the score decoded from bytes 5 to 8.
   */
  private void drawRecordScreen(Graphics g)
  {
    g.drawImage(this.menuBackground, 0, 0, 0);
    BitmapFont.setGraphics(g);
    BitmapFont.setSpacing(0);
    BitmapFont.setFont(0);

    g.drawImage(this.boxTiles[0], this.recordsX, 36, 0);
    g.drawImage(this.boxTiles[1], this.recordsX + this.boxTiles[0].getWidth(), 36, 0);
    g.drawImage(this.boxTiles[2], this.recordsX + 2 * this.boxTiles[0].getWidth(), 36, 0);

    g.drawImage(this.boxTiles[3], this.recordsX, 36 + this.boxTiles[0].getHeight(), 0);
    g.drawImage(this.boxTiles[4], this.recordsX + this.boxTiles[0].getWidth(), 36 + this.boxTiles[0].getHeight(), 0);
    g.drawImage(this.boxTiles[5], this.recordsX + 2 * this.boxTiles[0].getWidth(), 36 + this.boxTiles[0].getHeight(), 0);

    g.drawImage(this.boxTiles[6], this.recordsX, 36 + 2 * this.boxTiles[0].getHeight(), 0);
    g.drawImage(this.boxTiles[7], this.recordsX + this.boxTiles[0].getWidth(), 36 + 2 * this.boxTiles[0].getHeight(), 0);
    g.drawImage(this.boxTiles[8], this.recordsX + 2 * this.boxTiles[0].getWidth(), 36 + 2 * this.boxTiles[0].getHeight(), 0);

    BitmapFont.drawString(this.recordsMenuLabels[0], this.recordsX + 60, 46, 1);
    
    if (this.recordsState == 1)
    {
      for (int u = 0; u < 6; u++)
      {
        String str = (u + 1) + ". ";
        for (int o = 0; o < 5; o++)
        {
          str = str + this.alphabet.charAt(this.recordData[(u * 9 + o)]);
        }
        // BitmapFont.getLineHeight() serves as the row height here. Each of the six rows sits one step
        // lower than the one before it.
        BitmapFont.drawString(str, this.recordsX + 10, 51 + (u + 1) * BitmapFont.getLineHeight(),
          4);

        byte[] tmpBytes = new byte[4];
        for (int o = 0; o < 4; o++)
        {
          tmpBytes[o] = this.recordData[(u * 9 + 5 + o)];
        }
        BitmapFont.drawString("" + bytesToInt(tmpBytes), 
          166, 51 + (u + 1) * BitmapFont.getLineHeight(),
          8);
      }
    }
  }

  /**
   * State 17: enters a name for row 0 after updateGameMenu opened it for a new best score. The
   * confirm after 4 stored letters writes the fifth, copies score into bytes 5 to 8, saves and
   * returns to the pause menu. Cancel saves the score too, with whatever name bytes are stored.
   */
  private void updateNameEntry()
  {
    if (this.cancelRequested)
    {
      this.cursorLetter = 0;
      this.letterCount = 0;

      this.screenState = 7;
      this.bestScore = this.score;

      byte[] buf = intToBytes(this.score);
      for (int j = 0; j < 4; j++)
      {
        this.recordData[(5 + j)] = buf[j];
      }

      try
      {
        this.recordHolder.recordStore.setRecord(1, this.recordData, 0, 54);
      }
      catch (Exception e)
      {
        System.out.println("can't set record in WriteNewRecord " + e);
      }
      this.recordData = null;

      this.caretTicks = 0;
      return; }
    else if ((this.confirmPressed) && (this.letterCount >= 4))
    {

      this.screenState = 7;

      // Row 0's name bytes are offsets 0 to 4, so the letter count is the offset itself.
      this.recordData[this.letterCount] = this.cursorLetter;

      byte[] buf = intToBytes(this.score);
      for (int j = 0; j < 4; j++)
      {
        this.recordData[(5 + j)] = buf[j];
      }
      try
      {
        this.recordHolder.recordStore.setRecord(1, this.recordData, 0, 54);
      }
      catch (Exception e)
      {
        System.out.println("can't set record in WriteNewRecord " + e);
      }
      this.bestScore = this.score;

      this.cursorLetter = 0;
      this.letterCount = 0;
      this.recordData = null;

      this.caretTicks = 0;
    }
    else
    {
      // Up and down are both applied before the wrap, so pressing both leaves the letter
      // unchanged. cursorLetter is a byte, so alphabet can have at most 127 usable characters.
      if (this.keyUp)
        this.cursorLetter = ((byte)(this.cursorLetter + 1));
      if (this.keyDown)
        this.cursorLetter = ((byte)(this.cursorLetter - 1));
      if (this.cursorLetter < 0)
        this.cursorLetter = ((byte)(this.alphabet.length() - 1));
      if (this.cursorLetter > (byte)(this.alphabet.length() - 1))
        this.cursorLetter = 0;
      if (this.confirmPressed)
      {

        this.recordData[this.letterCount] = this.cursorLetter;
        this.letterCount += 1;
      }
    }
    clearKeyStates();
  }

  /**
   * Shows row 1 being typed with the current score, then rows 2 to 6 from stored rows 1 to 5.
   */
  private void drawNameEntry(Graphics g)
  {
    g.drawImage(this.boxTiles[0], 29, 34, 0);
    g.drawImage(this.boxTiles[1], 29 + this.boxTiles[0].getWidth(), 34, 0);
    g.drawImage(this.boxTiles[2], 29 + 2 * this.boxTiles[0].getWidth(), 34, 0);

    g.drawImage(this.boxTiles[3], 29, 34 + this.boxTiles[0].getHeight(), 0);
    g.drawImage(this.boxTiles[4], 29 + this.boxTiles[0].getWidth(), 34 + this.boxTiles[0].getHeight(), 0);
    g.drawImage(this.boxTiles[5], 29 + 2 * this.boxTiles[0].getWidth(), 34 + this.boxTiles[0].getHeight(), 0);

    g.drawImage(this.boxTiles[6], 29, 34 + 2 * this.boxTiles[0].getHeight(), 0);
    g.drawImage(this.boxTiles[7], 29 + this.boxTiles[0].getWidth(), 34 + 2 * this.boxTiles[0].getHeight(), 0);
    g.drawImage(this.boxTiles[8], 29 + 2 * this.boxTiles[0].getWidth(), 34 + 2 * this.boxTiles[0].getHeight(), 0);

    BitmapFont.setGraphics(g);
    BitmapFont.setSpacing(0);
    BitmapFont.setFont(0);

    BitmapFont.drawString(this.recordsMenuLabels[0], 88, 44, 1);

    String str = "1. ";
    
    for (int u = 0; u < this.letterCount; u++)
    {
      str = str + this.alphabet.charAt(this.recordData[u]);
    }
    str = str + this.alphabet.charAt(this.cursorLetter);
    
    BitmapFont.drawString(str, 39, 47 + BitmapFont.getLineHeight(), 4);

    g.setColor(255, 255, 255);
    // blinking cursor after the entered name
    if (this.caretTicks < 13)
      g.drawLine(40 + BitmapFont.stringWidth(str), 47 + BitmapFont.getLineHeight(), 40 + BitmapFont.stringWidth(str), 57 + BitmapFont.getLineHeight());
    // The new score is drawn at x 136 on the row being typed.
    BitmapFont.drawString("" + this.score, 136, 47 + BitmapFont.getLineHeight(),
      8);

    for (int u = 1; u < 6; u++)
    {
      String str2 = (u + 1) + ". ";
      for (int o = 0; o < 5; o++)
      {
        str2 = str2 + this.alphabet.charAt(this.recordData[(u * 9 + o)]);
      }
      BitmapFont.drawString(str2, 39, 47 + (u + 1) * BitmapFont.getLineHeight(), 4);

      byte[] tmpBytes = new byte[4];
      for (int o = 0; o < 4; o++)
      {
        tmpBytes[o] = this.recordData[(u * 9 + 5 + o)];
      }
      BitmapFont.drawString("" + bytesToInt(tmpBytes), 
        136, 47 + (u + 1) * BitmapFont.getLineHeight(), 8);
    }
  }

  /**
   * State 18: a notice before name entry; confirm moves on to state 17.
   */
  private void updateNewRecord()
  {
    if (this.confirmPressed)
    {    
      this.screenState = 17;
    }
    clearKeyStates();
  }

  private void drawNewRecord(Graphics g)
  {
    g.drawImage(this.boxTiles[0], 29, 52, 0);
    g.drawImage(this.boxTiles[1], 29 + this.boxTiles[0].getWidth(), 52, 0);
    g.drawImage(this.boxTiles[2], 29 + 2 * this.boxTiles[0].getWidth(), 52, 0);

    g.drawImage(this.boxTiles[6], 29, 52 + this.boxTiles[0].getHeight(), 0);
    g.drawImage(this.boxTiles[7], 29 + this.boxTiles[0].getWidth(), 52 + this.boxTiles[0].getHeight(), 0);
    g.drawImage(this.boxTiles[8], 29 + 2 * this.boxTiles[0].getWidth(), 52 + this.boxTiles[0].getHeight(), 0);

    BitmapFont.setGraphics(g);
    BitmapFont.setSpacing(0);

    BitmapFont.setFont(1);
    for (int i = 0; i < this.newRecordLines.length; i++)
    {
      BitmapFont.drawString(this.newRecordLines[i], 88, 62 + i * BitmapFont.getLineHeight(), 1);
    }

    BitmapFont.setFont(0);
    // winLines[2] is reused as the line under the notice.
    BitmapFont.drawString(this.winLines[2], 88, 106, 1);
  }
  /**
   * State 19: slides the panel to 36, cycles the four entries, and on confirm slides out and acts.
   * 0 shows the table, 1 tries to place the current score, 2 asks about a reset and 3 returns to
   * the title.
   */
  private void updateRecordsMenu()
  {
    switch (this.recordsMenuState)
    {
    case 0:
      if (this.recordsMenuX > 36)
        this.recordsMenuX -= 10;
      if (this.recordsMenuX == 36)
        this.recordsMenuState = 1;
      break;
    case 1:
      if ((this.keyUp) || (this.keyLeft))
        this.recordsMenuIndex -= 1;
      if ((this.keyDown) || (this.keyRight))
        this.recordsMenuIndex += 1;
      // The index wraps over the four labels in both directions.
      if (this.recordsMenuIndex < 0)
        this.recordsMenuIndex = (this.recordsMenuLabels.length - 1);
      if (this.recordsMenuIndex > this.recordsMenuLabels.length - 1)
        this.recordsMenuIndex = 0;
      if (this.confirmPressed)
        this.recordsMenuState = 2;
      break;
    case 2:
      if (this.recordsMenuX < 176)
      {
        this.recordsMenuX += 10;
      } else {
        this.recordsMenuState = 0;

        switch (this.recordsMenuIndex)
        {
        case 0:
          this.screenState = 4;
          break;
        case 1:
          try
          {
            this.recordData = this.recordHolder.recordStore.getRecord(1);
            byte[] oldScore = new byte[4];
            int tmpIndex = 0;
            
            // find the first entry the current score beats and shift the rest down
            while (tmpIndex < 6)
            {
              
              for (int j = 0; j < 4; j++)
              {
                oldScore[j] = this.recordData[(tmpIndex * 9 + 5 + j)];
              }
              // Ties go to the new score, since an equal stored score is pushed down. Example:
              // stored scores 300, 200, 100 with score 200 give insertIndex 1.
              if (this.score < bytesToInt(oldScore)) {tmpIndex++;continue;}
              this.insertIndex = tmpIndex;

              // Rows below the insertion point move down one, and the last row drops off.
              for (int i = 5; i > tmpIndex; i--)
              {
                
                for (int k = 0; k < 9; k++)
                {
                  this.recordData[(i * 9 + k)] = this.recordData[((i - 1) * 9 + k)];
                }
              }

              byte[] buf = intToBytes(this.score);
              for (int j = 0; j < 4; j++)
              {
                this.recordData[(tmpIndex * 9 + 5 + j)] = buf[j];
              }

              // A place was found: name entry for that row follows.
              this.screenState = 21;

              break;
            }

            // insertIndex stays -1 when every row beats the score, and the no place screen
            // follows.
            if (this.insertIndex < 0)
            {
              this.screenState = 22;
            }
          }
          catch (Exception e)
          {
            System.out.println("Can't load record in RunMenuRecord()  " + e);
          }
          break;
        case 2:
          this.screenState = 20;
          break;
        case 3:
          this.screenState = 1;
          this.recordsMenuIndex = 0;
        }
      }
      break;
    }

    clearKeyStates();
  }

  /**
   * Holds the open RecordStore whose record 1 is the record table.
   */
  public final class RecordHolder
  {
    public RecordStore recordStore = null;

    public String storeName = "";

    public RecordHolder()
    {
      // The store name is fixed, so every run opens the same table.
      this.storeName = "MediaMobile_snickers_v1.0";
    }

    /**
     * Opens the store, creating it if missing, and returns its record count. On failure it prints
     * the error and returns 0, leaving recordStore null.
     */
    public final int openStore()
    {
      int numRecords = 0;
      try
      {
          this.recordStore = RecordStore.openRecordStore(this.storeName, true);
          numRecords =  this.recordStore.getNumRecords();
      }
      catch (Exception e)
      {
        System.out.println("openRecords exception: " + e.getMessage());
      }
      return numRecords;
    }
  }
}
