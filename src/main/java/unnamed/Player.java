/*
 * Holds the player's map position, lives and stamina (capped at 4500), plus three direction
 * values; facing steps through 0 to 7 and wraps in both rotate methods.
 */
package unnamed;

public final class Player
{
    public int x;
    public int y;
    public int lives = 3;
    public int stamina;
    public int screenX = 0;
    public int screenY = 0;
    public int targetDirection;
    public int direction;
    public int facing;
    
    public Player(int x, int y)
    {
        this.x = x;
        this.y = y;
        stamina = 4500;
        targetDirection = 0;
        direction = 0;
        facing = 6;
    }
    
    /**
     * Keeps one step of history: the old target becomes the current direction before the new
     * target is stored.
     */
    public final void turnTo(int a)
    {
        direction = targetDirection;
        targetDirection = a;
    }
    
    public final void addStamina(int s)
    {
        stamina += s;
        if(stamina > 4500)
            stamina = 4500;
    }
    
    public final void rotateRight()
    {
        facing++;
        if(facing > 7)
            facing = 0;
    }
    
    public final void rotateLeft()
    {
        facing--;
        if(facing < 0)
            facing = 7;
    }

    public final void setPosition(int nx, int ny)
    {
        x = nx;
        y = ny;
    }
}
