package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelAdjuster30 implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelAdjuster30(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.pulseWidthScroll.isEnabled())
        {
            // Each notch moves pulseWidthScroll three units, so rotation -2 takes 40 to 34.
            // setValue clamps the result to the bar's range first.
            PaintKIP.pulseWidthScroll.setValue(PaintKIP.pulseWidthScroll.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.pulseWidthScroll, 30);
            paintKip.repaint();
        }
    }
}
