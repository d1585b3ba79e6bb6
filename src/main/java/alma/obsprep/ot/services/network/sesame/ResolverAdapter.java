/*
 * Wraps a Sesame Resolver and exposes its single mixed list of JAXB elements as typed lists, one
 * per element name. Each getter calls getElements, which clears that getter's own cached list and
 * refills it from the resolver's live element list. The same list object is returned on every
 * call, so a list a caller holds is rewritten the next time the same getter runs. A requested type
 * that differs from an element's declared type raises a RuntimeException.
 */
package alma.obsprep.ot.services.network.sesame;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;

/**
 * Adapter on top of Resolver returned by Sesame
 */
public class ResolverAdapter {
	
	//the Resolver that is wrapped by this adapter
	private Resolver resolver;
	
	//lists to keep elements of the same type together
	private List<String> info = new ArrayList<String>();
	/**
	 * Each list is owned by one getter, reused across calls and never replaced.
	 */
	private List<String> error = new ArrayList<String>();
	private List<String> otype = new ArrayList<String>();
	private List<String> jpos = new ArrayList<String>();
	private List<BigDecimal> jradeg = new ArrayList<BigDecimal>();
	private List<BigDecimal> jdedeg = new ArrayList<BigDecimal>();
	private List<Veqr> plx = new ArrayList<Veqr>();
	private List<String> refPos = new ArrayList<String>();
	private List<Veqr> z = new ArrayList<Veqr>();
	private List<Veqr> vel = new ArrayList<Veqr>();
	private List<PmVector> pm = new ArrayList<PmVector>();
	private List<String> oname = new ArrayList<String>();
	private List<String> alias = new ArrayList<String>();
	private List<BigInteger> nrefs = new ArrayList<BigInteger>();
	
	/**
	 * Rejecting a null resolver here lets getElements use it without a check.
	 */
	public ResolverAdapter(Resolver resolver) {
		if (resolver == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: resolver");
		}
		this.resolver = resolver;
	}
	
	/**
	 * Matching compares elementName, ignoring case, against the element's QName.toString(); for
	 * elements in the empty namespace, as these are, that is just the local name.
	 */
	private <T> void getElements(String elementName, List<T> elementList, Class<T> className) {
		if (elementList == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: elementList");
		}

		//clear the list before any population
		elementList.clear();

		// The resolver creates its list on first access, so a resolver with no elements yields
		// empty lists.
		for (JAXBElement<?> jaxbElement : resolver.getINFOOrERROROrOid()) {
			// Nil elements are skipped, so they never appear as null entries.
			if (!jaxbElement.isNil() && 
				elementName.compareToIgnoreCase(jaxbElement.getName().toString()) == 0) {
				
				// The declared type must equal the requested class exactly. On a mismatch, entries
				// added earlier in this loop stay in the list.
				if (!className.equals(jaxbElement.getDeclaredType())) {
					throw new RuntimeException("Class mismatch got " + className
							+ " expected " + jaxbElement.getDeclaredType());
				}
				
				// The unchecked cast is backed by the declared-type check above.
				elementList.add((T)jaxbElement.getValue());
			}
		}
	}
	
	public List<String> getInfo() {
		getElements(
				"INFO", 
				info,
				String.class);
		return info;
	}
	public List<String> getError() {
		getElements(
				"ERROR", 
				error,
				String.class);
		return error;
	}
	public List<String> getOtype() {
		getElements(
				"otype", 
				otype,
				String.class);
		return otype;
	}
	public List<String> getJpos() {
		getElements(
				"jpos", 
				jpos,
				String.class);
		return jpos;
	}
	
	public List<Veqr> getPlx() {
		getElements(
				"plx", 
				plx,
				Veqr.class);
		return plx;
	}
	
	public List<BigDecimal> getJradeg() {
		getElements(
				"jradeg", 
				jradeg,
				BigDecimal.class);
		return jradeg;
	}
	
	public List<BigDecimal> getJdedeg() {
		getElements(
				"jdedeg", 
				jdedeg,
				BigDecimal.class);
		return jdedeg;
	}
	
	public List<String> getRefPos() {
		getElements(
				"refPos", 
				refPos,
				String.class);
		return refPos;
	}
	
	/**
	 * Lower-case "vel" still matches the schema's "Vel" element because the comparison ignores
	 * case.
	 */
	public List<Veqr> getVel() {
		getElements(
				"vel", 
				vel,
				Veqr.class);
		return vel;
	}
	
	public List<Veqr> getZ() {
		getElements(
				"z", 
				z,
				Veqr.class);
		return z;
	}
	
	public List<PmVector> getPm() {
		getElements(
				"pm", 
				pm,
				PmVector.class);
		return pm;
	}
	
	public List<String> getOname() {
		getElements(
				"oname", 
				oname,
				String.class);
		return oname;
	}
	
	public List<String> getAlias() {
		getElements(
				"alias", 
				alias,
				String.class);
		return alias;
	}
	
	public List<BigInteger> getNrefs() {
		getElements(
				"nrefs", 
				nrefs,
				BigInteger.class);
		return nrefs;
	}
}
