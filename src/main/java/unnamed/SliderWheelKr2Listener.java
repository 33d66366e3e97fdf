/*
 * Moves kr2Slider by mouse wheel while it is enabled, three units a notch, then calls
 * adjustScrollBar with this bar and its own constant and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelKr2Listener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelKr2Listener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        // The event is consumed before this check, so a disabled bar keeps the turn; otherwise
        // rotation 1 on 20 gives 23.
        if (PaintKIP.kr2Slider.isEnabled())
        {
            // each wheel notch moves the bar three units
            PaintKIP.kr2Slider.setValue(PaintKIP.kr2Slider.getValue() + (e.getWheelRotation() * 3));
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.kr2Slider, 42);
            paintKip.repaint();
        }
    }
}
