package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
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
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.border.Border;
import unnamed.ColorCancelAction;
import unnamed.ColorChangeListener;
import unnamed.ColorOkAction;
import unnamed.FieldMouseHandler;
import unnamed.FocusHandler;
import unnamed.KeyHandler;
import unnamed.NfbFieldWheelListener;
import unnamed.NfbScrollWheelListener;
import unnamed.ScrollMouseHandler;

public class PaintKIP extends Applet implements ActionListener, AdjustmentListener, ComponentListener, ItemListener,
		KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {

	/** The applet instances. */
	private static PaintKIP[] children;

	/** The panel background color. */
	public static Color panelColor = new Color(210, 210, 220);

	/** A lighter panel background color. */
	public static Color lighterPanelColor = new Color(220, 220, 230);

	/** Blend enabled check box. */
	private static JCheckBox blendCheckBox;

	public static int blendMode = 0;

	/** The delimiters. */
	private static String delimiters = " :=;|/{}+*\n\t";

	public static String sharedText;

	private static String savedText;

	private static boolean started = false;

	/** The yes button. */
	private JButton yesButton = new JButton("Yes");

	/** The confirm dialog. */
	public Dialog confirmDialog;

	/** The focus listener of the text fields. */
	private FocusListener focusHandler = new FocusHandler(this);

	/** The tube name. */
	private String tubeName;

	private static String cachedDefs = null;

	public static int panelWidth = 840;

	public static Hashtable cache = new Hashtable();

	/** The Constant loweredBorder. */
	public static final Border loweredBorder;

	/** The Constant palette. */
	public static final Color palette[];

	/** The number format. */
	private static DecimalFormat numberFormat;

	/** The key listener of the text fields. */
	private KeyListener keyHandler = new KeyHandler();

	/** The mouse listener of the scroll bars. */
	private MouseListener sliderMouseHandler = new ScrollMouseHandler();

	/** The mouse listener of the text fields. */
	private MouseListener fieldMouseHandler = new FieldMouseHandler();

	/** The frame. */
	public Frame frame;

	/** The label font. */
	private Font labelFont;

	private boolean built = false;

	private static String storedText;

	private static boolean firstOption;

	private static boolean secondOption;

	private static boolean thirdOption;

	private static Cursor hoverCursor;

	private static Cursor moveCursor2;

	/** The grid enabled check box. */
	private static JCheckBox gridCheckBox;

	public static boolean showGrid;

	private static double ceilingValue;

	private static double ampScale;

	/** The help dialog. */
	private JDialog helpDialog;

	/** The color chooser. */
	public JColorChooser colorChooser = null;

	/** The index of the edited preset color. */
	public int presetIndex;

	/** The current color. */
	public Color currentColor;

	/** The color chooser dialog. */
	public JDialog aboutDialog;

	/** The component whose color is edited. */
	public Component focusComponent;

	private static double mouseCurrent;

	private static double currentValue;

	private static double initialValue;

	private static double finalValue;

	private static double currentValue2;

	private static double gain2;

	private static Cursor defaultCursor;

	public double defaultTolerance = 0.04;

	/** The nfb label. */
	private static JLabel nfbLabel;

	/** The nfb text field. */
	public static JTextField field01;

	/** The nfb slider. */
	public static JScrollBar nfbScrollBar;

	private double base01 = defaultTolerance;

	private Panel controlPanel2;

	public double screenVoltage = 300.0;

	public static JTextField temperatureField;

	public static JScrollBar temperatureScroll;

	private double base02 = screenVoltage;

	public double defaultThreshold = 0.43;

	public static JTextField field03;

	public static JScrollBar tempCoefficientScrollBar;

	private double base03 = defaultThreshold;

	public double defaultGain = 1.0;

	public static JTextField field04;

	public static JScrollBar gainScroll;

	private double base04 = defaultGain;

	public double igex = 2.0;

	public static JTextField alphaFactorField;

	public static JScrollBar alphaFactorScrollBar;

	private double alphaFactorSaved = igex;

	public double igc = 8.0;

	public static JTextField betaFactorField;

	public static JScrollBar betaFactorScrollBar;

	private double base06 = igc;

	public double igb = 0.3;

	public static JTextField deltaFactorField;

	public static JScrollBar deltaFactorScrollBar;

	private double base07 = igb;

	public double iga = 0.001;

	public static JTextField capacitanceField;

	public static JScrollBar capacitanceScroll;

	private double base08 = iga;

	public double defaultOffset = -0.6;

	public static JTextField field09;

	public static JScrollBar gainOffsetScrollBar;

	private double base09 = defaultOffset;

	public double quiescentPlateVoltage = 300.0;

	public double quiescentGridVoltage = -20.0;

	public double defaultMinStep = 0.0003;

	public double defaultMinTime = 2e-06;

	public double exponent = 1.4;

	public double gammaRatio = 0.2;

	public double bottomSize = 12.0;

	public double decay = 18.77;

	public double capacity = 2200.0;

	public double muFactor = 10.0;

	private boolean addLocalNfb = false;

	/** Whether the plate voltage follows the given voltage instead of the fixed screen voltage. */
	private boolean plateFollowsGrid = false;

	public double ampStep = 0.25;

	public double maxPlateVoltage = 750.0;

	public int vgCount = 9;

	/**
	 * Sets the enable checked.
	 *
	 * @param checked
	 *            the new enable checked
	 */
	public static void setEnableChecked(boolean checked) {
		// gridCheckBox must already have been created; the static flag is set after the box is
		// updated.
		gridCheckBox.setSelected(checked);
		showGrid = checked;
	}

	/**
	 * Gets the preset color.
	 *
	 * @param index
	 *            the index
	 * @param target
	 *            the component
	 * @return the preset color
	 */
	private static final Color getPresetColor(int index, Component target) {
		// A negative index takes the target's own foreground. An index past the end of the palette
		// throws.
		if (index < 0)
			return target.getForeground();
		return palette[index];
	}

	/**
	 * Gets the lighter preset color.
	 *
	 * @param index
	 *            the index
	 * @param target
	 *            the component
	 * @return the lighter preset color
	 */
	private static final Color getLighterPresetColor(int index, Component target) {
		Color color = getPresetColor(index, target);
		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();
		// Each channel moves 80% of the way toward 255; for example, red 100 becomes 100 +
		// (int)(155·0.8) = 224.
		return new Color(Math.min(255, red + (int) ((255 - red) * 0.8)),
				Math.min(255, green + (int) ((255 - green) * 0.8)), Math.min(255, blue + (int) ((255 - blue) * 0.8)));
	}

	/**
	 * Shows the help text frame.
	 */
	public final void showHelp() {
		// The dialog is built only once. Later calls just show the existing one again.
		if (this.helpDialog == null) {
			JDialog dialog = this.helpDialog = new JDialog(this.frame, "Help");
			new Panel().setBackground(panelColor);
			String helpText = buildHelpText();
			TextArea textArea = new TextArea(helpText);
			textArea.setEditable(false);
			textArea.setFont(new Font("monospaced", 0, 12));
			dialog.add(textArea, "Center");
			dialog.setLocationRelativeTo(this.frame);
			// This call comes after setLocationRelativeTo and overrides it, so the dialog ends up
			// 100 px right of and below the frame's corner.
			dialog.setLocation(this.frame.getX() + 100, this.frame.getY() + 100);
			dialog.setSize(540, panelWidth);
			dialog.setVisible(true);
		}
		this.frame.setVisible(true);
		(this.helpDialog).show();
	}

	/**
	 * Edits one of the preset colors.
	 *
	 * @param index
	 *            the index
	 * @param target
	 *            the component
	 */
	public final void editPresetColor(int index, Component target) {
		// These are recorded before setColor below, because setColor can notify the
		// ColorChangeListener added here, and that listener reads this instance.
		this.focusComponent = target;
		this.presetIndex = index;
		this.currentColor = target.getForeground();
		// The chooser and its modal dialog are built once and reused for every preset. This method
		// does not show the dialog.
		if (this.colorChooser == null) {
			PaintKIP self = this;
			self.colorChooser = new JColorChooser();
			self.colorChooser.setPreviewPanel(new JPanel());
			self.colorChooser.getSelectionModel().addChangeListener(new ColorChangeListener(self));
			self.aboutDialog = JColorChooser.createDialog(null, "Adjust This Preset Color", true, self.colorChooser,
					new ColorOkAction(self), new ColorCancelAction(self));
			self.aboutDialog.setSize(430, 200);
		}
		this.colorChooser.setColor(this.currentColor);
	}

	/**
	 * Gets a text resource.
	 *
	 * @param filename
	 *            the filename
	 * @return the string for the text resource
	 */
	public final String loadTextResource(String filename) {
		// The return value is never null: on any failure it is this placeholder message instead of
		// the text.
		String result = "[text resource " + filename + " is empty or not found]";
		try {
			String filePath = "resources/" + filename;
			// look in the class path first, then in the file system
			InputStream inputStream = getClass().getClassLoader().getResourceAsStream(filePath);
			if (inputStream == null)
				inputStream = new FileInputStream(filePath);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			new ByteArrayOutputStream();
			String text = "";
			for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
				// Every line, including the last one, ends with "\n".
				text = text + line + "\n";
			}
			result = text;
		} catch (Exception exception) {
			System.out.println("-- got exception when reading from text resource: " + exception);
		}
		return result;
	}

	/**
	 * Writes a netlist resource into a zip stream, filling in the model.
	 *
	 * @param zipStream the output stream
	 * @param resourcePath the resource path
	 * @param netlistText the netlist text
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public final void writeNetlist(ZipOutputStream zipStream, String resourcePath, String netlistText)
			throws IOException {
		// The resource is looked up on the class path first and then as a relative file path.
		String filePath = new StringBuilder("resources/").append(resourcePath).toString();
		InputStream inputStream = null;
		try {
			inputStream = getClass().getClassLoader().getResourceAsStream(filePath);
			if (inputStream == null) {
				inputStream = new FileInputStream(filePath);
			}
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			// The entry is opened before any line is read. Because closeEntry is never called, the
			// next putNextEntry or close on the stream ends it. The text is buffered and written
			// in one piece at the end.
			zipStream.putNextEntry(new ZipEntry(resourcePath));
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			PrintWriter printWriter = new PrintWriter(byteStream);
			for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
				int paramIndex;
				// The whole line is replaced, so anything after the NAME marker is dropped.
				if (line.startsWith("SYMATTR Value NAME")) {
					line = new StringBuilder("SYMATTR Value TRIODE_").append(buildTriodeSuffix()).toString();
				} else if (line.startsWith("<X and Y scale>")) {
					printWriter.println(new StringBuilder("      X: (' ',0,0,").append(ceilingValue).append(",")
							.append(this.maxPlateVoltage).append(")").toString());
					line = new StringBuilder("      Amps: ('m',0,0,0,0,").append(ampScale).append(",")
							.append(this.ampStep).append(")").toString();
				} else if (line.startsWith("TEXT") && (paramIndex = line.indexOf("?MODEL?")) > 0 && netlistText != null) {
					// Newlines in the netlist become a literal backslash-n, so the whole netlist
					// fits on a single line.
					printWriter.println(line.substring(0, paramIndex) + " !" + netlistText.replace("\n", "\\n"));
					// The step runs from 0 to vgCount − 1 in steps of 1; with vgCount 9 that is
					// ticks 0 to 8.
					printWriter.println(new StringBuilder("TEXT -1072 152 Left 3 !.step param tick 0 ")
							.append(this.vgCount - 1).append(" 1").toString());
					// netlistText must contain both Vp_MAX= and X_MIN=. If either is missing,
					// substring throws, the catch below logs it, and none of the buffered text
					// reaches the zip.
					String paramsText = new StringBuilder("TEXT -1080 -128 Left 3 !.param ").append(netlistText
							.substring(netlistText.indexOf("Vp_MAX="), netlistText.indexOf("X_MIN="))).toString();
					// Text after the last newline is cut off, and the remaining lines are joined
					// with spaces. This throws too if the extracted part has no newline.
					line = paramsText.substring(0, paramsText.lastIndexOf("\n")).replace('\n', ' ').replace("*", " ");
				}
				printWriter.println(line);
			}
			printWriter.flush();
			zipStream.write(byteStream.toByteArray());
			inputStream.close();
		} catch (Exception exception) {
			System.out.println("-- fe: " + exception);
			exception.printStackTrace(System.out);
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	/**
	 * Solves the model for the voltage at the given current and voltage.
	 *
	 * @param plateCurrent
	 *            the plate current
	 * @param gridVoltage
	 *            the grid voltage
	 * @return the double
	 */
	private final double solveVoltage(double plateCurrent, double gridVoltage) {
		// The numerator removes a grid-voltage-proportional part scaled by defaultMinTime and
		// divides by (1 + defaultMinStep·gridVoltage), then by computeDerivative at the quiescent
		// grid voltage.
		double divisor = (plateCurrent - this.defaultMinTime * gridVoltage) / (1.0 + this.defaultMinStep * gridVoltage)
				/ computeDerivative(gridVoltage, this.quiescentGridVoltage);
		double resistance = computeResistance(gridVoltage);
		// Flooring the resistance at 0.001 keeps the next division finite when computeResistance
		// returns zero or a negative value.
		if (resistance < 0.001) {
			resistance = 0.001; // avoid dividing by zero
		}
		divisor /= resistance;
		// With plateFollowsGrid set, the voltage moves by defaultThreshold times the offset from
		// quiescentPlateVoltage; for example, 300 + 0.43·(320 − 300) = 308.6. Otherwise the fixed
		// screenVoltage is used.
		double plateVoltage = this.plateFollowsGrid
				? this.quiescentPlateVoltage
						+ this.defaultThreshold * (gridVoltage - this.quiescentPlateVoltage)
				: this.screenVoltage;
		double envelope = Math.exp(Math.pow(this.capacity / 2.0, 1.0 / this.exponent)
				* Math.pow(divisor, 1.0 / this.exponent) * this.decay / plateVoltage);
		// bottomSize keeps the root above zero even at zero plate voltage; at 300 V it gives
		// sqrt(12 + 90000) ≈ 300.02.
		double denom = Math.sqrt(this.bottomSize + plateVoltage * plateVoltage);
		double term1 = this.decay / this.muFactor + this.gammaRatio * this.decay / denom;
		double term2 = this.decay / denom;
		term1 = Math.exp(term1);
		term2 = Math.exp(term2);
		// Math.log(term2) gives back decay/denom, about 18.77/300.02 ≈ 0.0626 at 300 V. If
		// envelope is at most 1, the logarithm yields NaN or −Infinity, which callers must screen.
		double result = Math.log((envelope - 1.0) / term1) / Math.log(term2);
		if (this.addLocalNfb) {
			return result - plateVoltage * this.defaultTolerance;
		}
		return result;
	}

	/**
	 * Updates the operating point.
	 *
	 * @param xScreen
	 *            the x coordinate on screen
	 * @param yScreen
	 *            the y coordinate on screen
	 */
	private void updateOperatingPoint(int xScreen, int yScreen) {
		final double dv = 0.001;
		currentValue = fromScreenX(xScreen);
		mouseCurrent = fromScreenY(yScreen);
		// The range tests reject both infinities and NaN, because any comparison with NaN is
		// false. The statics below are updated and a repaint is requested only for a finite
		// solution.
		if ((initialValue = solveVoltage(mouseCurrent, currentValue)) != Double.NaN
				&& initialValue < Double.MAX_VALUE && initialValue > -Double.MAX_VALUE) {
			// This is a central difference with a 1 mV step on the second argument of kneeCurrent:
			// (f(v + 0.001) − f(v − 0.001)) / 0.002.
			finalValue = (kneeCurrent(currentValue, initialValue + dv)
					- kneeCurrent(currentValue, initialValue - dv)) / (dv * 2.0);
			// This is the reciprocal of the central difference on the first argument, so gain2 is
			// the product of the two slopes.
			currentValue2 = (dv * 2.0) / (kneeCurrent(currentValue + dv, initialValue)
					- kneeCurrent(currentValue - dv, initialValue));
			gain2 = finalValue * currentValue2;
			repaint();
		}
	}

	/**
	 * Sets the nfb.
	 *
	 * @param nfb
	 *            the nfb
	 */
	public final void setNfb(double nfb) {
		// The fields and bars are static and shared by every instance. The null checks let this
		// setter run before the controls are built.
		this.defaultTolerance = nfb;
		this.base01 = this.defaultTolerance;
		if (field01 != null) {
			field01.setText(formatValue(nfb));
			field01.setBackground(Color.white);
		}
		if (nfbScrollBar != null) {
			// The bar goes back to its starting value 100 each time a new base value is stored
			// above.
			nfbScrollBar.setValue(100);
		}
	}

	/**
	 * Builds the nfb controls.
	 */
	private void buildNfbControls() {
		// Both names refer to the same panel.
		Panel panel1 = this.controlPanel2;
		Panel panel2 = this.controlPanel2;
		// The controls are static, so they are built only by the first call across all instances.
		// Later calls only switch them on or off.
		if (nfbScrollBar == null) {
			cache.put("NFB", new Integer(16));
			nfbLabel = new JLabel("NFB", 2);
			nfbLabel.setBounds(8, 10, 60, 20);
			nfbLabel.setFont(this.labelFont);
			nfbLabel.setToolTipText(null);
			(field01 = new JTextField(formatValue(this.defaultTolerance), 6)).setBounds(66, 10, 60, 20);
			(field01).addActionListener(this);
			(field01).setDisabledTextColor(Color.gray);
			(field01).addFocusListener(this.focusHandler);
			(field01).addKeyListener(this.keyHandler);
			(field01).addMouseWheelListener(new NfbFieldWheelListener(this));
			(field01).addMouseListener(this.fieldMouseHandler);
			(field01).setName("NFB");
			(nfbScrollBar = new JScrollBar(0, 100, 7, 5, 250)).setBounds(130, 10, 270, 20);
			nfbScrollBar.addAdjustmentListener(this);
			nfbScrollBar.addMouseWheelListener(new NfbScrollWheelListener(this));
			nfbScrollBar.addMouseListener(this.sliderMouseHandler);
			rememberBarValue(nfbScrollBar, 16);
			panel1.add(nfbLabel);
			panel1.add(field01);
			panel2.add(nfbScrollBar);
		}
		if (this.addLocalNfb) {
			nfbScrollBar.setEnabled(true);
			(field01).setEnabled(true);
			nfbLabel.setEnabled(true);
		} else {
			nfbScrollBar.setEnabled(false);
			(field01).setEnabled(false);
			nfbLabel.setEnabled(false);
		}
	}

	/**
	 * Sets the fixed plate voltage.
	 *
	 * @param screenVoltage2
	 *            the plate supply voltage
	 */
	public final void setTemperature2(double screenVoltage2) {
		this.screenVoltage = screenVoltage2;
		this.base02 = this.screenVoltage;
		if (temperatureField != null) {
			temperatureField.setText(formatValue(screenVoltage2));
			temperatureField.setBackground(Color.white);
		}
		if (temperatureScroll != null) {
			temperatureScroll.setValue(100);
		}
	}

	/**
	 * Sets the coefficient by which the plate voltage follows the given voltage.
	 *
	 * @param defaultThreshold2
	 *            the coefficient
	 */
	public final void setTempCoefficient(double defaultThreshold2) {
		this.defaultThreshold = defaultThreshold2;
		this.base03 = this.defaultThreshold;
		if (field03 != null) {
			field03.setText(formatValue(defaultThreshold2));
			field03.setBackground(Color.white);
		}
		if (tempCoefficientScrollBar != null) {
			tempCoefficientScrollBar.setValue(100);
		}
	}

	/**
	 * Sets the lambda factor.
	 *
	 * @param defaultGain2
	 *            the lambda factor
	 */
	public final void setLambdaFactor(double defaultGain2) {
		this.defaultGain = defaultGain2;
		this.base04 = this.defaultGain;
		if (field04 != null) {
			field04.setText(formatValue(defaultGain2));
			field04.setBackground(Color.white);
		}
		if (gainScroll != null) {
			gainScroll.setValue(100);
		}
	}

	/**
	 * Sets the alpha factor.
	 *
	 * @param alphaFactor2
	 *            the alpha factor
	 */
	public final void setAlphaFactor(double alphaFactor2) {
		this.igex = alphaFactor2;
		this.alphaFactorSaved = this.igex;
		if (alphaFactorField != null) {
			alphaFactorField.setText(formatValue(alphaFactor2));
			alphaFactorField.setBackground(Color.white);
		}
		if (alphaFactorScrollBar != null) {
			alphaFactorScrollBar.setValue(100);
		}
	}

	/**
	 * Sets the beta factor.
	 *
	 * @param betaFactor2
	 *            the beta factor
	 */
	public final void setBetaFactor(double betaFactor2) {
		this.igc = betaFactor2;
		this.base06 = this.igc;
		if (betaFactorField != null) {
			betaFactorField.setText(formatValue(betaFactor2));
			betaFactorField.setBackground(Color.white);
		}
		if (betaFactorScrollBar != null) {
			betaFactorScrollBar.setValue(100);
		}
	}

	/**
	 * Sets the delta factor.
	 *
	 * @param deltaFactor2
	 *            the delta factor
	 */
	public final void setDeltaFactor(double deltaFactor2) {
		this.igb = deltaFactor2;
		this.base07 = this.igb;
		if (deltaFactorField != null) {
			deltaFactorField.setText(formatValue(deltaFactor2));
			deltaFactorField.setBackground(Color.white);
		}
		if (deltaFactorScrollBar != null) {
			deltaFactorScrollBar.setValue(100);
		}
	}

	/**
	 * Sets the epsilon.
	 *
	 * @param epsilon2
	 *            the epsilon
	 */
	public final void setEpsilon(double epsilon2) {
		this.iga = epsilon2;
		this.base08 = this.iga;
		if (capacitanceField != null) {
			capacitanceField.setText(formatValue(epsilon2));
			capacitanceField.setBackground(Color.white);
		}
		if (capacitanceScroll != null) {
			capacitanceScroll.setValue(100);
		}
	}

	/**
	 * Sets the gain offset.
	 *
	 * @param kappa2
	 *            the gain offset
	 */
	public final void setGainOffset(double kappa2) {
		this.defaultOffset = kappa2;
		this.base09 = this.defaultOffset;
		if (field09 != null) {
			field09.setText(formatValue(kappa2));
			field09.setBackground(Color.white);
		}
		if (gainOffsetScrollBar != null) {
			gainOffsetScrollBar.setValue(100);
		}
	}
}
