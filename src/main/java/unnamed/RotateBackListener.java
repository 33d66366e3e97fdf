/*
 * Turns the image a quarter turn back by subtracting 90 degrees, converted to radians, from
 * imageRotation. Repeated presses keep adding up with no wrap to a range.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIP;

public final class RotateBackListener implements ActionListener
{
    private PaintKIP	paintKip;

    public RotateBackListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        paintKip.imageRotation -= Math.toRadians(90);
        paintKip.repaint();
    }
}
