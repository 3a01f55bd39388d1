package unnamed;

import Container.GameMidlet;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable
{
    //globals variables
    public long startTime = 0;
    public long lastTime = 0;
    public long frameDelay = 62; // delay for 62 ms or 16 frames per second
    public int hitCount = 0;
    public boolean gameOver = false;
    public int score = 0;
    public int bestScore = 0;
    public GameMidlet midlet = null;
    public boolean gameOver2 = false;
    public int fontIndex = 0;

    //to unload
    public Image arrowImages[] = new Image[4];
    public Image buttonImages[] = new Image[8];
    public Image carImages[] = new Image[8];
    public Image bodyImages[] = new Image[8];
    public Image ballFrames[] = new Image[4];
    public Image arrowImages2[] = new Image[2];
    public Image dustImages[] = new Image[4];
    public Image attackFramesA[] = new Image[8];
    public Image alertHeadImages[]=new Image[8];
    public Image ballImages[] = new Image[9];
    public Image arrowImages3[] = new Image[2];
    public Image logoImage = null;
    public Image titleImage = null;
    public Image backgroundImage = null;
    public Image buttonImage = null;
    public Image cursorImage = null;
    public Image bulletFrames[] = new Image[3];
    public Image backFrames[] = new Image[3];
    public Image hudFrames[] = new Image[9];    // HUD

    public Image digitImages2[] = new Image[16];
    public Image buttonImage2 = null;
    public Image arrowImage = null;
    public Image coinImage = null;
    public Image cursorImage2 = null;


    public boolean keyUp = false;
    public boolean downKeyHeld = false;
    public boolean downKeyAlt = false;
    public boolean keyLeft = false;
    public boolean confirmPressed = false;

    public int screenState = 10;
    public int menuIndex = 0;
    public int maxMenuIndex = 3;
    public int slideTargetX = -120;

    public int menuState2 = 0;
    public final String hintLabels[] =
            {
                    "", "", "", "",
            };
    
    public String aboutLabels[]=
    {
        "","",
    };
    public int helpSlideY = -100;

    public int goalsA = 0;
    public String alphabet = "";

    // Record Stuff
    public RecordHolder recordHolder;
    public byte[] recordData;

    private void updateMenu3()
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
                
                // Wraps menuIndex within 0..maxMenuIndex. drawMenu uses it to index hintLabels, so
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
                               
                            // hudFrames and cursorImage2 are not released here; drawMenu and
                            // drawIntro still draw them.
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

    private void drawMenu(Graphics g)     // draws the sliding menu panel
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

    private void updateIntro()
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

    private void drawIntro(Graphics g)     // draws the sliding score panel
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

}
