/*
 * Runs the player's paddle: where it is and how it moves, its size, armed and turbo states with
 * their change animations, two shots, three falling bonus slots, a bomb and some visual effects.
 * The constructor builds the reusable objects, and init() must then load the animations and take
 * the bricks and the shared balls array before anything else runs. Each frame, change() moves the
 * paddle, bonusMove() turns caught bonuses into set() calls or ball changes, FireAction() advances
 * shots, and draw() paints everything and also moves state forward. set() starts a change
 * animation that draw() plays until it finishes, reinit() resets for a new ball, and deinit()
 * drops every reference.
 */
package arkanoid;

import gamelib.Animation;
import gamelib.GameImage;
import gamelib.ScreenCanvas;
import gamelib.SoundManager;

public class Platform {
    /**
     * draw(), change() and the bonus catch test treat x as the paddle's horizontal centre and y as
     * its top edge; with a 176-wide canvas x starts at (176 - 30) >> 1 = 73. draw() overwrites
     * width with the width of the image it drew.
     */
    public int width = 30, height = 5, yOffset = 12, x = (ScreenCanvas.width - width) >> 1, y = ScreenCanvas.height - height - yOffset;
    /**
     * Pixels moved per change() call; set(0) puts it back to 3 and set(7) raises it to 5.
     */
    private int moveStep = 3;
    /**
     * Last code passed to set(); draw() lets codes below 5 replace the paddle image during the
     * animation and draws other codes' animations below the unchanged image.
     */
    public int type = 0;
    /**
     * set() keeps this in 0..2, and bonusMove() reads it to ignore a grow bonus at 2 and a shrink
     * bonus at 0.
     */
    private int sizeLevel = 1; // 0 - small, 1 - normal, 2 - bigger
    private boolean flamesOn = false;
    public BrickList bricks;
    public Arkanoid master;
    public Ball[] balls;
    /**
     * Balls counted in play; reinit() and a bomb hit reset it to 1, and the split bonus adds one
     * per copied ball.
     */
    public int bCount = 0;
    /**
     * Set by the fire bonus and cleared by reinit(); FireStart() only shoots while it is true.
     */
    public boolean FireActivate = false;
    private Animation animSmall, animDesmall, animBigger, animDebigger, animArmed, animDearmed, animTurbo, animDeturbo, currentAnim, animFlames, animFlames2, animGilzLeft, animGilzRight, animGlue;
    public Animation animExit;
    public boolean GlueActive = false;
    private GameImage imgTurbo, imgArmed, imgDeturbo, imgSmall, imgNormal, imgBigger, currentImg, shadowImg;
    /**
     * Fixed pool of bonusSlots falling bonuses; a slot whose type is 0 is free for bonus().
     */
    private Bonus[] bonuses;
    private int bonusSlots = 3;
    /**
     * True while a set() change animation plays; draw() clears it when currentAnim finishes, and
     * bonusMove() ignores catches meanwhile.
     */
    private boolean transforming = false;
    // set by change(), cleared once the flame has been drawn
    private boolean flashLeftPending = false;
    private boolean flashRightPending = false;
    /**
     * leftFire and rightFire are non-null only while a shot is in flight, and then they refer to
     * the preallocated leftFireBall and rightFireBall, so shots reuse those two objects.
     */
    private Ball leftFire = null, rightFire = null, leftFireBall, rightFireBall;
    public Ball Bomb;
    private int gilzLeftX, gilzLeftY, gilzRightX, gilzRightY;
    private boolean gilzActive = false;

    /**
     * Builds the objects reused for the whole game: three empty bonus slots, two kind-1 shot balls
     * at speed 5, and a kind-2 bomb at speed 3 with stepX 0 and stepY 16. No animation is loaded
     * here, so init() must run before draw(), set() or any fire method.
     */
    public Platform(Arkanoid ark) {
        master = ark;
        bonuses = new Bonus[bonusSlots];
        for (int i = 0; i < bonusSlots; i++) {
            bonuses[i] = new Bonus();
        }
        gilzActive = false;
        leftFireBall = new Ball(1);
        leftFireBall.speed = 5;
        rightFireBall = new Ball(1);
        rightFireBall.speed = 5;
        Bomb = new Ball(2);
        Bomb.speed = 3;
        Bomb.stepY = 16;
        Bomb.stepX = 0;
    }

    /**
     * Loads each animation by name and takes the still images from first frames, so imgNormal is
     * the first frame of the grow animation and imgBigger the first of its reverse. animExit is
     * marked finished so draw() shows nothing until it is started. The shots copy bricks.yOffset,
     * so bricks must not be null.
     */
    public void init(Ball[] balls, BrickList bricks) {
        this.bricks = bricks;
        animFlames = Arkanoid.animation("flames");
        animFlames2 = Arkanoid.animation("flames2");
        animBigger = Arkanoid.animation("bigger");
        animDebigger = Arkanoid.animation("debigger");
        animArmed = Arkanoid.animation("armed");
        animDearmed = Arkanoid.animation("dearmed");
        animTurbo = Arkanoid.animation("turbo");
        animDeturbo = Arkanoid.animation("deturbo");
        animSmall = Arkanoid.animation("small");
        animDesmall = Arkanoid.animation("desmall");
        animGlue = Arkanoid.animation("Clue");
        animExit = Arkanoid.animation("exit");
        animExit.Finished = true;
        imgTurbo = animTurbo.Frames[0];
        imgDeturbo = animDeturbo.Frames[0];
        imgArmed = animDearmed.Frames[0];
        imgSmall = animDesmall.Frames[0];
        imgNormal = animBigger.Frames[0];
        imgBigger = animDebigger.Frames[0];
        currentImg = imgNormal;
        shadowImg = imgTurbo;
        animGilzLeft = Arkanoid.animation("gilzLeft1");
        animGilzRight = Arkanoid.animation("gilzRight1");
        currentAnim = animDesmall;
        this.balls = balls;
        leftFireBall.yOffset = bricks.yOffset;
        rightFireBall.yOffset = bricks.yOffset;
    }

    /**
     * Nulls every frame slot of each loaded animation and then drops the references, then deinits
     * and drops the bonus slots, shots and bomb. currentAnim always refers to one of the other
     * animations, so its frames are an array already cleared. balls is the caller's array, so
     * nulling its slots also empties it for the caller.
     */
    public void deinit() {
        int i;
        bricks = null;
        master = null;
        if (balls != null) {
            for (i = 0; i < balls.length; i++) {
                balls[i] = null;
            }
        }
        balls = null;
        if ((animSmall != null) && (animSmall.Frames != null)) {
            for (i = 0; i < animSmall.Frames.length; i++) {
                animSmall.Frames[i] = null;
            }
        }
        if ((animDesmall != null) && (animDesmall.Frames != null)) {
            for (i = 0; i < animDesmall.Frames.length; i++) {
                animDesmall.Frames[i] = null;
            }
        }
        if ((animBigger != null) && (animBigger.Frames != null)) {
            for (i = 0; i < animBigger.Frames.length; i++) {
                animBigger.Frames[i] = null;
            }
        }
        if ((animDebigger != null) && (animDebigger.Frames != null)) {
            for (i = 0; i < animDebigger.Frames.length; i++) {
                animDebigger.Frames[i] = null;
            }
        }
        if ((animArmed != null) && (animArmed.Frames != null)) {
            for (i = 0; i < animArmed.Frames.length; i++) {
                animArmed.Frames[i] = null;
            }
        }
        if ((animDearmed != null) && (animDearmed.Frames != null)) {
            for (i = 0; i < animDearmed.Frames.length; i++) {
                animDearmed.Frames[i] = null;
            }
        }
        if ((animTurbo != null) && (animTurbo.Frames != null)) {
            for (i = 0; i < animTurbo.Frames.length; i++) {
                animTurbo.Frames[i] = null;
            }
        }
        if ((animDeturbo != null) && (animDeturbo.Frames != null)) {
            for (i = 0; i < animDeturbo.Frames.length; i++) {
                animDeturbo.Frames[i] = null;
            }
        }
        if ((currentAnim != null) && (currentAnim.Frames != null)) {
            for (i = 0; i < currentAnim.Frames.length; i++) {
                currentAnim.Frames[i] = null;
            }
        }
        if ((animFlames != null) && (animFlames.Frames != null)) {
            for (i = 0; i < animFlames.Frames.length; i++) {
                animFlames.Frames[i] = null;
            }
        }
        if ((animFlames2 != null) && (animFlames2.Frames != null)) {
            for (i = 0; i < animFlames2.Frames.length; i++) {
                animFlames2.Frames[i] = null;
            }
        }
        if ((animGilzLeft != null) && (animGilzLeft.Frames != null)) {
            for (i = 0; i < animGilzLeft.Frames.length; i++) {
                animGilzLeft.Frames[i] = null;
            }
        }
        if ((animGilzRight != null) && (animGilzRight.Frames != null)) {
            for (i = 0; i < animGilzRight.Frames.length; i++) {
                animGilzRight.Frames[i] = null;
            }
        }
        if ((animGlue != null) && (animGlue.Frames != null)) {
            for (i = 0; i < animGlue.Frames.length; i++) {
                animGlue.Frames[i] = null;
            }
        }
        if ((animExit != null) && (animExit.Frames != null)) {
            for (i = 0; i < animExit.Frames.length; i++) {
                animExit.Frames[i] = null;
            }
        }
        animExit = null;
        animGlue = null;
        animGilzRight = null;
        animGilzLeft = null;
        animFlames2 = null;
        animFlames = null;
        currentAnim = null;
        animDeturbo = null;
        animTurbo = null;
        animDearmed = null;
        animArmed = null;
        animDebigger = null;
        animBigger = null;
        animDesmall = null;
        animSmall = null;
        shadowImg = null;
        currentImg = null;
        imgBigger = null;
        imgNormal = null;
        imgSmall = null;
        imgDeturbo = null;
        imgArmed = null;
        imgTurbo = null;
        if (bonuses != null) {
            for (i = 0; i < bonuses.length; i++) {
                bonuses[i].deinit();
                bonuses[i] = null;
            }
        }
        bonuses = null;
        if (leftFire != null) {
            leftFire.deinit();
        }
        leftFire = null;
        if (rightFire != null) {
            rightFire.deinit();
        }
        rightFire = null;
        if (leftFireBall != null) {
            leftFireBall.deinit();
        }
        leftFireBall = null;
        if (rightFireBall != null) {
            rightFireBall.deinit();
        }
        rightFireBall = null;
        if (Bomb != null) {
            Bomb.deinit();
        }
        Bomb = null;
    }

    /**
     * Starts both gilz animations only when no shot is in flight and none is playing yet. Their
     * positions are fixed at the start: with an armed image 30 wide and x = 80, left is 80 - 15 -
     * 6 = 59 and right is 80 + 15 - 6 = 89. draw() clears gilzActive once the left animation
     * finishes.
     */
    public void GilzStart() {
        if ((leftFire == null) && (rightFire == null) && (!gilzActive)) {
            gilzActive = true;
            gilzLeftX = (x - (imgArmed.width >> 1)) - 6;
            gilzLeftY = y;
            gilzRightX = (x + (imgArmed.width >> 1)) - 6;
            gilzRightY = y;
            animGilzLeft.Finished = false;
            animGilzLeft.start();
            animGilzRight.Finished = false;
            animGilzRight.start();
        }
    }

    /**
     * Fires both shots together, and only when neither is in flight, the fire bonus is on and the
     * armed animation has finished. Each shot starts 4 px inside an edge of the armed image: for
     * an image 30 wide the offsets are 4 - 15 = -11 and +11 from x.
     */
    public void FireStart() {
        if ((leftFire == null) && (rightFire == null) && (FireActivate) && (animArmed.Finished)) {
            leftFire = leftFireBall;
            placeFireBall(leftFire, 4 - (imgArmed.width >> 1));
            rightFire = rightFireBall;
            placeFireBall(rightFire, (imgArmed.width >> 1) - 4);
        }
    }

    /**
     * Vertical start is the canvas height minus yOffset minus the ball diameter; stepX is zeroed
     * before init(true) is called.
     */
    private void placeFireBall(Ball fire, int offset) {
        fire.stepX = 0;
        fire.setPosition(x + offset, ScreenCanvas.height - yOffset - (fire.radius << 1));
        fire.init(true);
    }

    /**
     * First tests the brick cell under the shot; a cell with type above 0 takes the impact and
     * ends the check. Otherwise each shown enemy is tested with squared distance against (radius +
     * width) * (radius + height): radius 2 on an 8x6 enemy gives 10 * 8 = 80, so a shot 8 px right
     * and 4 px down (64 + 16) still hits. A hit enemy disappears, bricks.count gains one and the
     * destroy sound plays.
     */
    public boolean FireCollision(Ball fire) {
        int j, i = bricks.getColumn(fire.x);
        j = bricks.getRow(fire.y);
        // The range checks keep list from being indexed with a row or column outside the grid.
        if ((j >= 0) && (j <= BrickList.rows - 1) && (i >= 0) && (i <= BrickList.columns - 1) && (bricks.list[j][i].type > 0)) {
            bricks.list[j][i].impact(fire);
            return true;
        }
        for (i = 0; i < master.eCount; i++) {
            if (master.enemies[i].show) {
                j = fire.x - master.enemies[i].x;
                int k = fire.y - master.enemies[i].y;
                if ((j * j) + (k * k) <= (fire.radius + master.enemies[i].width) * (fire.radius + master.enemies[i].height)) {
                    master.enemies[i].disappear();
                    bricks.count += 1;
                    SoundManager.play(Arkanoid.SOUND_KICK_DESTROY_BLOCK, 1);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Advances each shot in flight once; writing the results back frees a slot whose shot has
     * ended, so FireStart() can shoot again.
     */
    public void FireAction() {
        leftFire = updateFire(leftFire, leftFireBall);
        rightFire = updateFire(rightFire, rightFireBall);
    }

    /**
     * fire and fireBall are always the same object here. Returning null frees the slot so
     * FireStart() can shoot again.
     */
    private Ball updateFire(Ball fire, Ball fireBall) {
        if (fire != null) {
            fire.move();
            // The destroy flag from move() is reset here so the same object can be fired again.
            if (fire.destroy) {
                fireBall.destroy = false;
                fire = null;
            } else if (FireCollision(fire)) {
                fireBall.show = false;
                fireBall.active = false;
                fire = null;
            }
        }
        return fire;
    }

    /**
     * Uses the first free slot; when all three slots are busy the new bonus is dropped.
     */
    public void bonus(int type, int x, int y) {
        for (int i = 0; i < bonusSlots; i++) {
            if (bonuses[i].type == 0) {
                bonuses[i].init(type, x, y);
                return;
            }
        }
    }

    /**
     * Moves every slot against the paddle's left edge, top and width; a positive result is the
     * code of a caught bonus. It returns life plus one for each extra-life catch in this call, so
     * the caller must store the result.
     */
    public int bonusMove(int life, int BallCount) {
        int j;
        for (int i = 0; i < bonusSlots; i++) {
            int bonus = bonuses[i].move(x - (currentImg.width >> 1), y, currentImg.width);
            if ((bonus > 0) && (!transforming)) {
                switch (bonus) {
                    // Plays the armed animation and allows FireStart().
                    case 0x1:
                        set(0x5);
                        FireActivate = true;
                        break;
                    case 0x2:
                        // The animation and GlueActive start only while animGlue.Finished is
                        // false, so a catch after the glue animation has finished does nothing.
                        if (!animGlue.Finished) {
                            animGlue.start();
                            GlueActive = true;
                        }
                        break;
                    case 0x3:
                        // Shrinks one step: normal goes to small with set(1), bigger back to
                        // normal with set(4); a small paddle is left as it is.
                        switch (sizeLevel) {
                            case 0:
                                break;
                            case 1:
                                set(0x1);
                                break;
                            case 2:
                                set(0x4);
                                break;
                        }
                        break;
                    case 0x4:
                        // Grows one step: small back to normal with set(2), normal to bigger with
                        // set(3); a bigger paddle is left as it is.
                        switch (sizeLevel) {
                            case 0:
                                set(0x2);
                                break;
                            case 1:
                                set(0x3);
                                break;
                            case 2:
                                break;
                        }
                        break;
                    default:
                        break;
                    case 0x7:
                        life++;
                        break;
                    case 0x5:
                        // The loop stops at the first ball that is not free, so only the leading
                        // run of free balls speeds up.
                        for (j = 0; (j < BallCount) && (balls[j].free); j++) {
                            balls[j].speed += 1;
                        }
                        break;
                    case 0x6:
                        for (j = 0; j < BallCount; j++) {
                            balls[j].fire();
                        }
                        break;
                    // After master.reorder(), each free ball among the first bCount is copied into
                    // the first unshown slot from bCount up, 1 px to the right with stepX - 1 and
                    // stepY + 1. bc is fixed first so new copies are not split again: with bCount
                    // 2, both free, BallCount 5 and slots 2 to 4 unshown, copies land in slots 2
                    // and 3 and bCount becomes 4.
                    case 0xB: {
                        master.reorder();
                        int bc = bCount;
                        for (j = 0; j < bc; j++) {
                            if (balls[j].free) {
                                int k = bc;
                                while ((k < BallCount) && (balls[k].show)) {
                                    k++;
                                }
                                if (k < BallCount) {
                                    balls[k].setPosition(balls[j].x + 1, balls[j].y);
                                    balls[k].active = balls[j].active;
                                    balls[k].radius = balls[j].radius;
                                    balls[k].stepX = -1 + balls[j].stepX;
                                    balls[k].stepY = 1 + balls[j].stepY;
                                    balls[k].speed = balls[j].speed;
                                    balls[k].free = true;
                                    balls[k].show = true;
                                    bCount += 1;
                                }
                            }
                        }
                        break;
                    }
                    case 0x8:
                        for (j = 0; j < BallCount; j++) {
                            balls[j].big();
                        }
                        break;
                    case 0x9:
                        for (j = 0; j < BallCount; j++) {
                            balls[j].small();
                        }
                        break;
                    case 0xA:
                        // Stops at the first ball that is not free or whose speed is 2 or less, so
                        // this bonus never takes a speed below 2.
                        for (j = 0; (j < BallCount) && (balls[j].free) && (balls[j].speed > 2); j++) {
                            balls[j].speed -= 1;
                        }
                        break;
                    // Starts turbo: flames, turbo animation, turbo shadow and moveStep 5.
                    case 0xC:
                        set(0x7);
                        break;
                }
            }
        }
        return life;
    }

    /**
     * Draws the paddle and everything tied to it in layers, and also moves state forward: it
     * updates width, ends transitions, uses up queued flames, ends gilz, moves the bomb and can
     * report a lost ball, so it must run once per frame.
     */
    public void draw() {
        if (!transforming) {
            currentImg.draw(x - (currentImg.width >> 1), y);
            width = currentImg.width;
        } else {
            // Size codes below 5 draw the animation in place of the paddle; arm and turbo
            // animations play just under the unchanged image.
            if (type < 0x5) {
                currentAnim.draw(x - (currentAnim.Frames[currentAnim.currentFrame].width >> 1), y);
                width = currentAnim.Frames[currentAnim.currentFrame].width;
            } else {
                currentImg.draw(x - (currentImg.width >> 1), y);
                width = currentImg.width;
                currentAnim.draw(x - (currentAnim.Frames[currentAnim.currentFrame].width >> 1), y + currentImg.height);
            }
            // When the animation reports Finished the change ends, and bonus catches count again.
            transforming = !currentAnim.Finished;
        }
        shadowImg.draw(x - (shadowImg.width >> 1), y + currentImg.height);
        if ((FireActivate) && (!transforming)) {
            imgArmed.draw(x - (imgArmed.width >> 1), y);
        }
        // Flames show only when turbo is on, and each queued flame is drawn once and cleared, so
        // they appear only on frames after a change() call.
        if (flamesOn) {
            if (flashLeftPending) {
                animFlames.draw(x - 24, y + currentImg.height + 1);
                flashLeftPending = false;
            }
            if (flashRightPending) {
                animFlames2.draw(x + 14, y + currentImg.height + 1);
                flashRightPending = false;
            }
        }
        if (GlueActive) {
            if (animGlue.Finished) {
                // After the glue animation ends, its last frame stays on top of the paddle.
                animGlue.Frames[animGlue.Frames.length - 1].draw(x - (shadowImg.width >> 1) - 1, y - animGlue.Frames[0].height);
            } else {
                animGlue.draw(x - (shadowImg.width >> 1), y - animGlue.Frames[0].height);
            }
        }

        if (leftFire != null) {
            leftFire.draw();
        }
        if (rightFire != null) {
            rightFire.draw();
        }
        if (gilzActive) {
            if (animGilzLeft.Finished) {
                gilzActive = false;
            } else {
                animGilzLeft.draw(gilzLeftX, gilzLeftY);
                animGilzRight.draw(gilzRightX, gilzRightY);
            }
        }
        if (Bomb.active) {
            // Bomb.move gets the paddle top and the shadow image's left and right edges; a true
            // result drops the ball count to 1 and calls master.ballLost().
            if (Bomb.move(y, x - (shadowImg.width >> 1), x + (shadowImg.width >> 1))) {
                bCount = 1;
                master.ballLost();
            }
            Bomb.draw();
        }
        if (!animExit.Finished) {
            // Operator precedence makes the x (ScreenCanvas.width - frame width) >> 1, which
            // centres the exit animation across the top.
            animExit.draw(ScreenCanvas.width - animExit.Frames[animExit.currentFrame].width >> 1, 0);
        }
        for (int i = 0; i < bonusSlots; i++) {
            bonuses[i].draw();
        }
    }

    /**
     * Picks the image, change animation and shadow for the code, keeps sizeLevel in 0..2 and
     * starts currentAnim. Code 0 is the reset: it marks the animation finished and clears
     * transforming, so draw() shows imgNormal right away. Codes 1 to 4 change size, 5 and 6 arm
     * and disarm, 7 and 8 start and stop turbo; any other code just restarts currentAnim with
     * transforming set.
     */
    public void set(int type) {
        transforming = true;
        this.type = type;
        switch (type) {
            case 0:
                currentImg = imgNormal;
                shadowImg = imgTurbo;
                currentAnim.Finished = true;
                transforming = false;
                moveStep = 3;
                sizeLevel = 1;
                break;
            case 1:
                currentImg = imgSmall;
                currentAnim = animSmall;
                if (sizeLevel > 0) {
                    sizeLevel--;
                }
                break;
            case 2:
                currentImg = imgNormal;
                currentAnim = animDesmall;
                if (sizeLevel < 1) {
                    sizeLevel++;
                }
                break;
            case 3:
                currentImg = imgBigger;
                currentAnim = animBigger;
                if (sizeLevel < 2) {
                    sizeLevel++;
                }
                break;
            case 4:
                currentImg = imgNormal;
                currentAnim = animDebigger;
                if (sizeLevel > 1) {
                    sizeLevel--;
                }
                break;
            case 5:
                currentAnim = animArmed;
                break;
            case 6:
                currentAnim = animDearmed;
                break;
            case 7:
                flamesOn = true;
                animFlames.start();
                animFlames2.start();
                currentAnim = animTurbo;
                shadowImg = imgDeturbo;
                moveStep = 5;
                break;
            case 8:
                currentAnim = animDeturbo;
                shadowImg = imgTurbo;
                break;
        }
        currentAnim.start();
    }

    /**
     * right == true increases x and right == false decreases it. Each call also
     * queues one flame frame for the next draw().
     */
    public void change(boolean right) {
        if (right) {
            // The edge test runs before stepping, so the half-width edge can pass the brick
            // field's right edge by up to moveStep - 1 px.
            if ((x + (width / 2)) < Arkanoid.bricks.xOffset + Arkanoid.bricks.width) {
                x += moveStep;
            }
            // Moving right queues the left flame and moving left the right one, even when the
            // paddle is blocked at the edge.
            flashLeftPending = true;
        } else {
            if ((x - (width / 2)) > Arkanoid.bricks.xOffset) {
                x -= moveStep;
            }
            flashRightPending = true;
        }
    }

    /**
     * Readies the paddle for a new ball: clears fire, glue and flames, resets shots, bomb and all
     * bonus slots, centres the paddle, goes back to the normal state with set(0) and puts ball 0
     * on it with bCount 1; balls[0] must exist.
     */
    public void reinit() {
        FireActivate = false;
        GlueActive = false;
        // Setting Finished to false lets a later glue bonus start the animation again.
        animGlue.Finished = false;
        flamesOn = false;
        if (leftFire != null) {
            leftFire.init(false);
        }
        if (rightFire != null) {
            rightFire.init(false);
        }
        Bomb.init(false);
        for (int j = 0; j < bonusSlots; j++) {
            bonuses[j].init(0, 0, 0);
        }
        x = ScreenCanvas.width >> 1;
        y = ScreenCanvas.height - height - yOffset;
        set(0);
        width = currentImg.width;
        balls[0].set(0);
        // The ball starts one pixel above the paddle top, its radius to the right of the centre.
        balls[0].start(x + balls[0].radius, y - 1);
        bCount = 1;
    }

}
