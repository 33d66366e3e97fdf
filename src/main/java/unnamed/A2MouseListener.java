package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIP;

public final class A2MouseListener extends MouseAdapter
{
    private PaintKIP	paintKip;

    public A2MouseListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        if (SwingUtilities.isRightMouseButton(e) && paintKip.showBackground)
        {
            paintKip.editPresetColor(PaintKIP.powerLimitColor, PaintKIP.powerLimitColorButton);
            paintKip.messageDialog.setVisible(true);
            // OK leaves colorIndex at -1: the trace then takes the colour of its button
            PaintKIP.powerLimitColor = paintKip.colorIndex;
            paintKip.repaint();
        }
    }
}
