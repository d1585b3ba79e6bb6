/*
 * Keeps a fixed table of correlator configuration modes and answers two kinds of question: which
 * mode number matches a given bandwidth, channel count, bit depth, oversampling, polarization and
 * filter, and what each property of a given mode number is. Constructing an instance runs setup,
 * which refills the static list, the number-keyed map and the sorted sets of known values that all
 * instances read. findMode scans the list in insertion order and returns the first entry that
 * matches on every property. The per-mode getters first pass the number through checkMode, then
 * read the entry from the map and convert its MHz bandwidths to GHz. Effective values drop one
 * sixteenth for TFB-filter rows only, and the getKnown methods copy the sorted sets into arrays
 * once per instance and reuse them.
 */
package alma.obsprep.bo.schedblock;

import static alma.obsprep.bo.schedblock.ConfigModeDecoder.eBits.*;
import static alma.obsprep.bo.schedblock.ConfigModeDecoder.eFilterMode.*;
import static alma.obsprep.bo.schedblock.ConfigModeDecoder.ePolarization.*;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * ConfigModeDecoderImpl implements the ConfigModeDecoder interface. It embeds a list
 * of Correlator config modes that covers all configurations that are defined in the
 * SBL schema. Overlaps may exist and if so, they shall lead to consistent results
 * within the SBL environment.
 */
public class ConfigModeDecoderImpl implements ConfigModeDecoder {
    
    /**
     * Every row in the order setup adds it, including the number-0 row. findMode scans this list,
     * so if two rows ever matched the same query the earlier one would win.
     */
    private static ArrayList<EmbededCorrConfigMode> m_table;
    /**
     * Maps each mode number to its row for the getters. It is built from m_table, so if two rows
     * shared a number, put would keep the later one. Unknown numbers give null, which is why the
     * getters call checkMode before using the result.
     */
    private static TreeMap<Integer, EmbededCorrConfigMode> modeMap;
    /**
     * Mode numbers of every row except 0, in ascending order. checkMode tests membership here and
     * getKnownModes copies it.
     */
    private static TreeSet<Integer> knownModesSet;
    /**
     * Distinct nominal channel counts, ascending; getKnownChannels copies them.
     */
    private static TreeSet<Integer> knownNominalChannelsSet;
    /**
     * Distinct effective channel counts, meaning 15/16 of the nominal count for TFB rows and the
     * nominal count for TDM rows. setup fills it from every row except number 0.
     */
    private static TreeSet<Integer> knownEffectiveChannelsSet;
    /**
     * Distinct nominal bandwidths in MHz, ascending; getKnownNominalBandwidths copies them as
     * floats.
     */
    private static TreeSet<Double> knownNominalBandwidthsSet;
    /**
     * Distinct effective bandwidths in MHz, with the TFB drop-off applied, filled by setup.
     */
    private static TreeSet<Double> knownEffectiveBandwidthsSet;
    /**
     * Distinct nominal resolutions in MHz, each being bandwidth divided by channels, filled by
     * setup.
     */
    private static TreeSet<Double> knownResolutionsSet;
    
    /**
     * Per-instance caches for the getKnown methods. Each is null until its first call, then filled
     * from the matching static set and returned as the same array on every later call.
     */
    private long[] knownChannels = null;
    private int[] knownModes = null;
    private float[] knownNominalBandwidths = null;
    
    /**
     * Every construction reruns setup and replaces the static tables that all instances share,
     * while this instance's caches start out null.
     */
    public ConfigModeDecoderImpl () {
        setup();
    }
    
    /**
     * Some massage of config modes including all config modes that are defined in SBL.
     */
    private void setup() {
        
        // A new list is created on each run, so constructing several instances never adds the rows
        // twice.
        m_table = new ArrayList<EmbededCorrConfigMode>();
        double UNDF = ACA_TFB_2BIT_EFF;
        
        // Add "Undefined" corr config mode
        EmbededCorrConfigMode undef = new EmbededCorrConfigMode(0, 0, 0, null, false, null, null);
        // Row 0 has zero bandwidth and channels and null bits, polarization and filter. It is
        // built with the seven-argument constructor, so its ACA efficiency is the 0.88 default. It
        // stays in m_table and modeMap but is skipped when the known sets are filled, so checkMode
        // rejects it.
        m_table.add(undef);
        
        
        // WB single pol
        EmbededCorrConfigMode wb_sp_0 = new EmbededCorrConfigMode(1, 2000, 8192, 1992.1875, 8160,
                BITS_2x2, false, POLZ_SINGLE_X, FILTER_TFB, 0.98);
        // Mode 1 uses the ten-argument constructor. 2000 MHz and 8192 channels are the nominal
        // values, and 1992.1875 MHz and 8160 channels are returned when acaChProf is true. For
        // example, getEffectiveBandwidthGHz(1, true) gives 1992.1875 * 15/16 = 1867.67578125 MHz,
        // which is about 1.8677 GHz.
        m_table.add(wb_sp_0);
        // Rows built with the eight-argument constructor copy the nominal bandwidth and channels
        // into the ACA channel-profile fields. Here both queries therefore give 1000 MHz and 8192
        // channels, and the last argument is the ACA efficiency.
        EmbededCorrConfigMode wb_sp_1 = new EmbededCorrConfigMode(2, 1000, 8192, 
                BITS_2x2, false, POLZ_SINGLE_X, FILTER_TFB, 0.97);
        m_table.add(wb_sp_1);
        EmbededCorrConfigMode wb_sp_2 = new EmbededCorrConfigMode(3, 1000, 4096, 
                BITS_2x2, false, POLZ_SINGLE_X, FILTER_TFB, 0.98);
        m_table.add(wb_sp_2); 

        EmbededCorrConfigMode wb_sp_3 = new EmbededCorrConfigMode(4, 500, 8192, 
                BITS_2x2, false, POLZ_SINGLE_X, FILTER_TFB, 0.96);
        m_table.add(wb_sp_3);
        EmbededCorrConfigMode wb_sp_4 = new EmbededCorrConfigMode(5, 500, 4096, 
                BITS_2x2, false, POLZ_SINGLE_X, FILTER_TFB, 0.97);
        m_table.add(wb_sp_4);
        EmbededCorrConfigMode wb_sp_5 = new EmbededCorrConfigMode(6, 500, 2048, 
                BITS_2x2, false, POLZ_SINGLE_X, FILTER_TFB, 0.98);
        m_table.add(wb_sp_5);

        EmbededCorrConfigMode wb_sp_6 = new EmbededCorrConfigMode(7, 250, 8192, 
                BITS_2x2, false, POLZ_SINGLE_X, FILTER_TFB, 0.94);
        m_table.add(wb_sp_6);
        EmbededCorrConfigMode wb_sp_7 = new EmbededCorrConfigMode(8, 250, 4096, 
                BITS_2x2, false, POLZ_SINGLE_X, FILTER_TFB, 0.96);
        m_table.add(wb_sp_7);
        EmbededCorrConfigMode wb_sp_8 = new EmbededCorrConfigMode(9, 250, 2048, 
                BITS_2x2,false, POLZ_SINGLE_X, FILTER_TFB, 0.97);
        m_table.add(wb_sp_8);
        EmbededCorrConfigMode wb_sp_9 = new EmbededCorrConfigMode(10, 250, 1024, 
                BITS_2x2,false, POLZ_SINGLE_X, FILTER_TFB, 0.98);
        m_table.add(wb_sp_9);
        
        EmbededCorrConfigMode wb_sp_10 = new EmbededCorrConfigMode(11, 125, 8192, 
                BITS_2x2,false, POLZ_SINGLE_X, FILTER_TFB, 0.91);
        m_table.add(wb_sp_10);
        EmbededCorrConfigMode wb_sp_11 = new EmbededCorrConfigMode(12, 125, 4096, 
                BITS_2x2,false, POLZ_SINGLE_X, FILTER_TFB, 0.94);
        m_table.add(wb_sp_11);
        EmbededCorrConfigMode wb_sp_12 = new EmbededCorrConfigMode(13, 125, 2048, 
                BITS_2x2,false, POLZ_SINGLE_X, FILTER_TFB, 0.96);
        m_table.add(wb_sp_12);
        EmbededCorrConfigMode wb_sp_13 = new EmbededCorrConfigMode(14, 125, 1024, 
                BITS_2x2,false, POLZ_SINGLE_X, FILTER_TFB, 0.97);
        m_table.add(wb_sp_13);
        // Mode 1014 sits between 14 and 15 in insertion order, which is the order findMode sees.
        // modeMap and the known sets sort numerically, so getKnownModes lists 1014 after 145.
        EmbededCorrConfigMode wb_sp_14 = new EmbededCorrConfigMode(1014, 125, 512, 
                BITS_2x2,false, POLZ_SINGLE_X, FILTER_TFB, 0.97);
        m_table.add(wb_sp_14);
        EmbededCorrConfigMode wb_sp_15 = new EmbededCorrConfigMode(15, 62.5, 8192, 
                BITS_2x2,false, POLZ_SINGLE_X, FILTER_TFB, 0.87);
        m_table.add(wb_sp_15);
        EmbededCorrConfigMode wb_sp_16 = new EmbededCorrConfigMode(16, 62.5, 4096, 
                BITS_2x2,false, POLZ_SINGLE_X, FILTER_TFB, 0.91);
        m_table.add(wb_sp_16);
        EmbededCorrConfigMode wb_sp_17 = new EmbededCorrConfigMode(17, 62.5, 2048, 
                BITS_2x2,false, POLZ_SINGLE_X, FILTER_TFB, 0.94);
        m_table.add(wb_sp_17);
        EmbededCorrConfigMode wb_sp_18 = new EmbededCorrConfigMode(18, 62.5, 1024, 
                BITS_2x2,false, POLZ_SINGLE_X, FILTER_TFB, 0.96);
        m_table.add(wb_sp_18);
        EmbededCorrConfigMode wb_sp_19 = new EmbededCorrConfigMode(1018, 62.5, 512, 
                BITS_2x2,false, POLZ_SINGLE_X, FILTER_TFB, 0.96);
        m_table.add(wb_sp_19);
        EmbededCorrConfigMode wb_sp_20 = new EmbededCorrConfigMode(1118, 62.5, 256, 
                BITS_2x2,false, POLZ_SINGLE_X, FILTER_TFB, 0.96);
        m_table.add(wb_sp_20);    
        
        // The Y block repeats the X block's bandwidths and channel counts under its own mode
        // numbers, so findMode tells them apart only by the polarization argument. Mode 19 again
        // carries separate ACA values, 1992.1875 MHz and 8160 channels.
        EmbededCorrConfigMode wb_sp_y0 = new EmbededCorrConfigMode(19, 2000, 8192, 1992.1875, 8160,
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TFB, 0.98);
        m_table.add(wb_sp_y0);
        EmbededCorrConfigMode wb_sp_y1 = new EmbededCorrConfigMode(20, 1000, 8192, 
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TFB, 0.97);
        m_table.add(wb_sp_y1);
        EmbededCorrConfigMode wb_sp_y2 = new EmbededCorrConfigMode(21, 1000, 4096, 
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TFB, 0.98);
        m_table.add(wb_sp_y2);
        
        EmbededCorrConfigMode wb_sp_y3 = new EmbededCorrConfigMode(22, 500, 8192, 
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TFB, 0.96);
        m_table.add(wb_sp_y3);
        EmbededCorrConfigMode wb_sp_y4 = new EmbededCorrConfigMode(23, 500, 4096, 
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TFB, 0.97);
        m_table.add(wb_sp_y4);
        EmbededCorrConfigMode wb_sp_y5 = new EmbededCorrConfigMode(24, 500, 2048, 
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TFB, 0.98);
        m_table.add(wb_sp_y5);        
        
        EmbededCorrConfigMode wb_sp_y6 = new EmbededCorrConfigMode(25, 250, 8192, 
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TFB, 0.94);
        m_table.add(wb_sp_y6);
        EmbededCorrConfigMode wb_sp_y7 = new EmbededCorrConfigMode(26, 250, 4096, 
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TFB, 0.96);
        m_table.add(wb_sp_y7);
        EmbededCorrConfigMode wb_sp_y8 = new EmbededCorrConfigMode(27, 250, 2048, 
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TFB, 0.97);
        m_table.add(wb_sp_y8);
        EmbededCorrConfigMode wb_sp_y9 = new EmbededCorrConfigMode(28, 250, 1024, 
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TFB, 0.98);
        m_table.add(wb_sp_y9);
        
        EmbededCorrConfigMode wb_sp_y10 = new EmbededCorrConfigMode(29, 125, 8192, 
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TFB, 0.91);
        m_table.add(wb_sp_y10);
        EmbededCorrConfigMode wb_sp_y11 = new EmbededCorrConfigMode(30, 125, 4096, 
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TFB, 0.94);
        m_table.add(wb_sp_y11);
        EmbededCorrConfigMode wb_sp_y12 = new EmbededCorrConfigMode(31, 125, 2048, 
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TFB, 0.96);
        m_table.add(wb_sp_y12);
        EmbededCorrConfigMode wb_sp_y13 = new EmbededCorrConfigMode(32, 125, 1024, 
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TFB, 0.97);
        m_table.add(wb_sp_y13);        
        
        EmbededCorrConfigMode wb_sp_y14 = new EmbededCorrConfigMode(33, 62.5, 8192, 
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TFB, 0.87);
        m_table.add(wb_sp_y14);
        EmbededCorrConfigMode wb_sp_y15 = new EmbededCorrConfigMode(34, 62.5, 4096, 
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TFB, 0.91);
        m_table.add(wb_sp_y15);
        EmbededCorrConfigMode wb_sp_y16 = new EmbededCorrConfigMode(35, 62.5, 2048, 
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TFB, 0.94);
        m_table.add(wb_sp_y16);
        EmbededCorrConfigMode wb_sp_y17 = new EmbededCorrConfigMode(36, 62.5, 1024, 
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TFB, 0.96);
        m_table.add(wb_sp_y17);
        
        // WB dual pol
        EmbededCorrConfigMode wb_dp_0 = new EmbededCorrConfigMode(37, 2000, 4096, 1992.1875, 4080,
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.99);
        // Mode 37 pairs 2000 MHz and 4096 nominal channels with 1992.1875 MHz and 4080 ACA
        // channels. At each bandwidth, the largest dual-polarization channel count is half the
        // single-polarization one, 4096 against 8192.
        m_table.add(wb_dp_0);
        EmbededCorrConfigMode wb_dp_1 = new EmbededCorrConfigMode(38, 1000, 4096, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.98);
        m_table.add(wb_dp_1);
        EmbededCorrConfigMode wb_dp_1_a = new EmbededCorrConfigMode(1038, 1000, 2048, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.98);
        m_table.add(wb_dp_1_a);
        
        EmbededCorrConfigMode wb_dp_2 = new EmbededCorrConfigMode(39, 500,   4096, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.97);
        m_table.add(wb_dp_2);
        EmbededCorrConfigMode wb_dp_3 = new EmbededCorrConfigMode(40, 500,   2048, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.98);
        m_table.add(wb_dp_3);
        EmbededCorrConfigMode wb_dp_3_a = new EmbededCorrConfigMode(1040, 500,   1024, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.98);
        m_table.add(wb_dp_3_a);

        EmbededCorrConfigMode wb_dp_4 = new EmbededCorrConfigMode(41, 250,   4096, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.96);
        m_table.add(wb_dp_4);
        EmbededCorrConfigMode wb_dp_5 = new EmbededCorrConfigMode(42, 250,   2048, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.97);
        m_table.add(wb_dp_5);
        EmbededCorrConfigMode wb_dp_6 = new EmbededCorrConfigMode(43, 250,   1024, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.98);
        m_table.add(wb_dp_6);
        EmbededCorrConfigMode wb_dp_6_a = new EmbededCorrConfigMode(1043, 250,   512, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.98);
        m_table.add(wb_dp_6_a);
        
        EmbededCorrConfigMode wb_dp_7 = new EmbededCorrConfigMode(44, 125,   4096, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.94);
        m_table.add(wb_dp_7);
        EmbededCorrConfigMode wb_dp_8 = new EmbededCorrConfigMode(45, 125,   2048, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.96);
        m_table.add(wb_dp_8);
        EmbededCorrConfigMode wb_dp_9 = new EmbededCorrConfigMode(46, 125,   1024, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.97);
        m_table.add(wb_dp_9);
        EmbededCorrConfigMode wb_dp_9_a = new EmbededCorrConfigMode(47, 125,   512, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.98);
        m_table.add(wb_dp_9_a); 
        EmbededCorrConfigMode wb_dp_9_b = new EmbededCorrConfigMode(1047, 125,   256, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.98);
        m_table.add(wb_dp_9_b);   
        
        EmbededCorrConfigMode wb_dp_10 = new EmbededCorrConfigMode(48, 62.5,   4096, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.91);
        m_table.add(wb_dp_10);
        EmbededCorrConfigMode wb_dp_11 = new EmbededCorrConfigMode(49, 62.5,   2048, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.94);
        m_table.add(wb_dp_11);
        EmbededCorrConfigMode wb_dp_12 = new EmbededCorrConfigMode(50, 62.5,   1024, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.96);
        m_table.add(wb_dp_12);
        EmbededCorrConfigMode wb_dp_12_a = new EmbededCorrConfigMode(51, 62.5,   512, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.97);
        m_table.add(wb_dp_12_a); 
        EmbededCorrConfigMode wb_dp_12_b = new EmbededCorrConfigMode(1051, 62.5,   256, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.97);
        m_table.add(wb_dp_12_b); 
        EmbededCorrConfigMode wb_dp_12_c = new EmbededCorrConfigMode(1151, 62.5,   128, 
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB, 0.97);
        m_table.add(wb_dp_12_c); 
        
        // WB full pol
        EmbededCorrConfigMode wb_fp_0 = new EmbededCorrConfigMode(52, 2000, 2048, 1992.1875, 2040,
                BITS_2x2, false, POLZ_FULL, FILTER_TFB, 0.99);
        // Mode 52 is the full-polarization 2000 MHz row, with 2048 nominal and 2040 ACA channels.
        // Its effective channel count is 2048 * 15/16 = 1920.
        m_table.add(wb_fp_0);
        EmbededCorrConfigMode wb_fp_1 = new EmbededCorrConfigMode(53, 1000, 2048, 
                BITS_2x2,false, POLZ_FULL, FILTER_TFB, 0.99);
        m_table.add(wb_fp_1);
        EmbededCorrConfigMode wb_fp_2 = new EmbededCorrConfigMode(54, 500, 2048, 
                BITS_2x2,false, POLZ_FULL, FILTER_TFB, 0.98);
        m_table.add(wb_fp_2);
        EmbededCorrConfigMode wb_fp_3 = new EmbededCorrConfigMode(55, 250, 2048, 
                BITS_2x2,false, POLZ_FULL, FILTER_TFB, 0.97);
        m_table.add(wb_fp_3);
        EmbededCorrConfigMode wb_fp_4 = new EmbededCorrConfigMode(56, 250, 1024, 
                BITS_2x2, false, POLZ_FULL, FILTER_TFB, 0.98);
        m_table.add(wb_fp_4);
        
        EmbededCorrConfigMode wb_fp_5 = new EmbededCorrConfigMode(57, 125, 2048, 
                BITS_2x2,false, POLZ_FULL, FILTER_TFB, 0.96);
        m_table.add(wb_fp_5);
        EmbededCorrConfigMode wb_fp_6 = new EmbededCorrConfigMode(58, 125, 1024, 
                BITS_2x2,false, POLZ_FULL, FILTER_TFB, 0.97);
        m_table.add(wb_fp_6);
        EmbededCorrConfigMode wb_fp_7 = new EmbededCorrConfigMode(59, 125,  512, 
                BITS_2x2,false, POLZ_FULL, FILTER_TFB, 0.98);
        m_table.add(wb_fp_7);
        
        EmbededCorrConfigMode wb_fp_8 = new EmbededCorrConfigMode(60, 62.5, 2048, 
                BITS_2x2,false, POLZ_FULL, FILTER_TFB, 0.94);
        m_table.add(wb_fp_8);
        EmbededCorrConfigMode wb_fp_9 = new EmbededCorrConfigMode(61, 62.5, 1024, 
                BITS_2x2,false, POLZ_FULL, FILTER_TFB, 0.96);
        m_table.add(wb_fp_9);  
        EmbededCorrConfigMode wb_fp_10 = new EmbededCorrConfigMode(62, 62.5, 512, 
                BITS_2x2,false, POLZ_FULL, FILTER_TFB, 0.97);
        m_table.add(wb_fp_10);          
        EmbededCorrConfigMode wb_fp_11 = new EmbededCorrConfigMode(63, 62.5, 256, 
                BITS_2x2,false, POLZ_FULL, FILTER_TFB, 0.98);
        m_table.add(wb_fp_11);

        // OS WB single pol
        EmbededCorrConfigMode os_wb_sp_0 = new EmbededCorrConfigMode(64, 2000, 4096, 
                BITS_2x2, true, POLZ_SINGLE_X, FILTER_TFB, 0.99);
        // Oversampled rows pass true as the fifth argument, and findMode requires overSampled to
        // match exactly. A 2000 MHz, 4096-channel, single-X, 2-bit TFB request therefore resolves
        // to mode 64 with oversampling and throws without it, because no such non-oversampled row
        // exists.
        m_table.add(os_wb_sp_0);
        EmbededCorrConfigMode os_wb_sp_1 = new EmbededCorrConfigMode(65, 1000, 4096, 
                BITS_2x2, true, POLZ_SINGLE_X, FILTER_TFB, 0.98);
        m_table.add(os_wb_sp_1);
        EmbededCorrConfigMode os_wb_sp_2 = new EmbededCorrConfigMode(66, 500, 4096, 
                BITS_2x2, true, POLZ_SINGLE_X, FILTER_TFB, 0.97);
        m_table.add(os_wb_sp_2);
        EmbededCorrConfigMode os_wb_sp_3 = new EmbededCorrConfigMode(67, 250, 4096, 
                BITS_2x2, true, POLZ_SINGLE_X, FILTER_TFB, 0.96);
        m_table.add(os_wb_sp_3);
        EmbededCorrConfigMode os_wb_sp_4 = new EmbededCorrConfigMode(68, 125, 4096, 
                BITS_2x2, true, POLZ_SINGLE_X, FILTER_TFB, 0.94);
        m_table.add(os_wb_sp_4);
        EmbededCorrConfigMode os_wb_sp_5 = new EmbededCorrConfigMode(69, 62.5, 4096, 
                BITS_2x2, true, POLZ_SINGLE_X, FILTER_TFB, 0.91);
        m_table.add(os_wb_sp_5);
        
        EmbededCorrConfigMode os_wb_sp_6 = new EmbededCorrConfigMode(70, 31.25, 8192, 
                BITS_2x2, true, POLZ_SINGLE_X, FILTER_TFB, 0.81);
        // In the 2-bit blocks, the 31.25 MHz rows appear only with oversampling true. Their
        // resolution here is 31.25 / 8192, about 0.0038 MHz.
        m_table.add(os_wb_sp_6);     
        EmbededCorrConfigMode os_wb_sp_7 = new EmbededCorrConfigMode(71, 31.25, 4096, 
                BITS_2x2, true, POLZ_SINGLE_X, FILTER_TFB, 0.88);
        m_table.add(os_wb_sp_7);   
        EmbededCorrConfigMode os_wb_sp_8 = new EmbededCorrConfigMode(72, 31.25, 2048, 
                BITS_2x2, true, POLZ_SINGLE_X, FILTER_TFB, 0.91);
        m_table.add(os_wb_sp_8);  
        EmbededCorrConfigMode os_wb_sp_9 = new EmbededCorrConfigMode(73, 31.25, 1024, 
                BITS_2x2, true, POLZ_SINGLE_X, FILTER_TFB, 0.88);
        m_table.add(os_wb_sp_9);  
        
        EmbededCorrConfigMode os_wb_sp_10 = new EmbededCorrConfigMode(74, 2000, 4096, 
                BITS_2x2, true, POLZ_SINGLE_Y, FILTER_TFB, 0.99);
        m_table.add(os_wb_sp_10);
        EmbededCorrConfigMode os_wb_sp_11 = new EmbededCorrConfigMode(75, 1000, 4096, 
                BITS_2x2, true, POLZ_SINGLE_Y, FILTER_TFB, 0.98);
        m_table.add(os_wb_sp_11);
        EmbededCorrConfigMode os_wb_sp_12 = new EmbededCorrConfigMode(76, 500, 4096, 
                BITS_2x2, true, POLZ_SINGLE_Y, FILTER_TFB, 0.97);
        m_table.add(os_wb_sp_12);
        EmbededCorrConfigMode os_wb_sp_13 = new EmbededCorrConfigMode(77, 250, 4096, 
                BITS_2x2, true, POLZ_SINGLE_Y, FILTER_TFB, 0.96);
        m_table.add(os_wb_sp_13);
        EmbededCorrConfigMode os_wb_sp_14 = new EmbededCorrConfigMode(78, 125, 4096, 
                BITS_2x2, true, POLZ_SINGLE_Y, FILTER_TFB, 0.94);
        m_table.add(os_wb_sp_14);
        EmbededCorrConfigMode os_wb_sp_15 = new EmbededCorrConfigMode(79, 62.5, 4096, 
                BITS_2x2, true, POLZ_SINGLE_Y, FILTER_TFB, 0.91);
        m_table.add(os_wb_sp_15);
        
        EmbededCorrConfigMode os_wb_sp_16 = new EmbededCorrConfigMode(80, 31.25, 8192, 
                BITS_2x2, true, POLZ_SINGLE_Y, FILTER_TFB, 0.81);
        m_table.add(os_wb_sp_16);     
        EmbededCorrConfigMode os_wb_sp_17 = new EmbededCorrConfigMode(81, 31.25, 4096, 
                BITS_2x2, true, POLZ_SINGLE_Y, FILTER_TFB, 0.88);
        m_table.add(os_wb_sp_17);   
        EmbededCorrConfigMode os_wb_sp_18 = new EmbededCorrConfigMode(82, 31.25, 2048, 
                BITS_2x2, true, POLZ_SINGLE_Y, FILTER_TFB, 0.91);
        m_table.add(os_wb_sp_18);  
        EmbededCorrConfigMode os_wb_sp_19 = new EmbededCorrConfigMode(83, 31.25, 1024, 
                BITS_2x2, true, POLZ_SINGLE_Y, FILTER_TFB, 0.88);
        m_table.add(os_wb_sp_19);  
             
        // OS WB dual pol
        EmbededCorrConfigMode os_wb_dp_0 = new EmbededCorrConfigMode(84, 1000, 2048, 
                BITS_2x2, true, POLZ_DOUBLE, FILTER_TFB, 0.99);
        m_table.add(os_wb_dp_0);

        EmbededCorrConfigMode os_wb_dp_1 = new EmbededCorrConfigMode(85, 500, 2048, 
                BITS_2x2, true, POLZ_DOUBLE, FILTER_TFB, 0.98);
        m_table.add(os_wb_dp_1);
        EmbededCorrConfigMode os_wb_dp_2 = new EmbededCorrConfigMode(86, 250, 2048, 
                BITS_2x2, true, POLZ_DOUBLE, FILTER_TFB, 0.97);
        m_table.add(os_wb_dp_2);
        EmbededCorrConfigMode os_wb_dp_3 = new EmbededCorrConfigMode(87, 125, 2048, 
                BITS_2x2, true, POLZ_DOUBLE, FILTER_TFB, 0.96);
        m_table.add(os_wb_dp_3);
        EmbededCorrConfigMode os_wb_dp_4 = new EmbededCorrConfigMode(88, 62.5, 2048, 
                BITS_2x2, true, POLZ_DOUBLE, FILTER_TFB, 0.94);
        m_table.add(os_wb_dp_4);
        
        EmbededCorrConfigMode os_wb_dp_5 = new EmbededCorrConfigMode(89, 31.25, 4096, 
                BITS_2x2, true, POLZ_DOUBLE, FILTER_TFB, 0.87);
        m_table.add(os_wb_dp_5);
        EmbededCorrConfigMode os_wb_dp_6 = new EmbededCorrConfigMode(90, 31.25, 2048, 
                BITS_2x2, true, POLZ_DOUBLE, FILTER_TFB, 0.88);
        m_table.add(os_wb_dp_6);
        EmbededCorrConfigMode os_wb_dp_7 = new EmbededCorrConfigMode(91, 31.25, 1024, 
                BITS_2x2, true, POLZ_DOUBLE, FILTER_TFB, 0.94);
        m_table.add(os_wb_dp_7);
        EmbededCorrConfigMode os_wb_dp_8 = new EmbededCorrConfigMode(92, 31.25, 512, 
                BITS_2x2, true, POLZ_DOUBLE, FILTER_TFB, 0.88);
        m_table.add(os_wb_dp_8);


        // OS WB full pol
        EmbededCorrConfigMode os_wb_fp_0 = new EmbededCorrConfigMode(93, 1000, 1024, 
                BITS_2x2, true, POLZ_FULL, FILTER_TFB, 0.99);
        m_table.add(os_wb_fp_0);
        EmbededCorrConfigMode os_wb_fp_1 = new EmbededCorrConfigMode(94, 500, 1024, 
                BITS_2x2,true, POLZ_FULL, FILTER_TFB, 0.99);
        m_table.add(os_wb_fp_1);
        EmbededCorrConfigMode os_wb_fp_2 = new EmbededCorrConfigMode(95, 250, 1024, 
                BITS_2x2,true, POLZ_FULL, FILTER_TFB, 0.98);
        m_table.add(os_wb_fp_2);
        EmbededCorrConfigMode os_wb_fp_3 = new EmbededCorrConfigMode(96, 125, 1024, 
                BITS_2x2, true, POLZ_FULL, FILTER_TFB, 0.97);
        m_table.add(os_wb_fp_3);
        EmbededCorrConfigMode os_wb_fp_4 = new EmbededCorrConfigMode(97, 62.5,  1024, 
                BITS_2x2,true, POLZ_FULL, FILTER_TFB, 0.96);
        m_table.add(os_wb_fp_4);
        
        EmbededCorrConfigMode os_wb_fp_5 = new EmbededCorrConfigMode(98, 31.25, 2048, 
                BITS_2x2,true, POLZ_FULL, FILTER_TFB, 0.91);
        m_table.add(os_wb_fp_5);
        EmbededCorrConfigMode os_wb_fp_6 = new EmbededCorrConfigMode(99, 31.25, 1024, 
                BITS_2x2, true, POLZ_FULL, FILTER_TFB, 0.88);
        m_table.add(os_wb_fp_6);
        EmbededCorrConfigMode os_wb_fp_7 = new EmbededCorrConfigMode(100, 31.25,  512, 
                BITS_2x2, true, POLZ_FULL, FILTER_TFB, 0.96);
        m_table.add(os_wb_fp_7);
        EmbededCorrConfigMode os_wb_fp_8 = new EmbededCorrConfigMode(101, 31.25,  256, 
                BITS_2x2, true, POLZ_FULL, FILTER_TFB, 0.88);
        m_table.add(os_wb_fp_8);        
        
        // WB 4-bit, not over sampled
        EmbededCorrConfigMode os_wb_four_0 = new EmbededCorrConfigMode(102, 2000, 2048,
                BITS_4x4, false, POLZ_SINGLE_X, FILTER_TFB, 0.88);
        // These 4-bit rows use BITS_4x4 with oversampling false, and each passes 0.88 as its ACA
        // efficiency, the same value as the default.
        m_table.add(os_wb_four_0);
        EmbededCorrConfigMode os_wb_four_1 = new EmbededCorrConfigMode(103, 1000, 2048, 
                BITS_4x4, false, POLZ_SINGLE_X, FILTER_TFB, 0.88);
        m_table.add(os_wb_four_1);
        EmbededCorrConfigMode os_wb_four_2 = new EmbededCorrConfigMode(104, 500, 2048,
                BITS_4x4, false, POLZ_SINGLE_X, FILTER_TFB, 0.88);
        m_table.add(os_wb_four_2);
        EmbededCorrConfigMode os_wb_four_3 = new EmbededCorrConfigMode(105, 250, 2048,
                BITS_4x4, false, POLZ_SINGLE_X, FILTER_TFB, 0.88);
        m_table.add(os_wb_four_3);
        EmbededCorrConfigMode os_wb_four_4 = new EmbededCorrConfigMode(106, 125, 2048,
                BITS_4x4, false, POLZ_SINGLE_X, FILTER_TFB, 0.88);
        m_table.add(os_wb_four_4);
        EmbededCorrConfigMode os_wb_four_5 = new EmbededCorrConfigMode(107, 62.5, 2048,
                BITS_4x4, false, POLZ_SINGLE_X, FILTER_TFB, 0.88);
        m_table.add(os_wb_four_5);
        
        EmbededCorrConfigMode os_wb_four_6 = new EmbededCorrConfigMode(108, 2000, 2048,
                BITS_4x4, false, POLZ_SINGLE_Y, FILTER_TFB, 0.88);
        m_table.add(os_wb_four_6);
        EmbededCorrConfigMode os_wb_four_7 = new EmbededCorrConfigMode(109, 1000, 2048, 
                BITS_4x4, false, POLZ_SINGLE_Y, FILTER_TFB, 0.88);
        m_table.add(os_wb_four_7);
        EmbededCorrConfigMode os_wb_four_8 = new EmbededCorrConfigMode(110, 500, 2048,
                BITS_4x4, false, POLZ_SINGLE_Y, FILTER_TFB, 0.88);
        m_table.add(os_wb_four_8);
        EmbededCorrConfigMode os_wb_four_9 = new EmbededCorrConfigMode(111, 250, 2048,
                BITS_4x4, false, POLZ_SINGLE_Y, FILTER_TFB, 0.88);
        m_table.add(os_wb_four_9);
        EmbededCorrConfigMode os_wb_four_10 = new EmbededCorrConfigMode(112, 125, 2048,
                BITS_4x4, false, POLZ_SINGLE_Y, FILTER_TFB, 0.88);
        m_table.add(os_wb_four_10);
        EmbededCorrConfigMode os_wb_four_11 = new EmbededCorrConfigMode(113, 62.5, 2048,
                BITS_4x4, false, POLZ_SINGLE_Y, FILTER_TFB, 0.88);
        m_table.add(os_wb_four_11);
        
        EmbededCorrConfigMode os_wb_four_12 = new EmbededCorrConfigMode(114, 1000, 1024,
                BITS_4x4, false, POLZ_DOUBLE, FILTER_TFB, 0.88);
        m_table.add(os_wb_four_12);
        EmbededCorrConfigMode os_wb_four_13 = new EmbededCorrConfigMode(115, 500, 1024, 
                BITS_4x4, false, POLZ_DOUBLE, FILTER_TFB, 0.88);
        m_table.add(os_wb_four_13);
        EmbededCorrConfigMode os_wb_four_14 = new EmbededCorrConfigMode(116, 250, 1024,
                BITS_4x4, false, POLZ_DOUBLE, FILTER_TFB, 0.88);
        m_table.add(os_wb_four_14);
        EmbededCorrConfigMode os_wb_four_15 = new EmbededCorrConfigMode(117, 125, 1024,
                BITS_4x4, false, POLZ_DOUBLE, FILTER_TFB, 0.88);
        m_table.add(os_wb_four_15);
        EmbededCorrConfigMode os_wb_four_16 = new EmbededCorrConfigMode(118, 62.5, 1024,
                BITS_4x4, false, POLZ_DOUBLE, FILTER_TFB, 0.88);
        m_table.add(os_wb_four_16);
        
        EmbededCorrConfigMode os_wb_four_17 = new EmbededCorrConfigMode(119, 125, 512,
                BITS_4x4, false, POLZ_FULL, FILTER_TFB, 0.88);
        m_table.add(os_wb_four_17);
        EmbededCorrConfigMode os_wb_four_18 = new EmbededCorrConfigMode(120, 62.5, 512, 
                BITS_4x4, false, POLZ_FULL, FILTER_TFB, 0.88);
        m_table.add(os_wb_four_18);
        
        // WB 4-bit special
        EmbededCorrConfigMode os_wb_x_syncholo_x = new EmbededCorrConfigMode(121, 1000, 1024,
                BITS_4x4, true, POLZ_SINGLE_X, FILTER_TFB, 0.88);
        // These 4-bit rows are oversampled, so findMode reaches them only when overSampled is true
        // as well as bits being BITS_4x4.
        m_table.add(os_wb_x_syncholo_x);
        EmbededCorrConfigMode os_wb_x_syncholo_x1 = new EmbededCorrConfigMode(122, 500, 1024, 
                BITS_4x4, true, POLZ_SINGLE_X, FILTER_TFB, 0.88);
        m_table.add(os_wb_x_syncholo_x1);
        EmbededCorrConfigMode os_wb_x_syncholo_x2 = new EmbededCorrConfigMode(123, 250, 1024,
                BITS_4x4, true, POLZ_SINGLE_X, FILTER_TFB, 0.88);
        m_table.add(os_wb_x_syncholo_x2);
        EmbededCorrConfigMode os_wb_x_syncholo_x3 = new EmbededCorrConfigMode(124, 125, 1024,
                BITS_4x4, true, POLZ_SINGLE_X, FILTER_TFB, 0.88);
        m_table.add(os_wb_x_syncholo_x3);
        EmbededCorrConfigMode os_wb_x_syncholo_x4 = new EmbededCorrConfigMode(125, 62.5, 1024,
                BITS_4x4, true, POLZ_SINGLE_X, FILTER_TFB, 0.88);
        m_table.add(os_wb_x_syncholo_x4);
        
        EmbededCorrConfigMode os_wb_x_syncholo_y = new EmbededCorrConfigMode(126, 31.25, 2048,
                BITS_4x4, true, POLZ_SINGLE_X, FILTER_TFB, 0.88);
        m_table.add(os_wb_x_syncholo_y);
        
        
        EmbededCorrConfigMode os_wb_y_syncholo_x = new EmbededCorrConfigMode(127, 1000, 1024,
                BITS_4x4, true, POLZ_SINGLE_Y, FILTER_TFB, 0.88);
        m_table.add(os_wb_y_syncholo_x);
        EmbededCorrConfigMode os_wb_y_syncholo_x1 = new EmbededCorrConfigMode(128, 500, 1024, 
                BITS_4x4, true, POLZ_SINGLE_Y, FILTER_TFB, 0.88);
        m_table.add(os_wb_y_syncholo_x1);
        EmbededCorrConfigMode os_wb_y_syncholo_x2 = new EmbededCorrConfigMode(129, 250, 1024,
                BITS_4x4, true, POLZ_SINGLE_Y, FILTER_TFB, 0.88);
        m_table.add(os_wb_y_syncholo_x2);
        EmbededCorrConfigMode os_wb_y_syncholo_x3 = new EmbededCorrConfigMode(130, 125, 1024,
                BITS_4x4, true, POLZ_SINGLE_Y, FILTER_TFB, 0.88);
        m_table.add(os_wb_y_syncholo_x3);
        EmbededCorrConfigMode os_wb_y_syncholo_x4 = new EmbededCorrConfigMode(131, 62.5, 1024,
                BITS_4x4, true, POLZ_SINGLE_Y, FILTER_TFB, 0.88);
        m_table.add(os_wb_y_syncholo_x4);
        
        EmbededCorrConfigMode os_wb_y_syncholo_y = new EmbededCorrConfigMode(132, 31.25, 2048,
                BITS_4x4, true, POLZ_SINGLE_Y, FILTER_TFB, 0.88);
        m_table.add(os_wb_y_syncholo_y);
        
        EmbededCorrConfigMode os_wb_dual_syncholo_0 = new EmbededCorrConfigMode(133, 500, 512, 
                BITS_4x4, true, POLZ_DOUBLE, FILTER_TFB, 0.88);
        m_table.add(os_wb_dual_syncholo_0);
        EmbededCorrConfigMode os_wb_dual_syncholo_2 = new EmbededCorrConfigMode(134, 250, 512, 
                BITS_4x4, true, POLZ_DOUBLE, FILTER_TFB, 0.88);
        m_table.add(os_wb_dual_syncholo_2);
        EmbededCorrConfigMode os_wb_dual_syncholo_3 = new EmbededCorrConfigMode(135, 125, 512, 
                BITS_4x4, true, POLZ_DOUBLE, FILTER_TFB, 0.88);
        m_table.add(os_wb_dual_syncholo_3);
        EmbededCorrConfigMode os_wb_dual_syncholo_4 = new EmbededCorrConfigMode(136, 62.5, 512, 
                BITS_4x4, true, POLZ_DOUBLE, FILTER_TFB, 0.88);
        m_table.add(os_wb_dual_syncholo_4);
        
        
        EmbededCorrConfigMode os_wb_dual_syncholo_d = new EmbededCorrConfigMode(137, 31.25, 1024,
                BITS_4x4, false, POLZ_DOUBLE, FILTER_TFB, 0.88);
        // Mode 137 is entered with overSampled false, so findMode returns it only for a
        // non-oversampled 31.25 MHz, 1024-channel, dual-polarization 4-bit request.
        m_table.add(os_wb_dual_syncholo_d);

        EmbededCorrConfigMode os_wb_full_syncholo = new EmbededCorrConfigMode(138, 62.5, 256,
                BITS_4x4, true, POLZ_FULL, FILTER_TFB, 0.88);
        m_table.add(os_wb_full_syncholo);
        EmbededCorrConfigMode os_wb_full_syncholo1 = new EmbededCorrConfigMode(139, 31.25, 512,
                BITS_4x4, false, POLZ_FULL, FILTER_TFB, 0.88);
        // Mode 139 is likewise entered with overSampled false, so it matches only non-oversampled
        // 31.25 MHz, 512-channel, full-polarization 4-bit requests.
        m_table.add(os_wb_full_syncholo1);    
        
        
        // TDM modes, non-over sampled
        EmbededCorrConfigMode fdm_four_x = new EmbededCorrConfigMode(140, 2000, 64,
                BITS_3x3, false, POLZ_SINGLE_X, FILTER_TDM, 0.88);
        // getEffectiveBandwidth and getEffectiveChannels apply no drop-off when filter is
        // FILTER_TDM. Mode 140 therefore reports 2000 MHz and 64 channels as both nominal and
        // effective values, and its bits are BITS_3x3.
        m_table.add(fdm_four_x);        
        EmbededCorrConfigMode fdm_four_y = new EmbededCorrConfigMode(141, 2000, 64,
                BITS_3x3, false, POLZ_SINGLE_Y, FILTER_TDM, 0.88);
        m_table.add(fdm_four_y);            
        EmbededCorrConfigMode fdm_four_d = new EmbededCorrConfigMode(142, 2000, 128, 1937.5, 124,
                BITS_2x2, false, POLZ_DOUBLE, FILTER_TDM, 0.99);
        // Mode 142 has the ACA pair 1937.5 MHz and 124 channels. Because it is a TDM row, no 15/16
        // factor applies, so getEffectiveBandwidthGHz(142, true) returns 1.9375.
        m_table.add(fdm_four_d);      
        EmbededCorrConfigMode fdm_four_f = new EmbededCorrConfigMode(143, 2000, 64, 1937.5, 62,
                BITS_2x2, false, POLZ_FULL, FILTER_TDM, 0.99);
        m_table.add(fdm_four_f);          
        
        // Mode 144 has a nominal resolution of 2000 / 256 = 7.8125 MHz, so
        // getEffectiveResolutionGHz(144) gives 0.0078125.
        EmbededCorrConfigMode fdm_two_x = new EmbededCorrConfigMode(144, 2000, 256, 1937.5, 248, 
                BITS_2x2, false, POLZ_SINGLE_X, FILTER_TDM, 0.99);
        m_table.add(fdm_two_x);   
        
        EmbededCorrConfigMode fdm_two_y = new EmbededCorrConfigMode(145, 2000, 256, 1937.5, 248, 
                BITS_2x2, false, POLZ_SINGLE_Y, FILTER_TDM, 0.99);
        m_table.add(fdm_two_y);          
        
        
        // Build the map
        modeMap = new TreeMap<Integer, EmbededCorrConfigMode>();
        // modeMap is filled only after every row is in m_table, and the getters rely on it
        // covering the whole table.
        for (EmbededCorrConfigMode mode : m_table) {
            modeMap.put(mode.mode,mode);
        }
        
        // The known sets are recreated rather than added to, so after each construction they
        // describe exactly the current table.
        knownModesSet = new TreeSet<Integer>();
        knownNominalChannelsSet = new TreeSet<Integer>();
        knownEffectiveChannelsSet = new TreeSet<Integer>();
        knownNominalBandwidthsSet = new TreeSet<Double>();
        knownEffectiveBandwidthsSet = new TreeSet<Double>();
        knownResolutionsSet = new TreeSet<Double>();
        
        for (EmbededCorrConfigMode mode : m_table) {
            // Row 0 is left out, which keeps it out of checkMode's valid set and out of every
            // getKnown array. Its zero bandwidth and channels would otherwise add NaN as a
            // resolution.
            if (mode.mode == 0) continue;
            knownModesSet.add(mode.mode);
            knownNominalChannelsSet.add(mode.channels);
            // The effective values use the TFB drop-off, so 8192 channels become 7680 and 2000 MHz
            // becomes 1875. TDM rows add their nominal values unchanged.
            knownEffectiveChannelsSet.add(mode.getEffectiveChannels());
            knownNominalBandwidthsSet.add(mode.bandWidth);
            knownEffectiveBandwidthsSet.add(mode.getEffectiveBandwidth());
            knownResolutionsSet.add(mode.getResolutionMHz());
        }        
        
    }

    
    /*
     * (non-Javadoc)
     * @see alma.obsprep.bo.schedblock.ConfigModeDecoder#correlatorPercentage(int[])
     */
    public double correlatorPercentage(int[] modes) throws ConfigModeException
    {
        return 0.0;
    }

    /*
     * (non-Javadoc)
     * @see alma.obsprep.bo.schedblock.ConfigModeDecoder#findMode(float, long,
     * alma.obsprep.bo.schedblock.ConfigModeDecoder.eBits, boolean,
     * alma.obsprep.bo.schedblock.ConfigModeDecoder.ePolarization,
     * alma.obsprep.bo.schedblock.ConfigModeDecoder.eFilterMode)
     */
    public int findMode(float nominalBandwidthGHz, long channels, eBits bits, boolean overSampled,
                        ePolarization polarizationProducts, eFilterMode filterMode)
            throws ConfigModeException {

        // Look for the given nominalBandwidthGHz, channels, bits, overSampled, filter and polarization combination
        final double TORELANCE = 1.0e-5;
        // Linear scan in m_table order; the first row matching all six properties returns its
        // number. The number-0 row answers a query of zero bandwidth, zero channels, false and
        // null for all three enums.
        for (EmbededCorrConfigMode mode : m_table) {
            // Bandwidth is compared in MHz: the GHz argument is multiplied by 1000 in float and
            // checked against the stored double within 1e-5, so 0.0625f becomes exactly 62.5.
            // Enums and the boolean are compared by identity and the channel count exactly, and
            // the ACA channel-profile values are never matched. For example, (0.125f, 1024,
            // BITS_2x2, false, POLZ_DOUBLE, FILTER_TFB) returns 46.
            if ((channels == mode.channels)
                    && (bits == mode.bits)
                    && (overSampled == mode.overSampled)
                    && (filterMode == mode.filter)
                    && (Math.abs(nominalBandwidthGHz * 1000.0f - mode.bandWidth) < TORELANCE)
                    && (polarizationProducts == mode.polarizationProducts)) {
                return mode.mode;
            }
        }
        
        // No row matched, so the message echoes every input with the bandwidth converted back to
        // MHz. The exception is the only way findMode reports a miss.
        StringBuffer sb = new StringBuffer();
        sb.append("BW=" + (nominalBandwidthGHz*1000f)+"MHz,");
        sb.append("CH=" + channels+",");
        sb.append("bits=" + bits+",");
        sb.append("OS=" + overSampled+",");
        sb.append("PP=" + polarizationProducts+",");
        sb.append("filter=" + filterMode);
        throw new ConfigModeException("Unsupported combination : "+sb.toString());
    }

    /**
     * Map lookup by number. It returns null for numbers not in the table, so the public getters
     * call checkMode before using the result.
     */
    private EmbededCorrConfigMode getCorrConfigMode(int mode) {
          return modeMap.get(mode);
    }
    
    
    /*
     * (non-Javadoc)
     * @see alma.obsprep.bo.schedblock.ConfigModeDecoder#getBits(int)
     */
    public eBits getBits(int mode) throws ConfigModeException {
        // checkMode throws ConfigModeException for 0, negative and unknown numbers before the
        // lookup, so the row read below is never null.
        checkMode(mode);
        return getCorrConfigMode(mode).bits;
    }

    /*
     * (non-Javadoc)
     * @see alma.obsprep.bo.schedblock.ConfigModeDecoder#getChannels(int)
     */
    public long getChannels(int mode) throws ConfigModeException {
        // Delegates with acaChProf false, which gives the nominal count.
        return getChannels(mode, false);
    }

    /*
     * (non-Javadoc)
     * @see alma.obsprep.bo.schedblock.ConfigModeDecoder#getChannels(int,
     * boolean)
     */
    public long getChannels(int mode, boolean acaChProf) throws ConfigModeException {
        checkMode(mode);
        // With acaChProf true, rows built with ten arguments give their separate ACA count, for
        // example 8160 instead of 8192 for mode 1. Every other row gives the same count either
        // way.
        return acaChProf ? getCorrConfigMode(mode).acaChProfChannels : getCorrConfigMode(mode).channels;
    }

    /*
     * (non-Javadoc)
     * @see alma.obsprep.bo.schedblock.ConfigModeDecoder#getEffectiveBandwidthGHz(int)
     */
    public float getEffectiveBandwidthGHz(int mode) throws ConfigModeException {
        // Delegates with acaChProf false, which uses the nominal bandwidth.
        return getEffectiveBandwidthGHz(mode, false);
    }

    /**
     * Converts the row's effective bandwidth from MHz to GHz. For TFB rows that is 15/16 of the
     * nominal or ACA bandwidth; for example, mode 3 gives 1000 * 15/16 = 937.5 MHz, returned as
     * 0.9375.
     */
    public float getEffectiveBandwidthGHz(int mode, boolean acaChProf) throws ConfigModeException {
        checkMode(mode);
        return acaChProf ? (float) getCorrConfigMode(mode).getACAChProfEffectiveBandwidth() / 1000.0f : (float) getCorrConfigMode(mode)
                .getEffectiveBandwidth() / 1000.0f;
    }

    /*
     * (non-Javadoc)
     * @see alma.obsprep.bo.schedblock.ConfigModeDecoder#getNominalBandwidthGHz(int)
     */
    public float getNominalBandwidthGHz(int mode) throws ConfigModeException {
        // Delegates with acaChProf false, which gives the nominal bandwidth.
        return getNominalBandwidthGHz(mode, false);
    }

    /*
     * (non-Javadoc)
     * @see alma.obsprep.bo.schedblock.ConfigModeDecoder#getNominalBandwidthGHz(int,
     * boolean)
     */
    public float getNominalBandwidthGHz(int mode, boolean acaChProf) throws ConfigModeException {
        checkMode(mode);
        // Divides by 1000 in double before narrowing to float. Mode 15 gives 62.5 / 1000 = 0.0625,
        // and mode 142 with acaChProf true gives 1937.5 / 1000 = 1.9375.
        return acaChProf ? (float) (getCorrConfigMode(mode).acaChProfBandWidth / 1000.0) : (float) (getCorrConfigMode(mode).bandWidth / 1000.0);
    }

    /*
     * (non-Javadoc)
     * @see alma.obsprep.bo.schedblock.ConfigModeDecoder#getEffectiveResolutionGHz(int)
     */
    public float getEffectiveResolutionGHz(int mode) throws ConfigModeException {
        checkMode(mode);
        // Divides the nominal bandwidth by the nominal channel count, with no drop-off and no ACA
        // values. Mode 1 gives 2000 / 8192 = 0.244140625 MHz, returned as about 0.000244 GHz.
        return (float) getCorrConfigMode(mode).getResolutionMHz() / 1000.0f;
    }

    /*
     * (non-Javadoc)
     * @see alma.obsprep.bo.schedblock.ConfigModeDecoder#getFilterMode(int)
     */
    public eFilterMode getFilterMode(int mode) throws ConfigModeException {
        checkMode(mode);
        // Returns the filter stored for the row, FILTER_TFB or FILTER_TDM for every number
        // checkMode accepts.
        return getCorrConfigMode(mode).filter;
    }


    /* 
     * (non-Javadoc)
     * @see alma.obsprep.bo.schedblock.ConfigModeDecoder#getPolarizationProducts(int)
     */
    public ePolarization getPolarizationProducts(int mode) throws ConfigModeException {
        checkMode(mode);
        // Returns the stored polarization; every accepted number has one of the single X, single
        // Y, double or full values.
        return getCorrConfigMode(mode).polarizationProducts;
    }

    
    /*
     * (non-Javadoc)
     * @see alma.obsprep.bo.schedblock.ConfigModeDecoder#isOversampled(int)
     */
    public boolean isOversampled(int mode) throws ConfigModeException {
        checkMode(mode);
        // Returns the fifth constructor argument exactly as the row stores it.
        return getCorrConfigMode(mode).overSampled;
    }


    /* 
     * (non-Javadoc)
     * @see alma.obsprep.bo.schedblock.ConfigModeDecoder#getBLEfficiency(int)
     */
    public double getBLEfficiency(int mode) throws ConfigModeException {
        checkMode(mode);
        // No constructor assigns bl_eff, so every mode reports the 0.88 default here.
        return getCorrConfigMode(mode).getBLEfficiency();
    }
    
    /* 
     * (non-Javadoc)
     * @see alma.obsprep.bo.schedblock.ConfigModeDecoder#getACAEfficiency(int)
     */
    public double getACAEfficiency(int mode) throws ConfigModeException {
        checkMode(mode);
        // Returns the row's ACA efficiency, taken from the last constructor argument: for example
        // 0.98 for mode 1 and 0.87 for mode 15.
        return getCorrConfigMode(mode).getACAEfficiency();
        
    }

    /*
     * (non-Javadoc)
     * @see alma.obsprep.bo.schedblock.ConfigModeDecoder#getKnownChannels()
     */
    public long[] getKnownChannels ()  {
        Set<Integer> set = knownNominalChannelsSet;
        // Filled once per instance on the first call from the ascending nominal channel set,
        // widening each value to long. Later calls return the same array without rereading the
        // set, so it reflects the table as it was at first use.
        if (knownChannels == null) {
            knownChannels = new long[set.size()];
            int i = 0;
            for (Integer item : set) {
                knownChannels[i++] = item.intValue();
            }
        }
        return knownChannels;
    }
    
    /*
     * (non-Javadoc)
     * @see alma.obsprep.bo.schedblock.ConfigModeDecoder#getKnownModes()
     */
    public int[] getKnownModes () {
        Set<Integer> set = knownModesSet;
        // Same lazy pattern as getKnownChannels. The numbers come out ascending, so the 1000-range
        // modes follow 145, and 0 is absent.
        if (knownModes == null) {
            knownModes = new int[set.size()];
            int i = 0;
            for (Integer item : set) {
                knownModes[i++] = item.intValue();
            }
        }
        return knownModes;
    }
    
    /*
     * (non-Javadoc)
     * @see alma.obsprep.bo.schedblock.ConfigModeDecoder#getKnownNominalBandwidths()
     */
    public float[] getKnownNominalBandwidths () {
        Set<Double> set = knownNominalBandwidthsSet;
        if (knownNominalBandwidths == null) {
            knownNominalBandwidths = new float[set.size()];
            int i = 0;
            for (Double item : set) {
                // Values stay in MHz as stored, from 31.25 up to 2000, unlike the per-mode
                // getters, which return GHz.
                knownNominalBandwidths[i++] = item.floatValue();
            }
        }        
        return knownNominalBandwidths;
    }

    private void checkMode(int mode) throws ConfigModeException{
        // mode <= 0 is rejected before the set lookup. As a result, row 0, which does exist in
        // modeMap, is never handed to a getter.
        if (mode <= 0 || knownModesSet.contains(Integer.valueOf(mode)) == false) {
            throw new ConfigModeException("Unknown mode : "+mode);
        }
    }

    // Default efficiency, used for baseline efficiency and where none is given
    private static final double ACA_TFB_2BIT_EFF = 0.88;
    
    
    /**
     * One row of the table. The outer class reads its fields directly, while the effective values
     * and resolution are computed on every call from the stored nominal and ACA numbers.
     */
    private class EmbededCorrConfigMode {
        
        // 1/16 of the TFB bandwidth is dropped off
        private static final double CORR_CONFIG_MODE_TFB_DROPOFF_FRACTION = 16.0;
        
        /**
         * Mode number; the key in modeMap and the value findMode returns.
         */
        int mode;
        /**
         * Nominal bandwidth in MHz, for example 62.5 or 2000.
         */
        double bandWidth;
        int channels;
        /**
         * ACA channel-profile bandwidth in MHz and channel count. They equal the nominal pair
         * unless the ten-argument constructor supplied different ones.
         */
        double acaChProfBandWidth;
        int acaChProfChannels;
        eBits bits;
        boolean overSampled;
        ePolarization polarizationProducts;
        eFilterMode filter;
        /**
         * Baseline efficiency. No constructor sets it, so it stays 0.88 for every row.
         */
        double bl_eff = ACA_TFB_2BIT_EFF;
        /**
         * ACA efficiency, taken from the last argument of the eight- or ten-argument constructor.
         */
        double aca_eff;
        
        /**
         * The full form and the only one that accepts ACA channel-profile values different from
         * the nominal ones; the other two constructors chain to it.
         */
        private EmbededCorrConfigMode(int mode, double bandWidth, int channels,
                double acaChProfBandWidth, int acaChProfChannels, eBits bits,
                boolean overSampled, ePolarization polarizationProducts,
                eFilterMode filter, double aca_eff) {
            super();
            this.mode = mode;
            this.bandWidth = bandWidth;
            this.channels = channels;
            this.acaChProfBandWidth = acaChProfBandWidth;
            this.acaChProfChannels = acaChProfChannels;
            this.bits = bits;
            this.overSampled = overSampled;
            this.polarizationProducts = polarizationProducts;
            this.filter = filter;
            this.aca_eff = aca_eff;
        }

        private EmbededCorrConfigMode(int mode, double bandWidth, int channels,
                eBits bits, boolean overSampled, ePolarization polarizationProducts,
                eFilterMode filter, double aca_eff) {
            // Reuses the nominal bandwidth and channels as the ACA pair, so ACA queries on these
            // rows match the nominal ones.
            this (mode, bandWidth, channels, bandWidth, channels, bits, overSampled, polarizationProducts, filter, aca_eff);
        }

        private EmbededCorrConfigMode(int mode, double bandWidth, int channels,
                eBits bits, boolean overSampled, ePolarization polarizationProducts,
                eFilterMode filter) {
            // Supplies 0.88 as the ACA efficiency. In setup, only the number-0 row is built this
            // way.
            this(mode, bandWidth, channels, bits, overSampled, polarizationProducts, filter, ACA_TFB_2BIT_EFF);
        }

        /*
         * Calculate what the effective BW would be, taking into consideration
         * the default drop-off of 1/16 of the total BW for TFB modes.
         */
        public double getEffectiveBandwidth(){
            // With the constant 16.0, the TFB factor is 1 - 1/16 = 0.9375, so 62.5 MHz becomes
            // 58.59375 MHz. Any other filter, including the null filter of row 0, returns the full
            // bandwidth.
            if (filter == FILTER_TFB) {
                return bandWidth * (1.0 - 1.0 / CORR_CONFIG_MODE_TFB_DROPOFF_FRACTION);
            } else {             
                //TDM data... are there drop offs?
                return bandWidth;
            }
        }
        public double getACAChProfEffectiveBandwidth(){
            if (filter == FILTER_TFB) {
                // Same rule applied to the ACA bandwidth. Mode 1's 1992.1875 MHz becomes
                // 1867.67578125, and a TDM row such as 142 keeps 1937.5.
                return acaChProfBandWidth * (1.0 - 1.0 / CORR_CONFIG_MODE_TFB_DROPOFF_FRACTION);
            } else {             
                //TDM data... are there drop offs?
                return acaChProfBandWidth;
            }
        }
        public int getEffectiveChannels(){
            if (filter == FILTER_TFB) {
                // The int cast truncates toward zero. TFB channel counts in the table are
                // multiples of 16, so 8192 becomes 7680 and 128 becomes 120 with nothing lost.
                return (int) (channels * (1.0 - 1.0 / CORR_CONFIG_MODE_TFB_DROPOFF_FRACTION));
            } else {             
                //TDM data... are there drop offs?
                return channels;
            }
        }               
        
        // Return Resolution in MHz
        public double getResolutionMHz() {
            // Nominal MHz per nominal channel, ignoring the drop-off; the int channel count is
            // widened to double. Row 0, with zero bandwidth and zero channels, gives NaN.
            return bandWidth/channels;
        }
        
        public double getACAEfficiency(){
            // Returns the per-row value set at construction, never the baseline one.
            return aca_eff;
        }
        public double getBLEfficiency(){
            // Always 0.88, because the field keeps its initializer.
            return bl_eff;
        }
        
        
    }

}
