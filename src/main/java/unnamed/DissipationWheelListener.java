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
        if (paintKip.showAxes)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = PaintKIP.axesColor < 0 ? 0 : PaintKIP.axesColor;
            PaintKIP.axesColor = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.axesColorButton.setForeground(PaintKIP.colors[PaintKIP.axesColor]);
            paintKip.repaint();
        }
    }
}
