/*
 * Checks SpectralLineCatalogue, built after the unit maps are configured and otData.dir points at
 * config/otData. It expects 32 root entries and a frequency-ordered view that starts with SiO v=0
 * J=2-1. The CO v=0 J=2-1 entry in that view must carry its frequency, upper-state energy and
 * description.
 */
package alma.obsprep.services.experts.spectralline;

import static org.junit.Assert.assertEquals;

import alma.obsprep.util.UnitMapConfigurator;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The line catalogue read from the CSV in otData.dir, without duplicates and sorted by frequency. */
public class SpectralLineCatalogueTest {

	@BeforeClass
	public static void setUp() {
		UnitMapConfigurator.configureUnitMaps();
		System.setProperty("otData.dir", "config/otData");
	}

	@Test
	public void readsCatalogue() {
		SpectralLineCatalogue catalogue = new SpectralLineCatalogue(false);
		assertEquals(32, catalogue.getRootCatalogue().size());
		List<SpectralLine> byFrequency = new ArrayList<>(catalogue.getLinesByFrequency());
		assertEquals("SiO v=0 J=2-1", byFrequency.get(0).getTitle());
		SpectralLine co21 = byFrequency.stream().filter(l -> "CO v=0 J=2-1".equals(l.getTitle())).findFirst().get();
		assertEquals(230.538, co21.getFrequencyInGHz(), 1e-9);
		assertEquals(16.60, co21.getUpperStateEnergy(), 1e-9);
		assertEquals("Carbon Monoxide", co21.getDescription());
		for (int i = 1; i < byFrequency.size(); i++) {
			// Double.compare gives -1 only when the first value is strictly smaller, so a
			// descending pair fails and so do two neighbours with equal frequency.
			assertEquals(-1, Double.compare(byFrequency.get(i - 1).getFrequencyInGHz(), byFrequency.get(i).getFrequencyInGHz()));
		}
	}
}
