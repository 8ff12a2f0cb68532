/*
 * Runs the calculator screen: an expression field, an answer field and a help icon, laid out under
 * a header image on a single lazily created canvas. Key presses go to whichever widget holds focus
 * in currentField, and a widget reporting isTriggered after UP or DOWN moves focus between the
 * expression field and the help icon. The Calc command evaluates the expression text with a new
 * Calculator, seeded with the previous result held in lastAnswer, and writes the formatted result
 * or a message into the answer field. Painting scrolls the view by half a screen to keep the
 * focused widget visible, except right after needRepaint is set.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CalcScreen extends BaseCanvas implements CommandListener
{
 private static CalcScreen instance = null;
 private Image        headerImage = null;
 /**
  * Field initializers run before the constructor body, so both fields take the display from
  * Solution when the screen is first built.
  */
 private TextInputField expressionField = new TextInputField("Expr", "", this, Solution.getInstance().getDisplay());
 private TextInputField answerField = new TextInputField("Answer", "0", this, Solution.getInstance().getDisplay());
 private HelpIcon        helpIcon = new HelpIcon(this);
 private Widget          currentField;
 private int             scroll = 0;
 private boolean         needRepaint;
 private Command         calculate_cmd = new Command("Calc",Command.OK,2);
 private Command         help_cmd      = new Command("Help",Command.HELP,3);
 private Command         back_cmd      = new Command("Back",Command.BACK,4);
 private Command         easyfunc_cmd  = new Command("EasyFunc [Action Key]",Command.OK,5);
 private Command         backspace_cmd = new Command("Backspace [*]",Command.OK,6);
 private Command         addDot_cmd    = new Command("Add '.' [#]",Command.OK,7);
 private Command         addMinus_cmd  = new Command("Add '-' [# twice]",Command.OK,8);
 
 private final boolean[] myFlags = {false, false, true, false, true, false, true, false, false, false, false, 
		  false, false, false, false, false, true, true, false, true, false, true, false, true, true, false, true, true, true, false, 
		  false, true, true, true, false};
 
 /**
  * The previous result is passed to each new Calculator through setAnswer, so it survives between
  * evaluations.
  */
 private Complex         lastAnswer    = null;
 
 public static CalcScreen getInstance()
 {
  // Built on the first call only, so text typed into the fields and lastAnswer are kept between
  // visits to this screen.
  if ( instance == null ) 
   instance = new CalcScreen();
  return instance;
 }
 
 private CalcScreen()
 {
  super();
  title = "=";
  flags = myFlags;
  
  lastAnswer = new Complex(0.0, 0.0);
  
  try 
  {
   headerImage = Image.createImage("/calc_icon.png");
  } catch (Exception e) 
  {
   System.out.println("Can't load CalcMenu header image");
   e.printStackTrace();
  }
  
  // Leaves room for the header plus the strip above the box that holds the field label
  // (getTotalHeight minus getHeight), plus 4 pixels. For example, header 30, total 40 and height
  // 20 give pos = 30 + 20 + 4 = 54.
  int pos = headerImage.getHeight() + expressionField.getTotalHeight() - 
                                     expressionField.getHeight() + 4;
  int height = expressionField.getTotalHeight() - expressionField.getHeight();
  currentField = expressionField;
  expressionField.select();
  expressionField.setX(2);
  expressionField.setY(pos);
  expressionField.setWidth(getWidth() - 4);
  expressionField.setHeight(height+2);
  answerField.setX(2);
  // The answer field sits one full expression field (label strip included) plus 2 pixels below the
  // expression field.
  answerField.setY(pos + 2 + expressionField.getTotalHeight());
  answerField.setWidth(getWidth() - 4);
  answerField.setHeight(height+2);
  
  try 
  {
   helpIcon.loadImage("/help_icon.png");
  } 
  catch (IOException ex) 
  {
   ex.printStackTrace();
  }
  
  // Places the icon one and a half icon widths from the right edge; a width of 240 and an icon of
  // 16 give 240 - 24 = 216.
  helpIcon.setX(getWidth() - 3*helpIcon.getWidth() / 2);
  // Centers the icon vertically in the header, using the icon width as its height: a header of 30
  // and an icon of 16 give 2 + 7 = 9.
  helpIcon.setY(2 + (headerImage.getHeight() - helpIcon.getWidth()) / 2);
  needRepaint = true;
  
  addCommand(calculate_cmd);
  addCommand(back_cmd);
  addCommand(help_cmd);
  addCommand(easyfunc_cmd);
  addCommand(backspace_cmd);
  addCommand(addDot_cmd);
  addCommand(addMinus_cmd);
  
  setCommandListener(this);
 }

    public final void updateScreen()
    {
        answerField.setText(evaluate(expressionField.getText()));
        show();
    }
 
 public final void commandAction(Command _cmd, Displayable _disp)
 {
  // Setting this makes the next paint a plain redraw that leaves the scroll offset alone.
  needRepaint = true;
  if ( _cmd == back_cmd ) 
   MenuScreen.getInstance().show();
  else if ( _cmd == calculate_cmd ) 
  {
   updateScreen();
   needRepaint = true;
  } 
  else if ( _cmd == help_cmd ) 
   HelpForm.getInstance().show(2, this);
  else if ( _cmd == easyfunc_cmd )
  {
   needRepaint = true;
   // currentField may be the help icon, so the cast is only done once focus is known to be on the
   // expression field.
   if ( currentField == expressionField ) 
    KeypadCanvas.getInstance().show((TextInputField)currentField, this);
   else
    showError("EasyFunc is available for Expr field only");
  } else if ( _cmd == addDot_cmd ) currentField.insertText(".");
  else if ( _cmd == backspace_cmd ) currentField.backspace();
  else if ( _cmd == addMinus_cmd ) currentField.insertText("-");
 }
 
 private void showError(String errMsg)
 {
  // Display.setCurrent with an Alert returns to this screen after the alert, and FOREVER keeps it
  // up until the user dismisses it.
  Alert alert = new Alert(Messages.decodeString(Messages.KEY_1),errMsg,null,AlertType.ERROR);
  alert.setTimeout(Alert.FOREVER);
  Display display = Solution.getInstance().getDisplay();
  display.setCurrent(alert, this);
 }
 
    public final void paint(Graphics g)
    {
        // A forced redraw draws at the current offset and skips the scroll check for this paint.
        if ( needRepaint ) {
            drawContents(g);
            needRepaint = false;
            return;
        }
        // Moves by at most half the clip height per paint. For example, with a clip of 200 and the
        // focused widget's bottom at 230, scroll becomes -100. The second test checks the top of
        // the label strip, and scrolls down once it is above the screen.
        if ( currentField.getY() + currentField.getHeight() + scroll > g.getClipHeight() ) 
            scroll -= g.getClipHeight() / 2;
        else if ( currentField.getY() + currentField.getHeight() - currentField.getTotalHeight() + scroll < 0 ) 
            scroll += g.getClipHeight() / 2;
        drawContents(g);
    }
 
    private void drawContents(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        g.drawImage(headerImage, 2, 2 + scroll, Graphics.LEFT|Graphics.TOP);
        expressionField.paint(g, scroll);
        answerField.paint(g, scroll);
        helpIcon.draw(g, scroll);
    }
 
    private String evaluate(String str)
    {
        // A failed evaluation resets lastAnswer to zero, while an invalid expression leaves it
        // unchanged.
        Calculator ev = new Calculator();
        ev.setAnswer(lastAnswer);
        if ( ev.isValid(str) ) {
            lastAnswer = ev.evaluate();
            if ( lastAnswer != null )
                return lastAnswer.format();
            lastAnswer = new Complex(0.0, 0.0);
            return Messages.decodeString(Messages.KEY_6);
        } else
            return Messages.decodeString(Messages.KEY_7);
    } 

	public final void show()
	{
		// Flags a full redraw and flushes it before the canvas is made current.
		needRepaint = true;
		repaint();
		serviceRepaints();
		Solution.getInstance().getDisplay().setCurrent(this);
	}
 
	public final void keyPressed(int _key)
	{
		// KEY_NUM5 is excluded so that on handsets mapping 5 to FIRE the key still types a digit.
		// The key is also passed on to handleKey below.
		if ( getGameAction(_key) == Canvas.FIRE && _key != Canvas.KEY_NUM5 )
		{
			if ( currentField == expressionField )
			{
			needRepaint = true;
			KeypadCanvas.getInstance().show((TextInputField)currentField, this);
			} else if ( currentField == helpIcon )
			{
			needRepaint = true;
			HelpForm.getInstance().show(2, this);
			}
		}
  
		currentField.handleKey(_key);

		// Only UP from the expression field and DOWN from the help icon move focus, so the answer
		// field is never given focus by key presses.
		if ( currentField.isTriggered() )
		{
			if ( currentField == expressionField && getGameAction(_key) == Canvas.UP ) 
			{
				switchField(helpIcon);
			} else if ( currentField == helpIcon && getGameAction(_key) == Canvas.DOWN ) 
			{
				switchField(expressionField);
			} 
		}
	}

	private void switchField(Widget _newField)
	{
		// The repaint is flushed before the switch so the old widget is drawn unselected; select
		// then resets the new widget, for a text field its cursor and replace mode.
		currentField.deselect();
		repaint();
		serviceRepaints();
		currentField = _newField;
		_newField.select();
	}
}
