package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelIgexListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelIgexListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.igexSlider.isEnabled())
        {
            // Each notch moves igexSlider three units, so rotation 3 takes 40 to 49.
            // setValue clamps the result to the bar's range first.
            PaintKIP.igexSlider.setValue(PaintKIP.igexSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.igexSlider, 20);
            paintKip.repaint();
        }
    }
}
