package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIP;

public final class CycleItemActionListener implements ActionListener
{
    private PaintKIP	paintKip;

    public CycleItemActionListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        int selectedTab = (PaintKIP.counter + 1) % (PaintKIP.parameterNames.length);
        paintKip.selectTab(selectedTab);
    }
}
