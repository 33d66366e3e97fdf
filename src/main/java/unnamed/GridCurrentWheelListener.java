/*
 * Steps gridCurrentColor through the preset colors array on wheel events, recolours its button to
 * the new preset and repaints; while showGridCurrent is off the wheel changes nothing.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class GridCurrentWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public GridCurrentWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (paintKip.showGridCurrent)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = PaintKIP.gridCurrentColor < 0 ? 0 : PaintKIP.gridCurrentColor;
            // Wraps both ways: with 8 colours, index 5 and rotation 3 give (8 % 8 + 8) % 8 = 0.
            PaintKIP.gridCurrentColor = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.gridCurrentColorButton.setForeground(PaintKIP.colors[PaintKIP.gridCurrentColor]);
            paintKip.repaint();
        }
    }
}
