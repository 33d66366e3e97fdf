package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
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
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class PaintKIP	extends Applet
	implements ActionListener, AdjustmentListener, ComponentListener,
			ItemListener, KeyListener, MouseListener, MouseMotionListener,
			MouseWheelListener, WindowListener, Cloneable
{
	public static Color backgroundColor = new Color(220, 220, 230);
	private static String delimiters = " :=;|/{}+*\n\t";

	private static PaintKIP[] instances;

	private int plotHeight;

	private int plotRight;
	private int plotBottom;

	private static double defaultVoltage = 300.0;
	private static double baseOffset;

	public static final Border lineBorder;
	public static boolean showGrid;

	private static Color accentColor;

	private Font labelFont;
	private Font smallFont;
	private static Cursor dragCursor2;
	private static Cursor moveCursor2;

	private static double[] anchorX;
	private static double[] currentSamples2;

	private static double[] plateVoltages;
	private static double[] currentSamples;

	private static double[] anchorY;

	private static JLabel distortionLabel;
	private static JLabel iprLabel;

	public double quiescentPlateVoltage = 300.0;

	public double quiescentGridVoltage = -20.0;

	public double resistanceRs = 1400.0;
	public double maxInputVoltageVp = 30.0;
	public double thermionicCurrentIgb = 20.0;
	public double wResistance = 12.0;
	public double plateConductanceFactor = 10.0;

public static int colorMode;

public static JButton gridColorButton;

public boolean autoUpdate = false;

private boolean dualInputMode = false;
private boolean dashOn = false;

public double maxPlateVoltage = 750.0;

public double gridStart = 0.0;

private static double absoluteZero;
private static double boltzmannRatio;

public static JTextField distortionField;

private static double coefA;
private static double coefB;
private static double coefC;

	private static double[] cosTable;

	private double[][] jacobianMatrix;

	/**
	 * The weights are symmetric and add up to 1.0 (2 × 0.499999), so integrate returns a weighted
	 * mean, not a sum.
	 */
	private double[] gaussWeights = {0.26772, 0.124106, 0.108173, 0.108173, 0.124106, 0.26772};

	public final double setDistortion(double dist)
	{
		this.gridStart = dist;
		if (distortionField != null)
		{
			// The white background clears any highlight left on the field. When no field exists,
			// only the value is stored.
			distortionField.setText(formatValue(this.gridStart));
			distortionField.setBackground(Color.white);
		}
		return this.gridStart;
	}

	// Second to fifth harmonic levels from seven samples of the output
	private static void computeCoefficients(double[] samples)
	{
		// Uses samples[0..6], so the array needs at least seven entries. If this denominator is
		// zero, all four levels become infinite or NaN.
		double d = 167.0 * samples[0] + 252.0 * samples[1] - 45.0 * samples[2] + 45.0 * samples[4] - 253.0 * samples[5] - 167.0 * samples[6];

		// Even harmonics weight the samples symmetrically about samples[3], and odd ones
		// antisymmetrically, so only coefA and coefC read the centre sample.
		coefA = 25.0 * (559.0 * samples[0] + 486.0 * samples[1] - 1215.0 * samples[2] + 340.0 * samples[3] - 1215.0 * samples[4] + 486.0 * samples[5] + 559.0 * samples[6]) / d;
		coefB = 250.0 * (45.0 * samples[0] - 36.0 * samples[1] - 63.0 * samples[2] + 63.0 * samples[4] + 36.0 * samples[5] - 45.0 * samples[6]) / d;
		coefC = 450.0 * (17.0 * samples[0] - 42.0 * samples[1] + 15.0 * samples[2] + 20.0 * samples[3] + 15.0 * samples[4] - 42.0 * samples[5] + 17.0 * samples[6]) / d;
		absoluteZero = 4050.0 * (samples[0] - 4.0 * samples[1] + 5.0 * samples[2] - 5.0 * samples[4] + 4.0 * samples[5] - samples[6]) / d;

		// Only magnitudes are plotted, so each level's sign is dropped.
		if (coefA < 0.0)
			coefA = Math.abs(coefA);
		if (coefB < 0.0)
			coefB = Math.abs(coefB);
		if (coefC < 0.0)
			coefC = Math.abs(coefC);
		if (absoluteZero < 0.0)
		{
			absoluteZero = Math.abs(absoluteZero);
		}
		// sqrt(0.0001 * s) / 0.01 reduces to sqrt(s), the root-sum-square of the four levels. For
		// example, levels 3, 4, 0 and 0 give 5.
		boltzmannRatio = Math.sqrt(0.0001 * (coefA * coefA + 
			coefB * coefB + coefC * coefC + absoluteZero * absoluteZero)) / 0.01;
	}

	// Walks along the load line for each grid voltage and interpolates where it meets the tube curve
	private void fillCurveSamples(double gridV1, double gridV2)
	{
		PaintKIP inst = this;

		if (inst.autoUpdate)
		{
			if (!inst.dualInputMode)
			{
				plateVoltages[3] = anchorX[9] = inst.quiescentPlateVoltage;
				currentSamples[3] = 0.0;

				anchorY[9] = inst.kneeCurrent(inst.quiescentPlateVoltage, inst.quiescentGridVoltage);
				currentSamples2[9] = inst.quiescentGridVoltage;

				// With a swing of 40, halfSwing is 20 and, with plateConductanceFactor 10, step is
				// 0.4 V.
				double halfSwing = Math.abs(gridV2 - gridV1) / 2.0;
				double step = inst.plateConductanceFactor * Math.abs(gridV2 - gridV1) / 1000.0;

				// plateV is not reset for each l, so each search starts from the previous crossing
				// and keeps walking in the same direction.
				double plateV = inst.quiescentPlateVoltage;
				for (int l = 8; l >= 0; l--)
				{
					double gridV = inst.quiescentGridVoltage + halfSwing * cosTable[l];
					double prevPlateV = plateV;
					double prevCurrent = 0.0;
					double prevLoadCurrent = 0.0;
					// The walk stops once plateV reaches ten times maxPlateVoltage, which is 7500
					// V with the defaults.
					while (plateV < inst.maxPlateVoltage * 10.0)
					{
						double current = inst.plateCurrentAt(plateV, gridV, inst.quiescentPlateVoltage, inst.quiescentGridVoltage);
						double loadCurrent = (inst.quiescentPlateVoltage - plateV) / inst.resistanceRs;

						if (loadCurrent == current)
						{
							anchorX[l] = plateV;
							anchorY[l] = inst.kneeCurrent(plateV, gridV);
							currentSamples2[l] = gridV;

							// The high half is mirrored about the quiescent point, not searched.
							// With Vq = 300 and a crossing at 250, the mirror is at 350 and its
							// current is negated.
							anchorX[(18 - l)] = inst.quiescentPlateVoltage + (inst.quiescentPlateVoltage - plateV);
							double mirrorGridV = inst.quiescentGridVoltage + halfSwing * cosTable[(18 - l)];
							currentSamples2[(18 - l)] = mirrorGridV;
							anchorY[(18 - l)] = inst.kneeCurrent(anchorX[(18 - l)], mirrorGridV);
							if (l % 3 == 0)
							{
								plateVoltages[(l / 3)] = plateV;
								plateVoltages[(6 - l / 3)] = inst.quiescentPlateVoltage + (inst.quiescentPlateVoltage - plateV);
								currentSamples[(l / 3)] = current;
								currentSamples[(6 - l / 3)] = -current;
							}
							break;
						}

						// Keep stepping down while the load line is at or below the curve. The
						// first step where it rises above brackets the crossing.
						if (!(loadCurrent > current))
						{
							prevPlateV = plateV;
							prevCurrent = current;
							prevLoadCurrent = loadCurrent;
							plateV -= step;
							continue;
						}

						// linear interpolation between the previous and the current step
						double overshoot = loadCurrent - current;
						double undershoot = prevCurrent - prevLoadCurrent;
						// The crossing lies undershoot / (overshoot + undershoot) of a step back
						// from prevPlateV.
						double crossV = prevPlateV - step * (undershoot / (overshoot + undershoot));
						double crossCurrent = inst.plateCurrentAt(crossV, gridV, inst.quiescentPlateVoltage, inst.quiescentGridVoltage);
						anchorX[l] = crossV;
						anchorY[l] = inst.kneeCurrent(crossV, gridV);
						double mirrorGridV = inst.quiescentGridVoltage + halfSwing * cosTable[(18 - l)];
						currentSamples2[(18 - l)] = mirrorGridV;
						anchorX[(18 - l)] = inst.quiescentPlateVoltage + (inst.quiescentPlateVoltage - crossV);
						anchorY[(18 - l)] = inst.kneeCurrent(anchorX[(18 - l)], mirrorGridV);
						if (l % 3 == 0)
						{
							plateVoltages[(l / 3)] = crossV;
							plateVoltages[(6 - l / 3)] = inst.quiescentPlateVoltage + (inst.quiescentPlateVoltage - crossV);
							currentSamples[(l / 3)] = crossCurrent;
							currentSamples[(6 - l / 3)] = -crossCurrent;
						}
						break;
					}
				}
			}
			else
			{
				// Dual-input mode searches both halves. Indices 10..18 walk upward and 0..8 walk
				// downward, so nothing is mirrored and no currents are negated.
				plateVoltages[3] = anchorX[9] = inst.quiescentPlateVoltage;
				currentSamples[3] = 0.0;

				anchorY[9] = inst.kneeCurrent(inst.quiescentPlateVoltage, inst.quiescentGridVoltage);
				currentSamples2[9] = inst.quiescentGridVoltage;

				double halfSwing = Math.abs(gridV2 - gridV1) / 2.0;
				double step = inst.plateConductanceFactor * Math.abs(gridV2 - gridV1) / 1000.0;

				double plateV = inst.quiescentPlateVoltage;
				// Anchor index 9 was set above, so the upward search starts at 10.
				for (int l = 10; l < 19; l++)
				{
					double gridV = inst.quiescentGridVoltage + halfSwing * cosTable[l];
					double prevPlateV = plateV;
					double prevCurrent = 0.0;
					double prevLoadCurrent = 0.0;

					while (plateV < inst.maxPlateVoltage * 10.0)
					{
						double current = inst.plateCurrentAt(plateV, gridV, inst.quiescentPlateVoltage, inst.quiescentGridVoltage);
						double loadCurrent = (inst.quiescentPlateVoltage - plateV) / inst.resistanceRs;

						if (loadCurrent == current)
						{
							anchorX[l] = plateV;
							anchorY[l] = inst.kneeCurrent(plateV, gridV);
							currentSamples2[l] = gridV;
							if (l % 3 == 0)
							{
								plateVoltages[(l / 3)] = plateV;
								currentSamples[(l / 3)] = current;
							}
							break;
						}

						// Here the walk goes up while the load line is at or above the curve,
						// which is the reverse of the downward searches.
						if (!(loadCurrent < current))
						{
							prevPlateV = plateV;
							prevCurrent = current;
							prevLoadCurrent = loadCurrent;
							plateV += step;
							continue;
						}

						double overshoot = current - loadCurrent;
						double undershoot = prevLoadCurrent - prevCurrent;
						double crossV = prevPlateV + step * (undershoot / (overshoot + undershoot));
						double crossCurrent = inst.plateCurrentAt(crossV, gridV, inst.quiescentPlateVoltage, inst.quiescentGridVoltage);
						anchorX[l] = crossV;
						anchorY[l] = inst.kneeCurrent(crossV, gridV);
						currentSamples2[l] = gridV;
						if (l % 3 == 0)
						{
							plateVoltages[(l / 3)] = crossV;
							currentSamples[(l / 3)] = crossCurrent;
						}
						break;
					}
				}

				plateV = inst.quiescentPlateVoltage;
				for (int l = 8; l >= 0; l--)
				{
					double gridV = inst.quiescentGridVoltage + halfSwing * cosTable[l];
					double prevPlateV = plateV;
					double prevCurrent = 0.0;
					double prevLoadCurrent = 0.0;

					while (plateV < inst.maxPlateVoltage * 10.0)
					{
						double current = inst.plateCurrentAt(plateV, gridV, inst.quiescentPlateVoltage, inst.quiescentGridVoltage);
						double loadCurrent = (inst.quiescentPlateVoltage - plateV) / inst.resistanceRs;

						if (loadCurrent == current)
						{
							anchorX[l] = plateV;
							anchorY[l] = inst.kneeCurrent(plateV, gridV);
							currentSamples2[l] = gridV;
							if (l % 3 == 0)
							{
								plateVoltages[(l / 3)] = plateV;
								currentSamples[(l / 3)] = current;
							}
							break;
						}

						if (!(loadCurrent > current))
						{
							prevPlateV = plateV;
							prevCurrent = current;
							prevLoadCurrent = loadCurrent;
							plateV -= step;
							continue;
						}

						double overshoot = loadCurrent - current;
						double undershoot = prevCurrent - prevLoadCurrent;
						double crossV = prevPlateV - step * (undershoot / (overshoot + undershoot));
						double crossCurrent = inst.plateCurrentAt(crossV, gridV, inst.quiescentPlateVoltage, inst.quiescentGridVoltage);
						anchorX[l] = crossV;
						anchorY[l] = inst.kneeCurrent(crossV, gridV);
						currentSamples2[l] = gridV;
						if (l % 3 == 0)
						{
							plateVoltages[(l / 3)] = crossV;
							currentSamples[(l / 3)] = crossCurrent;
						}
						break;
					}
				}
			}
		}
		else
		{
			plateVoltages[3] = inst.quiescentPlateVoltage;
			currentSamples[3] = baseOffset;

			// This branch only fills the seven samples, one grid step apart. With a span of 60,
			// gridStep is 10 and, with factor 10, step is 60 * 10 / 300 = 2 V.
			double gridStep = (gridV2 - gridV1) / 6.0;
			double step = inst.plateConductanceFactor * Math.abs(gridV2 - gridV1) / defaultVoltage;

			double gridV = inst.quiescentGridVoltage + gridStep;
			double plateV = inst.quiescentPlateVoltage;
			for (int l = 4; l < 7; l++)
			{
				double prevPlateV = plateV;
				double prevCurrent = 0.0;
				double prevLoadCurrent = 0.0;
				while (plateV < inst.maxPlateVoltage * 10.0)
				{
					double current = inst.kneeCurrent(plateV, gridV);
					// The load line is shifted by baseOffset here, matching currentSamples[3].
					double loadCurrent = baseOffset + (inst.quiescentPlateVoltage - plateV) / inst.resistanceRs;

					if (loadCurrent == current)
					{
						plateVoltages[l] = plateV;
						currentSamples[l] = current;
						break;
					}

					if (!(loadCurrent < current))
					{
						prevPlateV = plateV;
						prevCurrent = current;
						prevLoadCurrent = loadCurrent;
						plateV += step;
						continue;
					}

					double overshoot = current - loadCurrent;
					double undershoot = prevLoadCurrent - prevCurrent;
					double crossV = prevPlateV + step * (undershoot / (overshoot + undershoot));
					double crossCurrent = inst.kneeCurrent(crossV, gridV);
					plateVoltages[l] = crossV;
					currentSamples[l] = crossCurrent;
					break;
				}

				gridV += gridStep;
			}

			// The low side starts one step below quiescent and fills indices 2 down to 0.
			gridV = inst.quiescentGridVoltage - gridStep;
			plateV = inst.quiescentPlateVoltage;
			for (int l = 2; l >= 0; l--)
			{
				double prevPlateV = plateV;
				double prevCurrent = 0.0;
				double prevLoadCurrent = 0.0;
				while (plateV < inst.maxPlateVoltage * 10.0)
				{
					double current = inst.kneeCurrent(plateV, gridV);
					double loadCurrent = baseOffset + (inst.quiescentPlateVoltage - plateV) / inst.resistanceRs;

					if (loadCurrent == current)
					{
						plateVoltages[l] = plateV;
						currentSamples[l] = current;
						break;
					}

					if (!(loadCurrent > current))
					{
						prevPlateV = plateV;
						prevCurrent = current;
						prevLoadCurrent = loadCurrent;
						plateV -= step;
						continue;
					}

					double overshoot = loadCurrent - current;
					double undershoot = prevCurrent - prevLoadCurrent;
					double crossV = prevPlateV - step * (undershoot / (overshoot + undershoot));
					double crossCurrent = inst.kneeCurrent(crossV, gridV);
					plateVoltages[l] = crossV;
					currentSamples[l] = crossCurrent;
					break;
				}

				gridV -= gridStep;
			}
		}
	}

	private void paintGraph(Graphics g)
	{
		Color c = getPresetColor(colorMode, gridColorButton);
		Color lc = getLighterPresetColor(colorMode, gridColorButton);

		// In autoUpdate mode the graph is drawn plotHeight lower.
		int bottom = this.plotBottom;

		if (this.autoUpdate)
		{
			bottom += this.plotHeight;
		}

		int left = this.plotRight + 4;
		// The plot is 168 px tall, seven decade bands of 24 px, which matches the seven axis
		// labels.
		int top = bottom - 168;

		g.setColor(Color.white);
		int graphLeft = left + 30;
		g.fillRect(left, top - 3, 150, 170);

		if (showGrid)
		{
			g.setColor(c);
			// Vertical lines every 24 px across the 120 px width mark .2 to .8 of Vin.
			int labelX = graphLeft + 24 - 5;
			for (int tick = 2; tick < 10; tick += 2)
			{
				g.drawString(new StringBuilder(".").append(tick).toString(), labelX, bottom + 16);
				labelX += 24;
			}

			g.setColor(lc);

			for (int lineX = graphLeft + 24; lineX < graphLeft + 120; lineX += 24)
			{
				g.drawLine(lineX, top, lineX, bottom);
			}

			int graphRight = graphLeft + 120;
			for (int lineY = 24; lineY < 168; lineY += 24)
			{
				g.drawLine(graphLeft, top + lineY, graphRight, top + lineY);
			}
		}

		int textY = top + 5;
		int textX = left + 2;

		g.setColor(c);
		g.drawString("Distortion %", textX, top - 10);

		g.drawString("100", textX, textY);
		textY += 24;

		g.drawString("  10", textX, textY);
		textY += 24;

		g.drawString("   1", textX, textY);
		textY += 24;

		g.drawString(" 0.1", textX, textY);
		textY += 24;

		g.drawString("0.01", textX, textY);
		textY += 24;

		g.drawString("10", textX, textY);
		textY += 24;

		g.drawString("10", textX, textY);

		// The -3 and -4 exponents are drawn small above the last two "10" labels. The label font
		// must be restored afterwards for the axis captions.
		g.setFont(smallFont);
		g.drawString("-3", textX + 17, textY - 24 - 6);
		g.drawString("-4", textX + 17, textY - 6);
		g.setFont(labelFont);

		g.drawString("0", graphLeft, bottom + 16);
		g.drawString("Vin", graphLeft + 120 - 8, bottom + 16);

		int frameLeft = left + 30;
		g.drawRect(frameLeft, top, 120, 168);

		int legendX = left + 120 - 56;

		g.setColor(Color.red);
		legendX += 18;
		g.drawString("H2", legendX, top - 10);

		g.setColor(Color.blue);
		legendX += 18;
		g.drawString("H3", legendX, top - 10);

		g.setColor(accentColor);
		legendX += 18;
		g.drawString("H4", legendX, top - 10);

		g.setColor(Color.black);
		legendX += 18;
		g.drawString("H5", legendX, top - 10);

		int x1;
		// The ten rows of jacobianMatrix give nine segments 12 px apart, starting 12 px in and
		// ending at the right frame edge, frameLeft + 120.
		int x0 = x1 = frameLeft + 12;
		x1 += 12;

		computeCoefficients(this.jacobianMatrix[0]);

		// Heights are 24 px per unit of clampedLog10, the spacing between decade labels.
		double d2 = 24.0 * clampedLog10(coefA);
		double d3 = 24.0 * clampedLog10(coefB);
		double d4 = 24.0 * clampedLog10(coefC);
		double d5 = 24.0 * clampedLog10(absoluteZero);

		double prevH2 = d2;
		double prevH3 = d3;
		double prevH4 = d4;
		double prevH5 = d5;

		for (int idx = 1; idx < 10; ++idx)
		{
			// computeCoefficients writes into static fields, so each row must be read out before
			// the next call.
			computeCoefficients(this.jacobianMatrix[idx]);

			double h2 = 24.0 * clampedLog10(coefA);
			double h3 = 24.0 * clampedLog10(coefB);
			double h4 = 24.0 * clampedLog10(coefC);
			double h5 = 24.0 * clampedLog10(absoluteZero);

			// H5 is drawn first and H2 last, so H2 stays on top where lines overlap.
			g.setColor(Color.black);
			g.drawLine(x0, top - (int)prevH5, x1, top - (int)h5);

			g.setColor(accentColor);
			g.drawLine(x0, top - (int)prevH4, x1, top - (int)h4);

			g.setColor(Color.blue);
			g.drawLine(x0, top - (int)prevH3, x1, top - (int)h3);

			g.setColor(Color.red);
			g.drawLine(x0, top - (int)prevH2, x1, top - (int)h2);

			x0 = x1;
			x1 += 12;

			prevH2 = h2;
			prevH3 = h3;
			prevH4 = h4;
			prevH5 = h5;
		}
	}

	/**
	 * Averages the six midpoints of seven-point arrays using gaussWeights. Both arrays need at
	 * least seven entries.
	 */
	private double integrate(double[] x, double[] t)
	{
		double s = 0.0;
		int idx0 = 0;
		int idx1 = 1;
		for (int i = 0; i < 6; ++i, ++idx0, ++idx1)
		{
			double avgX = (x[idx0] + x[idx1]) / 2.0;
			double avgT = (t[idx0] + t[idx1]) / 2.0;
			s += this.gaussWeights[i] * avgX * avgT;
		}
		return s;
	}

	/**
	 * Mean of the 18 interval midpoint products over 19-point arrays. Both arrays need at least 19
	 * entries.
	 */
	private static double averageProduct(double[] x, double[] y)
	{
		double p = 0.0;
		int idx0 = 0;
		int idx1 = 1;
		for (int i = 0; i < 18; ++i, ++idx0, ++idx1)
		{
			double avgX = (x[idx0] + x[idx1]) / 2.0;
			double avgY = (y[idx0] + y[idx1]) / 2.0;
			p += avgX * avgY;
		}
		return p / 18.0;
	}

	private double computeResistance(double v1)
	{
		// dashOn switches to a form shifted by maxInputVoltageVp and scaled by tanh(v1 /
		// thermionicCurrentIgb). Otherwise it is plain atan(v1 / wResistance).
		if (this.dashOn)
		{
			return Math.atan((v1 + this.maxInputVoltageVp) / this.wResistance) *
				Math.tanh(v1 / this.thermionicCurrentIgb);
		}

		return Math.atan(v1 / this.wResistance);
	}

	public static void refresh(PaintKIP paintKIP)
	{
		paintKIP.repaint();
	}

	public static void adjustScrollBar(PaintKIP paintKIP, JScrollBar sl, int val)
	{
		paintKIP.adjustFromScroll(sl, val);
	}
}
