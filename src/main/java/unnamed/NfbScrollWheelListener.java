/*
 * Shifts nfbScrollBar with the wheel, hands the bar to PaintKIP.adjustScrollBar with the argument
 * 16 and repaints, all only while the bar is enabled.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class NfbScrollWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public NfbScrollWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.nfbScrollBar.isEnabled())
        {
            // each wheel notch moves the bar three units
            PaintKIP.nfbScrollBar.setValue(PaintKIP.nfbScrollBar.getValue() + (e.getWheelRotation() * 3));
            // Runs after setValue so it sees the moved position: a value of 20 with rotation 1 is
            // set to 23 first.
            PaintKIP.adjustScrollBar(paintKip, PaintKIP.nfbScrollBar, 16);
            paintKip.repaint();
        }
    }
}
