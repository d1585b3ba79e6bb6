package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.valuetypes.Frequency;

import org.apache.commons.lang3.StringUtils;

/**
 * ALMA Spectral window summary information. Used in Spectral Scans.
 * This object encapsulates and helps translate between the nominal and effective
 * specifications of a spectral window (bandwidth, number of channels and resolution).
 * You can get and set values in terms of the old TFB definition or the effective (TFE) definition
 * and the object will keep track and do the translations.
*/
public class SpectralWindowBand
{  
   /**
    * Option for getting or setting the nominal or effective bandwidth or channels
    */
   public enum ChannelType {NOMINAL,EFFECTIVE};
   

   /**
    * Result of widening or reducing an ACA frequency-channel-profile band by two step sizes,
    * together with the step size used.
    */
   class ACAFCPRevisedBandwidthParameters {
      private double revisedBandWidth;
      private int revisedNoChannels;
      private double stepSize; //revised ACA step size
      public double getRevisedBandWidth() {
         return revisedBandWidth;
      }
      
      public int getRevisedNoChannels() {
         return revisedNoChannels;
      }

      public void setRevisedBandWidth(double revisedBandWidth) {
         this.revisedBandWidth = revisedBandWidth;
      }

      public void setRevisedNoChannels(int revisedNoChannels) {
         this.revisedNoChannels = revisedNoChannels;
      }

   
      public double getStepSize() {
         return stepSize;
      }

      public void setStepSize(double stepSize) {
         this.stepSize = stepSize;
      }

      @Override
      public String toString() {
         return "ACAFCPRevisedBandwidthParameters [revisedBandWidth=" + revisedBandWidth
               + ", revisedNoChannels=" + revisedNoChannels +", stepSize="+stepSize+"]";
      }

      public ACAFCPRevisedBandwidthParameters(double bandWidth,
            int noChannels, double stepSize ) {
         this.revisedBandWidth=bandWidth;
         this.revisedNoChannels=noChannels;
         this.stepSize=stepSize;
         
      }
      
      
   }
   
   
   /**
    * Class to encapsulate the logic for processing band width information 
    */
   class Bandwidth
   {
      private AbstractSpectralWindow window;
      /**
       * non-persisted nominal bandwidth value. can be updated by internal logic
       */
      private Frequency nominalBandwidth;
      
      
      public Bandwidth(AbstractSpectralWindow window)
      {
         this.window = window;
         // The nominal Frequency must exist before updateNominalBandwidth writes into it.
         this.nominalBandwidth = Frequency.createFrequency();
         
         //Compute the nominal bandwidth
         updateNominalBandwidth(false);
      }
      
      public Frequency getEffectiveBandwidth()
      {
         return window.getEffectiveBandwidth();
      }
      
      
      public Frequency getNominalBandwidth()
      {
          return nominalBandwidth;
      }

      
      public void setEffectiveBandwidth(Frequency f, boolean isTFB)
      {
         // Writes into the Frequency returned by the window rather than replacing it; isTFB is not
         // used.
         getEffectiveBandwidth().setContent(f.getContent());
         getEffectiveBandwidth().setUnit(f.getUnit());
      }
      
      
      public void setNominalBandwidth(Frequency f, boolean isTFB)
      {
         nominalBandwidth.setContent(f.getContent());
         nominalBandwidth.setUnit(f.getUnit());
      }
      
      
      
      /**
       * Updates the nominal bandwidth from the effective bandwidth.
       * ACA spws are handled separately from the other spws.
       *  
       * @param isTFB 
       */
      public void updateNominalBandwidth(boolean isTFB)
      {
         
         Frequency effective = window.gettrueEffectiveBandwidth();
        
         
         // With no true effective bandwidth the nominal value is left unchanged, which for a new
         // Bandwidth is whatever Frequency.createFrequency() gave.
         if (effective != null)
         {
           
            if (window.isACA())
            {
               //Normal processing consistent with TFE.
               //if  the no of effective channels is an  "ACA-accepted" channel (denominator in 8-bit correlator window)then we have a new nominal channel
               Frequency effectiveBandWidth = getEffectiveBandwidth();
               
               double revisedBWMhz = effectiveBandWidth.getContentInMHz();
               
               
               int effectiveCh = window.getEffectiveNumberOfChannels();
               int nominalCh = toACANominalValue(effectiveCh);
               
               // E.g. effective 1992.1875 MHz with 8160 channels gives exactly 2000 MHz, which the
               // next test compares for exact equality. Effective counts outside the ACA table
               // leave nominalCh equal to effectiveCh, so nominalBW equals the effective
               // bandwidth.
               double nominalBW = effectiveBandWidth.getContentInMHz()/effectiveCh * nominalCh; //if we can rely on a nominal channel value for this effective channel value, the nominal bw = effBw/effectiveCh * nominalCh
               if (window.isFrqChProfile())
                  {
                  assert effectiveCh>0;
                  assert effectiveBandWidth.getContentInMHz()>0;
                  
                  
                  if (nominalBW != 2000)
                  {
                     //check to see if this nominal bw/nominal ch combo is allowed..
                     String nominalBWstr=null;
                     
                     boolean validNominalBWSelectableOptionFound=false;
                     // Each label's first whitespace-separated token is parsed as a number and
                     // compared exactly with the effective bandwidth; a non-numeric first token
                     // throws NumberFormatException. Only when no label matches and the widened
                     // values infringe is the nominal bandwidth widened by two step sizes.
                     for (String validBW :OTConfigModeDecoder.getInstance().getKnownNominalBandwidthLabels()) {
                        String [] bwTokens = StringUtils.split(validBW);
                        nominalBWstr=bwTokens[0];
                        if (Double.valueOf(nominalBWstr).doubleValue()==effectiveBandWidth.getContentInMHz()) {
                           validNominalBWSelectableOptionFound=true;
                           break;
                        }
                     }
                     if (!validNominalBWSelectableOptionFound) {
                        if (wasACABasebandAvoidanceZoneInfringed(effectiveBandWidth,effectiveCh)) {
                           revisedBWMhz = getACAFCPRevisedBandWidthParameters(false,effectiveBandWidth.getContentInMHz(),effectiveCh).getRevisedBandWidth();
                        }
                     }
                
                  }
                  else
                     revisedBWMhz=nominalBW;
                  
                  }
               // Outside the frequency-channel profile, the ACA nominal bandwidth is just the
               // effective bandwidth.
               Log.logger(Bandwidth.class).fine("ACA Nominal revised BW (MHz): "+revisedBWMhz);
               nominalBandwidth.setContentAndUnit(revisedBWMhz,Frequency.UNIT_MHZ);
               
            }
            else
            {
               nominalBandwidth.setContent(nominalValue(getEffectiveBandwidth(),isTFB));
               nominalBandwidth.setUnit(getEffectiveBandwidth().getUnit());
            }
         }
      }
      
      
      
      /**
       * Update effective bandwidth from the nominal bandwidth.
       * ACA spws (other than CDP) are handled separately from the other spws.
       */
      public void updateEffectiveBandwidth(boolean isTFB)
      
      {
         
         
         // ACA windows outside the frequency-channel profile also take this branch, and their
         // effective bandwidth is set equal to the nominal.
         if (window.isACA() && ! window.getACASynthProf().equals(ACASpectralWindow.SYNTHPROF_ACA_CDP))
         {
            double nominalBWMhz = nominalBandwidth.getContentInMHz();
            double effectiveBWMHz=nominalBandwidth.getContentInMHz();
            if (window.isFrqChProfile())
               {
               int nominalCh = window.getNominalNumberOfChannels();
               
               // At 2000 MHz the effective bandwidth follows the channel table: 2000/8192*8160 =
               // 1992.1875 MHz. A count outside the table leaves it at 2000.
               if (nominalBWMhz==2000) {
                  //if nominal bandwidth is 2000MHz then there is no baseband overlap issue... so logic below should be straightforward, no revised stepsize adjustement required. 
                  //otherwise there is a chance that this combination of BW and no of channels may impinge an exclusion zone around Center Octave Spw 
                  
                  int effectiveCh = toACAFrqChProfValue(nominalCh);
                  effectiveBWMHz = nominalBWMhz / nominalCh * effectiveCh;
               } else {
                  // Below 2000 MHz the effective bandwidth equals the nominal unless the band
                  // infringes, in which case it shrinks by two step sizes. E.g. 1000 MHz, 128 ch
                  // at centre 2500 becomes 937.5 MHz.
                  double frequencyMHz = window.getCenterFrequency().getContentInMHz();
                  
                  //The selected BW and no of channels may impinge on the exclusion zone.
                  //If this is the case then we need to revise the BW to move the band outside this exclusion zone of total width 2xstepsizeMHz  
                  if (isAvoidanceZoneInfringed(frequencyMHz,nominalBWMhz,nominalCh)) {
                     
                     
                     effectiveBWMHz = getACAFCPRevisedBandWidthParameters(true,nominalBWMhz,nominalCh).getRevisedBandWidth();
                     Log.logger(Bandwidth.class).fine("ACA baseband avoidance zone infringed: effectiveBWMHz: "+effectiveBWMHz +" from "+nominalBWMhz );
                  }
               }
               
               }
         
            getEffectiveBandwidth().setContentAndUnit(effectiveBWMHz,Frequency.UNIT_MHZ);
         }
         else
         {
            // Non-ACA and ACA CDP windows get the 15/16 scaling only when isTFB; otherwise
            // effective equals nominal.
            getEffectiveBandwidth().setContent(effectiveValue(nominalBandwidth,isTFB));
            getEffectiveBandwidth().setUnit(nominalBandwidth.getUnit());
         }
      }
      
      
      private double nominalValue(Frequency f, boolean isTFB)
      {
         double ret = f.getContent();    
         if (isTFB) ret = toNominalBandwidthValue(f.getContent());
         return ret;
      }
      
      private double effectiveValue(Frequency f, boolean isTFB)
      {
         double ret = f.getContent();
         if (isTFB) ret = toEffectiveBandwidthValue(f.getContent());
         return ret;
      }
      
      
      @Override
      public String toString()
      {
         String str = "Eff="+ getEffectiveBandwidth()+",Nom="+nominalBandwidth;
         return str;
      }
      
   } 
   
   
   
   
   class NumberOfChannels
   {
      private AbstractSpectralWindow window;
      
      /**
       * non-persisted nominal channel value. can be updated by internal logic
       */
      int nominalChannels;
      
      
      /**
       * The nominal count is not computed here, so it reads 0 until setNominalChannels or
       * updateNominalNumberOfChannels runs.
       */
      public NumberOfChannels(AbstractSpectralWindow window)
      {
         assert window != null;
         this.window = window;
      }
      
      public int getEffectiveChannels()
      {
         return window.getEffectiveNumberOfChannels();
      }
      
      public int getNominalChannels()
      {
          return nominalChannels;
      }
      
      public void setEffectiveChannels(int effective, boolean isTFB)
      {
         window.settrueEffectiveNumberOfChannels(effective );
      }
      
      
      /**
       * Update the nominal number of channels
       */
      public void updateNominalNumberOfChannels(boolean isTFB)
      {
         
         
         int effectiveNoOfChannels = window.getEffectiveNumberOfChannels();
         // For ACA windows this is the effective count unchanged, since isTFB is false there.
         nominalChannels = nominalValue(effectiveNoOfChannels,isTFB); 
         
         if (window.isACA() && window.isFrqChProfile())
         {
            if (window.getNominalBandwidth().getContentInMHz()!=2000) {
               //check to see if this nominal bw/nominal ch combo is allowed...
              
               
               boolean selectableNominalChannelFound=false;
               // Labels are parsed with Integer.valueOf, so a non-numeric label throws
               // NumberFormatException. A known count is kept; an unknown one is replaced by the
               // widened count (+16) only if the widened values infringe.
               for (String validNominalChannel :OTConfigModeDecoder.getInstance().getKnownNominalChannelLabels()) {
                  if (Integer.valueOf(validNominalChannel).intValue()==nominalChannels) {
                     selectableNominalChannelFound=true;                     
                     break;
                  }
               }
               if (!selectableNominalChannelFound) {
                  if (wasACABasebandAvoidanceZoneInfringed(getEffectiveBandwidth(),effectiveNoOfChannels)) {
                     nominalChannels = getACAFCPRevisedBandWidthParameters(false,window.getEffectiveBandwidth().getContentInMHz(),effectiveNoOfChannels).getRevisedNoChannels();
                  }
               }
               
            } else {
               //get nominal value 
               nominalChannels = toACANominalValue(effectiveNoOfChannels); 
               
            }
            
         }
         
         Log.logger(NumberOfChannels.class).finer("nominalChannels: "+nominalChannels);
         
      }
      
      public void setNominalChannels(int nominal,boolean isTFB)
      {
         nominalChannels = nominal;
      }
      

      /**
       * Update effective number of channels from the nominal number of channels.
       * ACA frequency channel profile spws (other than CDP) are handled separately from the other spws.
       */
      public void updateEffectiveNumberOfChannels(boolean isTFB)
      {
         int effectiveChannels  = effectiveValue(nominalChannels, isTFB);
         // Unlike the bandwidth branch, this one also requires the frequency-channel profile;
         // other ACA windows keep the value from effectiveValue.
         if (window.isACA() && window.isFrqChProfile() && (!window.getACASynthProf().equals(ACASpectralWindow.SYNTHPROF_ACA_CDP)))
         {
            double windowBandwidthMHz = window.getNominalBandwidth().getContentInMHz();
            
            if (windowBandwidthMHz==2000) {
               //if nominal bandwidth is 2000MHz then there is no baseband overlap issue... so logic below should be straightforward, no revised stepsize adjustement required. 
               //otherwise there is a chance that this combination of BW and no of channels may impinge an exclusion zone around Center Octave Spw 
               
               effectiveChannels = toACAFrqChProfValue(nominalChannels);
            } else {
               
              
               double frequencyMHz = window.getCenterFrequency().getContentInMHz();
               
               //The selected BW and no of channels may impinge on the exclusion zone.
               //If this is the case then we need to revise the no of channels to move the band outside this exclusion zone of total width 2xstepsizeMHz  
               if (isAvoidanceZoneInfringed(frequencyMHz, windowBandwidthMHz, nominalChannels)) {
                  
                  // Mirrors updateEffectiveBandwidth: an infringing band loses 16 channels, e.g.
                  // 128 becomes 112.
                  effectiveChannels = getACAFCPRevisedBandWidthParameters(true,windowBandwidthMHz,nominalChannels).getRevisedNoChannels();
                  Log.logger(NumberOfChannels.class).fine("ACA baseband avoidance zone infringed: effectiveChannels: "+effectiveChannels +" was "+nominalChannels );
               } else effectiveChannels  = effectiveValue(nominalChannels, isTFB);
            }
         
         }
         window.settrueEffectiveNumberOfChannels(effectiveChannels );
      }
      
      
      private int nominalValue(int effective, boolean isTFB)
      {
         int ret = effective;    
         if (isTFB) ret = toNominalChannelsValue(effective);
         return ret;
      }
      
      private int effectiveValue(int nominal, boolean isTFB)
      {
         int ret = nominal;    
         if (isTFB) ret = toEffectiveChannelsValue(nominal);
         return ret;
      }
      
      @Override
      public String toString()
      {
         String str = "Eff="+ window.getEffectiveNumberOfChannels()+",Nom="+nominalChannels;
         return str;
      }
      
   }
   
   
   
   
   class Resolution
   {
      private Frequency resolution;
      
      public Resolution()
      {
         resolution = Frequency.createFrequency();
      }
      
      public void setResolution(Frequency f)
      {
         // Copies content and unit into this object's own Frequency, so the stored resolution is
         // not the caller's instance.
         resolution.setContent(f.getContent());
         resolution.setUnit(f.getUnit());
      }
      
      public Frequency getResolution()
      {
         return resolution;
      }
      
      @Override
      public String toString()
      {
         String str = "Res="+resolution;
         return str;
      }
      
   }
   
   
   
   private Bandwidth swBandwidth;
   private NumberOfChannels swChannels;
   private Resolution swResolution;
   private AbstractSpectralWindow window;
   
   private boolean isACA;
   
   
   public SpectralWindowBand(AbstractSpectralWindow window)
   {
      this.window = window;
      // ACA handling is fixed by the window's runtime type at construction.
      isACA =  (window instanceof ACASpectralWindow);
      
      // Building Bandwidth already derives the nominal bandwidth without TFB scaling; channel
      // counts get no such start-up derivation.
      swBandwidth = new Bandwidth(window);
      swChannels = new NumberOfChannels(window);
      swResolution = new Resolution();
   }
   
   
   
   private boolean wasACABasebandAvoidanceZoneInfringed(Frequency effectiveBandwidth,
         int effectiveNumberOfChannels) {
         Log.logger(SpectralWindowBand.class).finer("effectiveBandwidth: "  + effectiveBandwidth+" " +
                "effectiveNumberOfChannels: " + effectiveNumberOfChannels);
      
         // Null bandwidth and non-positive channel counts are rejected before the widening divides
         // by them.
         if (effectiveBandwidth == null) throw new NullPointerException ("Illegal argument. The argument cannot be null: effectiveBandwidth");
         if (effectiveNumberOfChannels <= 0)
            throw new IllegalArgumentException("Illegal argument: effectiveNumberOfChannels ("
               +effectiveNumberOfChannels+") " + "did not pass the test: effectiveNumberOfChannels <= 0");
      
         // The test runs on the effective values widened by two step sizes (+16 channels), the
         // counterpart of the reduction in updateEffectiveBandwidth, placed at the window's centre
         // frequency.
         ACAFCPRevisedBandwidthParameters acaFCPRevisedBandWidthParameters = getACAFCPRevisedBandWidthParameters(false,effectiveBandwidth.getContentInMHz(), effectiveNumberOfChannels);
         assert acaFCPRevisedBandWidthParameters != null;
         assert window != null;

         boolean avoidanceZoneInfringed = isAvoidanceZoneInfringed(window.getCenterFrequency().getContentInMHz(), acaFCPRevisedBandWidthParameters.getRevisedBandWidth(),
                acaFCPRevisedBandWidthParameters.getRevisedNoChannels());
         Log.logger(SpectralWindowBand.class).fine("avoidanceZoneInfringed: " + avoidanceZoneInfringed);
         return avoidanceZoneInfringed;
   }
   
   
   
   /**
    * Set parameters from a bandwidth and a number of channels, interpreted as nominal or effective
    * according to the type. The other of nominal/effective values is updated accordingly
    * and the resolution is calculated from the bandwidth and channels given.
   */
   public void setParameters(Frequency bandwidth,  int channels,ChannelType type)
   {
      // Always false for ACA windows, so the ACA paths below never get TFB scaling.
      boolean isTFB = isTfbMode(bandwidth,channels,type);  
      if (type==ChannelType.EFFECTIVE)
      {
         swBandwidth.setEffectiveBandwidth(bandwidth,isTFB);
         swChannels.setEffectiveChannels(channels,isTFB);
         // Nominal values are derived first and the effective ones are then re-derived from them,
         // so the stored effective values can differ from the arguments. E.g. in TFB mode 1000
         // channels give nominal 1066 (integer 16000/15) and then effective 999. An ACA band that
         // infringes is reduced.
         swBandwidth.updateNominalBandwidth(isTFB);
         swChannels.updateNominalNumberOfChannels(isTFB);
         
         swBandwidth.updateEffectiveBandwidth(isTFB);
         swChannels.updateEffectiveNumberOfChannels(isTFB);
      }
      else
      {
         swBandwidth.setNominalBandwidth(bandwidth,isTFB);
         swChannels.setNominalChannels(channels,isTFB);
         
         swBandwidth.updateEffectiveBandwidth(isTFB);
         swChannels.updateEffectiveNumberOfChannels(isTFB);
      }
      
      // Computed from the arguments as passed, not from the re-derived values.
      swResolution.setResolution(calcResolution(bandwidth,channels));
      
   }
   
   
   
   /**
    * Set parameters from a number of channels and a resolution, interpreted as nominal or effective
    * according to the type. The bandwidth is calculated from the channels and resolution.
   */
   public void setParameters( int channels, Frequency resolution, ChannelType type)
   {
      boolean isTFB = isTfbMode(channels,resolution,type);  
      if (type==ChannelType.EFFECTIVE)
      {
         // The setters only store the value given. Nothing in this overload derives the other of
         // nominal/effective, and the setters do not use isTFB.
         swChannels.setEffectiveChannels(channels,isTFB);
         swBandwidth.setEffectiveBandwidth(calcBandwidth(channels,resolution),isTFB);
       }
      else
      {
         
         swChannels.setNominalChannels(channels,isTFB);
         swBandwidth.setNominalBandwidth(calcBandwidth(channels,resolution),isTFB);
       }
       
       swResolution.setResolution(resolution);
   }

   
   /**
    * Set parameters from a bandwidth and a resolution, interpreted as nominal or effective
    * according to the type. The number of channels is calculated from the bandwidth and resolution.
   */
   public void setParameters(Frequency bandwidth, Frequency resolution, ChannelType type)
   {
      boolean isTFB = isTfbMode(bandwidth,resolution,type);  
      
      if (type==ChannelType.EFFECTIVE)
      {
         swBandwidth.setEffectiveBandwidth(bandwidth,isTFB);
         swChannels.setEffectiveChannels(calcChannels(bandwidth,resolution),isTFB);
      }
      else
      {
         swBandwidth.setNominalBandwidth(bandwidth,isTFB);
         swChannels.setNominalChannels(calcChannels(bandwidth,resolution),isTFB);
      }
       
       swResolution.setResolution(resolution);
   }

   public Frequency getEffectiveBandwidth()
   {
      return swBandwidth.getEffectiveBandwidth();
   }
   
   public Frequency getNominalBandwidth()
   {
       return swBandwidth.getNominalBandwidth();
   }
   
   public int getEffectiveChannels()
   {
      return swChannels.getEffectiveChannels();
   }
   
   public int getNominalChannels()
   {
      return swChannels.getNominalChannels();
   }
   
   public Frequency getResolution()
   {
       return swResolution.getResolution();
   }
   
   
   /*
    * A method to see if we're in TFB mode or not.
    * It is not TFB mode if the nominal BW is 2000 MHz and the nominal channels are fewer than 1024;
    * effective values are converted to nominal ones before that check.
    * ACA spectral windows are never in TFB mode.
    */
   private boolean isTfbMode(Frequency bandwidth, int channels, ChannelType type)
   {
      if (isACA)
      {
         //we can not be in TFB mode for ALMA-C spectral windows..
         return false;
      }
      double mhz = bandwidth.getContentInMHz();
      // Rounding to whole MHz lets a value just off 2000 after unit conversion still match.
      int nominalBw = (int)Math.round(mhz);
      //assume nominal IF this condition gets called initiallly....
      int nominalCh = channels;
      
      
      
      
      //if its effective - do a sanity check on what we are in...
      if (type==ChannelType.EFFECTIVE)
      {
         // An effective 2000 MHz window with under 1024 channels is taken as non-TFB at once.
         // Otherwise the values are scaled by 16/15: e.g. effective 1875 MHz with 960 ch becomes
         // 2000 MHz with 1024 ch, which counts as TFB.
         if ((nominalBw==2000)&&(nominalCh<1024))
         {
            return false; 
         }
         else 
         {
            //convert to nominal values
            nominalBw = (int)Math.round(toNominalBandwidthValue(mhz));
            nominalCh = toNominalChannelsValue(channels);
         }
      }
      
      
      
      if ((nominalBw==2000)&&(nominalCh<1024))
      {
         return false;
      }
      else
      {
          return true;
      }
      
     
   }
   
   
   private boolean isTfbMode(int channels, Frequency resolution, ChannelType type)
   {
      if (isACA)
      {
         //we can not be in TFB mode for ALMA-C spectral windows..
         return false;
      }
      
      // The bandwidth implied by the resolution is what gets tested against 2000 MHz.
      Frequency bw = resolution.multiply(channels);
      return isTfbMode(bw,channels,type);
   }
   
   private boolean isTfbMode(Frequency bandwidth, Frequency resolution, ChannelType type)
   {
      if (isACA)
      {
         //we can not be in TFB mode for ALMA-C spectral windows..
         return false;
      }
      int channels = calcChannels(bandwidth,resolution);
          
      return isTfbMode(bandwidth,channels,type);
   }
   
   public static int calcChannels(Frequency bandwidth, Frequency resolution)
   {
      // Rounds to the nearest channel: 1000 MHz at 7.8 MHz resolution gives 128 (128.2).
      return (int)Math.round((bandwidth.getContentInMHz() / resolution.getContentInMHz()));
   }
   
   public static Frequency calcResolution(Frequency bandwidth, int channels)
   {
      return bandwidth.divide(channels);
   }
   
   public static Frequency calcBandwidth(int channels, Frequency resolution)
   {
      return resolution.multiply(channels);
   }
   
   
   
   //conversions
   
   static double toNominalBandwidthValue(double val)
   {
      // E.g. 1875 MHz gives 2000 MHz, and toEffectiveBandwidthValue maps it back.
      return (val * 16/15);
   }
   
   static double toEffectiveBandwidthValue(double val)
   {
      return (val * 15/16);
   }
   
   
   static int toNominalChannelsValue(int val)
   {
      // Integer arithmetic truncates: 1920 gives 2048 and 100 gives 106. Values above
      // Integer.MAX_VALUE/16 overflow in the multiplication.
      return (val * 16/15);
   }
   
   static int toEffectiveChannelsValue(int val)
   {
      return (val * 15/16);
   }
   
   
   /**
    * converts effective channels to nominal for ACA
    */
   static int toACANominalValue(int val)
   {
      // Must stay the inverse of toACAFrqChProfValue. Counts not listed pass through unchanged, so
      // for them nominal and effective counts are equal.
      switch (val) {
      case 62:return 64;
      case 124:return 128;
      case 248:return 256;
      case 2040: return 2048;
      case 4080: return 4096;
      case 8160:return 8192;
      default:
         break;
      }
      return val;
      
      
   }
   
   /**
    * converts nominal channel to Effective for ACA
    */
   static int toACAFrqChProfValue(int val)
   {
       switch (val) {
      case 64:return 62;
      case 128:return 124;
      case 256:return 248;
      case 2048: return 2040;
      case 4096: return 4080;
      case 8192:return 8160;
      default:
         break;
      }
      return val;
   }
   
   
   
   @Override
   public String toString()
   {
      String str = swBandwidth.toString() + "," + swChannels + "," + swResolution;
      return str;
   }
   
  
   
   private double  calculateStepSize(double bandwidthMHz, int noChannels)
   {
      if ((bandwidthMHz < 0) || (noChannels < 1))
         throw new IllegalArgumentException("BW: "+bandwidthMHz +" No of channels: "+noChannels);
   
      // A channel is at least 3.90625 MHz wide, so asking for fewer channels than
      // bandwidth/3.90625 does not widen it, and the step is 8 channel widths. E.g. 1000 MHz with
      // 128 ch gives width 3.90625 and step 31.25, while 1000 MHz with 2048 ch gives width about
      // 0.488 and step 3.90625. Zero bandwidth gives a step of 0.
      double hwSWCh= bandwidthMHz/3.90625;
      double swCh= Math.max(hwSWCh,noChannels);
      double chWidth = bandwidthMHz/swCh;
      double stepSize = 8*chWidth;

      return stepSize;
   }
   
   /**
    * Checks whether the spectral window comes within one step size of the 2000-4000 MHz range edges.
    * @param spectralWindowOffsetFreqMHz centre frequency of the spectral window
    */
   private boolean isAvoidanceZoneInfringed(double spectralWindowOffsetFreqMHz, double bandwidthMHz, int noChannels)
   {
      // Negative bandwidth or fewer than 1 channel are reported as WizardSBGenerationException
      // here, before calculateStepSize could throw its IllegalArgumentException. Zero bandwidth is
      // accepted.
      if ((bandwidthMHz < 0) || (noChannels < 1))
         throw new WizardSBGenerationException(
            "The bandwidth/no of channels is setup incorrectly: please check your spectral setup");
      
      double stepSizeMHz = calculateStepSize(bandwidthMHz, noChannels);
      
      // The zone is the first and last step size inside 2000-4000 MHz, and either edge falling
      // into it counts as infringing. E.g. centre 2500 MHz, 1000 MHz, 128 ch: step 31.25 and left
      // edge 2000 < 2031.25, so it infringes. The same band at centre 3000 has edges 2500 and 3500
      // and does not.
      double leftEdge = spectralWindowOffsetFreqMHz-bandwidthMHz/2.0;
      double rightEdge = spectralWindowOffsetFreqMHz+bandwidthMHz/2.0;
      boolean basebandWarning =  leftEdge<2000+stepSizeMHz; 
      boolean rfWarning =  rightEdge>(4000-stepSizeMHz);
      
         if (basebandWarning || rfWarning)
         {

            return true;
         }
         else
         {
            
            return false;
         }
     }
   
   
   
   
   private ACAFCPRevisedBandwidthParameters  getACAFCPRevisedBandWidthParameters(boolean reduceBW,double bandWidthMHz, int noChannels)
   {
      if (bandWidthMHz < 0 || noChannels < 1)
         throw new IllegalArgumentException("bandWidthMHz: "+bandWidthMHz+" noChannels: "+noChannels);
      
   
      // Same step size as calculateStepSize. Because stepSize/chWidth is 8, the channel count
      // moves by 16 while the bandwidth moves by two steps. E.g. 1000 MHz with 128 ch gives
      // chWidth 3.90625 and step 31.25, so it is reduced to 937.5 MHz and 112 ch, or widened to
      // 1062.5 MHz and 144 ch.
      double hwSWCh= bandWidthMHz/3.90625;
      double swCh= Math.max(hwSWCh,noChannels);
      double chWidth = bandWidthMHz/swCh;
      double stepSize = 8*chWidth;
      double newBandWidth;
      int newChan;
      if (reduceBW) {
         newBandWidth=bandWidthMHz - 2*stepSize;
         newChan = (int)(noChannels - 2*stepSize/chWidth);
      } else {
         newBandWidth=bandWidthMHz + 2*stepSize;
         newChan = (int)(noChannels + 2*stepSize/chWidth);
      }

      assert newBandWidth>0;
      assert newChan>0;
    return new ACAFCPRevisedBandwidthParameters(newBandWidth,newChan,stepSize);
  }
   
}
