/*
 * Accepts a dropped file list as a copy, loads the first file as PaintKIP's background image and
 * resets brightness, contrast, scale, offset, rotation and shear, so the new image starts
 * untransformed. Any failure while reading the transfer or loading the image is printed and
 * reported back as an unsuccessful drop.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

import tube.model.finder.PaintKIP;

public final class ImageDropTarget extends DropTarget
{
    private PaintKIP	paintKip;

    public ImageDropTarget(PaintKIP paintKip)
    {
        this.paintKip = paintKip;
    }

    @Override
    public final synchronized void drop(DropTargetDropEvent e)
    {
        try
        {
            e.acceptDrop(DnDConstants.ACTION_COPY);
            List<?> files = (List<?>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            // Only the first file is used when several are dropped; an empty list throws here and
            // ends in the catch.
            File file = (File) files.get(0);
            // the dropped file becomes the background image, with neutral colours and geometry
            paintKip.baseImage = paintKip.backgroundImage = PaintKIP.loadImage(file);
            paintKip.imagePath = file.getPath();
            paintKip.imageInverted = false;
            paintKip.contrastGain = 1.0;
            paintKip.scale = 1.0;
            paintKip.offsetX = 0;
            paintKip.offsetY = 0;
            paintKip.brightnessOffset = 0;
            paintKip.imageRotation = 0.0;
            paintKip.imageShear = 0.0;
            paintKip.repaint();
            e.dropComplete(true);
        }
        catch (Exception exception)
        {
            // The exception only goes to standard output; no dialog is shown.
            System.out.println("-- drop failed: " + exception);
            e.dropComplete(false);
        }
    }
}
