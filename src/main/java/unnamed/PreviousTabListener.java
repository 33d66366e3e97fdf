package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIP;

public final class PreviousTabListener implements ActionListener
{
    private PaintKIP	paintKip;

    public PreviousTabListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Adding length-1 instead of subtracting 1 avoids a negative remainder, so currentTab 0
        // with four args wraps to 3. An empty args array throws ArithmeticException.
        int selectedTab = (PaintKIP.currentTab + (PaintKIP.imagePaths.length - 1)) % (PaintKIP.imagePaths.length);
        paintKip.selectTab(selectedTab);
    }
}
