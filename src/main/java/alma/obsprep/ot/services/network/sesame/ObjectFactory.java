/*
 * Each create method is tied by its annotation to one element in no namespace, and returns the
 * value wrapped, through one helper, as a JAXBElement of that name and declared type. JAXB reads
 * this registry to know which Java type each element's content maps to.
 */
package alma.obsprep.ot.services.network.sesame;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/** The elements a Resolver of the name resolver's reply holds (no namespace), with their types. */
@XmlRegistry
public class ObjectFactory {

    /**
     * new QName(name) has an empty namespace, matching namespace "" in the annotations, and the
     * null scope makes each a global element; the name passed must equal the annotation's name, or
     * what is written differs from what is read.
     */
    private static <T> JAXBElement<T> element(String name, Class<T> type, T value) {
        return new JAXBElement<T>(new QName(name), type, null, value);
    }

    /**
     * INFO and ERROR carry plain strings.
     */
    @XmlElementDecl(namespace = "", name = "INFO")
    public JAXBElement<String> createINFO(String value) {
        return element("INFO", String.class, value);
    }

    @XmlElementDecl(namespace = "", name = "ERROR")
    public JAXBElement<String> createERROR(String value) {
        return element("ERROR", String.class, value);
    }

    /**
     * jpos is kept as text, not split into numbers.
     */
    @XmlElementDecl(namespace = "", name = "jpos")
    public JAXBElement<String> createJpos(String value) {
        return element("jpos", String.class, value);
    }

    /**
     * jradeg, jdedeg, errRAmas and errDEmas map to BigDecimal, which keeps the reply's decimal
     * digits exactly instead of rounding them as a double would.
     */
    @XmlElementDecl(namespace = "", name = "jradeg")
    public JAXBElement<BigDecimal> createJradeg(BigDecimal value) {
        return element("jradeg", BigDecimal.class, value);
    }

    @XmlElementDecl(namespace = "", name = "jdedeg")
    public JAXBElement<BigDecimal> createJdedeg(BigDecimal value) {
        return element("jdedeg", BigDecimal.class, value);
    }

    @XmlElementDecl(namespace = "", name = "errRAmas")
    public JAXBElement<BigDecimal> createErrRAmas(BigDecimal value) {
        return element("errRAmas", BigDecimal.class, value);
    }

    @XmlElementDecl(namespace = "", name = "errDEmas")
    public JAXBElement<BigDecimal> createErrDEmas(BigDecimal value) {
        return element("errDEmas", BigDecimal.class, value);
    }

    /**
     * plx, z, Vel and mag all share the Veqr type; only the element name tells them apart.
     */
    @XmlElementDecl(namespace = "", name = "plx")
    public JAXBElement<Veqr> createPlx(Veqr value) {
        return element("plx", Veqr.class, value);
    }

    /**
     * pm alone uses PmVector.
     */
    @XmlElementDecl(namespace = "", name = "pm")
    public JAXBElement<PmVector> createPm(PmVector value) {
        return element("pm", PmVector.class, value);
    }

    @XmlElementDecl(namespace = "", name = "z")
    public JAXBElement<Veqr> createZ(Veqr value) {
        return element("z", Veqr.class, value);
    }

    @XmlElementDecl(namespace = "", name = "Vel")
    public JAXBElement<Veqr> createVel(Veqr value) {
        return element("Vel", Veqr.class, value);
    }

    /**
     * MType, oname, alias, spNum, otype, spType and refPos are kept as unparsed strings.
     */
    @XmlElementDecl(namespace = "", name = "MType")
    public JAXBElement<String> createMType(String value) {
        return element("MType", String.class, value);
    }

    @XmlElementDecl(namespace = "", name = "oname")
    public JAXBElement<String> createOname(String value) {
        return element("oname", String.class, value);
    }

    @XmlElementDecl(namespace = "", name = "alias")
    public JAXBElement<String> createAlias(String value) {
        return element("alias", String.class, value);
    }

    @XmlElementDecl(namespace = "", name = "spNum")
    public JAXBElement<String> createSpNum(String value) {
        return element("spNum", String.class, value);
    }

    @XmlElementDecl(namespace = "", name = "mag")
    public JAXBElement<Veqr> createMag(Veqr value) {
        return element("mag", Veqr.class, value);
    }

    @XmlElementDecl(namespace = "", name = "otype")
    public JAXBElement<String> createOtype(String value) {
        return element("otype", String.class, value);
    }

    @XmlElementDecl(namespace = "", name = "spType")
    public JAXBElement<String> createSpType(String value) {
        return element("spType", String.class, value);
    }

    @XmlElementDecl(namespace = "", name = "refPos")
    public JAXBElement<String> createRefPos(String value) {
        return element("refPos", String.class, value);
    }

    /**
     * nrefs is a BigInteger, so a whole number of any size fits without overflow.
     */
    @XmlElementDecl(namespace = "", name = "nrefs")
    public JAXBElement<BigInteger> createNrefs(BigInteger value) {
        return element("nrefs", BigInteger.class, value);
    }

    /**
     * oid, like most elements here, stays a String.
     */
    @XmlElementDecl(namespace = "", name = "oid")
    public JAXBElement<String> createOid(String value) {
        return element("oid", String.class, value);
    }
}
