/*
 * While push-pull mode is on, each wheel event moves the push-pull trace colour through the preset
 * colors array. The button's foreground is updated to match, then the panel repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class PushPullWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public PushPullWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        // Consumed before the check, so the event is marked consumed even when push-pull is off.
        e.consume();
        if (paintKip.pushPull)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = PaintKIP.pushPullColor < 0 ? 0 : PaintKIP.pushPullColor;
            // Adding n before the second remainder keeps the index in 0..n-1: with 8 colours,
            // index 0 and rotation -1 give ((-1 % 8) + 8) % 8 = 7.
            PaintKIP.pushPullColor = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.pushPullColorButton.setForeground(PaintKIP.colors[PaintKIP.pushPullColor]);
            paintKip.repaint();
        }
    }
}
