/*
 * Handles a right-button press while results are shown. It opens the colour chooser for the
 * results trace, stores the resulting colorIndex in the static resultsColor, and repaints.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIP;

public final class ResultsMouseListener extends MouseAdapter
{
    private PaintKIP	paintKip;

    public ResultsMouseListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        // Left and middle presses, and presses while results are hidden, change nothing.
        if (SwingUtilities.isRightMouseButton(e) && paintKip.showResults)
        {
            // editPresetColor gets the current index and the trace's button before the dialog is
            // shown.
            paintKip.editPresetColor(PaintKIP.resultsColor, PaintKIP.resultsColorButton);
            paintKip.colorChooserDialog.setVisible(true);
            // OK leaves colorIndex at -1: the trace then takes the colour of its button
            PaintKIP.resultsColor = paintKip.colorIndex;
            paintKip.repaint();
        }
    }
}
