package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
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
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * The applet acts as its own listener for the controls it builds. createCheckBox and
 * createImageButton register it.
 */
public class PaintKIP extends Applet
    implements ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {
    private static PaintKIP[] instances;
    public static Color panelColor = new Color(210, 210, 220);
    public static Color backgroundColor = new Color(220, 220, 230);
    private static EtchedBorder etchedBorder = new EtchedBorder(1, panelColor, panelColor);
    private static String delimiters = " :=;|/{}+*\n\t";
    private static String lastText;
    private static boolean ready = false;
    private JButton yesButton;
    public Dialog confirmDialog;
    private String tubeName;
    public BufferedImage backgroundImage;
    private static String cachedText = null;
    private static int defaultWidth = 740;
    private int xSize;
    private int plotHeight;
    private int xMin;
    private int yMin;
    private int plotRight;
    private int plotBottom;
    /**
     * Maps parameter names to Integer codes read by setParam. Values of any other type fall
     * through to the fixed names.
     */
    public static Hashtable cache = new Hashtable<>();
    private static int lineHeight = 14;
    private static int controlsY = 120;
    private static int labelWidth = 65;
    public static final Border loweredBorder;
    private static Color[] buttonColors;
    private static DecimalFormat percentFormat;
    private static DecimalFormat capFormat;
    private static DecimalFormat formatter2;
    public Frame frame;
    private Font labelFont;
    private FontMetrics fontMetrics;
    private boolean built;
    private static int selectedIndex;
    private static int hoverIndex;
    private static int dragIndex;
    private static int lastY;
    private static boolean built2;
    private static int startIndex;
    private static int endIndex;
    private static int rowIndex;
    private static int columnIndex;
    public int imageOffsetX;
    public int imageOffsetY;
    private static boolean autoScale;
    private static boolean showAxes;
    private static boolean cursorsActive;
    private static Cursor dragCursor;
    private static Cursor hoverCursor;
    private static Cursor dragCursor2;
    private static Cursor eastCursor;
    private static Cursor moveCursor2;
    private static int pointIndex;
    private static int digitCount;
    public static boolean showGrid;
    private static int dragStartX;
    private static int dragStartY;
    private static Cursor defaultCursor;
    private static Cursor handCursor;
    private static Cursor activeCursor;
    public double defaultTolerance;
    public double screenVoltage;
    public double defaultThreshold;
    public double defaultGain;
    public double igex;
    public double igc;
    public double igb;
    private static JLabel igbLabel;
    public double iga;
    public double defaultOffset;
    public double quiescentPlateVoltage;
    public double quiescentGridVoltage;
    public double defaultMaxVoltage;
    public double plateResistance;
    public double maxDissipation;
    public double defaultPulseWidth;
    public double defaultDelay;
    public double defaultRise;
    public double defaultFall;
    public double defaultAlpha;
    public double defaultVa;
    public double defaultLambda;
    public double defaultBandwidth;
    public double defaultQuality;
    public double alphaValue;
    public double betaValue;
    public double defaultLoad;
    public double defaultDrain;
    public double defaultGate;
    public double defaultSource;
    public double defaultBias;
    public double defaultPower;
    public double defaultCurrent;
    public double angle;
    public double atanScale;
    public double defaultMinStep;
    public double defaultMinTime;
    public double defaultMaxIterations;
    public double defaultCutoff;
    public double exponent;
    public double spreadRatio;
    public double bottomSize;
    public double decay;
    public double capacity;
    public double muFactor;
    private static JCheckBox localNfbCheckBox;
    private boolean addLocalNfb;
    private static JCheckBox noteCheckBox;
    private boolean noteOn;
    private static JCheckBox level2CheckBox;
    private boolean gridCurrentModel;
    private static JCheckBox dhpCheckBox;
    private boolean netlistCached;
    private static JCheckBox kinkCheckBox;
    private boolean addKink;
    public double filamentResistance;
    public double cathodePlateCap;
    public double cgpValue;
    public double cathodeGridCap;
    public double ampStep;
    public double maxPlateVoltage;
    public int vgCount;
    public double gridStep;
    public double gridStart;

    {
        yesButton = new JButton("Yes");
        built = false;
        imageOffsetY = imageOffsetX = 0;
        defaultTolerance = 0.04;
        screenVoltage = 300.0;
        defaultThreshold = 0.43;
        defaultGain = 1.0;
        igex = 2.0;
        igc = 8.0;
        igb = 0.3;
        iga = 0.001;
        defaultOffset = -0.6;
        quiescentPlateVoltage = 300.0;
        quiescentGridVoltage = -20.0;
        defaultMaxVoltage = 20.0;
        plateResistance = 1400.0;
        maxDissipation = 25.0;
        defaultPulseWidth = 29.0;
        defaultDelay = 120.0;
        defaultRise = 11.0;
        defaultFall = 50.0;
        defaultAlpha = 0.006;
        defaultVa = -0.044;
        defaultLambda = 0.5;
        defaultBandwidth = 2.0;
        defaultQuality = 2.0;
        alphaValue = 2.0;
        betaValue = 0.001;
        defaultLoad = 0.015;
        defaultDrain = 0.064;
        defaultGate = 0.0013;
        defaultSource = 0.14;
        defaultBias = 0.44;
        defaultPower = 30.0;
        defaultCurrent = 20.0;
        angle = 2.57;
        atanScale = 12.0;
        defaultMinStep = 0.0003;
        defaultMinTime = 2.0E-6;
        defaultMaxIterations = 4200.0;
        defaultCutoff = 2000.0;
        exponent = 1.4;
        spreadRatio = 0.2;
        bottomSize = 12.0;
        decay = 18.77;
        capacity = 2200.0;
        muFactor = 10.0;
        addLocalNfb = false;
        noteOn = false;
        gridCurrentModel = false;
        netlistCached = false;
        addKink = false;
        filamentResistance = 10.0;
        cathodePlateCap = 1.9E-12;
        cgpValue = 1.3999999999999999E-12;
        cathodeGridCap = 3.0E-12;
        ampStep = 0.25;
        maxPlateVoltage = 750.0;
        vgCount = 9;
        gridStep = 5.0;
        gridStart = 0.0;
    }

    /**
     * Parses a SPICE-style number with an optional engineering prefix and unit letter. h is the
     * scale for a bare number. current is returned untouched when the text does not parse, and
     * verbose controls the error print. A null text throws before the try.
     */
    private static double parseParam(final String text, double h, final double current, final boolean verbose) {
        String var;
        int length;
        // Input is lower-cased first, so "1M" means milli and only "meg" gives mega. A comma is
        // read as a decimal point, so "1,5k" yields 1500. Text of one character skips all suffix
        // handling, so "k" alone fails to parse and returns current.
        if ((var = text.toLowerCase().replace(',', '.')) != null && (length = var.length()) > 1) {
            // Checked before the single-letter prefixes so that the trailing "g" of "meg" is never
            // taken as giga.
            if (var.endsWith("meg")) {
                h = 1.0E6;
                var = var.substring(0, length - 3);
            } else {
                // strip a trailing unit letter (v, a, f), then apply an engineering prefix
                switch (var.charAt(length - 1)) {
                    case 118:
                    case 97:
                    case 102: {
                        // A unit letter resets the scale to 1 and drops the caller's default, so a
                        // prefix must be written along with it. With a picofarad default, "2f"
                        // gives 2.0 but "2pf" gives 2e-12. The letter f is read as a unit here,
                        // never as a prefix.
                        h = 1.0;
                        var = var.substring(0, length - 1);
                        break;
                    }
                }
                // Each prefix replaces the scale rather than multiplying it. "4.7u" gives 4.7e-6
                // whatever scale the caller passed.
                if ((length = var.length()) > 1) {
                    switch (var.charAt(length - 1)) {
                        case 103: {
                            h = 1.0E9;
                            var = var.substring(0, length - 1);
                            break;
                        }
                        case 107: {
                            h = 1000.0;
                            var = var.substring(0, length - 1);
                            break;
                        }
                        case 109: {
                            h = 0.001;
                            var = var.substring(0, length - 1);
                            break;
                        }
                        case 117: {
                            h = 1.0E-6;
                            var = var.substring(0, length - 1);
                            break;
                        }
                        case 110: {
                            h = 1.0E-9;
                            var = var.substring(0, length - 1);
                            break;
                        }
                        case 112: {
                            h = 1.0E-12;
                            var = var.substring(0, length - 1);
                            break;
                        }
                    }
                }
            }
        }
        try {
            // With no suffix the caller's scale h applies, so bare numbers are in the caller's
            // unit. Leftover letters or an empty remainder make Double.valueOf throw and fall to
            // the catch.
            return h * Double.valueOf(var);
        } catch (Exception ex) {
            if (verbose) {
                System.out.println("Error: \"" + var + "\" is a bad value for type double");
            }
            return current;
        }
    }

    /**
     * Parses an int with an optional trailing "k" for thousands. n is the scale for a bare number
     * and n2 is the result when parsing fails. Unlike parseParam, a comma is not accepted and the
     * error is always printed.
     */
    private static int parseIntParam(String text, int n, final int n2) {
        if ((text = text.toLowerCase()).endsWith("k")) {
            text = text.substring(0, text.length() - 1);
            n = 1000;
        }
        try {
            // The product is int arithmetic and wraps silently on overflow. "2147483k" still fits,
            // but "2147484k" does not.
            return n * Integer.valueOf(text);
        } catch (Exception ex) {
            System.out.println("Error: \"" + text + "\" is a bad value for type int");
            return n2;
        }
    }

    /**
     * The name is looked up in cache first, so a cached Integer code takes precedence over the
     * fixed names below. An unknown name only prints a message and never throws, so the remaining
     * pairs are still processed.
     */
    private void setParam(final String key, final String text) {
        final Object value;
        if ((value = PaintKIP.cache.get(key)) != null && value instanceof Integer) {
            this.setParamValue((int) value, text);
            return;
        }
        if (key.equals("LOOK_FEEL")) {
            PaintKIP.lastText = text;
            return;
        }
        if (key.equals("ETCH")) {
            // Any value given for ETCH sets the flag, and the text itself is ignored.
            PaintKIP.ready = true;
            return;
        }
        System.out.println("-- Unrecognized SPICE parameter or plot parameter name: " + key);
    }

    /**
     * Applies one parameter by its numeric code, and codes not listed are ignored without a
     * message. Boolean codes treat any text beginning with "y" or "Y" as true and everything else
     * as false. Numeric codes pass the current field as the fallback, so a bad value re-applies
     * the old setting.
     */
    public final void setParamValue(final int n, final String text) {
        switch (n) {
            case 6: {
                // Unlike the other flags, this one needs the exact, case-sensitive text "true".
                // "yes" or "TRUE" clears it.
                PaintKIP.showGrid = text.equals("true");
                break;
            }
            case 62: {
                this.setShowAxes(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 60: {
                this.setAutoFit(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 16: {
                this.setNfb(parseParam(text, 1.0, this.defaultTolerance, true));
                break;
            }
            case 17: {
                this.setTemperature2(parseParam(text, 1.0, this.screenVoltage, true));
                break;
            }
            case 18: {
                this.setTempCoefficient(parseParam(text, 1.0, this.defaultThreshold, true));
                break;
            }
            case 19: {
                this.setLambdaFactor(parseParam(text, 1.0, this.defaultGain, true));
                break;
            }
            case 20: {
                this.setAlphaFactor(parseParam(text, 1.0, this.igex, true));
                break;
            }
            case 21: {
                this.setBetaFactor(parseParam(text, 1.0, this.igc, true));
                break;
            }
            case 22: {
                this.setDeltaFactor(parseParam(text, 1.0, this.igb, true));
                break;
            }
            case 23: {
                this.setEpsilon(parseParam(text, 1.0, this.iga, true));
                break;
            }
            case 24: {
                this.setGainOffset(parseParam(text, 1.0, this.defaultOffset, true));
                break;
            }
            case 25: {
                this.setVpMax(parseParam(text, 1.0, this.quiescentPlateVoltage, true));
                break;
            }
            case 26: {
                this.kneeFunction(parseParam(text, 1.0, this.quiescentGridVoltage, true));
                break;
            }
            case 27: {
                this.setHighBias(parseParam(text, 1.0, this.defaultMaxVoltage, true));
                break;
            }
            case 28: {
                this.setResistance(parseParam(text, 1.0, this.plateResistance, true));
                break;
            }
            case 29: {
                this.setTempRange(parseParam(text, 1.0, this.maxDissipation, true));
                break;
            }
            case 30: {
                this.setGain2(parseParam(text, 1.0, this.defaultPulseWidth, true));
                break;
            }
            case 31: {
                this.setMuFactor(parseParam(text, 1.0, this.defaultDelay, true));
                break;
            }
            case 32: {
                this.setExponent(parseParam(text, 1.0, this.defaultRise, true));
                break;
            }
            case 33: {
                this.setLowerLimit(parseParam(text, 1.0, this.defaultFall, true));
                break;
            }
            case 34: {
                this.setRate(parseParam(text, 1.0, this.defaultAlpha, true));
                break;
            }
            case 35: {
                this.setOffset2(parseParam(text, 1.0, this.defaultVa, true));
                break;
            }
            case 36: {
                this.setGammaValue(parseParam(text, 1.0, this.defaultLambda, true));
                break;
            }
            case 37: {
                this.setMuValue(parseParam(text, 1.0, this.defaultBandwidth, true));
                break;
            }
            case 38: {
                this.setEtaValue(parseParam(text, 1.0, this.defaultQuality, true));
                break;
            }
            case 39: {
                this.setAlphaValue(parseParam(text, 1.0, this.alphaValue, true));
                break;
            }
            case 40: {
                this.setBetaValue(parseParam(text, 1.0, this.betaValue, true));
                break;
            }
            case 41: {
                this.setDeltaValue(parseParam(text, 1.0, this.defaultLoad, true));
                break;
            }
            case 42: {
                this.setEpsilonValue(parseParam(text, 1.0, this.defaultDrain, true));
                break;
            }
            case 43: {
                this.setZetaValue(parseParam(text, 1.0, this.defaultGate, true));
                break;
            }
            case 44: {
                this.setThetaValue(parseParam(text, 1.0, this.defaultSource, true));
                break;
            }
            case 45: {
                this.setIotaValue(parseParam(text, 1.0, this.defaultBias, true));
                break;
            }
            case 46: {
                this.setKneeRadius(parseParam(text, 1.0, this.defaultPower, true));
                break;
            }
            case 47: {
                this.setFrontSlope(parseParam(text, 1.0, this.defaultCurrent, true));
                break;
            }
            case 48: {
                this.setAngle(parseParam(text, 1.0, this.angle, true));
                break;
            }
            case 50: {
                this.setOffset(parseParam(text, 1.0, this.defaultMinStep, true));
                break;
            }
            case 51: {
                this.setLeakage(parseParam(text, 1.0, this.defaultMinTime, true));
                break;
            }
            case 59: {
                this.setSpreadRatio(parseParam(text, 1.0, this.muFactor, true));
                break;
            }
            case 49: {
                this.setSlope(parseParam(text, 1.0, this.atanScale, true));
                break;
            }
            case 52: {
                this.setTemperature(parseParam(text, 1.0, this.defaultMaxIterations, true));
                break;
            }
            case 53: {
                this.setMass(parseParam(text, 1.0, this.defaultCutoff, true));
                break;
            }
            case 54: {
                this.setSpread(parseParam(text, 1.0, this.exponent, true));
                break;
            }
            case 55: {
                this.setRatio(parseParam(text, 1.0, this.spreadRatio, true));
                break;
            }
            case 56: {
                this.setGain(parseParam(text, 1.0, this.bottomSize, true));
                break;
            }
            case 57: {
                this.setDecay(parseParam(text, 1.0, this.decay, true));
                break;
            }
            case 58: {
                this.setCapacity(parseParam(text, 1.0, this.capacity, true));
                break;
            }
            case 61: {
                this.setNfbEnabled(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 0: {
                this.xSize = parseIntParam(text, 1, this.xSize);
                // Both dimensions are passed, so changing the width keeps the current height. Case
                // 1 is the mirror of this.
                this.setPlotSize(this.xSize, this.plotHeight);
                break;
            }
            case 1: {
                this.plotHeight = parseIntParam(text, 1, this.plotHeight);
                this.setPlotSize(this.xSize, this.plotHeight);
                break;
            }
            case 2: {
                this.xMin = parseIntParam(text, 1, this.xMin);
                break;
            }
            case 3: {
                this.yMin = parseIntParam(text, 1, this.yMin);
                break;
            }
            case 4: {
                // frame must be set. The dimension not named here keeps its current size.
                this.frame.setSize(parseIntParam(text, 1, (int) this.frame.getSize().getWidth()), (int) this.frame.getSize().getHeight());
                break;
            }
            case 5: {
                this.frame.setSize((int) this.frame.getSize().getWidth(), parseIntParam(text, 1, (int) this.frame.getSize().getHeight()));
                break;
            }
            case 77: {
                this.setShowTitle(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 63: {
                this.setSmooth(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 64: {
                this.setLabels(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 65: {
                this.setShowValues(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 66: {
                this.setLogScale(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 67: {
                this.setUseKnee(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 68: {
                this.setDissipationFlag(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 72: {
                this.setShowLegend(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 73: {
                this.setShowMarkers(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 69: {
                final boolean selected = text.toUpperCase().startsWith("Y");
                // The checkbox is static, so all instances share it, and it must exist before this
                // runs. Box and field are set together so the control and the model stay in step,
                // as in cases 71, 80, 78 and 74.
                PaintKIP.localNfbCheckBox.setSelected(selected);
                this.addLocalNfb = selected;
                break;
            }
            case 76: {
                this.updateFlag(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 75: {
                this.setFlag(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 70: {
                this.setLegendFlag(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 71: {
                final boolean selected = text.toUpperCase().startsWith("Y");
                PaintKIP.noteCheckBox.setSelected(selected);
                this.noteOn = selected;
                break;
            }
            case 80: {
                final boolean selected = text.toUpperCase().startsWith("Y");
                PaintKIP.kinkCheckBox.setSelected(selected);
                this.addKink = selected;
                break;
            }
            case 78: {
                final boolean selected = text.toUpperCase().startsWith("Y");
                PaintKIP.dhpCheckBox.setSelected(selected);
                this.netlistCached = selected;
                break;
            }
            case 74: {
                final boolean selected = text.toUpperCase().startsWith("Y");
                PaintKIP.level2CheckBox.setSelected(selected);
                this.gridCurrentModel = selected;
                break;
            }
            case 81: {
                this.setLocked(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 79: {
                this.setDirty(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 82: {
                this.setAnimating(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 83: {
                this.setFilamentResistance(parseParam(text, 1.0, this.filamentResistance, true));
                break;
            }
            case 84: {
                // Bare numbers are in picofarads, so "1.9" gives 1.9e-12. A suffix replaces that
                // scale, so "2n" gives 2e-9.
                this.setCathodePlateCap(parseParam(text, 1.0E-12, this.cathodePlateCap / 1.0E-12, true));
                break;
            }
            case 85: {
                this.setGridPlateCap(parseParam(text, 1.0E-12, this.cgpValue / 1.0E-12, true));
                break;
            }
            case 86: {
                this.setCathodeGridCap(parseParam(text, 1.0E-12, this.cathodeGridCap / 1.0E-12, true));
                break;
            }
            case 87: {
                // Bare numbers are in milliamps, so "250" gives 0.25.
                this.setIpMax(parseParam(text, 0.001, this.ampStep / 0.001, true));
                break;
            }
            case 88: {
                this.setMaxPlateVoltage(parseParam(text, 1.0, this.maxPlateVoltage, true));
                break;
            }
            case 89: {
                this.setGridCount(parseIntParam(text, 1, this.vgCount));
                break;
            }
            case 90: {
                this.setGridStep(parseParam(text, 1.0, this.gridStep, true));
                break;
            }
            case 91: {
                this.setDistortion(parseParam(text, 1.0, this.gridStart, true));
                break;
            }
        }
    }

    /**
     * Tokens alternate between a name and its value. An odd count makes the last nextToken throw.
     * The catch prints the pair being read and the whole input, then stops, so an exception from
     * any setter also skips every later pair.
     */
    private void parseParamPairs(final StringTokenizer stringTokenizer, final String s) {
        String s2 = "";
        String s3 = "";
        try {
            while (stringTokenizer.hasMoreTokens()) {
                // Cleared on each pass so the error report shows only the pair that failed.
                s3 = (s2 = "");
                s2 = stringTokenizer.nextToken();
                s3 = stringTokenizer.nextToken();
                this.setParam(s2, s3);
            }
        } catch (Exception ex) {
            System.out.println("error processing param var-val pairs: " + ex);
            System.out.println("      var=" + s2 + " val=" + s3);
            System.out.println("      input string: " + s);
        }
    }

    /**
     * Base factory for checkboxes. x is shifted 4 pixels right, and the height is lineHeight + 6,
     * which is 20 pixels at the default of 14. The tooltip is wrapped in html so it may hold
     * markup. This instance is registered as the item listener.
     */
    private JCheckBox createCheckBox(final boolean state, final String text, final int n, final int n2, final int n3, final String s) {
        final JCheckBox checkBox = new JCheckBox(text, state);
        checkBox.addItemListener(this);
        checkBox.setBounds(n + 4, n2, n3, PaintKIP.lineHeight + 6);
        checkBox.setBackground(PaintKIP.panelColor);
        checkBox.setFont(this.labelFont);
        if (s != null) {
            checkBox.setToolTipText("<html>" + s + "</html>");
        }
        return checkBox;
    }

    private JCheckBox createCheckBox(final boolean b, final String s, final int n, final int n2) {
        return this.createCheckBox(b, s, n, n2, null);
    }

    private JCheckBox createCheckBox(final boolean b, final String s, final int n, final int n2, final String s2) {
        // Width is 16 for a bare box, or else 26 plus the text width to leave room for the box and
        // the gap.
        return this.createCheckBox(b, s, n, n2, (s == null) ? 16 : (26 + this.fontMetrics.stringWidth(s)), s2);
    }

    private JCheckBox createCheckBox(final int n, final int n2, final String s) {
        return this.createCheckBox(false, null, n, n2, s);
    }

    private JCheckBox createCheckBox(final boolean b, final boolean b2, final int n, final int n2) {
        return this.createCheckBox(b2, null, n, n2);
    }

    /**
     * Uses the same 4 pixel shift and height as the checkboxes. No action listener is added here,
     * unlike createImageButton, so the caller must wire the events.
     */
    private JButton createButton(final String text, final int n, final int n2, final int n3, final String toolTipText) {
        final JButton button = new JButton(text);
        button.setBackground(PaintKIP.panelColor);
        button.setFont(this.labelFont);
        button.setBounds(n + 4, n2, n3, PaintKIP.lineHeight + 6);
        if (toolTipText != null) {
            button.setToolTipText(toolTipText);
        }
        return button;
    }

    private JButton createTraceButton(final String text, final int n, final int n2) {
        // Width is the text plus only 4 pixels, tighter than a labelled checkbox.
        return this.createButton(text, n, n2, 4 + this.fontMetrics.stringWidth(text), "<html>" + text + " Trace.<br><br><b>To alter its color:</b><br>Rotate mouse wheel to cycle the default color bank, or<p>do right-mouse-click to pop up a palette to select<br> a custom color.<p>Color selection is disabled when the check box on the right is OFF.</html>");
    }

    private JButton createButton(final String text, final int n, final int n2, final String s) {
        return this.createButton(text, n, n2, 4 + this.fontMetrics.stringWidth(text), "<html>" + s + "<br><br><b>To alter its color:</b><br>Rotate mouse wheel to cycle the default color bank, or<p>do right-mouse-click to pop up a palette to select<br> a custom color.<p>Color selection is disabled when the check box on the right is OFF.</html>");
    }

    /**
     * Places a button at point on a panel laid out by absolute bounds, then moves point right by
     * the width plus 6. Calls in a row therefore lay out left to right, and the caller's Point is
     * changed. A name ending in .gif or .png is loaded as an icon, and any other text becomes the
     * button label.
     */
    private JButton createImageButton(final Panel panel, final String s, final Point point, final String toolTipText, final int n) {
        final boolean b = s.endsWith(".gif") || s.endsWith(".png");
        final JButton button = b ? new JButton(new ImageIcon(loadResourceImage(Toolkit.getDefaultToolkit(), s))) : new JButton(s);
        button.setFont(this.labelFont);
        button.setMargin(new Insets(1, 1, 1, 1));
        button.setBorder(PaintKIP.etchedBorder);
        button.addActionListener(this);
        if (toolTipText != null) {
            button.setToolTipText(toolTipText);
        }
        // An icon's width is not measured, so the width of "xx" is used in its place, plus the
        // extra n.
        final int n2 = (b ? this.fontMetrics.stringWidth("xx") : this.fontMetrics.stringWidth(s)) + n;
        panel.add(button);
        // Height is lineHeight + 8, 22 pixels at the default, which is 2 more than the buttons
        // from createButton.
        button.setBounds((int) point.getX(), (int) point.getY(), n2, PaintKIP.lineHeight + 8);
        point.translate(n2 + 6, 0);
        return button;
    }

    /**
     * Uses the same left-to-right placement as createImageButton. The width is the text plus 10,
     * followed by a 6 pixel gap.
     */
    private JLabel createLabel(final Panel panel, final String s, final Point point) {
        final JLabel label = new JLabel(s);
        label.setFont(this.labelFont);
        final int n = this.fontMetrics.stringWidth(s) + 10;
        panel.add(label);
        label.setBounds((int) point.getX(), (int) point.getY(), n, PaintKIP.lineHeight + 8);
        point.translate(n + 6, 0);
        return label;
    }

}
