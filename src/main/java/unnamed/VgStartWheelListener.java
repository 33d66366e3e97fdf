package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import tube.model.finder.PaintKIP;

public final class VgStartWheelListener implements MouseWheelListener
{
    private PaintKIP	paintKip;

    public VgStartWheelListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
        e.consume();
        if (PaintKIP.vgStartField.isEnabled())
        {
            // 3 percent of the usual 0 V never moves it: each notch steps it by the decr value instead
            paintKip.setVgStart(paintKip.vgStart + (e.getWheelRotation() * paintKip.vgStep));
            paintKip.repaint();
        }
    }
}
