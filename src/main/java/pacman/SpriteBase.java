/*
 * Short-lived score picture shown at a map position. It is created with a score type whose image
 * is looked up at once and is drawn at its cell's centre. runAI retires it after 5 * (1000 /
 * PacMan.TIME_DELTA) ticks by switching its type to sprite_type_none, after which draw shows
 * nothing.
 */
package pacman;

import gamelib.GameImage;

class SpriteBase {
    static final int sprite_type_none = -1;
    static final int sprite_type_score_200 = 0;
    static final int sprite_type_score_400 = 1;
    static final int sprite_type_score_800 = 2;
    static final int sprite_type_score_1000 = 3;
    static final int sprite_type_score_1600 = 4;
    static final int sprite_type_score_2000 = 5;
    static final int sprite_type_score_3000 = 6;
    static final int sprite_type_score_4000 = 7;
    static final int sprite_type_score_5000 = 8;
    int type;
    rectangle border;
    GameImage pic;
    vector_3d position;
    int live_time;
    int copy_image_transparent;
    int copy_image_color_replace;
    int WHITE;
    int FONT;

    /**
     * type_ indexes PacManGame.sprites_image directly, so it must be a score type, not
     * sprite_type_none.
     */
    SpriteBase(final int type_, final vector_3d position_) {
        this.border = new rectangle(0, 0, 0, 0);
        this.type = type_;
        this.pic = PacManGame.sprites_image[type_];
        this.live_time = 0;
        this.position = new vector_3d(0, 0);
        this.set_position(position_.x, position_.y);
    }

    /**
     * Adds half a cell so the image is placed at the cell's centre rather than its corner.
     */
    void draw(int x, int y) {
        x += PacManGame.widthCell / 2;
        y += PacManGame.heightCell / 2;
        if (this.type != sprite_type_none && this.pic != null) {
            GraphicUtils.copy_imageCenter(this.pic, x + this.position.x, y + this.position.y);
        }
    }

    void runAI() {
        ++this.live_time;
        // Integer division: with a TIME_DELTA of 40 the limit is 5 * 25 = 125, so the type is
        // cleared on the 126th call.
        if (this.live_time > 5 * (1000 / PacMan.TIME_DELTA)) {
            this.type = sprite_type_none;
        }
    }

    void set_position(final int x, final int y) {
        this.position.set(x, y);
        this.border.set(this.position.x, this.position.y, this.position.x + PacManGame.widthCell, this.position.y + PacManGame.heightCell);
    }
}
