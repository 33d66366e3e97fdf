package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.BasicStroke;
import java.awt.Graphics2D;

import tube.model.finder.PaintKIP;

public final class PlotRevertListener implements ActionListener
{
    private PaintKIP	paintKip;

    public PlotRevertListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // the width lives on the cached Graphics, as for the W and S keys; paint starts it at 2
        if (paintKip.offscreenGraphics instanceof Graphics2D)
        {
            Graphics2D g2d = (Graphics2D) paintKip.offscreenGraphics;
            g2d.setStroke(new BasicStroke(2f));
            paintKip.repaint();
        }
    }
}
