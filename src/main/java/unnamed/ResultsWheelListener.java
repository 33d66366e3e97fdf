package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class ResultsWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public ResultsWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (paintKip.showMeasured)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = PaintKIP.measuredColor < 0 ? 0 : PaintKIP.measuredColor;
            PaintKIP.measuredColor = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.modelColorButton.setForeground(PaintKIP.colors[PaintKIP.measuredColor]);
            paintKip.repaint();
        }
    }
}
