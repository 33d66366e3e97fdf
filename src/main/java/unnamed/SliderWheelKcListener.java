/*
 * A wheel turn steps the kc slider, then PaintKIP.adjustScrollBar acts on it and the view
 * repaints; a disabled slider stays put, though the event is still consumed.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelKcListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelKcListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.kcSlider.isEnabled())
        {
            // Each notch is three units, so rotation 1 takes 10 to 13, and setValue keeps the sum
            // inside the bar's range.
            PaintKIP.kcSlider.setValue(PaintKIP.kcSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.kcSlider, 44);
            paintKip.repaint();
        }
    }
}
