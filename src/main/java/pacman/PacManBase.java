/*
 * Drives the player character of a maze game, one instance ticked once per frame through runAI and
 * drawn through draw. Each tick either plays the death animation or checks contact with the bonus
 * fruit and the four ghosts, consumes the item in a newly entered cell, reads the direction
 * buttons, tries the move with a small sideways slide, and picks the sprite frame. Score, lives,
 * power time, the map, the ghosts and the score popups all live in static fields of PacManGame, so
 * this class reads and changes shared game state directly.
 */
package pacman;

import gamelib.GameImage;
import gamelib.ImageManager;
import gamelib.SoundManager;

import javax.microedition.lcdui.Graphics;

public class PacManBase
{
	/**
	 * In seconds; converted to ticks by multiplying by 1000 / PacMan.TIME_DELTA, so with a 50 ms
	 * tick 30 seconds becomes 30 * 20 = 600 ticks.
	 */
	static final int FRUIT_TIME = 30;
	static final int FRUIT_TIME_FRUIT_MODE = 3;
	/**
	 * Sound ids passed to SoundManager.play.
	 */
	static final int EAT_SOUND = 0;
	static final int JUMP_SOUND = 1;
	static final int NEWLEVEL_SOUND = 2;
	static final int DIE_SOUND = 3;
	static final int EATFRUIT_SOUND = 4;
	static final int EATGHOST_SOUND = 5;
	static final int FRUIT_SOUND = 6;
	static final int LIFE_SOUND = 7;
	static final int TITLE_SOUND = 8;
	static final int EATPOWER_SOUND = 9;
	/**
	 * Ticks left in the death animation; while above zero, runAI does nothing but advance it.
	 */
	int timeDeath;
	/**
	 * Ticks left in the power-up overlay animation shown through picEx.
	 */
	int timeBigBum;
	/**
	 * One-cell box starting at position, kept in step by set_position and handed to the map
	 * collision test.
	 */
	rectangle border;
	GameImage pic;
	/**
	 * Overlay drawn on top of pic, set only while timeBigBum runs.
	 */
	GameImage picEx = null;
	/**
	 * Pixel position of the top-left of the one-cell box, which draw shifts by half a cell to
	 * centre the image.
	 */
	public vector_3d position;
	vector_3d direction;
	int velocity;
	/**
	 * (-1, -1) means no cell seen yet, so the first tick consumes no item.
	 */
	point old_cell_point;
	int eaten_spooky_score;
	/**
	 * Static, so the counts are shared by every instance; eaten_spooky_count grows only in
	 * TYPE_KILLEMALL.
	 */
	static int eaten_fruit_count = 0;
	static int eaten_spooky_count = 0;
	/**
	 * Scratch vectors reused by pacman_test_move so a tick allocates nothing.
	 */
	vector_3d new_position = new vector_3d();
	vector_3d old_position = new vector_3d();
	/**
	 * Starts at cell (10, 10), facing left at 3 pixels per tick.
	 */
	PacManBase()
	{
		border = new rectangle(0, 0, 0, 0);
		position = new vector_3d(PacManGame.widthCell * 10, PacManGame.heightCell * 10);
		direction = new vector_3d(-1, 0);
		velocity = 3;
		pic = PacManGame.pacman_image[0];
		old_cell_point = new point(-1, -1);
		eaten_spooky_score = 200;
	}
	/**
	 * x and y are the map's screen offset; picEx is drawn after pic so the overlay sits on top.
	 */
	void draw(int x, int y)
	{
		x += PacManGame.widthCell >> 1;
		y += PacManGame.heightCell >> 1;
		if (pic != null)
			GraphicUtils.copy_imageCenter(pic, x + position.x, y + position.y);
		if (picEx != null)
			GraphicUtils.copy_imageCenter(picEx, x + position.x, y + position.y);
	}
	/**
	 * Phase counter kept in 0..11 by pacman_success_move and advanced by 2 on each tick that
	 * moves.
	 */
	int animation = 0;
	point new_cell_point = new point(0, 0);
	vector_3d new_direction = new vector_3d(0, 0);
	void runAI()
	{
		if (timeDeath > 0)
		{
			// As timeDeath counts down from Frames.length, the index runs from 0 up to the last
			// frame; with 6 frames, timeDeath 6 shows frame 0 and timeDeath 1 shows frame 5.
			pic = PacManGame.death_pacman_anim.Frames[PacManGame.death_pacman_anim.Frames.length - timeDeath];
			timeDeath--;
			if (timeDeath == 0)
			{
				PacManGame.life--;
				// The level restarts only while lives remain; at a negative count nothing more
				// happens here.
				if (PacManGame.life >= 0)
					PacManGame.pacmanRestartLevel();
			}
			return;
		}
		if (PacManGame.pacmanPower != 0)
			PacManGame.pacmanPower--;
		if (PacManGame.fruit_bonus != null)
		{
			// Contact means both axes lie within half a cell, inclusive.
			if (body_test(PacManGame.fruit_bonus.position))
			{
				int score = 0;
				// A type matching none of the cases scores 0, which add_score adds without a
				// popup.
				if (PacManGame.game_type == PacManGame.TYPE_FRUIT)
				{
					if (PacManGame.fruit_bonus.type == FruitBase.fruit_type_cherry)
						score = 200;
					else if (PacManGame.fruit_bonus.type == FruitBase.fruit_type_vine)
						score = 400;
					else if (PacManGame.fruit_bonus.type == FruitBase.fruit_type_orange)
						score = 800;
					else if (PacManGame.fruit_bonus.type == FruitBase.fruit_type_plum)
						score = 200;
					else if (PacManGame.fruit_bonus.type == FruitBase.fruit_type_apple)
						score = 400;
					else if (PacManGame.fruit_bonus.type == FruitBase.fruit_type_pear)
						score = 800;
					else if (PacManGame.fruit_bonus.type == FruitBase.fruit_type_banana)
						score = 200;
				}
				else
				{
					if (PacManGame.fruit_bonus.type == FruitBase.fruit_type_cherry)
						score = 400;
					else if (PacManGame.fruit_bonus.type == FruitBase.fruit_type_vine)
						score = 800;
					else if (PacManGame.fruit_bonus.type == FruitBase.fruit_type_orange)
						score = 1000;
					else if (PacManGame.fruit_bonus.type == FruitBase.fruit_type_plum)
						score = 2000;
					else if (PacManGame.fruit_bonus.type == FruitBase.fruit_type_apple)
						score = 3000;
					else if (PacManGame.fruit_bonus.type == FruitBase.fruit_type_pear)
						score = 4000;
					else if (PacManGame.fruit_bonus.type == FruitBase.fruit_type_banana)
						score = 5000;
				}
				eaten_fruit_count++;
				add_score(score);
				PacManGame.fruit_bonus = null;
				// Fruit mode reloads the fruit timer with 3 seconds of ticks instead of 30.
				if (PacManGame.game_type == PacManGame.TYPE_FRUIT)
					PacManGame.fruit_time = FRUIT_TIME_FRUIT_MODE * (1000 / PacMan.TIME_DELTA);
				else
					PacManGame.fruit_time = FRUIT_TIME * (1000 / PacMan.TIME_DELTA);
				SoundManager.stop();
				SoundManager.play(PacManBase.EATFRUIT_SOUND, 1);
			}
		}

		// Ghosts are checked in a fixed order; touching one that is neither eaten nor doomed
		// starts the death animation and returns at once, so later ghosts, items and movement are
		// skipped this tick.
		if (body_test(PacManGame.redSpooky.position) && !PacManGame.redSpooky.isEaten)
		{
			// Counted before the doomed test, so only doomed ghosts in TYPE_KILLEMALL raise the
			// count.
			if (PacManGame.redSpooky.isDoomed && PacManGame.game_type == PacManGame.TYPE_KILLEMALL)
				eaten_spooky_count++;
			if (!PacManGame.redSpooky.isDoomed)
			{
				SoundManager.stop();
				SoundManager.play(PacManBase.DIE_SOUND, 1);
				timeDeath = PacManGame.death_pacman_anim.Frames.length;
				return;
			}
			// Clearing isDoomed and setting isEaten stops the same ghost from scoring or killing
			// again.
			PacManGame.redSpooky.isEaten = true;
			PacManGame.redSpooky.isDoomed = false;
			add_score(eaten_spooky_score);
			// The ghost score doubles per ghost eaten under one power item: 200, 400, 800, 1600.
			// Each value has its own popup slot in add_score. It is reset to 200 when a power item
			// is eaten.
			eaten_spooky_score *= 2;
			SoundManager.stop();
			SoundManager.play(PacManBase.EATGHOST_SOUND, 1);
		}

		// Same handling as the red ghost.
		if (body_test(PacManGame.greenSpooky.position) && !PacManGame.greenSpooky.isEaten)
		{
			if (PacManGame.greenSpooky.isDoomed && PacManGame.game_type == PacManGame.TYPE_KILLEMALL)
				eaten_spooky_count++;
			if (!PacManGame.greenSpooky.isDoomed)
			{
				SoundManager.stop();
				SoundManager.play(PacManBase.DIE_SOUND, 1);
				timeDeath = PacManGame.death_pacman_anim.Frames.length;
				return;
			}
			PacManGame.greenSpooky.isEaten = true;
			PacManGame.greenSpooky.isDoomed = false;
			add_score(eaten_spooky_score);
			eaten_spooky_score *= 2;
			SoundManager.stop();
			SoundManager.play(PacManBase.EATGHOST_SOUND, 1);
		}

		if (body_test(PacManGame.yellowSpooky.position) && !PacManGame.yellowSpooky.isEaten)
		{
			if (PacManGame.yellowSpooky.isDoomed && PacManGame.game_type == PacManGame.TYPE_KILLEMALL)
				eaten_spooky_count++;
			if (!PacManGame.yellowSpooky.isDoomed)
			{
				SoundManager.stop();
				SoundManager.play(PacManBase.DIE_SOUND, 1);
				timeDeath = PacManGame.death_pacman_anim.Frames.length;
				return;
			}
			PacManGame.yellowSpooky.isEaten = true;
			PacManGame.yellowSpooky.isDoomed = false;
			add_score(eaten_spooky_score);
			eaten_spooky_score *= 2;
			SoundManager.stop();
			SoundManager.play(PacManBase.EATGHOST_SOUND, 1);
		}
		if (body_test(PacManGame.blueSpooky.position) && !PacManGame.blueSpooky.isEaten)
		{
			if (PacManGame.blueSpooky.isDoomed && PacManGame.game_type == PacManGame.TYPE_KILLEMALL)
				eaten_spooky_count++;
			if (!PacManGame.blueSpooky.isDoomed)
			{
				SoundManager.stop();
				SoundManager.play(PacManBase.DIE_SOUND, 1);
				timeDeath = PacManGame.death_pacman_anim.Frames.length;
				return;
			}
			PacManGame.blueSpooky.isEaten = true;
			PacManGame.blueSpooky.isDoomed = false;
			add_score(eaten_spooky_score);
			eaten_spooky_score *= 2;
			SoundManager.stop();
			SoundManager.play(PacManBase.EATGHOST_SOUND, 1);
		}
		// Adding half a cell before dividing picks the cell holding the box's centre; with
		// widthCell 8, x 11 gives 15 / 8 = 1 and x 13 gives 17 / 8 = 2.
		new_cell_point.set((position.x + PacManGame.widthCell / 2) / PacManGame.widthCell,
		                   (position.y + PacManGame.heightCell / 2) / PacManGame.heightCell);
		if (old_cell_point.x != -1 && old_cell_point.y != -1)
		{
				// Items are consumed only on the tick the cell changes, so each is taken once.
				if (new_cell_point.x != old_cell_point.x || new_cell_point.y != old_cell_point.y)
				{
					// Entered a blocked cell: step back along the direction to the last free cell and snap to it
					if (PacManGame.pacman_map.get_cell(new_cell_point).item == MapBase.item_type_portal)
					{
						// Steps backward from the entered portal until the next portal cell behind
						// it, which needs a second portal in the same row or column.
						new_cell_point.set(new_cell_point.x - direction.x, new_cell_point.y - direction.y);
						while (PacManGame.pacman_map.get_cell(new_cell_point).item != MapBase.item_type_portal)
							new_cell_point.set(new_cell_point.x - direction.x, new_cell_point.y - direction.y);
						// Moves one cell past that portal in the travel direction and places the
						// box half a cell back; moving left from a portal at column 0 to one at
						// column W lands in cell W - 1 shifted half a cell right.
						new_cell_point.set(new_cell_point.x + direction.x, new_cell_point.y + direction.y);
						set_position(new_cell_point.x * PacManGame.widthCell + PacManGame.widthCell / 2 * -direction.x,
						             new_cell_point.y * PacManGame.heightCell + PacManGame.heightCell / 2 * -direction.y);
					}
					if (PacManGame.pacman_map.get_cell(new_cell_point).item == MapBase.item_type_point)
					{
						// A dot is worth 15 points and shows no popup.
						add_score(15);
						CellBase cell = PacManGame.pacman_map.get_cell(new_cell_point);
						cell.item = MapBase.item_type_none;
						// ImageManager.g is redirected so the blank tile paints over the dot in
						// the cached map image, then restored because later drawing goes through
						// it.
						Graphics savedGraphics = ImageManager.g;
						ImageManager.g = MapBase.buildMapImage.getGraphics();
						GraphicUtils.copy_image(MapBase.cell_image[0][PacManGame.level_color],
						                        new_cell_point.x * PacManGame.widthCell, new_cell_point.y * PacManGame.heightCell);
						ImageManager.g = savedGraphics;
						PacManGame.pacman_map.points_left--;
						// The eat sound starts only when nothing plays, so it never cuts off
						// another sound.
						if (!SoundManager.isPlayed())SoundManager.play(PacManBase.EAT_SOUND, 1);
					}
					if (PacManGame.pacman_map.get_cell(new_cell_point).item == MapBase.item_type_power)
					{
						add_score(100);
						CellBase cell = PacManGame.pacman_map.get_cell(new_cell_point);
						cell.item = MapBase.item_type_none;
						Graphics savedGraphics = ImageManager.g;
						ImageManager.g = MapBase.buildMapImage.getGraphics();
						GraphicUtils.copy_image(MapBase.cell_image[0][PacManGame.level_color],
						                        new_cell_point.x * PacManGame.widthCell, new_cell_point.y * PacManGame.heightCell);
						ImageManager.g = savedGraphics;
						PacManGame.pacman_map.points_left--;
						// Power lasts (20 - level[0]) seconds in ticks, so level 5 gives 15
						// seconds; the clamp below keeps at least one tick from level 20 on.
						PacManGame.pacmanPower = ((1000 / PacMan.TIME_DELTA) * (20 - PacManGame.level[0]));
						timeBigBum = PacManGame.change_pacman_anim.Frames.length;
						if (PacManGame.pacmanPower <= 0)
							PacManGame.pacmanPower = 1;
						// Restarts the 200, 400, 800, 1600 chain for this power item.
						eaten_spooky_score = 200;
						// Only ghosts not already eaten turn doomed.
						if (!PacManGame.redSpooky.isEaten)
							PacManGame.redSpooky.isDoomed = true;
						if (!PacManGame.greenSpooky.isEaten)
							PacManGame.greenSpooky.isDoomed = true;
						if (!PacManGame.yellowSpooky.isEaten)
							PacManGame.yellowSpooky.isDoomed = true;
						if (!PacManGame.blueSpooky.isEaten)
							PacManGame.blueSpooky.isDoomed = true;
						if (SoundManager.isPlayed())SoundManager.stop();
						SoundManager.play(PacManBase.EATPOWER_SOUND, 1);
					}
				}
		}
		// The current direction is kept unless a pressed button points at an open neighbour.
		new_direction.set(direction.x, direction.y);
		CellBase left_cell = PacManGame.pacman_map.get_cell(new_cell_point.x - 1, new_cell_point.y + 0);
		CellBase right_cell = PacManGame.pacman_map.get_cell(new_cell_point.x + 1, new_cell_point.y + 0);
		CellBase top_cell = PacManGame.pacman_map.get_cell(new_cell_point.x + 0, new_cell_point.y - 1);
		CellBase bottom_cell = PacManGame.pacman_map.get_cell(new_cell_point.x + 0, new_cell_point.y + 1);
		// Door cells count as blocked for the player even when their type is empty.
		boolean is_left_cell_empty = left_cell.type == MapBase.cell_type_empty;
		boolean is_right_cell_empty = right_cell.type == MapBase.cell_type_empty;
		boolean is_top_cell_empty = top_cell.type == MapBase.cell_type_empty;
		boolean is_bottom_cell_empty = bottom_cell.type == MapBase.cell_type_empty;
		if (left_cell.item == MapBase.item_type_door) is_left_cell_empty = false;
		if (right_cell.item == MapBase.item_type_door) is_right_cell_empty = false;
		if (top_cell.item == MapBase.item_type_door) is_top_cell_empty = false;
		if (bottom_cell.item == MapBase.item_type_door) is_bottom_cell_empty = false;
		PacManGame.pacman_map.get_cell_clip(old_cell_point);
		int free_dirs = 0;
		if (is_left_cell_empty)	 free_dirs++;
		if (is_right_cell_empty) free_dirs++;
		if (is_top_cell_empty)	 free_dirs++;
		if (is_bottom_cell_empty) free_dirs++;
		// Updated after the pickup checks so the next tick can tell whether the cell changed.
		old_cell_point.set(new_cell_point.x, new_cell_point.y);
		// Left, right, up, down are tested in that order; a held or pressed button whose neighbour
		// is blocked falls through to the next.
		if (((PacMan.get_button_state(0) == 1) || PacMan.get_pressed_button() == 0) && is_left_cell_empty)
		{
			if (direction.x != -1) new_direction.set(-1, 0);
		}
		else if (((PacMan.get_button_state(1) == 1) || PacMan.get_pressed_button() == 1) && is_right_cell_empty)
		{
			if (direction.x != 1) new_direction.set(1, 0);
		}
		else if (((PacMan.get_button_state(2) == 1) || PacMan.get_pressed_button() == 2) && is_top_cell_empty)
		{
			if (direction.y != -1) new_direction.set(0, -1);
		}
		else if (((PacMan.get_button_state(3) == 1) || PacMan.get_pressed_button() == 3) && is_bottom_cell_empty)
		{
			if (direction.y != 1) new_direction.set(0, 1);
		}
		// The test move may put new_direction back to direction, so the sprite and direction
		// follow the move actually made.
		pacman_test_move(new_position, new_direction, old_position);
		pacman_success_move(new_direction);
		if (timeBigBum > 0)
		{
			// Counting timeBigBum down from 6, pic is hidden while it is above 2, so only the
			// overlay shows until the last two frames.
			if ((6 - timeBigBum) < 4)
				pic = null;
			picEx = PacManGame.change_pacman_anim.Frames[PacManGame.change_pacman_anim.Frames.length - timeBigBum];
			timeBigBum--;
			if (timeBigBum == 0)
				picEx = null;
		}
	}
	int move_counter = 0;
	boolean is_move;
	/**
	 * Moves velocity pixels along new_direction; on collision it tries sideways offsets -3, -2,
	 * -1, 1, 2, 3 and keeps the first clear one, which lets the box slide into corridors it meets
	 * slightly off-line. If none is clear, it restores the old position, clears is_move and, for a
	 * turn, retries once along the current direction; that retry cannot recurse again because the
	 * directions then match.
	 */
	void pacman_test_move(vector_3d new_position, vector_3d new_direction, vector_3d old_position)
	{
		is_move = true;
		new_position.x = (position.x + new_direction.x * velocity);
		new_position.y = (position.y + new_direction.y * velocity);
		old_position.set(position.x, position.y);
		set_position(new_position.x, new_position.y);
		{
			if (PacManGame.pacman_map.test(border, true))
			{
				if (new_direction.x != 0)
				{
					for (int y = -3; y < 4; y++)
					{
						if (y != 0)
						{
							set_position(new_position.x, new_position.y + y);
							if (!PacManGame.pacman_map.test(border, true))
								return ;
						}
					}
				}
				else
				{
					for (int x = -3; x < 4; x++)
					{
						if (x != 0)
						{
							set_position(new_position.x + x, new_position.y);
							if (!PacManGame.pacman_map.test(border, true))
								return ;
						}
					}
				}
				is_move = false;
				set_position(old_position.x, old_position.y);
				if (new_direction.x != direction.x || new_direction.y != direction.y)
				{
					new_direction.set(direction.x, direction.y);
					pacman_test_move(new_position, new_direction, old_position);
				}
			}
		}
	}
	/**
	 * A turn resets the phase. Frame base is 0 right, 4 left, 8 up, 12 down, plus 2, 1, 0, 3 for
	 * phases 0-2, 3-5, 6-8, 9-11; facing left at phase 4 gives frame 5. The phase advances only
	 * when moving, so the sprite holds still against a wall.
	 */
	void pacman_success_move(vector_3d new_direction)
	{
		move_counter++;
		if ((new_direction.x != direction.x) || (new_direction.y != direction.y))
		{
			animation = 0;
		}
		direction.set(new_direction.x, new_direction.y);
		animation %= 12;
		int animation_frame = 0;
		if (direction.x == 1)
			animation_frame = 0;
		else if (direction.x == -1)
			animation_frame = 4;
		else if (direction.y == 1)
			animation_frame = 12;
		else if (direction.y == -1)
			animation_frame = 8;
		if (animation < 3)
			animation_frame += 2;
		else if (animation < 6)
			animation_frame += 1;
		else if (animation < 9)
			animation_frame += 0;
		else if (animation < 12)
			animation_frame += 3;
		pic = PacManGame.pacman_image[animation_frame];
		if (PacManGame.pacmanPower > 0)
			pic = PacManGame.e_pacman_image[animation_frame];
		if (is_move)
			animation += 2;
	}
	/**
	 * Keeps border in step with position, so every position change must go through here.
	 */
	void set_position(int x, int y)
	{
		position.set(x, y);
		border.set(position.x, position.y,
		           position.x + PacManGame.widthCell,
		           position.y + PacManGame.heightCell);
	}
	/**
	 * Gives a life whenever the score crosses a multiple of 10000: 9950 + 200 moves from 0 to 1 in
	 * ten-thousands. Each listed value has its own popup slot, which a new popup of the same value
	 * replaces.
	 */
	void add_score(int score_)
	{
		if (PacManGame.score / 10000 != (PacManGame.score + score_) / 10000)
		{
			SoundManager.stop();
			SoundManager.play(PacManBase.LIFE_SOUND, 1);
			PacManGame.life++;
		}
		PacManGame.score += score_;
		if (score_ == 200)
			PacManGame.sprites[0] = new SpriteBase(SpriteBase.sprite_type_score_200, position);
		else if (score_ == 400)
			PacManGame.sprites[1] = new SpriteBase(SpriteBase.sprite_type_score_400, position);
		else if (score_ == 800)
			PacManGame.sprites[2] = new SpriteBase(SpriteBase.sprite_type_score_800, position);
		else if (score_ == 1000)
			PacManGame.sprites[3] = new SpriteBase(SpriteBase.sprite_type_score_1000, position);
		else if (score_ == 1600)
			PacManGame.sprites[4] = new SpriteBase(SpriteBase.sprite_type_score_1600, position);
		else if (score_ == 2000)
			PacManGame.sprites[5] = new SpriteBase(SpriteBase.sprite_type_score_2000, position);
		else if (score_ == 3000)
			PacManGame.sprites[6] = new SpriteBase(SpriteBase.sprite_type_score_3000, position);
		else if (score_ == 4000)
			PacManGame.sprites[7] = new SpriteBase(SpriteBase.sprite_type_score_4000, position);
		else if (score_ == 5000)
			PacManGame.sprites[8] = new SpriteBase(SpriteBase.sprite_type_score_5000, position);
	}
	/**
	 * Same centre-rounding as the cell test in runAI, returning a new point each call.
	 */
	point get_cell()
	{
		return new point((position.x + PacManGame.widthCell / 2) / PacManGame.widthCell,
		                 (position.y + PacManGame.heightCell / 2) / PacManGame.heightCell);
	}
	boolean body_test(vector_3d position_)
	{
		return ((Math.abs(position.x - position_.x) <= PacManGame.widthCell / 2) && (Math.abs(position.y - position_.y) <= PacManGame.heightCell / 2));
	}
}
