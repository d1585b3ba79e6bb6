/*
 * Stand-in for the source catalogue's alma.common.sourcecatalog.CatalogQueryParameters (outside
 * code): the limits of a calibrator query; a deleted limit reads as 0.
 */
package alma.common.sourcecatalog;

import java.util.Date;

import alma.common.calibratorCatalogue.calQueryParameters.types.CalibrationUseType;

public class CatalogQueryParameters {
    private double rightAscension;
    private double declination;
    private double radius;
    private double minFlux;
    private double maxFlux;
    private double minFrequency;
    private double maxFrequency;
    private int maxSources;
    private Date earliestObservation;
    private Date latestObservation;
    private CalibrationUseType calibrationUse = CalibrationUseType.UNDEFINED;

    public double getRightAscension() { return rightAscension; }
    public void setRightAscension(double v) { rightAscension = v; }
    public void deleteRightAscension() { rightAscension = 0; }
    public double getDeclination() { return declination; }
    public void setDeclination(double v) { declination = v; }
    public void deleteDeclination() { declination = 0; }
    public double getRadius() { return radius; }
    public void setRadius(double v) { radius = v; }
    public void deleteRadius() { radius = 0; }
    public double getMinFlux() { return minFlux; }
    public void setMinFlux(double v) { minFlux = v; }
    public void deleteMinFlux() { minFlux = 0; }
    public double getMaxFlux() { return maxFlux; }
    public void setMaxFlux(double v) { maxFlux = v; }
    public void deleteMaxFlux() { maxFlux = 0; }
    public double getMinFrequency() { return minFrequency; }
    public void setMinFrequency(double v) { minFrequency = v; }
    public void deleteMinFrequency() { minFrequency = 0; }
    public double getMaxFrequency() { return maxFrequency; }
    public void setMaxFrequency(double v) { maxFrequency = v; }
    public void deleteMaxFrequency() { maxFrequency = 0; }
    public void setMaxSources(int v) { maxSources = v; }
    public Date getEarliestObservation() { return earliestObservation; }
    public void setEarliestObservation(Date d) { earliestObservation = d; }
    public Date getLatestObservation() { return latestObservation; }
    public void setLatestObservation(Date d) { latestObservation = d; }
    public CalibrationUseType getCalibrationUse() { return calibrationUse; }
    public void setCalibrationUse(CalibrationUseType u) { calibrationUse = u; }
}
