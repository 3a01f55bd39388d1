package unnamed;

import Container.GameMidlet;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends FullCanvas
  implements Runnable
{
  public long startTime = 0L;
  public long lastTime = 0L;
  public long frameDelay = 62L;
  public int phase = 0;
  public int catchCount = 0;
  public int slotIndex = 0;
  public boolean bonusActive = false;
  public int counterA2 = 0;
  public int hitCount = 0;
  public int kickTicks = 0;
  public boolean bucketBusy = false;
  public int ballsInPlay = 0;
  public boolean caught = false;
  public boolean leftAttackHeld = false;
  public boolean paused = false;
  public boolean rightAttackHeld = false;
  public boolean flagK = false;
  public boolean dirty = false;
  public int animFrame2 = 0;
  public boolean flagX = false;
  public boolean bounced2 = false;
  public boolean ballReady = false;
  public boolean bossActive = false;
  public boolean ballPending = false;
  public boolean fireRequested = false;
  public int score = 0;
  public int bestScore = 0;
  public boolean flagV = false;
  public GameMidlet midlet = null;
  public boolean gameOver2 = false;
  public int catchX = 0;
  public int animOffset = 0;
  public Image[] digitImages = new Image[9];
  public Image backgroundImage2 = null;
  public boolean bucketMovedLeft = false;
  public int betSide = 0;
  public boolean aiming = false;
  public boolean bounced = false;
  public int hitsA = 0;
  public int hitsB = 0;
  public Player leftActor;
  public boolean ballVisible;
  public Player rightActor;
  public boolean airborne = false;
  public int ballX;
  public int ballY;
  public int ballFallDistance;
  public boolean cancelRequested = false;
  public boolean keyUp = false;
  public boolean downKeyHeld = false;
  public boolean downKeyAlt = false;
  public boolean keyLeft = false;
  public boolean confirmPressed = false;
  public int screenState = 10;
  public final String[] difficultyLabels = {"", "", "", ""};
  public String alphabet = "";
  public RecordHolder recordHolder;
  public int insertIndex = -1;
  public byte[] recordData;
  public String[] hintLabels2 = {"", "", "", ""};
  public String[] helpLines = {"", ""};
  public byte cursorDigit = 0;
  public int digitIndex = 0;
  public int fadeSlideX = 176;
  public int fadeSlideState = 0;
  public int fadeStep = 176;
  public int menuState = 0;
  public int labelIndex = 0;
  /**
   * Twenty scattered items, each with x, y and height. itemVelocities uses the same layout.
   */
  public int[][] itemPositions = new int[20][3];
  public int[][] itemVelocities = new int[20][3];
  /**
   * Spread for item velocities: x and y go up to these limits either way from zero, and height
   * goes up only.
   */
  public final int[] cameraLimits = {1000, 1000, 4000};

  /**
   * Turns rightActor one step per call toward targetDirection, by the shorter way round the eight
   * directions. direction and targetDirection must both be in 0..7, or the counting loops never
   * meet and never end. Example: direction 6 and target 1 give 3 clockwise steps (7, 0, 1) against
   * 5 the other way, so direction goes up by one.
   */
  private void moveTowardTarget()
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
    
    if ((this.counterA2 % 2 == 0) && (!this.bonusActive))
    {
      // On a tie, as with 4 steps each way, the turn is clockwise.
      if (dirCW <= dirCCW)
        this.rightActor.direction += 1;
      else
        this.rightActor.direction -= 1;
    }
    else if (dirCW <= dirCCW)
      this.rightActor.direction += 1;
    else
      this.rightActor.direction -= 1;

    // Wrap after the step so direction stays in 0..7 for the next call's counting loops.
    if (this.rightActor.direction > 7)
      this.rightActor.direction = 0;
    if (this.rightActor.direction < 0)
      this.rightActor.direction = 7;
    // Reaching the target ends the turn, which frees the bucket and restarts kickTicks.
    if (this.rightActor.direction == this.rightActor.targetDirection)
    { 

      this.bucketBusy = false;
      this.kickTicks = 0;
    }
  }

  private void updateLeftPlayer()
  {
    if (this.leftActor.x >= this.ballX)
    {
      // The actor moves only while ballsInPlay is even. Whether it steps forward or back depends
      // on which side of the ball it stands and on leftAttackHeld.
      if (this.ballsInPlay % 2 == 0)
      {
        if (this.leftAttackHeld)
          this.leftActor.stepBack();
        else
          this.leftActor.stepForward();
      }
      if (this.leftActor.frame == 4)
        this.leftAttackHeld = false;
      // With the ball to the left, the strike lands on frame 6. Frame 4 clears the hold first, so
      // a held attack strikes only after releasing.
      if ((this.leftActor.frame == 6) && (!this.leftAttackHeld))
      {

        this.caught = false;
        
        this.bossActive = false;
        this.ballsInPlay = 0;
        if (canBet(0))
        {
          
          this.ballPending = true;
          this.ballVisible = true;
          this.bucketMovedLeft = true;
          this.bounced = false;
          this.betSide = 0;
          // Each strike costs 10 stamina. hitsB counts this side's consecutive strikes, and hitsA
          // is reset.
          this.leftActor.stamina -= 10;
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

          placeBet(0);
        }
      }
    }
    if (this.leftActor.x < this.ballX)
    {
      if (this.ballsInPlay % 2 == 0)
      {
        if (this.leftAttackHeld)
          this.leftActor.stepForward();
        else
          this.leftActor.stepBack();
      }
      if (this.leftActor.frame == 4)
        this.leftAttackHeld = false;
      // With the ball to the right, the strike lands on frame 2.
      if ((this.leftActor.frame == 2) && (!this.leftAttackHeld))
      {

        this.caught = false;
        
        this.bossActive = false;
        this.ballsInPlay = 0;

        if (canBet(0))
        {
          
          this.ballPending = true;
          this.ballVisible = true;
          this.bucketMovedLeft = true;
          this.bounced = false;
          this.betSide = 0;
          this.leftActor.stamina -= 10;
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

          placeBet(0);
        }
      }
    }
  }

  private void updateRightPlayer()
  {
    if (this.rightActor.x - this.ballX >= 0)
    { 
      
      if (this.ballsInPlay % 2 == 0)
      {
        if (this.rightAttackHeld)
          this.rightActor.stepForward();
        else
          this.rightActor.stepBack();
      }
      // For this actor, frame 0 releases the hold. The strike lands on frame 6 with the ball to
      // the left and on frame 2 with it to the right.
      if (this.rightActor.frame == 0)
        this.rightAttackHeld = false;
      if ((this.rightActor.frame == 6) && (!this.rightAttackHeld))
      { 
        
        this.paused = false;
        
        this.ballsInPlay = 0;
        
          // If the bet is refused, nothing below runs. The ball count has already been reset.
          if (!canBet(1))
            return;
          
          this.ballVisible = false;
          this.bucketMovedLeft = true;
          this.aiming = false;
          this.bounced = false;
          this.betSide = 1;
          this.rightActor.stamina -= 10;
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
       
          placeBet(1);
      }
    }
    else
    {
      if (this.ballsInPlay % 2 == 0)
      {
        if (this.rightAttackHeld)
          this.rightActor.stepBack();
        else
          this.rightActor.stepForward();
      }
      if (this.rightActor.frame == 0)
        this.rightAttackHeld = false;
      if ((this.rightActor.frame == 2) && (!this.rightAttackHeld))
      { 
        
        this.paused = false;
        
        this.ballsInPlay = 0;
        if (canBet(1))
        {
          this.ballVisible = false;
          this.bucketMovedLeft = true;
          this.aiming = false;
          this.bounced = false;
          this.betSide = 1;
          this.rightActor.stamina -= 10;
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
        
          placeBet(1);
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
        String str = new StringBuffer().append(u + 1).append(". ").toString();
        for (int o = 0; o < 5; o++)
        {
          str = new StringBuffer().append(str).append(this.alphabet.charAt(this.recordData[(u * 9 + o)])).toString();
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
        BitmapFont.drawString(new StringBuffer().append("").append(bytesToInt(tmpBytes)).toString(), 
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
        System.out.println(new StringBuffer().append("can't set record in WriteNewRecord ").append(e).toString());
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
        System.out.println(new StringBuffer().append("can't set record in WriteNewRecord ").append(e).toString());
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
      str = new StringBuffer().append(str).append(this.alphabet.charAt(this.recordData[u])).toString();
    }
    str = new StringBuffer().append(str).append(this.alphabet.charAt(this.cursorDigit)).toString();
    
    // Row 1 is the entry being edited: confirmed letters, then the letter under the cursor.
    BitmapFont.drawString(str, 39, 47 + BitmapFont.getWidth(), 4);

    g.setColor(255, 255, 255);
    // blinking cursor after the entered name
    if (this.animFrame2 < 13)
      g.drawLine(40 + BitmapFont.stringWidth(str), 47 + BitmapFont.getWidth(), 40 + BitmapFont.stringWidth(str), 57 + BitmapFont.getWidth());
    BitmapFont.drawString(new StringBuffer().append("").append(this.score).toString(), 136, 47 + BitmapFont.getWidth(),
      8);

    // Rows 2..6 come straight from the table, entries 1..5.
    for (int u = 1; u < 6; u++)
    {
      String str2 = new StringBuffer().append(u + 1).append(". ").toString();
      for (int o = 0; o < 5; o++)
      {
        str2 = new StringBuffer().append(str2).append(this.alphabet.charAt(this.recordData[(u * 9 + o)])).toString();
      }
      BitmapFont.drawString(str2, 39, 47 + (u + 1) * BitmapFont.getWidth(), 4);

      byte[] tmpBytes = new byte[4];
      for (int o = 0; o < 4; o++)
      {
        tmpBytes[o] = this.recordData[(u * 9 + 5 + o)];
      }
      BitmapFont.drawString(new StringBuffer().append("").append(bytesToInt(tmpBytes)).toString(), 
        136, 47 + (u + 1) * BitmapFont.getWidth(), 8);
    }
  }

  private void updateInfoTrigger()
  {
    if (this.confirmPressed)
    {    
      this.screenState = 17;
    }
    clearKeyStates();
  }

  private void drawInfoScreen(Graphics g)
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
  private void updateMenu()
  {
    switch (this.menuState)
    {
    case 0:
      // The menu panel slides from 176 to 36 in steps of 10, 14 frames. As with the record screen,
      // the step must divide the 140 distance exactly.
      if (this.fadeStep > 36)
        this.fadeStep -= 10;
      if (this.fadeStep == 36)
        this.menuState = 1;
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
        this.menuState = 2;
      break;
    case 2:
      if (this.fadeStep < 176)
      {
        this.fadeStep += 10;
      } else {
        this.menuState = 0;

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
            System.out.println(new StringBuffer().append("Can't load record in RunMenuRecord()  ").append(e).toString());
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
