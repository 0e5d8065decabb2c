package pacman;

/**
 * A box in pixels from the top-left corner (x1, y1) to the bottom-right corner (x2, y2).
 */
class rectangle
{
    int x1;
    int y1;
    int x2;
    int y2;

    rectangle(int x1, int y1, int x2, int y2)
    {
        set(x1, y1, x2, y2);
    }

    void set(int x1, int y1, int x2, int y2)
    {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
}
