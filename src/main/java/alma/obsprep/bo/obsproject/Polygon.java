package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.PolygonT;
import alma.obsprep.bo.obsproject.data.PolygonData;
import alma.valuetypes.SkyCoordinates;

/**
 * Polygon business object; each method delegates to the plural-named accessors of PolygonData.
 */
public class Polygon extends PolygonData {
    
    /**
     * Constructor
     * @param castorObject : a castor object of the type of the BO instance.
     */
    public Polygon( PolygonT castorObject ) {
        super( castorObject );
    }

    /**
     * This will get the number of points in the polygon.
     * 
     * @return the number of points in the polygon.
     * 
     */
    public int getPointCount() {
    	return getPointsCount();
    }

    /**
     * This will get a particular point from the polygon.
     * 
     * @param rowIndex : the index of the point we want to retrieve.
     * 
     * @return a polygon point.
     * 
     */
    public SkyCoordinates getPoint(int rowIndex) {
    	return getPoints(rowIndex);            	
    }

    /**
     * This will add a point to the polygon.
     * 
     * @param row : the row where we add the data.
     * @param point : the point to add to this polygon.
     * 
     */
    public void addPoint(int row, SkyCoordinates point) {
    	addPoints(row, point);
    }

    /**
     * This will remove a point from this polygon.
     * 
     * @param point : the point to be removed.
     * 
     */
    public void removePoint(SkyCoordinates point) {
    	removePoints(point);
    }
    
    public void setPoint(int row, SkyCoordinates point)
    {
    	// The whole array is read, changed and written back through setPoints. Row must be below
    	// getPointCount(), otherwise ArrayIndexOutOfBoundsException is thrown. Use addPoint to
    	// append.
    	SkyCoordinates[] scs = getPoints();
    	scs[row] = point;
    	setPoints(scs);
    }

    /**
     * This will return a string containing all relevant data inside this Polygon.
     * 
     * @return a string describing the object.
     * 
     */
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("\nPolygon(\n\t");
        b.append(getPointCount());
        b.append(" point");
        // Gives "1 point" but "0 points" and "3 points".
        if (getPointCount() != 1)
            b.append('s');
        for (int p = 0; p < getPointCount(); p++) {
            SkyCoordinates s = getPoint(p);
            b.append("\n\tLat: ");
            b.append(s.getLatitude());
            b.append("\tLong: ");
            b.append(s.getLongitude());
            b.append("\t(");
            b.append(s.getSystem());
            b.append(")");
        }
        b.append("\n)");
        return b.toString();
    }
    
    
}
