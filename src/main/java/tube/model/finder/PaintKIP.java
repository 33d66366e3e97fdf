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

import unnamed.FocusHandler;
import unnamed.KeyHandler;
import unnamed.ScrollMouseHandler;
import unnamed.FieldMouseHandler;

/**
 * clone() here is Object's field-by-field copy, so arrays, images, dialogs and widgets held in
 * instance fields are shared with the copy rather than duplicated. Static fields are shared by all
 * instances in any case.
 */
public class PaintKIP extends Applet implements ActionListener, AdjustmentListener, ComponentListener, ItemListener,
	 KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {
	static private PaintKIP[] instances;
	private JTextField editField;
	/**
	 * 0xd2d2dc is RGB (210, 210, 220) and the dialog colour 0xdcdce6 below is (220, 220, 230).
	 * Both are grey with a slight blue cast, the dialog one ten steps lighter in every channel.
	 */
	static public Color nfbLabelColor = new Color(0xd2d2dc);
	static public Color nfbDialogColor = new Color(0xdcdce6);
	/**
	 * Must stay below nfbLabelColor, because static initializers also run in declaration order.
	 * The first argument 1 is EtchedBorder.LOWERED, and the same colour is given for both
	 * highlight and shadow.
	 */
	static private EtchedBorder utilsBorder = new EtchedBorder(0x1, nfbLabelColor, nfbLabelColor);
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
	 */
	private FocusListener focusUtilsHandler = new FocusHandler(this);
	private static Clipboard clipboard;
	public String currentText;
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
	 */
	public static Hashtable settings = new Hashtable();
	private static int rowHeight = 14;
	private static int labelWidth = 120;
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
	private KeyListener keyHandler = new KeyHandler();
	private MouseListener scrollMouseHandler = new ScrollMouseHandler();
	private MouseListener fieldMouseHandler = new FieldMouseHandler();
	public static String[] parameterNames;
	public Frame frame;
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
	public int colorIndex;
	public Color chosenColor;
	public JDialog messageDialog;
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
	public static JTextField nfbField;
	public static JScrollBar nfbScrollBar;
	/**
	 * Instance initializers run in declaration order, so this copies the 0.04 already assigned to
	 * nfb just above. Every xSaved field below relies on the same order, and moving one above its
	 * value would leave it at 0.0.
	 */
	private double nfbSaved = nfb;
	private JDialog basicDialog;
	private Panel basicPanel;
	public double temperature = 300.0;
	private static JLabel temperatureLabel;
	public static JTextField temperatureField;
	public static JScrollBar temperatureScroll;
	private double temperatureSaved = temperature;
	public double threshold = 0.43;
	private static JLabel thresholdLabel;
	public static JTextField thresholdField;
	public static JScrollBar thresholdScroll;
	private double thresholdSaved = threshold;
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
	public double frequency = 300.0;
	private static JLabel frequencyLabel;
	public static JTextField frequencyField;
	public static JScrollBar frequencyScroll;
	private double frequencySaved = frequency;
	public double lowBias = -20;
	private static JLabel lowBiasLabel;
	public static JTextField lowBiasField;
	public static JScrollBar lowBiasBar;
	private double lowBiasSaved = lowBias;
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
	public double kvc = 2.57;
	private static JLabel kvcLabel;
	public static JTextField kvcField;
	public static JScrollBar kvcSlider;
	private double kvcSaved = kvc;
	public double knee = 12;
	private static JLabel kneeLabel;
	public static JTextField kneeField;
	public static JScrollBar kneeSlider;
	private double kneeSaved = knee;
	public double klamg = 0.0003;
	private static JLabel klamgLabel;
	public static JTextField klamgField;
	public static JScrollBar klamgSlider;
	private double klamgSaved = klamg;
	public double klam = 0.000002;
	private static JLabel klamLabel;
	public static JTextField klamField;
	public static JScrollBar klamSlider;
	private double klamSaved = klam;
	public double kg2 = 4200;
	private static JLabel kg2Label;
	public static JTextField kg2Field;
	public static JScrollBar kg2Slider;
	private double kg2Saved = kg2;
	private static JLabel modelSectionLabel;
	public double cutoff = 2000.0;
	private static JLabel cutoffLabel;
	public static JTextField cutoffField;
	public static JScrollBar cutoffScroll;
	private double cutoffSaved = cutoff;
	public double ex = 1.4;
	private static JLabel exLabel;
	public static JTextField exField;
	public static JScrollBar exSlider;
	private double exSaved = ex;
	public double ratio = 0.2;
	private static JLabel ratioLabel;
	public static JTextField ratioField;
	public static JScrollBar ratioScroll;
	private double ratioSaved = ratio;
	public double kvb = 12;
	private static JLabel kvbLabel;
	public static JTextField kvbField;
	public static JScrollBar kvbSlider;
	private double kvbSaved = kvb;
	public double kp = 18.77;
	private static JLabel kpLabel;
	public static JTextField kpField;
	public static JScrollBar kpSlider;
	private double kpSaved = kp;
	public double kg1 = 2200;
	private static JLabel kg1Label;
	public static JTextField kg1Field;
	public static JScrollBar kg1Slider;
	private double kg1Saved = kg1;
	public double mu = 10;
	private static JLabel muLabel;
	public static JTextField muField;
	public static JScrollBar muSlider;
	private double muSaved = mu;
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
	 */
	public boolean showFit = showExtras;
	public static JButton fitColorButton;
	public static int fitColor;
	private static JCheckBox logScaleCheckBox;
	private boolean logScale = true;
	private static JCheckBox autoScaleCheckBox;
	private boolean autoScale = false;
	private static JCheckBox invertCheckBox;
	private boolean invert = false;
	private static JCheckBox smoothCheckBox;
	private boolean smooth = false;
	private static JCheckBox axesCheckBox;
	public boolean showAxes = true;
	public static JButton axesColorButton;
	public static int axesColor;
	private static JCheckBox labelsCheckBox;
	public boolean showLabels = false;
	public static JButton labelsColorButton;
	public static int labelsColor;
	private static JCheckBox lockCheckBox;
	private boolean locked = false;
	private static JCheckBox tangentCheckBox;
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
}
