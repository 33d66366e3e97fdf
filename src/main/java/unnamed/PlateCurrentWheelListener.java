/*
 * Steps plateCurrentColor through the preset colors array on wheel events, recolours its button to
 * the new preset and repaints; while showPlateCurrent is off the wheel changes nothing.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class PlateCurrentWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public PlateCurrentWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (paintKip.showPlateCurrent)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = PaintKIP.plateCurrentColor < 0 ? 0 : PaintKIP.plateCurrentColor;
            // The double modulo keeps backward turns in range: with 8 colours, index 0 and
            // rotation -2 give (-2 % 8 + 8) % 8 = 6.
            PaintKIP.plateCurrentColor = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.plateCurrentColorButton.setForeground(PaintKIP.colors[PaintKIP.plateCurrentColor]);
            paintKip.repaint();
        }
    }
}
