package unnamed;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas
        extends FullCanvas
        implements Runnable {
    public long startTime = 0L;
    public long lastTime = 0L;
    public long frameDelay = 62L;
    public int phase = 0;
    public boolean flagA = false;
    public boolean flagB = false;
    public boolean flagC = false;
    public int hitCount = 0;
    public int ballsInPlay = 0;
    public boolean advancing = false;
    public int roundTimer = 0;
    public boolean caught = false;
    public boolean dashHeld = false;
    public boolean paused = false;
    public boolean gameOver = false;
    public boolean introShown = false;
    public boolean aiActive = false;
    public int fireCounter = 0;
    public int counterB2 = 0;
    public boolean flagK = false;
    public int counterC = 0;
    public boolean particlesActive = false;
    public boolean pickupDoneA = false;
    public boolean effectB = false;
    public int attackTicks = 0;
    public boolean pickupDoneB = false;
    public boolean pickupShownB = false;
    public int counterG = 0;
    public boolean cooldown = false;
    public int cooldownTimer = 0;
    public boolean catchBonusArmed = false;
    public boolean ballReady = false;
    public boolean bossActive = false;
    public boolean ballPending = false;
    public boolean fireRequested = false;
    public int score = 0;
    public int counterK = 0;
    public boolean flagV = false;
    public int fadeLevel = 100;
    public int catchX = 0;
    public int animOffset = 0;
    public boolean ballHeld = false;
    public int ballOwnerTicks = 0;
    public boolean attackHeld = false;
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
    public Image[] arrowImages2 = new Image[2];
    public Image[] ballImages = new Image[9];
    public Image[] digitImages2 = new Image[16];
    public int frameIndex = 0;
    public int frameCounter = 0;
    public boolean[] occupied = new boolean[16];
    public int[][] tilePositions = new int[16][2];
    public int[][] mapPoints;
    public int[][] cornerScreen = new int[4][2];
    public int counterA = 0;
    public int counterB = 0;
    public boolean bucketBusy = false;
    public int shotKind = 0;
    public int catchFlash = 0;
    public boolean bounced = false;
    public boolean bucketMovedLeft = false;
    public int hitsB = 0;
    public int hitsA = 0;
    public boolean ballCaught = false;
    public int bounceCount = 0;
    public Actor leftActor;
    /**
     * leftActor's per-frame step in updateFrame; 9000 after pickup 5.
     */
    public int ballMaxX = 4500;
    /**
     * rightActor's per-frame step in updateFrame; 9000 after pickup 5.
     */
    public int ballMaxY = 4500;
    public boolean ballVisible;
    public Actor rightActor;
    public int aimMode = 0;
    public int deltaX = 0;
    public int deltaY = 0;
    public boolean airborne = false;
    public int ballX;
    public int ballY;
    public int ballFallDistance;
    public int ballVx;
    public int ballVy;
    public int ballVelocity;
    public Motion itemA;
    public Motion itemB;
    public boolean superShotA = false;
    public boolean superShotB = false;
    public int[][] bubblePos = new int[5][2];
    public int[] bubbleTimer = new int[5];
    public int[] bubbleFrame = new int[5];
    public int bubbleTick = 0;
    public int offsetY = -40;
    public int offsetX = 0;
    public int itemOffsetB = 176;
    public int itemOffsetA = 0;
    public boolean cancelRequested = false;
    public boolean keyUp = false;
    public boolean downKeyHeld = false;
    public boolean downKeyAlt = false;
    public boolean keyLeft = false;
    public boolean armed = false;
    public boolean fireAltHeld = false;
    public boolean attackKey = false;
    public int screenState = 10;
    public int level = 0;
    public int menuIndex = 0;
    public int goalsB = 0;
    public int rightHeadY = 0;
    public int leftHeadX = 0;
    public int foulsA = 0;
    public int foulsB = 0;
    public int cornersA = 0;
    public int itemAScreenX = 0;
    public int itemAScreenY = 0;
    public int itemAShadowX = 0;
    public int itemAShadowY = 0;
    public int itemBScreenX = 0;
    public int itemBScreenY = 0;
    public int itemBShadowX = 0;
    public int itemBShadowY = 0;
    public int[][] itemPositions = new int[20][3];
    public int[][] particlePosition = new int[20][2];
    public int[][] itemVelocities = new int[20][3];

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
            if (this.rightActor.lives == 0) {
                score += 40 * (this.level + 1);
                counterK = 40 * (this.level + 1);
                flagV = true;
                this.ballCaught = true;
                this.catchFlash = 2;
            }
            if (this.leftActor.lives == 0) {
                this.ballCaught = true;
                this.catchFlash = 3;
            }
            if (this.rightActor.stamina <= 0) {
                score += 20 * (this.level + 1);
                counterK = 20 * (this.level + 1);
                flagV = true;
                this.ballCaught = true;
                this.catchFlash = 2;
            }
            if (this.leftActor.stamina <= 0) {
                this.ballCaught = true;
                this.catchFlash = 3;
            }
        }
        // fadeLevel climbs 7 per frame while at most 150, so from 100 it stops at 156 after 8
        // frames. bossActive is never cleared here.
        if ((this.fireAltHeld || this.armed) && this.fadeLevel <= 150) {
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
            if (this.ballFallDistance <= 20000 && (this.ballVx != 0 || this.ballVy != 0) && !this.ballPending && this.checkBucketHit(0)) {
                this.bucketBusy = true;
                this.ballVisible = true;
                this.bucketMovedLeft = false;
                this.shotKind = 0;
                ++this.hitsA;
                this.hitsB = 0;
                this.airborne = true;
                this.ballPending = true;
                this.fireCounter = 0;
                // With superShotB armed, a left touch costs leftActor a life and ends the rally
                // with code 5.
                if (this.superShotB) {
                    --this.leftActor.lives;
                    this.catchX = this.ballX;
                    this.animOffset = this.ballY;
                    this.superShotB = false;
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
                this.bucketBusy = true;
                ++this.hitsA;
                this.airborne = true;
                this.cooldown = true;
                if (this.superShotB) {
                    --this.leftActor.lives;
                    this.catchX = this.ballX;
                    this.animOffset = this.ballY;
                    this.superShotB = false;
                    this.ballHeld = true;
                    this.ballReady = false;
                    this.ballCaught = true;
                    this.catchFlash = 5;
                }
            }
            // After a bounce and 24 ticks of counterB2, the right actor picks one of two strike
            // points at random, once while flagK is set, and walks toward it.
            if (this.bounced && this.counterB2 >= 24) {
                this.rightActor.turnTo(0);
                if (this.flagK) {
                    this.counterC = GameCanvas.randomBelow(2);
                    this.flagK = false;
                }
                int n3 = 0;
                int n4 = 0;
                if (this.counterC == 0) {
                    // The target point is 32500 left of rightActor and 2500 further along y (the
                    // "- -2500" adds).
                    this.deltaX = this.ballMaxY * GameCanvas.sign(this.ballX - (this.rightActor.x - 32500));
                    this.deltaY = this.ballMaxY * GameCanvas.sign(this.ballY - (this.rightActor.y - -2500));
                    n3 = this.rightActor.x - 32500;
                    n4 = this.rightActor.y - -2500;
                } else {
                    this.deltaX = this.ballMaxY * GameCanvas.sign(this.ballX - (this.rightActor.x + 37500));
                    this.deltaY = this.ballMaxY * GameCanvas.sign(this.ballY - this.rightActor.y);
                    n3 = this.rightActor.x + 37500;
                    n4 = this.rightActor.y;
                }
                // The overshoot test below divides before multiplying so the product stays in int
                // range. Because of truncation, a step that would land within 999 units of the
                // ball on either side yields 0 and is still taken. X is stepped in preference; y
                // moves only in frames where the x step fails the test. Stepping also happens at
                // stamina 0 but not below.
                if (this.rightActor.stamina >= 0) {
                    // step toward the target only while it does not overshoot it
                    if ((n3 + this.deltaX - this.ballX) / 1000 * (n3 - this.ballX) / 1000 >= 0) {
                        this.rightActor.x += this.deltaX;
                    } else if ((n4 + this.deltaY - this.ballY) / 1000 * (n4 - this.ballY) / 1000 >= 0) {
                        this.rightActor.y += this.deltaY;
                    }
                }
                if (this.counterC == 0 && this.ballX >= this.rightActor.x - 55000 && this.ballX <= this.rightActor.x - 10000 && this.ballY <= this.rightActor.y - -25000 && this.ballY >= this.rightActor.y - 20000) {
                    this.bucketBusy = true;
                    this.bounced = false;
                    this.counterB2 = 0;
                    this.shotKind = 1;
                    this.airborne = false;
                    this.paused = true;
                    this.gameOver = true;
                }
                if (this.counterC == 1 && this.ballX >= this.rightActor.x + 15000 && this.ballX <= this.rightActor.x + 60000 && this.ballY <= this.rightActor.y - -15000 && this.ballY >= this.rightActor.y - 0) {
                    this.bucketBusy = true;
                    this.bounced = false;
                    this.counterB2 = 0;
                    this.shotKind = 1;
                    this.airborne = false;
                    this.paused = true;
                    this.gameOver = true;
                }
            }
            // Level selects the right side's AI routine; levels other than 0–2 run none.
            if (this.ballVisible) {
                this.aiActive = true;
                switch (this.level) {
                    case 0: {
                        this.updateMovement();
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
                    System.out.println(new StringBuffer().append("select = ").append(this.aimMode).toString());
                    this.paused = true;
                    this.gameOver = true;
                }
                if (this.rightActor.facing == 6 && !this.paused && this.aimMode == 0 && this.ballFallDistance + this.ballVelocity * 7 <= 80000 && this.ballY + this.ballVy * 7 <= this.rightActor.y - -25000 && this.ballY + this.ballVy * 7 >= this.rightActor.y - 20000 && this.ballX + this.ballVx * 7 >= this.rightActor.x - 55000 && this.ballX + this.ballVx * 7 <= this.rightActor.x - 10000) {
                    this.paused = true;
                    this.gameOver = true;
                }
                // The right side's pop uses 5400. It clears ballPending, letting the left's
                // checkBucketHit contact fire again.
                if (this.aimMode == 2 && this.ballY <= this.rightActor.y + 15000 && this.ballY >= this.rightActor.y - 15000 && this.ballX >= this.rightActor.x - 15000 && this.ballX <= this.rightActor.x + 15000 && this.ballFallDistance <= 30000) {
                    this.ballVx = 0;
                    this.ballVy = 0;
                    this.ballVelocity = 5400;
                    this.bucketMovedLeft = false;
                    this.ballVisible = true;
                    ++this.hitsB;
                    this.hitsA = 0;
                    this.airborne = true;
                    this.ballPending = false;
                    this.cooldown = true;
                    // With superShotA armed, a right touch costs rightActor a life, scores 10 per
                    // level step and ends the rally with code 4.
                    if (this.superShotA) {
                        --this.rightActor.lives;
                        score += 10 * (this.level + 1);
                        this.counterK = 10 * (this.level + 1);
                        this.flagV = true;
                        this.catchX = this.ballX;
                        this.animOffset = this.ballY;
                        this.superShotA = false;
                        this.ballHeld = true;
                        this.ballReady = false;
                        this.ballCaught = true;
                        this.catchFlash = 4;
                    }
                }
                if (this.ballFallDistance <= 20000 && this.aimMode == 1 && this.checkBucketHit(1)) {
                    System.out.println("EasyBlow true");
                    this.bucketBusy = true;
                    this.ballVisible = true;
                    this.bounced = false;
                    this.bucketMovedLeft = false;
                    this.shotKind = 1;
                    ++this.hitsB;
                    this.hitsA = 0;
                    this.ballPending = false;
                    this.airborne = true;
                    if (this.superShotA) {
                        --this.rightActor.lives;
                        score += 10 * (this.level + 1);
                        this.counterK = 10 * (this.level + 1);
                        this.flagV = true;
                        this.catchX = this.ballX;
                        this.animOffset = this.ballY;
                        this.superShotA = false;
                        this.ballReady = false;
                        this.ballHeld = true;
                        this.ballCaught = true;
                        this.catchFlash = 4;
                    }
                }
            }
            if (this.leftActor.stamina != 0) {
                // Bounds are tested before the step, so an actor can pass one by a step: at y
                // 212000, moving up lands at 207500. Each step costs one stamina.
                if (this.keyUp && this.leftActor.y - 15000 >= 197000) {
                    if (!this.flagC) {
                        // A new turn is set only when no turn is in progress. While turnState
                        // differs from turnTarget the actor turns instead of moving, and flagC
                        // hands the turn to moveTowardTarget. Codes: 0 is -y, 4 is +y, 2 is +x, 6
                        // is -x.
                        this.leftActor.turnTo(0);
                    }
                    if (this.leftActor.turnState != this.leftActor.turnTarget) {
                        this.flagC = true;
                    } else {
                        this.leftActor.y -= this.ballMaxX;
                        --this.leftActor.stamina;
                    }
                }
                if (this.downKeyHeld && this.leftActor.y - 15000 <= 394000) {
                    if (!this.flagC) {
                        this.leftActor.turnTo(4);
                    }
                    if (this.leftActor.turnState != this.leftActor.turnTarget) {
                        this.flagC = true;
                    } else {
                        this.leftActor.y += this.ballMaxX;
                        --this.leftActor.stamina;
                    }
                }
                if (this.downKeyAlt && this.leftActor.x - 55000 <= 204000) {
                    if (!this.flagC) {
                        this.leftActor.turnTo(2);
                    }
                    if (this.leftActor.turnState != this.leftActor.turnTarget) {
                        this.flagC = true;
                    } else {
                        this.leftActor.x += this.ballMaxX;
                        --this.leftActor.stamina;
                    }
                }
                if (this.keyLeft && this.leftActor.x >= -60000) {
                    if (!this.flagC) {
                        this.leftActor.turnTo(6);
                    }
                    if (this.leftActor.turnState != this.leftActor.turnTarget) {
                        this.flagC = true;
                    } else {
                        this.leftActor.x -= this.ballMaxX;
                        --this.leftActor.stamina;
                    }
                }
            }
            if (this.ballX < this.leftActor.x - 10000 && this.ballY < this.leftActor.y + 15000 && this.leftActor.facing != 6 && !this.caught) {
                this.leftActor.turnCounterClockwise();
            }
            if (this.ballX > this.leftActor.x + 10000 && this.ballY < this.leftActor.y + 15000 && this.leftActor.facing != 2 && !this.caught) {
                this.leftActor.turnClockwise();
            }
            if (this.ballX < this.rightActor.x - 10000 && this.ballY > this.rightActor.y - 15000 && this.rightActor.facing != 6 && !this.paused) {
                this.rightActor.turnClockwise();
            }
            if (this.ballX > this.rightActor.x + 10000 && this.ballY > this.rightActor.y - 15000 && this.rightActor.facing != 2 && !this.paused) {
                this.rightActor.turnCounterClockwise();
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
            System.out.println(new StringBuffer().append("type = ").append(this.itemA.frames).toString());
            // Pickup box: 15000 either side in x, 30000 before to 15000 after in y, and at most
            // 20000 high. A frames value outside 1–5 still consumes the item and scores.
            if (this.itemA.x + 10 >= this.leftActor.x - 15000 && this.itemA.x - 10 <= this.leftActor.x + 15000 && this.itemA.y + 10 >= this.leftActor.y - 30000 && this.itemA.y - 10 <= this.leftActor.y + 15000 && this.itemA.z <= 20000) {
                switch (this.itemA.frames) {
                    case 1: {
                        this.resetFlags(0);
                        ++this.counterA;
                        break;
                    }
                    case 2: {
                        this.resetFlags(0);
                        this.leftActor.addStamina(1000);
                        break;
                    }
                    case 3: {
                        this.resetFlags(0);
                        this.superShotA = true;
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
                        this.resetFlags(0);
                        this.attackHeld = true;
                        break;
                    }
                    case 5: {
                        this.resetFlags(0);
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
                this.effectB = true;
                this.attackTicks = 0;
                this.pickupDoneA = false;
                this.offsetX = 0;
                this.offsetY = -40;
            }
            this.itemA.update();
            Motion motion = this.itemA;
            // Gravity on the item. Friction applies only on frames where z is exactly 0: each axis
            // loses 100 and snaps to 0 once below 100, so dx 350 goes 250, 150, 50, 0.
            motion.dz -= 200;
            if (this.itemA.z == 0) {
                Motion motion2 = this.itemA;
                int n = Math.abs(this.itemA.dx) >= 100 ? motion2.dx - GameCanvas.sign(this.itemA.dx) * 200 / 2 : 0;
                motion2.dx = n;
                motion2 = this.itemA;
                n = Math.abs(this.itemA.dy) >= 100 ? motion2.dy - GameCanvas.sign(this.itemA.dy) * 200 / 2 : 0;
                motion2.dy = n;
            }
        }
        if (this.itemB.active) {
            if (this.itemB.x <= 0 || this.itemB.x >= 204000) {
                this.itemB.dx = -this.itemB.dx;
            }
            if (this.itemB.y <= 0 || this.itemB.y >= 187000) {
                this.itemB.dy = -this.itemB.dy;
            }
            System.out.println(new StringBuffer().append("type2 = ").append(this.itemB.frames).toString());
            if (this.itemB.x + 10 >= this.rightActor.x - 15000 && this.itemB.x - 10 <= this.rightActor.x + 15000 && this.itemB.y + 10 >= this.rightActor.y - 30000 && this.itemB.y - 10 <= this.rightActor.y + 15000 && this.itemB.z <= 20000) {
                switch (this.itemB.frames) {
                    case 1: {
                        this.resetFlags(1);
                        ++this.counterB;
                        break;
                    }
                    case 2: {
                        this.resetFlags(1);
                        this.rightActor.addStamina(1000);
                        break;
                    }
                    case 3: {
                        this.resetFlags(1);
                        this.superShotB = true;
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
                        this.resetFlags(1);
                        this.enemyB = true;
                        break;
                    }
                    case 5: {
                        this.resetFlags(1);
                        this.flagB = true;
                        this.ballMaxY = 9000;
                        break;
                    }
                }
                this.itemB.active = false;
                this.pickupShownB = true;
                this.counterG = 0;
                this.pickupDoneB = false;
                this.itemOffsetA = 0;
                this.itemOffsetB = 176;
            }
            this.itemB.update();
            Motion motion = this.itemB;
            motion.dz -= 200;
            if (this.itemB.z == 0) {
                Motion motion3 = this.itemB;
                int n = Math.abs(this.itemB.dx) >= 100 ? motion3.dx - GameCanvas.sign(this.itemB.dx) * 200 / 2 : 0;
                motion3.dx = n;
                motion3 = this.itemB;
                n = Math.abs(this.itemB.dy) >= 100 ? motion3.dy - GameCanvas.sign(this.itemB.dy) * 200 / 2 : 0;
                motion3.dy = n;
            }
        }
        if (this.superShotA || this.superShotB) {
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
                        int[] nArray = this.bubblePos[i];
                        nArray[1] = nArray[1] - 8;
                    }
                    int[] nArray = this.bubbleFrame;
                    nArray[i] = nArray[i] + 1;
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
            // Far-wall reflections arm catchBonusArmed. Below, that ends the rally with code 1 for
            // shotKind 0 and code 0 for shotKind 1.
            if (this.ballY <= -30000 && this.ballX >= 70000 && this.ballX <= 189000) {
                this.ballVy = -this.ballVy;
                this.catchBonusArmed = true;
            }
            if (this.ballX <= this.cornerScreen[0][0] * 1000 && this.ballY >= 295500) {
                this.ballVx = -this.ballVx;
                this.catchBonusArmed = true;
            }
            if (this.ballX >= this.cornerScreen[3][0] * 1000 && this.ballY >= 137000 && this.ballY <= 257000) {
                this.ballVx = -this.ballVx;
                this.catchBonusArmed = true;
            }
            if (this.ballX >= (this.cornerScreen[3][0] + 20) * 1000 && this.ballY >= 0 && this.ballY <= 137000) {
                this.ballVx = -this.ballVx;
                this.catchBonusArmed = true;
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
            if (this.bucketBusy && (this.ballFallDistance - 10000) / 1000 <= 0 && this.ballVelocity <= 0) {
                // A super shot still armed on landing is spent here without costing a life.
                if (this.superShotA) {
                    this.superShotA = false;
                    this.catchX = this.ballX;
                    this.animOffset = this.ballY;
                    this.ballHeld = true;
                    this.ballReady = false;
                }
                if (this.superShotB) {
                    this.superShotB = false;
                    this.catchX = this.ballX;
                    this.animOffset = this.ballY;
                    this.ballHeld = true;
                    this.ballReady = false;
                }
                // For shotKind 0, a landing inside x 0..204000, y 0..197000 gives code 0, and
                // anywhere else 1. ShotKind 1 mirrors this, with y 197000..394000 giving 1.
                if (this.shotKind == 0) {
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
            if (this.catchBonusArmed && !this.ballCaught) {
                if (this.shotKind == 0) {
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
            if (this.hitsA > 3) {
                this.ballCaught = true;
                this.catchFlash = 1;
                this.ballVelocity = Math.abs(this.ballVelocity / 2);
            }
            if (this.hitsB > 3) {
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
        if (this.particlesActive) {
            // Particle vz loses 600 per frame and height floors at 0; vz is not reset on landing.
            for (int i = 0; i < this.itemPositions.length; ++i) {
                int[] nArray = this.itemPositions[i];
                nArray[0] = nArray[0] + this.itemVelocities[i][0];
                nArray = this.itemPositions[i];
                nArray[1] = nArray[1] + this.itemVelocities[i][1];
                nArray = this.itemPositions[i];
                nArray[2] = nArray[2] + this.itemVelocities[i][2];
                nArray = this.itemVelocities[i];
                nArray[2] = nArray[2] - 600;
                if (this.itemPositions[i][2] > 0) continue;
                this.itemPositions[i][2] = 0;
            }
        }
        if (this.flagC) {
            this.moveTowardTarget();
        }
        if (this.advancing) {
            this.advanceActor();
        }
        if (this.caught) {
            this.updateLeftPlayer();
        }
        if (this.paused) {
            this.updateRightPlayer();
        }
        if (this.effectB) {
            this.updateLeftPanel();
        }
        if (this.pickupShownB) {
            this.updateRightPanel();
        }
        // Arrow from pickup 4. It follows leftActor until fired, then moves 11000 toward -y each
        // frame. It hits within 30000 on y and 35000 on x of rightActor, and is dropped at y
        // -15000 or less.
        if (this.attackHeld && this.attackKey) {
            this.enemyAHit = true;
        }
        if (this.cameraY <= this.rightActor.y + 30000 && this.cameraY >= this.rightActor.y - 30000 && this.cameraX >= this.rightActor.x - 30000 - 5000 && this.cameraX <= this.rightActor.x + 30000 + 5000 && this.enemyAHit) {
            --this.rightActor.lives;
            score += 10 * (this.level + 1);
            this.counterK = 10 * (this.level + 1);
            this.flagV = true;
            this.catchX = this.rightActor.x;
            this.animOffset = this.rightActor.y;
            this.ballHeld = true;
            this.attackHeld = false;
            this.enemyAHit = false;
        }
        if (this.cameraY <= -15000 && this.enemyAHit) {
            this.catchX = this.cameraX;
            this.animOffset = this.cameraY;
            this.ballHeld = true;
            this.attackHeld = false;
            this.enemyAHit = false;
        }
        // The right side fires once aligned within 30000 on x. cursorY and enemyBy are copied from
        // rightActor later in the frame, so this test and the hit tests use the previous frame's
        // values. That arrow moves 11000 toward +y and is dropped at 424000.
        if (this.enemyB && Math.abs(this.leftActor.x - this.rightActor.x) <= 30000 && this.cursorY != 0 && this.enemyBy != 0) {
            this.enemyBHit = true;
        }
        if (this.enemyBy >= this.leftActor.y - 30000 && this.enemyBy <= this.leftActor.y + 30000 && this.cursorY >= this.leftActor.x - 30000 - 5000 && this.cursorY <= this.leftActor.x + 30000 + 5000 && this.enemyBHit) {
            --this.leftActor.lives;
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
        if (this.particlesActive) {
            for (int i = 0; i < this.itemPositions.length; ++i) {
                this.particlePosition[i][0] = this.itemPositions[i][0] * 940 / 1000000 - this.itemPositions[i][1] * -342 / 1000000 + 50;
                this.particlePosition[i][1] = this.itemPositions[i][0] * -242 / 1000000 + this.itemPositions[i][1] * 665 / 1000000 - this.itemPositions[i][2] * 500 / 1000000 + 105;
            }
        }
        this.leftHeadX = this.ballX * 940 / 1000000 - this.ballY * -342 / 1000000 + 50;
        this.foulsA = this.ballX * -242 / 1000000 + this.ballY * 665 / 1000000 + 105;
        if (this.attackHeld) {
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
        if (this.ballHeld && this.ballOwnerTicks == 0) {
            // Converts catchX/animOffset in place from world units to screen pixels, with no
            // +50/+105 unlike the ball. From here on these two fields hold pixels.
            int n = this.catchX * 940 - this.animOffset * -342;
            int n6 = this.catchX * -242 + this.animOffset * 665;
            this.catchX = n / 1000 / 1000;
            this.animOffset = n6 / 1000 / 1000;
        }
        // Actors are shifted by 15000 and cut to whole units before projecting, again without
        // +50/+105. Example: x 100000, y 200000 gives 85, 185, then screen (143, 102).
        this.leftActor.screenX = (this.leftActor.x - 15000) / 1000;
        this.leftActor.screenY = (this.leftActor.y - 15000) / 1000;
        int n = this.leftActor.screenX;
        int n7 = this.leftActor.screenY;
        this.leftActor.screenX = (n * 940 - n7 * -342) / 1000;
        this.leftActor.screenY = (n * -242 + n7 * 665) / 1000;
        this.rightActor.screenX = (this.rightActor.x - 15000) / 1000;
        this.rightActor.screenY = (this.rightActor.y - 15000) / 1000;
        n = this.rightActor.screenX;
        n7 = this.rightActor.screenY;
        this.rightActor.screenX = (n * 940 - n7 * -342) / 1000;
        this.rightActor.screenY = (n * -242 + n7 * 665) / 1000;
    }
}
