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
        if (paintKip.showModel)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = PaintKIP.modelColor < 0 ? 0 : PaintKIP.modelColor;
            PaintKIP.modelColor = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.errorColorButton.setForeground(PaintKIP.colors[PaintKIP.modelColor]);
            paintKip.repaint();
        }
    }
}
