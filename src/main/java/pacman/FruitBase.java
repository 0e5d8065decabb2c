/*
 * A bonus fruit that wanders the maze by itself. Each runAI call advances one tick: it counts
 * animation and plays the fruit sound now and then. Once the fruit has covered about a cell or got
 * stuck, it picks a new random direction and may jump between portals. It then moves velocity
 * pixels with wall tests and updates the picture. position is in map pixels, and set_position
 * keeps border equal to the one-cell box at that point, which is what the map collision test
 * checks.
 */
package pacman;

import gamelib.Animation;
import gamelib.GameImage;
import gamelib.SoundManager;

import java.util.Random;

class FruitBase
{
    static final int   SPEED = 10;

    static final int   fruit_type_none              = 0;
    static final int   fruit_type_cherry            = 1;
    static final int   fruit_type_vine              = 2;
    static final int   fruit_type_orange            = 3;
    static final int   fruit_type_plum              = 4;
    static final int   fruit_type_apple             = 5;
    static final int   fruit_type_pear              = 6;
    static final int   fruit_type_banana            = 7;

    int            type;
    Random rand = new Random();
    rectangle border;
    GameImage       pic;
    vector_3d          position;
    vector_3d          direction;
    int            velocity;
    /**
     * Cell where the last direction was chosen. (-1,-1) means none yet, which turns off the
     * distance and portal checks.
     */
    point old_cell_point;
    /**
     * 1 after a move that found room, 0 after a blocked one. 0 forces a new direction choice on
     * the next tick.
     */
    int            is_move;
    /**
     * Counts from 0 to 10. The call that finds 10 resets it, so the sound is tried on every
     * eleventh runAI call.
     */
    int                             play_jump_sound_time;

    /**
     * Tick counter. fruit_success_move shows a new frame every second tick.
     */
    int             	animation = 0;
    vector_3d          new_direction = new vector_3d();
    vector_3d          new_position = new vector_3d();
    vector_3d          old_position = new vector_3d();
    vector_3d          r = new vector_3d();
    /**
     * type none draws nothing. Otherwise the pixel position is added to the given origin, and half
     * a cell is added because the picture is drawn centred.
     */
    void draw(int x, int y)
    {
        if (type == fruit_type_none)
            return;
        x += PacManGame.widthCell /2;
        y += PacManGame.heightCell /2;
        GraphicUtils.copy_imageCenter
        (
            pic,
            x + position.x,
            y + position.y
        );
    }

    void runAI()
    {
        animation ++;

        if (this.play_jump_sound_time == 10)
        {
            // The fruit sound is queued only when nothing is playing, so it never cuts in on other
            // sounds.
            if (!SoundManager.isPlayed())
            {
                SoundManager.play(PacManBase.FRUIT_SOUND, 1);
            }
            this.play_jump_sound_time = 0;
        }
        else
        {
            this.play_jump_sound_time ++;
        }

        // new_direction starts as a copy of direction, so a blocked new choice can fall back on it.
        new_direction.set(direction.x, direction.y);
        boolean        is_end_move = false;
        // r is the offset from the decision cell's pixel corner to the current position. Example
        // with widthCell 8: a decision at cell x 3 gives 24, and after moving right to x 31 |r.x|
        // is 7, which is at least 7, so the next decision is due.
        r.set(this.old_cell_point.x * PacManGame.widthCell, this.old_cell_point.y * PacManGame.heightCell);
        r.x -= this.position.x; r.y -= this.position.y;
        if (this.old_cell_point.x != -1 && this.old_cell_point.y != -1 &&

        (Math.abs(r.x) >= (PacManGame.widthCell -1)

        || Math.abs(r.y) >= (PacManGame.heightCell -1)
        ))
        {
            is_end_move = true;
        }

        // A new direction is also chosen after a blocked move, or while the direction is (0,0), as
        // it is right after construction.
        if (is_end_move || this.is_move == 0 || (new_direction.x == 0 && new_direction.y == 0))
        {
            //вычисляем тайл, на котором мы находимся

            point new_cell_point = new point((position.x + PacManGame.widthCell /2)/ PacManGame
                .widthCell, (position.y + PacManGame.heightCell /2)/ PacManGame.heightCell);

            // Portals are handled only once the fruit has entered a different cell from its last
            // decision cell.
            if (this.old_cell_point.x != -1 && this.old_cell_point.y != -1 && (

                new_cell_point.x != this.old_cell_point.x ||
                new_cell_point.y != this.old_cell_point.y)
                )
            {
                if ( PacManGame.pacman_map.get_cell(new_cell_point)
                    .item == MapBase.item_type_portal)
                {
                    // From an entry portal the search steps against the travel direction until it
                    // finds another portal cell, and the fruit is placed there. This needs a
                    // second portal on the same line behind the fruit.
                    new_cell_point.set
                    (
                        new_cell_point.x - this.direction.x,
                        new_cell_point.y - this.direction.y
                    );
                    while ( PacManGame.pacman_map.get_cell(new_cell_point)
                        .item != MapBase.item_type_portal)
                    {
                        new_cell_point.set
                        (
                            new_cell_point.x - this.direction.x,
                            new_cell_point.y - this.direction.y
                        );
                    }

                    // появляемся на портале
                    set_position
                    (
                        new_cell_point.x * PacManGame.widthCell,
                        new_cell_point.y * PacManGame.heightCell
                    );


                }
            }

            CellBase    left_cell =  PacManGame.pacman_map.get_cell(new_cell_point.x - 1, new_cell_point.y
                + 0);
            CellBase    right_cell =  PacManGame.pacman_map.get_cell(new_cell_point.x + 1, new_cell_point.y + 0);
            CellBase    top_cell =  PacManGame.pacman_map.get_cell(new_cell_point.x + 0, new_cell_point.y -
                1);
            CellBase    bottom_cell =  PacManGame.pacman_map.get_cell(new_cell_point.x + 0, new_cell_point.y
                + 1);

            // A neighbour is passable only if its type is empty and its item is not a door, so
            // fruits never go through doors.
            boolean        is_left_cell_empty = left_cell.type == MapBase.cell_type_empty;
            boolean        is_right_cell_empty = right_cell.type == MapBase.cell_type_empty;
            boolean        is_top_cell_empty = top_cell.type == MapBase.cell_type_empty;
            boolean        is_bottom_cell_empty = bottom_cell.type == MapBase.cell_type_empty;

            CellBase    old_cell =  PacManGame.pacman_map.get_cell_clip(this.old_cell_point);

            if (left_cell.item == MapBase.item_type_door) is_left_cell_empty = false;
            if (right_cell.item == MapBase.item_type_door) is_right_cell_empty = false;
            if (top_cell.item == MapBase.item_type_door) is_top_cell_empty = false;
            if (bottom_cell.item == MapBase.item_type_door) is_bottom_cell_empty = false;

            // free_dirs counts passable neighbours. Going back into old_cell is allowed only when
            // free_dirs is below 2, that is, in a dead end.
            int    free_dirs = 0;
            if (is_left_cell_empty) free_dirs ++;
            if (is_right_cell_empty) free_dirs ++;
            if (is_top_cell_empty) free_dirs ++;
            if (is_bottom_cell_empty) free_dirs ++;

            new_direction.set(0, 0);
            // Each flag is cleared once its direction has been drawn. The loop ends when a
            // direction is set or all four have been drawn, and it can leave (0,0) when none
            // qualifies, which forces another decision on the next tick.
            boolean l_d = true, r_d = true, t_d = true, b_d = true;

            // random free direction, not going back unless it is a dead end
            while (new_direction.x == 0 && new_direction.y == 0 && (l_d ||
                r_d || t_d || b_d))
            {
                switch (Math.abs(rand.nextInt())% 4)
                {
                    case 0:
                        if (is_left_cell_empty && (left_cell !=
                            old_cell || free_dirs < 2))
                            new_direction.set(-1, 0);
                        l_d = false;
                        break;
                    case 1:
                        if (is_right_cell_empty && (right_cell !=
                            old_cell || free_dirs < 2))
                            new_direction.set(1, 0);
                        r_d = false;
                        break;
                    case 2:
                        if (is_top_cell_empty && (top_cell != old_cell
                            || free_dirs < 2))
                            new_direction.set(0, -1);
                        t_d = false;
                        break;
                    case 3:
                        if (is_bottom_cell_empty && (bottom_cell != old_cell
                            || free_dirs < 2))
                            new_direction.set(0, 1);
                        b_d = false;
                        break;
                }
            }
            // The decision cell becomes the reference for the distance check above. After a portal
            // jump it is the exit cell.
            this.old_cell_point = new_cell_point;
        }

        // The tested move may swap new_direction for the current direction, and fruit_success_move
        // then stores whichever one was applied.
        this.fruit_test_move(new_position, new_direction, old_position);
        this.fruit_success_move(new_direction);

    }

    void fruit_test_move(vector_3d new_position, vector_3d new_direction, vector_3d old_position)
    {
        this.is_move = 1;

        // Only one of the direction's components is non-zero, so the fruit moves velocity pixels
        // along one axis.
        new_position.x = this.position.x +  this.velocity * new_direction.x;
        new_position.y = this.position.y +  this.velocity * new_direction.y;

        // проверяем, нет ли коллизии со стеной
        old_position.set(this.position.x, this.position.y);
        this.set_position(new_position.x, new_position.y);

        // On a collision the fruit is nudged one pixel to each side across its path, so it can
        // slide past a corner that is off by a pixel. The first free offset is kept.
        if ( PacManGame.pacman_map.test(border, true))
        {
            if (new_direction.x != 0)
            {
                for (int y=-1; y<2; y++)
                {
                    if (y == 0) continue;
                    this.set_position(new_position.x, new_position.y + y);
                    if ( PacManGame.pacman_map.test(border, true) == false)
                        return;
                }
            }
            else
            {
                for (int x=-1; x<2; x++)
                {
                    if (x == 0) continue;
                    this.set_position(new_position.x + x, new_position.y );
                    if ( PacManGame.pacman_map.test(border, true) == false)
                        return;
                }
            }
            // If no offset is free, the fruit goes back to where it was and is_move is 0, which
            // forces a new choice next tick.
            this.is_move = 0;
            this.set_position(old_position.x, old_position.y);
            if (new_direction.x != this.direction.x || new_direction.y != this.direction.y)
            {
                // Retries with the current direction. The retry compares equal to direction, so
                // recursion goes at most one level deep. new_direction is changed in place, so the
                // caller applies the fallback direction.
                new_direction.set(this.direction.x, this.direction.y);
                this.fruit_test_move(new_position, new_direction, old_position);
            }
        }
    }

    void fruit_success_move(vector_3d new_direction)
    {
        // завершаем хождение
        this.direction.set(new_direction.x, new_direction.y);
        // Expects type to be one of the seven fruit codes, since that is the only way anim gets a
        // value.
        Animation anim = null;
        if (this.type == fruit_type_cherry)
        {
            anim = PacManGame.cherry_anim;
        }
        else
        if (this.type == fruit_type_vine)
        {
            anim = PacManGame.vine_anim;
        }
        else
        if (this.type == fruit_type_orange)
        {
            anim = PacManGame.orange_anim;
        }
        else
        if (this.type == fruit_type_plum)
        {
            anim = PacManGame.plum_anim;
        }
        else
        if (this.type == fruit_type_apple)
        {
            anim = PacManGame.apple_anim;
        }
        else
        if (this.type == fruit_type_pear)
        {
            anim = PacManGame.pear_anim;
        }
        else
        if (this.type == fruit_type_banana)
        {
            anim = PacManGame.strawberries_anim;
        }
        // Halving the counter holds each frame for two ticks. Example: animation 7 with 4 frames
        // gives 3 % 4 = 3.
        this.pic = anim.Frames[ animation/ 2 % anim.Frames.length];
    }

    void set_position(int x, int y)
    {
        position.set(x, y);
        // border spans exactly one cell from the top-left position, so a fruit aligned to a cell
        // fills that cell's box.
        border.set(position.x, position.y, position.x +  PacManGame.widthCell,
            position.y +
            PacManGame.heightCell);
    }

    /**
     * Uses the same nearest-cell rounding as runAI.
     */
    point get_cell()
    {
        return new point((position.x + PacManGame.widthCell /2)/ PacManGame.widthCell, (position
            .y +  PacManGame.heightCell /2)/ PacManGame.heightCell);
    }

    /**
     * Overlap test: true when both axis distances are under half a cell. With widthCell 8, a gap
     * of 3 counts and a gap of 4 does not.
     */
    boolean body_test(vector_3d position_)
    {
        return (Math.abs(position.x - position_.x) <  PacManGame.widthCell /2 &&
                Math.abs(position.y - position_.y) <  PacManGame.heightCell /2
                );
    }
    FruitBase()
    {
        border = new rectangle(0, 0, 0, 0);
        // Starts at the pixel corner of cell (10,10), stopped, with no type, so it draws nothing
        // until a type is set.
        position = new vector_3d(PacManGame.widthCell * 10, PacManGame.heightCell * 10);
        direction = new vector_3d(0,0);
        pic = null;
        old_cell_point = new point(-1, -1);
        is_move = 0;
        type = fruit_type_none;
        velocity = 1;
        play_jump_sound_time = 0;
    }
}
