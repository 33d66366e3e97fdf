/*
 * While the screen-current trace is shown, each wheel event moves its colour through the preset
 * colors array. The button's foreground is updated to the new colour, then the panel repaints.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class ScreenCurrentWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public ScreenCurrentWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        // The event is consumed before the check, so it is marked consumed whether or not the
        // colour changes.
        e.consume();
        if (paintKip.showScreenCurrent)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = PaintKIP.screenCurrentColor < 0 ? 0 : PaintKIP.screenCurrentColor;
            // Adding n before the second remainder keeps the index in 0..n-1: with 8 colours,
            // index 0 and rotation -1 give ((-1 % 8) + 8) % 8 = 7.
            PaintKIP.screenCurrentColor = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.screenCurrentColorButton.setForeground(PaintKIP.colors[PaintKIP.screenCurrentColor]);
            paintKip.repaint();
        }
    }
}
