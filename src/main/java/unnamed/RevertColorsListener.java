package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIP;

public final class RevertColorsListener implements ActionListener
{
    private PaintKIP	paintKip;

    public RevertColorsListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        if (paintKip.backgroundImage == null)
        {
            return;
        }
        // a second invert gives the original pixels back to plotImage, the base of the tables
        if (paintKip.dirty)
        {
            paintKip.invert();
        }
        paintKip.zoom = 1.0;
        paintKip.plotMode = 0;
        paintKip.backgroundImage = paintKip.plotImage;
        paintKip.repaint();
    }
}
