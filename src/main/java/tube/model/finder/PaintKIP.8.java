package tube.model.finder;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

public class PaintKIP extends Applet
  implements ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener,
             MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {
  /**
   * The check boxes and colour buttons are static and shared by every instance, while the flags
   * they toggle belong to each instance.
   */
  private static PaintKIP[] instances;
  public static Color panelColor = new Color(210, 210, 220);
  public static Color backgroundColor = new Color(220, 220, 230);
  /**
   * Type 1 is EtchedBorder.LOWERED. Both highlight and shadow use the panel colour.
   */
  private static EtchedBorder etchedBorder = new EtchedBorder(1, panelColor, panelColor);
  private static JCheckBox blendCheckBox;
  public static boolean blendEnabled = false;
  private static JLabel statusLabel;
  private static String delimiters = " :=;|/{}+*\n\t";
  private static String lastText;
  private static boolean ready = false;
  private JButton yesButton = new JButton("Yes");
  public String imagePath;
  private String tubeName;
  private static String cachedText = (String)null;
  private int xSize;
  private int plotHeight;
  private int xMin;
  private int yMin;
  private int plotRight;
  private int plotBottom;
  public static final Color[] palette;
  private static DecimalFormat decimalFormat;
  private static DecimalFormat percentFormat;
  private static DecimalFormat capFormat;
  private static DecimalFormat engineeringFormat;
  private static DecimalFormat sixDecimalFormat;
  private static DecimalFormat formatter2;
  public static String[] args;
  public Frame frame;
  private FontMetrics fontMetrics;
  private boolean built = false;
  private static boolean built2;
  private static boolean autoScale;
  private static Cursor hoverCursor;
  private static Cursor dragCursor2;
  private boolean busy = false;
  public static boolean showGrid;
  /**
   * Keyed by colour button and read only when that button's palette index is negative.
   */
  public Hashtable colorOverrides = new Hashtable<>();
  private JDialog localNfbDialog;
  private Panel controlPanel2;
  private static JLabel gainLabel;
  private JDialog advancedDialog;
  private Panel advancedPanel;
  public double defaultGain = 1.0D;
  public double quiescentPlateVoltage = 300.0D;
  private JDialog kinkDialog;
  private Panel controlPanel3;
  private JDialog extraDialog;
  private Panel extraPanel;
  private JDialog limitDialog;
  private Panel limitPanel;
  
  // Creates each option dialog on first use and shows or hides it according to its option.
  private void updateDialogs(JCheckBox box) {
    // Only the box that was just toggled can pop its own dialog up. Other dialogs whose option is
    // still on keep their current visibility, and any dialog whose option is off is hidden.
    boolean bool = (box == checkBox7) ? true : false;
    PaintKIP paintKIP = this;
    // Each dialog is created on the first call even if its option is off. It is placed against the
    // right edge of the frame, level with the frame's top.
    if (paintKIP.localNfbDialog == null) {
      paintKIP.localNfbDialog = new JDialog(frame, "Apply Local NFB");
      paintKIP.controlPanel2 = new Panel(new BorderLayout(0, 10));
      paintKIP.controlPanel2.setBackground(panelColor);
      paintKIP.controlPanel2.setLayout(null);
      paintKIP.localNfbDialog.add(paintKIP.controlPanel2);
      paintKIP.localNfbDialog.setSize(430, 91);
      paintKIP.localNfbDialog.setLocation(paintKIP.frame.getX() + paintKIP.frame.getWidth(), paintKIP.frame.getY());
    } 
    buildNfbControls();
    if (paintKIP.addLocalNfb) {
      buildNfbControls();
      if (bool) {
        paintKIP.localNfbDialog.setVisible(true);
        paintKIP.localNfbDialog.show();
      } 
    } else {
      paintKIP.localNfbDialog.hide();
    } 
    bool = (box == level2CheckBox) ? true : false;
    paintKIP = this;
    if (paintKIP.advancedDialog == null) {
      paintKIP.advancedDialog = new JDialog(frame, "Advanced Grid Params");
      paintKIP.advancedPanel = new Panel(new BorderLayout(0, 10));
      paintKIP.advancedPanel.setBackground(panelColor);
      paintKIP.advancedPanel.setLayout(null);
      paintKIP.advancedDialog.add(paintKIP.advancedPanel);
      paintKIP.advancedDialog.setSize(430, 175);
      paintKIP.advancedDialog.setLocation(paintKIP.frame.getX() + paintKIP.frame.getWidth(), paintKIP.frame.getY());
    } 
    buildParameterRows();
    if (paintKIP.gridCurrentModel) {
      buildParameterRows();
      if (bool) {
        paintKIP.advancedDialog.setVisible(true);
        paintKIP.advancedDialog.show();
      } 
    } else {
      paintKIP.advancedDialog.hide();
    } 
    bool = (box == checkBox10) ? true : false;
    paintKIP = this;
    if (paintKIP.kinkDialog == null) {
      paintKIP.kinkDialog = new JDialog(frame, "Control curve's 'kink'");
      paintKIP.controlPanel3 = new Panel(new BorderLayout(0, 10));
      paintKIP.controlPanel3.setBackground(panelColor);
      paintKIP.controlPanel3.setLayout(null);
      paintKIP.kinkDialog.add(paintKIP.controlPanel3);
      paintKIP.kinkDialog.setSize(430, 196);
      paintKIP.kinkDialog.setLocation(paintKIP.frame.getX() + paintKIP.frame.getWidth(), paintKIP.frame.getY());
    } 
    buildTubeControls();
    if (paintKIP.addKink) {
      buildTubeControls();
      if (bool) {
        paintKIP.kinkDialog.setVisible(true);
        paintKIP.kinkDialog.show();
      } 
    } else {
      paintKIP.kinkDialog.hide();
    } 
    bool = (box == advKneeCheckBox) ? true : false;
    paintKIP = this;
    if (paintKIP.extraDialog == null) {
      paintKIP.extraDialog = new JDialog(frame, "Advanced Knee Params");
      paintKIP.extraPanel = new Panel(new BorderLayout(0, 10));
      paintKIP.extraPanel.setBackground(panelColor);
      paintKIP.extraPanel.setLayout(null);
      paintKIP.extraDialog.add(paintKIP.extraPanel);
      paintKIP.extraDialog.setSize(430, 322);
      paintKIP.extraDialog.setLocation(paintKIP.frame.getX() + paintKIP.frame.getWidth(), paintKIP.frame.getY());
    } 
    buildModelFields();
    if (paintKIP.advSigmoid) {
      buildModelFields();
      if (bool) {
        paintKIP.extraDialog.setVisible(true);
        paintKIP.extraDialog.show();
      } 
    } else {
      paintKIP.extraDialog.hide();
    } 
    bool = (box == checkBox11) ? true : false;
    paintKIP = this;
    if (paintKIP.limitDialog == null) {
      paintKIP.limitDialog = new JDialog(frame, "Knee with beam tetrode corner");
      paintKIP.limitPanel = new Panel(new BorderLayout(0, 10));
      paintKIP.limitPanel.setBackground(panelColor);
      paintKIP.limitPanel.setLayout(null);
      paintKIP.limitDialog.add(paintKIP.limitPanel);
      paintKIP.limitDialog.setSize(430, 112);
      paintKIP.limitDialog.setLocation(paintKIP.frame.getX() + paintKIP.frame.getWidth(), paintKIP.frame.getY());
    } 
    updateLimits();
    if (paintKIP.dashOn) {
      updateLimits();
      if (bool) {
        paintKIP.limitDialog.setVisible(true);
        paintKIP.limitDialog.show();
      } 
    } else {
      paintKIP.limitDialog.hide();
    } 
  }
  
  private static JCheckBox enableBox;
  
  public boolean autoFit = false;
  
  public static JButton colorButton1;
  
  public static int colorIndex1;
  
  private static JCheckBox option2Box;
  
  public boolean option2On = false;
  
  public static JButton colorButton2;
  
  public static int colorIndex2;
  
  private static JCheckBox invertBox;
  
  public boolean inverted = false;
  
  public static JButton colorButton3;
  
  public static int colorIndex3;
  
  private static JCheckBox option4Box;
  
  public boolean gridScreenFlag = false;
  
  public static JButton colorButton4;
  
  public static int colorIndex4;
  
  public boolean labels = true;
  
  public static int option5Color;
  
  private static JCheckBox labelBox;
  
  public static JButton labelButton;
  
  public boolean hPlotEnabled = true;
  
  public static int colorMode;
  
  private static JCheckBox hPlotCheckBox;
  
  public static JButton gridColorButton;
  
  public boolean legendOn = false;
  
  public static int legendIndex;
  
  private static JCheckBox gridBox;
  
  public static JButton gridButton;
  
  private static JCheckBox loadLineCheckBox;
  
  /**
   * Field initializers run in textual order and built is set to false earlier, so editable always
   * starts false.
   */
  public boolean editable = built;
  
  public static JButton colorButton5;
  
  public static int colorIndex5;
  
  private static JCheckBox autoBox;
  
  private boolean autoOn = true;
  
  private static JCheckBox checkBox7;
  
  private boolean addLocalNfb = false;
  
  private static JCheckBox checkBox8;
  
  private boolean editUnlocked = false;
  
  private static JCheckBox checkBox9;
  
  private boolean noteOn = false;

  private static JCheckBox dissipationCheckBox;
  
  public boolean dissipationEnabled = true;
  
  public static JButton colorButton6;
  
  public static int colorIndex6;
  
  private static JCheckBox gridCurrentCheckBox;
  
  public boolean gridCurrentEnabled = false;
  
  public static JButton colorButton7;
  
  public static int colorIndex7;
  
  private static JCheckBox level2CheckBox;
  
  private boolean gridCurrentModel = false;
  
  private static JCheckBox branchBox;
  
  public boolean autoUpdate = false;
  
  public static JButton branchButton;
  
  public static int branchIndexValue;
  
  private static JCheckBox asymPpCheckBox;
  
  private boolean dualInputMode = false;
  
  private static JCheckBox helpBox;
  
  public boolean fillArea = true;
  
  public static JButton colorButton10;
  
  public static int colorIndex10;
  
  private static JCheckBox dhpCheckBox;
  
  private boolean netlistCached = false;
  
  private static JCheckBox glowBox;
  
  private boolean glowOn = false;
  
  private static JCheckBox checkBox10;
  
  private boolean addKink = false;
  
  private static JCheckBox checkBox11;
  
  private boolean dashOn = false;
  
  private static JCheckBox advKneeCheckBox;
  
  private boolean advSigmoid = false;
  
  /**
   * These are the full-scale values of the plot. The whole plot height equals ampStep and the
   * whole plot width equals maxPlateVoltage.
   */
  public double ampStep = 0.25D;
  
  public double maxPlateVoltage = 750.0D;

  @Override
  public void itemStateChanged(ItemEvent event) {
    Object source;
    if ((source = event.getSource()) instanceof JCheckBox) {
      JCheckBox box = (JCheckBox)source;
      PaintKIP paintKIP = this;
      // This runs before the branchBox toggle below, so autoUpdate still holds its old value here.
      // Turning the option on halves the plot height and sets Vp_MAX to twice the quiescent
      // voltage (300 gives "600.0"). Turning it off doubles the height again, but an odd height
      // does not come back exactly (301 halves to 150, then doubles to 300).
      if (paintKIP.editable && box == branchBox) {
        if (paintKIP.autoUpdate) {
          paintKIP.setPlotSize(paintKIP.xSize, 2 * paintKIP.plotHeight);
          paintKIP.busy = false;
        } else {
          paintKIP.setPlotSize(paintKIP.xSize, paintKIP.plotHeight / 2);
          paintKIP.setParam("Vp_MAX", (new StringBuilder()).append(2.0D * paintKIP.quiescentPlateVoltage).toString());
          paintKIP.busy = true;
        } 
      }
      JCheckBox assignedBox = box;
      PaintKIP paintKIP1 = paintKIP;
      if (assignedBox == advKneeCheckBox) {
        paintKIP1.advSigmoid = !paintKIP1.advSigmoid;
        // An enabled option shows its palette colour, or the colour stored for this button in
        // colorOverrides when the index is negative. A disabled option shows gray. Several boxes
        // share one button (colorButton10 serves six), so the box toggled last decides its colour.
        colorButton10.setForeground(paintKIP1.advSigmoid ? ((colorIndex10 >= 0) ? palette[colorIndex10] : (Color)paintKIP1.colorOverrides.get(colorButton10)) : Color.GRAY);
        if (paintKIP1.advSigmoid)
          paintKIP1.setLocked(false); 
      } else if (assignedBox == checkBox11) {
        paintKIP1.dashOn = !paintKIP1.dashOn;
        colorButton10.setForeground(paintKIP1.dashOn ? ((colorIndex10 >= 0) ? palette[colorIndex10] : (Color)paintKIP1.colorOverrides.get(colorButton10)) : Color.GRAY);
        if (paintKIP1.dashOn)
          paintKIP1.setAnimating(false); 
      } else if (assignedBox == checkBox10) {
        paintKIP1.addKink = !paintKIP1.addKink;
        colorButton10.setForeground(paintKIP1.addKink ? ((colorIndex10 >= 0) ? palette[colorIndex10] : (Color)paintKIP1.colorOverrides.get(colorButton10)) : Color.GRAY);
      } else if (assignedBox == glowBox) {
        paintKIP1.glowOn = !paintKIP1.glowOn;
        colorButton10.setForeground(paintKIP1.glowOn ? ((colorIndex10 >= 0) ? palette[colorIndex10] : (Color)paintKIP1.colorOverrides.get(colorButton10)) : Color.GRAY);
        if (paintKIP1.glowOn) {
          gainLabel.setText("Vg2=gui");
        } else {
          gainLabel.setText("Vg2");
        } 
      } else if (assignedBox == dhpCheckBox) {
        paintKIP1.netlistCached = !paintKIP1.netlistCached;
        colorButton10.setForeground(paintKIP1.netlistCached ? ((colorIndex10 >= 0) ? palette[colorIndex10] : (Color)paintKIP1.colorOverrides.get(colorButton10)) : Color.GRAY);
      } else if (assignedBox == helpBox) {
        paintKIP1.fillArea = !paintKIP1.fillArea;
        colorButton10.setForeground(paintKIP1.fillArea ? ((colorIndex10 >= 0) ? palette[colorIndex10] : (Color)paintKIP1.colorOverrides.get(colorButton10)) : Color.GRAY);
      } else if (assignedBox == asymPpCheckBox) {
        paintKIP1.dualInputMode = !paintKIP1.dualInputMode;
        branchButton.setForeground(paintKIP1.dualInputMode ? ((branchIndexValue >= 0) ? palette[branchIndexValue] : (Color)paintKIP1.colorOverrides.get(branchButton)) : Color.GRAY);
      } else if (assignedBox == branchBox) {
        paintKIP1.autoUpdate = !paintKIP1.autoUpdate;
        branchButton.setForeground(paintKIP1.autoUpdate ? ((branchIndexValue >= 0) ? palette[branchIndexValue] : (Color)paintKIP1.colorOverrides.get(branchButton)) : Color.GRAY);
      } else if (assignedBox == level2CheckBox) {
        paintKIP1.gridCurrentModel = !paintKIP1.gridCurrentModel;
        colorButton7.setForeground(paintKIP1.gridCurrentModel ? ((colorIndex7 >= 0) ? palette[colorIndex7] : (Color)paintKIP1.colorOverrides.get(colorButton7)) : Color.GRAY);
      } else if (assignedBox == gridCurrentCheckBox) {
        paintKIP1.gridCurrentEnabled = !paintKIP1.gridCurrentEnabled;
        colorButton7.setForeground(paintKIP1.gridCurrentEnabled ? ((colorIndex7 >= 0) ? palette[colorIndex7] : (Color)paintKIP1.colorOverrides.get(colorButton7)) : Color.GRAY);
      } else if (assignedBox == dissipationCheckBox) {
        paintKIP1.dissipationEnabled = !paintKIP1.dissipationEnabled;
        colorButton6.setForeground(paintKIP1.dissipationEnabled ? ((colorIndex6 >= 0) ? palette[colorIndex6] : (Color)paintKIP1.colorOverrides.get(colorButton6)) : Color.GRAY);
      } else if (assignedBox == checkBox9) {
        paintKIP1.noteOn = !paintKIP1.noteOn;
        colorButton5.setForeground(paintKIP1.noteOn ? ((colorIndex5 >= 0) ? palette[colorIndex5] : (Color)paintKIP1.colorOverrides.get(colorButton5)) : Color.GRAY);
      } else if (assignedBox == checkBox8) {
        paintKIP1.editUnlocked = !paintKIP1.editUnlocked;
        colorButton5.setForeground(paintKIP1.editUnlocked ? ((colorIndex5 >= 0) ? palette[colorIndex5] : (Color)paintKIP1.colorOverrides.get(colorButton5)) : Color.GRAY);
      } else if (assignedBox == checkBox7) {
        paintKIP1.addLocalNfb = !paintKIP1.addLocalNfb;
        colorButton5.setForeground(paintKIP1.addLocalNfb ? ((colorIndex5 >= 0) ? palette[colorIndex5] : (Color)paintKIP1.colorOverrides.get(colorButton5)) : Color.GRAY);
      } else if (assignedBox == autoBox) {
        paintKIP1.autoOn = !paintKIP1.autoOn;
        colorButton5.setForeground(paintKIP1.autoOn ? ((colorIndex5 >= 0) ? palette[colorIndex5] : (Color)paintKIP1.colorOverrides.get(colorButton5)) : Color.GRAY);
      } else if (assignedBox == loadLineCheckBox) {
        paintKIP1.editable = !paintKIP1.editable;
        colorButton5.setForeground(paintKIP1.editable ? ((colorIndex5 >= 0) ? palette[colorIndex5] : (Color)paintKIP1.colorOverrides.get(colorButton5)) : Color.GRAY);
      } else if (assignedBox == gridBox) {
        paintKIP1.legendOn = !paintKIP1.legendOn;
        gridButton.setForeground(paintKIP1.legendOn ? ((legendIndex >= 0) ? palette[legendIndex] : (Color)paintKIP1.colorOverrides.get(gridButton)) : Color.GRAY);
      } else if (assignedBox == hPlotCheckBox) {
        paintKIP1.hPlotEnabled = !paintKIP1.hPlotEnabled;
        gridColorButton.setForeground(paintKIP1.hPlotEnabled ? ((colorMode >= 0) ? palette[colorMode] : (Color)paintKIP1.colorOverrides.get(gridColorButton)) : Color.GRAY);
      } else if (assignedBox == labelBox) {
        paintKIP1.labels = !paintKIP1.labels;
        labelButton.setForeground(paintKIP1.labels ? ((option5Color >= 0) ? palette[option5Color] : (Color)paintKIP1.colorOverrides.get(labelButton)) : Color.GRAY);
      } else if (assignedBox == option4Box) {
        paintKIP1.gridScreenFlag = !paintKIP1.gridScreenFlag;
        colorButton4.setForeground(paintKIP1.gridScreenFlag ? ((colorIndex4 >= 0) ? palette[colorIndex4] : (Color)paintKIP1.colorOverrides.get(colorButton4)) : Color.GRAY);
      } else if (assignedBox == invertBox) {
        paintKIP1.inverted = !paintKIP1.inverted;
        colorButton3.setForeground(paintKIP1.inverted ? ((colorIndex3 >= 0) ? palette[colorIndex3] : (Color)paintKIP1.colorOverrides.get(colorButton3)) : Color.GRAY);
      } else if (assignedBox == option2Box) {
        paintKIP1.option2On = !paintKIP1.option2On;
        colorButton2.setForeground(paintKIP1.option2On ? ((colorIndex2 >= 0) ? palette[colorIndex2] : (Color)paintKIP1.colorOverrides.get(colorButton2)) : Color.GRAY);
      } else if (assignedBox == enableBox) {
        paintKIP1.autoFit = !paintKIP1.autoFit;
        colorButton1.setForeground(paintKIP1.autoFit ? ((colorIndex1 >= 0) ? palette[colorIndex1] : (Color)paintKIP1.colorOverrides.get(colorButton1)) : Color.GRAY);
      } 
      // These steps run after the flag has flipped, so layout, input fields and dialogs all see
      // the new state.
      paintKIP.refreshLayout();
      paintKIP.addInputFields();
      paintKIP.updateDialogs(box);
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
  private String buildSummary() {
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
    PaintKIP paintKIP = this;
    // A null path gives "TEST". The cut happens at the first dot before folders are stripped, so a
    // dot in a folder name truncates there. A dot at index 0 is kept.
    if ((name = (paintKIP.imagePath != null) ? paintKIP.imagePath.toUpperCase() : "TEST").indexOf('.') > 0)
      name = name.substring(0, name.indexOf('.')); 
    // Both the platform separator and '/' are stripped, so either style of path works. For
    // example, "C:\TUBES\6SN7-GT.PNG" becomes "6SN7_GT".
    if (name.lastIndexOf(File.separatorChar) >= 0)
      name = name.substring(name.lastIndexOf(File.separatorChar) + 1); 
    if (name.lastIndexOf('/') >= 0)
      name = name.substring(name.lastIndexOf('/') + 1); 
    return name.replace('-', '_').replace('.', '_');
  }
  
  private String getWidthText() {
    return formatValue(this.frame.getSize().getWidth());
  }
  
  private String getHeightText() {
    return formatValue(this.frame.getSize().getHeight());
  }
  
  /**
   * Gives "true" or "false".
   */
  private static String getVerboseText() {
    return (new StringBuilder()).append(showGrid).toString();
  }
  
  /**
   * Picks a format by magnitude. Values above 999999, values up to 0.0009 and NaN (every
   * comparison is false for NaN) all fall through to formatter2. An exact zero returns "0".
   */
  private static String formatValue(double value) {
    double d;
    if ((d = Math.abs(value)) == 0.0D)
      return "0"; 
    if (d > 999999.0D)
      return formatter2.format(value); 
    if (d > 9.0D)
      return decimalFormat.format(value); 
    if (d > 0.9D)
      return percentFormat.format(value); 
    if (d > 0.09D)
      return capFormat.format(value); 
    if (d > 0.009D)
      return engineeringFormat.format(value); 
    if (d > 9.0E-4D)
      return sixDecimalFormat.format(value); 
    return formatter2.format(value);
  }
  
  /**
   * Maps plate voltage to a pixel column. With xMin 50, xSize 700 and maxPlateVoltage 750, a value
   * of 375 gives column 400. The int cast truncates toward zero.
   */
  private int toScreenX(double value) {
    return (int)(this.xMin + value * this.xSize / maxPlateVoltage);
  }
  
  /**
   * Screen y grows downward, so the value is subtracted from plotBottom. With plotHeight 400 and
   * ampStep 0.25, a value of 0.125 lands 200 pixels above the bottom.
   */
  private int toIndex(double value) {
    return (int)(this.plotBottom - value * this.plotHeight / ampStep);
  }
  
  /**
   * This is the inverse of toScreenX, but a round trip is not exact because the forward mapping
   * truncated. This is double division, so an xSize of 0 yields Infinity or NaN instead of an
   * exception.
   */
  private double fromScreenX(int pixel) {
    pixel -= this.xMin;
    return maxPlateVoltage * pixel / this.xSize;
  }
  
  private double fromScreenY(int pixel) {
    pixel = this.plotBottom - pixel;
    return ampStep * pixel / this.plotHeight;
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
  private static double scaledPow(double base, double exponent) {
    if (base >= 0.0D) {
      return 2.0D * Math.pow(base, exponent);
    }
    return 0.0D;
  }
  
  /**
   * Use this method instead of assigning the sizes directly, so that plotRight and plotBottom stay
   * consistent. The coordinate conversions read plotBottom.
   */
  private void setPlotSize(int width, int height) {
    this.xSize = width;
    this.plotHeight = height;
    this.plotRight = this.xMin + this.xSize;
    this.plotBottom = this.yMin + this.plotHeight;
  }
  
  /**
   * Only a null array counts as having no choices. An empty array does not.
   */
  private static boolean hasNoChoices() {
    if (args == null)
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
  
  // GIF images are redrawn into an RGB image.
  public static BufferedImage loadImage(File file) throws IOException {
    // Type 1 is BufferedImage.TYPE_INT_RGB, so any transparency is dropped and transparent pixels
    // come out black. If ImageIO finds no reader it returns null. This branch then throws a
    // NullPointerException, while the other branch returns null to the caller.
    if (file.getCanonicalPath().toLowerCase().endsWith(".gif")) {
      BufferedImage sourceImage = ImageIO.read(file);
      BufferedImage rgbImage;
      (rgbImage = new BufferedImage(sourceImage.getWidth(), sourceImage.getHeight(), 1)).getGraphics()
          .drawImage(sourceImage, 0, 0, null);
      return rgbImage;
    } 
    return ImageIO.read(file);
  }

}
