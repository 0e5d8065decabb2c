/*
 * A maze cell that holds a wall or floor type, an item code and an image, and is drawn in two
 * passes. With all false it draws the static layer: the level background, the cell picture and,
 * for points, a coin frame. With all true it draws only the animated overlays for portals and
 * power items, and the whole pass is skipped while the shared needRedraw flag is false. The shared
 * animation counter picks the frame for every cell.
 */
package pacman;

import gamelib.GameImage;

class CellBase
{
    int            type;
    int                             item; // 0-empty, 1-portal, 2-barrier, 3-food,4-money
    static public long lastFrameTime = 0;
    static public int animation = 0;
    static public boolean       needRedraw = true;
    rectangle border;
    GameImage       pic;

    void draw(int x, int y, int new_color, boolean all)
    {
        if (all && !needRedraw)
            return;
        // x and y arrive as the cell's top-left corner and are moved to its centre, because every
        // image here is drawn centred.
        x += PacManGame.widthCell >> 1;
        y += PacManGame.heightCell >> 1;
        if (!all)
        {
            GraphicUtils.copy_imageCenter(MapBase.cell_image[0]
                [PacManGame.level_color], x, y);
            GraphicUtils.copy_imageCenter(pic, x, y);
        }
        if (item == MapBase.item_type_portal)
        {
            if (all)
                GraphicUtils.copy_imageCenter
                (
                    MapBase.portal_anim.Frames
                    [
                        animation%MapBase.portal_anim
                        .Frames.length
                    ],
                    x, y
                );
        }
        else
        if (item == MapBase.item_type_door)
        {
            // A door cell paints the background again over the picture drawn just above, so in the
            // static pass a door looks like plain floor.
            if (!all)
            {
                GraphicUtils.copy_imageCenter(MapBase.cell_image[0]
                    [PacManGame.level_color], x, y);
            }
        }
        else
        if (item == MapBase.item_type_point)
        {
            if (!all)
                GraphicUtils.copy_imageCenter
                (
                    MapBase.little_money_anim.Frames
                        [animation%MapBase.little_money_anim.Frames.length],
                    x, y
                );
        }
        else
        if (item == MapBase.item_type_power)
        {
            // Power items redraw the cell picture before the coin frame, so the previous animation
            // frame is covered on each animated pass.
            if (all)
            {
                GraphicUtils.copy_imageCenter(pic, x, y);
                GraphicUtils.copy_imageCenter
                (
                    MapBase.big_money_anim.Frames
                        [animation%MapBase.big_money_anim.Frames.length],
                    x, y
                );
            }
        }

    }
    CellBase()
    {      
        border = new rectangle(0,0,0,0);
    }
    CellBase(int type_, GameImage pic_)
    {    
        type = type_;
        pic = pic_;
    }
}
