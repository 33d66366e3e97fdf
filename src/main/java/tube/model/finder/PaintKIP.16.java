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

import unnamed.FieldMouseHandler;
import unnamed.FocusHandler;
import unnamed.KeyHandler;
import unnamed.ScrollMouseHandler;
import unnamed.SliderWheelAdjuster31;
import unnamed.SliderWheelAdjuster32;
import unnamed.SliderWheelAdjuster33;
import unnamed.SliderWheelAdjuster34;
import unnamed.SliderWheelAdjuster35;
import unnamed.ZoomWheelScaler10;
import unnamed.ZoomWheelScaler3;
import unnamed.ZoomWheelScaler4;
import unnamed.ZoomWheelScaler6;
import unnamed.ZoomWheelScaler7;
import unnamed.ZoomWheelScaler8;
import unnamed.ZoomWheelScaler9;

/**
 * Applet that handles its own action, adjustment, component, item, key, mouse, wheel and window
 * events. Each tube-parameter row below pairs a text field with a slider.
 */
public class PaintKIP extends Applet
    implements ActionListener, AdjustmentListener, ComponentListener,
        ItemListener, KeyListener, MouseListener, MouseMotionListener,
        MouseWheelListener, WindowListener, Cloneable
{

    private static PaintKIP kip[];
    	
    /**
     * Static and public, so every instance shares one map. Each row adds its name once, mapped to
     * the same number it passes to rememberBarValue.
     */
    public static Hashtable cache = new Hashtable();
    private FocusListener focusHandler = new FocusHandler(this);
    private KeyListener keyHandler = new KeyHandler();
       
    private Font labelFont;
    
    private Panel controlPanel3;
       
    private MouseListener sliderMouseHandler = new ScrollMouseHandler();
    private MouseListener fieldMouseHandler = new FieldMouseHandler();
	    
    // Each row holds a label, a text field and a slider; rows are stacked 21 px apart.
    private void buildTubeControls()
    {
        // Both names refer to controlPanel3, so labels, fields and sliders all go into that one
        // panel.
        Panel panel =  controlPanel3;
        Panel panel1 = controlPanel3;
        // When all six rows are built in one call, they sit at y = 10, 31, 52, 73, 94 and 115 (KNK
        // to KNSR).
        int rowY = 10;
    	// The row widgets are static, so this block runs only while the slider is still null. A
    	// later call, even from another instance, reuses the existing widgets and only repeats the
    	// enable step below.
    	if(knkSlider == null)
        {
            // The cache key, the field's setName value and the number passed to rememberBarValue
            // belong to the same row. Change all three together.
            cache.put("KNK", new Integer(35));
            // Alignment 2 is SwingConstants.LEFT.
            knkLabel = new JLabel("KNK", 2);
            knkLabel.setBounds(8, rowY, 60, 20);
            knkLabel.setFont(labelFont);
            knkLabel.setToolTipText("<html>Tetrode 'kink' amount portion proportional to plate current<br>Note: what gets subtracted from Ip, gets added to Ig2...</html>");
            // The field starts out showing this instance's default. The widget is static, so the
            // default of whichever instance builds the row first is the one shown.
            field20 = new JTextField(formatValue(defaultVa), 6);
            field20.setBounds(66, rowY, 60, 20);
            field20.addActionListener(this);
            field20.setDisabledTextColor(Color.gray);
            field20.addFocusListener(focusHandler);
            field20.addKeyListener(keyHandler);
            field20.addMouseWheelListener(new ZoomWheelScaler3(this));
            field20.addMouseListener(fieldMouseHandler);
            field20.setName("KNK");
            // Arguments: horizontal orientation, value 100, extent 7, minimum 5, maximum 250. The
            // user can therefore reach 5 to 243 (250 - 7). The setters below move sliders back to
            // 100.
            knkSlider = new JScrollBar(0, 100, 7, 5, 250);
            knkSlider.setBounds(130, rowY, 270, 20);
            // rowY advances only when a row is actually created here.
            rowY += 21;
            knkSlider.addAdjustmentListener(this);
            knkSlider.addMouseWheelListener(new SliderWheelAdjuster35(this));
            knkSlider.addMouseListener(sliderMouseHandler);
            rememberBarValue(knkSlider, 35);
            panel.add(knkLabel);
            panel.add(field20);
            panel1.add(knkSlider);
        }
        // This step runs on every call, not just when the row is created, so calling the method
        // again brings the row in line with the current canEdit() result.
        if(canEdit())
        {
            knkSlider.setEnabled(true);
            field20.setEnabled(true);
            knkLabel.setEnabled(true);
        } else
        {
            knkSlider.setEnabled(false);
            field20.setEnabled(false);
            knkLabel.setEnabled(false);
        }
        if(alphaScroll == null)
        {
            cache.put("KNG", new Integer(34));
            alphaLabel = new JLabel("KNG", 2);
            alphaLabel.setBounds(8, rowY, 60, 20);
            alphaLabel.setFont(labelFont);
            alphaLabel.setToolTipText("<html>Tetrode 'kink'amount portion proportional to negative Vg<br>Hint: to define cerain negative bias threshold Vt for this, set KNK  -10 * KNG<br>Example: to have the kink to grow on curves with bias > -10V:  KNK = -10 * KNG</html>");
            alphaField = new JTextField(formatValue(defaultAlpha), 6);
            alphaField.setBounds(66, rowY, 60, 20);
            alphaField.addActionListener(this);
            alphaField.setDisabledTextColor(Color.gray);
            alphaField.addFocusListener(focusHandler);
            alphaField.addKeyListener(keyHandler);
            alphaField.addMouseWheelListener(new ZoomWheelScaler4(this));
            alphaField.addMouseListener(fieldMouseHandler);
            alphaField.setName("KNG");
            alphaScroll = new JScrollBar(0, 100, 7, 5, 250);
            alphaScroll.setBounds(130, rowY, 270, 20);
            rowY += 21;
            alphaScroll.addAdjustmentListener(this);
            alphaScroll.addMouseWheelListener(new SliderWheelAdjuster34(this));
            alphaScroll.addMouseListener(sliderMouseHandler);
            rememberBarValue(alphaScroll, 34);
            panel.add(alphaLabel);
            panel.add(alphaField);
            panel1.add(alphaScroll);
        }
        if(canEdit())
        {
            alphaScroll.setEnabled(true);
            alphaField.setEnabled(true);
            alphaLabel.setEnabled(true);
        } else
        {
            alphaScroll.setEnabled(false);
            alphaField.setEnabled(false);
            alphaLabel.setEnabled(false);
        }
       
        if(fallScroll == null)
        {
            cache.put("KNPL", new Integer(33));
            fallLabel = new JLabel("KNPL", 2);
            fallLabel.setBounds(8, rowY, 60, 20);
            fallLabel.setFont(labelFont);
            fallLabel.setToolTipText("<html>Vp where the dip starts</html>");
            fallField = new JTextField(formatValue(defaultFall), 6);
            fallField.setBounds(66, rowY, 60, 20);
            fallField.addActionListener(this);
            fallField.setDisabledTextColor(Color.gray);
            fallField.addFocusListener(focusHandler);
            fallField.addKeyListener(keyHandler);
            fallField.addMouseWheelListener(new ZoomWheelScaler6(this));
            fallField.addMouseListener(fieldMouseHandler);
            fallField.setName("KNPL");
            fallScroll = new JScrollBar(0, 100, 7, 5, 250);
            fallScroll.setBounds(130, rowY, 270, 20);
            rowY += 21;
            fallScroll.addAdjustmentListener(this);
            fallScroll.addMouseWheelListener(new SliderWheelAdjuster33(this));
            fallScroll.addMouseListener(sliderMouseHandler);
            rememberBarValue(fallScroll, 33);
            panel.add(fallLabel);
            panel.add(fallField);
            panel1.add(fallScroll);
        }
        if(canEdit())
        {
            fallScroll.setEnabled(true);
            fallField.setEnabled(true);
            fallLabel.setEnabled(true);
        } else
        {
            fallScroll.setEnabled(false);
            fallField.setEnabled(false);
            fallLabel.setEnabled(false);
        }
        
        if(delayScroll == null)
        {
            cache.put("KNPR", new Integer(31));
            delayLabel = new JLabel("KNPR", 2);
            delayLabel.setBounds(8, rowY, 60, 20);
            delayLabel.setFont(labelFont);
            delayLabel.setToolTipText("<html>left-side slope of the dip (usually shallow)</html>");
            delayField = new JTextField(formatValue(defaultDelay), 6);
            delayField.setBounds(66, rowY, 60, 20);
            delayField.addActionListener(this);
            delayField.setDisabledTextColor(Color.gray);
            delayField.addFocusListener(focusHandler);
            delayField.addKeyListener(keyHandler);
            delayField.addMouseWheelListener(new ZoomWheelScaler7(this));
            delayField.addMouseListener(fieldMouseHandler);
            delayField.setName("KNPR");
            delayScroll = new JScrollBar(0, 100, 7, 5, 250);
            delayScroll.setBounds(130, rowY, 270, 20);
            rowY += 21;
            delayScroll.addAdjustmentListener(this);
            delayScroll.addMouseWheelListener(new SliderWheelAdjuster31(this));
            delayScroll.addMouseListener(sliderMouseHandler);
            rememberBarValue(delayScroll, 31);
            panel.add(delayLabel);
            panel.add(delayField);
            panel1.add(delayScroll);
        }
        if(canEdit())
        {
            delayScroll.setEnabled(true);
            delayField.setEnabled(true);
            delayLabel.setEnabled(true);
        } else
        {
            delayScroll.setEnabled(false);
            delayField.setEnabled(false);
            delayLabel.setEnabled(false);
        }
        
        if(knslSlider == null)
        {
            cache.put("KNSL", new Integer(32));
            knslLabel = new JLabel("KNSL", 2);
            knslLabel.setBounds(8, rowY, 60, 20);
            knslLabel.setFont(labelFont);
            knslLabel.setToolTipText("<html>Vp where the dip ends</html>");
            field17 = new JTextField(formatValue(defaultRise), 6);
            field17.setBounds(66, rowY, 60, 20);
            field17.addActionListener(this);
            field17.setDisabledTextColor(Color.gray);
            field17.addFocusListener(focusHandler);
            field17.addKeyListener(keyHandler);
            field17.addMouseWheelListener(new ZoomWheelScaler8(this));
            field17.addMouseListener(fieldMouseHandler);
            field17.setName("KNSL");
            knslSlider = new JScrollBar(0, 100, 7, 5, 250);
            knslSlider.setBounds(130, rowY, 270, 20);
            rowY += 21;
            knslSlider.addAdjustmentListener(this);
            knslSlider.addMouseWheelListener(new SliderWheelAdjuster32(this));
            knslSlider.addMouseListener(sliderMouseHandler);
            rememberBarValue(knslSlider, 32);
            panel.add(knslLabel);
            panel.add(field17);
            panel1.add(knslSlider);
        }
        if(canEdit())
        {
            knslSlider.setEnabled(true);
            field17.setEnabled(true);
            knslLabel.setEnabled(true);
        } else
        {
            knslSlider.setEnabled(false);
            field17.setEnabled(false);
            knslLabel.setEnabled(false);
        }
        
        if(gainBar == null)
        {
            cache.put("KNSR", new Integer(30));
            knsrLabel = new JLabel("KNSR", 2);
            knsrLabel.setBounds(8, rowY, 60, 20);
            knsrLabel.setFont(labelFont);
            knsrLabel.setToolTipText(
                    "<html>right-side slope of the dip (often shallow but sometimes can be steep)</html>");
            field15 = new JTextField(formatValue(defaultPulseWidth), 6);
            field15.setBounds(66, rowY, 60, 20);
            field15.addActionListener(this);
            field15.setDisabledTextColor(Color.gray);
            field15.addFocusListener(focusHandler);
            field15.addKeyListener(keyHandler);
            field15.addMouseWheelListener(new ZoomWheelScaler9(this));
            field15.addMouseListener(fieldMouseHandler);
            field15.setName("KNSR");
            // This is the last row, so rowY is not advanced after it.
            gainBar = new JScrollBar(0, 100, 7, 5, 250);
            gainBar.setBounds(130, rowY, 270, 20);
            gainBar.addAdjustmentListener(this);
            gainBar.addMouseWheelListener(new ZoomWheelScaler10(this));
            gainBar.addMouseListener(sliderMouseHandler);
            rememberBarValue(gainBar, 30);
            panel.add(knsrLabel);
            panel.add(field15);
            panel1.add(gainBar);
        }
        if(canEdit())
        {
            gainBar.setEnabled(true);
            field15.setEnabled(true);
            knsrLabel.setEnabled(true);
        } else
        {
            gainBar.setEnabled(false);
            field15.setEnabled(false);
            knsrLabel.setEnabled(false);
        }
       
    }
     
    /**
     * The setters below share one pattern. Each stores the value as both the default and its base
     * copy. If the text field exists, it shows the new value on a white background; if the slider
     * exists, it goes back to 100. The null checks let a setter run before the widgets are built,
     * and then only the two doubles change.
     */
    public final void setGammaValue(double gammaVal){
    	defaultLambda = gammaVal;
		this.base21 = defaultLambda;
		if(field21!=null) {
			field21.setText(formatValue(defaultLambda));
			field21.setBackground(Color.white);
		}
		if(kb4Slider !=null) 
			kb4Slider.setValue(100);
    }
    
    /**
     * Same pattern as setGammaValue, for the bandwidth field and slider.
     */
    public final void setMuValue(double value) {
    	defaultBandwidth = value;
		bandwidthValue = defaultBandwidth;
		if(bandwidthField!=null) {
			bandwidthField.setText(formatValue(defaultBandwidth));
			bandwidthField.setBackground(Color.white);
		}
		if(bandwidthScroll !=null) {
			bandwidthScroll.setValue(100);
		}
    }
    
    /**
     * Same pattern, for field23 and kb2Slider.
     */
    public final void setEtaValue(double value) {
    	defaultQuality = value;
		aReset = defaultQuality;
		if(field23!=null) {
			field23.setText(formatValue(defaultQuality));
			field23.setBackground(Color.white);
		}
		if(kb2Slider !=null) 
			kb2Slider.setValue(100);
	}
    
    /**
     * Same pattern, for field24 and kb1Slider.
     */
    public final void setAlphaValue(double value) {
    	alphaValue = value;
		alphaCache = alphaValue;
		if(field24!=null) {
			field24.setText(formatValue(alphaValue));
			field24.setBackground(Color.white);
		}
		if(kb1Slider !=null) 
			kb1Slider.setValue(100);
	}
    
    /**
     * Same pattern, for field25 and kvbgiSlider.
     */
    public final void setBetaValue(double value) {
    	betaValue = value;
		this.base25 = betaValue;
		if(field25!=null) {
			field25.setText(formatValue(betaValue));
			field25.setBackground(Color.white);
		}
		if(kvbgiSlider !=null) 
			kvbgiSlider.setValue(100);
	}
    
    /**
     * Same pattern, for field26 and kvbgSlider.
     */
    public final void setDeltaValue(double value) {
    	defaultLoad = value;
		this.base26 = defaultLoad;
		if(field26!=null) {
			field26.setText(formatValue(defaultLoad));
			field26.setBackground(Color.white);
		}
		if(kvbgSlider !=null) 
			kvbgSlider.setValue(100);
	}
    
    /**
     * Same pattern, for drainField and drainScroll.
     */
    public final void setEpsilonValue(double value) {
    	defaultDrain = value;
		this.base27 = defaultDrain;
		if(drainField!=null) {
			drainField.setText(formatValue(defaultDrain));
			drainField.setBackground(Color.white);
		}
		if(drainScroll !=null) 
			drainScroll.setValue(100);
	}
    
    /**
     * Same pattern, for field28 and gateScroll.
     */
    public final void setZetaValue(double value) {
    	defaultGate = value;
		this.base28 = defaultGate;
		if(field28!=null) {
			field28.setText(formatValue(defaultGate));
			field28.setBackground(Color.white);
		}
		if(gateScroll !=null) 
			gateScroll.setValue(100);
	}
    
    /**
     * Same pattern, for field29 and kcSlider.
     */
    public final void setThetaValue(double value) {
    	defaultSource = value;
		this.base29 = defaultSource;
		if(field29!=null) {
			field29.setText(formatValue(defaultSource));
			field29.setBackground(Color.white);
		}
		if(kcSlider !=null) 
			kcSlider.setValue(100);
	}
    
    /**
     * Same pattern, for biasField and biasScroll.
     */
    public final void setIotaValue(double value) {
    	defaultBias = value;
		this.base30 = defaultBias;
		if(biasField!=null) {
			biasField.setText(formatValue(defaultBias));
			biasField.setBackground(Color.white);
		}
		if(biasScroll !=null) 
			biasScroll.setValue(100);
	}
    
    private static int lineHeight = 14;
    private static int controlsY = 120;
    private static int defaultWidth = 740;
    public static int panelWidth = 840;
    private int xSize;
    private int plotHeight;
    private int xMin;
    private int yMin;
    private int plotRight;
    private int plotBottom;
	
    /**
     * In each group below, the label, field and slider are static and shared by all instances,
     * while the default double is per instance.
     */
    private static JLabel knsrLabel;
    public double defaultPulseWidth = 29.0;
    public static JTextField field15;
    public static JScrollBar gainBar;
    
    private static JLabel delayLabel;
    public double defaultDelay = 120.0;
    public static JTextField delayField;
    public static JScrollBar delayScroll;
    
    private static JLabel knslLabel;
    public double defaultRise = 11.0;
    public static JTextField field17;
    public static JScrollBar knslSlider;
    
    private static JLabel fallLabel;
    public double defaultFall = 50.0;
    public static JTextField fallField;
    public static JScrollBar fallScroll;
    
    private static JLabel alphaLabel;
    public double defaultAlpha = 0.006;
    public static JTextField alphaField;
    public static JScrollBar alphaScroll;
    
    private static JLabel knkLabel;
    public double defaultVa = -0.044;
    public static JTextField field20;
    public static JScrollBar knkSlider;
    
    public static JTextField field21;
    public double defaultLambda = 0.5;
    /**
     * This copies defaultLambda once, at construction. Later direct writes to the default do not
     * reach it; only the setter updates both. The line must stay below the default's declaration,
     * because a simple-name forward reference in an initializer does not compile.
     */
    private double base21 = defaultLambda;
    public static JScrollBar kb4Slider;
    
    public static JTextField bandwidthField;
    public double defaultBandwidth = 2.0;
    /**
     * Copied from defaultBandwidth once at construction, like base21. It must stay declared after
     * defaultBandwidth.
     */
    private double bandwidthValue = defaultBandwidth;
    public static JScrollBar bandwidthScroll;
    
    public static JTextField field23;
    public double defaultQuality = 2.0;
    /**
     * Copied from defaultQuality once at construction. It must stay declared after defaultQuality.
     */
    private double aReset = defaultQuality;
    public static JScrollBar kb2Slider;
    
    public static JTextField field24;
    public double alphaValue = 2.0;
    /**
     * Copied from alphaValue once at construction. It must stay declared after alphaValue.
     */
    private double alphaCache = alphaValue;
    public static JScrollBar kb1Slider;
    
    public static JTextField field25;
    public double betaValue = 0.001;
    private double base25 = betaValue;
    public static JScrollBar kvbgiSlider;
    
    public static JTextField field26;
    public double defaultLoad = 0.015;
    private double base26 = defaultLoad;
    public static JScrollBar kvbgSlider;
    
    public double defaultDrain = 0.064;
    public static JTextField drainField;
    public static JScrollBar drainScroll;
    /**
     * Declared after the slider and field but still after defaultDrain, which is the only ordering
     * the initializer needs.
     */
    private double base27 = defaultDrain;
    
    public double defaultGate = 0.0013;
    public static JTextField field28;
    public static JScrollBar gateScroll;
    private double base28 = defaultGate;
    
    public double defaultSource = 0.14;
    public static JTextField field29;
    public static JScrollBar kcSlider;
    private double base29 = defaultSource;
    
    public double defaultBias = 0.44;
    public static JTextField biasField;
    public static JScrollBar biasScroll;
    private double base30 = defaultBias;
    
    public double defaultRatio = 0.20;
    
    private boolean built;
    private static int indexF;
    private static int indexG;
    private static int indexH;
    private static int indexJ;
    private static int indexK;
    private static int indexL;
    private static int indexM;
    private static boolean cursorsActive;
    private static int indexN;
    private static int digitCount;
    private static int dragStartX;
    private static int dragStartY;
    
}
