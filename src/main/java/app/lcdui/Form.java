/*
 * Shows a screen as one TextView that starts with the title and grows with each appended string.
 * The view is never attached to a window. Each onDraw measures it at exactly the displayable's
 * view size, lays it out at the origin and paints it onto the given canvas. All the other methods
 * write an error line under the "Android Wrapper" tag. Those that return a value give back 0 or
 * null without touching the text.
 */
package app.lcdui;

import android.graphics.Canvas;
import android.util.Log;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;
import com.solsatra.android.useragent.AppContext;

public class Form
  extends Screen
{
	/**
	 * Kept apart from the text view; clearing or appending text does not change it.
	 */
	private String title;
	/**
	 * Public, so code outside can change its text directly.
	 */
	public TextView textView;
  public Form(String title)
  {
	this.title = title;  
	textView = new TextView(AppContext.getContext());
	textView.setText(title);
	// The view is drawn outside any layout; a change after the first draw asks for its parameters.
	textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }
  
  public Form(String title, Item[] items)
  {
    this(title);
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Form :: public  javax/microedition/lcdui/Form(java.lang.String p0, javax.microedition.lcdui.Item[] p1)");
  }
  
  public int append(Item item)
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Form :: public  append(javax.microedition.lcdui.Item p0)");
    return 0;
  }
  
  public void insert(int index, Item item)
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Form :: public  insert(int p0, javax.microedition.lcdui.Item p1)");
  }
  
  public void setItemStateListener(ItemStateListener listener)
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Form :: public  setItemStateListener(javax.microedition.lcdui.ItemStateListener p0)");
  }
  
  public void set(int index, Item item)
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Form :: public  set(int p0, javax.microedition.lcdui.Item p1)");
  }
  
  public int append(String text)
  {
	// Text is added with no separator, so a form titled "T" shows "Tx" after append("x"). The
	// return value is 0 whatever was appended.
	textView.append(text);
    return 0;
  }
  
  public void delete(int index)
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Form :: public  delete(int p0)");
  }
  
  public int append(Image image)
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Form :: public  append(javax.microedition.lcdui.Image p0)");
    return 0;
  }
  
  @Override
  public int getHeight()
  {
    // onDraw sizes the text from getViewWidth and getViewHeight, not from this method.
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Form :: public  getHeight()");
    return 0;
  }
  
  @Override
  public int getWidth()
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Form :: public  getWidth()");
    return 0;
  }
  
  public Item get(int index)
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Form :: public  get(int p0)");
    return null;
  }
  
  /**
   * The text view is not in the window, so it is laid out over the displayable's view and drawn
   * into it.
   */
  @Override
  protected void onDraw(Canvas canvas)
  {
    // Measure must come before layout and layout before draw. EXACTLY forces the full view size
    // whatever the text needs.
    textView.measure(MeasureSpec.makeMeasureSpec(getViewWidth(), MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(getViewHeight(), MeasureSpec.EXACTLY));
    textView.layout(0, 0, getViewWidth(), getViewHeight());
    textView.draw(canvas);
  }

  public void clearText()
  {
	  // This also removes the title, since the title is the start of the same text.
	  textView.setText("");
  }
  
  public int size()
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Form :: public  size()");
    return 0;
  }
}
