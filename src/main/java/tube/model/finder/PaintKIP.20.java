package tube.model.finder;

import java.applet.Applet;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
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

public class PaintKIP extends Applet
   implements ActionListener, AdjustmentListener, ComponentListener, ItemListener, KeyListener, MouseListener,
   MouseMotionListener, MouseWheelListener, WindowListener, Cloneable {
   /**
    * In blend mode 2 the netlist reads entries 0 and 1 as the two models to interpolate between.
    */
   private static PaintKIP[] instances;
   public static boolean blendEnabled = false;
   public static int blendMode = 0;
   private static String delimiters = " :=;|/{}+*\n\t";
   private static String lastText;
   private JButton noButton = new JButton("No");
   private static Clipboard clipboard;
   private String tubeName;
   private static String cachedText = null;
   private static int defaultWidth = 740;
   private int xSize;
   private int plotHeight;
   private int xMin;
   private int yMin;
   private int plotRight;
   private int plotBottom;
   private static DecimalFormat formatter2;
   private static boolean showAxes;
   private static boolean cursorsActive;
   private Rectangle plotBounds;
   private double boundsValue;
   private static JButton modelButton;
   private static JButton helpButton;
   private static Cursor waitCursor;
   private static Cursor bottomSideCursor;
   public double screenVoltage = 300.0D;
   public double defaultThreshold = 0.43D;
   public double defaultGain = 1.0D;
   public double igc = 8.0D;
   public double igb = 0.3D;
   public double iga = 0.001D;
   private static JLabel harmonicLabel;
   public double defaultOffset = -0.6D;
   public double quiescentPlateVoltage = 300.0D;
   public double quiescentGridVoltage = -20.0D;
   public double defaultMaxVoltage = 20.0D;
   public double plateResistance = 1400.0D;
   public double maxDissipation = 25.0D;
   public double defaultLambda = 0.5D;
   public double defaultBandwidth = 2.0D;
   public double defaultQuality = 2.0D;
   public double alphaValue = 2.0D;
   public double betaValue = 0.001D;
   public double angle = 2.57D;
   public double atanScale = 12.0D;
   public double defaultMinStep = 3.0E-4D;
   public double defaultMinTime = 2.0E-6D;
   public double defaultMaxIterations = 4200.0D;
   public double defaultCutoff = 2000.0D;
   public double exponent = 1.4D;
   public double contactPotential = 0.2D;
   public double bottomSize = 12.0D;
   public double decay = 18.77D;
   public double capacity = 2200.0D;
   public double muFactor = 10.0D;
   private boolean dashOn = false;
   public double filamentResistance = 10.0D;
   public double maxPlateVoltage = 750.0D;
   public int vgCount = 9;
   public double gridStep = 5.0D;
   public double gridStart = 0.0D;

   /**
    * Builds the SPICE subcircuit text for the composite DHP model from this applet's fields. When
    * blendEnabled is set and blendMode is 2, it also overwrites seven of this object's fields
    * before they are written into the header. instances must then hold at least two entries.
    */
   private String compositeDhpNetlist() {
      String tail = " \n*----------------------------------------------------------------------------------\nRFIL_LEFT    K1  31 {RFIL/4}\nRFIL_RIGHT   K2  41 {RFIL/4}\nRFIL_MIDDLE1 31 34 {RFIL/4}\nRFIL_MIDDLE2 34 41 {RFIL/4}\nE11 32 0 VALUE={V(G2,31)/KP*LOG(1+EXP((P/MU+(VCT+V(G,31))/SQRT(KVB+V(G2,31)*V(G2,31)))*KP))} \nE12 42 0 VALUE={V(G2,41)/KP*LOG(1+EXP((P/MU+(VCT+V(G,41))/SQRT(KVB+V(G2,41)*V(G2,41)))*KP))} \nRE11 32 0 1G \nRE12 42 0 1G \nG11 P 31 VALUE={(PWR(V(32),EX)+PWRS(V(32),EX))/(2*KG1)*ATAN(V(P,31)/KNEE)}\nG12 P 41 VALUE={(PWR(V(42),EX)+PWRS(V(42),EX))/(2*KG1)*ATAN(V(P,41)/KNEE)}\n* Ivan Sidorov screen current, see audioXpress 2/2011\n* todo: add dummy nodes as in IHP\nG21 G2 31 VALUE={(PWR(V(32),EX)+PWRS(V(32),EX))/(2*KG2)*(KVC-ATAN(V(P,31)/KNEE))}\nG22 G2 41 VALUE={(PWR(V(42),EX)+PWRS(V(42),EX))/(2*KG2)*(KVC-ATAN(V(P,41)/KNEE))}\nRCP1 P 34 1G \nC1 G 34 {CCG} ; CATHODE-GRID \nC2 G P {CGP} ; GRID=PLATE \nC3 P 34 {CCP} ; CATHODE-PLATE \nRE2 G 0 1G\nEGC1 81 0 VALUE={V(G,31)-VGOFF} ; POSITIVE GRID THRESHOLD\nGG1 G 31 VALUE={0.5*(IGA+IGB/(IGC+V(P,31)))*(MU/KG1)*(PWR(V(81),IGEX)+PWRS(V(81),IGEX))}\nEGC2 82 0 VALUE={V(G,41)-VGOFF} ; POSITIVE GRID THRESHOLD\nGG2 G 41 VALUE={0.5*(IGA+IGB/(IGC+V(P,41)))*(MU/KG1)*(PWR(V(82),IGEX)+PWRS(V(82),IGEX))}\n.ENDS \n*$\n\n";
      PaintKIP target = this;
      if(blendEnabled && blendMode == 2) {
         // Blend two fitted models: each parameter becomes linear in the grid voltage V(2,3)
         PaintKIP first = instances[0];
         PaintKIP second = instances[1];
         double firstGrid = first.plotBounds != null?first.boundsValue:first.gridStart;
         // With no plotBounds, the second model's grid voltage is taken at the far end of its
         // curve family. With the defaults this is 0 - 5*9 = -45.
         double secondGrid = second.plotBounds != null?second.boundsValue:second.gridStart - second.gridStep * (double)second.vgCount;
         // Fits each parameter as a straight line in grid voltage through the two models. For
         // example, with MU 10 at 0 V and 20 at -45 V, slope = 10/-45 = -0.222 and the intercept
         // is 10. Equal grid voltages divide by zero and give an infinite or NaN slope rather than
         // an exception.
         double slope = (second.muFactor - first.muFactor) / (secondGrid - firstGrid);
         // The intercept is stored even when the slope turns out negligible, so the header always
         // shows the intercept value.
         target.muFactor = first.muFactor - slope * firstGrid;
         // Slopes within 1e-4 of zero leave the netlist text unchanged.
         boolean negligible = slope > -1.0E-4D && slope < 1.0E-4D;
         // A "+" is written only when the slope is not negative.
         String replacement = "$1(MU" + (slope < 0.0D?"":"+") + formatValue(slope) + "*V(2,3))$2";
         // (MU+V(2,3)) becomes MU + slope*V + V, so its coefficient is slope + 1.
         String plusReplacement = "(MU" + (slope + 1.0D < 0.0D?"":"+") + formatValue(slope + 1.0D) + "*V(2,3))";
         if(!negligible) {
            // The order is required. "(MU+V(2,3))" is first parked under a placeholder so the
            // general replacement cannot wrap the MU inside it. The \W guards keep names such as
            // KMU or MUX from matching. Each match consumes its neighbouring characters, so two
            // occurrences separated by a single character only get the first one rewritten.
            tail = tail.replaceAll("\\(\\s*MU\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "MU_PLUS_VG_").replaceAll("(\\W)MU(\\W)", replacement).replaceAll("MU_PLUS_VG_", plusReplacement);
         }

         slope = (second.capacity - first.capacity) / (secondGrid - firstGrid);
         target.capacity = first.capacity - slope * firstGrid;
         negligible = slope > -1.0E-4D && slope < 1.0E-4D;
         replacement = "$1(KG1" + (slope < 0.0D?"":"+") + formatValue(slope) + "*V(2,3))$2";
         plusReplacement = "(KG1" + (slope + 1.0D < 0.0D?"":"+") + formatValue(slope + 1.0D) + "*V(2,3))";
         if(!negligible) {
            // KG2 and other names that merely start with KG1 are not touched, because the next
            // character must be a non-word character.
            tail = tail.replaceAll("\\(\\s*KG1\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KG1_PLUS_VG_").replaceAll("(\\W)KG1(\\W)", replacement).replaceAll("KG1_PLUS_VG_", plusReplacement);
         }

         slope = (second.decay - first.decay) / (secondGrid - firstGrid);
         target.decay = first.decay - slope * firstGrid;
         negligible = slope > -1.0E-4D && slope < 1.0E-4D;
         replacement = "$1(KP" + (slope < 0.0D?"":"+") + formatValue(slope) + "*V(2,3))$2";
         plusReplacement = "(KP" + (slope + 1.0D < 0.0D?"":"+") + formatValue(slope + 1.0D) + "*V(2,3))";
         if(!negligible) {
            tail = tail.replaceAll("\\(\\s*KP\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KP_PLUS_VG_").replaceAll("(\\W)KP(\\W)", replacement).replaceAll("KP_PLUS_VG_", plusReplacement);
         }

         slope = (second.bottomSize - first.bottomSize) / (secondGrid - firstGrid);
         target.bottomSize = first.bottomSize - slope * firstGrid;
         negligible = slope > -1.0E-4D && slope < 1.0E-4D;
         replacement = "$1(KVB" + (slope < 0.0D?"":"+") + formatValue(slope) + "*V(2,3))$2";
         plusReplacement = "(KVB" + (slope + 1.0D < 0.0D?"":"+") + formatValue(slope + 1.0D) + "*V(2,3))";
         if(!negligible) {
            tail = tail.replaceAll("\\(\\s*KVB\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KVB_PLUS_VG_").replaceAll("(\\W)KVB(\\W)", replacement).replaceAll("KVB_PLUS_VG_", plusReplacement);
         }

         slope = (second.contactPotential - first.contactPotential) / (secondGrid - firstGrid);
         target.contactPotential = first.contactPotential - slope * firstGrid;
         negligible = slope > -1.0E-4D && slope < 1.0E-4D;
         replacement = "$1(VCT" + (slope < 0.0D?"":"+") + formatValue(slope) + "*V(2,3))$2";
         plusReplacement = "(VCT" + (slope + 1.0D < 0.0D?"":"+") + formatValue(slope + 1.0D) + "*V(2,3))";
         if(!negligible) {
            tail = tail.replaceAll("\\(\\s*VCT\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "VCT_PLUS_VG_").replaceAll("(\\W)VCT(\\W)", replacement).replaceAll("VCT_PLUS_VG_", plusReplacement);
         }

         slope = (second.exponent - first.exponent) / (secondGrid - firstGrid);
         target.exponent = first.exponent - slope * firstGrid;
         negligible = slope > -1.0E-4D && slope < 1.0E-4D;
         replacement = "$1(EX" + (slope < 0.0D?"":"+") + formatValue(slope) + "*V(2,3))$2";
         plusReplacement = "(EX" + (slope + 1.0D < 0.0D?"":"+") + formatValue(slope + 1.0D) + "*V(2,3))";
         if(!negligible) {
            // The trailing \W guard keeps EXP( and the EX inside IGEX from being rewritten.
            tail = tail.replaceAll("\\(\\s*EX\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "EX_PLUS_VG_").replaceAll("(\\W)EX(\\W)", replacement).replaceAll("EX_PLUS_VG_", plusReplacement);
         }

         slope = (second.atanScale - first.atanScale) / (secondGrid - firstGrid);
         target.atanScale = first.atanScale - slope * firstGrid;
         negligible = slope > -1.0E-4D && slope < 1.0E-4D;
         replacement = "$1(KNEE" + (slope < 0.0D?"":"+") + formatValue(slope) + "*V(2,3))$2";
         plusReplacement = "(KNEE" + (slope + 1.0D < 0.0D?"":"+") + formatValue(slope + 1.0D) + "*V(2,3))";
         if(!negligible) {
            tail = tail.replaceAll("\\(\\s*KNEE\\s*\\+\\s*V\\(2,3\\)\\s*\\)", "KNEE_PLUS_VG_").replaceAll("(\\W)KNEE(\\W)", replacement).replaceAll("KNEE_PLUS_VG_", plusReplacement);
         }
      }

      // The field-to-parameter mapping here must match the names substituted above: muFactor is
      // MU, capacity is KG1, decay is KP, bottomSize is KVB, contactPotential is VCT, exponent is
      // EX and atanScale is KNEE. KG2 comes from defaultMaxIterations and KVC from angle.
      return " \n**** " + sanitize(modelName()) + " ** Composite DHP with Advanced Grid Current **************\n* Created on " + sanitize(creationDate()) + " using paint_kip.jar\n* www.tubemodel.example/tubeparams_image.htm\n* Plate Curves image file: " + sanitize(imageFileName()) + "\n* Data source link: <plate curves URL>\n*----------------------------------------------------------------------------------\n.SUBCKT DHP_" + sanitize(modelName()) + " P G K1 K2 G2 ; 1 2 3 4 5\n+ PARAMS: CCG=" + sanitize(cathodeGridCap()) + "P  CGP=" + sanitize(gridPlateCap()) + "P CCP=" + sanitize(cathodePlateCap()) + "P RGI=" + sanitize(formatValue(defaultCutoff)) + " RFIL=" + sanitize(formatValue(filamentResistance)) + "\n+ MU=" + sanitize(formatValue(muFactor)) + " KG1=" + sanitize(formatValue(capacity)) + " KP=" + sanitize(formatValue(decay)) + " KVB=" + sanitize(formatValue(bottomSize)) + " KVC=" + sanitize(formatValue(angle)) + " VCT=" + sanitize(formatValue(contactPotential)) + " EX=" + sanitize(formatValue(exponent)) + " KG2=" + sanitize(formatValue(defaultMaxIterations)) + " KNEE=" + sanitize(formatValue(atanScale)) + "  \n* Vp_MAX=" + sanitize(formatValue(maxPlateVoltage)) + " Ip_MAX=" + sanitize(maxPlateCurrent()) + " Vg_step=" + sanitize(formatValue(gridStep)) + " Vg_start=" + sanitize(formatValue(gridStart)) + " Vg_count=" + sanitize(String.valueOf(vgCount)) + "\n* Rp=" + sanitize(formatValue(plateResistance)) + " Vg_ac=" + sanitize(formatValue(defaultMaxVoltage)) + " P_max=" + sanitize(formatValue(maxDissipation)) + " Vg_qui=" + sanitize(formatValue(quiescentGridVoltage)) + " Vp_qui=" + sanitize(formatValue(quiescentPlateVoltage)) + " UL=" + sanitize(formatValue(defaultThreshold)) + " EG2=" + sanitize(formatValue(screenVoltage)) + "\n* X_MIN=" + sanitize(String.valueOf(xMin)) + " Y_MIN=" + sanitize(String.valueOf(yMin)) + " X_SIZE=" + sanitize(String.valueOf(xSize)) + " Y_SIZE=" + sanitize(String.valueOf(plotHeight)) + " FSZ_X=" + sanitize(fszXText()) + " FSZ_Y=" + sanitize(fszYText()) + " XYGrid=" + sanitize(xyGridText()) + "\n* showLoadLine=" + sanitize(showLoadLineText()) + " showIp=" + sanitize(showIpText()) + " isDHP=" + sanitize(isDhpText()) + " isPP=" + sanitize(isPpText()) + " isAsymPP=" + sanitize(isAsymPpText()) + " isUL=" + sanitize(isUlText()) + " showDissipLimit=" + sanitize(showDissipLimitText()) + " \n* showIg1=" + sanitize(showIg1Text()) + " isInputSnapped=" + sanitize(inputSnappedText()) + "\n* XYProjections=" + sanitize(xyProjectionsText()) + " harmonicPlot=" + sanitize(harmonicPlotText()) + " dissipPlot=" + sanitize(dissipPlotText()) + " \n* gridLevel2=" + sanitize(gridLevel2Text()) + tail;
   }

   /**
    * The term is left out entirely when defaultMinStep is zero, so KLAMG is never referenced in
    * that case.
    */
   private String klamgTerm(String node) {
      return this.defaultMinStep == 0.0D?"":"/(1+KLAMG*V(P," + node + "))";
   }

   /**
    * There are four cases. Both values zero gives nothing. Only defaultMinTime gives the additive
    * KLAM term. Only defaultMinStep gives the KLAMG factor. Both give the factor followed by the
    * term.
    */
   private String formatNumber(String node) {
      if(this.defaultMinTime == 0.0D && this.defaultMinStep == 0.0D) {
         return "";
      } else if(this.defaultMinStep == 0.0D) {
         return "+KLAM*V(P," + node + ")";
      } else if(this.defaultMinTime == 0.0D) {
         return "*(1+KLAMG*V(P," + node + "))";
      } else {
         String klamTerm = "+KLAM*V(P," + node + ")";
         return "*(1+KLAMG*V(P," + node + "))" + klamTerm;
      }
   }

   private String gridNetlist() {
      // These are exact double comparisons against the field initialisers. Any fitted value that
      // differs even slightly selects the general form with the KB1..KB4 exponents and KVBGI.
      if(this.betaValue == 0.001D && this.alphaValue == 2.0D && this.defaultQuality == 2.0D && this.defaultBandwidth == 2.0D & this.defaultLambda == 0.5D) {
         String netlist = "E4   8 0  VALUE={PWR(V(1,3)/KNEE/(V(6)*KVBG),2)}\nE5   9 0  VALUE={SQRT(1-EXP(-V(8)*(KC+KR1*V(8))/(KD+KR2*V(8))))*1.5708}\nRE4  8 0  1\nRE5  9 0  1";
         return netlist = blendEnabled && blendMode == 2?netlist:netlist;
      } else {
         String netlist = "E4   8 0  VALUE={V(P,K)/KNEE/(KVBGI+V(6)*KVBG)}\nE5  81 0  VALUE={PWR(V(8),KB1)}\nE6  82 0  VALUE={PWR(V(8),KB2)}\nE7  83 0  VALUE={PWR(V(8),KB3)}\nE8   9 0  VALUE={PWR(1-EXP(-V(81)*(KC+KR1*V(82))/(KD+KR2*V(83))),KB4)*1.5708}\nRE4  8 0  1\nRE5 81 0  1\nRE6 82 0  1\nRE7 83 0  1\nRE8  9 0  1";
         return netlist = blendEnabled && blendMode == 2?netlist:netlist;
      }
   }

   /**
    * With dashOn, the knee is shifted by KNEX and multiplied by a TANH roll-off that uses KNEE2.
    * Otherwise it is the plain ATAN knee.
    */
   private String atanTerm(String node) {
      if(this.dashOn) {
         String plate = node;
         String suffix = ")/KNEE2)";
         suffix = blendEnabled && blendMode == 2?suffix:suffix;
         return "ATAN((V(P," + plate + ")+KNEX)/KNEE)*TANH(V(P," + plate + suffix;
      } else {
         String plate = node;
         String suffix = ")/KNEE)";
         suffix = blendEnabled && blendMode == 2?suffix:suffix;
         return "ATAN(V(P," + plate + suffix;
      }
   }

   /**
    * node is placed inside the V(...) probes. suffix is appended to element and internal node
    * names so that several copies in one subcircuit do not collide. The 1G resistors exist only to
    * give nodes 7 and 6 a second connection.
    */
   private static String buildKitNetlist(String node, String suffix) {
      String tail = "),EX))} ; Kg1 times KIT current";
      tail = blendEnabled && blendMode == 2?tail:tail;
      return "RE1" + suffix + "  7" + suffix + " 0  1G    ; DUMMY SO NODE 7" + suffix + " HAS 2 CONNECTIONS\nE1" + suffix + "   7" + suffix + " 0  VALUE=  ; E1" + suffix + " BREAKS UP LONG EQUATION FOR G1" + suffix + ".\n+{V(G2," + node + ")/KP*LOG(1+EXP((1/MU+(VCT+V(G," + node + "))/SQRT(KVB+V(G2," + node + ")*V(G2," + node + ")))*KP))}\nRE2" + suffix + "  6" + suffix + " 0  1G    ; DUMMY SO NODE 6" + suffix + " HAS 2 CONNECTIONS\nE2" + suffix + "  6" + suffix + " 0  VALUE={(PWR(V(7" + suffix + "),EX)+PWRS(V(7" + suffix + tail;
   }

}
