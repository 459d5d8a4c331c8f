/*
 * Passes through the URL that a ReferencesUrlCreatorBean assembles from its own fields; this
 * creator does no query building of its own.
 */
package springer.journal.url_generator;

import springer.journal.url_generator.beans.ReferencesUrlCreatorBean;
import springer.journal.url_generator.beans.UrlCreatorInfoBean;

public class ReferenceDataUrlCreator
        extends UrlCreator
{
    private ReferencesUrlCreatorBean referenceUrlCreatorBean = null;

    public ReferenceDataUrlCreator(UrlCreatorInfoBean mDataTypeBean)
    {
        // Any other bean type fails here with ClassCastException.
        referenceUrlCreatorBean = (ReferencesUrlCreatorBean) mDataTypeBean;
    }

    @Override
    public String generateURL()
    {
        return referenceUrlCreatorBean.getFinalURL();
    }
}
