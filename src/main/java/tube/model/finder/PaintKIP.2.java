package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Hashtable;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.border.Border;

/**
 * Interactive finder for tube SPICE model parameters.
 */
public class PaintKIP extends Applet implements ActionListener,
        AdjustmentListener, ComponentListener, ItemListener, KeyListener,
        MouseListener, MouseMotionListener, MouseWheelListener,
        WindowListener, Cloneable {

    // saved state of each tab, one entry per image given on the command line
    private static PaintKIP[] pkArgList;
    public static Color colrBKG = new Color(220, 220, 230);
    private static JCheckBox blendCB;
    public static boolean blendParamsMode = false;
    private static JLabel jLabel1;
    public static int whichTab = 0;
    private static String words = " :=;|/{}+*\n\t";
    public static String helpPathName;
    private static String Abuf;
    private static boolean restoring = false;
    private JButton Ok = new JButton("Yes");
    public String imageName;
    private String tubeName;
    public BufferedImage picA;
    public BufferedImage picB;
    private static String tubeTextBox = null;
    private int mWidth;
    private int mHeight;
    private int leftEdge;
    private int Vknee;
    public static Hashtable cgi_hash = new Hashtable<>();
    private static Color colrGRD;
    public static final Border tEdge;
    public static final Border tLow;
    public static final Color[] colrIN;
    private static DecimalFormat myFormatter1;
    private static DecimalFormat myFormatter2;
    private static DecimalFormat myFormatter3;
    private static DecimalFormat myFormatter4;
    private static DecimalFormat myFormatter5;
    private static DecimalFormat myFormatter6;
    private static DecimalFormat sciFormatter;
    public static String[] args;
    private boolean built = false;
    private static String statusMsg;
    public double Ex = 1.0;
    public int Ly = 0;
    public boolean Del = false;
    private static boolean warnLowFidelity;
    private static int ampIndex;
    public int imageOffsetX = 0;
    public int imageOffsetY = 0;
    public double panX = 0.0;
    public double panY = 0.0;
    public double zoom = 1.0;
    private Rectangle rubber;
    private double regionVg;
    private static Cursor ICbusyG;
    private static Cursor ICfreeG;
    private static Cursor handCursor;
    private static Cursor nResizeCursor;
    private static Cursor sResizeCursor;
    private static Cursor eResizeCursor;
    private static Cursor wResizeCursor;
    private static Cursor neResizeCursor;
    private static Cursor seResizeCursor;
    private static Cursor nwResizeCursor;
    private static Cursor swResizeCursor;
    private static int rowWidth;
    private static Panel panLine;
    public static boolean useReference;
    private static double ratioX;
    private static double ratioY;
    private static double spanValue;
    private static double stepFraction;
    private static int indexStart;
    private static int indexEnd;
    private static boolean dragLeft;
    private static boolean dragRight;
    private static boolean dragTop;
    private static boolean dragBottom;
    private static boolean dragMove;
    private static boolean dragZoom;
    private static Cursor cursorLeft;
    private static Cursor cursorRight;
    private static Cursor cursorTop;
    private static Cursor cursorBottom;
    private static Cursor cursorTopLeft;
    private static Cursor cursorTopRight;
    private static Cursor cursorBottomLeft;
    private static Cursor cursorBottomRight;
    private static double[] ScalE;
    private static double[] ScalI;
    private static int[] Expos;
    private static int[] Epos;
    private static int[] Ipos;
    private static int[] Ppos;
    private static int[] Ppos2;
    private static int[] Ppos3;
    public double EpMax = 300.0;
    public double humpCurr = 0.43;
    private static JLabel labelIceStage;
    public double Pmax = 300.0;
    public double Emin = -20.0;
    public double Emax = 20.0;
    public double Ra = 1400.0;
    public double exponent = 1.4;
    public double powerDissip = 0.2;
    public double CgK = 12.0;
    public double curveFactor = 18.77;
    public double curveRange = 2200.0;
    public double RtoMU = 10.0;
    public boolean pentodeMode = false;
    public boolean showPoints = false;
    public boolean showGrid = false;
    public boolean showPlateLimit = false;
    public boolean bAuto = true;
    public boolean bFixKg1 = false;
    /**
     * Fields are initialised in declaration order, and built is still false here, so the legend
     * always starts hidden.
     */
    public boolean showLegend = built;
    private boolean showCurves = true;
    private boolean relaxedFit = false;
    public boolean nfbValid = false;
    public boolean fitKp = false;
    private boolean sqrtMode = false;
    public boolean logScale = true;
    private boolean showImage = false;
    private static int[] layoutBase;
    private static int[] layoutOffsets;
    public double stepRatio = 0.25;
    public double rangeLimit = 750.0;
    public int vgCount = 9;
    public double vgStep = 5.0;
    public double vgStart = 0.0;
    private static double[] sweepX;
    private static double[] sweepY;
    private static double[] sweepU;
    private static double[] sweepV;
    private static double[] sweepW;
    // cosines of 0..180 degrees in steps of 10 degrees
    private static double[] cosTable;

    static {
        new Color(255, 255, 220);
        colrGRD = new Color(0, 139, 69);
        tEdge = BorderFactory.createLineBorder(Color.decode("#2C6791"));
        // A throwaway horizontal scroll bar (orientation 0) is created only to borrow its default
        // border.
        tLow = new JScrollBar(0, 100, 20, 5, 250).getBorder();
        // This array uses colrGRD at index 8, so colrGRD must be assigned before this line in the
        // static block.
        colrIN = new Color[]{Color.blue, Color.red, Color.black, new Color(255, 20, 147), Color.magenta, Color.blue,
                Color.cyan, Color.black, colrGRD, Color.green, Color.pink.darker(), Color.cyan.darker().darker()};
        myFormatter1 = new DecimalFormat("#.#");
        myFormatter2 = new DecimalFormat("#.##");
        myFormatter3 = new DecimalFormat("#.###");
        myFormatter4 = new DecimalFormat("#.####");
        myFormatter5 = new DecimalFormat("#.#####");
        myFormatter6 = new DecimalFormat("#.######");
        sciFormatter = new DecimalFormat("#.###E0");
        statusMsg = "";
        warnLowFidelity = false;
        ICbusyG = Cursor.getDefaultCursor();
        ICfreeG = Cursor.getDefaultCursor();
        handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        nResizeCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
        sResizeCursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
        eResizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
        wResizeCursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
        neResizeCursor = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
        seResizeCursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
        nwResizeCursor = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
        swResizeCursor = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
        useReference = false;
        ratioX = 1.0;
        ratioY = 1.0;
        spanValue = 600.0;
        stepFraction = 0.2;
        indexStart = 0;
        indexEnd = 0;
        dragLeft = false;
        dragRight = false;
        dragTop = false;
        dragBottom = false;
        dragMove = false;
        dragZoom = false;
        cursorLeft = ICfreeG;
        cursorRight = ICfreeG;
        cursorTop = ICfreeG;
        cursorBottom = ICfreeG;
        cursorTopLeft = ICfreeG;
        cursorTopRight = ICfreeG;
        cursorBottomLeft = ICfreeG;
        cursorBottomRight = ICfreeG;
        ScalE = new double[7];
        ScalI = new double[7];
        Expos = new int[7];
        Epos = new int[7];
        Ipos = new int[7];
        Ppos = new int[7];
        Ppos2 = new int[7];
        Ppos3 = new int[7];
        layoutBase = new int[]{404, 40};
        // These offsets are derived from layoutBase {404, 40}, giving 70, 90, 404, 424, 444, 633,
        // 653, 278. Changing layoutBase moves every entry except the first two.
        layoutOffsets = new int[]{70, 90, layoutBase[0], layoutBase[0] + 20, layoutBase[0] + 40,
                layoutBase[0] + layoutBase[1] + 189, layoutBase[0] + layoutBase[1] + 189 + 20, layoutBase[0] - 126};
        // The sweep arrays have 19 entries, the same as cosTable.
        sweepX = new double[19];
        sweepY = new double[19];
        sweepU = new double[19];
        sweepV = new double[19];
        sweepW = new double[19];
        cosTable = new double[]{1.0, 0.984808, 0.939693, 0.866025, 0.766044, 0.642788, 0.5, 0.34202, 0.173648, 0.0,
                -0.173648, -0.34202, -0.5, -0.642788, -0.766044, -0.866025, -0.939693, -0.984808, -1.0};
    }

    public PaintKIP() {
        double[] coefficients = {0.03787, 0.016217, 0.012843, 0.011196, 0.010224, 0.009606, 0.009211, 0.008973,
                0.00886, 0.00886, 0.008973, 0.009211, 0.009606, 0.010224, 0.011196, 0.012843, 0.016217, 0.03787};
    }

    public static void main(String[] cmdArgs) {
        PaintKIP kip = new PaintKIP();
        args = cmdArgs;
        // With more than one argument, each argument becomes a tab and its state is kept in
        // pkArgList. The first argument is shown first.
        if (cmdArgs.length > 1) {
            pkArgList = new PaintKIP[cmdArgs.length];
            kip.imageName = args[0];
            kip.tubeName = baseName(kip.imageName);
        } else {
            int length = args.length;
            // A single argument ending in "-help" is taken as a help request and is never treated
            // as an image path. Only the exact "--help" prints the long text; any other such
            // ending prints the short usage. Both cases exit.
            if (length == 1 && args[0].endsWith("-help")) {
                if (args[0].equals("--help")) {
                    String help = kip.helpText();
                    System.out.println(help);
                } else {
                    System.out.println("# Usage:    java -jar thisjarname.jar [<image-file-path>]*");
                    System.out.println("# Example:  java -jar thisjarname.jar c:/2a3.gif");
                    System.out.println("# Example2: java -jar thisjarname.jar c:/el34pent.gif c:/el34trio.gif c:/el34ultr.gif");
                    System.out.println("# To see long, verbose, detailed help info:");
                    System.out.println("#           java -jar thisjarname.jar --help");
                }
                System.exit(0);
            } else if (length > 0) {
                kip.imageName = args[0];
            }
            if (length > 1) {
                tubeTextBox = args[1];
            }
        }
        kip.init();
        kip.start();
    }

    private String helpText() {
        // The second resource name comes out as "help_PaintKIP.txt".
        return loadTextResource("help.txt") + "\n"
                + loadTextResource("tube.model.finder.PaintKIP".replace("tube.model.finder.", "help_") + ".txt");
    }

    @Override
    public String getAppletInfo() {
        return "Tube SPICE Model Interactive Parameter Finder";
    }

    /** File name of a path, without its folders and without its extension. */
    private static String baseName(String path) {
        int start;
        // If the platform separator is not found, forward slashes are tried as well. This way
        // "c:/el34pent.gif" gives "el34pent" even where the separator is a backslash.
        if ((start = path.lastIndexOf(File.separator)) < 0) {
            start = path.lastIndexOf('/');
        }
        if (start < 0) {
            start = 0;
        } else {
            start++;
        }
        // A dot that sits before the last separator is not an extension. In that case the whole
        // file name is kept, so "dir.v2/file" gives "file". An empty path gives an empty string,
        // and a null path is not allowed.
        int lastDot = path.lastIndexOf('.');
        return path.substring(start, lastDot < start ? path.length() : lastDot);
    }

    /** Saves the state of the current tab and switches to the given one. */
    public final void selectTab(int tab) {
        // The current tab's state is stored before switching. The first visit clones this object,
        // and later visits overwrite that copy. pkArgList is only created in main when there is
        // more than one argument, so it must not be null here.
        if (pkArgList[whichTab] == null) {
            try {
                pkArgList[whichTab] = (PaintKIP) clone();
            } catch (Exception ex) {
                System.out.println("-- error when cloning current " + getClass() + " got:e: " + ex);
            }
        }
        pkArgList[whichTab].copyFrom(this);
        whichTab = tab;
        PaintKIP saved = pkArgList[tab];
        if (saved == null) {
            picB = null;
            picA = null;
            Del = false;
            Ex = 1.0;
            zoom = 1.0;
            imageOffsetY = 0;
            imageOffsetX = 0;
            Ly = 0;
            panY = 0.0;
            panX = 0.0;
            // A tab never saved before starts from its own command-line image with the view reset.
            // This means tab must be below args.length, which is also the length of pkArgList.
            imageName = args[whichTab];
            tubeName = baseName(imageName);
        } else {
            copyFrom(saved);
        }
        if (blendCB != null) {
            // The blend checkbox appears only on the third tab (index 2). Its tooltip reads the
            // saved state of the first two tabs.
            if (tab == 2) {
                blendCB.setVisible(true);
                PaintKIP first = pkArgList[0];
                PaintKIP second = pkArgList[1];
                if (first != null && second != null) {
                    blendCB.setToolTipText("<html>Blend into a single model the SPICE params taken<p>from Tab 1 for the region with central Vg =  "
                            + formatValue(first.rubber != null ? first.regionVg : first.vgStart)
                            + "V and<p>from Tab 2 for the region with central Vg =  "
                            + formatValue(second.rubber != null ? second.regionVg
                                    : second.vgStart - second.vgStep * second.vgCount)
                            + "V.</html>");
                }
            } else {
                blendCB.setVisible(false);
            }
        }
        relayout();
        if (tubeName != null && tubeName.length() > 0) {
            // tubeName already has its folders and extension removed. Running baseName again
            // strips one more dot suffix, if there is one.
            jLabel1.setText(baseName(tubeName));
            jLabel1.setToolTipText(imageName);
        } else {
            jLabel1.setText("Tab " + (tab + 1));
        }
        updateControls();
        repaint();
    }

    /** Copies the view and model settings of another tab into this one. */
    private void copyFrom(PaintKIP kip) {
        if (kip == null) {
            return;
        }
        leftEdge = kip.leftEdge;
        Vknee = kip.Vknee;
        setImageSize(kip.mWidth, kip.mHeight);
        this.imageOffsetX = kip.imageOffsetX;
        this.imageOffsetY = kip.imageOffsetY;
        panX = kip.panX;
        panY = kip.panY;
        zoom = kip.zoom;
        Ly = kip.Ly;
        Ex = kip.Ex;
        Del = kip.Del;
        setVgStart(kip.vgStart);
        setVgStep(kip.vgStep);
        setVgCount(kip.vgCount);
        setRangeLimit(kip.rangeLimit);
        setStepRatio(kip.stepRatio);
        setEmin(kip.Emin);
        setEmax(kip.Emax);
        setPmax(kip.Pmax);
        setRa(kip.Ra);
        setLogScale(kip.logScale);
        setNfbValid(kip.nfbValid);
        setShowCurves(kip.showCurves);
        setShowLegend(kip.showLegend);
        setRelaxedFit(kip.relaxedFit);
        setFixKg1(kip.bFixKg1);
        setAuto(kip.bAuto);
        setFitKp(kip.fitKp);
        setSqrtMode(kip.sqrtMode);
        // The rectangle and both images are assigned by reference. After this, both objects point
        // at the same instances.
        rubber = kip.rubber;
        regionVg = kip.regionVg;
        imageName = kip.imageName;
        tubeName = kip.tubeName;
        picA = kip.picA;
        picB = kip.picB;
        // The field is assigned first, so the setter receives the value showImage already holds.
        setShowImage(showImage = kip.showImage);
        setHumpCurr(kip.humpCurr);
        setShowPlateLimit(kip.showPlateLimit);
        setEpMax(kip.EpMax);
        setShowGrid(kip.showGrid);
        setShowPoints(kip.showPoints);
        setPentodeMode(kip.pentodeMode);
        // Model-fit parameters are carried between tabs only in blend mode. Otherwise each saved
        // tab keeps the values it had when it was cloned or last saved.
        if (blendParamsMode) {
            setRtoMU(kip.RtoMU);
            setCurveRange(kip.curveRange);
            setCurveFactor(kip.curveFactor);
            setCgK(kip.CgK);
            setExponent(kip.exponent);
        }
    }

    private void relayout() {
        layoutPanels(panLine, panLine);
    }
}
