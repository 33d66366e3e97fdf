package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelAdjuster22 implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelAdjuster22(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.deltaFactorScrollBar.isEnabled())
        {
            // Each notch moves deltaFactorScrollBar three units, so rotation -2 takes 40 to 34. setValue clamps
            // the result to the bar's range.
            PaintKIP.deltaFactorScrollBar.setValue(PaintKIP.deltaFactorScrollBar.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.deltaFactorScrollBar, 22);
            paintKip.repaint();
        }
    }
}
