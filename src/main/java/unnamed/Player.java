package unnamed;

public final class Player
{
    public int x;
    public int y;
    public int speed = 3;
    public int health;
    public int vx = 0;
    public int vy = 0;
    public int angle;
    public int previousAngle;
    public int facing;
    
    public Player(int x, int y)
    {
        this.x = x;
        this.y = y;
        health = 4500;
        angle = 0;
        previousAngle = 0;
        facing = 6;
    }
    
    public final void setAngle(int a)
    {
        previousAngle = angle;
        angle = a;
    }
    
    public final void addHealth(int h)
    {
        health += h;
        if(health > 4500)
            health = 4500;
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
