package pacman;

/**
 * A position or direction in pixels. Only x and y are used.
 */
class vector_3d
{
    int x;
    int y;

    vector_3d()
    {
    }

    vector_3d(int x, int y)
    {
        set(x, y);
    }

    void set(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
