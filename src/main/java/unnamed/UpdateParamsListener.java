/*
 * Reloads the model from a window's text when its action fires: modelText climbs from the event
 * source up to its enclosing Frame and returns the text of the first TextArea among that frame's
 * direct children, which loadModelText then takes before a repaint.
 */
package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tube.model.finder.PaintKIP;

public final class UpdateParamsListener implements ActionListener
{
    private PaintKIP	paintKip;

    public UpdateParamsListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    /** Returns the model text of the SPICE model window that holds the given component. */
    static String modelText(Object source)
    {
        // The source must be a Component inside a Frame; if no Frame is found the climb reaches a
        // null parent and fails.
        Component c = (Component) source;
        while (!(c instanceof Frame))
        {
            c = c.getParent();
        }
        // Only the frame's direct children are searched, in order, so a TextArea nested in a panel
        // is not found.
        for (Component child : ((Frame) c).getComponents())
        {
            if (child instanceof TextArea)
            {
                return ((TextArea) child).getText();
            }
        }
        // With no TextArea, the empty string goes to loadModelText.
        return "";
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        paintKip.loadModelText(modelText(e.getSource()));
        paintKip.repaint();
    }
}
