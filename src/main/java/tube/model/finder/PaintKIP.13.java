package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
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
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class PaintKIP extends Applet implements ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {
	
	private static PaintKIP[] instances;
	public static Color panelColor = new Color(220, 220, 230);
	private static EtchedBorder etchedBorder = new EtchedBorder(1, PaintKIP.borderColor, PaintKIP.borderColor);
	private static JCheckBox blendCheckBox;
	public static boolean blendEnabled = false;
	public static int blendMode = 0;
	private static String delimiters = " :=;|/{}+*\n\t";
	private int plotHeight;
	private int xMin;
	private int yMin;
	private int plotRight;
	private int plotBottom;
	private static Color accentColor;
	public static final Border lineBorder;
	public int colorIndex = 1;
	private static DecimalFormat formatter;
	private static DecimalFormat decimalFormat;
	private Font labelFont;
	private Font smallFont;
	private static boolean built2;
	private Rectangle plotBounds;
	private double boundsValue;
	private static Cursor defaultCursor;
	private static double renderTimeMillis;
	private static int digitCount;
	public static JButton colorSelector;
	public static boolean showGrid;
	private static double mouseCurrent;
	private static double currentValue;
	private static double initialValue;
	private static double finalValue;
	private static double currentValue2;
	private static double gain2;
	private static boolean hoverRightHandle;
	private static boolean hoverLeftHandle;
	private static boolean hoverCornerHandle;
	private static double baseOffset;
	private static double[] plateVoltages;
	private static double[] currentSamples;
	/**
	 * Only indices 0, 3 and 6 of the handle arrays are used here. Each hit box spans ±4 px around
	 * (dimensions, handleY), with branchIndices holding its top edge.
	 */
	private static int[] dimensions;
	private static int[] handleY;
	private static int[] handleMinX;
	private static int[] branchIndices;
	private static int[] handleMaxX;
	private static int[] handleMaxY;
	public double defaultGain = 1.0;
	public double quiescentPlateVoltage = 300.0;
	public double quiescentGridVoltage = -20.0;
	public static JTextField field11;
	public double defaultMaxVoltage = 20.0;
	public double plateResistance = 1400.0;
	public double maxDissipation = 25.0;
	public double muFactor = 10.0;
	public boolean labels = true;
	public static int option5Color;
	public static JButton labelButton;
	public boolean hPlotEnabled = true;
	public static int colorMode;
	public static JButton gridColorButton;
	public boolean legendOn = false;
	public static int legendIndex;
	public static JButton gridButton;
	public boolean editable = built;
	public static JButton colorButton5;
	public static int colorIndex5;
	private boolean autoOn = true;
	private boolean noteOn = false;
	public boolean autoUpdate = false;
	private boolean dualInputMode = false;
	/**
	 * Grid-plate capacitance in farads, used for the Miller term in the Zin readout.
	 */
	public double cgpValue = 1.3999999999999999e-12;
	/**
	 * Cathode-grid capacitance in farads, used in the Zin readout.
	 */
	public double cathodeGridCap = 3e-12;
	public double ampStep = 0.25D;
	public int vgCount = 9;
	public double gridStep = 5.0D;
	public double gridStart = 0.0D;
	private static double coefA;
	private static double coefB;
	private static double coefC;
	private static double absoluteZero;
	private static double boltzmannRatio;
	private static double[] anchorX;
	private static double[] anchorY;
	private static double[] chargeSamples;
	private static double[] fluxSamples;
	private static double[] cosTable;
	private double[][] jacobianMatrix;
	private double[] primaryCurrents;
	private double[] deltaVector;
	
	/**
	 * Paints the characteristic curves and, depending on the labels, editable, hPlotEnabled,
	 * noteOn, legendOn and autoUpdate flags, the handles, the dissipation chart, the quiescent
	 * readout, the push-pull traces and the mouse readout. Later steps read the handle arrays and
	 * sample arrays filled by earlier steps, so the order of the blocks matters.
	 */
	private void paintPlot(Graphics graphics) {
		// In auto mode the quiescent grid voltage is the middle curve of the family. With the
		// defaults it is 0 - (9 - 1) / 2 * 5 = -20 V. Otherwise it is parsed from field11.
		this.quiescentGridVoltage = this.autoOn ? this.gridStart - (this.vgCount - 1.0D) / 2.0D * this.gridStep : parseParam(field11.getText(), 1.0D, this.quiescentGridVoltage, true);
		baseOffset = KIP(this.quiescentPlateVoltage, this.quiescentGridVoltage);
		
		long startTime = System.currentTimeMillis();
		
		for (int curveIndex = 0; curveIndex < this.vgCount; curveIndex++) {
			// With the defaults the curves run 0, -5, ..., -40 V, one per step.
			double gridVoltage = this.gridStart - this.gridStep * curveIndex;
			drawCurves(graphics, gridVoltage);
		}
		
		// Both totals are static and keep adding up across every paint of every instance.
		renderTimeMillis += (double) (System.currentTimeMillis() - startTime);
		++digitCount;
		
		if (this.labels) {
			graphics.setColor(getPresetColor(option5Color, labelButton));
			
			if (this.editable) {
				double voltage1;
				double voltage2;
				if (this.autoOn) {
					voltage1 = this.gridStart;
					voltage2 = this.gridStart - this.gridStep * (this.vgCount - 1);
				} else {
					// In manual mode the swing is the quiescent bias plus or minus the drive
					// amplitude. With the defaults that is -20 ± 20, so 0 to -40 V.
					voltage1 = this.quiescentGridVoltage + this.defaultMaxVoltage;
					voltage2 = this.quiescentGridVoltage - this.defaultMaxVoltage;
				}
				
				boolean shortMode = this.hPlotEnabled || this.noteOn;
				
				double minVoltage = voltage2;
				double maxVoltage = voltage1;
				
				if (!shortMode) {
					fillCurveSamples(maxVoltage, minVoltage);
				} else {
					// Each pass widens the swing by a tenth of the half range. With center -20 and
					// range 20 the first pass spans -18 to -22 V and the tenth spans the full 0 to
					// -40 V.
					double center = (maxVoltage + minVoltage) / 2.0D;
					double range = (maxVoltage - minVoltage) / 2.0D;
					
					double[][] arcData = new double[10][7];
					this.primaryCurrents = new double[10];
					this.deltaVector = new double[10];
					
					double arcFraction = 0.1D;
					// This holds the array currentSamples refers to before the loop, and each row
					// of arcData copies its first seven entries after that pass's fill.
					double[] samples = currentSamples;
					
					// arcFraction advances in the header and sampleIdx at the end of the body.
					// After nine additions of 0.1 in double arithmetic the last fraction is
					// 0.9999999999999999, not exactly 1.
					for (int sampleIdx = 0; sampleIdx < 10; arcFraction += 0.1D) {
						fillCurveSamples(center + range * arcFraction, center - range * arcFraction);
						
						if (this.noteOn) {
							if (!this.autoUpdate) {
								this.primaryCurrents[sampleIdx] = integrate(plateVoltages, currentSamples);
							} else {
								// In push-pull mode the dissipation comes from the anchor arrays.
								// The second plate gets its own figure only in dual input mode and
								// otherwise repeats the first.
								this.primaryCurrents[sampleIdx] = averageProduct(anchorX, anchorY);
								
								if (this.dualInputMode) {
									this.deltaVector[sampleIdx] = averageProduct(chargeSamples, fluxSamples);
								} else {
									this.deltaVector[sampleIdx] = this.primaryCurrents[sampleIdx];
								}
							}
						}
						
						arcData[sampleIdx][0] = samples[0];
						arcData[sampleIdx][1] = samples[1];
						arcData[sampleIdx][2] = samples[2];
						arcData[sampleIdx][3] = samples[3];
						arcData[sampleIdx][4] = samples[4];
						arcData[sampleIdx][5] = samples[5];
						arcData[sampleIdx][6] = samples[6];
						
						++sampleIdx;
					}
					
					this.jacobianMatrix = arcData;
				}
				
				// This runs after the sampling loop, so the handles sit on whatever the last
				// fillCurveSamples call left, which in short mode is the widest swing. Indices 0
				// and 6 are the swing ends and 3 the middle. In push-pull mode the middle handle
				// sits on the quiescent point instead of on sample 3.
				if (this.autoUpdate) {
					dimensions[0] = toScreenX(plateVoltages[0]);
					handleMaxX[0] = dimensions[0] + 4;
					handleMinX[0] = dimensions[0] - 4;
					dimensions[3] = toScreenX(this.quiescentPlateVoltage);
					handleMaxX[3] = dimensions[3] + 4;
					handleMinX[3] = dimensions[3] - 4;
					dimensions[6] = toScreenX(plateVoltages[6]);
					handleMaxX[6] = dimensions[6] + 4;
					handleMinX[6] = dimensions[6] - 4;
					handleY[0] = toIndex(currentSamples[0]);
					handleMaxY[0] = handleY[0] + 4;
					branchIndices[0] = handleY[0] - 4;
					handleY[3] = toIndex(baseOffset);
					handleMaxY[3] = handleY[3] + 4;
					branchIndices[3] = handleY[3] - 4;
					handleY[6] = toIndex(currentSamples[6]);
					handleMaxY[6] = handleY[6] + 4;
					branchIndices[6] = handleY[6] - 4;
				} else {
					dimensions[0] = toScreenX(plateVoltages[0]);
					handleMaxX[0] = dimensions[0] + 4;
					handleMinX[0] = dimensions[0] - 4;
					dimensions[3] = toScreenX(plateVoltages[3]);
					handleMaxX[3] = dimensions[3] + 4;
					handleMinX[3] = dimensions[3] - 4;
					dimensions[6] = toScreenX(plateVoltages[6]);
					handleMaxX[6] = dimensions[6] + 4;
					handleMinX[6] = dimensions[6] - 4;
					handleY[0] = toIndex(currentSamples[0]);
					handleMaxY[0] = handleY[0] + 4;
					branchIndices[0] = handleY[0] - 4;
					handleY[3] = toIndex(currentSamples[3]);
					handleMaxY[3] = handleY[3] + 4;
					branchIndices[3] = handleY[3] - 4;
					handleY[6] = toIndex(currentSamples[6]);
					handleMaxY[6] = handleY[6] + 4;
					branchIndices[6] = handleY[6] - 4;
				}
				
				// plate dissipation versus drive level chart
				if (this.noteOn) {
					boolean extraSpace = this.hPlotEnabled;
					
					Color bgPlot = getPresetColor(colorMode, gridColorButton);
					Color lightColor = getLighterPresetColor(colorMode, gridColorButton);
					
					int yBase = this.plotBottom;
					if (this.autoUpdate) {
						// In push-pull mode a mirrored panel of plotHeight is drawn below
						// plotBottom, so the chart's base moves down to the bottom of that panel.
						yBase = this.plotBottom + this.plotHeight;
					}
					
					int xOffset;
					if (extraSpace) {
						// This skips 160 px past the graph that paintGraph draws when hPlotEnabled
						// is set.
						xOffset = this.plotRight + 120 + 30 + 10;
					} else {
						xOffset = this.plotRight + 4;
					}
					
					int xBase = xOffset + 30;
					int axisWidth = 120;
					// The box covers 25 % to 200 % of quiescent dissipation, which is 175 points
					// over 168 px, or 24 px per 25 %. So 100 % lies 72 px above the base, at
					// yOffset + 96.
					int wattHeight = 168;
					int wattWidth = 150;
					int step = 24;
					
					int yOffset = yBase - wattHeight;
					
					graphics.setColor(Color.white);
					
					// Every percentage is relative to this quiescent dissipation. If it is 0, the
					// quotients come out infinite or NaN, every range check fails and no line is
					// drawn.
					double wattValue = this.quiescentPlateVoltage * baseOffset;
					
					graphics.fillRect(xOffset, yOffset - 3, wattWidth, 170);
					
					int pos;
					if (showGrid) {
						graphics.setColor(bgPlot);
						
						int dotX = xBase + step - 5;
						// The x axis is the drive fraction, 120 px for full drive, so each 24 px
						// gridline is 0.2.
						for (int dot = 2; dot < 10; dot += 2) {
							graphics.drawString("." + dot, dotX, yBase + 16);
							dotX += step;
						}
						
						graphics.setColor(lightColor);
						
						for (pos = xBase + step; pos < xBase + axisWidth; pos += step) {
							graphics.drawLine(pos, yOffset, pos, yBase);
						}
						
						for (pos = 24; pos < wattHeight; pos += 24) {
							if (pos == 96) {
								// the 100 % line, at the quiescent dissipation
								graphics.setColor(accentColor);
								graphics.drawLine(xBase, yOffset + pos, xBase + axisWidth, yOffset + pos);
								graphics.drawString(formatter.format(wattValue) + "W", xBase + axisWidth + 4, yOffset + pos + 5);
								graphics.setColor(lightColor);
							} else {
								graphics.drawLine(xBase, yOffset + pos, xBase + axisWidth, yOffset + pos);
							}
						}
					}
					
					pos = yOffset + 5;
					
					int textPos = xOffset + 2;
					graphics.setColor(bgPlot);
					graphics.drawString("Pdis % of Pq", textPos, yOffset - 10);
					graphics.drawString("200", textPos, pos);
					pos += 24;
					graphics.drawString("175", textPos, pos);
					pos += 24;
					graphics.drawString("150", textPos, pos);
					pos += 24;
					graphics.drawString("125", textPos, pos);
					pos += 24;
					graphics.drawString("Pqui", textPos - 2, pos);
					pos += 24;
					graphics.drawString(" 75", textPos, pos);
					pos += 24;
					graphics.drawString(" 50", textPos, pos);
					
					pos = yOffset + 5;
					textPos = xBase + axisWidth + 4;
					graphics.drawString(formatter.format(wattValue * 2.0D) + "W", textPos, pos);
					pos += 24;
					graphics.drawString(formatter.format(wattValue * 1.75D) + "W", textPos, pos);
					pos += 24;
					graphics.drawString(formatter.format(wattValue * 1.5D) + "W", textPos, pos);
					pos += 24;
					graphics.drawString(formatter.format(wattValue * 1.25D) + "W", textPos, pos);
					pos += 24;
					pos += 24;
					graphics.drawString(formatter.format(wattValue * 0.75D) + "W", textPos, pos);
					pos += 24;
					graphics.drawString(formatter.format(wattValue * 0.5D) + "W", textPos, pos);
					
					graphics.drawString("0", xBase, yBase + 16);
					graphics.drawString("Vin", xBase + axisWidth - 8, yBase + 16);
					
					int boxX = xOffset + 30;
					graphics.drawRect(boxX, yOffset, axisWidth, wattHeight);
					
					int wattLabelX = xOffset + axisWidth - 56;
					graphics.setColor(Color.red);
					wattLabelX += 22;
					graphics.drawString("MAX", wattLabelX, yOffset - 10);
					
					// With maxDissipation 25 W and wattValue 15 W the limit is 166.7 %, giving
					// (166.7 - 25) / 175 * 168 = 136 px above the base. It is drawn only when it
					// falls inside the box.
					double wFrac = (-25.0D + 100.0D * this.maxDissipation / wattValue) / 175.0D * wattHeight;
					if (wFrac >= 0.0D && wFrac < (double) wattHeight) {
						graphics.drawLine(boxX + 2, yBase - (int) wFrac, boxX + axisWidth + 50, yBase - (int) wFrac);
						graphics.drawString(formatter.format(this.maxDissipation) + "W", boxX + axisWidth + 52, yBase + 5 - (int) wFrac);
					}
					
					if (!this.autoUpdate) {
						graphics.setColor(Color.blue);
						wattLabelX += 32;
						graphics.drawString("P", wattLabelX, yOffset - 10);
					} else {
						graphics.setColor(Color.blue);
						wattLabelX += 32;
						graphics.drawString("P1", wattLabelX, yOffset - 10);
						
						if (this.dualInputMode) {
							graphics.setColor(Color.green);
						}
						
						wattLabelX += 24;
						graphics.drawString("P2", wattLabelX, yOffset - 10);
					}
					
					double prevY2 = 0.0D;
					// Sample i is plotted at (i + 1) * 12 px, matching its drive fraction 0.1 * (i
					// + 1) on the 120 px axis.
					int prevX = boxX + 12;
					int curX = prevX + 12;
					
					double prevY1 = (-25.0D + 100.0D * this.primaryCurrents[0] / wattValue) / 175.0D * wattHeight;
					
					if (this.autoUpdate) {
						prevY2 = (-25.0D + 100.0D * this.deltaVector[0] / wattValue) / 175.0D * wattHeight;
					}
					
					for (int sampleIdx = 1; sampleIdx < 10; ++sampleIdx) {
						if (this.autoUpdate) {
							double curY2 = (-25.0D + 100.0D * this.deltaVector[sampleIdx] / wattValue) / 175.0D * wattHeight;
							graphics.setColor(Color.green);
							// A segment is drawn only when both of its ends lie inside the box.
							// Out-of-range samples therefore leave gaps and are never clipped
							// lines.
							if (curY2 >= 0.0D && curY2 < (double) wattHeight && prevY2 >= 0.0D && prevY2 < (double) wattHeight) {
								graphics.drawLine(prevX, yBase - (int) prevY2, curX, yBase - (int) curY2);
							}
							prevY2 = curY2;
						}
						
						double curY1 = (-25.0D + 100.0D * this.primaryCurrents[sampleIdx] / wattValue) / 175.0D * wattHeight;
						graphics.setColor(Color.blue);
						if (curY1 >= 0.0D && curY1 < (double) wattHeight && prevY1 >= 0.0D && prevY1 < (double) wattHeight) {
							graphics.drawLine(prevX, yBase - (int) prevY1, curX, yBase - (int) curY1);
						}
						prevY1 = curY1;
						prevX = curX;
						curX += 12;
					}
				}
			}
		}
		
		if (this.hPlotEnabled) {
			graphics.setColor(getPresetColor(colorMode, gridColorButton));
			
			if (this.editable) {
				paintGraph(graphics);
			}
		}
		
		if (this.legendOn) {
			graphics.setColor(getPresetColor(legendIndex, gridButton));
			
			if (this.editable) {
				drawMarker(graphics, plateVoltages[0], currentSamples[0]);
				drawMarker(graphics, plateVoltages[3], currentSamples[3]);
				drawMarker(graphics, plateVoltages[6], currentSamples[6]);
			}
		}
		
		if (this.plotBounds != null) {
			double bounds_x = this.plotBounds.getX();
			double bounds_y = this.plotBounds.getY();
			double bounds_w = this.plotBounds.getWidth();
			double bounds_h = this.plotBounds.getHeight();
			int center_y = (int) (bounds_y + bounds_h * 0.5D);
			int center_x = (int) (bounds_x + bounds_w * 0.5D);
			
			double x = fromScreenX(center_x);
			double y = fromScreenY(center_y);
			// The center of the rectangle is converted back to plot units, and the result labels
			// the box.
			this.boundsValue = solveVoltage(y, x);
			
			graphics.setColor(Color.red);
			graphics.drawRect((int) bounds_x, (int) bounds_y, (int) bounds_w, (int) bounds_h);
			graphics.drawString(formatValue(this.boundsValue), center_x - 18, center_y + 5);
		}
		
		int labelY = this.yMin + 10;
		
		if (this.editable) {
			graphics.setColor(getPresetColor(colorIndex5, colorButton5));
			// The 8 px hover box matches the ±4 px hit box of the handle.
			graphics.drawOval(dimensions[3] - 2, handleY[3] - 2, 4, 4);
			
			if (hoverRightHandle) {
				graphics.drawRect(dimensions[3] - 4, handleY[3] - 4, 8, 8);
			}
			
			// small steps around the quiescent point for the derivatives
			double vg = Math.abs(this.quiescentGridVoltage / this.muFactor);
			double gmScale = 2.0D * vg;
			double muScale = vg * 2.0D;
			
			double kipPlus = KIP(this.quiescentPlateVoltage, this.quiescentGridVoltage + vg);
			double kipMinus = KIP(this.quiescentPlateVoltage, this.quiescentGridVoltage - vg);
			// gm is the central difference of plate current over a grid span of 2 * vg.
			double gm = (kipPlus - kipMinus) / gmScale;
			
			kipPlus = KIP(this.quiescentPlateVoltage + vg, this.quiescentGridVoltage);
			kipMinus = KIP(this.quiescentPlateVoltage - vg, this.quiescentGridVoltage);
			// ra2 is the plate span 2 * vg divided by the resulting current change, and Mu is then
			// gm * ra2.
			double ra2 = muScale / (kipPlus - kipMinus);
			double gmra = gm * ra2;
			
			Color bg = Color.white;
			graphics.setColor(bg);
			graphics.fillRect(this.plotRight + 4, this.yMin, 232, 90);
			
			graphics.setColor(getPresetColor(option5Color, labelButton));
			graphics.drawString("Quiescent point:", this.plotRight + 4, labelY);
			labelY += 12;
			
			graphics.drawString("Vp: " + formatter.format(this.quiescentPlateVoltage) + "V" + "  Ip: " + formatter.format(baseOffset * 1000.0D) + "mA" + "  Vg: " + formatter.format(this.quiescentGridVoltage) + "V", this.plotRight + 4, labelY);
			labelY += 12;
			graphics.drawString("Mu: " + formatter.format(gmra) + " Gm: " + formatter.format(gm * 1000.0D) + " mA/V", this.plotRight + 4, labelY);
			labelY += 12;
			
			String rkText = "";
			// Rk is shown only for negative bias: it is the cathode resistor whose drop at Ip
			// gives that bias.
			if (this.quiescentGridVoltage < 0.0D) {
				rkText = "Rk: " + formatter.format(-this.quiescentGridVoltage / baseOffset) + " ohm";
			}
			
			graphics.drawString(rkText + " ra: " + formatter.format(ra2) + " ohm", this.plotRight + 4, labelY);
			labelY += 12;
			// Vc adds the drop across plateResistance at the quiescent current to the plate
			// voltage.
			graphics.drawString("Dissipation: " + formatter.format(this.quiescentPlateVoltage * baseOffset) + " W" + " Vc: " + formatter.format(this.quiescentPlateVoltage + this.plateResistance * baseOffset), this.plotRight + 4, labelY);
			labelY += 12;
			
			// Plate resistor in parallel with ra2. With 1400 ohm each the result is 700 ohm.
			String zoutText = formatter.format(1.0D / (1.0D / this.plateResistance + 1.0D / ra2));
			graphics.drawString("Zout: " + zoutText + " ohm, as Rp|ra", this.plotRight + 4, labelY);
			labelY += 12;
			
			if (this.labels) {
				graphics.setColor(getPresetColor(colorIndex5, colorButton5));
				graphics.drawOval(dimensions[0] - 2, handleY[0] - 2, 4, 4);
				
				if (hoverLeftHandle) {
					graphics.drawRect(dimensions[0] - 4, handleY[0] - 4, 8, 8);
				}
				
				graphics.drawOval(dimensions[6] - 2, handleY[6] - 2, 4, 4);
				
				if (hoverCornerHandle && !this.autoUpdate) {
					graphics.drawRect(dimensions[6] - 4, handleY[6] - 4, 8, 8);
				}
				
				graphics.setColor(bg);
				graphics.fillRect(this.plotRight + 4, labelY, 130, 100);
				graphics.setColor(getPresetColor(option5Color, labelButton));
				
				// Sample 0 is the low-voltage, high-current end and sample 6 the other end, so
				// both spans are positive.
				double vpp = plateVoltages[6] - plateVoltages[0];
				double ipp = currentSamples[0] - currentSamples[6];
				// 0.3535 is about 1 / (2 * sqrt 2), converting a sine's peak-to-peak value to rms.
				// For example, 100 Vpp gives 35.35 Vrms.
				double vrms = 0.3535D * vpp;
				double irms = 0.3535D * ipp;
				double pout = vrms * irms;
				
				labelY += 12;
				
				if (!this.autoUpdate) {
					graphics.drawString("Output into Load:", this.plotRight + 4, labelY);
					labelY += 12;
					graphics.drawString("Vin ampl, V: " + formatter.format(this.defaultMaxVoltage), this.plotRight + 4, labelY);
					labelY += 12;
					graphics.drawString("Vin rms,  V: " + formatter.format(0.707D * this.defaultMaxVoltage), this.plotRight + 4, labelY);
					labelY += 12;
					
					String vppStr = decimalFormat.format(vpp);
					graphics.drawString("Vout,pp,   V: " + vppStr, this.plotRight + 4, labelY);
					labelY += 12;
					
					String ippStr = decimalFormat.format(ipp * 1000.0D);
					graphics.drawString("Iout,pp   mA: " + ippStr, this.plotRight + 4, labelY);
					labelY += 12;
					
					String vrmsStr = decimalFormat.format(vrms);
					graphics.drawString("Vout,rms   V: " + vrmsStr, this.plotRight + 4, labelY);
					labelY += 12;
					
					String irmsStr = decimalFormat.format(irms * 1000.0D);
					graphics.drawString("Iout,rms  mA: " + irmsStr, this.plotRight + 4, labelY);
					labelY += 12;
					
					String poutStr = decimalFormat.format(pout);
					graphics.drawString("Pout, W       " + poutStr, this.plotRight + 4, labelY);
					labelY += 12;
					
					String dissipationStr = formatter.format(integrate(plateVoltages, currentSamples));
					graphics.drawString("Plate Dissipation = " + dissipationStr + " W", this.plotRight + 4, labelY);
					labelY += 12;
				} else {
					double voltageScale;
					double scale2;
					if (this.dualInputMode) {
						if (this.autoOn) {
							voltageScale = this.gridStart - this.quiescentGridVoltage;
						} else {
							voltageScale = this.defaultMaxVoltage;
						}
						
						if (this.autoOn) {
							scale2 = -(this.defaultGain * (this.gridStart - this.quiescentGridVoltage));
						} else {
							scale2 = -(this.defaultGain * this.defaultMaxVoltage);
						}
						
						int goodX;
						int goodY1;
						
						// badX carries the previous screenY2, goodX the previous x and goodY1 the
						// previous screenY1.
						int badX = goodX = goodY1 = 0;
						
						for (int idx = 0; idx < 19; ++idx) {
							double vpA = anchorX[idx];
							// The 19 points follow cosTable around the quiescent bias.
							double vgA = this.quiescentGridVoltage + voltageScale * cosTable[idx];
							double ipA = KIP(vpA, vgA);
							
							// The second tube is driven with the opposite sign, scaled by
							// defaultGain. Its plate voltage mirrors the first about the quiescent
							// value: with 300 V quiescent, 350 V on one plate gives 250 V on the
							// other.
							double vgB = this.quiescentGridVoltage + scale2 * cosTable[idx];
							double vpB = this.quiescentPlateVoltage + this.quiescentPlateVoltage - vpA;
							double ipB = KIP(vpB, vgB);
							
							chargeSamples[idx] = vpB;
							fluxSamples[idx] = ipB;
							
							int screenX = toScreenX(vpA);
							int screenY1 = toIndex(ipA);
							// The second tube's current is reflected about plotBottom so it draws
							// into the lower panel.
							int screenY2 = 2 * this.plotBottom - toIndex(ipB);
							// The x coordinate is reflected about the quiescent handle's x.
							int mirrorX = 2 * dimensions[3];
							
							if (screenY1 >= this.yMin) {
								if (idx == 0) {
									// The first on-screen point moves handle 6 and overrides the
									// position set earlier from plateVoltages.
									dimensions[6] = screenX;
									handleMaxX[6] = screenX + 4;
									handleMinX[6] = screenX - 4;
									handleY[6] = screenY1;
									handleMaxY[6] = screenY1 + 4;
									branchIndices[6] = screenY1 - 4;
								}
								
								if (idx == 0 || idx == 18) {
									graphics.drawOval(screenX - 2, screenY1 - 2, 4, 4);
									graphics.drawOval(screenX - 2, screenY2 - 2, 4, 4);
								} else if (idx == 9) {
									graphics.drawOval(mirrorX - screenX - 2, 2 * this.plotBottom - screenY1 - 2, 4, 4);
								}
							}
							
							if (screenY2 <= this.plotBottom + this.plotHeight && (idx == 0 || idx == 18)) {
								graphics.drawOval(screenX - 2, screenY2 - 2, 4, 4);
							}
							
							if (idx > 0 && goodY1 >= this.yMin) {
								graphics.drawLine(goodX, goodY1, screenX, screenY1);
							}
							
							if (idx > 0 && badX <= this.plotBottom + this.plotHeight) {
								graphics.drawLine(goodX, badX, screenX, screenY2);
							}
							
							goodX = screenX;
							goodY1 = screenY1;
							badX = screenY2;
						}
						
						if (hoverCornerHandle) {
							graphics.drawRect(toScreenX(anchorX[0]) - 4, toIndex(anchorY[0]) - 4, 8, 8);
						}
					} else {
						if (this.autoOn) {
							voltageScale = this.gridStart - this.quiescentGridVoltage;
						} else {
							voltageScale = this.defaultMaxVoltage;
						}
						
						int prevX = 0;
						int prevY = 0;
						
						for (int idx = 0; idx < 19; ++idx) {
							double vpA = anchorX[idx];
							double vgA = this.quiescentGridVoltage + voltageScale * cosTable[idx];
							double ipA = KIP(vpA, vgA);
							
							int screenX = toScreenX(vpA);
							int screenY = toIndex(ipA);
							int mirrorX = 2 * dimensions[3];
							
							if (screenY >= this.yMin) {
								if (idx == 0) {
									dimensions[6] = screenX;
									handleMaxX[6] = screenX + 4;
									handleMinX[6] = screenX - 4;
									handleY[6] = screenY;
									handleMaxY[6] = screenY + 4;
									branchIndices[6] = screenY - 4;
								}
								
								if (idx == 0 || idx == 18) {
									graphics.drawOval(screenX - 2, screenY - 2, 4, 4);
									graphics.drawOval(mirrorX - screenX - 2, 2 * this.plotBottom - screenY - 2, 4, 4);
								} else if (idx == 9) {
									graphics.drawOval(mirrorX - screenX - 2, 2 * this.plotBottom - screenY - 2, 4, 4);
								}
							}
							
							if (idx > 0 && prevY >= this.yMin) {
								graphics.drawLine(prevX, prevY, screenX, screenY);
								graphics.drawLine(mirrorX - prevX, 2 * this.plotBottom - prevY, mirrorX - screenX, 2 * this.plotBottom - screenY);
							}
							
							prevX = screenX;
							prevY = screenY;
						}
						
						if (hoverCornerHandle) {
							graphics.drawRect(toScreenX(anchorX[0]) - 4, toIndex(anchorY[0]) - 4, 8, 8);
						}
					}
					
					// The plate-to-plate load is four times plateResistance. For example, 1400 ohm
					// gives 5.6k.
					graphics.drawString("Push Pull load of " + decimalFormat.format(4.0D * this.plateResistance / 1000.0D) + "k plate-to-plate", this.plotRight + 4, labelY);
					labelY += 12;
					
					if (!this.dualInputMode) {
						graphics.drawString("Driven with Vin = " + formatter.format(this.defaultMaxVoltage) + " Vampl (" + formatter.format(0.707D * this.defaultMaxVoltage) + "Vrms)", this.plotRight + 4, labelY);
						labelY += 12;
						graphics.drawString("Results in:", this.plotRight + 4, labelY);
						labelY += 12;
					} else {
						graphics.drawString("Vin1 = " + formatter.format(this.defaultMaxVoltage) + " Vampl (" + formatter.format(0.707D * this.defaultMaxVoltage) + "Vrms)", this.plotRight + 4, labelY);
						labelY += 12;
						graphics.drawString("Vin2 = " + formatter.format(this.defaultGain * this.defaultMaxVoltage) + " Vampl (" + formatter.format(this.defaultGain * 0.707D * this.defaultMaxVoltage) + "Vrms)", this.plotRight + 4, labelY);
						labelY += 12;
					}
					
					String powerStr = formatter.format(averageProduct(anchorX, anchorY));
					String power2Str = powerStr;
					
					if (this.dualInputMode) {
						power2Str = formatter.format(averageProduct(chargeSamples, fluxSamples));
					}
					
					graphics.drawString("Dissipation for each plate = " + powerStr + " W, " + power2Str + " W", this.plotRight + 4, labelY);
					labelY += 12;
					
					String voutStr = decimalFormat.format(vpp) + " Vpk-pk (" + decimalFormat.format(vrms) + " Vrms)";
					graphics.drawString("Vout = " + voutStr, this.plotRight + 4, labelY);
					labelY += 12;
					
					String ioutStr = decimalFormat.format(ipp * 1000.0D) + " mA pk-pk (" + decimalFormat.format(irms) + "rms)";
					graphics.drawString("Iout = " + ioutStr, this.plotRight + 4, labelY);
					labelY += 12;
					
					String poutStr = decimalFormat.format(pout);
					graphics.drawString("Pout, W       " + poutStr, this.plotRight + 4, labelY);
					labelY += 12;
				}
				
				graphics.setColor(bg);
				graphics.fillRect(this.plotRight + 4, labelY - 12, 78, 76);
				graphics.setColor(getPresetColor(option5Color, labelButton));
				
				// When hPlotEnabled is set the coefficients are not recomputed here, so the THD
				// and H2 to H5 lines show whatever those fields last held.
				if (!this.hPlotEnabled) {
					computeCoefficients(currentSamples);
				}
				
				labelY += 12;
				graphics.drawString("THD " + decimalFormat.format(absoluteZero) + " %", this.plotRight + 4, labelY);
				labelY += 12;
				graphics.drawString("H2 " + decimalFormat.format(coefA) + " %", this.plotRight + 14, labelY);
				labelY += 12;
				graphics.drawString("H3 " + decimalFormat.format(coefB) + " %", this.plotRight + 14, labelY);
				labelY += 12;
				graphics.drawString("H4 " + decimalFormat.format(coefC) + " %", this.plotRight + 14, labelY);
				labelY += 12;
				graphics.drawString("H5 " + decimalFormat.format(boltzmannRatio) + " %", this.plotRight + 14, labelY);
			}
			
			if (this.autoUpdate) {
				graphics.setColor(getPresetColor(colorIndex, colorSelector));
				graphics.drawLine(this.xMin, this.plotBottom, this.xMin, this.plotBottom + this.plotHeight);
				graphics.drawLine(this.xMin, this.plotBottom + this.plotHeight, this.plotRight, this.plotBottom + this.plotHeight);
				graphics.drawLine(this.plotRight, this.plotBottom + this.plotHeight, this.plotRight, this.plotBottom);
				graphics.setColor(getPresetColor(colorIndex5, colorButton5));
				
				double dir = this.quiescentPlateVoltage / this.plateResistance;
				double tg = this.ampStep;
				
				// ampStep bounds the current axis. When Vq / Rp fits within it, the load line runs
				// edge to edge from +dir to -dir. Otherwise it meets the top and bottom edges at
				// Vq ∓ ampStep * Rp, which is ±350 V for 0.25 A and 1400 ohm.
				if (dir <= tg) {
					graphics.drawLine(this.xMin, toIndex(dir), this.plotRight, toIndex(-dir));
				} else {
					graphics.drawLine(toScreenX(this.quiescentPlateVoltage - tg * this.plateResistance), this.yMin, toScreenX(this.quiescentPlateVoltage + tg * this.plateResistance), this.plotBottom + this.plotHeight);
				}
			}
		}
		
		int textX = this.xMin;
		int textYBase = this.plotBottom + 36;
		
		if (this.editable && this.autoUpdate) {
			// In push-pull mode the text row moves below the lower panel.
			textYBase += this.plotHeight - 14;
		}
		
		graphics.setColor(getPresetColor(option5Color, labelButton));
		
		if (built2) {
			graphics.drawString("Drag&Drop/Ctrl-v: paste BG image. Drag: move it. r,l: rotate it .3deg. Ctrl-r,Ctrl-l: rotate +-90deg.", textX, textYBase);
		} else if (!blendEnabled || blendMode != 2) {
			graphics.drawString("mouse pos Vp: " + formatter.format(currentValue), textX, textYBase);
			textX += 140;
			graphics.drawString(" Ip: " + formatter.format(mouseCurrent * 1000.0D), textX, textYBase);
			textX += 72;
			graphics.drawString(" Vg: " + formatter.format(initialValue), textX, textYBase);
			textX += 72;
			graphics.drawString(" Mu: " + formatter.format(gain2), textX, textYBase);
			textX += 72;
			graphics.drawString(" Gm: " + formatter.format(finalValue * 1000.0D), textX, textYBase);
			textX += 72;
			
			// Above 1000 ohm ra is shown in k, with the coarser format used above 10k.
			if (currentValue2 > 10000.0D) {
				graphics.drawString(" ra: " + formatter.format(currentValue2 / 1000.0D) + "k", textX, textYBase);
				textX += 72;
			} else if (currentValue2 > 1000.0D) {
				graphics.drawString(" ra: " + decimalFormat.format(currentValue2 / 1000.0D) + "k", textX, textYBase);
				textX += 72;
			} else {
				graphics.drawString(" ra: " + formatter.format(currentValue2), textX, textYBase);
				textX += 72;
			}
			
			// 62832 is 2π times 10 kHz, and the capacitance is Cgk plus the Miller term Mu * Cgp.
			// With 3 pF, Mu 10 and 1.4 pF that gives 17 pF, shown as about 936k.
			graphics.drawString(" Zin       : " + formatValue(1.0D / (62832.0D * (this.cathodeGridCap + gain2 * this.cgpValue) * 1000.0D)) + "k", textX, textYBase);
			graphics.setFont(this.smallFont);
			graphics.drawString("10khz", textX + 22, textYBase + 5);
			graphics.setFont(this.labelFont);
		} else {
			graphics.drawString("no mouse pos data in Blend mode yet", textX, textYBase);
		}
		
	}
	
}
