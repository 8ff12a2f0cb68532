/*
 * Tests the text field's key handling apart from any screen: each test builds a fresh field
 * holding 'old', selects it and feeds key codes straight to handleKey. After select, a typing key
 * replaces the whole text while a cursor key keeps it; '#' types '.', and a second '#' within a
 * second makes it '-'; '*' deletes before the cursor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class TextInputFieldTest {

    private Canvas canvas;
    private TextInputField field;

    @Before
    public void selectField() {
        Host.start();
        canvas = MenuScreen.getInstance();
        // The menu canvas supplies the key codes for LEFT and RIGHT through getKeyCode.
        field = new TextInputField("Expr", "old", canvas, Solution.getInstance().getDisplay());
        field.select();
    }

    private void keys(int... keyCodes) {
        for (int i = 0; i < keyCodes.length; i++) {
            field.handleKey(keyCodes[i]);
        }
    }

    @Test
    public void firstKeyReplacesThenCursorKeysAndStarEdit() {
        keys(Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3);
        assertEquals("123", field.getText());
        // LEFT from the end puts the cursor between 2 and 3, '*' deletes the 2, and 9 goes in its
        // place: 193.
        keys(canvas.getKeyCode(Canvas.LEFT), Canvas.KEY_STAR, Canvas.KEY_NUM9);
        assertEquals("193", field.getText());
        keys(canvas.getKeyCode(Canvas.RIGHT), Canvas.KEY_NUM0);
        assertEquals("1930", field.getText());
    }

    @Test
    public void firstKeyAfterSelectKeepsTextWhenItMovesTheCursor() {
        keys(canvas.getKeyCode(Canvas.RIGHT), Canvas.KEY_NUM5);
        // RIGHT as the first key keeps 'old' and moves the cursor from 0 to 1, so 5 lands after
        // 'o'.
        assertEquals("o5ld", field.getText());
    }

    @Test
    public void poundTwiceWithinASecondTypesMinus() {
        keys(Canvas.KEY_NUM1, Canvas.KEY_POUND, Canvas.KEY_POUND, Canvas.KEY_NUM2);
        assertEquals("1-2", field.getText());
        keys(Canvas.KEY_POUND);
        // 1.2 seconds is past the one-second window, so the second '#' types a new '.' instead of
        // turning the first into '-'.
        Host.sleep(1200);
        keys(Canvas.KEY_POUND);
        assertEquals("1-2..", field.getText());
    }

    @Test
    public void stopsAtItsLengthLimit() {
        field.setMaxLength(2);
        keys(Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3);
        assertEquals("12", field.getText());
        // At the limit of 2, neither '#' nor the '#' pair adds anything, and a further digit is
        // refused, but '*' still deletes.
        keys(Canvas.KEY_POUND, Canvas.KEY_POUND);
        assertEquals("12", field.getText());
        keys(Canvas.KEY_NUM3, Canvas.KEY_STAR);
        assertEquals("1", field.getText());
    }

    @Test
    public void selectScrollsBackToTheStartOfALongText() {
        field.setWidth(40);
        field.setHeight(20);
        Graphics g = Image.createImage(100, 100).getGraphics();
        keys(Canvas.KEY_NUM1);
        for (int i = 0; i < 30; i++) {
            keys(Canvas.KEY_NUM2);
            // Painting at 40 pixels wide lets the field scroll to keep the cursor in view as 31
            // characters build up.
            field.paint(g, 40);
        }
        assertTrue((Integer) Host.get(field, "scrollOffset") > 3);
        // select returns the cursor to the start, and the next paint scrolls back to offset 0.
        field.select();
        field.paint(g, 40);
        assertEquals(0, Host.get(field, "scrollOffset"));
    }
}
