package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelAdjuster31 implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelAdjuster31(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.delayScroll.isEnabled())
        {
            // Each notch moves delayScroll three units, so rotation -2 takes 40 to 34. setValue
            // clamps the result to the bar's range first.
            PaintKIP.delayScroll.setValue(PaintKIP.delayScroll.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.delayScroll, 31);
            paintKip.repaint();
        }
    }
}
