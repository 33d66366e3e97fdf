package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Panel;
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
import java.util.Hashtable;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import unnamed.FieldMouseHandler;
import unnamed.FocusHandler;
import unnamed.KeyHandler;
import unnamed.ScrollMouseHandler;
import unnamed.SliderWheelAsymListener;
import unnamed.SliderWheelExListener;
import unnamed.SliderWheelKg1Listener;
import unnamed.SliderWheelKg2Listener;
import unnamed.SliderWheelKlamListener;
import unnamed.SliderWheelKlamgListener;
import unnamed.SliderWheelKneeListener;
import unnamed.SliderWheelKpListener;
import unnamed.SliderWheelKvbListener;
import unnamed.SliderWheelKvcListener;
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
import unnamed.ZoomWheelAsymListener;
import unnamed.ZoomWheelExListener;
import unnamed.ZoomWheelKg1Listener;
import unnamed.ZoomWheelKg2Listener;
import unnamed.ZoomWheelKlamListener;
import unnamed.ZoomWheelKlamgListener;
import unnamed.ZoomWheelKneeListener;
import unnamed.ZoomWheelKpListener;
import unnamed.ZoomWheelKvbListener;
import unnamed.ZoomWheelKvcListener;
import unnamed.ZoomWheelMuListener;
import unnamed.ZoomWheelPmaxListener;
import unnamed.ZoomWheelRgiListener;
import unnamed.ZoomWheelRpListener;
import unnamed.ZoomWheelUlListener;
import unnamed.ZoomWheelVctListener;
import unnamed.ZoomWheelVg2Listener;
import unnamed.ZoomWheelVgQuiListener;
import unnamed.ZoomWheelVinListener;
import unnamed.ZoomWheelVpQuiListener;

/**
 * Applet that registers itself as the listener for every parameter field and slider. The controls
 * and both row counters are static, so all instances in one class loader share a single set of
 * widgets. Each row's listeners hold the instance that first built that row.
 */
public class PaintKIP extends Applet
        implements ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener,
        MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {
    
    private static PaintKIP[] instances;
    
    public static Color backgroundColor = new Color(220, 220, 230);
    
    /**
     * A single focus handler shared by every text field this instance creates.
     */
    private FocusListener focusHandler = new FocusHandler(this);

    public static int panelWidth = 840;

    private int plotHeight;
    
    private static double defaultVoltage = 300.;
    // parameter name -> control index
    public static Hashtable cache = new Hashtable();
        
    // next free row of the lower parameter panel
    private static int controlsY = 120;
    // next free row of the SPICE model parameter panel
    private static int modelParamsY = 65;
    /**
     * One key handler and two mouse handlers per instance: the key and field-mouse handlers are
     * shared by every field, and the slider-mouse handler by every slider this instance builds.
     */
    private KeyListener keyHandler = new KeyHandler();
    private MouseListener  sliderMouseHandler = new ScrollMouseHandler();
    private MouseListener  fieldMouseHandler = new FieldMouseHandler();
    private Font labelFont;
    private static int lastY;
    
    private static double tempFactor, ampScale, lastAmpSize, lastKBoost;
    private static Cursor handCursor;

    // copies of the parameter values taken at construction
    private double initialTolerance = defaultTolerance;

    /**
     * Shown in the Vg2 row, whose key is "EG2".
     */
    public double screenVoltage = 300.0;
    private static JLabel gainLabel;
    public static JTextField temperatureField;
    public static JScrollBar temperatureScroll;
    /**
     * Instance initializers run in declaration order, and Java rejects a simple-name read of a
     * field declared further down. Each initial copy must therefore stay below the field it
     * copies.
     */
    private double initialScreenVoltage = screenVoltage;

    /**
     * Seeds the UL field.
     */
    public double defaultThreshold = 0.43;
    private static JLabel thresholdLabel;
    public static JTextField ulField;
    public static JScrollBar tempCoefficientScrollBar;
    private double initialThreshold = defaultThreshold;

    /**
     * Seeds the Asym field.
     */
    public double defaultGain = 1.0;
    private static JLabel gainLabel2;
    public static JTextField asymField;
    public static JScrollBar gainScroll;
    private double initialGain = defaultGain;
    private double initialIgex = igex;
    private double initialIgc = igc;
    private double initialIgb = igb;
    private double initialIga = iga;
    private double initialOffset = defaultOffset;

    /**
     * Seeds the Vp qui field.
     */
    public double quiescentPlateVoltage = 300.0;
    private static JLabel frequencyLabel;
    public static JTextField vpQuiField;
    public static JScrollBar frequencyScroll;
    private double initialPlateVoltage = quiescentPlateVoltage;

    /**
     * Seeds the Vg qui field.
     */
    public double quiescentGridVoltage = -20.0;
    private static JLabel minVoltageLabel;
    public static JTextField vgQuiField;
    public static JScrollBar lowBiasBar;

    /**
     * Seeds the Vin ampl field.
     */
    public double defaultMaxVoltage = 20.0;
    private static JLabel maxVoltageLabel;
    public static JTextField vinField;
    public static JScrollBar highBiasBar;
    private double initialMaxVoltage = defaultMaxVoltage;

    public double plateResistance = 1400.0;
    private static JLabel rpLabel;
    public static JTextField rpField;
    public static JScrollBar resistanceBar;
    private double initialPlateResistance = plateResistance;

    public double maxDissipation = 25.0;
    private static JLabel pMaxLabel;
    public static JTextField pMaxField;
    public static JScrollBar pMaxSlider;
    private double initialMaxDissipation = maxDissipation;
    private double initialPulseWidth = defaultPulseWidth;
    private double initialDelay = defaultDelay;
    private double initialRise = defaultRise;
    private double initialFall = defaultFall;
    private double initialAlpha = defaultAlpha;
    private double initialVa = defaultVa;
    private double initialLambda = defaultLambda;
    private double initialQuality = defaultQuality;
    private double initialAlphaValue = alphaValue;
    private double initialBetaValue = betaValue;
    private double initialLoad = defaultLoad;
    private double initialDrain = defaultDrain;
    private double initialGate = defaultGate;
    private double initialSource = defaultSource;

    /**
     * Seeds the KVC field.
     */
    public double angle = 2.57;
    private static JLabel kvcLabel;
    public static JTextField kvcField;
    public static JScrollBar kvcSlider;

    /**
     * Seeds the KNEE field.
     */
    public double atanScale = 12.0;
    private static JLabel kneeLabel;
    public static JTextField kneeField;
    public static JScrollBar kneeSlider;

    /**
     * Seeds the KLAMG field.
     */
    public double defaultMinStep = 0.0003;
    private static JLabel klamgLabel;
    public static JTextField klamgField;
    public static JScrollBar klamgSlider;

    /**
     * Seeds the KLAM field.
     */
    public double defaultMinTime = 2e-06;
    private static JLabel klamLabel;
    public static JTextField klamField;
    public static JScrollBar klamSlider;

    /**
     * Seeds the KG2 field.
     */
    public double defaultMaxIterations = 4200.0;
    private static JLabel kg2Label;
    public static JTextField kg2Field;
    public static JScrollBar kg2Slider;

    // heading of the pentode/tetrode parameter section
    private static JLabel cutoffLabel;

    /**
     * Seeds the RGI field.
     */
    public double defaultCutoff = 2000.0;
    private static JLabel cutoffLabelSecond;
    public static JTextField cutoffField;
    public static JScrollBar cutoffScroll;

    /**
     * Seeds the EX field.
     */
    public double exponent = 1.4;
    private static JLabel exLabel;
    public static JTextField exField;
    public static JScrollBar exSlider;

    /**
     * Seeds the VCT field.
     */
    public double ratio = 0.2;
    private static JLabel ratioLabel;
    public static JTextField vctField;
    public static JScrollBar ratioScroll;

    /**
     * Seeds the KVB field.
     */
    public double bottomSize = 12.0;
    private static JLabel kvbLabel;
    public static JTextField kvbField;
    public static JScrollBar kvbSlider;

    /**
     * Seeds the KP field.
     */
    public double decay = 18.77;
    private static JLabel kpLabel;
    public static JTextField kpField;
    public static JScrollBar kpSlider;

    /**
     * Seeds the KG1 field.
     */
    public double capacity = 2200.0;
    private static JLabel kg1Label;
    public static JTextField kg1Field;
    public static JScrollBar kg1Slider;

    /**
     * Seeds the MU field.
     */
    public double muFactor = 10.0;
    private static JLabel muLabel;
    public static JTextField muField;
    public static JScrollBar muSlider;

    // heading of the triode parameter section
    private static JLabel axisLabel;
    
    /**
     * Together with gridScreenFlag and ultraLinear, any one of these being true lets KVC be
     * edited.
     */
    public boolean inverted = false;
    
    public boolean gridScreenFlag = false;
    
    public boolean labels = true;
    
    private static JCheckBox labelBox;
    
    public static JButton labelButton;
    
    private static JCheckBox checkBox3;
    
    public static JButton checkButton3;
    
    private static JCheckBox gridBox;
    
    public static JButton gridButton;

    /**
     * Gates Rp, Vp qui, Vin ampl, Vg qui and most of the check boxes, and is copied into labels on
     * every rebuild.
     */
    public boolean editable = built;

    private static JCheckBox autoBox;
    
    /**
     * While true, Vin ampl and Vg qui stay disabled.
     */
    private boolean autoOn = true;

    private static JCheckBox checkBox7;
    
    private static JCheckBox checkBox8;
    
    /**
     * Lets the last three check boxes stay enabled while editing is on.
     */
    private boolean editUnlocked = false;

    private static JCheckBox checkBox9;
    
    /**
     * The only gate for the Pmax row.
     */
    public boolean dissipationEnabled = true;
    
    /**
     * Enables RGI (unless gridCurrentModel is set) and level2CheckBox.
     */
    public boolean gridCurrentEnabled = false;
    
    private static JCheckBox level2CheckBox;
    
    /**
     * When true, RGI stays disabled even with grid current on.
     */
    private boolean gridCurrentModel = false;
    
    private static JCheckBox branchBox;
    
    /**
     * Enables asymPpCheckBox, and Asym when dualInputMode is also set.
     */
    public boolean autoUpdate = false;
    
    private static JCheckBox asymPpCheckBox;
    
    private boolean dualInputMode = false;
    
    /**
     * Switches which of UL and Vg2 is editable, and also enables KVC.
     */
    private boolean ultraLinear = false;
    
    private static JCheckBox checkBox10;
    
    private static JCheckBox checkBox11;
    
    private static JCheckBox advKneeCheckBox;
    
    // Creates the parameter controls on first use and updates which of them are enabled.
    private final void buildParameterPanels(Panel varsPanel, Panel slidersPanel) {
            // Each block below creates its controls only while the static field is still null, so
            // a second call, or a call from another instance, skips creation and only re-runs the
            // enable step after it. Creation is also the only step that advances modelParamsY or
            // controlsY, so rows keep their positions across repeat calls.
            if (axisLabel == null) {
                // The 2 is SwingConstants.LEFT, which left-aligns the text.
                axisLabel = new JLabel("Triode params", 2);
                axisLabel.setBounds(8, modelParamsY, 360, 20);
                axisLabel.setFont(labelFont);
                axisLabel.setToolTipText("<html>SPICE Model parameters that are common for triode<br>and tetrode/pentode operation<br>Tip: set these first with a triode-strapped BG image,<br>using UltraLinear and UL=1, then come back to pentode param fitting</html>");
                // A heading takes a full 21-pixel row: 20 px high plus a 1 px gap. Starting from
                // 65, the triode heading sits at y=65, MU at 86, KG1 at 107, KP at 128, KVB at
                // 149, VCT at 170, EX at 191, RGI at 212, the pentode heading at 233, KG2 at 254,
                // KLAM at 275, KLAMG at 296, KNEE at 317 and KVC at 338, which leaves the counter
                // at 359.
                modelParamsY += 21;
                varsPanel.add(axisLabel);
            }
            
            if (muSlider == null) {
                // The key put here must match the setName value given to the field and the index
                // passed to rememberBarValue for the slider. Keep all three in step when adding or
                // renaming a row. Every row shown uses its own index.
                cache.put("MU", new Integer(59));
                muLabel = new JLabel("MU", 2);
                muLabel.setBounds(8, modelParamsY, 60, 20);
                muLabel.setFont(labelFont);
                muLabel.setToolTipText("SPICE model parameter \"MU\"");
                // The field text is taken from this instance's value only when the row is created.
                // A later call, or another instance, does not refresh the text here.
                muField = new JTextField(formatValue(muFactor), 6);
                // Column layout: the label spans x 8 to 68, the field 66 to 126 and the slider 130
                // to 400.
                muField.setBounds(66, modelParamsY, 60, 20);
                muField.addActionListener(this);
                // Gray disabled text keeps the value readable while the row is locked.
                muField.setDisabledTextColor(Color.gray);
                muField.addFocusListener(focusHandler);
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
                muSlider.setBounds(130, modelParamsY, 270, 20);
                // The counter moves only after the label, field and slider have all taken the
                // current y, so the three share one row.
                modelParamsY += 21;
                muSlider.addAdjustmentListener(this);
                muSlider.addMouseWheelListener(new SliderWheelMuListener(this));
                muSlider.addMouseListener(sliderMouseHandler);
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
                cache.put("KG1", new Integer(58));
                kg1Label = new JLabel("KG1", 2);
                kg1Label.setBounds(8, modelParamsY, 60, 20);
                kg1Label.setFont(labelFont);
                kg1Label.setToolTipText("SPICE model parameter \"KG1\"");
                kg1Field = new JTextField(formatValue(capacity), 6);
                kg1Field.setBounds(66, modelParamsY, 60, 20);
                kg1Field.addActionListener(this);
                kg1Field.setDisabledTextColor(Color.gray);
                kg1Field.addFocusListener(focusHandler);
                kg1Field.addKeyListener(keyHandler);
                kg1Field.addMouseWheelListener(new ZoomWheelKg1Listener(this));
                kg1Field.addMouseListener(fieldMouseHandler);
                kg1Field.setName("KG1");
                kg1Slider = new JScrollBar(0, 100, 7, 5, 250);
                kg1Slider.setBounds(130, modelParamsY, 270, 20);
                modelParamsY += 21;
                kg1Slider.addAdjustmentListener(this);
                kg1Slider.addMouseWheelListener(new SliderWheelKg1Listener(this));
                kg1Slider.addMouseListener(sliderMouseHandler);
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
                cache.put("KP", new Integer(57));
                kpLabel = new JLabel("KP", 2);
                kpLabel.setBounds(8, modelParamsY, 60, 20);
                kpLabel.setFont(labelFont);
                kpLabel.setToolTipText("SPICE model parameter \"KP\"");
                kpField = new JTextField(formatValue(decay), 6);
                kpField.setBounds(66, modelParamsY, 60, 20);
                kpField.addActionListener(this);
                kpField.setDisabledTextColor(Color.gray);
                kpField.addFocusListener(focusHandler);
                kpField.addKeyListener(keyHandler);
                kpField.addMouseWheelListener(new ZoomWheelKpListener(this));
                kpField.addMouseListener(fieldMouseHandler);
                kpField.setName("KP");
                kpSlider = new JScrollBar(0, 100, 7, 5, 250);
                kpSlider.setBounds(130, modelParamsY, 270, 20);
                modelParamsY += 21;
                kpSlider.addAdjustmentListener(this);
                kpSlider.addMouseWheelListener(new SliderWheelKpListener(this));
                kpSlider.addMouseListener(sliderMouseHandler);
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
                cache.put("KVB", new Integer(56));
                kvbLabel = new JLabel("KVB", 2);
                kvbLabel.setBounds(8, modelParamsY, 60, 20);
                kvbLabel.setFont(labelFont);
                kvbLabel.setToolTipText("SPICE model parameter \"KVB\"");
                kvbField = new JTextField(formatValue(bottomSize), 6);
                kvbField.setBounds(66, modelParamsY, 60, 20);
                kvbField.addActionListener(this);
                kvbField.setDisabledTextColor(Color.gray);
                kvbField.addFocusListener(focusHandler);
                kvbField.addKeyListener(keyHandler);
                kvbField.addMouseWheelListener(new ZoomWheelKvbListener(this));
                kvbField.addMouseListener(fieldMouseHandler);
                kvbField.setName("KVB");
                kvbSlider = new JScrollBar(0, 100, 7, 5, 250);
                kvbSlider.setBounds(130, modelParamsY, 270, 20);
                modelParamsY += 21;
                kvbSlider.addAdjustmentListener(this);
                kvbSlider.addMouseWheelListener(new SliderWheelKvbListener(this));
                kvbSlider.addMouseListener(sliderMouseHandler);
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
                cache.put("VCT", new Integer(55));
                ratioLabel = new JLabel("VCT", 2);
                ratioLabel.setBounds(8, modelParamsY, 60, 20);
                ratioLabel.setFont(labelFont);
                ratioLabel.setToolTipText("SPICE model parameter \"VCT\"");
                vctField = new JTextField(formatValue(ratio), 6);
                vctField.setBounds(66, modelParamsY, 60, 20);
                vctField.addActionListener(this);
                vctField.setDisabledTextColor(Color.gray);
                vctField.addFocusListener(focusHandler);
                vctField.addKeyListener(keyHandler);
                vctField.addMouseWheelListener(new ZoomWheelVctListener(this));
                vctField.addMouseListener(fieldMouseHandler);
                vctField.setName("VCT");
                ratioScroll = new JScrollBar(0, 100, 7, 5, 250);
                ratioScroll.setBounds(130, modelParamsY, 270, 20);
                modelParamsY += 21;
                ratioScroll.addAdjustmentListener(this);
                ratioScroll.addMouseWheelListener(new SliderWheelVctListener(this));
                ratioScroll.addMouseListener(sliderMouseHandler);
                rememberBarValue(ratioScroll, 55);
                varsPanel.add(ratioLabel);
                varsPanel.add(vctField);
                slidersPanel.add(ratioScroll);
            }
            
            if (canEdit() == true) {
                ratioScroll.setEnabled(true);
                vctField.setEnabled(true);
                ratioLabel.setEnabled(true);
            } else {
                ratioScroll.setEnabled(false);
                vctField.setEnabled(false);
                ratioLabel.setEnabled(false);
            }

            if (exSlider == null) {
                cache.put("EX", new Integer(54));
                exLabel = new JLabel("EX", 2);
                exLabel.setBounds(8, modelParamsY, 60, 20);
                exLabel.setFont(labelFont);
                exLabel.setToolTipText("SPICE model parameter \"EX\"");
                exField = new JTextField(formatValue(exponent), 6);
                exField.setBounds(66, modelParamsY, 60, 20);
                exField.addActionListener(this);
                exField.setDisabledTextColor(Color.gray);
                exField.addFocusListener(focusHandler);
                exField.addKeyListener(keyHandler);
                exField.addMouseWheelListener(new ZoomWheelExListener(this));
                exField.addMouseListener(fieldMouseHandler);
                exField.setName("EX");
                exSlider = new JScrollBar(0, 100, 7, 5, 250);
                exSlider.setBounds(130, modelParamsY, 270, 20);
                modelParamsY += 21;
                exSlider.addAdjustmentListener(this);
                exSlider.addMouseWheelListener(new SliderWheelExListener(this));
                exSlider.addMouseListener(sliderMouseHandler);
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
                cache.put("RGI", new Integer(53));
                cutoffLabelSecond = new JLabel("RGI", 2);
                cutoffLabelSecond.setBounds(8, modelParamsY, 60, 20);
                cutoffLabelSecond.setFont(labelFont);
                cutoffLabelSecond.setToolTipText("<html>For Grid Current when grid is positive.</html>");
                cutoffField = new JTextField(formatValue(defaultCutoff), 6);
                cutoffField.setBounds(66, modelParamsY, 60, 20);
                cutoffField.addActionListener(this);
                cutoffField.setDisabledTextColor(Color.gray);
                cutoffField.addFocusListener(focusHandler);
                cutoffField.addKeyListener(keyHandler);
                cutoffField.addMouseWheelListener(new ZoomWheelRgiListener(this));
                cutoffField.addMouseListener(fieldMouseHandler);
                cutoffField.setName("RGI");
                cutoffScroll = new JScrollBar(0, 100, 7, 5, 250);
                cutoffScroll.setBounds(130, modelParamsY, 270, 20);
                modelParamsY += 21;
                cutoffScroll.addAdjustmentListener(this);
                cutoffScroll.addMouseWheelListener(new SliderWheelRgiListener(this));
                cutoffScroll.addMouseListener(sliderMouseHandler);
                rememberBarValue(cutoffScroll, 53);
                varsPanel.add(cutoffLabelSecond);
                varsPanel.add(cutoffField);
                slidersPanel.add(cutoffScroll);
            }
            
            // RGI is enabled only when grid current is on and gridCurrentModel is off, even if
            // canEdit() is true.
            if (canEdit() == true && gridCurrentEnabled == true && gridCurrentModel == false) {
                cutoffScroll.setEnabled(true);
                cutoffField.setEnabled(true);
                cutoffLabelSecond.setEnabled(true);
            } else {
                cutoffScroll.setEnabled(false);
                cutoffField.setEnabled(false);
                cutoffLabelSecond.setEnabled(false);
            }

            // This heading takes its own row between RGI and KG2 on the same counter. Moving the
            // block shifts every row below it by 21.
            if (cutoffLabel == null) {
                cutoffLabel = new JLabel("Pent/Tetr Params", 2);
                cutoffLabel.setBounds(8, modelParamsY, 360, 20);
                cutoffLabel.setFont(labelFont);
                cutoffLabel.setToolTipText("<html>SPICE Model parameters that are specific to<br>tetrode/pentode behavior</html>");
                modelParamsY += 21;
                varsPanel.add(cutoffLabel);
            }

            if (kg2Slider == null) {
                cache.put("KG2", new Integer(52));
                kg2Label = new JLabel("KG2", 2);
                kg2Label.setBounds(8, modelParamsY, 60, 20);
                kg2Label.setFont(labelFont);
                kg2Label.setToolTipText("SPICE model parameter \"KG2\"");
                kg2Field = new JTextField(formatValue(defaultMaxIterations), 6);
                kg2Field.setBounds(66, modelParamsY, 60, 20);
                kg2Field.addActionListener(this);
                kg2Field.setDisabledTextColor(Color.gray);
                kg2Field.addFocusListener(focusHandler);
                kg2Field.addKeyListener(keyHandler);
                kg2Field.addMouseWheelListener(new ZoomWheelKg2Listener(this));
                kg2Field.addMouseListener(fieldMouseHandler);
                kg2Field.setName("KG2");
                kg2Slider = new JScrollBar(0, 100, 7, 5, 250);
                kg2Slider.setBounds(130, modelParamsY, 270, 20);
                modelParamsY += 21;
                kg2Slider.addAdjustmentListener(this);
                kg2Slider.addMouseWheelListener(new SliderWheelKg2Listener(this));
                kg2Slider.addMouseListener(sliderMouseHandler);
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
                cache.put("KLAM", new Integer(51));
                klamLabel = new JLabel("KLAM", 2);
                klamLabel.setBounds(8, modelParamsY, 60, 20);
                klamLabel.setFont(labelFont);
                klamLabel.setToolTipText("<html>Sets a slight linear slope of the top of the curves<br>This is an extension of the classic Koren Improved Pentode.<br>The slope is independent of grid voltage and is meant to be slight.<br>To disable, and remove from the SPICE MODEL, set this param box to O (zero)</html>");
                klamField = new JTextField(formatValue(defaultMinTime), 6);
                klamField.setBounds(66, modelParamsY, 60, 20);
                klamField.addActionListener(this);
                klamField.setDisabledTextColor(Color.gray);
                klamField.addFocusListener(focusHandler);
                klamField.addKeyListener(keyHandler);
                klamField.addMouseWheelListener(new ZoomWheelKlamListener(this));
                klamField.addMouseListener(fieldMouseHandler);
                klamField.setName("KLAM");
                klamSlider = new JScrollBar(0, 100, 7, 5, 250);
                klamSlider.setBounds(130, modelParamsY, 270, 20);
                modelParamsY += 21;
                klamSlider.addAdjustmentListener(this);
                klamSlider.addMouseWheelListener(new SliderWheelKlamListener(this));
                klamSlider.addMouseListener(sliderMouseHandler);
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
                cache.put("KLAMG", new Integer(50));
                klamgLabel = new JLabel("KLAMG", 2);
                klamgLabel.setBounds(8, modelParamsY, 60, 20);
                klamgLabel.setFont(labelFont);
                klamgLabel.setToolTipText("<html>Simple Grid-dependent linear slope of the top of the curves<br>This is an extension of the classic Koren Improved Pentode.<br>To disable, and remove from the SPICE MODEL, set this param box to O (zero)</html>");
                klamgField = new JTextField(formatValue(defaultMinStep), 6);
                klamgField.setBounds(66, modelParamsY, 60, 20);
                klamgField.addActionListener(this);
                klamgField.setDisabledTextColor(Color.gray);
                klamgField.addFocusListener(focusHandler);
                klamgField.addKeyListener(keyHandler);
                klamgField.addMouseWheelListener(new ZoomWheelKlamgListener(this));
                klamgField.addMouseListener(fieldMouseHandler);
                klamgField.setName("KLAMG");
                klamgSlider = new JScrollBar(0, 100, 7, 5, 250);
                klamgSlider.setBounds(130, modelParamsY, 270, 20);
                modelParamsY += 21;
                klamgSlider.addAdjustmentListener(this);
                klamgSlider.addMouseWheelListener(new SliderWheelKlamgListener(this));
                klamgSlider.addMouseListener(sliderMouseHandler);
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
                cache.put("KNEE", new Integer(49));
                kneeLabel = new JLabel("KNEE", 2);
                kneeLabel.setBounds(8, modelParamsY, 60, 20);
                kneeLabel.setFont(labelFont);
                kneeLabel.setToolTipText("<html>Pentode Knee Parameter. It is the parameter KVB in the original Koren Improved Model</html>");
                kneeField = new JTextField(formatValue(atanScale), 6);
                kneeField.setBounds(66, modelParamsY, 60, 20);
                kneeField.addActionListener(this);
                kneeField.setDisabledTextColor(Color.gray);
                kneeField.addFocusListener(focusHandler);
                kneeField.addKeyListener(keyHandler);
                kneeField.addMouseWheelListener(new ZoomWheelKneeListener(this));
                kneeField.addMouseListener(fieldMouseHandler);
                kneeField.setName("KNEE");
                kneeSlider = new JScrollBar(0, 100, 7, 5, 250);
                kneeSlider.setBounds(130, modelParamsY, 270, 20);
                modelParamsY += 21;
                kneeSlider.addAdjustmentListener(this);
                kneeSlider.addMouseWheelListener(new SliderWheelKneeListener(this));
                kneeSlider.addMouseListener(sliderMouseHandler);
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
                cache.put("KVC", new Integer(48));
                kvcLabel = new JLabel("KVC", 2);
                kvcLabel.setBounds(8, modelParamsY, 60, 20);
                kvcLabel.setFont(labelFont);
                kvcLabel.setToolTipText("<html>This model parameter controls to what degree the knee bend of the plate lines is mirrored by the<b>screen lines. When KVC=1.57, its lowest possible value, the grid lines<br>mirror the plate lines, scaled according to KG1 and KG2 value; when KG1-KG2, then <br>each screen line starts at some Iso current at Vp=0 and approaches zero when Vp is very high;<br>when it is PI, each line starts at some Iso current at Vp=0 and ends at Iso/2 when Vp is very high.</html>");
                kvcField = new JTextField(formatValue(angle), 6);
                kvcField.setBounds(66, modelParamsY, 60, 20);
                kvcField.addActionListener(this);
                kvcField.setDisabledTextColor(Color.gray);
                kvcField.addFocusListener(focusHandler);
                kvcField.addKeyListener(keyHandler);
                kvcField.addMouseWheelListener(new ZoomWheelKvcListener(this));
                kvcField.addMouseListener(fieldMouseHandler);
                kvcField.setName("KVC");
                kvcSlider = new JScrollBar(0, 100, 7, 5, 250);
                kvcSlider.setBounds(130, modelParamsY, 270, 20);
                modelParamsY += 21;
                kvcSlider.addAdjustmentListener(this);
                kvcSlider.addMouseWheelListener(new SliderWheelKvcListener(this));
                kvcSlider.addMouseListener(sliderMouseHandler);
                rememberBarValue(kvcSlider, 48);
                varsPanel.add(kvcLabel);
                varsPanel.add(kvcField);
                slidersPanel.add(kvcSlider);
            }
            
            // KVC needs canEdit() plus at least one of gridScreenFlag, ultraLinear or inverted.
            if (canEdit() == true && (gridScreenFlag == true || ultraLinear == true || inverted == true)) {
                kvcSlider.setEnabled(true);
                kvcField.setEnabled(true);
                kvcLabel.setEnabled(true);
            } else {
                kvcSlider.setEnabled(false);
                kvcField.setEnabled(false);
                kvcLabel.setEnabled(false);
            }
            
        // From here on, rows use the separate controlsY counter. Starting from 120, Pmax sits at
        // 120, Rp at 141, Vin ampl at 162, Vg qui at 183, Vp qui at 204, Asym at 225, UL at 246
        // and Vg2 at 267, which leaves controlsY at 288.
        if (pMaxSlider == null) {
            // The key "P_max" differs from the label text "Pmax W". The key, not the label, is
            // also the field's name.
            cache.put("P_max", new Integer(29));
            pMaxLabel = new JLabel("Pmax W", 2);
            pMaxLabel.setBounds(8, controlsY, 60, 20);
            pMaxLabel.setFont(labelFont);
            // The explicit null leaves the lower-panel rows without a tooltip.
            pMaxLabel.setToolTipText(null);
            pMaxField = new JTextField(formatValue(maxDissipation), 6);
            pMaxField.setBounds(66, controlsY, 60, 20);
            pMaxField.addActionListener(this);
            pMaxField.setDisabledTextColor(Color.gray);
            pMaxField.addFocusListener(focusHandler);
            pMaxField.addKeyListener(keyHandler);
            pMaxField.addMouseWheelListener(new ZoomWheelPmaxListener(this));
            pMaxField.addMouseListener(fieldMouseHandler);
            pMaxField.setName("P_max");
            pMaxSlider = new JScrollBar(0, 100, 7, 5, 250);
            pMaxSlider.setBounds(130, controlsY, 270, 20);
            controlsY += 21;
            pMaxSlider.addAdjustmentListener(this);
            pMaxSlider.addMouseWheelListener(new SliderWheelPmaxListener(this));
            pMaxSlider.addMouseListener(sliderMouseHandler);
            rememberBarValue(pMaxSlider, 29);
            varsPanel.add(pMaxLabel);
            varsPanel.add(pMaxField);
            slidersPanel.add(pMaxSlider);
        }
        
        // Pmax depends only on dissipationEnabled, not on editable or canEdit().
        if (dissipationEnabled == true) {
            pMaxSlider.setEnabled(true);
            pMaxField.setEnabled(true);
            pMaxLabel.setEnabled(true);
        } else {
            pMaxSlider.setEnabled(false);
            pMaxField.setEnabled(false);
            pMaxLabel.setEnabled(false);
        }
        
        if (resistanceBar == null) {
            cache.put("Rp", new Integer(28));
            rpLabel = new JLabel("Rp ohm", 2);
            rpLabel.setBounds(8, controlsY, 60, 20);
            rpLabel.setFont(labelFont);
            rpLabel.setToolTipText(null);
            rpField = new JTextField(formatValue(plateResistance), 6);
            rpField.setBounds(66, controlsY, 60, 20);
            rpField.addActionListener(this);
            rpField.setDisabledTextColor(Color.gray);
            rpField.addFocusListener(focusHandler);
            rpField.addKeyListener(keyHandler);
            rpField.addMouseWheelListener(new ZoomWheelRpListener(this));
            rpField.addMouseListener(fieldMouseHandler);
            rpField.setName("Rp");
            resistanceBar = new JScrollBar(0, 100, 7, 5, 250);
            resistanceBar.setBounds(130, controlsY, 270, 20);
            controlsY += 21;
            resistanceBar.addAdjustmentListener(this);
            resistanceBar.addMouseWheelListener(new SliderWheelRpListener(this));
            resistanceBar.addMouseListener(sliderMouseHandler);
            rememberBarValue(resistanceBar, 28);
            varsPanel.add(rpLabel);
            varsPanel.add(rpField);
            slidersPanel.add(resistanceBar);
        }
        // Rp follows editable, not canEdit() as the model parameter rows above do.
        if (editable == true) {
            resistanceBar.setEnabled(true);
            rpField.setEnabled(true);
            rpLabel.setEnabled(true);
        } else {
            resistanceBar.setEnabled(false);
            rpField.setEnabled(false);
            rpLabel.setEnabled(false);
        }

        if (highBiasBar == null) {
            // The key "Vg_ac" belongs to the row labelled "Vin ampl".
            cache.put("Vg_ac", new Integer(27));
            maxVoltageLabel = new JLabel("Vin ampl", 2);
            maxVoltageLabel.setBounds(8, controlsY, 60, 20);
            maxVoltageLabel.setFont(labelFont);
            maxVoltageLabel.setToolTipText(null);
            vinField = new JTextField(formatValue(defaultMaxVoltage), 6);
            vinField.setBounds(66, controlsY, 60, 20);
            vinField.addActionListener(this);
            vinField.setDisabledTextColor(Color.gray);
            vinField.addFocusListener(focusHandler);
            vinField.addKeyListener(keyHandler);
            vinField.addMouseWheelListener(new ZoomWheelVinListener(this));
            vinField.addMouseListener(fieldMouseHandler);
            vinField.setName("Vg_ac");
            highBiasBar = new JScrollBar(0, 100, 7, 5, 250);
            highBiasBar.setBounds(130, controlsY, 270, 20);
            controlsY += 21;
            highBiasBar.addAdjustmentListener(this);
            highBiasBar.addMouseWheelListener(new SliderWheelVinListener(this));
            highBiasBar.addMouseListener(sliderMouseHandler);
            rememberBarValue(highBiasBar, 27);
            varsPanel.add(maxVoltageLabel);
            varsPanel.add(vinField);
            slidersPanel.add(highBiasBar);
        }
        
        // Vin ampl is locked while autoOn is true, even when editing is allowed.
        if (editable == true && autoOn == false) {
            highBiasBar.setEnabled(true);
            vinField.setEnabled(true);
            maxVoltageLabel.setEnabled(true);
        } else {
            highBiasBar.setEnabled(false);
            vinField.setEnabled(false);
            maxVoltageLabel.setEnabled(false);
        }

        if (lowBiasBar == null) {
            cache.put("Vg_qui", new Integer(26));
            minVoltageLabel = new JLabel("Vg qui", 2);
            minVoltageLabel.setBounds(8, controlsY, 60, 20);
            minVoltageLabel.setFont(labelFont);
            minVoltageLabel.setToolTipText(null);
            vgQuiField = new JTextField(formatValue(quiescentGridVoltage), 6);
            vgQuiField.setBounds(66, controlsY, 60, 20);
            vgQuiField.addActionListener(this);
            vgQuiField.setDisabledTextColor(Color.gray);
            vgQuiField.addFocusListener(focusHandler);
            vgQuiField.addKeyListener(keyHandler);
            vgQuiField.addMouseWheelListener(new ZoomWheelVgQuiListener(this));
            vgQuiField.addMouseListener(fieldMouseHandler);
            vgQuiField.setName("Vg_qui");
            lowBiasBar = new JScrollBar(0, 100, 7, 5, 250);
            lowBiasBar.setBounds(130, controlsY, 270, 20);
            controlsY += 21;
            lowBiasBar.addAdjustmentListener(this);
            lowBiasBar.addMouseWheelListener(new SliderWheelVgQuiListener(this));
            lowBiasBar.addMouseListener(sliderMouseHandler);
            rememberBarValue(lowBiasBar, 26);
            varsPanel.add(minVoltageLabel);
            varsPanel.add(vgQuiField);
            slidersPanel.add(lowBiasBar);
        }
        
        // Vg qui follows the same rule as Vin ampl: it is editable only with autoOn off.
        if (editable == true && autoOn == false) {
            lowBiasBar.setEnabled(true);
            vgQuiField.setEnabled(true);
            minVoltageLabel.setEnabled(true);
        } else {
            lowBiasBar.setEnabled(false);
            vgQuiField.setEnabled(false);
            minVoltageLabel.setEnabled(false);
        }

        if (frequencyScroll == null) {
            cache.put("Vp_qui", new Integer(25));
            frequencyLabel = new JLabel("Vp qui", 2);
            frequencyLabel.setBounds(8, controlsY, 60, 20);
            frequencyLabel.setFont(labelFont);
            frequencyLabel.setToolTipText(null);
            vpQuiField = new JTextField(formatValue(quiescentPlateVoltage), 6);
            vpQuiField.setBounds(66, controlsY, 60, 20);
            vpQuiField.addActionListener(this);
            vpQuiField.setDisabledTextColor(Color.gray);
            vpQuiField.addFocusListener(focusHandler);
            vpQuiField.addKeyListener(keyHandler);
            vpQuiField.addMouseWheelListener(new ZoomWheelVpQuiListener(this));
            vpQuiField.addMouseListener(fieldMouseHandler);
            vpQuiField.setName("Vp_qui");
            frequencyScroll = new JScrollBar(0, 100, 7, 5, 250);
            frequencyScroll.setBounds(130, controlsY, 270, 20);
            controlsY += 21;
            frequencyScroll.addAdjustmentListener(this);
            frequencyScroll.addMouseWheelListener(new SliderWheelVpQuiListener(this));
            frequencyScroll.addMouseListener(sliderMouseHandler);
            rememberBarValue(frequencyScroll, 25);
            varsPanel.add(frequencyLabel);
            varsPanel.add(vpQuiField);
            slidersPanel.add(frequencyScroll);
        }
        
        // Vp qui follows editable alone, so unlike Vg qui it stays editable in auto mode.
        if (editable == true) {
            frequencyScroll.setEnabled(true);
            vpQuiField.setEnabled(true);
            frequencyLabel.setEnabled(true);
        } else {
            frequencyScroll.setEnabled(false);
            vpQuiField.setEnabled(false);
            frequencyLabel.setEnabled(false);
        }

        if (gainScroll == null) {
            // The indices jump from 25 to 19 here; no row built in this method uses 20 to 24.
            cache.put("K_asym", new Integer(19));
            gainLabel2 = new JLabel("Asym", 2);
            gainLabel2.setBounds(8, controlsY, 60, 20);
            gainLabel2.setFont(labelFont);
            gainLabel2.setToolTipText(null);
            asymField = new JTextField(formatValue(defaultGain), 6);
            asymField.setBounds(66, controlsY, 60, 20);
            asymField.addActionListener(this);
            asymField.setDisabledTextColor(Color.gray);
            asymField.addFocusListener(focusHandler);
            asymField.addKeyListener(keyHandler);
            asymField.addMouseWheelListener(new ZoomWheelAsymListener(this));
            asymField.addMouseListener(fieldMouseHandler);
            asymField.setName("K_asym");
            gainScroll = new JScrollBar(0, 100, 7, 5, 250);
            gainScroll.setBounds(130, controlsY, 270, 20);
            controlsY += 21;
            gainScroll.addAdjustmentListener(this);
            gainScroll.addMouseWheelListener(new SliderWheelAsymListener(this));
            gainScroll.addMouseListener(sliderMouseHandler);
            rememberBarValue(gainScroll, 19);
            varsPanel.add(gainLabel2);
            varsPanel.add(asymField);
            slidersPanel.add(gainScroll);
        }
        
        // Asym depends on autoUpdate and dualInputMode, with no editable check.
        if (autoUpdate == true && dualInputMode == true) {
            gainScroll.setEnabled(true);
            asymField.setEnabled(true);
            gainLabel2.setEnabled(true);
        } else {
            gainScroll.setEnabled(false);
            asymField.setEnabled(false);
            gainLabel2.setEnabled(false);
        }

        if (tempCoefficientScrollBar == null) {
            cache.put("UL", new Integer(18));
            thresholdLabel = new JLabel("UL", 2);
            thresholdLabel.setBounds(8, controlsY, 60, 20);
            thresholdLabel.setFont(labelFont);
            thresholdLabel.setToolTipText(null);
            ulField = new JTextField(formatValue(defaultThreshold), 6);
            ulField.setBounds(66, controlsY, 60, 20);
            ulField.addActionListener(this);
            ulField.setDisabledTextColor(Color.gray);
            ulField.addFocusListener(focusHandler);
            ulField.addKeyListener(keyHandler);
            ulField.addMouseWheelListener(new ZoomWheelUlListener(this));
            ulField.addMouseListener(fieldMouseHandler);
            ulField.setName("UL");
            tempCoefficientScrollBar = new JScrollBar(0, 100, 7, 5, 250);
            tempCoefficientScrollBar.setBounds(130, controlsY, 270, 20);
            controlsY += 21;
            tempCoefficientScrollBar.addAdjustmentListener(this);
            tempCoefficientScrollBar.addMouseWheelListener(new SliderWheelUlListener(this));
            tempCoefficientScrollBar.addMouseListener(sliderMouseHandler);
            rememberBarValue(tempCoefficientScrollBar, 18);
            varsPanel.add(thresholdLabel);
            varsPanel.add(ulField);
            slidersPanel.add(tempCoefficientScrollBar);
        }
        
        // UL and Vg2 use opposite conditions on ultraLinear, so exactly one of the two rows is
        // enabled at any time.
        if (ultraLinear == true) {
            tempCoefficientScrollBar.setEnabled(true);
            ulField.setEnabled(true);
            thresholdLabel.setEnabled(true);
        } else {
            tempCoefficientScrollBar.setEnabled(false);
            ulField.setEnabled(false);
            thresholdLabel.setEnabled(false);
        }

        if (temperatureScroll == null) {
            // The key "EG2" belongs to the row labelled "Vg2".
            cache.put("EG2", new Integer(17));
            gainLabel = new JLabel("Vg2", 2);
            gainLabel.setBounds(8, controlsY, 60, 20);
            gainLabel.setFont(labelFont);
            gainLabel.setToolTipText(null);
            temperatureField = new JTextField(formatValue(screenVoltage), 6);
            temperatureField.setBounds(66, controlsY, 60, 20);
            temperatureField.addActionListener(this);
            temperatureField.setDisabledTextColor(Color.gray);
            temperatureField.addFocusListener(focusHandler);
            temperatureField.addKeyListener(keyHandler);
            temperatureField.addMouseWheelListener(new ZoomWheelVg2Listener(this));
            temperatureField.addMouseListener(fieldMouseHandler);
            temperatureField.setName("EG2");
            temperatureScroll = new JScrollBar(0, 100, 7, 5, 250);
            temperatureScroll.setBounds(130, controlsY, 270, 20);
            controlsY += 21;
            temperatureScroll.addAdjustmentListener(this);
            temperatureScroll.addMouseWheelListener(new SliderWheelVg2Listener(this));
            temperatureScroll.addMouseListener(sliderMouseHandler);
            rememberBarValue(temperatureScroll, 17);
            varsPanel.add(gainLabel);
            varsPanel.add(temperatureField);
            slidersPanel.add(temperatureScroll);
        }

        if (ultraLinear == false) {
            temperatureScroll.setEnabled(true);
            temperatureField.setEnabled(true);
            gainLabel.setEnabled(true);
        } else {
            temperatureScroll.setEnabled(false);
            temperatureField.setEnabled(false);
            gainLabel.setEnabled(false);
        }
        
        // These check boxes and buttons are not created in this method and are used without a null
        // check, so they must exist before this method first runs.
        level2CheckBox.setEnabled(gridCurrentEnabled);
        // This check box follows autoUpdate, the same flag that forms the first condition for the
        // Asym row.
        asymPpCheckBox.setEnabled(autoUpdate);
        autoBox.setEnabled(editable);
        checkBox7.setEnabled(editable);
        checkBox8.setEnabled(editable);
        checkBox9.setEnabled(editable);
        checkBox3.setEnabled(editable);
        checkButton3.setEnabled(editable);
        labelBox.setEnabled(editable);
        labelButton.setEnabled(editable);
        // labels is overwritten with editable on every call, so a value set elsewhere does not
        // survive the next rebuild.
        labels = editable;
        gridBox.setEnabled(editable);
        gridButton.setEnabled(editable);
        branchBox.setEnabled(editable);
        // These three use the reverse rule: they are enabled whenever editing is off, and while
        // editing only after editUnlocked is set.
        advKneeCheckBox.setEnabled(!editable || editUnlocked);
        checkBox11.setEnabled(!editable || editUnlocked);
        checkBox10.setEnabled(!editable || editUnlocked);
    }

 }
