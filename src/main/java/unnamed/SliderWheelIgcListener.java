package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelIgcListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelIgcListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.igcSlider.isEnabled())
        {
            // Each notch moves igcSlider three units, so rotation -2 takes 40 to 34.
            // setValue clamps the result to the bar's range.
            PaintKIP.igcSlider.setValue(PaintKIP.igcSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.igcSlider, 21);
            paintKip.repaint();
        }
    }
}
