/*
 * A wheel turn steps the knk slider, calls PaintKIP.adjustScrollBar with it and repaints; the
 * event is consumed even when the slider is disabled and left unchanged.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelKnkListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelKnkListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.knkSlider.isEnabled())
        {
            // Each notch is three units, so rotation 1 takes 0 to 3, and setValue keeps the sum
            // inside the bar's range.
            PaintKIP.knkSlider.setValue(PaintKIP.knkSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.knkSlider, 35);
            paintKip.repaint();
        }
    }
}
