package unnamed;

import Container.GameMidlet;

import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends FullCanvas implements Runnable {

    public long startTime = 0L;
    public long lastTime = 0L;
    public long frameDelay = 62L;
    public long sleepTime = 0L;
    public int phase = 0;
    public int catchCount = 0;
    public int slotIndex = 0;
    public boolean flagA = false;
    public boolean bonusActive = false;
    public int counterA2 = 0;
    public boolean flagC = false;
    public boolean flagD = false;
    public int hitCount = 0;
    public int kickTicks = 0;
    public boolean bucketBusy = false;
    public int ballsInPlay = 0;
    public boolean caught = false;
    public boolean dashHeld = false;
    public boolean paused = false;
    public boolean gameOver = false;
    public boolean fireHeld = false;
    public boolean canShoot = false;
    public int fireCounter = 0;
    public int counterB2 = 0;
    public boolean flagK = false;
    public int counterC = 0;
    public boolean dirty = false;
    public int counterD = 0;
    public int animFrame2 = 0;
    public boolean attackHeld = false;
    public boolean blockHeld = false;
    public int attackTicks = 0;
    public boolean effectB = false;
    public boolean flagP = false;
    public int counterG = 0;
    public int cheerTicks = 0;
    public int bounceTicks = 0;
    public boolean cooldown = false;
    public int cooldownTimer = 0;
    public boolean bounced2 = false;
    public boolean ballReady = false;
    public boolean bossActive = false;
    public boolean ballPending = false;
    public boolean fireRequested = false;
    public int blinkTicks = 0;
    public int level2 = 1;
    public int score = 0;
    public int bestScore = 0;
    public int counterK = 0;
    public boolean flagV = false;
    public int counterL = 0;
    public GameMidlet midlet = null;
    public Thread gameThread = null;
    public boolean gameOver2 = false;
    public int fadeLevel = 100;
    public static Random random = new Random(System.currentTimeMillis());
    public static final PackReader mathUtil = new PackReader();
    public byte[] chunkBuffer = null;
    public DataInputStream resourceStream;
    public int resourceLength = 0;
    public byte[] buffer = null;
    public int catchX = 0;
    public int animOffset = 0;
    public boolean ballHeld = false;
    public int ballOwnerTicks = 0;
    public boolean aiEnabled = false;
    public boolean enemyB = false;
    public int cameraX = 0;
    public int cameraY = 0;
    public int cursorY = 0;
    public int enemyBy = 0;
    public int enemyAScreenX = 0;
    public int enemyAScreenY = 0;
    public int enemyBScreenX = 0;
    public int enemyBScreenY = 0;
    public boolean enemyAHit = false;
    public boolean enemyBHit = false;
    public static final BitmapFont fontRenderer = new BitmapFont();
    public Image fontImage;
    public int fontIndex = 0;
    public Image[] arrowImages = new Image[4];
    public Image[] buttonImages = new Image[8];
    public Image[] carImages = new Image[8];
    public Image[] bodyImages = new Image[8];
    public Image[] ballFrames = new Image[4];
    public Image[] arrowImages2 = new Image[2];
    public Image[] dustImages = new Image[4];
    public Image[] attackFramesA = new Image[8];
    public Image[] alertHeadImages = new Image[8];
    public Image[] ballImages = new Image[9];
    public Image[] arrowImages3 = new Image[2];
    public Image logoImage = null;
    public Image titleImage = null;
    public Image backgroundImage = null;
    public Image buttonImage = null;
    public Image[] enemyFramesA = new Image[5];
    public Image[] celebrateFrames = new Image[5];
    public Image cursorImage = null;
    public Image[] bulletFrames = new Image[3];
    public Image[] backFrames = new Image[3];
    public Image[] digitImages = new Image[9];
    public Image[] hudFrames = new Image[9];
    public Image[] digitImages2 = new Image[16];
    public int frameIndex = 0;
    public int frameCounter = 0;
    public Image buttonImage2 = null;
    public Image arrowImage = null;
    public Image coinImage = null;
    public Image progressBarFill = null;
    public Image progressBarFrame = null;
    public Image[] extraFrames = new Image[2];
    public Image backgroundImage2 = null;
    public Image cursorImage2 = null;
    public boolean[] occupied = new boolean[16];
    public int[][] tilePositions = new int[16][2];
    public Image splashImageA;
    public Image splashImageB;
    public int paintCount = 0;
    public int repaintCount = 0;
    public int[][] mapPoints;
    public int[][] cornerScreen = new int[4][2];
    public int[][] cornerHeights = new int[4][3];
    public int counterA = 0;
    public int counterB = 0;
    public boolean bucketMovedLeft = false;
    public int bucketStep = 0;
    public int catchFlash = 0;
    public boolean aiming = false;
    public int predictedX = 0;
    public boolean bounced = false;
    public int hitsA = 0;
    public int hitsB = 0;
    public boolean ballCaught = false;
    public int bounceCount = 0;
    public Player leftActor;
    public int ballMaxX = 4500;
    public int ballMaxY = 4500;
    public boolean ballVisible;
    public Player rightActor;
    public int aimMode = 0;
    public int deltaX = 0;
    public int deltaY = 0;
    public String leftName = "";
    public String creditsText = "";
    public boolean airborne = false;
    public int animFrame = 0;
    public int ballX;
    public int ballY;
    public int ballFallDistance;
    public int ballVx;
    public int ballVy;
    public int ballVelocity;
    public int clipWidth;
    public int clipHeight;
    public int dotX;
    public int dotY;
    public int dotSize;
    public Motion itemA;
    public Motion itemB;
    public boolean flagAF = false;
    public boolean catchBonusArmed = false;
    public boolean flagAH = false;
    public boolean altChain = false;
    public int[][] bubblePos = new int[5][2];
    public int[] bubbleTimer = new int[5];
    public int[] bubbleFrame = new int[5];
    public int bubbleTick = 0;
    public int offsetY = -40;
    public int panelY = 100;
    public int offsetX = 0;
    public int itemOffsetB = 176;
    public int panelHeight = 70;
    public int itemOffsetA = 0;
    public boolean cancelRequested = false;
    public boolean keyUp = false;
    public boolean downKeyHeld = false;
    public boolean downKeyAlt = false;
    public boolean keyLeft = false;
    public boolean confirmPressed = false;
    public boolean fireAltHeld = false;
    public boolean armed = false;
    public int screenState = 10;
    public int menuIndex2 = 0;
    public final String[] menuLabels = new String[]{"", "", "", "", "", ""};
    public int slideX = 176;
    public int slideState = 0;
    public int level = 0;
    public int menuCount = 2;
    public final String[] menuLabels2 = new String[]{"", "", ""};
    public int menuSlideX = 176;
    public int menuState = 0;
    public int menuIndex = 0;
    public int maxMenuIndex = 3;
    public int slideTargetX = -120;
    public int menuState2 = 0;
    public final String[] hintLabels = new String[]{"", "", "", ""};
    public final String[] optionLabels = new String[]{"", "", "", "", ""};
    public int optionsSlideX = 176;
    public int optionsState = 0;
    public final String[] helpLabels = new String[]{"", ""};
    public final String[] difficultyLabels = new String[]{"", "", "", ""};
    public String[] aboutLabels = new String[]{"", ""};
    public int helpSlideY = -100;
    public int goalsA = 0;
    public int goalsB = 0;
    public int rightHeadY = 0;
    public int leftHeadX = 0;
    public int foulsA = 0;
    public int foulsB = 0;
    public int cornersA = 0;
    public int cornersB = 0;
    public int itemAScreenY = 0;
    public int itemAShadowX = 0;
    public int itemAShadowY = 0;
    public int itemBScreenX = 0;
    public int itemBScreenY = 0;
    public int itemBShadowX = 0;
    public int itemBShadowY = 0;
    public String alphabet = "";
    public RecordHolder recordHolder;
    public int insertIndex = -1;
    public byte[] recordData;
    public String[] hintLabels2 = new String[]{"", "", "", ""};
    public String[] helpLines = new String[]{"", ""};
    public String[] buttonLabels = new String[]{"", "", ""};
    public String endingText = "";
    public String[] aboutLabels2 = new String[]{"", "", "", "", ""};
    public byte cursorDigit = 0;
    public int digitIndex = 0;
    public int fadeSlideX = 176;
    public int fadeSlideState = 0;
    public int columnX = 176;
    public int fadeStep = 0;
    public int labelIndex = 0;
    public int keyState = 0;
    public int[][] itemPositions = new int[20][3];
    public int[][] particlePosition = new int[20][2];
    public int[][] itemVelocities = new int[20][3];
    public final int[] cameraLimits = new int[]{1000, 1000, 4000};
    public String[] localizedStrings;
    public int messageCount = 0;
    public int inputRepeat = 1;

    public GameCanvas(GameMidlet midlet) {

        this.midlet = midlet;

        // The static Random is seeded again here, so every new canvas starts from the current
        // time, not from the class-load seed.
        random.setSeed(System.currentTimeMillis());
        this.setFullScreenMode(true);

        try {
            // The four fonts load into slots 0–3 in order. Any failure jumps to the outer catch,
            // and every font after the failing one stays unloaded.
            fontImage = Image.createImage("/res/font0.png");
            BitmapFont.loadFont("/res/font0.ini", fontImage, 0, this.getClass());
            fontImage = Image.createImage("/res/font1.png");
            BitmapFont.loadFont("/res/font1.ini", fontImage, 1, this.getClass());
            fontImage = Image.createImage("/res/font2.png");
            BitmapFont.loadFont("/res/font2.ini", fontImage, 2, this.getClass());
            fontImage = Image.createImage("/res/font3.png");
            BitmapFont.loadFont("/res/font3.ini", fontImage, 3, this.getClass());
            // fontImage was only a temporary holder for each font sheet and is dropped once the
            // fonts have their images.
            fontImage = null;
            chunkBuffer = null;

            BitmapFont.setSpacing(1);
            resourceLength = 0;
            // res.txt is read only to measure its length. resourceLength ends up as the number of
            // bytes in the file.
            resourceStream = new DataInputStream(this.getClass().getResourceAsStream("/res/res.txt"));

            // Count the bytes of the resource by reading until the stream ends
            try {
                // There is no length header, so this reads byte by byte until readByte throws at
                // end of stream. The catch then closes the stream.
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
     * Fixed-step loop: each pass runs one update for the current screenState, then repaints. If
     * the clock has not yet reached lastTime, the loop spins without sleeping until it does.
     */
    public final void run() {
        try {
            while (!gameOver2) {
                startTime = System.currentTimeMillis();
                if (startTime >= lastTime) {
                    // The next frame is due frameDelay ms after this one started. At 62 ms that is
                    // about 16 ticks per second, and all tick counters below are measured in these
                    // frames.
                    lastTime = startTime + frameDelay;
                    switch (screenState) {
                        case 1:
                            updateTitleMenu();
                            break;
                        case 2:
                            updateFrame();
                            if (fireHeld) {
                                ++phase;
                            }
                            // Once fireHeld is set, this resets about 61 ticks later (roughly 3.8
                            // s at 62 ms per tick).
                            if (phase > 60) {
                                phase = 0;
                                fireHeld = false;
                                fadeLevel = 100;
                                bossActive = false;
                            }
                            if (itemA.active) {
                                ++catchCount;
                            }
                            if (itemB.active) {
                                ++slotIndex;
                            }
                            // Each active item times out after 400 of its ticks, about 25 s at 62
                            // ms per tick. These counters are not reset in this loop.
                            if (catchCount > 400) {
                                itemA.active = false;
                            }
                            if (slotIndex > 400) {
                                itemB.active = false;
                            }
                            if (flagC) {
                                ++counterA2;
                            }
                            if (bucketBusy) {
                                ++kickTicks;
                            }
                            if (ballCaught) {
                                ++bounceCount;
                            }
                            if (caught || paused) {
                                ++ballsInPlay;
                            }
                            if (flagD) {
                                ++hitCount;
                            }
                            if (aiming) {
                                ++counterB2;
                            }
                            if (airborne) {
                                ++animFrame;
                            }
                            // animFrame cycles 0–14. The wrap tests for equality, so animFrame
                            // must only ever grow by one per tick.
                            if (animFrame == 15) {
                                animFrame = 0;
                            }
                            if (canShoot) {
                                ++fireCounter;
                            }
                            if (ballHeld) {
                                ++ballOwnerTicks;
                            }
                            if (dirty) {
                                ++counterD;
                            }
                            if (cooldown) {
                                ++cooldownTimer;
                            }
                            if (flagV) {
                                ++counterL;
                            }
                            if (blinkTicks == 65) {
                                blinkTicks = 0;
                            }
                            if (attackHeld) {
                                ++attackTicks;
                            }
                            if (effectB) {
                                ++counterG;
                            }
                            if (enemyAHit) {
                                ++cheerTicks;
                            }
                            if (enemyBHit) {
                                ++bounceTicks;
                            }
                            // The cheer and bounce counters cycle 0–63. They use >= so they still
                            // wrap if they ever overshoot.
                            if (cheerTicks >= 64) {
                                cheerTicks = 0;
                            }
                            if (bounceTicks >= 64) {
                                bounceTicks = 0;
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
                            // This state quits on every tick it stays active, not just once.
                            midlet.quit();
                            break;
                        case 7:
                            updateGameMenu();
                            break;
                        case 8:
                            releaseImages();
                            break;
                        case 9:
                            updateScore();
                            break;
                        case 10:
                            loadIntroImages();
                            break;
                        case 13:
                            loadImages();
                            break;
                        case 14:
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
                            ++animFrame2;
                            if (animFrame2 >= 24) {
                                animFrame2 = 0;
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
                            ++animFrame2;
                            if (animFrame2 >= 24) {
                                animFrame2 = 0;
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

                    if (!gameOver2) {
                        this.repaint();
                        // serviceRepaints blocks until paint has finished, so the next update
                        // never changes state while the previous frame is still drawing.
                        this.serviceRepaints();
                        ++repaintCount;
                    }

                    // Sleeps one ms less than the time left, and not at all when 2 ms or less
                    // remain. The spin at the loop head absorbs the rest, which keeps frame starts
                    // close to lastTime.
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
                    // The game scene is drawn first and the overlay second, so the menu or intro
                    // appears on top of the field.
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
                    // The splash states have no update step in the run loop. paintCount is the
                    // only thing that advances while they are shown.
                    ++paintCount;
                    drawSplashA(graphics);
                    break;
                case 12:
                    ++paintCount;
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

    public final void startThread() {
        gameThread = new Thread(this);
        // Every start begins in state 10, which loads the intro images, and with the title
        // selection at its first entry.
        screenState = 10;
        menuIndex2 = 0;
        gameThread.start();
    }

    public final void stopThread() {
        // Only the flag stops the loop. The thread is not interrupted, so it finishes its current
        // frame or sleep before run returns.
        gameOver2 = true;
        gameThread = null;
    }


    private void updateTitleMenu() {
        switch (slideState) {
            case 0:
                if (slideX > 76) {
                    slideX -= 10;
                }

                // slideX only reaches 76 exactly because it starts at 176 and moves in steps of
                // 10. If the start value or the step changes so that the difference is no longer a
                // multiple of 10, the menu stays in the sliding state forever.
                if (slideX == 76) {
                    slideState = 1;
                }
                break;
            case 1:
                if (keyUp || keyLeft) {
                    --menuIndex2;
                }

                if (downKeyHeld || downKeyAlt) {
                    ++menuIndex2;
                }
                // The selection wraps around both ways over six entries, matching the six entries
                // of menuLabels. Pressing up and down in the same tick cancels out.
                if (menuIndex2 > 5) {
                    menuIndex2 = 0;
                }

                if (menuIndex2 < 0) {
                    menuIndex2 = 5;
                }
                if (confirmPressed) {
                    slideState = 2;
                }
                break;
            case 2:
                // Slides the panel back off to the right at 10 pixels per tick. The chosen entry
                // only acts once slideX reaches 176, the same x the panel started from.
                if (slideX < 176) {
                    slideX += 10;
                } else {
                    slideState = 0;
                    switch (menuIndex2) {
                        case 0:
                            screenState = 13;
                            mapPoints = new int[4][2];
                            mapPoints[0][0] = 0;
                            mapPoints[0][1] = 0;
                            mapPoints[1][0] = 0;
                            mapPoints[1][1] = 394;
                            mapPoints[2][0] = 204;
                            mapPoints[2][1] = 394;
                            mapPoints[3][0] = 204;
                            mapPoints[3][1] = 0;
                            cornerHeights[0][0] = 0;
                            cornerHeights[0][1] = 197;
                            cornerHeights[0][2] = 0;
                            cornerHeights[1][0] = 0;
                            cornerHeights[1][1] = 197;
                            cornerHeights[1][2] = 40;
                            cornerHeights[2][0] = 204;
                            cornerHeights[2][1] = 197;
                            cornerHeights[2][2] = 40;
                            cornerHeights[3][0] = 204;
                            cornerHeights[3][1] = 197;
                            cornerHeights[3][2] = 0;
                            // cornerScreen is built from the raw map coordinates, so it must be
                            // filled before mapPoints is projected in place below. Reordering
                            // these loops would project the corners twice. The left corners sit 75
                            // units left of the field edge and the right ones 70 units right
                            // (subtracting -55 adds 55). All four sit 30 units beyond the near or
                            // far edge.
                            cornerScreen[0][0] = mapPoints[0][0] - 60 - 15;
                            cornerScreen[0][1] = mapPoints[0][1] - 30;
                            cornerScreen[1][0] = mapPoints[1][0] - 60 - 15;
                            cornerScreen[1][1] = mapPoints[1][1] + 30;
                            cornerScreen[2][0] = mapPoints[2][0] - -55 + 15;
                            cornerScreen[2][1] = mapPoints[2][1] + 30;
                            cornerScreen[3][0] = mapPoints[3][0] - -55 + 15;
                            cornerScreen[3][1] = mapPoints[3][1] - 30;

                            // Project the corner points into screen space (fixed-point, scaled by 1000)
                            int i;
                            for (i = 0; i < 4; ++i) {
                                int x = cornerScreen[i][0];
                                int y = cornerScreen[i][1];
                                // The projection is fixed-point with a scale of 1000: x' = 0.940x
                                // + 0.342y and y' = -0.242x + 0.665y. Subtracting a negative 342
                                // adds the y term. Division truncates toward zero, so negative
                                // results round up. For example, (-75, -30) gives (-70500 - 10260)
                                // / 1000 = -80.
                                cornerScreen[i][0] = (x * 940 - y * -342) / 1000;
                                cornerScreen[i][1] = (x * -242 + y * 665) / 1000;
                            }

                            for (i = 0; i < 4; ++i) {
                                int x = mapPoints[i][0];
                                int y = mapPoints[i][1];
                                // The same projection as the corners. For example, (0, 394)
                                // becomes (394*342/1000, 394*665/1000) = (134, 262), and (204,
                                // 394) becomes (326508/1000, 212642/1000) = (326, 212).
                                mapPoints[i][0] = (x * 940 - y * -342) / 1000;
                                mapPoints[i][1] = (x * -242 + y * 665) / 1000;
                            }

                            for (i = 0; i < 4; ++i) {
                                int x = cornerHeights[i][0];
                                int y = cornerHeights[i][1];
                                cornerHeights[i][0] = (x * 940 - y * -342) / 1000;
                                // The third column is a height. Each unit lifts the point half a
                                // unit up the screen before the divide. For example, (0, 197, 40)
                                // gives x' = 67374/1000 = 67 and y' = (131005 - 20000)/1000 = 111.
                                // The same point at height 0 would give y' = 131.
                                cornerHeights[i][1] = (x * -242 + y * 665 - cornerHeights[i][2] * 500) / 1000;
                            }

                            itemA = new Motion();
                            itemB = new Motion();
                            // 102000 is 1000 × 102, half of the 204-wide field set up above.
                            // 347000 and 45000 lie at 347 and 45 on the same scale, inside the
                            // 0–394 range.
                            leftActor = new Player(102000, 347000);
                            rightActor = new Player(102000, 45000);
                            resetGame();
                            level2 = 1;
                            score = 0;
                            break;
                        case 1:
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
                            // gameOver2 is set before quitting so the run loop exits and skips its
                            // repaint instead of drawing another frame.
                            gameOver2 = true;
                            midlet.quit();
                    }
                }
        }

        // Key flags are cleared after every tick, so one press moves the selection or confirms
        // only once, even across slide states.
        clearKeyStates();
    }


    private void drawTitleMenu(Graphics graphics) {
        // The clip covers the full 176 × 208 screen. The panel slides in from slideX 176, which is
        // exactly off the right edge.
        graphics.setClip(0, 0, 176, 208);
        graphics.drawImage(backgroundImage2, 0, 0, 0);

        BitmapFont.setGraphics(graphics);
        BitmapFont.setSpacing(0);
        BitmapFont.setFont(1);

        // The panel is made of a left cap, three middle pieces and a right cap. The two rows are
        // two pixels apart. Every piece is placed using the width of hudFrames[0], so all pieces
        // must share that width or gaps and overlaps appear.
        graphics.drawImage(hudFrames[0], slideX, 186, 0);
        graphics.drawImage(hudFrames[1], slideX + hudFrames[0].getWidth(), 186, 0);
        graphics.drawImage(hudFrames[1], slideX + 2 * hudFrames[0].getWidth(), 186, 0);
        graphics.drawImage(hudFrames[1], slideX + 3 * hudFrames[0].getWidth(), 186, 0);
        graphics.drawImage(hudFrames[2], slideX + 4 * hudFrames[0].getWidth(), 186, 0);
        graphics.drawImage(hudFrames[6], slideX, 188, 0);
        graphics.drawImage(hudFrames[7], slideX + hudFrames[0].getWidth(), 188, 0);
        graphics.drawImage(hudFrames[7], slideX + 2 * hudFrames[0].getWidth(), 188, 0);
        graphics.drawImage(hudFrames[7], slideX + 3 * hudFrames[0].getWidth(), 188, 0);
        graphics.drawImage(hudFrames[8], slideX + 4 * hudFrames[0].getWidth(), 188, 0);
        graphics.drawImage(cursorImage2, slideX + 5, 189, 0);
        // The label moves with the panel, 53 pixels in from its left edge, and shows the entry
        // selected by menuIndex2.
        BitmapFont.drawString(menuLabels[menuIndex2], slideX + 50 + 3, 188, 1);
    }

    private void updateGameMenu()
    {
        if (score > bestScore) 
        {
            try 
            {
                // shift the stored entries down by one slot of 9 bytes
                recordData = recordHolder.recordStore.getRecord(1);
                // Walks slots from the end down to 1 so each slot is copied before it is
                // overwritten. Slot 5's old contents are lost and slot 0 becomes free. The record
                // must hold at least 6 × 9 = 54 bytes.
                for (int i = 5; i > 0; i--) 
                {
                    for (int j = 0; j < 9; j++) 
                    {
                        recordData[(i * 9) + j] = recordData[((i - 1) * 9) + j];
                    }
                }
                // Fills the freed first slot with the last index of alphabet in all 9 bytes.
                for (int i = 0; i < 9; i++) 
                {
                    recordData[i] = (byte)(alphabet.length() - 1);
                }
            } 
            catch (Exception ex) 
            {
                // A failed load is only printed. The state still switches to 18 below.
                System.out.println("Can't load record in RunExitMenu()  " + ex);
            }
            screenState = 18;
            // This return skips clearKeyStates, so the key flags set this frame are still set in
            // state 18.
            return;
        }
        
        switch (menuState2) 
        {
            case 0:
                
                // Steps of 10 from -120 land exactly on 0 after 12 updates. A start value that is
                // not a multiple of 10 would never equal 0 and the panel would never leave this
                // state.
                if (slideTargetX < 0) // slide in
                {
                    slideTargetX += 10;
                }
                if (slideTargetX == 0) // done
                {
                    menuState2 = 1;
                }
                break;

            case 1:
                // Pressing up and down in the same frame moves the index down and then back up, so
                // it ends where it started.
                if (keyUp || keyLeft)   // previous item
                {
                    menuIndex--;
                }
                if (downKeyHeld || downKeyAlt) // next item
                {
                    menuIndex++;
                }
                
                // Wraps menuIndex within 0..maxMenuIndex. drawGameMenu uses it to index hintLabels, so
                // maxMenuIndex must stay below hintLabels.length (4).
                if (menuIndex > maxMenuIndex) 
                {
                    menuIndex = 0;
                }
                if (menuIndex < 0) 
                {
                    menuIndex = maxMenuIndex;
                }
                // Movement is applied before confirm, so a move and a confirm in the same frame
                // select the new item.
                if (confirmPressed) 
                {
                    menuState2 = 2;
                }
                break;

            case 2:
                
                // Stops only at exactly -120, which steps of 10 from 0 reach after 12 updates
                // (about 744 ms at the 62 ms frame delay).
                if (slideTargetX != -120) // slide off
                {
                    slideTargetX -= 10;
                } 
                else // done, now init next
                {
                    // Resetting to 0 makes the panel slide in again the next time this menu runs.
                    menuState2 = 0;

                    switch (menuIndex)
                    {
                        case 0:
                            screenState = 2;
                            break;

                        case 1:
                            screenState = 15;
                            break;

                        case 2: // back to state 1, releasing the game images
                            screenState = 1;

                            // One loop covers the 8-slot arrays. The i < 4 guard keeps the 4-slot
                            // arrays in range.
                            for (int i = 0; i < 8; ++i) 
                            {
                                if (i < 4) 
                                {
                                    arrowImages[i] = null;
                                    ballFrames[i] = null;
                                }
                                buttonImages[i] = null;
                                carImages[i] = null;
                                bodyImages[i] = null;
                                attackFramesA[i] = null;
                                alertHeadImages[i]=null;
                           
                            }
                            arrowImages2[0] = null;           
                            arrowImages2[1] = null;
                            
                            for (int i = 0; i < dustImages.length; ++i)
                            {
                                dustImages[i] = null;
                            }
                            for (int i = 0; i < ballImages.length; ++i)
                            {
                                ballImages[i] = null;
                            }
                            for (int i = 0; i < arrowImages3.length; ++i) 
                            {
                                arrowImages3[i] = null;
                            }
                             logoImage = null;
                            titleImage = null;
                            backgroundImage = null;
                            buttonImage = null;
                            cursorImage = null;
                            // bulletFrames and backFrames both have 3 slots, so one bound serves
                            // both.
                            for (int i = 0; i < bulletFrames.length; ++i) 
                            {
                                bulletFrames[i] = null;
                                backFrames[i] = null;
                            }
                            for (int i = 0; i < digitImages2.length; ++i)
                           {
                                digitImages2[i] = null;
                            }
                               buttonImage2 = null;
                               arrowImage = null;
                               coinImage = null;
                               
                            // hudFrames and cursorImage2 are not released here; drawGameMenu and
                            // drawScorePanel still draw them.
                            fontIndex = 0;
                            break;

                        case 3:// quit
                            gameOver2 = true;
                            midlet.quit();
                            break;
                    }
                }
                break;
        }
        // Each key flag counts for one update only.
        clearKeyStates();
    }

    private void drawGameMenu(Graphics g)     // draws the sliding menu panel
    {
        BitmapFont.setGraphics(g);
        BitmapFont.setSpacing(0);
        BitmapFont.setFont(1);
        // The top row is a left cap, four middles and a right cap, each placed one hudFrames[0]
        // width apart. The tiles are assumed to share that width.
        g.drawImage(hudFrames[0], slideTargetX, 50, 0);
        g.drawImage(hudFrames[1], slideTargetX + hudFrames[0].getWidth(), 50, 0);
        g.drawImage(hudFrames[1], slideTargetX + (hudFrames[0].getWidth() * 2), 50, 0);
        g.drawImage(hudFrames[1], slideTargetX + (hudFrames[0].getWidth() * 3), 50, 0);
        g.drawImage(hudFrames[1], slideTargetX + (hudFrames[0].getWidth() * 4), 50, 0);
        g.drawImage(hudFrames[2], slideTargetX + (hudFrames[0].getWidth() * 5), 50, 0);

        // The second row is drawn 2 pixels lower over the first, using tiles 6 to 8.
        g.drawImage(hudFrames[6], slideTargetX, 52, 0);
        g.drawImage(hudFrames[7], slideTargetX + hudFrames[0].getWidth(), 52, 0);
        g.drawImage(hudFrames[7], slideTargetX + (hudFrames[0].getWidth() * 2), 52, 0);
        g.drawImage(hudFrames[7], slideTargetX + (hudFrames[0].getWidth() * 3), 52, 0);
        g.drawImage(hudFrames[7], slideTargetX + (hudFrames[0].getWidth() * 4), 52, 0);
        g.drawImage(hudFrames[8], slideTargetX + (hudFrames[0].getWidth() * 5), 52, 0);

        // The cursor sits 110 pixels right of the panel's left edge and moves with the slide.
        g.drawImage(cursorImage2, (slideTargetX + 120) - 10, 53, 0);

        BitmapFont.drawString(hintLabels[menuIndex], (slideTargetX + 60) - 5, 52, 1);
         
    }

    private void updateScorePanel()
    {
        
        switch (goalsA) 
        {
            case 0:
                // helpSlideY is used as the x offset of the panel. Steps of 10 from -100 reach
                // exactly 0 after 10 updates.
                if (helpSlideY < 0) 
                {
                    helpSlideY += 10; // slide in
                }

                if (helpSlideY == 0) 
                {
                    goalsA = 1;
                }
                break;
            case 1:
                if (confirmPressed) {
                    goalsA = 2;
            
                } 
                break;
            case 2:
                // Stops at exactly -100, then moves on to state 7 and resets goalsA so the next
                // entry slides in again.
                if (helpSlideY > -100) 
                {
                    helpSlideY -= 10; // slide out
                } 
                else 
                {
                    screenState = 7;
                    goalsA = 0;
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
      
         g.drawImage(hudFrames[0], helpSlideY, 100, 0);
        g.drawImage(hudFrames[1], helpSlideY + hudFrames[0].getWidth(), 100, 0);
        g.drawImage(hudFrames[1], (helpSlideY + (hudFrames[0].getWidth() * 2)), 100, 0);
        g.drawImage(hudFrames[1], helpSlideY + (hudFrames[0].getWidth() * 3), 100, 0);
        g.drawImage(hudFrames[2], (helpSlideY + (hudFrames[0].getWidth() * 4)), 100, 0);

        // The lower row is placed one hudFrames[0] height below the upper row.
        g.drawImage(hudFrames[6], helpSlideY, (100 + hudFrames[0].getHeight()), 0);
        g.drawImage(hudFrames[7], helpSlideY + hudFrames[0].getWidth(), (100 + hudFrames[0].getHeight()), 0);
        g.drawImage(hudFrames[7], helpSlideY + (hudFrames[0].getWidth() * 2), (100 + hudFrames[0].getHeight()), 0);
        g.drawImage(hudFrames[7], helpSlideY + (hudFrames[0].getWidth() * 3), (100 + hudFrames[0].getHeight()), 0);
        g.drawImage(hudFrames[8], helpSlideY + (hudFrames[0].getWidth() * 4), (100 + hudFrames[0].getHeight()), 0);
        BitmapFont.drawString(aboutLabels[0], helpSlideY+10, 105, 0);
        BitmapFont.drawString(aboutLabels[1]+" "+score, helpSlideY+50, (105+BitmapFont.getWidth()), 1);
    }

    /**
     * Advances one tick: rally-end checks, contacts, AI, input, items, effects and physics, then
     * projection of world coordinates to the screen.
     */
    private void updateFrame() {
        // Cancel switches to screen 7 and skips the rest of the tick, projection included.
        if (this.cancelRequested) {
            this.screenState = 7;
            this.menuIndex = 0;
            return;
        }
        // Round-end checks run once per rally. Later checks overwrite catchFlash, so if both
        // actors run out in the same frame, the left side's code 3 wins. The right running out of
        // lives and stamina in one frame scores both bonuses: at level 2, 120 + 60, with counterK
        // left at 60.
        if (!this.ballCaught) {
            if (this.rightActor.speed == 0) {
                score += 40 * (this.level + 1);
                counterK = 40 * (this.level + 1);
                flagV = true;
                this.ballCaught = true;
                this.catchFlash = 2;
            }
            if (this.leftActor.speed == 0) {
                this.ballCaught = true;
                this.catchFlash = 3;
            }
            if (this.rightActor.health <= 0) {
                score += 20 * (this.level + 1);
                counterK = 20 * (this.level + 1);
                flagV = true;
                this.ballCaught = true;
                this.catchFlash = 2;
            }
            if (this.leftActor.health <= 0) {
                this.ballCaught = true;
                this.catchFlash = 3;
            }
        }
        // fadeLevel climbs 7 per frame while at most 150, so from 100 it stops at 156 after 8
        // frames. bossActive is never cleared here.
        if ((this.fireAltHeld || this.confirmPressed) && this.fadeLevel <= 150) {
            this.fadeLevel += 7;
            this.bossActive = true;
        }
        if (this.fireRequested && this.fireAltHeld) {
            this.fireRequested = false;
            this.fadeLevel = 100;
        }
        if (!this.ballCaught && !this.caught) {
            // With bossActive, the ball entering this zone (60000 left to 70000 right, 60000
            // before to 40000 after leftActor) sets caught. That skips this whole contact block on
            // later frames.
            if (this.ballY > this.leftActor.y - 60000 && this.ballY < this.leftActor.y + 40000 && this.ballX >= this.leftActor.x - 60000 && this.ballX <= this.leftActor.x + 70000 && this.bossActive) {
                this.caught = true;
                this.dashHeld = true;
            }
            // ballPending stays set until the right side makes contact, so this kind of left touch
            // cannot repeat before a return. It also blocks the proximity contact below in the
            // same frame.
            if (this.ballFallDistance <= 20000 && (this.ballVx != 0 || this.ballVy != 0) && !this.ballPending && this.tryEasyHit(0)) {
                this.bucketMovedLeft = true;
                this.ballVisible = true;
                this.bounced = false;
                this.bucketStep = 0;
                ++this.hitsB;
                this.hitsA = 0;
                this.airborne = true;
                this.ballPending = true;
                this.fireCounter = 0;
                // With altChain confirmPressed, a left touch costs leftActor a life and ends the rally
                // with code 5.
                if (this.altChain) {
                    --this.leftActor.speed;
                    this.catchX = this.ballX;
                    this.animOffset = this.ballY;
                    this.altChain = false;
                    this.ballHeld = true;
                    this.ballReady = false;
                    this.ballCaught = true;
                    this.catchFlash = 5;
                }
            }
            // Releases the contact cooldown after 24 ticks. It runs before the proximity test, so
            // release and a new contact can fall on the same frame.
            if (this.cooldownTimer >= 24) {
                this.cooldown = false;
                this.cooldownTimer = 0;
            }
            // Proximity contact within 15000 on x and y and at most 30000 high. It restarts the
            // ball straight up at 5700 with no horizontal speed.
            if (this.ballY >= this.leftActor.y - 15000 && this.ballY <= this.leftActor.y + 15000 && !this.ballPending && !this.cooldown && this.ballX >= this.leftActor.x - 15000 && this.ballX <= this.leftActor.x + 15000 && this.ballFallDistance <= 30000) {
                this.ballVx = 0;
                this.ballVy = 0;
                this.ballVelocity = 5700;
                this.bucketMovedLeft = true;
                ++this.hitsB;
                this.hitsA = 0;
                this.airborne = true;
                this.cooldown = true;
                if (this.altChain) {
                    --this.leftActor.speed;
                    this.catchX = this.ballX;
                    this.animOffset = this.ballY;
                    this.altChain = false;
                    this.ballHeld = true;
                    this.ballReady = false;
                    this.ballCaught = true;
                    this.catchFlash = 5;
                }
            }
            // After a bounce and 24 ticks of counterB2, the right actor picks one of two strike
            // points at random, once while flagK is set, and walks toward it.
            if (this.aiming && this.counterB2 >= 24) {
                this.rightActor.setAngle(0);
                if (this.flagK) {
                    this.counterC = GameCanvas.randomBelow(2);
                    this.flagK = false;
                }
                int tx = 0;
                int ty = 0;
                if (this.counterC == 0) {
                    // The target point is 32500 left of rightActor and 2500 further along y (the
                    // "- -2500" adds).
                    this.deltaX = this.ballMaxY * GameCanvas.sign(this.ballX - (this.rightActor.x - 32500));
                    this.deltaY = this.ballMaxY * GameCanvas.sign(this.ballY - (this.rightActor.y - -2500));
                    tx = this.rightActor.x - 32500;
                    ty = this.rightActor.y - -2500;
                } else {
                    this.deltaX = this.ballMaxY * GameCanvas.sign(this.ballX - (this.rightActor.x + 37500));
                    this.deltaY = this.ballMaxY * GameCanvas.sign(this.ballY - this.rightActor.y);
                    tx = this.rightActor.x + 37500;
                    ty = this.rightActor.y;
                }
                // The overshoot test below divides before multiplying so the product stays in int
                // range. Because of truncation, a step that would land within 999 units of the
                // ball on either side yields 0 and is still taken. X is stepped in preference; y
                // moves only in frames where the x step fails the test. Stepping also happens at
                // stamina 0 but not below.
                if (this.rightActor.health >= 0) {
                    // step toward the target only while it does not overshoot it
                    if ((tx + this.deltaX - this.ballX) / 1000 * (tx - this.ballX) / 1000 >= 0) {
                        this.rightActor.x += this.deltaX;
                    } else if ((ty + this.deltaY - this.ballY) / 1000 * (ty - this.ballY) / 1000 >= 0) {
                        this.rightActor.y += this.deltaY;
                    }
                }
                if (this.counterC == 0 && this.ballX >= this.rightActor.x - 55000 && this.ballX <= this.rightActor.x - 10000 && this.ballY <= this.rightActor.y - -25000 && this.ballY >= this.rightActor.y - 20000) {
                    this.bucketMovedLeft = true;
                    this.aiming = false;
                    this.counterB2 = 0;
                    this.bucketStep = 1;
                    this.airborne = false;
                    this.paused = true;
                    this.gameOver = true;
                }
                if (this.counterC == 1 && this.ballX >= this.rightActor.x + 15000 && this.ballX <= this.rightActor.x + 60000 && this.ballY <= this.rightActor.y - -15000 && this.ballY >= this.rightActor.y - 0) {
                    this.bucketMovedLeft = true;
                    this.aiming = false;
                    this.counterB2 = 0;
                    this.bucketStep = 1;
                    this.airborne = false;
                    this.paused = true;
                    this.gameOver = true;
                }
            }
            // Level selects the right side's AI routine; levels other than 0–2 run none.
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
                // Seven-frame linear lookahead. Height here ignores gravity, so it reads 4200
                // higher than the ball will really be (200 x (1+2+...+6)).
                if (this.rightActor.facing == 2 && this.aimMode == 0 && this.ballFallDistance + this.ballVelocity * 7 <= 80000 && this.ballY + this.ballVy * 7 <= this.rightActor.y - -22500 && this.ballY + this.ballVy * 7 >= this.rightActor.y - 0 && this.ballX + this.ballVx * 7 >= this.rightActor.x + 15000 && this.ballX + this.ballVx * 7 <= this.rightActor.x + 60000) {
                    System.out.println("anime2");
                    System.out.println("select = " + this.aimMode);
                    this.paused = true;
                    this.gameOver = true;
                }
                if (this.rightActor.facing == 6 && !this.paused && this.aimMode == 0 && this.ballFallDistance + this.ballVelocity * 7 <= 80000 && this.ballY + this.ballVy * 7 <= this.rightActor.y - -25000 && this.ballY + this.ballVy * 7 >= this.rightActor.y - 20000 && this.ballX + this.ballVx * 7 >= this.rightActor.x - 55000 && this.ballX + this.ballVx * 7 <= this.rightActor.x - 10000) {
                    this.paused = true;
                    this.gameOver = true;
                }
                // The right side's pop uses 5400. It clears ballPending, letting the left's
                // tryEasyHit contact fire again.
                if (this.aimMode == 2 && this.ballY <= this.rightActor.y + 15000 && this.ballY >= this.rightActor.y - 15000 && this.ballX >= this.rightActor.x - 15000 && this.ballX <= this.rightActor.x + 15000 && this.ballFallDistance <= 30000) {
                    this.ballVx = 0;
                    this.ballVy = 0;
                    this.ballVelocity = 5400;
                    this.bounced = false;
                    this.ballVisible = true;
                    ++this.hitsA;
                    this.hitsB = 0;
                    this.airborne = true;
                    this.ballPending = false;
                    this.cooldown = true;
                    // With catchBonusArmed confirmPressed, a right touch costs rightActor a life, scores 10 per
                    // level step and ends the rally with code 4.
                    if (this.catchBonusArmed) {
                        --this.rightActor.speed;
                        score += 10 * (this.level + 1);
                        this.counterK = 10 * (this.level + 1);
                        this.flagV = true;
                        this.catchX = this.ballX;
                        this.animOffset = this.ballY;
                        this.catchBonusArmed = false;
                        this.ballHeld = true;
                        this.ballReady = false;
                        this.ballCaught = true;
                        this.catchFlash = 4;
                    }
                }
                if (this.ballFallDistance <= 20000 && this.aimMode == 1 && this.tryEasyHit(1)) {
                    System.out.println("EasyBlow true");
                    this.bucketMovedLeft = true;
                    this.ballVisible = true;
                    this.aiming = false;
                    this.bounced = false;
                    this.bucketStep = 1;
                    ++this.hitsA;
                    this.hitsB = 0;
                    this.ballPending = false;
                    this.airborne = true;
                    if (this.catchBonusArmed) {
                        --this.rightActor.speed;
                        score += 10 * (this.level + 1);
                        this.counterK = 10 * (this.level + 1);
                        this.flagV = true;
                        this.catchX = this.ballX;
                        this.animOffset = this.ballY;
                        this.catchBonusArmed = false;
                        this.ballReady = false;
                        this.ballHeld = true;
                        this.ballCaught = true;
                        this.catchFlash = 4;
                    }
                }
            }
            if (this.leftActor.health != 0) {
                // Bounds are tested before the step, so an actor can pass one by a step: at y
                // 212000, moving up lands at 207500. Each step costs one stamina.
                if (this.keyUp && this.leftActor.y - 15000 >= 197000) {
                    if (!this.flagC) {
                        // A new turn is set only when no turn is in progress. While previousAngle
                        // differs from angle the actor turns instead of moving, and flagC
                        // hands the turn to turnLeftActor. Codes: 0 is -y, 4 is +y, 2 is +x, 6
                        // is -x.
                        this.leftActor.setAngle(0);
                    }
                    if (this.leftActor.previousAngle != this.leftActor.angle) {
                        this.flagC = true;
                    } else {
                        this.leftActor.y -= this.ballMaxX;
                        --this.leftActor.health;
                    }
                }
                if (this.downKeyHeld && this.leftActor.y - 15000 <= 394000) {
                    if (!this.flagC) {
                        this.leftActor.setAngle(4);
                    }
                    if (this.leftActor.previousAngle != this.leftActor.angle) {
                        this.flagC = true;
                    } else {
                        this.leftActor.y += this.ballMaxX;
                        --this.leftActor.health;
                    }
                }
                if (this.downKeyAlt && this.leftActor.x - 55000 <= 204000) {
                    if (!this.flagC) {
                        this.leftActor.setAngle(2);
                    }
                    if (this.leftActor.previousAngle != this.leftActor.angle) {
                        this.flagC = true;
                    } else {
                        this.leftActor.x += this.ballMaxX;
                        --this.leftActor.health;
                    }
                }
                if (this.keyLeft && this.leftActor.x >= -60000) {
                    if (!this.flagC) {
                        this.leftActor.setAngle(6);
                    }
                    if (this.leftActor.previousAngle != this.leftActor.angle) {
                        this.flagC = true;
                    } else {
                        this.leftActor.x -= this.ballMaxX;
                        --this.leftActor.health;
                    }
                }
            }
            if (this.ballX < this.leftActor.x - 10000 && this.ballY < this.leftActor.y + 15000 && this.leftActor.facing != 6 && !this.caught) {
                this.leftActor.rotateLeft();
            }
            if (this.ballX > this.leftActor.x + 10000 && this.ballY < this.leftActor.y + 15000 && this.leftActor.facing != 2 && !this.caught) {
                this.leftActor.rotateRight();
            }
            if (this.ballX < this.rightActor.x - 10000 && this.ballY > this.rightActor.y - 15000 && this.rightActor.facing != 6 && !this.paused) {
                this.rightActor.rotateRight();
            }
            if (this.ballX > this.rightActor.x + 10000 && this.ballY > this.rightActor.y - 15000 && this.rightActor.facing != 2 && !this.paused) {
                this.rightActor.rotateLeft();
            }
        }
        if (this.itemA.active) {
            // Item A bounces within x 0..204000, y 207000..394000; item B below uses y 0..187000.
            // Only the direction flips; the position is not pulled back.
            if (this.itemA.x <= 0 || this.itemA.x >= 204000) {
                this.itemA.dx = -this.itemA.dx;
            }
            if (this.itemA.y <= 207000 || this.itemA.y >= 394000) {
                this.itemA.dy = -this.itemA.dy;
            }
            System.out.println("type = " + this.itemA.frames);
            // Pickup box: 15000 either side in x, 30000 before to 15000 after in y, and at most
            // 20000 high. A frames value outside 1–5 still consumes the item and scores.
            if (this.itemA.x + 10 >= this.leftActor.x - 15000 && this.itemA.x - 10 <= this.leftActor.x + 15000 && this.itemA.y + 10 >= this.leftActor.y - 30000 && this.itemA.y - 10 <= this.leftActor.y + 15000 && this.itemA.z <= 20000) {
                switch (this.itemA.frames) {
                    case 1: {
                        this.clearPickUps(0);
                        ++this.counterA;
                        break;
                    }
                    case 2: {
                        this.clearPickUps(0);
                        this.leftActor.addHealth(1000);
                        break;
                    }
                    case 3: {
                        this.clearPickUps(0);
                        this.catchBonusArmed = true;
                        // Timers 0..4 stagger the five bubbles so they spawn one update apart.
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
                        this.aiEnabled = true;
                        break;
                    }
                    case 5: {
                        this.clearPickUps(0);
                        this.flagA = true;
                        this.ballMaxX = 9000;
                        break;
                    }
                }
                this.itemA.active = false;
                // Only the left side's pickups add to score, level + 1 points each.
                score += this.level + 1;
                this.counterK = this.level + 1;
                this.flagV = true;
                this.blockHeld = true;
                this.attackTicks = 0;
                this.attackHeld = false;
                this.offsetX = 0;
                this.offsetY = -40;
            }
            this.itemA.update();
            // Gravity on the item. Friction applies only on frames where z is exactly 0: each axis
            // loses 100 and snaps to 0 once below 100, so dx 350 goes 250, 150, 50, 0.
            this.itemA.dz -= 200;
            if (this.itemA.z == 0) {
                this.itemA.dx = Math.abs(this.itemA.dx) >= 100 ? this.itemA.dx - GameCanvas.sign(this.itemA.dx) * 200 / 2 : 0;
                this.itemA.dy = Math.abs(this.itemA.dy) >= 100 ? this.itemA.dy - GameCanvas.sign(this.itemA.dy) * 200 / 2 : 0;
            }
        }
        if (this.itemB.active) {
            if (this.itemB.x <= 0 || this.itemB.x >= 204000) {
                this.itemB.dx = -this.itemB.dx;
            }
            if (this.itemB.y <= 0 || this.itemB.y >= 187000) {
                this.itemB.dy = -this.itemB.dy;
            }
            System.out.println("type2 = " + this.itemB.frames);
            if (this.itemB.x + 10 >= this.rightActor.x - 15000 && this.itemB.x - 10 <= this.rightActor.x + 15000 && this.itemB.y + 10 >= this.rightActor.y - 30000 && this.itemB.y - 10 <= this.rightActor.y + 15000 && this.itemB.z <= 20000) {
                switch (this.itemB.frames) {
                    case 1: {
                        this.clearPickUps(1);
                        ++this.counterB;
                        break;
                    }
                    case 2: {
                        this.clearPickUps(1);
                        this.rightActor.addHealth(1000);
                        break;
                    }
                    case 3: {
                        this.clearPickUps(1);
                        this.altChain = true;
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
                        this.enemyB = true;
                        break;
                    }
                    case 5: {
                        this.clearPickUps(1);
                        this.bonusActive = true;
                        this.ballMaxY = 9000;
                        break;
                    }
                }
                this.itemB.active = false;
                this.flagP = true;
                this.counterG = 0;
                this.effectB = false;
                this.itemOffsetA = 0;
                this.itemOffsetB = 176;
            }
            this.itemB.update();
            this.itemB.dz -= 200;
            if (this.itemB.z == 0) {
                this.itemB.dx = Math.abs(this.itemB.dx) >= 100 ? this.itemB.dx - GameCanvas.sign(this.itemB.dx) * 200 / 2 : 0;
                this.itemB.dy = Math.abs(this.itemB.dy) >= 100 ? this.itemB.dy - GameCanvas.sign(this.itemB.dy) * 200 / 2 : 0;
            }
        }
        if (this.catchBonusArmed || this.altChain) {
            // Bubbles update every second frame. bubbleTick wraps from 16 to 0, both even, so two
            // updates run back to back once per 17 frames. A bubble respawns on the ball when its
            // timer hits 0, lives 3 updates, cycles frames 0–8, and rises 8 pixels per update only
            // while the ball falls.
            if (this.bubbleTick % 2 == 0) {
                for (int i = 0; i < this.bubblePos.length; ++i) {
                    if (this.bubbleTimer[i] == 0) {
                        this.bubblePos[i][0] = this.goalsB - this.ballImages[0].getWidth() / 2;
                        this.bubblePos[i][1] = this.rightHeadY - this.ballImages[0].getHeight() / 2;
                        this.bubbleTimer[i] = 3;
                        this.bubbleFrame[i] = 5;
                        continue;
                    }
                    --this.bubbleTimer[i];
                    if (this.ballVelocity < 0) {
                        this.bubblePos[i][1] -= 8;
                    }
                    ++this.bubbleFrame[i];
                    if (this.bubbleFrame[i] != 9) continue;
                    this.bubbleFrame[i] = 0;
                }
            }
            ++this.bubbleTick;
            if (this.bubbleTick == 17) {
                this.bubbleTick = 0;
            }
        }
        if (this.airborne) {
            // A low ball (height at most 40000, x within 0..204000) cannot enter the band between
            // y 187000 and 207000. Crossing either edge toward it reverses ballVy; higher balls
            // pass over.
            if (this.ballY <= 187000 && this.ballY + this.ballVy >= 187000 && this.ballFallDistance <= 40000 && this.ballX >= 0 && this.ballX <= 204000) {
                this.ballVy = -this.ballVy;
            }
            if (this.ballY >= 207000 && this.ballY + this.ballVy <= 207000 && this.ballFallDistance <= 40000 && this.ballX >= 0 && this.ballX <= 204000) {
                this.ballVy = -this.ballVy;
            }
            // Far-wall reflections arm bounced2. Below, that ends the rally with code 1 for
            // bucketStep 0 and code 0 for bucketStep 1.
            if (this.ballY <= -30000 && this.ballX >= 70000 && this.ballX <= 189000) {
                this.ballVy = -this.ballVy;
                this.bounced2 = true;
            }
            if (this.ballX <= this.cornerScreen[0][0] * 1000 && this.ballY >= 295500) {
                this.ballVx = -this.ballVx;
                this.bounced2 = true;
            }
            if (this.ballX >= this.cornerScreen[3][0] * 1000 && this.ballY >= 137000 && this.ballY <= 257000) {
                this.ballVx = -this.ballVx;
                this.bounced2 = true;
            }
            if (this.ballX >= (this.cornerScreen[3][0] + 20) * 1000 && this.ballY >= 0 && this.ballY <= 137000) {
                this.ballVx = -this.ballVx;
                this.bounced2 = true;
            }
            this.ballX += this.ballVx;
            this.ballY += this.ballVy;
            // ballVelocity loses 200 per frame and height floors at 0. A 5700 launch peaks after
            // 28 frames at about 84100.
            this.ballFallDistance += this.ballVelocity;
            this.ballVelocity -= 200;
            if (this.ballFallDistance < 0) {
                this.ballFallDistance = 0;
            }
        }
        if (!this.caught && !this.paused) {
            // Landing test. (fall - 10000) / 1000 truncates toward zero, so it passes for any
            // height up to 10999 (10999 gives 0, 11000 gives 1), and only while the ball is
            // descending or still.
            if (this.bucketMovedLeft && (this.ballFallDistance - 10000) / 1000 <= 0 && this.ballVelocity <= 0) {
                // A super shot still confirmPressed on landing is spent here without costing a life.
                if (this.catchBonusArmed) {
                    this.catchBonusArmed = false;
                    this.catchX = this.ballX;
                    this.animOffset = this.ballY;
                    this.ballHeld = true;
                    this.ballReady = false;
                }
                if (this.altChain) {
                    this.altChain = false;
                    this.catchX = this.ballX;
                    this.animOffset = this.ballY;
                    this.ballHeld = true;
                    this.ballReady = false;
                }
                // For bucketStep 0, a landing inside x 0..204000, y 0..197000 gives code 0, and
                // anywhere else 1. ShotKind 1 mirrors this, with y 197000..394000 giving 1.
                if (this.bucketStep == 0) {
                    if (this.ballX >= 0 && this.ballX <= 204000 && this.ballY >= 0 && this.ballY <= 197000) {
                        this.ballCaught = true;
                        this.catchFlash = 0;
                    } else {
                        this.ballCaught = true;
                        this.catchFlash = 1;
                    }
                } else if (this.ballX >= 0 && this.ballX <= 204000 && this.ballY >= 197000 && this.ballY <= 394000) {
                    this.ballCaught = true;
                    this.catchFlash = 1;
                } else {
                    this.ballCaught = true;
                    this.catchFlash = 0;
                }
                // Rebound at half strength, always upward: -3000 becomes 1500.
                this.ballVelocity = Math.abs(this.ballVelocity / 2);
            }
            if (this.bounced2 && !this.ballCaught) {
                if (this.bucketStep == 0) {
                    this.ballCaught = true;
                    this.catchFlash = 1;
                } else {
                    this.ballCaught = true;
                    this.catchFlash = 0;
                }
                this.ballVelocity = Math.abs(this.ballVelocity / 2);
            }
            // Four touches in a row by one side end the rally; the other side's touch resets the
            // count. Code 1 for the left, 0 for the right.
            if (this.hitsB > 3) {
                this.ballCaught = true;
                this.catchFlash = 1;
                this.ballVelocity = Math.abs(this.ballVelocity / 2);
            }
            if (this.hitsA > 3) {
                this.ballCaught = true;
                this.catchFlash = 0;
                this.ballVelocity = Math.abs(this.ballVelocity / 2);
            }
            // resetRound runs only when bounceCount is exactly 24; bounceCount is not advanced
            // here.
            if (this.bounceCount == 24) {
                this.resetRound(this.catchFlash);
            }
        }
        if (this.dirty) {
            // Particle vz loses 600 per frame and height floors at 0; vz is not reset on landing.
            for (int i = 0; i < this.itemPositions.length; ++i) {
                this.itemPositions[i][0] += this.itemVelocities[i][0];
                this.itemPositions[i][1] += this.itemVelocities[i][1];
                this.itemPositions[i][2] += this.itemVelocities[i][2];
                this.itemVelocities[i][2] -= 600;
                if (this.itemPositions[i][2] > 0) continue;
                this.itemPositions[i][2] = 0;
            }
        }
        if (this.flagC) {
            this.turnLeftActor();
        }
        if (this.bucketBusy) {
            this.turnRightActor();
        }
        if (this.caught) {
            this.swingLeftActor();
        }
        if (this.paused) {
            this.swingRightActor();
        }
        if (this.blockHeld) {
            this.updateLeftPanel();
        }
        if (this.flagP) {
            this.updateRightPanel();
        }
        // Arrow from pickup 4. It follows leftActor until fired, then moves 11000 toward -y each
        // frame. It hits within 30000 on y and 35000 on x of rightActor, and is dropped at y
        // -15000 or less.
        if (this.aiEnabled && this.armed) {
            this.enemyAHit = true;
        }
        if (this.cameraY <= this.rightActor.y + 30000 && this.cameraY >= this.rightActor.y - 30000 && this.cameraX >= this.rightActor.x - 30000 - 5000 && this.cameraX <= this.rightActor.x + 30000 + 5000 && this.enemyAHit) {
            --this.rightActor.speed;
            score += 10 * (this.level + 1);
            this.counterK = 10 * (this.level + 1);
            this.flagV = true;
            this.catchX = this.rightActor.x;
            this.animOffset = this.rightActor.y;
            this.ballHeld = true;
            this.aiEnabled = false;
            this.enemyAHit = false;
        }
        if (this.cameraY <= -15000 && this.enemyAHit) {
            this.catchX = this.cameraX;
            this.animOffset = this.cameraY;
            this.ballHeld = true;
            this.aiEnabled = false;
            this.enemyAHit = false;
        }
        // The right side fires once aligned within 30000 on x. cursorY and enemyBy are copied from
        // rightActor later in the frame, so this test and the hit tests use the previous frame's
        // values. That arrow moves 11000 toward +y and is dropped at 424000.
        if (this.enemyB && Math.abs(this.leftActor.x - this.rightActor.x) <= 30000 && this.cursorY != 0 && this.enemyBy != 0) {
            this.enemyBHit = true;
        }
        if (this.enemyBy >= this.leftActor.y - 30000 && this.enemyBy <= this.leftActor.y + 30000 && this.cursorY >= this.leftActor.x - 30000 - 5000 && this.cursorY <= this.leftActor.x + 30000 + 5000 && this.enemyBHit) {
            --this.leftActor.speed;
            this.catchX = this.leftActor.x;
            this.animOffset = this.leftActor.y;
            this.ballHeld = true;
            this.enemyB = false;
            this.enemyBHit = false;
        }
        if (this.enemyBy >= 424000 && this.enemyBHit) {
            this.catchX = this.cursorY;
            this.animOffset = this.enemyBy;
            this.ballHeld = true;
            this.enemyB = false;
            this.enemyBHit = false;
        }
        // project world coordinates onto the isometric screen
        this.goalsB = this.ballX * 940 / 1000000 - this.ballY * -342 / 1000000 + 50;
        // With goalsB: x' = 0.940x + 0.342y + 50, y' = -0.242x + 0.665y - 0.5z + 105 (the "- y *
        // -342" adds). Each term truncates on its own. Example: ballX = ballY = 100000 at height 0
        // gives goalsB 94 + 34 + 50 = 178 and rightHeadY -24 + 66 + 105 = 147.
        this.rightHeadY = this.ballX * -242 / 1000000 + this.ballY * 665 / 1000000 - this.ballFallDistance * 500 / 1000000 + 105;
        if (this.dirty) {
            for (int i = 0; i < this.itemPositions.length; ++i) {
                this.particlePosition[i][0] = this.itemPositions[i][0] * 940 / 1000000 - this.itemPositions[i][1] * -342 / 1000000 + 50;
                this.particlePosition[i][1] = this.itemPositions[i][0] * -242 / 1000000 + this.itemPositions[i][1] * 665 / 1000000 - this.itemPositions[i][2] * 500 / 1000000 + 105;
            }
        }
        this.leftHeadX = this.ballX * 940 / 1000000 - this.ballY * -342 / 1000000 + 50;
        this.foulsA = this.ballX * -242 / 1000000 + this.ballY * 665 / 1000000 + 105;
        if (this.aiEnabled) {
            if (!this.enemyAHit) {
                this.cameraX = this.leftActor.x;
                this.cameraY = this.leftActor.y;
            } else {
                this.cameraY -= 11000;
            }
            this.enemyAScreenX = this.cameraX * 940 / 1000000 - this.cameraY * -342 / 1000000 - this.arrowImages2[0].getWidth() / 2;
            this.enemyAScreenY = this.cameraX * -242 / 1000000 + this.cameraY * 665 / 1000000 - this.arrowImages2[0].getHeight() / 2;
        }
        if (this.enemyB) {
            if (!this.enemyBHit) {
                this.cursorY = this.rightActor.x;
                this.enemyBy = this.rightActor.y;
            } else {
                this.enemyBy += 11000;
            }
            this.enemyBScreenX = this.cursorY * 940 / 1000000 - this.enemyBy * -342 / 1000000 - this.arrowImages2[1].getWidth() / 2;
            this.enemyBScreenY = this.cursorY * -242 / 1000000 + this.enemyBy * 665 / 1000000 - this.arrowImages2[1].getHeight() / 2;
        }
        // Scroll offsets keep the ball at the centre (88, 104) of the 176 x 208 view; goalsB 130
        // gives foulsB -42. Past mapPoints[2][0] - 12 the offset is frozen, so the view stops at
        // that edge.
        this.foulsB = this.goalsB > 88 ? 88 - this.goalsB : 0;
        if (this.goalsB > this.mapPoints[2][0] - 12) {
            this.foulsB = 88 - this.mapPoints[2][0] + 12;
        }
        this.cornersA = this.rightHeadY > 104 ? 104 - this.rightHeadY : 0;
        // The vertical offset is frozen once the ball is 30 beyond mapPoints[1][1].
        if (this.rightHeadY >= this.mapPoints[1][1] + 30) {
            this.cornersA = 104 - this.mapPoints[1][1] - 30;
        }
        // A tile is marked visible if any of its four corners, using width frameCounter and height
        // frameIndex, falls inside the 176 x 208 view. The loop bound relies on digitImages2,
        // tilePositions and occupied all having 16 entries.
        for (int i = 0; i < this.digitImages2.length; ++i) {
            if (this.tilePositions[i][0] + this.foulsB >= 0 && this.tilePositions[i][1] + this.cornersA >= 0 && this.tilePositions[i][0] + this.foulsB < 176 && this.tilePositions[i][1] + this.cornersA < 208) {
                this.occupied[i] = true;
                continue;
            }
            if (this.tilePositions[i][0] + this.frameCounter + this.foulsB >= 0 && this.tilePositions[i][1] + this.cornersA >= 0 && this.tilePositions[i][0] + this.frameCounter + this.foulsB < 176 && this.tilePositions[i][1] + this.cornersA < 208) {
                this.occupied[i] = true;
                continue;
            }
            if (this.tilePositions[i][0] + this.foulsB >= 0 && this.tilePositions[i][1] + this.frameIndex + this.cornersA >= 0 && this.tilePositions[i][0] + this.foulsB < 176 && this.tilePositions[i][1] + this.frameIndex + this.cornersA < 208) {
                this.occupied[i] = true;
                continue;
            }
            if (this.tilePositions[i][0] + this.frameCounter + this.foulsB >= 0 && this.tilePositions[i][1] + this.frameIndex + this.cornersA >= 0 && this.tilePositions[i][0] + this.frameCounter + this.foulsB < 176 && this.tilePositions[i][1] + this.frameIndex + this.cornersA < 208) {
                this.occupied[i] = true;
                continue;
            }
            this.occupied[i] = false;
        }
        if (this.itemA.active) {
            // Item projection sums before dividing, unlike the ball. At x 204000, y 394000 the sum
            // is about 326 million, inside int range. The shadow is the same point at height 0.
            this.cornersB = (this.itemA.x * 940 - this.itemA.y * -342) / 1000000;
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
        if (this.ballHeld && this.ballOwnerTicks == 0) {
            // Converts catchX/animOffset in place from world units to screen pixels, with no
            // +50/+105 unlike the ball. From here on these two fields hold pixels.
            int px = this.catchX * 940 - this.animOffset * -342;
            int py = this.catchX * -242 + this.animOffset * 665;
            this.catchX = px / 1000 / 1000;
            this.animOffset = py / 1000 / 1000;
        }
        // Actors are shifted by 15000 and cut to whole units before projecting, again without
        // +50/+105. Example: x 100000, y 200000 gives 85, 185, then screen (143, 102).
        this.leftActor.vx = (this.leftActor.x - 15000) / 1000;
        this.leftActor.vy = (this.leftActor.y - 15000) / 1000;
        int x = this.leftActor.vx;
        int y = this.leftActor.vy;
        this.leftActor.vx = (x * 940 - y * -342) / 1000;
        this.leftActor.vy = (x * -242 + y * 665) / 1000;
        this.rightActor.vx = (this.rightActor.x - 15000) / 1000;
        this.rightActor.vy = (this.rightActor.y - 15000) / 1000;
        x = this.rightActor.vx;
        y = this.rightActor.vy;
        this.rightActor.vx = (x * 940 - y * -342) / 1000;
        this.rightActor.vy = (x * -242 + y * 665) / 1000;
    }

	private void drawGame(Graphics g)
	{
		g.setColor(0, 0, 0);
		for(int i = 0; i < digitImages2.length; i++)
		{
			if(occupied[i])
				g.drawImage(digitImages2[i], tilePositions[i][0] + foulsB, tilePositions[i][1] + cornersA, 0);
		}

		// heads drawn behind the players while the ball is low
		if(ballFallDistance <= 15000)
		{
			if(airborne && ballReady)
			{
				// animFrame/2 indexes 8-entry arrays, so animFrame must stay within 0..15.
				g.drawImage(alertHeadImages[animFrame / 2], leftHeadX - 9 + foulsB, foulsA - 14 + cornersA, 0);
				g.drawImage(attackFramesA[animFrame / 2], goalsB - 9 + foulsB, rightHeadY - 14 + cornersA, 0);
			}
			else if(ballReady)
			{
				g.drawImage(alertHeadImages[0], leftHeadX - 9 + foulsB, foulsA - 14 + cornersA, 0);
				g.drawImage(attackFramesA[0], goalsB - 9 + foulsB, rightHeadY - 14 + cornersA, 0);
			}
		}
		// foulsB and cornersA shift every playfield draw, and +50 and +105 move actor coordinates
		// onto the screen. The right actor is drawn before the left one, so the left actor
		// overlaps it.
		drawSprite(rightActor.previousAngle, g, rightActor.vx + 50 + foulsB + 3, rightActor.vy + 105 + cornersA - 14);

		if(enemyB)
		{
			g.drawImage(arrowImages2[1], enemyBScreenX + 50 + foulsB - 15, enemyBScreenY + 105 + cornersA, 0);
			g.drawImage(arrowImages2[1], enemyBScreenX + 50 + foulsB + 15, enemyBScreenY + 105 + cornersA - 9, 0);
			if(enemyBHit)
				if(bounceTicks % 4 == 0)
				{
					g.drawImage(dustImages[2], enemyBScreenX + 50 + foulsB - 15, enemyBScreenY + 105 + cornersA - 5, 0);
					g.drawImage(dustImages[2], enemyBScreenX + 50 + foulsB + 15, enemyBScreenY + 105 + cornersA - 14, 0);
				}
				else
				{
					g.drawImage(dustImages[3], enemyBScreenX + 50 + foulsB - 15, enemyBScreenY + 105 + cornersA - 5, 0);
					g.drawImage(dustImages[3], enemyBScreenX + 50 + foulsB + 15, enemyBScreenY + 105 + cornersA - 14, 0);
				}
		}
		g.drawImage(carImages[rightActor.facing], rightActor.vx + 50 + foulsB - 23, rightActor.vy + 105 + cornersA - 40, 0);
		g.drawImage(bodyImages[rightActor.facing], rightActor.vx + 50 + foulsB - 32, rightActor.vy + 105 + cornersA - 17, 0);
		if(itemB.active)
		{
			g.drawImage(cursorImage, itemBShadowX + 50 + foulsB - cursorImage.getWidth() / 2, itemBShadowY + 105 + cornersA - cursorImage.getHeight() / 2, 0);
			// itemB.frames must be 1 to 5 to index enemyFramesA. Centring always uses frame 0's
			// size.
			g.drawImage(enemyFramesA[itemB.frames - 1], itemBScreenX + 50 + foulsB - enemyFramesA[0].getWidth() / 2, itemBScreenY + 105 + cornersA - enemyFramesA[0].getHeight() / 2, 0);
		}
		g.drawImage(buttonImage2, 110 + foulsB, 160 + cornersA, 0);
		drawSprite(leftActor.previousAngle, g, leftActor.vx + 50 + foulsB + 3, leftActor.vy + 105 + cornersA - 14);
		if(aiEnabled)
		{
			g.drawImage(arrowImages2[0], enemyAScreenX + 50 + foulsB - 15, enemyAScreenY + 105 + cornersA, 0);
			g.drawImage(arrowImages2[0], enemyAScreenX + 50 + foulsB + 15, enemyAScreenY + 105 + cornersA - 9, 0);
			if(enemyAHit)
			{
				if(cheerTicks % 4 == 0)
				{
					g.drawImage(dustImages[0], enemyAScreenX + 50 + foulsB - 5, enemyAScreenY + 105 + cornersA + 19, 0);
					g.drawImage(dustImages[0], enemyAScreenX + 50 + foulsB + 25, enemyAScreenY + 105 + cornersA + 10, 0);
				}
				else
				{
					g.drawImage(dustImages[1], enemyAScreenX + 50 + foulsB - 5, enemyAScreenY + 105 + cornersA + 19, 0);
					g.drawImage(dustImages[1], enemyAScreenX + 50 + foulsB + 25, enemyAScreenY + 105 + cornersA + 10, 0);
				}
			}
		}
		g.drawImage(buttonImages[leftActor.facing], leftActor.vx + 50 + foulsB - 23, leftActor.vy + 105 + cornersA - 40, 0);
		g.drawImage(bodyImages[leftActor.facing], leftActor.vx + 50 + foulsB - 32, leftActor.vy + 105 + cornersA - 17, 0);

		// heads drawn in front of the players while the ball is high
		if(ballFallDistance > 15000)
		{
			// Which of heads and bubbles is drawn last depends on ballVelocity. Below zero, the
			// heads go first and the bubbles, raised 23 pixels, cover them. Otherwise the bubbles
			// sit 10 pixels lower and the heads are drawn over them.
			if(airborne && ballReady)
			{
				if(ballVelocity < 0)
				{
					g.drawImage(alertHeadImages[animFrame / 2], leftHeadX - 9 + foulsB, foulsA - 14 + cornersA, 0);
					g.drawImage(attackFramesA[animFrame / 2], goalsB - 9 + foulsB, rightHeadY - 14 + cornersA, 0);
					if(catchBonusArmed || altChain)
						for(int l = bubblePos.length - 1; l != 0; l--)
						{
							g.drawImage(ballImages[bubbleFrame[l]], bubblePos[l][0] + foulsB, bubblePos[l][1] - 23 + cornersA, 0);
						}
				}
				else
				{
					if(catchBonusArmed || altChain)
						for(int i1 = bubblePos.length - 1; i1 != 0; i1--)
						{
							g.drawImage(ballImages[bubbleFrame[i1]], bubblePos[i1][0] + foulsB, bubblePos[i1][1] + 10 + cornersA, 0);
						}
					g.drawImage(alertHeadImages[animFrame / 2], leftHeadX - 9 + foulsB, foulsA - 14 + cornersA, 0);
					g.drawImage(attackFramesA[animFrame / 2], goalsB - 9 + foulsB, rightHeadY - 14 + cornersA, 0);
				}
			}
			else if(ballReady)
			{
				g.drawImage(alertHeadImages[0], leftHeadX - 9 + foulsB, foulsA - 14 + cornersA, 0);
				g.drawImage(attackFramesA[0], goalsB - 9 + foulsB, rightHeadY - 14 + cornersA, 0);
			}
		}

		g.drawImage(coinImage, foulsB, 75 + cornersA, 0);
		g.drawImage(arrowImage, 27 + foulsB, 257 + cornersA, 0);
		if(dirty)
		{
			g.setColor(255, 255, 0);
			for(int j1 = 0; j1 < itemPositions.length; j1++)
			{
				// k1 is 1 to 4, so each particle is 0 to 2 pixels square, and k1 = 1 draws
				// nothing, which makes the particles flicker. The loop is bounded by
				// itemPositions, so particlePosition must be at least as long.
				int k1 = 1 + randomBelow(4);
				g.fillRect(particlePosition[j1][0] - k1 / 2 + foulsB, particlePosition[j1][1] - k1 / 2 + cornersA, k1 / 2, k1 / 2);
			}

			// The burst lasts until counterD reaches 30, and drawing is what clears it.
			if(counterD >= 30)
			{
				counterD = 0;
				dirty = false;
			}
		}
		if(itemA.active)
		{
			g.drawImage(cursorImage, itemAShadowX + 50 + foulsB - cursorImage.getWidth() / 2, itemAShadowY + 105 + cornersA - cursorImage.getHeight() / 2, 0);
			g.drawImage(enemyFramesA[itemA.frames - 1], cornersB + 50 + foulsB - enemyFramesA[0].getWidth() / 2, itemAScreenY + 105 + cornersA - enemyFramesA[0].getHeight() / 2, 0);
		}
		if(ballHeld)
			if(ballOwnerTicks / 2 < ballImages.length)
				g.drawImage(ballImages[ballOwnerTicks / 2], catchX - ballImages[0].getWidth() / 2 + 50 + foulsB, animOffset - ballImages[0].getHeight() - 5 * ballOwnerTicks / 2 + 105 + cornersA, 0);
			else
			{
				ballHeld = false;
				ballOwnerTicks = 0;
			}
		BitmapFont.setGraphics(g);
		BitmapFont.setSpacing(0);
		BitmapFont.setFont(0);
		String s2 = leftName + " " + level2;
		BitmapFont.drawString(s2, 0, -2, 0);
		s2 = creditsText + " " + score;
		BitmapFont.drawString(s2, 2, 8, 0);
		g.drawImage(backgroundImage, 3, 208 - backgroundImage.getHeight() - 3, 0);
		g.setColor(255, 255, 255);
		g.drawRect(4 + backgroundImage.getWidth(), 198, 26, 6);
		// health bar: 25 pixels at full health
		g.setClip(5 + backgroundImage.getWidth(), 199, 25 * leftActor.health / 4500, 5);
		g.drawImage(titleImage, 5 + backgroundImage.getWidth(), 199, 0);
		g.setClip(0, 0, 176, 208);
		g.drawImage(arrowImages3[0], 3, 208 - backgroundImage.getHeight() - arrowImages3[0].getHeight() - 6, 0);
		BitmapFont.drawString("\u0445" + leftActor.speed, 4 + arrowImages3[0].getWidth(), 208 - backgroundImage.getHeight() - arrowImages3[0].getHeight() - 4, 0);
		BitmapFont.setFont(2);
		// Values under 10 get a leading zero, so 7 shows as "07".
		BitmapFont.drawString((counterA < 10 ? "0" : "") + counterA, 3, (208 - backgroundImage.getHeight() - arrowImages3[0].getHeight() - 8) - BitmapFont.getWidth(), 0);
		g.setColor(255, 255, 255);
		g.drawImage(backgroundImage, 151 - backgroundImage.getWidth() - 5, 3, 0);
		g.drawRect(146, backgroundImage.getHeight() - 4, 26, 6);
		g.setClip(147, backgroundImage.getHeight() - 3, 25 * rightActor.health / 4500, 5);
		g.drawImage(titleImage, 147, backgroundImage.getHeight() - 3, 0);
		g.setClip(0, 0, 176, 208);
		BitmapFont.setFont(0);
		BitmapFont.drawString(rightActor.speed + "\u0445", 176 - arrowImages3[1].getWidth() - 16, 8 + backgroundImage.getHeight(), 0);
		g.drawImage(arrowImages3[1], 176 - arrowImages3[1].getWidth() - 3, 7 + backgroundImage.getHeight(), 0);
		BitmapFont.setFont(2);
		BitmapFont.drawString((counterB < 10 ? "0" : "") + counterB, 137, backgroundImage.getHeight() + BitmapFont.getWidth(), 0);
		// position markers, pinned to the screen edge when the player is off screen
		if(leftActor.vx + 50 + foulsB + 19 > 176)
		{
			g.drawImage(bulletFrames[2], 163, 197, 0);
		}
		else if(leftActor.vx + 50 + foulsB + 13 < 0)
		{
			g.drawImage(bulletFrames[1], 0, 197, 0);
		}
		else
		{
			g.drawImage(bulletFrames[0], leftActor.vx + 50 + foulsB + 14, 197, 0);
		}
		if(rightActor.vx + 50 + foulsB + 19 > 176)
			g.drawImage(backFrames[2], 163, 0, 0);
		else
		if(rightActor.vx + 50 + foulsB + 13 < 0)
			g.drawImage(backFrames[1], 0, 0, 0);
		else
			g.drawImage(backFrames[0], rightActor.vx + 50 + foulsB + 14, 0, 0);
		g.setColor(255, 255, 255);
		g.drawRect(161, 153, 10, 29);
		// The gauge fills upward from the bottom edge at 182, 50 pixels per 100 points above 100.
		// fadeLevel 100 gives height 0, and 150 gives 25 pixels from y 157 down to 182.
		g.setClip(162, 182 - 50 * (fadeLevel - 100) / 100, 9, 50 * (fadeLevel - 100) / 100);
		g.drawImage(buttonImage, 162, 154, 0);
		g.setClip(0, 0, 176, 208);
		if(flagV)
		{
			g.drawImage(logoImage, 70, 104 - BitmapFont.getWidth() / 2 + 2, 0);
			BitmapFont.setFont(3);
			BitmapFont.drawString("" + counterK, 88, 104 - BitmapFont.getWidth() / 2, 0);
			// The popup is drawn once more in the frame it is cleared, so it stays up until
			// counterL passes 32.
			if(counterL > 32)
			{
				flagV = false;
				counterL = 0;
				counterK = 0;
			}
		}
		// The panels are drawn last so they cover the playfield and HUD.
		if(blockHeld)
			drawLeftPanel(g);
		if(flagP)
			drawRightPanel(g);
		// Only an exact value of 25 ends the match. counterB is tested second, so if both reach 25
		// in the same frame, screenState ends as 8.
		if(counterA == 25)
			screenState = 9;
		if(counterB == 25)
			screenState = 8;
	}

	private void updateDifficultyMenu()
	{
		switch(menuState)
		{
		case 0:
			if(menuSlideX > 96)
				menuSlideX -= 10;
			// This equality test works because 176 - 96 = 80 is a multiple of the 10-pixel step,
			// so the slide-in takes 8 calls. A start or step that does not divide evenly would
			// never reach state 1.
			if(menuSlideX == 96)
				menuState = 1;
			break;

		case 1:
			if(keyUp || keyLeft)
				level--;
			if(downKeyHeld || downKeyAlt)
				level++;
			// The selection wraps in both directions within 0..menuCount. It indexes menuLabels2,
			// so menuCount must stay below that array's length. Up and down pressed in the same
			// frame cancel out.
			if(level > menuCount)
				level = 0;
			if(level < 0)
				level = menuCount;
			if(confirmPressed)
				menuState = 2;
			break;

		case 2:
			if(menuSlideX < 176)
			{
				menuSlideX += 10;
			}
			else
			{
				screenState = 1;
				menuState = 0;
			}
			break;
		}
		// Keys are cleared on every call, so each press moves the selection once rather than every
		// frame.
		clearKeyStates();
	}

	private void drawDifficultyMenu(Graphics g)
	{
		g.drawImage(backgroundImage2, 0, 0, 0);
		BitmapFont.setGraphics(g);
		BitmapFont.setSpacing(0);
		BitmapFont.setFont(1);
		// All columns are placed using hudFrames[0]'s width, so the tiles must share that width.
		g.drawImage(hudFrames[0], menuSlideX, 156, 0);
		g.drawImage(hudFrames[1], menuSlideX + hudFrames[0].getWidth(), 156, 0);
		g.drawImage(hudFrames[1], menuSlideX + 2 * hudFrames[0].getWidth(), 156, 0);
		g.drawImage(hudFrames[2], menuSlideX + 3 * hudFrames[0].getWidth(), 156, 0);
		g.drawImage(hudFrames[6], menuSlideX, 158, 0);
		g.drawImage(hudFrames[7], menuSlideX + hudFrames[0].getWidth(), 158, 0);
		g.drawImage(hudFrames[7], menuSlideX + 2 * hudFrames[0].getWidth(), 158, 0);
		g.drawImage(hudFrames[8], menuSlideX + 3 * hudFrames[0].getWidth(), 158, 0);
		g.drawImage(cursorImage2, menuSlideX + 3, 159, 0);
		BitmapFont.drawString(menuLabels2[level], menuSlideX + 40 + 3, 158, 1);
	}

	private void updateAbout()
	{
		switch(optionsState)
		{
		case 0:
			if(optionsSlideX > 56)
				optionsSlideX -= 10;
			// 176 - 56 = 120 is a multiple of 10, so the panel stops exactly at 56 after 12 calls.
			if(optionsSlideX == 56)
				optionsState = 1;
			break;

		case 1:
			if(confirmPressed)
				optionsState = 2;
			break;

		case 2:
			if(optionsSlideX < 176)
			{
				optionsSlideX += 10;
			}
			else
			{
				screenState = 1;
				optionsState = 0;
			}
			break;
		}
		clearKeyStates();
	}

	private void drawAbout(Graphics g)
	{
		g.drawImage(backgroundImage2, 0, 0, 0);
		BitmapFont.setGraphics(g);
		BitmapFont.setSpacing(0);
		BitmapFont.setFont(0);
		// The 3x3 frame is laid out from digitImages[0]'s size, so all nine tiles must match it.
		g.drawImage(digitImages[0], optionsSlideX, 76, 0);
		g.drawImage(digitImages[1], optionsSlideX + digitImages[0].getWidth(), 76, 0);
		g.drawImage(digitImages[2], optionsSlideX + 2 * digitImages[0].getWidth(), 76, 0);
		g.drawImage(digitImages[3], optionsSlideX, 76 + digitImages[0].getHeight(), 0);
		g.drawImage(digitImages[4], optionsSlideX + digitImages[0].getWidth(), 76 + digitImages[0].getHeight(), 0);
		g.drawImage(digitImages[5], optionsSlideX + 2 * digitImages[0].getWidth(), 76 + digitImages[0].getHeight(), 0);
		g.drawImage(digitImages[6], optionsSlideX, 76 + 2 * digitImages[0].getHeight(), 0);
		g.drawImage(digitImages[7], optionsSlideX + digitImages[0].getWidth(), 76 + 2 * digitImages[0].getHeight(), 0);
		g.drawImage(digitImages[8], optionsSlideX + 2 * digitImages[0].getWidth(), 76 + 2 * digitImages[0].getHeight(), 0);
		BitmapFont.drawString(optionLabels[0], optionsSlideX + 60, 86, 1);
		// BitmapFont.getWidth() serves as the line step. Labels 1 and 2 fall on lines 2 and 3 and
		// labels 3 and 4 on lines 5 and 6, which leaves line 4 empty as a gap.
		for(int i = 1; i < 3; i++)
			BitmapFont.drawString(optionLabels[i], optionsSlideX + 10, (86 + (i + 1) * BitmapFont.getWidth()), 4);

		for(int j = 3; j < optionLabels.length; j++)
			BitmapFont.drawString(optionLabels[j], optionsSlideX + 10, (86 + (j + 2) * BitmapFont.getWidth()), 4);
	}

	public final void keyPressed(int i)
	{
		// soft keys
		if(-6 == i)
			cancelRequested = true;
		if(-7 == i)
			cancelRequested = true;
		// These values are the Canvas game actions UP 1, LEFT 2, RIGHT 5, DOWN 6 and FIRE 8. Flags
		// are only set here and are cleared by the update step.
		if(getGameAction(i) == 1)
			keyUp = true;
		if(getGameAction(i) == 6)
			downKeyHeld = true;
		if(getGameAction(i) == 5)
			downKeyAlt = true;
		if(getGameAction(i) == 2)
			keyLeft = true;
		if(getGameAction(i) == 8)
		{
			confirmPressed = true;
			fireHeld = true;
		}
		if(48 == i)
			armed = true;
		// Key 53, the '5' key, counts as fire as well as its own alternate flag.
		if(53 == i)
		{
			fireAltHeld = true;
			fireHeld = true;
		}
	}

    // when a key is released
	public final void keyReleased(int keyCode)
	{
		
		if(keyCode == -6)
			cancelRequested = false;
		if(keyCode == -7)
			cancelRequested = false; 
		// The game actions here are Canvas constants: 1 UP, 6 DOWN, 5 RIGHT and 2 LEFT.
		if(super.getGameAction(keyCode) == 1)
			keyUp = false; 
		if(super.getGameAction(keyCode) == 6)
			downKeyHeld = false; 
		if(super.getGameAction(keyCode) == 5)
			downKeyAlt = false; 
		if(super.getGameAction(keyCode) == 2)
			keyLeft = false; 
		// Game action 8 is FIRE. Releasing it, or key '5', is what requests a shot; pressing alone
		// does not.
		if(super.getGameAction(keyCode) == 8)
		{
			confirmPressed = false; 
			fireRequested = true; 
		}  
		
		if(keyCode == 48)
			armed = false; 
		
		if(keyCode == 53)
		{
			fireAltHeld = false; 
			fireRequested = true; 
		}
		
	}

	/**
	 * fireRequested is left untouched, so a pending shot survives this reset.
	 */
	private void clearKeyStates()
	{
		keyUp = false; 
		downKeyHeld = false; 
		keyLeft = false; 
		downKeyAlt = false;
		confirmPressed = false; 
		cancelRequested = false;
		fireAltHeld = false;		 
		armed = false;
	}

	private static int randomBelow(int i) {
		if(i == 0)
			return 0;
		// The modulo result is always below |i| in size, so after abs the value lies in 0..|i|-1.
		// A zero argument returns 0 before any division by zero can happen.
		return Math.abs(random.nextInt() % i);
	}

	/**
	 * Returns -1, 0 or 1.
	 */
	private static int sign(int i)
	{
		if(i != 0)
			return i / Math.abs(i);
		else
			return 0;
	}

	/**
	 * Modes 0 and 1 count a point for one side and re-serve the ball. Modes 4 and 5 re-serve
	 * without counting. Modes 2 and 3 only reset the actors and switch screenState.
	 */
	private void resetRound(int i) {
		if(i == 0)
		{
			// When flagAH is set, it suppresses this increment once and is cleared.
			if(!flagAH)
				counterA++;
			else
				flagAH = false; 
			ballX = 102000;
			ballY = 299000;
			ballFallDistance = 0;
			ballVx = 0;
			ballVy = 0;
			ballVelocity = 0;
			ballVisible = false;
			aiming = false;
			// Awards 2 * (level + 1), e.g. 6 at level 2.
			score += (level + 1) << 1;
			counterK = (level + 1) << 1;
			flagV = true;
			ballReady = true;
			altChain = false;
		} else
		if(i == 1)
		{
			if(!flagAF)
				counterB++;
			else
				flagAF = false; 
			ballX = 102000;
			ballY = 95000;
			ballFallDistance = 0;
			ballVx = 0;
			ballVy = 0;
			ballVelocity = 0;
			ballVisible = false;
			aiming = true;
			flagK = true;
			ballReady = true;
			catchBonusArmed = false;
		} else
		if(i == 4)
		{
			ballX = 102000;
			ballY = 299000;
			ballFallDistance = 0;
			ballVx = 0;
			ballVy = 0;
			ballVelocity = 0;
			ballVisible = false;
			aiming = false;
			ballReady = true;
		} else
		if(i == 5)
		{
			ballX = 102000;
			ballY = 95000;
			ballFallDistance = 0;
			ballVx = 0;
			ballVy = 0;
			ballVelocity = 0;
			ballVisible = false;
			aiming = true;
			flagK = true;
			ballReady = true;
		}
		leftActor.x = 102000;
		leftActor.y = 347000;
		rightActor.x = 102000;
		rightActor.y = 45000;
		rightActor.angle = 4;
		rightActor.previousAngle = 4;
		rightActor.facing = 2;
		leftActor.angle = 0;
		leftActor.previousAngle = 0;
		leftActor.facing = 6;
		bucketMovedLeft = false;
		bounced = false;
		hitsA = 0;
		hitsB = 0;
		ballCaught = false;
		bounceCount = 0;
		airborne = false;
		animFrame = 0;
		ballPending = false;
		fireCounter = 0;
		bounced2 = false;
		// An enemy hit in the finished round switches that enemy off for the next one.
		if(enemyAHit)
		{
			enemyAHit = false;
			aiEnabled = false;
		}
		if(enemyBHit)
		{
			enemyBHit = false;
			enemyB = false;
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

	private boolean tryEasyHit(int i) {
		if(i == 1)
		{
			// In y - -25000, subtracting a negative is the same as y + 25000. The box sits to the
			// left of the actor when facing 6 and to the right when facing 2.
			if(rightActor.facing == 6 && ballX >= rightActor.x - 55000 && ballX <= rightActor.x - 10000 && ballY <= rightActor.y - -25000 && ballY >= rightActor.y - 20000)
			{
				ballVx = 4 * ballVx / 5;
				// Speed drops to 4/5, e.g. 3000 becomes 2400. vy is forced positive off the right
				// actor and negative off the left actor.
				ballVy = 4 * Math.abs(ballVy) / 5;
				ballVelocity = 4320;
				return true;
			}
			if(rightActor.facing == 2 && ballX >= rightActor.x + 15000 && ballX <= rightActor.x + 60000 && ballY <= rightActor.y - -45000 && ballY >= rightActor.y - 0)
			{
				ballVx = 4 * ballVx / 5;
				ballVy = 4 * Math.abs(ballVy) / 5;
				ballVelocity = 4320;
				return true;
			}
			return false;
		}
		if(leftActor.facing == 6 && ballX >= leftActor.x - 55000 && ballX <= leftActor.x - 10000 && ballY + 10000 >= leftActor.y - 25000 && ballY + 10000 <= leftActor.y + 20000)
		{
			ballVx = 4 * ballVx / 5;
			ballVy = -4 * Math.abs(ballVy) / 5;
			ballVelocity = 4320;
			return true;
		}
		if(leftActor.facing == 2 && ballX >= leftActor.x + 15000 && ballX <= leftActor.x + 60000 && ballY + 10000 >= leftActor.y - 45000 && ballY + 10000 <= leftActor.y + 0)
		{
			ballVx = 4 * ballVx / 5;
			ballVy = -4 * Math.abs(ballVy) / 5;
			ballVelocity = 4320;
			return true;
		}
		return false;
	}

	private boolean tryStrike(int i)
	{
		try
		{
			int savedVx = ballVx;
			int savedVy = ballVy;
			int savedVelocity = ballVelocity;
			if(i == 0)
			{
				// Launch speed falls in three bands of fall distance. Beyond 80000 nothing is hit,
				// and the saved velocities are put back.
				if(ballFallDistance < 10000)
				{
					ballVelocity = 6000;
					// fadeLevel is a percentage, e.g. 50 gives ballVx 1900 in the first band.
					ballVx = 3800 * fadeLevel / 100;
					ballVy = (-3800) * fadeLevel / 100;
				} else
				if(ballFallDistance < 20000)
				{
					ballVelocity = 5700;
					ballVx = 3500 * fadeLevel / 100;
					ballVy = (-3500) * fadeLevel / 100;
				} else
				if(ballFallDistance <= 80000)
				{
					ballVelocity = 5400;
					ballVx = 3200 * fadeLevel / 100;
					ballVy = (-3200) * fadeLevel / 100;
				}
				if(ballFallDistance <= 80000)
				{
					if(leftActor.facing == 6 && ballX >= leftActor.x - 55000 && ballX <= leftActor.x - 10000 && ballY + 10000 >= leftActor.y - 25000 && ballY + 10000 <= leftActor.y + 20000 + 15000)
					{
						// Hitting while facing toward the near wall kills the horizontal speed.
						// Otherwise vx reverses at 60% near the far wall and 30% elsewhere, and vy
						// is scaled by 0.866.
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
						fireCounter = 0;
						// With altChain set, the hit becomes a catch. It consumes one
						// leftActor.speed and holds the ball at the hit point.
						if(altChain)
						{
							leftActor.speed--;
							catchX = ballX;
							animOffset = ballY;
							altChain = false;
							ballHeld = true;
							ballReady = false;
							ballCaught = true;
							catchFlash = 5;
						}
						return true;
					}
					if(leftActor.facing == 2 && ballX >= leftActor.x + 15000 && ballX <= leftActor.x + 60000 && ballY + 10000 >= leftActor.y - 45000 && ballY + 10000 <= leftActor.y + 0 + 15000)
					{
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
						fireCounter = 0;
						if(altChain)
						{
							leftActor.speed--;
							catchX = ballX;
							animOffset = ballY;
							altChain = false;
							ballHeld = true;
							ballReady = false;
							ballCaught = true;
							catchFlash = 5;
						}
						return true;
					}
					// On a miss the trial velocities are reverted, so a false return leaves the
					// ball state as it was.
					ballVx = savedVx;
					ballVy = savedVy;
					ballVelocity = savedVelocity;
					return false;
				}
				ballVx = savedVx;
				ballVy = savedVy;
				ballVelocity = savedVelocity;
				return false;
			}
			if(ballFallDistance < 10000)
			{
				ballVelocity = 6000;
				ballVx = 3800;
				ballVy = 3800;
			} else
			if(ballFallDistance < 20000)
			{
				ballVelocity = 5700;
				ballVx = 3500;
				ballVy = 3500;
			} else
			if(ballFallDistance <= 80000)
			{
				ballVelocity = 5400;
				ballVx = 3200;
				ballVy = 3200;
			}
			// A right actor high on the court throws harder: times 1.5 below y 60000 and times 1.2
			// between 60000 and 137000. Exactly 60000 gets no boost.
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
			if(ballFallDistance <= 80000)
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
					// A catch here adds 10 * (level + 1) to the score, e.g. 30 at level 2.
					if(catchBonusArmed)
					{
						rightActor.speed--;
						score += (level + 1) * 10;
						counterK = (level + 1) * 10;
						flagV = true;
						catchX = ballX;
						animOffset = ballY;
						catchBonusArmed = false;
						ballReady = false;
						ballHeld = true;
						ballCaught = true;
						catchFlash = 4;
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
					if(catchBonusArmed)
					{
						rightActor.speed--;
						score += (level + 1) * 10;
						counterK = (level + 1) * 10;
						flagV = true;
						catchX = ballX;
						animOffset = ballY;
						catchBonusArmed = false;
						ballReady = false;
						ballHeld = true;
						ballCaught = true;
						catchFlash = 4;
					}
					return true;
				}
				ballVx = savedVx;
				ballVy = savedVy;
				ballVelocity = savedVelocity;
				return false;
			}
			ballVx = savedVx;
			ballVy = savedVy;
			ballVelocity = savedVelocity;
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
	
	
	private void planCatchLow() {
		if(!bounced)
		{
			// Predicts the fall distance where the ball lands and caps it at 18000.
			int i = ballFallDistance + (ballVelocity * ballVelocity) / 400;
			if(i >= 20000)
				i = 18000;
			predictedX = i;
			int j = (2 * ballVelocity) / 200;
			int k = (2 * (predictedX - ballFallDistance)) / 200;
			// Solves t*t - j*t + k = 0 for the frame count, keeping the larger root. For example,
			// velocity 4000 from distance 0 caps at 18000, so j=40, k=180, l=880 and approxSqrt
			// gives 30. The roots are 35 and 5, so clipWidth is 35.
			int l = j * j - 4 * k;
			clipHeight = (j + approxSqrt(l)) / 2;
			dotX = (j - approxSqrt(l)) / 2;
			if(clipHeight > dotX)
				clipWidth = clipHeight;
			else
				clipWidth = dotX;
			// dotY holds the predicted X and dotSize the predicted Y. Both are computed once per
			// round, because bounced stays set until resetRound clears it.
			dotY = ballX + ballVx * clipWidth;
			dotSize = ballY + ballVy * clipWidth;
			// Near the side walls, or right after a mode-2 round, the actor always aims with its
			// offset side. Otherwise the mode is random in 0..2.
			aimMode = (dotY < 50000 || dotY > 154000) ? 0 : aimMode == 2 ? 0 : randomBelow(3);
			if(dotSize < 40000)
				aimMode = 0;
			bounced = true;
		}
		int i;
		int j;
		if(aimMode == 2)
		{
			deltaX = ballMaxY * sign(dotY - rightActor.x);
			deltaY = ballMaxY * sign(dotSize - rightActor.y);
			i = rightActor.x;
			j = rightActor.y;
		} else
		if(dotY < 102000)
		{
			if(rightActor.x < 102000)
			{
				deltaX = ballMaxY * sign(dotY - (rightActor.x + 37500));
				deltaY = ballMaxY * sign(dotSize - (rightActor.y - -22500));
				i = rightActor.x + 37500;
				j = rightActor.y - -22500;
			} else
			{
				deltaX = ballMaxY * sign(dotY - (rightActor.x - 32500));
				deltaY = ballMaxY * sign(dotSize - (rightActor.y - -2500));
				i = rightActor.x - 32500;
				j = rightActor.y - -2500;
			}
		} else
		if(rightActor.x < 102000)
		{
			deltaX = ballMaxY * sign(dotY - (rightActor.x + 37500));
			deltaY = ballMaxY * sign(dotSize - (rightActor.y - -22500));
			i = rightActor.x + 37500;
			j = rightActor.y - -22500;
		} else
		{
			deltaX = ballMaxY * sign(dotY - (rightActor.x - 32500));
			deltaY = ballMaxY * sign(dotSize - (rightActor.y - -2500));
			i = rightActor.x - 32500;
			j = rightActor.y - -2500;
		}
		if(rightActor.health < 0)
			return;
		if(dotY < 0 || dotY > 204000 || dotSize < 0 || dotSize > 197000)
			return;
		// The product is positive only when one more step leaves the actor on the same side of the
		// target X. X is therefore walked first and Y only once X is within one step. Dividing by
		// 1000 before multiplying keeps the product inside int range.
		if((i + deltaX - dotY) / 1000 * ((i + 0) - dotY) / 1000 > 0)
		{
			// Each turn costs one point of rightActor.health, and movement stops for good once it
			// drops below zero.
			if(deltaX != 0 && !bucketBusy)
			{
				rightActor.health--;
				if(deltaX < 0)
					rightActor.setAngle(6);
				if(deltaX > 0)
					rightActor.setAngle(2);
			}
			// A turn uses up the frame: the actor only moves once previousAngle has caught up with
			// angle.
			if(rightActor.previousAngle != rightActor.angle)
			{
				bucketBusy = true;
				return;
			}
			rightActor.x += deltaX;
			return;
		}
		// Vertical moves are refused past y 182000.
		if((j + deltaY - dotSize) / 1000 * ((j + 0) - dotSize) / 1000 > 0 && rightActor.y + deltaY <= 182000)
		{
			if(deltaY != 0 && !bucketBusy)
			{
				if(deltaY < 0)
					rightActor.setAngle(0);
				if(deltaY > 0)
					rightActor.setAngle(4);
				rightActor.health--;
			}
			if(rightActor.previousAngle != rightActor.angle)
			{
				bucketBusy = true;
				return;
			}
			rightActor.y += deltaY;
		}
	}


	private void planCatchHigh() {
		if(!bounced)
		{
			// Unlike planCatchLow, the landing distance here is random in [0, min(i, 53333)), so
			// the catch point varies from round to round.
			int i = ballFallDistance + (ballVelocity * ballVelocity) / 400;
			if(i >= 53333)
				i = 53333;
			predictedX = randomBelow(i);
			int j = (2 * ballVelocity) / 200;
			int k = (2 * (predictedX - ballFallDistance)) / 200;
			int l = j * j - 4 * k;
			clipHeight = (j + approxSqrt(l)) / 2;
			dotX = (j - approxSqrt(l)) / 2;
			if(clipHeight > dotX)
				clipWidth = clipHeight;
			else
				clipWidth = dotX;
			dotY = ballX + ballVx * clipWidth;
			dotSize = ballY + ballVy * clipWidth;
			aimMode = (dotY < 60000 || dotY > 144000) ? 0 : aimMode == 2 ? 0 : randomBelow(3);
			// Mode 2 is held back until more than five rounds have been counted.
			if(counterB + counterA <= 5)
				aimMode = 0;
			bounced = true;
		}
		int i;
		int j;
		if(aimMode == 2)
		{
			deltaX = ballMaxY * sign(dotY - rightActor.x);
			deltaY = ballMaxY * sign(dotSize - rightActor.y);
			i = rightActor.x;
			j = rightActor.y;
		} else
		if(rightActor.facing == 6)
		{
			deltaX = ballMaxY * sign(dotY - (rightActor.x - 32500));
			deltaY = ballMaxY * sign(dotSize - (rightActor.y - -2500));
			i = rightActor.x - 32500;
			j = rightActor.y - -2500;
		} else
		{
			deltaX = ballMaxY * sign(dotY - (rightActor.x + 37500));
			deltaY = ballMaxY * sign(dotSize - (rightActor.y - -22500));
			i = rightActor.x + 37500;
			j = rightActor.y - -22500;
		}
		if(rightActor.health < 0)
			return;
		if(dotY < 0 || dotY > 204000 || dotSize < 0 || dotSize > 197000)
			return;
		if((i + deltaX - dotY) / 1000 * ((i + 0) - dotY) / 1000 > 0)
		{
			if(deltaX != 0 && !bucketBusy)
			{
				rightActor.health--;
				if(deltaX < 0)
					rightActor.setAngle(6);
				if(deltaX > 0)
					rightActor.setAngle(2);
			}
			if(rightActor.previousAngle != rightActor.angle)
			{
				bucketBusy = true;
				return;
			}
			// Movement waits until fireCounter reaches 18. Horizontal steps are also skipped while
			// paused, but vertical ones are not.
			if(fireCounter >= 18 && !paused)
				rightActor.x += deltaX;
			return;
		}
		if((j + deltaY - dotSize) / 1000 * ((j + 0) - dotSize) / 1000 > 0 && rightActor.y + deltaY <= 182000)
		{
			if(deltaY != 0 && !bucketBusy)
			{
				if(deltaY < 0)
					rightActor.setAngle(0);
				if(deltaY > 0)
					rightActor.setAngle(4);
				rightActor.health--;
			}
			if(rightActor.previousAngle != rightActor.angle)
			{
				bucketBusy = true;
				return;
			}
			if(fireCounter >= 18)
				rightActor.y += deltaY;
		}
	}

    private void planCatchEasy() {
        if (!bounced) {
            // Once per throw: pick a landing height and solve the quadratic for the time to reach it
            int peak = ballFallDistance + ballVelocity * ballVelocity / 400;
            // A random aim mode is drawn only while the actor's x is between 80000 and 124000.
            // Elsewhere, and whenever counterA plus counterB is 3 or less, mode 0 is used.
            aimMode = (rightActor.x >= 80000 && rightActor.x <= 124000) ? randomBelow(3) : 0;
            if (counterB + counterA <= 3) aimMode = 0;
            // predictedX stays below peak, the top of the arc (velocity squared over 400 above the
            // current fall distance), and below 80000. That bound keeps half*half - 4*rest from
            // going negative, apart from integer rounding, so both roots exist.
            predictedX = randomBelow(peak >= 80000 ? 80000 : peak);
            // half and rest are the coefficients of t*t - half*t + rest = 0, whose roots are the
            // ticks at which the ball passes predictedX. The later root is kept. Example: velocity
            // 2000, fall distance 0 and predictedX 6400 give half 20, rest 64 and discriminant
            // 144. Its root is 12, so the ticks are 16 and 4, and clipWidth is 16.
            int half = 2 * ballVelocity / 200;
            int rest = 2 * (predictedX - ballFallDistance) / 200;
            clipHeight = (half + approxSqrt(half * half - 4 * rest)) / 2;
            dotX = (half - approxSqrt(half * half - 4 * rest)) / 2;
            clipWidth = clipHeight > dotX ? clipHeight : dotX;
            // dotY and dotSize are the ball's x and y after clipWidth ticks at constant ballVx and
            // ballVy. This is the spot the right actor steers toward.
            dotY = ballX + ballVx * clipWidth;
            dotSize = ballY + ballVy * clipWidth;
            // Keeps the target fixed for the rest of the throw. resetGame clears it.
            bounced = true;
        }
        int tx;
        int ty;
        // Mode 2 steers the actor's own position onto the landing spot instead of an offset point
        // beside it.
        if (aimMode == 2) {
            deltaX = ballMaxY * sign(dotY - rightActor.x);
            deltaY = ballMaxY * sign(dotSize - rightActor.y);
            tx = rightActor.x;
            ty = rightActor.y;
        } else {
            // Steer the bucket held on the side the actor faces
            if (rightActor.facing == 6) {
                deltaX = ballMaxY * sign(dotY - (rightActor.x - 32500));
                deltaY = ballMaxY * sign(dotSize - (rightActor.y - -2500));
                tx = rightActor.x - 32500;
                ty = rightActor.y - -2500;
            } else {
                deltaX = ballMaxY * sign(dotY - (rightActor.x + 37500));
                deltaY = ballMaxY * sign(dotSize - (rightActor.y - -22500));
                tx = rightActor.x + 37500;
                ty = rightActor.y - -22500;
            }
        }
        int lineY = ty;
        // No steering once health is below zero, or when the landing spot lies outside 0..204000
        // in x or 0..197000 in y.
        if (rightActor.health < 0 || dotY < 0 || dotY > 204000 || dotSize < 0 || dotSize > 197000) return;
        // The product is positive only while one more step of deltaX leaves the target on the same
        // side, so the actor stops instead of overshooting. Each factor is divided by 1000 before
        // multiplying, which keeps the product inside int range and treats anything within 1000
        // units as reached. X is settled before Y is considered.
        if ((tx + deltaX - dotY) / 1000 * (tx - dotY) / 1000 > 0) {
            // Each new steering decision costs one point of health, so health caps how many the
            // actor makes.
            if (deltaX != 0 && !bucketBusy) {
                rightActor.health--;
                if (deltaX < 0) rightActor.setAngle(6);
                if (deltaX > 0) rightActor.setAngle(2);
            }
            // A tick in which the angle changed is spent turning, and bucketBusy then stops
            // further health charges.
            if (rightActor.previousAngle != rightActor.angle) {
                bucketBusy = true;
            } else if (fireCounter >= 32 && !paused) {
                rightActor.x += deltaX;
            }
        } else if ((lineY + deltaY - dotSize) / 1000 * (lineY - dotSize) / 1000 > 0
                && rightActor.y + deltaY <= 182000) {
            if (deltaY != 0 && !bucketBusy) {
                if (deltaY < 0) rightActor.setAngle(0);
                if (deltaY > 0) rightActor.setAngle(4);
                rightActor.health--;
            }
            if (rightActor.previousAngle != rightActor.angle) {
                bucketBusy = true;
            } else if (fireCounter >= 32) {
                rightActor.y += deltaY;
            }
        }
    }

    /**
     * dir runs 0..7, and directions 4 apart share one frame. Any other value draws nothing. The
     * ball frame sits 3 left of and 13 below the arrow.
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
     * Side 0 clears the left set, including ballMaxX. Any other value clears the right set,
     * including ballMaxY, which is the right actor's step size in planCatchEasy.
     */
    private void clearPickUps(int side) {
        if (side == 0) {
            ballMaxX = 4500;
            flagAF = false;
            flagA = false;
            catchBonusArmed = false;
            aiEnabled = false;
        } else {
            ballMaxY = 4500;
            bonusActive = false;
            flagAH = false;
            altChain = false;
            enemyB = false;
        }
    }

    /**
     * One roll serves both items, but only the block matching which can fire. An item spawns only
     * when the roll is a multiple of 3, ballFallDistance is not 0, the ball is strictly inside
     * 0..204000 in x, and that item is not already active.
     */
    private void dropItem(int which) {
        int roll;
        if ((roll = randomBelow(11)) % 3 == 0 && ballFallDistance != 0 && ballX > 0 && ballX < 204000 && !itemA.active && which == 0) {
            catchCount = 0;
            itemA.active = true;
            itemA.x = ballX;
            itemA.y = ballY;
            itemA.z = ballFallDistance + 3;
            int sx = 1 - randomBelow(3);
            int sy = 1 - randomBelow(3);
            itemA.dx = sx * (2000 + randomBelow(4000));
            itemA.dy = sy * (1250 + randomBelow(2500));
            itemA.dz = 3000;
            int choice;
            // Divisors are tested in order, so a choice divisible by several of them, such as 42
            // or 0, takes the first matching branch.
            if ((choice = randomBelow(71)) % 7 == 0) itemA.frames = 2;
            else if (choice % 6 == 0) itemA.frames = 5;
            else if (choice % 4 == 0) itemA.frames = 1;
            else if (choice % 3 == 0) itemA.frames = 4;
            else itemA.frames = 3;
        }
        if (roll % 3 == 0 && ballFallDistance != 0 && ballX > 0 && ballX < 204000 && !itemB.active && which == 1) {
            slotIndex = 0;
            itemB.active = true;
            itemB.x = ballX;
            itemB.y = ballY;
            itemB.z = ballFallDistance + 3;
            int sx = 1 - randomBelow(3);
            int sy = 1 - randomBelow(3);
            itemB.dx = sx * (2000 + randomBelow(4000));
            itemB.dy = sy * (1250 + randomBelow(2500));
            itemB.dz = 3000;
            int choice;
            if ((choice = randomBelow(71)) % 7 == 0) itemB.frames = 1;
            else if (choice % 6 == 0) itemB.frames = 5;
            else if (choice % 5 == 0) itemB.frames = 2;
            else if (choice % 3 == 0) itemB.frames = 3;
            else itemB.frames = 4;
        }
    }

    /**
     * Score, level, level2 and screenState survive this reset, so totals carry across rounds.
     */
    private void resetGame() {
        leftActor.setAngle(0);
        leftActor.facing = 6;
        rightActor.setAngle(0);
        rightActor.facing = 2;
        ballVisible = false;
        bucketMovedLeft = false;
        aiming = false;
        counterA = 0;
        counterB = 0;
        airborne = false;
        animFrame = 0;
        hitsB = 0;
        hitsA = 0;
        ballMaxX = 4500;
        ballMaxY = 4500;
        deltaX = 0;
        deltaY = 0;
        fadeLevel = 100;
        // 102000 is half of the 204000 x bound, so the ball starts centred between the actors at y
        // 347000 and 45000.
        ballX = 102000;
        ballY = 299000;
        ballFallDistance = 0;
        ballVx = 0;
        ballVy = 0;
        ballVelocity = 0;
        leftActor.setPosition(102000, 347000);
        rightActor.setPosition(102000, 45000);
        leftActor.health = 4 * 1000 + 500;
        rightActor.health = 4 * 1000 + 500;
        leftActor.speed = 3;
        rightActor.speed = 3;
        phase = 0;
        catchCount = 0;
        slotIndex = 0;
        counterA2 = 0;
        flagC = false;
        flagD = false;
        hitCount = 0;
        kickTicks = 0;
        bucketBusy = false;
        ballsInPlay = 0;
        caught = false;
        dashHeld = false;
        paused = false;
        gameOver = false;
        counterB2 = 0;
        flagK = false;
        counterC = 0;
        bossActive = false;
        ballPending = false;
        fireRequested = false;
        bounced = false;
        ballCaught = false;
        bounceCount = 0;
        flagAF = false;
        catchBonusArmed = false;
        ballHeld = false;
        ballOwnerTicks = 0;
        fireHeld = false;
        canShoot = false;
        fireCounter = 0;
        aiEnabled = false;
        enemyB = false;
        flagAH = false;
        altChain = false;
        flagA = false;
        bonusActive = false;
        ballReady = true;
        cameraX = 0;
        cameraY = 0;
        cursorY = 0;
        enemyBy = 0;
        enemyAScreenX = 0;
        enemyAScreenY = 0;
        enemyBScreenX = 0;
        enemyBScreenY = 0;
        enemyAHit = false;
        enemyBHit = false;
        bounced2 = false;
        dirty = false;
        counterD = 0;
        cooldown = false;
        cooldownTimer = 0;
        counterK = 0;
        flagV = false;
        counterL = 0;
        attackHeld = false;
        attackTicks = 0;
        blockHeld = false;
        effectB = false;
        counterG = 0;
        flagP = false;
        animFrame2 = 0;
        cheerTicks = 0;
        bounceTicks = 0;
        itemA.active = false;
        itemB.active = false;
        // Bubbles start with staggered frames (8 down to 4) and timers (0 up to 4) so they do not
        // animate in step.
        for (int i = 0; i < bubblePos.length; i++) {
            bubbleFrame[i] = 8 - i;
            bubbleTimer[i] = i;
            for (int i1 = 0; i1 < bubblePos[i].length; i1++) {
                bubblePos[i][i1] = 0;
            }
        }
        bubbleTick = 0;
    }

    private void releaseImages() {
        // Images are dropped only after confirmation, so their memory can be reclaimed before the
        // next screen. digitImages are kept because both menus draw them. Key states are cleared
        // in every case.
        if (confirmPressed) {
            screenState = 1;
            // The length-4 arrays are cleared inside the same loop under i < 4.
            for (int i = 0; i < 8; i++) {
                if (i < 4) {
                    arrowImages[i] = null;
                    ballFrames[i] = null;
                }
                buttonImages[i] = null;
                carImages[i] = null;
                bodyImages[i] = null;
                attackFramesA[i] = null;
                alertHeadImages[i] = null;
            }
            arrowImages2[0] = null;
            arrowImages2[1] = null;
            for (int i = 0; i < dustImages.length; i++) dustImages[i] = null;
            for (int i = 0; i < ballImages.length; i++) ballImages[i] = null;
            for (int i = 0; i < arrowImages3.length; i++) arrowImages3[i] = null;
            logoImage = null;
            titleImage = null;
            backgroundImage = null;
            buttonImage = null;
            cursorImage = null;
            for (int i = 0; i < bulletFrames.length; i++) {
                bulletFrames[i] = null;
                backFrames[i] = null;
            }
            for (int i = 0; i < digitImages2.length; i++) digitImages2[i] = null;
            buttonImage2 = null;
            arrowImage = null;
            coinImage = null;
            fontIndex = 0;
        }
        clearKeyStates();
    }

    private void drawLoseScreen(Graphics graphics) {
        // The 3x3 tile grid steps by tile 0's width and height, so all nine tiles need that same
        // size.
        graphics.drawImage(digitImages[0], 10, 10, 0);
        graphics.drawImage(digitImages[1], 10 + digitImages[0].getWidth(), 10, 0);
        graphics.drawImage(digitImages[2], 10 + 2 * digitImages[0].getWidth(), 10, 0);
        graphics.drawImage(digitImages[3], 10, 10 + digitImages[0].getHeight(), 0);
        graphics.drawImage(digitImages[4], 10 + digitImages[0].getWidth(), 10 + digitImages[0].getHeight(), 0);
        graphics.drawImage(digitImages[5], 10 + 2 * digitImages[0].getWidth(), 10 + digitImages[0].getHeight(), 0);
        graphics.drawImage(digitImages[6], 10, 10 + 2 * digitImages[0].getHeight(), 0);
        graphics.drawImage(digitImages[7], 10 + digitImages[0].getWidth(), 10 + 2 * digitImages[0].getHeight(), 0);
        graphics.drawImage(digitImages[8], 10 + 2 * digitImages[0].getWidth(), 10 + 2 * digitImages[0].getHeight(), 0);
        BitmapFont.setGraphics(graphics);
        BitmapFont.setSpacing(0);
        BitmapFont.setFont(0);
        for (int i = 0; i < helpLabels.length; i++) {
            BitmapFont.drawString(helpLabels[i], 20, 15 + i * 18, 4);
        }
        BitmapFont.drawString(aboutLabels[0], 20, 15 + 18 * helpLabels.length, 4);
        BitmapFont.drawString(aboutLabels[1] + " " + score, 20, 15 + 18 * helpLabels.length + BitmapFont.getWidth(), 4);
    }

    private void updateScore() {
        if (confirmPressed) {
            screenState = 2;
            // Base award is (level + 1) * 50 * level2. For example, level 1 and level2 3 give 300.
            // level2 then rises, so each later confirmed round pays more.
            score += (level + 1) * 50 * level2;
            if (counterA - counterB == 25) score += (level + 1) * 40;
            else if (counterA - counterB > 20) score += (level + 1) * 20;
            else if (counterA - counterB > 15) score += (level + 1) * 15;
            else if (counterA - counterB >= 10) score += (level + 1) * 10;
            resetGame();
            level2++;
        }
        clearKeyStates();
    }

    private void drawWinScreen(Graphics graphics) {
        graphics.drawImage(digitImages[0], 10, 10, 0);
        graphics.drawImage(digitImages[1], 10 + digitImages[0].getWidth(), 10, 0);
        graphics.drawImage(digitImages[2], 10 + 2 * digitImages[0].getWidth(), 10, 0);
        graphics.drawImage(digitImages[3], 10, 10 + digitImages[0].getHeight(), 0);
        graphics.drawImage(digitImages[4], 10 + digitImages[0].getWidth(), 10 + digitImages[0].getHeight(), 0);
        graphics.drawImage(digitImages[5], 10 + 2 * digitImages[0].getWidth(), 10 + digitImages[0].getHeight(), 0);
        graphics.drawImage(digitImages[6], 10, 10 + 2 * digitImages[0].getHeight(), 0);
        graphics.drawImage(digitImages[7], 10 + digitImages[0].getWidth(), 10 + 2 * digitImages[0].getHeight(), 0);
        graphics.drawImage(digitImages[8], 10 + 2 * digitImages[0].getWidth(), 10 + 2 * digitImages[0].getHeight(), 0);
        BitmapFont.setGraphics(graphics);
        BitmapFont.setSpacing(0);
        BitmapFont.setFont(0);
        for (int i = 0; i < difficultyLabels.length; i++) {
            // Lines are 18 pixels apart. The score line sits one font step below the about label.
            BitmapFont.drawString(difficultyLabels[i], 20, 15 + i * 18, 4);
        }
        BitmapFont.drawString(aboutLabels[0], 20, 15 + 18 * difficultyLabels.length, 4);
        BitmapFont.drawString(aboutLabels[1] + " " + score, 20, 15 + 18 * difficultyLabels.length + BitmapFont.getWidth(), 4);
    }

    /**
     * Loads the in-game images from the pack after the intro chunks and repaints after each group,
     * so the loading bar can advance between groups.
     */
    private void loadImages() {
        try {
            mathUtil.open("/res/img.pak", (byte) 37, getClass());
            // Skips exactly the 36 chunks that loadIntroImages reads first (8 single images, then
            // 5 + 5 + 9 + 9 frames), so every later read must stay in the same order as the pack.
            mathUtil.skipChunks(36);
            int i;
            for (i = 0; i < 8; i++) {
                chunkBuffer = mathUtil.readChunk();
                attackFramesA[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            // There are 14 increments in this method, matching the divisor 14 in drawLoadingBar,
            // so the bar is full only once the last group is loaded.
            fontIndex++;
            repaint();
            serviceRepaints();
            for (i = 0; i < 8; i++) {
                chunkBuffer = mathUtil.readChunk();
                alertHeadImages[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            fontIndex++;
            repaint();
            serviceRepaints();
            for (i = 0; i < 4; i++) {
                chunkBuffer = mathUtil.readChunk();
                arrowImages[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            fontIndex++;
            repaint();
            serviceRepaints();
            for (i = 0; i < 8; i++) {
                chunkBuffer = mathUtil.readChunk();
                bodyImages[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            fontIndex++;
            repaint();
            serviceRepaints();
            for (i = 0; i < 4; i++) {
                chunkBuffer = mathUtil.readChunk();
                ballFrames[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            repaint();
            serviceRepaints();
            fontIndex++;
            for (i = 0; i < 8; i++) {
                chunkBuffer = mathUtil.readChunk();
                buttonImages[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            fontIndex++;
            repaint();
            serviceRepaints();
            for (i = 0; i < 8; i++) {
                chunkBuffer = mathUtil.readChunk();
                carImages[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            fontIndex++;
            repaint();
            serviceRepaints();
            for (i = 0; i < 16; i++) {
                chunkBuffer = mathUtil.readChunk();
                digitImages2[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            // Every tile is assumed to be the size of the first one. Here frameIndex holds the
            // height and frameCounter the width.
            frameIndex = digitImages2[0].getHeight();
            frameCounter = digitImages2[0].getWidth();
            // Tiles are laid out on a 4-column grid
            for (i = 0; i < digitImages2.length; i++) {
                // With tiles 10 px wide and 12 px high, tile 5 lands at (1 * 10, 1 * 12) = (10,
                // 12).
                tilePositions[i][0] = (i % 4) * frameCounter;
                tilePositions[i][1] = (i / 4) * frameIndex;
            }

            fontIndex++;
            repaint();
            serviceRepaints();
            for (i = 0; i < ballImages.length; i++) {
                chunkBuffer = mathUtil.readChunk();
                ballImages[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            fontIndex++;
            repaint();
            serviceRepaints();
            for (i = 0; i < bulletFrames.length; i++) {
                chunkBuffer = mathUtil.readChunk();
                bulletFrames[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            fontIndex++;
            repaint();
            serviceRepaints();
            for (i = 0; i < backFrames.length; i++) {
                chunkBuffer = mathUtil.readChunk();
                backFrames[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            fontIndex++;
            repaint();
            serviceRepaints();
            chunkBuffer = mathUtil.readChunk();
            arrowImages3[0] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            chunkBuffer = mathUtil.readChunk();
            arrowImages3[1] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            chunkBuffer = mathUtil.readChunk();
            arrowImages2[0] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            fontIndex++;
            repaint();
            serviceRepaints();
            chunkBuffer = mathUtil.readChunk();
            arrowImages2[1] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            for (i = 0; i < dustImages.length; i++) {
                chunkBuffer = mathUtil.readChunk();
                dustImages[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            chunkBuffer = mathUtil.readChunk();
            buttonImage2 = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            chunkBuffer = mathUtil.readChunk();
            arrowImage = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            chunkBuffer = mathUtil.readChunk();
            coinImage = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            chunkBuffer = mathUtil.readChunk();
            logoImage = Image.createImage(chunkBuffer, 0, chunkBuffer.length);

            fontIndex++;
            repaint();
            serviceRepaints();
            chunkBuffer = mathUtil.readChunk();
            titleImage = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            chunkBuffer = mathUtil.readChunk();
            backgroundImage = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            chunkBuffer = mathUtil.readChunk();
            buttonImage = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            chunkBuffer = mathUtil.readChunk();
            cursorImage = Image.createImage(chunkBuffer, 0, chunkBuffer.length);

            fontIndex++;
            repaint();
            serviceRepaints();
            mathUtil.close();
            // Reached only if every chunk loaded. On any exception the message is printed and
            // screenState keeps its old value.
            screenState = 2;
            return;
        } catch (Exception exception3) {
            System.out.println("loading images: " + exception3);
            return;
        }
    }

    private void drawLoadingBar(Graphics graphics) {
        int i = progressBarFrame.getWidth();
        int j = progressBarFrame.getHeight();
        int k = progressBarFill.getWidth();
        int l = progressBarFill.getHeight();

        graphics.setColor(0, 0, 0);

        graphics.fillRect(0, 0, 176, 208);
        graphics.drawImage(progressBarFrame, (176 - i) / 2, (208 - j) / 2, 0);
        // Alternates the two extraFrames images on each loading step.
        graphics.drawImage(extraFrames[fontIndex % 2], (176 - i) / 2 + 122,
                (208 - j) / 2, 0);

        // Reveal the fill in proportion to the loading steps done
        graphics.setClip((176 - i) / 2 + 20, (208 - j) / 2 + 7, fontIndex * k / 14, l);
        graphics.drawImage(progressBarFill, (176 - i) / 2 + 20, (208 - j) / 2 + 7, 0);

        // Restores the full-screen clip so later drawing in the same paint is not cut to the bar.
        graphics.setClip(0, 0, 176, 208);
    }

    /**
     * Reads the splash, loading-bar and intro images in pack order; these are the first 36 chunks.
     * There is no catch here, so any exception goes to the caller before screenState becomes 11.
     */
    private void loadIntroImages() {
        mathUtil.open("/res/img.pak", (byte) 37, getClass());

        chunkBuffer = mathUtil.readChunk();
        splashImageA = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        chunkBuffer = mathUtil.readChunk();
        splashImageB = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        chunkBuffer = mathUtil.readChunk();
        progressBarFill = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        chunkBuffer = mathUtil.readChunk();
        progressBarFrame = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        chunkBuffer = mathUtil.readChunk();
        extraFrames[0] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        chunkBuffer = mathUtil.readChunk();
        extraFrames[1] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        chunkBuffer = mathUtil.readChunk();
        cursorImage2 = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        chunkBuffer = mathUtil.readChunk();
        backgroundImage2 = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        for (int i = 0; i < enemyFramesA.length; i++) {
            chunkBuffer = mathUtil.readChunk();
            enemyFramesA[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        }

        for (int j = 0; j < celebrateFrames.length; j++) {
            chunkBuffer = mathUtil.readChunk();
            celebrateFrames[j] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        }

        for (int k = 0; k < digitImages.length; k++) {
            chunkBuffer = mathUtil.readChunk();
            digitImages[k] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        }

        for (int l = 0; l < hudFrames.length; l++) {
            chunkBuffer = mathUtil.readChunk();
            hudFrames[l] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
        }

        mathUtil.close();
        screenState = 11;
    }

    private void drawSplashA(Graphics graphics) {
        // A confirm press skips the rest of this splash. Unlike the timeout path, it leaves
        // paintCount as it is.
        if (confirmPressed) {
            screenState = 12;
            clearKeyStates();
        } else {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 176, 208);
            // The splash stays up while paintCount is below 48. At 48, paintCount is reset so the
            // next splash gets its own 48.
            if (paintCount < 48)
                graphics.drawImage(splashImageA, (176 - splashImageA.getWidth()) / 2,
                        (208 - splashImageA.getHeight()) / 2, 0);
            else {
                screenState = 12;
                paintCount = 0;
            }
        }
    }

    private void drawSplashB(Graphics graphics) {
        if (confirmPressed) {
            screenState = 14;
            clearKeyStates();
            return;
        }
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 176, 208);
        if (paintCount < 48) {
            graphics.drawImage(splashImageB, (176 - splashImageB.getWidth()) / 2,
                    (208 - splashImageB.getHeight()) / 2, 0);
        } else {
            screenState = 14;
            paintCount = 0;
            // Drops both splash images after their last use, but only on the timeout path; a
            // confirm press leaves them referenced.
            splashImageA = null;
            splashImageB = null;
        }
    }

    /**
     * Text is appended with +=, so each target must start as an empty string; a second call would
     * append to the first call's text.
     */
    private void loadStrings() {
        try {
            // resourceLength must already hold the file size. If it is 0, every loop is skipped
            // and all strings keep their initial value.
            buffer = new byte[resourceLength];
            try {
                resourceStream = new DataInputStream(getClass().getResourceAsStream(
                        "/res/res.txt"));
                // readFully throws if the file is shorter than the buffer. The exception is only
                // printed, and parsing continues over the buffer, whose unread tail is still zero.
                resourceStream.readFully(buffer);
                resourceStream.close();
            } catch (Exception exception) {
                System.out.println("Exception of readFully txt file" + exception);
            }
            // Lines are separated by CR LF; each block fills its array line by line
            int i = 0;
            // The blocks must appear in the file in exactly this order: 6 menu, 5 option, 3 menu2,
            // 4 hint, 2 help, 4 difficulty, 1 name, 2 about, 2 help-line, 1 alphabet, 4 hint2, 3
            // button, 1 ending, 5 about2, 1 credits. That makes 44 fixed lines, followed by up to
            // 50 localized lines.
            for (int j = 0; j < menuLabels.length && i < buffer.length;) {
                // Example: bytes 'A','B',13,10,'C' give "AB" for this entry, and the next entry
                // starts at 'C'.
                menuLabels[j] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                // The CR check runs only after a byte has been appended. A line must therefore
                // hold at least one byte, or its CR is decoded into the text. The byte after the
                // CR is skipped without being checked.
                if (buffer[i] == 13) {
                    i += 2;
                    j++;
                }
            }

            for (int k = 0; k < optionLabels.length && i < buffer.length;) {
                optionLabels[k] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    k++;
                }
            }

            for (int l = 0; l < menuLabels2.length && i < buffer.length;) {
                menuLabels2[l] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    l++;
                }
            }

            for (int i1 = 0; i1 < hintLabels.length && i < buffer.length;) {
                hintLabels[i1] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    i1++;
                }
            }

            for (int j1 = 0; j1 < helpLabels.length && i < buffer.length;) {
                helpLabels[j1] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    j1++;
                }
            }

            for (int k1 = 0; k1 < difficultyLabels.length && i < buffer.length;) {
                difficultyLabels[k1] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    k1++;
                }
            }

            // Single-line fields stop at their first CR LF, so the next block starts on the
            // following line.
            while (i < buffer.length) {
                leftName += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    break;
                }
            }
            for (int l1 = 0; l1 < aboutLabels.length && i < buffer.length;) {
                aboutLabels[l1] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    l1++;
                }
            }

            for (int i2 = 0; i2 < helpLines.length && i < buffer.length;) {
                helpLines[i2] += BitmapFont.decodeChar(buffer[i++]);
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
            for (int j2 = 0; j2 < hintLabels2.length && i < buffer.length;) {
                hintLabels2[j2] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    j2++;
                }
            }

            for (int k2 = 0; k2 < buttonLabels.length && i < buffer.length;) {
                buttonLabels[k2] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    k2++;
                }
            }

            while (i < buffer.length) {
                endingText += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    break;
                }
            }
            for (int l2 = 0; l2 < aboutLabels2.length && i < buffer.length;) {
                aboutLabels2[l2] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    l2++;
                }
            }

            while (i < buffer.length) {
                creditsText += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    break;
                }
            }
            localizedStrings = new String[50];
            // Here 50 + 5 gives 55.
            messageCount = localizedStrings.length + 5;
            for (int i3 = 0; i3 < localizedStrings.length; i3++)
                localizedStrings[i3] = "";

            // Lines after the 50th are ignored. If the file ends early, the remaining entries stay
            // "".
            for (int j3 = 0; j3 < localizedStrings.length && i < buffer.length;) {
                localizedStrings[j3] += BitmapFont.decodeChar(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    j3++;
                }
            }

            // Drops the raw bytes once parsed; the strings hold the only copy.
            buffer = null;
            screenState = 16;
            return;
        } catch (Exception exception1) {
            System.out.println("Can't load string  " + exception1);
            return;
        }
    }

    /** Turns the actor one step toward its target direction; moves it once it faces that way. */
    private void turnLeftActor() {
        int angle;
        int target;
        int forwardSteps = 0;
        int backwardSteps = 0;
        angle = leftActor.previousAngle;
        target = leftActor.angle;
        // Counts the steps going up through 7 to 0. Example: from 1 to 6 takes 5 steps.
        while (angle != target) {
            angle++;
            if (angle > 7)
                angle = 0;
            forwardSteps++;
        }
        angle = leftActor.previousAngle;
        target = leftActor.angle;
        // Counts the steps going down through 0 to 7. From 1 to 6 this takes 3 steps, so the turn
        // goes downward.
        while (angle != target) {
            angle--;
            if (angle < 0)
                angle = 7;
            backwardSteps++;
        }
        Player actor = null;
        if (counterA2 % 2 == 0 && !flagA) {
            actor = leftActor;
            // On a tie, such as 4 and 4, the actor turns upward. If it already faces the target on
            // entry, both counts are 0 and it still steps upward, so it needs 7 more calls to face
            // the target again.
            if (forwardSteps <= backwardSteps)
                actor.previousAngle++;
            else
                actor.previousAngle--;
        } else {
            actor = leftActor;
            if (forwardSteps <= backwardSteps)
                actor.previousAngle++;
            else
                actor.previousAngle--;
        }
        // Wraps the one-step turn back into 0..7.
        if (leftActor.previousAngle > 7)
            leftActor.previousAngle = 0;
        if (leftActor.previousAngle < 0)
            leftActor.previousAngle = 7;
        if (leftActor.previousAngle == leftActor.angle) {
            flagC = false;
            counterA2 = 0;
            // Only the even directions move the actor. An odd target direction still ends the turn
            // and costs health, but moves nothing.
            switch (leftActor.angle) {
            default:
                break;
            case 0:
                // Direction 0 lowers y and direction 4 raises it. Each move is ballMaxX units
                // along one axis.
                leftActor.y -= ballMaxX;
                break;
            case 2:
                leftActor.x += ballMaxX;
                break;
            case 4:
                leftActor.y += ballMaxX;
                break;
            case 6:
                leftActor.x -= ballMaxX;
                break;
            }
            // Costs one health point each time a turn completes.
            leftActor.health--;
        }
    }

	/**
	 * Draws a 7-tile-wide, 2-tile-tall box at columnX. Its label starts 73 pixels in, right of the
	 * cursor image.
	 */
	private void drawRecordsMenu(Graphics g) {
		g.drawImage(this.backgroundImage2, 0, 0, 0);
		BitmapFont.setGraphics(g);
		BitmapFont.setSpacing(0);
		BitmapFont.setFont(1);
		g.drawImage(this.hudFrames[0], this.columnX, 36, 0);
		g.drawImage(this.hudFrames[1], this.columnX + this.hudFrames[0].getWidth(), 36, 0);
		g.drawImage(this.hudFrames[1], this.columnX + 2 * this.hudFrames[0].getWidth(), 36, 0);
		g.drawImage(this.hudFrames[1], this.columnX + 3 * this.hudFrames[0].getWidth(), 36, 0);
		g.drawImage(this.hudFrames[1], this.columnX + 4 * this.hudFrames[0].getWidth(), 36, 0);
		g.drawImage(this.hudFrames[1], this.columnX + 5 * this.hudFrames[0].getWidth(), 36, 0);
		g.drawImage(this.hudFrames[2], this.columnX + 6 * this.hudFrames[0].getWidth(), 36, 0);
		g.drawImage(this.hudFrames[6], this.columnX, 38, 0);
		g.drawImage(this.hudFrames[7], this.columnX + this.hudFrames[0].getWidth(), 38, 0);
		g.drawImage(this.hudFrames[7], this.columnX + 2 * this.hudFrames[0].getWidth(), 38, 0);
		g.drawImage(this.hudFrames[7], this.columnX + 3 * this.hudFrames[0].getWidth(), 38, 0);
		g.drawImage(this.hudFrames[7], this.columnX + 4 * this.hudFrames[0].getWidth(), 38, 0);
		g.drawImage(this.hudFrames[7], this.columnX + 5 * this.hudFrames[0].getWidth(), 38, 0);
		g.drawImage(this.hudFrames[8], this.columnX + 6 * this.hudFrames[0].getWidth(), 38, 0);
		g.drawImage(this.cursorImage2, this.columnX + 3, 39, 0);
		BitmapFont.drawString(this.hintLabels2[this.labelIndex],
				this.columnX + 70 + 3, 38, 1);
	}

	/**
	 * Name entry after a high score. Cancel discards the entry, and the fifth confirm stores it,
	 * reorders the table and saves it.
	 */
	private void updateTableEntry() {
		int swaps;
		if(this.cancelRequested) {
			this.cursorDigit = 0;
			this.digitIndex = 0;
			this.insertIndex = -1;
			this.recordData = null;
			this.screenState = 19;
			this.animFrame2 = 0;
			return;
		} else {
			if(this.confirmPressed && this.digitIndex >= 4) {
				this.screenState = 19;
				// Reaching here means four characters are already stored, so this writes the fifth
				// and last name byte. With insertIndex 2 that row spans bytes 18..26, and this
				// store lands on byte 22.
				this.recordData[this.insertIndex * 9 + this.digitIndex] = this.cursorDigit;
				swaps = 1;
				byte[] scoreA = new byte[4];
				byte[] scoreB = new byte[4];

				// Each of the 6 rows is 9 bytes: 5 name characters followed by a 4-byte score.
				// Rows with equal scores are ordered by their name characters.
				while(swaps > 0) {
					swaps = 0;

					// Only neighbours with equal scores are compared, so only the 5 name bytes are
					// swapped; the score bytes already match. The outer loop repeats until a full
					// pass makes no swap.
					for(int row = 0; row < 5; ++row) {
						for(int k = 0; k < 4; ++k) {
							scoreA[k] = this.recordData[row * 9 + 5 + k];
							scoreB[k] = this.recordData[(row + 1) * 9 + 5 + k];
						}

						if(bytesToInt(scoreA) == bytesToInt(scoreB)) {
							for(int col = 0; col < 5; ++col) {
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
					// Record 1 holds the whole table: 6 rows of 9 bytes is 54. If the write fails,
					// the failure is only printed, and the entry state below is cleared anyway.
					this.recordHolder.recordStore.setRecord(1, this.recordData, 0, 54);
				} catch (Exception e) {
					System.out.println("can\'t set record in WriteRecord " + e);
				}

				this.cursorDigit = 0;
				this.digitIndex = 0;
				this.insertIndex = -1;
				this.recordData = null;
				this.animFrame2 = 0;
			} else {
				if(this.keyUp){
					this.cursorDigit++;
				}
				if(this.downKeyHeld) {
					this.cursorDigit--;
				}
				// cursorDigit wraps across 0..alphabet.length()-1 in both directions. With 27
				// characters, stepping down from 0 gives 26. Because it is a byte, the alphabet
				// must stay within 128 characters.
				if(this.cursorDigit < 0) {
					this.cursorDigit = 
							(byte)(this.alphabet.length() - 1);
				}
				if(this.cursorDigit > 
				(byte)(this.alphabet.length() - 1)) {
					this.cursorDigit = 0;
				}
				if(this.confirmPressed) {
					// Each confirm before the fifth stores the current character at row offset
					// insertIndex * 9 and moves on to the next slot.
					this.recordData[this.insertIndex * 9 + this.digitIndex] = this.cursorDigit;
					++this.digitIndex;
				}
			}
		}

		// Clearing the keys after each update makes a press act once, not on every frame it is
		// held.
		this.clearKeyStates();
	}

	private void drawTableEntry(Graphics g) {
		g.drawImage(this.backgroundImage2, 0, 0, 0);
		g.drawImage(this.hudFrames[0], 29, 34, 0);
		g.drawImage(this.hudFrames[1], 29 + this.hudFrames[0].getWidth(), 34, 0);
		g.drawImage(this.hudFrames[1], 29 + 2 * this.hudFrames[0].getWidth(), 34, 0);
		g.drawImage(this.hudFrames[1], 29 + 3 * this.hudFrames[0].getWidth(), 34, 0);
		g.drawImage(this.hudFrames[1], 29 + 4 * this.hudFrames[0].getWidth(), 34, 0);
		g.drawImage(this.hudFrames[2], 29 + 5 * this.hudFrames[0].getWidth(), 34, 0);
		g.drawImage(this.hudFrames[6], 29, 34 + this.hudFrames[0].getHeight(), 0);
		g.drawImage(this.hudFrames[7], 29 + this.hudFrames[0].getWidth(), 34 + this.hudFrames[0].getHeight(), 0);
		g.drawImage(this.hudFrames[7], 29 + 2 * this.hudFrames[0].getWidth(), 34 + this.hudFrames[0].getHeight(), 0);
		g.drawImage(this.hudFrames[7], 29 + 3 * this.hudFrames[0].getWidth(), 34 + this.hudFrames[0].getHeight(), 0);
		g.drawImage(this.hudFrames[7], 29 + 4 * this.hudFrames[0].getWidth(), 34 + this.hudFrames[0].getHeight(), 0);
		g.drawImage(this.hudFrames[8], 29 + 5 * this.hudFrames[0].getWidth(), 34 + this.hudFrames[0].getHeight(), 0);
		BitmapFont.setGraphics(g);
		BitmapFont.setSpacing(0);
		BitmapFont.setFont(1);
		BitmapFont.drawString(this.endingText, 88, 37, 1);
		BitmapFont.setFont(0);
		String text = "";

		// Shows the characters stored so far, then the one under the cursor, so the text is always
		// digitIndex + 1 characters long.
		for(int idx = 0; idx < this.digitIndex; ++idx) {
			text = text + this.alphabet.charAt(
					this.recordData[this.insertIndex * 9 + idx]);
		}

		text = text + this.alphabet.charAt(this.cursorDigit);
		BitmapFont.drawString(text, 49, 39
				+ BitmapFont.getWidth(), 0);
		g.setColor(255, 255, 255);
		// Blinking text cursor
		if(this.animFrame2 < 13) {
			g.drawLine(50 + BitmapFont.stringWidth(text), 40 +
					BitmapFont.getWidth(), 50 + BitmapFont.stringWidth(text), 49
					+ BitmapFont.getWidth());
		}

	}

	private void updateNoPlace() {
		if(this.confirmPressed 
				|| this.cancelRequested) {
			this.screenState = 19;
		}

		this.clearKeyStates();
	}

	private void drawNoPlace(Graphics g) {
		g.drawImage(this.backgroundImage2, 0, 0, 0);
		g.drawImage(this.hudFrames[0], 29, 34, 0);
		g.drawImage(this.hudFrames[1], 29 + this.hudFrames[0].getWidth(), 34, 0);
		g.drawImage(this.hudFrames[1], 29 + 2 * this.hudFrames[0].getWidth(), 34, 0);
		g.drawImage(this.hudFrames[1], 29 + 3 * this.hudFrames[0].getWidth(), 34, 0);
		g.drawImage(this.hudFrames[2], 29 + 4 * this.hudFrames[0].getWidth(), 34, 0);
		g.drawImage(this.hudFrames[3], 29, 34 + this.hudFrames[0].getHeight(), 0);
		g.drawImage(this.hudFrames[4], 29 + this.hudFrames[0].getWidth(), 34 + this.hudFrames[0].getHeight(), 0);
		g.drawImage(this.hudFrames[4], 29 + 2 * this.hudFrames[0].getWidth(), 34 + this.hudFrames[0].getHeight(), 0);
		g.drawImage(this.hudFrames[4], 29 + 3 * this.hudFrames[0].getWidth(), 34 + this.hudFrames[0].getHeight(), 0);
		g.drawImage(this.hudFrames[5], 29 + 4 * this.hudFrames[0].getWidth(), 34 + this.hudFrames[0].getHeight(), 0);
		g.drawImage(this.hudFrames[6], 29, 34 + 2 * this.hudFrames[0].getHeight(), 0);
		g.drawImage(this.hudFrames[7], 29 + this.hudFrames[0].getWidth(), 34 + 2 * this.hudFrames[0].getHeight(), 0);
		g.drawImage(this.hudFrames[7], 29 + 2 * this.hudFrames[0].getWidth(), 34 + 2 * this.hudFrames[0].getHeight(), 0);
		g.drawImage(this.hudFrames[7], 29 + 3 * this.hudFrames[0].getWidth(), 34 + 2 * this.hudFrames[0].getHeight(), 0);
		g.drawImage(this.hudFrames[8], 29 + 4 * this.hudFrames[0].getWidth(), 34 + 2 * this.hudFrames[0].getHeight(), 0);
		BitmapFont.setGraphics(g);
		BitmapFont.setSpacing(0);
		BitmapFont.setFont(0);

		for(int row = 0; row < this.buttonLabels.length; ++row) {
			BitmapFont.drawString(this.buttonLabels[row], 78, 44 + row
					* BitmapFont.getWidth(), 1);
		}

	}

	/**
	 * Two-choice reset prompt. Up/left and down/alt step between the choices.
	 */
	private void updateResetPrompt() {
		if(this.keyUp || this.keyLeft) {
			--this.keyState;
		}

		if(this.downKeyHeld || this.downKeyAlt) {
			++this.keyState;
		}

		// keyState wraps between 0 and 1. It also picks which of aboutLabels2[0] or [1] is shown
		// as the current choice.
		if(this.keyState < 0) {
			this.keyState = 1;
		}

		if(this.keyState > 1) {
			this.keyState = 0;
		}

		if(this.confirmPressed) {
			// Choice 0 wipes the table. Any other choice just returns to state 19.
			if(this.keyState == 0) {
				// Reset the record table: blank names and zero scores
				byte[] blank = new byte[54];

				for(int idx = 0; idx < 54; ++idx) {
					// Every name byte becomes the last alphabet index, and the next loop zeroes
					// the four score bytes of each row.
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

				// Cleared so the best score shown matches the emptied table.
				this.bestScore = 0;
			}

			this.screenState = 19;
		}

		this.clearKeyStates();
	}

	private void drawResetPrompt(Graphics g) {
		g.drawImage(this.backgroundImage2, 0, 0, 0);
		g.drawImage(this.digitImages[0], 29, 34, 0);
		g.drawImage(this.digitImages[1], 29 + this.digitImages[0].getWidth(), 34, 0);
		g.drawImage(this.digitImages[2], 29 + 2 * this.digitImages[0].getWidth(), 34, 0);
		g.drawImage(this.digitImages[6], 29, 34 + this.digitImages[0].getHeight(), 0);
		g.drawImage(this.digitImages[7], 29 + this.digitImages[0].getWidth(), 34 + this.digitImages[0].getHeight(), 0);
		g.drawImage(this.digitImages[8], 29 + 2 * this.digitImages[0].getWidth(), 34 + this.digitImages[0].getHeight(), 0);
		BitmapFont.setGraphics(g);
		BitmapFont.setSpacing(0);
		BitmapFont.setFont(0);

		// Labels from index 2 onward are the body text. Indices 0 and 1 are kept for the choice
		// drawn on the last line.
		for(int idx = 2; idx < this.aboutLabels2.length; ++idx) {
			BitmapFont.drawString(this.aboutLabels2[idx],
					88, 44 + (idx - 2) * BitmapFont.getWidth(), 1);
		}

		g.drawImage(this.cursorImage2, 68, 37 +
				(this.aboutLabels2.length - 1) * BitmapFont.getWidth(), 17);
		BitmapFont.drawString(this.aboutLabels2[this.keyState],
				88, 37 + (this.aboutLabels2.length - 1)
				* BitmapFont.getWidth(), 1);
	}

	private void updateRules() {
		if(this.confirmPressed || this.cancelRequested) {
			this.screenState = 1;
			this.inputRepeat = 1;
		}

		// Key scrolling never moves above line 1, and stops once 13 lines end at messageCount.
		// Confirm or cancel resets the scroll to 1.
		if(this.keyUp && this.inputRepeat > 1) {
			--this.inputRepeat;
		}

		if(this.downKeyHeld && this.inputRepeat + 13 < this.messageCount) {
			++this.inputRepeat;
		}

	}

	private void drawRules(Graphics g) {
		try {
			g.drawImage(this.digitImages[0], 0, 0, 0);
			g.drawImage(this.digitImages[2], 176 - this.digitImages[0].getWidth(), 0, 0);
			g.drawImage(this.digitImages[6], 0, 208 - this.digitImages[0].getHeight(), 0);
			g.drawImage(this.digitImages[8], 176 - this.digitImages[0].getWidth(), 208 - this.digitImages[0].getHeight(), 0);

			int idx;
			for(idx = 0; idx < 3; ++idx) {
				g.drawImage(this.digitImages[1], (idx + 1) * this.digitImages[0].getWidth(), 0, 0);
				g.drawImage(this.digitImages[7], (idx + 1) * this.digitImages[0].getWidth(), 208 - this.digitImages[0].getHeight(), 0);
				g.drawImage(this.digitImages[3], 0, (idx + 1) * this.digitImages[0].getHeight(), 0);
				g.drawImage(this.digitImages[5], 176 - this.digitImages[0].getWidth(), (idx + 1) * this.digitImages[0].getHeight(), 0);

				for(int col = 1; col < 4; ++col) {
					g.drawImage(this.digitImages[4], col * this.digitImages[0].getWidth(), (idx + 1) * this.digitImages[0].getHeight(), 0);
				}
			}

			for(idx = 1; idx < 8; ++idx) {
				g.drawImage(this.hudFrames[4], idx * this.hudFrames[0].getWidth(), 4 * this.digitImages[0].getHeight(), 0);
			}

			g.drawImage(this.hudFrames[3], 0, 4 * this.digitImages[0].getHeight(), 0);
			g.drawImage(this.hudFrames[5], 176 - this.hudFrames[0].getWidth(), 4 * this.digitImages[0].getHeight(), 0);
			BitmapFont.setGraphics(g);
			BitmapFont.setSpacing(0);
			BitmapFont.setFont(1);
			BitmapFont.drawString(this.localizedStrings[0], 88, 5, 1);
			BitmapFont.setFont(0);
			// Keeps scrolled text inside the frame. The full 176x208 screen clip is restored after
			// the loop.
			g.setClip(10, 30, 156, 168);

			// Lines 42..46 are drawn with pictures beside them
			for(idx = this.inputRepeat; idx < 
			this.inputRepeat + 13; ++idx) {
				// Each of these lines takes 30 pixels instead of 13. With inputRepeat 40, line 42
				// starts at y = 45 + 13*2 = 71 and line 43 at 101.
				if(idx > 41 && idx < 47) {
					if(45 + 13 * (42 - this.inputRepeat) + (idx - 42) * 30 + BitmapFont.getWidth() < 201 && 45 + 13 * (42 - this.inputRepeat) + (idx - 42) * 30 > 30) {
						BitmapFont.drawString(this.localizedStrings[idx], 50 + this.enemyFramesA[idx - 42].getWidth(), 45 + 13 * (42 - this.inputRepeat) + (idx - 42) * 30, 4);
					}

					if(idx == 45) {
						// Line 45 uses the same picture index as the others, but placed 7 pixels
						// lower.
						g.drawImage(this.celebrateFrames[3], 12 + this.enemyFramesA[idx - 42].getWidth(), 35 + 13 * (42 - this.inputRepeat) + (idx - 42) * 30 + 7, 20);
					} else {
						g.drawImage(this.celebrateFrames[idx - 42], 12 + this.enemyFramesA[idx - 42].getWidth(), 35 + 13 * (42 - this.inputRepeat) + (idx - 42) * 30, 20);
					}

					g.drawImage(this.enemyFramesA[idx - 42], 10, 45 + 13 * (42 - this.inputRepeat) + (idx - 42) * 30, 20);
				} else if(idx > 46 && idx < this.localizedStrings.length) {
					// The 85 pixel shift is the extra height of the five picture lines: 5*30 -
					// 5*13 = 150 - 65.
					if(30 + (idx - this.inputRepeat) * 13 + 85 < 198) {
						BitmapFont.drawString(this.localizedStrings[idx], 10, 30 + (idx - this.inputRepeat) * 13 + 85, 4);
					}
				} else if(idx < 42) {
					BitmapFont.drawString(this.localizedStrings[idx], 10, 30 + (idx - this.inputRepeat) * 13, 4);
				}
			}

			g.setClip(0, 0, 176, 208);
		} catch (Exception e) {
			BitmapFont.drawString("\u041e\u0448\u0438\u0431\u043a\u0430!", 0, 0, 0);
			g.setColor(255, 255, 255);
			g.drawString("" + e, 0, 20, 0);
			System.out.println("draw rules " + e);
		}

	}

	private void updateLeftPanel() {
		// Phases in offsetX. Phase 0 slides the panel in from -40 to 0 in four 10-pixel steps.
		// Phase 1 waits until attackTicks equals exactly 48. Phase 2 slides it back out to -40.
		switch(this.offsetX) {
		case 0:
			if(this.offsetY < 0) {
				this.offsetY += 10;
				return;
			}

			this.offsetX = 1;
			this.attackHeld = true;
			return;
		case 1:
			if(this.attackTicks == 48) {
				this.attackHeld = false;
				this.attackTicks = 0;
				this.offsetX = 2;
				return;
			}
			break;
		case 2:
			if(this.offsetY > -40) {
				this.offsetY -= 10;
				return;
			}

			this.offsetX = 0;
			this.blockHeld = false;
		}

	}

	private void drawLeftPanel(Graphics g) {
		g.drawImage(this.hudFrames[0], this.offsetY, this.panelY, 0);
		g.drawImage(this.hudFrames[2], this.offsetY + this.hudFrames[0].getWidth(), this.panelY, 0);
		g.drawImage(this.hudFrames[6], this.offsetY, this.panelY + this.hudFrames[0].getHeight(), 0);
		g.drawImage(this.hudFrames[8], this.offsetY + this.hudFrames[0].getWidth(), this.panelY + this.hudFrames[0].getHeight(), 0);
		// itemA.frames is used 1-based. It must be 1..5 to index celebrateFrames.
		g.drawImage(this.celebrateFrames[this.itemA.frames - 1], this.offsetY + 20, this.panelY + 20, 3);
	}

	private void updateRightPanel() {
		// Same three phases as the left panel, keyed on itemOffsetA. The panel moves from x 176 to
		// 136 and back, and phase 1 waits until counterG equals exactly 48.
		switch(this.itemOffsetA) {
		case 0:
			if(this.itemOffsetB > 136) {
				this.itemOffsetB -= 10;
				return;
			}

			this.itemOffsetA = 1;
			this.effectB = true;
			return;
		case 1:
			if(this.counterG == 48) {
				this.effectB = false;
				this.counterG = 0;
				this.itemOffsetA = 2;
				return;
			}
			break;
		case 2:
			if(this.itemOffsetB < 176) {
				this.itemOffsetB += 10;
				return;
			}

			this.itemOffsetA = 0;
			this.flagP = false;
		}

	}

	private void drawRightPanel(Graphics g) {
		g.drawImage(this.hudFrames[0], this.itemOffsetB, this.panelHeight, 0);
		g.drawImage(this.hudFrames[2], this.itemOffsetB + this.hudFrames[0].getWidth(), this.panelHeight, 0);
		g.drawImage(this.hudFrames[6], this.itemOffsetB, this.panelHeight + this.hudFrames[0].getHeight(), 0);
		g.drawImage(this.hudFrames[8], this.itemOffsetB + this.hudFrames[0].getWidth(), this.panelHeight + this.hudFrames[0].getHeight(), 0);
		g.drawImage(this.celebrateFrames[this.itemB.frames - 1], this.itemOffsetB + 20, this.panelHeight + 20, 3);
	}

	// Little-endian encoding of an int into 4 bytes
	private static byte[] intToBytes(int value) {
		byte[] bytes = new byte[4];

		for(int idx = 0; idx < 4; ++idx) {
			bytes[idx] = (byte)(value & 255);
			value >>= 8;
		}

		return bytes;
	}

	// Little-endian decoding of the first 4 bytes into an int
	private static int bytesToInt(byte[] bytes) {
		int value = 0;

		for(int idx = 0; idx < 4; ++idx) {
			value |= (255 & bytes[idx]) << idx * 8;
		}

		return value;
	}

  /**
   * Turns rightActor one step per call toward angle, by the shorter way round the eight
   * directions. direction and angle must both be in 0..7, or the counting loops never
   * meet and never end. Example: direction 6 and target 1 give 3 clockwise steps (7, 0, 1) against
   * 5 the other way, so direction goes up by one.
   */
  private void turnRightActor()
  {
    // count the steps to the target direction both ways round the 8 directions
    int dirCW = 0;
    int dirCCW = 0;
    int wrapPos = this.rightActor.previousAngle;
    int playerPos = this.rightActor.angle;
    while (wrapPos != playerPos)
    {
      wrapPos++;
      if (wrapPos > 7)
        wrapPos = 0;
      dirCW++;
    }
    wrapPos = this.rightActor.previousAngle;
    playerPos = this.rightActor.angle;
    while (wrapPos != playerPos)
    {
      wrapPos--;
      if (wrapPos < 0)
        wrapPos = 7;
      dirCCW++;
    }
    
    if ((this.counterA2 % 2 == 0) && (!this.bonusActive))
    {
      // On a tie, as with 4 steps each way, the turn is clockwise.
      if (dirCW <= dirCCW)
        this.rightActor.previousAngle += 1;
      else
        this.rightActor.previousAngle -= 1;
    }
    else if (dirCW <= dirCCW)
      this.rightActor.previousAngle += 1;
    else
      this.rightActor.previousAngle -= 1;

    // Wrap after the step so direction stays in 0..7 for the next call's counting loops.
    if (this.rightActor.previousAngle > 7)
      this.rightActor.previousAngle = 0;
    if (this.rightActor.previousAngle < 0)
      this.rightActor.previousAngle = 7;
    // Reaching the target ends the turn, which frees the bucket and restarts kickTicks.
    if (this.rightActor.previousAngle == this.rightActor.angle)
    { 

      this.bucketBusy = false;
      this.kickTicks = 0;
    }
  }

  private void swingLeftActor()
  {
    if (this.leftActor.x >= this.ballX)
    {
      // The actor moves only while ballsInPlay is even. Whether it steps forward or back depends
      // on which side of the ball it stands and on dashHeld.
      if (this.ballsInPlay % 2 == 0)
      {
        if (this.dashHeld)
          this.leftActor.rotateLeft();
        else
          this.leftActor.rotateRight();
      }
      if (this.leftActor.facing == 4)
        this.dashHeld = false;
      // With the ball to the left, the strike lands on frame 6. Frame 4 clears the hold first, so
      // a held attack strikes only after releasing.
      if ((this.leftActor.facing == 6) && (!this.dashHeld))
      {

        this.caught = false;
        
        this.bossActive = false;
        this.ballsInPlay = 0;
        if (tryStrike(0))
        {
          
          this.ballPending = true;
          this.ballVisible = true;
          this.bucketMovedLeft = true;
          this.bounced = false;
          this.bucketStep = 0;
          // Each strike costs 10 stamina. hitsB counts this side's consecutive strikes, and hitsA
          // is reset.
          this.leftActor.health -= 10;
          this.hitsB += 1;
          this.hitsA = 0;          
          
          this.airborne = true;                     
          this.dirty = true;

          // scatter the items from the ball position with random velocities
          for (int bi = 0; bi < this.itemPositions.length; bi++)
          { 
            this.itemPositions[bi][0] = this.ballX;
            this.itemPositions[bi][1] = this.ballY;
            this.itemPositions[bi][2] = this.ballFallDistance;
            this.itemVelocities[bi][0] = (this.cameraLimits[0] - randomBelow(2 * this.cameraLimits[0]));
            this.itemVelocities[bi][1] = (this.cameraLimits[1] - randomBelow(2 * this.cameraLimits[1]));
            this.itemVelocities[bi][2] = randomBelow(this.cameraLimits[2]);
          }

          dropItem(0);
        }
      }
    }
    if (this.leftActor.x < this.ballX)
    {
      if (this.ballsInPlay % 2 == 0)
      {
        if (this.dashHeld)
          this.leftActor.rotateRight();
        else
          this.leftActor.rotateLeft();
      }
      if (this.leftActor.facing == 4)
        this.dashHeld = false;
      // With the ball to the right, the strike lands on frame 2.
      if ((this.leftActor.facing == 2) && (!this.dashHeld))
      {

        this.caught = false;
        
        this.bossActive = false;
        this.ballsInPlay = 0;

        if (tryStrike(0))
        {
          
          this.ballPending = true;
          this.ballVisible = true;
          this.bucketMovedLeft = true;
          this.bounced = false;
          this.bucketStep = 0;
          this.leftActor.health -= 10;
          this.hitsB += 1;
          this.hitsA = 0;                    
          
          this.airborne = true;
          
          this.dirty = true;

          for (int bi = 0; bi < this.itemPositions.length; bi++)
          { 
            this.itemPositions[bi][0] = this.ballX;
            this.itemPositions[bi][1] = this.ballY;
            this.itemPositions[bi][2] = this.ballFallDistance;
            this.itemVelocities[bi][0] = (this.cameraLimits[0] - randomBelow(2 * this.cameraLimits[0]));
            this.itemVelocities[bi][1] = (this.cameraLimits[1] - randomBelow(2 * this.cameraLimits[1]));
            this.itemVelocities[bi][2] = randomBelow(this.cameraLimits[2]);
          }

          dropItem(0);
        }
      }
    }
  }

  private void swingRightActor()
  {
    if (this.rightActor.x - this.ballX >= 0)
    { 
      
      if (this.ballsInPlay % 2 == 0)
      {
        if (this.gameOver)
          this.rightActor.rotateRight();
        else
          this.rightActor.rotateLeft();
      }
      // For this actor, frame 0 releases the hold. The strike lands on frame 6 with the ball to
      // the left and on frame 2 with it to the right.
      if (this.rightActor.facing == 0)
        this.gameOver = false;
      if ((this.rightActor.facing == 6) && (!this.gameOver))
      { 
        
        this.paused = false;
        
        this.ballsInPlay = 0;
        
          // If the bet is refused, nothing below runs. The ball count has already been reset.
          if (!tryStrike(1))
            return;
          
          this.ballVisible = false;
          this.bucketMovedLeft = true;
          this.aiming = false;
          this.bounced = false;
          this.bucketStep = 1;
          this.rightActor.health -= 10;
          // hitsA counts this side's consecutive strikes, and hitsB is reset.
          this.hitsA += 1;
          this.hitsB = 0;
          this.ballPending = false;
          
          this.airborne = true;
          
          this.dirty = true;

          for (int bi = 0; bi < this.itemPositions.length; bi++)
          { 
            this.itemPositions[bi][0] = this.ballX;
            this.itemPositions[bi][1] = this.ballY;
            this.itemPositions[bi][2] = this.ballFallDistance;
            this.itemVelocities[bi][0] = (this.cameraLimits[0] - randomBelow(2 * this.cameraLimits[0]));
            this.itemVelocities[bi][1] = (this.cameraLimits[1] - randomBelow(2 * this.cameraLimits[1]));
            this.itemVelocities[bi][2] = randomBelow(this.cameraLimits[2]);
          }
       
          dropItem(1);
      }
    }
    else
    {
      if (this.ballsInPlay % 2 == 0)
      {
        if (this.gameOver)
          this.rightActor.rotateLeft();
        else
          this.rightActor.rotateRight();
      }
      if (this.rightActor.facing == 0)
        this.gameOver = false;
      if ((this.rightActor.facing == 2) && (!this.gameOver))
      { 
        
        this.paused = false;
        
        this.ballsInPlay = 0;
        if (tryStrike(1))
        {
          this.ballVisible = false;
          this.bucketMovedLeft = true;
          this.aiming = false;
          this.bounced = false;
          this.bucketStep = 1;
          this.rightActor.health -= 10;
          this.hitsA += 1;
          this.hitsB = 0;
          this.ballPending = false;
          
          this.airborne = true;
          
          this.dirty = true;

          for (int bi = 0; bi < this.itemPositions.length; bi++)
          { 
            this.itemPositions[bi][0] = this.ballX;
            this.itemPositions[bi][1] = this.ballY;
            this.itemPositions[bi][2] = this.ballFallDistance;
            this.itemVelocities[bi][0] = (this.cameraLimits[0] - randomBelow(2 * this.cameraLimits[0]));
            this.itemVelocities[bi][1] = (this.cameraLimits[1] - randomBelow(2 * this.cameraLimits[1]));
            this.itemVelocities[bi][2] = randomBelow(this.cameraLimits[2]);
          }
        
          dropItem(1);
        }
      }
    }
  }

  private void loadRecordStore()
  {
    try
    {
      this.recordHolder = new RecordHolder();
      int nrRecords = this.recordHolder.openStore();
      byte[] tmpBytes = new byte[4];
      
      // openStore returns 0 when opening fails as well. recordStore is then null, addRecord
      // throws, the outer catch prints it, and screenState is left unchanged.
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
        // This is the first record added to a new store, so it gets record ID 1, the ID every
        // later getRecord and setRecord uses.
        this.recordHolder.recordStore.addRecord(sData, 0, sData.length);
        
        this.screenState = 1;
      } else {
        try
        {
          byte[] data = this.recordHolder.recordStore.getRecord(1);
          for (int u = 0; u < 6; u++)
          {
            for (int o = 0; o < 4; o++)
            {
              tmpBytes[o] = data[(u * 9 + 5 + o)];
            }
            int tmpScore;
            // bestScore becomes the highest stored score. If the read fails, it keeps its old
            // value, and the screen still advances.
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
  private void updateRecordScreen()
  {
    switch (this.fadeSlideState)
    {
    case 0:
      // The slide runs from 176 to 56 in steps of 10, 12 frames each way. The equality test needs
      // the step to divide the 120 distance exactly, or the state never changes.
      if (this.fadeSlideX > 56)
        this.fadeSlideX -= 10;
      if (this.fadeSlideX == 56)
      {
        try
        {
          // The table is read only once the panel has stopped, and drawRecordScreen reads
          // recordData only in state 1. It is set back to null on the way out.
          this.recordData = this.recordHolder.recordStore.getRecord(1);
        }
        catch (Exception e)
        {
          System.out.println("Can't load record in RunShowRecord()  " + e);
        }
        this.fadeSlideState = 1;
      }
      break;
    case 1:
      if (this.confirmPressed)
        this.fadeSlideState = 2;
      break;
    case 2:
      if (this.fadeSlideX < 176)
      {
        this.fadeSlideX += 10;
      } else {
        this.fadeSlideState = 0;
        
        this.screenState = 19;
        this.recordData = null;
      }
    }
    clearKeyStates();
  }

  private void drawRecordScreen(Graphics g)
  {
    g.drawImage(this.backgroundImage2, 0, 0, 0);
    BitmapFont.setGraphics(g);
    BitmapFont.setSpacing(0);
    BitmapFont.setFont(0);

    // A 3x3 frame of tiles, all placed by the size of tile 0, so all nine tiles should share that
    // size.
    g.drawImage(this.digitImages[0], this.fadeSlideX, 36, 0);
    g.drawImage(this.digitImages[1], this.fadeSlideX + this.digitImages[0].getWidth(), 36, 0);
    g.drawImage(this.digitImages[2], this.fadeSlideX + 2 * this.digitImages[0].getWidth(), 36, 0);

    g.drawImage(this.digitImages[3], this.fadeSlideX, 36 + this.digitImages[0].getHeight(), 0);
    g.drawImage(this.digitImages[4], this.fadeSlideX + this.digitImages[0].getWidth(), 36 + this.digitImages[0].getHeight(), 0);
    g.drawImage(this.digitImages[5], this.fadeSlideX + 2 * this.digitImages[0].getWidth(), 36 + this.digitImages[0].getHeight(), 0);

    g.drawImage(this.digitImages[6], this.fadeSlideX, 36 + 2 * this.digitImages[0].getHeight(), 0);
    g.drawImage(this.digitImages[7], this.fadeSlideX + this.digitImages[0].getWidth(), 36 + 2 * this.digitImages[0].getHeight(), 0);
    g.drawImage(this.digitImages[8], this.fadeSlideX + 2 * this.digitImages[0].getWidth(), 36 + 2 * this.digitImages[0].getHeight(), 0);

    BitmapFont.drawString(this.hintLabels2[0], this.fadeSlideX + 60, 46, 1);
    
    if (this.fadeSlideState == 1)
    {
      for (int u = 0; u < 6; u++)
      {
        String str = (u + 1) + ". ";
        for (int o = 0; o < 5; o++)
        {
          str = str + this.alphabet.charAt(this.recordData[(u * 9 + o)]);
        }
        // BitmapFont.getWidth() serves as the row height here. Each of the six rows sits one step
        // lower than the one before it.
        BitmapFont.drawString(str, this.fadeSlideX + 10, 51 + (u + 1) * BitmapFont.getWidth(),
          4);

        byte[] tmpBytes = new byte[4];
        for (int o = 0; o < 4; o++)
        {
          tmpBytes[o] = this.recordData[(u * 9 + 5 + o)];
        }
        BitmapFont.drawString("" + bytesToInt(tmpBytes), 
          166, 51 + (u + 1) * BitmapFont.getWidth(),
          8);
      }
    }
  }

  private void updateNameEntry()
  {
    if (this.cancelRequested)
    {
      this.cursorDigit = 0;
      this.digitIndex = 0;

      this.screenState = 7;
      this.bestScore = this.score;

      // The name being entered is entry 0: bytes 0..4 hold the name and 5..8 the score. Cancelling
      // keeps whatever name bytes are already there and stores only the score.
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

      this.animFrame2 = 0;
      return; }
    else if ((this.confirmPressed) && (this.digitIndex >= 4))
    {

      this.screenState = 7;

      this.recordData[this.digitIndex] = this.cursorDigit;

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

      this.cursorDigit = 0;
      this.digitIndex = 0;
      this.recordData = null;

      this.animFrame2 = 0;
    }
    else
    {
      // Up and down are both applied before the wrap, so pressing both leaves the letter
      // unchanged. cursorDigit is a byte, so alphabet can have at most 127 usable characters.
      if (this.keyUp)
        this.cursorDigit = ((byte)(this.cursorDigit + 1));
      if (this.downKeyHeld)
        this.cursorDigit = ((byte)(this.cursorDigit - 1));
      // Wrap the letter cursor within 0..alphabet length - 1, the range charAt accepts.
      if (this.cursorDigit < 0)
        this.cursorDigit = ((byte)(this.alphabet.length() - 1));
      if (this.cursorDigit > (byte)(this.alphabet.length() - 1))
        this.cursorDigit = 0;
      if (this.confirmPressed)
      {

        this.recordData[this.digitIndex] = this.cursorDigit;
        this.digitIndex += 1;
      }
    }
    clearKeyStates();
  }

  private void drawNameEntry(Graphics g)
  {
    g.drawImage(this.digitImages[0], 29, 34, 0);
    g.drawImage(this.digitImages[1], 29 + this.digitImages[0].getWidth(), 34, 0);
    g.drawImage(this.digitImages[2], 29 + 2 * this.digitImages[0].getWidth(), 34, 0);

    g.drawImage(this.digitImages[3], 29, 34 + this.digitImages[0].getHeight(), 0);
    g.drawImage(this.digitImages[4], 29 + this.digitImages[0].getWidth(), 34 + this.digitImages[0].getHeight(), 0);
    g.drawImage(this.digitImages[5], 29 + 2 * this.digitImages[0].getWidth(), 34 + this.digitImages[0].getHeight(), 0);

    g.drawImage(this.digitImages[6], 29, 34 + 2 * this.digitImages[0].getHeight(), 0);
    g.drawImage(this.digitImages[7], 29 + this.digitImages[0].getWidth(), 34 + 2 * this.digitImages[0].getHeight(), 0);
    g.drawImage(this.digitImages[8], 29 + 2 * this.digitImages[0].getWidth(), 34 + 2 * this.digitImages[0].getHeight(), 0);

    BitmapFont.setGraphics(g);
    BitmapFont.setSpacing(0);
    BitmapFont.setFont(0);

    BitmapFont.drawString(this.hintLabels2[0], 88, 44, 1);

    String str = "1. ";
    
    for (int u = 0; u < this.digitIndex; u++)
    {
      str = str + this.alphabet.charAt(this.recordData[u]);
    }
    str = str + this.alphabet.charAt(this.cursorDigit);
    
    // Row 1 is the entry being edited: confirmed letters, then the letter under the cursor.
    BitmapFont.drawString(str, 39, 47 + BitmapFont.getWidth(), 4);

    g.setColor(255, 255, 255);
    // blinking cursor after the entered name
    if (this.animFrame2 < 13)
      g.drawLine(40 + BitmapFont.stringWidth(str), 47 + BitmapFont.getWidth(), 40 + BitmapFont.stringWidth(str), 57 + BitmapFont.getWidth());
    BitmapFont.drawString("" + this.score, 136, 47 + BitmapFont.getWidth(),
      8);

    // Rows 2..6 come straight from the table, entries 1..5.
    for (int u = 1; u < 6; u++)
    {
      String str2 = (u + 1) + ". ";
      for (int o = 0; o < 5; o++)
      {
        str2 = str2 + this.alphabet.charAt(this.recordData[(u * 9 + o)]);
      }
      BitmapFont.drawString(str2, 39, 47 + (u + 1) * BitmapFont.getWidth(), 4);

      byte[] tmpBytes = new byte[4];
      for (int o = 0; o < 4; o++)
      {
        tmpBytes[o] = this.recordData[(u * 9 + 5 + o)];
      }
      BitmapFont.drawString("" + bytesToInt(tmpBytes), 
        136, 47 + (u + 1) * BitmapFont.getWidth(), 8);
    }
  }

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
    g.drawImage(this.digitImages[0], 29, 52, 0);
    g.drawImage(this.digitImages[1], 29 + this.digitImages[0].getWidth(), 52, 0);
    g.drawImage(this.digitImages[2], 29 + 2 * this.digitImages[0].getWidth(), 52, 0);

    // Tile rows 3..5 are left out, so this frame is two tiles tall.
    g.drawImage(this.digitImages[6], 29, 52 + this.digitImages[0].getHeight(), 0);
    g.drawImage(this.digitImages[7], 29 + this.digitImages[0].getWidth(), 52 + this.digitImages[0].getHeight(), 0);
    g.drawImage(this.digitImages[8], 29 + 2 * this.digitImages[0].getWidth(), 52 + this.digitImages[0].getHeight(), 0);

    BitmapFont.setGraphics(g);
    BitmapFont.setSpacing(0);

    BitmapFont.setFont(1);
    for (int i = 0; i < this.helpLines.length; i++)
    {
      BitmapFont.drawString(this.helpLines[i], 88, 62 + i * BitmapFont.getWidth(), 1);
    }

    BitmapFont.setFont(0);
    BitmapFont.drawString(this.difficultyLabels[2], 88, 106, 1);
  }
  private void updateRecordsMenu()
  {
    switch (this.fadeStep)
    {
    case 0:
      // The menu panel slides from 176 to 36 in steps of 10, 14 frames. As with the record screen,
      // the step must divide the 140 distance exactly.
      if (this.columnX > 36)
        this.columnX -= 10;
      if (this.columnX == 36)
        this.fadeStep = 1;
      break;
    case 1:
      if ((this.keyUp) || (this.keyLeft))
        this.labelIndex -= 1;
      if ((this.downKeyHeld) || (this.downKeyAlt))
        this.labelIndex += 1;
      // Selection wraps around the four menu labels in both directions.
      if (this.labelIndex < 0)
        this.labelIndex = (this.hintLabels2.length - 1);
      if (this.labelIndex > this.hintLabels2.length - 1)
        this.labelIndex = 0;
      if (this.confirmPressed)
        this.fadeStep = 2;
      break;
    case 2:
      if (this.columnX < 176)
      {
        this.columnX += 10;
      } else {
        this.fadeStep = 0;

        // 0 to 4, 1 for the record check, 2 to 20, 3 back to 1 with the selection reset.
        switch (this.labelIndex)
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
              if (this.score < bytesToInt(oldScore)) {tmpIndex++;continue;}
              this.insertIndex = tmpIndex;

              // Shift from the bottom up so no entry is overwritten before it is copied. The sixth
              // entry falls off. The new slot keeps the name bytes copied down from the entry it
              // displaced until they are overwritten.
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

              this.screenState = 21;

              break;
            }

            // A negative insertIndex here means no entry was beaten, so the score is not entered.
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
          this.labelIndex = 0;
        }
      }
      break;
    }

    clearKeyStates();
  }

  public final class RecordHolder
  {
    public RecordStore recordStore = null;

    public String storeName = "";

    public RecordHolder()
    {
      this.storeName = "MediaMobile_snickers_v1.0";
    }

    public final int openStore()
    {
      int numRecords = 0;
      try
      {
          // Passing true creates the store if it is missing. On any failure, 0 is returned, and
          // the caller treats that like an empty store.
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
