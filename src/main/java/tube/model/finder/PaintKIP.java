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
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.ByteLookupTable;
import java.awt.image.ColorModel;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import unnamed.FocusHandler;
import unnamed.KeyHandler;
import unnamed.SliderMouseHandler;
import unnamed.FieldMouseHandler;
import unnamed.PositiveGridMouseListener;
import unnamed.PositiveGridWheelListener;
import unnamed.AboutListener;
import unnamed.BlendToggleListener;
import unnamed.BrightnessLessListener;
import unnamed.BrightnessMoreListener;
import unnamed.CcgWheelListener;
import unnamed.CcpWheelListener;
import unnamed.CgpWheelListener;
import unnamed.ColorCancelAction;
import unnamed.ColorChangeListener;
import unnamed.ColorOkAction;
import unnamed.ContrastLessListener;
import unnamed.ContrastMoreListener;
import unnamed.NextTabListener;
import unnamed.DissipationMouseListener;
import unnamed.DissipationWheelListener;
import unnamed.FineRotateBackListener;
import unnamed.FineRotateClockwiseListener;
import unnamed.XYGridToggleListener;
import unnamed.GridCurrentMouseListener;
import unnamed.GridCurrentWheelListener;
import unnamed.XYGridMouseListener;
import unnamed.XYGridWheelListener;
import unnamed.HarmonicPlotMouseListener;
import unnamed.HarmonicPlotWheelListener;
import unnamed.HelpButtonListener;
import unnamed.IgaBarWheelListener;
import unnamed.IgaFieldWheelListener;
import unnamed.IgbFieldWheelListener;
import unnamed.ImageDropTarget;
import unnamed.InvertColorsListener;
import unnamed.IpAndIg2MouseListener;
import unnamed.IpAndIg2WheelListener;
import unnamed.IpMaxWheelListener;
import unnamed.JigCreateListener;
import unnamed.LoadLineMouseListener;
import unnamed.LoadLineWheelListener;
import unnamed.NfbFieldWheelListener;
import unnamed.NfbScrollWheelListener;
import unnamed.NoExitListener;
import unnamed.PasteImageTextListener;
import unnamed.PlateCurrentMouseListener;
import unnamed.PlateCurrentWheelListener;
import unnamed.PlotNarrowerListener;
import unnamed.PlotRevertListener;
import unnamed.PlotWiderListener;
import unnamed.PreviousTabListener;
import unnamed.PushPullMouseListener;
import unnamed.PushPullWheelListener;
import unnamed.ResultsMouseListener;
import unnamed.ResultsWheelListener;
import unnamed.RevertColorsListener;
import unnamed.RevertGeometryListener;
import unnamed.RfilWheelListener;
import unnamed.RotateBackListener;
import unnamed.RotateClockwiseListener;
import unnamed.ScreenCurrentMouseListener;
import unnamed.ScreenCurrentWheelListener;
import unnamed.ShearLeftListener;
import unnamed.ShearRightListener;
import unnamed.SliderWheelIgexListener;
import unnamed.SliderWheelIgcListener;
import unnamed.SliderWheelIgbListener;
import unnamed.SliderWheelKnsrListener;
import unnamed.SliderWheelKnprListener;
import unnamed.SliderWheelKnslListener;
import unnamed.SliderWheelKnplListener;
import unnamed.SliderWheelKngListener;
import unnamed.SliderWheelKnkListener;
import unnamed.SliderWheelKr1Listener;
import unnamed.SliderWheelKcListener;
import unnamed.SliderWheelKdListener;
import unnamed.SliderWheelKvcListener;
import unnamed.SliderWheelKneeListener;
import unnamed.SliderWheelKlamgListener;
import unnamed.SliderWheelKlamListener;
import unnamed.SliderWheelKvbListener;
import unnamed.SliderWheelKAsymListener;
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
import unnamed.SliderWheelEg2Listener;
import unnamed.SliderWheelVgQuiListener;
import unnamed.SliderWheelVinAmplitudeListener;
import unnamed.SliderWheelVpQuiListener;
import unnamed.SliderWheelKr2Listener;
import unnamed.SliderWheelKb4Listener;
import unnamed.SliderWheelKnexListener;
import unnamed.SliderWheelKnee2Listener;
import unnamed.SliderWheelKb3Listener;
import unnamed.SliderWheelKb2Listener;
import unnamed.SliderWheelKb1Listener;
import unnamed.SliderWheelKvbgiListener;
import unnamed.SliderWheelKvbgListener;
import unnamed.TriodeModelMouseListener;
import unnamed.TriodeModelWheelListener;
import unnamed.TriodeStrappedMouseListener;
import unnamed.TriodeStrappedWheelListener;
import unnamed.UpdateParamsListener;
import unnamed.VgCountWheelListener;
import unnamed.VgStartWheelListener;
import unnamed.VgStepWheelListener;
import unnamed.VgoffBarWheelListener;
import unnamed.VgoffFieldWheelListener;
import unnamed.VpMaxWheelListener;
import unnamed.XYProjectionsMouseListener;
import unnamed.XYProjectionsWheelListener;
import unnamed.YesExitListener;
import unnamed.ZoomLessListener;
import unnamed.ZoomMoreListener;
import unnamed.ZoomWheelKAsymListener;
import unnamed.ZoomWheelExListener;
import unnamed.ZoomWheelKg1Listener;
import unnamed.ZoomWheelKg2Listener;
import unnamed.ZoomWheelKpListener;
import unnamed.ZoomWheelMuListener;
import unnamed.ZoomWheelRgiListener;
import unnamed.ZoomWheelRpListener;
import unnamed.ZoomWheelKdListener;
import unnamed.ZoomWheelKcListener;
import unnamed.ZoomWheelKr1Listener;
import unnamed.ZoomWheelKr2Listener;
import unnamed.ZoomWheelKlamListener;
import unnamed.ZoomWheelKlamgListener;
import unnamed.ZoomWheelKneeListener;
import unnamed.ZoomWheelKvcListener;
import unnamed.ZoomWheelPmaxListener;
import unnamed.ZoomWheelIgcListener;
import unnamed.ZoomWheelIgexListener;
import unnamed.ZoomWheelKnkListener;
import unnamed.ZoomWheelKngListener;
import unnamed.ZoomWheelKvbListener;
import unnamed.ZoomWheelKnplListener;
import unnamed.ZoomWheelKnprListener;
import unnamed.ZoomWheelKnslListener;
import unnamed.ZoomWheelKnsrListener;
import unnamed.ZoomWheelKb4Listener;
import unnamed.ZoomWheelUlListener;
import unnamed.ZoomWheelKnexListener;
import unnamed.ZoomWheelKnee2Listener;
import unnamed.ZoomWheelKb3Listener;
import unnamed.ZoomWheelVctListener;
import unnamed.ZoomWheelEg2Listener;
import unnamed.ZoomWheelVgQuiListener;
import unnamed.ZoomWheelVinAmplitudeListener;
import unnamed.ZoomWheelVpQuiListener;
import unnamed.ZoomWheelKb2Listener;
import unnamed.ZoomWheelKb1Listener;
import unnamed.ZoomWheelKvbgiListener;
import unnamed.ZoomWheelKvbgListener;

/**
 * clone() here is Object's field-by-field copy, so arrays, images, dialogs and widgets held in
 * instance fields are shared with the copy rather than duplicated. Static fields are shared by all
 * instances in any case.
 */
public class PaintKIP extends Applet implements ActionListener, AdjustmentListener, ComponentListener, ItemListener,
	 KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {
	// saved state of each tab, one entry per image given on the command line
	// Blend mode 2 (currentTab == 2) reads entries 0 and 1.
	// In blend mode 2 (blendEnabled set and currentTab == 2) the netlist builders read entries 0 and 1 as the two models to
	// interpolate between, so it must then hold at least two entries.
	static private PaintKIP[] instances;
	private JTextField scriptField;
	/**
	 * 0xd2d2dc is RGB (210, 210, 220) and the dialog colour 0xdcdce6 below is (220, 220, 230).
	 * Both are grey with a slight blue cast, the dialog one ten steps lighter in every channel.
	 *
	 * The panel background color.
	 */
	static public Color panelColor = new Color(0xd2d2dc);
	// A lighter panel background color.
	static public Color lightPanelColor = new Color(0xdcdce6);
	/**
	 * Must stay below panelColor, because static initializers also run in declaration order.
	 * The same colour is given for both
	 * highlight and shadow.
	 */
	static private EtchedBorder buttonBorder = new EtchedBorder(EtchedBorder.LOWERED, panelColor, panelColor);
	// Blend enabled check box.
	static private JCheckBox blendCheckBox;
	/**
	 * Together with currentTab == 2, this switches on the linear fit of parameters across two curve sets (blend).
	 */
	static public boolean blendEnabled = false;
	static private JLabel tabNameLabel;
	public static int currentTab = 0;
	// characters that separate tokens
	private static String delimiters = " :=;|/{}+*\n\t";
	public static String tokenDelimiters;
	private static String lookAndFeelName;
	private static boolean etchedTraceBorders = false;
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
	private FocusListener fieldFocusHandler = new FocusHandler(this);
	private static Clipboard clipboard;
	public String imagePath;
	// The tube name.
	private String imageName;
	public BufferedImage backgroundImage;
	public BufferedImage baseImage;
	private static String pendingText = null;
	private static int frameWidth = 740;
	public static int frameHeight = 840;
	private int plotAreaWidth;
	// Höhe in Pixel
	private int plotAreaHeight;
	// X-Koordinate des linken Rands des Diagramms in Pixel
	private int plotAreaLeft;
	// Y-Koordinate des oberen Rands des Diagramms in Pixel
	private int plotAreaTop;
	// X-Koordinate des rechten Rands des Diagramms in Pixel
	private int plotAreaRight;
	// Y-Koordinate des unteren Rands des Diagramms in Pixel
	private int plotAreaBottom;
	private static double sweepSteps = 300;
	/**
	 * Shared by every instance. Hashtable rejects null keys and values, so a setting with no value
	 * has to be left out rather than stored as null.
	 *
	 * parameter name -> control index
	 *
	 * Maps input field names and scroll bars to their numeric ids (the same id for a parameter's field name and its
	 * bar; registerSliderId stores the bar entries).
	 *
	 * setParam looks a name up here first: an Integer value is the code it passes to setParamValue; a value of any other
	 * type falls through to the fixed names (LOOK_FEEL, ETCH).
	 */
	public static Hashtable settings = new Hashtable();
	private static int rowHeight = 14;
	// next free row of the lower parameter panel
	private static int lowerRowY = 120;
	// next free row of the SPICE model parameter panel
	private static int modelRowY = 65;
	private static Color highlightColor;
	/**
	 * These blank static finals must each be assigned exactly once in a static initializer, or the
	 * class does not compile.
	 */
	public static final Border lineBorder;
	public static final Border loweredBorder;
	// Indexed by the trace color slots 0 to 11 assigned in init.
	public static final Color[] colors;
	private static Color[] lighterPresetColors;
	public int gridColorIndex = 1;
	// Formatierer für die Kurvenbeschriftungen
	private static DecimalFormat valueFormat;
	private static DecimalFormat shortFormat;
	private static DecimalFormat longFormat;
	private static DecimalFormat fixedFormat;
	private static DecimalFormat preciseFormat;
	private static DecimalFormat exponentFormat;
	private static DecimalFormat compactFormat;
	/**
	 * One key handler and two mouse handlers per instance: the key and field-mouse handlers are
	 * shared by every field, and the slider-mouse handler (sliderMouseHandler) by every slider this
	 * instance builds.
	 *
	 * The key listener of the text fields.
	 */
	private KeyListener keyHandler = new KeyHandler();
	// The mouse listener of the scroll bars.
	private MouseListener sliderMouseHandler = new SliderMouseHandler();
	// The mouse listener of the text fields.
	private MouseListener fieldMouseHandler = new FieldMouseHandler();
	public static String[] imagePaths;
	public Frame frame;
	// The label font.
	private Font plainFont;
	private Font smallFont;
	private FontMetrics fontMetrics;
	private boolean noBackgroundImage = false;
	private static String statusText;
	private Image offscreenImage;
	public Graphics offscreenGraphics;
	private LookupTable lookupTable;
	public double contrastGain = 1.0;
	public int brightnessOffset = 0;
	public boolean imageInverted = false;
	/**
	 * Pointer, drag and hover state is static, so only one gesture is tracked across all instances
	 * at a time.
	 */
	private static int pressStartX;
	private static int pressStartY;
	private static int pointerX;
	private static int pointerY;
	private static boolean draggingImage;
	private static int plotLeft;
	private static int plotTop;
	private static int pressOffsetX;
	private static int pressOffsetY;
	private static double pressRotation;
	private static double pressShear;
	public int offsetX = 0;
	public int offsetY = 0;
	public double imageRotation = 0.0;
	public double imageShear = 0.0;
	public double scale = 1.0;
	private static boolean rightButton;
	private static boolean middleButton;
	private static boolean nearLeftEdge;
	private static boolean nearRightEdge;
	private static boolean nearBottomEdge;
	private static boolean nearTopEdge;
	private Rectangle selection;
	private double selectionGridVoltage;
	private boolean edgeHover = false;
	private static Cursor currentCursor;
	private static Cursor arrowCursor;
	private static Cursor pointingHandCursor;
	private static Cursor northResizeCursor;
	private static Cursor southResizeCursor;
	private static Cursor eastResizeCursor;
	private static Cursor westResizeCursor;
	private static Cursor northEastResizeCursor;
	private static Cursor southEastResizeCursor;
	private static Cursor northWestResizeCursor;
	private static Cursor southWestResizeCursor;
	private boolean pushPullPlot = false;
	// Schrittweite der Anodenspannung beim Zeichnen der Kurven
	private double plateVoltageStep;
	private static double overlayTimeTotal;
	private static double plotTimeTotal;
	private static int paintCount;
	private static double curvesTimeTotal;
	private static int paintPlotCount;
	public static JButton xyGridButton;
	private static JButton modelButton;
	private static JButton optionsButton;
	// The grid enabled check box.
	private static JCheckBox xyGridCheckBox;
	private static Label scriptLabel;
	private static Panel controlPanel;
	public static boolean xyGridOn;
	private static double cachedMaxVoltage;
	private static double cachedMaxCurrent;
	private static double voltageGridStep;
	private static double currentGridStep;
	private static int modelWindowX;
	private static int modelWindowY;
	private JDialog helpDialog;
	private JDialog aboutDialog;
	public JDialog colorDialog;
	public JColorChooser colorChooser = null;
	// The index of the edited preset color.
	public int colorIndex;
	// The current color.
	public Color colorBeforeEdit;
	// The color chooser dialog.
	public JDialog colorChooserDialog;
	// The component whose color is edited.
	public Component colorTarget;
	// Keyed by colour button and read only when that button's palette index is negative.
	public Hashtable customColors = new Hashtable();
	private static double pointerIp;
	private static double pointerVp;
	private static double pointerVg;
	private static double pointerGm;
	private static double pointerRa;
	private static double pointerMu;
	private static boolean overPointHandle;
	private static boolean overLoadHandle;
	private static boolean overSlopeHandle;
	private static boolean draggingPointHandle;
	private static boolean draggingLoadHandle;
	private static boolean draggingSlopeHandle;
	private static Cursor muCursor;
	private static Cursor kg1Cursor;
	private static Cursor muKg1Cursor;
	private static Cursor kpCursor;
	private static Cursor kvbCursor;
	private static Cursor exCursor;
	private static Cursor ipMaxCursor;
	private static Cursor vpMaxCursor;
	// Anodenstrom im Arbeitspunkt der Lastgeraden
	private static double quiescentCurrent;
	private static double[] samplePlateV;
	private static double[] samplePlateI;
	/**
	 * Only indices 0, 3 and 6 of the handle arrays are used here. Each hit box spans ±4 px around
	 * (handleX, handleY), with handleTop holding its top edge.
	 */
	private static int[] handleX;
	private static int[] handleY;
	private static int[] handleLeft;
	private static int[] handleTop;
	private static int[] handleRight;
	private static int[] handleBottom;
	/**
	 * Each model value follows the same group: the value, a static label, text field and scroll
	 * bar, and a saved copy taken at construction. The widgets are static, so all instances share
	 * one set of them, while the value and its saved copy are per instance.
	 */
	public double nfb = 0.04;
	private static JLabel nfbLabel;
	/**
	 * These text fields (nfbField and the other parameter fields) start out null. Each must be assigned by its row builder
	 * before its bar id reaches applySliderValue, or setText throws NullPointerException.
	 */
	public static JTextField nfbField;
	public static JScrollBar nfbScrollBar;
	/**
	 * Instance initializers run in declaration order, so this copies the 0.04 already assigned to
	 * nfb just above. Every xSaved field below relies on the same order, and moving one above its
	 * value would leave it at 0.0.
	 *
	 * Each xSaved field is the current slider scale of its value: applySliderValue computes the value from it and the bar
	 * position, and halves or doubles it when the bar reaches an end. Writing the value directly does not change its saved
	 * scale, so the next slider event recomputes the value from the scale and overwrites it (the setters write both).
	 */
	private double nfbSaved = nfb;
	private JDialog nfbDialog;
	private Panel nfbPanel;
	// Shown in the Vg2 row, whose key is "EG2".
	public double eg2 = 300.0;
	private static JLabel eg2Label;
	public static JTextField eg2Field;
	public static JScrollBar eg2Slider;
	private double eg2Saved = eg2;
	// Seeds the UL field.
	public double ul = 0.43;
	private static JLabel ulLabel;
	public static JTextField ulField;
	public static JScrollBar ulSlider;
	private double ulSaved = ul;
	// Seeds the Asym field.
	public double kAsym = 1.0;
	private static JLabel kAsymLabel;
	public static JTextField kAsymField;
	public static JScrollBar kAsymSlider;
	private double kAsymSaved = kAsym;
	// Exponent im Gitterstrommodell
	// Parameter values are per instance. Their labels, fields and bars are static, so every PaintKIP
	// in the same class loader shares one set, built by whichever instance calls buildGridCurrentRows
	// first.
	public double igex = 2.0;
	private static JLabel igexLabel;
	public static JTextField igexField;
	public static JScrollBar igexSlider;
	private double igexSaved = igex;
	// Parameter im Gitterstrommodell
	public double igc = 8.0;
	private static JLabel igcLabel;
	public static JTextField igcField;
	public static JScrollBar igcSlider;
	private double igcSaved = igc;
	// Parameter im Gitterstrommodell
	public double igb = 0.3;
	private static JLabel igbLabel;
	public static JTextField igbField;
	public static JScrollBar igbSlider;
	private double igbSaved = igb;
	// Parameter im Gitterstrommodell
	public double iga = 0.001;
	private static JLabel igaLabel;
	public static JTextField igaField;
	public static JScrollBar igaSlider;
	private double igaSaved = iga;
	// Spannungsversatz im Gitterstrommodell
	public double vgoff = -0.6;
	private static JLabel vgoffLabel;
	public static JTextField vgoffField;
	public static JScrollBar vgoffSlider;
	private double vgoffSaved = vgoff;
	private JDialog gridCurrentDialog;
	private Panel gridCurrentPanel;
	// Seeds the Vp qui field.
	// Anodenspannung im Arbeitspunkt der Lastgeraden
	public double vpQui = 300.0;
	private static JLabel vpQuiLabel;
	public static JTextField vpQuiField;
	public static JScrollBar vpQuiSlider;
	/**
	 * Field initializers run in declaration order, so this saved copy starts at 300. Declaring it above
	 * vpQui would start it at 0.0. The same holds for the other saved copies.
	 */
	private double vpQuiSaved = vpQui;
	// Seeds the Vg qui field.
	public double vgQui = -20;
	private static JLabel vgQuiLabel;
	public static JTextField vgQuiField;
	public static JScrollBar vgQuiSlider;
	private double vgQuiSaved = vgQui;
	// Seeds the Vin ampl field.
	public double vinAmplitude = 20;
	private static JLabel vinAmplitudeLabel;
	public static JTextField vinAmplitudeField;
	public static JScrollBar vinAmplitudeSlider;
	private double vinAmplitudeSaved = vinAmplitude;
	// Lastwiderstand der Lastgeraden
	public double rp = 1400;
	private static JLabel rpLabel;
	public static JTextField rpField;
	public static JScrollBar rpSlider;
	private double rpSaved = rp;
	// maximale Anodenverlustleistung (Wärme)
	public double pMax = 25.0;
	private static JLabel pMaxLabel;
	public static JTextField pMaxField;
	public static JScrollBar pMaxSlider;
	private double pMaxSaved = pMax;
	public double knsr = 29;
	/**
	 * In each group below, the label, field and slider are static and shared by all instances,
	 * while the default double is per instance.
	 */
	private static JLabel knsrLabel;
	public static JTextField knsrField;
	public static JScrollBar knsrSlider;
	private double knsrSaved = knsr;
	public double knpr = 120;
	private static JLabel knprLabel;
	public static JTextField knprField;
	public static JScrollBar knprSlider;
	private double knprSaved = knpr;
	public double knsl = 11;
	private static JLabel knslLabel;
	public static JTextField knslField;
	public static JScrollBar knslSlider;
	private double knslSaved = knsl;
	public double knpl = 50;
	private static JLabel knplLabel;
	public static JTextField knplField;
	public static JScrollBar knplSlider;
	private double knplSaved = knpl;
	public double kng = 0.006;
	private static JLabel kngLabel;
	public static JTextField kngField;
	public static JScrollBar kngSlider;
	private double kngSaved = kng;
	public double knk = -0.044;
	private static JLabel knkLabel;
	public static JTextField knkField;
	public static JScrollBar knkSlider;
	private double knkSaved = knk;
	private JDialog kinkDialog;
	private Panel kinkPanel;
	public double kb4 = 0.5;
	private static JLabel kb4Label;
	public static JTextField kb4Field;
	public static JScrollBar kb4Slider;
	/**
	 * This copies kb4 once, at construction. Later direct writes to kb4 do not
	 * reach it; only the setter updates both. The line must stay below kb4's declaration,
	 * because a simple-name forward reference in an initializer does not compile.
	 */
	private double kb4Saved = kb4;
	public double kb3 = 2.0;
	private static JLabel kb3Label;
	public static JTextField kb3Field;
	public static JScrollBar kb3Slider;
	/**
	 * Copied from kb3 once at construction, like kb4Saved. It must stay declared after
	 * kb3.
	 */
	private double kb3Saved = kb3;
	public double kb2 = 2.0;
	private static JLabel kb2Label;
	public static JTextField kb2Field;
	public static JScrollBar kb2Slider;
	// Copied from kb2 once at construction. It must stay declared after kb2.
	private double kb2Saved = kb2;
	public double kb1 = 2.0;
	private static JLabel kb1Label;
	public static JTextField kb1Field;
	public static JScrollBar kb1Slider;
	// Copied from kb1 once at construction. It must stay declared after kb1.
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
	private static JLabel advancedShapeSectionLabel;
	public double kr2 = 0.064;
	private static JLabel kr2Label;
	public static JTextField kr2Field;
	public static JScrollBar kr2Slider;
	/**
	 * Declared after the slider and field but still after kr2, which is the only ordering
	 * the initializer needs.
	 */
	private double kr2Saved = kr2;
	public double kr1 = 0.0013;
	private static JLabel kr1Label;
	public static JTextField kr1Field;
	public static JScrollBar kr1Slider;
	private double kr1Saved = kr1;
	public double kc = 0.14;
	private static JLabel kcLabel;
	public static JTextField kcField;
	public static JScrollBar kcSlider;
	private double kcSaved = kc;
	public double kd = 0.44;
	private static JLabel kdLabel;
	public static JTextField kdField;
	public static JScrollBar kdSlider;
	private double kdSaved = kd;
	private static JLabel frontSlopeSectionLabel;
	private JDialog advancedKneeDialog;
	private Panel advancedKneePanel;
	public double knex = 30.0;
	private static JLabel knexLabel;
	public static JTextField knexField;
	public static JScrollBar knexSlider;
	private double knexSaved = knex;
	public double knee2 = 20.0;
	private static JLabel knee2Label;
	public static JTextField knee2Field;
	public static JScrollBar knee2Slider;
	private double knee2Saved = knee2;
	private JDialog beamKneeDialog;
	private Panel beamKneePanel;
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
	private static JLabel pentodeSectionLabel;
	// Seeds the RGI field.
	// Skalierungsgröße im Gitterstrommodell
	public double rgi = 2000.0;
	private static JLabel rgiLabel;
	public static JTextField rgiField;
	public static JScrollBar rgiSlider;
	private double rgiSaved = rgi;
	// Seeds the EX field.
	public double ex = 1.4;
	private static JLabel exLabel;
	public static JTextField exField;
	public static JScrollBar exSlider;
	private double exSaved = ex;
	// Seeds the VCT field.
	public double vct = 0.2;
	private static JLabel vctLabel;
	public static JTextField vctField;
	public static JScrollBar vctSlider;
	private double vctSaved = vct;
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
	private static JLabel triodeSectionLabel;
	/**
	 * The check boxes and colour buttons are static and shared by every instance, while the flags they toggle belong to each instance.
	 */
	private static JCheckBox triodeModelCheckBox;
	// Wenn true, wird die Kennlinie nach triodeModelCurrent gezeichnet
	public boolean showTriodeModel = false;
	// Farbbutton für die Kennlinie nach triodeModelCurrent
	public static JButton triodeModelColorButton;
	/**
	 * The colour codes are static ints left at 0 until assigned and shared by all instances, while
	 * the show flags beside them belong to each instance.
	 *
	 * Farbe für die Kennlinie nach triodeModelCurrent
	 */
	public static int triodeModelColor;
	private static JCheckBox triodeStrappedCheckBox;
	// Wenn true, wird die Kennlinie nach triodeStrappedCurrent gezeichnet
	public boolean showTriodeStrapped = false;
	// Farbbutton für die Kennlinie nach triodeStrappedCurrent
	public static JButton triodeStrappedColorButton;
	// Farbe für die Kennlinie nach triodeStrappedCurrent
	public static int triodeStrappedColor;
	private static JCheckBox ipPlusIg2CheckBox;
	// Together with showScreenCurrent and ultraLinear, any one of these being true lets KVC be edited.
	// Wenn true, wird die Kennlinie nach totalCurrent gezeichnet
	public boolean showIpPlusIg2 = false;
	// Farbbutton für die Kennlinie nach totalCurrent
	public static JButton ipPlusIg2ColorButton;
	// Farbe für die Kennlinie nach totalCurrent
	public static int ipPlusIg2Color;
	private static JCheckBox screenCurrentCheckBox;
	// Wenn true, wird die Kennlinie nach screenCurrent gezeichnet
	public boolean showScreenCurrent = false;
	// Farbbutton für die Kennlinie nach screenCurrent
	public static JButton screenCurrentColorButton;
	// Farbe für die Kennlinie nach screenCurrent
	public static int screenCurrentColor;
	public boolean showResults = true;
	public static int resultsColor;
	private static JCheckBox resultsCheckBox;
	public static JButton resultsColorButton;
	public boolean showHarmonicPlot = true;
	public static int harmonicPlotColor;
	private static JCheckBox harmonicPlotCheckBox;
	public static JButton harmonicPlotColorButton;
	public boolean showXyProjections = false;
	public static int xyProjectionsColor;
	private static JCheckBox xyProjectionsCheckBox;
	public static JButton xyProjectionsColorButton;
	private static JCheckBox loadLineCheckBox;
	/**
	 * Copied once at construction from noBackgroundImage, which is false by then, so the fit curve starts
	 * hidden. Later changes to noBackgroundImage do not reach this field.
	 *
	 * Gates Rp, Vp qui, Vin ampl, Vg qui and most of the check boxes, and is copied into
	 * showResults on every rebuild.
	 *
	 * Copies noBackgroundImage at construction, when it is still false, so this always starts false; init
	 * sets it again after loading the image (true when there is no background image).
	 *
	 * Wenn true, wird die Lastwiderstandsgerade gezeichnet
	 */
	public boolean showLoadLine = noBackgroundImage;
	// Farbbutton für Lastwiderstandsgerade
	public static JButton loadLineColorButton;
	// Farbe für Lastwiderstandsgerade
	public static int loadLineColor;
	private static JCheckBox inputSnappedCheckBox;
	// While true, Vin ampl and Vg qui stay disabled.
	private boolean inputSnapped = true;
	private static JCheckBox localNfbCheckBox;
	private boolean localNfb = false;
	private static JCheckBox editUnlockedCheckBox;
	/**
	 * Lets the last three check boxes of buildParameterPanels (advancedSigmoidCheckBox, tanhKneeCheckBox,
	 * kinkCheckBox) stay enabled while editing is on.
	 */
	private boolean editUnlocked = false;
	private static JCheckBox dissipPlotCheckBox;
	private boolean showDissipPlot = false;
	private static JCheckBox dissipationLimitCheckBox;
	// The only gate for the Pmax row.
	// Wenn true, wird die Verlustleistungshyperbel gezeichnet
	public boolean showDissipationLimit = true;
	// Farbbutton für Hyperbel
	public static JButton dissipationLimitColorButton;
	// Farbe für Hyperbel
	public static int dissipationLimitColor;
	private static JCheckBox gridCurrentCheckBox;
	// Enables RGI (unless gridCurrentLevel2 is set) and gridCurrentLevel2CheckBox.
	// Wenn true, wird die Gitterstromkurve gezeichnet
	public boolean showGridCurrent = false;
	// Farbbutton für die Gitterstromkurve
	public static JButton gridCurrentColorButton;
	// Farbe für die Gitterstromkurve
	public static int gridCurrentColor;
	private static JCheckBox gridCurrentLevel2CheckBox;
	// When true, RGI stays disabled even with grid current on.
	// Auswahl des Gitterstrommodells
	// Together with showGridCurrent and canEdit(), this decides whether the VGOFF, IGA, IGB, IGC
	// and IGEX rows can be edited.
	private boolean gridCurrentLevel2 = false;
	private static JCheckBox pushPullCheckBox;
	// Enables asymPushPullCheckBox, and Asym when asymPushPull is also set.
	// Slot 75 (isPP). Off by default, so bar 25 (Vp_qui) does not push Vp_MAX (to twice Vp_qui) unless this has been set to true.
	// Wenn true, wird die Kennlinie nach pushPullTrace gezeichnet und die Kurven werden gespiegelt
	public boolean pushPull = false;
	// Farbbutton für die Kennlinie nach pushPullTrace
	public static JButton pushPullColorButton;
	// Farbe für die Kennlinie nach pushPullTrace
	public static int pushPullColor;
	private static JCheckBox asymPushPullCheckBox;
	private boolean asymPushPull = false;
	// Farbbutton für die Kennlinie nach plateCurrentPositiveGrid
	public static JButton positiveGridColorButton;
	// Farbe für die Kennlinie nach plateCurrentPositiveGrid
	public static int positiveGridColor;
	private static JCheckBox plateCurrentCheckBox;
	// Wenn true, werden die Kennlinien nach plateCurrentPositiveGrid und plateCurrentNegativeGrid gezeichnet
	public boolean showPlateCurrent = true;
	// Farbbutton für die Kennlinie nach plateCurrentNegativeGrid
	public static JButton plateCurrentColorButton;
	// Farbe für die Kennlinie nach plateCurrentNegativeGrid
	public static int plateCurrentColor;
	private static JCheckBox dhpCheckBox;
	/**
	 * isDHP: when set, buildNetlist skips the pentode/triode text it builds and returns compositeDhpNetlist() or
	 * dhpRgiNetlist(), chosen by gridCurrentLevel2.
	 */
	private boolean dhpMode = false;
	private static JCheckBox ultraLinearCheckBox;
	// Switches which of UL and Vg2 is editable, and also enables KVC.
	// Whether the plate voltage follows the given voltage instead of the fixed screen voltage.
	private boolean ultraLinear = false;
	private static JCheckBox kinkCheckBox;
	private boolean kinkEnabled = false;
	private static JCheckBox tanhKneeCheckBox;
	private boolean tanhKnee = false;
	private static JCheckBox advancedSigmoidCheckBox;
	private boolean advancedSigmoid = false;
	private static int[] optionRowBase;
	private static int[] optionRowY;
	private double limitValue = 1000000000.0;
	/**
	 * Written in SPICE behavioural syntax, where V(P,K) is the voltage from node P to node K and
	 * LIMIT clamps its first argument to 0..0.3. The upper-case names are text inside the string,
	 * not references to the Java fields of similar name.
	 */
	private String kinkFormula = "LIMIT(KNK-V(G,K)*KNG,0,0.3)*(-ATAN((V(P,K)-KNPL)/KNSL)+ATAN((V(P,K)-KNPR)/KNSR))";
	public double rfil = 10;
	public static JTextField rfilField;
	private static Label rfilLabel;
	// C3 of the DHP netlists: the cathode-plate capacitance, written and read as CCP (in pF).
	public double ccp = 1.9E-12;
	public static JTextField ccpField;
	private static Label ccpLabel;
	// Grid-plate capacitance in farads, used for the Miller term in the Zin readout.
	// C2 of the DHP netlists: the grid-plate capacitance, written and read as CGP (in pF).
	public double cgp = 1.3999999999999999E-12;
	public static JTextField cgpField;
	private static Label cgpLabel;
	// Cathode-grid capacitance in farads, used in the Zin readout.
	// C1 of the DHP netlists: the cathode-grid capacitance, written and read as CCG (in pF).
	public double ccg = 3E-12;
	public static JTextField ccgField;
	private static Label ccgLabel;
	/**
	 * Full-scale values of the plot: the whole plot height equals ipMax (Ip_MAX) and the whole plot width equals maxVoltage (Vp_MAX).
	 *
	 * Obere Grenze des Anodenstroms im Diagramm
	 */
	public double ipMax = 0.25;
	public static JTextField ipMaxField;
	private static Label ipMaxLabel;
	// (V)
	// Maximalwert der Anodenspannung im Diagramm
	public double maxVoltage = 750;
	public static JTextField maxVoltageField;
	private static Label maxVoltageLabel;
	public int vgCount = 9;
	public static JTextField vgCountField;
	private static Label vgCountLabel;
	// (V)
	public double vgStep = 5;
	public static JTextField vgStepField;
	private static Label vgStepLabel;
	// Gitterwert, bei dem Lastgerade und Hyperbel gezeichnet werden
	public double vgStart = 0;
	public static JTextField vgStartField;
	private static Label vgStartLabel;
	private static double h2Percent;
	private static double h3Percent;
	private static double h4Percent;
	private static double h5Percent;
	private static double thdPercent;
	private static double[] sweepPlateV;
	private static double[] sweepGridV;
	private static double[] sweepPlateI;
	private static double[] secondPlateV;
	private static double[] secondPlateI;
	// cosines of 0..180 degrees in steps of 10 degrees
	private static double[] cosineTable;
	private double[][] harmonicSamples;
	private double[] plate1Dissipation;
	private double[] plate2Dissipation;
	/**
	 * Six weights, mirrored about the middle, summing to 2 × (0.26772 + 0.124106 + 0.108173) =
	 * 0.999998. A weighted sum over six samples is therefore close to a weighted mean, so keep the
	 * length at six and the order symmetric.
	 *
	 * integrate() weights the six midpoint products with them, so with their sum of about 1 it returns a weighted mean,
	 * not a sum.
	 */
	private double[] quadratureWeights = {0.26772, 0.124106, 0.108173, 0.108173, 0.124106, 0.26772};
	// Grid voltage at which modelPlateCurrent last blended this instance's parameters from instances[0..1]; a call at the same Vg skips the blend.
	private double lastBlendGridVoltage;

    static {
        highlightColor = new Color(0, 139, 69);
        lineBorder = BorderFactory.createLineBorder(Color.decode("#2C6791"));
        // A throwaway horizontal scroll bar is created only to borrow its default
        // border.
        loweredBorder = new JScrollBar(JScrollBar.HORIZONTAL, 100, 20, 5, 250).getBorder();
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
        draggingImage = false;
        currentCursor = Cursor.getDefaultCursor();
        arrowCursor = Cursor.getDefaultCursor();
        pointingHandCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        northResizeCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
        southResizeCursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
        eastResizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
        westResizeCursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
        northEastResizeCursor = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
        southEastResizeCursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
        northWestResizeCursor = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
        southWestResizeCursor = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
        xyGridOn = false;
        cachedMaxVoltage = 1.0;
        cachedMaxCurrent = 1.0;
        voltageGridStep = 600.0;
        currentGridStep = 0.2;
        modelWindowX = 0;
        modelWindowY = 0;
        overPointHandle = false;
        overLoadHandle = false;
        overSlopeHandle = false;
        draggingPointHandle = false;
        draggingLoadHandle = false;
        draggingSlopeHandle = false;
        muCursor = arrowCursor;
        kg1Cursor = arrowCursor;
        muKg1Cursor = arrowCursor;
        kpCursor = arrowCursor;
        kvbCursor = arrowCursor;
        exCursor = arrowCursor;
        ipMaxCursor = arrowCursor;
        vpMaxCursor = arrowCursor;
        samplePlateV = new double[7];
        samplePlateI = new double[7];
        handleX = new int[7];
        handleY = new int[7];
        handleLeft = new int[7];
        handleTop = new int[7];
        handleRight = new int[7];
        handleBottom = new int[7];
        optionRowBase = new int[]{404, 40};
        // These offsets are derived from optionRowBase {404, 40}, giving 70, 90, 404, 424, 444, 633,
        // 653, 278. Changing optionRowBase moves every entry except the first two.
        optionRowY = new int[]{70, 90, optionRowBase[0], optionRowBase[0] + 20, optionRowBase[0] + 40,
                optionRowBase[0] + optionRowBase[1] + 189, optionRowBase[0] + optionRowBase[1] + 189 + 20, optionRowBase[0] - 126};
        // The sweep arrays have 19 entries, the same as cosineTable (the cosine table).
        sweepPlateV = new double[19];
        sweepGridV = new double[19];
        sweepPlateI = new double[19];
        secondPlateV = new double[19];
        secondPlateI = new double[19];
        cosineTable = new double[]{1.0, 0.984808, 0.939693, 0.866025, 0.766044, 0.642788, 0.5, 0.34202, 0.173648, 0.0,
                -0.173648, -0.34202, -0.5, -0.642788, -0.766044, -0.866025, -0.939693, -0.984808, -1.0};
    }

    public PaintKIP() {
        double[] coefficients = {0.03787, 0.016217, 0.012843, 0.011196, 0.010224, 0.009606, 0.009211, 0.008973,
                0.00886, 0.00886, 0.008973, 0.009211, 0.009606, 0.010224, 0.011196, 0.012843, 0.016217, 0.03787};
    }

    public static void main(String[] cmdArgs) {
        PaintKIP kip = new PaintKIP();
        imagePaths = cmdArgs;
        // With more than one argument, each argument becomes a tab and its state is kept in
        // instances. The first argument is shown first.
        if (cmdArgs.length > 1) {
            instances = new PaintKIP[cmdArgs.length];
            kip.imagePath = imagePaths[0];
            kip.imageName = baseName(kip.imagePath);
        } else {
            int length = imagePaths.length;
            // A single argument ending in "-help" is taken as a help request and is never treated
            // as an image path. Only the exact "--help" prints the long text; any other such
            // ending prints the short usage. Both cases exit.
            if (length == 1 && imagePaths[0].endsWith("-help")) {
                if (imagePaths[0].equals("--help")) {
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
                kip.imagePath = imagePaths[0];
            }
            if (length > 1) {
                pendingText = imagePaths[1];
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
        if (instances[currentTab] == null) {
            try {
                instances[currentTab] = (PaintKIP) clone();
            } catch (Exception ex) {
                System.out.println("-- error when cloning current " + getClass() + " got:e: " + ex);
            }
        }
        instances[currentTab].copyFrom(this);
        // Saving put the shared bars back to 100, which reset this tab's slider-moved values.
        copyFrom(instances[currentTab]);
        currentTab = tab;
        PaintKIP saved = instances[tab];
        if (saved == null) {
            baseImage = null;
            backgroundImage = null;
            imageInverted = false;
            contrastGain = 1.0;
            scale = 1.0;
            offsetY = 0;
            offsetX = 0;
            brightnessOffset = 0;
            imageShear = 0.0;
            imageRotation = 0.0;
            // A tab never saved before starts from its own command-line image with the view reset.
            // This means tab must be below imagePaths.length, which is also the length of instances.
            imagePath = imagePaths[currentTab];
            imageName = baseName(imagePath);
        } else {
            copyFrom(saved);
        }
        if (blendCheckBox != null) {
            // The blend checkbox appears only on the third tab (index 2). Its tooltip reads the
            // saved state of the first two tabs.
            if (tab == 2) {
                blendCheckBox.setVisible(true);
                PaintKIP first = instances[0];
                PaintKIP second = instances[1];
                if (first != null && second != null) {
                    blendCheckBox.setToolTipText("<html>Blend into a single model the SPICE params taken<p>from Tab 1 for the region with central Vg =  "
                            + formatValue(first.selection != null ? first.selectionGridVoltage : first.vgStart)
                            + "V and<p>from Tab 2 for the region with central Vg =  "
                            + formatValue(second.selection != null ? second.selectionGridVoltage
                                    : second.vgStart - second.vgStep * second.vgCount)
                            + "V.</html>");
                }
            } else {
                blendCheckBox.setVisible(false);
            }
        }
        relayout();
        if (imageName != null && imageName.length() > 0) {
            // imageName already has its folders and extension removed.
            tabNameLabel.setText(imageName);
            tabNameLabel.setToolTipText(imagePath);
        } else {
            tabNameLabel.setText("Tab " + (tab + 1));
        }
        updateControls();
        repaint();
    }

    /** Brings the controls and the background image up to the tab just selected. */
    private void updateControls() {
        addInputFields();
        // a tab never visited before loads its own command-line image here
        loadBackgroundImage();
    }

    /** Copies the view and model settings of another tab into this one. */
    private void copyFrom(PaintKIP other) {
        if (other == null) {
            return;
        }
        // PP first: its box's handler rescales the plot and Vp max, which the lines below then set.
        setPushPull(other.pushPull);
        plotAreaLeft = other.plotAreaLeft;
        plotAreaTop = other.plotAreaTop;
        setPlotSize(other.plotAreaWidth, other.plotAreaHeight);
        this.offsetX = other.offsetX;
        this.offsetY = other.offsetY;
        imageRotation = other.imageRotation;
        imageShear = other.imageShear;
        scale = other.scale;
        brightnessOffset = other.brightnessOffset;
        contrastGain = other.contrastGain;
        imageInverted = other.imageInverted;
        setVgStart(other.vgStart);
        setVgStep(other.vgStep);
        setVgCount(other.vgCount);
        setMaxPlateVoltage(other.maxVoltage);
        setIpMax(other.ipMax);
        setVgQui(other.vgQui);
        setVinAmplitude(other.vinAmplitude);
        setVpQui(other.vpQui);
        setRp(other.rp);
        setShowPlateCurrent(other.showPlateCurrent);
        setShowGridCurrent(other.showGridCurrent);
        setInputSnapped(other.inputSnapped);
        setShowLoadLine(other.showLoadLine);
        setEditUnlocked(other.editUnlocked);
        setShowXyProjections(other.showXyProjections);
        setShowHarmonicPlot(other.showHarmonicPlot);
        setAsymPushPull(other.asymPushPull);
        // The rectangle and both images are assigned by reference. After this, both objects point
        // at the same instances.
        selection = other.selection;
        selectionGridVoltage = other.selectionGridVoltage;
        imagePath = other.imagePath;
        imageName = other.imageName;
        backgroundImage = other.backgroundImage;
        baseImage = other.baseImage;
        // The field is assigned first, so the setter receives the value ultraLinear already holds.
        setUltraLinear(ultraLinear = other.ultraLinear);
        setUl(other.ul);
        setShowScreenCurrent(other.showScreenCurrent);
        setEg2(other.eg2);
        setShowIpPlusIg2(other.showIpPlusIg2);
        setShowTriodeStrapped(other.showTriodeStrapped);
        setShowTriodeModel(other.showTriodeModel);
        // Model-fit parameters are carried between tabs only in blend mode. Otherwise each saved
        // tab keeps the values it had when it was cloned or last saved.
        if (blendEnabled) {
            setMu(other.mu);
            setKg1(other.kg1);
            setKp(other.kp);
            setKvb(other.kvb);
            setEx(other.ex);
        }
    }

    private void relayout() {
        buildParameterPanels(controlPanel, controlPanel);
    }

    
    // Creates the parameter controls on first use and updates which of them are enabled.
    private final void buildParameterPanels(Panel varsPanel, Panel slidersPanel) {
            // Each block below creates its controls only while the static field is still null, so
            // a second call, or a call from another instance, skips creation and only re-runs the
            // enable step after it. Creation is also the only step that advances modelRowY or
            // lowerRowY, so rows keep their positions across repeat calls.
            if (triodeSectionLabel == null) {
                // The 2 is SwingConstants.LEFT, which left-aligns the text.
                triodeSectionLabel = new JLabel("Triode params", JLabel.LEFT);
                triodeSectionLabel.setBounds(8, modelRowY, 360, 20);
                triodeSectionLabel.setFont(plainFont);
                triodeSectionLabel.setToolTipText("<html>SPICE Model parameters that are common for triode<br>and tetrode/pentode operation<br>Tip: set these first with a triode-strapped BG image,<br>using UltraLinear and UL=1, then come back to pentode param fitting</html>");
                // A heading takes a full 21-pixel row: 20 px high plus a 1 px gap. Starting from
                // 65, the triode heading sits at y=65, MU at 86, KG1 at 107, KP at 128, KVB at
                // 149, VCT at 170, EX at 191, RGI at 212, the pentode heading at 233, KG2 at 254,
                // KLAM at 275, KLAMG at 296, KNEE at 317 and KVC at 338, which leaves the counter
                // at 359.
                modelRowY += 21;
                varsPanel.add(triodeSectionLabel);
            }
            
            if (muSlider == null) {
                // The key put here must match the setName value given to the field and the index
                // passed to registerSliderId for the slider. Keep all three in step when adding or
                // renaming a row. Every row shown uses its own index.
                settings.put("MU", new Integer(59));
                muLabel = new JLabel("MU", JLabel.LEFT);
                muLabel.setBounds(8, modelRowY, 60, 20);
                muLabel.setFont(plainFont);
                muLabel.setToolTipText("SPICE model parameter \"MU\"");
                // The field text is taken from this instance's value only when the row is created.
                // A later call, or another instance, does not refresh the text here.
                muField = new JTextField(formatValue(mu), 6);
                // Column layout: the label spans x 8 to 68, the field 66 to 126 and the slider 130
                // to 400.
                muField.setBounds(66, modelRowY, 60, 20);
                muField.addActionListener(this);
                // Gray disabled text keeps the value readable while the row is locked.
                muField.setDisabledTextColor(Color.gray);
                muField.addFocusListener(fieldFocusHandler);
                muField.addKeyListener(keyHandler);
                // Each field gets a wheel listener class of its own bound to this parameter,
                // unlike the shared focus, key and mouse handlers.
                muField.addMouseWheelListener(new ZoomWheelMuListener(this));
                muField.addMouseListener(fieldMouseHandler);
                muField.setName("MU");
                // Horizontal bar (orientation 0) with value 100, extent 7, min 5 and max 250. A
                // JScrollBar value can only reach max minus extent, so the usable range is 5 to
                // 243.
                muSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
                muSlider.setBounds(130, modelRowY, 270, 20);
                // The counter moves only after the label, field and slider have all taken the
                // current y, so the three share one row.
                modelRowY += 21;
                muSlider.addAdjustmentListener(this);
                muSlider.addMouseWheelListener(new SliderWheelMuListener(this));
                muSlider.addMouseListener(sliderMouseHandler);
                registerSliderId(muSlider, 59);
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
                kg1Label = new JLabel("KG1", JLabel.LEFT);
                kg1Label.setBounds(8, modelRowY, 60, 20);
                kg1Label.setFont(plainFont);
                kg1Label.setToolTipText("SPICE model parameter \"KG1\"");
                kg1Field = new JTextField(formatValue(kg1), 6);
                kg1Field.setBounds(66, modelRowY, 60, 20);
                kg1Field.addActionListener(this);
                kg1Field.setDisabledTextColor(Color.gray);
                kg1Field.addFocusListener(fieldFocusHandler);
                kg1Field.addKeyListener(keyHandler);
                kg1Field.addMouseWheelListener(new ZoomWheelKg1Listener(this));
                kg1Field.addMouseListener(fieldMouseHandler);
                kg1Field.setName("KG1");
                kg1Slider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
                kg1Slider.setBounds(130, modelRowY, 270, 20);
                modelRowY += 21;
                kg1Slider.addAdjustmentListener(this);
                kg1Slider.addMouseWheelListener(new SliderWheelKg1Listener(this));
                kg1Slider.addMouseListener(sliderMouseHandler);
                registerSliderId(kg1Slider, 58);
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
                kpLabel = new JLabel("KP", JLabel.LEFT);
                kpLabel.setBounds(8, modelRowY, 60, 20);
                kpLabel.setFont(plainFont);
                kpLabel.setToolTipText("SPICE model parameter \"KP\"");
                kpField = new JTextField(formatValue(kp), 6);
                kpField.setBounds(66, modelRowY, 60, 20);
                kpField.addActionListener(this);
                kpField.setDisabledTextColor(Color.gray);
                kpField.addFocusListener(fieldFocusHandler);
                kpField.addKeyListener(keyHandler);
                kpField.addMouseWheelListener(new ZoomWheelKpListener(this));
                kpField.addMouseListener(fieldMouseHandler);
                kpField.setName("KP");
                kpSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
                kpSlider.setBounds(130, modelRowY, 270, 20);
                modelRowY += 21;
                kpSlider.addAdjustmentListener(this);
                kpSlider.addMouseWheelListener(new SliderWheelKpListener(this));
                kpSlider.addMouseListener(sliderMouseHandler);
                registerSliderId(kpSlider, 57);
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
                kvbLabel = new JLabel("KVB", JLabel.LEFT);
                kvbLabel.setBounds(8, modelRowY, 60, 20);
                kvbLabel.setFont(plainFont);
                kvbLabel.setToolTipText("SPICE model parameter \"KVB\"");
                kvbField = new JTextField(formatValue(kvb), 6);
                kvbField.setBounds(66, modelRowY, 60, 20);
                kvbField.addActionListener(this);
                kvbField.setDisabledTextColor(Color.gray);
                kvbField.addFocusListener(fieldFocusHandler);
                kvbField.addKeyListener(keyHandler);
                kvbField.addMouseWheelListener(new ZoomWheelKvbListener(this));
                kvbField.addMouseListener(fieldMouseHandler);
                kvbField.setName("KVB");
                kvbSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
                kvbSlider.setBounds(130, modelRowY, 270, 20);
                modelRowY += 21;
                kvbSlider.addAdjustmentListener(this);
                kvbSlider.addMouseWheelListener(new SliderWheelKvbListener(this));
                kvbSlider.addMouseListener(sliderMouseHandler);
                registerSliderId(kvbSlider, 56);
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

            if (vctSlider == null) {
                settings.put("VCT", new Integer(55));
                vctLabel = new JLabel("VCT", JLabel.LEFT);
                vctLabel.setBounds(8, modelRowY, 60, 20);
                vctLabel.setFont(plainFont);
                vctLabel.setToolTipText("SPICE model parameter \"VCT\"");
                vctField = new JTextField(formatValue(vct), 6);
                vctField.setBounds(66, modelRowY, 60, 20);
                vctField.addActionListener(this);
                vctField.setDisabledTextColor(Color.gray);
                vctField.addFocusListener(fieldFocusHandler);
                vctField.addKeyListener(keyHandler);
                vctField.addMouseWheelListener(new ZoomWheelVctListener(this));
                vctField.addMouseListener(fieldMouseHandler);
                vctField.setName("VCT");
                vctSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
                vctSlider.setBounds(130, modelRowY, 270, 20);
                modelRowY += 21;
                vctSlider.addAdjustmentListener(this);
                vctSlider.addMouseWheelListener(new SliderWheelVctListener(this));
                vctSlider.addMouseListener(sliderMouseHandler);
                registerSliderId(vctSlider, 55);
                varsPanel.add(vctLabel);
                varsPanel.add(vctField);
                slidersPanel.add(vctSlider);
            }
            
            if (canEdit() == true) {
                vctSlider.setEnabled(true);
                vctField.setEnabled(true);
                vctLabel.setEnabled(true);
            } else {
                vctSlider.setEnabled(false);
                vctField.setEnabled(false);
                vctLabel.setEnabled(false);
            }

            if (exSlider == null) {
                settings.put("EX", new Integer(54));
                exLabel = new JLabel("EX", JLabel.LEFT);
                exLabel.setBounds(8, modelRowY, 60, 20);
                exLabel.setFont(plainFont);
                exLabel.setToolTipText("SPICE model parameter \"EX\"");
                exField = new JTextField(formatValue(ex), 6);
                exField.setBounds(66, modelRowY, 60, 20);
                exField.addActionListener(this);
                exField.setDisabledTextColor(Color.gray);
                exField.addFocusListener(fieldFocusHandler);
                exField.addKeyListener(keyHandler);
                exField.addMouseWheelListener(new ZoomWheelExListener(this));
                exField.addMouseListener(fieldMouseHandler);
                exField.setName("EX");
                exSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
                exSlider.setBounds(130, modelRowY, 270, 20);
                modelRowY += 21;
                exSlider.addAdjustmentListener(this);
                exSlider.addMouseWheelListener(new SliderWheelExListener(this));
                exSlider.addMouseListener(sliderMouseHandler);
                registerSliderId(exSlider, 54);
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

            if (rgiSlider == null) {
                settings.put("RGI", new Integer(53));
                rgiLabel = new JLabel("RGI", JLabel.LEFT);
                rgiLabel.setBounds(8, modelRowY, 60, 20);
                rgiLabel.setFont(plainFont);
                rgiLabel.setToolTipText("<html>For Grid Current when grid is positive.</html>");
                rgiField = new JTextField(formatValue(rgi), 6);
                rgiField.setBounds(66, modelRowY, 60, 20);
                rgiField.addActionListener(this);
                rgiField.setDisabledTextColor(Color.gray);
                rgiField.addFocusListener(fieldFocusHandler);
                rgiField.addKeyListener(keyHandler);
                rgiField.addMouseWheelListener(new ZoomWheelRgiListener(this));
                rgiField.addMouseListener(fieldMouseHandler);
                rgiField.setName("RGI");
                rgiSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
                rgiSlider.setBounds(130, modelRowY, 270, 20);
                modelRowY += 21;
                rgiSlider.addAdjustmentListener(this);
                rgiSlider.addMouseWheelListener(new SliderWheelRgiListener(this));
                rgiSlider.addMouseListener(sliderMouseHandler);
                registerSliderId(rgiSlider, 53);
                varsPanel.add(rgiLabel);
                varsPanel.add(rgiField);
                slidersPanel.add(rgiSlider);
            }
            
            // RGI is enabled only when grid current is on and gridCurrentLevel2 is off, even if
            // canEdit() is true.
            if (canEdit() == true && showGridCurrent == true && gridCurrentLevel2 == false) {
                rgiSlider.setEnabled(true);
                rgiField.setEnabled(true);
                rgiLabel.setEnabled(true);
            } else {
                rgiSlider.setEnabled(false);
                rgiField.setEnabled(false);
                rgiLabel.setEnabled(false);
            }

            // This heading takes its own row between RGI and KG2 on the same counter. Moving the
            // block shifts every row below it by 21.
            if (pentodeSectionLabel == null) {
                pentodeSectionLabel = new JLabel("Pent/Tetr Params", JLabel.LEFT);
                pentodeSectionLabel.setBounds(8, modelRowY, 360, 20);
                pentodeSectionLabel.setFont(plainFont);
                pentodeSectionLabel.setToolTipText("<html>SPICE Model parameters that are specific to<br>tetrode/pentode behavior</html>");
                modelRowY += 21;
                varsPanel.add(pentodeSectionLabel);
            }

            if (kg2Slider == null) {
                settings.put("KG2", new Integer(52));
                kg2Label = new JLabel("KG2", JLabel.LEFT);
                kg2Label.setBounds(8, modelRowY, 60, 20);
                kg2Label.setFont(plainFont);
                kg2Label.setToolTipText("SPICE model parameter \"KG2\"");
                kg2Field = new JTextField(formatValue(kg2), 6);
                kg2Field.setBounds(66, modelRowY, 60, 20);
                kg2Field.addActionListener(this);
                kg2Field.setDisabledTextColor(Color.gray);
                kg2Field.addFocusListener(fieldFocusHandler);
                kg2Field.addKeyListener(keyHandler);
                kg2Field.addMouseWheelListener(new ZoomWheelKg2Listener(this));
                kg2Field.addMouseListener(fieldMouseHandler);
                kg2Field.setName("KG2");
                kg2Slider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
                kg2Slider.setBounds(130, modelRowY, 270, 20);
                modelRowY += 21;
                kg2Slider.addAdjustmentListener(this);
                kg2Slider.addMouseWheelListener(new SliderWheelKg2Listener(this));
                kg2Slider.addMouseListener(sliderMouseHandler);
                registerSliderId(kg2Slider, 52);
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
                klamLabel = new JLabel("KLAM", JLabel.LEFT);
                klamLabel.setBounds(8, modelRowY, 60, 20);
                klamLabel.setFont(plainFont);
                klamLabel.setToolTipText("<html>Sets a slight linear slope of the top of the curves<br>This is an extension of the classic Koren Improved Pentode.<br>The slope is independent of grid voltage and is meant to be slight.<br>To disable, and remove from the SPICE MODEL, set this param box to O (zero)</html>");
                klamField = new JTextField(formatValue(klam), 6);
                klamField.setBounds(66, modelRowY, 60, 20);
                klamField.addActionListener(this);
                klamField.setDisabledTextColor(Color.gray);
                klamField.addFocusListener(fieldFocusHandler);
                klamField.addKeyListener(keyHandler);
                klamField.addMouseWheelListener(new ZoomWheelKlamListener(this));
                klamField.addMouseListener(fieldMouseHandler);
                klamField.setName("KLAM");
                klamSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
                klamSlider.setBounds(130, modelRowY, 270, 20);
                modelRowY += 21;
                klamSlider.addAdjustmentListener(this);
                klamSlider.addMouseWheelListener(new SliderWheelKlamListener(this));
                klamSlider.addMouseListener(sliderMouseHandler);
                registerSliderId(klamSlider, 51);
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
                klamgLabel = new JLabel("KLAMG", JLabel.LEFT);
                klamgLabel.setBounds(8, modelRowY, 60, 20);
                klamgLabel.setFont(plainFont);
                klamgLabel.setToolTipText("<html>Simple Grid-dependent linear slope of the top of the curves<br>This is an extension of the classic Koren Improved Pentode.<br>To disable, and remove from the SPICE MODEL, set this param box to O (zero)</html>");
                klamgField = new JTextField(formatValue(klamg), 6);
                klamgField.setBounds(66, modelRowY, 60, 20);
                klamgField.addActionListener(this);
                klamgField.setDisabledTextColor(Color.gray);
                klamgField.addFocusListener(fieldFocusHandler);
                klamgField.addKeyListener(keyHandler);
                klamgField.addMouseWheelListener(new ZoomWheelKlamgListener(this));
                klamgField.addMouseListener(fieldMouseHandler);
                klamgField.setName("KLAMG");
                klamgSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
                klamgSlider.setBounds(130, modelRowY, 270, 20);
                modelRowY += 21;
                klamgSlider.addAdjustmentListener(this);
                klamgSlider.addMouseWheelListener(new SliderWheelKlamgListener(this));
                klamgSlider.addMouseListener(sliderMouseHandler);
                registerSliderId(klamgSlider, 50);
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
                kneeLabel = new JLabel("KNEE", JLabel.LEFT);
                kneeLabel.setBounds(8, modelRowY, 60, 20);
                kneeLabel.setFont(plainFont);
                kneeLabel.setToolTipText("<html>Pentode Knee Parameter. It is the parameter KVB in the original Koren Improved Model</html>");
                kneeField = new JTextField(formatValue(knee), 6);
                kneeField.setBounds(66, modelRowY, 60, 20);
                kneeField.addActionListener(this);
                kneeField.setDisabledTextColor(Color.gray);
                kneeField.addFocusListener(fieldFocusHandler);
                kneeField.addKeyListener(keyHandler);
                kneeField.addMouseWheelListener(new ZoomWheelKneeListener(this));
                kneeField.addMouseListener(fieldMouseHandler);
                kneeField.setName("KNEE");
                kneeSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
                kneeSlider.setBounds(130, modelRowY, 270, 20);
                modelRowY += 21;
                kneeSlider.addAdjustmentListener(this);
                kneeSlider.addMouseWheelListener(new SliderWheelKneeListener(this));
                kneeSlider.addMouseListener(sliderMouseHandler);
                registerSliderId(kneeSlider, 49);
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
                kvcLabel = new JLabel("KVC", JLabel.LEFT);
                kvcLabel.setBounds(8, modelRowY, 60, 20);
                kvcLabel.setFont(plainFont);
                kvcLabel.setToolTipText("<html>This model parameter controls to what degree the knee bend of the plate lines is mirrored by the<b>screen lines. When KVC=1.57, its lowest possible value, the grid lines<br>mirror the plate lines, scaled according to KG1 and KG2 value; when KG1-KG2, then <br>each screen line starts at some Iso current at Vp=0 and approaches zero when Vp is very high;<br>when it is PI, each line starts at some Iso current at Vp=0 and ends at Iso/2 when Vp is very high.</html>");
                kvcField = new JTextField(formatValue(kvc), 6);
                kvcField.setBounds(66, modelRowY, 60, 20);
                kvcField.addActionListener(this);
                kvcField.setDisabledTextColor(Color.gray);
                kvcField.addFocusListener(fieldFocusHandler);
                kvcField.addKeyListener(keyHandler);
                kvcField.addMouseWheelListener(new ZoomWheelKvcListener(this));
                kvcField.addMouseListener(fieldMouseHandler);
                kvcField.setName("KVC");
                kvcSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
                kvcSlider.setBounds(130, modelRowY, 270, 20);
                modelRowY += 21;
                kvcSlider.addAdjustmentListener(this);
                kvcSlider.addMouseWheelListener(new SliderWheelKvcListener(this));
                kvcSlider.addMouseListener(sliderMouseHandler);
                registerSliderId(kvcSlider, 48);
                varsPanel.add(kvcLabel);
                varsPanel.add(kvcField);
                slidersPanel.add(kvcSlider);
            }
            
            // KVC needs canEdit() plus at least one of showScreenCurrent, ultraLinear or showIpPlusIg2.
            if (canEdit() == true && (showScreenCurrent == true || ultraLinear == true || showIpPlusIg2 == true)) {
                kvcSlider.setEnabled(true);
                kvcField.setEnabled(true);
                kvcLabel.setEnabled(true);
            } else {
                kvcSlider.setEnabled(false);
                kvcField.setEnabled(false);
                kvcLabel.setEnabled(false);
            }
            
        // From here on, rows use the separate lowerRowY counter. Starting from 120, Pmax sits at
        // 120, Rp at 141, Vin ampl at 162, Vg qui at 183, Vp qui at 204, Asym at 225, UL at 246
        // and Vg2 at 267, which leaves lowerRowY at 288.
        if (pMaxSlider == null) {
            // The key "P_max" differs from the label text "Pmax W". The key, not the label, is
            // also the field's name.
            settings.put("P_max", new Integer(29));
            pMaxLabel = new JLabel("Pmax W", JLabel.LEFT);
            pMaxLabel.setBounds(8, lowerRowY, 60, 20);
            pMaxLabel.setFont(plainFont);
            // The explicit null leaves the lower-panel rows without a tooltip.
            pMaxLabel.setToolTipText(null);
            pMaxField = new JTextField(formatValue(pMax), 6);
            pMaxField.setBounds(66, lowerRowY, 60, 20);
            pMaxField.addActionListener(this);
            pMaxField.setDisabledTextColor(Color.gray);
            pMaxField.addFocusListener(fieldFocusHandler);
            pMaxField.addKeyListener(keyHandler);
            pMaxField.addMouseWheelListener(new ZoomWheelPmaxListener(this));
            pMaxField.addMouseListener(fieldMouseHandler);
            pMaxField.setName("P_max");
            pMaxSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
            pMaxSlider.setBounds(130, lowerRowY, 270, 20);
            lowerRowY += 21;
            pMaxSlider.addAdjustmentListener(this);
            pMaxSlider.addMouseWheelListener(new SliderWheelPmaxListener(this));
            pMaxSlider.addMouseListener(sliderMouseHandler);
            registerSliderId(pMaxSlider, 29);
            varsPanel.add(pMaxLabel);
            varsPanel.add(pMaxField);
            slidersPanel.add(pMaxSlider);
        }
        
        // Pmax depends only on showDissipationLimit, not on showLoadLine or canEdit().
        if (showDissipationLimit == true) {
            pMaxSlider.setEnabled(true);
            pMaxField.setEnabled(true);
            pMaxLabel.setEnabled(true);
        } else {
            pMaxSlider.setEnabled(false);
            pMaxField.setEnabled(false);
            pMaxLabel.setEnabled(false);
        }
        
        if (rpSlider == null) {
            settings.put("Rp", new Integer(28));
            rpLabel = new JLabel("Rp ohm", JLabel.LEFT);
            rpLabel.setBounds(8, lowerRowY, 60, 20);
            rpLabel.setFont(plainFont);
            rpLabel.setToolTipText(null);
            rpField = new JTextField(formatValue(rp), 6);
            rpField.setBounds(66, lowerRowY, 60, 20);
            rpField.addActionListener(this);
            rpField.setDisabledTextColor(Color.gray);
            rpField.addFocusListener(fieldFocusHandler);
            rpField.addKeyListener(keyHandler);
            rpField.addMouseWheelListener(new ZoomWheelRpListener(this));
            rpField.addMouseListener(fieldMouseHandler);
            rpField.setName("Rp");
            rpSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
            rpSlider.setBounds(130, lowerRowY, 270, 20);
            lowerRowY += 21;
            rpSlider.addAdjustmentListener(this);
            rpSlider.addMouseWheelListener(new SliderWheelRpListener(this));
            rpSlider.addMouseListener(sliderMouseHandler);
            registerSliderId(rpSlider, 28);
            varsPanel.add(rpLabel);
            varsPanel.add(rpField);
            slidersPanel.add(rpSlider);
        }
        // Rp follows showLoadLine, not canEdit() as the model parameter rows above do.
        if (showLoadLine == true) {
            rpSlider.setEnabled(true);
            rpField.setEnabled(true);
            rpLabel.setEnabled(true);
        } else {
            rpSlider.setEnabled(false);
            rpField.setEnabled(false);
            rpLabel.setEnabled(false);
        }

        if (vinAmplitudeSlider == null) {
            // The key "Vg_ac" belongs to the row labelled "Vin ampl".
            settings.put("Vg_ac", new Integer(27));
            vinAmplitudeLabel = new JLabel("Vin ampl", JLabel.LEFT);
            vinAmplitudeLabel.setBounds(8, lowerRowY, 60, 20);
            vinAmplitudeLabel.setFont(plainFont);
            vinAmplitudeLabel.setToolTipText(null);
            vinAmplitudeField = new JTextField(formatValue(vinAmplitude), 6);
            vinAmplitudeField.setBounds(66, lowerRowY, 60, 20);
            vinAmplitudeField.addActionListener(this);
            vinAmplitudeField.setDisabledTextColor(Color.gray);
            vinAmplitudeField.addFocusListener(fieldFocusHandler);
            vinAmplitudeField.addKeyListener(keyHandler);
            vinAmplitudeField.addMouseWheelListener(new ZoomWheelVinAmplitudeListener(this));
            vinAmplitudeField.addMouseListener(fieldMouseHandler);
            vinAmplitudeField.setName("Vg_ac");
            vinAmplitudeSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
            vinAmplitudeSlider.setBounds(130, lowerRowY, 270, 20);
            lowerRowY += 21;
            vinAmplitudeSlider.addAdjustmentListener(this);
            vinAmplitudeSlider.addMouseWheelListener(new SliderWheelVinAmplitudeListener(this));
            vinAmplitudeSlider.addMouseListener(sliderMouseHandler);
            registerSliderId(vinAmplitudeSlider, 27);
            varsPanel.add(vinAmplitudeLabel);
            varsPanel.add(vinAmplitudeField);
            slidersPanel.add(vinAmplitudeSlider);
        }
        
        // Vin ampl is locked while inputSnapped is true, even when editing is allowed.
        if (showLoadLine == true && inputSnapped == false) {
            vinAmplitudeSlider.setEnabled(true);
            vinAmplitudeField.setEnabled(true);
            vinAmplitudeLabel.setEnabled(true);
        } else {
            vinAmplitudeSlider.setEnabled(false);
            vinAmplitudeField.setEnabled(false);
            vinAmplitudeLabel.setEnabled(false);
        }

        if (vgQuiSlider == null) {
            settings.put("Vg_qui", new Integer(26));
            vgQuiLabel = new JLabel("Vg qui", JLabel.LEFT);
            vgQuiLabel.setBounds(8, lowerRowY, 60, 20);
            vgQuiLabel.setFont(plainFont);
            vgQuiLabel.setToolTipText(null);
            vgQuiField = new JTextField(formatValue(vgQui), 6);
            vgQuiField.setBounds(66, lowerRowY, 60, 20);
            vgQuiField.addActionListener(this);
            vgQuiField.setDisabledTextColor(Color.gray);
            vgQuiField.addFocusListener(fieldFocusHandler);
            vgQuiField.addKeyListener(keyHandler);
            vgQuiField.addMouseWheelListener(new ZoomWheelVgQuiListener(this));
            vgQuiField.addMouseListener(fieldMouseHandler);
            vgQuiField.setName("Vg_qui");
            vgQuiSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
            vgQuiSlider.setBounds(130, lowerRowY, 270, 20);
            lowerRowY += 21;
            vgQuiSlider.addAdjustmentListener(this);
            vgQuiSlider.addMouseWheelListener(new SliderWheelVgQuiListener(this));
            vgQuiSlider.addMouseListener(sliderMouseHandler);
            registerSliderId(vgQuiSlider, 26);
            varsPanel.add(vgQuiLabel);
            varsPanel.add(vgQuiField);
            slidersPanel.add(vgQuiSlider);
        }
        
        // Vg qui follows the same rule as Vin ampl: it is editable only with inputSnapped off.
        if (showLoadLine == true && inputSnapped == false) {
            vgQuiSlider.setEnabled(true);
            vgQuiField.setEnabled(true);
            vgQuiLabel.setEnabled(true);
        } else {
            vgQuiSlider.setEnabled(false);
            vgQuiField.setEnabled(false);
            vgQuiLabel.setEnabled(false);
        }

        if (vpQuiSlider == null) {
            settings.put("Vp_qui", new Integer(25));
            vpQuiLabel = new JLabel("Vp qui", JLabel.LEFT);
            vpQuiLabel.setBounds(8, lowerRowY, 60, 20);
            vpQuiLabel.setFont(plainFont);
            vpQuiLabel.setToolTipText(null);
            vpQuiField = new JTextField(formatValue(vpQui), 6);
            vpQuiField.setBounds(66, lowerRowY, 60, 20);
            vpQuiField.addActionListener(this);
            vpQuiField.setDisabledTextColor(Color.gray);
            vpQuiField.addFocusListener(fieldFocusHandler);
            vpQuiField.addKeyListener(keyHandler);
            vpQuiField.addMouseWheelListener(new ZoomWheelVpQuiListener(this));
            vpQuiField.addMouseListener(fieldMouseHandler);
            vpQuiField.setName("Vp_qui");
            vpQuiSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
            vpQuiSlider.setBounds(130, lowerRowY, 270, 20);
            lowerRowY += 21;
            vpQuiSlider.addAdjustmentListener(this);
            vpQuiSlider.addMouseWheelListener(new SliderWheelVpQuiListener(this));
            vpQuiSlider.addMouseListener(sliderMouseHandler);
            registerSliderId(vpQuiSlider, 25);
            varsPanel.add(vpQuiLabel);
            varsPanel.add(vpQuiField);
            slidersPanel.add(vpQuiSlider);
        }
        
        // Vp qui follows showLoadLine alone, so unlike Vg qui it stays editable in auto mode.
        if (showLoadLine == true) {
            vpQuiSlider.setEnabled(true);
            vpQuiField.setEnabled(true);
            vpQuiLabel.setEnabled(true);
        } else {
            vpQuiSlider.setEnabled(false);
            vpQuiField.setEnabled(false);
            vpQuiLabel.setEnabled(false);
        }

        if (kAsymSlider == null) {
            // The indices jump from 25 to 19 here; no row built in this method uses 20 to 24.
            settings.put("K_asym", new Integer(19));
            kAsymLabel = new JLabel("Asym", JLabel.LEFT);
            kAsymLabel.setBounds(8, lowerRowY, 60, 20);
            kAsymLabel.setFont(plainFont);
            kAsymLabel.setToolTipText(null);
            kAsymField = new JTextField(formatValue(kAsym), 6);
            kAsymField.setBounds(66, lowerRowY, 60, 20);
            kAsymField.addActionListener(this);
            kAsymField.setDisabledTextColor(Color.gray);
            kAsymField.addFocusListener(fieldFocusHandler);
            kAsymField.addKeyListener(keyHandler);
            kAsymField.addMouseWheelListener(new ZoomWheelKAsymListener(this));
            kAsymField.addMouseListener(fieldMouseHandler);
            kAsymField.setName("K_asym");
            kAsymSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
            kAsymSlider.setBounds(130, lowerRowY, 270, 20);
            lowerRowY += 21;
            kAsymSlider.addAdjustmentListener(this);
            kAsymSlider.addMouseWheelListener(new SliderWheelKAsymListener(this));
            kAsymSlider.addMouseListener(sliderMouseHandler);
            registerSliderId(kAsymSlider, 19);
            varsPanel.add(kAsymLabel);
            varsPanel.add(kAsymField);
            slidersPanel.add(kAsymSlider);
        }
        
        // Asym depends on pushPull and asymPushPull, with no showLoadLine check.
        if (pushPull == true && asymPushPull == true) {
            kAsymSlider.setEnabled(true);
            kAsymField.setEnabled(true);
            kAsymLabel.setEnabled(true);
        } else {
            kAsymSlider.setEnabled(false);
            kAsymField.setEnabled(false);
            kAsymLabel.setEnabled(false);
        }

        if (ulSlider == null) {
            settings.put("UL", new Integer(18));
            ulLabel = new JLabel("UL", JLabel.LEFT);
            ulLabel.setBounds(8, lowerRowY, 60, 20);
            ulLabel.setFont(plainFont);
            ulLabel.setToolTipText(null);
            ulField = new JTextField(formatValue(ul), 6);
            ulField.setBounds(66, lowerRowY, 60, 20);
            ulField.addActionListener(this);
            ulField.setDisabledTextColor(Color.gray);
            ulField.addFocusListener(fieldFocusHandler);
            ulField.addKeyListener(keyHandler);
            ulField.addMouseWheelListener(new ZoomWheelUlListener(this));
            ulField.addMouseListener(fieldMouseHandler);
            ulField.setName("UL");
            ulSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
            ulSlider.setBounds(130, lowerRowY, 270, 20);
            lowerRowY += 21;
            ulSlider.addAdjustmentListener(this);
            ulSlider.addMouseWheelListener(new SliderWheelUlListener(this));
            ulSlider.addMouseListener(sliderMouseHandler);
            registerSliderId(ulSlider, 18);
            varsPanel.add(ulLabel);
            varsPanel.add(ulField);
            slidersPanel.add(ulSlider);
        }
        
        // UL and Vg2 use opposite conditions on ultraLinear, so exactly one of the two rows is
        // enabled at any time.
        if (ultraLinear == true) {
            ulSlider.setEnabled(true);
            ulField.setEnabled(true);
            ulLabel.setEnabled(true);
        } else {
            ulSlider.setEnabled(false);
            ulField.setEnabled(false);
            ulLabel.setEnabled(false);
        }

        if (eg2Slider == null) {
            // The key "EG2" belongs to the row labelled "Vg2".
            settings.put("EG2", new Integer(17));
            eg2Label = new JLabel("Vg2", JLabel.LEFT);
            eg2Label.setBounds(8, lowerRowY, 60, 20);
            eg2Label.setFont(plainFont);
            eg2Label.setToolTipText(null);
            eg2Field = new JTextField(formatValue(eg2), 6);
            eg2Field.setBounds(66, lowerRowY, 60, 20);
            eg2Field.addActionListener(this);
            eg2Field.setDisabledTextColor(Color.gray);
            eg2Field.addFocusListener(fieldFocusHandler);
            eg2Field.addKeyListener(keyHandler);
            eg2Field.addMouseWheelListener(new ZoomWheelEg2Listener(this));
            eg2Field.addMouseListener(fieldMouseHandler);
            eg2Field.setName("EG2");
            eg2Slider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
            eg2Slider.setBounds(130, lowerRowY, 270, 20);
            lowerRowY += 21;
            eg2Slider.addAdjustmentListener(this);
            eg2Slider.addMouseWheelListener(new SliderWheelEg2Listener(this));
            eg2Slider.addMouseListener(sliderMouseHandler);
            registerSliderId(eg2Slider, 17);
            varsPanel.add(eg2Label);
            varsPanel.add(eg2Field);
            slidersPanel.add(eg2Slider);
        }

        if (ultraLinear == false) {
            eg2Slider.setEnabled(true);
            eg2Field.setEnabled(true);
            eg2Label.setEnabled(true);
        } else {
            eg2Slider.setEnabled(false);
            eg2Field.setEnabled(false);
            eg2Label.setEnabled(false);
        }
        
        // These check boxes and buttons are not created in this method and are used without a null
        // check, so they must exist before this method first runs.
        gridCurrentLevel2CheckBox.setEnabled(showGridCurrent);
        // This check box follows pushPull, the same flag that forms the first condition for the
        // Asym row.
        asymPushPullCheckBox.setEnabled(pushPull);
        inputSnappedCheckBox.setEnabled(showLoadLine);
        localNfbCheckBox.setEnabled(showLoadLine);
        editUnlockedCheckBox.setEnabled(showLoadLine);
        dissipPlotCheckBox.setEnabled(showLoadLine);
        harmonicPlotCheckBox.setEnabled(showLoadLine);
        harmonicPlotColorButton.setEnabled(showLoadLine);
        resultsCheckBox.setEnabled(showLoadLine);
        resultsColorButton.setEnabled(showLoadLine);
        // showResults is overwritten with showLoadLine on every call, so a value set elsewhere does not
        // survive the next rebuild.
        showResults = showLoadLine;
        xyProjectionsCheckBox.setEnabled(showLoadLine);
        xyProjectionsColorButton.setEnabled(showLoadLine);
        pushPullCheckBox.setEnabled(showLoadLine);
        // These three use the reverse rule: they are enabled whenever editing is off, and while
        // editing only after editUnlocked is set.
        advancedSigmoidCheckBox.setEnabled(!showLoadLine || editUnlocked);
        tanhKneeCheckBox.setEnabled(!showLoadLine || editUnlocked);
        kinkCheckBox.setEnabled(!showLoadLine || editUnlocked);
    }

	// Creates the sweep and capacitance input fields on first use, then enables them
	@SuppressWarnings({"unchecked", "deprecation"})
	private void addInputFields() {
        // The input fields and their labels are static, so only the first instance to get here
        // creates them. A later instance reuses them, and they still show the values they were
        // first filled with. Each block below requires plainFont, fontMetrics and controlPanel to
        // be set already.
        if(vgStartField == null) {
            // Each field's name maps to a fixed numeric id, counting down from 91 for "Vg_start"
            // to 83 for "RFIL". Keep the setName string and this key identical, or a lookup by
            // field name returns null.
            settings.put("Vg_start", new Integer(91));
            // The alignment value 0 is Label.LEFT.
            vgStartLabel = new Label("Vg from", Label.LEFT);
            int labelWidth = 4 + textWidth("Vg from");
            int rowHeight = PaintKIP.rowHeight + 4;
            vgStartLabel.setFont(plainFont);
            vgStartLabel.setBounds(4, 40, labelWidth, rowHeight);
            vgStartField = new JTextField(formatValue(vgStart), 4);
            vgStartField.addActionListener(this);
            vgStartField.addFocusListener(fieldFocusHandler);
            vgStartField.addKeyListener(keyHandler);
            vgStartField.addMouseWheelListener(new VgStartWheelListener(this));
            vgStartField.addMouseListener(fieldMouseHandler);
            vgStartField.setName("Vg_start");
            vgStartField.setFont(plainFont);
            // The field starts 2 pixels right of the label's right edge: label x (4) plus
            // lowerRowY plus 2.
            int fieldX = labelWidth + 6;
            // The field is sized for four digit widths, so a wider value scrolls inside the field.
            int fieldWidth = 4 * fontMetrics.stringWidth("8");
            vgStartField.setBounds(fieldX, 40, fieldWidth, rowHeight);
            controlPanel.add(vgStartLabel);
            controlPanel.add(vgStartField);
        }
        // Enabling runs on every call, not just on creation, so a field disabled elsewhere comes
        // back on here.
        vgStartField.setEnabled(true);
        vgStartLabel.setEnabled(true);
        if(vgStepField == null) {
            settings.put("Vg_step", new Integer(90));
            vgStepLabel = new Label("decr", Label.LEFT);
            int labelWidth = 4 + textWidth("decr");
            int rowHeight = PaintKIP.rowHeight + 4;
            vgStepLabel.setFont(plainFont);
            vgStepLabel.setBounds(86, 40, labelWidth, rowHeight);
            vgStepField = new JTextField(formatValue(vgStep), 4);
            vgStepField.addActionListener(this);
            vgStepField.addFocusListener(fieldFocusHandler);
            vgStepField.addKeyListener(keyHandler);
            vgStepField.addMouseWheelListener(new VgStepWheelListener(this));
            vgStepField.addMouseListener(fieldMouseHandler);
            vgStepField.setName("Vg_step");
            vgStepField.setFont(plainFont);
            // 88 is this label's x (86) plus the 2-pixel gap. The same rule gives 146, 216, 306,
            // 112, 218 and 326 below.
            int fieldX = labelWidth + 88;
            int fieldWidth = 4 * fontMetrics.stringWidth("8");
            vgStepField.setBounds(fieldX, 40, fieldWidth, rowHeight);
            controlPanel.add(vgStepLabel);
            controlPanel.add(vgStepField);
        }
        vgStepField.setEnabled(true);
        vgStepLabel.setEnabled(true);
        if(vgCountField == null) {
            settings.put("Vg_count", new Integer(89));
            vgCountLabel = new Label("count", Label.LEFT);
            int labelWidth = 4 + textWidth("count");
            int rowHeight = PaintKIP.rowHeight + 4;
            vgCountLabel.setFont(plainFont);
            vgCountLabel.setBounds(144, 40, labelWidth, rowHeight);
            // The count is an int, so it is shown with String.valueOf rather than formatValue.
            vgCountField = new JTextField(String.valueOf(vgCount), 4);
            vgCountField.addActionListener(this);
            vgCountField.addFocusListener(fieldFocusHandler);
            vgCountField.addKeyListener(keyHandler);
            vgCountField.addMouseWheelListener(new VgCountWheelListener(this));
            vgCountField.addMouseListener(fieldMouseHandler);
            vgCountField.setName("Vg_count");
            vgCountField.setFont(plainFont);
            int fieldX = labelWidth + 146;
            int fieldWidth = 4 * fontMetrics.stringWidth("8");
            vgCountField.setBounds(fieldX, 40, fieldWidth, rowHeight);
            controlPanel.add(vgCountLabel);
            controlPanel.add(vgCountField);
        }
        vgCountField.setEnabled(true);
        vgCountLabel.setEnabled(true);
        if(maxVoltageField == null) {
            settings.put("Vp_MAX", new Integer(88));
            maxVoltageLabel = new Label("Vp max", Label.LEFT);
            int labelWidth = 4 + textWidth("Vp max");
            int rowHeight = PaintKIP.rowHeight + 4;
            maxVoltageLabel.setFont(plainFont);
            maxVoltageLabel.setBounds(214, 40, labelWidth, rowHeight);
            maxVoltageField = new JTextField(formatValue(maxVoltage), 5);
            maxVoltageField.addActionListener(this);
            maxVoltageField.addFocusListener(fieldFocusHandler);
            maxVoltageField.addKeyListener(keyHandler);
            maxVoltageField.addMouseWheelListener(new VpMaxWheelListener(this));
            maxVoltageField.addMouseListener(fieldMouseHandler);
            maxVoltageField.setName("Vp_MAX");
            maxVoltageField.setFont(plainFont);
            int fieldX = labelWidth + 216;
            int fieldWidth = 5 * fontMetrics.stringWidth("8");
            maxVoltageField.setBounds(fieldX, 40, fieldWidth, rowHeight);
            controlPanel.add(maxVoltageLabel);
            controlPanel.add(maxVoltageField);
        }
        maxVoltageField.setEnabled(true);
        maxVoltageLabel.setEnabled(true);
        if(ipMaxField == null) {
            settings.put("Ip_MAX", new Integer(87));
            ipMaxLabel = new Label("Ip max", Label.LEFT);
            int labelWidth = 4 + textWidth("Ip max");
            int rowHeight = PaintKIP.rowHeight + 4;
            ipMaxLabel.setFont(plainFont);
            ipMaxLabel.setBounds(304, 40, labelWidth, rowHeight);
            // ipMax is held in amperes and shown in milliamperes, so 0.25 appears as 250.
            ipMaxField = new JTextField(formatValue(ipMax / 0.001), 5);
            ipMaxField.addActionListener(this);
            ipMaxField.addFocusListener(fieldFocusHandler);
            ipMaxField.addKeyListener(keyHandler);
            ipMaxField.addMouseWheelListener(new IpMaxWheelListener(this));
            ipMaxField.addMouseListener(fieldMouseHandler);
            ipMaxField.setName("Ip_MAX");
            ipMaxField.setFont(plainFont);
            int fieldX = labelWidth + 306;
            int fieldWidth = 5 * fontMetrics.stringWidth("8");
            ipMaxField.setBounds(fieldX, 40, fieldWidth, rowHeight);
            controlPanel.add(ipMaxLabel);
            controlPanel.add(ipMaxField);
        }
        ipMaxField.setEnabled(true);
        ipMaxLabel.setEnabled(true);
        // The capacitance and RFIL fields sit on a second row at optionRowY[5], so optionRowY must
        // exist with at least six entries before this call.
        if(ccgField == null) {
            settings.put("CCG", new Integer(86));
            ccgLabel = new Label("CCG, pF", Label.LEFT);
            int labelWidth = 4 + textWidth("CCG, pF");
            int rowHeight = PaintKIP.rowHeight + 4;
            ccgLabel.setFont(plainFont);
            ccgLabel.setBounds(4, optionRowY[5], labelWidth, rowHeight);
            // Capacitances are held in farads and shown in picofarads, so 3e-12 appears as 3.
            ccgField = new JTextField(formatValue(ccg / 1e-12), 5);
            ccgField.addActionListener(this);
            ccgField.addFocusListener(fieldFocusHandler);
            ccgField.addKeyListener(keyHandler);
            ccgField.addMouseWheelListener(new CcgWheelListener(this));
            ccgField.addMouseListener(fieldMouseHandler);
            ccgField.setName("CCG");
            ccgField.setFont(plainFont);
            int fieldX = labelWidth + 6;
            int fieldWidth = 5 * fontMetrics.stringWidth("8");
            ccgField.setBounds(fieldX, optionRowY[5], fieldWidth, rowHeight);
            controlPanel.add(ccgLabel);
            controlPanel.add(ccgField);
        }
        ccgField.setEnabled(true);
        ccgLabel.setEnabled(true);
        if(cgpField == null) {
            settings.put("CGP", new Integer(85));
            cgpLabel = new Label("CGP, pF", Label.LEFT);
            int labelWidth = 4 + textWidth("CGP, pF");
            int rowHeight = PaintKIP.rowHeight + 4;
            cgpLabel.setFont(plainFont);
            cgpLabel.setBounds(110, optionRowY[5], labelWidth, rowHeight);
            // 1.3999999999999999e-12 divided by 1e-12 is close to 1.4, but not exact in floating
            // point. The displayed text depends on how formatValue rounds it.
            cgpField = new JTextField(formatValue(cgp / 1e-12), 5);
            cgpField.addActionListener(this);
            cgpField.addFocusListener(fieldFocusHandler);
            cgpField.addKeyListener(keyHandler);
            cgpField.addMouseWheelListener(new CgpWheelListener(this));
            cgpField.addMouseListener(fieldMouseHandler);
            cgpField.setName("CGP");
            cgpField.setFont(plainFont);
            int fieldX = labelWidth + 112;
            int fieldWidth = 5 * fontMetrics.stringWidth("8");
            cgpField.setBounds(fieldX, optionRowY[5], fieldWidth, rowHeight);
            controlPanel.add(cgpLabel);
            controlPanel.add(cgpField);
        }
        cgpField.setEnabled(true);
        cgpLabel.setEnabled(true);
        if(ccpField == null) {
            settings.put("CCP", new Integer(84));
            ccpLabel = new Label("CCP, pF", Label.LEFT);
            int labelWidth = 4 + textWidth("CCP, pF");
            int rowHeight = PaintKIP.rowHeight + 4;
            ccpLabel.setFont(plainFont);
            ccpLabel.setBounds(216, optionRowY[5], labelWidth, rowHeight);
            ccpField = new JTextField(formatValue(ccp / 1e-12), 5);
            ccpField.addActionListener(this);
            ccpField.addFocusListener(fieldFocusHandler);
            ccpField.addKeyListener(keyHandler);
            ccpField.addMouseWheelListener(new CcpWheelListener(this));
            ccpField.addMouseListener(fieldMouseHandler);
            ccpField.setName("CCP");
            ccpField.setFont(plainFont);
            int fieldX = labelWidth + 218;
            int fieldWidth = 5 * fontMetrics.stringWidth("8");
            ccpField.setBounds(fieldX, optionRowY[5], fieldWidth, rowHeight);
            controlPanel.add(ccpLabel);
            controlPanel.add(ccpField);
        }
        ccpField.setEnabled(true);
        ccpLabel.setEnabled(true);
        if(rfilField == null) {
            settings.put("RFIL", new Integer(83));
            rfilLabel = new Label("RFIL", Label.LEFT);
            int labelWidth = 4 + textWidth("RFIL");
            int rowHeight = PaintKIP.rowHeight + 4;
            rfilLabel.setFont(plainFont);
            rfilLabel.setBounds(324, optionRowY[5], labelWidth, rowHeight);
            rfilField = new JTextField(formatValue(rfil), 5);
            rfilField.addActionListener(this);
            rfilField.addFocusListener(fieldFocusHandler);
            rfilField.addKeyListener(keyHandler);
            rfilField.addMouseWheelListener(new RfilWheelListener(this));
            rfilField.addMouseListener(fieldMouseHandler);
            rfilField.setName("RFIL");
            rfilField.setFont(plainFont);
            int fieldX = labelWidth + 326;
            int fieldWidth = 5 * fontMetrics.stringWidth("8");
            rfilField.setBounds(fieldX, optionRowY[5], fieldWidth, rowHeight);
            controlPanel.add(rfilLabel);
            controlPanel.add(rfilField);
        }
        // Unlike the other fields, RFIL and its label follow dhpMode (isDHP). That flag starts
        // false, so they stay disabled until it is set.
        rfilField.setEnabled(dhpMode);
        rfilLabel.setEnabled(dhpMode);
	}

	/**
	 * adjustmentValueChanged looks up a scroll bar's entry by the bar itself. Every bar that sends
	 * adjustment events must be stored here first, or unboxing the missing entry throws
	 * NullPointerException.
	 */
	private static void registerSliderId(JScrollBar scrollbar, int sliderId) {
        settings.put(scrollbar, new Integer(sliderId));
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
            // This is the number stored for the bar by registerSliderId, not the bar's current
            // position.
            int value = ((Integer)settings.get(scrollbar)).intValue();
            applySliderValue(scrollbar, value);
            // Repaints after every adjustment, including each intermediate event while the bar is
            // dragged.
            repaint();
        }
	}

	// Updates the parameter bound to the given slider id; reaching either end of the bar halves or doubles its range
	private void applySliderValue(JScrollBar slider,int sliderId){
			// Ids 16 to 59 each map to exactly one base, value and field. There is no default
			// branch, so any other id changes nothing.
			switch(sliderId){
				case 16:{
					// Halving or doubling cannot move a zero scale, so a zero base is first seeded
					// at plus or minus 1/200. The seed is halved or doubled again further down in
					// the same call: isAtStart leaves -0.01 and isAtEnd leaves 0.01. With neither
					// true, the base stays zero and the value becomes zero.
					if(nfbSaved==0.0){
			 			if(isAtStart(slider))nfbSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))nfbSaved=1.0/200.0;
					}	
					// The sign of the base picks the formula, and halving or doubling never
					// changes that sign. A base therefore keeps the sign of its initial value
					// unless it passes through zero.
					if(nfbSaved>0.0){
						if(isAtStart(slider))nfbSaved/=2.0;
						else if(isAtEnd(slider))nfbSaved*=2.0;
			  		// Value is proportional to the bar position. Example: base 0.04 at 100 gives
			  		// 0.04; at 50 it gives 0.02. If isAtEnd doubles the base to 0.08, the same
			  		// position 100 gives 0.08.
			  		nfb=nfbSaved*slider.getValue()/100.0;
					}else {				
						// For a negative base, isAtStart doubles it (more negative) and isAtEnd
						// halves it (closer to zero). In both branches isAtStart therefore lowers
						// the reachable values and isAtEnd raises them.
						if(isAtStart(slider))nfbSaved*=2.0;
						else if(isAtEnd(slider))nfbSaved/=2.0;
			  		// Mirrored form: a larger bar value makes a negative result closer to zero, so
			  		// moving the bar up always raises the value, as in the positive branch.
			  		nfb=nfbSaved*(250-slider.getValue())/100.0;
					}
					nfbField.setText(formatValue(nfb));
					nfbField.setBackground(Color.white);
					break;
				}case 17:{
					if(eg2Saved==0.0){
			 			if(isAtStart(slider))eg2Saved=-1.0/200.0; 
			 			else if(isAtEnd(slider))eg2Saved=1.0/200.0;
					}	
					if(eg2Saved>0.0){
						if(isAtStart(slider))eg2Saved/=2.0;
						else if(isAtEnd(slider))eg2Saved*=2.0;
			  		eg2=eg2Saved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))eg2Saved*=2.0;
						else if(isAtEnd(slider))eg2Saved/=2.0;
			  		eg2=eg2Saved*(250-slider.getValue())/100.0;
					}
					// eg2Field displays eg2, the screen voltage EG2.
					eg2Field.setText(formatValue(eg2));
					eg2Field.setBackground(Color.white);					
					break;
				}case 18:{
					if(ulSaved==0.0){
			 			if(isAtStart(slider))ulSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))ulSaved=1.0/200.0;
					}	
					if(ulSaved>0.0){
						if(isAtStart(slider))ulSaved/=2.0;
						else if(isAtEnd(slider))ulSaved*=2.0;
			  		ul=ulSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))ulSaved*=2.0;
						else if(isAtEnd(slider))ulSaved/=2.0;
			  		ul=ulSaved*(250-slider.getValue())/100.0;
					}
					ulField.setText(formatValue(ul));
					ulField.setBackground(Color.white);					
					break;
				}case 19:{
					if(kAsymSaved==0.0){
			 			if(isAtStart(slider))kAsymSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))kAsymSaved=1.0/200.0;
					}	
					if(kAsymSaved>0.0){
						if(isAtStart(slider))kAsymSaved/=2.0;
						else if(isAtEnd(slider))kAsymSaved*=2.0;
			  		kAsym=kAsymSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))kAsymSaved*=2.0;
						else if(isAtEnd(slider))kAsymSaved/=2.0;
			  		kAsym=kAsymSaved*(250-slider.getValue())/100.0;
					}
					kAsymField.setText(formatValue(kAsym));
					kAsymField.setBackground(Color.white);					
					break;
				}case 20:{
					if(igexSaved==0.0){
			 			if(isAtStart(slider))igexSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))igexSaved=1.0/200.0;
					}	
					if(igexSaved>0.0){
						if(isAtStart(slider))igexSaved/=2.0;
						else if(isAtEnd(slider))igexSaved*=2.0;
			  		igex=igexSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))igexSaved*=2.0;
						else if(isAtEnd(slider))igexSaved/=2.0;
			  		igex=igexSaved*(250-slider.getValue())/100.0;
					}
					// igexField displays igex (IGEX).
					igexField.setText(formatValue(igex));
					igexField.setBackground(Color.white);					
					break;
				}case 21:{
					if(igcSaved==0.0){
			 			if(isAtStart(slider))igcSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))igcSaved=1.0/200.0;
					}	
					if(igcSaved>0.0){
						if(isAtStart(slider))igcSaved/=2.0;
						else if(isAtEnd(slider))igcSaved*=2.0;
			  		igc=igcSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))igcSaved*=2.0;
						else if(isAtEnd(slider))igcSaved/=2.0;
			  		igc=igcSaved*(250-slider.getValue())/100.0;
					}
					// igcField displays igc (IGC).
					igcField.setText(formatValue(igc));
					igcField.setBackground(Color.white);					
					break;
				}case 22:{
					if(igbSaved==0.0){
			 			if(isAtStart(slider))igbSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))igbSaved=1.0/200.0;
					}	
					if(igbSaved>0.0){
						if(isAtStart(slider))igbSaved/=2.0;
						else if(isAtEnd(slider))igbSaved*=2.0;
			  		igb=igbSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))igbSaved*=2.0;
						else if(isAtEnd(slider))igbSaved/=2.0;
			  		igb=igbSaved*(250-slider.getValue())/100.0;
					}
					// igbField displays igb (IGB).
					igbField.setText(formatValue(igb));
					igbField.setBackground(Color.white);					
					break;
				}case 23:{
					if(igaSaved==0.0){
			 			if(isAtStart(slider))igaSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))igaSaved=1.0/200.0;
					}	
					if(igaSaved>0.0){
						if(isAtStart(slider))igaSaved/=2.0;
						else if(isAtEnd(slider))igaSaved*=2.0;
			  		iga=igaSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))igaSaved*=2.0;
						else if(isAtEnd(slider))igaSaved/=2.0;
			  		iga=igaSaved*(250-slider.getValue())/100.0;
					}
					// igaField displays iga (IGA).
					igaField.setText(formatValue(iga));
					igaField.setBackground(Color.white);					
					break;
				}case 24:{
					// vgoff starts at -0.6, so this slider uses the mirrored branch from
					// its first event.
					if(vgoffSaved==0.0){
			 			if(isAtStart(slider))vgoffSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))vgoffSaved=1.0/200.0;
					}	
					if(vgoffSaved>0.0){
						if(isAtStart(slider))vgoffSaved/=2.0;
						else if(isAtEnd(slider))vgoffSaved*=2.0;
			  		vgoff=vgoffSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))vgoffSaved*=2.0;
						else if(isAtEnd(slider))vgoffSaved/=2.0;
			  		// Example: base -0.6 at bar value 100 gives -0.6*150/100 = -0.9; at 200 it
			  		// gives -0.3.
			  		vgoff=vgoffSaved*(250-slider.getValue())/100.0;
					}
					vgoffField.setText(formatValue(vgoff));
					vgoffField.setBackground(Color.white);					
					break;  
				}case 25:{
					if(vpQuiSaved==0.0){
			 			if(isAtStart(slider))vpQuiSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))vpQuiSaved=1.0/200.0;
					}	
					if(vpQuiSaved>0.0){
						if(isAtStart(slider))vpQuiSaved/=2.0;
						else if(isAtEnd(slider))vpQuiSaved*=2.0;
			  		vpQui=vpQuiSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))vpQuiSaved*=2.0;
						else if(isAtEnd(slider))vpQuiSaved/=2.0;
			  		vpQui=vpQuiSaved*(250-slider.getValue())/100.0;
					}
					vpQuiField.setText(formatValue(vpQui));
					vpQuiField.setBackground(Color.white);
					// Only with pushPull (isPP) on. Vp_MAX follows at twice the plate voltage, passed
					// as a string built by concatenation: 300.0 becomes "600.0". The field is
					// updated before this call.
					if(pushPull)setParam("Vp_MAX",""+vpQui*2.0);
					break;
				}case 26:{
					if(vgQuiSaved==0.0){
			 			if(isAtStart(slider))vgQuiSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))vgQuiSaved=1.0/200.0;
					}	
					if(vgQuiSaved>0.0){
						if(isAtStart(slider))vgQuiSaved/=2.0;
						else if(isAtEnd(slider))vgQuiSaved*=2.0;
			  		// vgQui starts at -20, so the mirrored branch below is the one
			  		// normally taken.
			  		vgQui=vgQuiSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))vgQuiSaved*=2.0;
						else if(isAtEnd(slider))vgQuiSaved/=2.0;
			  		vgQui=vgQuiSaved*(250-slider.getValue())/100.0;
					}
					vgQuiField.setText(formatValue(vgQui));
					vgQuiField.setBackground(Color.white);
					break;
				}case 27:{
					if(vinAmplitudeSaved==0.0){
			 			if(isAtStart(slider))vinAmplitudeSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))vinAmplitudeSaved=1.0/200.0;
					}	
					if(vinAmplitudeSaved>0.0){
						if(isAtStart(slider))vinAmplitudeSaved/=2.0;
						else if(isAtEnd(slider))vinAmplitudeSaved*=2.0;
			  		vinAmplitude=vinAmplitudeSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))vinAmplitudeSaved*=2.0;
						else if(isAtEnd(slider))vinAmplitudeSaved/=2.0;
			  		vinAmplitude=vinAmplitudeSaved*(250-slider.getValue())/100.0;
					}
					vinAmplitudeField.setText(formatValue(vinAmplitude));
					vinAmplitudeField.setBackground(Color.white);
					break;
				}case 28:{
					if(rpSaved==0.0){
			 			if(isAtStart(slider))rpSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))rpSaved=1.0/200.0;
					}	
					if(rpSaved>0.0){
						if(isAtStart(slider))rpSaved/=2.0;
						else if(isAtEnd(slider))rpSaved*=2.0;
			  		rp=rpSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))rpSaved*=2.0;
						else if(isAtEnd(slider))rpSaved/=2.0;
			  		rp=rpSaved*(250-slider.getValue())/100.0;
					}
					rpField.setText(formatValue(rp));
					rpField.setBackground(Color.white);
					break;
				}case 29:{
					if(pMaxSaved==0.0){
			 			if(isAtStart(slider))pMaxSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))pMaxSaved=1.0/200.0;
					}	
					if(pMaxSaved>0.0){
						if(isAtStart(slider))pMaxSaved/=2.0;
						else if(isAtEnd(slider))pMaxSaved*=2.0;
			  		pMax=pMaxSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))pMaxSaved*=2.0;
						else if(isAtEnd(slider))pMaxSaved/=2.0;
			  		pMax=pMaxSaved*(250-slider.getValue())/100.0;
					}
					pMaxField.setText(formatValue(pMax));
					pMaxField.setBackground(Color.white);
					break;
				}case 30:{
					if(knsrSaved==0.0){
			 			if(isAtStart(slider))knsrSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))knsrSaved=1.0/200.0;
					}	
					if(knsrSaved>0.0){
						if(isAtStart(slider))knsrSaved/=2.0;
						else if(isAtEnd(slider))knsrSaved*=2.0;
			  		knsr=knsrSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))knsrSaved*=2.0;
						else if(isAtEnd(slider))knsrSaved/=2.0;
			  		knsr=knsrSaved*(250-slider.getValue())/100.0;
					}
					knsrField.setText(formatValue(knsr));
					knsrField.setBackground(Color.white);
					break;
				}case 31:{
					if(knprSaved==0.0){
			 			if(isAtStart(slider))knprSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))knprSaved=1.0/200.0;
					}	
					if(knprSaved>0.0){
						if(isAtStart(slider))knprSaved/=2.0;
						else if(isAtEnd(slider))knprSaved*=2.0;
			  		knpr=knprSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))knprSaved*=2.0;
						else if(isAtEnd(slider))knprSaved/=2.0;
			  		knpr=knprSaved*(250-slider.getValue())/100.0;
					}
					knprField.setText(formatValue(knpr));
					knprField.setBackground(Color.white);
					// Keeps knpr at or above knpl. The field first shows the
					// unclamped value and is then overwritten with knpl. knprSaved is left as
					// it was, so the next move recomputes from the unclamped scale. Defaults 120
					// and 50 already satisfy this.
					if(knpr<knpl)
					knprField.setText(formatValue(knpr=knpl));
					break;
				}case 32:{
					if(knslSaved==0.0){
			 			if(isAtStart(slider))knslSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))knslSaved=1.0/200.0;
					}	
					if(knslSaved>0.0){
						if(isAtStart(slider))knslSaved/=2.0;
						else if(isAtEnd(slider))knslSaved*=2.0;
			  		knsl=knslSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))knslSaved*=2.0;
						else if(isAtEnd(slider))knslSaved/=2.0;
			  		knsl=knslSaved*(250-slider.getValue())/100.0;
					}
					knslField.setText(formatValue(knsl));
					knslField.setBackground(Color.white);
					break;
				}case 33:{
					if(knplSaved==0.0){
			 			if(isAtStart(slider))knplSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))knplSaved=1.0/200.0;
					}	
					if(knplSaved>0.0){
						if(isAtStart(slider))knplSaved/=2.0;
						else if(isAtEnd(slider))knplSaved*=2.0;
			  		knpl=knplSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))knplSaved*=2.0;
						else if(isAtEnd(slider))knplSaved/=2.0;
			  		knpl=knplSaved*(250-slider.getValue())/100.0;
					}
					knplField.setText(formatValue(knpl));
					knplField.setBackground(Color.white);
					// Counterpart of the slider 31 clamp: keeps knpl at or below
					// knpr, so the two sliders together keep knpl <= knpr.
					// knplSaved is not touched.
					if(knpl>knpr)
					knplField.setText(formatValue(knpl=knpr));
					break;
				}case 34:{
					if(kngSaved==0.0){
			 			if(isAtStart(slider))kngSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))kngSaved=1.0/200.0;
					}	
					if(kngSaved>0.0){
						if(isAtStart(slider))kngSaved/=2.0;
						else if(isAtEnd(slider))kngSaved*=2.0;
      		kng=kngSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))kngSaved*=2.0;
						else if(isAtEnd(slider))kngSaved/=2.0;
      		kng=kngSaved*(250-slider.getValue())/100.0;
					} 
					kngField.setText(formatValue(kng));
					kngField.setBackground(Color.white);
					break;
				}case 35:{
					if(knkSaved==0.0){
			 			if(isAtStart(slider))knkSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))knkSaved=1.0/200.0;
					}	
					if(knkSaved>0.0){
						if(isAtStart(slider))knkSaved/=2.0;
						else if(isAtEnd(slider))knkSaved*=2.0;
			  		// knk starts at -0.044, so this slider normally runs in the mirrored
			  		// branch.
			  		knk=knkSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))knkSaved*=2.0;
						else if(isAtEnd(slider))knkSaved/=2.0;
			  		knk=knkSaved*(250-slider.getValue())/100.0;
					}
					knkField.setText(formatValue(knk));
					knkField.setBackground(Color.white);
					break;
				}case 36:{
					if(kb4Saved==0.0){
			 			if(isAtStart(slider))kb4Saved=-1.0/200.0; 
			 			else if(isAtEnd(slider))kb4Saved=1.0/200.0;
					}	
					if(kb4Saved>0.0){
						if(isAtStart(slider))kb4Saved/=2.0;
						else if(isAtEnd(slider))kb4Saved*=2.0;
			  		kb4=kb4Saved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))kb4Saved*=2.0;
						else if(isAtEnd(slider))kb4Saved/=2.0;
			  		kb4=kb4Saved*(250-slider.getValue())/100.0;
					}
					kb4Field.setText(formatValue(kb4));
					kb4Field.setBackground(Color.white);
					break;
				}case 37:{
					if(kb3Saved==0.0){
			 			if(isAtStart(slider))kb3Saved=-1.0/200.0; 
			 			else if(isAtEnd(slider))kb3Saved=1.0/200.0;
					}	
					if(kb3Saved>0.0){
						if(isAtStart(slider))kb3Saved/=2.0;
						else if(isAtEnd(slider))kb3Saved*=2.0;
      		kb3=kb3Saved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))kb3Saved*=2.0;
						else if(isAtEnd(slider))kb3Saved/=2.0;
      		kb3=kb3Saved*(250-slider.getValue())/100.0;
					} 
					kb3Field.setText(formatValue(kb3));
					kb3Field.setBackground(Color.white);
					break;
				}case 38:{
					if(kb2Saved==0.0){
			 			if(isAtStart(slider))kb2Saved=-1.0/200.0; 
			 			else if(isAtEnd(slider))kb2Saved=1.0/200.0;
					}	
					if(kb2Saved>0.0){
						if(isAtStart(slider))kb2Saved/=2.0;
						else if(isAtEnd(slider))kb2Saved*=2.0;
      		kb2=kb2Saved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))kb2Saved*=2.0;
						else if(isAtEnd(slider))kb2Saved/=2.0;
      		kb2=kb2Saved*(250-slider.getValue())/100.0;
					} 
					// kb2Field shows kb2 (KB2).
					kb2Field.setText(formatValue(kb2));
					kb2Field.setBackground(Color.white);
					break;
				}case 39:{
					if(kb1Saved==0.0){
			 			if(isAtStart(slider))kb1Saved=-1.0/200.0; 
			 			else if(isAtEnd(slider))kb1Saved=1.0/200.0;
					}	
					if(kb1Saved>0.0){
						if(isAtStart(slider))kb1Saved/=2.0;
						else if(isAtEnd(slider))kb1Saved*=2.0;
      		kb1=kb1Saved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))kb1Saved*=2.0;
						else if(isAtEnd(slider))kb1Saved/=2.0;
      		kb1=kb1Saved*(250-slider.getValue())/100.0;
					} 
					// kb1Field displays kb1 (KB1), whose scale is kb1Saved.
					kb1Field.setText(formatValue(kb1));
					kb1Field.setBackground(Color.white);
					break;
				}case 40:{
					if(kvbgiSaved==0.0){
			 			if(isAtStart(slider))kvbgiSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))kvbgiSaved=1.0/200.0;
					}	
					if(kvbgiSaved>0.0){
						if(isAtStart(slider))kvbgiSaved/=2.0;
						else if(isAtEnd(slider))kvbgiSaved*=2.0;
      		kvbgi=kvbgiSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))kvbgiSaved*=2.0;
						else if(isAtEnd(slider))kvbgiSaved/=2.0;
      		kvbgi=kvbgiSaved*(250-slider.getValue())/100.0;
					} 
					kvbgiField.setText(formatValue(kvbgi));
					kvbgiField.setBackground(Color.white);
					break;
				}case 41:{
					if(kvbgSaved==0.0){
			 			if(isAtStart(slider))kvbgSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))kvbgSaved=1.0/200.0;
					}	
					if(kvbgSaved>0.0){
						if(isAtStart(slider))kvbgSaved/=2.0;
						else if(isAtEnd(slider))kvbgSaved*=2.0;
      		kvbg=kvbgSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))kvbgSaved*=2.0;
						else if(isAtEnd(slider))kvbgSaved/=2.0;
      		kvbg=kvbgSaved*(250-slider.getValue())/100.0;
					} 
					kvbgField.setText(formatValue(kvbg));
					kvbgField.setBackground(Color.white);
					break;
				}case 42:{
					if(kr2Saved==0.0){
			 			if(isAtStart(slider))kr2Saved=-1.0/200.0; 
			 			else if(isAtEnd(slider))kr2Saved=1.0/200.0;
					}	
					if(kr2Saved>0.0){
						if(isAtStart(slider))kr2Saved/=2.0;
						else if(isAtEnd(slider))kr2Saved*=2.0;
      		kr2=kr2Saved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))kr2Saved*=2.0;
						else if(isAtEnd(slider))kr2Saved/=2.0;
      		kr2=kr2Saved*(250-slider.getValue())/100.0;
					}
					// kr2Field displays kr2 (KR2).
					kr2Field.setText(formatValue(kr2));
					kr2Field.setBackground(Color.white);
					break;
				}case 43:{
					if(kr1Saved==0.0){
			 			if(isAtStart(slider))kr1Saved=-1.0/200.0; 
			 			else if(isAtEnd(slider))kr1Saved=1.0/200.0;
					}	
					if(kr1Saved>0.0){
						if(isAtStart(slider))kr1Saved/=2.0;
						else if(isAtEnd(slider))kr1Saved*=2.0;
      		kr1=kr1Saved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))kr1Saved*=2.0;
						else if(isAtEnd(slider))kr1Saved/=2.0;
      		kr1=kr1Saved*(250-slider.getValue())/100.0;
					}
					kr1Field.setText(formatValue(kr1));
					kr1Field.setBackground(Color.white);
					break;
				}case 44:{
					if(kcSaved==0.0){
			 			if(isAtStart(slider))kcSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))kcSaved=1.0/200.0;
					}	
					if(kcSaved>0.0){
						if(isAtStart(slider))kcSaved/=2.0;
						else if(isAtEnd(slider))kcSaved*=2.0;
      		kc=kcSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))kcSaved*=2.0;
						else if(isAtEnd(slider))kcSaved/=2.0;
      		kc=kcSaved*(250-slider.getValue())/100.0;
					}
					kcField.setText(formatValue(kc));
					kcField.setBackground(Color.white);
					break;
				}case 45:{
					if(kdSaved==0.0){
			 			if(isAtStart(slider))kdSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))kdSaved=1.0/200.0;
					}	
					if(kdSaved>0.0){
						if(isAtStart(slider))kdSaved/=2.0;
						else if(isAtEnd(slider))kdSaved*=2.0;
      		kd=kdSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))kdSaved*=2.0;
						else if(isAtEnd(slider))kdSaved/=2.0;
      		kd=kdSaved*(250-slider.getValue())/100.0;
					}
					kdField.setText(formatValue(kd));
					kdField.setBackground(Color.white);
					break;
				}case 46:{
					if(knexSaved==0.0){
			 			if(isAtStart(slider))knexSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))knexSaved=1.0/200.0;
					}	
					if(knexSaved>0.0){
						if(isAtStart(slider))knexSaved/=2.0;
						else if(isAtEnd(slider))knexSaved*=2.0;
      		knex=knexSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))knexSaved*=2.0;
						else if(isAtEnd(slider))knexSaved/=2.0;
      		knex=knexSaved*(250-slider.getValue())/100.0;
					}
					knexField.setText(formatValue(knex));
					knexField.setBackground(Color.white);
					break;
				}case 47:{
					if(knee2Saved==0.0){
			 			if(isAtStart(slider))knee2Saved=-1.0/200.0; 
			 			else if(isAtEnd(slider))knee2Saved=1.0/200.0;
					}	
					if(knee2Saved>0.0){
						if(isAtStart(slider))knee2Saved/=2.0;
						else if(isAtEnd(slider))knee2Saved*=2.0;
      		knee2=knee2Saved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))knee2Saved*=2.0;
						else if(isAtEnd(slider))knee2Saved/=2.0;
      		knee2=knee2Saved*(250-slider.getValue())/100.0;
					}
					knee2Field.setText(formatValue(knee2));
					knee2Field.setBackground(Color.white);
					break;
				}case 48:{
					if(kvcSaved==0.0){
			 			if(isAtStart(slider))kvcSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))kvcSaved=1.0/200.0;
					}	
					if(kvcSaved>0.0){
						if(isAtStart(slider))kvcSaved/=2.0;
						else if(isAtEnd(slider))kvcSaved*=2.0;
						kvc=kvcSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))kvcSaved*=2.0;
						else if(isAtEnd(slider))kvcSaved/=2.0;
						kvc=kvcSaved*(250-slider.getValue())/100.0;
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
			 			if(isAtStart(slider))kneeSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))kneeSaved=1.0/200.0;
					}	
					if(kneeSaved>0.0){
						if(isAtStart(slider))kneeSaved/=2.0;
						else if(isAtEnd(slider))kneeSaved*=2.0;
      		knee=kneeSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))kneeSaved*=2.0;
						else if(isAtEnd(slider))kneeSaved/=2.0;
      		knee=kneeSaved*(250-slider.getValue())/100.0;
					}
					kneeField.setText(formatValue(knee));
					kneeField.setBackground(Color.white);
					break;
				}case 50:{
					if(klamgSaved==0.0){
			 			if(isAtStart(slider))klamgSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))klamgSaved=1.0/200.0;
					}	
					if(klamgSaved>0.0){
						if(isAtStart(slider))klamgSaved/=2.0;
						else if(isAtEnd(slider))klamgSaved*=2.0;
      		klamg=klamgSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))klamgSaved*=2.0;
						else if(isAtEnd(slider))klamgSaved/=2.0;
      		klamg=klamgSaved*(250-slider.getValue())/100.0;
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
			 			if(isAtStart(slider))klamSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))klamSaved=1.0/200.0;
					}	
					if(klamSaved>0.0){
						if(isAtStart(slider))klamSaved/=2.0;
						else if(isAtEnd(slider))klamSaved*=2.0;
      		klam=klamSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))klamSaved*=2.0;
						else if(isAtEnd(slider))klamSaved/=2.0;
      		klam=klamSaved*(250-slider.getValue())/100.0;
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
			 			if(isAtStart(slider))kg2Saved=-1.0/200.0; 
			 			else if(isAtEnd(slider))kg2Saved=1.0/200.0;
					}	
					if(kg2Saved>0.0){
						if(isAtStart(slider))kg2Saved/=2.0;
						else if(isAtEnd(slider))kg2Saved*=2.0;
      		// Example: base 4200 halved to 2100, at bar value 33, gives 693.0.
      		kg2=kg2Saved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))kg2Saved*=2.0;
						else if(isAtEnd(slider))kg2Saved/=2.0;
      		kg2=kg2Saved*(250-slider.getValue())/100.0;
					}
					kg2Field.setText(formatValue(kg2));
					kg2Field.setBackground(Color.white);
					break;
				}case 53:{
					if(rgiSaved==0.0){
			 			if(isAtStart(slider))rgiSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))rgiSaved=1.0/200.0;
					}	
					if(rgiSaved>0.0){
						if(isAtStart(slider))rgiSaved/=2.0;
						else if(isAtEnd(slider))rgiSaved*=2.0;
      		rgi=rgiSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))rgiSaved*=2.0;
						else if(isAtEnd(slider))rgiSaved/=2.0;
      		rgi=rgiSaved*(250-slider.getValue())/100.0;
					}
					rgiField.setText(formatValue(rgi));
					rgiField.setBackground(Color.white);
					break;
				}case 54:{
					if(exSaved==0.0){
			 			if(isAtStart(slider))exSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))exSaved=1.0/200.0;
					}	
					if(exSaved>0.0){
						if(isAtStart(slider))exSaved/=2.0;
						else if(isAtEnd(slider))exSaved*=2.0;
						ex=exSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))exSaved*=2.0;
						else if(isAtEnd(slider))exSaved/=2.0;
						ex=exSaved*(250-slider.getValue())/100.0;
					}
					// exField displays ex (EX).
					exField.setText(formatValue(ex));
					exField.setBackground(Color.white);
					break;
				}case 55:{
					if(vctSaved==0.0){
			 			if(isAtStart(slider))vctSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))vctSaved=1.0/200.0;
					}	
					if(vctSaved>0.0){
						if(isAtStart(slider))vctSaved/=2.0;
						else if(isAtEnd(slider))vctSaved*=2.0;
      		vct=vctSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))vctSaved*=2.0;
						else if(isAtEnd(slider))vctSaved/=2.0;
      		vct=vctSaved*(250-slider.getValue())/100.0;
					}
					vctField.setText(formatValue(vct));
					vctField.setBackground(Color.white);
					break;
				}case 56:{
					if(kvbSaved==0.0){
			 			if(isAtStart(slider))kvbSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))kvbSaved=1.0/200.0;
					}	
					if(kvbSaved>0.0){
						if(isAtStart(slider))kvbSaved/=2.0;
						else if(isAtEnd(slider))kvbSaved*=2.0;
      		kvb=kvbSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))kvbSaved*=2.0;
						else if(isAtEnd(slider))kvbSaved/=2.0;
      		kvb=kvbSaved*(250-slider.getValue())/100.0;
					}
					kvbField.setText(formatValue(kvb));
					kvbField.setBackground(Color.white);
					break;
				}case 57:{
					if(kpSaved==0.0){
			 			if(isAtStart(slider))kpSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))kpSaved=1.0/200.0;
					}	
					if(kpSaved>0.0){
						if(isAtStart(slider))kpSaved/=2.0;
						else if(isAtEnd(slider))kpSaved*=2.0;
      		kp=kpSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))kpSaved*=2.0;
						else if(isAtEnd(slider))kpSaved/=2.0;
      		kp=kpSaved*(250-slider.getValue())/100.0;
					}
					kpField.setText(formatValue(kp));
					kpField.setBackground(Color.white);
					break;
				}case 58:{
					if(kg1Saved==0.0){
			 			if(isAtStart(slider))kg1Saved=-1.0/200.0; 
			 			else if(isAtEnd(slider))kg1Saved=1.0/200.0;
					}	
					if(kg1Saved>0.0){
						if(isAtStart(slider))kg1Saved/=2.0;
						else if(isAtEnd(slider))kg1Saved*=2.0;
      		kg1=kg1Saved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))kg1Saved*=2.0;
						else if(isAtEnd(slider))kg1Saved/=2.0;
      		kg1=kg1Saved*(250-slider.getValue())/100.0;
					}
					kg1Field.setText(formatValue(kg1));
					kg1Field.setBackground(Color.white);
					break;
				}case 59:{
					if(muSaved==0.0){
			 			if(isAtStart(slider))muSaved=-1.0/200.0; 
			 			else if(isAtEnd(slider))muSaved=1.0/200.0;
					}	
					if(muSaved>0.0){
						if(isAtStart(slider))muSaved/=2.0;
						else if(isAtEnd(slider))muSaved*=2.0;
      		mu=muSaved*slider.getValue()/100.0;
					}else {				
						if(isAtStart(slider))muSaved*=2.0;
						else if(isAtEnd(slider))muSaved/=2.0;
      		mu=muSaved*(250-slider.getValue())/100.0;
					}
					// muField displays mu (MU).
					muField.setText(formatValue(mu));
					muField.setBackground(Color.white);
					break;
				}
			}
	}

    /**
     * Parses a SPICE-style number with an optional engineering prefix and unit letter. unitScale is the
     * scale for a bare number. fallback is returned untouched when the text does not parse, and
     * verbose controls the error print. A null text throws before the try.
     */
    private static double parseParam(final String text, double unitScale, final double fallback, final boolean verbose) {
        String numberText;
        int length;
        // Input is lower-cased first, so "1M" means milli and only "meg" gives mega. A comma is
        // read as a decimal point, so "1,5k" yields 1500. Text of one character skips all suffix
        // handling, so "k" alone fails to parse and returns fallback.
        if ((numberText = text.toLowerCase().replace(',', '.')) != null && (length = numberText.length()) > 1) {
            // Checked before the single-letter prefixes so that the trailing "g" of "meg" is never
            // taken as giga.
            if (numberText.endsWith("meg")) {
                unitScale = 1.0E6;
                numberText = numberText.substring(0, length - 3);
            } else {
                // strip a trailing unit letter (v, a, f), then apply an engineering prefix
                switch (numberText.charAt(length - 1)) {
                    case 118:
                    case 97:
                    case 102: {
                        // A unit letter resets the scale to 1 and drops the caller's default, so a
                        // prefix must be written along with it. With a picofarad default, "2f"
                        // gives 2.0 but "2pf" gives 2e-12. The letter f is read as a unit here,
                        // never as a prefix.
                        unitScale = 1.0;
                        numberText = numberText.substring(0, length - 1);
                        break;
                    }
                }
                // Each prefix replaces the scale rather than multiplying it. "4.7u" gives 4.7e-6
                // whatever scale the caller passed.
                if ((length = numberText.length()) > 1) {
                    switch (numberText.charAt(length - 1)) {
                        case 103: {
                            unitScale = 1.0E9;
                            numberText = numberText.substring(0, length - 1);
                            break;
                        }
                        case 107: {
                            unitScale = 1000.0;
                            numberText = numberText.substring(0, length - 1);
                            break;
                        }
                        case 109: {
                            unitScale = 0.001;
                            numberText = numberText.substring(0, length - 1);
                            break;
                        }
                        case 117: {
                            unitScale = 1.0E-6;
                            numberText = numberText.substring(0, length - 1);
                            break;
                        }
                        case 110: {
                            unitScale = 1.0E-9;
                            numberText = numberText.substring(0, length - 1);
                            break;
                        }
                        case 112: {
                            unitScale = 1.0E-12;
                            numberText = numberText.substring(0, length - 1);
                            break;
                        }
                    }
                }
            }
        }
        try {
            // With no suffix the caller's scale unitScale applies, so bare numbers are in the caller's
            // unit. Leftover letters or an empty remainder make Double.valueOf throw and fall to
            // the catch.
            return unitScale * Double.valueOf(numberText);
        } catch (Exception ex) {
            if (verbose) {
                System.out.println("Error: \"" + numberText + "\" is a bad value for type double");
            }
            return fallback;
        }
    }

    /**
     * Parses an int with an optional trailing "k" for thousands. multiplier is the scale for a bare number
     * and fallback is the result when parsing fails. Unlike parseParam, a comma is not accepted and the
     * error is always printed.
     */
    private static int parseIntParam(String text, int multiplier, final int fallback) {
        if ((text = text.toLowerCase()).endsWith("k")) {
            text = text.substring(0, text.length() - 1);
            multiplier = 1000;
        }
        try {
            // The product is int arithmetic and wraps silently on overflow. "2147483k" still fits,
            // but "2147484k" does not.
            return multiplier * Integer.valueOf(text);
        } catch (Exception ex) {
            System.out.println("Error: \"" + text + "\" is a bad value for type int");
            return fallback;
        }
    }

    /**
     * The name is looked up in settings first, so a cached Integer code takes precedence over the
     * fixed names below. An unknown name only prints a message and never throws, so the remaining
     * pairs are still processed.
     */
    private void setParam(final String key, final String text) {
        final Object value;
        if ((value = PaintKIP.settings.get(key)) != null && value instanceof Integer) {
            this.setParamValue((int) value, text);
            return;
        }
        if (key.equals("LOOK_FEEL")) {
            PaintKIP.lookAndFeelName = text;
            return;
        }
        if (key.equals("ETCH")) {
            // Any value given for ETCH sets the flag, and the text itself is ignored.
            PaintKIP.etchedTraceBorders = true;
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
    public final void setParamValue(final int code, final String text) {
        switch (code) {
            case 6: {
                // Unlike the other flags, this one needs the exact, case-sensitive text "true".
                // "yes" or "TRUE" clears it.
                PaintKIP.setXyGrid(text.equals("true"));
                break;
            }
            case 62: {
                this.setShowIpPlusIg2(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 60: {
                this.setShowTriodeModel(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 16: {
                this.setNfb(parseParam(text, 1.0, this.nfb, true));
                break;
            }
            case 17: {
                this.setEg2(parseParam(text, 1.0, this.eg2, true));
                break;
            }
            case 18: {
                this.setUl(parseParam(text, 1.0, this.ul, true));
                break;
            }
            case 19: {
                this.setKAsym(parseParam(text, 1.0, this.kAsym, true));
                break;
            }
            case 20: {
                this.setIgex(parseParam(text, 1.0, this.igex, true));
                break;
            }
            case 21: {
                this.setIgc(parseParam(text, 1.0, this.igc, true));
                break;
            }
            case 22: {
                this.setIgb(parseParam(text, 1.0, this.igb, true));
                break;
            }
            case 23: {
                this.setIga(parseParam(text, 1.0, this.iga, true));
                break;
            }
            case 24: {
                this.setVgoff(parseParam(text, 1.0, this.vgoff, true));
                break;
            }
            case 25: {
                this.setVpQui(parseParam(text, 1.0, this.vpQui, true));
                break;
            }
            case 26: {
                this.setVgQui(parseParam(text, 1.0, this.vgQui, true));
                break;
            }
            case 27: {
                this.setVinAmplitude(parseParam(text, 1.0, this.vinAmplitude, true));
                break;
            }
            case 28: {
                this.setRp(parseParam(text, 1.0, this.rp, true));
                break;
            }
            case 29: {
                this.setPMax(parseParam(text, 1.0, this.pMax, true));
                break;
            }
            case 30: {
                this.setKnsr(parseParam(text, 1.0, this.knsr, true));
                break;
            }
            case 31: {
                this.setKnpr(parseParam(text, 1.0, this.knpr, true));
                break;
            }
            case 32: {
                this.setKnsl(parseParam(text, 1.0, this.knsl, true));
                break;
            }
            case 33: {
                this.setKnpl(parseParam(text, 1.0, this.knpl, true));
                break;
            }
            case 34: {
                this.setKng(parseParam(text, 1.0, this.kng, true));
                break;
            }
            case 35: {
                this.setKnk(parseParam(text, 1.0, this.knk, true));
                break;
            }
            case 36: {
                this.setKb4(parseParam(text, 1.0, this.kb4, true));
                break;
            }
            case 37: {
                this.setKb3(parseParam(text, 1.0, this.kb3, true));
                break;
            }
            case 38: {
                this.setKb2(parseParam(text, 1.0, this.kb2, true));
                break;
            }
            case 39: {
                this.setKb1(parseParam(text, 1.0, this.kb1, true));
                break;
            }
            case 40: {
                this.setKvbgi(parseParam(text, 1.0, this.kvbgi, true));
                break;
            }
            case 41: {
                this.setKvbg(parseParam(text, 1.0, this.kvbg, true));
                break;
            }
            case 42: {
                this.setKr2(parseParam(text, 1.0, this.kr2, true));
                break;
            }
            case 43: {
                this.setKr1(parseParam(text, 1.0, this.kr1, true));
                break;
            }
            case 44: {
                this.setKc(parseParam(text, 1.0, this.kc, true));
                break;
            }
            case 45: {
                this.setKd(parseParam(text, 1.0, this.kd, true));
                break;
            }
            case 46: {
                this.setKnex(parseParam(text, 1.0, this.knex, true));
                break;
            }
            case 47: {
                this.setKnee2(parseParam(text, 1.0, this.knee2, true));
                break;
            }
            case 48: {
                this.setKvc(parseParam(text, 1.0, this.kvc, true));
                break;
            }
            case 50: {
                this.setKlamg(parseParam(text, 1.0, this.klamg, true));
                break;
            }
            case 51: {
                this.setKlam(parseParam(text, 1.0, this.klam, true));
                break;
            }
            case 59: {
                this.setMu(parseParam(text, 1.0, this.mu, true));
                break;
            }
            case 49: {
                this.setKnee(parseParam(text, 1.0, this.knee, true));
                break;
            }
            case 52: {
                this.setKg2(parseParam(text, 1.0, this.kg2, true));
                break;
            }
            case 53: {
                this.setRgi(parseParam(text, 1.0, this.rgi, true));
                break;
            }
            case 54: {
                this.setEx(parseParam(text, 1.0, this.ex, true));
                break;
            }
            case 55: {
                this.setVct(parseParam(text, 1.0, this.vct, true));
                break;
            }
            case 56: {
                this.setKvb(parseParam(text, 1.0, this.kvb, true));
                break;
            }
            case 57: {
                this.setKp(parseParam(text, 1.0, this.kp, true));
                break;
            }
            case 58: {
                this.setKg1(parseParam(text, 1.0, this.kg1, true));
                break;
            }
            case 61: {
                this.setShowTriodeStrapped(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 0: {
                this.plotAreaWidth = parseIntParam(text, 1, this.plotAreaWidth);
                // Both dimensions are passed, so changing the width keeps the current height. Case
                // 1 is the mirror of this.
                this.setPlotSize(this.plotAreaWidth, this.plotAreaHeight);
                break;
            }
            case 1: {
                this.plotAreaHeight = parseIntParam(text, 1, this.plotAreaHeight);
                this.setPlotSize(this.plotAreaWidth, this.plotAreaHeight);
                break;
            }
            case 2: {
                this.plotAreaLeft = parseIntParam(text, 1, this.plotAreaLeft);
                this.setPlotSize(this.plotAreaWidth, this.plotAreaHeight);
                break;
            }
            case 3: {
                this.plotAreaTop = parseIntParam(text, 1, this.plotAreaTop);
                this.setPlotSize(this.plotAreaWidth, this.plotAreaHeight);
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
                this.setShowPlateCurrent(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 63: {
                this.setShowScreenCurrent(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 64: {
                this.setShowResults(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 65: {
                this.setShowHarmonicPlot(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 66: {
                this.setShowXyProjections(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 67: {
                this.setShowLoadLine(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 68: {
                this.setInputSnapped(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 72: {
                this.setShowDissipationLimit(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 73: {
                this.setShowGridCurrent(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 69: {
                final boolean selected = text.toUpperCase().startsWith("Y");
                // The checkbox is static, so all instances share it, and it must exist before this
                // runs. Box and field are set together so the control and the model stay in step,
                // as in cases 71, 80, 78 and 74.
                PaintKIP.localNfbCheckBox.setSelected(selected);
                this.localNfb = selected;
                break;
            }
            case 76: {
                this.setAsymPushPull(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 75: {
                this.setPushPull(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 70: {
                this.setEditUnlocked(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 71: {
                final boolean selected = text.toUpperCase().startsWith("Y");
                PaintKIP.dissipPlotCheckBox.setSelected(selected);
                this.showDissipPlot = selected;
                break;
            }
            case 80: {
                final boolean selected = text.toUpperCase().startsWith("Y");
                PaintKIP.kinkCheckBox.setSelected(selected);
                this.kinkEnabled = selected;
                break;
            }
            case 78: {
                final boolean selected = text.toUpperCase().startsWith("Y");
                PaintKIP.dhpCheckBox.setSelected(selected);
                this.dhpMode = selected;
                break;
            }
            case 74: {
                final boolean selected = text.toUpperCase().startsWith("Y");
                PaintKIP.gridCurrentLevel2CheckBox.setSelected(selected);
                this.gridCurrentLevel2 = selected;
                break;
            }
            case 81: {
                this.setTanhKnee(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 79: {
                this.setUltraLinear(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 82: {
                this.setAdvancedSigmoid(text.toUpperCase().startsWith("Y"));
                break;
            }
            case 83: {
                this.setFilamentResistance(parseParam(text, 1.0, this.rfil, true));
                break;
            }
            case 84: {
                // Bare numbers are in picofarads, so "1.9" gives 1.9e-12. A suffix replaces that
                // scale, so "2code" gives 2e-9.
                this.setCathodePlateCap(parseParam(text, 1.0E-12, this.ccp, true));
                break;
            }
            case 85: {
                this.setGridPlateCap(parseParam(text, 1.0E-12, this.cgp, true));
                break;
            }
            case 86: {
                this.setCathodeGridCap(parseParam(text, 1.0E-12, this.ccg, true));
                break;
            }
            case 87: {
                // Bare numbers are in milliamps, so "250" gives 0.25.
                this.setIpMax(parseParam(text, 0.001, this.ipMax, true));
                break;
            }
            case 88: {
                this.setMaxPlateVoltage(parseParam(text, 1.0, this.maxVoltage, true));
                break;
            }
            case 89: {
                this.setVgCount(parseIntParam(text, 1, this.vgCount));
                break;
            }
            case 90: {
                this.setVgStep(parseParam(text, 1.0, this.vgStep, true));
                break;
            }
            case 91: {
                this.setVgStart(parseParam(text, 1.0, this.vgStart, true));
                break;
            }
        }
    }

    /**
     * Tokens alternate between a name and its value. An odd count makes the last nextToken throw.
     * The catch prints the pair being read and the whole input, then stops, so an exception from
     * any setter also skips every later pair.
     */
    private void parseParamPairs(final StringTokenizer stringTokenizer, final String input) {
        String name = "";
        String value = "";
        try {
            while (stringTokenizer.hasMoreTokens()) {
                // Cleared on each pass so the error report shows only the pair that failed.
                value = (name = "");
                name = stringTokenizer.nextToken();
                value = stringTokenizer.nextToken();
                this.setParam(name, value);
            }
        } catch (Exception ex) {
            System.out.println("error processing param var-val pairs: " + ex);
            System.out.println("      var=" + name + " val=" + value);
            System.out.println("      input string: " + input);
        }
    }

    /**
     * Base factory for checkboxes. x is shifted 4 pixels right, and the height is rowHeight + 6,
     * which is 20 pixels at the default of 14. The tooltip is wrapped in html so it may hold
     * markup. This instance is registered as the item listener.
     */
    private JCheckBox createCheckBox(final boolean state, final String text, final int x, final int y, final int width, final String toolTip) {
        final JCheckBox checkBox = new JCheckBox(text, state);
        checkBox.addItemListener(this);
        checkBox.setBounds(x + 4, y, width, PaintKIP.rowHeight + 6);
        checkBox.setBackground(PaintKIP.panelColor);
        checkBox.setFont(this.plainFont);
        if (toolTip != null) {
            checkBox.setToolTipText("<html>" + toolTip + "</html>");
        }
        return checkBox;
    }

    private JCheckBox createCheckBox(final boolean selected, final String text, final int x, final int y) {
        return this.createCheckBox(selected, text, x, y, null);
    }

    private JCheckBox createCheckBox(final boolean selected, final String text, final int x, final int y, final String toolTip) {
        // Width is 16 for a bare box, or else 26 plus the text width to leave room for the box and
        // the gap.
        return this.createCheckBox(selected, text, x, y, (text == null) ? 16 : (26 + this.fontMetrics.stringWidth(text)), toolTip);
    }

    private JCheckBox createCheckBox(final int x, final int y, final String toolTip) {
        return this.createCheckBox(false, null, x, y, toolTip);
    }

    private JCheckBox createCheckBox(final boolean unused, final boolean selected, final int x, final int y) {
        return this.createCheckBox(selected, null, x, y);
    }

    /**
     * Uses the same 4 pixel shift and height as the checkboxes. No action listener is added here,
     * unlike createImageButton, so the caller must wire the events.
     */
    private JButton createButton(final String text, final int x, final int y, final int width, final String toolTipText) {
        final JButton button = new JButton(text);
        button.setBackground(PaintKIP.panelColor);
        button.setFont(this.plainFont);
        button.setBounds(x + 4, y, width, PaintKIP.rowHeight + 6);
        if (toolTipText != null) {
            button.setToolTipText(toolTipText);
        }
        return button;
    }

    private JButton createTraceButton(final String text, final int x, final int y) {
        // Width is the text plus only 4 pixels, tighter than a labelled checkbox.
        return this.createButton(text, x, y, 4 + this.fontMetrics.stringWidth(text), "<html>" + text + " Trace.<br><br><b>To alter its color:</b><br>Rotate mouse wheel to cycle the default color bank, or<p>do right-mouse-click to pop up a palette to select<br> a custom color.<p>Color selection is disabled when the check box on the right is OFF.</html>");
    }

    private JButton createButton(final String text, final int x, final int y, final String toolTip) {
        return this.createButton(text, x, y, 4 + this.fontMetrics.stringWidth(text), "<html>" + toolTip + "<br><br><b>To alter its color:</b><br>Rotate mouse wheel to cycle the default color bank, or<p>do right-mouse-click to pop up a palette to select<br> a custom color.<p>Color selection is disabled when the check box on the right is OFF.</html>");
    }

    /**
     * Places a button at point on a panel laid out by absolute bounds, then moves point right by
     * the width plus 6. Calls in a row therefore lay out left to right, and the caller's Point is
     * changed. A name ending in .gif or .png is loaded as an icon, and any other text becomes the
     * button label.
     */
    private JButton createImageButton(final Panel panel, final String labelOrIcon, final Point point, final String toolTipText, final int extraWidth) {
        final boolean isIcon = labelOrIcon.endsWith(".gif") || labelOrIcon.endsWith(".png");
        final JButton button = isIcon ? new JButton(new ImageIcon(loadResourceImage(Toolkit.getDefaultToolkit(), labelOrIcon))) : new JButton(labelOrIcon);
        button.setFont(this.plainFont);
        button.setMargin(new Insets(1, 1, 1, 1));
        button.setBorder(PaintKIP.buttonBorder);
        button.addActionListener(this);
        if (toolTipText != null) {
            button.setToolTipText(toolTipText);
        }
        // An icon'labelOrIcon width is not measured, so the width of "xx" is used in its place, plus the
        // extra extraWidth.
        final int width = (isIcon ? this.fontMetrics.stringWidth("xx") : this.fontMetrics.stringWidth(labelOrIcon)) + extraWidth;
        panel.add(button);
        // Height is rowHeight + 8, 22 pixels at the default, which is 2 more than the buttons
        // from createButton.
        button.setBounds((int) point.getX(), (int) point.getY(), width, PaintKIP.rowHeight + 8);
        point.translate(width + 6, 0);
        return button;
    }

    /**
     * Uses the same left-to-right placement as createImageButton. The width is the text plus 10,
     * followed by a 6 pixel gap.
     */
    private JLabel createLabel(final Panel panel, final String text, final Point point) {
        final JLabel label = new JLabel(text);
        label.setFont(this.plainFont);
        final int width = this.fontMetrics.stringWidth(text) + 10;
        panel.add(label);
        label.setBounds((int) point.getX(), (int) point.getY(), width, PaintKIP.rowHeight + 8);
        point.translate(width + 6, 0);
        return label;
    }

    private void showExitDialog() {
        // Built once, so the Yes and No listeners are added only once however often the dialog is
        // shown.
        if (confirmDialog == null) {
            confirmDialog = new Dialog(this.frame, true);
            Panel panel = new Panel();
            panel.add(new Label("Really want to exit now?"));
            okButton.addActionListener(new YesExitListener(this));
            cancelButton.addActionListener(new NoExitListener(this));
            panel.add(okButton);
            panel.add(cancelButton);
            confirmDialog.add(panel);
            confirmDialog.setSize(320, 80);
            confirmDialog.setLocation(260, 260);
            confirmDialog.setResizable(false);
        }

        confirmDialog.setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Component source;
        if ((source = (Component) event.getSource()) instanceof JTextField) {
            JTextField field = (JTextField) source;
            Object index;
            // Fields named in settings map to an Integer parameter index; any other text field is
            // read through scriptField.
            if ((index = settings.get(field.getName())) == null) {
                String text = scriptField.getText();
                StringTokenizer tokenizer;
                // The text is split on the characters of PaintKIP.tokenDelimiters; empty
                // input returns before the repaint at the end.
                if (!(tokenizer = new StringTokenizer(text, PaintKIP.tokenDelimiters)).hasMoreTokens()) {
                    return;
                }

                // The first token is run through parseParam with -1 as the fallback; a result of
                // -1 sends the whole text to parseParamPairs as assignments, and anything else reads
                // it as plain positional numbers.
                if (parseParam(tokenizer.nextToken(), 1.0D, -1.0D, false) == -1.0D) {
                    this.parseParamPairs(new StringTokenizer(text, PaintKIP.tokenDelimiters), text);
                } else {
                    // plain numbers: Vp_MAX Ip_MAX Vg_step Vg_start Vg_count
                    StringTokenizer valueTokenizer = new StringTokenizer(text, PaintKIP.tokenDelimiters);
                    if (valueTokenizer.hasMoreTokens()) {
                        this.setParam("Vp_MAX", valueTokenizer.nextToken());
                        if (valueTokenizer.hasMoreTokens()) {
                            this.setParam("Ip_MAX", valueTokenizer.nextToken());
                            if (valueTokenizer.hasMoreTokens()) {
                                this.setParam("Vg_step", valueTokenizer.nextToken());
                                if (valueTokenizer.hasMoreTokens()) {
                                    this.setParam("Vg_start", valueTokenizer.nextToken());
                                    if (valueTokenizer.hasMoreTokens()) {
                                        this.setParam("Vg_count", valueTokenizer.nextToken());
                                        // The field is rewritten only when all five values were
                                        // given; ipMax (Ip_MAX) is shown times 1000, so 0.25 appears as
                                        // 250.
                                        this.scriptField.setText(formatValue(this.maxVoltage)
                                                + " " + formatValue(this.ipMax * 1000.0D)
                                                + " " + formatValue(this.vgStep));
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                StringTokenizer tokenizer;
                // A field left empty passes "" as the value.
                this.setParamValue(((Integer) index).intValue(),
                        (tokenizer = new StringTokenizer(field.getText(), PaintKIP.tokenDelimiters)).hasMoreTokens()
                                ? tokenizer.nextToken()
                                : "");
            }
        } else if (source instanceof JButton) {
            if (source == modelButton) {
                String modelText = this.buildNetlist();
                Frame modelFrame = new Frame("SPICE Model " + this.buildTriodeSuffix() + " " + timestamp());
                Panel panel;
                (panel = new Panel()).setBackground(panelColor);
                JButton updateButton;
                (updateButton = new JButton("Update PARAMS"))
                        .setToolTipText("Read back (import) SPICE parameters and config settings from this model text");
                JButton jigButton;
                (jigButton = new JButton(
                        "Update and create LTSpice 'JIG'"))
                        .setToolTipText(
                                "<html>Update Generate and save a zip archive contaaining LTSpice model<p>and test 'JIG' producing plate curves, loadline and doing distortion analysis");
                updateButton.addActionListener(new UpdateParamsListener(this));
                jigButton.addActionListener(new JigCreateListener(this));
                panel.add(jigButton);
                modelFrame.add(new TextArea(modelText), "Center");
                // The hidden field carries vgCount (Vg_count) as text inside the model window.
                JTextField countField = new JTextField(this.vgCount + "");
                countField.setVisible(false);
                modelFrame.add(countField, "North");
                panel.add(updateButton);
                modelFrame.add(panel, "South");
                modelFrame.setSize(580, 460);
                // cascade each new model window
                modelFrame.setLocation((modelWindowX += 20) % 800, (modelWindowY += 20) % 600);
                modelFrame.addWindowListener(this);
                modelFrame.setVisible(true);
                modelFrame.show();
            } else if (source == optionsButton) {
                // The controls dialog is built once and only shown again on later clicks.
                if (this.aboutDialog == null) {
                    JDialog dialog = new JDialog(this.frame, "Controls, Options, Settings");
                    this.aboutDialog = dialog;
                    Panel panel = new Panel();
                    panel.setLayout(null);
                    panel.setBackground(panelColor);
                    Point point = new Point(10, 10);
                    this.createImageButton(panel, "Help", point, "Show Help Window", 30)
                            .addActionListener(new HelpButtonListener(this));
                    this.createImageButton(panel, "About", point, "About this tool", 30)
                            .addActionListener(new AboutListener(this));
                    this.createImageButton(panel, "Paste BG Image, import Model text", point, "<html>if the OS Clipboard holds image, paste the image as backgound image mage, otherwise<br>if the OS Clipboard holds text, try to import it as SPICE Model text.</html>", 30)
                            .addActionListener(new PasteImageTextListener(this));
                    // Each row is 30 px lower; two steps of 30 leave a blank row between groups.
                    point.setLocation(10.0D, point.getY() + 30.0D + 30.0D);
                    this.createLabel(panel, "Bacground Image Colors:", point);
                    point.setLocation(10.0D, point.getY() + 30.0D);
                    this.createLabel(panel, "    brightness:", point);
                    this.createImageButton(panel, "Less", point, null, 30)
                            .addActionListener(new BrightnessLessListener(this));
                    this.createImageButton(panel, "More", point, null, 30)
                            .addActionListener(new BrightnessMoreListener(this));
                    point.setLocation(10.0D, point.getY() + 30.0D);
                    this.createLabel(panel, "    contrast:  ", point);
                    this.createImageButton(panel, "Less", point, null, 30)
                            .addActionListener(new ContrastLessListener(this));
                    this.createImageButton(panel, "More", point, null, 30)
                            .addActionListener(new ContrastMoreListener(this));
                    point.setLocation(10.0D, point.getY() + 30.0D);
                    this.createLabel(panel, " ", point);
                    this.createImageButton(panel, "Invert Colors", point, null, 30)
                            .addActionListener(new InvertColorsListener(this));
                    this.createImageButton(panel, "Revert", point, null, 30)
                            .addActionListener(new RevertColorsListener(this));
                    point.setLocation(10.0D, point.getY() + 30.0D + 30.0D);
                    this.createLabel(panel, "Bacground Image Geometry:", point);
                    point.setLocation(10.0D, point.getY() + 30.0D);
                    this.createLabel(panel, "    Zoom", point);
                    this.createImageButton(panel, "Less", point, null, 30)
                            .addActionListener(new ZoomLessListener(this));
                    this.createImageButton(panel, "More", point, null, 30)
                            .addActionListener(new ZoomMoreListener(this));
                    point.setLocation(10.0D, point.getY() + 30.0D);
                    this.createLabel(panel, "    Rotate 90 degr  ", point);
                    this.createImageButton(panel, "Clockwise", point, null, 30)
                            .addActionListener(new RotateClockwiseListener(this));
                    this.createImageButton(panel, "Back", point, null, 30)
                            .addActionListener(new RotateBackListener(this));
                    point.setLocation(10.0D, point.getY() + 30.0D);
                    this.createLabel(panel, "    Rotate 1/10 degr", point);
                    this.createImageButton(panel, "Clockwise", point, null, 30)
                            .addActionListener(new FineRotateClockwiseListener(this));
                    this.createImageButton(panel, "Back", point, null, 30)
                            .addActionListener(new FineRotateBackListener(this));
                    point.setLocation(10.0D, point.getY() + 30.0D);
                    this.createLabel(panel, "    Shear", point);
                    this.createImageButton(panel, "Left", point, null, 30)
                            .addActionListener(new ShearLeftListener(this));
                    this.createImageButton(panel, "Right", point, null, 30)
                            .addActionListener(new ShearRightListener(this));
                    point.setLocation(10.0D, point.getY() + 30.0D);
                    this.createLabel(panel, " ", point);
                    this.createImageButton(panel, "Revert geometry to original", point, null, 30)
                            .addActionListener(new RevertGeometryListener(this));
                    point.setLocation(10.0D, point.getY() + 30.0D + 30.0D);
                    this.createLabel(panel, "Plot lines", point);
                    this.createImageButton(panel, "Narrower", point, null, 30)
                            .addActionListener(new PlotNarrowerListener(this));
                    this.createImageButton(panel, "Wider", point, null, 30)
                            .addActionListener(new PlotWiderListener(this));
                    this.createImageButton(panel, "Revert to deault", point, null, 30)
                            .addActionListener(new PlotRevertListener(this));
                    dialog.add(panel);
                    // Placed against the right edge of the frame, so frame must be set by now.
                    dialog.setLocation(this.frame.getX() + this.frame.getWidth(), this.frame.getY());
                    dialog.getContentPane()
                            .setPreferredSize(new Dimension(380, (int) point.getY() + 30 + 10));
                    dialog.pack();
                    dialog.setVisible(true);
                }

                this.aboutDialog.setVisible(true);
                this.aboutDialog.show();
            }
        }

        // Every handled action ends in a repaint, except empty main-field input, which returns
        // early.
        this.repaint();
    }

    /**
     * Reads SPICE model text: "image file:" lines load the background image, and PARAMS: or
     * .SUBCKT opens the parameter section, which continues over "+ " lines.
     */
    public final void loadModelText(String text) {
        String paramText = "";
        String extraText = "";
        int paramsFound = 0;
        StringTokenizer lineTokenizer = new StringTokenizer(text, "\n");

        while (lineTokenizer.hasMoreTokens()) {
            String line = lineTokenizer.nextToken().trim();
            int index;
            if ((index = line.indexOf("image file:")) >= 0) {
                // "image file: path;offsetX;offsetY;scale;imageRotation;brightnessOffset;contrastGain;imageShear;imageInverted", that is offset,
                // aspect, rotation, brightness, contrast gain, shear and the inverted flag
                String imageSpec = line.substring(index + 11).trim();
                if (!imageSpec.equals("")) {
                    int separator;
                    // The path split is used only when a '.' and a ';' both appear after the first
                    // character; otherwise the whole spec is the path and the current geometry and
                    // colour settings stay as they are.
                    if (imageSpec.indexOf('.') > 0 && (separator = imageSpec.indexOf(';')) > 0) {
                        this.imagePath = imageSpec.substring(0, separator);
                        String[] values = imageSpec.substring(separator + 1).split(";");
                        // Values are read in a fixed order, and missing trailing ones keep their
                        // current settings; a value that does not parse throws
                        // NumberFormatException out of this method.
                        int valueIndex = 0;
                        if (valueIndex < values.length) {
                            this.offsetX = Integer.parseInt(values[valueIndex++]);
                        }

                        if (valueIndex < values.length) {
                            this.offsetY = Integer.parseInt(values[valueIndex++]);
                        }

                        if (valueIndex < values.length) {
                            this.scale = Double.parseDouble(values[valueIndex++]);
                        }

                        if (valueIndex < values.length) {
                            this.imageRotation = Double.parseDouble(values[valueIndex++]);
                        }

                        if (valueIndex < values.length) {
                            this.brightnessOffset = Integer.parseInt(values[valueIndex++]);
                        }

                        if (valueIndex < values.length) {
                            this.contrastGain = Double.parseDouble(values[valueIndex++]);
                        }

                        if (valueIndex < values.length) {
                            this.imageShear = Double.parseDouble(values[valueIndex++]);
                        }

                        if (valueIndex < values.length) {
                            // Only the exact value 1 sets imageInverted; any other number clears it.
                            this.imageInverted = Integer.parseInt(values[valueIndex]) == 1;
                        }
                    } else {
                        this.imagePath = imageSpec;
                    }

                    this.imageName = baseName(this.imagePath);
                }

                // Called for every "image file:" line, even when the spec after it is empty.
                this.loadBackgroundImage();
                continue;
            }

            int paramsIndex;
            if ((paramsIndex = line.toUpperCase().indexOf("PARAMS:")) >= 0) {
                paramsFound = 1;
                // 7 is the length of "PARAMS:"; the index found in the upper-cased copy is used on
                // the original line.
                String rest = line.substring(paramsIndex + 7);
                int semicolon;
                if ((semicolon = rest.indexOf(";")) >= 0) {
                    // Text after ';' is kept only when it holds '=', and then goes to the extras,
                    // not to the parameters.
                    paramText = paramText + rest.substring(0, semicolon);
                    String comment = rest.substring(semicolon + 1);
                    if (comment.indexOf("=") >= 0) {
                        extraText = extraText + comment;
                    }
                    continue;
                }
                paramText = paramText + rest;
                continue;
            }

            // A ".SUBCKT " line also opens the parameter section, even without a PARAMS: line.
            if (line.toUpperCase().indexOf(".SUBCKT ") == 0) {
                paramsFound = 1;
                continue;
            }

            // Lines before the section opens, and lines without '=', are skipped.
            if (paramsFound == 0 || line.indexOf("=") < 0) {
                continue;
            }

            boolean continuation = line.startsWith("+ ");
            // Checked before the continuation test, so a "* " line holding '=' inside the section
            // adds to the extras instead of ending the section; substring(1) drops the '*'.
            if (line.startsWith("* ")) {
                extraText = extraText + line.substring(1);
                continue;
            }

            // the parameter section ends at the first line that is no continuation
            if (!continuation) {
                break;
            }

            int semicolon;
            if ((semicolon = line.indexOf(";")) >= 0) {
                // substring(1) drops the leading '+' of the continuation line.
                paramText = paramText + line.substring(1, semicolon);
                String comment = line.substring(semicolon + 1);
                if (comment.indexOf("=") >= 0) {
                    extraText = extraText + comment;
                }
                continue;
            }
            paramText = paramText + line.substring(1);
        }

        // Without a section the message is appended to statusText and printed, and no parameter is
        // touched.
        if (paramsFound == 0) {
            String message = "Error " + "Can not find the PARAMS: section in this SPICE model text!!!!";
            statusText = statusText + '\n' + message;
            System.out.println(message);
            return;
        }

        // Assignments from comments come first and PARAMS text after, joined by a newline.
        String assignments = extraText + '\n' + paramText;
        int index;

        // Removes one space before '=' per round until none is left; with the next loop, "a  =  1"
        // becomes "a=1".
        while ((index = assignments.indexOf(" =")) >= 0) {
            assignments = assignments.substring(0, index) + '=' + assignments.substring(index + 2);
        }

        while ((index = assignments.indexOf("= ")) >= 0) {
            assignments = assignments.substring(0, index) + '=' + assignments.substring(index + 2);
        }

        // Runs twice; each pass restarts from zero leakage, offsets and rate before applying the
        // tokens, and stops early if the text holds no tokens.
        for (int pass = 0; pass < 2; ++pass) {
            StringTokenizer tokenizer;
            if (!(tokenizer = new StringTokenizer(assignments, PaintKIP.tokenDelimiters)).hasMoreTokens()) {
                return;
            }

            this.updateDialogs((JCheckBox) null);
            this.setKlam(0.0D);
            this.setKlamg(0.0D);
            this.setKnk(0.0D);
            this.setKng(0.0D);
            this.parseParamPairs(tokenizer, assignments);
        }
    }

    @Override
    public void keyTyped(KeyEvent event) {
    }

    @Override
    public void keyPressed(KeyEvent event) {
        int code = event.getKeyCode();

        // Ctrl is tested first, so with both held,
        // Shift keys do nothing.
        if ((event.getModifiers() & InputEvent.CTRL_MASK) != 0) {
            // Ctrl held
            switch (code) {
                // Ctrl+R and Ctrl+L turn the image by 90 degrees.
                case KeyEvent.VK_C:
                    System.out.println("-- CTRL-C: ");
                    return;
                case KeyEvent.VK_V:
                    System.out.println("-- CTRL-V");
                    pasteFromClipboard();
                    repaint();
                    return;
                case KeyEvent.VK_R:
                    imageRotation += Math.toRadians(90);
                    repaint();
                    return;
                case KeyEvent.VK_L:
                    imageRotation -= Math.toRadians(90);
                    repaint();
                    break;
                default:
                    break;
            }
            return;
        }

        if ((event.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
            // Shift held
            switch (code) {
                case KeyEvent.VK_R:
                    imageShear -= 0.005;
                    // Same truncation: Shift+R from 10 gives 9.58, which becomes 9, but from 0
                    // gives -0.42, which becomes 0, so the offset stays at 0 while the shear still
                    // changes.
                    offsetX -= 0.0005 * PaintKIP.frameHeight;
                    repaint();
                    return;
                case KeyEvent.VK_L:
                    imageShear += 0.005;
                    // Compound assignment casts back to int, truncating toward zero; the step is
                    // 0.0005 * 840 = 0.42 px, so Shift+L from 10 gives 10.42, which stays 10, and
                    // from -10 gives -9.58, which becomes -9.
                    offsetX += 0.0005 * PaintKIP.frameHeight;
                    repaint();
                    break;
                default:
                    break;
            }
            return;
        }

        switch (code) {
            // Without modifiers, R and L turn the image by 0.002 rad; '/' and H open
            // help, W widens and S narrows the stroke.
            case KeyEvent.VK_R:
                imageRotation += 0.002;
                repaint();
                return;
            case KeyEvent.VK_L:
                imageRotation -= 0.002;
                repaint();
                return;
            case KeyEvent.VK_SLASH:
            case KeyEvent.VK_H:
                this.showHelp();
                return;
            case KeyEvent.VK_W:
                // The width lives on the cached Graphics, which a resize drops, and nothing
                // happens while it is null; the cast assumes its stroke is a BasicStroke.
                Graphics g = offscreenGraphics;
                if (g != null && g instanceof Graphics2D) {
                    Graphics2D g2d = (Graphics2D) g;
                    BasicStroke stroke = (BasicStroke) g2d.getStroke();
                    g2d.setStroke(new BasicStroke(stroke.getLineWidth() + 1));
                    repaint();
                }
                return;
            case KeyEvent.VK_S:
                g = offscreenGraphics;
                if (g != null && g instanceof Graphics2D) {
                    Graphics2D g2d = (Graphics2D) g;
                    BasicStroke stroke = (BasicStroke) g2d.getStroke();
                    // The width never goes below 1.
                    g2d.setStroke(new BasicStroke(Math.max(1f, stroke.getLineWidth() - 1)));
                    repaint();
                }
                return;
            default:
                break;
        }
    }

    @Override
    public void keyReleased(KeyEvent event) {
    }

    public final void pasteFromClipboard() {
        if (clipboard == null) {
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        }

        Transferable contents;
        try {
            if ((contents = clipboard.getContents(clipboard)) != null) {
                // A pasted image replaces both images and resets all colour and geometry settings
                // to neutral.
                if (contents.isDataFlavorSupported(DataFlavor.imageFlavor)) {
                    // redrawn into an RGB image, as loadImage does
                    BufferedImage pasted = (BufferedImage) clipboard.getData(DataFlavor.imageFlavor);
                    this.baseImage = this.backgroundImage = new BufferedImage(pasted.getWidth(), pasted.getHeight(), 1);
                    this.backgroundImage.getGraphics().drawImage(pasted, 0, 0, null);
                    this.imageInverted = false;
                    this.contrastGain = 1.0D;
                    this.scale = 1.0D;
                    this.offsetY = 0;
                    this.offsetX = 0;
                    this.brightnessOffset = 0;
                    this.imageShear = 0.0D;
                    this.imageRotation = 0.0D;
                    return;
                }

                // plainTextFlavor passes this check, but the data is read as stringFlavor; if that
                // read fails, the catch below tries the system clipboard once more.
                if (contents.isDataFlavorSupported(DataFlavor.stringFlavor) || contents.isDataFlavorSupported(DataFlavor.plainTextFlavor)) {
                    String modelText = (String) clipboard.getData(DataFlavor.stringFlavor);
                    this.loadModelText(modelText);
                }
            }
        } catch (UnsupportedFlavorException | IOException e) {
            // Second try on a flavor or IO failure; any failure here leaves every setting as it
            // was.
            try {
                String modelText = (String) Toolkit.getDefaultToolkit().getSystemClipboard()
                        .getData(DataFlavor.stringFlavor);
                System.out.println("Asquiring parameters from from clipboard text " + modelText);
                this.loadModelText(modelText);
            } catch (Exception ignored) {
                // nothing usable on the clipboard
            }
        }
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // Model windows are told apart by their "SPICE Model" title and close alone; closing any
        // other window asks whether to exit. The event source must be a Frame.
        if (((Frame) event.getSource()).getTitle().startsWith("SPICE Model")) {
            event.getWindow().setVisible(false);
            event.getWindow().dispose();
        } else {
            this.showExitDialog();
        }
    }

    @Override
    public void componentResized(ComponentEvent event) {
        // Drops the cached Graphics whenever the size changes.
        this.offscreenGraphics = null;
    }

    @Override
    public void componentMoved(ComponentEvent event) {
    }

    @Override
    public void componentShown(ComponentEvent event) {
    }

    @Override
    public void componentHidden(ComponentEvent event) {
    }

    @Override
    public void windowClosed(WindowEvent event) {
    }

    @Override
    public void windowOpened(WindowEvent event) {
    }

    @Override
    public void windowIconified(WindowEvent event) {
    }

    @Override
    public void windowDeiconified(WindowEvent event) {
    }

    @Override
    public void windowActivated(WindowEvent event) {
    }

    @Override
    public void windowDeactivated(WindowEvent event) {
    }

  
  // Creates each option dialog on first use and shows or hides it according to its option.
  private void updateDialogs(JCheckBox box) {
    // Only the box that was just toggled can pop its own dialog up. Other dialogs whose option is
    // still on keep their current visibility, and any dialog whose option is off is hidden.
    boolean justToggled = box == localNfbCheckBox;
    // Each dialog is created on the first call even if its option is off. It is placed against the
    // right edge of the frame, level with the frame's top.
    if (this.nfbDialog == null) {
      this.nfbDialog = new JDialog(frame, "Apply Local NFB");
      this.nfbPanel = new Panel(new BorderLayout(0, 10));
      this.nfbPanel.setBackground(panelColor);
      this.nfbPanel.setLayout(null);
      this.nfbDialog.add(this.nfbPanel);
      this.nfbDialog.setSize(430, 91);
      this.nfbDialog.setLocation(this.frame.getX() + this.frame.getWidth(), this.frame.getY());
    } 
    buildNfbControls();
    if (this.localNfb) {
      buildNfbControls();
      if (justToggled) {
        this.nfbDialog.setVisible(true);
        this.nfbDialog.show();
      } 
    } else {
      this.nfbDialog.hide();
    } 
    justToggled = box == gridCurrentLevel2CheckBox;
    if (this.gridCurrentDialog == null) {
      this.gridCurrentDialog = new JDialog(frame, "Advanced Grid Params");
      this.gridCurrentPanel = new Panel(new BorderLayout(0, 10));
      this.gridCurrentPanel.setBackground(panelColor);
      this.gridCurrentPanel.setLayout(null);
      this.gridCurrentDialog.add(this.gridCurrentPanel);
      this.gridCurrentDialog.setSize(430, 175);
      this.gridCurrentDialog.setLocation(this.frame.getX() + this.frame.getWidth(), this.frame.getY());
    } 
    buildGridCurrentRows();
    if (this.gridCurrentLevel2) {
      buildGridCurrentRows();
      if (justToggled) {
        this.gridCurrentDialog.setVisible(true);
        this.gridCurrentDialog.show();
      } 
    } else {
      this.gridCurrentDialog.hide();
    } 
    justToggled = box == kinkCheckBox;
    if (this.kinkDialog == null) {
      this.kinkDialog = new JDialog(frame, "Control curve's 'kink'");
      this.kinkPanel = new Panel(new BorderLayout(0, 10));
      this.kinkPanel.setBackground(panelColor);
      this.kinkPanel.setLayout(null);
      this.kinkDialog.add(this.kinkPanel);
      this.kinkDialog.setSize(430, 196);
      this.kinkDialog.setLocation(this.frame.getX() + this.frame.getWidth(), this.frame.getY());
    } 
    buildKinkRows();
    if (this.kinkEnabled) {
      buildKinkRows();
      if (justToggled) {
        this.kinkDialog.setVisible(true);
        this.kinkDialog.show();
      } 
    } else {
      this.kinkDialog.hide();
    } 
    justToggled = box == advancedSigmoidCheckBox;
    if (this.advancedKneeDialog == null) {
      this.advancedKneeDialog = new JDialog(frame, "Advanced Knee Params");
      this.advancedKneePanel = new Panel(new BorderLayout(0, 10));
      this.advancedKneePanel.setBackground(panelColor);
      this.advancedKneePanel.setLayout(null);
      this.advancedKneeDialog.add(this.advancedKneePanel);
      this.advancedKneeDialog.setSize(430, 322);
      this.advancedKneeDialog.setLocation(this.frame.getX() + this.frame.getWidth(), this.frame.getY());
    } 
    buildAdvancedKneeRows();
    if (this.advancedSigmoid) {
      buildAdvancedKneeRows();
      if (justToggled) {
        this.advancedKneeDialog.setVisible(true);
        this.advancedKneeDialog.show();
      } 
    } else {
      this.advancedKneeDialog.hide();
    } 
    justToggled = box == tanhKneeCheckBox;
    if (this.beamKneeDialog == null) {
      this.beamKneeDialog = new JDialog(frame, "Knee with beam tetrode corner");
      this.beamKneePanel = new Panel(new BorderLayout(0, 10));
      this.beamKneePanel.setBackground(panelColor);
      this.beamKneePanel.setLayout(null);
      this.beamKneeDialog.add(this.beamKneePanel);
      this.beamKneeDialog.setSize(430, 112);
      this.beamKneeDialog.setLocation(this.frame.getX() + this.frame.getWidth(), this.frame.getY());
    } 
    buildBeamKneeRows();
    if (this.tanhKnee) {
      buildBeamKneeRows();
      if (justToggled) {
        this.beamKneeDialog.setVisible(true);
        this.beamKneeDialog.show();
      } 
    } else {
      this.beamKneeDialog.hide();
    } 
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    Object source;
    if ((source = event.getSource()) instanceof JCheckBox) {
      JCheckBox box = (JCheckBox)source;
      // This runs before the pushPullCheckBox toggle below, so pushPull still holds its old value here.
      // Turning the option on halves the plot height and sets Vp_MAX to twice the quiescent
      // voltage (300 gives "600.0"). Turning it off doubles the height again, but an odd height
      // does not come back exactly (301 halves to 150, then doubles to 300).
      if (this.showLoadLine && box == pushPullCheckBox) {
        if (this.pushPull) {
          this.setPlotSize(this.plotAreaWidth, 2 * this.plotAreaHeight);
          this.pushPullPlot = false;
        } else {
          this.setPlotSize(this.plotAreaWidth, this.plotAreaHeight / 2);
          this.setParam("Vp_MAX", (new StringBuilder()).append(2.0D * this.vpQui).toString());
          this.pushPullPlot = true;
        } 
      }
      if (box == advancedSigmoidCheckBox) {
        this.advancedSigmoid = !this.advancedSigmoid;
        // An enabled option shows its palette colour, or the colour stored for this button in
        // customColors when the index is negative. A disabled option shows gray. Several boxes
        // share one button (plateCurrentColorButton serves six), so the box toggled last decides its colour.
        plateCurrentColorButton.setForeground(this.advancedSigmoid ? ((plateCurrentColor >= 0) ? colors[plateCurrentColor] : (Color)this.customColors.get(plateCurrentColorButton)) : Color.GRAY);
        if (this.advancedSigmoid)
          this.setTanhKnee(false); 
      } else if (box == tanhKneeCheckBox) {
        this.tanhKnee = !this.tanhKnee;
        plateCurrentColorButton.setForeground(this.tanhKnee ? ((plateCurrentColor >= 0) ? colors[plateCurrentColor] : (Color)this.customColors.get(plateCurrentColorButton)) : Color.GRAY);
        if (this.tanhKnee)
          this.setAdvancedSigmoid(false); 
      } else if (box == kinkCheckBox) {
        this.kinkEnabled = !this.kinkEnabled;
        plateCurrentColorButton.setForeground(this.kinkEnabled ? ((plateCurrentColor >= 0) ? colors[plateCurrentColor] : (Color)this.customColors.get(plateCurrentColorButton)) : Color.GRAY);
      } else if (box == ultraLinearCheckBox) {
        this.ultraLinear = !this.ultraLinear;
        plateCurrentColorButton.setForeground(this.ultraLinear ? ((plateCurrentColor >= 0) ? colors[plateCurrentColor] : (Color)this.customColors.get(plateCurrentColorButton)) : Color.GRAY);
        if (this.ultraLinear) {
          eg2Label.setText("Vg2=gui");
        } else {
          eg2Label.setText("Vg2");
        } 
      } else if (box == dhpCheckBox) {
        this.dhpMode = !this.dhpMode;
        plateCurrentColorButton.setForeground(this.dhpMode ? ((plateCurrentColor >= 0) ? colors[plateCurrentColor] : (Color)this.customColors.get(plateCurrentColorButton)) : Color.GRAY);
      } else if (box == plateCurrentCheckBox) {
        this.showPlateCurrent = !this.showPlateCurrent;
        plateCurrentColorButton.setForeground(this.showPlateCurrent ? ((plateCurrentColor >= 0) ? colors[plateCurrentColor] : (Color)this.customColors.get(plateCurrentColorButton)) : Color.GRAY);
      } else if (box == asymPushPullCheckBox) {
        this.asymPushPull = !this.asymPushPull;
        pushPullColorButton.setForeground(this.asymPushPull ? ((pushPullColor >= 0) ? colors[pushPullColor] : (Color)this.customColors.get(pushPullColorButton)) : Color.GRAY);
      } else if (box == pushPullCheckBox) {
        this.pushPull = !this.pushPull;
        pushPullColorButton.setForeground(this.pushPull ? ((pushPullColor >= 0) ? colors[pushPullColor] : (Color)this.customColors.get(pushPullColorButton)) : Color.GRAY);
      } else if (box == gridCurrentLevel2CheckBox) {
        this.gridCurrentLevel2 = !this.gridCurrentLevel2;
        gridCurrentColorButton.setForeground(this.gridCurrentLevel2 ? ((gridCurrentColor >= 0) ? colors[gridCurrentColor] : (Color)this.customColors.get(gridCurrentColorButton)) : Color.GRAY);
      } else if (box == gridCurrentCheckBox) {
        this.showGridCurrent = !this.showGridCurrent;
        gridCurrentColorButton.setForeground(this.showGridCurrent ? ((gridCurrentColor >= 0) ? colors[gridCurrentColor] : (Color)this.customColors.get(gridCurrentColorButton)) : Color.GRAY);
      } else if (box == dissipationLimitCheckBox) {
        this.showDissipationLimit = !this.showDissipationLimit;
        dissipationLimitColorButton.setForeground(this.showDissipationLimit ? ((dissipationLimitColor >= 0) ? colors[dissipationLimitColor] : (Color)this.customColors.get(dissipationLimitColorButton)) : Color.GRAY);
      } else if (box == dissipPlotCheckBox) {
        this.showDissipPlot = !this.showDissipPlot;
        loadLineColorButton.setForeground(this.showDissipPlot ? ((loadLineColor >= 0) ? colors[loadLineColor] : (Color)this.customColors.get(loadLineColorButton)) : Color.GRAY);
      } else if (box == editUnlockedCheckBox) {
        this.editUnlocked = !this.editUnlocked;
        loadLineColorButton.setForeground(this.editUnlocked ? ((loadLineColor >= 0) ? colors[loadLineColor] : (Color)this.customColors.get(loadLineColorButton)) : Color.GRAY);
      } else if (box == localNfbCheckBox) {
        this.localNfb = !this.localNfb;
        loadLineColorButton.setForeground(this.localNfb ? ((loadLineColor >= 0) ? colors[loadLineColor] : (Color)this.customColors.get(loadLineColorButton)) : Color.GRAY);
      } else if (box == inputSnappedCheckBox) {
        this.inputSnapped = !this.inputSnapped;
        loadLineColorButton.setForeground(this.inputSnapped ? ((loadLineColor >= 0) ? colors[loadLineColor] : (Color)this.customColors.get(loadLineColorButton)) : Color.GRAY);
      } else if (box == loadLineCheckBox) {
        this.showLoadLine = !this.showLoadLine;
        loadLineColorButton.setForeground(this.showLoadLine ? ((loadLineColor >= 0) ? colors[loadLineColor] : (Color)this.customColors.get(loadLineColorButton)) : Color.GRAY);
      } else if (box == xyProjectionsCheckBox) {
        this.showXyProjections = !this.showXyProjections;
        xyProjectionsColorButton.setForeground(this.showXyProjections ? ((xyProjectionsColor >= 0) ? colors[xyProjectionsColor] : (Color)this.customColors.get(xyProjectionsColorButton)) : Color.GRAY);
      } else if (box == harmonicPlotCheckBox) {
        this.showHarmonicPlot = !this.showHarmonicPlot;
        harmonicPlotColorButton.setForeground(this.showHarmonicPlot ? ((harmonicPlotColor >= 0) ? colors[harmonicPlotColor] : (Color)this.customColors.get(harmonicPlotColorButton)) : Color.GRAY);
      } else if (box == resultsCheckBox) {
        this.showResults = !this.showResults;
        resultsColorButton.setForeground(this.showResults ? ((resultsColor >= 0) ? colors[resultsColor] : (Color)this.customColors.get(resultsColorButton)) : Color.GRAY);
      } else if (box == screenCurrentCheckBox) {
        this.showScreenCurrent = !this.showScreenCurrent;
        screenCurrentColorButton.setForeground(this.showScreenCurrent ? ((screenCurrentColor >= 0) ? colors[screenCurrentColor] : (Color)this.customColors.get(screenCurrentColorButton)) : Color.GRAY);
      } else if (box == ipPlusIg2CheckBox) {
        this.showIpPlusIg2 = !this.showIpPlusIg2;
        ipPlusIg2ColorButton.setForeground(this.showIpPlusIg2 ? ((ipPlusIg2Color >= 0) ? colors[ipPlusIg2Color] : (Color)this.customColors.get(ipPlusIg2ColorButton)) : Color.GRAY);
      } else if (box == triodeStrappedCheckBox) {
        this.showTriodeStrapped = !this.showTriodeStrapped;
        triodeStrappedColorButton.setForeground(this.showTriodeStrapped ? ((triodeStrappedColor >= 0) ? colors[triodeStrappedColor] : (Color)this.customColors.get(triodeStrappedColorButton)) : Color.GRAY);
      } else if (box == triodeModelCheckBox) {
        this.showTriodeModel = !this.showTriodeModel;
        triodeModelColorButton.setForeground(this.showTriodeModel ? ((triodeModelColor >= 0) ? colors[triodeModelColor] : (Color)this.customColors.get(triodeModelColorButton)) : Color.GRAY);
      } 
      // These steps run after the flag has flipped, so layout, input fields and dialogs all see
      // the new state.
      this.relayout();
      this.addInputFields();
      this.updateDialogs(box);
      repaint();
      validate();
    } 
  }
  
  public static void log(String text) {
    System.out.println(text);
  }
  
  /**
   * Never returns null. A missing path gives an empty string.
   */
  private String imagePathOrEmpty() {
    if (imagePath != null)
      return imagePath; 
    return "";
  }
  
  /**
   * Turns a decimal comma into a point so the text parses as a Java double.
   */
  private static String normalizeDecimal(String text) {
    return text.replace(',', '.');
  }
  
  /**
   * Uses the default locale's time zone.
   */
  private static String timestamp() {
    return (new SimpleDateFormat("MM/dd/yyyy HH:mm")).format(new Date());
  }
  
  // Upper-cased file name of the image without folder and extension, usable as an identifier.
  private String buildTriodeSuffix() {
    String name;
    // A null path gives "TEST". The cut happens at the first dot before folders are stripped, so a
    // dot in a folder name truncates there. A dot at index 0 is kept.
    if ((name = (this.imagePath != null) ? this.imagePath.toUpperCase() : "TEST").indexOf('.') > 0)
      name = name.substring(0, name.indexOf('.')); 
    // Both the platform separator and '/' are stripped, so either style of path works. For
    // example, "C:\TUBES\6SN7-GT.PNG" becomes "6SN7_GT".
    if (name.lastIndexOf(File.separatorChar) >= 0)
      name = name.substring(name.lastIndexOf(File.separatorChar) + 1); 
    if (name.lastIndexOf('/') >= 0)
      name = name.substring(name.lastIndexOf('/') + 1); 
    return name.replace('-', '_').replace('.', '_');
  }
  
  private String getFrameWidthText() {
    return formatValue(this.frame.getSize().getWidth());
  }
  
  private String getFrameHeightText() {
    return formatValue(this.frame.getSize().getHeight());
  }
  
  /**
   * Gives "true" or "false".
   */
  private static String getXyGridText() {
    return (new StringBuilder()).append(xyGridOn).toString();
  }
  
  /**
   * Picks a format by magnitude. Values above 999999, values up to 0.0009 and NaN (every
   * comparison is false for NaN) all fall through to compactFormat. An exact zero returns "0".
   */
  private static String formatValue(double value) {
    double magnitude;
    if ((magnitude = Math.abs(value)) == 0.0D)
      return "0"; 
    if (magnitude > 999999.0D)
      return compactFormat.format(value); 
    if (magnitude > 9.0D)
      return valueFormat.format(value); 
    if (magnitude > 0.9D)
      return shortFormat.format(value); 
    if (magnitude > 0.09D)
      return longFormat.format(value); 
    if (magnitude > 0.009D)
      return fixedFormat.format(value); 
    if (magnitude > 9.0E-4D)
      return preciseFormat.format(value); 
    return compactFormat.format(value);
  }
  
  /**
   * Maps plate voltage to a pixel column. With plotAreaLeft (left edge) 50, plotAreaWidth (width) 700 and
   * maxVoltage 750, a value of 375 gives column 400. The int cast truncates toward zero.
   */
  private int toScreenX(double value) {
    return (int)(this.plotAreaLeft + value * this.plotAreaWidth / maxVoltage);
  }
  
  /**
   * Screen y grows downward, so the value is subtracted from plotAreaBottom (the bottom edge). With
   * plotAreaHeight (height) 400 and ipMax 0.25, a value of 0.125 lands 200 pixels above the bottom.
   */
  private int toScreenY(double value) {
    return (int)(this.plotAreaBottom - value * this.plotAreaHeight / ipMax);
  }
  
  /**
   * This is the inverse of toScreenX, but a round trip is not exact because the forward mapping
   * truncated. This is double division, so a plotAreaWidth of 0 yields Infinity or NaN instead of an
   * exception.
   */
  private double fromScreenX(int pixel) {
    pixel -= this.plotAreaLeft;
    return maxVoltage * pixel / this.plotAreaWidth;
  }
  
  private double fromScreenY(int pixel) {
    pixel = this.plotAreaBottom - pixel;
    return ipMax * pixel / this.plotAreaHeight;
  }
  
  /**
   * Uses the magnitude, so a negative base never yields NaN. For example, -8 with exponent 1/3
   * gives 2.
   */
  private static double powAbs(double base, double exponent) {
    return Math.pow(Math.abs(base), exponent);
  }
  
  /**
   * A negative base returns 0 instead of the NaN that Math.pow gives for a fractional exponent.
   * For example, base 4 with exponent 1.5 gives 2 × 8 = 16.
   */
  private static double pwrPlusPwrs(double base, double exponent) {
    if (base >= 0.0D) {
      return 2.0D * Math.pow(base, exponent);
    }
    return 0.0D;
  }
  
  /**
   * Use this method instead of assigning the sizes directly, so that plotAreaRight (right edge) and
   * plotAreaBottom (bottom edge) stay consistent. The coordinate conversions read plotAreaBottom.
   */
  private void setPlotSize(int width, int height) {
    this.plotAreaWidth = width;
    this.plotAreaHeight = height;
    this.plotAreaRight = this.plotAreaLeft + this.plotAreaWidth;
    this.plotAreaBottom = this.plotAreaTop + this.plotAreaHeight;
  }
  
  /**
   * Only a null array counts as having no choices. An empty array does not.
   */
  private static boolean runningAsApplet() {
    if (imagePaths == null)
      return true; 
    return false;
  }
  
  /**
   * A null string measures 0 wide. fontMetrics must be set before any non-null text is measured.
   */
  private int textWidth(String text) {
    if (text == null)
      return 0; 
    return this.fontMetrics.stringWidth(text);
  }
  
  // Every image is redrawn into an RGB image, so the colour tables work on its three bands.
  public static BufferedImage loadImage(File file) throws IOException {
    // The copy is TYPE_INT_RGB, so any transparency is dropped and transparent pixels
    // come out black. If ImageIO finds no reader it returns null, and this throws a
    // NullPointerException.
    BufferedImage sourceImage = ImageIO.read(file);
    BufferedImage rgbImage;
    (rgbImage = new BufferedImage(sourceImage.getWidth(), sourceImage.getHeight(), BufferedImage.TYPE_INT_RGB)).getGraphics()
        .drawImage(sourceImage, 0, 0, null);
    return rgbImage;
  }

	/**
	 * Builds the window, parses the parameters, loads the image and sizes the plot, lays out the
	 * control panel, shows the frame, then applies the parameters again.
	 */
	@Override
	public void init() {
		Frame window;
		(window = new Frame("Paint KIP: Sync Image and Model")).add("Center", this);
		this.frame = window;
		this.plainFont = new Font("Arial", Font.PLAIN, 14);
		this.smallFont = new Font("Arial", Font.PLAIN, 10);
		this.frame.setFont(this.plainFont);
		this.frame.addWindowListener(this);
		this.fontMetrics = this.frame.getFontMetrics(this.plainFont);
		// The line height comes from the 14-pt Arial metrics, replacing the default of 14.
		rowHeight = this.fontMetrics.getHeight();
		// a comma is only a token separator where it is not the decimal separator
		if (((DecimalFormat) DecimalFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator() == ',') {
			tokenDelimiters = delimiters;
		} else {
			tokenDelimiters = new StringBuilder(",").append(delimiters).toString();
		}
		// Names of script parameters mapped to their slot indices. Each key must map to one slot;
		// a second put with the same key replaces the first. Trace and option controls register
		// slots 60 to 82 further down.
		PaintKIP.settings.put("X_SIZE", 0);
		PaintKIP.settings.put("Y_SIZE", 1);
		PaintKIP.settings.put("X_MIN", 2);
		PaintKIP.settings.put("Y_MIN", 3);
		PaintKIP.settings.put("FSZ_X", 4);
		PaintKIP.settings.put("FSZ_Y", 5);
		PaintKIP.settings.put("XYGrid", 6);
		// Parameters are parsed once here, before the look and feel, image and controls are set
		// up, and again after the window is shown, with the same text and delimiters.
		if (PaintKIP.pendingText != null) {
			this.parseParamPairs(new StringTokenizer(PaintKIP.pendingText, tokenDelimiters), PaintKIP.pendingText);
		}
		// "SYS" selects the platform look and feel, "CROSS" the cross-platform one; any other
		// value keeps the current one. Any exception leaves the look and feel as it was and init
		// continues.
		try {
			if (PaintKIP.lookAndFeelName != null) {
				if (PaintKIP.lookAndFeelName.equals("SYS")) {
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				} else if (PaintKIP.lookAndFeelName.equals("CROSS")) {
					UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
				}
			}
		} catch (final Exception lookAndFeelError) {
		}
		// One lighter button color per palette slot; the 12 must cover every trace color slot
		// assigned below.
		PaintKIP.lighterPresetColors = new Color[12];
		for (int i = 0; i < 12; ++i) {
			PaintKIP.lighterPresetColors[i] = getLighterPresetColor(i, PaintKIP.xyGridButton);
		}
		// palette slot of each trace
		PaintKIP.plateCurrentColor = 0;
		PaintKIP.positiveGridColor = 1;
		PaintKIP.pushPullColor = 2;
		PaintKIP.gridCurrentColor = 3;
		PaintKIP.dissipationLimitColor = 4;
		PaintKIP.loadLineColor = 5;
		PaintKIP.xyProjectionsColor = 6;
		PaintKIP.harmonicPlotColor = 7;
		PaintKIP.resultsColor = 8;
		PaintKIP.screenCurrentColor = 9;
		PaintKIP.ipPlusIg2Color = 10;
		PaintKIP.triodeStrappedColor = 11;
		PaintKIP.triodeModelColor = 0;
		this.setLayout(new BorderLayout());
		this.loadBackgroundImage();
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
			this.noBackgroundImage = true;
			// The left margin must fit the current-axis label, ipMax (Ip_MAX) in mA (0.25 gives 250 mA)
			// plus 6 px.
			this.plotAreaLeft = 6 + this.textWidth(formatValue(this.ipMax * 1000.0) + "mA");
			this.plotAreaTop = 20;
			this.setPlotSize(560, 510);
			PaintKIP.xyGridOn = true;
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
			this.plotAreaLeft = 20;
			// Top margin is 10% of the image height, e.g. 480 px gives 48.
			this.plotAreaTop = (int) (PaintKIP.frameHeight * 0.1);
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
		// These replace the static defaults 65 and 120 (modelRowY, lowerRowY) before any control
		// is placed.
		PaintKIP.modelRowY = 112;
		PaintKIP.lowerRowY = 466;
		// The field initializer for showLoadLine ran while noBackgroundImage was still false, so the
		// loadline is switched on here once the image check has set noBackgroundImage.
		if (this.noBackgroundImage) {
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
		PaintKIP.modelButton = this.createImageButton(panel, "Model", new Point(6, 6), "Generate SPICE model", 20);
		(PaintKIP.optionsButton = this.createImageButton(panel, "heaven.gif", new Point(370, 6), "Controls,Options,Setings",
				15)).setBorder(null);
		PaintKIP.xyGridCheckBox = this.createCheckBox(PaintKIP.xyGridOn, null, 60, 8);
		panel.add(PaintKIP.xyGridCheckBox);
		PaintKIP.xyGridCheckBox.addItemListener(new XYGridToggleListener(this));
		// The panel foreground carries the grid color while the grid controls are made and goes
		// back to black once they are added.
		panel.setForeground(getPresetColor(this.gridColorIndex, PaintKIP.xyGridButton));
		(PaintKIP.xyGridButton = this.createButton("XY Grid", 80, 8, "Plot grid: on/off or change color"))
				.setForeground(getPresetColor(this.gridColorIndex, PaintKIP.xyGridButton));
		PaintKIP.xyGridButton.setBorder(PaintKIP.buttonBorder);
		panel.add(PaintKIP.xyGridButton);
		panel.setForeground(Color.black);
		// Script field starts as max plate voltage, amp step in mA and grid step, i.e. the values
		// 750, 250 and 5.
		this.scriptField = new JTextField(formatValue(this.maxVoltage) + " " + formatValue(this.ipMax * 1000.0)
				+ " " + formatValue(this.vgStep), 24);
		this.scriptField.setName("<<script>>");
		this.scriptField.addActionListener(this);
		panel.add(PaintKIP.scriptLabel = new Label("Script", Label.LEFT));
		panel.add(this.scriptField);
		// The trace rows below are placed with optionRowY; row 7 holds the kink and knee options,
		// row 6 the Ip+Ig2 and triode traces.
		this.addInputFields();
		// The static controls are built only on the first init and reused by later instances,
		// which only add them to their own panel. Their listeners keep the instance that created
		// them, and the settings keys 60 to 82 are registered only on that first pass.
		if (PaintKIP.plateCurrentCheckBox == null) {
			PaintKIP.plateCurrentCheckBox = this.createCheckBox(this.showPlateCurrent, true, 0, optionRowY[0]);
			PaintKIP.settings.put("showIp", 77);
			(PaintKIP.plateCurrentColorButton = this.createTraceButton("Plate Current", 16, optionRowY[0]))
					.setForeground(this.showPlateCurrent ? colors[plateCurrentColor] : Color.GRAY);
			// The border takes the trace color only with etchedTraceBorders; otherwise it matches the
			// panel and does not show.
			final Color color = etchedTraceBorders ? colors[plateCurrentColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, color, color);
			PaintKIP.plateCurrentColorButton.setBorder(border);
			PaintKIP.plateCurrentColorButton.addMouseWheelListener(new PlateCurrentWheelListener(this));
			PaintKIP.plateCurrentColorButton.addMouseListener(new PlateCurrentMouseListener(this));
			PaintKIP.dhpCheckBox = this.createCheckBox(false, "DHP", 64, 8,
					"Generated Composite Directly Heated Model<br>with two pins for filament having resistance RFIL");
			PaintKIP.settings.put("isDHP", 78);
			PaintKIP.ultraLinearCheckBox = this.createCheckBox(false, "UltraLinear", 156, optionRowY[0],
					"Switch to Ultra-Linear connection mode<br>with ultra linear tap UL");
			PaintKIP.settings.put("isUL", 79);
			PaintKIP.kinkCheckBox = this.createCheckBox(false, "Kink", 120, optionRowY[7],
					"Set  curve's 'kink' or 'dent'.<br>Use these additional controls to fit curves with visible 'kink' or 'dent'<br>such as what is common for most tetrodes and due to secondary emission.");
			PaintKIP.settings.put("addKink", 80);
			PaintKIP.tanhKneeCheckBox = this.createCheckBox(false, "Knee/Slope", 170, optionRowY[7],
					"set sharper knee of the curves with fast transition to 'flat top',<br>which is more suitable for many beam tetrodes.<br>also, can be used to fit certain pentodes with very inclined front slope of the curves.<br>Note: the slope is grid-bias-dependent (more inclined with more negative Vg).<br>If this is not a good fit, you may try activating 'Adv Knee,Slope'");
			PaintKIP.settings.put("isTanhKnee", 81);
			PaintKIP.advancedSigmoidCheckBox = this.createCheckBox(false, "Adv Knee,Slope", 270, optionRowY[7],
					"pop up panel with additional controls");
			PaintKIP.settings.put("advSigmoid", 82);
		}
		panel.add(PaintKIP.plateCurrentCheckBox);
		panel.add(PaintKIP.plateCurrentColorButton);
		panel.add(PaintKIP.dhpCheckBox);
		panel.add(PaintKIP.ultraLinearCheckBox);
		panel.add(PaintKIP.kinkCheckBox);
		panel.add(PaintKIP.tanhKneeCheckBox);
		panel.add(PaintKIP.advancedSigmoidCheckBox);
		if (PaintKIP.positiveGridColorButton == null) {
			(PaintKIP.positiveGridColorButton = this.createTraceButton("A2", 110, optionRowY[0]))
					.setForeground(this.showPlateCurrent ? colors[positiveGridColor] : Color.GRAY);
			final Color color = etchedTraceBorders ? colors[positiveGridColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, color, color);
			PaintKIP.positiveGridColorButton.setBorder(border);
			PaintKIP.positiveGridColorButton.addMouseWheelListener(new PositiveGridWheelListener(this));
			PaintKIP.positiveGridColorButton.addMouseListener(new PositiveGridMouseListener(this));
		}
		panel.add(PaintKIP.positiveGridColorButton);
		if (PaintKIP.pushPullCheckBox == null) {
			PaintKIP.pushPullCheckBox = this.createCheckBox(this.pushPull, false, 230, optionRowY[4]);
			PaintKIP.settings.put("isPP", 75);
			(PaintKIP.pushPullColorButton = this.createTraceButton("PP", 248, optionRowY[4]))
					.setForeground(this.pushPull ? colors[pushPullColor] : Color.GRAY);
			final Color color = etchedTraceBorders ? colors[pushPullColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, color, color);
			PaintKIP.pushPullColorButton.setBorder(border);
			PaintKIP.pushPullColorButton.addMouseWheelListener(new PushPullWheelListener(this));
			PaintKIP.pushPullColorButton.addMouseListener(new PushPullMouseListener(this));
			PaintKIP.asymPushPullCheckBox = this.createCheckBox(false, "Asym", 280, optionRowY[4], 70,
					"Asymmetric drive mode");
			PaintKIP.settings.put("isAsymPP", 76);
		}
		panel.add(PaintKIP.pushPullCheckBox);
		panel.add(PaintKIP.pushPullColorButton);
		panel.add(PaintKIP.asymPushPullCheckBox);
		if (PaintKIP.gridCurrentCheckBox == null) {
			PaintKIP.gridCurrentCheckBox = this.createCheckBox(this.showGridCurrent, false, 0, optionRowY[1]);
			PaintKIP.settings.put("showIg1", 73);
			(PaintKIP.gridCurrentColorButton = this.createTraceButton("Grid Current", 16, optionRowY[1]))
					.setForeground(this.showGridCurrent ? colors[gridCurrentColor] : Color.GRAY);
			final Color color = etchedTraceBorders ? colors[gridCurrentColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, color, color);
			PaintKIP.gridCurrentColorButton.setBorder(border);
			PaintKIP.gridCurrentColorButton.addMouseWheelListener(new GridCurrentWheelListener(this));
			PaintKIP.gridCurrentColorButton.addMouseListener(new GridCurrentMouseListener(this));
			PaintKIP.gridCurrentLevel2CheckBox = this.createCheckBox(false, "Level 2", 110, optionRowY[1],
					"Advanced Grid Current.<br>This is an extension of the classic Koren Improved Pentode's DX+RGI grid current.<br>The Advanced grid current is based on Child's law and is Plate-voltage-dependent.<br>Use the parameters on the pop-up box.");
			PaintKIP.settings.put("gridLevel2", 74);
		}
		panel.add(PaintKIP.gridCurrentCheckBox);
		panel.add(PaintKIP.gridCurrentColorButton);
		panel.add(PaintKIP.gridCurrentLevel2CheckBox);
		if (PaintKIP.dissipationLimitCheckBox == null) {
			PaintKIP.dissipationLimitCheckBox = this.createCheckBox(this.showDissipationLimit, true, 0, optionRowY[2]);
			PaintKIP.settings.put("showDissipLimit", 72);
			(PaintKIP.dissipationLimitColorButton = this.createTraceButton("Dissipation", 16, optionRowY[2]))
					.setForeground(this.showDissipationLimit ? colors[dissipationLimitColor] : Color.GRAY);
			final Color color = etchedTraceBorders ? colors[dissipationLimitColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, color, color);
			PaintKIP.dissipationLimitColorButton.setBorder(border);
			PaintKIP.dissipationLimitColorButton.addMouseWheelListener(new DissipationWheelListener(this));
			PaintKIP.dissipationLimitColorButton.addMouseListener(new DissipationMouseListener(this));
		}
		panel.add(PaintKIP.dissipationLimitCheckBox);
		panel.add(PaintKIP.dissipationLimitColorButton);
		if (PaintKIP.loadLineCheckBox == null) {
			PaintKIP.loadLineCheckBox = this.createCheckBox(this.showLoadLine, this.noBackgroundImage, 0, optionRowY[3]);
			PaintKIP.settings.put("showLoadLine", 67);
			(PaintKIP.loadLineColorButton = this.createTraceButton("Loadline for load Rp", 16, optionRowY[3]))
					.setForeground(this.showLoadLine ? colors[loadLineColor] : Color.GRAY);
			final Color color = etchedTraceBorders ? colors[loadLineColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, color, color);
			PaintKIP.loadLineColorButton.setBorder(border);
			PaintKIP.loadLineColorButton.addMouseWheelListener(new LoadLineWheelListener(this));
			PaintKIP.loadLineColorButton.addMouseListener(new LoadLineMouseListener(this));
			PaintKIP.inputSnappedCheckBox = this.createCheckBox(true, "Vg span", 156, optionRowY[3]);
			PaintKIP.settings.put("isInputSnapped", 68);
			PaintKIP.localNfbCheckBox = this.createCheckBox(false, "NFB", 156, optionRowY[2], "Add Local NFB");
			PaintKIP.settings.put("addLocalNFB", 69);
			PaintKIP.editUnlockedCheckBox = this.createCheckBox(false, "unlock SPICE params", 230, optionRowY[2],
					"Allow changes to SPICE model prameters MU KG1 etc <br>when fitting the operation point and loadline.");
			PaintKIP.settings.put("loadAndFit", 70);
			PaintKIP.dissipPlotCheckBox = this.createCheckBox(false, "Dissipation Plot", 230, optionRowY[3],
					"Display small plot that shows plate dissipation<br>for Vg ranging from 0 to Vin.");
			PaintKIP.settings.put("dissipPlot", 71);
		}
		panel.add(PaintKIP.loadLineCheckBox);
		panel.add(PaintKIP.loadLineColorButton);
		panel.add(PaintKIP.inputSnappedCheckBox);
		panel.add(PaintKIP.localNfbCheckBox);
		panel.add(PaintKIP.editUnlockedCheckBox);
		panel.add(PaintKIP.dissipPlotCheckBox);
		if (PaintKIP.screenCurrentCheckBox == null) {
			PaintKIP.screenCurrentCheckBox = this.createCheckBox(230, optionRowY[1],
					"Screen Grid (aka \"grid #2\") Current, mA.");
			PaintKIP.settings.put("showIg2", 63);
			(PaintKIP.screenCurrentColorButton = this.createButton("Screen Current", 246, optionRowY[1],
					"Screen Grid (aka \"grid #2\") Current, mA."))
					.setForeground(this.showScreenCurrent ? colors[screenCurrentColor] : Color.GRAY);
			final Color color = etchedTraceBorders ? colors[screenCurrentColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, color, color);
			PaintKIP.screenCurrentColorButton.setBorder(border);
			PaintKIP.screenCurrentColorButton.addMouseWheelListener(new ScreenCurrentWheelListener(this));
			PaintKIP.screenCurrentColorButton.addMouseListener(new ScreenCurrentMouseListener(this));
		}
		panel.add(PaintKIP.screenCurrentCheckBox);
		panel.add(PaintKIP.screenCurrentColorButton);
		if (PaintKIP.ipPlusIg2CheckBox == null) {
			PaintKIP.ipPlusIg2CheckBox = this.createCheckBox(0, optionRowY[6],
					"Combined Plate plus Screen Grid (aka \"grid #2\") Current, mA.");
			PaintKIP.settings.put("showIpAndIg2", 62);
			(PaintKIP.ipPlusIg2ColorButton = this.createButton("Ip+Ig2", 16, optionRowY[6],
					"Combined Plate plus Screen Grid (aka \"grid #2\") Current, mA."))
					.setForeground(this.showIpPlusIg2 ? colors[ipPlusIg2Color] : Color.GRAY);
			final Color color = etchedTraceBorders ? colors[ipPlusIg2Color] : panelColor;
			final EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, color, color);
			PaintKIP.ipPlusIg2ColorButton.setBorder(border);
			PaintKIP.ipPlusIg2ColorButton.addMouseWheelListener(new IpAndIg2WheelListener(this));
			PaintKIP.ipPlusIg2ColorButton.addMouseListener(new IpAndIg2MouseListener(this));
		}
		panel.add(PaintKIP.ipPlusIg2CheckBox);
		panel.add(PaintKIP.ipPlusIg2ColorButton);
		if (PaintKIP.triodeStrappedCheckBox == null) {
			PaintKIP.triodeStrappedCheckBox = this.createCheckBox(70, optionRowY[6],
					"Current by this tube Triode-strapped (plate and screen shorted), mA.<br>Computed as the sum Ip + Is when UL=1.See also [Triode Model Ip] trace.");
			PaintKIP.settings.put("Ip_triodeStrapped", 61);
			(PaintKIP.triodeStrappedColorButton = this.createButton("Triode-Strapped Current", 86, optionRowY[6],
					"Current by this tube Triode-strapped (plate and screen shorted), mA.<br>Computed as the sum Ip + Is when UL=1.See also [Triode Model Ip] trace."))
					.setForeground(this.showTriodeStrapped ? colors[triodeStrappedColor] : Color.GRAY);
			final Color color = etchedTraceBorders ? colors[triodeStrappedColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, color, color);
			PaintKIP.triodeStrappedColorButton.setBorder(border);
			PaintKIP.triodeStrappedColorButton.addMouseWheelListener(new TriodeStrappedWheelListener(this));
			PaintKIP.triodeStrappedColorButton.addMouseListener(new TriodeStrappedMouseListener(this));
		}
		panel.add(PaintKIP.triodeStrappedCheckBox);
		panel.add(PaintKIP.triodeStrappedColorButton);
		if (PaintKIP.triodeModelCheckBox == null) {
			PaintKIP.triodeModelCheckBox = this.createCheckBox(250, optionRowY[6],
					"Plate Current, mA, for the Derived Triode Model.<br>Such triode's Kg1 is roughly 0.7*Kg1||Kg2,or precisely 4Kg1Kg2 / ((2Kvc-Pi)(2Kg1+PiKg2))<br>This model is complimentary and is always generated in addition to the<br>pent/tetr model when the [Model] button is pressed.<br>Note that for simplicity and efficiency, this model omits the top inclination/slope (KLAM, KLAMG),<br>compare to [Triode-strapped Current] trace.");
			PaintKIP.settings.put("Ip_triodeModel", 60);
			(PaintKIP.triodeModelColorButton = this.createButton("Triode Model Ip", 266, optionRowY[6],
					"Plate Current, mA, for the Derived Triode Model.<br>Such triode's Kg1 is roughly 0.7*Kg1||Kg2,or precisely 4Kg1Kg2 / ((2Kvc-Pi)(2Kg1+PiKg2))<br>This model is complimentary and is always generated in addition to the<br>pent/tetr model when the [Model] button is pressed.<br>Note that for simplicity and efficiency, this model omits the top inclination/slope (KLAM, KLAMG),<br>compare to [Triode-strapped Current] trace."))
					.setForeground(this.showTriodeModel ? colors[triodeModelColor] : Color.GRAY);
			final Color color = etchedTraceBorders ? colors[triodeModelColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, color, color);
			PaintKIP.triodeModelColorButton.setBorder(border);
			PaintKIP.triodeModelColorButton.addMouseWheelListener(new TriodeModelWheelListener(this));
			PaintKIP.triodeModelColorButton.addMouseListener(new TriodeModelMouseListener(this));
		}
		panel.add(PaintKIP.triodeModelCheckBox);
		panel.add(PaintKIP.triodeModelColorButton);
		if (PaintKIP.xyProjectionsCheckBox == null) {
			PaintKIP.settings.put("XYProjections", 66);
			PaintKIP.xyProjectionsCheckBox = this.createCheckBox(false, null, 90, optionRowY[4],
					"X,Y axis projections of the quiescent point<br> and loadline endpoints.");
			(PaintKIP.xyProjectionsColorButton = this.createButton("XYProj", 108, optionRowY[4],
					"X,Y axis projections of the quiescent point<br> and loadline endpoints."))
					.setForeground(this.showXyProjections ? colors[xyProjectionsColor] : Color.GRAY);
			PaintKIP.xyProjectionsColorButton.addMouseWheelListener(new XYProjectionsWheelListener(this));
			PaintKIP.xyProjectionsColorButton.addMouseListener(new XYProjectionsMouseListener(this));
			final Color color = etchedTraceBorders ? colors[xyProjectionsColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, color, color);
			PaintKIP.xyProjectionsColorButton.setBorder(border);
		}
		panel.add(PaintKIP.xyProjectionsCheckBox);
		panel.add(PaintKIP.xyProjectionsColorButton);
		if (PaintKIP.harmonicPlotCheckBox == null) {
			PaintKIP.settings.put("harmonicPlot", 65);
			PaintKIP.harmonicPlotCheckBox = this.createCheckBox(true, null, 156, optionRowY[4],
					"Plot displaying harmonics in %.<br>Alone the X axis is input signal from zero to Vin amplitude<br>aisY is distortion in %.");
			(PaintKIP.harmonicPlotColorButton = this.createButton("HPlot", 174, optionRowY[4],
					"Plot displaying harmonics in %.<br>Alone the X axis is input signal from zero to Vin amplitude<br>aisY is distortion in %."))
					.setForeground(this.showHarmonicPlot ? colors[harmonicPlotColor] : Color.GRAY);
			PaintKIP.harmonicPlotColorButton.addMouseWheelListener(new HarmonicPlotWheelListener(this));
			PaintKIP.harmonicPlotColorButton.addMouseListener(new HarmonicPlotMouseListener(this));
			final Color color = etchedTraceBorders ? colors[harmonicPlotColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, color, color);
			PaintKIP.harmonicPlotColorButton.setBorder(border);
		}
		panel.add(PaintKIP.harmonicPlotCheckBox);
		panel.add(PaintKIP.harmonicPlotColorButton);
		if (PaintKIP.resultsCheckBox == null) {
			PaintKIP.settings.put("loadline_calcs", 64);
			PaintKIP.resultsCheckBox = this.createCheckBox(true, null, -20, optionRowY[4],
					"Compute and display quiescent point parameters,<br>loadling parameters, harmonics distortion data and dissipation.");
			(PaintKIP.resultsColorButton = this.createButton("   Results", -2, optionRowY[4],
					"Compute and display quiescent point parameters,<br>loadling parameters, harmonics distortion data and dissipation."))
					.setForeground(this.showResults ? colors[resultsColor] : Color.GRAY);
			PaintKIP.resultsColorButton.addMouseWheelListener(new ResultsWheelListener(this));
			PaintKIP.resultsColorButton.addMouseListener(new ResultsMouseListener(this));
			final Color color = etchedTraceBorders ? colors[resultsColor] : panelColor;
			final EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, color, color);
			PaintKIP.resultsColorButton.setBorder(border);
		}
		panel.add(PaintKIP.resultsCheckBox);
		panel.add(PaintKIP.resultsColorButton);
		// The script row is placed after relayout, 64 px below lowerRowY: at y = 530 with
		// lowerRowY 466.
		this.relayout();
		PaintKIP.scriptLabel.setBounds(10, lowerRowY + 64, 50, 20);
		this.scriptField.setBounds(66, lowerRowY + 64, 320, 20);
		// several images: add tab navigation
		if (PaintKIP.imagePaths.length > 1) {
			int labelSpan = 70;
			// With three tab sources the label shrinks by 16 px to make room for the blend box.
			// Blending starts on only when all three sources are the same string, and the box
			// starts hidden.
			if (PaintKIP.imagePaths.length == 3) {
				labelSpan -= 16;
				PaintKIP.blendEnabled = PaintKIP.imagePaths[0].equals(PaintKIP.imagePaths[1])
						&& PaintKIP.imagePaths[0].equals(PaintKIP.imagePaths[2]);
				(PaintKIP.blendCheckBox = this.createCheckBox(PaintKIP.blendEnabled, "Blend 1&2", 300, 8))
						.addItemListener(new BlendToggleListener());
				panel.add(PaintKIP.blendCheckBox);
				PaintKIP.blendCheckBox.setVisible(false);
			}
			final JButton previousButton = this.createImageButton(panel, "<", new Point(190, 6),
					"Go to the previous image and configuration", 20);
			final EtchedBorder border = new EtchedBorder(1, panelColor, panelColor);
			previousButton.setBorder(border);
			(PaintKIP.tabNameLabel = new JLabel(this.imageName == null ? "Tab 1" : this.imageName))
					.setForeground(Color.black);
			PaintKIP.tabNameLabel.setOpaque(true);
			PaintKIP.tabNameLabel.setBackground(Color.white);
			PaintKIP.tabNameLabel.setToolTipText(this.imagePath);
			panel.add(PaintKIP.tabNameLabel);
			PaintKIP.tabNameLabel.setBounds(220, 8, labelSpan, 20);
			previousButton.addActionListener(new PreviousTabListener(this));
			final JButton nextButton;
			(nextButton = this.createImageButton(panel, ">", new Point(labelSpan + 190 + 32, 6),
					"Go to the next image and configuration", 20)).setBorder(border);
			nextButton.addActionListener(new NextTabListener(this));
		}
		PaintKIP.xyGridButton.addMouseWheelListener(new XYGridWheelListener(this));
		PaintKIP.xyGridButton.addMouseListener(new XYGridMouseListener(this));
		// The grid checkbox and button move 54 px right of wherever they were first placed.
		final Rectangle gridBoxBounds = PaintKIP.xyGridCheckBox.getBounds();
		PaintKIP.xyGridCheckBox.setBounds(gridBoxBounds.x + 54, gridBoxBounds.y, gridBoxBounds.width,
				gridBoxBounds.height);
		final Rectangle gridButtonBounds = PaintKIP.xyGridButton.getBounds();
		PaintKIP.xyGridButton.setBounds(gridButtonBounds.x + 54, gridButtonBounds.y, gridButtonBounds.width,
				gridButtonBounds.height);
		// statusText must be set before init runs; an empty string adds no banner.
		if (PaintKIP.statusText.length() > 0) {
			window.add("North", new Label(PaintKIP.statusText));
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
		if (PaintKIP.pendingText != null) {
			this.parseParamPairs(new StringTokenizer(PaintKIP.pendingText, tokenDelimiters), PaintKIP.pendingText);
			this.repaint();
		}
	}

    private Image loadResourceImage(Toolkit toolkit, String resourceName) {
        return toolkit.getImage(this.getClass().getClassLoader().getResource(resourceName));
    }

    private void loadBackgroundImage() {
        if (this.backgroundImage == null && this.imagePath != null) {
            try {
                // In a restricted context no file is read and the background stays empty.
                this.backgroundImage = runningAsApplet() ? null : this.loadImage(new File(this.imagePath));
                // baseImage starts as the same image; applyTable later replaces backgroundImage,
                // leaving baseImage as the base for the tables.
                this.baseImage = this.backgroundImage;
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
        short[] levels = new short[256];
        for (int i = 0; i < 256; ++i) {
            // Values are clamped to 0..255; e.g. with contrastGain (contrast gain) 1.21 input 200 maps to 242 and input
            // 220 to 255.
            short level = (short) (int) (i * this.contrastGain);
            if (level > 255) {
                level = 255;
            } else if (level < 0) {
                level = 0;
            }
            levels[i] = level;
        }
        this.lookupTable = new ShortLookupTable(0, levels);
    }

    private void buildBrightnessTable() {
        short[] levels = new short[256];
        for (int i = 0; i < 256; ++i) {
            // E.g. with brightnessOffset (brightness) 30 input 240 clamps to 255; with -30 input 20 clamps
            // to 0.
            short level = (short) (i + this.brightnessOffset);
            if (level > 255) {
                level = 255;
            } else if (level < 0) {
                level = 0;
            }
            levels[i] = level;
        }
        this.lookupTable = new ShortLookupTable(0, levels);
    }

    /**
     * Only the table built last is applied, and always to baseImage, so repeated gain or
     * brightness changes are recomputed from the same base image rather than stacking on the
     * previous result.
     */
    private void applyTable() {
        LookupOp lookupOp = new LookupOp(this.lookupTable, null);
        BufferedImage source = this.baseImage;
        ColorModel colorModel = source.getColorModel();
        boolean alphaPremultiplied = colorModel.isAlphaPremultiplied();
        // The raster is copied into a new image so the filter's source and destination are
        // different images and baseImage keeps its pixels.
        WritableRaster rasterCopy = source.copyData(source.getRaster().createCompatibleWritableRaster());
        this.backgroundImage = new BufferedImage(colorModel, rasterCopy, alphaPremultiplied, null);
        lookupOp.filter(this.baseImage, this.backgroundImage);
    }

    public final void increaseContrast() {
        // Every image adjustment does nothing until a background image is loaded.
        if (null == this.backgroundImage) {
            return;
        }
        this.contrastGain *= 1.1;
        this.buildGainTable();
        this.applyTable();
        this.repaint();
    }

    public final void decreaseContrast() {
        if (null == this.backgroundImage) {
            return;
        }
        this.contrastGain /= 1.1;
        this.buildGainTable();
        this.applyTable();
        this.repaint();
    }

    public final void brighten() {
        if (null == this.backgroundImage) {
            return;
        }
        this.brightnessOffset += 10;
        this.buildBrightnessTable();
        this.applyTable();
        this.repaint();
    }

    public final void darken() {
        if (null == this.backgroundImage) {
            return;
        }
        this.brightnessOffset -= 10;
        this.buildBrightnessTable();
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
        this.lookupTable = new ByteLookupTable(0, bytes);
        this.imageInverted = !this.imageInverted;
        this.applyTable();
        // The inverted image becomes the new base, so later gain and brightness tables work on
        // inverted pixels; a second invert restores the values, since 255 - (255 - i) = i.
        this.baseImage = this.backgroundImage;
        this.repaint();
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int x = event.getX();
        int y = event.getY();
        pressStartX = x;
        pointerX = x;
        pressStartY = y;
        pointerY = y;
        rightButton = SwingUtilities.isRightMouseButton(event);
        middleButton = SwingUtilities.isMiddleMouseButton(event);
        // The press position decides the whole drag: outside the plot it moves, rotates or shears
        // the background image, inside it moves the plot or draws a selection.
        draggingImage = x <= this.plotAreaLeft || x >= this.plotAreaRight || y <= this.plotAreaTop || y >= this.plotAreaBottom;
        if (rightButton) {
            // The selection starts with zero size; mouseReleased drops it if it stays under 2 px
            // both ways.
            this.selection = new Rectangle(x, y, 0, 0);
        } else {
            plotLeft = this.plotAreaLeft;
            plotTop = this.plotAreaTop;
        }
        if (draggingImage) {
            pressOffsetX = this.offsetX;
            pressOffsetY = this.offsetY;
            pressRotation = this.imageRotation;
            pressShear = this.imageShear;
        }
        // Hover flags from mouseMoved become drag flags here; only one handle is taken, the point
        // handle first, then load, then slope.
        if (overPointHandle) {
            draggingPointHandle = true;
            overPointHandle = false;
            return;
        }
        if (overLoadHandle) {
            draggingLoadHandle = true;
            overLoadHandle = false;
            return;
        }
        if (overSlopeHandle) {
            draggingSlopeHandle = true;
            overSlopeHandle = false;
        }
    }

    /**
     * Wheel edits of the curve parameters are allowed when showLoadLine is off or editUnlocked is set.
     */
    private boolean canEdit() {
        return !this.showLoadLine || this.editUnlocked;
    }

    private void handleDrag(int x, int y) {
        // The operating point follows the mouse only while it is strictly inside the plot.
        if (x > this.plotAreaLeft && x < this.plotAreaRight && y > this.plotAreaTop && y < this.plotAreaBottom) {
            this.updateOperatingPoint(x, y);
        }
        if (draggingPointHandle) {
            // The 10 px margin keeps the handle off the left axis.
            if (x > this.plotAreaLeft + 10 && x < this.plotAreaRight && y > this.plotAreaTop && y < this.plotAreaBottom) {
                if (this.pushPull) {
                    // The plot is stretched in proportion to the new voltage; e.g. width 600 and a
                    // drag from 300 to 330 gives 660.
                    this.setPlotSize((int) (this.plotAreaWidth * pointerVp / this.vpQui), this.plotAreaHeight);
                }
                this.setVgQui(pointerVg);
                this.setVpQui(pointerVp);
            }
            return;
        }
        if (draggingLoadHandle) {
            if (this.pushPull) {
                if (x > this.plotAreaLeft + 10 && x < handleX[3] && y > this.plotAreaTop && y < this.plotAreaBottom) {
                    this.setRp((this.vpQui - pointerVp) / pointerIp);
                    // The vertical part of the distance is weighted by 0.1, so horizontal distance
                    // from handleX[3] dominates; a larger distance gives a finer grid step below.
                    double dist = Math.sqrt((x - handleX[3]) * (x - handleX[3]) + 0.1 * (y - this.plotAreaBottom) * (y - this.plotAreaBottom));
                    double peakGridVoltage = this.vgQui + this.vinAmplitude;
                    // E.g. with vinAmplitude 20 and dist 100 each step moves the grid voltage
                    // by 0.2.
                    double gridStep = Math.abs(this.vinAmplitude / dist);
                    double peakCurrent;
                    if ((peakCurrent = this.pushPullCurrent(pointerVp, peakGridVoltage, this.vpQui, this.vgQui)) == pointerIp) {
                        this.setVinAmplitude(peakGridVoltage - this.vgQui);
                        return;
                    }
                    // The search steps downward when the residual at the start is already above
                    // the mouse current, so it always walks toward the crossing.
                    if (peakCurrent > pointerIp) {
                        gridStep = -gridStep;
                    }
                    // step the grid voltage until the computed current crosses the mouse current
                    double prevGridVoltage = peakGridVoltage;
                    int i = 0;
                    double trialGridVoltage = peakGridVoltage + gridStep;
                    // At most 10000 steps; if no crossing is found the setting is left unchanged.
                    while (i < 10000) {
                        double trialCurrent;
                        if ((trialCurrent = this.pushPullCurrent(pointerVp, trialGridVoltage, this.vpQui, this.vgQui)) == pointerIp) {
                            this.setVinAmplitude(trialGridVoltage - this.vgQui);
                            return;
                        }
                        if (gridStep > 0.0 && trialCurrent > pointerIp || gridStep < 0.0 && trialCurrent < pointerIp) {
                            // On a crossing the midpoint of the last two grid voltages is taken,
                            // so the error is at most half a step.
                            this.setVinAmplitude((trialGridVoltage + prevGridVoltage) / 2.0 - this.vgQui);
                            return;
                        }
                        ++i;
                        prevGridVoltage = trialGridVoltage;
                        trialGridVoltage += gridStep;
                    }
                }
                return;
            }
            if (x > this.plotAreaLeft + 10 && x < handleX[3] && y > this.plotAreaTop && y < handleY[3]) {
                this.setRp((this.vpQui - pointerVp) / (pointerIp - quiescentCurrent));
                this.setVinAmplitude(Math.abs(this.vgQui - pointerVg));
            }
            return;
        }
        if (draggingSlopeHandle) {
            if (this.pushPull) {
                if (x > this.plotAreaLeft + 10 && x < handleX[3] && y > this.plotAreaTop && y < handleY[3]) {
                    double presentLoad = (this.vpQui - sweepPlateV[0]) / (sweepPlateI[0] - quiescentCurrent);
                    double slopeRatio;
                    // The ratio compares the dragged slope with the present one; ratios below 0.3
                    // or above 3.0 are ignored, so a stray drag cannot change the resistance
                    // wildly.
                    if ((slopeRatio = (this.vpQui - pointerVp) / (pointerIp - quiescentCurrent) / presentLoad) < 0.3 || slopeRatio > 3.0) {
                        return;
                    }
                    // Between 0.5 and 1.7 one square-root step is used; e.g. a ratio of 1.44
                    // multiplies the resistance by 1.2.
                    if (slopeRatio < 1.7 && slopeRatio > 0.5) {
                        this.setRp(this.rp * Math.sqrt(slopeRatio));
                    } else {
                        this.setRp(this.rp * Math.sqrt(slopeRatio));
                        // refine the resistance until the slope ratio is close to one
                        for (int j = 1; j < 10; ++j) {
                            // The ratio is recomputed from sweepPlateV[0] and sweepPlateI[0] after each
                            // paintPlot call; the loop ends once it is within 0.5 percent of one,
                            // or after nine passes.
                            double refinedLoad = (this.vpQui - sweepPlateV[0]) / (sweepPlateI[0] - quiescentCurrent);
                            double refinedRatio;
                            if ((refinedRatio = (this.vpQui - pointerVp) / (pointerIp - quiescentCurrent) / refinedLoad) < 1.005 && refinedRatio > 0.995) {
                                this.repaint();
                                return;
                            }
                            // Also stops on NaN, since the negated comparisons are true for it.
                            if (!(refinedRatio < 10.0) || !(refinedRatio > 0.0)) {
                                return;
                            }
                            this.setRp(this.rp * refinedRatio);
                            this.paintPlot(this.offscreenGraphics);
                        }
                    }
                    double newVinAmplitude;
                    // The new grid swing is taken only if it is positive and below twice the
                    // present one.
                    if ((newVinAmplitude = this.solveGridVoltage(pointerIp, pointerVp) - this.vgQui) < 2.0 * this.vinAmplitude && newVinAmplitude > 0.0) {
                        this.setVinAmplitude(newVinAmplitude);
                    }
                    this.repaint();
                }
                return;
            }
            if (x > handleX[3] && y > handleY[3] && y < this.plotAreaBottom) {
                this.setRp((pointerVp - this.vpQui) / (quiescentCurrent - pointerIp));
                this.setVinAmplitude(Math.abs(this.vgQui - pointerVg));
            }
            return;
        }
        if (!nearLeftEdge && !nearRightEdge && !nearTopEdge && !nearBottomEdge) {
            if (middleButton) {
                if (draggingImage && this.backgroundImage != null) {
                    // Dragging by the image height changes the shear by 1.0, opposite to the mouse
                    // direction.
                    this.imageShear = pressShear - (double) (x - pressStartX) / this.backgroundImage.getHeight();
                }
            } else if (rightButton) {
                if (draggingImage && this.backgroundImage != null) {
                    // 300 px of horizontal drag change the rotation by 1.0.
                    this.imageRotation = pressRotation + (x - pressStartX) / 300.0;
                } else {
                    this.selection.setSize(x - (int) this.selection.getX(), y - (int) this.selection.getY());
                }
            } else if (draggingImage && this.backgroundImage != null) {
                this.offsetX = pressOffsetX + (x - pointerX);
                this.offsetY = pressOffsetY + (y - pointerY);
            } else {
                // During a drag pointerX and pointerY still hold the press position, since only
                // mousePressed and mouseMoved set them, so the move is measured from the press.
                this.plotAreaLeft = plotLeft + (x - pointerX);
                this.plotAreaTop = plotTop + (y - pointerY);
                this.plotAreaRight = this.plotAreaLeft + this.plotAreaWidth;
                this.plotAreaBottom = this.plotAreaTop + this.plotAreaHeight;
            }
        } else if (nearRightEdge) {
            if (nearRightEdge && nearTopEdge) {
                this.plotAreaRight = x;
                this.plotAreaTop = y;
            } else if (nearRightEdge && nearBottomEdge) {
                this.plotAreaRight = x;
                this.plotAreaBottom = y;
            } else if (pointerY >= this.plotAreaTop && pointerY <= this.plotAreaBottom) {
                this.plotAreaRight = x;
            }
        } else if (nearLeftEdge) {
            if (nearLeftEdge && nearTopEdge) {
                this.plotAreaLeft = x;
                this.plotAreaTop = y;
            } else if (nearLeftEdge && nearBottomEdge) {
                this.plotAreaLeft = x;
                this.plotAreaBottom = y;
            } else if (pointerY >= this.plotAreaTop && pointerY <= this.plotAreaBottom) {
                this.plotAreaLeft = x;
            }
        } else if (nearTopEdge && pointerX >= this.plotAreaLeft && pointerX <= this.plotAreaRight) {
            this.plotAreaTop = y;
        } else if (nearBottomEdge && pointerX >= this.plotAreaLeft && pointerX <= this.plotAreaRight) {
            this.plotAreaBottom = y;
        }
        // Width and height are always recomputed from the edges, so edge drags and plot moves keep
        // them in step.
        this.plotAreaWidth = this.plotAreaRight - this.plotAreaLeft;
        this.plotAreaHeight = this.plotAreaBottom - this.plotAreaTop;
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        int x = event.getX();
        int y = event.getY();
        // A release at the press point is a click and leaves the plot unchanged.
        if (x != pressStartX || y != pressStartY) {
            this.handleDrag(x, y);
            this.repaint();
        }
        if (null != this.selection && this.selection.getWidth() < 2.0 && this.selection.getHeight() < 2.0) {
            this.selection = null;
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
                    this.increaseContrast();
                    return;
                }
                this.decreaseContrast();
            }
            return;
        }
        if ((event.getModifiers() & InputEvent.CTRL_MASK) != 0) {
            // Ctrl alone scales the background image by 1.1 per event, shrinking it for a positive
            // rotation.
            this.scale = clicks > 0 ? this.scale / 1.1 : this.scale * 1.1;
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
        // changes ipMax (Ip_MAX), a 25 px strip below it the plate voltage.
        if (x <= this.plotAreaLeft) {
            if (x > this.plotAreaLeft - 50 && y <= this.plotAreaBottom && y >= this.plotAreaTop) {
                // Each click changes the value by 3 percent: a rotation of +1 multiplies by 1.03,
                // -1 by 0.97, +2 by 1.06.
                this.setIpMax(this.ipMax * (100 + 3 * clicks) / 100.0);
            } else {
                this.wheelAt(x, y, clicks);
            }
        } else if (y >= this.plotAreaBottom) {
            if (x >= this.plotAreaLeft && x <= this.plotAreaRight && y < this.plotAreaBottom + 25) {
                if (this.pushPull) {
                    // With pushPull (isPP) the strip below the plot changes the quiescent plate
                    // voltage; otherwise it changes maxVoltage.
                    this.setVpQui(this.vpQui * (100 + 3 * clicks) / 100.0);
                } else {
                    this.setMaxPlateVoltage(this.maxVoltage * (100 + 3 * clicks) / 100.0);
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
        if (imagePaths.length > 1) {
            // Tab selection wraps: with three tabs, a negative rotation on tab 0 gives (0 + 3 - 1)
            // % 3 = 2.
            this.selectTab(clicks > 0 ? (currentTab + 1) % imagePaths.length : (currentTab + imagePaths.length - 1) % imagePaths.length);
            return;
        }
        // The plot is split into upper and lower halves and horizontal thirds; each of the six
        // zones adjusts its own parameters, matching the cursors set in mouseMoved.
        if (y > this.plotAreaTop && x < this.plotAreaRight) {
            if (y - this.plotAreaTop < this.plotAreaHeight / 2) {
                if (x < this.plotAreaRight) {
                    int offset;
                    if ((offset = x - this.plotAreaLeft) < this.plotAreaWidth / 3) {
                        if (this.canEdit()) {
                            this.setMu(this.mu * (100 + 3 * clicks) / 100.0);
                        }
                        return;
                    }
                    if (offset < this.plotAreaWidth * 0.66) {
                        if (this.canEdit()) {
                            this.setMu(this.mu * (100 + 3 * clicks) / 100.0);
                            // The upper middle zone moves mu and kg1 in opposite
                            // directions, e.g. +1 gives 1.03 and 0.97.
                            this.setKg1(this.kg1 * (100 - 3 * clicks) / 100.0);
                        }
                        return;
                    }
                    if (this.canEdit()) {
                        this.setKg1(this.kg1 * (100 + 3 * clicks) / 100.0);
                    }
                    return;
                }
            } else if (x < this.plotAreaRight) {
                int offset;
                if ((offset = x - this.plotAreaLeft) < this.plotAreaWidth / 3) {
                    if (this.canEdit()) {
                        if (this.ultraLinear) {
                            this.setKvb(this.kvb * (100 + 3 * clicks) / 100.0);
                            return;
                        }
                        // knee moves 30 percent per click, ten times coarser than the others:
                        // (10 + 3) / 10 = 1.3.
                        this.setKnee(this.knee * (10 + 3 * clicks) / 10.0);
                    }
                    return;
                }
                if (offset < this.plotAreaWidth * 0.66) {
                    if (this.canEdit()) {
                        this.setEx(this.ex * (100 + 3 * clicks) / 100.0);
                    }
                    return;
                }
                if (this.canEdit()) {
                    this.setKp(this.kp * (100 + 3 * clicks) / 100.0);
                }
            }
        }
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        int x = event.getX();
        int y = event.getY();
        pointerX = x;
        pointerY = y;
        // Within 7 px the right edge wins over the left and the top over the bottom, so at most
        // one flag of each pair is set; a corner sets one of each.
        nearLeftEdge = !(nearRightEdge = Math.abs(x - this.plotAreaRight) < 7) && Math.abs(x - this.plotAreaLeft) < 7;
        nearBottomEdge = !(nearTopEdge = Math.abs(y - this.plotAreaTop) < 7) && Math.abs(y - this.plotAreaBottom) < 7;
        if (!nearRightEdge && !nearLeftEdge && !nearTopEdge && !nearBottomEdge) {
            if (this.edgeHover) {
                this.repaint();
                this.edgeHover = false;
            }
            draggingImage = x <= this.plotAreaLeft || x >= this.plotAreaRight || y <= this.plotAreaTop || y >= this.plotAreaBottom;
            if (x <= this.plotAreaLeft) {
                if (y <= this.plotAreaBottom && y > this.plotAreaTop && x > this.plotAreaLeft - 50) {
                    if (currentCursor != ipMaxCursor) {
                        this.setCursor(currentCursor = ipMaxCursor);
                        return;
                    }
                } else if (currentCursor != arrowCursor) {
                    this.setCursor(currentCursor = arrowCursor);
                    return;
                }
            } else if (y >= this.plotAreaBottom) {
                if (x >= this.plotAreaLeft && x <= this.plotAreaRight && y < this.plotAreaBottom + 25) {
                    if (currentCursor != vpMaxCursor) {
                        this.setCursor(currentCursor = vpMaxCursor);
                        return;
                    }
                } else if (currentCursor != arrowCursor) {
                    this.setCursor(currentCursor = arrowCursor);
                    return;
                }
            } else {
                if (y > this.plotAreaTop && x < this.plotAreaRight) {
                    // Handle boxes 3, 0 and 6 feed the point, load and slope hover flags; none is
                    // picked unless showLoadLine is set.
                    overPointHandle = this.showLoadLine && x > handleLeft[3] && x < handleRight[3] && y > handleTop[3] && y < handleBottom[3];
                    overLoadHandle = this.showLoadLine && x > handleLeft[0] && x < handleRight[0] && y > handleTop[0] && y < handleBottom[0];
                    overSlopeHandle = this.showLoadLine && x > handleLeft[6] && x < handleRight[6] && y > handleTop[6] && y < handleBottom[6];
                    if (!overPointHandle && !overLoadHandle && !overSlopeHandle) {
                        if (this.canEdit()) {
                            if (y - this.plotAreaTop < this.plotAreaHeight / 2) {
                                if (x < this.plotAreaRight) {
                                    int offset;
                                    if ((offset = x - this.plotAreaLeft) < this.plotAreaWidth / 3) {
                                        if (currentCursor != muCursor) {
                                            this.setCursor(currentCursor = muCursor);
                                        }
                                    } else if (offset < this.plotAreaWidth * 0.66) {
                                        if (currentCursor != muKg1Cursor) {
                                            this.setCursor(currentCursor = muKg1Cursor);
                                        }
                                    } else if (currentCursor != kg1Cursor) {
                                        this.setCursor(currentCursor = kg1Cursor);
                                    }
                                }
                            } else if (x < this.plotAreaRight) {
                                int offset;
                                if ((offset = x - this.plotAreaLeft) < this.plotAreaWidth / 3) {
                                    if (currentCursor != kvbCursor) {
                                        this.setCursor(currentCursor = kvbCursor);
                                    }
                                } else if (offset < this.plotAreaWidth * 0.66) {
                                    if (currentCursor != exCursor) {
                                        this.setCursor(currentCursor = exCursor);
                                    }
                                } else if (currentCursor != kpCursor) {
                                    this.setCursor(currentCursor = kpCursor);
                                }
                            } else if (currentCursor != arrowCursor) {
                                this.setCursor(currentCursor = arrowCursor);
                            }
                        } else if (currentCursor != arrowCursor) {
                            this.setCursor(currentCursor = arrowCursor);
                        }
                    } else if (currentCursor != pointingHandCursor) {
                        this.setCursor(currentCursor = pointingHandCursor);
                    }
                    // Inside the plot the operating point tracks the pointer even with no button
                    // pressed.
                    this.updateOperatingPoint(pointerX, pointerY);
                    return;
                }
                if (currentCursor != arrowCursor) {
                    this.setCursor(currentCursor = arrowCursor);
                }
            }
            return;
        }
        // Near an edge the plot is repainted on every move; edgeHover asks for one more repaint once
        // the pointer leaves the edge zone.
        this.edgeHover = true;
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
        if (currentCursor != arrowCursor) {
            this.setCursor(currentCursor = arrowCursor);
        }
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        int x = event.getX();
        System.out.println("-- x: " + x);
        event.getY();
        this.repaint();
    }

    /**
     * Ends the applet's activity when it is stopped: the main window, and with it the dialogs it
     * owns, is hidden and released. Nothing else runs in the background.
     */
    private void shutdown() {
        if (this.frame != null) {
            this.frame.setVisible(false);
            this.frame.dispose();
        }
    }

	@Override
	public void update(Graphics g) {
		paint(g);
	}

	@Override
	public void paint(Graphics screenGraphics) {
		Component surface = runningAsApplet() ? this : frame;
		// The buffer is created once, at the size the component has on first paint. It is only
		// recreated if offscreenGraphics is set back to null.
		if (offscreenGraphics == null) {
			offscreenImage = surface.createImage(surface.getSize().width,
					surface.getSize().height);
			offscreenGraphics = offscreenImage.getGraphics();
			Graphics bufferGraphics = offscreenGraphics;
			if (bufferGraphics != null && bufferGraphics instanceof Graphics2D) {
				((Graphics2D) bufferGraphics).setStroke(new BasicStroke(2f));
			}
		}
		Graphics g = offscreenGraphics;
		g.setColor(Color.white);
		g.fillRect(0, 0, surface.getWidth(), surface.getHeight());

		if (backgroundImage != null) {
			if ((imageRotation != 0.0D) || (imageShear != 0.0D)
					|| (scale != 1)) {
				Graphics2D g2d = (Graphics2D) g;
				BufferedImage sourceImage = backgroundImage;

				AffineTransform transform = new AffineTransform();
				transform.shear(imageShear, 0);
				// The calls apply to points in reverse order: rotate about the image centre, then
				// scale both axes by scale, then move by the offset, then shear. The offset
				// is therefore not scaled but is sheared.
				transform.translate(offsetX, offsetY);
				transform.scale(scale, scale);
				transform.rotate(imageRotation, sourceImage.getWidth() / 2,
						sourceImage.getHeight() / 2);
				g2d.drawImage(sourceImage, transform, null);
			} else {
				g.drawImage(backgroundImage, offsetX, offsetY,
						this);
			}
		}

		// For example, 750 / 300 = 2.5.
		plateVoltageStep = maxVoltage / sweepSteps;
		g.setColor(getPresetColor(gridColorIndex, xyGridButton));
		long overlayStart = System.currentTimeMillis();
		drawOverlay(g);
		long plotStart = System.currentTimeMillis();
		paintPlot(g);
		// Running totals: drawOverlay time goes into overlayTimeTotal and paintPlot time into plotTimeTotal.
		plotTimeTotal += System.currentTimeMillis() - plotStart;
		overlayTimeTotal += plotStart - overlayStart;
		paintCount += 1;
		screenGraphics.drawImage(offscreenImage, 0, 0, this);
	}

	// Zehnerlogarithmus von value/100, nach unten auf -7 begrenzt
	private static double clampedLog10(double value) {
		// Zero gives negative infinity and becomes -7. A negative value gives NaN, which passes
		// the check unchanged.
		double log10 = Math.log10(value / 100.0);
		if (log10 < -7.0) {
			log10 = -7.0;
		}
		return log10;
	}

	private void drawOverlay(Graphics g) {
		g.setColor(getPresetColor(gridColorIndex, xyGridButton));
		g.drawRect(plotAreaLeft, plotAreaTop, plotAreaWidth, plotAreaHeight);

		// Wenn Cursor-editing aktiv ist
		if (nearLeftEdge) {
			if (nearTopEdge) {
				// setCursor is called only when the cursor really changes. nearLeftEdge (left edge)
				// takes priority over nearRightEdge (right edge), which takes priority over nearTopEdge (top
				// edge) and nearBottomEdge (bottom edge) alone.
				if (currentCursor != northWestResizeCursor) {
					setCursor(currentCursor = northWestResizeCursor);
				}
			} else if (nearBottomEdge) {
				if (currentCursor != southWestResizeCursor) {
					setCursor(currentCursor = southWestResizeCursor);
				}
			} else if ((pointerY >= plotAreaTop) && (pointerY <= plotAreaBottom)) {
				if (currentCursor != westResizeCursor) {
					setCursor(currentCursor = westResizeCursor);
				}
			}

			// Wenn untere PlotBorder hervorgehoben ist
		} else if (nearRightEdge) {
			if (nearTopEdge) {
				if (currentCursor != northEastResizeCursor) {
					setCursor(currentCursor = northEastResizeCursor);
				}
			} else if (nearBottomEdge) {
				if (currentCursor != southEastResizeCursor) {
					setCursor(currentCursor = southEastResizeCursor);
				}
			} else if ((pointerY >= plotAreaTop) && (pointerY <= plotAreaBottom)) {
				if (currentCursor != eastResizeCursor) {
					setCursor(currentCursor = eastResizeCursor);
				}
			}
		} else if (nearTopEdge && (pointerX >= plotAreaLeft) && (pointerX <= plotAreaRight)) {
			if (currentCursor != northResizeCursor) {
				setCursor(currentCursor = northResizeCursor);
			}
		} else if (nearBottomEdge && (pointerX >= plotAreaLeft) && (pointerX <= plotAreaRight)) {
			if (currentCursor != southResizeCursor) {
				setCursor(currentCursor = southResizeCursor);
			}
		}
		String voltageLabel = formatValue(maxVoltage) + "V";
		int voltageLabelWidth = textWidth(voltageLabel);

		if (!xyGridOn) {
			g.drawString(voltageLabel, plotAreaRight - 35, plotAreaBottom - 1);
			g.drawString(formatValue(ipMax * 1000.0D) + "mA", plotAreaLeft,
					plotAreaTop + 10);
		} // Grid - Anzeige
		else {
			if (pushPullPlot) {
				drawLabelBox(g, Color.white, voltageLabel, voltageLabelWidth, plotAreaRight - 12,
						plotAreaBottom + 14);
			} else {
				g.drawString(voltageLabel, plotAreaRight - 12, plotAreaBottom + 14);
			}
			drawCurrentLabel(g, ipMax);
			double voltageLabelStep, currentLabelStep;
			String voltageText, currentText;

			// Voltage
			if (maxVoltage != cachedMaxVoltage) {
				voltageText = compactFormat.format(maxVoltage);
				int exponentIndex = voltageText.indexOf("E");
				String exponentText = voltageText.substring(exponentIndex);
				int first = Integer.valueOf(voltageText.substring(0, 1));
				String stepMantissa = "0.1";
				if (first >= 9) {
					stepMantissa = "1.0";
				} else if (first >= 5) {
					stepMantissa = "0.5";
				} else if (first >= 4) {
					stepMantissa = "0.4";
				} else if (first >= 3) {
					stepMantissa = "0.3";
				} else if (first >= 2) {
					stepMantissa = "0.2";
				}
				// Cached so it is recomputed only when maxVoltage changes. Example: a
				// mantissa starting with 7 and exponent "E2" gives "0.5E2", a 50 V grid step. A
				// negative value or text without "E" makes the parsing above throw.
				voltageGridStep = Double.valueOf(stepMantissa + exponentText);
				cachedMaxVoltage = maxVoltage;
			}
			voltageLabelStep = voltageGridStep;

			int maxVoltageX = toScreenX(maxVoltage);
			// The step-doubling loop runs only when the full-scale label lies right of the left
			// border.
			if (maxVoltageX > (plotAreaLeft + 1)) {
				while (voltageLabelWidth > (maxVoltageX - toScreenX(maxVoltage - voltageLabelStep))) {
					voltageLabelStep *= 2.0D;
				}
			}

			// Current
			if (ipMax != cachedMaxCurrent) {
				currentText = compactFormat.format(ipMax);
				int exponentIndex = currentText.indexOf("E");
				String exponentText = currentText.substring(exponentIndex);
				int first = Integer.valueOf(currentText.substring(0, 1));
				String stepMantissa = "0.1";
				if (first >= 9) {
					stepMantissa = "1.0";
				} else if (first >= 6) {
					stepMantissa = "0.5";
				} else if (first >= 3) {
					stepMantissa = "0.3";
				}
				// Same scheme as the voltage, but with only the 0.1, 0.3, 0.5 and 1.0 rungs. For
				// example, first digit 4 with "E-1" gives 0.03.
				currentGridStep = Double.valueOf(stepMantissa + exponentText);
				cachedMaxCurrent = ipMax;
			}
			currentLabelStep = currentGridStep;

			int maxCurrentY = toScreenY(ipMax);
			if (maxCurrentY < plotAreaBottom - 1) {
				// Schrittweite verdoppeln, bis die Labels mindestens eine Zeilenhöhe Abstand haben
				while (rowHeight > toScreenY(ipMax - currentLabelStep) - maxCurrentY) {
					currentLabelStep *= 2.0D;
				}
			}

			// Mehrfache Stromlabels
			for (double multiple = currentLabelStep; (multiple < ipMax); multiple += currentLabelStep) {
				drawCurrentLabel(g, multiple);
			}
			int labelX;
			// Also stops before a label would overlap the full-scale label at maxVoltageX.
			for (double tickValue = voltageLabelStep; (tickValue < maxVoltage)
					&& ((labelX = toScreenX(tickValue)) <= maxVoltageX - voltageLabelWidth); tickValue += voltageLabelStep) {
				int labelLeft = labelX - voltageLabelWidth / 2;
				if (pushPullPlot) {
					drawLabelBox(g, Color.white, formatValue(tickValue)
							+ "V", voltageLabelWidth, labelLeft, plotAreaBottom + 14);
				} else {
					g.drawString(formatValue(tickValue) + "V", labelLeft,
							plotAreaBottom + 14);
				}
			}

			// Horizontale-Gridlines
			g.setColor(getLighterPresetColor(gridColorIndex, xyGridButton));
			// Gridlines use the undoubled steps, so the grid stays fine even when labels are
			// thinned out.
			for (double tickValue = currentGridStep; tickValue < ipMax; tickValue += currentGridStep) {
				int yCoord = toScreenY(tickValue);
				g.drawLine(plotAreaLeft, yCoord, plotAreaRight, yCoord);
			}
			// Vertikale-Gridlines
			for (double multiple = voltageGridStep; multiple < maxVoltage; multiple += voltageGridStep) {
				int xCoord = toScreenX(multiple);
				g.drawLine(xCoord, plotAreaTop, xCoord, plotAreaBottom);
			}
		}
		// Pfad zur Bilddatei
		if (instances != null) {
			// Requires frame to be set whenever instances is non-null.
			g.drawString(imagePath, 10, frame.getHeight() - 40);
		}
	}

	// Stromzahlen auf der Y-Achse
	private void drawCurrentLabel(Graphics g, double current) {
		int labelY = toScreenY(current);
		String labelText = formatValue(current * 1000.0) + "mA";
		int labelWidth = fontMetrics.stringWidth(labelText);
		// The label is right-aligned 4 px left of the plot border. The +4 roughly centres the text
		// on the tick.
		g.drawString(labelText, plotAreaLeft - labelWidth - 4, labelY + 4);
	}

	// Text auf einem gefüllten Hintergrundrechteck
	private static void drawLabelBox(Graphics g, Color backgroundColor, String s, int width,
			int x, int y) {
		Color previousColor = g.getColor();
		g.setColor(backgroundColor);
		// Covers 10 px above the baseline, so the background image does not show through the text.
		g.fillRect(x, y - 10, width, 10);
		// Restores the caller's colour for the following drawing.
		g.setColor(previousColor);
		g.drawString(s, x, y);
	}

  
	/**
	 * Zeichnet die eingeschalteten Kennlinien für den Gitterwert gridValue.
	 */
  private void drawCurves(Graphics diagram, double gridValue) {
  	
  	//Zeichnet je nach Einstellungen die zuvor ermittelten Punkte(Spannungs-Strom-Parameterwerte)
  	//mit unterschiedlicher Farbe und Darstellung auf das Panel

  	
		double plateCurrent;
		// setzt den X- und und Y-Koordinaten eines Punktes
		// Sets the X and Y coordinates of a point
		int screenY, screenX;
		// The previous point starts at -1 but is never drawn: a block first stores a point before
		// any later step can draw a segment from it.
		int prevScreenY = -1, prevScreenX = -1;
		// Start flag shared by several blocks and reset in each. Before it is set, points only
		// update the previous coordinates. Once a current below ipMax sets it, each later point
		// adds a segment.
		int softStart = 0;
		int labelPixels;

		// Kennlinie nach triodeModelCurrent
		if (showTriodeModel) {
			diagram.setColor(getPresetColor(triodeModelColor, triodeModelColorButton));
			softStart = 0;
			double voltage = 0;
			// Holds a screen y value, not a current. The start value of 1e8 is above any plotAreaTop, so
			// the first point near the top always runs the end-point check.
			double current = 1.0e8;
			// plateVoltageStep must be a positive step. At zero or a negative value this loop, and every
			// other one here, never ends.
			for (voltage = 0; voltage < maxVoltage; voltage += plateVoltageStep) {
				plateCurrent = triodeModelCurrent(voltage, gridValue);
				// After drawing has started, a current at or above ipMax has left the top of the
				// plot and ends the curve.
				if(plateCurrent >= ipMax && softStart != 0) {
					break;
				}
				// Currents below -1e8 act as a stop signal and end the curve at once.
				if(plateCurrent < -1.0e8) {
					break;
				}
				// Such points are skipped without updating the previous point, so the next segment
				// joins the last point kept.
				if(plateCurrent < -ipMax) {
					continue;
				}
				screenX = toScreenX(voltage);
				screenY = toScreenY(plateCurrent);

				//offscreen anpassen - adapt offscreen
				if((screenY - plotAreaTop) < 14 && current > plotAreaTop) {
					// Near the top edge, the curve's value at maxVoltage decides what
					// happens. If its screen y is still below plotAreaTop, the curve ends inside the
					// plot, so points in this 14-pixel band are skipped. Otherwise the grid value
					// is written at the top and the curve stops.
					current = toScreenY(triodeModelCurrent(maxVoltage, gridValue));
					if(current > plotAreaTop) {
						continue;
					} else {
						String valueString = valueFormat.format(gridValue);
						// Drops a trailing ".0", so "-2.0" becomes "-2".
						if(valueString.endsWith(".0")) {
								valueString = valueString.substring(0, (valueString.length() - 2));
						}
						diagram.drawString(valueString, screenX - textWidth(valueString), plotAreaTop + 12);
						break;
					}
				} else if(screenX > plotAreaRight - 50) {
					// Within 50 pixels of the right edge, the label width is measured. The curve
					// stops where its label, flush with plotAreaRight, would begin.
					String valueString = valueFormat.format(gridValue);
					if(valueString.endsWith(".0")) {
						valueString = valueString.substring(0, (valueString.length() - 2));
					}
					labelPixels = textWidth(valueString);
					if(screenX > plotAreaRight - labelPixels) {
							diagram.drawString(valueString, plotAreaRight - labelPixels, screenY);
							break;
					}
				}
				if(softStart != 0) {
					diagram.drawLine(prevScreenX, prevScreenY, screenX, screenY);
				} else if(plateCurrent < ipMax) {
						softStart = 1;
				}
				prevScreenY = screenY;
				prevScreenX = screenX;
			}
		}

		// Kennlinie nach triodeStrappedCurrent
		if (showTriodeStrapped) {
			diagram.setColor(getPresetColor(triodeStrappedColor, triodeStrappedColorButton));
			softStart = 0;
			double voltage = 0;
			double current = 1.0e8;
			// Same stepping, stop and label rules as the triodeModelCurrent curve.
			for (voltage = 0; voltage < maxVoltage; voltage += plateVoltageStep) {
				plateCurrent = triodeStrappedCurrent(voltage, gridValue);
				if(plateCurrent >= ipMax && softStart != 0) {
					break;
				}
				if(plateCurrent < -1.0e8) {
					break;
				}
				if(plateCurrent < -ipMax) {
					continue;
				}
				screenX = toScreenX(voltage);
				screenY = toScreenY(plateCurrent);

				//offscreen anpassen - adapt offscreen
				if((screenY - plotAreaTop) < 14 && current > plotAreaTop) {
					current = toScreenY(triodeStrappedCurrent(maxVoltage, gridValue));
					if(current > plotAreaTop) {
						continue;
					} else {
						String valueString = valueFormat.format(gridValue);
						if(valueString.endsWith(".0")) {
								valueString = valueString.substring(0, (valueString.length() - 2));
						}
						diagram.drawString(valueString, screenX - textWidth(valueString), plotAreaTop + 12);
						break;
					}
				} else if(screenX > plotAreaRight - 50) {
					String valueString = valueFormat.format(gridValue);
					if(valueString.endsWith(".0")) {
						valueString = valueString.substring(0, (valueString.length() - 2));
					}
					labelPixels = textWidth(valueString);
					if(screenX > plotAreaRight - labelPixels) {
							diagram.drawString(valueString, plotAreaRight - labelPixels, screenY);
							break;
					}
				}
				if(softStart != 0) {
					diagram.drawLine(prevScreenX, prevScreenY, screenX, screenY);
				} else if(plateCurrent < ipMax) {
						softStart = 1;
				}
				prevScreenY = screenY;
				prevScreenX = screenX;
			}
		}

		// Kennlinie nach totalCurrent
		if (showIpPlusIg2) {
			diagram.setColor(getPresetColor(ipPlusIg2Color, ipPlusIg2ColorButton));
			int curveStarted = 0;
			double curveEndY = 1E8D;
			for (double plateVoltage = 0; plateVoltage < maxVoltage; plateVoltage += plateVoltageStep) {
				plateCurrent = totalCurrent(plateVoltage, gridValue);
				if(plateCurrent >= ipMax && curveStarted != 0) {
					break;
				}
				if(plateCurrent < -1e8D) {
					break;
				}
				if(plateCurrent < -ipMax) {
					continue;
				}
				screenX = toScreenX(plateVoltage);
				screenY = toScreenY(plateCurrent);

				//offscreen anpassen - adapt offscreen
				if((screenY - plotAreaTop) < 14 && curveEndY > plotAreaTop ) {
					curveEndY = toScreenY(totalCurrent(maxVoltage, gridValue));
					if(curveEndY > plotAreaTop) {
						continue;
					} else {
						String stringOfDecimal = valueFormat.format(gridValue);
						if(stringOfDecimal.endsWith(".0")) {
								stringOfDecimal = stringOfDecimal.substring(0, (stringOfDecimal.length() - 2));
						}
						diagram.drawString(stringOfDecimal, screenX - textWidth(stringOfDecimal), plotAreaTop + 12);
						break;
					}
				} else if(screenX > plotAreaRight - 50) {
					String stringOfDecimal = valueFormat.format(gridValue);
					if(stringOfDecimal.endsWith(".0")) {
						stringOfDecimal = stringOfDecimal.substring(0, (stringOfDecimal.length() - 2));
					}
					int labelWidth = textWidth(stringOfDecimal);
					if(screenX > plotAreaRight - labelWidth) {
							diagram.drawString(stringOfDecimal, plotAreaRight - labelWidth, screenY);
							break;
					}
				}
				if(curveStarted != 0) {
					diagram.drawLine(prevScreenX, prevScreenY, screenX, screenY);
				} else if(plateCurrent < ipMax) {
						curveStarted = 1;
				}
				prevScreenY = screenY;
				prevScreenX = screenX;
			}
		}

		// Kennlinie nach screenCurrent

		if (showScreenCurrent) {
			diagram.setColor(getPresetColor(screenCurrentColor, screenCurrentColorButton));
			int started = 0;
			double endY = 1E8D;
			for (double voltage = 0.0D; voltage < maxVoltage; voltage += plateVoltageStep) {
				plateCurrent = screenCurrent(voltage, gridValue);
				if(plateCurrent >= ipMax && started != 0) {
					break;
				}
				if(plateCurrent < -1e8D) {
					break;
				}
				if(plateCurrent < -ipMax) {
					continue;
				}
				screenX = toScreenX(voltage);
				screenY = toScreenY(plateCurrent);

				//offscreen anpassen - adapt offscreen
				if((screenY - plotAreaTop) < 14 && endY > plotAreaTop ) {
					endY = toScreenY(screenCurrent(maxVoltage, gridValue));
					if(endY > plotAreaTop) {
						continue;
					} else {
						String stringOfDecimal = valueFormat.format(gridValue);
						if(stringOfDecimal.endsWith(".0")) {
								stringOfDecimal = stringOfDecimal.substring(0, (stringOfDecimal.length() - 2));
						}
						diagram.drawString(stringOfDecimal, screenX - textWidth(stringOfDecimal), plotAreaTop + 12);
						break;
					}
				} else if(screenX > plotAreaRight - 50) {
					String stringOfDecimal = valueFormat.format(gridValue);
					if(stringOfDecimal.endsWith(".0")) {
						stringOfDecimal = stringOfDecimal.substring(0, (stringOfDecimal.length() - 2));
					}
					int labelWidth = textWidth(stringOfDecimal);
					if(screenX > plotAreaRight - labelWidth) {
							diagram.drawString(stringOfDecimal, plotAreaRight - labelWidth, screenY);
							break;
					}
				}
				if(started != 0) {
					diagram.drawLine(prevScreenX, prevScreenY, screenX, screenY);
				} else if(plateCurrent < ipMax) {
						started = 1;
				}
				prevScreenY = screenY;
				prevScreenX = screenX;
			}
		}

		// Lastwiderstandsgerade (load line)

		if (showLoadLine) {
			diagram.setColor(getPresetColor(loadLineColor, loadLineColorButton));
			int started = 0;
			for (double voltage = 0.0D; voltage < maxVoltage; voltage += plateVoltageStep) {
				double current = -1.0E09D;
				// Drawn only for the call whose gridValue exactly equals vgStart, and not when
				// pushPull is set. Otherwise -1e9 falls below the -1e8 stop value and ends the
				// loop on the first step.
				if (pushPull || gridValue != vgStart) {
					current = -1.0E09D;
				} else {
					// With quiescentCurrent 0, Vq = 300 and R = 1400: at 0 V the current is 300 / 1400 ≈
					// 0.214, below ipMax 0.25, so drawing starts at once. At 300 V it reaches 0.
					current = quiescentCurrent + (vpQui - voltage) / rp;
				}
				plateCurrent = current;
				if(plateCurrent >= ipMax && started != 0) {
					break;
				}
				if(plateCurrent < -1e8D) {
					break;
				}
				if(plateCurrent < -ipMax) {
					continue;
				}
				screenX = toScreenX(voltage);
				screenY = toScreenY(plateCurrent);

				// The load line falls toward the bottom edge, so it is labelled with the
				// resistance there and ends 14 pixels above plotAreaBottom.
				if(plotAreaBottom - screenY < 14) {
					String stringOfDecimal = valueFormat.format(rp);
					if(stringOfDecimal.endsWith(".0")) {
						stringOfDecimal = stringOfDecimal.substring(0, (stringOfDecimal.length() - 2));
					}
					diagram.drawString(stringOfDecimal, screenX - textWidth(stringOfDecimal), plotAreaBottom - 1);
					break;
				} else if(screenX > plotAreaRight - 50) {
					String stringOfDecimal = valueFormat.format(rp);
					if(stringOfDecimal.endsWith(".0")) {
						stringOfDecimal = stringOfDecimal.substring(0, (stringOfDecimal.length() - 2));
					}
					int labelWidth = textWidth(stringOfDecimal);
					if(screenX > plotAreaRight - labelWidth) {
						diagram.drawString(stringOfDecimal, plotAreaRight - labelWidth, screenY);
						break;
					}
				}
				if(started != 0) {
					diagram.drawLine(prevScreenX, prevScreenY, screenX, screenY);
				} else if(plateCurrent < ipMax) {
						started = 1;
				}
				prevScreenY = screenY;
				prevScreenX = screenX;
			}
		}

		// Anodenverlustleistungshyperbel (Isopower)

		if (showDissipationLimit) {
			diagram.setColor(getPresetColor(dissipationLimitColor, dissipationLimitColorButton));
			int started = 0;
			for (double voltage = 0.0D; voltage < maxVoltage; voltage += plateVoltageStep) {
				double current = -1.0E09D;
				// Like the load line, the hyperbola is drawn only for vgStart.
				if (gridValue != vgStart) {
					current = -1.0E09D;
				} else if (voltage < 1.0D) {
					current = ipMax;
				} else {
					// With pMax 25: 0.25 at 100 V and 0.125 at 200 V. Drawing starts
					// just past 100 V when ipMax is 0.25.
					current = pMax / voltage;
				}
				plateCurrent = current;
				if(plateCurrent >= ipMax && started != 0) {
					break;
				}
				if(plateCurrent < -1e8D) {
					break;
				}
				if(plateCurrent < -ipMax) {
					continue;
				}
				screenX = toScreenX(voltage);
				screenY = toScreenY(plateCurrent);
				
				if(plotAreaBottom - screenY < 14) {
					String stringOfDecimal = valueFormat.format(pMax);
					if(stringOfDecimal.endsWith(".0")) {
						stringOfDecimal = stringOfDecimal.substring(0, (stringOfDecimal.length() - 2));
					}
					diagram.drawString(stringOfDecimal, screenX - textWidth(stringOfDecimal), plotAreaBottom - 1);
					// With pushPull and showLoadLine, the label is repeated for the mirrored copy.
					// handleX then needs at least four entries.
					if(pushPull && showLoadLine) {
						diagram.drawString(stringOfDecimal, 2 * handleX[3] - screenX, plotAreaBottom + plotAreaHeight - 2);
					}
					break;
				} else if(screenX > plotAreaRight - 50) {
					String stringOfDecimal = valueFormat.format(pMax);
					if(stringOfDecimal.endsWith(".0")) {
						stringOfDecimal = stringOfDecimal.substring(0, (stringOfDecimal.length() - 2));
					}
					int labelWidth = textWidth(stringOfDecimal);
					if(screenX > plotAreaRight - labelWidth) {
						diagram.drawString(stringOfDecimal, plotAreaRight - labelWidth, screenY);
						if(pushPull && showLoadLine) {
							diagram.drawString(stringOfDecimal, plotAreaLeft + 1, 2 * plotAreaBottom - screenY);
						}
						break;
					}
				}
				if(started != 0) {
					diagram.drawLine(prevScreenX, prevScreenY, screenX, screenY);
					if(pushPull && showLoadLine) {
						// Mirrored copy: each point is reflected through (handleX[3],
						// plotAreaBottom).
						diagram.drawLine(2 * handleX[3] - prevScreenX, 2 * plotAreaBottom - prevScreenY, 2 * handleX[3] - screenX, 2 * plotAreaBottom - screenY);
					}
				} else if(plateCurrent < ipMax) {
						started = 1;
				}
				prevScreenY = screenY;
				prevScreenX = screenX;
			}
		}

		// Gitterstromkurve, von der höchsten Anodenspannung abwärts gezeichnet

		if (showGridCurrent) {
			diagram.setColor(getPresetColor(gridCurrentColor, gridCurrentColorButton));
			double voltage = 0;
			int curveStarted = 0;
			// Runs from maxVoltage downward and never reaches 0 V, so the curve is built
			// right to left.
			for (voltage = maxVoltage; voltage > 0.0D; voltage -= plateVoltageStep) {
				double current = 0.0D;
				if (gridCurrentLevel2) {
					double gridOffset = gridValue - vgoff;
					// With defaults at 100 V: iga + igb / (igc + 100) ≈ 0.003778, times mu /
					// kg1 ≈ 0.004545, gives ≈ 1.717e-5 before the power term.
					current = (iga + igb / (igc + voltage)) * (mu / kg1) * pwrPlusPwrs(gridOffset, igex);
				} else {
					// Math.sqrt(g * g) is |g|. At gridValue 0 the exponent becomes negative
					// infinity, exp gives 0 and softPlus gives 0, not NaN.
					double exponent = 1280.0 * (0.006115085916957134 + -0.00175 / Math.sqrt(gridValue * gridValue));
					double softPlus = gridValue / 1280.0 * Math.log(1.0 + Math.exp(exponent));
					// This branch does not depend on voltage, so the curve is a horizontal line.
					current = pwrPlusPwrs(softPlus, 1.085) / (rgi * 0.00877);
				}
				plateCurrent = current;
				if(plateCurrent >= ipMax && curveStarted != 0) {
					break;
				}
				// Unlike the plate curves, any negative current ends this curve.
				if(plateCurrent < 0) {
					break;
				}
				screenX = toScreenX(voltage);
				screenY = toScreenY(plateCurrent);

				//offscreen anpassen - adapt offscreen
				if((plotAreaBottom - screenY > 1)) {
					if((screenY - plotAreaTop) < 14) {
						String valueString = valueFormat.format(gridValue);
						if(valueString.endsWith(".0")) {
								valueString = valueString.substring(0, (valueString.length() - 2));
						}
						diagram.drawString(valueString, screenX - textWidth(valueString), plotAreaTop + 12);
						break;
					} else if((screenX - plotAreaLeft) < 50) {
						String valueString = valueFormat.format(gridValue);
						if(valueString.endsWith(".0")) {
							valueString = valueString.substring(0, (valueString.length() - 2));
						}
						labelPixels = textWidth(valueString);
						if((screenX - plotAreaLeft) < labelPixels) {
								diagram.drawString(valueString, plotAreaLeft + 1, screenY);
								break;
						}
					}
				}
				// A segment is drawn only after the start flag is set and only when the point lies
				// above the bottom line.
				if((curveStarted != 0) && ((plotAreaBottom - screenY) > 1)) {
					diagram.drawLine(prevScreenX, prevScreenY, screenX, screenY);
				} else if(plateCurrent < ipMax) {
						curveStarted = 1;
				}
				prevScreenY = screenY;
				prevScreenX = screenX;
			}
		}

		// Kennlinie nach pushPullTrace

		if (pushPull) {
			// pushPull also turns off the load line and, with showLoadLine, makes the hyperbola and
			// both showPlateCurrent curves draw a mirrored copy.
			diagram.setColor(getPresetColor(pushPullColor, pushPullColorButton));
			softStart = 0;
			double voltage = 0;
			double current = 1.0e8;
			for (voltage = 0; voltage < maxVoltage; voltage += plateVoltageStep) {
				plateCurrent = pushPullTrace(voltage, gridValue);
				if(plateCurrent >= ipMax && softStart != 0) {
					break;
				}
				if(plateCurrent < -1.0e8) {
					break;
				}
				if(plateCurrent < -ipMax) {
					continue;
				}
				screenX = toScreenX(voltage);
				screenY = toScreenY(plateCurrent);

				//offscreen anpassen - adapt offscreen
				if((screenY - plotAreaTop) < 14 && current > plotAreaTop) {
					current = toScreenY(pushPullTrace(maxVoltage, gridValue));
					if(current > plotAreaTop) {
						continue;
					} else {
						String valueString = valueFormat.format(gridValue);
						if(valueString.endsWith(".0")) {
								valueString = valueString.substring(0, (valueString.length() - 2));
						}
						diagram.drawString(valueString, screenX - textWidth(valueString), plotAreaTop + 12);
						break;
					}
				} else if(screenX > plotAreaRight - 50) {
					String valueString = valueFormat.format(gridValue);
					if(valueString.endsWith(".0")) {
						valueString = valueString.substring(0, (valueString.length() - 2));
					}
					labelPixels = textWidth(valueString);
					if(screenX > plotAreaRight - labelPixels) {
							diagram.drawString(valueString, plotAreaRight - labelPixels, screenY);
							break;
					}
				}
				if(softStart != 0) {
					diagram.drawLine(prevScreenX, prevScreenY, screenX, screenY);
				} else if(plateCurrent < ipMax) {
						softStart = 1;
				}
				prevScreenY = screenY;
				prevScreenX = screenX;
			}
		}

		// Kennlinie nach plateCurrentPositiveGrid, bei Bedarf gespiegelt
		if (showPlateCurrent) {
			// showPlateCurrent turns on both this curve and the plateCurrentNegativeGrid one below.
			diagram.setColor(getPresetColor(positiveGridColor, positiveGridColorButton));
			softStart = 0;
			double voltage = 0;
			double current = 1.0e8;
			for (voltage = 0; voltage < maxVoltage; voltage += plateVoltageStep) {
				plateCurrent = plateCurrentPositiveGrid(voltage, gridValue);
				if(plateCurrent >= ipMax && softStart != 0) {
					break;
				}
				if(plateCurrent < -1.0e8) {
					break;
				}
				if(plateCurrent < -ipMax) {
					continue;
				}
				screenX = toScreenX(voltage);
				screenY = toScreenY(plateCurrent);

				//offscreen anpassen - adapt offscreen
				if((screenY - plotAreaTop) < 14 && current > plotAreaTop) {
					current = toScreenY(plateCurrentPositiveGrid(maxVoltage, gridValue));
					if(current > plotAreaTop) {
						continue;
					} else {
						String valueString = valueFormat.format(gridValue);
						if(valueString.endsWith(".0")) {
								valueString = valueString.substring(0, (valueString.length() - 2));
						}
						diagram.drawString(valueString, screenX - textWidth(valueString), plotAreaTop + 12);
						if(pushPull && showLoadLine) {
							// The mirrored label goes to the far edge of the mirrored area:
							// plotAreaHeight below plotAreaBottom, or at plotAreaLeft + 1 for labels at the right
							// edge.
							diagram.drawString(valueString, 2 * handleX[3] - screenX, plotAreaBottom + plotAreaHeight - 2);
						}
						break;
					}
				} else if(screenX > plotAreaRight - 50) {
					String valueString = valueFormat.format(gridValue);
					if(valueString.endsWith(".0")) {
						valueString = valueString.substring(0, (valueString.length() - 2));
					}
					labelPixels = textWidth(valueString);
					if(screenX > plotAreaRight - labelPixels) {
							diagram.drawString(valueString, plotAreaRight - labelPixels, screenY);
							if(pushPull && showLoadLine) {
								diagram.drawString(valueString, plotAreaLeft + 1, 2 * plotAreaBottom - screenY);
							}
							break;
					}
				}
				if(softStart != 0) {
					diagram.drawLine(prevScreenX, prevScreenY, screenX, screenY);
					if(pushPull && showLoadLine) {
						diagram.drawLine(2 * handleX[3] - prevScreenX, 2 * plotAreaBottom - prevScreenY, 2 * handleX[3] - screenX, 2 * plotAreaBottom - screenY);
					}
				} else if(plateCurrent < ipMax) {
						softStart = 1;
				}
				prevScreenY = screenY;
				prevScreenX = screenX;
			}
		}

		// Kennlinie nach plateCurrentNegativeGrid, bei Bedarf gespiegelt
		if (showPlateCurrent) {
			diagram.setColor(getPresetColor(plateCurrentColor, plateCurrentColorButton));
			softStart = 0;
			double voltage = 0;
			double current = 1.0e8;
			for (voltage = 0; voltage < maxVoltage; voltage += plateVoltageStep) {
				plateCurrent = plateCurrentNegativeGrid(voltage, gridValue);
				if(plateCurrent >= ipMax && softStart != 0) {
					break;
				}
				if(plateCurrent < -1.0e8) {
					break;
				}
				if(plateCurrent < -ipMax) {
					continue;
				}
				screenX = toScreenX(voltage);
				screenY = toScreenY(plateCurrent);

				//offscreen anpassen - adapt offscreen
				if((screenY - plotAreaTop) < 14 && current > plotAreaTop) {
					current = toScreenY(plateCurrentNegativeGrid(maxVoltage, gridValue));
					if(current > plotAreaTop) {
						continue;
					} else {
						String valueString = valueFormat.format(gridValue);
						if(valueString.endsWith(".0")) {
								valueString = valueString.substring(0, (valueString.length() - 2));
						}
						diagram.drawString(valueString, screenX - textWidth(valueString), plotAreaTop + 12);
						if(pushPull && showLoadLine) {
							diagram.drawString(valueString, 2 * handleX[3] - screenX, plotAreaBottom + plotAreaHeight - 2);
						}
						break;
					}
				} else if(screenX > plotAreaRight - 50) {
					String valueString = valueFormat.format(gridValue);
					if(valueString.endsWith(".0")) {
						valueString = valueString.substring(0, (valueString.length() - 2));
					}
					labelPixels = textWidth(valueString);
					if(screenX > plotAreaRight - labelPixels) {
							diagram.drawString(valueString, plotAreaRight - labelPixels, screenY);
							if(pushPull && showLoadLine) {
								diagram.drawString(valueString, plotAreaLeft + 1, 2 * plotAreaBottom - screenY);
							}
							break;
					}
				}
				if(softStart != 0) {
					diagram.drawLine(prevScreenX, prevScreenY, screenX, screenY);
					if(pushPull && showLoadLine) {
						diagram.drawLine(2 * handleX[3] - prevScreenX, 2 * plotAreaBottom - prevScreenY, 2 * handleX[3] - screenX, 2 * plotAreaBottom - screenY);
					}
				} else if(plateCurrent < ipMax) {
						softStart = 1;
				}
				prevScreenY = screenY;
				prevScreenX = screenX;
			}
		}
	}

	
	/**
	 * Paints the characteristic curves and, depending on the showResults, showLoadLine, showHarmonicPlot,
	 * showDissipPlot, showXyProjections and pushPull flags, the handles, the dissipation chart, the quiescent
	 * readout, the push-pull traces and the mouse readout. Later steps read the handle arrays and
	 * sample arrays filled by earlier steps, so the order of the blocks matters.
	 */
	private void paintPlot(Graphics graphics) {
		// In auto mode the quiescent grid voltage is the middle curve of the family. With the
		// defaults it is 0 - (9 - 1) / 2 * 5 = -20 V. Otherwise it is parsed from vgQuiField.
		this.vgQui = this.inputSnapped ? this.vgStart - (this.vgCount - 1.0D) / 2.0D * this.vgStep : parseParam(vgQuiField.getText(), 1.0D, this.vgQui, true);
		quiescentCurrent = modelPlateCurrent(this.vpQui, this.vgQui);
		
		long startTime = System.currentTimeMillis();
		
		for (int curveIndex = 0; curveIndex < this.vgCount; curveIndex++) {
			// With the defaults the curves run 0, -5, ..., -40 V, one per step.
			double gridVoltage = this.vgStart - this.vgStep * curveIndex;
			drawCurves(graphics, gridVoltage);
		}
		
		// Both totals are static and keep adding up across every paint of every instance.
		curvesTimeTotal += System.currentTimeMillis() - startTime;
		++paintPlotCount;
		
		if (this.showResults) {
			graphics.setColor(getPresetColor(resultsColor, resultsColorButton));
			
			if (this.showLoadLine) {
				double highGridVoltage;
				double lowGridVoltage;
				if (this.inputSnapped) {
					highGridVoltage = this.vgStart;
					lowGridVoltage = this.vgStart - this.vgStep * (this.vgCount - 1);
				} else {
					// In manual mode the swing is the quiescent bias plus or minus the drive
					// amplitude. With the defaults that is -20 ± 20, so 0 to -40 V.
					highGridVoltage = this.vgQui + this.vinAmplitude;
					lowGridVoltage = this.vgQui - this.vinAmplitude;
				}
				
				boolean shortMode = this.showHarmonicPlot || this.showDissipPlot;
				
				double minVoltage = lowGridVoltage;
				double maxVoltage = highGridVoltage;
				
				if (!shortMode) {
					fillCurveSamples(maxVoltage, minVoltage);
				} else {
					// Each pass widens the swing by a tenth of the half range. With center -20 and
					// range 20 the first pass spans -18 to -22 V and the tenth spans the full 0 to
					// -40 V.
					double center = (maxVoltage + minVoltage) / 2.0D;
					double range = (maxVoltage - minVoltage) / 2.0D;
					
					double[][] arcData = new double[10][7];
					this.plate1Dissipation = new double[10];
					this.plate2Dissipation = new double[10];
					
					double arcFraction = 0.1D;
					// This holds the array samplePlateI refers to before the loop, and each row
					// of arcData copies its first seven entries after that pass's fill.
					double[] samples = samplePlateI;
					
					// arcFraction advances in the header and sampleIdx at the end of the body.
					// After nine additions of 0.1 in double arithmetic the last fraction is
					// 0.9999999999999999, not exactly 1.
					for (int sampleIdx = 0; sampleIdx < 10; arcFraction += 0.1D) {
						fillCurveSamples(center + range * arcFraction, center - range * arcFraction);
						
						if (this.showDissipPlot) {
							if (!this.pushPull) {
								this.plate1Dissipation[sampleIdx] = integrate(samplePlateV, samplePlateI);
							} else {
								// In push-pull mode the dissipation comes from the anchor arrays.
								// The second plate gets its own figure only in dual input mode and
								// otherwise repeats the first.
								this.plate1Dissipation[sampleIdx] = averageProduct(sweepPlateV, sweepPlateI);
								
								if (this.asymPushPull) {
									// The second plate at this pass's drive, as pushPullCurrent pairs it.
									for (int idx = 0; idx < 19; ++idx) {
										secondPlateV[idx] = this.vpQui + this.vpQui - sweepPlateV[idx];
										secondPlateI[idx] = modelPlateCurrent(secondPlateV[idx], this.vgQui - this.kAsym * (sweepGridV[idx] - this.vgQui));
									}
									this.plate2Dissipation[sampleIdx] = averageProduct(secondPlateV, secondPlateI);
								} else {
									this.plate2Dissipation[sampleIdx] = this.plate1Dissipation[sampleIdx];
								}
							}
						}
						
						arcData[sampleIdx][0] = samples[0];
						arcData[sampleIdx][1] = samples[1];
						arcData[sampleIdx][2] = samples[2];
						arcData[sampleIdx][3] = samples[3];
						arcData[sampleIdx][4] = samples[4];
						arcData[sampleIdx][5] = samples[5];
						arcData[sampleIdx][6] = samples[6];
						
						++sampleIdx;
					}
					
					this.harmonicSamples = arcData;
				}
				
				// This runs after the sampling loop, so the handles sit on whatever the last
				// fillCurveSamples call left, which in short mode is the widest swing. Indices 0
				// and 6 are the swing ends and 3 the middle. In push-pull mode the middle handle
				// sits on the quiescent point instead of on sample 3.
				if (this.pushPull) {
					handleX[0] = toScreenX(samplePlateV[0]);
					handleRight[0] = handleX[0] + 4;
					handleLeft[0] = handleX[0] - 4;
					handleX[3] = toScreenX(this.vpQui);
					handleRight[3] = handleX[3] + 4;
					handleLeft[3] = handleX[3] - 4;
					handleX[6] = toScreenX(samplePlateV[6]);
					handleRight[6] = handleX[6] + 4;
					handleLeft[6] = handleX[6] - 4;
					handleY[0] = toScreenY(samplePlateI[0]);
					handleBottom[0] = handleY[0] + 4;
					handleTop[0] = handleY[0] - 4;
					handleY[3] = toScreenY(quiescentCurrent);
					handleBottom[3] = handleY[3] + 4;
					handleTop[3] = handleY[3] - 4;
					handleY[6] = toScreenY(samplePlateI[6]);
					handleBottom[6] = handleY[6] + 4;
					handleTop[6] = handleY[6] - 4;
				} else {
					handleX[0] = toScreenX(samplePlateV[0]);
					handleRight[0] = handleX[0] + 4;
					handleLeft[0] = handleX[0] - 4;
					handleX[3] = toScreenX(samplePlateV[3]);
					handleRight[3] = handleX[3] + 4;
					handleLeft[3] = handleX[3] - 4;
					handleX[6] = toScreenX(samplePlateV[6]);
					handleRight[6] = handleX[6] + 4;
					handleLeft[6] = handleX[6] - 4;
					handleY[0] = toScreenY(samplePlateI[0]);
					handleBottom[0] = handleY[0] + 4;
					handleTop[0] = handleY[0] - 4;
					handleY[3] = toScreenY(samplePlateI[3]);
					handleBottom[3] = handleY[3] + 4;
					handleTop[3] = handleY[3] - 4;
					handleY[6] = toScreenY(samplePlateI[6]);
					handleBottom[6] = handleY[6] + 4;
					handleTop[6] = handleY[6] - 4;
				}
				
				// plate dissipation versus drive level chart
				if (this.showDissipPlot) {
					boolean extraSpace = this.showHarmonicPlot;
					
					Color chartColor = getPresetColor(harmonicPlotColor, harmonicPlotColorButton);
					Color lightColor = getLighterPresetColor(harmonicPlotColor, harmonicPlotColorButton);
					
					int yBase = this.plotAreaBottom;
					if (this.pushPull) {
						// In push-pull mode a mirrored panel of plotAreaHeight is drawn below
						// plotAreaBottom, so the chart's base moves down to the bottom of that panel.
						yBase = this.plotAreaBottom + this.plotAreaHeight;
					}
					
					int xOffset;
					if (extraSpace) {
						// This skips 160 px past the graph that paintHarmonicPlot draws when showHarmonicPlot
						// is set.
						xOffset = this.plotAreaRight + 120 + 30 + 10;
					} else {
						xOffset = this.plotAreaRight + 4;
					}
					
					int xBase = xOffset + 30;
					int axisWidth = 120;
					// The box covers 25 % to 200 % of quiescent dissipation, which is 175 points
					// over 168 px, or 24 px per 25 %. So 100 % lies 72 px above the base, at
					// yOffset + 96.
					int wattHeight = 168;
					int wattWidth = 150;
					int step = 24;
					
					int yOffset = yBase - wattHeight;
					
					graphics.setColor(Color.white);
					
					// Every percentage is relative to this quiescent dissipation. If it is 0, the
					// quotients come out infinite or NaN, every range check fails and no line is
					// drawn.
					double wattValue = this.vpQui * quiescentCurrent;
					
					graphics.fillRect(xOffset, yOffset - 3, wattWidth, 170);
					
					int pos;
					if (xyGridOn) {
						graphics.setColor(chartColor);
						
						int dotX = xBase + step - 5;
						// The x axis is the drive fraction, 120 px for full drive, so each 24 px
						// gridline is 0.2.
						for (int dot = 2; dot < 10; dot += 2) {
							graphics.drawString("." + dot, dotX, yBase + 16);
							dotX += step;
						}
						
						graphics.setColor(lightColor);
						
						for (pos = xBase + step; pos < xBase + axisWidth; pos += step) {
							graphics.drawLine(pos, yOffset, pos, yBase);
						}
						
						for (pos = 24; pos < wattHeight; pos += 24) {
							if (pos == 96) {
								// the 100 % line, at the quiescent dissipation
								graphics.setColor(highlightColor);
								graphics.drawLine(xBase, yOffset + pos, xBase + axisWidth, yOffset + pos);
								graphics.drawString(valueFormat.format(wattValue) + "W", xBase + axisWidth + 4, yOffset + pos + 5);
								graphics.setColor(lightColor);
							} else {
								graphics.drawLine(xBase, yOffset + pos, xBase + axisWidth, yOffset + pos);
							}
						}
					}
					
					pos = yOffset + 5;
					
					int textPos = xOffset + 2;
					graphics.setColor(chartColor);
					graphics.drawString("Pdis % of Pq", textPos, yOffset - 10);
					graphics.drawString("200", textPos, pos);
					pos += 24;
					graphics.drawString("175", textPos, pos);
					pos += 24;
					graphics.drawString("150", textPos, pos);
					pos += 24;
					graphics.drawString("125", textPos, pos);
					pos += 24;
					graphics.drawString("Pqui", textPos - 2, pos);
					pos += 24;
					graphics.drawString(" 75", textPos, pos);
					pos += 24;
					graphics.drawString(" 50", textPos, pos);
					
					pos = yOffset + 5;
					textPos = xBase + axisWidth + 4;
					graphics.drawString(valueFormat.format(wattValue * 2.0D) + "W", textPos, pos);
					pos += 24;
					graphics.drawString(valueFormat.format(wattValue * 1.75D) + "W", textPos, pos);
					pos += 24;
					graphics.drawString(valueFormat.format(wattValue * 1.5D) + "W", textPos, pos);
					pos += 24;
					graphics.drawString(valueFormat.format(wattValue * 1.25D) + "W", textPos, pos);
					pos += 24;
					pos += 24;
					graphics.drawString(valueFormat.format(wattValue * 0.75D) + "W", textPos, pos);
					pos += 24;
					graphics.drawString(valueFormat.format(wattValue * 0.5D) + "W", textPos, pos);
					
					graphics.drawString("0", xBase, yBase + 16);
					graphics.drawString("Vin", xBase + axisWidth - 8, yBase + 16);
					
					int boxX = xOffset + 30;
					graphics.drawRect(boxX, yOffset, axisWidth, wattHeight);
					
					int wattLabelX = xOffset + axisWidth - 56;
					graphics.setColor(Color.red);
					wattLabelX += 22;
					graphics.drawString("MAX", wattLabelX, yOffset - 10);
					
					// With pMax 25 W and wattValue 15 W the limit is 166.7 %, giving
					// (166.7 - 25) / 175 * 168 = 136 px above the base. It is drawn only when it
					// falls inside the box.
					double maxDissipationHeight = (-25.0D + 100.0D * this.pMax / wattValue) / 175.0D * wattHeight;
					if (maxDissipationHeight >= 0.0D && maxDissipationHeight < wattHeight) {
						graphics.drawLine(boxX + 2, yBase - (int) maxDissipationHeight, boxX + axisWidth + 50, yBase - (int) maxDissipationHeight);
						graphics.drawString(valueFormat.format(this.pMax) + "W", boxX + axisWidth + 52, yBase + 5 - (int) maxDissipationHeight);
					}
					
					if (!this.pushPull) {
						graphics.setColor(Color.blue);
						wattLabelX += 32;
						graphics.drawString("P", wattLabelX, yOffset - 10);
					} else {
						graphics.setColor(Color.blue);
						wattLabelX += 32;
						graphics.drawString("P1", wattLabelX, yOffset - 10);
						
						if (this.asymPushPull) {
							graphics.setColor(Color.green);
						}
						
						wattLabelX += 24;
						graphics.drawString("P2", wattLabelX, yOffset - 10);
					}
					
					double prevPlate2Height = 0.0D;
					// Sample i is plotted at (i + 1) * 12 px, matching its drive fraction 0.1 * (i
					// + 1) on the 120 px axis.
					int prevX = boxX + 12;
					int curX = prevX + 12;
					
					double prevPlate1Height = (-25.0D + 100.0D * this.plate1Dissipation[0] / wattValue) / 175.0D * wattHeight;
					
					if (this.pushPull) {
						prevPlate2Height = (-25.0D + 100.0D * this.plate2Dissipation[0] / wattValue) / 175.0D * wattHeight;
					}
					
					for (int sampleIdx = 1; sampleIdx < 10; ++sampleIdx) {
						if (this.pushPull) {
							double plate2Height = (-25.0D + 100.0D * this.plate2Dissipation[sampleIdx] / wattValue) / 175.0D * wattHeight;
							graphics.setColor(Color.green);
							// A segment is drawn only when both of its ends lie inside the box.
							// Out-of-range samples therefore leave gaps and are never clipped
							// lines.
							if (plate2Height >= 0.0D && plate2Height < wattHeight && prevPlate2Height >= 0.0D && prevPlate2Height < wattHeight) {
								graphics.drawLine(prevX, yBase - (int) prevPlate2Height, curX, yBase - (int) plate2Height);
							}
							prevPlate2Height = plate2Height;
						}
						
						double plate1Height = (-25.0D + 100.0D * this.plate1Dissipation[sampleIdx] / wattValue) / 175.0D * wattHeight;
						graphics.setColor(Color.blue);
						if (plate1Height >= 0.0D && plate1Height < wattHeight && prevPlate1Height >= 0.0D && prevPlate1Height < wattHeight) {
							graphics.drawLine(prevX, yBase - (int) prevPlate1Height, curX, yBase - (int) plate1Height);
						}
						prevPlate1Height = plate1Height;
						prevX = curX;
						curX += 12;
					}
				}
			}
		}
		
		if (this.showHarmonicPlot) {
			graphics.setColor(getPresetColor(harmonicPlotColor, harmonicPlotColorButton));
			
			if (this.showLoadLine) {
				paintHarmonicPlot(graphics);
			}
		}
		
		if (this.showXyProjections) {
			graphics.setColor(getPresetColor(xyProjectionsColor, xyProjectionsColorButton));
			
			if (this.showLoadLine) {
				drawMarker(graphics, samplePlateV[0], samplePlateI[0]);
				drawMarker(graphics, samplePlateV[3], samplePlateI[3]);
				drawMarker(graphics, samplePlateV[6], samplePlateI[6]);
			}
		}
		
		if (this.selection != null) {
			double selectionX = this.selection.getX();
			double selectionY = this.selection.getY();
			double selectionWidth = this.selection.getWidth();
			double selectionHeight = this.selection.getHeight();
			int centerY = (int) (selectionY + selectionHeight * 0.5D);
			int centerX = (int) (selectionX + selectionWidth * 0.5D);
			
			double x = fromScreenX(centerX);
			double y = fromScreenY(centerY);
			// The center of the rectangle is converted back to plot units, and the result labels
			// the box.
			this.selectionGridVoltage = solveGridVoltage(y, x);
			
			graphics.setColor(Color.red);
			graphics.drawRect((int) selectionX, (int) selectionY, (int) selectionWidth, (int) selectionHeight);
			graphics.drawString(formatValue(this.selectionGridVoltage), centerX - 18, centerY + 5);
		}
		
		int labelY = this.plotAreaTop + 10;
		
		if (this.showLoadLine) {
			graphics.setColor(getPresetColor(loadLineColor, loadLineColorButton));
			// The 8 px hover box matches the ±4 px hit box of the handle.
			graphics.drawOval(handleX[3] - 2, handleY[3] - 2, 4, 4);
			
			if (overPointHandle) {
				graphics.drawRect(handleX[3] - 4, handleY[3] - 4, 8, 8);
			}
			
			// small steps around the quiescent point for the derivatives
			double derivativeStep = Math.abs(this.vgQui / this.mu);
			double gmScale = 2.0D * derivativeStep;
			double muScale = derivativeStep * 2.0D;
			
			double kipPlus = modelPlateCurrent(this.vpQui, this.vgQui + derivativeStep);
			double kipMinus = modelPlateCurrent(this.vpQui, this.vgQui - derivativeStep);
			// gm is the central difference of plate current over a grid span of 2 * derivativeStep.
			double gm = (kipPlus - kipMinus) / gmScale;
			
			kipPlus = modelPlateCurrent(this.vpQui + derivativeStep, this.vgQui);
			kipMinus = modelPlateCurrent(this.vpQui - derivativeStep, this.vgQui);
			// internalResistance is the plate span 2 * derivativeStep divided by the resulting current change, and Mu is then
			// gm * internalResistance.
			double internalResistance = muScale / (kipPlus - kipMinus);
			double computedMu = gm * internalResistance;
			
			Color boxBackground = Color.white;
			graphics.setColor(boxBackground);
			graphics.fillRect(this.plotAreaRight + 4, this.plotAreaTop, 232, 90);
			
			graphics.setColor(getPresetColor(resultsColor, resultsColorButton));
			graphics.drawString("Quiescent point:", this.plotAreaRight + 4, labelY);
			labelY += 12;
			
			graphics.drawString("Vp: " + valueFormat.format(this.vpQui) + "V" + "  Ip: " + valueFormat.format(quiescentCurrent * 1000.0D) + "mA" + "  Vg: " + valueFormat.format(this.vgQui) + "V", this.plotAreaRight + 4, labelY);
			labelY += 12;
			graphics.drawString("Mu: " + valueFormat.format(computedMu) + " Gm: " + valueFormat.format(gm * 1000.0D) + " mA/V", this.plotAreaRight + 4, labelY);
			labelY += 12;
			
			String rkText = "";
			// Rk is shown only for negative bias: it is the cathode resistor whose drop at Ip
			// gives that bias.
			if (this.vgQui < 0.0D) {
				rkText = "Rk: " + valueFormat.format(-this.vgQui / quiescentCurrent) + " ohm";
			}
			
			graphics.drawString(rkText + " ra: " + valueFormat.format(internalResistance) + " ohm", this.plotAreaRight + 4, labelY);
			labelY += 12;
			// Vc adds the drop across rp at the quiescent current to the plate
			// voltage.
			graphics.drawString("Dissipation: " + valueFormat.format(this.vpQui * quiescentCurrent) + " W" + " Vc: " + valueFormat.format(this.vpQui + this.rp * quiescentCurrent), this.plotAreaRight + 4, labelY);
			labelY += 12;
			
			// Plate resistor in parallel with internalResistance. With 1400 ohm each the result is 700 ohm.
			String zoutText = valueFormat.format(1.0D / (1.0D / this.rp + 1.0D / internalResistance));
			graphics.drawString("Zout: " + zoutText + " ohm, as Rp|ra", this.plotAreaRight + 4, labelY);
			labelY += 12;
			
			if (this.showResults) {
				graphics.setColor(getPresetColor(loadLineColor, loadLineColorButton));
				graphics.drawOval(handleX[0] - 2, handleY[0] - 2, 4, 4);
				
				if (overLoadHandle) {
					graphics.drawRect(handleX[0] - 4, handleY[0] - 4, 8, 8);
				}
				
				graphics.drawOval(handleX[6] - 2, handleY[6] - 2, 4, 4);
				
				if (overSlopeHandle && !this.pushPull) {
					graphics.drawRect(handleX[6] - 4, handleY[6] - 4, 8, 8);
				}
				
				graphics.setColor(boxBackground);
				graphics.fillRect(this.plotAreaRight + 4, labelY, 130, 100);
				graphics.setColor(getPresetColor(resultsColor, resultsColorButton));
				
				// Sample 0 is the low-voltage, high-current end and sample 6 the other end, so
				// both spans are positive.
				double vpp = samplePlateV[6] - samplePlateV[0];
				double ipp = samplePlateI[0] - samplePlateI[6];
				// 0.3535 is about 1 / (2 * sqrt 2), converting a sine's peak-to-peak value to rms.
				// For example, 100 Vpp gives 35.35 Vrms.
				double vrms = 0.3535D * vpp;
				double irms = 0.3535D * ipp;
				double pout = vrms * irms;
				// The drive amplitude the samples were taken with: with Vg span it is half the span.
				double vinAmpl = this.inputSnapped ? this.vgStart - this.vgQui : this.vinAmplitude;
				
				labelY += 12;
				
				if (!this.pushPull) {
					graphics.drawString("Output into Load:", this.plotAreaRight + 4, labelY);
					labelY += 12;
					graphics.drawString("Vin ampl, V: " + valueFormat.format(vinAmpl), this.plotAreaRight + 4, labelY);
					labelY += 12;
					graphics.drawString("Vin rms,  V: " + valueFormat.format(0.707D * vinAmpl), this.plotAreaRight + 4, labelY);
					labelY += 12;
					
					String vppStr = shortFormat.format(vpp);
					graphics.drawString("Vout,pp,   V: " + vppStr, this.plotAreaRight + 4, labelY);
					labelY += 12;
					
					String ippStr = shortFormat.format(ipp * 1000.0D);
					graphics.drawString("Iout,pp   mA: " + ippStr, this.plotAreaRight + 4, labelY);
					labelY += 12;
					
					String vrmsStr = shortFormat.format(vrms);
					graphics.drawString("Vout,rms   V: " + vrmsStr, this.plotAreaRight + 4, labelY);
					labelY += 12;
					
					String irmsStr = shortFormat.format(irms * 1000.0D);
					graphics.drawString("Iout,rms  mA: " + irmsStr, this.plotAreaRight + 4, labelY);
					labelY += 12;
					
					String poutStr = shortFormat.format(pout);
					graphics.drawString("Pout, W       " + poutStr, this.plotAreaRight + 4, labelY);
					labelY += 12;
					
					String dissipationStr = valueFormat.format(integrate(samplePlateV, samplePlateI));
					graphics.drawString("Plate Dissipation = " + dissipationStr + " W", this.plotAreaRight + 4, labelY);
					labelY += 12;
				} else {
					double voltageScale;
					double secondDriveScale;
					if (this.asymPushPull) {
						if (this.inputSnapped) {
							voltageScale = this.vgStart - this.vgQui;
						} else {
							voltageScale = this.vinAmplitude;
						}
						
						if (this.inputSnapped) {
							secondDriveScale = -(this.kAsym * (this.vgStart - this.vgQui));
						} else {
							secondDriveScale = -(this.kAsym * this.vinAmplitude);
						}
						
						int prevScreenX;
						int prevScreenY1;
						
						// prevScreenY2 carries the previous screenY2, prevScreenX the previous x and prevScreenY1 the
						// previous screenY1.
						int prevScreenY2 = prevScreenX = prevScreenY1 = 0;
						
						for (int idx = 0; idx < 19; ++idx) {
							double vpA = sweepPlateV[idx];
							// The 19 points follow cosineTable around the quiescent bias.
							double vgA = this.vgQui + voltageScale * cosineTable[idx];
							double ipA = modelPlateCurrent(vpA, vgA);
							
							// The second tube is driven with the opposite sign, scaled by
							// gain. Its plate voltage mirrors the first about the quiescent
							// value: with 300 V quiescent, 350 V on one plate gives 250 V on the
							// other.
							double vgB = this.vgQui + secondDriveScale * cosineTable[idx];
							double vpB = this.vpQui + this.vpQui - vpA;
							double ipB = modelPlateCurrent(vpB, vgB);
							
							secondPlateV[idx] = vpB;
							secondPlateI[idx] = ipB;
							
							int screenX = toScreenX(vpA);
							int screenY1 = toScreenY(ipA);
							// The second tube's current is reflected about plotAreaBottom so it draws
							// into the lower panel.
							int screenY2 = 2 * this.plotAreaBottom - toScreenY(ipB);
							// The x coordinate is reflected about the quiescent handle's x.
							int mirrorX = 2 * handleX[3];
							
							if (screenY1 >= this.plotAreaTop) {
								if (idx == 0) {
									// The first on-screen point moves handle 6 and overrides the
									// position set earlier from samplePlateV.
									handleX[6] = screenX;
									handleRight[6] = screenX + 4;
									handleLeft[6] = screenX - 4;
									handleY[6] = screenY1;
									handleBottom[6] = screenY1 + 4;
									handleTop[6] = screenY1 - 4;
								}
								
								if (idx == 0 || idx == 18) {
									graphics.drawOval(screenX - 2, screenY1 - 2, 4, 4);
									graphics.drawOval(screenX - 2, screenY2 - 2, 4, 4);
								} else if (idx == 9) {
									graphics.drawOval(mirrorX - screenX - 2, 2 * this.plotAreaBottom - screenY1 - 2, 4, 4);
								}
							}
							
							if (screenY2 <= this.plotAreaBottom + this.plotAreaHeight && (idx == 0 || idx == 18)) {
								graphics.drawOval(screenX - 2, screenY2 - 2, 4, 4);
							}
							
							if (idx > 0 && prevScreenY1 >= this.plotAreaTop) {
								graphics.drawLine(prevScreenX, prevScreenY1, screenX, screenY1);
							}
							
							if (idx > 0 && prevScreenY2 <= this.plotAreaBottom + this.plotAreaHeight) {
								graphics.drawLine(prevScreenX, prevScreenY2, screenX, screenY2);
							}
							
							prevScreenX = screenX;
							prevScreenY1 = screenY1;
							prevScreenY2 = screenY2;
						}
						
						if (overSlopeHandle) {
							graphics.drawRect(toScreenX(sweepPlateV[0]) - 4, toScreenY(sweepPlateI[0]) - 4, 8, 8);
						}
					} else {
						if (this.inputSnapped) {
							voltageScale = this.vgStart - this.vgQui;
						} else {
							voltageScale = this.vinAmplitude;
						}
						
						int prevX = 0;
						int prevY = 0;
						
						for (int idx = 0; idx < 19; ++idx) {
							double vpA = sweepPlateV[idx];
							double vgA = this.vgQui + voltageScale * cosineTable[idx];
							double ipA = modelPlateCurrent(vpA, vgA);
							
							int screenX = toScreenX(vpA);
							int screenY = toScreenY(ipA);
							int mirrorX = 2 * handleX[3];
							
							if (screenY >= this.plotAreaTop) {
								if (idx == 0) {
									handleX[6] = screenX;
									handleRight[6] = screenX + 4;
									handleLeft[6] = screenX - 4;
									handleY[6] = screenY;
									handleBottom[6] = screenY + 4;
									handleTop[6] = screenY - 4;
								}
								
								if (idx == 0 || idx == 18) {
									graphics.drawOval(screenX - 2, screenY - 2, 4, 4);
									graphics.drawOval(mirrorX - screenX - 2, 2 * this.plotAreaBottom - screenY - 2, 4, 4);
								} else if (idx == 9) {
									graphics.drawOval(mirrorX - screenX - 2, 2 * this.plotAreaBottom - screenY - 2, 4, 4);
								}
							}
							
							if (idx > 0 && prevY >= this.plotAreaTop) {
								graphics.drawLine(prevX, prevY, screenX, screenY);
								graphics.drawLine(mirrorX - prevX, 2 * this.plotAreaBottom - prevY, mirrorX - screenX, 2 * this.plotAreaBottom - screenY);
							}
							
							prevX = screenX;
							prevY = screenY;
						}
						
						if (overSlopeHandle) {
							graphics.drawRect(toScreenX(sweepPlateV[0]) - 4, toScreenY(sweepPlateI[0]) - 4, 8, 8);
						}
					}
					
					// The plate-to-plate load is four times rp. For example, 1400 ohm
					// gives 5.6k.
					graphics.drawString("Push Pull load of " + shortFormat.format(4.0D * this.rp / 1000.0D) + "k plate-to-plate", this.plotAreaRight + 4, labelY);
					labelY += 12;
					
					if (!this.asymPushPull) {
						graphics.drawString("Driven with Vin = " + valueFormat.format(vinAmpl) + " Vampl (" + valueFormat.format(0.707D * vinAmpl) + "Vrms)", this.plotAreaRight + 4, labelY);
						labelY += 12;
						graphics.drawString("Results in:", this.plotAreaRight + 4, labelY);
						labelY += 12;
					} else {
						graphics.drawString("Vin1 = " + valueFormat.format(vinAmpl) + " Vampl (" + valueFormat.format(0.707D * vinAmpl) + "Vrms)", this.plotAreaRight + 4, labelY);
						labelY += 12;
						graphics.drawString("Vin2 = " + valueFormat.format(this.kAsym * vinAmpl) + " Vampl (" + valueFormat.format(this.kAsym * 0.707D * vinAmpl) + "Vrms)", this.plotAreaRight + 4, labelY);
						labelY += 12;
					}
					
					String powerStr = valueFormat.format(averageProduct(sweepPlateV, sweepPlateI));
					String power2Str = powerStr;
					
					if (this.asymPushPull) {
						power2Str = valueFormat.format(averageProduct(secondPlateV, secondPlateI));
					}
					
					graphics.drawString("Dissipation for each plate = " + powerStr + " W, " + power2Str + " W", this.plotAreaRight + 4, labelY);
					labelY += 12;
					
					String voutStr = shortFormat.format(vpp) + " Vpk-pk (" + shortFormat.format(vrms) + " Vrms)";
					graphics.drawString("Vout = " + voutStr, this.plotAreaRight + 4, labelY);
					labelY += 12;
					
					String ioutStr = shortFormat.format(ipp * 1000.0D) + " mA pk-pk (" + shortFormat.format(irms * 1000.0D) + "rms)";
					graphics.drawString("Iout = " + ioutStr, this.plotAreaRight + 4, labelY);
					labelY += 12;
					
					String poutStr = shortFormat.format(pout);
					graphics.drawString("Pout, W       " + poutStr, this.plotAreaRight + 4, labelY);
					labelY += 12;
				}
				
				graphics.setColor(boxBackground);
				graphics.fillRect(this.plotAreaRight + 4, labelY - 12, 78, 76);
				graphics.setColor(getPresetColor(resultsColor, resultsColorButton));
				
				// When showHarmonicPlot is set the harmonicSamples are not recomputed here, so the THD
				// and H2 to H5 lines show whatever those fields last held.
				if (!this.showHarmonicPlot) {
					computeHarmonics(samplePlateI);
				}
				
				labelY += 12;
				graphics.drawString("THD " + shortFormat.format(thdPercent) + " %", this.plotAreaRight + 4, labelY);
				labelY += 12;
				graphics.drawString("H2 " + shortFormat.format(h2Percent) + " %", this.plotAreaRight + 14, labelY);
				labelY += 12;
				graphics.drawString("H3 " + shortFormat.format(h3Percent) + " %", this.plotAreaRight + 14, labelY);
				labelY += 12;
				graphics.drawString("H4 " + shortFormat.format(h4Percent) + " %", this.plotAreaRight + 14, labelY);
				labelY += 12;
				graphics.drawString("H5 " + shortFormat.format(h5Percent) + " %", this.plotAreaRight + 14, labelY);
			}
			
			if (this.pushPull) {
				graphics.setColor(getPresetColor(gridColorIndex, xyGridButton));
				graphics.drawLine(this.plotAreaLeft, this.plotAreaBottom, this.plotAreaLeft, this.plotAreaBottom + this.plotAreaHeight);
				graphics.drawLine(this.plotAreaLeft, this.plotAreaBottom + this.plotAreaHeight, this.plotAreaRight, this.plotAreaBottom + this.plotAreaHeight);
				graphics.drawLine(this.plotAreaRight, this.plotAreaBottom + this.plotAreaHeight, this.plotAreaRight, this.plotAreaBottom);
				graphics.setColor(getPresetColor(loadLineColor, loadLineColorButton));
				
				double edgeCurrent = this.vpQui / this.rp;
				double currentLimit = this.ipMax;
				
				// ipMax bounds the current axis. When Vq / Rp fits within it, the load line runs
				// edge to edge from +edgeCurrent to -edgeCurrent. Otherwise it meets the top and bottom edges at
				// Vq ∓ ipMax * Rp, which is ±350 V for 0.25 A and 1400 ohm.
				if (edgeCurrent <= currentLimit) {
					graphics.drawLine(this.plotAreaLeft, toScreenY(edgeCurrent), this.plotAreaRight, toScreenY(-edgeCurrent));
				} else {
					graphics.drawLine(toScreenX(this.vpQui - currentLimit * this.rp), this.plotAreaTop, toScreenX(this.vpQui + currentLimit * this.rp), this.plotAreaBottom + this.plotAreaHeight);
				}
			}
		}
		
		int textX = this.plotAreaLeft;
		int textYBase = this.plotAreaBottom + 36;
		
		if (this.showLoadLine && this.pushPull) {
			// In push-pull mode the text row moves below the lower panel.
			textYBase += this.plotAreaHeight - 14;
		}
		
		graphics.setColor(getPresetColor(resultsColor, resultsColorButton));
		
		if (draggingImage) {
			graphics.drawString("Drag&Drop/Ctrl-v: paste BG image. Drag: move it. r,l: rotate it .3deg. Ctrl-r,Ctrl-l: rotate +-90deg.", textX, textYBase);
		} else if (!blendEnabled || currentTab != 2) {
			graphics.drawString("mouse pos Vp: " + valueFormat.format(pointerVp), textX, textYBase);
			textX += 140;
			graphics.drawString(" Ip: " + valueFormat.format(pointerIp * 1000.0D), textX, textYBase);
			textX += 72;
			graphics.drawString(" Vg: " + valueFormat.format(pointerVg), textX, textYBase);
			textX += 72;
			graphics.drawString(" Mu: " + valueFormat.format(pointerMu), textX, textYBase);
			textX += 72;
			graphics.drawString(" Gm: " + valueFormat.format(pointerGm * 1000.0D), textX, textYBase);
			textX += 72;
			
			// Above 1000 ohm ra is shown in k, with the coarser format used above 10k.
			if (pointerRa > 10000.0D) {
				graphics.drawString(" ra: " + valueFormat.format(pointerRa / 1000.0D) + "k", textX, textYBase);
				textX += 72;
			} else if (pointerRa > 1000.0D) {
				graphics.drawString(" ra: " + shortFormat.format(pointerRa / 1000.0D) + "k", textX, textYBase);
				textX += 72;
			} else {
				graphics.drawString(" ra: " + valueFormat.format(pointerRa), textX, textYBase);
				textX += 72;
			}
			
			// 62832 is 2π times 10 kHz, and the capacitance is Cgk plus the Miller term Mu * Cgp.
			// With 3 pF, Mu 10 and 1.4 pF that gives 17 pF, shown as about 936k.
			graphics.drawString(" Zin       : " + formatValue(1.0D / (62832.0D * (this.ccg + pointerMu * this.cgp) * 1000.0D)) + "k", textX, textYBase);
			graphics.setFont(this.smallFont);
			graphics.drawString("10khz", textX + 22, textYBase + 5);
			graphics.setFont(this.plainFont);
		} else {
			graphics.drawString("no mouse pos data in Blend mode yet", textX, textYBase);
		}
		
	}

	/**
	 * Sets the enable checked.
	 *
	 * @param checked
	 *            the new enable checked
	 */
	public static void setXyGrid(boolean checked) {
		// xyGridCheckBox must already have been created; the static flag is set after the box is
		// updated.
		xyGridCheckBox.setSelected(checked);
		xyGridOn = checked;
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
			new Panel().setBackground(panelColor);
			String helpText = helpText();
			TextArea textArea = new TextArea(helpText);
			textArea.setEditable(false);
			textArea.setFont(new Font("monospaced", Font.PLAIN, 12));
			dialog.add(textArea, "Center");
			dialog.setLocationRelativeTo(this.frame);
			// This call comes after setLocationRelativeTo and overrides it, so the dialog ends up
			// 100 px right of and below the frame's corner.
			dialog.setLocation(this.frame.getX() + 100, this.frame.getY() + 100);
			dialog.setSize(540, frameHeight);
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
		this.colorBeforeEdit = target.getForeground();
		// The chooser and its modal dialog are built once and reused for every preset. This method
		// does not show the dialog.
		if (this.colorChooser == null) {
			this.colorChooser = new JColorChooser();
			this.colorChooser.setPreviewPanel(new JPanel());
			this.colorChooser.getSelectionModel().addChangeListener(new ColorChangeListener(this));
			this.colorChooserDialog = JColorChooser.createDialog(null, "Adjust This Preset Color", true, this.colorChooser,
					new ColorOkAction(this), new ColorCancelAction(this));
			this.colorChooserDialog.setSize(430, 200);
		}
		this.colorChooser.setColor(this.colorBeforeEdit);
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
					printWriter.println(new StringBuilder("      X: (' ',0,0,").append(voltageGridStep).append(",")
							.append(this.maxVoltage).append(")").toString());
					line = new StringBuilder("      Amps: ('m',0,0,0,0,").append(currentGridStep).append(",")
							.append(this.ipMax).append(")").toString();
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
	 * Solves the model for the grid voltage at the given plate current and plate voltage.
	 *
	 * @param plateCurrent
	 *            the plate current
	 * @param plateVoltage
	 *            the plate voltage
	 * @return the grid voltage
	 */
	private final double solveGridVoltage(double plateCurrent, double plateVoltage) {
		// The numerator removes a grid-voltage-proportional part scaled by klam and
		// divides by (1 + klamg·plateVoltage), then by kinkFactor at the quiescent
		// grid voltage.
		double divisor = (plateCurrent - this.klam * plateVoltage) / (1.0 + this.klamg * plateVoltage)
				/ kinkFactor(plateVoltage, this.vgQui);
		double kneeValue = kneeFactor(plateVoltage);
		// Flooring the kneeValue at 0.001 keeps the next division finite when kneeFactor
		// returns zero or a negative value.
		if (kneeValue < 0.001) {
			kneeValue = 0.001; // avoid dividing by zero
		}
		divisor /= kneeValue;
		// With ultraLinear set, the voltage moves by ul times the offset from
		// vpQui; for example, 300 + 0.43·(320 − 300) = 308.6. Otherwise the fixed
		// eg2 is used.
		double screenVoltage = this.ultraLinear
				? this.vpQui
						+ this.ul * (plateVoltage - this.vpQui)
				: this.eg2;
		double envelope = Math.exp(Math.pow(this.kg1 / 2.0, 1.0 / this.ex)
				* Math.pow(divisor, 1.0 / this.ex) * this.kp / screenVoltage);
		// kvb keeps the root above zero even at zero plate voltage; at 300 V it gives
		// sqrt(12 + 90000) ≈ 300.02.
		double denom = Math.sqrt(this.kvb + screenVoltage * screenVoltage);
		double offsetTerm = this.kp / this.mu + this.vct * this.kp / denom;
		double gridTerm = this.kp / denom;
		offsetTerm = Math.exp(offsetTerm);
		gridTerm = Math.exp(gridTerm);
		// Math.log(gridTerm) gives back kp/denom, about 18.77/300.02 ≈ 0.0626 at 300 V. If
		// envelope is at most 1, the logarithm yields NaN or −Infinity, which callers must screen.
		double result = Math.log((envelope - 1.0) / offsetTerm) / Math.log(gridTerm);
		if (this.localNfb) {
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
		final double delta = 0.001;
		pointerVp = fromScreenX(xScreen);
		pointerIp = fromScreenY(yScreen);
		// The range tests reject both infinities and NaN, because any comparison with NaN is
		// false. The statics below are updated and a repaint is requested only for a finite
		// solution.
		if ((pointerVg = solveGridVoltage(pointerIp, pointerVp)) != Double.NaN
				&& pointerVg < Double.MAX_VALUE && pointerVg > -Double.MAX_VALUE) {
			// This is a central difference with a 1 mV step on the second argument of modelPlateCurrent:
			// (f(v + 0.001) − f(v − 0.001)) / 0.002.
			pointerGm = (modelPlateCurrent(pointerVp, pointerVg + delta)
					- modelPlateCurrent(pointerVp, pointerVg - delta)) / (delta * 2.0);
			// This is the reciprocal of the central difference on the first argument, so
			// pointerMu is the product of the two slopes.
			pointerRa = (delta * 2.0) / (modelPlateCurrent(pointerVp + delta, pointerVg)
					- modelPlateCurrent(pointerVp - delta, pointerVg));
			pointerMu = pointerGm * pointerRa;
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
		if (nfbScrollBar != null) {
			// The bar goes back to its starting value 100 each time a new base value is stored
			// below.
			nfbScrollBar.setValue(100);
		}
		this.nfb = nfb;
		this.nfbSaved = this.nfb;
		if (nfbField != null) {
			nfbField.setText(formatValue(nfb));
			nfbField.setBackground(Color.white);
		}
	}

	/**
	 * Builds the nfb controls.
	 */
	private void buildNfbControls() {
		// Both names refer to the same panel.
		Panel panel = this.nfbPanel;
		Panel sliderPanel = this.nfbPanel;
		// The controls are static, so they are built only by the first call across all instances.
		// Later calls only switch them on or off.
		if (nfbScrollBar == null) {
			settings.put("NFB", new Integer(16));
			nfbLabel = new JLabel("NFB", JLabel.LEFT);
			nfbLabel.setBounds(8, 10, 60, 20);
			nfbLabel.setFont(this.plainFont);
			nfbLabel.setToolTipText(null);
			(nfbField = new JTextField(formatValue(this.nfb), 6)).setBounds(66, 10, 60, 20);
			(nfbField).addActionListener(this);
			(nfbField).setDisabledTextColor(Color.gray);
			(nfbField).addFocusListener(this.fieldFocusHandler);
			(nfbField).addKeyListener(this.keyHandler);
			(nfbField).addMouseWheelListener(new NfbFieldWheelListener(this));
			(nfbField).addMouseListener(this.fieldMouseHandler);
			(nfbField).setName("NFB");
			(nfbScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250)).setBounds(130, 10, 270, 20);
			nfbScrollBar.addAdjustmentListener(this);
			nfbScrollBar.addMouseWheelListener(new NfbScrollWheelListener(this));
			nfbScrollBar.addMouseListener(this.sliderMouseHandler);
			registerSliderId(nfbScrollBar, 16);
			panel.add(nfbLabel);
			panel.add(nfbField);
			sliderPanel.add(nfbScrollBar);
		}
		if (this.localNfb) {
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
	 * Sets EG2, the fixed screen voltage.
	 *
	 * @param value
	 *            the screen voltage
	 */
	public final void setEg2(double value) {
		if (eg2Slider != null) {
			eg2Slider.setValue(100);
		}
		this.eg2 = value;
		this.eg2Saved = this.eg2;
		if (eg2Field != null) {
			eg2Field.setText(formatValue(value));
			eg2Field.setBackground(Color.white);
		}
	}

	/**
	 * Sets the coefficient by which the plate voltage follows the given voltage.
	 *
	 * @param value
	 *            the coefficient
	 */
	public final void setUl(double value) {
		if (ulSlider != null) {
			ulSlider.setValue(100);
		}
		this.ul = value;
		this.ulSaved = this.ul;
		if (ulField != null) {
			ulField.setText(formatValue(value));
			ulField.setBackground(Color.white);
		}
	}

	/**
	 * Sets K_asym, the asymmetry of the push-pull pair.
	 *
	 * @param value
	 *            the K_asym value
	 */
	public final void setKAsym(double value) {
		if (kAsymSlider != null) {
			kAsymSlider.setValue(100);
		}
		this.kAsym = value;
		this.kAsymSaved = this.kAsym;
		if (kAsymField != null) {
			kAsymField.setText(formatValue(value));
			kAsymField.setBackground(Color.white);
		}
	}

	/**
	 * Sets IGEX, the grid current exponent.
	 *
	 * @param value
	 *            the IGEX value
	 */
	public final void setIgex(double value) {
		if (igexSlider != null) {
			igexSlider.setValue(100);
		}
		this.igex = value;
		this.igexSaved = this.igex;
		if (igexField != null) {
			igexField.setText(formatValue(value));
			igexField.setBackground(Color.white);
		}
	}

	/**
	 * Sets IGC.
	 *
	 * @param value
	 *            the IGC value
	 */
	public final void setIgc(double value) {
		if (igcSlider != null) {
			igcSlider.setValue(100);
		}
		this.igc = value;
		this.igcSaved = this.igc;
		if (igcField != null) {
			igcField.setText(formatValue(value));
			igcField.setBackground(Color.white);
		}
	}

	/**
	 * Sets IGB.
	 *
	 * @param value
	 *            the IGB value
	 */
	public final void setIgb(double value) {
		if (igbSlider != null) {
			igbSlider.setValue(100);
		}
		this.igb = value;
		this.igbSaved = this.igb;
		if (igbField != null) {
			igbField.setText(formatValue(value));
			igbField.setBackground(Color.white);
		}
	}

	/**
	 * Sets IGA.
	 *
	 * @param value
	 *            the IGA value
	 */
	public final void setIga(double value) {
		if (igaSlider != null) {
			igaSlider.setValue(100);
		}
		this.iga = value;
		this.igaSaved = this.iga;
		if (igaField != null) {
			igaField.setText(formatValue(value));
			igaField.setBackground(Color.white);
		}
	}

	/**
	 * Sets VGOFF, the grid voltage offset of the grid current model.
	 *
	 * @param value
	 *            the VGOFF value
	 */
	public final void setVgoff(double value) {
		if (vgoffSlider != null) {
			vgoffSlider.setValue(100);
		}
		this.vgoff = value;
		this.vgoffSaved = this.vgoff;
		if (vgoffField != null) {
			vgoffField.setText(formatValue(value));
			vgoffField.setBackground(Color.white);
		}
	}

  // Creates the grid-current parameter rows on first use and enables them
  // only while editing is allowed and the grid-current model is active.
  private void buildGridCurrentRows()
  {
    // Both names refer to gridCurrentPanel, so labels, fields and bars all land on one panel.
    // gridCurrentPanel must be set before the first call, or the first add throws a
    // NullPointerException.
    Panel panel = gridCurrentPanel;
    Panel sliderPanel = gridCurrentPanel;

    int row = 0;
    // Rows are built only while their bar is still null. Later calls, from any instance, skip
    // construction and just refresh the enabled state below. A new instance's own igex,
    // igc and other values never reach fields that already exist.
    if (vgoffSlider == null) {
      // The field gets the same name as this cache key, so a component's name maps to the id 24,
      // which is also handed to registerSliderId. Keys and ids must stay paired across all three
      // uses.
      settings.put("VGOFF", new Integer(24));
      // Alignment 2 is SwingConstants.LEFT.
      vgoffLabel = new JLabel("VGOFF", JLabel.LEFT);
      vgoffLabel.setBounds(8, 10 + row, 60, 20);
      vgoffLabel.setFont(plainFont);
      vgoffLabel.setToolTipText("SPICE model parameter \"VGOFF\"");
      vgoffField = new JTextField(formatValue(vgoff), 6);
      vgoffField.setBounds(66, 10 + row, 60, 20);
      vgoffField.addActionListener(this);
      // Gray text marks the field as disabled when the grid-current conditions are not met.
      vgoffField.setDisabledTextColor(Color.gray);
      vgoffField.addFocusListener(this.fieldFocusHandler);
      vgoffField.addKeyListener(this.keyHandler);
      vgoffField.addMouseWheelListener(new VgoffFieldWheelListener(this));
      vgoffField.addMouseListener(this.fieldMouseHandler);
      vgoffField.setName("VGOFF");
      // The bar is horizontal (0) and starts at 100, with extent 7 and range 5 to 250. Its value
      // therefore runs only from 5 to 243 (250 minus 7). The setters below treat 100 as the
      // resting position.
      vgoffSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
      vgoffSlider.setBounds(130, 10 + row, 270, 20);
      // Each newly built row moves the next one down 21 px, starting at y = 10. The five rows sit
      // at y = 10, 31, 52, 73 and 94. The offset grows only when a row is actually built.
      row += 21;
      vgoffSlider.addAdjustmentListener(this);
      vgoffSlider.addMouseWheelListener(new VgoffBarWheelListener(this));
      vgoffSlider.addMouseListener(this.sliderMouseHandler);
      registerSliderId(vgoffSlider, 24);
      panel.add(vgoffLabel);
      panel.add(vgoffField);
      sliderPanel.add(vgoffSlider);
    }
    // All three conditions are checked on every call, including when the row already exists.
    // Calling this method again after changing canEdit(), showGridCurrent or gridCurrentLevel2
    // updates the label, field and bar together.
    if ((canEdit()) && (showGridCurrent) && (gridCurrentLevel2)) {
      vgoffSlider.setEnabled(true);
      vgoffField.setEnabled(true);
      vgoffLabel.setEnabled(true);
    } else {
      vgoffSlider.setEnabled(false);
      vgoffField.setEnabled(false);
      vgoffLabel.setEnabled(false);
    }

    if (igaSlider == null) {
      settings.put("IGA", new Integer(23));
      igaLabel = new JLabel("IGA", JLabel.LEFT);
      igaLabel.setBounds(8, 10 + row, 60, 20);
      igaLabel.setFont(plainFont);
      igaLabel.setToolTipText("SPICE model parameter \"IGA\"");
      igaField = new JTextField(formatValue(iga), 6);
      igaField.setBounds(66, 10 + row, 60, 20);
      igaField.addActionListener(this);
      igaField.setDisabledTextColor(Color.gray);
      igaField.addFocusListener(this.fieldFocusHandler);
      igaField.addKeyListener(this.keyHandler);
      igaField.addMouseWheelListener(new IgaFieldWheelListener(this));
      igaField.addMouseListener(this.fieldMouseHandler);
      igaField.setName("IGA");
      igaSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
      igaSlider.setBounds(130, 10 + row, 270, 20);
      row += 21;
      igaSlider.addAdjustmentListener(this);
      igaSlider.addMouseWheelListener(new IgaBarWheelListener(this));
      igaSlider.addMouseListener(this.sliderMouseHandler);
      registerSliderId(igaSlider, 23);
      panel.add(igaLabel);
      panel.add(igaField);
      sliderPanel.add(igaSlider);
    }
    if ((canEdit()) && (showGridCurrent) && (gridCurrentLevel2)) {
      igaSlider.setEnabled(true);
      igaField.setEnabled(true);
      igaLabel.setEnabled(true);
    } else {
      igaSlider.setEnabled(false);
      igaField.setEnabled(false);
      igaLabel.setEnabled(false);
    }

    if (igbSlider == null) {
      settings.put("IGB", new Integer(22));
      igbLabel = new JLabel("IGB", JLabel.LEFT);
      igbLabel.setBounds(8, 10 + row, 60, 20);
      igbLabel.setFont(plainFont);
      igbLabel.setToolTipText("SPICE model parameter \"IGB\"");
      igbField = new JTextField(formatValue(igb), 6);
      igbField.setBounds(66, 10 + row, 60, 20);
      igbField.addActionListener(this);
      igbField.setDisabledTextColor(Color.gray);
      igbField.addFocusListener(this.fieldFocusHandler);
      igbField.addKeyListener(this.keyHandler);
      igbField.addMouseWheelListener(new IgbFieldWheelListener(this));
      igbField.addMouseListener(this.fieldMouseHandler);
      igbField.setName("IGB");
      igbSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
      igbSlider.setBounds(130, 10 + row, 270, 20);
      row += 21;
      igbSlider.addAdjustmentListener(this);
      igbSlider.addMouseWheelListener(new SliderWheelIgbListener(this));
      igbSlider.addMouseListener(this.sliderMouseHandler);
      registerSliderId(igbSlider, 22);
      panel.add(igbLabel);
      panel.add(igbField);
      sliderPanel.add(igbSlider);
    }
    if ((canEdit()) && (showGridCurrent) && (gridCurrentLevel2)) {
      igbSlider.setEnabled(true);
      igbField.setEnabled(true);
      igbLabel.setEnabled(true);
    } else {
      igbSlider.setEnabled(false);
      igbField.setEnabled(false);
      igbLabel.setEnabled(false);
    }

    if (igcSlider == null) {
      settings.put("IGC", new Integer(21));
      igcLabel = new JLabel("IGC", JLabel.LEFT);
      igcLabel.setBounds(8, 10 + row, 60, 20);
      igcLabel.setFont(plainFont);
      igcLabel.setToolTipText("SPICE model parameter \"IGC\"");
      igcField = new JTextField(formatValue(igc), 6);
      igcField.setBounds(66, 10 + row, 60, 20);
      igcField.addActionListener(this);
      igcField.setDisabledTextColor(Color.gray);
      igcField.addFocusListener(this.fieldFocusHandler);
      igcField.addKeyListener(this.keyHandler);
      igcField.addMouseWheelListener(new ZoomWheelIgcListener(this));
      igcField.addMouseListener(this.fieldMouseHandler);
      igcField.setName("IGC");
      igcSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
      igcSlider.setBounds(130, 10 + row, 270, 20);
      row += 21;
      igcSlider.addAdjustmentListener(this);
      igcSlider.addMouseWheelListener(new SliderWheelIgcListener(this));
      igcSlider.addMouseListener(this.sliderMouseHandler);
      registerSliderId(igcSlider, 21);
      panel.add(igcLabel);
      panel.add(igcField);
      sliderPanel.add(igcSlider);
    }
    if ((canEdit()) && (showGridCurrent) && (gridCurrentLevel2)) {
      igcSlider.setEnabled(true);
      igcField.setEnabled(true);
      igcLabel.setEnabled(true);
    } else {
      igcSlider.setEnabled(false);
      igcField.setEnabled(false);
      igcLabel.setEnabled(false);
    }

    if (igexSlider == null) {
      settings.put("IGEX", new Integer(20));
      igexLabel = new JLabel("IGEX", JLabel.LEFT);
      igexLabel.setBounds(8, 10 + row, 60, 20);
      igexLabel.setFont(plainFont);
      igexLabel.setToolTipText("SPICE model parameter \"IGEX\"");
      igexField = new JTextField(formatValue(igex), 6);
      igexField.setBounds(66, 10 + row, 60, 20);
      igexField.addActionListener(this);
      igexField.setDisabledTextColor(Color.gray);
      igexField.addFocusListener(this.fieldFocusHandler);
      igexField.addKeyListener(this.keyHandler);
      igexField.addMouseWheelListener(new ZoomWheelIgexListener(this));
      igexField.addMouseListener(this.fieldMouseHandler);
      igexField.setName("IGEX");
      igexSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
      // No row increment follows, because IGEX is the last row placed.
      igexSlider.setBounds(130, 10 + row, 270, 20);
      igexSlider.addAdjustmentListener(this);
      igexSlider.addMouseWheelListener(new SliderWheelIgexListener(this));
      igexSlider.addMouseListener(this.sliderMouseHandler);
      registerSliderId(igexSlider, 20);
      panel.add(igexLabel);
      panel.add(igexField);
      sliderPanel.add(igexSlider);
    }
    if ((canEdit()) && (showGridCurrent) && (gridCurrentLevel2)) {
      igexSlider.setEnabled(true);
      igexField.setEnabled(true);
      igexLabel.setEnabled(true);
    } else {
      igexSlider.setEnabled(false);
      igexField.setEnabled(false);
      igexLabel.setEnabled(false);
    }
  }

  /**
   * Like the setters below, this stores the value and its base, puts the value in the field with a
   * white background, and returns the bar to 100. It can run before the widgets exist: null
   * widgets are skipped, and only the value and base change.
   */
  public final void setVpQui(double value) {
    if (vpQuiSlider != null) {
      vpQuiSlider.setValue(100);
    }
    this.vpQui = value;
    this.vpQuiSaved = this.vpQui;
    if (vpQuiField != null) {
      vpQuiField.setText(formatValue(this.vpQui));
      vpQuiField.setBackground(Color.white);
    }
    // Vp_MAX is sent as twice the stored value, formatted by StringBuilder. A value of 300 is sent
    // as "600.0". Nothing is sent unless pushPull is true.
    if (this.pushPull) setParam("Vp_MAX", new StringBuilder().append(2.0D * this.vpQui).toString());
  }

  public final void setVgQui(double value) {
    if (vgQuiSlider != null)
      vgQuiSlider.setValue(100);
    this.vgQui = value;
    this.vgQuiSaved = this.vgQui;
    if (vgQuiField != null) {
      vgQuiField.setText(formatValue(this.vgQui));
      vgQuiField.setBackground(Color.white);
    }
  }

  public final void setVinAmplitude(double value) {
    if (vinAmplitudeSlider != null)
      vinAmplitudeSlider.setValue(100);
    this.vinAmplitude = value;
    this.vinAmplitudeSaved = this.vinAmplitude;
    if (vinAmplitudeField != null) {
      vinAmplitudeField.setText(formatValue(this.vinAmplitude));
      vinAmplitudeField.setBackground(Color.white);
    }
  }

  public final void setRp(double value) {
    if (rpSlider != null)
      rpSlider.setValue(100);
    this.rp = value;
    this.rpSaved = this.rp;
    if (rpField != null) {
      rpField.setText(formatValue(this.rp));
      rpField.setBackground(Color.white);
    }
  }

  public final void setPMax(double value) {
    if (pMaxSlider != null)
      pMaxSlider.setValue(100);
    this.pMax = value;
    this.pMaxSaved = this.pMax;
    if (pMaxField != null) {
      pMaxField.setText(formatValue(this.pMax));
      pMaxField.setBackground(Color.white);
    }
  }

  public final void setKnsr(double value) {
    if (knsrSlider != null)
      knsrSlider.setValue(100);
    this.knsr = value;
    this.knsrSaved = this.knsr;
    if (knsrField != null) {
      knsrField.setText(formatValue(this.knsr));
      knsrField.setBackground(Color.white);
    }
  }

  /**
   * Sets the value and its base, then raises the value to at least knpl. With knpl
   * at 50, setKnpr(40) leaves knpr at 50, while knprSaved keeps 40. The clamp writes to
   * knprField without a null check, so that field must exist whenever the clamp fires.
   */
  public final void setKnpr(double value) {
    if (knprSlider != null) {
      knprSlider.setValue(100);
    }
    this.knpr = value;
    this.knprSaved = this.knpr;
    if (knprField != null) {
      knprField.setText(formatValue(this.knpr));
      knprField.setBackground(Color.white);
    }
    // Keep this value from dropping below the one set by setKnpl.
    if (this.knpr < this.knpl)
      knprField.setText(formatValue(this.knpr = this.knpl));
  }

  public final void setKnsl(double value) {
    if (knslSlider != null)
      knslSlider.setValue(100);
    this.knsl = value;
    this.knslSaved = this.knsl;
    if (knslField != null) {
      knslField.setText(formatValue(this.knsl));
      knslField.setBackground(Color.white);
    }
  }

  /**
   * Sets the value and its base, then lowers the value to at most knpr. With knpr
   * at 120, setKnpl(130) leaves knpl at 120, while knplSaved keeps 130. The clamp writes
   * to knplField without a null check.
   */
  public final void setKnpl(double value) {
    if (knplSlider != null)
      knplSlider.setValue(100);
    this.knpl = value;
    this.knplSaved = this.knpl;
    if (knplField != null) {
      knplField.setText(formatValue(this.knpl));
      knplField.setBackground(Color.white);
    }
    // Keep this value from rising above the one set by setKnpr.
    if (this.knpl > this.knpr)
      knplField.setText(formatValue(this.knpl = this.knpr));
  }

  public final void setKng(double value) {
    if (kngSlider != null)
      kngSlider.setValue(100);
    this.kng = value;
    this.kngSaved = this.kng;
    if (kngField != null) {
      kngField.setText(formatValue(this.kng));
      kngField.setBackground(Color.white);
    }
  }

  public final void setKnk(double value) {
    if (knkSlider != null)
      knkSlider.setValue(100);
    this.knk = value;
    this.knkSaved = this.knk;
    if (knkField != null) {
      knkField.setText(formatValue(this.knk));
      knkField.setBackground(Color.white);
    }
  }

	    
    // Each row holds a label, a text field and a slider; rows are stacked 21 px apart.
    private void buildKinkRows()
    {
        // Both names refer to kinkPanel, so labels, fields and sliders all go into that one
        // panel.
        Panel panel =  kinkPanel;
        Panel sliderPanel = kinkPanel;
        // When all six rows are built in one call, they sit at y = 10, 31, 52, 73, 94 and 115 (KNK
        // to KNSR).
        int rowY = 10;
    	// The row widgets are static, so this block runs only while the slider is still null. A
    	// later call, even from another instance, reuses the existing widgets and only repeats the
    	// enable step below.
    	if(knkSlider == null)
        {
            // The cache key, the field's setName value and the number passed to registerSliderId
            // belong to the same row. Change all three together.
            settings.put("KNK", new Integer(35));
            // Alignment 2 is SwingConstants.LEFT.
            knkLabel = new JLabel("KNK", JLabel.LEFT);
            knkLabel.setBounds(8, rowY, 60, 20);
            knkLabel.setFont(plainFont);
            knkLabel.setToolTipText("<html>Tetrode 'kink' amount portion proportional to plate current<br>Note: what gets subtracted from Ip, gets added to Ig2...</html>");
            // The field starts out showing this instance's default. The widget is static, so the
            // default of whichever instance builds the row first is the one shown.
            knkField = new JTextField(formatValue(knk), 6);
            knkField.setBounds(66, rowY, 60, 20);
            knkField.addActionListener(this);
            knkField.setDisabledTextColor(Color.gray);
            knkField.addFocusListener(fieldFocusHandler);
            knkField.addKeyListener(keyHandler);
            knkField.addMouseWheelListener(new ZoomWheelKnkListener(this));
            knkField.addMouseListener(fieldMouseHandler);
            knkField.setName("KNK");
            // Arguments: horizontal orientation, value 100, extent 7, minimum 5, maximum 250. The
            // user can therefore reach 5 to 243 (250 - 7). The setters below move sliders back to
            // 100.
            knkSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
            knkSlider.setBounds(130, rowY, 270, 20);
            // rowY advances only when a row is actually created here.
            rowY += 21;
            knkSlider.addAdjustmentListener(this);
            knkSlider.addMouseWheelListener(new SliderWheelKnkListener(this));
            knkSlider.addMouseListener(sliderMouseHandler);
            registerSliderId(knkSlider, 35);
            panel.add(knkLabel);
            panel.add(knkField);
            sliderPanel.add(knkSlider);
        }
        // This step runs on every call, not just when the row is created, so calling the method
        // again brings the row in line with the current canEdit() result.
        if(canEdit())
        {
            knkSlider.setEnabled(true);
            knkField.setEnabled(true);
            knkLabel.setEnabled(true);
        } else
        {
            knkSlider.setEnabled(false);
            knkField.setEnabled(false);
            knkLabel.setEnabled(false);
        }
        if(kngSlider == null)
        {
            settings.put("KNG", new Integer(34));
            kngLabel = new JLabel("KNG", JLabel.LEFT);
            kngLabel.setBounds(8, rowY, 60, 20);
            kngLabel.setFont(plainFont);
            kngLabel.setToolTipText("<html>Tetrode 'kink'amount portion proportional to negative Vg<br>Hint: to define cerain negative bias threshold Vt for this, set KNK  -10 * KNG<br>Example: to have the kink to grow on curves with bias > -10V:  KNK = -10 * KNG</html>");
            kngField = new JTextField(formatValue(kng), 6);
            kngField.setBounds(66, rowY, 60, 20);
            kngField.addActionListener(this);
            kngField.setDisabledTextColor(Color.gray);
            kngField.addFocusListener(fieldFocusHandler);
            kngField.addKeyListener(keyHandler);
            kngField.addMouseWheelListener(new ZoomWheelKngListener(this));
            kngField.addMouseListener(fieldMouseHandler);
            kngField.setName("KNG");
            kngSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
            kngSlider.setBounds(130, rowY, 270, 20);
            rowY += 21;
            kngSlider.addAdjustmentListener(this);
            kngSlider.addMouseWheelListener(new SliderWheelKngListener(this));
            kngSlider.addMouseListener(sliderMouseHandler);
            registerSliderId(kngSlider, 34);
            panel.add(kngLabel);
            panel.add(kngField);
            sliderPanel.add(kngSlider);
        }
        if(canEdit())
        {
            kngSlider.setEnabled(true);
            kngField.setEnabled(true);
            kngLabel.setEnabled(true);
        } else
        {
            kngSlider.setEnabled(false);
            kngField.setEnabled(false);
            kngLabel.setEnabled(false);
        }
       
        if(knplSlider == null)
        {
            settings.put("KNPL", new Integer(33));
            knplLabel = new JLabel("KNPL", JLabel.LEFT);
            knplLabel.setBounds(8, rowY, 60, 20);
            knplLabel.setFont(plainFont);
            knplLabel.setToolTipText("<html>Vp where the dip starts</html>");
            knplField = new JTextField(formatValue(knpl), 6);
            knplField.setBounds(66, rowY, 60, 20);
            knplField.addActionListener(this);
            knplField.setDisabledTextColor(Color.gray);
            knplField.addFocusListener(fieldFocusHandler);
            knplField.addKeyListener(keyHandler);
            knplField.addMouseWheelListener(new ZoomWheelKnplListener(this));
            knplField.addMouseListener(fieldMouseHandler);
            knplField.setName("KNPL");
            knplSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
            knplSlider.setBounds(130, rowY, 270, 20);
            rowY += 21;
            knplSlider.addAdjustmentListener(this);
            knplSlider.addMouseWheelListener(new SliderWheelKnplListener(this));
            knplSlider.addMouseListener(sliderMouseHandler);
            registerSliderId(knplSlider, 33);
            panel.add(knplLabel);
            panel.add(knplField);
            sliderPanel.add(knplSlider);
        }
        if(canEdit())
        {
            knplSlider.setEnabled(true);
            knplField.setEnabled(true);
            knplLabel.setEnabled(true);
        } else
        {
            knplSlider.setEnabled(false);
            knplField.setEnabled(false);
            knplLabel.setEnabled(false);
        }
        
        if(knprSlider == null)
        {
            settings.put("KNPR", new Integer(31));
            knprLabel = new JLabel("KNPR", JLabel.LEFT);
            knprLabel.setBounds(8, rowY, 60, 20);
            knprLabel.setFont(plainFont);
            knprLabel.setToolTipText("<html>left-side slope of the dip (usually shallow)</html>");
            knprField = new JTextField(formatValue(knpr), 6);
            knprField.setBounds(66, rowY, 60, 20);
            knprField.addActionListener(this);
            knprField.setDisabledTextColor(Color.gray);
            knprField.addFocusListener(fieldFocusHandler);
            knprField.addKeyListener(keyHandler);
            knprField.addMouseWheelListener(new ZoomWheelKnprListener(this));
            knprField.addMouseListener(fieldMouseHandler);
            knprField.setName("KNPR");
            knprSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
            knprSlider.setBounds(130, rowY, 270, 20);
            rowY += 21;
            knprSlider.addAdjustmentListener(this);
            knprSlider.addMouseWheelListener(new SliderWheelKnprListener(this));
            knprSlider.addMouseListener(sliderMouseHandler);
            registerSliderId(knprSlider, 31);
            panel.add(knprLabel);
            panel.add(knprField);
            sliderPanel.add(knprSlider);
        }
        if(canEdit())
        {
            knprSlider.setEnabled(true);
            knprField.setEnabled(true);
            knprLabel.setEnabled(true);
        } else
        {
            knprSlider.setEnabled(false);
            knprField.setEnabled(false);
            knprLabel.setEnabled(false);
        }
        
        if(knslSlider == null)
        {
            settings.put("KNSL", new Integer(32));
            knslLabel = new JLabel("KNSL", JLabel.LEFT);
            knslLabel.setBounds(8, rowY, 60, 20);
            knslLabel.setFont(plainFont);
            knslLabel.setToolTipText("<html>Vp where the dip ends</html>");
            knslField = new JTextField(formatValue(knsl), 6);
            knslField.setBounds(66, rowY, 60, 20);
            knslField.addActionListener(this);
            knslField.setDisabledTextColor(Color.gray);
            knslField.addFocusListener(fieldFocusHandler);
            knslField.addKeyListener(keyHandler);
            knslField.addMouseWheelListener(new ZoomWheelKnslListener(this));
            knslField.addMouseListener(fieldMouseHandler);
            knslField.setName("KNSL");
            knslSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
            knslSlider.setBounds(130, rowY, 270, 20);
            rowY += 21;
            knslSlider.addAdjustmentListener(this);
            knslSlider.addMouseWheelListener(new SliderWheelKnslListener(this));
            knslSlider.addMouseListener(sliderMouseHandler);
            registerSliderId(knslSlider, 32);
            panel.add(knslLabel);
            panel.add(knslField);
            sliderPanel.add(knslSlider);
        }
        if(canEdit())
        {
            knslSlider.setEnabled(true);
            knslField.setEnabled(true);
            knslLabel.setEnabled(true);
        } else
        {
            knslSlider.setEnabled(false);
            knslField.setEnabled(false);
            knslLabel.setEnabled(false);
        }
        
        if(knsrSlider == null)
        {
            settings.put("KNSR", new Integer(30));
            knsrLabel = new JLabel("KNSR", JLabel.LEFT);
            knsrLabel.setBounds(8, rowY, 60, 20);
            knsrLabel.setFont(plainFont);
            knsrLabel.setToolTipText(
                    "<html>right-side slope of the dip (often shallow but sometimes can be steep)</html>");
            knsrField = new JTextField(formatValue(knsr), 6);
            knsrField.setBounds(66, rowY, 60, 20);
            knsrField.addActionListener(this);
            knsrField.setDisabledTextColor(Color.gray);
            knsrField.addFocusListener(fieldFocusHandler);
            knsrField.addKeyListener(keyHandler);
            knsrField.addMouseWheelListener(new ZoomWheelKnsrListener(this));
            knsrField.addMouseListener(fieldMouseHandler);
            knsrField.setName("KNSR");
            // This is the last row, so rowY is not advanced after it.
            knsrSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
            knsrSlider.setBounds(130, rowY, 270, 20);
            knsrSlider.addAdjustmentListener(this);
            knsrSlider.addMouseWheelListener(new SliderWheelKnsrListener(this));
            knsrSlider.addMouseListener(sliderMouseHandler);
            registerSliderId(knsrSlider, 30);
            panel.add(knsrLabel);
            panel.add(knsrField);
            sliderPanel.add(knsrSlider);
        }
        if(canEdit())
        {
            knsrSlider.setEnabled(true);
            knsrField.setEnabled(true);
            knsrLabel.setEnabled(true);
        } else
        {
            knsrSlider.setEnabled(false);
            knsrField.setEnabled(false);
            knsrLabel.setEnabled(false);
        }
       
    }
     
    /**
     * The setters below share one pattern. If the slider exists, it first goes back to 100. Each
     * then stores the value as both the default and its base copy. If the text field exists, it
     * shows the new value on a white background. The null checks let a setter run before the widgets are built,
     * and then only the two doubles change.
     */
    public final void setKb4(double value){
		if(kb4Slider !=null) 
			kb4Slider.setValue(100);
    	kb4 = value;
		this.kb4Saved = kb4;
		if(kb4Field!=null) {
			kb4Field.setText(formatValue(kb4));
			kb4Field.setBackground(Color.white);
		}
    }
    
    /**
     * Same pattern as setKb4, for the kb3 field and slider.
     */
    public final void setKb3(double value) {
		if(kb3Slider !=null) {
			kb3Slider.setValue(100);
		}
    	kb3 = value;
		kb3Saved = kb3;
		if(kb3Field!=null) {
			kb3Field.setText(formatValue(kb3));
			kb3Field.setBackground(Color.white);
		}
    }
    
    /**
     * Same pattern, for kb2Field and kb2Slider.
     */
    public final void setKb2(double value) {
		if(kb2Slider !=null) 
			kb2Slider.setValue(100);
    	kb2 = value;
		kb2Saved = kb2;
		if(kb2Field!=null) {
			kb2Field.setText(formatValue(kb2));
			kb2Field.setBackground(Color.white);
		}
	}
    
    /**
     * Same pattern, for kb1Field and kb1Slider.
     */
    public final void setKb1(double value) {
		if(kb1Slider !=null) 
			kb1Slider.setValue(100);
    	kb1 = value;
		kb1Saved = kb1;
		if(kb1Field!=null) {
			kb1Field.setText(formatValue(kb1));
			kb1Field.setBackground(Color.white);
		}
	}
    
    /**
     * Same pattern, for kvbgiField and kvbgiSlider.
     */
    public final void setKvbgi(double value) {
		if(kvbgiSlider !=null) 
			kvbgiSlider.setValue(100);
    	kvbgi = value;
		this.kvbgiSaved = kvbgi;
		if(kvbgiField!=null) {
			kvbgiField.setText(formatValue(kvbgi));
			kvbgiField.setBackground(Color.white);
		}
	}
    
    /**
     * Same pattern, for kvbgField and kvbgSlider.
     */
    public final void setKvbg(double value) {
		if(kvbgSlider !=null) 
			kvbgSlider.setValue(100);
    	kvbg = value;
		this.kvbgSaved = kvbg;
		if(kvbgField!=null) {
			kvbgField.setText(formatValue(kvbg));
			kvbgField.setBackground(Color.white);
		}
	}
    
    /**
     * Same pattern, for kr2Field and kr2Slider.
     */
    public final void setKr2(double value) {
		if(kr2Slider !=null) 
			kr2Slider.setValue(100);
    	kr2 = value;
		this.kr2Saved = kr2;
		if(kr2Field!=null) {
			kr2Field.setText(formatValue(kr2));
			kr2Field.setBackground(Color.white);
		}
	}
    
    /**
     * Same pattern, for kr1Field and kr1Slider.
     */
    public final void setKr1(double value) {
		if(kr1Slider !=null) 
			kr1Slider.setValue(100);
    	kr1 = value;
		this.kr1Saved = kr1;
		if(kr1Field!=null) {
			kr1Field.setText(formatValue(kr1));
			kr1Field.setBackground(Color.white);
		}
	}
    
    /**
     * Same pattern, for kcField and kcSlider.
     */
    public final void setKc(double value) {
		if(kcSlider !=null) 
			kcSlider.setValue(100);
    	kc = value;
		this.kcSaved = kc;
		if(kcField!=null) {
			kcField.setText(formatValue(kc));
			kcField.setBackground(Color.white);
		}
	}
    
    /**
     * Same pattern, for kdField and kdSlider.
     */
    public final void setKd(double value) {
		if(kdSlider !=null) 
			kdSlider.setValue(100);
    	kd = value;
		this.kdSaved = kd;
		if(kdField!=null) {
			kdField.setText(formatValue(kd));
			kdField.setBackground(Color.white);
		}
	}

	static {
		// Runs before any instance exists, so the map is in place before buildAdvancedKneeRows first
		// calls put on it.
		PaintKIP.settings = new Hashtable();
	}

	// Builds the rows of SPICE parameter labels, fields and sliders for the curve shape
	private void buildAdvancedKneeRows() {
		// Each row is built only while its static reference is null, so only the first call
		// creates the widgets and adds them to the panel. Every call, including later ones,
		// re-applies canEdit() to every row.
		Panel container = advancedKneePanel;
		Panel sliderContainer = advancedKneePanel;
		// Rows are 21 px apart and the widgets are 20 px tall. On a first build the rows land at y
		// = 10 (header), 31 KD, 52 KC, 73 KR1, 94 KR2, 115 (header), 136 KVBG, 157 KVBGI, 178 KB1,
		// 199 KB2, 220 KB3, 241 KB4.
		final int rowStep = 21;
		final int boxWidth = 60;
		final int sliderWidth = 270;
		int y = 10;
		// Header rows are guarded by their own label, because they have no bar.
		if (frontSlopeSectionLabel == null) {
			// Alignment 2 is SwingConstants.LEFT.
			frontSlopeSectionLabel = new JLabel("Front slope and knee radius", JLabel.LEFT);
			frontSlopeSectionLabel.setBounds(8, y, 360, 20);
			frontSlopeSectionLabel.setFont(plainFont);
			frontSlopeSectionLabel.setToolTipText("<html>Tip: use these in conjunction with KNEE</html>");
			y += rowStep;
			container.add(frontSlopeSectionLabel);
		}
		// The bar alone is the guard, so the label and field must always be created in the same
		// branch as the bar. Otherwise the enable block below would hit a null.
		if (kdSlider == null) {
			// The map key, the field name and the label text are the same string in every row. The
			// number stored here is also the one passed to registerSliderId for this row's bar, so
			// the two must be changed together.
			settings.put("KD", new Integer(45));
			kdLabel = new JLabel("KD", JLabel.LEFT);
			kdLabel.setBounds(8, y, boxWidth, 20);
			kdLabel.setFont(plainFont);
			kdLabel.setToolTipText("SPICE model parameter \"KD\"");
			// The default is read only when the field is first created. Changing kd
			// afterwards does not update the field text here.
			kdField = new JTextField(formatValue(kd), 6);
			kdField.setBounds(66, y, boxWidth, 20);
			kdField.addActionListener(this);
			// Fields disabled by canEdit() show their text in gray.
			kdField.setDisabledTextColor(Color.gray);
			kdField.addFocusListener(fieldFocusHandler);
			kdField.addKeyListener(keyHandler);
			// The focus, key and mouse handlers are one shared object each, used by every field.
			// The wheel listeners are a separate object per field and per bar.
			kdField.addMouseWheelListener(new ZoomWheelKdListener(this));
			kdField.addMouseListener(fieldMouseHandler);
			kdField.setName("KD");
			// Horizontal bar with value 100, extent 7, min 5 and max 250. The reachable values are
			// therefore 5 to 243, and every bar starts at 100.
			kdSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
			kdSlider.setBounds(130, y, sliderWidth, 20);
			// y moves on only when a row is actually created. On later calls nothing is
			// positioned, so the offset does not matter.
			y += rowStep;
			kdSlider.addAdjustmentListener(this);
			kdSlider.addMouseWheelListener(new SliderWheelKdListener(this));
			kdSlider.addMouseListener(sliderMouseHandler);
			registerSliderId(kdSlider, 45);
			container.add(kdLabel);
			container.add(kdField);
			// sliderContainer is the same panel as container, so bars and fields share one
			// coordinate space.
			sliderContainer.add(kdSlider);
		}
		// Label, field and bar are switched together on every call. This keeps a row from being
		// partly editable.
		if (canEdit()) {
			kdSlider.setEnabled(true);
			kdField.setEnabled(true);
			kdLabel.setEnabled(true);
		} else {
			kdSlider.setEnabled(false);
			kdField.setEnabled(false);
			kdLabel.setEnabled(false);
		}
		if (kcSlider == null) {
			settings.put("KC", new Integer(44));
			kcLabel = new JLabel("KC", JLabel.LEFT);
			kcLabel.setBounds(8, y, boxWidth, 20);
			kcLabel.setFont(plainFont);
			kcLabel.setToolTipText("SPICE model parameter \"KC\"");
			kcField = new JTextField(formatValue(kc), 6);
			kcField.setBounds(66, y, boxWidth, 20);
			kcField.addActionListener(this);
			kcField.setDisabledTextColor(Color.gray);
			kcField.addFocusListener(fieldFocusHandler);
			kcField.addKeyListener(keyHandler);
			kcField.addMouseWheelListener(new ZoomWheelKcListener(this));
			kcField.addMouseListener(fieldMouseHandler);
			kcField.setName("KC");
			kcSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
			kcSlider.setBounds(130, y, sliderWidth, 20);
			y += rowStep;
			kcSlider.addAdjustmentListener(this);
			kcSlider.addMouseWheelListener(new SliderWheelKcListener(this));
			kcSlider.addMouseListener(sliderMouseHandler);
			registerSliderId(kcSlider, 44);
			container.add(kcLabel);
			container.add(kcField);
			sliderContainer.add(kcSlider);
		}
		if (canEdit()) {
			kcSlider.setEnabled(true);
			kcField.setEnabled(true);
			kcLabel.setEnabled(true);
		} else {
			kcSlider.setEnabled(false);
			kcField.setEnabled(false);
			kcLabel.setEnabled(false);
		}
		if (kr1Slider == null) {
			settings.put("KR1", new Integer(43));
			kr1Label = new JLabel("KR1", JLabel.LEFT);
			kr1Label.setBounds(8, y, boxWidth, 20);
			kr1Label.setFont(plainFont);
			kr1Label.setToolTipText("SPICE model parameter \"KR1\"");
			kr1Field = new JTextField(formatValue(kr1), 6);
			kr1Field.setBounds(66, y, boxWidth, 20);
			kr1Field.addActionListener(this);
			kr1Field.setDisabledTextColor(Color.gray);
			kr1Field.addFocusListener(fieldFocusHandler);
			kr1Field.addKeyListener(keyHandler);
			kr1Field.addMouseWheelListener(new ZoomWheelKr1Listener(this));
			kr1Field.addMouseListener(fieldMouseHandler);
			kr1Field.setName("KR1");
			kr1Slider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
			kr1Slider.setBounds(130, y, sliderWidth, 20);
			y += rowStep;
			kr1Slider.addAdjustmentListener(this);
			kr1Slider.addMouseWheelListener(new SliderWheelKr1Listener(this));
			kr1Slider.addMouseListener(sliderMouseHandler);
			registerSliderId(kr1Slider, 43);
			container.add(kr1Label);
			container.add(kr1Field);
			sliderContainer.add(kr1Slider);
		}
		if (canEdit()) {
			kr1Slider.setEnabled(true);
			kr1Field.setEnabled(true);
			kr1Label.setEnabled(true);
		} else {
			kr1Slider.setEnabled(false);
			kr1Field.setEnabled(false);
			kr1Label.setEnabled(false);
		}
		if (kr2Slider == null) {
			settings.put("KR2", new Integer(42));
			kr2Label = new JLabel("KR2", JLabel.LEFT);
			kr2Label.setBounds(8, y, boxWidth, 20);
			kr2Label.setFont(plainFont);
			kr2Label.setToolTipText("SPICE model parameter \"KR2\"");
			kr2Field = new JTextField(formatValue(kr2), 6);
			kr2Field.setBounds(66, y, boxWidth, 20);
			kr2Field.addActionListener(this);
			kr2Field.setDisabledTextColor(Color.gray);
			kr2Field.addFocusListener(fieldFocusHandler);
			kr2Field.addKeyListener(keyHandler);
			kr2Field.addMouseWheelListener(new ZoomWheelKr2Listener(this));
			kr2Field.addMouseListener(fieldMouseHandler);
			kr2Field.setName("KR2");
			kr2Slider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
			kr2Slider.setBounds(130, y, sliderWidth, 20);
			y += rowStep;
			kr2Slider.addAdjustmentListener(this);
			kr2Slider.addMouseWheelListener(new SliderWheelKr2Listener(this));
			kr2Slider.addMouseListener(sliderMouseHandler);
			registerSliderId(kr2Slider, 42);
			container.add(kr2Label);
			container.add(kr2Field);
			sliderContainer.add(kr2Slider);
		}
		if (canEdit()) {
			kr2Slider.setEnabled(true);
			kr2Field.setEnabled(true);
			kr2Label.setEnabled(true);
		} else {
			kr2Slider.setEnabled(false);
			kr2Field.setEnabled(false);
			kr2Label.setEnabled(false);
		}
		if (advancedShapeSectionLabel == null) {
			advancedShapeSectionLabel = new JLabel("More advanced S-curve shape params", JLabel.LEFT);
			advancedShapeSectionLabel.setBounds(8, y, 360, 20);
			advancedShapeSectionLabel.setFont(plainFont);
			// The tooltip names the four front-slope rows above.
			advancedShapeSectionLabel
					.setToolTipText("<html>These parameters help to dial into more elaborate shape.<br>Tip: modify these only if using KD,KC, KR1 and LR2 is not enough</html>");
			y += rowStep;
			container.add(advancedShapeSectionLabel);
		}
		if (kvbgSlider == null) {
			settings.put("KVBG", new Integer(41));
			kvbgLabel = new JLabel("KVBG", JLabel.LEFT);
			kvbgLabel.setBounds(8, y, boxWidth, 20);
			kvbgLabel.setFont(plainFont);
			kvbgLabel.setToolTipText("SPICE model parameter \"KVBG\"");
			kvbgField = new JTextField(formatValue(kvbg), 6);
			kvbgField.setBounds(66, y, boxWidth, 20);
			kvbgField.addActionListener(this);
			kvbgField.setDisabledTextColor(Color.gray);
			kvbgField.addFocusListener(fieldFocusHandler);
			kvbgField.addKeyListener(keyHandler);
			kvbgField.addMouseWheelListener(new ZoomWheelKvbgListener(this));
			kvbgField.addMouseListener(fieldMouseHandler);
			kvbgField.setName("KVBG");
			kvbgSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
			kvbgSlider.setBounds(130, y, sliderWidth, 20);
			y += rowStep;
			kvbgSlider.addAdjustmentListener(this);
			kvbgSlider.addMouseWheelListener(new SliderWheelKvbgListener(this));
			kvbgSlider.addMouseListener(sliderMouseHandler);
			registerSliderId(kvbgSlider, 41);
			container.add(kvbgLabel);
			container.add(kvbgField);
			sliderContainer.add(kvbgSlider);
		}
		if (canEdit()) {
			kvbgSlider.setEnabled(true);
			kvbgField.setEnabled(true);
			kvbgLabel.setEnabled(true);
		} else {
			kvbgSlider.setEnabled(false);
			kvbgField.setEnabled(false);
			kvbgLabel.setEnabled(false);
		}
		if (kvbgiSlider == null) {
			settings.put("KVBGI", new Integer(40));
			kvbgiLabel = new JLabel("KVBGI", JLabel.LEFT);
			kvbgiLabel.setBounds(8, y, boxWidth, 20);
			kvbgiLabel.setFont(plainFont);
			kvbgiLabel.setToolTipText("SPICE model parameter \"KVBGI\"");
			kvbgiField = new JTextField(formatValue(kvbgi), 6);
			kvbgiField.setBounds(66, y, boxWidth, 20);
			kvbgiField.addActionListener(this);
			kvbgiField.setDisabledTextColor(Color.gray);
			kvbgiField.addFocusListener(fieldFocusHandler);
			kvbgiField.addKeyListener(keyHandler);
			kvbgiField.addMouseWheelListener(new ZoomWheelKvbgiListener(this));
			kvbgiField.addMouseListener(fieldMouseHandler);
			kvbgiField.setName("KVBGI");
			kvbgiSlider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
			kvbgiSlider.setBounds(130, y, sliderWidth, 20);
			y += rowStep;
			kvbgiSlider.addAdjustmentListener(this);
			kvbgiSlider.addMouseWheelListener(new SliderWheelKvbgiListener(this));
			kvbgiSlider.addMouseListener(sliderMouseHandler);
			registerSliderId(kvbgiSlider, 40);
			container.add(kvbgiLabel);
			container.add(kvbgiField);
			sliderContainer.add(kvbgiSlider);
		}
		if (canEdit()) {
			kvbgiSlider.setEnabled(true);
			kvbgiField.setEnabled(true);
			kvbgiLabel.setEnabled(true);
		} else {
			kvbgiSlider.setEnabled(false);
			kvbgiField.setEnabled(false);
			kvbgiLabel.setEnabled(false);
		}
		if (kb1Slider == null) {
			settings.put("KB1", new Integer(39));
			kb1Label = new JLabel("KB1", JLabel.LEFT);
			kb1Label.setBounds(8, y, boxWidth, 20);
			kb1Label.setFont(plainFont);
			kb1Label.setToolTipText("SPICE model parameter \"KB1\"");
			kb1Field = new JTextField(formatValue(kb1), 6);
			kb1Field.setBounds(66, y, boxWidth, 20);
			kb1Field.addActionListener(this);
			kb1Field.setDisabledTextColor(Color.gray);
			kb1Field.addFocusListener(fieldFocusHandler);
			kb1Field.addKeyListener(keyHandler);
			kb1Field.addMouseWheelListener(new ZoomWheelKb1Listener(this));
			kb1Field.addMouseListener(fieldMouseHandler);
			kb1Field.setName("KB1");
			kb1Slider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
			kb1Slider.setBounds(130, y, sliderWidth, 20);
			y += rowStep;
			kb1Slider.addAdjustmentListener(this);
			kb1Slider.addMouseWheelListener(new SliderWheelKb1Listener(this));
			kb1Slider.addMouseListener(sliderMouseHandler);
			registerSliderId(kb1Slider, 39);
			container.add(kb1Label);
			container.add(kb1Field);
			sliderContainer.add(kb1Slider);
		}
		if (canEdit()) {
			kb1Slider.setEnabled(true);
			kb1Field.setEnabled(true);
			kb1Label.setEnabled(true);
		} else {
			kb1Slider.setEnabled(false);
			kb1Field.setEnabled(false);
			kb1Label.setEnabled(false);
		}
		if (kb2Slider == null) {
			settings.put("KB2", new Integer(38));
			kb2Label = new JLabel("KB2", JLabel.LEFT);
			kb2Label.setBounds(8, y, boxWidth, 20);
			kb2Label.setFont(plainFont);
			kb2Label.setToolTipText("SPICE model parameter \"KB2\"");
			kb2Field = new JTextField(formatValue(kb2), 6);
			kb2Field.setBounds(66, y, boxWidth, 20);
			kb2Field.addActionListener(this);
			kb2Field.setDisabledTextColor(Color.gray);
			kb2Field.addFocusListener(fieldFocusHandler);
			kb2Field.addKeyListener(keyHandler);
			kb2Field.addMouseWheelListener(new ZoomWheelKb2Listener(this));
			kb2Field.addMouseListener(fieldMouseHandler);
			kb2Field.setName("KB2");
			kb2Slider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
			kb2Slider.setBounds(130, y, sliderWidth, 20);
			y += rowStep;
			kb2Slider.addAdjustmentListener(this);
			kb2Slider.addMouseWheelListener(new SliderWheelKb2Listener(this));
			kb2Slider.addMouseListener(sliderMouseHandler);
			registerSliderId(kb2Slider, 38);
			container.add(kb2Label);
			container.add(kb2Field);
			sliderContainer.add(kb2Slider);
		}
		if (canEdit()) {
			kb2Slider.setEnabled(true);
			kb2Field.setEnabled(true);
			kb2Label.setEnabled(true);
		} else {
			kb2Slider.setEnabled(false);
			kb2Field.setEnabled(false);
			kb2Label.setEnabled(false);
		}
		if (kb3Slider == null) {
			settings.put("KB3", new Integer(37));
			kb3Label = new JLabel("KB3", JLabel.LEFT);
			kb3Label.setBounds(8, y, boxWidth, 20);
			kb3Label.setFont(plainFont);
			kb3Label.setToolTipText("SPICE model parameter \"KB3\"");
			kb3Field = new JTextField(formatValue(kb3), 6);
			kb3Field.setBounds(66, y, boxWidth, 20);
			kb3Field.addActionListener(this);
			kb3Field.setDisabledTextColor(Color.gray);
			kb3Field.addFocusListener(fieldFocusHandler);
			kb3Field.addKeyListener(keyHandler);
			kb3Field.addMouseWheelListener(new ZoomWheelKb3Listener(this));
			kb3Field.addMouseListener(fieldMouseHandler);
			kb3Field.setName("KB3");
			kb3Slider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
			kb3Slider.setBounds(130, y, sliderWidth, 20);
			y += rowStep;
			kb3Slider.addAdjustmentListener(this);
			kb3Slider.addMouseWheelListener(new SliderWheelKb3Listener(this));
			kb3Slider.addMouseListener(sliderMouseHandler);
			registerSliderId(kb3Slider, 37);
			container.add(kb3Label);
			container.add(kb3Field);
			sliderContainer.add(kb3Slider);
		}
		if (canEdit()) {
			kb3Slider.setEnabled(true);
			kb3Field.setEnabled(true);
			kb3Label.setEnabled(true);
		} else {
			kb3Slider.setEnabled(false);
			kb3Field.setEnabled(false);
			kb3Label.setEnabled(false);
		}
		if (kb4Slider == null) {
			settings.put("KB4", new Integer(36));
			kb4Label = new JLabel("KB4", JLabel.LEFT);
			kb4Label.setBounds(8, y, boxWidth, 20);
			kb4Label.setFont(plainFont);
			kb4Label.setToolTipText("SPICE model parameter \"KB4\"");
			kb4Field = new JTextField(formatValue(kb4), 6);
			kb4Field.setBounds(66, y, boxWidth, 20);
			kb4Field.addActionListener(this);
			kb4Field.setDisabledTextColor(Color.gray);
			kb4Field.addFocusListener(fieldFocusHandler);
			kb4Field.addKeyListener(keyHandler);
			kb4Field.addMouseWheelListener(new ZoomWheelKb4Listener(this));
			kb4Field.addMouseListener(fieldMouseHandler);
			kb4Field.setName("KB4");
			kb4Slider = new JScrollBar(JScrollBar.HORIZONTAL, 100, 7, 5, 250);
			// This is the last row, so y is not advanced after it.
			kb4Slider.setBounds(130, y, sliderWidth, 20);
			kb4Slider.addAdjustmentListener(this);
			kb4Slider.addMouseWheelListener(new SliderWheelKb4Listener(this));
			kb4Slider.addMouseListener(sliderMouseHandler);
			registerSliderId(kb4Slider, 36);
			container.add(kb4Label);
			container.add(kb4Field);
			sliderContainer.add(kb4Slider);
		}
		if (canEdit()) {
			kb4Slider.setEnabled(true);
			kb4Field.setEnabled(true);
			kb4Label.setEnabled(true);
		} else {
			kb4Slider.setEnabled(false);
			kb4Field.setEnabled(false);
			kb4Label.setEnabled(false);
		}
	}

	/**
	 * Brings the bar back to its starting state, then sets both the default and the base to the new
	 * value and shows it in the field. Either widget may still be null if its row has not been built; only
	 * the doubles change then.
	 */
	public final void setKnex(double value) {
		// setValue notifies any adjustment listeners on the bar. The base and text are
		// updated after it, so what they compute from the old base is overwritten.
		if (knexSlider != null) {
			// 100 is the same value every bar is created with.
			knexSlider.setValue(100);
		}
		knex = value;
		knexSaved = value;
		if (knexField != null) {
			knexField.setText(formatValue(value));
			// Resets the field background to white.
			knexField.setBackground(Color.white);
		}
	}

	/**
	 * Same sequence as setKnex, applied to the knee2 field, bar and base.
	 */
	public final void setKnee2(double value) {
		if (knee2Slider != null) {
			knee2Slider.setValue(100);
		}
		knee2 = value;
		knee2Saved = value;
		if (knee2Field != null) {
			knee2Field.setText(formatValue(value));
			knee2Field.setBackground(Color.white);
		}
	}

 /**
  * The widgets are static, so they are built only once, on the first call that finds them null.
  * Their enabled state is refreshed on every call from canEdit().
  */
 private void buildBeamKneeRows()
  {
    Panel panel = this.beamKneePanel;
    Panel sliderPanel = this.beamKneePanel;
    int y = 10;
    if (knee2Slider == null)
    {
      settings.put("KNEE2",
		new Integer(47));
      knee2Label = new JLabel("KNEE2", JLabel.LEFT);
      knee2Label.setBounds(8,y,60,20);
      knee2Label.setFont(this.plainFont);
      knee2Label.setToolTipText("<html>this controls the knee. The main window parameter KNEE is still in effect,<br>and controls curving on the top of the knee.</html>");
      knee2Field = new JTextField(formatValue(knee2),6);
      knee2Field.setBounds(66,y,60,20);
      knee2Field.addActionListener(this);
      knee2Field.setDisabledTextColor(Color.gray);
      knee2Field.addFocusListener(this.fieldFocusHandler);
      knee2Field.addKeyListener(this.keyHandler);
      knee2Field.addMouseWheelListener(new ZoomWheelKnee2Listener(this));
      knee2Field.addMouseListener(this.fieldMouseHandler);
      knee2Field.setName("KNEE2");
      // Horizontal bar starting at 100 with extent 7 over 5..250, so the thumb can reach at most
      // 243.
      knee2Slider = new JScrollBar(JScrollBar.HORIZONTAL,100,7,5,250);
      knee2Slider.setBounds(130,y,270,20); y += 21;
      knee2Slider.addAdjustmentListener(this);
      knee2Slider.addMouseWheelListener(new SliderWheelKnee2Listener(this));
      knee2Slider.addMouseListener(this.sliderMouseHandler);
      // 47 is the same number stored under "KNEE2" in settings just above.
      registerSliderId(knee2Slider,47);
      panel.add(knee2Label);
      panel.add(knee2Field);
      sliderPanel.add(knee2Slider);
    }
    if (canEdit())
    {
      knee2Slider.setEnabled(true);
      knee2Field.setEnabled(true);
      knee2Label.setEnabled(true);
    }
    else
    {
      knee2Slider.setEnabled(false);
      knee2Field.setEnabled(false);
      knee2Label.setEnabled(false);
    }

    if (knexSlider == null)
    {
      settings.put("KNEX",
		new Integer(46));
      knexLabel = new JLabel("KNEX", JLabel.LEFT);
      knexLabel.setBounds(8,y,60,20);
      knexLabel.setFont(this.plainFont);
      knexLabel.setToolTipText("<html>by how many volts the knee controlled by parameter KNEE is shifted to the left.</html>");
      knexField = new JTextField(formatValue(knex),6);
      knexField.setBounds(66,y,60,20);
      knexField.addActionListener(this);
      knexField.setDisabledTextColor(Color.gray);
      knexField.addFocusListener(this.fieldFocusHandler);
      knexField.addKeyListener(this.keyHandler);
      knexField.addMouseWheelListener(new ZoomWheelKnexListener(this));
      knexField.addMouseListener(this.fieldMouseHandler);
      knexField.setName("KNEX");
      knexSlider = new JScrollBar(JScrollBar.HORIZONTAL,100,7,5,250);
      knexSlider.setBounds(130,y,270,20);
      knexSlider.addAdjustmentListener(this);
      knexSlider.addMouseWheelListener(new SliderWheelKnexListener(this));
      knexSlider.addMouseListener(this.sliderMouseHandler);
      registerSliderId(knexSlider,46);
      panel.add(knexLabel);
      panel.add(knexField);
      sliderPanel.add(knexSlider);
    }
    if (canEdit())
    {
      knexSlider.setEnabled(true);
      knexField.setEnabled(true);
      knexLabel.setEnabled(true);
    }
    else
    {
      knexSlider.setEnabled(false);
      knexField.setEnabled(false);
      knexLabel.setEnabled(false);
    }

  }

 public final void setKvc(double value)
  {
    if (kvcSlider != null)
    {
      // The bar goes back to its starting value 100 while kvcSaved takes the new value. Every
      // numeric setter below does the same.
      kvcSlider.setValue(100);
    }
    this.kvc = value;
    kvcSaved = value;
    if (kvcField != null)
    {
      kvcField.setText(formatValue(value));
      kvcField.setBackground(Color.white);
    }
    // The floor keeps 2*kvc-PI in triodeModelCurrent from going negative; at 1.5708 it is about
    // 7.3e-6. It also matches the 1.5708 scale in advancedSigmoidKnee, which screenCurrent subtracts from
    // kvc.
    if (this.kvc < 1.5708)
    {
      this.kvc = 1.5708; kvcField.setText(formatValue(1.5708));
    }
  }

 public final void setKnee(double value)
  {
    if (kneeSlider != null)
    {
      kneeSlider.setValue(100);
    }
    knee = value;
    kneeSaved = value;
    if (kneeField != null)
    {
      kneeField.setText(formatValue(value));
      kneeField.setBackground(Color.white);
    }
  }

 public final void setKlamg(double value)
  {
    if (klamgSlider != null)
    {
      klamgSlider.setValue(100);
    }
    klamg = value;
    klamgSaved = value;
    if (klamgField != null)
    {
      klamgField.setText(formatValue(value));
      klamgField.setBackground(Color.white);
    }
    // A non-negative value keeps 1+klamg*Vp at 1 or more for non-negative Vp.
    // screenCurrent divides by that term.
    if (klamg < 0)
    {
      klamg = klamgSaved = 0.0; klamgField.setText(formatValue(0.0));
    }
  }

 public final void setKlam(double value)
  {
    if (klamSlider != null)
    {
      klamSlider.setValue(100);
    }
    klam = value;
    klamSaved = value;
    if (klamField != null)
    {
      klamField.setText(formatValue(value));
      klamField.setBackground(Color.white);
    }
    // A non-negative value keeps the klam*Vp term in modelPlateCurrent from subtracting
    // current at positive Vp.
    if (klam < 0)
    {
      klam = klamSaved = 0.0; klamField.setText(formatValue(0.0));
    }
  }

 public final void setKg2(double value)
  {
    if (kg2Slider != null)
    {
      kg2Slider.setValue(100);
    }
    kg2 = value;
    kg2Saved = value;
    if (kg2Field != null)
    {
      kg2Field.setText(formatValue(value));
      kg2Field.setBackground(Color.white);
    }
  }

 public final void setRgi(double value)
  {
    if (rgiSlider != null)
    {
      rgiSlider.setValue(100);
    }
    rgi = value;
    rgiSaved = value;
    if (rgiField != null)
    {
      rgiField.setText(formatValue(value));
      rgiField.setBackground(Color.white);
    }
  }

 public final void setEx(double value)
  {
    if (exSlider != null)
    {
      exSlider.setValue(100);
    }
    ex = value;
    exSaved = value;
    if (exField != null)
    {
      exField.setText(formatValue(value));
      exField.setBackground(Color.white);
    }
  }

 public final void setVct(double value)
  {
    if (vctSlider != null)
    {
      vctSlider.setValue(100);
    }
    vct = value;
    vctSaved = value;
    if (vctField != null)
    {
      vctField.setText(formatValue(value));
      vctField.setBackground(Color.white);
    }
  }

 public final void setKvb(double value)
  {
    if (kvbSlider != null)
    {
      kvbSlider.setValue(100);
    }
    kvb = value;
    kvbSaved = value;
    if (kvbField != null)
    {
      kvbField.setText(formatValue(value));
      kvbField.setBackground(Color.white);
    }
  }

 public final void setKp(double value)
  {
    if (kpSlider != null)
    {
      kpSlider.setValue(100);
    }
    kp = value;
    kpSaved = value;
    if (kpField != null)
    {
      kpField.setText(formatValue(value));
      kpField.setBackground(Color.white);
    }
  }

 public final void setKg1(double value)
  {
    if (kg1Slider != null)
    {
      kg1Slider.setValue(100);
    }
    kg1 = value;
    kg1Saved = value;
    if (kg1Field != null)
    {
      kg1Field.setText(formatValue(value));
      kg1Field.setBackground(Color.white);
    }
  }

 public final void setMu(double value)
  {
    if (muSlider != null)
    {
      muSlider.setValue(100);
    }
    mu = value;
    muSaved = value;
    if (muField != null)
    {
      muField.setText(formatValue(value));
      muField.setBackground(Color.white);
    }
  }

 /**
  * With the defaults (kg1 2200, kg2 4200, kvc 2.57): 4*2200*4200 =
  * 36,960,000, and (5.14-PI)*(4400+PI*4200) ≈ 1.998*17594.7 ≈ 35161. That gives Kg ≈ 1051.
  */
 private double triodeModelCurrent(double vp, double vg)
  {
    return softplusCurrent(vp, vg, 4.0D*this.kg1*this.kg2/
      ((2.0*this.kvc-Math.PI) * (2.0*this.kg1+Math.PI*this.kg2)));
  }

 /**
  * The check box is static and shared by all instances, while the flag field belongs to this
  * instance.
  */
 public final void setShowTriodeModel(boolean selected)
  {
    triodeModelCheckBox.setSelected(selected);
    this.showTriodeModel = selected;
  }

 /**
  * Threshold 1.0 with ultraLinear set makes the softplus voltage
  * vpQui+(Vp-vpQui), which is Vp itself. Both fields are restored
  * before returning.
  */
 private double triodeStrappedCurrent(double vp, double vg)
  {
    double savedUl = this.ul;
    boolean savedUltraLinear = this.ultraLinear;
    this.ul = 1.0; this.ultraLinear = true;
    double ipPlusIg2 = totalCurrent(vp, vg);
    this.ul = savedUl;
    this.ultraLinear = savedUltraLinear;
    return ipPlusIg2;
  }

 public final void setShowTriodeStrapped(boolean selected)
  {
    triodeStrappedCheckBox.setSelected(selected);
    this.showTriodeStrapped = selected;
  }

 private double totalCurrent(double vp, double vg)
  {
    return screenCurrent(vp,vg) + modelPlateCurrent(vp,vg);
  }

 public final void setShowIpPlusIg2(boolean selected)
  {
    ipPlusIg2CheckBox.setSelected(selected);
    this.showIpPlusIg2 = selected;
  }

 /**
  * The softplus here uses Kg=1, and kg1 enters only in the kinkCurrent term.
  */
 private double screenCurrent(double vp, double vg)
  {
    double softplus = softplusCurrent(this.ultraLinear ? this.vpQui +
			       this.ul*(vp - this.vpQui) :
			       this.eg2, vg,1.0);

    double kneeShape;
    if (this.advancedSigmoid)
      kneeShape = advancedSigmoidKnee(vp/(this.knee*(this.kvbgi+softplus*this.kvbg)));
    else
    {
      kneeShape = kneeFactor(vp);
    }

    // With kinkFactor at 1.0 this term is zero, so only the first part of the return value
    // remains.
    double kinkCurrent = kneeShape * (softplus/this.kg1) * (1.0-kinkFactor(vp,vg));

    return softplus/this.kg2 * (this.kvc-kneeShape) / (1.0+this.klamg*vp) + kinkCurrent;
  }

 public final void setShowScreenCurrent(boolean selected)
  {
    screenCurrentCheckBox.setSelected(selected);
    this.showScreenCurrent = selected;
  }

 public final void setShowResults(boolean selected)
  {
    resultsCheckBox.setSelected(selected);
    this.showResults = selected;
  }

 /**
  * Encodes the flag as the single letter y or n, like the other *Flag methods.
  */
 private String hPlotFlag()
  {
    if (this.showHarmonicPlot)
      return "y";
    else
      return "n";
  }

 public final void setShowHarmonicPlot(boolean selected)
  {
    harmonicPlotCheckBox.setSelected(selected);
    this.showHarmonicPlot = selected;
  }

 private String xyProjectionsFlag()
  {
    if (this.showXyProjections)
      return "y";
    else
      return "n";
  }

 public final void setShowXyProjections(boolean selected)
  {
    xyProjectionsCheckBox.setSelected(selected);
    this.showXyProjections = selected;
  }

 public final void setShowLoadLine(boolean selected)
  {
    loadLineCheckBox.setSelected(selected);
    this.showLoadLine = selected;
  }

 private String loadLineFlag()
  {
    if (this.showLoadLine)
      return "y";
    else
      return "n";
  }

 private void setInputSnapped(boolean selected)
  {
    inputSnappedCheckBox.setSelected(selected);
    this.inputSnapped = selected;
  }

 private String inputSnappedFlag()
  {
    if (this.inputSnapped)
      return "y";
    else
      return "n";
  }

 private void setEditUnlocked(boolean selected)
  {
    editUnlockedCheckBox.setSelected(selected);
    this.editUnlocked = selected;
  }

 private String dissipPlotFlag()
  {
    if (this.showDissipPlot)
      return "y";
    else
      return "n";
  }

 public final void setShowDissipationLimit(boolean selected)
  {
    dissipationLimitCheckBox.setSelected(selected);
    this.showDissipationLimit = selected;
  }

 private String dissipationFlag()
  {
    if (this.showDissipationLimit)
      return "y";
    else
      return "n";
  }

 public final void setShowGridCurrent(boolean selected)
  {
    gridCurrentCheckBox.setSelected(selected);
    this.showGridCurrent = selected;
  }

 private String gridCurrentFlag()
  {
    if (this.showGridCurrent)
      return "y";
    else
      return "n";
  }

 private String gridCurrentModelFlag()
  {
    if (this.gridCurrentLevel2)
      return "y";
    else
      return "n";
  }

 /**
  * Returns -1e9 unless showLoadLine is set.
  */
 private double pushPullTrace(double vp, double vg)
  {
    double current;
    if (this.showLoadLine)
      current = pushPullCurrent(vp,vg,
		       this.vpQui,
		       this.vgQui);
    else
      current = -1e9;
    return current;
  }

 public final void setPushPull(boolean selected)
  {
    pushPullCheckBox.setSelected(selected);
    this.pushPull = selected;
  }

 private String pushPullFlag()
  {
    if (this.pushPull)
      return "y";
    else
      return "n";
  }

 private void setAsymPushPull(boolean selected)
  {
    asymPushPullCheckBox.setSelected(selected);
    this.asymPushPull = selected;
  }

 private String asymPushPullFlag()
  {
    if (this.asymPushPull)
      return "y";
    else
      return "n";
  }

 /**
  * Subtracts the opposite half of a pair mirrored about the quiescent point. With Vq=300, Vp=350,
  * Vgq=-20, Vg=-15 and gain 1, the second call sees plate 250 and grid -25.
  */
 private double pushPullCurrent(double vp,
			     double vg,
			     double quiescentVp,
			     double quiescentVg)
  {
    double current;
    current = modelPlateCurrent(vp, vg);

    // The warning fires when the mirrored plate voltage 2*Vq-Vp is negative. The subtraction still
    // runs.
    if (2.0*quiescentVp < vp)
      System.out.println("-- (2 * epqui < Ep)!! "+vp);

    current -= modelPlateCurrent(2.0*quiescentVp - vp,
		     quiescentVg - this.kAsym*(vg - quiescentVg));

    return current;
  }

 /**
  * Returns -1e9 in place of a current for Vg <= 0, so only positive grid voltages yield a model
  * value.
  */
 private double plateCurrentPositiveGrid(double vp, double vg)
  {
    double current;
    if (vg <= 0)
      current = -1e9;
    else
      current = modelPlateCurrent(vp, vg);
    return current;
  }

 /**
  * Returns -1e9 for Vg > 0. Vg = 0 is handled here, not in plateCurrentPositiveGrid.
  */
 private double plateCurrentNegativeGrid(double vp, double vg)
  {
    double current;
    if (vg > 0)
      current = -1e9;
    else
      current = modelPlateCurrent(vp, vg);
    return current;
  }

 public final void setShowPlateCurrent(boolean selected)
  {
    plateCurrentCheckBox.setSelected(selected);
    this.showPlateCurrent = selected;
  }

 private String plateCurrentFlag()
  {
    if (this.showPlateCurrent)
      return "y";
    else
      return "n";
  }

 private String dhpFlag()
  {
    if (this.dhpMode)
      return "y";
    else
      return "n";
  }

 private void setUltraLinear(boolean selected)
  {
    ultraLinearCheckBox.setSelected(selected);
    this.ultraLinear = selected;
  }

 private String ultraLinearFlag()
  {
    if (this.ultraLinear)
      return "y";
    else
      return "n";
  }

 private void setTanhKnee(boolean selected)
  {
    tanhKneeCheckBox.setSelected(selected);
    this.tanhKnee = selected;
  }

 private void setAdvancedSigmoid(boolean selected)
  {
    advancedSigmoidCheckBox.setSelected(selected);
    this.advancedSigmoid = selected;
  }

 private double modelPlateCurrent(double vp, double vg)
  {
    double current;
    if (this.localNfb)
      vg += nfb*vp;

    // Interpolate the model parameters linearly in grid voltage between the two reference instances
    if (this.currentTab == 2 && PaintKIP.blendEnabled && instances[1] != null
	&& this.lastBlendGridVoltage != vg)
     {
      double blendGridVoltage = vg;
      PaintKIP target = this;
      // Storing the grid voltage on this instance lets later calls at the same Vg skip the blend
      // and reuse the parameters already written.
      target.lastBlendGridVoltage = blendGridVoltage;
      PaintKIP first = instances[0];
      PaintKIP second = instances[1];
      double gridMin;
      if (first.selection != null)
	gridMin = first.selectionGridVoltage;
      else
	gridMin = first.vgStart;
      double gridMax;
      if (second.selection != null)
	gridMax = second.selectionGridVoltage;
      else
	gridMax = second.vgStart-second.vgStep*second.vgCount;
      // For gridMin 0, gridMax -40 and Vg -10, the fraction is (-10-0)/(-40) = 0.25. A mu
      // going from 10 at instances[0] to 20 at instances[1] becomes 12.5. The results overwrite
      // this instance's parameters, not its base fields.
      double gridSpan = (gridMax-gridMin);
      if (PaintKIP.blendEnabled)
       {
	target.mu =
	  (second.mu-first.mu)/gridSpan*(blendGridVoltage-gridMin)+first.mu;
	target.kg1 =
	  (second.kg1-first.kg1)/gridSpan*(blendGridVoltage-gridMin)+first.kg1;
	target.kp =
	  (second.kp-first.kp)/gridSpan*(blendGridVoltage-gridMin)+first.kp;
	target.kvb =
	  (second.kvb-first.kvb)/gridSpan*(blendGridVoltage-gridMin)+first.kvb;
	target.ex =
	  (second.ex-first.ex)/gridSpan*(blendGridVoltage-gridMin)+first.ex;
      }
     }

    current = softplusCurrent(this.ultraLinear ?this.vpQui +
					  this.ul*(vp - this.vpQui) : this.eg2, vg, this.kg1);
    if (this.advancedSigmoid)
     {
	// Multiplying by kg1 undoes the division by Kg=kg1 in softplusCurrent. The argument
	// then matches the one screenCurrent builds from its Kg=1 current.
	double kneeArg = vp/(this.knee*(this.kvbgi+current*this.kg1*this.kvbg));
	current *= advancedSigmoidKnee(kneeArg);
     }
    else
       current *= kneeFactor(vp);
    // Order matters here. The kink factor and the (1+klamg*Vp) slope scale the model
    // current, and the klam*Vp term is added afterwards, so it is not scaled.
    current = current * kinkFactor(vp,vg) * (1+this.klamg*vp);
    current += klam*vp;

    return current;
  }

 /**
  * Returns 1.0 when kinkEnabled is off, which also zeroes the kinkCurrent term in screenCurrent. Otherwise the
  * atan difference lies within (-PI, PI) and kinkDepth within [0, 0.3], so the factor stays between about
  * 0.058 and 1.942.
  */
 private double kinkFactor(double vp, double vg)
  {
    double factor;
    if (!kinkEnabled)
      factor = 1.0;
    else
     {
      double kinkDepth = knk - vg*kng;
      // Clamps the kink depth to [0, 0.3]. That bound is what keeps the returned factor positive.
      if (kinkDepth < 0)
	kinkDepth = 0;
      else if (kinkDepth > 0.3)
	kinkDepth = 0.3;
      double leftAtan = Math.atan((vp-knpl)/knsl);
      double rightAtan = Math.atan((vp-knpr)/knsr);

      factor = 1 + (-leftAtan + rightAtan)*kinkDepth;
     }

    return factor;
  }

 /**
  * The result is 1.5708 times powAbs of 1-exp(...) raised to kb4.
  */
 private double advancedSigmoidKnee(double kneeArg)
  {
    double argPowKb1 =     powAbs(kneeArg, kb1);
    double argPowKb2 =    powAbs(kneeArg, kb2);
    double argPowKb3 =    powAbs(kneeArg, kb3);
    double shape =   powAbs(1-Math.exp(-argPowKb1*(kc+kr1*argPowKb2)/(kd+kr2*argPowKb3)), kb4);

    return 1.5708*shape;
  }

 /**
  * Turns a plate/grid voltage pair into a current: a softplus of w, raised to ex, then
  * divided by Kg. Callers pick Kg: 1.0 in screenCurrent, kg1 in modelPlateCurrent, the value from
  * triodeModelCurrent there.
  */
 private double softplusCurrent(double Vp, double Vg, double Kg)
  {
    double softplus;
    double current;
    // With the defaults and Vp=300, Vg=-20: sqrt(12+90000)=300.02, and -19.8/300.02 = -0.066.
    // Adding 1/mu gives 0.034, so w = 18.77*0.034 = 0.638. Then softplus = (300/18.77)*log(1+e^0.638) ≈
    // 15.98*1.062 ≈ 17.0.
    double w = kp *(1/mu+(vct+Vg)/Math.sqrt(kvb+Vp*Vp));

    // exp overflows a double once w passes about 709.78. Past 700, log(1+exp(w)) equals w to
    // double precision, so w is used directly.
    if (w > 700)
      softplus=(Vp/kp) * w;
    else
      softplus=(Vp/kp) * Math.log(1.0+Math.exp(w));

    current = pwrPlusPwrs(softplus,ex);

    current = current/Kg;
    return current;
  }

    /**
     * Builds a pentode subcircuit, with its parameters and plot settings as comment lines,
     * followed by a triode subcircuit derived from it. In blend mode 2 this call also overwrites
     * this instance's MU, KG1, KP, KVB, VCT, EX and KNEE fields with the intercepts of a linear
     * fit, so it changes state.
     */
    public final String buildNetlist() {
        if (!this.dhpMode) {
            StringBuilder sb = new StringBuilder();
            PaintKIP pentodeModel = this;
            // Closing lines of the pentode subcircuit. The blend rewriting below is applied to
            // this text.
            String tail = "\n.ENDS\n*$\n\n";
            PaintKIP target = this;
            // With two blended curve sets, each parameter is made to vary linearly with the grid voltage.
            if (PaintKIP.blendEnabled) {
                if (PaintKIP.currentTab == 2 && PaintKIP.instances[1] != null) {
                    // Blend mode 2 reads the first two shared instances, so the array must hold at
                    // least two.
                    PaintKIP first = PaintKIP.instances[0];
                    PaintKIP second = PaintKIP.instances[1];
                    double firstGrid = first.selectionGridVoltage;
                    // Without plot bounds, the first set's grid voltage is its start value.
                    if (first.selection == null) {
                        firstGrid = first.vgStart;
                    }
                    double secondGrid = second.selectionGridVoltage;
                    if (second.selection == null) {
                        // Without plot bounds, the second set uses the voltage one full sweep past
                        // its start. With the initial values that is 0 - 5*9 = -45.
                        secondGrid = second.vgStart - (second.vgStep * second.vgCount);
                    }

                    // Slope of MU against grid voltage between the two curve sets. The intercept
                    // stored next makes MU + slope*Vg reproduce each set's MU at its own grid
                    // voltage. Example: firstGrid=-10, secondGrid=-50 and MU values 10 and 14 give a slope of
                    // 4/-40 = -0.1 and an intercept of 10 - (-0.1*-10) = 9, so at Vg=-10 the
                    // result is 9 + 1 = 10. The two grid voltages must differ, or the slope
                    // becomes infinite or NaN.
                    double muSlope = (second.mu - first.mu) / (secondGrid - firstGrid);
                    // The intercept is written into this instance's field, which the PARAMS line
                    // prints.
                    target.mu = first.mu - (muSlope * firstGrid);
                    // Slopes within ±1e-4 count as zero. The text is then left untouched and the
                    // parameter stays a plain constant.
                    boolean muNegligible = muSlope > -1.0E-4 && muSlope < 1.0E-4;
                    // $1 and $2 put back the characters matched around the name. A negative slope
                    // gets no "+", so this relies on the formatted number to carry its own minus
                    // sign.
                    String muReplacement = "$1(MU" + (muSlope < 0.0 ? "" : "+") + this.formatValue(muSlope) + "*V(2,3))$2";
                    // An existing "(MU+V(2,3))" term already holds the grid voltage once, so its
                    // coefficient becomes slope+1.
                    String muPlusReplacement = "(MU" + (muSlope + 1.0 < 0.0 ? "" : "+") + this.formatValue(muSlope + 1.0) + "*V(2,3))";
                    if (!muNegligible) {
                        // The placeholder hides "(MU+V(2,3))" from the next pattern, which would
                        // otherwise also rewrite the MU inside it. It has to be set before the
                        // bare-name pass and turned back into text after it.
                        tail = tail.replaceAll("\\(\\s*MU\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "MU_PLUS_VG_");
                        // The pattern needs a non-word character on both sides. MU at the very
                        // start or end of the text, or inside a longer name such as MUX, is left
                        // alone.
                        tail = tail.replaceAll("(\\W)MU(\\W)", (String) muReplacement);
                        tail = tail.replaceAll("MU_PLUS_VG_", (String) muPlusReplacement);
                    }
                    // KG1, KP, KVB, VCT, EX and KNEE follow the same pattern as MU. Each block
                    // rewrites only its own name and its own "(name+V(2,3))" form.
                    double kg1Slope = (second.kg1 - first.kg1) / (secondGrid - firstGrid);
                    target.kg1 = first.kg1 - (kg1Slope * firstGrid);
                    boolean kg1Negligible = kg1Slope > -1.0E-4 && kg1Slope < 1.0E-4;
                    String kg1Replacement = "$1(KG1" + (kg1Slope < 0.0 ? "" : "+") + this.formatValue(kg1Slope) + "*V(2,3))$2";
                    String kg1PlusReplacement = "(KG1" + (kg1Slope + 1.0 < 0.0 ? "" : "+") + this.formatValue(kg1Slope + 1.0) + "*V(2,3))";
                    if (!kg1Negligible) {
                        tail = tail.replaceAll("\\(\\s*KG1\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KG1_PLUS_VG_");
                        tail = tail.replaceAll("(\\W)KG1(\\W)", (String) kg1Replacement);
                        tail = tail.replaceAll("KG1_PLUS_VG_", (String) kg1PlusReplacement);
                    }
                    double kpSlope = (second.kp - first.kp) / (secondGrid - firstGrid);
                    target.kp = first.kp - (kpSlope * firstGrid);
                    boolean kpNegligible = kpSlope > -1.0E-4 && kpSlope < 1.0E-4;
                    String kpReplacement = "$1(KP" + (kpSlope < 0.0 ? "" : "+") + this.formatValue(kpSlope) + "*V(2,3))$2";
                    String kpPlusReplacement = "(KP" + (kpSlope + 1.0 < 0.0 ? "" : "+") + this.formatValue(kpSlope + 1.0) + "*V(2,3))";
                    if (!kpNegligible) {
                        tail = tail.replaceAll("\\(\\s*KP\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KP_PLUS_VG_");
                        tail = tail.replaceAll("(\\W)KP(\\W)", (String) kpReplacement);
                        tail = tail.replaceAll("KP_PLUS_VG_", (String) kpPlusReplacement);
                    }
                    double kvbSlope = (second.kvb - first.kvb) / (secondGrid - firstGrid);
                    target.kvb = first.kvb - (kvbSlope * firstGrid);
                    boolean kvbNegligible = kvbSlope > -1.0E-4 && kvbSlope < 1.0E-4;
                    String kvbReplacement = "$1(KVB" + (kvbSlope < 0.0 ? "" : "+") + this.formatValue(kvbSlope) + "*V(2,3))$2";
                    String kvbPlusReplacement = "(KVB" + (kvbSlope + 1.0 < 0.0 ? "" : "+") + this.formatValue(kvbSlope + 1.0) + "*V(2,3))";
                    if (!kvbNegligible) {
                        tail = tail.replaceAll("\\(\\s*KVB\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KVB_PLUS_VG_");
                        tail = tail.replaceAll("(\\W)KVB(\\W)", (String) kvbReplacement);
                        tail = tail.replaceAll("KVB_PLUS_VG_", (String) kvbPlusReplacement);
                    }
                    double vctSlope = (second.vct - first.vct) / (secondGrid - firstGrid);
                    target.vct = first.vct - (vctSlope * firstGrid);
                    boolean vctNegligible = vctSlope > -1.0E-4 && vctSlope < 1.0E-4;
                    String vctReplacement = "$1(VCT" + (vctSlope < 0.0 ? "" : "+") + this.formatValue(vctSlope) + "*V(2,3))$2";
                    String vctPlusReplacement = "(VCT" + (vctSlope + 1.0 < 0.0 ? "" : "+") + this.formatValue(vctSlope + 1.0) + "*V(2,3))";
                    if (!vctNegligible) {
                        tail = tail.replaceAll("\\(\\s*VCT\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "VCT_PLUS_VG_");
                        tail = tail.replaceAll("(\\W)VCT(\\W)", (String) vctReplacement);
                        tail = tail.replaceAll("VCT_PLUS_VG_", (String) vctPlusReplacement);
                    }
                    double exSlope = (second.ex - first.ex) / (secondGrid - firstGrid);
                    target.ex = first.ex - (exSlope * firstGrid);
                    boolean exNegligible = exSlope > -1.0E-4 && exSlope < 1.0E-4;
                    String exReplacement = "$1(EX" + (exSlope < 0.0 ? "" : "+") + this.formatValue(exSlope) + "*V(2,3))$2";
                    String exPlusReplacement = "(EX" + (exSlope + 1.0 < 0.0 ? "" : "+") + this.formatValue(exSlope + 1.0) + "*V(2,3))";
                    if (!exNegligible) {
                        tail = tail.replaceAll("\\(\\s*EX\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "EX_PLUS_VG_");
                        tail = tail.replaceAll("(\\W)EX(\\W)", (String) exReplacement);
                        tail = tail.replaceAll("EX_PLUS_VG_", (String) exPlusReplacement);
                    }
                    double kneeSlope = (second.knee - first.knee) / (secondGrid - firstGrid);
                    target.knee = first.knee - (kneeSlope * firstGrid);
                    boolean kneeNegligible = kneeSlope > -1.0E-4 && kneeSlope < 1.0E-4;
                    String kneeReplacement = "$1(KNEE" + (kneeSlope < 0.0 ? "" : "+") + this.formatValue(kneeSlope) + "*V(2,3))$2";
                    String kneePlusReplacement = "(KNEE" + (kneeSlope + 1.0 < 0.0 ? "" : "+") + this.formatValue(kneeSlope + 1.0) + "*V(2,3))";
                    if (!kneeNegligible) {
                        tail = tail.replaceAll("\\(\\s*KNEE\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KNEE_PLUS_VG_");
                        tail = tail.replaceAll("(\\W)KNEE(\\W)", (String) kneeReplacement);
                        tail = tail.replaceAll("KNEE_PLUS_VG_", (String) kneePlusReplacement);
                    }
                }
            }
            String closingText = tail;
            // Comment header, then the .SUBCKT line with pins P G2 G K. The next .SUBCKT line is
            // itself a comment that records the other pin order. In PARAMS, KG2 is taken from
            // kg2, KNEE from knee and KVC from kvc.
            StringBuilder header = new StringBuilder(" \n**** ").append(PaintKIP.normalizeDecimal(pentodeModel.buildTriodeSuffix())).append(" ******************************************\n* Created on ").append(PaintKIP.normalizeDecimal(PaintKIP.timestamp())).append(" using paint_kip.jar\n* www.tube-models.example/tubeparams_image.htm\n* Plate Curves image file: ").append(PaintKIP.normalizeDecimal(pentodeModel.imagePathOrEmpty())).append("\n* Data source link: <plate curves URL>\n*----------------------------------------------------------------------------------\n.SUBCKT ").append(PaintKIP.normalizeDecimal(pentodeModel.buildTriodeSuffix())).append(" P G2 G K ; LTSpice tetrode.asy pinout\n* .SUBCKT ").append(PaintKIP.normalizeDecimal(pentodeModel.buildTriodeSuffix())).append(" P G K G2 ; Koren Pentode Pspice pinout\n+ PARAMS: MU=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.mu))).append(" KG1=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.kg1))).append(" KP=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.kp))).append(" KVB=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.kvb))).append(" VCT=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.vct))).append(" EX=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.ex))).append(" KG2=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.kg2))).append(" KNEE=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.knee))).append(" KVC=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.kvc))).append("\n+ ");
            StringBuilder lambdaBuilder = new StringBuilder();
            // KLAM and KLAMG are left out when their value is exactly zero. The trim removes the
            // leading space, and nothing is written when both are zero.
            String klamText = pentodeModel.klam == 0.0 ? "" : " KLAM=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.klam)) + ((blendEnabled && currentTab == 2) ? "" : "");
            StringBuilder lambdaWithKlam = lambdaBuilder.append(klamText);
            String klamgText = pentodeModel.klamg == 0.0 ? "" : " KLAMG=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.klamg)) + ((blendEnabled && currentTab == 2) ? "" : "");
            header.append(lambdaWithKlam.append(klamgText).toString().trim()).append(" ");
            String tanhKneeText = "";
            if (pentodeModel.tanhKnee) {
                // The tanh knee terms are written only when tanhKnee is set. The isTanhKnee flag
                // below reports the same field.
                tanhKneeText = "KNEE2=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.knee2)) + " KNEX=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.knex)) + ((blendEnabled && currentTab == 2) ? "" : "");
            }
            header.append(tanhKneeText).append(" ");
            String advancedSigmoidText = "";
            if (pentodeModel.advancedSigmoid) {
                StringBuilder sigmoidBuilder = new StringBuilder();
                // KD, KC, KR1, KR2 and KVBG are written whenever advancedSigmoid is set.
                String sigmoidBaseText = "KD=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.kd)) + " KC=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.kc)) + " KR1=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.kr1)) + " KR2=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.kr2)) + " KVBG=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.kvbg)) + ((blendEnabled && currentTab == 2) ? "" : "");
                StringBuilder sigmoidWithBase = sigmoidBuilder.append(sigmoidBaseText);
                // The KB1–KB4 and KVBGI terms are dropped only when all five equal their field
                // initializers: KVBGI 0.001, KB1–KB3 2.0, KB4 0.5.
                String sigmoidExponentText = pentodeModel.kvbgi == 0.001 && pentodeModel.kb1 == 2.0 && pentodeModel.kb2 == 2.0 && pentodeModel.kb3 == 2.0 & pentodeModel.kb4 == 0.5 ? "" : " KB1=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.kb1)) + " KB2=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.kb2)) + " KB3=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.kb3)) + " KB4=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.kb4)) + " KVBGI=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.kvbgi)) + ((blendEnabled && currentTab == 2) ? "" : "");
                advancedSigmoidText = sigmoidWithBase.append(sigmoidExponentText).toString();
            }
            // KNK and KNG are always written.
            header.append(advancedSigmoidText.trim()).append(" KNK=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.knk))).append(" KNG=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.kng))).append(" ");
            String kinkText = "";
            if (pentodeModel.kinkEnabled) {
                // The kink terms are written only when kinkEnabled is set.
                kinkText = "KNPL=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.knpl)) + " KNSL=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.knsl)) + " KNPR=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.knpr)) + " KNSR=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.knsr)) + ((blendEnabled && currentTab == 2) ? "" : "");
            }
            header.append(kinkText).append("\n+ CCG=").append(PaintKIP.normalizeDecimal(pentodeModel.cathodeGridCapText())).append("P CGP=").append(PaintKIP.normalizeDecimal(pentodeModel.gridPlateCapText())).append("P CCP=").append(PaintKIP.normalizeDecimal(pentodeModel.cathodePlateCapText())).append("P ");
            // With the grid current model, VGOFF and IGA through IGEX go into PARAMS. Otherwise
            // only RGI is written, and it is appended with Double.toString rather than
            // formatValue, so 2000 appears as 2000.0.
            String gridCurrentParams = pentodeModel.gridCurrentLevel2 ? "VGOFF=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.vgoff)) + " IGA=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.iga)) + " IGB=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.igb)) + " IGC=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.igc)) + " IGEX=" + PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.igex)) + ((blendEnabled && currentTab == 2) ? "" : "") : "RGI=" + pentodeModel.rgi;
            // Plot and display settings follow as comment lines. plotAreaLeft, plotAreaTop, plotAreaWidth and plotAreaHeight
            // are printed as integers. The 1G resistor from P to K gives the plate a DC path for
            // convergence.
            header.append(gridCurrentParams).append("\n* Vp_MAX=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.maxVoltage))).append(" Ip_MAX=").append(PaintKIP.normalizeDecimal(pentodeModel.ipMaxText())).append(" Vg_step=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.vgStep))).append(" Vg_start=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.vgStart))).append(" Vg_count=").append(PaintKIP.normalizeDecimal(String.valueOf(pentodeModel.vgCount))).append("\n* X_MIN=").append(PaintKIP.normalizeDecimal(String.valueOf(pentodeModel.plotAreaLeft))).append(" Y_MIN=").append(PaintKIP.normalizeDecimal(String.valueOf(pentodeModel.plotAreaTop))).append(" X_SIZE=").append(PaintKIP.normalizeDecimal(String.valueOf(pentodeModel.plotAreaWidth))).append(" Y_SIZE=").append(PaintKIP.normalizeDecimal(String.valueOf(pentodeModel.plotAreaHeight))).append(" FSZ_X=").append(PaintKIP.normalizeDecimal(pentodeModel.getFrameWidthText())).append(" FSZ_Y=").append(PaintKIP.normalizeDecimal(pentodeModel.getFrameHeightText())).append(" XYGrid=").append(PaintKIP.normalizeDecimal(PaintKIP.getXyGridText())).append("\n* Rp=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.rp))).append(" Vg_ac=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.vinAmplitude))).append(" P_max=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.pMax))).append(" Vg_qui=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.vgQui))).append(" Vp_qui=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.vpQui))).append(" \n* showLoadLine=").append(PaintKIP.normalizeDecimal(pentodeModel.loadLineFlag())).append(" showIp=").append(PaintKIP.normalizeDecimal(pentodeModel.plateCurrentFlag())).append(" isDHP=").append(PaintKIP.normalizeDecimal(pentodeModel.dhpFlag())).append(" isPP=").append(PaintKIP.normalizeDecimal(pentodeModel.pushPullFlag())).append(" isAsymPP=").append(PaintKIP.normalizeDecimal(pentodeModel.asymPushPullFlag())).append(" isUL=").append(PaintKIP.normalizeDecimal(pentodeModel.ultraLinearFlag())).append(" showDissipLimit=").append(PaintKIP.normalizeDecimal(pentodeModel.dissipationFlag())).append(" \n* showIg1=").append(PaintKIP.normalizeDecimal(pentodeModel.gridCurrentFlag())).append(" isInputSnapped=").append(PaintKIP.normalizeDecimal(pentodeModel.inputSnappedFlag())).append(" addLocalNFB=").append(PaintKIP.normalizeDecimal(pentodeModel.localNfb ? "y" : "n")).append("\n* XYProjections=").append(PaintKIP.normalizeDecimal(pentodeModel.xyProjectionsFlag())).append(" harmonicPlot=").append(PaintKIP.normalizeDecimal(pentodeModel.hPlotFlag())).append(" dissipPlot=").append(PaintKIP.normalizeDecimal(pentodeModel.dissipPlotFlag())).append(" \n* UL=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.ul))).append(" EG2=").append(PaintKIP.normalizeDecimal(this.formatValue(pentodeModel.eg2))).append(" gridLevel2=").append(PaintKIP.normalizeDecimal(pentodeModel.gridCurrentModelFlag())).append(" addKink=").append(PaintKIP.normalizeDecimal(pentodeModel.kinkEnabled ? "y" : "n")).append(" isTanhKnee=").append(PaintKIP.normalizeDecimal(pentodeModel.tanhKnee ? "y" : "n")).append(" advSigmoid=").append(PaintKIP.normalizeDecimal(pentodeModel.advancedSigmoid ? "y" : "n")).append(" \n*----------------------------------------------------------------------------------\n").append(this.buildKitNetlist("K", "")).append("\n").append(pentodeModel.buildPlateLines("K", "")).append("\nRCP  P K  1G     ; FOR CONVERGENCE\nC1   K G  {CCG}  ; CATHODE-GRID 1\nC2   G P  {CGP}  ; GRID 1-PLATE\nC3   K P  {CCP}  ; CATHODE-PLATE\n");
            // Grid current is modelled either as a behavioural source from G to K driven by
            // V(G,K)-VGOFF, with RE23 tying G to ground, or as RGI in series with diode DX from
            // grid to cathode.
            String gridCurrentElements = pentodeModel.gridCurrentLevel2 ? "RE23 G 0 1G \nGG G K VALUE={(IGA+IGB/(IGC+V(P,K)))*(MU/KG1)*\n+(PWR(V(G,K)-VGOFF,IGEX)+PWRS(V(G,K)-VGOFF,IGEX))}" + ((blendEnabled && currentTab == 2) ? "" : "") : "R1   G 5  {RGI}  ; FOR GRID CURRENT   \nD3   5 K  DX     ; FOR GRID CURRENT } \n.MODEL DX D(IS=1N RS=1 CJO=10PF TT=1N)";
            // Output order: header, grid current elements, then the closing text.
            sb.append(header.append(gridCurrentElements).append(closingText).toString());
            PaintKIP triodeModel = this;
            // Triode body with node 1 as plate, 2 as grid and 3 as cathode, so V(2,3) is the
            // grid-to-cathode voltage that the blend terms multiply. E1 drives node 7, and G1
            // turns V(7) into plate current. RE1 and RCP give those nodes a DC path.
            String triodeBody = " \n*----------------------------------------------------------------------------------\nE1 7 0 VALUE={V(1,3)/KP*LOG(1+EXP(KP*(1/MU+(VCT+V(2,3))/SQRT(KVB+V(1,3)*V(1,3)))))} \nRE1 7 0 1G  ; TO AVOID FLOATING NODES\nG1 1 3 VALUE={(PWR(V(7),EX)+PWRS(V(7),EX))/KG1} \nRCP 1 3 1G   ; TO AVOID FLOATING NODES\nC1 2 3 {CCG} ; CATHODE-GRID \nC2 2 1 {CGP} ; GRID=PLATE \nC3 1 3 {CCP} ; CATHODE-PLATE \nD3 5 3 DX ; POSITIVE GRID CURRENT \nR1 2 5 {RGI} ; POSITIVE GRID CURRENT \n.MODEL DX D(IS=1N RS=1 CJO=10PF TT=1N) \n.ENDS \n*$\n\n";
            PaintKIP triodeTarget = this;
            if (PaintKIP.blendEnabled) {
                if (PaintKIP.currentTab == 2 && PaintKIP.instances[1] != null) {
                    // The same blend computation as above, run on the triode body. The triode
                    // PARAMS line prints the fields written here.
                    PaintKIP triodeFirst = PaintKIP.instances[0];
                    PaintKIP triodeSecond = PaintKIP.instances[1];
                    double firstGrid = triodeFirst.selectionGridVoltage;
                    if (triodeFirst.selection == null) {
                        firstGrid = triodeFirst.vgStart;
                    }
                    double triodeSecondGrid = triodeSecond.selectionGridVoltage;
                    if (triodeSecond.selection == null) {
                        triodeSecondGrid = triodeSecond.vgStart - (triodeSecond.vgStep * triodeSecond.vgCount);
                    }

                    double triodeMuSlope = (triodeSecond.mu - triodeFirst.mu) / (triodeSecondGrid - firstGrid);
                    triodeTarget.mu = triodeFirst.mu - (triodeMuSlope * firstGrid);
                    boolean muNegligible = triodeMuSlope > -1.0E-4 && triodeMuSlope < 1.0E-4;
                    String triodeMuReplacement = "$1(MU" + (triodeMuSlope < 0.0 ? "" : "+") + this.formatValue(triodeMuSlope) + "*V(2,3))$2";
                    String triodeMuPlusReplacement = "(MU" + (triodeMuSlope + 1.0 < 0.0 ? "" : "+") + this.formatValue(triodeMuSlope + 1.0) + "*V(2,3))";
                    if (!muNegligible) {
                        triodeBody = triodeBody.replaceAll("\\(\\s*MU\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "MU_PLUS_VG_");
                        triodeBody = triodeBody.replaceAll("(\\W)MU(\\W)", (String) triodeMuReplacement);
                        triodeBody = triodeBody.replaceAll("MU_PLUS_VG_", (String) triodeMuPlusReplacement);
                    }
                    double triodeKg1Slope = (triodeSecond.kg1 - triodeFirst.kg1) / (triodeSecondGrid - firstGrid);
                    triodeTarget.kg1 = triodeFirst.kg1 - (triodeKg1Slope * firstGrid);
                    boolean triodeKg1Negligible = triodeKg1Slope > -1.0E-4 && triodeKg1Slope < 1.0E-4;
                    String triodeKg1Replacement = "$1(KG1" + (triodeKg1Slope < 0.0 ? "" : "+") + this.formatValue(triodeKg1Slope) + "*V(2,3))$2";
                    String triodeKg1PlusReplacement = "(KG1" + (triodeKg1Slope + 1.0 < 0.0 ? "" : "+") + this.formatValue(triodeKg1Slope + 1.0) + "*V(2,3))";
                    if (!triodeKg1Negligible) {
                        triodeBody = triodeBody.replaceAll("\\(\\s*KG1\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KG1_PLUS_VG_");
                        triodeBody = triodeBody.replaceAll("(\\W)KG1(\\W)", (String) triodeKg1Replacement);
                        triodeBody = triodeBody.replaceAll("KG1_PLUS_VG_", (String) triodeKg1PlusReplacement);
                    }
                    double triodeKpSlope = (triodeSecond.kp - triodeFirst.kp) / (triodeSecondGrid - firstGrid);
                    triodeTarget.kp = triodeFirst.kp - (triodeKpSlope * firstGrid);
                    boolean triodeKpNegligible = triodeKpSlope > -1.0E-4 && triodeKpSlope < 1.0E-4;
                    String triodeKpReplacement = "$1(KP" + (triodeKpSlope < 0.0 ? "" : "+") + this.formatValue(triodeKpSlope) + "*V(2,3))$2";
                    String triodeKpPlusReplacement = "(KP" + (triodeKpSlope + 1.0 < 0.0 ? "" : "+") + this.formatValue(triodeKpSlope + 1.0) + "*V(2,3))";
                    if (!triodeKpNegligible) {
                        triodeBody = triodeBody.replaceAll("\\(\\s*KP\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KP_PLUS_VG_");
                        triodeBody = triodeBody.replaceAll("(\\W)KP(\\W)", (String) triodeKpReplacement);
                        triodeBody = triodeBody.replaceAll("KP_PLUS_VG_", (String) triodeKpPlusReplacement);
                    }
                    double triodeKvbSlope = (triodeSecond.kvb - triodeFirst.kvb) / (triodeSecondGrid - firstGrid);
                    triodeTarget.kvb = triodeFirst.kvb - (triodeKvbSlope * firstGrid);
                    boolean triodeKvbNegligible = triodeKvbSlope > -1.0E-4 && triodeKvbSlope < 1.0E-4;
                    String triodeKvbReplacement = "$1(KVB" + (triodeKvbSlope < 0.0 ? "" : "+") + this.formatValue(triodeKvbSlope) + "*V(2,3))$2";
                    String triodeKvbPlusReplacement = "(KVB" + (triodeKvbSlope + 1.0 < 0.0 ? "" : "+") + this.formatValue(triodeKvbSlope + 1.0) + "*V(2,3))";
                    if (!triodeKvbNegligible) {
                        triodeBody = triodeBody.replaceAll("\\(\\s*KVB\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KVB_PLUS_VG_");
                        triodeBody = triodeBody.replaceAll("(\\W)KVB(\\W)", (String) triodeKvbReplacement);
                        triodeBody = triodeBody.replaceAll("KVB_PLUS_VG_", (String) triodeKvbPlusReplacement);
                    }
                    double triodeVctSlope = (triodeSecond.vct - triodeFirst.vct) / (triodeSecondGrid - firstGrid);
                    triodeTarget.vct = triodeFirst.vct - (triodeVctSlope * firstGrid);
                    boolean triodeVctNegligible = triodeVctSlope > -1.0E-4 && triodeVctSlope < 1.0E-4;
                    String triodeVctReplacement = "$1(VCT" + (triodeVctSlope < 0.0 ? "" : "+") + this.formatValue(triodeVctSlope) + "*V(2,3))$2";
                    String triodeVctPlusReplacement = "(VCT" + (triodeVctSlope + 1.0 < 0.0 ? "" : "+") + this.formatValue(triodeVctSlope + 1.0) + "*V(2,3))";
                    if (!triodeVctNegligible) {
                        triodeBody = triodeBody.replaceAll("\\(\\s*VCT\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "VCT_PLUS_VG_");
                        triodeBody = triodeBody.replaceAll("(\\W)VCT(\\W)", (String) triodeVctReplacement);
                        triodeBody = triodeBody.replaceAll("VCT_PLUS_VG_", (String) triodeVctPlusReplacement);
                    }
                    double triodeExSlope = (triodeSecond.ex - triodeFirst.ex) / (triodeSecondGrid - firstGrid);
                    triodeTarget.ex = triodeFirst.ex - (triodeExSlope * firstGrid);
                    boolean triodeExNegligible = triodeExSlope > -1.0E-4 && triodeExSlope < 1.0E-4;
                    String triodeExReplacement = "$1(EX" + (triodeExSlope < 0.0 ? "" : "+") + this.formatValue(triodeExSlope) + "*V(2,3))$2";
                    String triodeExPlusReplacement = "(EX" + (triodeExSlope + 1.0 < 0.0 ? "" : "+") + this.formatValue(triodeExSlope + 1.0) + "*V(2,3))";
                    if (!triodeExNegligible) {
                        triodeBody = triodeBody.replaceAll("\\(\\s*EX\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "EX_PLUS_VG_");
                        triodeBody = triodeBody.replaceAll("(\\W)EX(\\W)", (String) triodeExReplacement);
                        triodeBody = triodeBody.replaceAll("EX_PLUS_VG_", (String) triodeExPlusReplacement);
                    }
                    double triodeKneeSlope = (triodeSecond.knee - triodeFirst.knee) / (triodeSecondGrid - firstGrid);
                    triodeTarget.knee = triodeFirst.knee - (triodeKneeSlope * firstGrid);
                    boolean triodeKneeNegligible = triodeKneeSlope > -1.0E-4 && triodeKneeSlope < 1.0E-4;
                    String triodeKneeReplacement = "$1(KNEE" + (triodeKneeSlope < 0.0 ? "" : "+") + this.formatValue(triodeKneeSlope) + "*V(2,3))$2";
                    String triodeKneePlusReplacement = "(KNEE" + (triodeKneeSlope + 1.0 < 0.0 ? "" : "+") + this.formatValue(triodeKneeSlope + 1.0) + "*V(2,3))";
                    if (!triodeKneeNegligible) {
                        triodeBody = triodeBody.replaceAll("\\(\\s*KNEE\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KNEE_PLUS_VG_");
                        triodeBody = triodeBody.replaceAll("(\\W)KNEE(\\W)", (String) triodeKneeReplacement);
                        triodeBody = triodeBody.replaceAll("KNEE_PLUS_VG_", (String) triodeKneePlusReplacement);
                    }
                }
            }
            String triodeClosingText = triodeBody;
            // The triode KG1 is derived from the pentode's KG1, KG2 and KVC, with pi taken as
            // 3.1416. With the initial values 2200, 4200 and 2.57: 4*2200*4200 /
            // ((5.14-3.1416)*(4400+13194.72)) = 36960000 / 35161.3 ≈ 1051.2. A KVC at or below
            // 1.5708 makes the first factor of the divisor zero or negative.
            return sb.append(new StringBuilder(" \n* The following triode model is derived from pentode model, see above.\n* In the triode model, all spice parameters come directly from the pentode model, except for Kg1,\n* which for triode-strapped pentodes is derived from pentode's Kg1, Kg2 and Kvc as\n*\n*    4Kg1Kg2 / ((2Kvc-Pi)(2Kg1+PiKg2))\n\n**** ").append(PaintKIP.normalizeDecimal(triodeModel.buildTriodeSuffix())).append(" ******************************************\n* Created on ").append(PaintKIP.normalizeDecimal(PaintKIP.timestamp())).append(" using ").append(PaintKIP.normalizeDecimal("paint_kit.jar 4.7")).append(" \n* www.tube-models.example/tubeparams_image.htm\n* Plate Curves image file: ").append(PaintKIP.normalizeDecimal(triodeModel.imagePathOrEmpty())).append("\n* Data source link: <plate curves URL>\n*----------------------------------------------------------------------------------\n.SUBCKT TRIODE_").append(PaintKIP.normalizeDecimal(triodeModel.buildTriodeSuffix())).append(" 1 2 3 ; Plate Grid Cathode\n+ PARAMS: CCG=").append(PaintKIP.normalizeDecimal(triodeModel.cathodeGridCapText())).append("P  CGP=").append(PaintKIP.normalizeDecimal(triodeModel.gridPlateCapText())).append("P CCP=").append(PaintKIP.normalizeDecimal(triodeModel.cathodePlateCapText())).append("P RGI=").append(PaintKIP.normalizeDecimal(this.formatValue(triodeModel.rgi))).append("\n+ MU=").append(PaintKIP.normalizeDecimal(this.formatValue(triodeModel.mu))).append(" KG1=").append(PaintKIP.normalizeDecimal(this.formatValue(4.0 * triodeModel.kg1 * triodeModel.kg2 / ((2.0 * triodeModel.kvc - 3.1416) * (2.0 * triodeModel.kg1 + 3.1416 * triodeModel.kg2))))).append(" KP=").append(PaintKIP.normalizeDecimal(this.formatValue(triodeModel.kp))).append(" KVB=").append(PaintKIP.normalizeDecimal(this.formatValue(triodeModel.kvb))).append(" VCT=").append(PaintKIP.normalizeDecimal(this.formatValue(triodeModel.vct))).append(" EX=").append(PaintKIP.normalizeDecimal(this.formatValue(triodeModel.ex))).append(" \n* Vp_MAX=").append(PaintKIP.normalizeDecimal(this.formatValue(triodeModel.maxVoltage))).append(" Ip_MAX=").append(PaintKIP.normalizeDecimal(triodeModel.ipMaxText())).append(" Vg_step=").append(PaintKIP.normalizeDecimal(this.formatValue(triodeModel.vgStep))).append(" Vg_start=").append(PaintKIP.normalizeDecimal(this.formatValue(triodeModel.vgStart))).append(" Vg_count=").append(PaintKIP.normalizeDecimal(String.valueOf(triodeModel.vgCount))).append("\n* Rp=").append(PaintKIP.normalizeDecimal(this.formatValue(triodeModel.rp))).append(" Vg_ac=").append(PaintKIP.normalizeDecimal(this.formatValue(triodeModel.vinAmplitude))).append(" P_max=").append(PaintKIP.normalizeDecimal(this.formatValue(triodeModel.pMax))).append(" Vg_qui=").append(PaintKIP.normalizeDecimal(this.formatValue(triodeModel.vgQui))).append(" Vp_qui=").append(PaintKIP.normalizeDecimal(this.formatValue(triodeModel.vpQui))).append("\n* X_MIN=").append(PaintKIP.normalizeDecimal(String.valueOf(triodeModel.plotAreaLeft))).append(" Y_MIN=").append(PaintKIP.normalizeDecimal(String.valueOf(triodeModel.plotAreaTop))).append(" X_SIZE=").append(PaintKIP.normalizeDecimal(String.valueOf(triodeModel.plotAreaWidth))).append(" Y_SIZE=").append(PaintKIP.normalizeDecimal(String.valueOf(triodeModel.plotAreaHeight))).append(" FSZ_X=").append(PaintKIP.normalizeDecimal(triodeModel.getFrameWidthText())).append(" FSZ_Y=").append(PaintKIP.normalizeDecimal(triodeModel.getFrameHeightText())).append(" XYGrid=").append(PaintKIP.normalizeDecimal(PaintKIP.getXyGridText())).append("\n* showLoadLine=").append(PaintKIP.normalizeDecimal(triodeModel.loadLineFlag())).append(" showIp=").append(PaintKIP.normalizeDecimal(triodeModel.plateCurrentFlag())).append(" isDHT=").append(PaintKIP.normalizeDecimal(triodeModel.dhpFlag())).append(" isPP=").append(PaintKIP.normalizeDecimal(triodeModel.pushPullFlag())).append(" isAsymPP=").append(PaintKIP.normalizeDecimal(triodeModel.asymPushPullFlag())).append(" showDissipLimit=").append(PaintKIP.normalizeDecimal(triodeModel.dissipationFlag())).append(" \n* showIg1=").append(PaintKIP.normalizeDecimal(triodeModel.gridCurrentFlag())).append(" gridLevel2=").append(PaintKIP.normalizeDecimal(triodeModel.gridCurrentModelFlag())).append(" isInputSnapped=").append(PaintKIP.normalizeDecimal(triodeModel.inputSnappedFlag())).append("  \n* XYProjections=").append(PaintKIP.normalizeDecimal(triodeModel.xyProjectionsFlag())).append(" harmonicPlot=").append(PaintKIP.normalizeDecimal(triodeModel.hPlotFlag())).append(" dissipPlot=").append(PaintKIP.normalizeDecimal(triodeModel.dissipPlotFlag())).append(triodeClosingText).toString()).toString();
        }
        // Reached only when dhpMode is set. The text then comes from one of two other
        // builders, chosen by gridCurrentLevel2.
        if (this.gridCurrentLevel2) {
            return this.compositeDhpNetlist();
        }
        return this.dhpRgiNetlist();
    }

   /**
    * Builds the SPICE subcircuit text for the composite DHP model from this applet's fields. When
    * blendEnabled (blend) is set and currentTab (blend mode) is 2, it also overwrites seven of this object's fields
    * before they are written into the header. instances must then hold at least two entries.
    */
   private String compositeDhpNetlist() {
      String tail = " \n*----------------------------------------------------------------------------------\nRFIL_LEFT    K1  31 {RFIL/4}\nRFIL_RIGHT   K2  41 {RFIL/4}\nRFIL_MIDDLE1 31 34 {RFIL/4}\nRFIL_MIDDLE2 34 41 {RFIL/4}\nE11 32 0 VALUE={V(G2,31)/KP*LOG(1+EXP((1/MU+(VCT+V(G,31))/SQRT(KVB+V(G2,31)*V(G2,31)))*KP))} \nE12 42 0 VALUE={V(G2,41)/KP*LOG(1+EXP((1/MU+(VCT+V(G,41))/SQRT(KVB+V(G2,41)*V(G2,41)))*KP))} \nRE11 32 0 1G \nRE12 42 0 1G \nG11 P 31 VALUE={(PWR(V(32),EX)+PWRS(V(32),EX))/(2*KG1)*ATAN(V(P,31)/KNEE)}\nG12 P 41 VALUE={(PWR(V(42),EX)+PWRS(V(42),EX))/(2*KG1)*ATAN(V(P,41)/KNEE)}\n* Ivan Sidorov screen current, see audioXpress 2/2011\n* todo: add dummy nodes as in IHP\nG21 G2 31 VALUE={(PWR(V(32),EX)+PWRS(V(32),EX))/(2*KG2)*(KVC-ATAN(V(P,31)/KNEE))}\nG22 G2 41 VALUE={(PWR(V(42),EX)+PWRS(V(42),EX))/(2*KG2)*(KVC-ATAN(V(P,41)/KNEE))}\nRCP1 P 34 1G \nC1 G 34 {CCG} ; CATHODE-GRID \nC2 G P {CGP} ; GRID=PLATE \nC3 P 34 {CCP} ; CATHODE-PLATE \nRE2 G 0 1G\nEGC1 81 0 VALUE={V(G,31)-VGOFF} ; POSITIVE GRID THRESHOLD\nGG1 G 31 VALUE={0.5*(IGA+IGB/(IGC+V(P,31)))*(MU/KG1)*(PWR(V(81),IGEX)+PWRS(V(81),IGEX))}\nEGC2 82 0 VALUE={V(G,41)-VGOFF} ; POSITIVE GRID THRESHOLD\nGG2 G 41 VALUE={0.5*(IGA+IGB/(IGC+V(P,41)))*(MU/KG1)*(PWR(V(82),IGEX)+PWRS(V(82),IGEX))}\n.ENDS \n*$\n\n";
      PaintKIP target = this;
      if(blendEnabled && currentTab == 2 && instances[1] != null) {
         // Blend two fitted models: each parameter becomes linear in the grid voltage V(2,3)
         PaintKIP first = instances[0];
         PaintKIP second = instances[1];
         double firstGrid = first.selection != null?first.selectionGridVoltage:first.vgStart;
         // With no selection, the second model's grid voltage is taken at the far end of its
         // curve family. With the defaults this is 0 - 5*9 = -45.
         double secondGrid = second.selection != null?second.selectionGridVoltage:second.vgStart - second.vgStep * second.vgCount;
         // Fits each parameter as a straight line in grid voltage through the two models. For
         // example, with MU 10 at 0 V and 20 at -45 V, slope = 10/-45 = -0.222 and the intercept
         // is 10. Equal grid voltages divide by zero and give an infinite or NaN slope rather than
         // an exception.
         double slope = (second.mu - first.mu) / (secondGrid - firstGrid);
         // The intercept is stored even when the slope turns out negligible, so the header always
         // shows the intercept value.
         target.mu = first.mu - slope * firstGrid;
         // Slopes within 1e-4 of zero leave the netlist text unchanged.
         boolean negligible = slope > -1.0E-4D && slope < 1.0E-4D;
         // A "+" is written only when the slope is not negative.
         String replacement = "$1(MU" + (slope < 0.0D?"":"+") + formatValue(slope) + "*V(2,3))$2";
         // (MU+V(2,3)) becomes MU + slope*V + V, so its coefficient is slope + 1.
         String plusReplacement = "(MU" + (slope + 1.0D < 0.0D?"":"+") + formatValue(slope + 1.0D) + "*V(2,3))";
         if(!negligible) {
            // The order is required. "(MU+V(2,3))" is first parked under a placeholder so the
            // general replacement cannot wrap the MU inside it. The \W guards keep names such as
            // KMU or MUX from matching. Each match consumes its neighbouring characters, so two
            // occurrences separated by a single character only get the first one rewritten.
            tail = tail.replaceAll("\\(\\s*MU\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "MU_PLUS_VG_").replaceAll("(\\W)MU(\\W)", replacement).replaceAll("MU_PLUS_VG_", plusReplacement);
         }

         slope = (second.kg1 - first.kg1) / (secondGrid - firstGrid);
         target.kg1 = first.kg1 - slope * firstGrid;
         negligible = slope > -1.0E-4D && slope < 1.0E-4D;
         replacement = "$1(KG1" + (slope < 0.0D?"":"+") + formatValue(slope) + "*V(2,3))$2";
         plusReplacement = "(KG1" + (slope + 1.0D < 0.0D?"":"+") + formatValue(slope + 1.0D) + "*V(2,3))";
         if(!negligible) {
            // KG2 and other names that merely start with KG1 are not touched, because the next
            // character must be a non-word character.
            tail = tail.replaceAll("\\(\\s*KG1\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KG1_PLUS_VG_").replaceAll("(\\W)KG1(\\W)", replacement).replaceAll("KG1_PLUS_VG_", plusReplacement);
         }

         slope = (second.kp - first.kp) / (secondGrid - firstGrid);
         target.kp = first.kp - slope * firstGrid;
         negligible = slope > -1.0E-4D && slope < 1.0E-4D;
         replacement = "$1(KP" + (slope < 0.0D?"":"+") + formatValue(slope) + "*V(2,3))$2";
         plusReplacement = "(KP" + (slope + 1.0D < 0.0D?"":"+") + formatValue(slope + 1.0D) + "*V(2,3))";
         if(!negligible) {
            tail = tail.replaceAll("\\(\\s*KP\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KP_PLUS_VG_").replaceAll("(\\W)KP(\\W)", replacement).replaceAll("KP_PLUS_VG_", plusReplacement);
         }

         slope = (second.kvb - first.kvb) / (secondGrid - firstGrid);
         target.kvb = first.kvb - slope * firstGrid;
         negligible = slope > -1.0E-4D && slope < 1.0E-4D;
         replacement = "$1(KVB" + (slope < 0.0D?"":"+") + formatValue(slope) + "*V(2,3))$2";
         plusReplacement = "(KVB" + (slope + 1.0D < 0.0D?"":"+") + formatValue(slope + 1.0D) + "*V(2,3))";
         if(!negligible) {
            tail = tail.replaceAll("\\(\\s*KVB\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KVB_PLUS_VG_").replaceAll("(\\W)KVB(\\W)", replacement).replaceAll("KVB_PLUS_VG_", plusReplacement);
         }

         slope = (second.vct - first.vct) / (secondGrid - firstGrid);
         target.vct = first.vct - slope * firstGrid;
         negligible = slope > -1.0E-4D && slope < 1.0E-4D;
         replacement = "$1(VCT" + (slope < 0.0D?"":"+") + formatValue(slope) + "*V(2,3))$2";
         plusReplacement = "(VCT" + (slope + 1.0D < 0.0D?"":"+") + formatValue(slope + 1.0D) + "*V(2,3))";
         if(!negligible) {
            tail = tail.replaceAll("\\(\\s*VCT\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "VCT_PLUS_VG_").replaceAll("(\\W)VCT(\\W)", replacement).replaceAll("VCT_PLUS_VG_", plusReplacement);
         }

         slope = (second.ex - first.ex) / (secondGrid - firstGrid);
         target.ex = first.ex - slope * firstGrid;
         negligible = slope > -1.0E-4D && slope < 1.0E-4D;
         replacement = "$1(EX" + (slope < 0.0D?"":"+") + formatValue(slope) + "*V(2,3))$2";
         plusReplacement = "(EX" + (slope + 1.0D < 0.0D?"":"+") + formatValue(slope + 1.0D) + "*V(2,3))";
         if(!negligible) {
            // The trailing \W guard keeps EXP( and the EX inside IGEX from being rewritten.
            tail = tail.replaceAll("\\(\\s*EX\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "EX_PLUS_VG_").replaceAll("(\\W)EX(\\W)", replacement).replaceAll("EX_PLUS_VG_", plusReplacement);
         }

         slope = (second.knee - first.knee) / (secondGrid - firstGrid);
         target.knee = first.knee - slope * firstGrid;
         negligible = slope > -1.0E-4D && slope < 1.0E-4D;
         replacement = "$1(KNEE" + (slope < 0.0D?"":"+") + formatValue(slope) + "*V(2,3))$2";
         plusReplacement = "(KNEE" + (slope + 1.0D < 0.0D?"":"+") + formatValue(slope + 1.0D) + "*V(2,3))";
         if(!negligible) {
            tail = tail.replaceAll("\\(\\s*KNEE\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KNEE_PLUS_VG_").replaceAll("(\\W)KNEE(\\W)", replacement).replaceAll("KNEE_PLUS_VG_", plusReplacement);
         }
      }

      // The field-to-parameter mapping here must match the names substituted above: mu is
      // MU, kg1 is KG1, kp is KP, kvb is KVB, vct is VCT, ex is
      // EX and knee is KNEE. KG2 comes from kg2 and KVC from kvc.
      return " \n**** " + normalizeDecimal(buildTriodeSuffix()) + " ** Composite DHP with Advanced Grid Current **************\n* Created on " + normalizeDecimal(timestamp()) + " using paint_kip.jar\n* www.tubemodel.example/tubeparams_image.htm\n* Plate Curves image file: " + normalizeDecimal(imagePathOrEmpty()) + "\n* Data source link: <plate curves URL>\n*----------------------------------------------------------------------------------\n.SUBCKT DHP_" + normalizeDecimal(buildTriodeSuffix()) + " P G K1 K2 G2 ; 1 2 3 4 5\n+ PARAMS: CCG=" + normalizeDecimal(cathodeGridCapText()) + "P  CGP=" + normalizeDecimal(gridPlateCapText()) + "P CCP=" + normalizeDecimal(cathodePlateCapText()) + "P RGI=" + normalizeDecimal(formatValue(rgi)) + " RFIL=" + normalizeDecimal(formatValue(rfil)) + "\n+ VGOFF=" + normalizeDecimal(formatValue(vgoff)) + " IGA=" + normalizeDecimal(formatValue(iga)) + " IGB=" + normalizeDecimal(formatValue(igb)) + " IGC=" + normalizeDecimal(formatValue(igc)) + " IGEX=" + normalizeDecimal(formatValue(igex)) + "\n+ MU=" + normalizeDecimal(formatValue(mu)) + " KG1=" + normalizeDecimal(formatValue(kg1)) + " KP=" + normalizeDecimal(formatValue(kp)) + " KVB=" + normalizeDecimal(formatValue(kvb)) + " KVC=" + normalizeDecimal(formatValue(kvc)) + " VCT=" + normalizeDecimal(formatValue(vct)) + " EX=" + normalizeDecimal(formatValue(ex)) + " KG2=" + normalizeDecimal(formatValue(kg2)) + " KNEE=" + normalizeDecimal(formatValue(knee)) + "  \n* Vp_MAX=" + normalizeDecimal(formatValue(maxVoltage)) + " Ip_MAX=" + normalizeDecimal(ipMaxText()) + " Vg_step=" + normalizeDecimal(formatValue(vgStep)) + " Vg_start=" + normalizeDecimal(formatValue(vgStart)) + " Vg_count=" + normalizeDecimal(String.valueOf(vgCount)) + "\n* Rp=" + normalizeDecimal(formatValue(rp)) + " Vg_ac=" + normalizeDecimal(formatValue(vinAmplitude)) + " P_max=" + normalizeDecimal(formatValue(pMax)) + " Vg_qui=" + normalizeDecimal(formatValue(vgQui)) + " Vp_qui=" + normalizeDecimal(formatValue(vpQui)) + " UL=" + normalizeDecimal(formatValue(ul)) + " EG2=" + normalizeDecimal(formatValue(eg2)) + "\n* X_MIN=" + normalizeDecimal(String.valueOf(plotAreaLeft)) + " Y_MIN=" + normalizeDecimal(String.valueOf(plotAreaTop)) + " X_SIZE=" + normalizeDecimal(String.valueOf(plotAreaWidth)) + " Y_SIZE=" + normalizeDecimal(String.valueOf(plotAreaHeight)) + " FSZ_X=" + normalizeDecimal(getFrameWidthText()) + " FSZ_Y=" + normalizeDecimal(getFrameHeightText()) + " XYGrid=" + normalizeDecimal(getXyGridText()) + "\n* showLoadLine=" + normalizeDecimal(loadLineFlag()) + " showIp=" + normalizeDecimal(plateCurrentFlag()) + " isDHP=" + normalizeDecimal(dhpFlag()) + " isPP=" + normalizeDecimal(pushPullFlag()) + " isAsymPP=" + normalizeDecimal(asymPushPullFlag()) + " isUL=" + normalizeDecimal(ultraLinearFlag()) + " showDissipLimit=" + normalizeDecimal(dissipationFlag()) + " \n* showIg1=" + normalizeDecimal(gridCurrentFlag()) + " isInputSnapped=" + normalizeDecimal(inputSnappedFlag()) + "\n* XYProjections=" + normalizeDecimal(xyProjectionsFlag()) + " harmonicPlot=" + normalizeDecimal(hPlotFlag()) + " dissipPlot=" + normalizeDecimal(dissipPlotFlag()) + " \n* gridLevel2=" + normalizeDecimal(gridCurrentModelFlag()) + tail;
   }

   /**
    * The term is left out entirely when klamg is zero, so KLAMG is never referenced in
    * that case.
    */
   private String klamgTerm(String node) {
      return this.klamg == 0.0D?"":"/(1+KLAMG*V(P," + node + "))";
   }

   /**
    * There are four cases. Both values zero gives nothing. Only klam gives the additive
    * KLAM term. Only klamg gives the KLAMG factor. Both give the factor followed by the
    * term.
    */
   private String klamTerms(String node) {
      if(this.klam == 0.0D && this.klamg == 0.0D) {
         return "";
      } else if(this.klamg == 0.0D) {
         return "+KLAM*V(P," + node + ")";
      } else if(this.klam == 0.0D) {
         return "*(1+KLAMG*V(P," + node + "))";
      } else {
         String klamTerm = "+KLAM*V(P," + node + ")";
         return "*(1+KLAMG*V(P," + node + "))" + klamTerm;
      }
   }

   private String advancedKneeNetlist() {
      // These are exact double comparisons against the field initialisers. Any fitted value that
      // differs even slightly selects the general form with the KB1..KB4 exponents and KVBGI.
      if(this.kvbgi == 0.001D && this.kb1 == 2.0D && this.kb2 == 2.0D && this.kb3 == 2.0D & this.kb4 == 0.5D) {
         String netlist = "E4   8 0  VALUE={PWR(V(P,K)/KNEE/(V(6)*KVBG),2)}\nE5   9 0  VALUE={SQRT(1-EXP(-V(8)*(KC+KR1*V(8))/(KD+KR2*V(8))))*1.5708}\nRE4  8 0  1\nRE5  9 0  1";
         return netlist = blendEnabled && currentTab == 2?netlist:netlist;
      } else {
         String netlist = "E4   8 0  VALUE={V(P,K)/KNEE/(KVBGI+V(6)*KVBG)}\nE5  81 0  VALUE={PWR(V(8),KB1)}\nE6  82 0  VALUE={PWR(V(8),KB2)}\nE7  83 0  VALUE={PWR(V(8),KB3)}\nE8   9 0  VALUE={PWR(1-EXP(-V(81)*(KC+KR1*V(82))/(KD+KR2*V(83))),KB4)*1.5708}\nRE4  8 0  1\nRE5 81 0  1\nRE6 82 0  1\nRE7 83 0  1\nRE8  9 0  1";
         return netlist = blendEnabled && currentTab == 2?netlist:netlist;
      }
   }

   /**
    * With tanhKnee (isTanhKnee), the knee is shifted by KNEX and multiplied by a TANH roll-off that uses KNEE2.
    * Otherwise it is the plain ATAN knee.
    */
   private String atanTerm(String node) {
      if(this.tanhKnee) {
         String plate = node;
         String suffix = ")/KNEE2)";
         suffix = blendEnabled && currentTab == 2?suffix:suffix;
         return "ATAN((V(P," + plate + ")+KNEX)/KNEE)*TANH(V(P," + plate + suffix;
      } else {
         String plate = node;
         String suffix = ")/KNEE)";
         suffix = blendEnabled && currentTab == 2?suffix:suffix;
         return "ATAN(V(P," + plate + suffix;
      }
   }

   /**
    * node is placed inside the V(...) probes. suffix is appended to element and internal node
    * names so that several copies in one subcircuit do not collide. The 1G resistors exist only to
    * give nodes 7 and 6 a second connection.
    */
   private static String buildKitNetlist(String node, String suffix) {
      String tail = "),EX))} ; Kg1 times KIT current";
      tail = blendEnabled && currentTab == 2?tail:tail;
      return "RE1" + suffix + "  7" + suffix + " 0  1G    ; DUMMY SO NODE 7" + suffix + " HAS 2 CONNECTIONS\nE1" + suffix + "   7" + suffix + " 0  VALUE=  ; E1" + suffix + " BREAKS UP LONG EQUATION FOR G1" + suffix + ".\n+{V(G2," + node + ")/KP*LOG(1+EXP((1/MU+(VCT+V(G," + node + "))/SQRT(KVB+V(G2," + node + ")*V(G2," + node + ")))*KP))}\nRE2" + suffix + "  6" + suffix + " 0  1G    ; DUMMY SO NODE 6" + suffix + " HAS 2 CONNECTIONS\nE2" + suffix + "  6" + suffix + " 0  VALUE={(PWR(V(7" + suffix + "),EX)+PWRS(V(7" + suffix + tail;
   }

	private String dhpRgiNetlist() {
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

		// target is this same object, so every intercept assigned through it overwrites this
		// instance's own fields; calling the method twice blends from already changed values.
		PaintKIP target = this;

		// each parameter is made linear in the grid voltage between the two blended instances
		if (blendEnabled && currentTab == 2 && instances[1] != null) {
			PaintKIP first = instances[0];
			PaintKIP second = instances[1];

			// The start voltage comes from selectionGridVoltage when selection is set, otherwise from
			// vgStart (Vg_start).
			double firstStart = first.selection != null ? first.selectionGridVoltage : first.vgStart;
			double secondStart;
			if (second.selection != null) {
				secondStart = second.selectionGridVoltage;
			} else {
				// Without selection the last curve's voltage is used: start 0, step 5, count 9
				// gives -45. If both starts are equal the double division yields Infinity or NaN
				// rather than throwing.
				secondStart = second.vgStart - second.vgStep * second.vgCount;
			}

			double muSlope;
			muSlope = (second.mu - first.mu) / (secondStart - firstStart);
			target.mu = first.mu - muSlope * firstStart;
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

			// Same blend for KG1, stored in kg1.
			double kg1Slope;
			kg1Slope = (second.kg1 - first.kg1) / (secondStart - firstStart);
			target.kg1 = first.kg1 - kg1Slope * firstStart;
			negligible = kg1Slope > -1.0E-4D && kg1Slope < 1.0E-4D;
			replacement = "$1(KG1" + (kg1Slope < 0.0D ? "" : "+") + this.formatValue(kg1Slope) + "*V(2,3))$2";
			plusReplacement = "(KG1" + (kg1Slope + 1.0D < 0.0D ? "" : "+") + this.formatValue(kg1Slope + 1.0D) + "*V(2,3))";
			if (!negligible) {
				netlistText = netlistText
					.replaceAll("\\(\\s*KG1\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KG1_PLUS_VG_")
					.replaceAll("(\\W)KG1(\\W)", replacement)
					.replaceAll("KG1_PLUS_VG_", plusReplacement);
			}

			// Same blend for KP, stored in kp.
			double kpSlope;
			kpSlope = (second.kp - first.kp) / (secondStart - firstStart);
			target.kp = first.kp - kpSlope * firstStart;
			negligible = kpSlope > -1.0E-4D && kpSlope < 1.0E-4D;
			replacement = "$1(KP" + (kpSlope < 0.0D ? "" : "+") + this.formatValue(kpSlope) + "*V(2,3))$2";
			plusReplacement = "(KP" + (kpSlope + 1.0D < 0.0D ? "" : "+") + this.formatValue(kpSlope + 1.0D) + "*V(2,3))";
			if (!negligible) {
				netlistText = netlistText
					.replaceAll("\\(\\s*KP\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KP_PLUS_VG_")
					.replaceAll("(\\W)KP(\\W)", replacement)
					.replaceAll("KP_PLUS_VG_", plusReplacement);
			}

			// Same blend for KVB, stored in kvb.
			double kvbSlope;
			kvbSlope = (second.kvb - first.kvb) / (secondStart - firstStart);
			target.kvb = first.kvb - kvbSlope * firstStart;
			negligible = kvbSlope > -1.0E-4D && kvbSlope < 1.0E-4D;
			replacement = "$1(KVB" + (kvbSlope < 0.0D ? "" : "+") + this.formatValue(kvbSlope) + "*V(2,3))$2";
			plusReplacement = "(KVB" + (kvbSlope + 1.0D < 0.0D ? "" : "+") + this.formatValue(kvbSlope + 1.0D) + "*V(2,3))";
			if (!negligible) {
				netlistText = netlistText
					.replaceAll("\\(\\s*KVB\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KVB_PLUS_VG_")
					.replaceAll("(\\W)KVB(\\W)", replacement)
					.replaceAll("KVB_PLUS_VG_", plusReplacement);
			}

			// Same blend for VCT, stored in vct.
			double vctSlope;
			vctSlope = (second.vct - first.vct) / (secondStart - firstStart);
			target.vct = first.vct - vctSlope * firstStart;
			negligible = vctSlope > -1.0E-4D && vctSlope < 1.0E-4D;
			replacement = "$1(VCT" + (vctSlope < 0.0D ? "" : "+") + this.formatValue(vctSlope) + "*V(2,3))$2";
			plusReplacement = "(VCT" + (vctSlope + 1.0D < 0.0D ? "" : "+") + this.formatValue(vctSlope + 1.0D) + "*V(2,3))";
			if (!negligible) {
				netlistText = netlistText
					.replaceAll("\\(\\s*VCT\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "VCT_PLUS_VG_")
					.replaceAll("(\\W)VCT(\\W)", replacement)
					.replaceAll("VCT_PLUS_VG_", plusReplacement);
			}

			// Same blend for EX, stored in ex.
			double exSlope;
			exSlope = (second.ex - first.ex) / (secondStart - firstStart);
			target.ex = first.ex - exSlope * firstStart;
			negligible = exSlope > -1.0E-4D && exSlope < 1.0E-4D;
			replacement = "$1(EX" + (exSlope < 0.0D ? "" : "+") + this.formatValue(exSlope) + "*V(2,3))$2";
			plusReplacement = "(EX" + (exSlope + 1.0D < 0.0D ? "" : "+") + this.formatValue(exSlope + 1.0D) + "*V(2,3))";
			if (!negligible) {
				netlistText = netlistText
					.replaceAll("\\(\\s*EX\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "EX_PLUS_VG_")
					.replaceAll("(\\W)EX(\\W)", replacement)
					.replaceAll("EX_PLUS_VG_", plusReplacement);
			}

			// Same blend for KNEE, stored in knee.
			double kneeSlope;
			kneeSlope = (second.knee - first.knee) / (secondStart - firstStart);
			target.knee = first.knee - kneeSlope * firstStart;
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
			+ "* Plate Curves image file: " + normalizeDecimal(imagePathOrEmpty()) + '\n'
			+ "* Data source link: <plate curves URL>\n"
			+ "*----------------------------------------------------------------------------------\n"
			+ ".SUBCKT DHP_" + normalizeDecimal(buildTriodeSuffix()) + " P G K1 K2 G2 ; Direct Filament Koren Pinout\n"
			+ "+ PARAMS: CCG=" + normalizeDecimal(cathodeGridCapText()) + "P  CGP=" + normalizeDecimal(gridPlateCapText()) + "P CCP=" + normalizeDecimal(cathodePlateCapText()) + "P RGI=" + normalizeDecimal(formatValue(rgi)) + " RFIL=" + normalizeDecimal(formatValue(rfil)) + '\n'
			+ "+ MU=" + normalizeDecimal(formatValue(mu)) + " KG1=" + normalizeDecimal(formatValue(kg1)) + " KP=" + normalizeDecimal(formatValue(kp)) + " KVB=" + normalizeDecimal(formatValue(kvb)) + " KVC=" + normalizeDecimal(formatValue(kvc)) + " VCT=" + normalizeDecimal(formatValue(vct)) + " EX=" + normalizeDecimal(formatValue(ex)) + " KG2=" + normalizeDecimal(formatValue(kg2)) + " KNEE=" + normalizeDecimal(formatValue(knee)) + (klam == 0.0 ? "" : " KLAM=" + normalizeDecimal(formatValue(klam))) + (klamg == 0.0 ? "" : " KLAMG=" + normalizeDecimal(formatValue(klamg))) + "  \n"
			+ "* Vp_MAX=" + normalizeDecimal(formatValue(maxVoltage)) + " Ip_MAX=" + normalizeDecimal(ipMaxText()) + " Vg_step=" + normalizeDecimal(formatValue(vgStep)) + " Vg_start=" + normalizeDecimal(formatValue(vgStart)) + " Vg_count=" + normalizeDecimal(String.valueOf(this.vgCount)) + '\n'
			+ "* X_MIN=" + normalizeDecimal(String.valueOf(plotAreaLeft)) + " Y_MIN=" + normalizeDecimal(String.valueOf(plotAreaTop)) + " X_SIZE=" + normalizeDecimal(String.valueOf(plotAreaWidth)) + " Y_SIZE=" + normalizeDecimal(String.valueOf(plotAreaHeight)) + " FSZ_X=" + normalizeDecimal(getFrameWidthText()) + " FSZ_Y=" + normalizeDecimal(getFrameHeightText()) + " XYGrid=" + normalizeDecimal(getXyGridText()) + '\n'
			+ "* Rp=" + normalizeDecimal(formatValue(rp)) + " Vg_ac=" + normalizeDecimal(formatValue(vinAmplitude)) + " P_max=" + normalizeDecimal(formatValue(pMax)) + " Vg_qui=" + normalizeDecimal(formatValue(vgQui)) + " Vp_qui=" + normalizeDecimal(formatValue(vpQui)) + " UL=" + normalizeDecimal(formatValue(ul)) + " EG2=" + normalizeDecimal(formatValue(eg2)) + " gridLevel2=" + normalizeDecimal(gridCurrentModelFlag()) + " \n* showLoadLine=" + normalizeDecimal(loadLineFlag()) + " showIp=" + normalizeDecimal(plateCurrentFlag()) + " isDHP=" + normalizeDecimal(dhpFlag()) + " isPP=" + normalizeDecimal(pushPullFlag()) + " isAsymPP=" + normalizeDecimal(asymPushPullFlag()) + " isUL=" + normalizeDecimal(ultraLinearFlag()) + " showDissipLimit=" + normalizeDecimal(dissipationFlag()) + " showIg1=" + normalizeDecimal(gridCurrentFlag()) + " isInputSnapped=" + normalizeDecimal(inputSnappedFlag()) + " XYProjections=" + normalizeDecimal(xyProjectionsFlag()) + " harmonicPlot=" + normalizeDecimal(hPlotFlag()) + " dissipPlot=" + normalizeDecimal(dissipPlotFlag())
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
	private String buildPlateLines(String cathodeNode, String suffix) {
		// This branch always uses K as the cathode and ignores cathodeNode and suffix.
		if (advancedSigmoid) {
			PaintKIP model = this;
			String tail;
			String plateLines;
			if (this.kinkEnabled) {
				tail = " - V(22)}";
				if (blendEnabled && currentTab == 2) {
					tail = tail + "";
				}

				plateLines = this.advancedKneeNetlist()
					+ "\nRE21 21 0 1\n"
					+ "E21  21 0 VALUE={V(6)/KG1*V(9)} ; Ip with knee but no slope and no kink\n"
					+ "RE22 22 0 1 ; E22: kink curr deviation for plate\n"
					+ "E22  22 0 VALUE={V(21)*" + model.kinkFormula + "} \n"
					+ "G1   P K  VALUE={V(21)" + this.klamTerms("K") + " + V(22)}\n"
					+ "G2   G2 K  VALUE={V(6)/KG2*(KVC-V(9))"
					+ this.klamgTerm("K") + tail;
			} else {
				tail = "}";
				if (blendEnabled && currentTab == 2) {
					tail = tail + "";
				}

				plateLines = this.advancedKneeNetlist()
					+ "\nG1   P K  VALUE={V(6)/KG1*V(9)" + this.klamTerms("K")
					+ "}\nG2   G2 K  VALUE={V(6)/KG2*(KVC-V(9))"
					+ this.klamgTerm("K") + tail;
			}

			return plateLines;
		} else {
			// With the kink, E21 carries the plate current without the kink and E22 the kink
			// deviation. G1 adds the deviation to the plate and G2 subtracts it from the screen.
			return this.kinkEnabled ? "RE21 21 0 1\n" +
				"E21  21 0 VALUE={V(6)/KG1*" +
				this.atanTerm("K") +
				"} ; Ip with knee but no slope and no kink\n" +
				"RE22 22 0 1 ; E22: kink curr deviation for plate\n" +
				"E22  22 0 VALUE={V(21)*" +
				this.kinkFormula +
				"} \n" +
				"G1   P  K" + "  VALUE={V(21)" +
				this.klamTerms("K") +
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
					suffix + "   P " +
					cathodeNode + "  VALUE={V(6" +
					suffix + ")/KG1*" +
					this.atanTerm(cathodeNode) +
					this.klamTerms(cathodeNode) +
					"}\n" +
					"* Viktor Lomov screen current, see audioXpress 2/2011\n" +
					"RE4" +
					cathodeNode + " 4" +
					cathodeNode + " " + cathodeNode + " 1G ; Dummy, per Viktor request\n" +
					"E4" +
					cathodeNode + " 4" +
					cathodeNode + "  G2 VALUE={0} ; Dummy, per Viktor request\n" +
					"G4" +
					cathodeNode + " 4" + cathodeNode + " " + cathodeNode + " VALUE={V(6" +
					suffix + ")/KG2*(KVC-" +
					this.atanTerm(cathodeNode) +
					")" +
					this.klamgTerm(cathodeNode) +
					"}";
		}
	}

	/**
	 * Marks an operating point with lines to both axes and labels its voltage and its current in
	 * mA; 0.05 A is labelled 50.
	 */
	private void drawMarker(Graphics g, double plateVoltage, double plateCurrent)
	{
		// Nothing is drawn unless the current is below ipMax, the Ip maximum in amperes.
		if (plateCurrent < ipMax) {
			g.drawLine(toScreenX(0.0), toScreenY(plateCurrent), toScreenX(plateVoltage), toScreenY(plateCurrent));
			g.drawLine(toScreenX(plateVoltage), toScreenY(0.0), toScreenX(plateVoltage), toScreenY(plateCurrent));
			// When noBackgroundImage is set, the labels sit inside the plot area; otherwise they sit outside
			// it, next to the axes.
			if (noBackgroundImage) {
				g.drawString(valueFormat.format(plateVoltage), toScreenX(plateVoltage) + 4, plotAreaBottom - 4);
				g.drawString(valueFormat.format(plateCurrent * 1000), plotAreaLeft + 4, toScreenY(plateCurrent) - 2);
			} else {
				g.drawString(valueFormat.format(plateVoltage), toScreenX(plateVoltage) - 20, plotAreaBottom + 14);
				g.drawString(valueFormat.format(plateCurrent * 1000), plotAreaLeft - 40, toScreenY(plateCurrent) + 4);
			}
		}
	}

	/**
	 * The entry fields are static, so every instance writes to the same field. Each setter skips
	 * the field while it is null, and resets its background to white after showing the new value.
	 */
	public final double setFilamentResistance(double value) {
		rfil = value;
		if (rfilField != null) {
			rfilField.setText(formatValue(rfil));
			rfilField.setBackground(Color.white);
		}
		return rfil;
	}

	private String cathodePlateCapText() {
		return formatValue(ccp / 1E-12);
	} // C3

	/**
	 * The field shows pF: 1.9e-12 is shown as 1.9.
	 */
	public final double setCathodePlateCap(double value) {
		ccp = value;
		if (ccpField != null) {
			ccpField.setText(formatValue(ccp / 1E-12));
			ccpField.setBackground(Color.white);
		}
		return ccp;
	}

	private String gridPlateCapText() {
		return formatValue(cgp / 1E-12);
	} // C2

	public final double setGridPlateCap(double value) {
		cgp = value;
		if (cgpField != null) {
			cgpField.setText(formatValue(cgp / 1E-12));
			cgpField.setBackground(Color.white);
		}
		return cgp;
	}

	private String cathodeGridCapText() {
		return formatValue(ccg / 1E-12);
	} // C1

	public final double setCathodeGridCap(double value) {
		ccg = value;
		if (ccgField != null) {
			ccgField.setText(formatValue(ccg / 1E-12));
			ccgField.setBackground(Color.white);
		}
		return ccg;
	}

	private String ipMaxText() {
		return formatValue(ipMax / 0.001);
	}

	/**
	 * ipMax (Ip_MAX) is in amperes and the field shows mA: 0.25 is shown as 250.
	 */
	public final double setIpMax(double value) {
		ipMax = value;
		if (ipMaxField != null) {
			ipMaxField.setText(formatValue(ipMax / 0.001));
			ipMaxField.setBackground(Color.white);
		}
		return ipMax;
	}

	public final double setMaxPlateVoltage(double value) {
		maxVoltage = value;
		if (maxVoltageField != null) {
			maxVoltageField.setText(formatValue(maxVoltage));
			maxVoltageField.setBackground(Color.white);
		}
		return maxVoltage;
	}

	/**
	 * vgCount (Vg_count), with vgStep and vgStart, sets the blend start voltage when selection is null.
	 */
	public final int setVgCount(int gridCount) {
		vgCount = gridCount;
		if (vgCountField != null) {
			vgCountField.setText(String.valueOf(vgCount));
			vgCountField.setBackground(Color.white);
		}
		return vgCount;
	}

	public final double setVgStep(double gridStep) {
		this.vgStep = gridStep;
		if (vgStepField != null) {
			vgStepField.setText(formatValue(this.vgStep));
			vgStepField.setBackground(Color.white);
		}
		return this.vgStep;
	}

	public final double setVgStart(double value)
	{
		this.vgStart = value;
		if (vgStartField != null)
		{
			// The white background clears any highlight left on the field. When no field exists,
			// only the value is stored.
			vgStartField.setText(formatValue(this.vgStart));
			vgStartField.setBackground(Color.white);
		}
		return this.vgStart;
	}

	// Second to fifth harmonic levels from seven samples of the output
	private static void computeHarmonics(double[] samples)
	{
		// Uses samples[0..6], so the array needs at least seven entries. If this denominator is
		// zero, all four levels become infinite or NaN.
		double denominator = 167.0 * samples[0] + 252.0 * samples[1] - 45.0 * samples[2] + 45.0 * samples[4] - 252.0 * samples[5] - 167.0 * samples[6];

		// Even harmonics weight the samples symmetrically about samples[3], and odd ones
		// antisymmetrically, so only h2Percent (H2) and h4Percent (H4) read the centre sample.
		h2Percent = 25.0 * (559.0 * samples[0] + 486.0 * samples[1] - 1215.0 * samples[2] + 340.0 * samples[3] - 1215.0 * samples[4] + 486.0 * samples[5] + 559.0 * samples[6]) / denominator;
		h3Percent = 250.0 * (45.0 * samples[0] - 36.0 * samples[1] - 63.0 * samples[2] + 63.0 * samples[4] + 36.0 * samples[5] - 45.0 * samples[6]) / denominator;
		h4Percent = 450.0 * (17.0 * samples[0] - 42.0 * samples[1] + 15.0 * samples[2] + 20.0 * samples[3] + 15.0 * samples[4] - 42.0 * samples[5] + 17.0 * samples[6]) / denominator;
		h5Percent = 4050.0 * (samples[0] - 4.0 * samples[1] + 5.0 * samples[2] - 5.0 * samples[4] + 4.0 * samples[5] - samples[6]) / denominator;

		// Only magnitudes are plotted, so each level's sign is dropped.
		if (h2Percent < 0.0)
			h2Percent = Math.abs(h2Percent);
		if (h3Percent < 0.0)
			h3Percent = Math.abs(h3Percent);
		if (h4Percent < 0.0)
			h4Percent = Math.abs(h4Percent);
		if (h5Percent < 0.0)
		{
			h5Percent = Math.abs(h5Percent);
		}
		// sqrt(0.0001 * s) / 0.01 reduces to sqrt(s), the root-sum-square of the four levels. For
		// example, levels 3, 4, 0 and 0 give 5.
		thdPercent = Math.sqrt(0.0001 * (h2Percent * h2Percent + 
			h3Percent * h3Percent + h4Percent * h4Percent + h5Percent * h5Percent)) / 0.01;
	}

	// Walks along the load line for each grid voltage and interpolates where it meets the tube curve
	private void fillCurveSamples(double gridV1, double gridV2)
	{
		PaintKIP inst = this;

		if (inst.pushPull)
		{
			if (!inst.asymPushPull)
			{
				samplePlateV[3] = sweepPlateV[9] = inst.vpQui;
				samplePlateI[3] = 0.0;

				sweepPlateI[9] = inst.modelPlateCurrent(inst.vpQui, inst.vgQui);
				sweepGridV[9] = inst.vgQui;

				// With a swing of 40, halfSwing is 20 and, with mu 10, step is
				// 0.4 V.
				double halfSwing = Math.abs(gridV2 - gridV1) / 2.0;
				double step = inst.mu * Math.abs(gridV2 - gridV1) / 1000.0;

				// plateV is not reset for each i, so each search starts from the previous crossing
				// and keeps walking in the same direction.
				double plateV = inst.vpQui;
				for (int i = 8; i >= 0; i--)
				{
					double gridV = inst.vgQui + halfSwing * cosineTable[i];
					double prevPlateV = plateV;
					double prevCurrent = 0.0;
					double prevLoadCurrent = 0.0;
					// The walk stops once plateV reaches ten times maxVoltage, which is 7500
					// V with the defaults.
					while (plateV < inst.maxVoltage * 10.0)
					{
						double current = inst.pushPullCurrent(plateV, gridV, inst.vpQui, inst.vgQui);
						double loadCurrent = (inst.vpQui - plateV) / inst.rp;

						if (loadCurrent == current)
						{
							sweepPlateV[i] = plateV;
							sweepPlateI[i] = inst.modelPlateCurrent(plateV, gridV);
							sweepGridV[i] = gridV;

							// The high half is mirrored about the quiescent point, not searched.
							// With Vq = 300 and a crossing at 250, the mirror is at 350 and its
							// current is negated.
							sweepPlateV[(18 - i)] = inst.vpQui + (inst.vpQui - plateV);
							double mirrorGridV = inst.vgQui + halfSwing * cosineTable[(18 - i)];
							sweepGridV[(18 - i)] = mirrorGridV;
							sweepPlateI[(18 - i)] = inst.modelPlateCurrent(sweepPlateV[(18 - i)], mirrorGridV);
							if (i % 3 == 0)
							{
								samplePlateV[(i / 3)] = plateV;
								samplePlateV[(6 - i / 3)] = inst.vpQui + (inst.vpQui - plateV);
								samplePlateI[(i / 3)] = current;
								samplePlateI[(6 - i / 3)] = -current;
							}
							break;
						}

						// Keep stepping down while the load line is at or below the curve. The
						// first step where it rises above brackets the crossing.
						if (!(loadCurrent > current))
						{
							prevPlateV = plateV;
							prevCurrent = current;
							prevLoadCurrent = loadCurrent;
							plateV -= step;
							continue;
						}

						// linear interpolation between the previous and the current step
						double overshoot = loadCurrent - current;
						double undershoot = prevCurrent - prevLoadCurrent;
						// The crossing lies undershoot / (overshoot + undershoot) of a step back
						// from prevPlateV.
						double crossV = prevPlateV - step * (undershoot / (overshoot + undershoot));
						double crossCurrent = inst.pushPullCurrent(crossV, gridV, inst.vpQui, inst.vgQui);
						sweepPlateV[i] = crossV;
						sweepPlateI[i] = inst.modelPlateCurrent(crossV, gridV);
						double mirrorGridV = inst.vgQui + halfSwing * cosineTable[(18 - i)];
						sweepGridV[(18 - i)] = mirrorGridV;
						sweepPlateV[(18 - i)] = inst.vpQui + (inst.vpQui - crossV);
						sweepPlateI[(18 - i)] = inst.modelPlateCurrent(sweepPlateV[(18 - i)], mirrorGridV);
						if (i % 3 == 0)
						{
							samplePlateV[(i / 3)] = crossV;
							samplePlateV[(6 - i / 3)] = inst.vpQui + (inst.vpQui - crossV);
							samplePlateI[(i / 3)] = crossCurrent;
							samplePlateI[(6 - i / 3)] = -crossCurrent;
						}
						break;
					}
				}
			}
			else
			{
				// Dual-input mode searches both halves. Indices 10..18 walk upward and 0..8 walk
				// downward, so nothing is mirrored and no currents are negated.
				samplePlateV[3] = sweepPlateV[9] = inst.vpQui;
				samplePlateI[3] = 0.0;

				sweepPlateI[9] = inst.modelPlateCurrent(inst.vpQui, inst.vgQui);
				sweepGridV[9] = inst.vgQui;

				double halfSwing = Math.abs(gridV2 - gridV1) / 2.0;
				double step = inst.mu * Math.abs(gridV2 - gridV1) / 1000.0;

				double plateV = inst.vpQui;
				// Anchor index 9 was set above, so the upward search starts at 10.
				for (int i = 10; i < 19; i++)
				{
					double gridV = inst.vgQui + halfSwing * cosineTable[i];
					double prevPlateV = plateV;
					double prevCurrent = 0.0;
					double prevLoadCurrent = 0.0;

					while (plateV < inst.maxVoltage * 10.0)
					{
						double current = inst.pushPullCurrent(plateV, gridV, inst.vpQui, inst.vgQui);
						double loadCurrent = (inst.vpQui - plateV) / inst.rp;

						if (loadCurrent == current)
						{
							sweepPlateV[i] = plateV;
							sweepPlateI[i] = inst.modelPlateCurrent(plateV, gridV);
							sweepGridV[i] = gridV;
							if (i % 3 == 0)
							{
								samplePlateV[(i / 3)] = plateV;
								samplePlateI[(i / 3)] = current;
							}
							break;
						}

						// Here the walk goes up while the load line is at or above the curve,
						// which is the reverse of the downward searches.
						if (!(loadCurrent < current))
						{
							prevPlateV = plateV;
							prevCurrent = current;
							prevLoadCurrent = loadCurrent;
							plateV += step;
							continue;
						}

						double overshoot = current - loadCurrent;
						double undershoot = prevLoadCurrent - prevCurrent;
						double crossV = prevPlateV + step * (undershoot / (overshoot + undershoot));
						double crossCurrent = inst.pushPullCurrent(crossV, gridV, inst.vpQui, inst.vgQui);
						sweepPlateV[i] = crossV;
						sweepPlateI[i] = inst.modelPlateCurrent(crossV, gridV);
						sweepGridV[i] = gridV;
						if (i % 3 == 0)
						{
							samplePlateV[(i / 3)] = crossV;
							samplePlateI[(i / 3)] = crossCurrent;
						}
						break;
					}
				}

				plateV = inst.vpQui;
				for (int i = 8; i >= 0; i--)
				{
					double gridV = inst.vgQui + halfSwing * cosineTable[i];
					double prevPlateV = plateV;
					double prevCurrent = 0.0;
					double prevLoadCurrent = 0.0;

					while (plateV < inst.maxVoltage * 10.0)
					{
						double current = inst.pushPullCurrent(plateV, gridV, inst.vpQui, inst.vgQui);
						double loadCurrent = (inst.vpQui - plateV) / inst.rp;

						if (loadCurrent == current)
						{
							sweepPlateV[i] = plateV;
							sweepPlateI[i] = inst.modelPlateCurrent(plateV, gridV);
							sweepGridV[i] = gridV;
							if (i % 3 == 0)
							{
								samplePlateV[(i / 3)] = plateV;
								samplePlateI[(i / 3)] = current;
							}
							break;
						}

						if (!(loadCurrent > current))
						{
							prevPlateV = plateV;
							prevCurrent = current;
							prevLoadCurrent = loadCurrent;
							plateV -= step;
							continue;
						}

						double overshoot = loadCurrent - current;
						double undershoot = prevCurrent - prevLoadCurrent;
						double crossV = prevPlateV - step * (undershoot / (overshoot + undershoot));
						double crossCurrent = inst.pushPullCurrent(crossV, gridV, inst.vpQui, inst.vgQui);
						sweepPlateV[i] = crossV;
						sweepPlateI[i] = inst.modelPlateCurrent(crossV, gridV);
						sweepGridV[i] = gridV;
						if (i % 3 == 0)
						{
							samplePlateV[(i / 3)] = crossV;
							samplePlateI[(i / 3)] = crossCurrent;
						}
						break;
					}
				}
			}
		}
		else
		{
			samplePlateV[3] = inst.vpQui;
			samplePlateI[3] = quiescentCurrent;

			// This branch only fills the seven samples, one grid step apart. With a span of 60,
			// gridStep is 10 and, with factor 10, step is 60 * 10 / 300 = 2 V.
			double gridStep = (gridV2 - gridV1) / 6.0;
			double step = inst.mu * Math.abs(gridV2 - gridV1) / sweepSteps;

			double gridV = inst.vgQui + gridStep;
			double plateV = inst.vpQui;
			for (int i = 4; i < 7; i++)
			{
				double prevPlateV = plateV;
				double prevCurrent = 0.0;
				double prevLoadCurrent = 0.0;
				while (plateV < inst.maxVoltage * 10.0)
				{
					double current = inst.modelPlateCurrent(plateV, gridV);
					// The load line is shifted by quiescentCurrent here, matching samplePlateI[3].
					double loadCurrent = quiescentCurrent + (inst.vpQui - plateV) / inst.rp;

					if (loadCurrent == current)
					{
						samplePlateV[i] = plateV;
						samplePlateI[i] = current;
						break;
					}

					if (!(loadCurrent < current))
					{
						prevPlateV = plateV;
						prevCurrent = current;
						prevLoadCurrent = loadCurrent;
						plateV += step;
						continue;
					}

					double overshoot = current - loadCurrent;
					double undershoot = prevLoadCurrent - prevCurrent;
					double crossV = prevPlateV + step * (undershoot / (overshoot + undershoot));
					double crossCurrent = inst.modelPlateCurrent(crossV, gridV);
					samplePlateV[i] = crossV;
					samplePlateI[i] = crossCurrent;
					break;
				}

				gridV += gridStep;
			}

			// The low side starts one step below quiescent and fills indices 2 down to 0.
			gridV = inst.vgQui - gridStep;
			plateV = inst.vpQui;
			for (int i = 2; i >= 0; i--)
			{
				double prevPlateV = plateV;
				double prevCurrent = 0.0;
				double prevLoadCurrent = 0.0;
				while (plateV < inst.maxVoltage * 10.0)
				{
					double current = inst.modelPlateCurrent(plateV, gridV);
					double loadCurrent = quiescentCurrent + (inst.vpQui - plateV) / inst.rp;

					if (loadCurrent == current)
					{
						samplePlateV[i] = plateV;
						samplePlateI[i] = current;
						break;
					}

					if (!(loadCurrent > current))
					{
						prevPlateV = plateV;
						prevCurrent = current;
						prevLoadCurrent = loadCurrent;
						plateV -= step;
						continue;
					}

					double overshoot = loadCurrent - current;
					double undershoot = prevCurrent - prevLoadCurrent;
					double crossV = prevPlateV - step * (undershoot / (overshoot + undershoot));
					double crossCurrent = inst.modelPlateCurrent(crossV, gridV);
					samplePlateV[i] = crossV;
					samplePlateI[i] = crossCurrent;
					break;
				}

				gridV -= gridStep;
			}
		}
	}

	private void paintHarmonicPlot(Graphics g)
	{
		Color textColor = getPresetColor(harmonicPlotColor, harmonicPlotColorButton);
		Color lineColor = getLighterPresetColor(harmonicPlotColor, harmonicPlotColorButton);

		// In pushPull (PP) mode the graph is drawn plotAreaHeight lower.
		int bottom = this.plotAreaBottom;

		if (this.pushPull)
		{
			bottom += this.plotAreaHeight;
		}

		int left = this.plotAreaRight + 4;
		// The plot is 168 px tall, seven decade bands of 24 px, which matches the seven axis
		// labels.
		int top = bottom - 168;

		g.setColor(Color.white);
		int graphLeft = left + 30;
		g.fillRect(left, top - 3, 150, 170);

		if (xyGridOn)
		{
			g.setColor(textColor);
			// Vertical lines every 24 px across the 120 px width mark .2 to .8 of Vin.
			int labelX = graphLeft + 24 - 5;
			for (int tick = 2; tick < 10; tick += 2)
			{
				g.drawString(new StringBuilder(".").append(tick).toString(), labelX, bottom + 16);
				labelX += 24;
			}

			g.setColor(lineColor);

			for (int lineX = graphLeft + 24; lineX < graphLeft + 120; lineX += 24)
			{
				g.drawLine(lineX, top, lineX, bottom);
			}

			int graphRight = graphLeft + 120;
			for (int lineY = 24; lineY < 168; lineY += 24)
			{
				g.drawLine(graphLeft, top + lineY, graphRight, top + lineY);
			}
		}

		int textY = top + 5;
		int textX = left + 2;

		g.setColor(textColor);
		g.drawString("Distortion %", textX, top - 10);

		g.drawString("100", textX, textY);
		textY += 24;

		g.drawString("  10", textX, textY);
		textY += 24;

		g.drawString("   1", textX, textY);
		textY += 24;

		g.drawString(" 0.1", textX, textY);
		textY += 24;

		g.drawString("0.01", textX, textY);
		textY += 24;

		g.drawString("10", textX, textY);
		textY += 24;

		g.drawString("10", textX, textY);

		// The -3 and -4 exponents are drawn small above the last two "10" labels. The label font
		// must be restored afterwards for the axis captions.
		g.setFont(smallFont);
		g.drawString("-3", textX + 17, textY - 24 - 6);
		g.drawString("-4", textX + 17, textY - 6);
		g.setFont(plainFont);

		g.drawString("0", graphLeft, bottom + 16);
		g.drawString("Vin", graphLeft + 120 - 8, bottom + 16);

		int frameLeft = left + 30;
		g.drawRect(frameLeft, top, 120, 168);

		int legendX = left + 120 - 56;

		g.setColor(Color.red);
		legendX += 18;
		g.drawString("H2", legendX, top - 10);

		g.setColor(Color.blue);
		legendX += 18;
		g.drawString("H3", legendX, top - 10);

		g.setColor(highlightColor);
		legendX += 18;
		g.drawString("H4", legendX, top - 10);

		g.setColor(Color.black);
		legendX += 18;
		g.drawString("H5", legendX, top - 10);

		int x1;
		// The ten rows of harmonicSamples give nine segments 12 px apart, starting 12 px in and
		// ending at the right frame edge, frameLeft + 120.
		int x0 = x1 = frameLeft + 12;
		x1 += 12;

		computeHarmonics(this.harmonicSamples[0]);

		// Heights are 24 px per unit of clampedLog10, the spacing between decade labels.
		double startH2 = 24.0 * clampedLog10(h2Percent);
		double startH3 = 24.0 * clampedLog10(h3Percent);
		double startH4 = 24.0 * clampedLog10(h4Percent);
		double startH5 = 24.0 * clampedLog10(h5Percent);

		double prevH2 = startH2;
		double prevH3 = startH3;
		double prevH4 = startH4;
		double prevH5 = startH5;

		for (int row = 1; row < 10; ++row)
		{
			// computeHarmonics writes into static fields, so each row must be read out before
			// the next call.
			computeHarmonics(this.harmonicSamples[row]);

			double h2 = 24.0 * clampedLog10(h2Percent);
			double h3 = 24.0 * clampedLog10(h3Percent);
			double h4 = 24.0 * clampedLog10(h4Percent);
			double h5 = 24.0 * clampedLog10(h5Percent);

			// H5 is drawn first and H2 last, so H2 stays on top where lines overlap.
			g.setColor(Color.black);
			g.drawLine(x0, top - (int)prevH5, x1, top - (int)h5);

			g.setColor(highlightColor);
			g.drawLine(x0, top - (int)prevH4, x1, top - (int)h4);

			g.setColor(Color.blue);
			g.drawLine(x0, top - (int)prevH3, x1, top - (int)h3);

			g.setColor(Color.red);
			g.drawLine(x0, top - (int)prevH2, x1, top - (int)h2);

			x0 = x1;
			x1 += 12;

			prevH2 = h2;
			prevH3 = h3;
			prevH4 = h4;
			prevH5 = h5;
		}
	}

	/**
	 * Averages the six midpoints of seven-point arrays using quadratureWeights. Both arrays need at
	 * least seven entries.
	 */
	private double integrate(double[] x, double[] t)
	{
		double sum = 0.0;
		int lower = 0;
		int upper = 1;
		for (int i = 0; i < 6; ++i, ++lower, ++upper)
		{
			double avgX = (x[lower] + x[upper]) / 2.0;
			double avgT = (t[lower] + t[upper]) / 2.0;
			sum += this.quadratureWeights[i] * avgX * avgT;
		}
		return sum;
	}

	/**
	 * Mean of the 18 interval midpoint products over 19-point arrays. Both arrays need at least 19
	 * entries.
	 */
	private static double averageProduct(double[] x, double[] y)
	{
		double sum = 0.0;
		int lower = 0;
		int upper = 1;
		for (int i = 0; i < 18; ++i, ++lower, ++upper)
		{
			double avgX = (x[lower] + x[upper]) / 2.0;
			double avgY = (y[lower] + y[upper]) / 2.0;
			sum += avgX * avgY;
		}
		return sum / 18.0;
	}

	private double kneeFactor(double plateVoltage)
	{
		// tanhKnee (isTanhKnee) switches to a form shifted by knex (KNEX) and scaled by tanh(plateVoltage /
		// knee2 (KNEE2)). Otherwise it is plain atan(plateVoltage / knee) (KNEE).
		if (this.tanhKnee)
		{
			return Math.atan((plateVoltage + this.knex) / this.knee) *
				Math.tanh(plateVoltage / this.knee2);
		}

		return Math.atan(plateVoltage / this.knee);
	}

	public static void refresh(PaintKIP applet)
	{
		applet.repaint();
	}

	public static void adjustScrollBar(PaintKIP applet, JScrollBar slider, int sliderId)
	{
		applet.applySliderValue(slider, sliderId);
	}
}
