/*
 * Loads the model text taken from the event source via UpdateParamsListener.modelText into
 * PaintKIP, then writes a zip in the working directory holding each name in JIG_FILES. The netlist
 * is built once by buildNetlist and each entry is written from it by writeNetlist. The zip is
 * named from the enclosing frame's title, and the outcome, success or the exception text, is
 * printed and shown in a non-modal notice.
 */
package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import tube.model.finder.PaintKIP;

public final class JigCreateListener implements ActionListener
{
    /** The LTspice test jig: a schematic, its plot settings and the triode symbol, filled in by writeNetlist. */
    static final String[]	JIG_FILES	= { "TriodeJig.asc", "TriodeJig.plt", "triode.asy" };

    private PaintKIP	paintKip;

    public JigCreateListener(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        paintKip.loadModelText(UpdateParamsListener.modelText(e.getSource()));
        paintKip.repaint();
        Component c = (Component) e.getSource();
        // The event source must sit inside a Frame for this climb up the parents to end normally.
        while (!(c instanceof Frame))
        {
            c = c.getParent();
        }
        // the window's title is "SPICE Model <suffix> <time>": the zip is named after it
        File zip = new File(((Frame) c).getTitle().replaceAll("[^A-Za-z0-9_.-]+", "_") + "_JIG.zip").getAbsoluteFile();
        String message;
        try (ZipOutputStream zipStream = new ZipOutputStream(new FileOutputStream(zip)))
        {
            // Built once and shared, so all three entries come from the same text; the try closes
            // the zip stream even when a write fails.
            String netlist = paintKip.buildNetlist();
            for (String name : JIG_FILES)
            {
                paintKip.writeNetlist(zipStream, name, netlist);
            }
            message = "LTSpice model and test JIG saved to " + zip;
        }
        catch (Exception exception)
        {
            message = "Could not save " + zip + ": " + exception;
        }
        System.out.println("-- " + message);
        JDialog notice = new JOptionPane(message).createDialog(c, "LTSpice JIG");
        // Non-modal, so the user can keep working while the notice stays open.
        notice.setModal(false);
        notice.setVisible(true);
    }
}
