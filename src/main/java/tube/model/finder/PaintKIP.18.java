package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Panel;
import java.awt.Rectangle;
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
import unnamed.SpinnerWheelUpperE6Listener;
import unnamed.SpinnerWheelUpperF6Listener;
import unnamed.ZoomWheelUpperE5Listener;
import unnamed.ZoomWheelUpperF5Listener;

/**
 * Model parameters are per instance, but the widgets and instances are static and shared.
 * kneeCurrent reads instances[0] and instances[1] when blending.
 */
public class PaintKIP extends Applet implements ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable
{
 private static PaintKIP[] instances;
 public static Color backgroundColor = new Color(220, 220, 230);
 public static boolean blendEnabled = false;
 public static int blendMode = 0;
 private static String delimiters = " :=;|/{}+*\n\t";
 private static String lastText;
 private static boolean ready = false;
 private JButton yesButton = new JButton("Yes");
 private JButton noButton = new JButton("No");
 private FocusListener focusHandler = new FocusHandler(this);
 private String tubeName;
 private static String cachedText = null;
 public static int panelWidth = 840;
 public static Hashtable cache = new Hashtable<>();
 private static DecimalFormat formatter2;
 private KeyListener keyHandler = new KeyHandler();
 private MouseListener sliderMouseHandler = new ScrollMouseHandler();
 private MouseListener fieldMouseHandler = new FieldMouseHandler();
 private Font labelFont;
 private boolean built = false;
 private static int indexG;
 private static int indexH;
 private static int lastY;
 private static boolean built2;
 private static int indexJ;
 private static int indexK;
 private static int indexL;
 private static int indexM;
 private static boolean autoScale;
 private static boolean showAxes;
 private static boolean cursorsActive;
 private Rectangle plotBounds;
 private static Cursor hoverCursor;
 private static Cursor dragCursor2;
 private static Cursor eastCursor;
 private static Cursor moveCursor2;
 private static int indexN;
 private static int digitCount;
 private static JButton modelButton;
 private static JButton helpButton;
 private static double ceilingValue;
 private static int dragStartX;
 private static int dragStartY;
 private static double mouseCurrent;
 private static double currentValue;
 private static double initialValue;
 private static Cursor defaultCursor;
 private static Cursor handCursor;
 private static Cursor activeCursor;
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
 private static JLabel offsetLabel;
 public double quiescentPlateVoltage = 300.0;
 private static JLabel frequencyLabel;
 public double quiescentGridVoltage = -20.0;
 public double betaValue = 0.001;
 public double defaultLoad = 0.015;
 public double defaultPower = 30.0;
 private static JLabel powerLabel;
 public static JTextField field31;
 public static JScrollBar powerScroll;
 public double defaultCurrent = 20.0;
 private static JLabel currentLabel;
 public static JTextField currentField;
 public static JScrollBar currentScroll;
 private Panel limitPanel;
 public double angle = 2.57;
 public static JTextField field33;
 public static JScrollBar kvcSlider;
 /**
  * Field initializers run in textual order, so base33 gets angle's 2.57 only because angle is
  * declared above it. The same holds for base34 through base44.
  */
 private double base33 = angle;
 public double atanScale = 12.0;
 public static JTextField field34;
 public static JScrollBar kneeSlider;
 private double base34 = atanScale;
 public double defaultMinStep = 0.0003;
 public static JTextField field35;
 public static JScrollBar klamgSlider;
 private double base35 = defaultMinStep;
 public double defaultMinTime = 2e-06;
 public static JTextField field36;
 public static JScrollBar klamSlider;
 private double base36 = defaultMinTime;
 public double defaultMaxIterations = 4200.0;
 public static JTextField field37;
 public static JScrollBar kg2Slider;
 private double base37 = defaultMaxIterations;
 public double defaultCutoff = 2000.0;
 public static JTextField cutoffField;
 public static JScrollBar cutoffScroll;
 private double base38 = defaultCutoff;
 public double exponent = 1.4;
 public static JTextField exField;
 public static JScrollBar exSlider;
 private double base39 = exponent;
 public double ratioValue = 0.2;
 public static JTextField field40;
 public static JScrollBar ratioScroll;
 private double base40 = ratioValue;
 public double bottomSize = 12.0;
 public static JTextField field41;
 public static JScrollBar kvbSlider;
 private double base41 = bottomSize;
 public double decay = 18.77;
 public static JTextField field42;
 public static JScrollBar kpSlider;
 private double base42 = decay;
 public double capacity = 2200.0;
 public static JTextField field43;
 public static JScrollBar kg1Slider;
 private double base43 = capacity;
 public double muFactor = 10.0;
 public static JTextField field44;
 public static JScrollBar muSlider;
 private double base44 = muFactor;
 private static JCheckBox enableBox;
 public boolean autoFit = false;
 private static JCheckBox option2Box;
 public boolean option2On = false;
 private static JCheckBox invertBox;
 public boolean inverted = false;
 private static JCheckBox option4Box;
 public boolean gridScreenFlag = false;
 public boolean labels = true;
 private static JCheckBox labelBox;
 public boolean hPlotEnabled = true;
 private static JCheckBox hPlotCheckBox;
 public boolean legendOn = false;
 private static JCheckBox gridBox;
 private static JCheckBox loadLineCheckBox;
 /**
  * built is still false when this runs, so editable starts false.
  */
 public boolean editable = built;
 private static JCheckBox autoBox;
 private boolean autoOn = true;
 private static JCheckBox checkBox8;
 private boolean editUnlocked = false;
 private boolean noteOn = false;
 private static JCheckBox dissipationCheckBox;
 public boolean dissipationEnabled = true;
 private static JCheckBox gridCurrentCheckBox;
 public boolean gridCurrentEnabled = false;
 private boolean gridCurrentModel = false;
 private static JCheckBox branchBox;
 public boolean autoUpdate = false;
 private static JCheckBox asymPpCheckBox;
 private boolean dualInputMode = false;
 private static JCheckBox helpBox;
 public boolean fillArea = true;
 private boolean netlistCached = false;
 private static JCheckBox glowBox;
 private boolean glowOn = false;
 private static JCheckBox checkBox11;
 private boolean dashOn = false;
 private static JCheckBox advKneeCheckBox;
 private boolean advSigmoid = false;

 /**
  * The widgets are static, so they are built only once, on the first call that finds them null.
  * Their enabled state is refreshed on every call from canEdit().
  */
 private void updateLimits()
  {
    Panel p = this.limitPanel;
    Panel p1 = this.limitPanel;
    int y = 10;
    if (currentScroll == null)
    {
      cache.put("KNEE2",
		new Integer(47));
      currentLabel = new JLabel("KNEE2", 2);
      currentLabel.setBounds(8,y,60,20);
      currentLabel.setFont(this.labelFont);
      currentLabel.setToolTipText("<html>this controls the knee. The main window parameter KNEE is still in effect,<br>and controls curving on the top of the knee.</html>");
      currentField = new JTextField(formatValue(defaultCurrent),6);
      currentField.setBounds(66,y,60,20);
      currentField.addActionListener(this);
      currentField.setDisabledTextColor(Color.gray);
      currentField.addFocusListener(this.focusHandler);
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
      currentScroll.addMouseListener(this.sliderMouseHandler);
      // 47 is the same number stored under "KNEE2" in cache just above.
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
      cache.put("KNEX",
		new Integer(46));
      powerLabel = new JLabel("KNEX", 2);
      powerLabel.setBounds(8,y,60,20);
      powerLabel.setFont(this.labelFont);
      powerLabel.setToolTipText("<html>by how many volts the knee controlled by parameter KNEE is shifted to the left.</html>");
      field31 = new JTextField(formatValue(defaultPower),6);
      field31.setBounds(66,y,60,20);
      field31.addActionListener(this);
      field31.setDisabledTextColor(Color.gray);
      field31.addFocusListener(this.focusHandler);
      field31.addKeyListener(this.keyHandler);
      field31.addMouseWheelListener(new ZoomWheelUpperE5Listener(this));
      field31.addMouseListener(this.fieldMouseHandler);
      field31.setName("KNEX");
      powerScroll = new JScrollBar(0,100,7,5,250);
      powerScroll.setBounds(130,y,270,20);
      powerScroll.addAdjustmentListener(this);
      powerScroll.addMouseWheelListener(new SpinnerWheelUpperE6Listener(this));
      powerScroll.addMouseListener(this.sliderMouseHandler);
      rememberBarValue(powerScroll,46);
      p.add(powerLabel);
      p.add(field31);
      p1.add(powerScroll);
    }
    if (canEdit())
    {
      powerScroll.setEnabled(true);
      field31.setEnabled(true);
      powerLabel.setEnabled(true);
    }
    else
    {
      powerScroll.setEnabled(false);
      field31.setEnabled(false);
      powerLabel.setEnabled(false);
    }

  }

 public final void setAngle(double paramIafMode)
  {
    this.angle = paramIafMode;
    base33 = paramIafMode;
    if (field33 != null)
    {
      field33.setText(formatValue(paramIafMode));
      field33.setBackground(Color.white);
    }
    if (kvcSlider != null)
    {
      // The bar goes back to its starting value 100 while base33 takes the new value. Every
      // numeric setter below does the same.
      kvcSlider.setValue(100);
    }
    // The floor keeps 2*angle-PI in idealCurrent from going negative; at 1.5708 it is about
    // 7.3e-6. It also matches the 1.5708 scale in saturation, which diodeCurrent subtracts from
    // angle.
    if (this.angle < 1.5708)
    {
      this.angle = 1.5708; field33.setText(formatValue(1.5708));
    }
  }

 public final void setSlope(double paramIafMode)
  {
    atanScale = paramIafMode;
    base34 = paramIafMode;
    if (field34 != null)
    {
      field34.setText(formatValue(paramIafMode));
      field34.setBackground(Color.white);
    }
    if (kneeSlider != null)
    {
      kneeSlider.setValue(100);
    }
  }

 public final void setOffset(double paramIafMode)
  {
    defaultMinStep = paramIafMode;
    base35 = paramIafMode;
    if (field35 != null)
    {
      field35.setText(formatValue(paramIafMode));
      field35.setBackground(Color.white);
    }
    if (klamgSlider != null)
    {
      klamgSlider.setValue(100);
    }
    // A non-negative value keeps 1+defaultMinStep*Vp at 1 or more for non-negative Vp.
    // diodeCurrent divides by that term.
    if (defaultMinStep < 0)
    {
      defaultMinStep = base35 = 0.0; field35.setText(formatValue(0.0));
    }
  }

 public final void setLeakage(double paramIafMode)
  {
    defaultMinTime = paramIafMode;
    base36 = paramIafMode;
    if (field36 != null)
    {
      field36.setText(formatValue(paramIafMode));
      field36.setBackground(Color.white);
    }
    if (klamSlider != null)
    {
      klamSlider.setValue(100);
    }
    // A non-negative value keeps the defaultMinTime*Vp term in kneeCurrent from subtracting
    // current at positive Vp.
    if (defaultMinTime < 0)
    {
      defaultMinTime = base36 = 0.0; field36.setText(formatValue(0.0));
    }
  }

 public final void setTemperature(double paramIafMode)
  {
    defaultMaxIterations = paramIafMode;
    base37 = paramIafMode;
    if (field37 != null)
    {
      field37.setText(formatValue(paramIafMode));
      field37.setBackground(Color.white);
    }
    if (kg2Slider != null)
    {
      kg2Slider.setValue(100);
    }
  }

 public final void setMass(double paramIafMode)
  {
    defaultCutoff = paramIafMode;
    base38 = paramIafMode;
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
    exponent = paramIafMode;
    base39 = paramIafMode;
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
    ratioValue = paramIafMode;
    base40 = paramIafMode;
    if (field40 != null)
    {
      field40.setText(formatValue(paramIafMode));
      field40.setBackground(Color.white);
    }
    if (ratioScroll != null)
    {
      ratioScroll.setValue(100);
    }
  }

 public final void setGain(double paramIafMode)
  {
    bottomSize = paramIafMode;
    base41 = paramIafMode;
    if (field41 != null)
    {
      field41.setText(formatValue(paramIafMode));
      field41.setBackground(Color.white);
    }
    if (kvbSlider != null)
    {
      kvbSlider.setValue(100);
    }
  }

 public final void setDecay(double paramIafMode)
  {
    decay = paramIafMode;
    base42 = paramIafMode;
    if (field42 != null)
    {
      field42.setText(formatValue(paramIafMode));
      field42.setBackground(Color.white);
    }
    if (kpSlider != null)
    {
      kpSlider.setValue(100);
    }
  }

 public final void setCapacity(double paramIafMode)
  {
    capacity = paramIafMode;
    base43 = paramIafMode;
    if (field43 != null)
    {
      field43.setText(formatValue(paramIafMode));
      field43.setBackground(Color.white);
    }
    if (kg1Slider != null)
    {
      kg1Slider.setValue(100);
    }
  }

 public final void setMuValue(double paramIafMode)
  {
    muFactor = paramIafMode;
    base44 = paramIafMode;
    if (field44 != null)
    {
      field44.setText(formatValue(paramIafMode));
      field44.setBackground(Color.white);
    }
    if (muSlider != null)
    {
      muSlider.setValue(100);
    }
  }

 /**
  * With the defaults (capacity 2200, defaultMaxIterations 4200, angle 2.57): 4*2200*4200 =
  * 36,960,000, and (5.14-PI)*(4400+PI*4200) ≈ 1.998*17594.7 ≈ 35161. That gives Kg ≈ 1051.
  */
 private double idealCurrent(double paramIafMode, double paramIafMode2)
  {
    return softplusCurrent(paramIafMode, paramIafMode2, 4.0D*this.capacity*this.defaultMaxIterations/
      ((2.0*this.angle-Math.PI) * (2.0*this.capacity+Math.PI*this.defaultMaxIterations)));
  }

 /**
  * The check box is static and shared by all instances, while the flag field belongs to this
  * instance.
  */
 public final void setAutoFit(boolean paramIafMode)
  {
    enableBox.setSelected(paramIafMode);
    this.autoFit = paramIafMode;
  }

 /**
  * Threshold 1.0 with glowOn set makes the softplus voltage
  * quiescentPlateVoltage+(Vp-quiescentPlateVoltage), which is Vp itself. Both fields are restored
  * before returning.
  */
 private double interpolate(double paramIafMode, double paramIafMode2)
  {
    double d = this.defaultThreshold;
    boolean flag2 = this.glowOn;
    this.defaultThreshold = 1.0; this.glowOn = true;
    double d3 = totalCurrent(paramIafMode, paramIafMode2);
    this.defaultThreshold = d;
    this.glowOn = flag2;
    return d3;
  }

 public final void setNfbEnabled(boolean paramIafMode)
  {
    option2Box.setSelected(paramIafMode);
    this.option2On = paramIafMode;
  }

 private double totalCurrent(double paramIafMode, double paramIafMode2)
  {
    return diodeCurrent(paramIafMode,paramIafMode2) + kneeCurrent(paramIafMode,paramIafMode2);
  }

 public final void setShowAxes(boolean paramIafMode)
  {
    invertBox.setSelected(paramIafMode);
    this.inverted = paramIafMode;
  }

 /**
  * The softplus here uses Kg=1, and capacity enters only in the d2 term.
  */
 private double diodeCurrent(double paramIafMode, double paramIafMode2)
  {
    double d = softplusCurrent(this.glowOn ? this.quiescentPlateVoltage +
			       this.defaultThreshold*(paramIafMode - this.quiescentPlateVoltage) :
			       this.screenVoltage, paramIafMode2,1.0);

    double d3a;
    if (this.advSigmoid)
      d3a = saturation(paramIafMode/(this.atanScale*(this.betaValue+d*this.defaultLoad)));
    else
    {
      d3a = computeResistance(paramIafMode);
    }

    // With computeDerivative at 1.0 this term is zero, so only the first part of the return value
    // remains.
    double d2 = d3a * (d/this.capacity) * (1.0-computeDerivative(paramIafMode,paramIafMode2));

    return d/this.defaultMaxIterations * (this.angle-d3a) / (1.0+this.defaultMinStep*paramIafMode) + d2;
  }

 public final void setSmooth(boolean paramIafMode)
  {
    option4Box.setSelected(paramIafMode);
    this.gridScreenFlag = paramIafMode;
  }

 public final void setLabels(boolean paramIafMode)
  {
    labelBox.setSelected(paramIafMode);
    this.labels = paramIafMode;
  }

 /**
  * Encodes the flag as the single letter y or n, like the other *Flag methods.
  */
 private String hPlotFlag()
  {
    if (this.hPlotEnabled)
      return "y";
    else
      return "n";
  }

 public final void setShowValues(boolean paramIafMode)
  {
    hPlotCheckBox.setSelected(paramIafMode);
    this.hPlotEnabled = paramIafMode;
  }

 private String legendFlag()
  {
    if (this.legendOn)
      return "y";
    else
      return "n";
  }

 public final void setLogScale(boolean paramIafMode)
  {
    gridBox.setSelected(paramIafMode);
    this.legendOn = paramIafMode;
  }

 public final void setUseKnee(boolean paramIafMode)
  {
    loadLineCheckBox.setSelected(paramIafMode);
    this.editable = paramIafMode;
  }

 private String editableFlag()
  {
    if (this.editable)
      return "y";
    else
      return "n";
  }

 private void setAutoOn(boolean paramIafMode)
  {
    autoBox.setSelected(paramIafMode);
    this.autoOn = paramIafMode;
  }

 private String autoOnFlag()
  {
    if (this.autoOn)
      return "y";
    else
      return "n";
  }

 private void setEditUnlocked(boolean paramIafMode)
  {
    checkBox8.setSelected(paramIafMode);
    this.editUnlocked = paramIafMode;
  }

 private String noteFlag()
  {
    if (this.noteOn)
      return "y";
    else
      return "n";
  }

 public final void setShowLegend(boolean paramIafMode)
  {
    dissipationCheckBox.setSelected(paramIafMode);
    this.dissipationEnabled = paramIafMode;
  }

 private String dissipationFlag()
  {
    if (this.dissipationEnabled)
      return "y";
    else
      return "n";
  }

 public final void setShowTicks(boolean paramIafMode)
  {
    gridCurrentCheckBox.setSelected(paramIafMode);
    this.gridCurrentEnabled = paramIafMode;
  }

 private String gridCurrentFlag()
  {
    if (this.gridCurrentEnabled)
      return "y";
    else
      return "n";
  }

 private String gridCurrentModelFlag()
  {
    if (this.gridCurrentModel)
      return "y";
    else
      return "n";
  }

 /**
  * Returns -1e9 unless editable is set.
  */
 private double kneeLimit(double paramIafMode, double paramIafMode2)
  {
    double d;
    if (this.editable)
      d = mixedCurrent(paramIafMode,paramIafMode2,
		       this.quiescentPlateVoltage,
		       this.quiescentGridVoltage);
    else
      d = -1e9;
    return d;
  }

 public final void setFlag(boolean paramIafMode)
  {
    branchBox.setSelected(paramIafMode);
    this.autoUpdate = paramIafMode;
  }

 private String autoUpdateFlag()
  {
    if (this.autoUpdate)
      return "y";
    else
      return "n";
  }

 private void updateFlag(boolean paramIafMode)
  {
    asymPpCheckBox.setSelected(paramIafMode);
    this.dualInputMode = paramIafMode;
  }

 private String dualInputFlag()
  {
    if (this.dualInputMode)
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
		     paramIafMode4 - this.defaultGain*(paramIafMode2 - paramIafMode4));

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
    helpBox.setSelected(paramIafMode);
    this.fillArea = paramIafMode;
  }

 private String fillAreaFlag()
  {
    if (this.fillArea)
      return "y";
    else
      return "n";
  }

 private String buildOutputText()
  {
    if (this.netlistCached)
      return "y";
    else
      return "n";
  }

 private void setDirty(boolean paramIafMode)
  {
    glowBox.setSelected(paramIafMode);
    this.glowOn = paramIafMode;
  }

 private String glowFlag()
  {
    if (this.glowOn)
      return "y";
    else
      return "n";
  }

 private void setLocked(boolean paramIafMode)
  {
    checkBox11.setSelected(paramIafMode);
    this.dashOn = paramIafMode;
  }

 private void setAnimating(boolean paramIafMode)
  {
    advKneeCheckBox.setSelected(paramIafMode);
    this.advSigmoid = paramIafMode;
  }

 private double kneeCurrent(double paramIafMode, double paramIafMode2)
  {
    double d2;
    if (this.addLocalNfb)
      paramIafMode2 += defaultTolerance*paramIafMode;

    // Interpolate the model parameters linearly in grid voltage between the two reference instances
    if (this.blendMode == 2 && PaintKIP.blendEnabled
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
      if (n1.plotBounds != null)
	gridMin = n1.boundsValue;
      else
	gridMin = n1.gridStart;
      double gridMax;
      if (n3.plotBounds != null)
	gridMax = n3.boundsValue;
      else
	gridMax = n3.gridStart-n3.gridStep*n3.vgCount;
      // For gridMin 0, gridMax -40 and Vg -10, the fraction is (-10-0)/(-40) = 0.25. A muFactor
      // going from 10 at instances[0] to 20 at instances[1] becomes 12.5. The results overwrite
      // this instance's parameters, not its base fields.
      double k = (gridMax-gridMin);
      if (PaintKIP.blendEnabled)
       {
	n2.muFactor =
	  (n3.muFactor-n1.muFactor)/k*(d-gridMin)+n1.muFactor;
	n2.capacity =
	  (n3.capacity-n1.capacity)/k*(d-gridMin)+n1.capacity;
	n2.decay =
	  (n3.decay-n1.decay)/k*(d-gridMin)+n1.decay;
	n2.bottomSize =
	  (n3.bottomSize-n1.bottomSize)/k*(d-gridMin)+n1.bottomSize;
	n2.exponent =
	  (n3.exponent-n1.exponent)/k*(d-gridMin)+n1.exponent;
      }
     }

    d2 = softplusCurrent(this.glowOn ?this.quiescentPlateVoltage +
					  this.defaultThreshold*(paramIafMode - this.quiescentPlateVoltage) : this.screenVoltage, paramIafMode2, this.capacity);
    if (this.advSigmoid)
     {
	// Multiplying by capacity undoes the division by Kg=capacity in softplusCurrent. The argument
	// then matches the one diodeCurrent builds from its Kg=1 current.
	double d3 = paramIafMode/(this.atanScale*(this.betaValue+d2*this.capacity*this.defaultLoad));
	d2 *= saturation(d3);
     }
    else
       d2 *= computeResistance(paramIafMode);
    // Order matters here. The kink factor and the (1+defaultMinStep*Vp) slope scale the model
    // current, and the defaultMinTime*Vp term is added afterwards, so it is not scaled.
    d2 = d2 * computeDerivative(paramIafMode,paramIafMode2) * (1+this.defaultMinStep*paramIafMode);
    d2 += defaultMinTime*paramIafMode;

    return d2;
  }

 /**
  * Returns 1.0 when addKink is off, which also zeroes the d2 term in diodeCurrent. Otherwise the
  * atan difference lies within (-PI, PI) and d within [0, 0.3], so the factor stays between about
  * 0.058 and 1.942.
  */
 private double computeDerivative(double paramIafMode, double paramIafMode2)
  {
    double d4;
    if (!addKink)
      d4 = 1.0;
    else
     {
      double d = defaultVa - paramIafMode2*defaultAlpha;
      // Clamps the kink depth to [0, 0.3]. That bound is what keeps the returned factor positive.
      if (d < 0)
	d = 0;
      else if (d > 0.3)
	d = 0.3;
      double d2 = Math.atan((paramIafMode-defaultFall)/defaultRise);
      double d2a = Math.atan((paramIafMode-defaultDelay)/defaultPulseWidth);

      double d3 = 1 + (-d2 + d2a)*d;
      d4 = d3;
     }

    return d4;
  }

 /**
  * The result is 1.5708 times powAbs of 1-exp(...) raised to defaultLambda.
  */
 private double saturation(double paramIafMode)
  {
    double d5;
    double d =     powAbs(paramIafMode, alphaValue);
    double d2 =    powAbs(paramIafMode, defaultQuality);
    double d3 =    powAbs(paramIafMode, defaultBandwidth);
    double d3a =   powAbs(1-Math.exp(-d*(defaultSource+defaultGate*d2)/(defaultBias+defaultDrain*d3)), defaultLambda);
    d5 = 1.5708*d3a;

    return d5;
  }

 /**
  * Turns a plate/grid voltage pair into a current: a softplus of w, raised to exponent, then
  * divided by Kg. Callers pick Kg: 1.0 in diodeCurrent, capacity in kneeCurrent, the value from
  * idealCurrent there.
  */
 private double softplusCurrent(double Vp, double Vg, double Kg)
  {
    double d;
    double rc;
    // With the defaults and Vp=300, Vg=-20: sqrt(12+90000)=300.02, and -19.8/300.02 = -0.066.
    // Adding 1/mu gives 0.034, so w = 18.77*0.034 = 0.638. Then d = (300/18.77)*log(1+e^0.638) ≈
    // 15.98*1.062 ≈ 17.0.
    double w = decay *(1/muFactor+(ratioValue+Vg)/Math.sqrt(bottomSize+Vp*Vp));

    // exp overflows a double once w passes about 709.78. Past 700, log(1+exp(w)) equals w to
    // double precision, so w is used directly.
    if (w > 700)
      d=(Vp/decay) * w;
    else
      d=(Vp/decay) * Math.log(1.0+Math.exp(w));

    rc = computePowerInt(d,exponent);

    rc = rc/Kg;
    return rc;
  }
}
