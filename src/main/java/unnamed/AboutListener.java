/*
 * Shows a modal information dialog titled About over paintKip.frame, holding the text returned by
 * getAppletInfo, each time the registered action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JOptionPane;

import tube.model.finder.PaintKIP;

public final class AboutListener implements ActionListener
{
    private PaintKIP	paintKip;

    public AboutListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        JOptionPane.showMessageDialog(paintKip.frame, paintKip.getAppletInfo(), "About", JOptionPane.INFORMATION_MESSAGE);
    }
}
