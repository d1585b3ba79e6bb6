package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.obsproject.QuerySourceT;

/**
 * The search for calibrators of a field source: the scheduling block's copy of a science goal's
 * query source (or a default one), stored like it.
 */
public class QuerySource extends alma.obsprep.bo.obsproject.QuerySource {

    public QuerySource(QuerySourceT castorObject) {
        super(castorObject);
    }

    public static QuerySource createQuerySource() {
        QuerySource ret = new QuerySource(new QuerySourceT());
        ret.initAsNew();
        return ret;
    }

    /** @return a copy of the goal's query source, for the same key target parameters */
    public static QuerySource createQuerySource(alma.obsprep.bo.obsproject.QuerySource query) {
        // The deep copy keeps later edits from reaching the goal's query. Only the copy's binding
        // object is kept, so the key target parameters are set again on the new wrapper.
        QuerySource ret = new QuerySource(query.deepCopy().getCastorObject());
        ret.setKeyTargetParameters(query.getKeyTargetParameters());
        return ret;
    }

    @Override
    protected QuerySource invokeCreateUnitialized() {
        // The blank is left uninitialized, because a copy fills it.
        return new QuerySource(new QuerySourceT());
    }
}
