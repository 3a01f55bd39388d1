package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing assumes a 176 x 208 screen; every centring and full-screen fill uses these two numbers.
 */
public final class GameCanvas extends FullCanvas implements Runnable {

    public long startTime = 0L;
    public long lastTime = 0L;
    public long frameDelay = 62L;

    public boolean flagA = false;
    public int counterA2 = 0;
    public boolean flagC = false;

    public int menuIndex = 0;
    public int subState = 0;

    public boolean paused = false;
    public boolean gameOver = false;
    public boolean isVibrating = false;
    public boolean isLookingUp = false;
    public boolean canShoot = false;
    public boolean cooldown = false;
    public boolean fireHeld = false;
    public boolean knifeFlag = false;

    public static final PackReader mathUtil = new PackReader();

    public byte[] chunkBuffer = null;
    public DataInputStream resourceStream;
    public int resourceLength = 0;

    public byte[] buffer = null;

    /** Number of loading steps done so far; drives the loading bar. */
    public int loadProgress = 0;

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

    public int[][] tilePositions = new int[16][2];

    public Image splashImageA;
    public Image splashImageB;

    public int paintCount = 0;

    public Player leftActor;

    public int ballMaxX = 4500;

    public String leftName = "";
    public String creditsText = "";

    public boolean confirmPressed = false;

    public int screenState = 10;

    public final String[] menuLabels = { "", "", "", "", "", "" };
    public final String[] menuLabels2 = { "", "", "" };
    public final String[] hintLabels = { "", "", "", "" };
    public final String[] optionLabels = { "", "", "", "", "" };
    public final String[] helpLabels = { "", "" };
    public final String[] difficultyLabels = { "", "", "", "" };
    public String[] aboutLabels = { "", "" };
    public String alphabet = "";
    public String[] hintLabels2 = { "", "", "", "" };
    public String[] helpLines = { "", "" };
    public String[] buttonLabels = { "", "", "" };
    public String endingText = "";
    public String[] aboutLabels2 = { "", "", "", "", "" };

    public String[] localizedStrings;
    public int messageCount;

    /**
     * Loads the in-game images from the pack after the intro chunks and repaints after each group,
     * so the loading bar can advance between groups.
     */
    private void loadImages() {
        try {
            mathUtil.open("/res/img.pak", (byte) 37, ((Object) this).getClass());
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
            loadProgress++;
            repaint();
            serviceRepaints();
            for (i = 0; i < 8; i++) {
                chunkBuffer = mathUtil.readChunk();
                alertHeadImages[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            loadProgress++;
            repaint();
            serviceRepaints();
            for (i = 0; i < 4; i++) {
                chunkBuffer = mathUtil.readChunk();
                arrowImages[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            loadProgress++;
            repaint();
            serviceRepaints();
            for (i = 0; i < 8; i++) {
                chunkBuffer = mathUtil.readChunk();
                bodyImages[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            loadProgress++;
            repaint();
            serviceRepaints();
            for (i = 0; i < 4; i++) {
                chunkBuffer = mathUtil.readChunk();
                ballFrames[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            repaint();
            serviceRepaints();
            loadProgress++;
            for (i = 0; i < 8; i++) {
                chunkBuffer = mathUtil.readChunk();
                buttonImages[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            loadProgress++;
            repaint();
            serviceRepaints();
            for (i = 0; i < 8; i++) {
                chunkBuffer = mathUtil.readChunk();
                carImages[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            loadProgress++;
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

            loadProgress++;
            repaint();
            serviceRepaints();
            for (i = 0; i < ballImages.length; i++) {
                chunkBuffer = mathUtil.readChunk();
                ballImages[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            loadProgress++;
            repaint();
            serviceRepaints();
            for (i = 0; i < bulletFrames.length; i++) {
                chunkBuffer = mathUtil.readChunk();
                bulletFrames[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            loadProgress++;
            repaint();
            serviceRepaints();
            for (i = 0; i < backFrames.length; i++) {
                chunkBuffer = mathUtil.readChunk();
                backFrames[i] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            }

            loadProgress++;
            repaint();
            serviceRepaints();
            chunkBuffer = mathUtil.readChunk();
            arrowImages3[0] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            chunkBuffer = mathUtil.readChunk();
            arrowImages3[1] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            chunkBuffer = mathUtil.readChunk();
            arrowImages2[0] = Image.createImage(chunkBuffer, 0, chunkBuffer.length);
            loadProgress++;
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

            loadProgress++;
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

            loadProgress++;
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
        graphics.drawImage(extraFrames[loadProgress % 2], (176 - i) / 2 + 122,
                (208 - j) / 2, 0);

        // Reveal the fill in proportion to the loading steps done
        graphics.setClip((176 - i) / 2 + 20, (208 - j) / 2 + 7, loadProgress * k / 14, l);
        graphics.drawImage(progressBarFill, (176 - i) / 2 + 20, (208 - j) / 2 + 7, 0);

        // Restores the full-screen clip so later drawing in the same paint is not cut to the bar.
        graphics.setClip(0, 0, 176, 208);
    }

    /**
     * Reads the splash, loading-bar and intro images in pack order; these are the first 36 chunks.
     * There is no catch here, so any exception goes to the caller before screenState becomes 11.
     */
    private void loadIntroImages() {
        mathUtil.open("/res/img.pak", (byte) 37, ((Object) this).getClass());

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
                resourceStream = new DataInputStream(((Object) this).getClass().getResourceAsStream(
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
                menuLabels[j] += CharDecoder.decode(buffer[i++]);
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
                optionLabels[k] += CharDecoder.decode(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    k++;
                }
            }

            for (int l = 0; l < menuLabels2.length && i < buffer.length;) {
                menuLabels2[l] += CharDecoder.decode(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    l++;
                }
            }

            for (int i1 = 0; i1 < hintLabels.length && i < buffer.length;) {
                hintLabels[i1] += CharDecoder.decode(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    i1++;
                }
            }

            for (int j1 = 0; j1 < helpLabels.length && i < buffer.length;) {
                helpLabels[j1] += CharDecoder.decode(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    j1++;
                }
            }

            for (int k1 = 0; k1 < difficultyLabels.length && i < buffer.length;) {
                difficultyLabels[k1] += CharDecoder.decode(buffer[i++]);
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
                leftName += CharDecoder.decode(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    break;
                }
            }
            for (int l1 = 0; l1 < aboutLabels.length && i < buffer.length;) {
                aboutLabels[l1] += CharDecoder.decode(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    l1++;
                }
            }

            for (int i2 = 0; i2 < helpLines.length && i < buffer.length;) {
                helpLines[i2] += CharDecoder.decode(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    i2++;
                }
            }

            while (i < buffer.length) {
                alphabet += CharDecoder.decode(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    break;
                }
            }
            for (int j2 = 0; j2 < hintLabels2.length && i < buffer.length;) {
                hintLabels2[j2] += CharDecoder.decode(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    j2++;
                }
            }

            for (int k2 = 0; k2 < buttonLabels.length && i < buffer.length;) {
                buttonLabels[k2] += CharDecoder.decode(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    k2++;
                }
            }

            while (i < buffer.length) {
                endingText += CharDecoder.decode(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    break;
                }
            }
            for (int l2 = 0; l2 < aboutLabels2.length && i < buffer.length;) {
                aboutLabels2[l2] += CharDecoder.decode(buffer[i++]);
                if (i >= buffer.length)
                    break;
                if (buffer[i] == 13) {
                    i += 2;
                    l2++;
                }
            }

            while (i < buffer.length) {
                creditsText += CharDecoder.decode(buffer[i++]);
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
                localizedStrings[j3] += CharDecoder.decode(buffer[i++]);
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
    private void moveTowardTarget() {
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

}
