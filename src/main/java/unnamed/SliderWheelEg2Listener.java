/*
 * While eg2Slider is enabled, the wheel moves it three units per notch, so value 40 and rotation 2
 * give 46. It then calls adjustScrollBar with the panel, the bar and 17, and repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class SliderWheelEg2Listener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public SliderWheelEg2Listener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        // Consumed before the check, so the event is marked consumed even when the bar is
        // disabled.
        e.consume();
        if (PaintKIP.eg2Slider.isEnabled())
        {
            // each wheel notch moves the bar three units
            PaintKIP.eg2Slider.setValue(PaintKIP.eg2Slider.getValue() + (e.getWheelRotation() * 3));
            // Runs after setValue, so adjustScrollBar sees the bar's new value.
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.eg2Slider, 17);
            paintKip.repaint();
        }
    }
}
