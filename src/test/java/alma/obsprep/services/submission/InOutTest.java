package alma.obsprep.services.submission;

import alma.obsprep.standin.StandIns;


import org.junit.ClassRule;
import org.junit.Test;

/** The archive's store, query, retrieve and delete through InOut: ot.persistence.ProjectRepositoryHttpTest. */
public class InOutTest {

    @ClassRule
    public static final StandIns standIns = new StandIns();

    @Test(expected = InOut.DecodingException.class)
    public void replyOfTheWrongKindIsRefused() throws Exception {
        // the name resolver answers XML where a project file is expected
        InOut.RequestCharacteristics other = new InOut.RequestCharacteristics();
        other.urlString = standIns.url() + "/NameResolver";
        other.userAgent = "ALMA-OT/test";
        Data.RetrieveRequestData retrieve = new Data.RetrieveRequestData();
        retrieve.projectId = "M31";
        retrieve.retrieveVariant = "retrieve";
        // The wrong kind of reply must be refused with DecodingException, not parsed or passed on.
        new InOut().sendRetrieve(other, retrieve, new String[] { "jdoe", "jdoe-pw" });
    }
}
