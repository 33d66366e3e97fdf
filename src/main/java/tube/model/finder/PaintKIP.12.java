package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

/**
 * Applet, das ein Koordinatensystem mit den darin dargestellten Anodenkennlinien zeichnet.
 */
public class PaintKIP extends Applet implements
    ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener, MouseListener,
    MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {

  /** Instanzen des Applets */
  private static PaintKIP[] instances;
  
  /** Hintergrundfarbe der Oberfläche */
  public static Color backgroundColor = new Color(220, 220, 230);
  
  /** Rahmendesign*/
  private static EtchedBorder etchedBorder = new EtchedBorder(EtchedBorder.LOWERED, panelColor, panelColor);
  
  /** Beschriftungsfeld */
  private static JLabel statusLabel;

  /** Gemeinsamer Text */
  private static String sharedText;

  /** Text dieser Instanz */
  private String instanceText;

  /** Im Cache verwalteter Text */
  private static String cachedText = null;
  
  /** Höhe in Pixel */
  private int plotHeight;

  /** X-Koordinate des linken Rands des Diagramms in Pixel*/
  private int xMin;

  /** Y-Koordinate des oberen Rands des Diagramms in Pixel*/
  private int yMin;
  
  /** X-Koordinate des rechten Rands des Diagramms in Pixel*/
  private int plotRight;
  
  /** Y-Koordinate des unteren Rands des Diagramms in Pixel*/
  private int plotBottom;
  
  /** Formatierer für die Kurvenbeschriftungen */
  private static DecimalFormat formatter;

  /** Weiterer Formatierer */
  private static DecimalFormat formatter2;

  /** Mauszeiger */
  private static Cursor hoverCursor;
  
  /** Mauszeiger */
  private static Cursor dragCursor2;

  /** Mauszeiger */
  private static Cursor eastCursor;

  /** Schrittweite der Anodenspannung beim Zeichnen der Kurven */
  private double cursorX;
  
  /** Anodenstrom im Arbeitspunkt der Lastgeraden */
  private static double baseOffset;
  
  /** Bildschirmkoordinaten */
  private static int[] dimensions;
  
  /** Exponent im Gitterstrommodell */
  public double igex = 2.0;
  
  /** Parameter im Gitterstrommodell */
  public double igc = 8.0;
  
  /** Parameter im Gitterstrommodell */
  public double igb = 0.3;
  
  /** Parameter im Gitterstrommodell */
  public double iga = 0.001;
  
  /** Spannungsversatz im Gitterstrommodell */
  public double defaultOffset = -0.6;
  
  /** Anodenspannung im Arbeitspunkt der Lastgeraden */
  public double quiescentPlateVoltage = 300.0;
  
  /** Lastwiderstand der Lastgeraden */
  public double plateResistance = 1400.0;

  /** maximale Anodenverlustleistung (Wärme) */
  public double maxDissipation = 25.0;
  
  /** Skalierungsgröße im Gitterstrommodell */
  public double defaultCutoff = 2000.0;
  
  /** Teiler im Gitterstrommodell */
  public double capacity = 2200.0;
  
  /** Faktor im Gitterstrommodell */
  public double muFactor = 10.0;
  
  
  /** Wenn true, wird die Kennlinie nach idealCurrent gezeichnet */
  public boolean autoFit = false;
  
  /** Farbbutton für die Kennlinie nach idealCurrent */
  public static JButton colorButton1;
  
  /** Farbe für die Kennlinie nach idealCurrent */
  public static int colorIndex1;
  
  /** Wenn true, wird die Kennlinie nach interpolate gezeichnet */
  public boolean option2On = false;
  
  /** Farbbutton für die Kennlinie nach interpolate */
  public static JButton colorButton2;
  
  /** Farbe für die Kennlinie nach interpolate */
  public static int colorIndex2;
  
  /** Wenn true, wird die Kennlinie nach totalCurrent gezeichnet */
  public boolean inverted = false;
  
  /** Farbbutton für die Kennlinie nach totalCurrent */
  public static JButton colorButton3;
  
  /** Farbe für die Kennlinie nach totalCurrent */
  public static int colorIndex3;
  
  /** Wenn true, wird die Kennlinie nach diodeCurrent gezeichnet */
  public boolean gridScreenFlag = false;
  
  /** Farbbutton für die Kennlinie nach diodeCurrent */
  public static JButton colorButton4;
  
  /** Farbe für die Kennlinie nach diodeCurrent */
  public static int colorIndex4;
  
  /** Wenn true, wird die Lastwiderstandsgerade gezeichnet */
  public boolean editable = built;
  
  /** Farbbutton für Lastwiderstandsgerade */
  public static JButton colorButton5;
  
  /** Farbe für Lastwiderstandsgerade */
  public static int colorIndex5;
  
  /** Wenn true, wird die Verlustleistungshyperbel gezeichnet */
  public boolean dissipationEnabled = true;
  
  /** Farbbutton für Hyperbel */
  public static JButton colorButton6;
  
  /** Farbe für Hyperbel */
  public static int colorIndex6;
  
  /** Wenn true, wird die Gitterstromkurve gezeichnet */
  public boolean gridCurrentEnabled = false;
  
  /** Farbbutton für die Gitterstromkurve */
  public static JButton colorButton7;
  
  /** Farbe für die Gitterstromkurve */
  public static int colorIndex7;
  
  /** Auswahl des Gitterstrommodells */
  private boolean gridCurrentModel = false;
  
  /** Wenn true, wird die Kennlinie nach kneeLimit gezeichnet und die Kurven werden gespiegelt */
  public boolean autoUpdate = false;

  /** Farbbutton für die Kennlinie nach kneeLimit */
  public static JButton branchButton;
  
  /** Farbe für die Kennlinie nach kneeLimit */
  public static int branchIndexValue;
  
  /** Farbbutton für die Kennlinie nach positiveCurrent */
  public static JButton colorButton9;
  
  /** Farbe für die Kennlinie nach positiveCurrent */
  public static int colorIndex9;
  
  /** Wenn true, werden die Kennlinien nach positiveCurrent und negativeCurrent gezeichnet */
  public boolean fillArea = true;
  
  /** Farbbutton für die Kennlinie nach negativeCurrent */
  public static JButton colorButton10;
  
  /** Farbe für die Kennlinie nach negativeCurrent */
  public static int colorIndex10;
  
  /** Obere Grenze des Anodenstroms im Diagramm */
  public double ampStep = 0.25;
  
  /** Maximalwert der Anodenspannung im Diagramm */
  public double maxPlateVoltage = 750.0;
  
  /** Gitterwert, bei dem Lastgerade und Hyperbel gezeichnet werden */
  public double gridStart = 0.0;
  
	/**
	 * Zeichnet die eingeschalteten Kennlinien für den Gitterwert gridValue.
	 */
  private void drawCurves(Graphics diagram, double gridValue) {
  	
  	//Zeichnet je nach Einstellungen die zuvor ermittelten Punkte(Spannungs-Strom-Parameterwerte)
  	//mit unterschiedlicher Farbe und Darstellung auf das Panel

  	
		double plateCurrent;
		// setzt den X- und und Y-Koordinaten eines Punktes
		// Sets the X and Y coordinates of a point
		int yIndex, xIndex;
		// The previous point starts at -1 but is never drawn: a block first stores a point before
		// any later step can draw a segment from it.
		int yIndex1 = -1, xIndex1 = -1;
		// Start flag shared by several blocks and reset in each. Before it is set, points only
		// update the previous coordinates. Once a current below ampStep sets it, each later point
		// adds a segment.
		int softStart = 0;
		int inc;

		// Kennlinie nach idealCurrent
		if (autoFit) {
			diagram.setColor(getPresetColor(colorIndex1, colorButton1));
			softStart = 0;
			double voltage = 0;
			// Holds a screen y value, not a current. The start value of 1e8 is above any yMin, so
			// the first point near the top always runs the end-point check.
			double current = 1.0e8;
			// cursorX must be a positive step. At zero or a negative value this loop, and every
			// other one here, never ends.
			for (voltage = 0; voltage < maxPlateVoltage; voltage += cursorX) {
				plateCurrent = idealCurrent(voltage, gridValue);
				// After drawing has started, a current at or above ampStep has left the top of the
				// plot and ends the curve.
				if(plateCurrent >= ampStep && softStart != 0) {
					break;
				}
				// Currents below -1e8 act as a stop signal and end the curve at once.
				if(plateCurrent < -1.0e8) {
					break;
				}
				// Such points are skipped without updating the previous point, so the next segment
				// joins the last point kept.
				if(plateCurrent < -ampStep) {
					continue;
				}
				xIndex = toScreenX(voltage);
				yIndex = toIndex(plateCurrent);

				//offscreen anpassen - adapt offscreen
				if((yIndex - yMin) < 14 && current > yMin) {
					// Near the top edge, the curve's value at maxPlateVoltage decides what
					// happens. If its screen y is still below yMin, the curve ends inside the
					// plot, so points in this 14-pixel band are skipped. Otherwise the grid value
					// is written at the top and the curve stops.
					current = toIndex(idealCurrent(maxPlateVoltage, gridValue));
					if(current > yMin) {
						continue;
					} else {
						String valueString = formatter.format(gridValue);
						// Drops a trailing ".0", so "-2.0" becomes "-2".
						if(valueString.endsWith(".0")) {
								valueString = valueString.substring(0, (valueString.length() - 2));
						}
						diagram.drawString(valueString, xIndex - textWidth(valueString), yMin + 12);
						break;
					}
				} else if(xIndex > plotRight - 50) {
					// Within 50 pixels of the right edge, the label width is measured. The curve
					// stops where its label, flush with plotRight, would begin.
					String valueString = formatter.format(gridValue);
					if(valueString.endsWith(".0")) {
						valueString = valueString.substring(0, (valueString.length() - 2));
					}
					inc = textWidth(valueString);
					if(xIndex > plotRight - inc) {
							diagram.drawString(valueString, plotRight - inc, yIndex);
							break;
					}
				}
				if(softStart != 0) {
					diagram.drawLine(xIndex1, yIndex1, xIndex, yIndex);
				} else if(plateCurrent < ampStep) {
						softStart = 1;
				}
				yIndex1 = yIndex;
				xIndex1 = xIndex;
			}
		}

		// Kennlinie nach interpolate
		if (option2On) {
			diagram.setColor(getPresetColor(colorIndex2, colorButton2));
			softStart = 0;
			double voltage = 0;
			double current = 1.0e8;
			// Same stepping, stop and label rules as the idealCurrent curve.
			for (voltage = 0; voltage < maxPlateVoltage; voltage += cursorX) {
				plateCurrent = interpolate(voltage, gridValue);
				if(plateCurrent >= ampStep && softStart != 0) {
					break;
				}
				if(plateCurrent < -1.0e8) {
					break;
				}
				if(plateCurrent < -ampStep) {
					continue;
				}
				xIndex = toScreenX(voltage);
				yIndex = toIndex(plateCurrent);

				//offscreen anpassen - adapt offscreen
				if((yIndex - yMin) < 14 && current > yMin) {
					current = toIndex(interpolate(maxPlateVoltage, gridValue));
					if(current > yMin) {
						continue;
					} else {
						String valueString = formatter.format(gridValue);
						if(valueString.endsWith(".0")) {
								valueString = valueString.substring(0, (valueString.length() - 2));
						}
						diagram.drawString(valueString, xIndex - textWidth(valueString), yMin + 12);
						break;
					}
				} else if(xIndex > plotRight - 50) {
					String valueString = formatter.format(gridValue);
					if(valueString.endsWith(".0")) {
						valueString = valueString.substring(0, (valueString.length() - 2));
					}
					inc = textWidth(valueString);
					if(xIndex > plotRight - inc) {
							diagram.drawString(valueString, plotRight - inc, yIndex);
							break;
					}
				}
				if(softStart != 0) {
					diagram.drawLine(xIndex1, yIndex1, xIndex, yIndex);
				} else if(plateCurrent < ampStep) {
						softStart = 1;
				}
				yIndex1 = yIndex;
				xIndex1 = xIndex;
			}
		}

		// Kennlinie nach totalCurrent
		if (inverted) {
			diagram.setColor(getPresetColor(colorIndex3, colorButton3));
			int i = 0;
			double j = 1E8D;
			for (double x = 0; x < maxPlateVoltage; x += cursorX) {
				plateCurrent = totalCurrent(x, gridValue);
				if(plateCurrent >= ampStep && i != 0) {
					break;
				}
				if(plateCurrent < -1e8D) {
					break;
				}
				if(plateCurrent < -ampStep) {
					continue;
				}
				xIndex = toScreenX(x);
				yIndex = toIndex(plateCurrent);

				//offscreen anpassen - adapt offscreen
				if((yIndex - yMin) < 14 && j > yMin ) {
					j = toIndex(totalCurrent(maxPlateVoltage, gridValue));
					if(j > yMin) {
						continue;
					} else {
						String stringOfDecimal = formatter.format(gridValue);
						if(stringOfDecimal.endsWith(".0")) {
								stringOfDecimal = stringOfDecimal.substring(0, (stringOfDecimal.length() - 2));
						}
						diagram.drawString(stringOfDecimal, xIndex - textWidth(stringOfDecimal), yMin + 12);
						break;
					}
				} else if(xIndex > plotRight - 50) {
					String stringOfDecimal = formatter.format(gridValue);
					if(stringOfDecimal.endsWith(".0")) {
						stringOfDecimal = stringOfDecimal.substring(0, (stringOfDecimal.length() - 2));
					}
					int labelWidth = textWidth(stringOfDecimal);
					if(xIndex > plotRight - labelWidth) {
							diagram.drawString(stringOfDecimal, plotRight - labelWidth, yIndex);
							break;
					}
				}
				if(i != 0) {
					diagram.drawLine(xIndex1, yIndex1, xIndex, yIndex);
				} else if(plateCurrent < ampStep) {
						i = 1;
				}
				yIndex1 = yIndex;
				xIndex1 = xIndex;
			}
		}

		// Kennlinie nach diodeCurrent

		if (gridScreenFlag) {
			diagram.setColor(getPresetColor(colorIndex4, colorButton4));
			int started = 0;
			double endY = 1E8D;
			for (double voltage = 0.0D; voltage < maxPlateVoltage; voltage += cursorX) {
				plateCurrent = diodeCurrent(voltage, gridValue);
				if(plateCurrent >= ampStep && started != 0) {
					break;
				}
				if(plateCurrent < -1e8D) {
					break;
				}
				if(plateCurrent < -ampStep) {
					continue;
				}
				xIndex = toScreenX(voltage);
				yIndex = toIndex(plateCurrent);

				//offscreen anpassen - adapt offscreen
				if((yIndex - yMin) < 14 && endY > yMin ) {
					endY = toIndex(diodeCurrent(maxPlateVoltage, gridValue));
					if(endY > yMin) {
						continue;
					} else {
						String stringOfDecimal = formatter.format(gridValue);
						if(stringOfDecimal.endsWith(".0")) {
								stringOfDecimal = stringOfDecimal.substring(0, (stringOfDecimal.length() - 2));
						}
						diagram.drawString(stringOfDecimal, xIndex - textWidth(stringOfDecimal), yMin + 12);
						break;
					}
				} else if(xIndex > plotRight - 50) {
					String stringOfDecimal = formatter.format(gridValue);
					if(stringOfDecimal.endsWith(".0")) {
						stringOfDecimal = stringOfDecimal.substring(0, (stringOfDecimal.length() - 2));
					}
					int labelWidth = textWidth(stringOfDecimal);
					if(xIndex > plotRight - labelWidth) {
							diagram.drawString(stringOfDecimal, plotRight - labelWidth, yIndex);
							break;
					}
				}
				if(started != 0) {
					diagram.drawLine(xIndex1, yIndex1, xIndex, yIndex);
				} else if(plateCurrent < ampStep) {
						started = 1;
				}
				yIndex1 = yIndex;
				xIndex1 = xIndex;
			}
		}

		// Lastwiderstandsgerade (load line)

		if (editable) {
			diagram.setColor(getPresetColor(colorIndex5, colorButton5));
			int started = 0;
			for (double voltage = 0.0D; voltage < maxPlateVoltage; voltage += cursorX) {
				double current = -1.0E09D;
				// Drawn only for the call whose gridValue exactly equals gridStart, and not when
				// autoUpdate is set. Otherwise -1e9 falls below the -1e8 stop value and ends the
				// loop on the first step.
				if (autoUpdate || gridValue != gridStart) {
					current = -1.0E09D;
				} else {
					// With baseOffset 0, Vq = 300 and R = 1400: at 0 V the current is 300 / 1400 ≈
					// 0.214, below ampStep 0.25, so drawing starts at once. At 300 V it reaches 0.
					current = baseOffset + (quiescentPlateVoltage - voltage) / plateResistance;
				}
				plateCurrent = current;
				if(plateCurrent >= ampStep && started != 0) {
					break;
				}
				if(plateCurrent < -1e8D) {
					break;
				}
				if(plateCurrent < -ampStep) {
					continue;
				}
				xIndex = toScreenX(voltage);
				yIndex = toIndex(plateCurrent);

				// The load line falls toward the bottom edge, so it is labelled with the
				// resistance there and ends 14 pixels above plotBottom.
				if(plotBottom - yIndex < 14) {
					String stringOfDecimal = formatter.format(plateResistance);
					if(stringOfDecimal.endsWith(".0")) {
						stringOfDecimal = stringOfDecimal.substring(0, (stringOfDecimal.length() - 2));
					}
					diagram.drawString(stringOfDecimal, xIndex - textWidth(stringOfDecimal), plotBottom - 1);
					break;
				} else if(xIndex > plotRight - 50) {
					String stringOfDecimal = formatter.format(plateResistance);
					if(stringOfDecimal.endsWith(".0")) {
						stringOfDecimal = stringOfDecimal.substring(0, (stringOfDecimal.length() - 2));
					}
					int labelWidth = textWidth(stringOfDecimal);
					if(xIndex > plotRight - labelWidth) {
						diagram.drawString(stringOfDecimal, plotRight - labelWidth, yIndex);
						break;
					}
				}
				if(started != 0) {
					diagram.drawLine(xIndex1, yIndex1, xIndex, yIndex);
				} else if(plateCurrent < ampStep) {
						started = 1;
				}
				yIndex1 = yIndex;
				xIndex1 = xIndex;
			}
		}

		// Anodenverlustleistungshyperbel (Isopower)

		if (dissipationEnabled) {
			diagram.setColor(getPresetColor(colorIndex6, colorButton6));
			int started = 0;
			for (double voltage = 0.0D; voltage < maxPlateVoltage; voltage += cursorX) {
				double current = -1.0E09D;
				// Like the load line, the hyperbola is drawn only for gridStart.
				if (gridValue != gridStart) {
					current = -1.0E09D;
				} else if (voltage < 1.0D) {
					current = ampStep;
				} else {
					// With maxDissipation 25: 0.25 at 100 V and 0.125 at 200 V. Drawing starts
					// just past 100 V when ampStep is 0.25.
					current = maxDissipation / voltage;
				}
				plateCurrent = current;
				if(plateCurrent >= ampStep && started != 0) {
					break;
				}
				if(plateCurrent < -1e8D) {
					break;
				}
				if(plateCurrent < -ampStep) {
					continue;
				}
				xIndex = toScreenX(voltage);
				yIndex = toIndex(plateCurrent);
				
				if(plotBottom - yIndex < 14) {
					String stringOfDecimal = formatter.format(maxDissipation);
					if(stringOfDecimal.endsWith(".0")) {
						stringOfDecimal = stringOfDecimal.substring(0, (stringOfDecimal.length() - 2));
					}
					diagram.drawString(stringOfDecimal, xIndex - textWidth(stringOfDecimal), plotBottom - 1);
					// With autoUpdate and editable, the label is repeated for the mirrored copy.
					// dimensions then needs at least four entries.
					if(autoUpdate && editable) {
						diagram.drawString(stringOfDecimal, 2 * dimensions[3] - xIndex, plotBottom + plotHeight - 2);
					}
					break;
				} else if(xIndex > plotRight - 50) {
					String stringOfDecimal = formatter.format(maxDissipation);
					if(stringOfDecimal.endsWith(".0")) {
						stringOfDecimal = stringOfDecimal.substring(0, (stringOfDecimal.length() - 2));
					}
					int labelWidth = textWidth(stringOfDecimal);
					if(xIndex > plotRight - labelWidth) {
						diagram.drawString(stringOfDecimal, plotRight - labelWidth, yIndex);
						if(autoUpdate && editable) {
							diagram.drawString(stringOfDecimal, xMin + 1, 2 * plotBottom - yIndex);
						}
						break;
					}
				}
				if(started != 0) {
					diagram.drawLine(xIndex1, yIndex1, xIndex, yIndex);
					if(autoUpdate && editable) {
						// Mirrored copy: each point is reflected through (dimensions[3],
						// plotBottom).
						diagram.drawLine(2 * dimensions[3] - xIndex1, 2 * plotBottom - yIndex1, 2 * dimensions[3] - xIndex, 2 * plotBottom - yIndex);
					}
				} else if(plateCurrent < ampStep) {
						started = 1;
				}
				yIndex1 = yIndex;
				xIndex1 = xIndex;
			}
		}

		// Gitterstromkurve, von der höchsten Anodenspannung abwärts gezeichnet

		if (gridCurrentEnabled) {
			diagram.setColor(getPresetColor(colorIndex7, colorButton7));
			double voltage = 0;
			int i = 0;
			// Runs from maxPlateVoltage downward and never reaches 0 V, so the curve is built
			// right to left.
			for (voltage = maxPlateVoltage; voltage > 0.0D; voltage -= cursorX) {
				double current = 0.0D;
				if (gridCurrentModel) {
					double gridOffset = gridValue - defaultOffset;
					// With defaults at 100 V: iga + igb / (igc + 100) ≈ 0.003778, times muFactor /
					// capacity ≈ 0.004545, gives ≈ 1.717e-5 before the power term.
					current = (iga + igb / (igc + voltage)) * (muFactor / capacity) * scaledPow(gridOffset, igex);
				} else {
					// Math.sqrt(g * g) is |g|. At gridValue 0 the exponent becomes negative
					// infinity, exp gives 0 and softPlus gives 0, not NaN.
					double exponent = 1280.0 * (0.006115085916957134 + -0.00175 / Math.sqrt(gridValue * gridValue));
					double softPlus = gridValue / 1280.0 * Math.log(1.0 + Math.exp(exponent));
					// This branch does not depend on voltage, so the curve is a horizontal line.
					current = scaledPow(softPlus, 1.085) / (defaultCutoff * 0.00877);
				}
				plateCurrent = current;
				if(plateCurrent >= ampStep && i != 0) {
					break;
				}
				// Unlike the plate curves, any negative current ends this curve.
				if(plateCurrent < 0) {
					break;
				}
				xIndex = toScreenX(voltage);
				yIndex = toIndex(plateCurrent);

				//offscreen anpassen - adapt offscreen
				if((plotBottom - yIndex > 1)) {
					if((yIndex - yMin) < 14) {
						String valueString = formatter.format(gridValue);
						if(valueString.endsWith(".0")) {
								valueString = valueString.substring(0, (valueString.length() - 2));
						}
						diagram.drawString(valueString, xIndex - textWidth(valueString), yMin + 12);
						break;
					} else if((xIndex - xMin) < 50) {
						String valueString = formatter.format(gridValue);
						if(valueString.endsWith(".0")) {
							valueString = valueString.substring(0, (valueString.length() - 2));
						}
						inc = textWidth(valueString);
						if((xIndex - xMin) < inc) {
								diagram.drawString(valueString, xMin + 1, yIndex);
								break;
						}
					}
				}
				// A segment is drawn only after the start flag is set and only when the point lies
				// above the bottom line.
				if((i != 0) && ((plotBottom - yIndex) > 1)) {
					diagram.drawLine(xIndex1, yIndex1, xIndex, yIndex);
				} else if(plateCurrent < ampStep) {
						i = 1;
				}
				yIndex1 = yIndex;
				xIndex1 = xIndex;
			}
		}

		// Kennlinie nach kneeLimit

		if (autoUpdate) {
			// autoUpdate also turns off the load line and, with editable, makes the hyperbola and
			// both fillArea curves draw a mirrored copy.
			diagram.setColor(getPresetColor(branchIndexValue, branchButton));
			softStart = 0;
			double voltage = 0;
			double current = 1.0e8;
			for (voltage = 0; voltage < maxPlateVoltage; voltage += cursorX) {
				plateCurrent = kneeLimit(voltage, gridValue);
				if(plateCurrent >= ampStep && softStart != 0) {
					break;
				}
				if(plateCurrent < -1.0e8) {
					break;
				}
				if(plateCurrent < -ampStep) {
					continue;
				}
				xIndex = toScreenX(voltage);
				yIndex = toIndex(plateCurrent);

				//offscreen anpassen - adapt offscreen
				if((yIndex - yMin) < 14 && current > yMin) {
					current = toIndex(kneeLimit(maxPlateVoltage, gridValue));
					if(current > yMin) {
						continue;
					} else {
						String valueString = formatter.format(gridValue);
						if(valueString.endsWith(".0")) {
								valueString = valueString.substring(0, (valueString.length() - 2));
						}
						diagram.drawString(valueString, xIndex - textWidth(valueString), yMin + 12);
						break;
					}
				} else if(xIndex > plotRight - 50) {
					String valueString = formatter.format(gridValue);
					if(valueString.endsWith(".0")) {
						valueString = valueString.substring(0, (valueString.length() - 2));
					}
					inc = textWidth(valueString);
					if(xIndex > plotRight - inc) {
							diagram.drawString(valueString, plotRight - inc, yIndex);
							break;
					}
				}
				if(softStart != 0) {
					diagram.drawLine(xIndex1, yIndex1, xIndex, yIndex);
				} else if(plateCurrent < ampStep) {
						softStart = 1;
				}
				yIndex1 = yIndex;
				xIndex1 = xIndex;
			}
		}

		// Kennlinie nach positiveCurrent, bei Bedarf gespiegelt
		if (fillArea) {
			// fillArea turns on both this curve and the negativeCurrent one below.
			diagram.setColor(getPresetColor(colorIndex9, colorButton9));
			softStart = 0;
			double voltage = 0;
			double current = 1.0e8;
			for (voltage = 0; voltage < maxPlateVoltage; voltage += cursorX) {
				plateCurrent = positiveCurrent(voltage, gridValue);
				if(plateCurrent >= ampStep && softStart != 0) {
					break;
				}
				if(plateCurrent < -1.0e8) {
					break;
				}
				if(plateCurrent < -ampStep) {
					continue;
				}
				xIndex = toScreenX(voltage);
				yIndex = toIndex(plateCurrent);

				//offscreen anpassen - adapt offscreen
				if((yIndex - yMin) < 14 && current > yMin) {
					current = toIndex(positiveCurrent(maxPlateVoltage, gridValue));
					if(current > yMin) {
						continue;
					} else {
						String valueString = formatter.format(gridValue);
						if(valueString.endsWith(".0")) {
								valueString = valueString.substring(0, (valueString.length() - 2));
						}
						diagram.drawString(valueString, xIndex - textWidth(valueString), yMin + 12);
						if(autoUpdate && editable) {
							// The mirrored label goes to the far edge of the mirrored area:
							// plotHeight below plotBottom, or at xMin + 1 for labels at the right
							// edge.
							diagram.drawString(valueString, 2 * dimensions[3] - xIndex, plotBottom + plotHeight - 2);
						}
						break;
					}
				} else if(xIndex > plotRight - 50) {
					String valueString = formatter.format(gridValue);
					if(valueString.endsWith(".0")) {
						valueString = valueString.substring(0, (valueString.length() - 2));
					}
					inc = textWidth(valueString);
					if(xIndex > plotRight - inc) {
							diagram.drawString(valueString, plotRight - inc, yIndex);
							if(autoUpdate && editable) {
								diagram.drawString(valueString, xMin + 1, 2 * plotBottom - yIndex);
							}
							break;
					}
				}
				if(softStart != 0) {
					diagram.drawLine(xIndex1, yIndex1, xIndex, yIndex);
					if(autoUpdate && editable) {
						diagram.drawLine(2 * dimensions[3] - xIndex1, 2 * plotBottom - yIndex1, 2 * dimensions[3] - xIndex, 2 * plotBottom - yIndex);
					}
				} else if(plateCurrent < ampStep) {
						softStart = 1;
				}
				yIndex1 = yIndex;
				xIndex1 = xIndex;
			}
		}

		// Kennlinie nach negativeCurrent, bei Bedarf gespiegelt
		if (fillArea) {
			diagram.setColor(getPresetColor(colorIndex10, colorButton10));
			softStart = 0;
			double voltage = 0;
			double current = 1.0e8;
			for (voltage = 0; voltage < maxPlateVoltage; voltage += cursorX) {
				plateCurrent = negativeCurrent(voltage, gridValue);
				if(plateCurrent >= ampStep && softStart != 0) {
					break;
				}
				if(plateCurrent < -1.0e8) {
					break;
				}
				if(plateCurrent < -ampStep) {
					continue;
				}
				xIndex = toScreenX(voltage);
				yIndex = toIndex(plateCurrent);

				//offscreen anpassen - adapt offscreen
				if((yIndex - yMin) < 14 && current > yMin) {
					current = toIndex(negativeCurrent(maxPlateVoltage, gridValue));
					if(current > yMin) {
						continue;
					} else {
						String valueString = formatter.format(gridValue);
						if(valueString.endsWith(".0")) {
								valueString = valueString.substring(0, (valueString.length() - 2));
						}
						diagram.drawString(valueString, xIndex - textWidth(valueString), yMin + 12);
						if(autoUpdate && editable) {
							diagram.drawString(valueString, 2 * dimensions[3] - xIndex, plotBottom + plotHeight - 2);
						}
						break;
					}
				} else if(xIndex > plotRight - 50) {
					String valueString = formatter.format(gridValue);
					if(valueString.endsWith(".0")) {
						valueString = valueString.substring(0, (valueString.length() - 2));
					}
					inc = textWidth(valueString);
					if(xIndex > plotRight - inc) {
							diagram.drawString(valueString, plotRight - inc, yIndex);
							if(autoUpdate && editable) {
								diagram.drawString(valueString, xMin + 1, 2 * plotBottom - yIndex);
							}
							break;
					}
				}
				if(softStart != 0) {
					diagram.drawLine(xIndex1, yIndex1, xIndex, yIndex);
					if(autoUpdate && editable) {
						diagram.drawLine(2 * dimensions[3] - xIndex1, 2 * plotBottom - yIndex1, 2 * dimensions[3] - xIndex, 2 * plotBottom - yIndex);
					}
				} else if(plateCurrent < ampStep) {
						softStart = 1;
				}
				yIndex1 = yIndex;
				xIndex1 = xIndex;
			}
		}
	}
}
