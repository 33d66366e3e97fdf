package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelIgbListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelIgbListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.igbSlider.isEnabled())
        {
            // Each notch moves igbSlider three units, so rotation -2 takes 40 to 34. setValue clamps
            // the result to the bar's range.
            PaintKIP.igbSlider.setValue(PaintKIP.igbSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.igbSlider, 22);
            paintKip.repaint();
        }
    }
}
