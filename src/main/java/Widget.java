/*
 * Holds the position, size, selection and trigger state shared by the widgets that a Canvas draws
 * and sends keys to. Subclasses supply key handling, text editing and the triggered test; the
 * owning canvas reads isTriggered after handleKey to decide whether to move focus.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public abstract class Widget  {

    protected int x, y, width, height;
    protected boolean selected;
    protected static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Canvas which contains this item
     */
    protected Canvas canvas;
    /**
     * Notifies that item has been triggered
     */
    protected boolean triggered = false;
    
    public Widget(Canvas canvas) {
        this.canvas = canvas;
    }
    
    public final void setX(int x) {
        this.x = x;
    }
    
    public final int getY() {
        return y;
    }
    
    public final void setY(int y) {
        this.y = y;
    }
    
    public final int getWidth() {
        return width;
    }
    
    public final void setWidth(int width) {
        this.width = width;
    }
    
    public final int getHeight() {
        return height;
    }
    /**
     * Adds one line of the shared medium system font plus 2 pixels to the box height; PlotMenu
     * treats this difference as the rise when spacing its fields.
     */
    public int getTotalHeight() {
        return height + font.getHeight() + 2;
    }
    
    public final void setHeight(int height) {
        this.height = height;
    }
    
    public void select() {
        selected = true;
    }
    
    public void deselect() {
        selected = false;
        
    }
    
    public abstract void handleKey(int keyCode);
    public abstract boolean isTriggered();
    public abstract void insertText(String msg);
    public abstract void backspace();
    
}
