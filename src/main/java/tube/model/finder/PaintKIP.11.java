package tube.model.finder;

import java.applet.Applet;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.border.EtchedBorder;

public class PaintKIP extends Applet implements ActionListener,
		AdjustmentListener, ComponentListener,
		ItemListener, KeyListener,
		MouseListener, MouseMotionListener,
		MouseWheelListener, WindowListener,
		Cloneable {

	private static PaintKIP[] instances;
	public static Color backgroundColor = new Color(220, 220, 230);
	private static EtchedBorder etchedBorder = new EtchedBorder(
			EtchedBorder.LOWERED, PaintKIP.panelColor, PaintKIP.panelColor);
	public static boolean blendEnabled = false;

	public String imagePath;
	public BufferedImage backgroundImage;

	private int xSize, plotHeight;
	private int xMin, yMin, plotRight, plotBottom;

	private static double defaultVoltage = 300.0D;
	private static int lineHeight = 14;

	public int colorIndex = 1;

	private static DecimalFormat formatter1;

	public Frame frame;

	private FontMetrics fontMetrics;

	private Image offscreenImage;
	public Graphics graphics;

	private static int lastX;
	private static int lastY;

	public int imageOffsetX = 0;
	public int imageOffsetY = 0;
	public double imageRotation = 0.0D;
	public double imageShear = 0.0D;
	public double imageAspect = 1.0D;

	private static boolean cursorsActive;
	private static boolean hoverBottom;
	private static boolean dragRight;
	private static boolean dragLeft;

	private static Cursor currentCursor;
	private static Cursor leftEdgeCursor;
	private static Cursor rightEdgeCursor;
	private static Cursor eastResizeCursor;
	private static Cursor dragCursor;
	private static Cursor hoverCursor;
	private static Cursor dragCursor2;
	private static Cursor eastCursor;
	private static Cursor moveCursor2;

	private boolean busy = false;

	private double cursorX;
	private static double cursorY;
	private static double cursorTime;
	private static int paintCount;

	public static JButton colorSelector;

	private static Panel controlPanel;

	public static boolean showGrid;

	private static double lastVoltage;
	private static double lastCurrent;
	private static double ceilingValue;
	private static double ampScale;

	public JDialog colorDialog;

	public double ampStep = 0.25D;

	public double maxPlateVoltage = 750.0D;

	@Override
	public void update(Graphics g) {
		paint(g);
	}

	@Override
	public void paint(Graphics pg) {
		Component c = hasNoChoices() ? this : frame;
		// The buffer is created once, at the size the component has on first paint. It is only
		// recreated if graphics is set back to null.
		if (graphics == null) {
			offscreenImage = c.createImage(c.getSize().width,
					c.getSize().height);
			graphics = offscreenImage.getGraphics();
			Graphics g_ = graphics;
			if (g_ != null && g_ instanceof Graphics2D) {
				((Graphics2D) g_).setStroke(new BasicStroke(2f));
			}
		}
		Graphics g = graphics;
		g.setColor(Color.white);
		g.fillRect(0, 0, c.getWidth(), c.getHeight());

		if (backgroundImage != null) {
			if ((imageRotation != 0.0D) || (imageShear != 0.0D)
					|| (imageAspect != 1)) {
				Graphics2D g2d = (Graphics2D) g;
				BufferedImage img = backgroundImage;

				AffineTransform scalerot = new AffineTransform();
				scalerot.shear(imageShear, 0);
				// The calls apply to points in reverse order: rotate about the image centre, then
				// scale both axes by imageAspect, then move by the offset, then shear. The offset
				// is therefore not scaled but is sheared.
				scalerot.translate(imageOffsetX, imageOffsetY);
				scalerot.scale(imageAspect, imageAspect);
				scalerot.rotate(imageRotation, img.getWidth() / 2,
						img.getHeight() / 2);
				g2d.drawImage(img, scalerot, null);
			} else {
				g.drawImage(backgroundImage, imageOffsetX, imageOffsetY,
						this);
			}
		}

		// For example, 750 / 300 = 2.5.
		cursorX = maxPlateVoltage / defaultVoltage;
		g.setColor(getPresetColor(colorIndex, colorSelector));
		long t = System.currentTimeMillis();
		drawOverlay(g);
		long m = System.currentTimeMillis();
		paintPlot(g);
		// Running totals: drawOverlay time goes into cursorY and paintPlot time into cursorTime.
		cursorTime += System.currentTimeMillis() - m;
		cursorY += m - t;
		paintCount += 1;
		pg.drawImage(offscreenImage, 0, 0, this);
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
		g.setColor(getPresetColor(colorIndex, colorSelector));
		g.drawRect(xMin, yMin, xSize, plotHeight);

		// Wenn Cursor-editing aktiv ist
		if (cursorsActive) {
			if (dragLeft) {
				// setCursor is called only when the cursor really changes. cursorsActive takes
				// priority over hoverBottom, which takes priority over the plain drag states.
				if (currentCursor != eastCursor) {
					setCursor(currentCursor = eastCursor);
				}
			} else if (dragRight) {
				if (currentCursor != moveCursor2) {
					setCursor(currentCursor = moveCursor2);
				}
			} else if ((lastY >= yMin) && (lastY <= plotBottom)) {
				if (currentCursor != dragCursor) {
					setCursor(currentCursor = dragCursor);
				}
			}

			// Wenn untere PlotBorder hervorgehoben ist
		} else if (hoverBottom) {
			if (dragLeft) {
				if (currentCursor != hoverCursor) {
					setCursor(currentCursor = hoverCursor);
				}
			} else if (dragRight) {
				if (currentCursor != dragCursor2) {
					setCursor(currentCursor = dragCursor2);
				}
			} else if ((lastY >= yMin) && (lastY <= plotBottom)) {
				if (currentCursor != eastResizeCursor) {
					setCursor(currentCursor = eastResizeCursor);
				}
			}
		} else if (dragLeft && (lastX >= xMin) && (lastX <= plotRight)) {
			if (currentCursor != leftEdgeCursor) {
				setCursor(currentCursor = leftEdgeCursor);
			}
		} else if (dragRight && (lastX >= xMin) && (lastX <= plotRight)) {
			if (currentCursor != rightEdgeCursor) {
				setCursor(currentCursor = rightEdgeCursor);
			}
		}
		String v = formatValue(maxPlateVoltage) + "V";
		int vWidth = textWidth(v);

		if (!showGrid) {
			g.drawString(v, plotRight - 35, plotBottom - 1);
			g.drawString(formatValue(ampStep * 1000.0D) + "mA", xMin,
					yMin + 10);
		} // Grid - Anzeige
		else {
			if (busy) {
				drawLabelBox(g, Color.white, v, vWidth, plotRight - 12,
						plotBottom + 14);
			} else {
				g.drawString(v, plotRight - 12, plotBottom + 14);
			}
			drawCurrentLabel(g, ampStep);
			double vStep, aStep;
			String ns1, ns2;

			// Voltage
			if (maxPlateVoltage != lastVoltage) {
				ns1 = formatter1.format(maxPlateVoltage);
				int indexE = ns1.indexOf("E");
				String exp = ns1.substring(indexE);
				int first = Integer.valueOf(ns1.substring(0, 1));
				String start = "0.1";
				if (first >= 9) {
					start = "1.0";
				} else if (first >= 5) {
					start = "0.5";
				} else if (first >= 4) {
					start = "0.4";
				} else if (first >= 3) {
					start = "0.3";
				} else if (first >= 2) {
					start = "0.2";
				}
				// Cached so it is recomputed only when maxPlateVoltage changes. Example: a
				// mantissa starting with 7 and exponent "E2" gives "0.5E2", a 50 V grid step. A
				// negative value or text without "E" makes the parsing above throw.
				ceilingValue = Double.valueOf(start + exp);
				lastVoltage = maxPlateVoltage;
			}
			vStep = ceilingValue;

			int vw = toScreenX(maxPlateVoltage);
			// The step-doubling loop runs only when the full-scale label lies right of the left
			// border.
			if (vw > (xMin + 1)) {
				while (vWidth > (vw - toScreenX(maxPlateVoltage - vStep))) {
					vStep *= 2.0D;
				}
			}

			// Current
			if (ampStep != lastCurrent) {
				ns2 = formatter1.format(ampStep);
				int indexE = ns2.indexOf("E");
				String exp = ns2.substring(indexE);
				int first = Integer.valueOf(ns2.substring(0, 1));
				String start = "0.1";
				if (first >= 9) {
					start = "1.0";
				} else if (first >= 6) {
					start = "0.5";
				} else if (first >= 3) {
					start = "0.3";
				}
				// Same scheme as the voltage, but with only the 0.1, 0.3, 0.5 and 1.0 rungs. For
				// example, first digit 4 with "E-1" gives 0.03.
				ampScale = Double.valueOf(start + exp);
				lastCurrent = ampStep;
			}
			aStep = ampScale;

			int ampw = toIndex(ampStep);
			if (ampw < plotBottom - 1) {
				// Schrittweite verdoppeln, bis die Labels mindestens eine Zeilenhöhe Abstand haben
				while (lineHeight > toIndex(ampStep - aStep) - ampw) {
					aStep *= 2.0D;
				}
			}

			// Mehrfache Stromlabels
			for (double vMulti = aStep; (vMulti < ampStep); vMulti += aStep) {
				drawCurrentLabel(g, vMulti);
			}
			int aCoord;
			// Also stops before a label would overlap the full-scale label at vw.
			for (double aMulti = vStep; (aMulti < maxPlateVoltage)
					&& ((aCoord = toScreenX(aMulti)) <= vw - vWidth); aMulti += vStep) {
				int xMid = aCoord - vWidth / 2;
				if (busy) {
					drawLabelBox(g, Color.white, formatValue(aMulti)
							+ "V", vWidth, xMid, plotBottom + 14);
				} else {
					g.drawString(formatValue(aMulti) + "V", xMid,
							plotBottom + 14);
				}
			}

			// Horizontale-Gridlines
			g.setColor(getLighterPresetColor(colorIndex, colorSelector));
			// Gridlines use the undoubled steps, so the grid stays fine even when labels are
			// thinned out.
			for (double aMulti = ampScale; aMulti < ampStep; aMulti += ampScale) {
				int yCoord = toIndex(aMulti);
				g.drawLine(xMin, yCoord, plotRight, yCoord);
			}
			// Vertikale-Gridlines
			for (double vMulti = ceilingValue; vMulti < maxPlateVoltage; vMulti += ceilingValue) {
				int xCoord = toScreenX(vMulti);
				g.drawLine(xCoord, yMin, xCoord, plotBottom);
			}
		}
		// Pfad zur Bilddatei
		if (instances != null) {
			// Requires frame to be set whenever instances is non-null.
			g.drawString(imagePath, 10, frame.getHeight() - 40);
		}
	}

	// Stromzahlen auf der Y-Achse
	private void drawCurrentLabel(Graphics g, double amp) {
		int aCoord = toIndex(amp);
		String aVal = formatValue(amp * 1000.0) + "mA";
		int w = fontMetrics.stringWidth(aVal);
		// The label is right-aligned 4 px left of the plot border. The +4 roughly centres the text
		// on the tick.
		g.drawString(aVal, xMin - w - 4, aCoord + 4);
	}

	// Text auf einem gefüllten Hintergrundrechteck
	private static void drawLabelBox(Graphics g, Color bg, String s, int w,
			int x, int y) {
		Color fg = g.getColor();
		g.setColor(bg);
		// Covers 10 px above the baseline, so the background image does not show through the text.
		g.fillRect(x, y - 10, w, 10);
		// Restores the caller's colour for the following drawing.
		g.setColor(fg);
		g.drawString(s, x, y);
	}
}
