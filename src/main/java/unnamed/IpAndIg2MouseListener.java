package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIP;

public final class IpAndIg2MouseListener extends MouseAdapter
{
    private PaintKIP	paintKip;

    public IpAndIg2MouseListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        if (SwingUtilities.isRightMouseButton(e) && paintKip.showScreen)
        {
            paintKip.editPresetColor(PaintKIP.screenColor, PaintKIP.screenColorButton);
            paintKip.messageDialog.setVisible(true);
            // OK leaves colorIndex at -1: the trace then takes the colour of its button
            PaintKIP.screenColor = paintKip.colorIndex;
            paintKip.repaint();
        }
    }
}
