/*
 * Moves one ghost around the maze grid a tick at a time, choosing a new direction only when it
 * crosses a cell or gets blocked, and picks its sprite frame. runAI is the per-tick entry point.
 * It sets the speed from the ghost's mode (doomed, eaten or normal) and picks a heading from the
 * four neighbour cells, biased toward or away from the player or toward home. It then calls
 * spooky_test_move, spooky_success_move and spooky_update_pic in that order. Positions are pixel
 * coordinates of the ghost's top-left corner, and cells come from dividing by PacManGame.widthCell
 * and heightCell. The mode flags, position and direction are shared by these methods, while the
 * map, player and power counter are read from PacManGame's static fields.
 */
package pacman;

import gamelib.GameImage;
import gamelib.SoundManager;

import java.util.Random;

/**
 * Speeds are in pixels per tick; the type constants also select the sprite row in
 * spooky_update_pic (type * 4).
 */
class SpookyBase {
    static final int SPEED_EATEN = 4;
    static final int SPEED_DOOMED = 2;
    static final int SPEED = 3;
    static final int SPEED_KILLEMALL = 3;
    Random rand;
    int type;
    rectangle border;
    static final int spooky_type_red = 0;
    static final int spooky_type_green = 1;
    static final int spooky_type_blue = 2;
    static final int spooky_type_yellow = 3;
    int sleep_time;
    GameImage pic;
    vector_3d position;
    vector_3d direction;
    int velocity;
    int animation;
    int global_animation;
    /**
     * Cell where the last direction decision was made; (-1, -1) means none yet, which switches off
     * the cell-crossing and portal checks.
     */
    point old_cell_point;
    /**
     * False after a tick in which spooky_test_move could not move; this forces a new direction
     * choice next tick and pauses the animation counters.
     */
    boolean isMove;
    boolean isDoomed;
    boolean isEaten;
    boolean isInvisible;
    /**
     * Ticks since the eaten ghost last tried to play the jump sound.
     */
    int play_jump_sound_time;

    SpookyBase() {
        rand = new Random();
        this.global_animation = 0;
        this.new_direction = new vector_3d();
        this.new_position = new vector_3d();
        this.old_position = new vector_3d();
        this.r = new vector_3d();
        this.new_cell_point = new point(0, 0);
        this.border = new rectangle(0, 0, 0, 0);
        this.position = new vector_3d(80, 80);
        this.direction = new vector_3d(0, -1);
        this.isInvisible = false;
        this.pic = null;
        this.animation = 0;
        this.old_cell_point = new point(-1, -1);
        this.isMove = true;
        this.isDoomed = false;
        this.isEaten = false;
        this.play_jump_sound_time = 0;
        this.rand.setSeed(System.currentTimeMillis());
    }

    /**
     * Draws at the given offset plus the ghost's pixel position; nothing is drawn while invisible.
     */
    void draw(final int x, final int y) {
        if (this.isInvisible) {
            return;
        }
        GraphicUtils.copy_image(this.pic, x + this.position.x, y + this.position.y);
    }

    /**
     * Scratch vectors and point reused by runAI on every tick; r holds the relative target vector
     * that biases the direction choice.
     */
    vector_3d new_direction;
    vector_3d new_position;
    vector_3d old_position;
    vector_3d r;
    point new_cell_point;

    void runAI() {
        // Doomed status ends as soon as the player's power counter reaches zero, even while the
        // ghost is sleeping.
        if (PacManGame.pacmanPower == 0) {
            this.isDoomed = false;
        }
        // A sleeping ghost only counts down and refreshes its frame; it neither moves nor chooses
        // a direction.
        if (this.sleep_time > 0) {
            --this.sleep_time;
            this.spooky_update_pic();
            return;
        }
        if (this.isInvisible) {
            return;
        }
        if (this.isDoomed) {
            this.velocity = SPEED_DOOMED;
        } else if (this.isEaten) {
            this.velocity = SPEED_EATEN;
            // The counter runs 0..15, so while eaten the sound is tried once every 16 ticks and is
            // skipped if another sound is playing.
            if (this.play_jump_sound_time == 15) {
                if (!SoundManager.isPlayed()) {
                    SoundManager.play(PacManBase.JUMP_SOUND, 1);
                }
                this.play_jump_sound_time = 0;
            } else {
                ++this.play_jump_sound_time;
            }
        } else if (PacManGame.game_type == PacManGame.TYPE_KILLEMALL) {
            this.velocity = SPEED_KILLEMALL;
        } else {
            this.velocity = SPEED;
        }
        // The default is to keep the current heading; it is replaced only when a decision is made
        // below.
        this.new_direction.set(this.direction.x, this.direction.y);
        boolean is_end_move = false;
        // r becomes the offset from the ghost to the pixel corner of the decision cell; once it
        // reaches a full cell on either axis, the ghost has crossed into the next cell.
        this.r.set(this.old_cell_point.x * PacManGame.widthCell, this.old_cell_point.y * PacManGame.heightCell);
        this.r.x -= this.position.x;
        this.r.y -= this.position.y;
        if ((this.old_cell_point.x != -1 || this.old_cell_point.y != -1) && (Math.abs(this.r.x) >= PacManGame.widthCell || Math.abs(this.r.y) >= PacManGame.heightCell)) {
            is_end_move = true;
        }
        // A decision is made when a cell has been crossed, the last move was blocked, or there is
        // no heading. At the start old_cell_point is (-1, -1), so the ghost keeps moving up until
        // it is blocked.
        if (is_end_move || !this.isMove || (this.new_direction.x == 0 && this.new_direction.y == 0)) {
            // Rounds to the nearest cell: with widthCell 16, x = 87 gives (87 + 8) / 16 = 5.
            this.new_cell_point.set((this.position.x + PacManGame.widthCell / 2) / PacManGame.widthCell, (this.position.y + PacManGame.heightCell / 2) / PacManGame.heightCell);
            // Entering a new portal cell wraps the ghost: it walks back against its heading to the
            // next portal cell, then steps one cell forward past it and jumps there.
            if ((this.old_cell_point.x != -1 || this.old_cell_point.y != -1) && ((this.new_cell_point.x != this.old_cell_point.x || this.new_cell_point.y != this.old_cell_point.y) && PacManGame.pacman_map.get_cell(this.new_cell_point).item == MapBase.item_type_portal)) {
                this.new_cell_point.set(this.new_cell_point.x - this.direction.x, this.new_cell_point.y - this.direction.y);
                // The loop ends only on reaching a portal cell along that line. Example: heading
                // right into a portal at column 20 with the other at column 0, the search visits
                // 19, 18, ... 0, and the ghost is placed at column 1.
                while (PacManGame.pacman_map.get_cell(this.new_cell_point).item != MapBase.item_type_portal) {
                    this.new_cell_point.set(this.new_cell_point.x - this.direction.x, this.new_cell_point.y - this.direction.y);
                }
                this.new_cell_point.set(this.new_cell_point.x + this.direction.x, this.new_cell_point.y + this.direction.y);
                this.set_position(this.new_cell_point.x * PacManGame.widthCell, this.new_cell_point.y * PacManGame.heightCell);
            }
            final CellBase left_cell = PacManGame.pacman_map.get_cell(this.new_cell_point.x - 1, this.new_cell_point.y + 0);
            final CellBase right_cell = PacManGame.pacman_map.get_cell(this.new_cell_point.x + 1, this.new_cell_point.y + 0);
            final CellBase top_cell = PacManGame.pacman_map.get_cell(this.new_cell_point.x + 0, this.new_cell_point.y - 1);
            final CellBase bottom_cell = PacManGame.pacman_map.get_cell(this.new_cell_point.x + 0, this.new_cell_point.y + 1);
            boolean is_left_cell_empty = left_cell.type == MapBase.cell_type_empty;
            boolean is_right_cell_empty = right_cell.type == MapBase.cell_type_empty;
            boolean is_top_cell_empty = top_cell.type == MapBase.cell_type_empty;
            boolean is_bottom_cell_empty = bottom_cell.type == MapBase.cell_type_empty;
            // Uses the clipped lookup because old_cell_point may still be (-1, -1); this cell is
            // later compared by identity with the neighbours to detect reversing.
            final CellBase old_cell = PacManGame.pacman_map.get_cell_clip(this.old_cell_point);
            // Doors block every ghost except an eaten one, which must pass through them to get
            // home.
            if (!this.isEaten) {
                if (left_cell.item == MapBase.item_type_door) {
                    is_left_cell_empty = false;
                }
                if (right_cell.item == MapBase.item_type_door) {
                    is_right_cell_empty = false;
                }
                if (top_cell.item == MapBase.item_type_door) {
                    is_top_cell_empty = false;
                }
                if (bottom_cell.item == MapBase.item_type_door) {
                    is_bottom_cell_empty = false;
                }
            }
            // With fewer than two open neighbours (a dead end) the ghost may go back into the cell
            // it came from; otherwise reversing is ruled out.
            int free_dirs = 0;
            if (is_left_cell_empty) {
                ++free_dirs;
            }
            if (is_right_cell_empty) {
                ++free_dirs;
            }
            if (is_top_cell_empty) {
                ++free_dirs;
            }
            if (is_bottom_cell_empty) {
                ++free_dirs;
            }
            this.new_direction.set(0, 0);
            // Per-direction flags marking which directions the biased pass may still try.
            boolean l_d = true;
            boolean r_d = true;
            boolean t_d = true;
            boolean b_d = true;
            // Doomed: r points away from the player. Within about a cell vertically only the
            // horizontal component is kept, otherwise only the vertical one, so the ghost flees
            // along one axis.
            if (this.isDoomed) {
                this.r.x = this.position.x - PacManGame.player.position.x;
                this.r.y = this.position.y - PacManGame.player.position.y;
                if (this.r.y <= PacManGame.widthCell && this.r.y >= -PacManGame.heightCell) {
                    this.r.y = 0;
                } else {
                    this.r.x = 0;
                }
            } else if (this.isEaten) {
                if (this.type == spooky_type_red || this.type == spooky_type_yellow) {
                    this.r.x = MapBase.red_spooky_position.x - this.position.x;
                    this.r.y = MapBase.red_spooky_position.y - this.position.y;
                } else {
                    this.r.x = MapBase.green_spooky_position.x - this.position.x;
                    this.r.y = MapBase.green_spooky_position.y - this.position.y;
                }
                // If the horizontal way home and the needed vertical way are both closed or would
                // be a reversal, r.x's sign is flipped so the ghost may detour horizontally the
                // other way.
                if (this.r.x < 0 && (!is_left_cell_empty || left_cell == old_cell)) {
                    if ((this.r.y < 0 && (!is_top_cell_empty || top_cell == old_cell)) || (this.r.y > 0 && (!is_bottom_cell_empty || bottom_cell == old_cell))) {
                        this.r.x = 1;
                    }
                } else if (this.r.x > 0 && (!is_right_cell_empty || right_cell == old_cell)) {
                    if ((this.r.y < 0 && (!is_top_cell_empty || top_cell == old_cell)) || (this.r.y > 0 && (!is_bottom_cell_empty || bottom_cell == old_cell))) {
                        this.r.x = -1;
                    }
                }
                // When the ghost is horizontally aligned with home (r.x strictly between -1 and 1)
                // and the vertical step toward it is open, horizontal moves are disabled.
                if (((t_d && this.r.y < 0 && is_top_cell_empty && (top_cell != old_cell || free_dirs < 2)) || (b_d && this.r.y > 0 && is_bottom_cell_empty && (bottom_cell != old_cell || free_dirs < 2))) && this.r.x > -1 && this.r.x < 1) {
                    r_d = (l_d = false);
                }
            } else {
                // Normal: r points to the player. When the player is more than about a cell above
                // or below, r.x is zeroed so only the vertical direction is constrained.
                this.r.x = PacManGame.player.position.x - this.position.x;
                this.r.y = PacManGame.player.position.y - this.position.y;
                if (this.r.y > PacManGame.widthCell || this.r.y < -PacManGame.heightCell) {
                    this.r.x = 0;
                }
                // When the player is on the same row within one pixel, vertical moves are
                // excluded.
                if (this.r.y <= 1 && this.r.y >= -1) {
                    t_d = (b_d = false);
                }
            }
            // Tries the four directions in random order, each at most once. A direction is taken
            // if it is open, is not a disallowed reversal, and does not go against the sign of r;
            // a zero component allows both ways.
            while (this.new_direction.x == 0 && this.new_direction.y == 0 && (l_d || r_d || t_d || b_d)) {
                switch (Math.abs(this.rand.nextInt()) % 4) {
                case 0: {
                    if (l_d && is_left_cell_empty && (left_cell != old_cell || free_dirs < 2) && this.r.x <= 0) {
                        this.new_direction.set(-1, 0);
                    }
                    l_d = false;
                    break;
                }
                case 1: {
                    if (r_d && is_right_cell_empty && (right_cell != old_cell || free_dirs < 2) && this.r.x >= 0) {
                        this.new_direction.set(1, 0);
                    }
                    r_d = false;
                    break;
                }
                case 2: {
                    if (t_d && is_top_cell_empty && (top_cell != old_cell || free_dirs < 2) && this.r.y <= 0) {
                        this.new_direction.set(0, -1);
                    }
                    t_d = false;
                    break;
                }
                case 3: {
                    if (b_d && is_bottom_cell_empty && (bottom_cell != old_cell || free_dirs < 2) && this.r.y >= 0) {
                        this.new_direction.set(0, 1);
                    }
                    b_d = false;
                    break;
                }
                }
            }
            // If the bias ruled out every direction, the random search is repeated using only
            // openness and the reversal rule. If that also fails, the heading stays zero and the
            // decision is retried next tick.
            if (this.new_direction.x == 0 && this.new_direction.y == 0) {
                l_d = true;
                r_d = true;
                t_d = true;
                b_d = true;
                while (this.new_direction.x == 0 && this.new_direction.y == 0 && (l_d || r_d || t_d || b_d)) {
                    switch (Math.abs(this.rand.nextInt()) % 4) {
                    case 0: {
                        if (is_left_cell_empty && (left_cell != old_cell || free_dirs < 2)) {
                            this.new_direction.set(-1, 0);
                        }
                        l_d = false;
                        break;
                    }
                    case 1: {
                        if (is_right_cell_empty && (right_cell != old_cell || free_dirs < 2)) {
                            this.new_direction.set(1, 0);
                        }
                        r_d = false;
                        break;
                    }
                    case 2: {
                        if (is_top_cell_empty && (top_cell != old_cell || free_dirs < 2)) {
                            this.new_direction.set(0, -1);
                        }
                        t_d = false;
                        break;
                    }
                    case 3: {
                        if (is_bottom_cell_empty && (bottom_cell != old_cell || free_dirs < 2)) {
                            this.new_direction.set(0, 1);
                        }
                        b_d = false;
                        break;
                    }
                    }
                }
            }
            // Must come after the choice so that the next tick measures the crossing and the
            // reversal from this cell.
            this.old_cell_point.set(this.new_cell_point.x, this.new_cell_point.y);
            // Reaching the home cell (rounded the same way as the position) ends the eaten state
            // and points the ghost up.
            if (this.isEaten) {
                if (this.type == spooky_type_red || this.type == spooky_type_yellow) {
                    if (this.old_cell_point.x == (MapBase.red_spooky_position.x + PacManGame.widthCell / 2) / PacManGame.widthCell && this.old_cell_point.y == (MapBase.red_spooky_position.y + PacManGame.heightCell / 2) / PacManGame.heightCell) {
                        this.isEaten = false;
                        this.new_direction.set(0, -1);
                    }
                } else if (this.old_cell_point.x == (MapBase.green_spooky_position.x + PacManGame.widthCell / 2) / PacManGame.widthCell && this.old_cell_point.y == (MapBase.green_spooky_position.y + PacManGame.heightCell / 2) / PacManGame.heightCell) {
                    this.isEaten = false;
                    this.new_direction.set(0, -1);
                }
            }
        }
        // spooky_test_move may replace new_direction in place, so spooky_success_move records the
        // heading actually tried.
        this.spooky_test_move(this.new_position, this.new_direction, this.old_position);
        this.spooky_success_move(this.new_direction);
        this.spooky_update_pic();
    }

    /**
     * Moves velocity pixels along new_direction and tests the one-cell border against the map,
     * treating a true result as a collision. On a collision it tries sideways offsets -3..3
     * (skipping 0) and keeps the first free one. Example: at (80, 80) heading right at speed 3, a
     * collision at (83, 80) leads to tries at (83, 77), (83, 78), (83, 79), (83, 81) and so on. If
     * none is free, it restores the position, sets isMove false, and retries once with the old
     * heading when the new one differs; that retry has equal headings, so the recursion stops.
     */
    void spooky_test_move(final vector_3d new_position, final vector_3d new_direction, final vector_3d old_position) {
        this.isMove = true;
        new_position.x = this.position.x + this.velocity * new_direction.x;
        new_position.y = this.position.y + this.velocity * new_direction.y;
        old_position.set(this.position.x, this.position.y);
        this.set_position(new_position.x, new_position.y);
        if (PacManGame.pacman_map.test(this.border, false)) {
            if (new_direction.x != 0) {
                int y = -3;
                while (y < 4) {
                    if (y != 0) {
                        this.set_position(new_position.x, new_position.y + y);
                        if (!PacManGame.pacman_map.test(this.border, false)) {
                            return;
                        }
                    }
                    ++y;
                }
            } else {
                int x = -3;
                while (x < 4) {
                    if (x != 0) {
                        this.set_position(new_position.x + x, new_position.y);
                        if (!PacManGame.pacman_map.test(this.border, false)) {
                            return;
                        }
                    }
                    ++x;
                }
            }
            this.isMove = false;
            this.set_position(old_position.x, old_position.y);
            if (new_direction.x != this.direction.x || new_direction.y != this.direction.y) {
                new_direction.set(this.direction.x, this.direction.y);
                this.spooky_test_move(new_position, new_direction, old_position);
            }
        }
    }

    int move_counter = 0;

    /**
     * Counts moves and restarts the walk animation whenever the heading changes.
     */
    void spooky_success_move(final vector_3d new_direction) {
        ++this.move_counter;
        if (new_direction.x != this.direction.x || new_direction.y != this.direction.y) {
            this.animation = 0;
        }
        this.direction.set(new_direction.x, new_direction.y);
    }

    /**
     * The frame index is a base plus a direction offset into PacManGame.spooky_image; here
     * animation is only kept within 0..5. The base is type * 4, or 16 when doomed, or 20 when
     * eaten. While power is between 1 and 89 the base blinks to 0 for three ticks out of every
     * six. Example: blue (type 2) heading left gives 8 + 2 = 10; doomed heading up gives 16 + 1 =
     * 17.
     */
    void spooky_update_pic() {
        this.animation %= 6;
        int animation_frame;
        if (this.isDoomed) {
            animation_frame = 16;
        } else {
            animation_frame = 0 + this.type * 4;
        }
        if (PacManGame.pacmanPower > 0 && PacManGame.pacmanPower < 90 && PacManGame.pacmanPower % 6 < 3) {
            animation_frame = 0;
        }
        // Eaten frames use a different direction order from the others: right 1, left 3, down 0,
        // up 2.
        if (this.isEaten) {
            animation_frame = 20;
            if (this.direction.x > 0) {
                ++animation_frame;
            } else if (this.direction.x < 0) {
                animation_frame += 3;
            } else if (this.direction.y > 0) {
                animation_frame += 0;
            } else if (this.direction.y < 0) {
                animation_frame += 2;
            }
        } else if (this.direction.x > 0) {
            animation_frame += 3;
        } else if (this.direction.x < 0) {
            animation_frame += 2;
        } else if (this.direction.y > 0) {
            animation_frame += 0;
        } else if (this.direction.y < 0) {
            ++animation_frame;
        }
        this.pic = PacManGame.spooky_image[animation_frame];
        // The counters advance only on ticks where the ghost actually moved.
        if (this.isMove) {
            ++this.animation;
            ++this.global_animation;
        }
    }

    /**
     * Keeps border as the one-cell box at position, which spooky_test_move passes to the map's
     * collision test.
     */
    void set_position(final int xx, final int yy) {
        this.position.x = xx;
        this.position.y = yy;
        this.border.set(this.position.x, this.position.y, this.position.x + PacManGame.widthCell, this.position.y + PacManGame.heightCell);
    }
}
