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
        e.consume();
        if (paintKip.showCathode)
        {
            // each notch steps to the next preset colour; a custom colour (-1) starts from the first
            int n = PaintKIP.colors.length;
            int index = PaintKIP.cathodeColor < 0 ? 0 : PaintKIP.cathodeColor;
            PaintKIP.cathodeColor = ((index + e.getWheelRotation()) % n + n) % n;
            PaintKIP.cathodeColorButton.setForeground(PaintKIP.colors[PaintKIP.cathodeColor]);
            paintKip.repaint();
        }
    }
}
