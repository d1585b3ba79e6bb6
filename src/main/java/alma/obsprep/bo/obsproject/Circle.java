package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.CircleT;
import alma.obsprep.bo.obsproject.data.CircleData;

/** A circular field: a centre and a radius. */
public class Circle extends CircleData {

	/**
	 * Only wraps the castor object; the generated class holds the fields.
	 */
	public Circle(CircleT castorObject) {
		super(castorObject);
	}
}
