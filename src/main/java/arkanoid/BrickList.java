/*
 * Builds and runs the 21×11 brick grid of a round. The constructor loads brick images and
 * animations, sizes the cells and margins so the grid, platform and ball fit the screen, creates
 * one Brick per cell and allocates two full-screen offscreen images. load() paints the level's
 * border into imBord via border(), copies it into imBckg, fills the grid from a round text file,
 * totals the life to clear and rolls bonuses. draw() then advances each occupied brick's animation
 * every frame. The get* helpers convert between pixels and cell indices or cell edges for the
 * other game objects.
 */
package arkanoid;

import gamelib.Animation;
import gamelib.GameImage;
import gamelib.GameLib;
import gamelib.ImageManager;
import gamelib.ScreenCanvas;
import gamelib.SoundManager;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BrickList { //блоки
	/**
	 * Indexed [row][column]; every cell always holds a Brick, and empty cells are marked by type
	 * 0.
	 */
	public Brick[][] list;
	/**
	 * Rebuilt by load() as the sum of life over all bricks except types 3 and 5.
	 */
	public int life = 0;
	public int count = 0;
	public static int columns=11, rows = 21;
	public int bWidth = 15, bHeight = 9, xOffset = 6, yOffset = 7;
	/**
	 * Gaps added to every cell pitch (bWidth+xStep, bHeight+yStep); zero here, so cells touch.
	 */
	public static int xStep = 0, yStep = 0;
	public int width, height;
	private static String brickCodes="abcdefghij";
	/**
	 * Set by load() before border() runs, so the border tile follows the level.
	 */
	private int currentLevel = 0;
	
	public Platform platform;
	
	public Image imBckg, imBord;
	public Graphics gBckg, gBord;
	
	private GameImage[] sideTiles = new GameImage[4];
	private GameImage[] sideTilesMr = new GameImage[4];
	private GameImage bottomTile;

	public GameImage[] brickImages = new GameImage[10];//картинки блоков
	public GameImage[] redImages = new GameImage[2];
	public GameImage[] blueImages = new GameImage[3];
	public GameImage[] leadOverlays = new GameImage[4];
	
	public Animation[] anim = new Animation[4];
	
	/**
	 * Wires itself into platform.bricks. It must run after master.balls[0] exists, since the
	 * ball's radius feeds the vertical layout.
	 */
	public BrickList(Arkanoid master, Platform platform) throws IOException {
		
		System.gc();
		
		this.platform = platform;
		platform.bricks = this;
		
		this.brickImages[0]=ImageManager.getImage("b_flash.png");
		this.brickImages[3]=ImageManager.getImage("b3_0.png");
		for (int i=4; i<8; i++)
			this.brickImages[i]=ImageManager.getImage("b"+i+".png");
		this.brickImages[8]=ImageManager.getImage("b8_0.png"); //магнит
		this.brickImages[9]=ImageManager.getImage("b9_0.png"); //свинцовый
		for (int i=0; i<2; i++)
			this.redImages[i]=ImageManager.getImage("b1_"+i+".png"); //анимация красного
		for (int i=0; i<3; i++)
			this.blueImages[i]=ImageManager.getImage("b2_"+i+".png"); //анимация синего
		for (int i=0; i<4; i++)
			this.leadOverlays[i]=ImageManager.getImage("b9_p"+i+".png"); //анимация свинцового
		
		// Cell width is the flash image width plus one, shrunk one pixel at a time until both
		// margins fit. For example, on a 176-pixel screen with a 15-pixel image: bWidth 16 gives
		// width 176, and 176+12 > 178, so bWidth becomes 15 and width 165; then xOffset =
		// (176-165)>>1 = 5.
		this.bWidth=this.brickImages[0].width+1;
		this.width = (this.bWidth + this.xStep) * this.columns;
		while (this.width + (this.xOffset<<1) > ScreenCanvas.width + 2){
			this.bWidth--;
			this.width -= this.columns;
		}
		this.xOffset = (ScreenCanvas.width - this.width)>>1;
		
		this.bHeight=this.brickImages[0].height+1;
		this.height = (this.bHeight + this.yStep) * this.rows;
		// Unlike the width loop, the height is reduced by at most one pixel per cell.
		if (this.height + this.yOffset + platform.yOffset > ScreenCanvas.height + 2){
			this.bHeight--;
			this.height -= this.rows;
		}
		// If the platform and a full ball diameter still don't fit below the grid, the top margin
		// is clamped to -2..7 and the platform offset is capped at 12 from whatever height
		// remains.
		if (this.height + this.yOffset + platform.yOffset + platform.height + (master.balls[0].radius<<1) > ScreenCanvas.height){
			this.yOffset = Math.max(-2, Math.min(7, ScreenCanvas.height - this.height - platform.yOffset - platform.height - (master.balls[0].radius<<1)));
			platform.yOffset = Math.min(12, ScreenCanvas.height - this.height - this.yOffset - platform.height - (master.balls[0].radius<<1));
		}

		this.list = new Brick[rows][columns];
		int yOffset2 = this.yOffset;
		for (int i=0; i<this.rows; i++){
			int xOffset2 = this.xOffset;
			for (int j=0; j<this.columns; j++){
				// Each brick receives its pixel origin plus its column and row, in that order.
				this.list[i][j] = new Brick(this, xOffset2, yOffset2, j, i);
				xOffset2 += this.bWidth + this.xStep;
			}
			yOffset2 += this.bHeight + this.yStep;
		}
		this.width = (this.bWidth + this.xStep) * this.columns;
		this.height = (this.bHeight + this.yStep) * this.rows;		
		
		for (int i=0; i<4; i++){
			this.sideTiles[i] = ImageManager.getImage("t"+(i+1)+"_L.png"); //картинка блоков по краям
			this.sideTilesMr[i] = ImageManager.getImage("t"+(i+1)+"_L.png_mr"); //вариант картинки блоков по краям
		}
		this.bottomTile = ImageManager.getImage("t1_L.png_dn"); //нижняя картинка обводки
		
		this.anim[0] = Arkanoid.animation("b3dis"); //анимация желтого
		this.anim[1] = Arkanoid.animation("b3app");
		this.anim[2] = Arkanoid.animation("iskra"); //анимация разлета осколков
		this.anim[3] = Arkanoid.animation("detonation"); //анимация взрыва
		
		System.gc();
		
		// imBord holds only the border, and imBckg holds border plus static brick drawing; both
		// match the screen size.
		this.imBord = Image.createImage(ScreenCanvas.width, ScreenCanvas.height);
		this.gBord = this.imBord.getGraphics();		
		this.imBckg = Image.createImage(ScreenCanvas.width, ScreenCanvas.height);
		this.gBckg = this.imBckg.getGraphics();
	}
	
	public void deinit(){
		if (this.list != null){
			for (int i=0; i<this.list.length; i++){
				for (int j=0; j<this.list[i].length; j++){
					this.list[i][j].deinit();
					this.list[i][j] = null;
				}
				this.list[i] = null;
			}
		}
		this.list = null;
		
		this.imBord = null;
		this.imBckg = null;
		this.gBord = null;
		this.gBckg = null;
		
		if (this.sideTiles != null && this.sideTilesMr != null)
			for (int i=0; i<4; i++){
				this.sideTiles[i] = null;
				this.sideTilesMr[i] = null;
			}
		this.bottomTile = null;

		if (this.brickImages != null)
			for (int i=0; i<this.brickImages.length; i++)
				this.brickImages[i] = null;
		if (this.redImages != null)
			for (int i=0; i<this.redImages.length; i++)
				this.redImages[i] = null;
		if (this.blueImages != null)
			for (int i=0; i<this.blueImages.length; i++)
				this.blueImages[i] = null;
		if (this.leadOverlays != null)
			for (int i=0; i<this.leadOverlays.length; i++)
				this.leadOverlays[i] = null;
		
		if (this.anim != null)
			for (int i=0; i<this.anim.length; i++){
				if (this.anim[i] != null && this.anim[i].Frames != null)
					for (int j=0; j<this.anim[i].Frames.length; j++)
						this.anim[i].Frames[j] = null;
				this.anim[i] = null;
			}
		
		this.platform = null;
	}
	
	/**
	 * Integer division truncates toward zero, so a point less than one cell left of the grid still
	 * maps to column 0.
	 */
	public int getColumn(int x){
		return (x-xOffset)/(this.bWidth+this.xStep);
	}
	
	public int getRow(int y){
		return (y-yOffset)/(this.bHeight+this.yStep);
	}
	
	/**
	 * Returns the pixel edge shifted left by 4 (times 16). For example, with yOffset 7 and bHeight
	 * 10, row 2 gives (7+20)<<4 = 432.
	 */
	public int getTop(int y){
		return ((yOffset+(bHeight+yStep)*y)<<4);
	}
	
	/**
	 * The bottom of a row is the top of the next row, so adjacent edges coincide.
	 */
	public int getBottom(int y){
		return getTop(y+1);
	}
	
	public int getLeft(int x){
		return ((xOffset+(bWidth + xStep) * x)<<4);
	}
	
	public int getRight(int x){
		return getLeft(x+1);
	}

	/**
	 * Lines end in CR followed by one more byte, which is skipped. An empty line returns null. End
	 * of stream throws EOFException from readByte.
	 */
	private String readLine(DataInputStream in, int row) throws IOException {
		StringBuffer buf = new StringBuffer();
		byte ch;
		while((ch=in.readByte())!=0x0D)
			buf.append((char)ch);
		ch=in.readByte(); //переход на новую строку
		return buf.length()>0 ? buf.toString() : null;
	}

	/**
	 * The stream must supply 21 lines of at least 11 characters each. Any character not in
	 * brickCodes, such as a space, leaves that cell empty.
	 */
	public void load(int level) throws IOException {
		this.currentLevel = level;

		// border() must run first, because the next step copies imBord into the background.
		this.border();
		
		this.life=0;
		
		// While the grid is read, drawing through ImageManager.g goes to the background image; the
		// screen graphics are restored after the file is closed.
		ImageManager.g = this.gBckg;
		ImageManager.g.setClip(0, 0, ScreenCanvas.width, ScreenCanvas.height);
		ImageManager.g.drawImage(this.imBord, 0, 0, 0); //рисуем в качестве фона обводку
		// Levels below 10 get a leading zero, so level 7 opens round07.txt and level 12 opens
		// round12.txt.
		DataInputStream Reader = new DataInputStream(GameLib.getResourceAsStream("/ark/data/round"+(level<10?"0":"")+level+".txt"));
		for (int i=0; i<BrickList.rows; i++){
			String LineBricks = this.readLine(Reader, i);
			for (int j=0; j<BrickList.columns; j++){
				// Letters a and i both give set(1, 2), and j gives set(9, 5).
				switch (brickCodes.indexOf(LineBricks.substring(j,j+1))){
					case -1: // пусто
						this.list[i][j].set(0, 0);
						break;
					case 0: // a
						this.list[i][j].set(1, 2);
						break;
					case 1: // b
						this.list[i][j].set(2, 3);
						break;
					case 2: // c
						this.list[i][j].set(3, 1);
						break;
					case 3: // d
						this.list[i][j].set(4, 1);
						break;
					case 4: // e
						this.list[i][j].set(5, 1);
						break;
					case 5: // f
						this.list[i][j].set(6, 1);
						break;
					case 6: // g
						this.list[i][j].set(7, 1);
						break;
					case 7: // h
						this.list[i][j].set(8, 1);
						break;
					case 8: // i
						this.list[i][j].set(1, 2);
						break;
					case 9: // j
						this.list[i][j].set(9, 5);
						break;
				}
				// The previous level's bonus is dropped; the roll below may set a new one.
				this.list[i][j].bonus = 0;
				// Types 3 and 5 are left out of the total.
				if (this.list[i][j].type!=3 && this.list[i][j].type!=5)
					this.life+=this.list[i][j].life;
				this.list[i][j].draw();
			}
		}
		Reader.close();
		ImageManager.g = ScreenCanvas.g;

		// Bonuses are rolled only after every brick is set, and only for occupied bricks of
		// counted types.
		for (int i=0; i<BrickList.rows; i++)
			for (int j=0; j<BrickList.columns; j++)
				if (this.list[i][j].type!=0 && this.list[i][j].type!=3 && this.list[i][j].type!=5){
					// Only a roll below 13 gives the brick a bonus (id 1..12). Other rolls leave it
					// without one.
					int type = Arkanoid.getRandomInt(1,36); //рэндом
					if (type<13) this.list[i][j].bonus=type;
				}
		// Any playing sound is stopped before the new-round sound starts.
		SoundManager.stop();
		Thread.yield();
		SoundManager.play(Arkanoid.SOUND_NEW, 1);
	}
	
	/**
	 * Empty cells are skipped; only bricks with a non-zero type advance their animation.
	 */
	public void draw() {
		for (int i=0; i<BrickList.rows; i++){
			Brick[] BrickArray = this.list[i];
			for (int j=0; j<BrickList.columns; j++){
				Brick brick=BrickArray[j];
				if (brick.type!=0)
					brick.animation();
			}
		}
	}
	
	public void border(){
		ImageManager.g = this.gBord;
		
		// For example, level 5 gives 5%4+1 = 2, so tile2.png is used.
		int curTile = (this.currentLevel % 4) + 1; //обводка чередуется из 4 вариантов
		GameImage tile = ImageManager.getImage("tile"+curTile+".png");

		// The tile is repeated from the top-left corner to cover the whole screen, with partial
		// tiles at the right and bottom edges clipped.
		for (int i=0; i<ScreenCanvas.height; i+=tile.height)
			for (int j=0; j<ScreenCanvas.width; j+=tile.width)
				tile.draw(j, i);
		
		// Side columns sit just left of the grid and just right of it, the right one mirrored. They
		// use the first three side tiles in turn, and <= draws one extra tile to cover the
		// remainder of the height.
		int y = 0, x1 = this.xOffset - this.sideTiles[3].width, x2 = this.xOffset + this.width;
		int countv = ScreenCanvas.height/this.sideTiles[0].height;
		for (int i=0; i<=countv; i++ ){
			this.sideTiles[i%3].draw(x1, y);
			this.sideTilesMr[i%3].draw(x2, y);
			y += this.sideTiles[0].height;
		}
		
		int countg = this.width / this.bottomTile.width;
		int shiftg = (countg + 1) * this.bottomTile.width - this.width;
		if (shiftg==this.bottomTile.width){
			countg -= 1;
			shiftg = 0;
		}
		
		countv = ScreenCanvas.height/this.sideTiles[0].height;
	}
	
}
