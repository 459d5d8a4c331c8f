package springer.journal.url_generator.beans;

import springer.journal.url_generator.UrlCreator;

/**
 * This class encapsulates all information required to generate
 * URLCreator for a Metadata API Request
 */
public class IssueArticleUrlCraetorBean
        extends MetaDataUrlCreatorBean
{
    /* (non-Javadoc)
    * @see springer.journal.url_generator.beans.MetaDataUrlCreatorBean#getType()
    */
    @Override
    public int getType() {
        return UrlCreator.ISSUE_DATA_TYPE;
    }
}
