package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelAdjuster21 implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelAdjuster21(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.betaFactorScrollBar.isEnabled())
        {
            // Each notch moves betaFactorScrollBar three units, so rotation -2 takes 40 to 34.
            // setValue clamps the result to the bar's range.
            PaintKIP.betaFactorScrollBar.setValue(PaintKIP.betaFactorScrollBar.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.betaFactorScrollBar, 21);
            paintKip.repaint();
        }
    }
}
