package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.EllipseT;
import alma.obsprep.bo.obsproject.data.EllipseData;

/** An elliptical field: a centre, two semi-axes and the position angle of the major one. */
public class Ellipse extends EllipseData {

	/**
	 * Only wraps the castor object; the generated class holds the fields.
	 */
	public Ellipse(EllipseT castorObject) {
		super(castorObject);
	}
}
