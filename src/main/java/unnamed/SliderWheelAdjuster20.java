package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelAdjuster20 implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelAdjuster20(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.alphaFactorScrollBar.isEnabled())
        {
            // Each notch moves alphaFactorScrollBar three units, so rotation 3 takes 40 to 49.
            // setValue clamps the result to the bar's range first.
            PaintKIP.alphaFactorScrollBar.setValue(PaintKIP.alphaFactorScrollBar.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.alphaFactorScrollBar, 20);
            paintKip.repaint();
        }
    }
}
