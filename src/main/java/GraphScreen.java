/*
 * Plots an expression of one variable inside a movable, zoomable window. setWindow stores the
 * window centre (zX, zY), the half ranges (rX, rY) and a home centre (hX, hY). setExpression sets
 * variable "a" to the current step before validating, so it takes the step from the last setWindow
 * call. paint draws the header, a 10 by 10 grid and axes through the window centre, then samples
 * the expression once per pixel column, joins neighbouring samples and labels the centre and edge
 * values. Keys pan by half a range, FIRE restores the home centre, and # and * zoom out and in.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphScreen extends Canvas implements CommandListener 
{
    private static GraphScreen instance     = null;
    private Command        back_cmd       = new Command("Back", Command.EXIT, 1);
    /**
     * Half the visible width and height in plot units; setWindow and the zoom keys set them.
     */
    private double         rX             = 10.0D;
    private double         rY             = 10.0D;
    /**
     * Plot coordinates of the window centre, the point drawn at the middle of the plot area.
     */
    private double         zX             = 0.0D;
    private double         zY             = 0.0D;
    /**
     * Passed to the evaluator as variable "a" by setExpression.
     */
    private double         step           = 0.0D;
    private Image          headerImage    = null;
    /**
     * formatNumber keeps at most accuracy - 2 fraction digits, which is 4 here.
     */
    private static int     accuracy       = 6;
    /**
     * Home centre saved by setWindow and restored by the FIRE key.
     */
    private double         hX             = 0.0D;
    private double         hY             = 0.0D;
    private String         expression     = null;
    private boolean        showLabel;
                                       
    /**
     * Zooming out runs only while both half ranges are below maxZoom; zooming in runs only while
     * both are above minZoom.
     */
    private static double           minZoom = 0.00001D;
    private static double           maxZoom = 999999D;
                                       
    /**
     * Gap around the header; the plot area starts 2 * margin plus the header height from the top.
     */
    private static int               margin = 7;
    
    private ExpressionEvaluator      xeval   = new ExpressionEvaluator();

    public final void commandAction(Command _cmd, Displayable _disp)
    {
        if ( _cmd == back_cmd ) 
            PlotMenu.getInstance().show();
    }

    public final void setWindow(double _xmin, double _xmax, double _ymin, double _ymax, double _step)
    {
        // For example, xmin -5 and xmax 15 give rX = 10 and zX = 5.
        rX = (_xmax - _xmin) / 2.0D;
        rY = (_ymax - _ymin) / 2.0D;
        zX = _xmin + rX;
        zY = _ymin + rY;
        hX = zX;
        hY = zY;
        step = _step;
   }
  
    /**
     * The expression is stored even when it fails validation. In that case an error alert is shown
     * over PlotMenu and false is returned.
     */
    public final boolean setExpression(String _expr)
    {
        expression = _expr;
        xeval.setVariable("a", step);
        if ( !xeval.validate(expression) ) 
        {
            Alert alert = new Alert(Messages.decodeString(Messages.KEY_4),Messages.decodeString(Messages.KEY_5),null,AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            Solution.getInstance().getDisplay().setCurrent(alert, PlotMenu.getInstance());
            return false;
        }
        return true;
    }
  
    public static GraphScreen getInstance()
    {
        // The constructor stores itself in instance, so only the first call builds a screen.
        if(instance == null)
            return new GraphScreen();
        else
            return instance;
    }
   
    private GraphScreen()
    {
        instance = this;
        setFullScreenMode(true);
        addCommand(back_cmd);
        setCommandListener(this);
        
        try {
            headerImage = Image.createImage("/header.png");
        } catch(Exception ex) {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }
    }


    public final void paint(Graphics g)
    {
        double ratio1;                                         
        double ratio2;
                                       
        // Resets the clip to the whole canvas so the white fill below covers the full screen, not
        // only a damaged region.
        g.setClip(0,0,getWidth(), getHeight());
     

        g.setColor(0xffffff);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        g.setColor(0xc8c8c8);


        /*draw header*/
        g.drawImage(headerImage, margin, margin, Graphics.LEFT | Graphics.TOP);
        /*set new clip for area*/
        g.setClip(0, 2*margin + headerImage.getHeight(), getWidth(), getHeight() - headerImage.getHeight() - 2*margin);



        //Paint background
        int w = g.getClipWidth();
        int h = g.getClipHeight();
        int x = g.getClipX();
        int y = g.getClipY();
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, w, h);

                                       
        g.setColor(0xC8,0xC8,0xC8);
                                       
        // Spacing of the 11 grid lines that split the plot area into 10 cells; w = 241 gives 24
        // pixels.
        ratio1 = (w - 1) / 10.0D;
        ratio2 = (h - 1) / 10.0D;
                                       
                                       
        for ( int i = 0; i < 11; i++ ) 
        {
            g.drawLine(x + (int)(ratio1 * i), y, x + (int)(ratio1 * i), y +
                (int)(ratio2 * 10.0D));
        }
                                       
        for ( int i1 = 0; i1 < 11; i1++ ) 
        {
            g.drawLine(x, y + (int)(ratio2 * i1), x + (int)(ratio1 * 10.0D),
                y + (int)(ratio2 * i1));
        }

        g.setColor(0x000000);
        // The axes always pass through the middle of the plot area, marking the window centre
        // rather than zero; the centre label gives its coordinates.
        g.drawLine(x + w / 2, y + 2, x + w / 2, y + h - 2); 
        g.drawLine(x + 2, y + h / 2, x + w - 2, y + h / 2);
        // Arrowheads on the vertical and horizontal axes, each 7 pixels long and 2 pixels to each
        // side.
        g.drawLine(x + w / 2, y + 2, x + w / 2 - 2, y + 2 + 7); 
        g.drawLine(x + w / 2, y + 2, x + w / 2 + 2, y + 2 + 7);
        g.drawLine(x + w - 2, y + h / 2, x + w - 2 - 7, y +
                h / 2 - 2); 
        g.drawLine(x + w - 2, y + h / 2, x + w - 2 - 7, y +
                h / 2 + 2);
                                       
        g.setColor(0xff, 0, 0);                               
                                       
        // ratio2 is reused as x units per pixel and yPerPixel as y units per pixel. For example,
        // w 240 and rX 10 give 20 / 240, about 0.083 per pixel.
        ratio2 = (2.0D * rX) / w;
        double yPerPixel = (2.0D * rY) / h;                  
         
        // Three samples are taken before the loop, at columns -2, -1 and 0, so the first pass has
        // previous, start and end values. Screen y is h / 2 - (f - zY) / yPerPixel; h = 200 and rY
        // = 10 give 0.1 per pixel, so f - zY = 1 maps to 100 - 10 = 90.
        Float yBefore = new Float(h / 2 - (evaluateAt((-2.0D * ratio2) - rX + zX) - zY) / yPerPixel);
        Float yStart = new Float(h / 2 - (evaluateAt((-1.0D * ratio2) - rX + zX) - zY) / yPerPixel);
        Float yEnd = new Float(h / 2 - (evaluateAt((0.0D * ratio2) - rX + zX) - zY) / yPerPixel);

        
        // Each pass samples column k + 1 and draws the segment from column k - 1 to column k.
        for ( int k = 0; k < w; k++ )
        {                              
            Float yAfter = new Float(h / 2 - (evaluateAt((ratio2 * (k + 1)) - rX + zX) - zY) / yPerPixel);
           
            // skip large non-monotonic jumps (asymptotes) and undefined points
            if ( (Math.abs(yEnd.floatValue() - yStart.floatValue()) <= h || yBefore < yStart && yStart < yEnd || yBefore > yStart && yStart > yEnd) && !Double.isNaN(yStart.doubleValue()) && !Double.isNaN(yEnd.doubleValue()) )
                g.drawLine((x + k) - 1, yStart.intValue() + y, x + k, yEnd.intValue() + y);
            
            // Slides the three-sample window one column to the right.
            yBefore = yStart;
            yStart = yEnd;
            yEnd = yAfter;
        }
        
        /*
           text output
        */
        
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                                       
        g.setColor(0, 0, 0xff);
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append('(');
        stringbuffer.append(formatNumber(zX));
        stringbuffer.append("; ");
        stringbuffer.append(formatNumber(zY));
        stringbuffer.append(')');
        // The centre label "(zX; zY)" sits just below the crossing of the axes.
        g.drawString(stringbuffer.toString(), x + w / 2, y + h / 2 + 3,
                Graphics.HCENTER | Graphics.TOP);
        g.drawString(formatNumber(zX + rX), x + w - 3, y + h / 2 + 3, Graphics.RIGHT | Graphics.TOP); //right screen horiz
        g.drawString(formatNumber(zX - rX), x + 3, y + h / 2 + 3, Graphics.LEFT | Graphics.TOP); //left screen horiz
        g.drawString(formatNumber(zY + rY), x + w / 2 - 3, y + 3, Graphics.RIGHT | Graphics.TOP); //top vert axis OY
        g.drawString(formatNumber(zY - rY), x + w / 2 - 3, y + h - 3, Graphics.RIGHT | Graphics.BOTTOM); //bottom vert axis OY
         
        if ( showLabel ) 
        {
            g.setColor(0x000000);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));                     
            // The message is drawn about three quarters of the way down the plot area.
            g.drawString(Messages.decodeString(Messages.KEY_0), x + w / 2, y + (3 * h) / 4 - 20, Graphics.HCENTER|Graphics.TOP);
        }
    }
   
    private double evaluateAt(double xArg)
    {
        return xeval.evaluate(xArg);
    }
  
    private static String formatNumber(double num)
    {
        // Formats the absolute value and adds "-" at the end for negative numbers.
        String str = String.valueOf(Math.abs(num));
        
        if ( str.lastIndexOf('E') == -1 ) 
        {
            char c = str.charAt(str.length() - 1);
            // Trailing zeros are stripped only when the text has a decimal point and no exponent:
            // "2.50" becomes "2.5" and "3.0" becomes "3".
            if ( str.lastIndexOf('.') != -1 )
            {
                for(; c == '0'; c = str.charAt(str.length() - 1)) 
                {
                    str = str.substring(0, str.length() - 1);
                }
            
                if ( c == '.' ) 
                    str = str.substring(0, str.length() - 1);
            }
        }
        
        String fraction = "";
        // Gets the fraction digits, leaving out any exponent part.
        if ( str.lastIndexOf('.') > 0 ) 
        {
            fraction = str.substring(str.lastIndexOf('.') + 1);
            if ( str.lastIndexOf('E') != -1 ) 
                fraction = fraction.substring(0, fraction.lastIndexOf('E'));
        }

        // The fraction is cut, not rounded, to accuracy - 2 digits: "0.333333" becomes "0.3333"
        // and "1.2345678E-5" becomes "1.2345E-5".
        if ( fraction.length() > accuracy - 2 ) 
        {
            String shortened = fraction.substring(0, accuracy - 2);
            shortened = str.substring(0, str.lastIndexOf('.') + 1) + shortened;
            if ( str.lastIndexOf('E') != -1 )
                shortened = shortened + str.substring(str.lastIndexOf('E'), str.length());
            str = shortened;
        }
        if ( str.compareTo("NaN") == 0 ) return "Error";
        if ( num >= 0.0D )
            return str;
        else
            return "-" + str;
    }

    public final void show()
    {
        Solution.getInstance().getDisplay().setCurrent(this);
    }
  
    public final void keyPressed(int _key)
    {
        // The checks are independent. FIRE moves the centre back home but keeps the zoom, and
        // panning moves by half a range, so rX = 10 shifts the view by 5, a quarter of the visible
        // width.
        if ( getGameAction(_key) == Canvas.FIRE )
        {
            zX = hX;
            zY = hY;
            repaint();
        }
        if ( getGameAction(_key) == Canvas.LEFT )
        {
            zX -= rX / 2.0D;
            repaint();
        }
        if ( getGameAction(_key) == Canvas.RIGHT )
        {
            zX += rX / 2.0D;
            repaint();
        }
        if ( getGameAction(_key) == Canvas.UP )
        {
            zY += rY / 2.0D;
            repaint();
        }
        if ( getGameAction(_key) == Canvas.DOWN )
        {
            zY -= rY / 2.0D;
            repaint();
        }
        // # doubles both half ranges, zooming out, and * halves them, zooming in.
        if ( _key == Canvas.KEY_POUND && Math.abs(rX) < maxZoom && Math.abs(rY) < maxZoom )
        {
            rY *= 2.0D;
            rX *= 2.0D;
            repaint();
        }
        if ( _key == Canvas.KEY_STAR && Math.abs(rX) > minZoom && Math.abs(rY) > minZoom )
        {
            rY /= 2.0D;
            rX /= 2.0D;
            repaint();
        }
    }
}
