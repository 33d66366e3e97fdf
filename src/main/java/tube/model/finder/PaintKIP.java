package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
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
import java.awt.image.BufferedImage;
import java.awt.image.LookupTable;
import java.text.DecimalFormat;
import java.util.Hashtable;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import java.awt.TextArea;
import java.awt.event.AdjustmentEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

import unnamed.FocusHandler;
import unnamed.KeyHandler;
import unnamed.ScrollMouseHandler;
import unnamed.FieldMouseHandler;
import unnamed.CcgWheelListener;
import unnamed.CcpWheelListener;
import unnamed.CgpWheelListener;
import unnamed.ColorCancelAction;
import unnamed.ColorChangeListener;
import unnamed.ColorOkAction;
import unnamed.IpMaxWheelListener;
import unnamed.NfbFieldWheelListener;
import unnamed.NfbScrollWheelListener;
import unnamed.RfilWheelListener;
import unnamed.SliderWheelAdjuster48;
import unnamed.SliderWheelAdjuster49;
import unnamed.SliderWheelAdjuster50;
import unnamed.SliderWheelAdjuster51;
import unnamed.SliderWheelAdjuster56;
import unnamed.SliderWheelAsymListener;
import unnamed.SliderWheelExListener;
import unnamed.SliderWheelKg1Listener;
import unnamed.SliderWheelKg2Listener;
import unnamed.SliderWheelKpListener;
import unnamed.SliderWheelMuListener;
import unnamed.SliderWheelPmaxListener;
import unnamed.SliderWheelRgiListener;
import unnamed.SliderWheelRpListener;
import unnamed.SliderWheelUlListener;
import unnamed.SliderWheelVctListener;
import unnamed.SliderWheelVg2Listener;
import unnamed.SliderWheelVgQuiListener;
import unnamed.SliderWheelVinListener;
import unnamed.SliderWheelVpQuiListener;
import unnamed.SpinnerWheelUpperE6Listener;
import unnamed.SpinnerWheelUpperF6Listener;
import unnamed.VgCountWheelListener;
import unnamed.VgStartWheelListener;
import unnamed.VgStepWheelListener;
import unnamed.VpMaxWheelListener;
import unnamed.ZoomWheelAsymListener;
import unnamed.ZoomWheelExListener;
import unnamed.ZoomWheelKg1Listener;
import unnamed.ZoomWheelKg2Listener;
import unnamed.ZoomWheelKpListener;
import unnamed.ZoomWheelMuListener;
import unnamed.ZoomWheelRgiListener;
import unnamed.ZoomWheelRpListener;
import unnamed.ZoomWheelScaler14;
import unnamed.ZoomWheelScaler15;
import unnamed.ZoomWheelScaler16;
import unnamed.ZoomWheelScaler17;
import unnamed.ZoomWheelScaler18;
import unnamed.ZoomWheelScaler5;
import unnamed.ZoomWheelUlListener;
import unnamed.ZoomWheelUpperE5Listener;
import unnamed.ZoomWheelUpperF5Listener;
import unnamed.ZoomWheelVctListener;
import unnamed.ZoomWheelVg2Listener;
import unnamed.ZoomWheelVgQuiListener;
import unnamed.ZoomWheelVinListener;
import unnamed.ZoomWheelVpQuiListener;

/**
 * clone() here is Object's field-by-field copy, so arrays, images, dialogs and widgets held in
 * instance fields are shared with the copy rather than duplicated. Static fields are shared by all
 * instances in any case.
 */
public class PaintKIP extends Applet implements ActionListener, AdjustmentListener, ComponentListener, ItemListener,
	 KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {
	// saved state of each tab, one entry per image given on the command line
	static private PaintKIP[] instances;
	private JTextField editField;
	/**
	 * 0xd2d2dc is RGB (210, 210, 220) and the dialog colour 0xdcdce6 below is (220, 220, 230).
	 * Both are grey with a slight blue cast, the dialog one ten steps lighter in every channel.
	 *
	 * The panel background color.
	 */
	static public Color nfbLabelColor = new Color(0xd2d2dc);
	// A lighter panel background color.
	static public Color nfbDialogColor = new Color(0xdcdce6);
	/**
	 * Must stay below nfbLabelColor, because static initializers also run in declaration order.
	 * The first argument 1 is EtchedBorder.LOWERED, and the same colour is given for both
	 * highlight and shadow.
	 */
	static private EtchedBorder utilsBorder = new EtchedBorder(0x1, nfbLabelColor, nfbLabelColor);
	// Blend enabled check box.
	static private JCheckBox optionCheckBox;
	static public boolean checkBoxUtils = false;
	static private JLabel statusLabel;
	public static int counter = 0;
	// characters that separate tokens
	private static String delimiters = " :=;|/{}+*\n\t";
	public static String text;
	private static String savedText;
	private static boolean busy = false;
	private JButton okButton = new JButton("Yes");
	private JButton cancelButton = new JButton("No");
	public Dialog confirmDialog;
	/**
	 * FocusHandler receives this while field initializers are still running. Any field declared
	 * after this line still holds its default (null, 0 or false) if the handler reads it during
	 * its own construction.
	 *
	 * A single focus handler shared by every text field this instance creates.
	 *
	 * The focus listener of the text fields.
	 */
	private FocusListener focusUtilsHandler = new FocusHandler(this);
	private static Clipboard clipboard;
	public String currentText;
	// The tube name.
	private String previousText;
	public BufferedImage backgroundImage;
	public BufferedImage plotImage;
	private static String pendingText = null;
	private static int baseWidth = 740;
	public static int windowWidth = 840;
	private int boundsX1;
	private int boundsY1;
	private int boundsX2;
	private int boundsY2;
	private int boundsWidth;
	private int boundsHeight;
	private static double referenceValue = 300;
	/**
	 * Shared by every instance. Hashtable rejects null keys and values, so a setting with no value
	 * has to be left out rather than stored as null.
	 *
	 * parameter name -> control index
	 *
	 * Maps input field names and scroll bars to their numeric ids (the same id for a parameter's field name and its
	 * bar; rememberBarValue stores the bar entries).
	 */
	public static Hashtable settings = new Hashtable();
	private static int rowHeight = 14;
	// next free row of the lower parameter panel
	private static int labelWidth = 120;
	// next free row of the SPICE model parameter panel
	private static int fieldWidth = 65;
	private static Color highlightColor;
	/**
	 * These blank static finals must each be assigned exactly once in a static initializer, or the
	 * class does not compile.
	 */
	public static final Border lineBorder;
	public static final Border loweredBorder;
	public static final Color[] colors;
	private static Color[] defaultColors;
	public int nfbType = 1;
	private static DecimalFormat valueFormat;
	private static DecimalFormat shortFormat;
	private static DecimalFormat longFormat;
	private static DecimalFormat fixedFormat;
	private static DecimalFormat preciseFormat;
	private static DecimalFormat exponentFormat;
	private static DecimalFormat compactFormat;
	/**
	 * One key handler and two mouse handlers per instance: the key and field-mouse handlers are
	 * shared by every field, and the slider-mouse handler (scrollMouseHandler) by every slider this
	 * instance builds.
	 *
	 * The key listener of the text fields.
	 */
	private KeyListener keyHandler = new KeyHandler();
	// The mouse listener of the scroll bars.
	private MouseListener scrollMouseHandler = new ScrollMouseHandler();
	// The mouse listener of the text fields.
	private MouseListener fieldMouseHandler = new FieldMouseHandler();
	public static String[] parameterNames;
	public Frame frame;
	// The label font.
	private Font plainFont;
	private Font smallFont;
	private FontMetrics fontMetrics;
	private boolean showExtras = false;
	private static String statusText;
	private Image offscreenImage;
	public Graphics offscreenGraphics;
	private LookupTable lookupTable;
	public double zoom = 1.0;
	public int plotMode = 0;
	public boolean dirty = false;
	/**
	 * Pointer, drag and hover state is static, so only one gesture is tracked across all instances
	 * at a time.
	 */
	private static int mouseX;
	private static int mouseY;
	private static int pressX;
	private static int pressY;
	private static boolean dragging;
	private static int plotLeft;
	private static int plotTop;
	private static int plotWidth;
	private static int plotHeight;
	private static double cursorValueX;
	private static double cursorValueY;
	public int offsetX = 0;
	public int offsetY = 0;
	public double panX = 0.0;
	public double panY = 0.0;
	public double scale = 1.0;
	private static boolean dragLeft;
	private static boolean dragRight;
	private static boolean dragTop;
	private static boolean dragBottom;
	private static boolean dragMove;
	private static boolean dragResize;
	private Rectangle selection;
	private double selectionScale;
	private boolean selecting = false;
	private static Cursor defaultCursor;
	private static Cursor handCursor;
	private static Cursor moveCursor;
	private static Cursor crosshairCursor;
	private static Cursor waitCursor;
	private static Cursor textCursor;
	private static Cursor northCursor;
	private static Cursor southCursor;
	private static Cursor eastCursor;
	private static Cursor westCursor;
	private static Cursor northEastCursor;
	private boolean zooming = false;
	private double zoomStart;
	private static double dragValueX;
	private static double dragValueY;
	private static int dragIndex;
	private static double dragValue;
	private static int selectedCurve;
	public static JButton applyButton;
	private static JButton resetButton;
	private static JButton closeButton;
	// The grid enabled check box.
	private static JCheckBox autoCheckBox;
	private static Label infoLabel;
	private static Panel buttonPanel;
	public static boolean running;
	private static double viewMinX;
	private static double viewMinY;
	private static double viewMaxX;
	private static double viewMaxY;
	private static int columns;
	private static int rows;
	private JDialog helpDialog;
	private JDialog aboutDialog;
	public JDialog colorDialog;
	public JColorChooser colorChooser = null;
	// The index of the edited preset color.
	public int colorIndex;
	// The current color.
	public Color chosenColor;
	// The color chooser dialog.
	public JDialog messageDialog;
	// The component whose color is edited.
	public Component colorTarget;
	public Hashtable colorButtons = new Hashtable();
	private static double selectionLeft;
	private static double selectionTop;
	private static double selectionRight;
	private static double selectionBottom;
	private static double selectionWidth;
	private static double selectionHeight;
	private static boolean overLeft;
	private static boolean overRight;
	private static boolean overTop;
	private static boolean overBottom;
	private static boolean overInside;
	private static boolean overCorner;
	private static Cursor northWestCursor;
	private static Cursor southEastCursor;
	private static Cursor southWestCursor;
	private static Cursor zoomInCursor;
	private static Cursor zoomOutCursor;
	private static Cursor panCursor;
	private static Cursor pickCursor;
	private static Cursor busyCursor;
	private static double curveStep;
	private static double[] xValues;
	private static double[] yValues;
	private static int[] xPoints;
	private static int[] yPoints;
	private static int[] xPoints2;
	private static int[] yPoints2;
	private static int[] xPoints3;
	private static int[] yPoints3;
	/**
	 * Each model value follows the same group: the value, a static label, text field and scroll
	 * bar, and a saved copy taken at construction. The widgets are static, so all instances share
	 * one set of them, while the value and its saved copy are per instance.
	 */
	public double nfb = 0.04;
	private static JLabel nfbLabel;
	/**
	 * These text fields (nfbField and the other parameter fields) start out null. Each must be assigned by its row builder
	 * before its bar id reaches adjustAdjustable, or setText throws NullPointerException.
	 */
	public static JTextField nfbField;
	public static JScrollBar nfbScrollBar;
	/**
	 * Instance initializers run in declaration order, so this copies the 0.04 already assigned to
	 * nfb just above. Every xSaved field below relies on the same order, and moving one above its
	 * value would leave it at 0.0.
	 *
	 * Each xSaved field is the current slider scale of its value: adjustAdjustable computes the value from it and the bar
	 * position, and halves or doubles it when the bar reaches an end. Writing the value directly does not change its saved
	 * scale, so the next slider event recomputes the value from the scale and overwrites it (the setters write both).
	 */
	private double nfbSaved = nfb;
	private JDialog basicDialog;
	private Panel basicPanel;
	// Shown in the Vg2 row, whose key is "EG2".
	public double temperature = 300.0;
	private static JLabel temperatureLabel;
	public static JTextField temperatureField;
	public static JScrollBar temperatureScroll;
	private double temperatureSaved = temperature;
	// Seeds the UL field.
	public double threshold = 0.43;
	private static JLabel thresholdLabel;
	public static JTextField thresholdField;
	public static JScrollBar thresholdScroll;
	private double thresholdSaved = threshold;
	// Seeds the Asym field.
	public double gain = 1.0;
	private static JLabel gainLabel;
	public static JTextField gainField;
	public static JScrollBar gainScroll;
	private double gainSaved = gain;
	public double alphaFactor = 2.0;
	private static JLabel alphaFactorLabel;
	public static JTextField alphaFactorField;
	public static JScrollBar alphaFactorScrollBar;
	private double alphaFactorSaved = alphaFactor;
	public double betaFactor = 8.0;
	private static JLabel betaFactorLabel;
	public static JTextField betaFactorField;
	public static JScrollBar betaFactorScrollBar;
	private double betaFactorSaved = betaFactor;
	public double deltaFactor = 0.3;
	private static JLabel deltaFactorLabel;
	public static JTextField deltaFactorField;
	public static JScrollBar deltaFactorScrollBar;
	private double deltaFactorSaved = deltaFactor;
	public double capacitance = 0.001;
	private static JLabel capacitanceLabel;
	public static JTextField capacitanceField;
	public static JScrollBar capacitanceScroll;
	private double capacitanceSaved = capacitance;
	public double gainOffset = -0.6;
	private static JLabel gainOffsetLabel;
	public static JTextField gainOffsetField;
	public static JScrollBar gainOffsetScrollBar;
	private double gainOffsetSaved = gainOffset;
	private JDialog biasDialog;
	private Panel biasPanel;
	// Seeds the Vp qui field.
	public double frequency = 300.0;
	private static JLabel frequencyLabel;
	public static JTextField frequencyField;
	public static JScrollBar frequencyScroll;
	private double frequencySaved = frequency;
	// Seeds the Vg qui field.
	public double lowBias = -20;
	private static JLabel lowBiasLabel;
	public static JTextField lowBiasField;
	public static JScrollBar lowBiasBar;
	private double lowBiasSaved = lowBias;
	// Seeds the Vin ampl field.
	public double highBias = 20;
	private static JLabel highBiasLabel;
	public static JTextField highBiasField;
	public static JScrollBar highBiasBar;
	private double highBiasSaved = highBias;
	public double resistance = 1400;
	private static JLabel resistanceLabel;
	public static JTextField resistanceField;
	public static JScrollBar resistanceBar;
	private double resistanceSaved = resistance;
	public double pMax = 25.0;
	private static JLabel pMaxLabel;
	public static JTextField pMaxField;
	public static JScrollBar pMaxSlider;
	private double pMaxSaved = pMax;
	public double knsr = 29;
	private static JLabel knsrLabel;
	public static JTextField knsrField;
	public static JScrollBar knsrSlider;
	private double knsrSaved = knsr;
	public double delay = 120;
	private static JLabel delayLabel;
	public static JTextField delayField;
	public static JScrollBar delayScroll;
	private double delaySaved = delay;
	public double knsl = 11;
	private static JLabel knslLabel;
	public static JTextField knslField;
	public static JScrollBar knslSlider;
	private double knslSaved = knsl;
	public double fall = 50;
	private static JLabel fallLabel;
	public static JTextField fallField;
	public static JScrollBar fallScroll;
	private double fallSaved = fall;
	public double alpha = 0.006;
	private static JLabel alphaLabel;
	public static JTextField alphaField;
	public static JScrollBar alphaScroll;
	private double alphaSaved = alpha;
	public double knk = -0.044;
	private static JLabel knkLabel;
	public static JTextField knkField;
	public static JScrollBar knkSlider;
	private double knkSaved = knk;
	private JDialog kbDialog;
	private Panel kbPanel;
	public double kb4 = 0.5;
	private static JLabel kb4Label;
	public static JTextField kb4Field;
	public static JScrollBar kb4Slider;
	private double kb4Saved = kb4;
	public double bandwidth = 2.0;
	private static JLabel bandwidthLabel;
	public static JTextField bandwidthField;
	public static JScrollBar bandwidthScroll;
	private double bandwidthSaved = bandwidth;
	public double kb2 = 2.0;
	private static JLabel kb2Label;
	public static JTextField kb2Field;
	public static JScrollBar kb2Slider;
	private double kb2Saved = kb2;
	public double kb1 = 2.0;
	private static JLabel kb1Label;
	public static JTextField kb1Field;
	public static JScrollBar kb1Slider;
	private double kb1Saved = kb1;
	public double kvbgi = 0.001;
	private static JLabel kvbgiLabel;
	public static JTextField kvbgiField;
	public static JScrollBar kvbgiSlider;
	private double kvbgiSaved = kvbgi;
	public double kvbg = 0.015;
	private static JLabel kvbgLabel;
	public static JTextField kvbgField;
	public static JScrollBar kvbgSlider;
	private double kvbgSaved = kvbg;
	private static JLabel gridSectionLabel;
	public double drain = 0.064;
	private static JLabel drainLabel;
	public static JTextField drainField;
	public static JScrollBar drainScroll;
	private double drainSaved = drain;
	public double gate = 0.0013;
	private static JLabel gateLabel;
	public static JTextField gateField;
	public static JScrollBar gateScroll;
	private double gateSaved = gate;
	public double kc = 0.14;
	private static JLabel kcLabel;
	public static JTextField kcField;
	public static JScrollBar kcSlider;
	private double kcSaved = kc;
	public double bias = 0.44;
	private static JLabel biasLabel;
	public static JTextField biasField;
	public static JScrollBar biasScroll;
	private double biasSaved = bias;
	private static JLabel paramLabel;
	private JDialog powerDialog;
	private Panel powerPanel;
	public double power = 30.0;
	private static JLabel powerLabel;
	public static JTextField powerField;
	public static JScrollBar powerScroll;
	private double powerSaved = power;
	public double current = 20.0;
	private static JLabel currentLabel;
	public static JTextField currentField;
	public static JScrollBar currentScroll;
	private double currentSaved = current;
	private JDialog modelDialog;
	private Panel modelPanel;
	// Seeds the KVC field.
	public double kvc = 2.57;
	private static JLabel kvcLabel;
	public static JTextField kvcField;
	public static JScrollBar kvcSlider;
	private double kvcSaved = kvc;
	// Seeds the KNEE field.
	public double knee = 12;
	private static JLabel kneeLabel;
	public static JTextField kneeField;
	public static JScrollBar kneeSlider;
	private double kneeSaved = knee;
	// Seeds the KLAMG field.
	public double klamg = 0.0003;
	private static JLabel klamgLabel;
	public static JTextField klamgField;
	public static JScrollBar klamgSlider;
	private double klamgSaved = klamg;
	// Seeds the KLAM field.
	public double klam = 0.000002;
	private static JLabel klamLabel;
	public static JTextField klamField;
	public static JScrollBar klamSlider;
	private double klamSaved = klam;
	// Seeds the KG2 field.
	public double kg2 = 4200;
	private static JLabel kg2Label;
	public static JTextField kg2Field;
	public static JScrollBar kg2Slider;
	private double kg2Saved = kg2;
	// heading of the pentode/tetrode parameter section
	private static JLabel modelSectionLabel;
	// Seeds the RGI field.
	public double cutoff = 2000.0;
	private static JLabel cutoffLabel;
	public static JTextField cutoffField;
	public static JScrollBar cutoffScroll;
	private double cutoffSaved = cutoff;
	// Seeds the EX field.
	public double ex = 1.4;
	private static JLabel exLabel;
	public static JTextField exField;
	public static JScrollBar exSlider;
	private double exSaved = ex;
	// Seeds the VCT field.
	public double ratio = 0.2;
	private static JLabel ratioLabel;
	public static JTextField ratioField;
	public static JScrollBar ratioScroll;
	private double ratioSaved = ratio;
	// Seeds the KVB field.
	public double kvb = 12;
	private static JLabel kvbLabel;
	public static JTextField kvbField;
	public static JScrollBar kvbSlider;
	private double kvbSaved = kvb;
	// Seeds the KP field.
	public double kp = 18.77;
	private static JLabel kpLabel;
	public static JTextField kpField;
	public static JScrollBar kpSlider;
	private double kpSaved = kp;
	// Seeds the KG1 field.
	public double kg1 = 2200;
	private static JLabel kg1Label;
	public static JTextField kg1Field;
	public static JScrollBar kg1Slider;
	private double kg1Saved = kg1;
	// Seeds the MU field.
	public double mu = 10;
	private static JLabel muLabel;
	public static JTextField muField;
	public static JScrollBar muSlider;
	private double muSaved = mu;
	// heading of the triode parameter section
	private static JLabel axisLabel;
	private static JCheckBox plateCheckBox;
	public boolean showPlate = false;
	public static JButton plateColorButton;
	/**
	 * The colour codes are static ints left at 0 until assigned and shared by all instances, while
	 * the show flags beside them belong to each instance.
	 */
	public static int plateColor;
	private static JCheckBox gridCheckBox;
	public boolean showGrid = false;
	public static JButton gridColorButton;
	public static int gridColor;
	private static JCheckBox screenCheckBox;
	// Together with showCathode and trace, any one of these being true lets KVC be edited.
	public boolean showScreen = false;
	public static JButton screenColorButton;
	public static int screenColor;
	private static JCheckBox cathodeCheckBox;
	public boolean showCathode = false;
	public static JButton cathodeColorButton;
	public static int cathodeColor;
	public boolean showMeasured = true;
	public static int measuredColor;
	private static JCheckBox modelCheckBox;
	public static JButton modelColorButton;
	public boolean showModel = true;
	public static int modelColor;
	private static JCheckBox errorCheckBox;
	public static JButton errorColorButton;
	public boolean showError = false;
	public static int errorColor;
	private static JCheckBox legendCheckBox;
	public static JButton legendColorButton;
	private static JCheckBox fitCheckBox;
	/**
	 * Copied once at construction from showExtras, which is false by then, so the fit curve starts
	 * hidden. Later changes to showExtras do not reach this field.
	 *
	 * Gates Rp, Vp qui, Vin ampl, Vg qui and most of the check boxes, and is copied into
	 * showMeasured on every rebuild.
	 */
	public boolean showFit = showExtras;
	public static JButton fitColorButton;
	public static int fitColor;
	private static JCheckBox logScaleCheckBox;
	// While true, Vin ampl and Vg qui stay disabled.
	private boolean logScale = true;
	private static JCheckBox autoScaleCheckBox;
	private boolean autoScale = false;
	private static JCheckBox invertCheckBox;
	/**
	 * Lets the last three check boxes of buildParameterPanels (debugCheckBox, limitsCheckBox,
	 * crosshairCheckBox) stay enabled while editing is on.
	 */
	private boolean invert = false;
	private static JCheckBox smoothCheckBox;
	private boolean smooth = false;
	private static JCheckBox axesCheckBox;
	// The only gate for the Pmax row.
	public boolean showAxes = true;
	public static JButton axesColorButton;
	public static int axesColor;
	private static JCheckBox labelsCheckBox;
	// Enables RGI (unless locked is set) and lockCheckBox.
	public boolean showLabels = false;
	public static JButton labelsColorButton;
	public static int labelsColor;
	private static JCheckBox lockCheckBox;
	// When true, RGI stays disabled even with grid current on.
	private boolean locked = false;
	private static JCheckBox tangentCheckBox;
	// Enables powerLimitCheckBox, and Asym when powerLimit is also set.
	// Slot 75 (isPP). Off by default, so bar 25 (Vp_qui) does not push Vp_MAX (to twice Vp_qui) unless this has been set to true.
	public boolean showTangent = false;
	public static JButton tangentColorButton;
	public static int tangentColor;
	private static JCheckBox powerLimitCheckBox;
	private boolean powerLimit = false;
	public static JButton powerLimitColorButton;
	public static int powerLimitColor;
	private static JCheckBox backgroundCheckBox;
	public boolean showBackground = true;
	public static JButton backgroundColorButton;
	public static int backgroundColor;
	private static JCheckBox snapCheckBox;
	private boolean snap = false;
	private static JCheckBox traceCheckBox;
	// Switches which of UL and Vg2 is editable, and also enables KVC.
	// Whether the plate voltage follows the given voltage instead of the fixed screen voltage.
	private boolean trace = false;
	private static JCheckBox crosshairCheckBox;
	private boolean crosshair = false;
	private static JCheckBox limitsCheckBox;
	private boolean limits = false;
	private static JCheckBox debugCheckBox;
	private boolean debug = false;
	private static int[] tracePointsX;
	private static int[] tracePointsY;
	private double limitValue = 1000000000.0;
	/**
	 * Written in SPICE behavioural syntax, where V(P,K) is the voltage from node P to node K and
	 * LIMIT clamps its first argument to 0..0.3. The upper-case names are text inside the string,
	 * not references to the Java fields of similar name.
	 */
	private String knFormula = "LIMIT(KNK-V(G,K)*KNG,0,0.3)*(-ATAN((V(P,K)-KNPL)/KNSL)+ATAN((V(P,K)-KNPR)/KNSR))";
	public double rgi = 10;
	public static JTextField rgiField;
	private static Label rgiLabel;
	public double ccg = 1.9E-12;
	public static JTextField ccgField;
	private static Label ccgLabel;
	public double cgp = 1.3999999999999999E-12;
	public static JTextField cgpField;
	private static Label cgpLabel;
	public double ccp = 3E-12;
	public static JTextField ccpField;
	private static Label ccpLabel;
	public double vct = 0.25;
	public static JTextField vctField;
	private static Label vctLabel;
	public double maxVoltage = 750;
	public static JTextField maxVoltageField;
	private static Label maxVoltageLabel;
	public int decimals = 9;
	public static JTextField decimalsField;
	private static Label decimalsLabel;
	public double stepSize = 5;
	public static JTextField stepSizeField;
	private static Label stepSizeLabel;
	public double offset = 0;
	public static JTextField offsetField;
	private static Label offsetLabel;
	private static double fitError;
	private static double bestError;
	private static double lastError;
	private static double errorScale;
	private static double tolerance;
	private static double[] dataX;
	private static double[] dataY;
	private static double[] dataZ;
	private static double[] fitValues;
	private static double[] dataWeights;
	// cosines of 0..180 degrees in steps of 10 degrees
	private static double[] residuals;
	private double[][] coefficients;
	private double[] vector;
	private double[] solution;
	/**
	 * Six weights, mirrored about the middle, summing to 2 × (0.26772 + 0.124106 + 0.108173) =
	 * 0.999998. A weighted sum over six samples is therefore close to a weighted mean, so keep the
	 * length at six and the order symmetric.
	 */
	private double[] quadratureWeights = {0.26772, 0.124106, 0.108173, 0.108173, 0.124106, 0.26772};
	// Grid voltage at which kneeCurrent last blended this instance's parameters from instances[0..1]; a call at the same Vg skips the blend.
	private double lastCurrent2;

    static {
        new Color(255, 255, 220);
        highlightColor = new Color(0, 139, 69);
        lineBorder = BorderFactory.createLineBorder(Color.decode("#2C6791"));
        // A throwaway horizontal scroll bar (orientation 0) is created only to borrow its default
        // border.
        loweredBorder = new JScrollBar(0, 100, 20, 5, 250).getBorder();
        // This array uses highlightColor at index 8, so highlightColor must be assigned before this
        // line in the static block.
        colors = new Color[]{Color.blue, Color.red, Color.black, new Color(255, 20, 147), Color.magenta, Color.blue,
                Color.cyan, Color.black, highlightColor, Color.green, Color.pink.darker(), Color.cyan.darker().darker()};
        valueFormat = new DecimalFormat("#.#");
        shortFormat = new DecimalFormat("#.##");
        longFormat = new DecimalFormat("#.###");
        fixedFormat = new DecimalFormat("#.####");
        preciseFormat = new DecimalFormat("#.#####");
        exponentFormat = new DecimalFormat("#.######");
        compactFormat = new DecimalFormat("#.###E0");
        statusText = "";
        dragging = false;
        defaultCursor = Cursor.getDefaultCursor();
        handCursor = Cursor.getDefaultCursor();
        moveCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        crosshairCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
        waitCursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
        textCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
        northCursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
        southCursor = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
        eastCursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
        westCursor = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
        northEastCursor = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
        running = false;
        viewMinX = 1.0;
        viewMinY = 1.0;
        viewMaxX = 600.0;
        viewMaxY = 0.2;
        columns = 0;
        rows = 0;
        overLeft = false;
        overRight = false;
        overTop = false;
        overBottom = false;
        overInside = false;
        overCorner = false;
        northWestCursor = handCursor;
        southEastCursor = handCursor;
        southWestCursor = handCursor;
        zoomInCursor = handCursor;
        zoomOutCursor = handCursor;
        panCursor = handCursor;
        pickCursor = handCursor;
        busyCursor = handCursor;
        xValues = new double[7];
        yValues = new double[7];
        xPoints = new int[7];
        yPoints = new int[7];
        xPoints2 = new int[7];
        yPoints2 = new int[7];
        xPoints3 = new int[7];
        yPoints3 = new int[7];
        tracePointsX = new int[]{404, 40};
        // These offsets are derived from tracePointsX {404, 40}, giving 70, 90, 404, 424, 444, 633,
        // 653, 278. Changing tracePointsX moves every entry except the first two.
        tracePointsY = new int[]{70, 90, tracePointsX[0], tracePointsX[0] + 20, tracePointsX[0] + 40,
                tracePointsX[0] + tracePointsX[1] + 189, tracePointsX[0] + tracePointsX[1] + 189 + 20, tracePointsX[0] - 126};
        // The sweep arrays have 19 entries, the same as residuals (the cosine table).
        dataX = new double[19];
        dataY = new double[19];
        dataZ = new double[19];
        fitValues = new double[19];
        dataWeights = new double[19];
        residuals = new double[]{1.0, 0.984808, 0.939693, 0.866025, 0.766044, 0.642788, 0.5, 0.34202, 0.173648, 0.0,
                -0.173648, -0.34202, -0.5, -0.642788, -0.766044, -0.866025, -0.939693, -0.984808, -1.0};
    }

    public PaintKIP() {
        double[] coefficients = {0.03787, 0.016217, 0.012843, 0.011196, 0.010224, 0.009606, 0.009211, 0.008973,
                0.00886, 0.00886, 0.008973, 0.009211, 0.009606, 0.010224, 0.011196, 0.012843, 0.016217, 0.03787};
    }

    public static void main(String[] cmdArgs) {
        PaintKIP kip = new PaintKIP();
        parameterNames = cmdArgs;
        // With more than one argument, each argument becomes a tab and its state is kept in
        // instances. The first argument is shown first.
        if (cmdArgs.length > 1) {
            instances = new PaintKIP[cmdArgs.length];
            kip.currentText = parameterNames[0];
            kip.previousText = baseName(kip.currentText);
        } else {
            int length = parameterNames.length;
            // A single argument ending in "-help" is taken as a help request and is never treated
            // as an image path. Only the exact "--help" prints the long text; any other such
            // ending prints the short usage. Both cases exit.
            if (length == 1 && parameterNames[0].endsWith("-help")) {
                if (parameterNames[0].equals("--help")) {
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
                kip.currentText = parameterNames[0];
            }
            if (length > 1) {
                pendingText = parameterNames[1];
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
        // and later visits overwrite that copy. instances is only created in main when there is
        // more than one argument, so it must not be null here.
        if (instances[counter] == null) {
            try {
                instances[counter] = (PaintKIP) clone();
            } catch (Exception ex) {
                System.out.println("-- error when cloning current " + getClass() + " got:e: " + ex);
            }
        }
        instances[counter].copyFrom(this);
        counter = tab;
        PaintKIP saved = instances[tab];
        if (saved == null) {
            plotImage = null;
            backgroundImage = null;
            dirty = false;
            zoom = 1.0;
            scale = 1.0;
            offsetY = 0;
            offsetX = 0;
            plotMode = 0;
            panY = 0.0;
            panX = 0.0;
            // A tab never saved before starts from its own command-line image with the view reset.
            // This means tab must be below parameterNames.length, which is also the length of instances.
            currentText = parameterNames[counter];
            previousText = baseName(currentText);
        } else {
            copyFrom(saved);
        }
        if (optionCheckBox != null) {
            // The blend checkbox appears only on the third tab (index 2). Its tooltip reads the
            // saved state of the first two tabs.
            if (tab == 2) {
                optionCheckBox.setVisible(true);
                PaintKIP first = instances[0];
                PaintKIP second = instances[1];
                if (first != null && second != null) {
                    optionCheckBox.setToolTipText("<html>Blend into a single model the SPICE params taken<p>from Tab 1 for the region with central Vg =  "
                            + formatValue(first.selection != null ? first.selectionScale : first.offset)
                            + "V and<p>from Tab 2 for the region with central Vg =  "
                            + formatValue(second.selection != null ? second.selectionScale
                                    : second.offset - second.stepSize * second.decimals)
                            + "V.</html>");
                }
            } else {
                optionCheckBox.setVisible(false);
            }
        }
        relayout();
        if (previousText != null && previousText.length() > 0) {
            // previousText already has its folders and extension removed. Running baseName again
            // strips one more dot suffix, if there is one.
            statusLabel.setText(baseName(previousText));
            statusLabel.setToolTipText(currentText);
        } else {
            statusLabel.setText("Tab " + (tab + 1));
        }
        addInputFields();
        repaint();
    }

    /** Copies the view and model settings of another tab into this one. */
    private void copyFrom(PaintKIP kip) {
        if (kip == null) {
            return;
        }
        boundsX2 = kip.boundsX2;
        boundsY2 = kip.boundsY2;
        setPlotSize(kip.boundsX1, kip.boundsY1);
        this.offsetX = kip.offsetX;
        this.offsetY = kip.offsetY;
        panX = kip.panX;
        panY = kip.panY;
        scale = kip.scale;
        plotMode = kip.plotMode;
        zoom = kip.zoom;
        dirty = kip.dirty;
        setDistortion(kip.offset);
        setGridStep(kip.stepSize);
        setGridCount(kip.decimals);
        setMaxPlateVoltage(kip.maxVoltage);
        setIpMax(kip.vct);
        kneeFunction(kip.lowBias);
        setHighBias(kip.highBias);
        setVpMax(kip.frequency);
        setResistance(kip.resistance);
        setShowTitle(kip.showBackground);
        setShowTicks(kip.showLabels);
        setAutoOn(kip.logScale);
        setUseKnee(kip.showFit);
        setEditUnlocked(kip.invert);
        setLogScale(kip.showError);
        setShowValues(kip.showModel);
        setFlag(kip.showTangent);
        updateFlag(kip.powerLimit);
        // The rectangle and both images are assigned by reference. After this, both objects point
        // at the same instances.
        selection = kip.selection;
        selectionScale = kip.selectionScale;
        currentText = kip.currentText;
        previousText = kip.previousText;
        backgroundImage = kip.backgroundImage;
        plotImage = kip.plotImage;
        // The field is assigned first, so the setter receives the value trace already holds.
        setDirty(trace = kip.trace);
        setTempCoefficient(kip.threshold);
        setSmooth(kip.showCathode);
        setTemperature2(kip.temperature);
        setShowAxes(kip.showScreen);
        setNfbEnabled(kip.showGrid);
        setAutoFit(kip.showPlate);
        // Model-fit parameters are carried between tabs only in blend mode. Otherwise each saved
        // tab keeps the values it had when it was cloned or last saved.
        if (checkBoxUtils) {
            setMuValue(kip.mu);
            setCapacity(kip.kg1);
            setDecay(kip.kp);
            setGain(kip.kvb);
            setSpread(kip.ex);
        }
    }

    private void relayout() {
        buildParameterPanels(buttonPanel, buttonPanel);
    }

    
    // Creates the parameter controls on first use and updates which of them are enabled.
    private final void buildParameterPanels(Panel varsPanel, Panel slidersPanel) {
            // Each block below creates its controls only while the static field is still null, so
            // a second call, or a call from another instance, skips creation and only re-runs the
            // enable step after it. Creation is also the only step that advances fieldWidth or
            // labelWidth, so rows keep their positions across repeat calls.
            if (axisLabel == null) {
                // The 2 is SwingConstants.LEFT, which left-aligns the text.
                axisLabel = new JLabel("Triode params", 2);
                axisLabel.setBounds(8, fieldWidth, 360, 20);
                axisLabel.setFont(plainFont);
                axisLabel.setToolTipText("<html>SPICE Model parameters that are common for triode<br>and tetrode/pentode operation<br>Tip: set these first with a triode-strapped BG image,<br>using UltraLinear and UL=1, then come back to pentode param fitting</html>");
                // A heading takes a full 21-pixel row: 20 px high plus a 1 px gap. Starting from
                // 65, the triode heading sits at y=65, MU at 86, KG1 at 107, KP at 128, KVB at
                // 149, VCT at 170, EX at 191, RGI at 212, the pentode heading at 233, KG2 at 254,
                // KLAM at 275, KLAMG at 296, KNEE at 317 and KVC at 338, which leaves the counter
                // at 359.
                fieldWidth += 21;
                varsPanel.add(axisLabel);
            }
            
            if (muSlider == null) {
                // The key put here must match the setName value given to the field and the index
                // passed to rememberBarValue for the slider. Keep all three in step when adding or
                // renaming a row. Every row shown uses its own index.
                settings.put("MU", new Integer(59));
                muLabel = new JLabel("MU", 2);
                muLabel.setBounds(8, fieldWidth, 60, 20);
                muLabel.setFont(plainFont);
                muLabel.setToolTipText("SPICE model parameter \"MU\"");
                // The field text is taken from this instance's value only when the row is created.
                // A later call, or another instance, does not refresh the text here.
                muField = new JTextField(formatValue(mu), 6);
                // Column layout: the label spans x 8 to 68, the field 66 to 126 and the slider 130
                // to 400.
                muField.setBounds(66, fieldWidth, 60, 20);
                muField.addActionListener(this);
                // Gray disabled text keeps the value readable while the row is locked.
                muField.setDisabledTextColor(Color.gray);
                muField.addFocusListener(focusUtilsHandler);
                muField.addKeyListener(keyHandler);
                // Each field gets a wheel listener class of its own bound to this parameter,
                // unlike the shared focus, key and mouse handlers.
                muField.addMouseWheelListener(new ZoomWheelMuListener(this));
                muField.addMouseListener(fieldMouseHandler);
                muField.setName("MU");
                // Horizontal bar (orientation 0) with value 100, extent 7, min 5 and max 250. A
                // JScrollBar value can only reach max minus extent, so the usable range is 5 to
                // 243.
                muSlider = new JScrollBar(0, 100, 7, 5, 250);
                muSlider.setBounds(130, fieldWidth, 270, 20);
                // The counter moves only after the label, field and slider have all taken the
                // current y, so the three share one row.
                fieldWidth += 21;
                muSlider.addAdjustmentListener(this);
                muSlider.addMouseWheelListener(new SliderWheelMuListener(this));
                muSlider.addMouseListener(scrollMouseHandler);
                rememberBarValue(muSlider, 59);
                varsPanel.add(muLabel);
                varsPanel.add(muField);
                slidersPanel.add(muSlider);
            }
            
            // The enable step runs on every call, not only when the row is created. Calling this
            // method again after an editing flag changes is what refreshes the row.
            if (canEdit() == true) {
                muSlider.setEnabled(true);
                muField.setEnabled(true);
                muLabel.setEnabled(true);
            } else {
                muSlider.setEnabled(false);
                muField.setEnabled(false);
                muLabel.setEnabled(false);
            }

            if (kg1Slider == null) {
                settings.put("KG1", new Integer(58));
                kg1Label = new JLabel("KG1", 2);
                kg1Label.setBounds(8, fieldWidth, 60, 20);
                kg1Label.setFont(plainFont);
                kg1Label.setToolTipText("SPICE model parameter \"KG1\"");
                kg1Field = new JTextField(formatValue(kg1), 6);
                kg1Field.setBounds(66, fieldWidth, 60, 20);
                kg1Field.addActionListener(this);
                kg1Field.setDisabledTextColor(Color.gray);
                kg1Field.addFocusListener(focusUtilsHandler);
                kg1Field.addKeyListener(keyHandler);
                kg1Field.addMouseWheelListener(new ZoomWheelKg1Listener(this));
                kg1Field.addMouseListener(fieldMouseHandler);
                kg1Field.setName("KG1");
                kg1Slider = new JScrollBar(0, 100, 7, 5, 250);
                kg1Slider.setBounds(130, fieldWidth, 270, 20);
                fieldWidth += 21;
                kg1Slider.addAdjustmentListener(this);
                kg1Slider.addMouseWheelListener(new SliderWheelKg1Listener(this));
                kg1Slider.addMouseListener(scrollMouseHandler);
                rememberBarValue(kg1Slider, 58);
                varsPanel.add(kg1Label);
                varsPanel.add(kg1Field);
                slidersPanel.add(kg1Slider);
            }
            
            if (canEdit() == true) {
                kg1Slider.setEnabled(true);
                kg1Field.setEnabled(true);
                kg1Label.setEnabled(true);
            } else {
                kg1Slider.setEnabled(false);
                kg1Field.setEnabled(false);
                kg1Label.setEnabled(false);
            }
            
            if (kpSlider == null) {
                settings.put("KP", new Integer(57));
                kpLabel = new JLabel("KP", 2);
                kpLabel.setBounds(8, fieldWidth, 60, 20);
                kpLabel.setFont(plainFont);
                kpLabel.setToolTipText("SPICE model parameter \"KP\"");
                kpField = new JTextField(formatValue(kp), 6);
                kpField.setBounds(66, fieldWidth, 60, 20);
                kpField.addActionListener(this);
                kpField.setDisabledTextColor(Color.gray);
                kpField.addFocusListener(focusUtilsHandler);
                kpField.addKeyListener(keyHandler);
                kpField.addMouseWheelListener(new ZoomWheelKpListener(this));
                kpField.addMouseListener(fieldMouseHandler);
                kpField.setName("KP");
                kpSlider = new JScrollBar(0, 100, 7, 5, 250);
                kpSlider.setBounds(130, fieldWidth, 270, 20);
                fieldWidth += 21;
                kpSlider.addAdjustmentListener(this);
                kpSlider.addMouseWheelListener(new SliderWheelKpListener(this));
                kpSlider.addMouseListener(scrollMouseHandler);
                rememberBarValue(kpSlider, 57);
                varsPanel.add(kpLabel);
                varsPanel.add(kpField);
                slidersPanel.add(kpSlider);
            }
            
            if (canEdit() == true) {
                kpSlider.setEnabled(true);
                kpField.setEnabled(true);
                kpLabel.setEnabled(true);
            } else {
                kpSlider.setEnabled(false);
                kpField.setEnabled(false);
                kpLabel.setEnabled(false);
            }

            if (kvbSlider == null) {
                settings.put("KVB", new Integer(56));
                kvbLabel = new JLabel("KVB", 2);
                kvbLabel.setBounds(8, fieldWidth, 60, 20);
                kvbLabel.setFont(plainFont);
                kvbLabel.setToolTipText("SPICE model parameter \"KVB\"");
                kvbField = new JTextField(formatValue(kvb), 6);
                kvbField.setBounds(66, fieldWidth, 60, 20);
                kvbField.addActionListener(this);
                kvbField.setDisabledTextColor(Color.gray);
                kvbField.addFocusListener(focusUtilsHandler);
                kvbField.addKeyListener(keyHandler);
                kvbField.addMouseWheelListener(new ZoomWheelScaler5(this));
                kvbField.addMouseListener(fieldMouseHandler);
                kvbField.setName("KVB");
                kvbSlider = new JScrollBar(0, 100, 7, 5, 250);
                kvbSlider.setBounds(130, fieldWidth, 270, 20);
                fieldWidth += 21;
                kvbSlider.addAdjustmentListener(this);
                kvbSlider.addMouseWheelListener(new SliderWheelAdjuster56(this));
                kvbSlider.addMouseListener(scrollMouseHandler);
                rememberBarValue(kvbSlider, 56);
                varsPanel.add(kvbLabel);
                varsPanel.add(kvbField);
                slidersPanel.add(kvbSlider);
            }
            
            if (canEdit() == true) {
                kvbSlider.setEnabled(true);
                kvbField.setEnabled(true);
                kvbLabel.setEnabled(true);
            } else {
                kvbSlider.setEnabled(false);
                kvbField.setEnabled(false);
                kvbLabel.setEnabled(false);
            }

            if (ratioScroll == null) {
                settings.put("VCT", new Integer(55));
                ratioLabel = new JLabel("VCT", 2);
                ratioLabel.setBounds(8, fieldWidth, 60, 20);
                ratioLabel.setFont(plainFont);
                ratioLabel.setToolTipText("SPICE model parameter \"VCT\"");
                ratioField = new JTextField(formatValue(ratio), 6);
                ratioField.setBounds(66, fieldWidth, 60, 20);
                ratioField.addActionListener(this);
                ratioField.setDisabledTextColor(Color.gray);
                ratioField.addFocusListener(focusUtilsHandler);
                ratioField.addKeyListener(keyHandler);
                ratioField.addMouseWheelListener(new ZoomWheelVctListener(this));
                ratioField.addMouseListener(fieldMouseHandler);
                ratioField.setName("VCT");
                ratioScroll = new JScrollBar(0, 100, 7, 5, 250);
                ratioScroll.setBounds(130, fieldWidth, 270, 20);
                fieldWidth += 21;
                ratioScroll.addAdjustmentListener(this);
                ratioScroll.addMouseWheelListener(new SliderWheelVctListener(this));
                ratioScroll.addMouseListener(scrollMouseHandler);
                rememberBarValue(ratioScroll, 55);
                varsPanel.add(ratioLabel);
                varsPanel.add(ratioField);
                slidersPanel.add(ratioScroll);
            }
            
            if (canEdit() == true) {
                ratioScroll.setEnabled(true);
                ratioField.setEnabled(true);
                ratioLabel.setEnabled(true);
            } else {
                ratioScroll.setEnabled(false);
                ratioField.setEnabled(false);
                ratioLabel.setEnabled(false);
            }

            if (exSlider == null) {
                settings.put("EX", new Integer(54));
                exLabel = new JLabel("EX", 2);
                exLabel.setBounds(8, fieldWidth, 60, 20);
                exLabel.setFont(plainFont);
                exLabel.setToolTipText("SPICE model parameter \"EX\"");
                exField = new JTextField(formatValue(ex), 6);
                exField.setBounds(66, fieldWidth, 60, 20);
                exField.addActionListener(this);
                exField.setDisabledTextColor(Color.gray);
                exField.addFocusListener(focusUtilsHandler);
                exField.addKeyListener(keyHandler);
                exField.addMouseWheelListener(new ZoomWheelExListener(this));
                exField.addMouseListener(fieldMouseHandler);
                exField.setName("EX");
                exSlider = new JScrollBar(0, 100, 7, 5, 250);
                exSlider.setBounds(130, fieldWidth, 270, 20);
                fieldWidth += 21;
                exSlider.addAdjustmentListener(this);
                exSlider.addMouseWheelListener(new SliderWheelExListener(this));
                exSlider.addMouseListener(scrollMouseHandler);
                rememberBarValue(exSlider, 54);
                varsPanel.add(exLabel);
                varsPanel.add(exField);
                slidersPanel.add(exSlider);
            }

            if (canEdit() == true) {
                exSlider.setEnabled(true);
                exField.setEnabled(true);
                exLabel.setEnabled(true);
            } else {
                exSlider.setEnabled(false);
                exField.setEnabled(false);
                exLabel.setEnabled(false);
            }

            if (cutoffScroll == null) {
                settings.put("RGI", new Integer(53));
                cutoffLabel = new JLabel("RGI", 2);
                cutoffLabel.setBounds(8, fieldWidth, 60, 20);
                cutoffLabel.setFont(plainFont);
                cutoffLabel.setToolTipText("<html>For Grid Current when grid is positive.</html>");
                cutoffField = new JTextField(formatValue(cutoff), 6);
                cutoffField.setBounds(66, fieldWidth, 60, 20);
                cutoffField.addActionListener(this);
                cutoffField.setDisabledTextColor(Color.gray);
                cutoffField.addFocusListener(focusUtilsHandler);
                cutoffField.addKeyListener(keyHandler);
                cutoffField.addMouseWheelListener(new ZoomWheelRgiListener(this));
                cutoffField.addMouseListener(fieldMouseHandler);
                cutoffField.setName("RGI");
                cutoffScroll = new JScrollBar(0, 100, 7, 5, 250);
                cutoffScroll.setBounds(130, fieldWidth, 270, 20);
                fieldWidth += 21;
                cutoffScroll.addAdjustmentListener(this);
                cutoffScroll.addMouseWheelListener(new SliderWheelRgiListener(this));
                cutoffScroll.addMouseListener(scrollMouseHandler);
                rememberBarValue(cutoffScroll, 53);
                varsPanel.add(cutoffLabel);
                varsPanel.add(cutoffField);
                slidersPanel.add(cutoffScroll);
            }
            
            // RGI is enabled only when grid current is on and locked is off, even if
            // canEdit() is true.
            if (canEdit() == true && showLabels == true && locked == false) {
                cutoffScroll.setEnabled(true);
                cutoffField.setEnabled(true);
                cutoffLabel.setEnabled(true);
            } else {
                cutoffScroll.setEnabled(false);
                cutoffField.setEnabled(false);
                cutoffLabel.setEnabled(false);
            }

            // This heading takes its own row between RGI and KG2 on the same counter. Moving the
            // block shifts every row below it by 21.
            if (modelSectionLabel == null) {
                modelSectionLabel = new JLabel("Pent/Tetr Params", 2);
                modelSectionLabel.setBounds(8, fieldWidth, 360, 20);
                modelSectionLabel.setFont(plainFont);
                modelSectionLabel.setToolTipText("<html>SPICE Model parameters that are specific to<br>tetrode/pentode behavior</html>");
                fieldWidth += 21;
                varsPanel.add(modelSectionLabel);
            }

            if (kg2Slider == null) {
                settings.put("KG2", new Integer(52));
                kg2Label = new JLabel("KG2", 2);
                kg2Label.setBounds(8, fieldWidth, 60, 20);
                kg2Label.setFont(plainFont);
                kg2Label.setToolTipText("SPICE model parameter \"KG2\"");
                kg2Field = new JTextField(formatValue(kg2), 6);
                kg2Field.setBounds(66, fieldWidth, 60, 20);
                kg2Field.addActionListener(this);
                kg2Field.setDisabledTextColor(Color.gray);
                kg2Field.addFocusListener(focusUtilsHandler);
                kg2Field.addKeyListener(keyHandler);
                kg2Field.addMouseWheelListener(new ZoomWheelKg2Listener(this));
                kg2Field.addMouseListener(fieldMouseHandler);
                kg2Field.setName("KG2");
                kg2Slider = new JScrollBar(0, 100, 7, 5, 250);
                kg2Slider.setBounds(130, fieldWidth, 270, 20);
                fieldWidth += 21;
                kg2Slider.addAdjustmentListener(this);
                kg2Slider.addMouseWheelListener(new SliderWheelKg2Listener(this));
                kg2Slider.addMouseListener(scrollMouseHandler);
                rememberBarValue(kg2Slider, 52);
                varsPanel.add(kg2Label);
                varsPanel.add(kg2Field);
                slidersPanel.add(kg2Slider);
            }
            
            if (canEdit() == true) {
                kg2Slider.setEnabled(true);
                kg2Field.setEnabled(true);
                kg2Label.setEnabled(true);
            } else {
                kg2Slider.setEnabled(false);
                kg2Field.setEnabled(false);
                kg2Label.setEnabled(false);
            }

            if (klamSlider == null) {
                settings.put("KLAM", new Integer(51));
                klamLabel = new JLabel("KLAM", 2);
                klamLabel.setBounds(8, fieldWidth, 60, 20);
                klamLabel.setFont(plainFont);
                klamLabel.setToolTipText("<html>Sets a slight linear slope of the top of the curves<br>This is an extension of the classic Koren Improved Pentode.<br>The slope is independent of grid voltage and is meant to be slight.<br>To disable, and remove from the SPICE MODEL, set this param box to O (zero)</html>");
                klamField = new JTextField(formatValue(klam), 6);
                klamField.setBounds(66, fieldWidth, 60, 20);
                klamField.addActionListener(this);
                klamField.setDisabledTextColor(Color.gray);
                klamField.addFocusListener(focusUtilsHandler);
                klamField.addKeyListener(keyHandler);
                klamField.addMouseWheelListener(new ZoomWheelScaler14(this));
                klamField.addMouseListener(fieldMouseHandler);
                klamField.setName("KLAM");
                klamSlider = new JScrollBar(0, 100, 7, 5, 250);
                klamSlider.setBounds(130, fieldWidth, 270, 20);
                fieldWidth += 21;
                klamSlider.addAdjustmentListener(this);
                klamSlider.addMouseWheelListener(new SliderWheelAdjuster51(this));
                klamSlider.addMouseListener(scrollMouseHandler);
                rememberBarValue(klamSlider, 51);
                varsPanel.add(klamLabel);
                varsPanel.add(klamField);
                slidersPanel.add(klamSlider);
            }
            
            if (canEdit() == true) {
                klamSlider.setEnabled(true);
                klamField.setEnabled(true);
                klamLabel.setEnabled(true);
            } else {
                klamSlider.setEnabled(false);
                klamField.setEnabled(false);
                klamLabel.setEnabled(false);
            }

            if (klamgSlider == null) {
                settings.put("KLAMG", new Integer(50));
                klamgLabel = new JLabel("KLAMG", 2);
                klamgLabel.setBounds(8, fieldWidth, 60, 20);
                klamgLabel.setFont(plainFont);
                klamgLabel.setToolTipText("<html>Simple Grid-dependent linear slope of the top of the curves<br>This is an extension of the classic Koren Improved Pentode.<br>To disable, and remove from the SPICE MODEL, set this param box to O (zero)</html>");
                klamgField = new JTextField(formatValue(klamg), 6);
                klamgField.setBounds(66, fieldWidth, 60, 20);
                klamgField.addActionListener(this);
                klamgField.setDisabledTextColor(Color.gray);
                klamgField.addFocusListener(focusUtilsHandler);
                klamgField.addKeyListener(keyHandler);
                klamgField.addMouseWheelListener(new ZoomWheelScaler15(this));
                klamgField.addMouseListener(fieldMouseHandler);
                klamgField.setName("KLAMG");
                klamgSlider = new JScrollBar(0, 100, 7, 5, 250);
                klamgSlider.setBounds(130, fieldWidth, 270, 20);
                fieldWidth += 21;
                klamgSlider.addAdjustmentListener(this);
                klamgSlider.addMouseWheelListener(new SliderWheelAdjuster50(this));
                klamgSlider.addMouseListener(scrollMouseHandler);
                rememberBarValue(klamgSlider, 50);
                varsPanel.add(klamgLabel);
                varsPanel.add(klamgField);
                slidersPanel.add(klamgSlider);
            }
            
            if (canEdit() == true) {
                klamgSlider.setEnabled(true);
                klamgField.setEnabled(true);
                klamgLabel.setEnabled(true);
            } else {
                klamgSlider.setEnabled(false);
                klamgField.setEnabled(false);
                klamgLabel.setEnabled(false);
            }

            if (kneeSlider == null) {
                settings.put("KNEE", new Integer(49));
                kneeLabel = new JLabel("KNEE", 2);
                kneeLabel.setBounds(8, fieldWidth, 60, 20);
                kneeLabel.setFont(plainFont);
                kneeLabel.setToolTipText("<html>Pentode Knee Parameter. It is the parameter KVB in the original Koren Improved Model</html>");
                kneeField = new JTextField(formatValue(knee), 6);
                kneeField.setBounds(66, fieldWidth, 60, 20);
                kneeField.addActionListener(this);
                kneeField.setDisabledTextColor(Color.gray);
                kneeField.addFocusListener(focusUtilsHandler);
                kneeField.addKeyListener(keyHandler);
                kneeField.addMouseWheelListener(new ZoomWheelScaler16(this));
                kneeField.addMouseListener(fieldMouseHandler);
                kneeField.setName("KNEE");
                kneeSlider = new JScrollBar(0, 100, 7, 5, 250);
                kneeSlider.setBounds(130, fieldWidth, 270, 20);
                fieldWidth += 21;
                kneeSlider.addAdjustmentListener(this);
                kneeSlider.addMouseWheelListener(new SliderWheelAdjuster49(this));
                kneeSlider.addMouseListener(scrollMouseHandler);
                rememberBarValue(kneeSlider, 49);
                varsPanel.add(kneeLabel);
                varsPanel.add(kneeField);
                slidersPanel.add(kneeSlider);
            }
            
            if (canEdit() == true) {
                kneeSlider.setEnabled(true);
                kneeField.setEnabled(true);
                kneeLabel.setEnabled(true);
            } else {
                kneeSlider.setEnabled(false);
                kneeField.setEnabled(false);
                kneeLabel.setEnabled(false);
            }
            
            if (kvcSlider == null) {
                settings.put("KVC", new Integer(48));
                kvcLabel = new JLabel("KVC", 2);
                kvcLabel.setBounds(8, fieldWidth, 60, 20);
                kvcLabel.setFont(plainFont);
                kvcLabel.setToolTipText("<html>This model parameter controls to what degree the knee bend of the plate lines is mirrored by the<b>screen lines. When KVC=1.57, its lowest possible value, the grid lines<br>mirror the plate lines, scaled according to KG1 and KG2 value; when KG1-KG2, then <br>each screen line starts at some Iso current at Vp=0 and approaches zero when Vp is very high;<br>when it is PI, each line starts at some Iso current at Vp=0 and ends at Iso/2 when Vp is very high.</html>");
                kvcField = new JTextField(formatValue(kvc), 6);
                kvcField.setBounds(66, fieldWidth, 60, 20);
                kvcField.addActionListener(this);
                kvcField.setDisabledTextColor(Color.gray);
                kvcField.addFocusListener(focusUtilsHandler);
                kvcField.addKeyListener(keyHandler);
                kvcField.addMouseWheelListener(new ZoomWheelScaler17(this));
                kvcField.addMouseListener(fieldMouseHandler);
                kvcField.setName("KVC");
                kvcSlider = new JScrollBar(0, 100, 7, 5, 250);
                kvcSlider.setBounds(130, fieldWidth, 270, 20);
                fieldWidth += 21;
                kvcSlider.addAdjustmentListener(this);
                kvcSlider.addMouseWheelListener(new SliderWheelAdjuster48(this));
                kvcSlider.addMouseListener(scrollMouseHandler);
                rememberBarValue(kvcSlider, 48);
                varsPanel.add(kvcLabel);
                varsPanel.add(kvcField);
                slidersPanel.add(kvcSlider);
            }
            
            // KVC needs canEdit() plus at least one of showCathode, trace or showScreen.
            if (canEdit() == true && (showCathode == true || trace == true || showScreen == true)) {
                kvcSlider.setEnabled(true);
                kvcField.setEnabled(true);
                kvcLabel.setEnabled(true);
            } else {
                kvcSlider.setEnabled(false);
                kvcField.setEnabled(false);
                kvcLabel.setEnabled(false);
            }
            
        // From here on, rows use the separate labelWidth counter. Starting from 120, Pmax sits at
        // 120, Rp at 141, Vin ampl at 162, Vg qui at 183, Vp qui at 204, Asym at 225, UL at 246
        // and Vg2 at 267, which leaves labelWidth at 288.
        if (pMaxSlider == null) {
            // The key "P_max" differs from the label text "Pmax W". The key, not the label, is
            // also the field's name.
            settings.put("P_max", new Integer(29));
            pMaxLabel = new JLabel("Pmax W", 2);
            pMaxLabel.setBounds(8, labelWidth, 60, 20);
            pMaxLabel.setFont(plainFont);
            // The explicit null leaves the lower-panel rows without a tooltip.
            pMaxLabel.setToolTipText(null);
            pMaxField = new JTextField(formatValue(pMax), 6);
            pMaxField.setBounds(66, labelWidth, 60, 20);
            pMaxField.addActionListener(this);
            pMaxField.setDisabledTextColor(Color.gray);
            pMaxField.addFocusListener(focusUtilsHandler);
            pMaxField.addKeyListener(keyHandler);
            pMaxField.addMouseWheelListener(new ZoomWheelScaler18(this));
            pMaxField.addMouseListener(fieldMouseHandler);
            pMaxField.setName("P_max");
            pMaxSlider = new JScrollBar(0, 100, 7, 5, 250);
            pMaxSlider.setBounds(130, labelWidth, 270, 20);
            labelWidth += 21;
            pMaxSlider.addAdjustmentListener(this);
            pMaxSlider.addMouseWheelListener(new SliderWheelPmaxListener(this));
            pMaxSlider.addMouseListener(scrollMouseHandler);
            rememberBarValue(pMaxSlider, 29);
            varsPanel.add(pMaxLabel);
            varsPanel.add(pMaxField);
            slidersPanel.add(pMaxSlider);
        }
        
        // Pmax depends only on showAxes, not on showFit or canEdit().
        if (showAxes == true) {
            pMaxSlider.setEnabled(true);
            pMaxField.setEnabled(true);
            pMaxLabel.setEnabled(true);
        } else {
            pMaxSlider.setEnabled(false);
            pMaxField.setEnabled(false);
            pMaxLabel.setEnabled(false);
        }
        
        if (resistanceBar == null) {
            settings.put("Rp", new Integer(28));
            resistanceLabel = new JLabel("Rp ohm", 2);
            resistanceLabel.setBounds(8, labelWidth, 60, 20);
            resistanceLabel.setFont(plainFont);
            resistanceLabel.setToolTipText(null);
            resistanceField = new JTextField(formatValue(resistance), 6);
            resistanceField.setBounds(66, labelWidth, 60, 20);
            resistanceField.addActionListener(this);
            resistanceField.setDisabledTextColor(Color.gray);
            resistanceField.addFocusListener(focusUtilsHandler);
            resistanceField.addKeyListener(keyHandler);
            resistanceField.addMouseWheelListener(new ZoomWheelRpListener(this));
            resistanceField.addMouseListener(fieldMouseHandler);
            resistanceField.setName("Rp");
            resistanceBar = new JScrollBar(0, 100, 7, 5, 250);
            resistanceBar.setBounds(130, labelWidth, 270, 20);
            labelWidth += 21;
            resistanceBar.addAdjustmentListener(this);
            resistanceBar.addMouseWheelListener(new SliderWheelRpListener(this));
            resistanceBar.addMouseListener(scrollMouseHandler);
            rememberBarValue(resistanceBar, 28);
            varsPanel.add(resistanceLabel);
            varsPanel.add(resistanceField);
            slidersPanel.add(resistanceBar);
        }
        // Rp follows showFit, not canEdit() as the model parameter rows above do.
        if (showFit == true) {
            resistanceBar.setEnabled(true);
            resistanceField.setEnabled(true);
            resistanceLabel.setEnabled(true);
        } else {
            resistanceBar.setEnabled(false);
            resistanceField.setEnabled(false);
            resistanceLabel.setEnabled(false);
        }

        if (highBiasBar == null) {
            // The key "Vg_ac" belongs to the row labelled "Vin ampl".
            settings.put("Vg_ac", new Integer(27));
            highBiasLabel = new JLabel("Vin ampl", 2);
            highBiasLabel.setBounds(8, labelWidth, 60, 20);
            highBiasLabel.setFont(plainFont);
            highBiasLabel.setToolTipText(null);
            highBiasField = new JTextField(formatValue(highBias), 6);
            highBiasField.setBounds(66, labelWidth, 60, 20);
            highBiasField.addActionListener(this);
            highBiasField.setDisabledTextColor(Color.gray);
            highBiasField.addFocusListener(focusUtilsHandler);
            highBiasField.addKeyListener(keyHandler);
            highBiasField.addMouseWheelListener(new ZoomWheelVinListener(this));
            highBiasField.addMouseListener(fieldMouseHandler);
            highBiasField.setName("Vg_ac");
            highBiasBar = new JScrollBar(0, 100, 7, 5, 250);
            highBiasBar.setBounds(130, labelWidth, 270, 20);
            labelWidth += 21;
            highBiasBar.addAdjustmentListener(this);
            highBiasBar.addMouseWheelListener(new SliderWheelVinListener(this));
            highBiasBar.addMouseListener(scrollMouseHandler);
            rememberBarValue(highBiasBar, 27);
            varsPanel.add(highBiasLabel);
            varsPanel.add(highBiasField);
            slidersPanel.add(highBiasBar);
        }
        
        // Vin ampl is locked while logScale is true, even when editing is allowed.
        if (showFit == true && logScale == false) {
            highBiasBar.setEnabled(true);
            highBiasField.setEnabled(true);
            highBiasLabel.setEnabled(true);
        } else {
            highBiasBar.setEnabled(false);
            highBiasField.setEnabled(false);
            highBiasLabel.setEnabled(false);
        }

        if (lowBiasBar == null) {
            settings.put("Vg_qui", new Integer(26));
            lowBiasLabel = new JLabel("Vg qui", 2);
            lowBiasLabel.setBounds(8, labelWidth, 60, 20);
            lowBiasLabel.setFont(plainFont);
            lowBiasLabel.setToolTipText(null);
            lowBiasField = new JTextField(formatValue(lowBias), 6);
            lowBiasField.setBounds(66, labelWidth, 60, 20);
            lowBiasField.addActionListener(this);
            lowBiasField.setDisabledTextColor(Color.gray);
            lowBiasField.addFocusListener(focusUtilsHandler);
            lowBiasField.addKeyListener(keyHandler);
            lowBiasField.addMouseWheelListener(new ZoomWheelVgQuiListener(this));
            lowBiasField.addMouseListener(fieldMouseHandler);
            lowBiasField.setName("Vg_qui");
            lowBiasBar = new JScrollBar(0, 100, 7, 5, 250);
            lowBiasBar.setBounds(130, labelWidth, 270, 20);
            labelWidth += 21;
            lowBiasBar.addAdjustmentListener(this);
            lowBiasBar.addMouseWheelListener(new SliderWheelVgQuiListener(this));
            lowBiasBar.addMouseListener(scrollMouseHandler);
            rememberBarValue(lowBiasBar, 26);
            varsPanel.add(lowBiasLabel);
            varsPanel.add(lowBiasField);
            slidersPanel.add(lowBiasBar);
        }
        
        // Vg qui follows the same rule as Vin ampl: it is editable only with logScale off.
        if (showFit == true && logScale == false) {
            lowBiasBar.setEnabled(true);
            lowBiasField.setEnabled(true);
            lowBiasLabel.setEnabled(true);
        } else {
            lowBiasBar.setEnabled(false);
            lowBiasField.setEnabled(false);
            lowBiasLabel.setEnabled(false);
        }

        if (frequencyScroll == null) {
            settings.put("Vp_qui", new Integer(25));
            frequencyLabel = new JLabel("Vp qui", 2);
            frequencyLabel.setBounds(8, labelWidth, 60, 20);
            frequencyLabel.setFont(plainFont);
            frequencyLabel.setToolTipText(null);
            frequencyField = new JTextField(formatValue(frequency), 6);
            frequencyField.setBounds(66, labelWidth, 60, 20);
            frequencyField.addActionListener(this);
            frequencyField.setDisabledTextColor(Color.gray);
            frequencyField.addFocusListener(focusUtilsHandler);
            frequencyField.addKeyListener(keyHandler);
            frequencyField.addMouseWheelListener(new ZoomWheelVpQuiListener(this));
            frequencyField.addMouseListener(fieldMouseHandler);
            frequencyField.setName("Vp_qui");
            frequencyScroll = new JScrollBar(0, 100, 7, 5, 250);
            frequencyScroll.setBounds(130, labelWidth, 270, 20);
            labelWidth += 21;
            frequencyScroll.addAdjustmentListener(this);
            frequencyScroll.addMouseWheelListener(new SliderWheelVpQuiListener(this));
            frequencyScroll.addMouseListener(scrollMouseHandler);
            rememberBarValue(frequencyScroll, 25);
            varsPanel.add(frequencyLabel);
            varsPanel.add(frequencyField);
            slidersPanel.add(frequencyScroll);
        }
        
        // Vp qui follows showFit alone, so unlike Vg qui it stays editable in auto mode.
        if (showFit == true) {
            frequencyScroll.setEnabled(true);
            frequencyField.setEnabled(true);
            frequencyLabel.setEnabled(true);
        } else {
            frequencyScroll.setEnabled(false);
            frequencyField.setEnabled(false);
            frequencyLabel.setEnabled(false);
        }

        if (gainScroll == null) {
            // The indices jump from 25 to 19 here; no row built in this method uses 20 to 24.
            settings.put("K_asym", new Integer(19));
            gainLabel = new JLabel("Asym", 2);
            gainLabel.setBounds(8, labelWidth, 60, 20);
            gainLabel.setFont(plainFont);
            gainLabel.setToolTipText(null);
            gainField = new JTextField(formatValue(gain), 6);
            gainField.setBounds(66, labelWidth, 60, 20);
            gainField.addActionListener(this);
            gainField.setDisabledTextColor(Color.gray);
            gainField.addFocusListener(focusUtilsHandler);
            gainField.addKeyListener(keyHandler);
            gainField.addMouseWheelListener(new ZoomWheelAsymListener(this));
            gainField.addMouseListener(fieldMouseHandler);
            gainField.setName("K_asym");
            gainScroll = new JScrollBar(0, 100, 7, 5, 250);
            gainScroll.setBounds(130, labelWidth, 270, 20);
            labelWidth += 21;
            gainScroll.addAdjustmentListener(this);
            gainScroll.addMouseWheelListener(new SliderWheelAsymListener(this));
            gainScroll.addMouseListener(scrollMouseHandler);
            rememberBarValue(gainScroll, 19);
            varsPanel.add(gainLabel);
            varsPanel.add(gainField);
            slidersPanel.add(gainScroll);
        }
        
        // Asym depends on showTangent and powerLimit, with no showFit check.
        if (showTangent == true && powerLimit == true) {
            gainScroll.setEnabled(true);
            gainField.setEnabled(true);
            gainLabel.setEnabled(true);
        } else {
            gainScroll.setEnabled(false);
            gainField.setEnabled(false);
            gainLabel.setEnabled(false);
        }

        if (thresholdScroll == null) {
            settings.put("UL", new Integer(18));
            thresholdLabel = new JLabel("UL", 2);
            thresholdLabel.setBounds(8, labelWidth, 60, 20);
            thresholdLabel.setFont(plainFont);
            thresholdLabel.setToolTipText(null);
            thresholdField = new JTextField(formatValue(threshold), 6);
            thresholdField.setBounds(66, labelWidth, 60, 20);
            thresholdField.addActionListener(this);
            thresholdField.setDisabledTextColor(Color.gray);
            thresholdField.addFocusListener(focusUtilsHandler);
            thresholdField.addKeyListener(keyHandler);
            thresholdField.addMouseWheelListener(new ZoomWheelUlListener(this));
            thresholdField.addMouseListener(fieldMouseHandler);
            thresholdField.setName("UL");
            thresholdScroll = new JScrollBar(0, 100, 7, 5, 250);
            thresholdScroll.setBounds(130, labelWidth, 270, 20);
            labelWidth += 21;
            thresholdScroll.addAdjustmentListener(this);
            thresholdScroll.addMouseWheelListener(new SliderWheelUlListener(this));
            thresholdScroll.addMouseListener(scrollMouseHandler);
            rememberBarValue(thresholdScroll, 18);
            varsPanel.add(thresholdLabel);
            varsPanel.add(thresholdField);
            slidersPanel.add(thresholdScroll);
        }
        
        // UL and Vg2 use opposite conditions on trace, so exactly one of the two rows is
        // enabled at any time.
        if (trace == true) {
            thresholdScroll.setEnabled(true);
            thresholdField.setEnabled(true);
            thresholdLabel.setEnabled(true);
        } else {
            thresholdScroll.setEnabled(false);
            thresholdField.setEnabled(false);
            thresholdLabel.setEnabled(false);
        }

        if (temperatureScroll == null) {
            // The key "EG2" belongs to the row labelled "Vg2".
            settings.put("EG2", new Integer(17));
            temperatureLabel = new JLabel("Vg2", 2);
            temperatureLabel.setBounds(8, labelWidth, 60, 20);
            temperatureLabel.setFont(plainFont);
            temperatureLabel.setToolTipText(null);
            temperatureField = new JTextField(formatValue(temperature), 6);
            temperatureField.setBounds(66, labelWidth, 60, 20);
            temperatureField.addActionListener(this);
            temperatureField.setDisabledTextColor(Color.gray);
            temperatureField.addFocusListener(focusUtilsHandler);
            temperatureField.addKeyListener(keyHandler);
            temperatureField.addMouseWheelListener(new ZoomWheelVg2Listener(this));
            temperatureField.addMouseListener(fieldMouseHandler);
            temperatureField.setName("EG2");
            temperatureScroll = new JScrollBar(0, 100, 7, 5, 250);
            temperatureScroll.setBounds(130, labelWidth, 270, 20);
            labelWidth += 21;
            temperatureScroll.addAdjustmentListener(this);
            temperatureScroll.addMouseWheelListener(new SliderWheelVg2Listener(this));
            temperatureScroll.addMouseListener(scrollMouseHandler);
            rememberBarValue(temperatureScroll, 17);
            varsPanel.add(temperatureLabel);
            varsPanel.add(temperatureField);
            slidersPanel.add(temperatureScroll);
        }

        if (trace == false) {
            temperatureScroll.setEnabled(true);
            temperatureField.setEnabled(true);
            temperatureLabel.setEnabled(true);
        } else {
            temperatureScroll.setEnabled(false);
            temperatureField.setEnabled(false);
            temperatureLabel.setEnabled(false);
        }
        
        // These check boxes and buttons are not created in this method and are used without a null
        // check, so they must exist before this method first runs.
        lockCheckBox.setEnabled(showLabels);
        // This check box follows showTangent, the same flag that forms the first condition for the
        // Asym row.
        powerLimitCheckBox.setEnabled(showTangent);
        logScaleCheckBox.setEnabled(showFit);
        autoScaleCheckBox.setEnabled(showFit);
        invertCheckBox.setEnabled(showFit);
        smoothCheckBox.setEnabled(showFit);
        errorCheckBox.setEnabled(showFit);
        errorColorButton.setEnabled(showFit);
        modelCheckBox.setEnabled(showFit);
        modelColorButton.setEnabled(showFit);
        // showMeasured is overwritten with showFit on every call, so a value set elsewhere does not
        // survive the next rebuild.
        showMeasured = showFit;
        legendCheckBox.setEnabled(showFit);
        legendColorButton.setEnabled(showFit);
        tangentCheckBox.setEnabled(showFit);
        // These three use the reverse rule: they are enabled whenever editing is off, and while
        // editing only after invert is set.
        debugCheckBox.setEnabled(!showFit || invert);
        limitsCheckBox.setEnabled(!showFit || invert);
        crosshairCheckBox.setEnabled(!showFit || invert);
    }

	// Creates the sweep and capacitance input fields on first use, then enables them
	@SuppressWarnings({"unchecked", "deprecation"})
	private void addInputFields() {
        // The input fields and their labels are static, so only the first instance to get here
        // creates them. A later instance reuses them, and they still show the values they were
        // first filled with. Each block below requires plainFont, fontMetrics and buttonPanel to
        // be set already.
        if(offsetField == null) {
            // Each field's name maps to a fixed numeric id, counting down from 91 for "Vg_start"
            // to 83 for "RFIL". Keep the setName string and this key identical, or a lookup by
            // field name returns null.
            settings.put("Vg_start", new Integer(91));
            // The alignment value 0 is Label.LEFT.
            offsetLabel = new Label("Vg from", 0);
            int labelWidth = 4 + textWidth("Vg from");
            int rowHeight = PaintKIP.rowHeight + 4;
            offsetLabel.setFont(plainFont);
            offsetLabel.setBounds(4, 40, labelWidth, rowHeight);
            offsetField = new JTextField(formatValue(offset), 4);
            offsetField.addActionListener(this);
            offsetField.addFocusListener(focusUtilsHandler);
            offsetField.addKeyListener(keyHandler);
            offsetField.addMouseWheelListener(new VgStartWheelListener(this));
            offsetField.addMouseListener(fieldMouseHandler);
            offsetField.setName("Vg_start");
            offsetField.setFont(plainFont);
            // The field starts 2 pixels right of the label's right edge: label x (4) plus
            // labelWidth plus 2.
            int fieldX = labelWidth + 6;
            // The field is sized for four digit widths, so a wider value scrolls inside the field.
            int fieldWidth = 4 * fontMetrics.stringWidth("8");
            offsetField.setBounds(fieldX, 40, fieldWidth, rowHeight);
            buttonPanel.add(offsetLabel);
            buttonPanel.add(offsetField);
        }
        // Enabling runs on every call, not just on creation, so a field disabled elsewhere comes
        // back on here.
        offsetField.setEnabled(true);
        offsetLabel.setEnabled(true);
        if(stepSizeField == null) {
            settings.put("Vg_step", new Integer(90));
            stepSizeLabel = new Label("decr", 0);
            int labelWidth = 4 + textWidth("decr");
            int rowHeight = PaintKIP.rowHeight + 4;
            stepSizeLabel.setFont(plainFont);
            stepSizeLabel.setBounds(86, 40, labelWidth, rowHeight);
            stepSizeField = new JTextField(formatValue(stepSize), 4);
            stepSizeField.addActionListener(this);
            stepSizeField.addFocusListener(focusUtilsHandler);
            stepSizeField.addKeyListener(keyHandler);
            stepSizeField.addMouseWheelListener(new VgStepWheelListener(this));
            stepSizeField.addMouseListener(fieldMouseHandler);
            stepSizeField.setName("Vg_step");
            stepSizeField.setFont(plainFont);
            // 88 is this label's x (86) plus the 2-pixel gap. The same rule gives 146, 216, 306,
            // 112, 218 and 326 below.
            int fieldX = labelWidth + 88;
            int fieldWidth = 4 * fontMetrics.stringWidth("8");
            stepSizeField.setBounds(fieldX, 40, fieldWidth, rowHeight);
            buttonPanel.add(stepSizeLabel);
            buttonPanel.add(stepSizeField);
        }
        stepSizeField.setEnabled(true);
        stepSizeLabel.setEnabled(true);
        if(decimalsField == null) {
            settings.put("Vg_count", new Integer(89));
            decimalsLabel = new Label("count", 0);
            int labelWidth = 4 + textWidth("count");
            int rowHeight = PaintKIP.rowHeight + 4;
            decimalsLabel.setFont(plainFont);
            decimalsLabel.setBounds(144, 40, labelWidth, rowHeight);
            // The count is an int, so it is shown with String.valueOf rather than formatValue.
            decimalsField = new JTextField(String.valueOf(decimals), 4);
            decimalsField.addActionListener(this);
            decimalsField.addFocusListener(focusUtilsHandler);
            decimalsField.addKeyListener(keyHandler);
            decimalsField.addMouseWheelListener(new VgCountWheelListener(this));
            decimalsField.addMouseListener(fieldMouseHandler);
            decimalsField.setName("Vg_count");
            decimalsField.setFont(plainFont);
            int fieldX = labelWidth + 146;
            int fieldWidth = 4 * fontMetrics.stringWidth("8");
            decimalsField.setBounds(fieldX, 40, fieldWidth, rowHeight);
            buttonPanel.add(decimalsLabel);
            buttonPanel.add(decimalsField);
        }
        decimalsField.setEnabled(true);
        decimalsLabel.setEnabled(true);
        if(maxVoltageField == null) {
            settings.put("Vp_MAX", new Integer(88));
            maxVoltageLabel = new Label("Vp max", 0);
            int labelWidth = 4 + textWidth("Vp max");
            int rowHeight = PaintKIP.rowHeight + 4;
            maxVoltageLabel.setFont(plainFont);
            maxVoltageLabel.setBounds(214, 40, labelWidth, rowHeight);
            maxVoltageField = new JTextField(formatValue(maxVoltage), 5);
            maxVoltageField.addActionListener(this);
            maxVoltageField.addFocusListener(focusUtilsHandler);
            maxVoltageField.addKeyListener(keyHandler);
            maxVoltageField.addMouseWheelListener(new VpMaxWheelListener(this));
            maxVoltageField.addMouseListener(fieldMouseHandler);
            maxVoltageField.setName("Vp_MAX");
            maxVoltageField.setFont(plainFont);
            int fieldX = labelWidth + 216;
            int fieldWidth = 5 * fontMetrics.stringWidth("8");
            maxVoltageField.setBounds(fieldX, 40, fieldWidth, rowHeight);
            buttonPanel.add(maxVoltageLabel);
            buttonPanel.add(maxVoltageField);
        }
        maxVoltageField.setEnabled(true);
        maxVoltageLabel.setEnabled(true);
        if(vctField == null) {
            settings.put("Ip_MAX", new Integer(87));
            vctLabel = new Label("Ip max", 0);
            int labelWidth = 4 + textWidth("Ip max");
            int rowHeight = PaintKIP.rowHeight + 4;
            vctLabel.setFont(plainFont);
            vctLabel.setBounds(304, 40, labelWidth, rowHeight);
            // vct is held in amperes and shown in milliamperes, so 0.25 appears as 250.
            vctField = new JTextField(formatValue(vct / 0.001), 5);
            vctField.addActionListener(this);
            vctField.addFocusListener(focusUtilsHandler);
            vctField.addKeyListener(keyHandler);
            vctField.addMouseWheelListener(new IpMaxWheelListener(this));
            vctField.addMouseListener(fieldMouseHandler);
            vctField.setName("Ip_MAX");
            vctField.setFont(plainFont);
            int fieldX = labelWidth + 306;
            int fieldWidth = 5 * fontMetrics.stringWidth("8");
            vctField.setBounds(fieldX, 40, fieldWidth, rowHeight);
            buttonPanel.add(vctLabel);
            buttonPanel.add(vctField);
        }
        vctField.setEnabled(true);
        vctLabel.setEnabled(true);
        // The capacitance and RFIL fields sit on a second row at tracePointsY[5], so tracePointsY must
        // exist with at least six entries before this call.
        if(ccpField == null) {
            settings.put("CCG", new Integer(86));
            ccpLabel = new Label("CCG, pF", 0);
            int labelWidth = 4 + textWidth("CCG, pF");
            int rowHeight = PaintKIP.rowHeight + 4;
            ccpLabel.setFont(plainFont);
            ccpLabel.setBounds(4, tracePointsY[5], labelWidth, rowHeight);
            // Capacitances are held in farads and shown in picofarads, so 3e-12 appears as 3.
            ccpField = new JTextField(formatValue(ccp / 1e-12), 5);
            ccpField.addActionListener(this);
            ccpField.addFocusListener(focusUtilsHandler);
            ccpField.addKeyListener(keyHandler);
            ccpField.addMouseWheelListener(new CcgWheelListener(this));
            ccpField.addMouseListener(fieldMouseHandler);
            ccpField.setName("CCG");
            ccpField.setFont(plainFont);
            int fieldX = labelWidth + 6;
            int fieldWidth = 5 * fontMetrics.stringWidth("8");
            ccpField.setBounds(fieldX, tracePointsY[5], fieldWidth, rowHeight);
            buttonPanel.add(ccpLabel);
            buttonPanel.add(ccpField);
        }
        ccpField.setEnabled(true);
        ccpLabel.setEnabled(true);
        if(cgpField == null) {
            settings.put("CGP", new Integer(85));
            cgpLabel = new Label("CGP, pF", 0);
            int labelWidth = 4 + textWidth("CGP, pF");
            int rowHeight = PaintKIP.rowHeight + 4;
            cgpLabel.setFont(plainFont);
            cgpLabel.setBounds(110, tracePointsY[5], labelWidth, rowHeight);
            // 1.3999999999999999e-12 divided by 1e-12 is close to 1.4, but not exact in floating
            // point. The displayed text depends on how formatValue rounds it.
            cgpField = new JTextField(formatValue(cgp / 1e-12), 5);
            cgpField.addActionListener(this);
            cgpField.addFocusListener(focusUtilsHandler);
            cgpField.addKeyListener(keyHandler);
            cgpField.addMouseWheelListener(new CgpWheelListener(this));
            cgpField.addMouseListener(fieldMouseHandler);
            cgpField.setName("CGP");
            cgpField.setFont(plainFont);
            int fieldX = labelWidth + 112;
            int fieldWidth = 5 * fontMetrics.stringWidth("8");
            cgpField.setBounds(fieldX, tracePointsY[5], fieldWidth, rowHeight);
            buttonPanel.add(cgpLabel);
            buttonPanel.add(cgpField);
        }
        cgpField.setEnabled(true);
        cgpLabel.setEnabled(true);
        if(ccgField == null) {
            settings.put("CCP", new Integer(84));
            ccgLabel = new Label("CCP, pF", 0);
            int labelWidth = 4 + textWidth("CCP, pF");
            int rowHeight = PaintKIP.rowHeight + 4;
            ccgLabel.setFont(plainFont);
            ccgLabel.setBounds(216, tracePointsY[5], labelWidth, rowHeight);
            ccgField = new JTextField(formatValue(ccg / 1e-12), 5);
            ccgField.addActionListener(this);
            ccgField.addFocusListener(focusUtilsHandler);
            ccgField.addKeyListener(keyHandler);
            ccgField.addMouseWheelListener(new CcpWheelListener(this));
            ccgField.addMouseListener(fieldMouseHandler);
            ccgField.setName("CCP");
            ccgField.setFont(plainFont);
            int fieldX = labelWidth + 218;
            int fieldWidth = 5 * fontMetrics.stringWidth("8");
            ccgField.setBounds(fieldX, tracePointsY[5], fieldWidth, rowHeight);
            buttonPanel.add(ccgLabel);
            buttonPanel.add(ccgField);
        }
        ccgField.setEnabled(true);
        ccgLabel.setEnabled(true);
        if(rgiField == null) {
            settings.put("RFIL", new Integer(83));
            rgiLabel = new Label("RFIL", 0);
            int labelWidth = 4 + textWidth("RFIL");
            int rowHeight = PaintKIP.rowHeight + 4;
            rgiLabel.setFont(plainFont);
            rgiLabel.setBounds(324, tracePointsY[5], labelWidth, rowHeight);
            rgiField = new JTextField(formatValue(rgi), 5);
            rgiField.addActionListener(this);
            rgiField.addFocusListener(focusUtilsHandler);
            rgiField.addKeyListener(keyHandler);
            rgiField.addMouseWheelListener(new RfilWheelListener(this));
            rgiField.addMouseListener(fieldMouseHandler);
            rgiField.setName("RFIL");
            rgiField.setFont(plainFont);
            int fieldX = labelWidth + 326;
            int fieldWidth = 5 * fontMetrics.stringWidth("8");
            rgiField.setBounds(fieldX, tracePointsY[5], fieldWidth, rowHeight);
            buttonPanel.add(rgiLabel);
            buttonPanel.add(rgiField);
        }
        // Unlike the other fields, RFIL and its label follow snap (isDHP). That flag starts
        // false, so they stay disabled until it is set.
        rgiField.setEnabled(snap);
        rgiLabel.setEnabled(snap);
	}

	/**
	 * adjustmentValueChanged looks up a scroll bar's entry by the bar itself. Every bar that sends
	 * adjustment events must be stored here first, or unboxing the missing entry throws
	 * NullPointerException.
	 */
	private static void rememberBarValue(JScrollBar scrollbar, int value) {
        settings.put(scrollbar, new Integer(value));
	}

	/**
	 * Uses <= rather than ==, so a value below the minimum also counts as the start.
	 */
	private static boolean isAtStart(JScrollBar scrollbar) {
        if(scrollbar.getValue() <= scrollbar.getMinimum())
            return true;
        else
            return false;
	}

	/**
	 * A JScrollBar's value can only reach maximum minus the visible amount. With min 0, max 100
	 * and visible 10, this is true once the value is 90 or more.
	 */
	private static boolean isAtEnd(JScrollBar scrollbar) {
        if(scrollbar.getValue() + scrollbar.getVisibleAmount() >= scrollbar.getMaximum())
            return true;
        else
            return false;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent event) {
        Object source;
        if((source = (Component)event.getSource()) instanceof JScrollBar) {
            JScrollBar scrollbar = (JScrollBar)source;
            // This is the number stored for the bar by rememberBarValue, not the bar's current
            // position.
            int value = ((Integer)settings.get(scrollbar)).intValue();
            adjustAdjustable(scrollbar, value);
            // Repaints after every adjustment, including each intermediate event while the bar is
            // dragged.
            repaint();
        }
	}

	// Updates the parameter bound to the given slider id; reaching either end of the bar halves or doubles its range
	private void adjustAdjustable(JScrollBar scrollPanel,int type){
			// Ids 16 to 59 each map to exactly one base, value and field. There is no default
			// branch, so any other id changes nothing.
			switch(type){
				case 16:{
					// Halving or doubling cannot move a zero scale, so a zero base is first seeded
					// at plus or minus 1/200. The seed is halved or doubled again further down in
					// the same call: isAtStart leaves -0.01 and isAtEnd leaves 0.01. With neither
					// true, the base stays zero and the value becomes zero.
					if(nfbSaved==0.0){
			 			if(isAtStart(scrollPanel))nfbSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))nfbSaved=1.0/200.0;
					}	
					// The sign of the base picks the formula, and halving or doubling never
					// changes that sign. A base therefore keeps the sign of its initial value
					// unless it passes through zero.
					if(nfbSaved>0.0){
						if(isAtStart(scrollPanel))nfbSaved/=2.0;
						else if(isAtEnd(scrollPanel))nfbSaved*=2.0;
			  		// Value is proportional to the bar position. Example: base 0.04 at 100 gives
			  		// 0.04; at 50 it gives 0.02. If isAtEnd doubles the base to 0.08, the same
			  		// position 100 gives 0.08.
			  		nfb=nfbSaved*scrollPanel.getValue()/100.0;
					}else {				
						// For a negative base, isAtStart doubles it (more negative) and isAtEnd
						// halves it (closer to zero). In both branches isAtStart therefore lowers
						// the reachable values and isAtEnd raises them.
						if(isAtStart(scrollPanel))nfbSaved*=2.0;
						else if(isAtEnd(scrollPanel))nfbSaved/=2.0;
			  		// Mirrored form: a larger bar value makes a negative result closer to zero, so
			  		// moving the bar up always raises the value, as in the positive branch.
			  		nfb=nfbSaved*(250-scrollPanel.getValue())/100.0;
					}
					nfbField.setText(formatValue(nfb));
					nfbField.setBackground(Color.white);
					break;
				}case 17:{
					if(temperatureSaved==0.0){
			 			if(isAtStart(scrollPanel))temperatureSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))temperatureSaved=1.0/200.0;
					}	
					if(temperatureSaved>0.0){
						if(isAtStart(scrollPanel))temperatureSaved/=2.0;
						else if(isAtEnd(scrollPanel))temperatureSaved*=2.0;
			  		temperature=temperatureSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))temperatureSaved*=2.0;
						else if(isAtEnd(scrollPanel))temperatureSaved/=2.0;
			  		temperature=temperatureSaved*(250-scrollPanel.getValue())/100.0;
					}
					// temperatureField displays temperature, which holds the screen voltage EG2, not a temperature.
					temperatureField.setText(formatValue(temperature));
					temperatureField.setBackground(Color.white);					
					break;
				}case 18:{
					if(thresholdSaved==0.0){
			 			if(isAtStart(scrollPanel))thresholdSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))thresholdSaved=1.0/200.0;
					}	
					if(thresholdSaved>0.0){
						if(isAtStart(scrollPanel))thresholdSaved/=2.0;
						else if(isAtEnd(scrollPanel))thresholdSaved*=2.0;
			  		threshold=thresholdSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))thresholdSaved*=2.0;
						else if(isAtEnd(scrollPanel))thresholdSaved/=2.0;
			  		threshold=thresholdSaved*(250-scrollPanel.getValue())/100.0;
					}
					thresholdField.setText(formatValue(threshold));
					thresholdField.setBackground(Color.white);					
					break;
				}case 19:{
					if(gainSaved==0.0){
			 			if(isAtStart(scrollPanel))gainSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))gainSaved=1.0/200.0;
					}	
					if(gainSaved>0.0){
						if(isAtStart(scrollPanel))gainSaved/=2.0;
						else if(isAtEnd(scrollPanel))gainSaved*=2.0;
			  		gain=gainSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))gainSaved*=2.0;
						else if(isAtEnd(scrollPanel))gainSaved/=2.0;
			  		gain=gainSaved*(250-scrollPanel.getValue())/100.0;
					}
					gainField.setText(formatValue(gain));
					gainField.setBackground(Color.white);					
					break;
				}case 20:{
					if(alphaFactorSaved==0.0){
			 			if(isAtStart(scrollPanel))alphaFactorSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))alphaFactorSaved=1.0/200.0;
					}	
					if(alphaFactorSaved>0.0){
						if(isAtStart(scrollPanel))alphaFactorSaved/=2.0;
						else if(isAtEnd(scrollPanel))alphaFactorSaved*=2.0;
			  		alphaFactor=alphaFactorSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))alphaFactorSaved*=2.0;
						else if(isAtEnd(scrollPanel))alphaFactorSaved/=2.0;
			  		alphaFactor=alphaFactorSaved*(250-scrollPanel.getValue())/100.0;
					}
					// alphaFactorField displays alphaFactor (IGEX).
					alphaFactorField.setText(formatValue(alphaFactor));
					alphaFactorField.setBackground(Color.white);					
					break;
				}case 21:{
					if(betaFactorSaved==0.0){
			 			if(isAtStart(scrollPanel))betaFactorSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))betaFactorSaved=1.0/200.0;
					}	
					if(betaFactorSaved>0.0){
						if(isAtStart(scrollPanel))betaFactorSaved/=2.0;
						else if(isAtEnd(scrollPanel))betaFactorSaved*=2.0;
			  		betaFactor=betaFactorSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))betaFactorSaved*=2.0;
						else if(isAtEnd(scrollPanel))betaFactorSaved/=2.0;
			  		betaFactor=betaFactorSaved*(250-scrollPanel.getValue())/100.0;
					}
					// betaFactorField displays betaFactor (IGC).
					betaFactorField.setText(formatValue(betaFactor));
					betaFactorField.setBackground(Color.white);					
					break;
				}case 22:{
					if(deltaFactorSaved==0.0){
			 			if(isAtStart(scrollPanel))deltaFactorSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))deltaFactorSaved=1.0/200.0;
					}	
					if(deltaFactorSaved>0.0){
						if(isAtStart(scrollPanel))deltaFactorSaved/=2.0;
						else if(isAtEnd(scrollPanel))deltaFactorSaved*=2.0;
			  		deltaFactor=deltaFactorSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))deltaFactorSaved*=2.0;
						else if(isAtEnd(scrollPanel))deltaFactorSaved/=2.0;
			  		deltaFactor=deltaFactorSaved*(250-scrollPanel.getValue())/100.0;
					}
					// deltaFactorField displays deltaFactor (IGB).
					deltaFactorField.setText(formatValue(deltaFactor));
					deltaFactorField.setBackground(Color.white);					
					break;
				}case 23:{
					if(capacitanceSaved==0.0){
			 			if(isAtStart(scrollPanel))capacitanceSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))capacitanceSaved=1.0/200.0;
					}	
					if(capacitanceSaved>0.0){
						if(isAtStart(scrollPanel))capacitanceSaved/=2.0;
						else if(isAtEnd(scrollPanel))capacitanceSaved*=2.0;
			  		capacitance=capacitanceSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))capacitanceSaved*=2.0;
						else if(isAtEnd(scrollPanel))capacitanceSaved/=2.0;
			  		capacitance=capacitanceSaved*(250-scrollPanel.getValue())/100.0;
					}
					// capacitanceField displays capacitance (IGA).
					capacitanceField.setText(formatValue(capacitance));
					capacitanceField.setBackground(Color.white);					
					break;
				}case 24:{
					// gainOffset starts at -0.6, so this slider uses the mirrored branch from
					// its first event.
					if(gainOffsetSaved==0.0){
			 			if(isAtStart(scrollPanel))gainOffsetSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))gainOffsetSaved=1.0/200.0;
					}	
					if(gainOffsetSaved>0.0){
						if(isAtStart(scrollPanel))gainOffsetSaved/=2.0;
						else if(isAtEnd(scrollPanel))gainOffsetSaved*=2.0;
			  		gainOffset=gainOffsetSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))gainOffsetSaved*=2.0;
						else if(isAtEnd(scrollPanel))gainOffsetSaved/=2.0;
			  		// Example: base -0.6 at bar value 100 gives -0.6*150/100 = -0.9; at 200 it
			  		// gives -0.3.
			  		gainOffset=gainOffsetSaved*(250-scrollPanel.getValue())/100.0;
					}
					gainOffsetField.setText(formatValue(gainOffset));
					gainOffsetField.setBackground(Color.white);					
					break;  
				}case 25:{
					if(frequencySaved==0.0){
			 			if(isAtStart(scrollPanel))frequencySaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))frequencySaved=1.0/200.0;
					}	
					if(frequencySaved>0.0){
						if(isAtStart(scrollPanel))frequencySaved/=2.0;
						else if(isAtEnd(scrollPanel))frequencySaved*=2.0;
			  		frequency=frequencySaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))frequencySaved*=2.0;
						else if(isAtEnd(scrollPanel))frequencySaved/=2.0;
			  		frequency=frequencySaved*(250-scrollPanel.getValue())/100.0;
					}
					frequencyField.setText(formatValue(frequency));
					frequencyField.setBackground(Color.white);
					// Only with showTangent (isPP) on. Vp_MAX follows at twice the plate voltage, passed
					// as a string built by concatenation: 300.0 becomes "600.0". The field is
					// updated before this call.
					if(showTangent)setParam("Vp_MAX",""+frequency*2.0);
					break;
				}case 26:{
					if(lowBiasSaved==0.0){
			 			if(isAtStart(scrollPanel))lowBiasSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))lowBiasSaved=1.0/200.0;
					}	
					if(lowBiasSaved>0.0){
						if(isAtStart(scrollPanel))lowBiasSaved/=2.0;
						else if(isAtEnd(scrollPanel))lowBiasSaved*=2.0;
			  		// lowBias starts at -20, so the mirrored branch below is the one
			  		// normally taken.
			  		lowBias=lowBiasSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))lowBiasSaved*=2.0;
						else if(isAtEnd(scrollPanel))lowBiasSaved/=2.0;
			  		lowBias=lowBiasSaved*(250-scrollPanel.getValue())/100.0;
					}
					lowBiasField.setText(formatValue(lowBias));
					lowBiasField.setBackground(Color.white);
					break;
				}case 27:{
					if(highBiasSaved==0.0){
			 			if(isAtStart(scrollPanel))highBiasSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))highBiasSaved=1.0/200.0;
					}	
					if(highBiasSaved>0.0){
						if(isAtStart(scrollPanel))highBiasSaved/=2.0;
						else if(isAtEnd(scrollPanel))highBiasSaved*=2.0;
			  		highBias=highBiasSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))highBiasSaved*=2.0;
						else if(isAtEnd(scrollPanel))highBiasSaved/=2.0;
			  		highBias=highBiasSaved*(250-scrollPanel.getValue())/100.0;
					}
					highBiasField.setText(formatValue(highBias));
					highBiasField.setBackground(Color.white);
					break;
				}case 28:{
					if(resistanceSaved==0.0){
			 			if(isAtStart(scrollPanel))resistanceSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))resistanceSaved=1.0/200.0;
					}	
					if(resistanceSaved>0.0){
						if(isAtStart(scrollPanel))resistanceSaved/=2.0;
						else if(isAtEnd(scrollPanel))resistanceSaved*=2.0;
			  		resistance=resistanceSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))resistanceSaved*=2.0;
						else if(isAtEnd(scrollPanel))resistanceSaved/=2.0;
			  		resistance=resistanceSaved*(250-scrollPanel.getValue())/100.0;
					}
					resistanceField.setText(formatValue(resistance));
					resistanceField.setBackground(Color.white);
					break;
				}case 29:{
					if(pMaxSaved==0.0){
			 			if(isAtStart(scrollPanel))pMaxSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))pMaxSaved=1.0/200.0;
					}	
					if(pMaxSaved>0.0){
						if(isAtStart(scrollPanel))pMaxSaved/=2.0;
						else if(isAtEnd(scrollPanel))pMaxSaved*=2.0;
			  		pMax=pMaxSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))pMaxSaved*=2.0;
						else if(isAtEnd(scrollPanel))pMaxSaved/=2.0;
			  		pMax=pMaxSaved*(250-scrollPanel.getValue())/100.0;
					}
					pMaxField.setText(formatValue(pMax));
					pMaxField.setBackground(Color.white);
					break;
				}case 30:{
					if(knsrSaved==0.0){
			 			if(isAtStart(scrollPanel))knsrSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))knsrSaved=1.0/200.0;
					}	
					if(knsrSaved>0.0){
						if(isAtStart(scrollPanel))knsrSaved/=2.0;
						else if(isAtEnd(scrollPanel))knsrSaved*=2.0;
			  		knsr=knsrSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))knsrSaved*=2.0;
						else if(isAtEnd(scrollPanel))knsrSaved/=2.0;
			  		knsr=knsrSaved*(250-scrollPanel.getValue())/100.0;
					}
					knsrField.setText(formatValue(knsr));
					knsrField.setBackground(Color.white);
					break;
				}case 31:{
					if(delaySaved==0.0){
			 			if(isAtStart(scrollPanel))delaySaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))delaySaved=1.0/200.0;
					}	
					if(delaySaved>0.0){
						if(isAtStart(scrollPanel))delaySaved/=2.0;
						else if(isAtEnd(scrollPanel))delaySaved*=2.0;
			  		delay=delaySaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))delaySaved*=2.0;
						else if(isAtEnd(scrollPanel))delaySaved/=2.0;
			  		delay=delaySaved*(250-scrollPanel.getValue())/100.0;
					}
					delayField.setText(formatValue(delay));
					delayField.setBackground(Color.white);
					// Keeps delay at or above fall. The field first shows the
					// unclamped value and is then overwritten with fall. delaySaved is left as
					// it was, so the next move recomputes from the unclamped scale. Defaults 120
					// and 50 already satisfy this.
					if(delay<fall)
					delayField.setText(formatValue(delay=fall));
					break;
				}case 32:{
					if(knslSaved==0.0){
			 			if(isAtStart(scrollPanel))knslSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))knslSaved=1.0/200.0;
					}	
					if(knslSaved>0.0){
						if(isAtStart(scrollPanel))knslSaved/=2.0;
						else if(isAtEnd(scrollPanel))knslSaved*=2.0;
			  		knsl=knslSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))knslSaved*=2.0;
						else if(isAtEnd(scrollPanel))knslSaved/=2.0;
			  		knsl=knslSaved*(250-scrollPanel.getValue())/100.0;
					}
					knslField.setText(formatValue(knsl));
					knslField.setBackground(Color.white);
					break;
				}case 33:{
					if(fallSaved==0.0){
			 			if(isAtStart(scrollPanel))fallSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))fallSaved=1.0/200.0;
					}	
					if(fallSaved>0.0){
						if(isAtStart(scrollPanel))fallSaved/=2.0;
						else if(isAtEnd(scrollPanel))fallSaved*=2.0;
			  		fall=fallSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))fallSaved*=2.0;
						else if(isAtEnd(scrollPanel))fallSaved/=2.0;
			  		fall=fallSaved*(250-scrollPanel.getValue())/100.0;
					}
					fallField.setText(formatValue(fall));
					fallField.setBackground(Color.white);
					// Counterpart of the slider 31 clamp: keeps fall at or below
					// delay, so the two sliders together keep fall <= delay.
					// fallSaved is not touched.
					if(fall>delay)
					fallField.setText(formatValue(fall=delay));
					break;
				}case 34:{
					if(alphaSaved==0.0){
			 			if(isAtStart(scrollPanel))alphaSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))alphaSaved=1.0/200.0;
					}	
					if(alphaSaved>0.0){
						if(isAtStart(scrollPanel))alphaSaved/=2.0;
						else if(isAtEnd(scrollPanel))alphaSaved*=2.0;
      		alpha=alphaSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))alphaSaved*=2.0;
						else if(isAtEnd(scrollPanel))alphaSaved/=2.0;
      		alpha=alphaSaved*(250-scrollPanel.getValue())/100.0;
					} 
					alphaField.setText(formatValue(alpha));
					alphaField.setBackground(Color.white);
					break;
				}case 35:{
					if(knkSaved==0.0){
			 			if(isAtStart(scrollPanel))knkSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))knkSaved=1.0/200.0;
					}	
					if(knkSaved>0.0){
						if(isAtStart(scrollPanel))knkSaved/=2.0;
						else if(isAtEnd(scrollPanel))knkSaved*=2.0;
			  		// knk starts at -0.044, so this slider normally runs in the mirrored
			  		// branch.
			  		knk=knkSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))knkSaved*=2.0;
						else if(isAtEnd(scrollPanel))knkSaved/=2.0;
			  		knk=knkSaved*(250-scrollPanel.getValue())/100.0;
					}
					knkField.setText(formatValue(knk));
					knkField.setBackground(Color.white);
					break;
				}case 36:{
					if(kb4Saved==0.0){
			 			if(isAtStart(scrollPanel))kb4Saved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))kb4Saved=1.0/200.0;
					}	
					if(kb4Saved>0.0){
						if(isAtStart(scrollPanel))kb4Saved/=2.0;
						else if(isAtEnd(scrollPanel))kb4Saved*=2.0;
			  		kb4=kb4Saved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))kb4Saved*=2.0;
						else if(isAtEnd(scrollPanel))kb4Saved/=2.0;
			  		kb4=kb4Saved*(250-scrollPanel.getValue())/100.0;
					}
					kb4Field.setText(formatValue(kb4));
					kb4Field.setBackground(Color.white);
					break;
				}case 37:{
					if(bandwidthSaved==0.0){
			 			if(isAtStart(scrollPanel))bandwidthSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))bandwidthSaved=1.0/200.0;
					}	
					if(bandwidthSaved>0.0){
						if(isAtStart(scrollPanel))bandwidthSaved/=2.0;
						else if(isAtEnd(scrollPanel))bandwidthSaved*=2.0;
      		bandwidth=bandwidthSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))bandwidthSaved*=2.0;
						else if(isAtEnd(scrollPanel))bandwidthSaved/=2.0;
      		bandwidth=bandwidthSaved*(250-scrollPanel.getValue())/100.0;
					} 
					bandwidthField.setText(formatValue(bandwidth));
					bandwidthField.setBackground(Color.white);
					break;
				}case 38:{
					if(kb2Saved==0.0){
			 			if(isAtStart(scrollPanel))kb2Saved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))kb2Saved=1.0/200.0;
					}	
					if(kb2Saved>0.0){
						if(isAtStart(scrollPanel))kb2Saved/=2.0;
						else if(isAtEnd(scrollPanel))kb2Saved*=2.0;
      		kb2=kb2Saved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))kb2Saved*=2.0;
						else if(isAtEnd(scrollPanel))kb2Saved/=2.0;
      		kb2=kb2Saved*(250-scrollPanel.getValue())/100.0;
					} 
					// kb2Field shows kb2 (KB2).
					kb2Field.setText(formatValue(kb2));
					kb2Field.setBackground(Color.white);
					break;
				}case 39:{
					if(kb1Saved==0.0){
			 			if(isAtStart(scrollPanel))kb1Saved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))kb1Saved=1.0/200.0;
					}	
					if(kb1Saved>0.0){
						if(isAtStart(scrollPanel))kb1Saved/=2.0;
						else if(isAtEnd(scrollPanel))kb1Saved*=2.0;
      		kb1=kb1Saved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))kb1Saved*=2.0;
						else if(isAtEnd(scrollPanel))kb1Saved/=2.0;
      		kb1=kb1Saved*(250-scrollPanel.getValue())/100.0;
					} 
					// kb1Field displays kb1 (KB1), whose scale is kb1Saved.
					kb1Field.setText(formatValue(kb1));
					kb1Field.setBackground(Color.white);
					break;
				}case 40:{
					if(kvbgiSaved==0.0){
			 			if(isAtStart(scrollPanel))kvbgiSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))kvbgiSaved=1.0/200.0;
					}	
					if(kvbgiSaved>0.0){
						if(isAtStart(scrollPanel))kvbgiSaved/=2.0;
						else if(isAtEnd(scrollPanel))kvbgiSaved*=2.0;
      		kvbgi=kvbgiSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))kvbgiSaved*=2.0;
						else if(isAtEnd(scrollPanel))kvbgiSaved/=2.0;
      		kvbgi=kvbgiSaved*(250-scrollPanel.getValue())/100.0;
					} 
					kvbgiField.setText(formatValue(kvbgi));
					kvbgiField.setBackground(Color.white);
					break;
				}case 41:{
					if(kvbgSaved==0.0){
			 			if(isAtStart(scrollPanel))kvbgSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))kvbgSaved=1.0/200.0;
					}	
					if(kvbgSaved>0.0){
						if(isAtStart(scrollPanel))kvbgSaved/=2.0;
						else if(isAtEnd(scrollPanel))kvbgSaved*=2.0;
      		kvbg=kvbgSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))kvbgSaved*=2.0;
						else if(isAtEnd(scrollPanel))kvbgSaved/=2.0;
      		kvbg=kvbgSaved*(250-scrollPanel.getValue())/100.0;
					} 
					kvbgField.setText(formatValue(kvbg));
					kvbgField.setBackground(Color.white);
					break;
				}case 42:{
					if(drainSaved==0.0){
			 			if(isAtStart(scrollPanel))drainSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))drainSaved=1.0/200.0;
					}	
					if(drainSaved>0.0){
						if(isAtStart(scrollPanel))drainSaved/=2.0;
						else if(isAtEnd(scrollPanel))drainSaved*=2.0;
      		drain=drainSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))drainSaved*=2.0;
						else if(isAtEnd(scrollPanel))drainSaved/=2.0;
      		drain=drainSaved*(250-scrollPanel.getValue())/100.0;
					}
					// drainField displays drain (KR2).
					drainField.setText(formatValue(drain));
					drainField.setBackground(Color.white);
					break;
				}case 43:{
					if(gateSaved==0.0){
			 			if(isAtStart(scrollPanel))gateSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))gateSaved=1.0/200.0;
					}	
					if(gateSaved>0.0){
						if(isAtStart(scrollPanel))gateSaved/=2.0;
						else if(isAtEnd(scrollPanel))gateSaved*=2.0;
      		gate=gateSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))gateSaved*=2.0;
						else if(isAtEnd(scrollPanel))gateSaved/=2.0;
      		gate=gateSaved*(250-scrollPanel.getValue())/100.0;
					}
					gateField.setText(formatValue(gate));
					gateField.setBackground(Color.white);
					break;
				}case 44:{
					if(kcSaved==0.0){
			 			if(isAtStart(scrollPanel))kcSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))kcSaved=1.0/200.0;
					}	
					if(kcSaved>0.0){
						if(isAtStart(scrollPanel))kcSaved/=2.0;
						else if(isAtEnd(scrollPanel))kcSaved*=2.0;
      		kc=kcSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))kcSaved*=2.0;
						else if(isAtEnd(scrollPanel))kcSaved/=2.0;
      		kc=kcSaved*(250-scrollPanel.getValue())/100.0;
					}
					kcField.setText(formatValue(kc));
					kcField.setBackground(Color.white);
					break;
				}case 45:{
					if(biasSaved==0.0){
			 			if(isAtStart(scrollPanel))biasSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))biasSaved=1.0/200.0;
					}	
					if(biasSaved>0.0){
						if(isAtStart(scrollPanel))biasSaved/=2.0;
						else if(isAtEnd(scrollPanel))biasSaved*=2.0;
      		bias=biasSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))biasSaved*=2.0;
						else if(isAtEnd(scrollPanel))biasSaved/=2.0;
      		bias=biasSaved*(250-scrollPanel.getValue())/100.0;
					}
					biasField.setText(formatValue(bias));
					biasField.setBackground(Color.white);
					break;
				}case 46:{
					if(powerSaved==0.0){
			 			if(isAtStart(scrollPanel))powerSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))powerSaved=1.0/200.0;
					}	
					if(powerSaved>0.0){
						if(isAtStart(scrollPanel))powerSaved/=2.0;
						else if(isAtEnd(scrollPanel))powerSaved*=2.0;
      		power=powerSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))powerSaved*=2.0;
						else if(isAtEnd(scrollPanel))powerSaved/=2.0;
      		power=powerSaved*(250-scrollPanel.getValue())/100.0;
					}
					powerField.setText(formatValue(power));
					powerField.setBackground(Color.white);
					break;
				}case 47:{
					if(currentSaved==0.0){
			 			if(isAtStart(scrollPanel))currentSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))currentSaved=1.0/200.0;
					}	
					if(currentSaved>0.0){
						if(isAtStart(scrollPanel))currentSaved/=2.0;
						else if(isAtEnd(scrollPanel))currentSaved*=2.0;
      		current=currentSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))currentSaved*=2.0;
						else if(isAtEnd(scrollPanel))currentSaved/=2.0;
      		current=currentSaved*(250-scrollPanel.getValue())/100.0;
					}
					currentField.setText(formatValue(current));
					currentField.setBackground(Color.white);
					break;
				}case 48:{
					if(kvcSaved==0.0){
			 			if(isAtStart(scrollPanel))kvcSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))kvcSaved=1.0/200.0;
					}	
					if(kvcSaved>0.0){
						if(isAtStart(scrollPanel))kvcSaved/=2.0;
						else if(isAtEnd(scrollPanel))kvcSaved*=2.0;
						kvc=kvcSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))kvcSaved*=2.0;
						else if(isAtEnd(scrollPanel))kvcSaved/=2.0;
						kvc=kvcSaved*(250-scrollPanel.getValue())/100.0;
					}
					kvcField.setText(formatValue(kvc));
					kvcField.setBackground(Color.white);
					// kvc is floored at 1.5708. Only the value is clamped; kvcSaved keeps its
					// scale, so a later move can produce a smaller raw value that is clamped
					// again. The default 2.57 is above the floor.
					if(kvc<1.5708)
					kvcField.setText(formatValue(kvc=1.5708));
					break;
				}case 49:{
					if(kneeSaved==0.0){
			 			if(isAtStart(scrollPanel))kneeSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))kneeSaved=1.0/200.0;
					}	
					if(kneeSaved>0.0){
						if(isAtStart(scrollPanel))kneeSaved/=2.0;
						else if(isAtEnd(scrollPanel))kneeSaved*=2.0;
      		knee=kneeSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))kneeSaved*=2.0;
						else if(isAtEnd(scrollPanel))kneeSaved/=2.0;
      		knee=kneeSaved*(250-scrollPanel.getValue())/100.0;
					}
					kneeField.setText(formatValue(knee));
					kneeField.setBackground(Color.white);
					break;
				}case 50:{
					if(klamgSaved==0.0){
			 			if(isAtStart(scrollPanel))klamgSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))klamgSaved=1.0/200.0;
					}	
					if(klamgSaved>0.0){
						if(isAtStart(scrollPanel))klamgSaved/=2.0;
						else if(isAtEnd(scrollPanel))klamgSaved*=2.0;
      		klamg=klamgSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))klamgSaved*=2.0;
						else if(isAtEnd(scrollPanel))klamgSaved/=2.0;
      		klamg=klamgSaved*(250-scrollPanel.getValue())/100.0;
					}
					klamgField.setText(formatValue(klamg));
					klamgField.setBackground(Color.white);
					// A negative KLAMG resets both the value and its base to zero. From zero,
					// isAtStart seeds a negative base that this check zeroes again, so the value
					// cannot stay below zero. Only isAtEnd restarts it, at 0.01.
					if(klamg<0)
					klamgField.setText(formatValue(klamg=klamgSaved=0));
					break;
				}case 51:{ 
					if(klamSaved==0.0){
			 			if(isAtStart(scrollPanel))klamSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))klamSaved=1.0/200.0;
					}	
					if(klamSaved>0.0){
						if(isAtStart(scrollPanel))klamSaved/=2.0;
						else if(isAtEnd(scrollPanel))klamSaved*=2.0;
      		klam=klamSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))klamSaved*=2.0;
						else if(isAtEnd(scrollPanel))klamSaved/=2.0;
      		klam=klamSaved*(250-scrollPanel.getValue())/100.0;
					}
					klamField.setText(formatValue(klam));
					klamField.setBackground(Color.white);
					// Same rule as slider 50: a negative KLAM zeroes both klam and
					// klamSaved. After that, only isAtEnd brings it back above zero.
					if(klam<0)
					klamField.setText(formatValue(klam=klamSaved=0));
					break;
				}case 52:{
					if(kg2Saved==0.0){
			 			if(isAtStart(scrollPanel))kg2Saved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))kg2Saved=1.0/200.0;
					}	
					if(kg2Saved>0.0){
						if(isAtStart(scrollPanel))kg2Saved/=2.0;
						else if(isAtEnd(scrollPanel))kg2Saved*=2.0;
      		// Example: base 4200 halved to 2100, at bar value 33, gives 693.0.
      		kg2=kg2Saved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))kg2Saved*=2.0;
						else if(isAtEnd(scrollPanel))kg2Saved/=2.0;
      		kg2=kg2Saved*(250-scrollPanel.getValue())/100.0;
					}
					kg2Field.setText(formatValue(kg2));
					kg2Field.setBackground(Color.white);
					break;
				}case 53:{
					if(cutoffSaved==0.0){
			 			if(isAtStart(scrollPanel))cutoffSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))cutoffSaved=1.0/200.0;
					}	
					if(cutoffSaved>0.0){
						if(isAtStart(scrollPanel))cutoffSaved/=2.0;
						else if(isAtEnd(scrollPanel))cutoffSaved*=2.0;
      		cutoff=cutoffSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))cutoffSaved*=2.0;
						else if(isAtEnd(scrollPanel))cutoffSaved/=2.0;
      		cutoff=cutoffSaved*(250-scrollPanel.getValue())/100.0;
					}
					cutoffField.setText(formatValue(cutoff));
					cutoffField.setBackground(Color.white);
					break;
				}case 54:{
					if(exSaved==0.0){
			 			if(isAtStart(scrollPanel))exSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))exSaved=1.0/200.0;
					}	
					if(exSaved>0.0){
						if(isAtStart(scrollPanel))exSaved/=2.0;
						else if(isAtEnd(scrollPanel))exSaved*=2.0;
						ex=exSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))exSaved*=2.0;
						else if(isAtEnd(scrollPanel))exSaved/=2.0;
						ex=exSaved*(250-scrollPanel.getValue())/100.0;
					}
					// exField displays ex (EX).
					exField.setText(formatValue(ex));
					exField.setBackground(Color.white);
					break;
				}case 55:{
					if(ratioSaved==0.0){
			 			if(isAtStart(scrollPanel))ratioSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))ratioSaved=1.0/200.0;
					}	
					if(ratioSaved>0.0){
						if(isAtStart(scrollPanel))ratioSaved/=2.0;
						else if(isAtEnd(scrollPanel))ratioSaved*=2.0;
      		ratio=ratioSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))ratioSaved*=2.0;
						else if(isAtEnd(scrollPanel))ratioSaved/=2.0;
      		ratio=ratioSaved*(250-scrollPanel.getValue())/100.0;
					}
					ratioField.setText(formatValue(ratio));
					ratioField.setBackground(Color.white);
					break;
				}case 56:{
					if(kvbSaved==0.0){
			 			if(isAtStart(scrollPanel))kvbSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))kvbSaved=1.0/200.0;
					}	
					if(kvbSaved>0.0){
						if(isAtStart(scrollPanel))kvbSaved/=2.0;
						else if(isAtEnd(scrollPanel))kvbSaved*=2.0;
      		kvb=kvbSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))kvbSaved*=2.0;
						else if(isAtEnd(scrollPanel))kvbSaved/=2.0;
      		kvb=kvbSaved*(250-scrollPanel.getValue())/100.0;
					}
					kvbField.setText(formatValue(kvb));
					kvbField.setBackground(Color.white);
					break;
				}case 57:{
					if(kpSaved==0.0){
			 			if(isAtStart(scrollPanel))kpSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))kpSaved=1.0/200.0;
					}	
					if(kpSaved>0.0){
						if(isAtStart(scrollPanel))kpSaved/=2.0;
						else if(isAtEnd(scrollPanel))kpSaved*=2.0;
      		kp=kpSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))kpSaved*=2.0;
						else if(isAtEnd(scrollPanel))kpSaved/=2.0;
      		kp=kpSaved*(250-scrollPanel.getValue())/100.0;
					}
					kpField.setText(formatValue(kp));
					kpField.setBackground(Color.white);
					break;
				}case 58:{
					if(kg1Saved==0.0){
			 			if(isAtStart(scrollPanel))kg1Saved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))kg1Saved=1.0/200.0;
					}	
					if(kg1Saved>0.0){
						if(isAtStart(scrollPanel))kg1Saved/=2.0;
						else if(isAtEnd(scrollPanel))kg1Saved*=2.0;
      		kg1=kg1Saved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))kg1Saved*=2.0;
						else if(isAtEnd(scrollPanel))kg1Saved/=2.0;
      		kg1=kg1Saved*(250-scrollPanel.getValue())/100.0;
					}
					kg1Field.setText(formatValue(kg1));
					kg1Field.setBackground(Color.white);
					break;
				}case 59:{
					if(muSaved==0.0){
			 			if(isAtStart(scrollPanel))muSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))muSaved=1.0/200.0;
					}	
					if(muSaved>0.0){
						if(isAtStart(scrollPanel))muSaved/=2.0;
						else if(isAtEnd(scrollPanel))muSaved*=2.0;
      		mu=muSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))muSaved*=2.0;
						else if(isAtEnd(scrollPanel))muSaved/=2.0;
      		mu=muSaved*(250-scrollPanel.getValue())/100.0;
					}
					// muField displays mu (MU).
					muField.setText(formatValue(mu));
					muField.setBackground(Color.white);
					break;
				}
			}
	}

	/**
	 * Sets the enable checked.
	 *
	 * @param checked
	 *            the new enable checked
	 */
	public static void setEnableChecked(boolean checked) {
		// autoCheckBox must already have been created; the static flag is set after the box is
		// updated.
		autoCheckBox.setSelected(checked);
		running = checked;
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
		// A negative index takes the target's own foreground. An index past the end of the colors
		// throws.
		if (index < 0)
			return target.getForeground();
		return colors[index];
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
			new Panel().setBackground(nfbLabelColor);
			String helpText = helpText();
			TextArea textArea = new TextArea(helpText);
			textArea.setEditable(false);
			textArea.setFont(new Font("monospaced", 0, 12));
			dialog.add(textArea, "Center");
			dialog.setLocationRelativeTo(this.frame);
			// This call comes after setLocationRelativeTo and overrides it, so the dialog ends up
			// 100 px right of and below the frame's corner.
			dialog.setLocation(this.frame.getX() + 100, this.frame.getY() + 100);
			dialog.setSize(540, windowWidth);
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
		this.colorTarget = target;
		this.colorIndex = index;
		this.chosenColor = target.getForeground();
		// The chooser and its modal dialog are built once and reused for every preset. This method
		// does not show the dialog.
		if (this.colorChooser == null) {
			PaintKIP self = this;
			self.colorChooser = new JColorChooser();
			self.colorChooser.setPreviewPanel(new JPanel());
			self.colorChooser.getSelectionModel().addChangeListener(new ColorChangeListener(self));
			self.messageDialog = JColorChooser.createDialog(null, "Adjust This Preset Color", true, self.colorChooser,
					new ColorOkAction(self), new ColorCancelAction(self));
			self.messageDialog.setSize(430, 200);
		}
		this.colorChooser.setColor(this.chosenColor);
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
					printWriter.println(new StringBuilder("      X: (' ',0,0,").append(viewMaxX).append(",")
							.append(this.maxVoltage).append(")").toString());
					line = new StringBuilder("      Amps: ('m',0,0,0,0,").append(viewMaxY).append(",")
							.append(this.vct).append(")").toString();
				} else if (line.startsWith("TEXT") && (paramIndex = line.indexOf("?MODEL?")) > 0 && netlistText != null) {
					// Newlines in the netlist become a literal backslash-n, so the whole netlist
					// fits on a single line.
					printWriter.println(line.substring(0, paramIndex) + " !" + netlistText.replace("\n", "\\n"));
					// The step runs from 0 to decimals − 1 in steps of 1; with decimals 9 that is
					// ticks 0 to 8.
					printWriter.println(new StringBuilder("TEXT -1072 152 Left 3 !.step param tick 0 ")
							.append(this.decimals - 1).append(" 1").toString());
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
		// The numerator removes a grid-voltage-proportional part scaled by klam and
		// divides by (1 + klamg·gridVoltage), then by computeDerivative at the quiescent
		// grid voltage.
		double divisor = (plateCurrent - this.klam * gridVoltage) / (1.0 + this.klamg * gridVoltage)
				/ computeDerivative(gridVoltage, this.lowBias);
		double resistance = computeResistance(gridVoltage);
		// Flooring the resistance at 0.001 keeps the next division finite when computeResistance
		// returns zero or a negative value.
		if (resistance < 0.001) {
			resistance = 0.001; // avoid dividing by zero
		}
		divisor /= resistance;
		// With trace set, the voltage moves by threshold times the offset from
		// frequency; for example, 300 + 0.43·(320 − 300) = 308.6. Otherwise the fixed
		// temperature is used.
		double plateVoltage = this.trace
				? this.frequency
						+ this.threshold * (gridVoltage - this.frequency)
				: this.temperature;
		double envelope = Math.exp(Math.pow(this.kg1 / 2.0, 1.0 / this.ex)
				* Math.pow(divisor, 1.0 / this.ex) * this.kp / plateVoltage);
		// kvb keeps the root above zero even at zero plate voltage; at 300 V it gives
		// sqrt(12 + 90000) ≈ 300.02.
		double denom = Math.sqrt(this.kvb + plateVoltage * plateVoltage);
		double term1 = this.kp / this.mu + this.ratio * this.kp / denom;
		double term2 = this.kp / denom;
		term1 = Math.exp(term1);
		term2 = Math.exp(term2);
		// Math.log(term2) gives back kp/denom, about 18.77/300.02 ≈ 0.0626 at 300 V. If
		// envelope is at most 1, the logarithm yields NaN or −Infinity, which callers must screen.
		double result = Math.log((envelope - 1.0) / term1) / Math.log(term2);
		if (this.autoScale) {
			return result - plateVoltage * this.nfb;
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
		selectionTop = fromScreenX(xScreen);
		selectionLeft = fromScreenY(yScreen);
		// The range tests reject both infinities and NaN, because any comparison with NaN is
		// false. The statics below are updated and a repaint is requested only for a finite
		// solution.
		if ((selectionRight = solveVoltage(selectionLeft, selectionTop)) != Double.NaN
				&& selectionRight < Double.MAX_VALUE && selectionRight > -Double.MAX_VALUE) {
			// This is a central difference with a 1 mV step on the second argument of kneeCurrent:
			// (f(v + 0.001) − f(v − 0.001)) / 0.002.
			selectionBottom = (kneeCurrent(selectionTop, selectionRight + dv)
					- kneeCurrent(selectionTop, selectionRight - dv)) / (dv * 2.0);
			// This is the reciprocal of the central difference on the first argument, so
			// selectionHeight is the product of the two slopes.
			selectionWidth = (dv * 2.0) / (kneeCurrent(selectionTop + dv, selectionRight)
					- kneeCurrent(selectionTop - dv, selectionRight));
			selectionHeight = selectionBottom * selectionWidth;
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
		this.nfb = nfb;
		this.nfbSaved = this.nfb;
		if (nfbField != null) {
			nfbField.setText(formatValue(nfb));
			nfbField.setBackground(Color.white);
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
		Panel panel1 = this.basicPanel;
		Panel panel2 = this.basicPanel;
		// The controls are static, so they are built only by the first call across all instances.
		// Later calls only switch them on or off.
		if (nfbScrollBar == null) {
			settings.put("NFB", new Integer(16));
			nfbLabel = new JLabel("NFB", 2);
			nfbLabel.setBounds(8, 10, 60, 20);
			nfbLabel.setFont(this.plainFont);
			nfbLabel.setToolTipText(null);
			(nfbField = new JTextField(formatValue(this.nfb), 6)).setBounds(66, 10, 60, 20);
			(nfbField).addActionListener(this);
			(nfbField).setDisabledTextColor(Color.gray);
			(nfbField).addFocusListener(this.focusUtilsHandler);
			(nfbField).addKeyListener(this.keyHandler);
			(nfbField).addMouseWheelListener(new NfbFieldWheelListener(this));
			(nfbField).addMouseListener(this.fieldMouseHandler);
			(nfbField).setName("NFB");
			(nfbScrollBar = new JScrollBar(0, 100, 7, 5, 250)).setBounds(130, 10, 270, 20);
			nfbScrollBar.addAdjustmentListener(this);
			nfbScrollBar.addMouseWheelListener(new NfbScrollWheelListener(this));
			nfbScrollBar.addMouseListener(this.scrollMouseHandler);
			rememberBarValue(nfbScrollBar, 16);
			panel1.add(nfbLabel);
			panel1.add(nfbField);
			panel2.add(nfbScrollBar);
		}
		if (this.autoScale) {
			nfbScrollBar.setEnabled(true);
			(nfbField).setEnabled(true);
			nfbLabel.setEnabled(true);
		} else {
			nfbScrollBar.setEnabled(false);
			(nfbField).setEnabled(false);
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
		this.temperature = screenVoltage2;
		this.temperatureSaved = this.temperature;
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
		this.threshold = defaultThreshold2;
		this.thresholdSaved = this.threshold;
		if (thresholdField != null) {
			thresholdField.setText(formatValue(defaultThreshold2));
			thresholdField.setBackground(Color.white);
		}
		if (thresholdScroll != null) {
			thresholdScroll.setValue(100);
		}
	}

	/**
	 * Sets the lambda factor.
	 *
	 * @param defaultGain2
	 *            the lambda factor
	 */
	public final void setLambdaFactor(double defaultGain2) {
		this.gain = defaultGain2;
		this.gainSaved = this.gain;
		if (gainField != null) {
			gainField.setText(formatValue(defaultGain2));
			gainField.setBackground(Color.white);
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
		this.alphaFactor = alphaFactor2;
		this.alphaFactorSaved = this.alphaFactor;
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
		this.betaFactor = betaFactor2;
		this.betaFactorSaved = this.betaFactor;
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
		this.deltaFactor = deltaFactor2;
		this.deltaFactorSaved = this.deltaFactor;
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
		this.capacitance = epsilon2;
		this.capacitanceSaved = this.capacitance;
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
		this.gainOffset = kappa2;
		this.gainOffsetSaved = this.gainOffset;
		if (gainOffsetField != null) {
			gainOffsetField.setText(formatValue(kappa2));
			gainOffsetField.setBackground(Color.white);
		}
		if (gainOffsetScrollBar != null) {
			gainOffsetScrollBar.setValue(100);
		}
	}

 /**
  * The widgets are static, so they are built only once, on the first call that finds them null.
  * Their enabled state is refreshed on every call from canEdit().
  */
 private void updateLimits()
  {
    Panel p = this.modelPanel;
    Panel p1 = this.modelPanel;
    int y = 10;
    if (currentScroll == null)
    {
      settings.put("KNEE2",
		new Integer(47));
      currentLabel = new JLabel("KNEE2", 2);
      currentLabel.setBounds(8,y,60,20);
      currentLabel.setFont(this.plainFont);
      currentLabel.setToolTipText("<html>this controls the knee. The main window parameter KNEE is still in effect,<br>and controls curving on the top of the knee.</html>");
      currentField = new JTextField(formatValue(current),6);
      currentField.setBounds(66,y,60,20);
      currentField.addActionListener(this);
      currentField.setDisabledTextColor(Color.gray);
      currentField.addFocusListener(this.focusUtilsHandler);
      currentField.addKeyListener(this.keyHandler);
      currentField.addMouseWheelListener(new ZoomWheelUpperF5Listener(this));
      currentField.addMouseListener(this.fieldMouseHandler);
      currentField.setName("KNEE2");
      // Horizontal bar starting at 100 with extent 7 over 5..250, so the thumb can reach at most
      // 243.
      currentScroll = new JScrollBar(0,100,7,5,250);
      currentScroll.setBounds(130,y,270,20); y += 21;
      currentScroll.addAdjustmentListener(this);
      currentScroll.addMouseWheelListener(new SpinnerWheelUpperF6Listener(this));
      currentScroll.addMouseListener(this.scrollMouseHandler);
      // 47 is the same number stored under "KNEE2" in settings just above.
      rememberBarValue(currentScroll,47);
      p.add(currentLabel);
      p.add(currentField);
      p1.add(currentScroll);
    }
    if (canEdit())
    {
      currentScroll.setEnabled(true);
      currentField.setEnabled(true);
      currentLabel.setEnabled(true);
    }
    else
    {
      currentScroll.setEnabled(false);
      currentField.setEnabled(false);
      currentLabel.setEnabled(false);
    }

    if (powerScroll == null)
    {
      settings.put("KNEX",
		new Integer(46));
      powerLabel = new JLabel("KNEX", 2);
      powerLabel.setBounds(8,y,60,20);
      powerLabel.setFont(this.plainFont);
      powerLabel.setToolTipText("<html>by how many volts the knee controlled by parameter KNEE is shifted to the left.</html>");
      powerField = new JTextField(formatValue(power),6);
      powerField.setBounds(66,y,60,20);
      powerField.addActionListener(this);
      powerField.setDisabledTextColor(Color.gray);
      powerField.addFocusListener(this.focusUtilsHandler);
      powerField.addKeyListener(this.keyHandler);
      powerField.addMouseWheelListener(new ZoomWheelUpperE5Listener(this));
      powerField.addMouseListener(this.fieldMouseHandler);
      powerField.setName("KNEX");
      powerScroll = new JScrollBar(0,100,7,5,250);
      powerScroll.setBounds(130,y,270,20);
      powerScroll.addAdjustmentListener(this);
      powerScroll.addMouseWheelListener(new SpinnerWheelUpperE6Listener(this));
      powerScroll.addMouseListener(this.scrollMouseHandler);
      rememberBarValue(powerScroll,46);
      p.add(powerLabel);
      p.add(powerField);
      p1.add(powerScroll);
    }
    if (canEdit())
    {
      powerScroll.setEnabled(true);
      powerField.setEnabled(true);
      powerLabel.setEnabled(true);
    }
    else
    {
      powerScroll.setEnabled(false);
      powerField.setEnabled(false);
      powerLabel.setEnabled(false);
    }

  }

 public final void setAngle(double paramIafMode)
  {
    this.kvc = paramIafMode;
    kvcSaved = paramIafMode;
    if (kvcField != null)
    {
      kvcField.setText(formatValue(paramIafMode));
      kvcField.setBackground(Color.white);
    }
    if (kvcSlider != null)
    {
      // The bar goes back to its starting value 100 while kvcSaved takes the new value. Every
      // numeric setter below does the same.
      kvcSlider.setValue(100);
    }
    // The floor keeps 2*kvc-PI in idealCurrent from going negative; at 1.5708 it is about
    // 7.3e-6. It also matches the 1.5708 scale in saturation, which diodeCurrent subtracts from
    // kvc.
    if (this.kvc < 1.5708)
    {
      this.kvc = 1.5708; kvcField.setText(formatValue(1.5708));
    }
  }

 public final void setSlope(double paramIafMode)
  {
    knee = paramIafMode;
    kneeSaved = paramIafMode;
    if (kneeField != null)
    {
      kneeField.setText(formatValue(paramIafMode));
      kneeField.setBackground(Color.white);
    }
    if (kneeSlider != null)
    {
      kneeSlider.setValue(100);
    }
  }

 public final void setOffset(double paramIafMode)
  {
    klamg = paramIafMode;
    klamgSaved = paramIafMode;
    if (klamgField != null)
    {
      klamgField.setText(formatValue(paramIafMode));
      klamgField.setBackground(Color.white);
    }
    if (klamgSlider != null)
    {
      klamgSlider.setValue(100);
    }
    // A non-negative value keeps 1+klamg*Vp at 1 or more for non-negative Vp.
    // diodeCurrent divides by that term.
    if (klamg < 0)
    {
      klamg = klamgSaved = 0.0; klamgField.setText(formatValue(0.0));
    }
  }

 public final void setLeakage(double paramIafMode)
  {
    klam = paramIafMode;
    klamSaved = paramIafMode;
    if (klamField != null)
    {
      klamField.setText(formatValue(paramIafMode));
      klamField.setBackground(Color.white);
    }
    if (klamSlider != null)
    {
      klamSlider.setValue(100);
    }
    // A non-negative value keeps the klam*Vp term in kneeCurrent from subtracting
    // current at positive Vp.
    if (klam < 0)
    {
      klam = klamSaved = 0.0; klamField.setText(formatValue(0.0));
    }
  }

 public final void setTemperature(double paramIafMode)
  {
    kg2 = paramIafMode;
    kg2Saved = paramIafMode;
    if (kg2Field != null)
    {
      kg2Field.setText(formatValue(paramIafMode));
      kg2Field.setBackground(Color.white);
    }
    if (kg2Slider != null)
    {
      kg2Slider.setValue(100);
    }
  }

 public final void setMass(double paramIafMode)
  {
    cutoff = paramIafMode;
    cutoffSaved = paramIafMode;
    if (cutoffField != null)
    {
      cutoffField.setText(formatValue(paramIafMode));
      cutoffField.setBackground(Color.white);
    }
    if (cutoffScroll != null)
    {
      cutoffScroll.setValue(100);
    }
  }

 public final void setSpread(double paramIafMode)
  {
    ex = paramIafMode;
    exSaved = paramIafMode;
    if (exField != null)
    {
      exField.setText(formatValue(paramIafMode));
      exField.setBackground(Color.white);
    }
    if (exSlider != null)
    {
      exSlider.setValue(100);
    }
  }

 public final void setRatio(double paramIafMode)
  {
    ratio = paramIafMode;
    ratioSaved = paramIafMode;
    if (ratioField != null)
    {
      ratioField.setText(formatValue(paramIafMode));
      ratioField.setBackground(Color.white);
    }
    if (ratioScroll != null)
    {
      ratioScroll.setValue(100);
    }
  }

 public final void setGain(double paramIafMode)
  {
    kvb = paramIafMode;
    kvbSaved = paramIafMode;
    if (kvbField != null)
    {
      kvbField.setText(formatValue(paramIafMode));
      kvbField.setBackground(Color.white);
    }
    if (kvbSlider != null)
    {
      kvbSlider.setValue(100);
    }
  }

 public final void setDecay(double paramIafMode)
  {
    kp = paramIafMode;
    kpSaved = paramIafMode;
    if (kpField != null)
    {
      kpField.setText(formatValue(paramIafMode));
      kpField.setBackground(Color.white);
    }
    if (kpSlider != null)
    {
      kpSlider.setValue(100);
    }
  }

 public final void setCapacity(double paramIafMode)
  {
    kg1 = paramIafMode;
    kg1Saved = paramIafMode;
    if (kg1Field != null)
    {
      kg1Field.setText(formatValue(paramIafMode));
      kg1Field.setBackground(Color.white);
    }
    if (kg1Slider != null)
    {
      kg1Slider.setValue(100);
    }
  }

 public final void setMuValue(double paramIafMode)
  {
    mu = paramIafMode;
    muSaved = paramIafMode;
    if (muField != null)
    {
      muField.setText(formatValue(paramIafMode));
      muField.setBackground(Color.white);
    }
    if (muSlider != null)
    {
      muSlider.setValue(100);
    }
  }

 /**
  * With the defaults (kg1 2200, kg2 4200, kvc 2.57): 4*2200*4200 =
  * 36,960,000, and (5.14-PI)*(4400+PI*4200) ≈ 1.998*17594.7 ≈ 35161. That gives Kg ≈ 1051.
  */
 private double idealCurrent(double paramIafMode, double paramIafMode2)
  {
    return softplusCurrent(paramIafMode, paramIafMode2, 4.0D*this.kg1*this.kg2/
      ((2.0*this.kvc-Math.PI) * (2.0*this.kg1+Math.PI*this.kg2)));
  }

 /**
  * The check box is static and shared by all instances, while the flag field belongs to this
  * instance.
  */
 public final void setAutoFit(boolean paramIafMode)
  {
    plateCheckBox.setSelected(paramIafMode);
    this.showPlate = paramIafMode;
  }

 /**
  * Threshold 1.0 with trace set makes the softplus voltage
  * frequency+(Vp-frequency), which is Vp itself. Both fields are restored
  * before returning.
  */
 private double interpolate(double paramIafMode, double paramIafMode2)
  {
    double d = this.threshold;
    boolean flag2 = this.trace;
    this.threshold = 1.0; this.trace = true;
    double d3 = totalCurrent(paramIafMode, paramIafMode2);
    this.threshold = d;
    this.trace = flag2;
    return d3;
  }

 public final void setNfbEnabled(boolean paramIafMode)
  {
    gridCheckBox.setSelected(paramIafMode);
    this.showGrid = paramIafMode;
  }

 private double totalCurrent(double paramIafMode, double paramIafMode2)
  {
    return diodeCurrent(paramIafMode,paramIafMode2) + kneeCurrent(paramIafMode,paramIafMode2);
  }

 public final void setShowAxes(boolean paramIafMode)
  {
    screenCheckBox.setSelected(paramIafMode);
    this.showScreen = paramIafMode;
  }

 /**
  * The softplus here uses Kg=1, and kg1 enters only in the d2 term.
  */
 private double diodeCurrent(double paramIafMode, double paramIafMode2)
  {
    double d = softplusCurrent(this.trace ? this.frequency +
			       this.threshold*(paramIafMode - this.frequency) :
			       this.temperature, paramIafMode2,1.0);

    double d3a;
    if (this.debug)
      d3a = saturation(paramIafMode/(this.knee*(this.kvbgi+d*this.kvbg)));
    else
    {
      d3a = computeResistance(paramIafMode);
    }

    // With computeDerivative at 1.0 this term is zero, so only the first part of the return value
    // remains.
    double d2 = d3a * (d/this.kg1) * (1.0-computeDerivative(paramIafMode,paramIafMode2));

    return d/this.kg2 * (this.kvc-d3a) / (1.0+this.klamg*paramIafMode) + d2;
  }

 public final void setSmooth(boolean paramIafMode)
  {
    cathodeCheckBox.setSelected(paramIafMode);
    this.showCathode = paramIafMode;
  }

 public final void setLabels(boolean paramIafMode)
  {
    modelCheckBox.setSelected(paramIafMode);
    this.showMeasured = paramIafMode;
  }

 /**
  * Encodes the flag as the single letter y or n, like the other *Flag methods.
  */
 private String hPlotFlag()
  {
    if (this.showModel)
      return "y";
    else
      return "n";
  }

 public final void setShowValues(boolean paramIafMode)
  {
    errorCheckBox.setSelected(paramIafMode);
    this.showModel = paramIafMode;
  }

 private String legendFlag()
  {
    if (this.showError)
      return "y";
    else
      return "n";
  }

 public final void setLogScale(boolean paramIafMode)
  {
    legendCheckBox.setSelected(paramIafMode);
    this.showError = paramIafMode;
  }

 public final void setUseKnee(boolean paramIafMode)
  {
    fitCheckBox.setSelected(paramIafMode);
    this.showFit = paramIafMode;
  }

 private String editableFlag()
  {
    if (this.showFit)
      return "y";
    else
      return "n";
  }

 private void setAutoOn(boolean paramIafMode)
  {
    logScaleCheckBox.setSelected(paramIafMode);
    this.logScale = paramIafMode;
  }

 private String autoOnFlag()
  {
    if (this.logScale)
      return "y";
    else
      return "n";
  }

 private void setEditUnlocked(boolean paramIafMode)
  {
    invertCheckBox.setSelected(paramIafMode);
    this.invert = paramIafMode;
  }

 private String noteFlag()
  {
    if (this.smooth)
      return "y";
    else
      return "n";
  }

 public final void setShowLegend(boolean paramIafMode)
  {
    axesCheckBox.setSelected(paramIafMode);
    this.showAxes = paramIafMode;
  }

 private String dissipationFlag()
  {
    if (this.showAxes)
      return "y";
    else
      return "n";
  }

 public final void setShowTicks(boolean paramIafMode)
  {
    labelsCheckBox.setSelected(paramIafMode);
    this.showLabels = paramIafMode;
  }

 private String gridCurrentFlag()
  {
    if (this.showLabels)
      return "y";
    else
      return "n";
  }

 private String gridCurrentModelFlag()
  {
    if (this.locked)
      return "y";
    else
      return "n";
  }

 /**
  * Returns -1e9 unless showFit is set.
  */
 private double kneeLimit(double paramIafMode, double paramIafMode2)
  {
    double d;
    if (this.showFit)
      d = mixedCurrent(paramIafMode,paramIafMode2,
		       this.frequency,
		       this.lowBias);
    else
      d = -1e9;
    return d;
  }

 public final void setFlag(boolean paramIafMode)
  {
    tangentCheckBox.setSelected(paramIafMode);
    this.showTangent = paramIafMode;
  }

 private String autoUpdateFlag()
  {
    if (this.showTangent)
      return "y";
    else
      return "n";
  }

 private void updateFlag(boolean paramIafMode)
  {
    powerLimitCheckBox.setSelected(paramIafMode);
    this.powerLimit = paramIafMode;
  }

 private String dualInputFlag()
  {
    if (this.powerLimit)
      return "y";
    else
      return "n";
  }

 /**
  * Subtracts the opposite half of a pair mirrored about the quiescent point. With Vq=300, Vp=350,
  * Vgq=-20, Vg=-15 and gain 1, the second call sees plate 250 and grid -25.
  */
 private double mixedCurrent(double paramIafMode,
			     double paramIafMode2,
			     double paramIafMode3,
			     double paramIafMode4)
  {
    double d;
    d = kneeCurrent(paramIafMode, paramIafMode2);

    // The warning fires when the mirrored plate voltage 2*Vq-Vp is negative. The subtraction still
    // runs.
    if (2.0*paramIafMode3 < paramIafMode)
      System.out.println("-- (2 * epqui < Ep)!! "+paramIafMode);

    d -= kneeCurrent(2.0*paramIafMode3 - paramIafMode,
		     paramIafMode4 - this.gain*(paramIafMode2 - paramIafMode4));

    return d;
  }

 /**
  * Returns -1e9 in place of a current for Vg <= 0, so only positive grid voltages yield a model
  * value.
  */
 private double positiveCurrent(double paramIafMode, double paramIafMode2)
  {
    double d;
    if (paramIafMode2 <= 0)
      d = -1e9;
    else
      d = kneeCurrent(paramIafMode, paramIafMode2);
    return d;
  }

 /**
  * Returns -1e9 for Vg > 0. Vg = 0 is handled here, not in positiveCurrent.
  */
 private double negativeCurrent(double paramIafMode, double paramIafMode2)
  {
    double d;
    if (paramIafMode2 > 0)
      d = -1e9;
    else
      d = kneeCurrent(paramIafMode, paramIafMode2);
    return d;
  }

 public final void setShowTitle(boolean paramIafMode)
  {
    backgroundCheckBox.setSelected(paramIafMode);
    this.showBackground = paramIafMode;
  }

 private String fillAreaFlag()
  {
    if (this.showBackground)
      return "y";
    else
      return "n";
  }

 private String buildOutputText()
  {
    if (this.snap)
      return "y";
    else
      return "n";
  }

 private void setDirty(boolean paramIafMode)
  {
    traceCheckBox.setSelected(paramIafMode);
    this.trace = paramIafMode;
  }

 private String glowFlag()
  {
    if (this.trace)
      return "y";
    else
      return "n";
  }

 private void setLocked(boolean paramIafMode)
  {
    limitsCheckBox.setSelected(paramIafMode);
    this.limits = paramIafMode;
  }

 private void setAnimating(boolean paramIafMode)
  {
    debugCheckBox.setSelected(paramIafMode);
    this.debug = paramIafMode;
  }

 private double kneeCurrent(double paramIafMode, double paramIafMode2)
  {
    double d2;
    if (this.autoScale)
      paramIafMode2 += nfb*paramIafMode;

    // Interpolate the model parameters linearly in grid voltage between the two reference instances
    if (this.counter == 2 && PaintKIP.checkBoxUtils
	&& this.lastCurrent2 != paramIafMode2)
     {
      double d = paramIafMode2;
      PaintKIP n2 = this;
      // Storing the grid voltage on this instance lets later calls at the same Vg skip the blend
      // and reuse the parameters already written.
      n2.lastCurrent2 = d;
      PaintKIP n1 = instances[0];
      PaintKIP n3 = instances[1];
      double gridMin;
      if (n1.selection != null)
	gridMin = n1.selectionScale;
      else
	gridMin = n1.offset;
      double gridMax;
      if (n3.selection != null)
	gridMax = n3.selectionScale;
      else
	gridMax = n3.offset-n3.stepSize*n3.decimals;
      // For gridMin 0, gridMax -40 and Vg -10, the fraction is (-10-0)/(-40) = 0.25. A mu
      // going from 10 at instances[0] to 20 at instances[1] becomes 12.5. The results overwrite
      // this instance's parameters, not its base fields.
      double k = (gridMax-gridMin);
      if (PaintKIP.checkBoxUtils)
       {
	n2.mu =
	  (n3.mu-n1.mu)/k*(d-gridMin)+n1.mu;
	n2.kg1 =
	  (n3.kg1-n1.kg1)/k*(d-gridMin)+n1.kg1;
	n2.kp =
	  (n3.kp-n1.kp)/k*(d-gridMin)+n1.kp;
	n2.kvb =
	  (n3.kvb-n1.kvb)/k*(d-gridMin)+n1.kvb;
	n2.ex =
	  (n3.ex-n1.ex)/k*(d-gridMin)+n1.ex;
      }
     }

    d2 = softplusCurrent(this.trace ?this.frequency +
					  this.threshold*(paramIafMode - this.frequency) : this.temperature, paramIafMode2, this.kg1);
    if (this.debug)
     {
	// Multiplying by kg1 undoes the division by Kg=kg1 in softplusCurrent. The argument
	// then matches the one diodeCurrent builds from its Kg=1 current.
	double d3 = paramIafMode/(this.knee*(this.kvbgi+d2*this.kg1*this.kvbg));
	d2 *= saturation(d3);
     }
    else
       d2 *= computeResistance(paramIafMode);
    // Order matters here. The kink factor and the (1+klamg*Vp) slope scale the model
    // current, and the klam*Vp term is added afterwards, so it is not scaled.
    d2 = d2 * computeDerivative(paramIafMode,paramIafMode2) * (1+this.klamg*paramIafMode);
    d2 += klam*paramIafMode;

    return d2;
  }

 /**
  * Returns 1.0 when crosshair is off, which also zeroes the d2 term in diodeCurrent. Otherwise the
  * atan difference lies within (-PI, PI) and d within [0, 0.3], so the factor stays between about
  * 0.058 and 1.942.
  */
 private double computeDerivative(double paramIafMode, double paramIafMode2)
  {
    double d4;
    if (!crosshair)
      d4 = 1.0;
    else
     {
      double d = knk - paramIafMode2*alpha;
      // Clamps the kink depth to [0, 0.3]. That bound is what keeps the returned factor positive.
      if (d < 0)
	d = 0;
      else if (d > 0.3)
	d = 0.3;
      double d2 = Math.atan((paramIafMode-fall)/knsl);
      double d2a = Math.atan((paramIafMode-delay)/knsr);

      double d3 = 1 + (-d2 + d2a)*d;
      d4 = d3;
     }

    return d4;
  }

 /**
  * The result is 1.5708 times powAbs of 1-exp(...) raised to kb4.
  */
 private double saturation(double paramIafMode)
  {
    double d5;
    double d =     powAbs(paramIafMode, kb1);
    double d2 =    powAbs(paramIafMode, kb2);
    double d3 =    powAbs(paramIafMode, bandwidth);
    double d3a =   powAbs(1-Math.exp(-d*(kc+gate*d2)/(bias+drain*d3)), kb4);
    d5 = 1.5708*d3a;

    return d5;
  }

 /**
  * Turns a plate/grid voltage pair into a current: a softplus of w, raised to ex, then
  * divided by Kg. Callers pick Kg: 1.0 in diodeCurrent, kg1 in kneeCurrent, the value from
  * idealCurrent there.
  */
 private double softplusCurrent(double Vp, double Vg, double Kg)
  {
    double d;
    double rc;
    // With the defaults and Vp=300, Vg=-20: sqrt(12+90000)=300.02, and -19.8/300.02 = -0.066.
    // Adding 1/mu gives 0.034, so w = 18.77*0.034 = 0.638. Then d = (300/18.77)*log(1+e^0.638) ≈
    // 15.98*1.062 ≈ 17.0.
    double w = kp *(1/mu+(ratio+Vg)/Math.sqrt(kvb+Vp*Vp));

    // exp overflows a double once w passes about 709.78. Past 700, log(1+exp(w)) equals w to
    // double precision, so w is used directly.
    if (w > 700)
      d=(Vp/kp) * w;
    else
      d=(Vp/kp) * Math.log(1.0+Math.exp(w));

    rc = scaledPow(d,ex);

    rc = rc/Kg;
    return rc;
  }
}
