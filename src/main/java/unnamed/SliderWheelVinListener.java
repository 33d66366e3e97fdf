package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelVinListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelVinListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.highBiasBar.isEnabled())
        {
            // each wheel notch moves the bar three units
            PaintKIP.highBiasBar.setValue(PaintKIP.highBiasBar.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.highBiasBar, 27);
            paintKip.repaint();
        }
    }
}
