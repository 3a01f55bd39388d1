package unnamed;

public final class Motion
{
    public int x = 0;
    public int y = 0;
    public int z = 0;
    public int dx;
    public int dy;
    public int dz;
    public int kind;
    public boolean active;

    /**
     * Each call moves one velocity step. Afterwards z is never negative.
     */
    public final void update()
    {
        x+=dx;
        y+=dy;
        z+=dz;
        // Clamp to the ground and stop vertical movement
        if(z<=0)
        {
            z = 0;
            dz = 0;
        }
    }
}
