/*
 * Turns font face, style and size requests into Android Paint settings and measures text with
 * them. A static block builds eight typefaces, the default and monospace families in each
 * bold/italic mix, and records which requested style bits each one lacks so applyTo can fake them
 * on the paint. One shared MEASURE_PAINT is set up under its own lock for each measurement and, in
 * the constructor, to find height and baseline. getFont checks its arguments and hands back the
 * shared default instance only for the plain, medium, default-face request.
 */
package app.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font
{

  public static final int STYLE_PLAIN = 0;
  public static final int STYLE_BOLD = 1;
  public static final int STYLE_ITALIC = 2;
  public static final int SIZE_SMALL = 8;
  public static final int SIZE_LARGE = 16;
  public static final int SIZE_MEDIUM = 0;
  public static final int STYLE_BOLD_MASK = 1;
  public static final int STYLE_UNDERLINED = 4;
  public static final int FACE_SYSTEM = 0;
  public static final int FACE_MONOSPACE = 32;
  public static final int FACE_PROPORTIONAL = 64;
  public static final int FACE_DEFAULT = 0;
  
  /**
   * Indexed by size>>3, so SIZE_MEDIUM 0 picks 14, SIZE_SMALL 8 picks 11 and SIZE_LARGE 16 picks
   * 18.
   */
  private static float SIZES[] = {14, 11, 18};//medium, small, large
  private static Font DEFAULT_FONT = null;
  private static Typeface[] TYPEFACES = new Typeface[8];
  /**
   * Per typeface index, the requested bold/italic bits that the created typeface does not report;
   * for example, if index 1 comes back with style 0, the entry is 1 and bold is faked.
   */
  private static byte[] SYNTHETIC_STYLES = new byte[8];
  /**
   * Shared by every Font and reconfigured on each use, so each use holds its monitor.
   */
  static Paint MEASURE_PAINT;
  
  static {
	  // Null asks for the default family; once set to monospace at index 4 it stays for indices 5
	  // to 7.
	  String family=null;
	  for(int i=0;i<TYPEFACES.length;i++) {
		  // indices 4..7 use the monospace family
		  if((i & 4)!=0)
			  family="monospace";
		  // The low two index bits match Typeface's NORMAL, BOLD, ITALIC and BOLD_ITALIC values.
		  TYPEFACES[i] = android.graphics.Typeface.create(family, i&3);
		  // styles the typeface cannot render natively are emulated on the paint
		  SYNTHETIC_STYLES[i] = (byte) ( (i&3) & ~(TYPEFACES[i].getStyle()));
	  }
	  MEASURE_PAINT = new Paint();
	  MEASURE_PAINT.setAntiAlias(true);
  }
  
  /**
   * Made on the first charWidth call and reused for every later one.
   */
  private char charBuffer[];
  
  private byte face, style, size, height, baseline;
  
  private Font (int face, int style, int size)
  {
    this.face = (byte)face;
    this.style = (byte)style;
    this.size = (byte)size;
    // getPaint reconfigures the shared paint, so the lock keeps another measurement from changing
    // it before ascent and descent are read.
    synchronized (MEASURE_PAINT) {
		Paint p = getPaint();
	    int ascent = Math.round(p.ascent());
	    // Ascent is negative, so if ascent rounds to -13 and descent to 4, height is 17 and
	    // baseline is 13.
	    height = (byte)(Math.round(p.descent()) - ascent);
	    baseline = (byte)-ascent;
	}
  }
  
  public static Font getFont (int face, int style, int size)
  {
	if( face!= FACE_MONOSPACE && face!= FACE_PROPORTIONAL && face!= FACE_DEFAULT )
		throw new IllegalArgumentException();
	// Any mix of the style bits passes, such as STYLE_BOLD|STYLE_ITALIC (3).
	if( (style & ~(STYLE_BOLD | STYLE_ITALIC | STYLE_UNDERLINED))!=0 )
		throw new IllegalArgumentException();
	if(size!= SIZE_LARGE && size!= SIZE_MEDIUM && size!= SIZE_SMALL )
		throw new IllegalArgumentException();
	// Only the exact default triple is shared; every other call builds a new Font.
	// FACE_PROPORTIONAL (64) makes a new object but gets the default family, because applyTo reads
	// only the monospace bit.
	return ( (face!=FACE_DEFAULT || style!=STYLE_PLAIN || size!=SIZE_MEDIUM )
			? new Font(face, style, size) : defaultInstance() );		
  }
  
  public static Font getDefaultFontFor(int face) {
	  // The face argument is ignored.
	  return defaultInstance();
  }
  
  public static Font getDefaultFont() {
	  return defaultInstance();
  }
  
  private static Font defaultInstance() {
	  if(DEFAULT_FONT==null)
		  DEFAULT_FONT = new Font(FACE_DEFAULT, STYLE_PLAIN, SIZE_MEDIUM);
	  return DEFAULT_FONT;
  }
  
  private Paint getPaint() {
	  // The caller must hold the MEASURE_PAINT lock, since the paint is returned already changed.
	  return applyTo(MEASURE_PAINT);
  }
  
  public Paint applyTo(Paint p) {
	  // typeface index: bold/italic bits plus 4 for monospace
	  int i = (style & 3) | ((face & FACE_MONOSPACE)>>3); 
	  byte syntheticStyle = SYNTHETIC_STYLES[i];
	  p.setTypeface( TYPEFACES[i] );
	  p.setTextSize( SIZES[size>>3] );
	  // Both flags are set in every call, false included, so a previous font's fake bold or skew
	  // does not stay on a reused paint.
	  p.setFakeBoldText( (syntheticStyle & STYLE_BOLD)!=0 );
	  p.setTextSkewX( (syntheticStyle & STYLE_ITALIC)==0 ? 0 : 0.25f );
	  return p;
  }
  
  public int charsWidth (char[] chars, int offset, int length)
  {
	  synchronized(Font.MEASURE_PAINT) {
		  Paint p = getPaint();
		  // This overload takes a start index and a count, so length is the number of chars.
		  return Math.round(p.measureText(chars, offset, length));		  
	  }
  }
  
  public int stringWidth(String str) {
	  // A null string throws NullPointerException from str.length().
	  return substringWidth(str, 0, str.length());
  }
  
  public int substringWidth (String str, int start, int end)
  {
	  synchronized(Font.MEASURE_PAINT) {
		  Paint p = getPaint();
		  // This overload takes a start and an exclusive end, unlike charsWidth's count.
		  return Math.round(p.measureText(str, start, end));
	  }
  }
  
  
  public int charWidth (char ch)
  {
	  if(this.charBuffer==null)
		  this.charBuffer = new char[1];
	  this.charBuffer[0] = ch;
	  return(charsWidth(charBuffer, 0, 1));
  }
  
  public int getHeight ()
  {
    return this.height;
  }
  
  public int getSize ()
  {
    return this.size;
  }
  
  public int getStyle ()
  {
    return this.style;
  }
  
  public boolean isBold ()
  {
    // STYLE_BOLD_MASK has the same value as STYLE_BOLD.
    return ((style & STYLE_BOLD_MASK)!=0);
  }
  
  public boolean isItalic ()
  {
    return ((style & STYLE_ITALIC)!=0);
  }
  
  public int getBaseline ()
  {
    return baseline;
  }
  
  public int getFace ()
  {
    return face;
  }
  
  public boolean isPlain ()
  {
    // True only when style is exactly 0, so an underline-only font is not plain.
    return style==STYLE_PLAIN;
  }
  
  public boolean isUnderlined ()
  {
    return ((style & STYLE_UNDERLINED)!=0);
  }
}
