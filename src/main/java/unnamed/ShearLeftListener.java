/*
 * Adds 0.005 to the image shear on each action. It also shifts offsetX by 0.0005 times the static
 * frameHeight, then repaints.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIP;

public final class ShearLeftListener implements ActionListener
{
    private PaintKIP	paintKip;

    public ShearLeftListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // the same step as Shift+L
        paintKip.imageShear += 0.005;
        // The offset step is a tenth of the shear step, scaled by frameHeight; the pair is undone
        // by the right-shear action.
        paintKip.offsetX += 0.0005 * PaintKIP.frameHeight;
        paintKip.repaint();
    }
}
