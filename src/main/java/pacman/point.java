package pacman;

/**
 * A cell of the map: column x, row y.
 */
class point
{
    int x;
    int y;

    point(int x, int y)
    {
        set(x, y);
    }

    void set(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
