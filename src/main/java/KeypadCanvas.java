/*
 * Shows a 5-by-7 grid of calculator keys on a canvas, moves a highlighted cell with the arrow
 * keys, and on FIRE either types the cell's label into a text field or, for the centre cell 17,
 * asks the parent screen to update. Key handlers only set pending target values and call repaint;
 * paint compares them with the current origin and selection and then redraws either the whole
 * grid, when the grid scrolls or nothing changed, or just the old and new cells. show must run
 * before painting, because it supplies the input field, the parent screen and the enabled flags
 * that paint and keyPressed read.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class KeypadCanvas extends Canvas implements CommandListener
{
    // command definitions
    private Command okCommand = new Command("OK",Command.OK,1);
    private Command cancelCommand = new Command("Cancel",Command.CANCEL,2);

    // singleton instance
    private static KeypadCanvas instance = null;

    // rendering scope
    private int cellWidth = 0,
                cellHeight = 0,
                clipWidth = 0,
                clipHeight = 0,
                originX, originY;

    // coordinate system
    private int targetX, targetY,
                selectedIndex = 17,
                targetIndex = 0;

    /**
     * Cleared by getInstance so the next paint recomputes cell size, centring and selection from
     * the current clip; set again at the end of initLayout.
     */
    private boolean initialized = false;

    private TextInputField input = null;
    private BaseCanvas parentScreen = null;

    // use the built-in enabled table instead of the parent's flags
    private boolean useBuiltinEnabled;

    /**
     * Labels for the 35 cells in row-major order, five per row, so cell n sits at column n % 5 and
     * row n / 5; the text is what FIRE inserts, while entry 17 is empty because that cell shows
     * the parent's title instead.
     */
    private final String[] labels =
    {
        "^2","Ans","()","fact()","sqrt()","th()",
        "exp()","ln()","log()","sh()","cth()",
        "^","*","/","ch()",
        "asin()","+","","-","sin()",
        "acos()","(","x",")","cos()",
        "atan()","pi","e","i","tan()",
        "actg()","abs()","re()","im()",
        "ctg()"
    };

    /**
     * Indexed by cell number like labels; a false entry greys the label and makes FIRE ignore the
     * cell. Null until show runs.
     */
    private boolean[] enabled = null;

    /**
     * Used when useBuiltinEnabled is set, in place of the parent screen's flags; it has one entry
     * per cell, 35 in all.
     */
    private boolean[] defaultEnabled =
    {
        false, false, true, false, false, false, 
        false, false, false, false, false, 
        false, true, false, false,
        false, true, true, false, true,
        false, true, true, true, false,
        false, true, true, true, false,
        false, false, false, false,
        false
    };

    /**
     * Creates the single canvas lazily and on every call marks it uninitialized, so each show,
     * which calls this, forces a fresh layout on the next paint.
     */
    public static KeypadCanvas getInstance()
    {
        if (KeypadCanvas.instance == null)
        {
            KeypadCanvas.instance = new KeypadCanvas();
        }

        KeypadCanvas.instance.initialized = false;

        return KeypadCanvas.instance;
    }

    public final void show(TextInputField i, BaseCanvas p)
    {
        // Because show goes through getInstance, the selection is reset to cell 17 when the keypad
        // next paints.
        Solution.getInstance().getDisplay().setCurrent(
            KeypadCanvas.getInstance());

        input = i;
        parentScreen = p;

        // set which array of allowed keys to use
        enabled = useBuiltinEnabled ?
                  defaultEnabled : parentScreen.flags;
    }

    private KeypadCanvas()
    {
        //set commands
        addCommand(okCommand);
        addCommand(cancelCommand);

        // The canvas handles its own OK and Cancel commands in commandAction.
        setCommandListener(this);
    }

    private void initLayout(Graphics g)
    {
        //set data members
        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));

        //determine dimension of cells
        cellWidth = g.getFont().stringWidth("TEMP")+5;

        cellHeight = g.getFont().getHeight()+4;

        //obtain clip dimensions from graphics object
        clipWidth = g.getClipWidth();
        clipHeight = g.getClipHeight();

        //calculate coordinate
        originX = (clipWidth / 2 - (5 * cellWidth) / 2);
        // Centres the 5-column, 7-row grid in the clip; for example a 176-pixel-wide clip with
        // 30-pixel cells gives originX = 88 - 75 = 13. A negative origin means the grid is larger
        // than the screen and some cells start hidden.
        originY = (clipHeight / 2 - (7 * cellHeight) / 2);

        // Target equals origin, so no scroll is pending after layout.
        targetX = originX;
        targetY = originY;

        // Selection restarts on cell 17, which is column 2, row 3, the centre of the grid.
        selectedIndex = 17;
        targetIndex = selectedIndex;

        initialized = true;
    }

    private void drawGrid(Graphics g)
    {
        //clear background
        g.setColor(255,255,255);
        g.fillRect(0,0,g.getClipWidth(),g.getClipHeight());

        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        g.setColor(150,150,150);

        //draw columns
        for (int col=0;col<=5;col++)
        {
            // Six vertical and eight horizontal lines bound the five columns and seven rows.
            g.drawLine(originX + (col * cellWidth),originY,originX + (col * cellWidth),originY + (7 * cellHeight));
        }

        //draw rows
        for (int row=0;row<=7;row++)
        {
            g.drawLine(originX,originY + (cellHeight * row),originX + (5 * cellWidth),originY + (row * cellHeight));
        }

        //draw cell
        for (int cell=0;cell<35;cell++)
        {
            // The selected cell is filled red, inset by one pixel so the grid lines stay visible.
            if (cell == selectedIndex)
            {
                g.setColor(238,0,0);
                g.fillRect(originX + (cell % 5) * cellWidth + 1,originY + (cell / 5) * cellHeight + 1,cellWidth - 1,cellHeight - 1);
            }

            g.setColor(150,150,150);

            // Enabled labels are black, or white on the red selection; disabled ones stay grey.
            if (enabled[cell])
            {
                g.setColor(0,0,0);

                if (cell == selectedIndex)
                {
                    g.setColor(255,255,255);
                }
            }

            String si = labels[cell];

            // Drops the argument part of function labels for display, so "sin()" shows as "sin";
            // "()" keeps its text because its '(' is at index 0.
            si = si.lastIndexOf('(') > 0 ? si.substring(0,si.lastIndexOf('(')) : si;

            // Cell 17 shows the parent screen's title rather than a label.
            si = cell == 17 ? parentScreen.title : si;

            // Text is centred horizontally in its cell and drawn three pixels below the cell top.
            g.drawString(si,originX + (cell % 5) * cellWidth + (cellWidth / 2) + 1,originY + (cell / 5) * cellHeight + 1 + 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public final void paint(Graphics g)
    {
        //initialize one time only
        if (!initialized)
        {
            // After layout the target equals the origin and targetIndex equals selectedIndex, so
            // the first paint only draws the full grid, in the last branch below.
            initLayout(g);
        }

        //check for change in position
        if (targetX != originX || targetY != originY)
        {
            //update coordinates
            originX = targetX;
            originY = targetY;

            // A scroll redraws everything and takes the pending selection at the same time.
            selectedIndex = targetIndex;

            //draw grid
            drawGrid(g);

            return;
        }

        //check for change in selected cell
        if (targetIndex != selectedIndex)
        {
            g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));

            //highlight new cell
            g.setColor(238,0,0);
            // Only the two changed cells are repainted: the new one gets the red highlight, then
            // the old one is filled white and its label redrawn.
            g.fillRect(originX + (targetIndex % 5) * cellWidth + 1,originY + (targetIndex / 5) * cellHeight + 1,cellWidth - 1,cellHeight - 1);

            //draw string
            g.setColor(150,150,150);

            if (enabled[targetIndex])
            {
                g.setColor(255,255,255);
            }

            String si = labels[targetIndex];

            si = si.lastIndexOf('(') > 0 ? si.substring(0,si.lastIndexOf('(')) : si;

            si = targetIndex == 17 ? parentScreen.title : si;

            g.drawString(si,originX + (targetIndex % 5) * cellWidth + (cellWidth / 2) + 1,originY + (targetIndex / 5) * cellHeight + 1 + 2, Graphics.HCENTER | Graphics.TOP);

            //redraw previous highlight
            g.setColor(255,255,255);
            g.fillRect(originX + (selectedIndex % 5) * cellWidth + 1,originY + (selectedIndex / 5) * cellHeight + 1,cellWidth - 1,cellHeight - 1);

            //draw string
            g.setColor(150,150,150);
            if (enabled[selectedIndex])
            {
                g.setColor(0,0,0);
            }

            String su = labels[selectedIndex];

            su = su.lastIndexOf('(') > 0 ? su.substring(0,su.lastIndexOf('(')) : su;

            su = selectedIndex == 17 ? parentScreen.title : su;

            g.drawString(su,originX + (selectedIndex % 5) * cellWidth + (cellWidth / 2) + 1,originY + (selectedIndex / 5) * cellHeight + 1 + 2, Graphics.HCENTER | Graphics.TOP);

            // Commit the move so the next key press starts from the new cell.
            selectedIndex = targetIndex;
        }
        else
        {
            // Nothing changed: the first paint, or one after a menu or another screen covered the
            // keypad. Both draw the whole grid.
            drawGrid(g);
        }
    }

    /**
     * A cell counts as visible only when its whole rectangle lies inside the clip measured in
     * initLayout; a partly shown cell triggers a scroll.
     */
    private boolean isCellVisible(int index)
    {
        //determine whether cell is in clip
        if (originX + (index % 5) * cellWidth < 0 || originY + (index / 5) * cellHeight < 0 ||
            originX + (index % 5) * cellWidth + cellWidth > clipWidth || originY + (index / 5) * cellHeight + cellHeight > clipHeight)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public final void keyPressed(int keyCode)
    {
        if (getGameAction(keyCode) == Canvas.FIRE)
        {
            // Disabled cells ignore FIRE.
            if (enabled[selectedIndex])
            {
                if (selectedIndex == 17)
                {
                    // Cell 17 is not typed into the field; it hands control to the parent screen's
                    // update.
                    parentScreen.updateScreen();
                }
                else
                {
                    input.insertText(labels[selectedIndex]);

                    //set insertion cursor before ')' char
                    if (labels[selectedIndex].charAt(labels[selectedIndex].length() - 1) == ')')
                    {
                        // Steps back one place from where insertText left the cursor, so after
                        // "sin()" typing continues before the ')'.
                        input.setCursor(input.getCursor() - 1);
                    }

                    // After inserting, the keypad closes and the parent screen returns.
                    Solution.getInstance().getDisplay().setCurrent(parentScreen);
                }
            }
        }

        // Moving left stays within the row: at cell 5, 5/5 is 1 but 4/5 is 0, so no move. The
        // selectedIndex > 0 test is needed because Java truncates -1/5 to 0, which would otherwise
        // let cell 0 pass.
        if (getGameAction(keyCode) == Canvas.LEFT)
        {
            //check bounds of new coordinate
            if (selectedIndex / 5 == (selectedIndex - 1) / 5 && selectedIndex > 0)
            {
                //set target coordinate
                targetIndex = selectedIndex - 1;

                //check visibility
                if (!isCellVisible(targetIndex))
                {
                    // Scrolls the grid one cell right to bring the hidden target into view; paint
                    // applies it.
                    targetX = originX + cellWidth;
                }
            }

            // Repaint runs even when no move is allowed, and then redraws the whole grid because
            // nothing is pending.
            repaint();
        }

        // The right edge works the same way: cell 4 would go to 5, and 4/5 = 0 differs from 5/5 =
        // 1, so the move is refused; likewise 34 cannot reach 35.
        if (getGameAction(keyCode) == Canvas.RIGHT)
        {
            //check bounds of new coordinate
            if (selectedIndex / 5 == (selectedIndex + 1) / 5)
            {
                //set target coordinate
                targetIndex = selectedIndex + 1;

                //check visibility
                if (!isCellVisible(targetIndex))
                {
                    targetX = originX - cellWidth;
                }
            }

            repaint();
        }

        // Up and down move by five cells, one row, and are bounded by cell 0 and the 35 cells of
        // the grid.
        if (getGameAction(keyCode) == Canvas.UP)
        {
            //check bounds of new coordinate
            if (selectedIndex - 5 >= 0)
            {
                //set target coordinate
                targetIndex = selectedIndex - 5;

                //check visibility
                if (!isCellVisible(targetIndex))
                {
                    targetY = originY + cellHeight;
                }
            }

            repaint();
        }

        if (getGameAction(keyCode) == Canvas.DOWN)
        {
            //check bounds of new coordinate
            if (selectedIndex + 5 < 5 * 7)
            {
                //set target coordinate
                targetIndex = selectedIndex + 5;

                //check visibility
                if (!isCellVisible(targetIndex))
                {
                    // Scrolling moves the origin opposite to the direction of travel, here up by
                    // one row.
                    targetY = originY - cellHeight;
                }
            }

            repaint();
        }
    }

    public final void commandAction(Command c,Displayable s)
    {
        // OK behaves like pressing FIRE on the selected cell.
        if (c == okCommand)
        {
            keyPressed(getKeyCode(Canvas.FIRE));
        }
        else if (c == cancelCommand)
        {
            //return control to parent screen
            Solution.getInstance().getDisplay().setCurrent(parentScreen);
        }
    }
}
