/*
 * Presents the tiled layer API without holding a grid. The constructor and every method log an
 * error with the Android tag, and no tile, cell or image state is kept. The constructor never sets
 * the inherited width and height, so both stay 0. The layer's position changes only through
 * Layer's move and setPosition.
 */
package app.wrapper.game;

import app.lcdui.Graphics;
import app.lcdui.Image;

import android.util.Log;

public class TiledLayer extends Layer
{
    public TiledLayer(int columns, int rows, Image image, int tileWidth, int tileHeight) 
    {
    	Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/TiledLayer :: public  javax/microedition/lcdui/game/TiledLayer(int p0, int p1, javax.microedition.lcdui.Image p2, int p3, int p4)");
    }
    public void setCell(int col, int row, int tileIndex){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/TiledLayer :: public  setCell(int p0, int p1, int p2)");}
    @Override
    public final void paint(Graphics g){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/TiledLayer :: public final  paint(javax.microedition.lcdui.Graphics p0)");}
    public void setStaticTileSet(Image image, int tileWidth, int tileHeight){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/TiledLayer :: public  setStaticTileSet(javax.microedition.lcdui.Image p0, int p1, int p2)");}
    public void setAnimatedTile(int animatedTileIndex, int tileIndex){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/TiledLayer :: public  setAnimatedTile(int p0, int p1)");}
    /**
     * Returns 0 for every cell, as the cell-size and grid-size getters below return 0. Code that
     * multiplies columns by cell width gets a layer 0 pixels wide.
     */
    public int getCell(int col, int row){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/TiledLayer :: public  getCell(int p0, int p1)"); return 0;}
    /**
     * Returns 0 on every call, so animated tiles from separate calls cannot be told apart by their
     * index.
     */
    public int createAnimatedTile(int staticTileIndex){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/TiledLayer :: public  createAnimatedTile(int p0)"); return 0;}
    public int getAnimatedTile(int animatedTileIndex){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/TiledLayer :: public  getAnimatedTile(int p0)");return 0;}
    public void fillCells(int col, int row, int numCols, int numRows, int tileIndex){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/TiledLayer :: public  fillCells(int p0, int p1, int p2, int p3, int p4)");}
    public final int getCellWidth(){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/TiledLayer :: public final  getCellWidth()"); return 0;}
    public final int getCellHeight(){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/TiledLayer :: public final  getCellHeight()"); return 0;}
    public final int getColumns(){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/TiledLayer :: public final  getColumns()"); return 0;}
    public final int getRows(){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/TiledLayer :: public final  getRows()"); return 0;}
}
