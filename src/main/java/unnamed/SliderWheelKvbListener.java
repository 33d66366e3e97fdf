/*
 * A wheel turn steps the kvb slider, calls PaintKIP.adjustScrollBar with it and repaints; a
 * disabled slider keeps its value, though the event is still consumed.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelKvbListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelKvbListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.kvbSlider.isEnabled())
        {
            // Each notch is three units, so rotation -2 takes 15 to 9, and setValue holds the
            // result inside the bar's range.
            PaintKIP.kvbSlider.setValue(PaintKIP.kvbSlider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.kvbSlider, 56);
            paintKip.repaint();
        }
    }
}
