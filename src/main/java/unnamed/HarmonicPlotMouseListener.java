/*
 * On a right-button press while showHarmonicPlot is set, prepares the chooser with the trace's
 * current index and button, shows the dialog, then stores colorIndex into harmonicPlotColor and
 * repaints.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIP;

public final class HarmonicPlotMouseListener extends MouseAdapter
{
    private PaintKIP	paintKip;

    public HarmonicPlotMouseListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        if (SwingUtilities.isRightMouseButton(e) && paintKip.showHarmonicPlot)
        {
            paintKip.editPresetColor(PaintKIP.harmonicPlotColor, PaintKIP.harmonicPlotColorButton);
            paintKip.colorChooserDialog.setVisible(true);
            // OK leaves colorIndex at -1: the trace then takes the colour of its button
            PaintKIP.harmonicPlotColor = paintKip.colorIndex;
            // The index is read after setVisible returns, so what is stored is whatever the
            // dialog's actions left in colorIndex by then.
            paintKip.repaint();
        }
    }
}
