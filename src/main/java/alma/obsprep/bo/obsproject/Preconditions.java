/*
 * Gives new preconditions default hour-angle limits: after the inherited setup, the maximum and
 * minimum allowed hour angles each get degrees as default user unit, a value stored in degrees,
 * and degrees or hours as user units.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.PreconditionsT;
import alma.obsprep.bo.obsproject.data.PreconditionsData;
import alma.valuetypes.UserAngle;

public class Preconditions extends PreconditionsData {
    
	/**
	 * Default upper hour-angle limit, just under a full 360-degree turn.
	 */
	private static final double DEFMAXHADEG = 359.99999;
	private static final double DEFMINHADEG = 0;
	private static final String []hourAngleUnits = new String[] {
		UserAngle.USERUNIT_DEG, UserAngle.USERUNIT_H
	};

    /**
     * Constructor
     * @param castorObject : a castor object of the type of the BO instance.
     */
    public Preconditions( PreconditionsT castorObject ) {
        super( castorObject );
    }

    protected void initAsNew() {
		super.initAsNew();
		UserAngle ua = getMaxAllowedHA();
		ua.unitMap().setDefaultUnit(UserAngle.USERUNIT_DEG);
		ua.setContentAndUnit(DEFMAXHADEG, UserAngle.UNIT_DEG);
		ua.setUserUnitList(hourAngleUnits);
		ua = getMinAllowedHA();
		ua.unitMap().setDefaultUnit(UserAngle.USERUNIT_DEG);
		ua.setContentAndUnit(DEFMINHADEG, UserAngle.UNIT_DEG);
		ua.setUserUnitList(hourAngleUnits);
    }
}
