package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelAdjuster43 implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelAdjuster43(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.gateScroll.isEnabled())
        {
            // Each notch moves gateScroll three units, so rotation -2 takes 40 to 34. setValue
            // clamps the result to the bar's range.
            PaintKIP.gateScroll.setValue(PaintKIP.gateScroll.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.gateScroll, 43);
            paintKip.repaint();
        }
    }
}
