package tube.model.finder;

import java.applet.Applet;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

/**
 * Applet that holds a set of tunable numeric parameters. Each parameter is driven by a slider id
 * in adjustAdjustable and shown in one of the static text fields below.
 */
public class PaintKIP extends Applet implements ActionListener,AdjustmentListener,ComponentListener,ItemListener,
	KeyListener,MouseListener,MouseMotionListener,MouseWheelListener,WindowListener,Cloneable{


	private static PaintKIP[] instances;

	public static Color backgroundColor=new Color(220,220,230);	

	public double defaultTolerance=0.04;
	/**
	 * These fields are static, so every PaintKIP object writes to the same text fields. They start
	 * out null. Each must be assigned before its slider id reaches adjustAdjustable, or setText
	 * throws NullPointerException.
	 */
	public static JTextField field01;
	public static JTextField temperatureField;
	public static JTextField field03;
	public static JTextField field04;
	public static JTextField alphaFactorField;
	public static JTextField betaFactorField;
	public static JTextField deltaFactorField;
	public static JTextField capacitanceField;
	public static JTextField field09;
	public static JTextField field10;
	public static JTextField field11;
	public static JTextField field12;
	public static JTextField field13;
	public static JTextField field14;
	public static JTextField field15;
	public static JTextField delayField;
	public static JTextField field17;
	public static JTextField fallField;
	public static JTextField alphaField;
	public static JTextField field20;
	public static JTextField field21;
	public static JTextField bandwidthField;
	public static JTextField field23;
	public static JTextField field24;
	public static JTextField field25;
	public static JTextField field26;
	public static JTextField scaleField;
	public static JTextField field28;
	public static JTextField field29;
	public static JTextField biasField;
	public static JTextField field31;
	public static JTextField currentField;
	public static JTextField field33;
	public static JTextField field34;
	public static JTextField field35;
	public static JTextField field36;
	public static JTextField field37;
	public static JTextField cutoffField;
	public static JTextField exField;
	public static JTextField field40;
	public static JTextField field41;
	public static JTextField field42;
	public static JTextField field43;
	public static JTextField field44;

	/**
	 * Each baseNN-style field is the current slider scale for the public value declared just above
	 * it. It starts as a copy of that value, so it must stay declared after it: a forward
	 * reference by simple name does not compile. Writing the public value directly does not change
	 * its base, so the next slider event recomputes the value from the base and overwrites it.
	 */
	private double base01=defaultTolerance;

	public double  screenVoltage=300.0;
	private double base02=screenVoltage;

	public double defaultThreshold=0.43;
	private double base03=defaultThreshold;

	public double defaultGain=1.0;
	private double base04=defaultGain;

	
	public  double igex=2.0;
	/**
	 * Scale for igex, driven by slider id 20. Only the name differs from the other base fields.
	 */
	private double alphaFactorSaved=igex;

	public  double igc=8.0;
	private double base06=igc;

	public double igb=0.3;
	private double base07=igb;

	public  double iga=0.001;
	private double base08=iga;

	public double defaultOffset=-0.6;
	private double base09=defaultOffset;

	public  double quiescentPlateVoltage=300.0;
	private double base10=quiescentPlateVoltage;

	public  double quiescentGridVoltage=-20.0;
	private double base11=quiescentGridVoltage;

	public  double defaultMaxVoltage=20.0;
	private double base12=defaultMaxVoltage;

	public double plateResistance=1400.0;	
	private double base13=plateResistance;

	public  double maxDissipation=25.0;
	private double base14=maxDissipation;
		
	public double defaultPulseWidth=29.0;
	private double base15=defaultPulseWidth;

	public double defaultDelay=120.0;
	private double base16=defaultDelay;

	public double defaultRise=11.0;
	private double base17=defaultRise;

	public double defaultFall=50.0;
	private double base18=defaultFall;

	public  double defaultAlpha=0.006;
	private double alphaValue2=defaultAlpha;

	public  double defaultVa=-0.044;
	private double base20=defaultVa;

	public  double defaultLambda=0.5;	
	private double base21=defaultLambda;

	public double defaultBandwidth=2.0;
	
	/**
	 * Scale for defaultBandwidth, driven by slider id 37.
	 */
	private double bandwidthValue=defaultBandwidth;

	public double defaultScale=2.0;
	/**
	 * Scale for defaultScale, driven by slider id 38.
	 */
	private double aReset=defaultScale;

	public  double alphaValue=2.0;
	/**
	 * Scale for alphaValue, driven by slider id 39.
	 */
	private double alphaCache=alphaValue;

	public double betaValue=0.001;
	private double base25=betaValue;

	public double defaultLoad=0.015;
	private double base26=defaultLoad;

	public  double defaultDrain=0.064;
	private double base27=defaultDrain;

	public  double defaultGate=0.0013;
	private double base28=defaultGate;

	public  double defaultSource=0.14;	
	private double base29=defaultSource;

	public double defaultBias=0.44;
	private double base30=defaultBias;

	public double defaultPower=30.0;
	private double base31=defaultPower;

	public double defaultCurrent=20.0;
	private double base32=defaultCurrent;

	public  double angle=2.57;
	private double base33=angle;

	public  double atanScale=12.0;
	private double base34=atanScale;

	public  double defaultMinStep = 0.0003;
	private double base35=defaultMinStep;

	public  double defaultMinTime = 0.000002;
	private double base36=defaultMinTime;

	public  double defaultMaxIterations = 4200;
	private double base37=defaultMaxIterations;

	public  double defaultCutoff = 2000;
	private double base38=defaultCutoff;

	public  double exponent=1.4;
	private double base39=exponent;

	public  double ratio=0.2;
	private double base40=ratio;

	public  double bottomSize =12.0;
	private double base41=bottomSize;

	public  double decay =18.77;
	private double base42=decay;

	public  double capacity =2200;
	private double base43=capacity;
	
	public  double muFactor=10.0;
	private double base44=muFactor;

	/**
	 * Off by default, so slider 25 does not push Vp_MAX unless this has been set to true.
	 */
	public boolean autoUpdate=false;

	// Updates the parameter bound to the given slider id; reaching either end of the bar halves or doubles its range
	private void adjustAdjustable(JScrollBar scrollPanel,int type){
			// Ids 16 to 59 each map to exactly one base, value and field. There is no default
			// branch, so any other id changes nothing.
			switch(type){
				case 16:{
					// Halving or doubling cannot move a zero scale, so a zero base is first seeded
					// at plus or minus 1/200. The seed is halved or doubled again further down in
					// the same call: isAtStart leaves -0.01 and isAtEnd leaves 0.01. With neither
					// true, the base stays zero and the value becomes zero.
					if(base01==0.0){
			 			if(isAtStart(scrollPanel))base01=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base01=1.0/200.0;
					}	
					// The sign of the base picks the formula, and halving or doubling never
					// changes that sign. A base therefore keeps the sign of its initial value
					// unless it passes through zero.
					if(base01>0.0){
						if(isAtStart(scrollPanel))base01/=2.0;
						else if(isAtEnd(scrollPanel))base01*=2.0;
			  		// Value is proportional to the bar position. Example: base 0.04 at 100 gives
			  		// 0.04; at 50 it gives 0.02. If isAtEnd doubles the base to 0.08, the same
			  		// position 100 gives 0.08.
			  		defaultTolerance=base01*scrollPanel.getValue()/100.0;
					}else {				
						// For a negative base, isAtStart doubles it (more negative) and isAtEnd
						// halves it (closer to zero). In both branches isAtStart therefore lowers
						// the reachable values and isAtEnd raises them.
						if(isAtStart(scrollPanel))base01*=2.0;
						else if(isAtEnd(scrollPanel))base01/=2.0;
			  		// Mirrored form: a larger bar value makes a negative result closer to zero, so
			  		// moving the bar up always raises the value, as in the positive branch.
			  		defaultTolerance=base01*(250-scrollPanel.getValue())/100.0;
					}
					field01.setText(formatValue(defaultTolerance));
					field01.setBackground(Color.white);
					break;
				}case 17:{
					if(base02==0.0){
			 			if(isAtStart(scrollPanel))base02=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base02=1.0/200.0;
					}	
					if(base02>0.0){
						if(isAtStart(scrollPanel))base02/=2.0;
						else if(isAtEnd(scrollPanel))base02*=2.0;
			  		screenVoltage=base02*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base02*=2.0;
						else if(isAtEnd(scrollPanel))base02/=2.0;
			  		screenVoltage=base02*(250-scrollPanel.getValue())/100.0;
					}
					// temperatureField displays screenVoltage, not a temperature.
					temperatureField.setText(formatValue(screenVoltage));
					temperatureField.setBackground(Color.white);					
					break;
				}case 18:{
					if(base03==0.0){
			 			if(isAtStart(scrollPanel))base03=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base03=1.0/200.0;
					}	
					if(base03>0.0){
						if(isAtStart(scrollPanel))base03/=2.0;
						else if(isAtEnd(scrollPanel))base03*=2.0;
			  		defaultThreshold=base03*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base03*=2.0;
						else if(isAtEnd(scrollPanel))base03/=2.0;
			  		defaultThreshold=base03*(250-scrollPanel.getValue())/100.0;
					}
					field03.setText(formatValue(defaultThreshold));
					field03.setBackground(Color.white);					
					break;
				}case 19:{
					if(base04==0.0){
			 			if(isAtStart(scrollPanel))base04=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base04=1.0/200.0;
					}	
					if(base04>0.0){
						if(isAtStart(scrollPanel))base04/=2.0;
						else if(isAtEnd(scrollPanel))base04*=2.0;
			  		defaultGain=base04*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base04*=2.0;
						else if(isAtEnd(scrollPanel))base04/=2.0;
			  		defaultGain=base04*(250-scrollPanel.getValue())/100.0;
					}
					field04.setText(formatValue(defaultGain));
					field04.setBackground(Color.white);					
					break;
				}case 20:{
					if(alphaFactorSaved==0.0){
			 			if(isAtStart(scrollPanel))alphaFactorSaved=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))alphaFactorSaved=1.0/200.0;
					}	
					if(alphaFactorSaved>0.0){
						if(isAtStart(scrollPanel))alphaFactorSaved/=2.0;
						else if(isAtEnd(scrollPanel))alphaFactorSaved*=2.0;
			  		igex=alphaFactorSaved*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))alphaFactorSaved*=2.0;
						else if(isAtEnd(scrollPanel))alphaFactorSaved/=2.0;
			  		igex=alphaFactorSaved*(250-scrollPanel.getValue())/100.0;
					}
					// alphaFactorField displays igex.
					alphaFactorField.setText(formatValue(igex));
					alphaFactorField.setBackground(Color.white);					
					break;
				}case 21:{
					if(base06==0.0){
			 			if(isAtStart(scrollPanel))base06=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base06=1.0/200.0;
					}	
					if(base06>0.0){
						if(isAtStart(scrollPanel))base06/=2.0;
						else if(isAtEnd(scrollPanel))base06*=2.0;
			  		igc=base06*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base06*=2.0;
						else if(isAtEnd(scrollPanel))base06/=2.0;
			  		igc=base06*(250-scrollPanel.getValue())/100.0;
					}
					// betaFactorField displays igc.
					betaFactorField.setText(formatValue(igc));
					betaFactorField.setBackground(Color.white);					
					break;
				}case 22:{
					if(base07==0.0){
			 			if(isAtStart(scrollPanel))base07=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base07=1.0/200.0;
					}	
					if(base07>0.0){
						if(isAtStart(scrollPanel))base07/=2.0;
						else if(isAtEnd(scrollPanel))base07*=2.0;
			  		igb=base07*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base07*=2.0;
						else if(isAtEnd(scrollPanel))base07/=2.0;
			  		igb=base07*(250-scrollPanel.getValue())/100.0;
					}
					// deltaFactorField displays igb.
					deltaFactorField.setText(formatValue(igb));
					deltaFactorField.setBackground(Color.white);					
					break;
				}case 23:{
					if(base08==0.0){
			 			if(isAtStart(scrollPanel))base08=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base08=1.0/200.0;
					}	
					if(base08>0.0){
						if(isAtStart(scrollPanel))base08/=2.0;
						else if(isAtEnd(scrollPanel))base08*=2.0;
			  		iga=base08*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base08*=2.0;
						else if(isAtEnd(scrollPanel))base08/=2.0;
			  		iga=base08*(250-scrollPanel.getValue())/100.0;
					}
					// capacitanceField displays iga.
					capacitanceField.setText(formatValue(iga));
					capacitanceField.setBackground(Color.white);					
					break;
				}case 24:{
					// defaultOffset starts at -0.6, so this slider uses the mirrored branch from
					// its first event.
					if(base09==0.0){
			 			if(isAtStart(scrollPanel))base09=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base09=1.0/200.0;
					}	
					if(base09>0.0){
						if(isAtStart(scrollPanel))base09/=2.0;
						else if(isAtEnd(scrollPanel))base09*=2.0;
			  		defaultOffset=base09*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base09*=2.0;
						else if(isAtEnd(scrollPanel))base09/=2.0;
			  		// Example: base -0.6 at bar value 100 gives -0.6*150/100 = -0.9; at 200 it
			  		// gives -0.3.
			  		defaultOffset=base09*(250-scrollPanel.getValue())/100.0;
					}
					field09.setText(formatValue(defaultOffset));
					field09.setBackground(Color.white);					
					break;  
				}case 25:{
					if(base10==0.0){
			 			if(isAtStart(scrollPanel))base10=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base10=1.0/200.0;
					}	
					if(base10>0.0){
						if(isAtStart(scrollPanel))base10/=2.0;
						else if(isAtEnd(scrollPanel))base10*=2.0;
			  		quiescentPlateVoltage=base10*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base10*=2.0;
						else if(isAtEnd(scrollPanel))base10/=2.0;
			  		quiescentPlateVoltage=base10*(250-scrollPanel.getValue())/100.0;
					}
					field10.setText(formatValue(quiescentPlateVoltage));
					field10.setBackground(Color.white);
					// Only with autoUpdate on. Vp_MAX follows at twice the plate voltage, passed
					// as a string built by concatenation: 300.0 becomes "600.0". The field is
					// updated before this call.
					if(autoUpdate)setParam("Vp_MAX",""+quiescentPlateVoltage*2.0);
					break;
				}case 26:{
					if(base11==0.0){
			 			if(isAtStart(scrollPanel))base11=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base11=1.0/200.0;
					}	
					if(base11>0.0){
						if(isAtStart(scrollPanel))base11/=2.0;
						else if(isAtEnd(scrollPanel))base11*=2.0;
			  		// quiescentGridVoltage starts at -20, so the mirrored branch below is the one
			  		// normally taken.
			  		quiescentGridVoltage=base11*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base11*=2.0;
						else if(isAtEnd(scrollPanel))base11/=2.0;
			  		quiescentGridVoltage=base11*(250-scrollPanel.getValue())/100.0;
					}
					field11.setText(formatValue(quiescentGridVoltage));
					field11.setBackground(Color.white);
					break;
				}case 27:{
					if(base12==0.0){
			 			if(isAtStart(scrollPanel))base12=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base12=1.0/200.0;
					}	
					if(base12>0.0){
						if(isAtStart(scrollPanel))base12/=2.0;
						else if(isAtEnd(scrollPanel))base12*=2.0;
			  		defaultMaxVoltage=base12*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base12*=2.0;
						else if(isAtEnd(scrollPanel))base12/=2.0;
			  		defaultMaxVoltage=base12*(250-scrollPanel.getValue())/100.0;
					}
					field12.setText(formatValue(defaultMaxVoltage));
					field12.setBackground(Color.white);
					break;
				}case 28:{
					if(base13==0.0){
			 			if(isAtStart(scrollPanel))base13=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base13=1.0/200.0;
					}	
					if(base13>0.0){
						if(isAtStart(scrollPanel))base13/=2.0;
						else if(isAtEnd(scrollPanel))base13*=2.0;
			  		plateResistance=base13*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base13*=2.0;
						else if(isAtEnd(scrollPanel))base13/=2.0;
			  		plateResistance=base13*(250-scrollPanel.getValue())/100.0;
					}
					field13.setText(formatValue(plateResistance));
					field13.setBackground(Color.white);
					break;
				}case 29:{
					if(base14==0.0){
			 			if(isAtStart(scrollPanel))base14=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base14=1.0/200.0;
					}	
					if(base14>0.0){
						if(isAtStart(scrollPanel))base14/=2.0;
						else if(isAtEnd(scrollPanel))base14*=2.0;
			  		maxDissipation=base14*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base14*=2.0;
						else if(isAtEnd(scrollPanel))base14/=2.0;
			  		maxDissipation=base14*(250-scrollPanel.getValue())/100.0;
					}
					field14.setText(formatValue(maxDissipation));
					field14.setBackground(Color.white);
					break;
				}case 30:{
					if(base15==0.0){
			 			if(isAtStart(scrollPanel))base15=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base15=1.0/200.0;
					}	
					if(base15>0.0){
						if(isAtStart(scrollPanel))base15/=2.0;
						else if(isAtEnd(scrollPanel))base15*=2.0;
			  		defaultPulseWidth=base15*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base15*=2.0;
						else if(isAtEnd(scrollPanel))base15/=2.0;
			  		defaultPulseWidth=base15*(250-scrollPanel.getValue())/100.0;
					}
					field15.setText(formatValue(defaultPulseWidth));
					field15.setBackground(Color.white);
					break;
				}case 31:{
					if(base16==0.0){
			 			if(isAtStart(scrollPanel))base16=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base16=1.0/200.0;
					}	
					if(base16>0.0){
						if(isAtStart(scrollPanel))base16/=2.0;
						else if(isAtEnd(scrollPanel))base16*=2.0;
			  		defaultDelay=base16*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base16*=2.0;
						else if(isAtEnd(scrollPanel))base16/=2.0;
			  		defaultDelay=base16*(250-scrollPanel.getValue())/100.0;
					}
					delayField.setText(formatValue(defaultDelay));
					delayField.setBackground(Color.white);
					// Keeps defaultDelay at or above defaultFall. The field first shows the
					// unclamped value and is then overwritten with defaultFall. base16 is left as
					// it was, so the next move recomputes from the unclamped scale. Defaults 120
					// and 50 already satisfy this.
					if(defaultDelay<defaultFall)
					delayField.setText(formatValue(defaultDelay=defaultFall));
					break;
				}case 32:{
					if(base17==0.0){
			 			if(isAtStart(scrollPanel))base17=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base17=1.0/200.0;
					}	
					if(base17>0.0){
						if(isAtStart(scrollPanel))base17/=2.0;
						else if(isAtEnd(scrollPanel))base17*=2.0;
			  		defaultRise=base17*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base17*=2.0;
						else if(isAtEnd(scrollPanel))base17/=2.0;
			  		defaultRise=base17*(250-scrollPanel.getValue())/100.0;
					}
					field17.setText(formatValue(defaultRise));
					field17.setBackground(Color.white);
					break;
				}case 33:{
					if(base18==0.0){
			 			if(isAtStart(scrollPanel))base18=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base18=1.0/200.0;
					}	
					if(base18>0.0){
						if(isAtStart(scrollPanel))base18/=2.0;
						else if(isAtEnd(scrollPanel))base18*=2.0;
			  		defaultFall=base18*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base18*=2.0;
						else if(isAtEnd(scrollPanel))base18/=2.0;
			  		defaultFall=base18*(250-scrollPanel.getValue())/100.0;
					}
					fallField.setText(formatValue(defaultFall));
					fallField.setBackground(Color.white);
					// Counterpart of the slider 31 clamp: keeps defaultFall at or below
					// defaultDelay, so the two sliders together keep defaultFall <= defaultDelay.
					// base18 is not touched.
					if(defaultFall>defaultDelay)
					fallField.setText(formatValue(defaultFall=defaultDelay));
					break;
				}case 34:{
					if(alphaValue2==0.0){
			 			if(isAtStart(scrollPanel))alphaValue2=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))alphaValue2=1.0/200.0;
					}	
					if(alphaValue2>0.0){
						if(isAtStart(scrollPanel))alphaValue2/=2.0;
						else if(isAtEnd(scrollPanel))alphaValue2*=2.0;
      		defaultAlpha=alphaValue2*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))alphaValue2*=2.0;
						else if(isAtEnd(scrollPanel))alphaValue2/=2.0;
      		defaultAlpha=alphaValue2*(250-scrollPanel.getValue())/100.0;
					} 
					alphaField.setText(formatValue(defaultAlpha));
					alphaField.setBackground(Color.white);
					break;
				}case 35:{
					if(base20==0.0){
			 			if(isAtStart(scrollPanel))base20=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base20=1.0/200.0;
					}	
					if(base20>0.0){
						if(isAtStart(scrollPanel))base20/=2.0;
						else if(isAtEnd(scrollPanel))base20*=2.0;
			  		// defaultVa starts at -0.044, so this slider normally runs in the mirrored
			  		// branch.
			  		defaultVa=base20*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base20*=2.0;
						else if(isAtEnd(scrollPanel))base20/=2.0;
			  		defaultVa=base20*(250-scrollPanel.getValue())/100.0;
					}
					field20.setText(formatValue(defaultVa));
					field20.setBackground(Color.white);
					break;
				}case 36:{
					if(base21==0.0){
			 			if(isAtStart(scrollPanel))base21=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base21=1.0/200.0;
					}	
					if(base21>0.0){
						if(isAtStart(scrollPanel))base21/=2.0;
						else if(isAtEnd(scrollPanel))base21*=2.0;
			  		defaultLambda=base21*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base21*=2.0;
						else if(isAtEnd(scrollPanel))base21/=2.0;
			  		defaultLambda=base21*(250-scrollPanel.getValue())/100.0;
					}
					field21.setText(formatValue(defaultLambda));
					field21.setBackground(Color.white);
					break;
				}case 37:{
					if(bandwidthValue==0.0){
			 			if(isAtStart(scrollPanel))bandwidthValue=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))bandwidthValue=1.0/200.0;
					}	
					if(bandwidthValue>0.0){
						if(isAtStart(scrollPanel))bandwidthValue/=2.0;
						else if(isAtEnd(scrollPanel))bandwidthValue*=2.0;
      		defaultBandwidth=bandwidthValue*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))bandwidthValue*=2.0;
						else if(isAtEnd(scrollPanel))bandwidthValue/=2.0;
      		defaultBandwidth=bandwidthValue*(250-scrollPanel.getValue())/100.0;
					} 
					bandwidthField.setText(formatValue(defaultBandwidth));
					bandwidthField.setBackground(Color.white);
					break;
				}case 38:{
					if(aReset==0.0){
			 			if(isAtStart(scrollPanel))aReset=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))aReset=1.0/200.0;
					}	
					if(aReset>0.0){
						if(isAtStart(scrollPanel))aReset/=2.0;
						else if(isAtEnd(scrollPanel))aReset*=2.0;
      		defaultScale=aReset*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))aReset*=2.0;
						else if(isAtEnd(scrollPanel))aReset/=2.0;
      		defaultScale=aReset*(250-scrollPanel.getValue())/100.0;
					} 
					// field23 shows defaultScale. scaleField is used by slider 42 instead.
					field23.setText(formatValue(defaultScale));
					field23.setBackground(Color.white);
					break;
				}case 39:{
					if(alphaCache==0.0){
			 			if(isAtStart(scrollPanel))alphaCache=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))alphaCache=1.0/200.0;
					}	
					if(alphaCache>0.0){
						if(isAtStart(scrollPanel))alphaCache/=2.0;
						else if(isAtEnd(scrollPanel))alphaCache*=2.0;
      		alphaValue=alphaCache*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))alphaCache*=2.0;
						else if(isAtEnd(scrollPanel))alphaCache/=2.0;
      		alphaValue=alphaCache*(250-scrollPanel.getValue())/100.0;
					} 
					// field24 displays alphaValue, whose scale is alphaCache.
					field24.setText(formatValue(alphaValue));
					field24.setBackground(Color.white);
					break;
				}case 40:{
					if(base25==0.0){
			 			if(isAtStart(scrollPanel))base25=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base25=1.0/200.0;
					}	
					if(base25>0.0){
						if(isAtStart(scrollPanel))base25/=2.0;
						else if(isAtEnd(scrollPanel))base25*=2.0;
      		betaValue=base25*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base25*=2.0;
						else if(isAtEnd(scrollPanel))base25/=2.0;
      		betaValue=base25*(250-scrollPanel.getValue())/100.0;
					} 
					field25.setText(formatValue(betaValue));
					field25.setBackground(Color.white);
					break;
				}case 41:{
					if(base26==0.0){
			 			if(isAtStart(scrollPanel))base26=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base26=1.0/200.0;
					}	
					if(base26>0.0){
						if(isAtStart(scrollPanel))base26/=2.0;
						else if(isAtEnd(scrollPanel))base26*=2.0;
      		defaultLoad=base26*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base26*=2.0;
						else if(isAtEnd(scrollPanel))base26/=2.0;
      		defaultLoad=base26*(250-scrollPanel.getValue())/100.0;
					} 
					field26.setText(formatValue(defaultLoad));
					field26.setBackground(Color.white);
					break;
				}case 42:{
					if(base27==0.0){
			 			if(isAtStart(scrollPanel))base27=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base27=1.0/200.0;
					}	
					if(base27>0.0){
						if(isAtStart(scrollPanel))base27/=2.0;
						else if(isAtEnd(scrollPanel))base27*=2.0;
      		defaultDrain=base27*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base27*=2.0;
						else if(isAtEnd(scrollPanel))base27/=2.0;
      		defaultDrain=base27*(250-scrollPanel.getValue())/100.0;
					}
					// scaleField displays defaultDrain, not defaultScale.
					scaleField.setText(formatValue(defaultDrain));
					scaleField.setBackground(Color.white);
					break;
				}case 43:{
					if(base28==0.0){
			 			if(isAtStart(scrollPanel))base28=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base28=1.0/200.0;
					}	
					if(base28>0.0){
						if(isAtStart(scrollPanel))base28/=2.0;
						else if(isAtEnd(scrollPanel))base28*=2.0;
      		defaultGate=base28*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base28*=2.0;
						else if(isAtEnd(scrollPanel))base28/=2.0;
      		defaultGate=base28*(250-scrollPanel.getValue())/100.0;
					}
					field28.setText(formatValue(defaultGate));
					field28.setBackground(Color.white);
					break;
				}case 44:{
					if(base29==0.0){
			 			if(isAtStart(scrollPanel))base29=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base29=1.0/200.0;
					}	
					if(base29>0.0){
						if(isAtStart(scrollPanel))base29/=2.0;
						else if(isAtEnd(scrollPanel))base29*=2.0;
      		defaultSource=base29*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base29*=2.0;
						else if(isAtEnd(scrollPanel))base29/=2.0;
      		defaultSource=base29*(250-scrollPanel.getValue())/100.0;
					}
					field29.setText(formatValue(defaultSource));
					field29.setBackground(Color.white);
					break;
				}case 45:{
					if(base30==0.0){
			 			if(isAtStart(scrollPanel))base30=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base30=1.0/200.0;
					}	
					if(base30>0.0){
						if(isAtStart(scrollPanel))base30/=2.0;
						else if(isAtEnd(scrollPanel))base30*=2.0;
      		defaultBias=base30*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base30*=2.0;
						else if(isAtEnd(scrollPanel))base30/=2.0;
      		defaultBias=base30*(250-scrollPanel.getValue())/100.0;
					}
					biasField.setText(formatValue(defaultBias));
					biasField.setBackground(Color.white);
					break;
				}case 46:{
					if(base31==0.0){
			 			if(isAtStart(scrollPanel))base31=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base31=1.0/200.0;
					}	
					if(base31>0.0){
						if(isAtStart(scrollPanel))base31/=2.0;
						else if(isAtEnd(scrollPanel))base31*=2.0;
      		defaultPower=base31*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base31*=2.0;
						else if(isAtEnd(scrollPanel))base31/=2.0;
      		defaultPower=base31*(250-scrollPanel.getValue())/100.0;
					}
					field31.setText(formatValue(defaultPower));
					field31.setBackground(Color.white);
					break;
				}case 47:{
					if(base32==0.0){
			 			if(isAtStart(scrollPanel))base32=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base32=1.0/200.0;
					}	
					if(base32>0.0){
						if(isAtStart(scrollPanel))base32/=2.0;
						else if(isAtEnd(scrollPanel))base32*=2.0;
      		defaultCurrent=base32*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base32*=2.0;
						else if(isAtEnd(scrollPanel))base32/=2.0;
      		defaultCurrent=base32*(250-scrollPanel.getValue())/100.0;
					}
					currentField.setText(formatValue(defaultCurrent));
					currentField.setBackground(Color.white);
					break;
				}case 48:{
					if(base33==0.0){
			 			if(isAtStart(scrollPanel))base33=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base33=1.0/200.0;
					}	
					if(base33>0.0){
						if(isAtStart(scrollPanel))base33/=2.0;
						else if(isAtEnd(scrollPanel))base33*=2.0;
						angle=base33*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base33*=2.0;
						else if(isAtEnd(scrollPanel))base33/=2.0;
						angle=base33*(250-scrollPanel.getValue())/100.0;
					}
					field33.setText(formatValue(angle));
					field33.setBackground(Color.white);
					// angle is floored at 1.5708. Only the value is clamped; base33 keeps its
					// scale, so a later move can produce a smaller raw value that is clamped
					// again. The default 2.57 is above the floor.
					if(angle<1.5708)
					field33.setText(formatValue(angle=1.5708));
					break;
				}case 49:{
					if(base34==0.0){
			 			if(isAtStart(scrollPanel))base34=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base34=1.0/200.0;
					}	
					if(base34>0.0){
						if(isAtStart(scrollPanel))base34/=2.0;
						else if(isAtEnd(scrollPanel))base34*=2.0;
      		atanScale=base34*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base34*=2.0;
						else if(isAtEnd(scrollPanel))base34/=2.0;
      		atanScale=base34*(250-scrollPanel.getValue())/100.0;
					}
					field34.setText(formatValue(atanScale));
					field34.setBackground(Color.white);
					break;
				}case 50:{
					if(base35==0.0){
			 			if(isAtStart(scrollPanel))base35=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base35=1.0/200.0;
					}	
					if(base35>0.0){
						if(isAtStart(scrollPanel))base35/=2.0;
						else if(isAtEnd(scrollPanel))base35*=2.0;
      		defaultMinStep=base35*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base35*=2.0;
						else if(isAtEnd(scrollPanel))base35/=2.0;
      		defaultMinStep=base35*(250-scrollPanel.getValue())/100.0;
					}
					field35.setText(formatValue(defaultMinStep));
					field35.setBackground(Color.white);
					// A negative min step resets both the value and its base to zero. From zero,
					// isAtStart seeds a negative base that this check zeroes again, so the value
					// cannot stay below zero. Only isAtEnd restarts it, at 0.01.
					if(defaultMinStep<0)
					field35.setText(formatValue(defaultMinStep=base35=0));
					break;
				}case 51:{ 
					if(base36==0.0){
			 			if(isAtStart(scrollPanel))base36=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base36=1.0/200.0;
					}	
					if(base36>0.0){
						if(isAtStart(scrollPanel))base36/=2.0;
						else if(isAtEnd(scrollPanel))base36*=2.0;
      		defaultMinTime=base36*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base36*=2.0;
						else if(isAtEnd(scrollPanel))base36/=2.0;
      		defaultMinTime=base36*(250-scrollPanel.getValue())/100.0;
					}
					field36.setText(formatValue(defaultMinTime));
					field36.setBackground(Color.white);
					// Same rule as slider 50: a negative min time zeroes both defaultMinTime and
					// base36. After that, only isAtEnd brings it back above zero.
					if(defaultMinTime<0)
					field36.setText(formatValue(defaultMinTime=base36=0));
					break;
				}case 52:{
					if(base37==0.0){
			 			if(isAtStart(scrollPanel))base37=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base37=1.0/200.0;
					}	
					if(base37>0.0){
						if(isAtStart(scrollPanel))base37/=2.0;
						else if(isAtEnd(scrollPanel))base37*=2.0;
      		// Stored as a double, so the count can be fractional. Example: base 4200 halved to
      		// 2100, at bar value 33, gives 693.0.
      		defaultMaxIterations=base37*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base37*=2.0;
						else if(isAtEnd(scrollPanel))base37/=2.0;
      		defaultMaxIterations=base37*(250-scrollPanel.getValue())/100.0;
					}
					field37.setText(formatValue(defaultMaxIterations));
					field37.setBackground(Color.white);
					break;
				}case 53:{
					if(base38==0.0){
			 			if(isAtStart(scrollPanel))base38=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base38=1.0/200.0;
					}	
					if(base38>0.0){
						if(isAtStart(scrollPanel))base38/=2.0;
						else if(isAtEnd(scrollPanel))base38*=2.0;
      		defaultCutoff=base38*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base38*=2.0;
						else if(isAtEnd(scrollPanel))base38/=2.0;
      		defaultCutoff=base38*(250-scrollPanel.getValue())/100.0;
					}
					cutoffField.setText(formatValue(defaultCutoff));
					cutoffField.setBackground(Color.white);
					break;
				}case 54:{
					if(base39==0.0){
			 			if(isAtStart(scrollPanel))base39=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base39=1.0/200.0;
					}	
					if(base39>0.0){
						if(isAtStart(scrollPanel))base39/=2.0;
						else if(isAtEnd(scrollPanel))base39*=2.0;
						exponent=base39*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base39*=2.0;
						else if(isAtEnd(scrollPanel))base39/=2.0;
						exponent=base39*(250-scrollPanel.getValue())/100.0;
					}
					// exField displays exponent.
					exField.setText(formatValue(exponent));
					exField.setBackground(Color.white);
					break;
				}case 55:{
					if(base40==0.0){
			 			if(isAtStart(scrollPanel))base40=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base40=1.0/200.0;
					}	
					if(base40>0.0){
						if(isAtStart(scrollPanel))base40/=2.0;
						else if(isAtEnd(scrollPanel))base40*=2.0;
      		ratio=base40*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base40*=2.0;
						else if(isAtEnd(scrollPanel))base40/=2.0;
      		ratio=base40*(250-scrollPanel.getValue())/100.0;
					}
					field40.setText(formatValue(ratio));
					field40.setBackground(Color.white);
					break;
				}case 56:{
					if(base41==0.0){
			 			if(isAtStart(scrollPanel))base41=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base41=1.0/200.0;
					}	
					if(base41>0.0){
						if(isAtStart(scrollPanel))base41/=2.0;
						else if(isAtEnd(scrollPanel))base41*=2.0;
      		bottomSize=base41*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base41*=2.0;
						else if(isAtEnd(scrollPanel))base41/=2.0;
      		bottomSize=base41*(250-scrollPanel.getValue())/100.0;
					}
					field41.setText(formatValue(bottomSize));
					field41.setBackground(Color.white);
					break;
				}case 57:{
					if(base42==0.0){
			 			if(isAtStart(scrollPanel))base42=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base42=1.0/200.0;
					}	
					if(base42>0.0){
						if(isAtStart(scrollPanel))base42/=2.0;
						else if(isAtEnd(scrollPanel))base42*=2.0;
      		decay=base42*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base42*=2.0;
						else if(isAtEnd(scrollPanel))base42/=2.0;
      		decay=base42*(250-scrollPanel.getValue())/100.0;
					}
					field42.setText(formatValue(decay));
					field42.setBackground(Color.white);
					break;
				}case 58:{
					if(base43==0.0){
			 			if(isAtStart(scrollPanel))base43=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base43=1.0/200.0;
					}	
					if(base43>0.0){
						if(isAtStart(scrollPanel))base43/=2.0;
						else if(isAtEnd(scrollPanel))base43*=2.0;
      		capacity=base43*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base43*=2.0;
						else if(isAtEnd(scrollPanel))base43/=2.0;
      		capacity=base43*(250-scrollPanel.getValue())/100.0;
					}
					field43.setText(formatValue(capacity));
					field43.setBackground(Color.white);
					break;
				}case 59:{
					if(base44==0.0){
			 			if(isAtStart(scrollPanel))base44=-1.0/200.0; 
			 			else if(isAtEnd(scrollPanel))base44=1.0/200.0;
					}	
					if(base44>0.0){
						if(isAtStart(scrollPanel))base44/=2.0;
						else if(isAtEnd(scrollPanel))base44*=2.0;
      		muFactor=base44*scrollPanel.getValue()/100.0;
					}else {				
						if(isAtStart(scrollPanel))base44*=2.0;
						else if(isAtEnd(scrollPanel))base44/=2.0;
      		muFactor=base44*(250-scrollPanel.getValue())/100.0;
					}
					// field44 displays muFactor.
					field44.setText(formatValue(muFactor));
					field44.setBackground(Color.white);
					break;
				}
			}
	}
}
