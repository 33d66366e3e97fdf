/*
 * While kb1Slider is enabled, the wheel moves it three units per notch, so value 40 and rotation 2
 * give 46. It then calls adjustScrollBar with the panel, the bar and 39, and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelKb1Listener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelKb1Listener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        // Consumed before the check, so the event is marked consumed even when the bar is
        // disabled.
        e.consume();
        if (PaintKIP.kb1Slider.isEnabled())
        {
            // each wheel notch moves the bar three units
            PaintKIP.kb1Slider.setValue(PaintKIP.kb1Slider.getValue() + (e.getWheelRotation() * 3));
            // Runs after setValue, so adjustScrollBar sees the bar's new value.
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.kb1Slider, 39);
            paintKip.repaint();
        }
    }
}
