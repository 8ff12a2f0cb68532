import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitDestroysTheMidlet() {
        Host.start();
        Solution midlet = Solution.getInstance();
        Host.choose(MenuScreen.getInstance(), "Exit");
        // notifyDestroyed drops the MIDlet's context, and the emulator goes back to its launcher.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
