/*
 * Selects the following tab through selectTab, wrapping from the last back to 0: with three image
 * paths the tab after 2 is (2 + 1) % 3 = 0.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIP;

public final class NextTabListener implements ActionListener
{
    private PaintKIP	paintKip;

    public NextTabListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        int selectedTab = (PaintKIP.currentTab + 1) % (PaintKIP.imagePaths.length);
        paintKip.selectTab(selectedTab);
    }
}
