package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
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
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import unnamed.CcgWheelListener;
import unnamed.CcpWheelListener;
import unnamed.CgpWheelListener;
import unnamed.FieldMouseHandler;
import unnamed.FocusHandler;
import unnamed.IpMaxWheelListener;
import unnamed.KeyHandler;
import unnamed.RfilWheelListener;
import unnamed.VgCountWheelListener;
import unnamed.VgStartWheelListener;
import unnamed.VgStepWheelListener;
import unnamed.VpMaxWheelListener;

public class PaintKIP extends Applet implements ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {

	private static PaintKIP[] instances;
	public static Color backgroundColor = new Color(220, 220, 230);
	private static JLabel textLabel;
	private FocusListener focusHandler = new FocusHandler(this);
	// Maps input field names and scroll bars to their numeric ids
	public static Hashtable cache = new Hashtable();
	private static int lineHeight = 14;
	private KeyListener keyHandler = new KeyHandler();
	private MouseListener fieldMouseHandler = new FieldMouseHandler();
	private Font labelFont;
	private FontMetrics fontMetrics;
	private static Cursor cursor;
	private static Panel controlPanel;
	// Initial copies of the model parameters
	private double defaultBias = bias;
	private double defaultPower = power;
	private double defaultCurrent = current;
	private double atanScale = atanFactor;
	private double defaultMinStep = minStep;
	private double defaultMinTime = minTime;
	private double defaultMaxIterations = maxIterations;
	private double defaultCutoff = cutoff;
	private double exponent = exponentValue;
	private boolean netlistCached = false;
	private static int rowOffsets[];
	public double filamentResistance = 10.0;
	public static JTextField filamentResistanceField;
	private static Label rfilLabel;
	public double cathodePlateCap = 1.9e-12;
	public static JTextField cathodePlateCapField;
	private static Label ccpLabel;
	public double cgpValue = 1.3999999999999999e-12;
	public static JTextField cgpField;
	private static Label cgpLabel;
	public double cathodeGridCap = 3e-12;
	public static JTextField cathodeGridCapField;
	private static Label ccgLabel;
	public double ampStep = 0.25;
	public static JTextField ipMaxField;
	private static Label ipMaxLabel;
	public double maxPlateVoltage = 750.0;
	public static JTextField builtInPotentialField;
	private static Label builtInPotentialLabel;
	public int vgCount = 9;
	public static JTextField gridCountField;
	private static Label levelLabel;
	public double gridStep = 5.0;
	public static JTextField forwardVoltageField;
	private static Label forwardVoltageLabel;
	public double gridStart = 0.0;
	public static JTextField distortionField;
	private static Label reverseVoltageLabel;

	// Creates the sweep and capacitance input fields on first use, then enables them
	@SuppressWarnings({"unchecked", "deprecation"})
	private void addInputFields() {
        // The input fields and their labels are static, so only the first instance to get here
        // creates them. A later instance reuses them, and they still show the values they were
        // first filled with. Each block below requires labelFont, fontMetrics and controlPanel to
        // be set already.
        if(distortionField == null) {
            // Each field's name maps to a fixed numeric id, counting down from 91 for "Vg_start"
            // to 83 for "RFIL". Keep the setName string and this key identical, or a lookup by
            // field name returns null.
            cache.put("Vg_start", new Integer(91));
            // The alignment value 0 is Label.LEFT.
            reverseVoltageLabel = new Label("Vg from", 0);
            int labelWidth = 4 + textWidth("Vg from");
            int rowHeight = lineHeight + 4;
            reverseVoltageLabel.setFont(labelFont);
            reverseVoltageLabel.setBounds(4, 40, labelWidth, rowHeight);
            distortionField = new JTextField(formatValue(gridStart), 4);
            distortionField.addActionListener(this);
            distortionField.addFocusListener(focusHandler);
            distortionField.addKeyListener(keyHandler);
            distortionField.addMouseWheelListener(new VgStartWheelListener(this));
            distortionField.addMouseListener(fieldMouseHandler);
            distortionField.setName("Vg_start");
            distortionField.setFont(labelFont);
            // The field starts 2 pixels right of the label's right edge: label x (4) plus
            // labelWidth plus 2.
            int fieldX = labelWidth + 6;
            // The field is sized for four digit widths, so a wider value scrolls inside the field.
            int fieldWidth = 4 * fontMetrics.stringWidth("8");
            distortionField.setBounds(fieldX, 40, fieldWidth, rowHeight);
            controlPanel.add(reverseVoltageLabel);
            controlPanel.add(distortionField);
        }
        // Enabling runs on every call, not just on creation, so a field disabled elsewhere comes
        // back on here.
        distortionField.setEnabled(true);
        reverseVoltageLabel.setEnabled(true);
        if(forwardVoltageField == null) {
            cache.put("Vg_step", new Integer(90));
            forwardVoltageLabel = new Label("decr", 0);
            int labelWidth = 4 + textWidth("decr");
            int rowHeight = lineHeight + 4;
            forwardVoltageLabel.setFont(labelFont);
            forwardVoltageLabel.setBounds(86, 40, labelWidth, rowHeight);
            forwardVoltageField = new JTextField(formatValue(gridStep), 4);
            forwardVoltageField.addActionListener(this);
            forwardVoltageField.addFocusListener(focusHandler);
            forwardVoltageField.addKeyListener(keyHandler);
            forwardVoltageField.addMouseWheelListener(new VgStepWheelListener(this));
            forwardVoltageField.addMouseListener(fieldMouseHandler);
            forwardVoltageField.setName("Vg_step");
            forwardVoltageField.setFont(labelFont);
            // 88 is this label's x (86) plus the 2-pixel gap. The same rule gives 146, 216, 306,
            // 112, 218 and 326 below.
            int fieldX = labelWidth + 88;
            int fieldWidth = 4 * fontMetrics.stringWidth("8");
            forwardVoltageField.setBounds(fieldX, 40, fieldWidth, rowHeight);
            controlPanel.add(forwardVoltageLabel);
            controlPanel.add(forwardVoltageField);
        }
        forwardVoltageField.setEnabled(true);
        forwardVoltageLabel.setEnabled(true);
        if(gridCountField == null) {
            cache.put("Vg_count", new Integer(89));
            levelLabel = new Label("count", 0);
            int labelWidth = 4 + textWidth("count");
            int rowHeight = lineHeight + 4;
            levelLabel.setFont(labelFont);
            levelLabel.setBounds(144, 40, labelWidth, rowHeight);
            // The count is an int, so it is shown with String.valueOf rather than formatValue.
            gridCountField = new JTextField(String.valueOf(vgCount), 4);
            gridCountField.addActionListener(this);
            gridCountField.addFocusListener(focusHandler);
            gridCountField.addKeyListener(keyHandler);
            gridCountField.addMouseWheelListener(new VgCountWheelListener(this));
            gridCountField.addMouseListener(fieldMouseHandler);
            gridCountField.setName("Vg_count");
            gridCountField.setFont(labelFont);
            int fieldX = labelWidth + 146;
            int fieldWidth = 4 * fontMetrics.stringWidth("8");
            gridCountField.setBounds(fieldX, 40, fieldWidth, rowHeight);
            controlPanel.add(levelLabel);
            controlPanel.add(gridCountField);
        }
        gridCountField.setEnabled(true);
        levelLabel.setEnabled(true);
        if(builtInPotentialField == null) {
            cache.put("Vp_MAX", new Integer(88));
            builtInPotentialLabel = new Label("Vp max", 0);
            int labelWidth = 4 + textWidth("Vp max");
            int rowHeight = lineHeight + 4;
            builtInPotentialLabel.setFont(labelFont);
            builtInPotentialLabel.setBounds(214, 40, labelWidth, rowHeight);
            builtInPotentialField = new JTextField(formatValue(maxPlateVoltage), 5);
            builtInPotentialField.addActionListener(this);
            builtInPotentialField.addFocusListener(focusHandler);
            builtInPotentialField.addKeyListener(keyHandler);
            builtInPotentialField.addMouseWheelListener(new VpMaxWheelListener(this));
            builtInPotentialField.addMouseListener(fieldMouseHandler);
            builtInPotentialField.setName("Vp_MAX");
            builtInPotentialField.setFont(labelFont);
            int fieldX = labelWidth + 216;
            int fieldWidth = 5 * fontMetrics.stringWidth("8");
            builtInPotentialField.setBounds(fieldX, 40, fieldWidth, rowHeight);
            controlPanel.add(builtInPotentialLabel);
            controlPanel.add(builtInPotentialField);
        }
        builtInPotentialField.setEnabled(true);
        builtInPotentialLabel.setEnabled(true);
        if(ipMaxField == null) {
            cache.put("Ip_MAX", new Integer(87));
            ipMaxLabel = new Label("Ip max", 0);
            int labelWidth = 4 + textWidth("Ip max");
            int rowHeight = lineHeight + 4;
            ipMaxLabel.setFont(labelFont);
            ipMaxLabel.setBounds(304, 40, labelWidth, rowHeight);
            // ampStep is held in amperes and shown in milliamperes, so 0.25 appears as 250.
            ipMaxField = new JTextField(formatValue(ampStep / 0.001), 5);
            ipMaxField.addActionListener(this);
            ipMaxField.addFocusListener(focusHandler);
            ipMaxField.addKeyListener(keyHandler);
            ipMaxField.addMouseWheelListener(new IpMaxWheelListener(this));
            ipMaxField.addMouseListener(fieldMouseHandler);
            ipMaxField.setName("Ip_MAX");
            ipMaxField.setFont(labelFont);
            int fieldX = labelWidth + 306;
            int fieldWidth = 5 * fontMetrics.stringWidth("8");
            ipMaxField.setBounds(fieldX, 40, fieldWidth, rowHeight);
            controlPanel.add(ipMaxLabel);
            controlPanel.add(ipMaxField);
        }
        ipMaxField.setEnabled(true);
        ipMaxLabel.setEnabled(true);
        // The capacitance and RFIL fields sit on a second row at rowOffsets[5], so rowOffsets must
        // exist with at least six entries before this call.
        if(cathodeGridCapField == null) {
            cache.put("CCG", new Integer(86));
            ccgLabel = new Label("CCG, pF", 0);
            int labelWidth = 4 + textWidth("CCG, pF");
            int rowHeight = lineHeight + 4;
            ccgLabel.setFont(labelFont);
            ccgLabel.setBounds(4, rowOffsets[5], labelWidth, rowHeight);
            // Capacitances are held in farads and shown in picofarads, so 3e-12 appears as 3.
            cathodeGridCapField = new JTextField(formatValue(cathodeGridCap / 1e-12), 5);
            cathodeGridCapField.addActionListener(this);
            cathodeGridCapField.addFocusListener(focusHandler);
            cathodeGridCapField.addKeyListener(keyHandler);
            cathodeGridCapField.addMouseWheelListener(new CcgWheelListener(this));
            cathodeGridCapField.addMouseListener(fieldMouseHandler);
            cathodeGridCapField.setName("CCG");
            cathodeGridCapField.setFont(labelFont);
            int fieldX = labelWidth + 6;
            int fieldWidth = 5 * fontMetrics.stringWidth("8");
            cathodeGridCapField.setBounds(fieldX, rowOffsets[5], fieldWidth, rowHeight);
            controlPanel.add(ccgLabel);
            controlPanel.add(cathodeGridCapField);
        }
        cathodeGridCapField.setEnabled(true);
        ccgLabel.setEnabled(true);
        if(cgpField == null) {
            cache.put("CGP", new Integer(85));
            cgpLabel = new Label("CGP, pF", 0);
            int labelWidth = 4 + textWidth("CGP, pF");
            int rowHeight = lineHeight + 4;
            cgpLabel.setFont(labelFont);
            cgpLabel.setBounds(110, rowOffsets[5], labelWidth, rowHeight);
            // 1.3999999999999999e-12 divided by 1e-12 is close to 1.4, but not exact in floating
            // point. The displayed text depends on how formatValue rounds it.
            cgpField = new JTextField(formatValue(cgpValue / 1e-12), 5);
            cgpField.addActionListener(this);
            cgpField.addFocusListener(focusHandler);
            cgpField.addKeyListener(keyHandler);
            cgpField.addMouseWheelListener(new CgpWheelListener(this));
            cgpField.addMouseListener(fieldMouseHandler);
            cgpField.setName("CGP");
            cgpField.setFont(labelFont);
            int fieldX = labelWidth + 112;
            int fieldWidth = 5 * fontMetrics.stringWidth("8");
            cgpField.setBounds(fieldX, rowOffsets[5], fieldWidth, rowHeight);
            controlPanel.add(cgpLabel);
            controlPanel.add(cgpField);
        }
        cgpField.setEnabled(true);
        cgpLabel.setEnabled(true);
        if(cathodePlateCapField == null) {
            cache.put("CCP", new Integer(84));
            ccpLabel = new Label("CCP, pF", 0);
            int labelWidth = 4 + textWidth("CCP, pF");
            int rowHeight = lineHeight + 4;
            ccpLabel.setFont(labelFont);
            ccpLabel.setBounds(216, rowOffsets[5], labelWidth, rowHeight);
            cathodePlateCapField = new JTextField(formatValue(cathodePlateCap / 1e-12), 5);
            cathodePlateCapField.addActionListener(this);
            cathodePlateCapField.addFocusListener(focusHandler);
            cathodePlateCapField.addKeyListener(keyHandler);
            cathodePlateCapField.addMouseWheelListener(new CcpWheelListener(this));
            cathodePlateCapField.addMouseListener(fieldMouseHandler);
            cathodePlateCapField.setName("CCP");
            cathodePlateCapField.setFont(labelFont);
            int fieldX = labelWidth + 218;
            int fieldWidth = 5 * fontMetrics.stringWidth("8");
            cathodePlateCapField.setBounds(fieldX, rowOffsets[5], fieldWidth, rowHeight);
            controlPanel.add(ccpLabel);
            controlPanel.add(cathodePlateCapField);
        }
        cathodePlateCapField.setEnabled(true);
        ccpLabel.setEnabled(true);
        if(filamentResistanceField == null) {
            cache.put("RFIL", new Integer(83));
            rfilLabel = new Label("RFIL", 0);
            int labelWidth = 4 + textWidth("RFIL");
            int rowHeight = lineHeight + 4;
            rfilLabel.setFont(labelFont);
            rfilLabel.setBounds(324, rowOffsets[5], labelWidth, rowHeight);
            filamentResistanceField = new JTextField(formatValue(filamentResistance), 5);
            filamentResistanceField.addActionListener(this);
            filamentResistanceField.addFocusListener(focusHandler);
            filamentResistanceField.addKeyListener(keyHandler);
            filamentResistanceField.addMouseWheelListener(new RfilWheelListener(this));
            filamentResistanceField.addMouseListener(fieldMouseHandler);
            filamentResistanceField.setName("RFIL");
            filamentResistanceField.setFont(labelFont);
            int fieldX = labelWidth + 326;
            int fieldWidth = 5 * fontMetrics.stringWidth("8");
            filamentResistanceField.setBounds(fieldX, rowOffsets[5], fieldWidth, rowHeight);
            controlPanel.add(rfilLabel);
            controlPanel.add(filamentResistanceField);
        }
        // Unlike the other fields, RFIL and its label follow netlistCached. That flag starts
        // false, so they stay disabled until it is set.
        filamentResistanceField.setEnabled(netlistCached);
        rfilLabel.setEnabled(netlistCached);
	}

	/**
	 * adjustmentValueChanged looks up a scroll bar's entry by the bar itself. Every bar that sends
	 * adjustment events must be stored here first, or unboxing the missing entry throws
	 * NullPointerException.
	 */
	private static void rememberBarValue(JScrollBar scrollbar, int value) {
        cache.put(scrollbar, new Integer(value));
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
            int value = ((Integer)cache.get(scrollbar)).intValue();
            adjustFromScroll(scrollbar, value);
            // Repaints after every adjustment, including each intermediate event while the bar is
            // dragged.
            repaint();
        }
	}

}
