package unnamed;

import com.nokia.mid.ui.FullCanvas;
import java.util.Random;

public final class GameCanvas
    extends FullCanvas
    implements Runnable
{

    public long startTime = 0L;
    public long lastTime = 0L;
    /**
     * Frame period in milliseconds, about 16 frames per second.
     */
    public long frameDelay = 62L;
    public int phase = 0;
    public int catchCount = 0;
    public boolean flagA = false;
    public boolean bucketBusy = false;
    public int ballsInPlay = 0;
    public boolean paused = false;
    public boolean gameOver = false;
    public boolean fireHeld = false;
    public boolean canShoot = false;
    public int fireCounter = 0;
    public boolean flagK = false;
    public boolean bounced2 = false;
    public boolean ballReady = false;
    public boolean ballPending = false;
    public boolean fireRequested = false;
    public int score = 0;
    public int counterK = 0;
    public boolean flagV = false;
    public int fadeLevel = 100;
    public static Random random = new Random(System.currentTimeMillis());
    public int catchX = 0;
    public int animOffset = 0;
    public boolean ballHeld = false;
    public boolean aiEnabled = false;
    public boolean enemyB = false;
    public boolean enemyAHit = false;
    public boolean enemyBHit = false;
    public int counterA = 0;
    public int counterB = 0;
    public boolean bucketMovedLeft = false;
    public int catchFlash = 0;
    public boolean aiming = false;
    public int predictedX = 0;
    public boolean bounced = false;
    public int hitsA = 0;
    public int hitsB = 0;
    public boolean ballCaught = false;
    public int bounceCount = 0;
    public Player leftActor;
    /**
     * Per-frame step of rightActor in planCatchLow and planCatchHigh.
     */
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
    public boolean flagAF = false;
    public boolean catchBonusArmed = false;
    public boolean flagAH = false;
    public boolean altChain = false;
    public boolean cancelRequested = false;
    public boolean keyUp = false;
    public boolean downKeyHeld = false;
    public boolean downKeyAlt = false;
    public boolean keyLeft = false;
    public boolean confirmPressed = false;
    public boolean fireAltHeld = false;
    public boolean armed = false;
    public int screenState = 10;
    public int level = 0;
    
    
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

	private static int randomInt(int i) {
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

	private boolean checkBucketHit(int i) {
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

	private boolean canBet(int i)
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
			System.out.println((new StringBuffer()).append("Exceptoin BucketBlow").append(exception).toString());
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
			aimMode = (dotY < 50000 || dotY > 154000) ? 0 : aimMode == 2 ? 0 : randomInt(3);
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
			predictedX = randomInt(i);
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
			aimMode = (dotY < 60000 || dotY > 144000) ? 0 : aimMode == 2 ? 0 : randomInt(3);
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
	
	
}
