/*
 * A wheel turn moves the klamg slider, passes it to PaintKIP.adjustScrollBar and repaints; nothing
 * changes while the slider is disabled, but the event is consumed either way.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelKlamgListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelKlamgListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.klamgSlider.isEnabled())
        {
            // Each notch is three units, so rotation 2 takes 30 to 36; setValue clamps a sum that
            // falls past the bar's range.
            PaintKIP.klamgSlider.setValue(PaintKIP.klamgSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.klamgSlider, 50);
            paintKip.repaint();
        }
    }
}
