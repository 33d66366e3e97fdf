/*
 * Forwards each action to PaintKIP.brighten and adds no repaint of its own; the listener keeps
 * nothing but the PaintKIP reference from its constructor.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIP;

public final class BrightnessMoreListener implements ActionListener
{
    private PaintKIP	paintKip;

    public BrightnessMoreListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        paintKip.brighten();
    }
}
