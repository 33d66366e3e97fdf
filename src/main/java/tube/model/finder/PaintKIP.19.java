package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import javax.swing.JButton;
import javax.swing.JLabel;

import unnamed.FocusHandler;

/**
 * Applet that holds the fitted parameters and plot settings of one tube model and writes them out
 * as SPICE subcircuit text. The static fields are shared by every instance.
 */
public class PaintKIP extends Applet
implements ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {
    /**
     * Shared by all instances. Blend mode 2 reads entries 0 and 1.
     */
    private static PaintKIP[] instances;
    public static Color backgroundColor = new Color(220, 220, 230);
    /**
     * Together with blendMode == 2, this switches on the linear fit of parameters across two curve
     * sets.
     */
    public static boolean blendEnabled = false;
    public static int blendMode = 0;
    private static String delimiters = " :=;|/{}+*\n\t";
    private static String lastText;
    private JButton noButton = new JButton("No");
    private FocusListener focusHandler = new FocusHandler(this);
    private static Clipboard clipboard;
    private String tubeName;
    private static String cachedText = null;
    private static int defaultWidth = 740;
    private int xSize;
    private int plotHeight;
    private int xMin;
    private int yMin;
    private int markX;
    private int markY;
    private static DecimalFormat decimalFormat;
    private static boolean sharedFlag;
    private static boolean sharedSwitch;
    private Rectangle plotBounds;
    private double boundsValue;
    private static JButton dialogButton;
    private static JButton altDialogButton;
    private static Cursor customCursor;
    private static Cursor altCursor;
    /**
     * Written as EG2 and UL.
     */
    public double screenVoltage = 300.0;
    public double defaultThreshold = 0.43;
    public double defaultGain = 1.0;
    /**
     * Written as IGEX, IGC, IGB and IGA, only when gridCurrentModel is set.
     */
    public double igex = 2.0;
    public double igc = 8.0;
    public double igb = 0.3;
    public double iga = 0.001;
    private static JLabel statusLabel;
    /**
     * Written as VGOFF, only when gridCurrentModel is set.
     */
    public double defaultOffset = -0.6;
    /**
     * Written as Vp_qui, Vg_qui, Vg_ac, Rp and P_max in the comment lines of both models.
     */
    public double quiescentPlateVoltage = 300.0;
    public double quiescentGridVoltage = -20.0;
    public double defaultMaxVoltage = 20.0;
    public double plateResistance = 1400.0;
    public double maxDissipation = 25.0;
    /**
     * Written as KNSR, KNPR, KNSL and KNPL, only when addKink is set.
     */
    public double defaultPulseWidth = 29.0;
    public double defaultDelay = 120.0;
    public double defaultRise = 11.0;
    public double defaultFall = 50.0;
    /**
     * Written as KNG and KNK.
     */
    public double defaultAlpha = 0.006;
    public double defaultVa = -0.044;
    /**
     * KB4, KB3, KB2, KB1 and KVBGI come from these fields, and KVBG, KR2, KR1, KC and KD from the
     * ones after them. All are written only when advSigmoid is set.
     */
    public double defaultLambda = 0.5;
    public double defaultBandwidth = 2.0;
    public double alphaTwo = 2.0;
    public double alphaValue = 2.0;
    public double betaValue = 0.001;
    public double defaultLoad = 0.015;
    public double defaultDrain = 0.064;
    public double defaultGate = 0.0013;
    public double defaultSource = 0.14;
    public double defaultBias = 0.44;
    /**
     * Written as KNEX and KNEE2, only when dashOn is set.
     */
    public double defaultPower = 30.0;
    public double defaultCurrent = 20.0;
    /**
     * Written as KVC, KNEE, KLAMG, KLAM, KG2 and RGI, in field order. KVC and KG2 also feed the
     * triode KG1.
     */
    public double angle = 2.57;
    public double atanScale = 12.0;
    public double defaultMinStep = 3.0E-4;
    public double defaultMinTime = 2.0E-6;
    public double defaultMaxIterations = 4200.0;
    public double defaultCutoff = 2000.0;
    /**
     * Written as EX, VCT, KVB, KP, KG1 and MU. In blend mode 2 these and KNEE become intercepts at
     * zero grid voltage.
     */
    public double exponent = 1.4;
    public double vctValue = 0.2;
    public double bottomSize = 12.0;
    public double decay = 18.77;
    public double capacity = 2200.0;
    public double muFactor = 10.0;
    private boolean addLocalNfb = false;
    private boolean gridCurrentModel = false;
    /**
     * When set, buildNetlist skips the text built here and returns the other builders' output.
     */
    private boolean netlistCached = false;
    private boolean addKink = false;
    private boolean dashOn = false;
    private boolean advSigmoid = false;
    /**
     * Written as Vp_MAX, Vg_count, Vg_step and Vg_start. The last three also set the second curve
     * set's default grid voltage in blend mode 2.
     */
    public double maxPlateVoltage = 750.0;
    public int vgCount = 9;
    public double gridStep = 5.0;
    public double gridStart = 0.0;

    /**
     * Builds a pentode subcircuit, with its parameters and plot settings as comment lines,
     * followed by a triode subcircuit derived from it. In blend mode 2 this call also overwrites
     * this instance's MU, KG1, KP, KVB, VCT, EX and KNEE fields with the intercepts of a linear
     * fit, so it changes state.
     */
    public final String buildNetlist() {
        if (!this.netlistCached) {
            StringBuilder sb = new StringBuilder();
            PaintKIP paintKIP = this;
            // Closing lines of the pentode subcircuit. The blend rewriting below is applied to
            // this text.
            String string = "\n.ENDS\n*$\n\n";
            PaintKIP paintKIP2 = this;
            // With two blended curve sets, each parameter is made to vary linearly with the grid voltage.
            if (PaintKIP.blendEnabled) {
                if (PaintKIP.blendMode == 2) {
                    // Blend mode 2 reads the first two shared instances, so the array must hold at
                    // least two.
                    PaintKIP paintKIP3 = PaintKIP.instances[0];
                    PaintKIP paintKIP4 = PaintKIP.instances[1];
                    double d = paintKIP3.boundsValue;
                    // Without plot bounds, the first set's grid voltage is its start value.
                    if (paintKIP3.plotBounds == null) {
                        d = paintKIP3.gridStart;
                    }
                    double d2 = paintKIP4.boundsValue;
                    if (paintKIP4.plotBounds == null) {
                        // Without plot bounds, the second set uses the voltage one full sweep past
                        // its start. With the initial values that is 0 - 5*9 = -45.
                        d2 = paintKIP4.gridStart - (paintKIP4.gridStep * paintKIP4.vgCount);
                    }

                    // Slope of MU against grid voltage between the two curve sets. The intercept
                    // stored next makes MU + slope*Vg reproduce each set's MU at its own grid
                    // voltage. Example: d=-10, d2=-50 and MU values 10 and 14 give a slope of
                    // 4/-40 = -0.1 and an intercept of 10 - (-0.1*-10) = 9, so at Vg=-10 the
                    // result is 9 + 1 = 10. The two grid voltages must differ, or the slope
                    // becomes infinite or NaN.
                    double d3 = (paintKIP4.muFactor - paintKIP3.muFactor) / (d2 - d);
                    // The intercept is written into this instance's field, which the PARAMS line
                    // prints.
                    paintKIP2.muFactor = paintKIP3.muFactor - (d3 * d);
                    // Slopes within ±1e-4 count as zero. The text is then left untouched and the
                    // parameter stays a plain constant.
                    boolean bl = d3 > -1.0E-4 && d3 < 1.0E-4;
                    // $1 and $2 put back the characters matched around the name. A negative slope
                    // gets no "+", so this relies on the formatted number to carry its own minus
                    // sign.
                    String string2 = "$1(MU" + (d3 < 0.0 ? "" : "+") + this.formatValue(d3) + "*V(2,3))$2";
                    // An existing "(MU+V(2,3))" term already holds the grid voltage once, so its
                    // coefficient becomes slope+1.
                    String string3 = "(MU" + (d3 + 1.0 < 0.0 ? "" : "+") + this.formatValue(d3 + 1.0) + "*V(2,3))";
                    if (!bl) {
                        // The placeholder hides "(MU+V(2,3))" from the next pattern, which would
                        // otherwise also rewrite the MU inside it. It has to be set before the
                        // bare-name pass and turned back into text after it.
                        string = string.replaceAll("\\(\\s*MU\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "MU_PLUS_VG_");
                        // The pattern needs a non-word character on both sides. MU at the very
                        // start or end of the text, or inside a longer name such as MUX, is left
                        // alone.
                        string = string.replaceAll("(\\W)MU(\\W)", (String) string2);
                        string = string.replaceAll("MU_PLUS_VG_", (String) string3);
                    }
                    // KG1, KP, KVB, VCT, EX and KNEE follow the same pattern as MU. Each block
                    // rewrites only its own name and its own "(name+V(2,3))" form.
                    double d4 = (paintKIP4.capacity - paintKIP3.capacity) / (d2 - d);
                    paintKIP2.capacity = paintKIP3.capacity - (d4 * d);
                    boolean bl2 = d4 > -1.0E-4 && d4 < 1.0E-4;
                    String string4 = "$1(KG1" + (d4 < 0.0 ? "" : "+") + this.formatValue(d4) + "*V(2,3))$2";
                    String string5 = "(KG1" + (d4 + 1.0 < 0.0 ? "" : "+") + this.formatValue(d4 + 1.0) + "*V(2,3))";
                    if (!bl2) {
                        string = string.replaceAll("\\(\\s*KG1\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KG1_PLUS_VG_");
                        string = string.replaceAll("(\\W)KG1(\\W)", (String) string4);
                        string = string.replaceAll("KG1_PLUS_VG_", (String) string5);
                    }
                    double d5 = (paintKIP4.decay - paintKIP3.decay) / (d2 - d);
                    paintKIP2.decay = paintKIP3.decay - (d5 * d);
                    boolean bl3 = d5 > -1.0E-4 && d5 < 1.0E-4;
                    String string6 = "$1(KP" + (d5 < 0.0 ? "" : "+") + this.formatValue(d5) + "*V(2,3))$2";
                    String string7 = "(KP" + (d5 + 1.0 < 0.0 ? "" : "+") + this.formatValue(d5 + 1.0) + "*V(2,3))";
                    if (!bl3) {
                        string = string.replaceAll("\\(\\s*KP\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KP_PLUS_VG_");
                        string = string.replaceAll("(\\W)KP(\\W)", (String) string6);
                        string = string.replaceAll("KP_PLUS_VG_", (String) string7);
                    }
                    double d6 = (paintKIP4.bottomSize - paintKIP3.bottomSize) / (d2 - d);
                    paintKIP2.bottomSize = paintKIP3.bottomSize - (d6 * d);
                    boolean bl4 = d6 > -1.0E-4 && d6 < 1.0E-4;
                    String string8 = "$1(KVB" + (d6 < 0.0 ? "" : "+") + this.formatValue(d6) + "*V(2,3))$2";
                    String string9 = "(KVB" + (d6 + 1.0 < 0.0 ? "" : "+") + this.formatValue(d6 + 1.0) + "*V(2,3))";
                    if (!bl4) {
                        string = string.replaceAll("\\(\\s*KVB\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KVB_PLUS_VG_");
                        string = string.replaceAll("(\\W)KVB(\\W)", (String) string8);
                        string = string.replaceAll("KVB_PLUS_VG_", (String) string9);
                    }
                    double d7 = (paintKIP4.vctValue - paintKIP3.vctValue) / (d2 - d);
                    paintKIP2.vctValue = paintKIP3.vctValue - (d7 * d);
                    boolean bl5 = d7 > -1.0E-4 && d7 < 1.0E-4;
                    String string10 = "$1(VCT" + (d7 < 0.0 ? "" : "+") + this.formatValue(d7) + "*V(2,3))$2";
                    String string11 = "(VCT" + (d7 + 1.0 < 0.0 ? "" : "+") + this.formatValue(d7 + 1.0) + "*V(2,3))";
                    if (!bl5) {
                        string = string.replaceAll("\\(\\s*VCT\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "VCT_PLUS_VG_");
                        string = string.replaceAll("(\\W)VCT(\\W)", (String) string10);
                        string = string.replaceAll("VCT_PLUS_VG_", (String) string11);
                    }
                    double d8 = (paintKIP4.exponent - paintKIP3.exponent) / (d2 - d);
                    paintKIP2.exponent = paintKIP3.exponent - (d8 * d);
                    boolean bl6 = d8 > -1.0E-4 && d8 < 1.0E-4;
                    String string12 = "$1(EX" + (d8 < 0.0 ? "" : "+") + this.formatValue(d8) + "*V(2,3))$2";
                    String string13 = "(EX" + (d8 + 1.0 < 0.0 ? "" : "+") + this.formatValue(d8 + 1.0) + "*V(2,3))";
                    if (!bl6) {
                        string = string.replaceAll("\\(\\s*EX\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "EX_PLUS_VG_");
                        string = string.replaceAll("(\\W)EX(\\W)", (String) string12);
                        string = string.replaceAll("EX_PLUS_VG_", (String) string13);
                    }
                    double d9 = (paintKIP4.atanScale - paintKIP3.atanScale) / (d2 - d);
                    paintKIP2.atanScale = paintKIP3.atanScale - (d9 * d);
                    boolean bl7 = d9 > -1.0E-4 && d9 < 1.0E-4;
                    String string14 = "$1(KNEE" + (d9 < 0.0 ? "" : "+") + this.formatValue(d9) + "*V(2,3))$2";
                    String string15 = "(KNEE" + (d9 + 1.0 < 0.0 ? "" : "+") + this.formatValue(d9 + 1.0) + "*V(2,3))";
                    if (!bl7) {
                        string = string.replaceAll("\\(\\s*KNEE\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KNEE_PLUS_VG_");
                        string = string.replaceAll("(\\W)KNEE(\\W)", (String) string14);
                        string = string.replaceAll("KNEE_PLUS_VG_", (String) string15);
                    }
                }
            }
            String string16 = string;
            // Comment header, then the .SUBCKT line with pins P G2 G K. The next .SUBCKT line is
            // itself a comment that records the other pin order. In PARAMS, KG2 is taken from
            // defaultMaxIterations, KNEE from atanScale and KVC from angle.
            StringBuilder header = new StringBuilder(" \n**** ").append(PaintKIP.normalizeDecimal(paintKIP.tubeModelName())).append(" ******************************************\n* Created on ").append(PaintKIP.normalizeDecimal(PaintKIP.timestamp())).append(" using paint_kip.jar\n* www.tube-models.example/tubeparams_image.htm\n* Plate Curves image file: ").append(PaintKIP.normalizeDecimal(paintKIP.buildSummary())).append("\n* Data source link: <plate curves URL>\n*----------------------------------------------------------------------------------\n.SUBCKT ").append(PaintKIP.normalizeDecimal(paintKIP.tubeModelName())).append(" P G2 G K ; LTSpice tetrode.asy pinout\n* .SUBCKT ").append(PaintKIP.normalizeDecimal(paintKIP.tubeModelName())).append(" P G K G2 ; Koren Pentode Pspice pinout\n+ PARAMS: MU=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.muFactor))).append(" KG1=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.capacity))).append(" KP=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.decay))).append(" KVB=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.bottomSize))).append(" VCT=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.vctValue))).append(" EX=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.exponent))).append(" KG2=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultMaxIterations))).append(" KNEE=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.atanScale))).append(" KVC=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.angle))).append("\n+ ");
            StringBuilder stringBuilder = new StringBuilder();
            // KLAM and KLAMG are left out when their value is exactly zero. The trim removes the
            // leading space, and nothing is written when both are zero.
            String string17 = paintKIP.defaultMinTime == 0.0 ? "" : " KLAM=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultMinTime)) + ((blendEnabled && blendMode == 2) ? "" : "");
            StringBuilder stringBuilder2 = stringBuilder.append(string17);
            String string18 = paintKIP.defaultMinStep == 0.0 ? "" : " KLAMG=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultMinStep)) + ((blendEnabled && blendMode == 2) ? "" : "");
            header.append(stringBuilder2.append(string18).toString().trim()).append(" ");
            String string19 = "";
            if (paintKIP.dashOn) {
                // The tanh knee terms are written only when dashOn is set. The isTanhKnee flag
                // below reports the same field.
                string19 = "KNEE2=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultCurrent)) + " KNEX=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultPower)) + ((blendEnabled && blendMode == 2) ? "" : "");
            }
            header.append(string19).append(" ");
            String string20 = "";
            if (paintKIP.advSigmoid) {
                StringBuilder stringBuilder3 = new StringBuilder();
                // KD, KC, KR1, KR2 and KVBG are written whenever advSigmoid is set.
                String string21 = "KD=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultBias)) + " KC=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultSource)) + " KR1=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultGate)) + " KR2=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultDrain)) + " KVBG=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultLoad)) + ((blendEnabled && blendMode == 2) ? "" : "");
                StringBuilder stringBuilder4 = stringBuilder3.append(string21);
                // The KB1–KB4 and KVBGI terms are dropped only when all five equal their field
                // initializers: KVBGI 0.001, KB1–KB3 2.0, KB4 0.5.
                String string22 = paintKIP.betaValue == 0.001 && paintKIP.alphaValue == 2.0 && paintKIP.alphaTwo == 2.0 && paintKIP.defaultBandwidth == 2.0 & paintKIP.defaultLambda == 0.5 ? "" : " KB1=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.alphaValue)) + " KB2=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.alphaTwo)) + " KB3=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultBandwidth)) + " KB4=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultLambda)) + " KVBGI=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.betaValue)) + ((blendEnabled && blendMode == 2) ? "" : "");
                string20 = stringBuilder4.append(string22).toString();
            }
            // KNK and KNG are always written.
            header.append(string20.trim()).append(" KNK=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultVa))).append(" KNG=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultAlpha))).append(" ");
            String string23 = "";
            if (paintKIP.addKink) {
                // The kink terms are written only when addKink is set.
                string23 = "KNPL=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultFall)) + " KNSL=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultRise)) + " KNPR=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultDelay)) + " KNSR=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultPulseWidth)) + ((blendEnabled && blendMode == 2) ? "" : "");
            }
            header.append(string23).append("\n+ CCG=").append(PaintKIP.normalizeDecimal(paintKIP.cathodeGridCapText())).append("P CGP=").append(PaintKIP.normalizeDecimal(paintKIP.gridPlateCapText())).append("P CCP=").append(PaintKIP.normalizeDecimal(paintKIP.cathodePlateCapText())).append("P ");
            // With the grid current model, VGOFF and IGA through IGEX go into PARAMS. Otherwise
            // only RGI is written, and it is appended with Double.toString rather than
            // formatValue, so 2000 appears as 2000.0.
            String string24 = paintKIP.gridCurrentModel ? "VGOFF=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultOffset)) + " IGA=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.iga)) + " IGB=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.igb)) + " IGC=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.igc)) + " IGEX=" + PaintKIP.normalizeDecimal(this.formatValue(paintKIP.igex)) + ((blendEnabled && blendMode == 2) ? "" : "") : "RGI=" + paintKIP.defaultCutoff;
            // Plot and display settings follow as comment lines. xMin, yMin, xSize and plotHeight
            // are printed as integers. The 1G resistor from P to K gives the plate a DC path for
            // convergence.
            header.append(string24).append("\n* Vp_MAX=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.maxPlateVoltage))).append(" Ip_MAX=").append(PaintKIP.normalizeDecimal(paintKIP.ipMaxText())).append(" Vg_step=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.gridStep))).append(" Vg_start=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.gridStart))).append(" Vg_count=").append(PaintKIP.normalizeDecimal(String.valueOf(paintKIP.vgCount))).append("\n* X_MIN=").append(PaintKIP.normalizeDecimal(String.valueOf(paintKIP.xMin))).append(" Y_MIN=").append(PaintKIP.normalizeDecimal(String.valueOf(paintKIP.yMin))).append(" X_SIZE=").append(PaintKIP.normalizeDecimal(String.valueOf(paintKIP.xSize))).append(" Y_SIZE=").append(PaintKIP.normalizeDecimal(String.valueOf(paintKIP.plotHeight))).append(" FSZ_X=").append(PaintKIP.normalizeDecimal(paintKIP.getWidthText())).append(" FSZ_Y=").append(PaintKIP.normalizeDecimal(paintKIP.getHeightText())).append(" XYGrid=").append(PaintKIP.normalizeDecimal(PaintKIP.getVerboseText())).append("\n* Rp=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.plateResistance))).append(" Vg_ac=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultMaxVoltage))).append(" P_max=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.maxDissipation))).append(" Vg_qui=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.quiescentGridVoltage))).append(" Vp_qui=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.quiescentPlateVoltage))).append(" \n* showLoadLine=").append(PaintKIP.normalizeDecimal(paintKIP.showLoadLineText())).append(" showIp=").append(PaintKIP.normalizeDecimal(paintKIP.showIpText())).append(" isDHP=").append(PaintKIP.normalizeDecimal(paintKIP.dhtFlagText())).append(" isPP=").append(PaintKIP.normalizeDecimal(paintKIP.isPpText())).append(" isAsymPP=").append(PaintKIP.normalizeDecimal(paintKIP.isAsymPpText())).append(" isUL=").append(PaintKIP.normalizeDecimal(paintKIP.isUlText())).append(" showDissipLimit=").append(PaintKIP.normalizeDecimal(paintKIP.dissipLimitText())).append(" \n* showIg1=").append(PaintKIP.normalizeDecimal(paintKIP.showIg1Text())).append(" isInputSnapped=").append(PaintKIP.normalizeDecimal(paintKIP.inputSnappedText())).append(" addLocalNFB=").append(PaintKIP.normalizeDecimal(paintKIP.addLocalNfb ? "y" : "n")).append("\n* XYProjections=").append(PaintKIP.normalizeDecimal(paintKIP.xyProjectionsText())).append(" harmonicPlot=").append(PaintKIP.normalizeDecimal(paintKIP.harmonicPlotText())).append(" dissipPlot=").append(PaintKIP.normalizeDecimal(paintKIP.dissipPlotText())).append(" \n* UL=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.defaultThreshold))).append(" EG2=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP.screenVoltage))).append(" gridLevel2=").append(PaintKIP.normalizeDecimal(paintKIP.gridLevel2Text())).append(" addKink=").append(PaintKIP.normalizeDecimal(paintKIP.addKink ? "y" : "n")).append(" isTanhKnee=").append(PaintKIP.normalizeDecimal(paintKIP.dashOn ? "y" : "n")).append(" advSigmoid=").append(PaintKIP.normalizeDecimal(paintKIP.advSigmoid ? "y" : "n")).append(" \n*----------------------------------------------------------------------------------\n").append(this.buildKitNetlist("K", "")).append("\n").append(paintKIP.buildPlateLines("K", "")).append("\nRCP  P K  1G     ; FOR CONVERGENCE\nC1   K G  {CCG}  ; CATHODE-GRID 1\nC2   G P  {CGP}  ; GRID 1-PLATE\nC3   K P  {CCP}  ; CATHODE-PLATE\n");
            // Grid current is modelled either as a behavioural source from G to K driven by
            // V(G,K)-VGOFF, with RE23 tying G to ground, or as RGI in series with diode DX from
            // grid to cathode.
            String string25 = paintKIP.gridCurrentModel ? "RE23 G 0 1G \nGG G K VALUE={(IGA+IGB/(IGC+V(P,K)))*(MU/KG1)*\n+(PWR(V(G,K)-VGOFF,IGEX)+PWRS(V(G,K)-VGOFF,IGEX))}" + ((blendEnabled && blendMode == 2) ? "" : "") : "R1   G 5  {RGI}  ; FOR GRID CURRENT   \nD3   5 K  DX     ; FOR GRID CURRENT } \n.MODEL DX D(IS=1N RS=1 CJO=10PF TT=1N)";
            // Output order: header, grid current elements, then the closing text.
            sb.append(header.append(string25).append(string16).toString());
            PaintKIP paintKIP13 = this;
            // Triode body with node 1 as plate, 2 as grid and 3 as cathode, so V(2,3) is the
            // grid-to-cathode voltage that the blend terms multiply. E1 drives node 7, and G1
            // turns V(7) into plate current. RE1 and RCP give those nodes a DC path.
            String string26 = " \n*----------------------------------------------------------------------------------\nE1 7 0 VALUE={V(1,3)/KP*LOG(1+EXP(KP*(1/MU+(VCT+V(2,3))/SQRT(KVB+V(1,3)*V(1,3)))))} \nRE1 7 0 1G  ; TO AVOID FLOATING NODES\nG1 1 3 VALUE={(PWR(V(7),EX)+PWRS(V(7),EX))/KG1} \nRCP 1 3 1G   ; TO AVOID FLOATING NODES\nC1 2 3 {CCG} ; CATHODE-GRID \nC2 2 1 {CGP} ; GRID=PLATE \nC3 1 3 {CCP} ; CATHODE-PLATE \nD3 5 3 DX ; POSITIVE GRID CURRENT \nR1 2 5 {RGI} ; POSITIVE GRID CURRENT \n.MODEL DX D(IS=1N RS=1 CJO=10PF TT=1N) \n.ENDS \n*$\n\n";
            PaintKIP paintKIP14 = this;
            if (PaintKIP.blendEnabled) {
                if (PaintKIP.blendMode == 2) {
                    // The same blend computation as above, run on the triode body. The triode
                    // PARAMS line prints the fields written here.
                    PaintKIP paintKIP16 = PaintKIP.instances[0];
                    PaintKIP paintKIP17 = PaintKIP.instances[1];
                    double d = paintKIP16.boundsValue;
                    if (paintKIP16.plotBounds == null) {
                        d = paintKIP16.gridStart;
                    }
                    double d10 = paintKIP17.boundsValue;
                    if (paintKIP17.plotBounds == null) {
                        d10 = paintKIP17.gridStart - (paintKIP17.gridStep * paintKIP17.vgCount);
                    }

                    double d11 = (paintKIP17.muFactor - paintKIP16.muFactor) / (d10 - d);
                    paintKIP14.muFactor = paintKIP16.muFactor - (d11 * d);
                    boolean bl = d11 > -1.0E-4 && d11 < 1.0E-4;
                    String string24b = "$1(MU" + (d11 < 0.0 ? "" : "+") + this.formatValue(d11) + "*V(2,3))$2";
                    String string25b = "(MU" + (d11 + 1.0 < 0.0 ? "" : "+") + this.formatValue(d11 + 1.0) + "*V(2,3))";
                    if (!bl) {
                        string26 = string26.replaceAll("\\(\\s*MU\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "MU_PLUS_VG_");
                        string26 = string26.replaceAll("(\\W)MU(\\W)", (String) string24b);
                        string26 = string26.replaceAll("MU_PLUS_VG_", (String) string25b);
                    }
                    double d12 = (paintKIP17.capacity - paintKIP16.capacity) / (d10 - d);
                    paintKIP14.capacity = paintKIP16.capacity - (d12 * d);
                    boolean bl8 = d12 > -1.0E-4 && d12 < 1.0E-4;
                    String string26b = "$1(KG1" + (d12 < 0.0 ? "" : "+") + this.formatValue(d12) + "*V(2,3))$2";
                    String string27 = "(KG1" + (d12 + 1.0 < 0.0 ? "" : "+") + this.formatValue(d12 + 1.0) + "*V(2,3))";
                    if (!bl8) {
                        string26 = string26.replaceAll("\\(\\s*KG1\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KG1_PLUS_VG_");
                        string26 = string26.replaceAll("(\\W)KG1(\\W)", (String) string26b);
                        string26 = string26.replaceAll("KG1_PLUS_VG_", (String) string27);
                    }
                    double d13 = (paintKIP17.decay - paintKIP16.decay) / (d10 - d);
                    paintKIP14.decay = paintKIP16.decay - (d13 * d);
                    boolean bl9 = d13 > -1.0E-4 && d13 < 1.0E-4;
                    String string28 = "$1(KP" + (d13 < 0.0 ? "" : "+") + this.formatValue(d13) + "*V(2,3))$2";
                    String string29 = "(KP" + (d13 + 1.0 < 0.0 ? "" : "+") + this.formatValue(d13 + 1.0) + "*V(2,3))";
                    if (!bl9) {
                        string26 = string26.replaceAll("\\(\\s*KP\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KP_PLUS_VG_");
                        string26 = string26.replaceAll("(\\W)KP(\\W)", (String) string28);
                        string26 = string26.replaceAll("KP_PLUS_VG_", (String) string29);
                    }
                    double d14 = (paintKIP17.bottomSize - paintKIP16.bottomSize) / (d10 - d);
                    paintKIP14.bottomSize = paintKIP16.bottomSize - (d14 * d);
                    boolean bl10 = d14 > -1.0E-4 && d14 < 1.0E-4;
                    String string30 = "$1(KVB" + (d14 < 0.0 ? "" : "+") + this.formatValue(d14) + "*V(2,3))$2";
                    String string31 = "(KVB" + (d14 + 1.0 < 0.0 ? "" : "+") + this.formatValue(d14 + 1.0) + "*V(2,3))";
                    if (!bl10) {
                        string26 = string26.replaceAll("\\(\\s*KVB\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KVB_PLUS_VG_");
                        string26 = string26.replaceAll("(\\W)KVB(\\W)", (String) string30);
                        string26 = string26.replaceAll("KVB_PLUS_VG_", (String) string31);
                    }
                    double d15 = (paintKIP17.vctValue - paintKIP16.vctValue) / (d10 - d);
                    paintKIP14.vctValue = paintKIP16.vctValue - (d15 * d);
                    boolean bl11 = d15 > -1.0E-4 && d15 < 1.0E-4;
                    String string32 = "$1(VCT" + (d15 < 0.0 ? "" : "+") + this.formatValue(d15) + "*V(2,3))$2";
                    String string33 = "(VCT" + (d15 + 1.0 < 0.0 ? "" : "+") + this.formatValue(d15 + 1.0) + "*V(2,3))";
                    if (!bl11) {
                        string26 = string26.replaceAll("\\(\\s*VCT\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "VCT_PLUS_VG_");
                        string26 = string26.replaceAll("(\\W)VCT(\\W)", (String) string32);
                        string26 = string26.replaceAll("VCT_PLUS_VG_", (String) string33);
                    }
                    double d16 = (paintKIP17.exponent - paintKIP16.exponent) / (d10 - d);
                    paintKIP14.exponent = paintKIP16.exponent - (d16 * d);
                    boolean bl12 = d16 > -1.0E-4 && d16 < 1.0E-4;
                    String string34 = "$1(EX" + (d16 < 0.0 ? "" : "+") + this.formatValue(d16) + "*V(2,3))$2";
                    String string35 = "(EX" + (d16 + 1.0 < 0.0 ? "" : "+") + this.formatValue(d16 + 1.0) + "*V(2,3))";
                    if (!bl12) {
                        string26 = string26.replaceAll("\\(\\s*EX\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "EX_PLUS_VG_");
                        string26 = string26.replaceAll("(\\W)EX(\\W)", (String) string34);
                        string26 = string26.replaceAll("EX_PLUS_VG_", (String) string35);
                    }
                    double d17 = (paintKIP17.atanScale - paintKIP16.atanScale) / (d10 - d);
                    paintKIP14.atanScale = paintKIP16.atanScale - (d17 * d);
                    boolean bl13 = d17 > -1.0E-4 && d17 < 1.0E-4;
                    String string36 = "$1(KNEE" + (d17 < 0.0 ? "" : "+") + this.formatValue(d17) + "*V(2,3))$2";
                    String string37 = "(KNEE" + (d17 + 1.0 < 0.0 ? "" : "+") + this.formatValue(d17 + 1.0) + "*V(2,3))";
                    if (!bl13) {
                        string26 = string26.replaceAll("\\(\\s*KNEE\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KNEE_PLUS_VG_");
                        string26 = string26.replaceAll("(\\W)KNEE(\\W)", (String) string36);
                        string26 = string26.replaceAll("KNEE_PLUS_VG_", (String) string37);
                    }
                }
            }
            String string38 = string26;
            // The triode KG1 is derived from the pentode's KG1, KG2 and KVC, with pi taken as
            // 3.1416. With the initial values 2200, 4200 and 2.57: 4*2200*4200 /
            // ((5.14-3.1416)*(4400+13194.72)) = 36960000 / 35161.3 ≈ 1051.2. A KVC at or below
            // 1.5708 makes the first factor of the divisor zero or negative.
            return sb.append(new StringBuilder(" \n* The following triode model is derived from pentode model, see above.\n* In the triode model, all spice parameters come directly from the pentode model, except for Kg1,\n* which for triode-strapped pentodes is derived from pentode's Kg1, Kg2 and Kvc as\n*\n*    4Kg1Kg2 / ((2Kvc-Pi)(2Kg1+PiKg2))\n\n**** ").append(PaintKIP.normalizeDecimal(paintKIP13.tubeModelName())).append(" ******************************************\n* Created on ").append(PaintKIP.normalizeDecimal(PaintKIP.timestamp())).append(" using ").append(PaintKIP.normalizeDecimal("paint_kit.jar 4.7")).append(" \n* www.tube-models.example/tubeparams_image.htm\n* Plate Curves image file: ").append(PaintKIP.normalizeDecimal(paintKIP13.buildSummary())).append("\n* Data source link: <plate curves URL>\n*----------------------------------------------------------------------------------\n.SUBCKT TRIODE_").append(PaintKIP.normalizeDecimal(paintKIP13.tubeModelName())).append(" 1 2 3 ; Plate Grid Cathode\n+ PARAMS: CCG=").append(PaintKIP.normalizeDecimal(paintKIP13.cathodeGridCapText())).append("P  CGP=").append(PaintKIP.normalizeDecimal(paintKIP13.gridPlateCapText())).append("P CCP=").append(PaintKIP.normalizeDecimal(paintKIP13.cathodePlateCapText())).append("P RGI=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP13.defaultCutoff))).append("\n+ MU=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP13.muFactor))).append(" KG1=").append(this.formatValue(4.0 * paintKIP13.capacity * paintKIP13.defaultMaxIterations / ((2.0 * paintKIP13.angle - 3.1416) * (2.0 * paintKIP13.capacity + 3.1416 * paintKIP13.defaultMaxIterations)))).append(" KP=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP13.decay))).append(" KVB=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP13.bottomSize))).append(" VCT=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP13.vctValue))).append(" EX=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP13.exponent))).append(" \n* Vp_MAX=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP13.maxPlateVoltage))).append(" Ip_MAX=").append(PaintKIP.normalizeDecimal(paintKIP13.ipMaxText())).append(" Vg_step=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP13.gridStep))).append(" Vg_start=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP13.gridStart))).append(" Vg_count=").append(PaintKIP.normalizeDecimal(String.valueOf(paintKIP13.vgCount))).append("\n* Rp=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP13.plateResistance))).append(" Vg_ac=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP13.defaultMaxVoltage))).append(" P_max=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP13.maxDissipation))).append(" Vg_qui=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP13.quiescentGridVoltage))).append(" Vp_qui=").append(PaintKIP.normalizeDecimal(this.formatValue(paintKIP13.quiescentPlateVoltage))).append("\n* X_MIN=").append(PaintKIP.normalizeDecimal(String.valueOf(paintKIP13.xMin))).append(" Y_MIN=").append(PaintKIP.normalizeDecimal(String.valueOf(paintKIP13.yMin))).append(" X_SIZE=").append(PaintKIP.normalizeDecimal(String.valueOf(paintKIP13.xSize))).append(" Y_SIZE=").append(PaintKIP.normalizeDecimal(String.valueOf(paintKIP13.plotHeight))).append(" FSZ_X=").append(PaintKIP.normalizeDecimal(paintKIP13.getWidthText())).append(" FSZ_Y=").append(PaintKIP.normalizeDecimal(paintKIP13.getHeightText())).append(" XYGrid=").append(PaintKIP.normalizeDecimal(PaintKIP.getVerboseText())).append("\n* showLoadLine=").append(PaintKIP.normalizeDecimal(paintKIP13.showLoadLineText())).append(" showIp=").append(PaintKIP.normalizeDecimal(paintKIP13.showIpText())).append(" isDHT=").append(PaintKIP.normalizeDecimal(paintKIP13.dhtFlagText())).append(" isPP=").append(PaintKIP.normalizeDecimal(paintKIP13.isPpText())).append(" isAsymPP=").append(PaintKIP.normalizeDecimal(paintKIP13.isAsymPpText())).append(" showDissipLimit=").append(PaintKIP.normalizeDecimal(paintKIP13.dissipLimitText())).append(" \n* showIg1=").append(PaintKIP.normalizeDecimal(paintKIP13.showIg1Text())).append(" gridLevel2=").append(PaintKIP.normalizeDecimal(paintKIP13.gridLevel2Text())).append(" isInputSnapped=").append(PaintKIP.normalizeDecimal(paintKIP13.inputSnappedText())).append("  \n* XYProjections=").append(PaintKIP.normalizeDecimal(paintKIP13.xyProjectionsText())).append(" harmonicPlot=").append(PaintKIP.normalizeDecimal(paintKIP13.harmonicPlotText())).append(" dissipPlot=").append(PaintKIP.normalizeDecimal(paintKIP13.dissipPlotText())).append(string38).toString()).toString();
        }
        // Reached only when netlistCached is set. The text then comes from one of two other
        // builders, chosen by gridCurrentModel.
        if (this.gridCurrentModel) {
            return this.gridCurrentNetlist();
        }
        return this.diodeGridNetlist();
    }

}
