/*
 * Shows the main menu as two side-by-side icon buttons: the left (graph icon) opens PlotMenu and
 * the right (calc icon) opens CalcScreen. selected records the highlighted button. LEFT and RIGHT
 * move it, and FIRE acts as the Select command, so both paths open screens through commandAction.
 * The About command opens page 0 of HelpForm and Exit calls destroyApp on Solution.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Canvas implements CommandListener 
{
	private int     buttModRad  = 10;
	private static MenuScreen instance = null;
	public  Image   calcIcon    = null;
	public  Image   graphIcon   = null;
	/**
	 * 0 highlights the left (graph) button and 1 the right (calc) button.
	 */
	private int     selected    = 0;

	private Command exitCmd     = null;
	private Command selectCmd   = new Command("Select",Command.OK,1);
	private Command aboutCmd    = new Command("About Solution",Command.HELP,3);
	
	private MenuScreen()
	{
		new Command("Unlock",Command.HELP,2);
		exitCmd     = new Command("Exit",Command.EXIT,5);
                                                 
		this.addCommand(selectCmd);
		this.addCommand(aboutCmd);
		this.addCommand(exitCmd);
		this.setCommandListener(this);

		try 
		{
			calcIcon = Image.createImage("/calc.png");
			graphIcon = Image.createImage("/graph.png");            
		} catch (Exception e) 
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	public static MenuScreen getInstance()
	{
		if ( instance == null )
			instance = new MenuScreen();
		return instance;
	}
	
	public final void paint(Graphics g)
	{   
		int midx = g.getClipWidth()/2;
		int midy = g.getClipHeight()/2;
		int  x = g.getClipX();
		int  y = g.getClipY();

		// Half the gap between the two 50-pixel buttons, based on the clip width: midx = 120 gives
		// (120 - 50) / 6 = 11, so the buttons start at 59 and 131.
		buttModRad = (midx - 50) / 6;
		                                           
		// Clear background
		g.setColor(0xff, 0xff, 0xff);
		g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());

		// Draw first button
		g.setColor(200, 200, 255);
		// The highlight fill goes first so that the borders and icons are drawn over it.
		if ( selected == 0 )
		g.fillRect(x+midx - buttModRad - 50, y+midy - 25, 50, 50);
		else
		g.fillRect(x+midx + buttModRad, y+midy - 25, 50, 50);
		
		g.setColor(238, 238, 238);
		g.drawRect(x+midx - buttModRad - 50, y+midy - 25, 50, 50);
		g.drawRect(x+midx + buttModRad, y+midy - 25, 50, 50);
		g.setColor(0x000000);
		// The selected button gets a black border over the light grey ones.
		if ( selected == 0 )
		g.drawRect(x+midx - buttModRad - 50, y+midy - 25, 50, 50);
		else 
		g.drawRect(x+midx + buttModRad, y+midy - 25, 50, 50);
		g.drawImage(graphIcon, x+midx - buttModRad - 50, y+midy - 25, Graphics.LEFT|Graphics.TOP);                    
		// Draw second button
		g.drawImage(calcIcon, x+midx + buttModRad, y+midy - 25, Graphics.LEFT|Graphics.TOP);

		x = g.getClipX();
		y = g.getClipY();

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		// The caption is centred 20 pixels above the bottom of the clip.
		g.drawString(Messages.decodeString(Messages.KEY_0), x + midx, y + 2 * midy - 20, Graphics.HCENTER|Graphics.TOP);

	}

	public final void keyPressed(int _key)
	{
		// FIRE uses the same path as the Select command.
		if ( getGameAction(_key) == Canvas.FIRE )
		commandAction(selectCmd, this);

		if ( getGameAction(_key) == Canvas.LEFT )
		{
		if ( selected == 1 )
		selected = 0;
		repaint();
		}

		if ( getGameAction(_key) == Canvas.RIGHT )
		{
		if ( selected == 0 )
		selected = 1;
		repaint();
		}
	}

	public final void commandAction(Command _cmd, Displayable _disp)
	{
		if ( _cmd == selectCmd ) 
		{
			if ( selected == 0 )
			PlotMenu.getInstance().show();
			else
			CalcScreen.getInstance().show();
		} else if ( _cmd == exitCmd ) 
		{
		    Solution.getInstance().destroyApp(false);
		} else if ( _cmd == aboutCmd )
		{
			HelpForm.getInstance().show(0,this);
		}
	}

	public final void show()
	{
		Solution.getInstance().getDisplay().setCurrent(this);
	}
}
