/*
 * Handles a right-button press while the screen-current trace is shown. It opens the colour
 * chooser for that trace, stores the resulting colorIndex in the static screenCurrentColor, and
 * repaints.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIP;

public final class ScreenCurrentMouseListener extends MouseAdapter
{
    private PaintKIP	paintKip;

    public ScreenCurrentMouseListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        // Left and middle presses, and presses while the trace is hidden, change nothing.
        if (SwingUtilities.isRightMouseButton(e) && paintKip.showScreenCurrent)
        {
            // editPresetColor gets the current index and the trace's button before the dialog is
            // shown.
            paintKip.editPresetColor(PaintKIP.screenCurrentColor, PaintKIP.screenCurrentColorButton);
            paintKip.colorChooserDialog.setVisible(true);
            // OK leaves colorIndex at -1: the trace then takes the colour of its button
            PaintKIP.screenCurrentColor = paintKip.colorIndex;
            paintKip.repaint();
        }
    }
}
