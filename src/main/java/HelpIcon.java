/*
 * Draws an image-only Widget with a white background and a border that turns black when selected.
 * It reports itself as triggered only for directional key presses, so the canvas that owns it can
 * move focus away. PlotMenu uses it as its help button.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpIcon extends Widget {
    
    /**
     * Icon image
     */
    private Image image = null;
    
    public HelpIcon(Canvas canvas) {
        super(canvas);
    }
    
    public final void loadImage(String filename) throws IOException {
        image = Image.createImage(filename);
        width = image.getWidth();
        height = image.getHeight();
    }
    
    public final void draw(Graphics g, int scrolled) {
        if (image != null) {
            int w = width, h = height, x2, y2;
            x2 = x;
            y2 = y + scrolled;
            // The clip is one pixel wider and taller than the box because drawRect outlines w + 1
            // by h + 1 pixels; only y gets the scroll offset.
            g.setClip(x2, y2, w + 1, h + 1);
            g.setColor(0xFFFFFF);
            g.fillRect(x2, y2, w, h);
            g.drawImage(image, x2, y2, Graphics.TOP | Graphics.LEFT);
            if (selected) {
                g.setColor(0x000000);
            } else {
                g.setColor(0xEEEEEE);
            }
            g.drawRect(x2, y2, w, h);
        }
    }

    public final boolean isTriggered() {
        return triggered;
    }

    public final void handleKey(int keyCode) {
       
        int action = canvas.getGameAction(keyCode);
        triggered = false;
        // Canvas.KEY_NUM2, 8, 4 and 6 equal those characters, so a direction that comes from a
        // numeric key does not trigger; triggered is cleared first so each key is judged alone.
        if (((action == Canvas.UP || action == Canvas.DOWN) && keyCode != '2' && keyCode != '8') ||
                (action == Canvas.LEFT && keyCode != '4') ||
                (action == Canvas.RIGHT && keyCode != '6')) {
            triggered = true;
        }
        
    }

    public final void insertText(String message) {
    }

    public final void backspace() {
    }

    public final void select() {
        selected = true;
        triggered = false;
        canvas.repaint();
    }
    
    public int getTotalHeight() {
        return height;
    }

}
