/*
 * Forwards each action to PaintKIP.invert and adds no repaint of its own, unlike the listeners
 * that change fields directly.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIP;

public final class InvertColorsListener implements ActionListener
{
    private PaintKIP	paintKip;

    public InvertColorsListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        paintKip.invert();
    }
}
