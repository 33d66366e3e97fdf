package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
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
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class PaintKIP extends Applet implements ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {

	private static PaintKIP[] instances;

	public static Color backgroundColor = new Color(220, 220, 230);
	private static EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.LOWERED, panelColor, panelColor);

	public static boolean blendEnabled = false;
	public static int blendMode = 0;
	private static String delimiters = " :=;|/{}+*" + '\n' + '\t';
	private JButton noButton = new JButton("No");
	private static Clipboard clipboard;
	private String txtNotInModel;

	public BufferedImage backgroundImage;

	private static String lastText;

	private static String cachedText = null;
	private int xSize;
	private int plotHeight;
	private int xMin;
	private int yMin;
	private int plotRight;
	private int plotBottom;

	public static Hashtable cache = new Hashtable();

	private static Color[] buttonColors;

	private static DecimalFormat formatter;
	private static DecimalFormat percentFormat;
	private static DecimalFormat capFormat;
	private static DecimalFormat formatter2;
	private boolean built = false;
	public int imageOffsetX = 0;
	public int imageOffsetY = 0;

	private static boolean showAxes;
	private static boolean cursorsActive;
	private Rectangle plotBounds;
	private double boundsValue;
	private static Cursor dragCursor;

	private static JButton modelButton;
	private static JButton helpButton;

	private static Cursor waitCursor;
	private static Cursor bottomSideCursor;
	public double screenVoltage = 300.0;
	public double defaultThreshold = 0.43;
	public double defaultGain = 1.0;
	public double igc = 8.0;
	public double igb = 0.3;
	public double iga = 0.001;
	private static JLabel harmonicLabel;
	public double defaultOffset = -0.6;
	public double quiescentPlateVoltage = 300.0;
	public double quiescentGridVoltage = -20.0;
	public double defaultMaxVoltage = 20.0;
	public double plateResistance = 1400.0;
	public double maxDissipation = 25.0;
	public double angle = 2.57;
	public double atanScale = 12.0;
	public double defaultMaxIterations = 4200.0;
	public double defaultCutoff = 2000.0;
	public double exponent = 1.4;
	public double vct = 0.2;
	public double bottomSize = 12.0;
	public double decay = 18.77;
	public double capacity = 2200.0;
	public double muFactor = 10.0;
	private boolean addKink = false;
	private boolean advSigmoid = false;

	private String kinkExpression = "LIMIT(KNK-V(G,K)*KNG,0,0.3)*(-ATAN((V(P,K)-KNPL)/KNSL)+ATAN((V(P,K)-KNPR)/KNSR))";
	public double filamentResistance = 10.0;
	public static JTextField filamentResistanceField;
	public double cathodePlateCap = 1.9e-12; // C3
	public static JTextField cathodePlateCapField;
	public double cgpValue = 1.3999999999999999e-12; // C2
	public static JTextField cgpField;
	public double cathodeGridCap = 3e-12; // C1
	public static JTextField cathodeGridCapField;
	public double ampStep = 0.25;
	public static JTextField ipMaxField;
	public double maxPlateVoltage = 750.0;
	public static JTextField builtInPotentialField;
	public int vgCount = 9;
	public static JTextField gridCountField;
	public double gridStep = 5.0;
	public static JTextField forwardVoltageField;
	public double gridStart = 0.0;

	private String buildNetlist3() {
		String netlistText = "\n"
			+ "C1 34 G {CCG} ; CATHODE-GRID \n"
			+ "C2 G  P {CGP} ; GRID=PLATE \n"
			+ "C3 34 P {CCP} ; CATHODE-PLATE \n"
			+ "D3 6 K1 DX ; FOR GRID CURRENT \n"
			+ "D4 7 K2 DX ; FOR GRID CURRENT \n"
			+ "RG1 G 6 {2*RGI} ; FOR GRID CURRENT \n"
			+ "RG2 G 7 {2*RGI} ; FOR GRID CURRENT \n"
			+ ".MODEL DX D(IS=1N RS=1 CJO=10PF TT=1N) \n"
			+ ".ENDS \n"
			+ "*$\n"
			+ "\n";

		// par is this same object, so every intercept assigned through it overwrites this
		// instance's own fields; calling the method twice blends from already changed values.
		PaintKIP par = this;

		// each parameter is made linear in the grid voltage between the two blended instances
		if (blendEnabled && blendMode == 2) {
			PaintKIP first = instances[0];
			PaintKIP second = instances[1];

			// The start voltage comes from boundsValue when plotBounds is set, otherwise from
			// gridStart.
			double firstStart = first.plotBounds != null ? first.boundsValue : first.gridStart;
			double secondStart;
			if (second.plotBounds != null) {
				secondStart = second.boundsValue;
			} else {
				// Without plotBounds the last curve's voltage is used: start 0, step 5, count 9
				// gives -45. If both starts are equal the double division yields Infinity or NaN
				// rather than throwing.
				secondStart = second.gridStart - second.gridStep * (double) second.vgCount;
			}

			double muSlope;
			muSlope = (second.muFactor - first.muFactor) / (secondStart - firstStart);
			par.muFactor = first.muFactor - muSlope * firstStart;
			// A slope within 1E-4 of zero leaves the text unchanged, but the intercept is still
			// assigned above.
			boolean negligible = muSlope > -1.0E-4D && muSlope < 1.0E-4D;
			// A '+' is written only for a non-negative slope.
			String replacement = "$1(MU" + (muSlope < 0.0D ? "" : "+") + this.formatValue(muSlope) + "*V(2,3))$2";
			// Inside "(MU+V(2,3))" the grid term is already present once, so its coefficient
			// becomes slope+1: MU+V+s*V = MU+(s+1)*V.
			String plusReplacement = "(MU" + (muSlope + 1.0D < 0.0D ? "" : "+") + this.formatValue(muSlope + 1.0D) + "*V(2,3))";
			if (!negligible) {
				// The placeholder pass must run first; it hides "(MU+V(2,3))" from the generic
				// pass, and the underscore after MU keeps (\W)MU(\W) from matching inside the
				// placeholder. The generic pattern needs a non-word character on both sides, so
				// the same letters inside longer names are not touched.
				netlistText = netlistText
					.replaceAll("\\(\\s*MU\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "MU_PLUS_VG_")
					.replaceAll("(\\W)MU(\\W)", replacement)
					.replaceAll("MU_PLUS_VG_", plusReplacement);
			}

			// Same blend for KG1, stored in capacity.
			double kg1Slope;
			kg1Slope = (second.capacity - first.capacity) / (secondStart - firstStart);
			par.capacity = first.capacity - kg1Slope * firstStart;
			negligible = kg1Slope > -1.0E-4D && kg1Slope < 1.0E-4D;
			replacement = "$1(KG1" + (kg1Slope < 0.0D ? "" : "+") + this.formatValue(kg1Slope) + "*V(2,3))$2";
			plusReplacement = "(KG1" + (kg1Slope + 1.0D < 0.0D ? "" : "+") + this.formatValue(kg1Slope + 1.0D) + "*V(2,3))";
			if (!negligible) {
				netlistText = netlistText
					.replaceAll("\\(\\s*KG1\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KG1_PLUS_VG_")
					.replaceAll("(\\W)KG1(\\W)", replacement)
					.replaceAll("KG1_PLUS_VG_", plusReplacement);
			}

			// Same blend for KP, stored in decay.
			double kpSlope;
			kpSlope = (second.decay - first.decay) / (secondStart - firstStart);
			par.decay = first.decay - kpSlope * firstStart;
			negligible = kpSlope > -1.0E-4D && kpSlope < 1.0E-4D;
			replacement = "$1(KP" + (kpSlope < 0.0D ? "" : "+") + this.formatValue(kpSlope) + "*V(2,3))$2";
			plusReplacement = "(KP" + (kpSlope + 1.0D < 0.0D ? "" : "+") + this.formatValue(kpSlope + 1.0D) + "*V(2,3))";
			if (!negligible) {
				netlistText = netlistText
					.replaceAll("\\(\\s*KP\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KP_PLUS_VG_")
					.replaceAll("(\\W)KP(\\W)", replacement)
					.replaceAll("KP_PLUS_VG_", plusReplacement);
			}

			// Same blend for KVB, stored in bottomSize.
			double kvbSlope;
			kvbSlope = (second.bottomSize - first.bottomSize) / (secondStart - firstStart);
			par.bottomSize = first.bottomSize - kvbSlope * firstStart;
			negligible = kvbSlope > -1.0E-4D && kvbSlope < 1.0E-4D;
			replacement = "$1(KVB" + (kvbSlope < 0.0D ? "" : "+") + this.formatValue(kvbSlope) + "*V(2,3))$2";
			plusReplacement = "(KVB" + (kvbSlope + 1.0D < 0.0D ? "" : "+") + this.formatValue(kvbSlope + 1.0D) + "*V(2,3))";
			if (!negligible) {
				netlistText = netlistText
					.replaceAll("\\(\\s*KVB\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KVB_PLUS_VG_")
					.replaceAll("(\\W)KVB(\\W)", replacement)
					.replaceAll("KVB_PLUS_VG_", plusReplacement);
			}

			// Same blend for VCT.
			double vctSlope;
			vctSlope = (second.vct - first.vct) / (secondStart - firstStart);
			par.vct = first.vct - vctSlope * firstStart;
			negligible = vctSlope > -1.0E-4D && vctSlope < 1.0E-4D;
			replacement = "$1(VCT" + (vctSlope < 0.0D ? "" : "+") + this.formatValue(vctSlope) + "*V(2,3))$2";
			plusReplacement = "(VCT" + (vctSlope + 1.0D < 0.0D ? "" : "+") + this.formatValue(vctSlope + 1.0D) + "*V(2,3))";
			if (!negligible) {
				netlistText = netlistText
					.replaceAll("\\(\\s*VCT\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "VCT_PLUS_VG_")
					.replaceAll("(\\W)VCT(\\W)", replacement)
					.replaceAll("VCT_PLUS_VG_", plusReplacement);
			}

			// Same blend for EX, stored in exponent.
			double exSlope;
			exSlope = (second.exponent - first.exponent) / (secondStart - firstStart);
			par.exponent = first.exponent - exSlope * firstStart;
			negligible = exSlope > -1.0E-4D && exSlope < 1.0E-4D;
			replacement = "$1(EX" + (exSlope < 0.0D ? "" : "+") + this.formatValue(exSlope) + "*V(2,3))$2";
			plusReplacement = "(EX" + (exSlope + 1.0D < 0.0D ? "" : "+") + this.formatValue(exSlope + 1.0D) + "*V(2,3))";
			if (!negligible) {
				netlistText = netlistText
					.replaceAll("\\(\\s*EX\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "EX_PLUS_VG_")
					.replaceAll("(\\W)EX(\\W)", replacement)
					.replaceAll("EX_PLUS_VG_", plusReplacement);
			}

			// Same blend for KNEE, stored in atanScale.
			double kneeSlope;
			kneeSlope = (second.atanScale - first.atanScale) / (secondStart - firstStart);
			par.atanScale = first.atanScale - kneeSlope * firstStart;
			negligible = kneeSlope > -1.0E-4D && kneeSlope < 1.0E-4D;
			replacement = "$1(KNEE" + (kneeSlope < 0.0D ? "" : "+") + this.formatValue(kneeSlope) + "*V(2,3))$2";
			plusReplacement = "(KNEE" + (kneeSlope + 1.0D < 0.0D ? "" : "+") + this.formatValue(kneeSlope + 1.0D) + "*V(2,3))";
			if (!negligible) {
				netlistText = netlistText
					.replaceAll("\\(\\s*KNEE\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KNEE_PLUS_VG_")
					.replaceAll("(\\W)KNEE(\\W)", replacement)
					.replaceAll("KNEE_PLUS_VG_", plusReplacement);}


		}

		String tubeName;
		String netlistTemplate;
		tubeName = buildTriodeSuffix();
		// Capacitances are emitted in pF and Ip_MAX in mA; the text after each value must stay in
		// that unit. The filament is split into four equal resistors, K1-33-34-35-K2, so RFIL 10
		// gives 2.5 per segment. The two triode halves hang on nodes 33 and 35, and C1 and C3 in
		// the tail attach at 34, the filament midpoint.
		netlistTemplate = " \n**** "
			+ normalizeDecimal(tubeName) + " Composite DHP *****************************************\n"
			+ "* Created on " + normalizeDecimal(timestamp()) + " using paint_kip.jar\n"
			+ "* www.tubecurves.example/tubeparams_image.htm\n"
			+ "* Plate Curves image file: " + normalizeDecimal(buildSummary()) + '\n'
			+ "* Data source link: <plate curves URL>\n"
			+ "*----------------------------------------------------------------------------------\n"
			+ ".SUBCKT DHP_" + normalizeDecimal(buildTriodeSuffix()) + " P G K1 K2 G2 ; Direct Filament Koren Pinout\n"
			+ "+ PARAMS: CCG=" + normalizeDecimal(cathodeGridCapText()) + "P  CGP=" + normalizeDecimal(gridPlateCapText()) + "P CCP=" + normalizeDecimal(cathodePlateCapText()) + "P RGI=" + normalizeDecimal(formatValue(defaultCutoff)) + " RFIL=" + normalizeDecimal(formatValue(filamentResistance)) + '\n'
			+ "+ MU=" + normalizeDecimal(formatValue(muFactor)) + " KG1=" + normalizeDecimal(formatValue(capacity)) + " KP=" + normalizeDecimal(formatValue(decay)) + " KVB=" + normalizeDecimal(formatValue(bottomSize)) + " KVC=" + normalizeDecimal(formatValue(angle)) + " VCT=" + normalizeDecimal(formatValue(vct)) + " EX=" + normalizeDecimal(formatValue(exponent)) + " KG2=" + normalizeDecimal(formatValue(defaultMaxIterations)) + " KNEE=" + normalizeDecimal(formatValue(atanScale)) + "  \n"
			+ "* Vp_MAX=" + normalizeDecimal(formatValue(maxPlateVoltage)) + " Ip_MAX=" + normalizeDecimal(ipMaxText()) + " Vg_step=" + normalizeDecimal(formatValue(gridStep)) + " Vg_start=" + normalizeDecimal(formatValue(gridStart)) + " Vg_count=" + normalizeDecimal(String.valueOf(this.vgCount)) + '\n'
			+ "* X_MIN=" + normalizeDecimal(String.valueOf(xMin)) + " Y_MIN=" + normalizeDecimal(String.valueOf(yMin)) + " X_SIZE=" + normalizeDecimal(String.valueOf(xSize)) + " Y_SIZE=" + normalizeDecimal(String.valueOf(plotHeight)) + " FSZ_X=" + normalizeDecimal(getWidthText()) + " FSZ_Y=" + normalizeDecimal(getHeightText()) + " XYGrid=" + normalizeDecimal(getVerboseText()) + '\n'
			+ "* Rp=" + normalizeDecimal(formatValue(plateResistance)) + " Vg_ac=" + normalizeDecimal(formatValue(defaultMaxVoltage)) + " P_max=" + normalizeDecimal(formatValue(maxDissipation)) + " Vg_qui=" + normalizeDecimal(formatValue(quiescentGridVoltage)) + " Vp_qui=" + normalizeDecimal(formatValue(quiescentPlateVoltage)) + " UL=" + normalizeDecimal(formatValue(defaultThreshold)) + " EG2=" + normalizeDecimal(formatValue(screenVoltage)) + " gridLevel2=" + normalizeDecimal(gridLevel2Text()) + " \n* showLoadLine=" + normalizeDecimal(showLoadLineText()) + " showIp=" + normalizeDecimal(showIpText()) + " isDHP=" + normalizeDecimal(buildOutputText()) + " isPP=" + normalizeDecimal(isPPText()) + " isAsymPP=" + normalizeDecimal(isAsymPPText()) + " isUL=" + normalizeDecimal(isULText()) + " showDissipLimit=" + normalizeDecimal(showDissipLimitText()) + " showIg1=" + normalizeDecimal(showIg1Text()) + " isInputSnapped=" + normalizeDecimal(inputSnappedText()) + " XYProjections=" + normalizeDecimal(xyProjectionsText()) + " harmonicPlot=" + normalizeDecimal(harmonicPlotText()) + " dissipPlot=" + normalizeDecimal(dissipPlotText())
			+ " \n"
			+ "*----------------------------------------------------------------------------------\n"
			+ "RFIL_LEFT    K1  33 {RFIL/4} ;; RFIL = K1-RFIL/4-33-RFIL/4-34-RFIL/4-35-RFIL/4-K2\n"
			+ "RFIL_MIDDLE1 33  34  {RFIL/4}\n"
			+ "RFIL_MIDDLE2 34  35 {RFIL/4}\n"
			+ "RFIL_RIGHT   35  K2 {RFIL/4}\n"
			+ buildKitNetlist("33", "1") + '\n'
			+ buildKitNetlist("35", "2") + '\n'
			+ this.buildPlateLines("33", "1") + '\n'
			+ this.buildPlateLines("35", "2")
			+ netlistText;
		return netlistTemplate;
	}


	/**
	 * Builds the plate and screen current sources for one filament half; index is the cathode node
	 * and n the suffix of that half's element and node names.
	 */
	private String buildPlateLines(String index, String n) {
		// This branch always uses K as the cathode and ignores index and n.
		if (advSigmoid) {
			PaintKIP par = this;
			String tail;
			String plateLines;
			if (this.addKink) {
				tail = " - V(22)}";
				if (blendEnabled && blendMode == 2) {
					tail = tail + "";
				}

				plateLines = this.gridNetlist()
					+ "\nRE21 21 0 1\n"
					+ "E21  21 0 VALUE={V(6)/KG1*V(9)} ; Ip with knee but no slope and no kink\n"
					+ "RE22 22 0 1 ; E22: kink curr deviation for plate\n"
					+ "E22  22 0 VALUE={V(21)*" + par.kinkExpression + "} \n"
					+ "G1   P K  VALUE={V(21)" + this.formatNumber("K") + " + V(22)}\n"
					+ "G2   G2 K  VALUE={V(6)/KG2*(KVC-V(9))"
					+ this.klamgTerm("K") + tail;
			} else {
				tail = "}";
				if (blendEnabled && blendMode == 2) {
					tail = tail + "";
				}

				plateLines = this.gridNetlist()
					+ "\nG1   P K  VALUE={V(6)/KG1*V(9)" + this.formatNumber("K")
					+ "}\nG2   G2 K  VALUE={V(6)/KG2*(KVC-V(9))"
					+ this.klamgTerm("K") + tail;
			}

			return plateLines;
		} else {
			// With the kink, E21 carries the plate current without the kink and E22 the kink
			// deviation. G1 adds the deviation to the plate and G2 subtracts it from the screen.
			return this.addKink ? "RE21 21 0 1\n" +
				"E21  21 0 VALUE={V(6)/KG1*" +
				this.atanTerm("K") +
				"} ; Ip with knee but no slope and no kink\n" +
				"RE22 22 0 1 ; E22: kink curr deviation for plate\n" +
				"E22  22 0 VALUE={V(21)*" +
				this.kinkExpression +
				"} \n" +
				"G1   P  K" + "  VALUE={V(21)" +
				this.formatNumber("K") +
				" + V(22)}\n" +
				"* Viktor Lomov screen current, see audioXpress 2/2011, " +
				"with slope and kink added\n" +
				"RE43 43 K 1G ; Dummy\n" +
				"E43  43 G2 VALUE={0} ; Dummy\n" +
				"G2   43 K  VALUE={V(6)/KG2*(KVC-" +
				this.atanTerm("K") +
				")" +
				this.klamgTerm("K") +
				"-V(22)}" :
				"G1" +
					n + "   P " +
					index + "  VALUE={V(6" +
					n + ")/KG1*" +
					this.atanTerm(index) +
					this.formatNumber(index) +
					"}\n" +
					"* Viktor Lomov screen current, see audioXpress 2/2011\n" +
					"RE4" +
					index + " 4" +
					index + " " + index + " 1G ; Dummy, per Viktor request\n" +
					"E4" +
					index + " 4" +
					index + "  4 VALUE={0} ; Dummy, per Viktor request\n" +
					"G4" +
					index + " 4" + index + " " + index + " VALUE={V(6" +
					n + ")/KG2*(KVC-" +
					this.atanTerm(index) +
					")" +
					this.klamgTerm(index) +
					"}";
		}
	}

	/**
	 * Marks an operating point with lines to both axes and labels its voltage and its current in
	 * mA; 0.05 A is labelled 50.
	 */
	private void drawMarker(Graphics g, double vA, double iA)
	{
		// Nothing is drawn unless the current is below ampStep, the Ip maximum in amperes.
		if (iA < ampStep) {
			g.drawLine(toScreenX(0.0), toIndex(iA), toScreenX(vA), toIndex(iA));
			g.drawLine(toScreenX(vA), toIndex(0.0), toScreenX(vA), toIndex(iA));
			// When built is set, the labels sit inside the plot area; otherwise they sit outside
			// it, next to the axes.
			if (built) {
				g.drawString(formatter.format(vA), toScreenX(vA) + 4, plotBottom - 4);
				g.drawString(formatter.format(iA * 1000), xMin + 4, toIndex(iA) - 2);
			} else {
				g.drawString(formatter.format(vA), toScreenX(vA) - 20, plotBottom + 14);
				g.drawString(formatter.format(iA * 1000), xMin - 40, toIndex(iA) + 4);
			}
		}
	}

	/**
	 * The entry fields are static, so every instance writes to the same field. Each setter skips
	 * the field while it is null, and resets its background to white after showing the new value.
	 */
	public final double setFilamentResistance(double m) {
		filamentResistance = m;
		if (filamentResistanceField != null) {
			filamentResistanceField.setText(formatValue(filamentResistance));
			filamentResistanceField.setBackground(Color.white);
		}
		return filamentResistance;
	}

	private String cathodePlateCapText() {
		return formatValue(cathodePlateCap / 1E-12);
	} // C3

	/**
	 * The field shows pF: 1.9e-12 is shown as 1.9.
	 */
	public final double setCathodePlateCap(double N) {
		cathodePlateCap = N;
		if (cathodePlateCapField != null) {
			cathodePlateCapField.setText(formatValue(cathodePlateCap / 1E-12));
			cathodePlateCapField.setBackground(Color.white);
		}
		return cathodePlateCap;
	}

	private String gridPlateCapText() {
		return formatValue(cgpValue / 1E-12);
	} // C2

	public final double setGridPlateCap(double b) {
		cgpValue = b;
		if (cgpField != null) {
			cgpField.setText(formatValue(cgpValue / 1E-12));
			cgpField.setBackground(Color.white);
		}
		return cgpValue;
	}

	private String cathodeGridCapText() {
		return formatValue(cathodeGridCap / 1E-12);
	} // C1

	public final double setCathodeGridCap(double f) {
		cathodeGridCap = f;
		if (cathodeGridCapField != null) {
			cathodeGridCapField.setText(formatValue(cathodeGridCap / 1E-12));
			cathodeGridCapField.setBackground(Color.white);
		}
		return cathodeGridCap;
	}

	private String ipMaxText() {
		return formatValue(ampStep / 0.001);
	}

	/**
	 * ampStep is in amperes and the field shows mA: 0.25 is shown as 250.
	 */
	public final double setIpMax(double u) {
		ampStep = u;
		if (ipMaxField != null) {
			ipMaxField.setText(formatValue(ampStep / 0.001));
			ipMaxField.setBackground(Color.white);
		}
		return ampStep;
	}

	public final double setMaxPlateVoltage(double l) {
		maxPlateVoltage = l;
		if (builtInPotentialField != null) {
			builtInPotentialField.setText(formatValue(maxPlateVoltage));
			builtInPotentialField.setBackground(Color.white);
		}
		return maxPlateVoltage;
	}

	/**
	 * vgCount, with gridStep and gridStart, sets the blend start voltage when plotBounds is null.
	 */
	public final int setGridCount(int gridCount) {
		vgCount = gridCount;
		if (gridCountField != null) {
			gridCountField.setText(String.valueOf(vgCount));
			gridCountField.setBackground(Color.white);
		}
		return vgCount;
	}

	public final double setGridStep(double gridStep) {
		this.gridStep = gridStep;
		if (forwardVoltageField != null) {
			forwardVoltageField.setText(formatValue(this.gridStep));
			forwardVoltageField.setBackground(Color.white);
		}
		return this.gridStep;
	}

}
