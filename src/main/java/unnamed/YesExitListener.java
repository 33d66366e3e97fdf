/*
 * Hides the confirmation dialog, calls stop on the panel, then ends the JVM with status 0.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIP;

public final class YesExitListener implements ActionListener
{
    private PaintKIP	paintKip;

    public YesExitListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        paintKip.confirmDialog.setVisible(false);
        paintKip.stop();
        // System.exit does not return, so anything that must run goes before it.
        System.exit(0);
    }
}
