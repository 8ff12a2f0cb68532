/*
 * Provides a single-line text field widget with a label above the box, a cursor and horizontal
 * scrolling. A newly selected field is in replace mode: the first insert replaces the whole text
 * and the first backspace clears it. Digit keys insert digits and * deletes. # inserts '.', and a
 * second # within a second turns that dot into '-', using a Timer shared by all fields. LEFT and
 * RIGHT move the cursor, and moving past either end or pressing UP or DOWN sets triggered so the
 * owning canvas can change focus.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextInputField extends Widget 
{
	private String     text;
	/**
	 * Limit on insertion, checked against the length before the new text is added; replace-mode
	 * inserts ignore it.
	 */
	private int        maxLength;
	private String     label;
	/**
	 * Insertion point between characters, from 0 to text.length().
	 */
	private int        cursor;
	/**
	 * Index of the first character drawn in the box.
	 */
	private int        scrollOffset;
	private boolean    replaceOnInput;
	/**
	 * True during the second after a # has typed a dot, while a second # turns it into '-'.
	 */
	private boolean    timerActive;
	private TimerResetTask timerTask;
	// one timer thread serves every field
	private static Timer timer;

	public TextInputField(String _label, String _text, Canvas _parent, Display _display)
	{
		super(_parent);
		maxLength           = 120;
		text                = _text;
		label               = _label;
		cursor              = 0;
		scrollOffset        = 0;
		replaceOnInput      = false;
		timerActive         = false;
		timerTask           = null;
	}
	
	public final void setMaxLength(int val)
	{
		maxLength = val;
	}
	
	public final void paint(Graphics g, int yOffset)
	{
		g.setFont(font);
		
		int w = width;
		int h = height;
		int x = this.x;
		int y = this.y + yOffset;
		// The clip reaches above the box by getTotalHeight minus getHeight, so the label drawn
		// above the field is not cut off.
		g.setClip(x, y - (getTotalHeight() - getHeight()), w+1, h + 1 + (getTotalHeight() - getHeight()));    
		g.setFont(Font.getDefaultFont());
		// Paint background
		g.setColor(0xff, 0xff, 0xff);
		g.fillRect(x, y, w, h);
		                                                                   
		g.setColor(0x000000);
                
		// Clamps the cursor, since setText can shorten the text beneath it.
		if ( cursor > text.length() ) cursor = text.length();
		// The view moves by three characters per paint, and left at once to a cursor beyond that, so
		// a long jump to the right takes several repaints to settle.
		if ( cursor < scrollOffset ) scrollOffset = Math.min(scrollOffset - 3, cursor);
		// Pixel position of the cursor inside the box, 3 pixels in from the left edge plus the
		// width of the visible characters before it.
		int realCursor = 3 + g.getFont().substringWidth(text, scrollOffset, cursor-scrollOffset);
		if ( realCursor > w ) scrollOffset += 3;
		if ( realCursor < 0 ) scrollOffset -= 3;
		if ( scrollOffset < 0 ) scrollOffset = 0;
		realCursor = 3 + g.getFont().substringWidth(text, scrollOffset, cursor-scrollOffset);
                
		if ( selected ) g.drawLine(x + realCursor, y + 2, x + realCursor, y + h - 3);
		
		if ( replaceOnInput ) 
		{
			g.setColor(0x0000E8);
			// In replace mode the visible text gets a blue band behind it and is drawn in white.
			g.fillRect(x+2, y+2, g.getFont().substringWidth(text, scrollOffset, text.length() - scrollOffset) + 4, h-4);
			g.setColor(0xffffff);
		}
                                                                                             
		// The text is shifted left by the width of the hidden prefix, so the clip hides the
		// characters before scrollOffset.
		g.drawString(text,  x + 4 - g.getFont().substringWidth(text, 0, scrollOffset), y + 2, Graphics.LEFT|Graphics.TOP);
                                                                                                    
		g.setColor(0x000000);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL));
                
		g.drawString(label, x + 2, y - g.getFont().getHeight() - 1 , Graphics.LEFT|Graphics.TOP);
		
		g.setColor(0xffffff);
		if ( selected ) g.setColor(0x000000);
		else g.setColor(238, 238, 238);
		// The border is black when selected and light grey otherwise.
		g.drawLine(x, y, x+w, y);
		g.drawLine(x, y, x, y+h);
		g.drawLine(x+w, y, x+w, y+h);
		g.drawLine(x, y+h, x+w, y+h);
	}
	
	public final boolean isTriggered()
	{
		return triggered;
	}

	public final void insertText(String msg)
	{
		// Replace mode swaps the whole text without checking maxLength and puts the cursor at the
		// end.
		if ( replaceOnInput ) 
		{
			text = msg;
			cursor = msg.length();
			replaceOnInput = false;
		} else 
		{
			if ( text.length() < maxLength )
			{
				text = text.substring(0, cursor) + msg + text.substring(cursor);
				cursor += msg.length();
			}
		}
		canvas.repaint();
	}
	
	public final void setText(String newtext)
	{
		text = newtext;
	}
	
	public final void setCursor(int val)
	{
		cursor = val;
	}
	
	public final int getCursor()
	{
		return cursor;
	}

	public final void backspace()
	{
		// In replace mode the text is cleared; otherwise the character before the cursor is
		// removed, and nothing happens at position 0.
		if ( replaceOnInput ) 
		{
			text = "";
			replaceOnInput = false;
			cursor = 0;
		} else if ( text.compareTo("") != 0 && cursor != 0 ) 
		{
			text = text.substring(0,cursor-1) + text.substring(cursor);
			cursor--;
		}
		canvas.repaint();
	}
	
	public final String getText()
	{
		return text;
	}
	
	private void handleDigitKey(int key)
	{
		switch(key)
		{
		case Canvas.KEY_NUM0: insertText("0"); break;
		case Canvas.KEY_NUM1: insertText("1");	break;
		case Canvas.KEY_NUM2: insertText("2");	break;
		case Canvas.KEY_NUM3: insertText("3");	break;
		case Canvas.KEY_NUM4: insertText("4");	break;
		case Canvas.KEY_NUM5: insertText("5");	break;
		case Canvas.KEY_NUM6: insertText("6");	break;
		case Canvas.KEY_NUM7: insertText("7");	break;
		case Canvas.KEY_NUM8: insertText("8");	break;
		case Canvas.KEY_NUM9: insertText("9");	break;
		case Canvas.KEY_POUND: 
			// A second # reaches the else branch only within the second and with no other key in
			// between, because handleKey clears timerActive for every other key. Typing "3", then
			// # twice, gives "3." and then "3-".
			if ( !timerActive )
			{
				// At the length limit no dot is typed, so there is none for a second # to replace.
				timerActive = replaceOnInput || text.length() < maxLength;
				insertText(".");
				timerTask = new TimerResetTask();
				if ( timer == null ) timer = new Timer();
				// The task clears timerActive after 1000 ms.
				timer.schedule(timerTask,1000);
			} else
			{
				backspace();
				insertText("-");
				timerTask.cancel();
				timerActive = false;
			}
			break;
		case Canvas.KEY_STAR:  backspace();  break;
		}
	}

	/**
	 * Selecting puts the field in replace mode with the cursor at 0 and clears any pending
	 * trigger.
	 */
	public final void select()
	{
		selected = true;
		replaceOnInput = true;
		triggered = false;
		cursor = 0;
		canvas.repaint();
	}
	
	public final void deselect()
	{
		selected       = false;
		replaceOnInput = false;
	}
	
	/**
	 * The NUM2, NUM8, NUM4 and NUM6 exclusions keep those keys typing digits on handsets that map
	 * them to game actions.
	 */
	public final void handleKey(int _key)
	{
		int gameAction = canvas.getGameAction(_key);
		triggered = false;
                                                                       
		// Any key other than # ends the double-# window.
		if ( _key != Canvas.KEY_POUND )
			timerActive = false;
                                                                   
		if ( (gameAction == Canvas.UP || 
				gameAction == Canvas.DOWN) &&
				_key != Canvas.KEY_NUM2 && _key != Canvas.KEY_NUM8 ) 
		{
			triggered = true;
		} else if ( gameAction == Canvas.LEFT && _key != Canvas.KEY_NUM4 )
		{
			// LEFT at position 0 and RIGHT at the end set triggered, but the shown owner reacts
			// only to UP and DOWN triggers.
			if ( cursor > 0 ) 
			{
				replaceOnInput = false;
				cursor--;
				canvas.repaint();
			} else 
			{
				cursor = 0;
				replaceOnInput = false;
				canvas.repaint();			
				triggered = true;
			}
		} else if ( gameAction == Canvas.RIGHT && _key != Canvas.KEY_NUM6 ) 
		{
			if ( cursor < text.length() ) 
			{
				replaceOnInput = false;
				cursor++;
				canvas.repaint();
			} else 
			{
				cursor = text.length();
				replaceOnInput = false;
				canvas.repaint();
				triggered = true;
			}
		} else 
		{
			handleDigitKey(_key);
		}
	}
	
	private final class TimerResetTask extends TimerTask
	{
		/**
		 * Runs on the shared timer thread one second after a dot was typed by #, ending the
		 * double-# window.
		 */
		public final void run()
		{
			timerActive = false;
		}
	};
}
