package tube.model.finder;

import java.applet.Applet;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import unnamed.YesExitListener;
import unnamed.NoExitListener;
import unnamed.UpdateParamsListener;
import unnamed.JigCreateListener;
import unnamed.HelpButtonListener;
import unnamed.AboutListener;
import unnamed.PasteImageTextListener;
import unnamed.BrightnessLessListener;
import unnamed.BrightnessMoreListener;
import unnamed.ContrastLessListener;
import unnamed.ContrastMoreListener;
import unnamed.InvertColorsListener;
import unnamed.RevertColorsListener;
import unnamed.ZoomLessListener;
import unnamed.ZoomMoreListener;
import unnamed.RotateClockwiseListener;
import unnamed.RotateBackListener;
import unnamed.FineRotateClockwiseListener;
import unnamed.FineRotateBackListener;
import unnamed.ShearLeftListener;
import unnamed.ShearRightListener;
import unnamed.RevertGeometryListener;
import unnamed.PlotNarrowerListener;
import unnamed.PlotWiderListener;
import unnamed.PlotRevertListener;
import unnamed.FocusHandler;

public class PaintKIP extends Applet implements ActionListener, AdjustmentListener, ComponentListener, ItemListener,
        KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {

    private static PaintKIP[] instances;
    private static String delimiters = " :=;|/{}+*\n\t";
    private static String helpText;
    public static String helpDirectory;

    private static Clipboard clipboard;
    public BufferedImage backgroundImage;
    public BufferedImage bufferImage;
    private String tubeName;
    public static int panelWidth = 840;
    private static DecimalFormat formatter2;
    private static String statusText;
    public Graphics graphics;
    private static boolean autoScale;
    private static boolean showAxes;
    private JTextField inputField;
    public static Color panelColor = new Color(210, 210, 220);
    public static Color backgroundColor = new Color(220, 220, 230);
    private static Cursor activeCursor;
    private static Cursor pointerCursor;
    private static Cursor dragCursor;
    private static Cursor moveCursor;
    private static Cursor resizeCursor;
    private static Cursor waitCursor;

    public double ampStep = 0.25;
    public double maxPlateVoltage = 750.0; // (V)
    public int vgCount = 9;
    public double gridStep = 5.0; // (V)

    private static int indexI;
    private static int indexJ;
    private static int dragStartX;
    private static int dragStartY;
    public Frame frame;
    private static JButton modelButton;
    private static JButton helpButton;
    public static Hashtable cache = new Hashtable<>();

    public Dialog confirmDialog;
    private JButton yesButton = new JButton("Yes");
    private JButton noButton = new JButton("No");
    private FocusListener focusHandler = new FocusHandler(this);

    private JDialog controlsDialog;
    public String imagePath;
    private static String filePath = null;

    public boolean flipped = false;
    public double gain = 1.0;
    public int brightness = 0;
    public int imageOffsetX = 0;
    public int imageOffsetY = 0;
    public double imageAspect = 1.0;
    public double imageRotation = 0.0;
    public double imageShear = 0.0;

    private void showExitDialog() {
        // Built once, so the Yes and No listeners are added only once however often the dialog is
        // shown.
        if (confirmDialog == null) {
            confirmDialog = new Dialog(this.frame, true);
            Panel panel = new Panel();
            panel.add(new Label("Really want to exit now?"));
            yesButton.addActionListener(new YesExitListener(this));
            noButton.addActionListener(new NoExitListener(this));
            panel.add(yesButton);
            panel.add(noButton);
            confirmDialog.add(panel);
            confirmDialog.setSize(320, 80);
            confirmDialog.setLocation(260, 260);
            confirmDialog.setResizable(false);
        }

        confirmDialog.setVisible(true);
        confirmDialog.show();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Component source;
        if ((source = (Component) event.getSource()) instanceof JTextField) {
            JTextField field = (JTextField) source;
            Object index;
            // Fields named in cache map to an Integer parameter index; any other text field is
            // read through inputField.
            if ((index = cache.get(field.getName())) == null) {
                String text = inputField.getText();
                StringTokenizer tokenizer;
                // The text is split on the characters of helpDirectory; empty input returns before
                // the repaint at the end.
                if (!(tokenizer = new StringTokenizer(text, helpDirectory)).hasMoreTokens()) {
                    return;
                }

                // The first token is run through parseParam with -1 as the fallback; a result of
                // -1 sends the whole text to applyTokens as assignments, and anything else reads
                // it as plain positional numbers.
                if (parseParam(tokenizer.nextToken(), 1.0D, -1.0D, false) == -1.0D) {
                    this.applyTokens(new StringTokenizer(text, helpDirectory), text);
                } else {
                    // plain numbers: Vp_MAX Ip_MAX Vg_step Vg_start Vg_count
                    StringTokenizer valueTokenizer = new StringTokenizer(text, helpDirectory);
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
                                        // given; ampStep is shown times 1000, so 0.25 appears as
                                        // 250.
                                        this.inputField.setText(formatValue(this.maxPlateVoltage)
                                                + " " + formatValue(this.ampStep * 1000.0D)
                                                + " " + formatValue(this.gridStep));
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                StringTokenizer tokenizer;
                // A field left empty passes "" as the value.
                this.setParamByIndex(((Integer) index).intValue(),
                        (tokenizer = new StringTokenizer(field.getText(), helpDirectory)).hasMoreTokens()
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
                // The hidden field carries vgCount as text inside the model window.
                JTextField countField = new JTextField(this.vgCount + "");
                countField.setVisible(false);
                modelFrame.add(countField, "North");
                panel.add(updateButton);
                modelFrame.add(panel, "South");
                modelFrame.setSize(580, 460);
                // cascade each new model window
                modelFrame.setLocation((dragStartX += 20) % 800, (dragStartY += 20) % 600);
                modelFrame.addWindowListener(this);
                modelFrame.setVisible(true);
                modelFrame.show();
            } else if (source == helpButton) {
                // The controls dialog is built once and only shown again on later clicks.
                if (this.controlsDialog == null) {
                    JDialog dialog = new JDialog(this.frame, "Controls, Options, Settings");
                    this.controlsDialog = dialog;
                    Panel panel = new Panel();
                    panel.setLayout(null);
                    panel.setBackground(panelColor);
                    Point point = new Point(10, 10);
                    this.addButton(panel, "Help", point, "Show Help Window", 30)
                            .addActionListener(new HelpButtonListener(this));
                    this.addButton(panel, "About", point, "About this tool", 30)
                            .addActionListener(new AboutListener(this));
                    this.addButton(panel, "Paste BG Image, import Model text", point, "<html>if the OS Clipboard holds image, paste the image as backgound image mage, otherwise<br>if the OS Clipboard holds text, try to import it as SPICE Model text.</html>", 30)
                            .addActionListener(new PasteImageTextListener(this));
                    // Each row is 30 px lower; two steps of 30 leave a blank row between groups.
                    point.setLocation(10.0D, point.getY() + 30.0D + 30.0D);
                    this.addLabel(panel, "Bacground Image Colors:", point);
                    point.setLocation(10.0D, point.getY() + 30.0D);
                    this.addLabel(panel, "    brightness:", point);
                    this.addButton(panel, "Less", point, (String) null, 30)
                            .addActionListener(new BrightnessLessListener(this));
                    this.addButton(panel, "More", point, (String) null, 30)
                            .addActionListener(new BrightnessMoreListener(this));
                    point.setLocation(10.0D, point.getY() + 30.0D);
                    this.addLabel(panel, "    contrast:  ", point);
                    this.addButton(panel, "Less", point, (String) null, 30)
                            .addActionListener(new ContrastLessListener(this));
                    this.addButton(panel, "More", point, (String) null, 30)
                            .addActionListener(new ContrastMoreListener(this));
                    point.setLocation(10.0D, point.getY() + 30.0D);
                    this.addLabel(panel, " ", point);
                    this.addButton(panel, "Invert Colors", point, (String) null, 30)
                            .addActionListener(new InvertColorsListener(this));
                    this.addButton(panel, "Revert", point, (String) null, 30)
                            .addActionListener(new RevertColorsListener(this));
                    point.setLocation(10.0D, point.getY() + 30.0D + 30.0D);
                    this.addLabel(panel, "Bacground Image Geometry:", point);
                    point.setLocation(10.0D, point.getY() + 30.0D);
                    this.addLabel(panel, "    Zoom", point);
                    this.addButton(panel, "Less", point, (String) null, 30)
                            .addActionListener(new ZoomLessListener(this));
                    this.addButton(panel, "More", point, (String) null, 30)
                            .addActionListener(new ZoomMoreListener(this));
                    point.setLocation(10.0D, point.getY() + 30.0D);
                    this.addLabel(panel, "    Rotate 90 degr  ", point);
                    this.addButton(panel, "Clockwise", point, (String) null, 30)
                            .addActionListener(new RotateClockwiseListener(this));
                    this.addButton(panel, "Back", point, (String) null, 30)
                            .addActionListener(new RotateBackListener(this));
                    point.setLocation(10.0D, point.getY() + 30.0D);
                    this.addLabel(panel, "    Rotate 1/10 degr", point);
                    this.addButton(panel, "Clockwise", point, (String) null, 30)
                            .addActionListener(new FineRotateClockwiseListener(this));
                    this.addButton(panel, "Back", point, (String) null, 30)
                            .addActionListener(new FineRotateBackListener(this));
                    point.setLocation(10.0D, point.getY() + 30.0D);
                    this.addLabel(panel, "    Shear", point);
                    this.addButton(panel, "Left", point, (String) null, 30)
                            .addActionListener(new ShearLeftListener(this));
                    this.addButton(panel, "Right", point, (String) null, 30)
                            .addActionListener(new ShearRightListener(this));
                    point.setLocation(10.0D, point.getY() + 30.0D);
                    this.addLabel(panel, " ", point);
                    this.addButton(panel, "Revert geometry to original", point, (String) null, 30)
                            .addActionListener(new RevertGeometryListener(this));
                    point.setLocation(10.0D, point.getY() + 30.0D + 30.0D);
                    this.addLabel(panel, "Plot lines", point);
                    this.addButton(panel, "Narrower", point, (String) null, 30)
                            .addActionListener(new PlotNarrowerListener(this));
                    this.addButton(panel, "Wider", point, (String) null, 30)
                            .addActionListener(new PlotWiderListener(this));
                    this.addButton(panel, "Revert to deault", point, (String) null, 30)
                            .addActionListener(new PlotRevertListener(this));
                    dialog.add(panel);
                    // Placed against the right edge of the frame, so frame must be set by now.
                    dialog.setLocation(this.frame.getX() + this.frame.getWidth(), this.frame.getY());
                    dialog.getContentPane()
                            .setPreferredSize(new Dimension(380, (int) point.getY() + 30 + 10));
                    dialog.pack();
                    dialog.setVisible(true);
                }

                this.controlsDialog.setVisible(true);
                this.controlsDialog.show();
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
                // "image file: path;offsetX;offsetY;aspect;rotation;brightness;gain;shear;flipped"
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
                            this.imageOffsetX = Integer.parseInt(values[valueIndex++]);
                        }

                        if (valueIndex < values.length) {
                            this.imageOffsetY = Integer.parseInt(values[valueIndex++]);
                        }

                        if (valueIndex < values.length) {
                            this.imageAspect = Double.parseDouble(values[valueIndex++]);
                        }

                        if (valueIndex < values.length) {
                            this.imageRotation = Double.parseDouble(values[valueIndex++]);
                        }

                        if (valueIndex < values.length) {
                            this.brightness = Integer.parseInt(values[valueIndex++]);
                        }

                        if (valueIndex < values.length) {
                            this.gain = Double.parseDouble(values[valueIndex++]);
                        }

                        if (valueIndex < values.length) {
                            this.imageShear = Double.parseDouble(values[valueIndex++]);
                        }

                        if (valueIndex < values.length) {
                            // Only the exact value 1 sets flipped; any other number clears it.
                            this.flipped = Integer.parseInt(values[valueIndex]) == 1;
                        }
                    } else {
                        this.imagePath = imageSpec;
                    }

                    this.tubeName = escapeLabel(this.imagePath);
                }

                // Called for every "image file:" line, even when the spec after it is empty.
                this.loadImage();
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
            if (!(tokenizer = new StringTokenizer(assignments, helpDirectory)).hasMoreTokens()) {
                return;
            }

            this.updateDialogs((JCheckBox) null);
            this.setLeakage(0.0D);
            this.setOffset(0.0D);
            this.setOffset2(0.0D);
            this.setRate(0.0D);
            this.applyTokens(tokenizer, assignments);
        }
    }

    @Override
    public void keyTyped(KeyEvent event) {
    }

    @Override
    public void keyPressed(KeyEvent event) {
        int code = event.getKeyCode();

        // Bit 2 is the Ctrl modifier and bit 1 is Shift; Ctrl is tested first, so with both held,
        // Shift keys do nothing.
        if ((event.getModifiers() & 2) != 0) {
            // Ctrl held
            switch (code) {
                // Key codes: 67 is C, 86 is V, 82 is R and 76 is L; Ctrl+R and Ctrl+L turn the
                // image by 90 degrees.
                case 67:
                    System.out.println("-- CTRL-C: ");
                    return;
                case 86:
                    System.out.println("-- CTRL-V");
                    pasteFromClipboard();
                    repaint();
                    return;
                case 82:
                    imageRotation += Math.toRadians(90);
                    repaint();
                    return;
                case 76:
                    imageRotation -= Math.toRadians(90);
                    repaint();
                    break;
                default:
                    break;
            }
            return;
        }

        if ((event.getModifiers() & 1) != 0) {
            // Shift held
            switch (code) {
                case 82:
                    imageShear -= 0.005;
                    // Same truncation: Shift+R from 10 gives 9.58, which becomes 9, but from 0
                    // gives -0.42, which becomes 0, so the offset stays at 0 while the shear still
                    // changes.
                    imageOffsetX -= 0.0005 * PaintKIP.panelWidth;
                    repaint();
                    return;
                case 76:
                    imageShear += 0.005;
                    // Compound assignment casts back to int, truncating toward zero; the step is
                    // 0.0005 * 840 = 0.42 px, so Shift+L from 10 gives 10.42, which stays 10, and
                    // from -10 gives -9.58, which becomes -9.
                    imageOffsetX += 0.0005 * PaintKIP.panelWidth;
                    repaint();
                    break;
                default:
                    break;
            }
            return;
        }

        switch (code) {
            // Without modifiers, R and L turn the image by 0.002 rad; 47 ('/') and 72 (H) open
            // help, 87 (W) widens and 83 (S) narrows the stroke.
            case 82:
                imageRotation += 0.002;
                repaint();
                return;
            case 76:
                imageRotation -= 0.002;
                repaint();
                return;
            case 47:
            case 72:
                this.showHelp();
                return;
            case 87:
                // The width lives on the cached Graphics, which a resize drops, and nothing
                // happens while it is null; the cast assumes its stroke is a BasicStroke.
                Graphics g = graphics;
                if (g != null && g instanceof Graphics2D) {
                    Graphics2D g2d = (Graphics2D) g;
                    BasicStroke stroke = (BasicStroke) g2d.getStroke();
                    g2d.setStroke(new BasicStroke(stroke.getLineWidth() + 1));
                    repaint();
                }
                return;
            case 83:
                g = graphics;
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
                    this.bufferImage = this.backgroundImage = (BufferedImage) clipboard
                            .getData(DataFlavor.imageFlavor);
                    this.flipped = false;
                    this.gain = 1.0D;
                    this.imageAspect = 1.0D;
                    this.imageOffsetY = 0;
                    this.imageOffsetX = 0;
                    this.brightness = 0;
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
        this.graphics = null;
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
}
