package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.awt.image.ByteLookupTable;
import java.awt.image.ColorModel;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;
import java.awt.image.ShortLookupTable;
import java.awt.image.WritableRaster;
import java.io.File;
import java.text.DecimalFormat;
import javax.swing.SwingUtilities;

/**
 * Applet that draws a plot over an optional background image and lets the mouse and wheel move,
 * resize and edit it.
 */
public class PaintKIP extends Applet implements ActionListener,
        AdjustmentListener, ComponentListener, ItemListener, KeyListener,
        MouseListener, MouseMotionListener, MouseWheelListener,
        WindowListener, Cloneable {
    private static PaintKIP[] instances;
    public static Color backgroundColor = new Color(220, 220, 230);
    public static boolean blendEnabled = false;
    public static int currentTab = 0;
    private static String delimiters = " :=;|/{}+*\n\t";
    public String imagePath;
    public BufferedImage backgroundImage;
    public BufferedImage bufferImage;
    public static int panelWidth = 840;
    private int plotWidth;
    private int plotHeight;
    private int xMin;
    private int yMin;
    private int plotRight;
    private int plotBottom;
    private static Color accentColor;
    public int displayMode = 1;
    private static DecimalFormat engineeringFormat;
    private static DecimalFormat sixDecimalFormat;
    public static String[] tabNames;
    public Graphics graphics;
    private LookupTable colorLookup;
    public double gain = 1.0;
    public int brightness = 0;
    public boolean inverted = false;
    /**
     * Pointer and drag state is static, so it is shared by all instances.
     */
    private static int pressX;
    private static int pressY;
    private static int lastX;
    private static int lastY;
    private static boolean outsidePlot;
    private static int startXMin;
    private static int startYMin;
    private static int startOffsetX;
    private static int startOffsetY;
    private static double startRotation;
    private static double startShear;
    public int imageOffsetX = 0;
    public int imageOffsetY = 0;
    public double imageRotation = 0.0;
    public double imageShear = 0.0;
    public double imageScale = 1.0;
    private static boolean rightButtonDrag;
    private static boolean middleButtonDrag;
    private static boolean nearLeftEdge;
    private static boolean nearRightEdge;
    private static boolean nearBottomEdge;
    private static boolean nearTopEdge;
    private Rectangle selectionRect;
    private boolean dirty = false;
    private static Cursor currentCursor;
    private static Cursor defaultCursor;
    private static Cursor moveCursor;
    private static Cursor busyCursor;
    private static Cursor pointerCursor;
    private static int markX;
    private static int markY;
    private static int markIndex;
    private static double mouseCurrent;
    private static double mouseVoltage;
    private static double mouseGridVoltage;
    private static boolean hoverPointHandle;
    private static boolean hoverLoadHandle;
    private static boolean hoverSlopeHandle;
    private static boolean draggingPointHandle;
    private static boolean draggingLoadHandle;
    private static boolean draggingSlopeHandle;
    private static Cursor topLeftCursor;
    private static Cursor topRightCursor;
    private static Cursor topMiddleCursor;
    private static Cursor bottomRightCursor;
    private static Cursor bottomLeftCursor;
    private static Cursor bottomMiddleCursor;
    private static Cursor leftAxisCursor;
    private static Cursor bottomAxisCursor;
    private static double baseOffset;
    private static int[] pointX;
    private static int[] pointY;
    private static int[] handleMinX;
    private static int[] handleMinY;
    private static int[] handleMaxX;
    private static int[] handleMaxY;
    public double quiescentPlateVoltage = 300.0;
    public double quiescentGridVoltage = -20.0;
    public double defaultMaxVoltage = 20.0;
    public double plateResistance = 1400.0;
    public double atanScale = 12.0;
    public double exponent = 1.4;
    public double ratio = 0.2;
    public double bottomSize = 12.0;
    public double decay = 18.77;
    public double capacity = 2200.0;
    public double muFactor = 10.0;
    public boolean editable = built;
    private boolean editUnlocked = false;
    public boolean autoUpdate = false;
    private boolean glowOn = false;
    public double ipMax = 0.25;
    public double maxPlateVoltage = 750.0;
    private static double[] anchorX;
    private static double[] anchorY;

    private Image loadResourceImage(Toolkit toolkit, String resourceName) {
        return toolkit.getImage(this.getClass().getClassLoader().getResource(resourceName));
    }

    private void loadBackgroundImage() {
        if (this.backgroundImage == null && this.imagePath != null) {
            try {
                // In a restricted context no file is read and the background stays empty.
                this.backgroundImage = isRestricted() ? null : this.loadImage(new File(this.imagePath));
                // bufferImage starts as the same image; applyTable later replaces backgroundImage,
                // leaving bufferImage as the base for the tables.
                this.bufferImage = this.backgroundImage;
            } catch (Exception e) {
                // the background stays empty when the image cannot be read
            }
        }
    }

    @Override
    public void stop() {
        this.shutdown();
    }

    @Override
    public void destroy() {
        this.remove((Component) null);
    }

    private void buildGainTable() {
        short[] ishorts = new short[256];
        for (int i = 0; i < 256; ++i) {
            // Values are clamped to 0..255; e.g. with gain 1.21 input 200 maps to 242 and input
            // 220 to 255.
            short z = (short) (int) (i * this.gain);
            if (z > 255) {
                z = 255;
            } else if (z < 0) {
                z = 0;
            }
            ishorts[i] = z;
        }
        this.colorLookup = new ShortLookupTable(0, ishorts);
    }

    private void buildOffsetTable() {
        short[] ishorts = new short[256];
        for (int i = 0; i < 256; ++i) {
            // E.g. with brightness 30 input 240 clamps to 255; with brightness -30 input 20 clamps
            // to 0.
            short z = (short) (i + this.brightness);
            if (z > 255) {
                z = 255;
            } else if (z < 0) {
                z = 0;
            }
            ishorts[i] = z;
        }
        this.colorLookup = new ShortLookupTable(0, ishorts);
    }

    /**
     * Only the table built last is applied, and always to bufferImage, so repeated gain or
     * brightness changes are recomputed from the same base image rather than stacking on the
     * previous result.
     */
    private void applyTable() {
        LookupOp op = new LookupOp(this.colorLookup, null);
        BufferedImage source = this.bufferImage;
        ColorModel cm = source.getColorModel();
        boolean ap = cm.isAlphaPremultiplied();
        // The raster is copied into a new image so the filter's source and destination are
        // different images and bufferImage keeps its pixels.
        WritableRaster wr = source.copyData(source.getRaster().createCompatibleWritableRaster());
        this.backgroundImage = new BufferedImage(cm, wr, ap, null);
        op.filter(this.bufferImage, this.backgroundImage);
    }

    public final void zoomIn() {
        // Every image adjustment does nothing until a background image is loaded.
        if (null == this.backgroundImage) {
            return;
        }
        this.gain *= 1.1;
        this.buildGainTable();
        this.applyTable();
        this.repaint();
    }

    public final void zoomOut() {
        if (null == this.backgroundImage) {
            return;
        }
        this.gain /= 1.1;
        this.buildGainTable();
        this.applyTable();
        this.repaint();
    }

    public final void brighten() {
        if (null == this.backgroundImage) {
            return;
        }
        this.brightness += 10;
        this.buildOffsetTable();
        this.applyTable();
        this.repaint();
    }

    public final void darken() {
        if (null == this.backgroundImage) {
            return;
        }
        this.brightness -= 10;
        this.buildOffsetTable();
        this.applyTable();
        this.repaint();
    }

    public final void invert() {
        if (null == this.backgroundImage) {
            return;
        }
        byte[] bytes = new byte[256];
        for (int i = 0; i < 256; ++i) {
            bytes[i] = (byte) (255 - i);
        }
        this.colorLookup = new ByteLookupTable(0, bytes);
        this.inverted = !this.inverted;
        this.applyTable();
        // The inverted image becomes the new base, so later gain and brightness tables work on
        // inverted pixels; a second invert restores the values, since 255 - (255 - i) = i.
        this.bufferImage = this.backgroundImage;
        this.repaint();
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int x = event.getX();
        int y = event.getY();
        pressX = x;
        lastX = x;
        pressY = y;
        lastY = y;
        rightButtonDrag = SwingUtilities.isRightMouseButton(event);
        middleButtonDrag = SwingUtilities.isMiddleMouseButton(event);
        // The press position decides the whole drag: outside the plot it moves, rotates or shears
        // the background image, inside it moves the plot or draws a selection.
        outsidePlot = x <= this.xMin || x >= this.plotRight || y <= this.yMin || y >= this.plotBottom;
        if (rightButtonDrag) {
            // The selection starts with zero size; mouseReleased drops it if it stays under 2 px
            // both ways.
            this.selectionRect = new Rectangle(x, y, 0, 0);
        } else {
            startXMin = this.xMin;
            startYMin = this.yMin;
        }
        if (outsidePlot) {
            startOffsetX = this.imageOffsetX;
            startOffsetY = this.imageOffsetY;
            startRotation = this.imageRotation;
            startShear = this.imageShear;
        }
        // Hover flags from mouseMoved become drag flags here; only one handle is taken, the point
        // handle first, then load, then slope.
        if (hoverPointHandle) {
            draggingPointHandle = true;
            hoverPointHandle = false;
            return;
        }
        if (hoverLoadHandle) {
            draggingLoadHandle = true;
            hoverLoadHandle = false;
            return;
        }
        if (hoverSlopeHandle) {
            draggingSlopeHandle = true;
            hoverSlopeHandle = false;
        }
    }

    /**
     * Wheel edits of the curve parameters are allowed when editable is off or editUnlocked is set.
     */
    private boolean canEdit() {
        return !this.editable || this.editUnlocked;
    }

    private void handleDrag(int x, int y) {
        // The operating point follows the mouse only while it is strictly inside the plot.
        if (x > this.xMin && x < this.plotRight && y > this.yMin && y < this.plotBottom) {
            this.updateOperatingPoint(x, y);
        }
        if (draggingPointHandle) {
            // The 10 px margin keeps the handle off the left axis.
            if (x > this.xMin + 10 && x < this.plotRight && y > this.yMin && y < this.plotBottom) {
                if (this.autoUpdate) {
                    // The plot is stretched in proportion to the new voltage; e.g. width 600 and a
                    // drag from 300 to 330 gives 660.
                    this.setPlotSize((int) (this.plotWidth * mouseVoltage / this.quiescentPlateVoltage), this.plotHeight);
                }
                this.setQuiescentGridVoltage(mouseGridVoltage);
                this.setQuiescentPlateVoltage(mouseVoltage);
            }
            return;
        }
        if (draggingLoadHandle) {
            if (this.autoUpdate) {
                if (x > this.xMin + 10 && x < pointX[3] && y > this.yMin && y < this.plotBottom) {
                    this.setPlateResistance((this.quiescentPlateVoltage - mouseVoltage) / mouseCurrent);
                    // The vertical part of the distance is weighted by 0.1, so horizontal distance
                    // from pointX[3] dominates; a larger distance gives a finer grid step below.
                    double dist = Math.sqrt((x - pointX[3]) * (x - pointX[3]) + 0.1 * (y - this.plotBottom) * (y - this.plotBottom));
                    double y1 = this.quiescentGridVoltage + this.defaultMaxVoltage;
                    // E.g. with defaultMaxVoltage 20 and dist 100 each step moves the grid voltage
                    // by 0.2.
                    double d = Math.abs(this.defaultMaxVoltage / dist);
                    double r;
                    if ((r = this.kneeResidual(mouseVoltage, y1, this.quiescentPlateVoltage, this.quiescentGridVoltage)) == mouseCurrent) {
                        this.setDefaultMaxVoltage(y1 - this.quiescentGridVoltage);
                        return;
                    }
                    // The search steps downward when the residual at the start is already above
                    // the mouse current, so it always walks toward the crossing.
                    if (r > mouseCurrent) {
                        d = -d;
                    }
                    // step the grid voltage until the computed current crosses the mouse current
                    double y2 = y1;
                    int i = 0;
                    double y3 = y1 + d;
                    // At most 10000 steps; if no crossing is found the setting is left unchanged.
                    while (i < 10000) {
                        double r2;
                        if ((r2 = this.kneeResidual(mouseVoltage, y3, this.quiescentPlateVoltage, this.quiescentGridVoltage)) == mouseCurrent) {
                            this.setDefaultMaxVoltage(y3 - this.quiescentGridVoltage);
                            return;
                        }
                        if (d > 0.0 && r2 > mouseCurrent || d < 0.0 && r2 < mouseCurrent) {
                            // On a crossing the midpoint of the last two grid voltages is taken,
                            // so the error is at most half a step.
                            this.setDefaultMaxVoltage((y3 + y2) / 2.0 - this.quiescentGridVoltage);
                            return;
                        }
                        ++i;
                        y2 = y3;
                        y3 += d;
                    }
                }
                return;
            }
            if (x > this.xMin + 10 && x < pointX[3] && y > this.yMin && y < pointY[3]) {
                this.setPlateResistance((this.quiescentPlateVoltage - mouseVoltage) / (mouseCurrent - baseOffset));
                this.setDefaultMaxVoltage(Math.abs(this.quiescentGridVoltage - mouseGridVoltage));
            }
            return;
        }
        if (draggingSlopeHandle) {
            if (this.autoUpdate) {
                if (x > this.xMin + 10 && x < pointX[3] && y > this.yMin && y < pointY[3]) {
                    double f6 = (this.quiescentPlateVoltage - anchorX[0]) / (anchorY[0] - baseOffset);
                    double efficiency2;
                    // The ratio compares the dragged slope with the present one; ratios below 0.3
                    // or above 3.0 are ignored, so a stray drag cannot change the resistance
                    // wildly.
                    if ((efficiency2 = (this.quiescentPlateVoltage - mouseVoltage) / (mouseCurrent - baseOffset) / f6) < 0.3 || efficiency2 > 3.0) {
                        return;
                    }
                    // Between 0.5 and 1.7 one square-root step is used; e.g. a ratio of 1.44
                    // multiplies the resistance by 1.2.
                    if (efficiency2 < 1.7 && efficiency2 > 0.5) {
                        this.setPlateResistance(this.plateResistance * Math.sqrt(efficiency2));
                    } else {
                        this.setPlateResistance(this.plateResistance * Math.sqrt(efficiency2));
                        // refine the resistance until the slope ratio is close to one
                        for (int j = 1; j < 10; ++j) {
                            // The ratio is recomputed from anchorX[0] and anchorY[0] after each
                            // paintPlot call; the loop ends once it is within 0.5 percent of one,
                            // or after nine passes.
                            double f7 = (this.quiescentPlateVoltage - anchorX[0]) / (anchorY[0] - baseOffset);
                            double efficiency3;
                            if ((efficiency3 = (this.quiescentPlateVoltage - mouseVoltage) / (mouseCurrent - baseOffset) / f7) < 1.005 && efficiency3 > 0.995) {
                                this.repaint();
                                return;
                            }
                            // Also stops on NaN, since the negated comparisons are true for it.
                            if (!(efficiency3 < 10.0) || !(efficiency3 > 0.0)) {
                                return;
                            }
                            this.setPlateResistance(this.plateResistance * efficiency3);
                            this.paintPlot(this.graphics);
                        }
                    }
                    double v0;
                    // The new grid swing is taken only if it is positive and below twice the
                    // present one.
                    if ((v0 = this.solveVoltage(mouseCurrent, mouseVoltage) - this.quiescentGridVoltage) < 2.0 * this.defaultMaxVoltage && v0 > 0.0) {
                        this.setDefaultMaxVoltage(v0);
                    }
                    this.repaint();
                }
                return;
            }
            if (x > pointX[3] && y > pointY[3] && y < this.plotBottom) {
                this.setPlateResistance((mouseVoltage - this.quiescentPlateVoltage) / (baseOffset - mouseCurrent));
                this.setDefaultMaxVoltage(Math.abs(this.quiescentGridVoltage - mouseGridVoltage));
            }
            return;
        }
        if (!nearLeftEdge && !nearRightEdge && !nearTopEdge && !nearBottomEdge) {
            if (middleButtonDrag) {
                if (outsidePlot && this.backgroundImage != null) {
                    // Dragging by the image height changes the shear by 1.0, opposite to the mouse
                    // direction.
                    this.imageShear = startShear - (double) (x - pressX) / this.backgroundImage.getHeight();
                }
            } else if (rightButtonDrag) {
                if (outsidePlot && this.backgroundImage != null) {
                    // 300 px of horizontal drag change the rotation by 1.0.
                    this.imageRotation = startRotation + (x - pressX) / 300.0;
                } else {
                    this.selectionRect.setSize(x - (int) this.selectionRect.getX(), y - (int) this.selectionRect.getY());
                }
            } else if (outsidePlot && this.backgroundImage != null) {
                this.imageOffsetX = startOffsetX + (x - lastX);
                this.imageOffsetY = startOffsetY + (y - lastY);
            } else {
                // During a drag lastX and lastY still hold the press position, since only
                // mousePressed and mouseMoved set them, so the move is measured from the press.
                this.xMin = startXMin + (x - lastX);
                this.yMin = startYMin + (y - lastY);
                this.plotRight = this.xMin + this.plotWidth;
                this.plotBottom = this.yMin + this.plotHeight;
            }
        } else if (nearRightEdge) {
            if (nearRightEdge && nearTopEdge) {
                this.plotRight = x;
                this.yMin = y;
            } else if (nearRightEdge && nearBottomEdge) {
                this.plotRight = x;
                this.plotBottom = y;
            } else if (lastY >= this.yMin && lastY <= this.plotBottom) {
                this.plotRight = x;
            }
        } else if (nearLeftEdge) {
            if (nearLeftEdge && nearTopEdge) {
                this.xMin = x;
                this.yMin = y;
            } else if (nearLeftEdge && nearBottomEdge) {
                this.xMin = x;
                this.plotBottom = y;
            } else if (lastY >= this.yMin && lastY <= this.plotBottom) {
                this.xMin = x;
            }
        } else if (nearTopEdge && lastX >= this.xMin && lastX <= this.plotRight) {
            this.yMin = y;
        } else if (nearBottomEdge && lastX >= this.xMin && lastX <= this.plotRight) {
            this.plotBottom = y;
        }
        // Width and height are always recomputed from the edges, so edge drags and plot moves keep
        // them in step.
        this.plotWidth = this.plotRight - this.xMin;
        this.plotHeight = this.plotBottom - this.yMin;
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        int x = event.getX();
        int y = event.getY();
        // A release at the press point is a click and leaves the plot unchanged.
        if (x != pressX || y != pressY) {
            this.handleDrag(x, y);
            this.repaint();
        }
        if (null != this.selectionRect && this.selectionRect.getWidth() < 2.0 && this.selectionRect.getHeight() < 2.0) {
            this.selectionRect = null;
        }
        // All edge and drag flags are cleared so the next press starts fresh; hover flags are
        // rebuilt on the next move.
        nearBottomEdge = false;
        nearTopEdge = false;
        nearLeftEdge = false;
        nearRightEdge = false;
        draggingSlopeHandle = false;
        draggingLoadHandle = false;
        draggingPointHandle = false;
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        this.handleDrag(event.getX(), event.getY());
        this.repaint();
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent event) {
        int x = event.getX();
        int y = event.getY();
        int clicks = event.getWheelRotation();
        event.getSource();
        // Ctrl with Shift must be tested first, or the Ctrl-only and Shift-only branches below
        // would take the combination.
        if ((event.getModifiers() & InputEvent.CTRL_MASK) != 0 && (event.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
            if (null != this.backgroundImage) {
                if (clicks > 0) {
                    this.zoomIn();
                    return;
                }
                this.zoomOut();
            }
            return;
        }
        if ((event.getModifiers() & InputEvent.CTRL_MASK) != 0) {
            // Ctrl alone scales the background image by 1.1 per event, shrinking it for a positive
            // rotation.
            this.imageScale = clicks > 0 ? this.imageScale / 1.1 : this.imageScale * 1.1;
            this.repaint();
            return;
        }
        if ((event.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
            if (null != this.backgroundImage) {
                if (clicks > 0) {
                    this.brighten();
                    return;
                }
                this.darken();
            }
            return;
        }
        // The wheel zones match the cursor zones in mouseMoved: a 50 px strip left of the plot
        // changes ipMax, a 25 px strip below it the plate voltage.
        if (x <= this.xMin) {
            if (x > this.xMin - 50 && y <= this.plotBottom && y >= this.yMin) {
                // Each click changes the value by 3 percent: a rotation of +1 multiplies by 1.03,
                // -1 by 0.97, +2 by 1.06.
                this.setIpMax(this.ipMax * (100 + 3 * clicks) / 100.0);
            } else {
                this.wheelAt(x, y, clicks);
            }
        } else if (y >= this.plotBottom) {
            if (x >= this.xMin && x <= this.plotRight && y < this.plotBottom + 25) {
                if (this.autoUpdate) {
                    // With autoUpdate the strip below the plot changes the quiescent plate
                    // voltage; otherwise it changes maxPlateVoltage.
                    this.setQuiescentPlateVoltage(this.quiescentPlateVoltage * (100 + 3 * clicks) / 100.0);
                } else {
                    this.setMaxPlateVoltage(this.maxPlateVoltage * (100 + 3 * clicks) / 100.0);
                }
            } else {
                this.wheelAt(x, y, clicks);
            }
        } else {
            this.wheelAt(x, y, clicks);
        }
        this.repaint();
    }

    private final void wheelAt(int x, int y, int clicks) {
        // with several tabs the wheel cycles through them
        if (tabNames.length > 1) {
            // Tab selection wraps: with three tabs, a negative rotation on tab 0 gives (0 + 3 - 1)
            // % 3 = 2.
            this.selectTab(clicks > 0 ? (currentTab + 1) % tabNames.length : (currentTab + tabNames.length - 1) % tabNames.length);
            return;
        }
        // The plot is split into upper and lower halves and horizontal thirds; each of the six
        // zones adjusts its own parameters, matching the cursors set in mouseMoved.
        if (y > this.yMin && x < this.plotRight) {
            if (y - this.yMin < this.plotHeight / 2) {
                if (x < this.plotRight) {
                    int offset;
                    if ((offset = x - this.xMin) < this.plotWidth / 3) {
                        if (this.canEdit()) {
                            this.setMuFactor(this.muFactor * (100 + 3 * clicks) / 100.0);
                        }
                        return;
                    }
                    if (offset < this.plotWidth * 0.66) {
                        if (this.canEdit()) {
                            this.setMuFactor(this.muFactor * (100 + 3 * clicks) / 100.0);
                            // The upper middle zone moves muFactor and capacity in opposite
                            // directions, e.g. +1 gives 1.03 and 0.97.
                            this.setCapacity(this.capacity * (100 - 3 * clicks) / 100.0);
                        }
                        return;
                    }
                    if (this.canEdit()) {
                        this.setCapacity(this.capacity * (100 + 3 * clicks) / 100.0);
                    }
                    return;
                }
            } else if (x < this.plotRight) {
                int offset;
                if ((offset = x - this.xMin) < this.plotWidth / 3) {
                    if (this.canEdit()) {
                        if (this.glowOn) {
                            this.setBottomSize(this.bottomSize * (100 + 3 * clicks) / 100.0);
                            return;
                        }
                        // atanScale moves 30 percent per click, ten times coarser than the others:
                        // (10 + 3) / 10 = 1.3.
                        this.setAtanScale(this.atanScale * (10 + 3 * clicks) / 10.0);
                    }
                    return;
                }
                if (offset < this.plotWidth * 0.66) {
                    if (this.canEdit()) {
                        this.setExponent(this.exponent * (100 + 3 * clicks) / 100.0);
                    }
                    return;
                }
                if (this.canEdit()) {
                    this.setDecay(this.decay * (100 + 3 * clicks) / 100.0);
                }
            }
        }
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        int x = event.getX();
        int y = event.getY();
        lastX = x;
        lastY = y;
        // Within 7 px the right edge wins over the left and the top over the bottom, so at most
        // one flag of each pair is set; a corner sets one of each.
        nearLeftEdge = !(nearRightEdge = Math.abs(x - this.plotRight) < 7) && Math.abs(x - this.xMin) < 7;
        nearBottomEdge = !(nearTopEdge = Math.abs(y - this.yMin) < 7) && Math.abs(y - this.plotBottom) < 7;
        if (!nearRightEdge && !nearLeftEdge && !nearTopEdge && !nearBottomEdge) {
            if (this.dirty) {
                this.repaint();
                this.dirty = false;
            }
            outsidePlot = x <= this.xMin || x >= this.plotRight || y <= this.yMin || y >= this.plotBottom;
            if (x <= this.xMin) {
                if (y <= this.plotBottom && y > this.yMin && x > this.xMin - 50) {
                    if (currentCursor != leftAxisCursor) {
                        this.setCursor(currentCursor = leftAxisCursor);
                        return;
                    }
                } else if (currentCursor != defaultCursor) {
                    this.setCursor(currentCursor = defaultCursor);
                    return;
                }
            } else if (y >= this.plotBottom) {
                if (x >= this.xMin && x <= this.plotRight && y < this.plotBottom + 25) {
                    if (currentCursor != bottomAxisCursor) {
                        this.setCursor(currentCursor = bottomAxisCursor);
                        return;
                    }
                } else if (currentCursor != defaultCursor) {
                    this.setCursor(currentCursor = defaultCursor);
                    return;
                }
            } else {
                if (y > this.yMin && x < this.plotRight) {
                    // Handle boxes 3, 0 and 6 feed the point, load and slope hover flags; none is
                    // picked unless editable is set.
                    hoverPointHandle = this.editable && x > handleMinX[3] && x < handleMaxX[3] && y > handleMinY[3] && y < handleMaxY[3];
                    hoverLoadHandle = this.editable && x > handleMinX[0] && x < handleMaxX[0] && y > handleMinY[0] && y < handleMaxY[0];
                    hoverSlopeHandle = this.editable && x > handleMinX[6] && x < handleMaxX[6] && y > handleMinY[6] && y < handleMaxY[6];
                    if (!hoverPointHandle && !hoverLoadHandle && !hoverSlopeHandle) {
                        if (this.canEdit()) {
                            if (y - this.yMin < this.plotHeight / 2) {
                                if (x < this.plotRight) {
                                    int offset;
                                    if ((offset = x - this.xMin) < this.plotWidth / 3) {
                                        if (currentCursor != topLeftCursor) {
                                            this.setCursor(currentCursor = topLeftCursor);
                                        }
                                    } else if (offset < this.plotWidth * 0.66) {
                                        if (currentCursor != topMiddleCursor) {
                                            this.setCursor(currentCursor = topMiddleCursor);
                                        }
                                    } else if (currentCursor != topRightCursor) {
                                        this.setCursor(currentCursor = topRightCursor);
                                    }
                                }
                            } else if (x < this.plotRight) {
                                int offset;
                                if ((offset = x - this.xMin) < this.plotWidth / 3) {
                                    if (currentCursor != bottomLeftCursor) {
                                        this.setCursor(currentCursor = bottomLeftCursor);
                                    }
                                } else if (offset < this.plotWidth * 0.66) {
                                    if (currentCursor != bottomMiddleCursor) {
                                        this.setCursor(currentCursor = bottomMiddleCursor);
                                    }
                                } else if (currentCursor != bottomRightCursor) {
                                    this.setCursor(currentCursor = bottomRightCursor);
                                }
                            } else if (currentCursor != defaultCursor) {
                                this.setCursor(currentCursor = defaultCursor);
                            }
                        } else if (currentCursor != defaultCursor) {
                            this.setCursor(currentCursor = defaultCursor);
                        }
                    } else if (currentCursor != moveCursor) {
                        this.setCursor(currentCursor = moveCursor);
                    }
                    // Inside the plot the operating point tracks the pointer even with no button
                    // pressed.
                    this.updateOperatingPoint(lastX, lastY);
                    return;
                }
                if (currentCursor != defaultCursor) {
                    this.setCursor(currentCursor = defaultCursor);
                }
            }
            return;
        }
        // Near an edge the plot is repainted on every move; dirty asks for one more repaint once
        // the pointer leaves the edge zone.
        this.dirty = true;
        this.repaint();
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        if (!this.isFocusOwner()) {
            // Focus is taken on entry so key events reach the applet without a click.
            this.requestFocusInWindow();
        }
    }

    @Override
    public void mouseExited(MouseEvent event) {
        if (currentCursor != defaultCursor) {
            this.setCursor(currentCursor = defaultCursor);
        }
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        int x = event.getX();
        System.out.println("-- x: " + x);
        event.getY();
        this.repaint();
    }
}
