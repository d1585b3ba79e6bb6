/*
 * Works out four 2 GHz wide frequency ranges, one per baseband, placed around a single centre
 * frequency for a continuum setup. A rest frequency is first Doppler shifted to the sky by the
 * source velocity. The receiver band for that sky frequency then picks the offset pattern, and
 * each range can be shifted back to the rest frame. singleContinuumBasebandCenters returns the
 * midpoints of the same ranges.
 */
package alma.obsprep.services.experts;

import alma.obsprep.bo.annotations.ObservingFrequency.FrequencyType;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.util.Range;
import alma.obsprep.util.VupRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

/**
 * Calculates the baseband frequencies for a single
 * continuum window
 * 
 */
public class SingleContinuumExpert {

	
  // Specifies the top hat region in unit bandpass 
  // at 0.5 V_UP, before and after. A non-zero DELTA 
  // is needed to avoid the exaclty overlapping windows 
  private static final double DELTA = 1.e-10;

  /**
   * Interpreted as a sky or a rest frequency according to ftype.
   */
  private Frequency f;
  private Velocity v;
  private FrequencyType ftype;

	
  /**
   * Treats the frequency as a sky frequency and uses the velocity from Velocity.createVelocity().
   */
  public SingleContinuumExpert(Frequency centerFrequencySky) {
	this(centerFrequencySky, Velocity.createVelocity(), 
		FrequencyType.SKY_FREQUENCY);
  }

  public SingleContinuumExpert(Frequency centerFrequency,
	Velocity sourceVelocity, FrequencyType type) {
	
	// Delegates with double polarization.
	this(centerFrequency, sourceVelocity, type, CorrPolarization.DOUBLE);
  }
  
  public SingleContinuumExpert(Frequency centerFrequencySky, CorrPolarization poln) {
	this(centerFrequencySky, Velocity.createVelocity(), 
		FrequencyType.SKY_FREQUENCY, poln);
  }

  public SingleContinuumExpert(Frequency centerFrequency,
	Velocity sourceVelocity, FrequencyType type, CorrPolarization poln) {
    f = centerFrequency;
    v = sourceVelocity;
    ftype = type;
  }

  /**
   * Returns f unchanged for a sky frequency; otherwise it shifts f to the sky frame using the
   * source velocity.
   */
  protected Frequency getSkyFrequency() {
	if (ftype == FrequencyType.SKY_FREQUENCY)
	  return f;
	return v.dopplerShift(f);
  }

  /**
   * Midpoints come out in the same order as the ranges, lowest offset first.
   */
  public Frequency[] singleContinuumBasebandCenters(boolean inRest) {
	Range[] ranges = this.singleContinuumBasebands(inRest);
	Frequency[] ret = new Frequency[ranges.length];
	for (int i = 0; i < ranges.length; ++i)
	  ret[i] = (Frequency)ranges[i].mid();
	return ret;
  }

  /**
   * Each range is the sky centre plus a fixed offset, widened by 1 GHz on each side and optionally
   * shifted back to the rest frame.
   */
  public Range<Frequency>[] singleContinuumBasebands(boolean inRest)
	throws IllegalArgumentException {
    Range[] array = new VupRange[4];
    Frequency centerSky = getSkyFrequency();
    // The band is chosen from the sky frequency, and its receiver type picks the offset pattern;
    // any other type throws IllegalArgumentException.
    ReceiverBand rb = ReceiverBand.getReceiverBand(centerSky);
    Frequency[] offset = new Frequency[4];
    
    
    if (rb.getType() == SpectralSpec.RECEIVERTYPE_SSB || 
    		rb.getType() == SpectralSpec.RECEIVERTYPE_DSB) {
    	
    	// Specifies end points of top hat regions in unit bandpass
    	
      double[] deltas = {DELTA, 0.0, 0.0, -DELTA};
      
      // Offsets are -3+DELTA, -1, 1 and 3-DELTA GHz; for a 230 GHz sky centre the ranges are about
      // 226–228, 228–230, 230–232 and 232–234 GHz.
      for (int i=0; i<4; ++i) {
    	  offset[i]=Frequency.createFrequencyGHZ(i*2-3+deltas[i]);
      }
      
    } else if (rb.getType() == SpectralSpec.RECEIVERTYPE_TSB ) {
    	
      // Places two 2 GHz ranges from -IFMax to -IFMax+4 GHz and two from IFMax-4 to IFMax GHz
      // around the centre, each edge nudged by DELTA.
      offset[0] = Frequency.createFrequencyGHZ(-rb.getIFMax()+1.0+DELTA);
      offset[1] = Frequency.createFrequencyGHZ(-rb.getIFMax()+3.0-DELTA);
      offset[2] = Frequency.createFrequencyGHZ(rb.getIFMax()-3.0+DELTA);
      offset[3] = Frequency.createFrequencyGHZ(rb.getIFMax()-1.0-DELTA);
      
    } else {
      throw new IllegalArgumentException("Unknown ReceiverType : "+
		rb.getType());
    }

    // Half of each baseband's 2 GHz width.
    Frequency halfBB = Frequency.createFrequencyGHZ(1.0);

    for (int i = 0; i < 4; ++i) {
      Frequency bbCenterSky = (Frequency)centerSky.plus(offset[i]);
      Frequency min = (Frequency)bbCenterSky.minus(halfBB);
      Frequency max = (Frequency)bbCenterSky.plus(halfBB);
      // Only the endpoints are shifted, so the rest-frame midpoint is taken between the shifted
      // endpoints.
      if (inRest) {
        min = v.reverseShift(min);
	    max = v.reverseShift(max);
      }
      array[i] = new VupRange<Frequency>(min, max);
    }
    return array;
  }

  /**
   * Produces "[ a, b ]" from the basic strings of the frequencies.
   */
  public static String printCentreFreq(Frequency[] centreFreq) {
    StringBuffer retval = new StringBuffer();
    retval.append("[ ");
    for( Frequency freq: centreFreq) {
      retval.append(freq.toBasicString());
      retval.append(", ");
    }
    // The two deletions remove the trailing ", "; for an empty array they remove "[ " instead,
    // giving " ]".
    retval.deleteCharAt(retval.length()-1);
    retval.deleteCharAt(retval.length()-1);
    retval.append(" ]");
    return retval.toString();
  }

  /**
   * Prints baseband centres for 230 GHz at zero and at 3000 km/s velocity, in the rest and sky
   * frames.
   */
  public static void main(String[] args) {
    InitServices.initModelSupportClasses();

    Frequency centreFreq = Frequency.createFrequencyGHZ(230);
    Velocity velo = Velocity.createVelocity();
    SingleContinuumExpert continuumExp = new SingleContinuumExpert(centreFreq, velo, FrequencyType.REST_FREQUENCY, CorrPolarization.DOUBLE);
    String freqVal;
    String veloVal;
    Frequency[] bbFreq;
    String bbFreqVal;


    freqVal = centreFreq.toBasicString();
    veloVal = velo.getCenterVelocity().toBasicString();
    bbFreq = continuumExp.singleContinuumBasebandCenters(true);
    bbFreqVal = printCentreFreq(bbFreq);
    System.out.println("Rest centre frequencies (frequency " + freqVal + ", velocity " + veloVal+ "): " + bbFreqVal);

    continuumExp = new SingleContinuumExpert(centreFreq, velo, FrequencyType.SKY_FREQUENCY, CorrPolarization.DOUBLE);

    freqVal = centreFreq.toBasicString();
    veloVal = velo.getCenterVelocity().toBasicString();
    bbFreq = continuumExp.singleContinuumBasebandCenters(false);
    bbFreqVal = printCentreFreq(bbFreq);
    System.out.println("Sky centre frequencies (frequency " + freqVal + ", velocity " + veloVal+ "): " + bbFreqVal);

    velo.setCenterVelocity(Speed.createSpeed(3000, Speed.UNIT_KM_S));
    continuumExp =  new SingleContinuumExpert(centreFreq, velo, FrequencyType.REST_FREQUENCY, CorrPolarization.DOUBLE);

    freqVal = centreFreq.toBasicString();
    veloVal = velo.getCenterVelocity().toBasicString();
    bbFreq = continuumExp.singleContinuumBasebandCenters(true);
    bbFreqVal = printCentreFreq(bbFreq);
    System.out.println("Rest centre frequencies (frequency " + freqVal + ", velocity " + veloVal+ "): " + bbFreqVal);
    continuumExp = new SingleContinuumExpert(centreFreq, velo, FrequencyType.SKY_FREQUENCY, CorrPolarization.DOUBLE);

    freqVal = centreFreq.toBasicString();
    veloVal = velo.getCenterVelocity().toBasicString();
    bbFreq = continuumExp.singleContinuumBasebandCenters(false);
    bbFreqVal = printCentreFreq(bbFreq);
    System.out.println("Sky centre frequencies (frequency " + freqVal + ", velocity " + veloVal+ "): " + bbFreqVal);

    centreFreq = velo.reverseShift(centreFreq);
    continuumExp = new SingleContinuumExpert(centreFreq, velo, FrequencyType.REST_FREQUENCY, CorrPolarization.DOUBLE);

    freqVal = centreFreq.toBasicString();
    veloVal = velo.getCenterVelocity().toBasicString();
    bbFreq = continuumExp.singleContinuumBasebandCenters(false);
    bbFreqVal = printCentreFreq(bbFreq);
    System.out.println("Rest centre frequencies (frequency " + freqVal + ", velocity " + veloVal+ "): " + bbFreqVal);
  }
  
  
 
}
