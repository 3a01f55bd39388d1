package unnamed;

import Container.GameMidlet;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas 
extends FullCanvas
implements Runnable {

	public long startTime = 0L;
	public long frameDelay = 62L;
	public boolean gameOver = false;
	public int animFrame2 = 0;
	public boolean attackHeld = false;
	public boolean blockHeld = false;
	public int attackTicks = 0;
	public boolean effectB = false;
	public boolean flagP = false;
	public int counterG = 0;
	public boolean cooldown = false;
	public boolean bounced2 = false;
	public boolean ballReady = false;
	public boolean bossActive = false;
	public int bestScore = 0;
	public GameMidlet midlet = null;
	public int ballOwnerTicks = 0;
	public int cameraX = 0;
	public int cameraY = 0;
	public int cursorY = 0;
	public int enemyBy = 0;
	public int enemyAScreenX = 0;
	public Image[] enemyFramesA = new Image[5];
	public Image[] celebrateFrames = new Image[5];
	public Image[] digitImages = new Image[9];
	public Image[] hudFrames = new Image[9];
	public Image backgroundImage2 = null;
	public Image cursorImage2 = null;
	public Motion itemA;
	public Motion itemB;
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
	public int screenState = 10;
	public String alphabet = "";
	public RecordHolder recordHolder;
	public int insertIndex = -1;
	public byte[] recordData;
	public String[] hintLabels2 = {"", "", "", ""};
	public String[] buttonLabels = {"", "", ""};
	public String endingText = "";
	public String[] aboutLabels2 = {"", "", "", "", ""};
	public byte cursorDigit = 0;
	public int digitIndex = 0;
	public int columnX = 176;
	public int labelIndex = 0;
	public int keyState = 0;
	public String[] localizedStrings;
	public int messageCount;
	public int inputRepeat;

	/**
	 * Draws a 7-tile-wide, 2-tile-tall box at columnX. Its label starts 73 pixels in, right of the
	 * cursor image.
	 */
	private void drawMenuRow(Graphics g) {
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
	private void updateCodeEntry() {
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
					System.out.println(new StringBuffer()
							.append("can\'t set record in WriteRecord ")
							.append(e).toString());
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

	private void drawCodeEntry(Graphics g) {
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

	private void updateConfirm() {
		if(this.confirmPressed 
				|| this.cancelRequested) {
			this.screenState = 19;
		}

		this.clearKeyStates();
	}

	private void drawHelp(Graphics g) {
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
	private void updateOptions() {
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
					System.out.println(new StringBuffer().append("can\'t set record in cleanRecord ").append(e).toString());
				}

				// Cleared so the best score shown matches the emptied table.
				this.bestScore = 0;
			}

			this.screenState = 19;
		}

		this.clearKeyStates();
	}

	private void drawOptions2(Graphics g) {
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
			this.inputRepeat = 0;
		}

		// Key scrolling never moves above line 1, and stops once 13 lines end at messageCount.
		// Confirm or cancel resets the scroll to 0.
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
			g.drawString((new StringBuffer()).append("").append(e).toString(), 0, 20, 0);
			System.out.println(new StringBuffer().append("draw rules ").append(e).toString());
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
}
