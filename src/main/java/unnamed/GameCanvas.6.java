package unnamed;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {

    public long startTime = 0L;
    public long lastTime = 0L;
    public long frameDelay = 62L;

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
    public int level2 = 1;
    public int score = 0;
    public int counterK = 0;
    public boolean flagV = false;
    public int counterL = 0;
    public int fadeLevel = 100;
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
    public Image cursorImage = null;
    public Image[] bulletFrames = new Image[3];
    public Image[] backFrames = new Image[3];
    public Image[] digitImages = new Image[9];
    public Image[] digitImages2 = new Image[16];
    public Image buttonImage2 = null;
    public Image arrowImage = null;
    public Image coinImage = null;

    public int counterA = 0;
    public int counterB = 0;
    public boolean bucketMovedLeft = false;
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

    public boolean confirmPressed = false;
    public int screenState = 10;
    public int level = 0;

    public final String[] helpLabels = {"", ""};
    public final String[] difficultyLabels = {"", "", "", ""};
    public String[] aboutLabels = {"", ""};

    private void updateMovement() {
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
     * including ballMaxY, which is the right actor's step size in updateMovement.
     */
    private void resetFlags(int side) {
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
    private void placeBet(int which) {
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

    private void drawFirstMenu(Graphics graphics) {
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
            BitmapFont.drawString(helpLabels[i], 20, 15 + i * BitmapFont.getWidth(), 4);
        }
        BitmapFont.drawString(aboutLabels[0], 20, 15 + 18 * helpLabels.length, 4);
        BitmapFont.drawString(new StringBuffer().append(aboutLabels[1]).append(" ").append(score).toString(), 20, 15 + 18 * helpLabels.length + BitmapFont.getWidth(), 4);
    }

    private void updateScore() {
        // The round is reset on every call, before the confirm check.
        resetGame();
        if (confirmPressed) {
            screenState = 2;
            // Base award is (level + 1) * 50 * level2. For example, level 1 and level2 3 give 300.
            // level2 then rises, so each later confirmed round pays more.
            score += (level + 1) * 50 * level2;
            if (counterA - counterB == 25) score += (level + 1) * 40;
            else if (counterA - counterB > 20) score += (level + 1) * 20;
            else if (counterA - counterB > 15) score += (level + 1) * 15;
            else if (counterA - counterB >= 10) score += (level + 1) * 10;
            level2++;
        }
        clearKeyStates();
    }

    private void drawSecondMenu(Graphics graphics) {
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
        BitmapFont.drawString(new StringBuffer().append(aboutLabels[1]).append(" ").append(score).toString(), 20, 15 + 18 * difficultyLabels.length + BitmapFont.getWidth(), 4);
    }
}
