package unnamed;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This is a full-screen Nokia canvas, and all clip resets assume a 176x208 display.
 */
public final class GameCanvas extends FullCanvas implements Runnable
{
    public long startTime = 0L;
    /**
     * At 62 ms per frame, the game runs at about 16 frames per second.
     */
    public long frameDelay = 62L;
    public int hitCount = 0;
    public int kickTicks = 0;
    public int ballsInPlay = 0;
    public boolean gameOver = false;
    public boolean triggerDown = false;
    public boolean fireHeld = false;
    public boolean dirty = false;
    public int counterD = 0;
    public boolean paused = false;
    public boolean rightPanelShown = false;
    public int cheerTicks = 0;
    public int bounceTicks = 0;
    public boolean ballReady = false;
    public boolean releaseLeft = false;
    public int level2 = 1;
    public int score = 0;
    public int popupValue = 0;
    public boolean flagV = false;
    public int counterL = 0;
    public int fadeLevel = 100;
    public int catchX = 0;
    public int animOffset = 0;
    public boolean flagP = false;
    public int counterK = 0;
    public boolean enemyA_Hit = false;
    public boolean enemyB_Hit = false;
    public int latA = 0;
    public int lngA = 0;
    public int latB = 0;
    public int lngB = 0;
    public boolean enemyA_Dust = false;
    public boolean enemyB_Dust = false;
    public Image[] buttonImages = new Image[8];
    public Image[] carImages = new Image[8];
    public Image[] bodyImages = new Image[8];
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
    public Image cursorImage = null;
    public Image[] bulletFrames = new Image[3];
    public Image[] backFrames = new Image[3];
    public Image[] digitImages = new Image[9];
    public Image[] hudFrames = new Image[9];
    public Image[] digitImages2 = new Image[16];
    public Image buttonImage2 = null;
    public Image arrowImage = null;
    public Image coinImage = null;
    public Image backgroundImage2 = null;
    public Image cursorImage2 = null;
    public boolean[] occupied = new boolean[16];
    public int[][] tilePositions = new int[16][2];
    public int counterA = 0;
    public int counterB = 0;
    public Player leftActor;
    public Player rightActor;
    public String leftName = "";
    public String creditsText = "";
    public boolean airborne = false;
    public int animFrame = 0;
    public int ballFallDistance;
    public int ballVelocity;
    public Motion itemA;
    public Motion itemB;
    public boolean catchBonusArmed = false;
    public boolean altChain = false;
    public int[][] shieldBubbles = new int[5][2];
    public int[] bubbleFrame = new int[5];
    public boolean cancelRequested = false;
    public boolean keyUp = false;
    public boolean keyDown = false;
    public boolean keyRight = false;
    public boolean keyLeft = false;
    public boolean confirmPressed = false;
    public boolean fireAltHeld = false;
    public boolean armed = false;
    public int screenState = 10;
    public int level = 0;
    public int menuCount = 2;
    public final String[] menuLabels2 = {"", "", ""};
    /**
     * 176 is the screen width, so the menu starts fully off the right edge.
     */
    public int menuSlideX = 176;
    public int menuState = 0;
    public final String[] optionLabels = {"", "", "", "", ""};
    public int optionsSlideX = 176;
    public int optionsState = 0;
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
    public int[][] itemPositions = new int[20][3];
    public int[][] particlePosition = new int[20][2];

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

		if(enemyB_Hit)
		{
			g.drawImage(arrowImages2[1], latB + 50 + foulsB - 15, lngB + 105 + cornersA, 0);
			g.drawImage(arrowImages2[1], latB + 50 + foulsB + 15, lngB + 105 + cornersA - 9, 0);
			if(enemyB_Dust)
				if(bounceTicks % 4 == 0)
				{
					g.drawImage(dustImages[2], latB + 50 + foulsB - 15, lngB + 105 + cornersA - 5, 0);
					g.drawImage(dustImages[2], latB + 50 + foulsB + 15, lngB + 105 + cornersA - 14, 0);
				}
				else
				{
					g.drawImage(dustImages[3], latB + 50 + foulsB - 15, lngB + 105 + cornersA - 5, 0);
					g.drawImage(dustImages[3], latB + 50 + foulsB + 15, lngB + 105 + cornersA - 14, 0);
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
		if(enemyA_Hit)
		{
			g.drawImage(arrowImages2[0], latA + 50 + foulsB - 15, lngA + 105 + cornersA, 0);
			g.drawImage(arrowImages2[0], latA + 50 + foulsB + 15, lngA + 105 + cornersA - 9, 0);
			if(enemyA_Dust)
			{
				if(cheerTicks % 4 == 0)
				{
					g.drawImage(dustImages[0], latA + 50 + foulsB - 5, lngA + 105 + cornersA + 19, 0);
					g.drawImage(dustImages[0], latA + 50 + foulsB + 25, lngA + 105 + cornersA + 10, 0);
				}
				else
				{
					g.drawImage(dustImages[1], latA + 50 + foulsB - 5, lngA + 105 + cornersA + 19, 0);
					g.drawImage(dustImages[1], latA + 50 + foulsB + 25, lngA + 105 + cornersA + 10, 0);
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
						for(int l = shieldBubbles.length - 1; l != 0; l--)
						{
							g.drawImage(ballImages[bubbleFrame[l]], shieldBubbles[l][0] + foulsB, shieldBubbles[l][1] - 23 + cornersA, 0);
						}
				}
				else
				{
					if(catchBonusArmed || altChain)
						for(int i1 = shieldBubbles.length - 1; i1 != 0; i1--)
						{
							g.drawImage(ballImages[bubbleFrame[i1]], shieldBubbles[i1][0] + foulsB, shieldBubbles[i1][1] + 10 + cornersA, 0);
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
		if(flagP)
			if(counterK / 2 < ballImages.length)
				g.drawImage(ballImages[counterK / 2], catchX - ballImages[0].getWidth() / 2 + 50 + foulsB, animOffset - ballImages[0].getHeight() - 5 * counterK / 2 + 105 + cornersA, 0);
			else
			{
				flagP = false;
				counterK = 0;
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
		BitmapFont.drawString((new StringBuffer()).append("\u0445").append(leftActor.speed).toString(), 4 + arrowImages3[0].getWidth(), 208 - backgroundImage.getHeight() - arrowImages3[0].getHeight() - 4, 0);
		BitmapFont.setFont(2);
		// Values under 10 get a leading zero, so 7 shows as "07".
		BitmapFont.drawString((new StringBuffer()).append(counterA < 10 ? "0" : "").append(counterA).toString(), 3, (208 - backgroundImage.getHeight() - arrowImages3[0].getHeight() - 8) - BitmapFont.getWidth(), 0);
		g.setColor(255, 255, 255);
		g.drawImage(backgroundImage, 151 - backgroundImage.getWidth() - 5, 3, 0);
		g.drawRect(146, backgroundImage.getHeight() - 4, 26, 6);
		g.setClip(147, backgroundImage.getHeight() - 3, 25 * rightActor.health / 4500, 5);
		g.drawImage(titleImage, 147, backgroundImage.getHeight() - 3, 0);
		g.setClip(0, 0, 176, 208);
		BitmapFont.setFont(0);
		BitmapFont.drawString((new StringBuffer()).append(rightActor.speed).append("\u0445").toString(), 176 - arrowImages3[1].getWidth() - 16, 8 + backgroundImage.getHeight(), 0);
		g.drawImage(arrowImages3[1], 176 - arrowImages3[1].getWidth() - 3, 7 + backgroundImage.getHeight(), 0);
		BitmapFont.setFont(2);
		BitmapFont.drawString((new StringBuffer()).append(counterB < 10 ? "0" : "").append(counterB).toString(), 137, backgroundImage.getHeight() + BitmapFont.getWidth(), 0);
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
			BitmapFont.drawString((new StringBuffer()).append("").append(popupValue).toString(), 88, 104 - BitmapFont.getWidth() / 2, 0);
			// The popup is drawn once more in the frame it is cleared, so it stays up until
			// counterL passes 32.
			if(counterL > 32)
			{
				flagV = false;
				counterL = 0;
				popupValue = 0;
			}
		}
		// The panels are drawn last so they cover the playfield and HUD.
		if(paused)
			drawLeftPanel(g);
		if(rightPanelShown)
			drawRightPanel(g);
		// Only an exact value of 25 ends the match. counterB is tested second, so if both reach 25
		// in the same frame, screenState ends as 8.
		if(counterA == 25)
			screenState = 9;
		if(counterB == 25)
			screenState = 8;
	}

	private void updateMenu4()
	{
		switch(menuState)
		{
		case 0: // '\0'
			if(menuSlideX > 96)
				menuSlideX -= 10;
			// This equality test works because 176 - 96 = 80 is a multiple of the 10-pixel step,
			// so the slide-in takes 8 calls. A start or step that does not divide evenly would
			// never reach state 1.
			if(menuSlideX == 96)
				menuState = 1;
			break;

		case 1: // '\001'
			if(keyUp || keyLeft)
				level--;
			if(keyDown || keyRight)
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

		case 2: // '\002'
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

	private void drawMenu2(Graphics g)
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

	private void updateOptions2()
	{
		switch(optionsState)
		{
		case 0: // '\0'
			if(optionsSlideX > 56)
				optionsSlideX -= 10;
			// 176 - 56 = 120 is a multiple of 10, so the panel stops exactly at 56 after 12 calls.
			if(optionsSlideX == 56)
				optionsState = 1;
			break;

		case 1: // '\001'
			if(confirmPressed)
				optionsState = 2;
			break;

		case 2: // '\002'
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

	private void drawOptions(Graphics g)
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
			armed = true;
		// Key 53, the '5' key, counts as fire as well as its own alternate flag.
		if(53 == i)
		{
			fireAltHeld = true;
			fireHeld = true;
		}
	}
}
