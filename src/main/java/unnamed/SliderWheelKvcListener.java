/*
 * A wheel turn steps the kvc slider, passes it to PaintKIP.adjustScrollBar and repaints; the event
 * is consumed first, and a disabled slider is not moved.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelKvcListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelKvcListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.kvcSlider.isEnabled())
        {
            // Each notch is three units, so rotation 1 takes 60 to 63, and setValue keeps a sum
            // past either end inside the bar's range.
            PaintKIP.kvcSlider.setValue(PaintKIP.kvcSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.kvcSlider, 48);
            paintKip.repaint();
        }
    }
}
