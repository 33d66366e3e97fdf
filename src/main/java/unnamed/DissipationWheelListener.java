/*
 * Steps dissipationLimitColor through the preset colors array on wheel events, recolours its
 * button to the new preset and repaints; while showDissipationLimit is off the wheel changes
 * nothing.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class DissipationWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public DissipationWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (paintKip.showDissipationLimit)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = PaintKIP.dissipationLimitColor < 0 ? 0 : PaintKIP.dissipationLimitColor;
            // The double modulo keeps backward turns in range: with 8 colours, index 0 and
            // rotation -1 give (-1 % 8 + 8) % 8 = 7.
            PaintKIP.dissipationLimitColor = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.dissipationLimitColorButton.setForeground(PaintKIP.colors[PaintKIP.dissipationLimitColor]);
            paintKip.repaint();
        }
    }
}
