/*
 * Shows a scrollable input screen for plotting: a function field, four window bounds, a parameter
 * A and a help icon, each a Widget placed at fixed positions in the constructor. Key presses go to
 * keyPressed, which forwards them to the selected widget and, when that widget reports triggered,
 * moves focus along a fixed grid; menu commands go to commandAction. paint either draws everything
 * at once or first shifts scrollOffset by half the clip height to keep the selected widget on
 * screen. Plot parses the fields, checks the ranges and hands them to GraphScreen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public final class PlotMenu extends BaseCanvas implements  CommandListener, ItemCommandListener {

    /**
     * Singleton instance
     */
    private static PlotMenu instance = null;
    
    /**
     * Get singleton instance
     * 
     * @return singleton instance
     */
    public static PlotMenu getInstance() {
        // The instance is built on the first call, and its field initializers already need
        // Solution.getInstance().getDisplay(), so that display must exist by then.
        if (instance == null) {
            instance = new PlotMenu();
        }
        return instance;
    }
    
    /**
     * Its height fixes headerHeight and the vertical position of the help icon.
     */
    private Image header = null;

    /**
     * Function input field
     */
    private TextInputField functionField = new TextInputField(
        "F(x)", "sin(x)", this, Solution.getInstance().getDisplay()    );
    /**
     * Window X min input field
     */
    private TextInputField xMinField = new TextInputField(
        "X min", "-5", this, Solution.getInstance().getDisplay()    );
    /**
     * Window X max input field
     */
    private TextInputField xMaxField = new TextInputField(
        "X max", "5", this, Solution.getInstance().getDisplay()    );
    /**
     * Window Y min input field
     */
    private TextInputField yMinField = new TextInputField(
        "Y min", "-5", this, Solution.getInstance().getDisplay()    );
    /**
     * Window Y max input field
     */
    private TextInputField yMaxField = new TextInputField(
        "Y max", "5", this, Solution.getInstance().getDisplay()    );
    /**
     * "A" parameter input field
     */
    private TextInputField aField = new TextInputField(
        "A", "0", this, Solution.getInstance().getDisplay()    );
    /**
     * Opens help info form
     */
    private HelpIcon helpButton = new HelpIcon(this);
    /**
     * Command for plotting the graph
     */
    private Command plotCommand = new Command("Plot",
        Command.OK, 2);
    /**
     * Help command
     */
    private Command helpCommand = new Command("Help",
        Command.HELP, 3);
    /**
     * Command for returning to main menu
     */
    private Command backCommand = new Command("Back",
        Command.BACK, 4);
    /**
     * Easy function command
     */
    private Command easyFuncCommand = new Command("EasyFunc [Action Key]",
        Command.OK, 5);
    /**
     * Delete last letter
     */
    private Command backspaceCommand = new Command("Backspace [*]",
        Command.OK, 6);
    /**
     * Adds dot to text buffer
     */
    private Command dotCommand = new Command("Add '.' [#]",
        Command.OK, 7);
    /**
     * Adds minus to text buffer
     */
    private Command minusCommand = new Command("Add '-' [# twice]",
        Command.OK, 8);
    
    /**
     * Currently selected widget
     */
    private Widget selected;
    /**
     * Whole screen must be redrawn on next paint
     */
    private boolean needsRedraw = true;
    /**
     * Vertical scrolling offset
     */
    private int scrollOffset = 0;
    /**
     * Top of the first input field, set in constructor
     */
    private int headerHeight = 0;
    
    /**
     * Passed to the inherited flags field in the constructor.
     */
    private final boolean[] flagPattern = {
        false, false, true, false, true, false, true, false, false,
        false, false, false, false, false, false, false, true, true,
        false, true, false, true, true, true, true, false, true, true,
        true, false, false, true, false, false, false
    };

    /**
     * Displays this menu
     */
    public final void show() {
        // needsRedraw makes the next paint draw the whole screen without adjusting scrollOffset.
        needsRedraw = true;
        repaint();
        serviceRepaints();
        Solution.getInstance().getDisplay().setCurrent(this);
    }
    /** Creates a new instance of PlotMenu */
    private PlotMenu() {
        // title and flags are fields inherited from BaseCanvas.
        title = "plot";
        flags = flagPattern;
        try {
            header = Image.createImage("/graph_icon.png");
        } catch (Exception e) {
            System.out.println("Can't load PlotMenu header image");
            e.printStackTrace();
        }
        // If the header image is 30 pixels high and the rise (getTotalHeight minus getHeight) is
        // 18, the first field starts at 30 + 18 + 4 = 52.
        headerHeight = header.getHeight() + functionField.getTotalHeight() -
                functionField.getHeight() + 4;
        // rise is taken before any setHeight call; each field box is then given height rise + 2.
        int rise = functionField.getTotalHeight() - functionField.getHeight();
        // With selected still null, setSelected only assigns and does not call select, so select
        // is called explicitly here.
        setSelected(functionField);
        functionField.select();
        functionField.setX(2);
        functionField.setY(headerHeight );
        functionField.setWidth(getWidth() - 4);
        functionField.setHeight(rise + 2);
        functionField.setMaxLength(120);
        xMinField.setX(2);
        // Each row starts 2 pixels below the previous row's total height: with Widget's
        // getTotalHeight, rise 18 and box height 20, the function field spans 38, so this row sits
        // at 52 + 2 + 38 = 92.
        xMinField.setY(headerHeight + 2 + functionField.getTotalHeight());
        xMinField.setWidth(getWidth() / 2 - 4);
        xMinField.setHeight(rise + 2);
        xMinField.setMaxLength(6);
        // Halves are split with 2-pixel margins: on a 176-pixel screen the left field covers x 2
        // to 86 and the right covers 90 to 174.
        xMaxField.setX(getWidth() / 2 + 2);
        xMaxField.setY(headerHeight + 2 + functionField.getTotalHeight());
        xMaxField.setWidth(getWidth() / 2 - 4);
        xMaxField.setHeight(rise + 2);
        xMaxField.setMaxLength(6);
        yMaxField.setX(getWidth() / 2 + 2);
        // Y max goes in the right column and Y min in the left column of the third row; the A
        // field below spans the full width.
        yMaxField.setY(headerHeight + 4 + functionField.getTotalHeight() +
                xMinField.getTotalHeight());
        yMaxField.setWidth(getWidth() / 2 - 4);
        yMaxField.setHeight(rise + 2);
        yMaxField.setMaxLength(6);
        yMinField.setX(2);
        yMinField.setY(headerHeight + 4 + functionField.getTotalHeight() +
                xMinField.getTotalHeight());
        yMinField.setWidth(getWidth() / 2 - 4);
        yMinField.setHeight(rise + 2);
        yMinField.setMaxLength(6);
        aField.setX(2);
        aField.setY(headerHeight + 6 + functionField.getTotalHeight() +
                xMinField.getTotalHeight() + yMinField.getTotalHeight());
        aField.setWidth(getWidth() - 4);
        aField.setHeight(rise + 2);
        aField.setMaxLength(12);
        try {
            helpButton.loadImage("/help_icon.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On a 176-pixel screen with a 16-pixel icon, x = 176 - 24 = 152. For y, (header height
        // minus icon width) is halved, so a 30-pixel header gives y = 2 + 7 = 9.
        helpButton.setX(getWidth() - 3 * helpButton.getWidth() / 2);
        helpButton.setY(2 + (header.getHeight() - helpButton.getWidth()) / 2);
            
        // Every command is delivered to commandAction(Command, Displayable) through the listener
        // set below.
        addCommand(plotCommand);
        addCommand(helpCommand);
        addCommand(backCommand);
        
        addCommand(easyFuncCommand);
        addCommand(backspaceCommand);
        addCommand(dotCommand);
        addCommand(minusCommand);
        setCommandListener(this);
    }

    /**
     * Paints widgets with scrolling
     * 
     * @param g graphic context
     */
    public final void paint(Graphics g) {
        // A full redraw keeps the current offset and skips the scroll check for this paint.
        if (needsRedraw) {
            drawAll(g);
            needsRedraw = false;
            return;
        }
        
        // If the selected box's bottom goes past the clip height, the view moves up by half a
        // screen. For example, with a 200-pixel clip a bottom at 230 sets the offset to -100, and
        // the bottom is then drawn at 130.
        if (selected.getY() + selected.getHeight() + scrollOffset >
                g.getClipHeight()) {
            scrollOffset -= g.getClipHeight() / 2;
        } else if (selected.getY() + selected.getHeight() -
                selected.getTotalHeight() + scrollOffset < 0) {
            scrollOffset += g.getClipHeight() / 2;
        }
        
        // Draw all objects
        drawAll(g);
    }

    /**
     * Draws all canvas objects
     * 
     * @param g graphic context
     */
    private void drawAll(Graphics g) {
        // The clip area is cleared to white, then the header and every widget are drawn with the
        // same offset so they scroll together.
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        g.drawImage(header, 2, 2 + scrollOffset, Graphics.TOP | Graphics.LEFT);
        functionField.paint(g, scrollOffset);
        xMinField.paint(g, scrollOffset);
        xMaxField.paint(g, scrollOffset);
        yMinField.paint(g, scrollOffset);
        yMaxField.paint(g, scrollOffset);
        aField.paint(g, scrollOffset);
        helpButton.draw(g, scrollOffset);
    }

    /**
     * Handles menu commands
     * 
     * @param c command
     * @param d displayable
     */
    public final void commandAction(Command c, Displayable d) {
        // Every command forces a full redraw on the next paint, so that paint keeps the current
        // scroll offset.
        needsRedraw = true;
        if (c == backCommand) {
            MenuScreen.getInstance().show();
        } else if (c == plotCommand) {
            updateScreen();
        } else if (c == helpCommand) {
            HelpForm.getInstance().show(1, this);
        } else if (c == easyFuncCommand) {
            needsRedraw = true;
            if (selected == functionField) {
                // The cast holds because selected is functionField in this branch.
                KeypadCanvas.getInstance().show((TextInputField) selected, this);
            } else {
                showError("EasyFunc is available for F(x) field only");
            }
        } else if (c == dotCommand) {
            // The dot, minus and backspace actions go through insertText and backspace. On the help
            // icon both of those are empty.
            selected.insertText(".");
        } else if (c == backspaceCommand) {
            selected.backspace();
        } else if (c == minusCommand) {
            selected.insertText("-");
        }
    }

    /**
     * Item commands are not handled
     * 
     * @param c command
     * @param item item
     */
    public final void commandAction(Command c, Item item) {
    }

    /**
     * Handles keys: sends them to selected widget (menu).
     * Determines if focus must be shifted to next widget.
     * 
     * @param keyCode pressed key code
     */
    public final void keyPressed(int keyCode) {

        // Canvas.KEY_NUM5 equals '5', so only a fire action from a key other than the centre
        // numeric key opens the keypad or the help form. The key is still forwarded to the
        // selected widget below.
        if ((getGameAction(keyCode) == Canvas.FIRE) && (keyCode != '5')) {
            if (selected == functionField) {
                needsRedraw = true;
                KeypadCanvas.getInstance().show(
                        (TextInputField) selected, this);
            } else if (selected == helpButton) {
                needsRedraw = true;
                HelpForm.getInstance().show(1, this);
            }
        }
        
        // Focus only moves if the widget marks the key as triggered. From xMin, DOWN goes to yMin
        // and RIGHT goes to xMax. Directions with no entry, such as DOWN on aField or LEFT on
        // xMin, leave focus where it is.
        selected.handleKey(keyCode);
        if (selected.isTriggered()) {
            if (selected == functionField &&
                    (getGameAction(keyCode) == Canvas.DOWN ||
                    getGameAction(keyCode) == Canvas.RIGHT)) {
                setSelected(xMinField);
            } else if (selected == functionField &&
                    getGameAction(keyCode) == Canvas.UP) {
                setSelected(helpButton);
            } else if (selected == xMinField &&
                    getGameAction(keyCode) == Canvas.UP) {
                setSelected(functionField);
            } else if (selected == xMinField &&
                    getGameAction(keyCode) == Canvas.RIGHT) {
                setSelected(xMaxField);
            } else if (selected == xMinField &&
                    getGameAction(keyCode) == Canvas.DOWN) {
                setSelected(yMinField);
            } else if (selected == xMaxField &&
                    getGameAction(keyCode) == Canvas.UP) {
                setSelected(functionField);
            } else if (selected == xMaxField &&
                    getGameAction(keyCode) == Canvas.LEFT) {
                setSelected(xMinField);
            } else if (selected == xMaxField &&
                    getGameAction(keyCode) == Canvas.DOWN) {
                setSelected(yMaxField);
            } else if (selected == yMinField &&
                    getGameAction(keyCode) == Canvas.UP) {
                setSelected(xMinField);
            } else if (selected == yMinField &&
                    getGameAction(keyCode) == Canvas.RIGHT) {
                setSelected(yMaxField);
            } else if (selected == yMinField &&
                    getGameAction(keyCode) == Canvas.DOWN) {
                setSelected(aField);
            } else if (selected == yMaxField &&
                    getGameAction(keyCode) == Canvas.UP) {
                setSelected(xMaxField);
            } else if (selected == yMaxField &&
                    getGameAction(keyCode) == Canvas.LEFT) {
                setSelected(yMinField);
            } else if (selected == yMaxField &&
                    getGameAction(keyCode) == Canvas.DOWN) {
                setSelected(aField);
            } else if (selected == aField &&
                    (getGameAction(keyCode) == Canvas.UP ||
                    getGameAction(keyCode) == Canvas.LEFT)) {
                setSelected(yMaxField);
            } else if (selected == helpButton &&
                    getGameAction(keyCode) == Canvas.DOWN) {
                setSelected(functionField);
            }
        }
    }
    
    /**
     * Set new selected widget
     * 
     * @param newSelected New selected widget
     */
    private void setSelected(Widget newSelected) {
        // The old widget is deselected and painted before the new one is selected, so the two
        // never show as selected together.
        if (selected != null) {
            selected.deselect();
            repaint();
            serviceRepaints();
            selected = newSelected;
            selected.select();
        } else {
            selected = newSelected;
        }
    }
    /**
     * Shows error message
     * 
     * @param error error text
     */
    private void showError(String error) {
        // Alert.FOREVER keeps the alert up until the user dismisses it, after which the display
        // returns to this screen.
        Alert alert = new Alert(Messages.decodeString(Messages.ERROR_TITLE),
                error, null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        Solution.getInstance().getDisplay().setCurrent(alert, this);
    }
    
    /**
     * Builds graph
     */
    public final void updateScreen() {

        try {
            // Double.parseDouble throws on empty or non-numeric text; that exception, like any
            // other from the GraphScreen calls, ends in the input error shown below.
            double xMin = Double.parseDouble(xMinField.getText());
            double xMax = Double.parseDouble(xMaxField.getText());
            double yMin = Double.parseDouble(yMinField.getText());
            double yMax = Double.parseDouble(yMaxField.getText());
            double a = Double.parseDouble(aField.getText());
            
            // Equal bounds are rejected too; for example, X min 5 with X max 5 shows the range
            // error.
            if (xMin >= xMax || yMin >= yMax) {
                showError(Messages.decodeString(Messages.RANGE_ERROR));
                return;
            }
            // The window is set before the expression is parsed, and the graph is shown only when
            // setExpression returns true. On false, nothing else is shown from here.
            GraphScreen.getInstance().setWindow(xMin, xMax, yMin, yMax, a);
            if (GraphScreen.getInstance().setExpression(functionField.getText())) {
                GraphScreen.getInstance().show();
            }
        } catch (Exception e) {
            showError(Messages.decodeString(Messages.INPUT_ERROR));
            return;
        }

    }
    
}
