/*
 * Subtracts 0.005 from the image shear on each action. It also shifts offsetX back by 0.0005 times
 * the static frameHeight, then repaints.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIP;

public final class ShearRightListener implements ActionListener
{
    private PaintKIP	paintKip;

    public ShearRightListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // the same step as Shift+R
        paintKip.imageShear -= 0.005;
        // The offset step is a tenth of the shear step, scaled by frameHeight; the pair undoes one
        // left-shear step.
        paintKip.offsetX -= 0.0005 * PaintKIP.frameHeight;
        paintKip.repaint();
    }
}
