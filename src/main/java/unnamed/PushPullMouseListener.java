/*
 * Handles a right-button press while push-pull mode is on. It opens the colour chooser for the
 * push-pull trace, stores the resulting colorIndex in the static pushPullColor, and repaints.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import tube.model.finder.PaintKIP;

public final class PushPullMouseListener extends MouseAdapter
{
    private PaintKIP	paintKip;

    public PushPullMouseListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        // Left and middle presses, and presses with push-pull off, change nothing.
        if (SwingUtilities.isRightMouseButton(e) && paintKip.pushPull)
        {
            // editPresetColor gets the current index and the trace's button before the dialog is
            // shown.
            paintKip.editPresetColor(PaintKIP.pushPullColor, PaintKIP.pushPullColorButton);
            paintKip.colorChooserDialog.setVisible(true);
            // OK leaves colorIndex at -1: the trace then takes the colour of its button
            PaintKIP.pushPullColor = paintKip.colorIndex;
            paintKip.repaint();
        }
    }
}
