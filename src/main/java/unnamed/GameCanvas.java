package unnamed;

import Container.GameMidlet;

import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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

        int[] indices = new int[]{0, 1, 2, 3, 4};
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
                            updateMenu2();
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
                            updateMenu4();
                            break;
                        case 4:
                            updateRecordScreen();
                            break;
                        case 5:
                            updateOptions2();
                            break;
                        case 6:
                            // This state quits on every tick it stays active, not just once.
                            midlet.quit();
                            break;
                        case 7:
                            updateMenu3();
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
                            updateIntro();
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
                            updateInfoTrigger();
                            break;
                        case 19:
                            updateMenu();
                            break;
                        case 20:
                            updateOptions();
                            break;
                        case 21:
                            updateCodeEntry();
                            ++animFrame2;
                            if (animFrame2 >= 24) {
                                animFrame2 = 0;
                            }
                            break;
                        case 22:
                            updateConfirm();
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
                    drawTitle(graphics);
                    break;
                case 2:
                    drawGame(graphics);
                    break;
                case 3:
                    drawMenu2(graphics);
                    break;
                case 4:
                    drawRecordScreen(graphics);
                    break;
                case 5:
                    drawOptions(graphics);
                    break;
                case 6:
                default:
                    break;
                case 7:
                    // The game scene is drawn first and the overlay second, so the menu or intro
                    // appears on top of the field.
                    drawGame(graphics);
                    drawMenu(graphics);
                    break;
                case 8:
                    drawFirstMenu(graphics);
                    break;
                case 9:
                    drawSecondMenu(graphics);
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
                    drawIntro(graphics);
                    break;
                case 17:
                    drawNameEntry(graphics);
                    break;
                case 18:
                    drawInfoScreen(graphics);
                    break;
                case 19:
                    drawMenuRow(graphics);
                    break;
                case 20:
                    drawOptions2(graphics);
                    break;
                case 21:
                    drawCodeEntry(graphics);
                    break;
                case 22:
                    drawHelp(graphics);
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


    private void updateMenu2() {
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


    private void drawTitle(Graphics graphics) {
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

}
