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
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

import unnamed.SliderWheelAdjuster22;
import unnamed.ZoomWheelScaler1;
import unnamed.SliderWheelAdjuster21;
import unnamed.ZoomWheelScaler2;
import unnamed.SliderWheelAdjuster20;
import unnamed.FocusHandler;
import unnamed.KeyHandler;
import unnamed.ScrollMouseHandler;
import unnamed.FieldMouseHandler;
import unnamed.VgoffFieldWheelListener;
import unnamed.VgoffBarWheelListener;
import unnamed.IgaFieldWheelListener;
import unnamed.IgaBarWheelListener;
import unnamed.IgbFieldWheelListener;

public class PaintKIP extends Applet
  implements ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable
{
  private static PaintKIP[] instances;

  private static boolean ready = false;
  private JButton yesButton = new JButton("Yes");

  private FocusListener focusHandler = new FocusHandler(this);

  private static int defaultWidth = 740;
  public static int panelWidth = 840;

  private int xSize;

  private int xMin;
  private int yMin;
  private int xMax;
  private int yMax;

  public static Hashtable cache = new Hashtable();

  private static int lineGap = 14;

  private static int barWidth = 120;

  private static int barOffset = 65;

  private KeyListener keyHandler = new KeyHandler();

  private MouseListener sliderMouseHandler = new ScrollMouseHandler();

  private MouseListener fieldMouseHandler = new FieldMouseHandler();

  private Font labelFont;

  private boolean built = false;

  private static boolean built2;
  private static boolean autoScale;
  private static boolean showAxes;
  private static boolean cursorsActive;
  private static Cursor eastCursor;

  private static Cursor moveCursor2;
  private static Cursor defaultCursor;
  private static Cursor handCursor;
  private static Cursor activeCursor;

  /**
   * Parameter values are per instance. Their labels, fields and bars are static, so every PaintKIP
   * in the same class loader shares one set, built by whichever instance calls buildParameterRows
   * first.
   */
  public double igex = 2.0D;
  private static JLabel betaLabel = null;
  public static JTextField alphaFactorField = null;
  public static JScrollBar alphaFactorScrollBar = null;

  public double igc = 8.0D;
  private static JLabel idealityLabel = null;
  public static JTextField betaFactorField = null;
  public static JScrollBar betaFactorScrollBar = null;

  public double igb = 0.3D;
  private static JLabel igbLabel = null;
  public static JTextField deltaFactorField = null;
  public static JScrollBar deltaFactorScrollBar = null;

  public double iga = 0.001D;
  private static JLabel harmonicLabel = null;
  public static JTextField capacitanceField = null;
  public static JScrollBar capacitanceScroll = null;

  public double defaultOffset = -0.6D;
  private static JLabel offsetLabel = null;
  public static JTextField field09 = null;
  public static JScrollBar gainOffsetScrollBar = null;

  private Panel advancedPanel;

  public double quiescentPlateVoltage = 300.0D;
  public static JTextField field10 = null;
  public static JScrollBar frequencyScroll = null;
  /**
   * Field initializers run in declaration order, so this base starts at 300. Declaring it above
   * quiescentPlateVoltage would start it at 0.0. The same holds for the other base fields.
   */
  private double base10 = this.quiescentPlateVoltage;

  public double quiescentGridVoltage = -20.0D;
  public static JTextField field11 = null;
  public static JScrollBar lowBiasBar = null;
  private double base11 = this.quiescentGridVoltage;

  public double defaultMaxVoltage = 20.0D;
  public static JTextField field12 = null;
  public static JScrollBar highBiasBar = null;
  private double base12 = this.defaultMaxVoltage;

  public double plateResistance = 1400.0D;
  public static JTextField field13 = null;
  public static JScrollBar resistanceBar = null;
  private double base13 = this.plateResistance;

  public double maxDissipation = 25.0D;
  public static JTextField field14 = null;
  public static JScrollBar pMaxSlider = null;
  private double base14 = this.maxDissipation;

  public double defaultPulseWidth = 29.0D;
  public static JTextField field15 = null;
  public static JScrollBar gainBar = null;
  private double base15 = this.defaultPulseWidth;

  public double defaultDelay = 120.0D;
  public static JTextField delayField = null;
  public static JScrollBar delayScroll = null;
  private double base16 = this.defaultDelay;

  public double defaultRise = 11.0D;
  public static JTextField field17 = null;
  public static JScrollBar knslSlider = null;
  private double base17 = this.defaultRise;

  public double defaultFall = 50.0D;
  public static JTextField fallField = null;
  public static JScrollBar fallScroll = null;
  private double base18 = this.defaultFall;

  public double defaultAlpha = 0.006D;
  public static JTextField alphaField = null;
  public static JScrollBar alphaScroll = null;
  private double alphaValue2 = this.defaultAlpha;

  public double defaultVa = -0.044D;
  public static JTextField field20 = null;
  public static JScrollBar knkSlider = null;
  private double base20 = this.defaultVa;

  public boolean gridCurrentEnabled = false;

  /**
   * Together with gridCurrentEnabled and canEdit(), this decides whether the VGOFF, IGA, IGB, IGC
   * and IGEX rows can be edited.
   */
  private boolean gridCurrentModel = false;

  /**
   * When true, setVpMax also passes Vp_MAX on through setParam.
   */
  public boolean autoUpdate = false;

  // Creates the grid-current parameter rows on first use and enables them
  // only while editing is allowed and the grid-current model is active.
  private void buildParameterRows()
  {
    // Both names refer to advancedPanel, so labels, fields and bars all land on one panel.
    // advancedPanel must be set before the first call, or the first add throws a
    // NullPointerException.
    Panel panel2 = advancedPanel;
    Panel panel3 = advancedPanel;

    int row = 0;
    // Rows are built only while their bar is still null. Later calls, from any instance, skip
    // construction and just refresh the enabled state below. A new instance's own igex, igc and
    // other values never reach fields that already exist.
    if (gainOffsetScrollBar == null) {
      // The field gets the same name as this cache key, so a component's name maps to the id 24,
      // which is also handed to rememberBarValue. Keys and ids must stay paired across all three
      // uses.
      cache.put("VGOFF", new Integer(24));
      // Alignment 2 is SwingConstants.LEFT.
      offsetLabel = new JLabel("VGOFF", 2);
      offsetLabel.setBounds(8, 10 + row, 60, 20);
      offsetLabel.setFont(labelFont);
      offsetLabel.setToolTipText("SPICE model parameter \"VGOFF\"");
      field09 = new JTextField(formatValue(defaultOffset), 6);
      field09.setBounds(66, 10 + row, 60, 20);
      field09.addActionListener(this);
      // Gray text marks the field as disabled when the grid-current conditions are not met.
      field09.setDisabledTextColor(Color.gray);
      field09.addFocusListener(this.focusHandler);
      field09.addKeyListener(this.keyHandler);
      field09.addMouseWheelListener(new VgoffFieldWheelListener(this));
      field09.addMouseListener(this.fieldMouseHandler);
      field09.setName("VGOFF");
      // The bar is horizontal (0) and starts at 100, with extent 7 and range 5 to 250. Its value
      // therefore runs only from 5 to 243 (250 minus 7). The setters below treat 100 as the
      // resting position.
      gainOffsetScrollBar = new JScrollBar(0, 100, 7, 5, 250);
      gainOffsetScrollBar.setBounds(130, 10 + row, 270, 20);
      // Each newly built row moves the next one down 21 px, starting at y = 10. The five rows sit
      // at y = 10, 31, 52, 73 and 94. The offset grows only when a row is actually built.
      row += 21;
      gainOffsetScrollBar.addAdjustmentListener(this);
      gainOffsetScrollBar.addMouseWheelListener(new VgoffBarWheelListener(this));
      gainOffsetScrollBar.addMouseListener(this.sliderMouseHandler);
      rememberBarValue(gainOffsetScrollBar, 24);
      panel2.add(offsetLabel);
      panel2.add(field09);
      panel3.add(gainOffsetScrollBar);
    }
    // All three conditions are checked on every call, including when the row already exists.
    // Calling this method again after changing canEdit(), gridCurrentEnabled or gridCurrentModel
    // updates the label, field and bar together.
    if ((canEdit()) && (gridCurrentEnabled) && (gridCurrentModel)) {
      gainOffsetScrollBar.setEnabled(true);
      field09.setEnabled(true);
      offsetLabel.setEnabled(true);
    } else {
      gainOffsetScrollBar.setEnabled(false);
      field09.setEnabled(false);
      offsetLabel.setEnabled(false);
    }

    if (capacitanceScroll == null) {
      cache.put("IGA", new Integer(23));
      harmonicLabel = new JLabel("IGA", 2);
      harmonicLabel.setBounds(8, 10 + row, 60, 20);
      harmonicLabel.setFont(labelFont);
      harmonicLabel.setToolTipText("SPICE model parameter \"IGA\"");
      capacitanceField = new JTextField(formatValue(iga), 6);
      capacitanceField.setBounds(66, 10 + row, 60, 20);
      capacitanceField.addActionListener(this);
      capacitanceField.setDisabledTextColor(Color.gray);
      capacitanceField.addFocusListener(this.focusHandler);
      capacitanceField.addKeyListener(this.keyHandler);
      capacitanceField.addMouseWheelListener(new IgaFieldWheelListener(this));
      capacitanceField.addMouseListener(this.fieldMouseHandler);
      capacitanceField.setName("IGA");
      capacitanceScroll = new JScrollBar(0, 100, 7, 5, 250);
      capacitanceScroll.setBounds(130, 10 + row, 270, 20);
      row += 21;
      capacitanceScroll.addAdjustmentListener(this);
      capacitanceScroll.addMouseWheelListener(new IgaBarWheelListener(this));
      capacitanceScroll.addMouseListener(this.sliderMouseHandler);
      rememberBarValue(capacitanceScroll, 23);
      panel2.add(harmonicLabel);
      panel2.add(capacitanceField);
      panel3.add(capacitanceScroll);
    }
    if ((canEdit()) && (gridCurrentEnabled) && (gridCurrentModel)) {
      capacitanceScroll.setEnabled(true);
      capacitanceField.setEnabled(true);
      harmonicLabel.setEnabled(true);
    } else {
      capacitanceScroll.setEnabled(false);
      capacitanceField.setEnabled(false);
      harmonicLabel.setEnabled(false);
    }

    if (deltaFactorScrollBar == null) {
      cache.put("IGB", new Integer(22));
      igbLabel = new JLabel("IGB", 2);
      igbLabel.setBounds(8, 10 + row, 60, 20);
      igbLabel.setFont(labelFont);
      igbLabel.setToolTipText("SPICE model parameter \"IGB\"");
      deltaFactorField = new JTextField(formatValue(igb), 6);
      deltaFactorField.setBounds(66, 10 + row, 60, 20);
      deltaFactorField.addActionListener(this);
      deltaFactorField.setDisabledTextColor(Color.gray);
      deltaFactorField.addFocusListener(this.focusHandler);
      deltaFactorField.addKeyListener(this.keyHandler);
      deltaFactorField.addMouseWheelListener(new IgbFieldWheelListener(this));
      deltaFactorField.addMouseListener(this.fieldMouseHandler);
      deltaFactorField.setName("IGB");
      deltaFactorScrollBar = new JScrollBar(0, 100, 7, 5, 250);
      deltaFactorScrollBar.setBounds(130, 10 + row, 270, 20);
      row += 21;
      deltaFactorScrollBar.addAdjustmentListener(this);
      deltaFactorScrollBar.addMouseWheelListener(new SliderWheelAdjuster22(this));
      deltaFactorScrollBar.addMouseListener(this.sliderMouseHandler);
      rememberBarValue(deltaFactorScrollBar, 22);
      panel2.add(igbLabel);
      panel2.add(deltaFactorField);
      panel3.add(deltaFactorScrollBar);
    }
    if ((canEdit()) && (gridCurrentEnabled) && (gridCurrentModel)) {
      deltaFactorScrollBar.setEnabled(true);
      deltaFactorField.setEnabled(true);
      igbLabel.setEnabled(true);
    } else {
      deltaFactorScrollBar.setEnabled(false);
      deltaFactorField.setEnabled(false);
      igbLabel.setEnabled(false);
    }

    if (betaFactorScrollBar == null) {
      cache.put("IGC", new Integer(21));
      idealityLabel = new JLabel("IGC", 2);
      idealityLabel.setBounds(8, 10 + row, 60, 20);
      idealityLabel.setFont(labelFont);
      idealityLabel.setToolTipText("SPICE model parameter \"IGC\"");
      betaFactorField = new JTextField(formatValue(igc), 6);
      betaFactorField.setBounds(66, 10 + row, 60, 20);
      betaFactorField.addActionListener(this);
      betaFactorField.setDisabledTextColor(Color.gray);
      betaFactorField.addFocusListener(this.focusHandler);
      betaFactorField.addKeyListener(this.keyHandler);
      betaFactorField.addMouseWheelListener(new ZoomWheelScaler1(this));
      betaFactorField.addMouseListener(this.fieldMouseHandler);
      betaFactorField.setName("IGC");
      betaFactorScrollBar = new JScrollBar(0, 100, 7, 5, 250);
      betaFactorScrollBar.setBounds(130, 10 + row, 270, 20);
      row += 21;
      betaFactorScrollBar.addAdjustmentListener(this);
      betaFactorScrollBar.addMouseWheelListener(new SliderWheelAdjuster21(this));
      betaFactorScrollBar.addMouseListener(this.sliderMouseHandler);
      rememberBarValue(betaFactorScrollBar, 21);
      panel2.add(idealityLabel);
      panel2.add(betaFactorField);
      panel3.add(betaFactorScrollBar);
    }
    if ((canEdit()) && (gridCurrentEnabled) && (gridCurrentModel)) {
      betaFactorScrollBar.setEnabled(true);
      betaFactorField.setEnabled(true);
      idealityLabel.setEnabled(true);
    } else {
      betaFactorScrollBar.setEnabled(false);
      betaFactorField.setEnabled(false);
      idealityLabel.setEnabled(false);
    }

    if (alphaFactorScrollBar == null) {
      cache.put("IGEX", new Integer(20));
      betaLabel = new JLabel("IGEX", 2);
      betaLabel.setBounds(8, 10 + row, 60, 20);
      betaLabel.setFont(labelFont);
      betaLabel.setToolTipText("SPICE model parameter \"IGEX\"");
      alphaFactorField = new JTextField(formatValue(igex), 6);
      alphaFactorField.setBounds(66, 10 + row, 60, 20);
      alphaFactorField.addActionListener(this);
      alphaFactorField.setDisabledTextColor(Color.gray);
      alphaFactorField.addFocusListener(this.focusHandler);
      alphaFactorField.addKeyListener(this.keyHandler);
      alphaFactorField.addMouseWheelListener(new ZoomWheelScaler2(this));
      alphaFactorField.addMouseListener(this.fieldMouseHandler);
      alphaFactorField.setName("IGEX");
      alphaFactorScrollBar = new JScrollBar(0, 100, 7, 5, 250);
      // No row increment follows, because IGEX is the last row placed.
      alphaFactorScrollBar.setBounds(130, 10 + row, 270, 20);
      alphaFactorScrollBar.addAdjustmentListener(this);
      alphaFactorScrollBar.addMouseWheelListener(new SliderWheelAdjuster20(this));
      alphaFactorScrollBar.addMouseListener(this.sliderMouseHandler);
      rememberBarValue(alphaFactorScrollBar, 20);
      panel2.add(betaLabel);
      panel2.add(alphaFactorField);
      panel3.add(alphaFactorScrollBar);
    }
    if ((canEdit()) && (gridCurrentEnabled) && (gridCurrentModel)) {
      alphaFactorScrollBar.setEnabled(true);
      alphaFactorField.setEnabled(true);
      betaLabel.setEnabled(true);
    } else {
      alphaFactorScrollBar.setEnabled(false);
      alphaFactorField.setEnabled(false);
      betaLabel.setEnabled(false);
    }
  }

  /**
   * Like the setters below, this stores the value and its base, puts the value in the field with a
   * white background, and returns the bar to 100. It can run before the widgets exist: null
   * widgets are skipped, and only the value and base change.
   */
  public final void setVpMax(double f) {
    this.quiescentPlateVoltage = f;
    this.base10 = this.quiescentPlateVoltage;
    if (field10 != null) {
      field10.setText(formatValue(this.quiescentPlateVoltage));
      field10.setBackground(Color.white);
    }
    if (frequencyScroll != null) {
      frequencyScroll.setValue(100);
    }
    // Vp_MAX is sent as twice the stored value, formatted by StringBuilder. A value of 300 is sent
    // as "600.0". Nothing is sent unless autoUpdate is true.
    if (this.autoUpdate) setParam("Vp_MAX", new StringBuilder().append(2.0D * this.quiescentPlateVoltage).toString());
  }

  public final void kneeFunction(double g) {
    this.quiescentGridVoltage = g;
    this.base11 = this.quiescentGridVoltage;
    if (field11 != null) {
      field11.setText(formatValue(this.quiescentGridVoltage));
      field11.setBackground(Color.white);
    }
    if (lowBiasBar != null)
      lowBiasBar.setValue(100);
  }

  public final void setHighBias(double f) {
    this.defaultMaxVoltage = f;
    this.base12 = this.defaultMaxVoltage;
    if (field12 != null) {
      field12.setText(formatValue(this.defaultMaxVoltage));
      field12.setBackground(Color.white);
    }
    if (highBiasBar != null)
      highBiasBar.setValue(100);
  }

  public final void setResistance(double f) {
    this.plateResistance = f;
    this.base13 = this.plateResistance;
    if (field13 != null) {
      field13.setText(formatValue(this.plateResistance));
      field13.setBackground(Color.white);
    }
    if (resistanceBar != null)
      resistanceBar.setValue(100);
  }

  public final void setTempRange(double f) {
    this.maxDissipation = f;
    this.base14 = this.maxDissipation;
    if (field14 != null) {
      field14.setText(formatValue(this.maxDissipation));
      field14.setBackground(Color.white);
    }
    if (pMaxSlider != null)
      pMaxSlider.setValue(100);
  }

  public final void setGain2(double g) {
    this.defaultPulseWidth = g;
    this.base15 = this.defaultPulseWidth;
    if (field15 != null) {
      field15.setText(formatValue(this.defaultPulseWidth));
      field15.setBackground(Color.white);
    }
    if (gainBar != null)
      gainBar.setValue(100);
  }

  /**
   * Sets the value and its base, then raises the value to at least defaultFall. With defaultFall
   * at 50, setMuFactor(40) leaves defaultDelay at 50, while base16 keeps 40. The clamp writes to
   * delayField without a null check, so that field must exist whenever the clamp fires.
   */
  public final void setMuFactor(double f) {
    this.defaultDelay = f;
    this.base16 = this.defaultDelay;
    if (delayField != null) {
      delayField.setText(formatValue(this.defaultDelay));
      delayField.setBackground(Color.white);
    }
    if (delayScroll != null) {
      delayScroll.setValue(100);
    }
    // Keep this value from dropping below the one set by setLowerLimit.
    if (this.defaultDelay < this.defaultFall)
      delayField.setText(formatValue(this.defaultDelay = this.defaultFall));
  }

  public final void setExponent(double r) {
    this.defaultRise = r;
    this.base17 = this.defaultRise;
    if (field17 != null) {
      field17.setText(formatValue(this.defaultRise));
      field17.setBackground(Color.white);
    }
    if (knslSlider != null)
      knslSlider.setValue(100);
  }

  /**
   * Sets the value and its base, then lowers the value to at most defaultDelay. With defaultDelay
   * at 120, setLowerLimit(130) leaves defaultFall at 120, while base18 keeps 130. The clamp writes
   * to fallField without a null check.
   */
  public final void setLowerLimit(double n) {
    this.defaultFall = n;
    this.base18 = this.defaultFall;
    if (fallField != null) {
      fallField.setText(formatValue(this.defaultFall));
      fallField.setBackground(Color.white);
    }
    if (fallScroll != null)
      fallScroll.setValue(100);
    // Keep this value from rising above the one set by setMuFactor.
    if (this.defaultFall > this.defaultDelay)
      fallField.setText(formatValue(this.defaultFall = this.defaultDelay));
  }

  public final void setRate(double b) {
    this.defaultAlpha = b;
    this.alphaValue2 = this.defaultAlpha;
    if (alphaField != null) {
      alphaField.setText(formatValue(this.defaultAlpha));
      alphaField.setBackground(Color.white);
    }
    if (alphaScroll != null)
      alphaScroll.setValue(100);
  }

  public final void setOffset2(double g) {
    this.defaultVa = g;
    this.base20 = this.defaultVa;
    if (field20 != null) {
      field20.setText(formatValue(this.defaultVa));
      field20.setBackground(Color.white);
    }
    if (knkSlider != null)
      knkSlider.setValue(100);
  }
}
