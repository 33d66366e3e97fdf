package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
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
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import unnamed.ZoomWheelScaler10;
import unnamed.SliderWheelAdjuster45;
import unnamed.ZoomWheelScaler11;
import unnamed.SliderWheelAdjuster44;
import unnamed.ZoomWheelScaler12;
import unnamed.SliderWheelAdjuster43;
import unnamed.ZoomWheelScaler13;
import unnamed.SpinnerWheelA6Listener;
import unnamed.ZoomWheelZ5Listener;
import unnamed.SpinnerWheelZ6Listener;
import unnamed.ZoomWheelY5Listener;
import unnamed.SpinnerWheelY6Listener;
import unnamed.ZoomWheelX5Listener;
import unnamed.SpinnerWheelX6Listener;
import unnamed.ZoomWheelW5Listener;
import unnamed.SpinnerWheelW6Listener;
import unnamed.ZoomWheelV5Listener;
import unnamed.SpinnerWheelV6Listener;
import unnamed.ZoomWheelU4Listener;
import unnamed.SpinnerWheelU5Listener;
import unnamed.FocusHandler;
import unnamed.KeyHandler;
import unnamed.ScrollMouseHandler;
import unnamed.FieldMouseHandler;

// Members used here and declared elsewhere in the class:
//   String formatValue(double value)
//   private static void rememberBarValue(JScrollBar bar, int value)
//   private boolean isEditable()
public class PaintKIP extends Applet implements ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener, MouseListener, MouseMotionListener,
		MouseWheelListener, WindowListener, Cloneable {

	private static PaintKIP[] instances;
	private JTextField input;
	private FocusListener m_pFieldFocusHandler = new FocusHandler(this);
	public static int defaultWidth = 840;
	public static Hashtable savedScrollBarValues;
	private static int baseCode = 65;
	private KeyListener m_pFieldKeyHandler = new KeyHandler();
	private MouseListener m_pBarMouseHandler = new ScrollMouseHandler();
	private MouseListener m_pFieldMouseHandler = new FieldMouseHandler();
	private Font proxyRef1;
	private static int m_iFieldNo;
	private static boolean pending;
	private static double m_dFactor;
	private static double m_dOffset;
	private double lowerBound;
	private double upperBound;
	private static double m_dMinX;
	private static double m_dMaxX;
	private static double m_dMinY;
	private static double m_dMaxY;
	private static double m_dStepSize;

	public double defaultLambda = 0.5;
	public double alphaValue = 2.0;
	private static JLabel kb1Label;
	/**
	 * The widget references are static, so one set is shared by every instance of the applet. The
	 * fields and bars are public.
	 */
	public static JTextField kb1Field;
	public static JScrollBar kb1Slider;

	static {
		// Runs before any instance exists, so the map is in place before buildModelFields first
		// calls put on it.
		PaintKIP.savedScrollBarValues = new Hashtable();
	}

	// Builds the rows of SPICE parameter labels, fields and sliders for the curve shape
	private void buildModelFields() {
		// Each row is built only while its static reference is null, so only the first call
		// creates the widgets and adds them to the panel. Every call, including later ones,
		// re-applies isEditable() to every row.
		Panel container = m_pPanelRef;
		Panel sliderContainer = m_pPanelRef;
		// Rows are 21 px apart and the widgets are 20 px tall. On a first build the rows land at y
		// = 10 (header), 31 KD, 52 KC, 73 KR1, 94 KR2, 115 (header), 136 KVBG, 157 KVBGI, 178 KB1,
		// 199 KB2, 220 KB3, 241 KB4.
		final int rowH = 21;
		final int lblW = 60;
		final int x1W = 270;
		int y = 10;
		// Header rows are guarded by their own label, because they have no bar.
		if (paramLabel == null) {
			// Alignment 2 is SwingConstants.LEFT.
			paramLabel = new JLabel("Front slope and knee radius", 2);
			paramLabel.setBounds(8, y, 360, 20);
			paramLabel.setFont(proxyRef1);
			paramLabel.setToolTipText("<html>Tip: use these in conjunction with KNEE</html>");
			y += rowH;
			container.add(paramLabel);
		}
		// The bar alone is the guard, so the label and field must always be created in the same
		// branch as the bar. Otherwise the enable block below would hit a null.
		if (biasHalfSlider == null) {
			// The map key, the field name and the label text are the same string in every row. The
			// number stored here is also the one passed to rememberBarValue for this row's bar, so
			// the two must be changed together.
			savedScrollBarValues.put("KD", new Integer(45));
			biasHalfLabel = new JLabel("KD", 2);
			biasHalfLabel.setBounds(8, y, lblW, 20);
			biasHalfLabel.setFont(proxyRef1);
			biasHalfLabel.setToolTipText("SPICE model parameter \"KD\"");
			// The default is read only when the field is first created. Changing defaultBias
			// afterwards does not update the field text here.
			biasHalfField = new JTextField(formatValue(defaultBias), 6);
			biasHalfField.setBounds(66, y, lblW, 20);
			biasHalfField.addActionListener(this);
			// Fields disabled by isEditable() show their text in gray.
			biasHalfField.setDisabledTextColor(Color.gray);
			biasHalfField.addFocusListener(m_pFieldFocusHandler);
			biasHalfField.addKeyListener(m_pFieldKeyHandler);
			// The focus, key and mouse handlers are one shared object each, used by every field.
			// The wheel listeners are a separate object per field and per bar.
			biasHalfField.addMouseWheelListener(new ZoomWheelScaler10(this));
			biasHalfField.addMouseListener(m_pFieldMouseHandler);
			biasHalfField.setName("KD");
			// Horizontal bar with value 100, extent 7, min 5 and max 250. The reachable values are
			// therefore 5 to 243, and every bar starts at 100.
			biasHalfSlider = new JScrollBar(0, 100, 7, 5, 250);
			biasHalfSlider.setBounds(130, y, x1W, 20);
			// y moves on only when a row is actually created. On later calls nothing is
			// positioned, so the offset does not matter.
			y += rowH;
			biasHalfSlider.addAdjustmentListener(this);
			biasHalfSlider.addMouseWheelListener(new SliderWheelAdjuster45(this));
			biasHalfSlider.addMouseListener(m_pBarMouseHandler);
			rememberBarValue(biasHalfSlider, 45);
			container.add(biasHalfLabel);
			container.add(biasHalfField);
			// sliderContainer is the same panel as container, so bars and fields share one
			// coordinate space.
			sliderContainer.add(biasHalfSlider);
		}
		// Label, field and bar are switched together on every call. This keeps a row from being
		// partly editable.
		if (isEditable()) {
			biasHalfSlider.setEnabled(true);
			biasHalfField.setEnabled(true);
			biasHalfLabel.setEnabled(true);
		} else {
			biasHalfSlider.setEnabled(false);
			biasHalfField.setEnabled(false);
			biasHalfLabel.setEnabled(false);
		}
		if (kcSlider == null) {
			savedScrollBarValues.put("KC", new Integer(44));
			kcLabel = new JLabel("KC", 2);
			kcLabel.setBounds(8, y, lblW, 20);
			kcLabel.setFont(proxyRef1);
			kcLabel.setToolTipText("SPICE model parameter \"KC\"");
			sourceResistorField = new JTextField(formatValue(defaultSource), 6);
			sourceResistorField.setBounds(66, y, lblW, 20);
			sourceResistorField.addActionListener(this);
			sourceResistorField.setDisabledTextColor(Color.gray);
			sourceResistorField.addFocusListener(m_pFieldFocusHandler);
			sourceResistorField.addKeyListener(m_pFieldKeyHandler);
			sourceResistorField.addMouseWheelListener(new ZoomWheelScaler11(this));
			sourceResistorField.addMouseListener(m_pFieldMouseHandler);
			sourceResistorField.setName("KC");
			kcSlider = new JScrollBar(0, 100, 7, 5, 250);
			kcSlider.setBounds(130, y, x1W, 20);
			y += rowH;
			kcSlider.addAdjustmentListener(this);
			kcSlider.addMouseWheelListener(new SliderWheelAdjuster44(this));
			kcSlider.addMouseListener(m_pBarMouseHandler);
			rememberBarValue(kcSlider, 44);
			container.add(kcLabel);
			container.add(sourceResistorField);
			sliderContainer.add(kcSlider);
		}
		if (isEditable()) {
			kcSlider.setEnabled(true);
			sourceResistorField.setEnabled(true);
			kcLabel.setEnabled(true);
		} else {
			kcSlider.setEnabled(false);
			sourceResistorField.setEnabled(false);
			kcLabel.setEnabled(false);
		}
		if (gateScroll == null) {
			savedScrollBarValues.put("KR1", new Integer(43));
			gateLabel = new JLabel("KR1", 2);
			gateLabel.setBounds(8, y, lblW, 20);
			gateLabel.setFont(proxyRef1);
			gateLabel.setToolTipText("SPICE model parameter \"KR1\"");
			gateResistorField = new JTextField(formatValue(defaultGate), 6);
			gateResistorField.setBounds(66, y, lblW, 20);
			gateResistorField.addActionListener(this);
			gateResistorField.setDisabledTextColor(Color.gray);
			gateResistorField.addFocusListener(m_pFieldFocusHandler);
			gateResistorField.addKeyListener(m_pFieldKeyHandler);
			gateResistorField.addMouseWheelListener(new ZoomWheelScaler12(this));
			gateResistorField.addMouseListener(m_pFieldMouseHandler);
			gateResistorField.setName("KR1");
			gateScroll = new JScrollBar(0, 100, 7, 5, 250);
			gateScroll.setBounds(130, y, x1W, 20);
			y += rowH;
			gateScroll.addAdjustmentListener(this);
			gateScroll.addMouseWheelListener(new SliderWheelAdjuster43(this));
			gateScroll.addMouseListener(m_pBarMouseHandler);
			rememberBarValue(gateScroll, 43);
			container.add(gateLabel);
			container.add(gateResistorField);
			sliderContainer.add(gateScroll);
		}
		if (isEditable()) {
			gateScroll.setEnabled(true);
			gateResistorField.setEnabled(true);
			gateLabel.setEnabled(true);
		} else {
			gateScroll.setEnabled(false);
			gateResistorField.setEnabled(false);
			gateLabel.setEnabled(false);
		}
		if (drainScroll == null) {
			savedScrollBarValues.put("KR2", new Integer(42));
			drainLabel = new JLabel("KR2", 2);
			drainLabel.setBounds(8, y, lblW, 20);
			drainLabel.setFont(proxyRef1);
			drainLabel.setToolTipText("SPICE model parameter \"KR2\"");
			drainResistorField = new JTextField(formatValue(defaultDrain), 6);
			drainResistorField.setBounds(66, y, lblW, 20);
			drainResistorField.addActionListener(this);
			drainResistorField.setDisabledTextColor(Color.gray);
			drainResistorField.addFocusListener(m_pFieldFocusHandler);
			drainResistorField.addKeyListener(m_pFieldKeyHandler);
			drainResistorField.addMouseWheelListener(new ZoomWheelScaler13(this));
			drainResistorField.addMouseListener(m_pFieldMouseHandler);
			drainResistorField.setName("KR2");
			drainScroll = new JScrollBar(0, 100, 7, 5, 250);
			drainScroll.setBounds(130, y, x1W, 20);
			y += rowH;
			drainScroll.addAdjustmentListener(this);
			drainScroll.addMouseWheelListener(new SpinnerWheelA6Listener(this));
			drainScroll.addMouseListener(m_pBarMouseHandler);
			rememberBarValue(drainScroll, 42);
			container.add(drainLabel);
			container.add(drainResistorField);
			sliderContainer.add(drainScroll);
		}
		if (isEditable()) {
			drainScroll.setEnabled(true);
			drainResistorField.setEnabled(true);
			drainLabel.setEnabled(true);
		} else {
			drainScroll.setEnabled(false);
			drainResistorField.setEnabled(false);
			drainLabel.setEnabled(false);
		}
		if (shapeCtrlLabel == null) {
			shapeCtrlLabel = new JLabel("More advanced S-curve shape params", 2);
			shapeCtrlLabel.setBounds(8, y, 360, 20);
			shapeCtrlLabel.setFont(proxyRef1);
			// The tooltip names the four front-slope rows above.
			shapeCtrlLabel
					.setToolTipText("<html>These parameters help to dial into more elaborate shape.<br>Tip: modify these only if using KD,KC, KR1 and LR2 is not enough</html>");
			y += rowH;
			container.add(shapeCtrlLabel);
		}
		if (kvbgSlider == null) {
			savedScrollBarValues.put("KVBG", new Integer(41));
			kvbgLabel = new JLabel("KVBG", 2);
			kvbgLabel.setBounds(8, y, lblW, 20);
			kvbgLabel.setFont(proxyRef1);
			kvbgLabel.setToolTipText("SPICE model parameter \"KVBG\"");
			kvbgResistorField = new JTextField(formatValue(defaultLoad), 6);
			kvbgResistorField.setBounds(66, y, lblW, 20);
			kvbgResistorField.addActionListener(this);
			kvbgResistorField.setDisabledTextColor(Color.gray);
			kvbgResistorField.addFocusListener(m_pFieldFocusHandler);
			kvbgResistorField.addKeyListener(m_pFieldKeyHandler);
			kvbgResistorField.addMouseWheelListener(new ZoomWheelZ5Listener(this));
			kvbgResistorField.addMouseListener(m_pFieldMouseHandler);
			kvbgResistorField.setName("KVBG");
			kvbgSlider = new JScrollBar(0, 100, 7, 5, 250);
			kvbgSlider.setBounds(130, y, x1W, 20);
			y += rowH;
			kvbgSlider.addAdjustmentListener(this);
			kvbgSlider.addMouseWheelListener(new SpinnerWheelZ6Listener(this));
			kvbgSlider.addMouseListener(m_pBarMouseHandler);
			rememberBarValue(kvbgSlider, 41);
			container.add(kvbgLabel);
			container.add(kvbgResistorField);
			sliderContainer.add(kvbgSlider);
		}
		if (isEditable()) {
			kvbgSlider.setEnabled(true);
			kvbgResistorField.setEnabled(true);
			kvbgLabel.setEnabled(true);
		} else {
			kvbgSlider.setEnabled(false);
			kvbgResistorField.setEnabled(false);
			kvbgLabel.setEnabled(false);
		}
		if (kvbgiSlider == null) {
			savedScrollBarValues.put("KVBGI", new Integer(40));
			kvbgiLabel = new JLabel("KVBGI", 2);
			kvbgiLabel.setBounds(8, y, lblW, 20);
			kvbgiLabel.setFont(proxyRef1);
			kvbgiLabel.setToolTipText("SPICE model parameter \"KVBGI\"");
			kvbgiResistorField = new JTextField(formatValue(betaValue), 6);
			kvbgiResistorField.setBounds(66, y, lblW, 20);
			kvbgiResistorField.addActionListener(this);
			kvbgiResistorField.setDisabledTextColor(Color.gray);
			kvbgiResistorField.addFocusListener(m_pFieldFocusHandler);
			kvbgiResistorField.addKeyListener(m_pFieldKeyHandler);
			kvbgiResistorField.addMouseWheelListener(new ZoomWheelY5Listener(this));
			kvbgiResistorField.addMouseListener(m_pFieldMouseHandler);
			kvbgiResistorField.setName("KVBGI");
			kvbgiSlider = new JScrollBar(0, 100, 7, 5, 250);
			kvbgiSlider.setBounds(130, y, x1W, 20);
			y += rowH;
			kvbgiSlider.addAdjustmentListener(this);
			kvbgiSlider.addMouseWheelListener(new SpinnerWheelY6Listener(this));
			kvbgiSlider.addMouseListener(m_pBarMouseHandler);
			rememberBarValue(kvbgiSlider, 40);
			container.add(kvbgiLabel);
			container.add(kvbgiResistorField);
			sliderContainer.add(kvbgiSlider);
		}
		if (isEditable()) {
			kvbgiSlider.setEnabled(true);
			kvbgiResistorField.setEnabled(true);
			kvbgiLabel.setEnabled(true);
		} else {
			kvbgiSlider.setEnabled(false);
			kvbgiResistorField.setEnabled(false);
			kvbgiLabel.setEnabled(false);
		}
		if (kb1Slider == null) {
			savedScrollBarValues.put("KB1", new Integer(39));
			kb1Label = new JLabel("KB1", 2);
			kb1Label.setBounds(8, y, lblW, 20);
			kb1Label.setFont(proxyRef1);
			kb1Label.setToolTipText("SPICE model parameter \"KB1\"");
			kb1Field = new JTextField(formatValue(alphaValue), 6);
			kb1Field.setBounds(66, y, lblW, 20);
			kb1Field.addActionListener(this);
			kb1Field.setDisabledTextColor(Color.gray);
			kb1Field.addFocusListener(m_pFieldFocusHandler);
			kb1Field.addKeyListener(m_pFieldKeyHandler);
			kb1Field.addMouseWheelListener(new ZoomWheelX5Listener(this));
			kb1Field.addMouseListener(m_pFieldMouseHandler);
			kb1Field.setName("KB1");
			kb1Slider = new JScrollBar(0, 100, 7, 5, 250);
			kb1Slider.setBounds(130, y, x1W, 20);
			y += rowH;
			kb1Slider.addAdjustmentListener(this);
			kb1Slider.addMouseWheelListener(new SpinnerWheelX6Listener(this));
			kb1Slider.addMouseListener(m_pBarMouseHandler);
			rememberBarValue(kb1Slider, 39);
			container.add(kb1Label);
			container.add(kb1Field);
			sliderContainer.add(kb1Slider);
		}
		if (isEditable()) {
			kb1Slider.setEnabled(true);
			kb1Field.setEnabled(true);
			kb1Label.setEnabled(true);
		} else {
			kb1Slider.setEnabled(false);
			kb1Field.setEnabled(false);
			kb1Label.setEnabled(false);
		}
		if (kb2Slider == null) {
			savedScrollBarValues.put("KB2", new Integer(38));
			kb2Label = new JLabel("KB2", 2);
			kb2Label.setBounds(8, y, lblW, 20);
			kb2Label.setFont(proxyRef1);
			kb2Label.setToolTipText("SPICE model parameter \"KB2\"");
			kErrField = new JTextField(formatValue(defaultQuality), 6);
			kErrField.setBounds(66, y, lblW, 20);
			kErrField.addActionListener(this);
			kErrField.setDisabledTextColor(Color.gray);
			kErrField.addFocusListener(m_pFieldFocusHandler);
			kErrField.addKeyListener(m_pFieldKeyHandler);
			kErrField.addMouseWheelListener(new ZoomWheelW5Listener(this));
			kErrField.addMouseListener(m_pFieldMouseHandler);
			kErrField.setName("KB2");
			kb2Slider = new JScrollBar(0, 100, 7, 5, 250);
			kb2Slider.setBounds(130, y, x1W, 20);
			y += rowH;
			kb2Slider.addAdjustmentListener(this);
			kb2Slider.addMouseWheelListener(new SpinnerWheelW6Listener(this));
			kb2Slider.addMouseListener(m_pBarMouseHandler);
			rememberBarValue(kb2Slider, 38);
			container.add(kb2Label);
			container.add(kErrField);
			sliderContainer.add(kb2Slider);
		}
		if (isEditable()) {
			kb2Slider.setEnabled(true);
			kErrField.setEnabled(true);
			kb2Label.setEnabled(true);
		} else {
			kb2Slider.setEnabled(false);
			kErrField.setEnabled(false);
			kb2Label.setEnabled(false);
		}
		if (bandwidthScroll == null) {
			savedScrollBarValues.put("KB3", new Integer(37));
			bandwidthLabel = new JLabel("KB3", 2);
			bandwidthLabel.setBounds(8, y, lblW, 20);
			bandwidthLabel.setFont(proxyRef1);
			bandwidthLabel.setToolTipText("SPICE model parameter \"KB3\"");
			m_oBandwidthField = new JTextField(formatValue(defaultBandwidth), 6);
			m_oBandwidthField.setBounds(66, y, lblW, 20);
			m_oBandwidthField.addActionListener(this);
			m_oBandwidthField.setDisabledTextColor(Color.gray);
			m_oBandwidthField.addFocusListener(m_pFieldFocusHandler);
			m_oBandwidthField.addKeyListener(m_pFieldKeyHandler);
			m_oBandwidthField.addMouseWheelListener(new ZoomWheelV5Listener(this));
			m_oBandwidthField.addMouseListener(m_pFieldMouseHandler);
			m_oBandwidthField.setName("KB3");
			bandwidthScroll = new JScrollBar(0, 100, 7, 5, 250);
			bandwidthScroll.setBounds(130, y, x1W, 20);
			y += rowH;
			bandwidthScroll.addAdjustmentListener(this);
			bandwidthScroll.addMouseWheelListener(new SpinnerWheelV6Listener(this));
			bandwidthScroll.addMouseListener(m_pBarMouseHandler);
			rememberBarValue(bandwidthScroll, 37);
			container.add(bandwidthLabel);
			container.add(m_oBandwidthField);
			sliderContainer.add(bandwidthScroll);
		}
		if (isEditable()) {
			bandwidthScroll.setEnabled(true);
			m_oBandwidthField.setEnabled(true);
			bandwidthLabel.setEnabled(true);
		} else {
			bandwidthScroll.setEnabled(false);
			m_oBandwidthField.setEnabled(false);
			bandwidthLabel.setEnabled(false);
		}
		if (kb4Slider == null) {
			savedScrollBarValues.put("KB4", new Integer(36));
			kb4Label = new JLabel("KB4", 2);
			kb4Label.setBounds(8, y, lblW, 20);
			kb4Label.setFont(proxyRef1);
			kb4Label.setToolTipText("SPICE model parameter \"KB4\"");
			kb4Field = new JTextField(formatValue(defaultLambda), 6);
			kb4Field.setBounds(66, y, lblW, 20);
			kb4Field.addActionListener(this);
			kb4Field.setDisabledTextColor(Color.gray);
			kb4Field.addFocusListener(m_pFieldFocusHandler);
			kb4Field.addKeyListener(m_pFieldKeyHandler);
			kb4Field.addMouseWheelListener(new ZoomWheelU4Listener(this));
			kb4Field.addMouseListener(m_pFieldMouseHandler);
			kb4Field.setName("KB4");
			kb4Slider = new JScrollBar(0, 100, 7, 5, 250);
			// This is the last row, so y is not advanced after it.
			kb4Slider.setBounds(130, y, x1W, 20);
			kb4Slider.addAdjustmentListener(this);
			kb4Slider.addMouseWheelListener(new SpinnerWheelU5Listener(this));
			kb4Slider.addMouseListener(m_pBarMouseHandler);
			rememberBarValue(kb4Slider, 36);
			container.add(kb4Label);
			container.add(kb4Field);
			sliderContainer.add(kb4Slider);
		}
		if (isEditable()) {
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
	 * Sets both the default and the base to the new value, then brings the field and bar back to
	 * their starting state. Either widget may still be null if its row has not been built; only
	 * the doubles change then.
	 */
	public final void setKneeText(double kneeValue) {
		defaultPower = kneeValue;
		powerBase = kneeValue;
		if (powerField != null) {
			powerField.setText(formatValue(kneeValue));
			// Resets the field background to white.
			powerField.setBackground(Color.white);
		}
		// setValue notifies any adjustment listeners on the bar. The base and text are already
		// updated at that point.
		if (powerScroll != null) {
			// 100 is the same value every bar is created with.
			powerScroll.setValue(100);
		}
	}

	/**
	 * Same sequence as setKneeText, applied to the current field, bar and base.
	 */
	public final void setVg1ofsText(double frontSlopeValue) {
		defaultCurrent = frontSlopeValue;
		currentBase = frontSlopeValue;
		if (currentField != null) {
			currentField.setText(formatValue(frontSlopeValue));
			currentField.setBackground(Color.white);
		}
		if (currentScroll != null) {
			currentScroll.setValue(100);
		}
	}

	private static JLabel kb4Label;
	public static JTextField kb4Field;
	public static JScrollBar kb4Slider;
	public double defaultBandwidth = 2.0;
	private static JLabel bandwidthLabel;
	public static JTextField m_oBandwidthField;
	public static JScrollBar bandwidthScroll;
	public double defaultQuality = 2.0;
	private static JLabel kb2Label;
	public static JTextField kErrField;
	public static JScrollBar kb2Slider;
	public double betaValue = 0.001;
	private static JLabel kvbgiLabel;
	public static JTextField kvbgiResistorField;
	public static JScrollBar kvbgiSlider;
	public double defaultLoad = 0.015;
	private static JLabel kvbgLabel;
	public static JTextField kvbgResistorField;
	public static JScrollBar kvbgSlider;
	private static JLabel shapeCtrlLabel;
	public double defaultDrain = 0.064;
	private static JLabel drainLabel;
	public static JTextField drainResistorField;
	public static JScrollBar drainScroll;
	public double defaultGate = 0.0013;
	private static JLabel gateLabel;
	public static JTextField gateResistorField;
	public static JScrollBar gateScroll;
	public double defaultSource = 0.14;
	private static JLabel kcLabel;
	public static JTextField sourceResistorField;
	public static JScrollBar kcSlider;
	public double defaultBias = 0.44;
	private static JLabel biasHalfLabel;
	public static JTextField biasHalfField;
	public static JScrollBar biasHalfSlider;
	private static JLabel paramLabel;
	private Panel m_pPanelRef;
	public double defaultPower = 30.0;
	public static JTextField powerField;
	public static JScrollBar powerScroll;
	/**
	 * Instance initializers run in textual order. defaultPower is declared above, so this starts
	 * at 30.0; moving it above defaultPower would leave it at 0.0.
	 */
	private double powerBase = defaultPower;
	public double defaultCurrent = 20.0;
	public static JTextField currentField;
	public static JScrollBar currentScroll;
	/**
	 * Starts at 20.0 for the same reason: defaultCurrent is initialized first.
	 */
	private double currentBase = defaultCurrent;
	public double bottomSize = 12.0;
	public double capacity = 2200.0;
	public double muFactor = 10.0;
	private static JLabel gridWireLabel;
	public double cathodePlateCap = 1.9e-12;
	public double cgpValue = 1.3999999999999999e-12;
	public double cathodeGridCap = 3e-12;
	public double ampStep = 0.25;
	public double gridStep = 5.0;
	public double gridStart = 0.0;
}
