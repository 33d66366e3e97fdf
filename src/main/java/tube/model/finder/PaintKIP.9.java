package tube.model.finder;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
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
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import unnamed.A2MouseListener;
import unnamed.A2WheelListener;
import unnamed.BlendToggleListener;
import unnamed.CycleItemActionListener;
import unnamed.DissipationMouseListener;
import unnamed.DissipationWheelListener;
import unnamed.ForegroundToggleListener;
import unnamed.GridCurrentMouseListener;
import unnamed.GridCurrentWheelListener;
import unnamed.GridMouseListener;
import unnamed.GridWheelListener;
import unnamed.HarmonicPlotMouseListener;
import unnamed.HarmonicPlotWheelListener;
import unnamed.ImageDropTarget;
import unnamed.IpAndIg2MouseListener;
import unnamed.IpAndIg2WheelListener;
import unnamed.LoadLineMouseListener;
import unnamed.LoadLineWheelListener;
import unnamed.PlateCurrentMouseListener;
import unnamed.PlateCurrentWheelListener;
import unnamed.PreviousItemAction;
import unnamed.PushPullMouseListener;
import unnamed.PushPullWheelListener;
import unnamed.ResultsMouseListener;
import unnamed.ResultsWheelListener;
import unnamed.ScreenCurrentMouseListener;
import unnamed.ScreenCurrentWheelListener;
import unnamed.TriodeModelMouseListener;
import unnamed.TriodeModelWheelListener;
import unnamed.TriodeStrappedMouseListener;
import unnamed.TriodeStrappedWheelListener;
import unnamed.XYProjectionsMouseListener;
import unnamed.XYProjectionsWheelListener;

/**
 * Applet that plots a tube model over a background image, or alone when there is none, with one
 * control panel shared by all instances through static fields.
 */
public class PaintKIP extends Applet
		implements ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener, MouseListener,
		MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {
	private static PaintKIP[] instances;
	private JTextField inputField;
	public static Color panelColor = new Color(210, 210, 220);
	public static Color backgroundColor = new Color(220, 220, 230);
	private static EtchedBorder etchedBorder = new EtchedBorder(1, PaintKIP.panelColor, PaintKIP.panelColor);
	private static JCheckBox blendCheckBox;
	public static boolean blendEnabled = false;
	private static JLabel statusLabel;
	private static String delimiters = " :=;|/{}+*\n\t";
	public static String tokenDelimiters;
	private static String lookAndFeel;
	private static boolean coloredBorders = false;
	public String tabToolTip;
	private String tabTitle;
	public BufferedImage backgroundImage;
	private static String paramText = null;
	private static int frameWidth = 740;
	public static int frameHeight = 840;
	private int plotMargin;
	private int leftMargin;
	private int topMargin;
	public static Hashtable paramIndex = new Hashtable<>();
	private static int lineHeight = 14;
	private static int controlsY = 120;
	private static int labelWidth = 65;
	/**
	 * Indexed by the trace color slots 0 to 11 assigned in init.
	 */
	public static final Color[] palette;
	private static Color[] buttonColors;
	public int gridColorIndex = 1;
	public static String[] tabSources;
	public Frame frame;
	private Font labelFont;
	private Font smallFont;
	private FontMetrics fontMetrics;
	private boolean noImage = false;
	private static String bannerText;
	private static Cursor hoverCursor;
	private static Cursor dragCursor;
	private static Cursor moveCursor;
	public static JButton gridButton;
	private static JButton modelButton;
	private static JButton optionsButton;
	private static JCheckBox gridCheckBox;
	private static Label scriptLabel;
	private static Panel controlPanel;
	public static boolean showGrid;
	private static Cursor muCursor;
	private static Cursor kg1Cursor;
	private static Cursor muKg1Cursor;
	private static Cursor kpCursor;
	private static Cursor kvbCursor;
	private static Cursor exCursor;
	private static Cursor ipMaxCursor;
	private static Cursor vpMaxCursor;
	private static double scaleFactor;
	/**
	 * Snapshots of these values taken when the instance is constructed, before init runs.
	 */
	private double initialQuiescentGridVoltage = quiescentGridVoltage;
	private double initialDefaultBandwidth = defaultBandwidth;
	private double initialAngle = angle;
	private double initialReferenceValue = referenceValue;
	private double initialBottomSize = bottomSize;
	private double initialDecay = decay;
	private double initialCapacity = capacity;
	private double initialMuFactor = muFactor;
	private static JCheckBox triodeModelCheckBox;
	public boolean showTriodeModel = false;
	public static JButton triodeModelButton;
	public static int triodeModelColor;
	private static JCheckBox triodeStrappedCheckBox;
	public boolean showTriodeStrapped = false;
	public static JButton triodeStrappedButton;
	public static int triodeStrappedColor;
	private static JCheckBox ipAndIg2CheckBox;
	public boolean showIpAndIg2 = false;
	public static JButton ipAndIg2Button;
	public static int ipAndIg2Color;
	private static JCheckBox screenCurrentCheckBox;
	public boolean showScreenCurrent = false;
	public static JButton screenCurrentButton;
	public static int screenCurrentColor;
	public boolean showResults = true;
	public static int resultsColor;
	private static JCheckBox resultsCheckBox;
	public static JButton resultsButton;
	public boolean showHarmonicPlot = true;
	public static int harmonicPlotColor;
	private static JCheckBox harmonicPlotCheckBox;
	public static JButton harmonicPlotButton;
	public boolean showXYProjections = false;
	public static int xyProjectionsColor;
	private static JCheckBox xyProjectionsCheckBox;
	public static JButton xyProjectionsButton;
	private static JCheckBox loadLineCheckBox;
	/**
	 * Copies noImage at construction, when it is still false, so this always starts false; init
	 * sets it again after loading the image.
	 */
	public boolean showLoadLine = noImage;
	public static JButton loadLineButton;
	public static int loadLineColor;
	private static JCheckBox inputSnappedCheckBox;
	private static JCheckBox localNfbCheckBox;
	private static JCheckBox loadAndFitCheckBox;
	private static JCheckBox dissipationPlotCheckBox;
	private static JCheckBox dissipationCheckBox;
	public boolean showDissipation = true;
	public static JButton dissipationButton;
	public static int dissipationColor;
	private static JCheckBox gridCurrentCheckBox;
	public boolean showGridCurrent = false;
	public static JButton gridCurrentButton;
	public static int gridCurrentColor;
	private static JCheckBox gridLevel2CheckBox;
	private static JCheckBox pushPullCheckBox;
	public boolean showPushPull = false;
	public static JButton pushPullButton;
	public static int pushPullColor;
	private static JCheckBox asymPushPullCheckBox;
	public static JButton a2Button;
	public static int a2Color;
	private static JCheckBox plateCurrentCheckBox;
	public boolean showPlateCurrent = true;
	public static JButton plateCurrentButton;
	public static int plateCurrentColor;
	private static JCheckBox dhpCheckBox;
	private static JCheckBox ultraLinearCheckBox;
	private static JCheckBox kinkCheckBox;
	private static JCheckBox kneeSlopeCheckBox;
	private static JCheckBox advKneeSlopeCheckBox;
	private static int[] rowOffsets;
	private double upperLimit = 1E09;
	public double ampStep = 0.25;
	public double maxPlateVoltage = 750.0;
	public double gridStep = 5.0;
	private static double coefA;
	private static double coefB;
	private static double coefC;
	private static double coefD;
	private static double coefE;

	/**
	 * Builds the window, parses the parameters, loads the image and sizes the plot, lays out the
	 * control panel, shows the frame, then applies the parameters again.
	 */
	@Override
	public void init() {
		Frame window;
		(window = new Frame("Paint KIP: Sync Image and Model")).add("Center", this);
		this.frame = window;
		this.labelFont = new Font("Arial", 0, 14);
		this.smallFont = new Font("Arial", 0, 10);
		this.frame.setFont(this.labelFont);
		this.frame.addWindowListener(this);
		this.fontMetrics = this.frame.getFontMetrics(this.labelFont);
		// The line height comes from the 14-pt Arial metrics, replacing the default of 14.
		lineHeight = this.fontMetrics.getHeight();
		// a comma is only a token separator where it is not the decimal separator
		if (((DecimalFormat) DecimalFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator() == ',') {
			tokenDelimiters = delimiters;
		} else {
			tokenDelimiters = new StringBuilder(",").append(delimiters).toString();
		}
		// Names of script parameters mapped to their slot indices. Each key must map to one slot;
		// a second put with the same key replaces the first. Trace and option controls register
		// slots 60 to 82 further down.
		PaintKIP.paramIndex.put("X_SIZE", 0);
		PaintKIP.paramIndex.put("Y_SIZE", 1);
		PaintKIP.paramIndex.put("X_MIN", 2);
		PaintKIP.paramIndex.put("Y_MIN", 3);
		PaintKIP.paramIndex.put("FSZ_X", 4);
		PaintKIP.paramIndex.put("FSZ_Y", 5);
		PaintKIP.paramIndex.put("XYGrid", 6);
		// Parameters are parsed once here, before the look and feel, image and controls are set
		// up, and again after the window is shown, with the same text and delimiters.
		if (PaintKIP.paramText != null) {
			this.loadParams(new StringTokenizer(PaintKIP.paramText, tokenDelimiters), PaintKIP.paramText);
		}
		// "SYS" selects the platform look and feel, "CROSS" the cross-platform one; any other
		// value keeps the current one. Any exception leaves the look and feel as it was and init
		// continues.
		try {
			if (PaintKIP.lookAndFeel != null) {
				if (PaintKIP.lookAndFeel.equals("SYS")) {
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				} else if (PaintKIP.lookAndFeel.equals("CROSS")) {
					UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
				}
			}
		} catch (final Exception ex) {
		}
		// One lighter button color per palette slot; the 12 must cover every trace color slot
		// assigned below.
		PaintKIP.buttonColors = new Color[12];
		for (int i = 0; i < 12; ++i) {
			PaintKIP.buttonColors[i] = getLighterPresetColor(i, PaintKIP.gridButton);
		}
		// palette slot of each trace
		PaintKIP.plateCurrentColor = 0;
		PaintKIP.a2Color = 1;
		PaintKIP.pushPullColor = 2;
		PaintKIP.gridCurrentColor = 3;
		PaintKIP.dissipationColor = 4;
		PaintKIP.loadLineColor = 5;
		PaintKIP.xyProjectionsColor = 6;
		PaintKIP.harmonicPlotColor = 7;
		PaintKIP.resultsColor = 8;
		PaintKIP.screenCurrentColor = 9;
		PaintKIP.ipAndIg2Color = 10;
		PaintKIP.triodeStrappedColor = 11;
		PaintKIP.triodeModelColor = 0;
		this.setLayout(new BorderLayout());
		this.loadImage();
		// Frame size follows the image; -1 in both marks "no image" for the check below.
		if (this.backgroundImage != null) {
			PaintKIP.frameWidth = this.backgroundImage.getWidth(this);
			PaintKIP.frameHeight = this.backgroundImage.getHeight(this);
		} else {
			PaintKIP.frameHeight = -1;
			PaintKIP.frameWidth = -1;
		}
		this.frame.setDropTarget(new ImageDropTarget(this));
		if (PaintKIP.frameWidth == -1) {
			// no background image: plot the model alone
			this.noImage = true;
			// The left margin must fit the current-axis label, ampStep in mA (0.25 gives 250 mA)
			// plus 6 px.
			this.leftMargin = 6 + this.textWidth(formatValue(this.ampStep * 1000.0) + "mA");
			this.topMargin = 20;
			this.setPlotSize(560, 510);
			PaintKIP.showGrid = true;
			this.gridColorIndex = 7;
			// Net result of these steps without an image: frameWidth 760 - 50 = 710, frameHeight
			// 698, and the second setPlotSize call supplies 560 x 590.
			PaintKIP.frameWidth = 760;
			PaintKIP.frameHeight = 590;
			PaintKIP.frameHeight = 698;
			PaintKIP.frameWidth -= 50;
			this.setPlotSize(560, 590);
		} else {
			this.gridColorIndex = 0;
			// An image narrower or shorter than 30 px falls back to 700 or 500 in that dimension.
			if (PaintKIP.frameWidth < 30) {
				PaintKIP.frameWidth = 700;
			}
			if (PaintKIP.frameHeight < 30) {
				PaintKIP.frameHeight = 500;
			}
			this.leftMargin = 20;
			// Top margin is 10% of the image height, e.g. 480 px gives 48.
			this.topMargin = (int) (PaintKIP.frameHeight * 0.1);
			this.setPlotSize(400, 300);
		}
		final Toolkit toolkit = Toolkit.getDefaultToolkit();
		// The hot spot (0, 0) makes the top-left corner of each cursor image the pointer position.
		final Point hotSpot = new Point(0, 0);
		PaintKIP.muCursor = toolkit.createCustomCursor(this.loadResourceImage(toolkit, "mu.gif"), hotSpot,
				"MU Cursor");
		PaintKIP.muKg1Cursor = toolkit.createCustomCursor(this.loadResourceImage(toolkit, "mukg1.gif"), hotSpot,
				"MU/KG1 Cursor");
		PaintKIP.kg1Cursor = toolkit.createCustomCursor(this.loadResourceImage(toolkit, "kg1.gif"), hotSpot,
				"KG1 Cursor");
		PaintKIP.kpCursor = toolkit.createCustomCursor(this.loadResourceImage(toolkit, "kp.gif"), hotSpot,
				"KP Cursor");
		PaintKIP.kvbCursor = toolkit.createCustomCursor(this.loadResourceImage(toolkit, "kvb.gif"), hotSpot,
				"KVB Cursor");
		PaintKIP.exCursor = toolkit.createCustomCursor(this.loadResourceImage(toolkit, "ex.gif"), hotSpot,
				"EX Cursor");
		PaintKIP.ipMaxCursor = toolkit.createCustomCursor(this.loadResourceImage(toolkit, "ip.gif"), hotSpot,
				"Ip_MAX Cursor");
		PaintKIP.vpMaxCursor = toolkit.createCustomCursor(this.loadResourceImage(toolkit, "vp.gif"), hotSpot,
				"Vp_MAX Cursor");
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		this.addComponentListener(this);
		this.addMouseWheelListener(this);
		this.addKeyListener(this);
		// These replace the static defaults 65 and 120 before any control is placed.
		PaintKIP.labelWidth = 112;
		PaintKIP.controlsY = 466;
		// The field initializer for showLoadLine ran while noImage was still false, so the
		// loadline is switched on here once the image check has set noImage.
		if (this.noImage) {
			this.showLoadLine = true;
		}
		final Panel panel;
		// The BorderLayout is replaced by a null layout at once, so every control on this panel is
		// placed by absolute bounds.
		PaintKIP.controlPanel = panel = new Panel(new BorderLayout(0, 10));
		panel.setLayout(null);
		panel.setSize(400, 600);
		panel.setBackground(PaintKIP.panelColor);
		this.add("East", panel);
		PaintKIP.modelButton = this.addButton(panel, "Model", new Point(6, 6), "Generate SPICE model", 20);
		(PaintKIP.optionsButton = this.addButton(panel, "heaven.gif", new Point(370, 6), "Controls,Options,Setings",
				15)).setBorder(null);
		PaintKIP.gridCheckBox = this.addCheckBox(PaintKIP.showGrid, null, 60, 8);
		panel.add(PaintKIP.gridCheckBox);
		PaintKIP.gridCheckBox.addItemListener(new ForegroundToggleListener(this));
		// The panel foreground carries the grid color while the grid controls are made and goes
		// back to black once they are added.
		panel.setForeground(getPresetColor(this.gridColorIndex, PaintKIP.gridButton));
		(PaintKIP.gridButton = this.addTipButton("XY Grid", 80, 8, "Plot grid: on/off or change color"))
				.setForeground(getPresetColor(this.gridColorIndex, PaintKIP.gridButton));
		PaintKIP.gridButton.setBorder(PaintKIP.etchedBorder);
		panel.add(PaintKIP.gridButton);
		panel.setForeground(Color.black);
		// Script field starts as max plate voltage, amp step in mA and grid step, i.e. the values
		// 750, 250 and 5.
		this.inputField = new JTextField(formatValue(this.maxPlateVoltage) + " " + formatValue(this.ampStep * 1000.0)
				+ " " + formatValue(this.gridStep), 24);
		this.inputField.setName("<<script>>");
		this.inputField.addActionListener(this);
		panel.add(PaintKIP.scriptLabel = new Label("Script", 0));
		panel.add(this.inputField);
		// The trace rows below are placed with rowOffsets; row 7 holds the kink and knee options,
		// row 6 the Ip+Ig2 and triode traces.
		this.addInputFields();
		// The static controls are built only on the first init and reused by later instances,
		// which only add them to their own panel. Their listeners keep the instance that created
		// them, and the paramIndex keys 60 to 82 are registered only on that first pass.
		if (PaintKIP.plateCurrentCheckBox == null) {
			PaintKIP.plateCurrentCheckBox = this.addTraceCheckBox(this.showPlateCurrent, true, 0, rowOffsets[0]);
			PaintKIP.paramIndex.put("showIp", 77);
			(PaintKIP.plateCurrentButton = this.addTabButton("Plate Current", 16, rowOffsets[0]))
					.setForeground(this.showPlateCurrent ? palette[plateCurrentColor] : Color.GRAY);
			// The border takes the trace color only with coloredBorders; otherwise it matches the
			// panel and does not show.
			final Color color = coloredBorders ? palette[plateCurrentColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(1, color, color);
			PaintKIP.plateCurrentButton.setBorder(border);
			PaintKIP.plateCurrentButton.addMouseWheelListener(new PlateCurrentWheelListener(this));
			PaintKIP.plateCurrentButton.addMouseListener(new PlateCurrentMouseListener(this));
			PaintKIP.dhpCheckBox = this.addCheckBoxWithTip(false, "DHP", 64, 8,
					"Generated Composite Directly Heated Model<br>with two pins for filament having resistance RFIL");
			PaintKIP.paramIndex.put("isDHP", 78);
			PaintKIP.ultraLinearCheckBox = this.addCheckBoxWithTip(false, "UltraLinear", 156, rowOffsets[0],
					"Switch to Ultra-Linear connection mode<br>with ultra linear tap UL");
			PaintKIP.paramIndex.put("isUL", 79);
			PaintKIP.kinkCheckBox = this.addCheckBoxWithTip(false, "Kink", 120, rowOffsets[7],
					"Set  curve's 'kink' or 'dent'.<br>Use these additional controls to fit curves with visible 'kink' or 'dent'<br>such as what is common for most tetrodes and due to secondary emission.");
			PaintKIP.paramIndex.put("addKink", 80);
			PaintKIP.kneeSlopeCheckBox = this.addCheckBoxWithTip(false, "Knee/Slope", 170, rowOffsets[7],
					"set sharper knee of the curves with fast transition to 'flat top',<br>which is more suitable for many beam tetrodes.<br>also, can be used to fit certain pentodes with very inclined front slope of the curves.<br>Note: the slope is grid-bias-dependent (more inclined with more negative Vg).<br>If this is not a good fit, you may try activating 'Adv Knee,Slope'");
			PaintKIP.paramIndex.put("isTanhKnee", 81);
			PaintKIP.advKneeSlopeCheckBox = this.addCheckBoxWithTip(false, "Adv Knee,Slope", 270, rowOffsets[7],
					"pop up panel with additional controls");
			PaintKIP.paramIndex.put("advSigmoid", 82);
		}
		panel.add(PaintKIP.plateCurrentCheckBox);
		panel.add(PaintKIP.plateCurrentButton);
		panel.add(PaintKIP.dhpCheckBox);
		panel.add(PaintKIP.ultraLinearCheckBox);
		panel.add(PaintKIP.kinkCheckBox);
		panel.add(PaintKIP.kneeSlopeCheckBox);
		panel.add(PaintKIP.advKneeSlopeCheckBox);
		if (PaintKIP.a2Button == null) {
			(PaintKIP.a2Button = this.addTabButton("A2", 110, rowOffsets[0]))
					.setForeground(this.showPlateCurrent ? palette[a2Color] : Color.GRAY);
			final Color color = coloredBorders ? palette[a2Color] : panelColor;
			final EtchedBorder border = new EtchedBorder(1, color, color);
			PaintKIP.a2Button.setBorder(border);
			PaintKIP.a2Button.addMouseWheelListener(new A2WheelListener(this));
			PaintKIP.a2Button.addMouseListener(new A2MouseListener(this));
		}
		panel.add(PaintKIP.a2Button);
		if (PaintKIP.pushPullCheckBox == null) {
			PaintKIP.pushPullCheckBox = this.addTraceCheckBox(this.showPushPull, false, 230, rowOffsets[4]);
			PaintKIP.paramIndex.put("isPP", 75);
			(PaintKIP.pushPullButton = this.addTabButton("PP", 248, rowOffsets[4]))
					.setForeground(this.showPushPull ? palette[pushPullColor] : Color.GRAY);
			final Color color = coloredBorders ? palette[pushPullColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(1, color, color);
			PaintKIP.pushPullButton.setBorder(border);
			PaintKIP.pushPullButton.addMouseWheelListener(new PushPullWheelListener(this));
			PaintKIP.pushPullButton.addMouseListener(new PushPullMouseListener(this));
			PaintKIP.asymPushPullCheckBox = this.addSizedCheckBox(false, "Asym", 280, rowOffsets[4], 70,
					"Asymmetric drive mode");
			PaintKIP.paramIndex.put("isAsymPP", 76);
		}
		panel.add(PaintKIP.pushPullCheckBox);
		panel.add(PaintKIP.pushPullButton);
		panel.add(PaintKIP.asymPushPullCheckBox);
		if (PaintKIP.gridCurrentCheckBox == null) {
			PaintKIP.gridCurrentCheckBox = this.addTraceCheckBox(this.showGridCurrent, false, 0, rowOffsets[1]);
			PaintKIP.paramIndex.put("showIg1", 73);
			(PaintKIP.gridCurrentButton = this.addTabButton("Grid Current", 16, rowOffsets[1]))
					.setForeground(this.showGridCurrent ? palette[gridCurrentColor] : Color.GRAY);
			final Color color = coloredBorders ? palette[gridCurrentColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(1, color, color);
			PaintKIP.gridCurrentButton.setBorder(border);
			PaintKIP.gridCurrentButton.addMouseWheelListener(new GridCurrentWheelListener(this));
			PaintKIP.gridCurrentButton.addMouseListener(new GridCurrentMouseListener(this));
			PaintKIP.gridLevel2CheckBox = this.addCheckBoxWithTip(false, "Level 2", 110, rowOffsets[1],
					"Advanced Grid Current.<br>This is an extension of the classic Koren Improved Pentode's DX+RGI grid current.<br>The Advanced grid current is based on Child's law and is Plate-voltage-dependent.<br>Use the parameters on the pop-up box.");
			PaintKIP.paramIndex.put("gridLevel2", 74);
		}
		panel.add(PaintKIP.gridCurrentCheckBox);
		panel.add(PaintKIP.gridCurrentButton);
		panel.add(PaintKIP.gridLevel2CheckBox);
		if (PaintKIP.dissipationCheckBox == null) {
			PaintKIP.dissipationCheckBox = this.addTraceCheckBox(this.showDissipation, true, 0, rowOffsets[2]);
			PaintKIP.paramIndex.put("showDissipLimit", 72);
			(PaintKIP.dissipationButton = this.addTabButton("Dissipation", 16, rowOffsets[2]))
					.setForeground(this.showDissipation ? palette[dissipationColor] : Color.GRAY);
			final Color color = coloredBorders ? palette[dissipationColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(1, color, color);
			PaintKIP.dissipationButton.setBorder(border);
			PaintKIP.dissipationButton.addMouseWheelListener(new DissipationWheelListener(this));
			PaintKIP.dissipationButton.addMouseListener(new DissipationMouseListener(this));
		}
		panel.add(PaintKIP.dissipationCheckBox);
		panel.add(PaintKIP.dissipationButton);
		if (PaintKIP.loadLineCheckBox == null) {
			PaintKIP.loadLineCheckBox = this.addTraceCheckBox(this.showLoadLine, this.noImage, 0, rowOffsets[3]);
			PaintKIP.paramIndex.put("showLoadLine", 67);
			(PaintKIP.loadLineButton = this.addTabButton("Loadline for load Rp", 16, rowOffsets[3]))
					.setForeground(this.showLoadLine ? palette[loadLineColor] : Color.GRAY);
			final Color color = coloredBorders ? palette[loadLineColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(1, color, color);
			PaintKIP.loadLineButton.setBorder(border);
			PaintKIP.loadLineButton.addMouseWheelListener(new LoadLineWheelListener(this));
			PaintKIP.loadLineButton.addMouseListener(new LoadLineMouseListener(this));
			PaintKIP.inputSnappedCheckBox = this.addCheckBox(true, "Vg span", 156, rowOffsets[3]);
			PaintKIP.paramIndex.put("isInputSnapped", 68);
			PaintKIP.localNfbCheckBox = this.addCheckBoxWithTip(false, "NFB", 156, rowOffsets[2], "Add Local NFB");
			PaintKIP.paramIndex.put("addLocalNFB", 69);
			PaintKIP.loadAndFitCheckBox = this.addCheckBoxWithTip(false, "unlock SPICE params", 230, rowOffsets[2],
					"Allow changes to SPICE model prameters MU KG1 etc <br>when fitting the operation point and loadline.");
			PaintKIP.paramIndex.put("loadAndFit", 70);
			PaintKIP.dissipationPlotCheckBox = this.addCheckBoxWithTip(false, "Dissipation Plot", 230, rowOffsets[3],
					"Display small plot that shows plate dissipation<br>for Vg ranging from 0 to Vin.");
			PaintKIP.paramIndex.put("dissipPlot", 71);
		}
		panel.add(PaintKIP.loadLineCheckBox);
		panel.add(PaintKIP.loadLineButton);
		panel.add(PaintKIP.inputSnappedCheckBox);
		panel.add(PaintKIP.localNfbCheckBox);
		panel.add(PaintKIP.loadAndFitCheckBox);
		panel.add(PaintKIP.dissipationPlotCheckBox);
		if (PaintKIP.screenCurrentCheckBox == null) {
			PaintKIP.screenCurrentCheckBox = this.addTipCheckBox(230, rowOffsets[1],
					"Screen Grid (aka \"grid #2\") Current, mA.");
			PaintKIP.paramIndex.put("showIg2", 63);
			(PaintKIP.screenCurrentButton = this.addTipButton("Screen Current", 246, rowOffsets[1],
					"Screen Grid (aka \"grid #2\") Current, mA."))
					.setForeground(this.showScreenCurrent ? palette[screenCurrentColor] : Color.GRAY);
			final Color color = coloredBorders ? palette[screenCurrentColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(1, color, color);
			PaintKIP.screenCurrentButton.setBorder(border);
			PaintKIP.screenCurrentButton.addMouseWheelListener(new ScreenCurrentWheelListener(this));
			PaintKIP.screenCurrentButton.addMouseListener(new ScreenCurrentMouseListener(this));
		}
		panel.add(PaintKIP.screenCurrentCheckBox);
		panel.add(PaintKIP.screenCurrentButton);
		if (PaintKIP.ipAndIg2CheckBox == null) {
			PaintKIP.ipAndIg2CheckBox = this.addTipCheckBox(0, rowOffsets[6],
					"Combined Plate plus Screen Grid (aka \"grid #2\") Current, mA.");
			PaintKIP.paramIndex.put("showIpAndIg2", 62);
			(PaintKIP.ipAndIg2Button = this.addTipButton("Ip+Ig2", 16, rowOffsets[6],
					"Combined Plate plus Screen Grid (aka \"grid #2\") Current, mA."))
					.setForeground(this.showIpAndIg2 ? palette[ipAndIg2Color] : Color.GRAY);
			final Color color = coloredBorders ? palette[ipAndIg2Color] : panelColor;
			final EtchedBorder border = new EtchedBorder(1, color, color);
			PaintKIP.ipAndIg2Button.setBorder(border);
			PaintKIP.ipAndIg2Button.addMouseWheelListener(new IpAndIg2WheelListener(this));
			PaintKIP.ipAndIg2Button.addMouseListener(new IpAndIg2MouseListener(this));
		}
		panel.add(PaintKIP.ipAndIg2CheckBox);
		panel.add(PaintKIP.ipAndIg2Button);
		if (PaintKIP.triodeStrappedCheckBox == null) {
			PaintKIP.triodeStrappedCheckBox = this.addTipCheckBox(70, rowOffsets[6],
					"Current by this tube Triode-strapped (plate and screen shorted), mA.<br>Computed as the sum Ip + Is when UL=1.See also [Triode Model Ip] trace.");
			PaintKIP.paramIndex.put("Ip_triodeStrapped", 61);
			(PaintKIP.triodeStrappedButton = this.addTipButton("Triode-Strapped Current", 86, rowOffsets[6],
					"Current by this tube Triode-strapped (plate and screen shorted), mA.<br>Computed as the sum Ip + Is when UL=1.See also [Triode Model Ip] trace."))
					.setForeground(this.showTriodeStrapped ? palette[triodeStrappedColor] : Color.GRAY);
			final Color color = coloredBorders ? palette[triodeStrappedColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(1, color, color);
			PaintKIP.triodeStrappedButton.setBorder(border);
			PaintKIP.triodeStrappedButton.addMouseWheelListener(new TriodeStrappedWheelListener(this));
			PaintKIP.triodeStrappedButton.addMouseListener(new TriodeStrappedMouseListener(this));
		}
		panel.add(PaintKIP.triodeStrappedCheckBox);
		panel.add(PaintKIP.triodeStrappedButton);
		if (PaintKIP.triodeModelCheckBox == null) {
			PaintKIP.triodeModelCheckBox = this.addTipCheckBox(250, rowOffsets[6],
					"Plate Current, mA, for the Derived Triode Model.<br>Such triode's Kg1 is roughly 0.7*Kg1||Kg2,or precisely 4Kg1Kg2 / ((2Kvc-Pi)(2Kg1+PiKg2))<br>This model is complimentary and is always generated in addition to the<br>pent/tetr model when the [Model] button is pressed.<br>Note that for simplicity and efficiency, this model omits the top inclination/slope (KLAM, KLAMG),<br>compare to [Triode-strapped Current] trace.");
			PaintKIP.paramIndex.put("Ip_triodeModel", 60);
			(PaintKIP.triodeModelButton = this.addTipButton("Triode Model Ip", 266, rowOffsets[6],
					"Plate Current, mA, for the Derived Triode Model.<br>Such triode's Kg1 is roughly 0.7*Kg1||Kg2,or precisely 4Kg1Kg2 / ((2Kvc-Pi)(2Kg1+PiKg2))<br>This model is complimentary and is always generated in addition to the<br>pent/tetr model when the [Model] button is pressed.<br>Note that for simplicity and efficiency, this model omits the top inclination/slope (KLAM, KLAMG),<br>compare to [Triode-strapped Current] trace."))
					.setForeground(this.showTriodeModel ? palette[triodeModelColor] : Color.GRAY);
			final Color color = coloredBorders ? palette[triodeModelColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(1, color, color);
			PaintKIP.triodeModelButton.setBorder(border);
			PaintKIP.triodeModelButton.addMouseWheelListener(new TriodeModelWheelListener(this));
			PaintKIP.triodeModelButton.addMouseListener(new TriodeModelMouseListener(this));
		}
		panel.add(PaintKIP.triodeModelCheckBox);
		panel.add(PaintKIP.triodeModelButton);
		if (PaintKIP.xyProjectionsCheckBox == null) {
			PaintKIP.paramIndex.put("XYProjections", 66);
			PaintKIP.xyProjectionsCheckBox = this.addCheckBoxWithTip(false, null, 90, rowOffsets[4],
					"X,Y axis projections of the quiescent point<br> and loadline endpoints.");
			(PaintKIP.xyProjectionsButton = this.addTipButton("XYProj", 108, rowOffsets[4],
					"X,Y axis projections of the quiescent point<br> and loadline endpoints."))
					.setForeground(this.showXYProjections ? palette[xyProjectionsColor] : Color.GRAY);
			PaintKIP.xyProjectionsButton.addMouseWheelListener(new XYProjectionsWheelListener(this));
			PaintKIP.xyProjectionsButton.addMouseListener(new XYProjectionsMouseListener(this));
			final Color color = coloredBorders ? palette[xyProjectionsColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(1, color, color);
			PaintKIP.xyProjectionsButton.setBorder(border);
		}
		panel.add(PaintKIP.xyProjectionsCheckBox);
		panel.add(PaintKIP.xyProjectionsButton);
		if (PaintKIP.harmonicPlotCheckBox == null) {
			PaintKIP.paramIndex.put("harmonicPlot", 65);
			PaintKIP.harmonicPlotCheckBox = this.addCheckBoxWithTip(true, null, 156, rowOffsets[4],
					"Plot displaying harmonics in %.<br>Alone the X axis is input signal from zero to Vin amplitude<br>aisY is distortion in %.");
			(PaintKIP.harmonicPlotButton = this.addTipButton("HPlot", 174, rowOffsets[4],
					"Plot displaying harmonics in %.<br>Alone the X axis is input signal from zero to Vin amplitude<br>aisY is distortion in %."))
					.setForeground(this.showHarmonicPlot ? palette[harmonicPlotColor] : Color.GRAY);
			PaintKIP.harmonicPlotButton.addMouseWheelListener(new HarmonicPlotWheelListener(this));
			PaintKIP.harmonicPlotButton.addMouseListener(new HarmonicPlotMouseListener(this));
			final Color color = coloredBorders ? palette[harmonicPlotColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(1, color, color);
			PaintKIP.harmonicPlotButton.setBorder(border);
		}
		panel.add(PaintKIP.harmonicPlotCheckBox);
		panel.add(PaintKIP.harmonicPlotButton);
		if (PaintKIP.resultsCheckBox == null) {
			PaintKIP.paramIndex.put("loadline_calcs", 64);
			PaintKIP.resultsCheckBox = this.addCheckBoxWithTip(true, null, -20, rowOffsets[4],
					"Compute and display quiescent point parameters,<br>loadling parameters, harmonics distortion data and dissipation.");
			(PaintKIP.resultsButton = this.addTipButton("   Results", -2, rowOffsets[4],
					"Compute and display quiescent point parameters,<br>loadling parameters, harmonics distortion data and dissipation."))
					.setForeground(this.showResults ? palette[resultsColor] : Color.GRAY);
			PaintKIP.resultsButton.addMouseWheelListener(new ResultsWheelListener(this));
			PaintKIP.resultsButton.addMouseListener(new ResultsMouseListener(this));
			final Color color = coloredBorders ? palette[resultsColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(1, color, color);
			PaintKIP.resultsButton.setBorder(border);
		}
		panel.add(PaintKIP.resultsCheckBox);
		panel.add(PaintKIP.resultsButton);
		// The script row is placed after refreshLayout, 64 px below controlsY: at y = 530 with
		// controlsY 466.
		this.refreshLayout();
		PaintKIP.scriptLabel.setBounds(10, controlsY + 64, 50, 20);
		this.inputField.setBounds(66, controlsY + 64, 320, 20);
		// several images: add tab navigation
		if (PaintKIP.tabSources.length > 1) {
			int labelSpan = 70;
			// With three tab sources the label shrinks by 16 px to make room for the blend box.
			// Blending starts on only when all three sources are the same string, and the box
			// starts hidden.
			if (PaintKIP.tabSources.length == 3) {
				labelSpan -= 16;
				PaintKIP.blendEnabled = PaintKIP.tabSources[0].equals(PaintKIP.tabSources[1])
						&& PaintKIP.tabSources[0].equals(PaintKIP.tabSources[2]);
				(PaintKIP.blendCheckBox = this.addCheckBox(PaintKIP.blendEnabled, "Blend 1&2", 300, 8))
						.addItemListener(new BlendToggleListener());
				panel.add(PaintKIP.blendCheckBox);
				PaintKIP.blendCheckBox.setVisible(false);
			}
			final JButton previousButton = this.addButton(panel, "<", new Point(190, 6),
					"Go to the previous image and configuration", 20);
			final EtchedBorder border = new EtchedBorder(1, panelColor, panelColor);
			previousButton.setBorder(border);
			(PaintKIP.statusLabel = new JLabel(this.tabTitle == null ? "Tab 1" : this.tabTitle))
					.setForeground(Color.black);
			PaintKIP.statusLabel.setOpaque(true);
			PaintKIP.statusLabel.setBackground(Color.white);
			PaintKIP.statusLabel.setToolTipText(this.tabToolTip);
			panel.add(PaintKIP.statusLabel);
			PaintKIP.statusLabel.setBounds(220, 8, labelSpan, 20);
			previousButton.addActionListener(new PreviousItemAction(this));
			final JButton nextButton;
			(nextButton = this.addButton(panel, ">", new Point(labelSpan + 190 + 32, 6),
					"Go to the next image and configuration", 20)).setBorder(border);
			nextButton.addActionListener(new CycleItemActionListener(this));
		}
		PaintKIP.gridButton.addMouseWheelListener(new GridWheelListener(this));
		PaintKIP.gridButton.addMouseListener(new GridMouseListener(this));
		// The grid checkbox and button move 54 px right of wherever they were first placed.
		final Rectangle gridBoxBounds = PaintKIP.gridCheckBox.getBounds();
		PaintKIP.gridCheckBox.setBounds(gridBoxBounds.x + 54, gridBoxBounds.y, gridBoxBounds.width,
				gridBoxBounds.height);
		final Rectangle gridButtonBounds = PaintKIP.gridButton.getBounds();
		PaintKIP.gridButton.setBounds(gridButtonBounds.x + 54, gridButtonBounds.y, gridButtonBounds.width,
				gridButtonBounds.height);
		// bannerText must be set before init runs; an empty string adds no banner.
		if (PaintKIP.bannerText.length() > 0) {
			window.add("North", new Label(PaintKIP.bannerText));
		}
		// Widens the window by 500 for the east control panel and adds 40 to the height, never
		// less than 600. Example: without an image, 710 x 698 becomes 1210 x 738; a 640 x 480
		// image gives 1140 x 600, since 520 is below the minimum.
		PaintKIP.frameWidth += 500;
		if ((PaintKIP.frameHeight += 40) < 600) {
			PaintKIP.frameHeight = 600;
		}
		window.setSize(PaintKIP.frameWidth, PaintKIP.frameHeight);
		window.setVisible(true);
		window.show();
		// The long HTML tooltips stay up as long as the pointer rests on the control instead of
		// timing out.
		ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
		// Second pass over the same parameter text, now that every control and the plot size
		// exist, followed by a repaint.
		if (PaintKIP.paramText != null) {
			this.loadParams(new StringTokenizer(PaintKIP.paramText, tokenDelimiters), PaintKIP.paramText);
			this.repaint();
		}
	}
}
