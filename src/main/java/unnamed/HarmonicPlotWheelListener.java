/*
 * Steps harmonicPlotColor through the preset colors array on wheel events, recolours its button to
 * the new preset and repaints; while showHarmonicPlot is off the wheel changes nothing.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class HarmonicPlotWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public HarmonicPlotWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (paintKip.showHarmonicPlot)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = PaintKIP.harmonicPlotColor < 0 ? 0 : PaintKIP.harmonicPlotColor;
            // The double modulo keeps backward turns in range: with 6 colours, index 2 and
            // rotation -3 give (-1 % 6 + 6) % 6 = 5.
            PaintKIP.harmonicPlotColor = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.harmonicPlotColorButton.setForeground(PaintKIP.colors[PaintKIP.harmonicPlotColor]);
            paintKip.repaint();
        }
    }
}
