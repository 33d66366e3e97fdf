/*
 * Zooms in by multiplying scale by 1.1 and repainting; clicks compound, so two take 1.0 to 1.21.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIP;

public final class ZoomMoreListener implements ActionListener
{
    private PaintKIP	paintKip;

    public ZoomMoreListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        paintKip.scale *= 1.1;
        paintKip.repaint();
    }
}
