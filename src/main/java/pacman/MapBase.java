/*
 * MapBase keeps a grid of CellBase objects with a one-cell border on every side, fills it from a
 * resource stream of byte codes, picks a wall picture for each wall cell from its 3x3
 * neighbourhood, and paints the grid into one off-screen image that is copied to the screen. The
 * static pictures and animations come from initialize_map, and rebuild reads them, so
 * initialize_map must run first. load writes the cell types and items that rebuild and test read.
 * rebuild creates buildMapImage and sets isFirst, which draw then consumes. test checks a pixel
 * rectangle against the wall cells, and optionally the door cells, that it covers.
 */
package pacman;

import gamelib.Animation;
import gamelib.GameImage;
import gamelib.ImageManager;
import gamelib.ScreenCanvas;
import gamelib.StringManager;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// карта игры (включая стенки)
public class MapBase
{
	// типы элементов
	static final int item_type_none=0;  // ничего нет
	/**
	 * load stores these values in CellBase.item. test treats only item_type_door as blocking, and
	 * only when it is asked to test doors.
	 */
	static final int item_type_portal=1; // портал
	static final int item_type_door=2;  // дверца в клетке со спуками
	static final int item_type_point=3; // обычная точка, которую надо съесть
	static final int item_type_power=4; // мощная точка, которая делает пакмана быстрым и сильным

	// типы клеток
	static final int cell_type_none=0;  // видимо, за границами карты
	/**
	 * rebuild compares neighbour types against the literals 1 and 2 rather than these names, so
	 * these values must stay 1 and 2 or no wall pattern will match.
	 */
	static final int cell_type_empty=1; // чисто?
	static final int cell_type_wall=2;  // стена

	// ну, это вобщем-то для постройки серой поляны
	public static Image buildMapImage;
	/**
	 * rebuild sets this to true after it creates a fresh buildMapImage. draw with all false paints
	 * every cell once and clears it, so the full paint happens once per rebuild.
	 */
	static boolean isFirst=false;

	// изображения разных клеточек (стен преимущественно)
	// [тип стены] [цвет уровня]
	static GameImage[][] cell_image;

	// анимация портала
	static Animation portal_anim;

	// анимация маленьких желтых монеток
	static Animation little_money_anim;

	// анимация больших монет
	static Animation big_money_anim;

	/**
	 * Row-major array of (width+2)*(height+2) cells, indexed (width+2)*y+x. Row 0, column 0, row
	 * height+1 and column width+1 are the border, and load always leaves them as walls.
	 */
	CellBase[] cells;   // клетки карты
	int width;          // ширина карты в клеточках
	int height;         // высота карты в клеточках

	int cell_width;     // ширина клеточки
	int cell_height;    // высота клеточки

	/**
	 * Pixel coordinates of the top-left corner of the start cell. Only load sets this, and only
	 * when the data contains the pacman byte, so otherwise it keeps its previous value.
	 */
	public vector_3d pacman_position; // начальная позиция пакмена

	// начальные позиции спукв
	static vector_3d red_spooky_position;
	/**
	 * These positions are static, so every MapBase shares them and the most recent load overwrites
	 * them.
	 */
	static vector_3d green_spooky_position;
	static vector_3d yellow_spooky_position;
	static vector_3d blue_spooky_position;

	// конструктор
	MapBase(int width_, int height_, int cell_width_, int cell_height_)
	{
		// width and height count playable cells only; the border cells are added on top of them
		// wherever the grid is indexed.
		width=width_;
		height=height_;

		cell_width=cell_width_;
		cell_height=cell_height_;

		// создаем массивы
		int size=(width+2) * (height+2);
		// For example, width 19 and height 21 give 21*23 = 483 cells, each created here so that
		// get_cell never returns a null element inside the bounds.
		cells=new CellBase[size];
		for(int i=0; i<size; i++) cells[i]=new CellBase();

		points_left=0;
	}

	// получить ширину карты (включая бордюр)
	public int getWidth()
	{
		// Returns 14 pixels less than the image rebuild creates, which is (width+2)*cell_width
		// wide. For example, cell_width 8 and width 19 give 8*21-14 = 154.
		return (cell_width*(width+2))-14;
	}

	// получить высоту карты (включая бордюр)
	public int getHeight()
	{
		// Unlike getWidth, this equals the height of buildMapImage exactly.
		return cell_height*(height+2);
	}

	// инициализация экземпляра игры
	static void initialize_map()
	{
    // Any exception is printed and then swallowed, so every entry after a failed load stays null
    // and a later rebuild reads those nulls.
    try
    {
			// загрузка изображений стен
			cell_image=new GameImage[42][5];
			for(int i=0; i<4; i++)
			{
				// The file-name prefix is the colour column plus one, so column 2 loads
				// "3set_wall07.png" for shape 7.
				cell_image[0][i]=ImageManager.getImage((i+1)+"set_wall00.png"); // нет стены
				cell_image[1][i]=ImageManager.getImage((i+1)+"set_wall01.png");
				cell_image[2][i]=ImageManager.getImage((i+1)+"set_wall02.png");
				cell_image[3][i]=ImageManager.getImage((i+1)+"set_wall03.png");
				cell_image[4][i]=ImageManager.getImage((i+1)+"set_wall04.png");
				cell_image[5][i]=ImageManager.getImage((i+1)+"set_wall05.png");
				cell_image[6][i]=ImageManager.getImage((i+1)+"set_wall06.png");
				cell_image[7][i]=ImageManager.getImage((i+1)+"set_wall07.png");
				cell_image[8][i]=ImageManager.getImage((i+1)+"set_wall08.png");
				cell_image[9][i]=ImageManager.getImage((i+1)+"set_wall09.png");
				cell_image[10][i]=ImageManager.getImage((i+1)+"set_wall10.png");
				cell_image[11][i]=ImageManager.getImage((i+1)+"set_wall11.png");
				cell_image[12][i]=ImageManager.getImage((i+1)+"set_wall12.png");
				cell_image[13][i]=ImageManager.getImage((i+1)+"set_wall13.png");
				cell_image[14][i]=ImageManager.getImage((i+1)+"set_wall14.png");
				cell_image[15][i]=ImageManager.getImage((i+1)+"set_wall15.png");
				cell_image[16][i]=ImageManager.getImage((i+1)+"set_wall16.png");
				cell_image[17][i]=ImageManager.getImage((i+1)+"set_wall17.png");
				cell_image[18][i]=ImageManager.getImage((i+1)+"set_wall18.png");
				cell_image[19][i]=ImageManager.getImage((i+1)+"set_wall19.png");
				cell_image[20][i]=ImageManager.getImage((i+1)+"set_wall20.png");
				cell_image[21][i]=ImageManager.getImage((i+1)+"set_wall21.png");
				cell_image[22][i]=ImageManager.getImage((i+1)+"set_wall22.png");
				cell_image[23][i]=ImageManager.getImage((i+1)+"set_wall23.png");
				cell_image[24][i]=ImageManager.getImage((i+1)+"set_wall24.png");
				cell_image[25][i]=ImageManager.getImage((i+1)+"set_wall25.png");
				cell_image[26][i]=ImageManager.getImage((i+1)+"set_wall26.png");
				cell_image[27][i]=ImageManager.getImage((i+1)+"set_wall27.png");
				cell_image[28][i]=ImageManager.getImage((i+1)+"set_wall28.png");
				cell_image[29][i]=ImageManager.getImage((i+1)+"set_wall29.png");
				cell_image[30][i]=ImageManager.getImage((i+1)+"set_wall30.png");
				cell_image[31][i]=ImageManager.getImage((i+1)+"set_wall31.png");
				cell_image[32][i]=ImageManager.getImage((i+1)+"set_wall32.png");
				cell_image[33][i]=ImageManager.getImage((i+1)+"set_wall33.png");
				cell_image[34][i]=ImageManager.getImage((i+1)+"set_wall34.png");
				cell_image[35][i]=ImageManager.getImage((i+1)+"set_wall35.png");
				cell_image[36][i]=ImageManager.getImage((i+1)+"set_wall36.png");
				cell_image[37][i]=ImageManager.getImage((i+1)+"set_wall37.png");
				cell_image[38][i]=ImageManager.getImage((i+1)+"set_wall38.png");
				cell_image[39][i]=ImageManager.getImage((i+1)+"set_wall39.png");
				cell_image[40][i]=ImageManager.getImage((i+1)+"set_wall40.png");
				cell_image[41][i]=ImageManager.getImage((i+1)+"set_wall41.png");
			}

			// загрузка изображения анимаций
			StringManager.init("/pac/pacman_anim");
			String[] Values;
			Values=StringManager.SplitValue(StringManager.getProperty("little-money"), ';');
			little_money_anim=new Animation(Values);
			Values=StringManager.SplitValue(StringManager.getProperty("big-money"), ';');
			big_money_anim=new Animation(Values);
			Values=StringManager.SplitValue(StringManager.getProperty("portal"), ';');
			portal_anim=new Animation(Values);
		}
		catch (Exception e)
		{
      e.printStackTrace();
      System.out.println(e);
    }
  }

	// финализация экземпляра игры
	void finish_map()
	{
		// cell_image is static, so this clears the pictures for every MapBase. initialize_map has
		// to run again before the next rebuild.
		cell_image=null;
	}

	// получить клеточку на определенных координатах
	CellBase get_cell(int x, int y)
	{
		// Both border rows and both border columns are inside the valid range. Any coordinate
		// outside them yields null instead of an index that wraps into a neighbouring row.
		if(x<0 || x>=width+2 || y<0 || y>=height+2)
			return null;
		// For example, with width 19 the cell (x=3, y=2) is at index 21*2+3 = 45.
		return cells[(width+2)*y+x];
	}

	// получить клеточку на определенных координатах
	CellBase get_cell(point p)
	{
		return get_cell(p.x, p.y);
	}

	// получить клеточку на определенных координатах, при этом если точка
	// выходит за границы то возвращается null. Границы конечно же
	// включают в себя границы поля.
	CellBase get_cell_clip(int x, int y)
	{
		// x>width+1 is the same test as x>=width+2, so this behaves exactly like get_cell.
		if(x<0 || x>width+1 || y<0 || y>height+1)
			return null;
		return cells[(width+2)*y+x];
	}

	// получить клеточку на определенных координатах, при этом если точка
	// выходит за границы то возвращается null. Границы конечно же
	// включают в себя границы поля.
	CellBase get_cell_clip(point p)
	{
		return get_cell_clip(p.x, p.y);
	}

	// отрисовка карты, включая монетки и прочее
	void draw(int x, int y, int new_color, boolean all)
	{
		// With all false, the cells are painted only on the first call after rebuild. With all
		// true, they are repainted only when CellBase.needRedraw is set. In every case the cached
		// image is copied to the screen at (x, y).
		if(all==false) // первичная отрисовка карты (один раз)
		{
			if(isFirst)
			{
				isFirst=false;
				// CellBase.draw runs while ImageManager.g points at the off-screen image's
				// Graphics. The previous Graphics is put back afterward so that later drawing goes
				// to its former target.
				Graphics savedGraphics=ImageManager.g;
				ImageManager.g=buildMapImage.getGraphics();
				for(int i=0; i<height+2; i++)
				{
					for(int j=0; j<width+2; j++)
					{
						// Cells are painted at positions relative to the image origin (column j,
						// row i), not offset by x and y. Those are used only when the image is
						// copied to the screen.
						cells[i*(width+2)+j].draw(0+cell_width*j,0+cell_height*i,new_color,all);
					}
				}
				ImageManager.g=savedGraphics;
			}
		}
		else if(CellBase.needRedraw)
		{
			Graphics savedGraphics=ImageManager.g;
			ImageManager.g=buildMapImage.getGraphics();
			for(int i=0; i<height+2; i++)
			{
				for(int j=0; j<width+2; j++)
				{
					cells[i*(width+2)+j].draw(0+cell_width*j,0+cell_height*i,new_color,all);
				}
			}
			ImageManager.g=savedGraphics;
			// needRedraw is a static flag on CellBase, so clearing it here covers every cell until
			// something sets it again.
			CellBase.needRedraw=false;
		}
		// buildMapImage exists only after rebuild, so draw needs rebuild to have run first.
		ScreenCanvas.g.drawImage(buildMapImage,x,y, Graphics.LEFT|Graphics.TOP);
	}

	// перестроить карту
	void rebuild()
	{
		// The array is indexed [1+dx][1+dy], so [0][1] is the left neighbour, [2][1] the right,
		// [1][0] the cell above and [1][2] the cell below.
		int[][] cell_area=new int[3][3];
		// валидация склейки стенок и прочее
		for(int i=0; i<height+2; i++)
			for(int j=0; j<width+2; j++)
			{
				CellBase c=get_cell(j,i);
				// Pixel rectangle of the cell, with the right and bottom edges exclusive. For
				// example, with 8-pixel cells the cell (j=3, i=2) gets (24,16)-(32,24), and test
				// later compares against it.
				c.border.set(
					j*cell_width,
					i*cell_height,
					j*cell_width+cell_width,
					i*cell_height+cell_height);

				// загрузка области 3x3 вокруг курсора
				cell_area[0][0]=2;
				cell_area[0][1]=2;
				cell_area[0][2]=2;
				cell_area[1][0]=2;
				cell_area[1][1]=2;
				cell_area[1][2]=2;
				cell_area[2][0]=2;
				cell_area[2][1]=2;
				cell_area[2][2]=2;
				for(int y=-1; y<2; y++)
					for(int x=-1; x<2; x++)
						if(get_cell_clip(j+x,i+y)!=null)
							cell_area[1+x][1+y]=get_cell_clip(j+x,i+y).type;

				// This wraps the shared level colour in place into 0-3, the only columns
				// initialize_map fills.
				PacManGame.level_color%=4;
				// An empty cell always gets shape 0 whatever its neighbours. A wall takes the
				// first pattern below that matches, so the order matters where patterns overlap. A
				// cell of any other type keeps its previous pic.
				if(c.type==cell_type_empty)
				{
					c.pic=cell_image[0][PacManGame.level_color];
				}
				else if(c.type==cell_type_wall)
				{
					// установка изображения стенке:
					if( // стена
						cell_area[0][0]==2 && cell_area[1][0]==2 && cell_area[2][0]==2 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[0][2]==2 && cell_area[1][2]==2 && cell_area[2][2]==2
						)
						{
							// This pattern needs all nine slots to be walls, so a cell buried
							// inside a solid block, or surrounded by the border, gets the plain
							// fill.
							c.pic=cell_image[25][PacManGame.level_color]; //wall25.png просто заполнение
						}
					else
					if( // конец стены
						cell_area[1][0]==1 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[1][2]==1
						)
						{
							// Trace: empty above and below, wall to the left and right, and
							// diagonals unchecked. For example, a cell in the middle of a
							// one-cell-thick horizontal run gets shape 1.
							c.pic=cell_image[1][PacManGame.level_color]; //wall01.png
						}
					else
					if( // конец стены
						cell_area[1][0]==2 &&
						cell_area[0][1]==1 && cell_area[1][1]==2 && cell_area[2][1]==1 &&
						cell_area[1][2]==2
						)
						{
							// This is the vertical counterpart: walls above and below with empty
							// cells to the left and right, as in a one-cell-thick vertical run.
							c.pic=cell_image[2][PacManGame.level_color]; //wall02.png
						}
					else
					if( // стена
						cell_area[1][0]==1 &&
						cell_area[0][1]==1 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[1][2]==1
						)
						{
							c.pic=cell_image[3][PacManGame.level_color]; //wall03.png
						}
					else
					if( // стена
						cell_area[1][0]==1 &&
						cell_area[0][1]==1 && cell_area[1][1]==2 && cell_area[2][1]==1 &&
						cell_area[1][2]==2
						)
						{
							c.pic=cell_image[4][PacManGame.level_color]; //wall04.png
						}
					else
					if( // стена
						cell_area[1][0]==1 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==1 &&
						cell_area[1][2]==1
						)
						{
							c.pic=cell_image[5][PacManGame.level_color]; //wall05.png
						}
					else
					if( // стена
						cell_area[1][0]==2 &&
						cell_area[0][1]==1 && cell_area[1][1]==2 && cell_area[2][1]==1 &&
						cell_area[1][2]==1
						)
						{
							c.pic=cell_image[6][PacManGame.level_color]; //wall06.png
						}
					else
					if( // стена
						cell_area[0][0]==1 && cell_area[1][0]==1 && cell_area[2][0]==1 &&
						cell_area[0][1]==1 && cell_area[1][1]==2 && cell_area[2][1]==1 &&
						cell_area[0][2]==1 && cell_area[1][2]==1 && cell_area[2][2]==1
						)
						{
							// This needs all eight neighbours empty. An isolated wall reaches this
							// test because each earlier pattern requires at least one wall among
							// its four side neighbours.
							c.pic=cell_image[7][PacManGame.level_color]; //wall07.png
						}
					else
					if( // стена
						cell_area[0][0]==1 &&
						cell_area[1][0]==2 &&
						cell_area[2][0]==1 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[0][2]==1 &&
						cell_area[1][2]==2 &&
						cell_area[2][2]==1
						)
						{
							c.pic=cell_image[8][PacManGame.level_color]; //wall08.png
						}
					else
					if( // стена
						cell_area[0][0]==1 &&
						cell_area[1][0]==2 &&
						cell_area[2][0]==1 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[0][2]==1 && cell_area[1][2]==1 && cell_area[2][2]==1
						)
						{
							c.pic=cell_image[9][PacManGame.level_color]; //wall09.png
						}
					else
					if( // стена
						cell_area[1][0]==2 && cell_area[2][0]==1 &&
						cell_area[0][1]==1 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[1][2]==2 && cell_area[2][2]==1
						)
						{
							c.pic=cell_image[10][PacManGame.level_color]; //wall10.png
						}
					else
					if( // стена
						cell_area[0][0]==1 && cell_area[1][0]==1 && cell_area[2][0]==1 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[0][2]==1 &&
						cell_area[1][2]==2 &&
						cell_area[2][2]==1
						)
						{
							c.pic=cell_image[11][PacManGame.level_color]; //wall11.png
						}
					else
					if( // стена
						cell_area[0][0]==1 &&
						cell_area[1][0]==2 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 &&
						cell_area[2][1]==1 &&
						cell_area[0][2]==1 &&
						cell_area[1][2]==2
						)
						{
							c.pic=cell_image[12][PacManGame.level_color]; //wall12.png
						}
					else
					if( // стена
						cell_area[0][0]==1 &&
						cell_area[1][0]==2 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 &&
						cell_area[2][1]==1 &&
						cell_area[1][2]==1
						)
						{
							c.pic=cell_image[13][PacManGame.level_color]; //wall13.png
						}
					else
					if( // стена
						cell_area[1][0]==2 && cell_area[2][0]==1 &&
						cell_area[0][1]==1 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
																					cell_area[1][2]==1
						)
						{
							c.pic=cell_image[14][PacManGame.level_color]; //wall14.png
						}
					else
					if( // стена
						cell_area[1][0]==1 &&
						cell_area[0][1]==1 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[1][2]==2 &&
						                      cell_area[2][2]==1
						)
						{
							c.pic=cell_image[15][PacManGame.level_color]; //wall15.png
						}
					else
					if( // стена
												cell_area[1][0]==1 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==1 &&
						cell_area[0][2]==1 &&
						cell_area[1][2]==2
						)
						{
							c.pic=cell_image[16][PacManGame.level_color]; //wall16.png
						}
					else
					if( // стена
						cell_area[0][0]==2 && cell_area[1][0]==2 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==1 &&
						cell_area[1][2]==1 &&
						                      cell_area[2][2]==1
						)
						{
							c.pic=cell_image[17][PacManGame.level_color]; //wall17.png
						}
					else
					if( // стена
						cell_area[1][0]==2 && cell_area[2][0]==2 &&
						cell_area[0][1]==1 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[0][2]==1 &&
						cell_area[1][2]==1
						)
						{
							c.pic=cell_image[18][PacManGame.level_color]; //wall18.png
						}
					else
					if( // стена
						cell_area[0][0]==1 && cell_area[1][0]==1 &&
						cell_area[0][1]==1 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[1][2]==2 &&
						                   cell_area[2][2]==2
						)
						{
							c.pic=cell_image[19][PacManGame.level_color]; //wall19.png
						}
					else
					if( // стена
												cell_area[1][0]==1 && cell_area[2][0]==1 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==1 &&
						cell_area[0][2]==2 &&
						cell_area[1][2]==2
						)
						{
							c.pic=cell_image[20][PacManGame.level_color]; //wall20.png
						}
					else
					if( // стена
						cell_area[0][0]==2 && cell_area[1][0]==2 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==1 &&
						cell_area[0][2]==2 &&
						cell_area[1][2]==2
						)
						{
							c.pic=cell_image[21][PacManGame.level_color]; //wall21.png
						}
					else
					if( // стена
						cell_area[0][0]==2 && cell_area[1][0]==2 && cell_area[2][0]==2 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
																					cell_area[1][2]==1
						)
						{
							// Trace: the top row and the left and right sides are wall, with empty
							// below. Each earlier test fails on one of those slots (for example,
							// 17 needs an empty right side), so the bottom edge of a solid block
							// gets shape 22.
							c.pic=cell_image[22][PacManGame.level_color]; //wall22.png
						}
					else
					if( // стена
						cell_area[1][0]==2 && cell_area[2][0]==2 &&
						cell_area[0][1]==1 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[1][2]==2 &&
						                      cell_area[2][2]==2
						)
						{
							c.pic=cell_image[23][PacManGame.level_color]; //wall23.png
						}
					else
					if( // стена
						cell_area[1][0]==1 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[0][2]==2 && cell_area[1][2]==2 && cell_area[2][2]==2
						)
						{
							c.pic=cell_image[24][PacManGame.level_color]; //wall24.png
						}
					else
					if( // стена
						cell_area[0][0]==1 && cell_area[1][0]==2 && cell_area[2][0]==2 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[0][2]==2 && cell_area[1][2]==2 && cell_area[2][2]==2
						)
						{
							c.pic=cell_image[26][PacManGame.level_color]; //wall26.png
						}
					else
					if( // стена
						cell_area[0][0]==2 && cell_area[1][0]==2 && cell_area[2][0]==1 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[0][2]==2 && cell_area[1][2]==2 && cell_area[2][2]==2
						)
						{
							c.pic=cell_image[27][PacManGame.level_color]; //wall27.png
						}
					else
					if( // стена
						cell_area[0][0]==2 && cell_area[1][0]==2 && cell_area[2][0]==2 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[0][2]==2 && cell_area[1][2]==2 && cell_area[2][2]==1
						)
						{
							c.pic=cell_image[28][PacManGame.level_color]; //wall28.png
						}
					else
					if( // стена
						cell_area[0][0]==2 && cell_area[1][0]==2 && cell_area[2][0]==2 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[0][2]==1 && cell_area[1][2]==2 && cell_area[2][2]==2
						)
						{
							c.pic=cell_image[29][PacManGame.level_color]; //wall29.png
						}
					else
					if( // стена (противоположность 26 и 27)
						cell_area[0][0]==1 && cell_area[1][0]==2 && cell_area[2][0]==1 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[0][2]==2 && cell_area[1][2]==2 && cell_area[2][2]==2
						)
						{
							// This sits after 26-29, so it is reached only when both top corners
							// are empty and the rest of the block is wall.
							c.pic=cell_image[30][PacManGame.level_color]; //wall30.png
						}
					else
					if( // стена
						cell_area[0][0]==2 && cell_area[1][0]==2 && cell_area[2][0]==1 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[0][2]==2 && cell_area[1][2]==2 && cell_area[2][2]==1
						)
						{
							c.pic=cell_image[31][PacManGame.level_color]; //wall31.png
						}
					else
					if( // стена
						cell_area[0][0]==2 && cell_area[1][0]==2 && cell_area[2][0]==2 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[0][2]==1 && cell_area[1][2]==2 && cell_area[2][2]==1
						)
						{
							c.pic=cell_image[32][PacManGame.level_color]; //wall32.png
						}
					else
					if( // стена (левее чуть-чуть)
						cell_area[0][0]==1 && cell_area[1][0]==2 && cell_area[2][0]==2 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[0][2]==1 && cell_area[1][2]==2 && cell_area[2][2]==2
						)
						{
							c.pic=cell_image[33][PacManGame.level_color]; //wall33.png
						}
					else
					if( // стена (препредыдушая, но выше)
						cell_area[0][0]==1 && cell_area[1][0]==2 && cell_area[2][0]==2 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
																					cell_area[1][2]==1
						)
						{
							c.pic=cell_image[34][PacManGame.level_color]; //wall34.png
						}
					else
					if( // стена (предыдушая, но правее)
						cell_area[0][0]==2 && cell_area[1][0]==2 && cell_area[2][0]==1 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
																					cell_area[1][2]==1
						)
						{
							c.pic=cell_image[35][PacManGame.level_color]; //wall35.png
						}
					else
					if( // стена (выше предпоследней)
						cell_area[1][0]==1 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[0][2]==2 && cell_area[1][2]==2 &&
						                                            cell_area[2][2]==1
						)
						{
							c.pic=cell_image[36][PacManGame.level_color]; //wall36.png
						}
					else
					if( // стена
						cell_area[1][0]==1 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[0][2]==1 &&
						cell_area[1][2]==2 && cell_area[2][2]==2
						)
						{
							c.pic=cell_image[37][PacManGame.level_color]; //wall37.png
						}
					else
					if( // стена (правее вобщем-то)
						cell_area[0][0]==1 && cell_area[1][0]==2 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==1 &&
						cell_area[0][2]==2 && cell_area[1][2]==2
						)
						{
							c.pic=cell_image[38][PacManGame.level_color]; //wall38.png
						}
					else
					if( // стена (предпоследняя)
						cell_area[1][0]==2 && cell_area[2][0]==1 &&
						cell_area[0][1]==1 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[1][2]==2 && cell_area[2][2]==2
						)
						{
							c.pic=cell_image[39][PacManGame.level_color]; //wall39.png
						}
					else
					if( // стена (противоположная last)
						cell_area[1][0]==2 && cell_area[2][0]==2 &&
						cell_area[0][1]==1 && cell_area[1][1]==2 && cell_area[2][1]==2 &&
						cell_area[1][2]==2 &&
						                       cell_area[2][2]==1
						)
						{
							c.pic=cell_image[40][PacManGame.level_color]; //wall40.png
						}
					else
					if( // стена
						cell_area[0][0]==2 && cell_area[1][0]==2 &&
						cell_area[0][1]==2 && cell_area[1][1]==2 && cell_area[2][1]==1 &&
						cell_area[0][2]==1 &&
						cell_area[1][2]==2
						)
						{
							c.pic=cell_image[41][PacManGame.level_color]; //wall41.png
						}
					else
					{
						// если поволи нечего не нашли
						c.pic=cell_image[25][PacManGame.level_color]; //wall25.png
					}
				}
			}

		// The image is recreated at the full padded size each time, so a change of map dimensions
		// or cell size takes effect here.
		buildMapImage=null;
		buildMapImage=Image.createImage(
			(width+2)*cell_width,
			(height+2)*cell_height);
		// After rebuild, a draw call with all true paints nothing unless CellBase.needRedraw is
		// set, so the first paint normally comes from a call with all false.
		isFirst=true;
	}

	// количество поинтов на поле
	int points_left;

	// загрузить карту из файла
	void load(String filename)
	{
		// points_left counts every point and power byte read, even when the game type clears that
		// item, so it matches the data rather than the items left on the field.
		points_left=0;

		// удаляем старую информацию
		for(int i=0; i<height+2; i++)
			for(int j=0; j<width+2; j++)
			{
				// Every cell, border included, is reset to a wall with no item. Cells the data
				// never reaches stay walls, and pic is not changed until rebuild.
				cells[i*(width+2)+j].type=cell_type_wall;
				cells[i*(width+2)+j].item=item_type_none;
			}

		// пытаемся получить поток
		DataInputStream in=new DataInputStream(this.getClass().getResourceAsStream(filename));

		// позиция на карте
		int x=1;
		int y=1;

		// считываем байты, пока они не закончатся
		// (10 - перевод каретки, как и прочие неизвестные символы, пропускается)
		try
		{
			do
			{
				// прочитать байт из потока
				int ch;

				// если конец пройден, то завершить функцию
				if((ch=in.read())==-1) return;
				// Each recognised byte fills one cell and advances x. Any other byte leaves x
				// unchanged and is ignored.
				if(ch==48) // open
				{
					cells[y*(width+2)+x].type=cell_type_empty;
					x++;
				}
				else if(ch==49) // wall
				{
					cells[y*(width+2)+x].type=cell_type_wall;
					x++;
				}
				else if(ch==112) // пакмен стартовая позиция
				{
					// Start positions are stored in pixels. For example, the cell (10, 15) with
					// 8-pixel cells gives (80, 120).
					pacman_position=new vector_3d(
						x*cell_width,
						y*cell_height);
					cells[y*(width+2)+x].type=cell_type_empty;
					x++;
				}
				else if(ch==114) // красная спукочел
				{
					red_spooky_position=new vector_3d(
						x*cell_width,
						y*cell_height);
					cells[y*(width+2)+x].type=cell_type_empty;

					// желтая будет в той же клетке
					yellow_spooky_position=new vector_3d(
						x*cell_width,
						y*cell_height);
					yellow_spooky_position.set(red_spooky_position.x,red_spooky_position.y);
					x++;
				}
				else if(ch==103) // таки зеленая спооки-и
				{
					green_spooky_position=new vector_3d(
						x*cell_width,
						y*cell_height);
					cells[y*(width+2)+x].type=cell_type_empty;

					// синия тоже заходит в ту же клетку
					blue_spooky_position=new vector_3d(
						x*cell_width,
						y*cell_height);
					blue_spooky_position.set(green_spooky_position.x,green_spooky_position.y);
					x++;
				}
				// monney
				else if(ch==42) // портал
				{
					cells[y*(width+2)+x].type=cell_type_empty;
					cells[y*(width+2)+x].item=item_type_portal;
					x++;
				}
				else if(ch==35) // дверца в доме спуков
				{
					cells[y*(width+2)+x].type=cell_type_empty;
					cells[y*(width+2)+x].item=item_type_door;
					x++;
				}
				else if(ch==46) // монетка
				{
					cells[y*(width+2)+x].type=cell_type_empty;
					cells[y*(width+2)+x].item=item_type_point;

					// для игры в сапер монеток быть не должно
					if(PacManGame.game_type==PacManGame.TYPE_FRUIT ||
						PacManGame.game_type==PacManGame.TYPE_TIME ||
						PacManGame.game_type==PacManGame.TYPE_KILLEMALL)
					{
						cells[y*(width+2)+x].item=item_type_none;
					}
					x++;

					// увеличиваем счетчик поинтов
					points_left++;
				}
				else if(ch==111) // энержайзер
				{
					cells[y*(width+2)+x].type=cell_type_empty;
					cells[y*(width+2)+x].item=item_type_power;

					// для игры в сапер энержайзеров быть не должно
					if(PacManGame.game_type==PacManGame.TYPE_FRUIT ||
						PacManGame.game_type==PacManGame.TYPE_TIME ||
						PacManGame.game_type==PacManGame.TYPE_KILLEMALL)
					{
						cells[y*(width+2)+x].item=item_type_none;
					}
					x++;

					// увеличиваем счетчик поинтов
					points_left++;
				}

				// Rows are split by count, not by line breaks. With width 19, the 19th recognised
				// byte makes x 20, so parsing moves to (1, y+1). A data row that is short or long
				// therefore shifts every row after it.
				if(x>width)
				{
					x=1;
					y++;
				}

				// если дошли до конца то завершить работу
			}
			while(y<=height);
		}
		catch (Exception e) {}
		finally
		{
			// close is wrapped separately so that a failure while closing cannot escape load.
			try { in.close(); } catch (Exception e) {}
		}
	}

	// тестирование прямоугольнике с точкой
	boolean testRP(
		rectangle border,
		point p)
	{
		// The test is half-open: a point exactly on x2 or y2 lies outside, which matches the
		// exclusive right and bottom edges set in rebuild.
		return(
			p.x>=border.x1 &&
			p.y>=border.y1 &&
			p.x<border.x2 &&
			p.y<border.y2);
	}

	// тестирование двух прямоугольников
	boolean testRR(
		rectangle border,
		rectangle r)
	{
		// The comparisons are strict, so rectangles that only share an edge do not overlap. For
		// example, a cell (24,16)-(32,24) and r (32,16)-(40,24) give 32<32, which is false, so
		// there is no hit.
		return(
			r.x1<border.x2 &&
			r.y1<border.y2 &&
			r.x2>border.x1 &&
			r.y2>border.y1);
	}

	// тестирование передаваемого объекта на стенке
	// (принимает экранные координаты), передается
	// значение "тестировать ли двери"
	boolean test(
		rectangle r,
		boolean bTestDoors)
	{
		// определить координаты клеток
		int x1=r.x1/cell_width;
		int y1=r.y1/cell_height;
		int x2=r.x2/cell_width;
		int y2=r.y2/cell_height;

		// границы
		if(x1<0) x1=0;
		if(y1<0) y1=0;
		if(x2>width+1) x2=width+1;
		if(y2>height+1) y2=height+1;

		// тест в клетках:
		for(int y=y1; y<=y2; y++)
			for(int x=x1; x<=x2; x++)
			{
				// тест со стенками
				if(get_cell(x,y).type==cell_type_wall)
				{
					if(testRR(get_cell(x,y).border,r))
						return true;
				}

				// тест с дверью
				else if(bTestDoors && get_cell(x,y).item==item_type_door)
					if(testRR(get_cell(x,y).border,r))
						return true;
			}
		// Reached only when no wall cell, and no door cell when doors are tested, in the covered
		// range overlaps r.
		return false;
	}
}
